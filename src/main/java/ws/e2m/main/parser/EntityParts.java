package ws.e2m.main.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.database.DataBaseHandler;

/**
 * Shared steps of the single-entity parsers (EntityDataTask's replies). A reply carries table
 * parts as GenericParser reads them ({"DataType", "Deleted": "id,id,", "Data": [rows]}), either
 * as the object handed over or under a name in it; the rows' keys are the table's columns.
 */
final class EntityParts {

	private EntityParts() {
	}

	/** The part itself when json is one (has Data or Deleted), else json's part under name, or null. */
	static JSONObject part(JSONObject json, String name) {
		if (json == null) {
			return null;
		}
		if (json.has("Data") || json.has("Deleted")) {
			return json;
		}
		return json.optJSONObject(name);
	}

	/** The part's rows (Data as an array or as one object). */
	static List<JSONObject> rows(JSONObject part) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray array = part.optJSONArray("Data");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				if (array.optJSONObject(i) != null) {
					rows.add(array.optJSONObject(i));
				}
			}
		} else if (part.optJSONObject("Data") != null) {
			rows.add(part.optJSONObject("Data"));
		}
		return rows;
	}

	/** The ids in Deleted ("id,id," or [ids]). */
	static List<String> deleted(JSONObject part) {
		List<String> ids = new ArrayList<String>();
		Object value = part.opt("Deleted");
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) {
				if (array.optString(i).trim().length() > 0) {
					ids.add(array.optString(i).trim());
				}
			}
		} else if (value != null && value != JSONObject.NULL) {
			for (String id : String.valueOf(value).split(",")) {
				if (id.trim().length() > 0) {
					ids.add(id.trim());
				}
			}
		}
		return ids;
	}

	/** Stores a part into the table (GenericParser's row writing); true when the table changed. */
	static boolean store(DataBaseHandler db, String table, JSONObject part, String eventId) {
		return part != null && GenericParser.storeTable(db, table, part, eventId, null, null);
	}

	/**
	 * Replaces the event's categories of one entity ("7" exhibitors, "10" sponsors) with the rows
	 * of the part ({ChildKey, ChildValue, DisplayOrder, IsPrivate}); the server sends them whole.
	 */
	static void storeCategories(DataBaseHandler db, JSONObject categories, String eventId, String layoutFor) throws Exception {
		if (categories == null) {
			return;
		}
		db.deleteLayoutChild(eventId, layoutFor);
		JSONArray data = new JSONArray();
		for (JSONObject row : rows(categories)) {
			JSONObject copy = new JSONObject(row.toString());
			copy.put("LayoutFor", layoutFor);
			data.put(copy);
		}
		GenericParser.storeTable(db, "LayoutChild", new JSONObject().put("Data", data), eventId, null, null);
	}
}
