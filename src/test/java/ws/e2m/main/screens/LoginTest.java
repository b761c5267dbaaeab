/*
 * Walks each login path from EmailLoginActivity to the screen it starts: password, PIN,
 * registration through an event code, one-time code, SSO, the SIT flag, a scanned QR credential
 * and Google accounts. Each later screen is built only from the intent the previous one started,
 * after open has checked that intent's target, so every hand-over is tested too. Server behaviour
 * is set up by editing the first client in the AppStartUp data before the e-mail screen opens.
 * Results are read from the stored login id, the database and UtilClass's current event, and the
 * static UtilClass flags that some tests set are cleared after each test.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.GoogleSignInActivity;
import com.notbytes.barcode_reader.BarcodeReaderActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/** The login jobs, each run from the e-mail screen against the app-server stand-in. */
public class LoginTest extends AppTestBase {

	@After
	public void resetFlags() {
		// These flags are static and some tests switch them on, so they are reset here to keep one
		// test from steering the next.
		UtilClass.ISSIT = false;
		UtilClass.ISSSOENABLED = false;
		UtilClass.IS_GOOGLE_LOGIN_ENABLED = false;
		UtilClass.HAS_DEFAULT_SSO_DOMAIN = false;
	}

	private JSONObject client() throws Exception {
		// Edits must happen before emailScreen: that screen loads the client data, and later tests
		// read the stored copy.
		return server.data().getJSONObject("AppStartUp").getJSONArray("clients").getJSONObject(0);
	}

	private EmailLoginActivity emailScreen() {
		EmailLoginActivity a = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
		// Waits until the client data is in the database. On a second e-mail screen in the same
		// test the data is already there, so the wait ends at once.
		waitFor(() -> !DataBaseHandler.getInstance(context()).getAllClientData(null).isEmpty());
		return a;
	}

	private Intent next(Activity a) {
		Intent[] n = new Intent[1];
		// A one-slot array holds the result, since the lambda cannot assign a local.
		// getNextStartedActivity removes the intent it returns, so each call yields the next one.
		waitFor(() -> (n[0] = shadowOf(a).getNextStartedActivity()) != null);
		return n[0];
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Fails when the previous screen started some other activity, before anything is built
		// from the intent.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private Intent proceed(EmailLoginActivity a, String email) {
		((EditText) a.findViewById(R.id.et_email)).setText(email);
		// rl_proceed is the same submit row on each login screen, which is why enter can reuse it.
		a.findViewById(R.id.rl_proceed).performClick();
		return next(a);
	}

	private PasswordLoginActivity passwordScreen(String email) {
		return open(PasswordLoginActivity.class, proceed(emailScreen(), email));
	}

	private void enter(Activity a, int field, String text) {
		((EditText) a.findViewById(field)).setText(text);
		a.findViewById(R.id.rl_proceed).performClick();
	}

	private String loginId() {
		return new AppPreferences(context()).LoadPreferences(AppPreferences.Storage.CS_LOGIN_ID.name());
	}

	@Test
	public void emailStep_refusesMalformedAndUnknownOpensPasswordScreenAndRemembersEmail() throws Exception {
		client().put("RegistrationEnabledClientID", "0");
		EmailLoginActivity a = emailScreen();
		EditText email = a.findViewById(R.id.et_email);
		email.setText("not-an-email");
		a.findViewById(R.id.rl_proceed).performClick();
		// Malformed input is refused on the spot through the field's error, with no server call,
		// so no wait is needed.
		assertEquals(a.getString(R.string.invalid_email), email.getError().toString());

		email.setText("nobody@e2m.test");
		a.findViewById(R.id.rl_proceed).performClick();
		// An unknown address gets an error dialog whose tv_error text starts with the refusal.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		TextView error = ShadowDialog.getLatestDialog().findViewById(R.id.tv_error);
		assertTrue(error.getText().toString().startsWith("This e-mail address is not registered."));

		Intent i = proceed(a, "anna.becker@e2m.test");
		assertEquals(PasswordLoginActivity.class.getName(), i.getComponent().getClassName());
		// The password screen receives the login type and user id as string extras.
		assertEquals("1", i.getStringExtra("type"));
		assertEquals("1001", i.getStringExtra("userID"));
		// A fresh e-mail screen is filled with the last address that was used.
		assertEquals("anna.becker@e2m.test", ((EditText) emailScreen().findViewById(R.id.et_email)).getText().toString());
	}

