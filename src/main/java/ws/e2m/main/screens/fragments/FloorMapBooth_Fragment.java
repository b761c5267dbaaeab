package ws.e2m.main.screens.fragments;

import android.os.Bundle;

import ws.e2m.main.R;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.models.DynamicMapping;

/**
 * The booths of an exhibitor or sponsor on several floor maps (arg exhibitorId): one row per
 * booth ("floor: booth"), which opens that floor map centred on the booth.
 */
public class FloorMapBooth_Fragment extends ExpoBase_Fragment {

	@Override
	protected String heading() {
		return getString(R.string.booths);
	}

	@Override
	protected void fill() {
		String eventId = home.util.currentevents.eventID;
		for (DynamicMapping mapping : home.databaseHandler.getDynamicMapping(eventId, "", "", "", getArguments().getString("exhibitorId"))) {
			final DynamicBooth booth = home.databaseHandler.getDynamicBoothByID(eventId, mapping.RoomID, mapping.FloormapID);
			DynamicFloorMap map = home.databaseHandler.getDynamicFloorMapByName(eventId, "", mapping.FloormapID);
			if (booth == null || map == null) {
				continue;
			}
			addRow(map.FloorMapName + ": " + booth.RoomName, v -> {
				Bundle args = new Bundle();
				args.putString("FloorMapID", booth.FloorMapID);
				args.putString("RoomID", booth.RoomID);
				args.putString("RoomName", booth.RoomName);
				args.putString("Xpos", booth.Left);
				args.putString("Ypos", booth.Top);
				home.util.startFragment(this, new ExSp_FloorMap_Fragment(), "exSp_FloorMap_Fragment", args);
			});
		}
		showEmpty(R.string.exhibitor_sponser_not_booth);
	}
}
