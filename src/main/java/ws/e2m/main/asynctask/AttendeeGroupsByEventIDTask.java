/*
 * Reads the AttendeeGroups object of the reply. Its Groups rows, when present, go to GroupAttendee
 * through GenericParser, and the paging fields are saved under entity "1" even when the page has
 * no rows.
 */
package ws.e2m.main.asynctask;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.GenericParser;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * One page of the event's attendee groups (/api/E2MEventData/AttendeeGroupsByEventID) into the GroupAttendee table, with the
 * list's paging in EntityPagination (entity "1").
 */
public class AttendeeGroupsByEventIDTask extends AttendeePageTask {

	public AttendeeGroupsByEventIDTask(MainHome_Activity activity, DataBaseHandler db, CompleteTask completeTask) {
		super(activity, db, completeTask);
	}

	@Override
	protected String path() {
		return "/api/E2MEventData/AttendeeGroupsByEventID";
	}

	@Override
	void store(String response, String eventID, String userID) throws Exception {
		// getJSONObject throws when AttendeeGroups is missing, so such a reply fails the call and
		// writes nothing.
		JSONObject reply = new JSONObject(response).getJSONObject("AttendeeGroups");
		JSONObject rows = reply.optJSONObject("Groups");
		if (rows != null) {
			GenericParser.storeTable(db, "GroupAttendee", rows, eventID, userID, null);
		}
		// A missing or zero PageSize is stored as 100.
		db.insertOrUpdateEntityPagination("1", eventID, userID, number(reply, "RecordCount"), number(reply, "TotalPage"),
				number(reply, "CurrentPage"), number(reply, "NextPage"), reply.optString("RevisionNo", "0"), reply.optString("SortType", "1"),
				number(reply, "PageSize") == 0 ? 100 : number(reply, "PageSize"));
	}
}
