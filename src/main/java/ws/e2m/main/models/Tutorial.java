package ws.e2m.main.models;

import android.database.Cursor;

/**
 * One page of an event's tutorial, as stored in the Tutorial table by GenericTutorialDataParser;
 * imageLocalPath is set once UtilClass.downloadTutorialAssets has fetched the image.
 */
public class Tutorial {

	public String eventID = "";
	public String ID = "";
	public String imageUrl = "";
	public String imageLocalPath = "";
	public String caption = "";
	public String displayOrder = "";

	public void setObject(Cursor cursor) {
		eventID = cursor.getString(cursor.getColumnIndex("EventID"));
		ID = cursor.getString(cursor.getColumnIndex("ID"));
		imageUrl = cursor.getString(cursor.getColumnIndex("ImageUrl"));
		imageLocalPath = cursor.getString(cursor.getColumnIndex("ImageLocalPath"));
		caption = cursor.getString(cursor.getColumnIndex("Caption"));
		displayOrder = cursor.getString(cursor.getColumnIndex("DisplayOrder"));
	}
}
