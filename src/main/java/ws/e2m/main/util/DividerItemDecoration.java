/*
 * Adds a gap below each row except the last and paints the divider drawable into it, across the
 * list's width inside its padding. getItemOffsets reserves the gap and onDraw fills it, and both
 * take their size from height(), so they stay the same.
 */
package ws.e2m.main.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Draws the drawable as a line under each row of a vertical list (not under the last). */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private final Drawable divider;

	public DividerItemDecoration(Drawable divider) {
		this.divider = divider;
	}

	private int height() {
		// A drawable with no intrinsic height (-1) still gets a one-pixel line; a null divider
		// reserves nothing.
		return divider == null ? 0 : Math.max(1, divider.getIntrinsicHeight());
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// state.getItemCount() - 1 is the last adapter position; a row with NO_POSITION, such as
		// one being removed, gets no gap.
		if (divider != null && position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
			outRect.set(0, 0, 0, height());
		}
	}

	@Override
	public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		if (divider == null) {
			return;
		}
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(child);
			if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
				continue;
			}
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The reserved gap lies below the row's bottom margin, so the line starts there.
			int top = child.getBottom() + params.bottomMargin;
			divider.setBounds(left, top, right, top + height());
			divider.draw(canvas);
		}
	}
}
