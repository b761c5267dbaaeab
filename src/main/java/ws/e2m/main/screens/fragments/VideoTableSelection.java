package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.EntityDataTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.models.RoundTable;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * A round table picked in the video rooms (argument SELECTEDTABLEID): its name and seats, and how
 * to join it: as a speaker while a seat is free (the seat is taken on the server, then the
 * broadcast screen opens with type "2"), or as a spectator where the table allows spectators.
 * Back from the broadcast, the seat taken is given up on the server.
 */
public class VideoTableSelection extends Fragment implements View.OnClickListener {

	private Activity m_activity;
	private MainHome_Activity activity;
	private RoundTable table;
	/** Whether this user took a seat here and has not given it up yet. */
	private boolean seated;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			m_activity = (Activity) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MainHome_Activity) m_activity;
		View v = inflater.inflate(R.layout.fragment_video_table_selection, container, false);
		String tableId = getArguments() == null ? "" : getArguments().getString("SELECTEDTABLEID", "");
		for (RoundTable candidate : activity.databaseHandler.getAllRoundTableByEventId(activity.util.currentevents.eventID, "0")) {
			if (candidate.Id.equals(tableId)) {
				table = candidate;
			}
		}
		TextView tv_table_name = v.findViewById(R.id.tv_table_name);
		TextView tv_table_seats = v.findViewById(R.id.tv_table_seats);
		Button btn_join_speaker = v.findViewById(R.id.btn_join_speaker);
		Button btn_join_spectator = v.findViewById(R.id.btn_join_spectator);
		if (table == null) {
			tv_table_name.setText(R.string.table_missing);
			btn_join_speaker.setVisibility(View.GONE);
			btn_join_spectator.setVisibility(View.GONE);
			return v;
		}
		tv_table_name.setText(table.name);
		tv_table_seats.setText(table.occupied + " / " + table.capacity);
		btn_join_speaker.setVisibility(table.occupied < table.capacity ? View.VISIBLE : View.GONE);
		btn_join_spectator.setVisibility("1".equals(table.isSpecatorMode) ? View.VISIBLE : View.GONE);
		btn_join_speaker.setBackgroundColor(activity.util.currentevents.Branding.getIconback());
		btn_join_spectator.setBackgroundColor(activity.util.currentevents.Branding.getIconback());
		btn_join_speaker.setOnClickListener(this);
		btn_join_spectator.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_join_spectator) {
			activity.joinAsAttendee(table.Id, table.name, "", "2");
		} else if (v.getId() == R.id.btn_join_speaker) {
			if (!UtilClass.isNetworkAvailable(activity)) {
				Toast.makeText(activity, R.string.nonet, Toast.LENGTH_LONG).show();
				return;
			}
			new EntityDataTask(activity, true, activity.databaseHandler, new ProcessTask() {
				@Override
				public void completeTask() {
					if (isAdded()) {
						seated = true;
						activity.util.joinAsBroadcast(VideoTableSelection.this, table.Id, table.name, "2", null);
					}
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "JOIN_OR_LEAVE_ROUNDTABLE_API", table.Id, "0");
		}
	}

	/** Back from the table's broadcast: the seat is left on the server (kept while offline). */
	@Override
	public void onResume() {
		super.onResume();
		if (seated && UtilClass.isNetworkAvailable(activity)) {
			seated = false;
			new EntityDataTask(activity, false, activity.databaseHandler, null)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "JOIN_OR_LEAVE_ROUNDTABLE_API", table.Id, "1");
		}
	}
}
