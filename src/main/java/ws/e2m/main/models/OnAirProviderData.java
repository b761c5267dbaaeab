/*
 * Provider settings (client id, certificate, app id, base URLs, token URLs and channel prefix) are
 * kept as strings and copied to and from a single database row by getContentValue and setObject.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class OnAirProviderData {

	public String ClientId = "";
	public String Certificate = "";
	public String AppID = "";
	public String baseURLStart = "";
	public String baseURLView = "";
	public String SpeakerTokenURL = "";
	public String AttendeeTokenURL = "";
	public String ChannelPrefix = "";


	/**
	 * Two fields use column names that differ from the field names: baseURLStart is stored as
	 * "baseURL_Start" and baseURLView as "baseURL_View", and setObject reads those same names.
	 */
	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("ClientID", ClientId);
		values.put("Certificate", Certificate);
		values.put("AppID", AppID);
		values.put("baseURL_Start", baseURLStart);
		values.put("baseURL_View", baseURLView);
		values.put("AttendeeTokenURL", AttendeeTokenURL);
		values.put("SpeakerTokenURL", SpeakerTokenURL);
		values.put("ChannelPrefix", ChannelPrefix);

		return values;
	}

	/**
	 * Copies from the cursor's current row, so the cursor must already be on a row; a column
	 * renamed in getContentValue must be renamed here too.
	 */
	public void setObject(Cursor cursor) {

			ClientId = cursor.getString(cursor.getColumnIndex("ClientID"));
			Certificate = cursor.getString(cursor.getColumnIndex("Certificate"));
			AppID = cursor.getString(cursor.getColumnIndex("AppID"));
			baseURLStart = cursor.getString(cursor.getColumnIndex("baseURL_Start"));
			baseURLView = cursor.getString(cursor.getColumnIndex("baseURL_View"));
			AttendeeTokenURL = cursor.getString(cursor.getColumnIndex("AttendeeTokenURL"));
			SpeakerTokenURL = cursor.getString(cursor.getColumnIndex("SpeakerTokenURL"));
			ChannelPrefix = cursor.getString(cursor.getColumnIndex("ChannelPrefix"));

	}

}
