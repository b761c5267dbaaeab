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

	/** The item of data's array `name` (one per event) with the EventID; an unknown one is an error. */
	public JSONObject eventIn(String name, String eventId) {
		JSONObject event = find(name, "EventID", eventId);
		if (event == null) {
			throw new IllegalArgumentException("no such event: " + eventId);
		}
		return event;
	}

	/** The request's event id: "eventID" of the body, else the EventID header. */
	static String eventId(Request request) {
		String eventId = value(request.body, "eventID");
		return eventId.isEmpty() ? request.header("EventID") : eventId;
	}

	/** A body value by name, ignoring case; whole numbers without ".0"; "" when absent. */
	static String value(JSONObject body, String name) {
		for (java.util.Iterator<String> keys = body.keys(); keys.hasNext(); ) {
			String key = keys.next();
			if (key.equalsIgnoreCase(name)) {
				Object value = body.opt(key);
				if (value instanceof Number && ((Number) value).doubleValue() == Math.rint(((Number) value).doubleValue())) {
					return String.valueOf(((Number) value).longValue());
				}
				return value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
			}
		}
		return "";
	}

	/** The request's revision ("revisionNo"/"RevisionNo", text or number); 0 when none. */
	static long revision(Request request) {
		String value = value(request.body, "revisionNo");
		try {
			return value.isEmpty() ? 0 : (long) Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * One more than the newest revision ("Rev") of the rows in the arrays of tables (an event's
	 * "Tables", or a seed entry that holds its tables as arrays): a change made now is sent to
	 * every later sync.
	 */
	static long nextRevision(JSONObject tables) {
		long newest = 0;
		for (java.util.Iterator<String> names = tables.keys(); names.hasNext(); ) {
			JSONArray rows = tables.optJSONArray(names.next());
			for (int i = 0; rows != null && i < rows.length(); i++) {
				JSONObject row = rows.optJSONObject(i);
				if (row != null) {
					newest = Math.max(newest, row.optLong("Rev", 1));
				}
			}
		}
		return newest + 1;
	}

	/** The row as sent: with its event, without the stand-in's bookkeeping. */
	static JSONObject clean(JSONObject row, JSONObject event) throws Exception {
		JSONObject out = new JSONObject(row.toString());
		out.remove("Rev");
		out.remove("IsDeleted");
		if (!out.has("EventID")) {
			out.put("EventID", event.getString("EventID"));
		}
		return out;
	}

	/** A table part as the app's parsers read it: {"DataType", "Deleted": "id,id,", "Data": [rows]}. */
	static JSONObject part(String table, String deleted, JSONArray data) throws Exception {
		return new JSONObject().put("DataType", table).put("Deleted", deleted).put("Data", data);
	}

	/**
	 * The table part of an event's seed rows with their revision: the rows changed since the
	 * revision that `wanted` takes (null: all), "RevisionNo" the newest revision sent (or the
	 * request's). A removed row ("IsDeleted") sends its id (field key) to a caller that has it:
	 * one with a revision, or one that asked for rows by id (idsAsked).
	 */
	static JSONObject tablePart(JSONObject event, JSONArray rows, String table, String key, long revision,
			java.util.function.Predicate<JSONObject> wanted, boolean idsAsked) throws Exception {
		JSONArray data = new JSONArray();
		StringBuilder deleted = new StringBuilder();
		long newest = revision;
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			long rev = row.optLong("Rev", 1);
			if (rev <= revision || (wanted != null && !wanted.test(row))) {
				continue;
			}
			newest = Math.max(newest, rev);
			if (row.optString("IsDeleted").equalsIgnoreCase("true")) {
				if (revision > 0 || idsAsked) {
					deleted.append(row.optString(key)).append(',');
				}
			} else {
				data.put(clean(row, event));
			}
		}
		return part(table, deleted.toString(), data).put("RevisionNo", String.valueOf(newest));
	}

	/**
	 * The paging of a paged list reply for the request's "pageindex", pageSize rows a page:
	 * {"RecordCount", "TotalPage", "CurrentPage", "NextPage" (after the last page the next call
	 * starts again at page 0), "PageSize"}; the page's rows are put in pageRows.
	 */
	static JSONObject paging(Request request, java.util.List<JSONObject> rows, int pageSize, JSONArray pageRows) throws Exception {
		String index = value(request.body, "pageindex");
		int page = index.isEmpty() ? 0 : (int) Double.parseDouble(index);
		int totalPage = Math.max(1, (rows.size() + pageSize - 1) / pageSize);
		for (int i = page * pageSize; i < Math.min(rows.size(), (page + 1) * pageSize); i++) {
			pageRows.put(rows.get(i));
		}
		return new JSONObject().put("RecordCount", String.valueOf(rows.size())).put("TotalPage", String.valueOf(totalPage))
				.put("CurrentPage", String.valueOf(page)).put("NextPage", String.valueOf(page + 1 < totalPage ? page + 1 : 0))
				.put("PageSize", String.valueOf(pageSize));
	}

	/**
	 * Adds an area's seed to the event data download: the tables of its "<area>Content" (one
	 * entry per event) to that event's tables, the tables of its "<area>DataServices" to those of
	 * EventDataServices, and its "<area>DataKeys" to EventDataKeys.
	 */
	static void mergeArea(JSONObject data, String area) throws Exception {
		JSONArray content = data.optJSONArray(area + "Content");
		for (int i = 0; content != null && i < content.length(); i++) {
			JSONObject extra = content.getJSONObject(i);
			JSONArray events = data.getJSONArray("EventContent");
			for (int e = 0; e < events.length(); e++) {
				JSONObject event = events.getJSONObject(e);
				if (!event.optString("EventID").equals(extra.getString("EventID"))) {
					continue;
				}
				JSONObject tables = extra.getJSONObject("Tables");
				for (java.util.Iterator<String> names = tables.keys(); names.hasNext(); ) {
					String name = names.next();
					if (!event.getJSONObject("Tables").has(name)) {
						event.getJSONObject("Tables").put(name, new JSONArray());
					}
					JSONArray rows = tables.getJSONArray(name);
					for (int r = 0; r < rows.length(); r++) {
						event.getJSONObject("Tables").getJSONArray(name).put(rows.get(r));
					}
				}
			}
		}
		JSONObject services = data.optJSONObject(area + "DataServices");
		for (java.util.Iterator<String> names = services == null ? new JSONObject().keys() : services.keys(); names.hasNext(); ) {
			String service = names.next();
			JSONObject all = data.getJSONObject("EventDataServices");
			if (!all.has(service)) {
				all.put(service, new JSONArray());
			}
			JSONArray tables = services.getJSONArray(service);
			for (int t = 0; t < tables.length(); t++) {
				if (!all.getJSONArray(service).toString().contains("\"" + tables.getString(t) + "\"")) {
					all.getJSONArray(service).put(tables.getString(t));
				}
			}
		}
		JSONObject keys = data.optJSONObject(area + "DataKeys");
		for (java.util.Iterator<String> names = keys == null ? new JSONObject().keys() : keys.keys(); names.hasNext(); ) {
			String name = names.next();
			data.getJSONObject("EventDataKeys").put(name, keys.getString(name));
		}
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
