/*
 * Drives the attendee directory of event 501, with event 502 for contrast, end to end under
 * Robolectric. Each test opens a seeded user's event home, taps the Attendees tile with real touch
 * events, and reads whatever fragment is then on top of the container. The helpers measure and lay
 * out a RecyclerView at a fixed 1080 by 1920 size so its rows exist as child views, then read row
 * texts or find a row by the start of its name. Tests edit the server's seed tables through
 * serverTable before a home is opened or before a sync or search, so the app sees a change only
 * when it next fetches.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.adapters.HomeMenuViewAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.screens.fragments.AttendeBlank_Fragment;
import ws.e2m.main.screens.fragments.AttendeeFragment;
import ws.e2m.main.screens.fragments.AttendeeProfileFragment;
import ws.e2m.main.screens.fragments.GroupedAttendeFragment;
import ws.e2m.main.screens.fragments.MyProfileFragment;
import ws.e2m.main.util.UtilClass;

/** The attendee directory (menu 12) from the logged-in event home, on the seed's attendees, groups and matches. */
public class AttendeeTest extends AppTestBase {

	private static RecyclerView grid(MainHome_Activity home) {
		// The home screen's menu grid, whose adapter items carry the menu id that openAttendees
		// matches.
		return home.findViewById(R.id.rv_menuview);
	}

