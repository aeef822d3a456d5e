package com.elveza.android.stockdetail.fragment.chart;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.drawing.coordinate.KLineCoordinateConverter;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.ma.MaSettingData;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p6030.Protocol6030;
import com.elveza.android.sdk.net.socket.protocol.p6030.dto.FuquanType;
import com.elveza.android.sdk.net.socket.protocol.p6030.dto.KlineCycleType;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FuquanType;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stockdetail.bean.KlineParams;
import com.elveza.android.stockdetail.chart.KlineUtil;
import com.elveza.android.stockdetail.dealinfo.service.DealInfoService;
import com.elveza.android.stockdetail.fragment.chart.layer.CrosshairLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.KLineIndicatorLayer;
import com.elveza.android.stockdetail.indicator.KLine;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.DealInfoConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * K 线图: loads the K lines of the bound stock through the 6030 history protocol (day or one-minute
 * rows, grouped here into the chosen cycle), keeps the newest bar up to date during trading hours,
 * and draws them with {@link KLineIndicatorLayer}; drag scrolls, long press shows the crosshair.
 * The user's trade points and cost line are loaded through {@link DealInfoService} when a trade
 * account is signed in.
 */
public class KLineChartFragment extends ChartFragment {
    private static final String TAG = "KLineChartFragment";

    /** Height of the label row above the price chart. */
    public static final int CROSS_LINE_OFFSET = DensityUtil.dpToPx(16.0f);
    /** Width of the layer switch at the left of the legend row. */
    public static final int DEFAULT_HEIGHT = DensityUtil.dpToPx(40.0f);
    /** Bars shown when the chart opens (the landscape page shows fewer, wider bars). */
    public static int DEFAULT_INDEX_COUNT = 60;
    /** The default bar width in pixels. */
    public static int chartMode = DensityUtil.dpToPx(6.0f);
    private static final int PAGE_COUNT = 300;
    /** More minutes than a trading day of any market has (the US one has 390). */
    private static final int DAY_MINUTES = 400;
    private static final int MIN_BAR_WIDTH = DensityUtil.dpToPx(2.0f);

    /** Loaded rows {time, open, high, low, close, volume, amount}, oldest first. */
    long[][] klineData;
    /** The newest rows from the trading-hours update, merged into {@link #klineData} when drawn. */
    long[][] extraKlineData;
    /** The main-thread handler, open to the job classes of this package. */
    final Handler fragmentHandler = super.fragmentHandler;
    HashMap<String, String> tradePointMap = new HashMap<>();
    String klineTag;
    public int[] maPeriods = {5, 10, 20, 30, 60, 120, 250, 0};
    public boolean[] maVisible = {true, true, true, false, false, false, false, false};
    public boolean isDataReady2;

    private final ChartView chartView;
    private final CrosshairLayer crosshairLayer = new CrosshairLayer();
    private final DrawingController drawingController = new DrawingController();
    private KLineIndicatorLayer klineLayer;
    private $KlineCycleType cycleType = $KlineCycleType.DAY;
    private int layerIndex;
    private int barWidth = chartMode;
    /** Index of the first visible bar; -1 keeps the newest bar at the right edge. */
    private int firstVisible = -1;
    private int priceDecimal = 2;
    private long crossLineTime;
    private boolean layerVisible = true;
    private float lastTouchX;
    private float dragStartX;
    private int dragStartIndex;
    private boolean isLongPressing;
    private String reqSuffix = "";

