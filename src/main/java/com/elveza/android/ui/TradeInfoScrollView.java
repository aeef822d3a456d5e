/*
 * A ScrollView whose inflated content includes a LinearLayout container holding a nested
 * scrollable view: a ScrollView, ListView, WebView, TableView or ScrollRelativeLayout, found by
 * search. For each gesture that starts over that nested view, dispatchTouchEvent decides whether
 * this view scrolls or the events go straight to the container. It can switch mid-gesture by
 * sending CANCEL to the side that loses the gesture and a synthetic DOWN to the side that gains
 * it. This view scrolls while the finger moves up and it is not at its bottom, or while the finger
 * moves down and the nested view is at its top; otherwise the container gets the events. After any
 * layout that changes the heights, the container's height is reset 200 ms later to the screen
 * height minus fixed bars and spacings.
 */
package com.elveza.android.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.elveza.android.stock.R;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.display.DensityUtil;

public class TradeInfoScrollView extends ScrollView {

    /**
     * Read once at class load from the application context, not from any view's context.
     */
    private static ViewConfiguration viewConfig = ViewConfiguration.get(AppContextHolder.getContext());
    /**
     * Minimum raw-Y travel below which an intercepted gesture's UP is turned into CANCEL.
     */
    private static int touchSlop = viewConfig.getScaledTouchSlop();
    private LinearLayout container;
    /**
     * Raw Y of the previous event, used to tell whether the finger is moving down.
     */
    private float lastRawY;
    private float lastRawX;
    /**
     * Converted to pixels once at class load.
     */
    private static int smallSpacing = DensityUtil.dpToPx(35f);
    private static int bottomReserve = DensityUtil.dpToPx(105f);

    /**
     * This constructor does not call initView, so container stays null: resizeContainer returns
     * early and no nested scrollable is found, leaving plain ScrollView behaviour.
     */
    public TradeInfoScrollView(Context context) {
        super(context);
    }

