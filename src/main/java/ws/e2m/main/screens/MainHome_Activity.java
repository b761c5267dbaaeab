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

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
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
public class MainHome_Activity extends FragmentActivity {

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
	 * The other menus' screens join this dispatch with their own issues.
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

	// -- members end --
}
