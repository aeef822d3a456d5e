/*
 * A table whose left title cell stays fixed while a header row of column labels and every row of a
 * pull-to-refresh list scroll sideways together by one pixel offset. dispatchTouchEvent records
 * the raw movement of each event, onInterceptTouchEvent takes mostly-horizontal moves away from
 * the list, and onTouchEvent turns them into scrollOffset, which scrollContentTo applies to the
 * header layout, the adapter and each visible TableItemView. On release the view either flings
 * through a Scroller, driven by computeScroll, or animates to a column boundary, and a delayed
 * settle task reports to the horizontal listener when scrolling has stopped. setContentParams must
 * run first: it sizes the content and builds the header cells. A click on a header cell cycles
 * that column's sort state, which is stored in its ColumnItem, and passes the column to
 * TitleClickListener.
 */
package com.elveza.android.stocktable.ui.view.table;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.elveza.android.lib.tracking.TrackManager;
import com.elveza.android.stock.R;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.config.TestConfig;
import com.elveza.core.intl.text.LocaleResources;

import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinCustomView;
import skin.lib.SkinTheme;

/**表格视图,可左右滑动
 *
 */
public class UnitaryTableView extends RelativeLayout implements SkinCustomView {

    /**
     * Click states passed to UnitaryTableHeaderItemView.setClickState; reSkin shows sort state 0
     * as NO, 1 as DOWN and any other value as UP.
     */
    public static int CLICK_STATE_NO = 0;

    public static int CLICK_STATE_UP = 1;

    public static int CLICK_STATE_DOWN = 2;

    /**
     * 10dp, set in initViews and counted at the start of contentWidth.
     */
    private int leftViewMargin;

    //右侧整体滑动绘制距离（adapter控制绘制）
    private int scrollOffset = 0; //单位px

    /**
     * 2dp added after the last column; the last header cell also uses twice this value as its
     * padding.
     */
    private int rightItemPadding;

    private TextView titleView;

    /**
     * Set by a left title click, which then ignores further title clicks until a column click,
     * performTitleItemClicked(true, …) or resetTableViewTitleClickState clears it; reSkin also
     * picks the title colour from it.
     */
    private boolean titleSelected = false; // 表头item  是否点击

    private LinearLayout rightTitleLayout;

    /**
     * One cell per ColumnItem, at the same index as columnItems; the array is rebuilt on every
     * setContentParams call.
     */
    private UnitaryTableHeaderItemView[] headerItemViews;//表头item

    private PullToRefreshListView listView;

    private TableAdapter adapter;

    private List<ColumnItem> columnItems;

    /**
     * The largest horizontal offset is contentWidth - viewportWidth; every clamp in the touch
     * handling uses it.
     */
    private int contentWidth;// 整个宽度（左 + 右） px

    /**
     * Passed in through setContentParams and subtracted from contentWidth to get the scroll range.
     */
    private int viewportWidth;// 右边desip里view的宽度（定宽，排开左边view的） px

    /**
     * Width of one right column; alignScrollX rounds to multiples of it and the fade view is half
     * as wide.
     */
    private int itemWidth;// 右侧item的宽度 px

    //点击选择列的序号
    private int selectedColumn = -1; //唯一，从0开始

    /**
     * Scroller x that the settle task saw on its previous run; if it is unchanged, scrolling
     * counts as finished.
     */
    private int lastScrollX;

    /**
     * One right-hand column: the business type used by performTitleItemClicked for lookup, the
     * label drawn in its header cell, and its sort state.
     */
    public static class ColumnItem {
        public int columnType;//列类型
        public String infoCode;

        /**
         * 0 means cleared; updateColumnSort moves 0 to 1 and then switches between 1 and 2 on each
         * later click.
         */
        private int clickState;// 0 不操作，1 向下，2 向上

        public ColumnItem(int columnType, String infoCode){
            this.infoCode = infoCode;

            this.columnType = columnType;
        }

        public int getClickState(){
            return clickState;
        }

        /**
         * Stores the state only; the header cell shows it after the next setClickState call from a
         * click handler or reSkin.
         */
        public void setClickState2(int state){
            clickState = state;
        }
    }

    /**
     * onTitleClick runs after the left title switches to its selected colour; onColumnItemClick
     * runs after a column's sort state has advanced, and it may receive null if that lookup fails.
     */
    public interface TitleClickListener {

        public void onTitleClick();

        public void onColumnItemClick(ColumnItem item);
    }

    /**
     * Both click paths return at once while this is null, so no selection or sort state changes
     * without a listener.
     */
    private TitleClickListener titleClickListener;

    public interface VerticalScrollListener {

        /**
         * 列表垂直滚动数据改变时调用，
         *
         * @param vertical true:垂直滚动发生变化 false:垂直停止滚动
         */
        public void onVerticalScrolling(boolean vertical);

        /**
         * 列表垂直滚动停止时调用。
         */
        public void onVerticalScrollIdle();

    }

    public interface HorizontalScrollListener {

        /**
         * 列表横向滚动改变时调用，
         *
         * @param horizontal true:水平滚动发生变化 false:水平停止滚动
         */
        public void onHorizontalScrollChanged(boolean horizontal);

    }

    /**
     * Receives calls from the list's scroll listener set up in initViews.
     */
    private VerticalScrollListener verticalScrollListener;///垂直滚动

    /**
     * Gets true while a horizontal scroll is still moving and false once it settles; row clicks
     * and long clicks are also wrapped in a true/false pair.
     */
    private HorizontalScrollListener horizontalScrollListener;///水平滚动

