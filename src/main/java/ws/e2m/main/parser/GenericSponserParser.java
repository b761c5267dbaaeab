package ws.e2m.main.parser;

import android.util.Log;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/**
 * Stores a sponsor reply ({"RevisionNo", "Sponsors": part, "Categories": part}) into the Sponsor
 * table and the sponsor categories (LayoutChild, LayoutFor "10", keyed by the ids in SponsorType).
 */
public class GenericSponserParser {

	public void doParseSponsors(DataBaseHandler db, JSONObject json, String eventID) {
		try {
			EntityParts.store(db, "Sponsor", EntityParts.part(json, "Sponsors"), eventID);
			EntityParts.storeCategories(db, json.optJSONObject("Categories"), eventID, "10");
		} catch (Exception e) {
			Log.w("GenericSponserParser", "sponsors not stored", e);
		}
	}
}
