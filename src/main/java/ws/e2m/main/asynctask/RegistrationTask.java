package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONObject;

import ws.e2m.main.parser.ParseRegistration;

/**
 * Signs a new user up: execute(email, firstName, lastName, company, designation, password,
 * eventCode, clientID). The server registers them for the event of the code, or for all events
 * of the client when the code is "-1" or blank. Hands a ParseRegistration to the callback.
 */
public class RegistrationTask extends AppServerTask {

	public RegistrationTask(Activity activity, CompleteTask completeTask) {
		super(activity, completeTask);
	}

	@Override
	protected String path() {
		return "/E2MService.svc/SignUpWithAllEvents";
	}

	@Override
	protected JSONObject request(String... params) throws Exception {
		JSONObject request = new JSONObject();
		request.put("email", params[0]);
		request.put("firstName", params[1]);
		request.put("lastName", params[2]);
		request.put("company", params[3]);
		request.put("designation", params[4]);
		request.put("password", params[5]);
		request.put("eventCode", params[6] == null ? "" : params[6]);
		request.put("clientID", params[7] == null ? "" : params[7]);
		request.put("deviceType", "3");
		return request;
	}

	@Override
	protected String headerEmail(String... params) {
		return params[0];
	}

	@Override
	protected Object parse(String response, String encryptedKey) {
		ParseRegistration parser = new ParseRegistration();
		parser.doParse(response, encryptedKey);
		return parser;
	}

	@Override
	protected Object failed(String message) {
		ParseRegistration parser = new ParseRegistration();
		parser.message = message;
		return parser;
	}
}
