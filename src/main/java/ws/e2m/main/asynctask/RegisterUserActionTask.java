package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

/**
 * Tells the server of a user's action in an event: execute(itemIDs, actionType, userID, eventID)
 * or with a fifth value, the action's value (e.g. "16" the event opened, "9" messages read, with
 * their ids). The access token given is sent, or the stored one when it is blank. Hands the
 * reply's status code ("1" recorded) to the callback, or null when the call failed.
 */
public class RegisterUserActionTask extends AppServerTask {

	public RegisterUserActionTask(Activity activity, String accessToken, CompleteTask completeTask) {
		super(activity, accessToken, completeTask);
	}

	@Override
	protected String path() {
		return "/api/UserAction/RegisterUserAction";
	}

	@Override
	protected String headerEmail(String... params) {
		return userEmail();
	}

	@Override
	protected JSONObject request(String... params) throws Exception {
		JSONObject request = new JSONObject();
		request.put("itemIDs", params[0] == null ? "" : params[0]);
		request.put("actionType", params[1]);
		request.put("userID", params[2]);
		request.put("eventID", params[3]);
		request.put("actionValue", params.length > 4 && params[4] != null ? params[4] : "");
		request.put("deviceType", "3");
		return request;
	}

	@Override
	protected Object parse(String response, String encryptedKey) {
		try {
			JSONObject actionObject = new JSONObject(response).optJSONObject("RegisterUserAction");
			if (actionObject != null && !UtilClass.isNullOrBlank(actionObject.optString("StatusCode"))) {
				return EncryptionDecryption.decryptString(actionObject.optString("StatusCode"),
						EncryptionDecryption.decryptString(encryptedKey, "default"));
			}
		} catch (Exception e) {

		}
		return null;
	}

	@Override
	protected Object failed(String message) {
		return null;
	}
}
