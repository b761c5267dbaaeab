package ws.e2m.main.screens.fragments;

import android.Manifest;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import android.webkit.MimeTypeMap;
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
import androidx.fragment.app.FragmentManager;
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
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.appinterface.ListDetailsInteractListener;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.ResourceDataAPITask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppContent;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicMapping;
import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.ExhibitorTags;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Resource;
import ws.e2m.main.models.ResourceCategory;
import ws.e2m.main.models.UpdateDataListener;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.PH_PhotoGalleryTouchImageView;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.ListSerializableClass;
import ws.e2m.main.util.UtilClass;

/**
 * Acts as the OnClickListener for every view that onCreateView registers with "this". It
 * implements ChangeBrand through branding(View) and UpdateDataListener through onDataUpdated,
 * which redraws only the bookmark images.
 */
public class Exhibitor_Sponsor_Details_Fragment_new extends Fragment implements OnClickListener, ChangeBrand, UpdateDataListener {

    /**
     * The host activity, cast in onAttach. After a bookmark change on a tablet, its doListAction
     * is called with this fragment so the list pane can refresh.
     */
    ListDetailsInteractListener interactListener;

    /**
     * Set to the host activity in onCreateView. It is cast to MainHome_Activity for span colours,
     * label colours and attendee navigation.
     */
    Context context;
    Activity m_activity;

    /**
     * The Resource behind the most recently tapped resource row. The row click handler in
     * createResourceList sets it, and the buttons of showDialoguploadImage act on it.
     */
    Resource dfMap;

    /**
     * Loaded in onCreateView by exhibitorID and loaded a second time just before the
     * settings-driven sections are built. It stays null when no row matches, and the screen then
     * backs out after a short delay.
     */
    Exhibitor exhibitor;

    private MainHome_Activity mActivity;

    /**
     * The shared UtilClass instance. It supplies the current event, the user, the tablet flag and
     * the fragment navigation helpers.
     */
    UtilClass util = UtilClass.getInstance();

    /**
     * Display options shared by the logo and the gallery pager pages; they are built once in
     * onCreate.
     */
    DisplayImageOptions options;
    ImageLoader imageLoader;

    String imageUrl;
    File file;

    LinearLayout full_body;
    RelativeLayout rl_body;
    ImageView iv_exhibitorimage;
    WebView wv_featureinfo_description;
    WebView tv_exhibitor_description;
    TextView tv_exhibitor_booth, tv_address1,
            tv_website, tv_city_state_zip, tv_fname_lname, tv_phone,
            tv_email, tv_general, tv_country,
            tv_exhibitor_company, txt_topHeading,
            tv_exhibitor_product, tv_exhibitor_category, tv_exhibitor_tag,
            tv_featureinfo_title;
    LinearLayout ll_visit_booth,
            ll_email, ll_phone;
    LinearLayout ll_website_container, ll_addressContainer, ll_contactContainer,
            exhibitor_resources_container, exhibitor_attendeemeeting_container,
            exhib_resource_list_view, exhib_attenddmeeting_list_view,
            ll_productContainer, ll_categoryContainer, ll_exhibitorDetails, ll_visit_website, ll_exhibitorfeatureinfo;
    TextView tv_taplink, tv_webview;

    private ImageView iv_bookmark;
    ImageView homebtn;

    /**
     * The resource action dialog created by showDialoguploadImage; its cancel button dismisses it
     * only while it is showing.
     */
    public Dialog mDialog;
    public Button view_prsntn, cancel_btn, share_prsntn;

    /**
     * Loaded again in createResourceList for every single-resource row. A resource bookmark tap
     * plays whichever instance the field holds when the server answer arrives.
     */
    private Animation animZoomout;

    AppSettings messagingAppSettings;

    LinearLayout linearLayout;
    ViewPager pager;
    ScrollView sv_spk_detailcont;
    private RelativeLayout rl_title_container;
    /**
     * Gallery image URLs split from exhibitor.UploadedImages, with relative entries given a fixed
     * base address in front. It stays null when the exhibitor has no uploaded images, and
     * getPhotoExhibitor then leaves the pager empty.
     */
    private String[] pix;

    /**
     * Uncategorised resources mapped to this exhibitor (category "0"). createResourceList sorts
     * them by name and appends them after the category summary rows.
     */
    ArrayList<Resource> no_res_list;

    private ImageView iv_bkmrk;

    TextView tv_bkmrk;

    Activity activity;
    private ArrayList<ExhibitorTags> exhibitorTags;
    /**
     * Rows of the Resources section in display order: category summaries first, then single
     * resources. It is replaced on every createResourceList call.
     */
    private ArrayList<Resource> resourcelist = new ArrayList<Resource>();
    private ArrayList<ResourceCategory> no_cat_res_list;

    /**
     * True when the fragment was opened with the argument DynamicFlrBoothExh set. The visit-booth
     * row is then hidden, and neither the body tap nor the booth label navigates to a floor map.
     */
    boolean cameFrom_DynamicFlrBoothExh = false;
    private boolean isFullView = false;
    /**
     * Action icon settings in display order. Index 0 fills the fixed ll_action_icon slot and each
     * later entry becomes a row in ll_action_icon_2. initDataBase removes the setup-meeting entry
     * (option code 61) when the user's meeting type does not allow it.
     */
    private ArrayList<AppSettings> mIconAppSettings;
    LinearLayout ll_action_icon_2;
    LinearLayout ll_action_icon;
    /**
     * Caption settings for the contact, address, description, resource and featured-info sections,
     * loaded in initDataBase and applied by initData. A null value or blank name leaves the
     * layout's own caption.
     */
    private AppSettings mContactDetailSettings;
    private AppSettings mAddrerssSettings;
    private AppSettings mDescriptionSettings;
    private AppSettings mResource;
    private AppSettings mFeatureInfoSettings;
    LinearLayout ll_spnsr_bkmrk;
    LinearLayout ll_resource;
    ImageView iv_icon_resource;
    ImageView iv_icon_addtomyinterest;
    ImageView iv_contacts;
    ImageView iv_website;
    private SVGImageView iv_icon;
    TextView tv_icon;
    TextView tv_resource;
    TextView tv_contacts;
    TextView tv_website_;
    LinearLayout ll_contacts;
    LinearLayout ll_website;
    TextView txt_addtomyinterest;
    /**
     * Request codes given to the contacts permission helper together with this fragment, and
     * matched in onRequestPermissionsResult. The call paths request CALL_PHONE through the
     * activity with code 10 instead.
     */
    private final int PERMISSION_INT_READ_CONTACT = 3233;
    private final int PERMISSION_INT_WRITE_CONTACT = 3254;
    /**
     * The current event ID, copied in onCreateView before the exhibitor query. The floor-map,
     * booth and wayfinder lookups use it.
     */
    String currentEventID = "";
    /**
     * Taken from the argument EXHIBITORID or ID. It stays empty when neither key holds a non-blank
     * value, and getExhibitorByID is then called with the empty string.
     */
    String exhibitorID = "";
    /**
     * All layout children for entity code "7", loaded by getAllData. getCategory resolves the
     * category IDs in exhibitor.exhibitorType against this list.
     */
    ArrayList<LayoutChild> layoutChildObjList;
    /**
     * Resource category entries for layout code "12", loaded in createResourceList. Each entry
     * except the no-resource category can produce one summary row.
     */
    ArrayList<LayoutChild> multipleLayoutChild;

    DataBaseHandler dbHandler;

    public AppPreferences pref;

    /**
     * Comma-separated attendee IDs copied from exhibitor.meetingAttendeeList in initDataBase, and
     * null until then. It decides whether the setup-meeting icon is enabled and which rows the
     * Contacts section shows.
     */
    String meetingAttendeeList = null;

    /**
     * Created anew in each onCreateView. openMap sets its ADDRESS argument before showing it.
     */
    ExhibitorLocationFragment mapFragment;

    /**
     * SVG slots shared by generateActionIcons and initBookmarkStatus. svgicon1 holds the normal
     * picture and svgicon2 the alternate (offset) picture of the icon being built. Both are reset
     * to null for each icon, so an icon whose file fails to parse does not show the previous
     * icon's picture.
     */
    private SVG svgicon1 = null;
    private SVG svgicon2 = null;
    TextView tv_session_contact_title;
    TextView tv_sesssion_add_title;
    TextView tv_session_desc_title;
    TextView tv_resources_list_view_title;
    /**
     * A CSS rule built in onCreateView from the brand icon colour and applied to SVG icons so
     * their fill follows the event branding. If iconback were "#336699", the rule would read "svg
     * { fill:#336699; } ".
     */
    String svgtheme = "";

    /**
     * Runs before onCreateView, so options and imageLoader are ready when the logo and pager
     * images start loading there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Placeholder drawable blank for empty or failed URIs, caching in memory and on disk,
        // down-sampling by powers of two, RGB_565 decoding at two bytes per pixel, and a 300 ms
        // fade-in.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.blank)
                .showImageOnFail(R.drawable.blank).cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        imageLoader = ImageLoader.getInstance();
        // Create global configuration and initialize ImageLoader with this config
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault((MainHome_Activity) getActivity());
        // The ImageLoader singleton is configured with the library's defaults for the host
        // activity before any displayImage call on this screen.
        imageLoader.init(config);
    }

    /**
     * Called through UpdateDataListener when shared data changes. Only the bookmark images are
     * redrawn; every other section keeps what onCreateView drew.
     */
    @Override
    public void onDataUpdated(Fragment fragment) {
        initialize();
    }

    /**
     * Redraws the header and large bookmark images from the local bookmark table for entity code
     * "7" and this exhibitor's instanceId. It needs dbHandler and exhibitor from onCreateView and
     * a signed-in user, because util.user.userID is read directly.
     */
    void initialize() {
        dbHandler.open();
        // The exhibitor is bookmarked: the active images are shown, and with themed icons the
        // large one is tinted with the brand icon colour.
        if (dbHandler.getBookmarkByEntityIDInstanceID(((MainHome_Activity) getActivity()).util.currentevents.eventID, "7", ((MainHome_Activity) getActivity()).util.user.userID, exhibitor.instanceId)) {
            iv_bookmark.setImageResource(R.drawable.bookmark_active);

            iv_bkmrk.setImageResource(R.drawable.bookmarkbig);
            // The filter is cleared first, so no earlier tint remains when themed icons are off.
            iv_bkmrk.clearColorFilter();
            if (UtilClass.isApplyActionIconTheme) {
                iv_bkmrk.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
            }
        } else {
            // The exhibitor is not bookmarked: the plain images are shown, and with themed icons
            // the large one is tinted with the deselected colour resource instead of the brand
            // colour.
            iv_bookmark.setImageResource(R.drawable.bookmark);

            iv_bkmrk.setImageResource(R.drawable.bookmarkbig_deselect);
            iv_bkmrk.clearColorFilter();
            if (UtilClass.isApplyActionIconTheme) {
                iv_bkmrk.setColorFilter(getResources().getColor(R.color.bkmrk_dselect));
            }
        }
        // Closed here, since initialize opened the handler itself at its start.
        dbHandler.close();
    }

    /**
     * Stores the activity and registers this fragment with MainHome_Activity as the on-screen
     * fragment, and the activity as newUpdateListener. A failed cast to
     * ListDetailsInteractListener, MainHome_Activity or UpdateDataListener is rethrown as a
     * ClassCastException with the same message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        try {
            interactListener = (ListDetailsInteractListener) activity;
            ((MainHome_Activity) getActivity()).onScreenFrag = this;
            ((MainHome_Activity) getActivity()).newUpdateListener = (UpdateDataListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ListDetailsInteractListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Hides the header's right button again, which onCreateView bound as a bookmark button. It
     * also sets the sliding menu touch mode to 2 while this screen is in front; onPause sets it
     * back to 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        iv_bookmark.setVisibility(View.GONE);
        ((MainHome_Activity) getActivity()).sm.setTouchModeAbove(2);
    }

    @Override
    public void onStop() {
        super.onStop();
        iv_bookmark.setVisibility(View.GONE);
    }

    /**
     * Restores the shared screen chrome this fragment changes: the banner follows
     * UtilClass.isShowBanner, the footer and the activity header are made visible, and the touch
     * mode returns to 1.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (UtilClass.isShowBanner) {
            ((MainHome_Activity) getActivity()).include_banner.setVisibility(View.VISIBLE);

        } else {
            ((MainHome_Activity) getActivity()).include_banner.setVisibility(View.GONE);
        }
        ((MainHome_Activity) getActivity()).include_footer.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.include_header).setVisibility(View.VISIBLE);
        ((MainHome_Activity) getActivity()).sm.setTouchModeAbove(1);
    }

    /**
     * Passes the tapped address to the map fragment under ADDRESS. On a tablet the fragment is
     * added to the list pane with those arguments; on a phone the same bundle is also handed to
     * startFragment.
     */
    private void openMap(String address) {
        Bundle mExhibitorLocationBoolean = new Bundle();
        mExhibitorLocationBoolean.putString("ADDRESS", address);
        mapFragment.setArguments(mExhibitorLocationBoolean);

        if (util.isTablet) {
            util.startTabletListFragmentAdd((MainHome_Activity) activity, mapFragment, "mapFragment", false, null, null);
        } else {
            ((MainHome_Activity) getActivity()).util.startFragment(this, mapFragment, "mapFragment", mExhibitorLocationBoolean);
        }
    }

