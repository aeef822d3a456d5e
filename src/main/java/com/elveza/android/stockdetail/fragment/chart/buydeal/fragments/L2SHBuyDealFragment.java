/*
 * Shows a Level-2 order book for a stock as two switchable panels: a 21-row RecyclerView of ten
 * sell levels, a buy/sell ratio bar and ten buy levels, and two ChartView layers that draw the
 * order queue plus a scrolling list of trade details. Two socket jobs feed the panels: a
 * basic-info job fills the order queue, price digits and settle price, and a trade-query job fills
 * the detail rows. Pushed broadcasts re-enter the same path through a single worker thread.
 * handleBuySellData builds a fresh copy of the adapter data off the UI thread and then swaps it in
 * on the UI thread. onBindStock must run after onCreateView, because the views it wires are found
 * in the inflated layout.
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
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.extra.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.TradeQueryProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.activity.BuySellQueueDetailActivity;
import com.elveza.android.stockdetail.fragment.chart.PriceBoardFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealHelper;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.HSBuySellItemHolder;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.RecyclerItemClickListener;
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
 * 股票详情买卖盘页
 */

public class L2SHBuyDealFragment extends AbsBuyDealFragment {

    /**
     * 买盘和卖盘多少档行情之间的间距
     */
    private static final int dealRowGap = DensityUtil.dpToPx(6);

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Its visibility is the opposite of buyChartView's, so exactly one of the two panels is shown
     * at a time.
     */
    private ViewGroup layerContainer; //买卖盘和成交明细盘公共容器
    /**
     * Created in initViews and attached to recyclerView only when the first order-book data
     * arrives. Until then a null adapter on the RecyclerView means "data not ready" to the touch
     * handling.
     */
    private BuySellAdapter adapter;
    /**
     * Found in onCreateView and shown when panelState is 1. It hosts buyLayer, which draws the
     * order queue and the trade details.
     */
    private ChartView buyChartView;
    /**
     * Found inside layerContainer by initViews, so it stays null until a stock is bound. Its
     * height is resized by the layout listeners in setupLayoutListener.
     */
    private ChartView sellChartView;
    private BuyDealLayer buyLayer;
    private SellDealLayer sellLayer;
    private RecyclerItemClickListener itemClickListener;
    private View rootView;

    /**
     * Static, so the last panel chosen by toggleChartMode carries over to every other instance and
     * is reapplied in onActivate.
     */
    private static byte panelState = 0; //面板状态,0:买卖盘；1:成交明细
    private ViewTreeObserver.OnGlobalLayoutListener layerListener;
    /**
     * May be raised by the buy/sell-queue layout listener. It both sizes the trade-query request
     * and caps how many detail rows appendDealDetail keeps.
     */
    private int maxRows = 30; // 买卖/成交明细默认30档
    /**
     * -1 means no snapshot has set it yet. While it is -1, buildEntries writes placeholders
     * instead of formatted prices.
     */
    private int priceDigits = -1;
    private long settlePrice = 0; //昨收,用于显示买盘各档涨跌颜色

    /**
     * Single thread, so broadcast updates reach handleBuySellData one at a time and in arrival
     * order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the root, buyChartView and layerContainer are looked up here. The rest of the views
        // are found in initViews once a stock is bound.
        rootView = inflater.inflate(R.layout.fragment_buysell_dealdetail, container, false);
        buyChartView = (ChartView) rootView.findViewById(R.id.chart_view);
        layerContainer = (ViewGroup) rootView.findViewById(R.id.layer_l2_buysell);
        return rootView;
    }

    /**
     * Gate for the views and layers that the drawing and data paths dereference. Each of them is
     * created in initViews.
     */
    protected boolean isDataReady() {
        return stock != null && recyclerView != null &&
                buyLayer != null && adapter != null;
    }

