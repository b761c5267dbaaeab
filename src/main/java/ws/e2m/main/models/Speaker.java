package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A speaker of the event (table Speaker). In the agenda list an entry whose instanceId is "-1"
 * stands for a session (fName holds its short label, sessions its id).
 */
public class Speaker {
	public String eventId = "";
	public String instanceId = "";
	public String salutation = "";
	public String speakerFirstName = "";
	public String speakerLastName = "";
	public String fName = "";
	public String designation = "";
	public String company = "";
	public String speakerImage = "";
	public String biography = "";
	public String sessions = "";
	public String displayOrder = "0";

	public void setObject(Cursor cursor) {
		eventId = cursor.getString(cursor.getColumnIndex("EventID"));
		instanceId = cursor.getString(cursor.getColumnIndex("SpeakerID"));
		salutation = cursor.getString(cursor.getColumnIndex("Salutation"));
		speakerFirstName = cursor.getString(cursor.getColumnIndex("FirstName"));
		speakerLastName = cursor.getString(cursor.getColumnIndex("LastName"));
		fName = speakerFirstName;
		designation = cursor.getString(cursor.getColumnIndex("Designation"));
		company = cursor.getString(cursor.getColumnIndex("Company"));
		speakerImage = cursor.getString(cursor.getColumnIndex("SpeakerImage"));
		biography = cursor.getString(cursor.getColumnIndex("Biography"));
		sessions = cursor.getString(cursor.getColumnIndex("Sessions"));
		displayOrder = cursor.getString(cursor.getColumnIndex("DisplayOrder"));
	}
}
