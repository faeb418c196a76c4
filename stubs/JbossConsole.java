// Stand-in for the JBoss AS 7 HTTP management API, as far as JbossAS7HttpClient uses it:
// GET /management/subsystem/datasources?recursive answers with the data-source and jdbc-driver
// definitions read from a file (lines starting with # left out), behind HTTP Basic authentication.
// Listens on loopback only.
// Start: java stubs/JbossConsole.java PORT USER PASSWORD FILE
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.stream.Collectors;

public class JbossConsole {

	public static void main(String[] args) throws Exception {
		String user = args[1];
		String password = args[2];
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/management/subsystem/datasources", exchange -> {
			byte[] body = new byte[0];
			int status = 404;
			// Other methods get an empty 404, unlike JBoss AS 7, which also takes POSTed
			// operations.
			if ("GET".equals(exchange.getRequestMethod()) && "recursive".equals(exchange.getRequestURI().getQuery())) {
				body = Files.readAllLines(Paths.get(args[3])).stream().filter(l -> !l.startsWith("#"))
						.collect(Collectors.joining("\n")).getBytes(StandardCharsets.UTF_8);
				status = 200;
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			}
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}).setAuthenticator(new BasicAuthenticator("ManagementRealm") {
			@Override
			public boolean checkCredentials(String u, String p) {
				// JBoss AS 7 checks management users by Digest, not Basic as here.
				return user.equals(u) && password.equals(p);
			}
		});
		server.start();
	}
}
