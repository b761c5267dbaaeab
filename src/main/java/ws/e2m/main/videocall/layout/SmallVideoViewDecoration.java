/*
 * Puts a 4 dp gap on all four sides of every item, so two neighbouring tiles end up 8 dp apart.
 */
package ws.e2m.main.videocall.layout;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap around each docked small view.
 */
public class SmallVideoViewDecoration extends RecyclerView.ItemDecoration {

	private static final int GAP_DP = 4;

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		// The result is truncated to whole pixels: density 2.625 gives 10.5, so the gap is 10 px.
		int gap = (int) (GAP_DP * parent.getResources().getDisplayMetrics().density);
		outRect.set(gap, gap, gap, gap);
	}
}
