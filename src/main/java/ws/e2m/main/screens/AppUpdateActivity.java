package ws.e2m.main.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Event;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * After an app upgrade (Splash's IS_APP_UPGRADE flow): clears the flag, downloads the current
 * event's data again in full, then goes on to the event's home (or the event list when no event
 * is current).
 */
public class AppUpdateActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_update);
		UtilClass util = UtilClass.getInstance();
		DataBaseHandler databaseHandler = DataBaseHandler.getInstance(this);
		AppPreferences pref = new AppPreferences(this);
		pref.SavePreferences(AppPreferences.Storage.IS_APP_UPGRADE.name(), "");

		if (util.user == null) {
			util.user = databaseHandler.getUserByID(pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ID.name()), "");
		}
		Event event = util.user == null ? null : util.getSelectedEvent(databaseHandler, pref);
		if (event == null) {
			startActivity(new Intent(this, util.user == null ? EmailLoginActivity.class : EventListActivity.class));
			finish();
			return;
		}
		util.currentevents = event;
		// the new version may keep its data differently: every revision of the event is dropped, so all of it comes again
		databaseHandler.clearLastUpdateTimes(event.eventID);
		String accessToken = pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
		new GenericDataDownloadTask(this, true, accessToken, databaseHandler, event.eventID, util.user.userID, () -> {
			util.setEventSettings(databaseHandler);
			util.downloadTutorialAssets(this, databaseHandler, event, true);
		}).execute();
	}
}
