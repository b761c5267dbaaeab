package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * One call of a task to the app server, in the way of LoginTypeTask: a fresh key per call, the
 * custom header, the request posted as JSON, and the reply read by the task's parse with the key
 * encrypted with "default"; the callback gets parse's result. When the call fails, the callback
 * gets failed(message): by default null, with the message shown as a toast; a task whose result
 * tells of the failure (e.g. a parser with the message) overrides failed.
 */
abstract class AppServerTask extends AsyncTask<String, Void, Object> {

	protected final Activity activity;
	private final String accessToken;
	private final CompleteTask completeTask;
	private String failureMsg;

	AppServerTask(Activity activity, CompleteTask completeTask) {
		this(activity, null, completeTask);
	}

	/** accessToken: the token sent in the header; blank for the stored one of the logged-in user. */
	AppServerTask(Activity activity, String accessToken, CompleteTask completeTask) {
		this.activity = activity;
		this.accessToken = accessToken;
		this.completeTask = completeTask;
	}

	/** The path of the call under HttpManager.BASE_URL. */
	protected abstract String path();

	/** The request of the call, from the task's execute parameters. */
	protected abstract JSONObject request(String... params) throws Exception;

	/** The result of the reply; a failure to read it counts as a failed call. */
	protected abstract Object parse(String response, String encryptedKey) throws Exception;

	/**
	 * The result of a failed call with its message; by default null, and the message (when there
	 * is one) is shown as a toast.
	 */
	protected Object failed(String message) {
		failureMsg = message;
		return null;
	}

	/** The message of a failure other than the server's (e.g. a reply that cannot be read). */
	protected String failureMessage(Exception e) {
		return "The request could not be completed. Please try again.";
	}

	/** Shows the message of a failed call. */
	protected void showFailure(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	/** The full URL of the call; by default the path under HttpManager.BASE_URL. */
	protected String url() {
		return null;
	}

	/** The e-mail sent in the header. */
	protected String headerEmail(String... params) {
		return "";
	}

	/** The e-mail of the logged-in user, "" when there is none. */
	protected static String userEmail() {
		return UtilClass.getInstance().user == null ? "" : UtilClass.getInstance().user.email;
	}

	/** The event sent in the header; by default the stored current event. */
	protected String headerEvent(AppPreferences pref, String... params) {
		return pref.LoadPreferences(AppPreferences.Storage.CS_CURRENTEVENT.name());
	}

	/** The access token sent in the header: the task's own, else the stored one of the logged-in user. */
	protected String accessToken(AppPreferences pref) {
		return UtilClass.isNullOrBlank(accessToken) ? pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()) : accessToken;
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
					headerEmail(params), headerEvent(pref, params), accessToken(pref));
			addHeaders(header);
			httpManager.setCustomHeader(header);
			String url = url();
			String response = url == null ? httpManager.sendHttpRequest(path(), 1) : httpManager.sendHttpRequestURL(url, 1);
			return parse(response, EncryptionDecryption.encryptString(encKey, "default"));
		} catch (CS_Exception e) {
			return failed(e.getMessage());
		} catch (Exception e) {
			return failed(failureMessage(e));
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (failureMsg != null) {
			showFailure(failureMsg);
		}
		completeTask.completeTask(result);
	}

	/** Shows the app's loader dialog with the text, for a task that shows one while it runs. */
	static ProgressDialog showLoader(Activity activity, String text) {
		ProgressDialog progDialog = new ProgressDialog(activity, R.style.CustomDialogTheme);
		progDialog.show();
		// After show(), which installs the dialog's own layout.
		progDialog.setContentView(R.layout.customdialog);
		((TextView) progDialog.findViewById(R.id.tv_text)).setText(text);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
		return progDialog;
	}
}
