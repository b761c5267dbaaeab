/*
 * Part of the app-server stand-in (see AppServer): the event data download
 * (GenericDataDownloadTask): home menu template, recognition settings and badges, the generic
 * InitialData/IncrementalData replies, attendees, countries, the tutorial, and the image files the
 * data points at. Answered from appserver-seed-event.json by event, user, ids and revision: each
 * seed row has a revision ("Rev"); a call with a stored revision gets only the rows changed since
 * it, and the ids of rows removed since it ("IsDeleted": "true").
 */
package appserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

import static appserver.AppServer.clean;
import static appserver.AppServer.eventId;
import static appserver.AppServer.paging;
import static appserver.AppServer.revision;
import static appserver.AppServer.value;

class EventDataApi {

	static void register(AppServer server) {
		server.route("/E2MService.svc/InitialData2", request -> eventData(server, request, "InitialData2"));
		server.route("/E2MService.svc/IncrementalData2", request -> eventData(server, request, "InitialData2"));
		server.route("/E2MService.svc/InitialData3", request -> eventData(server, request, "InitialData3"));
		server.route("/E2MService.svc/IncrementalData3", request -> eventData(server, request, "InitialData3"));
		server.route("/api/E2MEventData/InitialData5", request -> eventData(server, request, "InitialData5"));
		server.route("/api/E2MEventData/InitialData5U", request -> eventData(server, request, "InitialData5U"));

		server.route("/E2MService.svc/GetCustomHomeMenu", request -> {
			JSONObject template = new JSONObject(event(server, request).getJSONObject("HomeMenuTemplate").toString());
			template.put("DataType", "HomeMenuTemplate");
			return new JSONObject().put("HomeMenuTemplate", template);
		});

		server.route("/api/Recognition/AllRecognitionSettings", request ->
				new JSONObject().put("RecognitionSettings", event(server, request).getJSONObject("RecognitionSettings")));

		server.route("/api/Recognition/AllRecognitionBadge", request -> {
			JSONObject part = part(server, event(server, request), "RecognitionBadge", revision(request), "");
			return new JSONObject().put("RecognitionBadges", part);
		});

		// one page of the event's attendees changed since the revision, sorted by last (1) or first name (2)
		server.route("/api/E2MEventData/AttendeeDataByEventID", request -> {
			JSONObject event = event(server, request);
			long revision = revision(request);
			final String sortType = value(request.body, "sorttype").isEmpty() ? "1" : value(request.body, "sorttype");
			JSONObject part = part(server, event, "Attendee", revision, "");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONArray data = part.getJSONArray("Data");
			for (int i = 0; i < data.length(); i++) {
				rows.add(data.getJSONObject(i));
			}
			final String first = sortType.equals("2") ? "FirstName" : "LastName";
			final String second = sortType.equals("2") ? "LastName" : "FirstName";
			rows.sort((a, b) -> (a.optString(first) + " " + a.optString(second)).compareToIgnoreCase(b.optString(first) + " " + b.optString(second)));
			// the event data download asks for page 0 only (the directory shows the stored list and
			// pages through it locally): a page holds a whole list of an event's size
			JSONArray pageRows = new JSONArray();
			JSONObject reply = paging(request, rows, 500, pageRows);
			part.put("Data", pageRows);
			// the list's size; the pages hold the rows changed since the revision
			int recordCount = 0;
			JSONArray all = event.getJSONObject("Tables").getJSONArray("Attendee");
			for (int i = 0; i < all.length(); i++) {
				if (!all.getJSONObject(i).optString("IsDeleted").equalsIgnoreCase("true")) {
					recordCount++;
				}
			}
			reply.put("RecordCount", String.valueOf(recordCount));
			reply.put("RevisionNo", part.getString("RevisionNo"));
			reply.put("SortType", sortType);
			reply.put("Attendees", part);
			return new JSONObject().put("AttendeeData", reply);
		});

		// the attendees with the ids (a comma list in "userID")
		server.route("/api/E2MEventData/AttendeeDataByID", request -> {
			JSONObject event = event(server, request);
			JSONArray data = new JSONArray();
			JSONArray all = event.getJSONObject("Tables").getJSONArray("Attendee");
			for (String id : value(request.body, "userID").split(",")) {
				for (int i = 0; i < all.length(); i++) {
					JSONObject row = all.getJSONObject(i);
					if (row.optString("AttendeeID").equals(id.trim()) && !row.optString("IsDeleted").equalsIgnoreCase("true")) {
						data.put(clean(row, event));
					}
				}
			}
			return new JSONObject().put("Attendees", AppServer.part("Attendee", "", data));
		});

		server.route("/E2MService.svc/CountryInfo", request ->
				new JSONObject().put("CountryInfo", server.data().getJSONArray("Countries")));

		server.route("/E2MService.svc/Tutorial", request -> {
			JSONObject part = part(server, event(server, request), "Tutorial", revision(request), "");
			return new JSONObject().put("ResultSet", new JSONObject().put("RevisionNo", part.getString("RevisionNo")).put("Tutorial", part));
		});

		// the image files the seed data points at (${server}/files/...): a plain picture each
		List<String> files = new ArrayList<String>();
		collectFiles(server.data(), server.baseUrl() + "/files/", files);
		for (String file : files) {
			final String path = file.substring(server.baseUrl().length());
			server.route(path, request -> picture(path));
		}
	}

