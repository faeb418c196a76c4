/*
 * Seeds two known items into the Fragata database and checks both
 * InventarioDAO.consultarConsumoMensual and the sheet that Fragata_Reporte_Consumo_Mensual writes
 * from it. The @BeforeClass fixture first deletes any rows left by earlier runs under the fixed
 * test ids, then inserts suppliers, catalogue rows, kardex movements, purchase-order details and
 * lots. Each value is chosen to exercise one rule of the report. Both tests look up rows by item
 * code, so other data in the database does not affect them.
 */
package com.belrelia.common.bean;

import static org.junit.Assert.assertEquals;

import com.belrelia.common.connection.DB;

import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConsumoMensualTest {

	static final String REPORTE = "\\\\203.0.113.16\\Archivos de Intranet\\General\\Logo\\ConsumoMensual.xlsx";

	/** Items T-1 (activo, con lotes y pedidos) y T-2 (inactivo, sin lotes) en la bodega 1. */
	@BeforeClass
	public static void insertarDatos() throws Exception {
		try (Connection con = DB.getConnectionDbFragata(); Statement st = con.createStatement()) {
			// Item-level rows carrying 90001/90002 are deleted before the catalogue rows with ids
			// 9001/9002 that they point to, so reruns start from the same state.
			for (String tabla : new String[] {"inv_inventario_kardex where coditem", "inv_costo_proveedor where codigo_item",
					"inv_inventario_serie where item_fk", "inv_ingresobodega_xoc_det where cod_item", "inv_item where codigo_item"}) {
				st.execute("delete from " + tabla + " in (90001, 90002)");
			}
			for (String tabla : new String[] {"inv_proveedor where proveedor_id", "inv_linea where linea_id", "inv_grupo where grupo_id",
					"inv_subgrupo where subgrupo_id", "inv_fabricante where fabricante_id", "inv_ingresobodega_xoc where id"}) {
				st.execute("delete from " + tabla + " in (9001, 9002)");
			}
			// Warehouses may already exist, so conflicts are ignored instead of failing the
			// fixture.
			st.execute("insert into bodega values (1, 'Bodega General'), (2, 'Farmacia') on conflict do nothing");
			st.execute("insert into inv_proveedor values (9001, 'Proveedor Prueba', '0999')");
			st.execute("insert into inv_linea values (9001, 'Linea T')");
			st.execute("insert into inv_grupo values (9001, 9001, 'Grupo T')");
			st.execute("insert into inv_subgrupo values (9001, 9001, 9001, 'Subgrupo T')");
			st.execute("insert into inv_fabricante values (9001, 'Fabricante T')");
			// The last column is 1 for T-1 and 0 for T-2, and the test expects those as "Activo"
			// and "Inactivo".
			st.execute("insert into inv_item values (90001, 'T-1', 'Item uno', 2, 9, 9001, 9001, 9001, 9001, 1),"
					+ " (90002, 'T-2', 'Item dos', 0, 0, 9001, 9001, 9001, 9001, 0)");
			st.execute("insert into inv_costo_proveedor values (90001, 9001, 2.5), (90002, 9001, 1)");
			// Only the warehouse-1 "Traslados" rows dated June 2018 to April 2019 should land in
			// the monthly columns. The "Venta" row still lowers existencia, and the warehouse-2
			// transfer affects neither.
			st.execute("insert into inv_inventario_kardex values (90001, 1, '2018-05-01', 1, 100, 'Ingreso'),"
					+ " (90001, 1, '2018-06-10', 2, 7, 'Traslados'), (90001, 1, '2018-07-31', 2, 3, 'Traslados'),"
					+ " (90001, 1, '2018-12-31', 2, 5, 'Traslados'), (90001, 1, '2019-01-15', 2, 4, 'Traslados'),"
					+ " (90001, 1, '2019-04-30', 2, 1, 'Traslados'), (90001, 1, '2018-06-20', 2, 6, 'Venta'),"
					+ " (90001, 2, '2018-06-11', 2, 50, 'Traslados'), (90002, 1, '2018-05-01', 1, 10, 'Ingreso')");
			// Header 9001 has a null third column and 9002 a date. comprometido is expected to be
			// 12, so only the detail under the null header counts and the 30 units under 9002 do
			// not.
			st.execute("insert into inv_ingresobodega_xoc values (9001, 64, null), (9002, 64, '2019-01-01')");
			st.execute("insert into inv_ingresobodega_xoc_det values (9001, 90001, 12), (9002, 90001, 30)");
			// Two lots for T-1 with different entry dates, so the test can check that the later
			// one (L-2) is picked. T-2 gets none, to cover the empty-string case.
			st.execute("insert into inv_inventario_serie values (90001, 90001, 1, 'L-1', 'DOC-1', '2018-05-01', '2019-12-31'),"
					+ " (90002, 90001, 1, 'L-2', 'DOC-2', '2018-09-01', '2020-05-31')");
		}
	}

	private static ConsumoMensual item(List<ConsumoMensual> lst, String codigo) {
		// Throws NoSuchElementException when the code is missing, which fails the test.
		return lst.stream().filter(c -> codigo.equals(c.getCodigo())).findFirst().get();
	}

	@Test
	public void consultarConsumoMensualAplicaLasReglasDelReporte() throws Exception {
		List<ConsumoMensual> lst;
		try (Connection con = DB.getConnectionDbFragata()) {
			lst = new InventarioDAO(con).consultarConsumoMensual();
		}
		ConsumoMensual uno = item(lst, "T-1");
		assertEquals("Proveedor Prueba", uno.getProveedor());
		assertEquals("'0999", uno.getRuc());
		assertEquals("Bodega General", uno.getBodega());
		assertEquals("Fabricante T", uno.getRotacion());
		assertEquals(74, uno.getExistencia());
		assertEquals(12, uno.getComprometido());
		assertEquals(62, uno.getSaldo());
		assertEquals(2.5, uno.getPrecio(), 0);
		assertEquals(15 / 7.0, uno.getPromedio(), 0.0001);
		int[] meses = {uno.getMes_1(), uno.getMes_2(), uno.getMes_3(), uno.getMes_4(), uno.getMes_5(), uno.getMes_6(),
				uno.getMes_7(), uno.getMes_8(), uno.getMes_9(), uno.getMes_10(), uno.getMes_11()};
		// June→7, July→3, December→5, January→4, April→1, with the other months zero.
		assertEquals("[7, 3, 0, 0, 0, 0, 5, 4, 0, 0, 1]", Arrays.toString(meses));
		assertEquals("Activo", uno.getEstado());
		assertEquals("L-2", uno.getLote());
		assertEquals("documento: DOC-2, fecha de ingreso: 2018-09-01", uno.getLote_ultimo_doc_ingresado());
		assertEquals("2020-05-31", uno.getFecha_vencimiento());

		ConsumoMensual dos = item(lst, "T-2");
		assertEquals("Inactivo", dos.getEstado());
		// T-2 has only its 10-unit entry and no commitments, so saldo equals existencia.
		assertEquals(10, dos.getSaldo());
		assertEquals("", dos.getLote());
		assertEquals("", dos.getLote_ultimo_doc_ingresado());
		assertEquals("", dos.getFecha_vencimiento());
	}

	@Test
	public void elProgramaEscribeUnaFilaPorItemBajoLosTitulos() throws Exception {
		int filas;
		try (Connection con = DB.getConnectionDbFragata()) {
			filas = new InventarioDAO(con).consultarConsumoMensual().size();
		}
		// The old file is deleted so the read below can only see a freshly written workbook.
		new File(REPORTE).delete();
		Fragata_Reporte_Consumo_Mensual.main(new String[0]);
		try (Workbook wb = WorkbookFactory.create(new File(REPORTE))) {
			Sheet hoja = wb.getSheet("Consumo Mensual");
			assertEquals("Reporte de Inventario", hoja.getRow(1).getCell(2).getStringCellValue());
			assertEquals("Del 01/06/2018 Al 30/04/2019", hoja.getRow(2).getCell(2).getStringCellValue());
			assertEquals("Usuario: Carla Fuentes R", hoja.getRow(3).getCell(2).getStringCellValue());
			Row titulos = hoja.getRow(6);
			// getLastCellNum is one past the last index, so the titles occupy columns 0 to 30.
			assertEquals(31, titulos.getLastCellNum());
			assertEquals("proveedor", titulos.getCell(0).getStringCellValue());
			assertEquals("promedio", titulos.getCell(26).getStringCellValue());
			assertEquals("abril", titulos.getCell(30).getStringCellValue());
			// getLastRowNum is zero-based: the titles are at row 6 and the data rows at 7 through
			// 6 + filas, one per item the query returned.
			assertEquals(6 + filas, hoja.getLastRowNum());
			for (Row fila : hoja) {
				// Rows up to 6 are header rows, so they are skipped before column 7 is read as the
				// item code.
				if (fila.getRowNum() > 6 && "T-1".equals(fila.getCell(7).getStringCellValue())) {
					assertEquals(CellType.NUMERIC, fila.getCell(11).getCellType());
					assertEquals(74, fila.getCell(11).getNumericCellValue(), 0);
					assertEquals(2.5, fila.getCell(14).getNumericCellValue(), 0);
					assertEquals(15 / 7.0, fila.getCell(26).getNumericCellValue(), 0.0001);
					assertEquals(1, fila.getCell(30).getNumericCellValue(), 0);
					return;
				}
			}
			// Reached only when the loop finds no T-1 row.
			throw new AssertionError("sin la fila de T-1");
		}
	}

}
