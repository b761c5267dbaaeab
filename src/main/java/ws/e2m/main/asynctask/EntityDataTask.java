/*
 * Runs one server request, or a short chain of them, on a background thread, picked by the
 * entity-type string in params[0], and writes the parsed results into the local database through
 * dataBaseHandler. Most cases follow the same path. They read the stored revision for that entity
 * and event, build a JSON body, attach custom headers and send it with the shared httpManager.
 * Then they save any RefreshToken response header to preferences, store the reply's RevisionNo,
 * and hand the JSON to a Generic*Parser. After sessions, speakers or round tables are parsed, the
 * private helpers fetch ids the database reports as missing, and the session and speaker helpers
 * call each other for that. Most caught failures land in exceptionMsg, which onPostExecute shows
 * as a toast before it dismisses the optional dialog and calls processTask.completeTask.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.OnAirProviderData;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericAttendeParser;
import ws.e2m.main.parser.GenericExhibitorParser;
import ws.e2m.main.parser.GenericFloorMapBoothMapParser;
import ws.e2m.main.parser.GenericFloorMapBoothParser;
import ws.e2m.main.parser.GenericFloorMapParser;
import ws.e2m.main.parser.GenericItineraryParser;
import ws.e2m.main.parser.GenericRoundTableParser;
import ws.e2m.main.parser.GenericSessionParser;
import ws.e2m.main.parser.GenericSessionQueueMappingParser;
import ws.e2m.main.parser.GenericSpeakerParser;
import ws.e2m.main.parser.GenericSponserParser;
import ws.e2m.main.parser.GenericTrackParser;
import ws.e2m.main.parser.GenericWayFinderParser;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The String varargs carry the case label in params[0], followed by case-specific arguments. There
 * is no progress type and no result type, so callers learn the outcome only through the database,
 * preferences, UtilClass.LIVE_BROADCAST_TOKEN and the processTask callback.
 */
public class EntityDataTask extends AsyncTask<String, Void, Void>
{

    /**
     * Must be a MainHome_Activity at run time, because doInBackground casts it to read the user,
     * the current event and the client id. onPostExecute also uses it for the toast and checks
     * that it is still alive before touching the UI.
     */
    Activity mActivity;
    /**
     * When false, onPreExecute never creates progDialog, so it stays null and onPostExecute skips
     * the dismiss.
     */
    boolean isLoaderEnable = false;
    ProgressDialog progDialog;
    /**
     * Shared by all the switch cases: each case builds a fresh reqjobj and assigns the reply to
     * resjObj. The private helpers use local JSON objects instead, so a nested fetch started from
     * inside a case leaves resjObj holding the case's own reply while the case keeps parsing it.
     */
    JSONObject reqjobj, resjObj;
    /**
     * postLoginAccessToken goes unchanged into every getCustomHeader call. A stored revision equal
     * to LAST_UPDATED_DATE, compared ignoring case, is treated exactly like a blank one, so the
     * case falls back to "0".
     */
    String postLoginAccessToken = "YOUR_ACCESS_TOKEN",LAST_UPDATED_DATE = "2014-03-07 19:42:40";
    AppPreferences pref;
    /**
     * exceptionMsg keeps only the latest caught message: a later failure overwrites an earlier one
     * and nothing resets it to null, so the toast shows the last failure of the run. userId,
     * userEmail and eventId are copied from the activity at the start of doInBackground and then
     * read by the helpers as well.
     */
    String exceptionMsg = null, entityType = "", userId = "", userEmail = "", eventId = "", lastUpdateTime = "", responseInputStream = "";
    DataBaseHandler dataBaseHandler;
    /**
     * Created once in the constructor and passed to every header this task builds, so all requests
     * of one run, including nested helper requests, share the same value.
     */
    String encKey;
    /**
     * Written only by the two live-broadcast cases, through the assignment inside their if
     * conditions. Every other case and helper declares a local String named token that shadows
     * this field.
     */
    String token = "";
    /**
     * One manager shared by doInBackground, getSpeakerById and getSessionById. A request body and
     * header are set right before each send, so a nested helper call replaces whatever the calling
     * case had set. That is harmless only because the case has already sent its own request by
     * then.
     */
    HttpManager httpManager = new HttpManager();
    /**
     * Notified from onPostExecute when the task ends while its activity is still alive; may be
     * null, in which case no callback runs.
     */
    ProcessTask processTask;

