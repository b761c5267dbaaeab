/*
 * Runs the login screen. It takes an email and routes it through SSO, SIT authentication,
 * server-side email validation, Google sign-in or QR login, then stores the logged-in user. From
 * there it opens an event list, downloads a single event's data, or opens the home screen. Both
 * onCreate (through iniData) and onResume wipe the previous session and fetch the client login
 * settings with loginType. loginType replaces six local tables and sets the static UtilClass flags
 * (ISSSOENABLED, SSOURL) that loginCheck reads later. Network work runs in AsyncTask subclasses
 * whose callbacks return here, and the emailvalidation and sitLoginUser handlers re-enable the
 * controls that loginCheck disables.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.firebase.database.FirebaseDatabase;
import com.google.zxing.client.result.VCardResultParser;
import com.notbytes.barcode_reader.BarcodeReaderActivity;
import com.shobhitpuri.custombuttons.GoogleSignInButton;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.EmailValidationTask;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.asynctask.GoogleLoginTask;
import ws.e2m.main.asynctask.LoginTypeTask;
import ws.e2m.main.asynctask.RegisterUserActionTask;
import ws.e2m.main.asynctask.SITAuthenticationTask;
import ws.e2m.main.asynctask.UserLoginTask;
import ws.e2m.main.asynctask.ValidateQRLoginTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.APIGateWayData;
import ws.e2m.main.models.ClientData;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.models.SSODetail;
import ws.e2m.main.parser.GenericEmailValidationParser;
import ws.e2m.main.parser.ParseLoginType;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.uielements.CleanableEditText;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Implements OnClickListener so that one onClick switch handles the Google button, clear icon,
 * proceed row, QR row and both register views, which initUI and clickListners wire to this object.
 */
public class EmailLoginActivity extends Activity implements OnClickListener {
	/**
	 * Keyboard service fetched in iniData; loginCheck uses it to hide the soft keyboard before
	 * checking the field.
	 */
	private InputMethodManager imm;