    public TradeInfoScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public TradeInfoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.trade_info_scroll_item, this);
        container = (LinearLayout) findViewById(R.id.container);
        setVerticalScrollBarEnabled(false);
        // OVER_SCROLL_NEVER turns off the over-scroll edge effect.
        setStockItemScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * 设置ScrollView滚动模式
     */
    @TargetApi(9)
    public void setStockItemScrollMode(int scrollMode) {
        // setOverScrollMode exists only from API 9, so older platforms skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(scrollMode);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Each layout pass checks for height changes and may schedule a container resize.
        scheduleContainerResize();
    }

    // -------------------------------其他--------------------------------------------------------
    public static int getScreenHeight(Resources resources) {
        return resources.getDisplayMetrics().heightPixels;
    }

    public static int getTitleBarHeight() {
        return DensityUtil.dpToPx(45f);
    }

    /**
     * 延迟安排容器调整
     */
    private void scheduleContainerResize() {
        if (hasSizeChanged()) {
            // The posted runnable resizes the container outside the current layout pass. Its own
            // layout change then runs through hasSizeChanged again.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    resizeContainer(container);
                }
            }, 200);
        }
    }

    /**
     * 重新调整内容框的高度
     */
    private void resizeContainer(LinearLayout container) {

        if (container == null) {
            return;
        }

        try {
            DisplayMetrics dm = AppContextHolder.getContext().getResources().getDisplayMetrics();
            int h = dm.heightPixels;

            int statush = StatusBarUtil.getStatusBarHeight();
            // Example at density 3 with a 1920 px screen and a 60 px status bar: 1920 - 60 - 135 -
            // 210 - 90 - 315 = 1110 px.
            int totalH = h - statush - getTitleBarHeight() - smallSpacing * 2 - DensityUtil.dpToPx(30f) - bottomReserve;

            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            // The height is set only when it differs and is positive, so a screen too short for
            // the reserved space keeps the current height.
            if (layoutParams.height != totalH && totalH > 0) {
                layoutParams.height = totalH;
                container.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int lastChildHeight = 0;
    private int lastHeight = 0;

    /**
     * 判断自身和子view的高度是否有变化
     */
    private boolean hasSizeChanged() {
        // Assumes the inflated content is child 0. Both heights are stored on each change, so
        // identical later passes return false.
        int childH = this.getChildAt(0).getMeasuredHeight();
        int h = this.getMeasuredHeight();
        if (childH != lastChildHeight || h != lastHeight) {
            lastChildHeight = childH;
            lastHeight = h;
            return true;
        }else{
            return false;
        }
    }


    private View scrollableView;
    /**
     * 手指是否向下滑动
     */
    private boolean movingDown;
    /**
     * 手势down时，命中scrollableView区域
     */
    private boolean touchStartedInScrollable = false;
    /**
     * 手势是否给到了container
     */
    private boolean dispatchingToContainer = false;
    /**
     * 是否打断过手势
     */
    private boolean interceptedTouch = false;
    /**
     * 打断时保存的事件
     */
    private MotionEvent savedEvent;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return handleTouchEvent(ev);
    }

    /**
     * 处理touch事件
     */
    private boolean handleTouchEvent(MotionEvent ev) {

        // The cached nested view is reused until it becomes null or hidden, then searched again
        // inside the container.
        if (scrollableView == null || !scrollableView.isShown()) {
            scrollableView = findShownScrollableView(container);
            // 没有可滚动的内容
            if (scrollableView == null || !scrollableView.isShown()) {
                // With nothing to hand off to, the gesture is treated as an ordinary ScrollView
                // gesture.
                dispatchingToContainer = false;
                return super.dispatchTouchEvent(ev);
            }
        }

        // deltaX holds the raw Y change since the previous event; positive means the finger is
        // moving down.
        float deltaX = ev.getRawY() - lastRawY;
        ev.getRawX();
        float lastDeltaX = lastRawX;
        movingDown = deltaX > 0;

        lastRawY = ev.getRawY();
        lastRawX = ev.getRawX();

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (scrollableView != null) {
                    interceptedTouch = false;
                    Rect rect = new Rect();
                    // The visible rect and the raw coordinates are both in screen space, so the
                    // hit test works whatever this view's scroll offset is.
                    touchStartedInScrollable = scrollableView.getGlobalVisibleRect(rect) && rect.contains((int)ev.getRawX(), (int)ev.getRawY());
                }
                break;

            case MotionEvent.ACTION_UP:
                if (interceptedTouch) {//如果有中断事件，且有中断保持的事件，且down-up距离小于最小距离，则改为取消事件
                    // After a synthetic DOWN, a release within touchSlop of it is sent as CANCEL
                    // so the short handed-off gesture is not taken as a tap.
                    if (savedEvent != null && Math.abs(savedEvent.getRawY() - ev.getRawY()) < touchSlop) {
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    interceptedTouch = false;
                }
                if (touchStartedInScrollable) {
                    // The UP goes to whichever side owns the gesture; otherwise the break leads to
                    // the checks after the switch.
                    if (dispatchingToContainer) {//如果手势已交给container，则将整个事件交给container
                        return container.dispatchTouchEvent(offsetEventTo(ev, container));
                    }
                    break;
                }
                // 未命中scrollableView时按取消处理
            case MotionEvent.ACTION_CANCEL:
                interceptedTouch = false;
                touchStartedInScrollable = false;
                if (dispatchingToContainer) {
                    return container.dispatchTouchEvent(offsetEventTo(ev, container));
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchStartedInScrollable) {
                    // Finger down with the nested view at its top: this view scrolls, taking the
                    // gesture back from the container if it had it.
                    if (movingDown && isChildAtTop(scrollableView)) {//向下滚动，才由自己滚动

                        if (dispatchingToContainer) {
                            MotionEvent cancelEvent = MotionEvent.obtain(ev);
                            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                            container.dispatchTouchEvent(cancelEvent);
                            // The same obtained event is turned into a DOWN so this view starts a
                            // fresh gesture at the current position.
                            cancelEvent.setAction(MotionEvent.ACTION_DOWN);
                            savedEvent = MotionEvent.obtain(cancelEvent);
                            interceptedTouch = true;
                            dispatchingToContainer = false;
                            super.dispatchTouchEvent(cancelEvent);
                        }

                        return super.dispatchTouchEvent(ev);
                    } else if (!movingDown && !isOnBottom()) {//向上滚动，先由自己滚动

                        if (dispatchingToContainer) {
                            MotionEvent cancelEvent = MotionEvent.obtain(ev);
                            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                            container.dispatchTouchEvent(cancelEvent);
                            cancelEvent.setAction(MotionEvent.ACTION_DOWN);
                            savedEvent = MotionEvent.obtain(cancelEvent);
                            interceptedTouch = true;
                            dispatchingToContainer = false;
                            super.dispatchTouchEvent(cancelEvent);
                        }
                        return super.dispatchTouchEvent(ev);

                    } else {//其他情况要交给container

                        // On the first hand-off, this view gets CANCEL and the container gets a
                        // synthetic DOWN, shifted into its coordinates, before the MOVE.
                        if (!dispatchingToContainer) {
                            MotionEvent cancelEvent = MotionEvent.obtain(ev);
                            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);

                            super.dispatchTouchEvent(cancelEvent);

                            cancelEvent.setAction(MotionEvent.ACTION_DOWN);
                            savedEvent = MotionEvent.obtain(cancelEvent);
                            dispatchingToContainer = true;
                            interceptedTouch = true;

                            container.dispatchTouchEvent(offsetEventTo(cancelEvent, container));

                        }

                        return container.dispatchTouchEvent(offsetEventTo(ev, container));
                    }
                }
                break;

            default:
                break;
        }
        // Reached by DOWN, by an UP not forwarded above, and by other actions. At the bottom, such
        // events go to the container, so a gesture starting there already gives the container its
        // DOWN.
        if (this.isOnBottom() && touchStartedInScrollable) {
            dispatchingToContainer = true;
            return container.dispatchTouchEvent(offsetEventTo(ev, container));
        }
        dispatchingToContainer = false;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 复制motionevent， 并计算到目标 view的偏移量
     */
    private MotionEvent offsetEventTo(MotionEvent event, View targetView) {
        MotionEvent eventForContainer = MotionEvent.obtain(event);
        // Adds this view's scroll offset and subtracts the container's position: y=100 with
        // scrollY 400 and container top 150 becomes 350 in the container.
        eventForContainer.offsetLocation(this.getScrollX() - targetView.getLeft(),
                this.getScrollY() - targetView.getTop());
        return eventForContainer;
    }

    /**
     * 滚动到底时
     */
    public boolean isOnBottom() {
        // Example: a 2000 px child, height 1200 and scrollY 800 give 2000 <= 2000, so this view is
        // at the bottom.
        return this.getChildAt(0).getMeasuredHeight() <= this.getScrollY() + this.getHeight();
    }

    /**
     * 获取可滚动的view（递归找到相应类型的view）
     */
    public View findShownScrollableView(View root) {
        // Depth-first search that returns the first shown match and does not look inside a match.
        if (root == null || !root.isShown()) {
            return null;
        }
        if ((root instanceof ScrollView) || (root instanceof ListView) || (root instanceof WebView) || (root instanceof TableView) || (root instanceof ScrollRelativeLayout)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = findShownScrollableView(((ViewGroup) root).getChildAt(i));
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * 判断内容框是否滚动到顶
     */
    private boolean isChildAtTop(View view){
        // A null view counts as at the top; an unsupported type returns false, so a downward move
        // over it goes to the container.
        if(view==null){
            return true;
        }
        boolean result = true;
        if (view instanceof ListView) {
            ListView listView = (ListView) view;
            View firstChild = listView.getChildAt(0);
            if (firstChild == null) {
                return true;
            }
            // A ListView is at the top only when position 0 is first visible and its top edge is
            // not above the top padding.
            boolean onTime = firstChild.getTop() - listView.getPaddingTop() >= 0;
            result = !(listView.getFirstVisiblePosition() > 0 || !onTime);
        } else if (view instanceof ScrollView) {
            result = !(((ScrollView) view).getScrollY() > 0);
        } else if (view instanceof WebView) {
            result = !(((WebView) view).getScrollY() > 0);
        }else if(view instanceof TableView){
            TableView tableView = (TableView)view;
            result = tableView.isReachTop();
        }else if(view instanceof ScrollRelativeLayout){
            ScrollRelativeLayout scrollRelativeLayout = (ScrollRelativeLayout)view;
            result = scrollRelativeLayout.isReachTop();
        }else{
            return false;
        }

        return result;
    }
}
