/*
 * Keeps one horizontal scroll offset shared by every row of a RecyclerView, applying it to the
 * first ScrollableView found inside each row so that all rows scroll together. An item touch
 * listener watches each gesture and takes it over once the finger has moved horizontally past the
 * touch slop in a direction that may scroll. From then on, each move changes the offset. On
 * release the offset either animates to a snap multiple, flings through an OverScroller polled on
 * the main handler, or simply stops. applyScrollOffset clamps the offset, reports it to the
 * callback and pushes it to attached rows, while rows that attach later get the current offset.
 * setRecyclerView must come before any touch, since it registers the listeners and creates the
 * scroller.
 */
package com.elveza.android.stocktable.ui.view.table;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerViewHTouchHelper 用于实现RecyclerView在水平滑动方向上自定义触摸事件监听和处理<br/>
 * 使用方法：
 * <ol>
 * <li>依附到RecyclerView</li>
 * <li>实现 HorizontalScrollCallback 接口 </li>
 * </ol>
 * 实现原理：<br/>
 * 滚动的实现实际是对每一个子View实现一个 ScrollableView 的接口，那么每一次触发滚动，直接对接口调用相关scrollTo的方法。
 */
public class RecyclerViewHTouchHelper implements RecyclerView.OnChildAttachStateChangeListener {
    
    /**
     * No pointer is being tracked; the reset points further down write the same value as a literal
     * -1.
     */
    private final int invalidPointerId = -1;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * Upper clamp bound for the offset. It stays 0 until canScrollTo refreshes it, so any offset
     * applied before then clamps to 0.
     */
    private int maxScrollOffset;
    private float downX;
    private float downY;
    private float lastX;
    private int activePointerId = invalidPointerId;
    /**
     * Kept as a float so fractional snap-animation values carry over between frames; rows receive
     * the value truncated to an int.
     */
    private float scrollOffset = 0;
    /**
     * Set once a gesture has moved vertically past the slop; it blocks horizontal interception
     * until the next ACTION_DOWN clears it.
     */
    private boolean isVerticalScrolling = false;
    private RecyclerView recyclerView;
    private OverScroller scroller;
    private VelocityTracker velocityTracker;
    // 解决与父View滑动冲突问题
    private ViewGroup parentView;
    private HorizontalScrollCallback callback;
    private Handler handler = new Handler(Looper.getMainLooper());
    private ValueAnimator animator;
    /**
     * The snap animator is built once and reused, so its listener reads the current target from
     * this field instead of capturing it.
     */
    private float snapTarget;
    
    /**
     * The callback may be null; canScrollTo then takes the maximum offset from the touched row's
     * ScrollableView, and snapping is skipped.
     */
    public RecyclerViewHTouchHelper(HorizontalScrollCallback callback) {
        this.callback = callback;
    }
    
