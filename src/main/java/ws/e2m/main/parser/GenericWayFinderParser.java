package ws.e2m.main.parser;

import android.util.Log;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/**
 * Stores the wayfinder graph of the event's floor maps: a reply {"RevisionNo", "Nodes": part
 * (NodeID, FloorMapID, RoomID, X, Y), "Paths": part (PathID, FloorMapID, FromNodeID, ToNodeID,
 * Distance)} into WayFinderNode and WayFinderPath.
 */
public class GenericWayFinderParser {

	public void doParseWayFinder(DataBaseHandler db, JSONObject json, String eventID) {
		try {
			EntityParts.store(db, "WayFinderNode", json.optJSONObject("Nodes"), eventID);
			EntityParts.store(db, "WayFinderPath", json.optJSONObject("Paths"), eventID);
		} catch (Exception e) {
			Log.w("GenericWayFinderParser", "wayfinder not stored", e);
		}
	}
}
