/*
 * Runs a session's text chat over Agora RTM inside the home activity. onCreateView reads the
 * fragment arguments, drops any earlier channel and client listener, builds a new ChatManager and
 * derives the channel id from the provider prefix, the event id and the session id. When the
 * network is available it runs EntityDataTask, and that task's completion logs the user into RTM.
 * A successful login creates and joins the channel on the UI thread, then reads the member count.
 * Sent and received messages go into one list that RtmMessageListAdapter shows, and every RTM
 * callback that changes the list or count switches to the UI thread first; onDestroy leaves the
 * channel and unregisters the client listener.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import ws.e2m.main.models.OnAirProviderData;
import ws.e2m.main.rtm.ChatManager;
import ws.e2m.main.rtm.MessageBean;
import ws.e2m.main.rtm.MessageUtil;
import ws.e2m.main.rtm.RtmMessageListAdapter;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Implements View.OnClickListener with an empty onClick; the send icon uses its own anonymous
 * listener, which calls onClickSend.
 */
public class VideoChatMessageFragment extends Fragment implements View.OnClickListener {

    private final String TAG = VideoChatMessageFragment.class.getSimpleName();

    private RelativeLayout include_banner;
    private TextView tv_send;
    ImageView iv_send;
    private RelativeLayout rl_chat_message_fragment;
    private TextView tv_message_title;
    private RecyclerView rv_message_list;
    private EditText et_message_text;
    private MainHome_Activity mainHome_activity;
    private Activity m_activity;
    private DataBaseHandler databaseHandler;
    private UtilClass util;
    /**
     * These strings start as "" so the isNullOrBlank checks and the channel-id concatenation never
     * see null unless an argument or provider field holds null.
     */
    String sessionName = "";
    String mChannelName = "";
    String appId = "";
    String channelId = "";
    String sessionId = "";
    String channelprefix = "";
    String tokenurl = "";
    String certificate = "";
    /**
     * Shared with RtmMessageListAdapter, which gets this same list object. Every add happens on
     * the UI thread, either from a click or inside runOnUiThread, so the notifyItemInserted index
     * matches the list.
     */
    private List<MessageBean> mMessageBeanList = new ArrayList<>();
    /**
     * Starts at 1 for the local user. getMembers overwrites it, and member join and leave events
     * adjust it by one.
     */
    private int mChannelMemberCount = 1;

    private RtmClient mRtmClient;
    private RtmChannel mRtmChannel;
    /**
     * Peer messages are shown in this list only when the sender equals this id; all other peer
     * messages go to MessageUtil.
     */
    private String mPeerId = "";
    private RtmMessageListAdapter mMessageAdapter;
    private RtmClientListener mClientListener;
    private String displayFormat;

