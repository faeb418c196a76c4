/*
 * Holds one data row; ExcelReporte writes its ExcelDato values left to right from column 0.
 */
package com.belrelia.common.util;

import java.util.List;

public class ExcelRegistro {

	private List<ExcelDato> lista_datos;

	public List<ExcelDato> getLista_datos() {
		return lista_datos;
	}

	public void setLista_datos(List<ExcelDato> lista_datos) {
		this.lista_datos = lista_datos;
	}

}
