/*
 * Chooses the attendee id from the argument first, then from the host's currentAttendee. It loads
 * that attendee from the database and, when the lookup finds nothing, uses the currentAttendee
 * object itself. ProfileViews.show fills the shared layout and hides every empty field. The match
 * percentage is queried only when util.user is set; otherwise an empty match hides that field.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Another attendee's profile, from the database: name, designation, company, place, e-mail,
 * about text and, when the user has a match with the attendee, its percentage. The attendee is
 * the one the arguments name ("FROM_MAtching": an attendee id, from the Matching tab), else the
 * host's currentAttendee.
 */
public class AttendeeProfileFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MainHome_Activity activity = (MainHome_Activity) getActivity();
		View view = inflater.inflate(R.layout.fragment_attendee_profile, container, false);
		String eventId = activity.util.currentevents.eventID;
		// A blank argument falls through to the currentAttendee's id.
		String attendeeId = getArguments() == null ? null : getArguments().getString("FROM_MAtching");
		if (UtilClass.isNullOrBlank(attendeeId) && activity.currentAttendee != null) {
			attendeeId = activity.currentAttendee.attendeeID;
		}
		Attendee attendee = attendeeId == null ? null : activity.databaseHandler.getAttendeeByID(eventId, attendeeId);
		if (attendee == null) {
			attendee = activity.currentAttendee;
		}
		if (attendee != null) {
			// The event's name display format decides how getFullName builds the shown name.
			String format = activity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", eventId);
			String match = activity.util.user == null ? "" : activity.databaseHandler.getMatchPercentage(eventId, activity.util.user.userID, attendee.attendeeID);
			ProfileViews.show(activity, view, attendee.getFullName(format), attendee.firstName, attendee.lastName, attendee.designation, attendee.company,
					place(attendee.city, attendee.state, attendee.country), attendee.email, attendee.simplifiedprofile, match);
			// The reported screen name uses attendeeName, not the formatted name shown on screen.
			MyApplication.setScreenNameGa(activity, "Attendee Details-" + attendee.attendeeName);
		}
		return view;
	}

	/** "City, State, Country" without the blank parts. */
	static String place(String... parts) {
		StringBuilder out = new StringBuilder();
		for (String part : parts) {
			if (!UtilClass.isNullOrBlank(part)) {
				out.append(out.length() == 0 ? "" : ", ").append(part.trim());
			}
		}
		return out.toString();
	}

	/** Fills the profile layout (fragment_attendee_profile) that both profile screens use. */
	static class ProfileViews {
		static void show(MainHome_Activity activity, View view, String name, String firstName, String lastName, String designation, String company,
						 String place, String email, String about, String match) {
			text(view, R.id.tv_profile_name, name);
			text(view, R.id.tv_profile_desig, designation);
			text(view, R.id.tv_profile_company, company);
			text(view, R.id.tv_profile_place, place);
			text(view, R.id.tv_profile_email, email);
			text(view, R.id.tv_profile_about, about);
			// Example: "85.00" becomes "85" for match_percentage, "72.5" stays as it is, and blank
			// or ≤ 0 gives "", which hides the field. The value must parse as a float.
			String percentage = UtilClass.isNullOrBlank(match) || Float.parseFloat(match) <= 0 ? "" : activity.getString(R.string.match_percentage,
					match.endsWith(".00") ? match.substring(0, match.length() - 3) : match);
			text(view, R.id.tv_profile_match, percentage);
			TextView initials = view.findViewById(R.id.txt_noimg);
			// Shows initials built from the first and last names on the branding icon colour.
			initials.setText(UtilClass.manipulateStringNoImage(firstName, lastName));
			initials.setBackgroundColor(activity.util.currentevents.Branding.getIconback());
			activity.setBackground(view.findViewById(R.id.rl_profile_header));
		}

		private static void text(View view, int id, String value) {
			TextView field = view.findViewById(id);
			// Null is shown as "" and any blank value hides its view, so missing fields collapse
			// out of the layout.
			field.setText(value == null ? "" : value);
			field.setVisibility(UtilClass.isNullOrBlank(value) ? View.GONE : View.VISIBLE);
		}
	}
}
