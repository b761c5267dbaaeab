/* Stand-in for the cachapa ExpandableLayout library (not served here): a FrameLayout whose height
 * is its content's height times an expansion fraction (0 = collapsed and GONE, 1 = expanded),
 * animated with a ValueAnimator through the given interpolator. */
package net.cachapa.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * Sizes a frame layout to its measured height scaled by an expansion fraction, which setExpanded
 * animates over 300 ms, reporting each step to a listener and going GONE only when fully
 * collapsed. Unlike the cachapa library, this stub reads no XML attributes such as el_expanded or
 * el_duration, and it expands vertically only.
 */
public class ExpandableLayout extends FrameLayout {

    public interface OnExpansionUpdateListener {
        /**
         * @param expansionFraction 0 (collapsed) to 1 (expanded); may overshoot with some interpolators
         * @param state             0 collapsed, 1 collapsing, 2 expanding, 3 expanded
         */
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private static final int COLLAPSED = 0;
    private static final int COLLAPSING = 1;
    private static final int EXPANDING = 2;
    private static final int EXPANDED = 3;
    private static final long DURATION_MS = 300;

    private float expansion;
    private int state = COLLAPSED;
    private Interpolator interpolator;
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public void expand() {
        setExpanded(true, true);
    }

    public void collapse() {
        setExpanded(false, true);
    }

    public void setExpanded(boolean expand, boolean animate) {
        float target = expand ? 1f : 0f;
        boolean settledThere = state == (expand ? EXPANDED : COLLAPSED);
        boolean headingThere = state == (expand ? EXPANDING : COLLAPSING);
        if (settledThere || (animate && headingThere)) return;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!animate) {
            setExpansion(target, expand ? EXPANDED : COLLAPSED);
            return;
        }
        final int moving = expand ? EXPANDING : COLLAPSING;
        final int settled = expand ? EXPANDED : COLLAPSED;
        ValueAnimator a = ValueAnimator.ofFloat(expansion, target);
        a.setDuration(DURATION_MS);
        if (interpolator != null) a.setInterpolator(interpolator);
        a.addUpdateListener(va -> setExpansion((Float) va.getAnimatedValue(), moving));
        a.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) setExpansion(target, settled);
            }
        });
        animator = a;
        state = moving;
        a.start();
    }

    private void setExpansion(float fraction, int newState) {
        expansion = fraction;
        state = newState;
        setVisibility(newState == COLLAPSED && fraction == 0f ? GONE : VISIBLE);
        requestLayout();
        if (listener != null) listener.onExpansionUpdate(fraction, newState);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = Math.max(0, Math.round(getMeasuredHeight() * expansion));
        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
