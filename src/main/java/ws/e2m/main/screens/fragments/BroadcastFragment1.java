/*
 * Joins a live video channel as a broadcaster and shows the local camera and remote users in a
 * two-column grid. onCreateView reads the arguments, loads streaming settings from the first
 * on-air provider record, builds the channel ID and runs a token task. When that task completes,
 * it checks the base URL, the session name and the runtime permissions, then creates the engine,
 * binds local video and joins. Engine callbacks add and remove remote tiles on the UI thread.
 * onResume hides the activity's header, footer and banner; onPause restores them, and onDestroy
 * leaves the channel and releases the engine.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;

import ws.e2m.main.R;
import ws.e2m.main.adapters.VideoGridRecyclerViewAdapter;
import ws.e2m.main.asynctask.EntityDataTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.models.OnAirProviderData;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;
import ws.e2m.main.videocall.layout.SmallVideoViewAdapter;
import ws.e2m.main.videocall.model.User;

public class BroadcastFragment1 extends Fragment  {


    public static final int LAYOUT_TYPE_DEFAULT = 0;
    public static final int LAYOUT_TYPE_SMALL = 1;
    private static final String TAG = VideoCall_Fragment.class.getName();
    private static final int PERMISSION_REQ_ID = 22;

    /**
     * Checked one at a time, but each request asks for all three, so a single prompt can cover
     * every missing permission.
     */
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private DataBaseHandler databaseHandler;
    private UtilClass util;
    private RelativeLayout include_banner;
    public int mLayoutType = LAYOUT_TYPE_DEFAULT;
    private Activity m_activity;
    private VideoGridRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;

    private ImageView mCallBtn;
    private ImageView mMuteBtn;
    private ImageView mSwitchVoiceBtn;

    private SmallVideoViewAdapter mSmallVideoViewAdapter;

    private String channelName;
    private String mActualTarget;
    private User user;
    private boolean isCalling = true;
    private boolean isMuted = false;
    private boolean isVoiceChanged = false;
    private RelativeLayout mSmallVideoViewDock;
    private boolean mIsLandscape = false;
    private boolean mIsPeerToPeerMode = true;
    private final HashMap<Integer, SurfaceView> mUidsList = new HashMap<>();
    String appId = "", sessionName = "", baseURL = "", tokenurl = "", certificate = "", channelprefix = "", channelId = "", sessionId = "";

    private RecyclerView.LayoutManager mLayoutManager = null;
    /**
     * Stays null until initializeEngine() runs, so the engine calls below work only after the
     * token task and permission checks have passed.
     */
    RtcEngine mRtcEngine;

    public BroadcastFragment1() {
    }

    @Override
    public void onAttach(Context activity) {

        super.onAttach(activity);
        if (activity instanceof Activity) {
            m_activity = (Activity) activity;
        }

    }

    /**
     * Agora delivers these callbacks off the main thread, so each one posts its view work to the
     * UI thread.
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
                    // Masking with 0xffffffffL logs the uid as unsigned, e.g. -1 prints as
                    // 4294967295.
                    Log.i("agora", "First remote video decoded, uid: " + (uid & 0xffffffffL));
                    renderRemoteUser(uid);
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(m_activity, "User: " + uid + " left the room.", Toast.LENGTH_LONG).show();
                    Log.i("agora", "User offline, uid: " + (uid & 0xffffffffL));
                    removeRemoteUser(uid);
                }
            });
        }
    };


    /**
     * Binds a new renderer to the remote uid and adds it to the grid as a tile.
     */
    private void renderRemoteUser(int uid) {
        SurfaceView surface = prepareRtcVideo(uid, false);
        if (adapter != null) {
            adapter.addUserVideoSurface(uid, surface, false);
        }

    }

    /**
     * Adds the local camera under key uid, then two unbound SurfaceViews under keys 1 and 2,
     * filling the two-column grid with three tiles.
     */
    private void renderLocaleUser(int uid) {
        SurfaceView surface = prepareRtcVideo(uid, true);
        if (adapter != null) {
            adapter.addUserVideoSurface(uid, surface, false);

            for (int index = 1; index < 3; index++) {
                SurfaceView remoteSurface = new SurfaceView(m_activity);
                adapter.addUserVideoSurface(index, remoteSurface, false);
            }
        }


    }

    /**
     * Local video is always bound with uid 0; remote video uses the sender's uid. Hidden mode
     * fills the view and crops the overflow.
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
        if (adapter != null) {
            adapter.removeUserVideo(uid, false);
        }
    }

    /**
     * Remote video is unbound by passing a canvas with a null view for that uid.
     */
    protected void removeRtcVideo(int uid, boolean local) {
        if (local) {

            mRtcEngine.setupLocalVideo(null);
        } else {

            mRtcEngine.setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }


    /**
     * Configuration is read before the token task starts, so the callback sees the final baseURL,
     * channelId and session name.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hide the status bar.
        m_activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        databaseHandler = ((MainHome_Activity) m_activity).databaseHandler;
        util = ((MainHome_Activity) m_activity).util;
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.broadcaster_video_call, container, false);

        getExtras();
        initUI(view);
        // Only the first provider record is used, and its fields are copied only when its view
        // base URL is not blank.
        ArrayList<OnAirProviderData> allOnAirProviderData = ((MainHome_Activity) getActivity()).databaseHandler.getAllOnAirProviderData(((MainHome_Activity) getActivity()).util.clientId);
        if (allOnAirProviderData != null && !allOnAirProviderData.isEmpty()) {
            OnAirProviderData data = allOnAirProviderData.get(0);
            if (data != null && !UtilClass.isNullOrBlank(data.baseURLView)) {
                baseURL = data.baseURLView;
                tokenurl = data.AttendeeTokenURL;
                appId = data.AppID;
                certificate = data.Certificate;
                channelprefix = data.ChannelPrefix;
            }
        }

        // E.g. prefix "P", event "12", session "34" gives "P_12_34"; without a prefix it gives
        // "12_34". With no session ID, channelId stays "".
        if (!UtilClass.isNullOrBlank(sessionId)) {
            if (!UtilClass.isNullOrBlank(channelprefix)) {
                channelId = channelprefix + "_" + util.currentevents.eventID + "_" + sessionId;
            } else {
                channelId = util.currentevents.eventID + "_" + sessionId;
            }
        }

        // The task receives an API key, the channel ID, the token URL, the app ID and the
        // certificate, in that order.
        new EntityDataTask(m_activity, true, databaseHandler, new ProcessTask() {
            @Override
            public void completeTask() {
                String Name = "";
                if(!UtilClass.isNullOrBlank(sessionName)) {
                    // Session names longer than 100 trimmed characters are cut to 100; Name is
                    // used here only in the blank check.
                    if (sessionName.trim().length() > 100) {
                        Name = sessionName.trim().substring(0, 100);
                    } else {
                        Name = sessionName;
                    }
                }

                if (UtilClass.isNullOrBlank(baseURL)) {
                    Toast.makeText(m_activity, "base url missing", Toast.LENGTH_LONG).show();
                } else if (UtilClass.isNullOrBlank(Name)) {
                    Toast.makeText(m_activity, "Session Name is missing", Toast.LENGTH_LONG).show();
                } else {
                    // Android 6.0 runtime permission
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The && stops at the first missing permission, whose check has already
                        // requested all three; onRequestPermissionsResult then resumes the join.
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
        }).execute("LIVE_BROADCAST_SESSION_ATTENDEE_TOKEN_API",channelId, tokenurl, appId, certificate);


        return view;
    }

    private void initUI(View view) {
        mCallBtn = (ImageView) view.findViewById(R.id.spinner);
        mMuteBtn = (ImageView) view.findViewById(R.id.audio_mute_audio_unmute_btn);


        include_banner = (RelativeLayout) m_activity.findViewById(R.id.include_cat);

        recyclerView = view.findViewById(R.id.lv_sociallinkslist);

        // Two columns, so three tiles lay out as two in the first row and one below.
        mLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        adapter = new VideoGridRecyclerViewAdapter(this, new RecycleViewAdapterItemClickListener() {

            @Override
            public void onItemClick(View v, int position, Object item) {


                if (item instanceof DynamicFloorMap) {


                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Copies each argument only if its key is present, so absent keys leave the field defaults,
     * e.g. sessionId "".
     */
    private void getExtras() {
        if (getArguments() != null) {
            if (getArguments().containsKey("Channel")) {
                channelName = getArguments().getString("Channel");
            }

            if (getArguments().containsKey("User")) {
                user = getArguments().getParcelable("User");
            }

            if (getArguments().containsKey("chatMode")) {
                // The mode arrives as a string; anything other than "true", ignoring case, parses
                // to false.
                mIsPeerToPeerMode = Boolean.valueOf(getArguments().getString("chatMode"));
            }

            if (getArguments().containsKey("Actual Target")) {
                mActualTarget = getArguments().getString("Actual Target");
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
     * Takes the screen over for video: the activity's chrome is hidden, sliding-menu touch is
     * turned off and rotation is allowed.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);
        ((MainHome_Activity) m_activity).include_header.setVisibility(View.GONE);
        include_banner.setVisibility(View.GONE);
        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // sliding menu touch mode: none
        ((MainHome_Activity) m_activity).sm.setTouchModeAbove(2);
        m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Undoes onResume: header and footer return, the banner follows the global flag, and the
     * activity is locked to portrait.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.VISIBLE);
        ((MainHome_Activity) m_activity).include_header.setVisibility(View.VISIBLE);
        if (UtilClass.isShowBanner) {
            include_banner.setVisibility(View.VISIBLE);
        } else {
            include_banner.setVisibility(View.GONE);
        }
        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // sliding menu touch mode: full screen
        ((MainHome_Activity) m_activity).sm.setTouchModeAbove(1);
        m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Joins only if every result is granted; an empty result array, as when the prompt is
     * cancelled, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        if (requestCode == PERMISSION_REQ_ID) {
            if (grantResults.length > 0) {
                boolean grantResult = true;
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        grantResult = false;
                        break;
                    } else {
                        grantResult = true;
                    }
                }

                if (grantResult) {
                    initEngineAndJoinChannel();
                }
            }
        }
    }

    /**
     * The order matters: the engine must exist before video is enabled, and local video is bound
     * before joining so the camera shows at once.
     */
    private void initEngineAndJoinChannel() {
        initializeEngine();
        mRtcEngine.enableVideo();
        renderLocaleUser(0);
        joinChannel();
    }

    private void initializeEngine() {
        try {
            // Creates the engine with the provider's app ID and sets it to broadcast as host.
            mRtcEngine = RtcEngine.create(m_activity, appId, mRtcEventHandler);
            mRtcEngine.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            mRtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);


        } catch (Exception e) {

            Log.e(TAG, Log.getStackTraceString(e));

            // Creation failure is rethrown unchecked after logging, so the fragment fails instead
            // of running without an engine.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }


    }

    private void joinChannel() {
        // Uses the token kept in UtilClass.LIVE_BROADCAST_TOKEN; uid 0 lets the SDK assign one.
        mRtcEngine.joinChannel(UtilClass.LIVE_BROADCAST_TOKEN, channelId, "Extra Optional Data", 0);
    }

    /**
     * Returns true only if the permission is already granted; otherwise it starts a request for
     * the whole permission set and returns false.
     */
    private boolean checkSelfPermission(String permission, int requestCode) {

        if (ContextCompat.checkSelfPermission(m_activity,
                permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(REQUESTED_PERMISSIONS, requestCode);

            return false;
        }

        return true;
    }

    /**
     * Leaves the channel only if an engine was created, then always releases the SDK's shared
     * engine.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // the engine is only created once permissions and session data were available
        if (isCalling && mRtcEngine != null) {
            leaveChannel();
        }

        RtcEngine.destroy();
    }

    private void leaveChannel() {
        mRtcEngine.leaveChannel();

    }

    /**
     * Flips between the front and rear cameras; it needs an initialised engine.
     */
    public void onSwitchCameraClicked(View view) {
        mRtcEngine.switchCamera();
    }

    /**
     * Toggles whether the local microphone stream is sent and swaps the button icon to match.
     */
    public void onLocalAudioMuteClicked(View view) {
        isMuted = !isMuted;
        mRtcEngine.muteLocalAudioStream(isMuted);
        int res = isMuted ? R.drawable.btn_mute : R.drawable.btn_unmute;
        mMuteBtn.setImageResource(res);
    }
}
