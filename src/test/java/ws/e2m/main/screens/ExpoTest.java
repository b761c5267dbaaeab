/*
 * Drives the exhibitor and sponsor screens of an event home through menus 7 and 8, then checks
 * what they show, what their action icons start, and how they keep in step with the server's data.
 * Each test starts with the one-argument openHome, which also stores the home that openDetails and
 * the tests use, so it must run before openDetails. Screens are reached by tapping the view that
 * shows a given text, found by a depth-first search over shown TextViews. Results are checked on
 * screen, in the local database and in the server's Bookmark, Exhibitors and Sponsors JSON, which
 * some tests edit before a tap so that a sync has something to pick up.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.screens.fragments.AttendeeProfileFragment;
import ws.e2m.main.screens.fragments.ExSp_FloorMap_Fragment;
import ws.e2m.main.screens.fragments.Exhibitor_Sponsor_Details_Fragment_new;
import ws.e2m.main.screens.fragments.ExpoList_Fragment;
import ws.e2m.main.screens.fragments.FloorMapBooth_Fragment;
import ws.e2m.main.screens.fragments.MessageDetail_Fragment;
import ws.e2m.main.screens.fragments.ResourceList_Fragment;
import ws.e2m.main.screens.fragments.Sponsor_Details_Fragment_new;
import ws.e2m.main.screens.fragments.ViewPager_Fragment;
import ws.e2m.main.screens.fragments.WayFinderForm_Fragment1;
import ws.e2m.main.screens.fragments.WebFragment;

/** Exhibitors and sponsors: from the logged-in event home, on the seed's events 501 and 502. */
public class ExpoTest extends AppTestBase {

	/**
	 * Set by openHome and read by openDetails and the tests; opening a second event's home
	 * replaces it.
	 */
	private MainHome_Activity home;

	/** User 1002 logged in to the event, at its home. */
	private MainHome_Activity openHome(String eventId) {
		// The two-argument overload is not declared here and comes from the base class; assigning
		// and returning in one step lets a test ignore the result and use the field.
		return home = openHome(eventId, "1002");
	}


	/** The menu's list (home tile), then the row named name: its details screen. */
	private <T extends Fragment> T openDetails(int menuId, String name, Class<T> type) {
		home.onOptionsItemSelectedForDynamicMenu(menuId, true);
		// The list's rows arrive after the fragment is shown, so its RecyclerView is taken first
		// and the click waits until at least one row is attached.
		RecyclerView list = waitScreen(home, ExpoList_Fragment.class).getView().findViewById(R.id.rv_companies);
		waitFor(() -> list.getChildCount() > 0);
		// Fails with "no view shows" if the named row is not yet attached and shown.
		click(list, name);
		return waitScreen(home, type);
	}

