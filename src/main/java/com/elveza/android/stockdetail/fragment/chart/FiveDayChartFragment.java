/*
 * Draws a five-day intraday chart: up to four earlier trading days fetched once, plus the current
 * day, which socket jobs keep updating. onReset clears all state and rebuilds the layers, then
 * onActivate calls requestData. requestData starts a basic-info chain (P5512, or P5056 followed by
 * a trade-date request) that ends in a P6050 history request, and also starts a trend job (P5523
 * or P5095) whose minute rows are merged into chartData.rawData. refresh draws only once both the
 * history and the trend have arrived: it updates today's segment, copies chartData under the
 * fragment lock and passes the copy to PriceChartLayer and AxisLabelLayer. Long-press touches
 * become a crosshair and a price-board tooltip, and optional loop jobs load trade points and a
 * position-cost line into chartData.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.job.SocketJob;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.FragmentLife;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.extra.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.extra.value.ExtraValue;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.HuGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5095.P5095Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5095.dto.CleanStatus;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5523.P5523Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5523.dto.ClearLocal;
import com.elveza.android.sdk.net.socket.protocol.p6050.P6050Protocol;
import com.elveza.android.sdk.net.socket.protocol.p6050.dto.ClientAgentType;
import com.elveza.android.sdk.net.socket.protocol.tradedate.TradeDateProtocol;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.ChartData;
import com.elveza.android.stockdetail.chart.StockQuotaUtil;
import com.elveza.android.stockdetail.chart.TradePointRenderer;
import com.elveza.android.stockdetail.dealinfo.response.PositionCostResponse;
import com.elveza.android.stockdetail.dealinfo.response.TradePointResponse;
import com.elveza.android.stockdetail.dealinfo.service.DealInfoService;
import com.elveza.android.stockdetail.fragment.chart.layer.CrosshairLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.HintLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.SectionChartLayer;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.DealInfoConfig;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.StockSocketHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 五日图Fragment.
 */
public class FiveDayChartFragment extends ChartFragment {

    /**
     * Shared formatter for trade points: a point's epoch seconds times 1000 is formatted with this
     * pattern and the text is parsed as a long, which becomes the key in chartData.labels that
     * PriceChartLayer matches against minute times.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("");

    /**
     * Assigned from getStock() in onReset; every job builder, parser and range update reads it,
     * and onActivate starts requests only when it is non-null.
     */
    protected Stock stock;
    /**
     * Set true by a trend job's success callback; together with hasStockInfo it gates refresh and
     * the real price labels in AxisLabelLayer; cleared by onReset.
     */
    protected boolean hasTrendData;
    /**
     * Set true only after the P6050 history days are parsed, not when basic info arrives, so
     * refresh waits for the previous days; when already true on reactivation, requestData skips
     * the info chain.
     */
    protected boolean hasStockInfo;
    /**
     * True for MAIN_CHART and COMPARE_CHART_NO1; passed as isMainChart to the trend jobs, where
     * false adds PushType.REQUEST, and together with isDefaultOrientation it enables the
     * full-screen button.
     */
    protected boolean isMainOrCompare;
    protected ChartData chartData;
    /**
     * Derived in onReset from the KEY_CHART_ORIENTATION_TYPE parameter; refresh shows the
     * full-screen button only when this and isMainOrCompare are both true.
     */
    private boolean isDefaultOrientation;

    /**
     * Set true only in onReset, so the first appendDayEntry after a reset adds a new segment for
     * today and every later call just replaces that segment's rows.
     */
    private boolean needsNewDay;

    // layers
    private SectionChartLayer gridLayer;
    /**
     * Draws the day segments' lines, volume bars, trade-point markers, cost line and full-screen
     * button from the copy handed over by applyData.
     */
    private PriceChartLayer priceLayer;
    /**
     * Draws the date axis, the five price and percentage labels and the maximum-volume label from
     * the same copy.
     */
    private AxisLabelLayer labelLayer;

    // chart view and touch
    protected ChartView chartView;
    /**
     * Crosshair drawn into ChartView layer slot 3 by updateCrosshair; the touch listener removes
     * slot 3 on up or cancel.
     */
    private CrosshairLayer markerLayer;
    /**
     * Latest x from a down or move event, kept because the long-click callback receives no
     * coordinates.
     */
    private float lastTouchX;
    /**
     * Set by the long-click listener; while true every move event redraws the crosshair, and up or
     * cancel clears it.
     */
    private boolean isLongPressing;

    // request params
    protected String reqSuffix;
    /**
     * Minute time of the last row of the latest trend response; sent as START_TIME or KEY_CURSOR
     * and written again by the request updaters before each repeat. A value of 0 means nothing has
     * been merged yet, and the clean and clear flags trigger a rebind only when it is above 0.
     */
    protected long lastDataTime;

    /**
     * Stops requestTradeInfo from starting its jobs again until onInactivate resets it, even
     * though refresh calls requestTradeInfo on every redraw.
     */
    protected boolean tradeInfoRequested;

