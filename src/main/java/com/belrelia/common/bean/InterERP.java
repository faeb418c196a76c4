/*
 * Holds the InterERP configuration row from md_confi.param: archivos, produccion, keySesion, ldap,
 * the SMTP host, port, user and password, and iva. Instances come from getInstance, which queries
 * the database on every call and returns a new object, or null when the table has no rows. SQL
 * errors reach callers as unchecked exceptions.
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

public class InterERP implements Serializable{

    private static final long serialVersionUID = 1L;

    private String archivos;
    private String keySesion;
    private boolean produccion;
    private String ldap;
    private String smtp;
    private int smtpPort;
    private int iva;
    private String smtpuser;
    private String smtppass;

    /**
     * Private, so getInstance is the factory used in this class.
     */
    private InterERP() {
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

    public int getIva() {
        return iva;
    }

    public void setIva(int iva) {
        this.iva = iva;
    }

    /**
     * Reports only produccion and archivos; the SMTP user and password and the other settings are
     * left out of the text.
     */
    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("produccion", produccion)
                .add("archivos", archivos)
                .toString();
    }

    public static InterERP getInstance() {
        Connection con = null;
        PreparedStatement st = null;
        ResultSet rs = null;

        try {
            con = DB.getConnectionDbInterERP();
            // Selects from the whole table with no WHERE clause, and only the first row returned
            // is read.
            st = con.prepareStatement("SELECT archivos, produccion, keySesion, ldap, smtp, smtpPort, iva, smtpuser, smtppass FROM md_confi.param");

            InterERP i = null;
            rs = st.executeQuery();

            // With no row, i stays null and null is returned. With several rows the rest are
            // ignored, and which row comes first is up to the database because there is no ORDER
            // BY.
            if (rs.next()) {
                i = new InterERP();
                i.setArchivos(rs.getString("archivos"));
                i.setProduccion(rs.getBoolean("produccion"));
                i.setKeySesion(rs.getString("keySesion"));
                i.setLdap(rs.getString("ldap"));
                i.setSmtp(rs.getString("smtp"));
                i.setSmtpPort(rs.getInt("smtpPort"));
                i.setIva(rs.getInt("iva"));
                i.setSmtpuser(rs.getString("smtpuser"));
                i.setSmtppass(rs.getString("smtppass"));
            }
            // Closed explicitly on success, then closed again in the finally block; JDBC defines
            // close on an already closed object as having no effect.
            rs.close();
            st.close();

            return i;
        } catch (SQLException e) {
            // Throwables.propagate wraps the checked SQLException in a RuntimeException, so
            // getInstance declares no checked exception.
            throw Throwables.propagate(e);
        } finally {
            DB.closeQuietly(rs);
            DB.closeQuietly(st);
            DB.closeQuietly(con);
        }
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