    @Override
    public void onAttach(Context context) {
        // The activity is cached here because onCreateView casts it to MainHome_Activity, so the
        // host must be that class.
        super.onAttach(context);
        if (context instanceof Activity) {
            this.m_activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.video_chat_message_fragment, container, false);
        mainHome_activity = (MainHome_Activity) m_activity;
        databaseHandler = mainHome_activity.databaseHandler;
        util = mainHome_activity.util;
        // Clean-up runs before util.chatManager is replaced. The old listener must be unregistered
        // from the old manager, and any open channel must be released so a rebuilt view does not
        // keep two channels.
        leaveAndReleaseChannel();
        if (mClientListener != null) {
            util.chatManager.unregisterListener(mClientListener);
        }
        util.chatManager = new ChatManager(m_activity);
        // Arguments must be read before the channel id is built below, because sessionId comes
        // from them.
        getExtras();
        initUI(view);
        if (!UtilClass.isNullOrBlank(mChannelName)) {
            tv_message_title.setText(mChannelName);
        }
        mainHome_activity.setBackground(rl_chat_message_fragment);
        // Only the first provider row is used, and only when its baseURLView is non-blank.
        // Otherwise appId, prefix, token URL and certificate stay "".
        ArrayList<OnAirProviderData> onAirProvider = ((MainHome_Activity) getActivity()).databaseHandler.getAllOnAirProviderData(((MainHome_Activity) getActivity()).util.clientId);
        if (onAirProvider != null && !onAirProvider.isEmpty()) {
            OnAirProviderData provider = onAirProvider.get(0);
            if (provider != null && !UtilClass.isNullOrBlank(provider.baseURLView)) {
                appId = provider.AppID;
                channelprefix = provider.ChannelPrefix;
                tokenurl = provider.AttendeeTokenURL;
                certificate = provider.Certificate;
            }
        }
        // Channel id is "<prefix>_<eventID>_<sessionId>", or "<eventID>_<sessionId>" when there is
        // no prefix; for example prefix "live", event 42 and session 7 give "live_42_7". With a
        // blank sessionId, channelId stays "". A round table (type "2") adds "_rt", as its
        // broadcast does.
        if (!UtilClass.isNullOrBlank(sessionId)) {
            if (!UtilClass.isNullOrBlank(channelprefix))
                channelId = channelprefix + "_" + util.currentevents.eventID + "_" + sessionId;
            else
                channelId = util.currentevents.eventID + "_" + sessionId;
        }
        if (getArguments() != null && "2".equals(getArguments().getString("type")))
            channelId = channelId + "_rt";

        // init must run before getRtmClient, which reads the client that init sets up.
        util.chatManager.init("YOUR_AGORA_APP_ID");
        displayFormat = databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", util.currentevents.eventID);
        mRtmClient = util.chatManager.getRtmClient();
        mClientListener = new MyRtmClientListener();
        util.chatManager.registerListener(mClientListener);
        iv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSend(v);
            }
        });
        // Reset on each new view so the count does not carry over from an earlier channel.
        mChannelMemberCount = 1;
        tv_message_title.setBackgroundColor(util.currentevents.Branding.getDarkHeaderBar());
        // The fixed text "Messages" replaces the session name that may have been set as the title
        // above.
        tv_message_title.setText("Messages");
        // Offline there is no login, so mRtmChannel stays null and any send shows "Chat is not
        // connected".
        if (UtilClass.isNetworkAvailable(mainHome_activity)) {
            new EntityDataTask(m_activity, true, databaseHandler, new ProcessTask() {
                @Override
                public void completeTask() {
                    // Session name is capped at 100 characters
                    String sessnName = "";
                    if (!UtilClass.isNullOrBlank(mChannelName)) {
                        // The length check uses the trimmed name. For example, a 120-character
                        // name becomes its first 100 trimmed characters, while a name of 100
                        // characters or fewer is kept untrimmed.
                        if (mChannelName.trim().length() > 100) {
                            sessnName = mChannelName.trim().substring(0, 100);
                        } else {
                            sessnName = mChannelName;
                        }
                    }

                    if (UtilClass.isNullOrBlank(sessnName)) {
                        Toast.makeText(m_activity, "Session Name is missing", Toast.LENGTH_LONG).show();
                    } else {
                        // Login uses a null token and the user id as the RTM account.
                        mRtmClient.login(null, util.user.userID, new ResultCallback<Void>() {
                            @Override
                            public void onSuccess(Void responseInfo) {
                                Log.i(TAG, "login success");
                                // Channel creation is posted to the UI thread because
                                // sendChannelMessage, which runs on clicks, reads mRtmChannel
                                // there.
                                mainHome_activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        createAndJoinChannel();
                                    }
                                });

                            }

                            @Override
                            public void onFailure(ErrorInfo errorInfo) {
                                Log.i(TAG, "login failed: " + errorInfo.getErrorCode());
                                mainHome_activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(m_activity, "Chat login failed", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });
                    }
                }
            }).execute(new String[]{"LIVE_BROADCAST_SESSION_ATTENDEE_TOKEN_API", channelId, tokenurl, appId, certificate});

        }
        // The adapter is attached after the async work starts. It still shows every message
        // because it holds the same list that later callbacks add to.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(m_activity);
        mMessageAdapter = new RtmMessageListAdapter(m_activity, mMessageBeanList, displayFormat);
        rv_message_list.setLayoutManager(layoutManager);
        rv_message_list.setAdapter(mMessageAdapter);
        return view;
    }

    /**
     * The channel is created on the already logged-in client, and MyChannelListener receives its
     * events. Only a successful join goes on to read the member list. A failed join only logs, and
     * mRtmChannel stays set but not joined.
     */
    private void createAndJoinChannel() {
        mRtmChannel = mRtmClient.createChannel(channelId, new MyChannelListener());
        Log.e("channel", "" + mRtmChannel);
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

    private void getChannelMemberList() {
        // On success the count becomes the returned list size, set on the UI thread. A failure
        // leaves the count unchanged.
        mRtmChannel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
            @Override
            public void onSuccess(List<RtmChannelMember> responseInfo) {
                mainHome_activity.runOnUiThread(new Runnable() {


                    @Override
                    public void run() {
                        mChannelMemberCount = responseInfo.size();
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * Callers add the message to the list before this runs. So when the channel is missing, or the
     * send fails, the message is still shown even though nothing was delivered.
     */
    private void sendChannelMessage(String content) {
        if (mRtmChannel == null) {
            Toast.makeText(m_activity, "Chat is not connected", Toast.LENGTH_SHORT).show();
            return;
        }
        RtmMessage message = mRtmClient.createMessage();
        message.setText(content);
        Log.e("channel", "" + mRtmChannel);
        mRtmChannel.sendMessage(message, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                int errorCode = errorInfo.getErrorCode();
                // The failure runnable has an empty body, so a failed send shows nothing to the
                // user.
                mainHome_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }

    /**
     * Receives events for the joined channel. Only messages and member joins and leaves change
     * state here; the count-update and attribute callbacks have empty bodies.
     */
    class MyChannelListener implements RtmChannelListener {
        @Override
        public void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) {
            mainHome_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String account = fromMember.getUserId();
                    String msg = message.getText();
                    Log.i(TAG, "onMessageReceived account = " + account + " msg = " + msg);
                    // Remote messages are flagged false (not own) and take the branding icon
                    // background. They are appended at the end of the list, and the view scrolls
                    // to them.
                    MessageBean messageBean = new MessageBean(account, msg, false);
                    messageBean.setBackground(util.currentevents.Branding.getIconback());
                    mMessageBeanList.add(messageBean);
                    mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                    rv_message_list.scrollToPosition(mMessageBeanList.size() - 1);
                }
            });
        }

        @Override
        public void onMemberJoined(RtmChannelMember member) {
            mainHome_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Join and leave adjust the count by one from whatever getMembers last set.
                    mChannelMemberCount++;
                }
            });

        }

        @Override
        public void onMemberLeft(RtmChannelMember member) {
            mainHome_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mChannelMemberCount--;
                }
            });
        }

        @Override
        public void onMemberCountUpdated(int i) {

        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> list) {

        }
    }

    private void leaveAndReleaseChannel() {
        // leave is passed no callback, then release runs, and the field is set to null. Repeat
        // calls then do nothing, and sends report "not connected".
        if (mRtmChannel != null) {
            mRtmChannel.leave(null);
            mRtmChannel.release();
            mRtmChannel = null;
        }
    }

    private void initUI(View view) {
        // The banner is looked up in the activity layout, not in this fragment's view, because
        // onResume hides it.
        include_banner = mainHome_activity.findViewById(R.id.include_banner);
        tv_send = view.findViewById(R.id.tv_send);
        et_message_text = view.findViewById(R.id.et_message_text);
        rv_message_list = view.findViewById(R.id.rv_message_list);
        rl_chat_message_fragment = view.findViewById(R.id.rl_chat_message_fragment);
        tv_message_title = view.findViewById(R.id.tv_message_title);
        iv_send = view.findViewById(R.id.iv_send);
    }

    private void getExtras() {
        // A missing key keeps the field's "" default.
        if (getArguments() != null) {
            if (getArguments().containsKey("sessionName")) {
                mChannelName = getArguments().getString("sessionName");
            }
            if (getArguments().containsKey("sessionId")) {
                sessionId = getArguments().getString("sessionId");
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);
        ((MainHome_Activity) m_activity).include_header.setVisibility(View.GONE);
        // The footer, header and banner are hidden while this screen shows. Touch mode is set to 2
        // here and set back to 1 in onPause.
        include_banner.setVisibility(View.GONE);
        mainHome_activity.sm.setTouchModeAbove(2);
        // The window flags change after a 1000 ms delay, so the window leaves fullscreen about a
        // second after resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause brings back the footer but not the header, hides btn_right3 and restores
        // fullscreen after the same 1000 ms delay.
        mainHome_activity.include_footer.setVisibility(View.VISIBLE);
        mainHome_activity.sm.setTouchModeAbove(1);
        View btn_right3 = m_activity.findViewById(R.id.btn_right3);
        btn_right3.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }, 1000);
    }

    public void onClickSend(View v) {

        String msg = et_message_text.getText().toString();
        // Only the exact empty string is skipped, so whitespace-only text is still added and sent.
        // The own message is flagged true and gets no branding background.
        if (!msg.equals("")) {
            MessageBean messageBean = new MessageBean(util.user.userID, msg, true);

            mMessageBeanList.add(messageBean);
            mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
            rv_message_list.scrollToPosition(mMessageBeanList.size() - 1);
            sendChannelMessage(msg);

        }
        // The input is cleared whether or not anything was sent.
        et_message_text.setText("");

    }

    /**
     * Handles client-level events for the logged-in account. Only peer messages change state; the
     * connection-state runnable and the token-expiry handler have empty bodies.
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
                    String content = message.getText();
                    // A message from mPeerId is appended like a channel message. Any other
                    // sender's text goes to MessageUtil.addMessageBean instead of this list.
                    if (peerId.equals(mPeerId)) {
                        MessageBean messageBean = new MessageBean(peerId, content, false);
                        messageBean.setBackground(util.currentevents.Branding.getIconback());
                        mMessageBeanList.add(messageBean);
                        mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                        rv_message_list.scrollToPosition(mMessageBeanList.size() - 1);
                    } else {
                        MessageUtil.addMessageBean(peerId, content);
                    }
                }
            });
        }

        @Override
        public void onTokenExpired() {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The channel is left and released, and the listener is unregistered from the ChatManager
        // that onCreateView created, so events stop reaching this fragment after destroy.
        leaveAndReleaseChannel();
        util.chatManager.unregisterListener(mClientListener);
    }
}
