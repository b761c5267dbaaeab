/*
 * Builds the event home screen menu from the local database and responds to taps, pull to refresh
 * and refresh requests from the host activity. initDb does the main work. It reads the layout
 * type, heading, attendee and menu rows, turns each visible menu into a MoreItemNew with an SVG or
 * bitmap icon, and then installs either a flat HomeMenuViewAdapter with a spacing decoration or,
 * for layout "5", a sectioned sticky-header adapter. Pull to refresh runs HomeGridRefreshTak on
 * the thread pool, then calls initDb again on the main thread if the fragment is still added.
 * MainHome_Activity supplies the event, the user, the database handler and the header views, and
 * it can call back into this fragment from onCreateView until onDestroyView unregisters it.
 * currentItemDecoration records which decoration is attached, so each rebuild swaps the decoration
 * instead of adding another.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caverock.androidsvg.SVG;
import com.codewaves.stickyheadergrid.StickyHeaderGridLayoutManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.HomeMenuStickyViewAdapter;
import ws.e2m.main.adapters.HomeMenuViewAdapter;
import ws.e2m.main.adapters.MoreItemNew;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.AutoScreenRefreshListener;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Menu;
import ws.e2m.main.models.Notification;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.TutorialActivity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.uielements.ItemOffsetDecoration;
import ws.e2m.main.uielements.RecyclerViewTouchListener;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

import static ws.e2m.main.util.UtilClass.isNullOrBlank;
import static ws.e2m.main.util.UtilClass.isVideoWallIncluded;

/**
 * The ChangeBrand, HomeScreenGridInterface and AutoScreenRefreshListener implementations let the
 * host activity recolor the header and rebuild the grid; both rebuild callbacks lead to initDb.
 */
public class HomeScreenGridFragment extends Fragment implements ChangeBrand, View.OnClickListener, MainHome_Activity.HomeScreenGridInterface, AutoScreenRefreshListener {
    private RecyclerView rvMenuView;
    /**
     * Set in onAttach and cast to MainHome_Activity everywhere, so this fragment only works when
     * hosted by that activity.
     */
    Activity m_activity;
    private TextView txt_topHeading;
    private HomeMenuViewAdapter adapterHomeMenu;
    /**
     * Replaced by a new list on every initDb call rather than cleared.
     */
    private ArrayList<MoreItemNew> gridItems = new ArrayList<>();
    RecyclerView.LayoutManager mLayoutManager;
    private DataBaseHandler dbHandler;
    private UtilClass util = UtilClass.getInstance();
    private ArrayList<Menu> menuItems;
    /**
     * Compared against "1" to "5"; any other value takes the last branch in initDb, and a blank
     * database value falls back to "1".
     */
    private String homeScreenLayoutType = "1";
    private RelativeLayout rl_grid_screen;
    private ImageView homebtn;
    /**
     * Changed only when the theme setting is non-blank, so a blank setting keeps the previous
     * value, which starts as true.
     */
    boolean isApplyTheme = true;
    private RelativeLayout bell_rell;
    GeneralSwipeRefreshLayout swipeLayout;
    /**
     * Both decorations are built once per view in onCreateView and reused, so removeItemDecoration
     * can find the same instance that was added.
     */
    ItemOffsetDecoration itemDecoration10, itemDecoration0;
    /**
     * Both counts are recomputed in initDb and passed to whichever adapter is built.
     */
    int unreadMessageCount = 0;
    int announcmentCount = 0;
    private HomeMenuStickyViewAdapter homeMenuStickyViewAdapter;
    /**
     * -1 means this fragment has no decoration attached to the current RecyclerView; 0 or 10 names
     * the one it added.
     */
    private int currentItemDecoration = -1;

    /**
     * Stores the host before onCreateView runs, since every later step reads m_activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }


    /**
     * execute() runs tasks one at a time on later platform versions, so the thread pool lets this
     * refresh run beside other AsyncTasks; executeOnExecutor exists only from API 11, which is why
     * the version is checked.
     */
    private void StartAsyncTaskInParallel(HomeGridRefreshTak task) {

        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else
            task.execute();
    }


