/*
 * Keeps the rows of a RecyclerView scrolled horizontally to one shared offset, so every row whose
 * holder supplies a TableItemContainer moves in step like table columns. After setRecyclerView, an
 * item touch listener claims a gesture that is mainly horizontal and past the touch slop, then
 * adds each raw X delta to scrollOffset. updateScrollPosition clamps that offset to
 * 0..maxScrollOffset, reports it to the ScrollCallback and applies it to each visible row. On
 * release, a fast enough velocity starts an OverScroller fling that scrollRunnable steps frame by
 * frame. Rows attached later are moved to the current offset so recycled views line up.
 */
package com.elveza.android.stockpick.util;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.stockpick.ui.TableItemContainer;
import com.elveza.android.util.AppContextHolder;

public class TableItemTouchHelper implements RecyclerView.OnChildAttachStateChangeListener {

    private RecyclerView recyclerView;
    private OverScroller scroller;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    /**
     * Marks that no pointer is being tracked.
     */
    private final int invalidId = -1;
    private int activePointerId = invalidId;
    /**
     * Kept as a float so fractional deltas add up; rows receive it truncated to int.
     */
    private float scrollOffset = 0;
    private float downX;
    private float downY;
    /**
     * Set once a vertical move passes the slop; cleared on each ACTION_DOWN.
     */
    private boolean verticalDrag = false;
    private float lastRawX;
    /**
     * Content width minus visible width of the first row's container, refreshed in
     * canScrollContent; it stays 0 until then, which pins the offset at 0.
     */
    private int maxScrollOffset;
    private ScrollCallback scrollListener;
    private ViewGroup parentView;
    /**
     * Creating the helper needs AppContextHolder to already hold a context.
     */
    private Handler handler = new Handler(AppContextHolder.getContext().getMainLooper());

    public TableItemTouchHelper() {
    }

