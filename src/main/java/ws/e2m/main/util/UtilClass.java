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
	public void startFragment(Activity activity, Fragment fragment, String tag) {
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

	// -- members end --
}
