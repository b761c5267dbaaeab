package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

import ws.e2m.main.util.UtilClass;

/**
 * One attendee of an event, as stored in the Attendee table (filled by GenericAttendeParser and
 * ParseAttendeeDataByEventID from the event data download).
 */
public class Attendee {

	public String eventID = "";
	public String attendeeID = "";
	public String firstName = "";
	public String lastName = "";
	public String Salutation = "";
	public String designation = "";
	public String company = "";
	public String attendeeImage = "";
	public String email = "";
	public String contactNo = "";
	public String city = "";
	public String state = "";
	public String country = "";
	public String profile = "";
	public String isMessageDisabled = "";
	public String agendaViewType = "";
	public String groupIDs = "";
	/** First and last name, as the lists show and search it. */
	public String attendeeName = "";
	/** Online status from the presence service: 0 offline, 1 online, 2 away (not stored). */
	public int onlineStatus = 0;
	/** Match percentage on the matching tab (not stored). */
	public String percentage = "";
	/** When the attendee's data last changed ("" when unknown); sent along when a chat opens. */
	public String lastUpdatedDate = "";
	/** The profile as plain text (no HTML), as the list search reads it (not stored). */
	public String simplifiedprofile = "";
	/** The image URL as Glide loads it (not stored). */
	public String GlideUrl = "";

	public ContentValues getContentValue() {
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("AttendeeID", attendeeID);
		values.put("FirstName", firstName);
		values.put("LastName", lastName);
		values.put("Salutation", Salutation);
		values.put("Designation", designation);
		values.put("Company", company);
		values.put("AttendeeImage", attendeeImage);
		values.put("Email", email);
		values.put("ContactNo", contactNo);
		values.put("City", city);
		values.put("State", state);
		values.put("Country", country);
		values.put("Profile", profile);
		values.put("IsMessageDisabled", isMessageDisabled);
		values.put("AgendaViewType", agendaViewType);
		values.put("GroupIDs", groupIDs);
		return values;
	}

	public void setObject(Cursor cursor) {
		eventID = cursor.getString(cursor.getColumnIndex("EventID"));
		attendeeID = cursor.getString(cursor.getColumnIndex("AttendeeID"));
		firstName = text(cursor, "FirstName");
		lastName = text(cursor, "LastName");
		Salutation = text(cursor, "Salutation");
		designation = text(cursor, "Designation");
		company = text(cursor, "Company");
		attendeeImage = text(cursor, "AttendeeImage");
		email = text(cursor, "Email");
		contactNo = text(cursor, "ContactNo");
		city = text(cursor, "City");
		state = text(cursor, "State");
		country = text(cursor, "Country");
		profile = text(cursor, "Profile");
		isMessageDisabled = text(cursor, "IsMessageDisabled");
		agendaViewType = text(cursor, "AgendaViewType");
		groupIDs = text(cursor, "GroupIDs");
		attendeeName = (firstName + " " + lastName).trim();
		simplifiedprofile = profile.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
		GlideUrl = attendeeImage;
	}

	private static String text(Cursor cursor, String column) {
		String value = cursor.getString(cursor.getColumnIndex(column));
		return value == null ? "" : value;
	}

	/** "1" puts the last name first; the salutation leads when it is shown (UtilClass.isSalutationON). */
	public String getFullName(String Ordering) {
		String name = "1".equalsIgnoreCase(Ordering) ? lastName + " " + firstName : firstName + " " + lastName;
		if (!UtilClass.isNullOrBlank(Salutation) && UtilClass.isSalutationON) {
			return Salutation + " " + name;
		}
		return name;
	}
}
