/*
 * Inserts one row into general.Intlog on the Intranet database through the static guardarLog, with
 * the date set by the server. It returns true when a row was affected, and SQL errors are rethrown
 * unchecked.
 */
package com.belrelia.common.bean;

import com.google.common.base.Throwables;
import com.belrelia.common.connection.DB;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Intlog {

	private long menu;
	private long usuario;
	private String accion;
	private String detalle;
	private String id_objeto;

	private Intlog() {
	}

	/**
	 * Declared to throw Throwable even though SQL errors leave as unchecked exceptions, so every
	 * caller must still catch or declare Throwable to compile.
	 */
	public static boolean guardarLog(long menu, long usuario, String accion, String detalle, String id_objeto) throws Throwable {
		boolean flag = false;
		Connection con = null;
		PreparedStatement unPs = null;

		// The \n only splits the SQL text. The five placeholders take menu, usuario, accion,
		// detalle and id_objeto in order, and fecha comes from GETDATE().
		String sql = "insert into general.Intlog (menu,usuario,accion,detalle,id_objeto,fecha)" + "\n"
				+ "values(?,?,?,?,?,GETDATE())";

		try {
			con = DB.getConnectionDbIntranet();
			unPs = con.prepareStatement(sql);

			unPs.setLong(1, menu);
			unPs.setLong(2, usuario);
			unPs.setString(3, accion);
			unPs.setString(4, detalle);
			unPs.setString(5, id_objeto);

			int is = unPs.executeUpdate();
			if (is == 0) {
				flag = false;
			} else {
				flag = true;
			}
			unPs.close();
		} catch (SQLException e) {
			flag = false;
			throw Throwables.propagate(e);
		} finally {
			// Closes on both paths; on success this repeats the earlier close, which JDBC defines
			// as having no effect.
			DB.closeQuietly(unPs);
			DB.closeQuietly(con);
		}

		return flag;
	}

	public long getMenu() {
		return menu;
	}

	public void setMenu(long menu) {
		this.menu = menu;
	}

	public long getUsuario() {
		return usuario;
	}

	public void setUsuario(long usuario) {
		this.usuario = usuario;
	}

	public String getAccion() {
		return accion;
	}

	public void setAccion(String accion) {
		this.accion = accion;
	}

	public String getDetalle() {
		return detalle;
	}

	public void setDetalle(String detalle) {
		this.detalle = detalle;
	}

	public String getId_objeto() {
		return id_objeto;
	}

	public void setId_objeto(String id_objeto) {
		this.id_objeto = id_objeto;
	}

}
