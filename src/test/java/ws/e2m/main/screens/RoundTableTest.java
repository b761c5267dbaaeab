/*
 * Drives the video-room screen of event 501 through the home activity's dynamic menu and checks it
 * against the server's data. It covers the table list, an offline refresh, the topic filter,
 * creating tables through the dialog, refusing a blank name, and a speaker and a spectator at one
 * table. Helpers open the room list, read its rows from the RecyclerView and find a table's server
 * record in the Roundtables array of event 501's EntityContent item. Tests change that server data
 * in place, so later calls in the same test are answered from the changed data.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.screens.fragments.BroadcastFragment;
import ws.e2m.main.screens.fragments.SpectatorFragment;
import ws.e2m.main.screens.fragments.VideoRoomSelection;
import ws.e2m.main.screens.fragments.VideoTableSelection;

/** The video rooms (menu 63) of event 501, its tables, creating, joining and leaving one. */
public class RoundTableTest extends LiveTestBase {

	/**
	 * Waits for the room screen and also for its first table row, because the rows arrive after
	 * the screen shows; callers can then count rows without racing the load.
	 */
	private VideoRoomSelection openRooms(MainHome_Activity home) {
		home.onOptionsItemSelectedForDynamicMenu(63, true);
		VideoRoomSelection rooms = waitForScreen(home, VideoRoomSelection.class);
		waitFor(() -> rowWith(tables(rooms), "Future of Hybrid") != null);
		return rooms;
	}

	private static RecyclerView tables(VideoRoomSelection rooms) {
		return rooms.getView().findViewById(R.id.rvTable);
	}

	/**
	 * True only when every named table has a row and the adapter holds no other rows. A missing
	 * table or an extra one fails it; for example, three names need exactly three items.
	 */
	private static boolean shows(VideoRoomSelection rooms, String... names) {
		for (String name : names) {
			if (rowWith(tables(rooms), name) == null) {
				return false;
			}
		}
		return tables(rooms).getAdapter().getItemCount() == names.length;
	}

	/**
	 * Scans the Roundtables array of event 501's EntityContent item for an exact TableName match.
	 * It returns null when no table has that name, and a caller's getString on that null then
	 * throws.
	 */
	private JSONObject serverTable(String name) throws Exception {
		JSONArray tables = server.find("EntityContent", "EventID", "501").getJSONArray("Roundtables");
		for (int i = 0; i < tables.length(); i++) {
			if (tables.getJSONObject(i).getString("TableName").equals(name)) {
				return tables.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * An empty AttendeeIDs splits into a list holding one empty string, so contains() of a real id
	 * is still false.
	 */
	private static List<String> seats(JSONObject table) throws Exception {
		return Arrays.asList(table.getString("AttendeeIDs").split(","));
	}

	@Test
	public void theRoomsComeFromTheServerThenTheDatabaseAndFilterByTopic() throws Exception {
		MainHome_Activity home = openHome("501", "1002");
		VideoRoomSelection rooms = openRooms(home);
		assertTrue(shows(rooms, "Future of Hybrid", "Venue Tech Meetup"));

		// offline, a pull shows what the database holds
		server.find("EntityContent", "EventID", "501").getJSONArray("Roundtables").remove(1);
		// Row 1 was removed from the server before going offline, so the refresh below can only
		// list both tables if they come from the local database.
		goOffline();
		SwipeRefreshLayout swipe = rooms.getView().findViewById(R.id.swipe_container);
		rooms.onRefresh();
		// The refresh indicator must have stopped, and the table the server no longer has must
		// still be listed.
		assertTrue(!swipe.isRefreshing() && shows(rooms, "Future of Hybrid", "Venue Tech Meetup"));

		// The right-hand toolbar button opens the topic dialog, whose first row is the catch-all
		// entry.
		home.findViewById(R.id.btn_right2).performClick();
		ListView topics = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		assertEquals("All Topics|Event Technology|Networking", String.join("|", texts(topics.getAdapter().getView(0, null, topics)).get(0),
				texts(topics.getAdapter().getView(1, null, topics)).get(0), texts(topics.getAdapter().getView(2, null, topics)).get(0)));
		// Choosing row 2, Networking, leaves Venue Tech Meetup as the only listed table.
		topics.performItemClick(topics.getAdapter().getView(2, null, topics), 2, 2);
		assertTrue(shows(rooms, "Venue Tech Meetup"));
	}

	/** Taps the dialog's button where it is drawn, as a finger would. */
	private void tap(Dialog dialog, int id) {
		// Settles first so the dialog is laid out and the button's position and size are those of
		// the drawn dialog.
		settle();
		View button = dialog.findViewById(id);
		int[] at = new int[2];
		button.getLocationInWindow(at);
		// Aims at the button's centre in window coordinates; for example, a 200×60 button at [100,
		// 400] is touched at (200, 430).
		float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down and up go to the decor view 50 ms apart, so the window's own touch dispatch picks
		// the view drawn at that point instead of calling the button's listener directly.
		dialog.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		dialog.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Settles again so the click's work has run before the caller checks anything.
		settle();
	}

	@Test
	public void tablesCreatedThroughTheDialogsCreateButtonAppearInTheList() throws Exception {
		MainHome_Activity home = openHome("501", "1002");
		VideoRoomSelection rooms = openRooms(home);
		rooms.getView().findViewById(R.id.img_create_table).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_table_name)).setText("Badge Scanning Tips");
		((CheckBox) dialog.findViewById(R.id.chk_spectator_type)).setChecked(true);
		Spinner topic = dialog.findViewById(R.id.spinner);
		// Spinner position 2 is what the server later records as TopicId 2.
		topic.setSelection(2);
		settle();
		tap(dialog, R.id.btn_proceed);
		// The dialog must close before the list is checked for the new table.
		waitFor(() -> !dialog.isShowing());
		waitFor(() -> shows(rooms, "Future of Hybrid", "Venue Tech Meetup", "Badge Scanning Tips"));
		JSONObject created = serverTable("Badge Scanning Tips");
		// The created row holds capacity 6, spectators enabled as 1 from the checked box, topic 2
		// from the spinner, and the creator 1002 as its only attendee.
		assertEquals("6|1|2|1002", created.getString("Capacity") + "|" + created.getString("SpectatorEnable") + "|"
				+ created.getString("TopicId") + "|" + created.getString("AttendeeIDs"));

		// A second table made with only a name, with no spinner or checkbox changes, is also
		// accepted and listed with the others.
		rooms.getView().findViewById(R.id.img_create_table).performClick();
		Dialog second = ShadowDialog.getLatestDialog();
		((EditText) second.findViewById(R.id.et_table_name)).setText("Lead Retrieval");
		tap(second, R.id.btn_proceed);
		waitFor(() -> shows(rooms, "Future of Hybrid", "Venue Tech Meetup", "Badge Scanning Tips", "Lead Retrieval"));
	}

	@Test
	public void aTableWithoutANameIsRefused() throws Exception {
		MainHome_Activity home = openHome("501", "1002");
		VideoRoomSelection rooms = openRooms(home);
		rooms.getView().findViewById(R.id.img_create_table).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_table_name)).setText("  ");
		tap(dialog, R.id.btn_proceed);
		// A name of spaces counts as empty: a toast reports it, the dialog stays open and the
		// server still has its two tables.
		assertEquals("Table Name cannot be empty", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertEquals(2, server.find("EntityContent", "EventID", "501").getJSONArray("Roundtables").length());
	}

