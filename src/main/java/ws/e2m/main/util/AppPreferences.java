/*
 * Wraps one private SharedPreferences file of string values; callers such as UtilClass pass a
 * Storage constant's name() as the key.
 */
package ws.e2m.main.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, one string per key of Storage.
 */
public class AppPreferences {

	public enum Storage {
		CS_CURRENTEVENT, CS_DISPLAY_WIDTH, CS_DISPLAY_HEIGHT, CS_LOGIN_ID, CS_LOGIN_ACCESSTOKEN,
		CS_LOGIN_TYPE, CS_USER_NAME, CS_USER_PASS, IS_APP_UPGRADE, ASSETS_COPIED,
		ALL_EVENTS_ASSETS_COPIED, WF_ACCESSTOKEN
	}

	private static final String PREFS_NAME = "E2MPreferences";
	private final SharedPreferences preferences;

	public AppPreferences(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void SavePreferences(String key, String value) {
		// commit writes to storage before returning, so the calling thread waits for it.
		preferences.edit().putString(key, value).commit();
	}

	/** The stored value, or "" when there is none. */
	public String LoadPreferences(String key) {
		return preferences.getString(key, "");
	}

	public void clearAllPreferences() {
		// Removes every key in this file, not only the Storage ones.
		preferences.edit().clear().commit();
	}
}
