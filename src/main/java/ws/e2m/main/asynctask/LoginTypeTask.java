package ws.e2m.main.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseLoginType;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Fetches the app start-up settings (clients, SSO, providers, data services) and hands a
 * ParseLoginType to the callback, or null when the call fails (its message is shown).
 */
public class LoginTypeTask extends AsyncTask<String, Void, Object> {

	private final Activity activity;
	private final CompleteTask completeTask;
	private String exceptionMsg;

	public LoginTypeTask(Activity activity, CompleteTask completeTask) {
		this.activity = activity;
		this.completeTask = completeTask;
	}

	@Override
	protected Object doInBackground(String... params) {
		String encKey = EncryptionDecryption.RandomString(16);
		HttpManager httpManager = new HttpManager();
		try {
			JSONObject request = new JSONObject();
			request.put("deviceType", "3");
			request.put("appVersion", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
			httpManager.setRequestEntity(request);
			httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(activity, encKey, new AppPreferences(activity), "", "", ""));
			String response = httpManager.sendHttpRequest("/E2MService.svc/GetAppStartUpSettings", 1);
			ParseLoginType parser = new ParseLoginType();
			parser.doParse(response, EncryptionDecryption.encryptString(encKey, "default"));
			return parser;
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
		} catch (Exception e) {
			exceptionMsg = e.getMessage();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (exceptionMsg != null) {
			Toast.makeText(activity, exceptionMsg, Toast.LENGTH_SHORT).show();
		}
		completeTask.completeTask(result);
	}
}
