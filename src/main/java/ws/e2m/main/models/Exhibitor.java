/*
 * Exhibitor record held as public string fields and moved between a database row and memory.
 * getContentValue builds the ContentValues for an insert or update, and setObject fills the fields
 * back from the current row of a Cursor using the same column names. Every field starts as an
 * empty string, so a freshly built object holds no nulls. getIndicator derives one upper-case
 * letter from the exhibitor name, and toString gives a short name-and-id label.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Exhibitor {
	
	public String eventID = "";
	public String address = "";
	public String boothNo = "";
	public String city = "";
	public String state = "";
	public String contactNo = "";
	public String details = ""; 
	public String emailID = "";
	public String exhibitorName = "";
	public String firstName = "";
	public String lastName = "";
	public String exhibitorType = "";
	public String zip = "";
	/**
	 * instanceId is the exhibitor's identifier: both getContentValue and setObject map it to the
	 * "ExhibitorID" column, not to a column of its own name.
	 */
	public String instanceId = "";
	public String logo = "";
	public String website = "";
	public String facebook = "";
	public String linkedIn = "";
	public String twitter = "";
	public String product = "";
	public String isInBooth = "";
	public String UploadedImages = "";
	public String displayOrder = "";
	public String typeName = "";
	public String meetingAttendeeList = "";
	public String exhibitorTag = "";
	public String FeaturedInfo = "";
	public String tagName = "";
	public String VideoURL = "";
	
	@Override
	public String toString() {
		return "Name: " + exhibitorName + " InstaceID " + instanceId;
	}
	
	/**
	 * The column keys here match those read back in setObject one for one, since the two methods
	 * are the write and read halves of one row. A renamed column has to change in both places.
	 */
	public ContentValues getContentValue(){
    	
    	ContentValues values = new ContentValues();
		values.put("EventID", eventID);	
		values.put("ExhibitorID", instanceId);
		values.put("Address", address);
		values.put("BoothNo", boothNo);
		values.put("City", city);
		values.put("State", state);
		values.put("ContactNo", contactNo);
		values.put("Details", details);
		values.put("EmailID", emailID);
		values.put("ExhibitorName", exhibitorName);
		values.put("FirstName", firstName);
		values.put("LastName", lastName);
		values.put("ExhibitorType", exhibitorType);
		values.put("Zip", zip);
		values.put("Logo", logo);
		values.put("Website", website);
		values.put("Product", product);
		values.put("Facebook", facebook);
		values.put("Twitter", twitter);
		values.put("LinkedIn", linkedIn);
		values.put("IsInBooth", isInBooth);
		values.put("UploadedImages", UploadedImages);
		values.put("DisplayOrder", displayOrder);
		values.put("MeetingAttendeeList", meetingAttendeeList);
		values.put("ExhibitorTag", exhibitorTag);
		values.put("FeaturedInfo", FeaturedInfo);
		values.put("VideoURL", VideoURL);
		
		return values;
    }
	
	/**
	 * Reads from whatever row the cursor is positioned on, so the caller must move the cursor to a
	 * row first. Each column is looked up by name with getColumnIndex, so the order of the columns
	 * in the query does not matter.
	 */
	public void setObject(Cursor cursor) {

		eventID = cursor.getString(cursor.getColumnIndex("EventID"));	
		instanceId = cursor.getString(cursor.getColumnIndex("ExhibitorID"));
		address = cursor.getString(cursor.getColumnIndex("Address"));
		boothNo = cursor.getString(cursor.getColumnIndex("BoothNo"));
		city = cursor.getString(cursor.getColumnIndex("City"));
		state = cursor.getString(cursor.getColumnIndex("State"));
		contactNo = cursor.getString(cursor.getColumnIndex("ContactNo"));
		details = cursor.getString(cursor.getColumnIndex("Details"));
		emailID = cursor.getString(cursor.getColumnIndex("EmailID"));
		exhibitorName = cursor.getString(cursor.getColumnIndex("ExhibitorName"));
		firstName = cursor.getString(cursor.getColumnIndex("FirstName"));
		lastName = cursor.getString(cursor.getColumnIndex("LastName"));
		exhibitorType = cursor.getString(cursor.getColumnIndex("ExhibitorType"));
		zip = cursor.getString(cursor.getColumnIndex("Zip"));
		logo = cursor.getString(cursor.getColumnIndex("Logo"));
		website = cursor.getString(cursor.getColumnIndex("Website"));
		product = cursor.getString(cursor.getColumnIndex("Product"));
		facebook = cursor.getString(cursor.getColumnIndex("Facebook"));
		twitter = cursor.getString(cursor.getColumnIndex("Twitter"));
		linkedIn = cursor.getString(cursor.getColumnIndex("LinkedIn"));
		isInBooth = cursor.getString(cursor.getColumnIndex("IsInBooth"));
		UploadedImages = cursor.getString(cursor.getColumnIndex("UploadedImages"));
		displayOrder = cursor.getString(cursor.getColumnIndex("DisplayOrder"));
		meetingAttendeeList = cursor.getString(cursor.getColumnIndex("MeetingAttendeeList"));
		exhibitorTag = cursor.getString(cursor.getColumnIndex("ExhibitorTag"));
		FeaturedInfo = cursor.getString(cursor.getColumnIndex("FeaturedInfo"));
		VideoURL = cursor.getString(cursor.getColumnIndex("VideoURL"));
	}
	
	
	/**
	 * Takes the last space-separated word of the trimmed name and returns its first character
	 * upper-cased. For "Acme Labs" the last space is at 4, the word is "Labs" and the result is
	 * "L". A name with no space gives index -1, so substring(0) keeps the whole name.
	 */
	public String getIndicator()
	{
		int index = exhibitorName.trim().lastIndexOf(' ');
		String name = exhibitorName.trim().substring(index + 1);
		return Character.toString(name.toUpperCase().charAt(0));
	}
}
