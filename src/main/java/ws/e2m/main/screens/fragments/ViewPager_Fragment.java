/*
 * Shows a list of picture addresses from the arguments as full-screen pages the user can swipe,
 * opening at a given index. The adapter builds one zoomable image view per page, loads its picture
 * through the shared Universal Image Loader instance, and removes that view when the pager drops
 * the page. On each page change every page view the pager still holds has its zoom reset, so a
 * picture swiped back to starts unzoomed.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.uielements.PH_PhotoGalleryTouchImageView;
import ws.e2m.main.util.ListSerializableClass;

/**
 * The image pager: the pictures of PAGERDETAILS (ListSerializableClass) full screen, zoomable,
 * opened at POSITION.
 */
public class ViewPager_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.view_pager_fragment, container, false);
		// getArguments() is read without a null check, so the fragment must be created with
		// arguments; without a PAGERDETAILS entry the pager is simply empty.
		ListSerializableClass details = (ListSerializableClass) getArguments().getSerializable("PAGERDETAILS");
		final ArrayList<String> pictures = details == null ? new ArrayList<String>() : details.getlistPicVal();
		final ImageLoader loader = ImageLoader.getInstance();
		// The loader is a process-wide singleton and displayImage needs it initialised, so the
		// default configuration is applied only when nothing has initialised it yet.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(getContext()));
		}
		final ViewPager pager = root.findViewById(R.id.vp_images);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pictures.size();
			}

			@Override
			public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
				return view == object;
			}

			@NonNull
			@Override
			public Object instantiateItem(@NonNull ViewGroup parent, int position) {
				PH_PhotoGalleryTouchImageView image = new PH_PhotoGalleryTouchImageView(parent.getContext());
				// The tag keeps the picture's address on its view.
				image.setTag(pictures.get(position));
				loader.displayImage(pictures.get(position), image);
				parent.addView(image);
				return image;
			}

			@Override
			public void destroyItem(@NonNull ViewGroup parent, int position, @NonNull Object object) {
				parent.removeView((View) object);
			}
		});
		// The page listener is added only after this call, so opening at POSITION resets no zoom.
		pager.setCurrentItem(getArguments().getInt("POSITION", 0));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The cast holds because the adapter adds only PH_PhotoGalleryTouchImageView
				// children; the neighbouring pages the pager keeps are children too, so they are
				// reset as well.
				for (int i = 0; i < pager.getChildCount(); i++) {
					((PH_PhotoGalleryTouchImageView) pager.getChildAt(i)).resetZoom();
				}
			}
		});
		return root;
	}
}
