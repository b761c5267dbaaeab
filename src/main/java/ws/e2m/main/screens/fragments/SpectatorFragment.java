/*
 * Plays a live session as an audience member. It builds a channel id from stored on-air provider
 * settings and the session arguments, and runs a token task. Once permissions are granted, it
 * creates an Agora RTC engine in the audience role and joins that channel. Engine callbacks are
 * posted to the UI thread; they rebuild or drop video tiles, update speaker mute flags, and adjust
 * usercount and pagecount, which set how many ViewPager2 pages exist. Page 0 shows one selected
 * video full size. Later pages show up to four videos from mUidList in a two-by-two grid.
 * Lifecycle hooks hide or restore the host activity's header, footer and banner.
 */
package ws.e2m.main.screens.fragments;

import android.Manifest;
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.EntityDataTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.BroadcastSpeaker;
import ws.e2m.main.models.OnAirProviderData;
import ws.e2m.main.rtm.ChatManager;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;
import ws.e2m.main.videocall.model.User;

/**
 * One onClick switch serves every control registered in initUI. The fragment must be attached to a
 * MainHome_Activity, because onCreateView casts the host to that type and reads its
 * databaseHandler and util.
 */
public class SpectatorFragment extends Fragment implements View.OnClickListener {

    private final String TAG = SpectatorFragment.class.getSimpleName();
    // 权限请求
    private static final int PERMISSION_REQ_ID = 22;
    /**
     * Indexes 0 to 2 are checked one at a time before the engine starts. Whenever any one is
     * missing, the whole array is requested, and the answer comes back to
     * onRequestPermissionsResult under PERMISSION_REQ_ID.
     */
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Upper bound on the entries addUserVideoSurface keeps in mUidList; a remote uid arriving when
     * the list already holds this many is not stored.
     */
    private static final int MAX_USER = 16;

    /**
     * Stays null until initEngineAndJoinChannel runs, which happens only after the token task
     * completes with a base URL and a session name and all permissions are granted.
     */
    private RtcEngine mRtcEngine;
    // 用来控制切换页面的 ViewPager2
    private ViewPager2 mPager;

    private TextView tv_session_name;
    private DotsIndicator dotsIndicator;

    Button btn_chat;
    private ImageView iv_video, iv_audience, iv_sound, iv_leave;
    private LinearLayout ll_audience, ll_leave, ll_video, ll_speaker, ll_sound;
    /**
     * Filled from two sources: the fragment arguments (sessionId, sessionName, type, host) and the
     * first stored on-air provider row (baseURL, tokenurl, appId, certificate, channelprefix).
     * channelId is derived from both in onCreateView. Empty strings count as unset for the
     * UtilClass.isNullOrBlank checks.
     */
    String appId = "", sessionName = "", baseURL = "", tokenurl = "", certificate = "",
            channelprefix = "", channelId = "", sessionId = "", type = "", host = "";
    private UtilClass util;
    private Activity m_activity;
    private DataBaseHandler databaseHandler;
    private MainHome_Activity mainHome_activity;
    private RelativeLayout include_banner;
    /**
     * Setting value handed to Attendee.getFullName when labelling video tiles and join toasts.
     */
    String displayFormat;
    private LinearLayout ll_controls;
    private FrameLayout fr_broadcaster_pager;
    private TextView tv_chat, tv_video, tv_sound;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            m_activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Fullscreen is requested before inflating the layout; onResume and onPause both add the
        // flag again.
        m_activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mainHome_activity = (MainHome_Activity) m_activity;
        databaseHandler = mainHome_activity.databaseHandler;
        util = mainHome_activity.util;
        // A new ChatManager is assigned to the shared util object every time this view is created.
        util.chatManager = new ChatManager(m_activity);
        displayFormat = databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", util.currentevents.eventID);
        DisplayMetrics metrics = new DisplayMetrics();
        ((MainHome_Activity) m_activity).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen size in pixels. setVideoGrid sizes each tile at half of each value, so a
        // 1080x2160 screen gives 540x1080 tiles.
        availheight = metrics.heightPixels;
        availwidth = metrics.widthPixels;
        View view = inflater.inflate(R.layout.broadcaster_video_pager_fragment, container, false);
        // getExtras runs first so sessionName, sessionId and type are set before the title and
        // channel id code below reads them. initUI must come before setText because it is what
        // finds tv_session_name.
        getExtras();
        initUI(view);
        if (!UtilClass.isNullOrBlank(sessionName)) {
            tv_session_name.setText(sessionName);
        }
        mainHome_activity.setBackground(fr_broadcaster_pager);

        // Only the first on-air provider row is used, and only when its baseURLView is non-blank.
        // Otherwise baseURL stays empty and the token task's completion shows "base url missing".
        ArrayList<OnAirProviderData> getAllOnAirData = ((MainHome_Activity) getActivity()).databaseHandler.getAllOnAirProviderData(((MainHome_Activity) getActivity()).util.clientId);
        if (getAllOnAirData != null && !getAllOnAirData.isEmpty()) {
            OnAirProviderData onAirProviderData = getAllOnAirData.get(0);
            if (onAirProviderData != null && !UtilClass.isNullOrBlank(onAirProviderData.baseURLView)) {
                baseURL = onAirProviderData.baseURLView;
                tokenurl = onAirProviderData.AttendeeTokenURL;
                appId = onAirProviderData.AppID;
                certificate = onAirProviderData.Certificate;
                channelprefix = onAirProviderData.ChannelPrefix;
            }
        }

