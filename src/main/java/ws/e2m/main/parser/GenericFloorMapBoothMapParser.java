package ws.e2m.main.parser;

import android.util.Log;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** Stores which booth holds which exhibitor (a "BoothMapping" part: ID, FloormapID, RoomID, EntityType, ExhibitorID) into DynamicMapping. */
public class GenericFloorMapBoothMapParser {

	public void doParseFloorMapBoothMap(DataBaseHandler db, JSONObject json, String eventID) {
		try {
			EntityParts.store(db, "DynamicMapping", EntityParts.part(json, "BoothMapping"), eventID);
		} catch (Exception e) {
			Log.w("GenericFloorMapBoothMapParser", "booth mapping not stored", e);
		}
	}
}
