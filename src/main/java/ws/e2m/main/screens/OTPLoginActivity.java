/*
 * Checks that a code was typed and a network is available, then sends it with the user id and
 * e-mail from the launching intent through UserLoginTask to the gateway that
 * getAPIGateWayData("1") returns. A reply with status "1" and a user is handed to
 * PostLoginFlow.start, which hides the spinner once the events have loaded. Any other reply hides
 * the spinner, makes the proceed button clickable again and shows the server's message when it has
 * one.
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

import ws.e2m.main.R;
import ws.e2m.main.asynctask.UserLoginTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.util.UtilClass;

/**
 * Login with a one-time code, for users whose client sends one to their mobile (extras Email,
 * userID, mobile). The code is sent as login type "2"; a user it logs in goes on as after a
 * password login. Back returns to the e-mail screen.
 */
public class OTPLoginActivity extends Activity implements View.OnClickListener {

	/** The login type of a one-time code. */
	static final String LOGIN_TYPE_OTP = "2";

	private EditText et_otp;
	private RelativeLayout rl_proceed;
	private ProgressBar progress;
	/**
	 * These stay empty when the intent has no extras, and the task then gets an empty user id and
	 * e-mail.
	 */
	private String email = "", userID = "";
	private DataBaseHandler databaseHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otp_login);
		databaseHandler = DataBaseHandler.getInstance(this);

		TextView tv_email = findViewById(R.id.tv_email);
		TextView tv_otp_info = findViewById(R.id.tv_otp_info);
		et_otp = findViewById(R.id.et_otp);
		rl_proceed = findViewById(R.id.rl_proceed);
		progress = findViewById(R.id.progress);
		progress.setVisibility(View.GONE);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			email = extras.getString("Email", "");
			userID = extras.getString("userID", "");
			String mobile = extras.getString("mobile", "");
			if (!UtilClass.isNullOrBlank(mobile)) {
				tv_otp_info.setText(getString(R.string.otp_sent_to, mobile));
			}
		}
		tv_email.setText(email);
		rl_proceed.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_proceed) {
			String otp = et_otp.getText().toString().trim();
			if (otp.length() == 0) {
				et_otp.requestFocus();
				et_otp.setError(getString(R.string.pls_enter_otp));
			} else if (!UtilClass.isNetworkAvailable(this)) {
				Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
			} else {
				login(otp);
			}
		}
	}

	private void login(String otp) {
		progress.setVisibility(View.VISIBLE);
		// This stops a second tap from starting another login while one is pending; only the
		// failure branch makes the button clickable again.
		rl_proceed.setClickable(false);
		new UserLoginTask(this, databaseHandler.getAPIGateWayData("1"), response -> {
			ParseUser parseUser = (ParseUser) response;
			if ("1".equals(parseUser.statusCode) && parseUser.user != null) {
				// The reply can arrive after the screen is gone, and then the post-login steps are
				// skipped.
				if (!isDestroyed()) {
					// The login name saved is the e-mail the server returned rather than the one
					// from the intent, and the stored secret is empty because the code is not
					// kept.
					PostLoginFlow.start(this, databaseHandler, parseUser, parseUser.user.email, "", LOGIN_TYPE_OTP,
							() -> progress.setVisibility(View.GONE));
				}
			} else {
				progress.setVisibility(View.GONE);
				rl_proceed.setClickable(true);
				if (!UtilClass.isNullOrBlank(parseUser.message)) {
					Toast.makeText(this, parseUser.message, Toast.LENGTH_SHORT).show();
				}
			}
		}).execute(userID, otp, LOGIN_TYPE_OTP, email);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed already finishes this screen, so the e-mail screen is opened
		// explicitly.
		startActivity(new Intent(getApplicationContext(), EmailLoginActivity.class));
		finish();
	}
}
