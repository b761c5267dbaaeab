/*
 * Shows one sponsor's detail screen inside the main activity. It reads the sponsor, its
 * categories, bookmarks, event settings and mapped resources from the local database, then fills a
 * scrolling layout with a logo, an image pager, tappable phone and email spans, an HTML
 * description, configurable action icons, resource rows and meeting contacts. Taps go to dialers,
 * mail apps, a browser dialog or other fragments. onCreateView does nearly all the work in a fixed
 * order, because later steps read fields that earlier steps fill: sponsor, pix, mIconAppSettings,
 * meetingAttendeeList and mActivity. Bookmark toggles change the local table and are synced
 * through BookmarkNew_Task, whose numeric status code chooses the analytics event.
 */
package ws.e2m.main.screens.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.appinterface.ListDetailsInteractListener;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.ResourceDataAPITask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.LayoutChildSponsor;
import ws.e2m.main.models.Resource;
import ws.e2m.main.models.ResourceCategory;
import ws.e2m.main.models.Sponsor;
import ws.e2m.main.models.UpdateDataListener;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.PH_PhotoGalleryTouchImageView;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.ListSerializableClass;
import ws.e2m.main.util.UtilClass;

/**
 * Detail fragment for one sponsor. It acts as click dispatcher for its own views (onClick switches
 * on view id), as the ChangeBrand target (branding) and as an UpdateDataListener (onDataUpdated).
 * Most view fields are bound in onCreateView and read by later callbacks, so no callback may run
 * before the view exists. The host must be a MainHome_Activity that also implements
 * ListDetailsInteractListener and UpdateDataListener, because the stored activity is cast to those
 * types throughout.
 */
public class Sponsor_Details_Fragment_new extends Fragment implements View.OnClickListener, ChangeBrand, UpdateDataListener {
    /**
     * Request code for the WRITE_CONTACTS prompt. It is passed to
     * checkAndroidRuntimeFragmentPermission and matched again in onRequestPermissionsResult, so it
     * must differ from the read code below or the two result branches would merge.
     */
    final int Manifest_Permission_Contact_Write = 4001;
    /**
     * Request code for the READ_CONTACTS prompt, paired with the write code above in the
     * save-to-contacts flow.
     */
    final int Manifest_Permission_Contact_Read = 4002;
    public Dialog mDialog;
    public Button share_prsntn;
    public Button view_prsntn;
    public Button cancel_btn;
    public AppPreferences pref;
    /**
     * Resource categories (layout entity "12") for the current event, reloaded on every
     * createResourceList call.
     */
    ArrayList<LayoutChild> multipleLayoutChild;
    /**
     * Category summary rows built by createResourceList; in each one resourceName holds a
     * file-count caption such as "3 Files" rather than a real file name.
     */
    ArrayList<Resource> cat_list;
    DataBaseHandler dbHandler;
    /**
     * Set from the DynamicFlrBoothExh argument; when true the visit-booth row is hidden in
     * onCreateView.
     */
    boolean cameFrom_DynamicFlrBoothExh = false;
    /**
     * Resources mapped to this sponsor under category "0"; sorted by name and listed after the
     * category rows.
     */
    ArrayList<Resource> no_res_list;
    ImageView iv_exhibitorimage;
    TextView tv_taplink;
    TextView tv_webview;
    TextView tv_exhibitor_booth;
    TextView tv_exhibitor_company;
    WebView tv_exhibitor_description;
    TextView tv_phone;
    TextView tv_fname_lname;
    TextView tv_email;
    TextView tv_address1;
    TextView tv_website;
    TextView tv_city_state_zip;
    TextView tv_country;
    TextView tv_exhibitor_product;
    TextView tv_exhibitor_category;
    LinearLayout ll_action_icon;
    LinearLayout ll_action_icon_2;
    LinearLayout ll_resource;
    LinearLayout ll_contacts;
    LinearLayout ll_website;
    LinearLayout exhibitor_resources_container;
    LinearLayout exhib_resource_list_view;
    LinearLayout exhibitor_attendeemeeting_container;
    LinearLayout exhib_attenddmeeting_list_view;
    LinearLayout ll_visit_website;
    LinearLayout ll_visit_booth;
    LinearLayout ll_website_container;
    LinearLayout ll_exhibitorDetails;
    LinearLayout ll_contactContainer;
    LinearLayout ll_addressContainer;
    LinearLayout ll_productContainer;
    LinearLayout ll_categoryContainer;
    LinearLayout full_body;
    RelativeLayout rl_body;
    private RelativeLayout rl_title_container;
    LinearLayout ll_spnsr_bkmrk;
    TextView tv_bkmrk;
    ImageView iv_icon_resource;
    ImageView iv_contacts;
    ImageView iv_website;
    SVGImageView iv_icon;
    TextView tv_resource;
    TextView tv_contacts;
    TextView tv_website_;
    TextView tv_icon;
    TextView txt_addtomyinterest;
    ImageView iv_icon_addtomyinterest;
    ScrollView sv_spk_detailcont;
    TextView tv_general;
    SVGImageView iv_bkmrk;
    LinearLayout linearLayout;
    ViewPager pager;
    /**
     * Shared utility singleton; its currentevents, user and isTablet fields are read all through
     * this class.
     */
    UtilClass util = UtilClass.getInstance();
    /**
     * Sponsor ID taken from the arguments; it stays empty when neither SPONSORID nor ID carries a
     * value.
     */
    String sponsorID = "";
    private ImageView iv_bookmark;
    private MainHome_Activity mActivity;
    /**
     * Rows shown in the resource section: category rows first, then uncategorised resources;
     * replaced with a new list on each createResourceList call.
     */
    private ArrayList<Resource> resourcelist = new ArrayList<>();
    private boolean isFullView = false;
    /**
     * Gallery image URLs split from SponsorMultiImageURLs on "||"; stays null when the sponsor has
     * no gallery, and getPhotoExhibitor then skips the pager.
     */
    private String[] pix;
    /**
     * Action icon settings for entity "10" in database order. Index 0 becomes the main icon and
     * the rest become secondary rows; option "62" is removed in initDataBase when the user may not
     * set up meetings.
     */
    private ArrayList<AppSettings> mIconAppSettings;
    /**
     * Display options built in onCreate, with the blank drawable for empty or failing URLs; shared
     * by the logo and the gallery pages.
     */
    DisplayImageOptions options;
    ImageLoader imageLoader;
    /**
     * Resource behind the last tapped resource row; the dialog buttons in showDialoguploadImage
     * read it, so they act on whatever row was tapped most recently.
     */
    Resource dfMap;
    // Messaging settings (option code 41)
    AppSettings messagingAppSettings;
    /**
     * Host activity stored in onAttach; most methods cast it to MainHome_Activity, and context
     * points to the same object after onCreateView.
     */
    Activity activity;
    Context context;
    File file;
    String imageUrl;
    Sponsor sponsor;
    /**
     * Location screen created anew in each onCreateView and reused by openMap, which gives it the
     * address argument.
     */
    ExhibitorLocationFragment mapFragment;
    /**
     * Host cast in onAttach; on tablets its doListAction is called after a bookmark sync succeeds.
     */
    ListDetailsInteractListener interactListener;
    /**
     * Event ID copied in onCreateView and used for the dynamic booth mapping lookup in onClick.
     */
    String currentEventID = "";
    ImageView homebtn;
    TextView resources_list_view_title;
    TextView txt_topHeading;
    TextView tv_session_desc_title;
    TextView tv_session_contact_title;
    TextView tv_sesssion_add_title;
    /**
     * Comma list of attendee IDs from the sponsor's meeting list with the current user left out;
     * null when no other attendee remains. It enables the meeting icon and feeds
     * createAttenddMeetingList.
     */
    String meetingAttendeeList = null;
    /**
     * Zoom animation played on bookmark icons; createResourceList reloads it for each plain
     * resource row, and resource bookmark callbacks use whichever instance the field holds when
     * they run.
     */
    private Animation animZoomout;
    /**
     * Setting with option code 56; its name, when present, becomes the resource section title.
     */
    private AppSettings mResourceSettings;
    /**
     * Setting with option code 32; its name titles the address section.
     */
    private AppSettings mAddressSettings;
    /**
     * Setting with option code 33; its name titles the contact section.
     */
    private AppSettings mContactDetailSettings;
    /**
     * Setting with option code 34; its name titles the description section.
     */
    private AppSettings mDescriptionSettings;
    /**
     * Reset to an empty list by createResourceList.
     */
    private ArrayList<ResourceCategory> no_cat_res_list;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; arguments
     * arrive through setArguments instead.
     */
    public Sponsor_Details_Fragment_new() {
    }

