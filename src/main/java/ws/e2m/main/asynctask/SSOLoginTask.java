package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Logs in the user that the SSO sign-in service returned: execute(ssoToken) sends the token
 * from the service's callback. Hands a ParseUser to the callback.
 */
public class SSOLoginTask extends UserReplyTask {

	public SSOLoginTask(Activity activity, CompleteTask completeTask) {
		super(activity, completeTask);
	}

	@Override
	protected String path() {
		return "/E2MService.svc/SSOLogin";
	}

	@Override
	protected JSONObject request(String... params) throws Exception {
		return deviceRequest("ssoToken", params[0]);
	}
}
