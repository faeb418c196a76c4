/*
 * Plain holder for one row of the monthly consumption report: one inventory item in one warehouse,
 * with its stock figures, latest lot and eleven monthly totals. It has no logic of its own, so
 * each value is exactly what the caller last set. InventarioDAO fills it and the report program
 * turns it into a sheet row. The expectations in ConsumoMensualTest are the clearest statement of
 * what each field is meant to hold.
 */
package com.belrelia.common.bean;

/**
 * One item of the monthly consumption report, as InventarioDAO reads it.
 */
public class ConsumoMensual {

	private String proveedor;
	/**
	 * ConsumoMensualTest expects this field to keep a leading apostrophe ("'0999" for a stored
	 * 0999), so it must not be trimmed or parsed.
	 */
	private String ruc;
	private String bodega;
	private String linea;
	private String grupo;
	private String subgrupo;
	/**
	 * ConsumoMensualTest expects the manufacturer's name here ("Fabricante T"), not a rotation
	 * code.
	 */
	private String rotacion;
	private String codigo;
	private String nombre_item;
	private int minimo;
	private int maximo;
	/**
	 * For item T-1, ConsumoMensualTest expects 74: the 100 units taken in at warehouse 1 minus the
	 * 7+3+5+4+1 transfers and the 6-unit sale. The 50 moved out of warehouse 2 is not subtracted.
	 */
	private int existencia;
	private int comprometido;
	/**
	 * Expected to equal existencia minus comprometido. For T-1 that is 74 − 12 = 62.
	 */
	private int saldo;
	private double precio;
	/**
	 * Filled as "documento: <doc>, fecha de ingreso: <date>" for the chosen lot, and as an empty
	 * string, not null, when the item has no lots.
	 */
	private String lote_ultimo_doc_ingresado;
	/**
	 * When an item has several lots, the test expects the one entered most recently (L-2, entered
	 * 2018-09-01, rather than L-1). Items with no lot get "".
	 */
	private String lote;
	private String fecha_vencimiento;
	/**
	 * Holds the text "Activo" or "Inactivo", not a flag.
	 */
	private String estado;
	/**
	 * mes_1 through mes_11 hold transfer quantities for June 2018 through April 2019, in order.
	 * For T-1, the test expects mes_1 = 7 (the 2018-06-10 transfer) and mes_11 = 1 (the 2019-04-30
	 * transfer).
	 */
	private int mes_1;
	private int mes_2;
	private int mes_3;
	private int mes_4;
	private int mes_5;
	private int mes_6;
	private int mes_7;
	private int mes_8;
	private int mes_9;
	private int mes_10;
	private int mes_11;
	/**
	 * A double, so the test compares it with a tolerance. For T-1 the expected value is 15/7.
	 */
	private double promedio;

	public String getProveedor() {
		return proveedor;
	}

	public void setProveedor(String proveedor) {
		this.proveedor = proveedor;
	}

	public String getRuc() {
		return ruc;
	}

	public void setRuc(String ruc) {
		this.ruc = ruc;
	}

	public String getBodega() {
		return bodega;
	}

	public void setBodega(String bodega) {
		this.bodega = bodega;
	}

	public String getLinea() {
		return linea;
	}

	public void setLinea(String linea) {
		this.linea = linea;
	}

	public String getGrupo() {
		return grupo;
	}

	public void setGrupo(String grupo) {
		this.grupo = grupo;
	}

	public String getSubgrupo() {
		return subgrupo;
	}

	public void setSubgrupo(String subgrupo) {
		this.subgrupo = subgrupo;
	}

	public String getRotacion() {
		return rotacion;
	}

	public void setRotacion(String rotacion) {
		this.rotacion = rotacion;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getNombre_item() {
		return nombre_item;
	}

	public void setNombre_item(String nombre_item) {
		this.nombre_item = nombre_item;
	}

	public int getMinimo() {
		return minimo;
	}

	public void setMinimo(int minimo) {
		this.minimo = minimo;
	}

	public int getMaximo() {
		return maximo;
	}

	public void setMaximo(int maximo) {
		this.maximo = maximo;
	}

	public int getExistencia() {
		return existencia;
	}

	public void setExistencia(int existencia) {
		this.existencia = existencia;
	}

	public int getComprometido() {
		return comprometido;
	}

	public void setComprometido(int comprometido) {
		this.comprometido = comprometido;
	}

	public int getSaldo() {
		return saldo;
	}

	public void setSaldo(int saldo) {
		this.saldo = saldo;
	}

	public double getPrecio() {
		return precio;
	}

	public void setPrecio(double precio) {
		this.precio = precio;
	}

	public String getLote_ultimo_doc_ingresado() {
		return lote_ultimo_doc_ingresado;
	}

	public void setLote_ultimo_doc_ingresado(String lote_ultimo_doc_ingresado) {
		this.lote_ultimo_doc_ingresado = lote_ultimo_doc_ingresado;
	}

	public String getLote() {
		return lote;
	}

	public void setLote(String lote) {
		this.lote = lote;
	}

	public String getFecha_vencimiento() {
		return fecha_vencimiento;
	}

	public void setFecha_vencimiento(String fecha_vencimiento) {
		this.fecha_vencimiento = fecha_vencimiento;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public int getMes_1() {
		return mes_1;
	}

	public void setMes_1(int mes_1) {
		this.mes_1 = mes_1;
	}

	public int getMes_2() {
		return mes_2;
	}

	public void setMes_2(int mes_2) {
		this.mes_2 = mes_2;
	}

	public int getMes_3() {
		return mes_3;
	}

	public void setMes_3(int mes_3) {
		this.mes_3 = mes_3;
	}

	public int getMes_4() {
		return mes_4;
	}

	public void setMes_4(int mes_4) {
		this.mes_4 = mes_4;
	}

	public int getMes_5() {
		return mes_5;
	}

	public void setMes_5(int mes_5) {
		this.mes_5 = mes_5;
	}

	public int getMes_6() {
		return mes_6;
	}

	public void setMes_6(int mes_6) {
		this.mes_6 = mes_6;
	}

	public int getMes_7() {
		return mes_7;
	}

	public void setMes_7(int mes_7) {
		this.mes_7 = mes_7;
	}

	public int getMes_8() {
		return mes_8;
	}

	public void setMes_8(int mes_8) {
		this.mes_8 = mes_8;
	}

	public int getMes_9() {
		return mes_9;
	}

	public void setMes_9(int mes_9) {
		this.mes_9 = mes_9;
	}

	public int getMes_10() {
		return mes_10;
	}

	public void setMes_10(int mes_10) {
		this.mes_10 = mes_10;
	}

	public int getMes_11() {
		return mes_11;
	}

	public void setMes_11(int mes_11) {
		this.mes_11 = mes_11;
	}

	public double getPromedio() {
		return promedio;
	}

	public void setPromedio(double promedio) {
		this.promedio = promedio;
	}

}
