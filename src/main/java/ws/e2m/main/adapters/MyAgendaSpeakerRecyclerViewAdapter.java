/*
 * Binds a list of Speaker records to agenda rows, each showing a name, an HTML-stripped
 * designation and either a downloaded photo or a text placeholder. Everything a row needs is
 * resolved in onBindViewHolder through the hosting MainHome_Activity: its util for the current
 * event and branding, its databaseHandler for per-event settings, and its imageloader and options
 * for photos. Taps on a row's info block go to ViewHolder.onClick. For rows whose instanceId is
 * "-1", it hands the caller the Session looked up from that row's sessions value; for other rows
 * it hands over the Speaker. resetData empties and refills the list in place.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class MyAgendaSpeakerRecyclerViewAdapter extends RecyclerView.Adapter<MyAgendaSpeakerRecyclerViewAdapter.ViewHolder> {
    /**
     * Held by reference: resetData clears and refills this same list, so the caller's list passed
     * to the constructor changes with it.
     */
    private ArrayList<Speaker> objects;
    /**
     * Source of the current event, branding, settings database and image loader that every bind
     * and click relies on.
     */
    public MainHome_Activity mainHome_activity;
    public Fragment fragment;
    /**
     * Receives a Session for "-1" rows and a Speaker for all other rows, from ViewHolder.onClick.
     */
    RecycleViewAdapterItemClickListener clickListener;

    /**
     * The list is stored as given, not copied, so later changes the caller makes to it show up on
     * the next bind.
     */
    public MyAgendaSpeakerRecyclerViewAdapter(Fragment fragment, MainHome_Activity activity, Context context, ArrayList<Speaker> objects, RecycleViewAdapterItemClickListener clickListener) {
        this.mainHome_activity = activity;
        this.objects = objects;
        this.fragment = fragment;
        this.clickListener = clickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's own params resolve.
        View view = layoutInflater.inflate(R.layout.row_myagenda_speaker, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            Speaker speaker = objects.get(position);

            // Width is set on every bind so a reused holder never keeps an earlier width. With
            // exactly 1 speaker the info block spans the full width (MATCH_PARENT); with 3
            // speakers each block only wraps its content.
            if (objects != null && !objects.isEmpty() && objects.size() == 1 && holder.ll_speakeinfo != null) {
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.ll_speakeinfo.setLayoutParams(mLayoutParams);
            } else {
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.ll_speakeinfo.setLayoutParams(mLayoutParams);
            }


            if (speaker != null) {

                // A large corner radius turns the placeholder background into a circle or pill,
                // filled with the event's branded icon background color.
                GradientDrawable backicon = new GradientDrawable();
                backicon.setCornerRadius(270);
                backicon.setColor(mainHome_activity.util.currentevents.Branding.getIconback());

                // The displayed name comes from util.getSpeakerName, which is given the database
                // and event id, rather than from the Speaker's name fields directly.
                String name = mainHome_activity.util.getSpeakerName(speaker, mainHome_activity.databaseHandler, mainHome_activity.util.currentevents.eventID);
                holder.tv_speaker_name.setText(name);
                // Tags are stripped before the blank check, so a designation that holds only
                // markup hides the line with GONE and frees its space.
                String desig = UtilClass.removeHTML(speaker.designation);
                if (!UtilClass.isNullOrBlank(desig)) {
                    holder.tv_speaker_desig.setVisibility(View.VISIBLE);
                    holder.tv_speaker_desig.setText(desig);
                } else {
                    holder.tv_speaker_desig.setVisibility(View.GONE);
                }

                if (UtilClass.isApplyActionIconTheme) {
                    holder.tv_speaker_name.setTextColor(mainHome_activity.util.currentevents.Branding.getFont());
                    holder.tv_speaker_desig.setTextColor(mainHome_activity.util.currentevents.Branding.getFont());
                }

                holder.txt_noimg.setBackground(backicon);

                // Read from the database on each bind. A value of "1" puts the last name first in
                // the placeholder text.
                String setting = mainHome_activity.databaseHandler.getSettingValuebyName("settings_sortinggrouping_speakers_namedisplayformat", mainHome_activity.util.currentevents.eventID);

                // "-1" rows show fName verbatim and make the designation INVISIBLE, which keeps
                // its space, unlike the GONE used for an empty designation.
                if (speaker.instanceId.equalsIgnoreCase("-1")) {
                    holder.txt_noimg.setText(speaker.fName);
                    holder.tv_speaker_desig.setVisibility(View.INVISIBLE);
                } else {
                    // With first name F and last name L, setting "1" passes (L, F) to
                    // manipulateStringNoImage, and any other value passes (F, L).
                    if (setting.equalsIgnoreCase("1")) {
                        holder.txt_noimg.setText(UtilClass.manipulateStringNoImage(speaker.speakerLastName, speaker.speakerFirstName));
                    } else {
                        holder.txt_noimg.setText(UtilClass.manipulateStringNoImage(speaker.speakerFirstName, speaker.speakerLastName));
                    }
                }


                // The match against "TRUE" ignores case; a null, blank or any other value takes
                // the final branch, which hides both the photo and the placeholder.
                String settingvalue = mainHome_activity.databaseHandler.getSettingValuebyName("Gen_Setting_Show_Speakers_Logo", mainHome_activity.util.currentevents.eventID);

                if (!UtilClass.isNullOrBlank(settingvalue) && settingvalue.equalsIgnoreCase("TRUE")) {

                    /*
                     * Check speakerImage is null or not
                     * YES : Check URL exist in speakerImage or not
                     * 		True : Then will use it and get image using imageloader
                     * 		False : Then will create URL with the base URL and given path and will fetch image
                     * */
                    if (!UtilClass.isNullOrBlank(speaker.speakerImage)) {
                        // A relative image path is appended to the fixed media base address, while
                        // a value that already starts with "http" is used unchanged.
                        String url = "https://media.eventhub.example/" + speaker.speakerImage;
                        if (speaker.speakerImage.startsWith("http") || speaker.speakerImage.startsWith("https")) {
                            url = speaker.speakerImage;
                        }

                        ImageLoadingProgressListener listener = new ImageLoadingProgressListener() {

                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                // Progress is scaled to 0–100: for example 512 of 2048 bytes gives
                                // round(25.0) = 25.
                                holder.spinner.setProgress(Math.round(100.0f * current / total));
                            }
                        };
                        // These callbacks capture this holder and switch between the loading
                        // indicator, the photo and the placeholder as the load starts, fails or
                        // completes.
                        SimpleImageLoadingListener simpleImageLoadingListener =
                                new SimpleImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        holder.spinner.setVisibility(View.VISIBLE);
                                        holder.ll_loading.setVisibility(View.VISIBLE);
                                        holder.iv_speakerimage.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        holder.spinner.setVisibility(View.GONE);
                                        holder.ll_loading.setVisibility(View.GONE);
                                        holder.iv_speakerimage.setVisibility(View.GONE);
                                        holder.txt_noimg.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        holder.spinner.setVisibility(View.GONE);
                                        holder.ll_loading.setVisibility(View.GONE);
                                        holder.iv_speakerimage.setVisibility(View.VISIBLE);
                                        holder.txt_noimg.setVisibility(View.GONE);
                                    }
                                };

                        // The load is tied to this ImageView, so a later displayImage or
                        // cancelDisplayTask on the same view after recycling supersedes it.
                        mainHome_activity.imageloader.displayImage(url, holder.iv_speakerimage, mainHome_activity.options,
                                simpleImageLoadingListener, listener);


                        System.out.println("URL:" + speaker.speakerImage);
                    } else {
                        // With no image path, any load still pending for this reused ImageView is
                        // cancelled so an earlier speaker's photo cannot land here, and the
                        // placeholder is shown instead.
                        mainHome_activity.imageloader.cancelDisplayTask(holder.iv_speakerimage);
                        holder.spinner.setVisibility(View.GONE);
                        holder.ll_loading.setVisibility(View.GONE);
                        holder.iv_speakerimage.setVisibility(View.GONE);
                        holder.txt_noimg.setVisibility(View.VISIBLE);
                    }

                } else {
                    /*
                     * Speaker logos are disabled in the settings:
                     * hide both the image and the initials placeholder
                     * */
                    mainHome_activity.imageloader.cancelDisplayTask(holder.iv_speakerimage);
                    holder.spinner.setVisibility(View.GONE);
                    holder.ll_loading.setVisibility(View.GONE);
                    holder.iv_speakerimage.setVisibility(View.GONE);
                    holder.txt_noimg.setVisibility(View.GONE);
                }

            }

        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return objects != null ? objects.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_speaker_name, tv_speaker_desig;
        public ImageView iv_speakerimage;
        public TextView txt_noimg;
        public LinearLayout ll_loading, ll_speakeinfo;
        public ProgressBar spinner;

        /**
         * Looks up every row view once per holder; only ll_speakeinfo is wired to onClick.
         */
        public ViewHolder(View v) {
            super(v);

            tv_speaker_name = v.findViewById(R.id.tv_speaker_name);
            tv_speaker_desig = v.findViewById(R.id.tv_speaker_desig);
            iv_speakerimage = v.findViewById(R.id.iv_speakerimage);
            txt_noimg = v.findViewById(R.id.txt_noimg);
            ll_loading = v.findViewById(R.id.ll_loading);
            spinner = v.findViewById(R.id.loading);
            ll_speakeinfo = v.findViewById(R.id.ll_speakeinfo);

            ll_speakeinfo.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            System.out.println("position:=" + this.getAdapterPosition());

            // Position is re-read at tap time and checked against NO_POSITION and the current
            // size, because the list may have changed since binding, for example through
            // resetData.
            if (this.getAdapterPosition() != RecyclerView.NO_POSITION && objects.size() > this.getAdapterPosition()) {
                if (objects.get(this.getAdapterPosition()).instanceId.equalsIgnoreCase("-1")) {
                    // The Session is fetched by the event id and this row's sessions value, and
                    // that Session, not the Speaker, is what the listener receives.
                    Session mSession = mainHome_activity.databaseHandler.getSessionByID(mainHome_activity.util.currentevents.eventID, objects.get(this.getAdapterPosition()).sessions);

                    clickListener.onItemClick(v, this.getAdapterPosition(), mSession);
                } else {
                    Speaker mContactModel = objects.get(this.getAdapterPosition());

                    clickListener.onItemClick(v, this.getAdapterPosition(), mContactModel);
                }

            }
        }
    }

    /**
     * Clears the old items and announces their removal, then copies the new ones into the same
     * list in order and announces their insertion. Example: 3 old and 5 new gives a removal of (0,
     * 3) and an insertion of (0, 5). The final notifyDataSetChanged then rebinds every row anyway.
     * A null or empty new list leaves the adapter empty.
     */
    public void resetData(ArrayList<Speaker> mSpeakerListData) {
        if (this.objects != null) {
            int size = this.objects.size();
            if (size > 0) {
                this.objects.clear();
                notifyItemRangeRemoved(0, size);
            }
        }

        if (mSpeakerListData != null) {

            int size = mSpeakerListData.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    this.objects.add(i, mSpeakerListData.get(i));
                }
                notifyItemRangeInserted(0, size);
            }
        }

        this.notifyDataSetChanged();

    }
}
