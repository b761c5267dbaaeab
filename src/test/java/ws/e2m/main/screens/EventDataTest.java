/*
 * Checks how event data is downloaded and stored for logged-in user 1002, both by running
 * GenericDataDownloadTask directly and through the event list, splash, update and tutorial
 * screens. loggedIn prepares the database and preferences as a login would and must run first,
 * because it sets the db and pref fields the other helpers use. Results are checked by counting
 * stored rows per event with raw SQL, so the tests see what was written rather than what a screen
 * shows. Server seed rows and routes are changed in place to test incremental updates and
 * failures.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class EventDataTest extends AppTestBase {

	/**
	 * Both fields are assigned by loggedIn; helpers called before it would find them null.
	 */
	private DataBaseHandler db;
	private AppPreferences pref;

	/** User 1002 (events 501, 502 on the server) logged in as the login leaves it: the user stored, its ID in the prefs. */
	private void loggedIn(String... storedEvents) {
		db = DataBaseHandler.getInstance(context());
		pref = new AppPreferences(context());
		ProfileUser user = new ProfileUser();
		// Only the id and first name are set, which is enough for download's getUserByID lookup.
		user.userID = "1002";
		user.firstName = "Ravi";
		db.insertUser(user);
		// The events passed are stored locally under the user; with none, the event list must
		// fetch the user's events from the server.
		for (String id : storedEvents) {
			Event event = new Event();
			event.eventID = id;
			event.userId = "1002";
			event.eventName = "Event " + id;
			db.insertOrUpdateEvent(event);
		}
		// Saving the login id leaves the user logged in, the state a finished login leaves.
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), "1002");
	}

	private void download(String eventId) {
		// The user and current event are put on the UtilClass singleton before the task runs, as a
		// screen would before downloading.
		UtilClass.getInstance().user = db.getUserByID("1002", "");
		UtilClass.getInstance().currentevents = db.getAllEvent(eventId, null).get(0);
		UtilClass.getInstance().InitialDataEventMicroServices(null, db);
		boolean[] done = new boolean[1];
		// The completion callback sets done and the wait polls that flag; a task that never calls
		// back makes the wait fail.
		new GenericDataDownloadTask(context(), false, null, db, eventId, "1002", () -> done[0] = true).execute();
		waitFor(() -> done[0]);
	}

	private String value(String sql, String... args) {
		// The cursor is closed by try-with-resources; a query with no rows gives null.
		try (Cursor c = db.getReadableDatabase().rawQuery(sql, args)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	private String count(String table, String eventId) {
		// COUNT(*) is read as a string, so assertions compare against strings such as "12".
		return value("SELECT COUNT(*) FROM " + table + " WHERE EventID=?", eventId);
	}

	/** The next screen started after from (a repeated start of from's own screen is passed over). */
	private Intent next(Activity from) {
		Intent[] next = new Intent[1];
		// Started intents are taken in order; one that restarts from's own activity is skipped and
		// the wait keeps polling for the next.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
				&& !next[0].getComponent().getClassName().equals(from.getClass().getName()));
		return next[0];
	}

	/** The event list with event 501 stored as the current one: it downloads 501 straight away. */
	private EventListActivity openStoredEvent() {
		loggedIn("501");
		// Marking 501 as the current event makes the list download it without a tap.
		pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "501");
		return Robolectric.buildActivity(EventListActivity.class).setup().get();
	}

	@Test
	public void eventList_showsTheUsersEventsAndOpensThePickedOneWithItsData() {
		loggedIn();
		EventListActivity list = Robolectric.buildActivity(EventListActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.lv_events);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		// The adapter's order of the two events is not relied on; index 0 or 1 is picked by event
		// id.
		int expo = ((Event) lv.getAdapter().getItem(0)).eventID.equals("502") ? 0 : 1;
		assertEquals("E2M Expo Asia 2025", ((Event) lv.getAdapter().getItem(expo)).eventName);
		shadowOf(lv).performItemClick(expo);

		assertEquals(MainHome_Activity.class.getName(), next(list).getComponent().getClassName());
		assertEquals("502", pref.LoadPreferences(AppPreferences.Storage.CS_CURRENTEVENT.name()));
		// The pick downloads event 502 before home starts, so its menu rows and the UtilClass
		// globals are already set.
		assertEquals("8", count("Menu", "502"));
		assertEquals(2, UtilClass.MSG_COUNT);
		assertFalse(UtilClass.isShowSlidingSideMenu);
	}

	@Test
	public void twoEvents_eachStoreTheirOwnData() {
		loggedIn("501", "502");
		download("501");
		download("502");
		String[][] expected = {
				// event, menus, badges, banners, tutorial pages, sliding-menu setting, messages of 1002
				{"501", "12", "2", "1", "2", "true", "1"},
				{"502", "8", "0", "2", "0", "false", "2"}};
		for (String[] e : expected) {
			String id = e[0];
			assertEquals(id, e[1], count("Menu", id));
			assertEquals(id, e[2], count("RecognitionBadge", id));
			assertEquals(id, e[3], count("Banner", id));
			assertEquals(id, e[4], count("Tutorial", id));
			assertEquals(id, e[5], db.getSettingValuebyName("Gen_Setting_Show_Sliding_Menu", id));
			assertEquals(id, Integer.parseInt(e[6]), db.getAllMsgCount(id, "1002"));
		}
		// Countries are not stored per event: the table holds four rows after both downloads.
		assertEquals("4", value("SELECT COUNT(*) FROM Country"));
	}

	@Test
	public void secondRun_storesOnlyTheRowsChangedSinceTheStoredRevision() throws Exception {
		loggedIn("501");
		download("501");
		// a local mark on an unchanged row: a full reload would overwrite it
		db.getWritableDatabase().execSQL("UPDATE Menu SET MenuName='kept' WHERE EventID='501' AND MenuID='45'");
		JSONObject tables = server.find("EventContent", "EventID", "501").getJSONObject("Tables");
		// The changed server rows get higher revisions; the local mark on MenuID 45 surviving the
		// second download shows that unchanged rows are not rewritten.
		tables.getJSONArray("Menu").getJSONObject(1).put("MenuName", "My Agenda").put("Rev", 5);
		// Marking an attendee deleted on the server removes it locally, so the count drops from
		// six to five.
		tables.getJSONArray("Attendee").getJSONObject(5).put("IsDeleted", "true").put("Rev", 6);

		download("501");

		assertEquals("My Agenda", value("SELECT MenuName FROM Menu WHERE EventID='501' AND MenuID='5'"));
		assertEquals("kept", value("SELECT MenuName FROM Menu WHERE EventID='501' AND MenuID='45'"));
		assertEquals("12", count("Menu", "501"));
		assertEquals("5", count("Attendee", "501"));
		assertEquals("5", db.getLastUpdateTime("EVENT_DATA2", "501", "0"));
	}

	/** In the start command's graphics mode, where the tutorial decodes its downloaded images. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void appUpgrade_downloadsAgainThenTutorialThenHome() {
		loggedIn("501", "502");
		pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "501");
		pref.SavePreferences(AppPreferences.Storage.IS_APP_UPGRADE.name(), "true");
		// With the upgrade flag set, the splash screen goes to the update screen first.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent upgrade = next(splash);
		assertEquals(AppUpdateActivity.class.getName(), upgrade.getComponent().getClassName());

		AppUpdateActivity update = Robolectric.buildActivity(AppUpdateActivity.class, upgrade).setup().get();
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(update).getNextStartedActivity()) != null);
		Intent tutorialIntent = started[0];
		assertEquals(TutorialActivity.class.getName(), tutorialIntent.getComponent().getClassName());
		// The update screen clears the flag to an empty string after its download.
		assertEquals("", pref.LoadPreferences(AppPreferences.Storage.IS_APP_UPGRADE.name()));
		assertEquals("12", count("Menu", "501"));

		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, tutorialIntent).setup().get();
		assertEquals("Find your sessions in the Agenda.",
				((TextView) tutorial.findViewById(R.id.tv_tutorial_caption)).getText().toString());
		tutorial.findViewById(R.id.btn_tutorial_next).performClick();
		assertEquals("2 / 2", ((TextView) tutorial.findViewById(R.id.tv_tutorial_page)).getText().toString());
		// The second tap on the last page ends the tutorial and starts home, and the tutorial is
		// recorded as shown for event 501.
		tutorial.findViewById(R.id.btn_tutorial_next).performClick();
		assertTrue(tutorial.isFinishing());
		assertEquals(MainHome_Activity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
		assertEquals("true", pref.LoadPreferences(UtilClass.TUTORIAL_SHOWN + "501"));
	}

	@Test
	public void failingStep_showsItsMessageAndTheOtherStepsStillRun() {
		// The CountryInfo route throws, and the toast below shows the app received an HTTP 500 for
		// that one step.
		server.route("/E2MService.svc/CountryInfo", request -> {
			throw new IllegalStateException("down");
		});
		assertEquals(TutorialActivity.class.getName(), next(openStoredEvent()).getComponent().getClassName());
		assertEquals("The server could not process the request (HTTP 500).", ShadowToast.getTextOfLatestToast());
		assertEquals("12", count("Menu", "501"));
		assertEquals("2", count("Tutorial", "501"));
		// Menus and tutorial pages are still stored despite the failure; only the country table
		// stays empty.
		assertEquals("0", value("SELECT COUNT(*) FROM Country"));
	}

	@Test
	public void serverDown_showsTheFailureMessage() {
		// With the server stopped no connection succeeds, so openStoredEvent's download fails and
		// shows the connection message.
		server.stop();
		openStoredEvent();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Unable to connect to the server. Please try again later.", ShadowToast.getTextOfLatestToast());
	}
}
