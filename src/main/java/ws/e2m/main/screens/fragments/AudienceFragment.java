/*
 * Full-screen list of the attendees whose ids arrive in the "AttendeeIds" argument, read from the
 * database for the current event. The name display format setting is passed to the adapter, and
 * item taps do nothing. onResume hides the activity's header, footer and banner and sets full
 * screen, then changes the touch mode one second later. onPause restores the header and footer,
 * and the banner only if UtilClass.isShowBanner is set.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.AudienceRecyclerViewAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class AudienceFragment extends Fragment {

	private UtilClass util;
	private MainHome_Activity mainHome_activity;
	private Activity m_activity;
	private DataBaseHandler databaseHandler;
	private AudienceRecyclerViewAdapter adapter;
	private RecyclerView rv_audience;
	private RelativeLayout rl_audience_fragment;
	private RelativeLayout include_banner;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity)
			m_activity = (Activity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mainHome_activity = (MainHome_Activity) m_activity;
		databaseHandler = mainHome_activity.databaseHandler;
		util = mainHome_activity.util;
		View rootView = inflater.inflate(R.layout.layout_audience_fragment, container, false);
		getExtras();
		// attendeIds defaults to "", so without the argument attendees stays null.
		if (!UtilClass.isNullOrBlank(attendeIds)) {
			attendees = databaseHandler.getAllAttendee(util.currentevents.eventID, attendeIds);
		}

		displayFormat = databaseHandler.getSettingValuebyName(
				"Settings_SortingGrouping_Attendees_NameDisplayFormat", util.currentevents.eventID);

		rl_audience_fragment = (RelativeLayout) rootView.findViewById(R.id.rl_audience_fragment);
		rv_audience = (RecyclerView) rootView.findViewById(R.id.rv_audience);
		View tv_title = rootView.findViewById(R.id.tv_audience_title);
		tv_title.setBackgroundColor(util.currentevents.Branding.getHeaderBar());
		mainHome_activity.setBackground(rl_audience_fragment);
		include_banner=(RelativeLayout)(m_activity).findViewById(R.id.include_banner);
		mLayoutManager = new LinearLayoutManager(m_activity);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv_audience.setLayoutManager(mLayoutManager);
		rv_audience.setItemAnimator(new DefaultItemAnimator());
		if (attendees != null && !attendees.isEmpty()) {
			// The adapter is only created for a non-empty list; otherwise adapter stays null and
			// the RecyclerView is left with no adapter.
			adapter = new AudienceRecyclerViewAdapter(this, attendees, displayFormat,
					new RecycleViewAdapterItemClickListener() {

						@Override
						public void onItemClick(View view, int position, Object data) {

						}
					});
		}
		rv_audience.setAdapter(adapter);

		return rootView;

	}

	@Override
	public void onResume() {
		super.onResume();
		((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);
		((MainHome_Activity) m_activity).include_header.setVisibility(View.GONE);
		include_banner.setVisibility(View.GONE);
		m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The touch mode change runs one second later, and isAdded skips it if the fragment has
		// left its activity by then.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isAdded()) {
					(((MainHome_Activity) getActivity())).sm.setTouchModeAbove(2);
				}
			}
		}, 1000);
	}

	@Override
	public void onPause() {
		super.onPause();
		((MainHome_Activity) m_activity).include_footer.setVisibility(View.VISIBLE);
		((MainHome_Activity) m_activity).include_header.setVisibility(View.VISIBLE);
		if (UtilClass.isShowBanner) {
			include_banner.setVisibility(View.VISIBLE);
		} else {
			include_banner.setVisibility(View.GONE);
		}

		m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((MainHome_Activity) m_activity).sm.setTouchModeAbove(1);
	}

	/**
	 * Leaves attendeIds at "" when there are no arguments or the key is absent.
	 */
	private void getExtras() {
		if (getArguments() != null && getArguments().containsKey("AttendeeIds")) {
			attendeIds = getArguments().getString("AttendeeIds");
		}
	}

	private ArrayList<Attendee> attendees;
	private String displayFormat;
	private String attendeIds = "";

	LinearLayoutManager mLayoutManager = null;
}
