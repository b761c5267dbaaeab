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
import java.util.List;

import static appserver.AppServer.clean;
import static appserver.AppServer.eventId;
import static appserver.AppServer.nextRevision;
import static appserver.AppServer.part;
import static appserver.AppServer.paging;
import static appserver.AppServer.value;

class AttendeeApi {

	static void register(AppServer server) {
		try {
			AppServer.mergeArea(server.data(), "Attendee");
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
			return new JSONObject().put("Attendees", part("Attendee", "", data).put("RevisionNo", "0"));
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
			long rev = nextRevision(event.getJSONObject("Tables"));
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

	private static JSONObject bookmarkReply(AppServer.Request request, String status, String message) throws Exception {
		return new JSONObject().put("BookmarkData", new JSONObject().put("StatusCode", request.enc(status)).put("Message", request.enc(message)));
	}

	/** A page of rows (pageindex, 100 a page) with the list's paging, the rows as a table part named part. */
	private static JSONObject page(AppServer.Request request, JSONObject event, List<JSONObject> rows, String table, String part) throws Exception {
		List<JSONObject> sent = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			sent.add(clean(row, event));
		}
		JSONArray data = new JSONArray();
		return paging(request, sent, 100, data).put("RevisionNo", String.valueOf(nextRevision(event.getJSONObject("Tables")) - 1)).put("SortType", "1")
				.put(part, part(table, "", data));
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

	/** The seed event of the request ("eventID", text or number); an unknown one is an error. */
	private static JSONObject event(AppServer server, AppServer.Request request) {
		return server.eventIn("EventContent", eventId(request));
	}
}
