/*
 * Same request gatekeeping as SessionFilter, but the DESede key comes from hex text held by the
 * InterERP singleton. The cookie name and the servlet-context attribute name both differ, so the
 * two filters can run in one application without overwriting each other's key or cookie. init must
 * finish before doFilter, or the static guardarUsuario with a response, is used, since both depend
 * on the key it builds and publishes. A failed login check redirects without printing anything to
 * standard error.
 */
package com.belrelia.common.web;

import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.google.common.io.BaseEncoding;
import com.belrelia.common.bean.InterERP;
import com.belrelia.common.util.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;
import java.util.Set;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Filtro que valida el nombre de usuario y lo almacena en una sesión con el
 * atributo <code>USUARIO_KEY</code>. Las cookies se definen con
 * <code>COOKIE_NAME</code>.
 * 
 * <p>
 * Inicializadores (<code>filterConfig.getInitParameter()</code>) soportados:
 * 
 * <dl>
 * <dt><code>repairParam</code></dt>
 * <dd>Nombre del atributo en la URL que se utiliza para devolver
 * HTTP/503.</dd>
 * <dt><code>loginPage</code></dt>
 * <dd>Nombre del archivo que se carga en caso de que la sesion no exista,
 * debera de empezar con "/".</dd>
 * <dt><code>exceptions</code></dt>
 * <dd>Login pages en el formato
 * "pattern1;pattern2;pattern3".</dd>
 * </dl>
 * 
 */
public class SessionFilterInterERP implements Filter {

	private static final Logger logger = LoggerFactory.getLogger(SessionFilterInterERP.class);
	private String repairParam;
	private Set<String> bypassPages;
	private SecretKey key;
	/**
	 * Appended to the context path when redirecting; the loginPage init parameter is expected to
	 * start with a slash.
	 */
	private String LOGIN_PAGE;
        
	/** Nombre de la variable de sesion */
	private static final String USUARIO_KEY = "usuario";
	/** Nombre de la cookie que guarda el usuario */
	private static final String COOKIE_NAME = "BELRELIA_ERP_SESSION";
	/** Nombre de la key generada */
	private static final String KEY_NAME = SessionFilterInterERP.class.getName()
			+ ".KEY_NAME";