    /**
     * The ChartView is built here with the application context, so onCreateView only configures
     * and returns it, and the same view object outlives resets.
     */
    public FiveDayChartFragment() {
        markerLayer = new CrosshairLayer();
        reqSuffix = "";
        chartView = new ChartView(AppContextHolder.getContext());
        lastDataTime = 0;
        tradeInfoRequested = false;
        chartData = new ChartData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        chartView.setName(this.getClass().getName());
        chartView.setDebugable(false);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chartView.setLayoutParams(lp);
        // After a resize only the main chart and the first compare chart reset the grid's cached
        // rects and redraw; other modes keep their layout until the next refresh.
        chartView.setOnSizeChangedListener(new ChartView.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                if (getChartMode() == ChartMode.COMPARE_CHART_NO1 || getChartMode() == ChartMode.MAIN_CHART) {
                    if (gridLayer != null) {
                        gridLayer.reset();
                    }
                    // Redraws only while the fragment is active; an inactive chart picks up the
                    // new size on its next refresh.
                    if (isActive()) {
                        refresh();
                    }
                }
            }
        });
        // Touch handling must be installed before the view is returned, because the long-click
        // callback relies on lastTouchX recorded by the touch listener.
        initTouchListeners();
        return chartView;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initTouchListeners() {
        chartView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Keeps scrolling parents from intercepting the following move events, so dragging
                // moves the crosshair instead of scrolling the page.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                isLongPressing = true;
                // The crosshair first appears at the x of the last down or move event.
                updateCrosshair(lastTouchX);

                // Returning false reports the long click as not consumed, so touch handling goes
                // on as before.
                return false;
            }
        });
        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Down and move both store x; only after a long click does a move redraw the
                // crosshair, so a short drag never shows it.
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        lastTouchX = motionEvent.getX();
                        if (isLongPressing) {
                            updateCrosshair(lastTouchX);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Clearing slot 3, the press flag and the board tooltip together returns
                        // the chart and the price board to their normal state.
                        chartView.removeLayer(3);
                        isLongPressing = false;
                        hideTooltip();
                        break;
                    default:
                        break;
                }
                // Returning false lets the view's own touch handling run, and that handling is
                // what detects the long click.
                return false;
            }
        });
    }

    /**
     * Maps a touch x to one minute row and draws the crosshair and tooltip for it. It first finds
     * the x of the first row of the first non-empty day and of the last row of the last non-empty
     * day. Touches beyond those ends clamp to them; touches in between go through indexAt and
     * findDataAt. It returns without drawing when there is no grid, no rect, no segments, only
     * empty days or no matching row.
     */
    private void updateCrosshair(float touchX) {
        // Padding days from parseDays have no rows, so the scans below skip them rather than
        // indexing into an empty matrix.
        if (gridLayer == null || chartData == null || chartData.segments.size() == 0) {
            return;
        }
        Rect bounds = gridLayer.getPlotRect();
        if (bounds == null || bounds.isEmpty()) {
            return;
        }

        /* data选择逻辑:
           1. 如果在最左边之前，选择最左边的点
           2. 如果在最右边之后，选择最右边的点
           3. 如果不在左侧点右侧点，选择选定点前一个点
         */
        long hours[] = new long[0];
        // minX and maxX bound the drawn line; minIndex and maxIndex are the days that hold those
        // end rows.
        float minX = 0;
        float maxX = 0;
        int minIndex = 0;
        int maxIndex = this.chartData.segments.size() - 1;
        // Stops at the first day with rows; when the last day is reached and still has none, no
        // point exists and nothing is drawn.
        for (int i = 0; i < this.chartData.segments.size(); i++) {
            ChartData.ChartRange ytdRange = this.chartData.segments.get(i);
            if (ytdRange.matrix.length > 0) {
                minX = getPointX(i, 0, ytdRange);
                minIndex = i;
                break;
            } else {
                if (i == this.chartData.segments.size() - 1) {
                    return;
                }
            }
        }

        // The same scan from the right finds the last drawn row; reaching day 0 without rows ends
        // the method.
        for (int i = this.chartData.segments.size() - 1; i >= 0; i--) {
            ChartData.ChartRange ytdRange = this.chartData.segments.get(i);
            if (ytdRange.matrix.length > 0) {
                maxX = getPointX(i, ytdRange.matrix.length - 1, ytdRange);
                maxIndex = i;
                break;
            } else {
                if (i == 0) {
                    return;
                }
            }
        }

        // Keeps minIndex for the left clamp, so the tooltip's previous close comes from the first
        // non-empty day.
        int index = minIndex;
        // Past the right end the crosshair snaps to the last row; for example, with maxX 451 a
        // touch at 480 is drawn at x 451 with that row's time and price.
        if (touchX >= maxX) {
            ChartData.ChartRange ytdRange = this.chartData.segments.get(maxIndex);
            hours = ytdRange.matrix[ytdRange.matrix.length - 1];
            touchX = maxX;
            index = maxIndex;
        } else if (touchX <= minX) {
            ChartData.ChartRange ytdRange = this.chartData.segments.get(minIndex);
            hours = ytdRange.matrix[0];
            touchX = minX;
        } else {
            // Between the ends, the day is found by x alone; if that day has no rows the touch
            // shows nothing instead of borrowing a neighbour's row.
            index = indexAt(touchX);
            ChartData.ChartRange ytdRange = this.chartData.segments.get(index);

            if (ytdRange.matrix.length > 0) {
                hours = findDataAt(touchX);
            } else {
                return;
            }
        }

        // Indicate on chart
        if (hours.length == 0 || hours[1] > this.chartData.maxPrice || hours[1] < this.chartData.minPrice) {
            return;
        }
        // Rows are reached only when their price column lies inside the chart's price bounds, so
        // the crosshair stays in the plot. The x is the clamped touch x, not the row's own x.
        markerLayer.setCrosshairX((int) touchX);
        markerLayer.setCrosshairY((int) getPriceY(hours[1]));
        // The top label shows column 0, the minute time; the left label shows column 1, the price,
        // with minIndex decimals.
        markerLayer.setTopLabel(PriceFormatter.formatTime((int) hours[0]));
        markerLayer.setLeftLabel(PriceFormatter.formatPrice(hours[1], chartData.minIndex));
        chartView.drawLayer(3, markerLayer);
        // Show tooltip
        showTooltip(hours, index);
    }

    /**
     * Converts x into a row of the day returned by indexAt, and returns an empty array when no row
     * fits. Earlier days spread their rows over the whole day column. The last day scales by
     * chartData.state, so the rows received so far fill only part of its column.
     */
    private long[] findDataAt(float x) {
        Rect bounds = gridLayer.getPlotRect();
        int index = indexAt(x);

        if (index == -1) return new long[0];

        ChartData.ChartRange ytdRange = this.chartData.segments.get(index);

        if (index == this.chartData.segments.size() - 1) {
            float startDayX = getDayX(index);
            // The expression reduces to (x - startDayX) * state / (width / 5). Example: width 500
            // gives a column of 100; with state 240 and x 50 past the column start, the row is
            // 120, which returns empty if only 100 rows have arrived.
            int pointIndex = (int) ((x - startDayX) / (startDayX + 1f * this.chartData.segments.get(index).matrix.length / this.chartData.state * (bounds.width() * 1f / 5) - startDayX) * ytdRange.matrix.length);
            // Touches to the right of today's last received row give no data instead of an index
            // past the end.
            if (pointIndex < 0 || pointIndex >= ytdRange.matrix.length) {
                return new long[0];
            }
            return ytdRange.matrix[pointIndex];
        } else {
            float startDayX = getDayX(index);
            float endDayX = getDayX(index + 1);
            // Proportional position across the full column: column 100 wide, 240 rows, x 25 past
            // the start gives row 60. indexAt guarantees x lies before the next column's start.
            float temp = (x - startDayX) / (endDayX - startDayX) * ytdRange.matrix.length;
            return ytdRange.matrix[(int) temp];
        }
    }

    /**
     * 返回x所在的天索引，没有数据时返回-1
     */
    private int indexAt(float x) {
        // Walks the column starts from day 1 and returns the day before the first start right of
        // x; x beyond all starts gives the last day. Example with left 0 and width 500: x 250
        // meets the start 300 of day 3 and returns 2. An empty list gives size()-1, which is also
        // -1.
        if (this.chartData != null && this.chartData.segments != null) {
            for (int i = 1; i < this.chartData.segments.size(); i++) {
                float pointX = getDayX(i);
                if (pointX > x) {
                    return i - 1;
                }
            }
            return this.chartData.segments.size() - 1;
        }
        return -1;
    }

    /**
     * Sends the board a nested bundle under REFRESH_BOARD_KEY. The price is formatted with
     * minIndex decimals and then parsed back to Double, so the board receives the displayed
     * precision. The previous close comes from the day's to field, and column 3, the minute
     * volume, is sent as volume.
     */
    private void showTooltip(long[] hours, int index) {
        DataBundle data = new DataBundle();
        data.put(PriceBoardFragment.SHOW_CLEAR_KEY, true);
        String latest = PriceFormatter.formatPrice(hours[1], this.chartData.minIndex);
        data.put(PriceBoardFragment.LATEST_PRICE_KEY, Double.valueOf(latest));
        //昨收
        String prevClose = PriceFormatter.formatPrice(this.chartData.segments.get(index).to, this.chartData.minIndex);
        data.put(PriceBoardFragment.PREV_CLOSE_KEY, Double.valueOf(prevClose));
        long volume = hours[3];
        data.put(PriceBoardFragment.VOLUME_KEY, Double.valueOf(volume));

        DataBundle event = new DataBundle();
        event.put(PriceBoardFragment.REFRESH_BOARD_KEY, data);

        dispatchData(event);
    }

    /**
     * Sends the same event shape with SHOW_CLEAR_KEY false, which hides the board values that
     * showTooltip set.
     */
    private void hideTooltip() {
        DataBundle subEvent = new DataBundle();
        subEvent.put(PriceBoardFragment.SHOW_CLEAR_KEY, false);

        DataBundle event = new DataBundle();
        event.put(PriceBoardFragment.REFRESH_BOARD_KEY, subEvent);
        dispatchData(event);
    }

    @Override
    protected void onReset() {
        // Removes every layer, including any crosshair, and shows the default hint until refresh
        // draws real layers.
        chartView.removeAllLayer();
        showHint(HintLayer.DEFAULT_HINT);
        stock = getStock();
        // A fresh ChartData discards the previous stock's days, bounds, labels and cost offset
        // before any request runs.
        chartData = new ChartData();
        hasTrendData = false;
        hasStockInfo = false;
        // Resetting the cursor to 0 makes the next trend request start from the beginning, and the
        // first refresh adds a new today segment.
        needsNewDay = true;
        lastDataTime = 0;

        ChartMode mode = getChartMode();
        // The suffix is appended to every job tag built by this instance.
        reqSuffix = getParameter("REQS_TAG_SUFFIX", "");
        isMainOrCompare = mode == ChartMode.MAIN_CHART || mode == ChartMode.COMPARE_CHART_NO1;
        isDefaultOrientation = "".equals((String) getParameter("KEY_CHART_ORIENTATION_TYPE"));

        // New layer objects are created on every reset, so a full-screen button turned on earlier
        // is off until refresh enables it again.
        initLayers();
    }

    @Override
    protected void onActivate() {
        // Without a stock no job is created; every job builder dereferences stock.
        if (stock != null) {
            requestData();
        }
    }

    @Override
    protected void onInactivate() {
        // Lets the next activation start the trade-point and cost-line jobs again.
        tradeInfoRequested = false;
    }

    @Override
    public void refresh() {
        // Nothing is drawn until both the history days and at least one trend response have
        // arrived.
        if (hasStockInfo && hasTrendData) {
            // Updates today's segment and the bounds under the fragment lock before the snapshot
            // below is taken.
            appendDayEntry();

            ChartData data;
            synchronized (this) {
                // The copy is taken under the same lock that the merge and append methods hold, so
                // the layers receive a snapshot taken between updates.
                data = chartData.copy();
            }
            applyData(data);

            if (isDefaultOrientation && isMainOrCompare) {
                priceLayer.setShowFullBtn(true);
            }

            // Grid first, then lines and bars, then labels, so text is painted on top.
            chartView.drawLayer(gridLayer, priceLayer, labelLayer);
            // Called after each draw; the guards inside keep the trade-info jobs to one start per
            // activation.
            requestTradeInfo();
        }
    }

    protected void initLayers() {
        // getDayX and getPointX split getPlotRect into five equal columns, one for each day
        // segment.
        gridLayer = new SectionChartLayer();
        gridLayer.setUpperWeights(1, 1, 1, 1, 1);
        gridLayer.setInsets(0, 1, 0, 20);
        gridLayer.setSectionCount(1);

        priceLayer = new PriceChartLayer();
        labelLayer = new AxisLabelLayer();
    }

    /**
     * 数据适配图表
     */
    private void applyData(ChartData data) {
        priceLayer.setData(data);
        labelLayer.setData(data);
    }

    /**
     * Order matters: inactivate stops the running jobs, reset (via onReset) clears chartData, the
     * flags and lastDataTime, and activate then sends every request again from scratch.
     */
    private void rebindStock() {
        inactivate();
        bindStock(stock);
        reset();
        activate();
    }

    /**
     * Failure path for every job: only the grid and labels are redrawn from a snapshot, so without
     * both flags the labels show placeholders.
     */
    protected void refreshLabels() {
        ChartData data;
        synchronized (this) {
            data = chartData.copy();
        }
        labelLayer.setData(data);
        chartView.drawLayer(gridLayer, labelLayer);
    }

    /**
     * 按股票所在的服务端发起基础信息和走势请求,不支持的股票只显示提示.
     */
    protected void requestData() {
        // Unsupported stocks get only a hint; no job is started.
        if (!StockQuotaUtil.isChartSupported(stock)) {
            showHint(LocaleResources.getString("", ""));
            return;
        }
        // Two chains by server type. One path runs P5512 info, then P6050 history, with P5523 for
        // the trend. The other runs P5056 info, then trade date, then P6050 history, with P5095
        // for the trend. Once hasStockInfo is set, only the trend job is started.
        if (stock.isToWindowsServer()) {
            if (!hasStockInfo) {
                createInfoJob("FiveDayChartFragment-P5512-" + reqSuffix).start();
            }
            createWindowsTrendJob(isMainOrCompare, "FiveDayChartFragment-P5523-" + reqSuffix).start();
        } else {
            if (!hasStockInfo) {
                createBaseInfoJob("FiveDayChartFragment-P5056-" + reqSuffix).start();
            }
            createTrendJob(isMainOrCompare, "FiveDayChartFragment-P5095-" + reqSuffix).start();
        }
    }

    protected void showHint(String text) {
        // Every call builds a new HintLayer carrying the given text.
        HintLayer hintLayer = new HintLayer();
        hintLayer.setText(text);
        chartView.drawLayer(hintLayer);
    }

    /**
     * 把当日的分时数据追加为新的一天,或更新最后一天的数据
     */
    protected synchronized void appendDayEntry() {
        int count = chartData.segments.size();

        if (needsNewDay) {
            ChartData.ChartRange newRange = new ChartData.ChartRange();

            // When no base price arrived but history exists, the last day's last price (column 1)
            // becomes the base, so the chart still has a centre line.
            if (chartData.startTime == 0 && count > 0) {
                long[][] prevData = chartData.segments.get(count - 1).matrix;
                if (prevData.length > 0) {
                    chartData.startTime = prevData[prevData.length - 1][1];
                }
            }
            newRange.to = chartData.startTime;
            newRange.from = chartData.endTime;
            newRange.matrix = chartData.priceRange;
            newRange.maxRangeValue = chartData.maxClose;
            newRange.minRangeValue = chartData.minClose;

            // With four padded or real history days, today is added as index 4, the index that
            // getPointX scales by state.
            chartData.segments.add(newRange);

            needsNewDay = false;
        } else {
            // Relies on the first call having added a segment; needsNewDay becomes true only in
            // onReset.
            ChartData.ChartRange lastRange = chartData.segments.get(count - 1);
            lastRange.matrix = chartData.priceRange;
        }

        // Bounds are recombined after every update, since today's rows may have moved the price
        // range.
        updateBounds();
    }

    public void requestTradeInfo() {
        // Same condition as getJobTag returning null: with no segments, or when none of dirty,
        // hasData, US or HK holds, no trade info is asked for.
        if (this.chartData == null || this.chartData.segments.size() <= 0 || (!this.chartData.dirty && !this.chartData.hasData && !this.stock.isUSA() && !this.stock.isGangGu())) {
            return;
        }
        // Each config switch enables its own job; with both off nothing is sent and the guard flag
        // stays false.
        boolean isTradePoint = DealInfoConfig.tradePoint.get();
        boolean isCostLine = DealInfoConfig.costLine.get();
        if (!isCostLine && !isTradePoint) {
            return;
        }

        if (tradeInfoRequested) {
            return;
        }

        if (isTradePoint) {
            Job tradePointJob = createTradePointJob("Get trade point for" + stock.getStockCodeWithMarket());
            if (tradePointJob != null) {
                tradePointJob.start();
            }
        }
        if (isCostLine) {
            Job costLineJob = createCostLineJob("Get cost line for" + stock.getStockCodeWithMarket());
            if (costLineJob != null) {
                costLineJob.start();
            }
        }

        Logger.debug("FiveDayChartFragment", "sendTradeInfoRequest");
        // Set even when a builder returned null, so a missing user id or tag is not retried until
        // the next activation.
        tradeInfoRequested = true;
    }

    /**
     * Returns null without a user id or a job tag. Otherwise it returns a loop job that asks for
     * the position cost once a minute. The callback stores the first position's cost as an integer
     * price in chartData.offset, and PriceChartLayer then draws it as the cost line.
     */
    protected LoopJob createCostLineJob(String tag) {
        if (TextUtils.isEmpty(ModuleRouter.getService(TradeHelper.class).getUserId())) {
            return null;
        }
        final String jobTag = getJobTag(stock, chartData);
        if (jobTag == null) {
            return null;
        }
        return scheduleJob(new Job(tag) {
            Callback<PositionCostResponse> callback = new Callback<PositionCostResponse>() {
                @Override
                public void onResponse(Call<PositionCostResponse> call, Response<PositionCostResponse> response) {
                    PositionCostResponse costLines;
                    if (response == null){
                        return;
                    }

                    try {
                        costLines = response.body();

                        if (costLines == null || !costLines.isSuccess()) {
                            return;
                        }

                        // Only the first position is used; an empty list or an empty cost string
                        // leaves the offset unchanged.
                        if (costLines.getPositions() != null && costLines.getPositions().size() >= 1) {
                            String cost = costLines.getPositions().get(0).getPositionCost();
                            if (!TextUtils.isEmpty(cost)) {
                                // Scales the decimal cost to the integer price units: cost 12.34
                                // with minIndex 2 gives Math.round(1234.0) = 1234. A cost that
                                // does not parse throws and is logged below.
                                chartData.offset = Math.round(Double.valueOf(cost).doubleValue() * Math.pow(10, chartData.minIndex));
                                // Redraws so the cost line appears; the offset is written straight
                                // into chartData, outside the lock used by the merges.
                                refresh();
                            }
                        }

                    } catch (Exception e) {
                        Logger.error("FiveDayChartFragment", "parse costLine data error:" + e.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<PositionCostResponse> call, Throwable t) {

                }
            };

            @Override
            protected State onExecute() {
                // The job only sends the asynchronous call and reports success straight away; the
                // outcome arrives in the callback above.
                DealInfoService.queryCostLine(stock.getStockCodeWithMarket(), ModuleRouter.getService(TradeHelper.class).getTradeAccount(), jobTag, ModuleRouter.getService(TradeHelper.class).getUserId(), ModuleRouter.getService(TradeHelper.class).getToken(), callback);
                return State.success();
            }
        }, stock);
    }

    protected LoopJob createTradePointJob(String tag) {
        // Needs a logged-in user id and at least one segment; otherwise it returns null.
        if (!TextUtils.isEmpty(ModuleRouter.getService(TradeHelper.class).getUserId()) && chartData.segments.size() > 0) {
            final String jobTag = getJobTag(stock, chartData);
            if (jobTag == null) {
                return null;
            }
            return scheduleJob(new Job(tag) {

                Callback<TradePointResponse> callback = new Callback<TradePointResponse>() {
                    @Override
                    public void onResponse(Call<TradePointResponse> call, Response<TradePointResponse> response) {
                        TradePointResponse tradePoints;
                        if (response == null){
                            return;
                        }

                        try {
                            tradePoints = response.body();

                            if (tradePoints == null || !tradePoints.isSuccess()) {
                                return;
                            }

                            if (tradePoints.getPoints() != null && tradePoints.getPoints().size() >= 1) {
                                for (TradePointResponse.TradePoint point : tradePoints.getPoints()) {
                                    // Seconds are turned into milliseconds before formatting; the
                                    // parsed key must equal a row's column 0 for PriceChartLayer
                                    // to place the marker.
                                    long date = Long.valueOf(dateFormat.format(point.getTime() * 1000L));
                                    // The first type seen for a key is stored; a later, different
                                    // type for the same key replaces it, so that minute keeps
                                    // neither type.
                                    if (chartData.labels.get(date) != null) {
                                        if (!chartData.labels.get(date).equals(point.getType())) {
                                            chartData.labels.put(date, "");
                                        }
                                    } else {
                                        chartData.labels.put(date, point.getType());
                                    }
                                }

                                // Redraws once after all points are merged, not once per point.
                                refresh();
                            }

                        } catch (Exception e) {
                            Logger.error("FiveDayChartFragment", "parse trade point data error:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<TradePointResponse> call, Throwable t) {

                    }
                };

                @Override
                protected State onExecute() {
                    // Segments are read when the job runs, not when it was built; with no rows in
                    // the first or last day the run fails and no request is sent.
                    if (chartData.segments.size() <= 0) {
                        return State.failure();
                    }
                    ChartData.ChartRange firstRange = chartData.segments.get(0);
                    ChartData.ChartRange lastRange = chartData.segments.get(chartData.segments.size() - 1);
                    if (firstRange.matrix.length <= 0 || lastRange.matrix.length <= 0) {
                        return State.failure();
                    }
                    // The range spans from the first minute of the first day to the last minute of
                    // the last day, sent as decimal strings.
                    long startPoint = firstRange.matrix[0][0];
                    long endPoint = lastRange.matrix[lastRange.matrix.length - 1][0];
                    DealInfoService.queryTradePoint(stock.getStockCodeWithMarket(), ModuleRouter.getService(TradeHelper.class).getTradeAccount(), jobTag, ModuleRouter.getService(TradeHelper.class).getUserId(), ModuleRouter.getService(TradeHelper.class).getToken(), startPoint + "", endPoint + "", callback);

                    return State.success();
                }
            }, stock);
        }
        // Reached when there is no user id or no segment yet.
        return null;
    }

    /**
     * 使用统一的job请求配置
     */
    private LoopJob scheduleJob(Job job, Stock stock) {
        // Every trade-info job repeats every 60000 ms, bound to this fragment's life and to the
        // market hours of the stock's market: HK, then NYSE for US, else commMarket.
        LoopJob loopJob = job.loop().setInterval(60 * 1000)
                .addLives(new FragmentLife(this));
        if (stock.isGangGu()) {
            loopJob.addLives(MarketHoursLife.hk);
        } else if (stock.isUSA()) {
            loopJob.addLives(MarketHoursLife.nyse);
        } else {
            loopJob.addLives(MarketHoursLife.commMarket);
        }
        return loopJob;
    }

    /**
     * Checks HK, US, hasData and dirty in that order and returns null when none holds; both
     * trade-info builders treat null as do not schedule.
     */
    public String getJobTag(Stock stock, ChartData data) {
        if (stock.isGangGu()) {
            return "";
        } else if (stock.isUSA()) {
            return "";
        } else if (data.hasData) {
            return "";
        } else if (data.dirty) {
            return "";
        } else {
            return null;
        }
    }

    /**
     * Builds a one-shot P6050 request with START_DATE dealTime and DAY_COUNT 4. On success it
     * parses the days, sets hasStockInfo and redraws. On failure it only redraws the labels.
     */
    private Job createDetailJob(long dealTime, String tag) {
        final DataBundle reqBundle = new DataBundle();
        reqBundle.put(P6050Protocol.REQUEST_KIND, 2);
        reqBundle.put(P6050Protocol.CLIENT_AGENT, ClientAgentType.ANDROID);
        reqBundle.put(P6050Protocol.CLIENT_VERSION, AppInfo.getClientVersion());
        reqBundle.put(P6050Protocol.REQUEST_MODE, (byte) 0);
        reqBundle.put(P6050Protocol.START_DATE, dealTime);
        reqBundle.put(P6050Protocol.DAY_COUNT, (short) 4);
        reqBundle.put(P6050Protocol.REQUEST_OPTION, (byte) 0);
        reqBundle.put(P6050Protocol.CODE_ID, StockMarketUtil.toCodeId(stock.getStockCodeWithMarket()));
        reqBundle.put(P6050Protocol.REQUEST_CODE, stock.getRequestCode());

        return SocketJobBuilder.create(new P6050Protocol(), tag).request(reqBundle).build()
                .bindTo(this).life(LoopJob.ONCE).onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle rspBundle = job.getResponse();
                        String requestCode = rspBundle.get(P6050Protocol.REQUEST_CODE);
                        // A reply whose request code differs from the stock's current one belongs
                        // to an earlier request and is dropped.
                        if (!stock.getRequestCode().equals(requestCode)) {
                            return;
                        }

                        parseDays(rspBundle);
                        // Set only after parseDays has added the history segments, so the first
                        // refresh sees them before today's segment is added.
                        hasStockInfo = true;
                        refresh();
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        refreshLabels();
                    }
                })
                .build();
    }

    /**
     * 创建P5512请求
     *
     * @param tag job的标记id
     * @return 返回创建好的job
     */
    protected Job createInfoJob(String tag) {
        // One-shot P5512 request for trade time, previous close and settle, and both decimal
        // counts; on success the history request starts with the date that parseInfo derives.
        DataBundle reqBundle = new DataBundle();
        reqBundle.put(P5512Protocol.CODE, stock.getStockCodeWithMarket());
        reqBundle.put(P5512Protocol.FIELDS, new SocketField[]{
                P5512Protocol.TRADE_TIME, P5512Protocol.PREV_CLOSE, P5512Protocol.PREV_SETTLE,
                P5512Protocol.PRICE_DECIMAL, P5512Protocol.DISPLAY_DECIMAL
        });
        reqBundle.put(P5512Protocol.PUSH_TYPE, PushType.REQUEST);
        return SocketJobBuilder.create(new P5512Protocol(), tag).request(reqBundle).build().bindTo(this).life(LoopJob.ONCE)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle rspBundle = job.getResponse();
                        String code = rspBundle.get(P5512Protocol.CODE);
                        // A reply for another code would fill this chart with the wrong prices, so
                        // it is ignored.
                        if (!stock.getStockCodeWithMarket().equals(code)) {
                            // The data does not belong to the requested stock
                            return;
                        }

                        parseInfo(rspBundle);
                        // endTime was just set by parseInfo, so the history request cannot start
                        // before the info reply.
                        createDetailJob(chartData.endTime, "FiveDayChartFragment-P6050-" + stock.getStockCodeWithMarket() + reqSuffix).start();
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        refreshLabels();
                    }
                })
                .build();
    }

    /**
     * 创建P5056基础信息请求
     *
     * @param tag job的标记id
     * @return 返回创建好的job
     */
    protected Job createBaseInfoJob(String tag) {
        // One-shot P5056 request; its reply has no trade date, so success starts the trade-date
        // request, and that request starts the history.
        DataBundle reqBundle = new DataBundle();
        reqBundle.put(BasicInfoProtocol.CODE, stock.getStockCodeWithMarket());
        reqBundle.put(BasicInfoProtocol.PUSH_TYPE, PushType.REQUEST);
        reqBundle.put(BasicInfoProtocol.fieldListKey, new SocketField[]{
                BasicInfoProtocol.PREV_CLOSE, BasicInfoProtocol.PREV_SETTLE, BasicInfoProtocol.priceDecimalField,
                BasicInfoProtocol.HGT_FLAG, BasicInfoProtocol.SGT_FLAG
        });

        return SocketJobBuilder.create(new BasicInfoProtocol(), tag).request(reqBundle).build().bindTo(this).life(LoopJob.ONCE)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle rspBundle = job.getResponse();
                        String code = rspBundle.get(BasicInfoProtocol.CODE);
                        if (!stock.getStockCodeWithMarket().equals(code)) {
                            // The data does not belong to the requested stock
                            return;
                        }

                        // Sets the base price and decimals, and the hasData and dirty flags that
                        // the trade-info guards read.
                        parseBaseInfo(rspBundle);
                        createTradeDateJob("FiveDayChartFragment-P5051" + stock.getStockCodeWithMarket() + reqSuffix).start();
                    }
                }).onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        refreshLabels();
                    }
                })
                .build();
    }

    /**
     * One-shot request for the current trade date. The code is checked in the BODY bundle, but
     * TRADE_DATE is read from the top-level response. The date becomes endTime and the START_DATE
     * of the history request.
     */
    protected Job createTradeDateJob(String tag) {
        DataBundle reqBundle = new DataBundle();
        reqBundle.put(TradeDateProtocol.CODE, stock.getStockCodeWithMarket());

        return SocketJobBuilder.create(new TradeDateProtocol(), tag).request(reqBundle).build()
                .bindTo(this).life(LoopJob.ONCE)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle rspBundle = job.getResponse();

                        DataBundle bizBundle = rspBundle.get(SocketJob.BODY);
                        String code = bizBundle.get(TradeDateProtocol.CODE);
                        if (!stock.getStockCodeWithMarket().equals(code)) {
                            // The data does not belong to the requested stock
                            return;
                        }

                        chartData.endTime = rspBundle.get(TradeDateProtocol.TRADE_DATE).intValue();
                        createDetailJob(chartData.endTime, "FiveDayChartFragment-P6050-" + stock.getStockCodeWithMarket() + reqSuffix).start();
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        refreshLabels();
                    }
                })
                .build();
    }

    /**
     * 创建P5095走势请求
     *
     * @param isMainChart 是否为主图或第一个对比图，否则只请求不推送
     * @param tag         job的标记id
     * @return 返回创建好的job
     */
    protected final Job createTrendJob(boolean isMainChart, String tag) {
        // Trend request for seven minute fields, starting at lastDataTime, with commMarket hours
        // as its life. The request updater writes the current cursor before each repeat, so every
        // reply carries only newer rows.
        DataBundle reqBundle = new DataBundle();
        reqBundle.put(P5095Protocol.CODE, stock.getStockCodeWithMarket());
        reqBundle.put(P5095Protocol.REQUEST_FIELDS, new SocketField[]{
                P5095Protocol.MINUTE_TIME, P5095Protocol.MINUTE_PRICE, P5095Protocol.MINUTE_AVG,
                P5095Protocol.MINUTE_VOLUME, P5095Protocol.MINUTE_EXTRA, P5095Protocol.MINUTE_HIGH, P5095Protocol.MINUTE_LOW
        });
        if (!isMainChart) {
            reqBundle.put(P5095Protocol.PUSH_TYPE, PushType.REQUEST);
        }
        reqBundle.put(P5095Protocol.START_TIME, lastDataTime);

        return SocketJobBuilder.create(new P5095Protocol(), tag).request(reqBundle).bindTo(this).life(MarketHoursLife.commMarket)
                .build().onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle rspBundle = job.getResponse();
                        String code = rspBundle.get(P5095Protocol.CODE);
                        if (!stock.getStockCodeWithMarket().equals(code)) {
                            // The data does not belong to the requested stock
                            return;
                        }

                        // A clean flag after data was merged means the cached rows are stale, so
                        // the whole chart is rebound; on the first reply the flag is ignored and
                        // the rows are parsed.
                        if (rspBundle.get(P5095Protocol.CLEAN_STATUS) == CleanStatus.YES && lastDataTime > 0) {
                            rebindStock();
                        } else {
                            // parseTrend returns the new cursor: the last merged minute, the last
                            // cached time for an ignored duplicate, or 0 for an empty reply.
                            long newTime = parseTrend(rspBundle);
                            if (stock.getStockCodeWithMarket().equals(code)) {
                                lastDataTime = newTime;
                                hasTrendData = true;
                                refresh();
                            }
                        }
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        refreshLabels();
                    }
                })
                .setRequestUpdater(new SocketJob.RequestUpdater() {
                    @Override
                    public void update(DataBundle bundle) {
                        bundle.put(P5095Protocol.START_TIME, lastDataTime);
                    }
                })
                .build();
    }

    /**
     * 创建window协议
     */
    protected Job createWindowsTrendJob(boolean isMainChart, String tag) {
        // Same cursor scheme as createTrendJob, using KEY_CURSOR. HK stocks with permission follow
        // HK hours. HK stocks without permission are forced to a single plain request by putting
        // PUSH_TYPE into the same bundle object and using LoopJob.ONCE. Other stocks take
        // StockQuotaUtil's market-hours life when it is non-null.
        DataBundle reqBundle = new DataBundle();
        if (!isMainChart) {
            reqBundle.put(P5523Protocol.PUSH_TYPE, PushType.REQUEST);
        }
        reqBundle.put(P5523Protocol.CODE, stock.getStockCodeWithMarket());
        reqBundle.put(P5523Protocol.FIELDS, new SocketField[]{
                P5523Protocol.MINUTE_TIME, P5523Protocol.MINUTE_PRICE, P5523Protocol.MINUTE_AVG,
                P5523Protocol.MINUTE_EXTRA, P5523Protocol.MINUTE_VOLUME, P5523Protocol.MINUTE_HIGH, P5523Protocol.MINUTE_LOW
        });
        reqBundle.put(P5523Protocol.KEY_CURSOR, lastDataTime);

        SocketJobBuilder builder = SocketJobBuilder.create(new P5523Protocol(), tag)
                .request(reqBundle).bindTo(this).build()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle rspBundle = job.getResponse();
                        String code = rspBundle.get(P5523Protocol.CODE);
                        if (!stock.getStockCodeWithMarket().equals(code)) {
                            // The data does not belong to the requested stock
                            return;
                        }

                        ClearLocal clearLocal = rspBundle.get(P5523Protocol.CLEAR_LOCAL);
                        // Rebinds only when the clear flag comes with a base price and a cursor
                        // above 0; otherwise the rows are merged normally.
                        if (clearLocal != null && clearLocal == ClearLocal.YES && chartData.startTime != 0 && lastDataTime > 0) {
                            rebindStock();
                            Logger.debug("FiveDayChartFragment", "P5523 handleCleanFlag:" + lastDataTime);
                        } else {
                            long newTime = parseWindowsTrend(rspBundle);
                            if (stock.getStockCodeWithMarket().equals(code)) {
                                lastDataTime = newTime;
                                hasTrendData = true;
                                refresh();
                            }
                        }
                    }
                })
                .setRequestUpdater(new SocketJob.RequestUpdater() {
                    @Override
                    public void update(DataBundle bundle) {
                        bundle.put(P5523Protocol.KEY_CURSOR, lastDataTime);
                    }
                });
        if (StockSocketHelper.isHkStock(stock.getStockCodeWithMarket())) {
            if (PermissionManager2.hasHKOrLandIPPermission()) {
                builder.life(MarketHoursLife.hk);
            } else {
                reqBundle.put(P5523Protocol.PUSH_TYPE, PushType.REQUEST);
                builder.life(LoopJob.ONCE);
            }
        } else {
            if (StockQuotaUtil.getMarketHoursLife(stock) != null) {
                builder.life(StockQuotaUtil.getMarketHoursLife(stock));
            }
        }
        return builder.build();
    }

    /**
     * Only a full reply, not a push, resets state to TOTAL_COUNT minus PRE_COUNT. One is added
     * back when pre-open rows exist, since rebuildPriceRange merges them into a single row.
     * Example: total 250 and pre 10 give state 241.
     */
    public long parseWindowsTrend(DataBundle rspBundle) {
        ExtraValue extraValue = rspBundle.get(ExtraField.PUSH_FLAG);
        if (!extraValue.isPush()) {
            int state = rspBundle.get(P5523Protocol.TOTAL_COUNT);
            chartData.preOpenCount = rspBundle.get(P5523Protocol.PRE_COUNT);
            chartData.state = state - chartData.preOpenCount;

            if (chartData.preOpenCount > 0) {
                chartData.state = chartData.state + 1;
            }
        }
        return mergeWindowsData(rspBundle, extraValue.isPush());
    }

    /**
     * For a full reply, state is TOTAL_COUNT minus PRE_COUNT, and markets that need tail trimming
     * also subtract TRAILING_COUNT. Example: 242, 1 and 10 give 231. No row is added back here,
     * because rebuildPriceRange merges preOpenCount + 1 rows on this server path.
     */
    public long parseTrend(DataBundle rspBundle) {
        ExtraValue extraValue = rspBundle.get(ExtraField.PUSH_FLAG);
        if (!extraValue.isPush()) {
            chartData.preOpenCount = rspBundle.get(P5095Protocol.PRE_COUNT);
            int state = rspBundle.get(P5095Protocol.TOTAL_COUNT);
            chartData.state = state - chartData.preOpenCount;
            if (StockMarketUtil.needsTailTrim(stock.getStockCodeWithMarket(), stock.getStockType()) && rspBundle.get(P5095Protocol.TRAILING_COUNT) != null) {
                chartData.trailingCount = rspBundle.get(P5095Protocol.TRAILING_COUNT);
                chartData.state = chartData.state - chartData.trailingCount;
            }
            // A full reply starting before the last cached minute would duplicate rows; it is
            // skipped, and the last cached time is returned so the cursor stays put.
            if (chartData.rawData != null && chartData.rawData.length > 0) {

                long lastCachedTime = chartData.rawData[chartData.rawData.length - 1][0];
                List<DataBundle> timeSpans = rspBundle.get(P5095Protocol.SERIES_DATA);
                if (timeSpans != null && timeSpans.size() > 0) {
                    Integer currentStartTime = timeSpans.get(0).get(P5095Protocol.MINUTE_TIME);
                    if (currentStartTime != null && currentStartTime < lastCachedTime) {
                        Logger.warn("FiveDayChartFragment", stock.getStockCodeWithMarket()
                                + " ignore duplicated data!!! lastCachedTime:" + lastCachedTime
                                + " currentStartTime:" + currentStartTime);
                        return lastCachedTime;
                    }
                }
            }
        }
        return mergeTrendData(rspBundle, extraValue.isPush());
    }

    /**
     * Merges rows of seven columns: time, price, avg, volume, extra, high, low. It works under the
     * fragment lock that refresh also uses for its copy. It returns the last tick's time as the
     * new cursor, or 0 for an empty reply, and the caller stores 0 as lastDataTime.
     */
    private long mergeWindowsData(DataBundle rspBundle, boolean hasSupplement) {
        synchronized (this) {
            List<DataBundle> ticks = rspBundle.get(P5523Protocol.MINUTES);
            if (ticks == null || ticks.size() <= 0) {
                return 0;
            }
            // A push carries one tick; only its first entry is used, and fields it leaves out keep
            // the values of the row it updates.
            if (hasSupplement) {
                long[][] tickDate = new long[1][7];
                Integer time = ticks.get(0).get(P5523Protocol.MINUTE_TIME);
                // A push without a time updates the last cached row in place and writes that row's
                // time back into the tick, so the return value below is not null.
                if (time == null) {
                    tickDate[0] = chartData.rawData[chartData.rawData.length - 1];
                    ticks.get(0).put(P5523Protocol.MINUTE_TIME, (int) tickDate[0][0]);
                } else {
                    if (chartData.rawData.length > 0) {
                        // Same minute: the last row is updated in place. New minute: the last row
                        // is cloned as the base for any missing fields, appended, and then given
                        // the new time.
                        if ((int) chartData.rawData[chartData.rawData.length - 1][0] == time) {
                            tickDate[0] = chartData.rawData[chartData.rawData.length - 1];
                        } else {
                            tickDate[0] = chartData.rawData[chartData.rawData.length - 1].clone();
                            chartData.rawData = appendRows(chartData.rawData, tickDate, 0);
                        }
                    } else {
                        // With no cached rows a zero row is appended and filled from the tick.
                        chartData.rawData = appendRows(chartData.rawData, tickDate, 0);
                    }
                    tickDate[0][0] = time;
                }
                Long vol = ticks.get(0).get(P5523Protocol.MINUTE_PRICE);
                Long currentVol = ticks.get(0).get(P5523Protocol.MINUTE_AVG);
                Long open = ticks.get(0).get(P5523Protocol.MINUTE_VOLUME);
                Long avgValue = ticks.get(0).get(P5523Protocol.MINUTE_EXTRA);
                Long btCount = ticks.get(0).get(P5523Protocol.MINUTE_HIGH);
                Long cause = ticks.get(0).get(P5523Protocol.MINUTE_LOW);

                tickDate[0][1] = vol != null ? vol : tickDate[0][1];
                tickDate[0][2] = currentVol != null ? currentVol : tickDate[0][2];
                tickDate[0][3] = open != null ? open : tickDate[0][3];
                tickDate[0][4] = avgValue != null ? avgValue : tickDate[0][4];
                tickDate[0][5] = btCount != null ? btCount : tickDate[0][5];
                tickDate[0][6] = cause != null ? cause : tickDate[0][6];
            } else {
                // A full reply converts every tick. If its first minute equals the last cached
                // minute, that cached row is overwritten and the rest are appended from index 1.
                // Example: cached ends at 1030, reply 1030 and 1031 gives one update and one
                // append.
                long[][] tickDate = new long[ticks.size()][7];
                for (int i = 0; i < ticks.size(); i++) {
                    tickDate[i][0] = ticks.get(i).get(P5523Protocol.MINUTE_TIME);
                    tickDate[i][1] = ticks.get(i).get(P5523Protocol.MINUTE_PRICE);
                    tickDate[i][2] = ticks.get(i).get(P5523Protocol.MINUTE_AVG);
                    tickDate[i][3] = ticks.get(i).get(P5523Protocol.MINUTE_VOLUME);
                    tickDate[i][4] = ticks.get(i).get(P5523Protocol.MINUTE_EXTRA);
                    tickDate[i][5] = ticks.get(i).get(P5523Protocol.MINUTE_HIGH);
                    tickDate[i][6] = ticks.get(i).get(P5523Protocol.MINUTE_LOW);
                }
                if (chartData.rawData.length > 0) {
                    if (tickDate[0][0] == chartData.rawData[chartData.rawData.length - 1][0]) {
                        chartData.rawData[chartData.rawData.length - 1][1] = tickDate[0][1];
                        chartData.rawData[chartData.rawData.length - 1][2] = tickDate[0][2];
                        chartData.rawData[chartData.rawData.length - 1][3] = tickDate[0][3];
                        chartData.rawData[chartData.rawData.length - 1][4] = tickDate[0][4];
                        chartData.rawData[chartData.rawData.length - 1][5] = tickDate[0][5];
                        chartData.rawData[chartData.rawData.length - 1][6] = tickDate[0][6];

                        chartData.rawData = appendRows(chartData.rawData, tickDate, 1);
                    } else {
                        chartData.rawData = appendRows(chartData.rawData, tickDate, 0);
                    }
                } else {
                    chartData.rawData = appendRows(chartData.rawData, tickDate, 0);
                }
            }
            // Today's display rows and bounds are rebuilt from rawData after every merge.
            rebuildPriceRange();
            return ticks.get(ticks.size() - 1).get(P5523Protocol.MINUTE_TIME);
        }
    }


    /**
     * 数据合并
     *
     */
    private long mergeTrendData(DataBundle rspBundle, boolean hasSupplement) {
        synchronized (this) {
            List<DataBundle> ticks = rspBundle.get(P5095Protocol.SERIES_DATA);
            if (ticks == null || ticks.size() <= 0) {
                return 0;
            }

            long[][] tickDate = new long[ticks.size()][7];
            for (int i = 0; i < ticks.size(); i++) {
                tickDate[i][0] = ticks.get(i).get(P5095Protocol.MINUTE_TIME);
                tickDate[i][1] = ticks.get(i).get(P5095Protocol.MINUTE_PRICE);
                tickDate[i][2] = ticks.get(i).get(P5095Protocol.MINUTE_AVG);
                tickDate[i][3] = ticks.get(i).get(P5095Protocol.MINUTE_VOLUME);
                tickDate[i][4] = ticks.get(i).get(P5095Protocol.MINUTE_EXTRA);
                tickDate[i][5] = ticks.get(i).get(P5095Protocol.MINUTE_HIGH);
                tickDate[i][6] = ticks.get(i).get(P5095Protocol.MINUTE_LOW);
            }
            if (chartData.rawData.length > 0) {
                if (tickDate[0][0] == chartData.rawData[chartData.rawData.length - 1][0]) {
                    chartData.rawData[chartData.rawData.length - 1][1] = tickDate[0][1];
                    chartData.rawData[chartData.rawData.length - 1][2] = tickDate[0][2];
                    chartData.rawData[chartData.rawData.length - 1][3] = tickDate[0][3];
                    chartData.rawData[chartData.rawData.length - 1][4] = tickDate[0][4];
                    chartData.rawData[chartData.rawData.length - 1][5] = tickDate[0][5];
                    chartData.rawData[chartData.rawData.length - 1][6] = tickDate[0][6];
                    if (!hasSupplement) {
                        chartData.rawData = appendRows(chartData.rawData, tickDate, 1);
                    }
                } else {
                    chartData.rawData = appendRows(chartData.rawData, tickDate, 0);
                }
            } else {
                chartData.rawData = appendRows(chartData.rawData, tickDate, 0);
            }
            rebuildPriceRange();
            return ticks.get(ticks.size() - 1).get(P5095Protocol.MINUTE_TIME);
        }
    }

    /**
     * 解析P5056协议数据
     *
     */
    private void parseBaseInfo(DataBundle rspBundle) {
        // P5056 provides one decimal count, so it is used for both minIndex and maxIndex.
        // startTime, the base price for labels and bounds, is the previous settle for stocks or
        // markets that use settle prices, else the previous close.
        chartData.minIndex = rspBundle.get(BasicInfoProtocol.RESULT).get(BasicInfoProtocol.priceDecimalField).shortValue();
        chartData.maxIndex = chartData.minIndex;
        long closePrice = rspBundle.get(BasicInfoProtocol.RESULT).get(BasicInfoProtocol.PREV_CLOSE);
        long chartOpen = rspBundle.get(BasicInfoProtocol.RESULT).get(BasicInfoProtocol.PREV_SETTLE);
        if (stock.isUseYesterdaySettle() || StockMarketUtil.usesSettlePrice(stock.getStockCodeWithMarket())) {
            // 如果用上一交易日的结算价图，就用昨结
            chartData.startTime = chartOpen;
        } else {
            chartData.startTime = closePrice;
        }

        // The two flags only set hasData and dirty to true; requestTradeInfo and getJobTag read
        // them.
        if (rspBundle.get(BasicInfoProtocol.RESULT).get(BasicInfoProtocol.HGT_FLAG) == HuGuTongFlag.HGT) {
            chartData.hasData = true;
        }
        if (rspBundle.get(BasicInfoProtocol.RESULT).get(BasicInfoProtocol.SGT_FLAG) == ShenGuTongFlag.SGT) {
            chartData.dirty = true;
        }
    }

    /**
     * 解析P5512协议数据
     *
     */
    private void parseInfo(DataBundle rspBundle) {
        // Fills the base price, the two decimal counts and endTime from the BODY bundle; unlike
        // parseBaseInfo, it uses settle only when the stock itself asks for it.
        DataBundle infoData = rspBundle.get(P5512Protocol.BODY);

        long prevClose = infoData.get(P5512Protocol.PREV_CLOSE);
        long settlePrice = infoData.get(P5512Protocol.PREV_SETTLE);
        if (stock.isUseYesterdaySettle()) {
            chartData.startTime = settlePrice;
        } else {
            chartData.startTime = prevClose;
        }

        chartData.minIndex = infoData.get(P5512Protocol.PRICE_DECIMAL).shortValue();
        chartData.maxIndex = infoData.get(P5512Protocol.DISPLAY_DECIMAL).shortValue();
        long target = infoData.get(P5512Protocol.TRADE_TIME).intValue();
        // Integer division drops the last four digits and the constant is added: 1234567890 gives
        // 123456 + 20000000 = 20123456. AxisLabelLayer later slices digits 4 to 8 of a segment's
        // from as text.
        chartData.endTime = target / 10000 + 20000000;
    }

    /**
     * Turns P6050 days into segments. When fewer than four days arrive, empty segments are added
     * first so today lands at index 4. For example, two days give two empty segments followed by
     * the two real days.
     */
    private void parseDays(DataBundle rspBundle) {
        List<DataBundle> days = rspBundle.get(P6050Protocol.DAYS);
        if (days != null) {
            // Pad with empty days when fewer than 4 are returned.
            if (days.size() < 4) {
                for (int i = 0; i < 4 - days.size(); i++) {
                    chartData.segments.add(new ChartData.ChartRange());
                }
            }
            for (int i = 0; i < days.size(); i++) {
                ChartData.ChartRange dayRange = new ChartData.ChartRange();

                DataBundle day = days.get(i);
                dayRange.from = day.get(P6050Protocol.DAY_DATE);
                dayRange.to = day.get(P6050Protocol.DAY_PREV_CLOSE);

                List<DataBundle> minutes = day.get(P6050Protocol.MINUTES);
                int minutePoints = minutes.size();
                // For markets that need tail trimming, the day's last TRAILING_COUNT minutes are
                // dropped, but only when more minutes than that exist.
                if (StockMarketUtil.needsTailTrim(stock.getStockCodeWithMarket(), stock.getStockType())) {
                    Long waiHuiDay = day.get(P6050Protocol.TRAILING_COUNT);
                    if (waiHuiDay != null && minutePoints > waiHuiDay) {
                        minutePoints = (int) (minutePoints - waiHuiDay);
                    }
                }
                long[][] data = new long[minutePoints][7];

                for (int j = 0; j < minutePoints; j++) {
                    data[j][0] = minutes.get(j).get(P6050Protocol.MINUTE_TIME);
                    data[j][1] = minutes.get(j).get(P6050Protocol.MINUTE_PRICE);
                    data[j][2] = minutes.get(j).get(P6050Protocol.MINUTE_AVG);
                    data[j][3] = minutes.get(j).get(P6050Protocol.MINUTE_VOLUME);
                    data[j][4] = minutes.get(j).get(P6050Protocol.MINUTE_EXTRA);
                    // Column 5 keeps the raw volume reading. On the non-Windows path column 3
                    // becomes the difference between consecutive minutes: cumulative 100, 160, 230
                    // become 100, 60, 70. Column 6 stays 0 for history rows.
                    data[j][5] = data[j][3];
                    // 非windows服务端:价格需转换,成交量为累计值,改为逐分钟的差值
                    if (!stock.isToWindowsServer()) {
                        data[j][1] = PriceFormatter.adjustPrice(data[j][1]);
                        if (j >= 1) {
                            data[j][3] = data[j][5] - data[j - 1][5];
                        }
                    }
                    // Every history row widens the shared bounds and its own day's extra-line
                    // range.
                    updateRange(data[j], dayRange);
                }

                dayRange.matrix = data;
                chartData.segments.add(dayRange);
            }
        }
    }

    // 把开盘前的数据合并为一行,生成当日的分时数据
    private void rebuildPriceRange() {
        // Builds today's rows from rawData. The first m rows (preOpenCount, plus one on the
        // non-Windows path) become one row holding the last of their values and the sum of their
        // volumes. The remaining rows follow it, and the result is cut to state rows. Example: m 4
        // turns rows 0 to 3 into row 0. With m 0 the leading row stays all zeros, and the drawing
        // loops skip it because its price is not positive.
        int m = chartData.preOpenCount;
        if (!stock.isToWindowsServer()) {
            m = m + 1;
        }
        long[][] tempData = new long[1][7];
        for (int i = 0; i < chartData.rawData.length; i++) {
            if (i < m) {
                tempData[0][0] = chartData.rawData[i][0];
                tempData[0][1] = chartData.rawData[i][1];
                tempData[0][2] = chartData.rawData[i][2];
                tempData[0][3] = tempData[0][3] + chartData.rawData[i][3];
                tempData[0][4] = chartData.rawData[i][4];
                tempData[0][5] = chartData.rawData[i][5];
                tempData[0][6] = chartData.rawData[i][6];
            }
        }
        chartData.priceRange = new long[1][7];
        chartData.priceRange[0] = tempData[0];
        chartData.priceRange = appendRows(chartData.priceRange, chartData.rawData, m);
        // Rows past state, such as trailing minutes, are cut off so today's column never holds
        // more points than getPointX expects.
        if (chartData.priceRange.length > chartData.state) {
            chartData.priceRange = Arrays.copyOf(chartData.priceRange, chartData.state);
        }

        // Today's bounds are computed again from every row after resetRange, because a merge may
        // change rows that were already counted.
        chartData.resetRange();

        for (int i = 0; i < chartData.priceRange.length; i++) {
            updatePriceBounds(chartData.priceRange[i]);
        }
    }

    /**
     * Used only for history rows. Column 3 (volume) feeds maxHigh and minHigh; the adjusted
     * average and the price feed maxLow and minLow, with non-positive values never lowering the
     * minimum. Column 4 feeds the day's own extra-line range.
     */
    private void updateRange(long[] data, ChartData.ChartRange range) {
        if (data[3] > chartData.maxHigh) {
            chartData.maxHigh = data[3];
        }
        if (data[3] < chartData.minHigh) {
            chartData.minHigh = data[3];
        }
        // 计算均线
        if (StockQuotaUtil.hasAverageLine(stock)) {
            long value = PriceFormatter.adjustPrice(data[2]);
            if (value > chartData.maxLow) {
                chartData.maxLow = value;
            }
            if (value < chartData.minLow && value > 0) {
                chartData.minLow = value;
            }
        }
        // 分时线
        if (data[1] > chartData.maxLow) {
            chartData.maxLow = data[1];
        }
        if (data[1] < chartData.minLow && data[1] > 0) {
            chartData.minLow = data[1];
        }
        // 计算日间线
        if (StockQuotaUtil.hasExtraLine(stock)) {

            if (data[4] > range.maxRangeValue) {
                range.maxRangeValue = data[4];
            }
            if (data[4] < range.minRangeValue) {
                range.minRangeValue = data[4];
            }
        }
    }

    /**
     * Used only for today's rows. Volume feeds sumValue and sumCount, the adjusted average and the
     * price feed maxOpen and minOpen, and column 4 feeds maxClose and minClose. appendDayEntry
     * copies those two into today's segment only when it creates it.
     */
    private void updatePriceBounds(long[] data) {
        //分时成交量
        if (data[3] > chartData.sumValue) {
            chartData.sumValue = data[3];
        }
        if (data[3] < chartData.sumCount) {
            chartData.sumCount = data[3];
        }

        // 计算均线
        if (StockQuotaUtil.hasAverageLine(stock)) {
            long value = PriceFormatter.adjustPrice(data[2]);
            if (value > chartData.maxOpen) {
                chartData.maxOpen = value;
            }
            if (value < chartData.minOpen && value > 0) {
                chartData.minOpen = value;
            }
        }

        // 分时线
        if (!stock.isToWindowsServer()) {
            // On the non-Windows path the high (column 5) and low (column 6) can widen the bounds
            // beyond the price; non-positive lows are ignored.
            if (Math.max(data[1], data[5]) > chartData.maxOpen) {
                chartData.maxOpen = Math.max(data[1], data[5]);
            }

            if (Math.min(data[1], data[6]) < chartData.minOpen && Math.min(data[1], data[6]) > 0) {
                chartData.minOpen = Math.min(data[1], data[6]);
            }
        } else {
            if (data[1] > chartData.maxOpen) {
                chartData.maxOpen = data[1];
            }
            if (data[1] < chartData.minOpen && data[1] > 0) {
                chartData.minOpen = data[1];
            }
        }

        // 计算日间线
        if (StockQuotaUtil.hasExtraLine(stock)) {
            if (data[4] > chartData.maxClose) {
                chartData.maxClose = data[4];
            }
            if (data[4] < chartData.minClose && data[4] > 0) {
                chartData.minClose = data[4];
            }
        }
    }

    /**
     * Merges the history and today bounds. minValue takes the larger volume maximum and maxValue
     * the smaller volume minimum; getMainPriceY uses them in that order.
     */
    private void updateBounds() {
        chartData.maxPrice = Math.max(chartData.maxLow, chartData.maxOpen);
        chartData.minPrice = Math.min(chartData.minLow, chartData.minOpen);
        chartData.minValue = Math.max(chartData.maxHigh, chartData.sumValue);
        chartData.maxValue = Math.min(chartData.minHigh, chartData.sumCount);
        // Make the price range symmetric around the base price, at least 2 wide
        if (chartData.maxPrice != Long.MIN_VALUE && chartData.minPrice != Long.MAX_VALUE) {
            // Makes the price range symmetric around the base: base 1000, max 1030, min 990 gives
            // span 30 and bounds 970 to 1030. The span of at least 2 keeps getPriceY's divisor
            // non-zero.
            long span = Math.max(Math.abs(chartData.maxPrice - chartData.startTime), Math.abs(chartData.minPrice - chartData.startTime));
            if (span < 2) {
                span = 2;
            }
            chartData.maxPrice = chartData.startTime + span;
            chartData.minPrice = chartData.startTime - span;
        }
    }

    /**
     * 把src从startIdx开始的行追加到dst之后
     *
     */
    public static long[][] appendRows(long[][] dst, long[][] src, int startIdx/*inclusive,starting from 0,*/) {
        // Returns dst itself when src has no rows from startIdx, so callers must always assign the
        // result.
        if (src.length - startIdx <= 0) {
            return dst;
        }

        // Only row references are copied, so the result shares its row arrays with dst and src.
        // Example: 3 rows plus 5 rows from index 1 gives 7.
        long[][] result = Arrays.copyOf(dst, dst.length + src.length - startIdx);
        System.arraycopy(src, startIdx, result, dst.length, src.length - startIdx);

        return result;
    }

    /**
     * 获取给定索引的数据点的屏幕x坐标
     *
     */
    private float getPointX(int index, int positionIndex, ChartData.ChartRange ytdRange) {
        // Column start plus one pixel plus the row's share of the column. Today at index 4 divides
        // by state rather than by its row count, so a partial day fills only part of its column.
        // Example: column 100, row 120 of state 240 gives 400 + 1 + 50 = 451.
        float x = getDayX(index);
        //first index
        x += 1;
        Rect bounds = gridLayer.getPlotRect();
        float weight = 1f * (index == 4 ? this.chartData.state : ytdRange.matrix.length);
        x += (positionIndex * 1f / weight * (bounds.width() * 1f / 5));
        return x;
    }

    /**
     * 获取给定价格的屏幕y坐标.
     *
     */
    private float getPriceY(long value) {
        // 使用绘图矩形作为点需要调整
        Rect bounds = gridLayer.getPlotRect();
        // Linear map with maxPrice at the top: min 970, max 1030, height 300 puts value 1000 at
        // top + 150.
        long span = this.chartData.maxPrice - this.chartData.minPrice;
        float y = bounds.height() * (1f - (value - this.chartData.minPrice) * 1f / span);
        return bounds.top + y; // 调整到实际位置
    }

    /**
     * 获取给定分时成交量的屏幕y坐标.
     *
     */
    private float getMainPriceY(long value) {

        // 使用绘图矩形作为点需要调整
        Rect bounds = gridLayer.getSectionBottomRect(0);

        // The span is minValue minus maxValue, because updateBounds stores the larger volume bound
        // in minValue. Example: bounds 0 and 1000 and height 100 put 500 at top + 50. A non-zero
        // volume within 2 px of the bottom is lifted to bottom - 2 so small bars stay visible.
        long span = this.chartData.minValue - this.chartData.maxValue;
        float y = bounds.height() * (1f - (value - this.chartData.maxValue) * 1f / span);
        float result = bounds.top + y; // 调整到实际位置
        if (value != 0 && bounds.bottom - result < 2) {
            return bounds.bottom - 2;
        }
        return result;
    }

    /**
     * 获取给定日间的屏幕y坐标.
     *
     */
    private float getDayPriceY(long value, ChartData.ChartRange data) {
        // 使用绘图矩形作为点需要调整
        Rect bounds = gridLayer.getSectionBottomRect(0);
        // Maps column 4 against the day's own extra-line range, so each day's extra line is scaled
        // on its own.
        long span = data.maxRangeValue - data.minRangeValue;
        float y = bounds.height() * (1f - (value - data.minRangeValue) * 1f / span);
        return bounds.top + y; // 调整到实际位置
    }


    /**
     * 获取给定天索引的数据点的屏幕x坐标
     *
     */
    private float getDayX(int index) {
        // 使用绘图矩形作为点需要调整
        Rect bounds = gridLayer.getPlotRect();
        // Five equal columns: left 20 and width 500 put day 3 at 20 + 3 * 100 = 320.
        float span = bounds.width() * 1f / 5;

        float x = index * span + bounds.left;

        return x; // 调整到实际所在位置
    }

    /**
     * 显示价格坐标,涨跌幅,日期轴和最大成交量
     *
     */
    private class AxisLabelLayer extends ChartView.ChartLayer {

        /**
         * Set from the snapshot passed by refresh or refreshLabels; draw assumes it is non-null.
         */
        private ChartData data;
        private Paint paint;
        private Paint.FontMetrics fontMetrics;
        private float textHeight;

        /**
         * The text height from the font metrics is used below to place each baseline inside its
         * row.
         */
        AxisLabelLayer() {
            paint = new Paint();
            paint.setTextSize(DensityUtil.sp2px(12));
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setAntiAlias(true);
            fontMetrics = paint.getFontMetrics();
            textHeight = fontMetrics.bottom - fontMetrics.top;
        }

        @Override
        public void draw(Canvas canvas) {
            // 获取绘图矩形
            Rect pointsBounds = gridLayer.getPlotRect();
            Rect dateBounds = gridLayer.getBottomRect();
            Rect amountBounds = gridLayer.getSectionBottomRect(0);
            float startX = dateBounds.left;
            float startY = dateBounds.top + textHeight - fontMetrics.bottom;
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_17));
            //x start position
            startX = startX + dateBounds.width() / 5 / 2.0F - paint.measureText("02/03") / 2;
            for (int i = 0; i < this.data.segments.size(); i++) {
                // the empty days that pad a short history have no date
                if (this.data.segments.get(i).from == 0) {
                    continue;
                }
                float offset = getDayX(i);
                offset += startX;
                // The day's from value is shown as its digits 4 to 6 and 6 to 8 joined by a slash;
                // 20123456 becomes "34/56".
                String time = String.valueOf(this.data.segments.get(i).from);
                time = time.substring(4, 6) + "/" + time.substring(6, 8);
                canvas.drawText(time, offset, startY, paint);
            }

            //分时图 价格
            String upPrice = PriceFormatter.PLACEHOLDER;
            String midPrice = PriceFormatter.PLACEHOLDER;
            String closePrice = PriceFormatter.PLACEHOLDER;
            String downPrice = PriceFormatter.PLACEHOLDER;
            String bottomPrice = PriceFormatter.PLACEHOLDER;
            String rightTopPrice = "";
            String rightMiddlePrice = "0.50%";
            String rightMidPrice = "0.00%";
            String rightBottomPrice = "-0.50%";
            String rightBtmPrice = "-1.00%";
            float downValue = 0;
            long minPriceValue = 0;

            // Real labels need a base price, both data flags and set bounds; otherwise the price
            // labels keep the placeholder and the rates keep the fixed strings above.
            if (this.data.startTime != 0 && hasTrendData && hasStockInfo) {
                if (this.data.maxPrice != Long.MIN_VALUE && this.data.minPrice != Long.MAX_VALUE) {
                    long maxPriceValue = this.data.maxPrice;
                    minPriceValue = this.data.minPrice;
                    upPrice = PriceFormatter.formatPrice(maxPriceValue, this.data.minIndex, this.data.maxIndex, stock.isWaiHui());
                    rightTopPrice = PriceFormatter.formatRate(maxPriceValue, this.data.startTime);
                    // The middle labels sit halfway between base and edge: base 1000 and max 1030
                    // give middle 15, so upper 1015 and lower 985, with bottom 970. The lower
                    // rates reuse the upper ones with a minus sign, which holds because
                    // updateBounds made the range symmetric.
                    float middle = (maxPriceValue - this.data.startTime) * 1.0f / 2;
                    double upNumber = maxPriceValue - middle;
                    midPrice = PriceFormatter.formatPrice((long) (int) Math.ceil(upNumber), this.data.minIndex, this.data.maxIndex, stock.isWaiHui());
                    rightMiddlePrice = PriceFormatter.formatRate(upNumber, this.data.startTime);
                    closePrice = PriceFormatter.formatPrice(this.data.startTime, this.data.minIndex, this.data.maxIndex, stock.isWaiHui());
                    rightMidPrice = PriceFormatter.formatRate(this.data.startTime, this.data.startTime);
                    downValue = this.data.startTime - middle;
                    downPrice = PriceFormatter.formatPrice((long) (int) Math.floor(downValue), this.data.minIndex, this.data.maxIndex, stock.isWaiHui());
                    bottomPrice = PriceFormatter.formatPrice(minPriceValue, this.data.minIndex, this.data.maxIndex, stock.isWaiHui());
                    rightBottomPrice = rightMiddlePrice;
                    rightBtmPrice = rightTopPrice;
                }

            }

            //分时图y坐标系
            paint.setColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots.getRiseColor()));
            // Labels are drawn at the top, quarter, half, three-quarter and bottom of the plot;
            // the upper two use the rise colour.
            canvas.drawText(upPrice, pointsBounds.left, pointsBounds.top + textHeight - fontMetrics.bottom, paint);
            float width = paint.measureText(rightTopPrice);
            canvas.drawText(rightTopPrice, pointsBounds.right - width, pointsBounds.top + textHeight - fontMetrics.bottom, paint);

            //分时图坐标系
            canvas.drawText(midPrice, pointsBounds.left, pointsBounds.top + pointsBounds.height() / 4 + textHeight / 2 - fontMetrics.bottom, paint);
            width = paint.measureText(rightMiddlePrice);
            canvas.drawText(rightMiddlePrice, pointsBounds.right - width, pointsBounds.top + pointsBounds.height() / 4 + textHeight / 2 - fontMetrics.bottom, paint);

            //昨日收盘
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_17));
            canvas.drawText(closePrice, pointsBounds.left, pointsBounds.top + pointsBounds.height() * 2 / 4 + textHeight / 2 - fontMetrics.bottom, paint);
            width = paint.measureText(rightMidPrice);
            canvas.drawText(rightMidPrice, pointsBounds.right - width, pointsBounds.top + pointsBounds.height() * 2 / 4 + textHeight / 2 - fontMetrics.bottom, paint);

            //分时图坐标系
            if (downValue > 0) {
                String downNumBtmPrice = "-" + rightBottomPrice;
                paint.setColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots.getFallColor()));
                canvas.drawText(downPrice, pointsBounds.left, pointsBounds.top + pointsBounds.height() * 3 / 4 + textHeight / 2 - fontMetrics.bottom, paint);
                width = paint.measureText(downNumBtmPrice);
                canvas.drawText(downNumBtmPrice, pointsBounds.right - width, pointsBounds.top + pointsBounds.height() * 3 / 4 + textHeight / 2 - fontMetrics.bottom, paint);
            }
            //分时图y坐标系
            if (minPriceValue > 0) {
                String btmTopPrice = "-" + rightBtmPrice;
                canvas.drawText(bottomPrice, pointsBounds.left, pointsBounds.top + pointsBounds.height() - fontMetrics.bottom, paint);
                width = paint.measureText(btmTopPrice);
                canvas.drawText(btmTopPrice, pointsBounds.right - width, pointsBounds.top + pointsBounds.height() - fontMetrics.bottom, paint);
            }

            // Long.MIN_VALUE means no volume was counted, so the maximum-volume label is not
            // drawn.
            if (this.data.minValue == Long.MIN_VALUE) {
                return;
            }
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_17));
            canvas.drawText(AmountFormat.formatVolume(this.data.minValue), amountBounds.left, amountBounds.top + textHeight - fontMetrics.bottom, paint);
        }

        public void setData(ChartData data) {
            this.data = data;
        }
    }

    /**
     * 显示价格数据，包括全屏，图表形状
     *
     */
    private class PriceChartLayer extends ChartView.ChartLayer {

        /**
         * The snapshot to draw; pointMap and offsetMap collect marker positions by minute time
         * during the line pass and are read in the marker pass.
         */
        private ChartData data;
        private Paint paint;
        private boolean showFullBtn;
        private Paint fullBtnPaint;
        private Bitmap fullBtnBitmap;
        private Rect fullBtnRect;
        private int fullBtnSize;
        private LongSparseArray<Point> pointMap;
        private LongSparseArray<Integer> offsetMap;

        PriceChartLayer() {
            showFullBtn = false;
            // The button's touch area is 30 dp square; the icon is drawn 10 px inside it on each
            // side.
            fullBtnSize = DensityUtil.dpToPx(30);
            pointMap = new LongSparseArray<>();
            offsetMap = new LongSparseArray<>();
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(2f);
        }

        @SuppressLint("DrawAllocation")
        @Override
        public void draw(Canvas canvas) {
            // 计算绘图参数
            float px = 0;
            float py = 0;
            float btx = 0;
            float bty = 0;
            // Cleared on every draw so markers use the positions of the current layout only.
            pointMap.clear();
            offsetMap.clear();
            for (int i = 0; i < this.data.segments.size(); i++) {
                ChartData.ChartRange range = this.data.segments.get(i);
                // Padding days have no rows and draw nothing, leaving their column blank.
                if (range.matrix == null || range.matrix.length <= 0) {
                    continue;
                }
                // 均线
                if (StockQuotaUtil.hasAverageLine(stock)) {
                    px = 0;
                    py = 0;
                    paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_28));
                    for (int j = 0; j < range.matrix.length; j++) {
                        long hLine = range.matrix[j][2];
                        long dayHL = range.matrix[j][1];

                        // Points with a non-positive average or price are skipped. Column 2 is
                        // divided by 10 before mapping.
                        if (hLine > 0 && dayHL > 0) {
                            float x = getPointX(i, j, range);
                            float y = getPriceY(hLine / 10);

                            // A zero previous point marks the start of a line, so the first point
                            // of each day draws no segment and days are not joined.
                            if (px != 0 && py != 0) {
                                canvas.drawLine(px, py, x, y, paint);
                            }
                            px = x;
                            py = y;
                        }
                    }
                }

                // 分时线
                px = 0;
                py = 0;
                btx = 0;
                bty = 0;
                long preAmount = 0;
                for (int j = 0; j < range.matrix.length; j++) {

                    paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_32));
                    //分时线
                    int dayPrice = (int) range.matrix[j][1];

                    if (dayPrice > 0) {
                        float x = getPointX(i, j, range);
                        float y = getPriceY(dayPrice);

                        if (px != 0 && py != 0) {
                            canvas.drawLine(px, py, x, y, paint);
                        }
                        px = x;
                        py = y;
                        // 画标签
                        if (this.data.labels.size() > 0) {
                            long textTime = range.matrix[j][0];
                            if (!TextUtils.isEmpty(this.data.labels.get(textTime))) {
                                pointMap.put(textTime, new Point((int) px, (int) py));
                                if (dayPrice > range.to) {
                                    offsetMap.put(textTime, DensityUtil.dpToPx(3));
                                } else {
                                    offsetMap.put(textTime, -DensityUtil.dpToPx(3));
                                }
                            }
                        }

                    }

                    // Volume bars use every row's x, even rows with no price.
                    float bx = getPointX(i, j, range);

                    long dayVolume = range.matrix[j][3];

                    if (dayVolume > 0) {
                        //画分时量
                        float by = getMainPriceY(dayVolume);
                        float dy = gridLayer.getBottomRect().top;
                        // The first bar is coloured against the day's previous close, later bars
                        // against preAmount, which holds the previous row's price.
                        if (j == 0) {
                            if (dayPrice >= range.to) {
                                paint.setColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots.getRiseColor()));
                            } else {
                                paint.setColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots.getFallColor()));
                            }
                        } else {
                            if (dayPrice >= preAmount) {
                                paint.setColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots.getRiseColor()));
                            } else {
                                paint.setColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots.getFallColor()));
                            }
                        }
                        // The bar runs from the volume's y down to the top of the bottom rect.
                        canvas.drawLine(bx, by, bx, dy, paint);
                    }
                    preAmount = dayPrice;

                    // 日间线
                    if (StockQuotaUtil.hasExtraLine(stock)) {
                        long dayTimePrice = range.matrix[j][4];
                        if (dayTimePrice > 0) {
                            float dyy = getDayPriceY(dayTimePrice, range);
                            if (btx != 0 && dyy != 0) {
                                paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_32));
                                canvas.drawLine(btx, bty, bx, dyy, paint);
                            }

                            btx = bx;
                            bty = dyy;
                        }
                    }
                }
            }

            // 画标签
            if (this.data.labels.size() > 0 && DealInfoConfig.tradePoint.get()) {
                for (int i = 0; i < this.data.labels.size(); i++) {
                    long time = this.data.labels.keyAt(i);
                    String string = this.data.labels.valueAt(i);
                    Point target = pointMap.get(time);
                    if (target != null) {
                        if (target.x < DensityUtil.dpToPx(8)) {
                            target.x = DensityUtil.dpToPx(8);
                        }
                        if (target.x > gridLayer.getPlotRect().right - DensityUtil.dpToPx(8)) {
                            target.x = gridLayer.getPlotRect().right - DensityUtil.dpToPx(8);
                        }
                        TradePointRenderer.drawTradePointByType(canvas, target, new Point(target.x, target.y + offsetMap.get(time)), string, false);
                    }
                }

            }

            // 持仓成本线
            if (this.data.offset > this.data.minPrice && this.data.offset < this.data.maxPrice && this.data.offset > 0 && DealInfoConfig.costLine.get()) {
                String costPrice = PriceFormatter.formatPrice(this.data.offset, this.data.minIndex, this.data.maxIndex);
                TradePointRenderer.drawPriceLine(canvas, 0, gridLayer.getPlotRect().right, (int) getPriceY((int) this.data.offset), costPrice);
            }

            // 全屏按钮
            if (showFullBtn && fullBtnBitmap != null && fullBtnPaint != null) {
                Rect rect = gridLayer.getSectionBottomRect(0);
                Rect dstRect = new Rect(rect.right - fullBtnSize + 10, rect.top + 10,
                        rect.right - 10, rect.top + fullBtnSize - 10);
                fullBtnRect = new Rect(rect.right - fullBtnSize, rect.top,
                        rect.right, rect.top + fullBtnSize);
                canvas.drawBitmap(fullBtnBitmap, null, dstRect, fullBtnPaint);
            }
        }

        @Override
        public LayerRegion[] getRegions() {
            return new LayerRegion[]{
                    new LayerRegion("fullBtn", fullBtnRect)
            };
        }

        @Override
        public void onRegionClick(LayerRegion region) {
            if (region.rect == null) {
                return;
            }
            if ("fullBtn".equals(region.text)) {
                openFullscreen();
            }
        }

        /**
         * Loads the icon and its paint only when the button is switched on; draw checks both for
         * null.
         */
        void setShowFullBtn(boolean showFullBtn) {
            this.showFullBtn = showFullBtn;
            if (showFullBtn) {
                fullBtnPaint = new Paint();
                fullBtnPaint.setAntiAlias(true);
                fullBtnPaint.setFilterBitmap(true);
                fullBtnBitmap = ((BitmapDrawable) ResourceUtil.getDrawable(R.drawable.full_normal)).getBitmap();
            }
        }

        public void setData(ChartData data) {
            this.data = data;
        }

        /**
         * 打开全屏显示
         *
         */
        private void openFullscreen() {
            // Asks the parent to go full screen by sending a BOARD_KEY event with an empty
            // sub-bundle.
            DataBundle subEvent = new DataBundle();
            DataBundle event = new DataBundle();
            event.put(OneDayChartFragment.BOARD_KEY, subEvent);
            FiveDayChartFragment.this.dispatchData(event);
        }
    }
}
