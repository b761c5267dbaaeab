package ws.e2m.main.adapters;

import java.util.ArrayList;

import ws.e2m.main.models.GroupAttendee;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The paged Groups list: the Groups list as read page by page, where a null entry is the "loading
 * more" row.
 */
public class AttendeeGroupPaginationAdapter extends AttendeeGroupAdapter {

	public AttendeeGroupPaginationAdapter(MainHome_Activity activity, ArrayList<GroupAttendee> groups, OnGroupClick listener) {
		super(activity, groups, listener);
	}
}
