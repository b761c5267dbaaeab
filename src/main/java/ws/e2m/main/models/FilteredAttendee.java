package ws.e2m.main.models;

/**
 * An attendee of a filtered or matched list (FilterAttendeeRecycleviewAdapter): the attendee's
 * row with the match percentage the filter gave it.
 */
public class FilteredAttendee extends Attendee {

	/** The attendee with the percentage ("" when the list has none). */
	public static FilteredAttendee from(Attendee attendee, String percentage) {
		FilteredAttendee filtered = new FilteredAttendee();
		filtered.eventID = attendee.eventID;
		filtered.attendeeID = attendee.attendeeID;
		filtered.firstName = attendee.firstName;
		filtered.lastName = attendee.lastName;
		filtered.Salutation = attendee.Salutation;
		filtered.designation = attendee.designation;
		filtered.company = attendee.company;
		filtered.attendeeImage = attendee.attendeeImage;
		filtered.attendeeName = attendee.attendeeName;
		filtered.percentage = percentage == null ? "" : percentage;
		return filtered;
	}
}
