/*
 * Stand-in for the site's API (MAIN_URL_WS), which can't be had here: HTTPS on a free port of
 * 127.0.0.1 with the self-signed localhost key that the build makes (system property
 * stub.keystore, password changeit). It serves a data folder:
 *   request_type=getConfiguration           -> {"configuration": config.json}
 *   request_type=getItems&section=S&limit=L&offset=O
 *                                          -> {"items": S.json with its "item" array cut to O .. O+L-1}
 *   any other path                          -> that file of the folder, or 404.
 * "{base}" in a served JSON file becomes this server's address, so the data can name its own
 * images and pages. Every request is kept in requests. Each connection carries one request: the
 * JDK's HTTPS server at times misses a request sent on a kept-alive connection, which then waits
 * for the server's idle timeout (30 s or more).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiServer implements HttpHandler {

	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final File data;
	private final HttpsServer server;

	public ApiServer(File data) throws Exception {
		this.data = data;
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/tls/server.p12"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this);
		server.start();
	}

	public String base() {
		return "https://localhost:" + server.getAddress().getPort() + "/";
	}

	/**
	 * The address for MAIN_URL_WS (system property lanmenex.api).
	 */
	public String url() {
		return base() + "api.php?";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(exchange.getRequestURI().toString());
		exchange.getResponseHeaders().set("Connection", "close");
		byte[] body;
		String type = "application/json";
		try {
			if (path.equals("/api.php")) {
				Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
				if ("getConfiguration".equals(query.get("request_type"))) {
					body = new JSONObject().put("configuration", json("config.json")).toString().getBytes(StandardCharsets.UTF_8);
				} else if ("getItems".equals(query.get("request_type"))) {
					body = items(query).toString().getBytes(StandardCharsets.UTF_8);
				} else {
					body = null;
				}
			} else {
				File file = new File(data, path.substring(1));
				body = file.isFile() && file.getCanonicalPath().startsWith(data.getCanonicalPath())
						? Files.readAllBytes(file.toPath()) : null;
				type = path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html" : "application/octet-stream";
			}
		} catch (Exception e) {
			body = null;
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private JSONObject items(Map<String, String> query) throws Exception {
		JSONObject section = json(query.get("section") + ".json");
		JSONArray all = section.getJSONArray("item");
		int offset = Integer.parseInt(query.get("offset"));
		int limit = Integer.parseInt(query.get("limit"));
		JSONArray page = new JSONArray();
		for (int i = offset; i < Math.min(all.length(), offset + limit); i++) {
			page.put(all.get(i));
		}
		section.put("item", page);
		return new JSONObject().put("items", section);
	}

	private JSONObject json(String name) throws Exception {
		String text = new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
		return new JSONObject(text.replace("{base}", base()));
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}
}
