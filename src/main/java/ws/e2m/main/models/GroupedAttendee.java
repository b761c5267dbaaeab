/*
 * Attendee record with its group and visibility flags, kept as string fields and moved to and from
 * a database row. getContentValue writes each persisted field unchanged under its column name.
 * setObject reads the row back and passes the personal fields through UtilClass.dataDecryption:
 * name, image, email, phone, profile, social links, first and last name, salutation and priority
 * order. getIndicator and getFullName build display text from the loaded fields, and getFullName
 * also depends on the shared UtilClass.isSalutationON switch.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

import io.fabric.sdk.android.services.common.CommonUtils;

import ws.e2m.main.util.UtilClass;

public class GroupedAttendee {
	public String eventID;
	
	public String attendeeName = "";
	public String attendeeImage = "";
	public String attending = "";
	public String company = "";
	public String designation = "";
	public String email = "";
	public String attendeeID = "";
	public String isEmailDisabled = "";
	public String isMessageDisabled = "";
	public String isPhoneNoDisabled = "";
	public String lastUpdatedDate = "";
	public String phone = "";
	public String profile = "";
	public String facebook = "";
	public String linkedIn = "";
	public String twitter = "";
	public String privateView = "";
	public String cannotView = "";
	public String groupId = "";
	public String firstName = "";
	public String lastName = "";
	public String fName = "";
	public String lName = "";
	public String percentage = "";
	public String groupName = "";
	public String agendaViewType = "";
	public String IsVisible = "";
	public String UserType = "";
	public String CountryName = "";
	public String CallingCode = "";
	public String UserProfileCustomQRPath = "";
	public String Attended = "";
	/**
	 * The three show flags and isExhibitor default to string booleans, with the attendee-list flag
	 * starting at "true" and the others at "false", and PriorityOrder defaults to "0". These hold
	 * until setObject overwrites them from the row.
	 */
	public String isShowCheckedInDisabled = "false";
	public String isShowNetworkingDisabled = "false";
	public String isShowAttendeeListDisabled = "true";
	public String isExhibitor = "false";
	public String Salutation = "";
	public String PriorityOrder = "0";
	public int onlineStatus = 0;
	
	@Override
	public String toString() {
		return "ID:" + attendeeID + "  MSG:" + isMessageDisabled;
	}

	/**
	 * Values go in as held, with no encryption step here. The three show flags are stored under
	 * column names without the "Disabled" suffix; for example, isShowAttendeeListDisabled goes to
	 * "IsShowAttendeeDisable", and setObject reads the same names. Only the listed fields are
	 * written, so fName, lName, percentage, groupName and onlineStatus stay in memory only.
	 */
	public ContentValues getContentValue(){

		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("AttendeeName", attendeeName);
		values.put("AttendeeImage", attendeeImage);
		values.put("Attending", attending);
		values.put("Company", company);
		values.put("Designation", designation);
		values.put("EmailID", email);
		values.put("AttendeeID", attendeeID);
		values.put("IsEmailDisabled", isEmailDisabled);
		values.put("IsMessageDisabled", isMessageDisabled);
		values.put("IsPhoneNoDisabled", isPhoneNoDisabled);
		values.put("LastUpdatedDate", lastUpdatedDate);
		values.put("Phone", phone);
		values.put("Profile", profile);
		values.put("Facebook", facebook);
		values.put("Twitter", twitter);
		values.put("LinkedIn", linkedIn);
		values.put("PrivateView", privateView);
		values.put("CannotView", cannotView);
		values.put("GroupID", groupId);
		values.put("FirstName", firstName);
		values.put("LastName", lastName);
		
		values.put("AgendaViewType", agendaViewType);
		values.put("IsVisible", IsVisible);
		values.put("UserType", UserType);
		values.put("CountryName", CountryName);
		values.put("CallingCode", CallingCode);
		values.put("UserProfileCustomQRPath", UserProfileCustomQRPath);
		values.put("Attended", Attended);
		values.put("IsShowCheckedIn", isShowCheckedInDisabled);
		values.put("IsShowNetworking", isShowNetworkingDisabled);
		values.put("IsShowAttendeeDisable", isShowAttendeeListDisabled);
		values.put("Salutation", Salutation);
		values.put("PriorityOrder", PriorityOrder);
		values.put("IsExhibitor", isExhibitor);

		return values;
	}

	public void setObject(Cursor cursor) {

		// Reads the row the cursor currently points at. Plain flags and ids are copied as stored,
		// and the personal fields are decrypted on the way in.
		eventID = cursor.getString(cursor.getColumnIndex("EventID"));
		attendeeName = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("AttendeeName"))); 
		attendeeImage = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("AttendeeImage")));
		attending = cursor.getString(cursor.getColumnIndex("Attending"));
		// Company and designation are wrapped so that any exception from the lookup or the
		// decryption leaves the field as an empty string. The other decrypted columns have no such
		// guard, so a failure there propagates to the caller.
		try {
			company = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Company"))); 
		} catch (Exception e) {
			company = "";
		}
		try {
			designation = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Designation")));
		} catch (Exception e) {
			designation = "";
		}
		email = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("EmailID")));
		attendeeID = cursor.getString(cursor.getColumnIndex("AttendeeID"));
		isEmailDisabled = cursor.getString(cursor.getColumnIndex("IsEmailDisabled"));
		isMessageDisabled = cursor.getString(cursor.getColumnIndex("IsMessageDisabled"));
		isPhoneNoDisabled = cursor.getString(cursor.getColumnIndex("IsPhoneNoDisabled"));
		lastUpdatedDate = cursor.getString(cursor.getColumnIndex("LastUpdatedDate"));
		phone = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Phone")));
		profile = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Profile")));
		facebook = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Facebook")));
		twitter = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Twitter")));
		linkedIn = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("LinkedIn")));
		privateView = cursor.getString(cursor.getColumnIndex("PrivateView"));
		cannotView = cursor.getString(cursor.getColumnIndex("CannotView"));
		groupId = cursor.getString(cursor.getColumnIndex("GroupID"));
		firstName = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("FirstName")));
		lastName = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("LastName")));
		Salutation = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Salutation")));
		PriorityOrder = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("PriorityOrder")));
		
		agendaViewType = cursor.getString(cursor.getColumnIndex("AgendaViewType"));
		IsVisible = cursor.getString(cursor.getColumnIndex("IsVisible"));
		UserType = cursor.getString(cursor.getColumnIndex("UserType"));
		CountryName = cursor.getString(cursor.getColumnIndex("CountryName"));
		CallingCode = cursor.getString(cursor.getColumnIndex("CallingCode"));
		UserProfileCustomQRPath = cursor.getString(cursor.getColumnIndex("UserProfileCustomQRPath"));
		Attended = cursor.getString(cursor.getColumnIndex("Attended"));
		// Each show flag comes from the column that getContentValue wrote it to, so the two
		// methods stay paired.
		isShowCheckedInDisabled = cursor.getString(cursor.getColumnIndex("IsShowCheckedIn"));
		isShowNetworkingDisabled = cursor.getString(cursor.getColumnIndex("IsShowNetworking"));
		isShowAttendeeListDisabled = cursor.getString(cursor.getColumnIndex("IsShowAttendeeDisable"));
		isExhibitor = cursor.getString(cursor.getColumnIndex("IsExhibitor"));
	}

	/**
	 * Returns the first letter of the text before the last space, without upper-casing it. For
	 * example, "Jane Doe" has its space at 4, giving "Jane" and so "J". A name with no space uses
	 * the whole trimmed name, and an empty name gives "".
	 */
	public String getIndicator()
	{
		String trimmed = attendeeName.trim();
		int index = trimmed.lastIndexOf(' ');
		// Trimming the part before the last space again drops extra spaces, so "Jane  Doe" gives
		// "Jane " and then "Jane".
		String name = (index < 0 ? trimmed : trimmed.substring(0, index)).trim();
		if (name.isEmpty()) {
			return "";
		}
		String le = Character.toString(name.charAt(0));
		System.out.println(""+le);
		return Character.toString(name.charAt(0));
	}
	
	/**********Its used for getting full Name from Order Id
	@param NameSortingOrderId is used as name order; "1" puts the last name first.
	*/		
	public String getFullName(String NameSortingOrderId)
	{

		// Matching is case-insensitive on "1"; any other value, including "2", gives
		// first-name-first order. A salutation is prefixed only when it is non-empty and
		// UtilClass.isSalutationON is true. With Salutation "Dr", firstName "Jane" and lastName
		// "Doe", "1" gives "Dr Doe Jane" and other values give "Dr Jane Doe"; with the switch off,
		// both drop the "Dr".
		if(NameSortingOrderId.equalsIgnoreCase("1"))
		{
			if (CommonUtils.isNullOrEmpty(Salutation) || UtilClass.isSalutationON == false) {
				return lastName +" "+ firstName ;
			} else {				
				return Salutation +" "+ lastName +" "+ firstName ;
			}

		}
		else { // Second Order Id condition
			if (CommonUtils.isNullOrEmpty(Salutation) || UtilClass.isSalutationON == false) {
				return firstName + " " + lastName;
			} else {				
				return Salutation + " " + firstName +" " +lastName;
			}
		}
	}
}
