/*
 * Runs a video call screen inside MainHome_Activity. It reads the channel, user, token and message
 * details from the fragment arguments and checks the audio, camera and storage permissions. It
 * then creates the RtcEngine, attaches the local camera preview and joins the channel. Engine
 * callbacks come in on another thread and are posted to the UI thread; they re-key the local
 * preview under the uid given at join, add a renderer view when a remote stream first decodes, and
 * drop that view and close the screen when a user goes offline. mUidsList, which maps each uid to
 * its SurfaceView, is the shared state that the grid, the small-view dock and the priority loops
 * all read. Destroying the fragment leaves the channel if still calling, posts an "ended the call"
 * message and destroys the engine.
 */
package ws.e2m.main.screens.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.MessagePostTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.OnAirProviderData;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;
import ws.e2m.main.videocall.layout.GridVideoViewContainer;
import ws.e2m.main.videocall.layout.SmallVideoViewAdapter;
import ws.e2m.main.videocall.layout.SmallVideoViewDecoration;
import ws.e2m.main.videocall.model.User;
import ws.e2m.main.videocall.model.UserStatusData;
import ws.e2m.main.videocall.ui.RecyclerItemClickListener;
import ws.e2m.main.videocall.ui.RtlLinearLayoutManager;

import static ws.e2m.main.util.UtilClass.isNullOrBlank;

public class VideoCall_Fragment extends Fragment {

    /**
     * LAYOUT_TYPE_DEFAULT while the grid shows every view, LAYOUT_TYPE_SMALL after a double tap
     * made one view big; onBigVideoViewDoubleClicked reads it to decide which way to toggle.
     */
    public int mLayoutType = LAYOUT_TYPE_DEFAULT;

    private static final String TAG = VideoCall_Fragment.class.getName();

    private static final int PERMISSION_REQ_ID = 22;

    /**
     * Order matters: onRequestPermissionsResult checks grantResults by these indexes.
     */
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final int LAYOUT_TYPE_DEFAULT = 0;
    public static final int LAYOUT_TYPE_SMALL = 1;

    private GridVideoViewContainer mGridVideoViewContainer;
    private RelativeLayout mSmallVideoViewDock;

    /**
     * Starts true because the call starts on create; the end-call button clears it after
     * finishCalling has already left, so onDestroy does not leave a second time.
     */
    private boolean isCalling = true;

    private boolean isMuted = false;
    /**
     * Chooses which branch the voice button takes on its next press.
     */
    private boolean isVoiceChanged=false;

    private ImageView mCallBtn;
    private ImageView mMuteBtn;

    private ImageView mSwitchVoiceBtn;