	// UI Elements
	private CleanableEditText et_email;
	private RelativeLayout rl_proceed, rl_register, rl_qr_scan;
	private TextView tv_register, info, tv_proceed, tv_qr_scan, tv_login_text, tv_login_text_2,tv_or;
	private ImageView iv_cross, iv_login_icon;
	private ProgressBar progress;
	private Intent intent, intentevent;
	/**
	 * Request code for the barcode reader. scanQRlogin starts the reader with the literal 1010,
	 * which equals this constant, so onActivityResult can route the scan result here.
	 */
	public static final int QR_SCAN_LOGIN = 1010;
	/**
	 * Time of the last back press in milliseconds. It starts at 0, so the first press is never
	 * inside the PERIOD window and only shows the toast.
	 */
	private long back_pressed_time;
	/**
	 * Window in milliseconds in which a second back press closes the screen.
	 */
	private final long PERIOD = 3000;
	private Dialog errorDialog;
	/**
	 * error holds the server message that showStatusDialog("validation") displays. isLinkedin
	 * holds the login-type flag from client settings, and sendData forwards it to
	 * EventCodeLoginActivity.
	 */
	private String error, isLinkedin;
	private String email;
	/**
	 * First row of the stored ClientData table, loaded by loginType or by the offline branches.
	 * While it is null, loginCheck skips the exception-email and SSO-domain lookups and falls
	 * through to the default-domain or validation paths.
	 */
	private ClientData mClientData;
	private DataBaseHandler databaseHandler;
	private AppPreferences pref;
	/**
	 * Separate preference file that keeps the last email under the key "tag". makeTag writes it
	 * and iniData reads it to prefill the field.
	 */
	private SharedPreferences saved_email;
	private UtilClass util = UtilClass.getInstance();
	/**
	 * Request code for the Google sign-in intent, matched in onActivityResult.
	 */
	private static final int RC_SIGN_IN = 9001;
	GoogleSignInOptions gso;
	private GoogleSignInButton googlesignInButton;
	/**
	 * Built only when UtilClass.IS_GOOGLE_LOGIN_ENABLED is set. The sign-in button gets its click
	 * listener in that same branch, so googlesignIn is only reached once this client exists.
	 */
	GoogleSignInClient mGoogleSignInClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_login);
		// Phones are locked to portrait; tablets keep the system orientation.
		if (!util.isTablet)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// These UtilClass flags are static and outlive this activity, so they are reset to their
		// login-screen values before a fresh login.
		UtilClass.ISSSOUSER = false;
		UtilClass.isShowSlidingSideMenu = true;
		UtilClass.isShowLeftMenu = true;
		UtilClass.isApplyMenuTheme = true;
		UtilClass.isShowBanner = true;

		// Takes this Firebase Realtime Database instance offline while the login screen is shown.
		FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance("https://project-db.firebaseio.example/");
		if (null != mFirebaseDatabase)
			mFirebaseDatabase.goOffline();

		// initUI must run first because iniData, clickListners and branding all use the views it
		// looks up, for example et_email and tv_register.
		initUI();
		iniData();
		clickListners();
		branding();

		// With a network the client settings come from the server. Without one, cached ClientData
		// is used, but only when the app has HASCLIENTSETTING set.
		if (UtilClass.isNetworkAvailable(EmailLoginActivity.this)) {
			loginType();
		} else {
			if (UtilClass.HASCLIENTSETTING) {
				Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
				ArrayList<ClientData> clientdata = databaseHandler.getAllClientData(null);
				if (clientdata != null && !clientdata.isEmpty()) {
					mClientData = clientdata.get(0);
					if (mClientData != null) {
						isLinkedin = mClientData.LinkedInAuthEnabled;
						tv_register.setVisibility(View.GONE);
						// Registration is offered only when the cached flag equals TRUE, ignoring
						// case; the line above hides it first so a stale VISIBLE state does not
						// remain.
						if (mClientData.userRegistration.equalsIgnoreCase("TRUE")) {
							tv_register.setVisibility(View.VISIBLE);
						}

						info.setVisibility(View.VISIBLE);
						if (!UtilClass.isNullOrBlank(mClientData.headerText)) {
							info.setText(mClientData.headerText);
						}
						// An enabled SSO sets the global flag that loginCheck branches on. SSOURL
						// is fixed here only for direct-URL clients; other clients get it per
						// email domain inside loginCheck.
						if (mClientData.SSOEnabled.equalsIgnoreCase("true")) {

							UtilClass.ISSSOENABLED = true;
							if (mClientData.directURL.equalsIgnoreCase("true")) {
								UtilClass.SSOURL = mClientData.SSOUrl;
							}
						}
					}
				}
			}
		}

	}

	private void initUI() {

		tv_login_text = findViewById(R.id.tv_login_text);
		tv_login_text_2 = findViewById(R.id.tv_login_text_2);

		tv_or = findViewById(R.id.tv_or);
		// The Google sign-in button, its listener, the sign-in options and tv_or's visibility are
		// all set up only for Google-enabled builds.
		if (UtilClass.IS_GOOGLE_LOGIN_ENABLED) {
			googlesignInButton = findViewById(R.id.sign_in_button);
			googlesignInButton.setVisibility(View.VISIBLE);
			googlesignInButton.setOnClickListener(this);

			// Configure sign-in to request the user's ID, email address, and basic
			// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
			gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
					.requestIdToken(getString(R.string.default_web_client_id))
					.requestEmail()
					.build();

			// Build a GoogleSignInClient with the options specified by gso.
			mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
			tv_or.setVisibility(View.VISIBLE);
		}


		et_email = findViewById(R.id.et_email);
		rl_proceed = findViewById(R.id.rl_proceed);
		tv_register = findViewById(R.id.tv_register);
		progress = findViewById(R.id.progress);
		rl_qr_scan = findViewById(R.id.rl_qr_scan);
		iv_cross = findViewById(R.id.iv_cross);
		info = findViewById(R.id.info);
		info.setVisibility(View.GONE);
		iv_login_icon = findViewById(R.id.iv_login_icon);
		iv_login_icon.setVisibility(View.GONE);
		rl_register = findViewById(R.id.rl_register);
		tv_proceed = findViewById(R.id.tv_proceed);
		iv_login_icon.setVisibility(View.VISIBLE);

		tv_qr_scan = findViewById(R.id.tv_qr_scan);

		// Opens the visitor registration form in WebViewActivity. That helper finishes this
		// screen, so back does not return here.
		tv_or.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showInAppWebView("Visitor Registration Form", "https://expo-site.example/visitor-registration-form/", "EmailLoginActivity");
			}
		});

		// The QR login label and row start hidden.
		tv_qr_scan.setVisibility(View.GONE);
		rl_qr_scan.setVisibility(View.GONE);

	}

	private void iniData() {

		// The keyboard service and database handler are obtained before anything below uses them.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		databaseHandler = DataBaseHandler.getInstance(this);
		tv_register.setVisibility(View.GONE);

		// A user left over from an earlier session has its stored data deleted before the
		// in-memory user is dropped, so the next login starts from an empty database.
		if (util.user != null)
			deleteUserData(util.user.userID);

		util.user = null;
		pref = new AppPreferences(getApplicationContext());
		// The session keys are blanked, then every AppPreferences entry is cleared, so no login
		// ID, token or current event survives into the new login.
		pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "");
		pref.SavePreferences(AppPreferences.Storage.CS_USER_NAME.name(), "");
		pref.SavePreferences(AppPreferences.Storage.CS_USER_PASS.name(), "");
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), "");
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name(), "");
		pref.clearAllPreferences();

		AppPreferences sp = new AppPreferences(getApplicationContext());
		// Menu icon assets are copied into their directory once. The copy runs only when the
		// directory exists and the ASSETS_COPIED flag is blank, and the flag is set right after
		// the copy.
		String path = UtilClass.getInstance().setMenuIconsDirPath("", EmailLoginActivity.this);
		File dir = new File(path);
		String isCopied = sp.LoadPreferences(AppPreferences.Storage.ASSETS_COPIED.name());

		if (dir.exists() && dir.isDirectory() && UtilClass.isNullOrBlank(isCopied)) {
			util.copyAssets(EmailLoginActivity.this, path);
			sp.SavePreferences(AppPreferences.Storage.ASSETS_COPIED.name(), "true");
		}

		// Same one-time copy for the all-events splash assets, guarded by its own
		// ALL_EVENTS_ASSETS_COPIED flag.
		String path1 = UtilClass.getInstance().setMckSplashDirpath("", "all_events", "0", EmailLoginActivity.this);
		File dir1 = new File(path1);
		String isCopied1 = sp.LoadPreferences(AppPreferences.Storage.ALL_EVENTS_ASSETS_COPIED.name());

		if (dir1.exists() && dir1.isDirectory() && UtilClass.isNullOrBlank(isCopied1)) {
			util.copyAllEventAssets(EmailLoginActivity.this, path1);
			sp.SavePreferences(AppPreferences.Storage.ALL_EVENTS_ASSETS_COPIED.name(), "true");
		}

		// Prefills the field with the email saved by makeTag, or an empty string if none was
		// saved. setSelection then puts the cursor after the last character.
		saved_email = getSharedPreferences("saved_email", Context.MODE_PRIVATE);
		if (saved_email != null) {
			et_email.setText(saved_email.getString("tag", ""));
			et_email.setSelection(et_email.getText().toString().length());
		}

		sp.clearAllPreferences();

		// ######### GETING KEY HASH

		try {
			// Logs a Base64-encoded SHA digest of each signing certificate of this package. Both
			// lookup failures are caught and ignored, so this step cannot stop the screen from
			// opening.
			PackageInfo info = getPackageManager().getPackageInfo(
					"ws.e2m.main",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.v("KeyHash: ", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}

		util.comingFrom = "LOGIN";
		et_email.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Enter or the Next action submits the email through loginCheck. Returning false
				// lets the editor still apply its default handling.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_NEXT)) {
					loginCheck();

				}
				return false;
			}
		});

		et_email.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The clear icon is visible only while the field holds at least one character.
				if (s.toString().length() > 0) {
					iv_cross.setVisibility(View.VISIBLE);
				} else {
					iv_cross.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate on first start and again on each return to this screen, so
		// the session reset and settings load repeat here. The keys are blanked but the
		// preferences are not cleared as they are in iniData.
		if (util.user != null)
			deleteUserData(util.user.userID);

		util.user = null;
		pref = new AppPreferences(getApplicationContext());
		pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "");
		pref.SavePreferences(AppPreferences.Storage.CS_USER_NAME.name(), "");
		pref.SavePreferences(AppPreferences.Storage.CS_USER_PASS.name(), "");
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), "");
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name(), "");
		// While isScanned is set, the server fetch is skipped and the cached client-data branch
		// runs instead.
		if (UtilClass.isNetworkAvailable(EmailLoginActivity.this) && !isScanned) {
			loginType();
		} else {
			if (UtilClass.HASCLIENTSETTING) {
				Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
				ArrayList<ClientData> clientdata = databaseHandler.getAllClientData(null);
				if (clientdata != null && !clientdata.isEmpty()) {
					mClientData = clientdata.get(0);
					if (mClientData != null) {
						isLinkedin = mClientData.LinkedInAuthEnabled;
						tv_register.setVisibility(View.GONE);
						if (mClientData.userRegistration.equalsIgnoreCase("TRUE")) {
							tv_register.setVisibility(View.VISIBLE);
						}
						info.setVisibility(View.VISIBLE);
						if (!UtilClass.isNullOrBlank(mClientData.headerText)) {
							info.setText(mClientData.headerText);
						}
						if (mClientData.SSOEnabled.equalsIgnoreCase("true")) {

							UtilClass.ISSSOENABLED = true;
							if (mClientData.directURL.equalsIgnoreCase("true")) {
								UtilClass.SSOURL = mClientData.SSOUrl;
							}
						}
					}
				}
			}
		}
	}

	private void deleteUserData(String userID) {

		// Opens the database, runs deleteAlldata(false) and closes it again, so the handle is
		// released before other code reopens it.
		databaseHandler.open();
		databaseHandler.deleteAlldata(false);
		databaseHandler.close();
	}

	private void branding() {
		// Builds one rounded shape in the login button color and uses it as the background of both
		// the QR and register rows. setBackground needs API 16, hence the version check.
		GradientDrawable shape_rpb = new GradientDrawable();
		shape_rpb.setCornerRadius(getResources().getDimension(R.dimen.btn_corner));
		shape_rpb.setColor(ContextCompat.getColor(getApplicationContext(), R.color.login_btn_back_color));

		if (Build.VERSION.SDK_INT >= 16) {
			rl_qr_scan.setBackground(shape_rpb);
			rl_register.setBackground(shape_rpb);
		}

	}

	private void clickListners() {
		// Sends these views to the shared onClick; the Google button is wired separately in
		// initUI.
		rl_proceed.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		iv_cross.setOnClickListener(this);
		rl_register.setOnClickListener(this);
		rl_qr_scan.setOnClickListener(this);

	}

	private void loginCheck() {
		SSODetail ssoDetail = null;
		// The proceed tap is reported to analytics before any checks, so empty or invalid attempts
		// are counted too.
		MyApplication.setGATracking(EmailLoginActivity.this, "User", "Email Proceed Button", "-", null);
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		// There are three outcomes: an empty field, a malformed address, or a well-formed one that
		// goes on to the network checks. The first two only set an error on the field and request
		// focus.
		if (et_email.getText().toString().trim().length() == 0) {
			et_email.setFocusableInTouchMode(true);
			et_email.requestFocus();
			et_email.setError(getString(R.string.pls_enter_email));
		}
		else if ((et_email.getText().toString().trim().length() > 0) && (!UtilClass.emailValidation(et_email.getText().toString().trim()))) {
			et_email.setFocusableInTouchMode(true);
			et_email.requestFocus();
			et_email.setError(getString(R.string.invalid_email));
		}
	   else if (et_email.getText().toString().trim().length() > 0) {

			email = et_email.getText().toString().trim();
			if (UtilClass.isNetworkAvailable(this)) {
				// SSO routing works in order. Exception emails bypass SSO. Otherwise a stored
				// domain match, then the default SSO domain, sends the user to
				// SSOAuthenticationActivity. If neither applies, the normal email validation runs.
				if (UtilClass.ISSSOENABLED) {
					// The trimmed email is lowercased for the exception and SSO-domain lookups.
					if (mClientData != null && isExceptionEmail(email.toLowerCase(), mClientData.ClientId)) {
						// Controls are locked while the request is in flight; the emailvalidation
						// callbacks unlock them on every outcome.
						progress.setVisibility(View.VISIBLE);
						rl_proceed.setClickable(false);
						et_email.setFocusable(false);
						tv_register.setClickable(false);
						emailvalidation(email);
					} else {
						if (mClientData != null)
							ssoDetail = getSSODetail(email.toLowerCase(), mClientData.ClientId);
						// A matching SSO domain supplies the SSO URL that
						// SSOAuthenticationActivity reads from UtilClass.SSOURL.
						if (ssoDetail != null) {
							UtilClass.SSOURL = ssoDetail.SSOUrl;
							Intent intent_sso = new Intent(this, SSOAuthenticationActivity.class);
							intent_sso.putExtra("COMINGFROM", "EMAIL");
							// remember the email id for the next visit
							if (!UtilClass.isNullOrBlank(et_email.getText().toString())) {
								makeTag(et_email.getText().toString());
							}
							startActivity(intent_sso);
							overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
							// This screen finishes, so the SSO screen replaces it and back does
							// not return here.
							finish();
						} else if (UtilClass.HAS_DEFAULT_SSO_DOMAIN) {
							UtilClass.SSOURL = UtilClass.DEFAULT_SSO_URL;
							Intent intent_sso = new Intent(this, SSOAuthenticationActivity.class);
							intent_sso.putExtra("COMINGFROM", "EMAIL");
							// remember the email id for the next visit
							if (!UtilClass.isNullOrBlank(et_email.getText().toString())) {
								makeTag(et_email.getText().toString());
							}
							startActivity(intent_sso);
							overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
							finish();
						} else {
							progress.setVisibility(View.VISIBLE);
							rl_proceed.setClickable(false);
							et_email.setFocusable(false);
							tv_register.setClickable(false);
							emailvalidation(email);
						}
					}
				} else {
					progress.setVisibility(View.VISIBLE);
					rl_proceed.setClickable(false);
					et_email.setFocusable(false);
					tv_register.setClickable(false);
					// Non-SSO clients take the SIT authentication path when ISSIT is set, and the
					// email validation request otherwise.
					if (UtilClass.ISSIT)
						sitLoginUser(email);
					else
						emailvalidation(email);

				}
			} else {
				// Offline, nothing is sent; a toast is shown and the controls are restored.
				Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
				progress.setVisibility(View.GONE);
				et_email.setFocusableInTouchMode(true);
				rl_proceed.setClickable(true);
				tv_register.setClickable(true);
			}
		}
	}

	/**
	 * Packs the title, URL and caller name into the bundle WebViewActivity reads, starts it and
	 * finishes this screen.
	 */
	public void showInAppWebView(String title, String url, String comingfrom) {
		Bundle b = new Bundle();
		b.putString("TITLE", title);
		b.putString("URL", url);
		if (!(comingfrom == null) || !UtilClass.isNullOrBlank(comingfrom))
			b.putString("CAMEFROM", comingfrom);
		Intent intent = new Intent(EmailLoginActivity.this, WebViewActivity.class);
		intent.putExtras(b);
		startActivity(intent);
		finish();
	}

	private SSODetail getSSODetail(String emailid, String clientID) {
		ArrayList<SSODetail> ssoDetail = databaseHandler.getAllSSODetails(clientID);
		String[] emailextra = emailid.split("@");
		String domain = "@" + emailextra[1];
		if (ssoDetail != null && !ssoDetail.isEmpty()) {
			for (SSODetail s : ssoDetail) {
				if (s.emailDomain.toLowerCase().equalsIgnoreCase(domain)) {
					return s;
				}
			}
		}
		return null;
	}

	/**
	 * Asks the database whether this lowercased email is listed as an SSO exception for the
	 * client; loginCheck sends such users to normal validation.
	 */
	private boolean isExceptionEmail(String emailid, String clientID) {

		return databaseHandler.isExceptionEmail(clientID, emailid);
	}

	private void sitLoginUser(final String email) {
		// Only statusCode 1 with a user counts as success: the session keys are stored and
		// SITcallPostLogin continues. Every other outcome hides progress, re-enables and refocuses
		// the field, unlocks the buttons, and shows the server message if there is one.
		new SITAuthenticationTask(EmailLoginActivity.this, response -> {
			if (response instanceof ParseUser) {
				ParseUser sitauth = (ParseUser) response;

				if (sitauth.statusCode != null && sitauth.statusCode.length() > 0) {
					if (Integer.parseInt(sitauth.statusCode) == 1) {
						if (sitauth.user != null) {
							SITsetSharePreferenceValue(email, sitauth.user.userID, sitauth.accessToken);
							SITcallPostLogin(sitauth.user);

						} else {
							progress.setVisibility(View.GONE);
							et_email.setFocusable(true);
							et_email.setFocusableInTouchMode(true);
							et_email.requestFocus();
							rl_proceed.setClickable(true);
							tv_register.setClickable(true);
							if (sitauth.message != null && sitauth.message.trim().length() > 0) {
								Toast.makeText(EmailLoginActivity.this, sitauth.message, Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						progress.setVisibility(View.GONE);
						et_email.setFocusable(true);
						et_email.setFocusableInTouchMode(true);
						et_email.requestFocus();
						rl_proceed.setClickable(true);
						tv_register.setClickable(true);
						if (sitauth.message != null && sitauth.message.trim().length() > 0) {
							Toast.makeText(EmailLoginActivity.this, sitauth.message, Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					progress.setVisibility(View.GONE);
					et_email.setFocusable(true);
					et_email.setFocusableInTouchMode(true);
					et_email.requestFocus();
					rl_proceed.setClickable(true);
					tv_register.setClickable(true);
					if (sitauth.message != null && sitauth.message.trim().length() > 0) {
						Toast.makeText(EmailLoginActivity.this, sitauth.message, Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// A response of another type restores the controls without a message or a focus
				// request.
				progress.setVisibility(View.GONE);
				et_email.setFocusable(true);
				et_email.setFocusableInTouchMode(true);
				rl_proceed.setClickable(true);
				tv_register.setClickable(true);
			}
		}).execute(email);
	}

	/**
	 * Stores the user name, user ID and access token. Unlike setSharePreferenceValue, it writes no
	 * password and no login type.
	 */
	void SITsetSharePreferenceValue(String email, String userid, String access_token) {
		// store current login username in share preference
		pref.SavePreferences(AppPreferences.Storage.CS_USER_NAME.name(), email);
		// store current login userid in share preference
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), userid);
		// store current login access_token in share preference
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name(), access_token);

	}

	void SITcallPostLogin(ProfileUser user) {

		// Makes the user current, reports the login, saves the user locally, then fetches their
		// events with EventTask. The task callback registers for push messages with initiateGCM,
		// hides progress and moves on to SITgoToEventList.
		util.user = user;
		MyApplication.setGATracking(EmailLoginActivity.this, "User", "Successful log In", util.user.userID, null);
		databaseHandler.open();
		databaseHandler.insertUser(user);
		databaseHandler.close();

		pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
		new EventTask(EmailLoginActivity.this, databaseHandler, () -> {
			util.initiateGCM(EmailLoginActivity.this);
			progress.setVisibility(View.GONE);
			SITgoToEventList();

		}, true, "false").execute(util.user.userID, "", "", "", "0", "");

	}

	/**
	 * With exactly one event, that event becomes current and its data is loaded here. Zero or
	 * several events open EventListActivity and finish this screen.
	 */
	void SITgoToEventList() {
		databaseHandler.open();
		ArrayList<Event> events = databaseHandler.getAllEvent(null, util.user.userID);
		databaseHandler.close();

		if (!(events == null) && !events.isEmpty()) {
			if (events.size() == 1) {
				Event event = events.get(0);
				util.currentevents = event;
				if (UtilClass.isNetworkAvailable(this)) {
					// Reports a user action for the chosen event, with an empty callback. Offline,
					// only a toast is shown and the flow continues.
					new RegisterUserActionTask(this, "", response -> {

					}).execute("0", "16", UtilClass.getInstance().user.userID, UtilClass.getInstance().currentevents.eventID);

				} else {
					Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
				}
				AppPreferences sp = new AppPreferences(this);
				// The preference keyed by the event ID holds the time of the last full download.
				// If it is set, only tutorial assets are fetched. If it is blank,
				// GenericDataDownloadTask downloads the event first, then stores the current time
				// in the pattern MMM d, yyyy h:mm a under that key, applies the event settings and
				// fetches the tutorial assets.
				String value = sp.LoadPreferences(event.eventID);
				sp.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), UtilClass.getInstance().currentevents.eventID);
				if (!(UtilClass.isNullOrBlank(value))) {
					util.downloadTutorialAssets(EmailLoginActivity.this, databaseHandler, event, true);

				} else {
					new GenericDataDownloadTask(EmailLoginActivity.this, true, null, databaseHandler,
							event.eventID, UtilClass.getInstance().user.userID, () -> {
						SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy h:mm a");
						String currentDateandTime = sdf.format(new Date(System.currentTimeMillis()));
						sp.SavePreferences(UtilClass.getInstance().currentevents.eventID, currentDateandTime);
						util.setEventSettings(databaseHandler);
						util.downloadTutorialAssets(EmailLoginActivity.this, databaseHandler, event, true);

					}).execute();

				}
			} else {
				Intent intent = new Intent(EmailLoginActivity.this, EventListActivity.class);
				startActivity(intent);
				finish();
			}
		} else {
			Intent intent = new Intent(EmailLoginActivity.this, EventListActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void loginType() {

		// Runs on the thread pool executor, so it can run alongside other AsyncTasks instead of
		// waiting in the default serial queue.
		new LoginTypeTask(EmailLoginActivity.this,
				response -> {
					if (response instanceof ParseLoginType) {
						if (databaseHandler != null) {
							ParseLoginType loginType = (ParseLoginType) response;
							// All six settings tables are emptied before the new lists are
							// inserted, so rows the server no longer sends do not remain. A null
							// or empty list leaves its table empty.
							String query = "DELETE FROM\t ClientData";
							databaseHandler.ExecuteRequest(query);
							String query2 = "DELETE FROM\t SSODetail";
							databaseHandler.ExecuteRequest(query2);
							String query3 = "DELETE FROM\t ExceptionEmail";
							databaseHandler.ExecuteRequest(query3);
							String query4 = "DELETE FROM\t APIGateWaySettings";
							databaseHandler.ExecuteRequest(query4);
							String query5 = "DELETE FROM\t AirProviderData";
							databaseHandler.ExecuteRequest(query5);
							String query6 = "DELETE FROM\t RoundtableProvidersData";
							databaseHandler.ExecuteRequest(query6);

							if (loginType != null && loginType.ClientDataList != null && !loginType.ClientDataList.isEmpty())
								databaseHandler.insertorupdateTableClientData(loginType.ClientDataList);
							if (loginType != null && loginType.SSODetailList != null && !loginType.SSODetailList.isEmpty())
								databaseHandler.insertorupdateTableSSODetailData(loginType.SSODetailList);
							if (loginType != null && loginType.ExceptionEmailList != null && !loginType.ExceptionEmailList.isEmpty())
								databaseHandler.insertorupdateTableExceptionEmailData(loginType.ExceptionEmailList);
							if (loginType != null && loginType.apiGateWaydataList != null && !loginType.apiGateWaydataList.isEmpty())
								databaseHandler.insertOrUpdateTableApiGatewaySettings(loginType.apiGateWaydataList);
							if (loginType != null && loginType.onAirProvidersList != null && !loginType.onAirProvidersList.isEmpty())
								databaseHandler.insertorupdateAirProviderData(loginType.onAirProvidersList);
							if (loginType != null && loginType.RoundTableProvidersList != null && !loginType.RoundTableProvidersList.isEmpty())
								databaseHandler.insertorupdateRoundtableProvidersData(loginType.RoundTableProvidersList);

							// With client settings, the first ClientData row drives the screen.
							// Without them, the login type and register flag are read straight
							// from the response.
							if (UtilClass.HASCLIENTSETTING) {
								ArrayList<ClientData> clientdata = databaseHandler.getAllClientData(null);
								if (clientdata != null && !clientdata.isEmpty()) {
									mClientData = clientdata.get(0);
									if (mClientData != null) {
										// A required update shows the blocking update dialog and
										// skips the rest of this setup, so the header, register
										// and SSO flags are not applied.
										if (checkMandatoryAppUpdate(mClientData.MandatoryUpdate, mClientData.AppVersion)) {
											showAppStatusDialog("There is a newer version of the app available. Please update now.");
										} else {
											isLinkedin = mClientData.LinkedInAuthEnabled;
											tv_register.setVisibility(View.GONE);
											if (!UtilClass.isNullOrBlank(mClientData.RegistrationEnabledClientID) && !mClientData.RegistrationEnabledClientID.equalsIgnoreCase("0")) { // Registration Enabled for Other Client ID. Don't Show register Button
												tv_register.setVisibility(View.GONE);
												rl_register.setVisibility(View.GONE);
												tv_proceed.setText("Proceed to Login/Register");
											}

											info.setVisibility(View.VISIBLE);
											if (!UtilClass.isNullOrBlank(mClientData.headerText)) {
												info.setText(mClientData.headerText);
											}
											if (mClientData.SSOEnabled.equalsIgnoreCase("true")) {

												UtilClass.ISSSOENABLED = true;
												if (mClientData.directURL.equalsIgnoreCase("true")) {
													UtilClass.SSOURL = mClientData.SSOUrl;
												}
											}
										}
									}
								}
							} else {
								// A non-empty login type from the response replaces isLinkedin,
								// which sendData later passes on.
								if (loginType.loginType != null && loginType.loginType.length() > 0) {
									isLinkedin = loginType.loginType;
								}
								// Register is shown only for a TRUE flag. The header text is shown
								// in both cases, and nothing changes when the flag is empty.
								if (loginType.resister != null && loginType.resister.length() > 0) {
									if (loginType.resister.equalsIgnoreCase("TRUE")) {
										tv_register.setVisibility(View.VISIBLE);
										info.setText(loginType.HeaderText);
										info.setVisibility(View.VISIBLE);

									} else {
										tv_register.setVisibility(View.GONE);
										info.setText(loginType.HeaderText);
										info.setVisibility(View.VISIBLE);

									}
								}
							}
						}
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void emailvalidation(String email) {
		// Status 1 opens OTPLoginActivity when otpEnable is "1" and PasswordLoginActivity
		// otherwise. The intent carries the typed email plus any non-blank type, user ID, mobile
		// and PIN message from the response.
		new EmailValidationTask(EmailLoginActivity.this, response -> {
			if (response instanceof GenericEmailValidationParser) {
				GenericEmailValidationParser emailvalidation = (GenericEmailValidationParser) response;

				if (emailvalidation.statusCode != null && emailvalidation.statusCode.length() > 0) {
					if (Integer.parseInt(emailvalidation.statusCode) == 1) {
						MyApplication.setScreenNameGa(EmailLoginActivity.this, "Welcome Login");

						if (!UtilClass.isNullOrBlank(emailvalidation.otpEnable) && emailvalidation.otpEnable.equalsIgnoreCase("1")) {

							intent = new Intent(EmailLoginActivity.this, OTPLoginActivity.class);

						} else {
							intent = new Intent(EmailLoginActivity.this, PasswordLoginActivity.class);

						}


						intent.putExtra("Email", et_email.getText().toString());
						if (!UtilClass.isNullOrBlank(emailvalidation.loginType)) {
							intent.putExtra("type", emailvalidation.loginType);
						}
						if (!UtilClass.isNullOrBlank(emailvalidation.userID)) {
							intent.putExtra("userID", emailvalidation.userID);
						}
						if (!UtilClass.isNullOrBlank(emailvalidation.mobile)) {
							intent.putExtra("mobile", emailvalidation.mobile);
						}
						if (!UtilClass.isNullOrBlank(emailvalidation.pinMessage)) {
							intent.putExtra("pinMessage", emailvalidation.pinMessage);
						}

						/**
						 * Make the Tag for Email id
						 */
						if (!UtilClass.isNullOrBlank(et_email.getText().toString())) {
							makeTag(et_email.getText().toString());
						}
						// The email is saved for the next visit before the next screen starts, and
						// this screen finishes.
						startActivity(intent);
						finish();
						progress.setVisibility(View.GONE);
						et_email.setFocusableInTouchMode(true);
						rl_proceed.setClickable(true);
						tv_register.setClickable(true);
					} else {
						// A failure message goes to the register flow through a simulated register
						// click handled in onClick, but only when registration belongs to another
						// client ID (neither blank nor "0"). Otherwise the message is shown in the
						// validation dialog; without a message nothing is shown.
						if (emailvalidation.message != null && emailvalidation.message.trim().length() > 0) {
							error = emailvalidation.message;
							if (mClientData != null && !UtilClass.isNullOrBlank(mClientData.RegistrationEnabledClientID) && !mClientData.RegistrationEnabledClientID.equalsIgnoreCase("0")) {
								rl_register.performClick();
							} else {
								showStatusDialog("validation");
							}
						}
						progress.setVisibility(View.GONE);
						et_email.setFocusableInTouchMode(true);
						rl_proceed.setClickable(true);
						tv_register.setClickable(true);
					}
				} else {
					// Without a status, a message is shown when present, and the controls come back.
					if (emailvalidation.message != null && emailvalidation.message.trim().length() > 0) {
						Toast.makeText(EmailLoginActivity.this, emailvalidation.message, Toast.LENGTH_SHORT).show();
					}
					progress.setVisibility(View.GONE);
					et_email.setFocusableInTouchMode(true);
					rl_proceed.setClickable(true);
					tv_register.setClickable(true);
				}
			} else {
				// A response of another type only restores the controls.
				progress.setVisibility(View.GONE);
				et_email.setFocusableInTouchMode(true);
				rl_proceed.setClickable(true);
				tv_register.setClickable(true);
			}

		}).execute(email, "");
	}

	/**
	 * Returns true only when the server marks the update mandatory and its version compares newer
	 * than the installed versionName. A blank or non-true mandatory flag returns false whatever
	 * the versions are.
	 */
	private boolean checkMandatoryAppUpdate(String mandatory, String appversion) {
		if (!UtilClass.isNullOrBlank(mandatory) && mandatory.equalsIgnoreCase("true")) {
			String existing_app_version = "1.0";
			try {
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				existing_app_version = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			// Only a server version newer than the installed one counts as an update. If the
			// package lookup fails, the installed version is taken as "1.0".
			if (!UtilClass.isNullOrBlank(appversion) && !UtilClass.isNullOrBlank(existing_app_version) && UtilClass.compareVersions(appversion, existing_app_version) > 0)
				return true;
			else
				return false;
		} else
			return false;

	}

	/**
	 * The dialog cannot be cancelled and its close icon is hidden, so the OK button is the way
	 * out: it opens the store details page for this package and finishes the screen.
	 */
	private void showAppStatusDialog(String message) {
		errorDialog = new Dialog(this, R.style.CustomDialogTheme);
		errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		errorDialog.setContentView(R.layout.appupdate_msg);
		errorDialog.show();
		errorDialog.setCancelable(false);
		final TextView tv_err = errorDialog
				.findViewById(R.id.tv_error);
		final TextView tv_eventcode = errorDialog
				.findViewById(R.id.tv_event_code_heading);
		final CleanableEditText et_event_code = errorDialog
				.findViewById(R.id.et_event_code);
		final View vw_event_bottom = errorDialog
				.findViewById(R.id.vw_event_code_bottom);
		final LinearLayout ll_include_footer = errorDialog
				.findViewById(R.id.ll_include_footer);
		final Button btn_proceed = errorDialog
				.findViewById(R.id.btn_proceed);
		Button btn_ok = errorDialog.findViewById(R.id.btn_ok);
		ImageView img_cross = errorDialog
				.findViewById(R.id.img_cross);
		img_cross.setVisibility(View.GONE);
		Button btn_cancel = errorDialog
				.findViewById(R.id.btn_cancel);
		TextView tv_heading = errorDialog
				.findViewById(R.id.tv_heading);
		tv_heading.setText("App Update");


		GradientDrawable shape_rpb = new GradientDrawable();
		shape_rpb.setCornerRadius(getResources().getDimension(R.dimen.btn_corner));
		shape_rpb.setColor(ContextCompat.getColor(getApplicationContext(), R.color.login_btn_back_color));

		if (Build.VERSION.SDK_INT >= 16) {
			btn_ok.setBackground(shape_rpb);
			btn_proceed.setBackground(shape_rpb);
		}

		if ("validation".equalsIgnoreCase("validation")) {
			tv_err.setVisibility(View.VISIBLE);
			tv_err.setText(message);
			btn_ok.setVisibility(View.VISIBLE);
		}


		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				errorDialog.dismiss();
				Intent viewIntent = new Intent("android.intent.action.VIEW",
						Uri.parse("market://details?id=" + getPackageName()));
				startActivity(viewIntent);
				finish();
			}
		});

	}

	/**
	 * commit writes synchronously, so the email is stored before the caller starts the next
	 * activity and finishes.
	 */
	private void makeTag(String email) {  // Setting Email ID
		SharedPreferences.Editor tag_editor = saved_email.edit();
		tag_editor.putString("tag", email);
		tag_editor.commit();
	}

	private void googlesignIn() {
		// The sign-in result comes back in onActivityResult under RC_SIGN_IN.
		Intent signInIntent = mGoogleSignInClient.getSignInIntent();
		startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sign_in_button:
				googlesignIn();
				break;
			case R.id.iv_cross:
				et_email.setText("");
				break;
			case R.id.rl_proceed:
				loginCheck();
				break;
			case R.id.rl_qr_scan:
				scanQRlogin();
				break;
			// Both register views share one branch: MCK_REG clients go through the email check in
			// navigateToMCKRegistration, and others get the event-code dialog.
			case R.id.tv_register:
			case R.id.rl_register:
				if (UtilClass.MCK_REG) {

					navigateToMCKRegistration();

				} else {
					showStatusDialog("register");
				}
				break;

			default:
				break;

		}

	}

	/*
	 * Method to start QR Scanning
	 */
	private void scanQRlogin() {

		// Clears the business-card flag so the scan is handled as a login, and sets isScanned,
		// which onResume checks and onActivityResult clears.
		UtilClass.ISBUSINESS_CARD = false;
		isScanned = true;
		Intent intent = BarcodeReaderActivity.getLaunchIntent(EmailLoginActivity.this, true, false);
		startActivityForResult(intent, 1010);

	}

	/**
	 * Set when a QR scan starts; reset when the QR_SCAN_LOGIN result arrives in onActivityResult.
	 */
	boolean isScanned = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == QR_SCAN_LOGIN) {
			// The flag is reset before the data check, so a cancelled scan with no data also
			// clears it.
			isScanned = false;

			if (data != null) {
				Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
				try {
					// The QR payload is Base64 text that decodes to vCard-style lines. TYPE, DATA
					// and EVENT are read from it, and any that is missing stays an empty string. A
					// null barcode or bad Base64 lands in the catch, which shows a message.
					byte[] valueDecoded = android.util.Base64.decode(barcode.rawValue, android.util.Base64.DEFAULT);
					String result = new String(valueDecoded, StandardCharsets.UTF_8);

					String extractedType = "";
					String extractedEvent = "";
					String extractedData = "";
					List<String> vtype = VCardResultParser.matchSingleVCardPrefixedField("TYPE", result, true, false);
					List<String> vdata = VCardResultParser.matchSingleVCardPrefixedField("DATA", result, true, false);
					List<String> vevent = VCardResultParser.matchSingleVCardPrefixedField("EVENT", result, true, false);
					if (vdata != null && !vdata.isEmpty())
						extractedData = vdata.get(0);
					if (vevent != null && !vevent.isEmpty())
						extractedEvent = vevent.get(0);
					if (vtype != null && !vtype.isEmpty())
						extractedType = vtype.get(0);

					// Blank DATA or TYPE values are rejected inside QRPostlogin with the same
					// message.
					QRPostlogin(extractedData, extractedEvent, extractedType);

				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "This QR code is not recognized, please try again",
							Toast.LENGTH_LONG).show();
				}
			}

		} else if (requestCode == RC_SIGN_IN) {
			// getSignedInAccountFromIntent turns the returned intent into a task that
			// handleSignInResult unwraps.
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			handleSignInResult(task);
		}
	}

	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			// getResult throws ApiException when sign-in failed or was cancelled; that case is
			// only logged and the screen stays as it is.
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);
			Log.d("Google SignInToken", "ID token received");
			// The ID token is sent to the server. Only status 1 with a user stores the session and
			// continues; other responses leave the screen unchanged. isDestroyed guards against
			// the callback arriving after the activity has gone.
			new GoogleLoginTask(this, response -> {

				if (response instanceof ParseUser) {
					ParseUser authentication = (ParseUser) response;

					if (authentication.statusCode != null && authentication.statusCode.length() > 0) {
						if (Integer.parseInt(authentication.statusCode) == 1) {

							if (authentication.user != null) {
								setSharePreferenceValue(authentication.user.email, "", authentication.user.userID, authentication.accessToken);
								if (!isDestroyed())
									callPostLogin(authentication.user);
							}
						}
					}
				}
			}).execute(account.getIdToken());
		} catch (ApiException e) {
			// The ApiException status code indicates the detailed failure reason.
			// Please refer to the GoogleSignInStatusCodes class reference for more information.
			Log.w("Google Exceception:", "signInResult:failed code=" + e.getStatusCode());
		}
	}

	/**
	 * Stores the session keys that later screens read. Its only caller here, the Google path,
	 * passes an empty password, and the login type is set to "1".
	 */
	private void setSharePreferenceValue(String username, String password, String userid,
								 String access_token) {
		// store current login username in share preference
		pref.SavePreferences(AppPreferences.Storage.CS_USER_NAME.name(), username);
		// store current login password in share preference
		pref.SavePreferences(AppPreferences.Storage.CS_USER_PASS.name(), password);
		// store current login userid in share preference
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), userid);
		// store current login access_token in share preference
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name(), access_token);
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_TYPE.name(),
				"1");

	}

	private void callPostLogin(ProfileUser user) {
		// Same sequence as SITcallPostLogin, except that progress is hidden before the destroyed
		// check and the flow continues through goToEventList only while the activity is alive.
		util.user = user;

		MyApplication.setGATracking(EmailLoginActivity.this, "User", "Successful log In", util.user.userID, null);

		databaseHandler.open();
		databaseHandler.insertUser(user);
		databaseHandler.close();

		pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
		new EventTask(this, databaseHandler, () -> {

			progress.setVisibility(View.GONE);
			if (!isDestroyed()) {
				util.initiateGCM(EmailLoginActivity.this);
				goToEventList();
			}

		}, true, "false").execute(util.user.userID, "", "", "", "0", "");

	}

	/**
	 * Mirrors SITgoToEventList. The one difference is that a first-time download also calls
	 * InitialDataEventMicroServices, right after the download task is started rather than after it
	 * finishes.
	 */
	private void goToEventList() {
		databaseHandler.open();
		ArrayList<Event> events = databaseHandler.getAllEvent(null, util.user.userID);
		databaseHandler.close();

		if (events != null && !events.isEmpty()) {
			if (events.size() == 1) {
				Event event = events.get(0);
				util.currentevents = event;
				if (UtilClass.isNetworkAvailable(this)) {
					new RegisterUserActionTask(this, "", response -> {

					}).execute("0", "16", UtilClass.getInstance().user.userID, UtilClass.getInstance().currentevents.eventID);

				} else {
					Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
				}

				AppPreferences sp = new AppPreferences(this);
				String value = sp.LoadPreferences(event.eventID);
				sp.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), UtilClass.getInstance().currentevents.eventID);

				if (!(UtilClass.isNullOrBlank(value))) {
					util.downloadTutorialAssets(EmailLoginActivity.this, databaseHandler, event, true);

				} else {
					new GenericDataDownloadTask(EmailLoginActivity.this, true, null, databaseHandler,
							event.eventID, UtilClass.getInstance().user.userID, () -> {
						SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy h:mm a");
						String currentDateandTime = sdf.format(new Date(System.currentTimeMillis()));
						sp.SavePreferences(UtilClass.getInstance().currentevents.eventID, currentDateandTime);
						util.setEventSettings(databaseHandler);
						util.downloadTutorialAssets(EmailLoginActivity.this, databaseHandler, event, true);

					}).execute();
					util.InitialDataEventMicroServices(EmailLoginActivity.this, databaseHandler);

				}

			} else {
				intentevent = new Intent(EmailLoginActivity.this, EventListActivity.class);
				startActivity(intentevent);
				finish();
			}
		} else {
			Intent intent = new Intent(EmailLoginActivity.this, EventListActivity.class);
			startActivity(intent);
			finish();
		}

	}

	private void QRPostlogin(String emailID, String eventID, String type) {
		// A non-blank event ID from the QR code is stored as the current event before login, so
		// the later event selection can pick it.
		if(!UtilClass.isNullOrBlank(eventID))
			pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), eventID);
		// Both the DATA and TYPE values are required; a missing one gives the unrecognized-code
		// toast and no request.
		if (UtilClass.isNullOrBlank(emailID) || UtilClass.isNullOrBlank(type)) {
			Toast.makeText(getApplicationContext(), "This QR code is not recognized, please try again",
					Toast.LENGTH_LONG).show();
		} else {
			// SCRED codes pass DATA and TYPE to ValidateQRLoginTask unchanged; other types carry a
			// user name and password inside DATA.
			if(type.equalsIgnoreCase("SCRED")){
				new ValidateQRLoginTask(this, response -> {
					if (response instanceof ParseUser) {
						ParseUser authentication = (ParseUser) response;

						// Status 1 without a user, or any other status, shows the not-registered
						// message; a missing status shows nothing.
						if (authentication.statusCode != null && authentication.statusCode.length() > 0) {
							if (Integer.parseInt(authentication.statusCode) == 1) {
								if (authentication.user != null) {
									if (!isDestroyed())
										callPostLogin(authentication.user, eventID);
								} else {
									Toast.makeText(EmailLoginActivity.this, getResources().getString(R.string.not_registered),
											Toast.LENGTH_SHORT).show();
								}

							} else {
								Toast.makeText(EmailLoginActivity.this, getResources().getString(R.string.not_registered),
										Toast.LENGTH_SHORT).show();

							}
						}
					}
				}).execute(emailID, type);
			} else {
				String username = "";
				String password = "";
				if (emailID != null) {
					// DATA is split on the literal bar. Example: "u|p" gives username u and
					// password p. Without a bar both stay empty and the login request still goes
					// out with empty strings.
					String[] strarry = emailID.split("\\|");
					if (strarry != null && strarry.length > 1) {
						username = strarry[0];
						password = strarry[1];
					}
				}
				// The API gateway settings stored by loginType under ID "1" are handed to the
				// login task.
				APIGateWayData apiGatWayData = databaseHandler.getAPIGateWayData("1");
				new UserLoginTask(this, apiGatWayData, response -> {
					if (response instanceof ParseUser) {
						ParseUser authentication = (ParseUser) response;

						if (authentication.statusCode != null
								&& authentication.statusCode.length() > 0) {
							if (Integer.parseInt(authentication.statusCode) == 1) {
								if (authentication.user != null) {
									if (!isDestroyed())
										callPostLogin(authentication.user,eventID);
								} else {
									Toast.makeText(EmailLoginActivity.this, getResources().getString(R.string.not_registered),
											Toast.LENGTH_SHORT).show();
								}

							} else {
								Toast.makeText(EmailLoginActivity.this, getResources().getString(R.string.not_registered),
										Toast.LENGTH_SHORT).show();

							}
						}
					}
				}).execute(username, password, "1",
						username);

			}
		}
	}

	/**
	 * QR login variant. It saves the user and login ID and keeps the event from the code as
	 * current. After EventTask refreshes the events it picks the selected event, downloads its
	 * data and opens MainHome_Activity; with no stored event, or no matching one,
	 * EventListActivity opens instead.
	 */
	void callPostLogin(ProfileUser user, String eventID) {
		util.user = user;
		databaseHandler.open();
		databaseHandler.insertUser(user);
		databaseHandler.close();
		// save current loggedin userID in share preference
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), user.userID);

		if(!UtilClass.isNullOrBlank(eventID))
			pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), eventID);

		new EventTask(this, databaseHandler, () -> {

			String currentevent = pref.LoadPreferences(AppPreferences.Storage.CS_CURRENTEVENT.name());
			Event event = util.getSelectedEvent(databaseHandler, pref);
			if (!(UtilClass.isNullOrBlank(currentevent)) && event != null) {
				util.currentevents = event;
				util.initiateGCM(EmailLoginActivity.this);

				new GenericDataDownloadTask(EmailLoginActivity.this, false, "", databaseHandler, util.currentevents.eventID, util.user.userID,
						() -> {
							util.setEventSettings(databaseHandler);
							// The home screen opens only if a user with an ID is still set when
							// the download finishes. The unread message and note counts are read
							// from the database first.
							if (util.user != null && !UtilClass.isNullOrBlank(util.user.userID)) {
								// to get notes, messages UnReadCount from DB
								UtilClass.MSG_COUNT = databaseHandler.getAllMsgCount(util.currentevents.eventID, util.user.userID);
								UtilClass.NTS_COUNT = databaseHandler.getAllNoteCount(util.currentevents.eventID, util.user.userID);
								util.downloadTutorialAssets(EmailLoginActivity.this, databaseHandler, util.currentevents, false);
								pref.SavePreferences(AppPreferences.Storage.IS_APP_UPGRADE.name(), "");
								Intent intent = new Intent(EmailLoginActivity.this, MainHome_Activity.class);
								startActivity(intent);
								finish();
							}
						}
				).execute();
				// Started right after the download task is launched, not from its completion
				// callback.
				util.InitialDataEventMicroServices(EmailLoginActivity.this, databaseHandler);

			} else {
				Intent inte = new Intent(EmailLoginActivity.this, EventListActivity.class);
				startActivity(inte);
				finish();
			}
		}, true, "").execute(util.user.userID, "", "", "", "0", "");

	}


	@Override
	public void onBackPressed() {
		exitAppDoubleTap();
	}

	/**
	 * Example: a press at t=10000 only toasts and records 10000; the next press at 12000 is inside
	 * 10000+3000 and closes the screen, but one at 14000 toasts again. The timestamp is updated on
	 * every press.
	 */
	private void exitAppDoubleTap() {
		if (back_pressed_time + PERIOD > System.currentTimeMillis()) {
			super.onBackPressed();
		} else {
			Toast.makeText(getBaseContext(), "Press the Back key again to Close the App", Toast.LENGTH_SHORT).show();
		}
		back_pressed_time = System.currentTimeMillis();
	}

	/**
	 * One error_msg layout serves two modes. "validation" shows the stored error with an OK
	 * button. "register" shows the event-code field and a footer with proceed and cancel, and
	 * hides OK.
	 */
	private void showStatusDialog(String type) {

		errorDialog = new Dialog(this, R.style.CustomDialogTheme);
		errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		errorDialog.setContentView(R.layout.error_msg);
		errorDialog.show();
		final TextView tv_err = errorDialog
				.findViewById(R.id.tv_error);
		final TextView tv_eventcode = errorDialog
				.findViewById(R.id.tv_event_code_heading);
		final CleanableEditText et_event_code = errorDialog
				.findViewById(R.id.et_event_code);
		final View vw_event_bottom = errorDialog
				.findViewById(R.id.vw_event_code_bottom);
		final LinearLayout ll_include_footer = errorDialog
				.findViewById(R.id.ll_include_footer);
		final Button btn_proceed = errorDialog
				.findViewById(R.id.btn_proceed);
		Button btn_ok = errorDialog.findViewById(R.id.btn_ok);
		ImageView img_cross = errorDialog
				.findViewById(R.id.img_cross);
		Button btn_cancel = errorDialog
				.findViewById(R.id.btn_cancel);
		LinearLayout ll_error_body = (LinearLayout) errorDialog
				.findViewById(R.id.ll_error_body);

		et_event_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The keyboard request is posted to the view's queue so that it runs after the
				// focus change has been applied, letting the soft input attach to the field.
				et_event_code.post(new Runnable() {
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.showSoftInput(et_event_code, InputMethodManager.SHOW_IMPLICIT);
					}
				});

			}
		});
		// Focus is requested after the listener is attached, so the keyboard opens with the
		// dialog.
		et_event_code.requestFocus();

		GradientDrawable shape_rpb = new GradientDrawable();
		shape_rpb.setCornerRadius(getResources().getDimension(R.dimen.btn_corner));
		shape_rpb.setColor(ContextCompat.getColor(getApplicationContext(), R.color.login_btn_back_color));

		if (Build.VERSION.SDK_INT >= 16) {
			btn_ok.setBackground(shape_rpb);
			btn_proceed.setBackground(shape_rpb);
		}

		if (type.equalsIgnoreCase("validation")) {
			tv_err.setVisibility(View.VISIBLE);
			tv_err.setText(error);
			btn_ok.setVisibility(View.VISIBLE);
		}

		if (type.equalsIgnoreCase("register")) {
			tv_eventcode.setVisibility(View.VISIBLE);
			et_event_code.setVisibility(View.VISIBLE);
			vw_event_bottom.setVisibility(View.VISIBLE);
			ll_include_footer.setVisibility(View.VISIBLE);

			btn_ok.setVisibility(View.GONE);
		}

		btn_proceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendData(et_event_code);
			}
		});

		et_event_code.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Enter or Done submits the code; returning false keeps the default editor
				// handling.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					sendData(et_event_code);
				}
				return false;
			}
		});
		img_cross.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				errorDialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				errorDialog.dismiss();

			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				errorDialog.dismiss();
			}
		});

	}

	private void sendData(EditText et_event_code) {
		// A blank code sets an error and keeps the dialog open. Otherwise the dialog closes and
		// EventCodeLoginActivity gets the trimmed code, the login-type flag and the trimmed email
		// when one was typed. This screen is not finished, so back returns here.
		if (et_event_code.getText().toString().trim().length() == 0) {
			et_event_code.setFocusableInTouchMode(true);
			et_event_code.requestFocus();
			et_event_code.setError(getString(R.string.pls_enter_event_code));

		} else if (et_event_code.getText().toString().trim().length() > 0) {
			errorDialog.dismiss();
			intent = new Intent(EmailLoginActivity.this, EventCodeLoginActivity.class);
			intent.putExtra("eventCode", et_event_code.getText().toString().trim());
			intent.putExtra("linkedin", isLinkedin);
			if (et_email.getText().toString().trim().length() > 0) {
				intent.putExtra("email", et_email.getText().toString().trim());
			}
			startActivity(intent);
		}
	}

	private void navigateToMCKRegistration() {
		// Runs the same field checks as loginCheck, then reuses the email validation service.
		// Status "0" opens RegisterLoginActivity with eventCode "-1" and the client ID, or "-1"
		// when there is no client data. Any other status shows the already-registered toast, and
		// other response types do nothing.
		if (et_email.getText().toString().trim().length() == 0) {
			et_email.setFocusableInTouchMode(true);
			et_email.requestFocus();
			et_email.setError(getString(R.string.pls_enter_email));
		}
		else if ((et_email.getText().toString().trim().length() > 0) && (!UtilClass.emailValidation(et_email.getText().toString().trim()))) {
			et_email.setFocusableInTouchMode(true);
			et_email.requestFocus();
			et_email.setError(getString(R.string.invalid_email));
		}
		else if (et_email.getText().toString().trim().length() > 0) {

			new EmailValidationTask(this, response -> {
				if (response instanceof GenericEmailValidationParser) {
					GenericEmailValidationParser emailvalidation = (GenericEmailValidationParser) response;
					if (!UtilClass.isNullOrBlank(emailvalidation.statusCode) && emailvalidation.statusCode.equalsIgnoreCase("0")) {
						intent = new Intent(EmailLoginActivity.this, RegisterLoginActivity.class);
						intent.putExtra("Email", et_email.getText().toString());
						intent.putExtra("eventCode", "-1");
						if (mClientData != null)
							intent.putExtra("ClientID", mClientData.ClientId);
						else
							intent.putExtra("ClientID", "-1");
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(EmailLoginActivity.this,
								"User is already registered.Please sign in.",
								Toast.LENGTH_SHORT).show();
					}
				}
			}).execute(et_email.getText().toString().trim(), "");
		}
	}

	public void adjustFontScale(Configuration configuration) {
		UtilClass.adjustFontScale(this, configuration );
	}

	@Override
	public void onConfigurationChanged(Configuration newConfiguration) {
		// Reapplies the app's font scale whenever the configuration changes, because this activity
		// handles the change itself instead of being recreated.
		super.onConfigurationChanged(newConfiguration);
		adjustFontScale(newConfiguration);
	}

	/**
	 * Hands the URI to whichever app handles ACTION_VIEW and finishes this screen.
	 */
	private void openExternalRegistrationPage(String uri) {
		Intent registrationIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
		startActivity(registrationIntent);
		finish();
	}
}
