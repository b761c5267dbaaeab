package ws.e2m.main.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Patterns;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.networkhandler.EncryptionDecryption;

/**
 * The app's shared state (user, current event, client) and helpers. One instance, from
 * getInstance().
 */
public class UtilClass {

	private static UtilClass instance;

	/** The key of the user columns that the database keeps encrypted. */
	private static final String LOCAL_DATA_KEY = "e2m-local-data";

	// app start-up and login flags
	public static boolean HASCLIENTSETTING = true;
	public static boolean IS_GOOGLE_LOGIN_ENABLED = false;
	public static boolean HAS_DEFAULT_SSO_DOMAIN = false;
	public static boolean ISSSOUSER = false;
	public static boolean ISSSODIRECT = false;
	public static boolean ISSSOENABLED = false;
	public static boolean ISSIT = false;
	public static boolean MCK_REG = false;
	public static boolean ISBUSINESS_CARD = false;
	public static String SSL_CERTIFICATE_KEY = "";
	public static String SSOURL = "";
	public static String DEFAULT_SSO_URL = "";

	// event display settings
	public static boolean isShowSlidingSideMenu = true;
	public static boolean isShowLeftMenu = true;
	public static boolean isShowBanner = false;
	public static boolean isApplyMenuTheme = false;

	public static int MSG_COUNT = 0;
	public static int NTS_COUNT = 0;
	public static int SCREEN_X = 0;
	public static int SCREEN_Y = 0;
	public static Point devicesize = new Point();
	public static String deviceresolution = "";
	/** Data kinds that a silent download changed, so that open screens can refresh. */
	public static Map<String, Boolean> screenUpdateEntity = new HashMap<String, Boolean>();

	public ProfileUser user;
	public Event currentevents;
	public String clientId = "";
	public boolean isTablet = false;
	/** The push registration token of this device. */
	public String regid = "";
	public String comingFrom = "";
	/** The push topics this device listens to. */
	public final Set<String> subscribedTopics = new HashSet<String>();

	public static synchronized UtilClass getInstance() {
		if (instance == null) {
			instance = new UtilClass();
		}
		return instance;
	}

	public static boolean isNullOrBlank(String value) {
		return value == null || value.trim().length() == 0 || value.equalsIgnoreCase("null");
	}

