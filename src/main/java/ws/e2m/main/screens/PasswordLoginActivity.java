/*
 * Second sign-in step: shows the e-mail handed over by the previous screen and asks for a PIN or a
 * password, chosen by the "type" extra ("0" PIN, "1" password). onCreate binds views, copies the
 * intent extras into fields and sets which inputs show; Proceed or the keyboard's done key runs
 * login, then passwordButtonPressed, then loginUser, which starts UserLoginTask. On success the
 * credentials go to AppPreferences, the user is stored locally, events are fetched, and
 * goToEventList routes to the event list or opens the single event. Forgot-password and
 * request-PIN run their own tasks, and every failure path re-enables the controls locked while a
 * request runs.
 */
package ws.e2m.main.screens;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.ForgotPasswordTask;
import ws.e2m.main.asynctask.ForgotPinTask;
import ws.e2m.main.asynctask.GenericMultiThreadDataDownloadTask;
import ws.e2m.main.asynctask.RegisterUserActionTask;
import ws.e2m.main.asynctask.UserLoginTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.APIGateWayData;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.parser.ForgotPinParser;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.HtmlTextView;
import ws.e2m.main.util.UtilClass;

public class PasswordLoginActivity extends Activity implements OnClickListener {

    private EditText et_password, et_pin;
    private TextView tv_email, tv_forgot_pswd, tv_forgot_pin, info, info_password,
            tv_pwd_text;
    private RelativeLayout rl_proceed;
    /**
     * email comes from the "Email" extra and is sent with each login request; pinMessage is
     * compared with service_message_user_verified to decide whether a forgot link is shown.
     */
    String email = "", pinMessage = "";
    ImageView iv_cross;
    UtilClass util = UtilClass.getInstance();
    private ProgressBar progress;
    /**
     * type is read from the extras and is dereferenced without a null check by login,
     * passwordButtonPressed and the clear button, so the launching intent is expected to supply
     * "type". error holds the server message that showStatusDialog displays.
     */
    private String userID, uname, upass, type, error;
    private InputMethodManager imm;
    private DataBaseHandler databaseHandler;
    private Dialog forgotdialog, errorDialog;
    private AppPreferences pref;
    private final long PERIOD = 3000;
    private long back_pressed_time;
    String isRegistred = "";
    /**
     * Request codes matched in onRequestPermissionsResult to tell the storage result from the
     * phone-state result.
     */
    private final int PERMISSION_INT_WRITE_EXT_STORAGE = 586;
    private final int PERMISSION_INT_READ_PHONE_STATE = 588;
    /**
     * Holds the intent used when more than one event is found and the event list is opened.
     */
    Intent intentevent;
    LinearLayout ll_privacy_policy;
    HtmlTextView tv_privacy_policy;
    ImageView iv_login_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_login);
        // Phones are locked to portrait; tablets may rotate.
        if (!util.isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Adding the force-not-fullscreen flag and clearing the fullscreen flag keeps the status
        // bar visible whatever the theme requests.
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Order matters: initUI must bind the views before iniData sets their text and listeners,
        // and visibility reads type, pinMessage and isRegistred, which iniData fills.
        initUI();
        iniData();
        clickListners();
        visibility();
        branding();
    }

    private void initUI() {
        tv_email = (TextView) findViewById(R.id.tv_email);
        et_password = (EditText) findViewById(R.id.et_password);
        et_pin = (EditText) findViewById(R.id.et_pin);
        rl_proceed = (RelativeLayout) findViewById(R.id.rl_proceed);
        tv_forgot_pswd = (TextView) findViewById(R.id.tv_forgot_pswd);
        tv_forgot_pin = (TextView) findViewById(R.id.tv_forgot_pin);
        progress = (ProgressBar) findViewById(R.id.progress);
        info = (TextView) findViewById(R.id.info);
        info_password = (TextView) findViewById(R.id.info_password);
        tv_pwd_text = (TextView) findViewById(R.id.tv_pwd_text);

        iv_cross = (ImageView) findViewById(R.id.iv_cross);
        tv_privacy_policy = (HtmlTextView) findViewById(R.id.tv_privacy_policy);
        ll_privacy_policy = (LinearLayout) findViewById(R.id.ll_privacy_policy);

        iv_login_icon = (ImageView) findViewById(R.id.iv_login_icon);
        // Hiding and then showing in a row leaves the icon visible.
        iv_login_icon.setVisibility(View.GONE);
        iv_login_icon.setVisibility(View.VISIBLE);

        // Asks for the soft keyboard to be shown when the window gains focus, so the user can type
        // the PIN or password at once.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }

    /**
     * Empties the LastUpdate table on every creation of this screen; open and close bracket the
     * single request on the shared handler.
     */
    private void deleteUserData() {
        System.out.println("------DELETED-"
                + "DELETE FROM LastUpdate");
        databaseHandler.open();

        databaseHandler.ExecuteRequest("DELETE FROM LastUpdate");

        databaseHandler.close();
    }

    private void iniData() {

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        databaseHandler = DataBaseHandler.getInstance(this);

        // Called before the extras are read, so local LastUpdate rows are cleared even if the user
        // leaves without logging in.
        deleteUserData();

        pref = new AppPreferences(getApplicationContext());

        // HTML underline tags make the two links look like links; the click targets are set in
        // clickListners.
        tv_forgot_pswd.setText(Html.fromHtml("<u>Forgot Password?</u>"));
        tv_forgot_pin.setText(Html.fromHtml("<u>Request PIN</u>"));

        tv_privacy_policy.setHtmlFromString("By clicking Proceed, you agree to our <u>Terms of Use</u> and <u>Privacy Policy</u>", false);

        ll_privacy_policy.setVisibility(View.GONE);

        // Each extra is read only when present; a missing one leaves the default: "" for email,
        // pinMessage and isRegistred, and null for userID and type.
        if ((getIntent().getExtras() != null)
                && (getIntent().getExtras().containsKey("Email"))) {
            email = this.getIntent().getExtras().getString("Email");
            tv_email.setText(this.getIntent().getExtras().getString("Email"));
        }

        if ((getIntent().getExtras() != null)
                && (getIntent().getExtras().containsKey("userID"))) {
            userID = this.getIntent().getExtras().getString("userID");
        }

        if ((getIntent().getExtras() != null)
                && (getIntent().getExtras().containsKey("type"))) {
            type = this.getIntent().getExtras().getString("type");
        }

        if ((getIntent().getExtras() != null)
                && (getIntent().getExtras().containsKey("isRegistered"))) {
            isRegistred = this.getIntent().getExtras().getString("isRegistered");
        }
        if ((getIntent().getExtras() != null)
                && (getIntent().getExtras().containsKey("pinMessage"))) {
            pinMessage = this.getIntent().getExtras().getString("pinMessage");
        }

        // Either a hardware Enter key event or the IME Done action starts login; returning false
        // leaves the event unconsumed so the editor's default handling still runs.
        et_pin.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    login();
                }
                return false;
            }
        });

        et_password.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    login();
                }

                return false;
            }
        });
    }

    /**
     * Both info texts start hidden. With type "0" only the PIN field shows; with "1" only the
     * password field. The matching forgot link appears only when pinMessage equals the
     * verified-user string, ignoring case. Any other type value leaves the layout's default
     * visibility.
     */
    private void visibility() {
        info.setVisibility(View.GONE);
        info_password.setVisibility(View.GONE);
        if ((getIntent().getExtras() != null)
                && (getIntent().getExtras().containsKey("type"))) {

            if (type.equalsIgnoreCase("0")) {
                et_pin.setVisibility(View.VISIBLE);
                tv_forgot_pin.setVisibility(View.GONE);
                if (pinMessage
                        .equalsIgnoreCase(getString(R.string.service_message_user_verified))) {
                    tv_forgot_pin.setVisibility(View.VISIBLE);
                }
                et_password.setVisibility(View.GONE);
                tv_forgot_pswd.setVisibility(View.GONE);
                info.setVisibility(View.VISIBLE);
                et_pin.requestFocus();
            } else if (type.equalsIgnoreCase("1")) {
                et_pin.setVisibility(View.GONE);
                tv_forgot_pin.setVisibility(View.GONE);
                et_password.setVisibility(View.VISIBLE);
                et_password.requestFocus();
                tv_forgot_pswd.setVisibility(View.GONE);
                if (pinMessage
                        .equalsIgnoreCase(getString(R.string.service_message_user_verified))) {
                    tv_forgot_pswd.setVisibility(View.VISIBLE);
                }

                // The extra arrives as a String, so registration is tested by text comparison;
                // "TRUE" also matches.
                if (isRegistred.equalsIgnoreCase("true")) {
                    info_password.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void clickListners() {
        rl_proceed.setOnClickListener(this);
        tv_forgot_pswd.setOnClickListener(this);
        tv_forgot_pin.setOnClickListener(this);
        iv_cross.setOnClickListener(this);

        // The clear icon stays hidden until a field has text. Both watchers toggle the same icon,
        // so it follows whichever field changed last.
        iv_cross.setVisibility(View.GONE);
        et_pin.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.toString().length() > 0) {
                    iv_cross.setVisibility(View.VISIBLE);
                } else {
                    iv_cross.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.toString().length() > 0) {
                    iv_cross.setVisibility(View.VISIBLE);
                } else {
                    iv_cross.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Validates the visible field and then hands off to passwordButtonPressed. The keyboard is
     * hidden first so the error bubble and progress bar are not covered.
     */
    private void login() {
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        if (type.equalsIgnoreCase("0")) {
            // PIN length is checked after trimming: "" gives pls_enter_pin, "12" (length 2) gives
            // pin_validation, and " 1234 " trims to four characters and passes. The final length >
            // 0 test is always true once the first two fail.
            if (et_pin.getText().toString().trim().length() == 0) {
                et_pin.setFocusableInTouchMode(true);
                et_pin.requestFocus();
                et_pin.setError(getString(R.string.pls_enter_pin));
            } else if (et_pin.getText().toString().trim().length() < 4) {
                et_pin.setFocusableInTouchMode(true);
                et_pin.requestFocus();
                et_pin.setError(getString(R.string.pin_validation));
            } else if (et_pin.getText().toString().trim().length() > 0) {
                passwordButtonPressed();
            }
        } else if (type.equalsIgnoreCase("1")) {
            // A password has no minimum length; any non-blank text goes on.
            if (et_password.getText().toString().trim().length() == 0) {
                et_password.setFocusableInTouchMode(true);
                et_password.requestFocus();
                et_password.setError(getString(R.string.pls_enter_password));
            } else if (et_password.getText().toString().trim().length() > 0) {
                passwordButtonPressed();
            }
        }
    }

    /**
     * Locks the field, Proceed and the forgot link before calling loginUser, so a second tap
     * cannot start another request while progress shows; the loginUser callback unlocks them. The
     * PIN is trimmed, so surrounding spaces are never sent.
     */
    void passwordButtonPressed() {

        if (type.equalsIgnoreCase("0")) {
            upass = et_pin.getText().toString().trim();
            if (UtilClass.isNetworkAvailable(PasswordLoginActivity.this)) {
                progress.setVisibility(View.VISIBLE);
                et_pin.setFocusable(false);
                rl_proceed.setClickable(false);
                tv_forgot_pin.setClickable(false);
                loginUser(upass);
            } else
                Toast.makeText(PasswordLoginActivity.this,
                        R.string.nonet, Toast.LENGTH_LONG).show();

        } else if (type.equalsIgnoreCase("1")) {
            // uname is taken from the displayed e-mail but is not passed on; loginUser receives
            // only the password.
            uname = tv_email.getText().toString().trim();
            upass = et_password.getText().toString().trim();
            if (UtilClass.isNetworkAvailable(PasswordLoginActivity.this)) {
                progress.setVisibility(View.VISIBLE);
                et_password.setFocusable(false);
                rl_proceed.setClickable(false);
                tv_forgot_pswd.setClickable(false);
                loginUser(upass);
            } else {
                Toast.makeText(PasswordLoginActivity.this,
                        R.string.nonet, Toast.LENGTH_LONG).show();

                et_password.setFocusableInTouchMode(true);
                tv_forgot_pswd.setClickable(true);

                et_pin.setFocusableInTouchMode(true);
                tv_forgot_pin.setClickable(true);
            }
        }
    }

    /**
     * Chains two runtime permissions before retrying login. After the storage result, the
     * phone-state permission is checked next, and login is retried only when that check returns
     * true. A phone-state result retries login directly. A denial of either first shows a
     * cancelable explanation dialog, and login is retried only if its positive button is tapped;
     * dismissing it does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_INT_WRITE_EXT_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (UtilClass.checkAndroidRuntimePermission(this, Manifest.permission.READ_PHONE_STATE, PERMISSION_INT_READ_PHONE_STATE, getString(R.string.permission_read_phone_title), getString(R.string.permission_read_phone_state))) {
                    passwordButtonPressed();
                }
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setCancelable(true);
                alertDialog.setTitle(getString(R.string.permission_storage_title));
                alertDialog.setMessage(getString(R.string.permission_storage_denied_msg));
                alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (UtilClass.checkAndroidRuntimePermission(PasswordLoginActivity.this, Manifest.permission.READ_PHONE_STATE, PERMISSION_INT_READ_PHONE_STATE, getString(R.string.permission_read_phone_title), getString(R.string.permission_read_phone_state))) {
                            passwordButtonPressed();
                        }
                    }
                });
                alertDialog.create().show();
            }
        } else if (requestCode == PERMISSION_INT_READ_PHONE_STATE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                passwordButtonPressed();
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setCancelable(true);
                alertDialog.setTitle(getString(R.string.permission_read_phone_title));
                alertDialog.setMessage(getString(R.string.permission_read_phone_denied_state));
                alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        passwordButtonPressed();
                    }
                });
                alertDialog.create().show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks for the four controls registered in clickListners.
        switch (v.getId()) {
            case R.id.rl_proceed:
                login();
                break;
            case R.id.tv_forgot_pswd:
                showForgotPasswordDialog();

                break;

            // Clears only the field matching the current type; setting "" fires the text watcher,
            // which hides the clear icon again.
            case R.id.iv_cross:
                if (type.equalsIgnoreCase("0")) {
                    et_pin.setText("");
                } else if (type.equalsIgnoreCase("1")) {
                    et_password.setText("");

                }
                break;

            // Locks the PIN field, Proceed and the link until the forgotPin callback unlocks them,
            // so only one PIN request runs at a time.
            case R.id.tv_forgot_pin:
                et_pin.setFocusable(false);
                rl_proceed.setClickable(false);
                tv_forgot_pin.setClickable(false);

                forgotPin();
                break;

            default:
                break;
        }
    }

    private void branding() {
        GradientDrawable findBottondrawable = new GradientDrawable();
        findBottondrawable.setCornerRadius(getResources().getDimension(
                R.dimen.btn_corner));
        findBottondrawable.setColor(ContextCompat.getColor(getApplicationContext(), R.color.login_btn_back_color));

        int sdk = android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Builds and shows a custom dialog. findViewById on the dialog works because setContentView
     * has already run. Both buttons share one rounded drawable tinted login_btn_back_color,
     * applied only from API 16, where View.setBackground was added. Only the "forgot_pin" type
     * fills the heading and the text from error; any other value shows the layout's defaults.
     * Every button dismisses the dialog.
     */
    private void showStatusDialog(String dialogType) {

        errorDialog = new Dialog(this, R.style.CustomDialogTheme);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(R.layout.error_msg);
        errorDialog.show();

        TextView tv_heading = (TextView) errorDialog
                .findViewById(R.id.tv_heading);
        TextView tv_error = (TextView) errorDialog.findViewById(R.id.tv_error);

        Button btn_ok = (Button) errorDialog.findViewById(R.id.btn_ok);
        ImageView img_cross = (ImageView) errorDialog
                .findViewById(R.id.img_cross);
        img_cross.setVisibility(View.INVISIBLE);
        Button btn_cancel = (Button) errorDialog.findViewById(R.id.btn_cancel);

        GradientDrawable findBottondrawable = new GradientDrawable();
        findBottondrawable.setCornerRadius(getResources().getDimension(
                R.dimen.btn_corner));
        findBottondrawable.setColor(ContextCompat.getColor(getApplicationContext(), R.color.login_btn_back_color));

        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

            btn_ok.setBackground(findBottondrawable);
            btn_cancel.setBackground(findBottondrawable);
        }

        if (dialogType.equalsIgnoreCase("forgot_pin")) {
            tv_heading.setText("Request PIN");
            tv_error.setVisibility(View.VISIBLE);
            tv_error.setText(error);
            btn_ok.setVisibility(View.VISIBLE);
        }

        img_cross.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });

    }

    /**
     * Back always reopens EmailLoginActivity and finishes this screen, so returning from the
     * e-mail screen never lands here again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        startActivity(new Intent(getApplicationContext(),
                EmailLoginActivity.class));
        finish();
    }

    /**
     * Fetches the gateway record keyed "1" from the local database and starts UserLoginTask with
     * userID, the PIN or password, type and email, in that order. The callback parses statusCode
     * as an integer. 1 with a user saves credentials and continues to callPostLogin, leaving the
     * progress bar up. 1 without a user, or any other code, hides progress, re-enables the inputs
     * and toasts a non-blank server message.
     */
    private void loginUser(String loginData) {
        APIGateWayData data = this.databaseHandler.getAPIGateWayData("1");
        UserLoginTask userLoginTask = new UserLoginTask(this, data,
                dataList -> {
                    if (dataList instanceof ParseUser) {

                        ParseUser parseUser = (ParseUser) dataList;
                        if ((parseUser.statusCode != null)
                                && (parseUser.statusCode.length() > 0)) {
                            if (Integer.parseInt((parseUser.statusCode)) == 1) {
                                if (parseUser.user != null) {
                                    setSharePreferenceValue(parseUser.user.email,
                                            loginData,
                                            parseUser.user.userID,
                                            parseUser.accessToken);
                                    // The task can finish after the activity is destroyed;
                                    // post-login UI work is skipped then, but the preferences
                                    // above are still written.
                                    if (!isDestroyed()) {
                                        callPostLogin(parseUser.user);
                                    }
                                } else {
                                    progress.setVisibility(View.GONE);
                                    if (type.equalsIgnoreCase("0")) {
                                        // passwordButtonPressed cleared focusable, so it is
                                        // restored before requestFocus, which would otherwise have
                                        // no effect. Elsewhere setFocusableInTouchMode(true) alone
                                        // is enough, since it also makes the view focusable.
                                        et_pin.setFocusable(true);
                                        et_pin.setFocusableInTouchMode(true);
                                        et_pin.requestFocus();
                                        tv_forgot_pin.setClickable(true);
                                    } else if (type.equalsIgnoreCase("1")) {
                                        et_password.setFocusable(true);
                                        et_password.setFocusableInTouchMode(true);
                                        et_password.requestFocus();
                                        tv_forgot_pswd.setClickable(true);
                                    }

                                    rl_proceed.setClickable(true);
                                    if ((parseUser.message != null)
                                            && (parseUser.message.trim()
                                            .length() > 0)) {

                                        Toast.makeText(
                                                PasswordLoginActivity.this,
                                                parseUser.message,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                progress.setVisibility(View.GONE);
                                if (type.equalsIgnoreCase("0")) {
                                    et_pin.setFocusableInTouchMode(true);
                                    tv_forgot_pin.setClickable(true);
                                } else if (type.equalsIgnoreCase("1")) {
                                    et_password
                                            .setFocusableInTouchMode(true);
                                    tv_forgot_pswd.setClickable(true);
                                }
                                rl_proceed.setClickable(true);
                                if ((parseUser.message != null)
                                        && (parseUser.message.trim()
                                        .length() > 0)) {
                                    Toast.makeText(PasswordLoginActivity.this,
                                            parseUser.message,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // An empty or missing statusCode is treated as failure. When a message
                            // is present, both fields and both links are re-enabled, not just
                            // those of the current type.
                            progress.setVisibility(View.GONE);
                            if (type.equalsIgnoreCase("0")) {
                                et_pin.setFocusableInTouchMode(true);
                                tv_forgot_pin.setClickable(true);
                            } else if (type.equalsIgnoreCase("1")) {
                                et_password.setFocusableInTouchMode(true);
                                tv_forgot_pswd.setClickable(true);
                            }
                            rl_proceed.setClickable(true);
                            if ((parseUser.message != null)
                                    && (parseUser.message.trim().length() > 0)) {

                                Toast.makeText(PasswordLoginActivity.this,
                                        parseUser.message,
                                        Toast.LENGTH_SHORT).show();
                                et_password.setFocusableInTouchMode(true);
                                tv_forgot_pswd.setClickable(true);
                                et_pin.setFocusableInTouchMode(true);
                                tv_forgot_pin.setClickable(true);
                            }
                        }
                    }

                });

        userLoginTask.execute(userID, loginData, type, email);

    }

    /**
     * Stores values keyed by the AppPreferences.Storage enum names. upass receives the raw PIN or
     * password the user typed, and the current type is saved so the kind of login is kept with the
     * credentials.
     */
    private void setSharePreferenceValue(String uname, String upass,
                                         String userId, String accesskey) {
        pref.SavePreferences(AppPreferences.Storage.CS_USER_NAME.name(), uname);
        pref.SavePreferences(AppPreferences.Storage.CS_USER_PASS.name(), upass);
        pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), userId);
        pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name(),
                accesskey);
        pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_TYPE.name(), type);
    }


    /**
     * Publishes the user through the shared UtilClass instance, records a successful login,
     * inserts the user into the local database and starts EventTask for that user id. Only when
     * that task calls back is the progress bar hidden and, if the activity is still alive, GCM set
     * up and the event routing begun.
     */
    private void callPostLogin(ProfileUser profileUser) {
        util.user = profileUser;

        MyApplication.setGATracking(this, "User", "Successful log In",
                util.user.userID, null);

        this.databaseHandler.open();
        this.databaseHandler.insertUser(profileUser);
        this.databaseHandler.close();

        pref.LoadPreferences(
                AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());

        EventTask eventListTask = new EventTask(this, databaseHandler,
                () -> {
                    progress.setVisibility(View.GONE);

                    if (!isDestroyed()) {
                        util.initiateGCM(PasswordLoginActivity.this);
                        goToEventList();
                    }
                }, true, "false");

        // Arguments after the user id are passed as empty strings with "0" in fifth place.
        eventListTask.execute(profileUser.userID, "", "", "", "0", "");
    }

    /**
     * Reads the user's events from the local database filled by EventTask. Null, an empty list or
     * more than one event opens EventListActivity and finishes this screen. Exactly one event
     * skips the list: it becomes util.currentevents, a user action is registered when online, and
     * its id is stored as the current event.
     */
    private void goToEventList() {
        this.databaseHandler.open();
        ArrayList<Event> eventList = this.databaseHandler.getAllEvent(null,
                util.user.userID);
        this.databaseHandler.close();
        if (eventList != null && !eventList.isEmpty()) {
            if (eventList.size() == 1) {
                Event event = eventList.get(0);
                util.currentevents = event;

                if (UtilClass.isNetworkAvailable(this)) {
                    RegisterUserActionTask userActionTask = new RegisterUserActionTask(this, "", object -> {
                    });
                    // Sends the codes "0" and "16" with the user id and the chosen event id; the
                    // callback is empty, so the result is ignored and the flow does not wait for
                    // it.
                    userActionTask.execute("0",
                            "16",
                            UtilClass.getInstance().user.userID, UtilClass.getInstance().currentevents.eventID);
                } else {
                    Toast.makeText(PasswordLoginActivity.this,
                            R.string.nonet, Toast.LENGTH_SHORT)
                            .show();
                }

                AppPreferences preferences = new AppPreferences(this);
                // The last-sync time is stored under the event id itself as the key. A non-blank
                // value means data was downloaded before, so only the tutorial assets are fetched.
                String eventLastSyncTime = preferences.LoadPreferences(event.eventID);
                preferences.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), UtilClass.getInstance().currentevents.eventID);

                if (!(UtilClass.isNullOrBlank(eventLastSyncTime))) {
                    util.downloadTutorialAssets(PasswordLoginActivity.this,
                            databaseHandler, event, true);
                } else {

                    // First visit to this event: the full download runs, and only its callback
                    // writes the sync stamp, using month abbreviation, day, year and 12-hour time
                    // with AM/PM. If the download never completes, no stamp is saved and the next
                    // login downloads everything again. Event settings are applied before the
                    // assets are fetched.
                    GenericMultiThreadDataDownloadTask newsData = new GenericMultiThreadDataDownloadTask(this, true, null, databaseHandler, event.eventID, UtilClass.getInstance().user.userID, () -> {
                        String pattern = "MMM d, yyyy h:mm a";
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                pattern);
                        String date = sdf.format(new Date(System
                                .currentTimeMillis()));

                        preferences.SavePreferences(
                                UtilClass.getInstance().currentevents.eventID,
                                date);

                        util.setEventSettings(databaseHandler);

                        util.downloadTutorialAssets(PasswordLoginActivity.this, databaseHandler, event, true);
                    });
                    newsData.execute();
                    // Starts the event micro-service loading right after execute, so it runs
                    // alongside the download instead of after it.
                    util.InitialDataEventMicroServices(this, databaseHandler);
                }
            } else {
                intentevent = new Intent(this, EventListActivity.class);
                startActivity(intentevent);
                finish();
            }

        } else {
            startActivity(new Intent(this, EventListActivity.class));
            finish();
        }

    }

    /**
     * Shows a dialog prefilled with the "Email" extra when present. Submit with blank text only
     * toasts; an address that fails emailValidation sets an error on the field and keeps the
     * dialog open; a valid one hides the keyboard, closes the dialog and calls forgotPassword with
     * the field text as typed, not trimmed.
     */
    protected void showForgotPasswordDialog() {
        forgotdialog = new Dialog(this);
        forgotdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        forgotdialog.setContentView(R.layout.forgot_pass);
        forgotdialog.show();

        final EditText et_id = (EditText) forgotdialog
                .findViewById(R.id.id_edittxtrating);
        TextView tv_cancel = (TextView) forgotdialog
                .findViewById(R.id.tv_cancel);
        TextView tv_submit = (TextView) forgotdialog
                .findViewById(R.id.tv_submit);
        if ((getIntent().getExtras() != null)
                && (getIntent().getExtras().containsKey("Email"))) {
            et_id.setText(this.getIntent().getExtras().getString("Email"));
        }

        tv_submit.setEnabled(true);
        tv_submit.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.event_blue));
        tv_cancel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.event_blue));

        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                forgotdialog.dismiss();
            }
        });

        tv_submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (((et_id.getText()) != null)
                        && (et_id.getText().toString().trim().length() > 0)) {

                    if (!UtilClass.emailValidation(et_id.getText().toString()
                            .trim())) {
                        et_id.setFocusableInTouchMode(true);
                        et_id.setError(getString(R.string.invalid_email));
                    } else {
                        if (getCurrentFocus() != null)
                            imm.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(), 0);
                        forgotdialog.dismiss();
                        forgotPassword(et_id.getText().toString());

                    }

                } else {
                    Toast.makeText(PasswordLoginActivity.this,
                            R.string.pls_enter_user_id, Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });

    }

    /**
     * Logs an analytics event and sends the reset request. The callback only toasts a non-blank
     * server message; no controls are locked or unlocked, and the progress bar is not used.
     */
    private void forgotPassword(String uname) {
        MyApplication.setGATracking(PasswordLoginActivity.this, "User",
                "Forget Password", "-", null);

        ForgotPasswordTask forgotPasswordTask = new ForgotPasswordTask(this, dataList -> {
            if (dataList instanceof ParseUser) {
                ParseUser parseUser = (ParseUser) dataList;

                if ((parseUser.message != null)
                        && (parseUser.message.trim().length() > 0)) {
                    Toast.makeText(PasswordLoginActivity.this, parseUser.message, Toast.LENGTH_SHORT)
                            .show();
                }
            }

        });

        forgotPasswordTask.execute(uname);

    }

    /**
     * Sends the stored userID, not the typed e-mail, to request a new PIN. Status 1, or any other
     * numeric status with a non-blank message, puts the message in error and shows the status
     * dialog; status 1 also records a screen view. Every branch re-enables the PIN field, Proceed
     * and the link locked by onClick. An empty status shows the message as a toast instead of the
     * dialog.
     */
    private void forgotPin() {
        ForgotPinTask passwordTask = new ForgotPinTask(PasswordLoginActivity.this, dataList -> {
            if (dataList instanceof ForgotPinParser) {
                ForgotPinParser pinParser = (ForgotPinParser) dataList;
                if ((pinParser.statusCode != null)
                        && (pinParser.statusCode.length() > 0)) {
                    if (Integer.parseInt((pinParser.statusCode)) == 1) {
                        MyApplication.setScreenNameGa(PasswordLoginActivity.this,
                                "Forgot Pin");
                        error = pinParser.message;
                        showStatusDialog("forgot_pin");
                        et_pin.setFocusableInTouchMode(true);
                        et_pin.setFocusable(true);
                        rl_proceed.setClickable(true);
                        tv_forgot_pin.setClickable(true);
                    } else {
                        if ((pinParser.message != null)
                                && (pinParser.message.trim().length() > 0)) {
                            error = pinParser.message;
                            showStatusDialog("forgot_pin");
                            et_pin.setFocusableInTouchMode(true);
                            et_pin.setFocusable(true);
                            rl_proceed.setClickable(true);
                            tv_forgot_pin.setClickable(true);

                        } else {
                            et_pin.setFocusableInTouchMode(true);
                            et_pin.setFocusable(true);
                            rl_proceed.setClickable(true);
                            tv_forgot_pin.setClickable(true);
                        }
                    }
                } else {
                    et_pin.setFocusableInTouchMode(true);
                    tv_forgot_pin.setClickable(true);

                    rl_proceed.setClickable(true);
                    if ((pinParser.message != null)
                            && (pinParser.message.trim().length() > 0)) {
                        Toast.makeText(PasswordLoginActivity.this,
                                pinParser.message, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }

        });

        passwordTask.execute(userID);

    }

    /**
     * Delegates to UtilClass to apply its font-scale rules to the given configuration.
     */
    public void adjustFontScale(Configuration configuration) {
        UtilClass.adjustFontScale(PasswordLoginActivity.this, configuration);
    }

    /**
     * Android calls this only for the configuration changes the activity handles itself; the font
     * scale is reapplied then, so the screen is not recreated and iniData does not run again.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        adjustFontScale(configuration);
    }

}
