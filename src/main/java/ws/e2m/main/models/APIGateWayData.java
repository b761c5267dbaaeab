/*
 * Copies one data service setting between its string fields and a database row: getContentValue
 * builds ContentValues keyed by column name for a write, and setObject reads the same five columns
 * back from a cursor.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The data service setting of type "1" (app data) or "2" (event data), as stored in
 * APIGateWaySettings.
 */
public class APIGateWayData {

	public String type = "";
	public String IsEnableAWSApiCall = "";
	public String url = "";
	public String headerText = "";
	public String ClientId = "";

	public ContentValues getContentValue() {
		ContentValues values = new ContentValues();
		values.put("Type", type);
		values.put("IsEnableAWSApiCall", IsEnableAWSApiCall);
		values.put("URL", url);
		values.put("HeaderText", headerText);
		values.put("ClientID", ClientId);
		return values;
	}

	public void setObject(Cursor cursor) {
		// The cursor must sit on a row holding all five columns; a NULL column sets the field to
		// null, not "".
		type = cursor.getString(cursor.getColumnIndex("Type"));
		IsEnableAWSApiCall = cursor.getString(cursor.getColumnIndex("IsEnableAWSApiCall"));
		url = cursor.getString(cursor.getColumnIndex("URL"));
		headerText = cursor.getString(cursor.getColumnIndex("HeaderText"));
		ClientId = cursor.getString(cursor.getColumnIndex("ClientID"));
	}
}
