package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONObject;

import ws.e2m.main.parser.ParseLoginType;
import ws.e2m.main.util.AppPreferences;

/**
 * Fetches the app start-up settings (clients, SSO, providers, data services) and hands a
 * ParseLoginType to the callback, or null when the call fails (its message is shown).
 */
public class LoginTypeTask extends AppServerTask {

	public LoginTypeTask(Activity activity, CompleteTask completeTask) {
		super(activity, completeTask);
	}

	@Override
	protected String path() {
		return "/E2MService.svc/GetAppStartUpSettings";
	}

	@Override
	protected JSONObject request(String... params) throws Exception {
		JSONObject request = new JSONObject();
		request.put("deviceType", "3");
		request.put("appVersion", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
		return request;
	}

	@Override
	protected String headerEvent(AppPreferences pref, String... params) {
		return "";
	}

	@Override
	protected String accessToken(AppPreferences pref) {
		return "";
	}

	@Override
	protected Object parse(String response, String encryptedKey) {
		ParseLoginType parser = new ParseLoginType();
		parser.doParse(response, encryptedKey);
		return parser;
	}

	@Override
	protected String failureMessage(Exception e) {
		return e.getMessage();
	}
}
