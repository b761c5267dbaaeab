/*
 * Drives an event's home screen through Robolectric as user 1002 and checks the floor maps, the
 * wayfinder, bookmarked resources and the resource sync against the server fixture that the base
 * class holds. Each test first calls openHome, which stores the activity in the home field;
 * openMaps and the tests read that field, so openHome must run first. Server rows are edited in
 * place through server.find and the row helpers before a screen or a refresh reads them. Text
 * shown on screen is gathered by walking the view tree.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.ResourceDataAPITask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Resource;
import ws.e2m.main.screens.fragments.BookMarkResource_Fragment;
import ws.e2m.main.screens.fragments.MapFloorImage_Fragment;
import ws.e2m.main.screens.fragments.Maps_Fragment;
import ws.e2m.main.screens.fragments.WayFinderForm_Fragment1;
import ws.e2m.main.screens.fragments.WebFragment;

/** Floor maps, wayfinder, bookmarked resources and the resource sync, from the event home. */
public class MapsTest extends AppTestBase {

	/**
	 * Set by each call to openHome and replaced by the next one; openMaps, the wayfinder steps and
	 * the menu selections all act on whichever activity was opened last.
	 */
	private MainHome_Activity home;

	/** User 1002 logged in to the event, at its home. */
	private MainHome_Activity openHome(String eventId) {
		// Delegates to the base class's two-argument openHome and also stores the result, so the
		// helpers can reach the activity without taking a parameter.
		return home = openHome(eventId, "1002");
	}


	/**
	 * Collects text depth-first in child order. It keeps only TextViews whose isShown() is true,
	 * and isShown also needs every ancestor to be visible, so a hidden subtree contributes nothing
	 * even though its ViewGroups are still walked.
	 */
	private static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		if (root instanceof TextView && root.isShown()) {
			out.add(((TextView) root).getText().toString());
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return out;
	}

	private RecyclerView openMaps() {
		// The true flag is passed as the other tests pass it. The list is then looked up inside
		// the Maps_Fragment's own view, not the activity's, once waitScreen reports that screen.
		home.onOptionsItemSelectedForDynamicMenu(30, true);
		RecyclerView maps = waitScreen(home, Maps_Fragment.class).getView().findViewById(R.id.lv_maps_list);
		// Rows are added after the screen appears, so the wait for at least one laid-out child
		// keeps callers from searching an empty list.
		waitFor(() -> maps.getChildCount() > 0);
		return maps;
	}

