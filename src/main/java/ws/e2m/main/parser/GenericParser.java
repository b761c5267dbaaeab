package ws.e2m.main.parser;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MenuGroups;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

/**
 * Stores a generic event data reply (InitialData/IncrementalData 2, 3, 5, 5U) into SQLite. The
 * reply names the tables it carries: {"EventData": {"RevisionNo": "5", "Menu": {"DataType":
 * "Menu", "Deleted": "3,4,", "Data": [rows]}, ...}} (or the same parts at the top level). Each
 * part's rows go into the same-named table of DataBaseHandler's schema, column by column; the
 * ids in Deleted are removed. "MenuGroups" goes through the given MenuGroups model.
 */
public class GenericParser {

	private static final String TAG = "GenericParser";

	private boolean isScreenUpdateable = false;
	private boolean isDbChanged = false;
	/** The tables this reply changed. */
	public final List<String> changedTables = new ArrayList<String>();

	/** On silent runs the changed tables are flagged in UtilClass.screenUpdateEntity for open screens. */
	public void setIsScreenUpdateable(boolean isScreenUpdateable) {
		this.isScreenUpdateable = isScreenUpdateable;
	}

	public boolean getIsDbChanged() {
		return isDbChanged;
	}

	/**
	 * source is the endpoint for the /api replies and "" for the .svc ones; both carry the same
	 * table parts. Rows without a UserID of their own are stored under userID where the table has
	 * that column.
	 */
	public void doParse(DataBaseHandler db, String response, String eventID, String userID, String source, Context context) {
		try {
			JSONObject root = new JSONObject(response);
			JSONObject payload = root.optJSONObject("EventData");
			if (payload == null) {
				payload = root;
			}
			for (Iterator<String> keys = payload.keys(); keys.hasNext(); ) {
				String key = keys.next();
				JSONObject part = payload.optJSONObject(key);
				if (part == null || !(part.has("Data") || part.has("Deleted"))) {
					continue;
				}
				try {
					boolean changed;
					String table;
					if (key.equalsIgnoreCase("MenuGroups")) {
						table = "MenuGroup";
						MenuGroups groups = new Gson().fromJson(part.toString(), MenuGroups.class);
						groups.doParseMenuGroup(db, eventID, context);
						changed = (groups.getData() != null && !groups.getData().isEmpty()) || !UtilClass.isNullOrBlank(groups.getDeleted());
					} else {
						table = tableName(db, part.optString("DataType", key), key);
						if (table == null) {
							Log.w(TAG, "no table for " + key + " (" + source + ")");
							continue;
						}
						changed = storeTable(db, table, part, eventID, userID, context);
					}
					if (changed) {
						isDbChanged = true;
						changedTables.add(table);
						if (isScreenUpdateable) {
							UtilClass.screenUpdateEntity.put(table, true);
						}
					}
				} catch (Exception e) {
					// one bad part leaves the others stored
					Log.w(TAG, "part " + key + " not stored", e);
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "reply not parsed (" + source + ")", e);
		}
	}

	/** The schema table for a part: its DataType, its key, or either without a plural "s". */
	static String tableName(DataBaseHandler db, String dataType, String key) {
		for (String name : new String[]{dataType, key}) {
			if (UtilClass.isNullOrBlank(name)) {
				continue;
			}
			if (!db.getTableColumns(name).isEmpty()) {
				return name;
			}
			if (name.endsWith("s") && !db.getTableColumns(name.substring(0, name.length() - 1)).isEmpty()) {
				return name.substring(0, name.length() - 1);
			}
		}
		return null;
	}

	/**
	 * Stores one table part ({"Deleted": "id,id," or [ids], "Data": [rows] or {row}}) into the
	 * table; true when the table changed. Rows get the event (and the user, for user tables)
	 * when they carry none; a menu icon (MenuIconServerPath) is fetched into the menu icon folder
	 * (MenuIconLocalPath); the attendee ids a row links to are noted for the attendee fetch.
	 */
	public static boolean storeTable(DataBaseHandler db, String table, JSONObject part, String eventID, String userID, Context context) {
		List<String> columns = db.getTableColumns(table);
		if (columns.isEmpty()) {
			return false;
		}
		String keyColumn = db.getTableKeyColumn(table);
		boolean changed = false;

		List<String> deleted = new ArrayList<String>();
		Object deletedValue = part.opt("Deleted");
		if (deletedValue instanceof JSONArray) {
			JSONArray array = (JSONArray) deletedValue;
			for (int i = 0; i < array.length(); i++) {
				deleted.add(array.optString(i).trim());
			}
		} else if (deletedValue != null && deletedValue != JSONObject.NULL) {
			for (String id : String.valueOf(deletedValue).split(",")) {
				if (id.trim().length() > 0) {
					deleted.add(id.trim());
				}
			}
		}
		if (!deleted.isEmpty() && db.deleteRows(table, eventID, userID, keyColumn, deleted) > 0) {
			changed = true;
		}

		JSONArray rows = part.optJSONArray("Data");
		if (rows == null && part.optJSONObject("Data") != null) {
			rows = new JSONArray().put(part.optJSONObject("Data"));
		}
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			if (row == null) {
				continue;
			}
			ContentValues values = new ContentValues();
			for (Iterator<String> names = row.keys(); names.hasNext(); ) {
				String name = names.next();
				String column = findColumn(columns, name);
				if (column != null) {
					Object value = row.opt(name);
					values.put(column, value == null || value == JSONObject.NULL ? null : String.valueOf(value));
				}
			}
			if (columns.contains("EventID") && UtilClass.isNullOrBlank(values.getAsString("EventID"))) {
				values.put("EventID", eventID);
			}
			if (columns.contains("UserID") && UtilClass.isNullOrBlank(values.getAsString("UserID")) && userID != null) {
				values.put("UserID", userID);
			}
			if (keyColumn == null || UtilClass.isNullOrBlank(values.getAsString(keyColumn))) {
				continue;
			}
			String iconUrl = values.getAsString("MenuIconServerPath");
			if (context != null && columns.contains("MenuIconLocalPath") && !UtilClass.isNullOrBlank(iconUrl)) {
				values.put("MenuIconLocalPath", downloadFile(iconUrl, UtilClass.getInstance().setMenuIconsDirPath(eventID, context)));
			}
			for (String column : values.keySet()) {
				if (column.matches("(?i).*(AttendeeIDs|AttendeeList)") && !table.equals("Attendee")) {
					UtilClass.setLinkedAttendeIds(values.getAsString(column));
				}
			}
			if (!db.hasSameRow(table, values) && db.insertOrReplaceRow(table, values)) {
				changed = true;
			}
		}
		return changed;
	}

	/** The table's column of that name, ignoring case, or null. */
	private static String findColumn(List<String> columns, String name) {
		for (String column : columns) {
			if (column.equalsIgnoreCase(name)) {
				return column;
			}
		}
		return null;
	}

	/** Fetches the file once into the folder (named as the URL's last part); its path, or "" when it fails. */
	public static String downloadFile(String url, String folder) {
		String fileName = url.substring(url.lastIndexOf('/') + 1).trim();
		File file = new File(folder, fileName);
		if (file.exists() && file.length() > 0) {
			return file.getAbsolutePath();
		}
		return new HttpManager().downloadFromUrl(url, folder, fileName);
	}
}
