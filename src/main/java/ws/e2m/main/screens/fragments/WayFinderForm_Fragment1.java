/*
 * Lets the user pick a start booth and an end booth of the current event and shows the shortest
 * route between them. The booths list is filled once per view, in the same order as both spinners,
 * so a spinner position indexes it directly. On the button, showRoute turns the picks into room
 * ids, and route finds the nodes of those rooms, builds an undirected weighted graph from the
 * stored paths and runs Dijkstra's search. The result is printed as numbered steps, each with its
 * room or walkway and its floor map.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ws.e2m.main.R;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.models.NodeDetails;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The wayfinder: pick the booth to start from and the booth to go to, and see the shortest route
 * between them over the event's wayfinder paths (WayFinderNode, WayFinderPath), step by step with
 * the floor of each step. Args (from an exhibitor): SOURCEROOMID, the booth to start from.
 */
public class WayFinderForm_Fragment1 extends Fragment {

	/**
	 * Set in onCreateView and read later by showRoute and route.
	 */
	private MainHome_Activity home;
	private final ArrayList<DynamicBooth> booths = new ArrayList<DynamicBooth>();
	private Spinner sp_from, sp_to;
	private TextView tv_route;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		home = (MainHome_Activity) getActivity();
		View root = inflater.inflate(R.layout.wayfinder_form, container, false);
		((TextView) home.findViewById(R.id.txt_topHeading)).setText(R.string.wayfinder);
		// Cleared first because the view can be created again for the same fragment instance,
		// which would otherwise add every booth twice.
		booths.clear();
		booths.addAll(home.databaseHandler.getDynamicBooths(home.util.currentevents.eventID, ""));
		ArrayList<String> names = new ArrayList<String>();
		for (DynamicBooth booth : booths) {
			names.add(booth.RoomName);
		}
		sp_from = root.findViewById(R.id.sp_from);
		sp_to = root.findViewById(R.id.sp_to);
		tv_route = root.findViewById(R.id.tv_route);
		sp_from.setAdapter(new ArrayAdapter<String>(home, android.R.layout.simple_spinner_dropdown_item, names));
		sp_to.setAdapter(new ArrayAdapter<String>(home, android.R.layout.simple_spinner_dropdown_item, names));
		String source = getArguments() == null ? null : getArguments().getString("SOURCEROOMID");
		// There is no break, so the last booth with that room id is selected; a null source
		// matches none and the first booth stays selected.
		for (int i = 0; i < booths.size(); i++) {
			if (booths.get(i).RoomID.equals(source)) {
				sp_from.setSelection(i);
			}
		}
		root.findViewById(R.id.btn_route).setOnClickListener(v -> showRoute());
		return root;
	}

	/** Shows the route between the picked booths, or that there is none. */
	void showRoute() {
		if (booths.isEmpty()) {
			tv_route.setText(R.string.no_route);
			return;
		}
		// With a non-empty list both spinners have a selection, so these positions are valid
		// indexes.
		DynamicBooth from = booths.get(sp_from.getSelectedItemPosition());
		DynamicBooth to = booths.get(sp_to.getSelectedItemPosition());
		List<NodeDetails> route = route(from.RoomID, to.RoomID);
		if (route == null) {
			tv_route.setText(R.string.no_route);
			return;
		}
		StringBuilder text = new StringBuilder();
		int step = 1;
		for (NodeDetails node : route) {
			DynamicFloorMap map = home.databaseHandler.getDynamicFloorMapByName(home.util.currentevents.eventID, "", node.FloorMapID);
			// A node without a room is on a walkway; a room id that no booth has is shown as the
			// id itself.
			String place = UtilClass.isNullOrBlank(node.RoomID) ? getString(R.string.walkway) : roomName(node.RoomID);
			// A step reads like "2. <booth name> (<floor map name>)"; a floor map not in the
			// database is shown by its id.
			text.append(step++).append(". ").append(place).append(" (").append(map == null ? node.FloorMapID : map.FloorMapName).append(")\n");
		}
		// trim drops the newline after the last step.
		tv_route.setText(text.toString().trim());
	}

	private String roomName(String roomId) {
		for (DynamicBooth booth : booths) {
			if (booth.RoomID.equals(roomId)) {
				return booth.RoomName;
			}
		}
		return roomId;
	}

	/** The nodes of the shortest route (Dijkstra over the paths, both ways) from one booth's node to the other's; null when none. */
	List<NodeDetails> route(String fromRoom, String toRoom) {
		String eventId = home.util.currentevents.eventID;
		Map<String, NodeDetails> nodes = new HashMap<String, NodeDetails>();
		String start = null, goal = null;
		// If several nodes share a room, the last one read becomes the start or the goal.
		for (NodeDetails node : home.databaseHandler.getWayFinderNodes(eventId)) {
			nodes.put(node.NodeID, node);
			if (node.RoomID.equals(fromRoom)) {
				start = node.NodeID;
			}
			if (node.RoomID.equals(toRoom)) {
				goal = node.NodeID;
			}
		}
		if (start == null || goal == null) {
			return null;
		}
		// Each path row is from, to and length; it is added in both directions, so the graph is
		// undirected.
		Map<String, List<String[]>> edges = new HashMap<String, List<String[]>>();
		for (String[] path : home.databaseHandler.getWayFinderPaths(eventId)) {
			edge(edges, path[0], path[1], path[2]);
			edge(edges, path[1], path[0], path[2]);
		}
		Map<String, Double> distance = new HashMap<String, Double>();
		Map<String, String> previous = new HashMap<String, String>();
		Set<String> done = new HashSet<String>();
		// distance holds the best known distance of each node reached so far, done the nodes whose
		// distance is final.
		distance.put(start, 0d);
		while (true) {
			String current = null;
			// Picks the unsettled node with the smallest distance; on a tie, the first one met in
			// the map's order wins.
			for (Map.Entry<String, Double> entry : distance.entrySet()) {
				if (!done.contains(entry.getKey()) && (current == null || entry.getValue() < distance.get(current))) {
					current = entry.getKey();
				}
			}
			// No unsettled reached node is left, so the goal cannot be reached.
			if (current == null) {
				return null;
			}
			// The goal's distance is final once it is picked; when start and goal are the same
			// node, the route is that node alone.
			if (current.equals(goal)) {
				break;
			}
			done.add(current);
			List<String[]> next = edges.get(current);
			for (int i = 0; next != null && i < next.size(); i++) {
				// For example, with current at 4.0 and an edge of length "2.5", the neighbour gets
				// 6.5, but only if that is strictly shorter than what it already has.
				double d = distance.get(current) + length(next.get(i)[1]);
				Double known = distance.get(next.get(i)[0]);
				if (known == null || d < known) {
					distance.put(next.get(i)[0], d);
					previous.put(next.get(i)[0], current);
				}
			}
		}
		ArrayList<NodeDetails> route = new ArrayList<NodeDetails>();
		// Follows the previous links back from the goal until the start, which has none, inserting
		// at the front so the list runs from start to goal; an id that only a path names becomes
		// an empty NodeDetails.
		for (String id = goal; id != null; id = previous.get(id)) {
			route.add(0, nodes.containsKey(id) ? nodes.get(id) : new NodeDetails());
		}
		return route;
	}

	private static void edge(Map<String, List<String[]>> edges, String from, String to, String length) {
		List<String[]> list = edges.get(from);
		if (list == null) {
			list = new ArrayList<String[]>();
			edges.put(from, list);
		}
		list.add(new String[]{to, length});
	}

	/**
	 * A missing or unparsable length counts as 1.
	 */
	private static double length(String value) {
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			return 1;
		}
	}
}