	/**
	 * Searches only the children the RecyclerView has laid out, so a row scrolled out of view is
	 * not found. On failure the error lists every text it did see, which helps diagnose the miss.
	 */
	private static View row(RecyclerView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name + " in " + texts(list));
	}

	/**
	 * Returns the live JSONObject held by the fixture, so a put on the result changes what the
	 * server will serve. optString returns "" for a missing field, so a row without that field can
	 * only match an empty value.
	 */
	private static JSONObject row(JSONArray rows, String field, String value) throws Exception {
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).optString(field).equals(value)) {
				return rows.getJSONObject(i);
			}
		}
		throw new AssertionError("no row " + value);
	}

	private static String heading(Fragment screen) {
		return ((TextView) screen.getView().findViewById(R.id.txt_topHeading)).getText().toString();
	}

	@Test
	public void floorMapListByTemplateOpensAFloorImageAndASingleMapOpensByItself() throws Exception {
		openHome("501");
		RecyclerView maps = openMaps();
		// The first event's template lays the maps out as a two-column grid; the second event,
		// once its template is changed below, expects one column.
		assertEquals(2, ((GridLayoutManager) maps.getLayoutManager()).getSpanCount());
		assertTrue(texts(maps).toString(), texts(maps).contains("Ground Floor") && texts(maps).contains("First Floor"));
		row(maps, "First Floor").findViewById(R.id.cl_floor_map_box).performClick();
		MapFloorImage_Fragment floor = waitScreen(home, MapFloorImage_Fragment.class);
		assertEquals("First Floor", heading(floor));
		WebView image = floor.getView().findViewById(R.id.web_floormap);
		String html = shadowOf(image).getLastLoadDataWithBaseURL().data;
		// The image path sits between "src='" and "'/>" in the loaded HTML; the + 5 skips the five
		// characters of "src='". For example, "<img src='/x/f.png'/>" yields "/x/f.png".
		String path = html.substring(html.indexOf("src='") + 5, html.indexOf("'/>"));
		// File.length() is 0 for a file that does not exist, so this fails unless the floor image
		// was actually written to local storage.
		assertTrue(path, new File(path).length() > 0);
		// Finishing the first home lets the second event open in a fresh activity, which the next
		// openHome stores in home.
		home.finish();

		// the second event: one column, and its one floor left opens at once
		JSONObject event = server.find("EventContent", "EventID", "502");
		// Both fixture edits happen before openHome, so the sync on opening event 502 already sees
		// template 2 and one floor marked deleted.
		row(event.getJSONObject("Tables").getJSONArray("Menu"), "MenuID", "30").put("FloorMapTemplateID", "2");
		row(server.find("EntityContent", "EventID", "502").getJSONArray("FloorMaps"), "FloorMapID", "3202").put("IsDeleted", "true");
		openHome("502");
		home.onOptionsItemSelectedForDynamicMenu(30, true);
		RecyclerView one = waitScreen(home, Maps_Fragment.class).getView().findViewById(R.id.lv_maps_list);
		assertEquals(1, ((GridLayoutManager) one.getLayoutManager()).getSpanCount());
		// With a single floor left, the image screen opens without any tap, showing that floor's
		// name in its heading.
		assertEquals("Level 1", heading(waitScreen(home, MapFloorImage_Fragment.class)));
	}

	@Test
	public void wayfinderFromTheHeaderButtonShowsTheRouteBetweenTwoBooths() {
		openHome("501");
		openMaps();
		View button = home.findViewById(R.id.btn_right);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		View form = waitScreen(home, WayFinderForm_Fragment1.class).getView();
		Spinner from = form.findViewById(R.id.sp_from);
		Spinner to = form.findViewById(R.id.sp_to);
		// indexOf returns -1 when a name is missing from the adapter, and the route check below
		// then fails instead of throwing here.
		from.setSelection(names(from).indexOf("Booth A12"));
		to.setSelection(names(to).indexOf("Booth B04"));
		form.findViewById(R.id.btn_route).performClick();
		// The route is read straight after the click, so it must be filled in synchronously by the
		// button's handler.
		String route = ((TextView) form.findViewById(R.id.tv_route)).getText().toString();
		assertTrue(route, route.startsWith("1. Booth A12 (Ground Floor)"));
		assertTrue(route, route.endsWith("Booth B04 (First Floor)"));

		// "click here" opens the same form
		home.getSupportFragmentManager().popBackStackImmediate();
		// Popping the back stack removed the form, so the maps screen is back on top; this is the
		// precondition for tapping its "click here" link.
		waitScreen(home, Maps_Fragment.class);
		assertTrue(home.findViewById(R.id.tv_clickhere).isShown());
		home.findViewById(R.id.tv_clickhere).performClick();
		waitScreen(home, WayFinderForm_Fragment1.class);

		// back on the form from another screen, each booth is listed once
		openMaps();
		home.getSupportFragmentManager().popBackStackImmediate();
		Spinner again = waitScreen(home, WayFinderForm_Fragment1.class).getView().findViewById(R.id.sp_from);
		// Compares against the spinner of the first form. Equal lists mean that rebuilding the
		// form did not add the booths to its spinner a second time.
		assertEquals(names(from), names(again));
	}

	/**
	 * Uses String.valueOf on each adapter item in adapter order, so these are the labels the
	 * spinner shows when its items render through toString.
	 */
	private static List<String> names(Spinner spinner) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			names.add(String.valueOf(spinner.getAdapter().getItem(i)));
		}
		return names;
	}

	@Test
	public void pullToRefreshSyncsTheFloorMapsAndOfflineSaysSo() throws Exception {
		openHome("501");
		RecyclerView maps = openMaps();
		// The third floor is added only after the grid is showing, so it can reach the list only
		// through the refresh below.
		server.find("EntityContent", "EventID", "501").getJSONArray("FloorMaps").put(new JSONObject().put("FloorMapID", "3103")
				.put("FloorMapName", "Mezzanine").put("ImageFilePath", "").put("DisplayOrder", "3").put("Rev", 80));
		Maps_Fragment screen = waitScreen(home, Maps_Fragment.class);
		// Calls the fragment's refresh handler directly instead of performing a swipe gesture.
		screen.onRefresh();
		waitFor(() -> texts(maps).contains("Mezzanine"));
		assertEquals(3, maps.getAdapter().getItemCount());

		goOffline();
		server.find("EntityContent", "EventID", "501").getJSONArray("FloorMaps").getJSONObject(0).put("IsDeleted", "true").put("Rev", 81);
		SwipeRefreshLayout swipe = screen.getView().findViewById(R.id.swipe_container);
		// Setting the spinner on first lets the assertFalse below show that the offline branch
		// switches it off, rather than it never having been on.
		swipe.setRefreshing(true);
		screen.onRefresh();
		assertEquals(home.getString(R.string.nonet), ShadowToast.getTextOfLatestToast());
		assertFalse(swipe.isRefreshing());
		// The deletion on the server is not applied while offline, so all three floors stay
		// listed.
		assertEquals(3, maps.getAdapter().getItemCount());
	}

	@Test
	public void bookmarkedResourcesComeFromTheServerAndOpenTheirFile() {
		openHome("501");
		home.onOptionsItemSelectedForDynamicMenu(31, true);
		ListView list = waitScreen(home, BookMarkResource_Fragment.class).getView().findViewById(R.id.lv_maps_list);
		// The adapter may be null until the bookmarks load, so the null check comes before the
		// count.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("Aurora Cloud Keynote", ((Resource) list.getAdapter().getItem(0)).resourceName);
		assertEquals("Nordlicht Product Guide", ((Resource) list.getAdapter().getItem(1)).resourceName);
		// In Robolectric a ListView creates no child views until populateItems runs, so
		// getChildAt(0) would otherwise be null.
		shadowOf(list).populateItems();
		list.getChildAt(0).performClick();
		WebFragment viewer = waitScreen(home, WebFragment.class);
		WebView web = webViewIn(viewer.getView());
		// the media host's file comes from the app server
		assertEquals(server.baseUrl() + "/files/resources/501_9103.mp4", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void noBookmarksSaysSo() {
		// Event 502's fixture has no bookmarks for this user.
		openHome("502");
		home.onOptionsItemSelectedForDynamicMenu(31, true);
		View screen = waitScreen(home, BookMarkResource_Fragment.class).getView();
		TextView empty = screen.findViewById(R.id.tv_nodata);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		// The adapter is read without a null check, so the screen must set an empty adapter even
		// when there is nothing to list.
		assertEquals(0, ((ListView) screen.findViewById(R.id.lv_maps_list)).getAdapter().getCount());
	}

	@Test
	public void resourceSyncStoresResourcesCategoriesAndMappingsAndRemovesDeletedOnes() throws Exception {
		openHome("501");
		// Opening the bookmarks screen runs the resource load whose results the database checks
		// below read.
		home.onOptionsItemSelectedForDynamicMenu(31, true);
		waitScreen(home, BookMarkResource_Fragment.class);
		DataBaseHandler db = DataBaseHandler.getInstance(context());
		List<String> categories = new ArrayList<String>();
		// The values come back in the database's order; the string comparison below pins both the
		// order and the exact two categories.
		for (LayoutChild child : db.getMultipleLayoutChild("501", "12", "")) {
			categories.add(child.value);
		}
		assertEquals("[Brochures, Videos]", categories.toString());
		assertEquals("Nordlicht Product Guide", db.getMappedResourceList("501", "7101", "7", "1").get(0).resourceName);
		// filed under two categories: one row each
		assertEquals(1, db.getMappedResourceList("501", "8102", "10", "1").size());
		assertEquals(1, db.getMappedResourceList("501", "8102", "10", "2").size());

		// on the server: one removed, one renamed, a new mapping
		JSONObject resources = server.find("ExpoResources", "EventID", "501");
		// Each changed row carries a newer LastModifiedDate so the next incremental sync picks it
		// up.
		row(resources.getJSONArray("Resources"), "ID", "9104").put("IsDeleted", "true").put("LastModifiedDate", "2025-04-01T10:00:00");
		row(resources.getJSONArray("Resources"), "ID", "9102").put("Name", "Helios Stage Catalogue 2025").put("LastModifiedDate", "2025-04-01T10:00:00");
		resources.getJSONArray("Mappings").put(new JSONObject().put("ID", "8").put("Name", "Helios Stage Catalogue").put("ParentID", "9102")
				.put("EntityType", "10").put("InstanceID", "8101").put("LastModifiedDate", "2025-04-01T10:00:00"));
		// Selecting the menu item again runs the resource sync a second time against the edited
		// fixture.
		home.onOptionsItemSelectedForDynamicMenu(31, true);
		// The wait ends when the deleted entry's row disappears, which marks that the second sync
		// has been applied before the next checks run.
		waitFor(() -> db.getMappedResourceList("501", "8102", "10", "1").isEmpty());
		assertEquals("Helios Stage Catalogue 2025", db.getMappedResourceList("501", "7102", "7", "1").get(0).resourceName);
		// Entity 8101 now has two mapped resources: its original one and the mapping added above.
		assertEquals(2, db.getMappedResourceList("501", "8101", "10", "1").size());
		// The stored sync time must equal the LastModifiedDate put on the changed rows.
		assertEquals("2025-04-01T10:00:00", db.getLastUpdateTimeWithNull("RESOURCES", "501", null));

		// a full refresh replaces them all
		String[] failure = {"none"};
		new ResourceDataAPITask(home, db, true, result -> failure[0] = (String) result).execute("501", "1002");
		// The wait ends once the callback has stored anything, including null, which is the value
		// that counts as success here.
		waitFor(() -> failure[0] == null || !failure[0].equals("none"));
		assertEquals(null, failure[0]);
		assertEquals(2, db.getMappedResourceList("501", "8101", "10", "1").size());
		// The second list for entity 8102 stays empty after the full refresh.
		assertTrue(db.getMappedResourceList("501", "8102", "10", "2").isEmpty());
	}
}
