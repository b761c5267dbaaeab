/*
 * Part of the app-server stand-in (see AppServer): the attendee directory. Its seed
 * (appserver-seed-attendee.json) adds to each event's data the attendee groups, the users'
 * matches, the bookmark option and CSV setting, the users' bookmarks and their app privileges
 * (UserPrivilege: profile view, message reply), served by the event
 * data download (AttendeeDataServices joins EventDataServices). Routes: the attendee search,
 * the bookmark toggle (kept in the event's Bookmark rows), the CSV file of an event's
 * attendees, and the paged group and match lists.
 */
package appserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AttendeeApi {

	static void register(AppServer server) {
		try {
			mergeSeed(server.data());
			routes(server);
		} catch (Exception e) {
			throw new IllegalStateException("attendee seed unreadable", e);
		}
	}

	private static void routes(AppServer server) throws Exception {

		// attendees of the event whose name, company or designation holds the text
		server.route("/api/E2MEventData/AttendeeSearch", request -> {
			JSONObject event = event(server, request);
			String text = value(request.body, "searchText").trim().toLowerCase();
			JSONArray data = new JSONArray();
			for (JSONObject row : rows(event, "Attendee")) {
				String words = (row.optString("FirstName") + " " + row.optString("LastName") + " " + row.optString("LastName") + " "
						+ row.optString("FirstName") + " " + row.optString("Company") + " " + row.optString("Designation")).toLowerCase();
				if (!text.isEmpty() && words.contains(text)) {
					data.put(clean(row, event));
				}
			}
			return new JSONObject().put("Attendees", new JSONObject().put("DataType", "Attendee").put("Deleted", "")
					.put("RevisionNo", "0").put("Data", data));
		});

		// adds the user's bookmark of the item, or removes it when it is there (1 added, 2 removed)
		server.route("/api/Bookmark/BookmarkNew", request -> {
			JSONObject event = event(server, request);
			String userId = value(request.body, "userID");
			String instanceId = value(request.body, "instanceID");
			String entityType = value(request.body, "entityType");
			if (userId.isEmpty() || instanceId.isEmpty()) {
				return bookmarkReply(request, "0", "The bookmark needs a user and an item.");
			}
			JSONArray bookmarks = table(event, "Bookmark");
			long rev = nextRevision(event);
			for (int i = 0; i < bookmarks.length(); i++) {
				JSONObject row = bookmarks.getJSONObject(i);
				if (row.optString("UserID").equals(userId) && row.optString("InstanceID").equals(instanceId)
						&& row.optString("EntityType").equals(entityType)) {
					boolean removed = !row.optString("IsDeleted").equalsIgnoreCase("true");
					row.put("IsDeleted", removed ? "true" : "false").put("Rev", rev);
					return removed ? bookmarkReply(request, "2", "Bookmark removed.") : bookmarkReply(request, "1", "Bookmark added.");
				}
			}
			bookmarks.put(new JSONObject().put("UserID", userId).put("InstanceID", instanceId).put("EntityType", entityType).put("Rev", rev));
			return bookmarkReply(request, "1", "Bookmark added.");
		});

		// one page of the event's groups, in display order
		server.route("/api/E2MEventData/AttendeeGroupsByEventID", request -> {
			JSONObject event = event(server, request);
			List<JSONObject> groups = rows(event, "GroupAttendee");
			groups.sort((a, b) -> Integer.compare(a.optInt("DisplayOrder"), b.optInt("DisplayOrder")));
			return new JSONObject().put("AttendeeGroups", page(request, event, groups, "GroupAttendee", "Groups"));
		});

		// one page of the user's matches, best first
		server.route("/api/E2MEventData/AttendeeDataByMatching", request -> {
			JSONObject event = event(server, request);
			String userId = value(request.body, "userID");
			List<JSONObject> matches = new ArrayList<JSONObject>();
			for (JSONObject row : rows(event, "MatchingAttendees")) {
				if (row.optString("UserID").equals(userId)) {
					matches.add(row);
				}
			}
			matches.sort((a, b) -> Double.compare(b.optDouble("Percentage", 0), a.optDouble("Percentage", 0)));
			return new JSONObject().put("AttendeeMatches", page(request, event, matches, "MatchingAttendees", "Matches"));
		});

		// the option icons the seed names (${server}/files/icons/...): an SVG tile each
		for (String name : new String[]{"bookmark_off", "bookmark_on"}) {
			final String color = name.endsWith("on") ? "#FB8C00" : "#90A4AE";
			server.route("/files/icons/" + name + ".svg", request -> "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"48\" height=\"48\""
					+ " viewBox=\"0 0 48 48\"><path d=\"M12 6h24v36l-12-9-12 9z\" fill=\"" + color + "\"/></svg>");
		}

		// the attendee list of each event as a CSV file (the app's file host maps onto this server)
		JSONArray events = server.data().getJSONArray("EventContent");
		for (int i = 0; i < events.length(); i++) {
			final JSONObject event = events.getJSONObject(i);
			server.route("/special/file/csv/attendee/" + event.getString("EventID"), request -> {
				StringBuilder csv = new StringBuilder("FirstName,LastName,Designation,Company,Email,City,Country\n");
				for (JSONObject row : rows(event, "Attendee")) {
					String[] fields = {"FirstName", "LastName", "Designation", "Company", "Email", "City", "Country"};
					for (int f = 0; f < fields.length; f++) {
						csv.append(f == 0 ? "" : ",").append('"').append(row.optString(fields[f]).replace("\"", "\"\"")).append('"');
					}
					csv.append('\n');
				}
				return csv.toString();
			});
		}
	}

	/** Adds the seed's attendee tables to the events, and its services and keys to the download's. */
	private static void mergeSeed(JSONObject data) throws Exception {
		JSONArray content = data.optJSONArray("AttendeeContent");
		for (int i = 0; content != null && i < content.length(); i++) {
			JSONObject extra = content.getJSONObject(i);
			JSONObject event = null;
			JSONArray events = data.getJSONArray("EventContent");
			for (int e = 0; e < events.length(); e++) {
				if (events.getJSONObject(e).optString("EventID").equals(extra.getString("EventID"))) {
					event = events.getJSONObject(e);
				}
			}
			if (event == null) {
				continue;
			}
			JSONObject tables = extra.getJSONObject("Tables");
			for (Iterator<String> names = tables.keys(); names.hasNext(); ) {
				String name = names.next();
				JSONArray rows = tables.getJSONArray(name);
				for (int r = 0; r < rows.length(); r++) {
					table(event, name).put(rows.get(r));
				}
			}
		}
		JSONObject services = data.optJSONObject("AttendeeDataServices");
		for (Iterator<String> names = services == null ? new ArrayList<String>().iterator() : services.keys(); names.hasNext(); ) {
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
		JSONObject keys = data.optJSONObject("AttendeeDataKeys");
		for (Iterator<String> names = keys == null ? new ArrayList<String>().iterator() : keys.keys(); names.hasNext(); ) {
			String name = names.next();
			data.getJSONObject("EventDataKeys").put(name, keys.getString(name));
		}
	}

	private static JSONObject bookmarkReply(AppServer.Request request, String status, String message) throws Exception {
		return new JSONObject().put("BookmarkData", new JSONObject().put("StatusCode", request.enc(status)).put("Message", request.enc(message)));
	}

	/** A page of rows (pageindex, 100 a page) with the list's paging, the rows as a table part named part. */
	private static JSONObject page(AppServer.Request request, JSONObject event, List<JSONObject> rows, String table, String part) throws Exception {
		int pageSize = 100;
		String index = value(request.body, "pageindex");
		int page = index.isEmpty() ? 0 : (int) Double.parseDouble(index);
		int totalPage = Math.max(1, (rows.size() + pageSize - 1) / pageSize);
		JSONArray data = new JSONArray();
		for (int i = page * pageSize; i < Math.min(rows.size(), (page + 1) * pageSize); i++) {
			data.put(clean(rows.get(i), event));
		}
		return new JSONObject().put("RecordCount", String.valueOf(rows.size())).put("TotalPage", String.valueOf(totalPage))
				.put("CurrentPage", String.valueOf(page)).put("NextPage", String.valueOf(page + 1 < totalPage ? page + 1 : 0))
				.put("PageSize", String.valueOf(pageSize)).put("RevisionNo", String.valueOf(nextRevision(event) - 1)).put("SortType", "1")
				.put(part, new JSONObject().put("DataType", table).put("Deleted", "").put("Data", data));
	}

	/** The event's table (made when absent). */
	private static JSONArray table(JSONObject event, String name) throws Exception {
		JSONObject tables = event.getJSONObject("Tables");
		if (!tables.has(name)) {
			tables.put(name, new JSONArray());
		}
		return tables.getJSONArray(name);
	}

	/** The table's rows that are not deleted. */
	private static List<JSONObject> rows(JSONObject event, String name) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = table(event, name);
		for (int i = 0; i < all.length(); i++) {
			if (!all.getJSONObject(i).optString("IsDeleted").equalsIgnoreCase("true")) {
				out.add(all.getJSONObject(i));
			}
		}
		return out;
	}

	/** One more than the newest revision of the event's rows (a change made now is sent to every later sync). */
	private static long nextRevision(JSONObject event) throws Exception {
		long newest = 0;
		JSONObject tables = event.getJSONObject("Tables");
		for (Iterator<String> names = tables.keys(); names.hasNext(); ) {
			JSONArray rows = tables.optJSONArray(names.next());
			for (int i = 0; rows != null && i < rows.length(); i++) {
				newest = Math.max(newest, rows.getJSONObject(i).optLong("Rev", 1));
			}
		}
		return newest + 1;
	}

	/** The row as sent: with its event, without the stand-in's bookkeeping. */
	private static JSONObject clean(JSONObject row, JSONObject event) throws Exception {
		JSONObject out = new JSONObject(row.toString());
		out.remove("Rev");
		out.remove("IsDeleted");
		if (!out.has("EventID")) {
			out.put("EventID", event.getString("EventID"));
		}
		return out;
	}

	/** The seed event of the request ("eventID", text or number); an unknown one is an error. */
	private static JSONObject event(AppServer server, AppServer.Request request) throws Exception {
		String eventId = value(request.body, "eventID");
		if (eventId.isEmpty()) {
			eventId = request.header("EventID");
		}
		JSONObject event = server.find("EventContent", "EventID", eventId);
		if (event == null) {
			throw new IllegalArgumentException("no such event: " + eventId);
		}
		return event;
	}

	/** A body value by name, ignoring case; "" when absent. */
	private static String value(JSONObject body, String name) {
		for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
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
}
