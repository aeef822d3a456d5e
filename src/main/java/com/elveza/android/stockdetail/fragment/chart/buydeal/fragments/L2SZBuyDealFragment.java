/*
 * Shows a stock's buy/sell order queue as a scrollable list, together with two trade-detail
 * charts, and keeps all three current from three pushed socket requests. The basic-info request
 * (BasicInfoProtocol) feeds the snapshot row, the decimal places, the previous close and the
 * buy/sell ratio; those results also arrive as pushes forwarded from the price board through
 * onPushData. The queue request (ChartProtocol) fills the adapter's QueueData, double-buffered
 * between the callback thread and the UI thread. The trade request (TradeQueryProtocol) feeds the
 * trade rows of both chart layers. onCreateView must run before onBindStock, which builds the
 * views, layers and adapter, and onActivate then starts the requests; a static panelMode remembers
 * which of the two panels the user last chose.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.job.SocketKeys;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.extra.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.TradeQueryProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5064.ChartProtocol;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.activity.BuySellQueueDetailActivity;
import com.elveza.android.stockdetail.fragment.chart.PriceBoardFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealHelper;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.HSBuySellItemHolder;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.RecyclerItemClickListener;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.WrapLinearLayoutManager;
import com.elveza.android.stockdetail.view.BuySellPercentView;
import com.elveza.android.stocktable.category.StockTableLogger;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.home.config.AppConfigManager;
import com.elveza.stock.bean.Stock;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 超级买卖盘&分时成交明细fragment
 */
