/*
 * Runs a live broadcast session with the local user as a broadcaster. onCreateView reads the
 * session arguments, builds the channel id from the first on-air provider row, fetches a token
 * through EntityDataTask, logs into the messaging client and, once permissions are granted,
 * creates the RTC engine and joins the channel. Engine callbacks run on the UI thread and update
 * the shared mUidList, mUserViewList, speakers, usercount and pagecount. The inner
 * ViewPagerAdapter reads these to draw page 0 as one large video with a small inset, and later
 * pages as 2x2 grids. The messaging channel listener keeps memberlist, which feeds the audience
 * screen.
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
 * Acts as the click listener for every control view that initUI wires, so onClick dispatches on
 * the view id.
 */
public class BroadcastFragment extends Fragment implements View.OnClickListener {
    private final String TAG = BroadcastFragment.class.getSimpleName();
    private Activity m_activity;
    private MainHome_Activity mainHome_activity;
    String appId = "";
    String sessionName = "";
    String baseURL = "";
    String tokenurl="";
    String certificate="";
    String channelprefix="";
    private UtilClass util;
    private DataBaseHandler databaseHandler;
    private RelativeLayout include_banner;
    String channelId = "";
    String sessionId = "";
    String type = "";
    String host = "";
    /**
     * Request code passed to requestPermissions by checkSelfPermission and matched again in
     * onRequestPermissionsResult before the engine is started.
     */
    private static final int PERMISSION_REQ_ID = 22;
    /**
     * Handler given to RtcEngine.create. Each callback that touches the lists, the speakers or the
     * adapter posts its work through runOnUiThread, so those changes happen on the main thread
     * together with the click handlers.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // util.user.userID must parse as an int or this throws NumberFormatException.
                    // joinChannel joins with that same parsed value, and only a different uid is
                    // looked up as an attendee id and announced.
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
                    // Masking with 0xFFFFFFFFL logs the uid as an unsigned 32-bit value, so -1
                    // prints as 4294967295.
                    Log.i("Agora:onRemoteVideo", "onRemoteVideoStateChanged, uid: " + (uid & 0xFFFFFFFFL));
                    // 5 and 6 are the values this class names MUTE_REMOTE_VIDEO and
                    // UNMUTE_REMOTE_VIDEO, and reason 0 is also let through. The uid is dropped
                    // from mUidList and rendered again, so its tile is rebuilt with the new
                    // overlay.
                    if (reason == 0 || reason == 6 || reason == 5) {
                        if (mUidList.contains(uid)) {
                            mUidList.remove((Integer) uid);
                        }
                        // usercount tracks the entries besides the local one at index 0.
                        // startStream increments it before adding, so it is first reset to size
                        // minus one: with [0, 7, 9] after removal it becomes 2, then 3 once the
                        // uid is added back.
                        usercount = mUidList.size() - 1;
                        // The mute flags are stored before startStream, because createVideoView
                        // reads them from speakers when it builds the new tile.
                        setSpeakerAudioVideoState(uid, reason, false);
                        startStream(uid);
                    }
                }
            });
        }

        // remote user (broadcaster) has left
        @Override
        public void onUserOffline(final int uid, int reason) {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("Agora", "User offline, uid: " + (uid & 0xFFFFFFFFL));
                    // Remembered so that the next page swipe triggers one full redraw in
                    // onPageSelected after a user has gone.
                    deleteduid = uid;
                    if (speakers!=null && !speakers.isEmpty()){
                        for (BroadcastSpeaker broadcastSpeaker:speakers
                        ) {
                            // The loop breaks right after the removal, because continuing a
                            // for-each over a list that has just shrunk would throw
                            // ConcurrentModificationException. speakers and mspeakerIdList are
                            // pruned together to stay parallel.
                            if (broadcastSpeaker.speakeruid==uid){
                                speakers.remove(broadcastSpeaker);
                                mspeakerIdList.remove((Integer) uid);
                                break;
                            }
                        }
                    }
                    // Removes the tile, decrements usercount and drops empty grid pages.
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
                    // The adapter may not exist yet if the engine reports before initUI has run.
                    if (mViewPagerAdapter != null) {
                        selectedvideouid = uid;
                        // 0 is the key this class uses for the local user. Selecting it only
                        // redraws page 0, without rebuilding any surface.
                        if (uid == 0) {
                            mViewPagerAdapter.notifyDataSetChanged();
                            return;
                        }
                        // Removing and adding the uid again moves it to the end of mUidList with a
                        // freshly bound surface. Page 0 then shows it large, because
                        // selectedvideouid now holds it.
                        if (mUidList.contains(uid)) {
                            mUidList.remove((Integer) uid);
                        }
                        usercount = mUidList.size() - 1;
                        startStream(uid);
                    }
                }
            });
        }

        @Override
        public void onRemoteAudioStateChanged(final int uid, int state, final int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
            Log.i("Agora:onRemoteAudio", "onRemoteAudioStateChanged, uid: " + (uid & 0xFFFFFFFFL));
            // Only the reasons this class names MUTE_REMOTE_AUDIO (5) and UNMUTE_REMOTE_AUDIO (6)
            // change anything. Other audio state changes are only logged.
            if (reason == 5 || reason == 6) {
                m_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mUidList.contains(uid)) {
                            mUidList.remove((Integer) uid);
                        }
                        usercount = mUidList.size() - 1;
                        setSpeakerAudioVideoState(uid, reason, true);
                        startStream(uid);
                    }
                });

            }
        }

    };

    /**
     * m_activity is set only here and is read by every later callback and lifecycle method. It
     * stays null if the context is not an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.m_activity = (Activity) context;
        }
    }

    /**
     * Linear search by uid over speakers. Returns null when the list is empty or has no match, and
     * createVideoView then treats both flags as unmuted.
     */
    private BroadcastSpeaker getSelectedSpeaker(int uid) {
        if (speakers != null && !speakers.isEmpty()) {
            for (BroadcastSpeaker speaker : speakers) {
                if (speaker.speakeruid == uid) {
                    return speaker;
                }
            }
        }

        return null;
    }

