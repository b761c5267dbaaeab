/*
 * Server payload for menu groups, filled through Gson from the DataType, Deleted,
 * LastModifiedDate, Data and RevisionNo keys and then applied to the local database by
 * doParseMenuGroup. That method works in a fixed order. It deletes the groups listed in Deleted
 * for the event, then records the last-modified time. Next it resolves each group's icon to a
 * local file, downloading it when absent, and finally hands the whole list to
 * insertorupdateMenuGroup.
 */
package ws.e2m.main.models;

import android.content.Context;
import android.database.DatabaseUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.fabric.sdk.android.services.common.CommonUtils;

import java.io.File;
import java.util.List;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class MenuGroups {

	@Expose
	@SerializedName("DataType")
	private String dataType;
	@SerializedName("Deleted")
	@Expose
	private String deleted;
	@SerializedName("LastModifiedDate")
	@Expose
	private String lastModifiedDate;
	@Expose
	@SerializedName("Data")
	private List<MenuGroup> data = null;
	@SerializedName("RevisionNo")
	@Expose
	private int revisionNo;
	Context context;

	/**
	 * @return The data
	 */
	public List<MenuGroup> getData() {
		return data;
	}

	/**
	 * @param data
	 *            The Data
	 */
	public void setData(List<MenuGroup> data) {
		this.data = data;
	}

	/**
	 * @return The revisionNo
	 */
	public int getRevisionNo() {
		return revisionNo;
	}

	/**
	 * @param revisionNo
	 *            The RevisionNo
	 */
	public void setRevisionNo(int revisionNo) {
		this.revisionNo = revisionNo;
	}

	/**
	 * @return The dataType
	 */
	public String getDataType() {
		return dataType;
	}

	/**
	 * @param dataType
	 *            The DataType
	 */
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	/**
	 * @return The deleted
	 */
	public String getDeleted() {
		return deleted;
	}

	/**
	 * @param deleted
	 *            The Deleted
	 */
	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	/**
	 * @return the lastModifiedDate
	 */
	public String getLastModifiedDate() {
		return lastModifiedDate;
	}

	/**
	 * @param lastModifiedDate
	 *            the lastModifiedDate to set
	 */
	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	// Save parsed menu groups in database
	public void doParseMenuGroup(DataBaseHandler db, String eventId, Context context) {

		this.context = context;
		// Deleted holds a comma-separated id list. Its trailing comma is removed, and toSqlList
		// turns it into the IN list, while the event id is escaped as a quoted literal.
		if (!CommonUtils.isNullOrEmpty(deleted) && !UtilClass.isNullOrBlank(deleted)) {
			deleted = UtilClass.removeCommaAtEnd(deleted);
			String query = "DELETE FROM MenuGroup WHERE EventID=" + DatabaseUtils.sqlEscapeString(eventId) + " AND "
                            + "ID IN (" + toSqlList(deleted) + ")";
			db.ExecuteRequest(query);
		}

		// The timestamp is stored under the "MENUGROUPS" key only when it is present and not equal
		// to UtilClass.BLANK_DATE.
		if (!UtilClass.isNullOrBlank(lastModifiedDate) && !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
			db.insertLastUpdateTime("MENUGROUPS", lastModifiedDate, eventId, null);
		}

		if (data != null) {
			//Download Menu Group Icon
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i) != null &&  !UtilClass.isNullOrBlank(data.get(i).getImageUrl())) {
				
					String menuGroupIconUrl = data.get(i).getImageUrl();
					
					
					
					// The cached file is named after the last path segment of the icon URL; for
					// example, "img/groups/home.png" gives "home.png". An existing file of that
					// name in the icon folder is reused without downloading.
					String fileName = menuGroupIconUrl.substring(menuGroupIconUrl.lastIndexOf('/')+1);
					String imagefolderPath = UtilClass.getInstance().setMenuGroupIconsDirPath(context);
					File imgDir = new File(imagefolderPath,fileName);
					
					//for local path
					if(!imgDir.exists()){
						// The relative icon path is joined to the fixed host prefix, and whatever
						// local path downloadFromUrl returns is stored on the group.
						String imageLocalPath = new HttpManager().downloadFromUrl("https://cms.events.example/" + menuGroupIconUrl,imagefolderPath, fileName.trim());
						data.get(i).setMenuGroupIconLocalPath(imageLocalPath);
					}
					else{
						data.get(i).setMenuGroupIconLocalPath(imgDir.getAbsolutePath());
					}
					
				}
				//To handle the case of getting 0 as DisplayOrder 
				if(data.get(i) != null && data.get(i).getHomeMenuDisplayOrder() == 0)
					data.get(i).setHomeMenuDisplayOrder(999999);
			}

			db.insertorupdateMenuGroup(data);
		}
	}

	/**
	 * Builds the body of an SQL IN list. Items are split on commas and trimmed, and empty items
	 * are skipped. Integers such as -3 or 12 are appended bare, and anything else is quoted with
	 * sqlEscapeString. For "12, 7,,abc" the result is 12,7,'abc'.
	 */
	private static String toSqlList(String values) {
		StringBuilder list = new StringBuilder();
		for (String value : values.split(",")) {
			String item = value.trim();
			if (item.isEmpty())
				continue;
			if (list.length() > 0)
				list.append(',');
			if (item.matches("-?\\d+"))
				list.append(item);
			else
				list.append(DatabaseUtils.sqlEscapeString(item));
		}
		return list.toString();
	}
}
