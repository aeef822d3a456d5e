/*
 * A vertically scrolling screen that stacks a one-day chart, a buy/sell chart and a tab area in
 * which an index bar switches between four detail charts, each hosted as a fragment. bindStock
 * creates the fragments and picks the starting tab. attachToDataBus sends broadcast queue data to
 * the first tab's fragment, or holds it in pendingBuyDealData until that tab is opened. Each
 * layout resizes the tab container to fill the visible height, and scrolling to the bottom reveals
 * a thumbnail chart. Touch dispatch decides, move by move, whether events go to this scroll view
 * or to the scrollable view inside the chart container, based on scroll direction and on whether
 * either one has reached its edge.
 */
package com.elveza.android.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartConfigHolder;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.protocol.p5056.F10;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.BuySellDetailFragment;
import com.elveza.android.stockdetail.fragment.BuySellFullQueueFragment;
import com.elveza.android.stockdetail.fragment.OrderRestoreFragment;
import com.elveza.android.stockdetail.fragment.TradeInfoFragment;
import com.elveza.android.stockdetail.fragment.chart.OneDayChartFragment;
import com.elveza.android.stockdetail.fragment.chart.ThumbnailChartGroupFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.BuyDealFragmentFactory;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.AbsBuyDealFragment;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

public class StockSuperL2Item extends NestedScrollView implements IndexBar.OnIndexClickListener {
    /**
     * Read once per process from the application context; touchSlop is used by the rule that turns
     * an UP into a CANCEL in handleTouchEvent.
     */
    private static ViewConfiguration viewConfiguration = ViewConfiguration.get(AppContextHolder.getContext());
    private static int touchSlop = viewConfiguration.getScaledTouchSlop();
    /**
     * Both bar heights are subtracted from the visible height in adjustChartHeight.
     */
    private static int topBarHeight = DensityUtil.dpToPx(35);
    private static int bottomBarHeight = DensityUtil.dpToPx(105);
    private BaseActivity activity;

    /**
     * attachToDataBus looks this key up in every bundle it receives and ignores bundles without
     * it.
     */
    public static final DataKey<DataBundle> ACTION_BROADCAST_BUY_DEAL_DATA = DataKey.create("广播五档明细数据");
    private IndexBar indexBar;
    private LinearLayout chartContainer;
    private StockItemBaseFragment chartFragment;
    private OneDayChartFragment oneDayChartFragment;
    private AbsBuyDealFragment buyDealFragment;
    private StockItemBaseFragment thumbChartFragment;
    private Stock stock;
    private View thumbChartGroupView;
    /**
     * Cached result of findShownScrollableView; it is searched again whenever it is null or no
     * longer shown.
     */
    private View shownScrollableView;
    // 未能立即交给BuySellFullQueueFragment的数据，切换到第一个图表时再交给它
    private DataBundle pendingBuyDealData;
    /**
     * Touch state shared across the events of one gesture; scrollingDown reflects only the change
     * in Y since the previous event.
     */
    private boolean scrollingDown;
    private float lastRawY, lastRawX;
    private boolean childTouched = false;
    /**
     * True while events are being forwarded to chartContainer instead of this view's own dispatch.
     */
    private boolean dispatchingToChart = false;
    /**
     * Copy of the synthetic DOWN sent at a hand-off; its raw Y is compared with the UP position.
     */
    private MotionEvent lastCancelEvent;
    private boolean needCancelChild = false;
    /**
     * Starting tab; bindStock switches it to ZBHY for legacy codes.
     */
    private StockChart currentChart = StockChart.QXDL;

    /**
     * List order equals index-bar button order, and onIndexClicked maps a button position through
     * this list, so position 0 is always QXDL.
     */
    public List<StockChart> indexBarCharts = new ArrayList<>();
    {
        indexBarCharts.add(StockChart.QXDL);
        indexBarCharts.add(StockChart.ZBHY);
        indexBarCharts.add(StockChart.JYFB);
        indexBarCharts.add(StockChart.ZBWT);
    }

