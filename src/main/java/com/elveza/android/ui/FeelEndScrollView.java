/*
 * A ScrollView that reports reaching its top or bottom, snaps to an edge when a scroll enters a
 * configurable band next to it, and leaves clearly horizontal drags to its children.
 * onScrollChanged computes the bottom as the first child's height minus this view's height and
 * sets atEdge. onInterceptTouchEvent consumes atEdge so that one event after landing on an edge is
 * not intercepted. positionReset is set by resetPosition or by the change listener after layout,
 * and makes computeScroll hold the current offset until a touch or scrollBy clears it. Touch state
 * is kept for isTouching.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.elveza.android.util.log.Logger;

import java.lang.reflect.Method;

public class FeelEndScrollView extends ScrollView {
    public static interface OnReachEndListener {
        public void onReachEnd(int position); // 0顶端， 1低端
    }

    public static interface OnChangeListener {
        public boolean needsLayout();
    }

    public static interface OnScrolledListener {
        public void onScrolled(int y);
    }

    private boolean atEdge;
    private float lastX;
    private float lastY;
    private OnReachEndListener onReachEndListener;

    private boolean positionReset;

    private OnChangeListener onChangeListener;

    // 滚动距离忽略距离，用于判断是否滑动了
    private int topRange = 0;
    private int bottomRange = 0;
    private int scrollChangeCount = 0;
    private int scrollCount = 0;

    private int touchSlop;

    /**
     * Scroll event listener
     */
    private OnScrolledListener onScrolledListener;

    private boolean touching = false;

    public FeelEndScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusable(false);
        setSmoothScrollingEnabled(false);

        // setOverScrollMode api9才能调用
        int sdk = Integer.parseInt(android.os.Build.VERSION.SDK);
        if (sdk >= 9) {
            try {
                Method method = FeelEndScrollView.class.getMethod("setOverScrollMode", Integer.TYPE);
                method.invoke(this, View.OVER_SCROLL_NEVER);
            } catch (Exception e) {
                Logger.logError("FeelEndScrollView", "FeelEndScrollView.setOverScrollMode", e);
            }
        }

        // Distance in pixels, scaled for the device, that a horizontal move must exceed before
        // this view declines to intercept it.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnReachEndListener(OnReachEndListener onReachEndListener) {
        this.onReachEndListener = onReachEndListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();

        // After an edge was reached on SDK above 7, the flag is cleared and this single event is
        // not intercepted. super still runs so its own gesture state sees the event, but its
        // result is discarded.
        if (atEdge) {
            int sdk = Integer.parseInt(android.os.Build.VERSION.SDK);
            if (sdk > 7) {
                atEdge = false;
                super.onInterceptTouchEvent(ev);
                return false;
            }
        }

        switch (action) {
        case MotionEvent.ACTION_MOVE: { // 在水平滑动的时候就不要往下抢占了
            final int xDiff = (int) Math.abs(x - lastX);
            final int yDiff = (int) Math.abs(y - lastY);
            // A mostly horizontal move beyond the slop is left to children. For example, with a
            // slop of 16, a move of 30 px in x and 10 px in y from the down point returns false.
            if (xDiff > yDiff) {
                if (xDiff > touchSlop) {
                    return false;
                }
            }
        }
            break;
        // Records the gesture start for the move test, then falls through to default.
        case MotionEvent.ACTION_DOWN: {
            lastX = x;
            lastY = y;
        }
        default:
            break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 复位滚动位置
     */
    public void resetPosition() {
        positionReset = true;
        scrollTo(0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();

        // super runs first so the scroll is applied before the bookkeeping below.
        boolean result = super.onTouchEvent(ev);

        switch (action) {
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_DOWN: {
            // Any down or move ends a pending position reset and updates the last point used by
            // the intercept test.
            positionReset = false;
            lastX = x;
            lastY = y;
            touching = true;
        }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            touching = false;
            break;
        }
        return result;
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
    }

    public void setTopRange(int range) {
        topRange = range;
    }

    public void setBottomRange(int range) {
        bottomRange = range;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        scrollChangeCount++;
        super.onScrollChanged(l, t, oldl, oldt);
        // 位置没有发生变化直接返回
        if (t == oldt) {
            return;
        }
        // 获得子控件高度
        int childHeight = getChildAt(0).getHeight();
        int viewHeight = getHeight();
        int bottomPosit = childHeight - viewHeight;

        // Snaps only when a scroll crosses into a band. With topRange 50, moving from 80 to 30
        // scrolls smoothly to 0. With bottomRange 40 and bottomPosit 1000, moving from 950 to 970
        // scrolls to 1000. When a range is 0, its condition can never hold.
        if (t > 0 && t <= topRange && oldt > topRange) {
            smoothScrollTo(0, 0);
        } else if (t >= (bottomPosit - bottomRange) && t < bottomPosit && oldt < (bottomPosit - bottomRange)) {
            smoothScrollTo(0, bottomPosit);
        }

        // At either edge atEdge is set, the reach listener gets 0 for top or 1 for bottom, and
        // then the scroll listener is told the offset. The scroll listener is notified only at
        // edges.
        if (t == 0) {
            atEdge = true;
            OnReachEndListener listener = this.onReachEndListener;
            if (listener != null) {
                listener.onReachEnd(0);
            }
            // Notify listener about scrolling
            if (onScrolledListener != null) {
                onScrolledListener.onScrolled(getScrollY());
            }
            return;
        }

        if (t == bottomPosit) {
            atEdge = true;
            OnReachEndListener listener = this.onReachEndListener;
            if (listener != null) {
                listener.onReachEnd(1);
            }
            // Notify listener about scrolling
            if (onScrolledListener != null) {
                onScrolledListener.onScrolled(getScrollY());
            }
            return;
        }

        // Reached only when the new offset is strictly between the edges.
        atEdge = false;
    }

    /**
     * 监测是否在最上端
     */
    public boolean isOnTop() {
        return getScrollY() == 0;
    }

    /**
     * 监测是否在最下端
     */
    public boolean isOnBottom() {
        // 获得子控件高度
        int childHeight = getChildAt(0).getHeight();
        int viewHeight = getHeight();
        int bottomPosit = childHeight - viewHeight;
        return getScrollY() == bottomPosit;
    }

    @Override
    public void scrollBy(int x, int y) {
        positionReset = false;
        super.scrollBy(x, y);
    }

    @Override
    public void computeScroll() {
        // While a reset is pending, each frame re-applies the current offset instead of advancing
        // any running scroll. Exceptions from the normal path are swallowed.
        if (positionReset) {
            scrollTo(getScrollX(), getScrollY());
        } else {
            try {
                super.computeScroll();
            } catch (Exception e) {
                // ignored
            }
            // Counts computeScroll frames only after at least one scroll change. onDraw zeroes
            // both counters once frames outnumber changes.
            if (scrollChangeCount > 0) {
                scrollCount++;
            }
        }
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.onChangeListener = listener;
    }

    public void setOnScrolledListener(OnScrolledListener onScrolledListener) {
        this.onScrolledListener = onScrolledListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 滚动计数超过变化计数时重置计数
        if (scrollCount > scrollChangeCount && scrollChangeCount > 0) {
            scrollCount = 0;
            scrollChangeCount = 0;
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (onChangeListener != null) {
            // |= means a true from needsLayout turns the reset on, while false never turns it off.
            positionReset |= onChangeListener.needsLayout();
        }
    }

    /**
     * 是否正在触摸屏幕
     */
    public boolean isTouching() {
        return touching;
    }

}