    public TableItemTouchHelper(ScrollCallback callback) {
        this.scrollListener = callback;
    }

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    public ViewGroup getParentView() {
        return parentView;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // Brings a newly attached or recycled row to the shared offset.
        scrollItemTo(view, (int) scrollOffset);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {

    }

    /**
     * Passing the same view does nothing; switching views first removes the listeners and pending
     * fling steps from the old one.
     */
    public void setRecyclerView(@Nullable RecyclerView recyclerView) {
        if (this.recyclerView == recyclerView) {
            return; // nothing to do
        }
        if (this.recyclerView != null) {
            detachListeners();
        }
        this.recyclerView = recyclerView;
        if (this.recyclerView != null) {
            setupTouchConfig();

            scroller = new OverScroller(this.recyclerView.getContext());
        }
    }

    private void setupTouchConfig() {
        recyclerView.addOnItemTouchListener(touchListener);
        recyclerView.addOnChildAttachStateChangeListener(this);

        final ViewConfiguration configuration =
                ViewConfiguration.get(recyclerView.getContext());
        // These thresholds come from the platform and are scaled for screen density.
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    private void detachListeners() {
        recyclerView.removeOnItemTouchListener(touchListener);
        recyclerView.removeOnChildAttachStateChangeListener(this);
        recyclerView.removeCallbacks(scrollRunnable);
    }

    private final RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            final int action = MotionEventCompat.getActionMasked(e);

            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // Each new gesture starts fresh, and the parent may intercept again until a
                    // horizontal drag is claimed.
                    verticalDrag = false;
                    if (parentView != null) {
                        parentView.requestDisallowInterceptTouchEvent(false);
                    }
                    resetVelocityTracker();

                    activePointerId = e.getPointerId(0);

                    downX = e.getX();
                    downY = e.getY();
                    lastRawX = e.getRawX();

                    // A touch during a fling stops it; once it is finished, computeScrollOffset
                    // returns false, so scrollRunnable stops reposting itself.
                    if (!scroller.isFinished()) { // The scroller is still scrolling, stop it.
                        scroller.forceFinished(true);
                    }

                    handler.removeCallbacks(scrollRunnable);
                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    activePointerId = invalidId;
                    releaseVelocityTracker();
                    break;
                }

                case MotionEvent.ACTION_MOVE: {     // 移动中...
                    int pointerIndex = e.findPointerIndex(activePointerId);
                    // The tracked pointer is not in this event, so the gesture is left alone.
                    if (pointerIndex < 0) {
                        return false;
                    }

                    final float x = e.getX(pointerIndex);
                    final float y = e.getY(pointerIndex);

                    final float dx = x - downX;
                    final float dy = y - downY;
                    final float absDx = Math.abs(dx);
                    final float absDy = Math.abs(dy);

                    // With a slop of 8, a move of dx 30 and dy 10 counts as horizontal; when absDx
                    // equals absDy neither branch runs.
                    if (absDx > absDy && absDx > touchSlop) {

                        // Once a vertical drag was seen in this gesture, horizontal scrolling stays off.
                        if (!verticalDrag && canScrollContent(-(int) dx)) {
                            activePointerId = e.getPointerId(0);

                            // Records this first move, because later events reach onTouchEvent,
                            // which adds them itself.
                            velocityTracker.addMovement(e);

                            if (parentView != null) {
                                parentView.requestDisallowInterceptTouchEvent(true);
                            }

                            // Returning true sends the rest of the gesture to onTouchEvent.
                            return true;
                        } else {
                            return false;
                        }
                    } else if (absDx < absDy) {
                        if (absDy > touchSlop) {
                            verticalDrag = true;
                        }
                    }
                    break;
                }
            }
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            velocityTracker.addMovement(e);
            switch (e.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Units of 1000 give pixels per second, capped at maxFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocityX = velocityTracker.getXVelocity(activePointerId);

                    if (Math.abs(velocityX) > minFlingVelocity) {
                        // Velocity is negated for the same reason as the drag delta, and the fling
                        // is bounded to 0..maxScrollOffset.
                        scroller.fling((int) scrollOffset, 0, (int) -velocityX, 0,
                                0, maxScrollOffset,
                                0, 0);

                        recyclerView.post(scrollRunnable);
                    }

                    activePointerId = invalidId;
                    releaseVelocityTracker();
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    final int x = (int) e.getRawX();
                    // Raw screen X is used; a finger moving 20 px left gives dx 20 and raises the
                    // offset by 20.
                    final float dx = lastRawX - x;

                    scrollOffset += dx;
                    updateScrollPosition();

                    lastRawX = x;
                    break;
                }
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };

    /**
     * Only the first visible row is measured; as a side effect it refreshes maxScrollOffset. With
     * no rows, or a holder that is not a ContainerProvider, it returns false.
     */
    private boolean canScrollContent(int dx) {
        if (recyclerView.getChildCount() > 0) {
            View rootChild = recyclerView.getChildAt(0);
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(rootChild);
            if (vh instanceof ContainerProvider) {
                TableItemContainer container = ((ContainerProvider) vh).getContainer();

                int widthOffset = container.getWidth();
                // For example, content 900 px wide in a 360 px container gives a maximum of 540.
                maxScrollOffset = container.getContentWidth() - widthOffset;

                return container.canScrollHorizontally(dx);
            }
        }
        return false;
    }

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollOffset = scroller.getCurrX();
                updateScrollPosition();

                recyclerView.post(this);
            } else {
                handler.removeCallbacks(this);
            }
        }
    };

    private void updateScrollPosition() {
        if (scrollOffset < 0) { // out of start
            scrollOffset = 0;
        } else if (scrollOffset > maxScrollOffset) { // out of end
            scrollOffset = maxScrollOffset;
        }

        // Every row and the callback get the same truncated value, so rows never drift apart by
        // fractions.
        final int fixScrollOffset = (int) scrollOffset;
        if (scrollListener != null) {
            scrollListener.onScrollChanged(fixScrollOffset);
        }

        // Only attached rows are moved here; rows attached later are handled by
        // onChildViewAttachedToWindow.
        for (int i = 0, count = recyclerView.getChildCount(); i < count; i++) {
            View childView = recyclerView.getChildAt(i);
            scrollItemTo(childView, fixScrollOffset);
        }
    }

    private void scrollItemTo(View childView, int scrollOffset) {
        RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(childView);
        if (vh instanceof ContainerProvider) {
            TableItemContainer container = ((ContainerProvider) vh).getContainer();
            container.scrollTo(scrollOffset, 0);
        }
    }

    /**
     * The old tracker is recycled before a new one is obtained, so each gesture has its own.
     */
    private void resetVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }

        velocityTracker = VelocityTracker.obtain();
    }

    /**
     * Nulling the reference stops a later reset from recycling it twice.
     */
    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public interface ScrollCallback {
        void onScrollChanged(int scrollX);
    }

    /**
     * A ViewHolder must implement this for its row to be measured and scrolled; other holders are
     * skipped.
     */
    public interface ContainerProvider {
        TableItemContainer getContainer();
    }
}
