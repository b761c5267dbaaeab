package ws.e2m.main.screens.fragments;

/**
 * The group screen of the directory's paged branch (arguments "GRPID" and "GRPNAME"): the
 * group's members as stored, like GroupedAttendeFragment.
 */
public class GroupedAttendeeRecycleFragment extends GroupedAttendeFragment {
}
