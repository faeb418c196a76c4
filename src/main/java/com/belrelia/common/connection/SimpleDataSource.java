/*
 * Builds a JDBC DataSource from a URL, a driver class and credentials. When c3p0's
 * `ComboPooledDataSource` can be loaded, the constructor creates one by reflection, sets it up
 * through its setters and delegates every call to it. Otherwise each connection request loads the
 * driver class and opens a new connection through `DriverManager`. `close` shuts down the pool
 * when one exists and does nothing in DriverManager mode.
 */
package com.belrelia.common.connection;

import com.google.common.base.Throwables;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleDataSource implements DataSource {

   private static final Logger logger = LoggerFactory.getLogger(SimpleDataSource.class);
   private final String jdbcUrl;
   private final String driverClass;
   private final String user;
   private final String password;
   /**
    * Set only in the constructor. Null means DriverManager mode for the whole life of the
    * instance.
    */
   private DataSource wrapped;
   private Class wrappedClass;

   @SuppressWarnings("unchecked")
   public SimpleDataSource(String jdbcUrl, String driverClass, String user, String password) {
      this.jdbcUrl = jdbcUrl;
      this.driverClass = driverClass;
      this.user = user;
      this.password = password;
      try {
         // Loaded by name, so this class runs whether or not c3p0 is on the classpath.
         wrappedClass = Class.forName("com.mchange.v2.c3p0.ComboPooledDataSource");
         logger.info("Se usar\ufffd pooled datasource. {}", wrappedClass.getName());
         wrapped = (DataSource) wrappedClass.newInstance();
         // Each setter is found by name with a single String parameter and given the value stored
         // above.
         wrappedClass.getMethod("setJdbcUrl", String.class).invoke(wrapped, this.jdbcUrl);
         wrappedClass.getMethod("setDriverClass", String.class).invoke(wrapped, this.driverClass);
         wrappedClass.getMethod("setUser", String.class).invoke(wrapped, this.user);
         wrappedClass.getMethod("setPassword", String.class).invoke(wrapped, this.password);
      } catch (ClassNotFoundException e) {
         logger.warn("No se encontr\ufffd la clase com.mchange.v2.c3p0.ComboPooledDataSource, se usar\ufffd implementaci\ufffdn sin pooling. Este tipo de datasource NO debe ser usado en ambientes de producci\ufffdn.");
      } catch (Exception e) {
         throw Throwables.propagate(e);
      }
   }

   @Override
   public Connection getConnection() throws SQLException {
      if (wrapped != null) {
         return wrapped.getConnection();
      }
      // Uses the credentials given to the constructor.
      return getConnection(user, password);
   }

   @Override
   public Connection getConnection(String username, String password) throws SQLException {
      if (wrapped != null) {
         return wrapped.getConnection(username, password);
      }
      try {
         // Loads the driver class on every call before DriverManager is asked for a connection. An
         // unknown class becomes an unchecked exception.
         Class.forName(driverClass);
         return DriverManager.getConnection(jdbcUrl, username, password);
      } catch (ClassNotFoundException e) {
         throw Throwables.propagate(e);
      }
   }

   @Override
   public PrintWriter getLogWriter() throws SQLException {
      if (wrapped != null) {
         return wrapped.getLogWriter();
      }
      return DriverManager.getLogWriter();
   }

   /**
    * In both modes this also sets DriverManager's log writer, which is shared by the whole JVM.
    */
   @Override
   public void setLogWriter(PrintWriter out) throws SQLException {
      if (wrapped != null) {
         wrapped.setLogWriter(out);
      }
      DriverManager.setLogWriter(out);
   }

   /**
    * As with the log writer, DriverManager's global login timeout is also changed in both modes.
    */
   @Override
   public void setLoginTimeout(int seconds) throws SQLException {
      if (wrapped != null) {
         wrapped.setLoginTimeout(seconds);
      }
      DriverManager.setLoginTimeout(seconds);
   }

   @Override
   public int getLoginTimeout() throws SQLException {
      if (wrapped != null) {
         return wrapped.getLoginTimeout();
      }
      return DriverManager.getLoginTimeout();
   }

   /**
    * Without a pool this throws the unchecked UnsupportedOperationException rather than
    * SQLException.
    */
   @Override
   public <T> T unwrap(Class<T> iface) throws SQLException {
      if (wrapped != null) {
         return wrapped.unwrap(iface);
      }
      throw new UnsupportedOperationException("Not supported yet.");
   }

   @Override
   public boolean isWrapperFor(Class<?> iface) throws SQLException {
      if (wrapped != null) {
         return wrapped.isWrapperFor(iface);
      }
      throw new UnsupportedOperationException("Not supported yet.");
   }

   /**
    * Invokes the pool's `close` by reflection. Failures are logged, not thrown.
    */
   public void close() {
      if (wrapped != null) {
         try {
            wrappedClass.getMethod("close").invoke(wrapped);
         } catch (Exception e) {
            logger.warn(e.toString(), e);
         }
      }
   }

   @Override
   public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
      throw new UnsupportedOperationException("Not supported yet.");
   }
}
