/*
 * Shows a level-2 order book for one stock: a scrollable list of sell and buy price levels with a
 * ratio bar between them, plus two chart views that draw quote depth and recent trades. After a
 * stock is bound and the fragment becomes active and resumed, three socket jobs start (basic info,
 * order book, trade list). Their success callbacks feed handleBasicInfo, handleOrderBook and
 * handleDealDetail, which update the chart layers or the adapter and redraw. Order-book edits go
 * to a deep copy held as pending data, and the UI thread then publishes it as display data. The
 * list's scroll position sets the sell and buy ranges of the next order-book request, and a static
 * field keeps the list-or-chart toggle across instances.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import com.elveza.android.activity.HorizontalSuperLv2Activity;
import com.elveza.android.activity.SuperLv2Activity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.extra.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.TradeQueryProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5064.OrderBookProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5064.dto.BigFlag;
import com.elveza.android.sdk.net.socket.request.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.request.SocketResponse;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.activity.Level2QuotationActivity;
import com.elveza.android.stockdetail.fragment.EntrustDetailDialogFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealHelper;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.HSBuySellItemHolder;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.RecyclerItemClickListener;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.WrapLinearLayoutManager;
import com.elveza.android.stockdetail.view.BuySellPercentView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.stock.bean.Stock;

import java.util.Arrays;

/**
 * Fragment that pairs the order-book list (inside level2Container) with the chart panel
 * (buySellChart) and shows one or the other. Views come from onCreateView, the lists and layers
 * are built on each stock bind, and requests wait for activation and resume. Fields such as
 * priceScale and preClosePrice are shared by the request handlers, the two chart layers and the
 * adapter.
 */
public class SuperL2SZBuyDealFragment extends AbsBuyDealFragment {

    /**
     * Gap of 6dp in pixels. It is used to centre the divider row when the adapter is first
     * attached, to shrink the measured list height before counting rows, and inside the buy
     * layer's top band.
     */
    private static final int itemGap = DensityUtil.dpToPx(6);
    // 盘口的折叠状态
    private static byte panelState = 0;

    /**
     * Key under which getRowData writes each row's display label. The same key object is read back
     * in onBindViewHolder and on long press to tell sell rows from buy rows.
     */
    private static DataKey<String> indexKey = DataKey.of("");

    /**
     * Latest order-book job. It is replaced by every new order-book request (start, first layout,
     * scroll idle) and cancelled in onReset.
     */
    private Job dealJob;
    private View rootView;

    //买卖盘所在的Layout
    private ViewGroup level2Container;
    // 当前的状态监听
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    // 深证Chart
    private ChartView buySellChart;
    /**
     * Layer drawn in buySellChart. It holds both a quote-depth snapshot and a trade-list snapshot,
     * and a new one is created on every bindListViews call.
     */
    private BuyBookLayer buyLayer;


    // 深证盘口
    private RecyclerView recyclerView;
    /**
     * Layout manager of the order-book list. It is used both to centre the divider row and to
     * report the first and last visible positions that drive range requests.
     */
    private WrapLinearLayoutManager layoutManager;

    /**
     * Adapter for the order-book list. It is created fresh on each bind but attached to the
     * RecyclerView only once priceScale is known and display data exists.
     */
    private OrderBookAdapter orderAdapter;

    /**
     * Kept in a field so the listener from an earlier bind can be removed before a new one is
     * added, which avoids double click handling.
     */
    private RecyclerItemClickListener itemTouchListener;

    // 成交明细
    private ChartView dealDetailChart;
    /**
     * Layer drawn in dealDetailChart, holding only the trade-list snapshot.
     */
    private SellBookLayer dealDetailLayer;

    // 买卖力量对比
    private Long buySellRatio;
    // 显示可视区，在界面中显示的行
    private int visibleRows = 10;
    // 上方可显示的，向上取，往下曝光的行数
    private int prevStart = 1;
    /**
     * The sell-side request is a start level and a row count. Both default to level 1 and
     * visibleRows rows, and they are rewritten after the first list layout and whenever scrolling
     * stops.
     */
    private int prevCount = visibleRows;
    // 下方可显示的，向下取，往上曝光的行数
    private int nextStart = 1;
    /**
     * The buy-side request window uses the same rules as the sell side: start level and row count,
     * reset by layout and by scroll idle.
     */
    private int nextCount = visibleRows;
    // 最大显示行数
    private int maxDealRows = 20;

    // 深证委托价格刻度，用于标记当前委托盘口是否已完成初始化，如果等于-1则尚未填充数据
    private int priceScale = -1;

    // 昨收价格
    private long preClosePrice = 0;

    /**
     * Android recreates fragments through a public no-argument constructor, so no state is passed
     * in here. The stock arrives later through onBindStock.
     */
    public SuperL2SZBuyDealFragment() {
    }