    private boolean mIsLandscape = false;
    private SmallVideoViewAdapter mSmallVideoViewAdapter;
    /**
     * Stays true when the "chatMode" argument is absent; otherwise Boolean.valueOf gives true only
     * for "true", ignoring case.
     */
    private boolean mIsPeerToPeerMode = true;
    private String mActualTarget;
    /**
     * Comes from the "User" argument; onJoinChannelSuccess overwrites its Agora uid, which then
     * marks the local view in every layout and priority loop.
     */
    private User user;
    private String channelName;
    // key 0 holds the local view until the join callback reports the real uid
    private final HashMap<Integer, SurfaceView> mUidsList = new HashMap<>();
    private Activity m_activity;
    MainHome_Activity activity;
    private RelativeLayout include_banner;
    /**
     * Empty by default; a blank token means joining with a null token, and the sender values feed
     * the message posted when the call ends.
     */
    String token="", senderType="", senderID="";

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof Activity) {
            this.m_activity = (Activity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fullscreen is set before inflating so the call layout gets the whole window.
        m_activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = inflater.inflate(R.layout.fragment_video_call, container, false);
        this.activity = ((MainHome_Activity) m_activity);

        getExtras();
        initUI(view);

        // Below Android M, permissions are granted at install, so the engine starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // && short-circuits: the first missing permission sends one request for the whole
            // array and stops, and the engine start waits for onRequestPermissionsResult.
            if (checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID) &&
                    checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID) &&
                    checkSelfPermission(REQUESTED_PERMISSIONS[2], PERMISSION_REQ_ID)) {
                initEngineAndJoinChannel();
            }
        } else {

            initEngineAndJoinChannel();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);
        ((MainHome_Activity) m_activity).include_header.setVisibility(View.GONE);
        include_banner.setVisibility(View.GONE);
        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((MainHome_Activity) m_activity).sm.setTouchModeAbove(2);
        m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void onPause() {
        // Reverses onResume: header and footer come back, and the banner returns only when
        // UtilClass.isShowBanner is set.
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
        m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQ_ID) {
            // The indexes match REQUESTED_PERMISSIONS because every request passes the whole
            // array. If any one is denied, or the request is cancelled, the screen closes without
            // starting the engine.
            if (grantResults.length < REQUESTED_PERMISSIONS.length ||
                    grantResults[0] != PackageManager.PERMISSION_GRANTED ||
                    grantResults[1] != PackageManager.PERMISSION_GRANTED ||
                    grantResults[2] != PackageManager.PERMISSION_GRANTED) {

                showLongToast("Need permissions " + Manifest.permission.RECORD_AUDIO +
                        "/" + Manifest.permission.CAMERA + "/" + Manifest.permission.WRITE_EXTERNAL_STORAGE);
                ((MainHome_Activity) m_activity).onBackPressed();
                return;
            }

            initEngineAndJoinChannel();
        }
    }

    /**
     * Posted with runOnUiThread so it can be called from engine callback threads.
     */
    private void showLongToast(final String msg) {
        this.m_activity.runOnUiThread(() -> Toast.makeText(m_activity, msg, Toast.LENGTH_LONG).show());
    }

    private void getExtras() {
        // Each key is optional; a missing one leaves the field default, so channelName and user
        // stay null.
        if (getArguments() != null) {
            if (getArguments().containsKey("Channel"))
                channelName = getArguments().getString("Channel");
            if (getArguments().containsKey("User"))
                user = getArguments().getParcelable("User");
            if (getArguments().containsKey("chatMode"))
                mIsPeerToPeerMode = Boolean.valueOf(getArguments().getString("chatMode"));
            if (getArguments().containsKey("Actual Target"))
                mActualTarget = getArguments().getString("Actual Target");
            if (getArguments().containsKey("SenderType"))
                senderType = getArguments().getString("SenderType");
            if (getArguments().containsKey("senderID"))
                senderID = getArguments().getString("senderID");
            if (getArguments().containsKey("Token"))
                token = getArguments().getString("Token");

        }
    }

    /**
     * The banner is looked up in the activity, not the fragment view, because it belongs to the
     * host layout; the grid reacts only to double taps.
     */
    private void initUI(View view) {
        this.mCallBtn = view.findViewById(R.id.start_call_end_call_btn);
        mMuteBtn = view.findViewById(R.id.audio_mute_audio_unmute_btn);
        mSwitchVoiceBtn = view.findViewById(R.id.switch_voice_btn);
        this.include_banner =  (RelativeLayout) m_activity.findViewById(R.id.include_banner);
        ImageView mSwitchCameraBtn = view.findViewById(R.id.switch_camera_btn);
        ImageView mBeautyBtn = view.findViewById(R.id.video_chat_btn);

        mBeautyBtn.setOnClickListener(view1 -> onVideoChatClicked(view1));
        mSwitchCameraBtn.setOnClickListener(view1 -> onSwitchCameraClicked(view1));
        this.mCallBtn.setOnClickListener(view1 -> onCallClicked(view1));
        mMuteBtn.setOnClickListener(view1 -> onLocalAudioMuteClicked(view1));
        this.mSwitchVoiceBtn.setOnClickListener(view1 -> onSwitchVoiceClicked(view1));
        mGridVideoViewContainer = view.findViewById(R.id.grid_video_view_container);
        mGridVideoViewContainer.setItemEventHandler(new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemDoubleClick(View view, int position) {
                onBigVideoViewDoubleClicked(view, position);
            }

            @Override
            public void onItemClick(View view, int position) { } // do nothing

            @Override
            public void onItemLongClick(View view, int position) { } // do nothing
        });
    }

    /**
     * Order matters: setupLocalVideo and joinChannel both use mRtcEngine, which initializeEngine
     * creates.
     */
    private void initEngineAndJoinChannel() {
        initializeEngine();
        setupLocalVideo();
        joinChannel();
    }

    /**
     * Uses the first stored provider row for the current client, and only when that row's
     * baseURLView is not blank; otherwise it returns "", and initializeEngine falls back to the
     * string resource.
     */
    private String getMyAgoraAppID() {
        String AgoraAppID = "";
        ArrayList<OnAirProviderData> rtcProvider = ((MainHome_Activity) getActivity()).databaseHandler.getAllOnAirProviderData(((MainHome_Activity) getActivity()).util.clientId);
        if (rtcProvider != null && !rtcProvider.isEmpty()){
            OnAirProviderData rtcProviderData = rtcProvider.get(0);
            if(rtcProviderData != null && !isNullOrBlank(rtcProviderData.baseURLView)) {
                AgoraAppID = rtcProviderData.AppID;
            }
        }
        return AgoraAppID;
    }

    /**
     * A creation failure is logged and rethrown as a RuntimeException, so the screen never runs
     * with a null engine.
     */
    private void initializeEngine() {
        String myAgoraAppId = getMyAgoraAppID();
        try {
            if(!isNullOrBlank(myAgoraAppId)) {
                mRtcEngine = RtcEngine.create(m_activity, myAgoraAppId, mRtcEventHandler);
            }else{
                mRtcEngine = RtcEngine.create(m_activity, m_activity.getString(R.string.agora_app_id), mRtcEventHandler);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));

            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Called from onCreateView on the UI thread, runOnUiThread runs the block at once, before
     * joinChannel. Uid 0 in the VideoCanvas denotes the local stream, and the grid starts with 0
     * as its main uid because the real uid is not known until the join callback.
     */
    private void setupLocalVideo() {
        this.m_activity.runOnUiThread(() -> {
            mRtcEngine.enableVideo();
            mRtcEngine.enableInEarMonitoring(true);
            mRtcEngine.setInEarMonitoringVolume(80);
            SurfaceView surface = RtcEngine.CreateRendererView(m_activity);
            mRtcEngine.setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0));
            // Local surface stays below remote surfaces, which setupRemoteVideo puts on top.
            surface.setZOrderOnTop(false);
            surface.setZOrderMediaOverlay(false);
            mUidsList.put(0, surface); // local view, keyed by 0 until the join callback
            mGridVideoViewContainer.initViewContainer(m_activity, 0, mUidsList, mIsLandscape);
        });
    }

    /**
     * Uid 0 lets the engine assign one, which onJoinChannelSuccess then reports.
     */
    private void joinChannel() {
        if (!isNullOrBlank(token)) {
            mRtcEngine.joinChannel(token, channelName, "Extra Optional Data", 0);
        } else {
            mRtcEngine.joinChannel(null, channelName, "Extra Optional Data", 0);
        }
    }

    /**
     * Returns true when already granted; otherwise it requests the whole array at once and returns
     * false.
     */
    private boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(m_activity, permission) !=
                PackageManager.PERMISSION_GRANTED) {

            requestPermissions(
                    REQUESTED_PERMISSIONS,
                    requestCode);
            return false;
        }

        return true;
    }

    /**
     * Needs at least two views to make one big. A grid item with uid 0 is the local preview and is
     * mapped to the user's stored uid.
     */
    private void onBigVideoViewDoubleClicked(View view, int position) {
        if (mUidsList.size() < 2) return;

        UserStatusData user = mGridVideoViewContainer.getItem(position);
        int uid = (user.mUid == 0) ? this.user.getAgoraUid() : user.mUid;

        if (mLayoutType == LAYOUT_TYPE_DEFAULT && mUidsList.size() != 1) {
            switchToSmallVideoView(uid, view);
        } else {
            switchToDefaultVideoView();
        }
    }

    /**
     * The grid is given a one-entry slice, so it shows only the chosen view. Every surface is
     * first set on top, then the chosen one is put back below so the dock's small views draw over
     * it. For example, with local 7 and remote 42, double tapping 42 leaves 42 in the grid and 7
     * in the dock.
     */
    private void switchToSmallVideoView(int bigBgUid, View view) {
        HashMap<Integer, SurfaceView> slice = new HashMap<>(1);
        slice.put(bigBgUid, mUidsList.get(bigBgUid));
        Iterator<SurfaceView> it = mUidsList.values().iterator();
        while (it.hasNext()) {
            SurfaceView s = it.next();
            s.setZOrderOnTop(true);
            s.setZOrderMediaOverlay(true);
        }

        mUidsList.get(bigBgUid).setZOrderOnTop(false);
        mUidsList.get(bigBgUid).setZOrderMediaOverlay(false);
        mGridVideoViewContainer.initViewContainer(m_activity, bigBgUid, slice, mIsLandscape);
        bindToSmallVideoView(bigBgUid, view);
        mLayoutType = LAYOUT_TYPE_SMALL;
    }

    /**
     * The stub is inflated only once and the dock is reused after that. The adapter, decoration
     * and touch listener are created only on the first call, so listeners are not stacked; later
     * calls refresh the adapter instead. Two-way calls use the RTL layout manager.
     */
    private void bindToSmallVideoView(int exceptUid, View view) {
        if (mSmallVideoViewDock == null) {
            ViewStub stub = view.findViewById(R.id.small_video_view_dock);
            mSmallVideoViewDock = (RelativeLayout) stub.inflate();
        }
        boolean twoWayVideoCall = mUidsList.size() == 2;
        boolean create = false;

        RecyclerView recycler = view.findViewById(R.id.small_video_view_container);
        if (mSmallVideoViewAdapter == null) {
            create = true;
            mSmallVideoViewAdapter = new SmallVideoViewAdapter(m_activity, user.getAgoraUid(), exceptUid, mUidsList);
            mSmallVideoViewAdapter.setHasStableIds(true);
        }
        recycler.setHasFixedSize(true);

        if (twoWayVideoCall) {
            recycler.setLayoutManager(new RtlLinearLayoutManager(m_activity, RecyclerView.HORIZONTAL, false));
        } else {
            recycler.setLayoutManager(new LinearLayoutManager(m_activity, RecyclerView.HORIZONTAL, false));
        }

        recycler.setAdapter(mSmallVideoViewAdapter);
        if (create) {
            recycler.addItemDecoration(new SmallVideoViewDecoration());
            recycler.addOnItemTouchListener(new RecyclerItemClickListener(m_activity, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemDoubleClick(View view, int position) {
                    onSmallVideoViewDoubleClicked(view, position);
                }

                @Override
                public void onItemClick(View view, int position) { } // do nothing

                @Override
                public void onItemLongClick(View view, int position) { } // do nothing
            }));
        }
        recycler.setDrawingCacheEnabled(true);
        recycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

        if (!create) {
            mSmallVideoViewAdapter.setLocalUid(user.getAgoraUid());
            mSmallVideoViewAdapter.notifyUiChanged(mUidsList, exceptUid, null, null);
        }

        // Remote priorities: the big view's uid gets 50 and every other remote gets 100; the local
        // uid is skipped.
        Iterator<Integer> images = mUidsList.keySet().iterator();
        int uid;

        while (images.hasNext()) {
            uid = images.next();
            if (user.getAgoraUid() != uid) {
                if (uid == exceptUid) {
                    mRtcEngine.setRemoteUserPriority(uid, 50);
                } else {
                    mRtcEngine.setRemoteUserPriority(uid, 100);
                }
            }
        }

        recycler.setVisibility(View.VISIBLE);
        mSmallVideoViewDock.setVisibility(View.VISIBLE);
    }

    /**
     * A double tap on any small view returns to the full grid.
     */
    private void onSmallVideoViewDoubleClicked(View view, int position) {
        switchToDefaultVideoView();
    }

    private void onRemoteUserLeft(int uid) {
        removeRemoteVideo(uid);
    }

    /**
     * An unknown uid returns without a relayout; otherwise the grid is rebuilt without the
     * departed view.
     */
    private void removeRemoteVideo(int uid) {
        this.m_activity.runOnUiThread(() -> {
            if (mUidsList.remove(uid) == null) {
                return;
            }

            switchToDefaultVideoView();
        });
    }

    /**
     * The new surface is drawn on top of the local one, and the grid rebuild also resets
     * mLayoutType to default.
     */
    private void setupRemoteVideo(int uid) {
        this.m_activity.runOnUiThread(() -> {
            SurfaceView surface = RtcEngine.CreateRendererView(m_activity);
            mUidsList.put(uid, surface);
            surface.setZOrderOnTop(true);
            surface.setZOrderMediaOverlay(true);
            mRtcEngine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            switchToDefaultVideoView();
        });
    }


    /**
     * Rebuilds the grid from all views, then sets priorities for at most the first five grid
     * items. The first remote found gets 50 and later ones get 100. For example, with the grid
     * order [local, A, B, C], A gets 50 and B and C get 100; items past five are left as they
     * were.
     */
    private void switchToDefaultVideoView() {
        mGridVideoViewContainer.initViewContainer(m_activity, user.getAgoraUid(), mUidsList, mIsLandscape);

        mLayoutType = LAYOUT_TYPE_DEFAULT;

        boolean setRemoteUserPriorityFlag = false;
        int sizeLimit = mUidsList.size();
        if (sizeLimit > 5) {
            sizeLimit = 5;
        }

        for (int i = 0; i < sizeLimit; i++) {
            int uid = mGridVideoViewContainer.getItem(i).mUid;
            if (this.user.getAgoraUid() != uid) {
                if (!setRemoteUserPriorityFlag) {
                    setRemoteUserPriorityFlag = true;
                    mRtcEngine.setRemoteUserPriority(uid, 50);
                } else {
                    mRtcEngine.setRemoteUserPriority(uid, 100);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isCalling && mRtcEngine != null) {
            leaveChannel();
        }
        messagePostAPI(this.activity.util.user.firstName + " has ended the call");
        RtcEngine.destroy();
    }

    private void leaveChannel() {
        mRtcEngine.leaveChannel();
    }

    /**
     * Ending leaves the channel, clears every view and backs out of the screen; the other branch
     * restarts the preview and rejoins.
     */
    public void onCallClicked(View view) {
        if (isCalling) {
            finishCalling();
            isCalling = false;
            mCallBtn.setImageResource(R.drawable.btn_startcall);
            ((MainHome_Activity) m_activity).onBackPressed();
        } else {
            startCalling();
            isCalling = true;
            mCallBtn.setImageResource(R.drawable.btn_endcall);
        }
    }

    /**
     * Clearing the map drops every local and remote view held by the layouts.
     */
    private void finishCalling() {
        leaveChannel();
        mUidsList.clear();
    }

    /**
     * The stored access token is loaded only when the logged-in user has a userID; otherwise null
     * is passed. The completion callback records tracking only while the fragment is still added.
     */
    private void messagePostAPI(String messageText) {
        String accessToken = null;
        if ((this.activity.util.user != null) && (!UtilClass.isNullOrBlank(this.activity.util.user.userID))) {
            accessToken =  this.activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
        }
        MainHome_Activity activity = this.activity;
        MessagePostTask obj = new MessagePostTask(this.activity, accessToken, activity.databaseHandler, () -> {
            //Analytics
            if (isAdded()) {
                Attendee Attendee = ((MainHome_Activity) m_activity).util.getAttendeDetail(senderID, ((MainHome_Activity) m_activity).databaseHandler);
                if (Attendee != null) {
                    MyApplication.setGATracking(VideoCall_Fragment.this.m_activity, "Attendee", Attendee.attendeeName, "Messaged", null);
                }
            }
        }, true);

        // Arguments in order: a fixed "23", senderID, own userID, current event ID, the text,
        // senderType and an empty string.
        obj.execute("23", senderID, this.activity.util.user.userID, this.activity.util.currentevents.eventID, messageText, senderType, "");
    }

    private void startCalling() {
        setupLocalVideo();
        joinChannel();
    }

    public void onSwitchCameraClicked(View view) {
        mRtcEngine.switchCamera();
    }

    public void onLocalAudioMuteClicked(View view) {
        // The flag flips first, so the stream state and the icon both follow the new value.
        isMuted=!isMuted;
        mRtcEngine.muteLocalAudioStream(isMuted);
       int res = isMuted ? R.drawable.btn_mute : R.drawable.btn_unmute;
       mMuteBtn.setImageResource(res);
    }

    /**
     * The first press applies voice changer 3; the next press calls setLocalVoiceReverbPreset(0),
     * which the toast reports as normal voice.
     */
    public void onSwitchVoiceClicked(View view) {
        // Switch voice on or off
        if(!isVoiceChanged){
            mRtcEngine.setLocalVoiceChanger(3);
            Toast.makeText(m_activity,"Voice changer activate",Toast.LENGTH_SHORT).show();
        }
        else{
            Toast.makeText(m_activity,"Voice back to normal",Toast.LENGTH_SHORT).show();
            mRtcEngine.setLocalVoiceReverbPreset(0);
        }
        // The icon is picked from the state before the flip, and the flag flips last.
        int res = !(isVoiceChanged) ? R.drawable.ic_change_voice_24dp : R.drawable.ic_change_voice_normal_24dp;
        mSwitchVoiceBtn.setImageResource(res);

        isVoiceChanged = !isVoiceChanged;
    }

    public void onVideoChatClicked(View view) {
        jumpToMessageActivity();
    }

    private void jumpToMessageActivity() {
    }

    /**
     * The engine calls these methods off the UI thread, so each one wraps its view and map work in
     * runOnUiThread.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
           m_activity.runOnUiThread(() -> {
                Toast.makeText(m_activity,"User: "+user.getFireDisplayName()+" join!", Toast.LENGTH_LONG).show();
                Log.i("agora", "Join channel success, uid: " + (uid & 0xFFFFFFFFL));
                user.setAgoraUid(uid);
                SurfaceView surface = mUidsList.remove(0);
                mUidsList.put(uid, surface);
            });
        }

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
           m_activity.runOnUiThread(() -> {
                Log.i("agora", "First remote video decoded, uid: " + (uid & 0xFFFFFFFFL));
                setupRemoteVideo(uid);
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            m_activity.runOnUiThread(() -> {
                if(user != null && user.getAgoraUid() == uid){
                    Toast.makeText(m_activity,"User: "+user.getFireDisplayName()+"ended the call", Toast.LENGTH_LONG).show();
                }
                Log.i("agora", "User offline, uid: " + (uid & 0xFFFFFFFFL));
                onRemoteUserLeft(uid);
                ((MainHome_Activity) m_activity).onBackPressed();
            });
        }

    };


    /**
     * Null until initializeEngine runs; onDestroy checks for null before leaving.
     */
    RtcEngine mRtcEngine;
}