    public interface RefreshListener {
        public void onRefresh();
    }

    private RefreshListener refreshListener;

    /**
     * Receives positions shifted down by one, because position 0 of the list is its
     * pull-to-refresh header.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    private AdapterView.OnItemLongClickListener itemLongClickListener;


    /**
     * Runs scrollSettleTask on the main thread; each touch step removes any pending copy before
     * posting again.
     */
    private Handler mainHandler;

    /**
     * Shown while the middle of the last column is still right of the viewport; see
     * updateFadeVisibility.
     */
    private ImageView fadeImageView;//渐变view

    /**
     * Without column alignment, a release slower than this does not fling; the maximum caps
     * computeCurrentVelocity.
     */
    private int minFlingVelocity;//松开滚动最小速度
    private int maxFlingVelocity;
    /**
     * Holds the fling position; computeScroll reads it each frame and the settle task compares its
     * x between runs.
     */
    private Scroller scroller;

    /**
     * Obtained lazily in onTouchEvent and released on UP or CANCEL, so every gesture starts with
     * an empty history.
     */
    private VelocityTracker velocityTracker;//滚动速度tracker

    /**
     * onInterceptTouchEvent intercepts once one move covers half of this distance.
     */
    private int touchSlop;//滚动距离大于touchslop判定为滚动

    //dispatchTouchEvent方法的坐标记录
    private float lastRawX;
    private float lastRawY;
    /**
     * Raw-screen movement since the previous MOVE, computed in dispatchTouchEvent before the event
     * reaches the intercept check and onTouchEvent, which both read it.
     */
    private float deltaX;
    private float deltaY;
    /**
     * Stored already truncated to whole pixels, so a 0.6px move counts as 0.
     */
    private float absDeltaX;
    private float absDeltaY;

    /**
     * Both constructors call initViews, so every field that later methods use without a null check
     * is set here.
     */
    public UnitaryTableView(Context context) {
        super(context);
        initViews();
    }

    public UnitaryTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Set only by setTableViewAdapter and cleared by removeFootView; moves inside the top 45dp of
     * this view are not intercepted.
     */
    private View footerView;

    //footerView的屏幕坐标，注意前边为x，后面为y
    private int[] screenLocation;

    //用户在当前view上的触屏事件分发
    //返回true表明事件将被处理
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The masked action ignores the pointer index bits, so secondary-pointer events fall
        // through to the default handling.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                //纪录按下时候的屏幕坐标
                lastRawX = ev.getRawX();
                lastRawY = ev.getRawY();

