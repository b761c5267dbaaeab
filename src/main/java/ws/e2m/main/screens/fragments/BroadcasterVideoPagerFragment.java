/*
 * Shows a live broadcast session as a paged video wall: the fragment joins an RTC channel as
 * broadcaster, shows its own camera and the video of each remote user who joins, and lays them out
 * in a ViewPager2. Page 0 shows one large video, with an optional inset. Pages 1 to 4 each show a
 * 2x2 grid of remote users. Start-up runs in order: settings, arguments and provider data are read
 * from the database, a channel id is built, a token task runs, and once permissions are granted
 * the engine is created and the channel joined. Engine callbacks then call startStream and
 * stopStream. These keep usercount and pagecount in step with mUidList, which holds the order, and
 * mUserViewList, which maps each uid to its view. The adapter reads both when it binds a page.
 */
package ws.e2m.main.screens.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.EntityDataTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.OnAirProviderData;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;
import ws.e2m.main.videocall.model.User;

public class BroadcasterVideoPagerFragment extends Fragment implements View.OnClickListener {
    private MainHome_Activity mainHome_activity;
    private ViewPager2 mPager;
    private Activity m_activity;
    Button btn_add, btn_leave, btn_video;
    Button btn_stop, btn_sound;
    private DotsIndicator dotsIndicator;
    private FrameLayout fr_broadcaster_pager;
    private TextView tv_session_name;
    private UtilClass util;
    private DataBaseHandler databaseHandler;
    private RelativeLayout include_banner;
    private LinearLayout ll_controls;
    /**
     * Capacity of mUidList, local user included; addUserVideoSurface turns away remote users once
     * the list holds this many.
     */
    private final static int MAX_USER = 16;
    String displayFormat;

    /**
     * Request code shared by checkSelfPermission and onRequestPermissionsResult; the three
     * permissions below are always requested together.
     */
    private static final int PERMISSION_REQ_ID = 22;
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    private String channelName;
    private User user;
    String appId = "";
    String sessionName = "";
    String baseURL = "";
    String tokenurl = "";
    String certificate = "";
    String channelprefix = "";
    String channelId = "";
    String sessionId = "";
    private RtcEngine mRtcEngine;
    private boolean isCalling = true;

    private boolean isMuted = false;
    private boolean isVideoEnabled = false;
    /**
     * Uid of the last user reported offline. The next page change clears it and rebinds every
     * page.
     */
    private int deleteduid;
    /**
     * usercount counts remote users; pagecount counts grid pages. The adapter is always given
     * pagecount + 1, because page 0 is the large video page.
     */
    int usercount = 0, pagecount = 0;
    /**
     * Screen size in pixels; each grid tile is half the width by half the height.
     */
    int availheight, availwidth;
    /**
     * Video views keyed by uid; the local user is stored under key 0.
     */
    private SparseArray<ViewGroup> mUserViewList = new SparseArray<>();
    /**
     * Display order of uids. The local user sits at index 0, so grid page p starts at index 4p -
     * 3.
     */
    private List<Integer> mUidList = new ArrayList<>();
    /**
     * Uid featured on page 0; 0 means the local user, and it is reset to 0 when the featured user
     * is removed.
     */
    private int selectedvideouid;
    /**
     * Toggled by tapping the inset on page 0; when true, the large and inset videos swap places.
     */
    boolean isvideoClicked = false;

    ViewPagerAdapter mViewPagerAdapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // m_activity is only set for an Activity context, and onCreateView relies on it being set.
        if (context instanceof Activity)
            this.m_activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The host must be a MainHome_Activity; its database handler and util object are reused
        // for every lookup here.
        mainHome_activity = (MainHome_Activity) m_activity;
        databaseHandler = mainHome_activity.databaseHandler;
        util = mainHome_activity.util;

        // Name display format later passed to Attendee.getFullName for the overlays on each video
        // tile.
        displayFormat = databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat",util.currentevents.eventID);

        DisplayMetrics dm = new DisplayMetrics();
        ((MainHome_Activity) m_activity).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Full display size is captured once and used for every grid tile size.
        availheight = dm.heightPixels;
        availwidth = dm.widthPixels;

        View view = inflater.inflate(R.layout.broadcaster_video_pager_fragment, container, false);

