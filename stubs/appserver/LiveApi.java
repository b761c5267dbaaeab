/*
 * Part of the app-server stand-in (see AppServer): a session's Q&A (SessionQATask). Answered from
 * appserver-seed-live.json ("SessionQA": per event, the sessions' question categories and
 * questions). Replies carry the GenericParser table parts {"SessionQACategory": {"Data": [...]},
 * "SessionQuestion": {"Data": [...]}}; a question asked is kept and comes back on the next fetch.
 */
package appserver;

import org.json.JSONArray;
import org.json.JSONObject;

class LiveApi {

	static void register(AppServer server) {
		server.route("/api/SessionQA/GetSessionQA", request -> {
			JSONObject qa = eventQA(server, request.body.optString("eventID"));
			String sessionId = request.body.optString("sessionID");
			return reply(filter(qa.getJSONArray("Categories"), "SessionID", sessionId),
					filter(qa.getJSONArray("Questions"), "SessionID", sessionId));
		});
		server.route("/api/SessionQA/AskQuestion", request -> {
			JSONObject body = request.body;
			String question = body.optString("question").trim();
			if (question.isEmpty()) {
				return new JSONObject().put("Status", false).put("Message", "Please type your question first.");
			}
			JSONObject qa = eventQA(server, body.optString("eventID"));
			String sessionId = body.optString("sessionID");
			String categoryId = body.optString("categoryID");
			if (filter(filter(qa.getJSONArray("Categories"), "SessionID", sessionId), "CategoryID", categoryId).length() == 0) {
				return new JSONObject().put("Status", false).put("Message", "No such question category.");
			}
			JSONArray questions = qa.getJSONArray("Questions");
			int next = 1;
			for (int i = 0; i < questions.length(); i++) {
				next = Math.max(next, questions.getJSONObject(i).optInt("QuestionID") + 1);
			}
			String userId = body.optString("userID");
			JSONObject user = server.find("users", "UserID", userId);
			String askedBy = user == null ? "" : (user.optString("FirstName") + " " + user.optString("LastName")).trim();
			JSONObject row = new JSONObject().put("QuestionID", String.valueOf(next)).put("SessionID", sessionId)
					.put("CategoryID", categoryId).put("UserID", userId).put("AskedBy", askedBy)
					.put("Question", question).put("Answers", "")
					.put("AskedOn", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date()));
			questions.put(row);
			return reply(new JSONArray(), new JSONArray().put(row)).put("Status", true);
		});
	}

	/** The event's Q&A data (empty lists for an event without any). */
	private static JSONObject eventQA(AppServer server, String eventId) throws Exception {
		if (eventId.endsWith(".0")) {
			eventId = eventId.substring(0, eventId.length() - 2);
		}
		JSONObject qa = server.find("SessionQA", "EventID", eventId);
		if (qa == null) {
			qa = new JSONObject().put("EventID", eventId).put("Categories", new JSONArray()).put("Questions", new JSONArray());
			server.data().getJSONArray("SessionQA").put(qa);
		}
		return qa;
	}

	private static JSONArray filter(JSONArray rows, String field, String value) {
		JSONArray out = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			if (row != null && row.optString(field).equals(value)) {
				out.put(row);
			}
		}
		return out;
	}

	private static JSONObject reply(JSONArray categories, JSONArray questions) throws Exception {
		return new JSONObject()
				.put("SessionQACategory", AppServer.part("SessionQACategory", "", categories))
				.put("SessionQuestion", AppServer.part("SessionQuestion", "", questions));
	}
}
