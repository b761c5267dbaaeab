/*
 * Menu entry for one event. getContentValue writes five of its fields plus the event id and a user
 * id to a row, and setObject reads the same five back from a Cursor. The remaining fields,
 * including the image blob, are not part of this row mapping.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Menu {
	
	public String menuID = "";
	public String menuName="";
	public String menuType="";
	public String displayOrder="";
	public String layoutDisplayorder="";
	public byte[] MenuImageBlob; 
	public String ItemIDs="";
	public String ChildID="";
	public String MenuLocalPath="";
	public String IsSystemMenu="";
	public String IsMoreMenu="";
	public String MoreMenuDisplayOrder="";
	public String IsHomeMenuGroup = "false";
	public String GroupMenuDisplayOrder = "";
	public String GroupParentID="";
	public String FloorMapTemplateID="";
	
	@Override
	public String toString() {
		return "menuID: " + menuID +   " menuName: " + menuName + " menuType: " + menuType+
				" displayOrder: " + displayOrder  +  " layoutDisplayorder: " + layoutDisplayorder;
	}



	/**
	 * EventID comes from the caller rather than from a field, and UserID is always written as "1".
	 */
	public ContentValues getContentValue(String EventID){
		
		ContentValues values = new ContentValues();
		values.put("MenuID", menuID);
		values.put("EventID", EventID);
		values.put("UserID", "1");
		values.put("MenuName", menuName);
		values.put("MenuType", menuType);
		values.put("DisplayOrder", displayOrder);
		values.put("LayoutDisplayorder", layoutDisplayorder);
		
		

		return values;
	}
	
	/**
	 * Reads from the cursor's current row only the columns that getContentValue writes, apart from
	 * EventID and UserID.
	 */
	public void setObject(Cursor cursor) {
		
		menuID = cursor.getString(cursor.getColumnIndex("MenuID"));
		menuName = cursor.getString(cursor.getColumnIndex("MenuName"));
		menuType = cursor.getString(cursor.getColumnIndex("MenuType"));
		displayOrder = cursor.getString(cursor.getColumnIndex("DisplayOrder"));
		layoutDisplayorder = cursor.getString(cursor.getColumnIndex("LayoutDisplayorder"));
		
	}

}
