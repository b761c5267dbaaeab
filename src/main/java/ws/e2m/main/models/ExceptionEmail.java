package ws.e2m.main.models;

import android.content.ContentValues;

/**
 * An e-mail address of a client that is exempt from its SSO login, as stored in ExceptionEmail.
 */
public class ExceptionEmail {

	public String Id = "";
	public String email = "";
	public String ClientId = "";

	public ContentValues getContentValue() {
		ContentValues values = new ContentValues();
		values.put("ID", Id);
		values.put("Email", email);
		values.put("ClientID", ClientId);
		return values;
	}
}
