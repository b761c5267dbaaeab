/*
 * Shows bookmarked resources in a ListView, recycling row views and writing each resource's name
 * in the event's font colour. A tap opens the resource through the host activity's showResource,
 * with the caption "Bookmarked Resources" and the argument "8".
 */
package ws.e2m.main.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Resource;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The user's bookmarked resources (BookMarkResource_Fragment): the name of each; a row opens the
 * resource in the resource viewer.
 */
public class BookMarkResourceListAdapter extends ArrayAdapter<Resource> {

	private final Fragment fragment;
	private final int layout;

	public BookMarkResourceListAdapter(Fragment fragment, int layout, ArrayList<Resource> resources) {
		super(fragment.getActivity(), layout, resources);
		this.fragment = fragment;
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; the caption, colour and click listener are all set
		// again below, so nothing from its earlier resource stays.
		View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
		final Resource resource = getItem(position);
		// The fragment must be attached to a MainHome_Activity while its rows are drawn.
		MainHome_Activity home = (MainHome_Activity) fragment.getActivity();
		TextView caption = row.findViewById(R.id.tv_caption);
		caption.setText(resource.resourceName);
		caption.setTextColor(home.util.currentevents.Branding.getFont());
		row.setOnClickListener(v -> home.showResource(resource, "Bookmarked Resources", "8"));
		return row;
	}
}
