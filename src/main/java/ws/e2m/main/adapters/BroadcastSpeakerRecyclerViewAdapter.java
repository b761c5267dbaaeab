/*
 * Binds a list of broadcast speakers into rows that show name, designation, company, video and
 * audio mute icons, and either a remote profile picture or a round initials badge. The constructor
 * gets the hosting activity through the fragment, builds one set of image display options and
 * initialises the shared image loader. onBindViewHolder then fills each recycled row from its list
 * position. Image loading runs asynchronously, and its callbacks switch the row between a progress
 * spinner, the loaded picture and the initials badge. Branding colours come from the activity's
 * current event and are applied once per row in the holder.
 */
package ws.e2m.main.adapters;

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
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.BroadcastSpeaker;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.BroadcastSpeakerFragment;
import ws.e2m.main.util.UtilClass;

public class BroadcastSpeakerRecyclerViewAdapter extends RecyclerView.Adapter<BroadcastSpeakerRecyclerViewAdapter.ViewHolder> {


    MainHome_Activity mActivity;
    /**
     * Despite its name this holds the fragment. The constructor calls getActivity() on it at once
     * and casts the result, so the fragment must already be attached to a MainHome_Activity.
     */
    BroadcastSpeakerFragment context;
    String displayFormat;
    RecycleViewAdapterItemClickListener itemClickListener;
    ArrayList<BroadcastSpeaker> speaker_list = new ArrayList<>();
    /**
     * Holds the speaker most recently bound. It is overwritten on every onBindViewHolder call and
     * is read only within that call.
     */
    BroadcastSpeaker speakers;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    private LayoutInflater mInflater;

    public BroadcastSpeakerRecyclerViewAdapter(BroadcastSpeakerFragment context, ArrayList<BroadcastSpeaker> speaker_list, String displayFormat, RecycleViewAdapterItemClickListener itemClickListener) {

        this.context = context;
        this.mActivity = (MainHome_Activity) this.context.getActivity();
        this.mInflater = context.getActivity().getLayoutInflater();
        this.speaker_list = speaker_list;
        this.displayFormat = displayFormat;

        // Empty URIs and failed loads both show the placeholder drawable. Pictures are cached in
        // memory and on disk, decoded with power-of-two downsampling, stored as RGB_565 (two bytes
        // per pixel, no alpha) and faded in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_img) // resource or drawable
                .showImageOnFail(R.drawable.no_img) // resource or drawable
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        // ImageLoader is a process-wide singleton, so init is repeated on the same instance each
        // time an adapter is constructed.
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault((MainHome_Activity) context.getActivity());
        imageLoader.init(config);
        this.itemClickListener = itemClickListener;
    }

