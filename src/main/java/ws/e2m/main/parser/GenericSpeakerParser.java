package ws.e2m.main.parser;

import android.util.Log;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.UtilClass;

/**
 * Stores a speaker reply ({"RevisionNo", "Speakers": part}) into the Speaker table; the sessions
 * a speaker holds (Sessions, a comma list) are noted for UtilClass.getMissingSessionIds.
 */
public class GenericSpeakerParser {

	public void doParseSpeaker(DataBaseHandler db, JSONObject json, String eventID) {
		try {
			JSONObject speakers = EntityParts.part(json, "Speakers");
			if (speakers == null) {
				return;
			}
			EntityParts.store(db, "Speaker", speakers, eventID);
			for (JSONObject row : EntityParts.rows(speakers)) {
				UtilClass.setLinkedSessionIds(eventID, row.optString("Sessions"));
			}
		} catch (Exception e) {
			Log.w("GenericSpeakerParser", "speakers not stored", e);
		}
	}
}