	/**
	 * The generic reply of a data service: every table the seed's EventDataServices names for
	 * it, with the rows changed since the request's revision; rows that belong to a user
	 * ("UserID") go only to that user. RevisionNo is the newest revision sent (or the request's).
	 */
	private static JSONObject eventData(AppServer server, AppServer.Request request, String service) throws Exception {
		JSONObject event = event(server, request);
		long revision = revision(request);
		String userId = value(request.body, "userID");
		JSONObject eventData = new JSONObject();
		long newest = revision;
		JSONArray tables = server.data().getJSONObject("EventDataServices").optJSONArray(service);
		for (int i = 0; tables != null && i < tables.length(); i++) {
			String table = tables.getString(i);
			if (!event.getJSONObject("Tables").has(table)) {
				continue;
			}
			JSONObject part = part(server, event, table, revision, userId);
			newest = Math.max(newest, Long.parseLong(part.getString("RevisionNo")));
			if (part.getJSONArray("Data").length() > 0 || part.getString("Deleted").length() > 0) {
				if (table.equals("MenuGroups")) {
					// read by Gson into the MenuGroups model: RevisionNo is a number there
					part.put("RevisionNo", Long.parseLong(part.getString("RevisionNo")));
					part.put("LastModifiedDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
				}
				eventData.put(table, part);
			}
		}
		eventData.put("RevisionNo", String.valueOf(newest));
		if (service.equals("InitialData3")) {
			eventData.put("UserGroupIDForPush", event.optJSONObject("UserPushGroups") == null ? ""
					: event.getJSONObject("UserPushGroups").optString(userId));
		}
		return new JSONObject().put("RevisionNo", String.valueOf(newest)).put("EventData", eventData);
	}

	/**
	 * A table part: {"DataType", "RevisionNo", "Deleted": "id,id,", "Data": [rows changed since the revision]};
	 * rows that belong to a user ("UserID") go only to that user; removed rows by the EventDataKeys id.
	 */
	private static JSONObject part(AppServer server, JSONObject event, String table, long revision, String userId) throws Exception {
		return AppServer.tablePart(event, event.getJSONObject("Tables").optJSONArray(table), table,
				server.data().getJSONObject("EventDataKeys").optString(table, "ID"), revision,
				row -> !(row.has("UserID") && !userId.isEmpty() && !row.optString("UserID").equals(userId)), false);
	}

	/** The seed event of the request ("EventID"/"eventID", text or number); an unknown one is an error. */
	private static JSONObject event(AppServer server, AppServer.Request request) {
		String eventId = eventId(request);
		if (eventId.endsWith(".0")) {
			eventId = eventId.substring(0, eventId.length() - 2);
		}
		return server.eventIn("EventContent", eventId);
	}

	private static void collectFiles(Object value, String prefix, List<String> files) {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
				collectFiles(object.opt(keys.next()), prefix, files);
			}
		} else if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) {
				collectFiles(array.opt(i), prefix, files);
			}
		} else if (value instanceof String && ((String) value).startsWith(prefix) && !files.contains(value)) {
			files.add((String) value);
		}
	}

	/** An SVG tile (for .svg) or a solid PNG, in a colour of its own for each file. */
	private static byte[] picture(String path) throws Exception {
		int color = 0x404040 | (path.hashCode() & 0x7F7F7F);
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (name.endsWith(".svg")) {
			String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"96\" height=\"96\" viewBox=\"0 0 96 96\">"
					+ "<rect width=\"96\" height=\"96\" rx=\"16\" fill=\"#" + String.format("%06X", color) + "\"/></svg>";
			return svg.getBytes(StandardCharsets.UTF_8);
		}
		BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, color);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
