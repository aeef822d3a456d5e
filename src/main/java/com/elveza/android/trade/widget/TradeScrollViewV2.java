/*
 * A ScrollView whose single child stacks a fixed top area above an inner view that scrolls by
 * itself. While the outer view is scrolled to its bottom, dispatchTouchEvent sends gestures that
 * began on a shown scrollable descendant to the inner view. Dragging down while that descendant is
 * at its top hands the gesture back to the outer view. After each layout that changes its own or
 * its child's height, a delayed task sets the inner view's height to this view's visible height.
 * Listeners hear about touch phases and about scrolling back to the origin, and focus-driven
 * scrolling is turned off.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.elveza.android.util.ClickFeedback;

import java.util.ArrayList;

/**
 * Description: 改组件专门用于交易目录结构,通过父view的滑动动作实现直接滑动到底通过滚动得到想要的数据
 * <br/>
 * 父view为ScrollView,子view为LinearLayout
 * 子view有一部份view个数固定,高度固定，组成用户想看到的区域 （topView）
 * 子view有一部份展示数据，内部滚动显示用户想要的信息(innerView)
 * topView + innerView=LinearLayout  全屏展现 top +inner
 * <p/>
 * 1.外部无滚动，使inner充满屏幕内部滚动显示数据
 * 2.存在外部滚动时候不影响inner滚动
 */
public class TradeScrollViewV2 extends ScrollView {

    /**
     * Y轴最后一次Down的位置
     */
    private float lastTouchY = 0;

    public TradeScrollViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TouchListener touchListener;
    /**
     * Both touch redirection and height fitting act on this view, and both are skipped while it is
     * null.
     */
    private View innerView;
    private ArrayList<ScrollListener> scrollListeners;

    public interface TouchListener {
        void onTouchUp(MotionEvent ev);

        void onTouchMove(MotionEvent ev);

        void onTouchDown(MotionEvent ev);
    }

    /**
     * Must be called before redirection or height fitting can happen; until then
     * dispatchTouchEvent passes every event to the normal ScrollView handling.
     */
    public void init(View innerView) {
        this.innerView = innerView;
    }

    public void setmListener(TouchListener mListener) {
        this.touchListener = mListener;
    }

    public void addScrollListener(ScrollListener listener) {
        if (scrollListeners == null)
            scrollListeners = new ArrayList<ScrollListener>();
        scrollListeners.add(listener);
    }

    /**
     * Reports only down and up here; moves reach touchListener through onTouchEvent. When the
     * interceptor returns true, this view refuses to intercept, so the touched child keeps the
     * gesture.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null)
                    touchListener.onTouchDown(ev);
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (touchListener != null)
                    touchListener.onTouchUp(ev);
                break;
            case MotionEvent.ACTION_MOVE:
            default:
                break;
        }
        if ((touchEventInterceptor != null) ? touchEventInterceptor.interceptTouchEvent(ev) : false) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }


    private int lastChildHeight = 0;
    private int lastHeight = 0;

    /**
     * 子View或自身高度是否发生变化
     */
    private boolean isSizeChange() {
        int currentChildHeight = this.getChildAt(0).getMeasuredHeight();
        int currentHeight = getMeasuredHeight();
        // Both heights start at 0, so the first layout with a nonzero size counts as a change and
        // stores the new heights.
        if (currentChildHeight == lastChildHeight && currentHeight == lastHeight) {
            return false;
        } else {
            lastChildHeight = currentChildHeight;
            lastHeight = currentHeight;
            return true;
        }

    }

    private boolean focusRequestDisabled = false;

