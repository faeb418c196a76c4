/*
 * Resolves named JDBC DataSources and caches them, outside of any ORM. `init` reads a local config
 * file, takes its `urlProperties` entry and loads the connection properties from that URL into the
 * shared `properties`. `getDataSource` and `getConnection` map a logical name to a JNDI name
 * through those properties and look it up in a context built from the `java.naming.*` entries. If
 * the lookup fails and a JBoss console URL is configured, they fall back to `JbossAS7HttpClient`.
 * Resolved sources are kept in `datasources` until destroyed or evicted after a failure. The
 * static helpers close or roll back JDBC objects and log errors instead of throwing them.
 */
package com.belrelia.common.connection;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.collect.Maps;
import com.google.common.io.Closer;
import com.belrelia.common.exception.JbossConnectionException;
import com.belrelia.common.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maneja transacciones de JDBC sin hibernate
 */
public final class DB {

   private static final Logger logger = LoggerFactory.getLogger(DB.class);
   /**
    * Keys in the loaded properties for the console fallback in initDataSource. The URL key is
    * required for that path, while user and password may be absent.
    */
   private static final String JBOSS_AS7_CONSOLE_URL = "jbossas7.console.url";
   private static final String JBOSS_AS7_CONSOLE_USER = "jbossas7.console.user";
   private static final String JBOSS_AS7_CONSOLE_PASSWORD = "jbossas7.console.password";

   /**
    * Selects only keys such as `java.naming.factory.initial`, so just the naming settings are
    * passed as the InitialContext environment.
    */
   private static final Predicate<Object> ENVIRONMENT_PROPS = new Predicate<Object>() {
      @Override
      public boolean apply(final Object input) {
         return input.toString().startsWith("java.naming.");
      }
   };

   /**
    * Filled by init through Properties.load, which adds or overwrites entries. Nothing here clears
    * it, so after reinit and a second init, old keys stay unless the new source overwrites them.
    */
   private static final Properties properties = new Properties();
   /**
    * Cache keyed by the logical datasource name, for example `dsDbIntranet`, not by the JNDI name
    * it resolves to.
    */
   private static final Map<String, DataSource> datasources = Collections.synchronizedMap(Maps.<String, DataSource>newHashMap());
   /**
    * Written only inside synchronized init/reinit. It is read in initDataSource, which is reached
    * here only through the synchronized getDataSource.
    */
   private static boolean initialized = false;

   private DB() {
   }

   /**
    * Inicializa con archivo de propiedades por defecto.
    *
    */
   public synchronized static void init() {
      init(null);
   }

   /**
    * Inicializa con archivo de propiedades por defecto.
    *
    * @param configFile Ruta absoluta al archivo de configuracion. Por ejemplo disk:/Users/xxx/Documents/proyectos/connectionTest/java/config.properties
    */
   public synchronized static void init(String configFile) {
      // A repeated call only logs a warning and does not reload anything; call reinit first to
      // force a new load.
      if (initialized) {
         logger.warn("Esta instancia ya ha sido inicializada");
         return;
      }
      logger.debug("Inicializando....");
      Closer closer = Closer.create();
      try {
         File[] roots = File.listRoots();
         File current = new File(System.getProperty("user.dir"));
         Properties config = new Properties();
         // A null, empty or blank path selects the default file `java/config.properties` under the
         // filesystem root that contains `user.dir`. If several roots match, the last one wins. If
         // none matches, configFile keeps its blank or null value and opening it fails.
         if (Strings.isNullOrEmpty(Strings.nullToEmpty(configFile).trim())) {
            for (File f : roots) {
               if (current.getAbsolutePath().startsWith(f.getPath())) {
                  configFile = f.getCanonicalPath() + File.separator + "java" + File.separator + "config.properties";
               }
            }
         }
         logger.debug("Leyendo config de {}", configFile);
         // Registering both streams with the Closer makes the finally block close them on every
         // path, including when load or the URL read throws.
         InputStream configIS = closer.register(new FileInputStream(configFile));
         config.load(configIS);
         // The config file must name, under `urlProperties`, a URL readable by java.net.URL; the
         // connection properties themselves are read from there.
         String urlProperties = config.getProperty("urlProperties");
         logger.debug("Leyendo {}", urlProperties);
         InputStream connPropIS = closer.register(new URL(urlProperties).openStream());
         properties.load(connPropIS);
      } catch (IOException e) {
         // I/O failures are rethrown unchecked, and initialized stays false, so the next caller of
         // initDataSource tries the whole load again.
         throw Throwables.propagate(e);
      } finally {
         try {
            closer.close();
         } catch (IOException e) {
            throw Throwables.propagate(e);
         }
      }
      // Set only after both files loaded without an exception.
      initialized = true;
   }

