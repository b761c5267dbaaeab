package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Asks the server to send the user's password to their e-mail: execute(email). Hands a ParseUser
 * with the server's message to the callback.
 */
public class ForgotPasswordTask extends UserReplyTask {

	public ForgotPasswordTask(Activity activity, CompleteTask completeTask) {
		super(activity, completeTask);
	}

	@Override
	protected String path() {
		return "/E2MService.svc/ForgotPassword";
	}

	@Override
	protected JSONObject request(String... params) throws Exception {
		return deviceRequest("email", params[0]);
	}

	@Override
	protected String headerEmail(String... params) {
		return params[0];
	}
}
