package ws.e2m.main.asynctask;

import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericAttendeParser;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Searches the event's attendees on the server (/api/E2MEventData/AttendeeSearch, execute
 * arguments eventID and the text) and stores those found in the Attendee table, so the
 * directory's search reads them back; the callback gets the number found, or null when the
 * call fails (its message is shown).
 */
public class AttendeeDataSearchTask extends AsyncTask<String, Void, Object> {

	private final MainHome_Activity activity;
	private final DataBaseHandler db;
	private final CompleteTask completeTask;
	private String exceptionMsg;

	public AttendeeDataSearchTask(MainHome_Activity activity, DataBaseHandler db, CompleteTask completeTask) {
		this.activity = activity;
		this.db = db;
		this.completeTask = completeTask;
	}

	@Override
	protected Object doInBackground(String... params) {
		String eventID = params[0];
		String encKey = EncryptionDecryption.RandomString(16);
		try {
			UtilClass util = UtilClass.getInstance();
			JSONObject request = new JSONObject();
			request.put("eventID", eventID);
			request.put("userID", util.user == null ? "" : util.user.userID);
			request.put("searchText", params[1]);
			HttpManager httpManager = new HttpManager();
			httpManager.setRequestEntity(request);
			AppPreferences pref = new AppPreferences(activity);
			httpManager.setCustomHeader(util.getCustomHeader(activity, encKey, pref, util.user == null ? "" : util.user.email, eventID,
					pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name())));
			String response = httpManager.sendHttpRequest("/api/E2MEventData/AttendeeSearch", 1);
			JSONObject attendees = new JSONObject(response).optJSONObject("Attendees");
			if (attendees == null) {
				return 0;
			}
			new GenericAttendeParser().doParseAttende(db, attendees, eventID, false);
			return attendees.optJSONArray("Data") == null ? 0 : attendees.optJSONArray("Data").length();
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
