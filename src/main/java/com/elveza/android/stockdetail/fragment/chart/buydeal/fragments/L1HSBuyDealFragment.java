/*
 * Displays a stock's order-book price levels and its latest trades on a ChartView, drawn by the
 * inner BuySellLayer in one of two layouts. Data comes from two socket jobs and from quote bundles
 * pushed in through onPushData. The jobs are a basic-info request carrying the order queue and a
 * trade query for the last 30 deals; pushed bundles are handled on a single worker thread. A full
 * snapshot replaces what the layer holds, while a bundle flagged as a push is merged into the
 * order book or appended to the trade list. The expected call order is onBindStock to create a
 * fresh layer, then onActivate to apply the shared view mode, start the requests and pick an
 * advertisement, and onReset to cancel jobs and drop per-stock values. Taps on layer regions
 * switch layouts, open an activity or an ad link, or hand a tapped price to the trade panel.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.advertisement.ADManager;
import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.advertisement.bean.net.ADRequest;
import com.elveza.android.advertisement.bean.position.ADBeanStockActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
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
import com.elveza.android.stocktable.category.StockTableLogger;
import com.elveza.android.stocktable.category.StockTablePrefs;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 五档买卖+分时成交
 */
public class L1HSBuyDealFragment extends AbsBuyDealFragment {

    /**
     * Static, so it is shared by every instance. A layer copies it on construction and on
     * onActivate, and a layout switch in onRegionClick writes it back, so the next activation
     * restores the last chosen layout. Mode 0 is drawn by drawCompare and any other value by
     * drawNormal.
     */
    static byte viewMode = 0;
    /**
     * Pixel gap added below the order-book rows in both layouts, converted once from 6dp when the
     * class loads.
     */
    private static final int gapDp = DensityUtil.dpToPx(6);
    private ChartView chartView;
    /**
     * Decimal places used to format prices; -1 means no full snapshot has been handled yet, and
     * both hit tests return the placeholder while it is -1.
     */
    private int precision = -1;
    /**
     * Previous settle or previous close in raw long units, chosen in handleBuySellData and passed,
     * together with precision, to both drawing helpers.
     */
    private long settlePrice = 0L;
    /**
     * Ad chosen by loadAdvertisement, or null when none has both a jump url and a title; null
     * removes the ad strip from the drawing and gives the ad region zero height.
     */
    private ADItem adItem;
    private BuySellLayer buySellLayer;

