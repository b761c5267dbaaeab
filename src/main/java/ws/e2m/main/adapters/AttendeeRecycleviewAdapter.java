/*
 * Binds a list of Attendee objects into RecyclerView rows, each showing a name, designation,
 * company, an initials badge, a profile picture loaded asynchronously through Universal Image
 * Loader, and an online-status dot. Every mutator changes the shared backing list and then calls
 * notifyDataSetChanged, so all visible rows are rebound. The status dot is coloured from a map
 * that arrives later through updateOnlineStatus. Binding reads event branding, the logged-in user
 * and a per-event setting through the hosting activity, so the Activity passed in must be a
 * MainHome_Activity. Row clicks go from the holder to the listener given at construction.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class AttendeeRecycleviewAdapter extends RecyclerView.Adapter {
    /**
     * Backing list, held by reference, so the caller and this adapter's mutators work on the same
     * object until refreshData swaps it.
     */
    private ArrayList<Attendee> mAttendees;
    /**
     * Format code passed to getFullName; the value "1" also switches the initials to
     * last-name-first.
     */
    private String mDisplayFormat;
    /**
     * Cast to MainHome_Activity in binding and in the holder constructor, so any other Activity
     * subclass fails with a ClassCastException.
     */
    private Activity mContext;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    /**
     * When true, binding dims the rows of attendees whose messaging is disabled; when false, row
     * alpha is never touched.
     */
    boolean isMessaging = false;
    /**
     * Maps attendee id to a status code; it stays null until updateOnlineStatus is called, and
     * while null every status dot is hidden.
     */
    Map<String, Integer> onlineStatus;
    /**
     * Three round drawables, built once and shared by all rows; each bind picks one by status
     * code.
     */
    GradientDrawable  shapeOffLine,shapeOnline,shapeAway;
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder inflates a progress row for
     * VIEW_PROG and an attendee row for VIEW_ITEM.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    RecycleViewAdapterItemClickListener clickListener;

    public AttendeeRecycleviewAdapter(Activity context, ArrayList<Attendee> attendees, ImageLoader imageloader, DisplayImageOptions defoptions, boolean is_messaging, String displayFormat
    , RecycleViewAdapterItemClickListener recycleViewAdapterItemClickListener) {
        this.mContext = context;
        this.mAttendees = attendees;
        this.mDisplayFormat = displayFormat;
        imageLoader = imageloader;
        options = defoptions;
        isMessaging = is_messaging;
        this.clickListener = recycleViewAdapterItemClickListener;

        // A 270-pixel radius exceeds half the size of a small view, so GradientDrawable rounds it
        // into a circle or pill.
        shapeOffLine = new GradientDrawable();
        shapeOffLine.setCornerRadius(270);
        shapeOffLine.setColor(context.getResources().getColor(R.color.status_offline));
        shapeOnline = new GradientDrawable();
        shapeOnline.setCornerRadius(270);
        shapeOnline.setColor(context.getResources().getColor(R.color.status_online));
        shapeAway = new GradientDrawable();
        shapeAway.setCornerRadius(270);
        shapeAway.setColor(context.getResources().getColor(R.color.status_away));
    }

    /**
     * Appends to the shared list and rebinds every row rather than animating a single insertion.
     */
    public void add(Attendee object) {
        mAttendees.add(object);
        notifyDataSetChanged();
    }

    /**
     * The index must lie in 0..size, or ArrayList throws IndexOutOfBoundsException before any
     * notification.
     */
    public void add(int index, Attendee object) {
        mAttendees.add(index, object);
        notifyDataSetChanged();
    }

    /**
     * A null collection is ignored silently and triggers no rebind; the index follows the same
     * 0..size rule as add(int, Attendee).
     */
    public void addAll(int index, Collection<? extends Attendee> collection) {
        if (collection != null) {
            mAttendees.addAll(index, collection);
            notifyDataSetChanged();
        }
    }

    /**
     * A null collection is ignored; otherwise the items go to the end in the collection's
     * iteration order.
     */
    public void addAll(Collection<? extends Attendee> collection) {
        if (collection != null) {
            mAttendees.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mAttendees.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to the argument; if nothing matches, the list is unchanged
     * but all rows are still rebound.
     */
    public void remove(Attendee object) {
        mAttendees.remove(object);
        notifyDataSetChanged();
    }

    /**
     * Guards against a null list and against indexes at or past the end; in those cases nothing is
     * removed and nothing is notified.
     */
    public void remove(int index) {
        if (mAttendees != null && index < mAttendees.size()) {
            mAttendees.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * Builds a holder per view type from the activity's inflater; a type other than VIEW_PROG or
     * VIEW_ITEM gets no holder and null is returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = mContext.getLayoutInflater();
        switch (viewType) {
            case VIEW_PROG:
                View v1 = mInflater.inflate(R.layout.progressbar_item, parent, false);
                return new ProgressViewHolder(v1);

            case VIEW_ITEM:
                View v2 = mInflater.inflate(R.layout.row_attendes, parent, false);
                return new AttendeeViewHolder(v2);
        }
        return null;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
// Load model from arraylist at current position
        if (holder instanceof AttendeeViewHolder) {
            // Progress rows bind nothing, so only attendee holders go through the branch below.
            final AttendeeViewHolder viewHolder = (AttendeeViewHolder) holder;

            Attendee model = this.mAttendees.get(position);
            if (model != null) {
                // Inflate and bind data to current row here
                model.onlineStatus = getOnlineStatus(model.attendeeID);
                // Status code 1 selects the online shape and 2 the away shape; any other value,
                // including the 0 returned for ids missing from the map, selects offline. For
                // example, a map of {"a"=2} gives attendee "a" the away dot and attendee "b" the
                // offline dot.
                viewHolder.onlineStatus.setBackground(model.onlineStatus == 1 ? shapeOnline : model.onlineStatus == 2 ? shapeAway : shapeOffLine);
                // Visibility depends only on whether a map was supplied, not on whether this
                // attendee is in it.
                viewHolder.onlineStatus.setVisibility(onlineStatus != null ? View.VISIBLE : View.GONE);
                // A fresh drawable is built on every bind because its colour comes from the
                // current event's branding.
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(270);
                shape.setColor(((MainHome_Activity)mContext).util.currentevents.Branding.getIconback());
                viewHolder.tv_initial.setBackground(shape);
                // Initials start hidden; the branches below show them only when there is no
                // picture or the load fails.
                viewHolder.tv_initial.setVisibility(View.GONE);

                String full_name = model.getFullName(mDisplayFormat);

                // "1" builds initials from last name then first name, any other format, including
                // "2", the reverse.
                if (mDisplayFormat.equalsIgnoreCase("1")) {
                    // Argument order to manipulateStringNoImage decides which name's letter comes
                    // first in the badge.
                    viewHolder.tv_initial.setText(UtilClass.manipulateStringNoImage(model.lastName,model.firstName));
                } else {
                    viewHolder.tv_initial.setText(UtilClass.manipulateStringNoImage(model.firstName, model.lastName));
                }

                viewHolder.tv_name.setText(full_name);
                if (model.designation != null) {
                    viewHolder.tv_designation.setText(model.designation);
                }
                if (model.company != null) {
                    viewHolder.tv_company.setText(model.company);
                }

                // Matches the logged-in user's row with a case-insensitive id comparison and shows
                // the user's own image path instead of the attendee record's image.
                if(((MainHome_Activity)mContext).util.user != null && ((MainHome_Activity)mContext).util.user.userID.trim().length()>0 && ((MainHome_Activity)mContext).util.user.userID.equalsIgnoreCase(model.attendeeID))
                {
                    // Read from the database on every bind; only a non-blank value equal to
                    // "TRUE", ignoring case, enables pictures for the event.
                    String showImage = ((MainHome_Activity)mContext).databaseHandler.getSettingValuebyName("Gen_Setting_Show_Attendee_Logo",((MainHome_Activity)mContext).util.currentevents.eventID);
                    if(!UtilClass.isNullOrBlank(showImage) && showImage.equalsIgnoreCase("TRUE")) {
                        if(((MainHome_Activity)mContext).util.user.imagePath != null && ((MainHome_Activity)mContext).util.user.imagePath.trim().length() > 0) {
                            if (imageLoader != null) {
                                // The listener swaps the spinner overlay and the picture around
                                // the load, and falls back to the initials badge if the load
                                // fails.
                                imageLoader.displayImage(((MainHome_Activity)mContext).util.user.imagePath, viewHolder.iv_profile, options, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        viewHolder.spinner.setVisibility(View.VISIBLE);
                                        viewHolder.ll_loading.setVisibility(View.VISIBLE);
                                        viewHolder.iv_profile.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                                                FailReason failReason) {
                                        viewHolder.spinner.setVisibility(View.GONE);
                                        viewHolder.ll_loading.setVisibility(View.GONE);
                                        viewHolder.iv_profile.setVisibility(View.GONE);
                                        viewHolder.tv_initial.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view,
                                                                  Bitmap loadedImage) {
                                        viewHolder.spinner.setVisibility(View.GONE);
                                        viewHolder.ll_loading.setVisibility(View.GONE);
                                        viewHolder.iv_profile.setVisibility(View.VISIBLE);
                                    }
                                }, new ImageLoadingProgressListener() {
                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                        // Converts bytes read into a percentage, for example 30 of
                                        // 120 gives round(25.0) = 25.
                                        viewHolder.spinner.setProgress(Math.round(100.0f * current / total));
                                    }
                                });
                            }
                        }
                        else
                        {
                            // The user has no image path, so the initials stand in for the
                            // picture.
                            viewHolder.iv_profile.setVisibility(View.GONE);
                            viewHolder.tv_initial.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        // With pictures turned off for the event, both the picture and the
                        // initials are hidden, leaving neither.
                        viewHolder.iv_profile.setVisibility(View.GONE);
                        viewHolder.tv_initial.setVisibility(View.GONE);
                    }
                }
                else {
                    // Every other attendee goes through the same event setting, but the picture
                    // comes from the attendee's own image field.
                    String showImage = ((MainHome_Activity)mContext).databaseHandler.getSettingValuebyName("Gen_Setting_Show_Attendee_Logo",((MainHome_Activity)mContext).util.currentevents.eventID);
                    if(!UtilClass.isNullOrBlank(showImage) && showImage.equalsIgnoreCase("TRUE")) {
                        if (model.attendeeImage != null && !UtilClass.isNullOrBlank(model.attendeeImage)) {
                            if (imageLoader != null) {
                                // Same visibility handling as the user branch above, applied to
                                // the attendee's image URI.
                                imageLoader.displayImage(model.attendeeImage, viewHolder.iv_profile, options, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        viewHolder.spinner.setVisibility(View.VISIBLE);
                                        viewHolder.ll_loading.setVisibility(View.VISIBLE);
                                        viewHolder.iv_profile.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                                                FailReason failReason) {
                                        viewHolder.spinner.setVisibility(View.GONE);
                                        viewHolder.ll_loading.setVisibility(View.GONE);
                                        viewHolder.iv_profile.setVisibility(View.GONE);
                                        viewHolder.tv_initial.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view,
                                                                  Bitmap loadedImage) {
                                        viewHolder.spinner.setVisibility(View.GONE);
                                        viewHolder.ll_loading.setVisibility(View.GONE);
                                        viewHolder.iv_profile.setVisibility(View.VISIBLE);
                                    }
                                }, new ImageLoadingProgressListener() {
                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                        viewHolder.spinner.setProgress(Math.round(100.0f * current / total));
                                    }
                                });
                            }
                        } else {
                            // Cancelling a pending load bound to this recycled ImageView stops an
                            // earlier row's picture from arriving later and replacing this row's
                            // initials.
                            if (imageLoader != null) imageLoader.cancelDisplayTask(viewHolder.iv_profile);
                            viewHolder.spinner.setVisibility(View.GONE);
                            viewHolder.ll_loading.setVisibility(View.GONE);
                            viewHolder.iv_profile.setVisibility(View.GONE);
                            viewHolder.tv_initial.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        // Cancels the same way before hiding the picture, so a load started by a
                        // previous binding cannot show it again.
                        if (imageLoader != null) imageLoader.cancelDisplayTask(viewHolder.iv_profile);
                        viewHolder.spinner.setVisibility(View.GONE);
                        viewHolder.ll_loading.setVisibility(View.GONE);
                        viewHolder.iv_profile.setVisibility(View.GONE);
                        viewHolder.tv_initial.setVisibility(View.GONE);
                    }
                }

                // In messaging mode, disabled rows are drawn at half opacity with a notice, and
                // enabled rows are restored to full opacity, because recycled views keep the alpha
                // from the previous bind.
                if (isMessaging) {
                    // Compared as a string, so only a case-insensitive "true" counts as disabled.
                    if (model.isMessageDisabled.equalsIgnoreCase("true")) {

                        viewHolder.itemView.setAlpha(0.5f);
                        viewHolder.tv_message_disable.setVisibility(View.VISIBLE);
                    } else {

                        viewHolder.itemView.setAlpha(1.0f);
                        viewHolder.tv_message_disable.setVisibility(View.GONE);
                    }
                }
            }
        } else if (holder instanceof ProgressViewHolder) {
        }
    }

    /**
     * A null list is treated as empty, so RecyclerView asks for no rows.
     */
    @Override
    public int getItemCount() {
        if (mAttendees != null) {
            return mAttendees.size();
        } else {
            return 0;
        }
    }

    /**
     * A null entry in the list is not an Attendee and is drawn as a progress row; a null list
     * gives -1, which onCreateViewHolder has no case for.
     */
    @Override
    public int getItemViewType(int position) {
        if (mAttendees != null) {
            Attendee model= mAttendees.get(position);
            if (model instanceof Attendee) {
                return VIEW_ITEM;
            } else {
                return VIEW_PROG;
            }
        } else {
            return -1;
        }
    }

    /**
     * Caches the row's views once per created holder. Text colours come from the branding at
     * creation time, so holders already built keep their colours.
     */
    class AttendeeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_profile,iv_bookmark;
        private TextView tv_name, tv_designation, tv_company,tv_initial,tv_message_disable;
        private View onlineStatus;
        ProgressBar spinner;
        LinearLayout ll_loading;
        AttendeeViewHolder(View view) {
            super(view);
            // the adapter position is used in onClick to find the clicked item
            view.setOnClickListener(this);

            iv_profile = view.findViewById(R.id.iv_attendeimage);
            iv_bookmark = view.findViewById(R.id.iv_bookmrk);
            tv_name = view.findViewById(R.id.tv_attende_name);
            tv_designation = view.findViewById(R.id.tv_attende_desig);
            tv_company = view.findViewById(R.id.tv_attende_company);
            tv_initial = view.findViewById(R.id.txt_noimg);
            // The bookmark icon is hidden for every row in this list.
            iv_bookmark.setVisibility(View.GONE);

            tv_name.setTextColor(((MainHome_Activity)mContext).util.currentevents.Branding.getFont());
            tv_company.setTextColor(((MainHome_Activity)mContext).util.currentevents.Branding.getFont());
            tv_designation.setTextColor(((MainHome_Activity)mContext).util.currentevents.Branding.getFont());

            spinner = (ProgressBar) view.findViewById(R.id.loading);
            ll_loading = view.findViewById(R.id.ll_loading);

            tv_message_disable = view.findViewById(R.id.tv_message_disable);
            onlineStatus = view.findViewById(R.id.onlineStatus);
        }

        @Override
        public void onClick(View view) {

            // NO_POSITION is returned while the item is being removed or a layout is pending, so
            // such a click is dropped instead of indexing the list.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Attendee model = mAttendees.get(position);
            // Hands the clicked view, the adapter position and the attendee at that position to
            // the listener.
            clickListener.onItemClick(view, position, model);
        }
    }

    /**
     * Placeholder row used for null list entries; its bar is looked up but never driven by
     * onBindViewHolder.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Replaces the list reference without copying it, so later add and remove calls change the
     * caller's new list.
     */
    public void refreshData(ArrayList<Attendee> arrAttendees) {
        this.mAttendees = arrAttendees;
        notifyDataSetChanged();
    }

    /**
     * Storing the map and rebinding every row recolours the dots and makes them visible.
     */
    public void updateOnlineStatus(Map<String, Integer> onlineStatus) {
        this.onlineStatus = onlineStatus;
        notifyDataSetChanged();
    }

    /**
     * Returns 0 when no map has been set or the id is absent, and binding treats 0 as offline.
     */
    private int getOnlineStatus(String attendeeID) {
        int out = 0;
        if (this.onlineStatus != null && this.onlineStatus.containsKey(attendeeID)) {
            out = this.onlineStatus.get(attendeeID);
        }
        return out;
    }

}
