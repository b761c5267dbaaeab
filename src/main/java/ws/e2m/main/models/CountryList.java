/*
 * Copies a country between this object and a row of the Country table, using the same three column
 * names in getContentValue for writing and in setObject for reading.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A country and its calling code, as stored in the Country table by ParseCountryList.
 */
public class CountryList {

	public String CountryID = "";
	public String CountryName = "";
	public String CallingCode = "";

	public ContentValues getContentValue() {
		ContentValues values = new ContentValues();
		values.put("CountryID", CountryID);
		values.put("CountryName", CountryName);
		values.put("CallingCode", CallingCode);
		return values;
	}

	/**
	 * The cursor must already be on a row; a NULL column leaves the field null rather than the ""
	 * default.
	 */
	public void setObject(Cursor cursor) {
		CountryID = cursor.getString(cursor.getColumnIndex("CountryID"));
		CountryName = cursor.getString(cursor.getColumnIndex("CountryName"));
		CallingCode = cursor.getString(cursor.getColumnIndex("CallingCode"));
	}
}
