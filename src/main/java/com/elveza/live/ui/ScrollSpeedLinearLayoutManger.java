/*
 * Changes two behaviours of a vertical list: smooth scrolls run at a set time per inch, and a flag
 * can make the manager report that it cannot scroll vertically.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager whose smooth scroll runs slower, and whose vertical scrolling
 * can be switched off (while the room is cleared or the views move).
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    /**
     * LinearSmoothScroller's default is 25, so a scroll takes four times as long over the same
     * distance.
     */
    private static final float MILLISECONDS_PER_INCH = 100f;

    private boolean scrollEnabled = true;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // While false, RecyclerView ignores vertical drags, flings and scrollBy calls.
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at 480 dpi this is about 0.21, so 1000 pixels take about
                // 208 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
