/*
 * Builds its children from an adapter and cycles them in one of two ways. As a carousel it jumps
 * one page every switchTime. As a marquee it shifts the content a few pixels every 20 ms. onLayout
 * places the children off-screen in a line along the configured orientation. A Scroller holds the
 * scroll offset, and computeScroll applies it to the view. A main-looper Handler runs whichever
 * task getScrollTask selects: attaching or gaining window focus starts it, losing focus stops it,
 * and detaching stops it and rewinds the scroll. A data-set observer rebuilds the children
 * whenever the adapter reports a change.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

import com.elveza.android.base.R;
import com.elveza.android.util.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 提供 通用的Layout
 * <p>
 * 相比ListView, Gallery
 * 提供轮播、跑马灯多个功能
 */
public class WarnADLayout extends ViewGroup {

    /**
     * 滚动的方向
     */
    public static final int ORIENTATION_UP = 1;
    /**
     * 滚动的方向
     */
    public static final int ORIENTATION_DOWN = 2;
    /**
     * 滚动的方向
     */
    public static final int ORIENTATION_LEFT = 3;
    /**
     * 滚动的方向
     */
    public static final int ORIENTATION_RIGHT = 4;
    /**
     * 内部的切换方式, 轮播 ，上一页下一页()
     */
    public static final int SWITCH_TYPE_CAROUSEL = 0;
    /**
     * 内部的切换方式, 跑马灯, 上下左右
     */
    public static final int SWITCH_TYPE_MARQUEE = 1;
    /**
     * Number of children built from the adapter. The carousel wraps once currentPosition passes
     * it, and computeScroll does nothing while it is zero.
     */
    private int itemCount;
    private int currentPosition;
    private int switchTime = 3000;
    private int scrollTime = 500;
    /**
     * Pixels taken off the width when deciding whether horizontal content overflows. It also
     * shifts the centred start position in layoutFromRight.
     */
    private int leftEpsilon;
    /**
     * Pixels the marquee moves on each 20 ms tick.
     */
    private int shiftPerTick = 2;
    private int orientation = ORIENTATION_UP;
    private int switchType = SWITCH_TYPE_CAROUSEL;
    private Scroller scroller;
    private int layoutWidth;
    private int layoutHeight;
    /**
     * End coordinate of the laid-out content, set by the layoutFrom methods and negative for RIGHT
     * and DOWN. The marquee rewinds once the magnitude of the scroll offset reaches its magnitude.
     */
    private int contentExtent;
    private SimpleListAdapter2 adapter;

