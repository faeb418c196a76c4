/*
 * Keeps the value as a string whatever tipo says; nothing here converts it or checks it against
 * the type.
 */
package com.belrelia.common.util;

/**
 * One cell value. tipo: 1 text, 2 integer, 3 decimal.
 */
public class ExcelDato {

	private int tipo;
	private String dato;

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public String getDato() {
		return dato;
	}

	public void setDato(String dato) {
		this.dato = dato;
	}

}
