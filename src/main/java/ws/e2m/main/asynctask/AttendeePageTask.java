package ws.e2m.main.asynctask;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * One page of a paged attendee list (the directory's paged branch): posts eventID, pageindex,
 * revisionNo, sorttype and userID (the execute arguments, in that order) to the list's
 * endpoint, stores the page and its paging, and hands the reply's text to the callback (null
 * when the call fails; its message is shown).
 */
abstract class AttendeePageTask extends AppServerTask {

	protected final DataBaseHandler db;
	private String eventID;
	private String userID;

	AttendeePageTask(MainHome_Activity activity, DataBaseHandler db, CompleteTask completeTask) {
		super(activity, completeTask);
		this.db = db;
	}

	/** Stores the page of the reply for the event and user. */
	abstract void store(String response, String eventID, String userID) throws Exception;

	@Override
	protected JSONObject request(String... params) throws Exception {
		eventID = params[0];
		userID = params[4];
		JSONObject request = new JSONObject();
		request.put("eventID", eventID);
		request.put("pageindex", params[1]);
		request.put("revisionNo", UtilClass.isNullOrBlank(params[2]) ? "0" : params[2]);
		request.put("sorttype", UtilClass.isNullOrBlank(params[3]) || params[3].equals("0") ? "1" : params[3]);
		request.put("userID", userID);
		return request;
	}

	@Override
	protected String headerEmail(String... params) {
		return userEmail();
	}

	@Override
	protected String headerEvent(AppPreferences pref, String... params) {
		return params[0];
	}

	@Override
	protected Object parse(String response, String encryptedKey) throws Exception {
		store(response, eventID, userID);
		return response;
	}

	@Override
	protected String failureMessage(Exception e) {
		return e.getMessage();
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
