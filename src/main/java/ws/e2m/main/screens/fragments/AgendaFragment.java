/*
 * Draws the agenda from the local database at three points: at once when the view is made, after
 * the chained server updates finish, and after each Firestore snapshot. The two server updates run
 * one after the other. The sessions task completes, then the speakers task starts, and only the
 * speakers task's completion redraws. The Firestore listener registered here is removed in
 * onDestroyView. The host must be MainHome_Activity with a current event, as every step reads its
 * databaseHandler and util.currentevents.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.ListenerRegistration;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.EntityDataTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.models.Session;
import ws.e2m.main.parser.firebase.ParseSession;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The agenda (menu 5): the event's sessions by day and time, from the database after the
 * sessions and speakers are brought up to date from the server; a session opens its screen
 * (SessionDetailFragment). Sessions kept live in Firestore (collection "sessions", by event) are
 * read with ParseSession as they come and change, stored, and shown with the others.
 */
public class AgendaFragment extends Fragment {

	/**
	 * Used in onResume to look up the header caption configured for this menu.
	 */
	public static final String MENU_ID = "5";

	/**
	 * Set in onAttach only when the context is an Activity; onCreateView casts it to
	 * MainHome_Activity.
	 */
	private Activity m_activity;
	private MainHome_Activity activity;
	private RecyclerView rv_sessions;
	private TextView tv_no_result;
	private ListenerRegistration sessionListener;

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
		View v = inflater.inflate(R.layout.fragment_agenda, container, false);
		rv_sessions = v.findViewById(R.id.rv_sessions);
		tv_no_result = v.findViewById(R.id.tv_no_result);
		rv_sessions.setLayoutManager(new LinearLayoutManager(m_activity));
		showSessions();
		listenFireStoreSessions();
		if (UtilClass.isNetworkAvailable(m_activity)) {
			// Without a network, the list shows only what the database already holds plus what
			// Firestore pushes.
			new EntityDataTask(activity, false, activity.databaseHandler, new ProcessTask() {
				@Override
				public void completeTask() {
					// Starting the speaker fetch inside the session task's completion keeps the
					// two fetches from running at the same time.
					new EntityDataTask(activity, false, activity.databaseHandler, new ProcessTask() {
						@Override
						public void completeTask() {
							// The tasks may finish after the fragment has left its host; redrawing
							// then would touch a detached view.
							if (isAdded()) {
								showSessions();
							}
						}
					}).execute("SPEAKER_DATA_BY_EVENT_ID_API");
				}
			}).execute("SESSION_DATA_BY_EVENT_ID_API");
		}
		return v;
	}

	/** The event's live sessions: each one added or changed is stored, then the list is redrawn. */
	private void listenFireStoreSessions() {
		sessionListener = activity.dbFireStore.collection("sessions")
				.whereEqualTo("EventID", Integer.parseInt(activity.util.currentevents.eventID))
				.addSnapshotListener((snapshots, e) -> {
					// Errors, null snapshots and snapshots that arrive after the fragment is
					// detached are dropped without a redraw.
					if (e != null || snapshots == null || !isAdded()) {
						return;
					}
					for (DocumentChange change : snapshots.getDocumentChanges()) {
						// Only added and modified documents are written; REMOVED changes are
						// skipped.
						if (change.getType() != DocumentChange.Type.REMOVED) {
							activity.databaseHandler.insertOrUpdateSession(new ParseSession().doParse(change.getDocument()));
						}
					}
					showSessions();
				});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops snapshots once the view is gone; nulling the field keeps a later call from
		// removing it twice.
		if (sessionListener != null) {
			sessionListener.remove();
			sessionListener = null;
		}
	}

	private void showSessions() {
		// The list is re-read on every call and a new adapter replaces the old one, so each redraw
		// shows the database's current contents.
		final ArrayList<Session> sessions = activity.databaseHandler.getAllSessions(activity.util.currentevents.eventID);
		tv_no_result.setVisibility(sessions.isEmpty() ? View.VISIBLE : View.GONE);
		rv_sessions.setAdapter(new RecyclerView.Adapter<SessionHolder>() {
			@Override
			public SessionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				return new SessionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_agenda_session, parent, false));
			}

			@Override
			public void onBindViewHolder(SessionHolder holder, int position) {
				final Session session = sessions.get(position);
				holder.tv_title.setText(session.title);
				// Example: start "Day 1", times "09:00" and "10:00", location "Hall A" give "Day 1
				// 09:00 - 10:00  Hall A". A blank location drops the last part.
				holder.tv_time.setText(session.startDate + "  " + session.startTime + " - " + session.endTime
						+ (UtilClass.isNullOrBlank(session.location) ? "" : "  " + session.location));
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle args = new Bundle();
						// The detail screen identifies the session by its instanceId.
						args.putString("SESSIONID", session.instanceId);
						activity.util.startFragment(AgendaFragment.this, new SessionDetailFragment(), "SessionDetailFragment", args);
					}
				});
			}

			@Override
			public int getItemCount() {
				return sessions.size();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		TextView header = m_activity.findViewById(R.id.txt_topHeading);
		// Set on every resume, so returning from a session's detail screen restores the agenda
		// caption; a blank configured caption falls back to R.string.agenda.
		String caption = activity.databaseHandler.getHeaderCaptionforList(activity.util.currentevents.eventID, MENU_ID);
		header.setText(UtilClass.isNullOrBlank(caption) ? getString(R.string.agenda) : caption);
	}

	static class SessionHolder extends RecyclerView.ViewHolder {
		final TextView tv_title, tv_time;

		SessionHolder(View v) {
			super(v);
			tv_title = v.findViewById(R.id.tv_session_title);
			tv_time = v.findViewById(R.id.tv_session_time);
		}
	}
}
