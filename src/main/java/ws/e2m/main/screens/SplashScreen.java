/*
 * Decides the first screen after launch: the event list when a login ID is stored, a single
 * sign-on or email login screen when it is not, or the app update screen. onCreate records the
 * screen size, prepares the shared helpers and, when online, attaches a Realtime Database root
 * listener whose callbacks, like the offline path, lead to waitAndRunAfterSplash; onResume
 * attaches a second listener that goes through existingFlow. waitAndRunAfterSplash delays and
 * merges calls into goForLogin, which either refreshes client settings through LoginTypeTask into
 * the local database (goToEventList, loginType) or reads the stored copy when offline. Before
 * moving on, navigateToEventList and loginType compare a mandatory-update flag against the
 * installed version and may show a dialog that cannot be dismissed and opens the app's store page.
 * SSO and certificate settings are handed on through static fields of UtilClass.
 */
package ws.e2m.main.screens;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Set;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.LoginTypeTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.imageloader.ImageLoader;
import ws.e2m.main.models.ClientData;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.models.SSODetail;
import ws.e2m.main.parser.ParseLoginType;
import ws.e2m.main.uielements.CleanableEditText;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Main Splash screen.
 */
public class SplashScreen extends Activity {

    /**
     * Request codes that onRequestPermissionsResult uses to tell which permission prompt answered;
     * each must differ from the other two so the switch picks the right case.
     */
    private final int PERMISSION_INT_WRITE_EXT_STORAGE = 586;
    private final int PERMISSION_INT_READ_EXT_STORAGE = 587;
    private final int PERMISSION_INT_READ_PHONE_STATE = 588;
    private ImageView iv_splash;
    private ImageLoader imageLoader;
    public AppPreferences pref;
    private UtilClass util;
    /**
     * Request code passed to the Play services error dialog in checkPlayServices.
     */
    private int PLAY_SERVICES_RESOLUTION_REQUEST = 10000;
    private Dialog errorDialog;
    private DataBaseHandler dbHandler;
    /**
     * First ClientData row from the local database, set by goForLogin, navigateToEventList and
     * loginType; it stays null until a non-empty client table has been read, which
     * navigateToEventList checks before use.
     */
    private ClientData mClientData;
    /**
     * Delay in milliseconds used by waitAndRunAfterSplash; every new call restarts the full wait.
     */
    private int SPLASH_DISPLAY_LENGHT = 500;
    private DatabaseReference databaseReference;
    /**
     * Login ID read once in onCreate from preferences; a non-blank value selects the signed-in
     * path in goForLogin and the AppUpdateActivity path in existingFlow.
     */
    private String storedUserID;
    /**
     * Handles kept so onDestroy and onPause detach exactly the listener each one attached;
     * createListener stays null when the device was offline in onCreate.
     */
    private ChildEventListener createListener;
    private ChildEventListener resumeListener;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);
        util = UtilClass.getInstance();
        util.isTablet = ((MyApplication) this.getApplication()).isTablet(this);// Returns true if TABLET else returns false
        // util.isTablet lives on the shared UtilClass instance, so the result is also visible to
        // other code using it; phones are fixed to portrait while tablets keep rotating.
        if (!util.isTablet)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // permitAll drops StrictMode checks for this thread, so the database work done later on
        // the main thread, for example in goForLogin, is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        pref = new AppPreferences(getApplicationContext());
        imageLoader = new ImageLoader(this);
        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        // getWidth and getHeight give the size in pixels; the same numbers go to the static
        // UtilClass.devicesize and to preferences as strings, so a 1080 by 1920 screen is saved as
        // "1080" and "1920".
        Point outSize = new Point();
        outSize.x = display.getWidth();
        outSize.y = display.getHeight();
        System.out.println("outSize.x: " + outSize.x + ", outSize.y: " + outSize.y);
        UtilClass.devicesize = outSize;

        pref.SavePreferences(AppPreferences.Storage.CS_DISPLAY_WIDTH.name(), UtilClass.devicesize.x + "");
        pref.SavePreferences(AppPreferences.Storage.CS_DISPLAY_HEIGHT.name(), UtilClass.devicesize.y + "");
        iv_splash = (ImageView) findViewById(R.id.iv_splash);
        System.out.println("Splash regID:" + util.regid);

        // Computed once here and kept in a static field of UtilClass.
        UtilClass.deviceresolution = UtilClass.getInstance().getDeviceResolution(this);
        imageLoader.clearCache();

        // To retrieve Last Update for Event table from database
        dbHandler = DataBaseHandler.getInstance(this);
        // The handler is opened before each query and closed right after; goForLogin follows the
        // same open, query, close order.
        dbHandler.open();
        dbHandler.getLastUpdateTime("EVENT", "0", "0");
        dbHandler.close();

        storedUserID = pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ID.name());
        pref.LoadPreferences(AppPreferences.Storage.IS_APP_UPGRADE.name());

        //Firebase

        FirebaseApp.initializeApp(this);
        // getInstance with a URL returns the database object for that URL, so the later goOnline
        // call reconnects the same instance whose root reference is kept in databaseReference.
        FirebaseDatabase database = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID.firebaseio.com/");        // opening firebase databases
        databaseReference = database.getReference();

        //Bringing back Firebase into online mode
        if (FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID.firebaseio.com/") != null) {
            FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID.firebaseio.com/").goOnline();
        }

        // Offline, no root listener is attached here; navigation then rests on the direct call
        // below, and createListener stays null for onDestroy.
        if (UtilClass.isNetworkAvailable(this)) {
            // This listener is on the database root, so onChildAdded fires once for every
            // top-level child. Each child schedules goForLogin, except the two known keys, which
            // schedule it only when their value is non-blank.
            createListener = databaseReference.addChildEventListener(new ChildEventListener() {

                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    // Keys are matched ignoring case; a blank value for either known key neither
                    // stores the setting nor schedules navigation, while any other key always
                    // schedules it. For the login flag, Boolean.parseBoolean turns "TRUE" into
                    // true and any text other than "true" in any case, such as "yes", into false.
                    if (dataSnapshot.getKey().equalsIgnoreCase("SSL_Certificate_Key_Android")) {
                        if (!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
                            UtilClass.SSL_CERTIFICATE_KEY = dataSnapshot.getValue().toString();
                            waitAndRunAfterSplash();
                        }
                    } else if (dataSnapshot.getKey().equalsIgnoreCase("IS_GOOGLE_LOGIN_ENABLED")) {
                        if (!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
                            UtilClass.IS_GOOGLE_LOGIN_ENABLED = Boolean.parseBoolean(dataSnapshot.getValue().toString());
                            waitAndRunAfterSplash();
                        }
                    } else {
                        waitAndRunAfterSplash();
                    }
                }

                // Mirrors onChildAdded, so a setting changed while the splash is still showing
                // updates the static value and restarts the delay before navigation.
                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    if (dataSnapshot.getKey().equalsIgnoreCase("SSL_Certificate_Key_Android")) {
                        if (!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
                            UtilClass.SSL_CERTIFICATE_KEY = dataSnapshot.getValue().toString();
                            waitAndRunAfterSplash();
                        }
                    } else if (dataSnapshot.getKey().equalsIgnoreCase("IS_GOOGLE_LOGIN_ENABLED")) {
                        if (!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
                            UtilClass.IS_GOOGLE_LOGIN_ENABLED = Boolean.parseBoolean(dataSnapshot.getValue().toString());
                            waitAndRunAfterSplash();
                        }
                    } else {
                        waitAndRunAfterSplash();
                    }
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                // If the read is refused or fails, navigation is still scheduled so the splash
                // does not stay on screen with no way forward.
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    waitAndRunAfterSplash();
                }
            });
        } else {
            waitAndRunAfterSplash();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs right after onCreate, so there are two root listeners at once, and this
        // one is attached even when offline. Each onResume adds it again after onPause removed it, and each child
        // it reports runs existingFlow, which acts only while the splash is not finishing.
        resumeListener = databaseReference.addChildEventListener(new ChildEventListener() {

            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                // Same key handling as the creation listener, but every accepted child leads to
                // existingFlow rather than straight to the delayed login.
                if (dataSnapshot.getKey().equalsIgnoreCase("SSL_Certificate_Key_Android")) {
                    if (!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
                        UtilClass.SSL_CERTIFICATE_KEY = dataSnapshot.getValue().toString();
                        existingFlow();
                    }
                } else if (dataSnapshot.getKey().equalsIgnoreCase("IS_GOOGLE_LOGIN_ENABLED")) {
                    if (!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
                        UtilClass.IS_GOOGLE_LOGIN_ENABLED = Boolean.parseBoolean(dataSnapshot.getValue().toString());
                        existingFlow();
                    }
                } else {
                    existingFlow();
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                if (dataSnapshot.getKey().equalsIgnoreCase("SSL_Certificate_Key_Android")) {
                    if (!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
                        UtilClass.SSL_CERTIFICATE_KEY = dataSnapshot.getValue().toString();
                        existingFlow();
                    }
                } else if (dataSnapshot.getKey().equalsIgnoreCase("IS_GOOGLE_LOGIN_ENABLED")) {
                    if (!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
                        UtilClass.IS_GOOGLE_LOGIN_ENABLED = Boolean.parseBoolean(dataSnapshot.getValue().toString());
                        existingFlow();
                    }
                } else {
                    existingFlow();
                }
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            // Cancellation ends this listener without scheduling anything; navigation then depends
            // on the creation listener or the offline path.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing and clearing the handle here keeps at most one resume listener attached;
        // without it each return to the screen would add another.
        if (resumeListener != null) {
            databaseReference.removeEventListener(resumeListener);
            resumeListener = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy while databaseReference is still set; a delayed login
        // posted earlier only checks isFinishing when it runs, and that is true by now.
        if (createListener != null) {
            databaseReference.removeEventListener(createListener);
            createListener = null;
        }
        super.onDestroy();
    }

    /**
     * Acts only when the IS_APP_UPGRADE preference is non-blank, the device is online and the
     * splash is not finishing. A stored login ID goes to AppUpdateActivity and finishes the splash,
     * so the delayed login no longer runs; no stored login ID goes back through the delayed login.
     * In every other case it does nothing.
     */
    private void existingFlow() {
        // The preference is read on every call, not cached like storedUserID, so a value written
        // after onCreate is seen here.
        String appUpgradeStatus = pref.LoadPreferences(AppPreferences.Storage.IS_APP_UPGRADE.name());

        if (!UtilClass.isNullOrBlank(appUpgradeStatus) && !UtilClass.isNullOrBlank(storedUserID)) {
            if (UtilClass.isNetworkAvailable(getApplicationContext()) && !isFinishing()) {
                Intent iv = new Intent(this, AppUpdateActivity.class);  //redirects to app update activity
                startActivity(iv);
                finish();
            }
        } else if (!UtilClass.isNullOrBlank(appUpgradeStatus) && UtilClass.isNullOrBlank(storedUserID)) {
            if (UtilClass.isNetworkAvailable(getApplicationContext())) {
                waitAndRunAfterSplash();
            }
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so posted runnables run there;
     * it is shared by every waitAndRunAfterSplash call.
     */
    private final Handler splashHandler = new Handler();

    /**
     * Posts goForLogin 500 ms later; a call before that replaces the pending one, so the children
     * reported together lead to one navigation, and none once the splash is finishing.
     */
    private void waitAndRunAfterSplash() {
        // Passing null removes every pending item on this handler, which only ever holds the
        // splash runnable. For example, children reported at 0, 10 and 20 ms lead to a single
        // goForLogin about 520 ms after the first.
        splashHandler.removeCallbacksAndMessages(null);
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) goForLogin();
            }
        }, SPLASH_DISPLAY_LENGHT);
    }

    /**
     * Chooses the destination from storedUserID; it runs on the main thread, from the delayed
     * runnable or from a granted permission result.
     */
    private void goForLogin(){

        String userID = storedUserID;

        if (!UtilClass.isNullOrBlank(userID)) {
            System.out.println("storedUserID: " + storedUserID);

            dbHandler.open();
            // The second argument is an empty string; when no row matches, util.user keeps
            // whatever value it already had.
            ProfileUser user = dbHandler.getUserByID(storedUserID, "");
            dbHandler.close();
            if (user != null) {
                util.user = user;
            }
            if (UtilClass.isNetworkAvailable(getApplicationContext())) {
                // Push registration is only started while a network is available.
                util.initiateGCM(this);
            }
            //Its only to get event list,not for authorization user credentials
            goToEventList();

        } else {
            // With client settings, online devices refresh them through loginType; offline devices
            // use the copy saved by an earlier refresh.
            if (UtilClass.HASCLIENTSETTING) {

                if (UtilClass.isNetworkAvailable(SplashScreen.this)) {
                    loginType();
                } else {
                    Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT)
                            .show();
                    // Only the first stored row is used; directURL is compared to "true" ignoring
                    // case, and any other value leads to email login.
                    ArrayList<ClientData> clientDatas = dbHandler.getAllClientData(null);
                    if (clientDatas != null && !clientDatas.isEmpty()) {
                        mClientData = clientDatas.get(0);
                        util.clientId = mClientData.ClientId;
                        if (mClientData.directURL.equalsIgnoreCase("true")) {
                            ArrayList<SSODetail> ssoDetails = dbHandler.getAllSSODetails(mClientData.ClientId);
                            if (ssoDetails != null && !ssoDetails.isEmpty()) {
                                // The SSO URL comes from the first SSODetail row for this client;
                                // with no rows and no default domain, SSOURL keeps its previous
                                // value.
                                UtilClass.SSOURL = ssoDetails.get(0).SSOUrl;
                            } else {
                                if (UtilClass.HAS_DEFAULT_SSO_DOMAIN) {
                                    UtilClass.SSOURL = UtilClass.DEFAULT_SSO_URL;
                                }
                            }
                            // The three SSO flags are set as static state on UtilClass before
                            // SSOAuthenticationActivity starts.
                            UtilClass.ISSSOUSER = true;
                            UtilClass.ISSSODIRECT = true;
                            UtilClass.ISSSOENABLED = true;
                            Intent i = new Intent(SplashScreen.this, SSOAuthenticationActivity.class);
                            overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
                            startActivity(i);
                            finish();
                        } else {
                            Intent iv = new Intent(SplashScreen.this, EmailLoginActivity.class);
                            startActivity(iv);
                            finish();
                        }
                    } else {
                        // An empty stored client table also falls back to email login.
                        Intent iv = new Intent(SplashScreen.this, EmailLoginActivity.class);
                        startActivity(iv);
                        finish();
                    }

                }

            } else {
                // Without client settings there is no refresh or stored lookup; email login starts
                // at once.
                callLoginActivity(); //If application does not contain client settings then ask for the email
            }
        }

    }

    /**
     * Redirects after splash screen
     */
    void goToEventList() {
        // Online, client settings are refreshed before navigating; offline, navigateToEventList
        // reads whatever the local database already holds.
        if (UtilClass.isNetworkAvailable(SplashScreen.this)) {
            LoginTypeTask mTask = new LoginTypeTask(this, new CompleteTask() {

                @Override
                public void completeTask(Object result) {
                    // Only a ParseLoginType result acts; any other result, including null, leaves
                    // this path without navigation.
                    if (result instanceof ParseLoginType) {
                        ParseLoginType parseLoginType = (ParseLoginType) result;
                        // All six tables are cleared first and then only non-empty lists are
                        // inserted, so a list the server sends empty or leaves out leaves its
                        // table empty rather than holding the previous rows.
                        dbHandler.ExecuteRequest("DELETE FROM\t ClientData");
                        dbHandler.ExecuteRequest("DELETE FROM\t SSODetail");
                        dbHandler.ExecuteRequest("DELETE FROM\t ExceptionEmail");
                        dbHandler.ExecuteRequest("DELETE FROM\t APIGateWaySettings");
                        dbHandler.ExecuteRequest("DELETE FROM\t AirProviderData");
                        dbHandler.ExecuteRequest("DELETE FROM\t RoundtableProvidersData");
                        if (parseLoginType != null && parseLoginType.ClientDataList != null && !parseLoginType.ClientDataList.isEmpty()) {
                            dbHandler.insertorupdateTableClientData(parseLoginType.ClientDataList);
                        }
                        if (parseLoginType != null && parseLoginType.SSODetailList != null && !parseLoginType.SSODetailList.isEmpty()) {
                            dbHandler.insertorupdateTableSSODetailData(parseLoginType.SSODetailList);
                        }
                        if (parseLoginType != null && parseLoginType.ExceptionEmailList != null && !parseLoginType.ExceptionEmailList.isEmpty()) {
                            dbHandler.insertorupdateTableExceptionEmailData(parseLoginType.ExceptionEmailList);
                        }
                        if (parseLoginType != null && parseLoginType.apiGateWaydataList != null && !parseLoginType.apiGateWaydataList.isEmpty()) {
                            dbHandler.insertOrUpdateTableApiGatewaySettings(parseLoginType.apiGateWaydataList);
                        }
                        if (parseLoginType != null && parseLoginType.onAirProvidersList != null && !parseLoginType.onAirProvidersList.isEmpty()) {
                            dbHandler.insertorupdateAirProviderData(parseLoginType.onAirProvidersList);
                        }
                        if (parseLoginType != null && parseLoginType.RoundTableProvidersList != null && !parseLoginType.RoundTableProvidersList.isEmpty()) {
                            dbHandler.insertorupdateRoundtableProvidersData(parseLoginType.RoundTableProvidersList);
                        }
                        navigateToEventList();

                    }
                }
            });
            // The thread pool executor lets this task run alongside other AsyncTasks instead of
            // queueing behind them; no parameters are needed.
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new String[0]);
        } else {
            navigateToEventList();
        }
    }

    private void navigateToEventList() {
        // mClientData is replaced only when the table has rows; with an empty table it keeps its
        // earlier value, which may still be null.
        ArrayList<ClientData> clientList = dbHandler.getAllClientData(null);
        if (clientList != null && !clientList.isEmpty()) {
            mClientData = clientList.get(0);
        }
        // A mandatory update blocks only while online; offline the user continues to the event
        // list even when an update is flagged.
        if (mClientData != null && checkMandatoryAppUpdate(mClientData.MandatoryUpdate, mClientData.AppVersion) && UtilClass.isNetworkAvailable(SplashScreen.this)) {
            // A dialog cannot be shown on an activity that is finishing or destroyed, so the
            // update prompt is skipped in that case.
            if (!SplashScreen.this.isFinishing() && !SplashScreen.this.isDestroyed()) {
                showStatusDialog("There is a newer version of the app available. Please update now.");
            }
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Map push notification keys to the extras expected by the event list
                Set<String> keys = bundle.keySet();
                // Push keys are copied to the names used further on. For example, an extra
                // "eventid" of 42 adds PUSHMSGEVENTID "42", while "time" copies no value and only
                // sets COMINGFROM to PUSHMESSAGE.
                for (String key : keys) {
                    switch (key) {
                        case "eventid":
                            bundle.putString("PUSHMSGEVENTID", bundle.get(key).toString());
                            break;
                        case "ID":
                            bundle.putString("PUSHMSGINSTANCEID", bundle.get(key).toString());
                            break;
                        case "type":
                            bundle.putString("PUSHMSGTYPE", bundle.get(key).toString());
                            break;
                        case "time":
                            bundle.putString("COMINGFROM", "PUSHMESSAGE");
                            break;
                    }
                }
            }
            Intent i;
            // Both branches start EventListActivity; the extras go along only when an event is
            // available and COMINGFROM is non-empty, that is when a "time" key was present or the
            // launch already carried COMINGFROM.
            if (util.isAnyEventAvailiable(dbHandler)) {
                // The selected event is kept on the shared UtilClass instance as the current
                // event.
                Event currentEvent = util.getSelectedEvent(dbHandler, pref);
                util.currentevents = currentEvent;
                String comingFrom = null;
                if (bundle != null && bundle.containsKey("COMINGFROM") && bundle.getString("COMINGFROM") != null && bundle.getString("COMINGFROM").length() > 0) {
                    comingFrom = bundle.getString("COMINGFROM");
                }
                i = new Intent(SplashScreen.this, EventListActivity.class);
                if (comingFrom != null && bundle != null) {
                    i.putExtras(bundle);
                }
                startActivity(i);
            } else {
                i = new Intent(SplashScreen.this, EventListActivity.class);
                startActivity(i);
            }
            // Finishing removes the splash from the back stack, so going back from the event list
            // does not show it again.
            SplashScreen.this.finish();
        }
    }

    /**
     * Returns true only when mandatoryFlag equals "true" ignoring case, both versions are
     * non-blank and UtilClass.compareVersions returns a positive value for the server version
     * against the installed one; for example flag "TRUE", server "3.0" and installed "2.4" return
     * true when that comparison is positive, and a blank flag returns false at once.
     */
    private boolean checkMandatoryAppUpdate(String mandatoryFlag, String appVersionFromServer) {
        boolean checkMandatoryAppUpdate = false;
        if (!UtilClass.isNullOrBlank(mandatoryFlag) && mandatoryFlag.equalsIgnoreCase("true")) {
            String appVersion;
            try
            {
                // versionName of this package is the installed version that the server value is
                // compared with.
                appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
                // If the package info cannot be read, "1.0" is compared instead, so any server
                // version newer than "1.0" forces the update.
                appVersion = "1.0";
            }
            if (!UtilClass.isNullOrBlank(appVersionFromServer) && !UtilClass.isNullOrBlank(appVersion)) {
                if (UtilClass.compareVersions(appVersionFromServer, appVersion) > 0) {
                    checkMandatoryAppUpdate = true;
                }
			}
		}
		return checkMandatoryAppUpdate;
	}

    private void showStatusDialog(String statusText) {
        // Setting cancelable to false means the back key does not close the dialog, so the OK
        // button is the only way forward.
        errorDialog = new Dialog(SplashScreen.this, R.style.CustomDialogTheme);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(R.layout.appupdate_msg);
        errorDialog.show();
        errorDialog.setCancelable(false);

        TextView tv_error = (TextView) errorDialog.findViewById(R.id.tv_error);
        TextView tv_event_code_heading = (TextView) errorDialog.findViewById(R.id.tv_event_code_heading);
        CleanableEditText et_event_code = (CleanableEditText) errorDialog.findViewById(R.id.et_event_code);
        View vw_event_code_bottom = (View) errorDialog.findViewById(R.id.vw_event_code_bottom);
        LinearLayout ll_include_footer = (LinearLayout) errorDialog.findViewById(R.id.ll_include_footer);
        Button btn_proceed = (Button) errorDialog.findViewById(R.id.btn_proceed);
        Button btn_ok = (Button) errorDialog.findViewById(R.id.btn_ok);
        ImageView img_cross = (ImageView) errorDialog.findViewById(R.id.img_cross);
        img_cross.setVisibility(View.GONE);
        Button btn_cancel = (Button) errorDialog.findViewById(R.id.btn_cancel);
        TextView tv_heading = (TextView) errorDialog.findViewById(R.id.tv_heading);
        tv_heading.setText("App Update");
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(getResources().getDimension(R.dimen.btn_corner));
        // When the login button background colour is exactly white, the font colour fills the
        // button shape instead of the background colour.
        if (getResources().getColor(R.color.login_btn_back_color) == Color.parseColor("#ffffff")) {
            shape.setColor(ContextCompat.getColor(getApplicationContext(), R.color.login_btn_font_color));
        } else {
            shape.setColor(ContextCompat.getColor(getApplicationContext(), R.color.login_btn_back_color));
        }
        // setBackground needs API 16; on older devices the buttons keep the background from the
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btn_ok.setBackground(shape);
            btn_proceed.setBackground(shape);
        }

        tv_error.setVisibility(View.VISIBLE);
        tv_error.setText(statusText);

        btn_ok.setVisibility(View.VISIBLE);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                // The market scheme is tried first and finishes the splash; if no activity handles
                // it, the web store page opens instead and the splash stays unfinished behind it.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=ws.e2m.main"));
                    SplashScreen.this.startActivity(intent);
                    SplashScreen.this.finish();
                } catch (ActivityNotFoundException anfe) {
                    viewInBrowser(SplashScreen.this, "https://play.google.com/store/apps/details?id=ws.e2m.main");
                }
            }
        });
    }

    /**
     * resolveActivity guards the start, so when no installed app can open the URL nothing happens
     * and no exception is thrown.
     */
    public void viewInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /***
     * Redirects user to the Login Screen
     */
    void callLoginActivity() {

        // Starts email login and finishes the splash so it is not left on the back stack.
        Intent i = new Intent(SplashScreen.this,
                EmailLoginActivity.class);
        startActivity(i);
        ((Activity) SplashScreen.this).finish();
    }

    // check if google play services is installed on the device.if no,then app
    // will not run
    private boolean checkPlayServices() {
        // Returns true only when Play services reports SUCCESS; a user-resolvable error shows the
        // Play services dialog and returns false, and any other error finishes the activity.
        boolean haseverything = false;
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
        } else {
            haseverything = true;
        }
        return haseverything;
    }

    /**
     * Online refresh of client settings for a device with no stored login; it saves the result
     * locally and then picks the update prompt, SSO login or email login.
     */
    private void loginType() {
        LoginTypeTask mTask = new LoginTypeTask(this, new CompleteTask() {

            @Override
            public void completeTask(Object result) {
                if (result instanceof ParseLoginType) {
                    // Reset before the results are applied, so it ends up true only when this
                    // client's directURL is "true".
                    UtilClass.ISSSODIRECT = false;
                    ParseLoginType parseLoginType = (ParseLoginType) result;
                    // Same clear-then-insert order as goToEventList, so tables for lists sent
                    // empty or left out end up empty.
                    dbHandler.ExecuteRequest("DELETE FROM\t ClientData");
                    dbHandler.ExecuteRequest("DELETE FROM\t SSODetail");
                    dbHandler.ExecuteRequest("DELETE FROM\t ExceptionEmail");
                    dbHandler.ExecuteRequest("DELETE FROM\t APIGateWaySettings");
                    dbHandler.ExecuteRequest("DELETE FROM\t AirProviderData");
                    dbHandler.ExecuteRequest("DELETE FROM\t RoundtableProvidersData");
                    if (parseLoginType != null && parseLoginType.ClientDataList != null && !parseLoginType.ClientDataList.isEmpty()) {
                        dbHandler.insertorupdateTableClientData(parseLoginType.ClientDataList);
                    }
                    if (parseLoginType != null && parseLoginType.SSODetailList != null && !parseLoginType.SSODetailList.isEmpty()) {
                        dbHandler.insertorupdateTableSSODetailData(parseLoginType.SSODetailList);
                    }
                    if (parseLoginType != null && parseLoginType.ExceptionEmailList != null && !parseLoginType.ExceptionEmailList.isEmpty()) {
                        dbHandler.insertorupdateTableExceptionEmailData(parseLoginType.ExceptionEmailList);
                    }

                    if (parseLoginType != null && parseLoginType.apiGateWaydataList != null && !parseLoginType.apiGateWaydataList.isEmpty()) {
                        dbHandler.insertOrUpdateTableApiGatewaySettings(parseLoginType.apiGateWaydataList);
                    }
                    if (parseLoginType != null && parseLoginType.onAirProvidersList != null && !parseLoginType.onAirProvidersList.isEmpty()) {
                        dbHandler.insertorupdateAirProviderData(parseLoginType.onAirProvidersList);
                    }
                    if (parseLoginType != null && parseLoginType.RoundTableProvidersList != null && !parseLoginType.RoundTableProvidersList.isEmpty()) {
                        dbHandler.insertorupdateRoundtableProvidersData(parseLoginType.RoundTableProvidersList);
                    }

                    //fetch data from database and set
                    ArrayList<ClientData> clientDatas = dbHandler.getAllClientData(null);
                    // If the refreshed client table is empty, no destination is started here and
                    // the splash stays.
                    if (clientDatas != null && !clientDatas.isEmpty()) {
                        mClientData = clientDatas.get(0);
                        util.clientId = mClientData.ClientId;
                        // Unlike navigateToEventList this check has no network condition, since
                        // the method is only called while online.
                        if (checkMandatoryAppUpdate(mClientData.MandatoryUpdate, mClientData.AppVersion)) {
                            if (!SplashScreen.this.isFinishing() && !SplashScreen.this.isDestroyed()) {
                                showStatusDialog("There is a newer version of the app available. Please update now.");
                            }
                        } else if (mClientData.directURL.equalsIgnoreCase("true")) {
                            ArrayList<SSODetail> ssoDetails = dbHandler.getAllSSODetails(mClientData.ClientId);
                            if (ssoDetails != null && !ssoDetails.isEmpty()) {
                                UtilClass.SSOURL = ssoDetails.get(0).SSOUrl;
                            } else {
                                if (UtilClass.HAS_DEFAULT_SSO_DOMAIN) {
                                    UtilClass.SSOURL = UtilClass.DEFAULT_SSO_URL;
                                }
                            }
                            UtilClass.ISSSOUSER = true;
                            UtilClass.ISSSODIRECT = true;
                            UtilClass.ISSSOENABLED = true;
                            Intent i = new Intent(SplashScreen.this, SSOAuthenticationActivity.class);
                            overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
                            startActivity(i);
                            finish();
                        } else {
                            Intent iv = new Intent(SplashScreen.this, EmailLoginActivity.class);
                            startActivity(iv);
                            finish();
                        }
                    }
                }
            }
        });
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new String[0]);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permissions are asked in a chain: write storage, then read storage, then phone
        // state; goForLogin runs only when the last step is reached and the helper returns true
        // for it.
        switch (requestCode) {
            case PERMISSION_INT_WRITE_EXT_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (UtilClass.checkAndroidRuntimePermissionForSplashActivity(this, Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_INT_READ_EXT_STORAGE,
                            getString(R.string.permission_required), getString(R.string.permission_storage_msg))) {
                        if (UtilClass.checkAndroidRuntimePermissionForSplashActivity(this, Manifest.permission.READ_PHONE_STATE, PERMISSION_INT_READ_PHONE_STATE,
                                getString(R.string.permission_required), getString(R.string.permission_read_phone_state))) {
                            goForLogin();
                        }
                    }
                } else {
                    // A denied or cancelled prompt calls the helper again for the same permission,
                    // so the chain does not move on until it is granted.
                    UtilClass.checkAndroidRuntimePermissionForSplashActivity(SplashScreen.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_INT_WRITE_EXT_STORAGE,
                            getString(R.string.permission_required), getString(R.string.permission_storage_msg));
                }
            }
            // Each case returns rather than breaking, so no code after the switch runs.
            return;
            case PERMISSION_INT_READ_EXT_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (UtilClass.checkAndroidRuntimePermissionForSplashActivity(SplashScreen.this, Manifest.permission.READ_PHONE_STATE, PERMISSION_INT_READ_PHONE_STATE,
                            getString(R.string.permission_required), getString(R.string.permission_read_phone_state))) {
                        goForLogin();
                    }
                } else {
                    UtilClass.checkAndroidRuntimePermissionForSplashActivity(SplashScreen.this, Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_INT_READ_EXT_STORAGE,
                            getString(R.string.permission_required), getString(R.string.permission_storage_msg));
                }
            }
            return;
            case PERMISSION_INT_READ_PHONE_STATE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Phone state is the last permission in the chain, so granting it leads
                    // straight to goForLogin.
                    goForLogin();
                } else {
                    UtilClass.checkAndroidRuntimePermissionForSplashActivity(SplashScreen.this, Manifest.permission.READ_PHONE_STATE, PERMISSION_INT_READ_PHONE_STATE,
                            getString(R.string.permission_required), getString(R.string.permission_read_phone_state));
                }
            }
            return;
        }
    }

    /**
     * Applies the font scale of the given configuration.
     *
     * @param newConfig the current configuration
     */
    public void adjustFontScale(Configuration newConfig) {
        // The font scale is applied through the shared UtilClass helper so this screen scales text
        // the same way as the others.
        UtilClass.adjustFontScale(this, newConfig);
    }

    /**
     * Re-applies the font scale when the configuration changes.
     *
     * @param newConfig the new configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called only for configuration changes the activity handles itself; other changes
        // recreate the activity and run onCreate again.
        adjustFontScale(newConfig);
    }
}
