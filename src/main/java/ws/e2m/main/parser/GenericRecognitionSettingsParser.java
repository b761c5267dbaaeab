/*
 * Picks one settings object out of the reply, taken either as a plain object or as the first
 * element of an array, and copies its four values as text into a single insert-or-update for the
 * event.
 */
package ws.e2m.main.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.RecognitionBadgeSettings;

/**
 * Stores the event's recognition settings ({"RecognitionSettings": {"IsRecognitionEnable",
 * "IsLeaderBoardEnable", "MaxRecognitionPerDay", "HeaderCaption"}}, or a one-row array) into the
 * RecognitionBadgeSettings table; the badge download reads them back.
 */
public class GenericRecognitionSettingsParser {

	public void doParseRecognitionSettings(DataBaseHandler db, String response, String eventID) throws JSONException {
		JSONObject root = new JSONObject(response);
		JSONObject json = root.optJSONObject("RecognitionSettings");
		if (json == null) {
			JSONArray array = root.optJSONArray("RecognitionSettings");
			// An empty array, or a first element that is not an object, gives null, so nothing is
			// stored.
			json = array == null ? null : array.optJSONObject(0);
		}
		if (json == null) {
			return;
		}
		RecognitionBadgeSettings settings = new RecognitionBadgeSettings();
		settings.eventID = eventID;
		// Missing keys come back from optString as empty strings, so a partial reply still stores
		// a row with blanks.
		settings.isRecognitionEnable = json.optString("IsRecognitionEnable");
		settings.isLeaderBoardEnable = json.optString("IsLeaderBoardEnable");
		settings.maxRecognitionPerDay = json.optString("MaxRecognitionPerDay");
		settings.headerCaption = json.optString("HeaderCaption");
		db.insertOrUpdateRecognitionBadgeSettings(settings);
	}
}
