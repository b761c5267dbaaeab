/*
 * Maps one Q&A category between its fields and the SessionQACategory columns: getContentValue
 * builds the values for an insert or update, and setObject reads them back from a cursor on a row.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/** One question category of a session's Q&A (table SessionQACategory). */
public class SessionQACategory {
	public String eventId = "";
	public String Id = "";
	public String sessionId = "";
	public String name = "";
	public String displayOrder = "0";

	public ContentValues getContentValue() {
		ContentValues values = new ContentValues();
		values.put("EventID", eventId);
		values.put("CategoryID", Id);
		values.put("SessionID", sessionId);
		values.put("CategoryName", name);
		values.put("DisplayOrder", displayOrder);
		return values;
	}

	/**
	 * A NULL column leaves its field null, replacing the default.
	 */
	public void setObject(Cursor cursor) {
		eventId = cursor.getString(cursor.getColumnIndex("EventID"));
		Id = cursor.getString(cursor.getColumnIndex("CategoryID"));
		sessionId = cursor.getString(cursor.getColumnIndex("SessionID"));
		name = cursor.getString(cursor.getColumnIndex("CategoryName"));
		displayOrder = cursor.getString(cursor.getColumnIndex("DisplayOrder"));
	}
}
