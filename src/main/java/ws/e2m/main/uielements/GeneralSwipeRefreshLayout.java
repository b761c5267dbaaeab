package ws.e2m.main.uielements;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout whose "can the content scroll up" test is given by its screen, so that
 * the pull gesture works whatever view sits inside it.
 */
public class GeneralSwipeRefreshLayout extends SwipeRefreshLayout {

	/** Tells whether the content can still scroll up (then a pull scrolls instead of refreshing). */
	public interface OnChildScrollUpListener {
		boolean canChildScrollUp();
	}

	private OnChildScrollUpListener onChildScrollUpListener;

	public GeneralSwipeRefreshLayout(Context context) {
		super(context);
	}

	public GeneralSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnChildScrollUpListener(OnChildScrollUpListener listener) {
		onChildScrollUpListener = listener;
	}

	@Override
	public boolean canChildScrollUp() {
		if (onChildScrollUpListener != null) {
			return onChildScrollUpListener.canChildScrollUp();
		}
		return super.canChildScrollUp();
	}
}
