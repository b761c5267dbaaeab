package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.UtilClass;

/**
 * Stores an "Attendees" part ({"RevisionNo", "Deleted", "Data": [attendee rows]}) into the
 * Attendee table.
 */
public class GenericAttendeParser {

	/** Revision key of the attendee list, when a caller asks for it to be kept. */
	public static final String SOURCE_ID = "ATTENDEE_DATA";

	private boolean isDbChanged = false;

	public boolean getIsDbChanged() {
		return isDbChanged;
	}

	/** With storeRevision the part's RevisionNo is kept under SOURCE_ID (event data, user "0"). */
	public void doParseAttende(DataBaseHandler db, JSONObject attendees, String eventID, boolean storeRevision) {
		isDbChanged = GenericParser.storeTable(db, "Attendee", attendees, eventID, null, null);
		String revisionNo = attendees.optString("RevisionNo");
		if (storeRevision && !UtilClass.isNullOrBlank(revisionNo) && !revisionNo.equals("0")) {
			db.insertLastUpdateTime(SOURCE_ID, revisionNo, eventID, "0");
		}
	}
}