   /**
    * Only clears the flag. Cached datasources and loaded properties are kept, and the next init
    * loads on top of them.
    */
   public synchronized static void reinit() {
      initialized = false;
   }

   /**
    * Builds the naming context from the `java.naming.*` properties. If that environment is
    * rejected, it logs a warning and retries with a plain InitialContext.
    */
   private static Context createContext() throws NamingException {
      Properties environment = new Properties();
      environment.putAll(Maps.filterKeys(properties, ENVIRONMENT_PROPS));
      try {
         return new InitialContext(environment);
      } catch (NamingException e) {
         logger.warn("No se pudo crear contexto con {}. Se intentare crear sin propiedades", environment.stringPropertyNames(), e);
         return new InitialContext();
      }
   }

   /**
    * Precondition: the logical name must be a key in the loaded properties, and its value is the
    * JNDI name to look up. An existing cache entry is destroyed first, so a re-resolve starts
    * fresh.
    */
   private static void initDataSource(final String name) throws NamingException, JbossConnectionException {
      if (!initialized) {
         logger.warn("Esta instancia NO ha sido inicializada. Se inicializare");
         init();
      }
      DataSource ds = datasources.get(name);
      if (ds != null) {
         destroyDataSource(name);
      }
      // A missing key throws NullPointerException, not NamingException. getDataSource lets it pass
      // unchanged, and getConnection later wraps it as SQLException.
      String jndi = Preconditions.checkNotNull(properties.getProperty(name), "El jndi %s no este definido en archivo de propiedades", name);
      Context ctx = null;
      try {
         ctx = createContext();
         // The bound object is cast directly, so anything that is not a DataSource fails with
         // ClassCastException.
         ds = (DataSource) ctx.lookup(jndi);
      } catch (NamingException e) {
         String jbossConsole = properties.getProperty(JBOSS_AS7_CONSOLE_URL);
         if (Strings.isNullOrEmpty(jbossConsole)) {
            logger.info("No se configure {}. Imposible obtener datasource", JBOSS_AS7_CONSOLE_URL);
            // Without a console URL the original lookup failure reaches the caller unchanged.
            throw e;
         }
         logger.info("No se puede obtener el datasource desde " + jndi + ". Se intere crear desde " + jbossConsole, e);
         JbossAS7HttpClient jboss = new JbossAS7HttpClient(jbossConsole, properties.getProperty(JBOSS_AS7_CONSOLE_USER), properties.getProperty(JBOSS_AS7_CONSOLE_PASSWORD));
         // Builds a SimpleDataSource from the server's own datasource definition for the same
         // logical name. A JbossConnectionException propagates after the finally block has run.
         ds = jboss.createLocalDataSource(name);
      } finally {
         Util.closeQuietly(ctx);
      }

      // Reached only when either the JNDI lookup or the console fallback produced a source.
      datasources.put(name, ds);
      logger.debug("DataSource {} obtenido exitosamente", jndi);
   }

   /**
    * Entries that are not SimpleDataSource instances are not removed by destroyDataSource, so they
    * stay cached after this loop.
    */
   public synchronized static void destroy() {
      // copia de las llaves: destroyDataSource elimina entradas del mapa
      for (final String name : new ArrayList<String>(datasources.keySet())) {
         destroyDataSource(name);
      }
   }

   /**
    * Not synchronized. Only a SimpleDataSource is closed and removed; any other DataSource type is
    * logged as destroyed but stays in the map. Runtime failures are logged and swallowed, so
    * callers never see an exception.
    */
   public static void destroyDataSource(final String name) {
      try {
         DataSource ds = datasources.get(name);
         if (ds == null) {
            logger.warn("Nada que destruir: {}", name);
            return;
         }
         try {
            if (ds instanceof SimpleDataSource) {
               ((SimpleDataSource) ds).close();
               logger.info("DataSource {} closed", name);
               datasources.remove(name);
            }
         } catch (Exception e) {
            throw Throwables.propagate(e);
         }
         logger.info("DataSource {} destruido", name);
      } catch (RuntimeException e) {
         logger.error("datasource: {}", name, e);
      }

   }