    /**
     * Builds the whole screen in one pass. It binds views, reads the arguments into exhibitorID,
     * loads the exhibitor and fills each section, then reads the exhibitor again. That second read
     * alone decides whether the settings-driven parts are built or the screen leaves.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainHome_Activity) activity).adjustFontScale(activity.getResources().getConfiguration());
        // adjustFontScale runs before inflation, so whatever scale it applies is in place when
        // these views are created.
        View v = inflater.inflate(
                R.layout.exhibitor_sponsor_details_fragment_view_new, container,
                false);

        mActivity = (MainHome_Activity) getActivity();
        // Created per view creation so openMap can set its arguments on an instance that has not
        // yet been shown.
        mapFragment = new ExhibitorLocationFragment();
        context = getActivity();

        linearLayout = (LinearLayout) v.findViewById(R.id.countlinear);

        tv_resources_list_view_title = (TextView) v
                .findViewById(R.id.resources_list_view_title);

        // The home button belongs to the activity's shared header, not to this layout. Its
        // visibility follows UtilClass.isShowSlidingSideMenu, and taps reach onClick, which
        // toggles the side menu.
        homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);

        tv_session_contact_title = (TextView) v.findViewById(R.id.tv_session_contact_title);
        tv_session_desc_title = (TextView) v.findViewById(R.id.tv_session_desc_title);
        tv_sesssion_add_title = (TextView) v.findViewById(R.id.tv_sesssion_add_title);

        // Formatted once per view creation and reused by every SVG icon that is themed on this
        // screen.
        svgtheme= String.format("svg { fill:%s; } ", ((MainHome_Activity) getActivity()).util.currentevents.Branding.iconback);
        animZoomout = AnimationUtils.loadAnimation((MainHome_Activity) getActivity(), R.anim.zoomout);

        pager = (ViewPager) v.findViewById(R.id.pager);
        sv_spk_detailcont = (ScrollView) v.findViewById(R.id.sv_spk_detailcont);

        rl_title_container = (RelativeLayout) v.findViewById(R.id.rl_title_container);

        full_body = (LinearLayout) v.findViewById(R.id.full_linear);

        txt_topHeading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        // The screen caption configured for entity code "7"; the literal "Exhibitor Info" is used
        // when none is set.
        String screenName = ((MainHome_Activity) getActivity()).databaseHandler.getHeaderCaptionforDetails(((MainHome_Activity) getActivity()).util.currentevents.eventID, String.valueOf(7));
        if (!UtilClass.isNullOrBlank(screenName)) {
            txt_topHeading.setText(screenName);
        } else {
            txt_topHeading.setText("Exhibitor Info");
        }
        RelativeLayout rl_main_layout = (RelativeLayout) v
                .findViewById(R.id.rl_main_exhibitor_sponsor_details);

        // For background
        ((MainHome_Activity) getActivity()).setBackground(rl_main_layout);
        // On tablets the layout's own header is hidden, and the activity's header serves instead.
        if (((MainHome_Activity) getActivity()).util.isTablet) {
            ((RelativeLayout) v.findViewById(R.id.include_header)).setVisibility(View.GONE);
        }
        // Both EXHIBITORID and ID are read, and ID is read second. When both hold non-blank values
        // ID wins: EXHIBITORID "12" with ID "34" gives exhibitorID "34".
        Bundle bundle1 = this.getArguments();
        if (bundle1 != null) {
            if (bundle1.containsKey("EXHIBITORID")) {
                if (bundle1.getString("EXHIBITORID") != null && bundle1
                        .getString("EXHIBITORID").length() > 0) {
                    exhibitorID = bundle1.getString("EXHIBITORID");
                }
            }
            if (bundle1.containsKey("ID")) {
                if (!UtilClass.isNullOrBlank(bundle1.getString("ID"))) {
                    exhibitorID = bundle1.getString("ID");
                }
            }
            // The flag is reset to false when the key is absent, so a reused argument bundle
            // without the key never leaves the booth actions suppressed.
            if (bundle1.containsKey("DynamicFlrBoothExh")) {
                if (bundle1 != null) {
                    cameFrom_DynamicFlrBoothExh = bundle1
                            .getBoolean("DynamicFlrBoothExh", false);
                }
            } else {
                cameFrom_DynamicFlrBoothExh = false;
            }
        }
        ((LinearLayout) v.findViewById(R.id.ll_add_to_my_interest)).setOnClickListener(this);
        ((LinearLayout) v.findViewById(R.id.ll_add_to_my_interest)).setVisibility(View.GONE);

        ll_action_icon = (LinearLayout) v.findViewById(R.id.ll_action_icon);
        ll_action_icon_2 = (LinearLayout) v.findViewById(R.id.ll_action_icon_2);

        iv_icon = (SVGImageView) v.findViewById(R.id.iv_icon);
        tv_icon = (TextView) v.findViewById(R.id.tv_icon);
        txt_addtomyinterest = (TextView) v.findViewById(R.id.txt_addtomyinterest);
        iv_icon_addtomyinterest = (ImageView) v.findViewById(R.id.iv_icon_addtomyinterest);

        ll_resource = (LinearLayout) v.findViewById(R.id.ll_resource);
        ll_contacts = (LinearLayout) v.findViewById(R.id.ll_contacts);
        ll_contacts.setOnClickListener(this);
        ll_website = (LinearLayout) v.findViewById(R.id.ll_website);
        ll_website.setOnClickListener(this);

        ll_exhibitorfeatureinfo = (LinearLayout) v.findViewById(R.id.ll_exhibitorfeatureinfo);

        tv_featureinfo_title = (TextView) v.findViewById(R.id.tv_featureinfo_title);
        wv_featureinfo_description = (WebView) v.findViewById(R.id.wv_featureinfo_description);

        ll_spnsr_bkmrk = (LinearLayout) v.findViewById(R.id.ll_spnsr_bkmrk);
        ll_spnsr_bkmrk.setOnClickListener(this);

        iv_icon_resource = (ImageView) v.findViewById(R.id.iv_icon_resource);
        iv_contacts = (ImageView) v.findViewById(R.id.iv_contacts);
        iv_website = (ImageView) v.findViewById(R.id.iv_website);

        tv_resource = (TextView) v.findViewById(R.id.tv_resource);
        tv_contacts = (TextView) v.findViewById(R.id.tv_contacts);
        tv_website_ = (TextView) v.findViewById(R.id.tv_website_);

        ll_visit_website = (LinearLayout) v.findViewById(R.id.ll_visit_website);
        ll_visit_website.setOnClickListener(this);

        ll_email = (LinearLayout) v.findViewById(R.id.ll_email);
        ll_phone = (LinearLayout) v.findViewById(R.id.ll_phone);
        tv_phone_label = (TextView) v.findViewById(R.id.tv_phone_label);
        tv_email_label = (TextView) v.findViewById(R.id.tv_email_label);
        ll_visit_booth = (LinearLayout) v.findViewById(R.id.ll_visit_booth);
        ll_visit_booth.setOnClickListener(this);
        tv_country = (TextView) v.findViewById(R.id.tv_country);
        // The country line stays hidden until the exhibitor's product field turns out to be
        // non-blank further down.
        tv_country.setVisibility(View.GONE);
        // For screens opened from a floor-map booth, the visit-booth row is hidden from the start.
        if (cameFrom_DynamicFlrBoothExh) {
            ll_visit_booth.setVisibility(View.GONE);
        }

        tv_exhibitor_tag = (TextView) v.findViewById(R.id.tv_exhibitor_tag);

        ll_contactContainer = (LinearLayout) v
                .findViewById(R.id.ll_contactContainer);

        ll_addressContainer = (LinearLayout) v
                .findViewById(R.id.ll_addressContainer);

        ll_website_container = (LinearLayout) v
                .findViewById(R.id.ll_website_container);

        rl_body = (RelativeLayout) v.findViewById(R.id.rl_body);
        // A tap on the body navigates to the booth only when isInBooth equals "true" in any case
        // and the screen was not opened from a floor-map booth; otherwise it does nothing.
        // dbHandler stays open across navigateToFloorMap, which queries it without opening it.
        rl_body.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (exhibitor.isInBooth.equalsIgnoreCase("true") && (!cameFrom_DynamicFlrBoothExh)) {
                    dbHandler.open();
                    ArrayList<DynamicMapping> dynamicMapping = dbHandler.getDynamicMapping(currentEventID, "", "", "", exhibitor.instanceId);
                    if (dynamicMapping != null && !dynamicMapping.isEmpty()) {
                        navigateToFloorMap(Exhibitor_Sponsor_Details_Fragment_new.this, exhibitor.instanceId, dynamicMapping);
                    } else {
                        Toast.makeText(getActivity(),
                                getActivity().getString(R.string.exhibitor_sponser_not_booth),
                                Toast.LENGTH_SHORT).show();
                    }
                    dbHandler.close();
                }
            }
        });

        tv_address1 = (TextView) v.findViewById(R.id.tv_address1);

        tv_address1.setVisibility(View.GONE);
        // A tap on the address opens the map fragment for the displayed text; a blank address does
        // nothing.
        tv_address1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tv_address1.getText() != null) {
                    String address = tv_address1.getText().toString();
                    if (!UtilClass.isNullOrBlank(address)) {
                        openMap(address);
                    }
                }
            }
        });
        // The website text starts hidden. The exhibitor's address is shown only when present, and
        // the website stays reachable through the visit-website row and the action icon.
        tv_website = (TextView) v.findViewById(R.id.tv_website);
        tv_website.setVisibility(View.GONE);
        tv_website.setOnClickListener(this);
        tv_city_state_zip = (TextView) v.findViewById(R.id.tv_city_state_zip);
        tv_city_state_zip.setVisibility(View.GONE);

        tv_fname_lname = (TextView) v.findViewById(R.id.tv_fname_lname);
        tv_fname_lname.setVisibility(View.GONE);

        tv_phone = (TextView) v.findViewById(R.id.tv_phone);
        tv_phone.setOnClickListener(this);
        tv_phone.setVisibility(View.GONE);

        tv_email = (TextView) v.findViewById(R.id.tv_email);
        tv_email.setOnClickListener(this);
        tv_email.setVisibility(View.GONE);

        // Both list sections start hidden. createResourceList and createAttenddMeetingList show
        // them once they have at least one row.
        exhibitor_resources_container = (LinearLayout) v
                .findViewById(R.id.exhibitor_resources_container);
        exhib_resource_list_view = (LinearLayout) v
                .findViewById(R.id.exhib_resource_list_view);

        exhibitor_resources_container.setVisibility(View.GONE);
        exhib_resource_list_view.setVisibility(View.GONE);

        exhibitor_attendeemeeting_container = (LinearLayout) v
                .findViewById(R.id.exhibitor_attendeemeeting_container);

        exhib_attenddmeeting_list_view = (LinearLayout) v
                .findViewById(R.id.exhib_attenddmeeting_list_view);

        exhibitor_attendeemeeting_container.setVisibility(View.GONE);
        exhib_attenddmeeting_list_view.setVisibility(View.GONE);

        tv_exhibitor_company = (TextView) v
                .findViewById(R.id.tv_exhibitor_company);

        tv_exhibitor_booth = (TextView) v.findViewById(R.id.tv_exhibitor_booth);
        tv_general = (TextView) v.findViewById(R.id.tv_general);

        // getAllData also assigns dbHandler, and it loads the lookup list that getCategory needs
        // before the category text is built further down.
        getAllData();

        // Works only with a non-blank booth number. When the exhibitor is not in a booth or has no
        // mapping it shows the not-in-booth toast, except on screens opened from a floor-map
        // booth, which stay silent.
        tv_exhibitor_booth.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (exhibitor != null && exhibitor.boothNo != null && exhibitor.boothNo.trim().length() > 0) {
                    if (exhibitor.isInBooth.equalsIgnoreCase("true") && (!cameFrom_DynamicFlrBoothExh)) {
                        dbHandler.open();
                        ArrayList<DynamicMapping> dynamicMapping = dbHandler.getDynamicMapping(currentEventID, "", "", "", exhibitor.instanceId);
                        if (dynamicMapping != null && !dynamicMapping.isEmpty()) {
                            navigateToFloorMap(Exhibitor_Sponsor_Details_Fragment_new.this, exhibitor.instanceId, dynamicMapping);
                        } else {
                            Toast.makeText(getActivity(),
                                    getActivity().getString(R.string.exhibitor_sponser_not_booth),
                                    Toast.LENGTH_SHORT).show();
                        }
                        dbHandler.close();
                    } else {
                        if (!cameFrom_DynamicFlrBoothExh) {
                            Toast.makeText(getActivity(),
                                    getActivity().getString(R.string.exhibitor_sponser_not_booth),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        ll_productContainer = (LinearLayout) v
                .findViewById(R.id.ll_productContainer);

        tv_exhibitor_product = (TextView) v
                .findViewById(R.id.tv_exhibitor_product);

        ll_categoryContainer = (LinearLayout) v
                .findViewById(R.id.ll_categoryContainer);

        tv_exhibitor_category = (TextView) v
                .findViewById(R.id.tv_exhibitor_category);

        ll_exhibitorDetails = (LinearLayout) v
                .findViewById(R.id.ll_exhibitorDetails);

        tv_exhibitor_description = (WebView) v
                .findViewById(R.id.tv_exhibitor_description);
        // Keeps links in the description from navigating inside it: http and https URLs open the
        // app's browser dialog, mailto builds an email intent from the parsed To, Subject, Body
        // and Cc, and tel opens the dialer. Returning false for any other scheme lets the WebView
        // load the URL itself.
        tv_exhibitor_description.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                if (url != null && (url.startsWith("http://")
                        || url.startsWith("https://"))) {
                    ((MainHome_Activity) getActivity()).util.showBrowserDialog(((MainHome_Activity) getActivity()), url);
                    return true;
                } else if (url.startsWith("mailto:")) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        MailTo mt = MailTo.parse(url);
                        Intent i = ((MainHome_Activity) getActivity()).util.newEmailIntent(activity, mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                        activity.startActivity(i);
                        // The page is reloaded right after the mail app is started.
                        view.reload();
                        return true;
                    } else {
                        // With no activity attached, no intent can be started, so the WebView
                        // handles the URL itself.
                        return false;
                    }
                } else if (url.startsWith("tel:")) {
                    // ACTION_DIAL only prefills the dialer, so unlike the ACTION_CALL used by the
                    // phone spans it needs no CALL_PHONE permission.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(callIntent);
                    return true;
                }
                return false;
            }
        });

        // A transparent background lets the screen background show through the HTML, and
        // LAYER_TYPE_NONE drops any separate rendering layer for this view.
        tv_exhibitor_description.setBackgroundColor(Color.TRANSPARENT);
        tv_exhibitor_description.setLayerType(View.LAYER_TYPE_NONE, null);
        tv_exhibitor_description.getSettings().setDefaultTextEncodingName("utf-8");
        iv_exhibitorimage = (ImageView) v.findViewById(R.id.iv_exhibitorimage);

        tv_taplink = (TextView) v.findViewById(R.id.tv_taplink);

        tv_webview = (TextView) v.findViewById(R.id.tv_webview);

        // The activity header's right button is bound as a bookmark button but kept hidden;
        // onResume and onStop hide it again.
        iv_bookmark = (ImageView) getActivity().findViewById(R.id.btn_right);
        iv_bookmark.setImageResource(R.drawable.bookmark);

        iv_bookmark.setVisibility(View.GONE);
        iv_bookmark.setOnClickListener(this);

        // The large bookmark image in this layout is visible; onDataUpdated redraws it through
        // initialize.
        iv_bkmrk = (ImageView) v.findViewById(R.id.iv_bkmrk);
        iv_bkmrk.setVisibility(View.VISIBLE);

        iv_bkmrk.setOnClickListener(this);
        tv_bkmrk = (TextView) v.findViewById(R.id.tv_bkmrk);

        // The same handler is fetched again here; the queries below rely on it.
        dbHandler = DataBaseHandler.getInstance(getActivity());

        // Layout children matching the exhibitor's type string. It stays null when the type is
        // blank or no exhibitor is found, which leaves the category and product texts unset.
        ArrayList<LayoutChild> exhibitorCategorys = null;
        try {
            currentEventID = ((MainHome_Activity) getActivity()).util.currentevents.eventID;
            dbHandler.open();
            exhibitor = dbHandler
                    .getExhibitorByID(util.currentevents.eventID, exhibitorID);
            if (exhibitor != null) {
                if (exhibitor.exhibitorType != null
                        && exhibitor.exhibitorType.length() > 0) {
                    exhibitorCategorys = dbHandler.getLayoutChild(((MainHome_Activity) getActivity()).util.currentevents.eventID,
                            "7",
                            exhibitor.exhibitorType, "");
                }
                // With a signed-in user, the bookmarked entity IDs for code "7" come back as one
                // comma list. If exhibitorID appears in it (ignoring case), the interest row
                // switches to its remove label and icon; for example, "5,12,40" with exhibitorID
                // "12" matches on the second entry.
                if (((MainHome_Activity) getActivity()).util.user != null && ((MainHome_Activity) getActivity()).util.user.userID.trim().length() > 0) {
                    String SothiSpeak_Id = dbHandler.getBookmarkByEntityID(util.currentevents.eventID, "7", util.user.userID);
                    if (SothiSpeak_Id != null && SothiSpeak_Id.trim().length() > 0) {
                        String[] str_arr = SothiSpeak_Id.split(",");
                        for (String entityID : str_arr) {
                            if (entityID.equalsIgnoreCase(exhibitorID)) {
                                txt_addtomyinterest.setText(getResources().getString(R.string.sessioninfo_icon_removefrommyinterest_title));
                                iv_icon_addtomyinterest.setImageResource(R.drawable.remove_from_my_interest);
                                break;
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

        // The attendee section title is the fixed text "Contacts"; branding later colours its bar.
        TextView resources_list_view_title = (TextView) v.findViewById(R.id.attendeemeeting_list_view_title);
        resources_list_view_title.setText("Contacts");

        if (exhibitor != null) {
            // The name is stored in a static field that other screens can read, and an "Exhibitor
            // Viewed" analytics event is logged.
            UtilClass.CURRENT_EXHIBITOR_NAME = exhibitor.exhibitorName;
            MyApplication.setGATracking(getActivity(),"Exhibitor",exhibitor.exhibitorName, "Exhibitor Viewed",null);

            tv_exhibitor_company.setText(exhibitor.exhibitorName);

            final ProgressBar spinner = (ProgressBar) v.findViewById(R.id.loading);
            // The spinner replaces the logo while it loads. After success or failure the image
            // view comes back; on failure it shows the blank placeholder from options.
            if (exhibitor.logo != null && exhibitor.logo.trim().length() > 0) {
                imageLoader.displayImage(exhibitor.logo, iv_exhibitorimage,
                        options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                spinner.setVisibility(View.VISIBLE);
                                iv_exhibitorimage.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                spinner.setVisibility(View.GONE);
                                iv_exhibitorimage.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                spinner.setVisibility(View.GONE);
                                iv_exhibitorimage.setVisibility(View.VISIBLE);
                            }
                        }, new ImageLoadingProgressListener() {

                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                // The percentage of bytes received: 512 of 2048 gives
                                // Math.round(25.0f), which is 25.
                                spinner.setProgress(Math.round(100.0f * current / total));

                            }
                        });
            } else {
                // With no logo URL, the blank drawable is set directly and no load is started.
                iv_exhibitorimage.setVisibility(View.VISIBLE);
                iv_exhibitorimage.setImageResource(R.drawable.blank);
            }
            // The booth label uses the name of settings option "75" as its prefix when that
            // setting exists, for example "Stand" with booth "A12" gives "Stand A12"; otherwise it
            // reads "Booth # A12".
            if (exhibitor.boothNo != null && exhibitor.boothNo.trim().length() > 0) {
                AppSettings settnig = dbHandler.getSettingsByType(util.currentevents.eventID, "7", "0", "75", "1");
                if (settnig != null) {
                    tv_exhibitor_booth.setText(settnig.name + " " + exhibitor.boothNo);
                } else {
                    tv_exhibitor_booth.setText("Booth # " + exhibitor.boothNo);
                }
            }

            // The featured-info section is hidden unless FeaturedInfo is non-blank. Its HTML is
            // loaded further down, after the exhibitor fields are filled.
            ll_exhibitorfeatureinfo.setVisibility(View.GONE);

            if (!UtilClass.isNullOrBlank(exhibitor.FeaturedInfo)) {
                ll_exhibitorfeatureinfo.setVisibility(View.VISIBLE);
                wv_featureinfo_description = (WebView) v.findViewById(R.id.wv_featureinfo_description);
                // Same link handling as the description WebView: web links go to the browser
                // dialog, mailto to an email intent, tel to the dialer.
                wv_featureinfo_description.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {


                        if (url != null && (url.startsWith("http://")
                                || url.startsWith("https://"))) {
                            ((MainHome_Activity) getActivity()).util.showBrowserDialog(((MainHome_Activity) getActivity()), url);
                            return true;
                        } else if (url.startsWith("mailto:")) {
                            Activity activity = getActivity();
                            if (activity != null) {
                                MailTo mt = MailTo.parse(url);
                                Intent i = ((MainHome_Activity) getActivity()).util.newEmailIntent(activity, mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                                activity.startActivity(i);
                                view.reload();
                                return true;
                            } else {
                                return false;
                            }
                        } else if (url.startsWith("tel:")) {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            startActivity(callIntent);
                            return true;
                        }
                        return false;
                    }
                });

                wv_featureinfo_description.setBackgroundColor(Color.TRANSPARENT);
                wv_featureinfo_description.setLayerType(View.LAYER_TYPE_NONE, null);
                wv_featureinfo_description.getSettings().setDefaultTextEncodingName("utf-8");
            }

            // exhibitorType is a comma list of category IDs, each mapped to a name through
            // getCategory and joined with ", ". With "3, 8,11", where 8 is private, only the names
            // for 3 and 11 appear.
            if (!UtilClass.isNullOrBlank(exhibitor.exhibitorType)) {
                String[] speakerTypeArr = exhibitor.exhibitorType.split(",");
                String categories = "";
                // split returns no elements only when the type consists of commas alone, such as
                // ",,". The whole string is then looked up as one ID.
                if (speakerTypeArr.length > 0) {
                    for (int i = 0; i < speakerTypeArr.length; i++) {
                        String catId = speakerTypeArr[i].trim();
                        if (!UtilClass.isNullOrBlank(catId)) {
                            // getCategory returns null for an unknown or private ID, and such IDs
                            // are left out of the joined text.
                            String catName = getCategory(catId);
                            if (!UtilClass.isNullOrBlank(catName)) {
                                if (categories.length() > 0) {
                                    categories += ", ";
                                }
                                categories += catName;
                            }
                        }
                    }
                } else {
                    String catName = getCategory(exhibitor.exhibitorType);
                    categories = catName;
                }
                // tv_general is set only when at least one name resolved; otherwise it keeps its
                // layout text.
                if (exhibitor.exhibitorType != null && exhibitor.exhibitorType.trim().length() > 0 && !UtilClass.isNullOrBlank(categories)) {
                    tv_general.setText(categories);
                }
            }

            System.out.println("exhibitor.UploadedImages  =****= " +  exhibitor.UploadedImages);
            if (exhibitor.UploadedImages != null && exhibitor.UploadedImages.trim().length() > 0) {
                // The regex splits on the literal "||": "a.jpg||b.jpg" gives two entries.
                pix = exhibitor.UploadedImages.split("\\|\\|");
                if (pix.length > 0) {
                    rl_title_container.setVisibility(View.VISIBLE);
                    for (int i = 0; i < pix.length; i++) {
                        if (!UtilClass.isNullOrBlank(pix[i])) {
                            // Entries without an http prefix are treated as relative paths and get
                            // the fixed base address in front.
                            if (!pix[i].startsWith("http") && !pix[i].startsWith("https")) {
                                pix[i] = "https://cms.e2m.live/" + pix[i];
                            }
                            System.out.println("pix  =" + i + "= " + pix[i].toString());

                        }
                    }
                }
            }else {
                // With no uploaded images the title and pager container is hidden and pix stays
                // null, so getPhotoExhibitor builds nothing.
                rl_title_container.setVisibility(View.GONE);
            }
            // The address section appears as soon as any of address, city, state or zip is
            // present.
            if (exhibitor.address != null && exhibitor.address.trim().length() > 0) {
                ll_addressContainer.setVisibility(View.VISIBLE);
                tv_address1.setText(exhibitor.address);
                tv_address1.setVisibility(View.VISIBLE);
            }
            if (exhibitor.website != null
                    && exhibitor.website.trim().length() > 0) {
                // The website text is stored but its container and text stay hidden.
                ll_website_container.setVisibility(View.GONE);
                tv_website.setVisibility(View.GONE);
                tv_website.setText(exhibitor.website);
            }

            // The website action entry is dimmed when there is no website: ImageView.setAlpha(int)
            // works on a 0 to 255 scale, where 130 is about 51 percent, and the text uses View
            // alpha 0.45.
            if (exhibitor.website != null && exhibitor.website.trim().length() > 0) {
                iv_website.setAlpha(255);
                tv_website_.setAlpha((float) 1.0);
            } else {
                iv_website.setAlpha(130);
                tv_website_.setAlpha((float) 0.45);
            }

            // City, state and zip are joined with ", " and empty parts skipped: "Austin", "TX",
            // "78701" gives "Austin, TX, 78701", and a missing state gives "Austin, 78701".
            String city = "";
            if (exhibitor.city != null && exhibitor.city.length() > 0) {
                city += exhibitor.city;
            }
            if (exhibitor.state != null && exhibitor.state.length() > 0) {
                if (city.length() > 0) {
                    city += ", ";
                }
                city += exhibitor.state;
            }
            if (exhibitor.zip != null && exhibitor.zip.length() > 0) {
                if (city.length() > 0) {
                    city += ", ";
                }
                city += exhibitor.zip;
            }
            if (city.length() > 0) {
                ll_addressContainer.setVisibility(View.VISIBLE);
                tv_city_state_zip.setText(city);
                tv_city_state_zip.setVisibility(View.VISIBLE);
            }
            // First and last name are joined with ", ", so first name "A" and last name "B" show
            // as "A, B".
            String fname = "";
            if (exhibitor.firstName != null
                    && exhibitor.firstName.length() > 0) {
                fname += exhibitor.firstName;
            }
            if (exhibitor.lastName != null && exhibitor.lastName.length() > 0) {
                if (fname.length() > 0) {
                    fname += ", ";
                }
                fname += exhibitor.lastName;
            }
            if (fname.length() > 0) {
                ll_contactContainer.setVisibility(View.VISIBLE);
                tv_fname_lname.setText(fname);
                tv_fname_lname.setVisibility(View.VISIBLE);
            }

            if (exhibitor.contactNo != null
                    && exhibitor.contactNo.trim().length() > 0) {
                ll_contactContainer.setVisibility(View.VISIBLE);
                tv_phone.setVisibility(View.VISIBLE);
                ll_phone.setVisibility(View.VISIBLE);
                // Span offsets come from splitting the trimmed string and advance by length + 1
                // for each comma, and they are applied to the untrimmed contactNo. With "111,222",
                // the spans cover characters 0 to 3 and 4 to 7.
                final SpannableString contactNos = new SpannableString(
                        exhibitor.contactNo);
                String[] no = exhibitor.contactNo.trim().split(",");
                final String[] str = no;
                if (str != null) {
                    int i = 0;
                    for (final String number : str) {
                        // Each number gets its own clickable span, so a field with several
                        // comma-separated numbers dials only the one tapped.
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                // The text view's own click listener is cleared on the first span
                                // tap, so later taps reach only the spans and not the whole-field
                                // handler in onClick.
                                tv_phone.setOnClickListener(null);

                                // ACTION_CALL dials at once and needs CALL_PHONE. Without it, the
                                // permission is requested through the activity with code 10 and
                                // this tap ends, so the user taps again after granting.
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(Uri.parse("tel:" + number.trim()));
                                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(activity,
                                            new String[]{Manifest.permission.CALL_PHONE},
                                            10);
                                    return;
                                }
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    Toast.makeText(activity, "yourActivity is not founded", Toast.LENGTH_SHORT).show();
                                }
                            }

                        };
                        contactNos.setSpan(clickableSpan, i, i + number.length(),
                                0);
                        // Each number is drawn in the brand font colour as well as being
                        // clickable.
                        contactNos.setSpan(new ForegroundColorSpan((
                                        (MainHome_Activity) context).util.currentevents.Branding
                                        .getFont()), i, i + number.length(),
                                0);
                        i += number.length() + 1;
                    }
                }
                // LinkMovementMethod is what routes touches on the text to its ClickableSpans;
                // without it the spans would not react.
                tv_phone.setMovementMethod(LinkMovementMethod.getInstance());
                tv_phone.setText(contactNos, TextView.BufferType.NORMAL);
                tv_phone.setTypeface(null, Typeface.BOLD);

                tv_phone_label.setTextColor(((MainHome_Activity) context).util.currentevents.Branding.getFont());
                tv_phone_label.setTypeface(null, Typeface.BOLD);
            }

            // Emails follow the same scheme as phones: the trimmed list is split on commas,
            // offsets advance by length + 1, and each address gets its own clickable span in the
            // brand font colour.
            if (exhibitor.emailID != null
                    && exhibitor.emailID.trim().length() > 0) {
                ll_contactContainer.setVisibility(View.VISIBLE);
                tv_email.setVisibility(View.VISIBLE);
                ll_email.setVisibility(View.VISIBLE);
                final SpannableString emails = new SpannableString(
                        exhibitor.emailID);
                String[] no = exhibitor.emailID.trim().split(",");
                final String[] str = no;
                if (str != null) {
                    int i = 0;
                    for (final String email : str) {

                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                tv_email.setOnClickListener(null);
                                System.out.println("--------------" + email);

                                // The chooser offers a send intent typed message/rfc822 with only
                                // this address in EXTRA_EMAIL; when no app can take it, a toast is
                                // shown.
                                Intent intent = new Intent(
                                        android.content.Intent.ACTION_SEND);
                                intent.setType("message/rfc822");
                                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email.trim()});
                                try {
                                    startActivity(Intent.createChooser(intent, "Send mail..."));
                                } catch (ActivityNotFoundException ex) {
                                    Toast.makeText(
                                            getActivity(),
                                            "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                                }
                            }

                        };
                        emails.setSpan(clickableSpan, i, i + email.length(),
                                0);
                        emails.setSpan(new ForegroundColorSpan((
                                        (MainHome_Activity) context).util.currentevents.Branding
                                        .getFont()), i, i + email.length(),
                                0);
                        i += email.length() + 1;

                    }
                }
                tv_email.setMovementMethod(LinkMovementMethod.getInstance());
                tv_email.setText(emails, TextView.BufferType.NORMAL);
                tv_email.setTypeface(null, Typeface.BOLD);

                tv_email_label.setTextColor(((MainHome_Activity) context).util.currentevents.Branding.getFont());
                tv_email_label.setTypeface(null, Typeface.BOLD);
            }

            // The product field is shown on the line labelled "Country: ".
            if (exhibitor.product != null && exhibitor.product.trim().length() > 0) {
                tv_country.setVisibility(View.VISIBLE);
                tv_country.setText("Country: " + exhibitor.product);
            }

            // The values of exhibitorCategorys are joined with ", ", so ["Food","Drink"] gives
            // "Food, Drink". The text is set while its container stays hidden.
            String exhibitorCat = "";
            if (exhibitorCategorys != null && !exhibitorCategorys.isEmpty()) {

                for (LayoutChild category : exhibitorCategorys) {
                    if (UtilClass
                            .isNullOrBlank(exhibitorCat)) {
                        exhibitorCat = category.value;
                    } else {
                        exhibitorCat += ", " + category.value;
                    }
                }
                if (exhibitorCat.trim().length() > 0) {

                    ll_categoryContainer.setVisibility(View.GONE);
                    tv_exhibitor_category.setText(exhibitorCat);
                }
            }

            // The product text is built from the same exhibitorCategorys list, joined the same
            // way.
            String exhibitorProduct = "";
            if (exhibitorCategorys != null && !exhibitorCategorys.isEmpty()) {

                for (LayoutChild category : exhibitorCategorys) {
                    if (UtilClass
                            .isNullOrBlank(exhibitorProduct)) {
                        exhibitorProduct = category.value;
                    } else {
                        exhibitorProduct += ", " + category.value;
                    }

                }

                if (exhibitorProduct.trim().length() > 0) {

                    tv_exhibitor_product.setText(exhibitorProduct);
                }
            }

            // The description is shown only to a signed-in user and only when details is
            // non-blank. The HTML is loaded with an empty base URL as UTF-8.
            if (((MainHome_Activity) getActivity()).util.user != null
                    && ((MainHome_Activity) getActivity()).util.user.userID
                    .trim().length() > 0 && exhibitor.details != null && exhibitor.details.trim().length() > 0) {

                ll_exhibitorDetails.setVisibility(View.VISIBLE);
                tv_exhibitor_description.loadDataWithBaseURL("", exhibitor.details, "text/html; charset=utf-8", "utf-8", null);
            }

            // The featured-info HTML goes into the WebView whose link handling was set up above.
            if (!UtilClass.isNullOrBlank(exhibitor.FeaturedInfo)) {
                wv_featureinfo_description.loadDataWithBaseURL("", exhibitor.FeaturedInfo, "text/html; charset=utf-8", "utf-8", null);
            }

            // Only the exact value "false" (any case) hides the visit-booth row here; other values
            // leave its visibility unchanged.
            if (exhibitor.isInBooth.equalsIgnoreCase("false") && (!cameFrom_DynamicFlrBoothExh)) {
                ll_visit_booth.setVisibility(View.GONE);
            }

            // The visit-website row is shown only when a website exists.
            if (exhibitor.website != null && exhibitor.website.trim().length() > 0) {
                ll_visit_website.setVisibility(View.VISIBLE);
            } else {
                ll_visit_website.setVisibility(View.GONE);
            }


        }
        // The exhibitor is read again for the current event, and this result alone decides the
        // rest: if found, the settings-driven sections are built; if not, the screen goes back.
        dbHandler.open();
        exhibitor = dbHandler.getExhibitorByID(((MainHome_Activity) getActivity()).util.currentevents.eventID, exhibitorID);
        dbHandler.close();
        // When the exhibitor is found, the view is recorded as user action "13" with exhibitorID
        // before the sections are built.
        if (exhibitor != null) {
            ((MainHome_Activity) getActivity()).util.registerUserAction((MainHome_Activity) getActivity(), "13", exhibitorID);

            // initDataBase must come first: it fills mIconAppSettings, meetingAttendeeList and the
            // caption settings that initData, generateActionIcons and createAttenddMeetingList
            // read.
            initDataBase();
            initData();
            generateActionIcons();

            createResourceList();
            // The messaging setting is loaded before createAttenddMeetingList, which reads it to
            // decide, row by row, whether to show the chat button.
            messagingAppSettings = mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents
                    .eventID, "5", "2",
                    "41", "1");
            // Builds the gallery only when pix was filled above.
            getPhotoExhibitor();
            createAttenddMeetingList();

            // Branding runs last, so its colours land on views already filled and visible.
            branding(v);
        } else {
            // No exhibitor was found: after 500 ms the activity goes back, but only if this
            // fragment is still attached by then.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() != null) {
                        ((MainHome_Activity) getActivity()).onBackPressed();
                    }
                }
            }, 500);
        }
        return v;
    }

    /**
     * At least one mapping is expected; with none, a toast is shown. With more than one mapping, a
     * booth chooser opens for the exhibitor or sponsor (instanceId). With exactly one, the floor map
     * opens centred on that booth.
     */
    static void navigateToFloorMap(Fragment fragment, String instanceId, ArrayList<DynamicMapping> dynamicMapping) {
        UtilClass util = UtilClass.getInstance();
        // The shared handler is used without being opened here; each caller opens it before the
        // call and closes it afterwards.
        DataBaseHandler dbHandler = DataBaseHandler.getInstance(fragment.getActivity());
        String currentEventID = util.currentevents.eventID;
        if (dynamicMapping != null && !dynamicMapping.isEmpty()) {
            // Several booths: the booth chooser opens with the exhibitor's instanceId under
            // exhibitorId.
            if (dynamicMapping.size() > 1) {
                Bundle bundle = new Bundle();
                bundle.putString("exhibitorId", instanceId);
                FloorMapBooth_Fragment floorMapBooth_Fragment = new FloorMapBooth_Fragment();
                // Display the detail on the basis of device, i.e. either phone
                // or tablet
                if (util.isTablet) {
                    // On a tablet the arguments are set on the fragment before it opens in the
                    // details pane; on a phone the bundle is handed to startFragment.
                    floorMapBooth_Fragment.setArguments(bundle);
                    util.startTabletDetailsFragment((MainHome_Activity) fragment.getActivity(), floorMapBooth_Fragment, "mFloorMapBooth_Fragment", true, true);
                } else {
                    util.startFragment(fragment, floorMapBooth_Fragment, "mFloorMapBooth_Fragment", bundle);
                }
            } else {
                DynamicBooth dynamicBooth = null;
                // One mapping: it is read again as a single object, and its booth is then found by
                // the room and floor-map IDs.
                DynamicMapping dynamicMap = dbHandler.getDynamicMappingObject(currentEventID, "", "", "", instanceId);
                if (dynamicMap != null) {
                    dynamicBooth = dbHandler.getDynamicBoothByID(currentEventID, dynamicMap.RoomID, dynamicMap.FloormapID);
                }
                // The floor map opens with the booth's floor map, room, room name and its Left and
                // Top values passed as the Xpos and Ypos strings.
                if (dynamicMap != null && dynamicBooth != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FloorMapID", dynamicBooth.FloorMapID);
                    bundle.putString("RoomID", dynamicBooth.RoomID);
                    bundle.putString("RoomName", dynamicBooth.RoomName);
                    bundle.putString("Xpos", dynamicBooth.Left);
                    bundle.putString("Ypos", dynamicBooth.Top);

                    ExSp_FloorMap_Fragment exSp_FloorMap_Fragment = new ExSp_FloorMap_Fragment();
                    // Display the detail on the basis of device, i.e. either
                    // phone or tablet
                    if (util.isTablet) {
                        exSp_FloorMap_Fragment.setArguments(bundle);
                        util.startTabletDetailsFragment((MainHome_Activity) fragment.getActivity(), exSp_FloorMap_Fragment, "exSp_FloorMap_Fragment", true, true);
                    } else {
                        util.startFragment(fragment, exSp_FloorMap_Fragment, "exSp_FloorMap_Fragment", bundle);
                    }
                } else {
                    // A mapping whose booth record is missing ends with the same not-in-booth
                    // toast as having no mapping.
                    Toast.makeText(fragment.getActivity(),
                            fragment.getActivity().getString(R.string.exhibitor_sponser_not_booth),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(fragment.getActivity(),
                    fragment.getActivity().getString(R.string.exhibitor_sponser_not_booth),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Phone and email labels bound in onCreateView. Each is tinted with the brand font colour and
     * made bold when its field is present.
     */
    TextView tv_phone_label;
    TextView tv_email_label;

    /**
     * When online, fetches resource data from the server and then rebuilds the resource list, but
     * only if the fragment is still added when the task completes. When offline, or when starting
     * the task throws, the list is rebuilt from the local database; offline also shows the
     * no-network toast.
     */
    private void onPageRefresh() {
        if (UtilClass.isNetworkAvailable(activity)) {
            try {
                // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run in parallel
                // instead of waiting behind other AsyncTasks on the default serial executor.
                new ResourceDataAPITask(activity,
                        ((MainHome_Activity) activity).databaseHandler, false,
                        new CompleteTask() {

                            @Override
                            public void completeTask(Object result) {
                                if (isAdded()) {
                                    createResourceList();
                                }

                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ((MainHome_Activity) activity).util.currentevents.eventID,
                        ((MainHome_Activity) activity).util.user.userID);
            } catch (Exception e) {
                createResourceList();
            }
        } else {
            createResourceList();
            Toast.makeText(activity, R.string.nonet, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the configurable parts that onCreateView reads afterwards, with
     * mActivity.databaseHandler open throughout: the action icon list, the setup-meeting filter,
     * the meeting attendee IDs and five section caption settings.
     */
    private void initDataBase() {
        mActivity.databaseHandler.open();
        // Action icon settings for entity code "7" with the flags "2" and "true", returned in the
        // order the bar shows them.
        mIconAppSettings = mActivity.databaseHandler.getAllSettingsByType(mActivity.util.currentevents.eventID, "7", "2", "true");
        if (mIconAppSettings != null && !mIconAppSettings.isEmpty()) {
            // The user's meeting type is looked up only with a signed-in user; otherwise it is
            // null and the setup-meeting icon is removed below.
            String attendeeTypeStr = util.user != null ? ((MainHome_Activity) getActivity()).databaseHandler.getMeetingUserType(util.currentevents.eventID, util.user.userID) : null;
            boolean isAllowAttendeePresent = false;

            // The meeting type string is a comma list; the setup-meeting icon is allowed only when
            // one entry is exactly 7, such as in "1,7".
            if (attendeeTypeStr != null) {
                for (String attendeeType : attendeeTypeStr.split(",")) {
                    if (attendeeType.trim().equals("7")) {
                        isAllowAttendeePresent = true;
                        break;
                    }
                }
            }
            // Only the first entry with option code 61 is found and removed.
            int setupMeetingIndex = -1;

            for (int i = 0; i < mIconAppSettings.size(); i++) {
                if (mIconAppSettings.get(i).optionCode.equalsIgnoreCase("61")) {
                    setupMeetingIndex = i;
                    break;
                }
            }
            if (setupMeetingIndex > -1 && !isAllowAttendeePresent) {
                mIconAppSettings.remove(setupMeetingIndex);
            }

            // Copied only inside the branch for a non-empty icon list, so with no action icons
            // configured meetingAttendeeList stays null and the Contacts section is never shown.
            // Each entry is appended to the field with commas, so "4,9" gives "4,9" when the field
            // starts null.
            if (exhibitor.meetingAttendeeList != null
                    && exhibitor.meetingAttendeeList.trim().length() > 0) {
                String[] mattendeeList = exhibitor.meetingAttendeeList.split(",");

                if (mattendeeList != null && mattendeeList.length > 0) {
                    for (String currval : mattendeeList) {
                        if (meetingAttendeeList == null) {
                            meetingAttendeeList = new String(currval);
                        } else {
                            meetingAttendeeList += ("," + currval);
                        }
                    }
                }
            }

        }
        // Section caption settings under entity code "7"; initData applies the names of those that
        // exist.
        mContactDetailSettings = mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents.eventID, "7", "0", "25", "1");
        mAddrerssSettings = mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents.eventID, "7", "0", "24", "1");
        mDescriptionSettings = mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents.eventID, "7", "0", "26", "1");
        mResource = mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents.eventID, "7", "0", "57", "1");
        mFeatureInfoSettings = mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents.eventID, "7", "0", "82", "1");
        mActivity.databaseHandler.close();
    }

    /**
     * Builds the action bar from mIconAppSettings. Entry 0 fills the fixed iv_icon and tv_icon
     * slot, and each later entry inflates a row_action_icon_2 view into ll_action_icon_2. Clearing
     * ll_action_icon_2 first lets doUpdateScreen call this again without duplicating rows. For
     * most codes the icon's View alpha doubles as its enabled flag: 1.0 when the exhibitor has the
     * data the action needs, 0.45 otherwise, and clickOnActionIcon checks getAlpha() == 1 before
     * acting.
     */
    private void generateActionIcons() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        ll_action_icon_2.removeAllViews();
        // With no icon settings, both rows are hidden and nothing else is built.
        if (mIconAppSettings == null || mIconAppSettings.isEmpty()) {
            ll_action_icon.setVisibility(View.GONE);
            ll_action_icon_2.setVisibility(View.GONE);
            return;
        }

        for (int i = 0; i < mIconAppSettings.size(); i++) {
            if (i == 0) {
                final AppSettings lAppSettings = mIconAppSettings.get(0);
                // Both slots are reset before this icon's files are read, so the slots never carry
                // an earlier icon's picture into this one.
                svgicon1 = svgicon2 = null;

                // The SVG is read from a local file path when the URL ends with ".svg". A read or
                // parse error is swallowed, and the bitmap decoded from imageBlob is used instead.
                if (!UtilClass.isNullOrBlank(lAppSettings.imageUrl) && lAppSettings.imageUrl.endsWith(".svg")) {
                    try {
                        File f = new File(lAppSettings.imageUrl);
                        try (FileInputStream in = new FileInputStream(f)) {
                            svgicon1 = SVG.getFromInputStream(in);
                        }
                    } catch (Exception e) {
                    }
                }

                // The offset picture is the alternate state of the icon; initBookmarkStatus shows
                // it for a bookmarked exhibitor.
                if (!UtilClass.isNullOrBlank(lAppSettings.OffsetImageURL) && lAppSettings.OffsetImageURL.endsWith(".svg")) {
                    try {
                        File f = new File(lAppSettings.OffsetImageURL);
                        try (FileInputStream in = new FileInputStream(f)) {
                            svgicon2 = SVG.getFromInputStream(in);
                        }
                    } catch (Exception e) {
                    }
                }

                if (lAppSettings != null) {
                    if (!UtilClass.isNullOrBlank(lAppSettings.imageUrl)) {
                        iv_icon.setVisibility(View.VISIBLE);
                        if (svgicon1 != null) {
                            iv_icon.setSVG(svgicon1);
                        } else {
                            Bitmap bmp = UtilClass.getInstance().getPhoto(
                                    lAppSettings.imageBlob);
                            if (bmp != null) {
                                iv_icon.setImageBitmap(bmp);
                            }
                        }

                    } else {
                        iv_icon.setVisibility(View.GONE);
                    }

                    // Option 21 is the bookmark icon and takes its image and label from the saved
                    // bookmark state. Every other code gets the brand tint and its configured
                    // name.
                    if (!UtilClass.isNullOrBlank(lAppSettings.optionCode) && lAppSettings.optionCode.equalsIgnoreCase("21")) {
                        initBookmarkStatus(iv_icon, tv_icon, lAppSettings);
                    } else {
                        iv_icon.clearColorFilter();
                        if (UtilClass.isApplyActionIconTheme) {
                            iv_icon.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
                        }
                        if (!UtilClass.isNullOrBlank(lAppSettings.name)) {
                            tv_icon.setVisibility(View.VISIBLE);
                            tv_icon.setText(lAppSettings.name);
                        } else {
                            tv_icon.setVisibility(View.GONE);
                        }
                    }

                    if (UtilClass.isApplyActionIconTheme) {
                        tv_icon.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
                    }
                    // Option 22 is enabled only when the exhibitor has a phone number.
                    // ImageView.setAlpha(int) changes only the image, while setAlpha(float) sets
                    // the View alpha that clickOnActionIcon reads.
                    if (lAppSettings.optionCode.equalsIgnoreCase("22")) {
                        iv_icon.setAlpha(130);
                        iv_icon.setContentDescription("Save to contacts");
                        iv_icon.setAlpha((float) 0.45);
                        if (!UtilClass.isNullOrBlank(exhibitor.contactNo)) {
                            iv_icon.setAlpha(255);
                            iv_icon.setAlpha((float) 1.0);
                        }
                    }
                    // Option 23 is enabled only when a website is set.
                    if (lAppSettings.optionCode.equalsIgnoreCase("23")) {
                        iv_icon.setAlpha(130);
                        iv_icon.setContentDescription("Website");
                        iv_icon.setAlpha((float) 0.45);
                        if (!UtilClass.isNullOrBlank(exhibitor.website)) {
                            iv_icon.setAlpha(255);
                            iv_icon.setAlpha((float) 1.0);
                        }
                    }

                    // Option 61 is enabled only when initDataBase produced a non-blank meeting
                    // attendee list.
                    if (lAppSettings.optionCode.equalsIgnoreCase("61")) {
                        iv_icon.setAlpha(130);
                        iv_icon.setContentDescription("Setup neetings");
                        iv_icon.setAlpha((float) 0.45);
                        if (!UtilClass.isNullOrBlank(meetingAttendeeList)) {
                            iv_icon.setAlpha(255);
                            iv_icon.setAlpha((float) 1.0);
                        }
                    }

                    // Option 80 is enabled when either a phone number or an email exists.
                    if (lAppSettings.optionCode.equalsIgnoreCase("80")) {
                        iv_icon.setAlpha(130);
                        iv_icon.setContentDescription("Contact Sharing");
                        iv_icon.setAlpha((float) 0.45);
                        if (!UtilClass.isNullOrBlank(exhibitor.contactNo) || !UtilClass.isNullOrBlank(exhibitor.emailID)) {
                            iv_icon.setAlpha(255);
                            iv_icon.setAlpha((float) 1.0);
                        }
                    }

                    // Option 81 is enabled only when isInBooth equals "true" in any case.
                    if (lAppSettings.optionCode.equalsIgnoreCase("81")) {
                        iv_icon.setAlpha(130);
                        iv_icon.setContentDescription("WayFinder");
                        iv_icon.setAlpha((float) 0.45);

                        if (exhibitor.isInBooth.equalsIgnoreCase("true")) {
                            iv_icon.setAlpha(255);
                            iv_icon.setAlpha((float) 1.0);
                        }

                    }
                    ll_action_icon.setVisibility(View.VISIBLE);
                    // The listener captures this entry's setting and the fixed-slot views, so the
                    // tap dispatches with the right code and images.
                    ll_action_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickOnActionIcon(lAppSettings.optionCode, iv_icon, tv_icon, lAppSettings);
                        }
                    });

                }
            } else {
                // Inflated without a parent, so the row gets the shared weight-1 layout params
                // explicitly and all secondary icons split the width equally.
                final View inflatedLayout = inflater.inflate(R.layout.row_action_icon_2, null);
                LinearLayout ll_icon_container = (LinearLayout) inflatedLayout.findViewById(R.id.ll_icon_container);
                SVGImageView iv_icon_2 = (SVGImageView) inflatedLayout.findViewById(R.id.iv_icon_2);
                TextView tv_icon_2 = (TextView) inflatedLayout.findViewById(R.id.tv_icon_2);
                ll_icon_container.setLayoutParams(layoutParams);

                final AppSettings lAppSettings = mIconAppSettings.get(i);
                svgicon1 = svgicon2 = null;

                if (!UtilClass.isNullOrBlank(lAppSettings.imageUrl) && lAppSettings.imageUrl.endsWith(".svg")) {
                    try {
                        File f = new File(lAppSettings.imageUrl);
                        try (FileInputStream in = new FileInputStream(f)) {
                            svgicon1 = SVG.getFromInputStream(in);
                        }
                    } catch (Exception e) {
                    }
                }

                if (!UtilClass.isNullOrBlank(lAppSettings.OffsetImageURL) && lAppSettings.OffsetImageURL.endsWith(".svg")) {
                    try {
                        File f = new File(lAppSettings.OffsetImageURL);
                        try (FileInputStream in = new FileInputStream(f)) {
                            svgicon2 = SVG.getFromInputStream(in);
                        }
                    } catch (Exception e) {
                    }
                }

                if (lAppSettings != null) {
                    if (!UtilClass.isNullOrBlank(lAppSettings.imageUrl)) {
                        iv_icon_2.setVisibility(View.VISIBLE);
                        if (svgicon1 != null) {
                            iv_icon_2.setSVG(svgicon1);
                        } else {
                            Bitmap bmp = UtilClass.getInstance().getPhoto(
                                    lAppSettings.imageBlob);
                            if (bmp != null) {
                                iv_icon_2.setImageBitmap(bmp);
                            }
                        }

                    } else {
                        iv_icon_2.setVisibility(View.GONE);
                    }
                    if (lAppSettings.optionCode.equalsIgnoreCase("21")) {
                        initBookmarkStatus(iv_icon_2, tv_icon_2, lAppSettings);
                    } else {
                        iv_icon_2.clearColorFilter();
                        if (UtilClass.isApplyActionIconTheme) {
                            iv_icon_2.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
                            // In the secondary rows, themed SVG icons also get the fill CSS, and
                            // the label takes the brand colour.
                            iv_icon_2.setCSS(svgtheme);
                            tv_icon_2.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
                        }
                        if (!UtilClass.isNullOrBlank(lAppSettings.name)) {
                            tv_icon_2.setVisibility(View.VISIBLE);
                            tv_icon_2.setText(lAppSettings.name);
                        } else {
                            tv_icon_2.setVisibility(View.GONE);
                        }
                    }
                    if (UtilClass.isApplyActionIconTheme) {
                        tv_icon_2.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
                    }
                    if (lAppSettings.optionCode.equalsIgnoreCase("22")) {
                        iv_icon_2.setAlpha(130);
                        iv_icon_2.setContentDescription("Save to contacts");
                        iv_icon_2.setAlpha((float) 0.45);
                        if (!UtilClass.isNullOrBlank(exhibitor.contactNo)) {
                            iv_icon_2.setAlpha(255);
                            iv_icon_2.setAlpha((float) 1.0);
                        }
                    }
                    if (lAppSettings.optionCode.equalsIgnoreCase("23")) {
                        iv_icon_2.setAlpha(130);
                        iv_icon_2.setContentDescription("Website");
                        iv_icon_2.setAlpha((float) 0.45);
                        if (!UtilClass.isNullOrBlank(exhibitor.website)) {
                            iv_icon_2.setAlpha(255);
                            iv_icon_2.setAlpha((float) 1.0);
                        }
                    }
                    if (lAppSettings.optionCode.equalsIgnoreCase("61")) {
                        iv_icon_2.setAlpha(130);
                        iv_icon_2.setContentDescription("Setup neetings");
                        iv_icon_2.setAlpha((float) 0.45);
                        if (!UtilClass.isNullOrBlank(meetingAttendeeList)) {
                            iv_icon_2.setAlpha(255);
                            iv_icon_2.setAlpha((float) 1.0);
                        }
                    }
                    if (lAppSettings.optionCode.equalsIgnoreCase("80")) {
                        iv_icon_2.setAlpha(130);
                        iv_icon_2.setContentDescription("Contact Sharing");
                        iv_icon_2.setAlpha((float) 0.45);
                        if (!UtilClass.isNullOrBlank(exhibitor.contactNo) || !UtilClass.isNullOrBlank(exhibitor.emailID)) {
                            iv_icon_2.setAlpha(255);
                            iv_icon_2.setAlpha((float) 1.0);
                        }
                    }

                    if (lAppSettings.optionCode.equalsIgnoreCase("81")) {
                        iv_icon_2.setAlpha(130);
                        iv_icon_2.setContentDescription("WayFinder");
                        iv_icon_2.setAlpha((float) 0.45);

                        if (exhibitor.isInBooth.equalsIgnoreCase("true")) {
                            iv_icon_2.setAlpha(255);
                            iv_icon_2.setAlpha((float) 1.0);
                        }

                    }
                    // Option 101 is always drawn dimmed in the secondary rows, with "Video" as its
                    // description.
                    if (lAppSettings.optionCode.equalsIgnoreCase("101")) {

                        iv_icon_2.setAlpha(130);
                        iv_icon_2.setContentDescription("Video");
                        iv_icon_2.setAlpha((float) 0.45);
                    }
                    if (lAppSettings != null) {
                        ll_icon_container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickOnActionIcon(lAppSettings.optionCode, iv_icon_2, tv_icon_2, lAppSettings);
                            }
                        });
                    }

                    // The row is added after its listener is set, so the rows appear in the same
                    // order as mIconAppSettings.
                    ll_action_icon_2.addView(inflatedLayout);


                }

            }
        }

    }

    /**
     * Shares the exhibitor's email addresses and phone numbers as plain text through the system
     * chooser. With emails "a@x,b@y" and phone "111" the text is "Email:a@x,b@y\nPhone:111"; with
     * only a phone it is "Phone:111". Values are split on commas and rejoined with commas, so any
     * spaces inside the entries are kept.
     */
    private void contactSharing() {
        String[] no = null, emails = null;
        String emailStr = "", phoneStr = null;
        if (!UtilClass.isNullOrBlank(exhibitor.emailID)) {
            emails = exhibitor.emailID.trim().split(",");
        }
        if (!UtilClass.isNullOrBlank(exhibitor.contactNo)) {
            no = exhibitor.contactNo.trim().split(",");
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        if (emails != null && emails.length > 0) {
            emailStr = "Email:";
            String[] str = emails;

            int count=0;
            for (String key : str) {
                if(count==0){
                    emailStr += key;
                }else {
                    emailStr += ","+key;
                }
                count++;
            }
        }
        if (no != null && no.length > 0) {
            phoneStr = "Phone:";
            String[] str = no;

            int count=0;
            for (String key : str) {
                if(count==0){
                    phoneStr += key;
                }else {
                    phoneStr += ","+key;
                }
                count++;
            }
            // The phone line follows the email line after a newline, or stands alone when there
            // are no emails.
            if (!UtilClass.isNullOrBlank(emailStr)) {
                emailStr += "\n" + phoneStr;
            } else {
                emailStr = phoneStr;
            }
        }
        sendIntent.putExtra(Intent.EXTRA_TEXT, emailStr);
        sendIntent.setType("text/plain");
        // The chooser has a null title, so the system's default chooser heading is used.
        startActivity(Intent.createChooser(sendIntent, null));
    }

    /**
     * Dispatches an action icon tap by option code. Most cases act only when the tapped icon's
     * View alpha is exactly 1, the enabled state set in generateActionIcons, and they check the
     * needed data again; unknown codes are ignored.
     */
    private void clickOnActionIcon(String optionCode, ImageView iv_icon_text_icon, TextView tv_icon_text_icon, AppSettings lAppSettings) {
        switch (optionCode) {
            case "22":
                // Adding a contact needs WRITE_CONTACTS and then READ_CONTACTS. When the helper
                // does not report one of them as granted, the chain resumes in
                // onRequestPermissionsResult under the matching code.
                if (iv_icon_text_icon.getAlpha() == 1 && !UtilClass.isNullOrBlank(exhibitor.contactNo)) {
                    if (UtilClass.checkAndroidRuntimeFragmentPermission(activity, Exhibitor_Sponsor_Details_Fragment_new.this, android.Manifest.permission.WRITE_CONTACTS, PERMISSION_INT_WRITE_CONTACT, getString(R.string.permission_required), getString(R.string.permission_write_contact_msg))) {
                        if (UtilClass.checkAndroidRuntimeFragmentPermission(activity, Exhibitor_Sponsor_Details_Fragment_new.this, android.Manifest.permission.READ_CONTACTS, PERMISSION_INT_READ_CONTACT, getString(R.string.permission_required), getString(R.string.permission_read_contact_msg))) {
                            addToContact();
                        }
                    }
                }
                break;
            case "23":
                if (iv_icon_text_icon.getAlpha() == 1 && !UtilClass.isNullOrBlank(exhibitor.website)) {
                    viewWebsite();
                }
                break;
            case "21":
                // The bookmark toggle runs without an alpha check, because its icon is never
                // dimmed.
                bookmrking(iv_icon_text_icon, tv_icon_text_icon, lAppSettings);
                break;

            case "61":
                // Starts a meeting with the comma list of attendee IDs gathered in initDataBase.
                if (iv_icon_text_icon.getAlpha() == 1 && exhibitor != null && meetingAttendeeList != null && meetingAttendeeList.trim().length() > 0) {
                    ((MainHome_Activity) getActivity()).createMeeting(meetingAttendeeList);
                }
                break;

            case "80":
                if (iv_icon_text_icon.getAlpha() == 1 && exhibitor != null && (!UtilClass.isNullOrBlank(exhibitor.contactNo) || !UtilClass.isNullOrBlank(exhibitor.emailID))) {
                    contactSharing();
                }
                break;

            case "81":
                // Finds the exhibitor's booth from its mapping and opens the wayfinder form, with
                // the booth's floor map as DFLOORMAPID and the mapping's room as SOURCEROOMID. The
                // handler is closed before either outcome.
                if (iv_icon_text_icon.getAlpha() == 1 && exhibitor != null) {
                    dbHandler.open();
                    DynamicMapping dynamicMap = dbHandler.getDynamicMappingObject(currentEventID, "", "", "", exhibitor.instanceId);
                    DynamicBooth dynamicBooth = null;
                    if (dynamicMap != null) {
                        dynamicBooth = dbHandler.getDynamicBoothByID(currentEventID, dynamicMap.RoomID, dynamicMap.FloormapID);
                    }
                    dbHandler.close();
                    // No mapped booth: nothing to route to
                    if (dynamicMap == null || dynamicBooth == null) {
                        Toast.makeText(getActivity(),
                                getActivity().getString(R.string.exhibitor_sponser_not_booth),
                                Toast.LENGTH_SHORT).show();
                        // The break leaves the switch at once, after the toast, when there is no
                        // booth to route to.
                        break;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("DFLOORMAPID", dynamicBooth.FloorMapID);
                    bundle.putString("SOURCEROOMID", dynamicMap.RoomID);
                    bundle.putBoolean("IS_COMING_FROM_EXHIBITOR", true);

                    WayFinderForm_Fragment1 wayFinderForm1 = new WayFinderForm_Fragment1();
                    wayFinderForm1.setArguments(bundle);
                    if (((MainHome_Activity) getActivity()).util.isTablet) {
                        util.startTabletDetailsFragment((MainHome_Activity) getActivity(), wayFinderForm1, "WayFinderForm_Fragment1", true, true);
                    } else {
                        util.startFragment(this, wayFinderForm1, "WayFinderForm_Fragment1", true);
                    }
                }

                break;
            case "101":
                // Opens the exhibitor's VideoURL in a WebFragment titled with the exhibitor name,
                // added to the list pane on tablets.
                Bundle bundle4 = new Bundle();
                bundle4.putString("TITLE", exhibitor.exhibitorName);
                bundle4.putString("URL", exhibitor.VideoURL);

                WebFragment webFragment = new WebFragment();
                webFragment.setArguments(bundle4);

                if (util.isTablet) {
                    util.startTabletListFragmentAdd((MainHome_Activity) activity, webFragment, "WebFragment", false, null, null);
                } else {
                    util.startFragment(this, webFragment, "WebFragment", true);
                }

                break;
        }
    }

    /**
     * Continues the contacts chain after a permission dialog: a grant of either contacts
     * permission checks the other, and addToContact runs once both are held. A denied or cancelled
     * request stops silently. CALL_PHONE is requested through ActivityCompat with the activity, so
     * its result goes to the activity rather than here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_INT_WRITE_CONTACT: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (UtilClass.checkAndroidRuntimeFragmentPermission(activity, Exhibitor_Sponsor_Details_Fragment_new.this, android.Manifest.permission.READ_CONTACTS, PERMISSION_INT_READ_CONTACT, getString(R.string.permission_required), getString(R.string.permission_read_contact_msg))) {
                        addToContact();
                    }
                }
                break;
            }
            case PERMISSION_INT_READ_CONTACT: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (UtilClass.checkAndroidRuntimeFragmentPermission(getActivity(), Exhibitor_Sponsor_Details_Fragment_new.this, android.Manifest.permission.WRITE_CONTACTS, PERMISSION_INT_WRITE_CONTACT, getString(R.string.permission_required), getString(R.string.permission_write_contact_msg))) {
                        addToContact();
                    }

                }
                break;
            }
        }
    }

    /**
     * Replaces section captions with configured names where a setting exists with a non-blank
     * name; otherwise the layout's text stays.
     */
    private void initData() {
        if (mContactDetailSettings != null && !UtilClass.isNullOrBlank(mContactDetailSettings.name)) {
            tv_session_contact_title.setText(mContactDetailSettings.name);
        }
        if (mAddrerssSettings != null && !UtilClass.isNullOrBlank(mAddrerssSettings.name)) {
            tv_sesssion_add_title.setText(mAddrerssSettings.name);
        }
        if (mDescriptionSettings != null && !UtilClass.isNullOrBlank(mDescriptionSettings.name)) {
            tv_session_desc_title.setText(mDescriptionSettings.name);
        }
        if (mResource != null && !UtilClass.isNullOrBlank(mResource.name)) {
            tv_resources_list_view_title.setText(mResource.name);
        }
        if (mFeatureInfoSettings != null && !UtilClass.isNullOrBlank(mFeatureInfoSettings.name)) {
            tv_featureinfo_title.setText(mFeatureInfoSettings.name);
        }

    }

    private void viewWebsite() {
        if (exhibitor.website != null && exhibitor.website.trim().length() > 0) {
            AppContent appContent = null;
            ((MainHome_Activity) getActivity()).databaseHandler.open();
            if (((MainHome_Activity) getActivity()).util.user != null && ((MainHome_Activity) getActivity()).util.user.userID.trim().length() > 0) {
                appContent = ((MainHome_Activity) getActivity()).databaseHandler.getAppContent("Disclaimer", "Postlogin");
            } else {
                appContent = ((MainHome_Activity) getActivity()).databaseHandler.getAppContent("Disclaimer", "Prelogin");
            }
            ((MainHome_Activity) getActivity()).databaseHandler.close();

            // Proceeding from the disclaimer opens the same normalised URL and logs the same
            // analytics event as the direct path below.
            if (appContent != null) {
                ((MainHome_Activity) getActivity()).showPopUpDialog(
                        appContent,
                        R.string.proceed_btn, new CompleteTask() {

                            @Override
                            public void completeTask(Object result) {
                                String url = exhibitor.website.trim();
                                if (!url.toUpperCase().startsWith("HTTP://") && !url.toUpperCase().startsWith("HTTPS://")) {
                                    url = "http://" + url;
                                }
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                                MyApplication.setGATracking(getActivity(),"Exhibitor",exhibitor.exhibitorName,"exhibitor website ("  + url+")",null);
                            }
                        });
            } else {
                String url = exhibitor.website.trim();
                if (!url.toUpperCase().startsWith("HTTP://") && !url.toUpperCase().startsWith("HTTPS://")) {
                    url = "http://" + url;
                }
                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent1);
                MyApplication.setGATracking(getActivity(),"Exhibitor",exhibitor.exhibitorName,"exhibitor website ("  + url+")",null);
            }
        }
    }

    /**
     * Saves the exhibitor as a device contact. Name and phone are required and email is optional.
     * A contact already matching the phone or email is not added again, and the success toast and
     * analytics event follow only when createNewContact reports success.
     */
    private void addToContact() {
        if (exhibitor != null) {
            String contactName = exhibitor.exhibitorName;
            String mobile = exhibitor.contactNo;
            String email = exhibitor.emailID;

            if (UtilClass.isNullOrBlank(contactName)
                    || UtilClass.isNullOrBlank(mobile)) {
                Toast.makeText(getActivity(), R.string.failed_add_contact,
                        Toast.LENGTH_LONG).show();
            } else {
                System.out.println("DisplayName ::" + contactName
                        + "TITLE::COMPANY::ADDRESS::PHONE::" + mobile
                        + "EMAIL:::" + email + " url: ");
                // The duplicate check uses the raw contactNo and emailID strings, including any
                // commas between several values.
                if (!((MainHome_Activity) getActivity()).util.checkContactExists(
                        getActivity(), mobile, email)) {
                    // The three trailing empty strings leave the remaining contact fields blank.
                    if (((MainHome_Activity) getActivity()).util.createNewContact(
                            getActivity(),
                            contactName, mobile, email, "", "", "")) {
                        Toast.makeText(getActivity(), R.string.add_contact,
                                Toast.LENGTH_LONG).show();

                        MyApplication.setGATracking(getActivity(), "Exhibitor", exhibitor.exhibitorName, "saved contact",null);
                    }

                } else {
                    Toast.makeText(getActivity(), R.string.contact_exist,
                            Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(getActivity(), R.string.empty_contact,
                    Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Draws a bookmark action icon for the saved state without changing it. Bookmarked: the offset
     * picture (svgicon2, else offsetImageBlob) with the isOffsetName label. Not bookmarked: the
     * normal picture (svgicon1, else imageBlob) with name. The not-bookmarked branch uses svgicon1
     * as generateActionIcons just loaded it for this same setting, so it must be called right
     * after that. It also needs mActivity.util.user to be set.
     */
    private void initBookmarkStatus(SVGImageView iv_image, TextView tv_name, AppSettings bkmrkAppSettings) {
        mActivity.databaseHandler.open();
        if (mActivity.databaseHandler.getBookmarkByEntityIDInstanceID(mActivity.util.currentevents.eventID,
                "7", mActivity.util.user.userID, exhibitor.instanceId)) {
            // In the bookmarked branch both SVG files are read again into the shared slots before
            // svgicon2 is drawn.
            if (!UtilClass.isNullOrBlank(bkmrkAppSettings.imageUrl) && bkmrkAppSettings.imageUrl.endsWith(".svg")) {
                try {
                    File f = new File(bkmrkAppSettings.imageUrl);
                    try (FileInputStream in = new FileInputStream(f)) {
                        svgicon1 = SVG.getFromInputStream(in);
                    }
                } catch (Exception e) {

                }
            }
            if (!UtilClass.isNullOrBlank(bkmrkAppSettings.OffsetImageURL) && bkmrkAppSettings.OffsetImageURL.endsWith(".svg")) {
                try {
                    File f = new File(bkmrkAppSettings.OffsetImageURL);
                    try (FileInputStream in = new FileInputStream(f)) {
                        svgicon2 = SVG.getFromInputStream(in);
                    }
                } catch (Exception e) {

                }
            }
            if (!UtilClass.isNullOrBlank(bkmrkAppSettings.OffsetImageURL)) {
                iv_image.setVisibility(View.VISIBLE);
                if (svgicon2 != null) {
                    iv_image.setSVG(svgicon2);

                } else {
                    Bitmap bmp = UtilClass.getInstance().getPhoto(
                            bkmrkAppSettings.offsetImageBlob);
                    if (bmp != null) {
                        iv_image.setImageBitmap(bmp);
                    }
                }
                iv_image.clearColorFilter();
                if (UtilClass.isApplyActionIconTheme) {
                    iv_image.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
                    iv_image.setCSS(svgtheme);
                }
            } else {
                iv_image.setVisibility(View.GONE);
            }
            if (!UtilClass.isNullOrBlank(bkmrkAppSettings.isOffsetName)) {
                tv_name.setVisibility(View.VISIBLE);
                tv_name.setText(bkmrkAppSettings.isOffsetName);
            } else {
                tv_name.setVisibility(View.GONE);
            }
            // The talkback text is the removed-bookmark message for the bookmarked state;
            // bookmrking uses the same pairing after a toggle.
            iv_image.setContentDescription(mActivity.getResources().getString(R.string.talkback_bookmark_message_removed));
        } else {
            if (!UtilClass.isNullOrBlank(bkmrkAppSettings.imageUrl)) {
                iv_image.setVisibility(View.VISIBLE);
                if (svgicon1 != null) {
                    iv_image.setSVG(svgicon1);

                } else {
                    Bitmap bmp = UtilClass.getInstance().getPhoto(
                            bkmrkAppSettings.imageBlob);
                    if (bmp != null) {
                        iv_image.setImageBitmap(bmp);
                    }
                }


            } else {
                iv_image.setVisibility(View.GONE);
            }
            if (!UtilClass.isNullOrBlank(bkmrkAppSettings.name)) {
                tv_name.setVisibility(View.VISIBLE);
                tv_name.setText(bkmrkAppSettings.name);
                iv_image.clearColorFilter();
                if (UtilClass.isApplyActionIconTheme) {
                    iv_image.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
                    iv_image.setCSS(svgtheme);
                }
            } else {
                tv_name.setVisibility(View.GONE);
            }
            iv_image.setContentDescription(mActivity.getResources().getString(R.string.talkback_bookmark_message_added));
        }
        mActivity.databaseHandler.close();
    }

    /**
     * Toggles the exhibitor bookmark. The local table is changed and the icon redrawn at once;
     * then BookmarkNew_Task sends the change with entity code "7", and the local change stays
     * whatever the server answers. When offline nothing changes and a toast is shown. Icons here
     * come from the stored bitmaps only, not from the SVG files.
     */
    private void bookmrking(final ImageView iv_image, TextView tv_name, final AppSettings bkmrkAppSettings) {
        final Animation animZoomout;
        animZoomout = AnimationUtils.loadAnimation(mActivity, R.anim.zoomout);

        if (UtilClass
                .isNetworkAvailable(mActivity)) {
            mActivity.databaseHandler.open();
            // Currently bookmarked: the normal picture and name are drawn and the local row is
            // deleted.
            if (mActivity.databaseHandler.getBookmarkByEntityIDInstanceID(mActivity.util.currentevents.eventID, "7", mActivity.util.user.userID, exhibitor.instanceId)) {
                if (!UtilClass.isNullOrBlank(bkmrkAppSettings.imageUrl)) {
                    iv_image.setVisibility(View.VISIBLE);
                    Bitmap bmp = UtilClass.getInstance().getPhoto(
                            bkmrkAppSettings.imageBlob);
                    if (bmp != null) {
                        iv_image.setImageBitmap(bmp);
                    }
                    iv_image.clearColorFilter();
                    if (UtilClass.isApplyActionIconTheme) {
                        iv_image.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
                    }
                } else {
                    iv_image.setVisibility(View.GONE);
                }
                if (!UtilClass.isNullOrBlank(bkmrkAppSettings.name)) {
                    tv_name.setVisibility(View.VISIBLE);
                    tv_name.setText(bkmrkAppSettings.name);
                    if (UtilClass.isApplyActionIconTheme) {
                        tv_name.setTextColor(util.currentevents.Branding.getIconback());
                    }
                } else {
                    tv_name.setVisibility(View.GONE);
                }


                iv_image.startAnimation(animZoomout);
                mActivity.databaseHandler.deleteBookmark(mActivity.util.currentevents.eventID, "7", mActivity.util.user.userID, exhibitor.instanceId);
                String msg = mActivity.getResources().getString(R.string.bookmark_message_removed);

                iv_image.setContentDescription(mActivity.getResources().getString(R.string.talkback_bookmark_message_added));
            } else {
                // Not bookmarked yet: the offset picture and label are drawn and a local row is
                // inserted.
                if (!UtilClass.isNullOrBlank(bkmrkAppSettings.OffsetImageURL)) {
                    iv_image.setVisibility(View.VISIBLE);
                    Bitmap bmp = UtilClass.getInstance().getPhoto(
                            bkmrkAppSettings.offsetImageBlob);
                    if (bmp != null) {
                        iv_image.setImageBitmap(bmp);
                    }
                    iv_image.clearColorFilter();
                    if (UtilClass.isApplyActionIconTheme) {
                        iv_image.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
                    }
                } else {
                    iv_image.setVisibility(View.GONE);
                }
                if (!UtilClass.isNullOrBlank(bkmrkAppSettings.isOffsetName)) {
                    tv_name.setVisibility(View.VISIBLE);
                    tv_name.setText(bkmrkAppSettings.isOffsetName);

                } else {
                    tv_name.setVisibility(View.GONE);
                }

                if (UtilClass.isApplyActionIconTheme) {
                    tv_name.setTextColor(util.currentevents.Branding.getIconback());
                }
                iv_image.startAnimation(animZoomout);
                mActivity.databaseHandler.insertBookmark(mActivity.util.currentevents.eventID, "7", exhibitor.instanceId, mActivity.util.user.userID);
                String msg = mActivity.getResources().getString(R.string.bookmark_message_added);

                iv_image.setContentDescription(mActivity.getResources().getString(R.string.talkback_bookmark_message_removed));
            }
            mActivity.databaseHandler.close();
            // A positive server status logs analytics, with 1 as added and 2 as removed, and on
            // tablets asks the list pane to refresh through doListAction.
            new BookmarkNew_Task(mActivity, "", new CompleteTask() {

                @Override
                public void completeTask(Object result) {
                    if (result instanceof ParseBookmarkNew) {
                        ParseBookmarkNew parserBookmark = (ParseBookmarkNew) result;
                        if (!UtilClass.isNullOrBlank(parserBookmark.statusCode)) {
                            int statusCode = Integer.parseInt(parserBookmark.statusCode);
                            if (statusCode > 0) {
                                try {
                                    if (statusCode == 1) {
                                        MyApplication.setGATracking(mActivity, "Exhibitor", exhibitor.exhibitorName, "BookMark", null);
                                    } else if (statusCode == 2) {
                                        MyApplication.setGATracking(mActivity, "Exhibitor", exhibitor.exhibitorName, "Remove Bookmark", null);
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (dbHandler != null) {
                                        dbHandler.close();
                                    }
                                    if ((interactListener != null) && (util.isTablet)) {
                                        interactListener
                                                .doListAction(Exhibitor_Sponsor_Details_Fragment_new.this);
                                    }
                                }
                            }
                        }
                    }
                }
            }).execute(mActivity.util.currentevents.eventID, mActivity.util.user.userID, exhibitor.instanceId, "7");
        } else {
            Toast.makeText(mActivity, R.string.nonet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the key of the first non-null category whose value equals name, ignoring case. It
     * returns null when nothing matches or the list is null or empty.
     */
    private String getCategoryId(
            ArrayList<LayoutChild> alternateCategoryList, String name) {
        String catId = null;
        if (alternateCategoryList != null && !alternateCategoryList.isEmpty()) {
            for (LayoutChild category : alternateCategoryList) {
                if (category != null) {
                    if (category.value.equalsIgnoreCase(name)) {
                        catId = category.key;
                        break;
                    }
                }
            }
        }
        return catId;
    }

    /**
     * Opens the message detail for an attendee, passing the sender ID, name, image, last update
     * time, designation and company; a null attendee does nothing.
     */
    private void sendMessage(Attendee attendeeObj) {
        if (attendeeObj != null) {
            MyApplication.setGATracking(getActivity(),"Attendee",attendeeObj.attendeeName, "Messaged",null);
        }
        if (attendeeObj != null) {
            MessageDetail_Fragment mMsgDetail = new MessageDetail_Fragment();
            Bundle bundle = new Bundle();
            bundle.putString("SenderID", attendeeObj.attendeeID);
            bundle.putString("SenderName", attendeeObj.attendeeName);
            bundle.putString("SenderImage", attendeeObj.attendeeImage);
            bundle.putString("DateTime", attendeeObj.lastUpdatedDate);
            bundle.putString("SenderType", attendeeObj.designation);
            bundle.putString("Company", attendeeObj.company);
            bundle.putString("From_Contributor", null);
            mMsgDetail.setArguments(bundle);
            MyApplication.setScreenNameGa((MainHome_Activity) getActivity(), "Message Details");

            if (((MainHome_Activity) getActivity()).util.isTablet) {
                ((MainHome_Activity) getActivity()).util.startTabletDetailsFragment(((MainHome_Activity) getActivity()), mMsgDetail, "MsgDetail_Fragment", true, true);
            } else {
                mActivity.util.startFragment(Exhibitor_Sponsor_Details_Fragment_new.this, mMsgDetail, "MsgDetail_Fragment");
            }
        }
    }

    /**
     * Rebuilds the Contacts section from meetingAttendeeList. Each attendee found in the event
     * becomes an inflated row with name, designation, company, photo or initials, and an optional
     * chat button. The section stays hidden when the list is blank or no attendees are found.
     */
    void createAttenddMeetingList() {

        exhib_attenddmeeting_list_view.removeAllViews();
        exhibitor_attendeemeeting_container.setVisibility(View.GONE);

        if (exhibitor != null) {

            ArrayList<Attendee> attendeelist = null;

            if (!UtilClass.isNullOrBlank(meetingAttendeeList)) {
                // The attendees are fetched by the comma list of IDs; the handler is not opened
                // around this call.
                attendeelist = dbHandler.getAllAttendee(((MainHome_Activity) getActivity()).util.currentevents.eventID, meetingAttendeeList);
            }

            if (attendeelist != null && !attendeelist.isEmpty()) {

                exhibitor_attendeemeeting_container.setVisibility(View.VISIBLE);

                DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_speaker_attende).showImageOnFail(R.drawable.no_speaker_attende).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(
                        Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();

                exhib_attenddmeeting_list_view.setVisibility(View.VISIBLE);

                // The name display format setting: "1" builds the initials from the last then the
                // first name, "2" from the first then the last, and getFullName receives the same
                // value.
                String setting_value_7 = dbHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat",
                        ((MainHome_Activity) getActivity()).util.currentevents.eventID);

                for (Attendee attendee : attendeelist) {

                    LayoutInflater inflater = (LayoutInflater) getActivity()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    final View convertView = inflater.inflate(
                            R.layout.row_meeting_attendee, null);

                    final TextView tv_name = (TextView) convertView
                            .findViewById(R.id.tv_name);
                    final TextView tv_designation = (TextView) convertView
                            .findViewById(R.id.tv_designation);
                    final TextView tv_company = (TextView) convertView
                            .findViewById(R.id.tv_company);

                    final TextView txt_noimg = (TextView) convertView
                            .findViewById(R.id.tv_noimg);
                    final ImageView iv_image = (ImageView) convertView
                            .findViewById(R.id.iv_image);
                    final ProgressBar spinner = (ProgressBar) convertView.findViewById(R.id.pb_loading);

                    final LinearLayout ll_loading = (LinearLayout) convertView
                            .findViewById(R.id.ll_loading);

                    LinearLayout ll_chat = (LinearLayout) convertView
                            .findViewById(R.id.ll_chat);
                    SVGImageView ll_chat_icon = (SVGImageView) convertView
                            .findViewById(R.id.iv_chat);
                    TextView ll_chat_name = (TextView) convertView
                            .findViewById(R.id.tv_chat);

                    ll_chat.setVisibility(View.GONE);

                    // The chat button appears only when the messaging setting exists and its
                    // isActive equals "true" in any case.
                    if (messagingAppSettings != null
                            && !UtilClass.isNullOrBlank(messagingAppSettings.isActive)
                            && messagingAppSettings.isActive.equalsIgnoreCase("true")) {

                        ll_chat.setVisibility(View.VISIBLE);

                        if (!UtilClass.isNullOrBlank(messagingAppSettings.imageUrl)) {
                            Bitmap bmp = null;
                            SVG svg_bookmark = null;
                            // An .svg icon URL is read from the local file, with errors swallowed;
                            // any other URL uses the stored bitmap blob.
                            if (messagingAppSettings.imageUrl.endsWith(".svg")) {
                                try {
                                    File f1 = new File(messagingAppSettings.imageUrl);
                                    try (FileInputStream in = new FileInputStream(f1)) {
                                        svg_bookmark = SVG.getFromInputStream(in);
                                    }
                                    bmp = null;
                                } catch (Exception e) {
                                }
                            } else {
                                bmp = UtilClass.getInstance().getPhoto(
                                        messagingAppSettings.imageBlob);
                                svg_bookmark = null;
                            }

                            if (svg_bookmark != null) {
                                ll_chat_icon.setSVG(svg_bookmark);
                            } else if (bmp != null) {
                                ll_chat_icon.setImageBitmap(bmp);
                            }
                            ll_chat_icon.clearColorFilter();
                            if (UtilClass.isApplyActionIconTheme) {
                                ll_chat_icon.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
                                ll_chat_icon.setCSS(String.format("svg { fill:%s; } ", mActivity.util.currentevents.Branding.iconback));
                            }
                        }
                        ll_chat_name.setText(messagingAppSettings.name);
                        ll_chat_name.setTextColor(mActivity.util.currentevents.Branding.getFont());
                        ll_chat.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The chat tap reads the attendee from the row's tag, which is set
                                // further down.
                                sendMessage((Attendee) convertView.getTag());
                            }
                        });
                    }
                    // A large corner radius on the GradientDrawable rounds the initials badge into
                    // a circle or pill in the brand icon colour. setBackground exists only from
                    // API 16, so older devices keep the default background.
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(270f);
                    drawable.setColor((((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback()));
                    if (Build.VERSION.SDK_INT >= 16) {
                        txt_noimg.setBackground(drawable);
                    }
                    txt_noimg.setVisibility(View.GONE);

                    String fullName = attendee.getFullName(setting_value_7);

                    if (setting_value_7.equalsIgnoreCase("1")) {
                        txt_noimg.setText(UtilClass.manipulateStringNoImage(
                                attendee.lastName, attendee.firstName));
                    } else if (setting_value_7.equalsIgnoreCase("2")) {
                        txt_noimg.setText(UtilClass.manipulateStringNoImage(
                                attendee.firstName, attendee.lastName));
                    }

                    if (!UtilClass
                            .isNullOrBlank(fullName)) {
                        tv_name.setVisibility(View.VISIBLE);
                        tv_name.setText(fullName);
                    } else {
                        tv_name.setVisibility(View.GONE);
                    }
                    if (!UtilClass.isNullOrBlank(attendee.designation)) {
                        tv_designation.setVisibility(View.VISIBLE);
                        tv_designation.setText(attendee.designation);
                    } else {
                        tv_designation.setVisibility(View.GONE);
                    }
                    if (!UtilClass.isNullOrBlank(attendee.company)) {
                        tv_company.setVisibility(View.VISIBLE);
                        tv_company.setText(attendee.company);
                    } else {
                        tv_company.setVisibility(View.GONE);
                    }

                    // Empties the image loader's memory cache before each row's photo load.
                    imageLoader.clearMemoryCache();

                    // A row with a photo URL loads it with a spinner and falls back to the
                    // initials badge on failure; a row without one shows the initials at once.
                    if (!UtilClass.isNullOrBlank(attendee.attendeeImage)) {
                        if (imageLoader != null) {
                            imageLoader.displayImage(attendee.attendeeImage,
                                    iv_image, options, new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri,
                                                                     View view) {
                                            spinner.setVisibility(View.VISIBLE);
                                            ll_loading.setVisibility(View.VISIBLE);
                                            iv_image.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri,
                                                                    View view, FailReason failReason) {
                                            spinner.setVisibility(View.GONE);
                                            ll_loading.setVisibility(View.GONE);
                                            iv_image.setVisibility(View.GONE);
                                            txt_noimg.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri,
                                                                      View view, Bitmap loadedImage) {
                                            spinner.setVisibility(View.GONE);
                                            ll_loading.setVisibility(View.GONE);
                                            iv_image.setVisibility(View.VISIBLE);
                                        }
                                    }, new ImageLoadingProgressListener() {

                                        @Override
                                        public void onProgressUpdate(String imageUri,
                                                                     View view, int current, int total) {
                                            spinner.setProgress(Math.round(100.0f * current
                                                    / total));
                                        }
                                    });
                        }
                    } else {
                        iv_image.setVisibility(View.GONE);
                        txt_noimg.setVisibility(View.VISIBLE);
                    }

                    // The row's tag carries its attendee, which both the row tap and the chat tap
                    // read.
                    convertView.setTag(attendee);
                    convertView.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The attendee is handed over through
                            // MainHome_Activity.currentAttendee; the profile bundle does not carry
                            // it.
                            Attendee mAttendee = (Attendee) convertView.getTag();
                            ((MainHome_Activity) context).currentAttendee = mAttendee;

                            // Tapping your own row opens your profile rather than the attendee
                            // profile.
                            if (((MainHome_Activity) context).util.user != null
                                    && ((MainHome_Activity) context).util.user.userID
                                    .trim().length() > 0
                                    && ((MainHome_Activity) context).util.user.userID
                                    .equalsIgnoreCase(mAttendee.attendeeID)) {

                                if (((MainHome_Activity) context).util.isTablet) {
                                    ((MainHome_Activity) context).util
                                            .startTabletDetailsFragment(
                                                    (MainHome_Activity) context,
                                                    new MyProfileFragment(),
                                                    "MyProfile_Fragment", true,
                                                    true);
                                } else {
                                    ((MainHome_Activity) context).util
                                            .startFragment(context,
                                                    new MyProfileFragment(),
                                                    "MyProfile_Fragment");
                                }

                            } else {

                                // Other attendees open the attendee profile with
                                // ForMeetingPermision set to "7".
                                AttendeeProfileFragment mAttendeeProfileFragment = new AttendeeProfileFragment();
                                Bundle mBundle = new Bundle();
                                mBundle.putString("ForMeetingPermision", "7");
                                mAttendeeProfileFragment.setArguments(mBundle);

                                if (((MainHome_Activity) context).util.isTablet) {
                                    ((MainHome_Activity) context).util
                                            .startTabletDetailsFragment(
                                                    (MainHome_Activity) context,
                                                    mAttendeeProfileFragment,
                                                    "AttendesDetail_Fragment", true, true);
                                } else {
                                    ((MainHome_Activity) context).util
                                            .startFragment(
                                                    context,
                                                    mAttendeeProfileFragment,
                                                    "AttendesDetail_Fragment");
                                }

                            }
                        }
                    });

                    exhib_attenddmeeting_list_view.addView(convertView);
                }
            }
        }
    }

    /**
     * Rebuilds the Resources section. First comes one summary row for each resource category with
     * resources mapped to this exhibitor, then the uncategorised mapped resources (category "0")
     * sorted by name. An entry with an empty categoryName is drawn as a single resource row and
     * any other as a category row; the section stays hidden when both parts are empty.
     */
    private void createResourceList() {

        resourcelist = new ArrayList<Resource>();
        cat_list = new ArrayList<Resource>();
        no_cat_res_list = new ArrayList<ResourceCategory>();
        no_res_list = new ArrayList<Resource>();
        try {
            dbHandler.open();
            multipleLayoutChild = dbHandler.getMultipleLayoutChild(((MainHome_Activity) getActivity()).util.currentevents.eventID, "12", "");
            if (multipleLayoutChild != null && multipleLayoutChild.size() > 0) {
                for (int i = 0; i < multipleLayoutChild.size(); i++) {
                    LayoutChild layoutChild = multipleLayoutChild.get(i);
                    // The category named UtilClass.NO_RESOURCE_CATEGORY gets no summary row.
                    if (layoutChild != null && !layoutChild.value.equalsIgnoreCase(UtilClass.NO_RESOURCE_CATEGORY)) {
                        Resource resource;
                        String categoryId = layoutChild.key;
                        String cat = layoutChild.value;
                        String resourceCategory = layoutChild.value;

                        if (categoryId != null) {
                            ArrayList<Resource> resultList = new ArrayList<Resource>();
                            resultList = dbHandler.getResourcesByCategory(((MainHome_Activity) getActivity()).util.currentevents.eventID, "", categoryId, false, exhibitorID);
                            // The count comes from the resources mapped to this exhibitor under
                            // entity code "7" in this category.
                            resultList = ((MainHome_Activity) getActivity()).databaseHandler.getMappedResourceList(((MainHome_Activity) getActivity()).util.currentevents.eventID, exhibitorID, "7", categoryId);
                            if (resultList != null) {
                                int categoryFilesCount = resultList.size();
                                String categoryName = cat + " (" + categoryFilesCount + ")";

                                // The summary's resourceName reads "1 File" or "N Files", and its
                                // title caption keeps the name: "Brochures" with 3 resources gives
                                // "3 Files" and "Brochures (3)". Empty categories are left out.
                                if (categoryFilesCount > 0) {
                                    if (categoryFilesCount == 1) {
                                        categoryName = categoryFilesCount + " File";
                                    } else {
                                        categoryName = categoryFilesCount + " Files";
                                    }
                                    // The unread count string from the handler becomes the badge
                                    // number on the category row.
                                    String downloadedCount = dbHandler.getUnReadResourceCount(resultList);
                                    resource = new Resource();
                                    resource.resourceName = categoryName;
                                    resource.categoryId = categoryId;
                                    resource.categoryName = resourceCategory;
                                    resource.resdownloadCount = downloadedCount;
                                    resource.categoryTitlecaption = cat + " (" + categoryFilesCount + ")";
                                    cat_list.add(resource);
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
        // The old rows are removed before the lists are drawn again, so a rebuild never duplicates
        // them.
        exhib_resource_list_view.removeAllViews();
        exhibitor_resources_container.setVisibility(View.GONE);



        if (!UtilClass.isNullOrBlank("0")) {
            no_res_list = ((MainHome_Activity) getActivity())
                    .databaseHandler.getMappedResourceList(((MainHome_Activity) getActivity()).util.currentevents.eventID, exhibitorID, "7", "0");
        }
        // Category summaries go before the uncategorised resources.
        resourcelist.addAll(cat_list);
        if (no_res_list != null && !no_res_list.isEmpty()) {
            // The uncategorised resources are ordered by name, ignoring case.
            Collections.sort(no_res_list, new Comparator<Resource>() {

                @Override
                public int compare(Resource obj1, Resource obj2) {
                    return obj1.resourceName.toUpperCase().compareToIgnoreCase(obj2.resourceName.toUpperCase());
                }
            });
            resourcelist.addAll(no_res_list);
        }


        if (resourcelist != null && resourcelist.size() > 0) {
            exhibitor_resources_container.setVisibility(View.VISIBLE);
            exhib_resource_list_view.setVisibility(View.VISIBLE);

            for (final Resource mResource : resourcelist) {

                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                final View convertView = inflater.inflate(
                        R.layout.row_res_list, null);

                final View viewRes = convertView
                        .findViewById(R.id.include_resource);

                View viewCat = convertView
                        .findViewById(R.id.include_cat);
                // An empty categoryName marks a single resource; its row shows the resource
                // caption, a file-type icon and a bookmark toggle.
                if (mResource.categoryName.equalsIgnoreCase("")) {

                    viewRes.setVisibility(View.VISIBLE);
                    viewCat.setVisibility(View.GONE);


                    TextView caption = (TextView) viewRes
                            .findViewById(R.id.tv_caption);
                    caption.setText(mResource.resourceName);
                    if (UtilClass.isApplyActionIconTheme) {
                        caption.setTextColor(util.currentevents.Branding.getFont());
                    }
                    String str1 = mResource.resourceURL;
                    // The extension runs from the last dot, so "guide.PDF" gives ".PDF", which the
                    // case-insensitive checks below match to the PDF icon; anything other than
                    // .pdf and .mp4 gets the link icon.
                    String str = str1.substring(str1
                            .lastIndexOf('.'));

                    if (str.equalsIgnoreCase(".pdf")) {
                        ((ImageView) viewRes
                                .findViewById(R.id.id_image1))
                                .setImageResource(R.drawable.resources_pdf);
                    } else if (str.equalsIgnoreCase(".mp4")) {
                        ((ImageView) viewRes
                                .findViewById(R.id.id_image1))
                                .setImageResource(R.drawable.resources_play);
                    } else {
                        ((ImageView) viewRes
                                .findViewById(R.id.id_image1))
                                .setImageResource(R.drawable.resources_link);
                    }


                    animZoomout = AnimationUtils.loadAnimation(((MainHome_Activity) getActivity()), R.anim.zoomout);

                    ((MainHome_Activity) getActivity()).databaseHandler.open();
                    // The resource's bookmark state uses entity code "8", separate from the
                    // exhibitor's "7".
                    if (util.user != null && dbHandler.getBookmarkByEntityIDInstanceID(util.currentevents.eventID, "8", util.user.userID, mResource.resourceId)) {
                        ((ImageView) viewRes.findViewById(R.id.id_imgview1)).setImageResource(R.drawable.bookmarknew);
                        ((ImageView) viewRes.findViewById(R.id.id_imgview1)).clearColorFilter();
                        if (UtilClass.isApplyActionIconTheme) {
                            ((ImageView) viewRes.findViewById(R.id.id_imgview1)).setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
                        }

                    } else {
                        ((ImageView) viewRes.findViewById(R.id.id_imgview1)).setImageResource(R.drawable.bookmark_deselect);
                        ((ImageView) viewRes.findViewById(R.id.id_imgview1)).clearColorFilter();
                        if (UtilClass.isApplyActionIconTheme) {
                            ((ImageView) viewRes.findViewById(R.id.id_imgview1)).setColorFilter(getResources().getColor(R.color.bkmrk_dselect));
                        }
                    }
                    // A resource the handler reports as unread ("1") is shown in bold.
                    if (dbHandler.isResourceUnRead(mResource).equalsIgnoreCase("1")) {
                        ((TextView) viewRes.findViewById(R.id.tv_caption)).setTypeface(null, Typeface.BOLD);
                    } else {
                        ((TextView) viewRes.findViewById(R.id.tv_caption)).setTypeface(null, Typeface.NORMAL);
                    }
                    if (UtilClass.isApplyActionIconTheme) {
                        ((TextView) viewRes.findViewById(R.id.tv_caption)).setTextColor(util.currentevents.Branding.getFont());
                    }

                    dbHandler.close();
                    ((ImageView) viewRes
                            .findViewById(R.id.id_imgview1))
                            .setOnClickListener(new OnClickListener() {

                                // Unlike the exhibitor toggle, the local table changes only after
                                // the server answers: 1 inserts, 2 deletes. The icon is then
                                // redrawn from the local table. A non-positive or blank status
                                // shows the server's message when present. A result arriving after
                                // the fragment is detached is ignored.
                                @Override
                                public void onClick(View v) {

                                    // An access token goes with the request only when a user is
                                    // signed in.
                                    String accessToken = null;
                                    if (((MainHome_Activity) getActivity()).util.user != null && ((MainHome_Activity) getActivity()).util.user.userID.trim().length() > 0)
                                        accessToken = ((MainHome_Activity) getActivity()).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());

                                    new BookmarkNew_Task(((MainHome_Activity) getActivity()), accessToken, new CompleteTask() {
                                        @Override
                                        public void completeTask(Object result) {
                                            if (isAdded()) {
                                                if (result instanceof ParseBookmarkNew) {
                                                    ParseBookmarkNew parserBookmark = (ParseBookmarkNew) result;
                                                    if (!UtilClass.isNullOrBlank(parserBookmark.statusCode)) {
                                                        int statusCode = Integer.parseInt(parserBookmark.statusCode);
                                                        if (statusCode > 0) {
                                                            try {
                                                                dbHandler.open();
                                                                if (statusCode == 1) {
                                                                    dbHandler.insertBookmark(util.currentevents.eventID, "8", mResource.resourceId, util.user.userID);
                                                                    String bookmarkMessage = ((MainHome_Activity) getActivity()).getResources().getString(R.string.bookmark_message_added);
                                                                    MyApplication.setGATracking(getActivity(), "Resource",
                                                                            "Exhibitor (" + exhibitor.exhibitorName + ")",
                                                                            " Bookmarked : " + mResource.resourceName, null);
                                                                } else if (statusCode == 2) {
                                                                    dbHandler.deleteBookmark(util.currentevents.eventID, "8", util.user.userID, mResource.resourceId);
                                                                    String msg = ((MainHome_Activity) getActivity()).getResources().getString(R.string.bookmark_message_removed);
                                                                    MyApplication.setGATracking(getActivity(), "Resource",
                                                                            "Exhibitor (" + exhibitor.exhibitorName + ")",
                                                                            " Bookmark Removed : " + mResource.resourceName, null);
                                                                }
                                                                // The icon follows the local table after the update,
                                                                // not the status code, so it shows whatever the
                                                                // insert or delete left behind.
                                                                if (dbHandler.getBookmarkByEntityIDInstanceID(util.currentevents.eventID, "8", util.user.userID, mResource.resourceId)) {
                                                                    ((ImageView) viewRes.findViewById(R.id.id_imgview1)).setImageResource(R.drawable.bookmarknew);
                                                                    ((ImageView) viewRes.findViewById(R.id.id_imgview1)).clearColorFilter();
                                                                    if (UtilClass.isApplyActionIconTheme) {
                                                                        ((ImageView) viewRes.findViewById(R.id.id_imgview1)).setColorFilter(util.currentevents.Branding.getIconback());
                                                                        ((TextView) viewRes.findViewById(R.id.tv_caption)).setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
                                                                    }
                                                                    ((ImageView) viewRes.findViewById(R.id.id_imgview1)).startAnimation(animZoomout);
                                                                } else {
                                                                    ((ImageView) viewRes.findViewById(R.id.id_imgview1)).setImageResource(R.drawable.bookmark_deselect);
                                                                    ((ImageView) viewRes.findViewById(R.id.id_imgview1)).clearColorFilter();
                                                                    if (UtilClass.isApplyActionIconTheme) {
                                                                        ((ImageView) viewRes.findViewById(R.id.id_imgview1)).setColorFilter(util.currentevents.Branding.getIconback());
                                                                        ((TextView) viewRes.findViewById(R.id.tv_caption)).setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
                                                                    }
                                                                    ((ImageView) viewRes.findViewById(R.id.id_imgview1)).startAnimation(animZoomout);
                                                                }
                                                            } catch (SQLException e) {
                                                                e.printStackTrace();
                                                            } finally {
                                                                if (dbHandler != null) {
                                                                    dbHandler.close();
                                                                }
                                                                if ((interactListener != null) && (util.isTablet)) {
                                                                    interactListener.doListAction(Exhibitor_Sponsor_Details_Fragment_new.this);
                                                                }
                                                            }
                                                        } else {
                                                            if (parserBookmark.message != null && parserBookmark.message.trim().length() > 0) {
                                                                Toast.makeText(((MainHome_Activity) getActivity()), parserBookmark.message, Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    } else {
                                                        if (parserBookmark.message != null && parserBookmark.message.trim().length() > 0) {
                                                            Toast.makeText(((MainHome_Activity) getActivity()), parserBookmark.message, Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }).execute(util.currentevents.eventID, util.user.userID, mResource.resourceId, "8");
                                }
                            });

                } else {
                    // Category row: its caption is the category name, the second line the "N
                    // Files" text, and a badge shows the count.
                    viewRes.setVisibility(View.GONE);
                    viewCat.setVisibility(View.VISIBLE);


                    TextView caption = (TextView) convertView
                            .findViewById(R.id.tv_caption);
                    caption.setText(mResource.categoryName);
                    if (UtilClass.isApplyActionIconTheme) {
                        caption.setTextColor(util.currentevents.Branding.getFont());
                    }


                    TextView updateDate = (TextView) convertView
                            .findViewById(R.id.tv_updatedate);
                    updateDate.setText(mResource.resourceName);
                    TextView tv_dwnlocnt = (TextView) convertView
                            .findViewById(R.id.tv_badge1);
                    tv_dwnlocnt.setText(mResource.resdownloadCount);
                    updateDate.setTextColor(util.currentevents.Branding.getFont());

                    ((ImageView) convertView
                            .findViewById(R.id.id_image1)).clearColorFilter();
                    if (UtilClass.isApplyActionIconTheme) {
                        ((ImageView) convertView
                                .findViewById(R.id.id_image1))
                                .setColorFilter(util.currentevents.Branding.getIconback());
                    }
                    // A pill-shaped badge in the brand top bar colour, hidden when the count is
                    // "0".
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(270f);
                    drawable.setColor(util.currentevents.Branding.getTopBar());
                    ((TextView) convertView
                            .findViewById(R.id.tv_badge1)).setBackground(drawable);
                    if (mResource.resdownloadCount.equalsIgnoreCase("0")) {
                        tv_dwnlocnt.setVisibility(View.GONE);
                    }
                }
                convertView.setTag(mResource);
                // Tapping a single resource opens it through showResource, labelled "Exhibitor
                // (name)" with entity code "7". Tapping a category opens its resource list for
                // this exhibitor.
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The tapped resource is kept in dfMap, which the resource dialog acts on.
                        dfMap = (Resource) convertView.getTag();
                        System.out
                                .println("resource id: " + dfMap.toString());
                        if (dfMap.categoryName
                                .equalsIgnoreCase("")) {
                            String instanceName = "";
                            if (exhibitor != null) {
                                instanceName = "Exhibitor (" + exhibitor.exhibitorName
                                        + ")";
                            }
                            ((MainHome_Activity) getActivity()).showResource(
                                    dfMap, instanceName, "7");
                        } else {


                            String categoryName = dfMap.categoryName;
                            String categoryId = dfMap.categoryId;
                            String categoryTitlecaption = dfMap.categoryTitlecaption;

                            Bundle bundle = new Bundle();
                            bundle.putString("categoryName", categoryName);
                            bundle.putString("categoryId", categoryId);
                            bundle.putString("instanceID", exhibitorID);
                            bundle.putString("ENTITYID", "7");
                            if (exhibitor != null) {
                                bundle.putString("instanceName", "Exhibitor (" + exhibitor.exhibitorName + ")");
                            }
                            bundle.putString("categoryTitlecaption", categoryTitlecaption);
                            bundle.putString("resourcetype", "7");
                            ResourceList_Fragment resourceList_Fragment = new ResourceList_Fragment();
                            resourceList_Fragment.setArguments(bundle);
                            // On a tablet the whole back stack is popped first, so the resource
                            // list replaces the details pane instead of stacking on it.
                            if (((MainHome_Activity) getActivity()).util.isTablet) {
                                getActivity().getSupportFragmentManager().
                                        popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                ((MainHome_Activity) getActivity()).util.startTabletDetailsFragment(((MainHome_Activity) getActivity()), resourceList_Fragment, "mResourceList_Fragment", true, true);
                            } else {
                                ((MainHome_Activity) getActivity()).util.startFragment(
                                        Exhibitor_Sponsor_Details_Fragment_new.this,
                                        resourceList_Fragment,
                                        "mResourceList_Fragment");
                            }
                        }

                    }
                });
                exhib_resource_list_view.addView(convertView);
            }
        }
    }

    /**
     * Shows a three-button dialog for dfMap, the last tapped resource. View opens it through
     * showResource, share sends the downloaded file when the resource has a URL, and cancel
     * dismisses; the buttons take the brand top bar colour.
     */
    public Dialog showDialoguploadImage() {

        mDialog = new Dialog(getActivity());

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(0));
        mDialog.setContentView(R.layout.upd_dig_img);

        view_prsntn = (Button) mDialog
                .findViewById(R.id.upld_take);
        share_prsntn = (Button) mDialog
                .findViewById(R.id.upld_lib);
        cancel_btn = (Button) mDialog
                .findViewById(R.id.cancel_btn);
        view_prsntn.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        share_prsntn.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        cancel_btn.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        view_prsntn.setText("View Resource");
        share_prsntn.setText("Share Resource");

        view_prsntn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String instanceName = "";

                if (exhibitor != null) {
                    instanceName = "Exhibitor (" + exhibitor.exhibitorName
                            + ")";
                }
                ((MainHome_Activity) getActivity()).showResource(dfMap,
                        instanceName, "7");

            }
        });

        share_prsntn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (dfMap != null) {
                    System.out
                            .println("resource id: " + dfMap.instanceID);

                    if (dfMap.resourceURL != null
                            && dfMap.resourceURL.trim().length() > 0) {
                        shareMail(dfMap);
                    }
                }
            }
        });
        cancel_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();

                }

            }
        });
        mDialog.show();
        return mDialog;
    }

    /**
     * Sets up the gallery when pix exists: indicator dots, the adapter, the first page selected
     * and one page kept off screen on each side.
     */
    private void getPhotoExhibitor() {

        if (pix != null) {
            generateIndicators(pix.length);
            ImageAdapter adapter = new ImageAdapter(pix);
            pager.setAdapter(adapter);

            pager.setCurrentItem(0);
            pager.setOffscreenPageLimit(1);
            // Returning false leaves the swipe to the pager, while asking the parent not to
            // intercept stops the scroll view from taking it over.
            pager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // keep the parent scroll view from stealing the swipe
                    pager.getParent().requestDisallowInterceptTouchEvent(true);
                    Log.e("Touch", "Touch");
                    return false;
                }
            });
            // The page listener moves the selected dot from the previous page's indicator to the
            // new one; indicator child i stands for page i.
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                private int oldPosition = 0;

                @Override
                public void onPageSelected(int position) {
                    ((ImageView) linearLayout.getChildAt(oldPosition)).setBackgroundResource(R.drawable.non_selected);
                    oldPosition = position;
                    ((ImageView) linearLayout.getChildAt(position)).setBackgroundResource(R.drawable.selected);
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
     * Shares the downloaded copy of a resource as an attachment. The path is the app's resource
     * directory, then eventID_resourceId/, then resourceName plus the URL's extension: event "3",
     * resource "45", name "Guide" and a URL ending ".PDF" give 3_45/Guide.PDF, with the MIME type
     * looked up for "pdf". A missing file shows the no-file toast, and any exception is only
     * printed.
     */
    private void shareMail(Resource dfMap) {
        System.out.println("resource id: " + dfMap.toString());
        String type1 = null;
        type1 = dfMap.resourceURL.substring(dfMap.resourceURL
                .lastIndexOf('.'));

        try {
            String subject = UtilClass.getInstance().getCSDirpath("",
                    activity);
            String fNAme = dfMap.resourceName + type1;
            subject = subject
                    + (dfMap.eventID + "_" + dfMap.resourceId)
                    + "/";
            System.out.println("assest: " + subject + fNAme);

            File myfile = new File(subject + fNAme);

            if (myfile.exists()) {

                // The file is exposed through the FileProvider with authority packageName +
                // ".fileprovider", and the receiver is granted read access to it.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", myfile);
                Intent i = new Intent(Intent.ACTION_SEND);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.putExtra(Intent.EXTRA_SUBJECT, "Exhibitor Resources");
                i.putExtra(Intent.EXTRA_TEXT, dfMap.resourceName);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type1.substring(1).toLowerCase());
                i.setType(mimeType != null ? mimeType : "*/*");
                i.putExtra(Intent.EXTRA_STREAM, uri);
                getActivity().startActivity(
                        Intent.createChooser(i, "Email:"));
            } else {
                Toast.makeText(getActivity(), R.string.no_file,
                        Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies event branding. Field texts take the brand font colour only when themed icons are
     * on; header backgrounds, section title bars, the separator and the action labels are coloured
     * regardless, and icon tints again only when themed.
     */
    @Override
    public void branding(View v) {
        if (UtilClass.isApplyActionIconTheme) {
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
            tv_exhibitor_tag.setTextColor(util.currentevents.Branding.getFont());
        }

        ((RelativeLayout) v.findViewById(R.id.include_header)).setBackgroundColor((((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar()));
        ((RelativeLayout) getActivity().findViewById(R.id.include_header)).setBackgroundColor((((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar()));
        (v.findViewById(R.id.v_sep1)).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        ((TextView) v.findViewById(R.id.txt_addtomyinterest)).setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        ((TextView) v.findViewById(R.id.tv_website_title)).setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        ((TextView) v.findViewById(R.id.tv_booth_title)).setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        ((TextView) v.findViewById(R.id.tv_prd_title)).setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        ((TextView) v.findViewById(R.id.tv_session_info_title)).setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        ((TextView) v.findViewById(R.id.tv_sesssion_add_title)).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
        ((TextView) v.findViewById(R.id.tv_session_contact_title)).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
        ((TextView) v.findViewById(R.id.tv_session_desc_title)).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
        ((TextView) v.findViewById(R.id.tv_exhib_websitetitle)).setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
        ((TextView) v.findViewById(R.id.resources_list_view_title)).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
        ((TextView) v.findViewById(R.id.attendeemeeting_list_view_title)).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());

        ((TextView) v.findViewById(R.id.tv_resource)).setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        ((TextView) v.findViewById(R.id.tv_contacts)).setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        ((TextView) v.findViewById(R.id.tv_website_)).setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        ((ImageView) v.findViewById(R.id.iv_icon_resource)).clearColorFilter();
        if (UtilClass.isApplyActionIconTheme) {
            ((ImageView) v.findViewById(R.id.iv_icon_resource)).setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
        }

        ((ImageView) v.findViewById(R.id.iv_contacts)).clearColorFilter();
        if (UtilClass.isApplyActionIconTheme) {
            ((ImageView) v.findViewById(R.id.iv_contacts)).setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
        }

        ((ImageView) v.findViewById(R.id.iv_website)).clearColorFilter();
        if (UtilClass.isApplyActionIconTheme) {
            ((ImageView) v.findViewById(R.id.iv_website)).setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
        }
        tv_exhibitor_company.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        ((TextView) v.findViewById(R.id.tv_featureinfo_title)).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
    }

    /**
     * Category summary entries, rebuilt on every createResourceList call before resourcelist is
     * assembled.
     */
    private ArrayList<Resource> cat_list;

    /**
     * Handles taps on views registered with this fragment as listener; a view with no case here
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) activity).toggle();
                break;
            case R.id.ll_contacts:
                if (UtilClass.checkAndroidRuntimeFragmentPermission(activity, Exhibitor_Sponsor_Details_Fragment_new.this, android.Manifest.permission.WRITE_CONTACTS, PERMISSION_INT_WRITE_CONTACT, getString(R.string.permission_required), getString(R.string.permission_write_contact_msg))) {
                    if (UtilClass.checkAndroidRuntimeFragmentPermission(activity, Exhibitor_Sponsor_Details_Fragment_new.this, android.Manifest.permission.READ_CONTACTS, PERMISSION_INT_READ_CONTACT, getString(R.string.permission_required), getString(R.string.permission_read_contact_msg))) {
                        addToContact();
                    }
                }
                break;
            case R.id.ll_visit_booth:
                // Booth navigation with the handler held open across navigateToFloorMap; when the
                // exhibitor is not in a booth, only the toast is shown.
                if (exhibitor.isInBooth.equalsIgnoreCase("true") && (!cameFrom_DynamicFlrBoothExh)) {
                    Bundle mDynamicMap = new Bundle();
                    dbHandler.open();
                    ArrayList<DynamicMapping> dynamicMapping = dbHandler.getDynamicMapping(currentEventID, "", "", "", exhibitor.instanceId);
                    if (dynamicMapping != null && !dynamicMapping.isEmpty()) {
                        navigateToFloorMap(this, exhibitor.instanceId, dynamicMapping);
                    } else {
                        Toast.makeText(getActivity(),
                                getActivity().getString(R.string.exhibitor_sponser_not_booth),
                                Toast.LENGTH_SHORT).show();
                    }
                    dbHandler.close();
                } else {
                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.exhibitor_sponser_not_booth),
                            Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.ll_website:
                viewWebsite();
                break;
            // Dials the whole trimmed contactNo with ACTION_CALL after recording the screen name.
            // When CALL_PHONE is missing, it is requested through the activity with code 10 and
            // the tap ends.
            case R.id.tv_phone:

                if (exhibitor != null) {
                    if (exhibitor.contactNo != null
                            && exhibitor.contactNo.trim().length() > 0) {
                        MainHome_Activity mainActivity = (MainHome_Activity) this.activity;
                        UtilClass activityUtil = ((MainHome_Activity) getActivity()).util;
                        MyApplication
                                .setScreenNameGa(
                                        mainActivity,
                                        UtilClass.CURRENT_EVENT_NAME_GA + ": "
                                                + exhibitor.exhibitorName
                                                + ": Contact Details");
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:"
                                + exhibitor.contactNo
                                .trim()));
                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    10);
                            return;
                        }
                        try {
                            startActivity(callIntent);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(activity, "yourActivity is not founded", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                break;

            case R.id.tv_website:

                if (exhibitor.website != null
                        && exhibitor.website.trim().length() > 0) {
                    String url = exhibitor.website.trim();
                    if (!url.toUpperCase().startsWith(
                            "HTTP://") && !url.toUpperCase().startsWith(
                            "HTTPS://")) {
                        url = "http://" + url;
                    }

                    MyApplication.setGATracking(getActivity(), "Exhibitor", exhibitor.exhibitorName, "exhibitor website (" + url + ")", null);
                    Bundle mWebsiteBundle = new Bundle();
                    mWebsiteBundle.putString("URL", url);
                    mWebsiteBundle.putString("txt_title", "Exhibitors Website");

                    if (util.isTablet) {
                        WebFragment webFragment = new WebFragment();
                        webFragment.setArguments(mWebsiteBundle);
                        util.startTabletListFragmentAdd(mActivity, webFragment, "mGames_LeaderboardFragment", false, null, null);
                    } else {
                        ((MainHome_Activity) getActivity()).util.startFragment(Exhibitor_Sponsor_Details_Fragment_new.this,
                                new WebFragment(),
                                "Exhibitor_Sponsor_Details", mWebsiteBundle);
                    }
                }
                break;
        }
    }

    /**
     * Opens the full-screen image pager at pos. The URLs travel as a ListSerializableClass under
     * PAGERDETAILS and the index under POSITION; a null array yields an empty list.
     */
    public void callPagerDetail(String[] mStringArray, int pos) {

        ArrayList<String> list = new ArrayList<String>();
        if (mStringArray != null) {
            Collections.addAll(list, mStringArray);
        }

        ListSerializableClass lsc = new ListSerializableClass();
        lsc.setlistPicVal(list);

        Bundle bundle = new Bundle();
        bundle.putSerializable("PAGERDETAILS", lsc);
        bundle.putInt("POSITION", pos);

        if (util.isTablet) {
            ViewPager_Fragment mViewPager_Fragment = new ViewPager_Fragment();
            mViewPager_Fragment.setArguments(bundle);
            util.startTabletListFragmentAdd(mActivity, mViewPager_Fragment, "ViewPager_Fragment", false, null, null);
        } else {
            ((MainHome_Activity) getActivity()).util.startFragment(Exhibitor_Sponsor_Details_Fragment_new.this, new ViewPager_Fragment(),
                    "ViewPager_Fragment", bundle);
        }
    }

    /**
     * A pager adapter over the gallery URLs. Each page inflates pager_image, loads its URL with
     * the shared options and, when tapped, opens the full-screen gallery at its own index.
     */
    private class ImageAdapter extends PagerAdapter {
        /**
         * Holds only the most recently inflated page.
         */
        RelativeLayout imageLayout;
        private LayoutInflater inflater;
        String[] pix;

        ImageAdapter(String[] pix) {
            inflater = LayoutInflater.from(getActivity());
            this.pix = pix;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return pix.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            imageLayout = (RelativeLayout) inflater.inflate(R.layout.pager_image, view, false);
            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            // A blank URL is still passed to displayImage, so the options show the blank
            // placeholder for it.
            final String mainUrl = pix[position];
            // The page index stored as the tag is what the tap handler passes to callPagerDetail.
            imageView.setTag(position);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            if (!UtilClass
                    .isNullOrBlank(mainUrl)) {
                imageLoader.displayImage(mainUrl, imageView, options, new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                spinner.setVisibility(View.VISIBLE);
                                imageView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                spinner.setVisibility(View.GONE);
                                imageView.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                spinner.setVisibility(View.GONE);
                                imageView.setVisibility(View.VISIBLE);
                            }
                        }, new ImageLoadingProgressListener() {

                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                spinner.setProgress(Math.round(100.0f * current / total));

                            }
                        }
                );
            } else {

                imageLoader.displayImage(mainUrl, imageView, options, new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                spinner.setVisibility(View.VISIBLE);
                                imageView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                spinner.setVisibility(View.GONE);
                                imageView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                spinner.setVisibility(View.GONE);
                                imageView.setVisibility(View.VISIBLE);
                            }
                        }, new ImageLoadingProgressListener() {

                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                spinner.setProgress(Math.round(100.0f * current / total));
                            }
                        }
                );


            }
            ((ViewPager) view).addView(imageLayout, 0);
            //Making ImageView clickable
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    callPagerDetail(pix, (int) imageView.getTag());
                }
            });

            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so the view and the key are
            // the same object.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null keeps no adapter state across a restore.
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page.
            return POSITION_NONE;
        }

    }

    /**
     * Resets the zoom of a page's PH_PhotoGalleryTouchImageView whenever the page moves. Each page
     * must contain R.id.image of that type, or the cast fails.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            PH_PhotoGalleryTouchImageView image = (PH_PhotoGalleryTouchImageView) view
                    .findViewById(R.id.image);
            if (image.isZoomed()) {
                image.resetZoom();
            }
        }
    }

    /**
     * Adds size dots, each 15 by 15 pixels with a 5 pixel right margin, to linearLayout and marks
     * the first one selected. The page listener relies on child i matching page i.
     */
    private void generateIndicators(int size) {
        for (int i = 0; i < size; i++) {
            ImageView img = new ImageView(context);
            img.setBackgroundResource(R.drawable.non_selected);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            params.setMargins(0, 0, 5, 0);
            img.setLayoutParams(params);
            linearLayout.addView(img);
        }
        ImageView img = ((ImageView) linearLayout.getChildAt(0));
        img.setBackgroundResource(R.drawable.selected);
    }

    /**
     * Assigns the shared handler and loads every layout child for entity code "7" into
     * layoutChildObjList for getCategory.
     */
    void getAllData() {
        dbHandler = DataBaseHandler
                .getInstance(getActivity());
        dbHandler.open();
        layoutChildObjList = dbHandler.getLayoutChild(util.currentevents.eventID,
                "7", null, "");
        dbHandler.close();
    }

    /**
     * Looks up catId among the keys of layoutChildObjList, ignoring case, and returns the value
     * unless isPrivate equals "true"; after a private match it keeps scanning. It returns null
     * when exhibitor or the list is missing, or when no public entry matches. With key "8" private
     * and key "11" named "Food", "8" gives null and "11" gives "Food".
     */
    private String getCategory(String catId) {
        if (exhibitor != null && layoutChildObjList != null
                && !layoutChildObjList.isEmpty()) {
            for (LayoutChild category : layoutChildObjList) {
                if (category != null) {
                    if (category.key
                            .equalsIgnoreCase(catId)) {
                        if (!category.isPrivate
                                .equalsIgnoreCase("true")) {
                            return category.value;
                        }
                    }
                }
            }
        }
        return null;

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Rebuilds only the action icon bar. Because generateActionIcons clears ll_action_icon_2
     * first, repeated calls do not duplicate rows.
     */
    public void doUpdateScreen() {
        generateActionIcons();
    }
}