    /**
     * Does no network or database work; it only stores the collaborators, builds AppPreferences
     * from the activity and makes encKey. After construction, call execute with one of the case
     * labels from doInBackground as the first argument and the extra arguments that case reads.
     */
    public EntityDataTask(Activity mActivity, boolean isLoaderEnable, DataBaseHandler dataBaseHandler, ProcessTask processTask)
    {
        this.mActivity = mActivity;
        this.isLoaderEnable = isLoaderEnable;
        this.dataBaseHandler = dataBaseHandler;
        this.processTask = processTask;
        pref = new AppPreferences(mActivity);
        encKey = EncryptionDecryption.RandomString(16);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground starts, so the dialog is visible for the
        // whole background run.
        if (isLoaderEnable)
        {
            progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
            // show is called before setContentView so that the custom layout replaces the content
            // the dialog builds when it is first shown.
            progDialog.show();
            progDialog.setContentView(R.layout.customdialog);
            progDialog.setIndeterminate(false);
            // With both cancel routes turned off, neither back nor an outside touch closes the
            // dialog; only onPostExecute dismisses it.
            progDialog.setCancelable(false);
            progDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Runs on a worker thread and always returns null. A label with no matching case simply falls
     * through the switch and does nothing, leaving onPostExecute to close the dialog and call
     * back.
     */
    @Override
    protected Void doInBackground(String... params)
    {
        // The cast throws ClassCastException for any other Activity type. userId and eventId end
        // up in Integer.parseInt in most cases, so they must be decimal integer strings.
        userId = ((MainHome_Activity) mActivity).util.user.userID;
        eventId = ((MainHome_Activity) mActivity).util.currentevents.eventID;
        userEmail = ((MainHome_Activity) mActivity).util.user.email;
        // Later array slots mean different things per case: ids or a channel name in params[1], a
        // full URL or capacity in params[2], and so on, as each case reads them.
        entityType = params[0];

        // A String switch compares with equals, so labels are case-sensitive and a null params[0]
        // throws NullPointerException here.
        switch (entityType)
        {
            // GET EXHIBITOR
            case "EXHIBITOR_DATA_BY_EVENT_ID":
                // The key passed here is also the key written back after a successful reply, so
                // the next run of this case continues from the revision stored now.
                lastUpdateTime = dataBaseHandler.getLastUpdateTime("EXHIBITOR_DATA_API", eventId, "0");
                // Blank and the LAST_UPDATED_DATE marker both collapse to "0", which in this case
                // means a full fetch: it selects pageindex 1 and revisionNo 0.0 below.
                if (UtilClass.isNullOrBlank(lastUpdateTime) || lastUpdateTime.equalsIgnoreCase(LAST_UPDATED_DATE))
                    lastUpdateTime = "0";

                try
                {
                    reqjobj = new JSONObject();
                    reqjobj.put("eventID", Integer.parseInt(eventId));
                    reqjobj.put("userID", Integer.parseInt(userId));
                    reqjobj.put("requestID", "default");
                    // Example: a stored revision of "0" sends pageindex 1 and revisionNo 0.0,
                    // while a stored "125" sends pageindex 0 and revisionNo 125.0.
                    if (lastUpdateTime.equalsIgnoreCase("0"))
                        reqjobj.put("pageindex", Integer.parseInt("1"));
                    else
                        reqjobj.put("pageindex", Integer.parseInt("0"));
                    // The revision is sent as a JSON number parsed with Double.parseDouble, not as
                    // the stored string.
                    reqjobj.put("revisionNo", Double.parseDouble(lastUpdateTime));
                    httpManager.setRequestEntity(reqjobj);
                } catch (JSONException e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                // Built after the body and right before the send. The same encKey and pref go into
                // every header, including those of later nested requests.
                httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, userEmail, eventId, postLoginAccessToken));
                try
                {
                    // Sends the body to a path under the manager's base address and returns the
                    // reply body as a String. A blank reply skips the token save, the revision
                    // update and the parsing.
                    responseInputStream = httpManager.sendHttpRequest("/api/ExhibitorData/ExhibitorDataByEventID", 1);
                    if (!UtilClass.isNullOrBlank(responseInputStream))
                    {
                        // A non-empty RefreshToken header replaces the stored WF_ACCESSTOKEN
                        // preference before the body is parsed. The new token is therefore kept
                        // even when the body later fails to parse.
                        String token = (String) httpManager.getResponseHeader().get("RefreshToken");
                        if (token != null && !token.isEmpty())
                            pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), token);

                        // A body that is not a JSON object throws JSONException here. The catch
                        // below records it, and neither the revision nor any entity data is
                        // written.
                        resjObj = new JSONObject(responseInputStream);
                        String date = "";
                        if (resjObj != null)
                        {
                            // optString returns an empty string when RevisionNo is absent, which
                            // the next check treats as nothing to store.
                            date = resjObj.optString("RevisionNo");
                        }
                        // Only a non-blank revision other than "0" is saved, so a reply reporting
                        // zero leaves the earlier stored revision in place. Example: a reply with
                        // RevisionNo "130" is stored, and the next run sends pageindex 0 with
                        // revisionNo 130.0.
                        if (!UtilClass.isNullOrBlank(date) && !date.equalsIgnoreCase("0"))
                        {
                            dataBaseHandler.insertLastUpdateTime("EXHIBITOR_DATA_API", date, eventId, null);
                        }
                        if (resjObj != null)
                        {
                            // The whole reply object is handed over, not a named section; the
                            // parser picks what it needs from it.
                            new GenericExhibitorParser().doParseExhibitor(dataBaseHandler, resjObj, eventId,false);
                        }

                    }
                } catch (Exception e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                break;

            // GET EXHIBITOR BY ID
            case "EXHIBITOR_DATA_BY_ID_API":
                // Same flow as the event-wide exhibitor fetch, but under its own revision key. The
                // body carries only eventID, exhibitorID and requestID, and the reply's RevisionNo
                // is stored under the by-id key.
                lastUpdateTime = dataBaseHandler.getLastUpdateTime("EXHIBITOR_DATA_BY_ID_API", eventId, "0");
                if (UtilClass.isNullOrBlank(lastUpdateTime) || lastUpdateTime.equalsIgnoreCase(LAST_UPDATED_DATE))
                    lastUpdateTime = "0";

                try
                {
                    reqjobj = new JSONObject();
                    reqjobj.put("eventID", Integer.parseInt(eventId));
                    // params[1] is put in as a string, unparsed, so the caller's id text goes to
                    // the server as it is.
                    reqjobj.put("exhibitorID", params[1]);
                    reqjobj.put("requestID", "default");
                    httpManager.setRequestEntity(reqjobj);
                } catch (JSONException e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, userEmail, eventId, postLoginAccessToken));
                try
                {
                    // On success the reply goes to the same exhibitor parser, with the same false
                    // argument, as the event-wide case.
                    responseInputStream = httpManager.sendHttpRequest("/api/ExhibitorData/ExhibitorDataByID", 1);
                    if (!UtilClass.isNullOrBlank(responseInputStream))
                    {
                        String token = (String) httpManager.getResponseHeader().get("RefreshToken");
                        if (token != null && !token.isEmpty())
                            pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), token);

                        resjObj = new JSONObject(responseInputStream);
                        String date = "";
                        if (resjObj != null)
                        {
                            date = resjObj.optString("RevisionNo");
                        }
                        if (!UtilClass.isNullOrBlank(date) && !date.equalsIgnoreCase("0"))
                        {
                            dataBaseHandler.insertLastUpdateTime("EXHIBITOR_DATA_BY_ID_API", date, eventId, null);
                        }
                        if (resjObj != null)
                        {
                            new GenericExhibitorParser().doParseExhibitor(dataBaseHandler, resjObj, eventId,false);
                        }
                    }
                } catch (Exception e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                break;

            // GET FLOOR MAP
            case "FLOORMAP_DATA_BY_EVENT_ID_API":
                // Like the exhibitor flow, but the body has no pageindex; only revisionNo tells
                // the server where to resume.
                lastUpdateTime = dataBaseHandler.getLastUpdateTime("FLOORMAP_DATA_BY_EVENT_ID_API", eventId, "0");
                if (UtilClass.isNullOrBlank(lastUpdateTime) || lastUpdateTime.equalsIgnoreCase(LAST_UPDATED_DATE))
                    lastUpdateTime = "0";
                try
                {
                    reqjobj = new JSONObject();
                    reqjobj.put("eventID", Integer.parseInt(eventId));
                    reqjobj.put("userID", Integer.parseInt(userId));
                    reqjobj.put("requestID", "default");
                    // Example: with a stored revision "42" the body carries revisionNo 42.0; with
                    // a blank one it carries 0.0.
                    reqjobj.put("revisionNo", Double.parseDouble(lastUpdateTime));
                    httpManager.setRequestEntity(reqjobj);
                } catch (JSONException e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, userEmail, eventId, postLoginAccessToken));
                try
                {
                    responseInputStream = httpManager.sendHttpRequest("/api/E2MEventData/FloormapDataByEventID", 1);
                    if (!UtilClass.isNullOrBlank(responseInputStream))
                    {
                        String token = (String) httpManager.getResponseHeader().get("RefreshToken");
                        if (token != null && !token.isEmpty())
                            pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), token);

                        resjObj = new JSONObject(responseInputStream);
                        String date = "";
                        if (resjObj != null)
                        {
                            date = resjObj.optString("RevisionNo");
                        }
                        if (!UtilClass.isNullOrBlank(date) && !date.equalsIgnoreCase("0"))
                        {
                            dataBaseHandler.insertLastUpdateTime("FLOORMAP_DATA_BY_EVENT_ID_API", date, eventId, null);
                        }
                        if (resjObj != null)
                        {
                            // The three sections are parsed independently in order, floor maps
                            // first, then booths, then booth mappings. A section missing from the
                            // reply is skipped without stopping the others.
                            JSONObject fooJsObj = resjObj.optJSONObject("FloorMaps");
                            GenericFloorMapParser mapParser = new GenericFloorMapParser();
                            if (fooJsObj != null)
                            {
                                // Only the floor-map parser receives mActivity; the booth and
                                // mapping parsers get just the database, JSON and event id.
                                mapParser.doParseFloorMap(dataBaseHandler, fooJsObj, eventId,mActivity);
                            }

                            // fooJsObj is reused for each section; each optJSONObject call returns
                            // null when the named key is absent or not an object.
                            fooJsObj = resjObj.optJSONObject("Booths");
                            if (fooJsObj != null)
                            {
                                new GenericFloorMapBoothParser().doParseFloorMapBooth(dataBaseHandler, fooJsObj, eventId);
                            }

                            fooJsObj = resjObj.optJSONObject("BoothMapping");
                            if (fooJsObj != null)
                            {
                                new GenericFloorMapBoothMapParser().doParseFloorMapBoothMap(dataBaseHandler, fooJsObj, eventId);
                            }
                        }
                    }
                } catch (Exception e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                break;

            // GET FLOOR MAP BY EXHIBITOR ID
            case "FLOORMAP_DATA_BY_ID_API":
                // The revision key here differs from the case label; the read here and the write
                // after the reply both use this key.
                lastUpdateTime = dataBaseHandler.getLastUpdateTime("FLOORMAP_DATA_BY_EXHIBITOR_ID_API", eventId, "0");
                if (UtilClass.isNullOrBlank(lastUpdateTime) || lastUpdateTime.equalsIgnoreCase(LAST_UPDATED_DATE))
                    lastUpdateTime = "0";
                try
                {
                    reqjobj = new JSONObject();
                    reqjobj.put("eventID", Integer.parseInt(eventId));
                    reqjobj.put("exhibitorID", params[1]);
                    reqjobj.put("requestID", "default");
                    httpManager.setRequestEntity(reqjobj);
                } catch (JSONException e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, userEmail, eventId, postLoginAccessToken));
                try
                {
                    // The reply is handled exactly like the event-wide floor map reply, through
                    // the same three section parsers.
                    responseInputStream = httpManager.sendHttpRequest("/api/E2MEventData/FloormapDataByExhibitorID", 1);
                    if (!UtilClass.isNullOrBlank(responseInputStream))
                    {
                        String token = (String) httpManager.getResponseHeader().get("RefreshToken");
                        if (token != null && !token.isEmpty())
                            pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), token);
                        resjObj = new JSONObject(responseInputStream);
                        String date = "";
                        if (resjObj != null)
                        {
                            date = resjObj.optString("RevisionNo");
                        }
                        if (!UtilClass.isNullOrBlank(date) && !date.equalsIgnoreCase("0"))
                        {
                            dataBaseHandler.insertLastUpdateTime("FLOORMAP_DATA_BY_EXHIBITOR_ID_API", date, eventId, null);
                        }
                        if (resjObj != null)
                        {
                            JSONObject fooJsObj = resjObj.optJSONObject("FloorMaps");
                            GenericFloorMapParser mapParser = new GenericFloorMapParser();
                            if (fooJsObj != null)
                            {
                                mapParser.doParseFloorMap(dataBaseHandler, fooJsObj, eventId,mActivity);
                            }

                            fooJsObj = resjObj.optJSONObject("Booths");
                            if (fooJsObj != null)
                            {
                                new GenericFloorMapBoothParser().doParseFloorMapBooth(dataBaseHandler, fooJsObj, eventId);
                            }

                            fooJsObj = resjObj.optJSONObject("BoothMapping");
                            if (fooJsObj != null)
                            {
                                new GenericFloorMapBoothMapParser().doParseFloorMapBoothMap(dataBaseHandler, fooJsObj, eventId);
                            }
                        }
                    }
                } catch (Exception e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                break;

            // GET SPEAKER
            case "SPEAKER_DATA_BY_EVENT_ID_API":
                // Uses the paginated body of the exhibitor and sponsor cases: pageindex 1 and
                // revisionNo 0.0 when no usable revision is stored.
                lastUpdateTime = dataBaseHandler.getLastUpdateTime("SPEAKER_DATA_BY_EVENT_ID_API", eventId, "0");
                if (UtilClass.isNullOrBlank(lastUpdateTime) || lastUpdateTime.equalsIgnoreCase(LAST_UPDATED_DATE))
                    lastUpdateTime = "0";
                try
                {
                    reqjobj = new JSONObject();
                    reqjobj.put("eventID", Integer.parseInt(eventId));
                    reqjobj.put("userID", Integer.parseInt(userId));
                    reqjobj.put("requestID", "default");
                    if (lastUpdateTime.equalsIgnoreCase("0"))
                        reqjobj.put("pageindex", Integer.parseInt("1"));
                    else
                        reqjobj.put("pageindex", Integer.parseInt("0"));
                    reqjobj.put("revisionNo", Double.parseDouble(lastUpdateTime));
                    httpManager.setRequestEntity(reqjobj);
                } catch (JSONException e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, userEmail, eventId, postLoginAccessToken));
                try
                {
                    responseInputStream = httpManager.sendHttpRequest("/api/SpeakerData/SpeakerDataByEventID", 1);
                    if (!UtilClass.isNullOrBlank(responseInputStream))
                    {
                        String token = (String) httpManager.getResponseHeader().get("RefreshToken");
                        if (token != null && !token.isEmpty())
                            pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), token);
                        resjObj = new JSONObject(responseInputStream);
                        String date = "";
                        if (resjObj != null)
                        {
                            date = resjObj.optString("RevisionNo");
                        }
                        if (!UtilClass.isNullOrBlank(date) && !date.equalsIgnoreCase("0"))
                        {
                            dataBaseHandler.insertLastUpdateTime("SPEAKER_DATA_BY_EVENT_ID_API", date, eventId, null);
                        }
                        if (resjObj != null)
                        {
                            // The speaker parser runs before the missing-session lookup, because
                            // that lookup reads the database the parser has just written.
                            GenericSpeakerParser parser = new GenericSpeakerParser();
                            if (resjObj != null)
                            {
                                parser.doParseSpeaker(dataBaseHandler, resjObj, eventId);
                            }
                            // UtilClass derives the missing session ids from this event's stored
                            // data; the string it returns is passed to the helper as it is.
                            String MissingSessionIds = UtilClass.getMissingSessionIds(eventId, dataBaseHandler);
                            if (!UtilClass.isNullOrBlank(MissingSessionIds))
                            {
                                // getSessionById may in turn call getSpeakerById and
                                // getAttendeeById, so one speaker refresh can chain several more
                                // requests on the shared httpManager.
                                getSessionById(MissingSessionIds);
                            }
                        }
                    }
                } catch (Exception e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                break;

            // GET SPEAKER BY ID
            case "SPEAKER_DATA_BY_ID_API":
                // No revision is read or stored on this path. The id string in params[1] goes
                // straight to the helper, which also follows up on missing sessions.
                getSpeakerById(params[1]);
                break;

            // GET SPONSER
            case "SPONSOR_DATA_BY_EVENT_ID_API":
                // Same paginated body as the speaker and exhibitor cases, with its own revision
                // key for sponsors.
                lastUpdateTime = dataBaseHandler.getLastUpdateTime("SPONSOR_DATA_BY_EVENT_ID_API", eventId, "0");
                if (UtilClass.isNullOrBlank(lastUpdateTime) || lastUpdateTime.equalsIgnoreCase(LAST_UPDATED_DATE))
                    lastUpdateTime = "0";

                try
                {
                    reqjobj = new JSONObject();
                    reqjobj.put("eventID", Integer.parseInt(eventId));
                    reqjobj.put("userID", Integer.parseInt(userId));
                    reqjobj.put("requestID", "default");
                    if (lastUpdateTime.equalsIgnoreCase("0"))
                        reqjobj.put("pageindex", Integer.parseInt("1"));
                    else
                        reqjobj.put("pageindex", Integer.parseInt("0"));
                    reqjobj.put("revisionNo", Double.parseDouble(lastUpdateTime));
                    httpManager.setRequestEntity(reqjobj);
                } catch (JSONException e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, userEmail, eventId, postLoginAccessToken));
                try
                {
                    responseInputStream = httpManager.sendHttpRequest("/api/SponsorData/SponsorDataByEventID", 1);
                    if (!UtilClass.isNullOrBlank(responseInputStream))
                    {
                        String token = (String) httpManager.getResponseHeader().get("RefreshToken");
                        if (token != null && !token.isEmpty())
                            pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), token);
                        resjObj = new JSONObject(responseInputStream);
                        String date = "";
                        if (resjObj != null)
                        {
                            date = resjObj.optString("RevisionNo");
                        }
                        if (!UtilClass.isNullOrBlank(date) && !date.equalsIgnoreCase("0"))
                        {
                            dataBaseHandler.insertLastUpdateTime("SPONSOR_DATA_BY_EVENT_ID_API", date, eventId, null);
                        }
                        if (resjObj != null)
                        {
                            // The whole reply goes to the sponsor parser; no follow-up fetch of
                            // missing ids runs for sponsors.
                            GenericSponserParser parser = new GenericSponserParser();
                            if (resjObj != null)
                            {
                                parser.doParseSponsors(dataBaseHandler, resjObj, eventId);
                            }
                        }
                    }
                } catch (Exception e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                break;

            // GET SPONSER BY ID
            case "SPONSOR_DATA_BY_ID_API":
                // No revision is read or stored for this path. The body carries eventID, sponsorID
                // from params[1] as a string, and requestID.
                try
                {
                    reqjobj = new JSONObject();
                    reqjobj.put("eventID", Integer.parseInt(eventId));
                    reqjobj.put("sponsorID", params[1]);
                    reqjobj.put("requestID", "default");
                    httpManager.setRequestEntity(reqjobj);
                } catch (JSONException e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, userEmail, eventId, postLoginAccessToken));
                try
                {
                    // A RefreshToken header on this reply is still saved before the sponsor parser
                    // runs.
                    responseInputStream = httpManager.sendHttpRequest("/api/SponsorData/SponsorDataByID", 1);
                    if (!UtilClass.isNullOrBlank(responseInputStream))
                    {
                        String token = (String) httpManager.getResponseHeader().get("RefreshToken");
                        if (token != null && !token.isEmpty())
                            pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), token);
                        resjObj = new JSONObject(responseInputStream);
                        if (resjObj != null)
                        {
                            GenericSponserParser parser = new GenericSponserParser();
                            if (resjObj != null)
                            {
                                parser.doParseSponsors(dataBaseHandler, resjObj, eventId);
                            }
                        }
                    }
                } catch (Exception e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                break;

            // Get SESSION BY EVENTID
            case "SESSION_DATA_BY_EVENT_ID_API":
                // Paginated like the speaker case; the reply carries separate Sessions and Tracks
                // sections.
                lastUpdateTime = dataBaseHandler.getLastUpdateTime("SESSION_DATA_BY_EVENT_ID_API", eventId, "0");
                if (UtilClass.isNullOrBlank(lastUpdateTime) || lastUpdateTime.equalsIgnoreCase(LAST_UPDATED_DATE))
                    lastUpdateTime = "0";

                try
                {
                    reqjobj = new JSONObject();
                    reqjobj.put("eventID", Integer.parseInt(eventId));
                    reqjobj.put("userID", Integer.parseInt(userId));
                    reqjobj.put("requestID", "default");
                    if (lastUpdateTime.equalsIgnoreCase("0"))
                        reqjobj.put("pageindex", Integer.parseInt("1"));
                    else
                        reqjobj.put("pageindex", Integer.parseInt("0"));
                    reqjobj.put("revisionNo", Double.parseDouble(lastUpdateTime));
                    httpManager.setRequestEntity(reqjobj);
                } catch (JSONException e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, userEmail, eventId, postLoginAccessToken));
                try
                {
                    responseInputStream = httpManager.sendHttpRequest("/api/SessionData/SessionDataByEventID", 1);
                    if (!UtilClass.isNullOrBlank(responseInputStream))
                    {
                        String token = (String) httpManager.getResponseHeader().get("RefreshToken");
                        if (token != null && !token.isEmpty())
                            pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), token);
                        resjObj = new JSONObject(responseInputStream);
                        String date = "";
                        if (resjObj != null)
                        {
                            date = resjObj.optString("RevisionNo");
                        }
                        if (!UtilClass.isNullOrBlank(date) && !date.equalsIgnoreCase("0"))
                        {
                            dataBaseHandler.insertLastUpdateTime("SESSION_DATA_BY_EVENT_ID_API", date, eventId, null);
                        }
                        if (resjObj != null)
                        {
                            // Only the Sessions section goes to the parser here, whereas
                            // getSessionById hands its parser the whole reply.
                            JSONObject fooJsObj = resjObj.optJSONObject("Sessions");
                            if (fooJsObj != null)
                            {
                                new GenericSessionParser().doParseSession(dataBaseHandler, fooJsObj, eventId);
                                // Missing speakers are looked up only after sessions are stored,
                                // since the lookup reads what the session parser wrote. The
                                // speaker helper can itself fetch sessions again, which parses
                                // more rows into the same tables.
                                String MissingSpeakerIds = UtilClass.getMissingSpeakerIds(eventId, dataBaseHandler);
                                if (!UtilClass.isNullOrBlank(MissingSpeakerIds))
                                {
                                    getSpeakerById(MissingSpeakerIds);
                                }
                                // Attendee ids are looked up after the speaker follow-up, so they
                                // also reflect any sessions that the follow-up added.
                                String MissingAttendeIds = UtilClass.getMissingAttendeIds(eventId, dataBaseHandler);
                                if (!UtilClass.isNullOrBlank(MissingAttendeIds))
                                {
                                    getAttendeeById(MissingAttendeIds);
                                }
                            }

                            // Tracks are read from the same resjObj after the follow-up requests,
                            // which works because the helpers keep their replies in local
                            // variables.
                            fooJsObj = resjObj.optJSONObject("Tracks");
                            if (fooJsObj != null)
                            {
                                new GenericTrackParser().doParseTrack(dataBaseHandler, fooJsObj, eventId);
                            }
                        }
                    }
                } catch (Exception e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                break;

            // Get SESSION BY ID
            case "SESSION_DATA_BY_ID_API":
                // Delegates to the helper with params[1] as given. That path has no revision
                // handling and may fetch missing speakers and attendees in turn.
                getSessionById(params[1]);
                break;

            // GET ITINERARY BY USERID
            case "ITINERARY_DATA_BY_EVENT_ID_API":
                // The body has no pageindex. The itinerary parser also receives userId, because
                // these rows belong to the signed-in user.
                lastUpdateTime = dataBaseHandler.getLastUpdateTime("ITINERARY_DATA_BY_EVENT_ID_API", eventId, "0");
                if (UtilClass.isNullOrBlank(lastUpdateTime) || lastUpdateTime.equalsIgnoreCase(LAST_UPDATED_DATE))
                    lastUpdateTime = "0";

                try
                {
                    reqjobj = new JSONObject();
                    reqjobj.put("eventID", Integer.parseInt(eventId));
                    reqjobj.put("userID", Integer.parseInt(userId));
                    reqjobj.put("requestID", "default");
                    reqjobj.put("revisionNo", Double.parseDouble(lastUpdateTime));
                    httpManager.setRequestEntity(reqjobj);
                } catch (JSONException e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, userEmail, eventId, postLoginAccessToken));
                try
                {
                    responseInputStream = httpManager.sendHttpRequest("/api/SessionData/ItineraryDataByUserID", 1);
                    if (!UtilClass.isNullOrBlank(responseInputStream))
                    {
                        String token = (String) httpManager.getResponseHeader().get("RefreshToken");
                        if (token != null && !token.isEmpty())
                            pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), token);

                        resjObj = new JSONObject(responseInputStream);
                        String date = "";
                        if (resjObj != null)
                        {
                            date = resjObj.optString("RevisionNo");
                        }
                        if (!UtilClass.isNullOrBlank(date) && !date.equalsIgnoreCase("0"))
                        {
                            dataBaseHandler.insertLastUpdateTime("ITINERARY_DATA_BY_EVENT_ID_API", date, eventId, null);
                        }
                        if (resjObj != null)
                        {
                            GenericItineraryParser parser = new GenericItineraryParser();
                            // Itinerary and Queue are independent sections; either may be absent
                            // without affecting the other.
                            JSONObject fooJsObj = resjObj.optJSONObject("Itinerary");
                            if (fooJsObj != null)
                            {
                                // userId is the value copied from the activity at the start of
                                // doInBackground.
                                parser.doParseSessionitinerary(dataBaseHandler, fooJsObj, eventId, userId);
                            }

                            // Queue mapping is parsed after the itinerary rows from the same
                            // reply.
                            fooJsObj = resjObj.optJSONObject("Queue");
                            if (fooJsObj != null)
                            {
                                new GenericSessionQueueMappingParser().doParseSessionQueueMapping(dataBaseHandler, fooJsObj, eventId);
                            }

                            // Runs even when neither section was present, so sessions already
                            // missing from earlier data are still fetched.
                            String MissingSessionIds = UtilClass.getMissingSessionIds(eventId, dataBaseHandler);
                            if (!UtilClass.isNullOrBlank(MissingSessionIds))
                            {
                                getSessionById(MissingSessionIds);
                            }
                        }
                    }
                } catch (Exception e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                break;

            // GET WAYFINDER
            case "BOOTHPATH_DATA_BY_EVENT_ID_API":
                // The body carries eventID, userID and revisionNo, without requestID or pageindex.
                lastUpdateTime = dataBaseHandler.getLastUpdateTime("BOOTHPATH_DATA_BY_EVENT_ID_API", eventId, "0");
                if (UtilClass.isNullOrBlank(lastUpdateTime) || lastUpdateTime.equalsIgnoreCase(LAST_UPDATED_DATE))
                    lastUpdateTime = "0";

                try
                {
                    reqjobj = new JSONObject();
                    reqjobj.put("eventID", Integer.parseInt(eventId));
                    reqjobj.put("userID", Integer.parseInt(userId));
                    // Example: a stored revision "7" is sent as revisionNo 7.0, and blank storage
                    // sends 0.0.
                    reqjobj.put("revisionNo", Double.parseDouble(lastUpdateTime));
                    httpManager.setRequestEntity(reqjobj);
                } catch (JSONException e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, userEmail, eventId, postLoginAccessToken));
                try
                {
                    // The revision and token handling match the other event-wide cases, under this
                    // case's own key.
                    responseInputStream = httpManager.sendHttpRequest("/api/E2MEventData/BoothPathDataByEventID", 1);
                    if (!UtilClass.isNullOrBlank(responseInputStream))
                    {
                        String token = (String) httpManager.getResponseHeader().get("RefreshToken");
                        if (token != null && !token.isEmpty())
                            pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), token);

                        resjObj = new JSONObject(responseInputStream);
                        String date = "";
                        if (resjObj != null)
                        {
                            date = resjObj.optString("RevisionNo");
                        }
                        if (!UtilClass.isNullOrBlank(date) && !date.equalsIgnoreCase("0"))
                        {
                            dataBaseHandler.insertLastUpdateTime("BOOTHPATH_DATA_BY_EVENT_ID_API", date, eventId, null);
                        }
                        if (resjObj != null)
                        {
                            // The whole reply goes to the way-finder parser; no follow-up fetches
                            // run.
                            new GenericWayFinderParser().doParseWayFinder(dataBaseHandler, resjObj, eventId);
                        }
                    }
                } catch (Exception e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                break;

            // LIVE BROADCAST TOKEN SPEAKER
            case "LIVE_BROADCAST_SESSION_SPEAKER_TOKEN_API":
                // Expects params[1] to be the channel name and params[2] a full URL.
                OnAirProviderData onAirProviderData = null;
                // Provider rows are looked up by the activity's clientId; when several exist, only
                // the first is used.
                ArrayList<OnAirProviderData> mList = dataBaseHandler.getAllOnAirProviderData(((MainHome_Activity) mActivity).util.clientId);
                if (mList != null && !mList.isEmpty()){
                    onAirProviderData = mList.get(0);
                }
                try
                {
                    reqjobj = new JSONObject();
                    JSONObject mObj = new JSONObject();
                    // When no stored provider row exists, the fixed literal id and certificate
                    // written in this case are sent instead.
                    if (onAirProviderData != null){
                        mObj.put("id", onAirProviderData.AppID);
                        mObj.put("certificate", onAirProviderData.Certificate);
                    }else{
                        mObj.put("id", "YOUR_APP_ID");
                        mObj.put("certificate", "YOUR_APP_CERTIFICATE");
                    }
                    reqjobj.put("app",mObj);
                    // userId in this body is the number 0, not the signed-in user's id.
                    reqjobj.put("userId",0);
                    reqjobj.put("channelName",params[1]);
                } catch (JSONException e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                // Unlike most cases, the body is attached outside the try, so this line runs even
                // when building it threw part way.
                httpManager.setRequestEntity(reqjobj);
                httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, userEmail, eventId, postLoginAccessToken));
                try
                {
                    // params[2] is a complete URL, so sendHttpRequestURL is used instead of the
                    // path-based sendHttpRequest. These two broadcast cases do not read the
                    // RefreshToken header.
                    String url = params[2];
                    responseInputStream = httpManager.sendHttpRequestURL(url, 1);
                    if (!UtilClass.isNullOrBlank(responseInputStream))
                    {
                        resjObj = new JSONObject(responseInputStream);
                        // The assignment inside the condition writes the token field. The static
                        // UtilClass.LIVE_BROADCAST_TOKEN changes only when the reply holds a
                        // non-blank token, so a failed request leaves any earlier token in place.
                        if (resjObj != null && !UtilClass.isNullOrBlank(token = resjObj.optString("token"))){
                            UtilClass.LIVE_BROADCAST_TOKEN = token;
                        }
                    }
                } catch (Exception e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                break;

            // LIVE BROADCAST TOKEN ATTENDEE
            case "LIVE_BROADCAST_SESSION_ATTENDEE_TOKEN_API":
                // Takes the app id and certificate from params[3] and params[4] rather than from
                // the database, so callers must supply five arguments.
                try
                {
                    reqjobj = new JSONObject();
                    JSONObject mObj = new JSONObject();
                    // Both values go in as the caller's strings, unparsed.
                    mObj.put("id", params[3]);
                    mObj.put("certificate",params[4]);
                    reqjobj.put("app",mObj);
                    reqjobj.put("userId",0);
                    // The channel name from params[1] and userId 0 match the speaker variant's
                    // body.
                    reqjobj.put("channelName",params[1]);
                } catch (JSONException e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                httpManager.setRequestEntity(reqjobj);
                httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, userEmail, eventId, postLoginAccessToken));
                try
                {
                    String url1 = params[2];
                    // Same full-URL send and token handling as the speaker broadcast case.
                    responseInputStream = httpManager.sendHttpRequestURL(url1, 1);
                    if (!UtilClass.isNullOrBlank(responseInputStream))
                    {
                        resjObj = new JSONObject(responseInputStream);
                        if (resjObj != null && !UtilClass.isNullOrBlank(token = resjObj.optString("token"))){
                            UtilClass.LIVE_BROADCAST_TOKEN = token;
                        }
                    }
                } catch (Exception e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                break;

            // GET ROUND TABLE BY EVENT ID
            case "GET_ROUND_TABLE_BY_EVENT_ID":
                // The stored revision is read under this case's key, which the add, edit and
                // join/leave cases also write.
                lastUpdateTime = dataBaseHandler.getLastUpdateTime("GET_ROUND_TABLE_BY_EVENT_ID", eventId, "0");
                if (UtilClass.isNullOrBlank(lastUpdateTime) || lastUpdateTime.equalsIgnoreCase(LAST_UPDATED_DATE))
                    lastUpdateTime = "0";

                try
                {
                    reqjobj = new JSONObject();
                    reqjobj.put("eventID", Integer.parseInt(eventId));
                    reqjobj.put("userID", Integer.parseInt(userId));
                    reqjobj.put("tableID", 0);
                    reqjobj.put("requestID", "default");
                    reqjobj.put("revisionNo", 0);
                    httpManager.setRequestEntity(reqjobj);
                } catch (JSONException e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, userEmail, eventId, postLoginAccessToken));
                try
                {
                    responseInputStream = httpManager.sendHttpRequest("/api/Roundtable/GetRoundtables", 1);
                    if (!UtilClass.isNullOrBlank(responseInputStream))
                    {
                        String token = (String) httpManager.getResponseHeader().get("RefreshToken");
                        if (token != null && !token.isEmpty())
                            pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), token);
                        resjObj = new JSONObject(responseInputStream);
                        if (resjObj != null)
                        {
                            // Everything after this depends on the Roundtables section; without it
                            // the reply is dropped after the token save.
                            JSONObject fooJsObj = resjObj.optJSONObject("Roundtables");
                            if (fooJsObj != null)
                            {
                                String date = "";
                                if (fooJsObj != null)
                                {
                                    // RevisionNo is read from inside the Roundtables section here,
                                    // while the other round-table cases read it from the top level
                                    // of the reply.
                                    date = fooJsObj.optString("RevisionNo");
                                }
                                if (!UtilClass.isNullOrBlank(date) && !date.equalsIgnoreCase("0"))
                                {
                                    dataBaseHandler.insertLastUpdateTime("GET_ROUND_TABLE_BY_EVENT_ID", date, eventId, null);
                                }

                                // The round-table parser runs before the attendee lookup, so the
                                // lookup sees the freshly stored table members.
                                new GenericRoundTableParser().doParseRoundTable(dataBaseHandler, fooJsObj, eventId,false);

                                // Attendees referenced by stored round tables but not yet present
                                // locally are fetched one request later.
                                String MissingAttendeIds = UtilClass.getMissingAttendeIds(eventId, dataBaseHandler);
                                if (!UtilClass.isNullOrBlank(MissingAttendeIds))
                                {
                                    getAttendeeById(MissingAttendeIds);
                                }
                            }
                        }
                    }
                } catch (Exception e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                break;

            // ADD OR EDIT ROUNDTABLE
            case "ADD_EDIT_ROUNDTABLE_API":

                try
                {
                    reqjobj = new JSONObject();
                    // params[1] is the table name, and params[2] to params[4] are capacity,
                    // spectator flag and topic id, which are parsed as integers and must be
                    // decimal strings. tableID is sent as 0.
                    reqjobj.put("eventID", Integer.parseInt(eventId));
                    reqjobj.put("userID", Integer.parseInt(userId));
                    reqjobj.put("tableID", 0);
                    reqjobj.put("tableName",params[1]);
                    // Example: params of "10", "1" and "3" produce Capacity 10, SpectatorEnable 1
                    // and topicID 3 as JSON numbers.
                    reqjobj.put("Capacity",Integer.parseInt(params[2]));
                    reqjobj.put("SpectatorEnable",Integer.parseInt(params[3]));
                    reqjobj.put("topicID", Integer.parseInt(params[4]));
                    reqjobj.put("requestID","default");
                    httpManager.setRequestEntity(reqjobj);
                } catch (JSONException e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, userEmail, eventId, postLoginAccessToken));
                try
                {
                    responseInputStream = httpManager.sendHttpRequest("/api/Roundtable/AddEditRoundtable",1);
                    if (!UtilClass.isNullOrBlank(responseInputStream))
                    {
                        String token = (String) httpManager.getResponseHeader().get("RefreshToken");
                        if (token != null && !token.isEmpty())
                            pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), token);
                        resjObj = new JSONObject(responseInputStream);

                        String date = "";
                        if (resjObj != null)
                        {
                            date = resjObj.optString("RevisionNo");
                        }
                        if (!UtilClass.isNullOrBlank(date) && !date.equalsIgnoreCase("0"))
                        {
                            // Writes into the GET_ROUND_TABLE_BY_EVENT_ID key, so the list fetch
                            // and this update share one revision entry.
                            dataBaseHandler.insertLastUpdateTime("GET_ROUND_TABLE_BY_EVENT_ID", date, eventId, null);
                        }

                        if (resjObj != null)
                        {
                            JSONObject  fooJsObj = resjObj.optJSONObject("Roundtables");
                            if (fooJsObj != null)
                            {
                                // Passes true to the round-table parser, where the list fetch and
                                // join/leave pass false.
                                new GenericRoundTableParser().doParseRoundTable(dataBaseHandler, fooJsObj, eventId,true);

                                String MissingAttendeIds = UtilClass.getMissingAttendeIds(eventId, dataBaseHandler);
                                if (!UtilClass.isNullOrBlank(MissingAttendeIds))
                                {
                                    getAttendeeById(MissingAttendeIds);
                                }
                            }
                        }
                    }
                } catch (Exception e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                break;

            // JOIN OR LEAVE ROUND TABLE
            case "JOIN_OR_LEAVE_ROUNDTABLE_API":
                try
                {
                    reqjobj = new JSONObject();
                    // The body has no eventID. Only the user, the table and the leave flag
                    // identify the change.
                    reqjobj.put("userID", Integer.parseInt(userId));
                    // tableID and leaveTable are taken from params[1] and params[2] as strings,
                    // unparsed.
                    reqjobj.put("tableID", params[1]);
                    reqjobj.put("leaveTable",params[2]);
                    reqjobj.put("requestID","default");
                    httpManager.setRequestEntity(reqjobj);
                } catch (JSONException e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, userEmail, eventId, postLoginAccessToken));
                try
                {
                    // A successful reply is handled like the add/edit reply: the revision goes
                    // into the shared round-table key and the tables and missing attendees are
                    // refreshed.
                    responseInputStream = httpManager.sendHttpRequest("/api/Roundtable/JoinOrLeaveRoundtable",1);
                    if (!UtilClass.isNullOrBlank(responseInputStream))
                    {
                        String token = (String) httpManager.getResponseHeader().get("RefreshToken");
                        if (token != null && !token.isEmpty())
                            pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), token);
                        resjObj = new JSONObject(responseInputStream);
                        String date = "";
                        if (resjObj != null)
                        {
                            date = resjObj.optString("RevisionNo");
                        }
                        if (!UtilClass.isNullOrBlank(date) && !date.equalsIgnoreCase("0"))
                        {
                            dataBaseHandler.insertLastUpdateTime("GET_ROUND_TABLE_BY_EVENT_ID", date, eventId, null);
                        }
                        if (resjObj != null)
                        {
                            JSONObject fooJsObj = resjObj.optJSONObject("Roundtables");
                            if (fooJsObj != null)
                            {
                                new GenericRoundTableParser().doParseRoundTable(dataBaseHandler, fooJsObj, eventId,false);

                                String MissingAttendeIds = UtilClass.getMissingAttendeIds(eventId, dataBaseHandler);
                                if (!UtilClass.isNullOrBlank(MissingAttendeIds))
                                {
                                    getAttendeeById(MissingAttendeIds);
                                }
                            }

                        }
                    }
                } catch (Exception e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                break;

            // DELETE ROUND TABLE
            case "DELETE_ROUNDTABLE_API":
                try
                {
                    // Sends only the user, the table from params[1] and requestID.
                    reqjobj = new JSONObject();
                    reqjobj.put("userID", Integer.parseInt(userId));
                    reqjobj.put("tableID", params[1]);
                    reqjobj.put("requestID","default");
                    httpManager.setRequestEntity(reqjobj);
                } catch (JSONException e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, userEmail, eventId, postLoginAccessToken));
                try
                {
                    // A RefreshToken header on this reply is not saved, unlike most other cases.
                    responseInputStream = httpManager.sendHttpRequest("/api/Roundtable/DeleteRoundtable",1);
                    if (!UtilClass.isNullOrBlank(responseInputStream))
                    {
                        // The reply is parsed as JSON, so a non-object body still ends up in
                        // exceptionMsg, but nothing from it is written to the database.
                        resjObj = new JSONObject(responseInputStream);
                        if (resjObj != null){
                            JSONObject requestStatus = resjObj.optJSONObject("RequestStatus");
                            if (requestStatus != null){
                                String statusMessage = requestStatus.optString("StatusMessage");
                                if (!UtilClass.isNullOrBlank(statusMessage)){
                                }
                            }
                        }

                    }
                } catch (Exception e)
                {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
                break;

            case "GET_REGENABLED_EVENTS":
                break;
        }

        // AsyncTask needs a Void value; the real results have already gone to the database,
        // preferences and static fields.
        return null;
    }

    /**
     * Fetches speakers for the given id string and stores them, then fetches any sessions the
     * database still lacks. It shares httpManager with the caller but keeps the reply in locals,
     * so the caller's resjObj is untouched. No revision is read or stored here.
     */
    private void getSpeakerById(String speakerId){
        try
        {
            JSONObject requestObj = new JSONObject();
            requestObj.put("eventID", Integer.parseInt(eventId));
            requestObj.put("speakerID", speakerId);
            requestObj.put("requestID", "default");
            httpManager.setRequestEntity(requestObj);
        } catch (JSONException e)
        {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, userEmail, eventId, postLoginAccessToken));
        try
        {
            // This local responseInputStream shadows the field of the same name, so the caller's
            // copy keeps its value.
            String responseInputStream = httpManager.sendHttpRequest("/api/SpeakerData/SpeakerDataByID", 1);
            if (!UtilClass.isNullOrBlank(responseInputStream))
            {
                String token = (String) httpManager.getResponseHeader().get("RefreshToken");
                if (token != null && !token.isEmpty())
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), token);

                JSONObject responseObj = new JSONObject(responseInputStream);

                // The whole reply goes to the speaker parser, the same way
                // SPEAKER_DATA_BY_EVENT_ID_API passes it.
                new GenericSpeakerParser().doParseSpeaker(dataBaseHandler,responseObj,eventId);

                // Checked after parsing, so the new speakers' sessions count as missing only if
                // they are still absent from the database.
                String MissingSessionIds = UtilClass.getMissingSessionIds(eventId, dataBaseHandler);
                if (!UtilClass.isNullOrBlank(MissingSessionIds))
                {
                    getSessionById(MissingSessionIds);
                }
            }
        } catch (Exception e)
        {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Mirrors getSpeakerById for sessions, then follows up on missing speakers and attendees. The
     * two helpers call each other, and a chain stops once UtilClass reports no missing ids of the
     * needed kind.
     */
    private void getSessionById(String sessionIds){
        try
        {
            JSONObject requestObj = new JSONObject();
            requestObj.put("eventID", Integer.parseInt(eventId));
            // The id string is sent as given. It may be a single id or whatever string the
            // missing-id lookups produced.
            requestObj.put("sessionID", sessionIds);
            requestObj.put("requestID", "default");
            httpManager.setRequestEntity(requestObj);
        } catch (JSONException e)
        {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, userEmail, eventId, postLoginAccessToken));
        try
        {
            String responseInputStream = httpManager.sendHttpRequest("/api/SessionData/SessionDataByID", 1);
            if (!UtilClass.isNullOrBlank(responseInputStream))
            {
                String token = (String) httpManager.getResponseHeader().get("RefreshToken");
                if (token != null && !token.isEmpty())
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), token);

                JSONObject responseObj = new JSONObject(responseInputStream);
                // Receives the whole reply, whereas the event-wide session case passes only its
                // Sessions section.
                new GenericSessionParser().doParseSession(dataBaseHandler, responseObj, eventId);

                // Speakers are checked first, since fetching them can bring in more sessions
                // before attendees are checked.
                String MissingSpeakerIds = UtilClass.getMissingSpeakerIds(eventId, dataBaseHandler);
                if (!UtilClass.isNullOrBlank(MissingSpeakerIds))
                {
                    getSpeakerById(MissingSpeakerIds);
                }
                // Attendees are checked after the speaker follow-up so that ids from any sessions
                // it added are included.
                String MissingAttendeIds = UtilClass.getMissingAttendeIds(eventId, dataBaseHandler);
                if (!UtilClass.isNullOrBlank(MissingAttendeIds))
                {
                    getAttendeeById(MissingAttendeIds);
                }
            }
        } catch (Exception e)
        {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Fetches attendee records for the given id string and stores only the Attendees section, with
     * no follow-up fetches and no RefreshToken handling.
     */
    private void getAttendeeById(String attendeId){
        try
        {
            // A local manager shadows the shared field, so the shared manager's body and header
            // stay as the caller left them.
            final HttpManager httpManager = new HttpManager();
            try
            {
                JSONObject requestObj = new JSONObject();
                // userID takes the attendee id string, not the signed-in user. A JSONException
                // while building the body is only printed and leaves exceptionMsg unchanged.
                requestObj.put("userID", attendeId);
                requestObj.put("eventID",Integer.parseInt(eventId));
                httpManager.setRequestEntity(requestObj);
            } catch (JSONException e1)
            {
                e1.printStackTrace();
            }
            String useremail = "";
            // The header email comes from the UtilClass singleton's user rather than from the
            // activity's util. It stays an empty string when that user is null.
            if (UtilClass.getInstance().user != null)
                useremail =  UtilClass.getInstance().user.email;

            httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity,encKey,pref, useremail, eventId, postLoginAccessToken));
            try
            {
                // Only a CS_Exception from this send or from the parse below is recorded in
                // exceptionMsg. Other exceptions, such as a JSONException from a bad body, reach
                // the outer catch and are only printed.
                String responseInputStream = httpManager.sendHttpRequest("/api/E2MEventData/AttendeeDataByID", 1);
                if (!UtilClass.isNullOrBlank(responseInputStream))
                {
                    // Any other top-level sections of the reply are ignored.
                    JSONObject fooJsObj = new JSONObject(responseInputStream).optJSONObject("Attendees");
                    if (fooJsObj != null)
                    {
                        new GenericAttendeParser().doParseAttende(dataBaseHandler, fooJsObj, eventId,false);
                    }
                }
            } catch (CS_Exception e)
            {
                // Recorded here, so it can reach the toast in onPostExecute.
                exceptionMsg = e.getMessage();
                e.printStackTrace();
            }
        } catch (Exception e)
        {
            // Anything caught here is printed but not recorded, so the user sees no toast for it.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void result)
    {
        // Runs on the UI thread. If the activity is destroyed or finishing, nothing happens at
        // all: the dialog is not dismissed, no toast is shown and completeTask is not called.
        if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
            if (progDialog != null && progDialog.isShowing())
                progDialog.dismiss();
            // Shows the last recorded failure of the whole run, including one from a nested helper
            // request.
            if (!UtilClass.isNullOrBlank(exceptionMsg))
                Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
            // Called after the dialog is gone and any toast is queued, whether or not a failure
            // was recorded.
            if (processTask != null)
                processTask.completeTask();
        }
    }

}
