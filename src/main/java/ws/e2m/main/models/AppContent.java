package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A text the app shows in a pop-up before an action (table AppContent): the disclaimer before
 * an outside website, for a logged-in user ("Postlogin") or not ("Prelogin").
 */
public class AppContent {

	public String contentType = "";
	public String loginType = "";
	public String title = "";
	public String content = "";

	/** The cursor must be on a row of AppContent. */
	public void setObject(Cursor cursor) {
		contentType = text(cursor, "ContentType");
		loginType = text(cursor, "LoginType");
		title = text(cursor, "Title");
		content = text(cursor, "Content");
	}

	private static String text(Cursor cursor, String column) {
		String value = cursor.getString(cursor.getColumnIndex(column));
		return value == null ? "" : value;
	}
}
