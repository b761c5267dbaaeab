/*
 * Part of the app-server stand-in (see AppServer): messages between the users of an event
 * (MessagePostTask) and their read state (RegisterUserAction "9", see LoginApi). A message is
 * kept as two rows of the event's Message table (appserver-seed-event.json), one copy for the
 * sender (read) and one for the receiver (unread), with a new revision, so each user's next
 * data refresh (IncrementalData3) brings their copy. The checks and their messages come from
 * appserver-seed-message.json ("MessagePost"). That seed also adds to the events' data
 * (MessageContent) the messages menu (14), a conversation of users 1001 and 1002, and the
 * users' starred messages (StarredNode, the user's own event data), served by the event data
 * download; and the menu's icon.
 */
package appserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static appserver.AppServer.value;

class MessageApi {

	static void register(AppServer server) {
		try {
			AppServer.mergeArea(server.data(), "Message");
		} catch (Exception e) {
			throw new IllegalStateException("message seed unreadable", e);
		}
		// the icon of the messages menu: a speech bubble (it replaces EventDataApi's plain tile for this seed-named file)
		server.route("/files/menu/501_14.svg", request -> "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"96\" height=\"96\""
				+ " viewBox=\"0 0 96 96\"><rect width=\"96\" height=\"96\" rx=\"16\" fill=\"#1E88E5\"/>"
				+ "<path d=\"M20 28h56v34H40l-12 10V62h-8z\" fill=\"#FFFFFF\"/></svg>");
		server.route("/api/Message/PostMessage", request -> {
			JSONObject rules = server.data().getJSONObject("MessagePost");
			JSONObject event = server.find("EventContent", "EventID", value(request.body, "eventID"));
			String sender = value(request.body, "userID");
			String receiver = value(request.body, "receiverID");
			String text = value(request.body, "message");
			String failure = null;
			if (event == null || text.trim().isEmpty()) {
				failure = rules.getString("EmptyMessage");
			} else if (text.length() > rules.getInt("MaxLength")) {
				failure = rules.getString("TooLong");
			} else if (!isAttendee(event, receiver) || !isAttendee(event, sender)) {
				failure = rules.getString("UnknownReceiver");
			}
			if (failure != null) {
				return reply(request, "0", failure, "", "");
			}
			JSONArray messages = tables(event).optJSONArray("Message");
			if (messages == null) {
				messages = new JSONArray();
				tables(event).put("Message", messages);
			}
			long id = 0;
			for (int i = 0; i < messages.length(); i++) {
				id = Math.max(id, Long.parseLong(messages.getJSONObject(i).optString("MessageID", "0")));
			}
			String messageId = String.valueOf(id + 1);
			String sentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
			long rev = AppServer.nextRevision(tables(event));
			for (String owner : new String[]{sender, receiver}) {
				messages.put(new JSONObject()
						.put("MessageID", messageId)
						.put("UserID", owner)
						.put("SenderID", sender)
						.put("ReceiverID", receiver)
						.put("MessageText", text)
						.put("SentDate", sentDate)
						.put("IsRead", owner.equals(sender) ? "true" : "false")
						.put("Rev", rev));
			}
			return reply(request, "1", rules.getString("Sent"), messageId, sentDate);
		});
	}

	/**
	 * A recorded user action: "9" (messages read) marks the user's copies of the messages with
	 * the ids (itemIDs, a comma list) read, with a new revision.
	 */
	static void actionRecorded(AppServer server, JSONObject action) throws Exception {
		if (!"9".equals(action.optString("actionType")) || action.optString("itemIDs").isEmpty()) {
			return;
		}
		JSONObject event = server.find("EventContent", "EventID", action.optString("eventID"));
		JSONArray messages = event == null ? null : tables(event).optJSONArray("Message");
		if (messages == null) {
			return;
		}
		long rev = AppServer.nextRevision(tables(event));
		for (String id : action.optString("itemIDs").split(",")) {
			for (int i = 0; i < messages.length(); i++) {
				JSONObject row = messages.getJSONObject(i);
				if (row.optString("MessageID").equals(id.trim()) && row.optString("UserID").equals(action.optString("userID"))
						&& !row.optString("IsRead").equalsIgnoreCase("true")) {
					row.put("IsRead", "true");
					row.put("Rev", rev);
				}
			}
		}
	}

	private static JSONObject reply(AppServer.Request request, String status, String message, String messageId, String sentDate) throws Exception {
		return new JSONObject().put("PostMessage", new JSONObject()
				.put("StatusCode", request.enc(status))
				.put("Message", request.enc(message))
				.put("MessageID", request.enc(messageId))
				.put("SentDate", request.enc(sentDate)));
	}

	private static JSONObject tables(JSONObject event) throws Exception {
		return event.getJSONObject("Tables");
	}

	private static boolean isAttendee(JSONObject event, String id) throws Exception {
		JSONArray attendees = tables(event).optJSONArray("Attendee");
		for (int i = 0; attendees != null && i < attendees.length(); i++) {
			JSONObject row = attendees.getJSONObject(i);
			if (row.optString("AttendeeID").equals(id) && !row.optString("IsDeleted").equalsIgnoreCase("true")) {
				return true;
			}
		}
		return false;
	}
}
