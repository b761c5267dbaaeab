/*
 * Passes every touch event the RecyclerView sees to a GestureDetector without consuming it. It
 * remembers the child under the finger at ACTION_DOWN. The gesture callbacks report that child and
 * its adapter position to the listener. The recyclerView and touchedChild fields are written in
 * onInterceptTouchEvent and read by the callbacks, so each gesture reports the child found at its
 * own down event.
 */
package ws.e2m.main.videocall.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps on a RecyclerView's rows into click, long-click and double-click calls with the row's
 * view and position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);

		void onItemDoubleClick(View view, int position);
	}

	private final OnItemClickListener listener;
	private final GestureDetector gestureDetector;
	private RecyclerView recyclerView;
	private View touchedChild;

	public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
		this.listener = listener;
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// onSingleTapConfirmed fires only after the double-tap timeout has passed, so a
				// double tap does not also report a click.
				View child = touchedChild;
				if (child != null) {
					// getChildAdapterPosition gives RecyclerView.NO_POSITION (-1) for a child
					// whose adapter position is no longer known.
					RecyclerItemClickListener.this.listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
				}
				return child != null;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				View child = touchedChild;
				if (child != null) {
					RecyclerItemClickListener.this.listener.onItemDoubleClick(child, recyclerView.getChildAdapterPosition(child));
				}
				return child != null;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				View child = touchedChild;
				if (child != null) {
					RecyclerItemClickListener.this.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
		recyclerView = view;
		// The child is looked up only at the down event; it is null when the finger lands between
		// tiles, and then the whole gesture reports nothing.
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchedChild = view.findChildViewUnder(e.getX(), e.getY());
		}
		gestureDetector.onTouchEvent(e);
		// Returning false leaves scrolling and the rest of the RecyclerView's handling alone, and
		// it keeps onTouchEvent from being called.
		return false;
	}

	@Override
	public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
