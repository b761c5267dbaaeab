/*
 * Runs the messaging and one-to-one video call screens for users 1001 and 1002 of event 501 in
 * Robolectric, often with two home activities open side by side. UtilClass.getInstance().user is a
 * single shared value that the last openHome overwrites, so tests that act as both users swap it
 * back before each one acts. Screens are reached through menu selections and taps and then found
 * as the top fragment of the fragment container. Server state is read and edited through the live
 * JSON rows of the fixture, and network loss is simulated by replacing the shadow's active
 * NetworkInfo.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.adapters.HomeMenuViewAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.screens.fragments.AttendeeFragment;
import ws.e2m.main.screens.fragments.MessageDetail_Fragment;
import ws.e2m.main.screens.fragments.MessageInbox_Fragment;
import ws.e2m.main.screens.fragments.StarredMsgFragment;
import ws.e2m.main.screens.fragments.VideoCall_Fragment;
import ws.e2m.main.util.UtilClass;

/** Messages and the one-to-one video call, with users 1001 Anna and 1002 Ravi of event 501. */
public class MessagesTest extends AppTestBase {

	/**
	 * The call channel for these two users in event 501. Tests compare it with the call screen's
	 * "Channel" argument and with the end of the link that the call posts as a message.
	 */
	private static final String CALL_CHANNEL = "e2m__501_1001-1002_o2o";

	/**
	 * The user logged in to event 501 and its home, built as HomeTest does; with freshLogin the app's
	 * start first reads the client settings (the call provider) as it does before a login.
	 */
	private MainHome_Activity openHome(String userId, boolean freshLogin) {
		if (freshLogin) {
			// The splash runs fully through setup; clientId turning "101" is the sign that the
			// settings load has finished, since nothing else in this class sets it.
			Robolectric.buildActivity(SplashScreen.class).setup();
			waitFor(() -> "101".equals(UtilClass.getInstance().clientId));
		}
		// The permissions are granted before the home opens, so the call screens later in the test
		// do not stop at a permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
				Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return openHome("501", userId);
	}

	private static Fragment top(MainHome_Activity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/**
	 * Checks both the type and a non-null view, because a fragment is attached before its view
	 * exists and callers read getView() straight away.
	 */
	private <T extends Fragment> T waitForTop(MainHome_Activity home, Class<T> type) {
		waitFor(() -> type.isInstance(top(home)) && top(home).getView() != null);
		return type.cast(top(home));
	}

	/** The Messages tile's screen: the conversations. */
	private RecyclerView openInbox(MainHome_Activity home) {
		// Menu item 14 is the one the first test checks is titled Messages on the home.
		home.onOptionsItemSelectedForDynamicMenu(14, true);
		RecyclerView inbox = waitForTop(home, MessageInbox_Fragment.class).getView().findViewById(R.id.rv_inbox);
		waitFor(() -> inbox.getChildCount() > 0);
		return inbox;
	}

	/** Taps the inbox row of the conversation whose last message is the text; the conversation's list. */
	private RecyclerView openConversation(MainHome_Activity home, String lastMessage) {
		View row = row(openInbox(home), lastMessage);
		row.performClick();
		RecyclerView list = waitForTop(home, MessageDetail_Fragment.class).getView().findViewById(R.id.lv_relList);
		// Waits until every adapter item is laid out as a child, so callers can treat
		// getChildAt(i) as position i for these short lists.
		waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() == list.getAdapter().getItemCount());
		return list;
	}

