package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A resource (a file or a link) of an event, table Resource: one row per category (taxonomy) it
 * is filed under, TypeID being that category ("0" for none). The details screens also use it for
 * a category row, with categoryName, categoryId, resdownloadCount (unread files) and
 * categoryTitlecaption set and categoryName "" on file rows.
 */
public class Resource {

	public String eventID = "";
	public String entityType = "";
	public String instanceID = "";
	public String isFile = "";
	public String IsPresentation = "false";
	public String resourceId = "";
	public String resourceName = "";
	public String resourceURL = "";
	public String resourceTypeID = "";
	public String IsEventBrif = "";
	public String IsInternal = "";
	public String LastModifiedDate = "";
	public String TypeName = "";
	public String ViewCount = "";
	public String FileAttribute = "";
	public String TypeID = "";
	public String isSecured = "";
	public String ssoID = "";
	public String categoryId = "";
	public String categoryName = "";
	public String resdownloadCount = "";
	public String categoryTitlecaption = "";

	public ContentValues getContentValue() {
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("ResourceID", resourceId);
		values.put("TypeID", TypeID);
		values.put("ResourceName", resourceName);
		values.put("ResourceURL", resourceURL);
		values.put("EntityType", entityType);
		values.put("InstanceID", instanceID);
		values.put("IsFile", isFile);
		values.put("IsPresentation", IsPresentation);
		values.put("ResourceTypeID", resourceTypeID);
		values.put("IsEventBrif", IsEventBrif);
		values.put("IsInternal", IsInternal);
		values.put("LastModifiedDate", LastModifiedDate);
		values.put("TypeName", TypeName);
		values.put("ViewCount", ViewCount);
		values.put("FileAttribute", FileAttribute);
		values.put("IsSecured", isSecured);
		values.put("SSOID", ssoID);
		return values;
	}

	/** The cursor must be on a row of Resource; categoryId is the row's TypeID. */
	public void setObject(Cursor cursor) {
		eventID = text(cursor, "EventID");
		resourceId = text(cursor, "ResourceID");
		TypeID = text(cursor, "TypeID");
		resourceName = text(cursor, "ResourceName");
		resourceURL = text(cursor, "ResourceURL");
		entityType = text(cursor, "EntityType");
		instanceID = text(cursor, "InstanceID");
		isFile = text(cursor, "IsFile");
		IsPresentation = text(cursor, "IsPresentation");
		resourceTypeID = text(cursor, "ResourceTypeID");
		IsEventBrif = text(cursor, "IsEventBrif");
		IsInternal = text(cursor, "IsInternal");
		LastModifiedDate = text(cursor, "LastModifiedDate");
		TypeName = text(cursor, "TypeName");
		ViewCount = text(cursor, "ViewCount");
		FileAttribute = text(cursor, "FileAttribute");
		isSecured = text(cursor, "IsSecured");
		ssoID = text(cursor, "SSOID");
		categoryId = TypeID;
	}

	private static String text(Cursor cursor, String column) {
		String value = cursor.getString(cursor.getColumnIndex(column));
		return value == null ? "" : value;
	}

	@Override
	public String toString() {
		return "Resource " + resourceId + " " + resourceName + " (" + resourceURL + ")";
	}
}
