/*
 * Exercises DB's connection lookup: by datasource name, by the named shortcut methods, and through
 * the Hibernate 4 provider. It also checks that a datasource created concurrently ends up as a
 * single cached instance. The failure tests show that lookup errors surface as SQLException with
 * the underlying cause attached, which callers can inspect.
 */
package com.belrelia.common.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.belrelia.common.exception.JbossConnectionException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.sql.DataSource;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.service.ServiceRegistryBuilder;
import org.junit.Test;

public class DBTest {

	@Test
	public void conectaPorNombreConLaConsolaDeJboss() throws Exception {
		try (Connection con = DB.getConnection("dsDbFragata");
				ResultSet rs = con.createStatement().executeQuery("select current_database()")) {
			rs.next();
			assertEquals("fragata", rs.getString(1));
		}
	}

	@Test
	public void hilosSimultaneosCompartenUnSoloDatasource() throws Exception {
		// The cache entry is dropped first so the eight threads race to create the datasource
		// instead of reading an existing one.
		DB.destroyDataSource("dsDbInterERP");
		ExecutorService hilos = Executors.newFixedThreadPool(8);
		CountDownLatch salida = new CountDownLatch(1);
		List<Future<DataSource>> pedidos = new ArrayList<>();
		for (int i = 0; i < 8; i++) {
			pedidos.add(hilos.submit(() -> {
				// Every thread blocks on the latch until countDown, so the getDataSource calls
				// overlap as closely as possible.
				salida.await();
				return DB.getDataSource("dsDbInterERP");
			}));
		}
		salida.countDown();
		Set<DataSource> obtenidos = new HashSet<>();
		for (Future<DataSource> pedido : pedidos) {
			obtenidos.add(pedido.get());
		}
		hilos.shutdown();
		// Exactly one distinct instance, and a later call returns that same one, so it stayed
		// cached.
		assertEquals(1, obtenidos.size());
		assertTrue(obtenidos.contains(DB.getDataSource("dsDbInterERP")));
	}

	@Test
	public void nombreQueNoEstaEnElArchivoDePropiedades() {
		SQLException e = assertThrows(SQLException.class, () -> DB.getConnection("dsDbNoDefinido"));
		// A name missing from the properties file fails with a NullPointerException as the cause,
		// not with a dedicated exception.
		assertTrue(e.getCause() instanceof NullPointerException);
	}

	@Test
	public void datasourceQueLaConsolaNoConoce() {
		SQLException e = assertThrows(SQLException.class, DB::getConnectionDbFacturacion);
		assertTrue(e.getCause() instanceof JbossConnectionException);
	}

	@Test
	public void hibernateTomaLasConexionesDeDB() {
		Configuration cfg = new Configuration()
				.setProperty("hibernate.connection.provider_class", Hibernate4ConnectionProvider.class.getName())
				.setProperty("hibernate.connection.datasource", "dsDbIntranet")
				.setProperty("hibernate.dialect", "org.hibernate.dialect.PostgreSQL82Dialect");
		// The session factory obtains its connections from Hibernate4ConnectionProvider using the
		// datasource name "dsDbIntranet", so the query result proves which database it reached.
		SessionFactory sf = cfg.buildSessionFactory(new ServiceRegistryBuilder().applySettings(cfg.getProperties()).buildServiceRegistry());
		try {
			Session s = sf.openSession();
			assertEquals("intranet", s.createSQLQuery("select current_database()").uniqueResult());
			s.close();
		} finally {
			sf.close();
		}
	}

}
