/*
 * Starts the splash activity under Robolectric and checks which screen it opens next, with the
 * server and local database prepared for each case. The cases are a new user online, a stored
 * login, an app upgrade, a required update, and an offline start decided by cached client data.
 * launchAndWaitForNext builds a fresh splash and polls until it starts another activity.
 * storedLogin writes the user, event and preference IDs that a login would leave. Static fields of
 * UtilClass are set before launch or read after it to see what startup loaded.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ClientData;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class SplashScreenTest extends AppTestBase {

	/**
	 * The most recently built splash, kept so its shadow can report the activities it started.
	 */
	private SplashScreen splash;

	/**
	 * Polls the splash's shadow until an intent appears, and each poll consumes one intent from
	 * the shadow's queue. The one-element array lets the lambda hand the found intent back out.
	 */
	private Intent launchAndWaitForNext() {
		splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void newUserOnline_readsFlagsFillsTablesAndOpensEmailLogin() {
		// Cleared first, so a true value afterwards can only come from the startup read.
		UtilClass.IS_GOOGLE_LOGIN_ENABLED = false;
		Intent next = launchAndWaitForNext();

		assertEquals(EmailLoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue("Firebase flag read", UtilClass.IS_GOOGLE_LOGIN_ENABLED);
		assertEquals("e2m-local-ssl-key", UtilClass.SSL_CERTIFICATE_KEY);
		DataBaseHandler db = DataBaseHandler.getInstance(context());
		ArrayList<ClientData> clients = db.getAllClientData(null);
		assertEquals(1, clients.size());
		assertEquals("101", clients.get(0).ClientId);
		assertEquals(1, db.getAllSSODetails("101").size());
		assertEquals(1, db.getAllOnAirProviderData("101").size());
		// The seed data has this server's address filled in, so the stored provider URL starts
		// with baseUrl.
		assertEquals(server.baseUrl() + "/api/token/attendee", db.getAllOnAirProviderData("101").get(0).AttendeeTokenURL);
		assertEquals(1, db.getAllRoundTableProviderData("101").size());
		// Gateway rows for ids 1 and 2 must both be stored.
		assertNotNull(db.getAPIGateWayData("1"));
		assertNotNull(db.getAPIGateWayData("2"));
	}

	/** A login as the login leaves it: the user and its event stored, their IDs in the prefs. */
	private void storedLogin(String userId, String firstName, String eventId) {
		DataBaseHandler db = DataBaseHandler.getInstance(context());
		ProfileUser user = new ProfileUser();
		user.userID = userId;
		user.firstName = firstName;
		db.insertUser(user);
		Event event = new Event();
		event.eventID = eventId;
		event.userId = userId;
		event.eventName = "Expo";
		db.insertOrUpdateEvent(event);
		AppPreferences pref = new AppPreferences(context());
		// These preferences hold the login and current-event ids that the splash reads on start.
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), userId);
		pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), eventId);
	}

	@Test
	public void storedLoginWithEvents_opensEventList() {
		// With a stored user and event, the splash goes to the event list and loads both into
		// UtilClass.
		storedLogin("501", "Ana", "1001");

		Intent next = launchAndWaitForNext();

		assertEquals(EventListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Ana", UtilClass.getInstance().user.firstName);
		assertEquals("1001", UtilClass.getInstance().currentevents.eventID);
	}

	@Test
	public void appUpgraded_nextStartOpensUpdateOnceThenTheEventsHomeOnce() {
		storedLogin("1001", "Anna", "501");
		// Marks event 501's tutorial as shown, so only the update screen and the home are
		// expected.
		new AppPreferences(context()).SavePreferences(UtilClass.TUTORIAL_SHOWN + "501", "true");
		// The package-replaced broadcast marks the app as upgraded before the next start.
		context().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));

		// each screen started is opened, as the start command does, until none starts for 2 s
		splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		List<String> opened = new ArrayList<>();
		// The quiet timer resets whenever a screen starts, and polling ends once 2000 ms pass with
		// none.
		long[] quietSince = {System.currentTimeMillis()};
		waitFor(() -> {
			Intent next = shadowOf(splash).getNextStartedActivity();
			if (next != null) {
				opened.add(next.getComponent().getClassName());
				try {
					// Each started intent is launched as its own activity, so screens that the
					// update screen or the home start in turn are also recorded.
					Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
				quietSince[0] = System.currentTimeMillis();
			}
			return System.currentTimeMillis() - quietSince[0] > 2000;
		});
		// Exactly one update screen followed by one home; a repeated update or home would change
		// the list and fail.
		assertEquals(Arrays.asList(AppUpdateActivity.class.getName(), MainHome_Activity.class.getName()), opened);
	}

	@Test
	public void clientAskingForNewerVersion_showsUpdateDialog() throws Exception {
		// The first client entry of the server's startup data, changed in place so later calls
		// answer with it.
		JSONObject client = server.data().getJSONObject("AppStartUp").getJSONArray("clients").getJSONObject(0);
		// an installed version newer than the server's needs no update
		client.put("MandatoryUpdate", "true").put("AppVersion", "0.9");
		// The intent from this launch is consumed here, so the next launch is checked on its own.
		assertEquals(EmailLoginActivity.class.getName(), launchAndWaitForNext().getComponent().getClassName());
		// Version 2.0 is newer than the installed app, so the same mandatory flag now stops the
		// start with a dialog.
		client.put("AppVersion", "2.0");

		splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("App Update", ((TextView) dialog.findViewById(R.id.tv_heading)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.tv_error)).getText().toString().contains("newer version"));
		dialog.findViewById(R.id.btn_ok).performClick();
		// OK starts a store intent for this app's package.
		Intent store = shadowOf(splash).getNextStartedActivity();
		assertEquals("market://details?id=ws.e2m.main", store.getDataString());
	}

	@Test
	public void offline_cachedClientDataDecidesBetweenSsoAndEmailLogin() {
		// Offline, the splash cannot fetch clients, so the cached client inserted below decides
		// the route.
		goOffline();
		ClientData client = new ClientData();
		client.ClientId = "101";
		// A directURL of "true" sends the start to SSO and sets ISSSODIRECT.
		client.directURL = "true";
		DataBaseHandler.getInstance(context()).insertorupdateTableClientData(Collections.singletonList(client));

		assertEquals(SSOAuthenticationActivity.class.getName(), launchAndWaitForNext().getComponent().getClassName());
		assertTrue(UtilClass.ISSSODIRECT);

		// The same client is updated to "false", which sends the next start to email login.
		client.directURL = "false";
		DataBaseHandler.getInstance(context()).insertorupdateTableClientData(Collections.singletonList(client));
		assertEquals(EmailLoginActivity.class.getName(), launchAndWaitForNext().getComponent().getClassName());
	}
}
