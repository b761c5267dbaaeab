package ws.e2m.main.uielements;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A gallery picture that zooms with a pinch (between 1x and 4x) and tells whether it is zoomed,
 * so a pager can reset it when the page changes.
 */
public class PH_PhotoGalleryTouchImageView extends androidx.appcompat.widget.AppCompatImageView {

	private float scale = 1f;
	private final ScaleGestureDetector detector;

	public PH_PhotoGalleryTouchImageView(Context context) {
		this(context, null);
	}

	public PH_PhotoGalleryTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				scale = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
				Matrix matrix = new Matrix();
				matrix.setScale(scale, scale, d.getFocusX(), d.getFocusY());
				setScaleType(ScaleType.MATRIX);
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		return super.onTouchEvent(event) || detector.isInProgress()
				|| event.getActionMasked() == MotionEvent.ACTION_DOWN;
	}

	public boolean isZoomed() {
		return scale > 1f;
	}

	public void resetZoom() {
		scale = 1f;
		setImageMatrix(new Matrix());
		setScaleType(ScaleType.FIT_CENTER);
	}
}
