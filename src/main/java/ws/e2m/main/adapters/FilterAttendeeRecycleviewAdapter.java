/*
 * Shows a list of filtered attendees in a RecyclerView, with each row's name, title, company,
 * match percentage, online-status dot and either a profile photo or an initials badge. The hosting
 * Activity must be a MainHome_Activity, because the constructor and every bind cast it to reach
 * the current user, event branding and the settings database. The list is held by reference, and
 * every mutator calls notifyDataSetChanged so the whole list rebinds. Online state comes from a
 * separate map pushed in through updateOnlineStatus and is looked up per attendee at bind time.
 * Null list entries become progress-spinner rows.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.FilteredAttendee;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class FilterAttendeeRecycleviewAdapter extends RecyclerView.Adapter {

    /**
     * Used both as the inflater source and, after a cast to MainHome_Activity, for branding, user
     * and settings lookups, so passing any other Activity type fails with a ClassCastException.
     */
    private Activity context;
    /**
     * The caller's own list, not a copy, so changes the caller makes elsewhere show up only after
     * one of the notify calls here.
     */
    private ArrayList<FilteredAttendee> objects;
    RecycleViewAdapterItemClickListener clickListener;
    /**
     * "1" means last name first, and any other value means first name first; onBindViewHolder
     * reads it and throws if it is null.
     */
    String displayFormat = "";
    /**
     * View type for null entries: getItemViewType returns this when an element is not a
     * FilteredAttendee, which for this list type means null.
     */
    private final int VIEW_PROG = 0;
    private final int VIEW_ITEM = 1;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    /**
     * Built once in the constructor and shared by every row, so all status dots of one state share
     * one drawable.
     */
    GradientDrawable shapeOffLine, shapeOnline, shapeAway;
    /**
     * Maps an attendee ID to a state code, where 1 is online, 2 is away and anything else is
     * offline; while it is null, the status dots stay hidden.
     */
    Map<String, Integer> onlineStatus;


    public FilterAttendeeRecycleviewAdapter(Activity context, ArrayList<FilteredAttendee> lstAttendees, String displayFormat, RecycleViewAdapterItemClickListener clickListener) {
        this.context = context;
        this.objects = lstAttendees;
        this.displayFormat = displayFormat;
        this.clickListener = clickListener;
        // Universal Image Loader options are prepared here and the loader is initialised, but rows
        // load their images with Glide in onBindViewHolder.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_speaker_attende)
                .showImageForEmptyUri(R.drawable.no_speaker_attende)
                .showImageOnFail(R.drawable.no_speaker_attende)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        imageLoader = ImageLoader.getInstance();
        // The cast makes construction fail if the Activity is not a MainHome_Activity.
        imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity) context));

        shapeOffLine = new GradientDrawable();
        // A radius of 270 is large enough for small status views that the rectangle draws as a
        // circle or pill.
        shapeOffLine.setCornerRadius(270);
        shapeOffLine.setColor(context.getResources().getColor(R.color.status_offline));

        shapeOnline = new GradientDrawable();
        shapeOnline.setCornerRadius(270);
        shapeOnline.setColor(context.getResources().getColor(R.color.status_online));

        shapeAway = new GradientDrawable();
        shapeAway.setCornerRadius(270);
        shapeAway.setColor(context.getResources().getColor(R.color.status_away));

    }

    public void add(FilteredAttendee object) {
        objects.add(object);
        notifyDataSetChanged();
    }

    public void add(int index, FilteredAttendee object) {
        objects.add(index, object);
        notifyDataSetChanged();
    }

    public void addAll(int index, Collection<? extends FilteredAttendee> collection) {
        if (collection != null) {
            objects.addAll(index, collection);
            notifyDataSetChanged();
        }
    }

    public void addAll(Collection<? extends FilteredAttendee> collection) {
        if (collection != null) {
            objects.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        objects.clear();
        notifyDataSetChanged();
    }

    /**
     * The parameter is typed Attendee, but List.remove(Object) matches elements by equals, so an
     * element is removed only if a FilteredAttendee compares equal to the argument.
     */
    public void remove(Attendee object) {
        objects.remove(object);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // An out-of-range index is ignored rather than thrown, but a negative index still reaches
        // ArrayList.remove and throws.
        if (objects != null && position < objects.size()) {
            objects.remove(position);
            notifyDataSetChanged();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = context.getLayoutInflater();
        RecyclerView.ViewHolder viewholder = null;
        // Any viewType other than VIEW_ITEM or VIEW_PROG, such as the -1 that getItemViewType
        // returns for a null list, leaves the holder null.
        switch (viewType) {
            case VIEW_ITEM:
                viewholder = new AttendeeViewHolder(inflater.inflate(R.layout.row_attendes_group, parent, false));
                break;
            case VIEW_PROG:
                viewholder = new ProgressViewHolder(inflater.inflate(R.layout.progressbar_item, parent, false));
                break;
        }
        return viewholder;
    }

    /**
     * A holder for spinner rows that show while more data loads; onBindViewHolder binds nothing
     * into it.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    class AttendeeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_name, tv_designation,tv_matchPercentage, tv_company, tv_initial, tv_match;
        private ImageView iv_profile;
        RelativeLayout rl_macth, rl_speakerdetail_cont, rl_attendeedetail_cont;
        ProgressBar spinner;
        LinearLayout ll_loading;
        private View onlineStatus;

        /**
         * Each row hides the speaker block and shows the attendee block, and takes its match and
         * name colours from the current event's branding when it is created, not on each bind.
         */
        AttendeeViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            rl_speakerdetail_cont = (RelativeLayout) view.findViewById(R.id.rl_speakerdetail_cont);
            rl_speakerdetail_cont.setVisibility(View.GONE);
            rl_attendeedetail_cont = (RelativeLayout) view.findViewById(R.id.rl_attendeedetail_cont);
            rl_attendeedetail_cont.setVisibility(View.VISIBLE);
            rl_macth = (RelativeLayout) view.findViewById(R.id.rl_macth);
            rl_macth.setBackgroundColor(((MainHome_Activity) context).util.currentevents.Branding.getTopBar());
            tv_matchPercentage = (TextView) view.findViewById(R.id.tv_matchPercentage);
            tv_matchPercentage.setTextColor(((MainHome_Activity) context).util.currentevents.Branding.getTopBar());
            tv_match = (TextView) view.findViewById(R.id.tv_match);
            iv_profile = (ImageView) view.findViewById(R.id.iv_speakerimage);
            tv_name = (TextView) view.findViewById(R.id.tv_attendee_name);
            tv_name.setTextColor(((MainHome_Activity) context).util.currentevents.Branding.getFont());
            tv_designation = (TextView) view.findViewById(R.id.tv_attendee_desig);
            tv_company = (TextView) view.findViewById(R.id.tv_attendee_company);
            tv_initial = (TextView) view.findViewById(R.id.txt_noimg);
            spinner = (ProgressBar) view.findViewById(R.id.loading);
            ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);
            onlineStatus = view.findViewById(R.id.onlineStatus);

        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // getAdapterPosition returns -1 when the holder is no longer bound, for example during
            // a removal animation, so the range check stops a stale click from reading a wrong or
            // missing element.
            if (objects != null && position > -1 && position < objects.size()) {
                FilteredAttendee attendee = objects.get(position);
                // call the onItemClick in the OnItemClickListener
                clickListener.onItemClick(view, position, attendee);

            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        // Progress rows fall through to the empty branch below, so only attendee rows are bound.
        if (holder instanceof AttendeeViewHolder) {
            final AttendeeViewHolder viewHolder = (AttendeeViewHolder) holder;

            FilteredAttendee listItem = objects.get(position);

            if (listItem != null) {
                // onlineStatus
                listItem.onlineStatus = getOnlineStatus(listItem.attendeeID);
                viewHolder.onlineStatus.setBackground(listItem.onlineStatus == 1 ? shapeOnline : listItem.onlineStatus == 2 ? shapeAway : shapeOffLine);
                // The dot's visibility depends only on whether a status map has been supplied at
                // all, so an attendee missing from a non-null map still shows the offline dot.
                viewHolder.onlineStatus.setVisibility(onlineStatus != null ? View.VISIBLE : View.GONE);

                // The match tag is hidden first so that a recycled row never keeps a previous
                // attendee's percentage.
                viewHolder.rl_macth.setVisibility(View.GONE);

                // match tag is shown for other attendees unless the percentage is blank or "0"
                String percentage = listItem.percentage;
                // No tag is shown when there is no logged-in user or for the user's own row; the
                // ID comparison ignores case.
                if (((MainHome_Activity) context).util.user != null && !listItem.attendeeID.equalsIgnoreCase(((MainHome_Activity) context).util.user.userID)) {
                    if (!UtilClass.isNullOrBlank(percentage) && !percentage.equalsIgnoreCase("0")) {

                        // A whole-number value with two zero decimals is trimmed, so "85.00"
                        // splits on the dot into "85" and "00" and shows "85", while "72.5" is
                        // shown unchanged.
                        if (!UtilClass.isNullOrBlank(percentage) && percentage.endsWith(".00")) {
                            String[] percentageArr = percentage.split("\\.");
                            String newPercentage = percentageArr[0];

                            viewHolder.tv_match.setText(newPercentage);
                            viewHolder.rl_macth.setVisibility(View.VISIBLE);
                        } else if (!UtilClass.isNullOrBlank(percentage)) {
                            viewHolder.tv_match.setText(percentage);
                            viewHolder.rl_macth.setVisibility(View.VISIBLE);
                        }

                    }
                }
                // A new rounded drawable is created on every bind, tinted with the event's icon
                // background colour, to back the initials badge.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(270);
                drawable.setColor(((MainHome_Activity) context).util.currentevents.Branding.getIconback());

                viewHolder.tv_initial.setBackground(drawable);
                // The initials start hidden; the image branches below decide whether the photo or
                // the initials end up showing.
                viewHolder.tv_initial.setVisibility(View.GONE);


                String name = "";
                // displayFormat "1" orders the name as last then first, and any other value,
                // including "2", as first then last. A null displayFormat throws here.
                if (displayFormat.equalsIgnoreCase("1")) {
                    name = listItem.lastName + " " + listItem.firstName;
                    // The badge text comes from the same name parts, in the same order as the
                    // displayed name.
                    viewHolder.tv_initial.setText(UtilClass.manipulateStringNoImage(listItem.lastName, listItem.firstName));

                } else {
                    name = listItem.firstName + " " + listItem.lastName;
                    viewHolder.tv_initial.setText(UtilClass.manipulateStringNoImage(listItem.firstName, listItem.lastName));
                }

                viewHolder.tv_name.setText(name);


                if (listItem.designation != null) {
                    viewHolder.tv_designation.setText(listItem.designation);
                }

                if (listItem.company != null) {
                    viewHolder.tv_company.setText(listItem.company);
                }

                // The logged-in user's own row takes its photo from the user's profile, not from
                // the list item. A blank user ID never matches, so that row is then treated like
                // any other attendee.
                if (((MainHome_Activity) context).util.user != null && ((MainHome_Activity) context).util.user.userID.trim().length() > 0 && ((MainHome_Activity) context).util.user.userID.equalsIgnoreCase(listItem.attendeeID)) {

                    // The event setting is read from the database on every bind; only a
                    // case-insensitive "TRUE" enables photos, and any other value, blank or
                    // missing, hides both the photo and the initials.
                    String settingstatus = ((MainHome_Activity) context).databaseHandler.getSettingValuebyName("Gen_Setting_Show_Attendee_Logo", ((MainHome_Activity) context).util.currentevents.eventID);
                    if (!UtilClass.isNullOrBlank(settingstatus) && settingstatus.equalsIgnoreCase("TRUE")) {
                        if (((MainHome_Activity) context).util.user.imagePath != null && ((MainHome_Activity) context).util.user.imagePath.trim().length() > 0) {
                            GlideUrl imgPath = ((MainHome_Activity) context).util.getGlideUrl(((MainHome_Activity) context), ((MainHome_Activity) context).util.user.imagePath);

                            // Only absolute http or https paths are loaded; any other non-blank
                            // path falls back to the initials without a request.
                            if (((MainHome_Activity) context).util.user.imagePath.startsWith("https://") || ((MainHome_Activity) context).util.user.imagePath.startsWith("http://")) {
                                Glide.with(context).load(imgPath).listener(new RequestListener<GlideUrl, GlideDrawable>() {


                                    // A failed load swaps the photo for the initials; returning
                                    // false lets Glide go on with its own error handling.
                                    @Override
                                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        viewHolder.iv_profile.setVisibility(View.GONE);
                                        viewHolder.tv_initial.setVisibility(View.VISIBLE);
                                        return false;
                                    }

                                    // Returning false leaves Glide to put the image into the view,
                                    // with the centerCrop and crossFade set below.
                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        viewHolder.iv_profile.setVisibility(View.VISIBLE);
                                        viewHolder.tv_initial.setVisibility(View.GONE);
                                        return false;
                                    }
                                }).centerCrop().crossFade().into(viewHolder.iv_profile);

                            } else {
                                viewHolder.iv_profile.setVisibility(View.GONE);
                                viewHolder.tv_initial.setVisibility(View.VISIBLE);
                            }
                        } else {
                            viewHolder.iv_profile.setVisibility(View.GONE);
                            viewHolder.tv_initial.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewHolder.iv_profile.setVisibility(View.GONE);
                        viewHolder.tv_initial.setVisibility(View.GONE);
                    }
                } else {

                    // Clearing cancels any Glide request still pending for this recycled view, so
                    // a slow earlier load cannot land in this row. The user's own row does not
                    // clear first.
                    Glide.clear(viewHolder.iv_profile);
                    String settingstatus = ((MainHome_Activity) context).databaseHandler.getSettingValuebyName("Gen_Setting_Show_Attendee_Logo", ((MainHome_Activity) context).util.currentevents.eventID);
                    if (!UtilClass.isNullOrBlank(settingstatus) && settingstatus.equalsIgnoreCase("TRUE")) {
                        // A blank attendee image shows the initials instead of starting a request.
                        if (!UtilClass.isNullOrBlank(listItem.attendeeImage)) {
                            GlideUrl imgPath = ((MainHome_Activity) context).util.getGlideUrl(((MainHome_Activity) context), listItem.attendeeImage);

                            if (listItem.attendeeImage.startsWith("https://") || listItem.attendeeImage.startsWith("http://")) {
                                Glide.with(context).load(imgPath).listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        viewHolder.iv_profile.setVisibility(View.GONE);
                                        viewHolder.tv_initial.setVisibility(View.VISIBLE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                        viewHolder.iv_profile.setVisibility(View.VISIBLE);
                                        viewHolder.tv_initial.setVisibility(View.GONE);
                                        return false;
                                    }
                                }).centerCrop().crossFade().into(viewHolder.iv_profile);

                            } else {
                                viewHolder.iv_profile.setVisibility(View.GONE);
                                viewHolder.tv_initial.setVisibility(View.VISIBLE);
                            }
                        } else {
                            viewHolder.iv_profile.setVisibility(View.GONE);
                            viewHolder.tv_initial.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewHolder.iv_profile.setVisibility(View.GONE);
                        viewHolder.tv_initial.setVisibility(View.GONE);
                    }
                }
            }

        } else if (holder instanceof ProgressViewHolder) {

        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing rather than failing.
        return (objects != null ? objects.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (objects != null) {
            // Elements of this list can only be FilteredAttendee or null, so a null entry is what
            // produces a progress row.
            if (objects.get(position) instanceof FilteredAttendee) {
                return VIEW_ITEM;
            } else {
                return VIEW_PROG;
            }
        } else {
            return -1;
        }
    }

    /**
     * Swaps in a new list by reference and rebinds everything; the old list is no longer touched
     * by the adapter.
     */
    public void refreshData(ArrayList<FilteredAttendee> lstAttendees) {
        this.objects = lstAttendees;
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole status map; passing null hides every status dot on the next bind.
     */
    public void updateOnlineStatus(Map<String, Integer> onlineStatus) {
        this.onlineStatus = onlineStatus;
        notifyDataSetChanged();
    }

    /**
     * Attendees missing from the map, or any lookup while the map is null, return 0, which the
     * bind draws as offline.
     */
    private int getOnlineStatus(String attendeeId){
        if(this.onlineStatus != null && this.onlineStatus.containsKey(attendeeId))
            return this.onlineStatus.get(attendeeId);
        return 0;
    }
}
