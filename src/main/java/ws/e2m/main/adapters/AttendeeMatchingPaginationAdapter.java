/*
 * Shows matched attendees page by page. A null entry inflates the progress layout and is left
 * unbound. Any other entry inflates row_attendee_match, where AttendeePaginationAdapter.bindPerson
 * fills the name, designation, company and picture or initials, and
 * AttendeesMatchingAdapter.formatPercentage writes the score, so "85.00" shows as "85%".
 * refreshData swaps the list by reference and rebinds every row, and a tap hands the entry to the
 * listener.
 */
package ws.e2m.main.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.MatchingAttendeesNew;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The paged Matching list: the user's matches as read page by page (MatchingAttendeesNew), each
 * with its percentage, name, designation and company. A null entry is the "loading more" row.
 */
public class AttendeeMatchingPaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/** A row was tapped. */
	public interface OnMatchClick {
		void onItemClick(MatchingAttendeesNew model);
	}

	private final MainHome_Activity activity;
	private ArrayList<MatchingAttendeesNew> matches;
	private final String displayFormat;
	private final OnMatchClick listener;

	public AttendeeMatchingPaginationAdapter(MainHome_Activity activity, ArrayList<MatchingAttendeesNew> matches, String displayFormat, OnMatchClick listener) {
		this.activity = activity;
		this.matches = matches;
		// A null format becomes empty, which bindPerson treats like any format other than "1": the
		// first name goes first for the initials.
		this.displayFormat = displayFormat == null ? "" : displayFormat;
		this.listener = listener;
	}

	public void refreshData(ArrayList<MatchingAttendeesNew> list) {
		matches = list;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// The null entry is the progress row; types 0 and 1 must match the layouts chosen in
		// onCreateViewHolder.
		return matches.get(position) == null ? 0 : 1;
	}

	@Override
	public int getItemCount() {
		return matches == null ? 0 : matches.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(viewType == 0 ? R.layout.progressbar_item : R.layout.row_attendee_match, parent, false);
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MatchingAttendeesNew model = matches.get(position);
		// Progress rows have no person views to fill.
		if (model == null) {
			return;
		}
		AttendeePaginationAdapter.bindPerson(activity, holder.itemView, model.attendeeID, model.firstName, model.lastName,
				model.getFullName(displayFormat), model.designation, model.company, model.attendeeImage, displayFormat);
		((TextView) holder.itemView.findViewById(R.id.tv_match)).setText(AttendeesMatchingAdapter.formatPercentage(model.percentage));
		holder.itemView.setOnClickListener(v -> listener.onItemClick(model));
	}
}
