/*
 * Plugs DB's cached DataSources into Hibernate 4 as a ConnectionProvider. `configure` copies the
 * settings and resolves the logical name in `hibernate.connection.datasource` through
 * `DB.getDataSource`. `getConnection` draws connections from that source. When it has none, it
 * first runs `configure` again with the stored settings, and after a failed connection it evicts
 * the entry from DB so the next call resolves again. `stop` destroys the shared DB entry and drops
 * all state.
 */
package com.belrelia.common.connection;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.hibernate.HibernateException;
import org.hibernate.service.jdbc.connections.spi.ConnectionProvider;
import org.hibernate.service.spi.Configurable;
import org.hibernate.service.spi.Stoppable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Hibernate4ConnectionProvider implements ConnectionProvider, Configurable, Stoppable {

   private static final Logger logger = LoggerFactory.getLogger(Hibernate4ConnectionProvider.class);

   /**
    * Each listed key must be non-empty in the persistence-unit settings, or configure will not
    * resolve a source.
    */
   private static final String[] REQUIRED_PROPS = {"hibernate.connection.datasource"};

   private DataSource dataSource;
   private Properties properties;

   private void checkProperties(Properties prop) throws IllegalArgumentException {
      for (String p : REQUIRED_PROPS) {
         String value = prop.getProperty(p);
         Preconditions.checkArgument(!Strings.isNullOrEmpty(value), "Debe configurar la propiedad %s en el PU", p);
      }
   }

   /**
    * A missing required property is only logged, and dataSource stays null. The value is a DB
    * logical name, a key in DB's loaded properties, not a JNDI name.
    */
   @Override
   public void configure(Map prop) throws HibernateException {
      properties = new Properties();
      properties.putAll(prop);
      try {
         checkProperties(properties);
      } catch (IllegalArgumentException e) {
         logger.warn("PU no configurada", e);
         return;
      }
      try {
         dataSource = DB.getDataSource(properties.getProperty("hibernate.connection.datasource"));
      } catch (SQLException e) {
         throw new HibernateException(e);
      }

   }

   /**
    * Destroys the DB entry by name, which also affects any other user of the same logical name,
    * then drops this provider's settings.
    */
   @Override
   public void stop() throws HibernateException {
      debugDatasourceStatus();
      DB.destroyDataSource(properties.getProperty("hibernate.connection.datasource"));
      dataSource = null;
      properties.clear();
      properties = null;
   }

   @Override
   public void closeConnection(Connection conn) throws SQLException {

      conn.close();
   }

   /**
    * A null dataSource, whether never set or cleared by an earlier failure, triggers configure
    * again with the stored settings. A failed connection evicts the DB entry so the next call
    * resolves it again.
    */
   @Override
   public Connection getConnection() throws SQLException {
      try {
         if (dataSource == null) {
            configure(properties);
         }
         return dataSource.getConnection();
      } catch (SQLException e) {
         debugDatasourceStatus();
         DB.destroyDataSource(properties.getProperty("hibernate.connection.datasource"));
         dataSource = null;
         throw e;
      }
   }

   /**
    * Returns false, so Hibernate does not rely on releasing connections aggressively.
    */
   @Override
   public boolean supportsAggressiveRelease() {
      return false;
   }

   private void debugDatasourceStatus() {
   }

   /**
    * Tests support by trying the unwrap: a SQLException means no, and any other exception
    * propagates.
    */
   @Override
   public boolean isUnwrappableAs(Class unwrapType) {
      try {
         dataSource.unwrap(unwrapType);
         return true;
      } catch (SQLException ex) {
         return false;
      }
   }

   /**
    * SQLException is rethrown unchecked because this method cannot declare it.
    */
   @Override
   public <T>  T  unwrap(Class<T> unwrapType) {
    try {
         return dataSource.unwrap(unwrapType);
      } catch (SQLException ex) {
      throw Throwables.propagate(ex);
    }
   }
}
