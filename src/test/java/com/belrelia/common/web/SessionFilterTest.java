/*
 * Runs both session filters in an embedded Jetty with the same init parameters, then drives them
 * over real HTTP with redirects turned off. The tests check the redirect to loginPage without a
 * cookie, a cookie from guardarUsuario being accepted and the security headers added, the 503 when
 * repairParam is present, pass-through for the exception patterns, rejection of altered cookies
 * and of one filter's cookie by the other, and the cookie cleared on logout.
 */
package com.belrelia.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SessionFilter bajo /app/intranet y SessionFilterInterERP bajo /app/erp, en Jetty. /login guarda el
 * usuario, /salir cierra la sesion y cualquier otra pagina responde con getUsuario.
 */
public class SessionFilterTest {

	private static Server server;
	private static String base;

	@BeforeClass
	public static void iniciar() throws Exception {
		// Port 0 lets Jetty pick a free port, which is read back into base once the server has
		// started.
		server = new Server(0);
		ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
		ctx.setContextPath("/app");
		filtro(ctx, SessionFilter.class, "/intranet");
		filtro(ctx, SessionFilterInterERP.class, "/erp");
		ctx.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				String ruta = req.getPathInfo();
				boolean erp = ruta.startsWith("/erp");
				if (ruta.endsWith("/login")) {
					if (erp) {
						SessionFilterInterERP.guardarUsuario(req, resp, "jperez");
					} else {
						SessionFilter.guardarUsuario(req, resp, "jperez");
					}
				} else if (ruta.endsWith("/salir")) {
					SessionFilter.cerrarSesion(req, resp);
				} else {
					resp.getWriter().print(erp ? SessionFilterInterERP.getUsuario(req) : SessionFilter.getUsuario(req));
				}
			}
		}), "/*");
		server.setHandler(ctx);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app";
	}

	private static void filtro(ServletContextHandler ctx, Class<? extends Filter> clase, String prefijo) {
		FilterHolder holder = new FilterHolder(clase);
		holder.setInitParameter("loginPage", "/login.xhtml");
		// Exceptions are separated by semicolons, and the second entry is a regex. The login path
		// must be excepted, or guardarUsuario could never be reached without a cookie.
		holder.setInitParameter("exceptions", prefijo + "/login;" + prefijo + "/publico/.*");
		holder.setInitParameter("repairParam", "reparacion");
		ctx.addFilter(holder, prefijo + "/*", EnumSet.of(DispatcherType.REQUEST));
	}

	@AfterClass
	public static void detener() throws Exception {
		server.stop();
	}

	private static HttpURLConnection pedir(String ruta, String cookie) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(base + ruta).openConnection();
		// Redirects are not followed, so the 302 status and its Location header stay visible.
		con.setInstanceFollowRedirects(false);
		if (cookie != null) {
			con.setRequestProperty("Cookie", cookie);
		}
		// Calling getResponseCode sends the request at once, so callers can read headers straight
		// away.
		con.getResponseCode();
		return con;
	}

	private static String cuerpo(HttpURLConnection con) throws IOException {
		try (InputStream in = con.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String setCookie(HttpURLConnection con, String nombre) {
		// Expects the response to carry at least one Set-Cookie header. It returns "" when none of
		// them has the given name.
		return con.getHeaderFields().get("Set-Cookie").stream().filter(c -> c.startsWith(nombre + "=")).findFirst().orElse("");
	}

	/** Sin cookie va a loginPage; con la cookie que escribe guardarUsuario pasa, con el usuario y las cabeceras. */
	private static String ingresar(String prefijo, String nombreCookie) throws IOException {
		HttpURLConnection sinCookie = pedir(prefijo + "/inicio", null);
		assertEquals(302, sinCookie.getResponseCode());
		assertTrue(sinCookie.getHeaderField("Location").endsWith("/app/login.xhtml"));

		// HttpOnly siempre; Secure solo cuando la peticion llega por HTTPS
		String guardada = setCookie(pedir(prefijo + "/login", null), nombreCookie);
		assertTrue(guardada, guardada.contains("HttpOnly") && !guardada.contains("Secure"));
		// Keeps only name=value. The length check then proves the value is not empty.
		String cookie = guardada.split(";")[0];
		assertTrue(cookie, cookie.length() > nombreCookie.length() + 1);
		HttpURLConnection conCookie = pedir(prefijo + "/inicio", cookie);
		assertEquals(200, conCookie.getResponseCode());
		assertEquals("jperez", cuerpo(conCookie));
		assertEquals("sameorigin", conCookie.getHeaderField("X-Frame-Options"));
		assertEquals("1; mode=block", conCookie.getHeaderField("X-XSS-Protection"));
		assertEquals("nosniff", conCookie.getHeaderField("X-Content-Type-Options"));
		return cookie;
	}

	@Test
	public void sessionFilterRedirigeSinCookieYDejaPasarConLaSuya() throws IOException {
		ingresar("/intranet", "BELRELIA_SESSION");
	}

	@Test
	public void sessionFilterInterERPRedirigeSinCookieYDejaPasarConLaSuya() throws IOException {
		ingresar("/erp", "BELRELIA_ERP_SESSION");
	}

	@Test
	public void reparacionExcepcionesCookieAlteradaYCierre() throws IOException {
		String cookie = ingresar("/intranet", "BELRELIA_SESSION");
		// The repair parameter gives 503 even with a valid cookie.
		assertEquals(503, pedir("/intranet/inicio?reparacion=1", cookie).getResponseCode());
		assertEquals(200, pedir("/intranet/publico/ayuda", null).getResponseCode());
		// A forged value that guardarUsuario did not produce is treated like no cookie.
		assertEquals(302, pedir("/intranet/inicio", "BELRELIA_SESSION=abcd").getResponseCode());
		// la llave de la intranet no sirve para el filtro de InterERP
		assertEquals(302, pedir("/erp/inicio", cookie.replace("BELRELIA_SESSION", "BELRELIA_ERP_SESSION")).getResponseCode());

		String borrada = setCookie(pedir("/intranet/salir", cookie), "BELRELIA_SESSION");
		// Logout sends the same cookie back with an empty value and Max-Age=0, which makes the
		// browser drop it.
		assertTrue(borrada, borrada.startsWith("BELRELIA_SESSION=;") && borrada.contains("Max-Age=0"));
	}

}
