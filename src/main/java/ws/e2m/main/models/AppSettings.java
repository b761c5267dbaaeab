package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One option of an entity's screen (the AppSettings table), e.g. for attendees (SettingType
 * "5") the directory tabs All (OptionCode 35), Groups (36), Matching (37) and the bookmark icon
 * (42). imageUrl is the option's icon and OffsetImageURL its icon in the "on" state; imageBlob
 * holds the icon's bytes when it is kept in the database rather than in a file (not a column).
 */
public class AppSettings {

	public String eventID = "";
	public String ID = "";
	public String settingType = "";
	public String optionCode = "";
	public String name = "";
	public String imageUrl = "";
	public String OffsetImageURL = "";
	public String isOffsetName = "";
	public String isActive = "";
	public String displayOrder = "0";
	public byte[] imageBlob;
	/** The "on" state icon's bytes, when kept in the database. */
	public byte[] offsetImageBlob;

	public ContentValues getContentValue() {
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("ID", ID);
		values.put("SettingType", settingType);
		values.put("OptionCode", optionCode);
		values.put("Name", name);
		values.put("ImageUrl", imageUrl);
		values.put("OffsetImageURL", OffsetImageURL);
		values.put("IsOffsetName", isOffsetName);
		values.put("IsActive", isActive);
		values.put("DisplayOrder", displayOrder);
		return values;
	}

	public void setObject(Cursor cursor) {
		eventID = text(cursor, "EventID");
		ID = text(cursor, "ID");
		settingType = text(cursor, "SettingType");
		optionCode = text(cursor, "OptionCode");
		name = text(cursor, "Name");
		imageUrl = text(cursor, "ImageUrl");
		OffsetImageURL = text(cursor, "OffsetImageURL");
		isOffsetName = text(cursor, "IsOffsetName");
		isActive = text(cursor, "IsActive");
		displayOrder = text(cursor, "DisplayOrder");
	}

	private static String text(Cursor cursor, String column) {
		String value = cursor.getString(cursor.getColumnIndex(column));
		return value == null ? "" : value;
	}
}
