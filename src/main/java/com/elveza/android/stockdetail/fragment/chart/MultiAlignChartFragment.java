/*
 * Draws a stripped-down intraday chart: the grid layer has no frame, border, sections or weights,
 * and the two data layers both take their geometry from it. Activation turns quotas off, sets the
 * bidding flag and starts the first requests, chosen by server type. The quote and snapshot
 * handlers each start a follow-up minute or tick request, which is held in refreshJob. onReset
 * rebuilds the layers and cancels that job, and refresh depends on it, since only initLayers
 * creates the layers.
 */
package com.elveza.android.stockdetail.fragment.chart;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.stockdetail.chart.StockQuotaUtil;
import com.elveza.android.stockdetail.fragment.chart.layer.AxisLabelLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.SectionChartLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.TradePointLayer;
import com.elveza.service.market.bean.chart.OneDayData;
import com.elveza.stock.bean.Stock;

public class MultiAlignChartFragment extends AbsMinuteChartFragment {
    /**
     * Only the most recently started follow-up request is kept; each handler overwrites it, and
     * onReset cancels whichever one is current.
     */
    private Job refreshJob;
    private SectionChartLayer gridLayer;
    private TradePointLayer priceLayer;
    private AxisLabelLayer volumeLayer;

    public boolean isQuotaEnabled() {
        return false;
    }

    @Override
    public void parseRealtimeQuote(DataBundle requestData, OneDayData prevDayData, Stock stock) {
        super.parseRealtimeQuote(requestData, prevDayData, stock);
        refreshJob = requestMinuteData(false, "MultiAlignChartFragment" + this.stock.getStockCodeWithMarket() + "");
        refreshJob.start();
    }

    @Override
    public void parseSnapshotPrices(DataBundle data, OneDayData prevDayData) {
        super.parseSnapshotPrices(data, prevDayData);
        refreshJob = requestTickData(false, "MultiAlignChartFragment" + this.stock.getStockCodeWithMarket() + "");
        refreshJob.start();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Rebuilding the layers here picks up the current stock, because setStock on the layers is
        // only called inside initLayers.
        initLayers();
        if (refreshJob != null) {
            refreshJob.cancel();
        }
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // Bidding is shown only when the stock supports it and the before-open setting is on; in
        // every other case it is forced off.
        if (StockQuotaUtil.supportsBidding(stock)) {
            dayData.showBidding = minuteConfig.isBeforeOpenOn();
        } else
            dayData.showBidding = false;
        dayData.quotaNum = 0;

        reloadStock();
    }

    private void reloadStock() {
        // Stocks routed to the windows server get a clear-stock or time-range request, with
        // isGangGu picking which, plus a quote snapshot; all other stocks get a single realtime
        // quote request.
        if (stock.isToWindowsServer()) {
            if (stock.isGangGu()) {
                requestClearStock("MultiAlignChartFragment" + stock.getStockCodeWithMarket() + "").start();
            } else {
                requestTimeRange("MultiAlignChartFragment" + stock.getStockCodeWithMarket() + "").start();
            }
            requestQuoteSnapshot("MultiAlignChartFragment" + stock.getStockCodeWithMarket() + "").start();
        } else {
            requestRealtimeQuote("MultiAlignChartFragment" + stock.getStockCodeWithMarket() + "").start();
        }
    }

    @Override
    public void refresh() {
        OneDayData d;
        // The copy is taken while holding this object's monitor, so the layers draw from a
        // snapshot rather than from the live dayData.
        synchronized (this) {
            d = dayData.clone();
        }
        calcTotalCount(d);
        chartView.drawLayer(new ChartView.Layer[]{gridLayer, priceLayer, volumeLayer});
    }

    private void initLayers() {
        gridLayer = new SectionChartLayer();
        gridLayer.setInsets(8, 1, 8, 20);//顶部留一点空距
        gridLayer.setLowerWeights(new float[0]);
        gridLayer.setUpperWeights(new float[0]);
        gridLayer.setFrameEnabled(false);
        gridLayer.setBorderEnabled(false);
        gridLayer.setSectionCount(0);
        gridLayer.setBottomLineEnabled(false);

        volumeLayer = new AxisLabelLayer(gridLayer);
        priceLayer = new TradePointLayer(gridLayer);

        volumeLayer.setStock(stock);
        priceLayer.setStock(stock);

        volumeLayer.setLabelCount(0);
        priceLayer.setMode(1);
    }

    private void calcTotalCount(OneDayData dayData) {
        volumeLayer.setDayData(dayData);
        priceLayer.setDayData(dayData);
    }
}
