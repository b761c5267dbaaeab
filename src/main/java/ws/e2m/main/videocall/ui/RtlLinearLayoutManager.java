package ws.e2m.main.videocall.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A linear layout manager that lays its items out from the end (right to left when horizontal),
 * so a single small view sits in the corner of the call screen.
 */
public class RtlLinearLayoutManager extends LinearLayoutManager {

	public RtlLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	@Override
	protected boolean isLayoutRTL() {
		return true;
	}
}