	@Test
	public void aSpeakerTakesASeatASpectatorWatchesAndTheSpeakerLeaves() throws Exception {
		MainHome_Activity ravi = openHome("501", "1002");
		tapRow(tables(openRooms(ravi)), "Future of Hybrid");
		VideoTableSelection table = waitForScreen(ravi, VideoTableSelection.class);
		// The table screen's first two texts are the name and the seats taken out of capacity, 2
		// of 6.
		assertEquals("Future of Hybrid|2 / 6", texts(table.getView()).get(0) + "|" + texts(table.getView()).get(1));
		table.getView().findViewById(R.id.btn_join_speaker).performClick();
		BroadcastFragment seat = waitForScreen(ravi, BroadcastFragment.class);
		// Joining as a speaker adds 1002 to the table's AttendeeIDs on the server.
		assertTrue(seats(serverTable("Future of Hybrid")).contains("1002"));

		// a spectator of the table sees the speaker
		signIn("1004");
		// A new home opened after signing in 1004 acts as the second user, while the first home
		// stays open for the speaker.
		MainHome_Activity sam = newHome();
		tapRow(tables(openRooms(sam)), "Future of Hybrid");
		VideoTableSelection samTable = waitForScreen(sam, VideoTableSelection.class);
		samTable.getView().findViewById(R.id.btn_join_spectator).performClick();
		SpectatorFragment watching = waitForScreen(sam, SpectatorFragment.class);
		// The spectator's video pager shows the speaker's name once the speaker's stream reaches
		// it.
		waitFor(() -> texts(watching.getView().findViewById(R.id.vp_video)).contains("Ravi Shah"));
		// Watching takes no seat, so 1004 is not added to AttendeeIDs.
		assertTrue(!seats(serverTable("Future of Hybrid")).contains("1004"));

		// The sign-in switches to 1002 before the speaker's leave is clicked, and back to 1004
		// before the spectator's view is checked.
		signIn("1002");
		seat.getView().findViewById(R.id.ll_leave).performClick();
		waitForScreen(ravi, VideoTableSelection.class);
		// The server update may lag behind the screen change, so the removal is polled. The lambda
		// cannot throw checked exceptions, so a failed lookup becomes an AssertionError.
		waitFor(() -> {
			try {
				return !seats(serverTable("Future of Hybrid")).contains("1002");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		signIn("1004");
		// After the speaker leaves, the name disappears from the spectator's pager.
		waitFor(() -> !texts(watching.getView().findViewById(R.id.vp_video)).contains("Ravi Shah"));
	}
}
