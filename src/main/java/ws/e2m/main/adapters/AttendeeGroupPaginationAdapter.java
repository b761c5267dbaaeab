package ws.e2m.main.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.GroupAttendee;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The paged Groups list: each group's name and its number of members, as read page by page. A null
 * entry is the "loading more" row.
 */
public class AttendeeGroupPaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/** A group was tapped. */
	public interface OnGroupClick {
		void onItemClick(GroupAttendee model);
	}

	private final MainHome_Activity activity;
	private ArrayList<GroupAttendee> groups;
	private final OnGroupClick listener;

	public AttendeeGroupPaginationAdapter(MainHome_Activity activity, ArrayList<GroupAttendee> groups, OnGroupClick listener) {
		this.activity = activity;
		this.groups = groups;
		this.listener = listener;
	}

	public void refreshData(ArrayList<GroupAttendee> list) {
		groups = list;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return groups.get(position) == null ? 0 : 1;
	}

	@Override
	public int getItemCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(viewType == 0 ? R.layout.progressbar_item : R.layout.row_attendee_group_name, parent, false);
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		GroupAttendee model = groups.get(position);
		if (model == null) {
			return;
		}
		TextView name = holder.itemView.findViewById(R.id.tv_group_name);
		name.setText(model.groupName);
		name.setTextColor(activity.util.currentevents.Branding.getFont());
		((TextView) holder.itemView.findViewById(R.id.tv_group_count)).setText(
				activity.getString(R.string.group_members, model.getMemberCount()));
		holder.itemView.setOnClickListener(v -> listener.onItemClick(model));
	}
}
