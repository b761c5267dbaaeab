/*
 * Copies a notification between this object and a row of the Notification table. getContentValue
 * and setObject use the same nine column names, which match the field names, so a row written by
 * one reads back unchanged by the other.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A notification of the user in an event (table Notification): an announcement (Type "1") or
 * another push, with the instance it points at and whether it was viewed ("0" or "1").
 */
public class Notification {

	public String EventId = "";
	public String Id = "";
	public String UserID = "";
	public String Type = "";
	public String InstanceID = "";
	public String Title = "";
	public String Message = "";
	public String DateTime = "";
	/**
	 * Starts as "0"; setObject overwrites it with whatever the column holds, including null.
	 */
	public String IsViewed = "0";

	public ContentValues getContentValue() {
		ContentValues values = new ContentValues();
		values.put("EventId", EventId);
		values.put("Id", Id);
		values.put("UserID", UserID);
		values.put("Type", Type);
		values.put("InstanceID", InstanceID);
		values.put("Title", Title);
		values.put("Message", Message);
		values.put("DateTime", DateTime);
		values.put("IsViewed", IsViewed);
		return values;
	}

	/**
	 * The cursor must already be positioned on a Notification row; any NULL column replaces the
	 * field's default with null.
	 */
	public void setObject(Cursor cursor) {
		EventId = cursor.getString(cursor.getColumnIndex("EventId"));
		Id = cursor.getString(cursor.getColumnIndex("Id"));
		UserID = cursor.getString(cursor.getColumnIndex("UserID"));
		Type = cursor.getString(cursor.getColumnIndex("Type"));
		InstanceID = cursor.getString(cursor.getColumnIndex("InstanceID"));
		Title = cursor.getString(cursor.getColumnIndex("Title"));
		Message = cursor.getString(cursor.getColumnIndex("Message"));
		DateTime = cursor.getString(cursor.getColumnIndex("DateTime"));
		IsViewed = cursor.getString(cursor.getColumnIndex("IsViewed"));
	}
}
