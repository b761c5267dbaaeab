/*
 * Posts the user's id, filters and paging to GetUserEvents with an empty event in the header.
 * parse then recovers the per-call key, checks the encrypted status, and writes each event object
 * of the reply to the database, stamped with the user's id. A reply without UserEvents, a status
 * other than "1", or any exception goes through failed, which records the message for
 * onPostExecute to toast. The constructor wraps the ProcessTask so that it ignores the result. An
 * optional loader dialog is shown before the call and dismissed after it while the activity still
 * exists.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Event;
import ws.e2m.main.networkhandler.EncryptionDecryption;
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
public class EventTask extends AppServerTask {

	private static final String NOT_LOADED = "The events could not be loaded.";

	private final DataBaseHandler dataBaseHandler;
	private final boolean showLoader;
	private final String clearOld;
	private ProgressDialog progDialog;
	private String userID;

	public EventTask(Activity activity, DataBaseHandler dataBaseHandler, ProcessTask processTask, boolean showLoader, String clearOld) {
		// The result (the count, or null) is dropped, so the caller learns only that the call
		// ended.
		super(activity, result -> processTask.completeTask());
		this.dataBaseHandler = dataBaseHandler;
		this.showLoader = showLoader;
		this.clearOld = clearOld;
	}

	@Override
	protected void onPreExecute() {
		// No dialog is shown for an activity that is already finishing.
		if (showLoader && !activity.isFinishing()) {
			progDialog = showLoader(activity, "Loading your events...");
		}
	}

	@Override
	protected String path() {
		return "/E2MService.svc/GetUserEvents";
	}

	@Override
	protected JSONObject request(String... params) throws Exception {
		// Kept for parse, which stamps each stored event with this id and deletes this user's
		// events when clearOld asks for it.
		userID = params[0];
		JSONObject request = new JSONObject();
		request.put("userID", userID);
		request.put("eventID", param(params, 1));
		request.put("eventCode", param(params, 2));
		request.put("searchText", param(params, 3));
		// A blank page index is sent as "0", and the other missing or null arguments are sent as
		// "" through param.
		request.put("pageIndex", UtilClass.isNullOrBlank(param(params, 4)) ? "0" : param(params, 4));
		request.put("revisionNo", param(params, 5));
		return request;
	}

	@Override
	protected String headerEmail(String... params) {
		return userEmail();
	}

	@Override
	protected String headerEvent(AppPreferences pref, String... params) {
		return "";
	}

	/** Stores the events of the reply; the result is their number. */
	@Override
	protected Object parse(String response, String encryptedKey) throws Exception {
		JSONObject eventsObject = new JSONObject(response).optJSONObject("UserEvents");
		if (eventsObject == null) {
			// failed records the message so that onPostExecute toasts it, and returns null as the
			// result.
			return failed(NOT_LOADED);
		}
		// The key arrives encrypted with "default"; decrypting it recovers the random per-call
		// key, which is then used on the status, message and event fields.
		String key = EncryptionDecryption.decryptString(encryptedKey, "default");
		String status = EncryptionDecryption.decryptString(eventsObject.optString("StatusCode"), key);
		if (!"1".equals(status)) {
			return failed(EncryptionDecryption.decryptString(eventsObject.optString("Message"), key));
		}
		JSONArray events = eventsObject.optJSONArray("Events");
		// The delete comes after the status check, so a failed reply never wipes stored events. It
		// also runs before the loop, so the rows written now are kept.
		if ("true".equalsIgnoreCase(clearOld)) {
			dataBaseHandler.deleteUserEvents(userID);
		}
		int count = 0;
		// A missing Events array stores nothing and returns 0, and non-object entries are skipped
		// and not counted.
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
	}

	/**
	 * Any other exception, such as malformed JSON or a database error, is reported with the same
	 * fixed text.
	 */
	@Override
	protected String failureMessage(Exception e) {
		return NOT_LOADED;
	}

	private static String param(String[] params, int index) {
		return params.length > index && params[index] != null ? params[index] : "";
	}

	/** Ids, names, codes, dates and venue are encrypted; formats, flags and colours are not. */
	private static Event getEvent(JSONObject object, String key) {
		Event event = new Event();
		// Each fallback is the field's value on a new Event, kept when the reply's value is blank.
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
		// optString gives "" for a missing name, which counts as blank and keeps the fallback.
		return UtilClass.isNullOrBlank(val) ? fallback : EncryptionDecryption.decryptString(val, key);
	}

	@Override
	protected void onPostExecute(Object count) {
		// The dialog is dismissed only while its activity still exists.
		if (progDialog != null && progDialog.isShowing() && !activity.isDestroyed()) {
			progDialog.dismiss();
		}
		// super shows any recorded failure and then calls the wrapped ProcessTask, on success and
		// on failure alike.
		super.onPostExecute(count);
	}
}
