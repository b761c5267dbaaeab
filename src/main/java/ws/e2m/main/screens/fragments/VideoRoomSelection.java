/*
 * Shows the current event's round tables in a two-column grid, lets the user filter them by topic,
 * and lets them create a table when that feature is enabled. Data comes in through
 * getRoundTableData, which runs an EntityDataTask fetch and then calls setRoundTableData; that
 * method reads topics and tables for the event from the local database and rebuilds the adapter.
 * When offline, the code skips the fetch and reads the database directly. selectedTopicId is the
 * shared filter: it is set from the fragment arguments or the topic dialog, and reused on every
 * refresh and after a table is created. Tapping a table that has free seats, or that allows
 * spectators, opens VideoTableSelection.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.adapters.VideoChatTableAdapter;
import ws.e2m.main.asynctask.EntityDataTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.RoundTable;
import ws.e2m.main.models.RoundTableTopics;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.CleanableEditText;
import ws.e2m.main.uielements.HeaderDecoration;
import ws.e2m.main.util.UtilClass;

/**
 * Acts as its own OnClickListener for the header filter button and its own OnRefreshListener for
 * swipe-to-refresh, and implements ChangeBrand through branding().
 */
public class VideoRoomSelection extends Fragment implements ChangeBrand, View.OnClickListener, OnRefreshListener {
	RecyclerView rvTable;

	ArrayList<RoundTable> dataObj;

	private ImageView homebtn;
	/**
	 * Captured in onAttach and used before onCreateView runs; every use casts it to
	 * MainHome_Activity, so the fragment only works when hosted by that activity.
	 */
	Activity m_activity;
	RelativeLayout bell_rell;
	MainHome_Activity activity;
	TextView tv_header, tv_topic, tv_no_table_message;
	private ImageView btn_filter;
	private ImageView img_create_table;

	// Swipe to Refresh code
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Holds the topic filter dialog so that both a list pick and the cancel button can dismiss it.
	 */
	private AlertDialog dialog;
	VideoChatTableAdapter adapter;
	/**
	 * Reloaded from the database on every setRoundTableData call; the filter dialog, the
	 * create-table spinner and onClick all read this same list.
	 */
	ArrayList<RoundTableTopics> allroundtabletopics;
	private Dialog createroundtableDialog;
	/**
	 * The table tapped last in the grid; the join methods read its Id and name, so they must run
	 * only after a tap has set it.
	 */
	private RoundTable selectedRoundTable;
	private String selectedTopicCreateMode;

	/**
	 * Row to pre-check in the filter dialog; it is updated both by getSelectedRoundTableTopic and
	 * by a pick in the dialog.
	 */
	private int selectedTopicIndex = 0;
	/**
	 * Starts as "0" until the fragment arguments or the filter change it; picking the filter entry
	 * keyed "-1" turns it into "".
	 */
	private String selectedTopicId = "0";
	/**
	 * Topic key sent when a table is created; the spinner entry keyed "-1" is sent as "0".
	 */
	private String selectedTopicIdCreateMode = "0";
	private String selectedTableId = "";
	private boolean isJoining = false;
	/**
	 * isBroadCastMode decides, in onRequestPermissionsResult, whether joinasBroadcast or
	 * joinasSpectator runs.
	 */
	private boolean isSpectatorMode = false, isBroadCastMode = false;
	private boolean isNative = false;

	/**
	 * Parsed with Integer.parseInt, which throws NumberFormatException if the stored userID is not
	 * numeric.
	 */
	private int myUserId;

