/*
 * Inserts one audit row into md_admin.emlog on the InterERP database through the static
 * guardarERPLog, which takes every value as a parameter and does not read the instance fields. The
 * fields and accessors follow the inserted columns plus id. The private constructor means no
 * instance is created outside this class.
 */
package com.belrelia.common.bean;

import com.google.common.base.Throwables;
import com.belrelia.common.connection.DB;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class InterERPlog {

    private long id;
    private long modul_id;
    private long opsis_id;
    private long subop_id;
    private long emusr_id;
    private long accsi_id;
    private String objeto_antes;
    private String objeto_despues;
    private long empre_id;

    private InterERPlog() {
    }

    /**
     * Returns true when the insert reports at least one affected row and false when it reports
     * zero. A database error does not become false; it is rethrown unchecked. A new connection is
     * opened and closed on each call.
     */
    public static boolean guardarERPLog(long modul_id, long opsis_id, long subop_id, long emusr_id, long accsi_id, String objeto_antes, String objeto_despues, long empre_id) {
        boolean flag = false;
        Connection con = null;
        PreparedStatement unPs = null;
        // fecha is filled by the server's GETDATE(), so the eight placeholders map to the other
        // columns in order: accsi_id is placeholder 5, after emusr_id, and empre_id is placeholder
        // 8.
        String sql = "insert into md_admin.emlog (modul_id, opsis_id, subop_id, emusr_id, fecha, accsi_id, objeto_antes, objeto_despues, empre_id)  values (?, ?, ?, ?, GETDATE(), ?, ?, ?, ?)";

        try {
            con = DB.getConnectionDbInterERP();
            unPs = con.prepareStatement(sql);

            unPs.setLong(1, modul_id);
            unPs.setLong(2, opsis_id);
            unPs.setLong(3, subop_id);
            unPs.setLong(4, emusr_id);
            unPs.setLong(5, accsi_id);
            unPs.setString(6, objeto_antes);
            unPs.setString(7, objeto_despues);
            unPs.setLong(8, empre_id);

            // executeUpdate returns the affected row count; any nonzero count, normally 1 for a
            // single-row insert, gives true.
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
            // On success this follows the explicit close; on failure it is the only close.
            DB.closeQuietly(unPs);
            DB.closeQuietly(con);
        }
        return flag;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getModul_id() {
        return modul_id;
    }

    public void setModul_id(long modul_id) {
        this.modul_id = modul_id;
    }

    public long getOpsis_id() {
        return opsis_id;
    }

    public void setOpsis_id(long opsis_id) {
        this.opsis_id = opsis_id;
    }

    public long getSubop_id() {
        return subop_id;
    }

    public void setSubop_id(long subop_id) {
        this.subop_id = subop_id;
    }

    public long getEmusr_id() {
        return emusr_id;
    }

    public void setEmusr_id(long emusr_id) {
        this.emusr_id = emusr_id;
    }

    public long getAccsi_id() {
        return accsi_id;
    }

    public void setAccsi_id(long accsi_id) {
        this.accsi_id = accsi_id;
    }

    public String getObjeto_antes() {
        return objeto_antes;
    }

    public void setObjeto_antes(String objeto_antes) {
        this.objeto_antes = objeto_antes;
    }

    public String getObjeto_despues() {
        return objeto_despues;
    }

    public void setObjeto_despues(String objeto_despues) {
        this.objeto_despues = objeto_despues;
    }

    public long getEmpre_id() {
        return empre_id;
    }

    public void setEmpre_id(long empre_id) {
        this.empre_id = empre_id;
    }
}
