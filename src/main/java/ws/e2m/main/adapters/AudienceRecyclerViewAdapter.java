/*
 * Displays an audience list for AudienceFragment with a single row type: name, designation,
 * company, an initials badge, and a picture loaded asynchronously through Universal Image Loader.
 * The constructor gets the MainHome_Activity from the fragment, builds the image display options,
 * and initialises the process-wide ImageLoader, which each bind then uses. Branding colours and
 * the name format come from the activity and the constructor argument, and the initials badge
 * appears whenever there is no image URI or a load fails.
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
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.AudienceFragment;
import ws.e2m.main.util.UtilClass;

public class AudienceRecyclerViewAdapter extends RecyclerView.Adapter<AudienceRecyclerViewAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Replaced in the constructor by the caller's list, which is kept by reference and must not be
     * null, since getItemCount calls size on it.
     */
    ArrayList<Attendee> attende_list = new ArrayList<>();
    AudienceFragment context;
    MainHome_Activity mActivity;
    /**
     * Overwritten on every bind, so afterwards it holds whichever attendee was bound last, not any
     * particular row.
     */
    Attendee attendee;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    String displayFormat;
    RecycleViewAdapterItemClickListener itemClickListener;

    public AudienceRecyclerViewAdapter (AudienceFragment object, ArrayList<Attendee> list, String format
    , RecycleViewAdapterItemClickListener itemClickListener) {
        this.context = object;
        // The fragment must already be attached, because getActivity supplies both the branding
        // source and the inflater.
        this.mActivity = (MainHome_Activity) context.getActivity();
        this.mInflater = object.getActivity().getLayoutInflater();
        this.attende_list = list;
        this.displayFormat = format;

        // Shows no_img for an empty URI or a failed load, caches on disk and in memory,
        // downsamples by powers of two, decodes to 16-bit RGB_565 to halve bitmap memory compared
        // with ARGB_8888, honours EXIF orientation, and fades pictures in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_img).showImageOnFail(R.drawable.no_img)
                .cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();

        // getInstance returns the shared singleton that other screens also use, so the init call
        // configures the loader for the whole process.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity) context.getActivity()));
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_audience, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder keeps the bound attendee in its tag field.
        holder.tag = attendee = attende_list.get(position);

        // Built per bind so that each row's badge takes the current event's branding background
        // colour.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(270);
        shape.setColor(mActivity.util.currentevents.Branding.getIconback());

        holder.tv_initial.setBackground(shape);
        // Hidden until the image branch below decides that no picture will be shown.
        holder.tv_initial.setVisibility(View.GONE);

        String full_name = attendee.getFullName(displayFormat);

        // "1" puts the last name first in the initials, any other format, including "2", the
        // first name.
        if (displayFormat.equalsIgnoreCase("1")) {
            holder.tv_initial.setText(UtilClass.manipulateStringNoImage(attendee.lastName,attendee.firstName));
        } else {
            holder.tv_initial.setText(UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));
        }

        holder.tv_name.setText(full_name);
        if (attendee.designation != null) {
            holder.tv_designation.setText(attendee.designation);
        }
        if (attendee.company != null) {
            holder.tv_company.setText(attendee.company);
        }

        // A null or blank image URI skips loading altogether and goes straight to the initials.
        if(!UtilClass.isNullOrBlank(attendee.attendeeImage)) {
            if (imageLoader != null) {
                // The callbacks swap the spinner overlay and the picture around the load, and show
                // the initials when the load fails.
                imageLoader.displayImage(attendee.attendeeImage, holder.iv_profile, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder.spinner.setVisibility(View.VISIBLE);
                        holder.ll_loading.setVisibility(View.VISIBLE);
                        holder.iv_profile.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.spinner.setVisibility(View.GONE);
                        holder.ll_loading.setVisibility(View.GONE);
                        holder.iv_profile.setVisibility(View.GONE);
                        holder.tv_initial.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        holder.spinner.setVisibility(View.GONE);
                        holder.ll_loading.setVisibility(View.GONE);
                        holder.iv_profile.setVisibility(View.VISIBLE);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // Converts bytes into a percent, for example 45 of 180 gives 25.
                        holder.spinner.setProgress(Math.round(100.0f * current / total));
                    }
                });
            }
        } else {
            if (imageLoader != null) {
                // Stops any load still bound to this recycled ImageView, so a previous row's
                // picture cannot appear over these initials.
                imageLoader.cancelDisplayTask(holder.iv_profile);
            }
            holder.spinner.setVisibility(View.GONE);
            holder.ll_loading.setVisibility(View.GONE);
            holder.iv_profile.setVisibility(View.GONE);
            holder.tv_initial.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount () {
        // Calls size directly, so the list given to the constructor must be non-null.
        return attende_list.size();
    }

    /**
     * Delegates to ArrayList.get, so a position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public Attendee getItem (int position) {
        return attende_list.get(position);
    }

    /**
     * Holds the row's views, with text colours taken once from branding when the holder is
     * created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_profile;
        private TextView tv_name,tv_designation,tv_company,tv_initial;
        ProgressBar spinner;
        LinearLayout ll_loading;
        Attendee tag;

        ViewHolder(View itemView) {
            super(itemView);
            iv_profile = itemView.findViewById(R.id.iv_attendeimage);
            tv_name = itemView.findViewById(R.id.tv_attende_name);
            tv_designation = itemView.findViewById(R.id.tv_attende_desig);
            tv_company = itemView.findViewById(R.id.tv_attende_company);
            tv_initial=itemView.findViewById(R.id.txt_noimg);

            tv_name.setTextColor(mActivity.util.currentevents.Branding.getFont());
            tv_company.setTextColor(mActivity.util.currentevents.Branding.getFont());
            tv_designation.setTextColor(mActivity.util.currentevents.Branding.getFont());

            spinner = (ProgressBar) itemView.findViewById(R.id.loading);
            ll_loading = itemView.findViewById(R.id.ll_loading);
        }
    }
}
