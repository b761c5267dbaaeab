package ws.e2m.main.screens;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.asynctask.LoginTypeTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.parser.ParseLoginType;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The logged-in event home of the session, broadcast and round-table tests (built as HomeTest's
 * openHome builds it, with the client settings the app stores at its start), and what the tests
 * read off its screens.
 */
abstract class LiveTestBase extends AppTestBase {

	protected DataBaseHandler db() {
		return DataBaseHandler.getInstance(context());
	}

	/** The user logged in, the event downloaded as the event list does it, then the event's home. */
	protected MainHome_Activity openHome(String eventId, String userId) {
		DataBaseHandler db = db();
		signIn(userId);
		Event event = new Event();
		event.eventID = eventId;
		event.userId = userId;
		event.eventName = "Event " + eventId;
		db.insertOrUpdateEvent(event);
		AppPreferences pref = new AppPreferences(context());
		pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), eventId);
		UtilClass util = UtilClass.getInstance();
		util.currentevents = util.getSelectedEvent(db, pref);
		util.InitialDataEventMicroServices(null, db);
		boolean[] done = new boolean[1];
		new GenericDataDownloadTask(context(), false, "", db, eventId, userId, () -> done[0] = true).execute();
		waitFor(() -> done[0]);
		MainHome_Activity home = newHome();
		clientSettings(home);
		// the camera and microphone were allowed when the app asked
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
				Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return home;
	}

	/** Another user of the same device process: the app's current user becomes this one. */
	protected void signIn(String userId) {
		ProfileUser user = new ProfileUser();
		user.userID = userId;
		db().insertUser(user);
		new AppPreferences(context()).SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), userId);
		UtilClass.getInstance().user = db().getUserByID(userId, "");
	}

	private final List<ActivityController<MainHome_Activity>> homes = new ArrayList<ActivityController<MainHome_Activity>>();

	/** The screens close at the end, as the device's would: their calls and channels are left. */
	@After
	public void closeHomes() {
		for (ActivityController<MainHome_Activity> home : homes) {
			home.get().finish();
			home.pause().stop().destroy();
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** One more event home (a second user's screen) on the current event. */
	protected MainHome_Activity newHome() {
		ActivityController<MainHome_Activity> controller = Robolectric.buildActivity(MainHome_Activity.class).setup();
		homes.add(controller);
		MainHome_Activity home = controller.get();
		waitFor(() -> ((RecyclerView) home.findViewById(R.id.rv_menuview)).getChildCount() > 0);
		return home;
	}

	/** The client settings (broadcast and round-table providers) as the splash screen stores them. */
	private void clientSettings(MainHome_Activity home) {
		Object[] result = new Object[1];
		new LoginTypeTask(home, r -> result[0] = r == null ? "failed" : r).execute();
		waitFor(() -> result[0] != null);
		ParseLoginType settings = (ParseLoginType) result[0];
		db().insertorupdateTableClientData(settings.ClientDataList);
		db().insertorupdateAirProviderData(settings.onAirProvidersList);
		db().insertorupdateRoundtableProvidersData(settings.RoundTableProvidersList);
		UtilClass.getInstance().clientId = settings.ClientDataList.get(0).ClientId;
	}

	/** Runs what is due on the main looper (callbacks of the channels, finished tasks). */
	protected void settle() {
		for (int i = 0; i < 5; i++) {
			org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}

	/** The screen on show in the home's fragment container. */
	protected static Fragment screen(MainHome_Activity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	protected <T extends Fragment> T waitForScreen(MainHome_Activity home, Class<T> type) {
		waitFor(() -> type.isInstance(screen(home)) && screen(home).getView() != null);
		return type.cast(screen(home));
	}

	/** Every text shown under the view (laid out or not), in order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** Lays the list out and taps the row that shows the text. */
	protected void tapRow(RecyclerView list, String text) {
		waitFor(() -> rowWith(list, text) != null);
		rowWith(list, text).performClick();
	}

	protected static View rowWith(RecyclerView list, String text) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The agenda (menu 5), then the session's screen. */
	protected ws.e2m.main.screens.fragments.SessionDetailFragment openSession(MainHome_Activity home, String title) {
		home.onOptionsItemSelectedForDynamicMenu(5, true);
		ws.e2m.main.screens.fragments.AgendaFragment agenda = waitForScreen(home, ws.e2m.main.screens.fragments.AgendaFragment.class);
		// the agenda brings the sessions, then their speakers, up to date
		String eventId = UtilClass.getInstance().currentevents.eventID;
		waitFor(() -> {
			for (ws.e2m.main.models.Session session : db().getAllSessions(eventId)) {
				if (session.title.equals(title)) {
					return db().getAllSpeakersByIds(eventId, session.speakers).size() == session.speakers.split(",").length;
				}
			}
			return false;
		});
		tapRow(agenda.getView().findViewById(R.id.rv_sessions), title);
		return waitForScreen(home, ws.e2m.main.screens.fragments.SessionDetailFragment.class);
	}
}
