/*
 * Reads one event's round-table payload and stores it through DataBaseHandler. doParseRoundTable
 * first deletes the listed table ids, then upserts tables from Data, whether an array or a single
 * object. Next it parses topics and copies the create-table setting into the static
 * UtilClass.IsCreateTableEnabled. Finally it clears the event's topics and inserts the parsed
 * ones. Each section accepts the array or the single-object shape through the same mapping helper.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.RoundTable;
import ws.e2m.main.models.RoundTableTopics;
import ws.e2m.main.util.UtilClass;

public class GenericRoundTableParser {

	/**
	 * Public results of the last parse. A list is reassigned only when its section is present, so
	 * otherwise it keeps the value from an earlier call.
	 */
	public ArrayList<RoundTable> roundTablesList;
	public ArrayList<RoundTableTopics> roundTableTopicsList;
	private String deleted;

	/**
	 * Holds the most recent SQL statement built by doParseRoundTable.
	 */
	String sql = "";

	public void doParseRoundTable(DataBaseHandler mDBHandler, JSONObject json,
			String eventID,boolean isFullEventSync) {

		String dataType = json.optString("DataType");
		if (!UtilClass.isNullOrBlank(dataType)) {

		}

		String strdeleted = json.optString("Deleted");

		if (!UtilClass.isNullOrBlank(strdeleted)) {
			deleted = UtilClass.removeCommaAtEnd(strdeleted);
			// The second blank check catches a Deleted value that held only a comma.
			if (!UtilClass.isNullOrBlank(deleted))
				mDBHandler.ExecuteRequest("DELETE FROM RoundTable WHERE EventID=\"" + eventID + "\" AND ID IN ("+ toSqlInList(deleted) + ")");
		}

		JSONArray RoundTableArray = json.optJSONArray("Data");
		if (RoundTableArray != null) {

			final int len = RoundTableArray.length();
			roundTablesList = new ArrayList<>(len);
			for (int i = 0; i < len; i++) {
				JSONObject jsonObject = RoundTableArray.optJSONObject(i);

				if (jsonObject != null) {
					RoundTable roundTable = getRoundTable(jsonObject);
					// The caller's eventID overrides any EventID read from the payload.
					roundTable.eventId = eventID;
					roundTablesList.add(roundTable);
				}
			}
		} else {
			JSONObject jsonObject = json.optJSONObject("Data");
			if (jsonObject != null) {
				roundTablesList = new ArrayList<>(1);
				RoundTable roundTable = getRoundTable(jsonObject);
				roundTable.eventId = eventID;

				roundTablesList.add(roundTable);
			}

		}
		if (roundTablesList != null && !roundTablesList.isEmpty()) {
			mDBHandler.insertorupdateRoundTable(roundTablesList);
		}

		// Parsing of roundtable topics...

		JSONArray RoundTableTopicsArray = json.optJSONArray("Topics");
		if (RoundTableTopicsArray != null) {

			final int len = RoundTableTopicsArray.length();
			roundTableTopicsList = new ArrayList<>(len);
			for (int i = 0; i < len; i++) {
				JSONObject jsonObject = RoundTableTopicsArray.optJSONObject(i);

				if (jsonObject != null) {
					RoundTableTopics roundTable = getRoundTableTopics(jsonObject);
					roundTable.eventID = eventID;
					roundTableTopicsList.add(roundTable);
				}
			}
		} else {
			JSONObject jsonObject = json.optJSONObject("Topics");
			if (jsonObject != null) {
				roundTableTopicsList = new ArrayList<>(1);
				RoundTableTopics roundTable = getRoundTableTopics(jsonObject);
				roundTable.eventID = eventID;

				roundTableTopicsList.add(roundTable);
			}

		}

		// Only the first element of a settings array is read. The value is written to a static
		// field, so it applies app-wide rather than to this event.
		JSONArray RoundTableSettingsArray = json
				.optJSONArray("RoundtableSettingsData");
		if (RoundTableSettingsArray != null) {

			if (RoundTableSettingsArray.length() > 0) {
				JSONObject jsonobject = RoundTableSettingsArray.optJSONObject(0);
				if (jsonobject != null) {

					String isCreatetableEnabled = jsonobject
							.optString("IsCreateTableEnabled");
					if (!UtilClass.isNullOrBlank(isCreatetableEnabled)) {
						UtilClass.IsCreateTableEnabled = isCreatetableEnabled;

					}

				}
			}
		} else {

			JSONObject jsonobject = json.optJSONObject("RoundtableSettingsData");
			if (jsonobject != null) {

				String isCreatetableEnabled = jsonobject
						.optString("IsCreateTableEnabled");
				if (!UtilClass.isNullOrBlank(isCreatetableEnabled)) {
					UtilClass.IsCreateTableEnabled = isCreatetableEnabled;

				}

			}

		}

		// Topics for the event are cleared on every call, even when the payload has no Topics. The
		// topic table therefore ends up holding exactly the topics of this payload.
		sql = "DELETE FROM RoundTableTopics WHERE EventID=\"" + eventID + "\"";
		mDBHandler.ExecuteRequest(sql);

		if (roundTableTopicsList != null && !roundTableTopicsList.isEmpty()) {
			mDBHandler.insertorupdateRoundtableTopicData(roundTableTopicsList);
		}

	}

	/**
	 * Same quoting as the resource parser: "1, 2" gives '1','2' and null gives NULL.
	 */
	private static String toSqlInList(String ids) {
		if (ids == null)
			return "NULL";
		StringBuilder sb = new StringBuilder();
		String[] parts = ids.split(",");
		for (int k = 0; k < parts.length; k++) {
			if (k > 0)
				sb.append(',');
			sb.append('\'').append(parts[k].trim().replace("'", "''"))
					.append('\'');
		}
		return sb.toString();
	}

	/**
	 * ID maps to key and TableName to value. The EventID read here is later overwritten by the
	 * caller's event id.
	 */
	private RoundTableTopics getRoundTableTopics(JSONObject jsonObject) {

		RoundTableTopics roundTableTopics = new RoundTableTopics();

		String strkey = jsonObject.optString("ID");
		if (!UtilClass.isNullOrBlank(strkey)) {
			roundTableTopics.key = strkey;
		}

		String strEventID = jsonObject.optString("EventID");
		if (!UtilClass.isNullOrBlank(strEventID)) {
			roundTableTopics.eventID = strEventID;
		}

		String strvalue = jsonObject.optString("TableName");
		if (!UtilClass.isNullOrBlank(strvalue)) {
			roundTableTopics.value = strvalue;
		}

		String strisprivate = jsonObject.optString("IsPrivate");
		if (!UtilClass.isNullOrBlank(strisprivate)) {
			roundTableTopics.isPrivate = strisprivate;
		}

		return roundTableTopics;
	}

	private RoundTable getRoundTable(JSONObject jsonObject) {

		RoundTable roundTable = new RoundTable();

		String strkey = jsonObject.optString("ID");
		if (!UtilClass.isNullOrBlank(strkey)) {
			roundTable.Id = strkey;
		}

		String strEventID = jsonObject.optString("EventID");
		if (!UtilClass.isNullOrBlank(strEventID)) {
			roundTable.eventId = strEventID;
		}

		String strtableName = jsonObject.optString("TableName");
		if (!UtilClass.isNullOrBlank(strtableName)) {
			roundTable.name = strtableName;
		}

		String strCapacity = jsonObject.optString("Capacity");
		if (!UtilClass.isNullOrBlank(strCapacity)) {
			// Integer.parseInt throws NumberFormatException on non-numeric text such as "10.0",
			// and that exception propagates out of doParseRoundTable.
			roundTable.capacity = Integer.parseInt(strCapacity);
		}

		String strOccupied = jsonObject.optString("Occupied");
		if (!UtilClass.isNullOrBlank(strOccupied)) {
			roundTable.occupied = Integer.parseInt(strOccupied);
		}

		String strChannelName = jsonObject.optString("ChannelName");
		if (!UtilClass.isNullOrBlank(strChannelName)) {
			roundTable.channelName = strChannelName;
		}

		String strChannelToken = jsonObject.optString("ChannelToken");
		if (!UtilClass.isNullOrBlank(strChannelToken)) {
			roundTable.token = strChannelToken;
		}

		String strIsPublished = jsonObject.optString("IsPublished");
		if (!UtilClass.isNullOrBlank(strIsPublished)) {
			roundTable.IsPublished = strIsPublished;
		}

		String strIsTableCreator = jsonObject.optString("IsTableCreator");
		if (!UtilClass.isNullOrBlank(strIsTableCreator)) {
			roundTable.IsTableCreator = strIsTableCreator;
		}

		String strCreateBy = jsonObject.optString("CreatedByName");
		if (!UtilClass.isNullOrBlank(strCreateBy)) {
			roundTable.CreatedByName = strCreateBy;
		}

		String strCreateById = jsonObject.optString("CreatedByID");
		if (!UtilClass.isNullOrBlank(strCreateById)) {
			roundTable.CreatedByID = strCreateById;
		}

		String strCategoryId = jsonObject.optString("TopicId");
		if (!UtilClass.isNullOrBlank(strCategoryId)) {
			roundTable.categoryId = strCategoryId;
		}

		String strOccupiedIds = jsonObject.optString("AttendeeIDs");
		if (!UtilClass.isNullOrBlank(strOccupiedIds)) {
			roundTable.occupiedIds = strOccupiedIds;
			// Runs once for every table that has attendee ids, in payload order.
			UtilClass.setLinkedAttendeIds(strOccupiedIds);
		}

		String strspecatormode = jsonObject.optString("SpectatorEnable");
		if (!UtilClass.isNullOrBlank(strspecatormode)) {
			roundTable.isSpecatorMode = strspecatormode;

		}

		return roundTable;
	}
}
