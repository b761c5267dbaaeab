/*
 * Syncs one event's data for one user from the server into the local database on a background
 * thread, with an optional progress dialog. doInBackground runs a fixed series of sections one
 * after another: home menu, recognition settings and badges, InitialData5 and 5U, the first
 * attendee page, event data 2, attendees by ID, user-only event data with push topic changes,
 * countries and tutorials. Most sections build a JSON body, attach a header from
 * UtilClass.getCustomHeader using the same encKey, send through a new HttpManager, store any
 * RefreshToken header and revision number, and hand the response to a parser that writes through
 * dbHandler. exceptionMsg is shared by all sections and holds only the last CS_Exception message,
 * which onPostExecute shows before calling processTask.completeTask.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.RecognitionBadgeSettings;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericAttendeParser;
import ws.e2m.main.parser.GenericHomeMenuTemplateParser;
import ws.e2m.main.parser.GenericParser;
import ws.e2m.main.parser.GenericRecognitionBadgeParser;
import ws.e2m.main.parser.GenericRecognitionSettingsParser;
import ws.e2m.main.parser.GenericTutorialDataParser;
import ws.e2m.main.parser.ParseAttendeeDataByEventID;
import ws.e2m.main.parser.ParseCountryList;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * No input parameters, String progress values that replace the dialog label, and no result; all
 * output goes into the database, preferences and UtilClass state.
 */
public class GenericDataDownloadTask extends AsyncTask<Void, String, Void> {

    /**
     * Header token used by every request except CountryInfo and Tutorial, which pass
     * postLoginAccessToken instead.
     */
    private static final String DEFAULT_ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
    /**
     * Marker compared case-insensitively with stored revisions: a match counts as having no
     * revision, so numeric sections send 0 and string sections leave revisionNo out and call the
     * Initial endpoint.
     */
    public static String LAST_UPDATED_DATE = "2014-03-07 19:42:40";
    ProgressDialog progDialog;
    Context context;
    TextView tv_text;
    DataBaseHandler dbHandler;
    /**
     * exceptionMsg is overwritten by each section that catches a CS_Exception, so an earlier
     * message is lost when a later section also fails; null or blank means no toast. encKey is
     * made once per task, so every request in one run shares the same key.
     */
    String eventID, userID, exceptionMsg = null, encKey;
    String postLoginAccessToken = DEFAULT_ACCESS_TOKEN;
    UtilClass util;
    AppPreferences pref;
    ProcessTask processTask;
    /**
     * When true, the task shows the dialog and the toast; when false, parsers are marked
     * screen-updateable and menu changes are recorded in UtilClass.screenUpdateEntity.
     */
    boolean isLoaderEnable = false;

