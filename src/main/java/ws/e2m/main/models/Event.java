/*
 * Converts an event between this object and a row of the Event table. The nested Branding values
 * are flattened into five columns of that same row. getContentValue writes sixteen columns and
 * setObject reads the same sixteen back, so a row written by one is read back whole by the other.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One event of the logged-in user, as stored in the Event table.
 */
public class Event {

	public String eventID = "";
	public String userId = "";
	public String eventName = "";
	public String eventCode = "";
	public String startDate = "";
	public String endDate = "";
	public String venue = "";
	public String dateFormat = "";
	public String isShowBanner = "";
	public String homeScrollType = "";
	public String isHomeMenuType = "";
	/**
	 * Created here so that setObject can fill its fields without a null check. The field name
	 * hides the type name, so Branding.topBar below refers to this instance's field.
	 */
	public Branding Branding = new Branding();

	public ContentValues getContentValue() {
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("UserID", userId);
		values.put("EventName", eventName);
		values.put("EventCode", eventCode);
		values.put("StartDate", startDate);
		values.put("EndDate", endDate);
		values.put("Venue", venue);
		values.put("DateFormat", dateFormat);
		values.put("IsShowBanner", isShowBanner);
		values.put("HomeScrollType", homeScrollType);
		values.put("IsHomeMenuType", isHomeMenuType);
		// The branding values go into the event's own row rather than into a table of their own.
		values.put("TopBar", Branding.topBar);
		values.put("Font", Branding.font);
		values.put("IconBack", Branding.iconback);
		values.put("HeaderBar", Branding.headerBar);
		values.put("DarkHeaderBar", Branding.darkHeaderBar);
		return values;
	}

	/**
	 * The cursor must already be on an Event row; a NULL column replaces the "" default with null.
	 */
	public void setObject(Cursor cursor) {
		eventID = cursor.getString(cursor.getColumnIndex("EventID"));
		userId = cursor.getString(cursor.getColumnIndex("UserID"));
		eventName = cursor.getString(cursor.getColumnIndex("EventName"));
		eventCode = cursor.getString(cursor.getColumnIndex("EventCode"));
		startDate = cursor.getString(cursor.getColumnIndex("StartDate"));
		endDate = cursor.getString(cursor.getColumnIndex("EndDate"));
		venue = cursor.getString(cursor.getColumnIndex("Venue"));
		dateFormat = cursor.getString(cursor.getColumnIndex("DateFormat"));
		isShowBanner = cursor.getString(cursor.getColumnIndex("IsShowBanner"));
		homeScrollType = cursor.getString(cursor.getColumnIndex("HomeScrollType"));
		isHomeMenuType = cursor.getString(cursor.getColumnIndex("IsHomeMenuType"));
		Branding.topBar = cursor.getString(cursor.getColumnIndex("TopBar"));
		Branding.font = cursor.getString(cursor.getColumnIndex("Font"));
		Branding.iconback = cursor.getString(cursor.getColumnIndex("IconBack"));
		Branding.headerBar = cursor.getString(cursor.getColumnIndex("HeaderBar"));
		Branding.darkHeaderBar = cursor.getString(cursor.getColumnIndex("DarkHeaderBar"));
	}
}
