package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericParser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * A session's Q&A with the server, stored into the database (tables SessionQACategory and
 * SessionQuestion), then the callback. params[0] picks the call: "GET_SESSION_QA" (params[1] the
 * session) fetches the session's categories and questions; "ASK_QUESTION" (params[1] session,
 * params[2] category, params[3] the question) sends the user's question and stores it as the
 * server keeps it. A failure's message is shown; the callback runs either way.
 */
public class SessionQATask extends AsyncTask<String, Void, Boolean> {

	public static final String GET_SESSION_QA = "GET_SESSION_QA";
	public static final String ASK_QUESTION = "ASK_QUESTION";

	private final Activity activity;
	private final boolean showLoader;
	private final DataBaseHandler db;
	private final ProcessTask processTask;
	private ProgressDialog progDialog;
	private String exceptionMsg;

	public SessionQATask(Activity activity, boolean showLoader, DataBaseHandler db, ProcessTask processTask) {
		this.activity = activity;
		this.showLoader = showLoader;
		this.db = db;
		this.processTask = processTask;
	}

	@Override
	protected void onPreExecute() {
		if (showLoader && !activity.isFinishing()) {
			progDialog = new ProgressDialog(activity, R.style.CustomDialogTheme);
			progDialog.show();
			progDialog.setContentView(R.layout.customdialog);
			((TextView) progDialog.findViewById(R.id.tv_text)).setText("Loading...");
			progDialog.setCancelable(false);
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		UtilClass util = UtilClass.getInstance();
		if (util.currentevents == null || util.user == null) {
			return false;
		}
		String eventId = util.currentevents.eventID;
		String userId = util.user.userID;
		String encKey = EncryptionDecryption.RandomString(16);
		HttpManager httpManager = new HttpManager();
		try {
			JSONObject request = new JSONObject();
			request.put("eventID", eventId);
			request.put("userID", userId);
			request.put("sessionID", params[1]);
			String path;
			if (ASK_QUESTION.equals(params[0])) {
				request.put("categoryID", params[2]);
				request.put("question", params[3]);
				path = "/api/SessionQA/AskQuestion";
			} else {
				path = "/api/SessionQA/GetSessionQA";
			}
			httpManager.setRequestEntity(request);
			AppPreferences pref = new AppPreferences(activity);
			httpManager.setCustomHeader(util.getCustomHeader(activity, encKey, pref, util.user.email, eventId,
					pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name())));
			String response = httpManager.sendHttpRequest(path, 1);
			if (response != null && response.length() > 0) {
				JSONObject reply = new JSONObject(response);
				if (reply.optBoolean("Status", true)) {
					new GenericParser().doParse(db, response, eventId, userId, path, activity);
					return true;
				}
				exceptionMsg = reply.optString("Message", "The question was not sent.");
			}
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
		} catch (Exception e) {
			exceptionMsg = e.getMessage();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (progDialog != null && progDialog.isShowing() && !activity.isFinishing()) {
			progDialog.dismiss();
		}
		if (exceptionMsg != null && !activity.isFinishing()) {
			Toast.makeText(activity, exceptionMsg, Toast.LENGTH_LONG).show();
		}
		if (processTask != null) {
			processTask.completeTask();
		}
	}
}
