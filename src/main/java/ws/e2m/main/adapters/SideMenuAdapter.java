package ws.e2m.main.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Menu;
import ws.e2m.main.screens.EmailLoginActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The entries of the side menu (the event's menus, caption and unread badge, the selected one
 * marked). It also logs the user out (onlogout), the job of the side menu's Logout entry.
 */
public class SideMenuAdapter extends BaseAdapter {

	private final MainHome_Activity activity;
	private final ArrayList<Menu> menus;

	public SideMenuAdapter(MainHome_Activity activity, ArrayList<Menu> menus) {
		this.activity = activity;
		this.menus = menus;
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Menu getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return Long.parseLong(menus.get(position).menuID);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.row_side_menu, parent, false);
		Menu menu = getItem(position);
		((TextView) row.findViewById(R.id.tv_side_menu_name)).setText(menu.menuName);
		row.setSelected(String.valueOf(activity.getSelectedIndex()).equals(menu.menuID));
		row.setBackgroundResource(row.isSelected() ? R.color.side_menu_selected : android.R.color.transparent);
		int badge = 0;
		UtilClass util = UtilClass.getInstance();
		if (util.currentevents != null && util.user != null) {
			if (String.valueOf(HomeMenuViewAdapter.MENU_MESSAGES).equals(menu.menuID)) {
				badge = activity.databaseHandler.getAllMsgUnReadCount(util.currentevents.eventID, util.user.userID);
			} else if (String.valueOf(HomeMenuViewAdapter.MENU_NOTIFICATIONS).equals(menu.menuID)) {
				badge = activity.databaseHandler.getAllNotification(util.currentevents.eventID, util.user.userID, "1", "", "0").size();
			}
		}
		TextView tv_badge = (TextView) row.findViewById(R.id.tv_side_menu_badge);
		tv_badge.setVisibility(badge > 0 ? View.VISIBLE : View.GONE);
		tv_badge.setText(String.valueOf(badge));
		return row;
	}

	/**
	 * Logs the user out: stops the host's updates, forgets the login (user, access tokens, stored
	 * credentials and current event) and goes back to the e-mail login, closing the event screens.
	 */
	public void onlogout() {
		activity.shutDownUpdateService();
		AppPreferences pref = new AppPreferences(activity);
		for (AppPreferences.Storage key : new AppPreferences.Storage[]{AppPreferences.Storage.CS_LOGIN_ID,
				AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN, AppPreferences.Storage.WF_ACCESSTOKEN, AppPreferences.Storage.CS_LOGIN_TYPE,
				AppPreferences.Storage.CS_USER_NAME, AppPreferences.Storage.CS_USER_PASS, AppPreferences.Storage.CS_CURRENTEVENT}) {
			pref.SavePreferences(key.name(), "");
		}
		UtilClass util = UtilClass.getInstance();
		util.user = null;
		util.currentevents = null;
		Intent intent = new Intent(activity, EmailLoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}
}