public class L2SZBuyDealFragment extends AbsBuyDealFragment {
    /**
     * Gap between the sell half and the buy half of the queue, in pixels. It is added to the
     * computed chart height, and half of it is subtracted from the scroll offset that centres the
     * ratio row.
     */
    private static final int DIVIDER_PX = DensityUtil.dpToPx(6f);
    /**
     * Static, so the chosen panel outlives this instance and onActivate reapplies it to the next
     * one. 0 shows the queue list and deal chart with the upper chart hidden; 1 shows the upper
     * chart instead.
     */
    private static byte panelMode = 0;
    private View rootView;
    private ViewGroup layerContainer;
    private RecyclerView recyclerView;
    private WrapLinearLayoutManager layoutManager;
    private BuySellAdapter adapter;
    private RecyclerItemClickListener itemClickListener;
    /**
     * upperChart comes from onCreateView and dealChart from initViews. Each holds exactly one
     * layer: sellLayer and buyLayer respectively.
     */
    private ChartView upperChart, dealChart;
    private SellSideLayer sellLayer;
    private BuySideLayer buyLayer;
    /**
     * Replaced each time the visible level range changes, so it always refers to the latest queue
     * request.
     */
    private Job detailJob;//图表任务
    /**
     * Number of price levels requested on each side of the queue. It is reset to 15 and otherwise
     * changed only by the RecyclerView layout listener, which never lowers it.
     */
    private int visibleCount = 15;
    /**
     * Level ranges sent with the queue request. "first" is the sell side and "second" the buy
     * side, both counted from 1 at the best price. The scroll listener sets one pair to 0/0 when
     * none of that side is on screen.
     */
    private int firstRangeStart = 1, firstRangeEnd = visibleCount, secondRangeStart = 1, secondRangeEnd = visibleCount;
    /**
     * Ratio scaled by 10000: onBindViewHolder divides it by 10000, so 6500 draws as 0.65. While
     * null, the ratio row draws 0.5.
     */
    private Long buySellRatio;
    /**
     * Kept in a field so setupLayoutListener can remove the previous listener before adding a new
     * one on a rebind.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    //最多显示几行成交明细
    private int maxDealRows = 30;
    //价格对应带的小数点
    private int decimalPlaces = -1;
    //昨收
    private long baseValue = 0;
    /**
     * Handles pushed basic info on one background thread, so pushes are processed one at a time in
     * submission order, off the caller's thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Last measured height of layerContainer. The container listener uses it to ignore layout
     * passes that did not change the height, and updateChartHeight uses it as the total to split.
     */
    private int lastLayoutHeight = 0;
    /**
     * Height reserved above the deal chart for the queue rows. The deal chart receives the
     * remainder, and list recentring scrolls by half of this value.
     */
    private int dealChartHeight = 0;
    /**
     * Evaluated at construction and recomputed in the container layout listener, because hasTopBar
     * depends on orientation and chart mode.
     */
    int topOffset = hasTopBar() ? DensityUtil.dpToPx(18) : 0;
    /**
     * The deal chart is never made shorter than this: 60dp plus the top-bar offset.
     * updateChartHeight caps the queue area at the container height minus both offsets.
     */
    int bottomOffset = DensityUtil.dpToPx(60) + topOffset;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the upper chart and the container are looked up here. The list, the deal chart and
        // the label are found inside the container later, by initViews.
        rootView = inflater.inflate(R.layout.fragment_buysell_dealdetail, container, false);
        upperChart = (ChartView) rootView.findViewById(R.id.chart_view);
        layerContainer = (ViewGroup) rootView.findViewById(R.id.layer_l2_buysell);
        return rootView;
    }

    /**
     * True only after onBindStock has run initViews, since the list, adapter and layers are all
     * created there.
     */
    protected boolean isDataReady() {
        return (stock != null && recyclerView != null && adapter != null && sellLayer != null);
    }

    @Override
    protected void onPushData(DataBundle pushData) {
        super.onPushData(pushData);
        if (!getUserVisibleHint()) {
            Logger.d("L2SZBuyDealFragment", String.format("Fragment is not visible to user:%s", stock));
            return;
        }
        DataBundle broadcastData = pushData.get(PriceBoardFragment.BROADCAST_BOARD_KEY);
        if (broadcastData != null) {
            final DataBundle priceData = broadcastData.get(PriceBoardFragment.ENTRUST_QUEUE_KEY);
            if (priceData != null) {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (!getUserVisibleHint()) {
                            Logger.d("L2SZBuyDealFragment", String.format("Fragment is not visible to user:%s", stock));
                            return;
                        }
                        handleBasicInfo(priceData);
                    }
                });
            }
        }
    }

    @Override
    protected void onChartModeChanged(ChartFragment.ChartMode oldMode, ChartFragment.ChartMode newMode) {
        super.onChartModeChanged(oldMode, newMode);
        if (recyclerView == null || adapter == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    layoutManager.scrollToPositionWithOffset((int) adapter.getSellIndex(), dealChartHeight / 2 - (DIVIDER_PX / 2));
                    visibleCount = 15;
                    firstRangeStart = 1;
                    firstRangeEnd = visibleCount;
                    secondRangeStart = 1;
                    secondRangeEnd = visibleCount;
                    // Only COMPARE_CHART_NO2 mode yields false. The request builders then add
                    // PUSH_TYPE REQUEST to their parameters.
                    boolean isFullUpdate = getChartMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
                    detailJob = createChartJob(stock, firstRangeStart, firstRangeEnd, secondRangeStart, secondRangeEnd, isFullUpdate);
                    detailJob.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onReset() {
        super.onReset();
        cancelJobs();
        if (detailJob != null) detailJob.cancel();
        visibleCount = 15;
        firstRangeStart = 1;
        firstRangeEnd = visibleCount;
        secondRangeStart = 1;
        secondRangeEnd = visibleCount;
        decimalPlaces = -1;
        buySellRatio = null;
        baseValue = 0;
        if (upperChart!=null)
            upperChart.removeAllLayer();
        if (dealChart!=null)
            dealChart.removeAllLayer();
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        initViews();
        setupLayoutListener();
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        if (stock == null) return;
        setPanelVisibility(panelMode);
        refreshStock(stock);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新股票数据请求
     */
    private void refreshStock(Stock stock) {
        loadStockData(stock);
        boolean isFullUpdate = getChartMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
        detailJob = createChartJob(stock, firstRangeStart, firstRangeEnd, secondRangeStart, secondRangeEnd, isFullUpdate);
        detailJob.start();

        dealDetailJob = createQueueJob(stock, maxDealRows, isFullUpdate);
        dealDetailJob.start();
    }

    private void setupLayoutListener() {
        // Queue-detail mode: a one-shot listener sizes everything from the root height. Example: a
        // 1300px root with 13dp = 39px gives 33 rows, so maxDealRows becomes max(30, 35) = 35. The
        // deal chart gets 1300 / 3.3 ≈ 393px, and the trade request is restarted with the larger
        // count.
        if (isFromQueueDetail()) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (rootView == null) {
                        return;
                    }
                    // The listener unregisters itself on its first call, so the sizing runs once.
                    // Which removal method exists depends on the SDK level.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    int rootHeight = rootView.getMeasuredHeight();
                    int visibleRows = rootHeight / DensityUtil.dpToPx(13);
                    maxDealRows = Math.max(maxDealRows, visibleRows + 2);
                    if (dealChart != null) {
                        ViewGroup.LayoutParams layoutParams = dealChart.getLayoutParams();
                        layoutParams.height = (int) (rootHeight / 3.3f);
                        dealChart.setLayoutParams(layoutParams);
                        dealDetailJob = createQueueJob(stock, maxDealRows, true);
                        dealDetailJob.start();
                    }
                }
            });
            // Shows the four border lines that frame the panel in queue-detail mode.
            rootView.findViewById(R.id.line_left).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.line_top).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.line_right).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.line_bottom).setVisibility(View.VISIBLE);
        } else {
            // Outside queue-detail mode the listener stays registered for the life of the
            // container. The previous one is removed first so rebinding never stacks duplicates.
            if (layerContainer == null) return;
            layerContainer.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            layerContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (layerContainer == null || dealChart == null) {
                        return;
                    }
                    // Offsets are refreshed on every pass, but the chart is resized only when the
                    // container height actually changed.
                    topOffset = hasTopBar() ? DensityUtil.dpToPx(18) : 0;
                    bottomOffset = DensityUtil.dpToPx(60) + topOffset;
                    int height = layerContainer.getMeasuredHeight();
                    if (height == lastLayoutHeight) {
                        return;
                    }
                    lastLayoutHeight = height;
                    updateChartHeight();
                }
            });
        }
    }

    private void updateChartHeight() {
        if (adapter == null || dealChart == null) return;
        // Total height of all queue rows plus the divider. Example at density 3: 10 sell and 10
        // buy levels give 20 × 39 + 18 = 798px.
        int chartHeight = (int) ((adapter.getSellIndex() + adapter.getBuyIndex()) * buyLayer.rowHeight + DIVIDER_PX);//计算上透实际所有行
        // Example: a 600px container with a 54px top offset and a 234px bottom offset caps the
        // queue area at 312px, so 798 becomes 312 and the deal chart gets 600 − 54 − 312 = 234px.
        int maxChartHeight = lastLayoutHeight - topOffset - bottomOffset;
        chartHeight = chartHeight > maxChartHeight ? maxChartHeight : chartHeight;
        // Returning early when the height is unchanged avoids a layout request, and the loop of
        // layout passes it would trigger.
        if (dealChartHeight == chartHeight) {
            return;
        }
        dealChartHeight = chartHeight;
        ViewGroup.LayoutParams layoutParams = dealChart.getLayoutParams();
        layoutParams.height = (lastLayoutHeight - topOffset - dealChartHeight);//下透明细占除去上透的剩余高度
        dealChart.setLayoutParams(layoutParams);
    }

    /**
     * 网络请求
     */
    private void loadStockData(Stock stock) {
        boolean isFullUpdate = getChartMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
        if (stock.isStockOptions() || getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2 || getChartMode() == ChartFragment.ChartMode.SELF_STOCK_LAND_CHART) {
            chartJob = createBasicInfoJob(stock, isFullUpdate);
            chartJob.start();
        }
        if (isFromQueueDetail()) {
            chartJob = createBasicInfoJob(stock, true);
            chartJob.start();
        }

        loadInitialData();
    }

    /**
     * Sends the other fragments a bundle whose only entry is an empty bundle under
     * RESEND_INNER_REQ_KEY, through dispatchData.
     */
    private void loadInitialData() {
        DataBundle bundle = new DataBundle();
        bundle.put(PriceBoardFragment.RESEND_INNER_REQ_KEY, new DataBundle());
        dispatchData(bundle);
    }

    /**
     * True only when the arguments hold BuySellQueueDetailActivity's simple class name under the
     * key "BuySellQueueDetailActivity". Missing arguments or any other value yield false.
     */
    private boolean isFromQueueDetail() {
        if (getArguments() != null) {
            String from = getArguments().getString("BuySellQueueDetailActivity");
            if (BuySellQueueDetailActivity.class.getSimpleName().equals(from)) {
                return true;
            }
        }
        return false;
    }

    //请求基本信息
    private Job createBasicInfoJob(Stock stock, boolean isFullUpdate) {
        DataBundle params = new DataBundle();
        if (!isFullUpdate) {
            params.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
        }
        params.put(BasicInfoProtocol.stockCodeKey, stock.getStockCodeWithMarket());
        SocketField[] fieldList = new SocketField[]{
                BasicInfoProtocol.BASE_VALUE,
                BasicInfoProtocol.EXTRA_FIELD_1,
                BasicInfoProtocol.DECIMAL_PLACES,
                BasicInfoProtocol.ORDER_QUEUE,
                BasicInfoProtocol.buySellRatioField,
                BasicInfoProtocol.EXTRA_FIELD_2
        };
        params.put(BasicInfoProtocol.fieldListKey, fieldList);
        return SocketJobBuilder.create(new BasicInfoProtocol(),
                "BuySellAndDealDetailChartFragment-P5056-requestStockBasicInfo" + reqsTagSuffix)
                .request(params)
                .push()
                .bindTo(this)
                .life(MarketHoursLife.commMarket)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        //分发给priceBoard
                        dispatchPriceData(job.getResponse());
                        //自己处理
                        handleBasicInfo(job.getResponse());
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.logBasicFail("");
                    }
                })
                .build();
    }

    /**
     * Builds the exact nesting that onPushData unwraps, so other fragments receive it in the same
     * shape.
     */
    private void dispatchPriceData(DataBundle data) {
        DataBundle entrust = new DataBundle();
        entrust.put(PriceBoardFragment.ENTRUST_QUEUE_KEY, data);
        DataBundle pushData = new DataBundle();
        pushData.put(PriceBoardFragment.BROADCAST_BOARD_KEY, entrust);
        dispatchData(pushData);
    }

    /**
     * Requests recent trades, asking for a count rather than a range. The count is passed in
     * extPara1, so changing maxDealRows only takes effect after this request is rebuilt.
     */
    private Job createQueueJob(Stock stock, int maxDealRows, boolean isFullUpdate) {
        //请求成交明细
        DataBundle params = new DataBundle();
        if (!isFullUpdate) {
            params.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
        }
        params.put(TradeQueryProtocol.codeField, stock.getStockCodeWithMarket());
        params.put(TradeQueryProtocol.fieldIdList,
                new SocketField[]{
                        TradeQueryProtocol.iTimeField,
                        TradeQueryProtocol.liPriceField,
                        TradeQueryProtocol.liVolumeField,
                        TradeQueryProtocol.liTradeNumField,
                        TradeQueryProtocol.tradeFlagField});
        // Example: with maxDealRows 35 the request carries 35 as the count.
        params.put(TradeQueryProtocol.flagField, RequestType.COUNT);
        params.put(TradeQueryProtocol.extPara1Field, maxDealRows);
        return SocketJobBuilder.create(
                new TradeQueryProtocol(), "BuySellAndDealDetailChartFragment-P5058" + reqsTagSuffix)
                .request(params)
                .bindTo(this)
                .life(MarketHoursLife.commMarket)
                .push()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle result = job.getResponse();
                        applyQueueData(result);
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.logQueueFail("");
                    }
                })
                .build();
    }

    /**
     * A full response replaces both layers' trade rows, while a push is appended to them; each
     * layer keeps its own bundle. A push that arrives before any full response finds no existing
     * rows to append to.
     */
    private void applyQueueData(DataBundle result) {
        boolean isPush = result.get(ExtraField.PUSH_FLAG).isPush();
        if (!isPush) {
            sellLayer.setDealDetails(result);
            buyLayer.setDealDetails(result);
        } else {
            sellLayer.appendDeals(result);
            buyLayer.appendDeals(result);
        }
        // Both charts are redrawn because each layer shows the same trade rows in its own area.
        upperChart.drawLayer(sellLayer);
        dealChart.drawLayer(buyLayer);
    }

    private void initViews() {
        if (layerContainer == null) return;
        final Context context = getContext();
        if (context == null) return;
        // A tap on the empty container area swaps the panels.
        layerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel();
            }
        });
        TextView tvSuperLv2 = (TextView) layerContainer.findViewById(R.id.tv_lookup_thousand_buysell);
        String superL2Name = AppConfigManager.getInstance().getSuperL2Name();
        // Uses the name from app config when one is set, otherwise the localized fallback string.
        tvSuperLv2.setText(TextUtils.isEmpty(superL2Name) ? LocaleResources.getString("") : superL2Name);
        tvSuperLv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(getContext(), "");
                openSuperLv2Activity();
            }
        });
        //初始化RecyclerView,并设置adapter
        recyclerView = (RecyclerView) layerContainer.findViewById(R.id.rv_level2);
        dealChart = (ChartView) layerContainer.findViewById(R.id.chart_view_dealdetail);

        // Layers are attached straight away so the charts have something to draw before the first
        // response arrives.
        buyLayer = new BuySideLayer();
        dealChart.drawLayer(buyLayer);
        sellLayer = new SellSideLayer();
        upperChart.drawLayer(sellLayer);

        if (hasTopBar()) {
            tvSuperLv2.setVisibility(View.VISIBLE);
        } else {
            tvSuperLv2.setVisibility(View.GONE);
        }

        layoutManager = new WrapLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter stays detached until both queue data and decimal places are known;
        // handleBasicInfo and handleQueueUpdate attach it. While it is detached, the touch
        // listener turns taps into panel swaps.
        recyclerView.setAdapter(null);
        adapter = new BuySellAdapter(context);

        recyclerView.clearOnScrollListeners();
        // Removes the listener from a previous initViews call before adding a new one, so taps
        // fire only once.
        recyclerView.removeOnItemTouchListener(itemClickListener);
        recyclerView.addOnItemTouchListener(itemClickListener = new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // In the full-screen activity a tap passes the row's formatted price to the trade
                // fragment. Rows with no price, or any tap before decimalPlaces is known, are
                // ignored.
                if (isInFullScreenActivity()) {
                    if (decimalPlaces != -1) {
                        DataBundle row = adapter.getRow(position);
                        String price = PriceFormatter.PLACEHOLDER;
                        if (row != null && row.get(ChartProtocol.priceField) != null) {
                            price = PriceFormatter.formatPrice(row.get(ChartProtocol.priceField), decimalPlaces);
                        }
                        if (!PriceFormatter.PLACEHOLDER.equals(price)) {
                            ((StockActivity) activityRef.get()).updateTradeFragment(price);
                        }
                    }
                } else {
                    togglePanel();
                }

            }

            @Override
            public void onItemLongPress(View view, int position) {
            }
        }));

        // One-shot sizing from the list's measured height. Example: 1200px with an 18px divider
        // and 39px rows gives 30.3 rows, so visibleCount = max(30 − 10 + 1, 15) = 21. The queue is
        // then re-requested with both ranges ending at 21, but only if the fragment is visible.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (recyclerView == null) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                int measuredHeight = recyclerView.getMeasuredHeight();
                double rowCount = ((measuredHeight - DIVIDER_PX) * 1.0) / DensityUtil.dpToPx(13);
                visibleCount = Math.max((int) (rowCount - 10) + 1, visibleCount);
                firstRangeEnd = visibleCount;
                secondRangeEnd = visibleCount;
                if (!getUserVisibleHint()) {
                    return;
                }
                boolean isFullUpdate = getChartMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
                detailJob = createChartJob(stock, firstRangeStart, firstRangeEnd, secondRangeStart, secondRangeEnd, isFullUpdate);
                detailJob.start();
            }
        });

        // Decides whether parent views may steal the gesture. This lets a horizontal swipe, or a
        // downward pull at the top of the list, go to the container, while vertical scrolling
        // stays in the list.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            float lastX, lastY;
            boolean horizontalDrag, firstMove;
            int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

            GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // onSingleTapUp returns true, so a tap with no adapter attached swaps the panels
                // and consumes the event.
                if (gestureDetector.onTouchEvent(event) && recyclerView.getAdapter() == null) {
                    //无盘数据时，直接点击五档，可以切回上透
                    togglePanel();
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getX() - lastX;
                        float dy = event.getY() - lastY;
                        // The first move beyond the touch slop fixes the drag direction for the
                        // whole gesture; a mostly horizontal drag is released to the parent.
                        if (Math.abs(dx) >= touchSlop || Math.abs(dy) >= touchSlop) {
                            if (firstMove) {
                                if (Math.abs(dx) > Math.abs(dy)) {
                                    horizontalDrag = true;
                                    recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                                }
                                firstMove = false;
                            }
                            // On a vertical drag the parent is allowed to intercept only once the
                            // list cannot scroll further up.
                            if (!horizontalDrag) {
                                //列表顶部了,判断是否可以折叠
                                if (!ViewCompat.canScrollVertically(recyclerView, -1)) {
                                    recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                                }
                            }
                            lastY = event.getY();
                            lastX = event.getX();
                        }
                        break;
                    // On touch down the parent is blocked only when there is list data to scroll.
                    // With no adapter the parent may take the gesture.
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        lastY = event.getY();
                        firstMove = true;
                        horizontalDrag = false;
                        if (recyclerView.getAdapter() == null) {
                            //无盘数据不拦截
                            recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        recyclerView.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });

        // onScrolled records the first and last visible positions; when scrolling stops, the
        // visible levels are converted into request ranges.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int fv, lv;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    long sellIndex = adapter.getSellIndex();
                    // Example with sellIndex 10: positions 2 to 8 give count 7. The sell range
                    // becomes 10 − 8 = 2 to 8, which are the levels shown at those positions.
                    int count = lv - fv + 1;//当前可见的档位数

                    // 如果最底部可见行号小于委卖队列第一档的行号,则说明此时可见的全部是委卖队中的档位;
                    // 如果最顶部可见行号大于委卖队列第一档的行号,则说明此时可见的全部是委买队中的档位;
                    // 剩下的就是中间从买到卖过度的场景
                    if (lv < sellIndex) {
                        // 下透
                        secondRangeStart = secondRangeEnd = 0;
                        // Requests the visible sell levels plus no buy levels, since the ratio row
                        // and the buy side are off screen.
                        firstRangeEnd = count + 1;
                        firstRangeStart = (int) (sellIndex - lv);
                    } else if (fv > sellIndex) {
                        // 上透
                        firstRangeStart = firstRangeEnd = 0;
                        secondRangeEnd = count + 1;
                        // Example: positions 12 to 20 with sellIndex 10 give buy levels 2 to 10,
                        // with count 9 and an end of count + 1.
                        secondRangeStart = (int) (fv - sellIndex);
                    } else {
                        // 中间从买到卖过度
                        firstRangeStart = 1;
                        secondRangeStart = 1;
                        // Example: positions 5 to 16 with sellIndex 10 request sell levels 1 to 6
                        // and buy levels 1 to 7, each end one past the last level shown.
                        firstRangeEnd = (int) (sellIndex - fv) + 1;
                        secondRangeEnd = (int) (lv - sellIndex) + 1;
                    }

                    boolean isFullUpdate = getChartMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
                    detailJob = createChartJob(stock, firstRangeStart, firstRangeEnd, secondRangeStart, secondRangeEnd, isFullUpdate);
                    detailJob.start();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                fv = layoutManager.findFirstVisibleItemPosition();
                lv = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Applies a stored mode without changing it. Any value other than 0 shows the upper chart.
     */
    private void setPanelVisibility(final byte mode) {
        if (layerContainer == null) return;
        if (mode == 0) {
            //五档隐藏上透，显示下透
            upperChart.setVisibility(View.INVISIBLE);
            layerContainer.setVisibility(View.VISIBLE);
        } else {
            //五档显示上透，隐藏下透
            upperChart.setVisibility(View.VISIBLE);
            layerContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Chooses the new panel from the upper chart's current visibility and stores the result in the
     * static panelMode so onActivate can restore it.
     */
    private void togglePanel() {
        if (upperChart.getVisibility() == View.VISIBLE) {
            //当前五档显示上透，处理下透
            upperChart.setVisibility(View.INVISIBLE);
            layerContainer.setVisibility(View.VISIBLE);
            panelMode = 0;
        } else {
            upperChart.setVisibility(View.VISIBLE);
            layerContainer.setVisibility(View.INVISIBLE);
            panelMode = 1;
        }
        StockTableLogger.logSwitchClick();
    }

    //请求委杯数据
    private Job createChartJob(Stock stock, int firstRangeStart, int firstRangeEnd, int secondRangeStart, int secondRangeEnd, boolean isFullUpdate) {
        DataBundle params = new DataBundle();
        if (!isFullUpdate) {
            params.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
        }
        params.put(ChartProtocol.codeField, stock.getStockCodeWithMarket());
        SocketField[] fieldIdList = new SocketField[]{
                ChartProtocol.indexField,
                ChartProtocol.priceField,
                ChartProtocol.volumeField};
        params.put(ChartProtocol.fieldIdList, fieldIdList);

        //下透范围
        params.put(ChartProtocol.firstRangeStartField, firstRangeStart);
        params.put(ChartProtocol.firstRangeEndField, firstRangeEnd);
        //上透范围
        params.put(ChartProtocol.secondRangeStartField, secondRangeStart);
        params.put(ChartProtocol.secondRangeEndField, secondRangeEnd);

        return SocketJobBuilder.create(new ChartProtocol(), "BuySellAndDealDetailChartFragment-P5064" + reqsTagSuffix)
                .request(params)
                .bindTo(this)
                .life(MarketHoursLife.commMarket)
                .push()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle result = job.getResponse();
                        handleQueueUpdate(result);
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.logQueueFail("onFail 5064");
                    }
                }).build();
    }

    //基本信息更新
    private void handleBasicInfo(DataBundle result) {
        try {
            boolean isPush = result.get(ExtraField.PUSH_FLAG).isPush();
            DataBundle detail = result.get(BasicInfoProtocol.ORDER_QUEUE);
            if (!isPush) {
                decimalPlaces = detail.get(BasicInfoProtocol.DECIMAL_PLACES);
            }
            // Updated from full responses and pushes alike, but only when the value is present, so
            // the ratio row keeps its last known value.
            Long buySellRatio = detail.get(BasicInfoProtocol.buySellRatioField);
            if (buySellRatio != null) {
                this.buySellRatio = buySellRatio;
            }
            if (!isPush) {
                sellLayer.setSnapshot(detail);
                baseValue = detail.get(BasicInfoProtocol.BASE_VALUE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The adapter is attached here only if queue data arrived first.
                            // Otherwise handleQueueUpdate attaches it once decimalPlaces is set.
                            if (adapter != null && adapter.hasData()) {
                                if (recyclerView.getAdapter() == null) {
                                    recyclerView.setAdapter(adapter);
                                    layoutManager.scrollToPositionWithOffset((int) adapter.getSellIndex(), dealChartHeight / 2 - (DIVIDER_PX / 2));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                sellLayer.updateSellData(detail);
            }
            upperChart.drawLayer(sellLayer);
            dealChart.drawLayer(buyLayer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //委杯更新
    private void handleQueueUpdate(DataBundle result) {
        try {
            boolean isPush = result.get(ExtraField.PUSH_FLAG).isPush();
            // Double buffering: the back copy is edited off the UI thread, then swapped in as
            // front data on the UI thread. The list therefore never reads rows that are half
            // updated.
            final BuySellAdapter.QueueData data = adapter.getBackData().copy();
            if (!isPush) {
                data.update(result);
            } else {
                data.applyChange(result);
            }

            adapter.setBackData(data);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        adapter.setFrontData(data);
                        // Until basic info sets decimalPlaces, the new rows are stored but the
                        // adapter is not attached, so prices are never formatted with an unknown
                        // precision.
                        if (decimalPlaces == -1) return;
                        if (recyclerView.getAdapter() == null) {
                            recyclerView.setAdapter(adapter);
                            layoutManager.scrollToPositionWithOffset((int) adapter.getSellIndex(), dealChartHeight / 2 - (DIVIDER_PX / 2));
                        } else {
                            int updatedCount = adapter.getUpdatedCount();
                            // A positive count means the sell side grew by that many levels at the
                            // top. Announcing them as inserts at position 0 lets the list keep the
                            // visible rows in place, and the queued full refresh then rebinds
                            // every row with its new level number.
                            if (updatedCount > 0) {
                                adapter.notifyItemRangeInserted(0, updatedCount);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            adapter.notifyDataSetChanged();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only in portrait and outside self-stock landscape mode. It controls the 18dp bar drawn
     * by both layers and the label's visibility.
     */
    private boolean hasTopBar() {
        return portrait && getChartMode() != ChartFragment.ChartMode.SELF_STOCK_LAND_CHART;
    }

    /**
     * Draws the deal chart beneath the queue list: an arrow row, then recent trades, then the bar
     * when present.
     */
    private class BuySideLayer extends ChartView.ChartLayer {

        DataBundle dealDetails;//成交明细
        final int rowHeight = DensityUtil.dpToPx(13);   // 行高
        /**
         * Re-evaluated on each draw; getRegions uses whatever the last draw stored.
         */
        int bottomBarHeight = hasTopBar() ? DensityUtil.dpToPx(18) : 0;
        Paint paint = new Paint();
        Drawable arrowIcon;

        BuySideLayer() {
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dpToPx(9));
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_60));
            arrowIcon = AppContextHolder.getContext().getResources().getDrawable(R.drawable.mkt_ic_buysell_arrow_up);
        }

        /**
         * Stores a clone of the response, and appendDeals then writes into that clone rather than
         * into the response itself.
         */
        public synchronized void setDealDetails(DataBundle data) {
            this.dealDetails = (DataBundle) data.clone();
        }

        /**
         * Requires setDealDetails to have run first. Empty pushes are logged and ignored. Example:
         * with maxDealRows 30, 28 old plus 5 new rows gives 33, and the first 3 are dropped.
         */
        public synchronized void appendDeals(DataBundle data) {
            DataBundle incomeData[] = data.get(TradeQueryProtocol.tableDataField);
            if (incomeData == null || incomeData.length == 0) {
                Logger.e("L2SZBuyDealFragment", "appendDealDetail error!");
                return;
            }

            DataBundle oldData[] = dealDetails.get(TradeQueryProtocol.tableDataField);
            DataBundle newData[] = new DataBundle[incomeData.length + oldData.length];
            System.arraycopy(oldData, 0, newData, 0, oldData.length);
            System.arraycopy(incomeData, 0, newData, oldData.length, incomeData.length);
            if (newData.length > maxDealRows) {
                newData = Arrays.copyOfRange(newData, newData.length - maxDealRows, newData.length);
            }
            dealDetails.put(TradeQueryProtocol.tableDataField, newData);
        }

        @Override
        public void draw(Canvas canvas) {
            // Layout from the top: a 17dp arrow row, the trade rows down to the bar, and the bar
            // at the bottom.
            final int width = canvas.getWidth();
            final int height = canvas.getHeight();
            if (hasTopBar()) {
                bottomBarHeight = DensityUtil.dpToPx(18);
                Rect bottomBarRect = new Rect(0, height - bottomBarHeight, width, height);
                BuyDealHelper.drawRowFrame(canvas, bottomBarRect, paint);
            } else {
                bottomBarHeight = 0;
            }
            final int viewHeight = height - bottomBarHeight;
            int barHeight = DensityUtil.dpToPx(17);//icon图标的高度
            RectF arrowRect = new RectF(0, 0, width, barHeight);
            RectF dealDetailRect = new RectF(0, barHeight, width, viewHeight);
            BuyDealHelper.drawIconRow(canvas, arrowRect, paint, arrowIcon);

            // Example: a 390px trade area with 39px rows shows min(10, maxDealRows) rows.
            int dealDetailVisibleRows = (int) (Math.min(dealDetailRect.height() / rowHeight, maxDealRows));
            BuyDealHelper.drawHSDealDetailOnRect(canvas, dealDetailRect, paint, dealDetails, dealDetailVisibleRows, decimalPlaces, baseValue);
        }

        @Override
        public LayerRegion[] getRegions() {
            // Splits the chart into the area above the bar and the bar itself. With no bar the
            // second region has zero height.
            Rect top = new Rect(0, 0, getWidth(), getHeight() - bottomBarHeight);
            Rect bottom = new Rect(0, getHeight() - bottomBarHeight, getWidth(), getHeight());
            LayerRegion[] regions = new LayerRegion[2];
            regions[0] = new LayerRegion(LocaleResources.getString(""), top);
            regions[1] = new LayerRegion(LocaleResources.getString(""), bottom);
            return regions;
        }

        @Override
        public void onRegionClick(LayerRegion region) {
            if (region.text.equals(LocaleResources.getString(""))) {
                openMoreActivity();
            } else {
                togglePanel();
            }
        }

    }

    /**
     * Draws the upper chart: the best sell and buy levels from the snapshot with the divider
     * between them, an arrow row, recent trades, and the bar at the bottom when present.
     */
    private class SellSideLayer extends ChartView.ChartLayer {

        DataBundle snapshot;//快照
        DataBundle dealDetails;//成交明细
        final int rowHeight = DensityUtil.dpToPx(13);   // 行高
        int topBarHeight = hasTopBar() ? DensityUtil.dpToPx(18) : 0;
        Paint paint = new Paint();
        Drawable arrowIcon;

        SellSideLayer() {
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dpToPx(9));
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_60));
            arrowIcon = AppContextHolder.getContext().getResources().getDrawable(R.drawable.mkt_ic_buysell_arrow_down);
        }

        public synchronized void setDealDetails(DataBundle data) {
            this.dealDetails = (DataBundle) data.clone();
        }

        public synchronized void appendDeals(DataBundle data) {
            DataBundle incomeData[] = data.get(TradeQueryProtocol.tableDataField);
            if (incomeData == null || incomeData.length == 0) {
                Logger.e("L2SZBuyDealFragment", "appendDealDetail error!");
                return;
            }

            DataBundle oldData[] = dealDetails.get(TradeQueryProtocol.tableDataField);
            DataBundle newData[] = new DataBundle[incomeData.length + oldData.length];
            System.arraycopy(oldData, 0, newData, 0, oldData.length);
            System.arraycopy(incomeData, 0, newData, oldData.length, incomeData.length);
            if (newData.length > maxDealRows) {
                newData = Arrays.copyOfRange(newData, newData.length - maxDealRows, newData.length);
            }
            dealDetails.put(TradeQueryProtocol.tableDataField, newData);
        }

        /**
         * Keeps a clone of the snapshot. If the incoming bundle carries a buy/sell ratio and the
         * clone has an ORDER_QUEUE entry, the ratio is copied into that entry.
         */
        public synchronized void setSnapshot(DataBundle data) {
            this.snapshot = (DataBundle) data.clone();
            DataBundle snapshotInfo = this.snapshot.get(BasicInfoProtocol.ORDER_QUEUE);
            Long buySellRatio = data.get(BasicInfoProtocol.buySellRatioField);
            if (snapshotInfo != null && buySellRatio != null) {
                snapshotInfo.put(BasicInfoProtocol.buySellRatioField, buySellRatio);
            }
        }

        /**
         * Merges a pushed snapshot into the stored ORDER_QUEUE entry. It is ignored, with a log,
         * until setSnapshot has run.
         */
        public synchronized void updateSellData(DataBundle buySellData) {
            if (snapshot == null || buySellData == null) {
                Logger.e("L2SZBuyDealFragment", "updateBuySellData error!");
                return;
            }
            DataBundle snapshotInfo = this.snapshot.get(BasicInfoProtocol.ORDER_QUEUE);
            snapshotInfo.merge(buySellData);
        }

        @Override
        public LayerRegion[] getRegions() {
            Rect top = new Rect(0, 0, getWidth(), getHeight() - topBarHeight);
            Rect bottom = new Rect(0, getHeight() - topBarHeight, getWidth(), getHeight());
            LayerRegion[] regions = new LayerRegion[2];
            regions[0] = new LayerRegion(LocaleResources.getString(""), top);
            regions[1] = new LayerRegion(LocaleResources.getString(""), bottom);
            return regions;
        }

        @Override
        public void onRegionClick(LayerRegion region) {
            if (region.text.equals(LocaleResources.getString(""))) {
                openMoreActivity();
            } else {
                togglePanel();
            }
        }

        @Override
        public void draw(Canvas canvas) {
            drawLayer(canvas);
        }

        private void drawLayer(Canvas canvas) {
            final int height = canvas.getHeight();
            final int width = canvas.getWidth();
            if (hasTopBar()) {
                topBarHeight = DensityUtil.dpToPx(18);
                Rect topBarrect = new Rect(0, height - topBarHeight, width, height);
                BuyDealHelper.drawRowFrame(canvas, topBarrect, paint);
            } else {
                topBarHeight = 0;
            }
            final int viewHeight = height - topBarHeight;

            // Example at density 3: two 39px rows plus the 18px divider take 96px, the arrow row
            // takes 51px, and the trade rows start at 147px.
            float buySellHeight = rowHeight * 2 + DIVIDER_PX;//买卖盘占的高度
            float arrowHeight = DensityUtil.dpToPx(17);//icon图标的高度
            float dealDetailHeight = arrowHeight + buySellHeight;
            RectF buySellRect = new RectF(0, 0, width, buySellHeight);
            RectF arrowRect = new RectF(0, buySellHeight, width, dealDetailHeight);
            RectF dealDetailRect = new RectF(0, dealDetailHeight, width, viewHeight);

            // Shows one level per side. It draws with a null bundle until the first full
            // basic-info response arrives.
            BuyDealHelper.drawHSBuySellOnRect(canvas, buySellRect, paint, snapshot != null ? snapshot.get(BasicInfoProtocol.ORDER_QUEUE) : null, 1, decimalPlaces, baseValue, stock);

            BuyDealHelper.drawIconRow(canvas, arrowRect, paint, arrowIcon);
            //成交明细可显示的行数，参数为最多显示多少行
            int dealDetailVisibleRows = Math.min((int) (dealDetailRect.height() / rowHeight), maxDealRows);
            BuyDealHelper.drawHSDealDetailOnRect(canvas, dealDetailRect, paint, dealDetails, dealDetailVisibleRows, decimalPlaces, baseValue);
        }
    }

    /**
     * Row layout: positions 0 to sellIndex−1 are sell levels from sellIndex down to 1, position
     * sellIndex is the ratio row, and the buy levels 1 to buyIndex follow. The defaults give 21
     * rows.
     */
    private class BuySellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        /**
         * data is read by the UI thread while binding; backData is the copy that response handlers
         * edit before it is swapped in.
         */
        private QueueData data, backData;//前台数据展示，后台数据更新

        public BuySellAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            data = new QueueData();
            backData = new QueueData();
        }

        public QueueData getBackData() {
            return backData;
        }

        public void setBackData(QueueData data) {
            this.backData = data;
        }

        /**
         * Swapping in new data also resizes the chart area, because the number of levels may have
         * grown.
         */
        public void setFrontData(QueueData data) {
            this.data = data;
            updateChartHeight();
        }

        public boolean hasData() {
            return data != null && data.buyRows != null;
        }

        public int getUpdatedCount() {
            return this.data.changedCount;
        }

        public long getSellIndex() {
            return data.sellIndex;
        }

        public long getBuyIndex() {
            return data.buyIndex;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 is a price-level row; any other type is the single ratio row.
            if (viewType == 0) {
                View view = inflater.inflate(R.layout.list_item_hs_buysell, parent, false);
                return new HSBuySellItemHolder(view);
            }

            View view = inflater.inflate(R.layout.list_item_buysell_percent, parent, false);
            return new CommonViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == data.sellIndex)
                return 1;
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HSBuySellItemHolder) {
                HSBuySellItemHolder viewHolder = (HSBuySellItemHolder) holder;
                DataBundle data = getRow(position);
                String no = data.get(this.data.sortKey);
                if (data.get(ChartProtocol.priceField) == null) {
                    viewHolder.priceView.setTextColor(ResourceUtil.getColor(R.color.equal_white));
                    viewHolder.priceView.setText(PriceFormatter.PLACEHOLDER);
                    viewHolder.amountView.setText(PriceFormatter.PLACEHOLDER);
                } else {
                    long price = data.get(ChartProtocol.priceField);
                    long volume = data.get(ChartProtocol.volumeField);
                    viewHolder.priceView.setTextColor(BuyDealHelper.getSkinColorForColor(PriceFormatter.priceColorCode(price, baseValue)));
                    String priceText = PriceFormatter.formatPrice(price, decimalPlaces);
                    String volumeText = (price == 0 && volume == 0) ? PriceFormatter.PLACEHOLDER : AmountFormat.formatCompact(volume);
                    viewHolder.priceView.setText(priceText);
                    viewHolder.amountView.setText(volumeText);
                }
                viewHolder.noView.setText(no);
            } else if (holder instanceof CommonViewHolder) {
                CommonViewHolder comHolder = (CommonViewHolder) holder;
                BuySellPercentView buySellRatioView = (BuySellPercentView) comHolder.findView(R.id.pv_buy_sell);
                // Example: 6500 becomes 0.65.
                float ratio = buySellRatio != null ? ((buySellRatio * 1.0f) / 10000) : 0.5f;
                buySellRatioView.setPercent(ratio);
            }
        }

        @Override
        public int getItemCount() {
            return (int) (data.buyIndex + 1 + data.sellIndex);
        }

        /**
         * Maps a position to a level, then finds the level's row using the level number of the
         * first returned row. Example: sellIndex 10, position 0 is level 10; if the rows start at
         * level 5, that is row 5. A level outside the returned rows falls back to the shared
         * stockInfo bundle, and the label is written onto whichever bundle is returned.
         */
        public DataBundle getRow(int position) {
            DataBundle adapterData = data.stockInfo;
            if (position < data.sellIndex) {
                int realIndex = (int) (data.sellIndex - position);
                if (data.sellCount != 0) {
                    int rowIndex = realIndex - data.sellCount;
                    if (data.sellRows != null && rowIndex >= 0 && rowIndex < data.sellRows.length) {
                        adapterData = data.sellRows[rowIndex];
                    }
                }
                adapterData.put(data.sortKey, LocaleResources.getString("") + realIndex);
            } else {
                // For the buy side, position sellIndex + n maps to buy level n.
                int realIndex = (int) ((++position) - data.sellIndex - 1);
                if (data.buyCount != 0) {
                    int rowIndex = realIndex - data.buyCount;
                    if (data.buyRows != null && rowIndex >= 0 && rowIndex < data.buyRows.length) {
                        adapterData = data.buyRows[rowIndex];
                    }
                }
                adapterData.put(data.sortKey, LocaleResources.getString("") + realIndex);
            }
            return adapterData;
        }

        /**
         * One side-by-side snapshot of the queue: the returned rows for each side, the highest
         * level of each side and the level number of each side's first row.
         */
        class QueueData implements Cloneable {

            private DataBundle[] buyRows, sellRows;
            /**
             * Level counts start at 10 per side and only grow, since both updates take the maximum
             * with the response.
             */
            private long sellIndex = 10;
            private long buyIndex = 10;
            /**
             * Level number of the first row in the latest full response. 0 means no rows yet,
             * which makes getRow fall back to stockInfo.
             */
            private int sellCount, buyCount;
            /**
             * By how many levels sellIndex grew in the last update; 0 when it did not grow.
             */
            private int changedCount;
            private DataBundle stockInfo = new DataBundle();

            private DataKey<String> sortKey = DataKey.of("");// 行号

            /**
             * Delegates to copy, so cloning also clones every row bundle.
             */
            @Override
            protected Object clone() throws CloneNotSupportedException {
                return copy();
            }

            /**
             * Applies a full response by replacing both tables outright. Example: sellIndex
             * growing from 10 to 13 sets changedCount to 3, which handleQueueUpdate announces as 3
             * inserted rows.
             */
            public synchronized void update(DataBundle data) {
                changedCount = 0;
                sellRows = data.get(ChartProtocol.sellTableField);
                buyRows = data.get(ChartProtocol.buyTableField);
                if (sellRows != null && sellRows.length != 0) {
                    sellCount = sellRows[0].get(ChartProtocol.indexField);
                }

                if (buyRows != null && buyRows.length != 0) {
                    buyCount = buyRows[0].get(ChartProtocol.indexField);
                }

                long sellIndexBefore = sellIndex;

                sellIndex = Math.max(data.get(ChartProtocol.sellIndexField), sellIndex);
                buyIndex = Math.max(data.get(ChartProtocol.buyIndexField), buyIndex);

                if (sellIndexBefore < sellIndex) {
                    //说明卖方增加了
                    changedCount = (int) (sellIndex - sellIndexBefore);
                }

                updateRows(data);

                Logger.debug("", String.format("sellTableData:%s\nbuyTableData:%s", Arrays.toString(sellRows), Arrays.toString(buyRows)));
            }

            /**
             * Relies on both tables being present. When fewer rows come back than the range end,
             * blank rows numbered after the last returned level pad the array to the end value.
             * Example: range 1 to 21 with 18 rows returned gives new rows numbered 19, 20 and 21.
             */
            private void updateRows(DataBundle data) {
                //卖方：返回档位少于请求档位时补齐空行
                int len = sellRows.length;
                // The ranges are read from the response header rather than from this fragment's
                // fields, so padding matches what the server answered for.
                int end = data.get(SocketKeys.RESPONSE_HEADER).get(ChartProtocol.firstRangeEndField);
                int start = data.get(SocketKeys.RESPONSE_HEADER).get(ChartProtocol.firstRangeStartField);
                if (len < end) {
                    start = start + len - 1;
                    DataBundle newData[] = new DataBundle[end];
                    System.arraycopy(sellRows, 0, newData, 0, sellRows.length);
                    for (int i = sellRows.length; i < newData.length; i++) {
                        DataBundle newRow = new DataBundle();
                        newRow.put(ChartProtocol.indexField, ++start);
                        newData[i] = newRow;
                    }
                    sellRows = newData;
                }

                //买方
                len = buyRows.length;
                end = data.get(SocketKeys.RESPONSE_HEADER).get(ChartProtocol.secondRangeEndField);
                start = data.get(SocketKeys.RESPONSE_HEADER).get(ChartProtocol.secondRangeStartField);
                if (len < end) {
                    start = start + len - 1;
                    DataBundle newData[] = new DataBundle[end];
                    System.arraycopy(buyRows, 0, newData, 0, buyRows.length);
                    for (int i = buyRows.length; i < newData.length; i++) {
                        DataBundle newRow = new DataBundle();
                        newRow.put(ChartProtocol.indexField, ++start);
                        newData[i] = newRow;
                    }
                    buyRows = newData;
                }
            }

            /**
             * Applies a push: each changed row is merged into the stored row with the same level
             * index. Changed rows with no stored match, or arriving before any full response, are
             * ignored. The level counts then grow exactly as in update.
             */
            public void applyChange(DataBundle data) {
                synchronized (this) {
                    changedCount = 0;

                    //卖方数据映射
                    DataBundle sellTableData[] = data.get(ChartProtocol.sellTableField);
                    //买方数据映射
                    DataBundle buyTableData[] = data.get(ChartProtocol.buyTableField);

                    Logger.debug("",String.format("changedData:sellTableData:%s\nbuyTableData:%s", Arrays.toString(sellTableData), Arrays.toString(buyTableData)));
                    if (sellTableData != null && sellTableData.length != 0 && sellRows != null) {
                        //卖方数据增量更新
                        for (DataBundle changedSellRow : sellTableData) {
                            int index = changedSellRow.get(ChartProtocol.indexField);
                            for (DataBundle row : sellRows) {
                                if (index == row.get(ChartProtocol.indexField)) {
                                    row.merge(changedSellRow);
                                    break;
                                }
                            }
                        }
                    }

                    if (buyTableData != null && buyTableData.length != 0 && buyRows != null) {
                        //买方数据增量更新
                        for (DataBundle changedBuyRow : buyTableData) {
                            int index = changedBuyRow.get(ChartProtocol.indexField);
                            for (DataBundle row : buyRows) {
                                if (row.get(ChartProtocol.indexField) == index) {
                                    row.merge(changedBuyRow);
                                    break;
                                }
                            }
                        }
                    }

                    long sellIndexBefore = sellIndex;
                    sellIndex = Math.max(data.get(ChartProtocol.sellIndexField), sellIndex);
                    buyIndex = Math.max(data.get(ChartProtocol.buyIndexField), buyIndex);

                    if (sellIndexBefore < sellIndex) {
                        //说明卖方增加了
                        changedCount = (int) (sellIndex - sellIndexBefore);
                    }
                    Logger.debug("", String.format("afterUpdate:sellTableData:%s\nbuyTableData:%s", Arrays.toString(sellRows), Arrays.toString(buyRows)));
                }
            }

            /**
             * super.clone copies the fields. stockInfo and each row bundle are then replaced by
             * clones, so editing the copy does not touch the rows the UI is still showing.
             */
            protected QueueData copy() throws CloneNotSupportedException {
                QueueData clone = (QueueData) super.clone();
                clone.stockInfo = (DataBundle) this.stockInfo.clone();
                if (buyRows != null) {
                    clone.buyRows = this.buyRows.clone();
                    for (int i = 0; i < this.buyRows.length; i++) {
                        clone.buyRows[i] = (DataBundle) this.buyRows[i].clone();
                    }
                }
                if (sellRows != null) {
                    clone.sellRows = sellRows.clone();
                    for (int i = 0; i < sellRows.length; i++) {
                        clone.sellRows[i] = (DataBundle) sellRows[i].clone();
                    }
                }

                return clone;
            }
        }
    }

}
