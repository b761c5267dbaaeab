package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Logs in with Google sign-in: execute(idToken) sends the account's ID token, and the server
 * answers with the user whose token it is. Hands a ParseUser to the callback.
 */
public class GoogleLoginTask extends UserReplyTask {

	public GoogleLoginTask(Activity activity, CompleteTask completeTask) {
		super(activity, completeTask);
	}

	@Override
	protected String path() {
		return "/E2MService.svc/GoogleLogin";
	}

	@Override
	protected JSONObject request(String... params) throws Exception {
		return deviceRequest("idToken", params[0]);
	}
}
