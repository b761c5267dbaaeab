package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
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
public class SessionQATask extends AppServerTask {

	public static final String GET_SESSION_QA = "GET_SESSION_QA";
	public static final String ASK_QUESTION = "ASK_QUESTION";

	private final boolean showLoader;
	private final DataBaseHandler db;
	private ProgressDialog progDialog;
	private String eventId;
	private String userId;
	private String path;

	public SessionQATask(Activity activity, boolean showLoader, DataBaseHandler db, ProcessTask processTask) {
		super(activity, result -> {
			if (processTask != null) {
				processTask.completeTask();
			}
		});
		this.showLoader = showLoader;
		this.db = db;
	}

	@Override
	protected void onPreExecute() {
		if (showLoader && !activity.isFinishing()) {
			progDialog = showLoader(activity, "Loading...");
		}
	}

	/** Nothing is asked without a current event and a logged-in user. */
	@Override
	protected Object doInBackground(String... params) {
		UtilClass util = UtilClass.getInstance();
		if (util.currentevents == null || util.user == null) {
			return false;
		}
		eventId = util.currentevents.eventID;
		userId = util.user.userID;
		path = ASK_QUESTION.equals(params[0]) ? "/api/SessionQA/AskQuestion" : "/api/SessionQA/GetSessionQA";
		return super.doInBackground(params);
	}

	@Override
	protected String path() {
		return path;
	}

	@Override
	protected JSONObject request(String... params) throws Exception {
		JSONObject request = new JSONObject();
		request.put("eventID", eventId);
		request.put("userID", userId);
		request.put("sessionID", params[1]);
		if (ASK_QUESTION.equals(params[0])) {
			request.put("categoryID", params[2]);
			request.put("question", params[3]);
		}
		return request;
	}

	@Override
	protected String headerEmail(String... params) {
		return userEmail();
	}

	@Override
	protected String headerEvent(AppPreferences pref, String... params) {
		return eventId;
	}

	@Override
	protected Object parse(String response, String encryptedKey) throws Exception {
		if (response != null && response.length() > 0) {
			JSONObject reply = new JSONObject(response);
			if (reply.optBoolean("Status", true)) {
				new GenericParser().doParse(db, response, eventId, userId, path, activity);
				return true;
			}
			return failed(reply.optString("Message", "The question was not sent."));
		}
		return false;
	}

	@Override
	protected String failureMessage(Exception e) {
		return e.getMessage();
	}

	@Override
	protected void showFailure(String message) {
		if (!activity.isFinishing()) {
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (progDialog != null && progDialog.isShowing() && !activity.isFinishing()) {
			progDialog.dismiss();
		}
		super.onPostExecute(result);
	}
}