   /**
    * A cache hit returns at once. A miss resolves through initDataSource and re-reads the map.
    * Checked naming and console failures become SQLException, while unchecked ones pass through.
    */
   public synchronized static DataSource getDataSource(final String name) throws SQLException {
      DataSource ds = datasources.get(name);
      try {
         if (ds == null) {
            initDataSource(name);
            ds = datasources.get(name);
         }
         return ds;
      } catch (NamingException e) {
         throw new SQLException(e);
      } catch (JbossConnectionException e) {
         throw new SQLException(e);
      }
   }

   /**
    * On any failure the name is evicted and, if it was a SimpleDataSource, its pool is closed, so
    * the next call resolves it again from scratch. SQLExceptions are rethrown as they are, and
    * anything else is wrapped in one.
    */
   public static Connection getConnection(final String datasourceName) throws SQLException {
      try {
         return getDataSource(datasourceName).getConnection();
      } catch (Exception e) {
         DataSource ds = datasources.remove(datasourceName);
         if (ds instanceof SimpleDataSource) {
            ((SimpleDataSource) ds).close();
         }
         Throwables.propagateIfInstanceOf(e, SQLException.class);
         throw new SQLException(e);
      }
   }

   /**
    * Each of these shortcuts passes a fixed logical name to getConnection. That name must be a key
    * in the loaded connection properties.
    */
   public static Connection getConnectionDbIntranet() throws SQLException {
      return getConnection("dsDbIntranet");
   }

   public static Connection getConnectionDbFacturacion() throws SQLException {
      return getConnection("dsDbFacturacion");
   }

   public static Connection getConnectionDbLabcore() throws SQLException {
      return getConnection("dsDbLabcore");
   }

   public static Connection getConnectionDbLabcoreQuevedo() throws SQLException {
      return getConnection("dsDbLabcoreQuevedo");
   }

   public static Connection getConnectionDbLabcoreMilagro() throws SQLException {
      return getConnection("dsDbLabcoreMilagro");
   }

   public static Connection getConnectionDbLabcoreMachala() throws SQLException {
      return getConnection("dsDbLabcoreMachala");
   }

   public static Connection getConnectionDbLabcoreManta() throws SQLException {
      return getConnection("dsDbLabcoreManta");
   }

   public static Connection getConnectionDbLabcorePortoViejo() throws SQLException {
      return getConnection("dsDbLabcorePortoViejo");
   }

   public static Connection getConnectionDbLabcoreCuenca() throws SQLException {
      return getConnection("dsDbLabcoreCuenca");
   }

   public static Connection getConnectionDbApolo() throws SQLException {
      return getConnection("dsDbApolo");
   }

   public static Connection getConnectionDbFragata() throws SQLException {
      return getConnection("dsDbFragata");
   }

   public static Connection getConnectionDbInterERP() throws SQLException {
      return getConnection("dsDbInterERP");
   }

   public static Connection getConnectionDbInterERPHOSP() throws SQLException {
      return getConnection("dsDbInterERPHOSP");
   }

   /**
    * These quiet helpers skip null arguments and log close failures at warn level instead of
    * throwing, so they can be used in finally blocks.
    */
   public static void closeQuietly(final Connection con) {
      if (con != null) {
         try {
            con.close();
         } catch (Exception e) {
            logger.warn("{}", con, e);
         }
      }
   }

   public static void closeQuietly(final Statement st) {
      if (st != null) {
         try {
            st.close();
         } catch (Exception e) {
            logger.warn("{}", st, e);
         }
      }
   }

   public static void closeQuietly(final ResultSet rs) {
      if (rs != null) {
         try {
            rs.close();
         } catch (Exception e) {
            logger.warn("{}", rs, e);
         }
      }
   }

   /**
    * Rollback failures are logged, not thrown, so an original exception in the caller is not
    * replaced.
    */
   public static void rollbackQuietly(final Connection con) {
      if (con != null) {
         try {
            con.rollback();
         } catch (Exception e) {
            logger.warn("{}", con, e);
         }
      }
   }

   /**
    * Rolls back only to the given savepoint, and logs failures the same way.
    */
   public static void rollbackQuietly(final Connection con, final Savepoint sp) {
      if (con != null) {
         try {
            con.rollback(sp);
         } catch (Exception e) {
            logger.warn("{}", con, e);
         }
      }
   }
}
