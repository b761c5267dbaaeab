package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.util.UtilClass;

/**
 * A login task whose reply is a "UserAuthentication" read by ParseUser.
 */
abstract class UserReplyTask extends AppServerTask {

	UserReplyTask(Activity activity, CompleteTask completeTask) {
		super(activity, completeTask);
	}

	@Override
	protected Object parse(String response, String encryptedKey) {
		ParseUser parser = new ParseUser();
		parser.doParse(response, encryptedKey);
		return parser;
	}

	@Override
	protected Object failed(String message) {
		ParseUser parser = new ParseUser();
		parser.message = message;
		return parser;
	}

	/** A request of the one value named, with the device's type and push token. */
	static JSONObject deviceRequest(String name, String value) throws JSONException {
		JSONObject request = new JSONObject();
		request.put(name, value);
		request.put("deviceType", "3");
		request.put("deviceToken", UtilClass.getInstance().regid);
		return request;
	}
}