                // Starts a drag from the position actually on screen; a fling moves the header
                // through computeScroll without updating scrollOffset.
                if (rightTitleLayout != null) {
                    scrollOffset = rightTitleLayout.getScrollX();
                }
                // Stops any running alignment animation or fling so the finger takes control at
                // once instead of fighting the motion.
                if (scrollAnimator != null) {
                    scrollAnimator.cancel();
                }
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE: {
                float curRawX = ev.getRawX();
                float curRawY = ev.getRawY();

                // Example: the previous raw x is 300 and the current one is 280, so deltaX is -20,
                // and onTouchEvent then raises scrollOffset by 20, moving the content left.
                deltaX = curRawX - lastRawX;
                deltaY = curRawY - lastRawY;

                absDeltaX = (int) Math.abs(deltaX);
                absDeltaY = (int) Math.abs(deltaY);

                // Saved every move, so the deltas are the step from one event to the next, not the
                // total drag distance.
                lastRawX = curRawX;
                lastRawY = curRawY;
                break;
            }
        }

        boolean ret = false;
        // If a child's dispatch throws, the exception is dropped and the event reports as
        // unhandled (false).
        try {
            ret = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
        }

        return ret;
    }

    //事件分发中的拦截部分，返回true拦截该事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Only ACTION_MOVE can be intercepted here; other actions go to the default check.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_MOVE: { //移动事件到来，判断是否拦截
                float curY = event.getY();
                float curRawY = event.getRawY();

                //进行坐标点是否在footerview内的判断
                boolean isInFootView = false;
                if (footerView != null) {
                    if (this.screenLocation == null) {
                        this.screenLocation = new int[2];
                    }
                    // Read again on every move because the footer moves with the list.
                    footerView.getLocationOnScreen(this.screenLocation);

                    // The footer band is the 45dp below the footer's top edge, in raw screen y,
                    // matching curRawY.
                    if (this.screenLocation[1] <= curRawY
                            && curRawY < (this.screenLocation[1] + DensityUtil.dpToPx(45))) {
                        isInFootView = true;
                    }
                }

                //如果不在footerview内且视图高度大于1
                if (!isInFootView) {
                    // A touch on the view's top pixel row (y of 1 or less) is never intercepted.
                    if (curY > 1.0f) {
                        //绝对值在x轴滑动且距离大于touchslop的1/2判定为向左，向右滑动
                        if ((absDeltaY < absDeltaX) && (absDeltaX >= touchSlop / 2)) {
                            // Example: touchSlop 16 gives a threshold of 8; a step of 10px across
                            // and 3px down is intercepted, so the list loses the gesture and
                            // onTouchEvent scrolls the table instead.
                            return true;
                        }
                    }
                }
                break;
            }
        }

        boolean ret = false;
        try {
            ret = super.onInterceptTouchEvent(event);
        } catch (Exception e) {
        }

        return ret;
    }

    //进入onTouchEvent事件处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Created on the first event this view handles, which after an intercept is a MOVE rather
        // than the DOWN.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_UP:{//松开action
                //往左滑动，velocityx为负数，向右滑动velocyx为正数
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // Pixels per second, capped at maxFlingVelocity; a leftward swipe gives a negative
                // value.
                int velocityX = (int) velocityTracker.getXVelocity();

                // Alignment mode: a quarter of the release velocity is added to the offset and the
                // result is snapped to a column edge.
                if (alignToColumn) {  // 滑动自动定位到某一列
                    // Example: scrollOffset 200 and velocityX -800 give 200 - (-200) = 400; with
                    // itemWidth 150, 400/150 = 2.67, so alignScrollX rounds it to 450.
                    velocityX = velocityX / 4;

                    //根据条件，计算确定最终滚动后的值
                    int finalScrollX = scrollOffset - velocityX; //单位px
                    finalScrollX = alignScrollX(finalScrollX);
                    // Clamped again after alignment because rounding down never clamps and the
                    // computed target can be negative.
                    if (finalScrollX < 0) {
                        finalScrollX = 0;
                    } else if (finalScrollX + viewportWidth >= contentWidth) {
                        finalScrollX = contentWidth - viewportWidth;
                    }

                    // When the target equals the current offset, no animation runs and no settle
                    // task is posted.
                    if (finalScrollX != scrollOffset) {
                        scrollAnimator = ValueAnimator.ofInt(scrollOffset, finalScrollX);
                        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int value = (Integer) animation.getAnimatedValue();

                                scrollContentTo(value);
                            }
                        });

                        // One second with a strong deceleration curve; each frame calls
                        // scrollContentTo with the interpolated value.
                        scrollAnimator.setDuration(1000);
                        scrollAnimator.setInterpolator(new DecelerateInterpolator(5));

                        //手指去除了之后调用了确定值，取消之前的值的延迟调用
                        mainHandler.removeCallbacks(scrollSettleTask);
                        // The settle check waits 10ms, then keeps polling every 25ms until the
                        // scroller x stops changing.
                        mainHandler.postDelayed(scrollSettleTask, 10);//延迟调用确定最终值
                        scrollAnimator.start();//动画过程中会调用scrollContentTo

                    }
                } else {
                    // Non-alignment mode: only a release above the minimum fling speed keeps
                    // moving; a slower one leaves the content where the finger lifted.
                    if (Math.abs(velocityX) > minFlingVelocity) {  //速度大于最低fling速度进行fling动画
                        //可滑动距离
                        int distance = contentWidth - viewportWidth;
                        // The velocity is negated because a leftward swipe must raise the offset;
                        // the fling moves only x, and the postInvalidate that follows makes
                        // computeScroll run.
                        scroller.fling(
                                scrollOffset, //当前已经滑动过的距离
                                0, //y轴滑动起始位置
                                -velocityX, //x轴滑动速度
                                0, //y轴滑动速度
                                0, //scrollOffset最小值
                                distance, //scrollOffset最大值
                                0, //y轴最小值
                                0 //y轴最大值
                        );

                        //fling之后调用slide结束最终值确定
                        mainHandler.removeCallbacks(scrollSettleTask);
                        mainHandler.postDelayed(scrollSettleTask, 10);

                        //重新绘制，
                        postInvalidate();//会从computeScroll中得到scrollOffset值
                    }
                }
                // Released after either branch so the next gesture starts with an empty tracker.
                releaseVelocityTracker();
                break;
            }
            case MotionEvent.ACTION_MOVE://与dispatchTouchEvent结合确定移动距离
                if (event.getY() > 1.0f) {
                    // Uses the deltaX that dispatchTouchEvent stored for this same event; finger
                    // right (+15) lowers the offset by 15.
                    scrollOffset -= (int) deltaX;

                    // Example: with contentWidth 1000 and viewportWidth 400, the offset stays
                    // between 0 and 600.
                    if (scrollOffset < 0) {  //当前已经滑动的距离小于0，则置为0
                        scrollOffset = 0;
                    } else if (scrollOffset + viewportWidth >= contentWidth) {
                        scrollOffset = contentWidth - viewportWidth;
                    }

                    // Header, adapter and visible rows all move in the same step, so columns stay
                    // lined up while dragging.
                    scrollContentTo(scrollOffset);

                    //正常滑动
                    mainHandler.removeCallbacks(scrollSettleTask);
                    // Posted again on every move, so the settle check only runs once moves have
                    // stopped for 10ms.
                    mainHandler.postDelayed(scrollSettleTask, 10);//延迟调用确定最终值
                }
                break;

            case MotionEvent.ACTION_CANCEL: //响应手势之外的 取消事件
                // A cancelled gesture releases the tracker without any fling or alignment.
                releaseVelocityTracker();
                break;
        }

        boolean ret = false;
        try {
            ret = super.onTouchEvent(event);
        } catch (Exception e) {
        }

        return ret;
    }

    //滑动毕后自动定位列（像ios）
    private boolean alignToColumn = false;

    /**
     * Rounds an offset to the nearest column edge; a fraction above 0.5 rounds up and is clamped
     * to the maximum offset, and exactly 0.5 rounds down. Example with itemWidth 150: 225 is 1.5,
     * giving 150; 240 is 1.6, giving 300. With alignment off the value comes back unchanged.
     */
    private int alignScrollX(int finalScrollX) {
        if (alignToColumn) {
            float column = finalScrollX * 1.0f / itemWidth;
            int intColumn = (int) column;
            // The fractional part of the column index, i.e. how far the offset reaches into the
            // next column.
            double decimalRatio = column - intColumn; // 去掉 小数 百分比

            int resultX;
            if (decimalRatio > 0.5) {
                resultX = intColumn + 1;
                finalScrollX = resultX * itemWidth;

                int horizontalScrollBarRangeMax = contentWidth - viewportWidth;
                // Rounding up can pass the end of the content, so the result is capped at
                // contentWidth - viewportWidth.
                finalScrollX = finalScrollX + viewportWidth >= contentWidth ?
                        horizontalScrollBarRangeMax : finalScrollX;
            } else if (decimalRatio <= 0.5) {
                resultX = intColumn;
                finalScrollX = resultX * itemWidth;
            }
        }

        return finalScrollX;
    }

    /**
     * Example: contentWidth 1000 and itemWidth 150 give a threshold of 925; with viewportWidth
     * 400, scrollX 500 reaches 900 and the fade shows, while scrollX 600 reaches 1000 and hides
     * it.
     */
    private void updateFadeVisibility() {
        // 让 view 的中间位置到达可视viewport，才显示全透明 view
        int fadeViewVisibility = contentWidth - itemWidth / 2;
        // Reads the header layout's scroll, not scrollOffset, so it also sees positions that a
        // fling reached.
        if (rightTitleLayout.getScrollX() + viewportWidth < fadeViewVisibility) {
            fadeImageView.setVisibility(View.VISIBLE);
        } else {
            fadeImageView.setVisibility(View.GONE);
        }
    }

    //传递scroller中的值
    @Override
    public void computeScroll() {
        // While a fling runs, each draw advances the scroller and applies its x; scrollContentTo's
        // postInvalidate asks for the next frame until the fling ends.
        if (scroller.computeScrollOffset()) {
            //scroller仍在滑动
            scrollContentTo(scroller.getCurrX());
        }
    }

    /**
     * Clears, recycles and drops the tracker so the next onTouchEvent gets a fresh one.
     */
    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    //右侧横向滚动对齐列的动画
    private ValueAnimator scrollAnimator = null;

    /**
     * Moves the header, tells the adapter the offset so rows bound later use it too, and scrolls
     * each visible row; it does not update the scrollOffset field.
     */
    private void scrollContentTo(int offset) {
        //设置已经滑动过的距离
        if (rightTitleLayout != null) {
            rightTitleLayout.scrollTo(offset, 0);
        }
        // Without this, rows created while scrolling vertically would be drawn at offset 0 until
        // the next horizontal move.
        if (adapter != null) {
            adapter.setDisplayMode(offset);
        }

        //listview的listitemview
        int visibleChildCount = listView.getChildCount();

        // Only TableItemView children move; the list's refresh header and any footer stay in
        // place.
        for (int i = 0; i < visibleChildCount; ++i) {
            View child = listView.getChildAt(i);
            if (child != null) {
                if (child instanceof TableItemView) {
                    //设置滑动距离
                    child.scrollTo(offset, 0);
                }
            }
        }

        //重新绘制
        postInvalidate();
    }

    /**
     * 返回 LIstView 可视item的数量
     */
    public int getListViewVisibleItemCount() {
        // Returns the list's child count (header and footer children included) once it is laid
        // out, and an estimate before that.
        if (listView == null) {
            return 0;
        }

        int lastIndex = listView.getChildCount();
        // Estimate: the list height, or the screen height minus 198dp when the height is still 0,
        // divided by a 48dp row and rounded up. Example: 1000px with 96px rows gives 10.42, so 11.
        if (lastIndex == 0) {
            int listViewHeight = listView.getHeight();
            if (listViewHeight == 0) {
                listViewHeight = DensityUtil.getScreenHeight() - DensityUtil.dpToPx(198);
            }
            lastIndex = (int) Math.ceil(listViewHeight * 1.0d / DensityUtil.dpToPx(48));   //48 为 row 高度
        }
        return lastIndex;
    }

    /**
     * 返回 LIstView 可视item的数量
     * 注：根据 page 布局结构，返回可视的数量
     *
     * @param dp page 高度（去掉listView 以上）
     * @param row_px 可视 列表项的高度
     */
    public int getListViewVisibleItemCount(int dp, int row_px) {
        // Both arguments go through dpToPx. Example at density 2: a 1600px screen, dp 200 and
        // row_px 48 give 1200 / 96 = 12.5, so 13.
        int listViewH = DensityUtil.getScreenHeight() - DensityUtil.dpToPx(dp);

        return (int) Math.ceil(listViewH * 1.0d / DensityUtil.dpToPx(row_px));
    }

    /**
     * Returns 0 before the list exists, the same as an unscrolled list.
     */
    public int getListViewFirstVisiblePosition() {
        if (listView == null) {
            return 0;
        }
        return listView.getFirstVisiblePosition();
    }

    /**
     * A synthetic CANCEL ends any touch or fling still active in the list. The list then scrolls
     * smoothly to the top if it is within one page of it and jumps otherwise. Example: with a page
     * of 11 rows, a first position of 5 scrolls smoothly and 40 jumps.
     */
    public void initListViewPosition() {
        MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
        listView.dispatchTouchEvent(ev);
        ev.recycle();

        int firstVisiblePosition = getListViewFirstVisiblePosition();
        int pageSize = getListViewVisibleItemCount();

        if (firstVisiblePosition < pageSize) {
            listView.smoothScrollToPosition(0);
        } else {
            listView.setSelection(0);
        }
    }

    /**
     * Polls the scroller: when its x matches the previous run, it updates the fade view and
     * reports false; otherwise it reports true, records the new x and checks again in 25ms.
     * Example: fling x 300 then 340 means still moving; 340 then 340 means settled.
     */
    private Runnable scrollSettleTask = new Runnable() {
        @Override
        public void run() {
            if (mainHandler == null || scroller == null) {
                return;
            }
            if (lastScrollX == scroller.getCurrX()) {  // 已经滑动结束
                updateFadeVisibility();
                if (horizontalScrollListener != null) {
                    horizontalScrollListener.onHorizontalScrollChanged(false);
                }
                // Removes any other pending copy so a settled scroll stops polling.
                mainHandler.removeCallbacks(scrollSettleTask);
            } else { //未滑动结束
                if (horizontalScrollListener != null) {
                    horizontalScrollListener.onHorizontalScrollChanged(true);
                }
                mainHandler.postDelayed(scrollSettleTask, 25);
                lastScrollX = scroller.getCurrX();
            }
        }
    };

    /**
     * Cached row count: filled lazily in onScrollStateChanged and replaced by the list's own count
     * on the first onScroll after a scroll stops; while it is 0 the idle callback is skipped.
     */
    private int visibleItemCount;

    /**
     * Inflates the layout into this view, looks up the child views, sets up the list listeners and
     * reads the touch thresholds; the touch and scroll code uses these fields without null checks.
     */
    private void initViews() {
        mainHandler = new Handler(Looper.getMainLooper());

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_unitary_table, this);

        titleView = findViewById(R.id.tv_left_title);

        leftViewMargin = DensityUtil.dpToPx(10);

        rightItemPadding = DensityUtil.dpToPx(2);

        rightTitleLayout = findViewById(R.id.layout_right_title);

        //listview内容
        listView = findViewById(R.id.content_list_view);
        // A cache colour hint of 0 keeps the list background transparent while it scrolls.
        listView.setCacheColorHint(0);

        listView.setDrawingCacheEnabled(false);
        listView.setHeaderRefreshEnabled(true); // 表格是否可下拉刷新


        fadeImageView = (ImageView)findViewById(R.id.fade_right_iv);

        // Read once per instance, so changing the setting later does not affect a table that
        // already exists.
        alignToColumn = TestConfig.isTableViewScrollingAlignToColumn.get(); // 修改配置开关，为可选效果

        // Passes vertical scroll state to verticalScrollListener and keeps visibleItemCount up to
        // date.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            //初始化一个上次滚动事件
            private int lastScrollState = SCROLL_STATE_IDLE;

            // 初始第一条位置为0
            private int firstVisibleItem = 0;
            // 初始化判断listview是否停止
            private boolean needToSyncScroll = true;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When a touch scroll or fling comes to rest, the next onScroll that keeps the
                // same first item records the visible row count.
                if (scrollState == SCROLL_STATE_IDLE) {
                    //上次滑动事件，是fling或者滚动
                    if (lastScrollState == SCROLL_STATE_TOUCH_SCROLL
                            || lastScrollState == SCROLL_STATE_FLING) {
                        needToSyncScroll = false;// 滚动停止了
                    }
                }
                lastScrollState = scrollState;

                // Reports true for any non-idle state, so touch scrolling and flinging look the
                // same to the listener.
                if (verticalScrollListener != null) {
                    verticalScrollListener.onVerticalScrolling(
                            lastScrollState != SCROLL_STATE_IDLE);
                }

                // Filled lazily on the first state change, from the child count or the height
                // estimate.
                if (visibleItemCount == 0) {
                    visibleItemCount = getListViewVisibleItemCount();
                }

                if (scrollState == SCROLL_STATE_IDLE) {
                    // With no known row count, idle is not reported.
                    if (visibleItemCount == 0) {
                        return; //滚动空闲
                    }
                    if (verticalScrollListener != null) {
                        verticalScrollListener.onVerticalScrollIdle();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Passes the first visible position on to the pull-to-refresh list on every scroll
                // callback.
                listView.setFirstVisibleItem(firstVisibleItem);
                // When the first visible item changes, only that change is recorded; the row-count
                // update below waits for an event where the first item stays the same.
                if (this.firstVisibleItem != firstVisibleItem) {//listview滚动后第一个可见的item其实值发生改变
                    this.firstVisibleItem = firstVisibleItem;

                    // A fling that reaches the first item reports vertical scrolling as stopped
                    // before the idle state arrives.
                    if (lastScrollState == SCROLL_STATE_FLING) {

                        if (verticalScrollListener != null) {// 回到顶部  停止回弹
                            if (this.firstVisibleItem == 0) {
                                verticalScrollListener.onVerticalScrolling(false);
                            }
                        }
                    }
                    return;
                }

                //停止后连续触发多个Scroll事件
                if (!needToSyncScroll) {
                    // Takes the list's own count of visible rows, replacing the height-based
                    // estimate.
                    needToSyncScroll = true;
                    UnitaryTableView.this.visibleItemCount =
                            visibleItemCount;// 记录可显示datalistview的item数量
                }

            }

        });

        // Sends true to the horizontal listener before the click and false after it. Position 0 is
        // the refresh header and is swallowed; other positions are shifted down, so tapping the
        // first data row (position 1) is passed on as 0.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    if (horizontalScrollListener != null) {
                        horizontalScrollListener.onHorizontalScrollChanged(true);
                    }

                    // 下拉刷新之后，可点击数据是 position-1
                    if (listView instanceof PullToRefreshListView) {
                        if (position == 0) {
                            if (horizontalScrollListener != null) {
                                horizontalScrollListener.onHorizontalScrollChanged(false);
                            }
                            return;
                        }
                        position--; // 下拉刷新，第一个数据position=1
                    }

                    itemClickListener.onItemClick(parent, view, position, id);

                    if (horizontalScrollListener != null) {
                        horizontalScrollListener.onHorizontalScrollChanged(false);
                    }
                }
            }
        });

        // Same header handling as item clicks: position 0 returns false (not handled) and other
        // positions are shifted down by one.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                    long id) {
                boolean handled = false;
                if (itemLongClickListener != null) {
                    if (horizontalScrollListener != null) {
                        horizontalScrollListener.onHorizontalScrollChanged(true);
                    }
                    if (listView instanceof PullToRefreshListView) {
                        if (position == 0) {
                            if (horizontalScrollListener != null) {
                                horizontalScrollListener.onHorizontalScrollChanged(false);
                            }
                            return false;
                        }
                        position--;
                    }

                    handled = itemLongClickListener.onItemLongClick(parent, view, position, id);

                    if (horizontalScrollListener != null) {
                        horizontalScrollListener.onHorizontalScrollChanged(false);
                    }
                }
                return handled;
            }
        });

        //滚动器
        scroller = new Scroller(getContext());

        //获取滚动值
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Scaled to the screen density, so the thresholds are the same physical distance on every
        // device.
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * The 10dp margin that is counted into contentWidth.
     */
    public int getLeftViewMargin() {
        return leftViewMargin;
    }

    public int getRightItemRightPadding() {
        return rightItemPadding;
    }

    /**
     * Kept so that setLeftTitleContent(false) can put back the original title after the
     * cancel-sort text.
     */
    private String titleText;

    /**设置列表表头数据
     *
     * @param tit
     * @param titLen 固定左侧的宽度
     * @param items 右侧表格对应字段列表
     * @param colWidth 默认右侧表头/内容宽度
     * @param viewportWidth 右侧数据可视的宽度
     */
    public void setContentParams(String tit, int titLen, List<ColumnItem> items, int colWidth, int viewportWidth) { //右侧数据可视的宽度
        // A blank title or a null or empty column list returns at once and leaves the existing
        // header and sizes unchanged.
        if (TextUtils.isEmpty(tit) || items == null) {
            return;
        }

        int infoCount = items.size();  // 右侧的列数
        if (infoCount == 0) {
            return;
        }

        // Text size of 14dp for the left title and for every header cell.
        float itemLen = DensityUtil.dpToPx(14);
        itemWidth = colWidth;

        // Example at density 2: 20 margin + 200 title + 5 columns × 150 + 4 padding = 974px.
        contentWidth = leftViewMargin + titLen // 左侧宽度
                + itemWidth * infoCount + rightItemPadding; // 加上右侧数据宽度。

        this.viewportWidth = viewportWidth; //

        titleText = tit;

        columnItems = items;

        // Old header cells are removed before the new ones are added, so columns never pile up
        // across calls.
        rightTitleLayout.removeAllViews();

        //重置ui
        scroller.forceFinished(true);

        // Returns the content to offset 0; the next DOWN event reads the header's scrollX back
        // into scrollOffset.
        lastScrollX = 0;

        selectedColumn = -1;

        scrollContentTo(lastScrollX); // 滑动至指定位置

        RelativeLayout.LayoutParams titleViewLP = (RelativeLayout.LayoutParams) titleView
                .getLayoutParams();
        // The left title cell is set to the fixed width given by titLen.
        titleViewLP.width = titLen;

        titleView.setLayoutParams(titleViewLP);

        titleView.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_HK_15_1));
        titleView.setText(titleText);
        titleView.getPaint().setTextSize(itemLen);

        titleView.setOnClickListener(v -> {
            // Ignored with no listener, an empty title, or a title that is already selected.
            // Otherwise it turns the title to the selected colour, clears the selected column's
            // sort state and header cell, restores the plain title text and calls onTitleClick.
            if (titleClickListener == null) {
                return;
            }

            if (titleView.getText().equals("") || titleSelected) {
                return;
            }

            titleSelected = true;
            titleView.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_21_1));

            // Only one sort column or the title can be active at a time, so the previous column
            // goes back to state 0.
            if (selectedColumn != -1) {
                updateColumnSort(selectedColumn, true);
                headerItemViews[selectedColumn].setClickState(CLICK_STATE_NO);
                selectedColumn = -1;
            }
            setLeftTitleContent(false);
            titleClickListener.onTitleClick();
        });

        RelativeLayout.LayoutParams rightTitleLayoutLP = (RelativeLayout.LayoutParams) rightTitleLayout
                .getLayoutParams();
        // The header layout is as wide as all columns plus padding; it is moved with scrollTo
        // instead of being resized.
        rightTitleLayoutLP.width = itemWidth * infoCount + rightItemPadding;
        rightTitleLayout.setLayoutParams(rightTitleLayoutLP);

        headerItemViews = new UnitaryTableHeaderItemView[infoCount];

        RelativeLayout.LayoutParams lay= (RelativeLayout.LayoutParams)fadeImageView.getLayoutParams();
        // The fade overlay is half a column wide, the same width that updateFadeVisibility uses in
        // its threshold.
        lay.width = itemWidth/2; // 图适配
        fadeImageView.setLayoutParams(lay);
        for (int i = 0; i < infoCount; i++) {
            headerItemViews[i] = new UnitaryTableHeaderItemView(getContext());

            // The last cell is wider by rightItemPadding so its label keeps a gap from the right
            // edge.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    i == infoCount - 1 ? itemWidth + rightItemPadding : itemWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // 最后一个跟右边的距离
            headerItemViews[i].setLayoutParams(layoutParams);


            // Each cell draws its column label, both colour resources, its padding and the stored
            // sort state, so earlier sorting is still shown after a rebuild.
            headerItemViews[i].setDrawParams(
                    items.get(i).infoCode, // 表格文字
                    itemLen, // 字体大小
                    R.color.em_skin_color_HK_15_1,  // 不选中状态的字体颜色
                    R.color.em_skin_color_21_1,// 选中状态的字体颜色
                    5,
                    i == infoCount - 1 ? rightItemPadding * 2 : rightItemPadding,
                    items.get(i).getClickState() // 点击排序状态
            );

            final int column = i;
            // Ignored with no listener. A new column clears the previous column's state and cell,
            // then the selected column's state advances and the result is shown.
            headerItemViews[i].setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (titleClickListener == null) {
                        return;
                    }
                    // Clicking the column that is already selected skips the clearing, so its
                    // state goes on cycling.
                    if (column != selectedColumn) {
                        if (selectedColumn != -1) {

                            updateColumnSort(selectedColumn, true);

                            headerItemViews[selectedColumn].setClickState(CLICK_STATE_NO);
                        }

                        selectedColumn = column;
                    }
                    // clickState 0 不操作，1 向下，2 向上
                    updateColumnSort(selectedColumn , false); // 对应 点击事件 排序功能的更新

                    // Example for a cleared column: the first click moves it 0→1 and shows DOWN,
                    // the second 1→2 shows UP, the third 2→1 shows DOWN.
                    UnitaryTableHeaderItemView view = headerItemViews[selectedColumn];
                    int sortState = getColumnSortState(selectedColumn); // 获取 当前点击的那列自带的排序状态
                    if(sortState == 1){
                        view.setClickState(UnitaryTableView.CLICK_STATE_DOWN);
                    }else{
                        view.setClickState(UnitaryTableView.CLICK_STATE_UP);
                    }

                    // Clearing this lets the left title be clicked again, which cancels the
                    // sorting.
                    titleSelected = false;
                    ColumnItem item = getColumnItem(selectedColumn);

                    // The left title switches to its cancel-sort style so it can serve as the
                    // control that cancels sorting.
                    setLeftTitleContent(true);
                    titleClickListener.onColumnItemClick(item);

                    if (item != null) {
                        // Logs the clicked column's label for tracking, only when a column was
                        // found.
                        TrackManager.track(v, "infoCode", (Object)item.infoCode);
                    }
                }
            });
            // Added at index i, so the header order matches the order of columnItems.
            rightTitleLayout.addView(
                    headerItemViews[i],
                    i);
        }
        // Run after the widths are set, because the check depends on contentWidth, itemWidth and
        // viewportWidth.
        updateFadeVisibility();
    }

    /**
     * true: selected colour, the cancel-sort background at alpha 50, centred localized text;
     * false: plain background, the original title and left alignment, with the text colour left to
     * the caller.
     */
    private void setLeftTitleContent(boolean isAciton){
        if(isAciton){
            titleView.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_21_1));
            titleView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.bg_cancel_sort));
            titleView.getBackground().setAlpha(50);
            titleView.setGravity(Gravity.CENTER);
            titleView.setText(LocaleResources.getString("earrzp"));
        }else {
            titleView.setBackgroundColor(ResourceUtil.getColor(R.color.em_skin_color_5));
            titleView.setText(titleText);
            titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
    }


    /**执行表格左侧item的点击
     *
     */
    public void defaultPerformTitleItemClicked() {

        // Goes through the normal title click handler, so nothing happens while the title is
        // already selected or has no listener.
        if (titleView == null) {
            return;
        }
        titleView.performClick();
    }

    /**触发表格项点击
     *
     * @param isTab 是标题栏还是第一列
     * @param columnType 项目的id/业务编号
     *
     * @param state 当前状态 0 不操作，1 向下，2 向上
     */
    public void performTitleItemClicked(boolean isTab, int columnType, int state) {

        // titleSelected is cleared first so the click is not rejected, and it then runs as if the
        // user had tapped the title.
        if (isTab) {
            if (titleView == null) {
                return;
            }
            titleSelected = false; // 主动触发acton 清空，避免 根据标签 在切换的时候多次触发
            titleView.performClick(); // 手动触发左侧标题点击
        } else {

            if (headerItemViews == null) {
                return;
            }

            // A negative column type means there is no column to click.
            if (columnType < 0) {
                return;
            }

            // Before clicking, the state is preset to the opposite of the requested one, because
            // the click advances it once: state 2 presets 1, which becomes 2 (UP); anything else
            // presets 2, which becomes 1 (DOWN). Each column with the matching type is clicked.
            int size = columnItems.size();
            for (int i = 0; i < size; i++  ) {
                ColumnItem columnItem = columnItems.get(i);
                if ( columnItem != null && columnType == columnItem.columnType) {

                    if (state == 2) {
                        columnItem.setClickState2(1);
                    } else {
                        columnItem.setClickState2(2);
                    }

                    headerItemViews[i].performClick();
                }
            }
        }
    }

    //设置数据适配器
    public void setTableViewAdapter(TableAdapter ada, View footerView) {
        // When an adapter is already set, a call with a null footer does nothing; otherwise the
        // footer is added before setAdapter and remembered for the intercept check.
        if (adapter != null){
            if(footerView == null){
                return;
            }
        }
        adapter = ada;

        if (footerView != null) {
            listView.addFooterView(footerView);
            this.footerView = footerView;
        }

        listView.setAdapter(ada);
    }

    //设置数据适配器
    public void setTableViewAdapter(TableAdapter ada) {
        // Replaces the adapter with no footer handling and no early return.
        adapter = ada;

        listView.setAdapter(ada);
    }

    public void setPullToRefreshEnable(boolean isPullToRefresh) {
        if (listView != null) {
            // 是否可下拉刷新
            listView.setHeaderRefreshEnabled(isPullToRefresh);
        }
    }

    //移除footer view
    public void removeFootView(View footerView) {
        // Also clears footerView, so moves in the former footer area can be intercepted again.
        listView.removeFooterView(footerView);
        this.footerView = null;
    }

    //定位到表中的某一行
    public void setSelectPosition(int position) {
        listView.setSelection(position);
    }

    //获取数据适配器
    public ListAdapter getAdapter() {
        // Returns whatever the list reports, which can be a wrapper around the adapter when header
        // or footer views are present.
        return listView.getAdapter();
    }

    //根据当前按键选择状态，重设所有状态
    public void resetTableViewTitleClickState() {
        // Puts the title colour back only if it was selected, then clears the selected column's
        // cell and stored sort state and sets selectedColumn to -1.
        if (titleView != null) {
            if (titleSelected) {
                titleView.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_HK_15_1));
            }
        }
        titleSelected = false;

        if (headerItemViews != null && selectedColumn >= 0 && selectedColumn < headerItemViews.length) {
            if (headerItemViews[selectedColumn] != null) {
                headerItemViews[selectedColumn].setClickState(CLICK_STATE_NO);
            }
            updateColumnSort(selectedColumn, true);
        }
        selectedColumn = -1;
    }

    //设置视图垂直滚动监听器
    public void setOnVerticalScrollDataChangeListener(VerticalScrollListener listener) {
        verticalScrollListener = listener;
    }

    public void setOnHorizontalScrollListener(HorizontalScrollListener listener){
        horizontalScrollListener = listener;
    }

    //设置listview项目的点击监听器
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void setOnTitleItemClickListener(TitleClickListener listener) {
        titleClickListener = listener;
    }

    /**
     * Inside a BaseSkinActivity, registers this view so it gets reSkin calls when the theme
     * changes.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        if (context instanceof BaseSkinActivity) {
            ((BaseSkinActivity)context).addCustomView(this);
        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        if (titleSelected) {
            titleView.setTextColor(skinTheme.getColor(R.color.em_skin_color_21_1));
        } else {
            titleView.setTextColor(skinTheme.getColor(R.color.em_skin_color_HK_15_1));
        }
        if (headerItemViews != null) {
            for (int i = 0, length = headerItemViews.length; i < length; i++) {
                int sortState = getColumnSortState(i);
                if (sortState == 0) {
                    headerItemViews[i].setClickState(CLICK_STATE_NO);
                } else if (sortState == 1) {
                    headerItemViews[i].setClickState(CLICK_STATE_DOWN);
                } else {
                    headerItemViews[i].setClickState(CLICK_STATE_UP);
                }
            }
        }
    }

    /**
     * Clearing sets state 0; otherwise 0 becomes 1, 1 becomes 2 and 2 becomes 1. A null list or an
     * index out of range causes an exception that is dropped, leaving the state unchanged.
     */
    private void updateColumnSort(int position, boolean isClear){
        try {
            ColumnItem columnItem = columnItems.get(position);
            if(isClear){
                columnItem.setClickState2(0);
            } else{
                int clickState = columnItem.getClickState();
                if(clickState == 0){
                    columnItem.setClickState2(1);
                } else if(clickState == 1){
                    columnItem.setClickState2(2);
                } else if(clickState == 2){
                    columnItem.setClickState2(1);
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Returns 0, the cleared state, when the list or index is unusable.
     */
    private int getColumnSortState(int position){
        int sort = 0;
        try {
            sort = columnItems.get(position).getClickState();
        } catch (Exception e) {
        }
        return sort;
    }

    /**
     * Returns null when the list or index is unusable, and that null is passed on to
     * onColumnItemClick.
     */
    private ColumnItem getColumnItem(int position){
        ColumnItem item = null;
        try {
             item = columnItems.get(position);
        }catch (Exception e){

        }
        return item;
    }

    //设置下拉刷新回调
    public void setOnRefreshDataListener(RefreshListener refreshListener) {

        // The callback reads the field at refresh time, so a later call with another listener
        // replaces it; load-more requests do nothing.
        this.refreshListener = refreshListener;
        listView.setOnRefreshListener(new PullToRefreshListView.RefreshCallback() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefresh() {
                if (UnitaryTableView.this.refreshListener == null) {
                    return;
                }

                UnitaryTableView.this.refreshListener.onRefresh();
            }
        });
    }

    /**
     * Asks the list to simulate a pull-down refresh.
     */
    public void initList(){
        listView.simulationDownRefresh();
    }

    //列表刷新完成调用
    public void setListViewRefreshComplete() {
        // Does nothing before the list exists; otherwise it ends the list's refresh state.
        if (this.listView == null) {
            return;
        }
        this.listView.onRefreshComplete();
    }
}
