/*
 * Carries the text of a sheet's header block. Every field is a plain string, so dates and the user
 * arrive already formatted, and nothing here checks or converts them. GenerarExcelTest sets only
 * the title and still finds it at row 1, column 2. The report test reads the date range back as
 * the single line "Del … Al …" in row 2 and the user as "Usuario: …" in row 3, so the writer, not
 * this class, composes those labels.
 */
package com.belrelia.common.util;

/**
 * Header block of a sheet: title, date range, user and up to three comment lines; null lines are left out.
 */
public class ExcelCabecera {

	private String nombre_cabecera;
	private String fecha_desde;
	private String fecha_hasta;
	private String usuario;
	private String comentario1;
	private String comentario2;
	private String comentario3;

	public String getNombre_cabecera() {
		return nombre_cabecera;
	}

	public void setNombre_cabecera(String nombre_cabecera) {
		this.nombre_cabecera = nombre_cabecera;
	}

	public String getFecha_desde() {
		return fecha_desde;
	}

	public void setFecha_desde(String fecha_desde) {
		this.fecha_desde = fecha_desde;
	}

	public String getFecha_hasta() {
		return fecha_hasta;
	}

	public void setFecha_hasta(String fecha_hasta) {
		this.fecha_hasta = fecha_hasta;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getComentario1() {
		return comentario1;
	}

	public void setComentario1(String comentario1) {
		this.comentario1 = comentario1;
	}

	public String getComentario2() {
		return comentario2;
	}

	public void setComentario2(String comentario2) {
		this.comentario2 = comentario2;
	}

	public String getComentario3() {
		return comentario3;
	}

	public void setComentario3(String comentario3) {
		this.comentario3 = comentario3;
	}

}
