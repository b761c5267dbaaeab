/*
 * Shows the question categories of one session, read from the local database for the current event
 * and the session id passed in the "SESSIONID" argument. onCreateView borrows the header views
 * from the host activity, registers this fragment for the activity's data-refresh callback, then
 * loads the list and switches between the list and the no-result panel. Tapping a row opens
 * AskAQuestion_Fragment for that category, and a session with exactly one category opens it
 * automatically once. The header button, a swipe, or the activity's updateData start a reload, and
 * onResume/onPause switch the activity's shared header, banner and footer between this screen's
 * state and the home state.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.SessionQACategory;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class AskaQuestionCategoryFragment extends Fragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, MainHome_Activity.RefreshDataInterface {
	private ListView lv_catlist;
	private ImageView iv_done, iv_toggle;
	private RelativeLayout rl_no_result, include_banner;
	private TextView tv_header;
	private View vw_root;
	String sessionID;
	private ArrayList<SessionQACategory> catlist;
	MainHome_Activity activity;
	Activity m_activity;
	DataBaseHandler dbHandler;
	private int questioncount;
	private SwipeRefreshLayout swipeLayout;
	private FrameLayout fl_main;
	private LinearLayout include_footer;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity)
			m_activity = (Activity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The cast throws ClassCastException if the host is anything other than MainHome_Activity.
		m_activity = ((MainHome_Activity) m_activity);
		((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources()
				.getConfiguration());
		vw_root = inflater.inflate(R.layout.fragment_aska_question_category, container, false);
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("SESSIONID")) {
				sessionID = bundle.getString("SESSIONID");
			}
		}
		((MainHome_Activity) m_activity).setRefreshDataInterfaceListener(this);
		// initUI must run before initValue, which uses the views it finds, and initValue must run
		// before initDB, which needs dbHandler.
		initUI();
		initValue();
		clickViews();
		initDB();
		setVisibility();
		populateListView();
		return vw_root;
	}

	private void initUI() {
		lv_catlist = (ListView) vw_root.findViewById(R.id.lv_catlist);
		// These header views belong to the activity, not this layout, so every change made here
		// stays on screen after leaving until onPause resets them.
		tv_header = (TextView) m_activity.findViewById(R.id.txt_topHeading);
		iv_toggle = (ImageView) m_activity.findViewById(R.id.btn_home);
		iv_done = (ImageView) m_activity.findViewById(R.id.btn_right);
		iv_done.setContentDescription("Done");
		iv_done.setImageResource(R.drawable.done);
		rl_no_result = (RelativeLayout) vw_root.findViewById(R.id.rl_no_result);
		swipeLayout = (SwipeRefreshLayout) vw_root.findViewById(R.id.swipe_container);
		include_banner = (RelativeLayout) m_activity.findViewById(R.id.include_banner);
		include_footer = (LinearLayout) m_activity.findViewById(R.id.include_footer);
		fl_main = (FrameLayout) vw_root.findViewById(R.id.fl_main);

	}

	private void initValue() {
		tv_header.setText("Question Category");
		iv_toggle.setImageResource(R.drawable.cross);
		iv_done.setImageResource(R.drawable.qa_refresh);
		iv_done.setContentDescription("Refresh");
		activity = ((MainHome_Activity) m_activity);
		dbHandler = activity.databaseHandler;
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		activity.setBackground(fl_main);
	}

	private void initDB() {
		dbHandler.open();
		catlist = new ArrayList<>();
		// The result may be null or empty; setVisibility and populateListView both check for that.
		catlist = dbHandler.getAllSessionQACategory(activity.util.currentevents.eventID, sessionID);
		dbHandler.close();
		setVisibility();
		populateListView();
	}

	private void clickViews() {
		iv_toggle.setOnClickListener(this);
		iv_done.setOnClickListener(this);
	}

	private void populateListView() {
		if (swipeLayout.isRefreshing()) {
			swipeLayout.setRefreshing(false);
		}
		// The adapter is only attached when there are categories, so an empty reload leaves the
		// previous adapter in place behind the hidden list.
		CategoryAdapter adapter = new CategoryAdapter(this, R.layout.row_askaquestion_category, catlist);
		if (catlist != null && catlist.size() > 0) {
			lv_catlist.setAdapter(adapter);
		}

		lv_catlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View itemSelected, int index, long row) {
				if (index > -1) {
					SessionQACategory qacategory = ((SessionQACategory) lv_catlist.getAdapter().getItem(index));
					AskAQuestion_Fragment fgt = new AskAQuestion_Fragment();
					Bundle bundle = new Bundle();
					bundle.putString("SESSIONID", sessionID);
					bundle.putString("CATID", qacategory.Id);
					bundle.putString("CATNAME", qacategory.name);
					fgt.setArguments(bundle);

					if (qacategory != null) {
						// On a tablet the question screen is added beside the list; on a phone it
						// replaces this fragment.
						if (((MainHome_Activity) m_activity).util.isTablet) {
							((MainHome_Activity) m_activity).util.startTabletListFragmentAdd(
									((MainHome_Activity) m_activity), fgt, "mAskAQuestion_Fragment", false, null, null);
						} else {
							activity.util.startFragment(AskaQuestionCategoryFragment.this, fgt, "mAskAQuestion_Fragment");
						}
					}
				}
			}
		});

		mActivePosition = -1;
		// A single category opens its questions directly, once
		if (catlist != null && !catlist.isEmpty() && catlist.size() == 1 && !(isDetail)) {
			isDetail = true;
			mActivePosition = 0;
			if (mActivePosition != ListView.INVALID_POSITION) {
				// Posting the click defers it until the current work (such as onCreateView) has
				// finished and the list is in place; getView builds a throwaway row only to supply
				// a view for performItemClick.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						lv_catlist.performItemClick(
								lv_catlist.getAdapter().getView(0, null, null), 0, lv_catlist
										.getItemIdAtPosition(0));
					}
				});
			}
		}
	}

	/**
	 * Reset to -1 on each populateListView call and set to 0 only for the single-category case.
	 */
	int mActivePosition = -1;
	/**
	 * Stays true for the life of this fragment instance once the single category has been opened.
	 */
	boolean isDetail = false;

	/**
	 * A non-empty list shows the swipe container and list and hides the no-result panel; null or
	 * empty does the opposite.
	 */
	private void setVisibility() {
		if (catlist != null && catlist.size() > 0) {
			swipeLayout.setVisibility(View.VISIBLE);
			lv_catlist.setVisibility(View.VISIBLE);
			rl_no_result.setVisibility(View.GONE);
			if (swipeLayout.isRefreshing()) {
				swipeLayout.setRefreshing(false);
			}
		} else {
			swipeLayout.setVisibility(View.GONE);
			lv_catlist.setVisibility(View.GONE);
			rl_no_result.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The toggle button shows a cross on this screen and acts as back.
		case R.id.btn_home:
			m_activity.onBackPressed();
			break;
		case R.id.btn_right:
			refershData();
			break;
		default:
			break;
		}
	}

	/**
	 * Online, a RefreshTask runs and its completion reloads the list from the database; offline,
	 * only a toast is shown and nothing is reloaded.
	 */
	private void refershData() {
		if (UtilClass.isNetworkAvailable(m_activity)) {
			RefreshTask refreshTask = new RefreshTask(activity, new ProcessTask() {
				@Override
				public void completeTask() {
					// The task can finish after the fragment has left its activity, and initDB
					// touches its views, so the reload is skipped then.
					if (isAdded()) {
						initDB();
					}
				}
			}, true, "2");
			refreshTask.execute();
		} else {
			Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Unlike the header button, a swipe while offline still reloads from the local database so the
	 * spinner ends with current data.
	 */
	@Override
	public void onRefresh() {
		// Any exception here is logged and the spinner is stopped.
		try {
			if (UtilClass.isNetworkAvailable(m_activity)) {
				RefreshTask refreshTask = new RefreshTask(activity, new ProcessTask() {
					@Override
					public void completeTask() {
						if (isAdded()) {
							if (swipeLayout.isRefreshing()) {
								swipeLayout.setRefreshing(false);
							}
							initDB();
						}
					}

				}, false, "2");
				refreshTask.execute();
			} else {
				if (swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(false);
				}
				initDB();
			}

		} catch (Exception e) {
			Log.e("AskaQuestionCategory", "Category refresh failed", e);
			if (swipeLayout.isRefreshing()) {
				swipeLayout.setRefreshing(false);
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		((MainHome_Activity) m_activity).sm.setTouchModeAbove(2);
		((MainHome_Activity) m_activity).setNotificationLayout(0);
		((RelativeLayout) m_activity.findViewById(R.id.bell_rell)).setVisibility(View.GONE);
		// The banner and footer are hidden while this screen is shown; onPause brings the footer
		// back and the banner only if UtilClass.isShowBanner is set.
		include_banner.setVisibility(View.GONE);
		include_footer.setVisibility(View.GONE);
		iv_toggle.setImageResource(R.drawable.cross);
		iv_toggle.setContentDescription("Cancel");
		iv_done.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
		((MainHome_Activity) m_activity).sm.setTouchModeAbove(1);
		if (UtilClass.isShowBanner) {
			include_banner.setVisibility(View.VISIBLE);
		} else {
			include_banner.setVisibility(View.GONE);
		}
		include_footer.setVisibility(View.VISIBLE);
		iv_toggle.setImageResource(R.drawable.home);
		iv_toggle.setContentDescription("Menu");
		iv_done.setVisibility(View.GONE);
	}

	/**
	 * Reuses row views through a ViewHolder stored in the view's tag, and runs a database count
	 * for every row each time it is bound.
	 */
	class CategoryAdapter extends ArrayAdapter<SessionQACategory> {
		private ArrayList<SessionQACategory> objects;
		private Activity context;

		CategoryAdapter(Fragment fragment, int textViewResourceId, ArrayList<SessionQACategory> objects) {
			super(fragment.getActivity(), textViewResourceId, objects);
			this.objects = objects;
			this.context = fragment.getActivity();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.row_askaquestion_category, null);
				holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
				holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			SessionQACategory objects = this.objects.get(position);
			String category = objects.name;
			dbHandler.open();
			// The count is written to the fragment's questioncount field, which is only read
			// straight after in this method.
			questioncount = dbHandler.getAllSessionQuestionsCountByCategory(activity.util.currentevents.eventID,
					sessionID, this.objects.get(position).Id);
			dbHandler.close();
			holder.tv_category.setText(category);
			// 0 and 1 both take the singular, e.g. "1 Question", while 3 gives "3 Questions".
			if (questioncount == 0 || questioncount == 1) {
				holder.tv_count.setText(String.valueOf(questioncount) + " Question");
			} else {
				holder.tv_count.setText(String.valueOf(questioncount) + " Questions");
			}
			holder.tv_category.setTextColor(activity.util.currentevents.Branding.getFont());
			return convertView;
		}

		private class ViewHolder {
			TextView tv_category;
			TextView tv_count;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void updateData() {
		// The work is posted to the UI thread because it changes views; the spinner shown here is
		// stopped again by initDB through setVisibility and populateListView.
		m_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				swipeLayout.setRefreshing(true);
				initDB();
			}
		});
	}
}
