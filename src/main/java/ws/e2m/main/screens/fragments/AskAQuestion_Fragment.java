/*
 * Draws the list only from the database (showQuestions) and reaches the server only through
 * SessionQATask. GET_SESSION_QA fills the database, and its completion redraws the list.
 * ASK_QUESTION posts the question; its completion clears the field and runs the GET again. The
 * first load and pull-to-refresh use the same refresh path without a loader. Only asking shows
 * one.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.MyQARecycleViewAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.SessionQATask;
import ws.e2m.main.models.MyQA;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The questions of one Q&A category of a session (arguments SESSIONID, CATID, CATNAME), each
 * opening to its answers, and a field to ask a question: it is sent to the server, and the list
 * is refreshed from the server (on open, on a pull and after asking).
 */
public class AskAQuestion_Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	private Activity m_activity;
	private MainHome_Activity activity;
	/**
	 * Empty strings when the arguments are missing or lack a key.
	 */
	private String sessionID = "", catID = "", catName = "";
	private RecyclerView rv_questions;
	private TextView tv_no_result, tv_error;
	private EditText et_question;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Built once and refilled through refreshData, so the expanded-row selection is kept in the
	 * adapter across refreshes.
	 */
	private MyQARecycleViewAdapter adapter;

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
		View v = inflater.inflate(R.layout.fragment_ask_a_question, container, false);
		Bundle bundle = getArguments();
		if (bundle != null) {
			sessionID = bundle.getString("SESSIONID", "");
			catID = bundle.getString("CATID", "");
			catName = bundle.getString("CATNAME", "");
		}
		TextView tv_category_name = v.findViewById(R.id.tv_category_name);
		tv_category_name.setText(catName);
		tv_category_name.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
		rv_questions = v.findViewById(R.id.rv_questions);
		tv_no_result = v.findViewById(R.id.tv_no_result);
		tv_error = v.findViewById(R.id.tv_error);
		et_question = v.findViewById(R.id.et_question);
		swipeLayout = v.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		rv_questions.setLayoutManager(new LinearLayoutManager(m_activity));
		adapter = new MyQARecycleViewAdapter(new ArrayList<MyQA>(), new RecycleViewAdapterItemClickListener() {
			@Override
			public void onItemClick(View view, int position, Object item) {
				// Tapping the expanded row again sets -1, collapsing it. Tapping another row moves
				// the selection, so at most one row is expanded.
				adapter.setSelectedItem(adapter.getSelectedItem() == position ? -1 : position);
				adapter.notifyDataSetChanged();
			}
		}, new MyQARecycleViewAdapter.RecycleViewAdapterExpandItemListener() {
			@Override
			public void onExpansionUpdate(int position) {
				// Scrolls to the expanded row so its answers come into view.
				rv_questions.smoothScrollToPosition(position);
			}
		});
		rv_questions.setAdapter(adapter);
		Button btn_ask = v.findViewById(R.id.btn_ask);
		btn_ask.setBackgroundColor(activity.util.currentevents.Branding.getIconback());
		btn_ask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				askQuestion();
			}
		});
		// The stored questions are shown first, so the screen is filled while the server fetch
		// runs; offline, they are all it shows.
		showQuestions();
		if (UtilClass.isNetworkAvailable(m_activity)) {
			refresh(false);
		}
		return v;
	}

	/** The category's questions as the database holds them. */
	private void showQuestions() {
		ArrayList<MyQA> questions = activity.databaseHandler.getAllSessionQuestionsByCategory(
				activity.util.currentevents.eventID, sessionID, catID);
		adapter.refreshData(questions);
		tv_no_result.setVisibility(questions.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void refresh(boolean showLoader) {
		// The fetch is keyed only by session; the category filter is applied later, when
		// showQuestions reads the database.
		new SessionQATask(activity, showLoader, activity.databaseHandler, new ProcessTask() {
			@Override
			public void completeTask() {
				// The task may complete after the fragment has left; the guard also covers
				// stopping the pull spinner.
				if (isAdded()) {
					swipeLayout.setRefreshing(false);
					showQuestions();
				}
			}
		}).execute(SessionQATask.GET_SESSION_QA, sessionID);
	}

	/** Sends the typed question; an empty one is refused here with a message. */
	private void askQuestion() {
		// Trimming makes a whitespace-only entry count as empty: "   " becomes length 0 and is
		// refused.
		final String question = et_question.getText().toString().trim();
		if (question.length() == 0) {
			tv_error.setText(R.string.qa_empty_question);
			tv_error.setVisibility(View.VISIBLE);
			return;
		}
		// The error is cleared once a non-empty question is typed, even if the network check below
		// then stops the send.
		tv_error.setVisibility(View.GONE);
		if (!UtilClass.isNetworkAvailable(m_activity)) {
			Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_LONG).show();
			return;
		}
		// The loader is shown while the question is posted.
		new SessionQATask(activity, true, activity.databaseHandler, new ProcessTask() {
			@Override
			public void completeTask() {
				if (isAdded()) {
					// The field is cleared and the list re-fetched only after the post completes.
					et_question.setText("");
					refresh(false);
				}
			}
		}).execute(SessionQATask.ASK_QUESTION, sessionID, catID, question);
	}

	@Override
	public void onRefresh() {
		if (UtilClass.isNetworkAvailable(m_activity)) {
			refresh(false);
		} else {
			// An offline pull stops the spinner at once and redraws from the database.
			swipeLayout.setRefreshing(false);
			showQuestions();
		}
	}
}
