package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Event;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Loads the user's events from the server into the Event table:
 * execute(userID, eventID, eventCode, searchText, pageIndex, revision), blanks (and pageIndex
 * "0") for all of them. With clearOld "true" the user's stored events are replaced, so events
 * the server no longer lists go; otherwise each event is inserted or updated. The callback runs
 * when the call is over, also when it failed (its message is shown), so the screen goes on with
 * the events stored.
 */
public class EventTask extends AsyncTask<String, Void, Integer> {

	private final Activity activity;
	private final DataBaseHandler dataBaseHandler;
	private final ProcessTask processTask;
	private final boolean showLoader;
	private final String clearOld;
	private ProgressDialog progDialog;
	private String exceptionMsg;

	public EventTask(Activity activity, DataBaseHandler dataBaseHandler, ProcessTask processTask, boolean showLoader, String clearOld) {
		this.activity = activity;
		this.dataBaseHandler = dataBaseHandler;
		this.processTask = processTask;
		this.showLoader = showLoader;
		this.clearOld = clearOld;
	}

	@Override
	protected void onPreExecute() {
		if (showLoader && !activity.isFinishing()) {
			progDialog = new ProgressDialog(activity, R.style.CustomDialogTheme);
			progDialog.show();
			// After show(), which installs the dialog's own layout.
			progDialog.setContentView(R.layout.customdialog);
			TextView tv_text = progDialog.findViewById(R.id.tv_text);
			tv_text.setText("Loading your events...");
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	protected Integer doInBackground(String... params) {
		String userID = params[0];
		String encKey = EncryptionDecryption.RandomString(16);
		HttpManager httpManager = new HttpManager();
		try {
			AppPreferences pref = new AppPreferences(activity);
			JSONObject request = new JSONObject();
			request.put("userID", userID);
			request.put("eventID", param(params, 1));
			request.put("eventCode", param(params, 2));
			request.put("searchText", param(params, 3));
			request.put("pageIndex", UtilClass.isNullOrBlank(param(params, 4)) ? "0" : param(params, 4));
			request.put("revisionNo", param(params, 5));
			httpManager.setRequestEntity(request);
			String email = UtilClass.getInstance().user == null ? "" : UtilClass.getInstance().user.email;
			httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(activity, encKey, pref, email, "",
					pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name())));
			String response = httpManager.sendHttpRequest("/E2MService.svc/GetUserEvents", 1);

			JSONObject eventsObject = new JSONObject(response).optJSONObject("UserEvents");
			if (eventsObject == null) {
				exceptionMsg = "The events could not be loaded.";
				return 0;
			}
			String key = encKey;
			String status = EncryptionDecryption.decryptString(eventsObject.optString("StatusCode"), key);
			if (!"1".equals(status)) {
				exceptionMsg = EncryptionDecryption.decryptString(eventsObject.optString("Message"), key);
				return 0;
			}
			JSONArray events = eventsObject.optJSONArray("Events");
			if ("true".equalsIgnoreCase(clearOld)) {
				dataBaseHandler.deleteUserEvents(userID);
			}
			int count = 0;
			for (int i = 0; events != null && i < events.length(); i++) {
				JSONObject eventObject = events.optJSONObject(i);
				if (eventObject != null) {
					Event event = getEvent(eventObject, key);
					event.userId = userID;
					dataBaseHandler.insertOrUpdateEvent(event);
					count++;
				}
			}
			return count;
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
		} catch (Exception e) {
			exceptionMsg = "The events could not be loaded.";
		}
		return 0;
	}

	private static String param(String[] params, int index) {
		return params.length > index && params[index] != null ? params[index] : "";
	}

	/** Ids, names, codes, dates and venue are encrypted; formats, flags and colours are not. */
	private static Event getEvent(JSONObject object, String key) {
		Event event = new Event();
		event.eventID = decrypted(object, "EventID", key, event.eventID);
		event.eventName = decrypted(object, "EventName", key, event.eventName);
		event.eventCode = decrypted(object, "EventCode", key, event.eventCode);
		event.startDate = decrypted(object, "StartDate", key, event.startDate);
		event.endDate = decrypted(object, "EndDate", key, event.endDate);
		event.venue = decrypted(object, "Venue", key, event.venue);
		event.dateFormat = object.optString("DateFormat", event.dateFormat);
		event.isShowBanner = object.optString("IsShowBanner", event.isShowBanner);
		event.homeScrollType = object.optString("HomeScrollType", event.homeScrollType);
		event.isHomeMenuType = object.optString("IsHomeMenuType", event.isHomeMenuType);
		JSONObject branding = object.optJSONObject("Branding");
		if (branding != null) {
			event.Branding.topBar = branding.optString("TopBar", event.Branding.topBar);
			event.Branding.font = branding.optString("Font", event.Branding.font);
			event.Branding.iconback = branding.optString("IconBack", event.Branding.iconback);
			event.Branding.headerBar = branding.optString("HeaderBar", event.Branding.headerBar);
			event.Branding.darkHeaderBar = branding.optString("DarkHeaderBar", event.Branding.darkHeaderBar);
		}
		return event;
	}

	private static String decrypted(JSONObject object, String name, String key, String fallback) {
		String val = object.optString(name);
		return UtilClass.isNullOrBlank(val) ? fallback : EncryptionDecryption.decryptString(val, key);
	}

	@Override
	protected void onPostExecute(Integer count) {
		if (progDialog != null && progDialog.isShowing() && !activity.isDestroyed()) {
			progDialog.dismiss();
		}
		if (exceptionMsg != null) {
			Toast.makeText(activity, exceptionMsg, Toast.LENGTH_SHORT).show();
		}
		processTask.completeTask();
	}
}
