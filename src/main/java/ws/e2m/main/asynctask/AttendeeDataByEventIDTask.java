/*
 * Posts the page request built by AttendeePageTask to the attendee endpoint.
 * ParseAttendeeDataByEventID writes the rows, and the parser's paging strings are converted and
 * saved only when both a record count and a total page arrived.
 */
package ws.e2m.main.asynctask;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.ParseAttendeeDataByEventID;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * One page of the event's attendees (/api/E2MEventData/AttendeeDataByEventID) into the Attendee
 * table, with the list's paging in AttendeePagination.
 */
public class AttendeeDataByEventIDTask extends AttendeePageTask {

	public AttendeeDataByEventIDTask(MainHome_Activity activity, DataBaseHandler db, CompleteTask completeTask) {
		super(activity, db, completeTask);
	}

	@Override
	protected String path() {
		return "/api/E2MEventData/AttendeeDataByEventID";
	}

	@Override
	void store(String response, String eventID, String userID) throws Exception {
		ParseAttendeeDataByEventID parser = new ParseAttendeeDataByEventID();
		parser.doParse(db, response, eventID);
		if (!UtilClass.isNullOrBlank(parser.recordCount) && !UtilClass.isNullOrBlank(parser.totalPage)) {
			// A blank page size is stored as 100.
			db.insertOrUpdateAttendeePagination(eventID, userID, toInt(parser.recordCount), toInt(parser.totalPage), toInt(parser.currentPage),
					toInt(parser.nextPage), parser.revisionNo, parser.sortType, UtilClass.isNullOrBlank(parser.pageSize) ? 100 : toInt(parser.pageSize));
		}
	}

	private static int toInt(String value) {
		// The value goes through double so text such as "3.0" becomes 3, and blank gives 0. A
		// non-numeric string throws, which fails the whole call.
		return UtilClass.isNullOrBlank(value) ? 0 : (int) Double.parseDouble(value);
	}
}