    /**
     * One worker thread, so pushed order-book bundles are handled one at a time in the order they
     * were submitted, off the thread that delivered them.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The view is created from the application context once per instance, and onCreateView returns
     * this same view instead of inflating a layout.
     */
    public L1HSBuyDealFragment() {
        this.chartView = new ChartView(AppContextHolder.getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view fills its container; the layer later derives all of its regions from the view's
        // width and height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.chartView.setLayoutParams(layoutParams);
        return this.chartView;
    }

    /**
     * True only once a stock is bound and onBindStock has created the layer.
     */
    protected boolean isReady() {
        return this.stock != null && this.chartView != null && this.buySellLayer != null;
    }

    @Override
    protected void onPushData(DataBundle bundle) {
        // The parent sees every bundle; the work below is skipped while the fragment is hidden.
        super.onPushData(bundle);
        if (!this.getUserVisibleHint()) {
            LogUtil.d("L1HSBuyDealFragment", String.format("Fragment is not visible to user:%s", stock));
            return;
        }
        // Order-book pushes arrive nested as quote data, then basic info. If either level is
        // missing, the bundle holds nothing for this view.
        DataBundle bundle1 = bundle.get(PriceBoardFragment.KEY_QUOTE_DATA);
        if (bundle1 != null) {
            DataBundle tradeBundle = bundle1.get(PriceBoardFragment.KEY_BASIC_INFO);
            if (tradeBundle != null) {
                // Visibility is checked a second time inside the task because the fragment may be
                // hidden between submission and execution on the worker thread.
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (!getUserVisibleHint()) {
                            LogUtil.d("L1HSBuyDealFragment", String.format("Fragment is not visible to user:%s", stock));
                            return;
                        }
                        handleBuySellData(tradeBundle);
                    }
                });
            }

        }
    }

    @Override
    protected void onReset() {
        // Cancels the running jobs and puts precision and settle back to their initial values, so
        // nothing from the previous stock is used for formatting. The layers are removed from the
        // view, so onBindStock has to run again to attach a new one.
        super.onReset();
        cancelJobs();
        this.precision = -1;
        this.settlePrice = 0L;
        if (this.chartView != null) {
            this.chartView.removeAllLayer();
        }
    }

    private boolean isCompareChart() {
        // Both compare modes show 3 levels per side (6 rows) instead of 5 (10 rows), in drawing,
        // region layout and hit testing alike.
        return this.getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO1 || this.getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2;
    }

    private boolean hasAdSpace() {
        // The ad strip and bottom bar need portrait and any mode other than the landscape
        // self-stock chart; when this is false, both drawing methods set bottomBarHeight to 0.
        return portrait && this.getChartMode() != ChartFragment.ChartMode.SELF_STOCK_LAND_CHART;
    }

    @Override
    protected void onChartModeChanged(ChartFragment.ChartMode oldMode, ChartFragment.ChartMode newMode) {
        // A mode change repeats the normal startup order of reset, bind and activate, because the
        // request flags and row counts depend on the chart mode.
        super.onChartModeChanged(oldMode, newMode);
        this.onReset();
        this.onBindStock(this.stock);
        this.onActivate();
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        // Each bind forgets the previous ad and replaces the layer, which discards its cached
        // regions, order book and trade list.
        this.adItem = null;
        this.buySellLayer = new BuySellLayer();
        this.chartView.drawLayer(new ChartView.ChartLayer[]{this.buySellLayer});
    }

    @Override
    protected void onActivate() {
        // Does nothing until a stock is bound. The layer first takes the shared viewMode, then
        // requests and ad selection start.
        if (this.stock == null) {
            return;
        }
        if (this.buySellLayer != null) {
            this.buySellLayer.setMode(viewMode);
            this.chartView.drawLayer(new ChartView.ChartLayer[]{this.buySellLayer});
        }
        this.refreshStockData();
        this.loadAdvertisement();
    }

    private void refreshStockData() {
        this.requestBuySellData(this.stock);
        this.requestDealDetail(this.stock);
    }

    private void requestBuySellData(Stock stock) {
        // False only in COMPARE_CHART_NO2; in that case buildBasicInfoJob marks the bundle with
        // PushType.REQUEST instead of sending it as a plain request.
        boolean byHttpRequest = this.getChartMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;

        // The basic-info job runs only for options stocks, the second compare chart and the
        // landscape self-stock mode. In other cases the order book depends on bundles forwarded to
        // onPushData. Example: an ordinary stock in a plain chart mode starts no job here.
        if (stock.isStockOptions() || this.getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2
                || this.getChartMode() == ChartFragment.ChartMode.SELF_STOCK_LAND_CHART) {
            chartJob = this.buildBasicInfoJob(stock, byHttpRequest);
            chartJob.start();
        }

        // 五档队列逐笔 请求买卖盘行情
        if (this.isFromBuySellQueue()) {
            // When opened from the queue-detail activity, a second job with byHttpRequest true is
            // started and stored in chartJob, replacing any job the branch above already stored
            // there.
            this.chartJob = buildBasicInfoJob(stock, true);
            this.chartJob.start();
        }

        // The price board is cleared right after the requests start, before any response arrives.
        this.clearBoard();
    }

    private void requestDealDetail(Stock stock) {
        // Always asks for the last 30 trades, the same cap used by appendDealDetail and
        // drawNormal; the request flag follows the same rule as in requestBuySellData.
        dealDetailJob = this.buildDealDetailJob(stock, 30, this.getChartMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2);
        dealDetailJob.start();
    }

    private Job buildDealDetailJob(Stock stock, int count, boolean byHttpRequest) {

        // Builds a count-based trade query for time, price, volume, direction and flag of each
        // deal. The job is bound to this fragment and to common market hours, and its response
        // goes to applyDealDetail.
        DataBundle bundle = new DataBundle();
        if (!byHttpRequest) {
            bundle.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
        }
        bundle.put(TradeQueryProtocol.CODE, stock.getStockCodeWithMarket());
        bundle.put(TradeQueryProtocol.FIELDS, new SocketField[]{TradeQueryProtocol.DEAL_TIME,
                TradeQueryProtocol.DEAL_PRICE,
                TradeQueryProtocol.DEAL_VOLUME,
                TradeQueryProtocol.DEAL_DIRECTION,
                TradeQueryProtocol.DEAL_FLAG});
        bundle.put(TradeQueryProtocol.REQUEST_TYPE, RequestType.COUNT);
        bundle.put(TradeQueryProtocol.COUNT, count);
        return SocketJobBuilder.create(new TradeQueryProtocol(), "BuySellAndDealDetailChartFragment-P5058" + reqsTagSuffix)
                .request(bundle)
                .bindTo(this)
                .life(MarketHoursLife.commMarket)
                .build()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle dataBundle = job.getResponse();
                        applyDealDetail(dataBundle);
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

    private void applyDealDetail(DataBundle dataBundle) {
        // 是增量 还是全量
        if (!dataBundle.get(ExtraField.PUSH_FLAG).isPush()) {
            // 全量
            this.buySellLayer.setDealDetail(dataBundle);
        } else {
            // 增量
            this.buySellLayer.appendDealDetail(dataBundle);
        }
        chartView.drawLayer(new ChartView.ChartLayer[]{buySellLayer});
    }


    private Job buildBasicInfoJob(Stock stock, boolean byHttpRequest) {
        // Requests previous close, previous settle, price decimals, order queue, total amount and
        // trading status.
        DataBundle bundle = new DataBundle();
        if (!byHttpRequest) {
            bundle.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
        }
        bundle.put(BasicInfoProtocol.CODE, stock.getStockCodeWithMarket());
        SocketField[] fields = {BasicInfoProtocol.preCloseField, BasicInfoProtocol.preSettleField, BasicInfoProtocol.priceDecimalField,
                BasicInfoProtocol.ORDER_QUEUE, BasicInfoProtocol.totalAmountField, BasicInfoProtocol.TRADE_STATUS};
        bundle.put(BasicInfoProtocol.fieldListKey, fields);
        return SocketJobBuilder.create(new BasicInfoProtocol(), "BuySellAndDealDetailChartFragment-P5056-requestStockBasicInfo" + reqsTagSuffix)
                .request(bundle)
                .build()
                .bindTo(this)
                .life(MarketHoursLife.commMarket)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // The response first goes to the price board, wrapped the way pushes are,
                        // and then through the same handler that pushed order-book data uses.
                        applyBasicInfo(job.getResponse());
                        handleBuySellData(job.getResponse());
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.warn("");
                    }
                })
                .build();
    }

    private void handleBuySellData(DataBundle bundle) {
        // Used both from the worker thread and from the job callback. Any exception, such as a
        // missing field, is logged, and the redraw is skipped.
        try {
            boolean isAdd = bundle.get(ExtraField.PUSH_FLAG).isPush();
            DataBundle dataBundle = bundle.get(BasicInfoProtocol.ORDER_QUEUE);
            // Precision is read only from a full snapshot; pushes are assumed to keep the last
            // value.
            if (!isAdd) {
                this.precision = dataBundle.get(BasicInfoProtocol.priceDecimalField).shortValue();
            }

            if (!isAdd) {
                // Stocks marked to use yesterday's settle take the previous settle price; all
                // others take the previous close.
                if (stock.isUseYesterdaySettle()) {
                    this.settlePrice = dataBundle.get(BasicInfoProtocol.preSettleField).longValue();
                } else {
                    this.settlePrice = dataBundle.get(BasicInfoProtocol.preCloseField).longValue();
                }
                // A full snapshot replaces the layer's order book, while a push is merged into the
                // one already held.
                this.buySellLayer.setBuySellData(dataBundle);
            } else {
                this.buySellLayer.updateBuySellData(dataBundle);
            }
            chartView.drawLayer(new ChartView.ChartLayer[]{this.buySellLayer});
        } catch (Exception e) {
            Logger.e("L1HSBuyDealFragment", "exception handleBuySellData:" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * 是否从五档买卖队列接收数据
     */
    private boolean isFromBuySellQueue() {
        // Returns false when there are no arguments. Otherwise it compares the string stored under
        // the key "BuySellQueueDetailActivity" with that activity's simple class name.
        if (this.getArguments() == null) {
            return false;
        }
        String activityFrom = this.getArguments().getString("BuySellQueueDetailActivity");
        return BuySellQueueDetailActivity.class.getSimpleName().equals(activityFrom);
    }

    private void applyBasicInfo(DataBundle dataBundle) {
        // Nests the response as quote data, then basic info, the same shape onPushData reads, so
        // the dispatched data looks the same as pushed data.
        DataBundle dataBundle1 = new DataBundle();
        dataBundle1.put(PriceBoardFragment.KEY_BASIC_INFO, dataBundle);
        DataBundle dataBundle2 = new DataBundle();
        dataBundle2.put(PriceBoardFragment.KEY_QUOTE_DATA, dataBundle1);

        dispatchData(dataBundle2);
    }

    private void clearBoard() {
        // Sends an empty bundle under KEY_CLEAR as the signal for the board to clear.
        DataBundle dataBundle2 = new DataBundle();
        dataBundle2.put(PriceBoardFragment.KEY_CLEAR, new DataBundle());
        dispatchData(dataBundle2);
    }

    private void loadAdvertisement() {
        try {
            // Reads the field into a local once so the whole lookup works with one stock
            // reference.
            Stock stock = this.stock;
            if (stock == null) {
                return;
            }
            String code = stock.getStockCodeWithMarket();
            // The stock's market and type come from the local stock database. Without a record,
            // the method returns and adItem stays as it was.
            StockDataBaseHelper.StockRecord record = StockDataBaseHelper.getInstance()
                    .queryStockByCode(code);
            if (record == null) {
                return;
            }
            // The stored market value is parsed from a string; a parse failure is caught below and
            // only logged.
            int market = Integer.valueOf(record.market);
            int type = record.type;

            ADBeanStockActivity.Args args = new ADBeanStockActivity.Args(code, market, type);
            // Picks a random cached ad for the "askbidbelow" position. Nothing is redrawn here,
            // and regions already cached by the layer keep the ad space they were built with.
            ADItem adItem = ADManager.pickRandomItem(
                    ADManager.getCachedPositions(ADRequest.make(args)),
                    "askbidbelow");
            if (adItem == null || TextUtils.isEmpty(adItem.jumpurl)
                    || TextUtils.isEmpty(adItem.title)) {
                this.adItem = null;
            } else {
                this.adItem = adItem;
            }
        } catch (Exception e) {
            Logger.logException("", e.getMessage(), e);
        }
    }

    /**
     * Holds the latest order-book snapshot and trade list and draws one of two layouts. Its data
     * setters are synchronized on the layer because they run on both the worker thread and job
     * callback threads.
     */
    private class BuySellLayer extends ChartView.ChartLayer {

        /**
         * Starts from the shared viewMode; afterwards it changes through setMode or a region
         * click.
         */
        byte mode = viewMode;

        private RectF bounds;
        /**
         * Pixel height of one row, converted from 13dp. Every order-book row, every trade row and
         * both hit tests use it.
         */
        final int headerHeight = DensityUtil.dpToPx(13);
        final int bottomBarDp = 18;
        /**
         * First set at construction and recomputed on every draw. getRegions reads it only on its
         * first call.
         */
        int bottomBarHeight = hasAdSpace() ? DensityUtil.dpToPx(18) : 0;
        DataBundle latestData, dealDetail;
        Drawable arrowUp, arrowDown;

        Paint paint;
        /**
         * Built on the first getRegions call and never rebuilt for this layer; a new layer from
         * onBindStock starts without it.
         */
        LayerRegion[] cachedRects;

        public BuySellLayer() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dpToPx(9));

            arrowUp = AppContextHolder.getContext().getResources().getDrawable(R.drawable.mkt_ic_buysell_arrow_up);
            arrowDown = AppContextHolder.getContext().getResources().getDrawable(R.drawable.mkt_ic_buysell_arrow_down);
        }

        public synchronized void setBuySellData(DataBundle data) {
            // Stores a clone of the given bundle. The total amount from the given bundle is then
            // put into the clone's nested ORDER_QUEUE bundle, but only when both exist.
            this.latestData = (DataBundle) data.clone();
            DataBundle dataBundle1 = latestData.get(BasicInfoProtocol.ORDER_QUEUE);
            Long zJJE = data.get(BasicInfoProtocol.totalAmountField);
            if (dataBundle1 != null && zJJE != null) {
                dataBundle1.put(BasicInfoProtocol.totalAmountField, zJJE);
            }
        }

        public synchronized void updateBuySellData(DataBundle data) {
            // A push that arrives before any full snapshot has nothing to merge into, so it is
            // logged and dropped.
            if (latestData != null && data != null) {
                latestData.get(BasicInfoProtocol.ORDER_QUEUE).merge(data);
            } else {
                LogUtil.e("L1HSBuyDealFragment", "updateBuySellData error!");
            }
        }

        public synchronized void setDealDetail(DataBundle t5058) {
            // Replaces the whole trade list with a clone of the full response.
            this.dealDetail = (DataBundle) t5058.clone();
        }

        public synchronized void appendDealDetail(DataBundle t5058) {
            // Combines the held trades with the pushed ones and keeps only the newest 30. Example:
            // 28 held plus 5 pushed gives 33, and copyOfRange keeps entries 3 to 32, dropping the
            // 3 oldest. A push with a missing or empty list is logged and ignored.
            final int length = 30;
            DataBundle[] appended = t5058.get(TradeQueryProtocol.DEAL_LIST);
            if (appended == null || appended.length == 0) {
                LogUtil.e("L1HSBuyDealFragment", "appendDealDetail error!");
                return;
            }
            DataBundle[] existing = dealDetail.get(TradeQueryProtocol.DEAL_LIST);
            //合并两个数组
            int length1 = existing.length;
            int length2 = appended.length;
            DataBundle[] resultArray = new DataBundle[length1 + length2];
            System.arraycopy(existing, 0, resultArray, 0, length1);
            System.arraycopy(appended, 0, resultArray, length1, length2);
            DataBundle[] result = resultArray.length > length ? Arrays.copyOfRange(resultArray, resultArray.length - length, resultArray.length) : resultArray;
            dealDetail.put(TradeQueryProtocol.DEAL_LIST, result);
        }

        @Override
        public LayerRegion[] getRegions() {

            // Regions run top to bottom: ad strip, order book, deal area, bottom bar. Example with
            // a 39px row in a non-compare mode: the book spans 0 to 390, and the ad strip gets a
            // row plus 3dp only when an ad was present at the first call, otherwise zero height.
            if (cachedRects == null) {
                float buySellHeight = headerHeight * (isCompareChart() ? 6 : 10);
                // ad
                float adBottom = (hasAdSpace() && adItem != null ? headerHeight + DensityUtil.dpToPx(3) : 0.0F) + buySellHeight;
                int adBottomY = (int) adBottom;
                int buySellBottomY = (int) buySellHeight;
                Rect adRect = new Rect(0, buySellBottomY, getWidth(), adBottomY);
                Rect buySellRect = new Rect(0, 0, getWidth(), buySellBottomY);
                Rect boards = new Rect(0, adBottomY, getWidth(), getHeight() - bottomBarHeight);
                Rect mtBar = new Rect(0, getHeight() - bottomBarHeight, getWidth(), getHeight());

                cachedRects = new LayerRegion[]{
                        new LayerRegion(LocaleResources.getString(""), adRect),
                        new LayerRegion(LocaleResources.getString(""), buySellRect),
                        new LayerRegion(LocaleResources.getString(""), boards),
                        new LayerRegion(LocaleResources.getString(""), mtBar)
                };
            }

            // Later changes to the view size, the ad or the bottom bar height are not reflected,
            // because the array is returned as first built.
            return cachedRects;

        }

        @Override
        public void onRegionClick(LayerRegion rect) {
            // In mode 0 inside the full-screen activity, a tap on a price row is sent as text to
            // the StockActivity trade panel; the placeholder means no row was hit. Outside that
            // activity, the region's label chooses between opening the ad link, opening the more
            // activity and switching layouts.
            if (mode == 0) {
                if (isInFullScreenActivity()) {
                    String value;

                    if (isCompareChart()) {
                        value = hitTestSixLevel(rect);
                    } else {
                        value = hitTestTenLevel(rect);
                    }
                    if (value.equals(PriceFormatter.PLACEHOLDER)) {
                        return;
                    }

                    // 设置给交易面板
                    StockActivity stockActivity = (StockActivity) activityRef.get();
                    stockActivity.updateTradeFragment(value);
                } else {
                    if (rect.text.equals(LocaleResources.getString(""))) {
                        ADItem localAd = adItem;
                        if (localAd == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(localAd.jumpurl)) {
                            return;
                        }
                        BrowserUtil.openUrl(chartView.getContext(), localAd.jumpurl);
                        // The first-use flag is cleared on the first ad open; drawCompare passes
                        // the same flag to drawLabelCell when drawing the ad strip.
                        if (StockTablePrefs.isL1BuyDealFirstUse()) {
                            StockTablePrefs.markL1BuyDealUsed();
                        }
                    } else if (rect.text.equals(LocaleResources.getString(""))) {
                        openMoreActivity();
                    } else {
                        // 切换到分时成交视图
                        mode = 1;
                        chartView.drawLayer(new ChartView.ChartLayer[]{buySellLayer});
                        viewMode = mode;
                        StockTableLogger.logSwitchClick();
                    }
                }
            } else if (mode == 1) {
                // In mode 1, a region with the more label opens the more activity, and any other
                // region switches back to mode 0.
                if (rect.text.equals(LocaleResources.getString(""))) {
                    openMoreActivity();
                } else {
                    mode = 0;
                    chartView.drawLayer(new ChartView.ChartLayer[]{buySellLayer});
                    viewMode = mode;
                    StockTableLogger.logSwitchClick();
                }
            }
        }

        private String hitTestTenLevel(LayerRegion rect) {
            // Uses the bounds from the last draw. The first 5 rows are measured down from the top
            // with a 3px offset, and the last 5 up from the bottom of bounds. Row i reads level
            // index i + 5 through BuyDealHelper. Example with 39px rows and y = 50: row 0 spans 3
            // to 42 and misses, row 1 spans 42 to 81 and hits, giving index 6.
            String value = PriceFormatter.PLACEHOLDER;
            if (bounds == null || !bounds.contains(rect.x, rect.y)) {
                return value;
            }
            float y = rect.y;
            float height = bounds.height();
            // 买卖档高度
            float buySellRowHeight = headerHeight;
            byte rows = 10;
            if (latestData == null) {
                return value;
            }
            if (precision == -1) {
                return value;
            }
            DataBundle s = latestData.get(BasicInfoProtocol.ORDER_QUEUE);
            if (s == null) {
                return value;
            }
            for (int i = 0; i < rows; i++) {
                float top, bottom;
                if (i < rows / 2) {
                    top = buySellRowHeight * i + 3;
                    bottom = top + buySellRowHeight;
                    if (y >= top && y < bottom) {
                        value = PriceFormatter.formatPrice(BuyDealHelper.getLevelVolumePair(s, i + rows / 2)[0], precision);
                        break;
                    }
                } else {
                    // Bottom rows are measured from the bounds height. Example: height 408, row 9
                    // spans 369 to 408, and row 5 spans 213 to 252.
                    top = height - buySellRowHeight * (rows - i);
                    bottom = top + buySellRowHeight;
                    if (y >= top && y < bottom) {
                        value = PriceFormatter.formatPrice(BuyDealHelper.getLevelVolumePair(s, i + rows / 2)[0], precision);
                        break;
                    }
                }
            }
            return value;
        }

        private String hitTestSixLevel(LayerRegion rect) {
            // Same method as hitTestTenLevel for the 6-row compare layout, but with a 2px top
            // offset and level index i + 7. Example: row 0 reads index 7, and row 5 reads index
            // 12.
            String value = PriceFormatter.PLACEHOLDER;
            if (bounds == null || !bounds.contains(rect.x, rect.y)) {
                return value;
            }
            float y = rect.y;
            float height = bounds.height();
            // 买卖档高度
            float buySellRowHeight = headerHeight;
            byte rows = 6;
            if (latestData == null) {
                return value;
            }
            if (precision == -1) {
                return value;
            }
            DataBundle s = latestData.get(BasicInfoProtocol.ORDER_QUEUE);
            if (s == null) {
                return value;
            }
            for (int i = 0; i < rows; i++) {
                float top, bottom;
                if (i < rows / 2) {
                    top = buySellRowHeight * i + 2;
                    bottom = top + buySellRowHeight;
                    if (y >= top && y < bottom) {
                        value = PriceFormatter.formatPrice(BuyDealHelper.getLevelVolumePair(s, i + 7)[0], precision);
                        break;
                    }
                } else {
                    top = height - buySellRowHeight * (rows - i);
                    bottom = top + buySellRowHeight;
                    if (y >= top && y < bottom) {
                        value = PriceFormatter.formatPrice(BuyDealHelper.getLevelVolumePair(s, i + 7)[0], precision);
                        break;
                    }
                }
            }
            return value;
        }

        /* DRAW METHODS */

        @Override
        public void draw(Canvas canvas) {
            // Mode 0 draws the multi-level book with an optional ad strip. Any other mode draws
            // one level per side above a taller trade list.
            if (mode == 0) {
                drawCompare(canvas);
            } else {
                drawNormal(canvas);
            }
        }

        public void setMode(byte mode) {
            this.mode = mode;
        }


        private void drawNormal(Canvas canvas) {
            // Example: a 600px canvas with a 54px bottom bar, 39px rows and an 18px gap gives a
            // book of 96px. The title row then spans 96 to 147 (17dp as 51px), and trades span 147
            // to 546, which is 399px and holds 10 rows.
            int cHeight = canvas.getHeight();
            int cWidth = canvas.getWidth();
            if (hasAdSpace()) {
                bottomBarHeight = DensityUtil.dpToPx(18);
                BuyDealHelper.drawRowFrame(canvas, new Rect(0, cHeight - bottomBarHeight, cWidth, cHeight), paint);
            } else {
                bottomBarHeight = 0;
            }
            // 下边框的位置
            int bottomGap = cHeight - bottomBarHeight;

            // Two rows because the helper is given 1 as the number of levels per side.
            int bsHeight = (headerHeight * 2) + gapDp;
            int middleMargin = DensityUtil.dpToPx(17);
            int split = bsHeight + middleMargin;

            // The hit tests read bounds, but they run only in mode 0, which sets bounds in
            // drawCompare.
            bounds = new RectF(0, 0, cWidth, bsHeight);

            // 逐笔顶部图标
            RectF headRect = new RectF(0, bsHeight, cWidth, split);

            // 逐笔成绩区域
            RectF dealRect = new RectF(0, split, cWidth, bottomGap);
            int dealDetailLimit = (int) (dealRect.height() / headerHeight);
            // Capped at 30 because the trade list never holds more after appendDealDetail trims
            // it.
            dealDetailLimit = Math.min(dealDetailLimit, 30);

            // 先画买卖盘
            DataBundle s = latestData != null ? latestData.get(BasicInfoProtocol.ORDER_QUEUE) : null;
            BuyDealHelper.drawHSBuySellOnRect(canvas,
                    bounds,
                    paint,
                    s,
                    1,
                    precision,
                    settlePrice,
                    L1HSBuyDealFragment.this.stock);
            // 再画分时成交标题
            BuyDealHelper.drawIconRow(canvas, headRect, paint, arrowDown);

            // 画分时成交
            BuyDealHelper.drawHSDealDetailOnRect(canvas,
                    dealRect,
                    paint,
                    dealDetail,
                    dealDetailLimit,
                    precision,
                    settlePrice);
        }


        private void drawCompare(Canvas canvas) {
            // 买卖五/3档
            int size = isCompareChart() ? 3 : 5;
            int rows = isCompareChart() ? 6 : 10;
            int cHeight = canvas.getHeight();
            int cWidth = canvas.getWidth();
            // 五档高度
            int buySellRectHeight = (headerHeight * rows) + gapDp;
            int adBarHeight = DensityUtil.dpToPx(17);
            int adBarBottomY;
            int dealTopY;
            // 能够显示广告 则显示广告栏
            ADItem temp = adItem;
            // With an ad, a 17dp strip goes under the book; continuing the example with 51px, the
            // strip spans 408 to 459 and trades start at 510. Without one, the title row sits
            // right under the book and trades start at 459.
            if (hasAdSpace() && temp != null) {
                adBarBottomY = buySellRectHeight + adBarHeight;
                dealTopY = adBarHeight + adBarBottomY;
                String defaultTitle = LocaleResources.getString("");
                // An empty ad title falls back to a localized default label.
                String adTitle = !TextUtils.isEmpty(temp.title) ? temp.title : defaultTitle;
                RectF adRect = new RectF(0, buySellRectHeight, cWidth, adBarBottomY);
                boolean firstUse = StockTablePrefs.isL1BuyDealFirstUse();
                BuyDealHelper.drawLabelCell(canvas, adRect, paint, adTitle, firstUse);
            } else {
                dealTopY = adBarHeight + buySellRectHeight;
                adBarBottomY = buySellRectHeight;
            }
            // The bottom bar height is recomputed on each draw. getRegions keeps the height it
            // read on its first call.
            if (hasAdSpace()) {
                bottomBarHeight = DensityUtil.dpToPx(18);
                BuyDealHelper.drawRowFrame(canvas, new Rect(0, cHeight - bottomBarHeight, cWidth, cHeight), paint);
            } else {
                bottomBarHeight = 0;
            }
            // 下边框的位置
            int bottomGap = cHeight - bottomBarHeight;
            // 五档高度
            bounds = new RectF(0, 0, cWidth, buySellRectHeight);

            // 逐笔顶部图标
            RectF headRect = new RectF(0, adBarBottomY, cWidth, dealTopY);
            // 逐笔成绩区域
            RectF dealRect = new RectF(0, dealTopY, cWidth, bottomGap);
            // No 30-row cap here, unlike drawNormal; the number of rows depends only on the space
            // left above the bottom bar.
            int dealDetailLimit = (int) (dealRect.height() / headerHeight);

            // 先画五档
            DataBundle s = this.latestData != null ? this.latestData.get(BasicInfoProtocol.ORDER_QUEUE) : null;
            BuyDealHelper.drawHSBuySellOnRect(canvas, bounds, paint, s, size, precision, settlePrice, L1HSBuyDealFragment.this.stock);
            // 再画分时成交标题
            BuyDealHelper.drawIconRow(canvas, headRect, paint, arrowUp);

            // 画分时成交
            BuyDealHelper.drawHSDealDetailOnRect(canvas, dealRect, paint, dealDetail, dealDetailLimit, precision, settlePrice);
        }


    }
}
