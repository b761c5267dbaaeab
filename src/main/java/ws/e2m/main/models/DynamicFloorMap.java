package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A floor map of the event (table DynamicFloorMap): its name, the server image (ImageFilePath) and
 * the copy saved on the device (ImageLocalPath, under UtilClass.getCSDirpath as
 * EventId_FloorMapID/FloorMapName.ext, where MapFloorImage_Fragment looks for it).
 */
public class DynamicFloorMap {

	public String EventId = "";
	public String FloorMapID = "";
	public String FloorMapName = "";
	public String ImageFilePath = "";
	public String ImageLocalPath = "";
	public String DisplayOrder = "";

	public ContentValues getContentValue() {
		ContentValues values = new ContentValues();
		values.put("EventID", EventId);
		values.put("FloorMapID", FloorMapID);
		values.put("FloorMapName", FloorMapName);
		values.put("ImageFilePath", ImageFilePath);
		values.put("ImageLocalPath", ImageLocalPath);
		values.put("DisplayOrder", DisplayOrder);
		return values;
	}

	/** The cursor must be on a row of DynamicFloorMap. */
	public void setObject(Cursor cursor) {
		EventId = cursor.getString(cursor.getColumnIndex("EventID"));
		FloorMapID = cursor.getString(cursor.getColumnIndex("FloorMapID"));
		FloorMapName = cursor.getString(cursor.getColumnIndex("FloorMapName"));
		ImageFilePath = cursor.getString(cursor.getColumnIndex("ImageFilePath"));
		ImageLocalPath = cursor.getString(cursor.getColumnIndex("ImageLocalPath"));
		DisplayOrder = cursor.getString(cursor.getColumnIndex("DisplayOrder"));
	}
}
