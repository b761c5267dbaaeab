package ws.e2m.main.adapters;

import android.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ws.e2m.main.models.Attendee;

/**
 * Groups an attendee list (in its order) by the initial letter it is sorted on: the last name
 * for sort "1", the first name otherwise (the A-Z quick scroll).
 */
public class DataAttende {

	private final ArrayList<Attendee> attendees;
	private final String sortBy;

	public DataAttende(ArrayList<Attendee> attendees, String sortBy) {
		this.attendees = attendees;
		this.sortBy = sortBy == null ? "" : sortBy;
	}

	/** The letters with their attendees, in list order; "#" for names not starting with a letter. */
	public List<Pair<String, List<Attendee>>> getAllData() {
		Map<String, List<Attendee>> groups = new LinkedHashMap<String, List<Attendee>>();
		for (Attendee attendee : attendees) {
			if (attendee == null) {
				continue;
			}
			String name = (sortBy.equals("1") ? attendee.lastName : attendee.firstName);
			name = name == null ? "" : name.trim();
			String key = name.isEmpty() || !Character.isLetter(name.charAt(0)) ? "#" : name.substring(0, 1).toUpperCase();
			List<Attendee> group = groups.get(key);
			if (group == null) {
				group = new ArrayList<Attendee>();
				groups.put(key, group);
			}
			group.add(attendee);
		}
		List<Pair<String, List<Attendee>>> out = new ArrayList<Pair<String, List<Attendee>>>();
		for (Map.Entry<String, List<Attendee>> entry : groups.entrySet()) {
			out.add(new Pair<String, List<Attendee>>(entry.getKey(), entry.getValue()));
		}
		return out;
	}
}
