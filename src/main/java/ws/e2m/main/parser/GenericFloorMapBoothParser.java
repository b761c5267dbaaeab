package ws.e2m.main.parser;

import android.util.Log;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** Stores the booths (rooms) on the floor maps (a "Booths" part: RoomID, FloorMapID, RoomName, Left, Top, Width, Height) into DynamicBooth. */
public class GenericFloorMapBoothParser {

	public void doParseFloorMapBooth(DataBaseHandler db, JSONObject json, String eventID) {
		try {
			EntityParts.store(db, "DynamicBooth", EntityParts.part(json, "Booths"), eventID);
		} catch (Exception e) {
			Log.w("GenericFloorMapBoothParser", "booths not stored", e);
		}
	}
}
