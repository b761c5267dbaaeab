/*
 * Shows a two-tab question-and-answer screen inside MainHome_Activity. Each tab has its own
 * RecyclerView, and both lists share one swipe-to-refresh container and one no-result label.
 * onCreateView builds both lists and adapters, creates the tabs from two AppSettings entries whose
 * optionCode holds the tab key, and then selects one tab, which drives onTabSelected into
 * populateViewPerTab. populateViewPerTab dispatches on the key to populateMyQA or
 * populateSocialQA, which show one list, hide the other, build an in-memory list of MyQA items and
 * pass it to the matching populate*ListView method. A pull-to-refresh reruns the same path for
 * whichever tab selectedTab names, and the populate*ListView methods end the refresh spinner.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.MyQARecycleViewAdapter;
import ws.e2m.main.adapters.SocialAnswersRecycleviewAdapter;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.MyQA;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.UtilClass;

public class Social_QA_Fragment extends Fragment {

    /**
     * Host activity captured in onAttach; onCreateView casts it to MainHome_Activity, so this
     * fragment only works inside that activity.
     */
    Activity m_activity;
    MainHome_Activity activity;

    GeneralSwipeRefreshLayout swipeRefreshLayout;
    RecyclerView rv_my_qa, rv_social_qa;
    TextView tvNorecord;

    TextView tv_header;
    RelativeLayout rl_progressBar;
    TextView tv_no_result;

    MyQARecycleViewAdapter myQARecycleViewAdapter;

    SocialAnswersRecycleviewAdapter socialAnswersRecycleviewAdapter;

    /**
     * Key of the tab being shown: -1 until onCreateView picks a starting tab, then TABKEY_MY_QA or
     * TABKEY_SOCIAL_QA. The refresh and scroll callbacks read it to decide which list is live.
     */
    int selectedTab = -1;
    /**
     * Tab keys, stored as strings in each tab's tag and parsed back in onTabSelected, so they must
     * stay distinct integers.
     */
    final int TABKEY_MY_QA = 1, TABKEY_SOCIAL_QA = 2;
    TabLayout tab_layout;

    /**
     * Source for the tab strip: each AppSettings supplies one tab's tag (optionCode) and label
     * (name), in display order.
     */
    ArrayList<AppSettings> alltabSettings;

    public Social_QA_Fragment() {
    }


    /**
     * Keeps the host activity for onCreateView, which runs after attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }


    /**
     * Builds the screen in a fixed order: font scale and background, refresh container, both
     * lists, the tabs and their listener, and finally the first tab selection that loads data. The
     * listener must be registered before that selection, or no list would be filled.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());

        View v = inflater.inflate(R.layout.social_qa_fragment, container, false);
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, v);

        activity = (MainHome_Activity) m_activity;

        RelativeLayout rl_mainLayout = (RelativeLayout) v.findViewById(R.id.rl_social_qa);
        activity.setBackground(rl_mainLayout);

        tv_no_result = (TextView) v.findViewById(R.id.tv_no_result);

        rl_progressBar = (RelativeLayout) v.findViewById(R.id.rl_progressBar);


        swipeRefreshLayout = (GeneralSwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        // Pull-to-refresh reloads whichever tab is current. isAdded() skips the reload once the
        // fragment is no longer attached to its activity.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isAdded()) {
                    populateViewPerTab(selectedTab);
                }
            }
        });
        // Tells the custom refresh container whether the visible list is away from its top. The
        // recycler fields are assigned further down, which works because this callback runs only
        // when the user drags.
        swipeRefreshLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {
                boolean canScrollUp =false;
                if(selectedTab ==TABKEY_MY_QA){
                    // True when the list has no child laid out yet or its first child sits partly
                    // above the top edge. For example, if the first row's top is at -40px, the
                    // result is true. Any key other than TABKEY_MY_QA, including -1, checks
                    // rv_social_qa.
                    canScrollUp = rv_my_qa.getChildAt(0) == null || rv_my_qa.getChildAt(0).getTop() < 0;
                }else {
                    canScrollUp = rv_social_qa.getChildAt(0) == null || rv_social_qa.getChildAt(0).getTop() < 0;

                }
                return canScrollUp;
            }
        });

        rv_my_qa = (RecyclerView) v.findViewById(R.id.rv_my_qa);
        rv_my_qa.setLayoutManager(new LinearLayoutManager(activity));
        // Item clicks make the My Q&A list act as an accordion, with the adapter's selected item
        // naming the one expanded row.
        myQARecycleViewAdapter = new MyQARecycleViewAdapter(new ArrayList<>(), new RecycleViewAdapterItemClickListener() {
            @Override
            public void onItemClick(View v, int currentItem, Object item) {
                // Example: row 2 is open and the user taps row 5. Row 2's holder is collapsed and
                // its arrow reset, then row 5 is expanded and becomes the selection. Tapping row 5
                // again collapses it and clears the selection to -1.
                int selectedPos = myQARecycleViewAdapter.getSelectedItem();

                MyQARecycleViewAdapter.MyQAViewHolder previousMyQAViewHolder = (MyQARecycleViewAdapter.MyQAViewHolder) rv_my_qa.findViewHolderForAdapterPosition(selectedPos);
                // findViewHolderForAdapterPosition gives null when the previous row is not laid
                // out on screen, so only a visible row is collapsed here.
                if (previousMyQAViewHolder != null) {
                    previousMyQAViewHolder.expandableLayout.collapse();
                    previousMyQAViewHolder.iv_dn_arrow.setImageResource(R.drawable.menu_arrow_down);
                }


                if (currentItem == selectedPos) {
                    myQARecycleViewAdapter.setSelectedItem(-1);
                } else {

                    // The tapped row's holder is looked up by its position, and its expandable
                    // area is opened with the arrow pointing up.
                    MyQARecycleViewAdapter.MyQAViewHolder myQAViewHolder = (MyQARecycleViewAdapter.MyQAViewHolder) rv_my_qa.findViewHolderForAdapterPosition(currentItem);
                    myQAViewHolder.expandableLayout.expand();
                    myQAViewHolder.iv_dn_arrow.setImageResource(R.drawable.menu_arrow_up);

                    myQARecycleViewAdapter.setSelectedItem(currentItem);
                }

            }
        }
                , new MyQARecycleViewAdapter.RecycleViewAdapterExpandItemListener() {
            // When a row's expansion changes, the list scrolls until that row is in view.
            @Override
            public void onExpansionUpdate(int currentItem) {
                rv_my_qa.smoothScrollToPosition(currentItem);
            }
        });

        rv_my_qa.setAdapter(myQARecycleViewAdapter);


        rv_social_qa = (RecyclerView) v.findViewById(R.id.rv_social_qa);
        rv_social_qa.setLayoutManager(new LinearLayoutManager(activity));
        // The social list starts empty, and this click listener ignores taps on its rows.
        socialAnswersRecycleviewAdapter = new SocialAnswersRecycleviewAdapter(new ArrayList<>(), new RecycleViewAdapterItemClickListener() {
            @Override
            public void onItemClick(View v, int currentItem, Object item) {

            }
        });

        rv_social_qa.setAdapter(socialAnswersRecycleviewAdapter);


        tab_layout = (TabLayout) v.findViewById(R.id.tab);

        // The tab strip takes the header bar colour from the current event's branding, so
        // util.currentevents must be non-null by this point.
        tab_layout.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());

        // Two tabs in order, with My Q&A first, so it becomes the default when no tab was chosen
        // before.
        alltabSettings = new ArrayList<>(2);
        AppSettings myQA = new AppSettings();
        myQA.optionCode = String.valueOf(TABKEY_MY_QA);
        myQA.name = "MyQ&A";
        alltabSettings.add(myQA);

        AppSettings socialQA = new AppSettings();
        socialQA.optionCode = String.valueOf(TABKEY_SOCIAL_QA);
        socialQA.name = "SocialQ&A";
        alltabSettings.add(socialQA);

        if (alltabSettings != null && !alltabSettings.isEmpty()) {
            for (AppSettings appSettings : alltabSettings) {
                if (appSettings != null) {
                    TabLayout.Tab tab = tab_layout.newTab();
                    tab.setTag(appSettings.optionCode);
                    tab.setText(appSettings.name);

                    // Tabs are added unselected, so no selection event fires before the listener
                    // below exists; the loop further down makes the first selection.
                    tab_layout.addTab(tab, false);
                }
            }
        }

        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The tag is the optionCode string; for example, "2" parses to TABKEY_SOCIAL_QA. A
                // tag matching neither key leaves selectedTab and both lists unchanged.
                int tabKey = Integer.parseInt(tab.getTag().toString());
                switch (tabKey) {
                    case TABKEY_MY_QA: {
                        selectedTab = TABKEY_MY_QA;
                        populateViewPerTab(selectedTab);
                    }
                    break;
                    case TABKEY_SOCIAL_QA: {
                        selectedTab = TABKEY_SOCIAL_QA;
                        populateViewPerTab(selectedTab);
                    }
                    break;
                }
            }

            // Leaving or reselecting a tab does nothing; only a new selection reloads data.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // Picks the starting tab. On a first build, selectedTab is -1, so at i = 0 it takes the
        // first tab's tag 1; that tab then matches, and select() fires onTabSelected, which fills
        // My Q&A. If selectedTab already holds a key, such as 2 from an earlier view of this
        // fragment, the matching tab is selected instead.
        for (int i = 0; i < tab_layout.getTabCount(); i++) {
            TabLayout.Tab tab = tab_layout.getTabAt(i);

            if (selectedTab <= 0) {
                if (i == 0) {
                    selectedTab = Integer.parseInt(tab.getTag().toString());
                }
            }

            if (tab != null && tab.getTag().toString().equalsIgnoreCase(String.valueOf(selectedTab))) {
                tab.select();
            }
        }


        // A single tab offers no choice, so the strip is hidden; with the two tabs built above,
        // the count is 2 and the strip stays visible.
        if (tab_layout.getTabCount() == 1) {
            tab_layout.setVisibility(View.GONE);
        }

        return v;

    }


    /**
     * Routes a tab key to its loader; any other value, such as -1, does nothing.
     */
    private void populateViewPerTab(int selectedTab) {

        switch (selectedTab) {
            case TABKEY_MY_QA: {
                populateMyQA();
            }
            break;
            case TABKEY_SOCIAL_QA: {
                populateSocialQA();
            }
            break;
        }
    }


    /**
     * Makes My Q&A the visible list before loading, since both lists occupy the same refresh
     * container.
     */
    void populateMyQA() {
        rv_my_qa.setVisibility(View.VISIBLE);
        rv_social_qa.setVisibility(View.GONE);
//TODO dehardcode
        ArrayList<MyQA> myQA = getdataObject();

        populateListView(myQA);
    }

    /**
     * Builds ten fixed MyQA entries, numbered 1 to 10, in display order.
     */
    ArrayList<MyQA> getdataObject() {
        ArrayList<MyQA> list = new ArrayList<>();

        MyQA data = new MyQA();
        data.question = "Question question 1";
        data.answers = "Answer1 Answer1 Answer1 Answer1 Answer1 Answer1 Answer1 Answer1 Answer1 Answer1 Answer1 Answer1 Answer1";
        list.add(data);

        data = new MyQA();
        data.question = "Question question 2";
        data.answers = "Answer2 Answer2 Answer2 Answer2 Answer2 Answer2 Answer2 Answer2 Answer2";
        list.add(data);


        data = new MyQA();
        data.question = "Question question 3";
        data.answers = "Answer3 Answer3 Answer3 Answer3 Answer3 Answer3 Answer3 Answer3 Answer3 Answer3 ";
        list.add(data);


        data = new MyQA();
        data.question = "Question question 4";
        data.answers = "Answer4 Answer4 Answer4 Answer4 Answer4 Answer4 Answer4 Answer4 Answer4 Answer4 Answer4 Answer4 Answer4";
        list.add(data);


        data = new MyQA();
        data.question = "Question question 5";
        data.answers = "Answer5 Answer5 Answer5 Answer5 Answer5 Answer5 Answer5 Answer5 ";
        list.add(data);

        data = new MyQA();
        data.question = "Question question 6";
        data.answers = "Answer6 Answer6 Answer6 Answer6 Answer6 Answer6 Answer6 Answer6 Answer6 Answer6 Answer6 Answer6 Answer6";
        list.add(data);


        data = new MyQA();
        data.question = "Question question 7";
        data.answers = "Answer7 Answer7 Answer7 Answer7 Answer7 Answer7 Answer7 Answer7 Answer7 Answer7 Answer7 Answer7 Answer7";
        list.add(data);


        data = new MyQA();
        data.question = "Question question 8";
        data.answers = "Answer8 Answer8 Answer8 Answer8 Answer8 Answer8 Answer8 Answer8 Answer8 Answer8 Answer8 Answer8 Answer8";
        list.add(data);

        data = new MyQA();
        data.question = "Question question 9";
        data.answers = "Answer9 Answer9 Answer9 Answer9 Answer9 Answer9 Answer9 Answer9 Answer9 Answer9 Answer9";
        list.add(data);


        data = new MyQA();
        data.question = "Question question 10";
        data.answers = "Answer10 Answer10 Answer10 Answer10 Answer10 Answer10 Answer10 Answer10 Answer10 Answer10 Answer10 Answer10 Answer10";
        list.add(data);

        return list;
    }


    /**
     * Builds the ten MyQA entries shown in the Social Q&A tab, in display order, using the same
     * MyQA model as the other tab.
     */
    ArrayList<MyQA> getSocialdataObject() {
        ArrayList<MyQA> list = new ArrayList<>();

        MyQA data = new MyQA();
        data.question = "Question question 1";
        data.answers = "The Activity class is a crucial component of an Android app, and the way activities are launched and put together is a fundamental part of the platform's application model. Unlike programming paradigms in which apps are launched with a main() method, the Android system initiates code in an Activity instance by invoking specific callback methods that correspond to specific stages of its lifecycle";
        list.add(data);

        data = new MyQA();
        data.question = "Question question 2";
        data.answers = "When an app enters multi-window mode, available in Android 7.0 (API level 24)and higher, the system notifies the currently running activity of a configuration change, thus going through the lifecycle transitions described above. This behavior also occurs if an app already in multi-window mode gets resized. Your activity can handle the configuration change itself, or it can allow the system to destroy the activity and recreate it with the new dimensions";
        list.add(data);


        data = new MyQA();
        data.question = "Question question 3";
        data.answers = "If you override the onBackPressed() method, we still highly recommend that you invoke super.onBackPressed() from your overridden method. Otherwise the Back button behavior may be jarring to the user.";
        list.add(data);


        data = new MyQA();
        data.question = "Question question 4";
        data.answers = "A Fragment represents a behavior or a portion of user interface in a FragmentActivity. You can combine multiple fragments in a single activity to build a multi-pane UI and reuse a fragment in multiple activities.";
        list.add(data);


        data = new MyQA();
        data.question = "Question question 5";
        data.answers = "Each transaction is a set of changes that you want to perform at the same time. You can set up all the changes you want to perform for a given transaction using methods such as add(), remove(), and replace(). Then, to apply the transaction to the activity, you must call commit()";
        list.add(data);

        data = new MyQA();
        data.question = "Question question 6";
        data.answers = "Answer6 Answer6 Answer6 Answer6 Answer6 Answer6 Answer6 Answer6 Answer6 Answer6 Answer6 Answer6 Answer6";
        list.add(data);


        data = new MyQA();
        data.question = "Question question 7";
        data.answers = "Answer7 Answer7 Answer7 Answer7 Answer7 Answer7 Answer7 Answer7 Answer7 Answer7 Answer7 Answer7 Answer7";
        list.add(data);


        data = new MyQA();
        data.question = "Question question 8";
        data.answers = "Answer8 Answer8 Answer8 Answer8 Answer8 Answer8 Answer8 Answer8 Answer8 Answer8 Answer8 Answer8 Answer8";
        list.add(data);

        data = new MyQA();
        data.question = "Question question 9";
        data.answers = "Answer9 Answer9 Answer9 Answer9 Answer9 Answer9 Answer9 Answer9 Answer9 Answer9 Answer9";
        list.add(data);


        data = new MyQA();
        data.question = "Question question 10";
        data.answers = "Answer10 Answer10 Answer10 Answer10 Answer10 Answer10 Answer10 Answer10 Answer10 Answer10 Answer10 Answer10 Answer10";
        list.add(data);

        return list;
    }

    /**
     * Counterpart of populateMyQA for the social tab: it hides rv_my_qa and shows rv_social_qa
     * before loading.
     */
    void populateSocialQA() {
        rv_my_qa.setVisibility(View.GONE);
        rv_social_qa.setVisibility(View.VISIBLE);
//TODO dehardcode
        ArrayList<MyQA> myQA = getSocialdataObject();

        populateSocialListView(myQA);
    }


    /**
     * Hands the data to the My Q&A adapter, then sets the shared no-result label: a null or empty
     * list shows it, and anything else hides it. Turning off the spinner here is what ends a
     * pull-to-refresh started on this tab.
     */
    private void populateListView(ArrayList<MyQA> data) {

        if (myQARecycleViewAdapter != null) {
            myQARecycleViewAdapter.refreshData(data);
        }

        if (data == null || data.isEmpty())
            tv_no_result.setVisibility(View.VISIBLE);
        else
            tv_no_result.setVisibility(View.GONE);

        if (swipeRefreshLayout != null) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    /**
     * Same steps as populateListView, but for the social adapter. Both methods write the shared
     * tv_no_result, so the label reflects whichever tab loaded last.
     */
    private void populateSocialListView(ArrayList<MyQA> data) {

        if (socialAnswersRecycleviewAdapter != null) {
            socialAnswersRecycleviewAdapter.refreshData(data);
        }

        if (data == null || data.isEmpty())
            tv_no_result.setVisibility(View.VISIBLE);
        else
            tv_no_result.setVisibility(View.GONE);

        if (swipeRefreshLayout != null) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

    }

}
