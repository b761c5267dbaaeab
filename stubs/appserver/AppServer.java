/*
 * Stand-in for the app's web server (it can't be had here): a small HTTP server on a loopback
 * port (JDK com.sun.net.httpserver). It answers each call of the app from its seed data
 * (stubs/data/appserver-seed.json, loaded from the class path), by the request's values, keeps
 * what is posted, and encrypts reply values where the app's parsers decrypt them, with the key
 * that the request's "Key" header carries.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import ws.e2m.main.networkhandler.EncryptionDecryption;

public class AppServer {

	/** Answers one call: a JSONObject, a JSONArray, a String or bytes (sent as they are). */
	public interface Route {
		Object handle(Request request) throws Exception;
	}

	/** One call: its path, JSON body, headers, and the key its reply values are encrypted with. */
	public static class Request {
		public final String path;
		public final JSONObject body;
		public final Map<String, String> headers = new HashMap<String, String>();
		public String key = "";

		Request(String path, JSONObject body) {
			this.path = path;
			this.body = body;
		}

		public String header(String name) {
			String value = headers.get(name.toLowerCase());
			return value == null ? "" : value;
		}

		/** A value encrypted with the request's key, as the parsers decrypt it. */
		public String enc(Object value) {
			return EncryptionDecryption.encryptString(String.valueOf(value), key);
		}
	}

	private final HttpServer server;
	private final JSONObject data;
	private final Map<String, Route> routes = new HashMap<String, Route>();

	private AppServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		data = loadSeed(baseUrl());
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::serve);
		LoginApi.register(this);
		EventDataApi.register(this);
		EntityDataApi.register(this);
		MessageApi.register(this);
		AttendeeApi.register(this);
		LiveApi.register(this);
		ExpoApi.register(this);
		// -- routes end --
	}

	/** Starts a server on the loopback port (0 takes a free one). */
	public static AppServer start(int port) throws IOException {
		AppServer appServer = new AppServer(port);
		appServer.server.start();
		return appServer;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
	}

	/** The live data: what a test changes here, the next call answers with. */
	public JSONObject data() {
		return data;
	}

	public void route(String path, Route route) {
		routes.put(path.toLowerCase(), route);
	}

	/** The seed files; their top-level keys make one data object. */
	private static final String[] SEED_FILES = {"appserver-seed.json",
			"appserver-seed-login.json",
			"appserver-seed-event.json",
			"appserver-seed-entity.json",
			"appserver-seed-message.json",
			"appserver-seed-attendee.json",
			"appserver-seed-live.json",
			"appserver-seed-expo.json",
			// -- seed files end --
	};

	/** The seed data, with its addresses of this server (${server}) made real. */
	private static JSONObject loadSeed(String baseUrl) throws IOException {
		JSONObject data = new JSONObject();
		for (String file : SEED_FILES) {
			try (InputStream in = AppServer.class.getResourceAsStream("/data/" + file)) {
				JSONObject part = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8).replace("${server}", baseUrl));
				for (java.util.Iterator<String> keys = part.keys(); keys.hasNext(); ) {
					String key = keys.next();
					data.put(key, part.get(key));
				}
			} catch (Exception e) {
				throw new IOException("seed data unreadable: " + file, e);
			}
		}
		return data;
	}

	private void serve(HttpExchange exchange) throws IOException {
		int status = 200;
		byte[] reply;
		try {
			String path = exchange.getRequestURI().getPath();
			String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
			Request request = new Request(path, text.startsWith("{") ? new JSONObject(text) : new JSONObject());
			for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
				request.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
			}
			request.key = EncryptionDecryption.decryptString(request.header("Key"), "default");
			Route route = routes.get(path.toLowerCase());
			if (route == null) {
				status = 404;
				reply = ("{\"Message\":\"No such call: " + path + "\"}").getBytes(StandardCharsets.UTF_8);
			} else {
				Object result;
				synchronized (data) {
					result = route.handle(request);
				}
				reply = result instanceof byte[] ? (byte[]) result : String.valueOf(result).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			reply = JSONObject.quote(String.valueOf(e)).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, reply.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(reply);
		}
	}

	// helpers for the routes

	/** The items of data's array `name` whose field `field` equals value (as text). */
	public JSONArray where(String name, String field, Object value) {
		JSONArray out = new JSONArray();
		JSONArray all = data.optJSONArray(name);
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject item = all.optJSONObject(i);
			if (item != null && item.optString(field).equalsIgnoreCase(String.valueOf(value))) {
				out.put(item);
			}
		}
		return out;
	}

	/** The first item of data's array `name` whose field equals value, or null. */
	public JSONObject find(String name, String field, Object value) {
		JSONArray found = where(name, field, value);
		return found.length() == 0 ? null : found.optJSONObject(0);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bos.write(buffer, 0, n);
		}
		return bos.toByteArray();
	}
}
