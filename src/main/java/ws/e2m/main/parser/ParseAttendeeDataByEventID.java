package ws.e2m.main.parser;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/**
 * Reads one page of the event's attendee list ({"AttendeeData": {"RecordCount", "TotalPage",
 * "CurrentPage", "NextPage", "PageSize", "RevisionNo", "SortType", "Attendees": {...}}}): the
 * attendees go into the Attendee table, the paging values stay in the public fields for the
 * caller to store.
 */
public class ParseAttendeeDataByEventID {

	public String recordCount = "";
	public String totalPage = "";
	public String currentPage = "";
	public String nextPage = "";
	public String pageSize = "";
	public String revisionNo = "";
	public String sortType = "";

	public void doParse(DataBaseHandler db, String response, String eventID) throws JSONException {
		JSONObject root = new JSONObject(response);
		JSONObject data = root.optJSONObject("AttendeeData");
		if (data == null) {
			data = root;
		}
		recordCount = data.optString("RecordCount");
		totalPage = data.optString("TotalPage");
		currentPage = data.optString("CurrentPage");
		nextPage = data.optString("NextPage");
		pageSize = data.optString("PageSize");
		revisionNo = data.optString("RevisionNo");
		sortType = data.optString("SortType");
		JSONObject attendees = data.optJSONObject("Attendees");
		if (attendees != null) {
			new GenericAttendeParser().doParseAttende(db, attendees, eventID, false);
		}
	}
}
