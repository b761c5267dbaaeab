package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONObject;

import ws.e2m.main.parser.ForgotPinParser;

/**
 * Asks the server to send the user their PIN: execute(userID). Hands a ForgotPinParser with the
 * server's message to the callback.
 */
public class ForgotPinTask extends AppServerTask {

	public ForgotPinTask(Activity activity, CompleteTask completeTask) {
		super(activity, completeTask);
	}

	@Override
	protected String path() {
		return "/E2MService.svc/RequestPIN";
	}

	@Override
	protected JSONObject request(String... params) throws Exception {
		JSONObject request = new JSONObject();
		request.put("userID", params[0] == null ? "" : params[0]);
		request.put("deviceType", "3");
		return request;
	}

	@Override
	protected Object parse(String response, String encryptedKey) {
		ForgotPinParser parser = new ForgotPinParser();
		parser.doParse(response, encryptedKey);
		return parser;
	}

	@Override
	protected Object failed(String message) {
		ForgotPinParser parser = new ForgotPinParser();
		parser.message = message;
		return parser;
	}
}