    /**
     * Order matters: the header views come from the activity, the listeners are attached before
     * initDb, and initDb must run after rvMenuView, swipeLayout and txt_topHeading are assigned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());
        View view = inflater.inflate(R.layout.grid_home_screen, container, false);
        dbHandler = DataBaseHandler.getInstance(m_activity);

        // The home button lives in the activity layout, not in this fragment's view.
        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);

        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }

        homebtn.setOnClickListener(this);
        // The bell container also comes from the activity; onResume shows it and onPause hides it,
        // so it is visible only while this fragment is resumed.
        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        ((MainHome_Activity) m_activity).setNotificationStatus();

        ((MainHome_Activity) m_activity).util.filterPollType = new ArrayList<>();
        //Container for swipe refresh....
        swipeLayout = (GeneralSwipeRefreshLayout) view.findViewById(R.id.swipe_container);

        // The spinner cycles through these four system colors while refreshing.
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeLayout.setPadding(0, 0, 0, 0);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Without a network the spinner is stopped at once and a toast is shown; no task
                // is started.
                if (UtilClass.isNetworkAvailable(m_activity)) {
                    HomeGridRefreshTak reloadMessage = new HomeGridRefreshTak(m_activity, new CompleteTask() {
                        @Override
                        public void completeTask(Object result) {

                            // The task can finish after the fragment is removed, and getActivity
                            // would then be null, so the rebuild runs only while the fragment is
                            // still added.
                            if (isAdded()) {
                                // swipeLayout is still refreshing at this point, so initDb resets
                                // the saved scroll position to 0 and stops the spinner.
                                initDb();
                                String settingValue;
                                // This writes the static UtilClass.isApplyMenuTheme flag, while
                                // initDb writes the instance field isApplyTheme from the same
                                // setting; a blank value leaves the static flag as it was.
                                settingValue = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName("event_Menu_IsApplyThemeOnMenuIcon", UtilClass.getInstance().currentevents.eventID);

                                if (!isNullOrBlank(settingValue)) {
                                    if (settingValue.equalsIgnoreCase("true")) {
                                        UtilClass.isApplyMenuTheme = true;
                                    } else {
                                        UtilClass.isApplyMenuTheme = false;
                                    }
                                }
                                // Reset first, so the banner flag is true only when the event's
                                // value equals "true", ignoring case.
                                UtilClass.isShowBanner = false;
                                if (((MainHome_Activity) m_activity).util.currentevents.isShowBanner.equalsIgnoreCase("true")) {
                                    UtilClass.isShowBanner = true;
                                }
                            }
                        }
                    });

                    StartAsyncTaskInParallel(reloadMessage);
                } else {
                    swipeLayout.setRefreshing(false);
                    Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Returning true blocks the refresh gesture.
        swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {

            @Override
            public boolean canChildScrollUp() {
                // With no child laid out, or with the first attached child cut off at the top, the
                // list reports that it can scroll up, so pull to refresh starts only when the
                // first attached child's top is at or below the edge.
                return rvMenuView.getChildAt(0) == null || rvMenuView.getChildAt(0).getTop() < 0;
            }

        });

        //for menu
        rvMenuView = (RecyclerView) view.findViewById(R.id.rv_menuview);
        // A new RecyclerView has no decorations, so -1 makes the first initDb install the grid
        // layout manager instead of removing a decoration.
        currentItemDecoration = -1;

        //for the background image of grid screen
        rl_grid_screen = (RelativeLayout) view.findViewById(R.id.rl_grid_screen);
        ((MainHome_Activity) m_activity).setBackground(rl_grid_screen);

        txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);

        itemDecoration0 = new ItemOffsetDecoration(m_activity, R.dimen.recycler_view_item_offset_0);
        itemDecoration10 = new ItemOffsetDecoration(m_activity, R.dimen.recycler_view_item_offset_10);

        rvMenuView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(), rvMenuView, new RecyclerViewTouchListener.ClickListener() {
            @Override
            public  void onClick(View view, int position) {

                // A position of -1 means the touch did not land on an item.
                if (position != -1) {

                    // In layout "5" the adapter is HomeMenuStickyViewAdapter, not
                    // HomeMenuViewAdapter, so taps in that layout are not handled by this
                    // listener.
                    if (!homeScreenLayoutType.equalsIgnoreCase("5")) {
                        // Saves the first fully visible item so the delayed scroll in initDb can
                        // return to it after a rebuild; the cast works because GridLayoutManager
                        // extends LinearLayoutManager.
                        util.lastFirstVisiblePosition = ((LinearLayoutManager) rvMenuView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                        MoreItemNew menu = ((HomeMenuViewAdapter) rvMenuView.getAdapter()).getItem(position);
                        // Id 26 clears the stored current event, stops the update service and ends
                        // the activity instead of opening a screen.
                        if (menu.id == 26) {
                            ((MainHome_Activity) m_activity).pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "");
                            ((MainHome_Activity) m_activity).shutDownUpdateService();
                            ((MainHome_Activity) m_activity).menuSlidingFragment.endActivity();
                        }  else if (menu.id == 55) {
                            // Id 55 opens TutorialActivity with an empty bundle when the menu's
                            // IsSystemMenu is "true", and otherwise routes like any other menu; if
                            // the row is missing or the flag is blank, nothing happens.
                            Menu tutorialMenu = dbHandler.getMenubyID(util.currentevents.eventID, "" + menu.id);
                            if (tutorialMenu!= null && !isNullOrBlank(tutorialMenu.IsSystemMenu)) {
                                if (tutorialMenu.IsSystemMenu.equalsIgnoreCase("true")) {
                                    Bundle bnd = new Bundle();
                                    Intent intent = new Intent(HomeScreenGridFragment.this.getContext(), TutorialActivity.class);
                                    intent.putExtra("bnd", bnd);
                                    startActivity(intent);
                                } else {
                                    ((MainHome_Activity) m_activity).setSelectedIndex(menu.id);
                                    ((MainHome_Activity) m_activity).onOptionsItemSelectedForDynamicMenu(menu.id, true);
                                }
                            }
                        } else if (menu.id == 39) {
                            // Id 39 calls onlogout only when the side menu's sub adapter exists;
                            // otherwise the tap has no effect.
                            if (((MainHome_Activity) m_activity).menuSlidingFragment.listSubAdapter != null)
                                ((MainHome_Activity) m_activity).menuSlidingFragment.listSubAdapter.onlogout();
                        } else {
                            ((MainHome_Activity) m_activity).setSelectedIndex(menu.id);
                            ((MainHome_Activity) m_activity).onOptionsItemSelectedForDynamicMenu(menu.id, true);
                        }
                    }

                }

            }

            // Long presses are ignored.
            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        ((MainHome_Activity) m_activity).setHomeScreenGridInterfaceListener(this);
        // The grid is built before branding and the analytics screen name are set.
        initDb();
        MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Home Screen");
        branding(view);
        return view;

    }

    /**
     * Rebuilds the whole grid and adapter. It is called from onCreateView, after a pull refresh,
     * and from updateHomeScreenGrid and doAutoScreenRefresh, and it touches views, so it must run
     * on the main thread after onCreateView has assigned the views.
     */
    public void initDb() {
        // After a pull refresh the grid returns to the top: the saved position becomes 0 and the
        // spinner stops.
        if (swipeLayout.isRefreshing()) {
            util.lastFirstVisiblePosition = 0;
            swipeLayout.setRefreshing(false);
        }

        // The handler is opened for the layout, heading, attendee and menu reads and closed before
        // the icons are decoded.
        dbHandler.open();
        // Both this lookup and the heading caption pass menu id 45.
        homeScreenLayoutType = dbHandler.getHomeScreenLayoutType(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(45));
        if (isNullOrBlank(homeScreenLayoutType)) {
            homeScreenLayoutType = "1";
        }
        txt_topHeading.setText(dbHandler.getHeaderCaptionforList(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(45)));

        Attendee currentAttendee = dbHandler.getAttendeeByID(util.currentevents.eventID, util.user.userID);
        menuItems = dbHandler.populateHomeMenu(util.currentevents.eventID, currentAttendee);
        dbHandler.close();


        // A new list, so an adapter built on an earlier call keeps its own list.
        gridItems = new ArrayList<>();
        String MenuID = "";

        if (menuItems != null && !menuItems.isEmpty()) {
            for (Menu menu1 : menuItems) {
                MenuID = menu1.menuID;
                SVG svg = null;
                Bitmap itemImg = null;
                // A local path ending in ".svg" is parsed as an SVG; anything else is decoded from
                // the image blob. If parsing fails, svg stays null and no bitmap is tried, so the
                // item has no icon.
                if (!UtilClass.isNullOrBlank(menu1.MenuLocalPath) && menu1.MenuLocalPath.endsWith(".svg")) {


                    FileInputStream fileInputStream = null;
                    try {
                        File file = new File(menu1.MenuLocalPath);
                        fileInputStream = new FileInputStream(file);
                        svg = SVG.getFromInputStream(fileInputStream);

                    } catch (Exception e) {
                    }
                } else {
                    itemImg = UtilClass.getInstance().getPhoto(menu1.MenuImageBlob);
                }


                // menuID and ChildID must be numeric strings, since Integer.parseInt throws
                // NumberFormatException otherwise.
                switch (Integer.parseInt(MenuID)) {
                    case 5:
                        // For menu 5 with agendaViewType "2", the grid gets "Agenda" with id 5 and
                        // then "Agenda (Admin View)" with id 500; a view type of "1", a blank view
                        // type or a missing attendee gives only the first item.
                        gridItems.add(new MoreItemNew(menu1.menuName, itemImg, Integer.parseInt(menu1.menuID), Integer.parseInt(menu1.ChildID), svg, menu1.IsHomeMenuGroup));

                        if (currentAttendee != null && !isNullOrBlank(currentAttendee.agendaViewType)) {
                            if (!currentAttendee.agendaViewType.equalsIgnoreCase("1")) {
                                gridItems.add(new MoreItemNew(menu1.menuName + " (Admin View)", itemImg, Integer.parseInt("500"), Integer.parseInt(menu1.ChildID), svg, menu1.IsHomeMenuGroup));
                            }
                        }
                        break;

                    // these menus are not shown on the home grid
                    case 9:
                    case 10:
                    case 24:
                    case 25:
                        break;

                    case 17:
                        // Menu 17 appears only when the static isVideoWallIncluded flag is set.
                        if (isVideoWallIncluded) {
                            gridItems.add(new MoreItemNew(menu1.menuName, itemImg, Integer.parseInt(menu1.menuID), Integer.parseInt(menu1.ChildID), svg, menu1.IsHomeMenuGroup));
                        }
                        break;

                    default:
                        // Every other id is added as it comes, in the order the database returns
                        // it.
                        gridItems.add(new MoreItemNew(menu1.menuName, itemImg, Integer.parseInt(menu1.menuID), Integer.parseInt(menu1.ChildID), svg, menu1.IsHomeMenuGroup));
                        break;
                }

            }
        }


        // A blank setting leaves isApplyTheme unchanged; any value other than "true", ignoring
        // case, turns it off.
        String settingValue = dbHandler.getSettingValuebyName("event_Menu_IsApplyThemeOnMenuIcon", ((MainHome_Activity) m_activity).util.currentevents.eventID);

        if (!isNullOrBlank(settingValue)) {
            if (settingValue.equalsIgnoreCase("true")) {
                isApplyTheme = true;
            } else {
                isApplyTheme = false;
            }
        }

        // The unread message count and the announcement count are passed to the adapter.
        unreadMessageCount = dbHandler.getAllMsgUnReadCount(((MainHome_Activity) m_activity).util.currentevents.eventID, ((MainHome_Activity) m_activity).util.user.userID);
        announcmentCount = 0;
        // announcmentCount is the size of the returned list, and a null or empty list leaves it at
        // 0.
        ArrayList<Notification> notifications = dbHandler.getAllNotification(util.currentevents.eventID, util.user.userID, "1", "", "0");
        if (notifications != null && !notifications.isEmpty()) {
            announcmentCount = notifications.size();
        }


        // Removes the decoration added by the previous call. On the first call for a new view, a
        // 3-column GridLayoutManager is installed instead.
        if (currentItemDecoration == 0) {
            rvMenuView.removeItemDecoration(itemDecoration0);
        } else if (currentItemDecoration == 10) {
            rvMenuView.removeItemDecoration(itemDecoration10);
        } else {
            // Three columns. Because layout "5" replaces this manager and sets
            // currentItemDecoration to -1, the next initDb after a "5" build installs a new
            // GridLayoutManager.
            mLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 3);
            rvMenuView.setLayoutManager(mLayoutManager);
        }

