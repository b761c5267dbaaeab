/*
 * Holds one home-menu group as Gson fills it from JSON and moves it to and from the MenuGroup
 * table. The six annotated fields take their JSON keys from @SerializedName. The icon's local path
 * carries no annotation and is set through its setter. getContentValue writes seven columns,
 * including that path, and setObject reads the same seven back.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One home-menu group (a titled section of the home grid), read from the "MenuGroups" part of the
 * event data by Gson (see MenuGroups) and stored in the MenuGroup table.
 */
public class MenuGroup {

	@Expose
	@SerializedName("ID")
	private String id;
	@Expose
	@SerializedName("EventID")
	private String eventId;
	@Expose
	@SerializedName("GroupName")
	private String groupName;
	@Expose
	@SerializedName("ImageUrl")
	private String imageUrl;
	/**
	 * An int, so a JSON object without this key leaves it 0; on the table side it is read with
	 * getInt.
	 */
	@Expose
	@SerializedName("HomeMenuDisplayOrder")
	private int homeMenuDisplayOrder;
	@Expose
	@SerializedName("IsActive")
	private String isActive;
	/**
	 * Local file path of the group's icon; it carries no Gson annotation and is filled by its
	 * setter or from the table.
	 */
	private String menuGroupIconLocalPath;

	public String getId() {
		return id;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getHomeMenuDisplayOrder() {
		return homeMenuDisplayOrder;
	}

	public void setHomeMenuDisplayOrder(int homeMenuDisplayOrder) {
		this.homeMenuDisplayOrder = homeMenuDisplayOrder;
	}

	public String getMenuGroupIconLocalPath() {
		return menuGroupIconLocalPath;
	}

	public void setMenuGroupIconLocalPath(String menuGroupIconLocalPath) {
		this.menuGroupIconLocalPath = menuGroupIconLocalPath;
	}

	public ContentValues getContentValue() {
		ContentValues values = new ContentValues();
		values.put("EventID", eventId);
		values.put("ID", id);
		values.put("GroupName", groupName);
		values.put("ImageUrl", imageUrl);
		values.put("MenuGroupIconLocalPath", menuGroupIconLocalPath);
		values.put("HomeMenuDisplayOrder", homeMenuDisplayOrder);
		values.put("IsActive", isActive);
		return values;
	}

	/**
	 * The cursor must already be on a MenuGroup row; NULL text columns come back as null.
	 */
	public void setObject(Cursor cursor) {
		eventId = cursor.getString(cursor.getColumnIndex("EventID"));
		id = cursor.getString(cursor.getColumnIndex("ID"));
		groupName = cursor.getString(cursor.getColumnIndex("GroupName"));
		imageUrl = cursor.getString(cursor.getColumnIndex("ImageUrl"));
		menuGroupIconLocalPath = cursor.getString(cursor.getColumnIndex("MenuGroupIconLocalPath"));
		homeMenuDisplayOrder = cursor.getInt(cursor.getColumnIndex("HomeMenuDisplayOrder"));
		isActive = cursor.getString(cursor.getColumnIndex("IsActive"));
	}
}
