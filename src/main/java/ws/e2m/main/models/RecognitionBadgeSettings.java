/*
 * Carries one event's recognition settings between the RecognitionBadgeSettings table and code, as
 * text in five columns. getContentValue writes them and setObject reads them back under the same
 * names.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * An event's recognition (badges and leader board) settings, as stored in the
 * RecognitionBadgeSettings table by GenericRecognitionSettingsParser.
 */
public class RecognitionBadgeSettings {

	public String eventID = "";
	public String isRecognitionEnable = "";
	public String isLeaderBoardEnable = "";
	/**
	 * Kept as text like the flags; a caller that needs a number must parse it, and "" is the
	 * default when it is unset.
	 */
	public String maxRecognitionPerDay = "";
	public String headerCaption = "";

	public ContentValues getContentValue() {
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("IsRecognitionEnable", isRecognitionEnable);
		values.put("IsLeaderBoardEnable", isLeaderBoardEnable);
		values.put("MaxRecognitionPerDay", maxRecognitionPerDay);
		values.put("HeaderCaption", headerCaption);
		return values;
	}

	public void setObject(Cursor cursor) {
		eventID = cursor.getString(cursor.getColumnIndex("EventID"));
		isRecognitionEnable = cursor.getString(cursor.getColumnIndex("IsRecognitionEnable"));
		isLeaderBoardEnable = cursor.getString(cursor.getColumnIndex("IsLeaderBoardEnable"));
		maxRecognitionPerDay = cursor.getString(cursor.getColumnIndex("MaxRecognitionPerDay"));
		headerCaption = cursor.getString(cursor.getColumnIndex("HeaderCaption"));
	}
}