    /**
     * Inflates the layout and looks up only the chart and the list container. Everything inside
     * the container is wired later in bindListViews, which needs a stock and a Context.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_buysell_dealdetail, container, false);
        buySellChart = rootView.findViewById(R.id.chart_view);
        level2Container = rootView.findViewById(R.id.layer_l2_buysell);
        return rootView;
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Jobs owned by the base class are cancelled by cancelJobs. dealJob belongs to this class,
        // so it is cancelled explicitly just below.
        cancelJobs();

        buySellRatio = null;
        if (dealJob != null) {
            dealJob.cancel();
        }

        // Setting priceScale back to -1 puts the order book back into its "not initialised" state.
        // handleOrderBook then will not attach the adapter until a new full basic-info snapshot
        // sets the scale again.
        priceScale = -1;
        preClosePrice = 0;

        // Both charts drop their layers here. bindListViews adds freshly created layers on the
        // next stock bind, so no old snapshot is drawn for the new stock.
        if (buySellChart != null) {
            buySellChart.removeAllLayer();
        }
        if (dealDetailChart != null) {
            dealDetailChart.removeAllLayer();
        }
    }

    /**
     * Order matters: bindListViews assigns dealDetailChart, and the layout listener installed by
     * syncChartHeight returns early while that chart is still null.
     */
    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);

        bindListViews();

        syncChartHeight();
    }

    /**
     * Requests start here only if they were already started once or the fragment is already
     * resumed. Otherwise onResume starts them, so the first load waits until the fragment is both
     * active and resumed.
     */
    @Override
    protected void onActivate() {
        super.onActivate();
        if (stock == null) {
            return;
        }
        // Restores the list-or-chart choice stored in the static panelState by togglePanel, so a
        // new instance opens in the last chosen mode.
        setPanelState(panelState);
        // 已请求过或已处于resume状态时才在此发起请求，其余情况交给onResume()
        if (hasLoaded || isResumed()) {
            // After the first load every activation issues a full set of new requests. hasLoaded
            // is set after the post is queued, not after the jobs actually run.
            startRequests(stock);
            hasLoaded = true;
        }
    }

    // 是否已发起过请求
    boolean hasLoaded = false;

    /**
     * Handles the case where activation came before resume. The hasLoaded flag stops a second
     * start when onActivate has already sent the requests.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!hasLoaded && isActive()) {
            startRequests(stock);
            hasLoaded = true;
        }
    }

    /**
     * Sizes the trade-detail chart inside the list container to 60dp, plus 18dp when the extra
     * strip is shown. For example, portrait in a non-SELF_STOCK_LAND_CHART mode gives 78dp, and
     * landscape gives 60dp.
     */
    private void syncChartHeight() {
        if (level2Container == null) {
            return;
        }
        // Removes the listener from an earlier bind before adding a new one. Without this,
        // repeated binds would stack one-shot listeners on the same observer.
        level2Container.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        level2Container.getViewTreeObserver().addOnGlobalLayoutListener(
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    // The initial value is computed when the listener is created. It is recomputed
                    // at layout time so it reflects portrait and chart mode as they are when
                    // layout actually happens.
                    int targetHeight = DensityUtil.dpToPx(60) + (hasExtraStrip() ? DensityUtil.dpToPx(18) : 0);

                    @Override
                    public void onGlobalLayout() {
                        if (level2Container == null || dealDetailChart == null) {
                            return;
                        }
                        // One-shot: the listener removes itself on the first layout in which both
                        // views exist. Later layouts do not resize the chart again.
                        level2Container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        targetHeight = DensityUtil.dpToPx(60) + (hasExtraStrip() ? DensityUtil.dpToPx(18) : 0);

                        ViewGroup.LayoutParams lp = dealDetailChart.getLayoutParams();
                        lp.height = targetHeight;
                        dealDetailChart.setLayoutParams(lp);
                    }
                });
    }

    /**
     * Posts to a Handler created on the calling thread, so the three jobs are built and started on
     * that looper's next pass rather than inside the lifecycle callback. All three use shouldSend
     * true, so none is tagged with PushType.REQUEST.
     */
    private void startRequests(Stock stock) {
        final Stock s = stock;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // chartJob is a base-class field, so the base class can reach this job (for
                // example from cancelJobs). The order-book job goes into this class's own dealJob.
                chartJob = requestBasicInfo(s, true);
                chartJob.start();

                // The first order-book request uses the default windows: sell levels from 1 for
                // visibleRows rows and buy levels from 1 for visibleRows rows. The first layout
                // pass may request again with a larger count.
                dealJob = requestOrderBook(s,
                        prevStart, prevCount,
                        nextStart, nextCount,
                        true);
                dealJob.start();

                // Asks for the latest maxDealRows (20) trades. Pushed trades are then appended and
                // trimmed back to 20 by the layers.
                dealDetailJob = requestDealDetail(s, maxDealRows, true);
                dealDetailJob.start();
            }
        });
    }

    //盘口图表的接口
    private Job requestBasicInfo(Stock stock, boolean shouldSend) {
        // Builds the basic-info query for price scale, pre-close, last price, order queue,
        // buy/sell ratio and volume. The response is handled as a full snapshot or as a push,
        // depending on its push flag.
        DataBundle query = new DataBundle();

        // When shouldSend is false the query is tagged PushType.REQUEST. Otherwise no push type is
        // put and whatever default the protocol uses applies.
        if (!shouldSend) {
            query.put(CommonProtocolFields.pushTypeField, PushType.REQUEST);
        }

        query.put(BasicInfoProtocol.stockCodeKey, stock.getStockCodeWithMarket());
        SocketField[] fieldIds = {
                BasicInfoProtocol.preCloseField,
                BasicInfoProtocol.lastPriceField,
                BasicInfoProtocol.priceScaleField,
                BasicInfoProtocol.ORDER_QUEUE,
                BasicInfoProtocol.buySellRatioField,
                BasicInfoProtocol.VOLUME
        };
        query.put(BasicInfoProtocol.fieldListKey, fieldIds);

        // The job is bound to this fragment and to the MarketHoursLife.commMarket life. Success
        // routes the response bundle to handleBasicInfo, and failure only writes a debug log, so
        // the panel keeps its last data.
        return SocketJobBuilder
                .create(new BasicInfoProtocol(), "SuperL2BuyDealFragment-P5056-requestStockBasicInfo" + reqsTagSuffix)
                .request(query)
                .build()
                .bindTo(this)
                .life(MarketHoursLife.commMarket)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle dataBundle = job.getResponse();
                        handleBasicInfo(dataBundle);
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.debug("");
                    }
                }).build();
    }

    /**
     * Requests the most recent count trades. RequestType.COUNT is passed in flagField and the
     * count in extPara1Field, with time, price, volume, trade number and trade flag fields.
     */
    private Job requestDealDetail(Stock stock, int count, boolean shouldSend) {
        DataBundle query = new DataBundle();

        if (!shouldSend) {
            query.put(CommonProtocolFields.pushTypeField, PushType.REQUEST);
        }

        query.put(TradeQueryProtocol.stockCodeField, stock.getStockCodeWithMarket());
        SocketField[] fieldIds = {
                TradeQueryProtocol.iTimeField,
                TradeQueryProtocol.liPriceField,
                TradeQueryProtocol.liVolumeField,
                TradeQueryProtocol.liTradeNumField,
                TradeQueryProtocol.tradeFlagField,
        };
        query.put(TradeQueryProtocol.fieldIdList, fieldIds);
        query.put(TradeQueryProtocol.flagField, RequestType.COUNT);
        query.put(TradeQueryProtocol.extPara1Field, count);

        // Success sends every response, snapshot or push, to handleDealDetail, and failure only
        // logs at info level.
        return SocketJobBuilder
                .create(new TradeQueryProtocol(), "SuperL2BuyDealFragment-P5058" + reqsTagSuffix)
                .request(query)
                .bindTo(this)
                .life(MarketHoursLife.commMarket)
                .build()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle dataBundle = job.getResponse();
                        handleDealDetail(dataBundle);
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.info("");
                    }
                })
                .build();
    }

    /**
     * base/count select the sell levels and base1/count1 the buy levels, all counted outward from
     * level 1 next to the divider. For example, (1, 10, 1, 10) asks for sell 1–10 and buy 1–10,
     * and (19, 13, 0, 0) asks only for sell 19–31.
     */
    private Job requestOrderBook(Stock stock, int base, int count, int base1, int count1, boolean shouldSend) {
        DataBundle query = new DataBundle();

        if (!shouldSend) {
            query.put(CommonProtocolFields.pushTypeField, PushType.REQUEST);
        }
        query.put(OrderBookProtocol.stockCodeField, stock.getStockCodeWithMarket());
        // Only sequence, price, volume and the big-order flag are requested. The sequence field is
        // what ensureRowCapacity, applyChanges and getRowData use to place each row.
        SocketField[] fieldIds = {
                OrderBookProtocol.seqField,
                OrderBookProtocol.priceField,
                OrderBookProtocol.volumeField,
                OrderBookProtocol.bigFlagField
        };
        query.put(OrderBookProtocol.fieldIdList, fieldIds);
        query.put(OrderBookProtocol.sellBaseField, base);
        query.put(OrderBookProtocol.sellCountField, count);
        query.put(OrderBookProtocol.buyBaseField, base1);
        query.put(OrderBookProtocol.buyCountField, count1);

        // Success sends every response to handleOrderBook, which decides from the push flag
        // whether to replace the book or merge changes, and failure only logs.
        return SocketJobBuilder
                .create(new OrderBookProtocol(), "SuperL2BuyDealFragment-P5064" + reqsTagSuffix)
                .request(query)
                .bindTo(this)
                .life(MarketHoursLife.commMarket)
                .build()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle dataBundle = job.getResponse();
                        handleOrderBook(dataBundle);
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.info("onFail 5064");
                    }
                })
                .build();
    }

    /**
     * Splits the basic-info response by its push flag. A full snapshot sets priceScale and
     * preClosePrice, replaces the buy layer's quote snapshot and may attach the list adapter. A
     * push only merges into the stored quote, and both charts are redrawn either way.
     */
    private void handleBasicInfo(DataBundle dataBundle) {
        try {
            boolean isPartial = dataBundle.get(ExtraField.PUSH_FLAG).isPush();
            DataBundle data = dataBundle.get(BasicInfoProtocol.ORDER_QUEUE);
            if (!isPartial) {
                // priceScale is taken only from full snapshots. Once it is no longer -1,
                // handleOrderBook is allowed to attach the adapter and format prices.
                priceScale = data.get(BasicInfoProtocol.priceScaleField);
            }
            // A missing ratio keeps the previous value rather than clearing it. The divider row
            // reads this field when bound, with 10000 meaning a ratio of 1.0.
            Long buySellRatio = data.get(BasicInfoProtocol.buySellRatioField);
            if (buySellRatio != null) {
                this.buySellRatio = buySellRatio;
            }
            if (!isPartial) {
                // Hands the ORDER_QUEUE bundle to the layer, which keeps a clone of it as its
                // quote snapshot for drawing.
                buyLayer.setDealSnapshot(data);
                // The pre-close value is unboxed into a long. If it is absent, the unboxing
                // throws, the catch below logs it, and neither chart is redrawn for this response.
                preClosePrice = data.get(BasicInfoProtocol.preCloseField);

                // Covers the case where the order book arrived first. handleOrderBook then set
                // display data but returned early because priceScale was -1, so the adapter is
                // attached here instead, once, and the divider is centred.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 如果有数据，那么更新盘口
                        if (orderAdapter != null && orderAdapter.hasDisplayData()) {
                            // Attaching happens at most once. Later snapshots find an adapter
                            // already set and leave the list alone.
                            if (recyclerView.getAdapter() == null) {
                                recyclerView.setAdapter(orderAdapter);
                                // 设置Adapter之后，再展示在最中央
                                layoutManager.scrollToPositionWithOffset(
                                        (int) orderAdapter.getSellCount(),
                                        recyclerView.getHeight() / 2 - itemGap / 2);
                            }
                        }
                    }
                });
            } else {
                // Pushes are merged into the stored quote snapshot. If no full snapshot has been
                // stored yet, the layer logs an error and ignores the push.
                buyLayer.updateQuote(data);
            }

            //绑定买卖力量对比
            buySellChart.drawLayer(new ChartView.ChartLayer[]{buyLayer});
            //绑定成交明细
            dealDetailChart.drawLayer(new ChartView.ChartLayer[]{dealDetailLayer});
        } catch (Exception e) {
            // Any failure, such as a missing field or a layer not yet created, is logged and
            // swallowed. The panel keeps showing its previous state.
            Logger.error("SuperL2BuyDealFragment", "exception handleBuyDealData:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * A full trade snapshot replaces the trade lists in both layers. A push appends its rows to
     * both layers, and each layer keeps only the newest maxDealRows entries.
     */
    private void handleDealDetail(DataBundle dataBundle) {
        try {
            if (!dataBundle.get(ExtraField.PUSH_FLAG).isPush()) {
                // setQuoteSnapshot stores a clone of the trade response in the buy layer's
                // dealSnapshot field, which drawBuyLayer uses for its trade rows.
                buyLayer.setQuoteSnapshot(dataBundle);
                dealDetailLayer.setDealSnapshot(dataBundle);
            } else {
                // appendDeals reads the layer's existing snapshot. A push that arrives before any
                // full snapshot throws there and ends up in the catch below.
                buyLayer.appendDeals(dataBundle);
                dealDetailLayer.appendDeals(dataBundle);
            }
            //绑定买卖力量对比
            buySellChart.drawLayer(new ChartView.ChartLayer[]{buyLayer});
            //绑定成交明细
            dealDetailChart.drawLayer(new ChartView.ChartLayer[]{dealDetailLayer});
        } catch (Exception e) {
            Logger.error("SuperL2BuyDealFragment", "exception handleDealDetailData:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Applies an order-book response to a copy of the pending data, stores the copy as pending,
     * and then on the UI thread publishes it as display data and notifies the list.
     */
    private void handleOrderBook(DataBundle dataBundle) {
        try {
            boolean isPartial = dataBundle.get(ExtraField.PUSH_FLAG).isPush();

            // 在副本上更新，再交给Adapter
            final OrderBookAdapter.OrderBookData data = orderAdapter.getPendingData().deepCopy();
            // The copy comes from deepCopy with every row bundle cloned. Edits made from this
            // callback therefore never touch the rows the list is binding. A full response
            // replaces the rows, and a push merges changed rows by sequence number.
            if (!isPartial) {
                data.replaceData(dataBundle);
            } else {
                data.applyChanges(dataBundle);
            }
            // Pending data is updated right away, not on the UI thread. A push that arrives before
            // the UI post runs therefore builds on this newer copy.
            orderAdapter.setPendingData(data);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Display data is published even while priceScale is -1. That lets
                    // hasDisplayData turn true so handleBasicInfo can attach the adapter later.
                    orderAdapter.setDisplayData(data);

                    // Prices cannot be formatted without the scale, so the list is left without an
                    // adapter for now.
                    if (priceScale == -1) {
                        return;
                    }

                    // On first attach the list scrolls so position sellCount (the divider) sits at
                    // mid-height. For example, a 400px list with an 18px gap gives an offset of
                    // 200 - 9 = 191px.
                    if (recyclerView.getAdapter() == null) {
                        recyclerView.setAdapter(orderAdapter);
                        layoutManager.scrollToPositionWithOffset((int) orderAdapter.getSellCount(), recyclerView.getHeight() / 2 - itemGap / 2);
                    } else {
                        // changedCount is how much sellCount grew in this update. Sell rows are
                        // numbered upward from the divider and placed at the top, so new sell
                        // levels appear as rows inserted at position 0.
                        int addition = orderAdapter.getChangedCount();

                        // For example, when sellCount goes from 10 to 13, three rows are reported
                        // as inserted at 0–2 and the divider moves from position 10 to 13. The
                        // insert notice keeps the visible rows in place, and the full refresh
                        // queued after it rebinds the shifted labels.
                        if (addition > 0) {
                            // 卖盘档数增加时，在顶部插入新增行
                            orderAdapter.notifyItemRangeInserted(0, addition);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    orderAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            orderAdapter.notifyDataSetChanged();
                        }
                    }

                }
            });
        } catch (Exception e) {
            // Exceptions from copying, merging or missing fields are logged. Pending data is left
            // as it was before this response whenever the failure happens before setPendingData.
            Logger.error("SuperL2BuyDealFragment", "exception handleThousandBuyDealData:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 初始化中间深证盘口列表
     */
    private void bindListViews() {
        // Rebuilds everything inside the list container on each stock bind: click handlers, the
        // two chart layers, a fresh adapter and layout manager, the touch, layout and scroll
        // listeners, and the lookup button's visibility. It does nothing without the container or
        // a Context.
        if (level2Container == null) {
            return;
        }
        final Context context = getContext();
        if (context == null) {
            return;
        }

        // A tap on the container area outside the list switches to the chart panel.
        level2Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel();
            }
        });
        // This button opens the full quotation screen. It is shown only in portrait.
        TextView lookupBtn = level2Container.findViewById(R.id.tv_lookup_thousand_buysell);
        lookupBtn.setText(LocaleResources.getString(""));
        lookupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLevel2Quotation();
            }
        });
        recyclerView = level2Container.findViewById(R.id.rv_level2);

        // New layers replace any earlier ones, so snapshots from a previous stock are dropped.
        // Each layer is added to its chart at once so the chart has something to draw before data
        // arrives.
        dealDetailChart = level2Container.findViewById(R.id.chart_view_dealdetail);
        dealDetailLayer = new SellBookLayer();
        dealDetailChart.drawLayer(new ChartView.ChartLayer[]{dealDetailLayer});

        buyLayer = new BuyBookLayer();
        buySellChart.drawLayer(new ChartView.ChartLayer[]{buyLayer});

        if (portrait) {
            lookupBtn.setVisibility(View.VISIBLE);
        } else {
            lookupBtn.setVisibility(View.GONE);
        }

        layoutManager = new WrapLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The list is deliberately left without an adapter. The touch listener treats that state
        // as "tap toggles the panel" until data and scale allow the adapter to be attached.
        recyclerView.setAdapter(null);

        // A new adapter starts with default counts of 10 sell and 10 buy rows and no row data, so
        // hasDisplayData is false until a full order-book response arrives.
        orderAdapter = new OrderBookAdapter(context);

        // 先移除上一次绑定的itemTouchListener，再重新添加
        recyclerView.clearOnScrollListeners();
        // Scroll listeners were cleared just above, and the item touch listener is removed by
        // reference. A rebind therefore ends up with exactly one of each from this method.
        recyclerView.removeOnItemTouchListener(itemTouchListener);
        recyclerView.addOnItemTouchListener(
                itemTouchListener = new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.ItemClickCallback() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // Inside a full-screen level-2 activity, a tap on a priced row sends the
                        // formatted price to whichever of the two activity types hosts the
                        // fragment. Everywhere else a tap switches to the chart panel.
                        if (isInFullScreenActivity()) {
                            if(priceScale != -1) {
                                DataBundle rowData = orderAdapter.getRowData(position);
                                // The price stays PLACEHOLDER for placeholder rows or rows without
                                // a price, and then nothing is dispatched.
                                String price = PriceFormatter.PLACEHOLDER;
                                if(rowData!=null){
                                    if(rowData.get(OrderBookProtocol.priceField) != null) {
                                        price = PriceFormatter.formatPrice(rowData.get(OrderBookProtocol.priceField), priceScale);
                                    }
                                }
                                if (!PriceFormatter.PLACEHOLDER.equals(price)) {
                                    if (activityRef.get() instanceof SuperLv2Activity) {
                                        ((SuperLv2Activity) activityRef.get()).dispatchToCurrent(price);
                                    } else if (activityRef.get() instanceof HorizontalSuperLv2Activity) {
                                        ((HorizontalSuperLv2Activity) activityRef.get()).dispatchToCurrent(price);
                                    }
                                }
                            }
                        } else {
                            togglePanel();
                        }
                    }

                    @Override
                    public void onItemLongPress(View v, int position) {
                        // A long press on a priced row opens the entrust-detail dialog for that
                        // price level. Unlike a tap, it does not check priceScale first.
                        DataBundle rowData = orderAdapter.getRowData(position);
                        String price = PriceFormatter.PLACEHOLDER;
                        if(rowData != null) {
                            if(rowData.get(OrderBookProtocol.priceField) !=null) {
                                price = PriceFormatter.formatPrice(rowData.get(OrderBookProtocol.priceField), priceScale);
                            }
                        }
                        // 价格有效时弹出委托明细
                        if (!PriceFormatter.PLACEHOLDER.equals(price)) {
                            //统计
                            if ("CHART_ORIENTATION_PORTRAIT".equals(getParameter("KEY_CHART_ORIENTATION_TYPE"))) {
                                // Records a usage event, choosing between two calls based on the
                                // chart orientation parameter.
                                EMLogEvent.w(getContext(), "");
                            } else {
                                EMLogEvent.w(getContext(), "");
                            }

                            EntrustDetailDialogFragment entrustDetailDialogFragment = new EntrustDetailDialogFragment();
                            entrustDetailDialogFragment.setStock(stock);
                            // The side is read back from the label prefix that getRowData wrote
                            // into the row, not from the row's position.
                            String index = rowData.get(indexKey);
                            boolean isSellOrder = !index.startsWith(LocaleResources.getString(""));
                            // The order side goes in as 1 for sell and 0 otherwise, followed by
                            // the row's price and volume, the pre-close price and the price scale
                            // used to format them.
                            entrustDetailDialogFragment.setOrderParams(
                                    isSellOrder ? 1 : 0,
                                    rowData.get(OrderBookProtocol.priceField),
                                    rowData.get(OrderBookProtocol.volumeField),
                                    preClosePrice,
                                    priceScale
                            );
                            entrustDetailDialogFragment.show(getChildFragmentManager(), "EntrustDialogFragment");
                        }
                    }
                }));
        // One-shot listener that, on the first layout, works out how many rows the list can show
        // and requests the order book with that window size.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (recyclerView == null) {
                    return;
                }
                // removeOnGlobalLayoutListener exists from API 16. Older versions only have the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // Rows are counted as (height - gap) / 13dp, and then 10 is subtracted and 1
                // added. With 39px rows, an 1200px list gives (1182 / 39 - 10) + 1 = 21. A 600px
                // list gives 5, so the max keeps the default of 10, and visibleRows never shrinks.
                final double gap = recyclerView.getMeasuredHeight() - itemGap;
                final double itemHeight = (double) DensityUtil.dpToPx(13);
                // 默认显示10挡
                visibleRows = Math.max((int) (gap * 1d / itemHeight - 10) + 1, visibleRows);
                // Both the sell and buy windows get the same row count. Their start levels are
                // left as they are.
                prevCount = nextCount = visibleRows;
                // When the fragment is not visible to the user, only the counts are stored and the
                // next request uses them.
                if (!getUserVisibleHint()) {
                    return;
                }
                // In COMPARE_CHART_NO2 mode the request is tagged PushType.REQUEST. In every other
                // mode no push type is set.
                final boolean shouldSend = getChartMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
                dealJob = requestOrderBook(
                        stock,
                        prevStart, prevCount,
                        nextStart, nextCount,
                        shouldSend);
                dealJob.start();
            }
        });

        // Decides who handles a drag: the list, or its scrolling parent. Every branch returns
        // false, so the RecyclerView still processes each event itself.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            // The system touch slop in pixels. A move smaller than this in both axes does not
            // count as a drag.
            final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

            // 防止手势冲突
            float lastX, lastY;
            boolean firstMove, horizontalSwipe;

            // Returns true from onSingleTapUp, so gestureDetector.onTouchEvent is true on the up
            // event that ends a tap.
            GestureDetector gestureDetector = new GestureDetector(context,
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            return true;
                        }
                    }
            );

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 列表尚未设置Adapter时，单击切换盘口
                if (gestureDetector.onTouchEvent(event)) {
                    // Until the adapter is attached, the list shows no rows, so a tap on it
                    // switches to the chart panel and consumes the event.
                    if (recyclerView.getAdapter() == null) {
                        togglePanel();
                        return true;
                    }
                }
                switch (event.getAction()) {
                    // With an adapter attached, the parent is asked not to intercept so the list
                    // can take a vertical drag. Without one, the parent is free to take the
                    // gesture.
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        lastY = event.getY();
                        firstMove = true;
                        horizontalSwipe = false;
                        if (recyclerView.getAdapter() == null) {
                            recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        return false;
                    // Each drag's direction is judged once, on the first move beyond the slop.
                    // When |dx| equals |dy| the drag counts as vertical.
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getX() - lastX, dy = event.getY() - lastY;
                        if (Math.abs(dx) >= touchSlop || Math.abs(dy) >= touchSlop) {
                            if (firstMove) {
                                if (Math.abs(dx) > Math.abs(dy)) {
                                    horizontalSwipe = true;
                                    // 横滑交给父容器处理
                                    recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                                }
                                firstMove = false;
                            }
                            if (!horizontalSwipe) {
                                // 已滑到顶部时交给父容器处理
                                if (!ViewCompat.canScrollVertically(recyclerView, -1)) {
                                    // For vertical drags, once the list cannot scroll further up,
                                    // the parent is allowed to intercept. This check runs again on
                                    // every move beyond the slop.
                                    recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                                }
                            }
                            // The reference point moves only after a move beyond the slop. Smaller
                            // moves keep adding up against the old point until they cross it.
                            lastY = event.getY();
                            lastX = event.getX();
                            break;
                        }
                        return false;
                    case MotionEvent.ACTION_UP:
                        // This is called on the RecyclerView itself. ViewGroup passes the request
                        // up to its parent, which clears the disallow flag when the finger lifts.
                        recyclerView.requestDisallowInterceptTouchEvent(false);
                        return false;
                }
                return false;
            }
        });

        // When scrolling stops, works out which sell and buy levels are visible and requests just
        // those ranges. Positions 0..sellCount-1 are sell rows (level = sellCount - position),
        // position sellCount is the divider, and later positions are buy rows (level = position -
        // sellCount).
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // 中间盘口的列表的可见列
            int firstVisible;
            // Updated on every scroll step from the layout manager. The idle handler reads the
            // last values recorded.
            int lastVisible;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    long sellCount = orderAdapter.getSellCount();
                    int deltaRows = lastVisible - firstVisible + 1;
                    // Only sell rows are visible. For example, with sellCount 50 and positions
                    // 20–31 visible, deltaRows is 12, so sell levels from 19 are requested for 13
                    // rows (19–31, covering the visible 19–30 plus one), and no buy rows are
                    // requested.
                    if (lastVisible < sellCount) {
                        nextCount = 0;
                        nextStart = 0;
                        prevCount = deltaRows + 1;
                        prevStart = (int) (sellCount - lastVisible);
                    } else if (firstVisible > sellCount) {
                        prevCount = 0;
                        prevStart = 0;
                        nextCount = deltaRows + 1;
                        nextStart = (int) (firstVisible - sellCount);
                    } else {
                        // The divider or a boundary row is visible, so both sides start at level
                        // 1. For example, with sellCount 10 and positions 5–20 visible, sell count
                        // is 10 - 5 + 1 = 6 and buy count is 20 - 10 + 1 = 11, one more than
                        // visible on each side.
                        prevStart = 1;
                        nextStart = 1;
                        prevCount = (int) (sellCount - firstVisible) + 1;
                        nextCount = (int) (lastVisible - sellCount) + 1;
                    }
                    final boolean shouldSend = getChartMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
                    dealJob = requestOrderBook(
                            stock,
                            prevStart, prevCount,
                            nextStart, nextCount,
                            shouldSend);
                    dealJob.start();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Visible positions are recorded while scrolling because only the idle callback
                // acts on them.
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                lastVisible = layoutManager.findLastVisibleItemPosition();
            }
        });

    }

    /**
     * 打开Level2全景盘口界面
     */
    private void openLevel2Quotation() {
        // Starts the full-screen level-2 quotation activity with the bound stock passed as a
        // Serializable under "stock", then records a usage event.
        Intent intent = new Intent();
        intent.setClass(getContext(), Level2QuotationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", stock);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
        //统计
        EMLogEvent.w(getContext(), "");
    }


    /**
     * State 0 shows the list, and any other value shows the chart. INVISIBLE rather than GONE
     * keeps both views' layout space, so switching does not move surrounding views.
     */
    private void setPanelState(byte state) {
        if (level2Container == null) {
            return;
        }
        if (state == 0) {
            buySellChart.setVisibility(View.INVISIBLE);
            level2Container.setVisibility(View.VISIBLE);
        } else {
            buySellChart.setVisibility(View.VISIBLE);
            level2Container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Chooses the new state from the chart's current visibility rather than from panelState. It
     * then records the result in the static panelState so later instances restore it in
     * onActivate.
     */
    private void togglePanel() {
        if (buySellChart.getVisibility() == View.VISIBLE) {
            buySellChart.setVisibility(View.INVISIBLE);
            level2Container.setVisibility(View.VISIBLE);
            panelState = 0;
        } else {
            buySellChart.setVisibility(View.VISIBLE);
            level2Container.setVisibility(View.INVISIBLE);
            panelState = 1;
        }
    }

    /**
     * The 18dp strip is drawn and counted only in portrait when the chart mode is not
     * SELF_STOCK_LAND_CHART. The same test also sizes the detail chart in syncChartHeight.
     */
    private boolean hasExtraStrip() {
        return portrait && getChartMode() != ChartFragment.ChartMode.SELF_STOCK_LAND_CHART;
    }

    /**
     * Draws, top to bottom: the buy/sell quote band from quoteSnapshot, an icon row, trade rows
     * from dealSnapshot and, when hasExtraStrip holds, a bottom strip. Snapshot setters and draw
     * code read shared fields, and the setters are synchronized.
     */
    private class BuyBookLayer extends ChartView.ChartLayer {
        Paint paint = new Paint();
        Drawable arrowIcon;
        final int rowHeight = DensityUtil.dpToPx(13);
        /**
         * Recomputed on every draw. getRegions uses the value from the last draw, so click regions
         * follow the latest strip state.
         */
        int stripHeight = hasExtraStrip() ? DensityUtil.dpToPx(18) : 0;

        BuyBookLayer() {
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dpToPx(9));
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_60));
            arrowIcon = AppContextHolder.getContext().getResources().getDrawable(R.drawable.mkt_ic_buysell_arrow_down);
        }

        DataBundle dealSnapshot;

        /**
         * Stores a clone of a full trade-list response as dealSnapshot. appendDeals extends it and
         * drawBuyLayer reads it.
         */
        public synchronized void setQuoteSnapshot(DataBundle dataBundle) {
            this.dealSnapshot = (DataBundle) dataBundle.clone();
        }

        DataBundle quoteSnapshot;

        /**
         * Receives the ORDER_QUEUE bundle from a full basic-info snapshot and keeps a clone as
         * quoteSnapshot. If the clone has a nested ORDER_QUEUE entry and the input carries a
         * ratio, the ratio is copied into that entry.
         */
        public synchronized void setDealSnapshot(DataBundle dataBundle) {
            this.quoteSnapshot = (DataBundle) dataBundle.clone();
            DataBundle depth = this.quoteSnapshot.get(BasicInfoProtocol.ORDER_QUEUE);
            Long buySellRatio = dataBundle.get(BasicInfoProtocol.buySellRatioField);
            if (depth != null && buySellRatio != null) {
                depth.put(BasicInfoProtocol.buySellRatioField, buySellRatio);
            }
        }

        /**
         * Appends pushed trades after the stored ones and keeps only the newest maxDealRows. For
         * example, 18 stored plus 5 pushed makes 23, so elements 3–22 are kept and the three
         * oldest are dropped. A push with no rows is logged and leaves the snapshot unchanged.
         */
        public synchronized void appendDeals(DataBundle dataBundle) {
            DataBundle[] dataList = dataBundle.get(TradeQueryProtocol.tableDataField);
            if (dataList == null || dataList.length == 0) {
                Logger.error("SuperL2BuyDealFragment", "appendDealDetail error!");
                return;
            }
            // Needs a prior snapshot from setQuoteSnapshot whose table field is present. Otherwise
            // the merge cannot read depthList.
            DataBundle[] depthList = this.dealSnapshot.get(TradeQueryProtocol.tableDataField);
            DataBundle[] mergeList = new DataBundle[dataList.length + depthList.length];

            System.arraycopy(depthList, 0, mergeList, 0, depthList.length);
            System.arraycopy(dataList, 0, mergeList, depthList.length, dataList.length);

            if (mergeList.length > maxDealRows) {
                mergeList = Arrays.copyOfRange(mergeList, mergeList.length - maxDealRows, mergeList.length);
            }

            this.dealSnapshot.put(TradeQueryProtocol.tableDataField, mergeList);
        }

        /**
         * Merges a pushed quote into the ORDER_QUEUE entry of the stored snapshot. Without a
         * stored snapshot or input, it only logs.
         */
        public synchronized void updateQuote(DataBundle dataBundle) {
            if (quoteSnapshot == null || dataBundle == null) {
                Logger.error("SuperL2BuyDealFragment", "updateBuySellData error!");
                return;
            }
            this.quoteSnapshot.get(BasicInfoProtocol.ORDER_QUEUE).merge(dataBundle);
        }

        /**
         * Splits the chart into a main click area and the strip below it. When stripHeight is 0
         * the strip region has zero height.
         */
        @Override
        public LayerRegion[] getRegions() {
            Rect buyLayerRegion = new Rect(0, 0, getWidth(), getHeight() - stripHeight);
            Rect diffLayerRegion = new Rect(0, getHeight() - stripHeight, getWidth(), getHeight());
            return new LayerRegion[]{
                    new LayerRegion(LocaleResources.getString(""), buyLayerRegion),
                    new LayerRegion(LocaleResources.getString(""), diffLayerRegion)
            };
        }

        /**
         * Compares the clicked region's label with a localized string. A match opens the base
         * class's openMoreActivity, and any other region switches back to the list.
         */
        @Override
        public void onRegionClick(LayerRegion layerRegion) {
            if (layerRegion.text.equals(LocaleResources.getString(""))) {
                openMoreActivity();
            } else {
                togglePanel();
            }
        }

        @Override
        public void draw(Canvas canvas) {
            drawBuyLayer(canvas);
        }

        /**
         * Band heights: the quote band is 2 rows + gap and the icon row adds 17dp. At density 3
         * that is 39 * 2 + 18 = 96px and then 147px. For a 600px canvas with a 54px strip, trades
         * get 546 - 147 = 399px, or 10 rows of 39px, capped at 20.
         */
        private void drawBuyLayer(Canvas canvas) {
            int canvasHeight = canvas.getHeight();
            int canvasWidth = canvas.getWidth();
            if (hasExtraStrip()) {
                stripHeight = DensityUtil.dpToPx(18);
                BuyDealHelper.drawRowFrame(canvas, new Rect(0, canvasHeight - stripHeight, canvasWidth, canvasHeight), paint);
            } else {
                stripHeight = 0;
            }
            int dealDetailLayerHeight = canvasHeight - stripHeight;
            final float bh1 = rowHeight * 2 + itemGap;
            final float bh2 = bh1 + DensityUtil.dpToPx(17);
            RectF bpRegion = new RectF(0.0f, 0.0f, canvasWidth, bh1);
            RectF ppRegion = new RectF(0.0f, bh1, canvasWidth, bh2);
            RectF dealDetailLayerRegion = new RectF(0.0f, bh2, canvasWidth, dealDetailLayerHeight);
            int curRows = Math.min((int) (dealDetailLayerRegion.height() / rowHeight), maxDealRows);
            // Before any basic-info snapshot arrives, null is passed as the depth to the helper.
            DataBundle quoteDepth = quoteSnapshot != null ? quoteSnapshot.get(BasicInfoProtocol.ORDER_QUEUE) : null;
            BuyDealHelper.drawHSBuySellOnRect(canvas, bpRegion, paint, quoteDepth, 1, priceScale, preClosePrice, stock);
            BuyDealHelper.drawIconRow(canvas, ppRegion, paint, arrowIcon);
            BuyDealHelper.drawHSDealDetailOnRect(canvas, dealDetailLayerRegion, paint, dealSnapshot, curRows, priceScale, preClosePrice);
        }
    }

    /**
     * Draws only an icon row of 17dp, the trade rows from dealSnapshot and the optional bottom
     * strip. It is used for the trade-detail chart inside the list container.
     */
    private class SellBookLayer extends ChartView.ChartLayer {
        final int rowHeight = DensityUtil.dpToPx(13);
        int stripHeight = hasExtraStrip() ? DensityUtil.dpToPx(18) : 0;

        Paint paint;
        Drawable arrowIcon;

        DataBundle dealSnapshot;

        /**
         * Replaces the trade list with a clone of a full response. appendDeals later extends it.
         */
        public synchronized void setDealSnapshot(DataBundle dataBundle) {
            this.dealSnapshot = (DataBundle) dataBundle.clone();
        }

        /**
         * Behaves exactly like the buy layer's appendDeals: pushed rows go after the stored ones,
         * the result is trimmed to the newest maxDealRows, and empty pushes are logged and
         * ignored.
         */
        public synchronized void appendDeals(DataBundle dataBundle) {
            DataBundle[] dataList = dataBundle.get(TradeQueryProtocol.tableDataField);
            if (dataList == null || dataList.length == 0) {
                Logger.error("SuperL2BuyDealFragment", "appendDealDetail error!");
                return;
            }

            DataBundle[] depthList = this.dealSnapshot.get(TradeQueryProtocol.tableDataField);
            DataBundle[] mergeList = new DataBundle[dataList.length + depthList.length];
            System.arraycopy(depthList, 0, mergeList, 0, depthList.length);
            System.arraycopy(dataList, 0, mergeList, depthList.length, dataList.length);
            if (mergeList.length > maxDealRows) {
                mergeList = Arrays.copyOfRange(mergeList, mergeList.length - maxDealRows, mergeList.length);
            }
            this.dealSnapshot.put(TradeQueryProtocol.tableDataField, mergeList);
        }

        /**
         * Same text paint as the buy layer, but with the upward arrow icon.
         */
        SellBookLayer() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dpToPx(9));
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_60));
            arrowIcon = AppContextHolder.getContext().getResources().getDrawable(R.drawable.mkt_ic_buysell_arrow_up);
        }

        /**
         * For example, at density 3 with a 234px canvas and no strip, the icon row takes 51px and
         * trades get 183px, or 4 rows of 39px. The float minimum with maxDealRows is truncated to
         * int after the comparison.
         */
        @Override
        public void draw(Canvas canvas) {
            int canvasWidth = canvas.getWidth();
            int canvasHeight = canvas.getHeight();
            if (hasExtraStrip()) {
                stripHeight = DensityUtil.dpToPx(18);
                BuyDealHelper.drawRowFrame(canvas, new Rect(0, canvasHeight - stripHeight, canvasWidth, canvasHeight), paint);
            } else {
                stripHeight = 0;
            }
            int dealDetailLayerHeight = canvasHeight - stripHeight;
            final float bh1 = DensityUtil.dpToPx(17);
            RectF bpRegion = new RectF(0.0f, 0.0f, canvasWidth, bh1);
            RectF dealDetailLayerRegion = new RectF(0.0f, bh1, canvasWidth, dealDetailLayerHeight);
            BuyDealHelper.drawIconRow(canvas, bpRegion, paint, arrowIcon);
            int curRows = (int) Math.min(dealDetailLayerRegion.height() / rowHeight, maxDealRows);
            BuyDealHelper.drawHSDealDetailOnRect(canvas, dealDetailLayerRegion, paint, dealSnapshot, curRows, priceScale, preClosePrice);
        }

        /**
         * Same split as the buy layer: a main area and a strip sized by the last draw.
         */
        @Override
        public LayerRegion[] getRegions() {
            Rect ppLayerRegion = new Rect(0, 0, getWidth(), getHeight() - stripHeight);
            Rect stripLayerRegion = new Rect(0, getHeight() - stripHeight, getWidth(), getHeight());
            return new LayerRegion[]{
                    new LayerRegion(LocaleResources.getString(""), ppLayerRegion),
                    new LayerRegion(LocaleResources.getString(""), stripLayerRegion)
            };
        }

        /**
         * Same region handling as the buy layer: a label match opens the base class's
         * openMoreActivity, and anything else switches to the list.
         */
        @Override
        public void onRegionClick(LayerRegion layerRegion) {
            if (layerRegion.text.equals(LocaleResources.getString(""))) {
                openMoreActivity();
            } else {
                togglePanel();
            }
        }
    }

    /**
     * Adapter positions run from sell rows (highest level first) to one divider row at index
     * sellCount and then buy rows (level 1 first). Rows are bound from displayData, which only the
     * UI thread replaces, while handleOrderBook edits pendingData.
     */
    private class OrderBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * One version of the order book: returned sell and buy rows, the level of their first row,
         * total level counts and how much the sell count grew in the last update. Within a chain
         * of copies the counts start at 10 and can only grow, because every update takes the max.
         */
        class OrderBookData implements Cloneable {
            private long sellCount;
            /**
             * Sequence number of the first returned sell row, used by getRowData to map a level to
             * an array index. It stays 0 until rows arrive, and while it is 0 every sell row shows
             * the placeholder.
             */
            private int sellBaseIndex;
            private DataBundle[] sellRows;

            private long buyCount;
            private int buyBaseIndex;
            private DataBundle[] buyRows;

            /**
             * Growth of sellCount in the most recent replaceData or applyChanges call, or 0 if it
             * did not grow. handleOrderBook uses it to report inserted rows.
             */
            private int changedCount;

            /**
             * Shared fallback row for levels with no data. getRowData writes a label into it on
             * each use, so its label is only valid right after that call.
             */
            private DataBundle placeholderRow;

            public OrderBookData() {
                this.sellCount = 10;
                this.buyCount = 10;
                this.placeholderRow = new DataBundle();
            }

            /**
             * Delegates to deepCopy, so cloning also clones the row arrays and row bundles.
             */
            @Override
            protected Object clone() throws CloneNotSupportedException {
                return this.deepCopy();
            }

            /**
             * Replaces both row arrays with a full response, updates base indexes, grows the
             * counts and pads short arrays with placeholder rows. For example, a previous
             * sellCount of 10 and a new total of 14 gives sellCount 14 and changedCount 4, while a
             * new total of 8 leaves 14 and 0.
             */
            public synchronized void replaceData(DataBundle snapshotQuotationData) {
                changedCount = 0;
                sellRows = snapshotQuotationData.get(OrderBookProtocol.sellRowsField);
                buyRows = snapshotQuotationData.get(OrderBookProtocol.buyRowsField);

                // The base index changes only when rows were returned. An empty side keeps its
                // previous base.
                if (sellRows != null && sellRows.length != 0) {
                    sellBaseIndex = sellRows[0].get(OrderBookProtocol.seqField);
                }
                if (buyRows != null && buyRows.length != 0) {
                    buyBaseIndex = buyRows[0].get(OrderBookProtocol.seqField);
                }
                long lastSellCount = this.sellCount;
                // 上一次的和这一次的 拿最大值
                sellCount = Math.max(snapshotQuotationData.get(OrderBookProtocol.sellCountTotalField), sellCount);
                buyCount = Math.max(snapshotQuotationData.get(OrderBookProtocol.buyCountTotalField), buyCount);
                if (lastSellCount < sellCount) {
                    changedCount = (int) (sellCount - lastSellCount);
                }

                // 返回的行数少于请求的行数时，补齐占位行
                ensureRowCapacity(snapshotQuotationData);

                Logger.debug("",
                        String.format("sellTableData:%s\nbuyTableData:%s", Arrays.toString(sellRows), Arrays.toString(buyRows)));
            }

            /**
             * Pads each side up to the row count the server echoes back, assuming the returned
             * rows start at the echoed base level. For example, base 1, 10 requested and 7
             * returned gives placeholder rows with sequence 8, 9 and 10. Both row arrays must be
             * non-null before this runs.
             */
            private void ensureRowCapacity(DataBundle snapshotQuotationData) {
                final int curSellRows = sellRows.length;
                final int totalSellRows = snapshotQuotationData.get(SocketResponse.RESULT).get(OrderBookProtocol.sellCountField);
                int base = snapshotQuotationData.get(SocketResponse.RESULT).get(OrderBookProtocol.sellBaseField);
                if (curSellRows < totalSellRows) {
                    int i = base + curSellRows - 1;
                    DataBundle[] temp = new DataBundle[totalSellRows];
                    System.arraycopy(sellRows, 0, temp, 0, sellRows.length);
                    for (int j = sellRows.length; j < temp.length; j++) {
                        DataBundle dataBundle = new DataBundle();
                        dataBundle.put(OrderBookProtocol.seqField, ++i);
                        temp[j] = dataBundle;
                    }
                    sellRows = temp;
                }
                // The buy side is padded the same way, from its own echoed count and base.
                final int curBuyRows = buyRows.length;
                final int totalBuyRows = snapshotQuotationData.get(SocketResponse.RESULT).get(OrderBookProtocol.buyCountField);
                base = snapshotQuotationData.get(SocketResponse.RESULT).get(OrderBookProtocol.buyBaseField);
                if (curBuyRows < totalBuyRows) {
                    int i = base + curBuyRows - 1;
                    DataBundle[] temp = new DataBundle[totalBuyRows];
                    System.arraycopy(buyRows, 0, temp, 0, buyRows.length);
                    for (int j = buyRows.length; j < temp.length; j++) {
                        DataBundle dataBundle = new DataBundle();
                        dataBundle.put(OrderBookProtocol.seqField, ++i);
                        temp[j] = dataBundle;
                    }
                    buyRows = temp;
                }
            }

            /**
             * Merges pushed rows into cached rows by sequence number. A pushed row whose sequence
             * is not cached is ignored, so pushes never add rows. Counts and changedCount follow
             * the same max rule as replaceData.
             */
            public void applyChanges(DataBundle changedData) {
                synchronized (this) {
                    changedCount = 0;
                    DataBundle[] sellTableData = changedData.get(OrderBookProtocol.sellRowsField);
                    DataBundle[] buyTableData = changedData.get(OrderBookProtocol.buyRowsField);
                    Logger.debug("", String.format("changedData:sellTableData:%s\nbuyTableData:%s", Arrays.toString(sellTableData), Arrays.toString(buyTableData)));
                    //把response的数据填充到之前缓存好的数据中
                    if (sellTableData != null && sellTableData.length != 0 && sellRows != null) {
                        for (DataBundle super5064_rowData : sellTableData) {
                            int changedSeq = super5064_rowData.get(OrderBookProtocol.seqField);
                            for (DataBundle super5064_row : sellRows) {
                                if (changedSeq == super5064_row.get(OrderBookProtocol.seqField)) {
                                    super5064_row.merge(super5064_rowData);
                                    break;
                                }
                            }
                        }
                    }
                    if (buyTableData != null && buyTableData.length != 0 && buyRows != null) {
                        for (DataBundle super5064_rowData : buyTableData) {
                            int changedSeq = super5064_rowData.get(OrderBookProtocol.seqField);
                            for (DataBundle super5064_row : buyRows) {
                                if (super5064_row.get(OrderBookProtocol.seqField) == changedSeq) {
                                    super5064_row.merge(super5064_rowData);
                                    break;
                                }
                            }
                        }
                    }
                    // A push can also raise the total counts. That grows the list and sets
                    // changedCount even though no new rows were merged.
                    long lastSellCount = sellCount;
                    sellCount = Math.max(changedData.get(OrderBookProtocol.sellCountTotalField), sellCount);
                    buyCount = Math.max(changedData.get(OrderBookProtocol.buyCountTotalField), buyCount);
                    if (lastSellCount < sellCount) {
                        changedCount = (int) (sellCount - lastSellCount);
                    }
                    Logger.debug("", String.format("alterUpdate:sellTableData:%s\nbuyTableData:%s", Arrays.toString(sellRows), Arrays.toString(buyRows)));
                }
            }

            /**
             * super.clone copies the counts and indexes. The placeholder, both arrays and each row
             * bundle are then cloned, so merging into the copy leaves the original's rows
             * untouched.
             */
            protected OrderBookData deepCopy() throws CloneNotSupportedException {
                final OrderBookData data = (OrderBookData) super.clone();
                data.placeholderRow = (DataBundle) this.placeholderRow.clone();
                if (this.buyRows != null) {
                    data.buyRows = this.buyRows.clone();
                    for (int i = 0; i < buyRows.length; i++) {
                        data.buyRows[i] = (DataBundle) buyRows[i].clone();
                    }
                }
                if (this.sellRows != null) {
                    data.sellRows = this.sellRows.clone();
                    for (int i = 0; i < sellRows.length; i++) {
                        data.sellRows[i] = (DataBundle) sellRows[i].clone();
                    }
                }
                return data;
            }
        }

        private LayoutInflater inflater;

        /**
         * Both start as default instances with no rows. displayData is what the list binds from,
         * and pendingData is the latest edited copy, not yet guaranteed to be shown.
         */
        private OrderBookData displayData;
        private OrderBookData pendingData;

        public OrderBookAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            displayData = new OrderBookData();
            pendingData = new OrderBookData();
        }

        public OrderBookData getPendingData() {
            return pendingData;
        }

        public void setPendingData(OrderBookData pendingData) {
            this.pendingData = pendingData;
        }

        public void setDisplayData(OrderBookData displayData) {
            this.displayData = displayData;
        }

        /**
         * Becomes true after the first full response that contained a buy row array.
         * handleBasicInfo uses it to decide whether the adapter can be attached.
         */
        public boolean hasDisplayData() {
            return displayData != null && displayData.buyRows != null;
        }

        public int getChangedCount() {
            return displayData.changedCount;
        }

        public long getSellCount() {
            return displayData.sellCount;
        }

        /**
         * View type 0 is a price-level row with its big-order flag view made visible. Any other
         * type is the divider row holding the buy/sell percent bar.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                HSBuySellItemHolder itemHolder = new HSBuySellItemHolder(inflater.inflate(R.layout.list_item_super_l2_hs_buysell, parent, false));
                itemHolder.bigFlagView.setVisibility(View.VISIBLE);
                return itemHolder;
            }
            return new CommonViewHolder(inflater.inflate(R.layout.list_item_buysell_percent, parent, false));
        }

        @Override
        public int getItemViewType(int position) {
            // Exactly one position, index sellCount, is the divider. It moves when the sell count
            // grows.
            if (position == displayData.sellCount) {
                // 分割条
                return 1;
            }
            return 0;
        }

        /**
         * A row without a price shows placeholders, the default colour and the no-flag icon. A
         * priced row is coloured by comparing it with preClosePrice and shows the volume, except
         * when price and volume are both 0. The divider shows the ratio divided by 10000, so 6250
         * becomes 0.625, or 0.5 when the ratio is unknown.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HSBuySellItemHolder) {
                HSBuySellItemHolder itemHolder = ((HSBuySellItemHolder) holder);
                DataBundle rowData = getRowData(position);
                String index = rowData.get(indexKey);
                if (rowData.get(OrderBookProtocol.priceField) == null) {
                    itemHolder.priceView.setTextColor(ResourceUtil.getColor(R.color.equal_white));
                    itemHolder.priceView.setText(PriceFormatter.PLACEHOLDER);
                    itemHolder.amountView.setText(PriceFormatter.PLACEHOLDER);
                    itemHolder.bigFlagView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.big_flag_no));
                } else {
                    long price = rowData.get(OrderBookProtocol.priceField);
                    long volume = rowData.get(OrderBookProtocol.volumeField);
                    itemHolder.priceView.setTextColor(BuyDealHelper.getSkinColorForColor(PriceFormatter.compare(price, preClosePrice)));
                    String priceStr = PriceFormatter.formatPrice(price, priceScale);
                    String volumeStr =
                            price == 0 && volume == 0 ? PriceFormatter.PLACEHOLDER : AmountFormat.formatVolume(volume);
                    itemHolder.priceView.setText(priceStr);
                    itemHolder.amountView.setText(volumeStr);
                    if (rowData.get(OrderBookProtocol.bigFlagField) == BigFlag.YES) {
                        // The big-order icon is chosen by label prefix, the same test the
                        // long-press handler uses for the order side.
                        if (index.startsWith(LocaleResources.getString(""))) {
                            itemHolder.bigFlagView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.big_flag_sell));
                        } else {
                            itemHolder.bigFlagView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.big_flag_buy));
                        }
                    } else {
                        itemHolder.bigFlagView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.big_flag_no));
                    }
                }
                itemHolder.noView.setText(index);
            } else if (holder instanceof CommonViewHolder) {
                float percent = buySellRatio != null ? buySellRatio * 1.0f / 10000 : 0.5f;
                ((BuySellPercentView) ((CommonViewHolder) holder).findView(R.id.pv_buy_sell)).setPercent(percent);
            }
        }

        /**
         * For example, 10 sell rows, 1 divider and 10 buy rows give 21 positions. The counts come
         * from displayData even before any rows have arrived.
         */
        @Override
        public int getItemCount() {
            // 卖盘行数 + 分割条 + 买盘行数
            return (int) (1 + displayData.sellCount + displayData.buyCount);
        }

        /**
         * Maps a position to a level and then to an array index. With sellCount 10, position 0 is
         * sell level 10 and position 9 is sell level 1. With sellBaseIndex 1, level 10 is
         * sellRows[9]. Levels outside the returned array, or any level before a base index is
         * known, get the shared placeholder row.
         */
        public DataBundle getRowData(int position) {
            DataBundle rowData = displayData.placeholderRow;

            if (position < displayData.sellCount) {
                // 前面几行，卖盘
                int sell = (int) (displayData.sellCount - position);
                if (displayData.sellBaseIndex != 0) {
                    if (displayData.sellRows != null) {
                        int delta = sell - displayData.sellBaseIndex;
                        if (delta >= 0 && delta < displayData.sellRows.length) {
                            rowData = displayData.sellRows[delta];
                        }
                    }
                }
                rowData.put(indexKey, LocaleResources.getString("") + sell);
            } else {
                // 后面几行，买盘
                int buy = (int) (position - 1 - displayData.sellCount) + 1;
                if (displayData.buyBaseIndex != 0) {
                    if (displayData.buyRows != null) {
                        int delta = buy - displayData.buyBaseIndex;
                        if (delta >= 0 && delta < displayData.buyRows.length) {
                            rowData = displayData.buyRows[delta];
                        }
                    }
                }
                rowData.put(indexKey, LocaleResources.getString("") + buy);
            }
            return rowData;
        }
    }
}
