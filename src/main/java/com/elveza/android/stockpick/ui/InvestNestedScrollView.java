/*
 * A nested scroll parent that takes over vertical drags and flings once the scrolling child has
 * reached its top or bottom. `isTargetAtEdge` decides from the drag direction whether the child
 * can still scroll; if it cannot, this view scrolls by the delta and reports it as consumed.
 * Flings use the same edge test and are claimed by returning true.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

/**
 * 投顾 - 当内部滑动控件已滑动到顶部或底部时,由本控件接管继续滑动
 */
public class InvestNestedScrollView extends NestedScrollView {
    public InvestNestedScrollView(Context context) {
        super(context, null);
    }

    public InvestNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public InvestNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Super runs first so the pre-scroll still goes through NestedScrollView's normal handling
        // before the edge check.
        super.onNestedPreScroll(target, dx, dy, consumed);
        if (isTargetAtEdge(target, dy)) {
            scrollBy(0, dy);
            // Marking the whole vertical delta as consumed stops the child from scrolling too.
            // Example: dy = -30 with the child at its top scrolls this view up by 30.
            consumed[1] = dy;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Positive velocity means a downward scroll; returning true claims the fling so the child
        // does not start one of its own.
        if (velocityY > 0 && !ViewCompat.canScrollVertically(target, 1)) {
            fling((int) velocityY);
            return true;
        } else if (velocityY < 0 && !ViewCompat.canScrollVertically(target, -1)) {
            fling((int) velocityY);
            return true;
        }
        return false;
    }

    /**
     * Negative delta with the child at its top, or positive delta with the child at its bottom; a
     * zero delta is never at an edge.
     */
    private boolean isTargetAtEdge(View target, int deltaY) {
        return (deltaY < 0 && !ViewCompat.canScrollVertically(target, -1)) ||
                (deltaY > 0 && !ViewCompat.canScrollVertically(target, 1));
    }
}
