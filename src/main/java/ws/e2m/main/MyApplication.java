package ws.e2m.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

/**
 * The application. Analytics is a host service: screen names and events are written to the log.
 */
public class MyApplication extends Application {

	private static final String TAG = "Analytics";

	/** True on a device whose screen is at least "large". */
	public boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static void setScreenNameGa(Activity activity, String screenName) {
		Log.i(TAG, "screen: " + screenName);
	}

	public static void setGATracking(Context context, String category, String label, String action, String value) {
		Log.i(TAG, "event: " + category + " / " + label + " / " + action);
	}
}
