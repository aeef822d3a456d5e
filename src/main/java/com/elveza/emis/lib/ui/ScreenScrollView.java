/*
 * Vertical scroll view whose content holds a bottom container, resized to this view's height minus
 * bottomContainerHeight. This lets the outer scroll and a scrollable view inside that container
 * act as one continuous scroll. dispatchTouchEvent locks each gesture to an axis, then hands
 * vertical moves either to this view or to the container, whose inner target is found on DOWN by a
 * depth-first search. When the receiver must change mid-gesture, the old one gets a CANCEL and the
 * new one a synthetic DOWN. A parent EMPtrLayout, if present, is told when not to intercept.
 */
package com.elveza.emis.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.util.AppInfo;
import com.elveza.android.util.log.Logger;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;

/**
 * 底部容器id为bottomContainerId的滚动容器。如果id未配置默认为screen_container
 * <p>
 * 按下点落在底部容器内的可滚动子View（scrollTarget）上时，根据滑动方向把事件
 * 分发给底部容器或本控件自身，使两者衔接滚动。
 * <p>
 * 注意：
 * 布局时底部容器高度被设为控件高度减去bottomContainerHeight。
 */
public class ScreenScrollView extends NestedScrollView {
    //底部容器
    private ViewGroup screenContainer;

    //可滚动内嵌View
    private View scrollTarget;

    //ptr下拉刷新布局
    private EMPtrLayout ptrLayout;

    //最小滑动间隔
    private int touchSlop;

    //记录按下时的位置 down事件发生位置
    private float downRawY;
    private float downRawX;
    /**
     * Previous move's raw Y, used for the per-step direction, while downRawY measures the total
     * drag against touchSlop.
     */
    private float lastRawY;

    //事件作用在哪个View上
    private View touchTarget = this;

    //用户按下的事件作用于scrollTargetView内部
    private boolean touchInScrollTarget = false;

    //是否在滚动
    private boolean verticalScrolling = false;
    /**
     * At most one of the two flags is set per gesture: whichever axis passes touchSlop first wins,
     * and both reset on DOWN.
     */
    private boolean horizontalScrolling = false;

    //上次切换事件分发对象时的位置
    private float interceptRawY = -1;

    //底部容器id
    private int containerId = R.id.screen_container;

    //底部容器距离控件底部距离，就是大部滑动结束时看到的底部区域部分
    //父容器获取高度时应该预留的部分（不可见）
    private int bottomContainerHeight = 0;

    //可见区域
    private Rect visibleRect = new Rect();

