package ws.e2m.main.parser;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/**
 * Stores the event's tutorial pages ({"ResultSet": {"RevisionNo", "Tutorial": {"Deleted",
 * "Data": [{"ID", "ImageUrl", "Caption", "DisplayOrder"}]}}}) into the Tutorial table; the images
 * are fetched by UtilClass.downloadTutorialAssets.
 */
public class GenericTutorialDataParser {

	private boolean isDbChanged = false;

	public boolean getIsDbChanged() {
		return isDbChanged;
	}

	public void doParse(DataBaseHandler db, String response, String eventID) throws JSONException {
		JSONObject resultSet = new JSONObject(response).optJSONObject("ResultSet");
		JSONObject tutorial = resultSet == null ? null : resultSet.optJSONObject("Tutorial");
		if (tutorial != null) {
			isDbChanged = GenericParser.storeTable(db, "Tutorial", tutorial, eventID, null, null);
		}
	}
}