        // Example: prefix "live", event 42 and session 7 give "live_42_7"; with no prefix the
        // result is "42_7". A blank sessionId leaves channelId empty.
        if (!UtilClass.isNullOrBlank(sessionId)) {
            if (!UtilClass.isNullOrBlank(channelprefix)) {
                channelId = channelprefix + "_" + util.currentevents.eventID + "_" + sessionId;
            } else {
                channelId = util.currentevents.eventID + "_" + sessionId;
            }
        }
        // Type "2", compared case-insensitively, appends "_rt", so the example becomes
        // "live_42_7_rt". createVideoView also picks its round table wording from this same type.
        if (!UtilClass.isNullOrBlank(type) && type.equalsIgnoreCase("2")) {
            channelId = channelId + "_rt";
        }
        // With no network, nothing is requested and the engine is never created; leaveChannel in
        // onDestroy then finds a null engine.
        if (UtilClass.isNetworkAvailable(mainHome_activity)) {
            // EntityDataTask receives the action name plus channelId, tokenurl, appId and
            // certificate. completeTask is its completion callback, and the engine is started only
            // from there, after the task has finished.
            new EntityDataTask(m_activity, true, databaseHandler, new ProcessTask() {
                @Override
                public void completeTask() {
                    String curSessionName = "";
                    if (!UtilClass.isNullOrBlank(sessionName)) {
                        // A 150-character name is trimmed and cut to its first 100 characters. A
                        // shorter name is kept as is, without trimming. The result only feeds the
                        // blank check below.
                        curSessionName = sessionName.trim().length() > 100 ? sessionName.trim().substring(0, 100) : sessionName;
                    }

                    if (UtilClass.isNullOrBlank(baseURL)) {
                        Toast.makeText(m_activity, "base url missing", Toast.LENGTH_LONG).show();
                    } else {
                        if (!UtilClass.isNullOrBlank(curSessionName)) {
                            // Runtime permissions exist from API 23 on; on older versions the
                            // engine starts at once.
                            if (Build.VERSION.SDK_INT >= 23) {
                                // The && chain stops at the first missing permission. That check
                                // requests all three permissions, and onRequestPermissionsResult
                                // starts the engine later if all are granted.
                                if (checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID)
                                        && checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID)
                                        && checkSelfPermission(REQUESTED_PERMISSIONS[2], PERMISSION_REQ_ID)) {
                                    initEngineAndJoinChannel();
                                }
                            } else {
                                initEngineAndJoinChannel();
                            }
                        } else {
                            Toast.makeText(m_activity, "Session Name is missing", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }).execute("LIVE_BROADCAST_SESSION_ATTENDEE_TOKEN_API", channelId, tokenurl, appId, certificate);
        }
        return view;
    }

    private void initUI(View view) {
        // include_banner belongs to the activity layout, not this fragment's view, so it is looked
        // up through m_activity. onResume and onPause toggle it.
        include_banner = m_activity.findViewById(R.id.include_banner);
        // 找到 ViewPager2 控件
        mPager = view.findViewById(R.id.vp_video);
        dotsIndicator = view.findViewById(R.id.dots_indicator);
        dotsIndicator.setSelectedDotColor(util.currentevents.Branding.getIconback());
        iv_video = view.findViewById(R.id.iv_video);
        iv_sound = view.findViewById(R.id.iv_sound);
        iv_leave = view.findViewById(R.id.iv_leave);
        btn_chat = view.findViewById(R.id.btn_chat);

        btn_chat.setOnClickListener(this);
        iv_audience = view.findViewById(R.id.iv_audience);
        ll_video = view.findViewById(R.id.ll_video);

        ll_video.setOnClickListener(this);
        ll_sound = view.findViewById(R.id.ll_sound);
        ll_sound.setOnClickListener(this);
        ll_leave = view.findViewById(R.id.ll_leave);
        ll_leave.setOnClickListener(this);
        ll_audience = view.findViewById(R.id.ll_audience);
        ll_audience.setOnClickListener(this);
        ll_speaker = view.findViewById(R.id.ll_speaker);
        ll_speaker.setOnClickListener(this);

        tv_chat = view.findViewById(R.id.tv_chat);
        tv_chat.setOnClickListener(this);
        tv_video = view.findViewById(R.id.tv_video);
        tv_sound = view.findViewById(R.id.tv_sound);

        // Both mute flags start false, so a new fragment shows the unmuted icons. These branches
        // matter when the view is rebuilt on an instance whose flags were already toggled.
        if (isVideoMuted) {
            iv_video.setImageResource(R.drawable.ic_video_control_video_mute);
            tv_video.setText("On Video");
        } else {
            iv_video.setImageResource(R.drawable.ic_video_control_video_unmute);
            tv_video.setText("Stop Video");

        }
        if (isAudioMuted) {
            iv_sound.setImageResource(R.drawable.ic_video_control_mute_audio);
            tv_sound.setText("Unmute");
        } else {
            iv_sound.setImageResource(R.drawable.ic_video_control_unmute_audio);
            tv_sound.setText("Mute");
        }
        // The video and sound toggles are hidden in this audience view, though their onClick
        // handlers stay registered.
        ll_video.setVisibility(View.GONE);
        ll_sound.setVisibility(View.GONE);

        tv_session_name = view.findViewById(R.id.tv_session_name);
        ll_controls = view.findViewById(R.id.ll_controls);

        fr_broadcaster_pager = view.findViewById(R.id.fr_broadcaster_pager);
        mViewPagerAdapter = new ViewPagerAdapter(getActivity());

        ((RecyclerView) mPager.getChildAt(0)).getLayoutManager().setItemPrefetchEnabled(false);
        ((RecyclerView) mPager.getChildAt(0)).setItemViewCacheSize(0);

        mPager.setAdapter(mViewPagerAdapter);
        mPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The control bar shows only on page 0, the single large video page.
                if (position == 0) {
                    ll_controls.setVisibility(View.VISIBLE);
                } else {
                    ll_controls.setVisibility(View.GONE);
                }
                // onUserOffline sets deleteduid; the next page change clears it and rebinds every
                // page once.
                if (deleteduid != 0) {
                    deleteduid = 0;
                    mViewPagerAdapter.notifyDataSetChanged();
                }
            }
        });
        dotsIndicator.setViewPager2(mPager);
        // pagecount counts grid pages, and the extra 1 is the big-video page 0. pagecount is still
        // 0 unless this view is being recreated on the same instance, so one page shows at first.
        mViewPagerAdapter.setPageCount((pagecount + 1));
    }

    private RtmClient mRtmClient;
    private RtmClientListener mClientListener;
    private RtmChannel mRtmChannel;
    private List<RtmChannelMember> memberlist;
    /**
     * Video tile per uid, with 0 as the local slot. mUidList holds the same uids in display order.
     * Grid tile n (1 to 4) on page p reads mUidList index 4*(p-1)+n.
     */
    private SparseArray<ViewGroup> mUserViewList = new SparseArray<>();
    private List<Integer> mUidList = new ArrayList<>();

    /**
     * Connection and peer message events are posted to the UI thread with empty bodies, and token
     * expiry is ignored.
     */
    class MyRtmClientListener implements RtmClientListener {

        @Override
        public void onConnectionStateChanged(final int state, int reason) {
            mainHome_activity.runOnUiThread(() -> {
            });
        }

        @Override
        public void onMessageReceived(RtmMessage rtmMessage, String peerId) {
            mainHome_activity.runOnUiThread(() -> {
            });
        }

        @Override
        public void onTokenExpired() {

        }
    }

    /**
     * Needs mRtmClient assigned and channelId already built. A successful join goes on to fetch
     * the member list that fills memberlist.
     */
    private void createAndJoinRTMChannel() {
        mRtmChannel = mRtmClient.createChannel(channelId, new MyChannelListener());
        Log.e("channel", "" + mRtmChannel);

        mRtmChannel.join(new ResultCallback<Void>() {

            @Override
            public void onSuccess(Void aVoid) {
                Log.i(TAG, "join channel success");
                getChannelMemberList();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG, "join channel failed");
            }
        });
    }

    private void getChannelMemberList() {
        mRtmChannel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
            @Override
            public void onSuccess(List<RtmChannelMember> responseInfo) {
                // The merge runs on the UI thread, where onMemberJoined and onMemberLeft also
                // change memberlist, so the list is only touched from one thread.
                mainHome_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty reply leaves memberlist unchanged. The first non-empty
                        // reply becomes the list itself; later replies are appended to it.
                        if (responseInfo != null && !responseInfo.isEmpty()) {
                            if (memberlist != null) {
                                memberlist.addAll(responseInfo);
                            } else {
                                memberlist = responseInfo;
                            }
                        }
                    }
                });

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

                Log.e(TAG, "failed to get channel members, err: " + errorInfo.getErrorCode());
            }
        });
    }


    class MyChannelListener implements RtmChannelListener {

        @Override
        public void onMemberCountUpdated(int i) {


        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> list) {


        }

        @Override
        public void onMessageReceived(final RtmMessage rtmMessage, final RtmChannelMember rtmChannelMember) {
            mainHome_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String account = rtmChannelMember.getUserId();
                    String msg = rtmMessage.getText();
                    Log.i(TAG, "onMessageReceived account = " + account + " msg = " + msg);
                }
            });
        }

        @Override
        public void onMemberJoined(RtmChannelMember rtmChannelMember) {
            mainHome_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A join is recorded only once memberlist already holds members, and contains
                    // skips a member that is already listed.
                    if (rtmChannelMember != null && memberlist != null && !memberlist.isEmpty() && !memberlist.contains(rtmChannelMember)) {
                        memberlist.add(rtmChannelMember);
                    }
                }
            });
        }

        @Override
        public void onMemberLeft(final RtmChannelMember rtmChannelMember) {
            mainHome_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only members currently in the list are removed; a leave that arrives before
                    // the list is filled changes nothing.
                    if (rtmChannelMember != null && memberlist != null && !memberlist.isEmpty() && memberlist.contains(rtmChannelMember)) {
                        memberlist.remove(rtmChannelMember);
                    }
                }
            });
        }
    }

    /**
     * Uid shown large on page 0, where 0 means the local slot. Tile taps and onActiveSpeaker set
     * it, and stopStream resets it to 0 when that user's tile is removed.
     */
    private int selectedvideouid;

    /**
     * Binds a fresh surface to the remote uid and stores the tile under that uid. The uid is also
     * passed as the attendee id used for the name label.
     */
    private void renderRemoteUser(int uid) {
        SurfaceView surface = prepareRtcVideo(uid, false);
        mViewPagerAdapter.addUserVideoSurface(uid, surface, false, uid, false, false);
    }

    /**
     * The local preview takes slot 0 at the front of mUidList. deleteId 0 makes createVideoView
     * look up the signed-in user. islocal true turns the tile into a black placeholder with a
     * waiting message instead of the surface.
     */
    private void renderLocaleUser(int uid) {
        SurfaceView surface = prepareRtcVideo(uid, true);
        mViewPagerAdapter.addUserVideoSurface(uid, surface, true, 0, true, true);
    }

    private View getSelectedVideo(int uid) {
        prepareRtcVideo(uid, false);
        return null;
    }

    private int deleteduid;
    private boolean isCalling = true;
    private boolean isMuted = false;
    private boolean isVideoEnabled = false;
    private User user;
    private String channelName;

    /**
     * Each key is read only when present, so missing arguments keep their empty-string defaults; a
     * null Bundle leaves every field unchanged.
     */
    private void getExtras() {
        if (getArguments() != null) {
            if (getArguments().containsKey("Channel")) {
                channelName = getArguments().getString("Channel");
            }
            if (getArguments().containsKey("User")) {
                user = getArguments().getParcelable("User");
            }
            if (getArguments().containsKey("sessionId")) {
                sessionId = getArguments().getString("sessionId");
            }
            if (getArguments().containsKey("sessionName")) {
                sessionName = getArguments().getString("sessionName");
            }
            if (getArguments().containsKey("type")) {
                type = getArguments().getString("type");
            }
            if (getArguments().containsKey("host")) {
                host = getArguments().getString("host");
            }
        }
    }

    /**
     * Number of grid pages, kept between 0 and 4 by startStream and stopStream; the pager always
     * has one more page for the big video.
     */
    int pagecount = 0;
    int availheight, availwidth;

    /**
     * Remote user count kept by startStream and stopStream. Before each add, the engine handlers
     * reset it from mUidList.size().
     */
    int usercount = 0;


    /**
     * Counts one more user and adds a grid page at thresholds: the 1st user gives one page, the
     * 5th a second, the 9th a third and the 13th a fourth. Each step requires the previous
     * pagecount, so one call adds at most one page. Example: usercount going from 4 to 5 with
     * pagecount 1 gives pagecount 2 and three pager pages.
     */
    private void startStream(int deleteuid) {
        ++usercount;
        if (usercount == 1) {
            pagecount = usercount;
            mViewPagerAdapter.setPageCount(pagecount + 1);
        } else if (usercount > 4 && pagecount == 1) {
            pagecount = (pagecount + 1);
            mViewPagerAdapter.setPageCount(pagecount + 1);
        } else if (usercount > 8 && pagecount == 2) {
            pagecount = (pagecount + 1);
            mViewPagerAdapter.setPageCount(pagecount + 1);
        } else if (usercount > 12 && pagecount == 3) {
            pagecount = (pagecount + 1);
            mViewPagerAdapter.setPageCount(pagecount + 1);
        }
        // -1 means no uid was given, so the running count itself is used as the uid; otherwise the
        // given uid is rendered.
        if (deleteuid == -1) {
            addUser(usercount);
        } else {
            addUser(deleteuid);
        }
    }

    /**
     * Removes the tile for the uid, or with -1 the uid at index usercount-1 of mUidList. It clears
     * the big-video selection if it pointed at that user, then counts down. Pages shrink by mirror
     * thresholds: below 13, 9 and 5 users each drop a page, and 0 users leaves only page 0. The
     * checks run in sequence, so one call can drop several pages. Example: pagecount 4 with
     * usercount falling to 3 ends at pagecount 1.
     */
    private void stopStream(int deleteuid) {
        if (deleteuid == -1) {
            mViewPagerAdapter.removeUserVideo(mUidList.get(usercount - 1), false);

            if (selectedvideouid == (usercount)) {
                selectedvideouid = 0;
            }
        } else {
            mViewPagerAdapter.removeUserVideo(deleteuid, false);
            if (selectedvideouid == (deleteuid)) {
                selectedvideouid = 0;
            }
        }
        --usercount;
        if (pagecount == 4 && usercount < 13) {
            pagecount = (pagecount - 1);
            mViewPagerAdapter.setPageCount(pagecount + 1);
        }
        if (pagecount == 3 && usercount < 9) {
            pagecount = (pagecount - 1);
            mViewPagerAdapter.setPageCount(pagecount + 1);
        }
        if (pagecount == 2 && usercount < 5) {
            pagecount = (pagecount - 1);
            mViewPagerAdapter.setPageCount(pagecount + 1);
        }

        if (pagecount == 1 && usercount == 0) {
            pagecount = (pagecount - 1);
            mViewPagerAdapter.setPageCount(pagecount + 1);
        }

    }

    private void addUser(int uid) {
        renderRemoteUser(uid);
    }


    /**
     * When true, setBigVideo swaps the two roles, showing slot 0 large and the selected user as
     * the second view.
     */
    boolean isvideoClicked = false;

    /**
     * speakers holds mute flags per speaker uid, and mspeakerIdList mirrors its uids for
     * membership tests; onUserOffline and setSpeakerAudioVideoState change both together.
     */
    private ArrayList<BroadcastSpeaker> speakers = new ArrayList<>();
    private boolean isAudioMuted = false, isVideoMuted = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_leave:
                // Leaving goes through the activity's back handling; the channel and engine are
                // released in onDestroy, not here.
                mainHome_activity.onBackPressed();
                break;
            case R.id.ll_sound:
                // Flips the flag and pushes it to the engine. Slot 0's speaker entry is updated
                // with code 5 for muted or 6 for unmuted, then the local tile is rebuilt with a
                // fresh surface.
                isAudioMuted = !isAudioMuted;
                mRtcEngine.muteLocalAudioStream(isAudioMuted);
                if (isAudioMuted) {
                    iv_sound.setImageResource(R.drawable.ic_video_control_mute_audio);
                    setSpeakerAudioVideoState(0, 5, true);
                    tv_sound.setText("Unmute");
                } else {
                    iv_sound.setImageResource(R.drawable.ic_video_control_unmute_audio);
                    setSpeakerAudioVideoState(0, 6, true);
                    tv_sound.setText("Mute");
                }
                renderLocaleUser(0);
                break;
            case R.id.ll_video:
                // Same pattern as the sound toggle, applied to the video flag of the slot 0
                // speaker entry.
                isVideoMuted = !isVideoMuted;
                mRtcEngine.muteLocalVideoStream(isVideoMuted);
                if (isVideoMuted) {
                    setSpeakerAudioVideoState(0, 5, false);
                    iv_video.setImageResource(R.drawable.ic_video_control_video_mute);
                    tv_video.setText("On Video");

                } else {
                    setSpeakerAudioVideoState(0, 6, false);
                    iv_video.setImageResource(R.drawable.ic_video_control_video_unmute);
                    tv_video.setText("Stop Video");
                }

                renderLocaleUser(0);
                break;
            case R.id.ll_audience:
                // Nothing opens while memberlist is null or empty, because the joined id string is
                // then blank.
                String memberIds = getAudience();
                if (!UtilClass.isNullOrBlank(memberIds)) {
                    AudienceFragment mAudienceFragment = new AudienceFragment();
                    Bundle argsAudienceFragment = new Bundle();
                    argsAudienceFragment.putString("AttendeeIds", memberIds);
                    mAudienceFragment.setArguments(argsAudienceFragment);
                    util.startFragment(this, mAudienceFragment, "AudienceFragment", argsAudienceFragment);
                }
                break;
            case R.id.ll_speaker:
                BroadcastSpeakerFragment mBroadcastSpeakerFragment = new BroadcastSpeakerFragment();
                Bundle fragmentSpeakerBundle = new Bundle();
                // Fills each speaker's name, company, designation and image from the local
                // attendee table, using the speaker uid as the attendee id. Speakers with no
                // stored attendee keep their current values. The list is then passed as a
                // Serializable argument.
                if (speakers != null && !speakers.isEmpty()) {
                    for (BroadcastSpeaker speaker : speakers) {
                        Attendee attendee = databaseHandler.getAttendeeByID(util.currentevents.eventID, "" + speaker.speakeruid);
                        if (attendee != null) {
                            speaker.firstName = attendee.firstName;
                            speaker.lastName = attendee.lastName;
                            speaker.company = attendee.company;
                            speaker.designation = attendee.designation;
                            speaker.speakerImage = attendee.attendeeImage;
                        }
                    }
                }
                fragmentSpeakerBundle.putSerializable("Speakers", speakers);
                util.startFragment(this, mBroadcastSpeakerFragment, "mBroadcastSpeakerFragment", fragmentSpeakerBundle);
                break;

            case R.id.tv_chat:
                // Chat opens through util with the session id, name, type and host taken from the
                // arguments.
                util.joinChat(this, sessionId, sessionName, type, host);
                break;
        }
    }

    private List<Integer> mspeakerIdList = new ArrayList<>();

    /**
     * Joins member user ids with commas: members a, b and c give "a,b,c". A null or empty
     * memberlist gives an empty string.
     */
    private String getAudience() {
        String memberIds = "";
        if (memberlist != null && !memberlist.isEmpty()) {
            for (RtmChannelMember members : memberlist) {
                if (UtilClass.isNullOrBlank(memberIds)) {
                    memberIds = members.getUserId();
                } else {
                    memberIds = memberIds + "," + members.getUserId();
                }
            }
        }
        return memberIds;
    }

    /**
     * Linear search by uid that returns the first match or null; createVideoView shows no mute
     * badges when it gets null.
     */
    private BroadcastSpeaker getSelectedSpeaker(int uid) {
        if (speakers != null && !speakers.isEmpty()) {
            for (BroadcastSpeaker speaker : speakers) {
                if (speaker.speakeruid == uid)
                    return speaker;
            }
        }
        return null;
    }

    /**
     * isMuted is a code: 5 sets the chosen flag (audio when isAudio, else video) to muted, and any
     * other value clears it. A known uid has only that flag changed. An unknown uid gets a new
     * entry, with the other flag at its default, added to both speakers and mspeakerIdList.
     * Example: (7, 5, false) for a new uid creates speaker 7 with video muted.
     */
    private void setSpeakerAudioVideoState(int speakeruid, int isMuted, boolean isAudio) {
        if (mspeakerIdList.contains(speakeruid)) {
            if (!speakers.isEmpty()) {
                for (BroadcastSpeaker epeaker : speakers) {
                    if (epeaker.speakeruid == speakeruid) {
                        if (isAudio) {
                            epeaker.isAudiomuted = false;
                            if (isMuted == 5) {
                                epeaker.isAudiomuted = true;
                            }
                        } else {
                            epeaker.isVideomuted = false;
                            if (isMuted == 5) {
                                epeaker.isVideomuted = true;
                            }
                        }
                        break;
                    }
                }
            }
        } else {
            BroadcastSpeaker speaker = new BroadcastSpeaker();
            speaker.speakeruid = speakeruid;
            if (isAudio) {
                speaker.isAudiomuted = false;
                if (isMuted == 5) {
                    speaker.isAudiomuted = true;
                }
            } else {
                speaker.isVideomuted = false;
                if (isMuted == 5) {
                    speaker.isVideomuted = true;
                }
            }
            mspeakerIdList.add(speakeruid);
            speakers.add(speaker);
        }
    }

    ViewPagerAdapter mViewPagerAdapter;

    /**
     * Page 0 shows one chosen video full size, and pages 1 to pageCount-1 show four-tile grids.
     * The item count comes only from setPageCount. Views in mUserViewList are shared by all pages
     * and moved into whichever page is being bound.
     */
    public class ViewPagerAdapter extends RecyclerView.Adapter<ViewPagerAdapter.ViewHolder> {
        /**
         * Horizontal padding in pixels for the name, company and designation labels.
         */
        private static final int STAT_LEFT_MARGIN = 34;
        private static final int STAT_TEXT_SIZE = 20;
        Activity mActivity;
        int pageCount;
        private LayoutInflater mInflater;
        private SpectatorFragment context;

        /**
         * mActivity comes from the enclosing fragment's getActivity, while the inflater uses the
         * passed context.
         */
        ViewPagerAdapter(Context mContext) {
            this.mActivity = getActivity();
            this.mInflater = LayoutInflater.from(mContext);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = mInflater.inflate(R.layout.item_viewpager, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // Both containers are hidden first and only the one for this position is shown again,
            // since a recycled holder may last have shown the other kind of page.
            holder.ll_video_layout.setVisibility(View.GONE);
            holder.rl_full_video_layout.setVisibility(View.GONE);
            // The container not used at this position is emptied, so shared video views it still
            // held are detached before other pages need them.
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

        /**
         * Picks the page 0 view. With no selection (0), or with isvideoClicked false, it uses
         * mUserViewList at selectedvideouid; otherwise slot 0. That view is first detached from
         * any previous parent, since a view can have only one, then fills rl_full_video_layout.
         */
        private void setBigVideo(ViewHolder viewHolder) {
            viewHolder.rl_full_video_layout.setVisibility(View.VISIBLE);
            viewHolder.full_video_layout.setVisibility(View.GONE);
            viewHolder.rl_full_video_layout.removeAllViews();
            viewHolder.rl_full_video_layout.removeAllViewsInLayout();

            LinearLayout animLay = new LinearLayout(getContext());
            if (mUserViewList != null && mUserViewList.size() > 0) {
                View selectedview = null;
                if (selectedvideouid == 0) {
                    selectedview = mUserViewList.get(selectedvideouid);
                } else {

                    if (!isvideoClicked) {
                        selectedview = mUserViewList.get(selectedvideouid);
                    } else {
                        selectedview = (View) mUserViewList.get(0);
                    }
                }
                if (selectedview != null && selectedview.getParent() != null) {
                    ((ViewGroup) selectedview.getParent()).removeView(selectedview);
                }
                viewHolder.rl_full_video_layout.addView(selectedview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            // With a user selected, the other of the two views (slot 0 or the selected one) is
            // also detached from wherever it was shown.
            if (selectedvideouid != 0) {
                View localview = null;
                RelativeLayout.LayoutParams animparams = null;
                if (!isvideoClicked) {
                    localview = (View) mUserViewList.get(0);
                } else {
                    localview = (View) mUserViewList.get(selectedvideouid);
                }
                if (localview != null && localview.getParent() != null) {
                    ((ViewGroup) localview.getParent()).removeView(localview);
                }
                animparams = new RelativeLayout.LayoutParams(500, 600);
                animparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                animparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            }
        }

        /**
         * Maps page p to mUidList indexes 4p-3 to 4p (page 1 gives 1 to 4, page 2 gives 5 to 8),
         * so index 0, the local slot, appears only on page 0. Each index that exists gets its view
         * detached and a tap listener set. The first two indexes go in the top half-height row and
         * the next two in the bottom row.
         */
        private void setVideoGrid(int position, ViewHolder viewHolder) {
            int video1 = 0, video2 = 0, video3 = 0, video4 = 0;
            if (position == 1) {
                video1 = 1;
                video2 = 2;
                video3 = 3;
                video4 = 4;
            }
            if (position == 2) {
                video1 = 5;
                video2 = 6;
                video3 = 7;
                video4 = 8;
            }
            if (position == 3) {
                video1 = 9;
                video2 = 10;
                video3 = 11;
                video4 = 12;
            }
            if (position == 4) {
                video1 = 13;
                video2 = 14;
                video3 = 15;
                video4 = 16;
            }

            viewHolder.ll_video_layout.removeAllViews();
            viewHolder.ll_video_layout.removeAllViewsInLayout();
            // Each tile is half the screen in each direction, with a 5-pixel margin on every side.
            LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(availwidth / 2, availheight / 2);
            ll_params.setMargins(5, 5, 5, 5);

            LinearLayout mLinearLayout = new LinearLayout(getContext());
            mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

            View localview = null;
            // The size check on mUidList decides whether this tile exists. The view is then looked
            // up by the uid stored at that index, not by the index itself.
            if (video1 < mUidList.size()) {
                localview = (View) mUserViewList.get(mUidList.get(video1));
                // The uid is stored as the view's tag so the tap handler below can read it back.
                localview.setTag(mUidList.get(video1));
                if (localview != null && localview.getParent() != null) {
                    ((ViewGroup) localview.getParent()).removeView(localview);
                }

                localview.setLayoutParams(ll_params);
                // A tap makes this uid the big video, jumps to page 0 and rebinds all pages so
                // setBigVideo picks it up.
                localview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int uid = (int) v.getTag();
                        selectedvideouid = uid;
                        mPager.setCurrentItem(0, true);
                        mPager.getAdapter().notifyDataSetChanged();
                    }
                });
                mLinearLayout.addView(localview, ll_params);
            }
            if ((video2) < mUidList.size()) {
                localview = (View) mUserViewList.get(mUidList.get(video2));
                localview.setTag(mUidList.get(video2));
                if (localview != null && localview.getParent() != null) {
                    ((ViewGroup) localview.getParent()).removeView(localview);
                }
                localview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int uid = (int) v.getTag();
                        selectedvideouid = uid;
                        mPager.setCurrentItem(0, true);
                        mPager.getAdapter().notifyDataSetChanged();
                    }
                });

                mLinearLayout.addView(localview, ll_params);
            }

            // Both rows are added even when empty, so a page with a single user keeps the two-row
            // layout.
            viewHolder.ll_video_layout.addView(mLinearLayout, LinearLayout.LayoutParams.MATCH_PARENT, availheight / 2);

            mLinearLayout = new LinearLayout(getContext());
            mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

            if ((video3) < mUidList.size()) {
                localview = (View) mUserViewList.get(mUidList.get(video3));
                localview.setTag(mUidList.get(video3));
                if (localview != null && localview.getParent() != null) {
                    ((ViewGroup) localview.getParent()).removeView(localview);
                }
                localview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int uid = (int) v.getTag();
                        selectedvideouid = uid;
                        mPager.setCurrentItem(0, true);
                        mPager.getAdapter().notifyDataSetChanged();
                    }
                });
                mLinearLayout.addView(localview, ll_params);
            }
            if ((video4) < mUidList.size()) {
                localview = (View) mUserViewList.get(mUidList.get(video4));
                localview.setTag(mUidList.get(video4));
                if (localview != null && localview.getParent() != null) {
                    ((ViewGroup) localview.getParent()).removeView(localview);
                }
                localview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int uid = (int) v.getTag();
                        selectedvideouid = uid;
                        mPager.setCurrentItem(0, true);
                        mPager.getAdapter().notifyDataSetChanged();
                    }
                });
                mLinearLayout.addView(localview, ll_params);
            }
            viewHolder.ll_video_layout.addView(mLinearLayout, LinearLayout.LayoutParams.MATCH_PARENT, availheight / 2);
        }

        /**
         * Registers a tile for uid; a null surface does nothing. The local path drops any old slot
         * 0 and, if the list is full, the front entry, then inserts at index 0. The remote path
         * drops any old entry for uid and appends only while below MAX_USER. A remote uid of 0
         * also lands at the front, since index then equals 0. Example: remote uid 9, not yet
         * listed, arriving with 16 entries present is not kept.
         */
        public void addUserVideoSurface(int uid, SurfaceView surface, boolean isLocal, int deleteId, boolean islocal, boolean clicked) {
            if (surface == null) {
                return;
            }

            // -1: list is full, the view is not kept
            int index = -1;
            if (isLocal) {
                if (mUidList.contains(0)) {
                    mUidList.remove(Integer.valueOf(0));
                    mUserViewList.remove(0);
                }
                if (mUidList.size() == MAX_USER) {
                    mUidList.remove(0);
                    mUserViewList.remove(0);
                }
                index = 0;
            } else {
                if (mUidList.contains(uid)) {
                    mUidList.remove(Integer.valueOf(uid));
                    mUserViewList.remove(uid);
                }
                if (mUidList.size() < MAX_USER) {
                    index = uid;
                }
            }

            if (index == 0) {
                mUidList.add(0, uid);
            } else if (index != -1) {
                mUidList.add(uid);
            }

            if (index != -1) {

                // append replaces the view when the uid key already exists; the adapter is then
                // notified so every page rebinds.
                mUserViewList.append(uid, createVideoView(surface, deleteId, islocal, clicked));
                notifyDataSetChanged();
            }
        }

        /**
         * With isLocal true and a slot 0 present, only slot 0 is removed and uid is ignored;
         * otherwise the uid's entry is removed if present. The adapter is notified in either case.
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

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Pager size is whatever setPageCount last stored, independent of how many views
            // exist.
            return pageCount;
        }

        /**
         * Only stores the number; the pager sees it at the adapter's next notifyDataSetChanged.
         */
        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        /**
         * One holder type serves both kinds of page, and onBindViewHolder decides which container
         * is shown.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            FrameLayout full_video_layout, small_video_layout;
            LinearLayout ll_video_layout;
            RelativeLayout rl_full_video_layout;

            ViewHolder(View itemView) {
                super(itemView);
                ll_video_layout = itemView.findViewById(R.id.ll_video_layout);
                full_video_layout = itemView.findViewById(R.id.full_video_layout);
                small_video_layout = itemView.findViewById(R.id.small_video_layout);
                rl_full_video_layout = itemView.findViewById(R.id.rl_full_video_layout);
            }
        }

        /**
         * Builds the tile for one user. The attendee is looked up by the signed-in user id when
         * deleteId is 0, else by deleteId. If no attendee is found, the result is an empty layout
         * without the surface. Local tiles are a black layout with a centred waiting message.
         * Other tiles have the surface filling the layout, a rounded translucent name card at the
         * bottom, and mute badges at the bottom right when deleteId has a speaker entry.
         */
        public ViewGroup createVideoView(SurfaceView surface, int deleteId, boolean islocal, boolean clicked) {
            RelativeLayout videolayout = new RelativeLayout(mActivity);

            Attendee attendee = null;
            if (deleteId == 0) {
                attendee = databaseHandler.getAttendeeByID(util.currentevents.eventID, util.user.userID);
            } else {
                attendee = databaseHandler.getAttendeeByID(util.currentevents.eventID, "" + deleteId);
            }

            if (attendee != null) {
                if(islocal) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    videolayout.setGravity(Gravity.CENTER);
                    videolayout.setLayoutParams(params);
                    videolayout.setBackgroundColor(Color.parseColor("#000000"));

                    TextView offlineTxt = new TextView(mActivity);
                    ViewGroup.LayoutParams offParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Type "2" gets the round table message and any other type gets the
                    // not-started message.
                    if (type.equalsIgnoreCase("2")) {
                        offlineTxt.setText("There is no one in this Round Table, please come back later");
                    } else {
                        offlineTxt.setText("This session has not yet started");
                    }
                    offlineTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    offlineTxt.setTextColor(getActivity().getResources().getColor(R.color.white));
                    offlineTxt.setGravity(Gravity.CENTER);
                    offlineTxt.setLayoutParams(offParams);
                    videolayout.addView(offlineTxt);
                } else {
                    videolayout.setId(surface.hashCode());
                    videolayout.addView(surface, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    TextView nametextview = new TextView(mActivity);
                    nametextview.setId(videolayout.hashCode());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    nametextview.setPadding(STAT_LEFT_MARGIN, 0, STAT_LEFT_MARGIN, 0);
                    nametextview.setTextColor(Color.WHITE);
                    nametextview.setTextSize(16);
                    nametextview.setText(attendee.getFullName(displayFormat));

                    TextView companyTxtView = new TextView(mActivity);
                    companyTxtView.setId(videolayout.hashCode());
                    companyTxtView.setPadding(STAT_LEFT_MARGIN, 0, STAT_LEFT_MARGIN, 0);
                    companyTxtView.setTextColor(Color.WHITE);
                    companyTxtView.setTextSize(12);
                    companyTxtView.setText(attendee.company);

                    TextView designationTxtView = new TextView(mActivity);
                    designationTxtView.setId(videolayout.hashCode());
                    designationTxtView.setPadding(STAT_LEFT_MARGIN, 0, STAT_LEFT_MARGIN, 0);
                    designationTxtView.setTextColor(Color.WHITE);
                    designationTxtView.setTextSize(12);
                    designationTxtView.setText(attendee.designation);

                    RelativeLayout nameLayout = new RelativeLayout(mActivity);
                    RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    nameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

                    LinearLayout innerName = new LinearLayout(mActivity);
                    innerName.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The margins go on nameParams, the card's params inside videolayout, which
                    // lift the card 65 pixels above the bottom edge and keep it 25 pixels from the
                    // sides.
                    nameParams.setMargins(25, 0, 25, 65);

                    GradientDrawable shape = new GradientDrawable();
                    shape.setCornerRadius(25);
                    shape.setColor(getActivity().getResources().getColor(R.color.black_trans));
                    nameLayout.setBackground(shape);

                    innerName.addView(nametextview, params);
                    innerName.addView(companyTxtView, params);
                    innerName.addView(designationTxtView, params);
                    nameLayout.addView(innerName, innerParams);

                    // Badges appear only for uids in speakers. The audio badge is added only when
                    // clicked is true, while the video badge is always added.
                    BroadcastSpeaker speaker = getSelectedSpeaker(deleteId);
                    if (speaker != null) {
                        RelativeLayout speakerlayout = new RelativeLayout(mActivity);
                        RelativeLayout.LayoutParams speakerparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        speakerparams.setMargins(0, 0, 25, 65);
                        speakerparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        speakerparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                        speakerlayout.setBackground(shape);

                        LinearLayout innerspearker = new LinearLayout(mActivity);
                        innerspearker.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams innerspeakerparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        RelativeLayout.LayoutParams imgicparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ImageView audioicon = new ImageView(mActivity);
                        audioicon.setPadding(15, 15, 15, 15);
                        if (speaker.isAudiomuted) {
                            audioicon.setImageResource(R.drawable.video_controls_mute_audio);
                        } else {
                            audioicon.setImageResource(R.drawable.video_controls_unmute_audio);
                        }
                        audioicon.setLayoutParams(imgicparams);
                        if (clicked) {
                            innerspearker.addView(audioicon, innerspeakerparams);
                        }

                        ImageView videoicon = new ImageView(mActivity);
                        videoicon.setPadding(15, 15, 15, 15);
                        if (speaker.isVideomuted) {
                            videoicon.setImageResource(R.drawable.video_controls_mute_video);
                        } else {
                            videoicon.setImageResource(R.drawable.video_controls_unmute_video);
                        }
                        innerspearker.addView(videoicon, innerspeakerparams);
                        speakerlayout.addView(innerspearker);
                        videolayout.addView(speakerlayout, speakerparams);
                    }
                    // The name card is added last, so it draws above the surface and the badges.
                    videolayout.addView(nameLayout, nameParams);
                }
            }
            return videolayout;
        }
    }

    /**
     * Creates a new render view and binds it to the engine, the local canvas with uid 0 or a
     * remote canvas with the given uid. RENDER_MODE_HIDDEN fills the view and crops the overflow.
     * Every call makes a fresh surface, which is why each caller then builds a new tile around it.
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
     * Unbinds rendering: the local canvas is cleared with null, and a remote uid gets a canvas
     * with a null view.
     */
    protected void removeRtcVideo(int uid, boolean local) {
        if (local) {
            mRtcEngine.setupLocalVideo(null);
        } else {
            mRtcEngine.setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }

    @Override
    public void onPause() {
        // Restores the chrome hidden in onResume. Header and footer come back, the banner returns
        // only when UtilClass.isShowBanner is set, the touch mode value set in onResume is
        // reverted, and orientation is locked to portrait.
        super.onPause();
        mainHome_activity.include_footer.setVisibility(View.VISIBLE);
        mainHome_activity.include_header.setVisibility(View.VISIBLE);
        if (UtilClass.isShowBanner) {
            include_banner.setVisibility(View.VISIBLE);
        } else {
            include_banner.setVisibility(View.GONE);
        }
        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mainHome_activity.sm.setTouchModeAbove(1);
        m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers only the request code used by checkSelfPermission. The engine starts only if
        // none of the returned results is denied. An empty results array, as when the request is
        // interrupted, starts nothing.
        if (requestCode == PERMISSION_REQ_ID && grantResults.length > 0) {
            boolean isPermissionAllow = true;
            int i = 0;
            for (; i < permissions.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isPermissionAllow = false;
                    break;
                }
            }
            if (isPermissionAllow) {
                initEngineAndJoinChannel();
            }
        }
    }

    /**
     * The engine must exist before video is enabled and configured. The local slot 0 tile is
     * created before joining, so it sits at the front of mUidList when remote users arrive.
     */
    private void initEngineAndJoinChannel() {
        initializeEngine();
        mRtcEngine.enableVideo();
        setConfiguration();
        // Turns on volume reporting at a 200 ms interval; onActiveSpeaker, which reselects the big
        // video, depends on these reports.
        mRtcEngine.enableAudioVolumeIndication(200, 3, true);
        renderLocaleUser(0);
        joinChannel();
    }

    private void setConfiguration() {
        // 320x240 at 15 fps, with bitrate 0 meaning the SDK's standard bitrate, in fixed portrait
        // orientation.
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_320x240,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
        mRtcEngine.setVideoEncoderConfiguration(configuration);
    }

    /**
     * Engine callbacks arrive off the UI thread, so each handler posts its work with
     * runOnUiThread. This keeps changes to mUidList, usercount and speakers on one thread.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            m_activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Skips the toast for this device's own uid, which joinChannel passes as the
                    // parsed user id. util.user.userID must therefore parse as an int.
                    if (uid != Integer.parseInt(util.user.userID)) {
                        Attendee attendee = databaseHandler.getAttendeeByID(util.currentevents.eventID, "" + uid);
                        if (attendee != null) {
                            Toast.makeText(m_activity, attendee.getFullName(displayFormat) + " joined!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }

        @Override
        public void onRemoteVideoStateChanged(final int uid, int state, final int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Masking with 0xFFFFFFFFL logs the uid as unsigned, since engine uids can
                    // exceed Integer.MAX_VALUE and then arrive as negative ints.
                    Log.i("onRemoteVideoState", "onRemoteVideoStateChanged, uid: " + (uid & 0xFFFFFFFFL));

                    // Only reasons 0, 5 and 6 rebuild the tile. The uid leaves mUidList first and
                    // usercount is reset to the remaining size minus one. After startStream's
                    // increment and the re-add, usercount equals the entries other than slot 0.
                    // Example: 3 entries left gives usercount 2, then 3 once the uid is back. The
                    // reason is also passed as the speaker's video mute code.
                    if (reason == 0 || reason == 6 || reason == 5) {
                        if (mUidList.contains(uid)) {
                            mUidList.remove(Integer.valueOf(uid));
                        }
                        usercount = (mUidList.size() - 1);
                        setSpeakerAudioVideoState(uid, reason, false);
                        startStream(uid);
                    }
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("agora", "User offline, uid: " + (uid & 0xFFFFFFFFL));
                    // deleteduid makes the next page change rebind all pages. The speaker entry
                    // leaves both lists, and breaking right after remove stops iterating over the
                    // changed list.
                    deleteduid = uid;
                    if (speakers != null && !speakers.isEmpty()) {
                        for (BroadcastSpeaker speaker : speakers) {
                            if (speaker.speakeruid == uid) {
                                speakers.remove(speaker);
                                mspeakerIdList.remove(Integer.valueOf(uid));
                                break;
                            }
                        }
                    }
                    stopStream(uid);
                }
            });
        }

        @Override
        public void onActiveSpeaker(final int uid) {
            super.onActiveSpeaker(uid);
            Log.i("Agora:onActiveSpeaker", "onActiveSpeaker, uid: " + (uid & 0xFFFFFFFFL));
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mViewPagerAdapter != null) {
                        // The reported active speaker becomes the big video. Its tile is rebuilt
                        // with a fresh surface, using the same count reset as the video handler.
                        selectedvideouid = uid;
                        if (mUidList.contains(uid)) {
                            mUidList.remove(Integer.valueOf(uid));
                        }
                        usercount = (mUidList.size() - 1);
                        startStream(uid);
                    }
                }
            });
        }

        @Override
        public void onRemoteAudioStateChanged(final int uid, int state, int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
            Log.i("Agora:onRemoteAudio", "onRemoteAudioStateChanged, uid: " + (uid & 0xFFFFFFFFL));
            // Only reasons 5 and 6 are handled, and the check runs before posting, so other
            // reasons cause no UI-thread work. The reason becomes the speaker's audio mute code.
            if (reason == 5 || reason == 6) {
                m_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mUidList.contains(uid)) {
                            mUidList.remove(Integer.valueOf(uid));
                        }
                        usercount = (mUidList.size() - 1);
                        setSpeakerAudioVideoState(uid, reason, true);
                        startStream(uid);
                    }
                });
            }
        }
    };

    /**
     * Returns true when the permission is already granted. Otherwise it requests all three
     * permissions, not just the one checked, and returns false; the answer arrives in
     * onRequestPermissionsResult.
     */
    private boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(m_activity, permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(REQUESTED_PERMISSIONS, requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        // Hides header, footer and banner for a full-screen view. The touch mode change waits one
        // second and is skipped if the fragment is no longer added by then.
        super.onResume();
        mainHome_activity.include_footer.setVisibility(View.GONE);
        mainHome_activity.include_header.setVisibility(View.GONE);
        include_banner.setVisibility(View.GONE);
        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    ((MainHome_Activity) getActivity()).sm.setTouchModeAbove(2);
                }
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        // Leaves the channel when an engine exists, then calls the static RtcEngine.destroy.
        super.onDestroy();
        leaveChannel();
        RtcEngine.destroy();
    }

    private void leaveChannel() {
        // the engine is only created once the token task ran and permissions were granted
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
    }

    private void initializeEngine() {
        try {
            // appId comes from the on-air provider row. Any failure in this block is rethrown
            // unchecked, with the stack trace included in the message.
            mRtcEngine = RtcEngine.create(m_activity, appId, mRtcEventHandler);
            mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            // In the audience role the engine receives the hosts' streams, and the local slot 0
            // tile stays a placeholder.
            mRtcEngine.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);
        } catch (Exception e) {
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    private void joinChannel() {
        // Joins with the token in UtilClass.LIVE_BROADCAST_TOKEN, the channelId built in
        // onCreateView, and the signed-in user id as the numeric uid.
        mRtcEngine.joinChannel(UtilClass.LIVE_BROADCAST_TOKEN, channelId, "Extra Optional Data", Integer.parseInt(util.user.userID));
    }
}