    @Override
    protected void onBroadcastData(final DataBundle socketData) {
        // The superclass handles the broadcast first. The rest of this method only extracts the
        // nested order-queue bundle, which has the shape that dispatchBasicInfo builds.
        super.onBroadcastData(socketData);
        if (!getUserVisibleHint()) {
            Logger.d("L2SHBuyDealFragment", String.format("Fragment is not visible to user:%s", stock));
            return;
        }

        DataBundle buySellData = socketData.get(PriceBoardFragment.BROADCAST_BOARD_KEY);
        if (buySellData == null) return;
        final DataBundle entrustQueue = buySellData.get(PriceBoardFragment.ENTRUST_QUEUE_KEY);
        if (entrustQueue == null) return;

        // handleBuySellData copies and rebuilds every row, so it runs on the worker rather than on
        // the caller's thread.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Visibility is checked again because the task may wait in the queue while the
                // user switches away.
                if (!getUserVisibleHint()) {
                    Logger.d("L2SHBuyDealFragment", String.format("Fragment is not visible to user:%s", stock));
                    return;
                }

                L2SHBuyDealFragment.this.handleBuySellData(entrustQueue);
            }
        });

    }


    @Override
    protected void onReset() {
        super.onReset();
        // Jobs are cancelled before the state is cleared, so that a late response cannot refill
        // the views with the old stock's values.
        cancelJobs();
        // Returning priceDigits to -1 makes any rows rebuilt before the next snapshot show
        // placeholders rather than prices formatted for the previous stock.
        priceDigits = -1;
        settlePrice = 0;

        if (buyChartView != null) buyChartView.removeAllLayer();

        if (sellChartView != null) sellChartView.removeAllLayer();
    }


    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        // initViews creates sellChartView, and the layout listener set up next resizes it.
        // Reversing this order would leave the listener with no view to adjust.
        initViews();
        setupLayoutListener();
    }


    @Override
    protected void onActivate() {
        super.onActivate();
        // Restores the panel saved in the static panelState before the data requests go out.
        setPanelVisible(panelState);

        requestData();

        // The adapter exists only after initViews. Notifying it here redraws rows that were built
        // before this activation.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void requestData() {
        //请求买卖盘基本数据
        requestDetailData(stock);

        //请求成交明细数据
        startLevel2Job(stock);
    }


    /**
     * Two layouts are handled. Inside the buy/sell-queue screen, a one-shot listener sizes the
     * detail chart to the full screen and re-requests more rows. Otherwise, a persistent listener
     * grows or collapses the detail chart whenever the container's height changes.
     */
    private void setupLayoutListener() {
        if (isFromBuySellQueue()) {
            if (rootView == null) return;
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (rootView == null) return;
                    // 防止多次触发
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The listener is removed on its first call, so the re-sizing and the
                        // extra job below run only once per bind.
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    int height = rootView.getMeasuredHeight();
                    // Rows of 13dp each fit into the measured height. For example, at density 3, a
                    // height of 1560px gives 1560 / 39 = 40 rows, so maxRows becomes max(30, 42) =
                    // 42. A height of 780px gives 20 rows, so maxRows stays 30.
                    int row = height / DensityUtil.dpToPx(13);
                    maxRows = Math.max(maxRows, row + 2);
                    if (sellChartView != null) {
                        ViewGroup.LayoutParams params = sellChartView.getLayoutParams();
                        // The detail chart takes the whole height minus 260dp and minus the gap
                        // between the buy and sell blocks.
                        params.height = height - DensityUtil.dpToPx(260) - dealRowGap;
                        sellChartView.setLayoutParams(params);

                        //请求大于maxRows档的数据
                        dealDetailJob = createLevel2Job(stock, L2SHBuyDealFragment.this.maxRows, true);
                        dealDetailJob.start();
                    }
                }
            });

            // 默认显示四周边框
            rootView.findViewById(R.id.line_left).setVisibility(View.VISIBLE);
            // The four border lines are shown only in this layout. The other layout leaves them as
            // the layout file sets them.
            rootView.findViewById(R.id.line_top).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.line_right).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.line_bottom).setVisibility(View.VISIBLE);

        } else {
            if (layerContainer == null) return;

            // The previous listener is removed first, so repeated binds do not stack listeners on
            // the same observer.
            layerContainer.getViewTreeObserver().removeGlobalOnLayoutListener(layerListener);

            layerContainer.getViewTreeObserver().addOnGlobalLayoutListener(

                    layerListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                        //是否展示超级L2
                        int inset = isSuperL2Shown() ? DensityUtil.dpToPx(18) : 0;

                        //缩起时候的高度
                        int collapseH = DensityUtil.dpToPx(60) + inset;

                        //展开时候的高度
                        int expandH = inset + L2HKBuyDealFragment.PANEL_GAP + collapseH;

                        // Last measured height that was acted on. Layout passes that report the
                        // same height are ignored, so setLayoutParams does not request a new
                        // layout on every pass.
                        int lastHeight = 0;

                        @Override
                        public void onGlobalLayout() {
                            if (layerContainer == null || sellChartView == null) return;

                            //是否展示超级L2
                            inset = isSuperL2Shown() ? DensityUtil.dpToPx(18) : 0;

                            //缩起时候的高度
                            collapseH = DensityUtil.dpToPx(60) + inset;

                            //展开时候的高度
                            expandH = inset + L2HKBuyDealFragment.PANEL_GAP + collapseH;


                            // The three sizes are recomputed on each call, because isSuperL2Shown
                            // depends on orientation and chart mode, which can change after the
                            // listener is created.
                            int height = layerContainer.getMeasuredHeight();
                            if (height == lastHeight) {
                                return;
                            }

                            lastHeight = height;
                            ViewGroup.LayoutParams params = sellChartView.getLayoutParams();

                            // Above expandH the chart fills the container minus the inset and
                            // PANEL_GAP. At or below it the chart keeps collapseH. For example, at
                            // density 3 with the entry shown, inset is 54 and collapseH is 234, so
                            // with gap G a height of 900 sets 900 - 54 - G once 900 exceeds 288 +
                            // G.
                            if (height > expandH) {
                                params.height = height - inset - L2HKBuyDealFragment.PANEL_GAP;
                            } else {
                                params.height = collapseH;
                            }

                            sellChartView.setLayoutParams(params);
                        }
                    }
            );
        }
    }

    /**
     * 启动Job
     */
    private void startLevel2Job(Stock stock) {
        // In every mode except the second compare chart, snapShot is true, and it is passed on as
        // the subscribe flag of the trade-query job.
        boolean snapShot = getChartMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
        dealDetailJob = createLevel2Job(stock, maxRows, snapShot);
        dealDetailJob.start();
    }

    /**
     * 生成Level2数据Job
     *
     * @param isSubscribe 是否订阅level2推送数据
     */
    private Job createLevel2Job(Stock stock, int maxRows, boolean isSubscribe) {
        // The trade-query request asks for time, price, volume, trade count and flag per trade.
        // With the COUNT flag, the number of trades comes from extPara1.
        DataBundle dataBundle = new DataBundle();
        // Only a non-subscribing request is marked with the REQUEST push type. Otherwise the job
        // is left as a subscription, and later pushes arrive through the same success callback.
        if (!isSubscribe) dataBundle.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);

        dataBundle.put(TradeQueryProtocol.codeField, stock.getStockCodeWithMarket());
        SocketField[] sockfiels = new SocketField[]{
                TradeQueryProtocol.iTimeField,
                TradeQueryProtocol.liPriceField,
                TradeQueryProtocol.liVolumeField,
                TradeQueryProtocol.liTradeNumField,
                TradeQueryProtocol.tradeFlagField
        };
        dataBundle.put(TradeQueryProtocol.fieldIdList, sockfiels);
        dataBundle.put(TradeQueryProtocol.flagField, RequestType.COUNT);
        dataBundle.put(TradeQueryProtocol.extPara1Field, maxRows);
        // The job is bound to this fragment and limited to the shared market-hours lifetime. Its
        // results go to applyLevel2Data, which updates both detail layers.
        return SocketJobBuilder.create(new TradeQueryProtocol(), "BuySellAndDealDetailChartFragment-P5058" + reqsTagSuffix)
                .request(dataBundle)
                .bindTo(this)
                .life(MarketHoursLife.commMarket)
                .build()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job jobRunner) {
                        DataBundle socketData = jobRunner.getResponse();
                        applyLevel2Data(socketData);
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job jobRunner) {
                        Logger.info("");
                    }
                }).build();
    }

    /**
     * 处理分笔数据
     */
    private void applyLevel2Data(DataBundle socketData) {
        //非追加数据时替换，否则追加到已有数据后
        if (!socketData.get(ExtraField.PUSH_FLAG).isPush()) {
            // A non-push response replaces the detail table in both layers. A push response is
            // appended after the existing rows and trimmed to maxRows.
            buyLayer.setBoardData(socketData);
            sellLayer.setBoardData(socketData);
        } else {
            buyLayer.appendDealDetail(socketData);
            sellLayer.appendDealDetail(socketData);
        }

        // Both charts are redrawn after each response, because the buy and sell layers read the
        // same detail table.
        buyChartView.drawLayer(new ChartView.ChartLayer[]{buyLayer});
        sellChartView.drawLayer(new ChartView.ChartLayer[]{sellLayer});
    }

    private void requestDetailData(Stock stock) {
        boolean snapShot = getChartMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
        // A basic-info job is started for options and for the landscape or second compare chart
        // modes. The snapshot flag decides whether it is marked as a one-off REQUEST.
        if (stock.isStockOptions() || getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2 || getChartMode() == ChartFragment.ChartMode.SELF_STOCK_LAND_CHART) {
            chartJob = createBasicJob(stock, snapShot);
            chartJob.start();
        }

        //来自买卖队列页时请求买卖盘基本数据
        if (isFromBuySellQueue()) {
            // When opened from the buy/sell-queue screen, a basic-info job is started with
            // snapShot true. It is assigned to chartJob after any job started just above.
            chartJob = createBasicJob(stock, true);
            chartJob.start();
        }

        //填充空数据
        requestEmptyData();
    }

    private Job createBasicJob(Stock stock, boolean snapShot) {
        DataBundle dataBundle = new DataBundle();
        // As in createLevel2Job, only a false flag marks the request with the REQUEST push type.
        if (!snapShot) dataBundle.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
        dataBundle.put(BasicInfoProtocol.CODE, stock.getStockCodeWithMarket());
        // The fields requested are the previous close, the previous settlement, the price
        // decimals, the order queue, the buy/sell ratio and the status. handleBuySellData reads
        // these.
        SocketField[] fields = {

                BasicInfoProtocol.yesterdayCloseField,

                BasicInfoProtocol.YESTERDAY_SETTLE,

                BasicInfoProtocol.priceDecimalField,

                BasicInfoProtocol.ORDER_QUEUE,

                BasicInfoProtocol.buySellRatioField,

                BasicInfoProtocol.statusField
        };
        dataBundle.put(BasicInfoProtocol.fieldListKey, fields);

        return SocketJobBuilder.create(new BasicInfoProtocol(), "BuySellAndDealDetailChartFragment-P5056-requestStockBasicInfo" + reqsTagSuffix)
                .request(dataBundle)
                .build()
                .bindTo(this)
                .life(MarketHoursLife.commMarket).onSuccess(new JobCallback() {
                    @Override
                    public void run(Job jobRunner) {

                        //填充买卖盘数据BROADCAST_BOARD_KEY
                        dispatchBasicInfo(jobRunner.getResponse());

                        //填充买盘、卖盘数据
                        L2SHBuyDealFragment.this.handleBuySellData(jobRunner.getResponse());
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job jobRunner) {
                        Logger.debug("");
                    }
                }).build();
    }

    /**
     * 处理买卖盘基本数据
     */
    private void handleBuySellData(final DataBundle socketData) {
        try {
            // The push flag picks the path: false means a full snapshot, true means an incremental
            // update.
            boolean local = socketData.get(ExtraField.PUSH_FLAG).isPush();
            DataBundle basicData = socketData.get(BasicInfoProtocol.ORDER_QUEUE);
            if (!local) {
                // priceDigits is set before setSnapshot further down, because buildEntries formats
                // prices with it and falls back to placeholders while it is -1.
                priceDigits = basicData.get(BasicInfoProtocol.priceDecimalField).shortValue();
            }

            //在副本上更新数据，避免更新一半的时候UI显示
            final BuySellAdapter.BuySellData holder = adapter.getSellHolder().copy();

            if (!local) {
                //昨收用于显示买盘各个档位的涨跌颜色
                if (stock.isUseYesterdaySettle()) {
                    settlePrice = basicData.get(BasicInfoProtocol.YESTERDAY_SETTLE).longValue();
                } else {
                    settlePrice = basicData.get(BasicInfoProtocol.yesterdayCloseField).longValue();
                }

                holder.setSnapshot(basicData);
                buyLayer.setBasicData(basicData);
            } else {
                //更新数据
                holder.updateSnapshot(basicData);
                buyLayer.updateBuySellData(basicData);
            }

            // The new copy becomes the base for the next update at once. The UI only sees it when
            // the posted task below swaps it into the buy holder.
            adapter.setSellHolder(holder);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setBuyHolder(holder);

                    // The first data attaches the adapter. Scrolling to position 10, the ratio
                    // bar, with an offset of half the height minus half the gap places that bar in
                    // the middle, between the sell and buy levels.
                    if (null == recyclerView.getAdapter()) {
                        recyclerView.setAdapter(adapter);
                        layoutManager.scrollToPositionWithOffset(10, recyclerView.getHeight() / 2 - dealRowGap / 2);

                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            // These draw calls run on the calling thread, not inside the posted task, so the
            // layers show the newly stored basic data without waiting for the adapter swap.
            buyChartView.drawLayer(new ChartView.ChartLayer[]{buyLayer});

            sellChartView.drawLayer(new ChartView.ChartLayer[]{sellLayer});
        } catch (Exception e) {
            Logger.e("L2SHBuyDealFragment", "exception handleBuySellData:" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * 构造买卖盘基本数据的外层数据
     */
    private void dispatchBasicInfo(DataBundle socketData) {
        //第一层model
        DataBundle dataBundle = new DataBundle();
        // Wraps the response as BROADCAST_BOARD_KEY → ENTRUST_QUEUE_KEY → response, the same
        // nesting that onBroadcastData unwraps.
        dataBundle.put(PriceBoardFragment.ENTRUST_QUEUE_KEY, socketData);
        DataBundle finalResultBundle = new DataBundle();
        finalResultBundle.put(PriceBoardFragment.BROADCAST_BOARD_KEY, dataBundle);
        dispatchData(finalResultBundle);
    }

    /**
     * 填充空数据
     */
    private void requestEmptyData() {
        DataBundle finalResultBundle = new DataBundle();
        finalResultBundle.put(PriceBoardFragment.RESEND_INNER_REQ_KEY, new DataBundle());
        dispatchData(finalResultBundle);
    }

    /**
     * 是否来自买卖队列页
     */
    private boolean isFromBuySellQueue() {

        if (this.getArguments() != null) {
            // The caller's simple class name is read from the argument stored under that
            // activity's name. Only an exact match counts as coming from the buy/sell-queue
            // screen.
            String caller = this.getArguments().getString("BuySellQueueDetailActivity");
            if (BuySellQueueDetailActivity.class.getSimpleName().equals(caller)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化五档成交图layer
     */

    private void initViews() {
        // Returns early when onCreateView has not run or the fragment is detached. The fields set
        // below then stay null, and isDataReady stays false.
        if (layerContainer == null) {
            return;
        }
        final Context context = getContext();
        if (context == null) {
            return;
        }
        recyclerView = (RecyclerView) layerContainer.findViewById(R.id.rv_level2);
        sellChartView = (ChartView) layerContainer.findViewById(R.id.chart_view_dealdetail);

        //超级Level2入口
        final TextView tvSuperL2 = (TextView) layerContainer.findViewById(R.id.tv_lookup_thousand_buysell);
        //超级L2文案从配置取
        String superL2Name = AppConfigManager.getInstance().getSuperL2Name();
        // Uses the configured name for the Super L2 entry, falling back to a localized string when
        // the configuration gives an empty value.
        tvSuperL2.setText(TextUtils.isEmpty(superL2Name) ? LocaleResources.getString("") : superL2Name);
        tvSuperL2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSuperLv2Activity();
            }
        });
        // Shown only in portrait and outside the self-stock landscape chart, the same rule the
        // layers use to reserve their bottom strip.
        if (isSuperL2Shown()) {
            tvSuperL2.setVisibility(View.VISIBLE);
        } else {
            tvSuperL2.setVisibility(View.GONE);
        }

        // Each layer is drawn straight away with no data, so both charts show an empty frame
        // before any response arrives.
        buyLayer = new BuyDealLayer();
        buyChartView.drawLayer(new ChartView.ChartLayer[]{buyLayer});

        sellLayer = new SellDealLayer();
        sellChartView.drawLayer(new ChartView.ChartLayer[]{sellLayer});

        layoutManager = new LinearLayoutManager(context);

        this.recyclerView.setLayoutManager(layoutManager);
        // The adapter is detached here. handleBuySellData re-attaches it when data arrives, and
        // the touch code treats a null adapter as "data not ready".
        this.recyclerView.setAdapter(null);

        adapter = new BuySellAdapter(context);
        // Clears scroll listeners and, further down, the previous item listener, so that binding
        // again does not add duplicate handlers.
        recyclerView.clearOnScrollListeners();

        layerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击L2切换面板
                toggleChartMode();
            }
        });

        this.recyclerView.removeOnItemTouchListener(itemClickListener);

        this.recyclerView.addOnItemTouchListener(
                itemClickListener = new RecyclerItemClickListener(context, recyclerView,
                        new RecyclerItemClickListener.ItemClickCallback() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // In the full-screen activity, tapping a row with a real price
                                // passes that price to the trade fragment. Placeholder rows are
                                // ignored. Elsewhere, a tap switches the panel.
                                if (isInFullScreenActivity()) {
                                    // Row positions match getEntry's mapping. Tapping the ratio
                                    // bar at position 10 yields the entry at index 9.
                                    DataBundle item = adapter.getEntry(position);
                                    String priceStr = PriceFormatter.PLACEHOLDER;
                                    DataKey<String> priceKey = adapter.getPriceKey();
                                    if (item != null) {
                                        priceStr = item.get(priceKey);
                                    }

                                    if (!PriceFormatter.PLACEHOLDER.equals(priceStr)) {
                                        ((StockActivity) activityRef.get()).updateTradeFragment(priceStr);
                                    }
                                } else {
                                    //切换面板
                                    toggleChartMode();
                                }
                            }

                            @Override
                            public void onItemLongPress(View view, int position) {
                            }
                        })
        );

        // Decides who gets the touch stream. While data is shown, the RecyclerView keeps vertical
        // drags for itself. Horizontal drags, and vertical drags at the top of the list, are
        // handed back to the parent. Returning false lets the RecyclerView still process every
        // event.
        this.recyclerView.setOnTouchListener(new View.OnTouchListener() {
            float downX;
            float downY;
            boolean horizontal;
            boolean firstMove;
            int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

            GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    // 拦截单击事件
                    return true;
                }

            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Single taps are caught here only to switch panels while no adapter is attached.
                // With data, taps reach the item click listener instead.
                if (gestureDetector.onTouchEvent(event)) {
                    if (recyclerView.getAdapter() == null) {
                        //页面切换
                        toggleChartMode();
                        return true;
                    }

                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Releases the block on parent interception at the end of each gesture.
                        recyclerView.requestDisallowInterceptTouchEvent(false);
                        break;

                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        firstMove = true;
                        horizontal = false;

                        // Without data there is nothing to scroll, so the parent may intercept
                        // from the start.
                        if (recyclerView.getAdapter() == null) {
                            //数据未就绪前暂时不需要拦截
                            recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            //在这里的处理是想父类在该事件分发结束后不要处理接下来的 ACTION_MOVE、ACTION_UP、ACTION_CANCEL事件
                            recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        //除了方向改变，单个事件只需要判断一次
                        float deltaX = event.getX() - downX;
                        float deltaY = event.getY() - downY;

                        float absDeltaX = Math.abs(deltaX);
                        float absDeltaY = Math.abs(deltaY);

                        //滑动范围未超过TouchSlop，不拦截，留给子元素处理
                        if (absDeltaX < touchSlop && absDeltaY < touchSlop) {
                            break;
                        }

                        // Direction is fixed on the first move beyond the slop. For example, a
                        // first step of dx = 30 and dy = 10 marks the gesture horizontal and
                        // returns the stream to the parent for panel switching.
                        if (firstMove) {
                            if (absDeltaX > absDeltaY) {
                                //水平切换面板，父View拦截事件
                                horizontal = true;
                                recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                            }

                            firstMove = false;
                        }

                        //上下滑动且滑动到顶部的时候，允许父View拦截
                        if (!horizontal && !ViewCompat.canScrollVertically(recyclerView, -1)) {
                            recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                        }

                        // The reference point moves with each event, so the next delta measures
                        // only the latest step, not the distance from the first touch.
                        downY = event.getY();
                        downX = event.getX();
                        break;

                    case MotionEvent.ACTION_CANCEL:

                        break;

                    default:
                }

                return false;
            }


        });

    }

    /**
     * 设置面板显示
     *
     * @param state 面板状态,0:买卖盘；1:成交明细
     */
    private void setPanelVisible(byte state) {
        // 0 shows the order-book container and hides the chart. Any other value shows the chart
        // and hides the container.
        if (layerContainer == null) return;
        if (state == 0) {
            buyChartView.setVisibility(View.INVISIBLE);
            layerContainer.setVisibility(View.VISIBLE);

        } else {
            buyChartView.setVisibility(View.VISIBLE);
            layerContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void toggleChartMode() {
        // The current visibility of buyChartView decides the direction of the switch. The new
        // state is stored in the static panelState so onActivate can restore it.
        if (buyChartView.getVisibility() == View.VISIBLE) {
            buyChartView.setVisibility(View.INVISIBLE);
            layerContainer.setVisibility(View.VISIBLE);
            panelState = 0;
        } else {
            buyChartView.setVisibility(View.VISIBLE);
            layerContainer.setVisibility(View.INVISIBLE);
            panelState = 1;
        }
        StockTableLogger.logSwitchClick();
    }

    /**
     * 是否展示超级l2入口
     */
    private boolean isSuperL2Shown() {
        // portrait is read from the superclass. This rule sets both the visibility of the Super L2
        // entry and the height of the bottom strip that each layer reserves.
        return portrait
                && getChartMode() !=
                ChartFragment.ChartMode.SELF_STOCK_LAND_CHART;
    }


    //--------------------------------------买盘行情Layer---------------------------------------------------------
    private class BuyDealLayer extends ChartView.ChartLayer {
        /**
         * 13dp is used both as the text size and as the height of one detail row when counting how
         * many rows fit.
         */
        final int textSize = DensityUtil.dpToPx(13);
        Paint paint = new Paint();
        Drawable arrowDrawable;


        private DataBundle boardData;
        private DataBundle basicData;
        //底部超级L2入口的高度
        private int topOffset = isSuperL2Shown() ? DensityUtil.dpToPx(18) : 0;

        BuyDealLayer() {
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dpToPx(9));
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_60));
            arrowDrawable = AppContextHolder.getContext().getResources().getDrawable(R.drawable.mkt_ic_buysell_arrow_down);
        }

        /**
         * Stores a clone, so the caller's bundle can be reused without changing what the layer
         * draws. Like the other setters here, it is synchronized because it is called from job
         * callbacks and from the worker thread.
         */
        public synchronized void setBoardData(DataBundle obj) {
            this.boardData = (DataBundle) obj.clone();
        }

        /**
         * Relies on a non-push response having already set boardData, since the new rows are
         * appended to its table.
         */
        public synchronized void appendDealDetail(DataBundle socketData) {
            DataBundle[] table = socketData.get(TradeQueryProtocol.tableDataField);
            if (null == table || table.length == 0) {
                Logger.e("L2SHBuyDealFragment", "appendDealDetail error!");
                return;
            }

            DataBundle[] oldTable = this.boardData.get(TradeQueryProtocol.tableDataField);
            // Old rows come first and new rows follow, then only the newest maxRows are kept. For
            // example, 28 old plus 5 new give 33, and with maxRows 30 indices 3 to 32 survive.
            DataBundle[] result = new DataBundle[table.length + oldTable.length];
            System.arraycopy(oldTable, 0, result, 0, oldTable.length);
            System.arraycopy(table, 0, result, oldTable.length, table.length);
            if (result.length > maxRows) {
                result = Arrays.copyOfRange(result, result.length - maxRows, result.length);
            }

            this.boardData.put(TradeQueryProtocol.tableDataField, result);
        }

        public synchronized void setBasicData(DataBundle obj) {
            this.basicData = (DataBundle) obj.clone();
            // Copies the ratio field from the top of the given bundle into the nested order-queue
            // bundle of the clone. The drawing code reads the queue from that nested bundle.
            DataBundle buysell = this.basicData.get(BasicInfoProtocol.ORDER_QUEUE);
            if (null != buysell) {
                buysell.put(BasicInfoProtocol.buySellRatioField, obj.get(BasicInfoProtocol.buySellRatioField));
            }
        }

        /**
         * 更新买卖盘
         */
        public synchronized void updateBuySellData(DataBundle buySellData) {
            // A push that arrives before any snapshot is logged and ignored, because there is no
            // stored queue to merge into.
            if (basicData == null || buySellData == null) {
                Logger.e("L2SHBuyDealFragment", "updateBuySellData error!");
                return;
            }
            DataBundle buysell = this.basicData.get(BasicInfoProtocol.ORDER_QUEUE);
            // putAll overwrites only the fields the push carries. Levels the push leaves out keep
            // their snapshot values.
            buysell.putAll(buySellData);
        }

        @Override
        public LayerRegion[] getRegions() {
            // The layer is split into a main area and a bottom strip of topOffset height. The
            // strip has zero height when the Super L2 entry is hidden.
            Rect r1 = new Rect(0, 0, getWidth(), getHeight() - topOffset);
            Rect r2 = new Rect(0, getHeight() - topOffset, getWidth(), getHeight());
            return new LayerRegion[]{new ChartView.ChartLayer.LayerRegion(LocaleResources.getString(""), r1),
                    new ChartView.ChartLayer.LayerRegion(LocaleResources.getString(""), r2)};
        }

        @Override
        public void onRegionClick(LayerRegion region) {
            // A region whose text matches opens the more activity. Any other region switches the
            // panel.
            if (region.text.equals(LocaleResources.getString(""))) {
                openMoreActivity();
            } else {
                //页面切换
                toggleChartMode();

            }
        }

        @Override
        public void draw(Canvas canvas) {
            drawBuyLayer(canvas);
        }

        /**
         * 绘制买盘Layer
         */
        private void drawBuyLayer(Canvas canvas) {
            // From top to bottom the canvas is split into the order queue, an arrow row 17dp high,
            // the trade details, and a bottom strip when the Super L2 entry is shown.
            int height = canvas.getHeight();
            int width = canvas.getWidth();

            //底部超级L2入口的高度
            if (isSuperL2Shown()) {
                topOffset = DensityUtil.dpToPx(18);
                Rect bottomMore = new Rect(0, height - topOffset, width, height);
                BuyDealHelper.drawRowFrame(canvas, bottomMore, paint);
            } else {
                topOffset = 0;
            }

            // The strip is drawn in the bottom topOffset pixels, and the remaining content fits
            // above it.
            height = height - topOffset;

            // Two text rows plus the gap. For example, at density 2, that is 2*26 + 12 = 64px.
            int buyPanelHeight = 2 * textSize + dealRowGap;
            int splitLineHeight = DensityUtil.dpToPx(17);

            RectF buysellPanelRectF = new RectF(0, 0, width, buyPanelHeight);
            RectF splitLineRectF = new RectF(0, buyPanelHeight, width, buyPanelHeight + splitLineHeight);
            RectF detailRectF = new RectF(0, buyPanelHeight + splitLineHeight, width, height);

            // Draws as many 13dp rows as fit, up to maxRows. For example, at density 2 with a
            // 600px canvas and no strip, the details start at 64 + 34 = 98, leaving 502 / 26 = 19
            // rows.
            int maxDrawRows = Math.min((int) (detailRectF.height() / textSize), maxRows);

            //绘制买卖盘
            BuyDealHelper.drawHSBuySellOnRect(canvas, buysellPanelRectF, paint, basicData != null ? basicData.get(BasicInfoProtocol.ORDER_QUEUE) : null,
                    1, priceDigits, settlePrice, stock);

            //绘制买卖盘分割线和箭头
            BuyDealHelper.drawIconRow(canvas, splitLineRectF, paint, arrowDrawable);

            //绘制成交明细
            BuyDealHelper.drawHSDealDetailOnRect(canvas, detailRectF, paint, boardData,
                    maxDrawRows, priceDigits, settlePrice);
        }

    }


    //--------------------------------------卖盘行情Layer---------------------------------------------------------
    private class SellDealLayer extends ChartView.ChartLayer {
        /**
         * Height of one detail row, used to count how many rows fit under the arrow row.
         */
        final int rowHeight = DensityUtil.dpToPx(13);
        Paint paint = new Paint();
        Drawable arrowDrawable;
        private DataBundle boardData;
        //底部超级L2入口的高度
        private int topOffset = isSuperL2Shown() ? DensityUtil.dpToPx(18) : 0;

        SellDealLayer() {
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dpToPx(9));
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_60));
            arrowDrawable = AppContextHolder.getContext().getResources().getDrawable(R.drawable.mkt_ic_buysell_arrow_up);
        }

        /**
         * Kept apart from buyLayer's copy. applyLevel2Data sets and appends the same response to
         * both layers.
         */
        public synchronized void setBoardData(DataBundle obj) {
            this.boardData = (DataBundle) obj.clone();
        }

        /**
         * Same append-and-trim as BuyDealLayer.appendDealDetail. It also needs boardData to be set
         * first by a non-push response.
         */
        public synchronized void appendDealDetail(DataBundle socketData) {
            DataBundle[] table = socketData.get(TradeQueryProtocol.tableDataField);
            if (null == table || table.length == 0) {
                Logger.e("L2SHBuyDealFragment", "appendDealDetail error!");
                return;
            }

            DataBundle[] oldTable = this.boardData.get(TradeQueryProtocol.tableDataField);
            DataBundle[] result = new DataBundle[table.length + oldTable.length];
            System.arraycopy(oldTable, 0, result, 0, oldTable.length);
            System.arraycopy(table, 0, result, oldTable.length, table.length);
            if (result.length > maxRows) {
                result = Arrays.copyOfRange(result, result.length - maxRows, result.length);
            }

            this.boardData.put(TradeQueryProtocol.tableDataField, result);
        }

        @Override
        public void draw(Canvas canvas) {
            // This layer has no order-queue block: the arrow row sits at the top and the details
            // fill the rest, above the optional bottom strip.
            int width = canvas.getWidth();
            int height = canvas.getHeight();

            //底部超级L2入口的高度
            if (isSuperL2Shown()) {
                topOffset = DensityUtil.dpToPx(18);
                Rect bottomMore = new Rect(0, height - topOffset, width, height);
                BuyDealHelper.drawRowFrame(canvas, bottomMore, paint);
            } else {
                topOffset = 0;
            }

            height = height - topOffset;

            int delta = DensityUtil.dpToPx(17);
            RectF splitLineRectF = new RectF(0, 0, width, delta);
            RectF detailRectF = new RectF(0, delta, width, height);

            //绘制买卖盘分割线和箭头
            BuyDealHelper.drawIconRow(canvas, splitLineRectF, paint, arrowDrawable);

            // For example, at density 2 with a 600px canvas and the strip shown, the detail area
            // is 600 - 36 - 34 = 530, giving 530 / 26 = 20 rows, or maxRows if that is lower.
            int maxDrawRows = (int) Math.min(detailRectF.height() / rowHeight, maxRows);
            //绘制成交明细
            BuyDealHelper.drawHSDealDetailOnRect(canvas, detailRectF, paint, boardData,
                    maxDrawRows, priceDigits, settlePrice);
        }

        @Override
        public LayerRegion[] getRegions() {
            // Same two regions as in BuyDealLayer, sized from the topOffset stored by the last
            // draw.
            Rect r1 = new Rect(0, 0, getWidth(), getHeight() - topOffset);
            Rect r2 = new Rect(0, getHeight() - topOffset, getWidth(), getHeight());
            return new LayerRegion[]{new ChartView.ChartLayer.LayerRegion(LocaleResources.getString(""), r1),
                    new ChartView.ChartLayer.LayerRegion(LocaleResources.getString(""), r2)};
        }

        @Override
        public void onRegionClick(LayerRegion region) {
            if (region.text.equals(LocaleResources.getString(""))) {
                openMoreActivity();
            } else {
                //页面切换
                toggleChartMode();
            }
        }

    }


    // -----------------------------------------买卖盘Adapter-------------------------------------------------
    private class BuySellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The adapter lays out 21 rows: sell levels at positions 0 to 9, the ratio bar at position
         * 10, and buy levels at positions 11 to 20. buyHolder is what rows are bound from, and
         * sellHolder is the working copy that handleBuySellData rebuilds.
         */
        private LayoutInflater inflater;

        private int HS_BUYSELL_ITEM = 0;
        private int BUYSELL_PERCENT = 1;

        BuySellData buyHolder;
        BuySellData sellHolder;

        BuySellAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            buyHolder = new BuySellData();
            sellHolder = new BuySellData();
        }


        /**
         * The price key comes from the holder being shown. Each BuySellData holds its own DataKey
         * instances, created per object.
         */
        public DataKey<String> getPriceKey() {
            return this.buyHolder.priceKey;
        }

        public void setBuyHolder(BuySellData buyHolder) {
            this.buyHolder = buyHolder;
        }

        public void setSellHolder(BuySellData sellHolder) {
            this.sellHolder = sellHolder;
        }

        public BuySellData getSellHolder() {
            return sellHolder;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 inflates a price-level row. Every other view type inflates the ratio-bar
            // row.
            if (viewType == HS_BUYSELL_ITEM) {
                View itemView = inflater.inflate(R.layout.list_item_hs_buysell, parent, false);
                return new HSBuySellItemHolder(itemView);
            } else {
                View itemView = inflater.inflate(R.layout.list_item_buysell_percent, parent, false);
                return new CommonViewHolder(itemView);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            if (vh instanceof HSBuySellItemHolder) {
                HSBuySellItemHolder holder = (HSBuySellItemHolder) vh;
                DataBundle data = getEntry(position);
                String price = data.get(buyHolder.priceKey);
                String amount = data.get(buyHolder.volumeKey);

                holder.noView.setText(data.get(buyHolder.textKey));
                holder.priceView.setTextColor(data.get(buyHolder.colorKey));
                holder.priceView.setText(price);
                holder.amountView.setText(amount);
            } else if (vh instanceof CommonViewHolder) {
                CommonViewHolder holder = (CommonViewHolder) vh;
                BuySellPercentView pv = (BuySellPercentView) holder.findView(R.id.pv_buy_sell);
                // The ratio is in ten-thousandths, so 6500 becomes 0.65. With no ratio yet, the
                // bar is drawn at 0.5.
                float percent = buyHolder.timestamp != null ? buyHolder.timestamp * 1f / 10000f : 0.5f;
                pv.setPercent(percent);
            }
        }


        public DataBundle getEntry(int position) {
            // Position 10 is the ratio bar, so positions after it shift down by one. Position 11
            // maps to entry 10 and position 20 to entry 19.
            if (position < 10) {
                return this.buyHolder.entries[position];
            }
            return this.buyHolder.entries[position - 1];
        }

        @Override
        public int getItemCount() {
            // Fixed at 20 levels plus one ratio row, matching the 20 entries that buildEntries
            // creates.
            return 21;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 10) return BUYSELL_PERCENT;
            return HS_BUYSELL_ITEM;
        }

        /**
         * Holds one version of the order-book rows. copy() gives the caller a deep copy of the
         * snapshot and of each row bundle, so a copy can be rebuilt without touching the instance
         * being displayed.
         */
        class BuySellData implements Cloneable {
            DataBundle snapshot; //行情快照
            /**
             * Despite the name, this holds the buy/sell ratio that the ratio bar reads.
             */
            Long timestamp; //买卖盘比例，万分比

            DataBundle[] entries; //买卖盘档位

            BuySellData() {
                entries = new DataBundle[20];
                // Starts with 20 placeholder rows, so the adapter can bind every position before
                // any data arrives.
                entries = buildEntries(null);
            }

            DataKey<String> priceKey = DataKey.of("price");
            DataKey<String> textKey = DataKey.of("");
            DataKey<Integer> colorKey = DataKey.of("priceColor");
            DataKey<String> volumeKey = DataKey.of("volume");


            @Override
            protected Object clone() throws CloneNotSupportedException {
                return this.copy();
            }

            public synchronized void setSnapshot(DataBundle snapshot) {
                this.snapshot = (DataBundle) snapshot.clone();
                // Rows are rebuilt from the cloned snapshot. This uses the fragment's current
                // priceDigits and settlePrice, which handleBuySellData sets just before.
                entries = buildEntries(this.snapshot);
                timestamp = snapshot.get(BasicInfoProtocol.buySellRatioField);
            }

            public synchronized void updateSnapshot(DataBundle buySellData) {
                // Ignores updates until a snapshot exists, as the matching method in BuyDealLayer
                // does.
                if (this.snapshot == null || buySellData == null) {
                    Logger.e("L2SHBuyDealFragment", "updateBuySellData error!");
                    return;
                }

                DataBundle buySell = this.snapshot.get(BasicInfoProtocol.ORDER_QUEUE);
                if (buySell != null)
                    buySell.putAll(buySellData);

                //更新买卖盘档位
                entries = buildEntries(snapshot);

                // A push without a ratio keeps the previous value.
                Long time = buySellData.get(BasicInfoProtocol.buySellRatioField);
                if (time != null) {
                    timestamp = time;
                }

            }

            /**
             * Builds 20 rows. Indices 0 to 9 are labelled with numbers counting down from 10, and
             * indices 10 to 19 with numbers counting up from 1, matching the sell-above, buy-below
             * layout.
             */
            private DataBundle[] buildEntries(DataBundle buySellData) {
                final DataBundle[] result = new DataBundle[20];

                for (int i = 0; i < 20; i++) {
                    DataBundle entry = new DataBundle();
                    String textStr;
                    if (i < 10) {
                        textStr = LocaleResources.getString("") + (10 - i);
                    } else {
                        textStr = LocaleResources.getString("") + (i - 9);
                    }

                    entry.put(textKey, textStr);

                    String priceStr = PriceFormatter.PLACEHOLDER;
                    String amountStr = PriceFormatter.PLACEHOLDER;
                    Integer color = ResourceUtil.getColor(R.color.equal_white);
                    // With no data or unknown digits, the row keeps placeholders and the neutral
                    // colour.
                    if (buySellData != null && priceDigits != -1) {
                        long[] data = BuyDealHelper.getLevelVolumePair(buySellData.get(BasicInfoProtocol.ORDER_QUEUE), i);

                        priceStr = PriceFormatter.formatPrice(data[0], priceDigits);
                        // A level with zero price and zero volume shows a placeholder instead of a
                        // formatted zero amount. The price colour comes from comparing the level
                        // price with settlePrice.
                        amountStr = data[0] == 0 && data[1] == 0 ? PriceFormatter.PLACEHOLDER : AmountFormat.formatCompact(data[1]);
                        color = BuyDealHelper.getSkinColorForColor(PriceFormatter.compare(data[0], settlePrice));
                    }

                    entry.put(colorKey, color);
                    entry.put(priceKey, priceStr);
                    entry.put(volumeKey, amountStr);


                    result[i] = entry;
                }

                return result;
            }

            protected BuySellData copy() throws CloneNotSupportedException {
                // super.clone copies the fields shallowly, so the snapshot and every row bundle
                // are cloned again below. Without this, the copy and the displayed holder would
                // share and mutate the same bundles.
                BuySellData another = (BuySellData) super.clone();
                //copy snapshot

                if (snapshot != null) {
                    another.snapshot = (DataBundle) snapshot.clone();
                }

                if (entries != null) {
                    // The array is cloned first and then each slot is replaced, so the two holders
                    // share neither the array nor its bundles.
                    another.entries = entries.clone();
                    for (int i = 0; i < entries.length; i++) {
                        another.entries[i] = (DataBundle) entries[i].clone();
                    }
                }

                return another;
            }
        }


    }


}
