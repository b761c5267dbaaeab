package ws.e2m.main.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Fetches the user's bookmarks in an event from the server and stores them as the user's
 * bookmarks of that event (table Bookmark): execute(userID, eventID, type), type "1" for all
 * entities. A failure keeps the stored bookmarks and shows its message.
 */
public class GetBookmarkTask extends AsyncTask<String, Void, String> {

	private final Activity activity;
	private final String accessToken;
	private final DataBaseHandler db;
	private final ProcessTask processTask;

	public GetBookmarkTask(Activity activity, String accessToken, DataBaseHandler db, ProcessTask processTask) {
		this.activity = activity;
		this.accessToken = accessToken;
		this.db = db;
		this.processTask = processTask;
	}

	@Override
	protected String doInBackground(String... params) {
		String userId = params[0];
		String eventId = params[1];
		try {
			String encKey = EncryptionDecryption.RandomString(16);
			AppPreferences pref = new AppPreferences(activity);
			HttpManager httpManager = new HttpManager();
			httpManager.setRequestEntity(new JSONObject().put("userID", userId).put("eventID", eventId).put("type", params[2]));
			httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(activity, encKey, pref, "", eventId,
					accessToken == null ? "" : accessToken));
			JSONObject reply = new JSONObject(httpManager.sendHttpRequest("/api/Bookmark/GetBookmarks", 1));
			JSONArray bookmarks = reply.optJSONArray("Bookmarks");
			db.deleteUserBookmarks(eventId, userId);
			for (int i = 0; bookmarks != null && i < bookmarks.length(); i++) {
				JSONObject bookmark = bookmarks.getJSONObject(i);
				db.insertBookmark(eventId, bookmark.optString("EntityType"), bookmark.optString("InstanceID"), userId);
			}
			return null;
		} catch (CS_Exception e) {
			return e.getMessage();
		} catch (Exception e) {
			return "The bookmarks could not be fetched. Please try again.";
		}
	}

	@Override
	protected void onPostExecute(String failure) {
		if (failure != null) {
			Toast.makeText(activity, failure, Toast.LENGTH_SHORT).show();
		}
		processTask.completeTask();
	}
}
