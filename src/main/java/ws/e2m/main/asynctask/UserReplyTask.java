package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.parser.ParseUser;

/**
 * A login task whose reply is a "UserAuthentication" read by ParseUser.
 */
abstract class UserReplyTask extends AppServerTask {

	UserReplyTask(Activity activity, CompleteTask completeTask) {
		super(activity, completeTask);
	}

	@Override
	protected Object parse(String response, String encryptedKey) {
		ParseUser parser = new ParseUser();
		parser.doParse(response, encryptedKey);
		return parser;
	}

	@Override
	protected Object failed(String message) {
		ParseUser parser = new ParseUser();
		parser.message = message;
		return parser;
	}
}
