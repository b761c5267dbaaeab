/*
 * Part of the app-server stand-in (see AppServer): exhibitors, sponsors, floor maps and
 * resources. Its seed (appserver-seed-expo.json) adds to each event's data the home tiles of
 * those screens (Menu), the exhibitor and sponsor action icons and section labels (AppSettings),
 * the meeting setting, the website disclaimer (AppContent) and the users' resource bookmarks,
 * served by the event data download; and each event's resources, resource categories and
 * mappings to exhibitors and sponsors ("ExpoResources"). Routes: the resource sync (by the last
 * modified date the app stored, or the whole set on a refresh, with the ids of resources removed
 * since), the user's bookmarks, and the resource files.
 */
package appserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static appserver.AppServer.value;

class ExpoApi {

	static void register(AppServer server) {
		try {
			AppServer.mergeArea(server.data(), "Expo");
			routes(server);
		} catch (Exception e) {
			throw new IllegalStateException("expo seed unreadable", e);
		}
	}

	private static void routes(AppServer server) throws Exception {

		// the event's resources, categories (Taxonomy) and mappings changed since lastModifiedDate;
		// with isEventRefresh all of them, inside ResourceMaster
		server.route("/api/ResourceData/ResourceDataByEventID", request -> {
			JSONObject resources = resources(server, value(request.body, "eventID"));
			boolean refresh = value(request.body, "isEventRefresh").equalsIgnoreCase("true");
			String since = refresh ? "" : value(request.body, "lastModifiedDate");
			String newest = since;
			JSONArray data = new JSONArray();
			StringBuilder deleted = new StringBuilder();
			for (JSONObject row : rows(resources, "Resources")) {
				String modified = row.optString("LastModifiedDate");
				if (modified.compareTo(since) <= 0) {
					continue;
				}
				newest = modified.compareTo(newest) > 0 ? modified : newest;
				if (row.optString("IsDeleted").equalsIgnoreCase("true")) {
					if (!since.isEmpty()) {
						deleted.append(row.optString("ID")).append(',');
					}
				} else {
					data.put(clean(row));
				}
			}
			JSONArray taxonomy = new JSONArray();
			for (JSONObject row : rows(resources, "Categories")) {
				newest = row.optString("LastModifiedDate").compareTo(newest) > 0 ? row.optString("LastModifiedDate") : newest;
				if (!row.optString("IsDeleted").equalsIgnoreCase("true")) {
					taxonomy.put(clean(row));
				}
			}
			JSONArray mappings = new JSONArray();
			for (JSONObject row : rows(resources, "Mappings")) {
				String modified = row.optString("LastModifiedDate");
				newest = modified.compareTo(newest) > 0 ? modified : newest;
				if (modified.compareTo(since) > 0 && !row.optString("IsDeleted").equalsIgnoreCase("true")) {
					mappings.put(clean(row).put("EventID", resources.getString("EventID")));
				}
			}
			JSONObject reply = new JSONObject().put("DataType", "Resource").put("LastModifiedDate", newest)
					.put("Deleted", deleted.toString()).put("ResourceMapping", new JSONObject().put("Data", mappings));
			if (refresh) {
				reply.put("ResourceMaster", new JSONObject().put("Data", data).put("Taxonomy", taxonomy));
			} else {
				reply.put("Data", data).put("Taxonomy", taxonomy);
			}
			return reply;
		});

		// the user's bookmarks in the event: type "1" all entities, else that entity type
		server.route("/api/Bookmark/GetBookmarks", request -> {
			JSONObject event = server.eventIn("EventContent", value(request.body, "eventID"));
			String userId = value(request.body, "userID");
			String type = value(request.body, "type");
			JSONArray bookmarks = new JSONArray();
			JSONArray all = event.getJSONObject("Tables").optJSONArray("Bookmark");
			for (int i = 0; all != null && i < all.length(); i++) {
				JSONObject row = all.getJSONObject(i);
				if (row.optString("UserID").equals(userId) && !row.optString("IsDeleted").equalsIgnoreCase("true")
						&& (type.isEmpty() || type.equals("1") || row.optString("EntityType").equals(type))) {
					bookmarks.put(new JSONObject().put("EntityType", row.optString("EntityType")).put("InstanceID", row.optString("InstanceID")));
				}
			}
			return new JSONObject().put("Bookmarks", bookmarks);
		});

		// the resource files (relative ones live on the CMS host, which maps onto this server)
		JSONArray all = server.data().getJSONArray("ExpoResources");
		for (int e = 0; e < all.length(); e++) {
			for (JSONObject row : rows(all.getJSONObject(e), "Resources")) {
				String url = row.optString("ResourceURL");
				int files = url.indexOf("files/");
				if (files < 0) {
					continue;
				}
				final String name = row.optString("Name");
				final String path = "/" + url.substring(files);
				server.route(path, request -> file(path, name));
			}
		}
	}

	/** A small file of the kind the name ends with: a one-page PDF that names the resource, or plain bytes. */
	private static byte[] file(String path, String name) {
		if (path.endsWith(".pdf")) {
			return ("%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n2 0 obj <</Type /Pages /Kids [3 0 R] /Count 1>> endobj\n"
					+ "3 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 300 100] /Contents 4 0 R>> endobj\n"
					+ "4 0 obj <</Length 40>> stream\nBT /F1 12 Tf 10 50 Td (" + name.replace("(", "").replace(")", "") + ") Tj ET\nendstream endobj\n"
					+ "trailer <</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.UTF_8);
		}
		return ("resource " + name).getBytes(StandardCharsets.UTF_8);
	}

	/** The seed's resources of the event; an unknown event is an error. */
	private static JSONObject resources(AppServer server, String eventId) {
		return server.eventIn("ExpoResources", eventId);
	}

	private static List<JSONObject> rows(JSONObject owner, String name) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = owner.optJSONArray(name);
		for (int i = 0; all != null && i < all.length(); i++) {
			out.add(all.getJSONObject(i));
		}
		return out;
	}

	/** The row as sent, without the stand-in's bookkeeping. */
	private static JSONObject clean(JSONObject row) throws Exception {
		JSONObject out = new JSONObject(row.toString());
		out.remove("IsDeleted");
		return out;
	}
}