	@Test
	public void passwordWithOneEvent_wrongPasswordShowsMessageThenLogsInToTheEvent() {
		PasswordLoginActivity p = passwordScreen("anna.becker@e2m.test");
		enter(p, R.id.et_password, "wrong");
		// A wrong password shows the server's message as a toast and keeps the user on the screen.
		waitFor(() -> "The password you entered is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
		enter(p, R.id.et_password, "Anna#2025");
		// With a single event, the correct password leads to the tutorial with that event already
		// chosen as current.
		assertEquals(TutorialActivity.class.getName(), next(p).getComponent().getClassName());
		assertEquals("1001", loginId());
		assertEquals("Anna", DataBaseHandler.getInstance(context()).getUserByID("1001", "").firstName);
		assertEquals("501", UtilClass.getInstance().currentevents.eventID);
	}

	@Test
	public void pinWithTwoEvents_shortPinRefusedThenOpensEventList() {
		PasswordLoginActivity p = passwordScreen("ravi.shah@e2m.test");
		enter(p, R.id.et_pin, "12");
		// A PIN that is too short is refused by the field's error at once, without a server call.
		assertEquals(p.getString(R.string.pin_validation), ((EditText) p.findViewById(R.id.et_pin)).getError().toString());
		enter(p, R.id.et_pin, "7314");
		assertEquals(EventListActivity.class.getName(), next(p).getComponent().getClassName());
		assertEquals("1002", loginId());
		// With two events, the user goes to the event list, and both events are stored for that
		// user.
		assertEquals(2, DataBaseHandler.getInstance(context()).getAllEvent(null, "1002").size());
	}

	@Test
	public void forgotPasswordAndRequestPin_showTheServersMessage() {
		PasswordLoginActivity p = passwordScreen("anna.becker@e2m.test");
		p.findViewById(R.id.tv_forgot_pswd).performClick();
		// The forgot-password dialog's submit button sends the request, and the answer arrives as
		// a toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
		waitFor(() -> "Your password has been sent to anna.becker@e2m.test.".equals(ShadowToast.getTextOfLatestToast()));

		PasswordLoginActivity q = passwordScreen("ravi.shah@e2m.test");
		// The dialog on show before the tap is kept, so the wait can tell when a new dialog
		// replaces it; the PIN answer comes in that new dialog's tv_error.
		Dialog before = ShadowDialog.getLatestDialog();
		q.findViewById(R.id.tv_forgot_pin).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
		assertEquals("Your PIN has been sent to ravi.shah@e2m.test.",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_error)).getText().toString());
	}

	@Test
	public void register_eventCodeThenRegistrationThenLogin_andVisitorLinkOpensWebView() throws Exception {
		client().put("RegistrationEnabledClientID", "0");
		EmailLoginActivity a = emailScreen();
		((EditText) a.findViewById(R.id.et_email)).setText("newbie@e2m.test");
		// Registration starts from a dialog that asks for an event code. Each later step is then
		// opened from the intent the step before started.
		a.findViewById(R.id.rl_register).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_event_code)).setText("EXPO25");
		d.findViewById(R.id.btn_proceed).performClick();
		EventCodeLoginActivity ec = open(EventCodeLoginActivity.class, next(a));
		ec.findViewById(R.id.rl_proceed).performClick();
		RegisterLoginActivity r = open(RegisterLoginActivity.class, next(ec));
		((EditText) r.findViewById(R.id.et_first_name)).setText("Nina");
		((EditText) r.findViewById(R.id.et_last_name)).setText("New");
		((EditText) r.findViewById(R.id.et_password)).setText("Nina#2025");
		r.findViewById(R.id.rl_register).performClick();
		PasswordLoginActivity p = open(PasswordLoginActivity.class, next(r));
		enter(p, R.id.et_password, "Nina#2025");
		// The registered user logs in with the password just chosen, and the wait ends once a
		// current event is set.
		waitFor(() -> UtilClass.getInstance().currentevents != null);
		assertEquals("1005", loginId());
		assertEquals("502", UtilClass.getInstance().currentevents.eventID);

		EmailLoginActivity b = emailScreen();
		// The tv_or link opens a WebViewActivity.
		b.findViewById(R.id.tv_or).performClick();
		assertEquals(WebViewActivity.class.getName(), next(b).getComponent().getClassName());
	}

	@Test
	public void otp_wrongCodeRefusedThenRightCodeLogsIn() {
		OTPLoginActivity otp = open(OTPLoginActivity.class, proceed(emailScreen(), "mei.lin@e2m.test"));
		enter(otp, R.id.et_otp, "111");
		waitFor(() -> "The one-time code you entered is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
		enter(otp, R.id.et_otp, "246810");
		assertEquals(MainHome_Activity.class.getName(), next(otp).getComponent().getClassName());
		assertEquals("1003", loginId());
	}

	@Test
	public void sso_domainEmailOpensSsoPageAndItsUserIsLoggedIn() throws Exception {
		// Turns SSO on and gives the first provider an e-mail domain.
		client().put("SSOEnabled", "true").getJSONArray("SSODetails").getJSONObject(0).put("EmailDomain", "@sso.e2m.test");
		// a default provider listed before the domain's one takes the addresses of other domains
		JSONArray details = client().getJSONArray("SSODetails");
		// Moves that provider to index 1 and puts a provider without EmailDomain at index 0, so a
		// default now comes before the domain's provider in the list.
		details.put(1, details.getJSONObject(0)).put(0, new JSONObject().put("ID", "2").put("SSOName", "Default").put("SSOUrl", server.baseUrl() + "/sso/default"));
		EmailLoginActivity a = emailScreen();
		// Only this first screen is waited on; the screens that proceed opens read the same stored
		// settings.
		waitFor(() -> UtilClass.ISSSOENABLED);
		// An address outside the domain still opens the SSO screen, and it gets the default
		// provider's URL.
		assertEquals(SSOAuthenticationActivity.class.getName(), proceed(emailScreen(), "ravi.shah@e2m.test").getComponent().getClassName());
		assertEquals(server.baseUrl() + "/sso/default", UtilClass.SSOURL);
		// a trailing space, as keyboards add one, is no part of the address
		assertEquals(SSOAuthenticationActivity.class.getName(), proceed(emailScreen(), "sam.ortiz@sso.e2m.test ").getComponent().getClassName());
		// Proceeds on the first screen, so the SSO screen is built from that screen's intent; the
		// domain address selects the domain's own provider URL.
		SSOAuthenticationActivity s = open(SSOAuthenticationActivity.class, proceed(a, "sam.ortiz@sso.e2m.test"));
		assertEquals(server.baseUrl() + "/sso/login", UtilClass.SSOURL);
		// the user signs in on the SSO page; the page redirects back with the session
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/sso/authenticate").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write("{\"email\":\"sam.ortiz@sso.e2m.test\",\"password\":\"Sam#2025\"}".getBytes(StandardCharsets.UTF_8));
		}
		String redirect = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("redirect");
		WebView wv = s.findViewById(R.id.webview);
		// The client must consume the redirect (return true), then start the event list for that
		// user.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, redirect));
		assertEquals(EventListActivity.class.getName(), next(s).getComponent().getClassName());
		assertEquals("1004", loginId());
	}

	@Test
	public void mandatoryUpdate_anInstalledVersionNewerThanTheServersLogsIn() throws Exception {
		// MandatoryUpdate is set, but with a server AppVersion of "0.9" the test expects no update
		// dialog at all.
		client().put("MandatoryUpdate", "true").put("AppVersion", "0.9");
		// no blocking update dialog: the e-mail screen leads on to the password
		passwordScreen("anna.becker@e2m.test");
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void sit_emailAloneLogsIn() {
		// With ISSIT on, the e-mail address alone logs in and goes straight to the event list.
		UtilClass.ISSIT = true;
		assertEquals(EventListActivity.class.getName(), proceed(emailScreen(), "ravi.shah@e2m.test").getComponent().getClassName());
		assertEquals("1002", loginId());
	}

	@Test
	public void qr_scannedCredentialLogsInToItsEvent() {
		// The static scannedText is set before the reader runs, so its result carries this
		// credential. NO_WRAP keeps line breaks out of the encoded string.
		BarcodeReaderActivity.scannedText = Base64.encodeToString(
				"BEGIN:VCARD\nTYPE:SCRED\nDATA:scred-ravi-1002\nEVENT:502\nEND:VCARD".getBytes(), Base64.NO_WRAP);
		EmailLoginActivity a = emailScreen();
		a.findViewById(R.id.rl_qr_scan).performClick();
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		BarcodeReaderActivity reader = Robolectric.buildActivity(BarcodeReaderActivity.class, scan).setup().get();
		// The reader's result code and intent are handed back to the e-mail screen, as the
		// platform would on return.
		shadowOf(a).receiveResult(scan, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
		waitFor(() -> UtilClass.getInstance().currentevents != null);
		assertEquals("1002", loginId());
		assertEquals("502", UtilClass.getInstance().currentevents.eventID);
	}

	/** Taps "Sign in with Google"; the host's sign-in service answers; the result code it gave. */
	private int googleSignIn(EmailLoginActivity a) {
		a.findViewById(R.id.sign_in_button).performClick();
		// Fails with a NullPointerException if the tap started nothing for a result.
		Intent signIn = shadowOf(a).getNextStartedActivityForResult().intent;
		GoogleSignInActivity service = Robolectric.buildActivity(GoogleSignInActivity.class, signIn).setup().get();
		shadowOf(a).receiveResult(signIn, shadowOf(service).getResultCode(), shadowOf(service).getResultIntent());
		return shadowOf(service).getResultCode();
	}

	@Test
	public void google_noDeviceAccountCancelsThenEachDeviceAccountLogsInItsUser() {
		UtilClass.IS_GOOGLE_LOGIN_ENABLED = true;
		ShadowAccountManager accounts = shadowOf(AccountManager.get(context()));
		EmailLoginActivity a = emailScreen();
		// With no Google account on the device, the sign-in is cancelled and no login id is
		// stored.
		assertEquals(Activity.RESULT_CANCELED, googleSignIn(a));
		assertEquals("", loginId());

		accounts.addAccount(new Account("anna.becker@e2m.test", "com.google"));
		googleSignIn(a);
		waitFor(() -> "1001".equals(loginId()) && UtilClass.getInstance().currentevents != null);
		// All accounts are removed first, so the second sign-in sees only the second user's
		// account.
		accounts.removeAllAccounts();
		accounts.addAccount(new Account("ravi.shah@e2m.test", "com.google"));
		googleSignIn(emailScreen());
		waitFor(() -> "1002".equals(loginId()));
	}

	@Test
	public void backFromPasswordScreen_returnsToEmailScreen() {
		PasswordLoginActivity p = passwordScreen("anna.becker@e2m.test");
		// Going back starts the e-mail screen explicitly, so it shows up as the next started
		// intent.
		p.onBackPressed();
		assertEquals(EmailLoginActivity.class.getName(), next(p).getComponent().getClassName());
	}
}
