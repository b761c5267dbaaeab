package ws.e2m.main.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.asynctask.RegisterUserActionTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Event;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The logged-in user's events, from the database and refreshed from the server (EventTask).
 * Choosing one makes it the current event, downloads its data (GenericDataDownloadTask) and
 * opens its home. A stored current event, or the event of a push message that Splash forwards
 * (PUSHMSGEVENTID with COMINGFROM), opens straight away; the push extras go on to the home.
 */
public class EventListActivity extends Activity {

	private UtilClass util;
	private DataBaseHandler databaseHandler;
	private AppPreferences pref;
	private ListView lv_events;
	private TextView tv_no_events;
	private final ArrayList<Event> events = new ArrayList<Event>();
	private boolean isOpening = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_list);
		util = UtilClass.getInstance();
		databaseHandler = DataBaseHandler.getInstance(this);
		pref = new AppPreferences(this);
		lv_events = (ListView) findViewById(R.id.lv_events);
		tv_no_events = (TextView) findViewById(R.id.tv_no_events);
		lv_events.setOnItemClickListener((parent, view, position, id) -> openEvent(events.get(position)));
		findViewById(R.id.btn_refresh_events).setOnClickListener(v -> refreshEvents());

		if (util.user == null) {
			String userId = pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ID.name());
			if (!UtilClass.isNullOrBlank(userId)) {
				util.user = databaseHandler.getUserByID(userId, "");
			}
		}
		if (util.user == null) {
			startActivity(new Intent(this, EmailLoginActivity.class));
			finish();
			return;
		}
		showEvents();
		Event direct = eventToOpen();
		if (direct != null) {
			openEvent(direct);
		} else {
			refreshEvents();
		}
	}

	/** The push message's event, else the stored current event, when it is one of the user's. */
	private Event eventToOpen() {
		Bundle extras = getIntent().getExtras();
		String eventId = null;
		if (extras != null && !UtilClass.isNullOrBlank(extras.getString("COMINGFROM"))) {
			eventId = extras.getString("PUSHMSGEVENTID");
		}
		if (UtilClass.isNullOrBlank(eventId)) {
			eventId = pref.LoadPreferences(AppPreferences.Storage.CS_CURRENTEVENT.name());
		}
		for (Event event : events) {
			if (event.eventID.equals(eventId)) {
				return event;
			}
		}
		return null;
	}

	private void showEvents() {
		events.clear();
		events.addAll(databaseHandler.getAllEvent(null, util.user.userID));
		tv_no_events.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
		lv_events.setAdapter(new ArrayAdapter<Event>(this, R.layout.row_event_list, R.id.tv_event_name, events) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				Event event = getItem(position);
				((TextView) row.findViewById(R.id.tv_event_name)).setText(event.eventName);
				((TextView) row.findViewById(R.id.tv_event_date)).setText(event.startDate
						+ (UtilClass.isNullOrBlank(event.endDate) ? "" : " - " + event.endDate));
				((TextView) row.findViewById(R.id.tv_event_venue)).setText(event.venue);
				return row;
			}
		});
	}

	private void refreshEvents() {
		if (!UtilClass.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
			return;
		}
		new EventTask(this, databaseHandler, () -> {
			if (!isFinishing() && !isDestroyed() && !isOpening) {
				showEvents();
			}
		}, true, "false").execute(util.user.userID, "", "", "", "0", "");
	}

	/** Makes the event current, downloads its data (only the changes when it was downloaded before) and opens its home. */
	private void openEvent(Event event) {
		if (isOpening) {
			return;
		}
		isOpening = true;
		util.currentevents = event;
		pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), event.eventID);
		if (!UtilClass.isNetworkAvailable(this)) {
			// offline the stored data is shown
			Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
			goToHome(event);
			return;
		}
		new RegisterUserActionTask(this, "", response -> {
		}).execute("0", "16", util.user.userID, event.eventID);
		util.InitialDataEventMicroServices(this, databaseHandler);
		String accessToken = pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
		new GenericDataDownloadTask(this, true, accessToken, databaseHandler, event.eventID, util.user.userID, () -> {
			String now = new SimpleDateFormat("MMM d, yyyy h:mm a").format(new Date(System.currentTimeMillis()));
			pref.SavePreferences(event.eventID, now);
			goToHome(event);
		}).execute();
	}

	private void goToHome(Event event) {
		util.setEventSettings(databaseHandler);
		UtilClass.MSG_COUNT = databaseHandler.getAllMsgCount(event.eventID, util.user.userID);
		UtilClass.NTS_COUNT = databaseHandler.getAllNoteCount(event.eventID, util.user.userID);
		Bundle extras = getIntent().getExtras();
		if (extras != null && !UtilClass.isNullOrBlank(extras.getString("COMINGFROM"))) {
			// a push message: its extras go on to the home, which opens what it names
			util.downloadTutorialAssets(this, databaseHandler, event, false);
			Intent intent = new Intent(this, MainHome_Activity.class);
			intent.putExtras(extras);
			startActivity(intent);
			finish();
		} else {
			util.downloadTutorialAssets(this, databaseHandler, event, true);
		}
	}
}
