/*
 * Copies one client's start-up settings between fifteen string fields and a ClientData row:
 * getContentValue turns the fields into ContentValues for an insert or update, and setObject reads
 * them back from a cursor. Flags and numbers such as SSOEnabled or AppSessionTimeout are kept as
 * the server's text; nothing here parses or checks them.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One client's app start-up settings from the "AppStartUp" response, as stored in ClientData.
 */
public class ClientData {

	/**
	 * Every field starts as "", so an object written before setObject stores empty text, not null.
	 */
	public String ClientId = "";
	public String AppVersion = "";
	public String directURL = "";
	public String emailDomain = "";
	public String headerText = "";
	public String message = "";
	public String SSOEnabled = "";
	public String SSOUrl = "";
	public String userRegistration = "";
	public String LinkedInAuthEnabled = "";
	public String AppSessionTimeout = "";
	public String ExceptionList = "";
	public String RegistrationEnabledClientID = "";
	public String IsUserProvidesOwnPassword = "";
	public String MandatoryUpdate = "";

	/**
	 * Keys are column names and some differ from the field names in case (ClientId to "ClientID",
	 * directURL to "DirectURL"), so renaming a column means changing this method and setObject
	 * together.
	 */
	public ContentValues getContentValue() {
		ContentValues values = new ContentValues();
		values.put("ClientID", ClientId);
		values.put("AppVersion", AppVersion);
		values.put("DirectURL", directURL);
		values.put("EmailDomain", emailDomain);
		values.put("HeaderText", headerText);
		values.put("Message", message);
		values.put("SSOEnabled", SSOEnabled);
		values.put("SSOUrl", SSOUrl);
		values.put("UserRegistration", userRegistration);
		values.put("LinkedInAuthEnabled", LinkedInAuthEnabled);
		values.put("AppSessionTimeout", AppSessionTimeout);
		values.put("ExceptionList", ExceptionList);
		values.put("RegistrationEnabledClientID", RegistrationEnabledClientID);
		values.put("IsUserProvidesOwnPassword", IsUserProvidesOwnPassword);
		values.put("MandatoryUpdate", MandatoryUpdate);
		return values;
	}

	public void setObject(Cursor cursor) {
		// The cursor must be on a row with all fifteen columns; getString takes each value as is,
		// so a NULL column replaces the "" default with null.
		ClientId = cursor.getString(cursor.getColumnIndex("ClientID"));
		AppVersion = cursor.getString(cursor.getColumnIndex("AppVersion"));
		directURL = cursor.getString(cursor.getColumnIndex("DirectURL"));
		emailDomain = cursor.getString(cursor.getColumnIndex("EmailDomain"));
		headerText = cursor.getString(cursor.getColumnIndex("HeaderText"));
		message = cursor.getString(cursor.getColumnIndex("Message"));
		SSOEnabled = cursor.getString(cursor.getColumnIndex("SSOEnabled"));
		SSOUrl = cursor.getString(cursor.getColumnIndex("SSOUrl"));
		userRegistration = cursor.getString(cursor.getColumnIndex("UserRegistration"));
		LinkedInAuthEnabled = cursor.getString(cursor.getColumnIndex("LinkedInAuthEnabled"));
		AppSessionTimeout = cursor.getString(cursor.getColumnIndex("AppSessionTimeout"));
		ExceptionList = cursor.getString(cursor.getColumnIndex("ExceptionList"));
		RegistrationEnabledClientID = cursor.getString(cursor.getColumnIndex("RegistrationEnabledClientID"));
		IsUserProvidesOwnPassword = cursor.getString(cursor.getColumnIndex("IsUserProvidesOwnPassword"));
		MandatoryUpdate = cursor.getString(cursor.getColumnIndex("MandatoryUpdate"));
	}
}
