/*
 * Holds round-table provider settings and round-trips them through a database row: getContentValue
 * writes the six string fields under their column names, and setObject reads the same columns back
 * from a Cursor with no decryption.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class RoundTableProviderData {

    public String ClientId = "";
    public String Certificate = "";
    public String AppID = "";
    public String baseURL = "";
    public String tokenURL = "";
    public String ChannelPrefix = "";

    public RoundTableProviderData() {
        super();
    }

    /**
     * ClientId is stored under "ClientID", and baseURL and tokenURL under "BaseURL" and
     * "TokenURL"; setObject uses the same names, so a rename must change both methods.
     */
    public ContentValues getContentValue() {
        ContentValues contentValues = new ContentValues();

        contentValues.put("ClientID", ClientId);
        contentValues.put("Certificate", Certificate);
        contentValues.put("AppID", AppID);
        contentValues.put("BaseURL", baseURL);
        contentValues.put("TokenURL", tokenURL);
        contentValues.put("ChannelPrefix", ChannelPrefix);
        return contentValues;

    }

    public void setObject(Cursor cursor) {

        ClientId = cursor.getString(cursor
                .getColumnIndex("ClientID"));
        Certificate = cursor.getString(cursor
                .getColumnIndex("Certificate"));
        AppID = cursor.getString(cursor
                .getColumnIndex("AppID"));
        baseURL = cursor.getString(cursor
                .getColumnIndex("BaseURL"));
        tokenURL = cursor.getString(cursor
                .getColumnIndex("TokenURL"));
        ChannelPrefix = cursor.getString(cursor
                .getColumnIndex("ChannelPrefix"));

    }

}
