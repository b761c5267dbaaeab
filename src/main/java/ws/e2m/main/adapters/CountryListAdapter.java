/*
 * Shows countries and their calling codes as tiles and reports each tapped CountryList entry and
 * its position to the supplied listener. The constructor also initialises the shared image loader
 * and its display options. Binding sets only the two texts and their visibility from the entry at
 * that position.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.CountryList;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.util.UtilClass;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.ViewHolder> {


  private Context mContext;
  private LayoutInflater mInflater;
  private List<CountryList> mCountryModelList;
  private RecycleViewAdapterItemClickListener mlistener;
  private ImageLoader mImageLoader;
  private DisplayImageOptions imageOptions;

  /**
   * The given list is stored by reference, so later changes to it appear here once the adapter is
   * notified.
   */
  public CountryListAdapter(Context pContext, List<CountryList> pForumContributors, RecycleViewAdapterItemClickListener pListener) {
    mContext = pContext;
    mCountryModelList = pForumContributors;
    mInflater = LayoutInflater.from(mContext);
    mlistener = pListener;
    mImageLoader = ImageLoader.getInstance();
    mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_img)
        .showImageForEmptyUri(R.drawable.no_img).showImageOnFail(R.drawable.no_img).resetViewBeforeLoading(true).cacheOnDisk(false).cacheInMemory(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
  }


  @Override
  public CountryListAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
    final View view = mInflater.inflate(R.layout.layout_country_tile, parent, false);
    return new CountryListAdapter.ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final CountryListAdapter.ViewHolder holder, final int position) {

    // Any position outside the list throws IndexOutOfBoundsException here.
    CountryList list = mCountryModelList.get(position);
    // A blank calling code shows the country name with an empty code. Both views are made visible again
    // here because holders are recycled and a previous bind may have hidden tv_code.
    holder.tv_countryName.setVisibility(View.VISIBLE);
    holder.tv_code.setVisibility(View.VISIBLE);
    holder.tv_countryName.setText(list.CountryName);
    if (UtilClass.isNullOrBlank(list.CallingCode)) {
      holder.tv_code.setText("");
    } else {
      holder.tv_code.setText(list.CallingCode);
      // A calling code equal to "4", ignoring case, still has its text set, but the code view is
      // hidden and only the country name shows.
      if (list.CallingCode.equalsIgnoreCase("4")) {
        holder.tv_code.setVisibility(View.GONE);
      }
    }
  }


  @Override
  public int getItemCount() {
    // A null list is treated as zero tiles.
    if (mCountryModelList != null) {
      return mCountryModelList.size();
    }
    return 0;
  }

  /**
   * Holds the name and code views and makes the whole tile clickable.
   */
  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView tv_countryName;
    TextView tv_code;

    public ViewHolder(View itemView) {
      super(itemView);

      tv_countryName = (TextView) itemView.findViewById(R.id.tv_countryName);
      tv_code = (TextView) itemView.findViewById(R.id.tv_code);
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

      // Taps are ignored when no listener was given. They are also ignored at NO_POSITION, which
      // occurs while the tile is being removed or the data is changing.
      if (mlistener != null) {
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
          return;
        }
        mlistener.onItemClick(view, position, mCountryModelList.get(position));
      }
    }
  }

}
