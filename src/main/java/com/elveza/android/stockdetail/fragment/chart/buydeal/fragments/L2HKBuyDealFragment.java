/*
 * Shows the level-2 bid/ask queue and recent trades for a Hong Kong stock in two switchable
 * panels: a ten-level list with a buy/sell ratio bar next to a trade chart, or one compact chart
 * of the top queue levels above the trades. Two socket jobs feed it when activated: P5512 queue
 * data goes through applyLevel2Data into BuySellLayer and a BuySellSnapshot that the adapter
 * binds, and P5514 trades go through applyDealDetail into both chart layers. Snapshot responses
 * replace the held data and push responses are merged into it, so a snapshot must arrive before
 * pushes. Queue rows are also re-dispatched under DEAL_ARRAY_KEY for other listeners.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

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
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5514.P5514Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5514.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.PriceBoardFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealHelper;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.HKBuySellItemHolder;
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
import com.elveza.stock.bean.Stock;

import java.util.Arrays;

/**
 * 委买委卖Fragment：港股L2
 *
 */

public class L2HKBuyDealFragment extends AbsBuyDealFragment {
    /**
     * Density-scaled 6dp gap. For example, it is 18px where dpToPx maps 1dp to 3px. PANEL_HEIGHT
     * and the list's initial scroll offset use it.
     */
    private static final int DIVIDER_PX = DensityUtil.dpToPx(6.0F);
    /** The gap between the panels and between the rows (the divider), as the level-2 charts use it. */
    public static final int PANEL_GAP = DIVIDER_PX;
    /**
     * Same value as PANEL_GAP, exposed under a second name.
     */
    public static final int sItemGap = DIVIDER_PX;
    /**
     * Static, so the last panel choice is shared by every instance in the process and restored by
     * onActivate. 0 shows the list container and 1 shows the compact chart.
     */
    private static byte panelState = 0;
    /**
     * Height of the queue panel including one gap. At density 1 it is 260 + 6 = 266px, and
     * setupLayoutListener subtracts it from the container height.
     */
    public static final int PANEL_HEIGHT = DensityUtil.dpToPx(260.0F) + DIVIDER_PX;
    /**
     * Key under which publishRows dispatches the 20 built queue rows.
     */
    public static final DataKey<DataBundle[]> DEAL_ARRAY_KEY = DataKey.of("");

    /**
     * Chart for the compact panel; it holds BuySellLayer and is visible when panelState is 1.
     */
    private ChartView buyChartView;
    /** 委买委卖队列 */
    private L2HKTenBuySellAdapter adapter;
    /**
     * Kept so refreshDealList can scroll the list to the ratio row the first time the adapter is
     * attached.
     */
    private LinearLayoutManager layoutManager;
    /*委买委卖RecyclerView*/
    private RecyclerView recyclerView;
    /** 点击事件处理 */
    private RecyclerItemClickListener itemClickListener;
    /**
     * Container of the list panel (list plus trade chart). It is clickable to toggle panels and is
     * measured by setupLayoutListener.
     */
    private ViewGroup layerContainer;
    /**
     * Kept so a repeated setupLayoutListener call can remove the previous listener before adding a
     * new one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /** 最后一次请求返回数据，用于增量数据包处理 */
    private DataBundle lastData;

    /**
     * Only inflates and finds the two top-level views. Layers, adapter and listeners are created
     * later in initViews when a stock is bound.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buysell_dealdetail, container, false);
        buyChartView = (ChartView) view.findViewById(R.id.chart_view);
        layerContainer = (ViewGroup) view.findViewById(R.id.layer_l2_buysell);
        return view;
    }

    /**
     * True only after a stock is bound and initViews has created the list, layer and adapter.
     */
    protected boolean isReady() {
        return stock != null && recyclerView != null && buyLayer != null && adapter != null;
    }

