/*
 * Stand-in for the maker's catalog server (app-list.example, catalog.example), which is not
 * reachable from here. It answers HTTPS on port 443 of 127.0.0.1, where the test hosts file sends
 * both names, with the certificate from the key store named by the system property
 * test.https.keystore (PKCS12, password "changeit"). It serves the files below stubs/catalog/files
 * (the per-language app lists sdapps/list/Studio_<lang>0.json and the placeholder images they
 * name), answers 404 for a missing file, and logs each wallpaper report
 * (GET /sdapps/report?wallpaper=<package>).
 */
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CatalogServer {

	private static final char[] PASSWORD = "changeit".toCharArray();

	private final HttpsServer server;
	private final Path root;
	private final List<String> reports = new CopyOnWriteArrayList<String>();
	private final List<String> requests = new CopyOnWriteArrayList<String>();

	private CatalogServer(HttpsServer server, Path root) {
		this.server = server;
		this.root = root;
	}

	public static CatalogServer start() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("test.https.keystore"))) {
			keyStore.load(in, PASSWORD);
		}
		// The JDK's own TLS, not the Conscrypt provider Robolectric puts first
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(keyStore, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		// SunJSSE reads its named curves once per JVM from the first "EC" provider. Under Robolectric
		// that is Conscrypt, which cannot describe all of them, so they are read with it set aside.
		Provider conscrypt = Security.getProvider("Conscrypt");
		if (conscrypt != null)
			Security.removeProvider("Conscrypt");
		try {
			ssl.createSSLEngine();
		} finally {
			if (conscrypt != null)
				Security.insertProviderAt(conscrypt, 1);
		}
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		CatalogServer catalog = new CatalogServer(https, Paths.get(System.getProperty("user.dir"), "stubs", "catalog", "files"));
		https.createContext("/", catalog::handle);
		https.start();
		return catalog;
	}

	public void stop() {
		server.stop(0);
	}

	/** The package names received as wallpaper reports, in order. */
	public List<String> reports() {
		return new ArrayList<String>(reports);
	}

	/** The paths of all requests received, in order. */
	public List<String> requests() {
		return new ArrayList<String>(requests);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(path);
		int status = 200;
		String type = "application/json";
		byte[] body;
		if (path.equals("/sdapps/report")) {
			String query = exchange.getRequestURI().getRawQuery();
			String wallpaper = (query != null && query.startsWith("wallpaper="))
					? URLDecoder.decode(query.substring("wallpaper=".length()), StandardCharsets.UTF_8) : "";
			reports.add(wallpaper);
			System.out.println("catalog: wallpaper report " + wallpaper);
			body = "{}".getBytes(StandardCharsets.UTF_8);
		} else {
			Path file = root.resolve(path.substring(1)).normalize();
			if (file.startsWith(root) && Files.isRegularFile(file)) {
				body = Files.readAllBytes(file);
				if (path.endsWith(".png"))
					type = "image/png";
			} else {
				status = 404;
				type = "text/plain";
				body = "Not Found".getBytes(StandardCharsets.UTF_8);
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