    public KLineChartFragment() {
        chartView = new ChartView(AppContextHolder.getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        chartView.setName(getClass().getName());
        chartView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        chartView.setOnSizeChangedListener(new ChartView.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                if (isActive()) {
                    refresh();
                }
            }
        });
        initTouchListeners();
        return chartView;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initTouchListeners() {
        chartView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                isLongPressing = true;
                showCrosshairAt(lastTouchX);
                return false;
            }
        });
        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchX = event.getX();
                        dragStartX = event.getX();
                        dragStartIndex = currentFirstVisible();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        lastTouchX = event.getX();
                        if (isLongPressing) {
                            showCrosshairAt(lastTouchX);
                        } else if (Math.abs(event.getX() - dragStartX) >= barWidth) {
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                            scrollTo(dragStartIndex - (int) ((event.getX() - dragStartX) / barWidth));
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (isLongPressing) {
                            isLongPressing = false;
                            setCrossLineTime(0L);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onReset() {
        chartView.removeAllLayer();
        klineData = null;
        extraKlineData = null;
        klineTag = null;
        tradePointMap = new HashMap<>();
        isDataReady2 = false;
        firstVisible = -1;
        crossLineTime = 0L;
        reqSuffix = getParameter("REQS_TAG_SUFFIX", "");
        cycleType = toCycleType(getParameter("KEY_K_LINE_TYPE", 0), getParameter("KEY_K_LINE_MINUTE_NUMBER", 1));
        int barCount = Math.max(DEFAULT_INDEX_COUNT, 1);
        int width = chartView.getWidth() > 0 ? chartView.getWidth() : DensityUtil.getScreenWidth();
        barWidth = Math.max(MIN_BAR_WIDTH, Math.min(chartMode * 2, width / barCount));
        readMaSettings();
        klineLayer = new KLineIndicatorLayer(this);
        klineLayer.setTextCallback(new KLineIndicatorLayer.TextCallback() {
            @Override
            public void onText(String text) {
                Logger.d(TAG, "legend clicked: " + text);
                layerVisible = !layerVisible;
                refresh();
            }
        });
    }

    @Override
    protected void onActivate() {
        Stock stock = getStock();
        // the K-line tabs share one fragment (their tags are blank): a tab's cycle is read again here
        if (cycleType != toCycleType(getParameter("KEY_K_LINE_TYPE", 0), getParameter("KEY_K_LINE_MINUTE_NUMBER", 1))) {
            onReset();
        }
        if (stock != null) {
            createKlineJob(false).start();
            createKlineJob(true).start();
        }
    }

    @Override
    protected void onInactivate() {
        isLongPressing = false;
    }

    /** The K-line cycle of a chart tab: 0 day, 1 week, 2 month, 3 minutes, 4 season, 5 year. */
    private static $KlineCycleType toCycleType(int type, int minutes) {
        switch (type) {
            case 1:
                return $KlineCycleType.WEEK;
            case 2:
                return $KlineCycleType.MONTH;
            case 3:
                switch (minutes) {
                    case 5:
                        return $KlineCycleType.MIN5;
                    case 15:
                        return $KlineCycleType.MIN15;
                    case 30:
                        return $KlineCycleType.MIN30;
                    case 60:
                        return $KlineCycleType.MIN60;
                    case 120:
                        return $KlineCycleType.MIN120;
                    default:
                        return $KlineCycleType.MIN1;
                }
            case 4:
                return $KlineCycleType.SEASON;
            case 5:
                return $KlineCycleType.YEAR;
            default:
                return $KlineCycleType.DAY;
        }
    }

    private void readMaSettings() {
        MaSettingData ma = null;
        if (getKlineConfig().getIndexPara("MA", cycleType) != null) {
            ma = getKlineConfig().getIndexPara("MA", cycleType).maPara;
        }
        if (ma == null) {
            return;
        }
        maPeriods = new int[]{ma.getMa1(), ma.getMa2(), ma.getMa3(), ma.getMa4(), ma.getMa5(), ma.getMa6(),
                ma.getMa7(), ma.getMa8()};
        maVisible = new boolean[]{ma.getFlag_ma1(), ma.getFlag_ma2(), ma.getFlag_ma3(), ma.getFlag_ma4(),
                ma.getFlag_ma5(), ma.getFlag_ma6(), ma.getFlag_ma7(), ma.getFlag_ma8()};
    }

    /** Minute charts read one-minute rows; every other cycle is built from day rows. */
    private boolean isMinuteCycle() {
        return cycleType.toValue() < $KlineCycleType.DAY.toValue();
    }

    /** How many base rows one bar of the cycle spans, about. */
    private int rowsPerBar() {
        switch (cycleType) {
            case MIN5:
                return 5;
            case MIN15:
                return 15;
            case MIN30:
                return 30;
            case MIN60:
                return 60;
            case MIN120:
                return 120;
            case WEEK:
                return 5;
            case MONTH:
                return 22;
            case SEASON:
                return 66;
            case HALFYEAR:
            case YEAR:
                return 250;
            default:
                return 1;
        }
    }

    /**
     * The history request (newest {@link #PAGE_COUNT} bars, once) or, with {@code latest}, the
     * trading-hours update of the newest rows, repeated while the market is open.
     */
    private Job createKlineJob(final boolean latest) {
        final Stock stock = getStock();
        DataBundle request = new DataBundle();
        request.put(Protocol6030.MARKET, (long) StockMarketUtil.getMarketTypeOf(stock.getStockCodeWithMarket()));
        request.put(Protocol6030.CODE, StockMarketUtil.getCodeWithoutMarket(stock.getStockCodeWithMarket()));
        request.put(Protocol6030.QUERY_TYPE, (short) 3);
        request.put(Protocol6030.CYCLE_TYPE, isMinuteCycle() ? KlineCycleType.MINUTE : KlineCycleType.DAY);
        request.put(Protocol6030.FUQUAN_TYPE, toFuquan(getKlineConfig().getFuquan()));
        request.put(Protocol6030.DATA_TYPE, 0);
        request.put(Protocol6030.DIRECTION, (byte) 2);
        // the update of a minute cycle longer than a minute takes the newest day, whose bars start at its first minute
        long latestCount = isMinuteCycle() && rowsPerBar() > 1 ? DAY_MINUTES : rowsPerBar();
        request.put(Protocol6030.COUNT, latest ? latestCount : Math.min(PAGE_COUNT * rowsPerBar(), 5000));
        request.put(Protocol6030.START, 0L);
        request.put(Protocol6030.END, 0L);
        return SocketJobBuilder.create(new Protocol6030(), TAG + (latest ? "-latest-" : "-") + stock.getStockCodeWithMarket() + reqSuffix)
                .request(request)
                .bindTo(this)
                .life(latest ? LoopJob.DEFAULT_LOOP : LoopJob.ONCE)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final DataBundle response = job.getResponse();
                        if (response == null || response.get(Protocol6030.KLINE_LIST) == null) {
                            return;
                        }
                        fragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onKlineResponse(response, latest);
                            }
                        });
                    }
                })
                .build();
    }

    private static FuquanType toFuquan($FuquanType type) {
        if (type == $FuquanType.NO_FUQUAN) {
            return FuquanType.BU_FUQUAN;
        }
        return type == $FuquanType.HOU_FUQUAN ? FuquanType.HOU_FUQUAN : FuquanType.QIAN_FUQUAN;
    }

    private void onKlineResponse(DataBundle response, boolean latest) {
        if (response.get(Protocol6030.DATA_TYPE) != null) {
            priceDecimal = response.get(Protocol6030.DATA_TYPE);
        }
        DataBundle[] base = response.get(Protocol6030.KLINE_LIST);
        if (latest && isMinuteCycle() && base.length > 0) {
            // only the newest day's minutes (HHmm, or MMddHHmm), so that its bars start at its first minute
            List<DataBundle> newestDay = new ArrayList<>();
            for (DataBundle row : base) {
                if (row.get(Protocol6030.DATE) / 10000 == base[base.length - 1].get(Protocol6030.DATE) / 10000) {
                    newestDay.add(row);
                }
            }
            base = newestDay.toArray(new DataBundle[0]);
        }
        long[][] rows = groupRows(base);
        if (latest) {
            // the merge with the history takes one bar of a cycle longer than a day: the newest
            if (cycleType.toValue() > $KlineCycleType.DAY.toValue() && rows.length > 1) {
                rows = new long[][]{rows[rows.length - 1]};
            }
            extraKlineData = rows;
        } else {
            klineData = rows;
            requestTradeData();
        }
        refresh();
    }

    /** Turns the base rows into bars of the chart's cycle: first open, highest high, lowest low, last close, summed volume and amount. */
    private long[][] groupRows(DataBundle[] rows) {
        List<long[]> bars = new ArrayList<>();
        long[] bar = null;
        int rowsInBar = 0;
        for (DataBundle row : rows) {
            long time = row.get(Protocol6030.DATE);
            if (bar == null || !sameBar(bar[0], time, rowsInBar)) {
                bar = new long[]{time, row.get(Protocol6030.OPEN), row.get(Protocol6030.HIGH), row.get(Protocol6030.LOW),
                        row.get(Protocol6030.CLOSE), row.get(Protocol6030.VOLUME), row.get(Protocol6030.AMOUNT)};
                bars.add(bar);
                rowsInBar = 1;
                continue;
            }
            bar[0] = time;
            bar[2] = Math.max(bar[2], row.get(Protocol6030.HIGH));
            bar[3] = Math.min(bar[3], row.get(Protocol6030.LOW));
            bar[4] = row.get(Protocol6030.CLOSE);
            bar[5] += row.get(Protocol6030.VOLUME);
            bar[6] += row.get(Protocol6030.AMOUNT);
            rowsInBar++;
        }
        return bars.toArray(new long[0][]);
    }

    private boolean sameBar(long barTime, long time, int rowsInBar) {
        int one = (int) barTime;
        int two = (int) time;
        switch (cycleType) {
            case DAY:
            case MIN1:
                return false;
            case WEEK:
                return KlineUtil.isSameWeek(one, two);
            case MONTH:
                return KlineUtil.isSameMonth(one, two);
            case SEASON:
                return KlineUtil.isSameSeason(one, two);
            case HALFYEAR:
            case YEAR:
                return KlineUtil.isSameYear(one, two);
            default:
                // minute rows (HHmm, or MMddHHmm) of one day, as many as a bar spans
                return rowsInBar < rowsPerBar() && one / 10000 == two / 10000;
        }
    }

    /** Loads the trade points and the cost line of the signed-in trade account for this stock. */
    private void requestTradeData() {
        Stock stock = getStock();
        TradeHelper helper = ModuleRouter.getService(TradeHelper.class);
        String userId = helper == null ? null : helper.getUserId();
        if (stock == null || userId == null || userId.isEmpty()) {
            return;
        }
        String stockKey = KlineUtil.getStockKey(stock);
        String code = stock.getStockCodeWithMarket();
        String market = DealInfoService.getMarketFlag(stock, true, false);
        String cycle = String.valueOf(cycleType.toValue());
        if (cycleType == $KlineCycleType.DAY && DealInfoConfig.tradePoint.get()) {
            new TradePointJob(this, TAG + "-tradepoint", stockKey, code, market, true, userId, cycle, "").start();
        }
        if (DealInfoConfig.costLine.get()) {
            new CostLineJob(this, TAG + "-costline", stockKey, code, market, userId, cycle, "").start();
        }
    }

    /** True once the K lines are loaded, and, when asked, the update rows and the cost-line text. */
    boolean isKlineFullyReturned(boolean withLatest, boolean withTag) {
        return klineData != null && (!withLatest || extraKlineData != null) && (!withTag || klineTag != null);
    }

    /** The bars to draw: the history with the update rows merged in. */
    private long[][] currentRows() {
        if (klineData == null) {
            return extraKlineData;
        }
        if (extraKlineData == null || extraKlineData.length == 0) {
            return klineData;
        }
        return KlineUtil.mergeLongKline(klineData, extraKlineData, cycleType);
    }

    private int visibleCount() {
        int width = chartView.getWidth() > 0 ? chartView.getWidth() : DensityUtil.getScreenWidth();
        if (isQuarterWidthMode()) {
            width = width * 3 / 4;
        }
        return Math.max(1, width / barWidth);
    }

    private int currentFirstVisible() {
        long[][] rows = currentRows();
        int length = rows == null ? 0 : rows.length;
        return firstVisible >= 0 ? firstVisible : Math.max(0, length - visibleCount());
    }

    private void scrollTo(int first) {
        long[][] rows = currentRows();
        if (rows == null) {
            return;
        }
        int maxFirst = Math.max(0, rows.length - visibleCount());
        int clamped = Math.max(0, Math.min(first, maxFirst));
        firstVisible = clamped >= maxFirst ? -1 : clamped;
        refresh();
    }

    public void scrollLeft() {
        scrollTo(currentFirstVisible() - Math.max(1, visibleCount() / 4));
    }

    public void scrollRight() {
        scrollTo(currentFirstVisible() + Math.max(1, visibleCount() / 4));
    }

    @Override
    public void refresh() {
        long[][] rows = currentRows();
        if (rows == null || rows.length == 0 || klineLayer == null) {
            return;
        }
        KlineParams params = new KlineParams(barWidth);
        params.code = getStock().getStockCodeWithMarket();
        params.cycle = cycleType;
        params.timeType = (byte) priceDecimal;
        params.volumeArrays = rows;
        params.count = rows.length;
        params.indicators = new KLine[rows.length];
        for (int i = 0; i < rows.length; i++) {
            params.indicators[i] = new KLine(rows[i][0], rows[i][1], rows[i][2], rows[i][3], rows[i][4], rows[i][5], rows[i][6]);
        }
        params.offset = currentFirstVisible();
        params.startIndex = visibleCount();
        params.limit = Math.min(rows.length, params.offset + params.startIndex);
        long high = Long.MIN_VALUE;
        long low = Long.MAX_VALUE;
        for (int i = params.offset; i < params.limit; i++) {
            high = Math.max(high, rows[i][2]);
            low = Math.min(low, rows[i][3]);
        }
        // The layer starts its price range from these two bounds.
        params.startDate = high;
        params.endDate = low;
        params.lastIndex = crossLineIndex(rows) - params.offset;
        klineLayer.setChartData(params);
        if (crossLineTime > 0) {
            chartView.drawLayer(klineLayer, crosshairLayer);
        } else {
            chartView.drawLayer(klineLayer);
        }
    }

    private int crossLineIndex(long[][] rows) {
        if (crossLineTime <= 0) {
            return -1;
        }
        for (int i = 0; i < rows.length; i++) {
            if (rows[i][0] == crossLineTime) {
                return i;
            }
        }
        return -1;
    }

    private void showCrosshairAt(float x) {
        long[][] rows = currentRows();
        if (rows == null || rows.length == 0) {
            return;
        }
        int index = Math.max(0, Math.min(rows.length - 1, currentFirstVisible() + (int) (x / barWidth)));
        crosshairLayer.setCrosshairX((index - currentFirstVisible()) * barWidth + barWidth / 2);
        crosshairLayer.setVerticalTop(CROSS_LINE_OFFSET);
        crosshairLayer.setTopLabel(isMinuteCycle() ? PriceFormatter.toFullTime((int) rows[index][0]) : String.valueOf(rows[index][0]));
        crosshairLayer.setLeftLabel(PriceFormatter.formatPrice(rows[index][4], priceDecimal));
        setCrossLineTime(rows[index][0]);
    }

    /** Marks the bar with this time (0 clears the crosshair). */
    public void setCrossLineTime(long time) {
        crossLineTime = time;
        refresh();
    }

    public $KlineCycleType getCycleType() {
        return cycleType;
    }

    public KLineConfigData getKlineConfig() {
        return KLineConfigHolder.klineConfig.get();
    }

    public DrawingController getDrawingController() {
        return drawingController;
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    public void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    /** Whether the legend's switch shows the moving-average line labels. */
    public boolean isLayerVisible() {
        return layerVisible;
    }

    /** The main chart with several index charts below it (portrait main chart only). */
    public boolean isMultiIndexMainChart() {
        return getChartMode() == ChartMode.MAIN_CHART && getKlineConfig().getIndexTypeCount() > 1;
    }

    /** The landscape day chart keeps a quarter of its width for the price distribution. */
    public boolean isQuarterWidthMode() {
        return "CHART_ORIENTATION_LANDSCAPE".equals(getParameter("KEY_CHART_ORIENTATION_TYPE"))
                && cycleType == $KlineCycleType.DAY;
    }

    /**
     * Keeps the coordinate converter of the drawn bars for the drawing tools: the first one after the
     * data is ready restores the graphs, later ones follow the scrolled range.
     */
    public static class DrawingController {
        private KLineCoordinateConverter converter;

        public void restoreGraphs(KLineCoordinateConverter converter) {
            this.converter = converter;
        }

        public void setCoordinateConverter(KLineCoordinateConverter converter) {
            this.converter = converter;
        }

        public KLineCoordinateConverter getCoordinateConverter() {
            return converter;
        }
    }
}
