/*
 * Carries one sponsor between the Sponsor table and the app. getContentValue puts each of the
 * sixteen fields under its column name, and setObject loads them back from a cursor row through
 * text, which turns a NULL column into "", so no field holds null after a read. Both methods list
 * the same column names, so a column added to one must be added to the other.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Sponsor row of the local database (table Sponsor, filled by GenericSponserParser). instanceId is
 * the SponsorID column; sponsortype holds the category ids (LayoutChild, LayoutFor "10").
 */
public class Sponsor {

	public String eventID = "";
	public String instanceId = "";
	public String sponsorname = "";
	public String sponsortype = "";
	public String sponsorlogoURL = "";
	public String BoothNo = "";
	public String SponsorMultiImageURLs = "";
	public String Address = "";
	public String website = "";
	public String ContactNo = "";
	public String Email = "";
	public String CountryName = "";
	public String Description = "";
	public String meetingAttendeeList = "";
	public String videoUrl = "";
	/**
	 * The default is "", not "0", so a sponsor built without an order stores DisplayOrder as "".
	 */
	public String displayOrder = "";

	public ContentValues getContentValue() {
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("SponsorID", instanceId);
		values.put("SponsorName", sponsorname);
		values.put("SponsorType", sponsortype);
		values.put("SponsorLogoURL", sponsorlogoURL);
		values.put("BoothNo", BoothNo);
		values.put("SponsorMultiImageURLs", SponsorMultiImageURLs);
		values.put("Address", Address);
		values.put("Website", website);
		values.put("ContactNo", ContactNo);
		values.put("Email", Email);
		values.put("CountryName", CountryName);
		values.put("Description", Description);
		values.put("MeetingAttendeeList", meetingAttendeeList);
		values.put("VideoURL", videoUrl);
		values.put("DisplayOrder", displayOrder);
		return values;
	}

	/** The cursor must be on a row of Sponsor; a NULL column reads as "". */
	public void setObject(Cursor cursor) {
		eventID = text(cursor, "EventID");
		instanceId = text(cursor, "SponsorID");
		sponsorname = text(cursor, "SponsorName");
		sponsortype = text(cursor, "SponsorType");
		sponsorlogoURL = text(cursor, "SponsorLogoURL");
		BoothNo = text(cursor, "BoothNo");
		SponsorMultiImageURLs = text(cursor, "SponsorMultiImageURLs");
		Address = text(cursor, "Address");
		website = text(cursor, "Website");
		ContactNo = text(cursor, "ContactNo");
		Email = text(cursor, "Email");
		CountryName = text(cursor, "CountryName");
		Description = text(cursor, "Description");
		meetingAttendeeList = text(cursor, "MeetingAttendeeList");
		videoUrl = text(cursor, "VideoURL");
		displayOrder = text(cursor, "DisplayOrder");
	}

	private static String text(Cursor cursor, String column) {
		// getColumnIndex gives -1 for a column the cursor lacks, so the query must select every
		// column read in setObject.
		String value = cursor.getString(cursor.getColumnIndex(column));
		return value == null ? "" : value;
	}
}
