package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;

import ws.e2m.main.R;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * A floor map with one booth marked: args FloorMapID, RoomID, RoomName and the booth's place on
 * the map image, Xpos and Ypos (image pixels). The map is the image saved on the device; the
 * booth is a marker with its name at that place.
 */
public class ExSp_FloorMap_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MainHome_Activity home = (MainHome_Activity) getActivity();
		View root = inflater.inflate(R.layout.floormap_booth, container, false);
		Bundle args = getArguments();
		DynamicFloorMap map = home.databaseHandler.getDynamicFloorMapByName(home.util.currentevents.eventID, "", args.getString("FloorMapID"));
		String roomName = args.getString("RoomName", "");
		((TextView) home.findViewById(R.id.txt_topHeading)).setText(map == null ? roomName : map.FloorMapName);
		((TextView) root.findViewById(R.id.tv_booth)).setText(roomName);
		WebView web = root.findViewById(R.id.web_floormap);
		String image = map == null ? "" : map.ImageLocalPath;
		if (UtilClass.isNullOrBlank(image) || !new File(image).exists()) {
			image = map == null ? "" : map.ImageFilePath;
		} else {
			image = "file://" + image;
		}
		web.getSettings().setBuiltInZoomControls(true);
		web.getSettings().setAllowFileAccess(true);
		String html = "<body style='margin:0'><div style='position:relative'><img src='" + image + "'/>"
				+ "<div style='position:absolute;left:" + number(args.getString("Xpos")) + "px;top:" + number(args.getString("Ypos"))
				+ "px;border:3px solid #E53935;padding:2px;background:#FFFFFFCC'>" + android.text.TextUtils.htmlEncode(roomName) + "</div></div></body>";
		web.setTag(html);
		web.loadDataWithBaseURL("file://" + getContext().getCacheDir(), html, "text/html; charset=utf-8", "utf-8", "");
		return root;
	}

	private static String number(String value) {
		try {
			return String.valueOf((int) Double.parseDouble(value));
		} catch (Exception e) {
			return "0";
		}
	}
}
