/*
 * Draws three grey dots and enlarges a different one every 300 ms. A single Runnable advances the
 * enlarged dot and posts itself again while the view is visible. Visibility changes and detaching
 * remove any pending post, so only one loop runs.
 */
package ws.e2m.main.uielements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of three dots, one after the other drawn larger while the view is shown (a message
 * being sent).
 */
public class DotProgressBar extends View {

	private static final int DOTS = 3;
	private static final long STEP_MS = 300;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int active = 0;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			// The enlarged dot cycles 0, 1, 2, 0.
			active = (active + 1) % DOTS;
			invalidate();
			if (getVisibility() == VISIBLE) {
				postDelayed(this, STEP_MS);
			}
		}
	};

	public DotProgressBar(Context context) {
		this(context, null);
	}

	public DotProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF9E9E9E);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Removing before posting keeps a repeated VISIBLE from starting a second loop.
		removeCallbacks(step);
		if (visibility == VISIBLE) {
			postDelayed(step, STEP_MS);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(step);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For example, width 90 and height 20 give cells of 30, radius min(30, 20) / 4 = 5 (7.5
		// for the enlarged dot) and centres at 15, 45 and 75.
		float cell = getWidth() / (float) DOTS;
		float radius = Math.min(cell, getHeight()) / 4f;
		for (int i = 0; i < DOTS; i++) {
			canvas.drawCircle(cell * i + cell / 2f, getHeight() / 2f, i == active ? radius * 1.5f : radius, paint);
		}
	}
}
