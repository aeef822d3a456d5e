/*
 * Draws a stock's intraday minute chart as a price section plus indicator sections, and lets the
 * user overlay a second stock's line on it. onReset builds the layers and reads the overlay stock
 * saved in SharedPreferences for this stock. onActivate sets the mode's section count and bidding
 * flag, then starts the socket jobs. refresh clones the shared OneDayData under this object's
 * lock, computes indicators on the copy, aligns the overlay's price range and redraws. A long
 * press moves a crosshair and sends the point's figures to the price board through dispatchData.
 * The overlay runs its own chain: a quote job, then a minute job that feeds coverData
 * incrementally.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.job.callback.RequestUpdater;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5095.MinuteTrendProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5095.dto.CleanStatus;
import com.elveza.android.stockdetail.chart.StockQuotaUtil;
import com.elveza.android.stockdetail.fragment.chart.layer.ChartOverlayLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.CrosshairLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.InfoBarLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.SectionChartLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.TradePointLayer;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.market.bean.chart.OneDayData;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.HkIpoStockManager;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * 股票分时图
 */
public class OneDayChartFragment extends AbsMinuteChartFragment implements TradePointLayer.CloseListener,
        ChartOverlayLayer.FullListener, InfoBarLayer.OnIndexListener {

    /**
     * reloadStock dispatches an empty bundle under this key, and KEY_BOARD_D points to the same
     * instance.
     */
    public static final DataKey<DataBundle> BOARD_KEY = DataKey.create("");
    public static final DataKey<DataBundle> KEY_BOARD_D = BOARD_KEY;
    /** 走势叠加 */
    private Stock coverStock;
    /**
     * Read from preferences in onReset. It is applied once, in the next onActivate, while
     * coverApplied is still false.
     */
    private Stock initialCoverStock; // 缓存的走势叠加股票
    private boolean coverApplied; // 缓存的走势叠加股票已应用
    /**
     * Created by applyCoverStock on top of mainLayer. It is drawn at index 2 only in portrait main
     * or first-compare mode, and only once coverActive is set.
     */
    private TradePointLayer coverLayer;
    /**
     * Filled first by the overlay quote job and then by the overlay minute job. refresh copies it
     * under the same lock as dayData.
     */
    private OneDayData coverData;
    /** 走势叠加job */
    private Job coverJob;
    /**
     * Set only after the first overlay minute response is parsed. Until then refresh neither
     * aligns nor draws the overlay.
     */
    private boolean coverActive = false;

    /**
     * Set in onReset and passed to every request method.
     */
    private boolean isMainOrCompare;//是主图或对比图
    /**
     * Appended to every job tag, so each instance's jobs carry distinct tags.
     */
    private String reqSuffix;//请求标签后缀
    private boolean portrait;//竖屏
    //mainLayer、quotaLayer及markerLayer共享统一坐标，便于联动
    private SectionChartLayer mainLayer;
    private ChartOverlayLayer quotaLayer;
    private InfoBarLayer markerLayer;
    /**
     * Created in initListeners rather than initLayers, so onReset does not replace it.
     */
    private CrosshairLayer tooltipLayer;
    private ChartFragment.ChartMode chartMode = ChartFragment.ChartMode.MAIN_CHART;
    /**
     * Updated on DOWN and MOVE. The long-click callback has no coordinates, so it reads the
     * crosshair position from here.
     */
    private float touchX;//记录上一次手指的坐标
    /**
     * Set by onResume when the saved pre-open setting no longer matches dayData.showBidding.
     * onActivate then rebuilds the minute data.
     */
    private boolean biddingChanged = false;
    /**
     * True from a long click until UP or CANCEL. While it is set, UP ends the crosshair instead of
     * switching an indicator.
     */
    private boolean longPressing;

    //上一次数据时间
    private long lastTimestamp = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initListeners();
        // Only the main chart and the first compare chart react. mainLayer is reset,
        // configureChartMode recomputes quotaNum, and the section count is set from it before jobs
        // and redraw run.
        chartView.setOnSizeChangedListener(new ChartView.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int w2, int h2) {
                if (getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO1 || getChartMode() == ChartFragment.ChartMode.MAIN_CHART) {
                    if (mainLayer != null) {
                        mainLayer.reset();
                        if (minuteConfig != null && dayData != null) {
                            configureChartMode();//重新计算分时图相关配置
                            mainLayer.setSectionCount(dayData.quotaNum);
                        }
                    }
                    // Jobs are restarted and the chart redrawn only while the fragment is active.
                    if (isActive()) {
                        refreshQuotaJobs();
                        refresh();
                    }
                }
            }
        });
        return chartView;
    }

    /**
     * 初始化响应
     */
    private void initListeners() {
        tooltipLayer = new CrosshairLayer();
        chartView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stops the scrolling parent from taking the following MOVE events, so the
                // crosshair can follow the finger.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                longPressing = true;
                updateCrosshair(touchX);
                return false;
            }
        });
        // Always returns false, so the view still receives the events and can detect the long
        // click.
        chartView.setOnTouchListener(new View.OnTouchListener() {

            boolean moved = false;
            float downX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                        if (mainLayer == null) break;
                        // A tap that moved no more than 12 px switches the indicator of the
                        // section whose bottom rectangle contains the release point.
                        if (!longPressing) {
                            for (int i = 0; i < mainLayer.getSectionCount(); i++) {
                                Rect rect = mainLayer.getSectionBottomRect(i);
                                if (!moved && rect != null && rect.contains((int) event.getX(), (int) event.getY())) {
                                    // In portrait main or compare mode, a tap on section 0 that
                                    // lands on quotaLayer's full-screen hit area is left to that
                                    // layer.
                                    if (i == 0 && portrait && isMainOrCompare) {
                                        //只有在主图的第一个副图才可以触发quotaLayer的全屏、隐藏操作
                                        if (quotaLayer == null || !quotaLayer.isFullHit((int) event.getX(), (int) event.getY())) {
                                            switchQuota(i);
                                        }
                                    } else {
                                        switchQuota(i);
                                    }
                                }
                            }
                        } else {//长按取消
                            // Ends the long press: layer 3 is cleared, markerLayer is redrawn
                            // without bar fill, and the price board is hidden.
                            longPressing = false;
                            chartView.drawLayer(3);
                            markerLayer.setBarFillEnabled(false);
                            chartView.drawLayer(3, markerLayer);
                            hidePriceBoard();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchX = event.getX();
                        if (longPressing) {
                            updateCrosshair(touchX);
                        }
                        if (Math.abs(downX - touchX) > 12) {
                            moved = true;
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        moved = false;
                        downX = touchX = event.getX();
                        break;
                    // A cancelled gesture gets the same crosshair cleanup as UP, but never
                    // switches an indicator.
                    case MotionEvent.ACTION_CANCEL:
                        if (longPressing) {
                            longPressing = false;
                            chartView.drawLayer(3);
                            markerLayer.setBarFillEnabled(false);
                            chartView.drawLayer(3, markerLayer);
                            hidePriceBoard();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Maps a touch x to a minute index. dX is where the drawn data ends: plot left + width ×
     * points / totalCount. For example, with left 0, width 240, 240 slots and 120 points, dX is
     * 120 and a touch at 60 gives index (60/120)×120 = 60. A touch past dX snaps to the last point
     * at dX. A touch left of the plot snaps to the first point at the plot's left edge.
     */
    private void updateCrosshair(float touchX) {
        // At least two points and a non-empty plot are required before any mapping is done.
        if (mainLayer == null || dayData == null || dayData.mData.length <= 1) return;
        Rect plot = mainLayer.getPlotRect();
        if (plot == null || plot.isEmpty()) return;
        float left = mainLayer.getPlotRect().left;
        float dX = left + 1.0f * dayData.mData.length / (dayData.totalCount) * (mainLayer.getPlotRect().right - left);
        long[] tData;
        int index;
        if (touchX >= dX) {
            index = dayData.mData.length - 1;
            tData = dayData.mData[index];
            left = dX;

        } else if (touchX <= left) {
            index = 0;
            tData = dayData.mData[index];
        } else {
            index = (int) (((touchX - left) / (dX - left)) * dayData.mData.length);
            if (index >= 0 && index < dayData.mData.length) {
                tData = dayData.mData[index];
                left = touchX;
            } else {
                // Rounding can yield an index outside the array; in that case the crosshair is
                // left unchanged.
                return;
            }
        }
        tooltipLayer.setCrosshairX((int) left);
        // In each point array, element 0 is formatted as the time and element 1 as the price.
        int y = (int) priceToY(tData[1]);
        tooltipLayer.setCrosshairY(y);

        tooltipLayer.setTopLabel(PriceFormatter.formatTime((int)tData[0]));
        tooltipLayer.setLeftLabel(PriceFormatter.formatPrice(tData[1], dayData.decLen, dayData.showDecLen, stock.isWaiHui()));
        markerLayer.setBarFillEnabled(true);
        markerLayer.setSectionCount(index);
        chartView.drawLayer(3, markerLayer, tooltipLayer);
        showPriceBoard(tData);
    }

    /**
     * Linear map with maxPrice at the plot top and minPrice at its bottom. For example, min 900,
     * max 1100, top 0 and height 200 put price 1000 at 0 + 200×(1 − 100/200) = 100.
     */
    public float priceToY(long price) {
        Rect plot = mainLayer.getPlotRect();
        long all = dayData.maxPrice - dayData.minPrice;
        return plot.top + plot.height() * (1 - (price - dayData.minPrice) * 1f / all);
    }

    /**
     * Sends SHOW_CLEAR false wrapped under REFRESH_BOARD_KEY, the same envelope showPriceBoard
     * uses.
     */
    private void hidePriceBoard() {
        DataBundle dataBundle = new DataBundle();
        dataBundle.put(PriceBoardFragment.SHOW_CLEAR_KEY, false);

        DataBundle paramBundle = new DataBundle();
        paramBundle.put(PriceBoardFragment.REFRESH_BOARD_KEY, dataBundle);
        dispatchData(paramBundle);
    }

    /**
     * The prices are formatted and parsed back, so the board receives values rounded to the
     * displayed decimals. Volume (element 3) and amount (element 4) are sent as raw doubles.
     */
    private void showPriceBoard(long[] tData) {

        DataBundle dataBundle = new DataBundle();
        dataBundle.put(PriceBoardFragment.SHOW_CLEAR_KEY, true);

        String currentPrice = PriceFormatter.formatPrice(tData[1], dayData.decLen, dayData.showDecLen, stock.isWaiHui());
        dataBundle.put(PriceBoardFragment.LATEST_PRICE_KEY, PriceFormatter.parseDouble(currentPrice));

        String preClosePrice = PriceFormatter.formatPrice(dayData.closePrice, dayData.decLen, dayData.showDecLen, stock.isWaiHui());
        dataBundle.put(PriceBoardFragment.PREV_CLOSE_KEY, PriceFormatter.parseDouble(preClosePrice));

        //补充成交量
        long l = tData[3];
        dataBundle.put(PriceBoardFragment.VOLUME_KEY, (double) l);

        //补充成交额
        l = tData[4];
        dataBundle.put(PriceBoardFragment.AMOUNT_KEY, (double) l);

        //基金净值
        if (stock.isJiJin()) {
            // For funds, element 7 is cast to int and sent as the net value.
            String la7JingzhiStr = PriceFormatter.formatPrice((int) tData[7], dayData.decLen, dayData.showDecLen);
            dataBundle.put(PriceBoardFragment.NET_VALUE_KEY, PriceFormatter.parseDouble(la7JingzhiStr));
        }

        dataBundle.put(PriceBoardFragment.DATA_SOURCE_KEY, 1);
        DataBundle paramBundle = new DataBundle();
        paramBundle.put(PriceBoardFragment.REFRESH_BOARD_KEY, dataBundle);
        dispatchData(paramBundle);
    }

    @Override
    protected void onDataUpdated(DataBundle data) {
        super.onDataUpdated(data);
        DataBundle bundle = data.get(PriceBoardFragment.BROADCAST_BOARD_KEY);
        if (bundle == null)
            return;

        String vol = bundle.get(PriceBoardFragment.VOLUME_STR_KEY);
        String amount = bundle.get(PriceBoardFragment.AMOUNT_STR_KEY);
        if (vol != null && amount != null && dayData != null) {
            dayData.totalCJL = vol;
            dayData.totalCJE = amount;
            for (int i = 0; i < mainLayer.getSectionCount(); i++) {
                String quotaName = dayData.quotaArray.get(i);
                boolean reset = false;
                if ("".equals(quotaName) || "".equals(quotaName)) {
                    reset = true;
                }

                if (reset) {
                    chartView.drawLayer(3, markerLayer);
                    break;
                }
            }
        }
    }

    //用户单击副图，切换指标
    private void switchQuota(int section) {
        String quotaName = dayData.quotaArray.get(section);
        //切到下一个指标
        int nextIndex = (quotaNames.indexOf(quotaName) + 1) % quotaNames.size();
        String nextQuota = quotaNames.get(nextIndex);
        dayData.quotaArray.put(section, nextQuota);
        //请求对应指标数据
        subscribeQuotaJob(nextQuota);
        //记录用户点击打点
        if (section == 0) {
            logQuotaEvent(nextQuota);
        }
        //刷新页面
        refresh();
    }

    /**
     * Sorts the listed indicator names into four event groups. Any other name logs nothing.
     */
    private void logQuotaEvent(String quotaName) {
        switch (quotaName) {
            case "auzjwv":
            case "RSI":
            case "acsoja":
            case "kvaqev":
            case "nzhxvy":
            case "MACD":
                EMLogEvent.w(getContext(), "");
                break;
            case "fuyofj":
            case "klidpi":
                EMLogEvent.w(getContext(), "");
                break;
            case "wnnxrx":
                EMLogEvent.w(getContext(), "");
                break;
            case "oponqz":
                EMLogEvent.w(getContext(), "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onIndexSelected(final int index) {
        EMLogEvent.w(getContext(), "");
        String[] items = quotaNames.toArray(new String[quotaNames.size()]);
        // resolve indicator names localization
        for (int i = 0; i < items.length; i++) {
            items[i] = LocaleResources.getString(items[i]);
        }
        String title = LocaleResources.getString("");

        DialogUtil.showListDialog(getActivity(), title, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String selectedIndicator = quotaNames.get(which);
                dayData.quotaArray.put(index, selectedIndicator);
                subscribeQuotaJob(selectedIndicator);
                if (index == 0) {
                    logQuotaEvent(selectedIndicator);
                }
                refresh();
            }
        });
    }

    @Override
    public void reloadStock() {
        DataBundle dataBundle = new DataBundle();
        DataBundle paramBundle = new DataBundle();
        paramBundle.put(BOARD_KEY, dataBundle);
        dispatchData(paramBundle);
    }

    @Override
    public void parseRealtimeQuote(DataBundle q, OneDayData dayData, Stock stock) {
        super.parseRealtimeQuote(q, dayData, stock);
        Job minuteJob = requestMinuteData(isMainOrCompare, "OneDayChartFragment-P5095" + reqSuffix);
        minuteJob.start();
    }

    @Override
    public void parseSnapshotPrices(DataBundle q, OneDayData dayData) {
        super.parseSnapshotPrices(q, dayData);
        Job cleanJob = requestCleanMinuteData(isMainOrCompare, "OneDayChartFragment-P5523" + reqSuffix);
        cleanJob.start();
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        if (stock == null) {
            return;
        }
        configureChartMode();
        // While lastDataTime is 0, the parent group is told whether more than one indicator
        // section will show.
        if (lastDataTime == 0) {
            notifyParentGroup(dayData.quotaNum > 1);
        }
        if (stock != null) {
            subscribeStockJobs();
        }
        // The first activation after reset applies the saved overlay without saving it again.
        // Later activations restart the overlay chain only if overlay data had already arrived.
        if (initialCoverStock != null && !coverApplied) {
            applyCoverStock(initialCoverStock, false);
            coverApplied = true;
        } else if (coverStock != null && lastTimestamp != 0) {
            startCoverSubscription(coverStock, "-cover");
        }

        if (biddingChanged) {
            // Rebuilt under the same lock that refresh uses to clone, so a refresh never copies
            // half-rebuilt data.
            synchronized (this) {
                buildMinuteData(dayData, stock);
                if (coverStock != null && coverData != null) {
                    buildMinuteData(coverData, coverStock);
                }
            }
        }

        refresh();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // portrait and isMainOrCompare must be set before initLayers, because initLayers reads
        // them to enable the full-screen hit area.
        portrait = "CHART_ORIENTATION_PORTRAIT".equals(getParameter("KEY_CHART_ORIENTATION_TYPE"));
        chartMode = getChartMode();
        reqSuffix = getParameter("REQS_TAG_SUFFIX", "");
        isMainOrCompare = (chartMode == ChartFragment.ChartMode.MAIN_CHART || chartMode == ChartFragment.ChartMode.COMPARE_CHART_NO1);
        initLayers();
        // The previous overlay is dropped before the saved one is read, so a stock switch never
        // keeps the old stock's overlay.
        clearCover();
        initialCoverStock = getCoverStock(stock);
        coverApplied = false;
    }

    /**
     * Requires dayData and minuteConfig. Only the portrait main chart takes its section count from
     * the config. Super L2 main uses 2 sections, and every other mode uses 1.
     */
    private void configureChartMode() {
        chartMode = getChartMode();
        if (chartMode == ChartFragment.ChartMode.SUPER_L2_MAIN_CHART) {
            dayData.showBidding = minuteConfig.isBeforeOpenOn();
            dayData.quotaNum = 2;
        } else if (chartMode == ChartFragment.ChartMode.MAIN_CHART) {
            if (StockQuotaUtil.supportsBidding(stock)) {
                dayData.showBidding = minuteConfig.isBeforeOpenOn();
            } else {
                dayData.showBidding = false;
            }
            if (portrait) {
                dayData.quotaNum = minuteConfig.getQuotaNum();
            } else {
                dayData.quotaNum = 1;//副图只有一个指标
            }
        } else if (chartMode == ChartFragment.ChartMode.COMPARE_CHART_NO1) {
            if (StockQuotaUtil.supportsBidding(stock)) {
                dayData.showBidding = minuteConfig.isBeforeOpenOn();
            } else {
                dayData.showBidding = false;
            }
            dayData.quotaNum = 1;
        } else {
            dayData.showBidding = false;
            dayData.quotaNum = 1;
        }
        // The overlay copies the bidding flag so both lines share the same pre-open split.
        if (coverActive && coverData != null) {
            coverData.showBidding = dayData.showBidding;
        }
    }

    @Override
    protected void onInactivate() {
        super.onInactivate();
        saveQuotaConfig();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dayData == null || minuteConfig == null || !portrait) {
            return;
        }
        if (getChartMode() != ChartFragment.ChartMode.MAIN_CHART) return;

        if (dayData.quotaArray != null && dayData.quotaArray.size() != 0) {
            if (minuteConfig.getQuotaNum() != dayData.quotaNum) {
                if (mainLayer != null) {
                    mainLayer.reset();
                    mainLayer.setSectionCount(minuteConfig.getQuotaNum());
                }

                if (minuteConfig.getQuotaNum() > dayData.quotaNum) {
                    loadQuotaConfig();

                    String lastQuotaName = dayData.quotaArray.get(dayData.quotaNum - 1);
                    int index = (quotaNames.indexOf(lastQuotaName) + 1) % quotaNames.size();

                    for (int i = dayData.quotaNum; i < minuteConfig.getQuotaNum(); i++) {
                        String nextName = quotaNames.get(index);
                        quotaConfig.getQuotaArray().put(i, nextName);
                        index = (index + 1) % quotaNames.size();
                    }
                }
                notifyParentGroup(minuteConfig.getQuotaNum() > 1);
            }
            // Flags a pre-open setting change for onActivate to act on.
            if(minuteConfig.isBeforeOpenOn() != dayData.showBidding){
                biddingChanged = true;
            }else{
                biddingChanged = false;
            }
        }
    }

    /**
     * Reloads the minute config, this stock's indicator config and the list of available names, in
     * that order, because each step depends on the previous one.
     */
    private void loadQuotaConfig() {
        minuteConfig = StockQuotaUtil.getMinuteConfig();
        quotaConfig = minuteConfig.getQuotaConfigDataByStock(stock);
        quotaNames = StockQuotaUtil.getAvailableQuotaList(quotaConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
        saveQuotaConfig();
    }

    /**
     * Only an OneDayChartGroupFragment parent is told to resize the indicator area.
     */
    private void notifyParentGroup(boolean visible) {
        if (getParentFragment() != null && getParentFragment() instanceof OneDayChartGroupFragment) {
            ((OneDayChartGroupFragment) getParentFragment()).updateQuotaHeight(visible);
        }
    }

    /**
     * Options get only the realtime quote job, without indicator jobs. Stocks served by the
     * windows server get a clear-stock job (Hong Kong stocks without a dark quote) or a time-range
     * job, plus a snapshot job. All other stocks get the realtime quote job.
     */
    private void subscribeStockJobs() {
        if (stock.isStockOptions()) {
            Job realtimeJob = requestRealtimeQuote("OneDayChartFragment-P5056" + reqSuffix);
            realtimeJob.start();
            return;
        }
        if (stock.isToWindowsServer()) {
            if (stock.isGangGu() && !HkIpoStockManager.hasDarkQuote(stock.getCode())) {
                Job basicJob = requestClearStock("OneDayChartFragment-P5522" + reqSuffix);
                basicJob.start();
            } else {
                Job timeRangeJob = requestTimeRange("OneDayChartFragment-P5504" + reqSuffix);
                timeRangeJob.start();
            }
            Job priceJob = requestQuoteSnapshot("OneDayChartFragment-P5512" + reqSuffix);
            priceJob.start();
        } else {
            Job realtimeJob = requestRealtimeQuote("OneDayChartFragment-P5056" + reqSuffix);
            realtimeJob.start();
        }
        refreshQuotaJobs();
    }

    /**
     * Subscribes each visible section's indicator only when quotaArray holds at least quotaNum
     * entries.
     */
    private void refreshQuotaJobs() {
        if(dayData != null) {
            if (dayData.quotaArray.size() > 0 && dayData.quotaNum <= dayData.quotaArray.size()) {
                for (int i = 0; i < dayData.quotaNum; i++) {
                    String quotaName = dayData.quotaArray.get(i);
                    subscribeQuotaJob(quotaName);
                }
            }
        }
        // When the stock supports a main indicator and the configured one matches, the trade layer
        // is enabled and an interval job starts. A supported stock with a different main indicator
        // leaves the trade layer as it was. Only a missing config or an unsupported stock disables
        // it.
        if (minuteConfig != null && StockQuotaUtil.supportsMainQuota(stock)) {
            if ("".equals(minuteConfig.getMainQuota()) || "".equals(minuteConfig.getMainQuota())) {
                if (quotaLayer != null) {
                    quotaLayer.setTradeLayerEnabled(true);
                }
                Job intervalJob = requestIntervalData(isMainOrCompare, "OneDayChartFragment-P5086" + reqSuffix);
                intervalJob.start();
            }
        } else {
            if (quotaLayer != null) {
                quotaLayer.setTradeLayerEnabled(false);
            }
        }
    }

    /**
     * Some names start two jobs, one per protocol. Names not listed here start none.
     */
    private void subscribeQuotaJob(String quotaName) {
        Job quotaJob;
        switch (quotaName) {
            case "ovhsjh":
                quotaJob = requestHgtHolding(isMainOrCompare, "OneDayChartFragment-P5087" + reqSuffix);
                quotaJob.start();
                quotaJob = requestSgtHolding(isMainOrCompare, "OneDayChartFragment-P5088" + reqSuffix);
                quotaJob.start();
                break;
            case "rdhsjm":
                quotaJob = requestHgtGain(isMainOrCompare, "OneDayChartFragment-P5089" + reqSuffix);
                quotaJob.start();
                quotaJob = requestSgtGain(isMainOrCompare, "OneDayChartFragment-P5090" + reqSuffix);
                quotaJob.start();
                break;
            case "nzhxvy":
            case "kvaqev":
                quotaJob = requestMinuteBars(isMainOrCompare, "OneDayChartFragment-P5069" + reqSuffix);
                quotaJob.start();
                break;
            case "ekndoh":
            case "tzqodh":
                quotaJob = requestStatistics(isMainOrCompare, "OneDayChartFragment-P5081" + reqSuffix);
                quotaJob.start();
                break;
            case "blhwbd":
                quotaJob = requestTickData(isMainOrCompare, "OneDayChartFragment-P5521" + reqSuffix);
                quotaJob.start();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新界面
     */
    @Override
    public void refresh() {
        if (dayData == null) {
            return;
        }
        OneDayData paramDayData;
        synchronized (this) {
            paramDayData = dayData.clone();
        }
        calcTotalCount(paramDayData);
        if (coverActive && coverData != null) {
            OneDayData coverParam;
            synchronized (this) {
                coverParam = coverData.clone();
            }
            alignPriceRange(paramDayData, coverParam);
            coverLayer.setDayData(coverParam);
        }
        applyDataToLayers(paramDayData);
        // 刷新
        if (portrait && isMainOrCompare) {
            if(coverActive && coverLayer != null){
                chartView.drawLayersAt(new int[]{0, 1, 2, 3},
                        mainLayer, quotaLayer, coverLayer, markerLayer);
            }else {
                chartView.removeLayer(new int[]{2});
                chartView.drawLayersAt(new int[]{0, 1, 3},
                        mainLayer, quotaLayer, markerLayer);
            }
        } else {
            chartView.drawLayersAt(new int[]{0, 1, 3},
                    mainLayer, quotaLayer, markerLayer);
        }
        requestTradeInfo();
    }

    /**
     * The divisor passed to calLB is 1000 for bonds and 10000 for other stocks unless the windows
     * variant applies. MACD, RSI(6, 12, 24), the buy/sell range and the connect net amounts are
     * recomputed on every refresh. Retail and fund lines are added only where the stock supports
     * them.
     */
    private void calcTotalCount(OneDayData dayData) {
        if (StockQuotaUtil.useWindowsLB(stock)) {
            dayData.calWindowsLB();
        } else if (stock.isZhaiQuan()) {
            dayData.calLB(1000);
        } else {
            dayData.calLB(10000);
        }
        dayData.calMACD();
        dayData.calRSI(6, 12, 24);
        updateBuySellRange(dayData, stock);
        if (StockQuotaUtil.supportsFundLines(stock)) {
            dayData.calRetailLine();
            dayData.calFundAngle();
        }
        dayData.calHSGTJingE(stock);//计算沪深港通净额
    }

    /**
     * A new mainLayer each reset. quotaLayer and markerLayer are built on it, so the three share
     * one coordinate system.
     */
    private void initLayers() {
        mainLayer = new SectionChartLayer();
        mainLayer.setBarFillEnabled(true);
        mainLayer.setBorderEnabled(false);
        mainLayer.setInsets(0, 1, 0, 20);
        quotaLayer = new ChartOverlayLayer(mainLayer);
        markerLayer = new InfoBarLayer(mainLayer);
        markerLayer.setListener(this);
        quotaLayer.setStock(stock);
        mainLayer.setStock(stock);
        if (portrait && isMainOrCompare) {
            quotaLayer.setFullEnabled(true);
            quotaLayer.setListener(this);
        }
    }

    /**
     * The bidding ratio is the pre-open share of the time axis. For example, 15 pre-open slots out
     * of 255 give about 0.059. With no bidding, or a totalCount of 0, the ratio is 0. A quotaNum
     * of 0 is logged but still applied.
     */
    private void applyDataToLayers(OneDayData paramDayData) {
        quotaLayer.setDayData(paramDayData);
        markerLayer.setData(paramDayData);
        if (paramDayData.showBidding && paramDayData.totalCount != 0) {
            float ratio = 1.0f * paramDayData.countBeforeOpen / paramDayData.totalCount;
            mainLayer.setBiddingRatio(ratio);
        } else {
            mainLayer.setBiddingRatio(0);
        }
        if (paramDayData.quotaNum == 0) {
            Logger.e("OneDayChartFragment", "quotaNum is 0 during refreshing minute fragment");
        }
        mainLayer.setSectionCount(paramDayData.quotaNum);
    }

    /**
     * Entries are keyed by the main stock's code-with-market and hold "code@name". Any split that
     * does not give exactly two parts, such as a name that itself contains '@', returns null.
     */
    private Stock getCoverStock(Stock stock) {
        if (stock == null) return null;
        String result = AppContextHolder.getContext().getSharedPreferences("cover_stock_file",
                Context.MODE_PRIVATE).getString(stock.getStockCodeWithMarket(), "");
        if (!TextUtils.isEmpty(result)) {
            String[] items = result.split("@");
            if (items.length == 2) return new Stock(items[0], items[1]);
        }
        return null;
    }

    /**
     * With store false, the entry is removed. Both writes use apply, so they are saved
     * asynchronously.
     */
    private void saveCoverStock(Stock stock, Stock coverStock, boolean store) {
        if (stock == null || coverStock == null) return;
        if (!store) {
            AppContextHolder.getContext().getSharedPreferences("cover_stock_file", Context.MODE_PRIVATE)
                    .edit().remove(stock.getStockCodeWithMarket()).apply();
        } else {
            AppContextHolder.getContext().getSharedPreferences("cover_stock_file", Context.MODE_PRIVATE).edit().
                    putString(stock.getStockCodeWithMarket(),
                            coverStock.getStockCodeWithMarket() + "@" + coverStock.getStockName()).apply();
        }
    }

    @Override
    protected void onBindStock(Stock stock) {
    }

    /**
     * Show cover stock.
     */
    public void showCoverStock(Stock stock) {
        applyCoverStock(stock, true);
    }

    /**
     * clearCover first cancels the old minute job and resets lastTimestamp to 0, so the new
     * overlay starts with a full request. Requires dayData and mainLayer to exist.
     */
    private void applyCoverStock(Stock stock, boolean persist) {
        clearCover();
        coverStock = stock;
        coverData = new OneDayData();
        coverData.showBidding = dayData.showBidding;

        coverLayer = new TradePointLayer(mainLayer);
        coverLayer.setStock(stock);
        coverLayer.setListener(this);
        coverLayer.setMode(2);
        startCoverSubscription(stock, "-cover");
        // persist if need
        if (persist) saveCoverStock(this.stock, coverStock, true);
    }

    /**
     * Resets the overlay state in memory only. The saved preference entry is left alone.
     */
    private void clearCover() {
        lastTimestamp = 0;
        coverData = null;
        coverActive = false;
        coverLayer = null;
        coverStock = null;
        if (coverJob != null) {
            coverJob.cancel();
        }
    }

    /**
     * 删除走势叠加的股票
     */
    @Override
    public void onCloseClicked() {
        // 清除持久化的走势叠加
        saveCoverStock(stock, coverStock, false);
        clearCover();
        refresh();
    }

    // 清盘，重新请求
    private void rebuildCover() {
        if (coverStock != null) {
            applyCoverStock(coverStock, false);
        }
    }

    /**
     * Start minute cover subscription from P5056 job.
     * Cover job can only start after realtime job finished.
     *
     * @param tag   suffix of the requesting job's tag
     */
    private void startCoverSubscription(Stock stock, String tag) {
        // Stocks served by the windows server get no overlay jobs, so coverActive stays false and
        // the overlay is never drawn.
        if (stock.isToWindowsServer()) {
            return;
        }
        // request realtime stock quote first
        Job job = createQuoteJob(stock, tag);
        job.start();
    }

    /**
     * Computes each series' rise from its close as a percent; a series with no points counts as
     * 1%. The series with the smaller rise is widened to the larger rise, symmetric around its
     * close. For example, main close 1000 with max 1020 is 2%, and overlay close 500 with max 515
     * is 3%. Main then becomes 1000 ± round(0.03×1000), which is 970 to 1030.
     */
    private void alignPriceRange(OneDayData paramDayData, OneDayData coverParam) {
        synchronized (this) {
            String upPercent0;
            if (paramDayData.mData.length == 0) {
                // 若分时数据为空，上下范围为计算的涨幅（*1.01）
                long all = (long) (paramDayData.closePrice * 1.01);
                upPercent0 = PriceFormatter.formatRate(all, paramDayData.closePrice);
            } else {
                upPercent0 = PriceFormatter.formatRate(paramDayData.maxPrice, paramDayData.closePrice);
            }
            String upPercent;
            if (coverParam.mData.length == 0) {
                long all = (long) (coverParam.closePrice * 1.01);
                upPercent = PriceFormatter.formatRate(all, coverParam.closePrice);
            } else {
                upPercent = PriceFormatter.formatRate(coverParam.maxPrice, coverParam.closePrice);
            }
            BigDecimal p0 = parsePercent(upPercent0);
            BigDecimal p = parsePercent(upPercent);
            // 以收盘价计算涨跌幅百分比，若参考股票涨幅大，则均以参考股票涨幅为涨幅；反之以自己
            if (p.doubleValue() > p0.doubleValue()) {
                long all = Math.round(p.doubleValue() * paramDayData.closePrice);
                paramDayData.maxPrice = paramDayData.closePrice + all;
                paramDayData.minPrice = paramDayData.closePrice - all;
            } else {
                long all = Math.round(p0.doubleValue() * coverParam.closePrice);
                coverParam.maxPrice = coverParam.closePrice + all;
                coverParam.minPrice = coverParam.closePrice - all;
            }
        }
    }

    /**
     * Parses with the default-locale percent format, which divides by 100, so "3%" gives 0.03.
     * Text that cannot be parsed gives 0.
     */
    private static BigDecimal parsePercent(String s) {
        NumberFormat nf = NumberFormat.getPercentInstance();
        BigDecimal value;
        try {
            value = parseDecimal(nf.parse(s).toString());
        } catch (ParseException e) {
            value = new BigDecimal(0);
        }
        return value;
    }

    /**
     * Text that is not a decimal number gives 0 rather than an exception.
     */
    private static BigDecimal parseDecimal(String s) {
        BigDecimal d;
        try {
            d = new BigDecimal(s);
        } catch (NumberFormatException e) {
            d = new BigDecimal(0);
        }
        return d;
    }

    /**
     * 行情请求 P5056
     */
    private Job createQuoteJob(final Stock stock, final String tag) {
        BasicInfoProtocol protocol = new BasicInfoProtocol();
        DataBundle params = new DataBundle();
        params.put(BasicInfoProtocol.CODE_WITH_MARKET, stock.getStockCodeWithMarket());
        params.put(BasicInfoProtocol.PUSH_TYPE, PushType.REQUEST);// push_type 请求
        params.put(BasicInfoProtocol.fieldListKey, new SocketField[]{
                BasicInfoProtocol.PREV_CLOSE,
                BasicInfoProtocol.PREV_SETTLE,
                BasicInfoProtocol.DECIMAL_LEN,
                BasicInfoProtocol.STOCK_TYPE,
                BasicInfoProtocol.LATEST_PRICE
        });
        return SocketJobBuilder.create(protocol, "OneDayChartFragment-P5056" + tag).request(params).build()
                .life(LoopJob.DEFAULT_LIFE).bindTo(this).onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle result = job.getResponse();
                        String marketCodeStr = result.get(BasicInfoProtocol.CODE_WITH_MARKET);
                        if (!stock.getStockCodeWithMarket().equals(marketCodeStr)) {
                            return;
                        }
                        OneDayChartFragment.super.parseRealtimeQuote(job.getResponse(), coverData, stock);
                        // request minute data
                        coverJob = createP5095Job(stock, false, "OneDayChartFragment-P5095" + tag);
                        coverJob.start();
                    }
                }).build();
    }

    /**
     * P5095走势叠加主动请求接口
     *
     * @param stock         股票
     * @param subscribeOnly 是否只订阅不请求
     * @param tag           任务Tag
     * @return 任务
     */
    private Job createP5095Job(final Stock stock, final boolean subscribeOnly, String tag) {
        DataBundle params = new DataBundle();
        params.put(MinuteTrendProtocol.CODE_WITH_MARKET, stock.getStockCodeWithMarket());
        if (StockQuotaUtil.supportsFundLines(stock)) {
            params.put(MinuteTrendProtocol.REQUEST_FIELDS, new SocketField[]{
                    MinuteTrendProtocol.TIME,
                    MinuteTrendProtocol.PRICE,
                    MinuteTrendProtocol.AVG_PRICE,
                    MinuteTrendProtocol.VOLUME,
                    MinuteTrendProtocol.AMOUNT,
                    stock.isJiJin() ? MinuteTrendProtocol.NET_VALUE : MinuteTrendProtocol.HOLDING,
                    MinuteTrendProtocol.BUY_VOLUME,
                    MinuteTrendProtocol.SELL_VOLUME,
                    MinuteTrendProtocol.RETAIL_FLOW,
                    MinuteTrendProtocol.MAIN_FLOW,
            });
        } else {
            params.put(MinuteTrendProtocol.REQUEST_FIELDS, new SocketField[]{
                    MinuteTrendProtocol.TIME,
                    MinuteTrendProtocol.PRICE,
                    MinuteTrendProtocol.AVG_PRICE,
                    MinuteTrendProtocol.VOLUME,
                    MinuteTrendProtocol.AMOUNT,
                    stock.isJiJin() ? MinuteTrendProtocol.NET_VALUE : MinuteTrendProtocol.HOLDING,
                    MinuteTrendProtocol.BUY_VOLUME,
                    MinuteTrendProtocol.SELL_VOLUME,
            });
        }
        // push_type 请求 / 订阅
        if (!subscribeOnly) {
            params.put(MinuteTrendProtocol.PUSH_TYPE, PushType.REQUEST);
        }
        params.put(MinuteTrendProtocol.LAST_TIME, lastTimestamp);// 上个请求时间戳
        return SocketJobBuilder.create(new MinuteTrendProtocol(), tag)
                .request(params).bindTo(this).life(MarketHoursLife.commMarket).build()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle result = job.getResponse();
                        String strCode = result.get(MinuteTrendProtocol.CODE_WITH_MARKET);
                        if (!stock.getStockCodeWithMarket().equals(strCode)) {
                            return;
                        }
                        CleanStatus need2clean = result.get(MinuteTrendProtocol.CLEAN_STATUS);
                        // A clean signal matters only when overlay data already exists. In that
                        // case the overlay is rebuilt from scratch, while a clean signal on the
                        // first response is parsed as normal data.
                        if (need2clean == CleanStatus.YES && lastTimestamp > 0) {
                            rebuildCover();
                            Logger.info("OneDayChartFragment", "CoverLayer P5095 handleCleanFlag:" + lastTimestamp);
                        } else {
                            // The parser returns the newest point's time, which the next request
                            // sends as LAST_TIME.
                            lastTimestamp = parseCleanMinuteData(result, coverData, stock);
                            coverActive = true;
                            refresh();
                        }
                    }
                }).beforeRequest(new RequestUpdater() {
                    @Override
                    public void update(DataBundle params) {
                        // Re-read before every request, so repeated requests ask only for points
                        // after the last one parsed.
                        params.put(MinuteTrendProtocol.LAST_TIME, lastTimestamp);
                    }
                }).build();
    }
}