	/** The list's row that shows the text (a visible TextView starting with it). */
	private static View row(RecyclerView list, String text) {
		// Only laid-out children are searched; rows off screen are not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (holds(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/**
	 * Walks depth-first and prunes any view that is INVISIBLE or GONE, together with all of its
	 * children. The match is a prefix test, so an empty text matches any visible TextView.
	 */
	private static boolean holds(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (holds(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private JSONArray serverTable(String table) throws Exception {
		// Returns the fixture's live array, so edits to it change what the server serves on the
		// next sync.
		return server.find("EventContent", "EventID", "501").getJSONObject("Tables").getJSONArray(table);
	}

	/** The server's copy of the user's message with the text, or null. */
	private JSONObject serverMessage(String userId, String text) {
		try {
			JSONArray messages = serverTable("Message");
			for (int i = 0; i < messages.length(); i++) {
				JSONObject row = messages.getJSONObject(i);
				if (row.getString("UserID").equals(userId) && row.getString("MessageText").startsWith(text)) {
					return row;
				}
			}
			return null;
		} catch (Exception e) {
			// JSON's checked exceptions are turned into an AssertionError, so this method can be
			// called inside waitFor lambdas.
			throw new AssertionError(e);
		}
	}

	private static void pullToRefresh(View swipe) throws Exception {
		// The private mListener field is read by reflection because the test needs the listener
		// the screen registered. Calling its onRefresh runs the screen's own refresh path, and
		// getDeclaredField throws if the library names the field differently.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
	}

	/**
	 * Captured before goOffline so that goOnline can later restore the same NetworkInfo.
	 */
	private NetworkInfo network() {
		return ((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	private void goOnline(NetworkInfo info) {
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	private static int gridSize(Fragment call) {
		RecyclerView grid = call.getView().findViewById(R.id.grid_video_view_container);
		// Returns 0 until the call screen sets an adapter, so polling with waitFor can start
		// before the call is set up.
		return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
	}

	/** Two quick taps, as a finger's double tap, on the first tile of the call's grid. */
	private void doubleTap(Fragment call) {
		RecyclerView grid = call.getView().findViewById(R.id.grid_video_view_container);
		// The touch is placed from child bounds, so layout must be finished and all tiles present
		// first.
		waitFor(() -> !grid.isLayoutRequested() && grid.getChildCount() == gridSize(call));
		View tile = grid.getChildAt(0);
		float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Each tap is a down and an up 50 ms apart, and the second tap starts 100 ms after the
		// first, all at the centre of the first tile. For example, with t = 1000 the events fall
		// at 1000, 1050, 1100 and 1150, so the two taps form a double tap.
		for (long tap : new long[]{t, t + 100}) {
			grid.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, x, y, 0));
			grid.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 50, MotionEvent.ACTION_UP, x, y, 0));
		}
	}

	@Test
	public void conversationByDay_ownMessagesOnTheRight_tapShowsTheTime() {
		MainHome_Activity anna = openHome("1001", true);
		HomeMenuViewAdapter tiles = (HomeMenuViewAdapter) ((RecyclerView) anna.findViewById(R.id.rv_menuview)).getAdapter();
		boolean tile = false;
		for (int i = 0; i < tiles.getItemCount(); i++) {
			// The |= keeps the flag true once any tile has id 14 and the name Messages.
			tile |= tiles.getItem(i).id == 14 && tiles.getItem(i).name.equals("Messages");
		}
		assertTrue("Messages tile on the home", tile);

		RecyclerView list = openConversation(anna, "Yes, see you at the keynote.");
		View received = list.getChildAt(0), own = list.getChildAt(1);
		assertEquals(View.VISIBLE, received.findViewById(R.id.rl_layout_left).getVisibility());
		assertEquals("Hi Anna, are you at the summit?", text(received, R.id.tv_left));
		assertEquals(View.VISIBLE, own.findViewById(R.id.rl_layout_right).getVisibility());
		assertEquals(View.GONE, own.findViewById(R.id.rl_layout_left).getVisibility());
		assertEquals("Yes, see you at the keynote.", text(own, R.id.tv_right));
		StickyRecyclerHeadersAdapter<?> days = (StickyRecyclerHeadersAdapter<?>) list.getAdapter();
		// Each message bubble has a header id, and different ids mean the two messages sit under
		// separate day headers.
		assertNotEquals("two days, two headers", days.getHeaderId(0), days.getHeaderId(1));

		// The time stays hidden until the bubble is tapped.
		assertEquals(View.GONE, own.findViewById(R.id.tv_msgdate_right).getVisibility());
		own.findViewById(R.id.ll_text_right).performClick();
		assertEquals(View.VISIBLE, own.findViewById(R.id.tv_msgdate_right).getVisibility());
		assertFalse(text(own, R.id.tv_msgdate_right).trim().isEmpty());
	}

	// Anna sends, Ravi sees it after a refresh
	@Test
	public void annaSendsRaviSeesItAfterRefresh_emptyOrOfflineRefused() throws Exception {
		MainHome_Activity anna = openHome("1001", true);
		ProfileUser annaUser = UtilClass.getInstance().user;
		MainHome_Activity ravi = openHome("1002", false);
		ProfileUser raviUser = UtilClass.getInstance().user;
		RecyclerView raviInbox = openInbox(ravi);

		// Opening the second home replaced the shared user, so user 1001 is restored before
		// sending as that user.
		UtilClass.getInstance().user = annaUser;
		RecyclerView list = openConversation(anna, "Yes, see you at the keynote.");
		View screen = top(anna).getView();
		EditText text = screen.findViewById(R.id.text);
		screen.findViewById(R.id.btn_send).performClick();
		// With an empty input, the send button only shows the toast.
		assertEquals("Please enter a message.", ShadowToast.getTextOfLatestToast());

		text.setText("Hello Ravi");
		NetworkInfo online = network();
		goOffline();
		screen.findViewById(R.id.btn_send).performClick();
		assertEquals(anna.getString(R.string.nonet), ShadowToast.getTextOfLatestToast());
		// No server row exists for the message after the offline attempt, so nothing was queued
		// and sent later.
		assertEquals(null, serverMessage("1002", "Hello Ravi"));

		goOnline(online);
		screen.findViewById(R.id.btn_send).performClick();
		waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
		assertEquals("Hello Ravi", text(list.getChildAt(2), R.id.tv_right));
		// The input is cleared after a successful send.
		assertEquals("", text.getText().toString());
		// The server copy, found under user 1002, starts out unread.
		assertEquals("false", serverMessage("1002", "Hello Ravi").getString("IsRead"));

		// The shared user is switched to 1002 so the refresh runs as the recipient.
		UtilClass.getInstance().user = raviUser;
		pullToRefresh(top(ravi).getView().findViewById(R.id.swipe_container));
		waitFor(() -> holds(raviInbox, "Hello Ravi"));
		assertEquals(View.VISIBLE, row(raviInbox, "Hello Ravi").findViewById(R.id.tv_unread).getVisibility());
	}

	@Test
	public void openingTheConversationMarksItRead_database_notifications_server() {
		MainHome_Activity ravi = openHome("1002", true);
		DataBaseHandler db = ravi.databaseHandler;
		// A notification row for user 1002 is written straight into the local database, giving the
		// unread count of 1 checked below.
		ContentValues notification = new ContentValues();
		notification.put("EventId", "501");
		notification.put("Id", "2001");
		notification.put("UserID", "1002");
		notification.put("Type", "2");
		notification.put("Message", "See you at the keynote.");
		db.insertOrReplaceRow("Notification", notification);
		assertEquals(1, db.getAllMsgUnReadCount("501", "1002"));
		assertEquals(View.VISIBLE, row(openInbox(ravi), "See you at the keynote.").findViewById(R.id.tv_unread).getVisibility());

		ravi.onBackPressed();
		openConversation(ravi, "See you at the keynote.");
		// The server updates the read flag asynchronously, so the test waits for it; optString
		// gives "" rather than throwing while the flag is absent.
		waitFor(() -> "true".equals(serverMessage("1002", "See you at the keynote.").optString("IsRead")));
		assertEquals(0, db.getAllMsgUnReadCount("501", "1002"));
		// Opening the conversation also removed that user's notification rows.
		assertEquals(0, db.getAllNotification("501", "1002", "", "", "").size());

		ravi.onBackPressed();
		RecyclerView inbox = waitForTop(ravi, MessageInbox_Fragment.class).getView().findViewById(R.id.rv_inbox);
		waitFor(() -> inbox.getChildCount() > 0);
		// The inbox is rebuilt when it comes back, and its row no longer shows the unread mark.
		assertEquals(View.GONE, row(inbox, "See you at the keynote.").findViewById(R.id.tv_unread).getVisibility());
	}

	// Anna holds the reply privilege (her reply bar is used above); Ravi does not here
	@Test
	public void replyOnlyWithThePrivilegeOrInOwnConversation_andNotWhenTheSenderDisabledMessages() throws Exception {
		JSONArray privileges = serverTable("UserPrivilege");
		// The loop runs backwards because JSONArray.remove shifts the later rows down, and a
		// forward loop would skip the row after each one removed.
		for (int i = privileges.length() - 1; i >= 0; i--) {
			JSONObject row = privileges.getJSONObject(i);
			if (row.getString("UserID").equals("1002") && row.getString("PrivilegeCode").equals("201805251")) {
				privileges.remove(i);
			}
		}
		// The fresh login comes after the edit, so the home loads user 1002 without that
		// privilege.
		MainHome_Activity ravi = openHome("1002", true);

		openConversation(ravi, "See you at the keynote.");
		assertEquals("Jonas wrote first: no reply", View.GONE, top(ravi).getView().findViewById(R.id.bottom_write_bar).getVisibility());
		ravi.onBackPressed();

		openConversation(ravi, "Yes, see you at the keynote.");
		View screen = top(ravi).getView();
		assertEquals("Ravi wrote first: he may reply", View.VISIBLE, screen.findViewById(R.id.bottom_write_bar).getVisibility());
		assertEquals("", ((EditText) screen.findViewById(R.id.text)).getText().toString());
		ravi.onBackPressed();

		JSONArray attendees = serverTable("Attendee");
		for (int i = 0; i < attendees.length(); i++) {
			if (attendees.getJSONObject(i).getString("AttendeeID").equals("1001")) {
				// The attendee row for user 1001 is edited with a new Rev, so the next load of the
				// conversation picks up the disabled flag.
				attendees.getJSONObject(i).put("IsMessageDisabled", "true").put("Rev", 99);
			}
		}
		openConversation(ravi, "Yes, see you at the keynote.");
		EditText text = top(ravi).getView().findViewById(R.id.text);
		// The disabled state appears in the input field once the update arrives, which is why the
		// test waits for it.
		waitFor(() -> text.getText().toString().equals("Messaging disabled"));
		assertFalse(top(ravi).getView().findViewById(R.id.btn_send).isClickable());
	}

	// the call link of a message; both users in one channel; one ends, both leave
	@Test
	public void callLinkMessageStartsTheCall_bothUsersSeeEachOther() throws Exception {
		MainHome_Activity anna = openHome("1001", true);
		openConversation(anna, "Yes, see you at the keynote.");
		// The conversation's btn_right3 header button starts the call from the chat.
		anna.findViewById(R.id.btn_right3).performClick();
		VideoCall_Fragment annaCall = waitForTop(anna, VideoCall_Fragment.class);
		assertEquals(CALL_CHANNEL, annaCall.getArguments().getString("Channel"));
		waitFor(() -> serverMessage("1002", "Anna joined the call") != null);
		assertTrue(serverMessage("1002", "To launch the Video Call").getString("MessageText").endsWith("?channelID=" + CALL_CHANNEL));

		MainHome_Activity ravi = openHome("1002", false);
		// The inbox row is matched by the sender's name, because row() accepts any visible
		// TextView that starts with the text.
		RecyclerView list = openConversation(ravi, "Anna Becker");
		TextView link = row(list, "To launch the Video Call").findViewById(R.id.tv_left);
		// The link text ends with a space, and exactly one underline span marks it as tappable.
		assertEquals("To launch the Video Call, Tap here ", link.getText().toString());
		assertEquals(1, ((Spanned) link.getText()).getSpans(0, link.length(), UnderlineSpan.class).length);
		link.performClick();
		VideoCall_Fragment raviCall = waitForTop(ravi, VideoCall_Fragment.class);
		assertEquals(CALL_CHANNEL, raviCall.getArguments().getString("Channel"));
		// Both call grids must show two tiles, one for each user, before the double tap.
		waitFor(() -> gridSize(annaCall) == 2 && gridSize(raviCall) == 2);
		// a double tap makes the tapped video the big one, with the other one small beside it
		doubleTap(annaCall);
		assertEquals(1, gridSize(annaCall));

		raviCall.getView().findViewById(R.id.start_call_end_call_btn).performClick();
		// Ending the call on one side takes both activities off their call screens.
		waitFor(() -> !(top(ravi) instanceof VideoCall_Fragment) && !(top(anna) instanceof VideoCall_Fragment));
	}

	// from an attendee's row; no network refused; mute, switch camera, end posts its message
	@Test
	public void callFromAttendeeRow_refusedOffline_muteSwitchCameraAndEndPostsItsMessage() {
		MainHome_Activity anna = openHome("1001", true);
		anna.onOptionsItemSelectedForDynamicMenu(12, true);
		RecyclerView people = waitForTop(anna, AttendeeFragment.class).getView().findViewById(R.id.recycler_view);
		waitFor(() -> people.getChildCount() > 0);
		// The loop scrolls one position at a time until a row showing the user's name has been
		// laid out. It stops after the last position, and row() then throws if the name was never
		// found.
		for (int i = 0; !holds(people, "Ravi") && i < people.getAdapter().getItemCount(); i++) {
			people.scrollToPosition(i);
			waitFor(() -> !people.isLayoutRequested());
		}
		View callRavi = row(people, "Ravi").findViewById(R.id.iv_videocall);

		NetworkInfo online = network();
		goOffline();
		callRavi.performClick();
		assertEquals(anna.getString(R.string.nonet), ShadowToast.getTextOfLatestToast());
		// Offline, the tap shows the toast and leaves the attendee list on top.
		assertTrue(top(anna) instanceof AttendeeFragment);
		goOnline(online);

		callRavi.performClick();
		VideoCall_Fragment call = waitForTop(anna, VideoCall_Fragment.class);
		assertEquals(CALL_CHANNEL, call.getArguments().getString("Channel"));
		waitFor(() -> serverMessage("1002", "To launch the Video Call") != null);

		ImageView mute = call.getView().findViewById(R.id.audio_mute_audio_unmute_btn);
		mute.performClick();
		// The shadow records the resource id each drawable was built from, which shows which mute
		// icon is set after each tap.
		assertEquals(R.drawable.btn_mute, shadowOf(mute.getDrawable()).getCreatedFromResId());
		mute.performClick();
		assertEquals(R.drawable.btn_unmute, shadowOf(mute.getDrawable()).getCreatedFromResId());
		call.getView().findViewById(R.id.switch_camera_btn).performClick();
		// After the camera switch the grid holds one tile.
		assertEquals(1, gridSize(call));

		call.getView().findViewById(R.id.start_call_end_call_btn).performClick();
		// Ending the call returns to the attendee list, and the end message is then posted for
		// user 1002.
		waitFor(() -> top(anna) instanceof AttendeeFragment);
		waitFor(() -> serverMessage("1002", "Anna has ended the call") != null);
	}

	// the inbox's star button opens the starred messages, each with its sender
	@Test
	public void starredMessagesListedWithTheirSenders() {
		MainHome_Activity ravi = openHome("1002", true);
		openInbox(ravi);
		ImageView star = ravi.findViewById(R.id.btn_right2);
		// The star button is visible only on the inbox; it is hidden once the starred screen is
		// open.
		assertEquals(View.VISIBLE, star.getVisibility());
		star.performClick();
		View screen = waitForTop(ravi, StarredMsgFragment.class).getView();
		RecyclerView people = screen.findViewById(R.id.rv_people);
		waitFor(() -> people.getChildCount() > 0);
		// Exactly one sender is listed, and the no-result text stays hidden.
		assertEquals(1, people.getAdapter().getItemCount());
		assertEquals("Jonas Weber", text(people.getChildAt(0), R.id.tv_name));
		assertEquals(View.GONE, screen.findViewById(R.id.tv_no_result).getVisibility());
		assertEquals(View.GONE, star.getVisibility());
	}

	// fault: after a restart with a stored login the start-up settings are not read again, so there is
	// no call address; plain messages must still show their text (MessageDetail_Fragment matched "")
	@Test
	public void restartedAppWithoutCallProvider_stillShowsMessageTexts() {
		// Without freshLogin the splash never runs, so the settings read at start-up are absent in
		// this test.
		MainHome_Activity ravi = openHome("1002", false);
		RecyclerView list = openConversation(ravi, "Yes, see you at the keynote.");
		// Seen by user 1002, the same two messages appear on the sides opposite to those in the
		// first test.
		assertEquals("Hi Anna, are you at the summit?", text(list.getChildAt(0), R.id.tv_right));
		assertEquals("Yes, see you at the keynote.", text(list.getChildAt(1), R.id.tv_left));
	}
}
