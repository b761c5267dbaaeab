package ws.e2m.main.uielements;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on a RecyclerView into item clicks with the adapter position of
 * the item under the finger (-1 when the touch is not on an item).
 */
public class RecyclerViewTouchListener implements RecyclerView.OnItemTouchListener {

	/** Receives the clicks of the RecyclerView's items. */
	public interface ClickListener {
		void onClick(View view, int position);

		void onLongClick(View view, int position);
	}

	private final GestureDetector gestureDetector;
	private final ClickListener clickListener;

	public RecyclerViewTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
		this.clickListener = clickListener;
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
				if (child != null && clickListener != null) {
					clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		if (clickListener != null && gestureDetector.onTouchEvent(e)) {
			View child = rv.findChildViewUnder(e.getX(), e.getY());
			clickListener.onClick(child, child == null ? -1 : rv.getChildAdapterPosition(child));
		}
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
