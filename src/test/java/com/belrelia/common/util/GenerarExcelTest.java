/*
 * Tests the Excel writer: the sample program GenerarExcel and direct calls to
 * ExcelReporte.generaArchivoExcel with a single page. Together they show that the title lands at
 * row 1, column 2, column titles at row 6 and data from row 7. They also show that a missing logo
 * makes generation return false without creating the file.
 */
package com.belrelia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Test;

public class GenerarExcelTest {

	private static final String ARCHIVO = "\\\\203.0.113.16\\Archivos de Intranet\\General\\Logo\\ConsumoMensual.xlsx";

	@Test
	public void escribeLasDosHojasDeEjemplo() throws Exception {
		// The old file is deleted first so only a fresh write can satisfy the reads.
		new File(ARCHIVO).delete();
		GenerarExcel.main(new String[0]);
		try (Workbook wb = WorkbookFactory.create(new File(ARCHIVO))) {
			assertEquals(2, wb.getNumberOfSheets());
			Sheet empresa = wb.getSheet("Empresa");
			assertEquals("ID", empresa.getRow(6).getCell(0).getStringCellValue());
			// Row 8 is the second data row, since row 6 holds the titles and row 7 the first
			// record.
			assertEquals(2, empresa.getRow(8).getCell(0).getNumericCellValue(), 0);
			assertEquals("Servicios Demo", empresa.getRow(8).getCell(1).getStringCellValue());
			assertEquals("Toma12 Entre Rios", wb.getSheet("Sucursal").getRow(8).getCell(1).getStringCellValue());
		}
	}

	/**
	 * Wraps one page in an Excel with the given path and returns generaArchivoExcel's success
	 * flag.
	 */
	private static boolean generar(ExcelPagina pagina, String ruta) {
		Excel ex = new Excel();
		ex.setRuta_archivo(ruta);
		ex.setPaginas(Arrays.asList(pagina));
		ExcelReporte rep = new ExcelReporte();
		rep.setExcel(ex);
		return rep.generaArchivoExcel();
	}

	@Test
	public void cabeceraSobreUnaHojaDeDosColumnas() throws Exception {
		ExcelCabecera cabecera = new ExcelCabecera();
		cabecera.setNombre_cabecera("Titulo");
		ExcelPagina pagina = new ExcelPagina();
		pagina.setNombre_pagina("Hoja");
		pagina.setRuta_img("\\\\203.0.113.16\\Archivos de Intranet\\General\\Logo\\logo_empresa_small.png");
		pagina.setCabecera_reporte(cabecera);
		pagina.setNum_columnas(2);
		pagina.setTitulos(Arrays.asList("ID", "Nombre"));
		pagina.setDatos(Collections.<ExcelRegistro>emptyList());
		// The path is relative, so the file is created in the working directory.
		assertTrue(generar(pagina, "dos-columnas.xlsx"));
		try (Workbook wb = WorkbookFactory.create(new File("dos-columnas.xlsx"))) {
			// Even with only two columns, the title still goes to column index 2.
			assertEquals("Titulo", wb.getSheetAt(0).getRow(1).getCell(2).getStringCellValue());
		}
	}

	@Test
	public void sinLogoNoEscribeElArchivo() {
		ExcelPagina pagina = new ExcelPagina();
		pagina.setNombre_pagina("Hoja");
		pagina.setRuta_img("no-existe.png");
		pagina.setTitulos(Arrays.asList("ID"));
		pagina.setDatos(Collections.<ExcelRegistro>emptyList());
		// A missing image must abort before anything is written, so no partial file remains.
		assertFalse(generar(pagina, "sin-logo.xlsx"));
		assertFalse(new File("sin-logo.xlsx").exists());
	}

}
