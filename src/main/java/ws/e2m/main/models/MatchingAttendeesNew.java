package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A row of the paged Matching tab: a match of the user (MatchingAttendees) read together with
 * the matched attendee's name, company, designation and picture.
 */
public class MatchingAttendeesNew {

	public String attendeeID = "";
	public String percentage = "0";
	public String firstName = "";
	public String lastName = "";
	public String Salutation = "";
	public String company = "";
	public String designation = "";
	public String attendeeImage = "";

	/** Reads a MatchingAttendees row joined with its Attendee row. */
	public void setObject(Cursor cursor) {
		attendeeID = text(cursor, "AttendeeID");
		percentage = text(cursor, "Percentage");
		firstName = text(cursor, "FirstName");
		lastName = text(cursor, "LastName");
		Salutation = text(cursor, "Salutation");
		company = text(cursor, "Company");
		designation = text(cursor, "Designation");
		attendeeImage = text(cursor, "AttendeeImage");
	}

	/** "1" puts the last name first. */
	public String getFullName(String ordering) {
		return ("1".equalsIgnoreCase(ordering) ? lastName + " " + firstName : firstName + " " + lastName).trim();
	}

	private static String text(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		String value = index < 0 ? null : cursor.getString(index);
		return value == null ? "" : value;
	}
}
