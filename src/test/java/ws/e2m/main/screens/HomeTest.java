/*
 * Checks the event home's tile grid: which tiles each event shows, where some tiles lead, and that
 * the grid comes back unchanged after leaving it. tiles reads the names of every adapter item,
 * whether laid out or not. tap looks only among the grid's attached children and sends a real
 * down/up touch pair, so the grid's own touch handling decides what the tap does.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.adapters.HomeMenuViewAdapter;
import ws.e2m.main.screens.fragments.AgendaFragment;
import ws.e2m.main.screens.fragments.HomeScreenGridFragment;
import ws.e2m.main.util.AppPreferences;

public class HomeTest extends AppTestBase {

	private static RecyclerView grid(MainHome_Activity home) {
		return home.findViewById(R.id.rv_menuview);
	}

	private static List<String> tiles(MainHome_Activity home) {
		HomeMenuViewAdapter adapter = (HomeMenuViewAdapter) grid(home).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			names.add(adapter.getItem(i).name);
		}
		return names;
	}

	/** Taps the tile of the menu id as a finger would. */
	private static void tap(MainHome_Activity home, int menuId) {
		RecyclerView grid = grid(home);
		HomeMenuViewAdapter adapter = (HomeMenuViewAdapter) grid.getAdapter();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View tile = grid.getChildAt(i);
			// getChildAdapterPosition maps the attached child to its item, since child index and
			// adapter position differ once the grid has scrolled.
			if (adapter.getItem(grid.getChildAdapterPosition(tile)).id == menuId) {
				float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
				long t = SystemClock.uptimeMillis();
				grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				// The up event comes 50 ms after the down, at the same point, well under the
				// platform's long-press timeout, so it counts as a plain tap.
				grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
				return;
			}
		}
		// Reached when the tile exists but is not attached, for example when it has been scrolled
		// out of view.
		throw new AssertionError("no tile for menu " + menuId);
	}

	@Test
	public void eachEventShowsItsOwnMenuTiles() {
		MainHome_Activity home = openHome("501", "1002");
		assertEquals("E2M Summit 2025", ((TextView) home.findViewById(R.id.txt_topHeading)).getText().toString());
		List<String> summit = tiles(home);
		assertTrue(summit.toString(), summit.contains("Attendees"));
		home.finish();

		home = openHome("502", "1002");
		assertEquals("E2M Expo Asia 2025", ((TextView) home.findViewById(R.id.txt_topHeading)).getText().toString());
		// Only checks that the two events' tile lists differ, not what they contain.
		assertTrue(!tiles(home).equals(summit));
	}

	@Test
	public void changeEventTileGoesBackToTheEventList() {
		MainHome_Activity home = openHome("501", "1002");
		tap(home, 26);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(EventListActivity.class.getName(), next.getComponent().getClassName());
		// Changing the event clears the stored current event to an empty string.
		assertEquals("", new AppPreferences(context()).LoadPreferences(AppPreferences.Storage.CS_CURRENTEVENT.name()));
	}

	@Test
	public void logoutClearsTheLoginAndOpensTheEmailLogin() {
		MainHome_Activity home = openHome("502", "1002");
		home.onOptionsItemSelectedForDynamicMenu(39, false);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(EmailLoginActivity.class.getName(), next.getComponent().getClassName());
		// Logging out leaves the stored login id as an empty string.
		assertEquals("", new AppPreferences(context()).LoadPreferences(AppPreferences.Storage.CS_LOGIN_ID.name()));
	}

	@Test
	public void pullToRefreshPicksUpAMenuChangeOnTheServer() throws Exception {
		MainHome_Activity home = openHome("501", "1002");
		// Renames event 501's Menu row with MenuID "12" in the server's data and raises its Rev
		// with the change.
		JSONArray events = server.data().getJSONArray("EventContent");
		for (int i = 0; i < events.length(); i++) {
			if (events.getJSONObject(i).getString("EventID").equals("501")) {
				JSONArray menus = events.getJSONObject(i).getJSONObject("Tables").getJSONArray("Menu");
				for (int m = 0; m < menus.length(); m++) {
					JSONObject menu = menus.getJSONObject(m);
					if (menu.getString("MenuID").equals("12")) {
						menu.put("MenuName", "People").put("Rev", 99);
					}
				}
			}
		}
		SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_container);
		// setRefreshing(true) does not call the refresh listener, so the test reads
		// SwipeRefreshLayout's private mListener field and calls onRefresh itself. A library that
		// renames the field makes this throw NoSuchFieldException.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		waitFor(() -> tiles(home).contains("People"));
		// The renamed tile replaces the old name instead of being added beside it.
		assertTrue(!tiles(home).contains("Attendees"));
	}

	@Test
	public void theHomeShowsItsTilesAgainAfterBackAndAfterTheSideMenusHome() {
		MainHome_Activity home = openHome("501", "1002");
		List<String> all = tiles(home);
		// Tiles 5 and 63 are left with a back press, and 14 through the side menu's MENU_HOME.
		// Each round waits for the grid to go and come back, then compares the full tile list with
		// the first one.
		for (int menuId : new int[]{5, 63, 14}) {
			tap(home, menuId);
			waitFor(() -> !(screen(home) instanceof HomeScreenGridFragment));
			if (menuId == 14) {
				home.onOptionsItemSelectedForDynamicMenu(MainHome_Activity.MENU_HOME, false);
			} else {
				home.onBackPressed();
			}
			waitScreen(home, HomeScreenGridFragment.class);
			waitFor(() -> grid(home).getChildCount() > 0);
			assertEquals(all, tiles(home));
		}
	}

	@Test
	public void theAgendasAdminViewTileOpensTheAgenda() {
		MainHome_Activity home = openHome("501", "1002");
		// At least one tile's name must end in " (Admin View)". The test then expects tile 500 to
		// open the agenda.
		assertTrue(tiles(home).toString(), tiles(home).stream().anyMatch(name -> name.endsWith(" (Admin View)")));
		tap(home, 500);
		waitScreen(home, AgendaFragment.class);
	}
}
