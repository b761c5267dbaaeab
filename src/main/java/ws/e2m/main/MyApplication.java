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

	/**
	 * Sets up the image loader before any screen does (a screen's own init is then ignored), with
	 * a downloader that fetches the product's content hosts from the app server (HttpManager.resolve).
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
				new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(this)
						.imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(this) {
							@Override
							public java.io.InputStream getStream(String imageUri, Object extra) throws java.io.IOException {
								return super.getStream(ws.e2m.main.networkhandler.HttpManager.resolve(imageUri), extra);
							}
						}).build());
	}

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
