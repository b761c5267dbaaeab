package ws.e2m.main.parser;

import android.util.Log;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/**
 * Stores an exhibitor reply ({"RevisionNo", "Exhibitors": part, "Categories": part}) into the
 * Exhibitor table (columns as models.Exhibitor writes them) and the exhibitor categories
 * (LayoutChild, LayoutFor "7", keyed by the ids in ExhibitorType).
 */
public class GenericExhibitorParser {

	/** With isFullEventSync the event's stored exhibitors are replaced by the reply's. */
	public void doParseExhibitor(DataBaseHandler db, JSONObject json, String eventID, boolean isFullEventSync) {
		try {
			JSONObject exhibitors = EntityParts.part(json, "Exhibitors");
			if (exhibitors != null) {
				if (isFullEventSync) {
					db.deleteEventRows("Exhibitor", eventID);
				}
				EntityParts.store(db, "Exhibitor", exhibitors, eventID);
			}
			EntityParts.storeCategories(db, json.optJSONObject("Categories"), eventID, "7");
		} catch (Exception e) {
			Log.w("GenericExhibitorParser", "exhibitors not stored", e);
		}
	}
}
