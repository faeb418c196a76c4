/*
 * Holds the output file path and the pages that ExcelReporte writes, one sheet per page.
 */
package com.belrelia.common.util;

import java.util.List;

public class Excel {

	private String ruta_archivo;
	private List<ExcelPagina> paginas;

	public List<ExcelPagina> getPaginas() {
		return paginas;
	}

	public void setPaginas(List<ExcelPagina> paginas) {
		this.paginas = paginas;
	}

	public String getRuta_archivo() {
		return ruta_archivo;
	}

	public void setRuta_archivo(String ruta_archivo) {
		this.ruta_archivo = ruta_archivo;
	}

}
