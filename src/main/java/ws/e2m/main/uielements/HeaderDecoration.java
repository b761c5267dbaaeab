package ws.e2m.main.uielements;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A header view drawn above a RecyclerView's first row: the first row is moved down by the
 * header's height, and the header scrolls with it (slower by the parallax factor), with a drop
 * shadow below it. Built with HeaderDecoration.with(recyclerView).setView(view)...build().
 */
public class HeaderDecoration extends RecyclerView.ItemDecoration {

	private final View view;
	private final float parallax;
	private final float shadowSize;

	private HeaderDecoration(View view, float parallax, float shadowSize) {
		this.view = view;
		this.parallax = parallax;
		this.shadowSize = shadowSize;
	}

	public static Builder with(RecyclerView recyclerView) {
		return new Builder(recyclerView);
	}

	@Override
	public void getItemOffsets(Rect outRect, View child, RecyclerView parent, RecyclerView.State state) {
		if (parent.getChildAdapterPosition(child) == 0) {
			measure(parent);
			outRect.set(0, view.getMeasuredHeight(), 0, 0);
		} else {
			outRect.setEmpty();
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);
		measure(parent);
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (parent.getChildAdapterPosition(child) == 0) {
				c.save();
				float top = child.getTop() - view.getMeasuredHeight();
				c.translate(0, top * parallax);
				view.draw(c);
				c.restore();
				break;
			}
		}
	}

	private void measure(RecyclerView parent) {
		if (view.getMeasuredHeight() <= 0 || view.getMeasuredWidth() != parent.getWidth()) {
			int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
			int height = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST);
			if (view.getLayoutParams() == null) {
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			view.measure(width, height);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
	}

	/** Collects the header view and its look. */
	public static class Builder {
		private final RecyclerView recyclerView;
		private View view;
		private float parallax = 1f;
		private float shadowSize;

		Builder(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		/** 1 scrolls the header with the rows; smaller values scroll it slower. */
		public Builder parallax(float parallax) {
			this.parallax = parallax;
			return this;
		}

		public Builder dropShadowDp(int dp) {
			this.shadowSize = dp * recyclerView.getResources().getDisplayMetrics().density;
			return this;
		}

		public HeaderDecoration build() {
			return new HeaderDecoration(view, parallax, shadowSize);
		}
	}
}
