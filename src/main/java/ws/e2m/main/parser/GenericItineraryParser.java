package ws.e2m.main.parser;

import android.util.Log;

import org.json.JSONObject;

import java.util.List;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.UtilClass;

/**
 * Stores the user's itinerary (an "Itinerary" part: the sessions the user added, SessionID and
 * AddedDate) into the Itinerary table under the user; Deleted names session ids the user removed.
 * The sessions are noted for UtilClass.getMissingSessionIds.
 */
public class GenericItineraryParser {

	public void doParseSessionitinerary(DataBaseHandler db, JSONObject json, String eventID, String userID) {
		try {
			JSONObject itinerary = EntityParts.part(json, "Itinerary");
			if (itinerary == null) {
				return;
			}
			List<String> deleted = EntityParts.deleted(itinerary);
			if (!deleted.isEmpty()) {
				db.deleteUserRows("Itinerary", eventID, userID, "SessionID", deleted);
			}
			JSONObject rows = new JSONObject().put("Data", itinerary.opt("Data") == null ? new org.json.JSONArray() : itinerary.opt("Data"));
			GenericParser.storeTable(db, "Itinerary", rows, eventID, userID, null);
			for (JSONObject row : EntityParts.rows(itinerary)) {
				UtilClass.setLinkedSessionIds(eventID, row.optString("SessionID"));
			}
		} catch (Exception e) {
			Log.w("GenericItineraryParser", "itinerary not stored", e);
		}
	}
}
