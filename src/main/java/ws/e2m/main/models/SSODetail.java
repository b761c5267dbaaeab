/*
 * Moves one SSO provider between this object and an SSODetail row. getContentValue writes five
 * columns and setObject reads the same five back; Id maps to column ID and ClientId to ClientID.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One SSO provider of a client, with the e-mail domain it serves, as stored in SSODetail.
 */
public class SSODetail {

	public String Id = "";
	public String SSOName = "";
	public String SSOUrl = "";
	public String ClientId = "";
	public String emailDomain = "";

	public ContentValues getContentValue() {
		ContentValues values = new ContentValues();
		values.put("ID", Id);
		values.put("SSOName", SSOName);
		values.put("SSOUrl", SSOUrl);
		values.put("ClientID", ClientId);
		values.put("EmailDomain", emailDomain);
		return values;
	}

	/**
	 * The cursor must already be on a row; NULL columns turn into null fields.
	 */
	public void setObject(Cursor cursor) {
		Id = cursor.getString(cursor.getColumnIndex("ID"));
		SSOName = cursor.getString(cursor.getColumnIndex("SSOName"));
		SSOUrl = cursor.getString(cursor.getColumnIndex("SSOUrl"));
		ClientId = cursor.getString(cursor.getColumnIndex("ClientID"));
		emailDomain = cursor.getString(cursor.getColumnIndex("EmailDomain"));
	}
}
