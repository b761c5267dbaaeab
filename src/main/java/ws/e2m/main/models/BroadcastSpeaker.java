package ws.e2m.main.models;

import java.io.Serializable;

/**
 * A speaker (publisher) in a live broadcast channel: the uid in the channel (0 for the user
 * themself), whether their audio and video are muted, and the attendee details shown for them.
 */
public class BroadcastSpeaker implements Serializable {
	public int speakeruid;
	public boolean isAudiomuted;
	public boolean isVideomuted;
	public String firstName = "";
	public String lastName = "";
	public String company = "";
	public String designation = "";
	public String speakerImage = "";

	/** The name in the event's name format ("1": last name first). */
	public String getFullName(String displayFormat) {
		String first = firstName == null ? "" : firstName;
		String last = lastName == null ? "" : lastName;
		return ("1".equals(displayFormat) ? last + " " + first : first + " " + last).trim();
	}
}
