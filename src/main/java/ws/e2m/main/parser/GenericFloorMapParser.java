/*
 * Applies the FloorMaps part: the maps listed as deleted are removed first. Each row with a
 * FloorMapID then becomes a DynamicFloorMap, has its image downloaded when a context is given, and
 * is inserted or replaced. An exception stops the loop and is only logged, so rows stored before
 * it stay.
 */
package ws.e2m.main.parser;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.List;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

/**
 * Stores the event's floor maps (a "FloorMaps" part: FloorMapID, FloorMapName, ImageFilePath,
 * DisplayOrder) into DynamicFloorMap, and saves each map's image on the device where
 * MapFloorImage_Fragment shows it from: getCSDirpath + EventID_FloorMapID/FloorMapName.ext.
 */
public class GenericFloorMapParser {

	public void doParseFloorMap(DataBaseHandler db, JSONObject json, String eventID, Context context) {
		try {
			JSONObject floorMaps = EntityParts.part(json, "FloorMaps");
			if (floorMaps == null) {
				return;
			}
			List<String> deleted = EntityParts.deleted(floorMaps);
			if (!deleted.isEmpty()) {
				db.deleteRows("DynamicFloorMap", eventID, "FloorMapID", deleted);
			}
			for (JSONObject row : EntityParts.rows(floorMaps)) {
				DynamicFloorMap map = new DynamicFloorMap();
				map.EventId = eventID;
				map.FloorMapID = row.optString("FloorMapID");
				map.FloorMapName = row.optString("FloorMapName");
				map.ImageFilePath = row.optString("ImageFilePath");
				map.DisplayOrder = row.optString("DisplayOrder");
				if (UtilClass.isNullOrBlank(map.FloorMapID)) {
					continue;
				}
				if (context != null && !UtilClass.isNullOrBlank(map.ImageFilePath)) {
					String folder = UtilClass.getInstance().getCSDirpath("", context) + eventID + "_" + map.FloorMapID + "/";
					// The extension is the text after the last dot, so ".../maps/hall1.png" gives
					// "png". With no dot, lastIndexOf is -1 and the whole URL is used.
					String extension = map.ImageFilePath.substring(map.ImageFilePath.lastIndexOf(".") + 1).trim();
					// downloadFromUrl returns "" on failure, so the row is still saved, with an
					// empty ImageLocalPath.
					map.ImageLocalPath = new HttpManager().downloadFromUrl(map.ImageFilePath, folder, map.FloorMapName + "." + extension);
				}
				db.insertOrReplaceRow("DynamicFloorMap", map.getContentValue());
			}
		} catch (Exception e) {
			Log.w("GenericFloorMapParser", "floor maps not stored", e);
		}
	}
}
