/*
 * Lists matched attendees from a full, unpaged list. Each row is filled by
 * AttendeePaginationAdapter.bindPerson and showStatus, and its score is shaped by
 * formatPercentage, which the paged matching adapter also uses. The score comes from the attendee
 * itself or, failing that, from an id-to-percentage map given at construction. Online status
 * arrives later through updateOnlineStatus and is written into each model on bind.
 */
package ws.e2m.main.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The directory's Matching list: each matched attendee with the match percentage ("85.00"
 * shows as "85%"), name, designation, company, picture or initials and online status.
 */
public class AttendeesMatchingAdapter extends RecyclerView.Adapter<AttendeesMatchingAdapter.RowHolder> {

	/** A row was tapped. */
	public interface OnAttendeeClick {
		void onItemClick(Attendee model);
	}

	private final MainHome_Activity activity;
	private ArrayList<Attendee> attendees;
	private final HashMap<String, String> percentages;
	private final String displayFormat;
	private final OnAttendeeClick listener;
	/**
	 * This map stays empty until updateOnlineStatus runs, which keeps every status dot hidden.
	 */
	private Map<String, Integer> onlineStatus = new HashMap<String, Integer>();

	public AttendeesMatchingAdapter(MainHome_Activity activity, ArrayList<Attendee> attendees, HashMap<String, String> percentages, String displayFormat,
									OnAttendeeClick listener) {
		this.activity = activity;
		this.attendees = attendees;
		this.percentages = percentages;
		this.displayFormat = displayFormat == null ? "" : displayFormat;
		this.listener = listener;
	}

	public void refreshData(ArrayList<Attendee> list) {
		attendees = list;
		notifyDataSetChanged();
	}

	public void updateOnlineStatus(Map<String, Integer> status) {
		onlineStatus = status == null ? new HashMap<String, Integer>() : status;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return attendees == null ? 0 : attendees.size();
	}

	@Override
	public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_attendee_match, parent, false));
	}

	@Override
	public void onBindViewHolder(RowHolder holder, int position) {
		Attendee model = attendees.get(position);
		AttendeePaginationAdapter.bindPerson(activity, holder.itemView, model.attendeeID, model.firstName, model.lastName,
				model.getFullName(displayFormat), model.designation, model.company, model.attendeeImage, displayFormat);
		String percentage = model.percentage;
		// The map is consulted only when the attendee's own percentage is null or empty; an
		// attendee found in neither place shows a blank score.
		if ((percentage == null || percentage.isEmpty()) && percentages != null && percentages.get(model.attendeeID) != null) {
			percentage = percentages.get(model.attendeeID);
		}
		((TextView) holder.itemView.findViewById(R.id.tv_match)).setText(formatPercentage(percentage));
		// The score area takes the event's top bar colour on every bind.
		holder.itemView.findViewById(R.id.rl_macth).setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
		// An attendee absent from the map is taken as offline (0).
		model.onlineStatus = onlineStatus.containsKey(model.attendeeID) ? onlineStatus.get(model.attendeeID) : 0;
		AttendeePaginationAdapter.showStatus(activity, holder.itemView.findViewById(R.id.onlineStatus), model.onlineStatus, !onlineStatus.isEmpty());
		holder.itemView.setOnClickListener(v -> listener.onItemClick(model));
	}

	/** "85.00" as "85%", "85.50" as "85.50%". */
	static String formatPercentage(String percentage) {
		if (percentage == null || percentage.isEmpty()) {
			return "";
		}
		// Only a trailing ".00" is cut, so "85.00" gives "85%", while "85.50" and "85.0" keep
		// their digits as "85.50%" and "85.0%".
		return (percentage.endsWith(".00") ? percentage.substring(0, percentage.length() - 3) : percentage) + "%";
	}

	/**
	 * Rows cache no views, so the holder only wraps the inflated row_attendee_match view.
	 */
	static class RowHolder extends RecyclerView.ViewHolder {
		RowHolder(View view) {
			super(view);
		}
	}
}
