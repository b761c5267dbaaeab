package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The plain screens of exhibitors, sponsors, floor maps and resources (lists, the booth chooser,
 * the wayfinder): the heading in the event home's header and rows of text in a scrolling list
 * (layout expo_list), each row opening what it names.
 */
public abstract class ExpoBase_Fragment extends Fragment {

	protected MainHome_Activity home;
	protected LinearLayout rows;
	protected TextView tv_nodata;
	protected View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		home = (MainHome_Activity) getActivity();
		root = inflater.inflate(R.layout.expo_list, container, false);
		rows = root.findViewById(R.id.ll_expo_rows);
		tv_nodata = root.findViewById(R.id.tv_nodata);
		((TextView) home.findViewById(R.id.txt_topHeading)).setText(heading());
		fill();
		return root;
	}

	/** The screen's heading. */
	protected abstract String heading();

	/** Adds the screen's rows (addRow); shows the no-data text when there are none. */
	protected abstract void fill();

	/** Redraws the rows. */
	protected void refill() {
		rows.removeAllViews();
		fill();
	}

	/** A row with the text; tapping it runs onTap (null: not tappable). */
	protected TextView addRow(String text, View.OnClickListener onTap) {
		TextView row = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.row_string_recycleview, rows, false)
				.findViewById(R.id.tv_name);
		((ViewGroup) row.getParent()).removeView(row);
		row.setText(text);
		if (onTap != null) {
			row.setOnClickListener(onTap);
		}
		rows.addView(row);
		return row;
	}

	/** Shows the no-data text with the message when the screen has no rows. */
	protected void showEmpty(int message) {
		tv_nodata.setText(message);
		tv_nodata.setVisibility(rows.getChildCount() == 0 ? View.VISIBLE : View.GONE);
	}
}