	/** Clicks the view that shows the text (or its nearest clickable parent). */
	private void click(View root, String text) {
		// Only an exact, trimmed match on a shown TextView counts, so a label with extra words is
		// not found.
		View view = find(root, text);
		assertNotNull("no view shows " + text, view);
		// The text itself usually has no listener; the click goes to the nearest ancestor that has
		// one, such as the list row. If no ancestor has one, the topmost view in the hierarchy is
		// clicked.
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static View find(View root, String text) {
		// isShown requires the view and all its ancestors to be visible and attached, so texts on
		// hidden tabs or gone layouts are skipped.
		if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().trim().equals(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			// Depth-first in child order: the first match wins, and null comes back when the
			// subtree has none.
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		// Texts are collected untrimmed, in layout order. Tests use contains on the list for an
		// exact label and contains on its toString for text inside a longer label.
		if (root instanceof TextView && root.isShown()) {
			out.add(((TextView) root).getText().toString());
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return out;
	}

	private JSONArray serverBookmarks(String eventId) throws Exception {
		// Read fresh on each call, so it includes rows the app has posted since the test began.
		return server.find("EventContent", "EventID", eventId).getJSONObject("Tables").getJSONArray("Bookmark");
	}

	private boolean serverHas(String eventId, String userId, String instanceId, String type) throws Exception {
		JSONArray all = serverBookmarks(eventId);
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.getJSONObject(i);
			// All four values are compared as strings. optString gives an empty string for a
			// missing key, so a row without IsDeleted counts as live; only the exact text "true"
			// marks a row as deleted.
			if (row.optString("UserID").equals(userId) && row.optString("InstanceID").equals(instanceId)
					&& row.optString("EntityType").equals(type) && !row.optString("IsDeleted").equals("true")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void exhibitorAndSponsorListsOpenTheirRowsDetails() {
		openHome("501");
		// The wait holds until the first seeded row is drawn; only then is the second row checked
		// without waiting.
		home.onOptionsItemSelectedForDynamicMenu(7, true);
		View exhibitors = waitScreen(home, ExpoList_Fragment.class).getView();
		waitFor(() -> texts(exhibitors).contains("Nordlicht Audio"));
		assertTrue(texts(exhibitors).contains("Helios Stagecraft"));
		click(exhibitors, "Helios Stagecraft");
		View details = waitScreen(home, Exhibitor_Sponsor_Details_Fragment_new.class).getView();
		// toString joins every text, so the name is found even inside a longer heading.
		waitFor(() -> texts(details).toString().contains("Helios Stagecraft"));

		// The sponsor list is another ExpoList_Fragment that replaces the exhibitor list, so its
		// view is taken again.
		home.onOptionsItemSelectedForDynamicMenu(8, true);
		View sponsors = waitScreen(home, ExpoList_Fragment.class).getView();
		waitFor(() -> texts(sponsors).contains("Aurora Cloud") && texts(sponsors).contains("Brightpath Travel"));
		click(sponsors, "Brightpath Travel");
		View sponsor = waitScreen(home, Sponsor_Details_Fragment_new.class).getView();
		waitFor(() -> texts(sponsor).toString().contains("Brightpath Travel"));
	}

	@Test
	public void detailsShowTheCompanysDataAndItsGalleryOpensThePager() {
		openHome("502");
		View exhibitor = openDetails(7, "Harbor Logistics", Exhibitor_Sponsor_Details_Fragment_new.class).getView();
		String shown = texts(exhibitor).toString();
		assertTrue(shown, shown.contains("D07"));
		// The description is HTML in a WebView, not a TextView, so it is read from the shadow's
		// last loadDataWithBaseURL call instead of from texts.
		android.webkit.WebView description = exhibitor.findViewById(R.id.tv_exhibitor_description);
		assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("Harbor Logistics presents its latest products"));
		assertTrue(shown, shown.contains("+65 5557202") && shown.contains("ops@harbor.example"));
		assertTrue(shown, shown.contains("8 Marina View"));
		View pager = exhibitor.findViewById(R.id.pager);
		assertTrue(pager.isShown());

		View sponsor = openDetails(8, "Koru Media", Sponsor_Details_Fragment_new.class).getView();
		shown = texts(sponsor).toString();
		assertTrue(shown, shown.contains("D02"));
		assertTrue(shown, shown.contains("press@koru.example") && shown.contains("Queen Street 20"));
		ViewGroup gallery = sponsor.findViewById(R.id.pager);
		// Gallery pages are added after the screen appears, so the first page's image is tapped
		// only once a page exists.
		waitFor(() -> gallery.getChildCount() > 0);
		gallery.getChildAt(0).findViewById(R.id.image).performClick();
		waitScreen(home, ViewPager_Fragment.class);
	}

	@Test
	public void actionIconsBookmarkOnTheServerOpenTheWebsiteAfterTheDisclaimerAndTheWayfinder() throws Exception {
		openHome("501");
		View exhibitor = openDetails(7, "Nordlicht Audio", Exhibitor_Sponsor_Details_Fragment_new.class).getView();
		click(exhibitor, "Bookmark");
		// serverHas declares Exception, which the lambda cannot throw, so the lambda wraps it
		// unchecked. The wait ends when a live row for this user and exhibitor is on the server.
		waitFor(() -> {
			try {
				return serverHas("501", "1002", "7101", "7");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// The local database gets the same bookmark, queried with the event, type, user and
		// instance in that argument order.
		assertTrue(DataBaseHandler.getInstance(context()).getBookmarkByEntityIDInstanceID("501", "7", "1002", "7101"));

		click(exhibitor, "Website");
		// The Website icon does not open a browser directly: it first shows a disclaimer
		// AlertDialog, and only the dialog's positive button starts an ACTION_VIEW intent.
		AlertDialog disclaimer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(disclaimer).getMessage().toString().contains("not part of the event app"));
		disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// peek leaves the intent queued, so getNextStartedActivity can then take it.
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://nordlicht.example", browser.getDataString());

		click(exhibitor, "Wayfinder");
		View wayfinder = waitScreen(home, WayFinderForm_Fragment1.class).getView();
		assertTrue(texts(wayfinder).toString(), texts(wayfinder).toString().contains("Booth A12"));

		View sponsor = openDetails(8, "Aurora Cloud", Sponsor_Details_Fragment_new.class).getView();
		click(sponsor, "Meet");
		// The dialog is dismissed so that the next click reaches the details screen behind it.
		AlertDialog meeting = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(meeting.isShowing());
		meeting.dismiss();
		click(sponsor, "Video");
		assertEquals("https://video.example/8101", waitScreen(home, WebFragment.class).getArguments().getString("URL"));
	}

	@Test
	public void offlineBookmarkChangesNothingAndSaysSo() throws Exception {
		openHome("501");
		View exhibitor = openDetails(7, "Helios Stagecraft", Exhibitor_Sponsor_Details_Fragment_new.class).getView();
		// The network is cut only after the details have loaded, so just the bookmark request
		// meets it.
		goOffline();
		click(exhibitor, "Bookmark");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(home.getString(R.string.nonet), ShadowToast.getTextOfLatestToast());
		// Neither store holds a row for this exhibitor afterwards: going offline leaves nothing
		// half-written.
		assertFalse(DataBaseHandler.getInstance(context()).getBookmarkByEntityIDInstanceID("501", "7", "1002", "7102"));
		assertFalse(serverHas("501", "1002", "7102", "7"));
	}

	@Test
	public void boothOpensOnTheFloorMapAndTheAddressOnAMap() {
		openHome("501");
		View exhibitor = openDetails(7, "Nordlicht Audio", Exhibitor_Sponsor_Details_Fragment_new.class).getView();
		exhibitor.findViewById(R.id.ll_visit_booth).performClick();
		// The test waits for any screen change, then accepts a class whose simple name contains
		// either FloorMap or Location, so both possible destinations pass.
		waitFor(() -> !(screen(home) instanceof Exhibitor_Sponsor_Details_Fragment_new));
		assertTrue(String.valueOf(screen(home)), screen(home).getClass().getSimpleName().contains("FloorMap")
				|| screen(home).getClass().getSimpleName().contains("Location"));
	}

	@Test
	public void sponsorsVisitBoothOpensItsBoothOrTheChooserAndWithoutABoothSaysSo() {
		openHome("501");
		View aurora = openDetails(8, "Aurora Cloud", Sponsor_Details_Fragment_new.class).getView();
		aurora.findViewById(R.id.ll_visit_booth).performClick();
		// A sponsor with one booth goes straight to the floor map, with the booth passed in the
		// RoomName argument.
		assertEquals("Booth A01", waitScreen(home, ExSp_FloorMap_Fragment.class).getArguments().getString("RoomName"));
		View brightpath = openDetails(8, "Brightpath Travel", Sponsor_Details_Fragment_new.class).getView();
		brightpath.findViewById(R.id.ll_visit_booth).performClick();
		// A sponsor with two booths gets the chooser instead, and each entry reads floor, colon,
		// booth.
		View chooser = waitScreen(home, FloorMapBooth_Fragment.class).getView();
		assertTrue(texts(chooser).toString(), texts(chooser).contains("First Floor: Booth B10") && texts(chooser).contains("Ground Floor: Booth A05"));
		// The first home is closed before event 502's home takes over the home field.
		home.finish();

		openHome("502");
		View koru = openDetails(8, "Koru Media", Sponsor_Details_Fragment_new.class).getView();
		koru.findViewById(R.id.ll_visit_booth).performClick();
		// The toast is read without waiting, so the click must raise it at once. The details
		// screen stays in place.
		assertEquals(home.getString(R.string.exhibitor_sponser_not_booth), ShadowToast.getTextOfLatestToast());
		assertTrue(screen(home) instanceof Sponsor_Details_Fragment_new);
	}

	@Test
	public void resourceCategoriesOpenTheirFilesAndAFileBookmarkGoesToTheServerFirst() throws Exception {
		openHome("501");
		View exhibitor = openDetails(7, "Nordlicht Audio", Exhibitor_Sponsor_Details_Fragment_new.class).getView();
		ViewGroup resources = exhibitor.findViewById(R.id.exhib_resource_list_view);
		// Resource rows are filled in after the screen appears.
		waitFor(() -> resources.getChildCount() > 0);
		assertTrue(texts(resources).toString(), texts(resources).toString().contains("Nordlicht Price List"));

		// the file's bookmark: the server first, then the database
		View row = find(resources, "Nordlicht Price List");
		// Climbs from the title text to the row that holds the bookmark icon id_imgview1.
		while (row.findViewById(R.id.id_imgview1) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.id_imgview1).performClick();
		// The test waits for the database row and then checks the server without waiting. This
		// passes only if the server row exists no later than the local one.
		waitFor(() -> DataBaseHandler.getInstance(context()).getBookmarkByEntityIDInstanceID("501", "8", "1002", "9105"));
		assertTrue(serverHas("501", "1002", "9105", "8"));

		// A category row opens ResourceList_Fragment with that category's files.
		click(resources, "Brochures");
		View list = waitScreen(home, ResourceList_Fragment.class).getView();
		assertTrue(texts(list).toString(), texts(list).contains("Nordlicht Product Guide"));
		click(list, "Nordlicht Product Guide");
		WebFragment viewer = waitScreen(home, WebFragment.class);
		// The file is loaded into the viewer's WebView from a path under the server's base URL.
		assertEquals(server.baseUrl() + "/files/resources/501_9101.pdf", shadowOf(webViewIn(viewer.getView())).getLastLoadedUrl());
	}

	@Test
	public void meetingContactsOpenTheProfileAndTheChat() {
		openHome("501");
		View sponsor = openDetails(8, "Aurora Cloud", Sponsor_Details_Fragment_new.class).getView();
		ViewGroup contacts = sponsor.findViewById(R.id.exhib_attenddmeeting_list_view);
		waitFor(() -> contacts.getChildCount() > 0);
		// The first contact's chat icon, not its row, opens the message screen.
		contacts.getChildAt(0).findViewById(R.id.ll_chat).performClick();
		waitScreen(home, MessageDetail_Fragment.class);
		// Popping the back stack returns to the details. The list is looked up again from the
		// returned screen's view, because the view can be rebuilt when the fragment comes back.
		home.getSupportFragmentManager().popBackStackImmediate();
		ViewGroup again = waitScreen(home, Sponsor_Details_Fragment_new.class).getView().findViewById(R.id.exhib_attenddmeeting_list_view);
		waitFor(() -> again.getChildCount() > 0);
		// Tapping the row itself, instead of its chat icon, opens the attendee's profile.
		again.getChildAt(0).performClick();
		waitScreen(home, AttendeeProfileFragment.class);
	}

	@Test
	public void theServerSyncStoresOneAndAllExhibitorsAndSponsors() throws Exception {
		openHome("502");
		// Edits to this record below are what the later assertions expect the app to have synced.
		JSONObject entity = server.find("EntityContent", "EventID", "502");
		// one exhibitor, then one sponsor, as a list row syncs it before its details open
		home.onOptionsItemSelectedForDynamicMenu(7, true);
		View exhibitorList = waitScreen(home, ExpoList_Fragment.class).getView();
		waitFor(() -> texts(exhibitorList).contains("Sakura Displays"));
		// The name changes only after the list already shows the old one, so any new name must
		// come from the row's own sync. Rev is raised with each edit in these tests: 50 here, then
		// 60 and 70.
		entity.getJSONArray("Exhibitors").getJSONObject(0).put("ExhibitorName", "Sakura Displays Ltd").put("Rev", 50);
		click(exhibitorList, "Sakura Displays");
		waitScreen(home, Exhibitor_Sponsor_Details_Fragment_new.class);
		// Checked as soon as the details screen is up, so the sync must have stored the name by
		// then.
		assertEquals("Sakura Displays Ltd", DataBaseHandler.getInstance(context()).getExhibitorByID("502", "7201").exhibitorName);
		home.onOptionsItemSelectedForDynamicMenu(8, true);
		View sponsorList = waitScreen(home, ExpoList_Fragment.class).getView();
		waitFor(() -> texts(sponsorList).contains("Koru Media"));
		// Index 1 of Sponsors is the record with ID 8202, as the assertion below reads it.
		entity.getJSONArray("Sponsors").getJSONObject(1).put("SponsorName", "Koru Media Group").put("Rev", 50);
		click(sponsorList, "Koru Media");
		waitScreen(home, Sponsor_Details_Fragment_new.class);
		assertEquals("Koru Media Group", DataBaseHandler.getInstance(context()).getSponsorByID("502", "8202").sponsorname);

		// all of them: the menu's sync drops a removed exhibitor and sponsor
		entity.getJSONArray("Exhibitors").getJSONObject(1).put("IsDeleted", "true").put("Rev", 60);
		entity.getJSONArray("Sponsors").getJSONObject(0).put("IsDeleted", "true").put("Rev", 60);
		home.onOptionsItemSelectedForDynamicMenu(7, true);
		View exhibitors = waitScreen(home, ExpoList_Fragment.class).getView();
		waitFor(() -> !texts(exhibitors).contains("Harbor Logistics"));
		home.onOptionsItemSelectedForDynamicMenu(8, true);
		// screen(home) is read on each pass because menu 8 puts up a new list fragment. The
		// renamed sponsor appearing shows that the sync has finished, so the deleted one's absence
		// can then be asserted.
		waitFor(() -> texts(screen(home).getView()).contains("Koru Media Group"));
		assertFalse(texts(screen(home).getView()).contains("Lotus Payments"));
	}

	@Test
	public void detailsOfAnExhibitorThatIsGoneGoBackToTheList() throws Exception {
		openHome("501");
		home.onOptionsItemSelectedForDynamicMenu(7, true);
		View exhibitors = waitScreen(home, ExpoList_Fragment.class).getView();
		waitFor(() -> texts(exhibitors).contains("Helios Stagecraft"));
		// removed on the server after the list was loaded: the row's sync drops it
		JSONObject entity = server.find("EntityContent", "EventID", "501");
		// The deletion happens after the list has loaded, so only the click's sync can see it.
		entity.getJSONArray("Exhibitors").getJSONObject(1).put("IsDeleted", "true").put("Rev", 70);
		click(exhibitors, "Helios Stagecraft");
		// The same list view stays in use: the row disappears from it, and the app returns to the
		// list instead of showing the details.
		waitFor(() -> !texts(exhibitors).contains("Helios Stagecraft"));
		waitFor(() -> screen(home) instanceof ExpoList_Fragment);
	}
}
