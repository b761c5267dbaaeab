package ws.e2m.main.screens;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ClientData;
import ws.e2m.main.models.Menu;
import ws.e2m.main.screens.fragments.HomeScreenGridFragment;
import ws.e2m.main.screens.fragments.MenuSlidingFragment;
import ws.e2m.main.uielements.SideMenu;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The event's home: the header, footer and banner around the fragment container that every
 * screen of the event opens in, and the side menu. It opens with the home menu grid
 * (HomeScreenGridFragment); onOptionsItemSelectedForDynamicMenu opens the screen of a menu id.
 * While it runs, an update service fetches the event's changes every few minutes and tells the
 * open screen.
 */
public class MainHome_Activity extends FragmentActivity implements ws.e2m.main.appinterface.ListDetailsInteractListener, ws.e2m.main.models.UpdateDataListener {

	/** The home menu (its row holds the home layout type and caption). */
	public static final int MENU_HOME = 45;
	public static final int MENU_CHANGE_EVENT = 26;
	public static final int MENU_LOGOUT = 39;
	public static final int MENU_TUTORIAL = 55;
	/** How often the update service fetches the event's changes. */
	private static final long UPDATE_INTERVAL_MS = 5 * 60 * 1000L;

	/** The side menu's content; static because screens reach it through the class. */
	public static MenuSlidingFragment menuSlidingFragment;

	public UtilClass util;
	public DataBaseHandler databaseHandler;
	public AppPreferences pref;
	public View include_header;
	public View include_footer;
	public View include_banner;
	public SideMenu sm;

	/** A screen that reloads its data when the update service has brought changes. */
	public interface RefreshDataInterface {
		void updateData();
	}

	/** The home grid, rebuilt when the menus may have changed. */
	public interface HomeScreenGridInterface {
		void updateHomeScreenGrid();
	}

	private HomeScreenGridInterface homeScreenGridInterface;
	private RefreshDataInterface refreshDataInterface;
	private int selectedIndex = MENU_HOME;
	private final Handler updateHandler = new Handler(Looper.getMainLooper());
	private boolean updateServiceRunning = false;
	private boolean updating = false;

