/*
 * Shows the signed-in user's own profile in the attendee profile layout, filled through
 * AttendeeProfileFragment's shared view helper. It passes the name parts, the place built from
 * city, state and country, and the e-mail address. With no signed-in user the layout is left
 * unfilled.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The user's own profile (the signed-in ProfileUser): name, designation, company, place,
 * e-mail and about text, in the same layout as another attendee's profile.
 */
public class MyProfileFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MainHome_Activity activity = (MainHome_Activity) getActivity();
		View view = inflater.inflate(R.layout.fragment_attendee_profile, container, false);
		ProfileUser user = activity.util.user;
		if (user != null) {
			// HTML tags in the profile text become spaces, then runs of whitespace collapse and
			// the ends are trimmed. "<p>Hi</p><p>there</p>" becomes "Hi there"; a null profile
			// becomes "".
			AttendeeProfileFragment.ProfileViews.show(activity, view, (user.firstName + " " + user.lastName).trim(), user.firstName, user.lastName,
					user.designation, user.company, AttendeeProfileFragment.place(user.city, user.state, user.Country), user.email,
					user.profile == null ? "" : user.profile.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim(), "");
		}
		MyApplication.setScreenNameGa(activity, "My Profile");
		return view;
	}
}