    public ScreenScrollView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public ScreenScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public ScreenScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScreenScrollView);
            containerId = a.getResourceId(R.styleable.ScreenScrollView_bottomContainerId, R.id.screen_container);
            a.recycle();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Any exception during routing is swallowed and the event is reported as not handled.
        try {
            return handleTouchEvent(e);
        } catch (Exception ignored) {
            return false;
        }
    }

    private boolean handleTouchEvent(MotionEvent e) {
        // Without the container found at inflation, the view behaves as a plain NestedScrollView.
        if (screenContainer == null) return super.dispatchTouchEvent(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                verticalScrolling = false;
                horizontalScrolling = false;

                if (screenContainer.getVisibility() == View.VISIBLE) {
                    // The target is searched again only when the cached one is missing, hidden or
                    // off screen, so it follows content changes in the container.
                    if (scrollTarget == null || !scrollTarget.isShown() || !scrollTarget.getGlobalVisibleRect(visibleRect)) {
                        scrollTarget = findScrollableChild(screenContainer);
                    }
                }
                downRawX = e.getRawX();
                downRawY = lastRawY = e.getRawY();
                interceptRawY = -1;
                touchTarget = this;
                // The raw down point is checked against the target's global visible rect to decide
                // whether this gesture can ever reach the inner view.
                touchInScrollTarget = scrollTarget != null && scrollTarget.getGlobalVisibleRect(visibleRect) && visibleRect.contains((int) downRawX, (int) downRawY);
                // At this view's top, a downward pull belongs to an inner view that can still
                // scroll up, so the pull-to-refresh parent is kept from intercepting it.
                if (getScrollY() == 0 && scrollTarget != null && scrollTarget.canScrollVertically(-1) && touchInScrollTarget) {
                    setParentDisallowIntercept(true);
                } else {
                    setParentDisallowIntercept(false);
                }
                // Clears any intercept block left by a previous horizontal gesture.
                requestDisallowInterceptTouchEvent(false);
                Logger.log("DsyScrollView", "-------MotionEvent.ACTION_DOWN---------");
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                Logger.log("DsyScrollView", "-------MotionEvent.ACTION_CANCEL---------");
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float eRawY = e.getRawY();
                float xDiff = e.getRawX() - downRawX;
                float yDiff = eRawY - downRawY;
                float xDiffAbs = Math.abs(xDiff);
                float yDiffAbs = Math.abs(yDiff);
                if (yDiffAbs > xDiffAbs && yDiffAbs > touchSlop) {
                    if (!horizontalScrolling && !verticalScrolling) {
                        verticalScrolling = true;
                        Logger.log("DsyScrollView", "mIsVerticalScrolling");
                    }
                } else if (xDiffAbs > yDiffAbs && xDiffAbs > touchSlop) {
                    if (!verticalScrolling && !horizontalScrolling) {
                        horizontalScrolling = true;
                        // Horizontal drags are kept from this view and its parents, so
                        // horizontally scrolling children keep the gesture.
                        setParentDisallowIntercept(true);
                        requestDisallowInterceptTouchEvent(true);
                        Logger.log("TEST", "mIsHorizontalScrolling");
                    }
                }
                // Until the gesture locks vertically, moves go to the default dispatch unchanged.
                if (!verticalScrolling) {
                    Logger.log("DsyScrollView", "!mIsVerticalScrolling");
                    return super.dispatchTouchEvent(e);
                } else {
                    Logger.log("DsyScrollView", "mIsVerticalScrolling :" + verticalScrolling + " ，mIsHorizontalScrolling :" + horizontalScrolling);
                }
                // 正在滚动 向上拉时1 向下拉时 -1
                int slideDirection = eRawY - lastRawY == 0 ? 0 : eRawY - lastRawY > 0 ? -1 : 1;
                // Updated on every move, so the direction reflects only the latest step. A move
                // from 500 to 510 gives -1, matching canScrollVertically(-1), and no change gives
                // 0, which triggers no switch.
                lastRawY = eRawY;
                // 滚动内层界面
                if (scrollTarget == null || !touchInScrollTarget) {
                    // A gesture that began outside the inner view stays with this view for its
                    // whole length.
                    touchTarget = this;
                    return super.dispatchTouchEvent(e);
                } else if (touchTarget == scrollTarget) {
                    // The hand-off to this view happens when the inner view hits its top while
                    // pulling down, or when pushing up before the container has reached its docked
                    // position.
                    if (slideDirection == -1 && !scrollTarget.canScrollVertically(-1)
                            || slideDirection == 1 && !isAtContainerTop()) {
                        // 下拉 &&（滚动到头 继续下拉 || 上拉上未到尽头） = 外层界面消费 内层分发cancel
                        interceptRawY = e.getRawY();
                        setParentDisallowIntercept(true);
                        MotionEvent childCancelEvent = MotionEvent.obtain(e);
                        childCancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        // The container receives the CANCEL in its own coordinates so the inner
                        // view drops its gesture.
                        screenContainer.dispatchTouchEvent(toContainerEvent(childCancelEvent));
                        childCancelEvent.setAction(MotionEvent.ACTION_DOWN);
                        // The same event, now a DOWN, is shifted touchSlop+1 against the motion,
                        // so the very next move already exceeds the slop and this view drags at
                        // once. With slop 16 and Y 600 while pulling down, the DOWN lands at 583.
                        childCancelEvent.offsetLocation(0, slideDirection == -1 ? -touchSlop - 1 : touchSlop + 1);
                        super.dispatchTouchEvent(childCancelEvent);
                        touchTarget = this;
                        return super.dispatchTouchEvent(e);
                    }
                    break;
                } else if (slideDirection == -1 && scrollTarget.canScrollVertically(-1)
                        || slideDirection == 1 && isAtContainerTop() && scrollTarget.canScrollVertically(1)) {
                    // 下拉 && scrollTarget未滚动到顶部 = 内层界面消费 外层分发cancel
                    // 上拉 && 底部容器已到顶部且scrollTarget未滚动到底 = 内层界面消费事件
                    interceptRawY = e.getRawY();
                    setParentDisallowIntercept(true);
                    MotionEvent parentCancelEvent = MotionEvent.obtain(e);
                    parentCancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    // This view's own drag is cancelled before the container gets its DOWN,
                    // shifted the same way as above.
                    super.dispatchTouchEvent(parentCancelEvent);
                    parentCancelEvent.setAction(MotionEvent.ACTION_DOWN);
                    parentCancelEvent.offsetLocation(0, slideDirection == -1 ? -touchSlop - 1 : touchSlop + 1);
                    screenContainer.dispatchTouchEvent(toContainerEvent(parentCancelEvent));
                    // Later moves, including UP, go to the container through the final dispatch
                    // below.
                    touchTarget = this.scrollTarget;
                    return screenContainer.dispatchTouchEvent(toContainerEvent(e));
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                Logger.log("DsyScrollView", "-------MotionEvent.ACTION_UP---------");
                // 切换事件分发对象后未超过最小滑动距离就抬起时，改为cancel，不触发点击事件
                if (interceptRawY != -1 && Math.abs(e.getRawY() - interceptRawY) <= touchSlop) {
                    interceptRawY = -1;
                    e.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            }
        }
        // While touchTarget is the inner view, every action goes to the container, translated;
        // otherwise it takes the default scroll handling.
        return touchTarget == scrollTarget ?
                screenContainer.dispatchTouchEvent(toContainerEvent(e)) : super.dispatchTouchEvent(e);
    }

    private boolean isAtContainerTop() {
        // True only at exact equality. With the container's top at 1200 and bottomContainerHeight
        // 100, at scrollY 1100 the container starts 100px below this view's top and, being 100px
        // shorter, ends at its bottom.
        return getScrollY() == screenContainer.getTop() - bottomContainerHeight;
    }

    private MotionEvent toContainerEvent(MotionEvent originEvent) {
        MotionEvent event = MotionEvent.obtain(originEvent);
        // Adds the scroll offset and subtracts the container's position; y 300 at scrollY 1100,
        // with the container at 1200, becomes 200.
        event.offsetLocation(getScrollX() - screenContainer.getLeft(), getScrollY() - screenContainer.getTop());
        return event;
    }

    private View findScrollableChild(ViewGroup vp) {
        if (vp == null) return null;
        // A vertically scrolling group is returned only if it is shown and partly visible;
        // otherwise its children are still searched, depth first in child order.
        if (vp.isShown() && vp.getGlobalVisibleRect(visibleRect)) {
            if (vp instanceof NestedScrollView || vp instanceof ScrollView || vp instanceof ListView || vp instanceof WebView || (vp instanceof RecyclerView && !isHorizontalLayout((RecyclerView) vp))) {
                // Nested scrolling is turned off on a found NestedScrollView so it does not pass
                // scroll deltas to this view, whose own routing does the hand-off.
                if(vp instanceof NestedScrollView) ((NestedScrollView) vp).setNestedScrollingEnabled(false);
                return vp;
            }
        }
        for (int i = 0, l = vp.getChildCount(); i < l; i++) {
            View child = vp.getChildAt(i);
            if (child instanceof ViewGroup) {
                View v = findScrollableChild((ViewGroup) child);
                if (v != null) return v;
            }
        }
        return null;
    }

    private boolean isHorizontalLayout(RecyclerView rv) {
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            return linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL; // false 垂直  true水平
        }
        // Layout managers other than LinearLayoutManager and its subclasses count as vertical.
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (screenContainer != null && screenContainer.getLayoutParams().height != b - t - bottomContainerHeight) {
            // Whenever its height differs, the container is made bottomContainerHeight shorter than this
            // view; a 1000px view with 100 gives a 900px container.
            screenContainer.getLayoutParams().height = b - t - bottomContainerHeight;
            screenContainer.requestLayout();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up once after inflation; a missing id leaves the container null, and touch
        // routing is then off.
        screenContainer = findViewById(containerId);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a direct EMPtrLayout parent is controlled.
        if (getParent() != null && getParent() instanceof EMPtrLayout) {
            ptrLayout = (EMPtrLayout) getParent();
        }
    }

    /**
     * parent不拦截scroll事件
     */
    private void setParentDisallowIntercept(boolean value) {
        if (ptrLayout != null) {
            ptrLayout.setDisallowInterceptTouchEvent(value);
        }
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        AppInfo.postToMainThread(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, 0);
            }
        });
        // A ListView target is also reset to its first item, in a separately posted step.
        if (scrollTarget != null && scrollTarget instanceof ListView) {
            AppInfo.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    ((ListView) scrollTarget).setSelection(0);
                }
            });
        }
    }

    /**
     * 设置底部容器高度
     */
    public void clipBottomContainerHeight(int height) {
        // An unchanged value does nothing; a new one triggers a relayout so that onLayout resizes
        // the container.
        if (bottomContainerHeight != height) {
            bottomContainerHeight = height;
            requestLayout();
        }
    }

}
