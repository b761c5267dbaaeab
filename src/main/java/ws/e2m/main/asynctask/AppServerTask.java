package ws.e2m.main.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * One call of the login tasks to the app server, in the way of LoginTypeTask: a fresh key per
 * call, the custom header, the request posted as JSON, and the reply read by the task's parser
 * with the key encrypted with "default". When the call fails, the parser result carries the
 * failure's message (see failed), so that the screen shows it and lets the user try again.
 */
abstract class AppServerTask extends AsyncTask<String, Void, Object> {

	protected final Activity activity;
	private final CompleteTask completeTask;

	AppServerTask(Activity activity, CompleteTask completeTask) {
		this.activity = activity;
		this.completeTask = completeTask;
	}

	/** The path of the call under HttpManager.BASE_URL. */
	protected abstract String path();

	/** The request of the call, from the task's execute parameters. */
	protected abstract JSONObject request(String... params) throws Exception;

	/** The reply read by the task's parser. */
	protected abstract Object parse(String response, String encryptedKey);

	/** The parser result that tells of a failed call with its message. */
	protected abstract Object failed(String message);

	/** The full URL of the call; by default the path under HttpManager.BASE_URL. */
	protected String url() {
		return null;
	}

	/** The e-mail sent in the header. */
	protected String headerEmail(String... params) {
		return "";
	}

	/** The access token sent in the header; by default the stored one of the logged-in user. */
	protected String accessToken(AppPreferences pref) {
		return pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
	}

	/** Sets headers of the call beyond the custom header. */
	protected void addHeaders(java.util.Map<String, String> header) {
	}

	@Override
	protected Object doInBackground(String... params) {
		String encKey = EncryptionDecryption.RandomString(16);
		HttpManager httpManager = new HttpManager();
		try {
			AppPreferences pref = new AppPreferences(activity);
			httpManager.setRequestEntity(request(params));
			java.util.HashMap<String, String> header = UtilClass.getInstance().getCustomHeader(activity, encKey, pref,
					headerEmail(params), pref.LoadPreferences(AppPreferences.Storage.CS_CURRENTEVENT.name()),
					accessToken(pref));
			addHeaders(header);
			httpManager.setCustomHeader(header);
			String url = url();
			String response = url == null ? httpManager.sendHttpRequest(path(), 1) : httpManager.sendHttpRequestURL(url, 1);
			return parse(response, EncryptionDecryption.encryptString(encKey, "default"));
		} catch (CS_Exception e) {
			return failed(e.getMessage());
		} catch (Exception e) {
			return failed("The request could not be completed. Please try again.");
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		completeTask.completeTask(result);
	}
}
