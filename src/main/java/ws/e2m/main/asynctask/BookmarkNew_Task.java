package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONObject;

import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.util.AppPreferences;

/**
 * Bookmarks an item for the user on the server, or removes the bookmark when it is there
 * (/api/Bookmark/BookmarkNew; execute arguments eventID, userID, the item's id and its entity
 * type, "5" an attendee); the callback gets a ParseBookmarkNew (StatusCode 1 added, 2 removed),
 * or null when the call fails (its message is shown). accessToken "" uses the stored login token.
 */
public class BookmarkNew_Task extends AppServerTask {

	public BookmarkNew_Task(Activity activity, String accessToken, CompleteTask completeTask) {
		super(activity, accessToken, completeTask);
	}

	@Override
	protected String path() {
		return "/api/Bookmark/BookmarkNew";
	}

	@Override
	protected JSONObject request(String... params) throws Exception {
		JSONObject request = new JSONObject();
		request.put("eventID", params[0]);
		request.put("userID", params[1]);
		request.put("instanceID", params[2]);
		request.put("entityType", params[3]);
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
		ParseBookmarkNew parser = new ParseBookmarkNew();
		parser.doParse(response, encryptedKey);
		return parser;
	}

	@Override
	protected String failureMessage(Exception e) {
		return e.getMessage();
	}
}
