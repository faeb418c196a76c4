/*
 * Checks that the Intranet and InterERP singletons load their parameter rows, and that both audit
 * loggers write a row with the current timestamp. Each log test writes a fresh UUID into one
 * column and selects by it, so it finds this run's row, not an earlier one. Session keys are
 * checked only by length, so their values never appear in the test.
 */
package com.belrelia.common.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrelia.common.connection.DB;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.UUID;

import org.junit.Test;

public class ParametrosYLogTest {

	@Test
	public void leeLaFilaDeParametrosDeIntranet() {
		Intranet intranet = Intranet.getInstance();
		assertEquals("compras@belrelia.test", intranet.getCorreoint());
		assertEquals(3025, intranet.getSmtpPort());
		assertEquals("fragata@belrelia.test", intranet.getSmtpuser());
		assertEquals(48, intranet.getKeySesion().length());
	}

	@Test
	public void leeLaFilaDeParametrosDeInterERP() {
		InterERP erp = InterERP.getInstance();
		assertEquals(12, erp.getIva());
		assertEquals("127.0.0.1", erp.getSmtp());
		assertEquals(48, erp.getKeySesion().length());
	}

	@Test
	public void guardarLogEscribeUnaFilaConFecha() throws Throwable {
		String detalle = UUID.randomUUID().toString();
		// Arguments map to menu, usuario, accion, detalle and id_objeto, as the select below reads
		// them back.
		assertTrue(Intlog.guardarLog(3, 7, "ingreso", detalle, "obj-1"));
		try (Connection con = DB.getConnectionDbIntranet();
				PreparedStatement st = con.prepareStatement("select menu, usuario, accion, id_objeto, fecha from general.Intlog where detalle = ?")) {
			st.setString(1, detalle);
			ResultSet rs = st.executeQuery();
			assertTrue(rs.next());
			assertEquals(3, rs.getLong("menu"));
			assertEquals(7, rs.getLong("usuario"));
			assertEquals("ingreso", rs.getString("accion"));
			assertEquals("obj-1", rs.getString("id_objeto"));
			assertReciente(rs.getTimestamp("fecha"));
		}
	}

	@Test
	public void guardarERPLogEscribeCadaValorEnSuColumna() throws Exception {
		String antes = UUID.randomUUID().toString();
		// The first five arguments are 1 to 5, so the loop can check that each lands in the
		// matching selected column by position.
		assertTrue(InterERPlog.guardarERPLog(1, 2, 3, 4, 5, antes, "despues", 6));
		try (Connection con = DB.getConnectionDbInterERP();
				PreparedStatement st = con.prepareStatement(
						"select modul_id, opsis_id, subop_id, emusr_id, accsi_id, objeto_despues, empre_id, fecha from md_admin.emlog where objeto_antes = ?")) {
			st.setString(1, antes);
			ResultSet rs = st.executeQuery();
			assertTrue(rs.next());
			for (int i = 1; i <= 5; i++) {
				assertEquals(i, rs.getLong(i));
			}
			assertEquals("despues", rs.getString("objeto_despues"));
			assertEquals(6, rs.getLong("empre_id"));
			assertReciente(rs.getTimestamp("fecha"));
		}
	}

	private static void assertReciente(Timestamp fecha) {
		// The absolute difference is used, so a database clock slightly ahead of the JVM passes as
		// well as one behind. The timestamp is included in the failure message.
		assertTrue(String.valueOf(fecha), Math.abs(System.currentTimeMillis() - fecha.getTime()) < 60000);
	}

}
