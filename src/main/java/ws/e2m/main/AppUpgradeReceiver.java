package ws.e2m.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ws.e2m.main.util.AppPreferences;

/**
 * Told by the system when the installed app was replaced by a new version (MY_PACKAGE_REPLACED):
 * sets IS_APP_UPGRADE, so the next start goes through the splash's upgrade flow.
 */
public class AppUpgradeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		new AppPreferences(context).SavePreferences(AppPreferences.Storage.IS_APP_UPGRADE.name(), "true");
	}
}
