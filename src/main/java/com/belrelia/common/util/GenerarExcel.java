/*
 * Builds a two-sheet spreadsheet model in memory and hands it to ExcelReporte to write out. One
 * ExcelCabecera is shared by both ExcelPagina objects. Each page carries a logo path, a name, a
 * column count, a title list and a list of ExcelRegistro rows, and each row holds an ordered list
 * of ExcelDato cells. The pages go into an Excel object that already has its output path, and only
 * then is generaArchivoExcel called, so the model must be complete before that call.
 */
package com.belrelia.common.util;

import java.util.ArrayList;
import java.util.List;

public class GenerarExcel {

    public static void main(String[] args) {
        try{
            // The output path is set on the Excel root first; the pages are attached to this same
            // object near the end, before it reaches ExcelReporte.
            Excel ex = new Excel();
            ex.setRuta_archivo("\\\\203.0.113.16\\Archivos de Intranet\\General\\Logo\\ConsumoMensual.xlsx");
            List<ExcelPagina> paginas = new ArrayList();
            /* Defino Cabecera*/
            ExcelCabecera cabecera_reporte = new ExcelCabecera();
            // This single header object is passed to both pages, so any change to it shows up on
            // both sheets.
            cabecera_reporte.setNombre_cabecera("Reporte de Inventario");
            cabecera_reporte.setFecha_desde("01/04/2019");
            cabecera_reporte.setFecha_hasta("18/04/2019");
            cabecera_reporte.setUsuario("Usuario: Juan Perez");
            /* Defino Página 1*/
            ExcelPagina pag1 = new ExcelPagina();
            pag1.setRuta_img("\\\\203.0.113.16\\Archivos de Intranet\\General\\Logo\\logo_empresa_small.png");
            pag1.setCabecera_reporte(cabecera_reporte);
            pag1.setNombre_pagina("Empresa");
            pag1.setNum_columnas(5);  
            // Titles are kept in list order, and every row below gives its cells in the same
            // order: the ID cell first, then the name cell.
            List<String> titulos = new ArrayList();
            titulos.add("ID");
            titulos.add("Nombre");
            pag1.setTitulos(titulos);
            List<ExcelRegistro> lista_registros = new ArrayList();
            
            ExcelRegistro fila1 = new ExcelRegistro();
            // Each cell is a text value plus a tipo code; throughout this example the ID cells use
            // tipo 2 and the name cells tipo 1, and the IDs are still passed as strings.
            ExcelDato dato1 = new ExcelDato();
                    dato1.setDato("1");
                    dato1.setTipo(2);
            ExcelDato dato2 = new ExcelDato();
                    dato2.setDato("Empresa Demo");
                    dato2.setTipo(1);
            List<ExcelDato> lista_datos = new ArrayList();
            lista_datos.add(dato1);
            lista_datos.add(dato2);
            fila1.setLista_datos(lista_datos);
            /*Creo una segunda fila de datos*/
            ExcelRegistro fila2 = new ExcelRegistro();
            ExcelDato dato2_1 = new ExcelDato();
                    dato2_1.setDato("2");
                    dato2_1.setTipo(2);
            ExcelDato dato2_2 = new ExcelDato();
                    dato2_2.setDato("Servicios Demo");
                    dato2_2.setTipo(1);
            List<ExcelDato> lista_datos_2 = new ArrayList();
            lista_datos_2.add(dato2_1);
            lista_datos_2.add(dato2_2);
            fila2.setLista_datos(lista_datos_2);
            /* Agrego filas a Registros */
            lista_registros.add(fila1);
            lista_registros.add(fila2);
            pag1.setDatos(lista_registros);
            
            /* Defino Pagina 2 */
            ExcelPagina pag2 = new ExcelPagina();
            pag2.setCabecera_reporte(cabecera_reporte);
            pag2.setRuta_img("\\\\203.0.113.16\\Archivos de Intranet\\General\\Logo\\logo_empresa_small.png");
            pag2.setNombre_pagina("Sucursal");
            pag2.setNum_columnas(5);  
            List<String> titulos2 = new ArrayList();
            titulos2.add("ID Sucursal");
            titulos2.add("Nombre Sucursal");
            pag2.setTitulos(titulos2);
            List<ExcelRegistro> lista_registros2 = new ArrayList();
            
            ExcelRegistro fila2_1 = new ExcelRegistro();
            ExcelDato dato1_1 = new ExcelDato();
                    dato1_1.setDato("1");
                    dato1_1.setTipo(2);
            ExcelDato dato2_21 = new ExcelDato();
                    dato2_21.setDato("Matriz");
                    dato2_21.setTipo(1);
            List<ExcelDato> lista_datos_21 = new ArrayList();
            lista_datos_21.add(dato1_1);
            lista_datos_21.add(dato2_21);
            fila2_1.setLista_datos(lista_datos_21);
            /*Creo una segunda fila de datos*/
            ExcelRegistro fila22 = new ExcelRegistro();
            ExcelDato dato2_22 = new ExcelDato();
                    dato2_22.setDato("2");
                    dato2_22.setTipo(2);
            ExcelDato dato2_23 = new ExcelDato();
                    dato2_23.setDato("Toma12 Entre Rios");
                    dato2_23.setTipo(1);
            List<ExcelDato> lista_datos_22 = new ArrayList();
            lista_datos_22.add(dato2_22);
            lista_datos_22.add(dato2_23);
            fila22.setLista_datos(lista_datos_22);
            /* Agrego filas a Registros */
            lista_registros2.add(fila2_1);
            lista_registros2.add(fila22);
            pag2.setDatos(lista_registros2);
            
            /*Agreo las pagina creadas al Excel*/
            paginas.add(pag1);
            paginas.add(pag2);
            ex.setPaginas(paginas);
            /*Genero Archivo Excel*/
            ExcelReporte rep = new ExcelReporte();
            // ExcelReporte needs the Excel model set before generaArchivoExcel runs, since that
            // call takes no arguments.
            rep.setExcel(ex);
            rep.generaArchivoExcel();
            
            
        }catch(Exception e){
            // Any failure, including one while writing the file, is only printed with toString, so
            // no stack trace appears and main still returns normally.
            System.out.println(e.toString());
        }
    }
    
}
