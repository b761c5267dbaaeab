package ws.e2m.main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ClientData;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class SplashScreenTest extends AppTestBase {

	private SplashScreen splash;

	private Intent launchAndWaitForNext() {
		splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void newUserOnline_readsFlagsFillsTablesAndOpensEmailLogin() {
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
		assertEquals(server.baseUrl() + "/api/token/attendee", db.getAllOnAirProviderData("101").get(0).AttendeeTokenURL);
		assertEquals(1, db.getAllRoundTableProviderData("101").size());
		assertNotNull(db.getAPIGateWayData("1"));
		assertNotNull(db.getAPIGateWayData("2"));
	}

	@Test
	public void storedLoginWithEvents_opensEventList() {
		DataBaseHandler db = DataBaseHandler.getInstance(context());
		ProfileUser user = new ProfileUser();
		user.userID = "501";
		user.firstName = "Ana";
		db.insertUser(user);
		Event event = new Event();
		event.eventID = "1001";
		event.userId = "501";
		event.eventName = "Expo";
		db.insertOrUpdateEvent(event);
		AppPreferences pref = new AppPreferences(context());
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), "501");
		pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "1001");

		Intent next = launchAndWaitForNext();

		assertEquals(EventListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Ana", UtilClass.getInstance().user.firstName);
		assertEquals("1001", UtilClass.getInstance().currentevents.eventID);
	}

	@Test
	public void clientAskingForNewerVersion_showsUpdateDialog() throws Exception {
		JSONObject client = server.data().getJSONObject("AppStartUp").getJSONArray("clients").getJSONObject(0);
		client.put("MandatoryUpdate", "true").put("AppVersion", "2.0");

		splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("App Update", ((TextView) dialog.findViewById(R.id.tv_heading)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.tv_error)).getText().toString().contains("newer version"));
		dialog.findViewById(R.id.btn_ok).performClick();
		Intent store = shadowOf(splash).getNextStartedActivity();
		assertEquals("market://details?id=ws.e2m.main", store.getDataString());
	}

	@Test
	public void offline_cachedClientDataDecidesBetweenSsoAndEmailLogin() {
		goOffline();
		ClientData client = new ClientData();
		client.ClientId = "101";
		client.directURL = "true";
		DataBaseHandler.getInstance(context()).insertorupdateTableClientData(Collections.singletonList(client));

		assertEquals(SSOAuthenticationActivity.class.getName(), launchAndWaitForNext().getComponent().getClassName());
		assertTrue(UtilClass.ISSSODIRECT);

		client.directURL = "false";
		DataBaseHandler.getInstance(context()).insertorupdateTableClientData(Collections.singletonList(client));
		assertEquals(EmailLoginActivity.class.getName(), launchAndWaitForNext().getComponent().getClassName());
	}
}
