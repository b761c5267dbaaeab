package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MessageDetail;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Sends a message to another user of the event: execute(messageType ("23" to an attendee),
 * receiverID, userID, eventID, text, senderType, parentMessageID). The server keeps it for both
 * users and replies with its id and time; the user's copy is then stored in the Message table
 * (read), so the conversation shows it on reload. A failed call's message is shown unless the
 * task is quiet (the screen that posted it is closing), and the callback is called either way.
 */
public class MessagePostTask extends AppServerTask {

	private static final String NOT_SENT = "The message could not be sent. Please try again.";

	private final DataBaseHandler db;
	private final boolean quiet;
	private String[] params;

	public MessagePostTask(Activity activity, String accessToken, DataBaseHandler db, ProcessTask processTask, boolean quiet) {
		super(activity, accessToken, result -> {
			if (processTask != null) {
				processTask.completeTask();
			}
		});
		this.db = db;
		this.quiet = quiet;
	}

	@Override
	protected String path() {
		return "/api/Message/PostMessage";
	}

	@Override
	protected JSONObject request(String... params) throws Exception {
		this.params = params;
		JSONObject request = new JSONObject();
		request.put("messageType", params[0]);
		request.put("receiverID", params[1]);
		request.put("userID", params[2]);
		request.put("eventID", params[3]);
		request.put("message", params[4]);
		request.put("senderType", params[5] == null ? "" : params[5]);
		request.put("parentMessageID", params.length > 6 && params[6] != null ? params[6] : "");
		return request;
	}

	@Override
	protected String headerEmail(String... params) {
		return userEmail();
	}

	@Override
	protected String headerEvent(AppPreferences pref, String... params) {
		return params[3];
	}

	/** Stores the user's copy of the message sent; a reply that tells of no message sent fails. */
	@Override
	protected Object parse(String response, String encryptedKey) throws Exception {
		String encKey = EncryptionDecryption.decryptString(encryptedKey, "default");
		JSONObject reply = new JSONObject(response).optJSONObject("PostMessage");
		if (reply == null) {
			return failed(NOT_SENT);
		}
		String status = EncryptionDecryption.decryptString(reply.optString("StatusCode"), encKey);
		if (!"1".equals(status)) {
			String message = EncryptionDecryption.decryptString(reply.optString("Message"), encKey);
			return failed(UtilClass.isNullOrBlank(message) ? NOT_SENT : message);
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
	}

	@Override
	protected String failureMessage(Exception e) {
		return NOT_SENT;
	}

	@Override
	protected void showFailure(String message) {
		if (!quiet && !activity.isFinishing()) {
			super.showFailure(message);
		}
	}
}
