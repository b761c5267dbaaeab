package ws.e2m.main.parser;

import android.util.Log;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** Stores the event's session tracks (a "Tracks" part: TrackID, TrackName, TrackBackgroundColor, DisplayOrder) into the Track table. */
public class GenericTrackParser {

	public void doParseTrack(DataBaseHandler db, JSONObject json, String eventID) {
		try {
			EntityParts.store(db, "Track", EntityParts.part(json, "Tracks"), eventID);
		} catch (Exception e) {
			Log.w("GenericTrackParser", "tracks not stored", e);
		}
	}
}
