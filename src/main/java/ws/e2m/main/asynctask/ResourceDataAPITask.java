package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.GenericResourceParser;
import ws.e2m.main.util.AppPreferences;

/**
 * Syncs the event's resources, their categories and their mappings to exhibitors and sponsors
 * (GenericResourceParser): execute(eventID, userID). Incremental from the stored "RESOURCES"
 * time, or with isEventRefresh the whole set (the reply's ResourceMaster replaces the stored
 * one). The result is null on success, or the failure's message.
 */
public class ResourceDataAPITask extends AppServerTask {

	private final DataBaseHandler db;
	private final boolean isEventRefresh;
	private String eventId;

	public ResourceDataAPITask(Activity activity, DataBaseHandler db, boolean isEventRefresh, CompleteTask completeTask) {
		super(activity, result -> {
			if (completeTask != null) {
				completeTask.completeTask(result);
			}
		});
		this.db = db;
		this.isEventRefresh = isEventRefresh;
	}

	@Override
	protected String path() {
		return "/api/ResourceData/ResourceDataByEventID";
	}

	@Override
	protected JSONObject request(String... params) throws Exception {
		eventId = params[0];
		String since = isEventRefresh ? null : db.getLastUpdateTimeWithNull("RESOURCES", eventId, null);
		return new JSONObject().put("eventID", eventId).put("userID", params[1])
				.put("lastModifiedDate", since == null ? "" : since).put("isEventRefresh", isEventRefresh);
	}

	@Override
	protected String headerEvent(AppPreferences pref, String... params) {
		return params[0];
	}

	@Override
	protected Object parse(String response, String encryptedKey) throws Exception {
		new GenericResourceParser().doParseResource(db, new JSONObject(response), eventId, activity, isEventRefresh);
		return null;
	}

	/** The failure's message is the result; nothing is shown. */
	@Override
	protected Object failed(String message) {
		return message;
	}

	@Override
	protected String failureMessage(Exception e) {
		return "The resources could not be fetched. Please try again.";
	}
}
