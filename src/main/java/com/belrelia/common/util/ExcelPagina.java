/*
 * Describes one worksheet for ExcelReporte: its sheet name, a PNG image path, an optional header
 * block, the column titles and the data rows.
 */
package com.belrelia.common.util;

import java.util.List;

public class ExcelPagina {
	private String nombre_pagina;
	private int num_filas;
	/**
	 * Sizes the merged header and comment lines; it does not limit how many cells a data row
	 * writes.
	 */
	private int num_columnas;
	/**
	 * When null, no header block is written and the titles start on row 0.
	 */
	private ExcelCabecera cabecera_reporte;
	private List<String> titulos;
	private List<ExcelRegistro> datos;
	private String ruta_img;

	public int getNum_filas() {
		return num_filas;
	}

	public void setNum_filas(int num_filas) {
		this.num_filas = num_filas;
	}

	public int getNum_columnas() {
		return num_columnas;
	}

	public void setNum_columnas(int num_columnas) {
		this.num_columnas = num_columnas;
	}

	public String getNombre_pagina() {
		return nombre_pagina;
	}

	public void setNombre_pagina(String nombre_pagina) {
		this.nombre_pagina = nombre_pagina;
	}

	public List<String> getTitulos() {
		return titulos;
	}

	public void setTitulos(List<String> titulos) {
		this.titulos = titulos;
	}

	public List<ExcelRegistro> getDatos() {
		return datos;
	}

	public void setDatos(List<ExcelRegistro> datos) {
		this.datos = datos;
	}

	public ExcelCabecera getCabecera_reporte() {
		return cabecera_reporte;
	}

	public void setCabecera_reporte(ExcelCabecera cabecera_reporte) {
		this.cabecera_reporte = cabecera_reporte;
	}

	public String getRuta_img() {
		return ruta_img;
	}

	public void setRuta_img(String ruta_img) {
		this.ruta_img = ruta_img;
	}

}
