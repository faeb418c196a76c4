/*
 * Writes an .xlsx workbook described by an Excel model to the path it names, one sheet per
 * ExcelPagina. generaArchivoExcel builds shared cell styles, then for each page places its image
 * at the top left, an optional header block, a row of column titles and one row per ExcelRegistro,
 * handing every cell to agregarCelda, whose tipo argument picks the font, merge and cell type.
 * setExcel must be called before generaArchivoExcel. Exceptions while building the sheets or
 * writing are logged and turned into a false result.
 */
package com.belrelia.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

import org.apache.commons.compress.utils.IOUtils;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcelReporte implements Serializable {

	public Excel getExcel() {
		return excel;
	}

	public void setExcel(Excel excel) {
		this.excel = excel;
	}

	private static final Logger logger = LoggerFactory.getLogger(ExcelReporte.class);
	private Excel excel;

	/**
	 * Returns true only after the workbook is written and closed; if an exception occurs while the
	 * sheets are built, nothing is written and false is returned.
	 */
	public boolean generaArchivoExcel() {
		boolean flag = false;
		File archivo = new File(excel.getRuta_archivo());
		XSSFWorkbook workbook = new XSSFWorkbook();
		// Estilo de los titulos y datos de la tabla
		CellStyle style = workbook.createCellStyle();
		style.setFillForegroundColor(IndexedColors.LIGHT_GREEN.getIndex());
		style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		style.setAlignment(HorizontalAlignment.CENTER);
		style.setWrapText(true);

		style.setBorderRight(BorderStyle.THIN);
		style.setRightBorderColor(IndexedColors.BLACK.getIndex());
		style.setBorderLeft(BorderStyle.THIN);
		style.setLeftBorderColor(IndexedColors.BLACK.getIndex());
		style.setBorderTop(BorderStyle.THIN);
		style.setTopBorderColor(IndexedColors.BLACK.getIndex());
		style.setBorderBottom(BorderStyle.THIN);
		style.setBottomBorderColor(IndexedColors.BLACK.getIndex());

		// Estilo de la cabecera del reporte
		CellStyle style_cabecera = workbook.createCellStyle();
		style_cabecera.setAlignment(HorizontalAlignment.CENTER);
		style_cabecera.setBorderRight(BorderStyle.THIN);

		CellStyle style_comentario = workbook.createCellStyle();
		style_comentario.setAlignment(HorizontalAlignment.LEFT);

		Sheet sheet_pagina;
		try {
			for (ExcelPagina pagina : excel.getPaginas()) {
				// Crea la hoja donde agregara la informacion
				sheet_pagina = workbook.createSheet(pagina.getNombre_pagina());
				// Agrega imagen
				agregarImagen(workbook, sheet_pagina, pagina.getRuta_img());
				// Example: a header with title, date range and user but no comments puts them on
				// rows 1, 2 and 3, leaves rows 4 and 5 empty, and the titles land on row 6;
				// without a header the titles use row 0.
				int pos_row = 0;
				if (pagina.getCabecera_reporte() != null) {
					pos_row += 1;
					//Agrega el titulo del reporte
					if (pagina.getCabecera_reporte().getNombre_cabecera() != null) {
						// Header lines go in column 2 with a merge sized by num_columnas;
						// fila_info is null because this branch creates its own row.
						agregarCelda(workbook, sheet_pagina, "cabecera_reporte", style_cabecera, pos_row,
								pagina.getCabecera_reporte().getNombre_cabecera(), pagina.getNum_columnas(), null, 2,0);
						pos_row++;
					}
					//Agrega el rango de fechas
					if (pagina.getCabecera_reporte().getFecha_desde() != null
							&& pagina.getCabecera_reporte().getFecha_hasta() != null) {
						agregarCelda(workbook, sheet_pagina, "cabecera_reporte", style_cabecera, pos_row,
								"Del " + pagina.getCabecera_reporte().getFecha_desde() + " Al "
										+ pagina.getCabecera_reporte().getFecha_hasta(),
								pagina.getNum_columnas(), null, 2,0);
						pos_row++;
					}
					//Agrega el nombre de usuario
					if (pagina.getCabecera_reporte().getUsuario() != null) {
						agregarCelda(workbook, sheet_pagina, "cabecera_reporte", style_cabecera, pos_row,
								pagina.getCabecera_reporte().getUsuario(), pagina.getNum_columnas(), null,2,0);
						// The user line is followed by one extra empty row.
						pos_row=pos_row+2;
					}
					//Agrega comentarios 1:
					if (pagina.getCabecera_reporte().getComentario1() != null) {
						// Comment lines start at column 0 and are merged from column 0 to
						// num_columnas.
						agregarCelda(workbook, sheet_pagina, "cabecera_reporte_comentario", style_comentario, pos_row,
								pagina.getCabecera_reporte().getComentario1(), pagina.getNum_columnas(), null,0,0);
						pos_row++;
					}
					//Agrega comentarios 2:
					if (pagina.getCabecera_reporte().getComentario2() != null) {
						agregarCelda(workbook, sheet_pagina, "cabecera_reporte_comentario", style_comentario, pos_row,
								pagina.getCabecera_reporte().getComentario2(), pagina.getNum_columnas(), null,0,0);
						pos_row++;
					}
					//Agrega comentarios 3:
					if (pagina.getCabecera_reporte().getComentario3() != null) {
						agregarCelda(workbook, sheet_pagina, "cabecera_reporte_comentario", style_comentario, pos_row,
								pagina.getCabecera_reporte().getComentario3(), pagina.getNum_columnas(), null,0,0);
						pos_row++;
					}
					pos_row++;
				}
				// Agrega encabezados
				Row fila_encabezado = sheet_pagina.createRow(pos_row);
				int i = 0;
				for (String titulo : pagina.getTitulos()) {
					agregarCelda(workbook, sheet_pagina, "cabecera_info", style, pos_row, titulo,
							pagina.getNum_columnas(), fila_encabezado, i,0);
					i++;
				}
				//Agrega los datos principales
				int f = pos_row;
				for (ExcelRegistro lista_reg : pagina.getDatos()) {
					int c = 0;

					f++;
					Row fila_datos = sheet_pagina.createRow(f);
					for (ExcelDato dato : lista_reg.getLista_datos()) {
						// A value that does not parse for its type throws here, which abandons the
						// whole workbook and returns false.
						agregarCelda(workbook, sheet_pagina, "detalle_info", style, pos_row, dato.getDato(),
								pagina.getNum_columnas(), fila_datos, c,dato.getTipo());
						c++;
					}
				}
			}
			// Escribe el archivo excel
			try (FileOutputStream salida = new FileOutputStream(archivo)) {
				workbook.write(salida);
			}
			workbook.close();
			flag = true;
		} catch (FileNotFoundException ex) {
			logger.error("No se pudo escribir {}", archivo, ex);
			flag = false;
		} catch (IOException ex) {
			logger.error("No se pudo escribir {}", archivo, ex);
			flag = false;
		} catch (Exception ex) {
			logger.error("No se pudo generar {}", archivo, ex);
			flag = false;
		}
		return flag;
	}

	/**
	 * Reads the whole file at img into memory and registers it as a PNG picture anchored at column
	 * 0, row 0; resize then sets the picture to the image's own size from that corner.
	 */
	protected void agregarImagen(XSSFWorkbook workbook, Sheet sheet_pagina, String img) throws IOException {
		FileInputStream stream = new FileInputStream(img);
		CreationHelper helper = workbook.getCreationHelper();
		Drawing drawing = sheet_pagina.createDrawingPatriarch();
		ClientAnchor anchor = helper.createClientAnchor();
		anchor.setAnchorType(ClientAnchor.AnchorType.MOVE_AND_RESIZE);
		//Tipo Imagen PNG
		int pictureIndex = workbook.addPicture(IOUtils.toByteArray(stream), Workbook.PICTURE_TYPE_PNG);
		stream.close();
		anchor.setCol1(0);
		anchor.setRow1(0);
		anchor.setRow2(0);
		anchor.setCol2(1);
		Picture pict = drawing.createPicture(anchor, pictureIndex);
		pict.resize();
	}

	/**
	 * tipo chooses the branch: cabecera_reporte and cabecera_reporte_comentario create row
	 * pos_fila themselves, while cabecera_info and detalle_info write into the supplied fila_info
	 * at pos_col. Each header branch sets its font on the passed style, so the change reaches
	 * every cell sharing that style. An unknown tipo does nothing.
	 */
	protected void agregarCelda(XSSFWorkbook workbook, Sheet sheet_pagina, String tipo,
			CellStyle style, int pos_fila, String strdato, int num_columnas, Row fila_info,
			int pos_col,int tipodato) throws IOException {

		if (tipo.compareTo("cabecera_reporte") == 0) {
			Font font_cabecera = sheet_pagina.getWorkbook().createFont();
			font_cabecera.setFontName("Arial");
			font_cabecera.setBold(true);
			font_cabecera.setFontHeightInPoints((short) 12);
			style.setFont(font_cabecera);
			// Agrega nombre del reporte
			Row fila_cabecera_nombre = sheet_pagina.createRow(pos_fila);
			Cell celda_cabecera_nombre = fila_cabecera_nombre.createCell(pos_col, CellType.STRING);
			celda_cabecera_nombre.setCellValue(strdato);
			// Agrupamos celdas
			int can_colum_agrupadas = 0;
			// Example: with 6 columns the merge spans columns 2 to 6; with 14 it stops at column
			// 10; with 2 or fewer there is nothing to merge.
			if (num_columnas < 10) {
				can_colum_agrupadas = num_columnas;
			} else {
				can_colum_agrupadas = 10;
			}
			if (can_colum_agrupadas > 2) {
				sheet_pagina.addMergedRegion(new CellRangeAddress(pos_fila, pos_fila, 2, can_colum_agrupadas));
			}
			// With true, the width calculation also counts merged cells, so column 0 fits text
			// that spans a merge.
			sheet_pagina.autoSizeColumn(0, true);
			celda_cabecera_nombre.setCellStyle(style);
		} else if (tipo.compareTo("cabecera_reporte_comentario") == 0) {
			Font font = sheet_pagina.getWorkbook().createFont();
			font.setFontName("Arial");
			font.setFontHeightInPoints((short) 12);
			style.setFont(font);
			// Agrega la linea de comentario
			Row fila_cabecera_nombre = sheet_pagina.createRow(pos_fila);
			Cell celda = fila_cabecera_nombre.createCell(pos_col, CellType.STRING);
			celda.setCellValue(strdato);
			// Agrupamos celdas
			sheet_pagina.addMergedRegion(new CellRangeAddress(pos_fila, pos_fila, 0, num_columnas));
			sheet_pagina.autoSizeColumn(0, true);
			celda.setCellStyle(style);
		} else if (tipo.compareTo("cabecera_info") == 0) {
			Font font = sheet_pagina.getWorkbook().createFont();
			font.setFontName("Arial");
			font.setBold(true);
			font.setFontHeightInPoints((short) 10);
			style.setFont(font);
			Cell celda = fila_info.createCell(pos_col, CellType.STRING);
			celda.setCellValue(strdato);
			celda.setCellStyle(style);
		} else if (tipo.compareTo("detalle_info") == 0) {
			//Realiza el formato de las celdas segun el tipo de dato
			//1=String
			//2=Entero
			//3=Decimal
			switch (tipodato) {
			case 1:
				Cell celda = fila_info.createCell(pos_col, CellType.STRING);
				celda.setCellValue(strdato);
				celda.setCellStyle(style);
				break;
			case 2:
				celda = fila_info.createCell(pos_col, CellType.NUMERIC);
				celda.setCellValue(Integer.valueOf(strdato));
				celda.setCellStyle(style);
				break;
			case 3:
				celda = fila_info.createCell(pos_col, CellType.NUMERIC);
				celda.setCellValue(Double.valueOf(strdato));
				celda.setCellStyle(style);
				break;

			default:
				break;
			}
			
		}
	}
}
