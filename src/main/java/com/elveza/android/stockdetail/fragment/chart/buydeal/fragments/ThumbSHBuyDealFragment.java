/*
 * Shows a compact order-book view for one stock, either as a seven-row list of price levels with a
 * buy/sell ratio bar, or as a canvas chart of recent trades. It starts two socket jobs: a
 * BasicInfoProtocol query whose order queue, settle price and precision feed Level2Adapter, and a
 * TradeQueryProtocol query whose trade table feeds DealDetailLayer. Tapping either view calls
 * toggleView, and the choice is kept in a static field that every instance reads in onActivate. A
 * stock bound before the views are inflated is held in pendingBind and bound again in
 * onActivityCreated, and setupViews must run before responses arrive because they use dealLayer,
 * adapter and levelList.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.activity.SuperLv2Activity;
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
import com.elveza.stock.bean.Stock;

import java.util.Arrays;

/**
 * Fragment hosting both views, where only one of chartView and level2Layer is visible at a time.
 */
public class ThumbSHBuyDealFragment extends AbsBuyDealFragment {
    private View rootView;
    private ChartView chartView;
    private DealDetailLayer dealLayer;
    /**
     * Static, so the list-or-chart choice survives fragment recreation and is shared by all
     * instances: 0 shows the level list, any other value shows the trade chart.
     */
    private static byte displayMode = 0;
    private ViewGroup level2Layer;

