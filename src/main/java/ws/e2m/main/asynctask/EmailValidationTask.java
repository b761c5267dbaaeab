package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONObject;

import ws.e2m.main.parser.GenericEmailValidationParser;
import ws.e2m.main.util.UtilClass;

/**
 * Asks the server whether an e-mail belongs to a user of the client (and, with an event code, of
 * that event): execute(email, eventCode), eventCode blank for none. Hands a
 * GenericEmailValidationParser to the callback.
 */
public class EmailValidationTask extends AppServerTask {

	public EmailValidationTask(Activity activity, CompleteTask completeTask) {
		super(activity, completeTask);
	}

	@Override
	protected String path() {
		return "/E2MService.svc/ValidateEmail";
	}

	@Override
	protected JSONObject request(String... params) throws Exception {
		JSONObject request = new JSONObject();
		request.put("email", params[0]);
		request.put("eventCode", params.length > 1 && params[1] != null ? params[1] : "");
		request.put("clientID", UtilClass.getInstance().clientId);
		request.put("deviceType", "3");
		return request;
	}

	@Override
	protected String headerEmail(String... params) {
		return params[0];
	}

	@Override
	protected Object parse(String response, String encryptedKey) {
		GenericEmailValidationParser parser = new GenericEmailValidationParser();
		parser.doParse(response, encryptedKey);
		return parser;
	}

	@Override
	protected Object failed(String message) {
		GenericEmailValidationParser parser = new GenericEmailValidationParser();
		parser.message = message;
		return parser;
	}
}