        // Arguments must be read before the channel id is built below, because that id needs
        // sessionId.
        getExtras();
        initUI(view);

        if (!UtilClass.isNullOrBlank(sessionName))
            tv_session_name.setText(sessionName);

        mainHome_activity.setBackground(fr_broadcaster_pager);

        // Only the first provider record for the client is used, and its five values are copied
        // only when its view base URL is non-blank.
        List<OnAirProviderData> onAirList = ((MainHome_Activity) getActivity()).databaseHandler.getAllOnAirProviderData(((MainHome_Activity) getActivity()).util.clientId);
        if (onAirList != null && !onAirList.isEmpty()) {
            OnAirProviderData data = onAirList.get(0);
            if (data != null && !UtilClass.isNullOrBlank(data.baseURLView)) {
                baseURL = data.baseURLView;
                tokenurl = data.AttendeeTokenURL;
                appId = data.AppID;
                certificate = data.Certificate;
                channelprefix = data.ChannelPrefix;
            }
        }

        // Example: prefix "ch", event id 7 and session 42 give "ch_7_42"; with a blank prefix the
        // result is "7_42". Without a sessionId, channelId stays "".
        if (!UtilClass.isNullOrBlank(sessionId)) {
            if (!UtilClass.isNullOrBlank(channelprefix)) {
                channelId = channelprefix + "_" + util.currentevents.eventID + "_" + sessionId;
            } else {
                channelId = util.currentevents.eventID + "_" + sessionId;
            }
        }

