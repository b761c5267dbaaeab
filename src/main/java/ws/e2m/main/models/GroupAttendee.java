package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * An attendee group of an event (the directory's Groups tab), as stored in the GroupAttendee
 * table: its name and the ids of its members (a comma list).
 */
public class GroupAttendee {

	public String eventID = "";
	public String groupID = "";
	public String groupName = "";
	public String attendeeIDs = "";
	public String displayOrder = "0";

	public ContentValues getContentValue() {
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("GroupID", groupID);
		values.put("GroupName", groupName);
		values.put("AttendeeIDs", attendeeIDs);
		values.put("DisplayOrder", displayOrder);
		return values;
	}

	public void setObject(Cursor cursor) {
		eventID = cursor.getString(cursor.getColumnIndex("EventID"));
		groupID = cursor.getString(cursor.getColumnIndex("GroupID"));
		groupName = nz(cursor.getString(cursor.getColumnIndex("GroupName")));
		attendeeIDs = nz(cursor.getString(cursor.getColumnIndex("AttendeeIDs")));
		displayOrder = nz(cursor.getString(cursor.getColumnIndex("DisplayOrder")));
	}

	/** The number of members. */
	public int getMemberCount() {
		int count = 0;
		for (String id : attendeeIDs.split(",")) {
			if (id.trim().length() > 0) {
				count++;
			}
		}
		return count;
	}

	private static String nz(String value) {
		return value == null ? "" : value;
	}
}
