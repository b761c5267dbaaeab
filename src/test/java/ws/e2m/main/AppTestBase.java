package ws.e2m.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import appserver.AppServer;
import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

/**
 * Starts the app-server stand-in on a free loopback port for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected AppServer server;

	@Before
	public void startServer() throws Exception {
		// the app's singletons live as long as the process: each test starts with new ones
		for (Class<?> c : new Class<?>[]{DataBaseHandler.class, UtilClass.class}) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		server = AppServer.start(0);
		// the installed app's signing certificate, as the device's package manager would give it
		shadowOf(context().getPackageManager()).getInternalMutablePackageInfo("ws.e2m.main").signatures =
				new Signature[]{new Signature("0102")};
		HttpManager.BASE_URL = server.baseUrl();
	}

	@After
	public void stopServer() throws InterruptedException {
		// the tasks a test started finish on its own main looper, not on the next test's
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 10000;
		while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/**
	 * The user logged in as the login leaves it (stored with its seed names, its ID and the event in
	 * the prefs), the event downloaded as the event list does it, then the event's home, its grid drawn.
	 */
	protected MainHome_Activity openHome(String eventId, String userId) {
		DataBaseHandler db = DataBaseHandler.getInstance(context());
		JSONObject seedUser = server.find("users", "UserID", userId);
		ProfileUser user = new ProfileUser();
		user.userID = userId;
		user.firstName = seedUser.optString("FirstName");
		user.lastName = seedUser.optString("LastName");
		db.insertUser(user);
		Event event = new Event();
		event.eventID = eventId;
		event.userId = userId;
		event.eventName = "Event " + eventId;
		db.insertOrUpdateEvent(event);
		AppPreferences pref = new AppPreferences(context());
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), userId);
		pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), eventId);
		UtilClass util = UtilClass.getInstance();
		util.user = db.getUserByID(userId, "");
		util.currentevents = util.getSelectedEvent(db, pref);
		util.InitialDataEventMicroServices(null, db);
		download(eventId, userId);
		MainHome_Activity home = Robolectric.buildActivity(MainHome_Activity.class).setup().get();
		RecyclerView grid = home.findViewById(R.id.rv_menuview);
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
		return home;
	}

	/** The screen open in the event home's container. */
	protected static Fragment screen(MainHome_Activity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** Waits until the home's open screen is one of type, with its view made. */
	@SuppressWarnings("unchecked")
	protected <T extends Fragment> T waitScreen(MainHome_Activity home, Class<T> type) {
		waitFor(() -> type.isInstance(screen(home)) && screen(home).getView() != null);
		return (T) screen(home);
	}

	/** The WebView in the view tree, or null. */
	protected static WebView webViewIn(View root) {
		if (root instanceof WebView) {
			return (WebView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			WebView found = webViewIn(((ViewGroup) root).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The event data download (first run or incremental), as the event list and the home's refresh run it. */
	protected void download(String eventId, String userId) {
		boolean[] done = new boolean[1];
		new GenericDataDownloadTask(context(), false, "", DataBaseHandler.getInstance(context()), eventId, userId, () -> done[0] = true).execute();
		waitFor(() -> done[0]);
	}

	/** Runs the main looper (posted work, delayed runnables, finished AsyncTasks) until the condition holds. */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
