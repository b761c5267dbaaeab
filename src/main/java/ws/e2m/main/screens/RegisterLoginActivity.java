/*
 * Reads the e-mail, event code and client id from the intent, and looks up that client in the
 * local database to decide whether users set their own password. When the button is tapped, the
 * first and last names are required, an own password must be at least six characters after
 * trimming, and a network is needed. RegistrationTask then receives every field trimmed, with an
 * empty password when the client does not let users choose one. On success it opens
 * PasswordLoginActivity with the returned user id and finishes this screen.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.RegistrationTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ClientData;
import ws.e2m.main.parser.ParseRegistration;
import ws.e2m.main.util.UtilClass;

/**
 * Sign-up of a new user (extras Email, eventCode — "-1" for all the client's events — and
 * ClientID). The password field shows when the client lets users choose their password. A user
 * signed up goes on to the password screen to log in; otherwise the server's message shows.
 */
public class RegisterLoginActivity extends Activity implements View.OnClickListener {

	private EditText et_first_name, et_last_name, et_company, et_designation, et_password;
	private RelativeLayout rl_register;
	private ProgressBar progress;
	/**
	 * These defaults stay in place when the intent has no extras or lacks a key.
	 */
	private String email = "", eventCode = "-1", clientID = "-1";
	/**
	 * Set once in onCreate, this flag decides whether the password field shows, whether it is
	 * checked and whether its text is sent.
	 */
	private boolean ownPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_login);

		TextView tv_email = findViewById(R.id.tv_email);
		et_first_name = findViewById(R.id.et_first_name);
		et_last_name = findViewById(R.id.et_last_name);
		et_company = findViewById(R.id.et_company);
		et_designation = findViewById(R.id.et_designation);
		et_password = findViewById(R.id.et_password);
		rl_register = findViewById(R.id.rl_register);
		progress = findViewById(R.id.progress);
		progress.setVisibility(View.GONE);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			email = extras.getString("Email", "");
			eventCode = extras.getString("eventCode", "-1");
			clientID = extras.getString("ClientID", "-1");
		}
		tv_email.setText(email);

		ArrayList<ClientData> clients = DataBaseHandler.getInstance(this).getAllClientData(clientID);
		// The flag is false when no client row matches the id, or when the flag text is anything
		// but "true" in any letter case ("TRUE" counts).
		ownPassword = !clients.isEmpty() && "true".equalsIgnoreCase(clients.get(0).IsUserProvidesOwnPassword);
		et_password.setVisibility(ownPassword ? View.VISIBLE : View.GONE);

		rl_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_register) {
			// Because || short-circuits, only the first empty name gets the error and focus; with
			// both names empty, only the first name is marked.
			if (missing(et_first_name, R.string.pls_enter_first_name) || missing(et_last_name, R.string.pls_enter_last_name)) {
				return;
			}
			// For example, "abc12 " trims to five characters and is rejected, while a hidden
			// password field is never checked.
			if (ownPassword && et_password.getText().toString().trim().length() < 6) {
				et_password.requestFocus();
				et_password.setError(getString(R.string.password_validation));
				return;
			}
			if (!UtilClass.isNetworkAvailable(this)) {
				Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
				return;
			}
			register();
		}
	}

	/**
	 * Returns true after marking the field, so the caller stops the submit there.
	 */
	private boolean missing(EditText field, int message) {
		if (field.getText().toString().trim().length() == 0) {
			field.requestFocus();
			field.setError(getString(message));
			return true;
		}
		return false;
	}

	private void register() {
		progress.setVisibility(View.VISIBLE);
		// This blocks double submits, and the callback re-enables the button whatever the outcome.
		rl_register.setClickable(false);
		new RegistrationTask(this, response -> {
			progress.setVisibility(View.GONE);
			rl_register.setClickable(true);
			ParseRegistration registration = (ParseRegistration) response;
			// Success needs both status "1" and a user; anything else falls through to the message
			// branch.
			if ("1".equals(registration.statusCode) && registration.user != null) {
				Intent intent = new Intent(this, PasswordLoginActivity.class);
				intent.putExtra("Email", email);
				intent.putExtra("userID", registration.user.userID);
				intent.putExtra("type", "1");
				intent.putExtra("isRegistered", "true");
				startActivity(intent);
				finish();
			} else if (!UtilClass.isNullOrBlank(registration.message)) {
				Toast.makeText(this, registration.message, Toast.LENGTH_SHORT).show();
			}
		}).execute(email, et_first_name.getText().toString().trim(), et_last_name.getText().toString().trim(),
				et_company.getText().toString().trim(), et_designation.getText().toString().trim(),
				ownPassword ? et_password.getText().toString().trim() : "", eventCode, clientID);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(getApplicationContext(), EmailLoginActivity.class);
		// With CLEAR_TOP, an e-mail screen already in the task is brought back and the screens
		// above it are closed, instead of a second copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