    public void setDisableEnableRequestFocusInDescendants() {
        focusRequestDisabled = true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Fitting changes the child's height, which causes one more change-triggering layout. On
        // that pass the height already matches and setLayoutParams is skipped, so the cycle stops.
        if (isSizeChange()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    fitViewToVisibleHeight(innerView);
                }
            }, 200);
        }
    }

    private void fitViewToVisibleHeight(View innerView) {
        if (innerView == null) {
            return;
        }

        Rect rect = new Rect();
        // The visible part of this view on screen is the space the inner view should fill. For
        // example, with 1200 px visible and an inner height of 800, the inner view is set to 1200.
        this.getGlobalVisibleRect(rect);

        if (rect.height() <= 0)
            return;

        int defaultHeight = rect.height();
        ViewGroup.LayoutParams viewParams = innerView.getLayoutParams();
        // Setting params only on a difference keeps equal heights from requesting another layout.
        if (viewParams.height != defaultHeight && defaultHeight > 0) {
            viewParams.height = defaultHeight;
            innerView.setLayoutParams(viewParams);
        }
    }

    /**
     * 禁用时不让子View获取焦点
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Returning true makes the ViewGroup treat focus as handled, so no descendant takes focus.
        // Once the flag is set, it stays set.
        if (focusRequestDisabled) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * 子View获取焦点时不自动滚动
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // With a delta of 0, focusing a child never scrolls this view.
        return 0;
    }

    /**
     * 滚动到顶部监听
     */
    public static interface ScrollListener {
        public void onScrollTop();
    }

    public static interface InnerScrollChecker {
        public boolean isAtTop();
    }

    /**
     * 触摸事件拦截器
     */
    public static interface TouchEventInterceptor {
        public boolean interceptTouchEvent(MotionEvent ev);
    }

    private TouchEventInterceptor touchEventInterceptor;

    public void setTouchEventInterceptor(TouchEventInterceptor touchEventInterceptor) {
        this.touchEventInterceptor = touchEventInterceptor;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Fires only when a scroll lands exactly on the origin, once for each such change, before
        // the superclass hears about it.
        if (l == 0 && t == 0 && scrollListeners != null) {
            for (ScrollListener listener : scrollListeners) {
                listener.onScrollTop();
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null)
                    touchListener.onTouchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchListener != null)
                    touchListener.onTouchMove(ev);
                break;
            case MotionEvent.ACTION_UP:
                if (touchListener != null)
                    touchListener.onTouchUp(ev);
                break;
            default:
                break;
        }
        boolean result = false;
        // An exception from the ScrollView handling is printed and the event is reported as
        // unhandled (false).
        try {
            result = super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 触摸是否从内部可滚动View上开始
     */
    private boolean touchStarted = false;

    public void setmInnerScrollTools(InnerScrollChecker checker) {
        this.innerScrollChecker = checker;
    }

    private InnerScrollChecker innerScrollChecker;

    private View scrollableView;

    /**
     * Depth-first search in child order that returns the first shown ScrollView, ListView or
     * WebView, or the parent itself if it is one. Hidden branches and non-ViewGroup children are
     * skipped.
     */
    public ViewGroup findShownScrollableView(ViewGroup parentView) {
        if (parentView == null || !parentView.isShown()) {
            return null;
        }
        boolean scrollable = parentView instanceof ScrollView
                || parentView instanceof ListView
                || parentView instanceof WebView;
        if (scrollable) {
            return parentView;
        } else {
            int childCount = parentView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = parentView.getChildAt(i);
                if (childView instanceof ViewGroup) {
                    View view = findShownScrollableView((ViewGroup) childView);
                    if (view != null) {
                        return (ViewGroup) view;
                    }
                }
            }
        }
        return null;

    }

    /**
     * A set checker always decides. Without one, only a ListView whose first visible position is 0
     * or less counts as at top, and any other view type reports false, so the gesture is never
     * handed back.
     */
    private boolean isInnerAtTop() {
        if (innerScrollChecker != null) {
            return innerScrollChecker.isAtTop();
        } else {
            if (scrollableView instanceof ListView) {
                return ((ListView) scrollableView).getFirstVisiblePosition() <= 0;
            }
        }
        return false;
    }

    private boolean scrollingDown;
    private float lastRawY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The cached view is searched for again whenever it is missing or hidden. If none is
        // found, this touch is handled normally.
        if (scrollableView == null || !scrollableView.isShown()) {
            scrollableView = findShownScrollableView((ViewGroup) getChildAt(0));
            if (scrollableView == null || !scrollableView.isShown()) {
                return super.dispatchTouchEvent(ev);
            }
        }

        if (innerView == null) {
            return super.dispatchTouchEvent(ev);
        }

        // Direction comes from the raw Y change since the previous event of any action, and no
        // change counts as downward. For example, rawY going from 500 to 520 gives true.
        scrollingDown = (ev.getRawY() - lastRawY >= 0);
        lastRawY = ev.getRawY();

        int curAction = ev.getAction();
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (curAction) {
            case MotionEvent.ACTION_DOWN:
                Rect viewRect = new Rect();
                // The hit test gets raw screen coordinates. Only a gesture that begins on the
                // scrollable view is eligible for redirection.
                if (ClickFeedback.isPointInView(this.scrollableView, x, y)) {
                    touchStarted = true;
                }
                // If the outer view is already at its bottom, the inner view owns the gesture from
                // its first event.
                if (touchStarted && isAtBottom()) {
                    dispatchedToInner = true;
                    return this.innerView.dispatchTouchEvent(offsetEventToView(ev, innerView));
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                boolean atBottom = isAtBottom();
                // Until the outer view reaches its bottom, it scrolls itself as usual.
                if (!touchStarted || !atBottom) {
                    return super.dispatchTouchEvent(ev);
                }
                // Pulling down with the inner content at its top returns control to the outer
                // view. The inner view gets a cancel, then the outer view gets a synthetic down at
                // the current point so its drag starts from there.
                if (scrollingDown && isInnerAtTop()) {
                    //如果innerview有状态,就是是否分发给innerview,移动到顶端了
                    if (dispatchedToInner) {
                        //取消inner的事件,再发送一个Down给自己
                        MotionEvent evMove = MotionEvent.obtain(ev);
                        evMove.setAction(MotionEvent.ACTION_CANCEL);
                        innerView.dispatchTouchEvent(evMove);
                        dispatchedToInner = false;
                        evMove.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(evMove);
                    }
                    return super.dispatchTouchEvent(ev);
                }
                //首先判断是否之前分发过
                if (!dispatchedToInner) {
                    //发送一个cancel事件给父View
                    MotionEvent evMove = MotionEvent.obtain(ev);
                    evMove.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(evMove);
                    //重置是否已经分发变量
                    dispatchedToInner = true;
                    //发完cancel,得发个down搞定
                    evMove.setAction(MotionEvent.ACTION_DOWN);
                    innerView.dispatchTouchEvent(offsetEventToView(evMove, innerView));
                }
                //前面都确定好了,直接移动innerEvent
                return innerView.dispatchTouchEvent(offsetEventToView(ev, innerView));
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Up and cancel follow the same rule as moves, so the view that currently has the
                // drag sees the gesture end.
                if (!touchStarted || !isAtBottom()) {
                    return super.dispatchTouchEvent(ev);
                }
                return innerView.dispatchTouchEvent(offsetEventToView(ev, innerView));
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    // 是否分发给inner
    private boolean dispatchedToInner;

    /**
     * Copies the event and moves it from this view's coordinates into checkedView's by adding the
     * scroll offset and subtracting the child's left and top. For example, y 300 with scrollY 900
     * and a top of 400 gives 800.
     */
    private MotionEvent offsetEventToView(MotionEvent originalEvent, View checkedView) {
        MotionEvent event = MotionEvent.obtain(originalEvent);
        event.offsetLocation(getScrollX() - checkedView.getLeft(), getScrollY() - checkedView.getTop());
        return event;
    }

    private boolean isAtBottom() {
        // True when the scrolled position shows the child's end, for example a child of 2000 px
        // with a height of 1200 and scrollY 800 (2000 ≤ 2000). It is also true without scrolling
        // when the child is shorter than this view.
        return getChildAt(0).getMeasuredHeight() <= getHeight() + getScrollY();
    }
}
