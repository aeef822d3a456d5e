/*
 * Shows one past trading day's minute price chart. onReset builds a fresh OneDayData and the chart
 * layers, and onActivate starts a looping P6025 request for the date stored by setParams. Each
 * reply with a matching date is parsed into dayData and pushed to the layers by refresh. setParams
 * must run before onReset and onActivate: the decimal lengths are copied into dayData on reset,
 * and requestTime is both sent and used to drop replies. A long press draws a crosshair with the
 * time and price of the chosen minute in layer slot 3, and lifting the finger redraws that slot
 * with the cursor layer only.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p6025.P6025Protocol;
import com.elveza.android.sdk.net.socket.protocol.p6025.dto.ClientAgentType;
import com.elveza.android.stockdetail.chart.StockQuotaUtil;
import com.elveza.android.stockdetail.fragment.chart.layer.BackgroundLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.ChartOverlayLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.CrosshairLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.InfoBarLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.SectionChartLayer;
import com.elveza.android.util.AppInfo;
import com.elveza.service.market.bean.chart.OneDayData;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.List;

/**
 * 历史分时图
 */
public class HistoryMinChartFragment extends AbsMinuteChartFragment {

    /**
     * Trading date sent in the request; replies whose echoed REQUEST_DATE differs are ignored, so
     * changing it through setParams makes in-flight replies stale.
     */
    private long requestTime;
    /**
     * Last x of a down or move event, kept because the long-click callback gets no coordinates and
     * must place the cursor where the finger is.
     */
    private float touchX;
    /**
     * Copied into dayData.decLen on each reset; with showDecimalLength it drives price formatting
     * in the crosshair label.
     */
    private int decimalLength;
    private int showDecimalLength;
    /**
     * True from the long-click callback until the next up or cancel; while set, every move
     * re-places the crosshair.
     */
    private boolean longPressing;

    /**
     * Its plot rectangle is the coordinate space for cursor lookup and priceToY; it is null until
     * initLayers runs, and the touch handlers check for that first.
     */
    private SectionChartLayer gridLayer;
    private ChartOverlayLayer priceLineLayer;
    private InfoBarLayer cursorLayer;
    /**
     * Crosshair with time and price labels; created once in reloadStock and drawn only while a
     * long press is active.
     */
    private CrosshairLayer tooltipLayer;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        chartView.setName(getClass().getName());
        chartView.setDebugable(false);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        chartView.setLayoutParams(params);

