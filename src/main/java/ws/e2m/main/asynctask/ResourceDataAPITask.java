package ws.e2m.main.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericResourceParser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Syncs the event's resources, their categories and their mappings to exhibitors and sponsors
 * (GenericResourceParser): execute(eventID, userID). Incremental from the stored "RESOURCES"
 * time, or with isEventRefresh the whole set (the reply's ResourceMaster replaces the stored
 * one). The result is null on success, or the failure's message.
 */
public class ResourceDataAPITask extends AsyncTask<String, Void, String> {

	private final Activity activity;
	private final DataBaseHandler db;
	private final boolean isEventRefresh;
	private final CompleteTask completeTask;

	public ResourceDataAPITask(Activity activity, DataBaseHandler db, boolean isEventRefresh, CompleteTask completeTask) {
		this.activity = activity;
		this.db = db;
		this.isEventRefresh = isEventRefresh;
		this.completeTask = completeTask;
	}

	@Override
	protected String doInBackground(String... params) {
		String eventId = params[0];
		String userId = params[1];
		try {
			String since = isEventRefresh ? null : db.getLastUpdateTimeWithNull("RESOURCES", eventId, null);
			String encKey = EncryptionDecryption.RandomString(16);
			AppPreferences pref = new AppPreferences(activity);
			HttpManager httpManager = new HttpManager();
			httpManager.setRequestEntity(new JSONObject().put("eventID", eventId).put("userID", userId)
					.put("lastModifiedDate", since == null ? "" : since).put("isEventRefresh", isEventRefresh));
			httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(activity, encKey, pref, "", eventId,
					pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name())));
			JSONObject reply = new JSONObject(httpManager.sendHttpRequest("/api/ResourceData/ResourceDataByEventID", 1));
			new GenericResourceParser().doParseResource(db, reply, eventId, activity, isEventRefresh);
			return null;
		} catch (CS_Exception e) {
			return e.getMessage();
		} catch (Exception e) {
			return "The resources could not be fetched. Please try again.";
		}
	}

	@Override
	protected void onPostExecute(String failure) {
		if (completeTask != null) {
			completeTask.completeTask(failure);
		}
	}
}
