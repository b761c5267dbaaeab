package ws.e2m.main.parser;

import android.util.Log;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.UtilClass;

/**
 * Stores the waitlist queue places of the user's sessions (a "Queue" part: ID, SessionID, UserID,
 * QueuePosition, Status) into the SessionQueueMapping table; the sessions are noted for
 * UtilClass.getMissingSessionIds.
 */
public class GenericSessionQueueMappingParser {

	public void doParseSessionQueueMapping(DataBaseHandler db, JSONObject json, String eventID) {
		try {
			JSONObject queue = EntityParts.part(json, "Queue");
			if (queue == null) {
				return;
			}
			EntityParts.store(db, "SessionQueueMapping", queue, eventID);
			for (JSONObject row : EntityParts.rows(queue)) {
				UtilClass.setLinkedSessionIds(eventID, row.optString("SessionID"));
			}
		} catch (Exception e) {
			Log.w("GenericSessionQueueMappingParser", "queue not stored", e);
		}
	}
}