        // The token task runs only when a network is available; otherwise the engine is never
        // created and no video appears.
        if (UtilClass.isNetworkAvailable(mainHome_activity)) {
            EntityDataTask entityDataTask = new EntityDataTask(m_activity, true, databaseHandler,
                    new ProcessTask() {
                        @Override
                        public void completeTask() {
                            // The session name is trimmed and cut to 100 characters, so a
                            // 130-character name keeps its first 100. The result is only used to
                            // check that a name is present.
                            String string = "";
                            if (!UtilClass.isNullOrBlank(sessionName)) {
                                if (sessionName.trim().length() > 100) {
                                    string = sessionName.trim().substring(0, 100);
                                } else {
                                    string = sessionName;
                                }
                            }

                            // A missing base URL is reported before a missing session name, and
                            // either one stops the join.
                            if (UtilClass.isNullOrBlank(baseURL)) {
                                Toast.makeText(m_activity, "base url missing", Toast.LENGTH_LONG).show();
                            } else if (UtilClass.isNullOrBlank(string)) {
                                Toast.makeText(m_activity, "Session Name is missing", Toast.LENGTH_LONG).show();
                            } else {
                                //check permission
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // The && chain stops at the first missing permission, whose
                                    // check asks for all three. In that case the join waits for
                                    // onRequestPermissionsResult.
                                    if (checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID) &&
                                            checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID) &&
                                            checkSelfPermission(REQUESTED_PERMISSIONS[2], PERMISSION_REQ_ID)) {
                                        initEngineAndJoinChannel();
                                    }
                                } else {
                                    initEngineAndJoinChannel();
                                }
                            }
                        }

                    });
            // The task receives the API key, channel id, token URL, app id and certificate in this
            // order; joinChannel later reads the token from UtilClass.LIVE_BROADCAST_TOKEN.
            entityDataTask.execute("LIVE_BROADCAST_SESSION_ATTENDEE_TOKEN_API", channelId, tokenurl, appId, certificate);
        }

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRtcEngine != null)
                    startStream(-1);
            }
        });

        btn_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                stopStream(-1);
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {

    }

    private void initUI(View fr_view) {
        // The banner belongs to the activity layout, not this fragment, so it is looked up on the
        // activity and toggled in onResume and onPause.
        include_banner = m_activity.findViewById(R.id.include_banner);

        mPager = fr_view.findViewById(R.id.vp_video);
        dotsIndicator = fr_view.findViewById(R.id.dots_indicator);

        tv_session_name = fr_view.findViewById(R.id.tv_session_name);
        ll_controls = fr_view.findViewById(R.id.ll_controls);
        fr_broadcaster_pager = fr_view.findViewById(R.id.fr_broadcaster_pager);

        // The adapter must exist before its page count is set at the end of this method.
        mViewPagerAdapter = new ViewPagerAdapter(getActivity());

        ((RecyclerView) mPager.getChildAt(0)).getLayoutManager().setItemPrefetchEnabled(false);
        ((RecyclerView) mPager.getChildAt(0)).setItemViewCacheSize(0);

        // ViewPager2 hosts a RecyclerView. Turning off prefetch and the view cache above keeps
        // just the shown page bound, so a shared video view is not claimed by a hidden page.
        mPager.setAdapter(mViewPagerAdapter);
        mPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Call controls are shown only on the large video page.
                if (position == 0) {
                    ll_controls.setVisibility(View.VISIBLE);
                } else {
                    ll_controls.setVisibility(View.GONE);
                }
                // A removal made while another page was shown is reflected by rebinding every page
                // on the next swipe.
                if (deleteduid != 0) {
                    deleteduid = 0;
                    mViewPagerAdapter.notifyDataSetChanged();
                }
            }
        });
        dotsIndicator.setViewPager2(mPager);
        // Starts with one page, the large video, since pagecount is still 0.
        mViewPagerAdapter.setPageCount(pagecount + 1);
    }

    /**
     * Adds a user and grows the page count by one page per four remote users. usercount 1 opens
     * page 1, 5 opens page 2, 9 page 3 and 13 page 4. With -1, the new usercount is used as the
     * uid.
     */
    private void startStream(int uid) {
        usercount++;
        // Example: usercount goes 4 to 5 while pagecount is 1, so pagecount becomes 2 and the
        // adapter gets 3 pages. The else-if chain adds at most one page per call.
        if (usercount == 1) {
            pagecount = usercount;
            mViewPagerAdapter.setPageCount(pagecount+1);
        } else if (usercount > 4 && pagecount == 1) {
            pagecount++;
            mViewPagerAdapter.setPageCount(pagecount+1);
        } else if (usercount > 8 && pagecount == 2) {
            pagecount++;
            mViewPagerAdapter.setPageCount(pagecount+1);
        } else if (usercount > 12 && pagecount == 3) {
            pagecount++;
            mViewPagerAdapter.setPageCount(pagecount+1);
        }
        if(uid == -1){
            addUser(usercount);
        } else {
            addUser(uid);
        }
    }


    /**
     * Removes a user and shrinks the page count to match the remaining usercount.
     */
    private void stopStream(int uid) {

        // With -1 the last entry of mUidList, the newest remote user, is removed.
        if (uid == -1) {
            // With fewer than two entries only the local user can be left, and it is never removed
            // here.
            if (mUidList.size() < 2) {
                return;
            }
            int lastuid = mUidList.get(mUidList.size() - 1);
            mViewPagerAdapter.removeUserVideo(lastuid, false);
            if (selectedvideouid == lastuid) {
                selectedvideouid = 0;
            }
        } else {
            mViewPagerAdapter.removeUserVideo(uid, false);
            if (selectedvideouid == uid) {
                selectedvideouid = 0;
            }
        }
        // The checks below are separate ifs, so one call can drop several pages in a row. Example:
        // pagecount 2 and usercount falling from 5 to 4 leave pagecount 1 and two adapter pages;
        // usercount 0 leaves only page 0.
        usercount--;
        if (pagecount == 4 && usercount < 13) {
            pagecount--;
            mViewPagerAdapter.setPageCount(pagecount+1);
        }
        if (pagecount == 3 && usercount < 9) {
            pagecount--;
            mViewPagerAdapter.setPageCount(pagecount+1);
        }
        if (pagecount == 2 && usercount < 5) {
            pagecount--;
            mViewPagerAdapter.setPageCount(pagecount+1);
        }
        if (pagecount == 1 && usercount == 0) {
            pagecount--;
            mViewPagerAdapter.setPageCount(pagecount+1);
        }
    }

    private void addUser(int uid) {

        // Every user added through startStream is rendered as a remote stream.
        renderRemoteUser(uid);
    }

    /**
     * Reads the optional Channel, User, sessionId and sessionName arguments; missing keys keep
     * their current values, which is "" for the session fields.
     */
    private void getExtras() {
        if (getArguments() != null) {
            if (getArguments().containsKey("Channel")) {
                channelName = getArguments().getString("Channel");
            }
            if (getArguments().containsKey("User")) {
                user = (User) getArguments().getParcelable("User");
            }
            if (getArguments().containsKey("sessionId")) {
                sessionId = getArguments().getString("sessionId");
            }
            if (getArguments().containsKey("sessionName")) {
                sessionName = getArguments().getString("sessionName");
            }
        }
    }

    /**
     * Builds a fresh remote surface for uid and wraps it with its name overlay, without adding it
     * to mUidList or mUserViewList.
     */
    private View getSelectedVideo(int uid) {
        SurfaceView videoViewer = prepareRtcVideo(uid, false);
        View selected = mViewPagerAdapter.createVideoView(videoViewer, uid);
        return selected;
    }

    /**
     * The uid is both the list key and the attendee id used for the name overlay.
     */
    private void renderRemoteUser(int uid) {
        SurfaceView videoViewer = prepareRtcVideo(uid, false);
        mViewPagerAdapter.addUserVideoSurface(uid, videoViewer, false, uid);
    }

    /**
     * The local user is stored under key 0 and labelled with the signed-in user's attendee record.
     */
    private void renderLocaleUser(int uid) {
        SurfaceView videoViewer = prepareRtcVideo(uid, true);
        mViewPagerAdapter.addUserVideoSurface(uid, videoViewer, true, 0);
    }


    /**
     * Needs mRtcEngine to exist. The new surface is bound to the local camera (uid 0) or to the
     * remote stream of uid; hidden render mode fills the surface and crops the video.
     */
    protected SurfaceView prepareRtcVideo(int uid, boolean local) {
        SurfaceView surface = RtcEngine.CreateRendererView(getContext());

        if (local) {
            mRtcEngine.setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        } else {
            mRtcEngine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
        return surface;
    }

    private void removeRemoteUser(int uid) {
        removeRtcVideo(uid, false);
    }

    /**
     * Passing a null view unbinds the stream; for a remote user the uid tells the engine which
     * stream to release.
     */
    protected void removeRtcVideo(int uid, boolean local) {
        if (local) {
            mRtcEngine.setupLocalVideo(null);
        } else {
            mRtcEngine.setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }

    /**
     * Engine callbacks are marshalled onto the UI thread because they change views and the shared
     * lists.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        }

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Masking with 0xFFFFFFFFL logs the uid as unsigned; for example a uid of -1
                    // is logged as 4294967295.
                    Log.i("agora", "First remote video decoded, uid: " + (uid & 0xFFFFFFFFL));
                    // usercount is reset to the number of remote entries (the list size minus the
                    // local entry) before startStream adds one for the new user.
                    usercount = mUidList.size() - 1;
                    startStream(uid);
                }
            });

        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("agora", "User offline, uid: " + (uid & 0xFFFFFFFFL));
                    // Recorded so that the next page change rebinds every page.
                    deleteduid = uid;
                    stopStream(uid);
                }
            });

        }
    };

    @Override
    public void onResume() {
        super.onResume();

        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);
        ((MainHome_Activity) m_activity).include_header.setVisibility(View.GONE);
        // Header, footer and banner are hidden while the video wall is in front.
        include_banner.setVisibility(View.GONE);

        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // After one second, and only if the fragment is still added, touch mode 2 is set on the
        // activity's sm.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded())
                    ((MainHome_Activity) getActivity()).sm.setTouchModeAbove(2);
            }
        }, 1000);

    }

    @Override
    public void onPause() {
        super.onPause();

        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.VISIBLE);
        ((MainHome_Activity) m_activity).include_header.setVisibility(View.VISIBLE);

        // Restores the activity chrome on leaving; the banner comes back only when
        // UtilClass.isShowBanner is set, and the screen is locked to portrait.
        if (UtilClass.isShowBanner)
            include_banner.setVisibility(View.VISIBLE);
        else
            include_banner.setVisibility(View.GONE);

        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ((MainHome_Activity) m_activity).sm.setTouchModeAbove(1);
        m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, as when the request is cancelled, does nothing. The loop is bounded by
        // both arrays, and any denied permission stops the join.
        if (requestCode == PERMISSION_REQ_ID) {
            if (grantResults.length > 0) {
                boolean granted = true;
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        granted = false;
                        break;
                    }
                }

                if (granted) {
                    initEngineAndJoinChannel();
                }

            }
        }
    }

    /**
     * The engine must exist before video is enabled. The local view is added at uid 0 before
     * joining, so it holds index 0 of mUidList before any remote user arrives.
     */
    private void initEngineAndJoinChannel() {

        // This is our usual steps for joining
        // a channel and starting a call.
        initializeEngine();

        mRtcEngine.enableVideo();
        renderLocaleUser(0);
        joinChannel();

    }

    /**
     * Live broadcasting profile with the broadcaster role means this client publishes its own
     * audio and video. Any creation failure becomes a RuntimeException carrying the stack trace.
     */
    private void initializeEngine() {
        try {
            mRtcEngine = RtcEngine.create(m_activity, appId, mRtcEventHandler);
            mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            mRtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        } catch (Exception e) {
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    private void joinChannel() {
        // The optional info string is sent with the join.
        mRtcEngine.joinChannel(UtilClass.LIVE_BROADCAST_TOKEN, channelId, "Extra Optional Data", 0); // if you do not specify the uid, we will generate the uid for you
    }


    /**
     * Requests all three permissions, not only the one checked, and returns false so the caller
     * waits for the permission callback.
     */
    private boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(m_activity, permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    REQUESTED_PERMISSIONS,
                    requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // The channel is left before the shared engine instance is destroyed.
        super.onDestroy();

        leaveChannel();
        RtcEngine.destroy();
    }

    private void leaveChannel() {
        // The engine is only created once the token task and permissions succeed
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
    }

    /**
     * Pages: position 0 shows the large video and positions 1 to 4 show grids. The page count is
     * set from outside through setPageCount, not derived from the lists.
     */
    public class ViewPagerAdapter extends RecyclerView.Adapter<ViewPagerAdapter.ViewHolder> {

        private LayoutInflater mInflater;
        /**
         * Taken when the adapter is built in initUI, while the fragment is attached; it is the
         * context for every view built in createVideoView.
         */
        Activity mActivity = getActivity();
        private BroadcasterVideoPagerFragment context;
        private static final int STAT_TEXT_SIZE = 20;
        /**
         * Horizontal padding, in pixels, of the name, company and designation labels.
         */
        private static final int STAT_LEFT_MARGIN = 34;
        int pageCount;

        ViewPagerAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Each item inflates both the grid container and the large video container; binding shows
         * only one of them.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_video_layout;
            FrameLayout full_video_layout;
            FrameLayout small_video_layout;
            RelativeLayout rl_full_video_layout;

            ViewHolder(View itemView) {
                super(itemView);

                ll_video_layout = (LinearLayout) itemView.findViewById(R.id.ll_video_layout);
                full_video_layout = (FrameLayout) itemView.findViewById(R.id.full_video_layout);
                small_video_layout = (FrameLayout) itemView.findViewById(R.id.small_video_layout);
                rl_full_video_layout = (RelativeLayout) itemView.findViewById(R.id.rl_full_video_layout);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_viewpager, parent, false);
            return new ViewHolder(view);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Both containers are hidden first and the old children of the unused one are cleared,
            // so a recycled holder never keeps views from another page.
            holder.ll_video_layout.setVisibility(View.GONE);
            holder.rl_full_video_layout.setVisibility(View.GONE);
            if (position == 0) {
                holder.ll_video_layout.removeAllViews();
                holder.ll_video_layout.removeAllViewsInLayout();
                setBigVideo(holder);
            } else {
                holder.ll_video_layout.setVisibility(View.VISIBLE);

                holder.rl_full_video_layout.removeAllViews();
                holder.rl_full_video_layout.removeAllViewsInLayout();
                setVideoGrid(position, holder);
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        private void setBigVideo(ViewHolder holder) {

            holder.rl_full_video_layout.setVisibility(View.VISIBLE);
            holder.full_video_layout.setVisibility(View.GONE);
            holder.rl_full_video_layout.removeAllViews();
            holder.rl_full_video_layout.removeAllViewsInLayout();

            LinearLayout frameLayout = new LinearLayout(getContext());

            View view;
            if (mUserViewList != null && mUserViewList.size() > 0) {
                if (selectedvideouid == 0) {
                    view = mUserViewList.get(selectedvideouid);
                } else if (!isvideoClicked) {
                    view = mUserViewList.get(selectedvideouid);
                } else {
                    view = mUserViewList.get(0);
                }
                if (view != null) {
                    // A video view can have only one parent, and addView throws if it already has
                    // one, so it is detached from whichever page held it.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                }
                holder.rl_full_video_layout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            view = null;
            // An inset exists only when a remote user is selected; it holds whichever of the local
            // and selected views is not shown large.
            if (selectedvideouid != 0) {
                if (!isvideoClicked) {
                    view = mUserViewList.get(0);
                } else {
                    view = mUserViewList.get(selectedvideouid);
                }
                if (view != null) {
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                }

                // The inset is a fixed 650 by 650 pixel box in the top-right corner.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(650, 650);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

                holder.rl_full_video_layout.addView(view, params);
            }

            // Only the inset gets this listener; tapping it flips isvideoClicked and rebinds,
            // which swaps the two videos.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isvideoClicked) {
                            isvideoClicked = true;
                        } else {
                            isvideoClicked = false;
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        }

        /**
         * Page p starts at mUidList index 4p - 3, so pages 1 to 4 start at 1, 5, 9 and 13. The
         * local entry at index 0 never appears in a grid.
         */
        private void setVideoGrid(int position, ViewHolder holder) {

            int index = 0;
            if (position == 1) {
                index = 1;
            } else if (position == 2) {
                index = 5;
            } else if (position == 3) {
                index = 9;
            } else if (position == 4) {
                index = 13;
            }

            holder.ll_video_layout.removeAllViews();
            holder.ll_video_layout.removeAllViewsInLayout();

            // Tile size is half the screen on each side, with 5-pixel margins; two rows of two
            // tiles fill one page.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(availwidth / 2, availheight / 2);
            params.setMargins(5, 5, 5, 5);

            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);

            // The first tile is read without a size check, so the page needs at least index + 1
            // entries in mUidList. Example: [0, 11, 22, 33, 44, 55] on page 2 gives index 5 and
            // one tile, uid 55.
            View view = mUserViewList.get(mUidList.get(index));
            view.setTag(mUidList.get(index));
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setLayoutParams(params);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds the tile's uid as an Integer. Tapping a tile features that
                    // user on page 0 and scrolls there.
                    int string = (int) view.getTag();
                    selectedvideouid = string;
                    mPager.setCurrentItem(0, true);
                    mPager.getAdapter().notifyDataSetChanged();
                }
            });
            rowLayout.addView(view, params);

            // The second to fourth tiles are added only when their index exists in mUidList;
            // missing slots leave the row short.
            if ((index + 1) < mUidList.size()) {
                view = mUserViewList.get((mUidList.get((index + 1))));
                view.setTag(mUidList.get((index + 1)));
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int string = (int) view.getTag();
                        selectedvideouid = string;
                        mPager.setCurrentItem(0, true);
                        mPager.getAdapter().notifyDataSetChanged();
                    }
                });
                rowLayout.addView(view, params);
            }

            holder.ll_video_layout.addView(rowLayout, android.widget.LinearLayout.LayoutParams.MATCH_PARENT, availheight / 2);

            rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);

            if ((index + 2) < mUidList.size()) {
                view = mUserViewList.get((mUidList.get((index + 2))));
                view.setTag(mUidList.get((index + 2)));
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int string = (int) view.getTag();
                        selectedvideouid = string;
                        mPager.setCurrentItem(0, true);
                        mPager.getAdapter().notifyDataSetChanged();
                    }
                });
                rowLayout.addView(view, params);
            }

            if ((index + 3) < mUidList.size()) {
                view = mUserViewList.get((mUidList.get((index + 3))));
                view.setTag(mUidList.get((index + 3)));
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int string = (int) view.getTag();
                        selectedvideouid = string;
                        mPager.setCurrentItem(0, true);
                        mPager.getAdapter().notifyDataSetChanged();
                    }
                });
                rowLayout.addView(view, params);
            }

            holder.ll_video_layout.addView(rowLayout, android.widget.LinearLayout.LayoutParams.MATCH_PARENT, availheight / 2);
        }

        /**
         * suitable works as a flag: 0 means insert at the front (local), -1 means rejected, and
         * any other value means append the uid at the end.
         */
        public void addUserVideoSurface(int uid, SurfaceView surface, boolean isLocal, int user) {
            if (surface == null) {
                // Null surface ignored
                return;
            }
            int suitable = -1;
            if (isLocal) {
                // An earlier local entry is dropped first so the local user appears only once.
                if (mUidList.contains(0)) {
                    mUidList.remove(Integer.valueOf(0));
                    mUserViewList.remove(0);
                }

                // Add local user always at first
                if (mUidList.size() == MAX_USER) {
                    mUidList.remove(0);
                    mUserViewList.remove(0);
                }
                suitable = 0;
            } else {
                // Replace old one
                if (mUidList.contains(uid)) {
                    mUidList.remove(Integer.valueOf(uid));
                    mUserViewList.remove(uid);
                }


                // Add remote user at the end while there is room
                if (mUidList.size() < MAX_USER) {
                    suitable = uid;
                }
            }
            if (suitable == 0) {
                mUidList.add(suitable, uid);
            } else if (suitable != -1) {
                mUidList.add(uid);
            }

            if (suitable != -1) {
                // SparseArray.append accepts any key, and each accepted change rebinds every page.
                mUserViewList.append(uid, createVideoView(surface, user));
                notifyDataSetChanged();
            }
        }

        /**
         * With isLocal the entry under 0 is removed; otherwise uid is removed if present. Every
         * call rebinds every page, even when nothing was removed.
         */
        public void removeUserVideo(int uid, boolean isLocal) {

            if (isLocal && mUidList.contains(0)) {
                mUidList.remove(Integer.valueOf(0));
                mUserViewList.remove(0);
            } else if (mUidList.contains(uid)) {
                mUidList.remove(Integer.valueOf(uid));
                mUserViewList.remove(uid);
            }
            notifyDataSetChanged();
        }

        /**
         * Wraps the surface in a full-size RelativeLayout. uid 0 is looked up as the signed-in
         * user, and any other uid is used as the attendee id, as text.
         */
        public ViewGroup createVideoView(SurfaceView surface, int uid) {
            RelativeLayout relativeLayout = new RelativeLayout(mActivity);
            relativeLayout.setId(surface.hashCode());
            relativeLayout.addView(surface, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            Attendee attendee;
            if (uid == 0) {
                attendee = databaseHandler.getAttendeeByID(util.currentevents.eventID, util.user.userID);
            } else {
                attendee = databaseHandler.getAttendeeByID(util.currentevents.eventID, "" + uid);
            }

            // When no attendee record is found, the tile shows the bare video with no overlay.
            if (attendee != null) {
                TextView textView1 = new TextView(mActivity);
                textView1.setId(relativeLayout.hashCode());
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView1.setPadding(STAT_LEFT_MARGIN, 0, STAT_LEFT_MARGIN, 0);
                textView1.setTextColor(Color.WHITE);
                textView1.setTextSize(16);
                textView1.setText(attendee.getFullName(displayFormat));

                TextView textView2 = new TextView(mActivity);
                textView2.setId(relativeLayout.hashCode());
                textView2.setPadding(STAT_LEFT_MARGIN, 0, STAT_LEFT_MARGIN, 0);
                textView2.setTextColor(Color.WHITE);
                textView2.setTextSize(12);
                textView2.setText(attendee.company);

                TextView textView3 = new TextView(mActivity);
                textView3.setId(relativeLayout.hashCode());
                textView3.setPadding(STAT_LEFT_MARGIN, 0, STAT_LEFT_MARGIN, 0);
                textView3.setTextColor(Color.WHITE);
                textView3.setTextSize(12);
                textView3.setText(attendee.designation);

                RelativeLayout rl = new RelativeLayout(mActivity);
                // The overlay sits at the bottom with margins of 25 pixels at the sides and 65
                // below, over a rounded translucent black background.
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

                LinearLayout layout = new LinearLayout(mActivity);
                layout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params2.setMargins(25, 0, 25, 65);

                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(25);
                shape.setColor(getActivity().getResources().getColor(R.color.black_trans));
                rl.setBackground(shape);


                //set the textviews
                layout.addView(textView1, params1);
                layout.addView(textView2, params1);
                layout.addView(textView3, params1);
                rl.addView(layout, layoutParams);
                relativeLayout.addView(rl, params2);

            }
            return relativeLayout;
        }

        @Override
        public int getItemCount() {
            return pageCount;
        }


        /**
         * The count is only stored here; it takes effect at the next notifyDataSetChanged, which
         * addUserVideoSurface and removeUserVideo issue.
         */
        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }
    }
}
