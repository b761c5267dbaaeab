package ws.e2m.main.screens.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.SideMenuAdapter;
import ws.e2m.main.models.Menu;
import ws.e2m.main.screens.EventListActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The side menu of the event's home: the event's menus (listMainAdapter) and below them its
 * "more" menus such as change event and logout (listSubAdapter). An entry opens its menu through
 * the host's menu dispatch.
 */
public class MenuSlidingFragment extends Fragment {

	public SideMenuAdapter listMainAdapter;
	public SideMenuAdapter listSubAdapter;
	private final ArrayList<Menu> mainMenus = new ArrayList<Menu>();
	private final ArrayList<Menu> subMenus = new ArrayList<Menu>();
	private MainHome_Activity activity;
	private TextView tv_side_menu_event;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MainHome_Activity) getActivity();
		View view = inflater.inflate(R.layout.menu_sliding, container, false);
		tv_side_menu_event = (TextView) view.findViewById(R.id.tv_side_menu_event);
		ListView lv_main = (ListView) view.findViewById(R.id.lv_side_menu_main);
		ListView lv_sub = (ListView) view.findViewById(R.id.lv_side_menu_sub);
		listMainAdapter = new SideMenuAdapter(activity, mainMenus);
		listSubAdapter = new SideMenuAdapter(activity, subMenus);
		lv_main.setAdapter(listMainAdapter);
		lv_sub.setAdapter(listSubAdapter);
		AdapterView.OnItemClickListener open = (parent, row, position, id) -> {
			int menuId = (int) id;
			activity.setSelectedIndex(menuId);
			activity.onOptionsItemSelectedForDynamicMenu(menuId, false);
		};
		lv_main.setOnItemClickListener(open);
		lv_sub.setOnItemClickListener(open);
		populateData();
		return view;
	}

	/** Reloads the entries from the event's menus (the home menu first, then the others by home order). */
	public void populateData() {
		if (activity == null || listMainAdapter == null) {
			return;
		}
		UtilClass util = UtilClass.getInstance();
		mainMenus.clear();
		subMenus.clear();
		if (util.currentevents != null) {
			tv_side_menu_event.setText(util.currentevents.eventName);
			Menu home = activity.databaseHandler.getMenubyID(util.currentevents.eventID, "45");
			if (home != null) {
				mainMenus.add(home);
			}
			String userId = util.user == null ? "" : util.user.userID;
			for (Menu menu : activity.databaseHandler.populateHomeMenu(util.currentevents.eventID,
					activity.databaseHandler.getAttendeeByID(util.currentevents.eventID, userId))) {
				if ("true".equalsIgnoreCase(menu.IsMoreMenu)) {
					subMenus.add(menu);
				} else {
					mainMenus.add(menu);
				}
			}
		}
		listMainAdapter.notifyDataSetChanged();
		listSubAdapter.notifyDataSetChanged();
	}

	/** Leaves the event: back to the event list (the current event is forgotten), closing its home. */
	public void endActivity() {
		if (activity == null) {
			return;
		}
		activity.shutDownUpdateService();
		activity.pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "");
		UtilClass.getInstance().currentevents = null;
		Intent intent = new Intent(activity, EventListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	/** Shows the current unread counts (messages and announcements) on the header's bell. */
	public void refreshFooterTab() {
		if (activity != null) {
			activity.setNotificationStatus();
		}
	}
}
