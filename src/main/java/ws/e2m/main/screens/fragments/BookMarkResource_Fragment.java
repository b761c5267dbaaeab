/*
 * Shows the current user's bookmarked resources for the current event in a pull-to-refresh list.
 * When the view is created, the list is filled from the local database, either straight away or
 * after a network bookmark fetch, depending on a global flag. Both the fetch and the swipe refresh
 * go through init(), whose completion callback stops the spinner and calls populateList() to
 * re-read the database. The code assumes the host is MainHome_Activity and reads the user, the
 * event and the database handler from it.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.BookMarkResourceListAdapter;
import ws.e2m.main.asynctask.GetBookmarkTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Resource;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class BookMarkResource_Fragment extends Fragment implements View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {

	Activity m_activity;
	String eventID = "", entityTypeID = "", resourceName = "", categoryName = "", instanceID = "";
	private ArrayList<Resource> resourceData;
	private ListView lv_resrc;
	private View v;
	public AppPreferences pref;

	private BookMarkResourceListAdapter rsAdapter;
	DataBaseHandler dbHandler;
	private TextView  txt_topHeading;
	private ImageView homebtn;
	
	private LayoutInflater li;
	private TextView tv_title;
	private TextView tv_nodata;
	private TextView tv_webview;
	private TextView tv_taplink;
	private SwipeRefreshLayout swipeLayout;
	public String instanceName ="";
	boolean isPresentation;

	/**
	 * Keeps the context only when it is an Activity; later casts of m_activity to
	 * MainHome_Activity depend on that host type.
	 */
	@Override
	public void onAttach(Context activity) {

		super.onAttach(activity);
		if (activity instanceof Activity) {
			m_activity = (Activity) activity;
		}

	}

	/**
	 * Builds the screen, sets the shared home button and top heading that live in the activity's
	 * layout, starts the data load and applies event branding.
	 */
	@Override
	public View onCreateView(LayoutInflater inflate, ViewGroup container,
							 Bundle savedInstanceState) {

		((MainHome_Activity) m_activity)
				.adjustFontScale(((MainHome_Activity) m_activity)
						.getResources().getConfiguration());
		View view = inflate.inflate(R.layout.etc_fragment, container, false);

		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, view);
		homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);

		// The activity's home button is reused, so its visibility and click target are reset each
		// time this view is built.
		if (UtilClass.isShowSlidingSideMenu) {

			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}

		homebtn.setOnClickListener(this);

		txt_topHeading = (TextView) getActivity().findViewById(
				R.id.txt_topHeading);

		RelativeLayout r1_etc = (RelativeLayout) view
				.findViewById(R.id.rl_main_etc);

		MainHome_Activity m_activity1 = (MainHome_Activity) getActivity();

		m_activity1.setBackground(r1_etc);

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);

		lv_resrc = (ListView) view.findViewById(R.id.lv_maps_list);

		li = LayoutInflater.from(getActivity());
		v = li.inflate(R.layout.footer, null);

		tv_taplink = (TextView) v.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) v.findViewById(R.id.tv_webview);

		eventID = ((MainHome_Activity) getActivity()).util.currentevents.eventID;

		dbHandler = DataBaseHandler.getInstance(getActivity());
		dbHandler.open();
		txt_topHeading.setText("Bookmarked Resources");
		dbHandler.close();

		// When the global background-service flag is set, the network fetch is skipped and only
		// locally stored bookmarks are shown.
		if (UtilClass.IS_SERVICE_BACKGROUND) {
			populateList();
		}else {
			init();
		}
		MyApplication.setScreenNameGa(((MainHome_Activity) getActivity()),"Bookmarked Resources");

		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);

		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		branding(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();



	}

	@Override
	public void onStop() {
		super.onStop();


	}

	/**
	 * With network, fetches bookmarks and repopulates when the fetch completes; offline, it falls
	 * back to the database contents.
	 */
	public void init() {
		if (UtilClass.isNetworkAvailable(getActivity())) {
			String accessToken=null;
			// The access token is loaded only for a logged-in user with a non-blank ID; otherwise
			// it stays null.
			if (((MainHome_Activity) getActivity()).util.user != null
					&& ((MainHome_Activity) getActivity()).util.user.userID
					.trim().length() > 0) {
				accessToken = ((MainHome_Activity) getActivity()).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
			}
			// The task gets the user ID, or "" with no user, then the event ID and "1"; the
			// callback does the UI work, so the spinner only stops there.
			new GetBookmarkTask(getActivity(), accessToken,
					((MainHome_Activity) getActivity()).databaseHandler,
					new ProcessTask() {

						@Override
						public void completeTask() {
							// The task can finish after the fragment is detached, so the UI is
							// touched only while it is still added.
							if (isAdded()) {
								if (swipeLayout.isRefreshing()) {
									swipeLayout.setRefreshing(false);
								}
								populateList();
							}

						}
					}).execute(((MainHome_Activity) getActivity()).util.user != null ? ((MainHome_Activity) getActivity()).util.user.userID : "", ((MainHome_Activity) getActivity()).util.currentevents.eventID, "1");
		}else{
			populateList();
		}
	}


	/**
	 * Reads bookmarks from the database and rebuilds the list adapter, showing the no-data label
	 * when the result is empty.
	 */
	private void populateList() {
		tv_nodata.setVisibility(View.GONE);
		// Everything after hiding the no-data label runs only for a logged-in user with a
		// non-blank ID.
		if (((MainHome_Activity) getActivity()).util.user != null
				&& ((MainHome_Activity) getActivity()).util.user.userID
						.trim().length() > 0) {
				
		ArrayList<Resource> bookmarkRes = null;

		((MainHome_Activity) getActivity()).databaseHandler
				.open();

		// Looks up the bookmarked entity IDs for this event, user and type "8"; the resource query
		// runs only if that string is non-blank.
		String entityType_ID = ((MainHome_Activity) getActivity()).databaseHandler
				.getBookmarkByEntityID( ((MainHome_Activity) getActivity()).util.currentevents.eventID,
						"8", ((MainHome_Activity) getActivity()).util.user.userID);

		if (entityType_ID != null
				&& entityType_ID.trim().length() > 0) {
			bookmarkRes = ((MainHome_Activity) getActivity()).databaseHandler
					.getBookmarkResource(
							((MainHome_Activity) getActivity()).util.currentevents.eventID,
							((MainHome_Activity) getActivity()).util.user.userID,
							entityType_ID, "8");
		}
		((MainHome_Activity) getActivity()).databaseHandler
				.close();
		// A missing result becomes an empty list, so the adapter is always set and an empty result
		// shows the no-data label.
		if (bookmarkRes == null) {
			bookmarkRes = new ArrayList<Resource>();
		}

		if (bookmarkRes.size() == 0) {
			tv_nodata.setVisibility(View.VISIBLE);
		}

		lv_resrc.setAdapter(new BookMarkResourceListAdapter(
					BookMarkResource_Fragment.this,
					R.layout.row_resource, bookmarkRes));
		
	}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_home:

			((MainHome_Activity) m_activity).toggle();

			break;
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	/**
	 * Colours the fragment header and the activity header with the event's top-bar colour, and the
	 * title background with its font colour.
	 */
	@Override
	public void branding(View v) {
		RelativeLayout rheader = (RelativeLayout) v.findViewById(R.id.include_header);
		rheader.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());

		RelativeLayout r1_header = (RelativeLayout) getActivity().findViewById(R.id.include_header);
		r1_header.setBackgroundColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getTopBar());

		tv_title.setBackgroundColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getFont());
	}

	/*
	 * Swipe down refresh
	 */

	@Override
	public void onRefresh() {

		// Offline, it shows a toast and stops the spinner at once; online, init() leaves the
		// spinner running until its task completes.
		if (UtilClass.isNetworkAvailable(getActivity())) {
			try
			{

			init();

			} catch (Exception e)
			{

				// If init() throws, no completion callback will come, so the spinner is stopped
				// here.
				if (swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(false);
				}
			}

		}else
		{

			Toast.makeText(getActivity(), (R.string.nonet), Toast.LENGTH_SHORT).show();
			if (swipeLayout.isRefreshing()) {
				swipeLayout.setRefreshing(false);
			}
		}

	}

}