        // Forces the offsets and layout to be recomputed after a decoration is removed.
        rvMenuView.invalidateItemDecorations();
        rvMenuView.requestLayout();
        if (!homeScreenLayoutType.equalsIgnoreCase("5")) {
            try {
                // Posted 50 ms later so the scroll runs after the adapter below has been set in
                // this same call.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (rvMenuView != null && rvMenuView.getLayoutManager() != null) {
                            if (util != null) {
                                ((LinearLayoutManager) rvMenuView.getLayoutManager()).scrollToPositionWithOffset(util.lastFirstVisiblePosition, 0);
                            }
                        }
                    }
                }, 50);
            } catch (Exception ex) {

            }
        }

        // Cleared first. Layouts "2" and "3" then paint the branding icon-back color, "1" and "4"
        // apply the activity background, and any other value stays transparent.
        rl_grid_screen.setBackgroundColor(Color.TRANSPARENT);
        // Layout "1" uses the template1 row with the activity background and the 10 offset.
        if (homeScreenLayoutType.equalsIgnoreCase("1")) {
            adapterHomeMenu = new HomeMenuViewAdapter(m_activity, R.layout.row_grid_template1, gridItems, homeScreenLayoutType, isApplyTheme, unreadMessageCount, announcmentCount);
            ((MainHome_Activity) m_activity).setBackground(rl_grid_screen);
            rvMenuView.addItemDecoration(itemDecoration10);
            currentItemDecoration = 10;
        } else if (homeScreenLayoutType.equalsIgnoreCase("3")) {
            // Layout "3" uses the template3 row with the icon-back color and the 10 offset.
            adapterHomeMenu = new HomeMenuViewAdapter(m_activity, R.layout.row_grid_template3, gridItems, homeScreenLayoutType, isApplyTheme, unreadMessageCount, announcmentCount);
            rl_grid_screen.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getIconback());
            rvMenuView.addItemDecoration(itemDecoration10);
            currentItemDecoration = 10;
        } else if (homeScreenLayoutType.equalsIgnoreCase("4")) {
            // Layout "4" uses the plain row with the activity background and the 0 offset.
            adapterHomeMenu = new HomeMenuViewAdapter(m_activity, R.layout.row_grid, gridItems, homeScreenLayoutType, isApplyTheme, unreadMessageCount, announcmentCount);
            ((MainHome_Activity) m_activity).setBackground(rl_grid_screen);
            rvMenuView.addItemDecoration(itemDecoration0);
            currentItemDecoration = 0;
        } else if (homeScreenLayoutType.equalsIgnoreCase("2")) {
            // Layout "2" uses the plain row with the icon-back color and the 0 offset.
            adapterHomeMenu = new HomeMenuViewAdapter(m_activity, R.layout.row_grid, gridItems, homeScreenLayoutType, isApplyTheme, unreadMessageCount, announcmentCount);
            rl_grid_screen.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getIconback());
            rvMenuView.addItemDecoration(itemDecoration0);
            currentItemDecoration = 0;
        } else if (homeScreenLayoutType.equalsIgnoreCase("5")) {
            //a list of the titles = section headers
            List<String> listOfTitles = new ArrayList();
            // Kept parallel with listOfTitles: the title at index i heads the section at index i.
            List listOfSections = new ArrayList <>();

            // The "Get Started" section comes first, and only when top-level items exist.
            if (gridItems != null && !gridItems.isEmpty()) {
                listOfTitles.add("Get Started");
                listOfSections.add(gridItems);
            }
            //populate groups map
            Map groupMap = dbHandler.populateGroupMap(UtilClass.getInstance().currentevents.eventID);
            if (groupMap.size() > 0) {
                for (Object o : groupMap.keySet()) {
                    // This read uses the activity's databaseHandler, not this fragment's
                    // dbHandler.
                    ArrayList<Menu> items = ((MainHome_Activity) m_activity).databaseHandler.populateGroupMenu(UtilClass.getInstance().currentevents.eventID, (String) o);
                    ArrayList<MoreItemNew> groupItems = new ArrayList<>();

                    if (items != null && !items.isEmpty()) {
                        for (Menu myMenus : items) {
                            MenuID = myMenus.menuID;
                            SVG svg = null;
                            Bitmap itemImg = null;

                            // Same icon rule as the top-level items.
                            if (!UtilClass.isNullOrBlank(myMenus.MenuLocalPath) && myMenus.MenuLocalPath.endsWith(".svg")) {

                                FileInputStream fileInputStream = null;
                                try {
                                    File file = new File(myMenus.MenuLocalPath);
                                    fileInputStream = new FileInputStream(file);
                                    svg = SVG.getFromInputStream(fileInputStream);
                                } catch (Exception e) {
                                }
                            } else {
                                itemImg = UtilClass.getInstance().getPhoto(myMenus.MenuImageBlob);
                            }


                            // Same id filtering as the top-level grid, but these items are built
                            // without the IsHomeMenuGroup argument.
                            switch (Integer.parseInt(MenuID)) {
                                case 5:
                                    groupItems.add(new MoreItemNew(myMenus.menuName, itemImg, Integer.parseInt(myMenus.menuID), Integer.parseInt(myMenus.ChildID), svg));

                                    if (currentAttendee != null && !isNullOrBlank(currentAttendee.agendaViewType)) {
                                        if (!currentAttendee.agendaViewType.equalsIgnoreCase("1")) {
                                            groupItems.add(new MoreItemNew(myMenus.menuName + " (Admin View)", itemImg, Integer.parseInt("500"), Integer.parseInt(myMenus.ChildID), svg));
                                        }
                                    }
                                    break;

                                // these menus are not shown on the home grid
                                case 9:
                                case 10:
                                case 24:
                                case 25:
                                    break;

                                case 17:
                                    if (isVideoWallIncluded) {
                                        groupItems.add(new MoreItemNew(myMenus.menuName, itemImg, Integer.parseInt(myMenus.menuID), Integer.parseInt(myMenus.ChildID), svg));
                                    }
                                    break;

                                default:
                                    groupItems.add(new MoreItemNew(myMenus.menuName, itemImg, Integer.parseInt(myMenus.menuID), Integer.parseInt(myMenus.ChildID), svg));
                                    break;
                            }

                        }

                    }
                    // The title is added even when groupItems is empty, so a group with no visible
                    // menus still gets a header over an empty section.
                    listOfTitles.add((String) groupMap.get(o));
                    listOfSections.add(groupItems);

                }
            }
            // you need a layout manager that supports headers
            StickyHeaderGridLayoutManager lm = new StickyHeaderGridLayoutManager(3);
            // Headers overlap the items below by the header shadow size.
            lm.setHeaderBottomOverlapMargin(getResources().getDimensionPixelSize(R.dimen.header_shadow_size));
            rvMenuView.setLayoutManager(lm);
            // No decoration is attached in this layout; -1 also makes the next initDb install the
            // grid manager.
            currentItemDecoration = -1;
            homeMenuStickyViewAdapter = new HomeMenuStickyViewAdapter(m_activity, R.layout.row_grid_template1, listOfSections, listOfTitles, homeScreenLayoutType, isApplyTheme, unreadMessageCount, announcmentCount);

            rvMenuView.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });
        } else {
            // Any unrecognised layout type uses the plain row, the 10 offset and a transparent
            // background.
            adapterHomeMenu = new HomeMenuViewAdapter(m_activity, R.layout.row_grid, gridItems, homeScreenLayoutType, isApplyTheme, unreadMessageCount, announcmentCount);
            rvMenuView.addItemDecoration(itemDecoration10);
            currentItemDecoration = 10;
        }
        // Each rebuild sets a new adapter, so the earlier adapter and its list are dropped.
        if (homeScreenLayoutType.equalsIgnoreCase("5")) {
            rvMenuView.setItemAnimator(new DefaultItemAnimator());
            rvMenuView.setAdapter(homeMenuStickyViewAdapter);
        } else {
            rvMenuView.setItemAnimator(new DefaultItemAnimator());
            rvMenuView.setAdapter(adapterHomeMenu);
        }
    }


    /**
     * Only the home button is handled; it toggles the activity's sliding menu.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;
        }
    }

    /**
     * Refreshes the activity's notification state each time the fragment returns to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) m_activity).setNotificationStatus();
        bell_rell.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        bell_rell.setVisibility(View.GONE);
    }


    /**
     * Both the fragment's header and the activity's header get the top-bar color; the title's
     * background gets the branding font color.
     */
    @Override
    public void branding(View view) {

        RelativeLayout include_header = (RelativeLayout) view.findViewById(R.id.include_header);
        include_header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());

        RelativeLayout include_header2 = (RelativeLayout) m_activity.findViewById(R.id.include_header);
        include_header2.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());

        TextView mTitle = (TextView) view.findViewById(R.id.tv_title);
        mTitle.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());

    }


    /**
     * Called by MainHome_Activity through HomeScreenGridInterface while this fragment is
     * registered.
     */
    @Override
    public void updateHomeScreenGrid() {
        initDb();
    }


    /**
     * Unregistering stops the activity from calling initDb against a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainHome_Activity) m_activity).setHomeScreenGridInterfaceListener(null);
    }

    /**
     * Rebuilds through initDb, which touches views, so the caller must be on the main thread.
     */
    @Override
    public void doAutoScreenRefresh() {
        initDb();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * A non-static inner class, so it uses the fragment's util and dbHandler directly.
     */
    class HomeGridRefreshTak extends AsyncTask<Void, Void, Void> {

        CompleteTask processTask;
        Context mContext;
        AppPreferences pref;

        /**
         * pref is built from the given context and passed on to the refresh call.
         */
        public HomeGridRefreshTak(Context ctx, CompleteTask pTask) {
            mContext = ctx;
            processTask = pTask;
            pref = new AppPreferences(ctx);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... ignored) {

            // Runs on a background thread, so it must not touch views; it gives the fragment's
            // dbHandler, type 1, the context and pref to the incremental refresh and returns
            // nothing.
            util.refreshIncrementalServiceByType(dbHandler, 1, mContext, pref);
            return null;
        }

        @Override
        protected void onPostExecute(Void feed) {


            // Runs on the main thread and passes the null result to the callback, which then
            // rebuilds the grid if the fragment is still added.
            if (processTask != null) {
                processTask.completeTask(feed);
            }
        }

    }


}
