/*
 * Shows a one-to-one message thread between the signed-in user and one other attendee, lets the
 * user send replies, and starts or joins a one-to-one video call. onCreateView reads the sender
 * details from the fragment arguments, loads the call settings from the local database, wires up
 * the send and video buttons, and then calls populateInboxListView. That method reads the stored
 * thread, marks unread messages as viewed and refills the adapter. Sending goes through
 * MessagePostTask, whose completion callback calls populateInboxListView again, so the list is
 * always rebuilt from the database. The nested adapter keeps messages sorted by time under one
 * sticky header per day, and tapping a call link in a message leads to navigateToChannel.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import io.socket.client.Url;

import java.net.URISyntaxException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.EntityDataTask;
import ws.e2m.main.asynctask.MessagePostTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.asynctask.RegisterUserActionTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.MessageDetail;
import ws.e2m.main.models.OnAirProviderData;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.CircleImageView;
import ws.e2m.main.uielements.DotProgressBar;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Fragment that hosts one conversation. It must be attached to a MainHome_Activity, because
 * onCreate and onCreateView cast the stored activity to that type, and its util, databaseHandler
 * and pref helpers are used in nearly every method.
 */
public class MessageDetail_Fragment extends Fragment implements ChangeBrand, View.OnClickListener {

    /**
     * Image options for the sender's avatar in the header only. An empty or failed URI falls back
     * to the same placeholder drawable, and RGB_565 stores two bytes per pixel instead of the four
     * ARGB_8888 would use.
     */
    DisplayImageOptions options;
    MainHome_Activity activity;
    Activity m_activity;
    ImageLoader imageLoader;
    RelativeLayout rl_no_record;
    LinearLayout bottom_write_bar, ll_setvideocall;
    GradientDrawable rightShape;
    RecyclerView lv_post;
    GeneralSwipeRefreshLayout swipeLayout;
    TextView tv_name, tv_title, tv_company, tvOfflineMsg;
    InputMethodManager imm;

    ImageButton btn_send;
    ImageView imgview_logo, homebtn;

    EditText text;
    MessageDetaisAdapter adapter;

    /**
     * Sender and conversation details copied from the fragment arguments in onCreateView. Each one
     * keeps its empty-string default when its key is missing or holds null.
     */
    String senderID = "";
    String senderName = "";
    String senderImage = "";
    String dateTime = "";
    String lastMessage = "";
    String senderType = "";
    String company = "";
    String isPush = "";
    String contributor = "";
    String IsCreate = "";
    TextView txt_noimg;
    /**
     * Set in onCreateView from the privilege lookup. When it is false, populateInboxListView can
     * still open the write bar if the user started the thread.
     */
    boolean hasReplyPrivilege = false;
    /**
     * Name order setting: "1" puts the last name first and "2" the first name first; any other
     * value leaves the displayed name empty. Every row bind in the adapter re-reads it into this
     * same field, and the video call passes it on.
     */
    String displayFormat = "";

    /**
     * Registration of the Firestore snapshot listener. Null means no listener is active, which is
     * what lets listenFireStoreData register only once and closeFireStoreListener allow a later
     * registration.
     */
    ListenerRegistration fireStoreDataListener;
    /**
     * Latest status number per user ID string, written by the snapshot listener on added or
     * modified documents and removed when a document is removed.
     */
    Map<String, Integer> userOnlineStatus = new HashMap<String, Integer>(1);
    DotProgressBar dotprogressBar;
    String offlineMsg = "";

    /**
     * Video call settings copied from the first OnAir provider record in onCreateView. channelId
     * is built by the video button or parsed from a tapped link, and the token task then reads it.
     * serviceName is always the first argument passed to EntityDataTask.
     */
    String baseURL = "", tokenurl = "", appId = "", certificate = "", channelprefix = "", channelId = "", serviceName = "LIVE_BROADCAST_SESSION_SPEAKER_TOKEN_API";

