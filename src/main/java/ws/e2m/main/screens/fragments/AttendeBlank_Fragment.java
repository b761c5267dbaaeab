/*
 * Placeholder screen with its own header, shown from the attende_blank_screen layout. The home
 * button appears only when the sliding side menu is enabled and clears the whole fragment back
 * stack. On tablets the header is hidden, and branding colours the header and title bar from the
 * current event's branding.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class AttendeBlank_Fragment extends Fragment implements View.OnClickListener, ChangeBrand {
	private TextView tv_taplink, tv_webview, tv_no_attende;
	ImageView homebtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((MainHome_Activity) getActivity()).adjustFontScale((((MainHome_Activity) getActivity()).getResources()
				.getConfiguration()));
		View view = inflater.inflate(R.layout.attende_blank_screen, container, false);
		homebtn = (ImageView) view.findViewById(R.id.btn_home);
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);

		// Tablets hide this screen's own header.
		if (((MainHome_Activity) getActivity()).util.isTablet) {
			((RelativeLayout) view.findViewById(R.id.include_header)).setVisibility(View.GONE);
		}

		RelativeLayout rl_main_layout = (RelativeLayout) view.findViewById(R.id.rl_main_blank_list);
		((MainHome_Activity) getActivity()).setBackground(rl_main_layout);

		tv_taplink = (TextView) view.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) view.findViewById(R.id.tv_webview);
		tv_no_attende = (TextView) view.findViewById(R.id.tv_no_attende);

		branding(view);
		return view;
	}

	@Override
	public void branding(View rootview) {
		RelativeLayout headerRelative = (RelativeLayout) rootview.findViewById(R.id.include_header);
		headerRelative.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
		RelativeLayout cat_title = (RelativeLayout) rootview.findViewById(R.id.rl_title_container);
		cat_title
				.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_home:
			// Passing null with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack.
			getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