	/** Taps the Attendees tile of the home grid as a finger would; the directory (or its blank screen) is shown. */
	private Fragment openAttendees(MainHome_Activity home) {
		RecyclerView grid = grid(home);
		HomeMenuViewAdapter adapter = (HomeMenuViewAdapter) grid.getAdapter();
		// Only laid-out children are searched, so the Attendees tile must be within the grid's
		// laid-out area; otherwise the loop ends and the AssertionError below is thrown.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View tile = grid.getChildAt(i);
			if (adapter.getItem(grid.getChildAdapterPosition(tile)).id == 12) {
				// The tap lands at the tile's centre in the grid's own coordinates, so the grid's
				// touch handling, not a direct click call, decides which item was hit.
				float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
				long t = SystemClock.uptimeMillis();
				grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				// The UP event comes 50 ms after DOWN, well under the long-press timeout, so it
				// reads as a tap.
				grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
				// The wait ends once the container holds a fragment other than the home grid and
				// that fragment has its view; the directory and its blank screen both qualify,
				// which is why callers check the type.
				waitFor(() -> top(home) != null && top(home).getView() != null && !(top(home) instanceof ws.e2m.main.screens.fragments.HomeScreenGridFragment));
				return top(home);
			}
		}
		throw new AssertionError("no Attendees tile");
	}

	private static Fragment top(MainHome_Activity home) {
		// The fragment now in the main container, or null before any is added.
		return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** Waits until the screen of that class is on top with its view. */
	private <T extends Fragment> T shown(MainHome_Activity home, Class<T> screen) {
		waitFor(() -> screen.isInstance(top(home)) && top(home).getView() != null);
		return screen.cast(top(home));
	}

	private static RecyclerView list(Fragment f, int id) {
		RecyclerView rv = f.getView().findViewById(id);
		// Measuring and laying out with exact sizes makes the RecyclerView create and bind the
		// rows that fit 1920 pixels, so getChildCount and getChildAt see real rows; callers run it
		// again after scrolling to bind the new positions.
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 1920);
		return rv;
	}

	/** The shown rows' names, or the names and match labels (a row's name view, else its group name). */
	private static List<String> rows(Fragment f, int id) {
		RecyclerView rv = list(f, id);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rv.getChildCount(); i++) {
			View row = rv.getChildAt(i);
			// Directory rows, group-member rows and group rows each use a different name id, so
			// the ids are tried in turn.
			TextView name = row.findViewById(R.id.tv_attende_name);
			if (name == null) name = row.findViewById(R.id.tv_attendee_name);
			if (name == null) name = row.findViewById(R.id.tv_group_name);
			TextView match = row.findViewById(R.id.tv_match);
			// A visible match label is appended after a space, so a matching row reads like "Name
			// 92.50%" while other rows give the name alone.
			out.add(name.getText() + (match != null && match.getVisibility() == View.VISIBLE ? " " + match.getText() : ""));
		}
		return out;
	}

	private static View row(Fragment f, String name) {
		RecyclerView rv = list(f, R.id.recycler_view);
		for (int i = 0; i < rv.getChildCount(); i++) {
			View row = rv.getChildAt(i);
			TextView t = row.findViewById(R.id.tv_attende_name);
			if (t == null) t = row.findViewById(R.id.tv_group_name);
			// Prefix matching lets callers pass just a first name; the first laid-out row that
			// starts with it wins, so the prefix must be unique among laid-out rows.
			if (t.getText().toString().startsWith(name)) {
				return row;
			}
		}
		// The failure message lists the laid-out rows, which shows what the list held instead.
		throw new AssertionError("no row " + name + " in " + rows(f, R.id.recycler_view));
	}

	private static int count(Fragment f) {
		// The adapter's item count, unlike rows(), includes items that are not laid out, so it
		// measures how much of the list is loaded rather than shown.
		return ((RecyclerView) f.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount();
	}

	private static TabLayout tabs(Fragment f) {
		return f.getView().findViewById(R.id.tab_layout);
	}

	private static String text(Fragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	/** The event's seed rows of a table on the server stand-in. */
	private JSONArray serverTable(String eventId, String table) {
		try {
			// Tests add rows to or remove rows from the returned array before the app next
			// downloads or searches.
			return server.find("EventContent", "EventID", eventId).getJSONObject("Tables").getJSONArray(table);
		} catch (Exception e) {
			// Any JSON lookup failure, such as a missing event or table, fails the test directly,
			// so callers need not handle checked exceptions.
			throw new AssertionError(e);
		}
	}

	private static JSONObject attendee(String id, String first, String last) throws Exception {
		// Builds one server-side attendee row; the id also forms the e-mail's local part, so each
		// added attendee stays distinct.
		return new JSONObject().put("AttendeeID", id).put("FirstName", first).put("LastName", last).put("Designation", "Guest")
				.put("Company", "Visitors Ltd").put("Email", id + "@e2m.test").put("Profile", "").put("IsMessageDisabled", "false").put("Rev", 50);
	}

	private static boolean visible(Fragment f, int id) {
		return f.getView().findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void pull(Fragment f) throws Exception {
		SwipeRefreshLayout swipe = f.getView().findViewById(R.id.swipe_refresh);
		// The refresh listener is read from the SwipeRefreshLayout's private field and called
		// directly, triggering the refresh a pull gesture would without simulating the drag; the
		// lookup depends on that field name.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
	}

	@Test
	public void directoryTabsComeFromTheEventsSettingsAndTheAllListLoadsMoreAsItScrolls() throws Exception {
		// The 130 extra attendees plus the six seeded ones make 136, more than the first page of
		// 100 that the list holds before scrolling.
		for (int i = 0; i < 130; i++) {
			serverTable("501", "Attendee").put(attendee(String.valueOf(3000 + i), "Guest", String.format("Zz%03d", i)));
		}
		MainHome_Activity home = openHome("501", "1001");
		Fragment f = openAttendees(home);
		assertTrue(f instanceof AttendeeFragment);
		TabLayout tabs = tabs(f);
		assertEquals(3, tabs.getTabCount());
		assertEquals("All", tabs.getTabAt(0).getText());
		assertEquals("Groups", tabs.getTabAt(1).getText());
		assertEquals("Matching", tabs.getTabAt(2).getText());
		assertEquals(0, tabs.getSelectedTabPosition());
		assertEquals(100, count(f));

		RecyclerView rv = list(f, R.id.recycler_view);
		// Scrolling to the last loaded position and laying out again is what makes the list fetch
		// more; the remaining 36 then bring the count to 136.
		rv.scrollToPosition(99);
		list(f, R.id.recycler_view);
		waitFor(() -> count(f) == 136);

		// the other event has one tab (its own caption): the strip is hidden
		home.finish();
		MainHome_Activity expo = openHome("502", "1002");
		Fragment g = openAttendees(expo);
		assertEquals(1, tabs(g).getTabCount());
		assertEquals("All Delegates", tabs(g).getTabAt(0).getText());
		assertEquals(View.GONE, tabs(g).getVisibility());
		// Five attendees is under the 100-row page, so that list is complete at once.
		assertEquals(5, count(g));
	}

	@Test
	public void searchFindsLocalNamesFirstAndAsksTheServerWhenNothingLocalMatches() throws Exception {
		MainHome_Activity home = openHome("501", "1001");
		Fragment f = openAttendees(home);
		SearchView search = f.getView().findViewById(R.id.vw_search);

		// Setting the query without submitting exercises the live filtering as the user types; a
		// partial surname narrows the list to one row.
		search.setQuery("Fisch", false);
		assertEquals(1, count(f));
		assertEquals("[Tom Fischer]", rows(f, R.id.recycler_view).toString());

		// a one-letter search is no search: the whole list stays
		search.setQuery("F", false);
		assertEquals(6, count(f));

		// someone the device does not hold yet: the server's search finds and stores them
		serverTable("501", "Attendee").put(attendee("2999", "Lena", "Vogt"));
		// No local row matches, so the result comes from the server search; the wait also requires
		// the list to be visible, not just the count to be one.
		search.setQuery("Vogt", false);
		waitFor(() -> count(f) == 1 && visible(f, R.id.recycler_view));
		assertEquals("[Lena Vogt]", rows(f, R.id.recycler_view).toString());
		// The found attendee is now in the device database, so later screens can read it without
		// another request.
		assertTrue(DataBaseHandler.getInstance(context()).getAttendeeByID("501", "2999") != null);

		// offline, a name nobody has: the empty view
		goOffline();
		search.setQuery("Nobody", false);
		// The empty view and the list are never shown together: one visible means the other is
		// not.
		assertTrue(visible(f, R.id.rl_no_record));
		assertFalse(visible(f, R.id.recycler_view));
	}

	@Test
	public void aGroupOpensItsMembers() {
		MainHome_Activity home = openHome("501", "1001");
		Fragment f = openAttendees(home);
		// Tab index 1 is the Groups tab checked in the first test.
		tabs(f).getTabAt(1).select();
		assertEquals("[Speakers, Consultants, Organisers]", rows(f, R.id.recycler_view).toString());
		row(f, "Speakers").performClick();
		GroupedAttendeFragment group = shown(home, GroupedAttendeFragment.class);
		assertEquals("Speakers", text(group, R.id.tv_group_title));
		// rows() falls back to the member rows' own name view here, because the group screen uses
		// a different list id.
		assertEquals("[Claire Dubois, Jonas Weber]", rows(group, R.id.rv_group_members).toString());
		// Child index 1 is the second laid-out member, the second name asserted above.
		list(group, R.id.rv_group_members).getChildAt(1).performClick();
		assertEquals("Jonas Weber", text(shown(home, AttendeeProfileFragment.class), R.id.tv_profile_name));
	}

	@Test
	public void matchingListsTheUsersMatchesBestFirstWithoutThemselvesOrZeroScores() {
		MainHome_Activity home = openHome("501", "1001");
		Fragment f = openAttendees(home);
		// Tab 2 is Matching; rows() appends each row's visible match label to its name.
		tabs(f).getTabAt(2).select();
		// Anna's own 100 % and Tom's 0.00 are left out; the two 60 % ones in surname order
		assertEquals("[Claire Dubois 92.50%, Jonas Weber 85%, Sam Ortiz 60%, Ravi Shah 60%]", rows(f, R.id.recycler_view).toString());
		row(f, "Claire").performClick();
		AttendeeProfileFragment profile = shown(home, AttendeeProfileFragment.class);
		assertEquals("Claire Dubois", text(profile, R.id.tv_profile_name));
		assertEquals("92.50% match", text(profile, R.id.tv_profile_match));
		// back on the All tab, a row opens its own attendee, not the last match
		home.getSupportFragmentManager().popBackStackImmediate();
		Fragment again = shown(home, AttendeeFragment.class);
		tabs(again).getTabAt(0).select();
		row(again, "Jonas").performClick();
		assertEquals("Jonas Weber", text(shown(home, AttendeeProfileFragment.class), R.id.tv_profile_name));
	}

	@Test
	public void aRowOpensAnothersProfileWhereThePrivilegeAllowsAndTheUsersOwnProfile() {
		MainHome_Activity home = openHome("501", "1001");
		Fragment f = openAttendees(home);
		row(f, "Jonas").performClick();
		AttendeeProfileFragment profile = shown(home, AttendeeProfileFragment.class);
		assertEquals("Jonas Weber", text(profile, R.id.tv_profile_name));
		assertEquals("Nordlicht GmbH", text(profile, R.id.tv_profile_company));
		assertEquals("Hamburg, Germany", text(profile, R.id.tv_profile_place));
		home.getSupportFragmentManager().popBackStackImmediate();

		Fragment again = shown(home, AttendeeFragment.class);
		// Tapping the signed-in user's own row (user 1001) opens the own-profile screen, not the
		// attendee profile.
		row(again, "Anna").performClick();
		assertEquals("Anna Becker", text(shown(home, MyProfileFragment.class), R.id.tv_profile_name));
		home.finish();

		// Sam holds no profile-view privilege in this event: a tap on another's row opens nothing
		MainHome_Activity sams = openHome("501", "1004");
		Fragment list = openAttendees(sams);
		row(list, "Jonas").performClick();
		waitFor(() -> true);
		assertTrue(top(sams) instanceof AttendeeFragment);
	}

	@Test
	public void bookmarkGoesToTheServerAndTurnsTheRowsIconOnAndOfflineSaysSo() throws Exception {
		MainHome_Activity home = openHome("501", "1001");
		Fragment f = openAttendees(home);
		View star = row(f, "Jonas").findViewById(R.id.iv_bookmrk);
		// The content description reflects the bookmark state, so it is read instead of the
		// drawable.
		assertEquals("Bookmark", star.getContentDescription());
		// Claire was bookmarked before (seed): her icon is on
		assertEquals("Bookmarked", row(f, "Claire").findViewById(R.id.iv_bookmrk).getContentDescription());

		star.performClick();
		// The wait ends when the server's Bookmark table holds an entry for instance 2001, the
		// tapped row's attendee.
		waitFor(() -> serverTable("501", "Bookmark").toString().contains("\"InstanceID\":\"2001\""));
		// The bookmark is stored locally as well, under the same event, entity, user and instance
		// values.
		assertTrue(DataBaseHandler.getInstance(context()).getBookmarkByEntityIDInstanceID("501", "5", "1001", "2001"));
		// the row is bound again (after its change animation)
		waitFor(() -> "Bookmarked".contentEquals(row(f, "Jonas").findViewById(R.id.iv_bookmrk).getContentDescription()));

		goOffline();
		// The server table is captured before the offline tap, so an unchanged string afterwards
		// proves nothing reached the server.
		String before = serverTable("501", "Bookmark").toString();
		row(f, "Sam").findViewById(R.id.iv_bookmrk).performClick();
		assertEquals(context().getString(R.string.nonet), ShadowToast.getTextOfLatestToast());
		assertEquals("Bookmark", row(f, "Sam").findViewById(R.id.iv_bookmrk).getContentDescription());
		assertEquals(before, serverTable("501", "Bookmark").toString());
	}

	@Test
	public void csvButtonDownloadsTheListWhereTheEventAllowsIt() throws Exception {
		MainHome_Activity home = openHome("501", "1001");
		openAttendees(home);
		// The CSV button is looked up on the activity rather than in the fragment's view.
		View csv = home.findViewById(R.id.btn_right);
		assertEquals(View.VISIBLE, csv.getVisibility());
		// a CSV viewer is installed; it reads the file through the app's file provider
		ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.CsvActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/*");
		// Registering an activity with an ACTION_VIEW filter for text types gives the app's view
		// intent a component to resolve to.
		shadowOf(home.getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(home.getPackageManager()).addIntentFilterForActivity(viewer, filter);
		csv.performClick();
		// The file is expected in the app's CSV directory, in a folder for event 501 and its
		// subfolder 5.
		File dir = new File(UtilClass.getInstance().getCSDirpath("", home) + "501/5");
		// The wait requires exactly one non-empty file, so a file that exists but is not yet
		// written is not read.
		waitFor(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() > 0);
		List<String> lines = Files.readAllLines(dir.listFiles()[0].toPath());
		// One header line plus one line for each of the six seeded attendees gives seven lines.
		assertEquals(7, lines.size());
		assertTrue(lines.get(0).startsWith("FirstName,LastName"));
		Intent[] view = new Intent[1];
		waitFor(() -> (view[0] = shadowOf(home).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(view[0].getAction()));
		// The viewer gets a content URI rather than a file path, and reading it through the
		// content resolver must give the same text as the file on disk.
		assertEquals("content", view[0].getData().getScheme());
		try (InputStream in = home.getContentResolver().openInputStream(view[0].getData())) {
			assertEquals(new String(Files.readAllBytes(dir.listFiles()[0].toPath()), StandardCharsets.UTF_8), new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		home.finish();

		MainHome_Activity expo = openHome("502", "1002");
		openAttendees(expo);
		// Event 502 does not allow the download, so its button is hidden.
		assertEquals(View.GONE, expo.findViewById(R.id.btn_right).getVisibility());
	}

	@Test
	public void pullToRefreshShowsAttendeesTheSyncBroughtAndOfflineSaysSo() throws Exception {
		MainHome_Activity home = openHome("501", "1001");
		Fragment f = openAttendees(home);
		assertEquals(6, count(f));
		serverTable("501", "Attendee").put(attendee("2998", "Omar", "Haddad"));
		// download syncs the device with the server before the pull, so the refreshed list can
		// include the new attendee: six becomes seven.
		download("501", "1001");
		pull(f);
		waitFor(() -> count(f) == 7);
		assertTrue(rows(f, R.id.recycler_view).contains("Omar Haddad"));

		goOffline();
		pull(f);
		assertEquals(context().getString(R.string.nonet), ShadowToast.getTextOfLatestToast());
		assertEquals(7, count(f));
	}

	@Test
	public void anEventWithoutAttendeesShowsTheBlankAttendeeScreen() throws Exception {
		JSONArray attendees = serverTable("501", "Attendee");
		// All attendee rows of event 501 are removed from the server before the first download, so
		// the device never holds any.
		while (attendees.length() > 0) {
			attendees.remove(0);
		}
		MainHome_Activity home = openHome("501", "1001");
		Fragment f = openAttendees(home);
		// With no attendees the tile opens the blank screen, which openAttendees accepts because
		// it only waits for a fragment other than the grid.
		assertTrue(f instanceof AttendeBlank_Fragment);
		assertEquals(context().getString(R.string.no_attendees), text(f, R.id.tv_no_attende));
	}
}
