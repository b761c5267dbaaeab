package ws.e2m.main.screens.fragments;

import ws.e2m.main.R;
import ws.e2m.main.models.Resource;

/**
 * The files of one resource category mapped to an exhibitor or sponsor: args categoryId,
 * instanceID, ENTITYID ("7"/"10"), instanceName and categoryTitlecaption (the heading). A row
 * opens the file in the resource viewer.
 */
public class ResourceList_Fragment extends ExpoBase_Fragment {

	@Override
	protected String heading() {
		return getArguments().getString("categoryTitlecaption", getArguments().getString("categoryName", ""));
	}

	@Override
	protected void fill() {
		final String instanceName = getArguments().getString("instanceName", "");
		final String entity = getArguments().getString("ENTITYID", "");
		for (final Resource resource : home.databaseHandler.getMappedResourceList(home.util.currentevents.eventID,
				getArguments().getString("instanceID"), entity, getArguments().getString("categoryId"))) {
			addRow(resource.resourceName, v -> home.showResource(resource, instanceName, entity));
		}
		showEmpty(R.string.no_file);
	}
}
