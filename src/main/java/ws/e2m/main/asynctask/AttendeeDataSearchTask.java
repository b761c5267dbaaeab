package ws.e2m.main.asynctask;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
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
public class AttendeeDataSearchTask extends AppServerTask {

	private final DataBaseHandler db;
	private String eventID;

	public AttendeeDataSearchTask(MainHome_Activity activity, DataBaseHandler db, CompleteTask completeTask) {
		super(activity, completeTask);
		this.db = db;
	}

	@Override
	protected String path() {
		return "/api/E2MEventData/AttendeeSearch";
	}

	@Override
	protected JSONObject request(String... params) throws Exception {
		eventID = params[0];
		UtilClass util = UtilClass.getInstance();
		JSONObject request = new JSONObject();
		request.put("eventID", eventID);
		request.put("userID", util.user == null ? "" : util.user.userID);
		request.put("searchText", params[1]);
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
		JSONObject attendees = new JSONObject(response).optJSONObject("Attendees");
		if (attendees == null) {
			return 0;
		}
		new GenericAttendeParser().doParseAttende(db, attendees, eventID, false);
		return attendees.optJSONArray("Data") == null ? 0 : attendees.optJSONArray("Data").length();
	}

	@Override
	protected String failureMessage(Exception e) {
		return e.getMessage();
	}
}
