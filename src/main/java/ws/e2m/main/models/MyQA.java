package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A question with its answers (table SessionQuestion for a session's questions): the question
 * text, who asked it and the answers given, one per line.
 */
public class MyQA {
	public String eventId = "";
	public String Id = "";
	public String sessionId = "";
	public String categoryId = "";
	public String userId = "";
	public String askedBy = "";
	public String question = "";
	public String answers = "";
	public String askedOn = "";

	public void setObject(Cursor cursor) {
		eventId = cursor.getString(cursor.getColumnIndex("EventID"));
		Id = cursor.getString(cursor.getColumnIndex("QuestionID"));
		sessionId = cursor.getString(cursor.getColumnIndex("SessionID"));
		categoryId = cursor.getString(cursor.getColumnIndex("CategoryID"));
		userId = cursor.getString(cursor.getColumnIndex("UserID"));
		askedBy = cursor.getString(cursor.getColumnIndex("AskedBy"));
		question = cursor.getString(cursor.getColumnIndex("Question"));
		answers = cursor.getString(cursor.getColumnIndex("Answers"));
		askedOn = cursor.getString(cursor.getColumnIndex("AskedOn"));
		if (answers == null) {
			answers = "";
		}
	}
}
