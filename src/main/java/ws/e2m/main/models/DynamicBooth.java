package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A booth (room) on a floor map (table DynamicBooth): its name and its box on the map image
 * (Left, Top, Width, Height in image pixels).
 */
public class DynamicBooth {

	public String EventID = "";
	public String RoomID = "";
	public String FloorMapID = "";
	public String RoomName = "";
	public String Left = "";
	public String Top = "";
	public String Width = "";
	public String Height = "";

	/** The cursor must be on a row of DynamicBooth. */
	public void setObject(Cursor cursor) {
		EventID = text(cursor, "EventID");
		RoomID = text(cursor, "RoomID");
		FloorMapID = text(cursor, "FloorMapID");
		RoomName = text(cursor, "RoomName");
		Left = text(cursor, "Left");
		Top = text(cursor, "Top");
		Width = text(cursor, "Width");
		Height = text(cursor, "Height");
	}

	private static String text(Cursor cursor, String column) {
		String value = cursor.getString(cursor.getColumnIndex(column));
		return value == null ? "" : value;
	}
}
