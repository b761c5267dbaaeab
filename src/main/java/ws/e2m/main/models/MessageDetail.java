package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One message of a conversation, as the user's copy in the Message table: who sent it to whom,
 * its text and time ("yyyy-MM-dd HH:mm:ss"), and whether the user has read it. The table keeps
 * the read state as IsRead "true"/"false"; here it is IsViewed "1"/"0".
 */
public class MessageDetail {

	public String EventID = "";
	public String MessageID = "";
	/** The user whose copy this is. */
	public String UserID = "";
	public String SenderID = "";
	public String ReceiverID = "";
	public String MessageContent = "";
	public String DateTime = "";
	public String IsViewed = "0";

	/**
	 * Column names differ from field names: MessageContent is "MessageText", DateTime is
	 * "SentDate", and IsViewed "1"/"0" is IsRead "true"/"false".
	 */
	public ContentValues getContentValue() {
		ContentValues values = new ContentValues();
		values.put("EventID", EventID);
		values.put("MessageID", MessageID);
		values.put("UserID", UserID);
		values.put("SenderID", SenderID);
		values.put("ReceiverID", ReceiverID);
		values.put("MessageText", MessageContent);
		values.put("SentDate", DateTime);
		values.put("IsRead", "1".equals(IsViewed) ? "true" : "false");
		return values;
	}

	public void setObject(Cursor cursor) {
		EventID = text(cursor, "EventID");
		MessageID = text(cursor, "MessageID");
		UserID = text(cursor, "UserID");
		SenderID = text(cursor, "SenderID");
		ReceiverID = text(cursor, "ReceiverID");
		MessageContent = text(cursor, "MessageText");
		DateTime = text(cursor, "SentDate");
		IsViewed = "true".equalsIgnoreCase(text(cursor, "IsRead")) ? "1" : "0";
	}

	private static String text(Cursor cursor, String column) {
		String value = cursor.getString(cursor.getColumnIndex(column));
		return value == null ? "" : value;
	}
}
