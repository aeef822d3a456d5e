/*
 * A horizontal row that scrolls in step with every other container registered under the same group
 * key, keeping their columns aligned. A static map holds weak references per key: attachTag joins
 * a group and copies its first member's offset, and each drag or fling computes one offset and
 * applies it to all members through scrollOthers. Touches are intercepted only for mostly
 * horizontal drags past the touch slop, a new touch stops any fling across the group, and flings
 * run on an OverScroller polled in computeScroll. Before attachTag no group is found, so dragging
 * moves nothing.
 */
package com.elveza.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SlidingTogetherContainer extends LinearLayout {
    /**
     * Shared by all instances; weak references let rows be collected, and cleared entries are
     * pruned lazily in stopOthers and scrollOthers.
     */
    private static Map<String, List<WeakReference<View>>> groups = new HashMap<>();

    /**
     * Group key set by attachTag; null until then, which finds no group.
     */
    private String tag;
    private VelocityTracker velocityTracker;
    private OverScroller scroller;
    private float downX;
    private float downY;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * Screen X of the previous touch point; each move updates it so deltas are incremental rather
     * than measured from the down point.
     */
    private float downRawX;

    public SlidingTogetherContainer(Context context) {
        this(context, null);
    }

    public SlidingTogetherContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTogetherContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        scroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        //获取TouchSlop值
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    /**
     * A repeat call for a view already in the group is detected by identity and ignored. A new
     * member jumps to the first member's offset: if that row sits at scrollX 120, the newcomer
     * scrolls to 120; if the first reference has been cleared it uses 0.
     */
    public void attachTag(String groupKey) {
        this.tag = groupKey;
        List<WeakReference<View>> group = groups.get(groupKey);
        if (group == null) {
            group = new ArrayList<>();
            groups.put(groupKey, group);
        }
        boolean contain = false;
        Iterator<WeakReference<View>> iterator = group.iterator();
        while (iterator.hasNext()) {
            WeakReference<View> item = iterator.next();
            if (item != null && item.get() == this) {
                contain = true;
                break;
            }
        }
        if (!contain) {
            int scrollX = 0;
            if (group.size() > 0 && group.get(0).get() != null) {
                scrollX = group.get(0).get().getScrollX();
            }
            group.add(new WeakReference(this));
            scrollTo(scrollX, getScrollY());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        if (super.onInterceptTouchEvent(ev))
            return true;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Each touch starts by letting the parent intercept again, undoing a disallow left
                // from an earlier drag.
                getParent().requestDisallowInterceptTouchEvent(false);
                downRawX = ev.getRawX();
                downX = ev.getX();
                downY = ev.getY();
                // A new touch halts flings on every member, so rows do not keep moving under the
                // finger.
                stopOthers();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = ev.getX();
                final float y = ev.getY();

                final float xDiff = Math.abs(x - downX);
                final float yDiff = Math.abs(y - downY);

                // Claims the gesture only when movement is more horizontal than vertical, beyond
                // the slop, and the content can still scroll that way; negating x - downX turns a
                // leftward drag into a positive scroll direction. Disallowing the parent then
                // keeps a scrolling parent from taking the rest of the gesture.
                if (xDiff > yDiff) {
                    if (xDiff > touchSlop) {
                        if (canScrollHorizontally((int) -(x - downX))) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                            return true;
                        }
                    }
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void forceFinishScroll() {
        if (scroller != null && !scroller.isFinished())
            scroller.forceFinished(true);
    }

    /**
     * Iterates a copy so removing cleared or non-container entries from the list does not disturb
     * the loop; this container is itself in the group and is stopped too.
     */
    private void stopOthers() {
        List<WeakReference<View>> group = groups.get(tag);
        if (group != null) {
            Set<WeakReference<View>> copy = new HashSet<>(group);
            for (WeakReference<View> item : copy) {
                if (item != null && item.get() instanceof SlidingTogetherContainer) {
                    ((SlidingTogetherContainer) item.get()).forceFinishScroll();
                } else {
                    group.remove(item);
                }
            }
        }
    }

    /**
     * Clamps against this container's range, then moves every member, this one included, to the
     * same X. Example: content 800px wide and inner width 500px give a maximum of 300, so a target
     * of 350 becomes 300 and -20 becomes 0.
     */
    private void scrollOthers(int x) {
        int targetX = x;
        if (targetX < 0) {
            targetX = 0;
        } else if (targetX > getMaxScrollX()) {
            targetX = getMaxScrollX();
        }
        List<WeakReference<View>> group = groups.get(tag);
        if (group != null) {
            Set<WeakReference<View>> copy = new HashSet<>(group);
            for (WeakReference<View> item : copy) {
                if (item != null && item.get() != null) {
                    item.get().scrollTo(targetX, getScrollY());
                }else {
                    group.remove(item);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ensureVelocityTracker();
        velocityTracker.addMovement(event);

        final int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                float currentRawX = event.getRawX();
                // Previous raw X minus current: a finger moving 15px left gives +15, raising
                // scrollX so content follows the finger. Screen coordinates keep the delta
                // independent of this view's own position.
                int deltaX = (int) (downRawX - currentRawX);
                downRawX = currentRawX;
                if (canScrollHorizontally(deltaX)) {
                    scrollOthers(getScrollX() + deltaX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in px per second capped at the system maximum; it is negated for fling
                // because a leftward swipe (negative velocity) must increase scrollX.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int xVelocity = (int) velocityTracker.getXVelocity();
                if (Math.abs(xVelocity) > minFlingVelocity) {
                    fling(-xVelocity);
                }
                recycleVelocityTracker();
                break;
        }
        return super.onTouchEvent(event);
    }

    // 惯性滚动
    private void fling(int velocityX) {
        // Starts from the current offset with horizontal limits 0 to getMaxScrollX and no vertical
        // travel; the invalidate leads to computeScroll, which moves the group.
        scroller.fling(getScrollX(), getScrollY(), velocityX, 0, 0, getMaxScrollX(), 0, 0);
        invalidate();
    }

    /**
     * Content width minus the width inside padding. Example: view 520px wide with 10px padding
     * each side and 800px of content gives 800 - 500 = 300.
     */
    public int getMaxScrollX() {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        return getContentWidth() - contentWidth;
    }

    /**
     * Reporting the content width as the range is what lets canScrollHorizontally answer the
     * checks in onInterceptTouchEvent and onTouchEvent.
     */
    @Override
    protected int computeHorizontalScrollRange() {
        return getContentWidth();
    }

    /**
     * Spans from the first child's left edge minus its left margin (getRight() - getWidth() is the
     * left edge) to the last child's right edge plus its right margin. Example: first child at
     * left 10 with margin 10, last child ending at 790 with margin 10, gives 800. Returns 0 with
     * no children; children must carry LinearLayout params for the casts.
     */
    public int getContentWidth() {
        int contentWidth = 0;
        if (getChildCount() > 0) {
            View childLeft = getChildAt(0);
            LayoutParams paramsLeft = (LayoutParams) childLeft.getLayoutParams();
            View childRight = getChildAt(getChildCount() - 1);
            LayoutParams paramsRight = (LayoutParams) childRight.getLayoutParams();
            contentWidth = childRight.getRight() + paramsRight.rightMargin - (childLeft.getRight() - childLeft.getWidth() - paramsLeft.leftMargin);
        }
        return contentWidth;
    }

    /**
     * The tracker is obtained lazily on the first touch event and released on UP or CANCEL, so
     * each gesture starts with a fresh one.
     */
    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // While the scroller is still running, its current position is pushed to the whole group;
        // scrollOthers runs only when the position has actually changed.
        if (scroller.computeScrollOffset()) {
            final int oldX = getScrollX();
            final int oldY = getScrollY();
            final int x = scroller.getCurrX();
            final int y = scroller.getCurrY();

            if (oldX != x || oldY != y) {
                scrollOthers(x);
            }
        }
    }
}
