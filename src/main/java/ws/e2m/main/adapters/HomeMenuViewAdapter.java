package ws.e2m.main.adapters;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.PictureDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Event;
import ws.e2m.main.util.UtilClass;

/**
 * The tiles of the event's home menu grid (layout types 1 to 4) in the row layout the home screen
 * picks: caption, icon (SVG or bitmap, tinted with the event's font colour when the event applies
 * its theme to menu icons) and the unread badge of the messages and announcements menus.
 */
public class HomeMenuViewAdapter extends RecyclerView.Adapter<HomeMenuViewAdapter.ViewHolder> {

	/** The menu whose tile shows the user's unread messages. */
	public static final int MENU_MESSAGES = 14;
	/** The notifications menu (the id the screens pass to setNotificationLayout): its tile shows the unread announcements. */
	public static final int MENU_NOTIFICATIONS = 28;

	protected final Activity activity;
	protected final int layoutId;
	private final ArrayList<MoreItemNew> items;
	protected final String layoutType;
	protected final boolean isApplyTheme;
	protected final int unreadMessageCount;
	protected final int announcementCount;

	public HomeMenuViewAdapter(Activity activity, int layoutId, ArrayList<MoreItemNew> items, String layoutType,
							   boolean isApplyTheme, int unreadMessageCount, int announcementCount) {
		this.activity = activity;
		this.layoutId = layoutId;
		this.items = items == null ? new ArrayList<MoreItemNew>() : items;
		this.layoutType = layoutType;
		this.isApplyTheme = isApplyTheme;
		this.unreadMessageCount = unreadMessageCount;
		this.announcementCount = announcementCount;
	}

	/** The views of one tile. */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public final ImageView iv_menu_icon;
		public final TextView tv_menu_name;
		public final TextView tv_badge;

		public ViewHolder(View itemView) {
			super(itemView);
			iv_menu_icon = (ImageView) itemView.findViewById(R.id.iv_menu_icon);
			tv_menu_name = (TextView) itemView.findViewById(R.id.tv_menu_name);
			tv_badge = (TextView) itemView.findViewById(R.id.tv_badge);
		}
	}

	public MoreItemNew getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(activity).inflate(layoutId, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		bindTile(holder, getItem(position));
	}

	/** Fills a tile's views from the item. */
	protected void bindTile(ViewHolder holder, MoreItemNew item) {
		holder.itemView.setTag(item.id);
		holder.tv_menu_name.setText(item.name);
		Event event = UtilClass.getInstance().currentevents;
		if (event != null && event.Branding != null) {
			holder.tv_menu_name.setTextColor(event.Branding.getFont());
		}
		if (item.svg != null) {
			holder.iv_menu_icon.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			holder.iv_menu_icon.setImageDrawable(new PictureDrawable(item.svg.renderToPicture()));
		} else if (item.image != null) {
			holder.iv_menu_icon.setImageBitmap(item.image);
		} else {
			holder.iv_menu_icon.setImageResource(R.drawable.menu_icon_placeholder);
		}
		if (isApplyTheme && event != null && event.Branding != null) {
			holder.iv_menu_icon.setColorFilter(event.Branding.getFont(), PorterDuff.Mode.SRC_IN);
		} else {
			holder.iv_menu_icon.clearColorFilter();
		}
		int badge = item.id == MENU_MESSAGES ? unreadMessageCount : item.id == MENU_NOTIFICATIONS ? announcementCount : 0;
		holder.tv_badge.setVisibility(badge > 0 ? View.VISIBLE : View.GONE);
		holder.tv_badge.setText(String.valueOf(badge));
	}
}
