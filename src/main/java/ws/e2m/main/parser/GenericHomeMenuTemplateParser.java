package ws.e2m.main.parser;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.UtilClass;

/**
 * Stores the event's custom home menu template ({"HomeMenuTemplate": {"LayoutType",
 * "ScrollMode", "Deleted", "Data": [{"MenuID", "ImageUrl", "BackgroundColor", "DisplayOrder"}]}})
 * into the HomeMenuTemplate table and fetches each tile image into the event's menu icon folder.
 */
public class GenericHomeMenuTemplateParser {

	private boolean isDbChanged = false;

	/** True when the stored template changed. */
	public boolean getIsDbChanged() {
		return isDbChanged;
	}

	public void doParseHomeMenuTemplate(DataBaseHandler db, String response, String eventID, Context context) throws JSONException {
		JSONObject template = new JSONObject(response).optJSONObject("HomeMenuTemplate");
		if (template == null) {
			return;
		}
		// every tile carries the template's layout and scroll mode
		JSONArray rows = template.optJSONArray("Data");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			if (row != null) {
				row.put("LayoutType", template.optString("LayoutType"));
				row.put("ScrollMode", template.optString("ScrollMode"));
			}
		}
		isDbChanged = GenericParser.storeTable(db, "HomeMenuTemplate", template, eventID, null, context);
		String folder = UtilClass.getInstance().setMenuIconsDirPath(eventID + "/template", context);
		for (String[] image : db.getImageRows("HomeMenuTemplate", eventID)) {
			if (!UtilClass.isNullOrBlank(image[1]) && UtilClass.isNullOrBlank(image[2])) {
				String path = GenericParser.downloadFile(image[1], folder);
				if (!path.isEmpty()) {
					db.setImageLocalPath("HomeMenuTemplate", eventID, image[0], path);
				}
			}
		}
	}
}
