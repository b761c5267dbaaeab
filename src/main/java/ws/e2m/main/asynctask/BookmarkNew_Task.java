package ws.e2m.main.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Bookmarks an item for the user on the server, or removes the bookmark when it is there
 * (/api/Bookmark/BookmarkNew; execute arguments eventID, userID, the item's id and its entity
 * type, "5" an attendee); the callback gets a ParseBookmarkNew (StatusCode 1 added, 2 removed),
 * or null when the call fails (its message is shown). accessToken "" uses the stored login token.
 */
public class BookmarkNew_Task extends AsyncTask<String, Void, Object> {

	private final Activity activity;
	private final String accessToken;
	private final CompleteTask completeTask;
	private String exceptionMsg;

	public BookmarkNew_Task(Activity activity, String accessToken, CompleteTask completeTask) {
		this.activity = activity;
		this.accessToken = accessToken;
		this.completeTask = completeTask;
	}

	@Override
	protected Object doInBackground(String... params) {
		String encKey = EncryptionDecryption.RandomString(16);
		try {
			JSONObject request = new JSONObject();
			request.put("eventID", params[0]);
			request.put("userID", params[1]);
			request.put("instanceID", params[2]);
			request.put("entityType", params[3]);
			HttpManager httpManager = new HttpManager();
			httpManager.setRequestEntity(request);
			AppPreferences pref = new AppPreferences(activity);
			UtilClass util = UtilClass.getInstance();
			String token = UtilClass.isNullOrBlank(accessToken) ? pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()) : accessToken;
			httpManager.setCustomHeader(util.getCustomHeader(activity, encKey, pref, util.user == null ? "" : util.user.email, params[0], token));
			String response = httpManager.sendHttpRequest("/api/Bookmark/BookmarkNew", 1);
			ParseBookmarkNew parser = new ParseBookmarkNew();
			parser.doParse(response, EncryptionDecryption.encryptString(encKey, "default"));
			return parser;
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
		} catch (Exception e) {
			exceptionMsg = e.getMessage();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (exceptionMsg != null) {
			Toast.makeText(activity, exceptionMsg, Toast.LENGTH_SHORT).show();
		}
		completeTask.completeTask(result);
	}
}