    /**
     * Inserts or updates the speaker entry for a uid. A mute value of 5 sets the audio or video
     * flag, and any other value clears it. initEngineAndJoinChannel passes -2 to register the
     * local uid 0 as unmuted. A uid missing from mspeakerIdList gets a new entry in both parallel
     * lists.
     */
    private void setSpeakerAudioVideoState(int speakeruid, int mute, boolean isAudio) {
        if (mspeakerIdList.contains(speakeruid)) {
            if (!speakers.isEmpty()) {
                for (BroadcastSpeaker speaker : speakers) {
                    if (speaker.speakeruid == speakeruid) {
                        if (isAudio) {
                            speaker.isAudiomuted = false;
                            if (mute == 5) {
                                speaker.isAudiomuted = true;
                                // Returning here ends the scan once the flag is set. In the unmute
                                // case the loop simply runs on over the remaining speakers.
                                return;
                            }
                        } else {
                            speaker.isVideomuted = false;
                            if (mute == 5) {
                                speaker.isVideomuted = true;
                                return;
                            }
                        }
                    }
                }
            }
        } else {
            // A newly seen uid only gets the flag for the kind reported (audio or video). The
            // other flag keeps the default of BroadcastSpeaker.
            BroadcastSpeaker speaker = new BroadcastSpeaker();
            speaker.speakeruid = speakeruid;
            if (isAudio) {
                speaker.isAudiomuted = false;
                if (mute == 5) {
                    speaker.isAudiomuted = true;
                }
            } else {
                speaker.isVideomuted = false;
                if (mute == 5) {
                    speaker.isVideomuted = true;
                }
            }

            mspeakerIdList.add(speakeruid);
            speakers.add(speaker);
        }
    }

    /**
     * checkSelfPermission always requests all three together, even when only one is missing.
     */
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Upper bound on mUidList entries enforced in addUserVideoSurface, which matches the four grid
     * pages of four tiles each.
     */
    private static final int MAX_USER = 16;
    /**
     * Stays null until getMembers succeeds with a non-empty result. getAudience and the join and
     * leave listeners check for that.
     */
    private List<RtmChannelMember> memberlist;
    private TextView tv_chat;

