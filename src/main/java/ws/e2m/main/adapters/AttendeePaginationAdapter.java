/*
 * Binds the rows of the paged attendee directory. Each non-null entry is drawn by bindPerson and
 * showStatus, package-level helpers that the matching adapters reuse. It then gets a bookmark icon
 * and a video-call icon, unless the row is the logged-in user's. Online status arrives separately
 * through updateOnlineStatus as a map keyed by attendee id, and each bind copies the row's value
 * into the model. Bookmark state is read from the host's database on every bind, so a bookmark
 * change shows once the host notifies the adapter.
 */
package ws.e2m.main.adapters;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ws.e2m.main.R;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The attendee directory's All list: name (in the event's display format), designation, company,
 * picture or initials, online status, the bookmark icon (when the event has a bookmark option)
 * and the video-call icon on other attendees' rows. A null entry is the "loading more" row.
 */
public class AttendeePaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/** A row, its bookmark icon or its video-call icon was tapped. */
	public interface onRecyclerViewItemClickListener {
		void onItemClick(Attendee model);

		void onBookmarkClick(Attendee model, SVGImageView img_bookmark, int position);

		void onVideoCallClick(Attendee model, SVGImageView svg_video, int position);
	}

	private static final int VIEW_PROG = 0;
	private static final int VIEW_ITEM = 1;

	private final MainHome_Activity activity;
	private ArrayList<Attendee> attendees;
	private final String displayFormat;
	private final AppSettings bookmarkSettings;
	private final onRecyclerViewItemClickListener listener;
	/**
	 * It starts empty so that status dots stay hidden until the first status map arrives;
	 * showStatus treats an empty map as "not known".
	 */
	private Map<String, Integer> onlineStatus = new HashMap<String, Integer>();

	public AttendeePaginationAdapter(MainHome_Activity activity, ArrayList<Attendee> attendees, String displayFormat, AppSettings bookmarkSettings,
									 onRecyclerViewItemClickListener listener) {
		this.activity = activity;
		this.attendees = attendees;
		// A null format becomes empty, which bindPerson treats like any format other than "1":
		// initials take the first name, then the last name.
		this.displayFormat = displayFormat == null ? "" : displayFormat;
		this.bookmarkSettings = bookmarkSettings;
		this.listener = listener;
	}

	/** Shows the list (kept by reference). */
	public void refreshData(ArrayList<Attendee> list) {
		attendees = list;
		notifyDataSetChanged();
	}

	/** Shows each row's status from the map (user id to 0 offline, 1 online, 2 away). */
	public void updateOnlineStatus(Map<String, Integer> status) {
		// A null map is replaced by an empty one, which hides every status dot again instead of
		// marking everyone offline.
		onlineStatus = status == null ? new HashMap<String, Integer>() : status;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// The null entry becomes the progress row, and onBindViewHolder later recognises it by its
		// holder class, not by the entry.
		return attendees.get(position) == null ? VIEW_PROG : VIEW_ITEM;
	}

	@Override
	public int getItemCount() {
		return attendees == null ? 0 : attendees.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (viewType == VIEW_PROG) {
			return new RecyclerView.ViewHolder(inflater.inflate(R.layout.progressbar_item, parent, false)) {
			};
		}
		return new RowHolder(inflater.inflate(R.layout.row_attendes, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (!(holder instanceof RowHolder)) {
			return;
		}
		RowHolder row = (RowHolder) holder;
		Attendee model = attendees.get(position);
		bindPerson(activity, row.itemView, model.attendeeID, model.firstName, model.lastName, model.getFullName(displayFormat),
				model.designation, model.company, model.attendeeImage, displayFormat);
		// An attendee missing from the map is taken as offline (0), and that value is written back
		// into the model.
		model.onlineStatus = onlineStatus.containsKey(model.attendeeID) ? onlineStatus.get(model.attendeeID) : 0;
		// Passing whether the map has entries keeps every dot hidden until some status is known.
		// For example, a map holding only attendee "42" with 1 shows a green dot on that row and
		// grey dots on all the others.
		showStatus(activity, row.itemView.findViewById(R.id.onlineStatus), model.onlineStatus, !onlineStatus.isEmpty());

		// A row counts as the user's own by a case-insensitive id match; with no logged-in user no
		// row matches, so every row gets the call icon.
		boolean self = activity.util.user != null && model.attendeeID.equalsIgnoreCase(activity.util.user.userID);
		// Without bookmark settings the icon is hidden; it is also hidden on the user's own row.
		if (bookmarkSettings != null && !self) {
			// The lookup is keyed by the current event, the fixed entity argument "5", the user
			// and the attendee. With no logged-in user the row shows as not bookmarked.
			boolean bookmarked = activity.util.user != null && activity.databaseHandler.getBookmarkByEntityIDInstanceID(activity.util.currentevents.eventID, "5",
					activity.util.user.userID, model.attendeeID);
			row.bookmark.setVisibility(View.VISIBLE);
			// A bookmarked row uses the settings' offset image and any other row the normal image.
			// Each falls back to its bundled drawable when the file is absent or unreadable.
			showIcon(row.bookmark, bookmarked ? bookmarkSettings.OffsetImageURL : bookmarkSettings.imageUrl,
					bookmarked ? R.drawable.ic_bookmark_on : R.drawable.ic_bookmark_off);
			row.bookmark.setContentDescription(activity.getString(bookmarked ? R.string.bookmarked : R.string.bookmark));
			// The position is read when the row is tapped, not when it was bound, so the listener
			// gets the row's current position even after items above it were inserted or removed.
			row.bookmark.setOnClickListener(v -> listener.onBookmarkClick(model, row.bookmark, row.getAdapterPosition()));
		} else {
			row.bookmark.setVisibility(View.GONE);
		}
		if (!self) {
			row.video.setVisibility(View.VISIBLE);
			row.video.setOnClickListener(v -> listener.onVideoCallClick(model, row.video, row.getAdapterPosition()));
		} else {
			row.video.setVisibility(View.GONE);
		}
		row.itemView.setOnClickListener(v -> listener.onItemClick(model));
	}

	/** The icon from its local SVG or picture file, or the placeholder when there is none. */
	private static void showIcon(SVGImageView view, String path, int placeholder) {
		// Only an existing local file is tried. A blank path, a missing file, an SVG that fails to
		// parse or a bitmap that fails to decode all end at the placeholder.
		if (!UtilClass.isNullOrBlank(path) && new File(path).exists()) {
			// The decoder is chosen by a case-sensitive ".svg" ending, so "icon.SVG" goes to the
			// bitmap decoder.
			if (path.endsWith(".svg")) {
				try (InputStream stream = new FileInputStream(path)) {
					view.setSVG(SVG.getFromInputStream(stream));
					return;
				} catch (Exception e) {
					// the placeholder below
				}
			} else {
				android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path);
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
					return;
				}
			}
		}
		view.setImageResource(placeholder);
	}

	/**
	 * Fills the person views a row layout shares (tv_attende_name, tv_attende_desig,
	 * tv_attende_company, txt_noimg initials, iv_attendeimage picture): the picture only when
	 * the event shows attendee pictures (Gen_Setting_Show_Attendee_Logo) and it is a web address.
	 */
	static void bindPerson(MainHome_Activity activity, View row, String attendeeId, String firstName, String lastName, String fullName,
						   String designation, String company, String image, String displayFormat) {
		((TextView) row.findViewById(R.id.tv_attende_name)).setText(fullName);
		((TextView) row.findViewById(R.id.tv_attende_desig)).setText(designation == null ? "" : designation);
		((TextView) row.findViewById(R.id.tv_attende_company)).setText(company == null ? "" : company);
		// Format "1" passes the last name before the first name to the initials helper, and any
		// other format passes them the other way round.
		TextView initials = row.findViewById(R.id.txt_noimg);
		initials.setText("1".equals(displayFormat) ? UtilClass.manipulateStringNoImage(lastName, firstName)
				: UtilClass.manipulateStringNoImage(firstName, lastName));
		GradientDrawable shape = new GradientDrawable();
		// The large radius rounds the background into a circle or pill, filled with the event's
		// icon background colour.
		shape.setCornerRadius(270);
		shape.setColor(activity.util.currentevents.Branding.getIconback());
		initials.setBackground(shape);
		ImageView picture = row.findViewById(R.id.iv_attendeimage);
		// The logged-in user's own row takes the picture path from the user record instead of the
		// list entry.
		if (activity.util.user != null && activity.util.user.userID.equalsIgnoreCase(attendeeId)) {
			image = activity.util.user.imagePath;
		}
		// The setting is read from the local database on every bind and must equal "TRUE" in any
		// letter case; any other value, or no value, shows initials.
		boolean showPictures = "TRUE".equalsIgnoreCase(activity.databaseHandler.getSettingValuebyName("Gen_Setting_Show_Attendee_Logo",
				activity.util.currentevents.eventID));
		// Only http or https addresses are loaded, through Glide with the host's getGlideUrl; a
		// local path, null or empty value falls back to the initials.
		if (showPictures && image != null && (image.startsWith("http://") || image.startsWith("https://"))) {
			picture.setVisibility(View.VISIBLE);
			initials.setVisibility(View.GONE);
			Glide.with(activity).load(activity.util.getGlideUrl(activity, image)).centerCrop().into(picture);
		} else {
			picture.setVisibility(View.GONE);
			initials.setVisibility(View.VISIBLE);
		}
	}

	/** The status dot: green online, amber away, grey offline; hidden while no status is known. */
	static void showStatus(MainHome_Activity activity, View dot, int status, boolean known) {
		// Row layouts without an onlineStatus view are skipped.
		if (dot == null) {
			return;
		}
		if (!known) {
			dot.setVisibility(View.GONE);
			return;
		}
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(270);
		// Any status other than 1 or 2, for example 3, shows the offline colour.
		shape.setColor(activity.getResources().getColor(status == 1 ? R.color.status_online : status == 2 ? R.color.status_away : R.color.status_offline));
		dot.setBackground(shape);
		dot.setVisibility(View.VISIBLE);
	}

	/**
	 * Looks up the two icons once per inflated row, so onBindViewHolder can show or hide them on
	 * each bind.
	 */
	private static class RowHolder extends RecyclerView.ViewHolder {
		final SVGImageView bookmark;
		final SVGImageView video;

		RowHolder(View view) {
			super(view);
			bookmark = view.findViewById(R.id.iv_bookmrk);
			video = view.findViewById(R.id.iv_videocall);
		}
	}
}
