package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Logs a user of a SIT client in by e-mail alone: execute(email). Hands a ParseUser to the
 * callback.
 */
public class SITAuthenticationTask extends UserReplyTask {

	public SITAuthenticationTask(Activity activity, CompleteTask completeTask) {
		super(activity, completeTask);
	}

	@Override
	protected String path() {
		return "/E2MService.svc/SITAuthentication";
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
