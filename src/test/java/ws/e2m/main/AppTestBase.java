package ws.e2m.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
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
	public void stopServer() {
		server.stop();
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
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