	/** Compares dotted versions part by part as numbers ("1.10" is after "1.9"); a missing or non-numeric part counts as 0. */
	public static int compareVersions(String a, String b) {
		String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i].replaceAll("\\D", "") : "", q = i < y.length ? y[i].replaceAll("\\D", "") : "";
			int c = new java.math.BigInteger(p.isEmpty() ? "0" : p).compareTo(new java.math.BigInteger(q.isEmpty() ? "0" : q));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean emailValidation(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static String dataEncryption(String value) {
		return isNullOrBlank(value) ? value : EncryptionDecryption.encryptString(value, LOCAL_DATA_KEY);
	}

	public static String dataDecryption(String value) {
		return isNullOrBlank(value) ? value : EncryptionDecryption.decryptString(value, LOCAL_DATA_KEY);
	}

	/** Keeps the font scale at most 1.3, so that large system fonts do not break the layouts. */
	public static void adjustFontScale(Context context, Configuration configuration) {
		if (configuration.fontScale > 1.3f) {
			configuration.fontScale = 1.3f;
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			metrics.scaledDensity = configuration.fontScale * metrics.density;
			context.getResources().updateConfiguration(configuration, metrics);
		}
	}

	/**
	 * True when the permission is granted. Otherwise it asks for it (explaining why first, when
	 * the user has refused it before) and returns false; the answer reaches the activity's
	 * onRequestPermissionsResult with the request code.
	 */
	public static boolean checkAndroidRuntimePermission(final Activity activity, final String permission, final int requestCode, String title, String message) {
		if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
			new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
					.setPositiveButton(android.R.string.ok, (dialog, which) ->
							ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode))
					.show();
		} else {
			ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
		}
		return false;
	}

	public static boolean checkAndroidRuntimePermissionForSplashActivity(Activity activity, String permission, int requestCode, String title, String message) {
		return checkAndroidRuntimePermission(activity, permission, requestCode, title, message);
	}

	/** The screen size as "width x height" in pixels. */
	public String getDeviceResolution(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		SCREEN_X = metrics.widthPixels;
		SCREEN_Y = metrics.heightPixels;
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}

	public boolean isAnyEventAvailiable(DataBaseHandler db) {
		return user != null && !db.getAllEvent(null, user.userID).isEmpty();
	}

	/** The stored current event of the user, or null when none is stored or it is gone. */
	public Event getSelectedEvent(DataBaseHandler db, AppPreferences pref) {
		String eventId = pref.LoadPreferences(AppPreferences.Storage.CS_CURRENTEVENT.name());
		if (isNullOrBlank(eventId) || user == null) {
			return null;
		}
		for (Event event : db.getAllEvent(null, user.userID)) {
			if (event.eventID.equals(eventId)) {
				return event;
			}
		}
		return null;
	}

	/** Push registration is a host service; this device gets a token of its own once. */
	public void initiateGCM(Activity activity) {
		if (isNullOrBlank(regid)) {
			regid = "device-" + EncryptionDecryption.RandomString(20);
		}
	}

	public void firebaseTopicSubscribe(String topic) {
		subscribedTopics.add(topic);
	}

	public void firebaseTopicUnsubscribe(String topic) {
		subscribedTopics.remove(topic);
	}

	/**
	 * The headers of a call to the app server. Key is the request's key, encrypted with
	 * "default": the server encrypts the reply's values with it.
	 */
	public HashMap<String, String> getCustomHeader(Context context, String encKey, AppPreferences pref, String email, String eventId, String accessToken) {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("Key", EncryptionDecryption.encryptString(encKey, "default"));
		header.put("Email", email == null ? "" : email);
		header.put("EventID", eventId == null ? "" : eventId);
		header.put("AccessToken", accessToken == null ? "" : accessToken);
		header.put("ClientID", clientId == null ? "" : clientId);
		header.put("DeviceType", "3");
		header.put("DeviceToken", regid);
		return header;
	}

	/** The folder for the menu icons, made if needed. */
	public String setMenuIconsDirPath(String subFolder, Context context) {
		return makeDir(new File(context.getFilesDir(), "menuicons/" + subFolder));
	}

	/** The folder for an event's splash and branding files, made if needed. */
	public String setMckSplashDirpath(String subFolder, String folder, String id, Context context) {
		return makeDir(new File(context.getFilesDir(), "mck/" + folder + "/" + id + "/" + subFolder));
	}

	/** Copies the bundled menu icons (assets/menuicons) into the folder. */
	public void copyAssets(Activity activity, String path) {
		copyAssetFolder(activity.getAssets(), "menuicons", path);
	}

	/** Copies the bundled files of all events (assets/all_events) into the folder. */
	public void copyAllEventAssets(Activity activity, String path) {
		copyAssetFolder(activity.getAssets(), "all_events", path);
	}

	private static void copyAssetFolder(AssetManager assets, String folder, String path) {
		try {
			String[] names = assets.list(folder);
			if (names == null) {
				return;
			}
			for (String name : names) {
				try (InputStream in = assets.open(folder + "/" + name);
					 OutputStream out = new FileOutputStream(new File(path, name))) {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String makeDir(File dir) {
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	// region event data download (GenericDataDownloadTask and the screens around it)

	/** Whether names are shown with their salutation (event setting Gen_Setting_Show_Salutation). */
	public static boolean isSalutationON = false;
	/** The date the server sends for "no date"; such a date is never stored as a revision. */
	public static final String BLANK_DATE = "0001-01-01T00:00:00";
	/** Attendee ids that the downloaded data refers to (sessions, tables, ...), for getMissingAttendeIds. */
	private static final Set<String> linkedAttendeIds = new java.util.LinkedHashSet<String>();

	public static String removeCommaAtEnd(String value) {
		if (value == null) {
			return null;
		}
		String text = value.trim();
		while (text.endsWith(",")) {
			text = text.substring(0, text.length() - 1).trim();
		}
		return text;
	}

	/** The folder for the menu group icons, made if needed. */
	public String setMenuGroupIconsDirPath(Context context) {
		return makeDir(new File(context.getFilesDir(), "menuicons/groups"));
	}

	/** Notes the attendee ids (a comma list) that the data refers to; they add to the earlier ones. */
	public static synchronized void setLinkedAttendeIds(String ids) {
		if (ids == null) {
			return;
		}
		for (String id : ids.split(",")) {
			if (id.trim().length() > 0 && !id.trim().equals("0")) {
				linkedAttendeIds.add(id.trim());
			}
		}
	}

	/** The noted attendee ids that the event's Attendee table lacks, as a comma list ("" when none). */
	public static synchronized String getMissingAttendeIds(String eventId, DataBaseHandler db) {
		StringBuilder missing = new StringBuilder();
		for (String id : linkedAttendeIds) {
			if (db.getAttendeeByID(eventId, id) == null) {
				missing.append(missing.length() == 0 ? "" : ",").append(id);
			}
		}
		return missing.toString();
	}

	/** The app's files folder, from the database's place (the handler has no context of its own). */
	private static File appFilesDir(DataBaseHandler db) {
		return new File(new File(db.getWritableDatabase().getPath()).getParentFile().getParentFile(), "files");
	}

	/** Fetches the images of the event's banners that are not on the device yet (Banner.ImageLocalPath). */
	public static void downloadEventBanner(DataBaseHandler db, String eventId) {
		downloadImages(db, "Banner", eventId, new File(appFilesDir(db), "banner/" + eventId).getAbsolutePath());
	}

	private static void downloadImages(DataBaseHandler db, String table, String eventId, String folder) {
		for (String[] row : db.getImageRows(table, eventId)) {
			if (isNullOrBlank(row[1]) || (!isNullOrBlank(row[2]) && new File(row[2]).exists())) {
				continue;
			}
			String path = ws.e2m.main.parser.GenericParser.downloadFile(row[1], folder);
			if (!path.isEmpty()) {
				db.setImageLocalPath(table, eventId, row[0], path);
			}
		}
	}

	/**
	 * Fetches the event's tutorial images in the background. With goOn it then leaves the calling
	 * screen for the event: the tutorial when the event has one that this device has not shown yet,
	 * otherwise the event home.
	 */
	public void downloadTutorialAssets(final Activity activity, final DataBaseHandler db, final Event event, final boolean goOn) {
		final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
		android.os.AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
			boolean hasTutorial = false;
			try {
				downloadImages(db, "Tutorial", event.eventID, setMckSplashDirpath("tutorial", "events", event.eventID, activity));
				hasTutorial = !db.getAllTutorial(event.eventID).isEmpty();
			} catch (Exception e) {
				e.printStackTrace();
			}
			final boolean showTutorial = hasTutorial;
			if (goOn) {
				main.post(() -> {
					if (activity.isFinishing() || activity.isDestroyed()) {
						return;
					}
					AppPreferences pref = new AppPreferences(activity);
					android.content.Intent intent;
					if (showTutorial && isNullOrBlank(pref.LoadPreferences(TUTORIAL_SHOWN + event.eventID))) {
						android.os.Bundle bnd = new android.os.Bundle();
						bnd.putString("COMINGFROM", "LOGIN");
						intent = new android.content.Intent(activity, ws.e2m.main.screens.TutorialActivity.class);
						intent.putExtra("bnd", bnd);
					} else {
						intent = new android.content.Intent(activity, ws.e2m.main.screens.MainHome_Activity.class);
					}
					activity.startActivity(intent);
					activity.finish();
				});
			}
		});
	}

	/** The preference (with the event id) that tells the tutorial of that event was shown on this device. */
	public static final String TUTORIAL_SHOWN = "TUTORIAL_SHOWN_";

	/**
	 * Takes the current event's display settings into the static flags: the side menu, the left
	 * menu, menu icon theming and salutations from its Settings rows (a blank one keeps the flag),
	 * the banner from the event itself.
	 */
	public void setEventSettings(DataBaseHandler db) {
		if (currentevents == null) {
			return;
		}
		String eventId = currentevents.eventID;
		Boolean value;
		if ((value = settingFlag(db, "Gen_Setting_Show_Sliding_Menu", eventId)) != null) isShowSlidingSideMenu = value;
		if ((value = settingFlag(db, "Gen_Setting_Show_Left_Menu", eventId)) != null) isShowLeftMenu = value;
		if ((value = settingFlag(db, "event_Menu_IsApplyThemeOnMenuIcon", eventId)) != null) isApplyMenuTheme = value;
		if ((value = settingFlag(db, "Gen_Setting_Show_Salutation", eventId)) != null) isSalutationON = value;
		isShowBanner = currentevents.isShowBanner != null && currentevents.isShowBanner.equalsIgnoreCase("true");
	}

	private static Boolean settingFlag(DataBaseHandler db, String name, String eventId) {
		String value = db.getSettingValuebyName(name, eventId);
		return isNullOrBlank(value) ? null : value.equalsIgnoreCase("true");
	}

	/**
	 * Sets up the event's attendee list service for the current user: a first paging row (page 0,
	 * revision 0, the event's sort setting), so that the next event data download fetches the
	 * attendee list and later ones ask only for its changes.
	 */
	public void InitialDataEventMicroServices(Activity activity, DataBaseHandler db) {
		if (currentevents == null || user == null) {
			return;
		}
		if (db.getAttendeePagination(currentevents.eventID, user.userID) == null) {
			String sortType = db.getSettingValuebyName("Settings_SortingGrouping_Attendees_SortType", currentevents.eventID);
			db.insertOrUpdateAttendeePagination(currentevents.eventID, user.userID, 0, 0, 0, 0, "0",
					isNullOrBlank(sortType) ? "1" : sortType, 100);
		}
	}

	// endregion

	/** The bytes as Base64 text (how an image fetched with a user, e.g. the QR code, is kept), or "" for none. */
	public String getB64ByteArraytoString(byte[] bytes) {
		return bytes == null ? "" : android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
	}

	/** The bytes of Base64 text, or null when it is blank or not Base64. */
	public byte[] getB64StringtoByteArray(String base64) {
		if (isNullOrBlank(base64)) {
			return null;
		}
		try {
			return android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** The image in the bytes, or null when they are not one. */
	public android.graphics.Bitmap getImage(byte[] bytes) {
		return bytes == null ? null : android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	// region event home (HomeScreenGridFragment, MainHome_Activity)

	/** Whether the event has the video wall: only then its menu (17) shows on the home grid. */
	public static boolean isVideoWallIncluded = false;
	/** The poll types the poll screens filter by; the home screen resets it. */
	public java.util.ArrayList<String> filterPollType = new java.util.ArrayList<String>();
	/** The first tile seen on the home grid when a menu was opened, to scroll back to it. */
	public int lastFirstVisiblePosition = 0;

	/** The image in the bytes (a menu's stored icon), or null. */
	public android.graphics.Bitmap getPhoto(byte[] image) {
		return getImage(image);
	}

	/**
	 * Fetches the changes of the current event from the app server and stores them, on the caller's
	 * (background) thread. Type 1 is the event data: the event, its menus, settings and the
	 * user's data, with the revisions stored, as the event download does (GenericDataDownloadTask
	 * without a loader, so each screen can be told it has new data).
	 */
	public void refreshIncrementalServiceByType(DataBaseHandler db, int type, Context context, AppPreferences pref) {
		if (type != 1 || currentevents == null || user == null) {
			return;
		}
		try {
			new ws.e2m.main.asynctask.GenericDataDownloadTask(context, false,
					pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()), db, currentevents.eventID, user.userID, null)
					.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR).get();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// endregion

	// region single entities (EntityDataTask)

	/** The token of the live broadcast channel last fetched (EntityDataTask's token cases). */
	public static String LIVE_BROADCAST_TOKEN = "";
	/** Round-table setting of the event: "1" when attendees may create tables ("" until the server says). */
	public static String IsCreateTableEnabled = "";
	/** Per event, the session and speaker ids that stored data refers to and that may not be stored yet. */
	private static final Map<String, Set<String>> linkedSessionIds = new HashMap<String, Set<String>>();
	private static final Map<String, Set<String>> linkedSpeakerIds = new HashMap<String, Set<String>>();

	/** Notes the session ids (a comma list) that the event's speakers or itinerary refer to. */
	public static synchronized void setLinkedSessionIds(String eventId, String ids) {
		noteIds(linkedSessionIds, eventId, ids);
	}

	/** Notes the speaker ids (a comma list) that the event's sessions refer to. */
	public static synchronized void setLinkedSpeakerIds(String eventId, String ids) {
		noteIds(linkedSpeakerIds, eventId, ids);
	}

	/**
	 * The noted session ids that the event's Session table lacks, as a comma list ("" when none).
	 * Each id is handed out once per noting, so an id the server does not know ends the
	 * speaker/session fetch chain instead of repeating it.
	 */
	public static synchronized String getMissingSessionIds(String eventId, DataBaseHandler db) {
		return takeMissing(linkedSessionIds, eventId, db, "Session", "InstanceId");
	}

	/** The noted speaker ids that the event's Speaker table lacks, as a comma list ("" when none); handed out once. */
	public static synchronized String getMissingSpeakerIds(String eventId, DataBaseHandler db) {
		return takeMissing(linkedSpeakerIds, eventId, db, "Speaker", "SpeakerID");
	}

	private static void noteIds(Map<String, Set<String>> noted, String eventId, String ids) {
		if (ids == null || eventId == null) {
			return;
		}
		Set<String> set = noted.get(eventId);
		if (set == null) {
			set = new java.util.LinkedHashSet<String>();
			noted.put(eventId, set);
		}
		for (String id : ids.split(",")) {
			if (id.trim().length() > 0 && !id.trim().equals("0")) {
				set.add(id.trim());
			}
		}
	}

	private static String takeMissing(Map<String, Set<String>> noted, String eventId, DataBaseHandler db, String table, String keyColumn) {
		Set<String> set = noted.remove(eventId);
		StringBuilder missing = new StringBuilder();
		if (set != null) {
			for (String id : set) {
				if (!db.hasRow(table, keyColumn, eventId, id)) {
					missing.append(missing.length() == 0 ? "" : ",").append(id);
				}
			}
		}
		return missing.toString();
	}

	/** The folder for the app's downloaded content files (floor map images, shared files), made if needed. */
	public String getCSDirpath(String subFolder, Context context) {
		return makeDir(new File(context.getFilesDir(), "cs/" + (subFolder == null ? "" : subFolder)));
	}

	// endregion

	/** Opens the fragment in the event home's container, over the current screen (back returns to it). */
	public void startFragment(Context activity, Fragment fragment, String tag) {
		((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, fragment, tag)
				.addToBackStack(tag)
				.commitAllowingStateLoss();
	}

	public void startFragment(Fragment current, Fragment fragment, String tag) {
		startFragment(current.getActivity(), fragment, tag);
	}

	public void startFragment(Fragment current, Fragment fragment, String tag, Bundle args) {
		fragment.setArguments(args);
		startFragment(current.getActivity(), fragment, tag);
	}

	/** addToBackStack false opens the fragment in place of the current screen. */
	public void startFragment(Fragment current, Fragment fragment, String tag, boolean addToBackStack) {
		if (addToBackStack) {
			startFragment(current.getActivity(), fragment, tag);
		} else {
			current.getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, fragment, tag).commitAllowingStateLoss();
		}
	}

	/** On a tablet, the list pane; this app has one pane, so the fragment opens like startFragment. */
	public void startTabletListFragmentAdd(MainHome_Activity activity, Fragment fragment, String tag, boolean clearBackStack, Bundle args, String backStackName) {
		if (clearBackStack) {
			activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		if (args != null) {
			fragment.setArguments(args);
		}
		startFragment(activity, fragment, backStackName == null ? tag : backStackName);
	}

	/** On a tablet, the details pane; this app has one pane, so the fragment opens like startFragment. */
	public void startTabletDetailsFragment(MainHome_Activity activity, Fragment fragment, String tag, boolean addToBackStack, boolean animate) {
		if (addToBackStack) {
			startFragment(activity, fragment, tag);
		} else {
			activity.getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, fragment, tag).commitAllowingStateLoss();
		}
	}

	// region messages and one-to-one video calls

	/** The attendee of the current event with the id (a sender or receiver of messages), or null. */
	public ws.e2m.main.models.Attendee getAttendeDetail(String attendeeId, DataBaseHandler db) {
		if (currentevents == null || isNullOrBlank(attendeeId)) {
			return null;
		}
		return db.getAttendeeByID(currentevents.eventID, attendeeId);
	}

	/** The text without its HTML tags and entities ("" for null). */
	public static String removeHTML(String html) {
		if (html == null) {
			return "";
		}
		return android.text.Html.fromHtml(html, android.text.Html.FROM_HTML_MODE_LEGACY).toString().trim();
	}

	/** The initials shown where a person has no image: the first letters of the two names, upper case. */
	public static String manipulateStringNoImage(String first, String second) {
		StringBuilder initials = new StringBuilder();
		for (String part : new String[]{first, second}) {
			if (part != null && part.trim().length() > 0) {
				initials.append(Character.toUpperCase(part.trim().charAt(0)));
			}
		}
		return initials.toString();
	}

	/** A message's date ("yyyy-MM-dd") in the event's date format (as stored, when that does not apply). */
	public String displayMessageDate(String date) {
		String format = currentevents == null || isNullOrBlank(currentevents.dateFormat) ? "dd MMM yyyy" : currentevents.dateFormat;
		try {
			java.util.Date parsed = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).parse(date);
			return new java.text.SimpleDateFormat(format, java.util.Locale.ENGLISH).format(parsed);
		} catch (Exception e) {
			return date;
		}
	}

	/** A message's time ("HH:mm:ss") as "h:mm AM" (as stored, when it does not parse). */
	public String displayMesageTime(String time) {
		try {
			java.util.Date parsed = new java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.ENGLISH).parse(time);
			return new java.text.SimpleDateFormat("h:mm a", java.util.Locale.ENGLISH).format(parsed);
		} catch (Exception e) {
			return time;
		}
	}

	/** The image address as Glide loads it. */
	public com.bumptech.glide.load.model.GlideUrl getGlideUrl(Context context, String url) {
		return new com.bumptech.glide.load.model.GlideUrl(ws.e2m.main.networkhandler.HttpManager.resolve(url));
	}

	/**
	 * Calls an attendee (the video icon of an attendee's row): fetches the token of a channel for
	 * the user and the attendee ([prefix_]event_user-attendee_o2o), posts the call's link to the
	 * attendee, and opens the call in that channel. Needs the network and the OnAir provider's
	 * start address and token address.
	 */
	public void joinOneToOneAttendeeVideoCall(final ws.e2m.main.models.Attendee attendee, final Fragment fragment) {
		final MainHome_Activity activity = (MainHome_Activity) fragment.getActivity();
		if (activity == null || attendee == null || user == null || currentevents == null) {
			return;
		}
		if (!isNetworkAvailable(activity)) {
			android.widget.Toast.makeText(activity, R.string.nonet, android.widget.Toast.LENGTH_SHORT).show();
			return;
		}
		java.util.ArrayList<ws.e2m.main.models.OnAirProviderData> providers = activity.databaseHandler.getAllOnAirProviderData(clientId);
		ws.e2m.main.models.OnAirProviderData provider = providers == null || providers.isEmpty() ? null : providers.get(0);
		if (provider == null || isNullOrBlank(provider.baseURLStart)) {
			android.widget.Toast.makeText(activity, "baseurl missing", android.widget.Toast.LENGTH_LONG).show();
			return;
		}
		if (isNullOrBlank(provider.SpeakerTokenURL)) {
			android.widget.Toast.makeText(activity, "tokenurl missing", android.widget.Toast.LENGTH_LONG).show();
			return;
		}
		String channel = currentevents.eventID + "_" + user.userID + "-" + attendee.attendeeID + "_o2o";
		final String channelId = isNullOrBlank(provider.ChannelPrefix) ? channel : provider.ChannelPrefix + "_" + channel;
		final String link = "To launch the Video Call, Tap here \n" + provider.baseURLStart + "?channelID=" + channelId;
		final String displayFormat = activity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", currentevents.eventID);
		new ws.e2m.main.asynctask.EntityDataTask(activity, true, activity.databaseHandler, () -> {
			new ws.e2m.main.asynctask.MessagePostTask(activity, null, activity.databaseHandler, null, false)
					.execute("23", attendee.attendeeID, user.userID, currentevents.eventID, link, attendee.designation, "");
			if (fragment.isAdded()) {
				joinOneToOneAttendeeVideoCall(channelId, LIVE_BROADCAST_TOKEN, attendee.designation, attendee.attendeeID, fragment, displayFormat);
			}
		}).execute("LIVE_BROADCAST_SESSION_SPEAKER_TOKEN_API", channelId, provider.SpeakerTokenURL, provider.AppID, provider.Certificate);
	}

	/**
	 * Opens the one-to-one call screen in the channel with its token, for the conversation with
	 * senderID (senderType: that person's title); the user is shown by their name in the event's
	 * name format ("1" last name first).
	 */
	public void joinOneToOneAttendeeVideoCall(String channel, String token, String senderType, String senderID, Fragment fragment, String displayFormat) {
		if (user == null || isNullOrBlank(channel)) {
			return;
		}
		String name = "1".equals(displayFormat) ? user.lastName + " " + user.firstName : user.firstName + " " + user.lastName;
		Bundle args = new Bundle();
		args.putString("Channel", channel);
		args.putParcelable("User", new ws.e2m.main.videocall.model.User(0, name.trim()));
		args.putString("chatMode", "true");
		args.putString("Actual Target", senderID);
		args.putString("SenderType", senderType);
		args.putString("senderID", senderID);
		args.putString("Token", token);
		startFragment(fragment, new ws.e2m.main.screens.fragments.VideoCall_Fragment(), "VideoCall_Fragment", args);
	}

	// endregion

	// region attendee directory (AttendeeFragment)

	/** The event lets the attendee list be downloaded as a CSV file (setting Gen_Setting_Attendee_CSV_Download). */
	public static boolean IS_NIC = false;

	/** The A-Z quick scroll: a letter and the list position of its first row. */
	public static Map<String, Integer> quicKScroll = new HashMap<String, Integer>();

	/** Touching the screen outside a text field hides the soft keyboard (the view and its children). */
	public static void setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(final Activity activity, android.view.View view) {
		if (!(view instanceof android.widget.EditText) && !(view instanceof android.widget.SearchView)) {
			view.setOnTouchListener((v, event) -> {
				android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
						activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null && activity.getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
				}
				return false;
			});
		}
		if (view instanceof android.view.ViewGroup && !(view instanceof android.widget.SearchView)) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(activity, group.getChildAt(i));
			}
		}
	}

	/** The screen width in pixels. */
	public static int getDeviceWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** The MIME type of a file by its extension ("text/csv" for .csv); any type when unknown. */
	public static String getMimeType(String path) {
		String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(path == null ? "" : path.replace(" ", "%20")).toLowerCase();
		String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		if (type == null && extension.equals("csv")) {
			type = "text/csv";
		}
		return type == null ? "*/*" : type;
	}

	/** Makes the folder (and its parents) if needed. */
	public void createDir(String path) {
		makeDir(new File(path));
	}

	// endregion

	// region live broadcasts, session chat and Q&A

	/** The RTM client holder of the open broadcast or chat screen (each such screen makes its own). */
	public ws.e2m.main.rtm.ChatManager chatManager;

	/** Whether list texts take the event's font colour (the event's action icon theme). */
	public static boolean isApplyActionIconTheme = false;

	/**
	 * Opens the chat of a session (or, type "2", of a round table) for the broadcast screens: the
	 * session's RTM channel, where its members' messages pass.
	 */
	public void joinChat(Fragment fragment, String sessionId, String sessionName, String type, String host) {
		if (fragment.getActivity() == null || isNullOrBlank(sessionId)) {
			return;
		}
		Bundle args = new Bundle();
		args.putString("sessionId", sessionId);
		args.putString("sessionName", sessionName);
		args.putString("type", type);
		args.putString("host", host);
		startFragment(fragment, new ws.e2m.main.screens.fragments.VideoChatMessageFragment(), "VideoChatMessageFragment", args);
	}

	/**
	 * Starts a live broadcast as a speaker: of a session (type "1") or of a round table (type
	 * "2", id the table's). The broadcast screen fetches the channel's token and joins it.
	 */
	public void joinAsBroadcast(Fragment fragment, String id, String name, String type, String host) {
		if (fragment.getActivity() == null || isNullOrBlank(id)) {
			return;
		}
		if (!isNetworkAvailable(fragment.getActivity())) {
			android.widget.Toast.makeText(fragment.getActivity(), R.string.nonet, android.widget.Toast.LENGTH_LONG).show();
			return;
		}
		Bundle args = new Bundle();
		args.putString("sessionId", id);
		args.putString("sessionName", name);
		args.putString("type", type);
		args.putString("host", host);
		startFragment(fragment, new ws.e2m.main.screens.fragments.BroadcastFragment(), "BroadcastFragment", args);
	}

	/** A speaker's name in the event's speaker name format ("1": last name first), with the salutation. */
	public String getSpeakerName(ws.e2m.main.models.Speaker speaker, DataBaseHandler db, String eventId) {
		if (speaker == null) {
			return "";
		}
		if ("-1".equalsIgnoreCase(speaker.instanceId)) {
			return speaker.fName == null ? "" : speaker.fName;
		}
		String format = db.getSettingValuebyName("settings_sortinggrouping_speakers_namedisplayformat", eventId);
		String first = speaker.speakerFirstName == null ? "" : speaker.speakerFirstName;
		String last = speaker.speakerLastName == null ? "" : speaker.speakerLastName;
		String name = ("1".equalsIgnoreCase(format) ? last + " " + first : first + " " + last).trim();
		if (!isNullOrBlank(speaker.salutation)) {
			name = speaker.salutation + " " + name;
		}
		return name;
	}

	/** The date text in another pattern (as given, when it does not parse). */
	public static String convertDateFormat(String date, String fromPattern, String toPattern) {
		if (isNullOrBlank(date)) {
			return "";
		}
		try {
			java.util.Date parsed = new java.text.SimpleDateFormat(fromPattern, java.util.Locale.ENGLISH).parse(date);
			return new java.text.SimpleDateFormat(toPattern, java.util.Locale.ENGLISH).format(parsed);
		} catch (Exception e) {
			return date;
		}
	}

	/** "h:mm a" as "HH:mm" (a time already in 24 hours, or one that does not parse, as given). */
	public static String convertfrom12hrto24hr(String time) {
		if (isNullOrBlank(time)) {
			return "";
		}
		try {
			java.util.Date parsed = new java.text.SimpleDateFormat("h:mm a", java.util.Locale.ENGLISH).parse(time.trim().toUpperCase(java.util.Locale.ENGLISH));
			return new java.text.SimpleDateFormat("HH:mm", java.util.Locale.ENGLISH).format(parsed);
		} catch (Exception e) {
			return time;
		}
	}

	// endregion
	/**
	 * True when the permission is granted; otherwise the fragment asks for it (its
	 * onRequestPermissionsResult gets requestCode) and false is returned.
	 */
	public static boolean checkAndroidRuntimeFragmentPermission(Activity activity, Fragment fragment, String permission, int requestCode, String title, String message) {
		if (androidx.core.content.ContextCompat.checkSelfPermission(activity, permission) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		fragment.requestPermissions(new String[]{permission}, requestCode);
		return false;
	}
	// region exhibitors, sponsors and resources

	/** The folder (made if needed) where a downloaded content file of the item (EventID_ResourceID) is kept. */
	public String setCSDirpath(String subFolder, Context context) {
		return getCSDirpath(subFolder, context);
	}

	/** addToBackStack false opens the fragment in place of the current screen. */
	public void startFragment(Activity activity, Fragment fragment, String tag, boolean addToBackStack) {
		if (addToBackStack) {
			startFragment(activity, fragment, tag);
		} else {
			((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, fragment, tag).commitAllowingStateLoss();
		}
	}

	/** The category name under which resources of no category are filed (listed one by one, not as a category). */
	public static String NO_RESOURCE_CATEGORY = "No Category";
	/** The name of the exhibitor whose details are open (analytics). */
	public static String CURRENT_EXHIBITOR_NAME = "";
	/** The current event's name as analytics reports it. */
	public static String CURRENT_EVENT_NAME_GA = "";
	/** True while the app refreshes in the background: screens then read the database only. */
	public static boolean IS_SERVICE_BACKGROUND = false;

	/** Tells the server that the user did something with an item (analytics actions: "13" exhibitor viewed, "14" sponsor viewed, ...). */
	public void registerUserAction(MainHome_Activity activity, String actionType, String instanceId) {
		if (user == null || currentevents == null || !isNetworkAvailable(activity)) {
			return;
		}
		new ws.e2m.main.asynctask.RegisterUserActionTask(activity,
				activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()), result -> {
		}).execute(instanceId, actionType, user.userID, currentevents.eventID);
	}

	/** Opens a web address in the app's web page (WebFragment), after asking the user. */
	public void showBrowserDialog(final MainHome_Activity activity, final String url) {
		new AlertDialog.Builder(activity).setMessage(url)
				.setPositiveButton(R.string.proceed_btn, (dialog, which) -> {
					Bundle args = new Bundle();
					args.putString("URL", url);
					args.putString("TITLE", url);
					ws.e2m.main.screens.fragments.WebFragment web = new ws.e2m.main.screens.fragments.WebFragment();
					web.setArguments(args);
					startFragment(activity, web, "WebFragment", true);
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/** An e-mail to write (ACTION_SEND as message/rfc822) with the given address, subject, text and copy. */
	public android.content.Intent newEmailIntent(Context context, String address, String subject, String body, String cc) {
		android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{address});
		intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(android.content.Intent.EXTRA_CC, isNullOrBlank(cc) ? null : new String[]{cc});
		intent.setType("message/rfc822");
		return intent;
	}

	/** True when a device contact has the phone number or the e-mail address. */
	public boolean checkContactExists(Context context, String mobile, String email) {
		android.content.ContentResolver resolver = context.getContentResolver();
		if (!isNullOrBlank(mobile)) {
			android.net.Uri lookup = android.net.Uri.withAppendedPath(android.provider.ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					android.net.Uri.encode(mobile));
			try (android.database.Cursor c = resolver.query(lookup, new String[]{android.provider.ContactsContract.PhoneLookup._ID}, null, null, null)) {
				if (c != null && c.moveToFirst()) {
					return true;
				}
			} catch (Exception e) {
				// no contacts provider answer: treated as not found
			}
		}
		if (!isNullOrBlank(email)) {
			try (android.database.Cursor c = resolver.query(android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_URI,
					new String[]{android.provider.ContactsContract.CommonDataKinds.Email.CONTACT_ID},
					android.provider.ContactsContract.CommonDataKinds.Email.ADDRESS + "=?", new String[]{email}, null)) {
				return c != null && c.moveToFirst();
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/** Saves a device contact with the name, phone, e-mail, company, job title and address given (blank ones left out); true when saved. */
	public boolean createNewContact(Context context, String name, String mobile, String email, String company, String jobTitle, String address) {
		java.util.ArrayList<android.content.ContentProviderOperation> ops = new java.util.ArrayList<android.content.ContentProviderOperation>();
		ops.add(android.content.ContentProviderOperation.newInsert(android.provider.ContactsContract.RawContacts.CONTENT_URI)
				.withValue(android.provider.ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(android.provider.ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		String[][] rows = {
				{android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, android.provider.ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name},
				{android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER, mobile},
				{android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, android.provider.ContactsContract.CommonDataKinds.Email.ADDRESS, email},
				{android.provider.ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, android.provider.ContactsContract.CommonDataKinds.Organization.COMPANY, company},
				{android.provider.ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, android.provider.ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, address}};
		for (String[] row : rows) {
			boolean withTitle = row[0].equals(android.provider.ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE) && !isNullOrBlank(jobTitle);
			if (!isNullOrBlank(row[2]) || withTitle) {
				android.content.ContentProviderOperation.Builder op = android.content.ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(android.provider.ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(android.provider.ContactsContract.Data.MIMETYPE, row[0])
						.withValue(row[1], row[2]);
				if (withTitle) {
					op.withValue(android.provider.ContactsContract.CommonDataKinds.Organization.TITLE, jobTitle);
				}
				ops.add(op.build());
			}
		}
		try {
			context.getContentResolver().applyBatch(android.provider.ContactsContract.AUTHORITY, ops);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// endregion
	// -- members end --
}
