package ws.e2m.main.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.Tutorial;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The current event's tutorial, page by page (images fetched by UtilClass.downloadTutorialAssets).
 * Skip or Done on the last page end it; started after login (extra "bnd" with COMINGFROM
 * "LOGIN") it then opens the event's home, from the home menu it returns there.
 */
public class TutorialActivity extends Activity {

	private final ArrayList<Tutorial> pages = new ArrayList<Tutorial>();
	private int page = 0;
	private Event event;
	private Bundle bnd;
	private ImageView iv_tutorial;
	private TextView tv_tutorial_caption, tv_tutorial_page;
	private Button btn_tutorial_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		bnd = getIntent().getBundleExtra("bnd");
		UtilClass util = UtilClass.getInstance();
		DataBaseHandler databaseHandler = DataBaseHandler.getInstance(this);
		event = util.currentevents != null ? util.currentevents : util.getSelectedEvent(databaseHandler, new AppPreferences(this));
		if (event != null) {
			pages.addAll(databaseHandler.getAllTutorial(event.eventID));
		}
		iv_tutorial = (ImageView) findViewById(R.id.iv_tutorial);
		tv_tutorial_caption = (TextView) findViewById(R.id.tv_tutorial_caption);
		tv_tutorial_page = (TextView) findViewById(R.id.tv_tutorial_page);
		btn_tutorial_next = (Button) findViewById(R.id.btn_tutorial_next);
		findViewById(R.id.btn_tutorial_skip).setOnClickListener(v -> close());
		btn_tutorial_next.setOnClickListener(v -> {
			if (page + 1 < pages.size()) {
				page++;
				showPage();
			} else {
				close();
			}
		});
		if (pages.isEmpty()) {
			close();
			return;
		}
		showPage();
	}

	private void showPage() {
		Tutorial tutorial = pages.get(page);
		Bitmap bitmap = UtilClass.isNullOrBlank(tutorial.imageLocalPath) ? null : BitmapFactory.decodeFile(tutorial.imageLocalPath);
		if (bitmap != null) {
			iv_tutorial.setImageBitmap(bitmap);
		} else {
			iv_tutorial.setImageResource(R.drawable.tutorial_placeholder);
		}
		tv_tutorial_caption.setText(tutorial.caption);
		tv_tutorial_page.setText((page + 1) + " / " + pages.size());
		btn_tutorial_next.setText(page + 1 < pages.size() ? R.string.tutorial_next : R.string.tutorial_done);
	}

	/** Marks the tutorial as shown on this device and leaves (to the home when it came from the login). */
	private void close() {
		if (event != null) {
			new AppPreferences(this).SavePreferences(UtilClass.TUTORIAL_SHOWN + event.eventID, "true");
		}
		if (bnd != null && "LOGIN".equals(bnd.getString("COMINGFROM"))) {
			startActivity(new Intent(this, MainHome_Activity.class));
		}
		finish();
	}
}
