/*
 * Lists the current event's floor maps from the local database in a grid and opens a
 * MapFloorImage_Fragment for the one tapped, passing its ID in the "DFLOORMAPID" argument. The
 * column count comes from the floor map template on the event's menu entry, and a list with
 * exactly one map opens that map by itself once. Header widgets such as the home, wayfinder and
 * notification views belong to the hosting activity, so this fragment shows or hides them in
 * onCreateView, onResume and onPause. Pull-to-refresh downloads fresh data through EntityDataTask
 * when online and then rebuilds the list; tablets rebuild the whole view on rotation.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.FloorMapRecyclerViewAdapter;
import ws.e2m.main.asynctask.EntityDataTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.models.Menu;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class Maps_Fragment extends Fragment implements View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {

    View v;
    TextView tv_topheading, tv_webview, tv_taplink, tv_clickhere, tv_nodata, tv_title;
    DataBaseHandler dbHandler;
    String eventID;
    private LayoutInflater li;
    private ImageView homebtn, rightbtn;
    private RelativeLayout bell_rell;
    Activity m_activity;
    public AppPreferences pref;
    /**
     * Map picked by the last tap, read from maps_list at the tapped position.
     */
    DynamicFloorMap dfMap;
    /**
     * Replaced with a fresh query result by every populateListView call; the adapter's click
     * listener reads this field at click time, so positions refer to the latest list.
     */
    private ArrayList<DynamicFloorMap> maps_list = new ArrayList<DynamicFloorMap>();
    boolean isDetail;
    FloorMapRecyclerViewAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Set inside the delayed runnable, so the automatic opening of a single map happens only once
     * per fragment instance, even when the list is rebuilt after a refresh or a rotation.
     */
    private boolean isSingleItemDetailsView = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.m_activity = activity;
    }

    /**
     * onCreateView method called from fragment-life cycle.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        ((MainHome_Activity) m_activity).adjustFontScale(m_activity.getResources().getConfiguration());

        // Phones are locked to portrait; tablets may rotate, and onConfigurationChanged rebuilds
        // the view for them.
        if (!((MainHome_Activity) m_activity).util.isTablet) {
            m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        View rootView = inflater.inflate(R.layout.maps_list, container, false);
        // These header views are looked up in the activity, not in rootView, because they belong
        // to the activity's shared header.
        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
        if(UtilClass.isShowSlidingSideMenu){
            homebtn.setVisibility(View.VISIBLE);
        }else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);

        tv_topheading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        tv_topheading.setVisibility(View.VISIBLE);
        tv_clickhere = (TextView) m_activity.findViewById(R.id.tv_clickhere);
        RelativeLayout rl_main = (RelativeLayout) rootView.findViewById(R.id.rl_main_maps_list);
        ((MainHome_Activity) m_activity).setBackground(rl_main);

        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_title.setVisibility(View.GONE);

        tv_nodata = (TextView) rootView.findViewById(R.id.tv_nodata);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_maps_list);
        Menu currentmenu =((MainHome_Activity) m_activity).databaseHandler.getMenubyID(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(30));
        // The template ID comes from the event's menu entry with ID 30. A non-blank value replaces
        // the default layouttype of 1: "1" keeps a two-column grid, while "2" gives a single
        // column. Integer.parseInt throws NumberFormatException when the value is not a number.
        if(currentmenu!=null&&!UtilClass.isNullOrBlank(currentmenu.FloorMapTemplateID)){
             layouttype=Integer.parseInt(currentmenu.FloorMapTemplateID);
            }
        if(layouttype==1) {
            mLayoutManager = new GridLayoutManager(getContext(), 2);
        }else {
            mLayoutManager = new GridLayoutManager(getContext(), 1);
        }
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The list is shown by default; populateListView swaps in tv_nodata when the query returns
        // nothing.
        tv_nodata.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        rightbtn = (ImageView) m_activity.findViewById(R.id.btn_right);
        rightbtn.setVisibility(View.VISIBLE);
        rightbtn.setContentDescription("Wayfinder");
        rightbtn.setImageResource(R.drawable.wayfinder);
        rightbtn.setOnClickListener(this);
        tv_clickhere.setOnClickListener(this);
        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        ((MainHome_Activity) m_activity).setNotificationStatus();

        // The heading caption comes from the database, and the connection is open only around this
        // single query.
        dbHandler = DataBaseHandler.getInstance(m_activity);

        dbHandler.open();
        tv_topheading.setText(dbHandler.getHeaderCaptionforList(
                ((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(30)));
        dbHandler.close();

        if (((MainHome_Activity) m_activity).util.isTablet==true) {
            RelativeLayout rl_header = (RelativeLayout) rootView.findViewById(R.id.include_header);
            rl_header.setVisibility(View.GONE);
        }
        li = LayoutInflater.from(m_activity);
        v = li.inflate(R.layout.footer, null);
        tv_taplink = (TextView) v.findViewById(R.id.tv_taplink);
        tv_webview = (TextView) v.findViewById(R.id.tv_webview);
        eventID = ((MainHome_Activity) m_activity).util.currentevents.eventID;

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // populateListView needs dbHandler, eventID, recyclerView and tv_nodata, so it runs only
        // after all of them are set above.
        populateListView();
        branding(rootView);
        MyApplication.setScreenNameGa(((MainHome_Activity) m_activity), "Floor Map");
        return rootView;
    }

    /**
     * Phones are pinned back to portrait. On tablets the current root view is emptied and refilled
     * from the maps_list layout, so the content matches the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (!((MainHome_Activity) m_activity).util.isTablet) {
            m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            ViewGroup container = (ViewGroup) getView();
            LayoutInflater inflater = LayoutInflater.from(m_activity);
            populateViewForOrientation(inflater, container);
        }
    }

    /***
     * Rebuilds the screen content after an orientation change on tablets.
     */
    private void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {
        // Repeats the setup of onCreateView on the existing root view group: the old views are
        // removed without a layout pass and the layout is inflated straight into viewGroup, so the
        // fragment keeps the same root. It reuses layouttype from the first creation instead of
        // reading the menu again.
        viewGroup.removeAllViewsInLayout();
        View rootView = inflater.inflate(R.layout.maps_list, viewGroup);
        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
        if(UtilClass.isShowSlidingSideMenu){
            homebtn.setVisibility(View.VISIBLE);
        }else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);

        tv_topheading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        tv_topheading.setVisibility(View.VISIBLE);
        RelativeLayout rl_main = (RelativeLayout) rootView.findViewById(R.id.rl_main_maps_list);
        ((MainHome_Activity) m_activity).setBackground(rl_main);

        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_title.setVisibility(View.GONE);

        tv_nodata = (TextView) rootView.findViewById(R.id.tv_nodata);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_maps_list);
        // The span follows the same rule as in onCreateView: layouttype 1 gives two columns, any
        // other value gives one.
        recyclerView.setLayoutManager(mLayoutManager = new GridLayoutManager(getContext(), layouttype == 1 ? 2 : 1));
        tv_nodata.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        rightbtn = (ImageView) m_activity.findViewById(R.id.btn_right);
        rightbtn.setVisibility(View.VISIBLE);
        rightbtn.setImageResource(R.drawable.wayfinder);
        rightbtn.setOnClickListener(this);
        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        ((MainHome_Activity) m_activity).setNotificationStatus();

        dbHandler = DataBaseHandler.getInstance(m_activity);

        dbHandler.open();
        tv_topheading.setText(dbHandler.getHeaderCaptionforList(
                ((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(30)));
        dbHandler.close();

        if (((MainHome_Activity) m_activity).util.isTablet==true) {
            RelativeLayout rl_header = (RelativeLayout) rootView.findViewById(R.id.include_header);
            rl_header.setVisibility(View.GONE);
        }
        li = LayoutInflater.from(m_activity);
        v = li.inflate(R.layout.footer, null);
        tv_taplink = (TextView) v.findViewById(R.id.tv_taplink);
        tv_webview = (TextView) v.findViewById(R.id.tv_webview);
        eventID = ((MainHome_Activity) m_activity).util.currentevents.eventID;
        // Here the list is filled before the swipe layout is bound, the reverse of onCreateView;
        // populateListView does not touch swipeLayout, so either order works.
        populateListView();
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        branding(rootView);
        MyApplication.setScreenNameGa(((MainHome_Activity) m_activity), "Floor Map");

    }

    /**
     * The wayfinder button and the click-here text show only when the floormap_route_enabled
     * setting equals "true", ignoring case.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) m_activity).setNotificationStatus();
        ((MainHome_Activity) m_activity).setNotificationLayout(28);
        // The setting is read again on each resume, so a change stored in the database takes
        // effect the next time the screen comes back.
        String floormap_route_enabled = ((MainHome_Activity) m_activity).databaseHandler
                .getSettingValuebyName("floormap_route_enabled", eventID);
        if (floormap_route_enabled.equalsIgnoreCase("true")) {
            rightbtn.setVisibility(View.VISIBLE);
            tv_clickhere.setVisibility(View.VISIBLE);
        } else {
            rightbtn.setVisibility(View.GONE);
            tv_clickhere.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // The wayfinder button, bell and click-here text live in the activity's header, so they
        // are hidden here to keep them off whatever screen comes next; the notification layout is
        // reset to 0.
        super.onPause();
        ((MainHome_Activity) m_activity).setNotificationLayout(0);
        rightbtn.setVisibility(View.GONE);
        bell_rell.setVisibility(View.GONE);
        tv_clickhere.setVisibility(View.GONE);
    }

    /**
     * Created in onCreateView and recreated on tablet rotation; its column count depends on
     * layouttype.
     */
    private RecyclerView.LayoutManager mLayoutManager=null;
    /**
     * Template value read from the event menu; 1, the default, means two grid columns, and any
     * other value means one.
     */
    int layouttype=1;

    /**
     * Reloads all floor maps of eventID from the database and either binds a new adapter with a
     * fresh click listener or shows the no-data text instead of the list.
     */
    private void populateListView() {
        dbHandler.open();
        maps_list = dbHandler.getDynamicFloorMap(eventID);
        dbHandler.close();
        if (!maps_list.isEmpty()) {
            tv_nodata.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            FloorMapRecyclerViewAdapter adapter = new FloorMapRecyclerViewAdapter(Maps_Fragment.this, maps_list, layouttype,new RecycleViewAdapterItemClickListener() {
                @Override
                public void onItemClick(View v, int position, Object item) {
                    // Tapping a map at a valid position builds arguments with its ID and name;
                    // MapFloorImage_Fragment reads only "DFLOORMAPID".
                    if (item instanceof DynamicFloorMap) {
                        if (position > -1) {
                            dfMap = maps_list.get(position);
                            Bundle extras = new Bundle();
                            extras.putString("DFLOORMAPID", dfMap.FloorMapID);
                            extras.putString("FLOOR_NAME", dfMap.FloorMapName);
                            isDetail = true;
                            // Tablets add the detail fragment through the tablet list helper with
                            // the arguments already set on it, while phones hand the arguments to
                            // startFragment together with this fragment.
                            if (((MainHome_Activity) m_activity).util.isTablet) {
                                MapFloorImage_Fragment mapImageFragment=   new MapFloorImage_Fragment();
                                mapImageFragment.setArguments(extras);
                                ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd(
                                        (MainHome_Activity) m_activity, mapImageFragment,
                                        "MapFloorImage_Fragment", false, null, null);
                            } else {
                                ((MainHome_Activity) m_activity).util.startFragment(Maps_Fragment.this,
                                        new MapFloorImage_Fragment(), "MapFloorImage_Fragment", extras);
                            }
                        }
                    }
                }
            });
            recyclerView.setAdapter(adapter);

        } else {
            tv_nodata.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // With a single floor map, open its details automatically once.
        if(maps_list!=null&&maps_list.size()==1&&(!isSingleItemDetailsView)){
            // Worked case: with one map, after 500 ms a click is performed on the first row's
            // view, as though the user had tapped it. If that row has no view holder yet, nothing
            // opens, and the flag still blocks later attempts.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isSingleItemDetailsView=true;
                    if(recyclerView!=null&&recyclerView.findViewHolderForAdapterPosition(0)!=null&&
                            recyclerView.findViewHolderForAdapterPosition(0).itemView!=null){
                        recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
                    }
                }
            },500);
        }
    }


    /**
     * Handles the activity's home button, the click-here text and the wayfinder button, all of
     * which route back to this fragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_home: {
                ((MainHome_Activity) m_activity).toggle();
                break;
            }
            // This case has no break, so a tap on the click-here text falls through and opens the
            // wayfinder form just like the right button does.
            case R.id.tv_clickhere: {

            }
            case R.id.btn_right: {
                WayFinderForm_Fragment1 wayfinderFragment = new WayFinderForm_Fragment1();
                // On tablets the form is added through the tablet list helper; on phones
                // startFragment receives the activity and true.
                if (((MainHome_Activity) m_activity).util.isTablet) {
                    ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity,
                            wayfinderFragment, "WayFinderForm_Fragment1",
                            false, null,null);
                } else {
                    ((MainHome_Activity) m_activity).util.startFragment(m_activity,
                            wayfinderFragment, "WayFinderForm_Fragment1",true);
                }
                break;
            }

        }

    }

    /**
     * Gives the event's top-bar colour to the header inside rootView, to the activity's own header
     * and to the in-fragment title.
     */
    @Override
    public void branding(View rootView) {
        RelativeLayout rl_header = (RelativeLayout) rootView.findViewById(R.id.include_header);
        rl_header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
        rl_header = (RelativeLayout) m_activity.findViewById(R.id.include_header);
        rl_header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
        TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_title.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
    }

    SwipeRefreshLayout swipeLayout;

    /**
     * Online, starts EntityDataTask for the event's floor map data; on completion the task stops
     * the spinner and reloads the list from the database. Offline, the list is reloaded from the
     * database and a no-network toast is shown.
     */
    private void onPageRefresh(boolean isShowLoader) {
        if (UtilClass.isNetworkAvailable(m_activity)) {
            try {
                new EntityDataTask((MainHome_Activity) m_activity, isShowLoader,
                        ((MainHome_Activity) m_activity).databaseHandler, new ProcessTask() {

                    @Override
                    public void completeTask() {
                        // The task can finish after the fragment is detached, and isAdded keeps
                        // the view updates from running then.
                        if (isAdded()) {
                            if (swipeLayout.isRefreshing())
                                swipeLayout.setRefreshing(false);
                            populateListView();
                        }
                    }
                }).execute(new String[]{"FLOORMAP_DATA_BY_EVENT_ID_API"});
            } catch (Exception ex) {
                // If the task cannot be started, the spinner is stopped so the refresh does not
                // stay spinning.
                if (swipeLayout.isRefreshing())
                    swipeLayout.setRefreshing(false);
            }
        } else {
            populateListView();
            Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Pull-to-refresh fetches the floor maps from the server (onPageRefresh), which stops the
     * spinner and reloads the list; offline it reloads from the database.
     */
    @Override
    public void onRefresh() {
        // Offline, the spinner is stopped here first, then onPageRefresh reloads the stored list
        // and shows the toast.
        if (!UtilClass.isNetworkAvailable(m_activity) && swipeLayout.isRefreshing())
            swipeLayout.setRefreshing(false);
        onPageRefresh(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