    @Override
    public void onAttach(Activity m_activity) {
        super.onAttach(m_activity);
        // Kept here because onCreate and onCreateView run after attach and cast this reference to
        // MainHome_Activity.
        this.m_activity = m_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_speaker_attende)
                .showImageOnFail(R.drawable.no_speaker_attende)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        imageLoader = ImageLoader.getInstance();
        // Initialises the shared ImageLoader singleton with a default configuration before
        // onCreateView first calls displayImage on it.
        imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity) m_activity));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());
        View v = inflater.inflate(R.layout.fragment_message_details, container, false);

        activity = (MainHome_Activity) m_activity;

        rl_no_record = (RelativeLayout) v.findViewById(R.id.rl_no_record);

        RelativeLayout rl_sidemenufragment = (RelativeLayout) v.findViewById(R.id.rl_message_detail);
        activity.setBackground(rl_sidemenufragment);
        ((TextView) m_activity.findViewById(R.id.txt_topHeading)).setText(activity.databaseHandler.getHeaderCaptionforDetails(activity.util.currentevents.eventID, String.valueOf(14)));
        tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_company = (TextView) v.findViewById(R.id.tv_company);
        imgview_logo = (ImageView) v.findViewById(R.id.imgview_logo);
        imgview_logo.setContentDescription("Profile image");

        txt_noimg = (TextView) v.findViewById(R.id.txt_noimg);
        tvOfflineMsg = (TextView) v.findViewById(R.id.tvOfflineMsg);
        text = (EditText) v.findViewById(R.id.text);
        dotprogressBar = (DotProgressBar) v.findViewById(R.id.dot_progress_bar);
        // Only the first provider record is read. Its settings are copied only when its start URL
        // is non-blank; otherwise every call setting keeps its empty default, and the video button
        // later stops with a "baseurl missing" toast.
        ArrayList<OnAirProviderData> onaircheck = activity.databaseHandler.getAllOnAirProviderData(activity.util.clientId);

        if (null != onaircheck && !onaircheck.isEmpty()) {
            OnAirProviderData onairbaseurl = onaircheck.get(0);
            if (null != onairbaseurl && !UtilClass.isNullOrBlank(onairbaseurl.baseURLStart)){
                baseURL = onairbaseurl.baseURLStart;
                tokenurl = onairbaseurl.SpeakerTokenURL;
                appId = onairbaseurl.AppID;
                certificate = onairbaseurl.Certificate;
                channelprefix = onairbaseurl.ChannelPrefix;
            }
        }


        // Keeps the send button clickable at full opacity only while the trimmed text is
        // non-empty, so whitespace-only input cannot be sent. The watcher refers to btn_send,
        // which is assigned a few lines below. That works because the watcher only runs on later
        // text changes, never during registration.
        text.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if (!s.toString().trim().isEmpty()) {
                    btn_send.setClickable(true);
                    btn_send.setAlpha(1.0F);
                } else {
                    btn_send.setClickable(false);
                    btn_send.setAlpha(0.5F);
                }
            }
        });

        // Touching the input jumps the list to the newest message. Returning false leaves the
        // touch unconsumed, so the EditText still gets focus and opens the keyboard as usual.
        text.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollToLastMessage();
                return false;
            }
        });

        btn_send = (ImageButton) v.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        // Starts disabled because the input starts empty; the watcher above enables it once text
        // is typed.
        btn_send.setClickable(false);
        btn_send.setAlpha(0.5F);

        // The home button belongs to the activity header, not to this fragment's layout. Its
        // clicks go to onClick, which toggles the side menu.
        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }

        homebtn.setOnClickListener(this);

        imm = (InputMethodManager) m_activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        Bundle msgdata = getArguments();

        // Arguments are optional: with no bundle every sender field stays empty. Each value is
        // trimmed. LastMessage is also skipped when it is blank, so lastMessage never holds only
        // spaces.
        if (null != msgdata) {

            if (msgdata.containsKey("SenderID") && msgdata.getString("SenderID") != null) {
                senderID = msgdata.getString("SenderID").toString().trim();
                System.out.println("senderID" + senderID);
            }
            if (msgdata.containsKey("SenderName") && msgdata.getString("SenderName") != null) {
                senderName = msgdata.getString("SenderName").toString().trim();
                System.out.println("senderName" + senderName);
            }
            if (msgdata.containsKey("SenderImage") && msgdata.getString("SenderImage") != null) {
                senderImage = msgdata.getString("SenderImage").toString().trim();
                System.out.println("senderImage" + senderImage);
            }
            if (msgdata.containsKey("DateTime") && msgdata.getString("DateTime") != null) {
                dateTime = msgdata.getString("DateTime").toString().trim();
                System.out.println("dateTime" + dateTime);
            }
            if (msgdata.containsKey("LastMessage") && msgdata.getString("LastMessage") != null && msgdata.getString("LastMessage").toString().trim().length() > 0) {
                lastMessage = msgdata.getString("LastMessage").toString().trim();
                System.out.println("lastMessage" + lastMessage);
            }
            if (msgdata.containsKey("SenderType") && msgdata.getString("SenderType") != null) {
                senderType = msgdata.getString("SenderType").toString().trim();
                System.out.println("senderType" + senderType);
            }
            if (msgdata.containsKey("Company") && msgdata.getString("Company") != null) {
                company = msgdata.getString("Company").toString().trim();
                System.out.println("Company" + company);
            }
            if (msgdata.containsKey("isforPush") && msgdata.getString("isforPush") != null) {
                isPush = msgdata.getString("isforPush").toString().trim();
                System.out.println("isPush:" + isPush);
            }
            if (msgdata.containsKey("From_Contributor") && msgdata.getString("From_Contributor") != null) {
                contributor = msgdata.getString("From_Contributor").toString().trim();
                System.out.println("From_Contributor:" + contributor);
            }

            if (msgdata.containsKey("IsCreate") && msgdata.getString("IsCreate") != null) {
                IsCreate = msgdata.getString("IsCreate").toString().trim();
                System.out.println("IsCreate:" + IsCreate);
            }
        }


        // Both the profile header row and the write bar start hidden. The IsCreate and privilege
        // checks below decide whether the write bar appears.
        v.findViewById(R.id.ll_top).setVisibility(View.GONE);
        bottom_write_bar = (LinearLayout) v.findViewById(R.id.bottom_write_bar);
        bottom_write_bar.setVisibility(View.GONE);

        Attendee currentAttendee = activity.util.getAttendeDetail(senderID, activity.databaseHandler);
        // Privilege lookup by code for the current event and user. Together with IsCreate, it
        // decides whether the user may write in this thread.
        hasReplyPrivilege = activity.databaseHandler.hasAppPrivilege("201805251", activity.util.currentevents.eventID, activity.util.user.userID);

        // A conversation opened with IsCreate "1" (any case) always shows the write bar; any other
        // value needs the reply privilege.
        if (null != IsCreate && !IsCreate.isEmpty() && IsCreate.equalsIgnoreCase("1")) {
            bottom_write_bar.setVisibility(View.VISIBLE);
        } else {
            if (hasReplyPrivilege) {
                bottom_write_bar.setVisibility(View.VISIBLE);
            }
        }
        // Runs after the write bar's visibility is set, so a sender with messaging disabled gets a
        // locked input even when the bar is visible.
        setReplyChatdisable();

        // Round badge drawn behind the initials that replace a missing avatar, filled with the
        // event's icon background colour. The adapter builds the same shape for its rows.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(270);
        shape.setColor(activity.util.currentevents.Branding.getIconback());

        txt_noimg.setBackground(shape);
        txt_noimg.setVisibility(View.GONE);

        // With format "1" the initials come from the last name then the first name, and with "2"
        // from the first name then the last name. Any other format, or an unknown attendee, leaves
        // the name blank and the badge without text.
        displayFormat = activity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", activity.util.currentevents.eventID);
        String AttendeeName = "";
        if (currentAttendee != null) {
            if (displayFormat.equalsIgnoreCase("1")) {
                txt_noimg.setText(UtilClass.manipulateStringNoImage(currentAttendee.lastName, currentAttendee.firstName));
                AttendeeName = currentAttendee.getFullName(displayFormat);
            } else if (displayFormat.equalsIgnoreCase("2")) {
                txt_noimg.setText(UtilClass.manipulateStringNoImage(currentAttendee.firstName, currentAttendee.lastName));
                AttendeeName = currentAttendee.getFullName(displayFormat);
            }
        }
        tv_name.setText(AttendeeName);

        tv_title.setText(UtilClass.removeHTML(senderType));
        tv_company.setText(company);

        ((TextView) m_activity.findViewById(R.id.txt_topHeading)).setText(AttendeeName);

        // The spinner shows while the avatar downloads, and its progress is 100 × current / total
        // rounded; for example, 512 of 2048 bytes gives 25. If the download fails, or there is no
        // image URL, the initials badge takes the avatar's place.
        final ProgressBar spinner = (ProgressBar) v.findViewById(R.id.pb_loading);
        if (!UtilClass.isNullOrBlank(senderImage)) {
            imageLoader.displayImage(senderImage, imgview_logo, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            spinner.setVisibility(View.VISIBLE);
                            imgview_logo.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            spinner.setVisibility(View.GONE);
                            imgview_logo.setVisibility(View.GONE);
                            txt_noimg.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            spinner.setVisibility(View.GONE);
                            imgview_logo.setVisibility(View.VISIBLE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view,
                                                     int current, int total) {
                            spinner.setProgress(Math.round(100.0f * current / total));
                        }
                    });
        } else {
            imgview_logo.setVisibility(View.GONE);
            txt_noimg.setVisibility(View.VISIBLE);
        }

        // The header row opens a profile only when no contributor value came with the arguments;
        // otherwise no click listener is installed.
        if (UtilClass.isNullOrBlank(contributor)) {

            ((LinearLayout) v.findViewById(R.id.ll_top)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    if (m_activity.getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
                    }
                    // The attendee is looked up again at tap time, so the profile reflects the
                    // database as it is then, not as it was when the view was built.
                    Attendee currentAttendee = activity.util.getAttendeDetail(senderID, activity.databaseHandler);
                    if (currentAttendee != null) {
                        activity.currentAttendee = currentAttendee;

                        // Tapping your own entry opens your own profile. Tapping anyone else opens
                        // their profile only with the profile-view privilege; without it the tap
                        // does nothing. On tablets the fragment is added to the list pane instead
                        // of starting as a full screen.
                        if (activity.util.user != null && activity.util.user.userID.trim().length() > 0 && activity.util.user.userID.equalsIgnoreCase(senderID)) {
                            if (activity.util.isTablet) {
                                activity.util.startTabletListFragmentAdd(activity, new MyProfileFragment(), "MyProfile_Fragment", false, null, null);
                            } else {
                                activity.util.startFragment(m_activity, new MyProfileFragment(), "MyProfile_Fragment");
                            }
                        } else {
                            if (activity.databaseHandler.hasAttendeeProfileViewPrivilege("201805252", activity.util.currentevents.eventID, activity.util.user.userID)) {
                                AttendeeProfileFragment attendeeProfileFragment = new AttendeeProfileFragment();
                                if (activity.util.isTablet) {
                                    activity.util.startTabletListFragmentAdd(activity, attendeeProfileFragment, "AttendesDetail_Fragment", false, null, null);
                                } else {
                                    activity.util.startFragment(m_activity, attendeeProfileFragment, "AttendesDetail_Fragment");
                                }
                            }
                        }
                    } else {
                        Toast.makeText((MainHome_Activity) m_activity, R.string.no_attendee, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // The video button is a shared view in the activity header. onResume shows it and onPause
        // hides it, so other screens do not keep it.
        final ImageView imgBtn = (ImageView) m_activity.findViewById(R.id.btn_right3);

        imgBtn.setImageResource(R.drawable.btn_right_video_camera);
        imgBtn.setContentDescription("Video Call");
        imgBtn.setVisibility(View.VISIBLE);
        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no network, or when the sender is not a known attendee, the tap does
                // nothing and shows no message.
                if (UtilClass.isNetworkAvailable(activity)) {
                    Attendee currentAttendee = activity.util.getAttendeDetail(senderID, activity.databaseHandler);
                    if (currentAttendee != null) {

                        // Worked example: prefix "live", event 12, user 5 and attendee 9 give
                        // "live_12_5-9", and "_o2o" is then appended to make "live_12_5-9_o2o".
                        // Without a prefix, the same inputs give "12_5-9_o2o".
                        String channelsuffix = activity.util.user.userID + "-" + currentAttendee.attendeeID;

                        // Both URLs must be set before a channel is built. A missing one shows a
                        // toast and returns, leaving channelId as any earlier call left it.
                        if (UtilClass.isNullOrBlank(baseURL)) {
                            Toast.makeText(getContext(), "baseurl missing", Toast.LENGTH_LONG).show();
                            return;
                        } else if (UtilClass.isNullOrBlank(tokenurl)) {
                            Toast.makeText(getContext(), "tokenurl missing", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            if (!UtilClass.isNullOrBlank(channelsuffix)) {
                                if (!UtilClass.isNullOrBlank(channelprefix)) {
                                    channelId = channelprefix+ "_" +activity.util.currentevents.eventID + "_" + channelsuffix;
                                } else {
                                    channelId = activity.util.currentevents.eventID + "_" + channelsuffix;
                                }
                            }

                            if (!UtilClass.isNullOrBlank(channelId)) {
                                channelId = channelId + "_" + "o2o";
                            }
                        }

                        // The token task gets the service name, channel, token URL, app ID and
                        // certificate. The posting and joining below happen only in its completion
                        // callback, after the task has run.
                        new EntityDataTask(getActivity(), true, activity.databaseHandler, new ProcessTask() {
                            @Override
                            public void completeTask() {

                                // Post the call link into the conversation, then join the call
                                String url = baseURL + "?channelID=" + channelId;
                                // The link is baseURL plus a channelID query. navigateToChannel
                                // later splits that query on "=" to recover the channel from a
                                // tapped message.
                                System.out.println("url:" + url);
                                if (!UtilClass.isNullOrBlank(url)){
                                    // These are two separate posts. The first is the invitation:
                                    // the adapter underlines "Tap here" in its first line and
                                    // treats its second line as the link. The second announces
                                    // that the user, by first name, joined.
                                    messagePostAPI("To launch the Video Call, Tap here \n" + url);
                                    messagePostAPI(activity.util.user.firstName + " joined the call");
                                    // Joins the call right after queuing both posts, without
                                    // waiting for their completion callbacks.
                                    activity.util.joinOneToOneAttendeeVideoCall(channelId, UtilClass.LIVE_BROADCAST_TOKEN, senderType, senderID, MessageDetail_Fragment.this, displayFormat);
                                }
                            }

                        }).execute(serviceName, channelId, tokenurl, appId, certificate);

                    }
                }

            }
        });


        // Brand colours are applied only after tv_name is bound, because branding sets its text
        // colour directly.
        branding(v);

        lv_post = (RecyclerView) v.findViewById(R.id.lv_relList);

        // Reverse layout is off, so index 0 (the oldest message after sorting) sits at the top and
        // scrolling to the last position reaches the newest.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MessageDetail_Fragment.this.getActivity());
        linearLayoutManager.setReverseLayout(false);
        lv_post.setLayoutManager(linearLayoutManager);

        adapter = new MessageDetaisAdapter(MessageDetail_Fragment.this);
        lv_post.setAdapter(adapter);
        lv_post.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The list shrank (e.g. the keyboard opened): keep the newest message visible
                if (bottom < oldBottom) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToLastMessage();
                        }
                    }, 200);
                }
            }
        });
        // Sticky headers come from the adapter's getHeaderId and onBindHeaderViewHolder. The
        // decoration caches header views, so the observer below invalidates them on every
        // onChanged, which clear and addAll trigger through notifyDataSetChanged.
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);

        lv_post.addItemDecoration(headersDecor);

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });

        swipeLayout = (GeneralSwipeRefreshLayout) v.findViewById(R.id.swipe_container);

        // A pull reloads from the local database only. With no network, or when the reload throws,
        // the spinner is stopped here so it does not keep turning; a successful reload stops it
        // itself.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (UtilClass.isNetworkAvailable(m_activity)) {
                    try {
                        populateInboxListView();
                    } catch (Exception e) {
                        if (swipeLayout.isRefreshing())
                            swipeLayout.setRefreshing(false);
                    }
                } else {
                    Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
                    if (swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(false);
                    }
                }
            }
        });

        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {
                return true;
            }
        });

        // First fill of the list. It has to come last because populateInboxListView uses the
        // adapter, lv_post, swipeLayout and tvOfflineMsg, all bound above.
        populateInboxListView();

        return v;
    }

    /**
     * Recovers the channel from a tapped link and joins it. The query is split on "=":
     * "channelID=live_12_5-9_o2o" gives two parts, and the second becomes channelId. A query
     * without "=" leaves channelId as it was. The link must carry a query, since getQuery is split
     * directly.
     */
    private void navigateToChannel(URL urlObj) {
        String[] queryParam = urlObj.getQuery().split("=");
        if (queryParam != null && queryParam.length > 1) {
            channelId = queryParam[1];
        }

        // Fetches a token with the same EntityDataTask arguments the video button uses, then joins
        // only if a channel is known. With no network nothing happens.
        if (UtilClass.isNetworkAvailable(activity)) {

            new EntityDataTask(getActivity(), true, activity.databaseHandler, new ProcessTask() {
                @Override
                public void completeTask() {

                    if (!UtilClass.isNullOrBlank(channelId)) {

                        activity.util.joinOneToOneAttendeeVideoCall(channelId, UtilClass.LIVE_BROADCAST_TOKEN, senderType, senderID, MessageDetail_Fragment.this, displayFormat);

                    }
                }

            }).execute(serviceName, channelId, tokenurl, appId, certificate);
        }
    }

    /**
     * Locks the input when the other attendee has messaging disabled (the field equals "true", any
     * case). With a network it first runs RefreshTask and checks the attendee in its completion
     * callback, so the decision uses refreshed data. Offline it checks the stored record right
     * away.
     */
    private void setReplyChatdisable() {
        if (UtilClass.isNetworkAvailable(getActivity())) {
            RefreshTask refreshTask = new RefreshTask(getActivity(), new ProcessTask() {
                @Override
                public void completeTask() {
                    Attendee currentAttendee = activity.util.getAttendeDetail(senderID, activity.databaseHandler);
                    if (currentAttendee != null && currentAttendee.isMessageDisabled.equalsIgnoreCase("true")) {
                        text.setText("Messaging disabled");
                        text.setAlpha(0.5F);
                        text.setFocusable(false);
                        text.setInputType(InputType.TYPE_NULL);
                        // The button is disabled after the placeholder text is set, because
                        // setText fires the text watcher, which would otherwise have made the
                        // button clickable again.
                        btn_send.setAlpha(0.5F);
                        btn_send.setClickable(false);
                    }
                }

            }, true, "2");

            refreshTask.execute();
        } else {
            Attendee currentAttendee = activity.util.getAttendeDetail(senderID, activity.databaseHandler);
            if (currentAttendee != null && currentAttendee.isMessageDisabled.equalsIgnoreCase("true")) {
                text.setText("Messaging disabled");
                text.setAlpha(0.5F);
                text.setFocusable(false);
                text.setInputType(InputType.TYPE_NULL);
                btn_send.setAlpha(0.5F);
                btn_send.setClickable(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Header, footer and side-menu touch settings for this screen are applied here and undone
        // in onPause, because these activity views are shared with other fragments.
        activity.sm.setTouchModeAbove(2);
        m_activity.findViewById(R.id.btn_right3).setVisibility(View.VISIBLE);

        if (!activity.util.isTablet) {
            activity.include_footer.setVisibility(View.GONE);
        }

        // After one second the window leaves fullscreen and the list jumps to the newest message;
        // onPause reverses both flags with the same delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                scrollToLastMessage();
            }
        }, 1000);
    }

    /**
     * Scrolls to the last adapter position, which holds the newest message because items are
     * sorted oldest first. Does nothing before the adapter is set or while it is empty.
     */
    void scrollToLastMessage() {
        if (null != lv_post && null != lv_post.getAdapter()) {
            int adapterCount = lv_post.getAdapter().getItemCount();
            if (adapterCount > 0)
                lv_post.scrollToPosition(adapterCount - 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        activity.include_footer.setVisibility(View.VISIBLE);
        activity.sm.setTouchModeAbove(1);
        m_activity.findViewById(R.id.btn_right3).setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }, 1000);
    }

    /**
     * Reloads the thread from the local database and refreshes everything derived from it. It
     * opens the database, sorts the messages oldest first, marks unread ones as viewed and saves
     * them, and refreshes the side menu. It then queues the user-action report, closes the
     * database, and replaces the adapter contents. The offline-message setting is also re-read
     * here on each call.
     */
    private void populateInboxListView() {

        activity.databaseHandler.open();
        offlineMsg = activity.databaseHandler.getSettingValuebyName("Msgdetails_offline_msg", activity.util.currentevents.eventID);
        ArrayList<MessageDetail> messageDetailList = activity.databaseHandler.getAllMsgDetailList(activity.util.currentevents.eventID, activity.util.user.userID, senderID);
        if (null == messageDetailList || messageDetailList.isEmpty()) {
            rl_no_record.setVisibility(View.VISIBLE);
        }
        if (null != messageDetailList && !messageDetailList.isEmpty()) {
            rl_no_record.setVisibility(View.GONE);
            // The sort key is DateTime parsed as yyyy-MM-dd HH:mm:ss. A pair that fails to parse
            // compares as equal, so Collections.sort, being stable, keeps their relative order.
            Collections.sort(messageDetailList, new Comparator<MessageDetail>() {
                public int compare(MessageDetail o1, MessageDetail o2) {

                    Locale currentLocale = new Locale("en");
                    SimpleDateFormat ddMMyy;
                    String datestring = "yyyy-MM-dd HH:mm:ss";
                    ddMMyy = new SimpleDateFormat(datestring, currentLocale);
                    try {
                        Date showX = ddMMyy.parse(o1.DateTime);
                        Date showY = ddMMyy.parse(o2.DateTime);

                        return (showX.compareTo(showY));
                    } catch (Exception e) {
                        System.out.println("=====CommentsAdapter Exception====");
                        e.printStackTrace();
                    }
                    return 0;
                }

            });
        }

        // Without the reply privilege, the write bar still opens when the oldest message was sent
        // by the user, meaning the user started this thread. setReplyChatdisable then rechecks the
        // messaging lock.
        if (!hasReplyPrivilege) {
            if (messageDetailList != null && !messageDetailList.isEmpty()) {
                MessageDetail messageDetail = messageDetailList.get(0);
                if (messageDetail != null && messageDetail.SenderID.equalsIgnoreCase(activity.util.user.userID)) {
                    bottom_write_bar.setVisibility(View.VISIBLE);
                    setReplyChatdisable();
                }
            }
        }
        // Comma-joined IDs of the messages that were unread before this load; for example, unread
        // IDs 7 and 9 give "7,9". It is sent to RegisterUserActionTask below and stays empty when
        // nothing was unread.
        String strMessageIDs = "";
        if (messageDetailList != null && !messageDetailList.isEmpty()) {

            for (MessageDetail messageDetail : messageDetailList) {
                if (messageDetail.IsViewed.equalsIgnoreCase("0")) {
                    if (!UtilClass.isNullOrBlank(strMessageIDs))
                        strMessageIDs = strMessageIDs + "," + messageDetail.MessageID;
                    else
                        strMessageIDs = messageDetail.MessageID;
                }
                // Each unread message is marked viewed in memory. Its Notification rows for this
                // event and sender ID are deleted, and the updated message is saved back through
                // insertMessageDetail.
                if (messageDetail.IsViewed.equalsIgnoreCase("0")) {

                    messageDetail.IsViewed = "1";

                    // Both values become quoted, escaped literals; for example, event 12 and
                    // sender 5 give " WHERE EventId='12' AND Id IN ('5')".
                    String columnvalues = " WHERE EventId=" + DatabaseUtils.sqlEscapeString(String.valueOf(activity.util.currentevents.eventID)) + " AND Id IN (" + toSqlInList(messageDetail.SenderID) + ")";

                    String whereQuery = "DELETE FROM Notification" + columnvalues;
                    activity.databaseHandler.ExecuteRequest(whereQuery);

                    activity.databaseHandler.insertMessageDetail(messageDetail);
                }
            }
        }
        // The side menu is a static field on the activity class. Its data, both list adapters and
        // its footer tab are refreshed after the read state changed in the database.
        MainHome_Activity.menuSlidingFragment.populateData();
        MainHome_Activity.menuSlidingFragment.listSubAdapter.notifyDataSetChanged();
        MainHome_Activity.menuSlidingFragment.listMainAdapter.notifyDataSetChanged();
        MainHome_Activity.menuSlidingFragment.refreshFooterTab();

        tvOfflineMsg.setText(offlineMsg);

        //----Register User Action Method Call
        if (UtilClass.isNetworkAvailable(getActivity())) {
            // Reports the viewed message IDs with the user and event IDs. The completion callback
            // ignores the result, and without a network nothing is reported.
            RegisterUserActionTask registerUserActionTask = new RegisterUserActionTask(getActivity(), "", new CompleteTask() {
                @Override
                public void completeTask(Object result) {
                }

            });
            registerUserActionTask.execute(strMessageIDs, "9", activity.util.user.userID, activity.util.currentevents.eventID, "9");
        }

        activity.databaseHandler.close();

        // Stops the pull-to-refresh spinner once the database read is done, whether or not any
        // messages were found.
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }

        // Clearing and then adding replaces the whole list. The adapter re-sorts and rebuilds its
        // day sections on both calls.
        if (adapter != null) {
            adapter.clear();
        }

        if (messageDetailList != null && !messageDetailList.isEmpty()) {
            int listSize = messageDetailList.size();
            adapter.addAll(messageDetailList);
            lv_post.scrollToPosition(listSize - 1);
        }

        updateOnlineStatus();
    }

    /**
     * Turns a comma-separated string into a SQL IN list of escaped literals, trimming each value
     * first; for example, "3, 4" gives "'3','4'". Null gives the literal NULL, and IN (NULL)
     * matches no rows.
     */
    private static String toSqlInList(String values) {
        if (values == null) {
            return "NULL";
        }
        StringBuilder list = new StringBuilder();
        for (String value : values.split(",")) {
            if (list.length() > 0) {
                list.append(',');
            }
            list.append(DatabaseUtils.sqlEscapeString(value.trim()));
        }
        return list.toString();
    }

    /**
     * Builds the label for a day header. The parsed date and the current time are both moved to
     * midnight by zeroing hours, minutes and seconds, and the whole-day gap is taken. A gap of 0
     * gives "Today", 1 gives "Yesterday", 2 to 6 the weekday name, and more than 6 the output
     * format. An unparsable date returns an empty string.
     */
    String getDisplayDate(String date, String inputFormatString, String outputFormatString) {

        SimpleDateFormat sdf = new SimpleDateFormat(inputFormatString, Locale.ENGLISH);
        String outputDate = "";
        try {
            Date dateObj = sdf.parse(date);
            dateObj.setMinutes(0);
            dateObj.setHours(0);
            dateObj.setSeconds(0);
            Date currentDate = new Date(System.currentTimeMillis());
            currentDate.setMinutes(0);
            currentDate.setHours(0);
            currentDate.setSeconds(0);
            long diff = Math.abs(currentDate.getTime() - dateObj.getTime());
            // A day is 86400000 ms; for example, a gap of 259200000 ms is 3 days, so the label is
            // the weekday name. The gap is absolute, so future dates are labelled the same way.
            long days = diff / (24 * 60 * 60 * 1000);
            if (days > 6)
                outputDate = new SimpleDateFormat(outputFormatString, Locale.ENGLISH).format(dateObj);
            else if (days == 1)
                outputDate = "Yesterday";
            else if (days == 0)
                outputDate = "Today";
            else
                outputDate = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(dateObj);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputDate;
    }

    /**
     * Registers at most one snapshot listener on app-user-status for this event and the sender.
     * Both IDs are parsed to int, so a non-numeric ID throws before registering. Added and
     * modified documents store their status under the user_id string, with 0 when status is
     * missing; removed ones drop the entry. A Firestore error ends the callback without changes.
     */
    void listenFireStoreData() {
        if (null == fireStoreDataListener) {
            fireStoreDataListener = activity.dbFireStore.collection("app-user-status")
                    .whereEqualTo("event_id", Integer.parseInt(activity.util.currentevents.eventID))
                    .whereEqualTo("user_id", Integer.parseInt(senderID))
                    .addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(@Nullable QuerySnapshot snapshots, @Nullable FirebaseFirestoreException e) {
                            if (e != null) {
                                return;
                            }

                            for (DocumentChange dc : snapshots.getDocumentChanges()) {
                                QueryDocumentSnapshot userDetail = dc.getDocument();
                                String strUserId = null;
                                int userStatus = 0;

                                switch (dc.getType()) {
                                    case ADDED:
                                        if (null != userDetail && null != userDetail.get("user_id"))
                                            strUserId = userDetail.get("user_id").toString();
                                        if (null != userDetail && null != userDetail.get("status"))
                                            userStatus = Integer.parseInt(userDetail.get("status").toString());
                                        if (null != strUserId)
                                            userOnlineStatus.put(strUserId, userStatus);
                                        break;
                                    case MODIFIED:
                                        if (null != userDetail && null != userDetail.get("user_id"))
                                            strUserId = userDetail.get("user_id").toString();
                                        if (null != userDetail && null != userDetail.get("status"))
                                            userStatus = Integer.parseInt(userDetail.get("status").toString());
                                        if (null != strUserId)
                                            userOnlineStatus.put(strUserId, userStatus);
                                        break;
                                    case REMOVED:
                                        if (null != userDetail && null != userDetail.get("user_id"))
                                            strUserId = userDetail.get("user_id").toString();
                                        if (null != strUserId)
                                            userOnlineStatus.remove(strUserId);
                                        break;
                                }
                            }
                            updateOnlineStatus();
                        }
                    });
        }
    }

    /**
     * Removes the listener, if any, and clears the field so listenFireStoreData can register
     * again. onDestroyView calls it so the listener does not outlive the view.
     */
    void closeFireStoreListener() {
        if (null != fireStoreDataListener)
            fireStoreDataListener.remove();
        fireStoreDataListener = null;
    }

    void updateOnlineStatus() {
    }


    /**
     * Colours the activity header bar and the name text with the event branding. tv_name must
     * already be bound when this runs.
     */
    @Override
    public void branding(View v) {
        ((RelativeLayout) (activity.findViewById(R.id.include_header))).setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
        tv_name.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
    }


    /**
     * A single listener for the home and send buttons, both registered in onCreateView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                activity.toggle();
                break;

            case R.id.btn_send:
                msgPost();
                break;

            default:
                break;
        }
    }

    /**
     * Sends the typed text. It needs a network and non-blank text; otherwise a toast says which is
     * missing. While the post runs, the input is dimmed, typing is blocked and the dot progress
     * shows. The completion callback touches views only while the fragment is still added, because
     * the task may finish after the user has left.
     */
    private void msgPost() {
        if (UtilClass.isNetworkAvailable(activity)) {

            if (!UtilClass.isNullOrBlank(text.getText().toString())) {

                if (m_activity.getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);

                // The access token is loaded only when a user ID is present; otherwise the task
                // receives null.
                String accessToken = null;
                if (activity.util.user != null && !UtilClass.isNullOrBlank(activity.util.user.userID)) {
                    accessToken = (String) activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
                }
                text.setAlpha(0.5F);
                text.setInputType(InputType.TYPE_NULL);
                btn_send.setAlpha(0.5F);
                btn_send.setClickable(false);

                dotprogressBar.setVisibility(View.VISIBLE);

                MessagePostTask messageDetails = new MessagePostTask(activity, accessToken, activity.databaseHandler, new ProcessTask() {

                    @Override
                    public void completeTask() {
                        if (isAdded()) {
                            text.setAlpha(1.0F);
                            text.setInputType(InputType.TYPE_CLASS_TEXT);
                            btn_send.setAlpha(1.0F);

                            dotprogressBar.setVisibility(View.GONE);

                            Attendee currentAttendee = ((MainHome_Activity) m_activity).util.getAttendeDetail(senderID, ((MainHome_Activity) m_activity).databaseHandler);
                            if (currentAttendee != null)
                                MyApplication.setGATracking(m_activity, "Attendee", currentAttendee.attendeeName, "Messaged", null);
                            // Clearing the text fires the watcher, which leaves the send button at
                            // half opacity and unclickable until new text is typed. This overrides
                            // the full opacity set above.
                            text.setText("");

                            // The sent message appears through this reload from the database, not
                            // by adding the typed text to the adapter.
                            populateInboxListView();
                        }
                    }

                }, false);
                // The text is read here, after the input was dimmed but before the callback clears
                // it, and is trimmed. "23" and the trailing empty value are passed as they stand.
                messageDetails.execute("23", senderID, activity.util.user.userID, activity.util.currentevents.eventID, text.getText().toString().trim(), senderType, "");
            } else
                Toast.makeText(m_activity, R.string.pls_enter_msg, Toast.LENGTH_SHORT).show();
        } else {
            dotprogressBar.setVisibility(View.GONE);
            Toast.makeText(m_activity, R.string.nonet,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts a fixed message for the video call flow. It uses the same task and arguments as
     * msgPost but skips the network check and the input lock. Its completion restores the input
     * and reloads the list just as msgPost's does.
     */
    private void messagePostAPI(String msg) {

        String accessToken = null;
        if (activity.util.user != null && !UtilClass.isNullOrBlank(activity.util.user.userID)) {
            accessToken = (String) activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
        }

        MessagePostTask messageDetails = new MessagePostTask(activity, accessToken, activity.databaseHandler, new ProcessTask() {

            @Override
            public void completeTask() {
                if (isAdded()) {
                    text.setAlpha(1.0F);
                    text.setInputType(InputType.TYPE_CLASS_TEXT);
                    btn_send.setAlpha(1.0F);

                    dotprogressBar.setVisibility(View.GONE);

                    Attendee currentAttendee = ((MainHome_Activity) m_activity).util.getAttendeDetail(senderID, ((MainHome_Activity) m_activity).databaseHandler);
                    if (currentAttendee != null)
                        MyApplication.setGATracking(m_activity, "Attendee", currentAttendee.attendeeName, "Messaged", null);

                    text.setText("");

                    populateInboxListView();
                }
            }

        }, false);

        messageDetails.execute("23", senderID, activity.util.user.userID, activity.util.currentevents.eventID, msg, senderType, "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Ends the Firestore listener together with the view, so no status updates arrive for
        // views that no longer exist.
        closeFireStoreListener();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Base adapter that owns the message list and the list of day sections. Each add or clear
     * re-sorts the list and rebuilds the sections, so callers may add items in any order.
     */
    abstract class MessageDetaisAbstractAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        private ArrayList<MessageDetail> items = new ArrayList<>();
        private ArrayList<String> sectionList = new ArrayList<>();

        public MessageDetaisAbstractAdapter() {
            // Stable IDs come from each item's hashCode (see getItemId), which lets the
            // RecyclerView keep row identity across notifyDataSetChanged.
            setHasStableIds(true);
        }

        public void addAll(Collection<? extends MessageDetail> objects) {
            if (objects != null) {
                items.addAll(objects);
                calculateUniqueHeader();
                notifyDataSetChanged();
            }
        }

        public void add(MessageDetail object) {
            items.add(object);
            calculateUniqueHeader();
            notifyDataSetChanged();
        }

        public void add(int index, MessageDetail object) {
            items.add(index, object);
            calculateUniqueHeader();
            notifyDataSetChanged();
        }

        public void addAll(int index, Collection<? extends MessageDetail> collection) {
            if (collection != null) {
                items.addAll(index, collection);
                calculateUniqueHeader();
                notifyDataSetChanged();
            }
        }

        public void addAll(MessageDetail... items) {
            addAll(Arrays.asList(items));
        }

        /**
         * Clearing also empties the sections, so getHeaderId returns -1 until items are added
         * again.
         */
        public void clear() {
            items.clear();
            calculateUniqueHeader();
            notifyDataSetChanged();
        }

        public void remove(String object) {
            items.remove(object);
            calculateUniqueHeader();
            notifyDataSetChanged();
        }

        public void remove(int index) {
            if (null != items && index < items.size()) {
                items.remove(index);
                calculateUniqueHeader();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).hashCode();
        }

        /**
         * Returns null for a negative or too-large index instead of throwing. onBindViewHolder,
         * getHeaderId, onBindHeaderViewHolder and getItemViewType rely on this to skip a row or
         * header.
         */
        public MessageDetail getItem(int index) {
            if (null != items && index > -1 && index < items.size())
                return items.get(index);
            return null;
        }

        // Sorts the items by date and time and collects one section per distinct day
        void calculateUniqueHeader() {
            // Sections are rebuilt from scratch after sorting. Each run of items sharing the same
            // date part (the text before the first space) adds one entry, so items on day A, day A
            // and day B give two sections.
            sectionList = new ArrayList<>();
            if (null != items && !items.isEmpty()) {
                // A pair that fails to parse is ordered with the first item before the second.
                Collections.sort(items, new Comparator<MessageDetail>() {
                    public int compare(MessageDetail o1, MessageDetail o2) {

                        Locale currentLocale = new Locale("en");
                        SimpleDateFormat ddMMyy;
                        ddMMyy = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", currentLocale);
                        try {
                            Date showX = ddMMyy.parse(o1.DateTime);
                            Date showY = ddMMyy.parse(o2.DateTime);

                            return (showX.compareTo(showY));
                        } catch (Exception e) {
                            System.out.println("=====CommentsAdapter Exception====");
                            e.printStackTrace();
                        }
                        return -1;
                    }
                });
                String previousSection = "";
                int itemCount = items.size();
                for (int i = 0; i < itemCount; i++) {
                    MessageDetail object = items.get(i);
                    String section = object.DateTime.split(" ")[0];//yyyy-MM-dd
                    if (!previousSection.equalsIgnoreCase(section)) {
                        sectionList.add(section);
                        previousSection = section;
                    }
                }
            }
        }

        /**
         * Position of a date among the sections, compared ignoring case, or -1 when absent.
         * Because the sections follow the sorted item order, this index also serves as the header
         * ID.
         */
        int findHeaderIndex(String header) {
            int headerSize = sectionList.size();
            for (int i = 0; i < headerSize; i++) {
                if (sectionList.get(i).equalsIgnoreCase(header))
                    return i;
            }
            return -1;
        }
    }

    /**
     * Concrete adapter. Every row is a MessageViewHolder that shows either the right layout (the
     * user's own messages) or the left layout (received ones), and each distinct day gets a sticky
     * header labelled by getDisplayDate.
     */
    class MessageDetaisAdapter extends MessageDetaisAbstractAdapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

        final int HEADER = 0;
        final int MESSAGE = 1;
        Fragment context;
        GradientDrawable shape, leftShape, rightShape;
        /**
         * Position whose date line is open, or -1 for none. MessageViewHolder.onClick changes it,
         * and configureMessageViewHolder reads it on each bind.
         */
        int messageClickIndex = -1;

        /**
         * Builds the shapes once: a round badge in the icon colour for initials, and rounded
         * bubbles in the top-bar colour. configureMessageViewHolder rebuilds the right bubble on
         * every own-message bind.
         */
        MessageDetaisAdapter(Fragment context) {
            this.context = context;

            shape = new GradientDrawable();
            shape.setCornerRadius(270);
            shape.setColor(activity.util.currentevents.Branding.getIconback());
            leftShape = new GradientDrawable();
            leftShape.setCornerRadius(getResources().getDimension(R.dimen.curve_size));
            leftShape.setColor(activity.util.currentevents.Branding.getTopBar());

            rightShape = new GradientDrawable();
            rightShape.setCornerRadius(getResources().getDimension(R.dimen.curve_size));
            rightShape.setColor(activity.util.currentevents.Branding.getTopBar());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type, including -1 for a position with no item, gets the same message row
            // layout.
            LayoutInflater inflater = context.getLayoutInflater();
            return new MessageViewHolder(inflater.inflate(R.layout.row_message_detail, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MessageViewHolder) {
                MessageViewHolder messageHolder = (MessageViewHolder) holder;
                // A null item from an out-of-range position is skipped, because instanceof is
                // false for null.
                MessageDetail item = getItem(position);
                if (item instanceof MessageDetail)
                    configureMessageViewHolder(messageHolder, position);
            }
        }

        /**
         * Rows on the same day share a header ID. With sections day A and day B, every day A row
         * gives 0 and every day B row gives 1. A missing item yields the empty date, and so -1.
         */
        @Override
        public long getHeaderId(int position) {
            String dateStr = "";
            if (position > -1) {
                MessageDetail item = getItem(position);
                if (item != null)
                    dateStr = item.DateTime.split(" ")[0];//yyyy-MM-dd
            }
            return findHeaderIndex(dateStr);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            return new HeaderViewHolder(inflater.inflate(R.layout.list_row_node_details_header, parent, false));
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                MessageDetail item = getItem(position);
                if (item != null) {
                    // Only the date part is passed, so the label is Today, Yesterday, a weekday,
                    // or the event's date format, as getDisplayDate decides.
                    String mesgdate = getDisplayDate(item.DateTime.split(" ")[0], "yyyy-MM-dd", UtilClass.getInstance().currentevents.dateFormat);
                    headerHolder.heading.setText(mesgdate);
                    headerHolder.cv_header.setCardBackgroundColor(activity.util.currentevents.Branding.getTopBar());
                    headerHolder.heading.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (getItem(position) != null)
                return MESSAGE;
            else
                return -1;
        }

        /**
         * Binds one message. Every view is hidden first, because rows are recycled and may still
         * show the other side's layout or an earlier date line; then only one side is made
         * visible. DateTime must hold a date and a time separated by a space, since both halves
         * are indexed.
         */
        void configureMessageViewHolder(final MessageViewHolder holder, int position) {

            MessageDetail item = getItem(position);

            holder.rl_layout_left.setVisibility(View.GONE);
            holder.rl_layout_right.setVisibility(View.GONE);

            holder.rl_image_left.setVisibility(View.GONE);
            holder.rl_image_right.setVisibility(View.GONE);

            holder.imgview_logo_left.setVisibility(View.GONE);
            holder.imgview_logo_right.setVisibility(View.GONE);

            holder.txt_noimg_left.setVisibility(View.GONE);
            holder.txt_noimg_right.setVisibility(View.GONE);

            holder.pb_loading_left.setVisibility(View.GONE);
            holder.pb_loading_right.setVisibility(View.GONE);

            holder.ll_msg_left.setVisibility(View.GONE);
            holder.ll_msg_right.setVisibility(View.GONE);

            holder.tv_msgdate_left.setVisibility(View.GONE);
            holder.tv_msgdate_right.setVisibility(View.GONE);

            holder.ll_text_left.setVisibility(View.GONE);
            holder.ll_text_right.setVisibility(View.GONE);

            holder.tv_left.setVisibility(View.GONE);
            holder.tv_right.setVisibility(View.GONE);

            Attendee currentAttendee = activity.util.getAttendeDetail(item.SenderID, activity.databaseHandler);

            // Re-reads the name order on every bind and stores it in the fragment field that the
            // header and the video call also use.
            displayFormat = activity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", activity.util.currentevents.eventID);
            String dateTime = activity.util.displayMessageDate(item.DateTime.split(" ")[0]) + " " + UtilClass.getInstance().displayMesageTime(item.DateTime.split(" ")[1]);

            // The side is chosen by comparing the sender with the signed-in user's ID, ignoring
            // case.
            if (item.SenderID.equalsIgnoreCase(activity.util.user.userID)) {

                // Own message: shown on the right
                holder.rl_layout_right.setVisibility(View.VISIBLE);
                holder.ll_msg_right.setVisibility(View.VISIBLE);
                holder.ll_text_right.setVisibility(View.VISIBLE);

                rightShape = new GradientDrawable();
                float rightradius = getResources().getDimension(R.dimen.curve_size);
                rightShape.setCornerRadius(rightradius);
                rightShape.setColor(activity.util.currentevents.Branding.getTopBar());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.ll_text_right.setBackground(rightShape);
                }

                holder.tv_right.setVisibility(View.VISIBLE);
                // A message counts as a call invitation when it contains baseURL and splits into
                // at least two lines. For "To launch the Video Call, Tap here ", "tap here" is
                // found at index 26, so characters 26 to 34 are underlined.
                if (!UtilClass.isNullOrBlank(baseURL) && item.MessageContent.contains(baseURL)) {
                    // Video call invitation: first line is the caption, second line the call link
                    String[] messageData = item.MessageContent.split("\n");
                    if (messageData != null && messageData.length>1) {
                        SpannableString spannableString = new SpannableString(messageData[0]);
                        String messagePart1 = "Tap Here".toLowerCase();
                        int start_index = messageData[0].toLowerCase().indexOf(messagePart1);
                        int end_index = start_index + messagePart1.length();
                        if (start_index > -1 && end_index > -1){
                            spannableString.setSpan(new UnderlineSpan(), start_index, end_index, 0);
                        }
                        holder.tv_right.setText(spannableString);
                    }

                    // A click follows the second line only when it starts with baseURL. Url.parse
                    // turns it into a URL for navigateToChannel, and a malformed link is only
                    // printed.
                    holder.tv_right.setOnClickListener(v -> {
                        String url = "";
                        if (null != messageData && messageData.length > 1){
                            url = messageData[1];
                        }
                        if (!UtilClass.isNullOrBlank(url) && url.startsWith(baseURL)) {
                            try {
                                java.net.URL urlObj = Url.parse(url);
                                navigateToChannel(urlObj);
                            } catch (URISyntaxException ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } else {
                    // a recycled row may hold an earlier call link's listener
                    holder.tv_right.setOnClickListener(null);
                    holder.tv_right.setClickable(false);
                    holder.tv_right.setText(item.MessageContent);
                }
                holder.tv_right.setTextColor(getResources().getColor(R.color.white));
                holder.tv_msgdate_right.setText(dateTime);

                // The date line reappears only on the row that was clicked, so rebinding any other
                // row leaves its date line hidden.
                if (messageClickIndex > -1 && messageClickIndex == position)
                    holder.tv_msgdate_right.setVisibility(View.VISIBLE);
                holder.txt_noimg_right.setBackground(shape);
                if (null != currentAttendee) {

                    if (displayFormat.equalsIgnoreCase("1")) {
                        holder.txt_noimg_right.setText(UtilClass.manipulateStringNoImage(currentAttendee.lastName, currentAttendee.firstName));
                    } else if (displayFormat.equalsIgnoreCase("2")) {
                        holder.txt_noimg_right.setText(UtilClass.manipulateStringNoImage(currentAttendee.firstName, currentAttendee.lastName));
                    }
                }

                holder.rl_image_right.setVisibility(View.VISIBLE);

                // Avatars load only when the event setting is "TRUE" (any case). Otherwise both
                // the image and the initials badge stay hidden.
                String logo = ((MainHome_Activity) m_activity).databaseHandler.getSettingValuebyName("Gen_Setting_Show_Attendee_Logo", ((MainHome_Activity) m_activity).util.currentevents.eventID);
                if (!UtilClass.isNullOrBlank(logo) && logo.equalsIgnoreCase("TRUE")) {

                    if (currentAttendee != null && !UtilClass.isNullOrBlank(currentAttendee.attendeeImage)) {

                        // Glide loads the avatar into the row's image view. On failure the
                        // initials badge is shown; on success it is hidden. Returning false lets
                        // Glide still apply the result to the view itself.
                        GlideUrl glideUrl = ((MainHome_Activity) m_activity).util.getGlideUrl(((MainHome_Activity) m_activity), currentAttendee.attendeeImage);

                        Glide.with(m_activity).load(glideUrl)
                                .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, GlideUrl url, Target<GlideDrawable> target, boolean isFirstResource) {

                                        holder.pb_loading_right.setVisibility(View.GONE);
                                        holder.imgview_logo_right.setVisibility(View.GONE);
                                        holder.txt_noimg_right.setVisibility(View.VISIBLE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, GlideUrl url, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                        holder.pb_loading_right.setVisibility(View.GONE);
                                        holder.imgview_logo_right.setVisibility(View.VISIBLE);
                                        holder.txt_noimg_right.setVisibility(View.GONE);
                                        return false;
                                    }

                                })
                                .into(holder.imgview_logo_right);
                    } else {

                        // The attendee is unknown or has no image URL, so the initials badge
                        // stands in for the avatar.
                        holder.imgview_logo_right.setVisibility(View.GONE);
                        holder.txt_noimg_right.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.imgview_logo_right.setVisibility(View.GONE);
                    holder.txt_noimg_right.setVisibility(View.GONE);
                }

            } else {
                // Received message: shown on the left
                holder.rl_layout_left.setVisibility(View.VISIBLE);
                // Mirrors the own-message branch with the left-side views, using the same
                // invitation check and link handling. The text takes the brand font colour instead
                // of white.
                holder.ll_msg_left.setVisibility(View.VISIBLE);
                holder.ll_text_left.setVisibility(View.VISIBLE);
                holder.tv_left.setVisibility(View.VISIBLE);
                if (!UtilClass.isNullOrBlank(baseURL) && item.MessageContent.contains(baseURL)) {
                    String[] messageData = item.MessageContent.split("\n");
                    if (messageData != null && messageData.length>1) {
                        SpannableString spannableString = new SpannableString(messageData[0]);
                        String messagePart1 = "Tap Here".toLowerCase();
                        int start_index = messageData[0].toLowerCase().indexOf(messagePart1);
                        int end_index = start_index + messagePart1.length();
                        if (start_index > -1 && end_index > -1){
                            spannableString.setSpan(new UnderlineSpan(), start_index, end_index, 0);
                        }
                        holder.tv_left.setText(spannableString);
                    }

                    holder.tv_left.setOnClickListener(v -> {
                        String url = "";
                        if (null != messageData && messageData.length > 1){
                            url = messageData[1];
                        }
                        if (!UtilClass.isNullOrBlank(url) && url.startsWith(baseURL)) {
                            try {
                                java.net.URL urlObj = Url.parse(url);
                                navigateToChannel(urlObj);
                            } catch (URISyntaxException ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } else {
                    // a recycled row may hold an earlier call link's listener
                    holder.tv_left.setOnClickListener(null);
                    holder.tv_left.setClickable(false);
                    holder.tv_left.setText(item.MessageContent);
                }

                holder.tv_left.setTextColor(activity.util.currentevents.Branding.getFont());
                holder.tv_msgdate_left.setText(dateTime);

                if (messageClickIndex > -1 && messageClickIndex == position)
                    holder.tv_msgdate_left.setVisibility(View.VISIBLE);
                holder.txt_noimg_left.setBackground(shape);
                if (null != currentAttendee) {

                    if (displayFormat.equalsIgnoreCase("1")) {
                        holder.txt_noimg_left.setText(UtilClass.manipulateStringNoImage(currentAttendee.lastName, currentAttendee.firstName));
                    } else if (displayFormat.equalsIgnoreCase("2")) {
                        holder.txt_noimg_left.setText(UtilClass.manipulateStringNoImage(currentAttendee.firstName, currentAttendee.lastName));
                    }
                }

                holder.rl_image_left.setVisibility(View.VISIBLE);

                String logo = ((MainHome_Activity) m_activity).databaseHandler.getSettingValuebyName("Gen_Setting_Show_Attendee_Logo", ((MainHome_Activity) m_activity).util.currentevents.eventID);
                if (!UtilClass.isNullOrBlank(logo) && logo.equalsIgnoreCase("TRUE")) {


                    if (currentAttendee != null && !UtilClass.isNullOrBlank(currentAttendee.attendeeImage)) {

                        GlideUrl glideUrl = ((MainHome_Activity) m_activity).util.getGlideUrl(((MainHome_Activity) m_activity), currentAttendee.attendeeImage);

                        Glide.with(m_activity).load(glideUrl)
                                .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, GlideUrl url, Target<GlideDrawable> target, boolean isFirstResource) {

                                        holder.pb_loading_left.setVisibility(View.GONE);
                                        holder.imgview_logo_left.setVisibility(View.GONE);
                                        holder.txt_noimg_left.setVisibility(View.VISIBLE);

                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, GlideUrl url, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                        holder.pb_loading_left.setVisibility(View.GONE);
                                        holder.imgview_logo_left.setVisibility(View.VISIBLE);
                                        holder.txt_noimg_left.setVisibility(View.GONE);

                                        return false;
                                    }

                                })
                                .into(holder.imgview_logo_left);
                    } else {

                        holder.imgview_logo_left.setVisibility(View.GONE);
                        holder.txt_noimg_left.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.imgview_logo_left.setVisibility(View.GONE);
                    holder.txt_noimg_left.setVisibility(View.GONE);
                }
            }

        }

        /**
         * Holds a day header. onBindHeaderViewHolder colours its card with the top-bar colour and
         * its text white.
         */
        class HeaderViewHolder extends RecyclerView.ViewHolder {

            TextView heading;
            RelativeLayout rl_header;
            CardView cv_header;

            public HeaderViewHolder(View itemView) {
                super(itemView);

                this.heading = (TextView) itemView.findViewById(R.id.tvHeader);
                this.rl_header = (RelativeLayout) itemView.findViewById(R.id.rl_header);
                cv_header = (CardView) itemView.findViewById(R.id.cv_header);
            }
        }

        /**
         * Holds both sides of a row. Only the two bubble containers listen for clicks, and those
         * clicks drive the date-line toggle.
         */
        class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            RelativeLayout rl_layout_left, rl_image_left, rl_layout_right, rl_image_right;
            ImageView imgview_logo_left, imgview_logo_right;
            TextView txt_noimg_left, txt_noimg_right;
            ProgressBar pb_loading_left, pb_loading_right;
            LinearLayout ll_msg_left, ll_msg_right;
            TextView tv_msgdate_left, tv_msgdate_right;
            LinearLayout ll_text_left, ll_text_right;
            TextView tv_left, tv_right;

            public MessageViewHolder(View itemView) {
                super(itemView);

                rl_layout_left = (RelativeLayout) itemView.findViewById(R.id.rl_layout_left);
                rl_image_left = (RelativeLayout) itemView.findViewById(R.id.rl_image_left);
                imgview_logo_left = (CircleImageView) itemView.findViewById(R.id.imgview_logo_left);
                txt_noimg_left = (TextView) itemView.findViewById(R.id.txt_noimg_left);
                pb_loading_left = (ProgressBar) itemView.findViewById(R.id.pb_loading_left);
                ll_msg_left = (LinearLayout) itemView.findViewById(R.id.ll_msg_left);
                tv_msgdate_left = (TextView) itemView.findViewById(R.id.tv_msgdate_left);
                ll_text_left = (LinearLayout) itemView.findViewById(R.id.ll_text_left);
                tv_left = (TextView) itemView.findViewById(R.id.tv_left);
                ll_text_left.setOnClickListener(this);

                rl_layout_right = (RelativeLayout) itemView.findViewById(R.id.rl_layout_right);
                rl_image_right = (RelativeLayout) itemView.findViewById(R.id.rl_image_right);
                imgview_logo_right = (CircleImageView) itemView.findViewById(R.id.imgview_logo_right);
                txt_noimg_right = (TextView) itemView.findViewById(R.id.txt_noimg_right);
                pb_loading_right = (ProgressBar) itemView.findViewById(R.id.pb_loading_right);
                ll_msg_right = (LinearLayout) itemView.findViewById(R.id.ll_msg_right);
                tv_msgdate_right = (TextView) itemView.findViewById(R.id.tv_msgdate_right);
                ll_text_right = (LinearLayout) itemView.findViewById(R.id.ll_text_right);
                tv_right = (TextView) itemView.findViewById(R.id.tv_right);
                ll_text_right.setOnClickListener(this);
            }

            // Tapping a message toggles its date/time line; only one message shows it at a time
            @Override
            public void onClick(View v) {
                // Trace: tapping row 3 with nothing open sets the index to 3 and shows its date.
                // Tapping row 5 next rebinds row 3, which hides its date, and moves the index to
                // 5. Tapping 5 again resets the index to -1 and hides the date. The visibility
                // flip below updates the tapped row without waiting for a rebind.
                int position = getAdapterPosition();
                switch (v.getId()) {
                    case R.id.ll_text_left:
                        if (messageClickIndex != position) {
                            if (messageClickIndex > -1) {
                                notifyItemChanged(messageClickIndex);
                            }
                            messageClickIndex = position;
                        } else {
                            messageClickIndex = -1;
                        }
                        if (tv_msgdate_left.getVisibility() == View.VISIBLE)
                            tv_msgdate_left.setVisibility(View.GONE);
                        else
                            tv_msgdate_left.setVisibility(View.VISIBLE);
                        break;
                    case R.id.ll_text_right:
                        if (messageClickIndex != position) {
                            if (messageClickIndex > -1) {
                                notifyItemChanged(messageClickIndex);
                            }
                            messageClickIndex = position;
                        } else {
                            messageClickIndex = -1;
                        }
                        if (tv_msgdate_right.getVisibility() == View.VISIBLE)
                            tv_msgdate_right.setVisibility(View.GONE);
                        else
                            tv_msgdate_right.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }
}