    /**
     * Both constructors inflate the layout into this view through initViews.
     */
    public StockSuperL2Item(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public StockSuperL2Item(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // The context must be a BaseActivity; its support fragment manager hosts every fragment
        // created here.
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.stock_lv2_item, this);

        indexBar = (IndexBar) findViewById(R.id.index_bar);
        chartContainer = (LinearLayout) findViewById(R.id.chart_container);
        setVerticalScrollBarEnabled(false);
        indexBar = (IndexBar) findViewById(R.id.index_bar);
        indexBar.setOnIndexClickListener(this);
        // Button 0 is pressed to match the default currentChart, QXDL.
        indexBar.setPressed(0);
        
        thumbChartGroupView = findViewById(R.id.thumb_chart_group);
        setStockItemScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Runs on every scroll change while at the bottom, so the fragment is created only on the
     * first reveal but is bound and activated again on each call, and only once a stock is set.
     */
    private void showThumbnail() {
        thumbChartGroupView.setVisibility(View.VISIBLE);
        if (thumbChartFragment == null) {
            thumbChartFragment = (StockItemBaseFragment) createFragment(R.id.thumb_chart_group, ThumbnailChartGroupFragment.class, "ThumbnailChartGroupFragment");
        }
        if (stock != null) {
            thumbChartFragment.bindStock(stock);
            thumbChartFragment.activate();
        }
    }
    private void hideThumbnail() {
        // INVISIBLE keeps the group's layout space, so hiding it does not change the content
        // height.
        thumbChartGroupView.setVisibility(View.INVISIBLE);
        if (thumbChartFragment != null) {
            thumbChartFragment.inactivate();
        }
    }

    @Override
    public void onIndexClicked(int position) {
        // Order matters: the old fragment is inactivated, the new one is shown, pending queue data
        // is handed to it if the QXDL tab was chosen, and only then is it bound and activated.
        logChartClick(position);
        if (this.chartFragment != null) {
            this.chartFragment.inactivate();
        }
        switchChart(indexBarCharts.get(position));

        if(pendingBuyDealData != null && position == 0) {
            try{
                // Pending data is cleared only after it has actually been delivered; if the bundle
                // has no queue, or an exception is thrown, it stays pending.
                if(pendingBuyDealData.get(F10.BUY_SELL_QUEUE) != null){
                    ((BuySellFullQueueFragment)chartFragment).setQueueData(pendingBuyDealData
                            .get(F10.BUY_SELL_QUEUE).get(F10.QUEUE_LIST));

                    pendingBuyDealData = null;
                }
            }catch (Exception e){

            }
        }
        chartFragment.bindStock(stock);
        chartFragment.activate();
    }

    /**
     * Sends a fixed event name for each chart type.
     */
    private void logChartClick(int position) {
        StockChart chart = indexBarCharts.get(position);
        if (chart == StockChart.QXDL) {
            EMLogEvent.logEvent(getContext(), "l2sp.qxdl");
        } else if (chart == StockChart.ZBHY) {
            EMLogEvent.logEvent(getContext(), "l2sp.zbhy");
        } else if (chart == StockChart.JYFB) {
            EMLogEvent.logEvent(getContext(), "l2sp.jyfb");
        } else if (chart == StockChart.ZBWT) {
            EMLogEvent.logEvent(getContext(), "l2sp.zbwt");
        }
    }

    /**
     * The tag is "TAG-" plus the localized chart label, and attachToDataBus finds the QXDL
     * fragment by the same tag.
     */
    private synchronized void switchChart(StockChart chartType) {
        currentChart = chartType;
        chartFragment = (StockItemBaseFragment) createFragment(R.id.chart_container, chartType.clazz, "TAG-" + chartType.name);
        chartFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
    }

    private Fragment createFragment(int resId, Class<? extends Fragment> fragmentClass, String tag) {
        // Shows the fragment class in the container resId under the given tag, using the
        // activity's support fragment manager.
        return FragmentUtils.showFragmentAnimated(activity.getSupportFragmentManager(), resId, fragmentClass, tag, -1, -1, false);
    }

    /**
     * Must run before attachToDataBus, which uses oneDayChartFragment and buyDealFragment without
     * null checks. Creates and binds those two fragments, trims the tab list for legacy codes,
     * rebuilds the index bar and shows the current tab.
     */
    public void bindStock(Stock stock) {
        this.stock = stock;

        oneDayChartFragment = (OneDayChartFragment) createFragment(R.id.one_day_chart_container, OneDayChartFragment.class, "OneDayChartFragment");
        oneDayChartFragment.setChartMode(ChartFragment.ChartMode.SUPER_L2_MAIN_CHART);
        oneDayChartFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
        oneDayChartFragment.bindStock(stock);

        buyDealFragment = (AbsBuyDealFragment) BuyDealFragmentFactory.createSuperBuyDealFragment(stock, activity.getSupportFragmentManager(), R.id.buy_sell_chart_container);
        buyDealFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
        buyDealFragment.bindStock(stock);

        if(StockMarketUtil.isLegacyCode(stock.getStockCodeWithMarket())){
            // remove does nothing when ZBWT is already gone, so a second bindStock for a legacy
            // code still leaves three tabs.
            indexBarCharts.remove(StockChart.ZBWT);
        }
        indexBar.setButtons(StockChart.toChartNames(indexBarCharts));
        if(StockMarketUtil.isLegacyCode(stock.getStockCodeWithMarket())){
            this.currentChart = StockChart.ZBHY;
            // Index 1 is ZBHY's position in indexBarCharts.
            indexBar.setPressed(1);
        }

        // The tab fragment is bound here but not activated; activate() does that.
        switchChart(currentChart);
        chartFragment.bindStock(stock);
    }

    public void attachToDataBus(ChartConfigHolder chartConfigHolder) {
        this.oneDayChartFragment.setChartConfig(chartConfigHolder);
        this.buyDealFragment.setChartConfig(chartConfigHolder);
        chartConfigHolder.addDataListener(new ChartConfigHolder.OnDataListener() {
            @Override
            public void onData(DataBundle dataBundle) {
                // The listener keeps only the latest undelivered bundle: each miss overwrites
                // pendingBuyDealData.
                DataBundle pep = dataBundle.get(ACTION_BROADCAST_BUY_DEAL_DATA);
                if (pep == null) {
                    return;
                }

                try {
                    BuySellFullQueueFragment f = (BuySellFullQueueFragment) FragmentUtils.findFragmentByTag(activity.getSupportFragmentManager(), "TAG-"+StockChart.QXDL.name);
                    // The QXDL fragment is found only while that tab is showing; on any other tab,
                    // or if the bundle has no queue list, the whole bundle waits in
                    // pendingBuyDealData.
                    if(f != null && pep.get(F10.BUY_SELL_QUEUE) != null && pep.get(F10.BUY_SELL_QUEUE)
                            .get(F10.QUEUE_LIST) != null) {
                        f.setQueueData(pep
                                .get(F10.BUY_SELL_QUEUE).get(F10.QUEUE_LIST));

                    } else {
                        pendingBuyDealData = pep;
                    }
                }catch (Exception e){

                }

            }
        });
    }

    /**
     * The null checks allow activate and inactivate to be called before bindStock.
     */
    public void activate() {
        if (this.oneDayChartFragment != null) {
            oneDayChartFragment.activate();
        }

        if (this.buyDealFragment != null) {
            buyDealFragment.activate();
        }

        if (this.chartFragment != null) {
            chartFragment.activate();
        }
    }

    public void inactivate() {
        if (this.oneDayChartFragment != null) {
            oneDayChartFragment.inactivate();
        }
        if (this.buyDealFragment != null) {
            buyDealFragment.inactivate();
        }
        if (this.chartFragment != null) {
            chartFragment.inactivate();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Checked on every scroll change, so the thumbnail shows exactly while the content sits at
        // its bottom edge.
        if (isOnBottom()) {
            showThumbnail();
        } else {
            hideThumbnail();
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass checks for a size change, and only a change schedules a resize.
        postAdjustChartHeight();
    }

    private void postAdjustChartHeight() {
        if (heightChanged()) {
            // The measurement runs 200 ms later on the main looper, after the current layout pass
            // has returned.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustChartHeight(chartContainer, indexBar);
                }
            }, 200);
        }
    }

