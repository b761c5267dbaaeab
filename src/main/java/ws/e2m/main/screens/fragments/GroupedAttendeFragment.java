/*
 * Shows the members of one attendee group in a RecyclerView of attendee rows. The members are read
 * from the database by the "GRPID" argument, and "GRPNAME" is the title; missing arguments become
 * empty strings. The event's name-display setting is read once and handed to MembersAdapter, which
 * uses it for each name and each set of initials. A tap goes to openMember. It reloads the full
 * attendee, stores it on the host and opens either the user's own profile or, with the view
 * privilege, that attendee's profile.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.GroupedAttendee;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The members of an attendee group (arguments "GRPID" and "GRPNAME"), from the database; a
 * member opens the user's own profile or, where the privilege allows, the member's profile.
 */
public class GroupedAttendeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MainHome_Activity activity = (MainHome_Activity) getActivity();
		View view = inflater.inflate(R.layout.fragment_grouped_attendee, container, false);
		String groupId = getArguments() == null ? "" : getArguments().getString("GRPID", "");
		String groupName = getArguments() == null ? "" : getArguments().getString("GRPNAME", "");
		String eventId = activity.util.currentevents.eventID;
		TextView title = view.findViewById(R.id.tv_group_title);
		title.setText(groupName);
		activity.setBackground(title);

		ArrayList<GroupedAttendee> members = activity.databaseHandler.getGroupedAttendees(eventId, groupId);
		String format = activity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", eventId);
		RecyclerView list = view.findViewById(R.id.rv_group_members);
		list.setLayoutManager(new LinearLayoutManager(activity));
		// The method reference adapts openMember to OnMemberClick. The adapter keeps this same
		// list instance, so it shows exactly the rows loaded here.
		list.setAdapter(new MembersAdapter(activity, members, format, this::openMember));
		// Only one of the two is visible: an empty group shows only the no-members text, otherwise
		// only the list.
		view.findViewById(R.id.tv_no_members).setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
		list.setVisibility(members.isEmpty() ? View.GONE : View.VISIBLE);
		// The group name is part of the screen name, so each group is reported under its own name.
		MyApplication.setScreenNameGa(activity, "Attendees-Group-" + groupName);
		return view;
	}

	private void openMember(GroupedAttendee member) {
		MainHome_Activity activity = (MainHome_Activity) getActivity();
		// The tapped row is re-read as a full Attendee; if it is no longer stored, the tap does
		// nothing.
		Attendee attendee = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID, member.attendeeID);
		if (attendee == null) {
			return;
		}
		// Stored on the host before either branch runs, so it stays set even when neither profile
		// screen opens.
		activity.currentAttendee = attendee;
		// The id check ignores case. A null user skips this branch, and the privilege check then
		// gets an empty user id. If the privilege check fails too, nothing opens.
		if (activity.util.user != null && activity.util.user.userID.equalsIgnoreCase(attendee.attendeeID)) {
			activity.util.startFragment(this, new MyProfileFragment(), "MyProfileFragment");
		} else if (activity.databaseHandler.hasAttendeeProfileViewPrivilege("201805242", activity.util.currentevents.eventID,
				activity.util.user == null ? "" : activity.util.user.userID)) {
			activity.util.startFragment(this, new AttendeeProfileFragment(), "AttendesDetail_Fragment");
		}
	}

	/** A member was tapped. */
	interface OnMemberClick {
		void onClick(GroupedAttendee member);
	}

	/** The member rows: name, designation, company and initials. */
	static class MembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		/**
		 * Kept for the event's branding colour, which each row's initials badge needs.
		 */
		private final MainHome_Activity activity;
		private final ArrayList<GroupedAttendee> members;
		/**
		 * The name-display setting: "1" puts the last name first in the initials, and any other
		 * value puts the first name first.
		 */
		private final String format;
		private final OnMemberClick listener;

		MembersAdapter(MainHome_Activity activity, ArrayList<GroupedAttendee> members, String format, OnMemberClick listener) {
			this.activity = activity;
			this.members = members;
			this.format = format;
			this.listener = listener;
		}

		@Override
		public int getItemCount() {
			return members.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_attendes, parent, false);
			// The shared attendee row has bookmark and video-call icons, which this list hides.
			row.findViewById(R.id.iv_bookmrk).setVisibility(View.GONE);
			row.findViewById(R.id.iv_videocall).setVisibility(View.GONE);
			// RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the row's
			// views are looked up again on each bind.
			return new RecyclerView.ViewHolder(row) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			GroupedAttendee member = members.get(position);
			View row = holder.itemView;
			((TextView) row.findViewById(R.id.tv_attende_name)).setText(member.getFullName(format));
			((TextView) row.findViewById(R.id.tv_attende_desig)).setText(member.designation);
			((TextView) row.findViewById(R.id.tv_attende_company)).setText(member.company);
			TextView initials = row.findViewById(R.id.txt_noimg);
			// With format "1", first name "Ann" and last name "Lee", the call gets ("Lee", "Ann");
			// other formats pass ("Ann", "Lee").
			initials.setText("1".equals(format) ? UtilClass.manipulateStringNoImage(member.lastName, member.firstName)
					: UtilClass.manipulateStringNoImage(member.firstName, member.lastName));
			initials.setBackgroundColor(activity.util.currentevents.Branding.getIconback());
			// The photo view is always hidden, leaving the initials on the event's icon colour.
			row.findViewById(R.id.iv_attendeimage).setVisibility(View.GONE);
			row.setOnClickListener(v -> listener.onClick(member));
		}
	}
}
