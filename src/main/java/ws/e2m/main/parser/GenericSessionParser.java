package ws.e2m.main.parser;

import android.util.Log;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.UtilClass;

/**
 * Stores sessions (a "Sessions" part, or a reply holding one) into the Session table (columns as
 * models.Session reads them). The speakers of a session (Speakers) are noted for
 * UtilClass.getMissingSpeakerIds, its attendees (Attendee) for getMissingAttendeIds.
 */
public class GenericSessionParser {

	public void doParseSession(DataBaseHandler db, JSONObject json, String eventID) {
		try {
			JSONObject sessions = EntityParts.part(json, "Sessions");
			if (sessions == null) {
				return;
			}
			EntityParts.store(db, "Session", sessions, eventID);
			for (JSONObject row : EntityParts.rows(sessions)) {
				UtilClass.setLinkedSpeakerIds(eventID, row.optString("Speakers"));
				UtilClass.setLinkedAttendeIds(row.optString("Attendee"));
			}
		} catch (Exception e) {
			Log.w("GenericSessionParser", "sessions not stored", e);
		}
	}
}
