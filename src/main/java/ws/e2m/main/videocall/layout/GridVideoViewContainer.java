/*
 * Lays out a call's SurfaceViews as a grid inside this RecyclerView. initViewContainer rebuilds
 * the shared item list from a uid-to-view map, picks the column count and makes the inner adapter
 * rebind. The adapter reads that same list and splits the container's height evenly among the
 * rows. Each bind moves a SurfaceView from whatever parent holds it into the tile.
 * setItemEventHandler forwards gestures from a RecyclerItemClickListener to the caller's handler.
 */
package ws.e2m.main.videocall.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ws.e2m.main.videocall.model.UserStatusData;
import ws.e2m.main.videocall.ui.RecyclerItemClickListener;

/**
 * The call screen's grid of video views: the local view first, then the remote ones; one column
 * for up to two views (two columns in landscape), else two. A double-tap on a tile hands the
 * handler the layout that holds the grid (where the small-view dock is) and the tile's position.
 */
public class GridVideoViewContainer extends RecyclerView {

	/**
	 * Shared by the container and its adapter: the local tile comes first, then the other tiles in
	 * the HashMap's iteration order, which has no fixed order.
	 */
	private final List<UserStatusData> items = new ArrayList<UserStatusData>();
	private final GridAdapter adapter = new GridAdapter();

	public GridVideoViewContainer(@NonNull Context context) {
		this(context, null);
	}

	public GridVideoViewContainer(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(adapter);
		// A single column until initViewContainer sets the count that fits the views.
		setLayoutManager(new GridLayoutManager(context, 1));
	}

	public void setItemEventHandler(final RecyclerItemClickListener.OnItemClickListener handler) {
		// Each call adds another touch listener next to any added before.
		addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				handler.onItemClick(view, position);
			}

			@Override
			public void onItemLongClick(View view, int position) {
				handler.onItemLongClick(view, position);
			}

			@Override
			public void onItemDoubleClick(View view, int position) {
				// The position is the tile's, but the view passed on is this container's parent
				// rather than the tapped tile.
				handler.onItemDoubleClick((View) getParent(), position);
			}
		}));
	}

	/** Shows the views of the map, the one of localUid first. */
	public void initViewContainer(Context context, int localUid, HashMap<Integer, SurfaceView> uids, boolean isLandscape) {
		items.clear();
		// The local tile is added only when the map holds localUid; a key mapped to null still
		// gives a tile, which the bind leaves empty.
		if (uids.containsKey(localUid)) {
			items.add(new UserStatusData(localUid, uids.get(localUid)));
		}
		for (Map.Entry<Integer, SurfaceView> entry : uids.entrySet()) {
			if (entry.getKey() != localUid) {
				items.add(new UserStatusData(entry.getKey(), entry.getValue()));
			}
		}
		// The columns are capped by the tile count and kept at one or more: 1 view in landscape
		// gives min(2,1)=1 column, 2 views in landscape give 2, 3 views give 2, and an empty map
		// gives max(1,0)=1.
		int columns = items.size() <= 2 ? (isLandscape ? 2 : 1) : 2;
		setLayoutManager(new GridLayoutManager(context, Math.max(1, Math.min(columns, items.size()))));
		adapter.notifyDataSetChanged();
	}

	/** The tile at the position, or null. */
	public UserStatusData getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			FrameLayout tile = new FrameLayout(parent.getContext());
			return new RecyclerView.ViewHolder(tile) {
			};
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			FrameLayout tile = (FrameLayout) holder.itemView;
			int spans = ((GridLayoutManager) getLayoutManager()).getSpanCount();
			// The row count is size/spans rounded up, so 3 tiles in 2 columns give 2 rows, each
			// getHeight()/2 tall.
			int rows = (items.size() + spans - 1) / spans;
			// Before the container has been measured its height is 0, so the tile falls back to
			// MATCH_PARENT.
			int height = getHeight() > 0 ? getHeight() / rows : ViewGroup.LayoutParams.MATCH_PARENT;
			tile.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			// A recycled holder may still hold the SurfaceView it showed last.
			tile.removeAllViews();
			SurfaceView view = items.get(position).mView;
			if (view != null) {
				// A view can have only one parent, so it is detached from its old tile first;
				// otherwise addView throws IllegalStateException.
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
}