    /**
     * Receives queue data broadcast by the price board when no P5512 job of its own is running. It
     * ignores the data while the fragment is not visible to the user.
     */
    @Override
    protected void onDataReceived(DataBundle data) {
        if (!getUserVisibleHint()) {
            Logger.d("L2HKBuyDealFragment", String.format("Fragment is not visible to user:%s", stock));
            return;
        }

        // The queue sits two levels deep, broadcast board then entrust queue, and either level may
        // be absent.
        DataBundle broadcast = data.get(PriceBoardFragment.BROADCAST_BOARD_KEY);
        if (broadcast == null) {
            return;
        }
        final DataBundle queue = broadcast.get(PriceBoardFragment.ENTRUST_QUEUE_5512_KEY);
        if (queue == null) {
            return;
        }
        // Row building and merging run off the UI thread; applyLevel2Data posts only the adapter
        // swap back to it.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Checked again because visibility can change between posting the task and running
                // it.
                if (!getUserVisibleHint()) {
                    Logger.d("L2HKBuyDealFragment", String.format("Fragment is not visible to user:%s", stock));
                    return;
                }
                applyLevel2Data(queue);
            }
        });
    }

    /**
     * Clears job state so the next activation starts from a fresh snapshot. A scale of -1 and a
     * total of 0 mark trade data as not yet received.
     */
    @Override
    protected void onReset() {
        super.onReset();
        cancelJobs();
        priceScale = -1;
        volumeScale = -1;
        totalVolume = 0l;
        // Layers are removed here and created again by initViews on the next bind, so both chart
        // views are null-checked.
        if (buyChartView != null) {
            buyChartView.removeAllLayer();
        }
        if (dealChartView != null) {
            dealChartView.removeAllLayer();
        }
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        initViews();
    }

    /**
     * Only Hong Kong stocks (stock.isGangGu()) start jobs. The saved panel choice is applied
     * before data starts arriving.
     */
    @Override
    protected void onActivate() {
        super.onActivate();
        if (stock == null || !stock.isGangGu()) {
            return;
        }
        setPanelVisible(panelState);
        startJobs();
    }

    private void startJobs() {
        startChartJob();
        startDealDetailJob();
    }

    /**
     * With pinTask false (COMPARE_CHART_NO2 mode) the request is a one-off PushType.REQUEST; in
     * other modes pushes keep coming.
     */
    private void startChartJob() {
        boolean pinTask = getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2 ? false : true;
        // A P5512 job is created here only in the two listed chart modes. In other modes queue
        // data comes only through onDataReceived.
        if (getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2
                || getChartMode() == ChartFragment.ChartMode.SELF_STOCK_LAND_CHART) {
            chartJob = createBasicJob(stock, pinTask);
            chartJob.start();
        }
        // Always dispatches a bundle holding RESEND_OUTER_REQ_KEY to listeners of dispatchData,
        // whatever the mode.
        resendRequest();
    }

    /**
     * Uses the same push rule as startChartJob: one-off request only in COMPARE_CHART_NO2.
     */
    private void startDealDetailJob() {
        boolean pinTask = getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2 ? false : true;
        dealDetailJob = createDealDetailJob(stock, pinTask);
        dealDetailJob.start();
    }

    /**
     * The inner bundle is empty; only the presence of the key is sent.
     */
    private void resendRequest() {
        DataBundle bundle = new DataBundle();
        bundle.put(PriceBoardFragment.RESEND_OUTER_REQ_KEY, new DataBundle());
        dispatchData(bundle);
    }

    /**
     * State 0 shows the list container and hides the compact chart; any other value shows the
     * chart. Both views keep their layout space because INVISIBLE is used.
     */
    private void setPanelVisible(byte state) {
        if (layerContainer == null) {
            return;
        }
        if (state == 0) {
            buyChartView.setVisibility(View.INVISIBLE);
            layerContainer.setVisibility(View.VISIBLE);
        } else {
            buyChartView.setVisibility(View.VISIBLE);
            layerContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Switches on the chart's current visibility rather than on panelState, then records the new
     * state so onActivate can restore it, and logs the click.
     */
    private void togglePanel() {
        if(buyChartView.getVisibility() == View.VISIBLE) {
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
     * Builds the P5512 queue request for the stock code with market, asking for queue, base price,
     * extra info, both scales and the buy ratio. The job is bound to this fragment, limited to
     * Hong Kong market hours, and tagged with reqsTagSuffix.
     */
    private Job createBasicJob(Stock stock, boolean enableContinuousPush) {
        DataBundle bundle = new DataBundle();
        if (!enableContinuousPush) {
            bundle.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
        }
        bundle.put(P5512Protocol.CODE, stock.getStockCodeWithMarket());
        SocketField[] fields = {
                P5512Protocol.BUY_SELL_QUEUE, P5512Protocol.BASE_PRICE, P5512Protocol.EXTRA_INFO,
                P5512Protocol.PRICE_SCALE, P5512Protocol.VOLUME_SCALE, P5512Protocol.BUY_RATIO
        };
        bundle.put(P5512Protocol.FIELDS, fields);
        return SocketJobBuilder.create(new P5512Protocol(), "BuySellAndDealDetailChartFragment-P5512" + reqsTagSuffix)
                .request(bundle).bindTo(this).life(MarketHoursLife.hk).build()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle data = job.getResponse();
                        // Success goes to applyLevel2Data on whatever thread the job calls back
                        // on; applyLevel2Data posts its UI work itself.
                        applyLevel2Data(data);
                    }
                }).onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.log("");
                        // On failure the list is still attached on the UI thread, so the user sees
                        // the adapter's current rows, placeholders at first.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshDealList();
                            }

                        });
                    }
                }).build();
    }

    /** 显示队列 */
    private void refreshDealList() {
        // The first call attaches the adapter; later calls only notify it of changes.
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
            // Scrolls to position 10, the ratio bar row, and offsets it by half the list height
            // minus half a gap to centre it. For example, a list 800px tall with an 18px gap gives
            // an offset of 400 - 9 = 391.
            layoutManager.scrollToPositionWithOffset(10, (recyclerView.getHeight() / 2 - DIVIDER_PX / 2));
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a new snapshot off the UI thread and swaps it in on the UI thread, so the adapter
     * never binds rows that are being rebuilt. A response without a push flag is a full snapshot
     * and replaces everything; a push is merged into lastData and into the previous snapshot copy.
     * Any exception is logged and that update is dropped.
     */
    private void applyLevel2Data(DataBundle data) {

        try {
            // Deep copy of the adapter's staged snapshot, so the merge does not touch rows the
            // list may be binding.
            final L2HKTenBuySellAdapter.BuySellSnapshot snapshot = adapter.getSellData().copy();
            if (!data.get(ExtraField.PUSH_FLAG).isPush()) {
                lastData = data;
                buyLayer.setBuyData(data.get(P5512Protocol.BODY));
                snapshot.setData(data.get(P5512Protocol.BODY));
            } else {
                // Folds the push into the last full response so lastData keeps the current queue
                // for the next push.
                P5512Protocol.merge(lastData, data);
                buyLayer.updateBuyData(data.get(P5512Protocol.BODY));
                snapshot.updateData(data.get(P5512Protocol.BODY));
            }
            // The staged snapshot holds the new rows right away; the displayed one (setBuyData)
            // changes only on the UI thread.
            adapter.setSellData(snapshot);
            buyChartView.drawLayer(new ChartView.ChartLayer[]{buyLayer});
            // Other listeners receive the same 20 rows the list will show.
            publishRows(snapshot.rows);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setBuyData(snapshot);
                    refreshDealList();
                }
            });
        } catch (Exception e) {
            Logger.e("L2SHBuyDealFragment", "Exception handlerHKBuySellData " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Runs on each bind and builds the list panel, both chart layers and the touch handling. It
     * returns early until the view and a context exist.
     */
    private void initViews() {
        if (layerContainer == null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        layerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePanel();
            }

        });

        recyclerView = (RecyclerView) layerContainer.findViewById(R.id.rv_level2);
        dealChartView = (ChartView) layerContainer.findViewById(R.id.chart_view_dealdetail);
        // Registered before dealChartView gets its layer, so the first layout already resizes the
        // trade chart.
        setupLayoutListener();
        dealLayer = new DealDetailLayer();
        dealChartView.drawLayer(new ChartView.ChartLayer[]{dealLayer});
        buyLayer = new BuySellLayer();
        buyChartView.drawLayer(new ChartView.ChartLayer[]{buyLayer});
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(context));
        // The adapter is left detached; refreshDealList at the end attaches it and scrolls to the
        // centre row.
        recyclerView.setAdapter(null);
        recyclerView.clearOnScrollListeners();

        layerContainer.findViewById(R.id.tv_lookup_thousand_buysell).setVisibility(View.GONE);
        layerContainer.findViewById(R.id.separator_line).setVisibility(View.GONE);

        adapter = new L2HKTenBuySellAdapter(context);
        // Removes the listener from a previous initViews call so repeated binds do not stack click
        // handlers.
        recyclerView.removeOnItemTouchListener(itemClickListener);
        // Decides whether the list or its parent consumes a drag. It always returns false so the
        // list still handles scrolling.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            boolean tracking;
            boolean horizontal;
            float downX;
            float downY;

            GestureDetector gestureDetector;
            int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            {
                gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }

                });
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A single tap toggles panels only while no adapter is attached, when the list
                // cannot take the tap itself.
                if (gestureDetector.onTouchEvent(event)) {
                    if (recyclerView.getAdapter() == null) {
                        togglePanel();
                        return true;
                    }
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        tracking = true;
                        horizontal = false;
                        // With an adapter attached, the parent is told not to intercept so the
                        // list gets the whole drag first.
                        if (recyclerView.getAdapter() == null) {
                            recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        recyclerView.requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveX = event.getX() - downX;
                        float moveY = event.getY() - downY;
                        float dx = Math.abs(moveX);
                        float dy = Math.abs(moveY);
                        // Acts only once movement from the last reference point reaches the touch
                        // slop.
                        if (dx >= touchSlop || dy >= touchSlop) {
                            // Direction is decided once per gesture, on the first move past the
                            // slop. A mainly horizontal drag is handed back to the parent.
                            if (tracking) {
                                if (dx > dy) {
                                    horizontal = true;
                                    recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                                }
                                tracking = false;
                            }

                            // A vertical drag while the list is already at its top (it cannot
                            // scroll up, direction -1) is also handed to the parent.
                            if (!horizontal && !ViewCompat.canScrollVertically(recyclerView, -1)) {
                                recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                            // Moves the reference point, so later slop checks measure movement
                            // since the last step rather than since the down event.
                            downY = event.getY();
                            downX = event.getX();
                        }
                        break;
                }
                return false;
            }
        });

        recyclerView.addOnItemTouchListener(itemClickListener = new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // In the full-screen stock activity, a tapped row's price is sent to the trade
                // panel unless it is still the placeholder. Elsewhere the tap toggles panels.
                if (isInFullScreenActivity()) {
                    DataBundle rowData = adapter.getRow(position);
                    String price = PriceFormatter.PLACEHOLDER;
                    DataKey<String> priceKey = adapter.getPriceKey();
                    if (rowData != null) {
                        price = rowData.get(priceKey);
                    }
                    if (!PriceFormatter.PLACEHOLDER.equals(price)) {
                        ((StockActivity) activityRef.get()).updateTradeFragment(price);
                    }
                } else {
                    togglePanel();
                }
            }

            @Override
            public void onItemLongPress(View view, int position) {
            }

        }));

        refreshDealList();
    }

    /**
     * Sizes the trade chart inside the list container after each layout: the queue panel takes
     * PANEL_HEIGHT and the chart takes the rest, but never less than minHeight.
     */
    private void setupLayoutListener() {
        if(layerContainer == null) {
            return;
        }

        layerContainer.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        layerContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // 60dp of trades, plus an 18dp bottom strip when hasInset is true.
            int minHeight = DensityUtil.dpToPx(60.0F) + (hasInset() ? DensityUtil.dpToPx(18.0F) : 0);
            int maxHeight = PANEL_HEIGHT + minHeight;
            int lastHeight = 0;

            @Override
            public void onGlobalLayout() {
                if (layerContainer == null || dealChartView == null) {
                    return;
                }

                // Recomputed on each layout because hasInset can change with orientation after the
                // listener is created.
                minHeight = DensityUtil.dpToPx(60.0F) + (hasInset() ? DensityUtil.dpToPx(18.0F) : 0);
                maxHeight = PANEL_HEIGHT + minHeight;
                int height = layerContainer.getMeasuredHeight();

                // setLayoutParams below triggers another layout. Returning when the height is
                // unchanged ends that loop.
                if (lastHeight == height) {
                    return;
                }

                lastHeight = height;
                ViewGroup.LayoutParams lp = dealChartView.getLayoutParams();
                // At density 1 with no inset, minHeight is 60 and maxHeight is 326. A container of
                // 400px gives the chart 400 - 266 = 134px, and one of 300px gives the minimum of
                // 60px.
                if (height > maxHeight) {
                    lp.height = (height - PANEL_HEIGHT);
                } else {
                    lp.height = minHeight;
                }

                dealChartView.setLayoutParams(lp);
            }

        });
    }

    /**
     * Both layers are created in initViews and replaced on every bind.
     */
    private BuySellLayer buyLayer;
    private DealDetailLayer dealLayer;
    private ChartView dealChartView;

    /**
     * Scales and total volume come from the last full P5514 response and are shared by both
     * layers' trade drawing. The values -1 and 0 mean not yet received.
     */
    private int priceScale = -1;
    private int volumeScale = -1;
    private long totalVolume = 0l;

    /**
     * Requests the latest 30 trades (REQUEST_TYPE COUNT, COUNT 30), the same cap that appendDeals
     * and the draw row count use.
     */
    private Job createDealDetailJob(Stock stock, boolean continuousPush) {
        DataBundle bundle = new DataBundle();
        if (!continuousPush) {
            bundle.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
        }

        bundle.put(P5514Protocol.CODE, stock.getStockCodeWithMarket());
        bundle.put(P5514Protocol.FIELDS, new SocketField[]{P5514Protocol.DEAL_TIME, P5514Protocol.DEAL_PRICE,
                P5514Protocol.DEAL_VOLUME, P5514Protocol.DEAL_DIRECTION, P5514Protocol.DEAL_TYPE, P5514Protocol.DEAL_ID});
        bundle.put(P5514Protocol.REQUEST_TYPE, RequestType.COUNT);
        bundle.put(P5514Protocol.COUNT, 30);
        return SocketJobBuilder.create(new P5514Protocol(),
                "BuySellAndDealDetailChartFragment-P5514" + reqsTagSuffix).request(bundle).bindTo(this)
                .life(MarketHoursLife.hk).build()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle data = job.getResponse();
                        applyDealDetail(data);
                    }
                }).onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.log("");
                    }
                }).build();
    }

    /**
     * A full response resets the scales and total and replaces both layers' trade lists. A push is
     * appended to both, which expects a full response to have arrived first.
     */
    private void applyDealDetail(DataBundle data) {
        if (!data.get(ExtraField.PUSH_FLAG).isPush()) {
            priceScale = data.get(P5514Protocol.PRICE_SCALE).shortValue();
            volumeScale = data.get(P5514Protocol.VOLUME_SCALE).shortValue();
            totalVolume = data.get(P5514Protocol.TOTAL_VOLUME).intValue();
            buyLayer.setDealData(data);
            dealLayer.setData(data);
        } else {
            buyLayer.appendDeals(data);
            dealLayer.appendDeals(data);
        }

        buyChartView.drawLayer(new ChartView.ChartLayer[]{buyLayer});
        dealChartView.drawLayer(new ChartView.ChartLayer[]{dealLayer});
    }

    /**
     * True in portrait except in SELF_STOCK_LAND_CHART mode; it controls the 18dp bottom strip in
     * both layers and in the layout listener.
     */
    private boolean hasInset() {
        return portrait && getChartMode() != ChartFragment.ChartMode.SELF_STOCK_LAND_CHART;
    }

    /**
     * Draws the trade list in the list panel: an icon row on top, trade rows below, and an
     * optional framed strip at the bottom. Its regions split the area above and below that strip.
     */
    private class DealDetailLayer extends ChartView.ChartLayer {
        final int rowHeight = DensityUtil.dpToPx(13.0F);
        /**
         * Updated on each draw, so getRegions uses the inset of the last drawing.
         */
        int bottomInset = hasInset() ? DensityUtil.dpToPx(18.0F) : 0;
        DataBundle data;
        Paint paint;
        Drawable arrowUp;

        DealDetailLayer() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dpToPx(9.0F));
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_60));
            arrowUp = AppContextHolder.getContext().getResources().getDrawable(R.drawable.mkt_ic_buysell_arrow_up);
        }

        /**
         * Stores a clone of the full response, so later appends change only this copy.
         */
        public synchronized void setData(DataBundle data) {
            this.data = (DataBundle) data.clone();
        }

        /**
         * Appends pushed trades after the held ones and keeps only the newest 30. For example, 28
         * held plus 5 new make 33, and copyOfRange keeps indexes 3 to 32. It needs setData to have
         * run first; empty pushes are logged and ignored.
         */
        public synchronized void appendDeals(DataBundle newData) {
            DataBundle[] deals = newData.get(P5514Protocol.DEAL_LIST);
            if (deals == null || deals.length == 0) {
                Logger.e("L2HKBuyDealFragment", "appendDealDetail error!");
                return;
            }

            DataBundle[] oldDeals = this.data.get(P5514Protocol.DEAL_LIST);
            DataBundle[] bundles = new DataBundle[deals.length + oldDeals.length];
            System.arraycopy(oldDeals, 0, bundles, 0, oldDeals.length);
            System.arraycopy(deals, 0, bundles, oldDeals.length, deals.length);
            int length = bundles.length > 30 ? 30 : bundles.length;
            bundles = Arrays.copyOfRange(bundles, bundles.length - length, bundles.length);
            this.data.put(P5514Protocol.DEAL_LIST, bundles);
        }

        @Override
        public void draw(Canvas canvas) {
            // Layout from the top: a 17dp icon row, then trades down to the inset. At density 1, a
            // canvas 200px tall with an 18px inset leaves 182px, minus 17 gives 165, and 165 / 13
            // gives 12 rows.
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            Rect rect;
            if (hasInset()) {
                bottomInset = DensityUtil.dpToPx(18.0F);
                rect = new Rect(0, height - bottomInset, width, height);
                BuyDealHelper.drawRowFrame(canvas, rect, paint);
            } else {
                bottomInset = 0;
            }
            height -= bottomInset;
            float iconHeight = DensityUtil.dpToPx(17.0F);
            RectF titleRect = new RectF(0, 0, width, iconHeight);
            RectF dealDetailRect = new RectF(0, iconHeight, width, height);
            int rowCount = (int) Math.min(dealDetailRect.height() / rowHeight, 30);
            // Text size is set to 8dp on each draw, below the 9dp set in the constructor.
            paint.setTextSize(DensityUtil.dpToPx(8.0F));
            BuyDealHelper.drawIconRow(canvas, titleRect, paint, arrowUp);
            BuyDealHelper.drawDealDetail5514OnRect(canvas, dealDetailRect, paint, data, rowCount, priceScale,
                    volumeScale, totalVolume);
        }

        /**
         * Region bounds follow the view size and the inset stored by the last draw.
         */
        @Override
        public ChartView.ChartLayer.LayerRegion[] getRegions() {
            ChartView.ChartLayer.LayerRegion[] regions = new ChartView.ChartLayer.LayerRegion[2];
            Rect rect = new Rect(0, 0, getWidth(), getHeight() - bottomInset);
            Rect rect2 = new Rect(0, getHeight() - bottomInset, getWidth(), getHeight());
            regions[0] = new ChartView.ChartLayer.LayerRegion(LocaleResources.getString(""), rect);
            regions[1] = new ChartView.ChartLayer.LayerRegion(LocaleResources.getString(""), rect2);
            return regions;
        }

        /**
         * A region whose text equals the looked-up string opens the more-details screen; any other
         * region toggles the panels.
         */
        @Override
        public void onRegionClick(ChartView.ChartLayer.LayerRegion region) {
            if(region.text.equals(LocaleResources.getString(""))){
                openMoreActivity();
            }else{
                togglePanel();
            }
        }
    }

    /**
     * Draws the compact panel: the top queue levels, an icon row, then trades, with the same
     * optional bottom strip. It holds its own queue and trade copies, separate from the list's
     * snapshot.
     */
    private class BuySellLayer extends ChartView.ChartLayer {

        final int rowHeight = DensityUtil.dpToPx(13.0F);
        int bottomInset = hasInset() ? DensityUtil.dpToPx(18.0F) : 0;
        DataBundle buyData;
        DataBundle dealData;
        Paint paint;
        Drawable arrowDown;

        BuySellLayer() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dpToPx(9.0F));
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_60));
            arrowDown = AppContextHolder.getContext().getResources().getDrawable(R.drawable.mkt_ic_buysell_arrow_down);
        }

        /**
         * Stores a clone, so appendDeals changes only this layer's copy.
         */
        public synchronized void setDealData(DataBundle dealData) {
            this.dealData = (DataBundle) dealData.clone();
        }

        /**
         * Same rule as DealDetailLayer.appendDeals: old trades first, new ones after, newest 30
         * kept. It needs setDealData first.
         */
        public synchronized void appendDeals(DataBundle newData) {
            DataBundle[] deals = newData.get(P5514Protocol.DEAL_LIST);
            if (deals == null || deals.length == 0) {
                Logger.e("L2HKBuyDealFragment", "appendDealDetail error!");
                return;
            }

            DataBundle[] oldDeals = dealData.get(P5514Protocol.DEAL_LIST);
            DataBundle[] bundles = new DataBundle[deals.length + oldDeals.length];
            System.arraycopy(oldDeals, 0, bundles, 0, oldDeals.length);
            System.arraycopy(deals, 0, bundles, oldDeals.length, deals.length);
            int length = bundles.length > 30 ? 30 : bundles.length;
            bundles = Arrays.copyOfRange(bundles, bundles.length - length, bundles.length);
            dealData.put(P5514Protocol.DEAL_LIST, bundles);
        }


        /**
         * Clones the body, then copies its top-level BUY_RATIO into the cloned BUY_SELL_QUEUE
         * bundle so the queue bundle carries the ratio too.
         */
        public synchronized void setBuyData(DataBundle buyData) {
            this.buyData = (DataBundle) buyData.clone();
            DataBundle buysell = this.buyData.get(P5512Protocol.BUY_SELL_QUEUE);
            if (buysell != null) {
                buysell.put(P5512Protocol.BUY_RATIO, buyData.get(P5512Protocol.BUY_RATIO));
            }
        }

        /**
         * Merges a pushed body into the held queue bundle. It is logged and skipped when no full
         * body has been set or the push is null.
         */
        public synchronized void updateBuyData(DataBundle buyData) {
            if ((this.buyData == null) || (buyData == null)) {
                Logger.e("L2HKBuyDealFragment", "updateBuySellData error!");
                return;
            }
            this.buyData.get(P5512Protocol.BUY_SELL_QUEUE).merge(buyData);
        }

        @Override
        public LayerRegion[] getRegions() {
            LayerRegion[] regions = new LayerRegion[2];
            Rect region = new Rect(0, 0, getWidth(), getHeight() - bottomInset);
            Rect region2 = new Rect(0, getHeight() - bottomInset, getWidth(), getHeight());
            regions[0] = new LayerRegion(LocaleResources.getString(""), region);
            regions[1] = new LayerRegion(LocaleResources.getString(""), region2);
            return regions;
        }

        @Override
        public void onRegionClick(LayerRegion region) {
            if(region.text.equals(LocaleResources.getString(""))){
                openMoreActivity();
            }else{
                togglePanel();
            }
        }

        @Override
        public void draw(Canvas canvas) {
            drawContent(canvas);
        }

        /**
         * Splits the height into a queue strip of 2 rows plus a gap, a 17dp icon row, and trades
         * below. At density 1 the strip is 13*2 + 6 = 32px and trades start at 49px; the trade row
         * count is capped at 30.
         */
        private void drawContent(Canvas canvas) {
            int height = canvas.getHeight();
            int width = canvas.getWidth();
            Rect rect;
            if (hasInset()) {
                bottomInset = DensityUtil.dpToPx(18.0F);
                rect = new Rect(0, height - bottomInset, width, height);
                BuyDealHelper.drawRowFrame(canvas, rect, paint);
            } else {
                bottomInset = 0;
            }
            height -= bottomInset;
            int buySellHeight = rowHeight * 2 + DIVIDER_PX;
            int durationHeight = buySellHeight + DensityUtil.dpToPx(17.0F);
            int dealDetailHeight = height;
            RectF buySellRect = new RectF(0, 0, width, buySellHeight);
            RectF iconRect = new RectF(0, buySellHeight, width, durationHeight);
            RectF dealDetailRect = new RectF(0, durationHeight, width, dealDetailHeight);
            int rowCount = (int) Math.min(dealDetailRect.height() / rowHeight, 30);
            BuyDealHelper.drawHKBuySellOnRect(canvas, buySellRect, paint, buyData, stock);
            BuyDealHelper.drawIconRow(canvas, iconRect, paint, arrowDown);
            BuyDealHelper.drawDealDetail5514OnRect(canvas, dealDetailRect, paint, dealData, rowCount,
                    priceScale, volumeScale, totalVolume);
        }

    }

    /**
     * Binds 21 items: 20 queue rows and, at position 10, one ratio bar row. buyData is the
     * snapshot shown, and sellData is the staged copy that applyLevel2Data builds on.
     */
    public static class L2HKTenBuySellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        BuySellSnapshot buyData;
        BuySellSnapshot sellData;
        LayoutInflater inflater;
        L2HKTenBuySellAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.buyData = new BuySellSnapshot();
            this.sellData = new BuySellSnapshot();
        }

        public void setBuyData(BuySellSnapshot buyData) {
            this.buyData = buyData;
        }

        public void setSellData(BuySellSnapshot sellData){
            this.sellData = sellData;
        }

        public BuySellSnapshot getSellData(){
            return sellData;
        }

        /**
         * Lets click handling read a row's price without reaching the snapshot's keys.
         */
        public DataKey<String> getPriceKey() {
            return BuySellSnapshot.PRICE_KEY;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 is a queue row and type 1 is the ratio bar (see getItemViewType).
            if (viewType == 0) {
                View view = inflater.inflate(R.layout.list_item_hk_buysell, parent, false);
                return new HKBuySellItemHolder(view);
            }
            View view = inflater.inflate(R.layout.list_item_buysell_percent, parent, false);
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HKBuySellItemHolder) {
                HKBuySellItemHolder hold = (HKBuySellItemHolder) holder;
                DataBundle data = getRow(position);
                if (data != null) {
                    String price = data.get(BuySellSnapshot.PRICE_KEY);
                    String volume = data.get(BuySellSnapshot.VOLUME_KEY);
                    hold.noView.setText(data.get(BuySellSnapshot.LABEL_KEY));
                    hold.priceView.setTextColor(data.get(BuySellSnapshot.PRICE_COLOR_KEY));
                    hold.priceView.setText(price);
                    String postfix = data.get(BuySellSnapshot.COUNT_KEY);
                    // The amount cell shows the volume followed by the bracketed count from
                    // buildRows. For example, a volume of 12.3K with a count of 5 shows 12.3K(5).
                    hold.amountView.setText(volume + postfix);
                }
            } else if (holder instanceof CommonViewHolder) {
                CommonViewHolder viewHolder = (CommonViewHolder) holder;
                BuySellPercentView percentView = (BuySellPercentView) viewHolder.findView(R.id.pv_buy_sell);
                // The ratio is read as parts per 10000 and the bar shows its complement. For
                // example, 6000 gives 1 - 0.6 = 0.4; with no ratio the bar sits at 0.5.
                percentView.setPercent(buyData.ratio != null ? 1.0f - buyData.ratio * 1.0f / 10000f : 0.5f);
            }
        }

        /**
         * Maps list positions to the 20 rows around the ratio bar. Positions 0 to 9 use rows 0 to
         * 9, and positions 11 to 20 use rows 10 to 19.
         */
        public DataBundle getRow(int position) {
            if (position < 10) {
                return buyData.rows[position];
            }
            return buyData.rows[position - 1];
        }
        @Override
        public int getItemCount() {
            // 20 queue rows plus the one ratio row.
            return 21;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 10) {
                return 1;
            }
            return 0;
        }

        /**
         * An immutable-by-copy view of one P5512 queue state: the cloned response, the 20 display
         * rows built from it, and the buy ratio. Rows are rebuilt as a whole after each set or
         * update.
         */
        public static class BuySellSnapshot implements Cloneable {
            DataBundle[] rows = new DataBundle[20];
            DataBundle data;
            private Long ratio;

            /**
             * Starts with placeholder rows, so the list can be shown before any data arrives.
             */
            BuySellSnapshot() {
                rows = buildRows(null);
            }

            @Override
            protected Object clone() throws CloneNotSupportedException {
                return copy();
            }

            public static DataKey<String> PRICE_KEY = DataKey.of("price");
            static DataKey<String> LABEL_KEY = DataKey.of("");
            static DataKey<Integer> PRICE_COLOR_KEY = DataKey.of("priceColor");
            static DataKey<String> VOLUME_KEY = DataKey.of("volume");
            static DataKey<String> COUNT_KEY = DataKey.of("seat");
            /** The seat text of a queue row, which the broker queue shows as the broker names. */
            public static final DataKey<String> BROKER_NAMES = COUNT_KEY;

            /**
             * Keeps a clone of the response, then rebuilds every row and takes the ratio from it.
             */
            public synchronized void setData(DataBundle data) {
                this.data = (DataBundle) data.clone();
                rows = buildRows(this.data);
                this.ratio = data.get(P5512Protocol.BUY_RATIO);
            }

            /**
             * Merges a push into the held queue, rebuilds all 20 rows and keeps the old ratio when
             * the push has none. It needs setData first; otherwise it is logged and skipped.
             */
            public synchronized void updateData(DataBundle data) {
                if ((this.data == null) || (data == null)) {
                    Logger.e("L2HKBuyDealFragment", "updateBuySellData error!");
                    return;
                }
                DataBundle bundle = this.data.get(P5512Protocol.BUY_SELL_QUEUE);
                if (bundle != null) {
                    bundle.merge(data);
                }
                rows = buildRows(this.data);
                Long ratio = data.get(P5512Protocol.BUY_RATIO);
                if (ratio != null) {
                    this.ratio = ratio;
                }
            }

            /**
             * Builds 20 rows in list order. Labels count down from 10 to 1 for indexes 0 to 9 and
             * up from 1 to 10 for indexes 10 to 19. With data, each level's triple gives the price
             * (index 0), the bracketed count (index 1) and the compact volume (index 2). The price
             * colour comes from comparing the level price with BASE_PRICE.
             */
            private DataBundle[] buildRows(DataBundle data) {
                DataBundle[] buySell10 = new DataBundle[20];
                for (int i = 0; i < 20; i++) {
                    DataBundle bundle = new DataBundle();
                    String lable;
                    if (i < 10) {
                        lable = LocaleResources.getString("") + (10 - i);
                    } else {
                        lable = LocaleResources.getString("") + (i - 9);
                    }

                    bundle.put(LABEL_KEY, lable);
                    String orderPrice = PriceFormatter.PLACEHOLDER;
                    String orderVolume = PriceFormatter.PLACEHOLDER;
                    String orderPostfix = PriceFormatter.PLACEHOLDER;
                    Integer priceColor = ResourceUtil.getColor(R.color.em_skin_color_62_1);
                    if (data != null) {
                        short priceScale = data.get(P5512Protocol.PRICE_SCALE).shortValue();
                        short volumeScale = data.get(P5512Protocol.VOLUME_SCALE).shortValue();
                        long avgPrice = data.get(P5512Protocol.BASE_PRICE).longValue();
                        long[] array = BuyDealHelper.getLevelVolumeTriple(data.get(P5512Protocol.BUY_SELL_QUEUE), i);
                        orderPrice = PriceFormatter.formatPrice(array[0], priceScale, volumeScale);
                        // A level with zero price and zero volume keeps the placeholder volume
                        // instead of a formatted zero.
                        if (array[0] == 0 && array[2] == 0) {
                            orderVolume = PriceFormatter.PLACEHOLDER;
                        } else {
                            orderVolume = AmountFormat.formatCompact(array[2]);
                        }

                        orderPostfix = "(" + String.valueOf(array[1]) + ")";
                        priceColor = BuyDealHelper.getSkinColorForColor(PriceFormatter.compare(array[0], avgPrice));
                    }

                    bundle.put(PRICE_COLOR_KEY, priceColor);
                    bundle.put(PRICE_KEY, orderPrice);
                    bundle.put(VOLUME_KEY, orderVolume);
                    bundle.put(COUNT_KEY, orderPostfix);
                    buySell10[i] = bundle;
                }
                return buySell10;
            }

            /**
             * Deep copy: the response bundle and each row bundle are cloned, so edits to the copy
             * leave the original's rows as they were. The ratio is a Long and is shared as is.
             */
            protected BuySellSnapshot copy() throws CloneNotSupportedException {
                BuySellSnapshot result = (BuySellSnapshot) super.clone();
                if (data != null) {
                    result.data = (DataBundle) data.clone();
                }
                if (rows != null) {
                    result.rows = rows.clone();
                    for (int i = 0; i < rows.length; i++) {
                        result.rows[i] = (DataBundle) rows[i].clone();
                    }
                }
                return result;
            }

        }
    }

    /**
     * Sends the rows to dispatchData listeners under DEAL_ARRAY_KEY. It runs on the background
     * thread that built them.
     */
    private void publishRows(DataBundle[] rows) {
        DataBundle berthBundle = new DataBundle();
        berthBundle.put(DEAL_ARRAY_KEY, rows);
        dispatchData(berthBundle);
    }
}