	private final Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			runUpdate();
			updateHandler.postDelayed(this, UPDATE_INTERVAL_MS);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_home);
		util = UtilClass.getInstance();
		databaseHandler = DataBaseHandler.getInstance(this);
		pref = new AppPreferences(this);
		if (util.user == null) {
			String userId = pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ID.name());
			if (!UtilClass.isNullOrBlank(userId)) {
				util.user = databaseHandler.getUserByID(userId, "");
			}
		}
		if (util.currentevents == null) {
			util.currentevents = util.getSelectedEvent(databaseHandler, pref);
		}
		if (util.currentevents == null || util.user == null) {
			// no event chosen (or no login): the event list decides where to go
			startActivity(new Intent(this, EventListActivity.class));
			finish();
			return;
		}
		if (UtilClass.isNullOrBlank(util.clientId)) {
			// a stored login skips the client choice: the start-up settings' client is the user's
			ArrayList<ClientData> clients = databaseHandler.getAllClientData(null);
			if (!clients.isEmpty()) {
				util.clientId = clients.get(0).ClientId;
			}
		}
		util.setEventSettings(databaseHandler);
		include_header = findViewById(R.id.include_header);
		include_footer = findViewById(R.id.include_footer);
		include_banner = findViewById(R.id.include_banner);
		include_banner.setVisibility(UtilClass.isShowBanner ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.txt_topHeading)).setText(util.currentevents.eventName);
		setBackground(include_header);

		sm = new SideMenu((DrawerLayout) findViewById(R.id.drawer_layout));
		sm.setEnabled(UtilClass.isShowSlidingSideMenu);

		if (savedInstanceState == null) {
			menuSlidingFragment = new MenuSlidingFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, menuSlidingFragment)
					.replace(R.id.fragment_container, new HomeScreenGridFragment(), "HomeScreenGridFragment")
					.commit();
		} else {
			menuSlidingFragment = (MenuSlidingFragment) getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!updateServiceRunning && util.currentevents != null) {
			updateServiceRunning = true;
			updateHandler.postDelayed(updateRunnable, UPDATE_INTERVAL_MS);
		}
	}

	@Override
	protected void onDestroy() {
		shutDownUpdateService();
		super.onDestroy();
	}

	/** Gives the view the event's header colour. */
	public void setBackground(View view) {
		view.setBackgroundColor(util.currentevents.Branding.getHeaderBar());
	}

	public void adjustFontScale(Configuration configuration) {
		UtilClass.adjustFontScale(this, configuration);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		adjustFontScale(newConfig);
	}

	/** Opens or closes the side menu (the home button). */
	public void toggle() {
		if (sm != null) {
			sm.toggle();
		}
	}

	@Override
	public void onBackPressed() {
		if (sm != null && sm.isMenuShowing()) {
			sm.showContent();
		} else {
			super.onBackPressed();
		}
	}

	/** Shows on the bell the user's unread announcements and messages in the event (hidden count when none). */
	public void setNotificationStatus() {
		if (util.currentevents == null || util.user == null) {
			return;
		}
		int count = databaseHandler.getAllNotification(util.currentevents.eventID, util.user.userID, "1", "", "0").size()
				+ databaseHandler.getAllMsgUnReadCount(util.currentevents.eventID, util.user.userID);
		TextView txt_bell_count = (TextView) findViewById(R.id.txt_bell_count);
		txt_bell_count.setText(String.valueOf(count));
		txt_bell_count.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	public void setHomeScreenGridInterfaceListener(HomeScreenGridInterface listener) {
		homeScreenGridInterface = listener;
	}

	public void setRefreshDataInterfaceListener(RefreshDataInterface listener) {
		refreshDataInterface = listener;
	}

	/** Marks the menu as the open one (the side menu highlights it). */
	public void setSelectedIndex(int menuId) {
		selectedIndex = menuId;
		if (menuSlidingFragment != null && menuSlidingFragment.listMainAdapter != null) {
			menuSlidingFragment.listMainAdapter.notifyDataSetChanged();
			menuSlidingFragment.listSubAdapter.notifyDataSetChanged();
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Opens the screen of a menu id (from a home tile, fromHome, or the side menu): the home grid,
	 * change event (back to the event list), logout (back to the e-mail login) and the tutorial.
	 * The other menus' screens join this dispatch too.
	 */
	public void onOptionsItemSelectedForDynamicMenu(int menuId, boolean fromHome) {
		if (sm != null) {
			sm.showContent();
		}
		switch (menuId) {
			case MENU_HOME:
				getSupportFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
				if (!(getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeScreenGridFragment)) {
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fragment_container, new HomeScreenGridFragment(), "HomeScreenGridFragment").commit();
				}
				break;
			case MENU_CHANGE_EVENT:
				pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "");
				shutDownUpdateService();
				menuSlidingFragment.endActivity();
				break;
			case MENU_LOGOUT:
				if (menuSlidingFragment.listSubAdapter != null) {
					menuSlidingFragment.listSubAdapter.onlogout();
				}
				break;
			case MENU_TUTORIAL:
				Menu tutorial = databaseHandler.getMenubyID(util.currentevents.eventID, String.valueOf(menuId));
				if (tutorial != null && "true".equalsIgnoreCase(tutorial.IsSystemMenu)) {
					Intent intent = new Intent(this, TutorialActivity.class);
					intent.putExtra("bnd", new Bundle());
					startActivity(intent);
				}
				break;
			case MENU_ATTENDEES:
				openAttendees();
				break;
			case 5:
			case 500:
				util.startFragment(this, new ws.e2m.main.screens.fragments.AgendaFragment(), "AgendaFragment");
				break;
			case MENU_BOOKMARKED_RESOURCES:
				syncThen(new String[0], true,
						() -> util.startFragment(this, new ws.e2m.main.screens.fragments.BookMarkResource_Fragment(), "BookMarkResource_Fragment"));
				break;
			case 14:
				util.startFragment(this, new ws.e2m.main.screens.fragments.MessageInbox_Fragment(), "MessageInbox_Fragment");
				break;
			case MENU_EXHIBITORS:
				syncThen(new String[]{"EXHIBITOR_DATA_BY_EVENT_ID", "FLOORMAP_DATA_BY_EVENT_ID_API"}, true,
						() -> util.startFragment(this, ws.e2m.main.screens.fragments.ExpoList_Fragment.newInstance("7"), "ExpoList_Fragment"));
				break;
			case MENU_SPONSORS:
				syncThen(new String[]{"SPONSOR_DATA_BY_EVENT_ID_API", "FLOORMAP_DATA_BY_EVENT_ID_API"}, true,
						() -> util.startFragment(this, ws.e2m.main.screens.fragments.ExpoList_Fragment.newInstance("10"), "ExpoList_Fragment"));
				break;
			case MENU_FLOOR_MAP:
				syncThen(new String[]{"FLOORMAP_DATA_BY_EVENT_ID_API", "BOOTHPATH_DATA_BY_EVENT_ID_API"}, false,
						() -> util.startFragment(this, new ws.e2m.main.screens.fragments.Maps_Fragment(), "Maps_Fragment"));
				break;
			case 63:
				util.startFragment(this, new ws.e2m.main.screens.fragments.VideoRoomSelection(), "VideoRoomSelection");
				break;
			// -- menu cases end --
			default:
				break;
		}
	}

	/** Stops the update service (leaving the event or the app). */
	public void shutDownUpdateService() {
		updateServiceRunning = false;
		updateHandler.removeCallbacks(updateRunnable);
	}

	/** Fetches the event's changes in the background, then lets the open screens reload. */
	private void runUpdate() {
		if (updating || !UtilClass.isNetworkAvailable(this) || util.currentevents == null) {
			return;
		}
		updating = true;
		final Handler main = new Handler(Looper.getMainLooper());
		AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
			util.refreshIncrementalServiceByType(databaseHandler, 1, MainHome_Activity.this, pref);
			main.post(() -> {
				updating = false;
				if (isFinishing() || isDestroyed()) {
					return;
				}
				setNotificationStatus();
				if (menuSlidingFragment != null) {
					menuSlidingFragment.populateData();
				}
				if (homeScreenGridInterface != null) {
					homeScreenGridInterface.updateHomeScreenGrid();
				}
				if (refreshDataInterface != null) {
					refreshDataInterface.updateData();
				}
			});
		});
	}

	/** The attendee whose profile or conversation is open (set before the profile screen opens). */
	public ws.e2m.main.models.Attendee currentAttendee;

	/** The online-status store (Firestore "app-user-status") that screens listen to. */
	public com.google.firebase.firestore.FirebaseFirestore dbFireStore = com.google.firebase.firestore.FirebaseFirestore.getInstance();

	/** The detail screen on show, and who is told when its data changes (two-pane layouts). */
	public androidx.fragment.app.Fragment onScreenFrag;
	public ws.e2m.main.models.UpdateDataListener newUpdateListener;

	/** True when the app is not in the foreground (its process is known to run behind other apps). */
	public static boolean isApplicationSentToBackground(android.content.Context context) {
		android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		java.util.List<android.app.ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
		if (processes != null) {
			for (android.app.ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.pid == android.os.Process.myPid()) {
					return process.importance > android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	/**
	 * Shows or hides the list pane of a two-pane (tablet) layout. This app has one pane, the
	 * fragment container, so the list stays where it is and only the container's visibility follows.
	 */
	public void setListVisibility(boolean visible) {
		View container = findViewById(R.id.fragment_container);
		if (container != null) {
			container.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The attendee directory (menu 12): the directory when the event has attendees, the blank
	 * attendee screen when it has none. The event's CSV setting decides the download button.
	 */
	private void openAttendees() {
		UtilClass.IS_NIC = "true".equalsIgnoreCase(databaseHandler.getSettingValuebyName("Gen_Setting_Attendee_CSV_Download", util.currentevents.eventID));
		setSelectedIndex(MENU_ATTENDEES);
		androidx.fragment.app.Fragment fragment = databaseHandler.fetchAttendeesCount(util.currentevents.eventID, null) > 0
				? new ws.e2m.main.screens.fragments.AttendeeFragment() : new ws.e2m.main.screens.fragments.AttendeBlank_Fragment();
		String tag = fragment.getClass().getSimpleName();
		getSupportFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// the directory is a root screen (its tabs clear the back stack): it takes the home's place
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, tag).commit();
	}

	public static final int MENU_ATTENDEES = 12;

	/** The image loader of the event's lists (speaker pictures; the screen showing them initialises it) and its display options. */
	public com.nostra13.universalimageloader.core.ImageLoader imageloader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	public com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.no_img).showImageOnFail(R.drawable.no_img)
			.cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * Watches a live broadcast as an attendee (spectator): of a session (type "1") or of a round
	 * table (type "2", id the table's); host is the session's host, if any.
	 */
	public void joinAsAttendee(String id, String name, String host, String type) {
		if (UtilClass.isNullOrBlank(id)) {
			return;
		}
		if (!UtilClass.isNetworkAvailable(this)) {
			android.widget.Toast.makeText(this, R.string.nonet, android.widget.Toast.LENGTH_LONG).show();
			return;
		}
		Bundle args = new Bundle();
		args.putString("sessionId", id);
		args.putString("sessionName", name);
		args.putString("type", type);
		args.putString("host", host);
		ws.e2m.main.screens.fragments.SpectatorFragment fragment = new ws.e2m.main.screens.fragments.SpectatorFragment();
		fragment.setArguments(args);
		util.startFragment(this, fragment, "SpectatorFragment");
	}
	/**
	 * The bell of the open screen: a screen with a menu id (its own, e.g. 28) shows it with the
	 * unread count; 0 (a screen leaving, or one without a bell) hides it.
	 */
	public void setNotificationLayout(int menuId) {
		View bell = findViewById(R.id.bell_rell);
		if (bell == null) {
			return;
		}
		if (menuId > 0) {
			bell.setVisibility(View.VISIBLE);
			setNotificationStatus();
		} else {
			bell.setVisibility(View.GONE);
		}
	}
	// region exhibitors, sponsors, floor maps and resources

	public static final int MENU_EXHIBITORS = 7;
	public static final int MENU_SPONSORS = 8;
	public static final int MENU_FLOOR_MAP = 30;
	public static final int MENU_BOOKMARKED_RESOURCES = 31;

	/** A details screen changed its item: the open list reloads its data. */
	@Override
	public void doListAction(androidx.fragment.app.Fragment fragment) {
		if (refreshDataInterface != null) {
			refreshDataInterface.updateData();
		}
	}

	/** The data behind the screen on show changed: that screen redraws. */
	@Override
	public void onDataUpdated(androidx.fragment.app.Fragment fragment) {
		if (onScreenFrag instanceof ws.e2m.main.models.UpdateDataListener && onScreenFrag.isAdded()) {
			((ws.e2m.main.models.UpdateDataListener) onScreenFrag).onDataUpdated(onScreenFrag);
		}
	}

	/** Opens a resource in the resource viewer (the web page) and marks it read. */
	public void showResource(ws.e2m.main.models.Resource resource, String instanceName, String entityType) {
		if (resource == null || UtilClass.isNullOrBlank(resource.resourceURL)) {
			android.widget.Toast.makeText(this, R.string.no_file, android.widget.Toast.LENGTH_SHORT).show();
			return;
		}
		databaseHandler.markResourceRead(util.currentevents.eventID, resource.resourceId);
		ws.e2m.main.MyApplication.setGATracking(this, "Resource", instanceName, "Viewed : " + resource.resourceName, null);
		Bundle args = new Bundle();
		args.putString("TITLE", resource.resourceName);
		args.putString("URL", resource.resourceURL);
		ws.e2m.main.screens.fragments.WebFragment web = new ws.e2m.main.screens.fragments.WebFragment();
		web.setArguments(args);
		util.startFragment(this, web, "WebFragment", true);
	}

	/**
	 * Sets up a meeting with one of the contacts (attendee ids, a comma list): the user picks the
	 * contact and writes the meeting request by e-mail.
	 */
	public void createMeeting(String attendeeIds) {
		final java.util.ArrayList<ws.e2m.main.models.Attendee> contacts = databaseHandler.getAllAttendee(util.currentevents.eventID, attendeeIds);
		if (contacts.isEmpty()) {
			android.widget.Toast.makeText(this, R.string.no_meeting_contacts, android.widget.Toast.LENGTH_SHORT).show();
			return;
		}
		String[] names = new String[contacts.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = (contacts.get(i).firstName + " " + contacts.get(i).lastName).trim();
		}
		new android.app.AlertDialog.Builder(this).setTitle(R.string.setup_meeting)
				.setItems(names, (dialog, which) -> startActivity(android.content.Intent.createChooser(
						util.newEmailIntent(this, contacts.get(which).email, getString(R.string.setup_meeting) + ": " + util.currentevents.eventName,
								"", ""), getString(R.string.setup_meeting))))
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/** Shows the text (a disclaimer) with a button (the label's string id) that goes on to the task. */
	public void showPopUpDialog(ws.e2m.main.models.AppContent content, int buttonLabel, final ws.e2m.main.asynctask.CompleteTask onProceed) {
		new android.app.AlertDialog.Builder(this).setTitle(content.title)
				.setMessage(android.text.Html.fromHtml(content.content))
				.setPositiveButton(buttonLabel, (dialog, which) -> onProceed.completeTask(content))
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/**
	 * Runs the server syncs (EntityDataTask calls, then the resource sync when withResources),
	 * one after the other, then the screen opener; offline it opens at once from the database.
	 */
	public void syncThen(final String[] entityCalls, final boolean withResources, final Runnable then) {
		if (!UtilClass.isNetworkAvailable(this)) {
			then.run();
			return;
		}
		runSync(entityCalls, 0, withResources, then);
	}

	private void runSync(final String[] calls, final int index, final boolean withResources, final Runnable then) {
		if (index < calls.length) {
			new ws.e2m.main.asynctask.EntityDataTask(this, index == 0, databaseHandler,
					() -> runSync(calls, index + 1, withResources, then)).execute(calls[index]);
		} else if (withResources) {
			new ws.e2m.main.asynctask.ResourceDataAPITask(this, databaseHandler, false, result -> then.run())
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, util.currentevents.eventID, util.user.userID);
		} else {
			then.run();
		}
	}

	// endregion
	// -- members end --
}
