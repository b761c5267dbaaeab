package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One entry of a lookup list (table LayoutChild): the categories of exhibitors (layoutFor "7"),
 * sponsors ("10") and resources ("12"), keyed within their list.
 */
public class LayoutChild {

	public String eventID = "";
	public String layoutFor = "";
	public String key = "";
	public String value = "";
	public String isPrivate = "false";
	public String displayOrder = "";

	public ContentValues getContentValue() {
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("LayoutFor", layoutFor);
		values.put("ChildKey", key);
		values.put("ChildValue", value);
		values.put("DisplayOrder", displayOrder);
		values.put("IsPrivate", isPrivate);
		return values;
	}

	/** The cursor must be on a row of LayoutChild; NULL columns keep the defaults. */
	public void setObject(Cursor cursor) {
		eventID = text(cursor, "EventID", eventID);
		layoutFor = text(cursor, "LayoutFor", layoutFor);
		key = text(cursor, "ChildKey", key);
		value = text(cursor, "ChildValue", value);
		displayOrder = text(cursor, "DisplayOrder", displayOrder);
		isPrivate = text(cursor, "IsPrivate", isPrivate);
	}

	private static String text(Cursor cursor, String column, String fallback) {
		String v = cursor.getString(cursor.getColumnIndex(column));
		return v == null ? fallback : v;
	}
}
