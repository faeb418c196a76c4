/*
 * Recreates a server-defined datasource by reading the JBoss AS7 HTTP management API.
 * `createLocalDataSource` fetches the full datasources subsystem as JSON, sending the configured
 * user and password as credentials. It finds the named entry and its JDBC driver, then builds a
 * `SimpleDataSource` from the connection URL, driver class, user name and password it finds there.
 */
package com.belrelia.common.connection;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrelia.common.exception.JbossConnectionException;

import java.io.IOException;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class JbossAS7HttpClient {

   private final String url;
   private final String user;
   private final String password;
   private final UsernamePasswordCredentials credentials;

   public JbossAS7HttpClient(String url, String user, String password) {
      this.url = Preconditions.checkNotNull(url).endsWith("/") ? url.substring(0, url.length() - 1) : url;
      this.user = user;
      this.password = password;
      this.credentials = new UsernamePasswordCredentials(user, password);
   }

   public String getUrl() {
      return url;
   }

   public String getPassword() {
      return password;
   }

   public String getUser() {
      return user;
   }

   public DataSource createLocalDataSource(String name) throws JbossConnectionException {
      Gson gson = new Gson();
      // The `recursive` query makes the response include nested datasource and driver definitions,
      // not just their names.
      HttpGet console = new HttpGet(url + "/management/subsystem/datasources?recursive");
      AbstractHttpClient client = new DefaultHttpClient();
      String json;
      try {
         // Credentials are scoped to the host and port of the request URI only.
         client.getCredentialsProvider().setCredentials(new AuthScope(console.getURI().getHost(), console.getURI().getPort()), credentials);
         HttpResponse response = client.execute(console);
         // The body is read before the status check; any status other than 200 becomes a
         // JbossConnectionException carrying the status line.
         json = EntityUtils.toString(response.getEntity());
         if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            throw new JbossConnectionException(console.getURI().toString(), credentials.getUserName(), response.getStatusLine().toString());
         }
      } catch (IOException ioe) {
         throw new JbossConnectionException(console.getURI().toString(), credentials.getUserName(), ioe);
      } catch (ParseException pe) {
         console.abort();
         throw new JbossConnectionException(console.getURI().toString(), credentials.getUserName(), pe);
      } finally {
         // Shuts down the client's connection manager on success and on every failure path.
         client.getConnectionManager().shutdown();
      }
      // The JSON is read as nested maps. `data-source` maps datasource names to their attributes,
      // and `jdbc-driver` maps driver names to theirs.
      Map<String, Map<String, Map>> config = gson.fromJson(json, new TypeToken<Map<String, Map<String, Map>>>() {
      }.getType());
      // A missing `data-source` section and a missing name both leave datasource null and lead to
      // the exception below.
      Map<String, String> datasource = config.get("data-source") == null ? null : config.get("data-source").get(name);
      if (datasource != null) {
         // The driver class comes from the `jdbc-driver` entry named by the datasource's
         // `driver-name` attribute.
         return new SimpleDataSource(datasource.get("connection-url"),
            (String) config.get("jdbc-driver").get(datasource.get("driver-name")).get("driver-class-name"),
            datasource.get("user-name"), datasource.get("password"));
      } else {
         throw new JbossConnectionException(console.getURI().toString(), credentials.getUserName(), "El datasource " + name + " no est\ufffd configurado en el servidor ");
      }
   }

   @Override
   public String toString() {
      // Lists only url and user.
      return Objects.toStringHelper(this).add("url", url).add("user", user).toString();
   }
}
