/*
 * Lays out the home menu as sections for a sticky-header grid. The grid asks for the section count
 * and each section's size, then creates and binds headers and tiles by section and offset. Each
 * tile is drawn by a private HomeMenuViewAdapter subclass that holds no items and is used only for
 * its bindTile, tile layout and activity. The titles list must line up with the sections by index.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The home menu in sections (layout type 5): each section a title header followed by its tiles,
 * drawn like HomeMenuViewAdapter's. The home screen's touch listener skips this layout, so a tile
 * opens its menu itself through the host's menu dispatch.
 */
public class HomeMenuStickyViewAdapter extends StickyHeaderGridAdapter {

	/**
	 * There is one list of tiles per section; the constructor takes a raw List, so each element
	 * must be an ArrayList of MoreItemNew.
	 */
	private final List<ArrayList<MoreItemNew>> sections;
	private final List<String> titles;
	private final TileBinder binder;

	public HomeMenuStickyViewAdapter(Activity activity, int layoutId, List sections, List<String> titles, String layoutType,
									 boolean isApplyTheme, int unreadMessageCount, int announcementCount) {
		this.sections = sections;
		this.titles = titles;
		// The binder carries the tile layout, theme flag and badge counts, so tiles here get the
		// same tint and badges as in the plain grid.
		binder = new TileBinder(activity, layoutId, layoutType, isApplyTheme, unreadMessageCount, announcementCount);
	}

	/** Draws the tiles with HomeMenuViewAdapter's rules. */
	private static class TileBinder extends HomeMenuViewAdapter {
		TileBinder(Activity activity, int layoutId, String layoutType, boolean isApplyTheme, int unread, int announcements) {
			// Passing null items gives the base adapter an empty list; only its bindTile and
			// fields are used.
			super(activity, layoutId, null, layoutType, isApplyTheme, unread, announcements);
		}
	}

	private static class HeaderHolder extends HeaderViewHolder {
		final TextView tv_header;

		HeaderHolder(View itemView) {
			super(itemView);
			tv_header = (TextView) itemView.findViewById(R.id.tv_header);
		}
	}

	private static class TileHolder extends ItemViewHolder {
		final HomeMenuViewAdapter.ViewHolder tile;

		TileHolder(View itemView) {
			super(itemView);
			// Reuses the grid's holder to look up the icon, caption and badge views inside the
			// tile.
			tile = new HomeMenuViewAdapter.ViewHolder(itemView);
		}
	}

	public MoreItemNew getItem(int section, int offset) {
		return sections.get(section).get(offset);
	}

	@Override
	public int getSectionCount() {
		return sections.size();
	}

	@Override
	public int getSectionItemCount(int section) {
		return sections.get(section).size();
	}

	@Override
	public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
		return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grid_header, parent, false));
	}

	@Override
	public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
		// Tiles are inflated through the activity with the layout the home screen chose, unlike
		// headers, which use row_grid_header.
		return new TileHolder(LayoutInflater.from(binder.activity).inflate(binder.layoutId, parent, false));
	}

	@Override
	public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section) {
		HeaderHolder holder = (HeaderHolder) viewHolder;
		holder.tv_header.setText(titles.get(section));
		// Without a current event, the header keeps its layout's background.
		if (UtilClass.getInstance().currentevents != null) {
			holder.tv_header.setBackgroundColor(UtilClass.getInstance().currentevents.Branding.getHeaderBar());
		}
	}

	@Override
	public void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int offset) {
		final MoreItemNew item = getItem(section, offset);
		binder.bindTile(((TileHolder) viewHolder).tile, item);
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outside MainHome_Activity a tap does nothing. The selected index is set before
				// the dispatch, so the side menu, which marks the entry matching getSelectedIndex,
				// highlights the menu just opened.
				if (binder.activity instanceof MainHome_Activity) {
					((MainHome_Activity) binder.activity).setSelectedIndex(item.id);
					((MainHome_Activity) binder.activity).onOptionsItemSelectedForDynamicMenu(item.id, true);
				}
			}
		});
	}
}