    /**
     * Keeps the host and registers with it: this fragment becomes the activity's onScreenFrag, and
     * the activity's newUpdateListener is set to the activity itself cast to UpdateDataListener.
     * If any of the three casts fails, the ClassCastException is rethrown with one message that
     * names ListDetailsInteractListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        try {
            interactListener = (ListDetailsInteractListener) activity;
            (((MainHome_Activity) activity)).onScreenFrag = this;
            ((MainHome_Activity) activity).newUpdateListener = ((UpdateDataListener) activity);

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ListDetailsInteractListener");
        }

    }

    /**
     * Builds the image options and initialises the global ImageLoader with a default configuration
     * from the host. It relies on onAttach having stored activity, which the fragment lifecycle
     * does before onCreate.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Disk and memory caching avoid refetching logos; power-of-two sampling and RGB_565, at 2
        // bytes per pixel instead of 4 for ARGB_8888, keep decoded bitmaps small, and images fade
        // in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.blank) //
                .showImageOnFail(R.drawable.blank) //
                .cacheOnDisk(true) //
                .cacheInMemory(true) //
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) //
                .bitmapConfig(Bitmap.Config.RGB_565) //
                .considerExifParams(true) //
                .displayer(new FadeInBitmapDisplayer(300)) //
                .build(); //
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(((MainHome_Activity) activity)));
    }

    /**
     * Called through UpdateDataListener when data changes; it only redraws the two sponsor
     * bookmark icons through initialize, not the rest of the screen.
     */
    @Override
    public void onDataUpdated(Fragment currentFragment) {
        initialize();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * 8 is the value of View.GONE, so the header bookmark button is hidden again every time the
     * screen resumes, and touch mode 2 is set on the side menu.
     */
    @Override
    public void onResume() {
        super.onResume();
        iv_bookmark.setVisibility(8);
        ((MainHome_Activity) activity).sm.setTouchModeAbove(2); // disable side menu swipe

    }

    /**
     * Hides the header bookmark button (8 is View.GONE) when the screen stops, so it does not show
     * over the next screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        iv_bookmark.setVisibility(8);
    }

    /**
     * Puts the host's banner, footer, header and side-menu touch mode back to their usual state
     * when leaving. The banner follows UtilClass.isShowBanner, while the footer and header are
     * always shown.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (UtilClass.isShowBanner) {
            (((MainHome_Activity) getActivity())).include_banner.setVisibility(View.VISIBLE);
        } else {
            (((MainHome_Activity) getActivity())).include_banner.setVisibility(View.GONE);
        }

        (((MainHome_Activity) activity)).include_footer.setVisibility(View.VISIBLE);
        // The header is found on the activity's layout, not on this fragment's view.
        activity.findViewById(R.id.include_header).setVisibility(View.VISIBLE);

        ((MainHome_Activity) activity).sm.setTouchModeAbove(1); // enable side menu swipe

    }

    /**
     * Opens the location screen for an address passed as the ADDRESS argument. mapFragment must
     * already exist, so this only works after onCreateView. Tablets add the screen to the list
     * pane; phones go through startFragment with the same bundle.
     */
    private void openMap(String address) {

        Bundle bundle = new Bundle();
        bundle.putString("ADDRESS", address);
        mapFragment.setArguments(bundle);
        if (util.isTablet)
            util.startTabletListFragmentAdd((MainHome_Activity) activity, mapFragment, "mapFragment", false, null, null);
        else
            ((MainHome_Activity) activity).util.startFragment(this, mapFragment, "mapFragment", bundle);
    }

    /**
     * Inflates the layout and binds every view. It then reads the sponsor ID from the arguments,
     * loads the sponsor and fills each section, and finally runs the helper steps in dependency
     * order. When no sponsor is found, the view is still returned and the host is sent back after
     * a delay.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint({"NewApi", "InflateParams"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // s collects category names joined by commas for tv_general; prdString collects layout
        // child values for the product line.
        String s = "";
        String prdString = "";
        // set the activity configuration to font scale = normal
        (((MainHome_Activity) activity)).adjustFontScale((((MainHome_Activity) activity)).getResources().getConfiguration());

        // get the layout
        View v = inflater.inflate(R.layout.exhibitor_sponsor_details_fragment_view_new, container, false);
        // From here on, context and activity refer to the same host object.
        context = activity;
        mapFragment = new ExhibitorLocationFragment();
        // The home button belongs to the activity header; it is shown only when the sliding side
        // menu is enabled, and its click toggles the menu in onClick.
        homebtn = activity.findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);
        linearLayout = v.findViewById(R.id.countlinear);
        pager = v.findViewById(R.id.pager);
        sv_spk_detailcont = v.findViewById(R.id.sv_spk_detailcont);
        full_body = v.findViewById(R.id.full_linear);
        rl_body = v.findViewById(R.id.rl_body);
        rl_title_container = v.findViewById(R.id.rl_title_container);
        ll_spnsr_bkmrk = v.findViewById(R.id.ll_spnsr_bkmrk);
        tv_bkmrk = v.findViewById(R.id.tv_bkmrk);
        resources_list_view_title = v.findViewById(R.id.resources_list_view_title);
        txt_topHeading = activity.findViewById(R.id.txt_topHeading);
        // Header caption for entity "8" detail screens; a blank result falls back to the fixed
        // "Sponsors Info".
        String heading = ((MainHome_Activity) activity).databaseHandler.getHeaderCaptionforDetails(((MainHome_Activity) activity).util.currentevents.eventID, String.valueOf(8));
        if (!UtilClass.isNullOrBlank(heading)) {
            txt_topHeading.setText(heading);
        } else {
            txt_topHeading.setText("Sponsors Info");
        }
        RelativeLayout rl_main_exhibitor_sponsor_details = v.findViewById(R.id.rl_main_exhibitor_sponsor_details);
        (((MainHome_Activity) activity)).setBackground(rl_main_exhibitor_sponsor_details);

        // On tablets the header copy inside this layout is hidden, and the activity's header is
        // used instead.
        if (((MainHome_Activity) activity).util.isTablet) {
            v.findViewById(R.id.include_header).setVisibility(View.GONE);
        }
        // Loaded once here and reused by the sponsor bookmark icons in onClick.
        animZoomout = AnimationUtils.loadAnimation(((MainHome_Activity) activity), R.anim.zoomout);

        tv_session_contact_title = v.findViewById(R.id.tv_session_contact_title);
        tv_session_desc_title = v.findViewById(R.id.tv_session_desc_title);
        tv_sesssion_add_title = v.findViewById(R.id.tv_sesssion_add_title);
        // get data from bundle
        Bundle bundle = getArguments();
        // Both SPONSORID and ID are accepted, and ID is checked second so it wins; with SPONSORID
        // "5" and ID "9", sponsorID becomes "9". Blank values are ignored, so the field keeps its
        // empty default.
        if (bundle != null) {
            if (bundle.containsKey("SPONSORID") && bundle.getString("SPONSORID") != null && bundle.getString("SPONSORID").length() > 0) {
                sponsorID = bundle.getString("SPONSORID");
            }
            if (bundle.containsKey("ID") && !UtilClass.isNullOrBlank(bundle.getString("ID"))) {
                sponsorID = bundle.getString("ID");
            }
            // A missing flag counts as false; when there are no arguments at all, the field keeps
            // its initial false.
            if (bundle.containsKey("DynamicFlrBoothExh")) {
                cameFrom_DynamicFlrBoothExh = bundle.getBoolean("DynamicFlrBoothExh", false);
            } else {
                cameFrom_DynamicFlrBoothExh = false;
            }
        }
        // The add-to-interest row starts hidden, although its label may still be switched to the
        // remove text by the bookmark check below.
        LinearLayout ll_add_to_my_interest = v.findViewById(R.id.ll_add_to_my_interest);
        ll_add_to_my_interest.setOnClickListener(this);
        ll_add_to_my_interest.setVisibility(View.GONE);
        ll_action_icon = v.findViewById(R.id.ll_action_icon);
        // The main action icon row stays hidden until generateActionIcons finds a first icon
        // setting.
        ll_action_icon.setVisibility(View.GONE);
        ll_action_icon_2 = v.findViewById(R.id.ll_action_icon_2);
        iv_icon = v.findViewById(R.id.iv_icon);
        tv_icon = v.findViewById(R.id.tv_icon);
        txt_addtomyinterest = v.findViewById(R.id.txt_addtomyinterest);
        iv_icon_addtomyinterest = v.findViewById(R.id.iv_icon_addtomyinterest);
        ll_resource = v.findViewById(R.id.ll_resource);
        ll_contacts = v.findViewById(R.id.ll_contacts);
        ll_contacts.setOnClickListener(this);
        ll_website = v.findViewById(R.id.ll_website);
        ll_website.setOnClickListener(this);
        iv_icon_resource = v.findViewById(R.id.iv_icon_resource);
        iv_contacts = v.findViewById(R.id.iv_contacts);
        iv_website = v.findViewById(R.id.iv_website);
        tv_resource = v.findViewById(R.id.tv_resource);
        tv_contacts = v.findViewById(R.id.tv_contacts);
        tv_website_ = v.findViewById(R.id.tv_website_);
        ll_visit_website = v.findViewById(R.id.ll_visit_website);
        ll_visit_website.setOnClickListener(this);
        ll_visit_booth = v.findViewById(R.id.ll_visit_booth);
        ll_visit_booth.setOnClickListener(this);
        // The visit-booth row is dropped when the DynamicFlrBoothExh argument was true.
        if (cameFrom_DynamicFlrBoothExh)
        {
            ll_visit_booth.setVisibility(View.GONE);
        }

        // These containers start as the layout defines them and are shown below only when matching
        // sponsor data exists.
        ll_contactContainer = v.findViewById(R.id.ll_contactContainer);
        ll_addressContainer = v.findViewById(R.id.ll_addressContainer);
        ll_website_container = v.findViewById(R.id.ll_website_container);

        // Must run before the category parsing below, because getCategory reads the
        // layoutChildObjList that getAllData loads.
        getAllData();
        // prevent touch
        (v.findViewById(R.id.rl_body)).setOnClickListener(new View.OnClickListener() {
            // An empty listener makes rl_body clickable, so taps on blank parts of the body end
            // here instead of passing through to views underneath.
            @Override
            public void onClick(View v) {
            }
        });

        // The address line stays hidden until the sponsor has an address; a tap opens the map with
        // the displayed text, and blank text is ignored.
        tv_address1 = v.findViewById(R.id.tv_address1);
        tv_address1.setVisibility(View.GONE);
        tv_address1.setOnClickListener(
                v1 -> {
                    if (tv_address1.getText() != null) {
                        String s1 = tv_address1.getText().toString();
                        if (!UtilClass.isNullOrBlank(s1)) {
                            openMap(s1);
                        }
                    }
                }
        );

        // Each contact field below starts hidden and is shown only when the sponsor record has a
        // value for it.
        tv_website = v.findViewById(R.id.tv_website);
        tv_website.setVisibility(View.GONE);
        tv_website.setOnClickListener(this);
        tv_city_state_zip = v.findViewById(R.id.tv_city_state_zip);
        tv_city_state_zip.setVisibility(View.GONE);
        tv_fname_lname = v.findViewById(R.id.tv_fname_lname);
        tv_fname_lname.setVisibility(View.GONE);
        tv_phone = v.findViewById(R.id.tv_phone);
        tv_phone.setOnClickListener(this);
        tv_phone.setVisibility(View.GONE);
        tv_email = v.findViewById(R.id.tv_email);
        tv_email.setOnClickListener(this);
        tv_email.setVisibility(View.GONE);
        tv_country = v.findViewById(R.id.tv_country);
        tv_country.setVisibility(View.GONE);
        // Both resource views start hidden; createResourceList shows them only when at least one
        // row exists.
        exhibitor_resources_container = v.findViewById(R.id.exhibitor_resources_container);
        exhib_resource_list_view = v.findViewById(R.id.exhib_resource_list_view);
        exhibitor_resources_container.setVisibility(View.GONE);
        exhib_resource_list_view.setVisibility(View.GONE);
        // Meeting contact views start hidden; createAttenddMeetingList shows them only when
        // attendees are found.
        exhibitor_attendeemeeting_container = v.findViewById(R.id.exhibitor_attendeemeeting_container);
        exhibitor_attendeemeeting_container.setVisibility(View.GONE);
        exhib_attenddmeeting_list_view = v.findViewById(R.id.exhib_attenddmeeting_list_view);
        exhib_attenddmeeting_list_view.setVisibility(View.GONE);
        tv_exhibitor_company = v.findViewById(R.id.tv_exhibitor_company);
        tv_exhibitor_booth = v.findViewById(R.id.tv_exhibitor_booth);
        tv_general = v.findViewById(R.id.tv_general);
        ll_productContainer = v.findViewById(R.id.ll_productContainer);
        tv_exhibitor_product = v.findViewById(R.id.tv_exhibitor_product);
        ll_categoryContainer = v.findViewById(R.id.ll_categoryContainer);
        tv_exhibitor_category = v.findViewById(R.id.tv_exhibitor_category);
        ll_exhibitorDetails = v.findViewById(R.id.ll_exhibitorDetails);
        // HTML description
        tv_exhibitor_description = v.findViewById(R.id.tv_exhibitor_description);
        // Link handling for the HTML description. Web links open in the app's browser dialog,
        // mailto links build an email intent, tel links open the dialer, and anything else is left
        // to the WebView.
        tv_exhibitor_description.setWebViewClient(new WebViewClient() {

            // Passing on to the default handler keeps WebView's standard behaviour for certificate
            // errors, which cancels the load.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView not to load the page itself, because the
                // browser dialog shows it instead.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    ((MainHome_Activity) activity).util.showBrowserDialog(((MainHome_Activity) activity), url);
                    return true;
                } else if (url.startsWith("mailto:")) {
                    Activity currentActivity = getActivity();
                    if (currentActivity != null) {
                        MailTo mailTo = MailTo.parse(url);
                        Intent intent = ((MainHome_Activity) currentActivity).util.newEmailIntent(currentActivity, mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());
                        currentActivity.startActivity(intent);
                        view.reload();
                        return true;
                    }
                    return false;
                } else if (url.startsWith("tel:")) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no
                    // CALL_PHONE permission is needed here.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);

                    return true;
                }
                // Other schemes return false, so the WebView loads them in place.
                return false;
            }
        });
        // A transparent background lets the themed screen background show through behind the
        // description; UTF-8 is the default text encoding for the loaded HTML.
        tv_exhibitor_description.setBackgroundColor(Color.TRANSPARENT);
        tv_exhibitor_description.setLayerType(View.LAYER_TYPE_NONE, null);
        tv_exhibitor_description.getSettings().setDefaultTextEncodingName("utf-8");
        iv_exhibitorimage = v.findViewById(R.id.iv_exhibitorimage);
        iv_exhibitorimage.setContentDescription("Sponsor Image");
        tv_taplink = v.findViewById(R.id.tv_taplink);
        tv_webview = v.findViewById(R.id.tv_webview);
        // The meeting contact section title is fixed to "Contacts", not read from settings.
        TextView txtAttenddMeetingList = v.findViewById(R.id.attendeemeeting_list_view_title);
        txtAttenddMeetingList.setText("Contacts");
        // bookmarking
        iv_bookmark = activity.findViewById(R.id.btn_right);
        iv_bookmark.setImageResource(R.drawable.bookmark);
        iv_bookmark.setVisibility(View.GONE);
        iv_bookmark.setOnClickListener(this);
        // bookmarking big iv
        iv_bkmrk = v.findViewById(R.id.iv_bkmrk);
        iv_bkmrk.setVisibility(View.VISIBLE);
        iv_bkmrk.setOnClickListener(this);
        // Singleton handler; the open/close calls below bracket each group of queries.
        dbHandler = DataBaseHandler.getInstance(activity);
        currentEventID = ((MainHome_Activity) activity).util.currentevents.eventID;
        // A null result sends the screen to the else branch at the end, which returns to the
        // previous screen.
        sponsor = dbHandler.getSponsorByID(util.currentevents.eventID, sponsorID);
        if (sponsor != null) {
            ArrayList<LayoutChild> list = null;
            // Open database connection
            try {
                // The connection is closed in finally, so it is released even when a query throws.
                dbHandler.open();
                if (sponsor != null) {
                    // Layout children of entity "10" filtered by the sponsor's types; they feed
                    // the category and product lines below.
                    if (sponsor.sponsortype != null && sponsor.sponsortype.length() > 0) {
                        list = dbHandler.getLayoutChild(((MainHome_Activity) activity).util.currentevents.eventID, "10", sponsor.sponsortype, "");
                    }
                    // The bookmark check runs only for a logged-in user with a non-blank ID.
                    if (((MainHome_Activity) activity).util.user != null
                            && ((MainHome_Activity) activity).util.user.userID.trim().length() > 0) {
                        String bookMarkList = dbHandler.getBookmarkByEntityID(util.currentevents.eventID, "10",
                                util.user.userID);
                        if (bookMarkList != null && bookMarkList.trim().length() > 0) {
                            // The stored bookmarks are a comma list of IDs compared without case.
                            // For "4,12,9" and sponsorID "12", the add-to-interest label and icon
                            // switch to their remove versions and the loop stops.
                            String bookmarkids[] = bookMarkList.split(",");
                            if (bookmarkids != null) {
                                for (String b_id : bookmarkids) {
                                    if (b_id.equalsIgnoreCase(sponsorID)) {
                                        txt_addtomyinterest
                                                .setText(getResources().getString(
                                                        R.string.sessioninfo_icon_removefrommyinterest_title));
                                        iv_icon_addtomyinterest.setImageResource(R.drawable.remove_from_my_interest);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (SQLException e) {
            } finally {
                if (dbHandler != null) {
                    dbHandler.close();
                }
            }
            if (sponsor != null) {
                tv_exhibitor_company.setText(sponsor.sponsorname);
                // Spinner that replaces the logo while it downloads.
                final ProgressBar spinner = (ProgressBar) v.findViewById(R.id.loading);
                if (sponsor.sponsorlogoURL != null
                        && sponsor.sponsorlogoURL.trim().length() > 0) {
                    // The logo is hidden while loading and shown again on both success and
                    // failure; on failure the blank drawable from options fills it.
                    imageLoader.displayImage(sponsor.sponsorlogoURL, iv_exhibitorimage, options,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    spinner.setVisibility(View.VISIBLE);
                                    iv_exhibitorimage.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view,
                                                            FailReason failReason) {
                                    spinner.setVisibility(View.GONE);
                                    iv_exhibitorimage.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                                              Bitmap loadedImage) {
                                    spinner.setVisibility(View.GONE);
                                    iv_exhibitorimage.setVisibility(View.VISIBLE);
                                }
                            }, (imageUri, view, current, total) -> spinner.setProgress(Math.round(100.0f * current / total)));

                } else {
                    // Without a logo URL the blank drawable is shown directly and the spinner is
                    // never used.
                    iv_exhibitorimage.setVisibility(View.VISIBLE);
                    iv_exhibitorimage.setImageResource(R.drawable.blank);
                }
                // sponsor booth no.
                AppSettings settingsbooth = ((MainHome_Activity) activity).databaseHandler.getSettingsByType(((MainHome_Activity) activity).util.currentevents.eventID,
                        "10", "0", "76", "1");
                if (sponsor.BoothNo != null && sponsor.BoothNo.trim().length() > 0) {
                    if (settingsbooth != null)
                        tv_exhibitor_booth.setText(settingsbooth.name + " " + sponsor.BoothNo);
                    else tv_exhibitor_booth.setText("Booth # " + sponsor.BoothNo);
                }

                // sponsor category
                if (!UtilClass.isNullOrBlank(sponsor.sponsortype)) {
                    // Each comma-separated type ID is trimmed and looked up through getCategory,
                    // which skips unknown and private entries, and found names are joined with
                    // commas. For "3, 7" where only 3 has a public name, s is just that one name.
                    String[] category = sponsor.sponsortype.split(",");
                    if (category.length > 0) {
                        for (int i = 0; i < category.length; i++) {
                            String c_id = category[i].trim();
                            if (!UtilClass.isNullOrBlank(c_id)) {
                                String catergoryName = getCategory(c_id);
                                if (!UtilClass.isNullOrBlank(catergoryName)) {
                                    if (!s.isEmpty())
                                        s += ",";
                                    s += catergoryName;
                                }
                            }
                        }
                    } else {
                        // String.split drops trailing empty strings, so a type made only of commas
                        // gives an empty array, and the whole raw string is then looked up as one
                        // ID.
                        s = getCategory(sponsor.sponsortype);
                    }
                    // tv_general keeps its layout text unless at least one category name was
                    // found.
                    if (sponsor.sponsortype != null && sponsor.sponsortype.trim().length() > 0) {
                        if (!UtilClass.isNullOrBlank(s)) {
                            tv_general.setText(s);
                        }
                    }
                }
                System.out.println("sponsor.SponsorMultiImageURLs  =****= " + sponsor.SponsorMultiImageURLs);

                if (sponsor.SponsorMultiImageURLs != null && sponsor.SponsorMultiImageURLs.trim().length() > 0) {
                    // "||" must be escaped because split takes a regular expression and | means
                    // alternation. "a.jpg||b.jpg" gives two entries.
                    pix = sponsor.SponsorMultiImageURLs.split("\\|\\|");
                    if (pix.length > 0) {
                        rl_title_container.setVisibility(View.VISIBLE);
                        for (int i = 0; i < pix.length; i++) {
                            if (!UtilClass.isNullOrBlank(pix[i])) {
                                // Entries that do not start with http are treated as relative
                                // paths and get the fixed CMS host prefix; absolute URLs are kept
                                // as they are.
                                if (!pix[i].startsWith("http") && !pix[i].startsWith("https")) {
                                    pix[i] = "https://cms.e2m.live/" + pix[i];
                                }
                                System.out.println("pix  =" + i + "= " + pix[i].toString());

                            }
                        }
                    }
                } else {
                    // Without gallery images the title container is hidden and pix stays null.
                    rl_title_container.setVisibility(View.GONE);
                }

                // sponsor address
                if (sponsor.Address != null && sponsor.Address.trim().length() > 0) {
                    ll_addressContainer.setVisibility(View.VISIBLE);
                    tv_address1.setText(sponsor.Address);
                    tv_address1.setVisibility(View.VISIBLE);
                }

                // sponsor website
                if (sponsor.website != null && sponsor.website.trim().length() > 0) {
                    ll_website_container.setVisibility(View.GONE);
                    tv_website.setVisibility(View.GONE);
                    tv_website.setText(sponsor.website);
                }
                // The int setAlpha on an ImageView sets image alpha on a 0–255 scale, while the
                // float setAlpha on a View sets view alpha from 0 to 1. So 130 and 0.45 both dim
                // the website icon and text when there is no site.
                if (sponsor.website != null && sponsor.website.trim().length() > 0) {
                    iv_website.setAlpha(255);
                    tv_website.setAlpha(1);
                } else {
                    iv_website.setAlpha(130);
                    tv_website.setAlpha(new Float(0.45));
                }
                // sponsor phone
                if (sponsor.ContactNo != null && sponsor.ContactNo.trim().length() > 0) {
                    ll_contactContainer.setVisibility(View.VISIBLE);
                    tv_phone.setVisibility(View.VISIBLE);
                    tv_phone.setText("Phone: " + sponsor.ContactNo);

                    LinearLayout ll_phone = v.findViewById(R.id.ll_phone);
                    ll_phone.setVisibility(View.VISIBLE);
                    TextView tv_phone_label = v.findViewById(R.id.tv_phone_label);
                    tv_phone_label.setVisibility(View.GONE);
                    // Span offsets index into the untrimmed number string, and each piece's own
                    // length decides where its span ends.
                    SpannableString ss1 = new SpannableString(sponsor.ContactNo);
                    final String phone_set[] = sponsor.ContactNo.trim().split(",");
                    if (phone_set != null) {
                        int start = 0;
                        for (final String str : phone_set) {
                            ss1.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    // point number pad to number
                                    tv_phone.setOnClickListener(null);
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setData(Uri.parse("tel:" + str.trim()));
                                    // Without CALL_PHONE the permission is requested on the
                                    // activity with code 10, so the result goes to the activity;
                                    // the call is not placed until the user taps again.
                                    if (ActivityCompat.checkSelfPermission(
                                            activity,
                                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 10);
                                        return;
                                    }
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException ex) {
                                        // ACTION_CALL has no handler on some devices, such as
                                        // tablets without telephony, so the missing activity is
                                        // caught and shown as a toast.
                                        Toast.makeText(activity, "yourActivity is not founded", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, start, start + str.length(), 0);
                            ss1.setSpan(new ForegroundColorSpan(((MainHome_Activity) context).util.currentevents.Branding.getFont()), start,
                                    start + str.length(), 0);
                            // Adding one skips the comma. For "111,222" the spans cover 0–3 and
                            // 4–7; for "111, 222" the second piece " 222" covers 4–8 and is
                            // trimmed before dialling.
                            start += str.length() + 1;
                        }
                    }
                    // LinkMovementMethod is needed for ClickableSpan taps to reach onClick;
                    // without it the spans would only be coloured.
                    tv_phone.setMovementMethod(LinkMovementMethod.getInstance());
                    tv_phone.setText(ss1, TextView.BufferType.NORMAL);
                    tv_phone.setTypeface(null, Typeface.BOLD);
                }

                // sponsor email
                System.out.println("Sponsor Email: " + sponsor.Email);
                // Same span scheme as the phone line: one clickable, coloured span per
                // comma-separated address, with offsets advanced by length plus one for the comma.
                if (sponsor.Email != null && sponsor.Email.trim().length() > 0) {
                    ll_contactContainer.setVisibility(View.VISIBLE);
                    tv_email.setVisibility(View.VISIBLE);
                    tv_email.setText("Email: " + sponsor.Email);

                    LinearLayout ll_email = v.findViewById(R.id.ll_email);
                    ll_email.setVisibility(View.VISIBLE);
                    TextView tv_email_label = v.findViewById(R.id.tv_email_label);
                    tv_email_label.setVisibility(View.GONE);

                    SpannableString ss2 = new SpannableString(sponsor.Email);
                    final String email[] = sponsor.Email.trim().split(",");
                    if (email != null) {
                        int start = 0;
                        for (final String email11 : email) {
                            ss2.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    // for mailing address.
                                    tv_email.setOnClickListener(null);
                                    System.out.println("--------------" + email11);
                                    // ACTION_SEND with type message/rfc822 limits the chooser to
                                    // mail-capable apps; EXTRA_EMAIL must be an array, here with
                                    // the one trimmed address and no subject.
                                    Intent gmailIntent = new Intent(Intent.ACTION_SEND);
                                    gmailIntent.setType("message/rfc822");
                                    gmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email11.trim()});
                                    try {
                                        startActivity(Intent.createChooser(gmailIntent,
                                                "Send mail..."));
                                    } catch (ActivityNotFoundException ex) {
                                        Toast.makeText(getActivity(),
                                                "There are no email clients installed.", Toast.LENGTH_SHORT)
                                                .show();
                                    }

                                }
                            }, start, start + email11.length(), 0);
                            ss2.setSpan(new ForegroundColorSpan(((MainHome_Activity) context).util.currentevents.Branding.getFont()), start,
                                    start + email11.length(), 0);
                            start += email11.length() + 1;
                        }
                    }
                    tv_email.setMovementMethod(LinkMovementMethod.getInstance());
                    tv_email.setText(ss2, TextView.BufferType.NORMAL);
                    tv_email.setTypeface(null, Typeface.BOLD);
                    System.out.println("Sponsor Email: " + sponsor.Email);
                }

                // sponsor country
                System.out.println("Sponsor country: " + sponsor.CountryName);
                // The country line is shown only for a non-blank country name.
                if (sponsor.CountryName != null && sponsor.CountryName.trim().length() > 0) {
                    tv_country.setVisibility(View.VISIBLE);
                    tv_country.setText("country: " + sponsor.CountryName);
                    System.out.println("Sponsor country: " + sponsor.CountryName);
                }


                // layout child categories
                String categoryStr = "";
                if (list != null && !list.isEmpty()) {
                    for (LayoutChild singleCategory : list) {
                        if (UtilClass.isNullOrBlank(categoryStr)) {
                            categoryStr = singleCategory.value;
                        } else {
                            categoryStr += ", " + singleCategory.value;
                        }
                    }
                    if (categoryStr.trim().length() > 0) {
                        ll_categoryContainer.setVisibility(View.GONE);
                        tv_exhibitor_category.setText(categoryStr);
                    }
                }
                // layout child Products
                if (list != null && !list.isEmpty()) {
                    for (LayoutChild singleProduct : list) {
                        if (UtilClass.isNullOrBlank(prdString)) {
                            prdString = singleProduct.value;
                        } else {
                            prdString += ", " + singleProduct.value;
                        }
                    }
                    if (prdString.trim().length() > 0) {
                        tv_exhibitor_product.setText(prdString);
                    }
                }
                // sponsor description
                if (sponsor.Description != null
                        && sponsor.Description.trim().length() > 0) {
                    ll_exhibitorDetails.setVisibility(View.VISIBLE);
                    tv_exhibitor_description
                            .loadDataWithBaseURL("", sponsor.Description,
                                    "text/html; charset=utf-8", "utf-8", null);
                }
                // The visit-website row follows only whether the sponsor has a non-blank website.
                if (sponsor.website != null && sponsor.website.trim().length() > 0) {
                    ll_visit_website.setVisibility(View.VISIBLE);
                } else {
                    ll_visit_website.setVisibility(View.GONE);
                }
            }
            // [GOOGLE ANALYTICS]
            MyApplication.setScreenNameGa(((MainHome_Activity) activity), "Sponsor Info");
            (((MainHome_Activity) activity)).util.registerUserAction(((MainHome_Activity) activity), "14", sponsorID);
            // Order matters here. initDataBase sets mActivity, the icon settings, the section
            // settings and meetingAttendeeList. initData uses those section settings,
            // generateActionIcons and createAttenddMeetingList need them, and getPhotoExhibitor
            // needs pix from above. branding runs last so it recolours views that are already
            // filled.
            initDataBase();
            initData();
            generateActionIcons();
            createResourceList();
            getPhotoExhibitor();
            createAttenddMeetingList();
            branding(v);

        } else {
            // No sponsor matched the ID; going back is posted 500 ms later instead of running
            // during view creation.
            new Handler().postDelayed(() -> (((MainHome_Activity) activity)).onBackPressed(), 500);
        }

        return v;
    }

    /**
     * Fetches fresh resource data through ResourceDataAPITask and rebuilds the list when it
     * finishes, but only while the fragment is still added. A failure to start the task, or no
     * network, rebuilds straight from the local database, and no network also shows a toast.
     */
    private void onPageRefresh() {
        if (UtilClass.isNetworkAvailable(activity)) {
            try {
                new ResourceDataAPITask(activity,
                        ((MainHome_Activity) activity).databaseHandler, false, o -> {
                    if (this.isAdded()) {
                        createResourceList();
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        new String[]{((MainHome_Activity) activity).util.currentevents.eventID, ((MainHome_Activity) activity).util.user.userID});
            } catch (Exception e) {
                createResourceList();

            }
        } else {
            createResourceList();
            Toast.makeText(activity, R.string.nonet, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads what later steps need: the action icon settings with the meeting option filtered,
     * meetingAttendeeList, and the four section settings. It also sets mActivity, which
     * generateActionIcons, initBookmarkStatus, bookmrking and createAttenddMeetingList read.
     */
    @SuppressLint("NewApi")
    private void initDataBase() {
        mActivity = (MainHome_Activity) activity;
        meetingAttendeeList = null;
        // Open database connection
        mActivity.databaseHandler.open();
        // Action icon settings for entity "10" with type "2" and flag "1", in the order the
        // database returns them.
        mIconAppSettings = mActivity.databaseHandler.getAllSettingsByType(mActivity.util.currentevents.eventID, "10", "2", "1");
        if (mIconAppSettings != null && !mIconAppSettings.isEmpty()) {
            // Remove "Setup Meeting Option"
            String eventTypes = ((MainHome_Activity) activity).databaseHandler.getMeetingUserType(util.currentevents.eventID, util.user.userID);
            boolean isShowSetupMeetingMenu = false;
            // The meeting types are a comma list; the option stays only when one entry is exactly
            // 10, such as in "5,10".
            if (eventTypes != null && java.util.Arrays.asList(eventTypes.replace(" ", "").split(",")).contains("10"))
                isShowSetupMeetingMenu = true;
            // Only the first option "62" entry is located, and it is removed only when the user's
            // meeting types do not include 10.
            int pos = -1;
            for (int i = 0; i < mIconAppSettings.size(); i++) {
                if (mIconAppSettings.get(i).optionCode.equalsIgnoreCase("62")) {
                    pos = i;
                    break;
                }
            }
            // remove it when meetings are not allowed for this user
            if (pos > -1) {
                if (!isShowSetupMeetingMenu)
                    mIconAppSettings.remove(pos);
            }

            // Builds meetingAttendeeList without the current user. For "12,34,56" with user 34,
            // the result is "12,56"; if the user is the only entry, it stays null.
            if (sponsor.meetingAttendeeList != null && sponsor.meetingAttendeeList.trim().length() > 0) {
                String attendeeList = sponsor.meetingAttendeeList;
                String[] attendees = attendeeList.split(",");
                if (attendees != null && attendees.length > 0) {
                    for (String attendeeID : attendees) {
                        if (!attendeeID.equalsIgnoreCase(util.user.userID)) {
                            if (meetingAttendeeList == null)
                                meetingAttendeeList = new String(attendeeID);
                            else
                                meetingAttendeeList = meetingAttendeeList + "," + attendeeID;
                        }
                    }
                }
            }

        }
        // Section title settings: 33 for contacts, 32 for address, 34 for description and 56 for
        // resources, each for entity "10".
        mContactDetailSettings = mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents.eventID, "10", "0", "33", "1");
        mAddressSettings = mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents.eventID, "10", "0", "32", "1");
        mDescriptionSettings = mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents.eventID, "10", "0", "34", "1");
        mResourceSettings = mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents.eventID, "10", "0", "56", "1");
        // Close database connection
        mActivity.databaseHandler.close();
    }

    /**
     * Draws the action icons from mIconAppSettings. The first setting fills the fixed main icon
     * and the others are inflated into ll_action_icon_2. An icon is dimmed unless the sponsor has
     * the data it needs, and every click goes to clickOnActionIcon. Clearing ll_action_icon_2
     * first lets doUpdateScreen call this again without duplicating rows.
     */
    @SuppressLint({"DefaultLocale", "NewApi"})
    private void generateActionIcons() {
        LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Weight 1 with wrap_content makes the secondary icons share the row width equally; three
        // icons get a third each.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        ll_action_icon_2.removeAllViews();
        if (mIconAppSettings != null && !mIconAppSettings.isEmpty()) {
            for (int i = 0; i < mIconAppSettings.size(); i++) {
                if (i == 0) {
                    // Main Icon

                    AppSettings setting = mIconAppSettings.get(0);
                    if (setting != null) {
                        SVG svg = null;
                        Bitmap bitmap = null;
                        // An imageUrl ending in .svg is read as a local SVG file; any other URL
                        // uses the stored image blob. A failed SVG parse is swallowed and leaves
                        // the previous image, and a blank URL hides the icon.
                        if (!UtilClass.isNullOrBlank(setting.imageUrl)) {
                            iv_icon.setVisibility(View.VISIBLE);
                            if (setting.imageUrl.endsWith(".svg")) {
                                try {
                                    File file = new File(setting.imageUrl);
                                    try (FileInputStream in = new FileInputStream(file)) {
                                        svg = SVG.getFromInputStream(in);
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                bitmap = UtilClass.getInstance().getPhoto(setting.imageBlob);
                            }

                            if (svg != null) {
                                iv_icon.setSVG(svg);
                            } else if (bitmap != null) {
                                iv_icon.setImageBitmap(bitmap);
                            }
                        } else {
                            iv_icon.setVisibility(View.GONE);
                        }

                        // The bookmark option is drawn by initBookmarkStatus, which picks the
                        // normal or the offset image from the current bookmark state.
                        if (!UtilClass.isNullOrBlank(setting.optionCode) && setting.optionCode.equalsIgnoreCase("29")) {
                            initBookmarkStatus(iv_icon, tv_icon, setting);
                        } else {
                            // Any earlier tint is cleared first so reruns do not stack tints; the
                            // branding colour is applied as both a colour filter and an SVG fill
                            // rule only when the action icon theme flag is on.
                            iv_icon.clearColorFilter();
                            if(UtilClass.isApplyActionIconTheme) {
                                iv_icon.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
                                // The CSS rule fills every SVG shape with the branding icon
                                // colour; an iconback of #336699 gives "svg { fill:#336699; } ".
                                String css= String.format("svg { fill:%s; } ",
                                        mActivity.util.currentevents.Branding.iconback);
                                iv_icon.setCSS(css);
                            }
                            if (!UtilClass.isNullOrBlank(setting.name)) {
                                tv_icon.setVisibility(View.VISIBLE);
                                tv_icon.setText(setting.name);
                            } else {
                                tv_icon.setVisibility(View.GONE);
                            }
                        }
                        if(UtilClass.isApplyActionIconTheme)
                            tv_icon.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());

                        // The float overloads set the view alpha (0.45 disabled, 1f enabled), and
                        // clickOnActionIcon treats an icon as enabled only when getAlpha() is
                        // exactly 1. The int overloads change the image alpha on a 0–255 scale.
                        if(setting.optionCode.equalsIgnoreCase("30")){
                            iv_icon.setAlpha(130);
                            iv_icon.setContentDescription("Save to contacts");
                            iv_icon.setAlpha(new Float(0.45));
                            // The save-to-contacts icon is enabled only when the sponsor has a
                            // contact number.
                            if(!UtilClass.isNullOrBlank(sponsor.ContactNo)) {
                                iv_icon.setAlpha(255);
                                iv_icon.setAlpha(1f);
                            }
                        }
                        if(setting.optionCode.equalsIgnoreCase("31")){
                            iv_icon.setAlpha(130);
                            iv_icon.setContentDescription("Website");
                            iv_icon.setAlpha(new Float(0.45));
                            // The website icon is enabled only when the sponsor has a website.
                            if(!UtilClass.isNullOrBlank(sponsor.website)) {
                                iv_icon.setAlpha(255);
                                iv_icon.setAlpha(1f);
                            }
                        }
                        // add a meeting
                        if (setting.optionCode.equalsIgnoreCase("62")){
                            iv_icon.setAlpha(130);
                            iv_icon.setContentDescription("Setup neetings");
                            iv_icon.setAlpha(new Float(0.45));
                            // The meeting icon is enabled only when meetingAttendeeList holds at
                            // least one other attendee.
                            if(!UtilClass.isNullOrBlank(meetingAttendeeList)) {
                                iv_icon.setAlpha(255);
                                iv_icon.setAlpha(1f);
                            }
                        }
                        // The main icon row is shown, and its click passes the same view pair that
                        // the state above was drawn on.
                        ll_action_icon.setVisibility(View.VISIBLE);
                        ll_action_icon.setOnClickListener(v -> clickOnActionIcon(setting.optionCode, iv_icon, tv_icon, setting));
                    }

                } else {
                    // Inflated without a parent, so the row's layout params are set by hand on its
                    // container below.
                    View icon = mInflater.inflate(R.layout.row_action_icon_2, null);
                    // Create a new row to be added
                    LinearLayout ll_icon_container = icon.findViewById(R.id.ll_icon_container);
                    SVGImageView iv_icon_2 = icon.findViewById(R.id.iv_icon_2);
                    TextView tv_icon_2 = icon.findViewById(R.id.tv_icon_2);
                    ll_icon_container.setLayoutParams(param);
                    AppSettings setting = mIconAppSettings.get(i);
                    if (setting != null) {
                        SVG svg = null;
                        Bitmap bitmap = null;
                        if (!UtilClass.isNullOrBlank(setting.imageUrl)) {
                            iv_icon_2.setVisibility(View.VISIBLE);
                            if (setting.imageUrl.endsWith(".svg")) {
                                try {
                                    File file = new File(setting.imageUrl);
                                    try (FileInputStream in = new FileInputStream(file)) {
                                        svg = SVG.getFromInputStream(in);
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                bitmap = UtilClass.getInstance().getPhoto(setting.imageBlob);
                            }

                            if (svg != null) {
                                iv_icon_2.setSVG(svg);
                            } else if (bitmap != null) {
                                iv_icon_2.setImageBitmap(bitmap);
                            }
                            // Inside the image branch, options 30 and 31 are dimmed or enabled the
                            // same way as in the main icon.
                            if(setting.optionCode.equalsIgnoreCase("30")){
                                iv_icon_2.setAlpha(130);
                                iv_icon_2.setContentDescription("Save to contacts");
                                iv_icon_2.setAlpha(new Float(0.45));
                                if(!UtilClass.isNullOrBlank(sponsor.ContactNo)) {
                                    iv_icon_2.setAlpha(255);
                                    iv_icon_2.setAlpha(1f);
                                }
                            }
                            if(setting.optionCode.equalsIgnoreCase("31")){
                                iv_icon_2.setAlpha(130);
                                iv_icon_2.setContentDescription("Website");
                                iv_icon_2.setAlpha(new Float(0.45));
                                if(!UtilClass.isNullOrBlank(sponsor.website)) {
                                    iv_icon_2.setAlpha(255);
                                    iv_icon_2.setAlpha(1f);
                                }
                            }
                        } else {
                            iv_icon_2.setVisibility(View.GONE);
                        }
                        // Bookmark icons in secondary rows are drawn by initBookmarkStatus like
                        // the main one; all other options get the theme tint and their own enable
                        // rule below.
                        if (setting.optionCode.equalsIgnoreCase("29")) {
                            initBookmarkStatus(iv_icon_2, tv_icon_2, setting);
                        } else {
                            iv_icon_2.clearColorFilter();
                            if(UtilClass.isApplyActionIconTheme) {
                                iv_icon_2.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
                                String css= String.format("svg { fill:%s; } ",
                                        mActivity.util.currentevents.Branding.iconback);
                                iv_icon_2.setCSS(css);
                            }
                            // save contact
                            if(setting.optionCode.equalsIgnoreCase("30")){
                                iv_icon_2.setAlpha(130);
                                iv_icon_2.setContentDescription("Save to contacts");
                                iv_icon_2.setAlpha(new Float(0.45));
                                if(!UtilClass.isNullOrBlank(sponsor.ContactNo)) {
                                    iv_icon_2.setAlpha(255);
                                    iv_icon_2.setAlpha(1f);
                                }
                            }
                            // Visit Website
                            if(setting.optionCode.equalsIgnoreCase("31")){
                                iv_icon_2.setAlpha(130);
                                iv_icon_2.setContentDescription("Website");
                                iv_icon_2.setAlpha(new Float(0.45));
                                if(!UtilClass.isNullOrBlank(sponsor.website)) {
                                    iv_icon_2.setAlpha(255);
                                    iv_icon_2.setAlpha(1f);
                                }
                            }
                            if(setting.optionCode.equalsIgnoreCase("62")){
                                iv_icon_2.setAlpha(130);
                                iv_icon_2.setContentDescription("Setup neetings");
                                iv_icon_2.setAlpha(new Float(0.45));
                                if(!UtilClass.isNullOrBlank(meetingAttendeeList)) {
                                    iv_icon_2.setAlpha(255);
                                    iv_icon_2.setAlpha(1f);
                                }
                            }
                            //Video
                            if(setting.optionCode.equalsIgnoreCase("101")){
                                iv_icon_2.setAlpha(130);
                                iv_icon_2.setContentDescription("Video");
                                iv_icon_2.setAlpha(new Float(0.45));
                                if(!UtilClass.isNullOrBlank(sponsor.videoUrl)) {
                                    iv_icon_2.setAlpha(255);
                                    iv_icon_2.setAlpha(1f);
                                }
                            }
                            // The label shows the setting name and is hidden when the name is
                            // blank.
                            if (!UtilClass.isNullOrBlank(setting.name)) {
                                tv_icon_2.setVisibility(View.VISIBLE);
                                tv_icon_2.setText(setting.name);
                            } else {
                                tv_icon_2.setVisibility(View.GONE);
                            }

                        }
                        if(UtilClass.isApplyActionIconTheme)
                            tv_icon_2.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
                        // Each row's click carries its own icon and label, so a bookmark toggle
                        // redraws the row that was tapped.
                        ll_icon_container.setOnClickListener(v -> clickOnActionIcon(setting.optionCode, iv_icon_2, tv_icon_2, setting));
                    }
                    ll_action_icon_2.addView(icon);
                }
            }
        }
    }


    /**
     * Runs the two-step contact permission chain. When write is granted, read is checked next, and
     * the reverse holds as well; addToContact runs only when the second check passes. A denial or
     * empty result at either step stops the chain silently.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case Manifest_Permission_Contact_Write: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, Manifest.permission.READ_CONTACTS,
                            Manifest_Permission_Contact_Read, getString(R.string.permission_required), getString(R.string.permission_read_contact_msg))) {
                        addToContact();
                    }
                }
            }
            break;
            case Manifest_Permission_Contact_Read: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (UtilClass.checkAndroidRuntimeFragmentPermission(getActivity(), this,
                            Manifest.permission.WRITE_CONTACTS, Manifest_Permission_Contact_Write,
                            getString(R.string.permission_required), getString(R.string.permission_write_contact_msg))) {
                        addToContact();
                    }
                }
            }
            break;
        }


    }

    /**
     * Runs the action behind an icon's option code. Except for the bookmark option 29, each action
     * runs only while the icon is at full view alpha, which generateActionIcons sets when the
     * sponsor has the data that action needs. Unknown codes do nothing.
     */
    private void clickOnActionIcon(String optionCode, SVGImageView iv, TextView tv, AppSettings setting) {
        switch (optionCode) {
            case "29":
                // Bookmark Action
                bookmrking(iv, tv, setting);
                break;
            case "30":
                //Save to contact
                if (iv.getAlpha() == 1 && !UtilClass.isNullOrBlank(sponsor.ContactNo)) {
                    // addToContact runs here only when both permission checks return true;
                    // otherwise it runs later from onRequestPermissionsResult once a grant arrives
                    // for code 4001 or 4002.
                    if (UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, Manifest.permission.WRITE_CONTACTS,
                            Manifest_Permission_Contact_Write, getString(R.string.permission_required), getString(R.string.permission_contact_write))
                            && UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, Manifest.permission.READ_CONTACTS,
                            Manifest_Permission_Contact_Read, getString(R.string.permission_required), getString(R.string.permission_contact_read))) {
                        addToContact();
                    }
                }
                break;
            case "31":
                // Visit Website
                if (iv.getAlpha() == 1 && !UtilClass.isNullOrBlank(sponsor.website)) {
                    viewWebsite();
                }
                break;
            case "62":
                // Attendee Meeting
                if (iv.getAlpha() == 1 && sponsor != null) {
                    if (!(meetingAttendeeList == null || meetingAttendeeList.length() <= 0))
                        ((MainHome_Activity) activity).createMeeting(meetingAttendeeList);
                }
                break;
            case "101":
                // Opens the sponsor video URL in a WebFragment with the sponsor name as title;
                // tablets add it to the list pane, phones push it as a new screen.
                if (iv.getAlpha() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("TITLE", sponsor.sponsorname);
                    bundle.putString("URL", sponsor.videoUrl);
                    WebFragment fragment = new WebFragment();
                    fragment.setArguments(bundle);
                    if (util.isTablet)
                        util.startTabletListFragmentAdd(((MainHome_Activity) activity), fragment, "WebFragment", false, null, null);
                    else
                        util.startFragment(this, fragment, "WebFragment", true);
                    break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the section titles with the setting names from initDataBase; a missing setting or
     * blank name keeps the layout's default title.
     */
    private void initData() {
        if (mContactDetailSettings != null && !UtilClass.isNullOrBlank(mContactDetailSettings.name)) {
            tv_session_contact_title.setText(mContactDetailSettings.name);
        }
        if (mAddressSettings != null && !UtilClass.isNullOrBlank(mAddressSettings.name)) {
            tv_sesssion_add_title.setText(mAddressSettings.name);
        }
        if (mDescriptionSettings != null && !UtilClass.isNullOrBlank(mDescriptionSettings.name)) {
            tv_session_desc_title.setText(mDescriptionSettings.name);
        }
        if (mResourceSettings != null && !UtilClass.isNullOrBlank(mResourceSettings.name)) {
            resources_list_view_title.setText(mResourceSettings.name);
        }
    }

    /**
     * Records the website visit for analytics and as user action "20", then opens the sponsor site
     * in the app's browser dialog. A blank website does nothing.
     */
    private void viewWebsite() {
        if (sponsor.website != null && sponsor.website.trim().length() > 0) {
            MyApplication.setGATracking(activity, 
                    "Sponsors", sponsor.sponsorname, "sponsor website ("
                            + sponsor.website + ")", null);
            util.registerUserAction((MainHome_Activity) context, "20", sponsor.instanceId);
            ((MainHome_Activity) activity).databaseHandler.open();
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", sponsor.sponsorname);
            bundle.putString("URL", sponsor.website);
            (((MainHome_Activity) activity)).util.showBrowserDialog((MainHome_Activity) activity, sponsor.website);
            ((MainHome_Activity) activity).databaseHandler.close();
        }
    }

    /**
     * Saves the sponsor as a phone contact through the utility helpers: name, number and email,
     * with the remaining fields blank. A missing name or number shows the failure toast, an
     * existing contact shows the exists toast, and a missing sponsor shows the empty toast.
     */
    private void addToContact() {

        String name = "";
        String phoneNmber = "";
        String email = "";
        String url = "";
        Sponsor sponsor = this.sponsor;
        if (sponsor != null) {
            name = sponsor.sponsorname;
            phoneNmber = sponsor.ContactNo;
            email = sponsor.Email;
            // Both name and number must be non-blank; the email may be empty. Name "Acme" with
            // number "123" passes, while name "Acme" with a blank number fails.
            if (!(UtilClass.isNullOrBlank(name) || UtilClass
                    .isNullOrBlank(phoneNmber))) {
                // [GA]
                MyApplication.setGATracking(activity, "Sponsors",
                        this.sponsor.sponsorname, "Saved Contact", null);
                // [GA]
                System.out.println("DisplayName ::" + name + "TITLE::"
                        + "COMPANY::" + "ADDRESS::" + "PHONE::" + phoneNmber
                        + "EMAIL:::" + email + " url: " + url);
                // Existence is checked by number and email, so the same person is not saved twice.
                if (!((MainHome_Activity) activity).util.checkContactExists(
                        activity, phoneNmber, email)) {
                    boolean bl = false;
                    bl = ((MainHome_Activity) activity).util.createNewContact(
                            activity, name, phoneNmber, email, "", "", "");
                    if (bl) {
                        Toast.makeText(activity,
                                R.string.add_contact,
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity, R.string.contact_exist,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(activity, R.string.failed_add_contact,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, R.string.empty_contact,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Draws a bookmark action icon from the stored state. If the sponsor is bookmarked, the offset
     * image and offset name are shown; otherwise the normal image and name. The content
     * description is swapped to match, and the database is opened and closed around the check.
     */
    @SuppressLint("WrongThread")
    @SuppressWarnings({"deprecation", "static-access"})
    private void initBookmarkStatus(SVGImageView iv, TextView tv, AppSettings setting) {
        mActivity.databaseHandler.open();
        boolean isBookmarkExist = false;
        SVG svg = null;
        Bitmap bitmap = null;
        isBookmarkExist = mActivity.databaseHandler.getBookmarkByEntityIDInstanceID(mActivity.util.currentevents.eventID, "10",
                mActivity.util.user.userID, sponsor.instanceId);
        if (isBookmarkExist) {
            if (!UtilClass.isNullOrBlank(setting.OffsetImageURL)) {
                iv.setVisibility(View.VISIBLE);
                if (setting.OffsetImageURL.endsWith(".svg")) {
                    try {
                        File file = new File(setting.OffsetImageURL);
                        try (FileInputStream in = new FileInputStream(file)) {
                            svg = SVG.getFromInputStream(in);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    bitmap = UtilClass.getInstance().getPhoto(setting.offsetImageBlob);
                }
                if (svg != null) {
                    iv.setSVG(svg);
                } else if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
                iv.clearColorFilter();
                if(UtilClass.isApplyActionIconTheme) {
                    iv.setColorFilter(((MainHome_Activity) activity).util.currentevents.Branding.getIconback());
                    String css= String.format("svg { fill:%s; } ",
                            util.currentevents.Branding.iconback);
                    iv.setCSS(css);
                }
            } else {
                iv.setVisibility(View.GONE);
            }
            if (!UtilClass.isNullOrBlank(setting.isOffsetName)) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(setting.isOffsetName);
            } else {
                tv.setVisibility(View.GONE);
            }
            iv.setContentDescription(mActivity.getResources().getString(R.string.talkback_bookmark_message_removed));
        } else {
            if (!UtilClass.isNullOrBlank(setting.imageUrl)) {
                iv.setVisibility(View.VISIBLE);
                if (setting.imageUrl.endsWith(".svg")) {
                    try {
                        File file = new File(setting.imageUrl);
                        try (FileInputStream in = new FileInputStream(file)) {
                            svg = SVG.getFromInputStream(in);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    bitmap = UtilClass.getInstance().getPhoto(setting.imageBlob);
                }
                if (svg != null) {
                    iv.setSVG(svg);
                } else if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
            } else {
                iv.setVisibility(View.GONE);
            }
            if (!UtilClass.isNullOrBlank(setting.name)) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(setting.name);
                iv.clearColorFilter();
                if(UtilClass.isApplyActionIconTheme) {
                    iv.setColorFilter(((MainHome_Activity) activity).util.currentevents.Branding.getIconback());
                    String css= String.format("svg { fill:%s; } ",
                            util.currentevents.Branding.iconback);
                    iv.setCSS(css);
                }
            } else {
                tv.setVisibility(View.GONE);
            }
            iv.setContentDescription(mActivity.getResources().getString(R.string.talkback_bookmark_message_added));
        }
        mActivity.databaseHandler.close();
    }

    /**
     * Toggles the sponsor bookmark from an action icon. Offline it only shows a toast and changes
     * nothing. Online it flips the local row and the icon at once, then sends the toggle to the
     * server; the reply only picks the analytics event and, on tablets, notifies the list
     * listener.
     */
    private void bookmrking(SVGImageView iv, TextView tv, AppSettings setting) {
        boolean isBookmarkExist = false;
        SVG svg = null;
        Bitmap bitmap = null;
        Animation animZoomout1 = AnimationUtils.loadAnimation(mActivity, R.anim.zoomout);
        if (UtilClass.isNetworkAvailable(mActivity)) {
            mActivity.databaseHandler.open();
            isBookmarkExist = mActivity.databaseHandler.getBookmarkByEntityIDInstanceID(mActivity.util.currentevents.eventID, "10",
                    mActivity.util.user.userID, sponsor.instanceId);
            // When already bookmarked, the normal image and name are restored and the local
            // bookmark is deleted; otherwise the offset image and name are shown and a bookmark is
            // inserted.
            if (isBookmarkExist) {
                if (setting.imageUrl.endsWith(".svg")) {
                    try {
                        File file = new File(setting.imageUrl);
                        try (FileInputStream in = new FileInputStream(file)) {
                            svg = SVG.getFromInputStream(in);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    bitmap = UtilClass.getInstance().getPhoto(setting.imageBlob);
                }
                if (svg != null) {
                    iv.setSVG(svg);
                } else if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
                iv.clearColorFilter();
                if(UtilClass.isApplyActionIconTheme) {
                    iv.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
                    String css= String.format("svg { fill:%s; } ",
                            util.currentevents.Branding.iconback);
                    iv.setCSS(css);
                }
                tv.setText(setting.name);
                iv.startAnimation(animZoomout1);
                mActivity.databaseHandler.deleteBookmark(mActivity.util.currentevents.eventID, "10", mActivity.util.user.userID,
                        sponsor.instanceId);
                String s1 = mActivity.getResources().getString(R.string.bookmark_message_removed);
                iv.setContentDescription(mActivity.getResources().getString(R.string.talkback_bookmark_message_added));
            } else {
                if (setting.OffsetImageURL.endsWith(".svg")) {
                    try {
                        File file = new File(setting.OffsetImageURL);
                        try (FileInputStream in = new FileInputStream(file)) {
                            svg = SVG.getFromInputStream(in);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    bitmap = UtilClass.getInstance().getPhoto(setting.offsetImageBlob);
                }
                if (svg != null) {
                    iv.setSVG(svg);
                } else if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
                iv.clearColorFilter();
                if(UtilClass.isApplyActionIconTheme) {
                    iv.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
                    String css= String.format("svg { fill:%s; } ",
                            util.currentevents.Branding.iconback);
                    iv.setCSS(css);
                }
                tv.setText(setting.isOffsetName);
                iv.startAnimation(animZoomout1);
                mActivity.databaseHandler.insertBookmark(mActivity.util.currentevents.eventID, "10", sponsor.instanceId,
                        mActivity.util.user.userID);
                String s1 = mActivity.getResources().getString(R.string.bookmark_message_added);
                iv.setContentDescription(mActivity.getResources().getString(R.string.talkback_bookmark_message_removed));
            }
            mActivity.databaseHandler.close();
            // Arguments are event ID, user ID, sponsor instance ID and entity "10", with an empty
            // access token.
            new BookmarkNew_Task(mActivity, "", o -> {
                int number;
                if (o instanceof ParseBookmarkNew) {
                    ParseBookmarkNew pbn = (ParseBookmarkNew) o;
                    if (!UtilClass.isNullOrBlank(pbn.statusCode)) {
                        // A status of 1 is logged as bookmarked and 2 as removed. Zero, negative
                        // or other codes log nothing, and the tablet callback runs in finally for
                        // every positive code.
                        number = Integer.parseInt(pbn.statusCode);

                        if (number > 0) {
                            try {
                                if (number == 1) {
                                    MyApplication.setGATracking(mActivity, "Sponsors", sponsor.sponsorname, "BookMark", null);
                                } else if (number == 2) {
                                    MyApplication.setGATracking(mActivity, "Sponsors", sponsor.sponsorname, "Remove Bookmark", null);
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            } finally {
                                if (interactListener != null && util.isTablet)
                                    interactListener.doListAction(Sponsor_Details_Fragment_new.this);
                            }
                        }
                    }
                }
            }).execute(new String[]{mActivity.util.currentevents.eventID, mActivity.util.user.userID, sponsor.instanceId,
                    "10"});
        } else {
            // No network: the local bookmark and the icon stay as they were.
            Toast.makeText(mActivity, R.string.nonet, Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * Lists the sponsor's meeting contacts as inflated rows. Each row shows name, designation,
     * company, an optional photo or initials badge, and an optional message button. The list is
     * cleared and hidden first and shown only when attendees are found, so the method can be
     * called again.
     */
    void createAttenddMeetingList() {
        ArrayList<Attendee> attendeeList = null;
        DisplayImageOptions options;
        exhib_attenddmeeting_list_view.removeAllViews();
        exhibitor_attendeemeeting_container.setVisibility(View.GONE);
        if (sponsor != null) {
            // Messaging setting for entity "5", option 41; the message button appears only when
            // its isActive is "true".
            messagingAppSettings = mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents.eventID,
                    "5", "2", "41", "1");
            // Attendees are fetched only when meetingAttendeeList has IDs, so a sponsor with no
            // other attendees shows no section.
            if (!UtilClass.isNullOrBlank(meetingAttendeeList))
                attendeeList = dbHandler.getAllAttendee(((MainHome_Activity) activity).util.currentevents.eventID, meetingAttendeeList);

            if (attendeeList != null && !attendeeList.isEmpty()) {
                exhibitor_attendeemeeting_container.setVisibility(View.VISIBLE);
                // A local set of options for attendee photos, with the no-photo drawable for empty
                // or failing URLs, separate from the logo options.
                options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.no_speaker_attende) //
                        .showImageOnFail(R.drawable.no_speaker_attende) //
                        .cacheOnDisk(true) //
                        .cacheInMemory(true) //
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.RGB_565)//
                        .considerExifParams(true) //
                        .displayer(new FadeInBitmapDisplayer(300)).build(); //

                exhib_attenddmeeting_list_view.setVisibility(View.VISIBLE);
                String speakerNameDisplayFormat = "";
                // Name display format for attendees: "1" puts initials as last then first, "2" as
                // first then last; other values leave the badge text unset.
                speakerNameDisplayFormat = dbHandler.getSettingValuebyName(
                        "Settings_SortingGrouping_Attendees_NameDisplayFormat",
                        ((MainHome_Activity) activity).util.currentevents.eventID);
                for (Attendee attendee : attendeeList) {
                    LayoutInflater mInflater = (LayoutInflater) activity
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View convertView = mInflater.inflate(R.layout.row_meeting_attendee, null);
                    final TextView tv_name = convertView.findViewById(R.id.tv_name);
                    final TextView tv_designation = convertView
                            .findViewById(R.id.tv_designation);
                    final TextView tv_company = convertView.findViewById(R.id.tv_company);
                    final TextView txt_noimg = convertView.findViewById(R.id.tv_noimg);
                    final ImageView iv_image = convertView.findViewById(R.id.iv_image);
                    final ProgressBar spinner = (ProgressBar) convertView.findViewById(R.id.pb_loading);
                    final LinearLayout ll_loading = convertView.findViewById(R.id.ll_loading);

                    // send message
                    LinearLayout ll_chat = convertView.findViewById(R.id.ll_chat);
                    SVGImageView iv_chat = convertView.findViewById(R.id.iv_chat);
                    TextView tv_chat = convertView.findViewById(R.id.tv_chat);

                    ll_chat.setVisibility(View.GONE);
                    if (messagingAppSettings != null && !UtilClass.isNullOrBlank(messagingAppSettings.isActive) && messagingAppSettings.isActive.equalsIgnoreCase("true")) {
                        ll_chat.setVisibility(View.VISIBLE);

                        SVG svg = null;
                        Bitmap bitmap = null;
                        if (!UtilClass.isNullOrBlank(messagingAppSettings.imageUrl)) {
                            if (messagingAppSettings.imageUrl.endsWith(".svg")) {
                                try {
                                    File file = new File(messagingAppSettings.imageUrl);
                                    try (FileInputStream in = new FileInputStream(file)) {
                                        svg = SVG.getFromInputStream(in);
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                bitmap = UtilClass.getInstance().getPhoto(messagingAppSettings.imageBlob);
                            }

                            if (svg != null) {
                                iv_chat.setSVG(svg);
                            } else if (bitmap != null) {
                                iv_chat.setImageBitmap(bitmap);
                            }
                            iv_chat.clearColorFilter();
                            if(UtilClass.isApplyActionIconTheme) {
                                iv_chat.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
                                String css= String.format("svg { fill:%s; } ",
                                        mActivity.util.currentevents.Branding.iconback);
                                iv_chat.setCSS(css);
                            }
                        }
                        tv_chat.setText(messagingAppSettings.name);
                        tv_chat.setTextColor(mActivity.util.currentevents.Branding.getFont());

                        // The attendee is read from the row tag at tap time; it is set further
                        // down before the row is added.
                        ll_chat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Attendee speaker = (Attendee) convertView.getTag();
                                sendMessage(speaker);
                            }
                        });
                    }
                    // A corner radius of 270 is far more than a small badge's half-size, so the
                    // initials badge is drawn as a circle in the branding icon colour.
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(270);
                    drawable.setColor(((MainHome_Activity) activity).util.currentevents.Branding.getIconback());
                    if (Build.VERSION.SDK_INT >= 16) {
                        txt_noimg.setBackground(drawable);
                    }
                    txt_noimg.setVisibility(View.GONE);

                    final String speaker_name = attendee.getFullName(speakerNameDisplayFormat);
                    if (speakerNameDisplayFormat.equalsIgnoreCase("1")) {

                        txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.lastName,
                                attendee.firstName));
                    } else if (speakerNameDisplayFormat.equalsIgnoreCase("2")) {
                        txt_noimg.setText(UtilClass.manipulateStringNoImage(
                                attendee.firstName, attendee.lastName));

                    }
                    if (!UtilClass.isNullOrBlank(speaker_name)) {
                        tv_name.setVisibility(View.VISIBLE);
                        tv_name.setText(speaker_name);
                    } else {
                        tv_name.setVisibility(View.GONE);
                    }
                    ////////////////designation
                    if (!UtilClass.isNullOrBlank(attendee.designation)) {
                        tv_designation.setVisibility(View.VISIBLE);
                        tv_designation.setText(attendee.designation);
                    } else {
                        tv_designation.setVisibility(View.GONE);
                    }

                    /////////////////company
                    if (!UtilClass.isNullOrBlank(attendee.company)) {
                        tv_company.setVisibility(View.VISIBLE);
                        tv_company.setText(attendee.company);
                    } else {
                        tv_company.setVisibility(View.GONE);
                    }
                    // attendee logo
                    imageLoader.clearMemoryCache();
                    // Photos are shown only when the event setting Gen_Setting_Show_Attendee_Logo
                    // is TRUE; otherwise both the photo and the initials badge stay hidden.
                    String attendeeLogoAllowOfChangingSetting = ((MainHome_Activity) activity).databaseHandler
                            .getSettingValuebyName(
                                    "Gen_Setting_Show_Attendee_Logo",
                                    ((MainHome_Activity) activity).util.currentevents.eventID);
                    if (!UtilClass.isNullOrBlank(attendeeLogoAllowOfChangingSetting)
                            && attendeeLogoAllowOfChangingSetting.equalsIgnoreCase("TRUE")) {
                        if (!UtilClass.isNullOrBlank(attendee.attendeeImage)) {
                            if (imageLoader != null) {
                                imageLoader.displayImage(attendee.attendeeImage,
                                        iv_image, options,
                                        new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(
                                                    String imageUri,
                                                    View view) {
                                                spinner.setVisibility(View.VISIBLE);
                                                ll_loading.setVisibility(View.VISIBLE);
                                                iv_image.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onLoadingFailed(
                                                    String imageUri,
                                                    View view,
                                                    FailReason failReason) {
                                                // A failed photo falls back to the initials badge
                                                // instead of an empty image.
                                                spinner.setVisibility(View.GONE);
                                                ll_loading.setVisibility(View.GONE);
                                                iv_image.setVisibility(View.GONE);
                                                txt_noimg.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onLoadingComplete(
                                                    String imageUri,
                                                    View view,
                                                    Bitmap loadedImage) {
                                                spinner.setVisibility(View.GONE);
                                                ll_loading.setVisibility(View.GONE);
                                                iv_image.setVisibility(View.VISIBLE);
                                            }
                                        }, (imageUri, view, current, total) -> spinner.setProgress(Math.round(100.0f * current / total)));
                            }
                        } else {
                            // An attendee without a photo URL gets the initials badge directly.
                            iv_image.setVisibility(View.GONE);
                            txt_noimg.setVisibility(View.VISIBLE);

                        }

                    } else {
                        iv_image.setVisibility(View.GONE);
                        txt_noimg.setVisibility(View.GONE);
                    }
                    final View v = convertView;
                    convertView.setTag(attendee);
                    // A tap on your own row opens your profile; any other row opens the attendee
                    // profile with ForMeetingPermision "10". The attendee is stored on the
                    // activity first, as currentAttendee.
                    convertView.setOnClickListener(v14 -> {
                        final Attendee att = (Attendee) v.getTag();
                        (((MainHome_Activity) context)).currentAttendee = att;
                        if ((((MainHome_Activity) context)).util.user != null
                                && (((MainHome_Activity) context)).util.user.userID
                                .trim().length() > 0
                                && (((MainHome_Activity) context)).util.user.userID
                                .equalsIgnoreCase(att.attendeeID)) {
                            if ((((MainHome_Activity) context)).util.isTablet)
                                (((MainHome_Activity) context)).util
                                        .startTabletDetailsFragment(
                                                (((MainHome_Activity) context)),
                                                new MyProfileFragment(),
                                                "MyProfile_Fragment",
                                                true, true);
                            else (((MainHome_Activity) context)).util
                                    .startFragment(context,
                                            new MyProfileFragment(),
                                            "MyProfile_Fragment");
                        } else {
                            AttendeeProfileFragment fragment = new AttendeeProfileFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("ForMeetingPermision", "10");
                            fragment.setArguments(bundle);
                            if ((((MainHome_Activity) context)).util.isTablet)
                                (((MainHome_Activity) context)).util
                                        .startTabletDetailsFragment(
                                                (((MainHome_Activity) context)),
                                                fragment,
                                                "AttendesDetail_Fragment",
                                                true, true);
                            else
                                (((MainHome_Activity) context)).util.startFragment(
                                        context, fragment,
                                        "AttendesDetail_Fragment");
                        }
                    });
                    exhib_attenddmeeting_list_view.addView(convertView);

                }
            }
        }
    }

    /**
     * Returns the display name of the sponsor layout child whose key matches c_id, ignoring case
     * and skipping entries marked private; returns null when the sponsor or the list is missing or
     * nothing matches. It reads layoutChildObjList, which getAllData loads.
     */
    private String getCategory(String c_id) {
        if (sponsor != null) {
            ArrayList<LayoutChildSponsor> layoutChildObjList = this.layoutChildObjList;
            if (layoutChildObjList != null && !layoutChildObjList.isEmpty()) {
                for (LayoutChildSponsor layoutChild : layoutChildObjList) {
                    if (layoutChild != null) {
                        if (layoutChild.key.equalsIgnoreCase(c_id) && !layoutChild.isPrivate.equalsIgnoreCase("true"))
                            return layoutChild.value;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds the resource section. Each non-placeholder category with mapped resources becomes a
     * summary row; then the uncategorised resources sorted by name are added, and each becomes a
     * row with type icon, bookmark toggle and unread styling. A resource row tap opens the
     * resource, and a category row tap opens its list.
     */
    private void createResourceList() {
        resourcelist = new ArrayList<>();
        cat_list = new ArrayList<>();
        no_cat_res_list = new ArrayList<>();
        no_res_list = new ArrayList<>();
        // for category
        try {
            dbHandler.open();
            // getting Resource Categories
            multipleLayoutChild = dbHandler.getMultipleLayoutChild(
                    ((MainHome_Activity) activity).util.currentevents.eventID,
                    "12", "");
            if (multipleLayoutChild != null && multipleLayoutChild.size() > 0) {
                for (int j = 0; j < multipleLayoutChild.size(); j++) {
                    LayoutChild childObj = multipleLayoutChild.get(j);
                    if (childObj != null) {
                        // The placeholder category named UtilClass.NO_RESOURCE_CATEGORY is skipped
                        // here; uncategorised resources are loaded separately under "0".
                        if (!childObj.value.equalsIgnoreCase(UtilClass.NO_RESOURCE_CATEGORY)) {
                            String categoryId = childObj.key;
                            String tempCaptionMsg = childObj.value;
                            String categoryName = childObj.value;
                            if (categoryId != null) {
                                ArrayList<Resource> categorizedResourceList = new ArrayList<>();
                                categorizedResourceList = dbHandler.getResourcesByCategory(((MainHome_Activity) activity).util.currentevents.eventID, "",
                                        categoryId, false, sponsorID);
                                // The category row counts the resources mapped to this sponsor
                                // (entity "10") in the category.
                                categorizedResourceList = ((MainHome_Activity) activity).databaseHandler.getMappedResourceList(((MainHome_Activity) activity).util.currentevents.eventID,
                                        sponsorID, "10", categoryId);
                                if (categorizedResourceList != null) {
                                    int totalResources = categorizedResourceList.size();
                                    tempCaptionMsg = tempCaptionMsg + " (" + totalResources + ")";
                                    if (totalResources > 0) {
                                        String captionTxt = "";
                                        // With three files, captionTxt is "3 Files" and the title
                                        // caption is "Brochures (3)"; with one file it is "1
                                        // File". Empty categories get no row.
                                        captionTxt = totalResources == 1 ? totalResources + " File" : totalResources + " Files";
                                        String unreadCountStr = dbHandler.getUnReadResourceCount(categorizedResourceList);
                                        Resource resource = new Resource();
                                        resource.resourceName = captionTxt;
                                        resource.categoryId = categoryId;
                                        resource.categoryName = categoryName;
                                        resource.resdownloadCount = unreadCountStr;
                                        resource.categoryTitlecaption = tempCaptionMsg;
                                        cat_list.add(resource);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (SQLException e) {

        } finally {
            if (dbHandler != null) {
                dbHandler.close();
            }
        }
        // Old rows are removed before rebuilding, so repeated calls, such as from onPageRefresh,
        // do not duplicate them.
        exhib_resource_list_view.removeAllViews();
        exhibitor_resources_container.setVisibility(View.GONE);
        // for no category resource
        if (!UtilClass.isNullOrBlank("0")) {
            // Resources mapped to this sponsor with category "0", which means no category.
            no_res_list = ((MainHome_Activity) activity).databaseHandler.getMappedResourceList(((MainHome_Activity) activity).util.currentevents.eventID,
                    sponsorID, "10", "0");
        }

        resourcelist.addAll(cat_list);
        // Resource list
        if (no_res_list != null && !no_res_list.isEmpty()) {
            // Sorting upper-cased names with compareToIgnoreCase gives a plain case-insensitive
            // alphabetical order.
            Collections.sort(no_res_list, (lhs, rhs) -> lhs.resourceName.toUpperCase().
                            compareToIgnoreCase(rhs.resourceName.toUpperCase()));

            resourcelist.addAll(no_res_list);
        }
        if (resourcelist != null && resourcelist.size() > 0) {
            exhibitor_resources_container.setVisibility(View.VISIBLE);
            exhib_resource_list_view.setVisibility(View.VISIBLE);
            for (Resource resource : resourcelist) {
                LayoutInflater mInflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View convertView = mInflater.inflate(R.layout.row_res_list, null);
                final View viewRes = convertView.findViewById(R.id.include_resource);
                final View viewCat = convertView.findViewById(R.id.include_cat);

                // Category rows always carry a category name, so an empty categoryName marks a
                // plain resource row.
                if (resource.categoryName.equalsIgnoreCase("")) {
                    viewRes.setVisibility(View.VISIBLE);
                    viewCat.setVisibility(View.GONE);
                    ((TextView) viewRes.findViewById(R.id.tv_caption)).setText(resource.resourceName);
                    if(UtilClass.isApplyActionIconTheme)
                        ((TextView) viewRes.findViewById(R.id.tv_caption)).setTextColor(util.currentevents.Branding.getFont());
                    // The extension is everything from the last dot: "guide.PDF" gives ".PDF" and
                    // the PDF icon, ".mp4" gives the play icon, and any other extension gives the
                    // link icon.
                    String str = resource.resourceURL.substring(resource.resourceURL.lastIndexOf('.'));
                    if (str.equalsIgnoreCase(".pdf")) {
                        ((ImageView) viewRes.findViewById(R.id.id_image1)).setImageResource(R.drawable.resources_pdf);
                    } else if (str.equalsIgnoreCase(".mp4")) {
                        ((ImageView) viewRes.findViewById(R.id.id_image1)).setImageResource(R.drawable.resources_play);
                    } else {
                        ((ImageView) viewRes.findViewById(R.id.id_image1)).setImageResource(R.drawable.resources_link);
                    }
                    animZoomout = AnimationUtils.loadAnimation((MainHome_Activity) activity, R.anim.zoomout);
                    ((MainHome_Activity) activity).databaseHandler.open();

                    // Resource bookmarks use entity "8"; bookmarked rows get the filled icon in
                    // the branding colour, others the deselected icon and colour.
                    if ((dbHandler.getBookmarkByEntityIDInstanceID(util.currentevents.eventID, "8", util.user.userID, resource.resourceId))) {
                        ((ImageView) viewRes.findViewById(R.id.id_imgview1))
                                .setImageResource(R.drawable.bookmarknew);
                        ((ImageView) viewRes.findViewById(R.id.id_imgview1))
                                .setColorFilter(((MainHome_Activity) activity).util.currentevents.Branding.getIconback());
                    } else {
                        ((ImageView) viewRes.findViewById(R.id.id_imgview1))
                                .setImageResource(R.drawable.bookmark_deselect);
                        ((ImageView) viewRes.findViewById(R.id.id_imgview1))
                                .setColorFilter(activity.getResources().getColor(R.color.bkmrk_dselect));
                    }
                    // Unread resources, where isResourceUnRead returns "1", get a bold caption.
                    String isRead = dbHandler.isResourceUnRead(resource);
                    if (isRead.equalsIgnoreCase("1")) {
                        ((TextView) viewRes.findViewById(R.id.tv_caption)).setTypeface(null, Typeface.BOLD);
                    } else {
                        ((TextView) viewRes.findViewById(R.id.tv_caption)).setTypeface(null, Typeface.NORMAL);
                    }
                    if(UtilClass.isApplyActionIconTheme)
                        ((TextView) viewRes.findViewById(R.id.tv_caption)).setTextColor(util.currentevents.Branding.getFont());
                    dbHandler.close();

                    ((ImageView) viewRes.findViewById(R.id.id_imgview1)).setOnClickListener(
                            v -> {
                                // The stored access token is sent only for a logged-in user,
                                // otherwise null.
                                String accessToken = (((MainHome_Activity) activity).util.user != null
                                        && ((MainHome_Activity) activity).util.user.userID
                                        .trim().length() > 0) ? ((MainHome_Activity) activity).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()) : null;
                                // Unlike the sponsor bookmark, the resource bookmark waits for the
                                // server. The local row changes only after a positive status, and
                                // the icon is then redrawn from the database.
                                new BookmarkNew_Task((MainHome_Activity) activity, accessToken, o -> {
                                    int number;
                                    if (isAdded()) {
                                        if ((o instanceof ParseBookmarkNew)) {
                                            ParseBookmarkNew pbn = (ParseBookmarkNew) o;
                                            if (!UtilClass.isNullOrBlank(pbn.statusCode)) {
                                                number = Integer.parseInt(pbn.statusCode);
                                                if (number > 0) {
                                                    try {
                                                        dbHandler.open();
                                                        // Status 1 inserts the local bookmark and 2 deletes
                                                        // it; the getString results are not shown anywhere.
                                                        if (number == 1) {
                                                            dbHandler.insertBookmark(util.currentevents.eventID, "8",
                                                                    resource.resourceId, util.user.userID);
                                                            ((MainHome_Activity) activity).getResources()
                                                                    .getString(R.string.bookmark_message_added);
                                                            MyApplication.setGATracking((activity),
                                                                    "Resource", "Exhibitor (" + sponsor.sponsorname + ")"
                                                                    , " Bookmarked : " + resource.resourceName, null);

                                                        } else if (number == 2) {
                                                            dbHandler.deleteBookmark(util.currentevents.eventID,
                                                                    "8", util.user.userID,
                                                                    resource.resourceId);
                                                            ((MainHome_Activity) activity).getResources()
                                                                    .getString(R.string.bookmark_message_removed);
                                                            MyApplication.setGATracking((activity),
                                                                    "Resource", "Exhibitor (" + sponsor.sponsorname + ")"
                                                                    , " Bookmark Removed : " + resource.resourceName, null);
                                                        }

                                                        // The icon is redrawn from the stored state after
                                                        // the change, so it matches the database even for
                                                        // positive codes other than 1 and 2.
                                                        boolean isExist = dbHandler.getBookmarkByEntityIDInstanceID(
                                                                util.currentevents.eventID, "8",
                                                                util.user.userID,
                                                                resource.resourceId);
                                                        if (isExist) {
                                                            ((ImageView) viewRes.findViewById(R.id.id_imgview1)).setImageResource(R.drawable.bookmarknew);
                                                            ((ImageView) viewRes.findViewById(R.id.id_imgview1)).setColorFilter(((MainHome_Activity) activity).util.currentevents.Branding.getIconback());
                                                            ((ImageView) viewRes.findViewById(R.id.id_imgview1)).startAnimation(animZoomout);
                                                        } else {
                                                            ((ImageView) viewRes.findViewById(R.id.id_imgview1)).setImageResource(R.drawable.bookmark_deselect);
                                                            ((ImageView) viewRes.findViewById(R.id.id_imgview1)).setColorFilter(activity.getResources().getColor(R.color.bkmrk_dselect));
                                                            ((ImageView) viewRes.findViewById(R.id.id_imgview1)).startAnimation(animZoomout);
                                                        }
                                                    } catch (SQLException e) {
                                                        e.printStackTrace();
                                                    } finally {
                                                        if (dbHandler != null) {
                                                            dbHandler.close();
                                                        }
                                                        // Inside a lambda, this still refers to the
                                                        // fragment, so the tablet listener receives the
                                                        // fragment.
                                                        if (interactListener != null && util.isTablet)
                                                            interactListener.doListAction(this);
                                                    }

                                                } else {
                                                    // A zero, negative or missing status shows the
                                                    // server's message as a toast, if it sent one.
                                                    if (pbn.message != null && pbn.message.trim().length() > 0) {
                                                        Toast.makeText((MainHome_Activity) activity, pbn.message, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            } else {
                                                if (pbn.message != null && pbn.message.trim().length() > 0) {
                                                    Toast.makeText((MainHome_Activity) activity, pbn.message, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    }
                                }).execute(new String[]{util.currentevents.eventID, util.user.userID,
                                        resource.resourceId, "8"});
                            });
                } else {
                    // Category row: caption, file count line and unread badge; the badge is a
                    // rounded top-bar coloured pill, hidden when the unread count is "0".
                    viewRes.setVisibility(View.GONE);
                    viewCat.setVisibility(View.VISIBLE);
                    ((TextView) convertView.findViewById(R.id.tv_caption)).setText(resource.categoryName);
                    if(UtilClass.isApplyActionIconTheme)
                        ((TextView) convertView.findViewById(R.id.tv_caption)).setTextColor(util.currentevents.Branding.getFont());
                    ((TextView) convertView.findViewById(R.id.tv_updatedate)).setText(resource
                            .resourceName);
                    ((TextView) convertView.findViewById(R.id.tv_badge1))
                            .setText(resource.resdownloadCount);
                    ((TextView) convertView.findViewById(R.id.tv_updatedate))
                            .setTextColor(util.currentevents.Branding.getFont());
                    ((ImageView) convertView.findViewById(R.id.id_image1))
                            .setColorFilter(util.currentevents.Branding.getIconback());
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(270);
                    drawable.setColor(util.currentevents.Branding.getTopBar());
                    ((TextView) convertView.findViewById(R.id.tv_badge1)).setBackground(drawable);
                    if (resource.resdownloadCount.equalsIgnoreCase("0"))
                        ((TextView) convertView.findViewById(R.id.tv_badge1)).setVisibility(
                                View.GONE);
                }
                // The tag carries the row's Resource so the click handler can tell category rows
                // from resource rows.
                convertView.setTag(resource);
                convertView.setOnClickListener(v -> {
                    dfMap = (Resource) convertView.getTag();
                    System.out.println("resource id: " + dfMap.toString());
                    // Resource rows open through the activity as "Sponsor (name)" with entity
                    // "10". Category rows open ResourceList_Fragment scoped to this sponsor and
                    // category, with the count caption as its title.
                    if (dfMap.categoryName.equalsIgnoreCase("")) {
                        String instanceName = "";
                        if (sponsor != null) {
                            instanceName = "Sponsor (" + sponsor.sponsorname + ")";
                        }
                        ((MainHome_Activity) activity).showResource(dfMap, instanceName, "10");
                    } else {
                        String categoryName = dfMap.categoryName, categoryId = dfMap.categoryId;
                        String captionText = dfMap.categoryTitlecaption;
                        Bundle bundle = new Bundle();
                        bundle.putString("categoryName", categoryName);
                        bundle.putString("categoryId", categoryId);
                        bundle.putString("instanceID", sponsorID);
                        bundle.putString("ENTITYID", "10");
                        if (sponsor != null) {
                            bundle.putString("instanceName", "Sponsor (" + sponsor.sponsorname + ")");
                        }
                        bundle.putString("categoryTitlecaption", captionText);
                        bundle.putString("resourcetype",
                                "10");
                        ResourceList_Fragment f = new ResourceList_Fragment();
                        f.setArguments(bundle);
                        if (((MainHome_Activity) activity).util.isTablet)
                            ((MainHome_Activity) activity).util
                                    .startTabletDetailsFragment(
                                            ((MainHome_Activity) activity), f,
                                            "mResourceList_Fragment", true, true);
                        else
                            ((MainHome_Activity) activity).util.startFragment(this, f, "mResourceList_Fragment");
                    }
                });
                exhib_resource_list_view.addView(convertView);
            }

        }
    }

    /**
     * Shows a dialog with view, share and cancel buttons for the resource in dfMap, coloured with
     * the branding top-bar colour, and returns it so callers can keep a reference.
     */
    public Dialog showDialoguploadImage() {
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.upd_dig_img);

        view_prsntn = (Button) mDialog.findViewById(R.id.upld_take);
        share_prsntn = (Button) mDialog.findViewById(R.id.upld_lib);
        cancel_btn = (Button) mDialog.findViewById(R.id.cancel_btn);
        view_prsntn.setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getTopBar());
        share_prsntn.setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getTopBar());
        cancel_btn.setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getTopBar());

        view_prsntn.setText("View Resource");
        share_prsntn.setText("Share Resource");


        view_prsntn.setOnClickListener(v -> {
            String instanceName = "";
            if (sponsor != null) {
                instanceName = "Sponsor (" + sponsor.sponsorname + ")";
            }
            ((MainHome_Activity) activity).showResource(dfMap, instanceName, "10");

        });
        // Sharing is tried only when a resource was picked and it has a URL.
        share_prsntn.setOnClickListener(v -> {
            if (dfMap != null) {
                System.out.println("resource id: " + dfMap.instanceID);
                if (dfMap.resourceURL != null && dfMap.resourceURL.trim().length() > 0) {
                    shareMail(dfMap);
                }
            }
        });

        cancel_btn.setOnClickListener(
                v -> {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                });
        mDialog.show();

        return mDialog;
    }

    /**
     * Fills the gallery pager from pix and adds one indicator dot per image; the dot for the
     * selected page is swapped on each page change. Nothing happens when pix is null.
     */
    private void getPhotoExhibitor() {
        if (pix != null) {
            generateIndicators(pix.length);
            ImageAdapter adapterpix = new ImageAdapter(pix);
            pager.setAdapter(adapterpix);
            pager.setCurrentItem(0);
            pager.setOffscreenPageLimit(1);
            // Asks the parent, normally the scroll view, not to steal touch events, so horizontal
            // swipes reach the pager; returning false lets the pager still handle them.
            pager.setOnTouchListener((arg0, arg1) -> {
                pager.getParent().requestDisallowInterceptTouchEvent(true);
                Log.e("Touch", "Touch");
                return false;
            });
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                int oldPosition = 0;

                @Override
                public void onPageSelected(int position) {
                    ImageView image2 = (ImageView) linearLayout
                            .getChildAt(oldPosition);
                    image2.setBackgroundResource(R.drawable.non_selected);
                    oldPosition = position;
                    ImageView image1 = (ImageView) linearLayout.getChildAt(position);
                    image1.setBackgroundResource(R.drawable.selected);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        }

    }

    /**
     * Page transformer that resets the zoom of a page's touch image whenever the transform is
     * applied to a zoomed page.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            final PH_PhotoGalleryTouchImageView iv = (PH_PhotoGalleryTouchImageView) view.findViewById(R.id.image);
            if (iv.isZoomed())

            {
                iv.resetZoom();
            }
        }
    }

    // sponsor image pager
    private class ImageAdapter extends PagerAdapter {
        /**
         * Backing URLs for the gallery pages; the adapter keeps its own reference to the array it
         * was given.
         */
        String[] pix;
        private LayoutInflater inflater;
        RelativeLayout imageLayout;

        ImageAdapter(String[] pix) {
            inflater = LayoutInflater.from(activity);

            this.pix = pix;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // One page per split entry, blank ones included.
            return pix.length;
        }

        /**
         * Inflates one gallery page, loads its image with the shared options, and stores the
         * position as the image tag so a click opens the full-screen viewer at that page.
         */
        @Override
        public Object instantiateItem(ViewGroup view, final int position) {

            imageLayout = (RelativeLayout) inflater.inflate(R.layout.pager_image, view, false);
            final ImageView imageView = imageLayout.findViewById(R.id.image);
            final String url = pix[position];
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            imageView.setTag(position);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (!UtilClass.isNullOrBlank(url)) {
                imageLoader.displayImage(url, imageView, options,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                spinner.setVisibility(View.VISIBLE);
                                imageView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                                spinner.setVisibility(View.GONE);
                                imageView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                spinner.setVisibility(View.GONE);
                                imageView.setVisibility(View.VISIBLE);
                            }
                        }, (imageUri, v, current, total) -> spinner.setProgress(Math.round(100.0f * current / total)));
            } else {
                // A blank URL still goes through the loader, which shows the empty-URI drawable
                // from options.
                imageLoader.displayImage(url, imageView, options,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                spinner.setVisibility(View.VISIBLE);
                                imageView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                                spinner.setVisibility(View.GONE);
                                imageView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                spinner.setVisibility(View.GONE);
                                imageView.setVisibility(View.VISIBLE);
                            }
                        }, (imageUri, v, current, total) -> spinner.setProgress(Math.round(100.0f * current / total)));
            }

            // Pages are added at index 0 of the container; the pager tells pages apart through
            // isViewFromObject.
            view.addView(imageLayout, 0);
            imageView.setOnClickListener(v -> callPagerDetail(pix, (int) imageView.getTag()));
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated layout itself, so identity comparison finds it.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No state is saved, so the pager rebuilds its pages from pix after recreation.
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager recreate every page when notifyDataSetChanged is
            // called.
            return POSITION_NONE;
        }
    }

    /**
     * Shares an already downloaded resource file by email through a FileProvider URI with read
     * permission granted to the receiver. The path is the app directory plus eventID_resourceId/
     * plus the name and extension. A missing file shows a toast, and any exception shows the
     * unable-to-share toast.
     */
    private void shareMail(Resource resource) {
        System.out.println("resource id: " + resource.toString());
        String str = resource.resourceURL.substring(resource.resourceURL.lastIndexOf('.'));
        try {
            String fileName = resource.resourceName + str;
            String path = UtilClass.getInstance().getCSDirpath("",
                    activity)
                    + resource.eventID + "_" + resource.resourceId + "/";
            System.out.println("assest: " + path + fileName);
            File file = new File(path + fileName);
            if (file.exists()) {
                // The authority must match the provider declared for the package, here the package
                // name plus ".fileprovider".
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                        UtilClass.CURRENT_EVENT_NAME_GA + ": Exhibitor Resources");
                emailIntent.putExtra(Intent.EXTRA_TEXT, resource.resourceName);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(str.substring(1).toLowerCase());
                emailIntent.setType(mimeType != null ? mimeType : "*/*");
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                activity.startActivity(Intent.createChooser(emailIntent, "Email:"));
            } else {
                Toast.makeText(activity, R.string.no_file,
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Unable to share this resource.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies the event's branding colours. When the action icon theme flag is on, the text fields
     * get the font colour. The headers, section titles and separator are always coloured, and the
     * three fixed action icons are tinted, cleared and tinted again only under the theme flag.
     */
    @Override
    public void branding(View v) {
        if(UtilClass.isApplyActionIconTheme) {
            tv_exhibitor_booth.setTextColor(util.currentevents.Branding.getFont());
            tv_address1.setTextColor(util.currentevents.Branding.getFont());
            tv_website.setTextColor(util.currentevents.Branding.getFont());
            tv_city_state_zip.setTextColor(util.currentevents.Branding.getFont());
            tv_fname_lname.setTextColor(util.currentevents.Branding.getFont());
            tv_phone.setTextColor(util.currentevents.Branding.getFont());
            tv_email.setTextColor(util.currentevents.Branding.getFont());
            tv_general.setTextColor(util.currentevents.Branding.getFont());
            tv_country.setTextColor(util.currentevents.Branding.getFont());
            tv_exhibitor_category.setTextColor(util.currentevents.Branding.getFont());
            tv_exhibitor_product.setTextColor(util.currentevents.Branding.getFont());
        }
        ((RelativeLayout) v.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getTopBar());
        ((RelativeLayout) activity.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getTopBar());
        v.findViewById(R.id.v_sep1).setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
        ((TextView) v.findViewById(R.id.txt_addtomyinterest)).setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
        ((TextView) v.findViewById(R.id.tv_website_title)).setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
        ((TextView) v.findViewById(R.id.tv_booth_title)).setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
        ((TextView) v.findViewById(R.id.tv_exhibitor_company)).setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
        ((TextView) v.findViewById(R.id.tv_prd_title)).setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
        ((TextView) v.findViewById(R.id.tv_session_info_title)).setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
        ((TextView) v.findViewById(R.id.tv_sesssion_add_title)).setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getHeaderBar());
        ((TextView) v.findViewById(R.id.tv_session_contact_title)).setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getHeaderBar());
        ((TextView) v.findViewById(R.id.tv_session_desc_title)).setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getHeaderBar());
        ((TextView) v.findViewById(R.id.tv_exhib_websitetitle)).setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
        ((TextView) v.findViewById(R.id.resources_list_view_title)).setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getHeaderBar());
        ((TextView) v.findViewById(R.id.attendeemeeting_list_view_title)).setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getHeaderBar());
        ((TextView) v.findViewById(R.id.tv_resource)).setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
        ((TextView) v.findViewById(R.id.tv_contacts)).setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
        ((TextView) v.findViewById(R.id.tv_website_)).setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
        ((ImageView) v.findViewById(R.id.iv_icon_resource)).setColorFilter(((MainHome_Activity) activity).util.currentevents.Branding.getIconback());
        ((ImageView) v.findViewById(R.id.iv_contacts)).setColorFilter(((MainHome_Activity) activity).util.currentevents.Branding.getIconback());
        ((ImageView) v.findViewById(R.id.iv_website)).setColorFilter(((MainHome_Activity) activity).util.currentevents.Branding.getIconback());
        // The resource icon keeps its tint either way; the contacts and website icons are cleared
        // and tinted again only when the theme flag is on.
        if(UtilClass.isApplyActionIconTheme)
            ((ImageView) v.findViewById(R.id.iv_icon_resource)).setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
        ((ImageView) v.findViewById(R.id.iv_contacts)).clearColorFilter();
        if(UtilClass.isApplyActionIconTheme)
            ((ImageView) v.findViewById(R.id.iv_contacts)).setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
        ((ImageView) v.findViewById(R.id.iv_website)).clearColorFilter();
        if(UtilClass.isApplyActionIconTheme)
            ((ImageView) v.findViewById(R.id.iv_website)).setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());

        tv_exhibitor_company.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

    }

    /**
     * Handles clicks by view id: home toggles the side menu; the bookmark views toggle the sponsor
     * bookmark; the booth row opens the floor map; the website row and text open the site; the
     * phone text places a call.
     */
    @Override
    public void onClick(View v) {
        String prefStr = null;
        switch (v.getId()) {
            case R.id.btn_home:
                mActivity.toggle();
                break;
            case R.id.iv_bkmrk:
            case R.id.ll_spnsr_bkmrk:
                // Online only. The local bookmark and both icons flip at once; the server sync
                // then only logs analytics, shows server messages and notifies tablets. Offline
                // taps do nothing.
                if (UtilClass.isNetworkAvailable(activity)) {
                    // Records user action "19" for this sponsor before the toggle.
                    util.registerUserAction((MainHome_Activity) context, "19", sponsor.instanceId);
                    if ((dbHandler.getBookmarkByEntityIDInstanceID(util.currentevents.eventID, "10",
                            util.user.userID, sponsor.instanceId))) {
                        dbHandler.deleteBookmark(util.currentevents.eventID, "10",
                                util.user.userID, sponsor.instanceId);

                        iv_bookmark.setImageResource(R.drawable.bookmark);
                        iv_bkmrk.setImageResource(R.drawable.bookmarkbig_deselect);
                        iv_bkmrk.setColorFilter(activity.getResources().getColor(R.color.bkmrk_dselect));
                        iv_bkmrk.startAnimation(animZoomout);
                        String s = activity.getResources().getString(R.string.bookmark_message_removed);
                    } else {
                        iv_bookmark.setImageResource(R.drawable.bookmark_active);
                        iv_bkmrk.setImageResource(R.drawable.bookmarkbig);
                        iv_bkmrk.setColorFilter(((MainHome_Activity) activity).util.currentevents.Branding.getIconback());
                        iv_bkmrk.startAnimation(animZoomout);
                        dbHandler.insertBookmark(util.currentevents.eventID, "10",
                                sponsor.instanceId, util.user.userID);
                        String s = activity.getResources().getString(R.string.bookmark_message_added);
                    }
                    // The stored login access token is sent only for a logged-in user.
                    prefStr = (((MainHome_Activity) activity).util.user != null
                            && ((MainHome_Activity) activity).util.user.userID
                            .trim().length() > 0) ?
                            ((MainHome_Activity) activity).pref.LoadPreferences
                                    (AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()) : null;
                    //sponsor
                    new BookmarkNew_Task(activity, prefStr, o -> {
                        int number;
                        if (isAdded()) {
                            if ((o instanceof ParseBookmarkNew)) {
                                ParseBookmarkNew pbn = (ParseBookmarkNew) o;
                                if (!UtilClass.isNullOrBlank(pbn.statusCode)) {

                                    // Status 1 is logged as bookmarked and 2 as removed; zero or
                                    // negative codes show the server's message instead.
                                    number = Integer.parseInt(pbn.statusCode);

                                    if (number > 0) {
                                        try {
                                            dbHandler.open();
                                            if (number == 1) {
                                                MyApplication.setGATracking((activity), "Sponsors", sponsor.sponsorname, "Bookmark" , null);


                                            } else if (number == 2) {
                                                MyApplication.setGATracking((activity), "Sponsors", sponsor.sponsorname, "Remove a Bookmark" , null);

                                            }

                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (dbHandler != null)
                                                dbHandler.close();

                                            if (interactListener != null && util.isTablet)
                                                interactListener.doListAction(this);
                                        }
                                    } else {
                                        if (pbn.message != null && pbn.message.trim().length() > 0) {
                                            Toast.makeText(activity, pbn.message, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                } else {
                                    if (pbn.message != null && pbn.message.trim().length() > 0) {
                                        Toast.makeText(activity, pbn.message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }

                    }).execute(new String[]{util.currentevents.eventID, util.user.userID, sponsor.instanceId, "10"});
                }
                break;
            case R.id.ll_visit_booth:
                // Floor map navigation is shared with the exhibitor detail screen and uses the
                // dynamic mapping stored for this sponsor's instance.
                Exhibitor_Sponsor_Details_Fragment_new.navigateToFloorMap(this, sponsor.instanceId,
                        dbHandler.getDynamicMapping(currentEventID, "", "", "", sponsor.instanceId));
                break;
            case R.id.ll_website:
                viewWebsite();
                break;
            case R.id.tv_phone:
                // Dials the whole trimmed contact number directly. Without CALL_PHONE the
                // permission is requested on the activity and the method returns, so the user must
                // tap again after granting.
                if ((sponsor != null)
                        && (sponsor.ContactNo != null)
                        && (sponsor.ContactNo.trim().length() > 0)) {
                    // [START] Google Analytics
                    MyApplication.setScreenNameGa((MainHome_Activity) activity,
                            this.sponsor.sponsorname + ": Contact Details");
                    // [END] Google Analytics
                    // point number pad to number
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + sponsor.ContactNo.trim()));
                    if (ActivityCompat.checkSelfPermission(
                            activity,
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 10);
                        return;
                    }
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(activity, "yourActivity is not founded", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tv_website:
                if ((sponsor.website != null)
                        && (sponsor.website.trim().length() > 0)) {
                    String thisUrl = sponsor.website.trim();

                    if ((!thisUrl.toUpperCase().startsWith("HTTP://"))
                            && (!thisUrl.toUpperCase().startsWith("HTTPS://"))) {

                        thisUrl = "http://" + thisUrl;
                    }
                    // [GA]
                    MyApplication.setGATracking(activity, 
                            "Sponsors", sponsor.sponsorname, "sponsor website ("
                                    + thisUrl + ")", null);
                    MyApplication.setScreenNameGa((MainHome_Activity) activity,
                            sponsor.sponsorname + ": Website");
                    // [GA]
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", thisUrl);
                    bundle.putString("txt_title", "Exhibitors Website");
                    WebFragment webFragment = new WebFragment();
                    webFragment.setArguments(bundle);
                    // Tablets add the configured WebFragment to the list pane; phones pass a new
                    // WebFragment with the same bundle through startFragment.
                    if (((MainHome_Activity) activity).util.isTablet)
                        ((MainHome_Activity) activity).util
                                .startTabletListFragmentAdd(
                                        ((MainHome_Activity) activity),
                                        webFragment,
                                        "new WebFragment()", false, null, null);
                    else
                        ((MainHome_Activity) activity).util.startFragment(this,
                                new WebFragment(),
                                "Exhibitor_Sponsor_Details", bundle);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Opens the full-screen image viewer at index x. It copies the URLs into a list, wraps them in
     * ListSerializableClass and puts them with the position into a bundle. Tablets set the bundle
     * on the fragment and add it to the list pane; phones pass it to startFragment.
     */
    public void callPagerDetail(String[] attachments, int x) {
        ArrayList<String> pixll = new ArrayList<String>();
        if (attachments != null) {
            for (String str : attachments) {
                pixll.add(str);
            }
        }
        ListSerializableClass lsc = new ListSerializableClass();
        lsc.setlistPicVal(pixll);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PAGERDETAILS", lsc);
        bundle.putInt("POSITION", x);
        if (util.isTablet) {
            ViewPager_Fragment view_pager = new ViewPager_Fragment();
            view_pager.setArguments(bundle);
            util.startTabletListFragmentAdd(mActivity, view_pager, "ViewPager_Fragment", false, null, null);
        } else
            util.startFragment(this, new ViewPager_Fragment(), "ViewPager_Fragment", bundle);
    }

    /**
     * Adds l indicator dots of 15 by 15 pixels with a 5-pixel right margin and marks the first as
     * selected, which assumes at least one dot exists.
     */
    private void generateIndicators(int l) {
        for (int i = 0; i < l; i++) {
            ImageView image = new ImageView(context);
            image.setBackgroundResource(R.drawable.non_selected);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            params.setMargins(0, 0, 5, 0);
            image.setLayoutParams(params);
            linearLayout.addView(image);
        }
        ImageView img;
        img = (ImageView) linearLayout.getChildAt(0);
        img.setBackgroundResource(R.drawable.selected);
    }
    /**
     * Loads the sponsor layout children for entity "10" into layoutChildObjList, which getCategory
     * searches; it also sets dbHandler, so it must run before anything else uses the handler.
     */
    void getAllData() {
        dbHandler = DataBaseHandler.getInstance(activity);
        dbHandler.open();
        layoutChildObjList = dbHandler.getLayoutChildSponsor(util.currentevents.eventID,
                "10", null, "");
        dbHandler.close();
    }

    /**
     * Sponsor layout children filled by getAllData; null until then.
     */
    ArrayList<LayoutChildSponsor> layoutChildObjList;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Redraws the action icons from the current settings and state without reloading the settings.
     */
    public void doUpdateScreen() {
        generateActionIcons();
    }

    /**
     * Syncs the header and large bookmark icons with the stored bookmark for this sponsor: filled
     * and branded when bookmarked, deselected otherwise, with tints applied only under the theme
     * flag.
     */
    void initialize() {
        dbHandler.open();
        boolean isExist = dbHandler.getBookmarkByEntityIDInstanceID(
                ((MainHome_Activity) activity).util.currentevents.eventID, "10", ((MainHome_Activity) activity).util.user.userID,
                sponsor.instanceId);
        if (isExist) {
            iv_bookmark.setImageResource(R.drawable.bookmark_active);
            iv_bkmrk.setImageResource(R.drawable.bookmarkbig);
            iv_bkmrk.clearColorFilter();
            if(UtilClass.isApplyActionIconTheme)
                iv_bkmrk.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());

        } else {
            iv_bookmark.setImageResource(R.drawable.bookmark);
            iv_bkmrk.setImageResource(R.drawable.bookmarkbig_deselect);
            iv_bkmrk.clearColorFilter();
            if(UtilClass.isApplyActionIconTheme)
                iv_bkmrk.setColorFilter(activity.getResources().getColor(R.color.bkmrk_dselect));
        }
        dbHandler.close();
    }

    /**
     * Opens a message thread with the attendee, passing sender ID, name, image, last update,
     * designation and company, and an explicit null for From_Contributor. Tablets show it in the
     * details pane, phones push it as a new screen; a null attendee does nothing.
     */
    private void sendMessage(Attendee attendee) {
        if (attendee != null) {
            MyApplication.setGATracking(getActivity(), "Attendee", attendee.attendeeName,  "Messaged", null);

            MessageDetail_Fragment f = new MessageDetail_Fragment();
            Bundle b = new Bundle();
            b.putString("SenderID", attendee.attendeeID);
            b.putString("SenderName", attendee.attendeeName);
            b.putString("SenderImage", attendee.attendeeImage);
            b.putString("DateTime", attendee.lastUpdatedDate);
            b.putString("SenderType", attendee.designation);
            b.putString("Company", attendee.company);
            b.putString("From_Contributor", null);

            f.setArguments(b);
            MyApplication.setScreenNameGa(((MainHome_Activity) getActivity()), "Message Details");
            if (((MainHome_Activity) getActivity()).util.isTablet)
                ((MainHome_Activity) getActivity()).util
                        .startTabletDetailsFragment(
                                ((MainHome_Activity) getActivity()), f,
                                "MsgDetail_Fragment", true, true);
            else
                mActivity.util.startFragment(this, f,
                        "MsgDetail_Fragment");
        }

    }
}