    /**
     * isLoaderEnable is a Boolean that is unboxed into the field, so it must not be null. userID
     * and eventID are later parsed as integers in several sections, so they need to be numeric for
     * those sections to send anything.
     */
    public GenericDataDownloadTask(Context context, Boolean isLoaderEnable, String postLoginAccessToken,
                                   DataBaseHandler db, String eventID, String userID, ProcessTask processTask) {
        this.context = context;
        this.dbHandler = db;
        this.eventID = eventID;
        this.userID = userID;
        this.processTask = processTask;
        this.isLoaderEnable = isLoaderEnable;
        util = UtilClass.getInstance();
        pref = new AppPreferences(context);
        encKey = EncryptionDecryption.RandomString(16);
        // The default stays unless the given token has text after trimming; for example "  " keeps
        // DEFAULT_ACCESS_TOKEN.
        if ((postLoginAccessToken != null) && (postLoginAccessToken.trim().length() > 0))
            this.postLoginAccessToken = postLoginAccessToken;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // do stuff before posting data
        if (isLoaderEnable) {
            progDialog = new ProgressDialog(context, R.style.CustomDialogTheme);
            if (!progDialog.isShowing()) {
                progDialog.show();
            }
            // The custom layout is set after show(), replacing the dialog's standard content with
            // the layout that holds tv_text.
            progDialog.setContentView(R.layout.customdialog);

            // The label is held in a field because onProgressUpdate writes into it later.
            tv_text = (TextView) progDialog.findViewById(R.id.tv_text);
            tv_text.setText("Downloading...\nEvent Data");
            progDialog.setIndeterminate(false);
            // With back and outside touches disabled, the dialog stays up until onPostExecute
            // dismisses it.
            progDialog.setCancelable(false);
            progDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Writes only the first value, and only while the dialog is showing; with the loader off,
     * updates are ignored.
     */
    protected void onProgressUpdate(String... values) {
        if (progDialog != null && progDialog.isShowing()) {
            tv_text.setText(values[0]);
        }
    }

    /**
     * Runs on the UI thread once every section has finished. The whole body sits in one try, so an
     * exception raised before the last line is swallowed and completeTask is then not called.
     */
    protected void onPostExecute(Void values) {
        try {
            if (progDialog != null && progDialog.isShowing()) {
                // Dismissing is skipped when the Activity is finishing or destroyed, but
                // progDialog is cleared either way, so the dialog is never dismissed twice.
                if (context instanceof Activity) {
                    if ((!((Activity) context).isFinishing()) && (!((Activity) context).isDestroyed()))
                        progDialog.dismiss();
                } else {
                    progDialog.dismiss();
                }
                progDialog = null;
            }
            // A toast appears only in loader mode and only when some section stored a non-blank
            // message.
            if (isLoaderEnable) {
                if (!UtilClass.isNullOrBlank(exceptionMsg)) {
                    Toast.makeText(context, exceptionMsg, Toast.LENGTH_LONG).show();
                }
            }

            // The callback runs after the dialog and toast, so the caller sees the database after
            // every section has written.
            if (processTask != null) processTask.completeTask();
        } catch (Exception ex) {

        }
    }

    /**
     * Sections run strictly in order, and most have their own try blocks, so a failed request or
     * parse is logged and the next section still runs. Later sections read what earlier ones
     * wrote, for example the badge section reads recognition settings after the settings request.
     * Always returns null.
     */
    @Override
    protected Void doInBackground(Void... params) {

        System.out.println("--------------doInBackground------------");


        //region MENU
        boolean isHomeMenuType = false;
        // "0" is sent as the scroll mode unless exactly one stored event matches eventID.
        String homeScrollType = "0";
        ArrayList<Event> evntList = dbHandler.getAllEvent(eventID,null);
        if (evntList != null && evntList.size() == 1) {
            Event appEvent = evntList.get(0);
            if (appEvent != null) {
                homeScrollType = appEvent.homeScrollType;
                // Any casing of "true" enables the home menu request; other values leave it off.
                isHomeMenuType = appEvent.isHomeMenuType.equalsIgnoreCase("true");
            }
        }

        // The home menu is fetched only for events that have this flag; other events skip straight
        // to recognition settings.
        if (isHomeMenuType) { // call api if home menu type- 1
            try {
                int requestCode = 1;
                //API Call
                HttpManager objMan;
                //region HOME MENU CALL
                try {
                    objMan = new HttpManager();
                    JSONObject jsonRequestObject = new JSONObject();
                    try {
                        jsonRequestObject.put("EventID", eventID);
                        jsonRequestObject.put("ScrollMode", homeScrollType);
                        // Screen size goes with the request, so the returned menu template depends
                        // on the device dimensions recorded in UtilClass.
                        jsonRequestObject.put("ScreenX", UtilClass.SCREEN_X);
                        jsonRequestObject.put("ScreenY", UtilClass.SCREEN_Y);
                        objMan.setRequestEntity(jsonRequestObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String emailAddress = "";
                    if (UtilClass.getInstance().user != null) {
                        emailAddress = UtilClass.getInstance().user.email;
                    }
                    objMan.setCustomHeader(UtilClass.getInstance().getCustomHeader(context, encKey, pref, emailAddress, eventID, DEFAULT_ACCESS_TOKEN));
                    try {
                        // Unlike the later sections, this one does not read the RefreshToken
                        // response header.
                        String postResponse = objMan.sendHttpRequest("/E2MService.svc/GetCustomHomeMenu", requestCode);
                        if (postResponse != null && postResponse.length() > 0) {
                            GenericHomeMenuTemplateParser parser = new GenericHomeMenuTemplateParser();
                            parser.doParseHomeMenuTemplate(dbHandler, postResponse, eventID, context);
                            // In silent mode, a database change from the menu parser adds a "Menu"
                            // entry to the shared screenUpdateEntity map; loader mode never adds
                            // it.
                            if (!isLoaderEnable && parser.getIsDbChanged()) {
                                UtilClass.screenUpdateEntity.put("Menu", true);
                            }
                        }
                    } catch (CS_Exception e) {
                        exceptionMsg = e.getMessage();
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //endregion

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //endregion

        //region RECOGNITION SETTING
        try {
            HttpManager objMan;
            int requestCode = 1;
            try {
                objMan = new HttpManager();
                JSONObject jsonRequestObject = new JSONObject();
                try {
                    // A non-numeric eventID throws NumberFormatException, which the JSONException
                    // catch does not handle, so the outer catch skips this whole section without
                    // sending anything.
                    jsonRequestObject.put("EventID", Integer.parseInt(eventID));
                    objMan.setRequestEntity(jsonRequestObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String emailAddress = "";
                if (UtilClass.getInstance().user != null) {
                    emailAddress = UtilClass.getInstance().user.email;
                }
                objMan.setCustomHeader(UtilClass.getInstance().getCustomHeader(context, encKey, pref, emailAddress, eventID, DEFAULT_ACCESS_TOKEN));
                try {
                    String postResponse = objMan.sendHttpRequest("/api/Recognition/AllRecognitionSettings", requestCode);
                    if (!UtilClass.isNullOrBlank(postResponse)) {
                        Map<?, ?> headerMap = objMan.getResponseHeader();
                        // A non-empty RefreshToken header replaces the stored WF_ACCESSTOKEN
                        // preference; a missing or empty one leaves it as it was.
                        String fwToken = (String) headerMap.get("RefreshToken");
                        if ((fwToken != null) && (!fwToken.isEmpty()))
                            pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), fwToken);
                        GenericRecognitionSettingsParser parser = new GenericRecognitionSettingsParser();
                        // Settings are written before the badge section reads them back through
                        // getRecognitionBadgeSettings.
                        parser.doParseRecognitionSettings(dbHandler, postResponse, eventID);
                    }
                } catch (CS_Exception e) {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {

        }
        //endregion

        //region RECOGNITION BADGE
        RecognitionBadgeSettings setting = dbHandler.getRecognitionBadgeSettings(eventID);
        // Badges are requested only when stored settings exist and their flag reads "true" in any
        // casing; a null settings object or null flag counts as disabled.
        boolean isRecognitionEnable = setting != null && setting.isRecognitionEnable != null && setting.isRecognitionEnable.equalsIgnoreCase("true");
        if (isRecognitionEnable) {
            try {
                HttpManager objMan;
                int requestCode = 1;
                try {
                    objMan = new HttpManager();
                    // A null stored revision becomes "0" so that parseDouble gets a number; for
                    // example "12" is sent as 12.0 and a first sync sends 0.0.
                    String revisionNo = dbHandler.getLastUpdateTimeWithNull("RECOGNITIONBADGE", eventID, "0");
                    if (revisionNo == null) revisionNo = "0";
                    JSONObject jsonRequestObject = new JSONObject();
                    try {
                        jsonRequestObject.put("EventID", Integer.parseInt(eventID));
                        jsonRequestObject.put("RevisionNo", Double.parseDouble(revisionNo));
                        objMan.setRequestEntity(jsonRequestObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String emailAddress = "";
                    if (UtilClass.getInstance().user != null) {
                        emailAddress = UtilClass.getInstance().user.email;
                    }
                    objMan.setCustomHeader(UtilClass.getInstance().getCustomHeader(context, encKey, pref, emailAddress, eventID, DEFAULT_ACCESS_TOKEN));
                    try {
                        String postResponse = objMan.sendHttpRequest("/api/Recognition/AllRecognitionBadge", requestCode);
                        if (!UtilClass.isNullOrBlank(postResponse)) {
                            Map<?, ?> headerMap = objMan.getResponseHeader();
                            String fwToken = (String) headerMap.get("RefreshToken");
                            if ((fwToken != null) && (!fwToken.isEmpty()))
                                pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), fwToken);
                            GenericRecognitionBadgeParser parser = new GenericRecognitionBadgeParser();
                            parser.doParseRecognitionBadge(dbHandler, postResponse, eventID);
                        }
                    } catch (CS_Exception e) {
                        exceptionMsg = e.getMessage();
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception ex) {

            }

        }

        //endregion

        //region INITIALDATA5
        try {
            String last_updated_time_data5;
            // The last revision stored for INITIAL_DATA5 decides how much the server returns.
            last_updated_time_data5 = dbHandler.getLastUpdateTime("INITIAL_DATA5", eventID, "0");
            dbHandler.getAPIGateWayData("2");

            //API Call
            HttpManager objMan;
            int requestCode = 1;
            try {
                objMan = new HttpManager();
                JSONObject jsonRequestObject = new JSONObject();
                try {
                    jsonRequestObject.put("userID", Integer.parseInt(userID));
                    jsonRequestObject.put("eventID", Integer.parseInt(eventID));
                    jsonRequestObject.put("requestID", "default");
                    // The marker date or a blank value is turned into "0" before parsing. Any
                    // other non-numeric text makes parseDouble throw, and the outer catch then
                    // skips the request.
                    if (last_updated_time_data5.equalsIgnoreCase(LAST_UPDATED_DATE) || UtilClass.isNullOrBlank(last_updated_time_data5)) {
                        last_updated_time_data5 = "0";
                    }
                    jsonRequestObject.put("revisionNo", Double.parseDouble(last_updated_time_data5));
                    objMan.setRequestEntity(jsonRequestObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String emailAddress = "";
                if (UtilClass.getInstance().user != null) {
                    emailAddress = UtilClass.getInstance().user.email;
                }
                objMan.setCustomHeader(UtilClass.getInstance().getCustomHeader(context, encKey, pref, emailAddress, eventID, DEFAULT_ACCESS_TOKEN));
                try {
                    String postResponse = objMan.sendHttpRequest("/api/E2MEventData/InitialData5", requestCode);

                    if (postResponse != null && postResponse.length() > 0) {
                        Map<?, ?> headerMap = objMan.getResponseHeader();
                        String fwToken = (String) headerMap.get("RefreshToken");
                        if ((fwToken != null) && (!fwToken.isEmpty()))
                            pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), fwToken);
                        JSONObject jSONObject = new JSONObject(postResponse);
                        JSONObject jSONObjectInitial = jSONObject.optJSONObject("EventData");

                        // RevisionNo is read from the top level of the response, not from
                        // EventData. It is stored only when it is non-blank and not "0", so a zero
                        // answer keeps the previous revision for the next run.
                        String revisionNo = jSONObject.optString("RevisionNo");
                        if (!UtilClass.isNullOrBlank(revisionNo)) {
                            if (!revisionNo.equalsIgnoreCase("0")) {
                                dbHandler.insertLastUpdateTime("INITIAL_DATA5", revisionNo, eventID, null);
                            }
                        }

                        GenericParser parser = new GenericParser();
                        // Silent runs let the parser flag screens for refresh; loader runs leave
                        // the flag unset.
                        if (!isLoaderEnable) parser.setIsScreenUpdateable(true);
                        // The endpoint path is passed as the parser's source argument, so this
                        // response is parsed as InitialData5 data.
                        parser.doParse(dbHandler, postResponse, eventID, userID, "/api/E2MEventData/InitialData5", context);
                    }
                } catch (CS_Exception e) {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //endregion

        //region INITIALDATA5U
        try {
            String _lastUpdateTime;
            // Same revision scheme as InitialData5, but with a separate INITIAL_DATA5U key, so the
            // two data sets advance independently.
            _lastUpdateTime = dbHandler.getLastUpdateTime("INITIAL_DATA5U", eventID, "0");
            HttpManager objMan;
            int requestCode = 1;
            try {
                objMan = new HttpManager();
                JSONObject jsonRequestObject = new JSONObject();
                try {
                    jsonRequestObject.put("userID", Integer.parseInt(userID));
                    jsonRequestObject.put("eventID", Integer.parseInt(eventID));
                    jsonRequestObject.put("requestID", "default");
                    if (_lastUpdateTime.equalsIgnoreCase(LAST_UPDATED_DATE) || UtilClass.isNullOrBlank(_lastUpdateTime)) {
                        _lastUpdateTime = "0";
                    }
                    jsonRequestObject.put("revisionNo", Double.parseDouble(_lastUpdateTime));
                    objMan.setRequestEntity(jsonRequestObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String emailAddress = "";
                if (UtilClass.getInstance().user != null) {
                    emailAddress = UtilClass.getInstance().user.email;
                }
                objMan.setCustomHeader(UtilClass.getInstance().getCustomHeader(context, encKey, pref, emailAddress, eventID, DEFAULT_ACCESS_TOKEN));
                try {
                    String postResponse = objMan.sendHttpRequest("/api/E2MEventData/InitialData5U", requestCode);
                    if (postResponse != null && postResponse.length() > 0) {

                        Map<?, ?> headerMap = objMan.getResponseHeader();
                        String fwToken = (String) headerMap.get("RefreshToken");
                        if ((fwToken != null) && (!fwToken.isEmpty()))
                            pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), fwToken);


                        JSONObject json = new JSONObject(postResponse);
                        JSONObject initialData5UResultSet = json;
                        // As with InitialData5, the revision comes from the response root and a
                        // "0" or blank value is not stored.
                        String revisionNo = initialData5UResultSet.optString("RevisionNo");
                        if (!UtilClass.isNullOrBlank(revisionNo)) {
                            if (!revisionNo.equalsIgnoreCase("0")) {
                                dbHandler.insertLastUpdateTime("INITIAL_DATA5U", revisionNo, eventID, null);
                            }
                        }

                        GenericParser parser5U = new GenericParser();
                        if (!isLoaderEnable) parser5U.setIsScreenUpdateable(true);
                        parser5U.doParse(dbHandler, postResponse, eventID, userID, "/api/E2MEventData/InitialData5U", context);
                    }
                } catch (CS_Exception e) {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //endregion

        //region AttendeDataByEventID
        try {
            // The database is opened only around the pagination read and closed again before the
            // network call.
            dbHandler.open();
            HashMap<String, Object> attendeMap = dbHandler.getAttendeePagination(eventID, userID);
            dbHandler.close();
            if (attendeMap != null) {
                // The attendee request runs only when the stored next page is 0. For example, a
                // map holding NextPage 0, RevisionNo "15" and SortType "1" sends pageindex 0,
                // revisionNo 15.0 and sorttype 1. A null map skips the section.
                int nextPage = (int) attendeMap.get("NextPage");
                if (nextPage == 0) {
                    String revisionNo = (String) attendeMap.get("RevisionNo");
                    String sortType = (String) attendeMap.get("SortType");
                    int requestCode = 1;
                    HttpManager objMan = new HttpManager();
                    JSONObject jsonRequestObject = new JSONObject();
                    try {
                        jsonRequestObject.put("eventID", Integer.parseInt(eventID));
                        jsonRequestObject.put("pageindex", Integer.parseInt("0"));
                        // A null or non-numeric stored revision or sort type throws here, and the
                        // outer catch skips the request.
                        jsonRequestObject.put("revisionNo", Double.parseDouble(revisionNo));
                        jsonRequestObject.put("sorttype", Integer.parseInt(sortType));
                        objMan.setRequestEntity(jsonRequestObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String emailAddress = "";
                    if (UtilClass.getInstance().user != null) {
                        emailAddress = UtilClass.getInstance().user.email;
                    }
                    objMan.setCustomHeader(UtilClass.getInstance().getCustomHeader(context, encKey, pref, emailAddress, eventID, DEFAULT_ACCESS_TOKEN));
                    try {
                        // Any exception from this request or its parsing is logged by the catch
                        // below without setting exceptionMsg, so this section never produces a
                        // toast.
                        String postResponse = objMan.sendHttpRequest("/api/E2MEventData/AttendeeDataByEventID", requestCode);
                        if (!UtilClass.isNullOrBlank(postResponse)) {

                            ParseAttendeeDataByEventID parseAttendeeDataByEventID = new ParseAttendeeDataByEventID();
                            parseAttendeeDataByEventID.doParse(dbHandler, postResponse, eventID);

                            // Pagination is stored only when all four paging fields came back
                            // non-blank; otherwise the previous pagination row is left as it was.
                            if (!UtilClass.isNullOrBlank(parseAttendeeDataByEventID.recordCount) && !UtilClass.isNullOrBlank(parseAttendeeDataByEventID.totalPage)
                                    && !UtilClass.isNullOrBlank(parseAttendeeDataByEventID.currentPage) && !UtilClass.isNullOrBlank(parseAttendeeDataByEventID.nextPage)) {
                                int recordCount = Integer.parseInt(parseAttendeeDataByEventID.recordCount);
                                int totalPage = Integer.parseInt(parseAttendeeDataByEventID.totalPage);
                                int currentPage = Integer.parseInt(parseAttendeeDataByEventID.currentPage);
                                int nxtPage = Integer.parseInt(parseAttendeeDataByEventID.nextPage);
                                // 100 is used as the page size when the response gives none.
                                int pageSize = 100;
                                if (!UtilClass.isNullOrBlank(parseAttendeeDataByEventID.pageSize)) {
                                    pageSize = Integer.parseInt(parseAttendeeDataByEventID.pageSize);
                                }
                                dbHandler.open();
                                // The pagination row written here is what the next run reads at
                                // the top of this section, so a stored next page other than 0
                                // makes later runs skip this request.
                                dbHandler.insertOrUpdateAttendeePagination(eventID, userID, recordCount, totalPage, currentPage, nxtPage, parseAttendeeDataByEventID.revisionNo, parseAttendeeDataByEventID.sortType, pageSize);
                                dbHandler.close();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //endregion

        //region INITIALDATA2
        try {
            String lastUpdatedTimeData2;
            // EVENT_DATA2 revisions are stored under user id "0" below, so the value is shared by
            // all users of the event.
            lastUpdatedTimeData2 = dbHandler.getLastUpdateTime("EVENT_DATA2", eventID, "0");
            dbHandler.getAPIGateWayData("2");
            //API Call
            HttpManager objMan;
            int requestCode = 1;
            try {
                objMan = new HttpManager();
                JSONObject jsonRequestObject = new JSONObject();
                try {
                    // IDs go out as strings here, unlike the numeric sections above. revisionNo is
                    // added only when the stored value is neither the marker date nor "0".
                    jsonRequestObject.put("userID", userID);
                    jsonRequestObject.put("eventID", eventID);
                    jsonRequestObject.put("requestID", "default");
                    if (!lastUpdatedTimeData2.equalsIgnoreCase(LAST_UPDATED_DATE) && !lastUpdatedTimeData2.equalsIgnoreCase("0"))
                        jsonRequestObject.put("revisionNo", lastUpdatedTimeData2);
                    objMan.setRequestEntity(jsonRequestObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String emailAddress = "";
                if (UtilClass.getInstance().user != null) {
                    emailAddress = UtilClass.getInstance().user.email;
                }
                objMan.setCustomHeader(UtilClass.getInstance().getCustomHeader(context, encKey, pref, emailAddress, eventID, DEFAULT_ACCESS_TOKEN));
                try {
                    String postResponse;
                    // The stored revision picks the endpoint. For example, "0" or the marker calls
                    // InitialData2 without revisionNo, while "42" calls IncrementalData2 with
                    // revisionNo "42".
                    if (lastUpdatedTimeData2.equalsIgnoreCase(LAST_UPDATED_DATE) || lastUpdatedTimeData2.equalsIgnoreCase("0")) {
                        postResponse = objMan.sendHttpRequest("/E2MService.svc/InitialData2", requestCode);
                    } else {
                        postResponse = objMan.sendHttpRequest("/E2MService.svc/IncrementalData2", requestCode);
                    }
                    if (postResponse != null && postResponse.length() > 0) {

                        Map<?, ?> headerMap = objMan.getResponseHeader();
                        String fwToken = (String) headerMap.get("RefreshToken");
                        if ((fwToken != null) && (!fwToken.isEmpty()))
                            pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), fwToken);


                        JSONObject jSONObject = new JSONObject(postResponse);
                        // The revision is read from inside EventData here. A response without that
                        // object updates no revision but is still parsed below.
                        JSONObject eventJson = jSONObject.optJSONObject("EventData");
                        if (eventJson != null) {
                            String revisionNo = eventJson.optString("RevisionNo");
                            if (!UtilClass.isNullOrBlank(revisionNo)) {
                                if (!revisionNo.equalsIgnoreCase("0")) {
                                    String user_id = "0"; //default value
                                    dbHandler.insertLastUpdateTime("EVENT_DATA2", revisionNo, eventID, user_id);
                                }
                            }
                        }
                        GenericParser parser = new GenericParser();
                        if (!isLoaderEnable) parser.setIsScreenUpdateable(true);
                        // An empty source string is passed, unlike the InitialData5 sections,
                        // which pass their endpoint path.
                        parser.doParse(dbHandler, postResponse, eventID, userID, "", context);
                    }
                } catch (CS_Exception e) {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //endregion

        //get attendee by ID
        String attendeeIds = util.getMissingAttendeIds(eventID, dbHandler);
        // Both sides are wrapped in commas so that only whole IDs match. For example, with list
        // "12,34" and user "3", ",12,34," does not contain ",3,", so the list becomes "12,34,3";
        // an unwrapped search would have found "3" inside "34".
        if ((dbHandler.getAttendeeByID(eventID, userID) == null) && (("," + attendeeIds + ",").indexOf("," + userID + ",") == -1)) {
            if (attendeeIds.length() == 0) {
                attendeeIds = userID;
            } else {
                attendeeIds += "," + userID;
            }
        }
        // Nothing is requested when the list is still empty, which means the user row exists and
        // no IDs are listed.
        if (!UtilClass.isNullOrBlank(attendeeIds)) {
            try {
                //API Call
                HttpManager objMan;
                int requestCode = 1;

                objMan = new HttpManager();
                JSONObject jsonRequestObject = new JSONObject();
                try {
                    // The userID field carries the whole comma-separated list, so all the IDs are
                    // fetched in one request.
                    jsonRequestObject.put("userID", attendeeIds);
                    jsonRequestObject.put("eventID", Integer.parseInt(eventID));
                    objMan.setRequestEntity(jsonRequestObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String emailAddress = "";
                if (UtilClass.getInstance().user != null) {
                    emailAddress = UtilClass.getInstance().user.email;
                }
                objMan.setCustomHeader(UtilClass.getInstance().getCustomHeader(context, encKey, pref, emailAddress, eventID, DEFAULT_ACCESS_TOKEN));
                try {
                    String postResponse = objMan.sendHttpRequest("/api/E2MEventData/AttendeeDataByID", requestCode);
                    if (!UtilClass.isNullOrBlank(postResponse)) {
                        JSONObject jSonObject = new JSONObject(postResponse);
                        // Only the Attendees object is parsed; a response without it writes
                        // nothing.
                        jSonObject = jSonObject.optJSONObject("Attendees");
                        if (jSonObject != null) {
                            GenericAttendeParser parser = new GenericAttendeParser();
                            parser.doParseAttende(dbHandler, jSonObject, eventID, false);
                        }
                    }
                } catch (CS_Exception e) {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        //region SUBSCRIBED_EVENT_DATA
        try {
            // This revision is keyed by the real userID, unlike EVENT_DATA2's "0", so each user on
            // the device tracks their own position.
            String lastUpdatedTimeUserOnly = dbHandler.getLastUpdateTime("EVENT_DATA_USER_ONLY", eventID, userID);
            HttpManager objMan;

            int requestCode = 1;
            objMan = new HttpManager();
            JSONObject jsonRequestObject = new JSONObject();
            try {

                jsonRequestObject.put("userID", userID);
                jsonRequestObject.put("eventID", eventID);
                jsonRequestObject.put("requestID", "default");
                if (!lastUpdatedTimeUserOnly.equalsIgnoreCase(LAST_UPDATED_DATE) && !lastUpdatedTimeUserOnly.equalsIgnoreCase("0")) {
                    jsonRequestObject.put("revisionNo", lastUpdatedTimeUserOnly);
                }
                objMan.setRequestEntity(jsonRequestObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String emailAddress = "";
            if (UtilClass.getInstance().user != null) {
                emailAddress = UtilClass.getInstance().user.email;
            }
            objMan.setCustomHeader(UtilClass.getInstance().getCustomHeader(context, encKey, pref, emailAddress, eventID, DEFAULT_ACCESS_TOKEN));
            try {
                String postResponse;

                // Endpoint choice follows the same rule as event data 2: the marker or "0" calls
                // InitialData3, and anything else calls IncrementalData3 with that revision.
                if (lastUpdatedTimeUserOnly.equalsIgnoreCase(LAST_UPDATED_DATE) || lastUpdatedTimeUserOnly.equalsIgnoreCase("0")) {
                    postResponse = objMan.sendHttpRequest("/E2MService.svc/InitialData3", requestCode);
                } else {
                    postResponse = objMan.sendHttpRequest("/E2MService.svc/IncrementalData3", requestCode);
                }

                if (postResponse != null && postResponse.length() > 0) {

                    Map<?, ?> headerMap = objMan.getResponseHeader();
                    String fwToken = (String) headerMap.get("RefreshToken");
                    if ((fwToken != null) && (!fwToken.isEmpty()))
                        pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), fwToken);

                    JSONObject jSONObject1 = new JSONObject(postResponse);
                    JSONObject userOnlyJson = jSONObject1.optJSONObject("EventData");
                    if (userOnlyJson != null) {

                        //region user push notification
                        String revisionNo = userOnlyJson.optString("RevisionNo");
                        if (!UtilClass.isNullOrBlank(revisionNo)) {
                            if (!revisionNo.equalsIgnoreCase("0")) {
                                // The revision is saved with userID so that it matches the key
                                // read at the start of this section.
                                dbHandler.insertLastUpdateTime("EVENT_DATA_USER_ONLY", revisionNo, eventID, userID);
                            }
                        }

                        try {
                            // optString yields "" when the field is absent, so the current list is
                            // a string, possibly empty. When it equals the stored list ignoring
                            // case, no topic changes are made.
                            String currentPushUserGroupSubscribedId = userOnlyJson.optString("UserGroupIDForPush");
                            String previousPushUserGroupSubscribedId = dbHandler.getUserPushGroupSubscribe(eventID, userID);
                            if (!((currentPushUserGroupSubscribedId != null) && (previousPushUserGroupSubscribedId != null) && (currentPushUserGroupSubscribedId.equalsIgnoreCase(previousPushUserGroupSubscribedId)))) {
                                if (!UtilClass.isNullOrBlank(previousPushUserGroupSubscribedId)) {
                                    //unsubscribe
                                    String spArr[] = previousPushUserGroupSubscribedId.split(",");
                                    if (spArr != null) {
                                        for (String s : spArr) {
                                            if (s.length() > 0) {
                                                if (currentPushUserGroupSubscribedId != null && currentPushUserGroupSubscribedId.trim().length() > 0) {
                                                    if (("," + currentPushUserGroupSubscribedId + ",").indexOf("," + s + ",") == -1) {
                                                        UtilClass.getInstance().firebaseTopicUnsubscribe(eventID + "_G" + s);
                                                    }
                                                } else
                                                    UtilClass.getInstance().firebaseTopicUnsubscribe(eventID + "_G" + s);
                                            }
                                        }
                                    }
                                }
                                if (!UtilClass.isNullOrBlank(currentPushUserGroupSubscribedId)) {
                                    //subscribe
                                    String spArr2[] = currentPushUserGroupSubscribedId.split(",");
                                    if (spArr2 != null) {
                                        for (String s : spArr2) {
                                            if (s.length() > 0) {
                                                UtilClass.getInstance().firebaseTopicSubscribe(eventID + "_G" + s);
                                            }
                                        }
                                    }
                                    // The stored list is replaced only when the current list is
                                    // non-blank, so after the groups are emptied the old IDs stay
                                    // stored and are unsubscribed again on each later run.
                                    dbHandler.insertOrUpdateUserPushGroupSubscribe(currentPushUserGroupSubscribedId, eventID, userID);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        //endregion

                    }

                    // The parser runs even when EventData is absent, because it is outside that
                    // check.
                    GenericParser parser = new GenericParser();
                    if (!isLoaderEnable) parser.setIsScreenUpdateable(true);
                    parser.doParse(dbHandler, postResponse, eventID, userID, "", context);
                }
            } catch (CS_Exception e) {
                exceptionMsg = e.getMessage();
                e.printStackTrace();
            }

            //download event banner
            try {
                // The banner download runs after a CS_Exception from the request, which is caught
                // just above. Other exceptions, such as malformed JSON, jump to the outer catch
                // and skip it.
                UtilClass.downloadEventBanner(dbHandler, eventID);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        //endregion

        //region COUNTRY_INFO
        try {
            HttpManager objMan;
            int requestCode = 1;
            try {
                objMan = new HttpManager();
                JSONObject jsonRequestObject = new JSONObject();
                try {
                    // The body carries no event or revision, so the full country list is requested
                    // each run.
                    jsonRequestObject.put("requestID", "default");
                    objMan.setRequestEntity(jsonRequestObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String emailAddress = "";
                if (UtilClass.getInstance().user != null) {
                    emailAddress = UtilClass.getInstance().user.email;
                }
                // This section signs its header with postLoginAccessToken instead of
                // DEFAULT_ACCESS_TOKEN.
                objMan.setCustomHeader(UtilClass.getInstance().getCustomHeader(context, encKey, pref, emailAddress, eventID, postLoginAccessToken));
                try {
                    String postResponse = objMan.sendHttpRequest("/E2MService.svc/CountryInfo", requestCode);
                    if (!UtilClass.isNullOrBlank(postResponse)) {
                        //Parsecountry
                        ParseCountryList parseCoutnryList = new ParseCountryList();
                        parseCoutnryList.doParse(postResponse, "", dbHandler);
                    }
                } catch (CS_Exception e) {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //endregion

        //region EVENT_DATA_TUTORIAL
        HttpManager objMan = new HttpManager();
        int requestCode = 1;
        String sourceId = "EVENT_DATA_TUTORIAL";
        String lastUpdatedTimeTutorial = dbHandler.getLastUpdateTime(sourceId, eventID, "0");
        try {
            JSONObject jsonRequestObject = new JSONObject();
            jsonRequestObject.put("eventID", eventID);
            jsonRequestObject.put("deviceType", "3"); // For android
            jsonRequestObject.put("requestID", "default");
            // revisionNo is added only when the stored value is neither the marker nor "0". One
            // endpoint serves both the first and the later syncs.
            if (!lastUpdatedTimeTutorial.equalsIgnoreCase(LAST_UPDATED_DATE))
                if (!lastUpdatedTimeTutorial.equalsIgnoreCase("0"))
                    jsonRequestObject.put("revisionNo", lastUpdatedTimeTutorial);
            objMan.setRequestEntity(jsonRequestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String emailAddress = "";
        if (UtilClass.getInstance().user != null) {
            emailAddress = UtilClass.getInstance().user.email;
        }
        objMan.setCustomHeader(UtilClass.getInstance().getCustomHeader(context, encKey, pref, emailAddress, eventID, postLoginAccessToken));
        try {
            String postResponse = objMan.sendHttpRequest("/E2MService.svc/Tutorial", requestCode);
            if (!UtilClass.isNullOrBlank(postResponse)) {
                try {
                    JSONObject jsonObjtutorial = new JSONObject(postResponse);
                    JSONObject jSONObjectTutorial = jsonObjtutorial.optJSONObject("ResultSet");
                    if (jSONObjectTutorial != null) {
                        String revisionNo = jSONObjectTutorial.optString("RevisionNo");
                        // The ResultSet revision is stored without the blank or "0" filter the
                        // other sections use, so whatever the server returns becomes the next
                        // request's revision.
                        dbHandler.insertLastUpdateTime(sourceId, revisionNo, eventID, "0"); //user id should be 0 as it's event data
                    }

                    // Tutorials are parsed even when ResultSet is absent. A JSONException here is
                    // only logged, while a CS_Exception from the request sets exceptionMsg.
                    GenericTutorialDataParser genericTutorialDataParser = new GenericTutorialDataParser();
                    genericTutorialDataParser.doParse(dbHandler, postResponse, eventID);
                } catch (JSONException jsone) {
                    jsone.printStackTrace();
                }
            }
        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        //endregion

        return null;
    }


}
