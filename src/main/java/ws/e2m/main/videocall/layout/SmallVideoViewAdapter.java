/*
 * Supplies square, fixed-size tiles for the docked small views. fill rebuilds the list from a
 * uid-to-view map, leaving out exceptUid and putting localUid first, and notifyUiChanged refills
 * it and rebinds. Binding moves each SurfaceView out of its current parent into its tile, as the
 * grid does.
 */
package ws.e2m.main.videocall.layout;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ws.e2m.main.videocall.model.UserStatusData;

/**
 * The small views docked over the big one: every view of the call but the big one (exceptUid),
 * the local one first.
 */
public class SmallVideoViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * The tile's side in dp; onCreateViewHolder turns it into pixels with the screen density.
	 */
	private static final int TILE_DP = 120;

	private final Context context;
	private int localUid;
	private final List<UserStatusData> items = new ArrayList<UserStatusData>();

	public SmallVideoViewAdapter(Context context, int localUid, int exceptUid, HashMap<Integer, SurfaceView> uids) {
		this.context = context;
		this.localUid = localUid;
		fill(uids, exceptUid);
	}

	public void setLocalUid(int localUid) {
		// Only the next fill uses the new uid; the items already listed stay as they are until
		// notifyUiChanged.
		this.localUid = localUid;
	}

	/** Shows the views of the map but exceptUid's; status and volume are not shown here. */
	public void notifyUiChanged(HashMap<Integer, SurfaceView> uids, int exceptUid, HashMap<Integer, Integer> status, HashMap<Integer, Integer> volume) {
		fill(uids, exceptUid);
		notifyDataSetChanged();
	}

	private void fill(HashMap<Integer, SurfaceView> uids, int exceptUid) {
		items.clear();
		// The local tile is skipped when it is the excepted view or is absent from the map.
		if (localUid != exceptUid && uids.containsKey(localUid)) {
			items.add(new UserStatusData(localUid, uids.get(localUid)));
		}
		for (Map.Entry<Integer, SurfaceView> entry : uids.entrySet()) {
			// Both uids are excluded here, so the local tile, added above, never appears a second
			// time.
			if (entry.getKey() != exceptUid && entry.getKey() != localUid) {
				items.add(new UserStatusData(entry.getKey(), entry.getValue()));
			}
		}
	}

	@Override
	public long getItemId(int position) {
		// The mask reads the uid as an unsigned 32-bit value, so a uid of -1 gives 4294967295
		// instead of -1L.
		return items.get(position).mUid & 0xFFFFFFFFL;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// For example, with a density of 2.0 the tile is 240 px square.
		int size = (int) (TILE_DP * context.getResources().getDisplayMetrics().density);
		FrameLayout tile = new FrameLayout(context);
		tile.setLayoutParams(new RecyclerView.LayoutParams(size, size));
		return new RecyclerView.ViewHolder(tile) {
		};
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		FrameLayout tile = (FrameLayout) holder.itemView;
		tile.removeAllViews();
		SurfaceView view = items.get(position).mView;
		if (view != null) {
			// The SurfaceView must leave its old parent before it can be added; addView throws if
			// it still has one.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			tile.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
