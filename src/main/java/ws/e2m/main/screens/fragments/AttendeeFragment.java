/*
 * Shows the current event's attendees in a tabbed list. The tab tags "35", "36" and "37" select a
 * flat attendee list, a group list or a match list, and the tabs themselves come from stored app
 * settings. onCreateView loads every list from the activity's local database and builds the tabs.
 * populateViewPerTab then either binds the stored rows through setTabData or, when isAttendeNewApi
 * is set, clears that tab's tables and downloads page one before binding. Scrolling appends later
 * pages through the shared offset and limit counters. Search, pull-to-refresh, bookmarking, a
 * letter-jump dialog, a CSV download and a Firestore online-status listener all act on the same
 * selectedTab, lists and adapters.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGImageView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.AttendeeGroupAdapter;
import ws.e2m.main.adapters.AttendeeGroupPaginationAdapter;
import ws.e2m.main.adapters.AttendeeMatchingPaginationAdapter;
import ws.e2m.main.adapters.AttendeePaginationAdapter;
import ws.e2m.main.adapters.AttendeesMatchingAdapter;
import ws.e2m.main.adapters.DataAttende;
import ws.e2m.main.asynctask.AttendeeDataByEventIDTask;
import ws.e2m.main.asynctask.AttendeeDataByMatchingTask;
import ws.e2m.main.asynctask.AttendeeDataSearchTask;
import ws.e2m.main.asynctask.AttendeeGroupsByEventIDTask;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.DownloadCVSFileFromURL;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.GroupAttendee;
import ws.e2m.main.models.MatchingAttendees;
import ws.e2m.main.models.MatchingAttendeesNew;
import ws.e2m.main.models.RowLayoutFilter;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.DividerItemDecoration;
import ws.e2m.main.util.UtilClass;

public class AttendeeFragment extends Fragment implements View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Handle of the Firestore snapshot listener. Null means no listener is attached.
     * listenFireStoreData therefore attaches only once, and closeFireStoreListener nulls it again
     * so a later call can re-attach.
     */
    ListenerRegistration fireStoreDataListener;
    /**
     * User ID string mapped to the integer status read from the status documents. Each snapshot
     * updates it in place, and the whole map is handed to the attendee or matching adapter, which
     * shows the status per row.
     */
    Map<String, Integer> userOnlineStatus = new HashMap();

    private String mHeader_text;
    private ArrayList<Attendee> mAttendees;
    private ArrayList<GroupAttendee> mAttendeeGroups;
    private ArrayList<MatchingAttendees> mMatchingAttendees;
    private ArrayList<MatchingAttendeesNew> mMatchingAttendeesNew;
    private AttendeesMatchingAdapter mAttendeesMatchingAdapter;
    private AttendeeMatchingPaginationAdapter mAttendeeMatchingPaginationAdapter;
    private AttendeeGroupAdapter mAttendeeGroupAdapter;
    private AttendeeGroupPaginationAdapter mAttendeeGroupPaginationAdapter;
    private String mDisplayFormat;
    private String mSortBy;
    AppSettings mBookmarkAppSettings;

    private TabLayout tab_layout;
    private SearchView vw_search;

    private View vw_root;
    private RecyclerView recycler_view;
    private TextView tv_header, tv_abc;
    private ImageView iv_toggle, cvs_btn;
    private RelativeLayout rl_no_record, rl_progressBar;
    private GeneralSwipeRefreshLayout swipe_refresh;
    private LinearLayout ll_main;
    LinearLayoutManager layoutManager;
    /**
     * Attendee ID mapped to its match percentage string. initData rebuilds it from
     * mMatchingAttendees, and createMatchAttendees and the non-paging matching adapter read it.
     */
    private HashMap<String, String> matchID = new HashMap();
    /**
     * Tab definitions read by initDataBase; populateTabs adds one tab per non-null entry, using
     * optionCode as the tag and name as the label.
     */
    private ArrayList<AppSettings> alltabSettings;
    /**
     * Tag of the active tab. It stays empty until populateTabs copies the first tab's tag into it.
     * Every branch in this class is keyed on "35", "36" or "37", so a tab with any other tag binds
     * no list.
     */
    private String selectedTab = "";
    /**
     * Set when a row opens a detail view. While it is true, initDataBase reloads the window
     * already paged in (rows 0 to offset + limit) instead of the first page, and
     * populateViewPerTab skips the fresh download. setTabData, visibilityPerTab and resetData
     * clear it again.
     */
    boolean isDetailClick = false;
    /**
     * Guards the automatic opening of a tab that holds exactly one row, so the row is clicked once
     * per fragment instance and not again each time the list is rebound.
     */
    boolean isSingleItemDetailsView = false;
    private Dialog mFilterDialog;
    /**
     * Reused by both detail-navigation methods, each of which replaces it with a new Bundle before
     * filling it.
     */
    private Bundle bundle;
    /**
     * First visible adapter position and its pixel offset. onPause and tablet row clicks save
     * them, and onResume and doUpdateBookmarkList pass them to scrollToPositionWithOffset.
     */
    int scrollindex = 0;
    int top = 0;
    /**
     * Database row index where the next appended page starts. Each load-more adds limit to it, and
     * resetData, onRefresh and onpageRefresh put it back to 0.
     */
    int offset = 0;
    /**
     * Page size, 100 by default. The pagination row's PageLength overwrites it before a network
     * page request, and onRefreshService sets it to RecordCount, so later offset steps use
     * whichever value was written last.
     */
    int limit = 100;
    AttendeePaginationAdapter mAttendeesAdapter;
    boolean isSearchClick = false;
    AttendeeGroupsByEventIDTask attendeeGroupsByEventIDTask;
    AttendeeDataByEventIDTask attendeeDataByEventIDTask;
    AttendeeDataByMatchingTask attendeeDataByMatchingTask;
    MainHome_Activity mActivity;
    Activity m_activity;
    /**
     * Adapter position of the null placeholder row that a network load-more inserts. The task
     * callback removes the row at this index before appending the new rows.
     */
    int itemcount = 0;
    HashMap<String, Object> map = null;

    @Override
    public void onAttach(Context context) {
        // Keeps the host as an Activity. onCreateView and most other methods cast it to
        // MainHome_Activity, so this fragment can only run inside that activity.
        super.onAttach(context);
        if (context instanceof Activity) {
            m_activity = ((Activity) context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());
        vw_root = inflater.inflate(R.layout.fragment_list, container, false);
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(
                m_activity, vw_root);
        initUiElements();
        initData();
        initValueOfUiElements();
        setClickListner();
        refreshingData();
        populateTabs();
        branding(vw_root);
        // On tablets the activity is asked to show its list pane next to the detail pane.
        if (mActivity.util.isTablet) {
            ((MainHome_Activity) m_activity).setListVisibility(true);
        }
        return vw_root;
    }

    /**
     * Attaches one snapshot listener to the app-user-status collection for the current event. The
     * event ID is parsed as an int, so a non-numeric ID throws here. Each snapshot applies its
     * document changes to userOnlineStatus and then pushes the whole map to the adapter of the
     * active tab.
     */
    void listenFireStoreData() {
        if (fireStoreDataListener == null) {
            fireStoreDataListener = mActivity.dbFireStore
                    .collection("app-user-status")
                    .whereEqualTo("event_id", Integer.parseInt(mActivity.util.currentevents.eventID))
                    .addSnapshotListener((snapshots, e) -> {
                        // A listener error ends this callback and leaves the map and the adapters
                        // unchanged.
                        if (e != null) {
                            return;
                        }

                        // ADDED and MODIFIED store the document's status, which defaults to 0 when
                        // the field is missing. For example, a document with user_id 42 and no
                        // status stores 42 → 0. REMOVED drops the key. A document without user_id
                        // is skipped.
                        for (DocumentChange dc : snapshots.getDocumentChanges()) {
                            QueryDocumentSnapshot doc = dc.getDocument();
                            String userId = null;
                            int status = 0;
                            switch (dc.getType()) {
                                case ADDED:
                                    if (doc.get("user_id") != null)
                                        userId = doc.get("user_id").toString();
                                    if (doc.get("status") != null)
                                        status = Integer.parseInt(doc.get("status").toString());
                                    if (userId != null)
                                        userOnlineStatus.put(userId, status);
                                    break;
                                case MODIFIED:
                                    if (doc.get("user_id") != null)
                                        userId = doc.get("user_id").toString();
                                    if (doc.get("status") != null)
                                        status = Integer.parseInt(doc.get("status").toString());
                                    if (userId != null)
                                        userOnlineStatus.put(userId, status);
                                    break;
                                case REMOVED:
                                    if (doc.get("user_id") != null)
                                        userId = doc.get("user_id").toString();
                                    if (userId != null)
                                        userOnlineStatus.remove(userId);
                                    break;
                            }
                        }

                        // Only the flat attendee tab and the matching tab receive the map. The
                        // group tab shows no online status, and a null adapter is skipped until
                        // setTabData creates one.
                        if (selectedTab.equalsIgnoreCase("35")) {
                            if (mAttendeesAdapter != null)
                                mAttendeesAdapter.updateOnlineStatus(userOnlineStatus);
                        } else if (selectedTab.equalsIgnoreCase("37")) {
                            if (mAttendeesMatchingAdapter != null) mAttendeesMatchingAdapter.updateOnlineStatus(userOnlineStatus);
                        }
                    });
        }
    }

    void closeFireStoreListener() {
        if (fireStoreDataListener != null)
            fireStoreDataListener.remove();
        // Nulled even when nothing was registered, so listenFireStoreData can always attach afresh
        // afterwards.
        fireStoreDataListener = null;
    }

    /**
     * Refreshes the list after a bookmark change and restores the scroll position.
     */

    public void doUpdateBookmarkList() {
        // initValueOfUiElements installs a new layoutManager with no scroll state. The saved
        // position is therefore restored only after that call, from the values stored by onPause
        // or by a tablet row click.
        initValueOfUiElements();
        layoutManager.scrollToPositionWithOffset(scrollindex, top);
    }

    /**
     * Initialize ui elements from your fragment layout
     */

    private void initUiElements() {
        // The list views come from this fragment's layout. The header, toggle and right-hand
        // button come from the activity's layout and are shared with the other screens that the
        // activity hosts.
        tab_layout = (TabLayout) vw_root.findViewById(R.id.tab_layout);
        vw_search = (SearchView) vw_root.findViewById(R.id.vw_search);
        // Looks up the platform SearchView close button by its framework id name. If the lookup
        // finds no view, the button simply gets no content description.
        int searchCloseButtonId = getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeButton = (ImageView) vw_search.findViewById(searchCloseButtonId);
        if (closeButton != null) {
            closeButton.setContentDescription("Cancel");
        }

        recycler_view = (RecyclerView) vw_root.findViewById(R.id.recycler_view);
        tv_header = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        tv_abc = (TextView) vw_root.findViewById(R.id.tv_abc);
        tv_abc.setVisibility(View.GONE);
        iv_toggle = (ImageView) m_activity.findViewById(R.id.btn_home);
        rl_no_record = (RelativeLayout) vw_root.findViewById(R.id.rl_no_record);
        rl_progressBar = (RelativeLayout) vw_root.findViewById(R.id.rl_progressBar);
        swipe_refresh = (GeneralSwipeRefreshLayout) vw_root.findViewById(R.id.swipe_refresh);
        ll_main = (LinearLayout) vw_root.findViewById(R.id.ll_main);

        // The activity's right-hand button becomes the CSV download button. It is visible only
        // when UtilClass.IS_NIC is set. onClick recognises it by R.id.btn_right, and onPause and
        // onResume hide and show it again.
        cvs_btn = m_activity.findViewById(R.id.btn_right);
        cvs_btn.setVisibility(View.GONE);
        if (UtilClass.IS_NIC) {
            cvs_btn.setVisibility(View.VISIBLE);
        } else {
            cvs_btn.setVisibility(View.GONE);
        }
        cvs_btn.setImageResource(R.drawable.new_post);
        cvs_btn.setOnClickListener(this);
        cvs_btn.setContentDescription("Download CSV file");
    }

    /*
     *   <p>
     *   initialize ui elements value
     *   </p>
     */

    private void initValueOfUiElements() {

        // The stored header caption replaces the activity heading only when it is not blank;
        // otherwise the previous heading stays.
        if (!UtilClass.isNullOrBlank(mHeader_text))
            tv_header.setText(mHeader_text);

        initSearchView();
        initRecyclerView(recycler_view);
    }

    private void initSearchView() {
        // Finds the SearchView's inner text field by its framework id name and sets its text size
        // in pixels from the text_12 dimension.
        AutoCompleteTextView searchTextView = vw_search.findViewById(vw_search.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        float textSize = getResources().getDimensionPixelSize(R.dimen.text_12);
        searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        try {
            // Uses reflection to set TextView's private mCursorDrawableRes to 0. Any exception,
            // for example when the field is missing on a platform version, is caught and printed,
            // so the search field still works with its default cursor.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRecyclerView(RecyclerView recyclerView) {
        // Runs on every initValueOfUiElements call. The layout manager set first is replaced a few
        // lines below by the layoutManager field, which the scroll listener, onPause, onResume and
        // the letter filter all read.
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // The divider count tells whether this is the first call. The divider and the scroll
        // listener are added only then, so repeated rebinds do not stack dividers or start several
        // loads per scroll.
        boolean isFirstInit = recycler_view.getItemDecorationCount() == 0;
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getResources()
                .getDrawable(R.drawable.myagendadivider));
        if (isFirstInit)
            recycler_view.addItemDecoration(itemDecoration);

        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);

        if (isFirstInit)
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The end of the list is reached when the last fully visible position is the final
                // item. For example, with 100 items and position 99 fully visible, 99 + 1 == 100.
                // Loading also needs an empty search query and isLoadMore still set.
                int lastCompletetlyPos = layoutManager.findLastCompletelyVisibleItemPosition();
                int lastPos = layoutManager.getItemCount();
                if (selectedTab.equalsIgnoreCase("35") && vw_search.getQuery().length() == 0) {
                    if (lastCompletetlyPos > -1 && lastPos == (lastCompletetlyPos + 1) && isLoadMore) {
                        // isLoadMore is cleared before the load starts, so further scroll events
                        // during the load start nothing. The paths that finish loading set it back
                        // to true.
                        isLoadMore = false;
                        doLoadMore();
                    }
                }

                // In paging mode the group and matching tabs page on scroll in the same way.
                // Outside paging mode only the flat attendee tab pages.
                if (isAttendeNewApi) {
                    if (selectedTab.equalsIgnoreCase("36") && vw_search.getQuery().length() == 0) {
                        if (lastCompletetlyPos > -1 && lastPos == (lastCompletetlyPos + 1) && isLoadMore) {
                            isLoadMore = false;
                            doLoadMore();
                        }
                    }

                    if (selectedTab.equalsIgnoreCase("37") && vw_search.getQuery().length() == 0) {
                        if (lastCompletetlyPos > -1 && lastPos == (lastCompletetlyPos + 1) && isLoadMore) {
                            isLoadMore = false;
                            doLoadMore();
                        }
                    }
                }
            }
        });

    }

    /**
     * Gate for starting the next page; true means a new page may be requested. resetData,
     * onRefresh and every completed load set it back to true.
     */
    boolean isLoadMore = true;

    /**
     * Each branch posts its work to a Handler on the calling thread's Looper, so the page check
     * runs after the current scroll callback has returned. Each branch compares the total record
     * count with the rows already loaded and fetches more only while the total is larger.
     */
    void doLoadMore() {
        if (selectedTab.equalsIgnoreCase("35")) {
            new Handler().post(() -> {
                long totalRecords = 0;
                int fetchCount = 0;

                if (isAttendeNewApi) {

                    HashMap<String, Object> derequestHash = mActivity.databaseHandler.getAttendeePagination(mActivity.util.currentevents.eventID, mActivity.util.user.userID);

                    // In paging mode the total is the RecordCount of the stored pagination row, or
                    // 0 when there is none, and the loaded count is the number of attendee rows
                    // stored locally. A larger total requests the next server page through
                    // getAttendeeApi(true).
                    totalRecords = derequestHash != null ? (int) derequestHash.get("RecordCount") : 0;
                    long count = mActivity.databaseHandler.fetchAttendeesCount(mActivity.util.currentevents.eventID, null);
                    fetchCount = new Long(count).intValue();

                } else {
                    // Outside paging mode the total is the local attendee row count and the loaded
                    // count is the adapter's item count, so the next slice comes straight from the
                    // database.
                    totalRecords = mActivity.databaseHandler.fetchAttendeesCount(mActivity.util.currentevents.eventID, null);
                    fetchCount = mAttendeesAdapter.getItemCount();
                }

                if (totalRecords > (long) fetchCount) {
                    if (isAttendeNewApi) {
                        getAttendeeApi(true);
                    } else {
                        // Example: with 100 rows shown, a null placeholder goes in at position
                        // 100, offset moves from 0 to 100, and rows 100 to 199 are read. The
                        // placeholder is removed at 100 before they are appended, so positions
                        // stay aligned. isLoadMore is then re-enabled.
                        mAttendees.add(fetchCount, null);
                        mAttendeesAdapter.notifyItemInserted(fetchCount);
                        recycler_view.smoothScrollToPosition(fetchCount + 1);

                        System.out.println("-------------MORE-----------------");

                        offset += limit;

                        ArrayList<Attendee> getbyExtraData = mActivity.databaseHandler.getAllOffline50Attendee(mActivity.util.currentevents.eventID, offset, limit, mSortBy, null);
                        mAttendees.remove(fetchCount);
                        if (getbyExtraData != null) {
                            mAttendees.addAll(getbyExtraData);
                        }
                        mAttendeesAdapter.refreshData(mAttendees);

                        isLoadMore = true;

                    }
                }


            });


        } else if (selectedTab.equalsIgnoreCase("36")) {
            new Handler().post(() -> {
                // The group and match branches act only in paging mode. They compare the
                // RecordCount of the entity pagination row (type "1" for groups, "3" for matches)
                // with the local row count and fetch the next server page when more exist.
                HashMap<String, Object> derequestHash = mActivity.databaseHandler.getEntityPagination("1", mActivity.util.currentevents.eventID, mActivity.util.user.userID);
                long totalinnerPageRecord = (int) derequestHash.get("RecordCount");
                long count = mActivity.databaseHandler.fetchAttendeGroupsCount(mActivity.util.currentevents.eventID, null);
                int fetchCount = new Long(count).intValue();
                if (totalinnerPageRecord > fetchCount) {
                    if (isAttendeNewApi) {
                        getAttendeGroupsApi(true);
                    }
                }
            });


        } else if (selectedTab.equalsIgnoreCase("37")) {
            new Handler().post(() -> {
                HashMap<String, Object> derequestHash1 = mActivity.databaseHandler.getEntityPagination("3", mActivity.util.currentevents.eventID, mActivity.util.user.userID);
                long totalinnerPageRecord = (int) derequestHash1.get("RecordCount");
                long count = mActivity.databaseHandler.fetchAttendeMatchCount(mActivity.util.currentevents.eventID, null);
                int fetchCount = new Long(count).intValue();

                if (totalinnerPageRecord > fetchCount) {
                    if (isAttendeNewApi) {
                        getAttendeMatchingApi(true);
                    }
                }
            });

        }
    }

    /*
     *  initialize data from database
     */
    private void initData() {
        // mActivity must be set before anything else, because initDataBase and every later step
        // read the activity through this field.
        mActivity = (MainHome_Activity) m_activity;
        initDataBase();
        // matchID is cleared first, so a refresh does not keep percentages of attendees that are
        // no longer in the match list.
        matchID.clear();
        for (int i = 0; i < mMatchingAttendees.size(); i++) {
            matchID.put(mMatchingAttendees.get(i).attendeeID, mMatchingAttendees.get(i).percentage);
        }
    }

    private void initDataBase() {
        // The database is opened for the reads below and closed at the end, so all settings and
        // lists come from one open/close cycle.
        mActivity.databaseHandler.open();

        mHeader_text = mActivity.databaseHandler.getHeaderCaptionforList(mActivity.util.currentevents.eventID, String.valueOf(12));
        alltabSettings = mActivity.databaseHandler.getAllSettingsByType(mActivity.util.currentevents.eventID, "5", "1",
                "1");
        mBookmarkAppSettings = mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents.eventID, "5", "2",
                "42", "1");
        mSortBy = mActivity.databaseHandler.getSettingValuebyName("settings_sortinggrouping_attendees_sortby",
                mActivity.util.currentevents.eventID);

        // After a detail click, rows 0 to offset + limit are reloaded, so the list keeps its paged
        // length. For example, offset 200 and limit 100 reload 300 rows.
        if (isDetailClick) {
            mAttendees = mActivity.databaseHandler.getAllOffline50Attendee(mActivity.util.currentevents.eventID, 0, offset + limit, mSortBy, null);
        } else {
            if (isAttendeNewApi) {
                // In paging mode, count + 1 rows from the start are read, which covers every
                // locally stored attendee. When the count is 0, mAttendees keeps its previous
                // value, which is null on first creation.
                long count = mActivity.databaseHandler.fetchAttendeesCount(mActivity.util.currentevents.eventID, mActivity.util.user.userID);
                if (count > 0) {
                    mAttendees = mActivity.databaseHandler.getAllOffline50Attendee(mActivity.util.currentevents.eventID, 0, new Long(count).intValue() + 1, mSortBy, null);
                }
            } else {
                mAttendees = mActivity.databaseHandler.getAllOffline50Attendee(mActivity.util.currentevents.eventID, 0, limit, mSortBy, null);
            }

        }
        // Outside paging mode the full group list and the full match list are read. In paging mode
        // the page tables are read, using the same detail-click window or the stored count + 1 as
        // for attendees.
        if (!isAttendeNewApi) {
            mAttendeeGroups = mActivity.databaseHandler.getAllGroupAttendeData(mActivity.util.currentevents.eventID);
            mMatchingAttendees = mActivity.databaseHandler.getAllMatchingAttendee(mActivity.util.currentevents.eventID, mActivity.util.user.userID);
        } else {
            if (isDetailClick) {
                mAttendeeGroups = mActivity.databaseHandler.getAllAttendedGroupsPageData(mActivity.util.currentevents.eventID, 0, limit + offset, null);
                mMatchingAttendeesNew = mActivity.databaseHandler.getAllMatchingAttendeePageData(mActivity.util.currentevents.eventID, mActivity.util.user.userID, mSortBy, 0, limit + offset);
            } else {
                long count = mActivity.databaseHandler.fetchAttendeGroupsCount(mActivity.util.currentevents.eventID, mActivity.util.user.userID);
                if (count > 0) {
                    mAttendeeGroups = mActivity.databaseHandler.getAllAttendedGroupsPageData(mActivity.util.currentevents.eventID, 0, new Long(count).intValue() + 1, null);

                }

                long countmatchin = mActivity.databaseHandler.fetchAttendeMatchCount(mActivity.util.currentevents.eventID, mActivity.util.user.userID);
                if (countmatchin > 0) {
                    mMatchingAttendeesNew = mActivity.databaseHandler.getAllMatchingAttendeePageData(mActivity.util.currentevents.eventID, mActivity.util.user.userID, mSortBy, 0, new Long(countmatchin).intValue() + 1);

                }
            }
        }
        // Name display format setting, passed to every attendee and matching adapter this fragment
        // builds.
        mDisplayFormat = mActivity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", mActivity.util.currentevents.eventID);
        mActivity.databaseHandler.close();
    }

    private void getAttendeeApi(boolean isLoadMore) {

        if (UtilClass.isNetworkAvailable(m_activity) && !MainHome_Activity.isApplicationSentToBackground(m_activity)) {


            if (!isRunningAttendeeDownloadUpdate) {

                HashMap<String, Object> derequestHash = null;
                if (mActivity.util.currentevents != null && mActivity.util.user != null) {
                    mActivity.databaseHandler.open();
                    derequestHash = mActivity.databaseHandler.getAttendeePagination(mActivity.util.currentevents.eventID, mActivity.util.user.userID);
                    mActivity.databaseHandler.close();
                }

                int currentPage = 1, nextPage = 1;
                int totalinnerPageNo = 0;
                String revisionNo = "0";
                String sortBy = "0";
                int totalinnerPageRecord = 0;

                // Without a pagination row nothing has been downloaded yet. A full-screen progress
                // bar replaces the list, and page 1 is requested with revision "0" and sort type
                // "0".
                if (derequestHash == null) {
                    rl_progressBar.setVisibility(View.VISIBLE);
                    rl_no_record.setVisibility(View.GONE);
                    swipe_refresh.setVisibility(View.GONE);
                } else {
                    totalinnerPageNo = (int) derequestHash.get("TotalPage");
                    currentPage = (int) derequestHash.get("CurrentPage");

                    nextPage = (int) derequestHash.get("NextPage");
                    revisionNo = (String) derequestHash.get("RevisionNo");
                    sortBy = (String) derequestHash.get("SortType");
                    totalinnerPageRecord = (int) derequestHash.get("RecordCount");
                    // PageLength from the server overwrites the shared limit, so the offset step
                    // in the callback below matches the server's page size. A missing PageLength
                    // falls back to 100.
                    if (derequestHash.get("PageLength") != null)
                        limit = (int) derequestHash.get("PageLength");
                    else
                        limit = 100;
                }

                // Stops once the current page equals the total page count. For example,
                // CurrentPage 2, TotalPage 5 and NextPage 3 request page "3". With no row,
                // CurrentPage 1 differs from TotalPage 0, so page 1 is requested.
                if (currentPage != totalinnerPageNo && mActivity.util.currentevents != null && mActivity.util.user != null) {

                    isRunningAttendeeDownloadUpdate = true;

                    System.out.print("+++++++++++++++++++++PAGE " + nextPage + "-----------------------");


                    // During a load-more, a null placeholder row is appended at the adapter's
                    // current count and scrolled into view. itemcount records its position for the
                    // callback.
                    if (isLoadMore) {
                        long count = mActivity.databaseHandler.fetchAttendeesCount(mActivity.util.currentevents.eventID, null);
                        itemcount = mAttendeesAdapter.getItemCount();
                        mAttendees.add(itemcount, null);
                        mAttendeesAdapter.notifyItemInserted(itemcount);
                        recycler_view.smoothScrollToPosition(itemcount + 1);
                    }
                    System.out.println("-------------MORE-----------------");
                    attendeeDataByEventIDTask = new AttendeeDataByEventIDTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
                        @Override
                        public void completeTask(Object result) {
                            // The method parameter isLoadMore hides the field of the same name.
                            // Inside this callback the parameter picks the branch, and
                            // AttendeeFragment.this.isLoadMore re-opens the scroll gate.
                            isRunningAttendeeDownloadUpdate = false;
                            System.out.println("-------------MORE-----------------");

                            rl_progressBar.setVisibility(View.GONE);
                            if (!mAttendees.isEmpty()) {
                                rl_no_record.setVisibility(View.GONE);
                                swipe_refresh.setVisibility(View.VISIBLE);
                            }

                            // A first-page load rebuilds the tabs and their binding through
                            // populateTabs. A load-more advances offset by limit, swaps the
                            // placeholder for the next database slice and refreshes the adapter.
                            if (!isLoadMore) {
                                populateTabs();
                            } else {
                                offset += limit;
                                ArrayList<Attendee> getbyExtraData = mActivity.databaseHandler.getAllOffline50Attendee(mActivity.util.currentevents.eventID, offset, limit, mSortBy, null);
                                mAttendees.remove(itemcount);
                                if (getbyExtraData != null) {
                                    mAttendees.addAll(getbyExtraData);
                                }
                                mAttendeesAdapter.refreshData(mAttendees);
                                AttendeeFragment.this.isLoadMore = true;
                            }
                        }
                    });
                    // Arguments are event ID, page number, revision, sort type and user ID. The
                    // thread-pool executor lets this task run alongside the other AsyncTasks this
                    // screen starts.
                    attendeeDataByEventIDTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mActivity.util.currentevents.eventID, String.valueOf(nextPage), revisionNo, sortBy, mActivity.util.user.userID);
                }
            }
        }

    }

    private void getAttendeGroupsApi(boolean isLoadMore) {

        if (UtilClass.isNetworkAvailable(m_activity) && !MainHome_Activity.isApplicationSentToBackground(m_activity)) {

            if (!isRunningAttendeeGroupDownloadUpdate) {

                HashMap<String, Object> derequestHash = null;
                if (mActivity.util.currentevents != null && mActivity.util.user != null) {
                    mActivity.databaseHandler.open();
                    derequestHash = mActivity.databaseHandler.getEntityPagination("1", mActivity.util.currentevents.eventID, mActivity.util.user.userID);
                    mActivity.databaseHandler.close();
                }

                int currentPage = 1, nextPage = 1;
                int totalinnerPageNo = 0;
                String revisionNo = "0";
                String sortBy = "0";
                int totalinnerPageRecord = 0;

                if (derequestHash == null) {
                    rl_progressBar.setVisibility(View.VISIBLE);
                    rl_no_record.setVisibility(View.GONE);
                    swipe_refresh.setVisibility(View.GONE);
                } else {
                    totalinnerPageNo = (int) derequestHash.get("TotalPage");
                    currentPage = (int) derequestHash.get("CurrentPage");

                    nextPage = (int) derequestHash.get("NextPage");
                    revisionNo = (String) derequestHash.get("RevisionNo");
                    sortBy = (String) derequestHash.get("SortType");
                    totalinnerPageRecord = (int) derequestHash.get("RecordCount");
                    if (derequestHash.get("PageLength") != null)
                        limit = (int) derequestHash.get("PageLength");
                    else
                        limit = 100;
                }

                if (currentPage != totalinnerPageNo && mActivity.util.currentevents != null && mActivity.util.user != null) {

                    isRunningAttendeeGroupDownloadUpdate = true;

                    System.out.print("+++++++++++++++++++++PAGE " + nextPage + "-----------------------");


                    if (isLoadMore) {
                        long count = mActivity.databaseHandler.fetchAttendeGroupsCount(mActivity.util.currentevents.eventID, null);
                        itemcount = mAttendeeGroupPaginationAdapter.getItemCount();
                        mAttendeeGroups.add(itemcount, null);
                        mAttendeeGroupPaginationAdapter.notifyItemInserted(itemcount);
                        recycler_view.smoothScrollToPosition(itemcount + 1);
                    }
                    System.out.println("-------------MORE-----------------");
                    attendeeGroupsByEventIDTask = new AttendeeGroupsByEventIDTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
                        @Override
                        public void completeTask(Object result) {
                            isRunningAttendeeGroupDownloadUpdate = false;
                            System.out.println("-------------MORE-----------------");

                            rl_progressBar.setVisibility(View.GONE);
                            if (!mAttendeeGroups.isEmpty()) {
                                rl_no_record.setVisibility(View.GONE);
                                swipe_refresh.setVisibility(View.VISIBLE);
                            }

                            if (!isLoadMore) {
                                populateTabs();
                            } else {
                                offset += limit;
                                ArrayList<GroupAttendee> getbyExtraData = mActivity.databaseHandler.getAllAttendedGroupsPageData(mActivity.util.currentevents.eventID, offset, limit, null);
                                mAttendeeGroups.remove(itemcount);
                                if (getbyExtraData != null) {
                                    mAttendeeGroups.addAll(getbyExtraData);
                                }
                                mAttendeeGroupPaginationAdapter.refreshData(mAttendeeGroups);

                                AttendeeFragment.this.isLoadMore = true;


                            }
                        }
                    });
                    attendeeGroupsByEventIDTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mActivity.util.currentevents.eventID, String.valueOf(nextPage), revisionNo, sortBy, mActivity.util.user.userID);

                }
            }
        }


    }

    private void getAttendeMatchingApi(boolean isLoadMore) {

        if (UtilClass.isNetworkAvailable(m_activity) && !MainHome_Activity.isApplicationSentToBackground(m_activity)) {

            if (!isRunningAttendeeMatchingDownloadUpdate) {


                HashMap<String, Object> derequestHash = null;
                if (mActivity.util.currentevents != null && mActivity.util.user != null) {
                    mActivity.databaseHandler.open();
                    derequestHash = mActivity.databaseHandler.getEntityPagination("3", mActivity.util.currentevents.eventID, mActivity.util.user.userID);
                    mActivity.databaseHandler.close();
                }

                int currentPage = 1, nextPage = 1;
                int totalinnerPageNo = 0;
                String revisionNo = "0";
                String sortBy = "0";
                int totalinnerPageRecord = 0;

                if (derequestHash == null) {
                    rl_progressBar.setVisibility(View.VISIBLE);
                    rl_no_record.setVisibility(View.GONE);
                    swipe_refresh.setVisibility(View.GONE);
                } else {
                    totalinnerPageNo = (int) derequestHash.get("TotalPage");
                    currentPage = (int) derequestHash.get("CurrentPage");

                    nextPage = (int) derequestHash.get("NextPage");
                    revisionNo = (String) derequestHash.get("RevisionNo");
                    sortBy = (String) derequestHash.get("SortType");
                    totalinnerPageRecord = (int) derequestHash.get("RecordCount");
                    limit = (int) derequestHash.get("PageLength");
                }

                if (currentPage != totalinnerPageNo && mActivity.util.currentevents != null && mActivity.util.user != null) {

                    isRunningAttendeeMatchingDownloadUpdate = true;

                    System.out.print("+++++++++++++++++++++PAGE " + nextPage + "-----------------------");


                    if (isLoadMore) {
                        long count = mActivity.databaseHandler.fetchAttendeMatchCount(mActivity.util.currentevents.eventID, mActivity.util.user.userID);
                        itemcount = mAttendeeMatchingPaginationAdapter.getItemCount();
                        mMatchingAttendeesNew.add(itemcount, null);
                        mAttendeeMatchingPaginationAdapter.notifyItemInserted(itemcount);
                        recycler_view.smoothScrollToPosition(itemcount + 1);
                    }
                    System.out.println("-------------MORE-----------------");
                    attendeeDataByMatchingTask = new AttendeeDataByMatchingTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
                        @Override
                        public void completeTask(Object result) {
                            isRunningAttendeeMatchingDownloadUpdate = false;
                            System.out.println("-------------MORE-----------------");

                            rl_progressBar.setVisibility(View.GONE);
                            if (!mAttendeeGroups.isEmpty()) {
                                rl_no_record.setVisibility(View.GONE);
                                swipe_refresh.setVisibility(View.VISIBLE);
                            }

                            if (isLoadMore) {
                                offset += limit;
                                ArrayList<MatchingAttendeesNew> getbyExtraData = mActivity.databaseHandler.getAllMatchingAttendeePageData(mActivity.util.currentevents.eventID, mActivity.util.user.userID, mSortBy, offset, limit);
                                mMatchingAttendeesNew.remove(itemcount);
                                if (getbyExtraData != null) {
                                    mMatchingAttendeesNew.addAll(getbyExtraData);
                                }
                                mAttendeeMatchingPaginationAdapter.refreshData(mMatchingAttendeesNew);

                                AttendeeFragment.this.isLoadMore = true;
                            }
                        }
                    });
                    attendeeDataByMatchingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mActivity.util.currentevents.eventID, String.valueOf(nextPage), revisionNo, sortBy, mActivity.util.user.userID);
                }
            }
        }

    }



    /*
     *  Set click listner on ui elements
     */
    private void setClickListner() {
        // The CSV button's listener is set in initUiElements, so only the toggle and the letter
        // button are wired here.
        iv_toggle.setOnClickListener(this);
        tv_abc.setOnClickListener(this);
    }

    /*
     *   Handles click event of related ui elements
     */

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The home button toggles the activity's menu, the letter button
        // opens the jump dialog, and the right-hand button downloads the attendee CSV of the
        // current event.
        int i = v.getId();
        if (i == R.id.btn_home) {
            mActivity.toggle();

        } else if (i == R.id.tv_abc) {
            abcFiltering();

        } else if (i == R.id.btn_right) {
            if (mActivity.util.currentevents != null) {
                // The download address is a fixed base followed by the event ID, so it is never
                // blank, and only the network check below can stop the download.
                String attendeeCsvUrl = "https://downloads.example/special/file/csv/attendee/" + mActivity.util.currentevents.eventID;

                if (UtilClass.isNetworkAvailable(getActivity())) {
                    if (!UtilClass.isNullOrBlank(attendeeCsvUrl)) {

                        // Files go under the CS directory path plus the event ID and then a "5"
                        // subfolder. Each level is created before the download starts.
                        String dirPath = UtilClass.getInstance().getCSDirpath("", mActivity) + mActivity.util.currentevents.eventID;
                        UtilClass.getInstance().createDir(dirPath);
                        dirPath = dirPath + "/5";
                        UtilClass.getInstance().createDir(dirPath);
                        // The current time in milliseconds names the file, so repeated downloads
                        // do not overwrite each other. The URL has no extension: the file is a CSV.
                        String attendeeCsvFileName = System.currentTimeMillis() + ".csv";
                        String attendeeCsvFilePath = dirPath + "/" + attendeeCsvFileName;
                        // Once the download finishes, the file is opened only if it exists. It is
                        // shared through a FileProvider URI whose authority is the package name
                        // plus ".fileprovider", with read permission granted, and only if some
                        // activity can handle it; otherwise nothing happens.
                        new DownloadCVSFileFromURL(m_activity, attendeeCsvUrl, dirPath, attendeeCsvFileName, () -> {
                            File attendeeCsvFile = new File(attendeeCsvFilePath);
                            if (attendeeCsvFile.exists()) {
                                String mimetype = UtilClass.getMimeType(attendeeCsvFilePath);
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setDataAndType(FileProvider.getUriForFile(m_activity, m_activity.getPackageName() + ".fileprovider", attendeeCsvFile), mimetype);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                if (intent.resolveActivity(m_activity.getPackageManager()) != null) {
                                    m_activity.startActivity(intent);
                                }
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        }
    }

    /**
     * Based on selected tab visiblity of ui element shown.
     * ABC filter
     *
     */

    private void visibilityPerTab(String selectedTab) {
        // All three known tags hide the letter button and clear isDetailClick. Any other tag
        // leaves both unchanged.
        switch (selectedTab) {
            case "35":
                tv_abc.setVisibility(View.GONE);
                isDetailClick = false;
                break;
            case "36":
                tv_abc.setVisibility(View.GONE);
                isDetailClick = false;
                break;
            case "37":
                tv_abc.setVisibility(View.GONE);
                isDetailClick = false;
                break;
        }

    }

    /*
     *
     * Helps to implement Pull-To-Refresh
     */
    private void refreshingData() {
        // This fragment's onRefresh handles the pull gesture, and the spinner cycles through the
        // four listed colours.
        swipe_refresh.setOnRefreshListener(this);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        swipe_refresh.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {
                // Reports the list as able to scroll up when it has no first child or that child's
                // top is above the list's top edge. An empty list therefore also counts as
                // scrollable.
                return ((recycler_view.getChildAt(0) == null)
                        || (recycler_view.getChildAt(0).getTop() < 0));
            }
        });

    }

    /**
     * Match list built by createMatchAttendees. The non-paging matching adapter,
     * attendeeMatchingSearch and the single-row check in populateTabs read it.
     */
    private ArrayList<Attendee> matchtempList;

    /*
     * Builds the matching attendee list from the local database, sorted by match percentage.
     */
    private void createMatchAttendees() {

        // For each matchID entry, the attendee is looked up locally. It is kept only when found,
        // when it is not the event's own user ID, and when its percentage is neither "0" nor
        // "0.00". The percentage string is copied onto the attendee.
        matchtempList = new ArrayList<>();
        matchtempList.clear();
        if (matchID != null) {
            Iterator<HashMap.Entry<String, String>> itr = matchID.entrySet().iterator();
            while (itr.hasNext()) {
                HashMap.Entry<String, String> entry = itr.next();
                Attendee attendee = mActivity.databaseHandler.getAttendeeByID(mActivity.util.currentevents.eventID, entry.getKey());
                if (attendee != null && !attendee.attendeeID.equalsIgnoreCase(mActivity.util.currentevents.userId)
                        && !matchID.get(entry.getKey()).equalsIgnoreCase("0") &&
                        !matchID.get(entry.getKey()).equalsIgnoreCase("0.00")) {
                    attendee.percentage = matchID.get(entry.getKey());
                    matchtempList.add(attendee);
                }

                System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
            }
        }

        if (matchtempList != null && !matchtempList.isEmpty()) {

            // Two sorts in sequence. Names are first ordered by their last space-separated word,
            // ignoring case. Then Collections.sort, which is stable, orders by percentage from
            // high to low, so equal percentages keep name order. Example: Ann Lee 80, Bob Kim 80,
            // Cy Dunn 90 gives Cy Dunn, Bob Kim, Ann Lee. Float.parseFloat throws on a percentage
            // that is not a number.
            Collections.sort(matchtempList, (o1, o2) -> {
                String recordOne = ((Attendee) o1).attendeeName.substring(((Attendee) o1).attendeeName.lastIndexOf(" ") + 1).toLowerCase();
                String recordTwo = ((Attendee) o2).attendeeName.substring(((Attendee) o2).attendeeName.lastIndexOf(" ") + 1).toLowerCase();
                int result = recordOne.compareToIgnoreCase(recordTwo);
                return result;
            });

            Collections.sort(matchtempList, (o1, o2) -> {
                float recordOne = Float.parseFloat(((Attendee) o1).percentage);
                float recordTwo = Float.parseFloat(((Attendee) o2).percentage);
                return Float.compare(recordTwo, recordOne);
            });
        }
    }

    /*
     *   Populate tabs
     *   <p>
     *   Based on selected tab UI elements.
     *   </p>
     */
    private void populateTabs() {

        // Appends one tab per stored setting on each call; settings entries that are null are
        // skipped.
        if (alltabSettings != null && !alltabSettings.isEmpty()) {
            for (AppSettings currentMenu : alltabSettings) {
                if (currentMenu != null) {
                    TabLayout.Tab tab = tab_layout.newTab();
                    tab.setTag(currentMenu.optionCode);
                    tab.setText(currentMenu.name);
                    tab_layout.addTab(tab);
                }
            }
        }

        // With no selection yet, the first tab's tag becomes selectedTab. The matching tab is
        // selected and bound directly through populateViewPerTab, and tabSelection then registers
        // the listener that handles later tab changes.
        for (int i = 0; i < tab_layout.getTabCount(); i++) {
            TabLayout.Tab tab = tab_layout.getTabAt(i);
            if (UtilClass.isNullOrBlank(selectedTab)) {
                if (i == 0) {
                    selectedTab = tab.getTag().toString();
                }
            }
            if (tab != null && tab.getTag().toString().equalsIgnoreCase(selectedTab)) {
                tab.select();
                populateViewPerTab(tab.getTag().toString());
                tabSelection();
            }
        }

        // A tab holding exactly one row counts as a single-item screen. The flat tab checks
        // mAttendees, the group tab mAttendeeGroups and the match tab matchtempList.
        boolean isFormScreen = false;
        switch (selectedTab) {
            case "35":
                isFormScreen = mAttendees != null && mAttendees.size() == 1;
                break;
            case "36":
                isFormScreen = mAttendeeGroups != null && mAttendeeGroups.size() == 1;
                break;
            case "37":
                isFormScreen = matchtempList != null && matchtempList.size() == 1;
                break;
        }

        if (isFormScreen && isAdded()) {
            if (!isSingleItemDetailsView) {
                // After 100 ms the view holder for row 0 exists if the layout pass has run. Its
                // row is clicked once to open the detail view, and isSingleItemDetailsView stops
                // this from repeating.
                new Handler().postDelayed(() -> {
                    if (recycler_view != null && recycler_view.findViewHolderForAdapterPosition(0) != null && recycler_view.findViewHolderForAdapterPosition(0).itemView != null) {
                        isSingleItemDetailsView = true;
                        recycler_view.findViewHolderForAdapterPosition(0).itemView.performClick();
                    }
                }, 100);
            }

        }
        // With only one tab the tab strip is hidden, since there is nothing to switch between.
        if (tab_layout.getTabCount() == 1) {
            tab_layout.setVisibility(View.GONE);
        }

        // Clearing the flag after binding means the next data load starts from the first page
        // again.
        if (isDetailClick) {
            isDetailClick = false;
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves the first visible row and its top edge relative to the padding. For example, row
        // 12 drawn 30 px above the padding gives scrollindex 12 and top -30. onResume restores
        // exactly this.
        scrollindex = layoutManager.findFirstVisibleItemPosition();

        View startView = layoutManager.getChildAt(0);
        top = (startView == null) ? 0 : (startView.getTop() - layoutManager.getPaddingTop());

        // The CSV button belongs to the activity, so it is hidden while this screen is paused and
        // shown again in onResume.
        if (UtilClass.IS_NIC) {
            cvs_btn.setVisibility(View.GONE);
        }
    }

    public void updateData() {
        // Runs as a posted task and only for the flat attendee tab while the fragment is added.
        // With an adapter present it repeats the end-of-list check from the scroll listener and
        // loads more. Without one it reads the first limit rows and builds the adapter the same
        // way setTabData does.
        new Handler().post(() -> {


            if (isAdded() && selectedTab.equalsIgnoreCase("35")) {


                if (mAttendeesAdapter != null) {

                    int lastCompletetlyPos = layoutManager.findLastCompletelyVisibleItemPosition();
                    int lastPos = layoutManager.getItemCount();
                    if (selectedTab.equalsIgnoreCase("35") && vw_search.getQuery().length() == 0) {
                        if (lastCompletetlyPos > -1 && lastPos == (lastCompletetlyPos + 1) && isLoadMore) {
                            doLoadMore();
                        }
                    }
                } else {

                    mSortBy = mActivity.databaseHandler.getSettingValuebyName("settings_sortinggrouping_attendees_sortby",
                            mActivity.util.currentevents.eventID);


                    ArrayList<Attendee> getbyExtraData = mActivity.databaseHandler.getAllOffline50Attendee(mActivity.util.currentevents.eventID, 0, limit, mSortBy, null);
                    mAttendees = getbyExtraData;
                    // No stored attendees: the no-record view replaces the list and the method
                    // ends without building an adapter.
                    if (mAttendees == null || mAttendees.isEmpty()) {
                        rl_no_record.setVisibility(View.VISIBLE);
                        swipe_refresh.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.GONE);
                        return;
                    } else {
                        isDetailClick = false;
                        mAttendeesAdapter = new AttendeePaginationAdapter(mActivity, mAttendees, mDisplayFormat, mBookmarkAppSettings, new AttendeePaginationAdapter.onRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(Attendee model) {
                                // A row click marks a detail visit. On tablets, where the list
                                // stays visible beside the detail pane, it also saves the scroll
                                // position so a later rebind can restore it.
                                isDetailClick = true;
                                if (((MainHome_Activity) m_activity).util.isTablet) {
                                    scrollindex = layoutManager.findFirstVisibleItemPosition();

                                    View startView = layoutManager.getChildAt(0);
                                    top = (startView == null) ? 0 : (startView.getTop() - layoutManager.getPaddingTop());
                                }
                                callAttendeeDetailView(model, selectedTab);
                            }

                            @Override
                            public void onBookmarkClick(Attendee model, SVGImageView img_bookmark, int positiopn) {
                                // Bookmark taps do nothing without bookmark settings. Otherwise
                                // bookmarking swaps the icon and the stored bookmark, and the row
                                // is rebound.
                                if (mBookmarkAppSettings != null) {
                                    bookmarking(model, img_bookmark);
                                    mAttendeesAdapter.notifyItemChanged(positiopn);
                                }
                            }

                            @Override
                            public void onVideoCallClick(Attendee model, SVGImageView svg_video, int position) {
                                // Video calls are handed to the activity's utility together with
                                // this fragment.
                                mActivity.util.joinOneToOneAttendeeVideoCall(model, AttendeeFragment.this);
                            }
                        });
                        recycler_view.setAdapter(mAttendeesAdapter);
                        if (userOnlineStatus != null && !userOnlineStatus.isEmpty())
                            mAttendeesAdapter.updateOnlineStatus(userOnlineStatus);
                        swipe_refresh.setVisibility(View.VISIBLE);
                        recycler_view.setVisibility(View.VISIBLE);
                        rl_no_record.setVisibility(View.GONE);

                    }


                }


            }


        });

    }

    /*
     *   set data into UIELement
     */

    private void setTabData(String selectedTab) {
        // Builds the adapter for the given tab, or shows the no-record view when its list is null
        // or empty. Every tab then gets its search listener, screen-name tracking and
        // letter-button visibility.
        switch (selectedTab) {
            case "35":
                if (mAttendees != null && !mAttendees.isEmpty()) {
                    isDetailClick = false;
                    mAttendeesAdapter = new AttendeePaginationAdapter(mActivity, mAttendees, mDisplayFormat, mBookmarkAppSettings, new AttendeePaginationAdapter.onRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(Attendee model) {
                            isDetailClick = true;
                            if (((MainHome_Activity) m_activity).util.isTablet) {
                                scrollindex = layoutManager.findFirstVisibleItemPosition();

                                View startView = layoutManager.getChildAt(0);
                                top = (startView == null) ? 0 : (startView.getTop() - layoutManager.getPaddingTop());
                            }
                            callAttendeeDetailView(model, selectedTab);
                        }

                        @Override
                        public void onBookmarkClick(Attendee model, SVGImageView img_bookmark, int positiopn) {
                            if (mBookmarkAppSettings != null) {
                                bookmarking(model, img_bookmark);
                                mAttendeesAdapter.notifyItemChanged(positiopn);
                            }

                        }

                        @Override
                        public void onVideoCallClick(Attendee model, SVGImageView svg_video, int position) {
                            mActivity.util.joinOneToOneAttendeeVideoCall(model, AttendeeFragment.this);
                        }
                    });
                    recycler_view.setAdapter(mAttendeesAdapter);
                    if (userOnlineStatus != null && !userOnlineStatus.isEmpty())
                        mAttendeesAdapter.updateOnlineStatus(userOnlineStatus);
                    swipe_refresh.setVisibility(View.VISIBLE);
                    recycler_view.setVisibility(View.VISIBLE);
                    rl_no_record.setVisibility(View.GONE);

                    if (!isDetailClick) {
                        if (mActivity.util.isTablet) {
                            Handler handler = new Handler();
                            // On tablets the first row is clicked after 10 ms so the detail pane
                            // shows it. The delay lets the layout pass create the view holder, and
                            // the null check skips the click if it has not.
                            handler.postDelayed(() -> {
                                if (recycler_view.findViewHolderForAdapterPosition(0) != null)
                                    recycler_view.findViewHolderForAdapterPosition(0).itemView.performClick();
                            }, 10);
                        }
                    }
                } else {
                    rl_no_record.setVisibility(View.VISIBLE);
                    swipe_refresh.setVisibility(View.GONE);
                    recycler_view.setVisibility(View.GONE);

                }
                searching(selectedTab);
                gaTrackingPerTab(selectedTab);
                visibilityPerTab(selectedTab);
                break;
            case "36":
                // Paging mode binds the group pagination adapter and the other mode binds the
                // plain group adapter. Both open the group detail on click.
                if (isAttendeNewApi) {

                    if (mAttendeeGroups != null && mAttendeeGroups.size() > 0) {
                        isDetailClick = false;
                        mAttendeeGroupPaginationAdapter = new AttendeeGroupPaginationAdapter(mActivity, mAttendeeGroups, model -> {
                            isDetailClick = true;
                            if (((MainHome_Activity) m_activity).util.isTablet) {
                                scrollindex = layoutManager.findFirstVisibleItemPosition();

                                View startView = layoutManager.getChildAt(0);
                                top = (startView == null) ? 0 : (startView.getTop() - layoutManager.getPaddingTop());
                            }
                            callAttendeeGroupDetailView(model);
                        });
                        recycler_view.setAdapter(mAttendeeGroupPaginationAdapter);
                        swipe_refresh.setVisibility(View.VISIBLE);
                        recycler_view.setVisibility(View.VISIBLE);
                        rl_no_record.setVisibility(View.GONE);

                        if (!isDetailClick) {
                            if (mActivity.util.isTablet) {
                                Handler handler = new Handler();
                                handler.postDelayed(() -> {
                                    if (recycler_view.findViewHolderForAdapterPosition(0) != null)
                                        recycler_view.findViewHolderForAdapterPosition(0).itemView.performClick();
                                }, 10);
                            }
                        }
                    } else {
                        rl_no_record.setVisibility(View.VISIBLE);
                        swipe_refresh.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.GONE);
                    }
                    searching(selectedTab);
                    gaTrackingPerTab(selectedTab);
                    visibilityPerTab(selectedTab);
                } else {
                    if (mAttendeeGroups != null && mAttendeeGroups.size() > 0) {
                        isDetailClick = false;
                        mAttendeeGroupAdapter = new AttendeeGroupAdapter(mActivity, mAttendeeGroups, model -> {
                            isDetailClick = true;
                            if (((MainHome_Activity) m_activity).util.isTablet) {
                                scrollindex = layoutManager.findFirstVisibleItemPosition();

                                View startView = layoutManager.getChildAt(0);
                                top = (startView == null) ? 0 : (startView.getTop() - layoutManager.getPaddingTop());
                            }
                            callAttendeeGroupDetailView(model);
                        });
                        recycler_view.setAdapter(mAttendeeGroupAdapter);
                        swipe_refresh.setVisibility(View.VISIBLE);
                        recycler_view.setVisibility(View.VISIBLE);
                        rl_no_record.setVisibility(View.GONE);

                        if (!isDetailClick) {
                            if (mActivity.util.isTablet) {
                                Handler handler = new Handler();
                                handler.postDelayed(() -> {
                                    if (recycler_view.findViewHolderForAdapterPosition(0) != null)
                                        recycler_view.findViewHolderForAdapterPosition(0).itemView.performClick();
                                }, 10);
                            }
                        }
                    } else {
                        rl_no_record.setVisibility(View.VISIBLE);
                        swipe_refresh.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.GONE);
                    }
                    searching(selectedTab);
                    gaTrackingPerTab(selectedTab);
                    visibilityPerTab(selectedTab);
                }
                break;
            //  <p>
            //   Based on selected tab set list of  Matching attendees
            //   </p>
            case "37":
                if (isAttendeNewApi) {

                    if (mMatchingAttendeesNew != null && !mMatchingAttendeesNew.isEmpty()) {
                        isDetailClick = false;
                        // The paging match adapter holds only IDs and percentages. A click looks
                        // up the full attendee locally and opens nothing when that attendee is not
                        // stored.
                        mAttendeeMatchingPaginationAdapter = new AttendeeMatchingPaginationAdapter(mActivity, mMatchingAttendeesNew, mDisplayFormat, matchingAttendee -> {
                            isDetailClick = true;

                            Attendee attendee = mActivity.databaseHandler.getAttendeeByID(mActivity.util.currentevents.eventID, matchingAttendee.attendeeID);
                            if (attendee != null) {
                                callAttendeeDetailView(attendee, selectedTab);
                            }


                        });
                        recycler_view.setAdapter(mAttendeeMatchingPaginationAdapter);
                        if (userOnlineStatus != null && !userOnlineStatus.isEmpty())
                            mAttendeesMatchingAdapter.updateOnlineStatus(userOnlineStatus);
                        rl_no_record.setVisibility(View.GONE);
                        swipe_refresh.setVisibility(View.VISIBLE);
                        recycler_view.setVisibility(View.VISIBLE);
                        if (!isDetailClick) {
                            if (mActivity.util.isTablet) {
                                Handler handler = new Handler();
                                handler.postDelayed(() -> {
                                    if (recycler_view.findViewHolderForAdapterPosition(0) != null)
                                        recycler_view.findViewHolderForAdapterPosition(0).itemView.performClick();
                                }, 10);
                            }
                        }
                    } else {
                        rl_no_record.setVisibility(View.VISIBLE);
                        swipe_refresh.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.GONE);
                    }
                    searching(selectedTab);
                    gaTrackingPerTab(selectedTab);
                    visibilityPerTab(selectedTab);
                } else {
                    // Outside paging mode the match list is rebuilt from matchID on every bind.
                    // The adapter also receives matchID to show the percentages.
                    createMatchAttendees();

                    if (matchtempList != null && matchtempList.size() > 0) {
                        isDetailClick = false;
                        mAttendeesMatchingAdapter = new AttendeesMatchingAdapter(mActivity, matchtempList, matchID, mDisplayFormat, model -> {
                            isDetailClick = true;

                            callAttendeeDetailView(model, selectedTab);

                        });
                        recycler_view.setAdapter(mAttendeesMatchingAdapter);
                        if (userOnlineStatus != null && !userOnlineStatus.isEmpty())
                            mAttendeesMatchingAdapter.updateOnlineStatus(userOnlineStatus);
                        rl_no_record.setVisibility(View.GONE);
                        swipe_refresh.setVisibility(View.VISIBLE);
                        recycler_view.setVisibility(View.VISIBLE);
                        if (!isDetailClick) {
                            if (mActivity.util.isTablet) {
                                Handler handler = new Handler();
                                handler.postDelayed(() -> {
                                    if (recycler_view.findViewHolderForAdapterPosition(0) != null)
                                        recycler_view.findViewHolderForAdapterPosition(0).itemView.performClick();
                                }, 10);
                            }
                        }
                    } else {
                        rl_no_record.setVisibility(View.VISIBLE);
                        swipe_refresh.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.GONE);
                    }
                    searching(selectedTab);

                    gaTrackingPerTab(selectedTab);
                    visibilityPerTab(selectedTab);
                }
                break;
        }
    }

    /**
     * Deletes the active tab's stored rows and its pagination row for the current event, so the
     * next download starts at page 1. The attendee tab uses AttendeePagination; groups and matches
     * use EntityPagination types 1 and 3. The paging counters are reset as well.
     */
    private void resetData() {
        if (selectedTab.equalsIgnoreCase("35")) {
            String selectQuery = "DELETE FROM Attendee WHERE EventID= '" + mActivity.util.currentevents.eventID + "'";
            mActivity.databaseHandler.ExecuteRequest(selectQuery);
            selectQuery = "DELETE FROM AttendeePagination WHERE EventID= '" + mActivity.util.currentevents.eventID + "'";
            mActivity.databaseHandler.ExecuteRequest(selectQuery);
        } else if (selectedTab.equalsIgnoreCase("36")) {
            String selectQuery = "DELETE FROM GroupAttendee WHERE EventID = '" + mActivity.util.currentevents.eventID + "'";
            mActivity.databaseHandler.ExecuteRequest(selectQuery);
            selectQuery = "DELETE FROM EntityPagination WHERE EventID=\"" + mActivity.util.currentevents.eventID + "\"" + " AND EntityType IN (1)";
            mActivity.databaseHandler.ExecuteRequest(selectQuery);
        } else if (selectedTab.equalsIgnoreCase("37")) {
            String selectQuery = "DELETE FROM MatchingAttendees WHERE EventID=\"" + mActivity.util.currentevents.eventID + "\"";
            mActivity.databaseHandler.ExecuteRequest(selectQuery);
            selectQuery = "DELETE FROM EntityPagination WHERE EventID=\"" + mActivity.util.currentevents.eventID + "\"" + " AND EntityType IN (3)";
            mActivity.databaseHandler.ExecuteRequest(selectQuery);
        }
        isDetailClick = false;
        offset = 0;
        isLoadMore = true;
    }

    /**
     * Cancels, with interruption, the running download tasks of the other two tabs and leaves the
     * active tab's own task alone. A tag outside the three cancels nothing.
     */
    private void resetTask(String selectedTab) {
        switch (selectedTab) {
            case "35":
                if (attendeeGroupsByEventIDTask != null && this.attendeeGroupsByEventIDTask.getStatus() == AsyncTask.Status.RUNNING) {
                    this.attendeeGroupsByEventIDTask.cancel(true);
                }
                if (attendeeDataByMatchingTask != null && this.attendeeDataByMatchingTask.getStatus() == AsyncTask.Status.RUNNING) {
                    this.attendeeDataByMatchingTask.cancel(true);
                }
                break;

            case "36":

                if (attendeeDataByEventIDTask != null && this.attendeeDataByEventIDTask.getStatus() == AsyncTask.Status.RUNNING) {
                    this.attendeeDataByEventIDTask.cancel(true);
                }
                if (attendeeDataByMatchingTask != null && this.attendeeDataByMatchingTask.getStatus() == AsyncTask.Status.RUNNING) {
                    this.attendeeDataByMatchingTask.cancel(true);
                }
                break;

            case "37":

                if (attendeeDataByEventIDTask != null && this.attendeeDataByEventIDTask.getStatus() == AsyncTask.Status.RUNNING) {
                    this.attendeeDataByEventIDTask.cancel(true);
                }
                if (attendeeGroupsByEventIDTask != null && this.attendeeGroupsByEventIDTask.getStatus() == AsyncTask.Status.RUNNING) {
                    this.attendeeGroupsByEventIDTask.cancel(true);
                }
                break;
        }
    }

    /**
     * One flag per list, set when its download starts and cleared in the task callback. getXApi
     * and populateViewPerTab check them so each list has at most one download running.
     */
    public boolean isRunningAttendeeDownloadUpdate = false;
    public boolean isRunningAttendeeGroupDownloadUpdate = false;
    public boolean isRunningAttendeeMatchingDownloadUpdate = false;

    /*
     *   Based on selected tab data set into ui element
     */
    private void populateViewPerTab(String selected) {
        // The query is cleared without submitting it, and focus leaves the search field. All three
        // download flags are cleared before the branch for the selected tab runs.
        vw_search.setQuery("", false);
        vw_search.clearFocus();

        isRunningAttendeeDownloadUpdate = false;
        isRunningAttendeeGroupDownloadUpdate = false;
        isRunningAttendeeMatchingDownloadUpdate = false;

        switch (selected) {
            case "35":

                // In paging mode, without a pending detail return, and while online and in the
                // foreground, stored rows are shown with the refresh spinner, or a progress bar
                // when there are none. The tab's tables are then wiped and page 1 is downloaded
                // before binding again.
                if (isAttendeNewApi && !isDetailClick) {
                    if (UtilClass.isNetworkAvailable(m_activity) && !MainHome_Activity.isApplicationSentToBackground(m_activity)) {

                        if (!isRunningAttendeeDownloadUpdate) {

                            if (mActivity.util.currentevents != null && mActivity.util.user != null) {
                                isRunningAttendeeDownloadUpdate = true;

                                if (mAttendees != null && !mAttendees.isEmpty()) {
                                    if (!swipe_refresh.isRefreshing())
                                        swipe_refresh.setRefreshing(true);
                                    setTabData(selected);
                                } else {
                                    rl_progressBar.setVisibility(View.VISIBLE);
                                    rl_no_record.setVisibility(View.GONE);
                                    swipe_refresh.setVisibility(View.GONE);
                                }

                                // The adapter bound just above keeps its in-memory list, so rows
                                // stay on screen while resetData clears the tables and the task
                                // refills them.
                                resetData();
                                resetTask(selected);

                                attendeeDataByEventIDTask = new AttendeeDataByEventIDTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
                                    @Override
                                    public void completeTask(Object result) {

                                        isRunningAttendeeDownloadUpdate = false;
                                        System.out.println("-------------MORE-----------------");
                                        // The callback reads the first limit rows. limit may
                                        // already hold a PageLength written by an earlier page
                                        // request.
                                        mAttendees = mActivity.databaseHandler.getAllOffline50Attendee(mActivity.util.currentevents.eventID, 0, limit, mSortBy, null);

                                        rl_progressBar.setVisibility(View.GONE);
                                        if (swipe_refresh.isRefreshing())
                                            swipe_refresh.setRefreshing(false);

                                        if (!mAttendees.isEmpty()) {
                                            rl_no_record.setVisibility(View.GONE);
                                            swipe_refresh.setVisibility(View.VISIBLE);
                                        }

                                        setTabData(selected);
                                    }
                                });
                                // Page 1 is requested with revision "0" and sort type "0", the
                                // same values getAttendeeApi uses when no pagination row exists.
                                attendeeDataByEventIDTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mActivity.util.currentevents.eventID, String.valueOf(1), "0", "0", mActivity.util.user.userID);

                            }
                        }
                    } else {

                        setTabData(selected);
                    }
                } else {
                    setTabData(selected);
                }


                break;

            case "36":

                if (isAttendeNewApi && !isDetailClick) {
                    if (UtilClass.isNetworkAvailable(m_activity) && !MainHome_Activity.isApplicationSentToBackground(m_activity)) {

                        if (!isRunningAttendeeGroupDownloadUpdate) {

                            if (mActivity.util.currentevents != null && mActivity.util.user != null) {
                                isRunningAttendeeGroupDownloadUpdate = true;

                                if (mAttendeeGroups != null && !mAttendeeGroups.isEmpty()) {
                                    if (!swipe_refresh.isRefreshing())
                                        swipe_refresh.setRefreshing(true);
                                    setTabData(selected);
                                } else {
                                    rl_progressBar.setVisibility(View.VISIBLE);
                                    rl_no_record.setVisibility(View.GONE);
                                    swipe_refresh.setVisibility(View.GONE);
                                }

                                resetData();
                                resetTask(selected);

                                // Same refresh sequence as the attendee branch, using the group
                                // tables and the group download task.
                                attendeeGroupsByEventIDTask = new AttendeeGroupsByEventIDTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
                                    @Override
                                    public void completeTask(Object o) {

                                        isRunningAttendeeGroupDownloadUpdate = false;
                                        System.out.println("-------------MORE-----------------");
                                        mAttendeeGroups = mActivity.databaseHandler.getAllAttendedGroupsPageData(mActivity.util.currentevents.eventID, 0, limit, null);
                                        rl_progressBar.setVisibility(View.GONE);
                                        if (swipe_refresh.isRefreshing())
                                            swipe_refresh.setRefreshing(false);

                                        if (!mAttendeeGroups.isEmpty()) {
                                            rl_no_record.setVisibility(View.GONE);
                                            swipe_refresh.setVisibility(View.VISIBLE);
                                        }
                                        setTabData(selected);
                                    }
                                });
                                attendeeGroupsByEventIDTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mActivity.util.currentevents.eventID, String.valueOf(1), "0", "0", mActivity.util.user.userID);

                            }
                        }
                    } else {

                        setTabData(selected);
                    }
                } else {
                    setTabData(selected);
                }

                break;

            case "37":
                if (isAttendeNewApi && !isDetailClick) {
                    if (UtilClass.isNetworkAvailable(m_activity) && !MainHome_Activity.isApplicationSentToBackground(m_activity)) {

                        if (!isRunningAttendeeMatchingDownloadUpdate) {

                            if (mActivity.util.currentevents != null && mActivity.util.user != null) {
                                isRunningAttendeeMatchingDownloadUpdate = true;

                                if (mMatchingAttendeesNew != null && !mMatchingAttendeesNew.isEmpty()) {
                                    if (!swipe_refresh.isRefreshing())
                                        swipe_refresh.setRefreshing(true);
                                    setTabData(selected);
                                } else {
                                    rl_progressBar.setVisibility(View.VISIBLE);
                                    rl_no_record.setVisibility(View.GONE);
                                    swipe_refresh.setVisibility(View.GONE);
                                }

                                resetData();
                                resetTask(selected);

                                // Same refresh sequence as the attendee branch, using the match
                                // tables and the matching download task.
                                attendeeDataByMatchingTask = new AttendeeDataByMatchingTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
                                    @Override
                                    public void completeTask(Object o) {

                                        isRunningAttendeeMatchingDownloadUpdate = false;
                                        System.out.println("-------------MORE-----------------");
                                        mMatchingAttendeesNew = mActivity.databaseHandler.getAllMatchingAttendeePageData(mActivity.util.currentevents.eventID, mActivity.util.user.userID, mSortBy, 0, limit);
                                        rl_progressBar.setVisibility(View.GONE);
                                        if (swipe_refresh.isRefreshing())
                                            swipe_refresh.setRefreshing(false);

                                        if (!mMatchingAttendeesNew.isEmpty()) {
                                            rl_no_record.setVisibility(View.GONE);
                                            swipe_refresh.setVisibility(View.VISIBLE);
                                        }
                                        setTabData(selected);
                                    }
                                });
                                attendeeDataByMatchingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mActivity.util.currentevents.eventID, String.valueOf(1), "0", "0", mActivity.util.user.userID);

                            }
                        }
                    } else {

                        setTabData(selected);
                    }
                } else {
                    setTabData(selected);
                }
                break;

        }
    }

    private void tabSelection() {
        // Each tab change pops the whole back stack, which closes any open detail fragments. It
        // then records the new tag and rebinds through populateViewPerTab. Unselect and reselect
        // events do nothing.
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String title = tab.getTag().toString();
                switch (title) {
                    case "35":
                        ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null,
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);

                        selectedTab = "35";
                        populateViewPerTab(tab.getTag().toString());
                        break;

                    case "36":
                        ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null,
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);

                        selectedTab = "36";
                        populateViewPerTab(tab.getTag().toString());
                        break;

                    case "37":
                        ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null,
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);

                        selectedTab = "37";
                        populateViewPerTab(tab.getTag().toString());
                        break;

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });
    }

    /*
     *  Helps to dynamic loading fragments based on 2 pane or 1 pane
     *
     * @param mAttendee
     */
    final void callAttendeeDetailView(Attendee mAttendee, String selectedTab) {
        // Stores the attendee on the activity, then routes by identity. The signed-in user's own
        // row opens MyProfileFragment. Any other attendee opens AttendeeProfileFragment, but only
        // when hasAttendeeProfileViewPrivilege is true; otherwise nothing opens. A null attendee
        // or a blank user or attendee ID also opens nothing.
        vw_search.clearFocus();
        if (mAttendee != null) {
            mActivity.currentAttendee = mAttendee;

            if (!UtilClass.isNullOrBlank(mActivity.util.user.userID) && !UtilClass.isNullOrBlank(mAttendee.attendeeID)) {
                if (mActivity.util.user.userID.equalsIgnoreCase(mAttendee.attendeeID)) {
                    // On tablets the back stack is cleared and the profile goes into the detail
                    // pane. On phones it is pushed through startFragment.
                    if (((MainHome_Activity) m_activity).util.isTablet) {
                        ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null,
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        ((MainHome_Activity) m_activity).util.startTabletDetailsFragment(((MainHome_Activity) m_activity), new MyProfileFragment(),
                                "MyProfileFragment", true, true);
                    } else {
                        mActivity.util.startFragment(AttendeeFragment.this, new MyProfileFragment(), "MyProfileFragment");
                    }
                } else {
                    // The matching tab "37" sends the attendee ID and a tab index of 1 in a new bundle.
                    if (selectedTab.equalsIgnoreCase("37")) {
                        bundle = new Bundle();
                        bundle.putString("FROM_MAtching", mAttendee.attendeeID);
                        bundle.putInt("tabSeleted", 1);
                        if (((MainHome_Activity) m_activity).databaseHandler.hasAttendeeProfileViewPrivilege(
                                "201805242", ((MainHome_Activity) m_activity).util.currentevents.eventID,
                                ((MainHome_Activity) m_activity).util.user.userID)) {
                            if (((MainHome_Activity) m_activity).util.isTablet) {
                                AttendeeProfileFragment attendeeProfileFragment = new AttendeeProfileFragment();
                                attendeeProfileFragment.setArguments(bundle);
                                ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null,
                                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                ((MainHome_Activity) m_activity).util.startTabletDetailsFragment(((MainHome_Activity) m_activity), attendeeProfileFragment,
                                        "AttendesDetail_Fragment", true, true);
                            } else {
                                mActivity.util.startFragment(AttendeeFragment.this, new AttendeeProfileFragment(), "AttendesDetail_Fragment", bundle);
                            }
                        }
                    } else {
                        // The other tabs pass an empty bundle to the profile fragment.
                        bundle = new Bundle();
                        if (((MainHome_Activity) m_activity).databaseHandler.hasAttendeeProfileViewPrivilege(
                                "201805242", ((MainHome_Activity) m_activity).util.currentevents.eventID,
                                ((MainHome_Activity) m_activity).util.user.userID)) {
                            if (((MainHome_Activity) m_activity).util.isTablet) {
                                AttendeeProfileFragment attendeeProfileFragment = new AttendeeProfileFragment();
                                attendeeProfileFragment.setArguments(bundle);
                                ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null,
                                        FragmentManager.POP_BACK_STACK_INCLUSIVE);

                                ((MainHome_Activity) m_activity).util.startTabletDetailsFragment(((MainHome_Activity) m_activity), attendeeProfileFragment, "AttendesDetail_Fragment", true, true);
                            } else {
                                mActivity.util.startFragment(AttendeeFragment.this, new AttendeeProfileFragment(), "AttendesDetail_Fragment", bundle);
                            }
                        }
                    }
                }
            }
        }
    }

    private void callAttendeeGroupDetailView(GroupAttendee group) {
        // Group ID and name travel under GRPID and GRPNAME. Paging mode opens
        // GroupedAttendeeRecycleFragment and the other mode opens GroupedAttendeFragment.
        vw_search.clearFocus();
        if (group != null) {
            bundle = new Bundle();
            bundle.putString("GRPID", group.groupID);
            bundle.putString("GRPNAME", group.groupName);
            if (isAttendeNewApi) {
                mActivity.util.startFragment(AttendeeFragment.this, new GroupedAttendeeRecycleFragment(), "GroupedAttendeeRecycleFragment", bundle);
            } else {

                mActivity.util.startFragment(AttendeeFragment.this, new GroupedAttendeFragment(), "mGroupedAttendeFragment", bundle);
            }
        }
    }

    private void getBundleValue() {
        getArguments();
    }

    /**
     * Chooses between paging mode, where server pages are stored locally and appended on scroll,
     * and reading whole lists from the database. It starts false, and every tab branch checks it.
     */
    private boolean isAttendeNewApi = false;

    @Override
    public void onResume() {
        super.onResume();
        mActivity.setNotificationStatus();

        // Restores the scroll position saved by onPause onto the current layoutManager.
        layoutManager.scrollToPositionWithOffset(scrollindex, top);

        // The caption is reread into mHeader_text here, but it reaches the heading only on the
        // next initValueOfUiElements call.
        mHeader_text = mActivity.databaseHandler.getHeaderCaptionforList(mActivity.util.currentevents.eventID, String.valueOf(12));

        if (UtilClass.IS_NIC) {
            cvs_btn.setVisibility(View.VISIBLE);
        }
    }

    /*
     * <p>Update grid, bookmarked unbookmarked the selected row</p> </p>
     *
     * @param mAttendee
     * @param img_bookmark
     */

    final void bookmarking(Attendee mAttendee, SVGImageView img_bookmark) {
        // Needs the network; offline only a toast appears. An existing local bookmark switches the
        // icon to the imageUrl graphic and deletes the bookmark. A missing one switches to the
        // OffsetImageURL graphic and inserts it. Either way the server call follows, so the local
        // state changes before the reply arrives.
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.zoomout);

        if (UtilClass.isNetworkAvailable(mActivity)) {
            if (mActivity.databaseHandler.getBookmarkByEntityIDInstanceID(mActivity.util.currentevents.eventID, "5",
                    mActivity.util.user.userID, mAttendee.attendeeID)) {
                if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.imageUrl)) {
                    img_bookmark.setVisibility(View.VISIBLE);
                    Bitmap bitmap = null;
                    SVG svg = null;
                    // A path ending in ".svg" is parsed from that file, and a read failure leaves
                    // svg null. Other images come from imageBlob through getPhoto. With neither,
                    // the icon keeps its old image but still gets the branding colour filter and
                    // fill CSS.
                    if (mBookmarkAppSettings.imageUrl.endsWith(".svg")) {
                        File ff = new File(mBookmarkAppSettings.imageUrl);
                        try (InputStream stream = new FileInputStream(ff)) {

                            svg = SVG.getFromInputStream(stream);


                        } catch (Exception e) {
                        }
                    } else {
                        bitmap = UtilClass.getInstance().getPhoto(mBookmarkAppSettings.imageBlob);
                    }
                    if (svg != null) {
                        img_bookmark.setSVG(svg);
                    } else if (bitmap != null) {
                        img_bookmark.setImageBitmap(bitmap);
                    }
                    img_bookmark.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
                    String myFormattedString = String.format("svg { fill:%s; } ", mActivity.util.currentevents.Branding.iconback);
                    img_bookmark.setCSS(myFormattedString);
                } else {
                    img_bookmark.setVisibility(View.GONE);
                }
                img_bookmark.startAnimation(animation);

                mActivity.databaseHandler.deleteBookmark(mActivity.util.currentevents.eventID, "5", mActivity.util.user.userID,
                        mAttendee.attendeeID);
                String status1 = mActivity.getResources().getString(R.string.bookmark_message_removed);

            } else {
                if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.OffsetImageURL)) {
                    img_bookmark.setVisibility(View.VISIBLE);
                    Bitmap bitmap = null;
                    SVG svg = null;
                    if (mBookmarkAppSettings.OffsetImageURL.endsWith(".svg")) {
                        File ff = new File(mBookmarkAppSettings.OffsetImageURL);
                        try (InputStream stream = new FileInputStream(ff)) {

                            svg = SVG.getFromInputStream(stream);


                        } catch (Exception e) {
                        }
                    } else {
                        // The unbookmarked-state image is decoded straight from the OffsetImageURL
                        // file path when it is not an SVG.
                        bitmap = BitmapFactory.decodeFile(mBookmarkAppSettings.OffsetImageURL);
                    }


                    if (svg != null) {
                        img_bookmark.setSVG(svg);
                    } else if (bitmap != null) {
                        img_bookmark.setImageBitmap(bitmap);
                    }
                    img_bookmark.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
                    String myFormattedString = String.format("svg { fill:%s; } ", mActivity.util.currentevents.Branding.iconback);

                    img_bookmark.setCSS(myFormattedString);
                } else {
                    img_bookmark.setVisibility(View.GONE);
                }
                img_bookmark.startAnimation(animation);

                mActivity.databaseHandler.insertBookmark(mActivity.util.currentevents.eventID, "5",
                        mAttendee.attendeeID, mActivity.util.user.userID);
                String status = mActivity.getResources().getString(R.string.bookmark_message_added);

            }
            // The server reply is a ParseBookmarkNew whose statusCode is parsed as an int. 1 logs
            // a "BookMark" tracking event and 2 logs "Remove Bookmark". The finally block makes
            // tablets refresh the on-screen fragment after either one.
            BookmarkNew_Task bookmarkNew_Task = new BookmarkNew_Task(mActivity, "", new CompleteTask() {
                @Override
                public void completeTask(Object result) {
                    if (result instanceof ParseBookmarkNew) {
                        ParseBookmarkNew pbn = (ParseBookmarkNew) result;
                        if (!UtilClass.isNullOrBlank(pbn.statusCode)) {
                            if (Integer.parseInt(pbn.statusCode) > 0) {
                                try {
                                    int statusId = Integer.parseInt(pbn.statusCode);
                                    if (statusId == 1) {
                                        MyApplication.setGATracking(mActivity, "Attendee", mAttendee.attendeeName, "BookMark", null);
                                    } else if (statusId == 2) {
                                        MyApplication.setGATracking(mActivity, "Attendee", mAttendee.attendeeName, "Remove Bookmark", null);
                                    }

                                } catch (SQLException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (mActivity.util.isTablet) {
                                        ((MainHome_Activity) m_activity).newUpdateListener.onDataUpdated(mActivity.onScreenFrag);
                                    }
                                }
                            }
                        }

                    }
                }
            });
            // execute() runs this task on AsyncTask's serial executor, unlike the page downloads,
            // which use the thread pool.
            bookmarkNew_Task.execute(mActivity.util.currentevents.eventID, mActivity.util.user.userID, mAttendee.attendeeID, "5");
        } else {
            Toast.makeText(mActivity, R.string.nonet, Toast.LENGTH_SHORT).show();
        }

    }

    /*
     * Search view on queryListener after executing searching api and displayed.
     */
    private void searching(String selected) {
        // The listener is replaced on every bind and captures the tag bound at that time.
        // Submitting searches only the attendee tab. Typing searches every tab, and on the
        // attendee tab it also clears isSearchClick.
        vw_search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                switch (selected) {
                    case "35":
                        attendeeSearchOnDB(query);
                        break;
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                switch (selected) {
                    case "35":
                        attendeeSearchOnDB(newText);
                        isSearchClick = false;
                        break;
                    case "36":
                        attendeeGroupSearch(newText);
                        break;

                    case "37":
                        attendeeMatchingSearch(newText);
                        break;

                }

                return false;
            }
        });
    }

    /*
     *  Search Attendee
     */
    private void attendeeSearch(String like) {
        // Filters mAttendees in memory by a lowercased, trimmed substring. Name, company,
        // designation and simplified profile are tried in turn, and the first match adds the
        // attendee, so each attendee is added at most once. A blank query shows every row.
        ArrayList<Attendee> tempList = new ArrayList<>();
        if (!UtilClass.isNullOrBlank(like)) {
            like = like.toLowerCase().trim();

            if (mAttendees != null) {
                recycler_view.setVisibility(View.VISIBLE);
                for (int i = 0; i < mAttendees.size(); i++) {
                    Attendee temp = mAttendees.get(i);
                    if (temp.attendeeName.toLowerCase().contains(like)) {
                        tempList.add(temp);
                    } else if (temp.company.toLowerCase().contains(like)) {
                        tempList.add(temp);
                    } else if (temp.designation.toLowerCase().contains(like)) {
                        tempList.add(temp);
                    } else if (temp.simplifiedprofile.toLowerCase().contains(like)) {
                        tempList.add(temp);
                    }
                }
            }
        } else {
            if (mAttendees != null) {
                tempList.addAll(mAttendees);
            }
        }
        if (tempList == null || tempList.isEmpty()) {
            swipe_refresh.setVisibility(View.GONE);
            recycler_view.setVisibility(View.GONE);
            rl_no_record.setVisibility(View.VISIBLE);
        } else {
            mAttendeesAdapter.refreshData(tempList);
            swipe_refresh.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.VISIBLE);
            rl_no_record.setVisibility(View.GONE);
        }
    }


    void attendeeSearchOnDB(String like) {
        // Queries the database only from two characters on: "a" restores the full in-memory list,
        // while "an" searches. An empty local result falls back to the web search when online, or
        // to the no-record view when offline.
        if (!UtilClass.isNullOrBlank(like) && like.length() > 1) {
            ArrayList<Attendee> tempList = mActivity.databaseHandler.getAllOfflineSearchAttendee(mActivity.util.currentevents.eventID, like);
            if (tempList == null || tempList.isEmpty()) {
                if (UtilClass.isNetworkAvailable(getActivity()))
                    attendeeSearchWeb(like);
                else {
                    swipe_refresh.setVisibility(View.GONE);
                    recycler_view.setVisibility(View.GONE);
                    rl_no_record.setVisibility(View.VISIBLE);
                }
            } else {
                mAttendeesAdapter.refreshData(tempList);
                swipe_refresh.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.VISIBLE);
                rl_no_record.setVisibility(View.GONE);
                isSearchClick = true;
            }

        }
        else {
            ArrayList<Attendee> tempList = new ArrayList<>();
            if (mAttendees != null) {
                tempList.addAll(mAttendees);
            }
            if (tempList == null || tempList.isEmpty()) {
                swipe_refresh.setVisibility(View.GONE);
                recycler_view.setVisibility(View.GONE);
                rl_no_record.setVisibility(View.VISIBLE);
            } else {
                mAttendeesAdapter.refreshData(tempList);
                swipe_refresh.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.VISIBLE);
                rl_no_record.setVisibility(View.GONE);
            }
        }
    }

    void attendeeSearchWeb(String like) {

        // Shows the progress bar while the remote search runs. When it completes, the same local
        // search runs again and its rows are shown.
        rl_progressBar.setVisibility(View.VISIBLE);
        rl_no_record.setVisibility(View.GONE);

        new AttendeeDataSearchTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
            @Override
            public void completeTask(Object o) {


                rl_progressBar.setVisibility(View.GONE);

                ArrayList<Attendee> tempList = mActivity.databaseHandler.getAllOfflineSearchAttendee(mActivity.util.currentevents.eventID, like);

                // Results are applied only if the search field still has text, so a reply that
                // arrives after the query was cleared does not replace the full list.
                if (vw_search.getQuery().length() > 0) {
                    if (tempList == null || tempList.isEmpty()) {
                        swipe_refresh.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.GONE);
                        rl_no_record.setVisibility(View.VISIBLE);
                    } else {
                        mAttendeesAdapter.refreshData(tempList);
                        swipe_refresh.setVisibility(View.VISIBLE);
                        recycler_view.setVisibility(View.VISIBLE);
                        rl_no_record.setVisibility(View.GONE);
                        isSearchClick = true;
                    }
                }


            }
        }).execute(mActivity.util.currentevents.eventID, like);


    }

    /*
     *   Search for Attendee Group
     * @param like
     */

    private void attendeeGroupSearch(String like) {
        // Filters mAttendeeGroups by case-insensitive substring of the group name and refreshes
        // the plain group adapter. A blank query shows every group.
        ArrayList<GroupAttendee> tempList = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        if (!UtilClass.isNullOrBlank(like)) {
            like = like.toLowerCase().trim();
            if (mAttendeeGroups != null) {
                recycler_view.setVisibility(View.VISIBLE);
                for (int i = 0; i < mAttendeeGroups.size(); i++) {
                    GroupAttendee temp = mAttendeeGroups.get(i);
                    if (temp.groupName.toLowerCase().contains(like)) {
                        tempList.add(temp);
                        data.add(temp.groupName);
                    }
                }
            }
        } else {
            if (mAttendeeGroups != null) {
                tempList.addAll(mAttendeeGroups);
            }
        }
        if (tempList == null || tempList.isEmpty()) {
            swipe_refresh.setVisibility(View.GONE);
            recycler_view.setVisibility(View.GONE);
            rl_no_record.setVisibility(View.VISIBLE);
        } else {
            mAttendeeGroupAdapter.refreshData(tempList);
            swipe_refresh.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.VISIBLE);
            rl_no_record.setVisibility(View.GONE);
        }
    }


    void attendeeGroupSearchWeb(String like) {

        rl_progressBar.setVisibility(View.VISIBLE);
        rl_no_record.setVisibility(View.GONE);

        new AttendeeDataSearchTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
            @Override
            public void completeTask(Object o) {


                rl_progressBar.setVisibility(View.GONE);

                ArrayList<Attendee> tempList = mActivity.databaseHandler.getAllOfflineSearchAttendee(mActivity.util.currentevents.eventID, like);

                if (vw_search.getQuery().length() > 0) {
                    if (tempList == null || tempList.isEmpty()) {
                        swipe_refresh.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.GONE);
                        rl_no_record.setVisibility(View.VISIBLE);
                    } else {
                        mAttendeesAdapter.refreshData(tempList);
                        swipe_refresh.setVisibility(View.VISIBLE);
                        recycler_view.setVisibility(View.VISIBLE);
                        rl_no_record.setVisibility(View.GONE);
                        isSearchClick = true;
                    }
                }


            }
        }).execute(mActivity.util.currentevents.eventID, like);


    }

    /*
     *  Search for matching attendees
     */
    private void attendeeMatchingSearch(String like) {
        // Filters the match list like attendeeSearch, but tries salutation instead of profile.
        // Salutation is checked only when UtilClass.isSalutationON is set and the attendee has a
        // non-blank salutation.
        ArrayList<Attendee> tempList = new ArrayList<>();
        if (!UtilClass.isNullOrBlank(like)) {
            like = like.toLowerCase().trim();
            if (matchtempList != null) {
                recycler_view.setVisibility(View.VISIBLE);
                for (int i = 0; i < matchtempList.size(); i++) {
                    Attendee temp = matchtempList.get(i);
                    if (temp.attendeeName.toLowerCase().contains(like)) {
                        tempList.add(temp);
                    } else if (temp.company.toLowerCase().contains(like)) {
                        tempList.add(temp);
                    } else if (temp.designation.toLowerCase().contains(like)) {
                        tempList.add(temp);
                    } else if (UtilClass.isSalutationON) {
                        if (!UtilClass.isNullOrBlank(temp.Salutation)) {
                            if (temp.Salutation.toLowerCase().contains(like)) {
                                tempList.add(temp);
                            }
                        }
                    }
                }
            }
        } else {
            if (matchtempList != null) {
                tempList.addAll(matchtempList);
            }
        }
        if (tempList == null || tempList.isEmpty()) {
            swipe_refresh.setVisibility(View.GONE);
            recycler_view.setVisibility(View.GONE);
            rl_no_record.setVisibility(View.VISIBLE);
        } else {
            mAttendeesMatchingAdapter.refreshData(tempList);
            swipe_refresh.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.VISIBLE);
            rl_no_record.setVisibility(View.GONE);
        }
    }


    /**
     * Call back while brand change by any context change icon backgrounds.
     *
     * @param v
     */
    @Override
    public void branding(View v) {
        // Uses the event's header bar colour for the tab strip and the letter button, and lets the
        // activity style the main container's background.
        tab_layout.setBackgroundColor(mActivity.util.currentevents.Branding.getHeaderBar());
        tv_abc.setBackgroundColor(mActivity.util.currentevents.Branding.getHeaderBar());
        mActivity.setBackground(ll_main);
    }

    /**
     * abcFiltring
     */
    private void abcFiltering() {
        // Builds a dialog with 26 letter circles plus a clear icon, each one twelfth of the device
        // width. abcFilterSelections fills the letter index first. Letters present in the index
        // get a branded ring and jump on click; the others are faded grey and ignore clicks.
        mFilterDialog = new Dialog(m_activity, R.style.CustomDialogTheme);
        mFilterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mFilterDialog.setContentView(R.layout.demo);
        mFilterDialog.setCancelable(true);
        mFilterDialog.setCanceledOnTouchOutside(true);
        String alphabets[] = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        RowLayoutFilter filter_layout = (RowLayoutFilter) mFilterDialog.findViewById(R.id.row_main);
        filter_layout.removeAllViews();
        abcFilterSelections();

        int width = UtilClass.getDeviceWidth(m_activity.getApplicationContext()) / 12;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);

        ImageView img_clear = new ImageView(m_activity);
        img_clear.setLayoutParams(params);

        img_clear.setImageResource(R.drawable.clear_filter);
        img_clear.setContentDescription("Clear filter");

        img_clear.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
        // The clear icon scrolls the list back to the top and closes the dialog.
        img_clear.setOnClickListener(v -> {
            recycler_view.scrollToPosition(0);
            mFilterDialog.dismiss();
        });

        for (int i = 0, count = 0; i < 26; i++, count++) {
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(width, width);
            final TextView tv_alphabet = new TextView(m_activity);
            tv_alphabet.setLayoutParams(mParams);
            tv_alphabet.setGravity(Gravity.CENTER);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(270f);
            drawable.setStroke(5, mActivity.util.currentevents.Branding.getIconback());

            if (UtilClass.quicKScroll.get(alphabets[count]) != null) {
                tv_alphabet.setBackground(drawable);
                tv_alphabet.setText(alphabets[count]);
                tv_alphabet.setTextColor(mActivity.util.currentevents.Branding.getIconback());
            } else {
                tv_alphabet.setBackground(m_activity.getResources().getDrawable(R.drawable.circullar_fade));
                tv_alphabet.setText(alphabets[count]);
                tv_alphabet.setTextColor(ContextCompat.getColor(getContext(), R.color.greylight));
            }

            tv_alphabet.setOnClickListener(v -> {

                if (UtilClass.quicKScroll.get(tv_alphabet.getText()) != null) {
                    String alphabet = tv_alphabet.getText().toString();

                    // Scrolls to the first attendee whose name starts with the letter, 20 px below
                    // the top, and then reattaches the layoutManager.
                    layoutManager.scrollToPositionWithOffset(getSelectedPositionforFilter(alphabet), 20);
                    recycler_view.setLayoutManager(layoutManager);
                    mFilterDialog.dismiss();
                }
            });
            filter_layout.addView(tv_alphabet);
        }
        filter_layout.addView(img_clear);

        // Docks the dialog at the bottom at full width with no dimming, using the dialog_animation
        // window animations.
        Window window = mFilterDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wlp.dimAmount = 0.0f;
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        mFilterDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        mFilterDialog.show();
    }

    private void abcFilterSelections() {
        // Groups mAttendees through DataAttende using the current sort setting and stores, for
        // each group key in the shared UtilClass.quicKScroll map, the index of the group's first
        // row. That index is the running sum of the earlier group sizes. Example: A(3), B(2), D(4)
        // gives A 0, B 3, D 5. The map is cleared only when mAttendees is non-null.
        List<Pair<String, List<Attendee>>> availableData = null;
        if (this.mAttendees != null) {
            DataAttende dataAttende = new DataAttende(this.mAttendees, mSortBy);
            availableData = dataAttende.getAllData();
            UtilClass.quicKScroll.clear();
            for (int i = 0, j = 0; i < availableData.size(); i++) {
                if (i == 0) {
                    UtilClass.quicKScroll.put(availableData.get(i).first, i);
                } else {
                    j += availableData.get(i - 1).second.size();
                    UtilClass.quicKScroll.put(availableData.get(i).first, j);
                }
            }
        }
    }

    private GroupAttendee getSelectedGroup(String mID) {
        // Linear scan for a group whose ID matches, ignoring case. Returns null when none matches
        // or the list is null or empty.
        GroupAttendee groupattendee = null;
        if (this.mAttendeeGroups != null && !this.mAttendeeGroups.isEmpty()) {
            for (int i = 0; i < this.mAttendeeGroups.size(); i++) {
                groupattendee = this.mAttendeeGroups.get(i);
                if (groupattendee != null && groupattendee.groupID.equalsIgnoreCase(mID)) {
                    break;
                } else {
                    groupattendee = null;
                }
            }
        }

        return groupattendee;
    }

    private int getSelectedPositionforFilter(String text) {
        // Finds the first attendee whose initial matches the letter. The initial comes from the
        // trimmed last name when the sort setting is "1" and from the first name otherwise.
        // Returns 0 when no attendee matches.
        int position = 0;
        if (this.mAttendees != null && !this.mAttendees.isEmpty()) {
            Attendee attendee = null;
            for (int i = 0; i < this.mAttendees.size(); i++) {
                attendee = this.mAttendees.get(i);
                if (mSortBy.equalsIgnoreCase("1")) {
                    if (attendee.lastName.trim().substring(0, 1).toUpperCase().equalsIgnoreCase(text)) {
                        position = this.mAttendees.indexOf(attendee);
                        break;
                    }
                } else if (attendee.firstName.trim().substring(0, 1).toUpperCase().equalsIgnoreCase(text)) {
                    position = this.mAttendees.indexOf(attendee);
                    break;
                }
            }
        }

        return position;
    }


    public void onRefreshService() {
        // Wipes the active tab's tables and downloads page 1 again. In the attendee and group
        // callbacks, limit becomes the pagination row's RecordCount, so the first read covers
        // every counted record; RecordCount 250, for example, reads up to 250 rows. The adapter is
        // refreshed and the spinner stopped.
        resetData();
        if (selectedTab.equalsIgnoreCase("35")) {
            isRunningAttendeeDownloadUpdate = true;
            attendeeDataByEventIDTask = new AttendeeDataByEventIDTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
                @Override
                public void completeTask(Object result) {
                    isRunningAttendeeDownloadUpdate = false;
                    System.out.println("-------------MORE-----------------");

                    HashMap<String, Object> derequestHash = mActivity.databaseHandler.getAttendeePagination(mActivity.util.currentevents.eventID, mActivity.util.user.userID);
                    limit = (int) derequestHash.get("RecordCount");
                    mAttendees = mActivity.databaseHandler.getAllOffline50Attendee(mActivity.util.currentevents.eventID, 0, limit, mSortBy, null);

                    if (!mAttendees.isEmpty()) {
                        rl_no_record.setVisibility(View.GONE);
                        swipe_refresh.setVisibility(View.VISIBLE);
                    }

                    mAttendeesAdapter.refreshData(mAttendees);

                    if (swipe_refresh.isRefreshing())
                        swipe_refresh.setRefreshing(false);

                }
            });
            attendeeDataByEventIDTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mActivity.util.currentevents.eventID, String.valueOf(1), "0", "0", mActivity.util.user.userID);
        } else if (selectedTab.equalsIgnoreCase("36")) {
            isRunningAttendeeGroupDownloadUpdate = true;
            attendeeGroupsByEventIDTask = new AttendeeGroupsByEventIDTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
                @Override
                public void completeTask(Object result) {
                    isRunningAttendeeGroupDownloadUpdate = false;
                    System.out.println("-------------MORE-----------------");
                    HashMap<String, Object> derequestHash = mActivity.databaseHandler.getEntityPagination("1", mActivity.util.currentevents.eventID, mActivity.util.user.userID);
                    limit = (int) derequestHash.get("RecordCount");
                    mAttendeeGroups = mActivity.databaseHandler.getAllAttendedGroupsPageData(mActivity.util.currentevents.eventID, 0, limit, null);

                    if (!mAttendeeGroups.isEmpty()) {
                        rl_no_record.setVisibility(View.GONE);
                        swipe_refresh.setVisibility(View.VISIBLE);
                    }

                    mAttendeeGroupPaginationAdapter.refreshData(mAttendeeGroups);
                    if (swipe_refresh.isRefreshing())
                        swipe_refresh.setRefreshing(false);
                }
            });
            attendeeGroupsByEventIDTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mActivity.util.currentevents.eventID, String.valueOf(1), "0", "0", mActivity.util.user.userID);
        } else if (selectedTab.equalsIgnoreCase("37")) {
            isRunningAttendeeMatchingDownloadUpdate = true;
            attendeeDataByMatchingTask = new AttendeeDataByMatchingTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
                @Override
                public void completeTask(Object result) {
                    isRunningAttendeeMatchingDownloadUpdate = false;
                    System.out.println("-------------MORE-----------------");

                    HashMap<String, Object> derequestHash = mActivity.databaseHandler.getEntityPagination("1", mActivity.util.currentevents.eventID, mActivity.util.user.userID);
                    limit = (int) derequestHash.get("RecordCount");
                    mAttendeeGroups = mActivity.databaseHandler.getAllAttendedGroupsPageData(mActivity.util.currentevents.eventID, 0, limit, null);

                    if (!mAttendeeGroups.isEmpty()) {
                        rl_no_record.setVisibility(View.GONE);
                        swipe_refresh.setVisibility(View.VISIBLE);
                    }

                    mAttendeeGroupPaginationAdapter.refreshData(mAttendeeGroups);

                    if (swipe_refresh.isRefreshing())
                        swipe_refresh.setRefreshing(false);
                }
            });
            attendeeDataByMatchingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mActivity.util.currentevents.eventID, String.valueOf(1), "0", "0", mActivity.util.user.userID);
        }
    }

    private void onpageRefresh() {
        // Acts only when the stored pagination row has NextPage 0. It then requests page "0" with
        // the stored revision and sort type. When the task finishes, it reloads from the database,
        // rebinds the tab, resets the paging counters and stops the spinner.
        HashMap<String, Object> derequestHash = mActivity.databaseHandler.getAttendeePagination(mActivity.util.currentevents.eventID, mActivity.util.user.userID);
        if (derequestHash != null) {
            int nextPage = (int) derequestHash.get("NextPage");
            if (nextPage == 0) {
                int totalinnerPageNo = (int) derequestHash.get("TotalPage");
                int currentPage = (int) derequestHash.get("CurrentPage");
                int pageNo = (int) derequestHash.get("NextPage");
                String revisionNo = (String) derequestHash.get("RevisionNo");
                String sortBy = (String) derequestHash.get("SortType");

                new AttendeeDataByEventIDTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
                    @Override
                    public void completeTask(Object result) {
                        initDataBase();
                        populateViewPerTab(selectedTab);
                        isDetailClick = false;
                        offset = 0;
                        isLoadMore = true;
                        if (swipe_refresh.isRefreshing())
                            swipe_refresh.setRefreshing(false);
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mActivity.util.currentevents.eventID, "0", revisionNo, sortBy, mActivity.util.user.userID);
            }
        }
    }

    /**
     * Pull-to-refresh listener: reloads the data of the selected tab.
     */
    @Override
    public void onRefresh() {
        // Paging mode refreshes from the server when online; offline it just stops the spinner
        // without a message. The other mode reloads from the database and rebinds, stopping the
        // spinner at once because no download runs. Offline it shows a no-network toast instead.
        if (isAttendeNewApi) {
            if (UtilClass.isNetworkAvailable(mActivity)) {
                onRefreshService();
            } else {
                if (swipe_refresh.isRefreshing())
                    swipe_refresh.setRefreshing(false);
            }
        } else {
            if (UtilClass.isNetworkAvailable(mActivity)) {
                initData();
                populateViewPerTab(selectedTab);
                if (swipe_refresh.isRefreshing())
                    swipe_refresh.setRefreshing(false);
                isDetailClick = false;
                offset = 0;
                isLoadMore = true;
            } else {
                Toast.makeText(mActivity, R.string.nonet, Toast.LENGTH_SHORT).show();
                if (swipe_refresh.isRefreshing())
                    swipe_refresh.setRefreshing(false);
            }
        }
    }

    private void gaTrackingPerTab(String selected) {
        // Reports a fixed analytics screen name for each of the three tabs; other tags report
        // nothing.
        switch (selected) {
            case "35":
                MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Attendees-All");
                break;
            case "36":
                MyApplication.setScreenNameGa((MainHome_Activity) m_activity,
                        "Attendees-Group");
                break;
            case "37":

                MyApplication.setScreenNameGa((MainHome_Activity) m_activity,
                        "Attendees-Matching");
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the Firestore listener together with the view, so snapshot callbacks stop
        // reaching adapters and views that no longer exist.
        closeFireStoreListener();
    }
}