    /**
     * 根据自身可见区域高度调整图表容器高度
     *
     * @param chartContainer
     * @param indexBar
     */
    private void adjustChartHeight(LinearLayout chartContainer, IndexBar indexBar) {
        // Example: visible height 1000 px at density 2 gives 1000 - 70 - 210 + 2 = 722 px for the
        // container. Writing only a changed, positive value stops a repeated setLayoutParams with
        // the same height.
        if (chartContainer == null || indexBar == null) {
            return;
        }

        try {
            Rect r = new Rect();
            getGlobalVisibleRect(r);
            // A view with no visible area leaves the container height unchanged.
            if (r.height() <= 0) {
                return;
            }
            int height = r.height() - topBarHeight - bottomBarHeight + DensityUtil.dpToPx(1);
            ViewGroup.LayoutParams layoutParams = chartContainer.getLayoutParams();
            if (layoutParams.height != height && height > 0) {
                layoutParams.height = height;
                chartContainer.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int lastChildHeight = 0;
    private int lastHeight = 0;

    /**
     * Compares the measured heights of the single child and of this view with the last snapshot
     * and saves the new pair. The first call returns true unless both heights are zero.
     */
    private boolean heightChanged() {
        int childHeight = getChildAt(0).getMeasuredHeight();
        int height = getMeasuredHeight();

        if (childHeight == lastChildHeight && height == lastHeight) {
            return false;
        }

        lastChildHeight = childHeight;
        lastHeight = height;

        return true;
    }

    @TargetApi(9)
    public void setStockItemScrollMode(int scrollMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(scrollMode);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception during handling makes the event count as unconsumed.
        try {
            return handleTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Forwarding to the chart applies only while a shown scrollable view exists inside
     * chartContainer; otherwise the event gets normal scroll-view dispatch.
     */
    private boolean handleTouchEvent(MotionEvent ev) {
        if (shownScrollableView == null || !shownScrollableView.isShown()) {
            shownScrollableView = findShownScrollableView(chartContainer);
            if(shownScrollableView == null || !shownScrollableView.isShown()){
                dispatchingToChart = false;
                return super.dispatchTouchEvent(ev);
            }
        }

        // The delta uses the previous event of any type, so a DOWN compares against the last point
        // of the previous gesture, though DOWN does not read scrollingDown.
        float diff = ev.getRawY() - lastRawY;
        scrollingDown = diff > 0;
        lastRawY = ev.getRawY();
        lastRawX = ev.getRawX();
        switch (ev.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                if (shownScrollableView != null) {
                    needCancelChild = false;
                    Rect rect = new Rect();
                    // Raw screen coordinates are tested against the child's on-screen rectangle.
                    childTouched = shownScrollableView.getGlobalVisibleRect(rect)
                            && rect.contains((int) ev.getRawX(), (int) ev.getRawY());
                }
                //此时已经在最底下且触摸到图表，分发给图表
                if(isOnBottom() && childTouched) {
                    dispatchingToChart = true;
                    return chartContainer.dispatchTouchEvent(obtainOffsetEvent(ev, chartContainer));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                needCancelChild = false;
                childTouched = false;
                if (dispatchingToChart) {
                    return chartContainer.dispatchTouchEvent(obtainOffsetEvent(ev, chartContainer));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Three cases. Finger moving down with the child at its top: this view scrolls.
                // Finger moving up with this view not at its bottom: this view scrolls. Any other
                // case, meaning the child can still scroll or this view is at its bottom: the
                // chart gets the events.
                if(childTouched) {
                    //滑动过程中，根据需要将子view的事件分发转给图表
                    if(scrollingDown && isViewReachTop(shownScrollableView)) {
                        // 如果当前正在给图表分发事件，需要先给图表发送一个事件取消操作
                        if(dispatchingToChart) {
                            // Handing back from the chart: the chart receives a CANCEL, then this
                            // view receives a DOWN at the current point so that its own scroll
                            // tracking starts here.
                            MotionEvent downEvent = MotionEvent.obtain(ev);
                            // 给图表发送事件取消操作
                            downEvent.setAction(MotionEvent.ACTION_CANCEL);
                            chartContainer.dispatchTouchEvent(downEvent);
                            downEvent.setAction(MotionEvent.ACTION_DOWN);
                            // Saved for the UP check; needCancelChild marks that a hand-off
                            // happened in this gesture.
                            lastCancelEvent = MotionEvent.obtain(downEvent);
                            needCancelChild = true;
                            dispatchingToChart = false;

                            //给自己发个down，这样自己才能知道后续的MOVE事件
                            super.dispatchTouchEvent(downEvent);
                        }

                        // 继续执行默认的分发机制（分发给子view）
                        return super.dispatchTouchEvent(ev);
                    } else if(!scrollingDown && !isOnBottom()) { //除了滑动到底部，其它都拦截
                        // Same hand-back as the branch above, for upward moves while this view is
                        // not at its bottom.
                        if(dispatchingToChart) {
                            MotionEvent downEvent = MotionEvent.obtain(ev);
                            // 给图表发送事件取消操作
                            downEvent.setAction(MotionEvent.ACTION_CANCEL);
                            chartContainer.dispatchTouchEvent(downEvent);
                            downEvent.setAction(MotionEvent.ACTION_DOWN);
                            lastCancelEvent = MotionEvent.obtain(downEvent);
                            needCancelChild = true;
                            dispatchingToChart = false;

                            //给自己发个down，这样自己才能知道后续的MOVE事件
                            super.dispatchTouchEvent(downEvent);
                        }
                        //恢复事件分发
                        return super.dispatchTouchEvent(ev);
                    } else { //在最底，直接以cancel中止自己的事件，转给图表
                        // First move in this mode: this view is cancelled and the chart receives a
                        // synthetic DOWN before the real MOVE.
                        if (!dispatchingToChart) {
                            MotionEvent downEvent = MotionEvent.obtain(ev);
                            // 给自己发送事件取消操作
                            downEvent.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(downEvent);
                            downEvent.setAction(MotionEvent.ACTION_DOWN);
                            lastCancelEvent = MotionEvent.obtain(downEvent);
                            dispatchingToChart = true;
                            needCancelChild = true;

                            //给图表补发一个DOWN事件
                            chartContainer.dispatchTouchEvent(obtainOffsetEvent(downEvent, chartContainer));
                        }
                        return chartContainer.dispatchTouchEvent(
                                obtainOffsetEvent(ev, chartContainer));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Example: touchSlop 16 px, hand-off DOWN at raw Y 500, UP at 510: the distance is
                // 10 < 16, so the UP is sent as a CANCEL and receivers treat the gesture as
                // aborted rather than released.
                if (needCancelChild) {
                    // 与补发DOWN时的纵向距离小于touchSlop时，把此次UP改为CANCEL
                    if(lastCancelEvent != null && Math.abs(lastCancelEvent.getRawY() - ev.getRawY()) < touchSlop) {
                        // Changes the incoming event itself, so every later receiver sees CANCEL.
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    needCancelChild = false;
                }
                childTouched = false;
                if (dispatchingToChart) {
                    return chartContainer.dispatchTouchEvent(obtainOffsetEvent(ev, chartContainer));
                }
                break;
            // Secondary-pointer events are reported unconsumed and reach neither this view nor the
            // chart.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                return false;
            default:
                break;
        }
        // Every case that falls through here ends chart forwarding.
        dispatchingToChart = false;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Depth-first search that returns the first shown view of the listed types; the children of a
     * match are not searched.
     */
    public View findShownScrollableView(View v) {
        if (v == null || !v.isShown()) {
            return null;
        }
        if(v instanceof ScrollView || v instanceof ListView || v instanceof WebView || v instanceof TableView || v instanceof ScrollRelativeLayout){
            return v;
        }
        if (v instanceof ViewGroup){
            ViewGroup vg = (ViewGroup)v;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++){
                View view = findShownScrollableView(vg.getChildAt(i));
                if(view != null){
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * 判断可滚动的子view是否已滚到顶部
     * @param v
     * @return
     */
    private boolean isViewReachTop(View v){
        if(v == null){
            return true;
        }
        if(v instanceof ListView) {
            ListView listView = (ListView) v;
            View topChildView = listView.getChildAt(0);
            if (topChildView == null) {
                return true;
            }
            boolean isChildViewOnTop = (topChildView.getTop() - listView.getPaddingTop()) >= 0;
            return !(listView.getFirstVisiblePosition() > 0 || !isChildViewOnTop);
        }else if( v instanceof ScrollView){
            return ((ScrollView) v).getScrollY() <= 0;
        }else if( v instanceof WebView){
            return ((WebView) v).getScrollY() <= 0;
        }else if( v instanceof TableView){
            return ((TableView) v).isReachTop();
        }else if( v instanceof ScrollRelativeLayout){
            return ((ScrollRelativeLayout) v).isReachTop();
        }
        return false;
    }

    /**
     * Maps this view's event coordinates into the target's coordinates by adding this view's
     * scroll and subtracting the target's left and top. Example: y 700, scrollY 400, target top
     * 900 gives 700 + 400 - 900 = 200.
     */
    private MotionEvent obtainOffsetEvent(MotionEvent ev, View view) {
        MotionEvent vertical = MotionEvent.obtain(ev);
        float offsetX = this.getScrollX() - view.getLeft();
        float offsetY = this.getScrollY() - view.getTop();
        vertical.offsetLocation(offsetX, offsetY);
        return vertical;
    }

    /**
     * Example: child 2000 px, scrollY 1199, height 800 gives 2000 <= 2000, so this counts as the
     * bottom; the +1 absorbs a one-pixel shortfall.
     */
    public boolean isOnBottom() {
        return getChildAt(0).getMeasuredHeight() <= getScrollY() + getHeight() + 1; //+1是因为误差
    }

    /**
     * Each constant pairs the localized tab label with the fragment class shown for that tab. The
     * name field holds the label, which is separate from Enum.name(), and is used both as button
     * text and in the fragment tag.
     */
    private enum StockChart {
        QXDL(LocaleResources.getString("sotabg"), BuySellFullQueueFragment.class),
        ZBHY(LocaleResources.getString("ngsbge"), OrderRestoreFragment.class),
        JYFB(LocaleResources.getString("lwnnsm"), TradeInfoFragment.class),
        ZBWT(LocaleResources.getString("nfzxhs"), BuySellDetailFragment.class);

        public final String name;

        public final Class<? extends StockItemBaseFragment> clazz;

        StockChart(String name, Class<? extends StockItemBaseFragment> clazz) {
            this.name = name;
            this.clazz = clazz;
        }

        /**
         * Keeps list order, so button i shows the label of indexBarCharts.get(i).
         */
        public static String[] toChartNames(List<StockChart> enums) {
            String[] chartNames = new String[enums.size()];

            for(int i = 0; i < enums.size(); i++) {
                chartNames[i] = enums.get(i).name;
            }

            return chartNames;
        }
    }
}
