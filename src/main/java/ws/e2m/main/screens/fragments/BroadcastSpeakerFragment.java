/*
 * Takes the speaker list from the arguments and gives it, with the attendee name display format,
 * to BroadcastSpeakerRecyclerViewAdapter. Row taps do nothing. While the fragment is resumed, the
 * host's footer, header and banner are hidden. onPause shows the footer and header again, and the
 * banner only when UtilClass.isShowBanner is set.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.BroadcastSpeakerRecyclerViewAdapter;
import ws.e2m.main.models.BroadcastSpeaker;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The speakers of a live broadcast (the "Speakers" control of the broadcast screens): the
 * publishers of the channel handed over in the arguments ("Speakers"), each with their name,
 * title, company and whether their audio and video are muted.
 */
public class BroadcastSpeakerFragment extends Fragment {

	private Activity m_activity;
	/**
	 * Starts empty, so the list and the no-result text work when the argument is missing.
	 */
	private ArrayList<BroadcastSpeaker> speakers = new ArrayList<BroadcastSpeaker>();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			m_activity = (Activity) context;
		}
	}

	/**
	 * The cast checks only that the argument is an ArrayList; the element type is not checked.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MainHome_Activity activity = (MainHome_Activity) m_activity;
		View rootView = inflater.inflate(R.layout.layout_broadcast_speaker_fragment, container, false);
		if (getArguments() != null && getArguments().getSerializable("Speakers") != null) {
			speakers = (ArrayList<BroadcastSpeaker>) getArguments().getSerializable("Speakers");
		}
		String displayFormat = activity.databaseHandler.getSettingValuebyName(
				"Settings_SortingGrouping_Attendees_NameDisplayFormat", activity.util.currentevents.eventID);
		RelativeLayout rl_root = rootView.findViewById(R.id.rl_broadcast_speaker_fragment);
		activity.setBackground(rl_root);
		TextView tv_title = rootView.findViewById(R.id.tv_speaker_title);
		tv_title.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
		TextView tv_no_result = rootView.findViewById(R.id.tv_no_result);
		tv_no_result.setVisibility(speakers == null || speakers.isEmpty() ? View.VISIBLE : View.GONE);
		RecyclerView rv_speaker = rootView.findViewById(R.id.rv_speaker);
		rv_speaker.setLayoutManager(new LinearLayoutManager(m_activity));
		// The adapter receives the fragment itself and the display format used to build each
		// speaker's name.
		rv_speaker.setAdapter(new BroadcastSpeakerRecyclerViewAdapter(this, speakers, displayFormat,
				new RecycleViewAdapterItemClickListener() {
					@Override
					public void onItemClick(View v, int position, Object item) {
					}
				}));
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MainHome_Activity activity = (MainHome_Activity) m_activity;
		// Hides the host's bars so the speaker list has the whole screen while it is resumed.
		activity.include_footer.setVisibility(View.GONE);
		activity.include_header.setVisibility(View.GONE);
		activity.include_banner.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		MainHome_Activity activity = (MainHome_Activity) m_activity;
		activity.include_footer.setVisibility(View.VISIBLE);
		activity.include_header.setVisibility(View.VISIBLE);
		// Header and footer always come back, but the banner returns only when it is enabled.
		activity.include_banner.setVisibility(UtilClass.isShowBanner ? View.VISIBLE : View.GONE);
	}
}
