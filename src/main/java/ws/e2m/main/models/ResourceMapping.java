package ws.e2m.main.models;

import android.content.ContentValues;

/**
 * A resource mapped to an entity (table ResourceMapping): resource ResourceID belongs to the
 * exhibitor ("7") or sponsor ("10") MappedEntityID.
 */
public class ResourceMapping {

	public String Id = "";
	public String Name = "";
	public String eventID = "";
	public String ResourceID = "";
	public String EntityType = "";
	public String MappedEntityID = "";

	public ContentValues getContentValue() {
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("ID", Id);
		values.put("Name", Name);
		values.put("ResourceID", ResourceID);
		values.put("EntityType", EntityType);
		values.put("MappedEntityID", MappedEntityID);
		return values;
	}
}
