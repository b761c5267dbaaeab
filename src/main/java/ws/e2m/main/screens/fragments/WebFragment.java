package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

/**
 * A web page in the app (a video, a website, a resource file): args URL and the title, TITLE or
 * txt_title, shown in the header.
 */
public class WebFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.web_fragment, container, false);
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		String title = args.getString("TITLE");
		if (UtilClass.isNullOrBlank(title)) {
			title = args.getString("txt_title", "");
		}
		((TextView) getActivity().findViewById(R.id.txt_topHeading)).setText(title);
		WebView web = root.findViewById(R.id.wv_page);
		web.setWebViewClient(new WebViewClient());
		web.getSettings().setJavaScriptEnabled(true);
		String url = args.getString("URL", "");
		web.setTag(url);
		if (!UtilClass.isNullOrBlank(url)) {
			web.loadUrl(HttpManager.resolve(url));
		}
		return root;
	}
}