    /**
     * Set false at the start of onLayout and true at its end. The marquee task keeps waiting until
     * a layout has computed contentExtent and marqueeNeeded.
     */
    private AtomicBoolean layoutReady = new AtomicBoolean(false);
    private AtomicBoolean marqueeNeeded = new AtomicBoolean(false);
    private MarqueeListener marqueeListener;
    private Handler handler;
    /**
     * Rebuilds the children on every data change. The scroll offset and currentPosition are left
     * as they are.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();

            SimpleListAdapter2 adapter = WarnADLayout.this.adapter;
            if (adapter != null) {
                removeAllViews();
                populateViews(adapter);
            }
        }
    };
    /**
     * Counts currentPosition up one page per run, and rewinds to 0 on the run after it reaches
     * itemCount. Example with 3 items: the position goes 1, 2, 3 while scrolling a page each time,
     * then resets to 0. computeScroll also rewinds once a scroll finishes past the last item.
     * Removing before reposting leaves a single pending run.
     */
    private Runnable carouselTask = new Runnable() {
        /**
         * 统一为switchTime
         */
        @Override
        public void run() {
            if (getCurrentPosition() <= itemCount - 1) {
                setCurrentPosition(getCurrentPosition() + 1);

                startScrolling(orientation);

            } else {

                restoreScroll(orientation);

                setCurrentPosition(0);
            }

            postInvalidate();
            handler.removeCallbacks(this);
            handler.postDelayed(this, switchTime);
        }
    };
    private Runnable marqueeTask = new Runnable() {
        @Override
        public void run() {
            // Polls every 20 ms until a layout has completed.
            if (!layoutReady.get()) {
                handler.postDelayed(this, 20);
                return;
            }
            // Returns without reposting, so once a layout sets marqueeNeeded, the marquee resumes
            // only after start() runs again.
            if (!marqueeNeeded.get()) {
                Logger.debug("WarnADLayout", "Should not marquee");
                return;
            }

            switch (orientation) {
                case ORIENTATION_UP:
                    scrollStep(shiftPerTick);
                    // Example with contentExtent 600 and shiftPerTick 2: the offset grows by about
                    // 2 per tick until it reaches 600, which takes roughly 300 ticks. It then
                    // steps back by the current offset and reports one completed cycle.
                    if (Math.abs(scroller.getCurrY()) >= Math.abs(contentExtent)) {
                        // restore

                        scrollStep(-scroller.getCurrY());

                        if (marqueeListener != null) {
                            marqueeListener.onCycleComplete();
                        }
                    }
                    break;
                case ORIENTATION_DOWN:
                    scrollStep(-shiftPerTick);

                    if (Math.abs(scroller.getCurrY()) >= Math.abs(contentExtent)) {
                        // restore

                        scrollStep(-scroller.getCurrY());

                        if (marqueeListener != null) {
                            marqueeListener.onCycleComplete();
                        }
                    }
                    break;
                case ORIENTATION_LEFT:

                    scrollStep(shiftPerTick);
                    if (Math.abs(scroller.getCurrX()) >= Math.abs(contentExtent)) {
                        // restore

                        scrollStep(-scroller.getCurrX());

                        if (marqueeListener != null) {
                            marqueeListener.onCycleComplete();
                        }
                    }
                    break;
                case ORIENTATION_RIGHT:
                    scrollStep(-shiftPerTick);
                    if (Math.abs(scroller.getCurrX()) >= Math.abs(contentExtent)) {
                        // restore

                        scrollStep(-scroller.getCurrX());

                        if (marqueeListener != null) {
                            marqueeListener.onCycleComplete();
                        }
                    }
                    break;
            }

            // Triggers a draw, during which computeScroll applies the scroller's new offset with
            // scrollTo.
            postInvalidate();

            handler.postDelayed(this, 20);
        }
    };

    public WarnADLayout(Context context) {
        super(context);
        initAttributes(context, null);
        handler = new Handler(Looper.getMainLooper());
    }

