package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.AppPreferences;

/**
 * Fetches the user's bookmarks in an event from the server and stores them as the user's
 * bookmarks of that event (table Bookmark): execute(userID, eventID, type), type "1" for all
 * entities. A failure keeps the stored bookmarks and shows its message.
 */
public class GetBookmarkTask extends AppServerTask {

	private final String accessToken;
	private final DataBaseHandler db;
	private String userId;
	private String eventId;

	public GetBookmarkTask(Activity activity, String accessToken, DataBaseHandler db, ProcessTask processTask) {
		super(activity, result -> processTask.completeTask());
		this.accessToken = accessToken;
		this.db = db;
	}

	@Override
	protected String path() {
		return "/api/Bookmark/GetBookmarks";
	}

	@Override
	protected JSONObject request(String... params) throws Exception {
		userId = params[0];
		eventId = params[1];
		return new JSONObject().put("userID", userId).put("eventID", eventId).put("type", params[2]);
	}

	@Override
	protected String headerEvent(AppPreferences pref, String... params) {
		return params[1];
	}

	/** The token given, as it is. */
	@Override
	protected String accessToken(AppPreferences pref) {
		return accessToken == null ? "" : accessToken;
	}

	@Override
	protected Object parse(String response, String encryptedKey) throws Exception {
		JSONObject reply = new JSONObject(response);
		JSONArray bookmarks = reply.getJSONArray("Bookmarks");
		db.deleteUserBookmarks(eventId, userId);
		for (int i = 0; i < bookmarks.length(); i++) {
			JSONObject bookmark = bookmarks.getJSONObject(i);
			db.insertBookmark(eventId, bookmark.optString("EntityType"), bookmark.optString("InstanceID"), userId);
		}
		return null;
	}

	@Override
	protected String failureMessage(Exception e) {
		return "The bookmarks could not be fetched. Please try again.";
	}
}
