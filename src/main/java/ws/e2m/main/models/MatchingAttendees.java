package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * How well another attendee matches the user in an event (the directory's Matching tab), as
 * stored in the MatchingAttendees table: the attendee and the percentage ("85.00").
 */
public class MatchingAttendees {

	public String eventID = "";
	public String userID = "";
	public String attendeeID = "";
	public String percentage = "0";

	public ContentValues getContentValue() {
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("UserID", userID);
		values.put("AttendeeID", attendeeID);
		values.put("Percentage", percentage);
		return values;
	}

	public void setObject(Cursor cursor) {
		eventID = cursor.getString(cursor.getColumnIndex("EventID"));
		userID = cursor.getString(cursor.getColumnIndex("UserID"));
		attendeeID = cursor.getString(cursor.getColumnIndex("AttendeeID"));
		String value = cursor.getString(cursor.getColumnIndex("Percentage"));
		percentage = value == null ? "0" : value;
	}
}
