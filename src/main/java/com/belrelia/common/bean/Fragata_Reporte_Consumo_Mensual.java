/*
 * Builds a one-sheet monthly consumption spreadsheet. InventarioDAO reads ConsumoMensual rows over
 * a Fragata connection, and each row becomes a 31-cell ExcelRegistro. The rows, column titles,
 * header and logo path go into one ExcelPagina inside an Excel description, which ExcelReporte
 * then writes to the configured file path. Column order is fixed in two places, the titulos list
 * and the lista_celdas adds, and the two must stay aligned index by index. Failures are printed,
 * and the connection is closed in finally whatever the outcome.
 */
package com.belrelia.common.bean;

import com.belrelia.common.connection.DB;
import com.belrelia.common.util.Excel;
import com.belrelia.common.util.ExcelCabecera;
import com.belrelia.common.util.ExcelDato;
import com.belrelia.common.util.ExcelPagina;
import com.belrelia.common.util.ExcelRegistro;
import com.belrelia.common.util.ExcelReporte;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class Fragata_Reporte_Consumo_Mensual {
    
    public static void main(String[] args){
        
        // Declared outside the try so the finally block can reach it on every path.
        Connection con_fragata = null;
        
        try {
            
            con_fragata = DB.getConnectionDbFragata();
            
            InventarioDAO dao = new InventarioDAO(con_fragata);
            
            // All rows are loaded into memory before the workbook is described. An empty list
            // yields a sheet with titles and no data rows, because the loop below then does
            // nothing.
            List<ConsumoMensual> lst = dao.consultarConsumoMensual();
                        
            Excel ex = new Excel();
            
            // The output path is set once here and read back for the failure message after
            // generation.
            ex.setRuta_archivo("\\\\203.0.113.16\\Archivos de Intranet\\General\\Logo\\ConsumoMensual.xlsx");
            
            List<ExcelPagina> paginas = new ArrayList();
                        
            // Header block for the sheet: report name, period bounds and user line, all passed as
            // fixed text.
            ExcelCabecera cabecera_reporte = new ExcelCabecera();
            
            cabecera_reporte.setNombre_cabecera("Reporte de Inventario");
            
            cabecera_reporte.setFecha_desde("01/06/2018");
            
            cabecera_reporte.setFecha_hasta("30/04/2019");
            
            cabecera_reporte.setUsuario("Usuario: Carla Fuentes R");
            
            ExcelPagina pag1 = new ExcelPagina();
            
            pag1.setCabecera_reporte(cabecera_reporte);
            
            pag1.setNombre_pagina("Consumo Mensual");
            
            // Path of the logo image for the page.
            pag1.setRuta_img("\\\\203.0.113.16\\Archivos de Intranet\\General\\Logo\\logo_empresa_small.png");
            
            // Thirty-one titles, one per column; position i here names the cell added at position
            // i in lista_celdas. The month columns run June to December, then the average, then
            // January to April, matching mes_1..mes_7, promedio and mes_8..mes_11 below.
            List<String> titulos =  new ArrayList();
                        
            titulos.add("proveedor");
            titulos.add("ruc");
            titulos.add("bodega");  
            titulos.add("linea");
            titulos.add("grupo"); 
            titulos.add("subgrupo");
            titulos.add("rotacion");
            titulos.add("codigo");  
            titulos.add("nombre de item"); 
            titulos.add("minimo");
            titulos.add("maximo");  
            titulos.add("existencia");
            titulos.add("comprometido");    
            titulos.add("saldo");    
            titulos.add("precio");
            titulos.add("lote de ultimos doc's ingresados");
            titulos.add("lote");
            titulos.add("fecha de vencimiento");
            titulos.add("estado");            
            titulos.add("junio");
            titulos.add("julio");
            titulos.add("agosto");
            titulos.add("septiembre");
            titulos.add("octubre");    
            titulos.add("noviembre");    
            titulos.add("diciembre");            
            titulos.add("promedio");            
            titulos.add("enero");
            titulos.add("febrero");
            titulos.add("marzo");    
            titulos.add("abril");    
            
            pag1.setTitulos(titulos);
            
            // Collects one ExcelRegistro per bean; it is handed to the page only after the loop
            // finishes.
            List<ExcelRegistro>  lista_registros = new ArrayList();
            
            // One row per ConsumoMensual bean, in the order the DAO returned them.
            for(ConsumoMensual bean: lst){
                
                ExcelRegistro fila_reg = new ExcelRegistro();
                
                // Each cell pairs a tipo code with its value; columns 1 to 9 carry the bean's text
                // fields with tipo 1.
                ExcelDato celda1 = new ExcelDato();                
                celda1.setTipo(1);
                celda1.setDato(bean.getProveedor());
                
                ExcelDato celda2 = new ExcelDato();                
                celda2.setTipo(1);
                celda2.setDato(bean.getRuc());
                
                ExcelDato celda3 = new ExcelDato();                
                celda3.setTipo(1);
                celda3.setDato(bean.getBodega());
                
                ExcelDato celda4 = new ExcelDato();                
                celda4.setTipo(1);
                celda4.setDato(bean.getLinea());

                ExcelDato celda5 = new ExcelDato();                
                celda5.setTipo(1);
                celda5.setDato(bean.getGrupo());
                
                ExcelDato celda6 = new ExcelDato();                
                celda6.setTipo(1);
                celda6.setDato(bean.getSubgrupo());
                
                ExcelDato celda7 = new ExcelDato();                
                celda7.setTipo(1);
                celda7.setDato(bean.getRotacion());
                
                ExcelDato celda8 = new ExcelDato();                
                celda8.setTipo(1);
                celda8.setDato(bean.getCodigo());                

                ExcelDato celda9 = new ExcelDato();                
                celda9.setTipo(1);
                celda9.setDato(bean.getNombre_item());
                
                // Quantity columns use tipo 2, and their values are converted with String.valueOf
                // before being stored.
                ExcelDato celda10 = new ExcelDato();                
                celda10.setTipo(2);
                celda10.setDato(String.valueOf(bean.getMinimo()));
                
                ExcelDato celda11 = new ExcelDato();                
                celda11.setTipo(2);
                celda11.setDato(String.valueOf(bean.getMaximo()));
                
                ExcelDato celda12 = new ExcelDato();                
                celda12.setTipo(2);
                celda12.setDato(String.valueOf(bean.getExistencia()));
                
                ExcelDato celda13 = new ExcelDato();                
                celda13.setTipo(2);
                celda13.setDato(String.valueOf(bean.getComprometido()));

                ExcelDato celda14 = new ExcelDato();                
                celda14.setTipo(2);
                celda14.setDato(String.valueOf(bean.getSaldo()));
                
                // Price is one of only two columns with tipo 3; the other is promedio in celda27.
                ExcelDato celda15 = new ExcelDato();                
                celda15.setTipo(3);
                celda15.setDato(String.valueOf(bean.getPrecio()));                
                
                // Columns 16 to 19 go back to tipo 1 for the lot, expiry date and status text.
                ExcelDato celda16 = new ExcelDato();                
                celda16.setTipo(1);
                celda16.setDato(bean.getLote_ultimo_doc_ingresado());
                
                ExcelDato celda17 = new ExcelDato();                
                celda17.setTipo(1);
                celda17.setDato(bean.getLote());
                
                ExcelDato celda18 = new ExcelDato();                
                celda18.setTipo(1);
                celda18.setDato(bean.getFecha_vencimiento());

                ExcelDato celda19 = new ExcelDato();                
                celda19.setTipo(1);
                celda19.setDato(bean.getEstado());                

                // mes_1 to mes_7 fill the June to December columns, in that order.
                ExcelDato celda20 = new ExcelDato();                
                celda20.setTipo(2);
                celda20.setDato(String.valueOf(bean.getMes_1()));
                
                ExcelDato celda21 = new ExcelDato();                
                celda21.setTipo(2);
                celda21.setDato(String.valueOf(bean.getMes_2()));
                
                ExcelDato celda22 = new ExcelDato();                
                celda22.setTipo(2);
                celda22.setDato(String.valueOf(bean.getMes_3()));
                
                ExcelDato celda23 = new ExcelDato();                
                celda23.setTipo(2);
                celda23.setDato(String.valueOf(bean.getMes_4()));

                ExcelDato celda24 = new ExcelDato();                
                celda24.setTipo(2);
                celda24.setDato(String.valueOf(bean.getMes_5()));
                
                ExcelDato celda25 = new ExcelDato();                
                celda25.setTipo(2);
                celda25.setDato(String.valueOf(bean.getMes_6()));
                
                ExcelDato celda26 = new ExcelDato();                
                celda26.setTipo(2);
                celda26.setDato(String.valueOf(bean.getMes_7()));
                
                // The average sits between the December and January columns, so celda27 comes
                // after mes_7 and before mes_8, as in the titles.
                ExcelDato celda27 = new ExcelDato();                
                celda27.setTipo(3);
                celda27.setDato(String.valueOf(bean.getPromedio()));

                // mes_8 to mes_11 fill the January to April columns.
                ExcelDato celda28 = new ExcelDato();                
                celda28.setTipo(2);
                celda28.setDato(String.valueOf(bean.getMes_8()));
                
                ExcelDato celda29 = new ExcelDato();                
                celda29.setTipo(2);
                celda29.setDato(String.valueOf(bean.getMes_9()));
                
                ExcelDato celda30 = new ExcelDato();                
                celda30.setTipo(2);
                celda30.setDato(String.valueOf(bean.getMes_10()));
                
                ExcelDato celda31 = new ExcelDato();                
                celda31.setTipo(2);
                celda31.setDato(String.valueOf(bean.getMes_11()));                
                
                // The order of the adds sets the column order. celda1 through celda31 must stay in
                // step with titulos, or values land under the wrong headings.
                List<ExcelDato> lista_celdas = new ArrayList();
                
                lista_celdas.add(celda1);
                lista_celdas.add(celda2);
                lista_celdas.add(celda3);
                lista_celdas.add(celda4);
                lista_celdas.add(celda5);
                lista_celdas.add(celda6);
                lista_celdas.add(celda7);
                lista_celdas.add(celda8);
                lista_celdas.add(celda9);
                lista_celdas.add(celda10);
                lista_celdas.add(celda11);
                lista_celdas.add(celda12);
                lista_celdas.add(celda13);
                lista_celdas.add(celda14);
                lista_celdas.add(celda15);
                lista_celdas.add(celda16);
                lista_celdas.add(celda17);
                lista_celdas.add(celda18);
                lista_celdas.add(celda19);
                lista_celdas.add(celda20);
                lista_celdas.add(celda21);
                lista_celdas.add(celda22);
                lista_celdas.add(celda23);
                lista_celdas.add(celda24);
                lista_celdas.add(celda25);
                lista_celdas.add(celda26);
                lista_celdas.add(celda27);
                lista_celdas.add(celda28);
                lista_celdas.add(celda29);
                lista_celdas.add(celda30);
                lista_celdas.add(celda31);
                
                fila_reg.setLista_datos(lista_celdas);
                
                lista_registros.add(fila_reg);
                
            }
            
            pag1.setDatos(lista_registros);
            
            // The column count is given explicitly. It equals the 31 titles and the 31 cells per
            // row, so all three must change together.
            pag1.setNum_columnas(31);
            
            paginas.add(pag1);
                                                
            ex.setPaginas(paginas);
            
            // The Excel description is complete before it reaches ExcelReporte; the file is
            // produced only inside generaArchivoExcel.
            ExcelReporte rep = new ExcelReporte();
            
            rep.setExcel(ex);
            
            // generaArchivoExcel reports failure by returning false, and that case prints the
            // target path. Thrown exceptions are printed by the catch below instead.
            if (!rep.generaArchivoExcel()) {
                System.err.println("No se pudo generar el reporte " + ex.getRuta_archivo());
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so the connection is released even when the DAO or
            // the report throws.
            DB.closeQuietly(con_fragata);
        }
        
    }
    
}
