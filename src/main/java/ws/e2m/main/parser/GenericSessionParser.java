package ws.e2m.main.parser;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.UtilClass;

/**
 * Stores sessions (a "Sessions" part, or a reply holding one) into the Session table (columns as
 * models.Session reads them: its event column is "EventId"). The speakers of a session (Speakers)
 * are noted for UtilClass.getMissingSpeakerIds, its attendees (Attendee) for getMissingAttendeIds.
 */
public class GenericSessionParser {

	public void doParseSession(DataBaseHandler db, JSONObject json, String eventID) {
		try {
			JSONObject sessions = EntityParts.part(json, "Sessions");
			if (sessions == null) {
				return;
			}
			List<String> deleted = EntityParts.deleted(sessions);
			if (!deleted.isEmpty()) {
				db.deleteEventRows("Session", eventID, "InstanceId", deleted);
			}
			JSONArray data = new JSONArray();
			for (JSONObject row : EntityParts.rows(sessions)) {
				JSONObject copy = new JSONObject(row.toString());
				copy.remove("EventID");
				copy.put("EventId", eventID);
				data.put(copy);
				UtilClass.setLinkedSpeakerIds(eventID, row.optString("Speakers"));
				UtilClass.setLinkedAttendeIds(row.optString("Attendee"));
			}
			GenericParser.storeTable(db, "Session", new JSONObject().put("Data", data), eventID, null, null);
		} catch (Exception e) {
			Log.w("GenericSessionParser", "sessions not stored", e);
		}
	}
}
