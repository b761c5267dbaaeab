/*
 * Runs the app's launch flow under Robolectric against a local app server. It launches
 * SplashScreen. Each time the current activity starts another, it builds and sets up that one,
 * until 4 seconds pass with no new activity. It then draws the last activity's window, plus any
 * showing dialog centred on it, into a PNG named after that activity.
 */
package ws.e2m.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.screens.SplashScreen;

/**
 * The app's start, with Robolectric as the host: the app-server stand-in on a loopback port,
 * SplashScreen launched, each activity it starts launched in turn, and a PNG of the screen it
 * reaches written to target/screens/. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The port comes from the "port" system property, with 8089 when the property is not set.
		AppServer server = AppServer.start(Integer.getInteger("port", 8089));
		// Set before any activity starts, so the app's first requests already reach this server.
		HttpManager.BASE_URL = server.baseUrl();
		System.out.println("app server stand-in at " + server.baseUrl());
		// the installed app's signing certificate, as the device's package manager would give it
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("ws.e2m.main").signatures = new Signature[]{new Signature("0102")};
		Activity activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
		System.out.println("started " + activity.getClass().getSimpleName());
		long quietSince = System.currentTimeMillis();
		// The loop ends 4000 ms after the last activity start. Each pass runs up to 100 ms of
		// main-looper time and then sleeps 20 ms.
		while (System.currentTimeMillis() - quietSince < 4000) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			shadowOf(Looper.getMainLooper()).idle();
			// Only intents the current activity started are checked, and reading one consumes it.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				// asSubclass throws ClassCastException if the started component is not an
				// Activity.
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				// The intent is passed along so the new activity gets its extras.
				activity = Robolectric.buildActivity(type, next).setup().get();
				System.out.println("started " + type.getSimpleName());
				quietSince = System.currentTimeMillis();
			}
			Thread.sleep(20);
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, activity.getClass().getSimpleName() + ".png");
		// The latest dialog may belong to an earlier activity, so it is drawn only if it is still
		// showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's size; createBitmap throws if the width or height is
		// 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		if (dialog != null && dialog.isShowing()) {
			View dialogView = dialog.getWindow().getDecorView();
			// Centres the dialog: on a 1080x1920 root, a 900x600 dialog is drawn at (90, 660).
			canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen reached: " + activity.getClass().getSimpleName() + " (" + png.getPath() + ")");
		server.stop();
	}
}
