/*
 * Looks up one floor map record by the ID passed in the "DFLOORMAPID" argument and shows its
 * locally stored image, centred in a WebView with zoom controls. onAttach keeps the hosting
 * activity, and every later step casts it to MainHome_Activity to reach shared state such as the
 * current event, the tablet flag and the branding colours. onCreateView binds the views and reads
 * the argument. It then calls createView to query the database and build the page, and finally
 * branding to colour the header and title. The home button toggles the side menu through the
 * activity.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Fragment that shows a single floor map image in a WebView.
 */

public class MapFloorImage_Fragment extends Fragment implements ChangeBrand, View.OnClickListener {

	private String assetPath;
	Activity m_activity;

	DataBaseHandler dbHandler;
	String eventID;
	ImageView homebtn;
	TextView tv_title, txt_topHeading;
	/**
	 * Record loaded in createView; it stays null when no map matches, and then the WebView is left
	 * empty.
	 */
	private DynamicFloorMap thisDFloormap;
	WebView web_floormap;

	private RelativeLayout rl_title_container;
	/**
	 * Null unless the arguments carry a non-empty "DFLOORMAPID"; createView passes it to the
	 * database lookup either way.
	 */
	private String floorID;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.m_activity = activity;
	}

	/**
	 * onCreateView method called from fragment-life cycle.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		((MainHome_Activity) m_activity).adjustFontScale(m_activity
				.getResources().getConfiguration());
		View HomeScreenView = inflater.inflate(R.layout.floormap_static,
				container, false);
		homebtn = (ImageView) HomeScreenView.findViewById(R.id.btn_home);
			// The home button is shown only when the sliding side menu is enabled app-wide.
			if(UtilClass.isShowSlidingSideMenu){
				homebtn.setVisibility(View.VISIBLE);
			}else{
					homebtn.setVisibility(View.GONE);
				}
		homebtn.setOnClickListener(this);
		txt_topHeading = (TextView) HomeScreenView.findViewById(R.id.txt_topHeading);
		rl_title_container = (RelativeLayout) HomeScreenView.findViewById(R.id.rl_title_container);
		rl_title_container.setVisibility(View.GONE);

        Bundle args = getArguments();
        
        if(args!=null && args.containsKey("DFLOORMAPID")) {
        		if(args.getString("DFLOORMAPID")!=null && args.getString("DFLOORMAPID").length()>0) {        			
        			floorID = args.getString("DFLOORMAPID");
        		}
        }
		// On tablets the fragment's own header is hidden, while branding still colours it.
		if (((MainHome_Activity) m_activity).util.isTablet==true) {
			RelativeLayout rl_header = (RelativeLayout) HomeScreenView.findViewById(R.id.include_header);
			rl_header.setVisibility(View.GONE);
		}
		
		tv_title = (TextView) HomeScreenView.findViewById(R.id.tv_title);
		web_floormap = (WebView) HomeScreenView.findViewById(R.id.web_floormap);

		// dbHandler and eventID must be set before createView runs, because it reads both.
		dbHandler = DataBaseHandler.getInstance(m_activity);
		eventID = ((MainHome_Activity) m_activity).util.currentevents.eventID;

		createView(HomeScreenView);
		branding(HomeScreenView);
		return HomeScreenView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home: {
			((MainHome_Activity) m_activity).toggle();
			break;
		}
	
		}
		
	}

	/**
	 * Opens the database only for the single lookup and closes it right after, then builds the
	 * local image path and loads an HTML page that wraps the image.
	 */
	void createView(View rootView){
		if(m_activity==null){
			return;
		}		
		dbHandler.open();
		thisDFloormap = dbHandler.getDynamicFloorMapByName(eventID, "", floorID);
		dbHandler.close();
		
		if(thisDFloormap!=null){
		
			// The extension is everything after the last dot of ImageFilePath, for example
			// "maps/hall.PNG" gives "PNG"; with no dot, lastIndexOf returns -1 and the whole
			// ImageFilePath becomes the extension.
			txt_topHeading.setText(thisDFloormap.FloorMapName.trim());
			// Local path: <cs dir><eventId>_<floorMapId>/<floorMapName>.<extension of the image file>
			assetPath = UtilClass.getInstance().getCSDirpath("",m_activity)+thisDFloormap.EventId+"_"+thisDFloormap.FloorMapID+"/"+thisDFloormap.FloorMapName+"."+
					(thisDFloormap.ImageFilePath.substring(thisDFloormap.ImageFilePath.lastIndexOf(".")+1)).trim(); 

			System.out.println("assetPath: "+assetPath.toString());
			
			if(assetPath != null && assetPath.length()>0){
				
				try {
					web_floormap.getSettings().setLoadWithOverviewMode(true);
					web_floormap.getSettings().setUseWideViewPort(true);
					web_floormap.getSettings().setBuiltInZoomControls(true);
					web_floormap.setVerticalScrollBarEnabled(false);
					web_floormap.setHorizontalScrollBarEnabled(false);
					web_floormap.setScrollbarFadingEnabled(false);
					web_floormap.setScrollContainer(false);
					web_floormap.setClickable(true);
					web_floormap.setBackgroundColor(Color.parseColor("#00000000"));
					// On API 11 and up the background is set transparent again and the WebView is
					// drawn on a software layer.
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						web_floormap.setBackgroundColor(Color.TRANSPARENT);
						web_floormap.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
						web_floormap.getSettings().setDefaultTextEncodingName("utf-8");
					}
					// htmlEncode escapes characters such as quotes and ampersands in the path so
					// they cannot end the src attribute early; the full-size table centres the
					// image both horizontally and vertically.
					String htmlContent = "<body style='margin:0;padding:0;' width='100%' height='100%' align='center' ><table width='100%' height='100%' align='center'><tr width='100%' height='100%' align='center'><td width='100%' height='100%' align='center'><img src='"+TextUtils.htmlEncode(assetPath)+"'/></td></tr></table></body>";              
					web_floormap.loadDataWithBaseURL("file://" + getContext().getCacheDir(),htmlContent, "text/html; charset=utf-8", "utf-8","");
				}catch (Exception ex){}
											
		}
	}		
	}

	/**
	 * The header takes the event's top-bar colour, while the title container and the title take
	 * the event's font colour.
	 */
	public void branding(View rootView) {
		RelativeLayout rl_header = (RelativeLayout) rootView.findViewById(R.id.include_header);
		rl_header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
		RelativeLayout rl_title_container = (RelativeLayout) rootView.findViewById(R.id.rl_title_container);
		rl_title_container.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
		TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		tv_title.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}
}
