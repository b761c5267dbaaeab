package ws.e2m.main.parser;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.UtilClass;

/**
 * Stores the event's recognition badges ({"RecognitionBadges": {"RevisionNo", "Deleted",
 * "Data": [{"BadgeID", "BadgeName", "ImageUrl", "Score", "DisplayOrder"}]}}) into the
 * RecognitionBadge table and keeps the revision (RECOGNITIONBADGE) for the next, incremental call.
 */
public class GenericRecognitionBadgeParser {

	public void doParseRecognitionBadge(DataBaseHandler db, String response, String eventID) throws JSONException {
		JSONObject badges = new JSONObject(response).optJSONObject("RecognitionBadges");
		if (badges == null) {
			return;
		}
		GenericParser.storeTable(db, "RecognitionBadge", badges, eventID, null, null);
		String revisionNo = badges.optString("RevisionNo");
		if (!UtilClass.isNullOrBlank(revisionNo) && !revisionNo.equals("0")) {
			db.insertLastUpdateTime("RECOGNITIONBADGE", revisionNo, eventID, "0");
		}
	}
}