    /**
     * Looks up the row's views once and tints the three texts and both mute icons with the event
     * branding, so binding never has to reapply these colours.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        BroadcastSpeaker tag;
        private ImageView iv_profile;
        private TextView tv_name, tv_designation, tv_company, tv_initial;
        LinearLayout ll_loading;
        ProgressBar spinner;
        private ImageView iv_mute_video, iv_mute_audio;

        ViewHolder(View itemView) {
            super(itemView);

            iv_profile = itemView.findViewById(R.id.iv_attendeimage);
            tv_name = itemView.findViewById(R.id.tv_attende_name);
            tv_designation = itemView.findViewById(R.id.tv_attende_desig);
            tv_company = itemView.findViewById(R.id.tv_attende_company);
            tv_initial = itemView.findViewById(R.id.txt_noimg);

            tv_name.setTextColor(mActivity.util.currentevents.Branding.getFont());
            tv_company.setTextColor(mActivity.util.currentevents.Branding.getFont());
            tv_designation.setTextColor(mActivity.util.currentevents.Branding.getFont());

            spinner = itemView.findViewById(R.id.loading);
            ll_loading = itemView.findViewById(R.id.ll_loading);

            iv_mute_video = itemView.findViewById(R.id.iv_mute_video);
            iv_mute_audio = itemView.findViewById(R.id.iv_mute_audio);
            iv_mute_video.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
            iv_mute_audio.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still lets the row keep its layout params.
        View view = mInflater.inflate(R.layout.row_broadcast_speaker, parent, false);
        return new BroadcastSpeakerRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BroadcastSpeakerRecyclerViewAdapter.ViewHolder holder, int position) {

        // The bound speaker is kept on the holder as tag and also in the adapter field used for
        // the rest of this call.
        holder.tag = speakers = (BroadcastSpeaker) speaker_list.get(position);

        // A new drawable is built on every bind. The 270 px corner radius rounds any badge up to
        // 540 px across into a circle or pill, filled with the branding icon colour.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(270f);
        shape.setColor(mActivity.util.currentevents.Branding.getIconback());
        holder.tv_initial.setBackground(shape);
        // Hidden by default. It becomes visible only when the speaker has no image URL or the
        // image fails to load.
        holder.tv_initial.setVisibility(View.GONE);

        String strFullName = speakers.getFullName(displayFormat);
        // Format "1" puts the last name first in the initials, and any other, including "2", the
        // first name.
        if (displayFormat.equalsIgnoreCase("1")) {
            // For first name "Ana" and last name "Lee" under format "1", the helper receives
            // ("Lee", "Ana"); under any other format it receives ("Ana", "Lee").
            holder.tv_initial.setText(UtilClass.manipulateStringNoImage(speakers.lastName, speakers.firstName));
        } else {
            holder.tv_initial.setText(UtilClass.manipulateStringNoImage(speakers.firstName, speakers.lastName));
        }
        holder.tv_name.setText(strFullName);

        if (speakers.designation != null) {
            holder.tv_designation.setText(speakers.designation);
        }
        if (speakers.company != null) {
            holder.tv_company.setText(speakers.company);
        }

        // An icon is set in both branches, so a recycled row always reflects this speaker's mute
        // state.
        if (speakers.isVideomuted) {
            holder.iv_mute_video.setImageResource(R.drawable.video_controls_mute_video);
        } else {
            holder.iv_mute_video.setImageResource(R.drawable.video_controls_unmute_video);
        }

        if (speakers.isAudiomuted) {
            holder.iv_mute_audio.setImageResource(R.drawable.video_controls_mute_audio);
        } else {
            holder.iv_mute_audio.setImageResource(R.drawable.video_controls_unmute_audio);
        }

        // A non-blank URL hands picture, spinner and badge visibility to the loader callbacks. A
        // null or blank URL shows the badge at once.
        if (!UtilClass.isNullOrBlank(speakers.speakerImage)) {

            if (imageLoader != null) {

                imageLoader.displayImage((speakers.speakerImage), holder.iv_profile, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                // While loading, the picture is hidden and the spinner container
                                // takes its place.
                                holder.spinner.setVisibility(View.VISIBLE);
                                holder.ll_loading.setVisibility(View.VISIBLE);
                                holder.iv_profile.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // On failure all loading views and the picture are hidden, and the
                                // initials badge is shown instead.
                                holder.spinner.setVisibility(View.GONE);
                                holder.ll_loading.setVisibility(View.GONE);
                                holder.iv_profile.setVisibility(View.GONE);
                                holder.tv_initial.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                holder.spinner.setVisibility(View.GONE);
                                holder.ll_loading.setVisibility(View.GONE);
                                holder.iv_profile.setVisibility(View.VISIBLE);
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                // Converts bytes read into a percentage. With current 512 and
                                // total 2048, round(100.0f × 512 / 2048) sets the bar to 25.
                                holder.spinner.setProgress(Math.round(100.0f * current / total));
                            }
                        }
                );
            }
        } else {
            if (imageLoader != null) {
                // Cancels any load still tied to this recycled ImageView, so a picture requested
                // for an earlier speaker cannot land in a row whose speaker has none.
                imageLoader.cancelDisplayTask(holder.iv_profile);
            }
            holder.iv_profile.setVisibility(View.GONE);
            holder.tv_initial.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return speaker_list.size();
    }

    /**
     * Returns the speaker at the given index and throws IndexOutOfBoundsException outside 0 to
     * size − 1.
     */
    public BroadcastSpeaker getItem(int id) {
        return speaker_list.get(id);
    }
}
