/*
 * Shows one agenda session from the database, looked up by the "SESSIONID" argument. It shows the
 * title, a time-and-place line and a horizontal row of the session's speakers. Four buttons share
 * this fragment as their click listener, and onClick dispatches by view id. If the session is not
 * found, only a missing-session title shows and no button gets a listener. Session Q&A fetches the
 * session's Q&A first when online, then opens its question categories.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.MyAgendaSpeakerRecyclerViewAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.SessionQATask;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * One session of the agenda (argument SESSIONID): its title, time and place, its speakers in the
 * event's name format, and what it offers: its Q&A (the question categories, after the session's
 * Q&A is fetched), the social Q&A, starting its live broadcast as a speaker, and watching it.
 */
public class SessionDetailFragment extends Fragment implements View.OnClickListener {

	/**
	 * Captured in onAttach and cast to MainHome_Activity in onCreateView, so the host must be that
	 * activity.
	 */
	private Activity m_activity;
	private MainHome_Activity activity;
	private Session session;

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
		// Gives the host's image loader a default configuration if it has none yet, before the
		// speaker adapter is built with the activity.
		if (!activity.imageloader.isInited()) {
			activity.imageloader.init(ImageLoaderConfiguration.createDefault(activity));
		}
		View v = inflater.inflate(R.layout.fragment_session_detail, container, false);
		String sessionId = getArguments() == null ? "" : getArguments().getString("SESSIONID", "");
		session = activity.databaseHandler.getSessionByID(activity.util.currentevents.eventID, sessionId);
		TextView tv_title = v.findViewById(R.id.tv_session_title);
		TextView tv_time = v.findViewById(R.id.tv_session_time);
		RecyclerView rv_speakers = v.findViewById(R.id.rv_speakers);
		// Returning here skips the button listeners, so onClick never runs with a null session.
		if (session == null) {
			tv_title.setText(R.string.session_missing);
			return v;
		}
		tv_title.setText(session.title);
		// Date "D", start "9:00", end "10:00" and location "Hall A" give "D  9:00 - 10:00  Hall
		// A". A blank location drops the last part.
		tv_time.setText(session.startDate + "  " + session.startTime + " - " + session.endTime
				+ (UtilClass.isNullOrBlank(session.location) ? "" : "  " + session.location));
		// The session's speakers field is resolved into the Speaker records shown in the row.
		ArrayList<Speaker> speakers = activity.databaseHandler.getAllSpeakersByIds(activity.util.currentevents.eventID, session.speakers);
		rv_speakers.setLayoutManager(new LinearLayoutManager(m_activity, LinearLayoutManager.HORIZONTAL, false));
		rv_speakers.setAdapter(new MyAgendaSpeakerRecyclerViewAdapter(this, activity, activity, speakers, new RecycleViewAdapterItemClickListener() {
			@Override
			public void onItemClick(View view, int position, Object item) {
			}
		}));
		// Each of the four buttons gets the event's icon colour and this fragment as its listener.
		for (int id : new int[]{R.id.btn_session_qa, R.id.btn_social_qa, R.id.btn_start_broadcast, R.id.btn_watch}) {
			Button button = v.findViewById(id);
			button.setBackgroundColor(activity.util.currentevents.Branding.getIconback());
			button.setOnClickListener(this);
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_session_qa:
				openQA();
				break;
			case R.id.btn_social_qa:
				activity.util.startFragment(this, new Social_QA_Fragment(), "Social_QA_Fragment");
				break;
			case R.id.btn_start_broadcast:
				// The broadcast and watch actions both use the session's instanceId and title.
				activity.util.joinAsBroadcast(this, session.instanceId, session.title, "1", "");
				break;
			case R.id.btn_watch:
				activity.joinAsAttendee(session.instanceId, session.title, "", "1");
				break;
			default:
				break;
		}
	}

	/** The session's question categories, after its Q&A is fetched (offline: as stored). */
	private void openQA() {
		final Bundle args = new Bundle();
		args.putString("SESSIONID", session.instanceId);
		if (UtilClass.isNetworkAvailable(m_activity)) {
			// Inside the anonymous ProcessTask, SessionDetailFragment.this names the fragment. The
			// isAdded check stops navigation if the fetch ends after the user has left.
			new SessionQATask(activity, true, activity.databaseHandler, new ProcessTask() {
				@Override
				public void completeTask() {
					if (isAdded()) {
						activity.util.startFragment(SessionDetailFragment.this, new AskaQuestionCategoryFragment(), "AskaQuestionCategoryFragment", args);
					}
				}
			}).execute(SessionQATask.GET_SESSION_QA, session.instanceId);
		} else {
			// Offline, the categories open at once with the Q&A as stored.
			activity.util.startFragment(this, new AskaQuestionCategoryFragment(), "AskaQuestionCategoryFragment", args);
		}
	}
}
