package ws.e2m.main.screens;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The event's home: the header, footer and banner around the fragment container that every
 * screen of the event opens in.
 */
public class MainHome_Activity extends FragmentActivity {

	public UtilClass util;
	public DataBaseHandler databaseHandler;
	public AppPreferences pref;
	public View include_header;
	public View include_footer;
	public View include_banner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_home);
		util = UtilClass.getInstance();
		databaseHandler = DataBaseHandler.getInstance(this);
		pref = new AppPreferences(this);
		if (util.currentevents == null) {
			util.currentevents = util.getSelectedEvent(databaseHandler, pref);
		}
		include_header = findViewById(R.id.include_header);
		include_footer = findViewById(R.id.include_footer);
		include_banner = findViewById(R.id.include_banner);
		include_banner.setVisibility(UtilClass.isShowBanner ? View.VISIBLE : View.GONE);
		if (util.currentevents != null) {
			((TextView) findViewById(R.id.txt_topHeading)).setText(util.currentevents.eventName);
			setBackground(include_header);
		}
	}

	/** Gives the view the event's header colour. */
	public void setBackground(View view) {
		view.setBackgroundColor(util.currentevents.Branding.getHeaderBar());
	}

	public void adjustFontScale(Configuration configuration) {
		UtilClass.adjustFontScale(this, configuration);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		adjustFontScale(newConfig);
	}
}
