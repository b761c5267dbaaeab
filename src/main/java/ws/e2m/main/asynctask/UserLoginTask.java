package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONObject;

import java.util.Map;

import ws.e2m.main.models.APIGateWayData;
import ws.e2m.main.util.UtilClass;

/**
 * Logs a user in: execute(userID, secret, loginType, email), where loginType "0" sends a PIN,
 * "1" a password and "2" a one-time code. When the app data service setting enables the gateway,
 * the call goes to its URL with its API key. Hands a ParseUser to the callback.
 */
public class UserLoginTask extends UserReplyTask {

	private static final String PATH = "/E2MService.svc/UserLogin";
	private final APIGateWayData apiGateWayData;

	public UserLoginTask(Activity activity, APIGateWayData apiGateWayData, CompleteTask completeTask) {
		super(activity, completeTask);
		this.apiGateWayData = apiGateWayData;
	}

	private boolean viaGateway() {
		return apiGateWayData != null && "true".equalsIgnoreCase(apiGateWayData.IsEnableAWSApiCall)
				&& !UtilClass.isNullOrBlank(apiGateWayData.url);
	}

	@Override
	protected String path() {
		return PATH;
	}

	@Override
	protected String url() {
		return viaGateway() ? apiGateWayData.url + PATH : null;
	}

	@Override
	protected void addHeaders(Map<String, String> header) {
		if (viaGateway()) {
			header.put("x-api-key", apiGateWayData.headerText);
		}
	}

	@Override
	protected JSONObject request(String... params) throws Exception {
		JSONObject request = new JSONObject();
		request.put("userID", params[0] == null ? "" : params[0]);
		request.put("password", params[1]);
		request.put("loginType", params[2]);
		request.put("email", params[3] == null ? "" : params[3]);
		request.put("deviceType", "3");
		request.put("deviceToken", UtilClass.getInstance().regid);
		return request;
	}

	@Override
	protected String headerEmail(String... params) {
		return params[3];
	}
}
