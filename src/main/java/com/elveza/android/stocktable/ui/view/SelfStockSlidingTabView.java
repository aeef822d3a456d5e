/*
 * Shows a row of tabs that scrolls sideways. Each tab is a custom-drawn view inside one inner
 * LinearLayout, and a manager icon sits beside the row. setContents measures each label, gives
 * every bean its margins and width, sizes the inner layout to the total width and builds one
 * TabItemView per bean. Dragging moves the inner layout's scrollX directly, and a fling is run by
 * the Scroller and consumed in computeScroll; an edge glow shows when the row is pulled or flung
 * past its start. dispatchTouchEvent records raw deltas before onInterceptTouchEvent and
 * onTouchEvent read them, so those methods depend on that call order. Tab clicks update the beans'
 * checked flags, centre the tab and report to the SlidingListener, while a posted Runnable polls
 * scrollX until it stops changing.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;
import androidx.core.widget.EdgeEffectCompat;

import com.elveza.android.lib.tracking.TrackManager;
import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.emis.lib.ui.tablayout.DrawableTabIndicator;

import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinAware;
import skin.lib.SkinTheme;

public class SelfStockSlidingTabView extends RelativeLayout {
    private ImageView managerIcon;
    private ImageView fadeRightIcon;
    private LinearLayout contentsLayout;
    /**
     * One view per bean, in the same index order as tabBeans; it stays null until setContents
     * first builds views, and each rebuild replaces it.
     */
    private TabItemView[] tabItemViews;

    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private Scroller scroller;

    /**
     * Shared by every TabItemView's drawTab, since the inner class draws with the outer paint and
     * textSize.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float textSize;

    /**
     * Sum of every bean's total width in pixels, also used as the inner layout's width; the
     * furthest a drag or fling may scroll is contentWidth - viewportWidth.
     */
    private float contentWidth;
    /**
     * Screen width minus a fixed 47dp, set in setContents; it is 0 until then.
     */
    private int viewportWidth;
    private float lastRawX, lastRawY;
    /**
     * Set on every MOVE in dispatchTouchEvent from the change since the previous event; the
     * absolute values are cut to whole pixels.
     */
    private float deltaX, deltaY, absDeltaX, absDeltaY;

    private SlidingListener slidingListener;
    /**
     * Target scrollX during a drag, seeded from the layout's real scrollX on each DOWN.
     */
    private int scrollOffset = 0;
    /**
     * Last scrollX seen by scrollChecker; selectTab sets it to its own target so the poll finds no
     * movement.
     */
    private int lastScrollX;

    /**
     * Holds the list passed in, not a copy, and its beans are written in place (widths, margins,
     * checked).
     */
    private List<TabItemBean> tabBeans;

    private Handler handler;
    // 轮询滚动位置，直到滚动停止
    private Runnable scrollChecker = new Runnable() {
        public void run() {
            if (handler == null || contentsLayout == null)
                return;

            if (lastScrollX == contentsLayout.getScrollX()) {
                onScrollIdle();

                handler.removeCallbacks(scrollChecker);

            } else {
                handler.postDelayed(scrollChecker, 25L);
                lastScrollX = contentsLayout.getScrollX();

            }
        }
    };

    private EdgeEffectCompat edgeEffect;

    public SelfStockSlidingTabView(Context context) {
        this(context, null);
    }

    public SelfStockSlidingTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelfStockSlidingTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

        // Created after initView, so the field is set once the constructor ends; draw still checks
        // it for null.
        edgeEffect = new EdgeEffectCompat(context);
    }

    private void initView() {
        // Bound to the main looper so scrollChecker runs on the UI thread, beside the view calls
        // it makes.
        handler = new Handler(Looper.getMainLooper());

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view, attaching the icons and contents layout that are looked up by
        // id just below.
        inflater.inflate(R.layout.view_self_stock_sliding_tab, this);
        managerIcon = (ImageView) findViewById(R.id.manager_iv);
        managerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slidingListener != null) {
                    slidingListener.onManagerClick();
                }
            }
        });
        fadeRightIcon = (ImageView) findViewById(R.id.fade_right_iv);
        contentsLayout = (LinearLayout) findViewById(R.id.contents_ll);

        scroller = new Scroller(getContext());
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        // The same 16dp size is used to measure labels in setContents and to draw them, so the
        // measured widths fit the drawn text.
        textSize = DensityUtil.dpToPx(16f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // The mask strips the pointer index, so secondary pointer actions fall through the switch.
        final int action = e.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = e.getRawX();
                lastRawY = e.getRawY();

                if (contentsLayout != null) {
                    // Starting from the real scrollX lets a drag continue from wherever a fling or
                    // selectTab left the row.
                    scrollOffset = contentsLayout.getScrollX();
                }
                // 主动打断滚动效果
                scroller.forceFinished(true);
                break;

            case MotionEvent.ACTION_MOVE: {
                float rawX = e.getRawX();
                float rawY = e.getRawY();
                // Raw screen coordinates are used, so scrolling the content does not change the
                // delta; e.g. lastRawX 100 and rawX 88 give deltaX -12 and absDeltaX 12.
                deltaX = rawX - lastRawX;
                deltaY = rawY - lastRawY;
                absDeltaX = (int) Math.abs(deltaX);
                absDeltaY = (int) Math.abs(deltaY);

                lastRawX = rawX;
                lastRawY = rawY;

                break;
            }
        }

        // Every event still reaches the normal dispatch, so children get their touches unless
        // intercepted.
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final int action = e.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Takes over the gesture once horizontal motion reaches a third of the touch slop
                // while vertical motion stays under it; with a slop of 24, an 8px sideways move
                // with under 24px of vertical drift is intercepted. touchSlop / 3 is integer
                // division.
                if (e.getY() > 1f && absDeltaY < touchSlop && absDeltaX >= touchSlop / 3) {
                    return true;
                }

                break;
        }

        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        // Create a new VelocityTracker
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        // Track a VelocityTracker
        velocityTracker.addMovement(e);

        final int action = e.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                if (e.getY() > 1f) {
                    // A finger moving left gives a negative deltaX and raises scrollX to reveal
                    // later tabs; e.g. offset 40 with deltaX -12 becomes 52.
                    scrollOffset -= (int) deltaX;

                    // The offset is clamped to 0..contentWidth - viewportWidth, and only an
                    // overscroll at the start pulls the edge glow, at a fixed 0.5.
                    if (scrollOffset < 0) {
                        edgeEffect.onPull(0.5f);
                        scrollOffset = 0;
                    } else if (scrollOffset + viewportWidth >= contentWidth) {
                        scrollOffset = (int) (contentWidth - viewportWidth);
                    }

                    if (contentsLayout != null) {
                        contentsLayout.scrollTo(scrollOffset, 0);
                    }

                    // Re-posting on every move step means the idle check only runs its course once
                    // movement stops.
                    handler.removeCallbacks(scrollChecker);
                    handler.postDelayed(scrollChecker, 10L);
                }
                break;

            case MotionEvent.ACTION_UP:
                // Calculate the speed and start flying
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                int velocityX = (int) velocityTracker.getXVelocity();

                if (Math.abs(velocityX) > minFlingVelocity) {
                    int scrollEnd = (int) (contentWidth - viewportWidth);
                    // The velocity is negated because a leftward swipe (negative velocity) must
                    // raise scrollX; x is bounded to 0..scrollEnd and y stays 0.
                    scroller.fling(scrollOffset, 0, -velocityX, 0, 0, scrollEnd, 0, 0);

                    if (slidingListener != null) {
                        slidingListener.onFlingStart();
                    }

                    handler.removeCallbacks(scrollChecker);
                    handler.postDelayed(scrollChecker, 10L);

                    // The invalidate leads to computeScroll, which advances the fling frame by
                    // frame.
                    postInvalidate();
                }
                // Recycle a VelocityTracker
                recycleVelocityTracker();
                edgeEffect.onRelease();
                break;

            case MotionEvent.ACTION_CANCEL:
                // Recycle a VelocityTracker
                recycleVelocityTracker();
                edgeEffect.onRelease();
                break;
        }
        return super.onTouchEvent(e);
    }

    /**
     * Cleared and recycled, then nulled so the next onTouchEvent obtains a new tracker.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (edgeEffect != null) {
            // The glow is sized as a square of the height without vertical padding.
            int height = getHeight() - getPaddingTop() - getPaddingBottom();

            if (!edgeEffect.isFinished()) {
                final int restoreCount = canvas.save();
                // Rotating 270 degrees and shifting by the height puts the glow, which draws along
                // the canvas top, onto the view's left edge, where the scroll start is.
                canvas.rotate(270);
                canvas.translate(-getHeight() + getPaddingTop(), 0);
                edgeEffect.setSize(height, height);
                if (edgeEffect.draw(canvas)) {
                    // Keeps requesting frames for as long as the glow reports that it is still
                    // animating.
                    ViewCompat.postInvalidateOnAnimation(SelfStockSlidingTabView.this);
                }
                canvas.restoreToCount(restoreCount);
            } else {
                edgeEffect.onRelease();
            }
        }
    }

    @Override
    public void computeScroll() {
        // Runs during drawing; while the Scroller is active it moves the layout to the current x
        // and asks for another frame.
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int last = contentsLayout != null ? contentsLayout.getScrollX() : x;
            if (contentsLayout != null) {
                contentsLayout.scrollTo(x, 0);
            }
            postInvalidate();

            // When a fling arrives at 0 from the right, its remaining speed is handed to the edge
            // glow.
            if (last > x && x == 0) {
                edgeEffect.onAbsorb((int) scroller.getCurrVelocity());
            }
        }
    }

    /**
     * Returns the code of the first checked bean, or an empty string if there is none or no list
     * is set.
     */
    public String getCheckBeanId() {
        String checkBeanCode = "";

        if (tabBeans == null) {
            return checkBeanCode;
        }

        int size = tabBeans.size();
        for (int i = 0; i < size; i++) {
            TabItemBean tabItemBean = tabBeans.get(i);
            if (tabItemBean.checked) {
                checkBeanCode = tabItemBean.code;
                break;
            }
        }

        return checkBeanCode;
    }

    /**
     * Returns true only when views were rebuilt. Without forceUpdate, a null or empty list is
     * rejected, and a list equal to the current one keeps the existing views. With forceUpdate,
     * the argument is not read and the stored list is rebuilt.
     */
    public boolean setContents(List<TabItemBean> tabBeans, boolean forceUpdate) {
        if (!forceUpdate) {
            if (tabBeans == null || tabBeans.size() == 0)
                return false;

            if (!hasContentsChanged(tabBeans)) {
                onScrollIdle();
                contentsLayout.invalidate();
                return false;
            }

            this.tabBeans = tabBeans;
        }

        if (this.tabBeans == null) {
            return false;
        }

        int size = this.tabBeans.size();

        // Width of the visible strip, used for the scroll limits and for spreading margins.
        viewportWidth = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dpToPx(47f);

        // Old views are dropped before the array is replaced, so tabItemViews and the layout's
        // children stay in step.
        contentsLayout.removeAllViews();
        tabItemViews = new TabItemView[size];

        // This local paint hides the field and is used only for measuring, at the same size used
        // for drawing.
        Paint paint = new Paint();
        paint.setTextSize(textSize);

        contentWidth = 0.0f;

        float itemWidth = 0.0f;
        // 计算元素宽度
        for (int i = 0; i < size; i++) {
            TabItemBean itemBean = this.tabBeans.get(i);
            if (itemBean.isAddButton()) {
                // The add button has a fixed 22dp content width, and drawTab draws a 12dp icon at
                // its left margin.
                itemBean.contentWidth = DensityUtil.dpToPx(22f);
            } else {
                String code = itemBean.label != null ? itemBean.label : "";
                itemBean.contentWidth = paint.measureText(code);
            }

            // The outer ends get 14dp and the inner gaps 15dp on each side; a lone bean gets 14dp
            // on both sides.
            if (i == 0) {
                itemBean.leftMargin = DensityUtil.dpToPx(14f);
            } else {
                itemBean.leftMargin = DensityUtil.dpToPx(15f);
            }

            if (i == size - 1) {
                itemBean.rightMargin = DensityUtil.dpToPx(14f);
            } else {
                itemBean.rightMargin = DensityUtil.dpToPx(15f);
            }

            itemWidth += itemBean.contentWidth;
            contentWidth += itemBean.leftMargin + itemBean.rightMargin + itemBean.contentWidth;
        }

        // 如果所有view加在一起的宽度还是小于自选股tab的宽度，那么要调整一下margin
        if (contentWidth < viewportWidth) {
            contentWidth = 0f;
            float marginAll = (viewportWidth - itemWidth) * 0.5f;
            for (int i = 0; i < size; i++) {
                TabItemBean itemBean = this.tabBeans.get(i);
                itemBean.leftMargin = marginAll / size;
                itemBean.rightMargin = marginAll / size;
                contentWidth += itemBean.leftMargin + itemBean.rightMargin + itemBean.contentWidth;
            }
        }

        RelativeLayout.LayoutParams linerParams = (RelativeLayout.LayoutParams) contentsLayout.getLayoutParams();
        // The inner layout is given exactly the computed width, cut to an int, so its scroll range
        // matches contentWidth.
        linerParams.width = (int) contentWidth;
        contentsLayout.setLayoutParams(linerParams);

        onScrollIdle();

        TabItemView needClickedView = null;
        for (int i = 0; i < size; i++) {
            final TabItemBean tabBean = this.tabBeans.get(i);

            this.tabItemViews[i] = new TabItemView(getContext());

            // Each view spans its bean's margins plus content, and drawTab places the text at
            // leftMargin inside it.
            this.tabItemViews[i].setLayoutParams(new ViewGroup.LayoutParams((int) (tabBean.leftMargin + tabBean.rightMargin + tabBean.contentWidth), ViewGroup.LayoutParams.MATCH_PARENT));
            this.tabItemViews[i].setItemBean(tabBean);
            final int position = i;
            // The add button only scrolls into view and reports onTabDeselected, while any other
            // tab becomes the only checked one and is reported to onTabSelected. When this view
            // still has no width, the work is posted so that it runs after layout.
            this.tabItemViews[position].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (v == null) {
                        return;
                    }
                    // 防止在首次加载时，width为0，导致滑动位置不准确
                    if (getWidth() == 0) {
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                if (tabBean.isAddButton()) {
                                    selectTab(position, false);
                                    if (slidingListener != null) {
                                        slidingListener.onTabDeselected();
                                    }
                                } else {
                                    selectTab(position, true);
                                    if (slidingListener != null) {
                                        slidingListener.onTabSelected(tabBean);
                                    }
                                }
                            }
                        });
                    } else {
                        if (tabBean.isAddButton()) {
                            selectTab(position, false);
                            if (slidingListener != null) {
                                slidingListener.onTabDeselected();
                            }
                        } else {
                            selectTab(position, true);
                            if (slidingListener != null) {
                                slidingListener.onTabSelected(tabBean);
                            }
                        }
                    }
                    // Set on every click, including clicks made by performClick.
                    TrackManager.setProperty(v, "infoCode", tabBean.label);
                }
            });
            this.contentsLayout.addView(this.tabItemViews[i], i);
            // If several beans are checked, the last one wins because each match overwrites the
            // earlier one.
            if (tabBean.checked) {
                needClickedView = this.tabItemViews[i];
            }
        }
        // 存在选中项时，触发其点击
        if (needClickedView != null) {
            // performClick runs the listener above, so on each rebuild the checked tab is centred
            // and reported to the listener again.
            needClickedView.performClick();
        }
        return true;
    }

    /**
     * 根据给定的id模拟点击tab
     *
     * @param beanId tab的id
     */
    public void simulateClick(String beanId) {
        // Clicks the first view whose bean code equals beanId, and does nothing when no view
        // matches.
        if (StringUtils.isEmpty(beanId) || tabItemViews == null) {
            return;
        }
        TabItemView tabItemView = null;
        for (TabItemView aTabItemViews : tabItemViews) {
            TabItemBean tabBean = aTabItemViews.tabBean;
            if (tabBean == null) {
                continue;
            }
            if (StringUtils.isNotEmpty(tabBean.code) && tabBean.code.equals(beanId)) {
                tabItemView = aTabItemViews;
                break;
            }
        }
        if (tabItemView != null) {
            tabItemView.performClick();
        }
    }

    /**
     * 需要对比两个集合的差异
     *
     * @param tabBeans 新的tab数据
     * @return 是否有变化
     */
    private boolean hasContentsChanged(List<TabItemBean> tabBeans) {
        // Compares position by position on code, label and checked only; the same beans in a new
        // order count as changed, while widths and margins are ignored.
        if (this.tabBeans == null) {
            return true;
        }

        int size = tabBeans.size();

        if (size != this.tabBeans.size()) {
            return true;
        }

        for (int i = 0; i < size; i++) {
            TabItemBean tabItemBean = tabBeans.get(i);
            TabItemBean currentItemBean = this.tabBeans.get(i);

            if (!TextUtils.equals(tabItemBean.code, currentItemBean.code)
                    || !TextUtils.equals(tabItemBean.label, currentItemBean.label)
                    || tabItemBean.checked != currentItemBean.checked) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first checked view, or null; tabItemViews must already be built.
     */
    private TabItemView getCheckTabItemView() {
        TabItemView tabItemView = null;

        int length = tabItemViews.length;
        for (int i = 0; i < length; i++) {
            tabItemView = tabItemViews[i];
            if ((tabItemView != null) && tabItemView.isCheck()) {
                return tabItemView;
            }
        }
        return null;
    }

    /**
     * With check false the tab is only scrolled to the centre; with check true the checked flags
     * are updated for every view first, then the same centring runs.
     */
    private void selectTab(int index, boolean check) {
        if (!check) {
            TabItemView tabItemView = null;

            int length = tabItemViews.length;
            for (int i = 0; i < length; i++) {
                if (i == index) {
                    tabItemView = tabItemViews[i];
                    break;
                }
            }

            if (tabItemView != null) {
                int left = tabItemView.getLeft();

                // A left of 0 at a later index means the views are not laid out yet, so the
                // position is rebuilt from the total widths of the earlier beans.
                if (left == 0 && index > 0) {
                    for (int i = 0; i < index; i++) {
                        TabItemView itemView = tabItemViews[i];
                        if (itemView.tabBean != null) {
                            left += itemView.tabBean.getTotalWidth();
                        }
                    }
                }

                final int containerWidth = getWidth();

                // With no width the centring cannot be computed, so the method returns without
                // scrolling.
                if (containerWidth == 0) {
                    return;
                }

                // Centres the tab: left plus half its width minus half the container width; e.g.
                // left 200, width 80 and container 360 give 60.
                int scrollOffset = left + (tabItemView.tabBean.getTotalWidth() / 2) - containerWidth / 2;
                if (scrollOffset <= 0) {
                    scrollOffset = 0;
                }

                // Clamped to the same end limit that drags and flings use.
                final int scrollEndLimit = (int) (contentWidth - viewportWidth);
                if (scrollOffset >= scrollEndLimit) {
                    scrollOffset = scrollEndLimit;
                }

                // Recorded first so a running scrollChecker does not read this jump as movement.
                lastScrollX = scrollOffset;
                contentsLayout.scrollTo(scrollOffset, 0);
                onScrollIdle();
            }
            return;
        }

        TabItemView tabItemView = null;

        int length = tabItemViews.length;
        for (int i = 0; i < length; i++) {
            final TabItemView tabItem = tabItemViews[i];
            if (i == index) {
                tabItemView = tabItem;
                tabItemView.setCheck(true);
            } else {
                tabItem.setCheck(false);
            }
        }

        if (tabItemView != null) {
            // Same centring as the scroll-only branch, applied after the checked flags are set.
            int left = tabItemView.getLeft();

            if (left == 0 && index > 0) {
                for (int i = 0; i < index; i++) {
                    TabItemView itemView = tabItemViews[i];
                    if (itemView.tabBean != null) {
                        left += itemView.tabBean.getTotalWidth();
                    }
                }
            }

            final int containerWidth = getWidth();

            // The checked flags set above stay in place even when this early return skips the
            // scroll.
            if (containerWidth == 0) {
                return;
            }

            int scrollOffset = left + (tabItemView.tabBean.getTotalWidth() / 2) - containerWidth / 2;
            if (scrollOffset <= 0) {
                scrollOffset = 0;
            }

            final int scrollEndLimit = (int) (contentWidth - viewportWidth);
            if (scrollOffset >= scrollEndLimit) {
                scrollOffset = scrollEndLimit;
            }

            lastScrollX = scrollOffset;
            contentsLayout.scrollTo(scrollOffset, 0);
            onScrollIdle();
        }
    }

    public void setOnSlidingListener(SlidingListener listener) {
        this.slidingListener = listener;
    }

    private void onScrollIdle() {

    }

    /**
     * Callbacks from the strip: the manager icon, a normal tab chosen, the add button clicked, and
     * a fling starting.
     */
    public interface SlidingListener {
        void onManagerClick();

        void onTabSelected(TabItemBean bean);

        void onTabDeselected();

        void onFlingStart();
    }

    /**
     * A non-static inner class, so it draws with the enclosing view's paint and textSize.
     */
    public class TabItemView extends View implements SkinAware {
        private TabItemBean tabBean;

        /**
         * The indicator extends three of these insets, 6dp, past the text on each side.
         */
        private int indicatorInset = DensityUtil.dpToPx(2f);

        public TabItemView(Context context) {
            this(context, null);
        }

        public TabItemView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void setItemBean(TabItemBean bean) {
            this.tabBean = bean;
            this.invalidate();
        }

        public void setCheck(boolean status) {
            if (tabBean == null) {
                return;
            }

            // Writes through to the shared bean and redraws only when the flag really changes.
            if (tabBean.checked != status) {
                tabBean.checked = status;
                this.invalidate();
            }
        }

        public boolean isCheck() {
            if (tabBean == null) {
                return false;
            }

            return tabBean.checked;
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Registered with the skin activity only while attached, so reSkin can redraw it with
            // theme colours.
            if (getContext() instanceof BaseSkinActivity) {
                ((BaseSkinActivity) getContext()).addCustomView(this);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (getContext() instanceof BaseSkinActivity) {
                ((BaseSkinActivity) getContext()).removeCustomView(this);
            }
        }

        @Override
        public void reSkin(SkinTheme skinTheme) {
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int height = getHeight();
            int width = getWidth();

            drawTab(canvas, height, width, tabBean);
        }

        private void drawTab(Canvas canvas, int destHeight, int destWidth, TabItemBean tabBean) {
            if (tabBean == null || destHeight <= 0 || destWidth <= 0) {
                return;
            }

            String content = tabBean.label;
            if (content == null) {
                return;
            }

            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            paint.setTextScaleX(1f);

            final float x = tabBean.leftMargin;
            float y = 0f;

            // 加号
            if (tabBean.isAddButton()) {
                // Integer division; the 12dp icon is centred on this line.
                y = destHeight / 2;
                float iconHalfWidth = DensityUtil.dpToPx(12f) * 0.5f;
                Drawable addSignDrawable = ResourceUtil.getDrawable(R.drawable.sliding_add);
                addSignDrawable.setBounds((int) x, (int) (y - iconHalfWidth),
                        (int) (x + DensityUtil.dpToPx(12f)), (int) (y + iconHalfWidth));
                addSignDrawable.draw(canvas);
                addSignDrawable.setCallback(null);
            } else {
                // Centres the text vertically, where the font top is negative and the bottom
                // positive; e.g. height 40, top -15 and bottom 4 give a baseline of (40 + 15 - 4)
                // / 2 = 25.5.
                y = (destHeight - paint.getFontMetrics().top - paint.getFontMetrics().bottom) / 2f;

                // 判断字符串是否是选中状态
                if (tabBean.checked) {
                    paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_302));
                    paint.setFakeBoldText(true);

                    canvas.drawText(content, x, y, paint);

                    //画indicator
                    float indicatorStart = x - indicatorInset * 3;
                    // Keeps the indicator within 0..destWidth of this tab view.
                    if (indicatorStart < 0) indicatorStart = 0;
                    float indicatorStop = x + tabBean.contentWidth + indicatorInset * 3;
                    if (indicatorStop > destWidth) indicatorStop = destWidth;

                    DrawableTabIndicator drawableTabIndicator = new DrawableTabIndicator();
                    drawableTabIndicator.drawIndicator(canvas, (int) indicatorStart, (int) indicatorStop, getHeight(), -1);
                } else {
                    paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_303));
                    paint.setFakeBoldText(false);
                    canvas.drawText(content, x, y, paint);
                }
            }
        }
    }

    public static class TabItemBean {
        /**
         * Tab的ID
         */
        public String code;
        /**
         * Tab显示的文字
         */
        public String label;
        public boolean checked;
        public float leftMargin;
        public float rightMargin;
        public float contentWidth;

        /**
         * Margins plus content width, cut to an int; selectTab uses it for positions and centring.
         */
        public int getTotalWidth() {
            return (int) (leftMargin + contentWidth + rightMargin);
        }

        public TabItemBean(String code, String label) {
            this.label = label;
            this.code = code;
        }

        /**
         * 判断当前对象是否是添加按钮
         */
        public boolean isAddButton() {
            // True only when code equals "DEFAULT_GROUP_CREATE"; a null or empty code gives false.
            return TextUtils.isEmpty(code) ? false : code.equals("DEFAULT_GROUP_CREATE") ? true : false;
        }
    }
}