    /**
     * The order matters. m_activity comes from onAttach, util must be set before initUI reads
     * util.currentevents, getExtras must run before channelId is built, and initUI creates the
     * adapter that the later engine callbacks use.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mainHome_activity = (MainHome_Activity) m_activity;
        this.databaseHandler = mainHome_activity.databaseHandler;
        util = mainHome_activity.util;
        util.chatManager = new ChatManager(m_activity);
        displayFormat = databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", util.currentevents.eventID);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((MainHome_Activity) m_activity).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // A fixed 115 pixels is subtracted from the screen height. Grid tiles are sized at half of
        // availwidth and half of availheight.
        availheight = displaymetrics.heightPixels - 115;
        availwidth = displaymetrics.widthPixels;
        View v = inflater.inflate(R.layout.broadcaster_video_pager_fragment, container, false);
        getExtras();
        initUI(v);
        if (!UtilClass.isNullOrBlank(sessionName)) {
            tv_session_name.setText(sessionName);
        }

        mainHome_activity.setBackground(fr_broadcaster_pager);
        // Only the first provider row is read, and its fields are copied only when baseURLView is
        // non-blank. Otherwise baseURL, tokenurl, appId, certificate and channelprefix all keep
        // "".
        ArrayList<OnAirProviderData> onAirProviderDataArrayList = ((MainHome_Activity) getActivity()).databaseHandler.getAllOnAirProviderData(((MainHome_Activity) getActivity()).util.clientId);
        if (onAirProviderDataArrayList != null && !onAirProviderDataArrayList.isEmpty()) {
            OnAirProviderData onAirProviderData = onAirProviderDataArrayList.get(0);
            if (onAirProviderData != null && !UtilClass.isNullOrBlank(onAirProviderData.baseURLView)) {
                baseURL = onAirProviderData.baseURLView;
                tokenurl=onAirProviderData.AttendeeTokenURL;
                appId=onAirProviderData.AppID;
                certificate=onAirProviderData.Certificate;
                channelprefix=onAirProviderData.ChannelPrefix;
            }
        }

        // With prefix "ab", event "12" and session "7" this gives "ab_12_7", and without a prefix
        // "12_7". A blank sessionId leaves channelId as "".
        if (!UtilClass.isNullOrBlank(sessionId)) {
            if (!UtilClass.isNullOrBlank(channelprefix)) {
                channelId = channelprefix + "_" + util.currentevents.eventID + "_" + sessionId;
            } else {
                channelId = util.currentevents.eventID + "_" + sessionId;
            }
        }
        // Type "2" appends "_rt", so the example becomes "ab_12_7_rt". This also applies when
        // channelId is still "".
        if (!UtilClass.isNullOrBlank(type) && type.equalsIgnoreCase("2")) {
            channelId = channelId + "_rt";
        }
        String rtmAppId="YOUR_AGORA_APP_ID";
        util.chatManager.init(rtmAppId);
        // chatManager.init must come first, because the client fetched here and the listener
        // registered next belong to that initialised manager.
        mRtmClient = util.chatManager.getRtmClient();
        mClientListener = new BroadcastFragment.MyRtmClientListener();
        util.chatManager.registerListener(mClientListener);
        // Without a network the view is returned with an empty pager, and neither the messaging
        // client nor the engine joins anything.
        if (UtilClass.isNetworkAvailable(mainHome_activity)) {
            // The task is given the request name, the channel id, the token URL, the app id and
            // the certificate. completeTask runs when it finishes, and joinChannel later reads
            // UtilClass.LIVE_BROADCAST_TOKEN.
            new EntityDataTask(m_activity, true, databaseHandler, new ProcessTask() {
                @Override
                public void completeTask() {
                    String newsessionname = "";
                    if (!UtilClass.isNullOrBlank(sessionName)) {
                        // A trimmed name longer than 100 characters is cut to its first 100. Here
                        // the result only decides whether a session name is present.
                        if (sessionName.trim().length() > 100) {
                            newsessionname = sessionName.trim().substring(0, 100);
                        }else {
                            newsessionname = sessionName;
                        }
                    }

                    // baseURL is checked before the session name. Either check failing shows a
                    // toast and skips both the login and the engine start.
                    if (UtilClass.isNullOrBlank(baseURL)) {
                        Toast.makeText(m_activity, "base url missing", Toast.LENGTH_LONG).show();
                    } else if (UtilClass.isNullOrBlank(newsessionname)) {
                        Toast.makeText(m_activity, "Session Name is missing", Toast.LENGTH_LONG).show();
                    } else {

                        // Login passes a null token and the user id as the account. On success the
                        // channel is created on the UI thread, and a failure is only logged.
                        mRtmClient.login(null, util.user.userID, new ResultCallback<Void>() {
                            @Override
                            public void onSuccess(Void responseInfo) {
                                Log.i(TAG, "login success");
                                mainHome_activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        createAndJoinRTMChannel();
                                    }
                                });

                            }

                            @Override
                            public void onFailure(ErrorInfo errorInfo) {
                                Log.i(TAG, "login failed: " + errorInfo.getErrorCode());
                                mainHome_activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                            }
                        });
                        // On API 23 and above, && short-circuits at the first missing permission.
                        // That single check requests all three, and the join then resumes from
                        // onRequestPermissionsResult. Older versions start the engine right away.
                        if (Build.VERSION.SDK_INT >= 23) {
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
            }).execute(new String[]{"LIVE_BROADCAST_SESSION_ATTENDEE_TOKEN_API", channelId,tokenurl,appId,certificate});
        }


        return v;
    }



    private MyRtmClientListener mClientListener;
    private RtmClient mRtmClient;
    private RtcEngine mRtcEngine;
    private ViewPager2 mPager;
    private DotsIndicator dotsIndicator;
    int availheight;
    int availwidth;
    private ImageView iv_leave;
    private ImageView iv_sound;
    private ImageView iv_video;
    private ImageView iv_audience;
    private LinearLayout ll_audience;
    private LinearLayout ll_controls;
    private LinearLayout ll_leave;
    private LinearLayout ll_sound;
    private LinearLayout ll_speaker;
    private LinearLayout ll_video;
    String displayFormat;
    private TextView tv_session_name;
    private FrameLayout fr_broadcaster_pager;
    private TextView tv_video;
    private TextView tv_sound;

    /**
     * include_banner is found in the host activity, not in rootView, because onResume and onPause
     * toggle it. The mute icons and labels are set from fields that outlive the view, so a
     * recreated view shows the current state.
     */
    private void initUI(View rootView) {
        include_banner = (RelativeLayout) m_activity.findViewById(R.id.include_banner);
        mPager = rootView.findViewById(R.id.vp_video);
        dotsIndicator = rootView.findViewById(R.id.dots_indicator);
        dotsIndicator.setSelectedDotColor(util.currentevents.Branding.getIconback());

        iv_video = rootView.findViewById(R.id.iv_video);
        iv_sound = rootView.findViewById(R.id.iv_sound);
        iv_leave = rootView.findViewById(R.id.iv_leave);
        btn_chat = rootView.findViewById(R.id.btn_chat);
        btn_chat.setOnClickListener(this);
        iv_audience = rootView.findViewById(R.id.iv_audience);
        ll_video = rootView.findViewById(R.id.ll_video);
        ll_video.setOnClickListener(this);
        ll_sound = rootView.findViewById(R.id.ll_sound);
        ll_sound.setOnClickListener(this);
        ll_leave = rootView.findViewById(R.id.ll_leave);
        ll_leave.setOnClickListener(this);
        ll_audience = rootView.findViewById(R.id.ll_audience);
        ll_audience.setOnClickListener(this);
        ll_speaker = rootView.findViewById(R.id.ll_speaker);
        ll_speaker.setOnClickListener(this);
        tv_chat = rootView.findViewById(R.id.tv_chat);
        tv_chat.setOnClickListener(this);
        tv_video=rootView.findViewById(R.id.tv_video);
        tv_sound=rootView.findViewById(R.id.tv_sound);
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

        tv_session_name = rootView.findViewById(R.id.tv_session_name);
        ll_controls = rootView.findViewById(R.id.ll_controls);
        fr_broadcaster_pager = rootView.findViewById(R.id.fr_broadcaster_pager);

        // With prefetch off and a view cache size of 0, pages are bound only when they are shown.
        // Each bind then re-parents the shared tile views from mUserViewList.
        mViewPagerAdapter = new ViewPagerAdapter(getActivity());
        ((RecyclerView) mPager.getChildAt(0)).getLayoutManager().setItemPrefetchEnabled(false);
        ((RecyclerView) mPager.getChildAt(0)).setItemViewCacheSize(0);
        mPager.setAdapter(mViewPagerAdapter);
        mPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // After a user has left, the first page change forces one full redraw and then
                // clears the marker.
                if (deleteduid != 0) {
                    deleteduid = 0;
                    mViewPagerAdapter.notifyDataSetChanged();
                }
            }
        });
        dotsIndicator.setViewPager2(mPager);

        // One page more than pagecount, because page 0 is the large video and pages 1 to pagecount
        // are grids.
        mViewPagerAdapter.setPageCount(pagecount + 1);
    }

    ViewPagerAdapter mViewPagerAdapter;
    private boolean isCalling = true;
    private boolean isMuted = false;
    private boolean isVideoEnabled = false;
    int usercount = 0;
    int pagecount = 0;
    /**
     * Maps each uid to its tile view. Its keys match mUidList, which keeps the local uid 0 at
     * index 0 and remote uids in arrival order.
     */
    private SparseArray<ViewGroup> mUserViewList = new SparseArray<>();
    private List<Integer> mUidList = new ArrayList<>();
    /**
     * Uid shown large on page 0. The value 0 means the local user, and in that case no inset is
     * drawn.
     */
    private int selectedvideouid;
    private User user;
    private String channelName;

    /**
     * Grows the page count by at most one page per call: the first remote user opens grid page 1,
     * the fifth page 2, the ninth page 3 and the thirteenth page 4. For example, usercount going
     * from 4 to 5 with pagecount 1 makes pagecount 2 and the adapter count 3.
     */
    private void startStream(int selecteduid) {
        usercount = usercount + 1;
        if (usercount == 1) {
            pagecount = usercount;
            mViewPagerAdapter.setPageCount(pagecount + 1);
        } else if (usercount > 4 && pagecount == 1) {
            pagecount = pagecount + 1;
            mViewPagerAdapter.setPageCount(pagecount + 1);
        } else if (usercount > 8 && pagecount == 2) {
            pagecount = pagecount + 1;
            mViewPagerAdapter.setPageCount(pagecount + 1);
        } else if (usercount > 12 && pagecount == 3) {
            pagecount = pagecount + 1;
            mViewPagerAdapter.setPageCount(pagecount + 1);
        }
        // With -1 the new usercount is used as the uid. Callers in this class pass real uids.
        if (selecteduid == -1) {
            addUser(usercount);
        } else {
            addUser(selecteduid);

        }
    }

    /**
     * Removes the tile first, then decrements usercount and checks the page thresholds from the
     * top down, so one call can drop several pages. For example, pagecount 4 with usercount
     * falling to 4 steps down through 3 and 2 to 1.
     */
    private void stopStream(int selecteduid) {
        if (selecteduid == -1) {
            // With -1 the entry at index usercount-1 of mUidList is removed.
            mViewPagerAdapter.removeUserVideo(mUidList.get(usercount - 1), false);
            if (selectedvideouid == usercount) {
                selectedvideouid = 0;
            }
        } else {
            mViewPagerAdapter.removeUserVideo(selecteduid, false);
            // If the removed user was shown large, page 0 falls back to the local video.
            if (selectedvideouid == selecteduid) {
                selectedvideouid = 0;
            }
        }

        usercount = usercount - 1;
        if (pagecount == 4 && usercount < 13) {
            pagecount = pagecount - 1;
            mViewPagerAdapter.setPageCount(pagecount + 1);
        }
        if (pagecount == 3 && usercount < 9) {
            pagecount = pagecount - 1;
            mViewPagerAdapter.setPageCount(pagecount + 1);
        }
        if (pagecount == 2 && usercount < 5) {
            pagecount = pagecount - 1;
            mViewPagerAdapter.setPageCount(pagecount + 1);
        }
        if (pagecount == 1 && usercount == 0) {
            pagecount = pagecount - 1;
            mViewPagerAdapter.setPageCount(pagecount + 1);
        }
        mViewPagerAdapter.notifyDataSetChanged();
    }

    private void addUser(int uid) {
        renderRemoteUser(uid);
    }

    Button btn_chat;

    @Override
    public void onClick(View v) {
        String audienceIds = "";
        switch (v.getId()) {
            case R.id.ll_leave:
                mainHome_activity.onBackPressed();
                break;
            case R.id.ll_audience:
                // An empty member list yields "", so tapping the audience control does nothing
                // until getMembers has filled memberlist.
                audienceIds = getAudience();
                if (!UtilClass.isNullOrBlank(audienceIds)) {
                    AudienceFragment mAudienceFragment = new AudienceFragment();
                    Bundle bundlebrochures = new Bundle();
                    bundlebrochures.putString("AttendeeIds", audienceIds);
                    mAudienceFragment.setArguments(bundlebrochures);
                    util.startFragment(this, mAudienceFragment, "AudienceFragment", bundlebrochures);
                }
                break;
            case R.id.tv_chat:
                util.joinChat(this, sessionId, sessionName, type, host);
                break;
            case R.id.ll_sound:
                // The engine exists only after permissions are granted and
                // initEngineAndJoinChannel has run. Until then the mute controls ignore taps.
                if (mRtcEngine == null) break;
                isAudioMuted = !isAudioMuted;
                mRtcEngine.muteLocalAudioStream(isAudioMuted);
                if (isAudioMuted) {
                    iv_sound.setImageResource(R.drawable.ic_video_control_mute_audio);
                    // The local speaker is stored under uid 0 using the same 5 and 6 reason values
                    // that remote callbacks use, so createVideoView draws its icons the same way.
                    setSpeakerAudioVideoState(0, MUTE_REMOTE_AUDIO, true);
                    tv_sound.setText("Unmute");
                } else {
                    iv_sound.setImageResource(R.drawable.ic_video_control_unmute_audio);
                    setSpeakerAudioVideoState(0, UNMUTE_REMOTE_AUDIO, true);
                    tv_sound.setText("Mute");
                }
                // Rebuilds the local tile at index 0 so its overlay shows the new mute state.
                renderLocaleUser(0);
                break;
            case R.id.ll_video:
                if (mRtcEngine == null) break;
                isVideoMuted = !isVideoMuted;
                mRtcEngine.muteLocalVideoStream(isVideoMuted);
                if (isVideoMuted) {
                    setSpeakerAudioVideoState(0, MUTE_REMOTE_VIDEO, false);
                    iv_video.setImageResource(R.drawable.ic_video_control_video_mute);
                    tv_video.setText("On Video");
                } else {
                    setSpeakerAudioVideoState(0, UNMUTE_REMOTE_VIDEO, false);
                    iv_video.setImageResource(R.drawable.ic_video_control_video_unmute);
                    tv_video.setText("Stop Video");
                }
                // When video is muted, renderLocaleUser puts in a plain SurfaceView that is not
                // bound to the engine, instead of a preview surface.
                renderLocaleUser(0);
                break;
            case R.id.ll_speaker:
                BroadcastSpeakerFragment mBroadcastSpeakerFragment = new BroadcastSpeakerFragment();
                Bundle bundlespeaker = new Bundle();
                // Copies attendee name, company, designation and image into each speaker entry
                // before passing the list on. Uid 0 is looked up by the user's own id, because
                // that is how the local speaker is keyed.
                if (speakers != null && !speakers.isEmpty()) {
                    for (BroadcastSpeaker speaker : speakers) {
                        Attendee attendee = null;
                        if (speaker.speakeruid == 0) {
                            attendee = databaseHandler.getAttendeeByID(util.currentevents.eventID, "" + util.user.userID);
                        } else {
                            attendee = databaseHandler.getAttendeeByID(util.currentevents.eventID, "" + speaker.speakeruid);
                        }
                        if (attendee != null) {
                            speaker.firstName = attendee.firstName;
                            speaker.lastName = attendee.lastName;
                            speaker.company = attendee.company;
                            speaker.designation = attendee.designation;
                            speaker.speakerImage = attendee.attendeeImage;
                        }
                    }
                }
                bundlespeaker.putSerializable("Speakers", speakers);
                util.startFragment(this, mBroadcastSpeakerFragment, "mBroadcastSpeakerFragment", bundlespeaker);
                break;
        }

    }

    /**
     * Joins the member user ids with commas, so members "a" and "b" give "a,b". Returns "" when
     * memberlist is null or empty.
     */
    private String getAudience() {
        String audienceIds = "";
        if (memberlist != null && !memberlist.isEmpty()) {
            for (RtmChannelMember channelMember : memberlist
            ) {
                if (UtilClass.isNullOrBlank(audienceIds)) {
                    audienceIds = channelMember.getUserId();
                } else {
                    audienceIds = audienceIds + "," + channelMember.getUserId();
                }
            }
        }
        return audienceIds;
    }

    /**
     * Missing keys keep the field defaults: "" for the strings and null for channelName and user.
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
     * Local mute state. It is toggled in onClick, read by initUI and by renderLocaleUser, and as
     * fields it survives view recreation.
     */
    private boolean isAudioMuted=false;
    private boolean isVideoMuted=false;


    private View getSelectedVideo(int uid) {
        SurfaceView surfaceView = prepareRtcVideo(uid, false);
        return null;
    }

    /**
     * The uid doubles as the label uid, so the tile shows the attendee whose id equals the remote
     * uid.
     */
    private void renderRemoteUser(int uid) {
        SurfaceView surface = prepareRtcVideo(uid, false);
        mViewPagerAdapter.addUserVideoSurface(uid, surface, false, uid);
    }

    /**
     * Always stored under key 0 with label uid 0, which createVideoView resolves to the user's own
     * attendee record.
     */
    private void renderLocaleUser(int uid) {
        SurfaceView surface = isVideoMuted ? new SurfaceView(mainHome_activity) : prepareRtcVideo(uid, true);
        mViewPagerAdapter.addUserVideoSurface(uid, surface, true, 0);
    }

    /**
     * Creates a new renderer view on every call and binds it to the local preview or to the given
     * remote uid. The rebuilt tile for a uid therefore carries the surface bound most recently.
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
     * For a remote uid, a canvas with a null view detaches rendering for that uid.
     */
    protected void removeRtcVideo(int uid, boolean local) {
        if (local) {
            mRtcEngine.setupLocalVideo(null);
        } else {
            mRtcEngine.setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }


    /**
     * Parallel lists: every uid in mspeakerIdList has one entry in speakers.
     * setSpeakerAudioVideoState adds to both, and onUserOffline removes from both.
     */
    private ArrayList<BroadcastSpeaker> speakers = new ArrayList<>();
    private List<Integer> mspeakerIdList = new ArrayList<>();

    /**
     * Restores the host header, footer, banner and orientation that onResume and onCreateView
     * changed, so other screens appear normally while this one is paused.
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
        ((MainHome_Activity) m_activity).sm.setTouchModeAbove(1);
        m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * The engine starts only when every requested permission was granted. A denial leaves
     * mRtcEngine null, and the mute controls then do nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQ_ID) {
            if (grantResults.length > 0) {
                boolean allGranted = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }

                if (allGranted) {
                    initEngineAndJoinChannel();
                }
            }
        }
    }

    /**
     * The engine is created and video enabled before the encoder settings apply. Volume indication
     * is set to a 200 ms interval with smoothing 3 and local voice reporting on, which drives
     * onActiveSpeaker. The local tile and speaker entry exist before the join, so the preview
     * shows at once.
     */
    private void initEngineAndJoinChannel() {
        initializeEngine();

        mRtcEngine.enableVideo();
        setConfiguration();
        mRtcEngine.enableAudioVolumeIndication(200, 3, true);
        renderLocaleUser(0);
        setSpeakerAudioVideoState(0, -2, true);

        joinChannel();
    }

    private void setConfiguration() {
        // Encodes at 320x240 and 15 frames per second with a fixed portrait orientation. The 0 is
        // the bitrate argument.
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_320x240, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
        mRtcEngine.setVideoEncoderConfiguration(configuration);
    }

    /**
     * Any exception from engine creation is rethrown as a RuntimeException carrying the stack
     * trace, which ends the app instead of leaving mRtcEngine null.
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
        // Joins with the parsed user id as the uid, so other clients see attendee ids as uids.
        // That is why uids are looked up with getAttendeeByID elsewhere.
        mRtcEngine.joinChannel(UtilClass.LIVE_BROADCAST_TOKEN, channelId, "Extra Optional Data", Integer.parseInt(util.user.userID));
    }

    /**
     * Returns false and requests all of REQUESTED_PERMISSIONS when this one is missing. The
     * caller's && chain stops at the first false.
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
     * Hides the host chrome for a full-screen view. The touch mode change is posted 1000 ms later,
     * and isAdded guards against the fragment being detached during that wait.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);
        ((MainHome_Activity) m_activity).include_header.setVisibility(View.GONE);
        include_banner.setVisibility(View.GONE);
        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    ((MainHome_Activity) getActivity()).sm.setTouchModeAbove(2);
                }
            }
        }, 1000);

    }

    /**
     * Leaves the channel and destroys the engine only if the engine was ever created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRtcEngine != null) {
            leaveChannel();
            RtcEngine.destroy();
        }
    }

    private void leaveChannel() {
        mRtcEngine.leaveChannel();
    }

    /**
     * Registered with chatManager in onCreateView. Its callbacks post empty work or do nothing.
     */
    class MyRtmClientListener implements RtmClientListener {

        @Override
        public void onConnectionStateChanged(final int state, int reason) {
            mainHome_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        @Override
        public void onMessageReceived(final RtmMessage message, final String peerId) {
            mainHome_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        @Override
        public void onTokenExpired() {

        }
    }

    private RtmChannel mRtmChannel;

    /**
     * Attached when the messaging channel is created. It keeps memberlist in step with joins and
     * leaves, and it logs channel messages.
     */
    class MyChannelListener implements RtmChannelListener {
        @Override
        public void onMemberCountUpdated(int i) {
        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> list) {

        }

        @Override
        public void onMessageReceived(final RtmMessage message, final RtmChannelMember fromMember) {
            mainHome_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String account = fromMember.getUserId();
                    String msg = message.getText();
                    Log.i(TAG, "onMessageReceived account = " + account + " msg = " + msg);
                }
            });
        }

        @Override
        public void onMemberJoined(final RtmChannelMember member) {
            mainHome_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Joins are added only after memberlist already holds the first getMembers
                    // result, so members who join before that result arrives are not tracked here.
                    if (member != null && memberlist != null && !memberlist.isEmpty()) {
                        if (!memberlist.contains(member)) {

                            memberlist.add(member);
                        }
                    }
                }
            });
        }

        @Override
        public void onMemberLeft(final RtmChannelMember member) {
            mainHome_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The membership check before remove keeps a leave for an unknown member from
                    // changing the list.
                    if (member != null && memberlist != null && !memberlist.isEmpty()) {
                        if (memberlist.contains(member)) {
                            memberlist.remove(member);
                        }
                    }
                }
            });
        }
    }

    /**
     * Called on the UI thread after a successful login. A successful join then fetches the current
     * members, and a failed one is only logged.
     */
    private void createAndJoinRTMChannel() {
        mRtmChannel = mRtmClient.createChannel(channelId, new BroadcastFragment.MyChannelListener());
        Log.e("channel", mRtmChannel + "");
        mRtmChannel.join(new ResultCallback<Void>() {

            @Override
            public void onSuccess(Void responseInfo) {
                Log.i(TAG, "join channel success");
                getChannelMemberList();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG, "join channel failed");
            }
        });
    }

    /**
     * The first non-empty result becomes memberlist itself, and later results are appended with
     * addAll. An empty or null result leaves memberlist unchanged.
     */
    private void getChannelMemberList() {
        mRtmChannel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
            @Override
            public void onSuccess(final List<RtmChannelMember> responseInfo) {
                mainHome_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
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

    /**
     * Draws the pages from the fragment's shared state. getItemCount returns pageCount, and
     * setPageCount does not notify, so callers rely on a later notifyDataSetChanged to show the
     * new count.
     */
    public class ViewPagerAdapter extends RecyclerView.Adapter<ViewPagerAdapter.ViewHolder> {
        private static final int STAT_LEFT_MARGIN = 34;
        private static final int STAT_TEXT_SIZE = 20;
        int pageCount;
        private LayoutInflater mInflater;
        /**
         * Captured from the enclosing fragment when the adapter is constructed. createVideoView
         * builds its views with it.
         */
        Activity mActivity = getActivity();
        private BroadcastFragment context;

        ViewPagerAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_viewpager, parent, false);

            return new ViewHolder(view);
        }

        /**
         * Both containers are hidden first. Page 0 clears the grid container and any other page
         * clears the full container, so a tile view is not held by a stale holder.
         */
        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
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

        /**
         * Shows selectedvideouid large unless isvideoClicked swaps it with the local video, and
         * draws the other one as a 450x550 inset at the top right. With uid 42 selected, the first
         * tap makes 0 large and 42 the inset, and the next tap swaps them back.
         */
        private void setBigVideo(ViewHolder holder) {
            holder.rl_full_video_layout.setVisibility(View.VISIBLE);
            holder.full_video_layout.setVisibility(View.GONE);
            holder.rl_full_video_layout.removeAllViews();
            holder.rl_full_video_layout.removeAllViewsInLayout();

            LinearLayout largelayout = new LinearLayout(getContext());

            View selectedvideo = null;
            View fullscreenvideo = null;
            if (mUserViewList != null && mUserViewList.size() > 0) {
                if (selectedvideouid == 0) {
                    selectedvideo = mUserViewList.get(selectedvideouid);
                } else {
                    if (!isvideoClicked) {
                        selectedvideo = mUserViewList.get(selectedvideouid);

                    }else {
                        selectedvideo = mUserViewList.get(0);
                    }
                }
                // A view can have only one parent, so the tile is detached from its grid or
                // previous page before being added here.
                if (selectedvideo != null && selectedvideo.getParent() != null) {
                    ((ViewGroup) selectedvideo.getParent()).removeView(selectedvideo);
                }
                holder.rl_full_video_layout.addView(selectedvideo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            }
            if (selectedvideouid != 0) {
                if(!isvideoClicked) {
                    if (isVideoMuted) {
                        // With local video muted, the inset is a label-only tile for the local
                        // user on a black background, instead of the local surface.
                        fullscreenvideo = createVideoView(null, 0);
                        fullscreenvideo.setBackgroundColor(Color.parseColor("#000000"));
                    } else {
                        fullscreenvideo = mUserViewList.get(0);
                    }
                }else{
                    fullscreenvideo = mUserViewList.get(selectedvideouid);
                }

                if (fullscreenvideo != null && fullscreenvideo.getParent() != null) {
                    ((ViewGroup) fullscreenvideo.getParent()).removeView(fullscreenvideo);
                }

                RelativeLayout.LayoutParams lpFullscreen = new RelativeLayout.LayoutParams(450, 550);
                lpFullscreen.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                lpFullscreen.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                holder.rl_full_video_layout.addView(fullscreenvideo, lpFullscreen);
            }

            if (fullscreenvideo != null) {
                // Tapping either video flips isvideoClicked and redraws, which swaps the large
                // video and the inset.
                fullscreenvideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isvideoClicked) {
                            isvideoClicked = true;
                        } else {
                            isvideoClicked = false;
                        }
                        notifyDataSetChanged();
                    }
                });
            }

            if (selectedvideo != null) {
                selectedvideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
         * Grid page p starts at mUidList index 4p-3: 1, 5, 9 or 13. Index 0 holds the local user,
         * who appears only on page 0. Indices count and count+1 form the top row and count+2 and
         * count+3 the bottom row, each tile half the available width and height with 5-pixel
         * margins.
         */
        private void setVideoGrid(int position, ViewHolder holder) {
            int count = 0;
            if (position == 1) {
                count = 1;
            } else if (position == 2) {
                count = 5;
            } else if (position == 3) {
                count = 9;
            } else if (position == 4) {
                count = 13;
            }

            holder.ll_video_layout.removeAllViews();
            holder.ll_video_layout.removeAllViewsInLayout();

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(availwidth / 2, availheight / 2);
            lp.setMargins(5, 5, 5, 5);
            LinearLayout largelayout = new LinearLayout(getContext());
            largelayout.setOrientation(LinearLayout.HORIZONTAL);
            // Each slot is filled only when its index exists, so a page with two remote users
            // shows just the top row.
            if (count < mUidList.size()) {
                View view = mUserViewList.get(mUidList.get(count));
                view.setTag(mUidList.get(count));
                if (view != null && view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view.setLayoutParams(lp);
                // Tapping a tile selects its uid, stored in the tag, scrolls to page 0 and
                // redraws, so that user is shown large.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int uid = (int) v.getTag();
                        selectedvideouid = uid;
                        mPager.setCurrentItem(0, true);
                        mPager.getAdapter().notifyDataSetChanged();
                    }
                });
                largelayout.addView(view, lp);
            }
            if (count + 1 < mUidList.size()) {
                View view = mUserViewList.get(mUidList.get(count + 1));
                view.setTag(mUidList.get(count + 1));
                if (view != null && view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int uid = (int) v.getTag();
                        selectedvideouid = uid;
                        mPager.setCurrentItem(0, true);
                        mPager.getAdapter().notifyDataSetChanged();

                    }
                });
                largelayout.addView(view, lp);

            }

            // Each row is half of availheight tall, so the two rows fill the grid area.
            holder.ll_video_layout.addView(largelayout, ViewGroup.LayoutParams.MATCH_PARENT, availheight / 2);

            LinearLayout smalllayout = new LinearLayout(getContext());
            smalllayout.setOrientation(LinearLayout.HORIZONTAL);
            if (count + 2 < mUidList.size()) {
                View view = mUserViewList.get(mUidList.get(count + 2));
                view.setTag(mUidList.get(count + 2));
                if (view != null && view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int uid = (int) v.getTag();
                        selectedvideouid = uid;
                        mPager.setCurrentItem(0, true);
                        mPager.getAdapter().notifyDataSetChanged();

                    }
                });
                smalllayout.addView(view, lp);
            }
            if (count + 3 < mUidList.size()) {
                View view = mUserViewList.get(mUidList.get(count + 3));
                view.setTag(mUidList.get(count + 3));
                if (view != null && view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int uid = (int) v.getTag();
                        selectedvideouid = uid;
                        mPager.setCurrentItem(0, true);
                        mPager.getAdapter().notifyDataSetChanged();

                    }
                });
                smalllayout.addView(view, lp);

            }
            holder.ll_video_layout.addView(smalllayout, ViewGroup.LayoutParams.MATCH_PARENT, availheight / 2);
        }

        /**
         * A local surface replaces any uid 0 entry and is inserted at index 0. A remote surface
         * replaces its old entry and is appended only while fewer than MAX_USER entries exist, and
         * otherwise it is dropped. A null surface is ignored.
         */
        public void addUserVideoSurface(int uid, SurfaceView surface, boolean isLocal, int laveluid) {
            if (surface == null) {
                return;
            }
            int insertPos = -1;
            if (isLocal) {
                if (mUidList.contains(0)) {
                    mUidList.remove((Integer) 0);
                    mUserViewList.remove(0);

                }
                if (mUidList.size() == MAX_USER) {
                    // remove(0) on the list is the int overload, so it removes the entry at index
                    // 0. The earlier cast to Integer removes by value instead.
                    mUidList.remove(0);
                    mUserViewList.remove(0);
                }
                insertPos = 0;
            } else {

                if (mUidList.contains(uid)) {
                    mUidList.remove((Integer) uid);
                    mUserViewList.remove(uid);
                }
                if (mUidList.size() < MAX_USER) {
                    // For remote calls insertPos holds the uid, so any uid other than 0 or -1 is
                    // appended at the end.
                    insertPos = uid;
                } else {
                    insertPos = -1;
                }
            }

            if (insertPos == 0) {
                mUidList.add(0, uid);
            } else if (insertPos != -1) {
                mUidList.add(uid);
            }

            if (insertPos != -1) {
                // The tile is built here, so it reflects the speaker mute flags and attendee data
                // at the time of insertion.
                mUserViewList.append(uid, createVideoView(surface, laveluid));
                notifyDataSetChanged();
            }
        }

        /**
         * For a local removal the key 0 entry goes. Otherwise the given uid is removed if present.
         * The pager is redrawn either way.
         */
        public void removeUserVideo(int uid, boolean isLocal) {
            if (isLocal && mUidList.contains(0)) {
                mUidList.remove((Integer) 0);
                mUserViewList.remove(0);
            } else if (mUidList.contains(uid)) {
                mUidList.remove((Integer) uid);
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

        /**
         * Builds a tile: the surface fills a RelativeLayout, and when an attendee is found, a
         * name, company and designation box sits at the bottom left with mute icons at the bottom
         * right. A label uid of 0 resolves to the user's own attendee record. Without a match only
         * the surface is shown.
         */
        public ViewGroup createVideoView(SurfaceView surface, int laveluid) {
            RelativeLayout root = new RelativeLayout(mActivity);


            if (surface != null) {
                int id = surface.hashCode();
                root.setId(id);
                root.addView(surface, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }

            Attendee attendee = null;
            // Label uid 0 means the local user, whose attendee record is found by the user's own
            // id.
            if (laveluid == 0) {
                attendee = databaseHandler.getAttendeeByID(util.currentevents.eventID, util.user.userID);
            } else {
                attendee = databaseHandler.getAttendeeByID(util.currentevents.eventID, "" + laveluid);
            }
            BroadcastSpeaker speaker = getSelectedSpeaker(laveluid);
            boolean isAudioMuted = false;
            boolean isVideoMuted = false;
            if (speaker != null) {
                isAudioMuted = speaker.isAudiomuted;
                isVideoMuted = speaker.isVideomuted;
            }

            if (attendee != null) {

                TextView textView = new TextView(mActivity);
                textView.setId(root.hashCode());
                RelativeLayout.LayoutParams tvlayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                textView.setPadding(34, 0, 34, 0);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(16);
                textView.setText(attendee.getFullName(displayFormat));

                TextView textView_company = new TextView(mActivity);
                textView_company.setId(root.hashCode());
                textView_company.setPadding(34, 0, 34, 0);
                textView_company.setTextColor(Color.WHITE);
                textView_company.setTextSize(12);
                textView_company.setText(attendee.company);

                TextView textView_designation = new TextView(mActivity);
                textView_designation.setId(root.hashCode());
                textView_designation.setPadding(34, 0, 34, 0);
                textView_designation.setTextColor(Color.WHITE);
                textView_designation.setTextSize(12);
                textView_designation.setText(attendee.designation);
                RelativeLayout detailsroot = new RelativeLayout(mActivity);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                LinearLayout details_ll = new LinearLayout(mActivity);
                details_ll.setOrientation(LinearLayout.VERTICAL);

                LinearLayout.LayoutParams detailslayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The 65-pixel bottom margin lifts the details box above the bottom edge. The mute
                // box uses the same bottom margin, so both sit on one line.
                layoutParams.setMargins(25, 0, 25, 65);


                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(25);
                // The same rounded translucent shape backs both the details box and the mute box.
                shape.setColor((getActivity().getResources().getColor(R.color.black_trans)));
                detailsroot.setBackground(shape);
                details_ll.addView(textView, tvlayoutParams);
                details_ll.addView(textView_company, tvlayoutParams);
                details_ll.addView(textView_designation, tvlayoutParams);
                detailsroot.addView(details_ll, detailslayoutParams);

                RelativeLayout mutedetailsroot = new RelativeLayout(mActivity);
                RelativeLayout.LayoutParams mute_layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mute_layoutParams.setMargins(0, 0, 25, 65);
                mute_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                mute_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                mutedetailsroot.setBackground(shape);

                LinearLayout linearLayout = new LinearLayout(mActivity);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);


                LinearLayout.LayoutParams iv_lp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                RelativeLayout.LayoutParams dot_video_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                ImageView mute_audio = new ImageView(mActivity);
                mute_audio.setPadding(15, 15, 15, 15);
                // Each icon is chosen for both states but added to the row only when muted, so an
                // unmuted speaker shows no mute box content.
                if (isAudioMuted) {
                    mute_audio.setImageResource(R.drawable.video_controls_mute_audio);
                } else {
                    mute_audio.setImageResource(R.drawable.video_controls_unmute_audio);
                }
                mute_audio.setLayoutParams(dot_video_lp);
                if (isAudioMuted) {
                    linearLayout.addView(mute_audio, iv_lp);
                }

                ImageView mute_video = new ImageView(mActivity);
                mute_video.setPadding(15, 15, 15, 15);
                if (isVideoMuted) {
                    mute_video.setImageResource(R.drawable.video_controls_mute_video);
                } else {
                    mute_video.setImageResource(R.drawable.video_controls_unmute_video);
                }
                mute_video.setLayoutParams(dot_video_lp);
                if (isVideoMuted) {
                    linearLayout.addView(mute_video, iv_lp);
                }


                mutedetailsroot.addView(linearLayout);
                root.addView(mutedetailsroot, mute_layoutParams);
                root.addView(detailsroot, layoutParams);
            }

            return root;
        }

        @Override
        public int getItemCount() {
            return pageCount;
        }

        /**
         * Callers pass pagecount + 1 and then trigger a redraw themselves.
         */
        public void setPageCount(int i) {
            pageCount = i;
        }

        /**
         * Holds the two containers onBindViewHolder switches between: ll_video_layout for grid
         * pages and rl_full_video_layout for page 0.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_video_layout;
            FrameLayout full_video_layout;
            FrameLayout small_video_layout;
            RelativeLayout rl_full_video_layout;

            ViewHolder(@NonNull View itemView) {

                super(itemView);
                ll_video_layout = itemView.findViewById(R.id.ll_video_layout);
                full_video_layout = itemView.findViewById(R.id.full_video_layout);
                small_video_layout = itemView.findViewById(R.id.small_video_layout);
                rl_full_video_layout = itemView.findViewById(R.id.rl_full_video_layout);


            }
        }
    }

    /**
     * Set by onUserOffline and cleared by the next page selection after forcing a redraw.
     */
    private int deleteduid;
    /**
     * Audio and video share the values 5 and 6, because both are compared against the same reason
     * codes that the engine callbacks pass to setSpeakerAudioVideoState.
     */
    private final static int MUTE_REMOTE_AUDIO = 5;
    private final static int MUTE_REMOTE_VIDEO = 5;
    private final static int UNMUTE_REMOTE_AUDIO = 6;
    private final static int UNMUTE_REMOTE_VIDEO = 6;
    /**
     * Swap flag for page 0. When true, the local video is shown large and the selected remote user
     * in the inset.
     */
    boolean isvideoClicked = false;
}
