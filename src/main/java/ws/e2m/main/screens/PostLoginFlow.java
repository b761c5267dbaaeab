package ws.e2m.main.screens;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.asynctask.RegisterUserActionTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Event;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * What follows a successful login on the OTP and SSO screens, as on the password screen: the
 * login is saved in the preferences, the user stored, their events loaded with EventTask; with
 * one event its data is downloaded and its home opened, with several the event list opens.
 */
final class PostLoginFlow {

	private PostLoginFlow() {
	}

	/** Saves the login of a status "1" reply with a user and goes on as above. */
	static void start(Activity activity, DataBaseHandler databaseHandler, ParseUser parseUser, String loginName,
					  String secret, String loginType, Runnable whenEventsLoaded) {
		UtilClass util = UtilClass.getInstance();
		AppPreferences pref = new AppPreferences(activity);
		pref.SavePreferences(AppPreferences.Storage.CS_USER_NAME.name(), loginName);
		pref.SavePreferences(AppPreferences.Storage.CS_USER_PASS.name(), secret);
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), parseUser.user.userID);
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name(), parseUser.accessToken);
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_TYPE.name(), loginType);

		util.user = parseUser.user;
		MyApplication.setGATracking(activity, "User", "Successful log In", util.user.userID, null);
		databaseHandler.open();
		databaseHandler.insertUser(parseUser.user);
		databaseHandler.close();

		new EventTask(activity, databaseHandler, () -> {
			whenEventsLoaded.run();
			if (!activity.isDestroyed()) {
				util.initiateGCM(activity);
				goToEventList(activity, databaseHandler);
			}
		}, true, "false").execute(util.user.userID, "", "", "", "0", "");
	}

	private static void goToEventList(Activity activity, DataBaseHandler databaseHandler) {
		UtilClass util = UtilClass.getInstance();
		databaseHandler.open();
		ArrayList<Event> events = databaseHandler.getAllEvent(null, util.user.userID);
		databaseHandler.close();

		if (events != null && events.size() == 1) {
			Event event = events.get(0);
			util.currentevents = event;
			if (UtilClass.isNetworkAvailable(activity)) {
				new RegisterUserActionTask(activity, "", response -> {
				}).execute("0", "16", util.user.userID, event.eventID);
			} else {
				Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
			}
			AppPreferences sp = new AppPreferences(activity);
			// The value under the event id is the time of its last full download.
			String lastSync = sp.LoadPreferences(event.eventID);
			sp.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), event.eventID);
			if (!UtilClass.isNullOrBlank(lastSync)) {
				util.downloadTutorialAssets(activity, databaseHandler, event, true);
			} else {
				new GenericDataDownloadTask(activity, true, null, databaseHandler, event.eventID, util.user.userID, () -> {
					SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy h:mm a");
					sp.SavePreferences(event.eventID, sdf.format(new Date(System.currentTimeMillis())));
					util.setEventSettings(databaseHandler);
					util.downloadTutorialAssets(activity, databaseHandler, event, true);
				}).execute();
				util.InitialDataEventMicroServices(activity, databaseHandler);
			}
		} else {
			activity.startActivity(new Intent(activity, EventListActivity.class));
			activity.finish();
		}
	}
}