    /**
     * 与解决父View Gesture 事件冲突有关
     */
    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }
    
    @Override
    public void onChildViewAttachedToWindow(View view) {
        // Rows recycled into view take the current offset, so their columns line up with rows
        // already on screen.
        scrollChildTo(view, (int) scrollOffset);
    }
    
    /**
     * Passing the same view does nothing. Switching views detaches the listeners from the previous
     * one, and a fresh scroller is built for the new view's context.
     */
    public void setRecyclerView(@Nullable RecyclerView view) {
        if (this.recyclerView == view) {
            return;
        }
        if (recyclerView != null) {
            unregisterListeners();
        }
        recyclerView = view;
        if (recyclerView != null) {
            registerListeners();
            scroller = new OverScroller(recyclerView.getContext());
        }
    }
    
    /**
     * Zeroing the maximum keeps later moves clamped to 0 until the next interception check reads a
     * new maximum.
     */
    public void resetScroll() {
        this.scrollOffset = 0;
        this.maxScrollOffset = 0;
        applyScrollOffset();
    }
    
    /**
     * 处理RecyclerView Touch事件的拦截器
     */
    private final RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // The masked action is used so that secondary-pointer events fall through to the
            // default return of false.
            int action = e.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isVerticalScrolling = false;
                    if (parentView != null) {
                        // Each new gesture lets the parent intercept again, undoing the disallow
                        // set during an earlier horizontal drag.
                        parentView.requestDisallowInterceptTouchEvent(false);
                    }
                    resetVelocityTracker();
                    activePointerId = e.getPointerId(0);
                    lastX = downX = e.getX();
                    downY = e.getY();
                    // A touch-down stops a running fling, snap animation or pending fling frame,
                    // freezing the offset where it is.
                    if (!scroller.isFinished()) {
                        scroller.forceFinished(true);
                    }
                    if (animator != null) {
                        animator.cancel();
                    }
                    handler.removeCallbacks(flingRunnable);
                    if (callback != null) {
                        // Reported on every touch-down, even for taps or vertical drags; ACTION_UP
                        // or ACTION_CANCEL below reports false.
                        callback.setDragging(true);
                    }
                    break;
                case MotionEvent.ACTION_MOVE: {
                    int index = e.findPointerIndex(activePointerId);
                    if (index < 0) {
                        break;
                    }
                    float x = e.getX(index);
                    float y = e.getY(index);
                    // Distances are measured from the touch-down point, so the slop test uses
                    // total movement. For example, down at x=100 and now at x=60 gives dx=-40, and
                    // a direction of 40 means the offset would grow.
                    float dx = x - downX;
                    float dy = y - downY;
                    if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > touchSlop) {
                        // 拦截滑动事件
                        if (!isVerticalScrolling && canScrollTo(-(int) dx)) {
                            activePointerId = e.getPointerId(0);
                            // This move is recorded here because, once interception returns true,
                            // only later events reach onTouchEvent.
                            velocityTracker.addMovement(e);
                            if (parentView != null) {
                                parentView.requestDisallowInterceptTouchEvent(true);
                            }
                            return true;
                        }
                        // Horizontal movement that may not scroll is not taken over, and the
                        // vertical flag stays clear, so later moves are tested again.
                        return false;
                    } else if (Math.abs(dx) < Math.abs(dy) && Math.abs(dy) > touchSlop) {
                        isVerticalScrolling = true;
                    }
                }
                break;
                // Reached only when the gesture ended without being intercepted, so the drag state
                // is cleared here.
                case MotionEvent.ACTION_UP:
                    if (callback != null) {
                        callback.setDragging(false);
                    }
                    activePointerId = -1;
                    recycleVelocityTracker();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (callback != null) {
                        callback.setDragging(false);
                    }
                    activePointerId = -1;
                    recycleVelocityTracker();
                    break;
            }
            return false;
        }
        
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            velocityTracker.addMovement(e);
            int action = e.getAction();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    int x = (int) e.getX();
                    // lastX starts at the touch-down x, so the first move also covers the slop
                    // distance. A finger moving left raises the offset: lastX 60 and x 50 add 10.
                    scrollOffset += (lastX - x);
                    applyScrollOffset();
                    lastX = x;
                    break;
                
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Units of 1000 give pixels per second, capped at the system maximum fling
                    // velocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocityX = velocityTracker.getXVelocity(activePointerId);
                    // Snapping takes priority over flinging, but the release velocity still shifts
                    // the snap target.
                    if (callback != null && callback.isSnapEnabled()) {
                        float snapOffset = computeSnapOffset(scrollOffset, velocityX, callback.getSnapInterval());
                        if (snapOffset != scrollOffset) {
                            snapTarget = snapOffset;
                            if (animator == null) {
                                // Created lazily on the first snap; later snaps reuse it with new
                                // start and end values.
                                animator = ValueAnimator.ofFloat(scrollOffset, snapOffset);
                                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        scrollOffset = (float) animation.getAnimatedValue();
                                        applyScrollOffset();
                                        // Dragging is reported false once the value is within 5 px
                                        // of the target, before the decelerating tail of the
                                        // animation finishes.
                                        if (Math.abs((float) animation.getAnimatedValue() - snapTarget) < 5) {
                                            callback.setDragging(false);
                                        }
                                    }
                                });
                                // Runs 1000 ms with a strong deceleration factor, so most of the
                                // travel happens early.
                                animator.setDuration(1000);
                                animator.setInterpolator(new DecelerateInterpolator(5));
                            } else {
                                animator.setFloatValues(scrollOffset, snapOffset);
                            }
                            animator.start();
                        } else {
                            // The offset already sits on a snap multiple, so the drag ends without
                            // animating.
                            callback.setDragging(false);
                        }
                    } else if (Math.abs(velocityX) > minFlingVelocity) {
                        // Velocity is negated because a finger moving left (negative velocity)
                        // must raise the offset. The fling is bounded to the range from 0 to
                        // maxScrollOffset, with y fixed at 0.
                        scroller.fling((int) scrollOffset, 0, (int) -velocityX,
                                       0, 0, maxScrollOffset, 0, 0);
                        // The first frame is posted through the RecyclerView; the runnable then
                        // reposts itself on the main handler.
                        recyclerView.post(flingRunnable);
                    } else if (callback != null) {
                        callback.setDragging(false);
                    }
                    activePointerId = -1;
                    recycleVelocityTracker();
                    break;
            }
        }
        
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
    };
    
    /**
     * Fling滚动Runnable
     */
    private Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset advances the fling and returns true while it is still running;
            // each frame applies the new x and schedules the next.
            if (scroller.computeScrollOffset()) {
                scrollOffset = scroller.getCurrX();
                applyScrollOffset();
                handler.post(this);
            } else {
                handler.removeCallbacks(this);
                if (callback != null) {
                    callback.setDragging(false);
                }
            }
        }
    };
    
    private void registerListeners() {
        recyclerView.addOnItemTouchListener(touchListener);
        recyclerView.addOnChildAttachStateChangeListener(this);
        // Slop and fling thresholds depend on the context's display density and are read again on
        // each registration.
        ViewConfiguration vc = ViewConfiguration.get(recyclerView.getContext());
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }
    
    private void unregisterListeners() {
        recyclerView.removeOnItemTouchListener(touchListener);
        recyclerView.removeOnChildAttachStateChangeListener(this);
    }
    
    /**
     * 判断是否可向{@param direction}方向滚动。先检查 callback.getMaxScrollOffset() 来判断是否应该可以滚动
     *
     * @param direction 方向。大于0表示 scrollX 增大的方向
     * @return 是否可以滚动
     */
    private boolean canScrollTo(int direction) {
        // A positive maximum from the callback allows scrolling whatever the direction or current
        // offset, and 0 forbids it. A negative value falls through to asking the touched row.
        if (callback != null) {
            // 从callback 获取最大滚动偏移量
            maxScrollOffset = callback.getMaxScrollOffset();
            if (maxScrollOffset > 0) {
                return true;
            } else if (maxScrollOffset == 0) {
                return false;
            }
        }
        // callback 未能获取，则后续需要从View自身获取
        if (recyclerView.getChildCount() <= 0) {
            return false;
        }
        // findChildViewUnder may return null; findScrollableChild then returns null, because null
        // fails every instanceof test.
        View view = recyclerView.findChildViewUnder(downX, downY);
        ScrollableView scrollableView = findScrollableChild(view);
        if (scrollableView != null) {
            // The touched row's maximum becomes the clamp bound used for every row.
            maxScrollOffset = scrollableView.getScrollXMaxOffset();
            return scrollableView.canScrollHorizontally(direction);
        }
        return false;
    }
    
    /**
     * 查找可实现滚动接口的子View，有多个以DFS为准
     *
     * @param view 子view
     * @return {@link ScrollableView}
     */
    private ScrollableView findScrollableChild(@NonNull View view) {
        // Pre-order depth-first search: the view itself wins, otherwise the first match among its
        // children in order, so a ScrollableView nested inside another is never reached.
        if (view instanceof ScrollableView) {
            return (ScrollableView) view;
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                ScrollableView v = findScrollableChild(viewGroup.getChildAt(i));
                // DFS
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
    
    /**
     * 将 scrollOffset 限制在 [0, maxScrollOffset] 内，并应用到所有子View
     */
    private void applyScrollOffset() {
        // Clamped before notifying, so the callback and rows never see an offset outside 0 to
        // maxScrollOffset.
        if (scrollOffset < 0) {
            scrollOffset = 0;
        } else if (scrollOffset > maxScrollOffset) {
            scrollOffset = maxScrollOffset;
        }
        // Truncated toward zero, so 12.7 becomes 12.
        int offset = (int) scrollOffset;
        if (callback != null) {
            callback.onScrollOffsetChanged(offset);
        }
        // Only attached rows are updated here; detached ones catch up through
        // onChildViewAttachedToWindow.
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = recyclerView.getChildAt(i);
            scrollChildTo(view, offset);
        }
    }
    
    /**
     * Rows with no ScrollableView anywhere inside them are left unscrolled.
     */
    private void scrollChildTo(View view, int offset) {
        ScrollableView scrollableView = findScrollableChild(view);
        if (scrollableView != null) {
            // 对Child View 进行滚动
            scrollableView.scrollTo(offset, 0);
        }
    }
    
    private void resetVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        // A fresh tracker is obtained on each touch-down, so velocity reflects only the current
        // gesture.
        velocityTracker = VelocityTracker.obtain();
    }
    
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
    
    /**
     * Projects the offset by a quarter of the velocity, then rounds to the nearest multiple of the
     * interval, with an exact .5 rounding down. Example with interval 100: offset 230 and velocity
     * -400 give 330, then 3.3, then 300. Velocity +400 gives 130, then 100. An interval of 0
     * returns the offset unchanged, so the caller skips animating.
     */
    private float computeSnapOffset(float offset, float velocity, int snapInterval) {
        if (snapInterval == 0) {
            return offset;
        }
        offset -= velocity / 4;
        float result = offset / snapInterval;
        // The cast truncates toward zero, so a negative projection such as -0.7 gives 0. The
        // result is not clamped here; applyScrollOffset clamps each animated value.
        int v = (int) result;
        if (result - v > 0.5) {
            v += 1;
            offset = v * snapInterval;
        } else if (result - v <= 0.5) {
            offset = v * snapInterval;
        }
        return offset;
    }
    
    /**
     * Nothing to undo here, because a row's scroll is overwritten when it attaches again.
     */
    @Override
    public void onChildViewDetachedFromWindow(View view) {}
    
    /**
     * RecyclerViewHTouchHelper 回调，实现后可监听水平方向滚动偏移量最大值，以及当前滚动是否结束
     */
    public interface HorizontalScrollCallback {
        
        /**
         * 获取滚动可以滚动的最大值，没有则返回小于0的值
         *
         * @return 最大的滚动偏移量
         */
        int getMaxScrollOffset();
        
        /**
         * 水平滚动偏移量发生变化时回调
         *
         * @param offset 滚动偏移量
         */
        void onScrollOffsetChanged(int offset);
        
        /**
         * 用户手动滚动 和 自动滚动从无到有将触发的监听回调<br/>
         * 根据参数{@code dragging}判断手动滚动是否结束
         *
         * @param dragging 是否手动滚动
         */
        void setDragging(boolean dragging);
        
        /**
         * 是否允许滚动停止自动跳转
         *
         * @return 跳转
         */
        boolean isSnapEnabled();
        
        /**
         * 获取跳转偏移量的间隔
         *
         * @return 跳转偏移量
         */
        int getSnapInterval();
    }
    
    /**
     * 实现该接口，以提醒RecyclerViewHTouchHelper 实现的Recycler的Child 具备水平方向滚动<br/>
     * 当然，也可以实现 {@link HorizontalScrollCallback} 接口对滚动偏移量、最大值和状态进行处理
     */
    public interface ScrollableView {
        
        /**
         * 判断是否具备水平方向滚动
         *
         * @param direction 滚动方向
         * @return boolean
         */
        boolean canScrollHorizontally(int direction);
        
        /**
         * View 可滚动的最大值, 如果实现 {@link HorizontalScrollCallback} 接口，该方法可省略
         *
         * @return 最大偏移滚动量
         */
        int getScrollXMaxOffset();
        
        /**
         * 水平方向滚动到offset位置
         *
         * @param offset 水平偏移量
         */
        void scrollTo(int offset, int yOffset);
    }

}
