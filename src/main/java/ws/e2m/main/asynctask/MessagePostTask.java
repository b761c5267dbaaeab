package ws.e2m.main.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MessageDetail;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Sends a message to another user of the event: execute(messageType ("23" to an attendee),
 * receiverID, userID, eventID, text, senderType, parentMessageID). The server keeps it for both
 * users and replies with its id and time; the user's copy is then stored in the Message table
 * (read), so the conversation shows it on reload. A failed call's message is shown unless the
 * task is quiet (the screen that posted it is closing), and the callback is called either way.
 */
public class MessagePostTask extends AsyncTask<String, Void, String> {

	private final Activity activity;
	private final String accessToken;
	private final DataBaseHandler db;
	private final ProcessTask processTask;
	private final boolean quiet;

	public MessagePostTask(Activity activity, String accessToken, DataBaseHandler db, ProcessTask processTask, boolean quiet) {
		this.activity = activity;
		this.accessToken = accessToken;
		this.db = db;
		this.processTask = processTask;
		this.quiet = quiet;
	}

	/** Returns null when the message was sent, else the message to show. */
	@Override
	protected String doInBackground(String... params) {
		String encKey = EncryptionDecryption.RandomString(16);
		HttpManager httpManager = new HttpManager();
		try {
			AppPreferences pref = new AppPreferences(activity);
			JSONObject request = new JSONObject();
			request.put("messageType", params[0]);
			request.put("receiverID", params[1]);
			request.put("userID", params[2]);
			request.put("eventID", params[3]);
			request.put("message", params[4]);
			request.put("senderType", params[5] == null ? "" : params[5]);
			request.put("parentMessageID", params.length > 6 && params[6] != null ? params[6] : "");
			httpManager.setRequestEntity(request);
			String email = UtilClass.getInstance().user == null ? "" : UtilClass.getInstance().user.email;
			String token = UtilClass.isNullOrBlank(accessToken) ? pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()) : accessToken;
			httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(activity, encKey, pref, email, params[3], token));
			String response = httpManager.sendHttpRequest("/api/Message/PostMessage", 1);
			JSONObject reply = new JSONObject(response).optJSONObject("PostMessage");
			if (reply == null) {
				return "The message could not be sent. Please try again.";
			}
			String status = EncryptionDecryption.decryptString(reply.optString("StatusCode"), encKey);
			if (!"1".equals(status)) {
				String message = EncryptionDecryption.decryptString(reply.optString("Message"), encKey);
				return UtilClass.isNullOrBlank(message) ? "The message could not be sent. Please try again." : message;
			}
			MessageDetail sent = new MessageDetail();
			sent.EventID = params[3];
			sent.UserID = params[2];
			sent.SenderID = params[2];
			sent.ReceiverID = params[1];
			sent.MessageContent = params[4];
			sent.MessageID = EncryptionDecryption.decryptString(reply.optString("MessageID"), encKey);
			sent.DateTime = EncryptionDecryption.decryptString(reply.optString("SentDate"), encKey);
			sent.IsViewed = "1";
			db.insertMessageDetail(sent);
			return null;
		} catch (CS_Exception e) {
			return e.getMessage();
		} catch (Exception e) {
			return "The message could not be sent. Please try again.";
		}
	}

	@Override
	protected void onPostExecute(String failure) {
		if (failure != null && !quiet && !activity.isFinishing()) {
			Toast.makeText(activity, failure, Toast.LENGTH_SHORT).show();
		}
		if (processTask != null) {
			processTask.completeTask();
		}
	}
}
