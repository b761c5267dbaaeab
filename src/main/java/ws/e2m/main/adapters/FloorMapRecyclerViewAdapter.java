/*
 * Shows a list of floor maps, each row with the map name, a background image loaded by Universal
 * Image Loader with a progress spinner, and a translucent branded box. Rows come from a list the
 * caller owns, held by reference. The constructor needs a Maps_Fragment that is attached to a
 * MainHome_Activity, since it reads that activity at once for the inflater, the image loader setup
 * and the branding used in each bind. A flag passed in picks one of two row layouts for all rows,
 * and a click on a row's box is reported to the caller's listener along with the map shown in that
 * row.
 */
package ws.e2m.main.adapters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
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
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.Maps_Fragment;
import ws.e2m.main.util.UtilClass;

//this adapter is used to display the floor map list
public class FloorMapRecyclerViewAdapter extends RecyclerView.Adapter<FloorMapRecyclerViewAdapter.ViewHolder> {


    /**
     * Replaced by the constructor argument, so the empty list given here only serves until then.
     */
    ArrayList<DynamicFloorMap> floormaps_list = new ArrayList<>();
    /**
     * Overwritten on every bind, so it always holds the last map bound; click handlers read
     * holder.tag instead.
     */
    DynamicFloorMap item;
    private LayoutInflater mInflater;
    RecycleViewAdapterItemClickListener itemClickListener;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    Maps_Fragment context;
    /**
     * A value of 2 selects the alternate row layout for every row; any other value uses the
     * default layout.
     */
    int layouttype;
    MainHome_Activity mActivity;

    // data is passed into the constructor
    public FloorMapRecyclerViewAdapter(Maps_Fragment context, ArrayList<DynamicFloorMap> floormaps_list, int intflag, RecycleViewAdapterItemClickListener clickListener) {
        this.context = context;
        // getActivity returns null when the fragment is not attached, so constructing the adapter
        // then throws here.
        mActivity = (MainHome_Activity) context.getActivity();
        this.mInflater = context.getActivity().getLayoutInflater();
        this.floormaps_list = floormaps_list;

        // No loading placeholder is set, because the row hides the image view and shows the
        // spinner while loading.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_img)
                .showImageOnFail(R.drawable.no_img)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity) context.getActivity()));
        this.itemClickListener = clickListener;
        layouttype = intflag;
    }


    // inflates the row layout from xml when needed

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        // The same layout is used for all rows, so the viewType argument is ignored.
        if (layouttype == 2) {
            view = mInflater.inflate(R.layout.row_floormap_rv_type, parent, false);
        } else {
            view = mInflater.inflate(R.layout.row_floormap_rv, parent, false);
        }
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The map is stored on the holder so that the click handler reports the map this row was
        // last bound to.
        holder.tag = item = floormaps_list.get(position);


        holder.myTextView.setText(item.FloorMapName);


        // branding font colour
        holder.myTextView.setTextColor(mActivity.util.currentevents.Branding.getFont());


        holder.rl_mapImageContainer.setVisibility(View.VISIBLE);

        // A blank path skips loading entirely and hides both the image and the spinner.
        if (!UtilClass.isNullOrBlank(item.ImageFilePath)) {

            imageLoader.displayImage(item.ImageFilePath, holder.iv_mapimage, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.spinner.setVisibility(View.VISIBLE);
                    holder.ll_loading.setVisibility(View.VISIBLE);
                    holder.iv_mapimage.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    // On failure the spinner and the image are both hidden, so the row shows only
                    // its name and box.
                    holder.spinner.setVisibility(View.GONE);
                    holder.ll_loading.setVisibility(View.GONE);
                    holder.iv_mapimage.setVisibility(View.GONE);

                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    holder.spinner.setVisibility(View.GONE);
                    holder.ll_loading.setVisibility(View.GONE);
                    holder.iv_mapimage.setVisibility(View.VISIBLE);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // Scales the byte counts to a percentage; for example 512 of 2048 rounds to
                    // 25.
                    int progress = Math.round(100.0f * current / total);
                    holder.spinner.setProgress(progress);
                }
            });

        } else {
            // Cancelling stops an earlier row's load, still running on this recycled view, from
            // filling it with the wrong map.
            imageLoader.cancelDisplayTask(holder.iv_mapimage);
            holder.spinner.setVisibility(View.GONE);
            holder.ll_loading.setVisibility(View.GONE);
            holder.iv_mapimage.setVisibility(View.GONE);
        }

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(20);
        // Color.parseColor expects a colour string such as "#RRGGBB" and throws
        // IllegalArgumentException for a malformed value.
        drawable.setColor(Color.parseColor(mActivity.util.currentevents.Branding.iconback));
        // An alpha of 155 out of 255 leaves the box about 60 percent opaque, so the map image
        // shows through.
        drawable.setAlpha(155);
        holder.ll_box.setBackground(drawable);

        holder.cl_floor_map_box.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The position is the one captured when this row was bound, not a fresh adapter
                // position.
                itemClickListener.onItemClick(holder.cl_floor_map_box, position, holder.tag);

            }
        });

    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The list must not be null, unlike in the attendee adapter, which checks for it.
        return floormaps_list.size();
    }


    /**
     * Takes a position within the current list; one out of range throws IndexOutOfBoundsException.
     */
    public DynamicFloorMap getItem(int position) {
        return floormaps_list.get(position);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {

        DynamicFloorMap tag;
        TextView myTextView;
        ImageView iv_mapimage;
        RelativeLayout rl_mapImageContainer;
        ProgressBar spinner;
        LinearLayout ll_loading, item_view, ll_box;

        ConstraintLayout cl_floor_map_box;


        /**
         * Looks up each child view once so that later binds reuse the references; the item_view
         * field is never assigned here.
         */
        ViewHolder(View itemView) {
            super(itemView);
            myTextView = (TextView) itemView.findViewById(R.id.info_text);
            rl_mapImageContainer = (RelativeLayout) itemView.findViewById(R.id.rl_mapImageContainer);
            iv_mapimage = (ImageView) itemView.findViewById(R.id.iv_mapimage);
            ll_loading = (LinearLayout) itemView.findViewById(R.id.ll_loading);
            spinner = (ProgressBar) itemView.findViewById(R.id.loading);
            cl_floor_map_box = (ConstraintLayout) itemView.findViewById(R.id.cl_floor_map_box);
            ll_box = (LinearLayout) itemView.findViewById(R.id.ll_box);
        }

    }


}