    private RecyclerView levelList;
    private Level2Adapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerItemClickListener itemClickListener;
    //L2成交明细最大个数。
    private int maxDealCount = 20;
    /**
     * -1 means no precision has arrived yet, and buildRows then fills every row with placeholders
     * instead of formatted prices.
     */
    private int pricePrecision = -1;
    /**
     * Baseline passed to PriceFormatter.priceColorCode for row colours and to the trade chart
     * drawing.
     */
    private long settlePrice = 0;
    /**
     * Set when onBindStock runs before onCreateView has found chartView, so onActivityCreated can
     * replay the bind.
     */
    private boolean pendingBind = false;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_buysell_dealdetail_thumb, container, false);
        chartView = rootView.findViewById(R.id.chart_view);
        level2Layer = rootView.findViewById(R.id.layer_l2_buysell);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replays a bind that arrived too early and was deferred by onBindStock.
        if (pendingBind && stock != null) {
            onBindStock(stock);
        }
    }


    @Override
    protected void onReset() {
        super.onReset();
        // Cancels running jobs and clears precision and settle so stale values from the previous
        // stock are not used to format the next stock's rows.
        cancelJobs();
        pricePrecision = -1;
        settlePrice = 0;
        if (chartView != null) {
            chartView.removeAllLayer();
        }
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        // chartView is null until onCreateView has run, and setupViews needs the inflated layout,
        // so binding is postponed rather than done half-way.
        if (chartView == null) {
            pendingBind = true;
            return;
        }
        pendingBind = false;
        setupViews();
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // Restores the last mode chosen by toggleView before requesting fresh data.
        applyDisplayMode(displayMode);
        requestData();
    }

    private void requestData() {
        // chartJob holds the BasicInfoProtocol query and dealDetailJob holds the
        // TradeQueryProtocol query, despite the builder names.
        chartJob = buildDealDetailJob(stock, false);
        chartJob.start();
        dealDetailJob = buildLevel2Job(stock, maxDealCount, false);
        dealDetailJob.start();
    }


    /**
     * Builds the trade-detail query; without isKVJob it is marked as a plain request push type,
     * and success hands the response to onLevel2Response on the job callback.
     */
    private Job buildLevel2Job(Stock stock, int maxCount, boolean isKVJob) {
        DataBundle params = new DataBundle();
        if (!isKVJob) {
            params.put(CommonProtocolFields.pushTypeField, PushType.REQUEST);
        }
        params.put(TradeQueryProtocol.codeField, stock.getStockCodeWithMarket());
        params.put(TradeQueryProtocol.fieldIdList,
                new SocketField[]{TradeQueryProtocol.iTimeField, TradeQueryProtocol.liPriceField,
                        TradeQueryProtocol.liVolumeField, TradeQueryProtocol.liTradeNumField,
                        TradeQueryProtocol.tradeFlagField});
        // COUNT with extPara1 set to maxCount asks for the last maxCount trades, the same limit
        // that appendDealDetail trims to and drawContent caps at.
        params.put(TradeQueryProtocol.flagField, RequestType.COUNT);
        params.put(TradeQueryProtocol.extPara1Field, maxCount);
        Job job = SocketJobBuilder.create(new TradeQueryProtocol(), "ThumbSHBuyDealFragment-P5058" + reqsTagSuffix)
                .request(params)
                .bindTo(this)
                .life(MarketHoursLife.commMarket)
                .build()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle data = job.getResponse();
                        ThumbSHBuyDealFragment.this.onLevel2Response(data);
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.logDebug("");
                    }
                })
                .start();

        return job;
    }

    private void onLevel2Response(DataBundle data) {
        // A response without the error flag replaces the trade list, and one with it is appended
        // to the current list and trimmed.
        boolean isError = data.get(ExtraField.ERROR_FLAG).isTrue();
        if (!isError) {
            dealLayer.setDealDetail(data);
        } else {
            dealLayer.appendDealDetail(data);
        }

        // Redraws so the layer picks up the new trade table.
        chartView.drawLayer(new ChartView.ChartLayer[]{dealLayer});
    }

    /**
     * Builds the quote query for settle prices, precision, order queue and total amount; success
     * goes to onDealDetailResponse.
     */
    private Job buildDealDetailJob(Stock stock, boolean flag) {
        DataBundle params = new DataBundle();
        if (!flag) {
            params.put(CommonProtocolFields.pushTypeField, PushType.REQUEST);
        }
        params.put(BasicInfoProtocol.CODE, stock.getStockCodeWithMarket());
        SocketField[] fields = new SocketField[]{BasicInfoProtocol.settleField, BasicInfoProtocol.YESTERDAY_SETTLE,
                BasicInfoProtocol.pricePrecisionField, BasicInfoProtocol.ORDER_QUEUE, BasicInfoProtocol.totalAmountField};
        params.put(BasicInfoProtocol.fieldListKey, fields);

        Job job = SocketJobBuilder.create(new BasicInfoProtocol(), "ThumbSHBuyDealFragment-P5056" + reqsTagSuffix)
                .request(params)
                .build()
                .bindTo(this)
                .life(MarketHoursLife.commMarket)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        ThumbSHBuyDealFragment.this.onDealDetailResponse(job.getResponse());
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.logWarn("");
                    }
                })
                .start();

        return job;
    }

    private void onDealDetailResponse(DataBundle data) {
        try {
            boolean errorFlag = data.get(ExtraField.ERROR_FLAG).isTrue();
            DataBundle extend = data.get(BasicInfoProtocol.ORDER_QUEUE);

            if (!errorFlag) {
                // Precision is stored before the rows are rebuilt in setQuote, because buildRows
                // reads this field and falls back to placeholders while it is -1.
                pricePrecision = extend.get(BasicInfoProtocol.pricePrecisionField).shortValue();
            }
            // Works on a deep copy of the backup data, so the instance the adapter currently
            // displays is replaced rather than changed in place.
            Level2Adapter.BuySellData data2 = adapter.getBackupData().copyData();
            if (!errorFlag) {
                // Which settle field sets the colour baseline depends on the stock; on the
                // error-flag path settlePrice and pricePrecision keep their earlier values.
                if (stock.isUseYesterdaySettle()) {
                    settlePrice = extend.get(BasicInfoProtocol.YESTERDAY_SETTLE);
                } else {
                    settlePrice = extend.get(BasicInfoProtocol.settleField);
                }
                data2.setQuote(extend);
            } else {
                // The error-flag path merges the new fields into the existing quote rather than
                // replacing it.
                data2.updateFromDeal(extend);
            }

            adapter.setBackupData(data2);

            // Adapter updates run on the UI thread, while the computation above runs on whatever
            // thread delivered the job callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setData(data2);
                    // The adapter is first attached only when the first quote arrives, which is
                    // also what the touch listener tests to tell an empty list from a loaded one.
                    if (levelList.getAdapter() == null) {
                        levelList.setAdapter(adapter);
                        // Positions the list once on first attach, with the offset set to half the
                        // list height.
                        layoutManager.scrollToPositionWithOffset(10, levelList.getHeight() / 2);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            // Redraws the trade chart so it uses the updated settle price and precision.
            chartView.drawLayer(new ChartView.ChartLayer[]{dealLayer});


        } catch (Exception e) {
            // Any failure while parsing the response is logged here instead of propagating to the
            // job callback, so display updates already made are kept.
            Logger.e("L2SHBuyDealFragment", "exception handleBuySellData:" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void setupViews() {
        if (level2Layer == null) {
            return;
        }
        final Context context = getContext();
        if (context == null) {
            return;
        }

        levelList = level2Layer.findViewById(R.id.rv_level2);

        View dealDetailChartView = level2Layer.findViewById(R.id.chart_view_dealdetail);
        // Hides the parts of the shared level-2 layout this compact view does not use.
        dealDetailChartView.setVisibility(View.GONE);

        // 查看千档按钮
        View lookUpThousandBtn = level2Layer.findViewById(R.id.tv_lookup_thousand_buysell);
        lookUpThousandBtn.setVisibility(View.GONE);

        View separatorView = level2Layer.findViewById(R.id.separator_line);
        separatorView.setVisibility(View.GONE);

        // A fresh layer per bind; onLevel2Response assumes it exists, so this must run before the
        // trade job responds.
        dealLayer = new DealDetailLayer();

        chartView.drawLayer(new ChartView.ChartLayer[]{dealLayer});


        levelList.setLayoutManager(layoutManager = new LinearLayoutManager(context));
        // Detached until the first quote response attaches the new adapter.
        levelList.setAdapter(null);
        adapter = new Level2Adapter(context);


        levelList.clearOnScrollListeners();
        // Taps on the layer outside the list switch to the chart.
        level2Layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleView();
            }
        });

        // Removes the listener from an earlier bind before adding a new one, so repeated binds do
        // not stack click handlers.
        levelList.removeOnItemTouchListener(itemClickListener);
        levelList.addOnItemTouchListener(itemClickListener = new RecyclerItemClickListener(context, levelList, new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public void onItemLongPress(View view, int position) {
                // do nothing.
            }

            @Override
            public void onItemClick(View view, int position) {
                // In the full-screen activity a tapped row sends its price string to the current
                // page, unless the row still holds the placeholder; elsewhere a tap just switches
                // views.
                if (isInFullScreenActivity()) {
                    // 全屏模式
                    DataBundle data = adapter.getItem(position);
                    String price = PriceFormatter.PLACEHOLDER;
                    if (data != null) {
                        price = data.get(adapter.getPriceKey());
                    }
                    if (!PriceFormatter.PLACEHOLDER.equals(price)) {
                        ((SuperLv2Activity) activityRef.get()).dispatchToCurrent(price);
                    }
                } else {
                    toggleView();
                }

            }
        }));
        // Arbitrates scrolling between the list and its parent: the list keeps vertical drags
        // while it can scroll up, and hands horizontal or top-edge drags back to the parent.
        levelList.setOnTouchListener(new RecyclerView.OnTouchListener() {
            int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            float downX;
            float downY;
            boolean isHScroll;
            boolean isFirstAction;

            GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Before any data is attached a single tap anywhere on the list switches to the
                // chart.
                if (gestureDetector.onTouchEvent(event) && levelList.getAdapter() == null) {
                    toggleView();
                    return true;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downX = event.getX();
                        downY = event.getY();
                        isHScroll = false;
                        isFirstAction = true;

                        // With data loaded the parent is told not to intercept, so the list gets
                        // the first chance to scroll.
                        if (levelList.getAdapter() != null) {
                            levelList.getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            levelList.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    break;

                    case MotionEvent.ACTION_UP: {
                        levelList.requestDisallowInterceptTouchEvent(false);
                    }
                    break;

                    case MotionEvent.ACTION_MOVE: {
                        float ux = event.getX() - downX;
                        float uy = event.getY() - downY;
                        float dx = Math.abs(ux);
                        float dy = Math.abs(uy);
                        // Moves shorter than the touch slop are ignored; the first longer move
                        // fixes the direction, e.g. dx 30 and dy 10 marks a horizontal drag and
                        // releases the gesture to the parent.
                        if (dx >= touchSlop || dy >= touchSlop) {
                            if (isFirstAction) {
                                if (dx > dy) {
                                    isHScroll = true;
                                    levelList.getParent().requestDisallowInterceptTouchEvent(false);
                                }
                                isFirstAction = false;
                            }

                            // A vertical drag when the list cannot scroll further up lets the
                            // parent take over the gesture.
                            if (!isHScroll && !ViewCompat.canScrollVertically(levelList, -1)) {
                                levelList.getParent().requestDisallowInterceptTouchEvent(false);
                            }

                            // Resets the reference point, so each later step is measured against
                            // the slop from the last accepted move rather than from the down
                            // event.
                            downY = event.getY();
                            downX = event.getX();
                        }
                    }
                    break;

                }
                // Returns false so the RecyclerView still processes the event itself.
                return false;
            }
        });
    }

    private void applyDisplayMode(byte displayMode) {
        if (level2Layer == null) {
            return;
        }
        // 0 shows the level list, any other value shows the chart; INVISIBLE keeps both views laid
        // out.
        if (displayMode == 0) {
            chartView.setVisibility(View.INVISIBLE);
            level2Layer.setVisibility(View.VISIBLE);
        } else {
            chartView.setVisibility(View.VISIBLE);
            level2Layer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Switches based on the chart's current visibility and records the new mode in the static
     * field for the next onActivate.
     */
    private void toggleView() {
        if (chartView.getVisibility() == View.VISIBLE) {
            chartView.setVisibility(View.INVISIBLE);
            level2Layer.setVisibility(View.VISIBLE);
            displayMode = 0;
        } else {
            chartView.setVisibility(View.VISIBLE);
            level2Layer.setVisibility(View.INVISIBLE);
            displayMode = 1;
        }
        StockTableLogger.logSwitchClick();
    }

    /**
     * Chart layer that draws a header icon row and up to maxDealCount recent trades from the
     * TradeQueryProtocol table.
     */
    private class DealDetailLayer extends ChartView.ChartLayer {
        /**
         * Fixed per-row height used to work out how many trades fit in the body area.
         */
        private final int rowHeight = DensityUtil.dpToPx(13f);
        DataBundle dealDetail;
        Paint paint;
        Drawable arrowIcon;


        DealDetailLayer() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dpToPx(9f));
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_60));
            arrowIcon = AppContextHolder.getContext().getResources().getDrawable(R.drawable.mkt_ic_buysell_arrow_down);
        }

        /**
         * Stores a clone so later changes to the job's response bundle do not alter what is drawn.
         */
        public synchronized void setDealDetail(DataBundle data) {
            dealDetail = (DataBundle) data.clone();
        }

        //追加成交明细。
        public synchronized void appendDealDetail(DataBundle appendData) {
            // An empty or missing appended table is logged and leaves the current list untouched.
            DataBundle[] appendTable = appendData.get(TradeQueryProtocol.tableDataField);
            if (appendTable == null || appendTable.length == 0) {
                Logger.e("ThumbSHBuyDealFragment", "appendDealDetail error!");
                return;
            }
            DataBundle[] dealTable = dealDetail.get(TradeQueryProtocol.tableDataField);
            int appendLen = appendTable.length;
            int dealLen = dealTable.length;
            // Existing trades come first and new ones follow, keeping time order with the newest
            // at the end.
            DataBundle[] buff = new DataBundle[appendTable.length + dealTable.length];
            System.arraycopy(dealTable, 0, buff, 0, dealLen);
            System.arraycopy(appendTable, 0, buff, dealLen, appendLen);

            // Keeps only the newest maxDealCount entries: with 18 existing and 5 appended, 23
            // entries become indexes 3 to 22, i.e. 20 rows.
            DataBundle[] temp = buff.length > maxDealCount ? Arrays.copyOfRange(buff, buff.length - maxDealCount, buff.length) : buff;
            dealDetail.put(TradeQueryProtocol.tableDataField, temp);
        }

        @Override
        public LayerRegion[] getRegions() {
            Rect rect = new Rect(0, 0, getWidth(), getHeight());

            // One region covering the whole layer, so a tap anywhere on the chart reaches
            // onRegionClick and toggles the view.
            LayerRegion region = new LayerRegion(LocaleResources.getString(""), rect);
            return new LayerRegion[]{region};
        }

        @Override
        public void onRegionClick(LayerRegion region) {
            toggleView();
        }

        @Override
        public void draw(Canvas canvas) {
            drawContent(canvas);
        }

        private void drawContent(Canvas canvas) {
            int cHeight = canvas.getHeight();
            int cWidth = canvas.getWidth();
            float headH = DensityUtil.dpToPx(17f);
            RectF rect0 = new RectF(0, 0, cWidth, headH);
            RectF rect1 = new RectF(0, headH, cWidth, cHeight);

            // Rows that fit in the body, capped at maxDealCount: a 400px body with 39px rows gives
            // 10, and a taller body still gives at most 20.
            int itemCount = (int) (rect1.height() / rowHeight);
            itemCount = Math.min(itemCount, maxDealCount);
            BuyDealHelper.drawIconRow(canvas, rect0, paint, arrowIcon);
            BuyDealHelper.drawHSDealDetailOnRect(canvas, rect1, paint, dealDetail, itemCount, pricePrecision, settlePrice);
        }

    }


    /**
     * Shows seven rows from the 20-row level table, three rows from each half with the ratio bar
     * between them.
     */
    private class Level2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        LayoutInflater inflater;
        BuySellData data;
        BuySellData backupData;


        Level2Adapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            data = new BuySellData();
            backupData = new BuySellData();
        }

        public DataKey<String> getPriceKey() {
            return data.priceKey;
        }

        public void setData(BuySellData data) {
            this.data = data;
        }

        public void setBackupData(BuySellData data) {
            this.backupData = data;
        }

        public BuySellData getBackupData() {
            return backupData;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // Type 0 is a price level row; type 1 is the buy/sell ratio bar.
            if (viewType == 0) {
                view = inflater.inflate(R.layout.list_item_hs_buysell, parent, false);
                return new HSBuySellItemHolder(view);
            }
            view = inflater.inflate(R.layout.list_item_buysell_percent, parent, false);
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
            if (holder2 instanceof HSBuySellItemHolder) {
                HSBuySellItemHolder holder = (HSBuySellItemHolder) holder2;
                DataBundle rowData = getItem(position);
                String price = rowData.get(data.priceKey);
                String quantity = rowData.get(data.volumeKey);

                holder.noView.setText(rowData.get(data.blankKey));
                holder.priceView.setTextColor(rowData.get(data.priceColorKey));
                holder.priceView.setText(price);
                holder.amountView.setText(quantity);
            } else if (holder2 instanceof CommonViewHolder) {
                BuySellPercentView percentView = (BuySellPercentView) ((CommonViewHolder) holder2).findView(R.id.pv_buy_sell);

                // Total amount is read as parts per ten thousand, so 6000 gives 0.6; with no total
                // amount the bar sits at the middle, 0.5.
                float percentValue = data.totalAmount != null ? data.totalAmount * 1f / 10000 : 0.5f;
                percentView.setPercent(percentValue);
            }
        }

        /**
         * Maps list positions onto rows: position 0 becomes index 7, label 3 of the first half,
         * and position 4 becomes 11, which after skipping the bar slot reads rows[10], label 1 of
         * the second half.
         */
        public DataBundle getItem(int position) {
            // 从第7档开始显示
            position += 7;
            // 第10项为买卖比例条，其后的下标需减一
            if (position < 10) {
                return data.rows[position];
            } else {
                return data.rows[position - 1];
            }
        }

        @Override
        public int getItemCount() {
            // Fixed count: positions 0 to 2 and 4 to 6 are levels, position 3 is the bar.
            return 7;
        }

        @Override
        public int getItemViewType(int position) {
            // 第10项为买卖比例条
            position += 7;
            // List position 3 maps to 10, the slot where the ratio bar sits.
            if (position == 10) {
                return 1;
            }
            return 0;
        }

        /**
         * Snapshot of the quote, the 20 display rows built from it and the total amount for the
         * ratio bar; the keys name the fields of each row bundle.
         */
        class BuySellData implements Cloneable {
            DataBundle quote;
            DataBundle[] rows;
            Long totalAmount;

            DataKey<String> priceKey = DataKey.of("price");
            DataKey<String> blankKey = DataKey.of("");
            DataKey<Integer> priceColorKey = DataKey.of("priceColor");
            DataKey<String> volumeKey = DataKey.of("volume");

            /**
             * Cloning goes through copyData, so clones never share the quote or row bundles.
             */
            @Override
            protected Object clone() throws CloneNotSupportedException {
                return copyData();
            }

            BuySellData() {
                // A new instance starts with 20 placeholder rows, so the list can be drawn before
                // any quote arrives.
                rows = buildRows(null);
            }

            public synchronized void setQuote(DataBundle data) {
                this.quote = (DataBundle) data.clone();
                rows = buildRows(quote);
                totalAmount = data.get(BasicInfoProtocol.totalAmountField);
            }

            public synchronized void updateFromDeal(DataBundle deal) {
                // Without a prior quote there is nothing to merge into, so the update is logged
                // and dropped.
                if (quote == null || deal == null) {
                    Logger.e("ThumbSHBuyDealFragment", "updateBuySellData error!");
                    return;
                }

                DataBundle quoteBuySell = quote.get(BasicInfoProtocol.ORDER_QUEUE);
                if (quoteBuySell != null) {
                    // Merges the new fields into the stored order queue and rebuilds the rows from
                    // the merged data.
                    quoteBuySell.merge(deal);
                }
                rows = buildRows(quote);
                // A missing total amount keeps the previous ratio instead of resetting it.
                Long amount = deal.get(BasicInfoProtocol.totalAmountField);
                if (amount != null) {
                    totalAmount = amount;
                }
            }

            private DataBundle[] buildRows(DataBundle quote) {
                // Rows 0 to 9 are labelled 10 down to 1 and rows 10 to 19 are labelled 1 up to 10,
                // so index 9 and index 10 are the two levels on either side of the bar.
                DataBundle[] result = new DataBundle[20];
                for (int i = 0; i < result.length; i++) {
                    DataBundle row = new DataBundle();
                    String blank;
                    if (i < 10) {
                        blank = LocaleResources.getString("") + (10 - i);
                    } else {
                        blank = LocaleResources.getString("") + (i - 10 + 1);
                    }
                    row.put(blankKey, blank);
                    String price = PriceFormatter.PLACEHOLDER;
                    String volume = PriceFormatter.PLACEHOLDER;
                    Integer color = ResourceUtil.getColor(R.color.equal_white);
                    // Both a quote and a known precision are needed; otherwise price and volume
                    // stay as placeholders in the default colour.
                    if (quote != null && pricePrecision != -1) {
                        long[] priceVolPair = BuyDealHelper.getLevelVolumePair(quote.get(BasicInfoProtocol.ORDER_QUEUE), i);
                        price = PriceFormatter.formatPrice(priceVolPair[0], pricePrecision);
                        // A level with zero price and zero volume shows the placeholder for volume
                        // instead of a formatted zero.
                        volume = priceVolPair[0] == 0L && priceVolPair[1] == 0L
                                ? PriceFormatter.PLACEHOLDER
                                : AmountFormat.formatCompact(priceVolPair[1]);
                        // Colour compares the level price with settlePrice, so levels are coloured
                        // against the settle value stored at the time the rows are built.
                        color = BuyDealHelper.getSkinColorForColor(PriceFormatter.priceColorCode(priceVolPair[0], settlePrice));
                    }
                    row.put(priceColorKey, color);
                    row.put(priceKey, price);
                    row.put(volumeKey, volume);
                    result[i] = row;
                }
                return result;
            }

            protected BuySellData copyData() throws CloneNotSupportedException {
                // super.clone copies the fields shallowly; the quote and each row bundle are then
                // cloned so edits to the copy never reach the original.
                BuySellData data = (BuySellData) super.clone();
                if (quote != null) {
                    data.quote = (DataBundle) quote.clone();
                }
                if (rows != null) {
                    data.rows = rows.clone();
                    for (int i = 0; i < rows.length; i++) {
                        // rows.clone copies only the array, so each element is replaced with its
                        // own clone as well.
                        data.rows[i] = (DataBundle) rows[i].clone();
                    }
                }
                return data;
            }
        }
    }


}
