package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A booth (RoomID on floor map FloormapID) mapped to an exhibitor or sponsor (table
 * DynamicMapping, filled by GenericFloorMapBoothMapParser).
 */
public class DynamicMapping {

	public String EventID = "";
	public String ID = "";
	public String FloormapID = "";
	public String RoomID = "";
	public String EntityType = "";
	public String ExhibitorID = "";

	/** The cursor must be on a row of DynamicMapping. */
	public void setObject(Cursor cursor) {
		EventID = text(cursor, "EventID");
		ID = text(cursor, "ID");
		FloormapID = text(cursor, "FloormapID");
		RoomID = text(cursor, "RoomID");
		EntityType = text(cursor, "EntityType");
		ExhibitorID = text(cursor, "ExhibitorID");
	}

	private static String text(Cursor cursor, String column) {
		String value = cursor.getString(cursor.getColumnIndex(column));
		return value == null ? "" : value;
	}
}
