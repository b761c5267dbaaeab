package ws.e2m.main.models;

import android.database.Cursor;

/**
 * One star on a node (a message) of an event, table StarredNode: the node and, as
 * DataBaseHandler.getAllStarredNodeDetails reads it, the person who posted it (UserID). The
 * starred list fills that person's name, salutation and image from the attendee data.
 */
public class NodeDetails {

	public String EventID = "";
	public String NodeID = "";
	public String UserID = "";
	public String StarredDate = "";
	public String UserImg = "";
	public String fName = "";
	public String lName = "";
	public String Salutation = "";
	/** The person's name as the list shows it. */
	public String LastPostedUserName = "";

	public void setObject(Cursor cursor) {
		EventID = text(cursor, "EventID");
		NodeID = text(cursor, "NodeID");
		UserID = text(cursor, "UserID");
		StarredDate = text(cursor, "StarredDate");
	}

	/** A wayfinder node (table WayFinderNode): a point on a floor map, at a booth (RoomID) or a walkway. */
	public String FloorMapID = "";
	public String RoomID = "";
	public String X = "";
	public String Y = "";

	/** The cursor must be on a row of WayFinderNode. */
	public void setWayFinderNode(Cursor cursor) {
		EventID = text(cursor, "EventID");
		NodeID = text(cursor, "NodeID");
		FloorMapID = text(cursor, "FloorMapID");
		RoomID = text(cursor, "RoomID");
		X = text(cursor, "X");
		Y = text(cursor, "Y");
	}

	private static String text(Cursor cursor, String column) {
		String value = cursor.getString(cursor.getColumnIndex(column));
		return value == null ? "" : value;
	}
}
