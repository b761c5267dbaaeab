/*
 * Reads one event's resource sync payload and writes it to the local database through
 * DataBaseHandler. doParseResource works in a fixed order. It records the last-modified time,
 * deletes the listed ids and, on a refresh, clears the event. It then stores resources, which are
 * fanned out into one row per taxonomy id, followed by taxonomy entries as LayoutChild rows and
 * then resource mappings. Each section may arrive as a JSON array or as a single object, and both
 * shapes go through the same field mapping. The parsed lists are instance fields that are assigned
 * only when their section is present. DownloadFilesTask fetches file resources in the background
 * using the context saved by the last parse.
 */
package ws.e2m.main.parser;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Resource;
import ws.e2m.main.models.ResourceMapping;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class GenericResourceParser {

	/**
	 * Assigned on every doParseResource call; DownloadFilesTask reads it to build the download
	 * directory path.
	 */
	Context context;

	private ArrayList<Resource> resourceList;
	private ArrayList<ResourceMapping> resourceMappingList;
	private ArrayList<LayoutChild> layoutChildList;
	private String lastModifiedDate;
	private String deleted;

	/**
	 * When isEventRefresh is true, the resource and taxonomy sections are read from a nested
	 * "ResourceMaster" object, so the payload must carry that object. Otherwise those sections are
	 * read from the top level.
	 */
	public void doParseResource(DataBaseHandler mDBHandler, JSONObject json,
			String eventID, Context context, boolean isEventRefresh) {

		this.context = context;
		String dataType = json.optString("DataType");
		if (!UtilClass.isNullOrBlank(dataType)) {

		}

		lastModifiedDate = json.optString("LastModifiedDate");
		// The time is stored under the key "RESOURCES" for this event, and only when it is neither
		// blank nor UtilClass.BLANK_DATE.
		if (!UtilClass.isNullOrBlank(lastModifiedDate)
				&& !lastModifiedDate
						.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
			mDBHandler.insertLastUpdateTime("RESOURCES",
					lastModifiedDate, eventID, null);
		}

		String strdeleted = json.optString("Deleted");
		// Deleted is a comma-separated id list. A trailing comma is removed before quoting, e.g.
		// "5,7," becomes "5,7" and then '5','7'.
		if (!UtilClass.isNullOrBlank(strdeleted)) {
			deleted = UtilClass.removeCommaAtEnd(strdeleted);
			mDBHandler.ExecuteRequest("DELETE FROM Resource WHERE EventID=\""
					+ eventID + "\" AND ResourceID IN (" + toSqlInList(deleted) + ")");
		}
		// A full refresh wipes every resource row of the event, so afterwards only the rows in
		// this payload exist.
		if (isEventRefresh)
			mDBHandler.ExecuteRequest("DELETE FROM Resource WHERE EventID=\""
					+ eventID + "\" ");

		JSONArray resourceJsonArray;
		if (isEventRefresh)
			resourceJsonArray = json.optJSONObject("ResourceMaster")
					.optJSONArray("Data");
		else
			resourceJsonArray = json.optJSONArray("Data");
		if (resourceJsonArray != null) {
			final int len = resourceJsonArray.length();
			resourceList = new ArrayList<>(len);
			for (int i = 0; i < len; i++) {
				JSONObject jsonObject = resourceJsonArray.optJSONObject(i);
				if (jsonObject != null) {

					Resource resource = getResource(jsonObject);
					// Removing existing rows with this id before inserting means a re-sent
					// resource replaces all of its earlier per-taxonomy copies instead of adding
					// to them.
					mDBHandler
							.ExecuteRequest("DELETE FROM Resource WHERE EventID=\""
									+ eventID
									+ "\" AND ResourceID IN ("
									+ toSqlInList(resource.resourceId) + ")");
					// Example: Taxonomies "3,9" yields two rows whose resourceTypeID, entityType
					// and TypeID are "3" and "9" respectively. getResource runs again for each id,
					// so every row is a separate object.
					if (resource != null
							&& !UtilClass.isNullOrBlank(resource.resourceTypeID)) {
						String[] strResArr;
						// One entry per taxonomy id
						strResArr = resource.resourceTypeID.split(",");
						if (strResArr != null && strResArr.length > 0) {
							for (int j = 0; j < strResArr.length; j++) {
								Resource res = getResource(jsonObject);
								res.resourceTypeID = strResArr[j];
								res.entityType = strResArr[j];
								res.TypeID = strResArr[j];
								res.eventID = eventID;
								resourceList.add(res);
							}
						}
					} else {
						resource.eventID = eventID;
						resourceList.add(resource);

					}

				}

			}
		} else {
			// Single-object form: the Data object itself is one resource, and it follows the same
			// delete-then-fan-out steps as an array entry.
			JSONObject jsonObject = (isEventRefresh ? json
					.optJSONObject("ResourceMaster") : json).optJSONObject("Data");
			if (jsonObject != null) {
				resourceList = new ArrayList<>(1);

				Resource resource = getResource(jsonObject);

				mDBHandler
						.ExecuteRequest("DELETE FROM Resource WHERE EventID=\""
								+ eventID + "\" AND ResourceID IN ("
								+ toSqlInList(resource.resourceId) + ")");

				if (resource != null
						&& !UtilClass.isNullOrBlank(resource.resourceTypeID)) {
					String[] strResArr;
					// One entry per taxonomy id
					strResArr = resource.resourceTypeID.split(",");
					if (strResArr != null && strResArr.length > 0) {
						for (int j = 0; j < strResArr.length; j++) {
							Resource res = getResource(jsonObject);
							res.resourceTypeID = strResArr[j];
							res.entityType = strResArr[j];
							res.TypeID = strResArr[j];
							res.eventID = eventID;

							resourceList.add(res);
						}
					}
				} else {
					resource.eventID = eventID;

					resourceList.add(resource);
				}

			}
		}
		// All collected rows are inserted in one call, after every per-resource delete has run.
		if (resourceList != null && !resourceList.isEmpty())
			mDBHandler.insertorupdateResource(resourceList);

		JSONArray taxonomyJsonArray;
		if (isEventRefresh)
			taxonomyJsonArray = json.optJSONObject("ResourceMaster")
					.optJSONArray("Taxonomy");
		else
			taxonomyJsonArray = json.optJSONArray("Taxonomy");
		if (taxonomyJsonArray != null) {

			final int len = taxonomyJsonArray.length();
			layoutChildList = new ArrayList<>(len);
			for (int i = 0; i < len; i++) {
				JSONObject jsonObject = taxonomyJsonArray.optJSONObject(i);
				if (jsonObject != null) {
					// Each taxonomy becomes a LayoutChild with layoutFor "12", where ID maps to
					// key and Name to value. Blank fields stay at the model's defaults.
					LayoutChild lstChild = new LayoutChild();
					lstChild.eventID = eventID;
					lstChild.layoutFor = "12";

					String strkey = jsonObject.optString("ID");
					if (!UtilClass.isNullOrBlank(strkey)) {
						lstChild.key = strkey;
					}

					String strTableName = jsonObject.optString("Name");
					if (!UtilClass.isNullOrBlank(strTableName)) {
						lstChild.value = strTableName;
					}

					String strisPrivate = jsonObject.optString("IsPrivate");
					if (!UtilClass.isNullOrBlank(strisPrivate)) {
						lstChild.isPrivate = strisPrivate;
					}

					String strdisplayOrder = jsonObject
							.optString("DisplayOrder");
					if (!UtilClass.isNullOrBlank(strdisplayOrder)) {
						lstChild.displayOrder = strdisplayOrder;
					}

					layoutChildList.add(lstChild);
				}
			}
		} else {
			// jsonobject
			JSONObject jsonObject = json.optJSONObject("Taxonomy");
			if (jsonObject != null) {
				layoutChildList = new ArrayList<>(1);

				LayoutChild lstChild = new LayoutChild();
				lstChild.eventID = eventID;
				lstChild.layoutFor = "12";

				String strkey = jsonObject.optString("ID");
				if (!UtilClass.isNullOrBlank(strkey)) {
					lstChild.key = strkey;
				}

				String strTableName = jsonObject.optString("Name");
				if (!UtilClass.isNullOrBlank(strTableName)) {
					lstChild.value = strTableName;
				}

				String strisPrivate = jsonObject.optString("IsPrivate");
				if (!UtilClass.isNullOrBlank(strisPrivate)) {
					lstChild.isPrivate = strisPrivate;
				}

				String strdisplayOrder = jsonObject.optString("DisplayOrder");
				if (!UtilClass.isNullOrBlank(strdisplayOrder)) {
					lstChild.displayOrder = strdisplayOrder;
				}

				layoutChildList.add(lstChild);

			}
		}
		// Old layoutFor "12" rows of the event are replaced only when at least one taxonomy was
		// parsed. An absent or empty taxonomy section leaves them untouched.
		if (layoutChildList != null && !layoutChildList.isEmpty()) {
			mDBHandler.deleteLayoutChild(eventID, "12");
			mDBHandler.insertorupdateLayoutChild(layoutChildList);
		}

		if (resourceList != null && !resourceList.isEmpty()) {

		}

		// ----parsing for ResourceMapping------
		JSONObject jsonobject = json.optJSONObject("ResourceMapping");
		if (jsonobject != null) {

			JSONArray jsonArray = jsonobject.optJSONArray("Data");

			if (jsonArray != null) {
				final int len = jsonArray.length();
				resourceMappingList = new ArrayList<>(len);
				for (int i = 0; i < len; i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					if (jsonObject != null) {
						ResourceMapping resourceMapping = getResourceMapping(jsonObject);
						resourceMappingList.add(resourceMapping);

					}
				}
			} else {
				// When ResourceMapping has no Data array, the ResourceMapping object itself is
				// parsed as the single mapping, not a nested Data object.
				JSONObject jsonObject = json.optJSONObject("ResourceMapping");
				if (jsonObject != null) {
					resourceMappingList = new ArrayList<>(1);

					ResourceMapping resourceMapping = getResourceMapping(jsonObject);
					resourceMappingList.add(resourceMapping);
				}
			}

			// The refresh delete also runs when Data is an empty array, because the list then
			// exists but holds no entries.
			if (resourceMappingList != null && isEventRefresh) {
				mDBHandler
						.ExecuteRequest("DELETE FROM ResourceMapping WHERE EventID=\""
								+ eventID + "\" ");
			}

			if (resourceMappingList != null && !resourceMappingList.isEmpty()) {
				mDBHandler
						.insertorupdateResourcemapping(resourceMappingList);

			}
		}

	}

	/**
	 * Quotes each comma-separated id for an SQL IN list. Each part is trimmed and has its single
	 * quotes doubled, e.g. "a, b'c" gives 'a','b''c'. A null input gives NULL, so IN (NULL)
	 * matches no row.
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
	 * Copies only the non-blank JSON fields, so a missing or blank value leaves the model's
	 * default. The one exception is IsPresentation, which is preset to "false".
	 */
	private Resource getResource(JSONObject jsonObject) {

		Resource resource = new Resource();

		String strEntityType = jsonObject.optString("EntityType");
		if (!UtilClass.isNullOrBlank(strEntityType)) {
			resource.entityType = strEntityType;
		}

		String strInstanceID = jsonObject.optString("InstanceID");
		if (!UtilClass.isNullOrBlank(strInstanceID)) {
			resource.instanceID = strInstanceID;
		}

		String strIsFile = jsonObject.optString("IsFile");
		if (!UtilClass.isNullOrBlank(strIsFile)) {
			resource.isFile = strIsFile;
		}

		// Presentation flag defaults to false when absent.
		resource.IsPresentation = "false";
		String strIsPresentation = jsonObject.optString("IsPresentation");
		if (!UtilClass.isNullOrBlank(strIsPresentation)) {
			resource.IsPresentation = strIsPresentation;
		}

		String strresourceId = jsonObject.optString("ID");
		if (!UtilClass.isNullOrBlank(strresourceId)) {
			resource.resourceId = strresourceId;
		}

		String strResourcename = jsonObject.optString("Name");
		if (!UtilClass.isNullOrBlank(strResourcename)) {
			resource.resourceName = strResourcename;
		}
		String strResourceurl = jsonObject.optString("ResourceURL");
		if (!UtilClass.isNullOrBlank(strResourceurl)) {
			// Relative URLs are resolved against the CMS host
			if (!strResourceurl.startsWith("http")
					&& !strResourceurl.startsWith("https")) {
				strResourceurl = "https://cms.example/"
						+ strResourceurl;
			}
			resource.resourceURL = strResourceurl;
		}
		// Comma-separated taxonomy ids

		String strTypename = jsonObject.optString("Taxonomies");
		if (!UtilClass.isNullOrBlank(strTypename)) {
			resource.resourceTypeID = strTypename;
		}

		String strIsEventBrif = jsonObject.optString("IsEventBrif");
		if (!UtilClass.isNullOrBlank(strIsEventBrif)) {
			resource.IsEventBrif = strIsEventBrif;
		}

		String strIsInternal = jsonObject.optString("IsInternal");
		if (!UtilClass.isNullOrBlank(strIsInternal)) {
			resource.IsInternal = strIsInternal;
		}

		String strLastModifiedDate = jsonObject.optString("LastModifiedDate");
		if (!UtilClass.isNullOrBlank(strLastModifiedDate)) {
			resource.LastModifiedDate = strLastModifiedDate;
		}
		String strTypeName = jsonObject.optString("TypeName");
		if (!UtilClass.isNullOrBlank(strTypeName)) {
			resource.TypeName = strTypeName;
		}

		String strViewCount = jsonObject.optString("ViewCount");
		if (!UtilClass.isNullOrBlank(strViewCount)) {
			resource.ViewCount = strViewCount;
		}

		String strFileAttribute = jsonObject.optString("FileAttribute");
		if (!UtilClass.isNullOrBlank(strFileAttribute)) {
			resource.FileAttribute = strFileAttribute;
		}

		// TypeID is also taken from EntityType. The taxonomy fan-out overwrites it with the
		// taxonomy id.
		String strTypeID = jsonObject.optString("EntityType");
		if (!UtilClass.isNullOrBlank(strTypeID)) {
			resource.TypeID = strTypeID;
		}

		String strIsSecured = jsonObject.optString("IsSecured");
		if (!UtilClass.isNullOrBlank(strIsSecured)) {
			resource.isSecured = strIsSecured;
		}

		// The FunName field is stored as ssoID.
		String strSSOURL = jsonObject.optString("FunName");
		if (!UtilClass.isNullOrBlank(strSSOURL)) {
			resource.ssoID = strSSOURL;
		}

		return resource;
	}

	/**
	 * ParentID becomes ResourceID and InstanceID becomes MappedEntityID. eventID comes from the
	 * payload, not from the event id passed to doParseResource.
	 */
	private ResourceMapping getResourceMapping(JSONObject jsonObject) {

		ResourceMapping resourceMapping = new ResourceMapping();

		String strId = jsonObject.optString("ID");
		if (!UtilClass.isNullOrBlank(strId)) {
			resourceMapping.Id = strId;
		}
		String strName = jsonObject.optString("Name");
		if (!UtilClass.isNullOrBlank(strName)) {
			resourceMapping.Name = strName;
		}
		String strEventID = jsonObject.optString("EventID");
		if (!UtilClass.isNullOrBlank(strEventID)) {
			resourceMapping.eventID = strEventID;
		}
		// ParentID holds the resource id
		String strParentID = jsonObject.optString("ParentID");
		if (!UtilClass.isNullOrBlank(strParentID)) {
			resourceMapping.ResourceID = strParentID;
		}

		String strEntityType = jsonObject.optString("EntityType");
		if (!UtilClass.isNullOrBlank(strEntityType)) {
			resourceMapping.EntityType = strEntityType;
		}

		String strInstanceID = jsonObject.optString("InstanceID");
		if (!UtilClass.isNullOrBlank(strInstanceID)) {
			resourceMapping.MappedEntityID = strInstanceID;
		}

		return resourceMapping;
	}

	/**
	 * Walks the list passed to the constructor and ignores the execute() arguments. A resource
	 * with isFile "true" and an extension other than .mp4 is downloaded into the directory named
	 * eventID_resourceId. Example: URL ".../doc.pdf" with name "Guide" is saved as "Guide.pdf".
	 */
	private class DownloadFilesTask extends
			AsyncTask<ArrayList<Resource>, Void, String> {

		ArrayList<Resource> fMapList;
		String str = "";

		public DownloadFilesTask(ArrayList<Resource> fMapList) {
			this.fMapList = fMapList;
		}

		@Override
		protected String doInBackground(ArrayList<Resource>... params) {
			for (int z = 0; z < fMapList.size(); z++) {
				Resource res = fMapList.get(z);
				if (res != null && res.isFile.equalsIgnoreCase("true")) {
					// The extension includes the dot, so the URL must contain a '.' for substring
					// to succeed.
					String ext = res.resourceURL.substring(res.resourceURL
							.lastIndexOf('.'));
					if (res.resourceURL.trim().length() > 0
							&& res.isFile.equalsIgnoreCase("true")
							&& !ext.equalsIgnoreCase(".mp4")) {
						System.out.println("RESOURCE URL: " + res.resourceURL);
						new HttpManager().downloadFromUrl(
								res.resourceURL,
								UtilClass.getInstance().setCSDirpath(
										res.eventID + "_" + res.resourceId, context),
										res.resourceName
										+ "."
										+ res.resourceURL
										.substring(
												res.resourceURL
												.lastIndexOf(".") + 1)
										.trim());
					}
				}

			}
			// The returned text is only printed and carries no result data.
			str = "=====================Resources downloaded===============================";
			System.out.println(str);
			return str;
		}

	}

}