	/**
	 * Request codes that tell the three steps of the permission chain apart in
	 * onRequestPermissionsResult.
	 */
	final int Manifest_Permission_Record_Audio = 4001;
	final int Manifest_Permission_Camera = 4002;
	final int Manifest_Permission_Write_External_Storage = 4003;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_activity = activity;
	}

	public VideoRoomSelection() {
	}

	/**
	 * Sets up views in the host activity's shared header (home, title, filter, bell) as well as
	 * this fragment's own layout, then loads data.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		((MainHome_Activity)m_activity).adjustFontScale(m_activity.getResources().getConfiguration());
		View rootView = inflater.inflate(R.layout.video_room_selection, container, false);

		activity = (MainHome_Activity) m_activity;
		homebtn = (ImageView) activity.findViewById(R.id.btn_home);
		// The home button shows only when the sliding side menu is enabled; tapping it toggles the
		// activity's menu.
		if(UtilClass.isShowSlidingSideMenu)
			homebtn.setVisibility(View.VISIBLE);
		else
			homebtn.setVisibility(View.GONE);
		homebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.toggle();
			}
		});
		tv_header = (TextView) activity.findViewById(R.id.txt_topHeading);
		// The heading caption is looked up in the database by the current event id and the list
		// key 63.
		tv_header.setText(activity.databaseHandler.getHeaderCaptionforList(activity.util.currentevents.eventID, String.valueOf(63)));
		// btn_right2 lives in the activity header that other screens share, so onStop hides it
		// again and onResume shows it again.
		btn_filter = (ImageView) m_activity.findViewById(R.id.btn_right2);
		btn_filter.setContentDescription("Filter");
		btn_filter.setVisibility(View.VISIBLE);
		btn_filter.setImageResource(R.drawable.filter_photowall);
		btn_filter.setOnClickListener(this);

		bell_rell = (RelativeLayout) activity.findViewById(R.id.bell_rell);
		bell_rell.setVisibility(View.VISIBLE);

		activity.setNotificationLayout(28);
		activity.setNotificationStatus();

		img_create_table = (ImageView) rootView.findViewById(R.id.img_create_table);
		img_create_table.setImageResource(R.drawable.add);
		img_create_table.setContentDescription("Create Table");
		tv_topic = (TextView) rootView.findViewById(R.id.tv_topic);
		tv_topic.setBackgroundColor(activity.util.currentevents.Branding.getIconback());
		tv_topic.setVisibility(View.GONE);
		// Hidden first, then shown only when IsCreateTableEnabled equals "1" (ignoring case); any
		// other value, including empty, keeps it hidden.
		img_create_table.setVisibility(View.GONE);

		if (!UtilClass.IsCreateTableEnabled.equalsIgnoreCase("")) {
			if (UtilClass.IsCreateTableEnabled.equalsIgnoreCase("1")) {
				img_create_table.setVisibility(View.VISIBLE);
			}
		}

		tv_no_table_message = (TextView) rootView.findViewById(R.id.tv_no_table_message);
		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		GradientDrawable myGrad = new GradientDrawable();
		myGrad.setCornerRadius(270f);
		myGrad.setColor(activity.util.currentevents.Branding.getTopBar());

		Drawable myDrawable = null;
		Resources res = getResources();
		// If the shadow XML fails to load, myDrawable stays null and setBackground(null) clears
		// the background; the icon is still shown, tinted with the top bar colour.
		try {
			myDrawable = Drawable.createFromXml(res, res.getXml(R.drawable.shadow_round_btn));
		} catch (Exception e) {
			Log.e("Error","Exception loading drawable");
		}
		img_create_table.setBackground(myDrawable);
		img_create_table.setColorFilter(activity.util.currentevents.Branding.getTopBar());

		img_create_table.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddTableDialog();
			}
		});

		rvTable = (RecyclerView) rootView.findViewById(R.id.rvTable);
		rvTable.setLayoutManager(new GridLayoutManager(activity, 2));

		View view1 = inflater.inflate(R.layout.header_roundtable_list_layout, rvTable, false);
		view1.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());

		// The header row is drawn by an item decoration with a parallax factor of 0.2 and a 1dp
		// shadow, not added as an item in the adapter.
		rvTable.addItemDecoration(HeaderDecoration.with(rvTable).
				setView(view1).
				parallax(0.2f).
				dropShadowDp(1).
				build());

		// The TOPICID argument replaces the default only when it is non-null and non-empty;
		// otherwise "0" stays.
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("TOPICID")) {
			if(bundle.getString("TOPICID") != null && bundle.getString("TOPICID").length() > 0)
				selectedTopicId = bundle.getString("TOPICID");
		}

		// Online, the code fetches first and then renders with a progress indicator (show = true);
		// offline, it renders whatever the database already holds.
		if (UtilClass.isNetworkAvailable(activity) == true) {
			getRoundTableData(true);
		} else {
			setRoundTableData(selectedTopicId);
		}

		myUserId = Integer.parseInt(activity.util.user.userID);

		branding(rootView);
		return rootView;
	}

	/**
	 * The show flag goes to EntityDataTask: onCreateView passes true and onRefresh passes false.
	 * Either way, the grid is redrawn only in the completion callback.
	 */
	private void getRoundTableData(boolean show) {
		EntityDataTask entity = new EntityDataTask(activity, show, activity.databaseHandler, new ProcessTask() {
			@Override
			public void completeTask() {
				// The callback can arrive after the fragment has been detached; isAdded() skips
				// the redraw in that case.
				if (isAdded()) {
					// Clears the swipe indicator whether or not this load was started by a swipe.
					if (swipeLayout.isRefreshing()) {
						swipeLayout.setRefreshing(false);
					}

					setRoundTableData(selectedTopicId);
				}
			}
		});
		// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
		// behind them on the default serial executor.
		entity.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GET_ROUND_TABLE_BY_EVENT_ID");
	}

	/**
	 * Linear, case-insensitive search on key. A match also stores its position in
	 * selectedTopicIndex; for example, keys ["-1","5","9"] with key "9" set the index to 2. A null
	 * or empty list, or no match, returns null and leaves the index unchanged.
	 */
	private RoundTableTopics getSelectedRoundTableTopic(String key) {
		if (allroundtabletopics == null || allroundtabletopics.isEmpty()) {
			return null;
		}
		for (RoundTableTopics topic : allroundtabletopics) {
			if (topic.key.equalsIgnoreCase(key) == true) {
				selectedTopicIndex = allroundtabletopics.indexOf(topic);
				return topic;
			}
		}
		return null;
	}

	/**
	 * Rebuilds the whole screen state from the database on each call and replaces the adapter
	 * instead of updating the old one.
	 */
	private ArrayList<RoundTable> setRoundTableData(String topicId) {
		ArrayList<RoundTable> roundTableList = new ArrayList<>();

		allroundtabletopics = activity.databaseHandler.getAllRoundTableTopicsData(activity.util.currentevents.eventID);
		// The topic label is touched only for a non-blank id; after the "All" pick turns the id
		// into "", this block is skipped.
		if (UtilClass.isNullOrBlank(topicId) == false) {
			RoundTableTopics selectedTopic = getSelectedRoundTableTopic(topicId);
			if (selectedTopic != null) {
				tv_topic.setVisibility(View.VISIBLE);
				tv_topic.setText(selectedTopic.value);
			} else {
				tv_topic.setVisibility(View.GONE);
			}
		}
		// With zero topics or one topic, the filter button is hidden, because the dialog would
		// offer no real choice.
		if (allroundtabletopics == null || allroundtabletopics.isEmpty()) {
			tv_topic.setVisibility(View.GONE);
			btn_filter.setVisibility(View.GONE);
		} else if (allroundtabletopics.size() == 1) {
			tv_topic.setVisibility(View.GONE);
			btn_filter.setVisibility(View.GONE);
		}
		tv_topic.setVisibility(View.GONE);
		roundTableList = activity.databaseHandler.getAllRoundTableByEventId(activity.util.currentevents.eventID, topicId);
		// A null or empty result shows the "no table" message in place of the grid.
		if (roundTableList == null || roundTableList.isEmpty()) {
			tv_no_table_message.setVisibility(View.VISIBLE);
			rvTable.setVisibility(View.GONE);
		} else {
			tv_no_table_message.setVisibility(View.GONE);
			rvTable.setVisibility(View.VISIBLE);
		}

		if (!UtilClass.IsCreateTableEnabled.equalsIgnoreCase("")) {
			if (UtilClass.IsCreateTableEnabled.equalsIgnoreCase("1")) {
				img_create_table.setVisibility(View.VISIBLE);
			}
		}

		adapter = new VideoChatTableAdapter(activity, roundTableList, new RecycleViewAdapterItemClickListener() {

			@Override
			public void onItemClick(View v, int position, Object object) {
				if (object instanceof RoundTable) {
					selectedRoundTable = (RoundTable) object;
					// The join flags are reset on every tap, so a previous tap's mode never
					// carries over.
					isJoining = false;
					isSpectatorMode = false;
					isNative = false;
					// Opens only if a seat is free or spectators are allowed. For example,
					// occupied 6 and capacity 6 with isSpecatorMode "0" does nothing and shows no
					// message; the same table with "1" opens.
					if (selectedRoundTable.occupied < selectedRoundTable.capacity || selectedRoundTable.isSpecatorMode.equalsIgnoreCase("1")) {
						VideoTableSelection fragobject = new VideoTableSelection();
						selectedRoundTable = (RoundTable) object;
						Bundle bundle = new Bundle();
						bundle.putString("SELECTEDTABLEID", selectedRoundTable.Id);
						fragobject.setArguments(bundle);
						// Tablets open the table view through startTabletDetailsFragment; phones
						// go through startFragment, with this fragment as the origin and the same
						// bundle.
						if (activity.util.isTablet) {
							activity.util.startTabletDetailsFragment(activity, fragobject, "VideoTableSelection", true, true);
						} else {
							activity.util.startFragment(VideoRoomSelection.this, fragobject, "VideoTableSelection", bundle);
						}
					}
				}
			}
		});

		rvTable.setAdapter(adapter);

		return roundTableList;
	}

	/**
	 * Reads selectedRoundTable, so a grid tap must have set it first.
	 */
	private void joinasSpectator() {
		activity.joinAsAttendee(selectedRoundTable.Id, selectedRoundTable.name, "", "2");
	}

	/**
	 * Sends JOIN_OR_LEAVE_ROUNDTABLE_API with the table Id and "0", then hands over to
	 * util.joinAsBroadcast once the task completes. When offline, nothing happens and no message
	 * is shown.
	 */
	private void joinasBroadcast() {
		if (UtilClass.isNetworkAvailable(activity)) {
			EntityDataTask entity = new EntityDataTask(activity, true, activity.databaseHandler, new ProcessTask() {
				@Override
				public void completeTask() {
					if (isAdded()) {
						activity.util.joinAsBroadcast(VideoRoomSelection.this, selectedRoundTable.Id, selectedRoundTable.name, "2", null);
					}
				}
			});
			entity.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					"JOIN_OR_LEAVE_ROUNDTABLE_API",
					selectedRoundTable.Id, "0");
		}
	}


	/**
	 * Builds a new Dialog on each call and keeps it in a field so that setData's callback can
	 * dismiss it after the server replies.
	 */
	private void showAddTableDialog() {
		createroundtableDialog = new Dialog(activity);
		createroundtableDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		createroundtableDialog.setContentView(R.layout.create_table_dialog);
		createroundtableDialog.getWindow()
				.setBackgroundDrawableResource(R.color.black_trans);
		createroundtableDialog.show();

		final TextView tv_error = (TextView) createroundtableDialog.findViewById(R.id.tv_error);
		TextView tv_table_name_heading = (TextView) createroundtableDialog.findViewById(R.id.tv_table_name_heading);
		final CleanableEditText et_table_name = (CleanableEditText) createroundtableDialog.findViewById(R.id.et_table_name);
		final View vw_event_code_bottom = (View) createroundtableDialog.findViewById(R.id.vw_event_code_bottom);
		LinearLayout ll_include_footer = (LinearLayout) createroundtableDialog.findViewById(R.id.ll_include_footer);
		Button btn_proceed = (Button) createroundtableDialog.findViewById(R.id.btn_proceed);
		Button btn_ok = (Button) createroundtableDialog.findViewById(R.id.btn_ok);
		ImageView img_cross = (ImageView) createroundtableDialog.findViewById(R.id.img_cross);
		Button btn_cancel = (Button) createroundtableDialog.findViewById(R.id.btn_cancel);
		LinearLayout ll_error_body = (LinearLayout) createroundtableDialog.findViewById(R.id.ll_error_body);
		final CheckBox chk_spectator_type = (CheckBox) createroundtableDialog.findViewById(R.id.chk_spectator_type);
		TextView tv_capacity = (TextView) createroundtableDialog.findViewById(R.id.tv_table_capacity);
		final CleanableEditText et_capacity = (CleanableEditText) createroundtableDialog.findViewById(R.id.et_table_capacity);
		TextView tv_captopic = (TextView) createroundtableDialog.findViewById(R.id.tv_topic);
		TextView tv_heading = (TextView) createroundtableDialog.findViewById(R.id.tv_heading);
		RelativeLayout rl_heading = (RelativeLayout) createroundtableDialog.findViewById(R.id.rl_heading);
		rl_heading.setBackgroundColor(activity.util.currentevents.Branding.getIconback());

		Spinner spinner = (Spinner) createroundtableDialog.findViewById(R.id.spinner);
		CustomSpinnerAdapter filterAdapter = new CustomSpinnerAdapter(activity,
				android.R.layout.simple_spinner_dropdown_item, allroundtabletopics);
		spinner.setAdapter(filterAdapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Position i indexes allroundtabletopics directly, which lines up because the
				// spinner adapter is backed by that same list.
				RoundTableTopics table = allroundtabletopics.get(i);
				if (table != null) {
					if (table.key.equalsIgnoreCase("-1")) {
						selectedTopicIdCreateMode = "0";
					} else {
						selectedTopicIdCreateMode = table.key;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		// showSoftInput is posted so that it runs after the focus change has been processed;
		// hasFocus is not checked, so losing focus also posts the call.
		et_table_name.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				et_table_name.post(new Runnable() {
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(et_table_name, InputMethodManager.SHOW_IMPLICIT);
					}
				});
			}
		});

		et_table_name.requestFocus();
		// The capacity field stays hidden; every submit sends the fixed capacity "6" instead.
		et_capacity.setVisibility(View.GONE);
		et_capacity.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				et_capacity.post(new Runnable() {
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(et_capacity, InputMethodManager.SHOW_IMPLICIT);
					}
				});
			}
		});

		et_table_name.requestFocus();

		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setCornerRadius(getResources().getDimension(R.dimen.btn_corner));
		gradientDrawable.setColor(activity.util.currentevents.Branding.getIconback());


		// setBackground needs API 16; all three buttons share one GradientDrawable instance.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			btn_ok.setBackground(gradientDrawable);
			btn_proceed.setBackground(gradientDrawable);
			btn_cancel.setBackground(gradientDrawable);
		}


		// Only the proceed/cancel footer is visible in create mode; the OK button is hidden.
		vw_event_code_bottom.setVisibility(View.GONE);
		ll_include_footer.setVisibility(View.VISIBLE);
		btn_ok.setVisibility(View.GONE);

		btn_proceed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank name only shows a toast and leaves the dialog open; any other name is
				// submitted.
				if ((et_table_name.getText() != null) && (UtilClass.isNullOrBlank(et_table_name.getText().toString()))) {
					Toast.makeText(activity, "Table Name cannot be empty", Toast.LENGTH_LONG).show();
				} else {
					// The spectator checkbox becomes "1" or "0" inside setData.
					setData(et_table_name.getText().toString(), "6", chk_spectator_type.isChecked(), selectedTopicIdCreateMode);
				}
			}
		});

		// Enter or the IME Done action on the capacity field submits the same way as the proceed
		// button; returning false lets the default editor handling continue.
		et_capacity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					if ((et_table_name.getText() != null) && (UtilClass.isNullOrBlank(et_table_name.getText().toString()))) {
						Toast.makeText(activity, "Table Name cannot be empty", Toast.LENGTH_LONG).show();
					} else {
						setData(et_table_name.getText().toString(), "6", chk_spectator_type.isChecked(), selectedTopicIdCreateMode);
					}
				}
				return false;
			}
		});
		img_cross.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createroundtableDialog.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createroundtableDialog.dismiss();
			}
		});

		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createroundtableDialog.dismiss();
			}
		});
	}

	/**
	 * Sends ADD_EDIT_ROUNDTABLE_API with name, capacity, spectator mode and topic key, in that
	 * order. On completion it closes the dialog and redraws the grid with the current filter, not
	 * with the new table's topic. When offline, nothing is sent and the dialog stays open.
	 */
	private void setData(String name, String capacity, boolean isSpectator, String selectedTopicKey) {
		if (UtilClass.isNetworkAvailable(activity)) {
			String specMode = isSpectator ? "1" : "0";
			EntityDataTask entity = new EntityDataTask(activity, true, activity.databaseHandler, new ProcessTask() {
				@Override
				public void completeTask() {
					if (isAdded()) {
						if (createroundtableDialog != null && createroundtableDialog.isShowing()) {
							createroundtableDialog.dismiss();
						}
						setRoundTableData(selectedTopicId);
					}

				}
			});
			entity.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					"ADD_EDIT_ROUNDTABLE_API", name, capacity, specMode, selectedTopicKey);
		}
	}

	@Override
	public void branding(View v) {
		RelativeLayout include_header = (RelativeLayout) m_activity
				.findViewById(R.id.include_header);
		include_header.setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
	}

	/**
	 * Converts dp to pixels with the display density and truncates the result; for example, 10dp
	 * at density 2.0 gives 20px.
	 */
	private int convertDPtoPixel(int valueInDp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				valueInDp, getResources().getDisplayMetrics());
	}

	/**
	 * Builds the topic picker and keeps the AlertDialog in the dialog field, so that the item and
	 * cancel listeners, created before it exists, can dismiss it later.
	 */
	private void openRoundTableTopicDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
		View convertView = (View) m_activity.getLayoutInflater().inflate(R.layout.filter_dialog, null);
		builder.setView(convertView);

		final ListView lv = (ListView) convertView.findViewById(R.id.listView);
		Button btn_cancel = (Button) convertView.findViewById(R.id.btn_csdialog_cancel);
		// The cancel text, bottom line, title and separator all take the event's font colour.
		btn_cancel.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
		View bottomView = (View) convertView.findViewById(R.id.view_bottom);
		bottomView.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());

		((TextView) convertView.findViewById(R.id.tv_title)).setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
		convertView.findViewById(R.id.view_sep).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
		((TextView) convertView.findViewById(R.id.tv_title)).setText("Select Topic");

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				if (pos > -1) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

					// A pick stores its row as selectedTopicIndex and its key as the filter; the
					// "-1" key becomes "", so the grid is reloaded with a blank topic id.
					RoundTableTopics topic = (RoundTableTopics) lv.getAdapter().getItem(pos);
					if (topic != null) {
						selectedTopicIndex = pos;
						selectedTopicId = topic.key;
						if ("-1".equals(selectedTopicId)) {
							selectedTopicId = "";
						}
						setRoundTableData(selectedTopicId);
					}
				}
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		StringAdapter adapter = new StringAdapter(VideoRoomSelection.this, android.R.layout.simple_list_item_single_choice, allroundtabletopics);

		lv.setAdapter(adapter);

		// Pre-checks the current topic; the single-choice row layout draws it as a selected radio
		// button.
		if (selectedTopicIndex > -1) {
			lv.setItemChecked(selectedTopicIndex, true);
		}

		dialog = builder.create();
		// Shown only when the list has rows; the width is set after show() so that it applies to
		// the window show() creates.
		if (lv.getCount() >= 1) {
			dialog.show();
			dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}

	}

	/**
	 * Shows the shared filter button again after onStop hid it, and recomputes the create button
	 * using the same IsCreateTableEnabled rule as onCreateView.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((MainHome_Activity) m_activity).setNotificationStatus();
		((MainHome_Activity) m_activity).setNotificationLayout(28);
		btn_filter.setVisibility(View.VISIBLE);

		img_create_table.setVisibility(View.GONE);
		if (!UtilClass.IsCreateTableEnabled.equalsIgnoreCase("")) {
			if (UtilClass.IsCreateTableEnabled.equalsIgnoreCase("1")) {
				img_create_table.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		btn_filter.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		// When offline, the spinner is stopped at once and the grid is redrawn from the database.
		if (UtilClass.isNetworkAvailable(m_activity) == true) {
			getRoundTableData(false);
		} else {
			if (swipeLayout.isRefreshing()) {
				swipeLayout.setRefreshing(false);
			}
			setRoundTableData(selectedTopicId);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the header filter button is handled here; with no topics loaded, the code shows a
		// toast instead of the dialog.
		if (v.getId() == R.id.btn_right2) {
			if (allroundtabletopics != null && allroundtabletopics.isEmpty() == false) {
				openRoundTableTopicDialog();
			} else {
				Toast.makeText(activity, "No RoundTable Topics", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case Manifest_Permission_Record_Audio:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, "android.permission.CAMERA",
						Manifest_Permission_Camera, getString(R.string.permission_required), getString(R.string.permission_camera))
						&& UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, "android.permission.WRITE_EXTERNAL_STORAGE",
						Manifest_Permission_Write_External_Storage, getString(R.string.permission_required), getString(R.string.permission_storage_msg))) {
					// The break inside the if leaves the switch, so the spectator join does not
					// run as well.
					if (isBroadCastMode) {
						joinasBroadcast();
						break;
					}
					joinasSpectator();
				}
				break;
			case Manifest_Permission_Camera:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, "android.permission.WRITE_EXTERNAL_STORAGE",
						Manifest_Permission_Write_External_Storage, getString(R.string.permission_required), getString(R.string.permission_storage_msg))) {
					if (isBroadCastMode) {
						joinasBroadcast();
						break;
					}
					joinasSpectator();
				}
				break;
			case Manifest_Permission_Write_External_Storage:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (isBroadCastMode) {
						joinasBroadcast();
						break;
					}
					joinasSpectator();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Backs the filter dialog's list; rows use the platform single-choice layout with black text
	 * so that setItemChecked can mark the current topic.
	 */
	class StringAdapter extends ArrayAdapter<RoundTableTopics> {
		private Activity context;
		private ArrayList<RoundTableTopics> objects;

		StringAdapter(
				Fragment context, int textViewResourceId, ArrayList<RoundTableTopics> objects) {
			super(context.getActivity(), textViewResourceId, objects);
			this.objects = objects;
			this.context = context.getActivity();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder views;

			// Reuses convertView through the ViewHolder tag, so the inflate and findViewById calls
			// happen only for new rows.
			if (convertView == null) {
				views = new ViewHolder();
				convertView = inflater.inflate(
						android.R.layout.simple_list_item_single_choice, null);
				views.tv_text = (TextView) convertView
						.findViewById(android.R.id.text1);
				convertView.setTag(views);
			} else {
				views = (ViewHolder) convertView.getTag();
			}
			RoundTableTopics grpMember = objects.get(position);
			views.tv_text.setText(grpMember.value);
			views.tv_text.setTextColor(Color.BLACK);
			return convertView;
		}

		private class ViewHolder {
			TextView tv_text;
		}
	}

	/**
	 * Gives the closed spinner and its drop-down the same row layout, with text in the event's
	 * font colour.
	 */
	public class CustomSpinnerAdapter extends ArrayAdapter<RoundTableTopics> {
		LayoutInflater flater;

		public CustomSpinnerAdapter(Activity context, int resouceId, List<RoundTableTopics> objects) {
			super(context, resouceId, objects);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			return rowview(convertView, position);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {

			return rowview(convertView, position);
		}

		private View rowview(View convertView, int position) {
			RoundTableTopics rowItem = getItem(position);

			viewHolder holder;
			View rowview = convertView;
			if (rowview == null) {

				holder = new viewHolder();
				// Inflated with a null parent, so the layout params on the row's root are not
				// applied.
				flater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowview = flater.inflate(R.layout.spinner_adapter_layout, null, false);

				holder.txtTitle = (TextView) rowview.findViewById(R.id.title);

				rowview.setTag(holder);
			} else {
				holder = (viewHolder) rowview.getTag();
			}

			holder.txtTitle.setText(rowItem.value);
			// Reads the outer fragment's activity field, which works only because this is a
			// non-static inner class of a fragment that has been attached.
			holder.txtTitle.setTextColor(activity.util.currentevents.Branding.getFont());

			return rowview;
		}

		private class viewHolder {
			TextView txtTitle;

		}
	}
}