	@Override
	public void init(final FilterConfig filterConfig) throws ServletException {
		// firstNonNull falls back only when the parameter is absent; an empty value is kept as is.
		repairParam = MoreObjects.firstNonNull(filterConfig.getInitParameter("repairParam"),
				"reparacion");
		LOGIN_PAGE = filterConfig.getInitParameter("loginPage");
		String exs = filterConfig.getInitParameter("exceptions");
		if (null == exs || exs.length() <= 0 || "null".equalsIgnoreCase(exs)) {
			bypassPages = ImmutableSet.of();
		} else {
			// Splitting on semicolons keeps empty pieces, so /a;;/b with context /erp gives
			// /erp/a, /erp and /erp/b.
			bypassPages = FluentIterable.from(Splitter.on(';').split(exs))
					.transform(new Function<String, String>() {
						public String apply(String input) {

							return filterConfig.getServletContext()
									.getContextPath().concat(input);
						}
					}).toSet();
		}
		InterERP inter_erp = InterERP.getInstance();
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
			// An odd-length or non-hex key text makes decode throw IllegalArgumentException, which
			// is not caught here and also aborts init.
			key = factory.generateSecret(new DESedeKeySpec(BaseEncoding.base16().decode(
					inter_erp.getKeySesion().toUpperCase())));
		} catch (GeneralSecurityException e) {
			logger.error("Error al iniciar SessionFilterERP.", e);
			throw Throwables.propagate(e);
		}
		// saveCookie looks the key up under this attribute name because it is static and cannot
		// read the key field.
		filterConfig.getServletContext().setAttribute(KEY_NAME, key);
	}

	@Override
	public void destroy() {

		this.bypassPages = null;
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest sreq = (HttpServletRequest) request;
		HttpServletResponse sres = (HttpServletResponse) response;

		String URI = sreq.getRequestURI();
		// getParameter reads both the query string and form fields, so a non-empty value from
		// either yields 503.
		if (!Strings.isNullOrEmpty(sreq.getParameter(repairParam))) {
			// URL solicita HTTP/503.
			sres.sendError(HttpURLConnection.HTTP_UNAVAILABLE);
		} else {
			securityHttpHeader(sres);
			// Patterns are tried in set order, and the first whole-URI match passes the request on
			// without any cookie check or session update.
			for (String page : bypassPages) {
				if (URI.matches(page)) {
					chain.doFilter(request, response);

					return;
				}
			}

			// Present only when the cookie exists, decrypts with the key from init and is
			// non-empty.
			Optional<String> usuario = leerUsuario(sreq);
			if (usuario.isPresent()) {
				logger.trace("Usuario {} logged in, ip: {}", usuario.get(),
						sreq.getRemoteAddr());
				System.out.println("Usuario logged in, ip: "
						+ usuario.get() + " " + sreq.getRemoteAddr());
				// Each admitted request rewrites the user name into the session, so the session
				// value follows whatever the cookie holds.
				guardarUsuario(sreq, null, usuario.get());
				chain.doFilter(request, response);
			} else {
				// A missing cookie, one that fails to decrypt, or an empty name all end here with
				// a redirect.
				sres.sendRedirect(sreq.getContextPath() + LOGIN_PAGE);
			}
		}
	}

	private static void saveCookie(String username, HttpServletRequest request,
			HttpServletResponse response) throws GeneralSecurityException {
		Cookie c = null;
		// Throws NullPointerException with this message when init has not yet published the key.
		SecretKey key = Preconditions.checkNotNull(
				(SecretKey) request.getServletContext().getAttribute(KEY_NAME),
				"A\u00fan no se ha iniciado %s o no se ha definido "
						+ "este filtro en web.xml", SessionFilterInterERP.class
						.getName());

		String encrypted = Util.encrypt(key, username);
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				// Every cookie whose name matches ignoring case gets the new value, but only the
				// last one is kept and sent back.
				if (cookie.getName().equalsIgnoreCase(COOKIE_NAME)) {
					c = cookie;
					c.setValue(encrypted);
				}
			}
		}
		if (null == c) {
			c = new Cookie(COOKIE_NAME, encrypted);
		}
		c.setPath("/");
		c.setMaxAge(-1);
		// HttpOnly keeps the cookie from page scripts; maxAge -1 lets it expire when the browser
		// closes.
		c.setHttpOnly(true);
		c.setSecure(request.isSecure());
		response.addCookie(c);
	}

	/**
	 * Devuelve el usuario descifrado de la cookie de sesion o <code>null</code>
	 * si no se encontro o no se pudo descifrar.
	 */
	private String readCookie(HttpServletRequest request) {
		Optional<Cookie> cookie = findCookie(request);
		if (!cookie.isPresent()) {
			return null;
		}

		String value;
		try {
			// Uses the instance key field, which is the same key init published as the context
			// attribute.
			value = Util.decrypt(key, cookie.get().getValue());
		} catch (Exception ex) {
			logger.warn(ex.getMessage(), ex);
			return null;
		}
		return value;
	}

	private static Optional<Cookie> findCookie(HttpServletRequest request) {
		Cookie[] cookies = request.getCookies();
		if (null == cookies)
			return Optional.absent();

		for (Cookie c : cookies) {
			// Exact, case-sensitive name match; the first such cookie wins.
			if (c.getName().equals(COOKIE_NAME)) {
				try {
					return Optional.of(c);
				} catch (Exception ex) {
					logger.warn(ex.getMessage(), ex);
					return Optional.absent();
				}
			}
		}

		return Optional.absent();
	}

	private static void deleteCookie(HttpServletResponse response) {
		Cookie c = new Cookie(COOKIE_NAME, "");
		c.setPath("/");
		// Setting maxAge 0 with the same path / makes the browser drop the stored cookie.
		c.setMaxAge(0);
		response.addCookie(c);
	}

	/**
	 * Agrega la cookie de sesion de la peticion a la conexion.
	 * 
	 * @param connection
	 * @param request
	 * @throws IllegalStateException
	 *             si la peticion no tiene la cookie de sesion.
	 */
	public static void addSessionKey(HttpURLConnection connection,
			HttpServletRequest request) throws IllegalStateException {
		Optional<Cookie> cookie = findCookie(request);
		if (cookie.isPresent()) {
			// Sends name=value with the still-encrypted value, and throws IllegalStateException
			// when the request has no such cookie.
			connection.addRequestProperty("Cookie", cookie.get().getName()
					+ "=" + cookie.get().getValue());
		} else
			throw new IllegalStateException(
					"No se encontr\u00f3 la cookie de sesi\u00f3n. "
							+ COOKIE_NAME);
	}

	/**
	 * Devuelve el usuario asociado a la sesion en curso.
	 * 
	 */
	public static String getUsuario(HttpServletRequest request) {
		// Reads whatever guardarUsuario or doFilter stored; a fresh session yields null.
		return (String) request.getSession().getAttribute(USUARIO_KEY);

	}

	/**
	 * No realiza ninguna acci&oacute;n.
	 * 
	 * @param request
	 *            Objeto de la peticion.
	 * @param usuario
	 *            Nombre del usuario.
	 * @deprecated Utilizar
	 *             {@link SessionFilterInterERP#guardarUsuario(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, String)}.
	 * 
	 */
	@Deprecated
	public static void setUsuario(HttpServletRequest request, String usuario) {

	}

	private Optional<String> leerUsuario(HttpServletRequest request) {
		// A cookie that decrypts to an empty string is treated like no cookie at all.
		return Optional.fromNullable(Strings.emptyToNull(readCookie(request)));
	}

	/**
	 * Almacena en una cookie encriptada el nombre del usuario y tambi&eacute;n lo
	 * hace en una sesi&oacute;n HTTP.
	 * 
	 * @param request
	 *            Objecto de la solicitud.
	 * @param response
	 *            Objecto de la respuesta, si es <code>null</code> no se
	 *            almacena la cookie.
	 * @param usuario
	 *            Nombre del usuario.
	 */
	public static void guardarUsuario(HttpServletRequest request,
			HttpServletResponse response, String usuario) {
		try {
			if (null != response) {
				// Skipped when response is null, as doFilter passes it; the session attribute is
				// still written.
				saveCookie(usuario, request, response);
			}
			request.getSession().setAttribute(USUARIO_KEY, usuario);
		} catch (GeneralSecurityException e) {
			// Throwables.propagate wraps the checked exception in a RuntimeException, so callers
			// need no throws clause.
			throw Throwables.propagate(e);
		}
	}

	/**
	 * Se encarga de terminar con la sesi&oacute;n actual del usuario. Tambi&eacute;n
	 * borra la cookie.
	 * 
	 * @param request
	 * @param response
	 */
	public static void cerrarSesion(HttpServletRequest request,
			HttpServletResponse response) {
		// Passing false returns null rather than creating a session when none exists.
		HttpSession session = request.getSession(false);
		if (null != session) {
			session.invalidate();
		}
		deleteCookie(response);
	}

	/**
	 * Para combatir ataques X-Frame (clickjacking), entre otros, este metodo
	 * define cabeceras HTTP de seguridad.
	 * 
	 * @param response
	 *            Objeto de la respuesta.
	 */
	public static void securityHttpHeader(HttpServletResponse response) {
		response.setHeader("X-Frame-Options", "sameorigin");
		response.setHeader("X-XSS-Protection", "1; mode=block");
		// All three headers are replaced, not appended, on every call.
		response.setHeader("X-Content-Type-Options", "nosniff");
	}
}
