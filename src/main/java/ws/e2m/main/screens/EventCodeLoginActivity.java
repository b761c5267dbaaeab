/*
 * Checks the entered e-mail's format and the network, then runs EmailValidationTask with the
 * e-mail and code and routes on the returned status string. Status "1" opens a login screen with
 * the validation's details, "0" opens sign-up carrying the code and a client id, and any other
 * status only shows the message, leaving this screen open. The proceed button stays disabled while
 * the task runs.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.EmailValidationTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ClientData;
import ws.e2m.main.parser.GenericEmailValidationParser;
import ws.e2m.main.uielements.CleanableEditText;
import ws.e2m.main.util.UtilClass;

/**
 * Entry to an event by its code (extras eventCode and email). The e-mail is checked with the
 * code: a user of the event goes on to log in (password or OTP screen), an unknown e-mail to
 * sign-up for that event, and an unknown code shows the server's message. Back returns to the
 * e-mail screen below.
 */
public class EventCodeLoginActivity extends Activity implements View.OnClickListener {

	private CleanableEditText et_email;
	private RelativeLayout rl_proceed;
	private ProgressBar progress;
	/**
	 * Stays empty when the intent has no eventCode extra; it is shown in the label and sent both
	 * with the check and to sign-up.
	 */
	private String eventCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_code_login);

		TextView tv_event_code = findViewById(R.id.tv_event_code);
		et_email = findViewById(R.id.et_email);
		rl_proceed = findViewById(R.id.rl_proceed);
		progress = findViewById(R.id.progress);
		progress.setVisibility(View.GONE);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			eventCode = extras.getString("eventCode", "");
			et_email.setText(extras.getString("email", ""));
		}
		tv_event_code.setText(getString(R.string.event_code_label, eventCode));
		rl_proceed.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_proceed) {
			String email = et_email.getText().toString().trim();
			if (email.length() == 0) {
				et_email.requestFocus();
				et_email.setError(getString(R.string.pls_enter_email));
			} else if (!UtilClass.emailValidation(email)) {
				et_email.requestFocus();
				et_email.setError(getString(R.string.invalid_email));
			} else if (!UtilClass.isNetworkAvailable(this)) {
				Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
			} else {
				validate(email);
			}
		}
	}

	private void validate(String email) {
		progress.setVisibility(View.VISIBLE);
		// A second tap cannot start a parallel check; the callback turns clicking back on before
		// it branches.
		rl_proceed.setClickable(false);
		new EmailValidationTask(this, response -> {
			progress.setVisibility(View.GONE);
			rl_proceed.setClickable(true);
			GenericEmailValidationParser validation = (GenericEmailValidationParser) response;
			Intent intent = null;
			// Comparing the constant against the value keeps a null status from throwing; a null
			// status simply falls through to the message branch.
			if ("1".equals(validation.statusCode)) {
				// The OTP screen is chosen only when otpEnable is exactly "1"; any other value,
				// null included, leads to the password screen.
				intent = new Intent(this, "1".equals(validation.otpEnable) ? OTPLoginActivity.class : PasswordLoginActivity.class);
				intent.putExtra("Email", email);
				// Blank values are left out rather than sent as empty extras, so the next screen
				// finds them absent.
				putIfPresent(intent, "type", validation.loginType);
				putIfPresent(intent, "userID", validation.userID);
				putIfPresent(intent, "mobile", validation.mobile);
				putIfPresent(intent, "pinMessage", validation.pinMessage);
			} else if ("0".equals(validation.statusCode)) {
				intent = new Intent(this, RegisterLoginActivity.class);
				intent.putExtra("Email", email);
				intent.putExtra("eventCode", eventCode);
				intent.putExtra("ClientID", clientID());
			} else if (!UtilClass.isNullOrBlank(validation.message)) {
				Toast.makeText(this, validation.message, Toast.LENGTH_SHORT).show();
			}
			// Only a status that found a screen closes this one; on any other status the user
			// stays to correct the e-mail.
			if (intent != null) {
				startActivity(intent);
				finish();
			}
		}).execute(email, eventCode);
	}

	/** The client of the app: the one set at start-up, else the first stored, else "-1" (none). */
	private String clientID() {
		if (!UtilClass.isNullOrBlank(UtilClass.getInstance().clientId)) {
			return UtilClass.getInstance().clientId;
		}
		ArrayList<ClientData> clients = DataBaseHandler.getInstance(this).getAllClientData(null);
		// An empty client table gives "-1"; otherwise the first row returned is used.
		return clients.isEmpty() ? "-1" : clients.get(0).ClientId;
	}

	private static void putIfPresent(Intent intent, String name, String value) {
		if (!UtilClass.isNullOrBlank(value)) {
			intent.putExtra(name, value);
		}
	}
}
