/*
 * Lists forum contributors with an optional round profile picture or initials badge, a name and a
 * designation, and passes the tapped contributor to a listener. On each bind it reads the event
 * setting that turns attendee pictures on. It then either starts an asynchronous image load, whose
 * callbacks toggle the spinner, picture and badge, or cancels any pending load and hides the
 * picture area. The context must be a MainHome_Activity, because branding colours, the database
 * handler and the current event id are all reached through that cast.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.Contributor;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.util.UtilClass;

public class ContributorsAdapter extends RecyclerView.Adapter<ContributorsAdapter.ViewHolder> {


  private Context mContext;
  private LayoutInflater mInflater;
  private List<Contributor> mForumContributors;
  private RecycleViewAdapterItemClickListener mlistener;
  private ImageLoader mImageLoader;
  private DisplayImageOptions imageOptions;
  /**
   * The value "1", ignoring case, puts the last name first in both the initials and the displayed
   * name. Any other value puts the first name first.
   */
  String mDisplayFormat = "";

  public ContributorsAdapter(Context pContext, List<Contributor> pForumContributors, String pDisplayFormat, RecycleViewAdapterItemClickListener pListener) {
    mContext = pContext;
    mForumContributors = pForumContributors;
    mInflater = LayoutInflater.from(mContext);
    mlistener = pListener;
    mDisplayFormat = pDisplayFormat;

    // Initialises the shared loader singleton with default settings built from the given context.
    mImageLoader = ImageLoader.getInstance();
    mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    // The placeholder is shown while loading as well as for an empty URI or a failed load. The
    // view is cleared before each load, and pictures are cached in memory only, not on disk.
    imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_img)
        .showImageForEmptyUri(R.drawable.no_img).showImageOnFail(R.drawable.no_img).resetViewBeforeLoading(true).cacheOnDisk(false).cacheInMemory(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
  }


  @Override
  public ContributorsAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
    final View view = mInflater.inflate(R.layout.contributor_listing_adapter, parent, false);
    return new ContributorsAdapter.ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ContributorsAdapter.ViewHolder holder, final int position) {


    // The 270 px corner radius turns any badge up to 540 px across into a circle or pill in the
    // branding icon colour.
    final GradientDrawable shape = new GradientDrawable();
    shape.setCornerRadius(270f);
    shape.setColor(((MainHome_Activity) mContext).util.currentevents.Branding.getIconback());
    Contributor contributor=mForumContributors.get(position);
    holder.TXT_noimg.setBackground(shape);
    if (mDisplayFormat.equalsIgnoreCase("1")) {
      holder.TXT_noimg.setText(UtilClass.manipulateStringNoImage(contributor.lastName, contributor.firstName));
    } else{
      holder.TXT_noimg.setText(UtilClass.manipulateStringNoImage(contributor.firstName, contributor.lastName));
    }
    // The badge starts hidden. The branches below decide whether it appears.
    holder.TXT_noimg.setVisibility(View.GONE);

    // Read from the database on every bind. The picture area is used only when this value is
    // "TRUE", ignoring case.
    String strShowlogoImg = ((MainHome_Activity) mContext).databaseHandler.getSettingValuebyName("Gen_Setting_Show_Attendee_Logo", ((MainHome_Activity) mContext).util.currentevents.eventID);

    if (!UtilClass.isNullOrBlank(strShowlogoImg) && strShowlogoImg.equalsIgnoreCase("TRUE")) {
      if (!UtilClass.isNullOrBlank(contributor.userImage)) {
        String imgUrl;
        // A value starting with "http" is used as given. Anything else is treated as a relative
        // path and appended to a fixed base address, so "img/a.png" becomes that base followed by
        // "img/a.png".
        if (contributor.userImage.startsWith("http") || contributor.userImage.startsWith("https")) {
          imgUrl = contributor.userImage;
        } else {
          imgUrl = "https://cms.example/" + contributor.userImage;
        }
        mImageLoader.displayImage(imgUrl, holder.CIV_contributor_image, imageOptions, new SimpleImageLoadingListener() {
              @Override
              public void onLoadingStarted(String imageUri, View view) {

                holder.spinner.setVisibility(View.VISIBLE);
                holder.ll_loading.setVisibility(View.VISIBLE);
                holder.CIV_contributor_image.setVisibility(View.GONE);
              }

              @Override
              public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                holder.spinner.setVisibility(View.GONE);
                holder.ll_loading.setVisibility(View.GONE);
                holder.CIV_contributor_image.setVisibility(View.GONE);
                holder.TXT_noimg.setVisibility(View.VISIBLE);
              }

              @Override
              public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                holder.spinner.setVisibility(View.GONE);
                holder.ll_loading.setVisibility(View.GONE);
                holder.CIV_contributor_image.setVisibility(View.VISIBLE);
              }
            }, new ImageLoadingProgressListener() {
              @Override
              public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Bytes read as a percentage: 300 of 1200 gives round(100.0f × 300 / 1200) = 25.
                holder.spinner.setProgress(Math.round(100.0f * current / total));
              }
            }
        );
      } else {
        // No picture path: cancel any load still tied to this recycled view, hide the spinner and
        // picture, and show the initials badge alone.
        mImageLoader.cancelDisplayTask(holder.CIV_contributor_image);
        holder.spinner.setVisibility(View.GONE);
        holder.ll_loading.setVisibility(View.GONE);
        holder.CIV_contributor_image.setVisibility(View.GONE);
        holder.TXT_noimg.setVisibility(View.VISIBLE);
      }
    } else {
      // Pictures switched off: every avatar view is hidden, the initials badge included, and any
      // pending load for this view is cancelled.
      mImageLoader.cancelDisplayTask(holder.CIV_contributor_image);
      holder.spinner.setVisibility(View.GONE);
      holder.ll_loading.setVisibility(View.GONE);
      holder.CIV_contributor_image.setVisibility(View.GONE);
      holder.TXT_noimg.setVisibility(View.GONE);
    }


    // The name line appears only when both first and last name are non-blank. A contributor with
    // only one name gets no name line at all.
    if (UtilClass.isNullOrBlank(contributor.firstName) || UtilClass.isNullOrBlank(contributor.lastName)) {
      holder.TV_contributor.setVisibility(View.GONE);
    } else {
      holder.TV_contributor.setVisibility(View.VISIBLE);

      // Name order: "1" is last name then first name, and every other value, including "2", is
      // first name then last name. The text colour is set in both branches.
      if (mDisplayFormat.equalsIgnoreCase("1")){
        holder.TV_contributor.setText(contributor.lastName + " " + contributor.firstName);
        holder.TV_contributor.setTextColor((((MainHome_Activity) mContext).util.currentevents.Branding.getFont()));
      }else {
        holder.TV_contributor.setText(contributor.firstName + " " + contributor.lastName);
        holder.TV_contributor.setTextColor((((MainHome_Activity) mContext).util.currentevents.Branding.getFont()));
      }

    }

    // Visibility is set in both branches, so a recycled row never keeps a hidden or shown state
    // from an earlier contributor.
    if (UtilClass.isNullOrBlank(contributor.designation)) {
      holder.TV_contribtr_desig.setVisibility(View.GONE);
    } else {
      holder.TV_contribtr_desig.setVisibility(View.VISIBLE);

      holder.TV_contribtr_desig.setText(contributor.designation);
    }
  }


  @Override
  public int getItemCount() {
    if (mForumContributors != null) {
      return mForumContributors.size();
    }
    return 0;
  }

  /**
   * Caches the row's views. A tap is ignored when no listener was given or the row has no adapter
   * position.
   */
  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    CircleImageView CIV_contributor_image;
    TextView TV_contributor;
    TextView TV_contribtr_desig;

    TextView TV_contribtr_company;
    LinearLayout ll_loading;
    ProgressBar spinner;
    TextView TXT_noimg;

    public ViewHolder(View itemView) {
      super(itemView);

      spinner = (ProgressBar) itemView.findViewById(R.id.loading);
      ll_loading = (LinearLayout) itemView.findViewById(R.id.ll_loading);

      TXT_noimg = (TextView) itemView.findViewById(R.id.txt_noimg);
      CIV_contributor_image = (CircleImageView) itemView.findViewById(R.id.CIV_contributor_image);
      TV_contributor = (TextView) itemView.findViewById(R.id.TV_contributor);
      TV_contribtr_desig = (TextView) itemView.findViewById(R.id.TV_contribtr_desig);

      // The whole row is the click target, and taps are routed to onClick below.
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

      if (mlistener != null) {
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
          return;
        }
        mlistener.onItemClick(view, position, mForumContributors.get(position));
      }
    }
  }
}
