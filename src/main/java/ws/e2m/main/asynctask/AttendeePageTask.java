package ws.e2m.main.asynctask;

import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * One page of a paged attendee list (the directory's paged branch): posts eventID, pageindex,
 * revisionNo, sorttype and userID (the execute arguments, in that order) to the list's
 * endpoint, stores the page and its paging, and hands the reply's text to the callback (null
 * when the call fails; its message is shown).
 */
abstract class AttendeePageTask extends AsyncTask<String, Void, Object> {

	protected final MainHome_Activity activity;
	protected final DataBaseHandler db;
	private final CompleteTask completeTask;
	private String exceptionMsg;

	AttendeePageTask(MainHome_Activity activity, DataBaseHandler db, CompleteTask completeTask) {
		this.activity = activity;
		this.db = db;
		this.completeTask = completeTask;
	}

	/** The endpoint of the list. */
	abstract String path();

	/** Stores the page of the reply for the event and user. */
	abstract void store(String response, String eventID, String userID) throws Exception;

	@Override
	protected Object doInBackground(String... params) {
		String eventID = params[0];
		String userID = params[4];
		String encKey = EncryptionDecryption.RandomString(16);
		try {
			JSONObject request = new JSONObject();
			request.put("eventID", eventID);
			request.put("pageindex", params[1]);
			request.put("revisionNo", UtilClass.isNullOrBlank(params[2]) ? "0" : params[2]);
			request.put("sorttype", UtilClass.isNullOrBlank(params[3]) || params[3].equals("0") ? "1" : params[3]);
			request.put("userID", userID);
			HttpManager httpManager = new HttpManager();
			httpManager.setRequestEntity(request);
			AppPreferences pref = new AppPreferences(activity);
			String email = UtilClass.getInstance().user == null ? "" : UtilClass.getInstance().user.email;
			httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(activity, encKey, pref, email, eventID,
					pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name())));
			String response = httpManager.sendHttpRequest(path(), 1);
			store(response, eventID, userID);
			return response;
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

	/** A paging value of the reply as a number (0 when absent). */
	static int number(JSONObject reply, String name) {
		try {
			return (int) Double.parseDouble(reply.optString(name, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