        // Listeners are attached here, before any data arrives; they do nothing until initLayers
        // creates gridLayer.
        reloadStock();
        return chartView;
    }

    private void reloadStock() {
        tooltipLayer = new CrosshairLayer();

        chartView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Keeps the parent from intercepting further moves, so a scrolling container does
                // not take the drag while the crosshair follows the finger.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                longPressing = true;
                updateCursor(touchX);
                return false;
            }
        });
        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (gridLayer == null) {
                    return false;
                }
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // Position is recorded on every down and move, even without a long press,
                        // so the long-click callback has a current x.
                        touchX = motionEvent.getX();
                        if (longPressing) {
                            updateCursor(touchX);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (longPressing) {
                            longPressing = false;
                            // The one-argument call on slot 3 runs before the redraw that passes
                            // only the cursor layer with bar fill off, so the crosshair is no
                            // longer in that slot.
                            chartView.drawLayer(3);
                            cursorLayer.setBarFillEnabled(false);
                            chartView.drawLayer(3, new ChartView.Layer[]{cursorLayer});
                        }
                        break;
                }
                // Returning false lets the view's own touch handling go on, which is what detects
                // the long press and fires the long-click listener.
                return false;
            }
        });
    }

    /**
     * Maps a touch x to a minute index and places the crosshair there. The data spans from
     * rect.left to rightX, the fraction mData.length/totalCount of the plot width; x is clamped to
     * that span and scaled linearly. Example: plot from 10 to 410 with 240 rows and totalCount 240
     * gives rightX 410; x 210 gives index (200/400)*240 = 120, and x 500 clamps to 410 and index
     * 239.
     */
    private void updateCursor(float viewX) {
        if (gridLayer == null) {
            return;
        }
        // At least two rows are needed; this also keeps an empty array from being indexed.
        if (dayData == null || dayData.mData.length <= 1) {
            return;
        }
        Rect rect = gridLayer.getPlotRect();
        if (rect == null || rect.isEmpty()) {
            return;
        }
        int index;
        float dataLength = dayData.mData.length;
        float pixelLength = gridLayer.getPlotRect().right - rect.left;
        float rightX = rect.left + (dataLength * 1.0f / dayData.totalCount) * pixelLength;
        if (viewX >= rightX) {
            viewX = rightX;
            index = dayData.mData.length - 1;
        } else if (viewX <= rect.left) {
            viewX = rect.left;
            index = 0;
        } else {
            index = (int) (((viewX - rect.left) / (rightX - rect.left)) * dayData.mData.length);
        }
        long[] ds = dayData.mData[index];
        tooltipLayer.setCrosshairX((int) viewX);
        // Crosshair y follows the price of the chosen minute, not the finger.
        tooltipLayer.setCrosshairY((int) priceToY(ds[1]));
        tooltipLayer.setTopLabel(PriceFormatter.formatTime((int) ds[0]));
        tooltipLayer.setLeftLabel(PriceFormatter.formatPrice(ds[1], dayData.decLen, dayData.showDecLen, stock.isWaiHui()));
        cursorLayer.setBarFillEnabled(true);
        // The chosen index goes to the cursor layer through setSectionCount with bar fill on; the
        // up handler turns bar fill off again.
        cursorLayer.setSectionCount(index);
        chartView.drawLayer(3, new ChartView.Layer[]{cursorLayer, tooltipLayer});
    }

    /**
     * Linear map from price to y, maxPrice at the plot top and minPrice at the bottom. Example:
     * min 900, max 1100, top 0, height 200 gives y 100 for price 1000. After a parsed reply,
     * calcTotalCount keeps the range at least 4.
     */
    private float priceToY(long price) {
        long maxMin = (dayData.maxPrice - dayData.minPrice);
        float height = gridLayer.getPlotRect().height();
        return gridLayer.getPlotRect().top + ((1.0f - (price - dayData.minPrice) * 1.0f / maxMin) * height);
    }

    /**
     * Must be called before onReset and onActivate: the decimal lengths are read when dayData is
     * rebuilt, and requestTime when the request is built.
     */
    public void setParams(long requestTime, int decimalLength, int showDecimalLength) {
        this.requestTime = requestTime;
        this.decimalLength = decimalLength;
        this.showDecimalLength = showDecimalLength;

    }

    private void initBackgroundLayer() {
        BackgroundLayer bg = new BackgroundLayer();
        bg.setStyle(BackgroundLayer.DEFAULT_STYLE);
        chartView.drawLayer(new ChartView.Layer[]{bg});

    }

    /**
     * Placeholder labels shown until a reply supplies the first and last minute times.
     */
    private void resetTimeLabels() {
        dayData.startTime = "--:--";
        dayData.endTime = "--:--";
    }

    @Override
    protected void onReset() {
        // Order matters: dayData is rebuilt before the labels are reset, and the stock is fetched
        // before initLayers hands it to the grid and price line layers.
        chartView.removeAllLayer();

        dayData = new OneDayData();
        dayData.decLen = decimalLength;
        dayData.showDecLen = showDecimalLength;
        dayData.showBidding = false;
        dayData.quotaNum = 1;
        // Only one indicator slot is configured, under index 0.
        dayData.quotaArray.put(0, "klidpi");
        initBackgroundLayer();

        stock = getStock();

        // reset labels
        resetTimeLabels();
        initLayers();

    }

    @Override
    protected void onActivate() {
        // Minute configuration is reloaded on each activation, before the request starts.
        minuteConfig = StockQuotaUtil.getMinuteConfig();
        fetchData();

    }

    /**
     * Starts the history request, and asks the price board to resend its request only for markets
     * that StockMarketUtil says need it.
     */
    private void fetchData() {
        createHistoryJob(stock, "HistoryMinuteFragment-P6025").start();

        if (StockMarketUtil.needsBoardRequest(stock.getStockCodeWithMarket(), stock.getStockType())) {
            requestBoardData();
        }
    }

    /**
     * Sends, through dispatchData, a bundle carrying an empty inner request under
     * PriceBoardFragment's resend key.
     */
    private void requestBoardData() {
        DataBundle dataBundle = new DataBundle();
        DataBundle innerRequest = new DataBundle();
        dataBundle.put(PriceBoardFragment.RESEND_INNER_REQ_KEY, innerRequest);
        dispatchData(dataBundle);
    }

    /**
     * Runs after each accepted reply. The clone is taken under the fragment's monitor and the
     * layers get the clone, not the live dayData. Slots 0, 1 and 3 are then redrawn with the grid,
     * price line and cursor layers.
     */
    @Override
    public void refresh() {
        OneDayData dd = null;
        synchronized (this) {
            dd = dayData.clone();
        }
        updateLayers(dd);
        chartView.drawLayersAt(new int[]{0, 1, 3}, new ChartView.Layer[]{gridLayer, priceLineLayer, cursorLayer});
        sendTradeInfoRequest(true);
    }

    /**
     * The price line and cursor layers take gridLayer in their constructors, so the grid must be
     * built first; all three are recreated on each reset.
     */
    private void initLayers() {
        gridLayer = new SectionChartLayer();
        gridLayer.setBarFillEnabled(true);
        gridLayer.setBorderEnabled(false);
        gridLayer.setSectionCount(1);
        gridLayer.setInsets(0, 1, 0, 20);


        priceLineLayer = new ChartOverlayLayer(gridLayer);

        cursorLayer = new InfoBarLayer(gridLayer);


        priceLineLayer.setStock(stock);
        gridLayer.setStock(stock);

    }


    private void updateLayers(OneDayData dayData) {
        priceLineLayer.setDayData(dayData);
        cursorLayer.setData(dayData);
    }

    /**
     * Builds a looping P6025 job bound to this fragment for the date in requestTime; the market id
     * is read from the stock field, the code from the parameter.
     */
    private Job createHistoryJob(final Stock stock, String tag_) {
        DataBundle data_ = new DataBundle();
        data_.put(P6025Protocol.QUERY_TYPE, (short) 3);
        data_.put(P6025Protocol.CLIENT_AGENT_TYPE, ClientAgentType.ANDROID);
        data_.put(P6025Protocol.CLIENT_VERSION, AppInfo.getVersionCode());
        data_.put(P6025Protocol.REQUEST_OPTION, (byte) 0);
        data_.put(P6025Protocol.REQUEST_DATE, this.requestTime);
        data_.put(P6025Protocol.REQUEST_MODE, (byte) 0);
        data_.put(P6025Protocol.MARKET_ID, StockMarketUtil.getMarketId(this.stock.getStockCodeWithMarket()));
        data_.put(P6025Protocol.STOCK_CODE, stock.getRequestCode());

        P6025Protocol req_ = new P6025Protocol();

        return SocketJobBuilder.create(req_, tag_).request(data_).build().life(LoopJob.DEFAULT_LOOP).bindTo(this).onSuccess(new JobCallback() {

            @Override
            public void run(Job job) {

                DataBundle data = job.getResponse();
                // Replies for a date other than the current requestTime are dropped, so an earlier
                // request's reply cannot overwrite the chart after setParams changes the date.
                long reqTime = data.get(P6025Protocol.REQUEST_DATE);
                if (HistoryMinChartFragment.this.requestTime != reqTime) {
                    return;
                }

                HistoryMinChartFragment.this.parseResponse(data);
                refresh();
            }

        }).build();
    }

    /**
     * Fills dayData from a P6025 reply: closing price, per-minute rows, running extremes,
     * session-stage weights for the grid, axis labels and a symmetric price range. A null or empty
     * list leaves everything except closePrice untouched.
     */
    private void parseResponse(DataBundle data) {
        dayData.closePrice = data.get(P6025Protocol.CLOSE_PRICE);
        List<DataBundle> jb = data.get(P6025Protocol.MINUTE_LIST);
        if (jb != null && jb.size() > 0) {

            //记录各个阶段结束位置占整撑比例
            float[] stagePosition = new float[5];

            int length = jb.size();

            // When end bidding is hidden, the trailing END_BIDDING_COUNT rows are dropped by
            // shortening the loop; jb.size() still divides the stage fractions.
            if (!dayData.showEndBidding) {
                Integer enlen = data.get(P6025Protocol.END_BIDDING_COUNT);
                if (enlen != null) {
                    length -= enlen;
                }
            }

            // long[time, now ,avprice, vol, sumamount]
            long[][] md = new long[length][5];
            int lastTime = 0;
            for (int i = 0; i < length; ++i) {

                md[i][0] = (long) jb.get(i).get(P6025Protocol.TIME);
                // Prices pass through adjustPrice unless the stock goes to the Windows server,
                // where they are stored as received.
                if (!stock.isToWindowsServer()) {
                    md[i][1] = PriceFormatter.adjustPrice(jb.get(i).get(P6025Protocol.PRICE));
                } else {
                    md[i][1] = jb.get(i).get(P6025Protocol.PRICE);
                }
                md[i][2] = (long) jb.get(i).get(P6025Protocol.AVG_PRICE);
                md[i][3] = (long) jb.get(i).get(P6025Protocol.VOLUME);
                md[i][4] = (long) jb.get(i).get(P6025Protocol.AMOUNT);

                // Extremes widen row by row; calcTotalCount later makes them symmetric about the
                // close.
                updateExtremes(md[i]);

                //计算分时图分段阶段结束点占整撑比例
                if (stock.isGangGu()) {
                    String time = String.valueOf(md[i][0]);
                    if (time.length() >= 4) {
                        time = time.substring(time.length() - 4, time.length());
                    }
                    switch (time) {
                        case "1030":
                            stagePosition[0] = (i - lastTime + 1) * 1.0f / jb.size();
                            lastTime = i;
                            break;
                        case "1200":
                            stagePosition[1] = (i - lastTime + 1) * 1.0f / jb.size();
                            lastTime = i;
                            break;
                        case "1430":
                            stagePosition[2] = (i - lastTime + 1) * 1.0f / jb.size();
                            lastTime = i;
                            break;
                        case "1600":
                            stagePosition[3] = (i - lastTime + 1) * 1.0f / jb.size();
                            lastTime = i;
                            break;
                    }
                } else if (StockMarketUtil.hasExtendedSession(stock.getStockCodeWithMarket(), stock.getStockType())) {
                    String time = String.valueOf(md[i][0]);
                    if (time.length() >= 4) {
                        time = time.substring(time.length() - 4, time.length());
                    }

                    switch (time) {
                        case "1030":
                            stagePosition[0] = (i - lastTime + 1) * 1.0f / jb.size();
                            lastTime = i;
                            break;
                        case "1130":
                            stagePosition[1] = (i - lastTime + 1) * 1.0f / jb.size();
                            lastTime = i;
                            break;
                        case "1400":
                            stagePosition[2] = (i - lastTime + 1) * 1.0f / jb.size();
                            lastTime = i;
                            break;
                        case "1500":
                            stagePosition[3] = (i - lastTime + 1) * 1.0f / jb.size();
                            lastTime = i;
                            break;
                        case "1530":
                            stagePosition[4] = (i - lastTime + 1) * 1.0f / jb.size();
                            lastTime = i;
                            break;
                    }
                }
            }
            // Only these two kinds of stock pass stage weights to the grid here.
            if (stock.isGangGu()) {
                gridLayer.setUpperWeights(stagePosition);
            }
            if (StockMarketUtil.hasExtendedSession(stock.getStockCodeWithMarket(), stock.getStockType())) {
                gridLayer.setUpperWeights(stagePosition);
            }
            dayData.mData = md;
            // totalCount equals the row count, so updateCursor spreads the data across the full
            // plot width.
            dayData.totalCount = dayData.mData.length;

            // Needed because dropping the end-bidding rows can leave zero rows.
            if (dayData.mData.length >= 1) {
                long time = dayData.mData[0][0];
                long endTime = dayData.mData[dayData.mData.length - 1][0];

                //时间轴的开始时间和结束时间同步修改  对于有集合竞价的也用startTimeBid
                dayData.startTime = PriceFormatter.formatTime((int) time);
                // The bid variants get the same values, so the axis shows the same range whichever
                // pair is read.
                dayData.startTimeBid = dayData.startTime;

                dayData.endTime = PriceFormatter.formatTime((int) endTime);
                //时间轴的结束时间同步修改 对于有集合竞价的也用endTimeBid
                dayData.endTimeBid = dayData.endTime;
            }
            calcTotalCount(dayData);

        }

    }

    /**
     * Widens dayData's price, volume and amount extremes to include one row. With an average line,
     * the average price, passed through adjustPrice, also counts, but a zero or negative average
     * never lowers the minimum.
     */
    public void updateExtremes(long[] data) {
        if (data[1] >= dayData.maxPrice) {
            dayData.maxPrice = data[1];
        }
        if (data[1] <= dayData.minPrice) {
            dayData.minPrice = data[1];
        }
        if (StockQuotaUtil.hasAverageLine(stock)) {
            long avgPrice = PriceFormatter.adjustPrice(data[2]);
            if (avgPrice >= dayData.maxPrice) {
                dayData.maxPrice = avgPrice;
            }
            if (avgPrice <= dayData.minPrice && avgPrice > 0) {
                dayData.minPrice = avgPrice;
            }
        }

        if (data[3] >= dayData.maxCJL) {
            dayData.maxCJL = data[3];
        }
        if (data[3] <= dayData.minCJL) {
            dayData.minCJL = data[3];
        }
        if (data[4] >= dayData.maxCJE) {
            dayData.maxCJE = data[4];
        }
        if (data[4] <= dayData.minCJE) {
            dayData.minCJE = data[4];
        }
    }

    /**
     * Sets maxPrice and minPrice symmetric about closePrice using the larger distance, at least 2.
     * Example: close 1000, max 1030, min 980 gives offset 30, so the range becomes 970 to 1030. If
     * every price equals the close, offset 0 becomes 2 and the range is 998 to 1002, so priceToY
     * does not divide by zero.
     */
    public static void calcTotalCount(OneDayData dayData) {

        long offset = Math.max(Math.abs(dayData.maxPrice - dayData.closePrice), Math.abs(dayData.minPrice - dayData.closePrice));
        if (offset < 2L) {//非常特殊情况防止上下均位0
            offset = 2L;
        }
        dayData.maxPrice = dayData.closePrice + offset;
        dayData.minPrice = dayData.closePrice - offset;

    }
}
