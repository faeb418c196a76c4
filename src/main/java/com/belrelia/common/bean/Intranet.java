/*
 * Holds the intranet configuration row from general.intparametro: correoint, fragata, archivos,
 * produccion, keySesion, ldap and the SMTP host, port, user and password. getInstance opens a
 * connection, reads the first row into a new object and closes everything. Each call therefore
 * queries the database and returns a separate copy rather than a shared instance, and it returns
 * null when the table is empty. The mail sender reads its SMTP settings and correoint from this
 * object.
 */
package com.belrelia.common.bean;

import com.google.common.base.Objects;
import com.google.common.base.Throwables;
import com.belrelia.common.connection.DB;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Intranet implements Serializable {

	private static final long serialVersionUID = 1L;
	private String correoint;
	private String fragata;
	private String archivos;
	private String keySesion;
	private boolean produccion;
	private String ldap;
	private String smtp;
	private int smtpPort;
	private String smtpuser;
	private String smtppass;

	private Intranet() {
	}

	public String getArchivos() {
		return archivos;
	}

	public void setArchivos(String archivos) {
		this.archivos = archivos;
	}

	public String getKeySesion() {
		return keySesion;
	}

	public void setKeySesion(String keySesion) {
		this.keySesion = keySesion;
	}

	public boolean isProduccion() {
		return produccion;
	}

	public void setProduccion(boolean produccion) {
		this.produccion = produccion;
	}

	public String getLdap() {
		return ldap;
	}

	public void setLdap(String ldap) {
		this.ldap = ldap;
	}

	public String getSmtp() {
		return smtp;
	}

	public void setSmtp(String smtp) {
		this.smtp = smtp;
	}

	public int getSmtpPort() {
		return smtpPort;
	}

	public void setSmtpPort(int smtpPort) {
		this.smtpPort = smtpPort;
	}

	/**
	 * Includes only correoint, fragata, produccion and archivos; the SMTP credentials and
	 * keySesion stay out of the text.
	 */
	@Override
	public String toString() {
		return Objects.toStringHelper(this).add("correoint", correoint).add("fragta", fragata)
				.add("produccion", produccion).add("archivos", archivos).toString();
	}

	public static Intranet getInstance() {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			con = DB.getConnectionDbIntranet();
			st = con.prepareStatement(
					"SELECT correoint,fragata,archivos, produccion, keySesion, ldap, smtp, smtpPort,smtpuser,smtppass FROM general.intparametro");

			Intranet i = null;
			rs = st.executeQuery();

			// Only the first row is read. There is no ORDER BY, so with several rows the database
			// decides which one is used, and with none i stays null.
			if (rs.next()) {
				i = new Intranet();
				i.setCorreoint(rs.getString("correoint"));
				i.setFragata(rs.getString("fragata"));
				i.setArchivos(rs.getString("archivos"));
				i.setProduccion(rs.getBoolean("produccion"));
				i.setKeySesion(rs.getString("keySesion"));
				i.setLdap(rs.getString("ldap"));
				i.setSmtp(rs.getString("smtp"));
				i.setSmtpPort(rs.getInt("smtpPort"));
				i.setSmtpuser(rs.getString("smtpuser"));
				i.setSmtppass(rs.getString("smtppass"));
			}
			rs.close();
			st.close();

			return i;
		} catch (SQLException e) {
			// Throwables.propagate wraps the checked SQLException in a RuntimeException, so
			// callers of getInstance are not forced to catch it.
			throw Throwables.propagate(e);
		} finally {
			DB.closeQuietly(rs);
			DB.closeQuietly(st);
			DB.closeQuietly(con);
		}
	}

	public String getCorreoint() {
		return correoint;
	}

	public void setCorreoint(String correoint) {
		this.correoint = correoint;
	}

	public String getFragata() {
		return fragata;
	}

	public void setFragata(String fragata) {
		this.fragata = fragata;
	}

	public String getSmtpuser() {
		return smtpuser;
	}

	public void setSmtpuser(String smtpuser) {
		this.smtpuser = smtpuser;
	}

	public String getSmtppass() {
		return smtppass;
	}

	public void setSmtppass(String smtppass) {
		this.smtppass = smtppass;
	}

}