    public WarnADLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Attributes are read only when an AttributeSet is given, but the Scroller is created in both
     * cases. A switchType of 0 is the carousel.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WarnADLayout);
            // Without attributes, the field initializers supply the same defaults used here.
            switchTime = typedArray.getInt(R.styleable.WarnADLayout_warnad_switchTime, 3000);
            scrollTime = typedArray.getInt(R.styleable.WarnADLayout_warnad_scrollTime, 500);
            leftEpsilon = typedArray.getDimensionPixelSize(R.styleable.WarnADLayout_warnad_leftEpsilon, 0);
            shiftPerTick = typedArray.getInt(R.styleable.WarnADLayout_warnad_shift20Mills, 2);
            orientation = typedArray.getInt(R.styleable.WarnADLayout_warnad_orientation, ORIENTATION_UP);
            switchType = typedArray.getInt(R.styleable.WarnADLayout_warnad_switchType, 0);

            typedArray.recycle();
        }
        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Measures each child against the parent's specs, then takes the widest and tallest child
        // plus padding, never less than the suggested minimum. With no children it asks for 0 by
        // 0, which resolveSize adjusts to the spec.
        int childCount = getChildCount();
        int maxWidth = 0;
        int maxHeight = 0;
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                int childMeasureWidth = child.getMeasuredWidth();
                int childMeasureHeight = child.getMeasuredHeight();
                maxWidth = Math.max(maxWidth, childMeasureWidth);
                maxHeight = Math.max(maxHeight, childMeasureHeight);
            }
            int realWidthIncludingPadding = maxWidth + getPaddingLeft() + getPaddingRight();
            int realHeightIncludingPadding = maxHeight + getPaddingTop() + getPaddingBottom();

            maxWidth = Math.max(realWidthIncludingPadding, getSuggestedMinimumWidth());
            maxHeight = Math.max(realHeightIncludingPadding, getSuggestedMinimumHeight());
        }
        // set dimension
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the layout matching the orientation runs. Any other value places no children and
        // leaves marqueeNeeded and contentExtent unchanged.
        layoutReady.set(false);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        this.layoutWidth = measuredWidth;
        this.layoutHeight = measuredHeight;
        if (orientation == ORIENTATION_LEFT) {
            layoutFromLeft(measuredWidth);
        } else if (orientation == ORIENTATION_RIGHT) {
            layoutFromRight(measuredWidth);
        } else if (orientation == ORIENTATION_UP) {

            layoutFromTop(measuredHeight);
        } else if (orientation == ORIENTATION_DOWN) {
            layoutFromBottom(measuredHeight);
        }

        layoutReady.set(true);
    }

    private void layoutFromLeft(int width) {
        int top = getPaddingTop();
        int left = 0;
        int childCount = getChildCount();
        int summary = 0;

        View child;
        int[] ws = new int[childCount];
        int[] hs = new int[childCount];

        boolean greater = false;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);

            // A spec of 0 is UNSPECIFIED with size 0, so each child reports its natural size,
            // whatever onMeasure produced.
            child.measure(0, 0);
            int childMeasuredWidth = child.getMeasuredWidth();
            int childMeasuredHeight = child.getMeasuredHeight();
            ws[i] = childMeasuredWidth;
            hs[i] = childMeasuredHeight;

            summary += childMeasuredWidth;

            if (!greater) {
                // Example: width 300, leftEpsilon 20 and three children of 120. The sum is 240,
                // which is not above 280, after two children. It becomes 360 after the third, so
                // greater is set.
                if (summary > width - leftEpsilon) {
                    // There is some views can not
                    // be displayed.
                    greater = true;
                }
            }
        }

        // When the content overflows, the first child starts just past the right edge at x =
        // width, so scrolling brings it in. Otherwise it starts at 0. contentExtent ends as start
        // plus total width: 300 + 360 = 660 in the example above.
        left = greater ? width : left;

        for (int i = 0; i < getChildCount(); i++) {
            child = getChildAt(i);
            // The cast relies on the overridden generateLayoutParams and checkLayoutParams, which
            // make addView swap any other params for MarginLayoutParams. Only topMargin is applied
            // here.
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            child.layout(left, lp.topMargin + top, left + ws[i], lp.topMargin + hs[i] + top);
            left += ws[i];
        }
        // Can marquee
        marqueeNeeded.set(greater);

        contentExtent = left;
    }

    private void layoutFromRight(int width) {
        int top = getPaddingTop();

        int childCount = getChildCount();

        View child;
        int right = 0;
        int summary = 0;
        int[] ws = new int[childCount];
        int[] hs = new int[childCount];

        boolean greater = false;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);

            child.measure(0, 0);
            int childMeasuredWidth = child.getMeasuredWidth();
            int childMeasuredHeight = child.getMeasuredHeight();
            ws[i] = childMeasuredWidth;
            hs[i] = childMeasuredHeight;

            summary += childMeasuredWidth;
            if (!greater) {
                if (summary > width - leftEpsilon) {
                    // There is some views can not
                    // be displayed.
                    greater = true;
                }
            }

        }

        // Overflowing content has its right edge at 0 and extends into negative x. Otherwise the
        // row is roughly centred: width 300, leftEpsilon 20 and total 200 give a right edge of
        // 260, so the children span 60..260.
        right = greater ? 0 : (width + leftEpsilon + summary) / 2;

        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();



            child.layout(right - ws[i], lp.topMargin + top, right, lp.topMargin + hs[i] + top);
            right -= ws[i];
        }

        // Can marquee
        marqueeNeeded.set(greater);
        // This value is negative: a total of 360 that overflows a width of 300 ends with right =
        // -360 and extent -660. The marquee compares absolute values.
        contentExtent = right - width;
    }

    private void layoutFromTop(int height) {
        int left = getPaddingLeft();
        // Children stack downward from y = height, just below the visible area. The marquee is
        // needed whenever there is more than one child, with no overflow check.
        int top = height;
        int childCount = getChildCount();
        View child;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            child.measure(0, 0);

            int childMeasuredWidth = child.getMeasuredWidth();
            int childMeasuredHeight = child.getMeasuredHeight();
            child.layout(lp.leftMargin + left, top, lp.leftMargin + childMeasuredWidth + left,
                    top + child.getMeasuredHeight());

            top += childMeasuredHeight;

        }

        // Can marquee
        marqueeNeeded.set(childCount > 1);

        contentExtent = top;
    }

    /**
     * Children stack upward from y = 0, above the visible area. contentExtent ends as minus the
     * sum of total height and view height.
     */
    private void layoutFromBottom(int height) {
        int left = getPaddingLeft();
        int top = 0;
        int childCount = getChildCount();
        View child;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            child.measure(0, 0);

            int childMeasuredWidth = child.getMeasuredWidth();
            int childMeasuredHeight = child.getMeasuredHeight();
            child.layout(lp.leftMargin + left, top - child.getMeasuredHeight(), lp.leftMargin + childMeasuredWidth + left,
                    top);

            top -= childMeasuredHeight;

        }

        // Can marquee
        marqueeNeeded.set(childCount > 1);

        contentExtent = top - height;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    public void computeScroll() {

        // With no items, no offset is applied and no further frame is requested from here.
        if (itemCount == 0) {
            return;
        }
        // Zero-duration steps finish on their first call, which applies their final offset at
        // once. Only the axis of the current orientation is scrolled.
        if (scroller.computeScrollOffset()) {
            if (orientation == ORIENTATION_DOWN || orientation == ORIENTATION_UP) {
                scrollTo(0, scroller.getCurrY());
            } else {
                int scrollX = scroller.getCurrX();
                scrollTo(scrollX, 0);
            }
            invalidate();
        } else {
            // After a carousel scroll past the last item has finished, this rewinds to the start.
            // Invalidating in both branches schedules another draw, so computeScroll runs on every
            // frame while the view is shown.
            if (getCurrentPosition() > itemCount - 1) {
                restoreScroll(orientation);
                setCurrentPosition(0);
            }

            invalidate();
        }
    }

    /**
     * Each step starts from the scroller's final position, so steps accumulate even if the
     * previous one has not finished. Vertical steps jump at once, and horizontal steps animate
     * over scrollTime.
     */
    private void startScrolling(int orientation) {
        if (orientation == ORIENTATION_UP) {
            scroller.startScroll(0, scroller.getFinalY(), 0, -layoutHeight, 0);
        } else if (orientation == ORIENTATION_DOWN) {
            scroller.startScroll(0, scroller.getFinalY(), 0, layoutHeight, 0);
        } else if (orientation == ORIENTATION_LEFT) {
            scroller.startScroll(scroller.getFinalX(), 0, -layoutWidth, 0, scrollTime);
        } else if (orientation == ORIENTATION_RIGHT) {
            scroller.startScroll(scroller.getFinalX(), 0, layoutWidth, 0, scrollTime);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * Does nothing without an adapter. Attaching and gaining focus both call this, and removing
     * first leaves at most one pending run.
     */
    public void start() {
        if (adapter == null) {
            return;
        }
        handler.removeCallbacks(getScrollTask());

        // marquee starts after a short delay, carousel after switchTime
        handler.postDelayed(getScrollTask(), (isMarquee()) ? 200 : switchTime);
    }

    public void stop() {
        Logger.info("WarnADLayout", "stop");
        handler.removeCallbacks(getScrollTask());
    }

    /**
     * Rewinds the scroll, halts the scroller and zeroes its final X and Y, so the next step starts
     * from the origin.
     */
    public void reset() {
        Logger.info("WarnADLayout", "reset");
        stop();

        restoreScroll(orientation);

        scroller.forceFinished(true);
        scroller.setFinalX(0);
        scroller.setFinalY(0);
        setCurrentPosition(0);
    }

    private void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {

        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            start();
        } else {
            stop();
        }
    }

    /**
     * Moves by offset from the final position with zero duration. The branches differ only in the
     * axis they move.
     */
    private void scrollStep(int offset) {
        if (orientation == ORIENTATION_UP) {
            scroller.startScroll(0, scroller.getFinalY(), 0, offset, 0);
        } else if (orientation == ORIENTATION_DOWN) {
            scroller.startScroll(0, scroller.getFinalY(), 0, offset, 0);
        } else if (orientation == ORIENTATION_LEFT) {
            scroller.startScroll(scroller.getFinalX(), 0, offset, 0, 0);
        } else if (orientation == ORIENTATION_RIGHT) {
            scroller.startScroll(scroller.getFinalX(), 0, offset, 0, 0);
        }
    }

    /**
     * The target is the final position minus the current offset, which is the origin whenever the
     * scroller has settled with final equal to current.
     */
    private void restoreScroll(int orientation) {
        if (orientation == ORIENTATION_UP) {
            scroller.startScroll(0, scroller.getFinalY(), 0, -this.scroller.getCurrY(), 0);
        } else if (orientation == ORIENTATION_DOWN) {
            scroller.startScroll(0, scroller.getFinalY(), 0, -this.scroller.getCurrY(), 0);
        } else if (orientation == ORIENTATION_LEFT) {
            scroller.startScroll(scroller.getFinalX(), 0, -this.scroller.getCurrX(), 0, 0);
        } else if (orientation == ORIENTATION_RIGHT) {
            scroller.startScroll(scroller.getFinalX(), 0, -this.scroller.getCurrX(), 0, 0);
        }
    }

    public void setOnMarqueeStateChangeListener(MarqueeListener marqueeListener) {
        this.marqueeListener = marqueeListener;
    }

    /**
     * The adapter must not be null, since it is dereferenced right away. Unregistering the old
     * observer means only the current adapter triggers rebuilds. Scrolling begins on the next
     * attach or focus gain, not here.
     */
    public void setAdapter(SimpleListAdapter2 adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        adapter.registerDataSetObserver(dataSetObserver);
        this.adapter = adapter;
        removeAllViews();

        populateViews(adapter);
    }

    /**
     * Asks the adapter for a new view at each position, passing no view to reuse. With 0 or 1
     * items it halts the scroller and returns the content to the origin.
     */
    private void populateViews(SimpleListAdapter2 adapter) {
        int itemCount = adapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            addView(adapter.getView(i, null, this));
        }
        this.itemCount = itemCount;
        if (this.itemCount <= 1) {
            scroller.forceFinished(true);
            scrollTo(0, 0);
        }
    }

    /**
     * switchType is fixed once construction ends, so start, stop and reset always handle the same
     * runnable.
     */
    private Runnable getScrollTask() {
        if (switchType == SWITCH_TYPE_MARQUEE) {
            return marqueeTask;
        }

        return carouselTask;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isMarquee() {
        return switchType == SWITCH_TYPE_MARQUEE;
    }

    public SimpleListAdapter2 getAdapter() {
        return adapter;
    }

    public interface MarqueeListener {
        /**
         * Notify one cycle of marquee is complete.
         * <p>
         * Called from UI thread.
         */
        void onCycleComplete();
    }

}
