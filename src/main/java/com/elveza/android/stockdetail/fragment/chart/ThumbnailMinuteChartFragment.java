/*
 * Draws a stripped-down thumbnail minute chart with one section and no indicator. onReset builds a
 * section layer and an overlay on top of it. onActivate sets dayData to one section tagged with
 * the stock and requests a realtime quote, and each quote then triggers a minute-data request.
 * refresh clones dayData under this fragment's lock, passes the copy and the bidding ratio to the
 * layers, and draws slots 0 and 1.
 */
package com.elveza.android.stockdetail.fragment.chart;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.stockdetail.fragment.chart.layer.ChartOverlayLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.SectionChartLayer;
import com.elveza.service.market.bean.chart.OneDayData;
import com.elveza.stock.bean.Stock;

/**
 * 缩略图分时图
 */
public class ThumbnailMinuteChartFragment extends AbsMinuteChartFragment {
    private SectionChartLayer crosshairLayer;
    private ChartOverlayLayer minuteLayer;

    @Override
    public void parseRealtimeQuote(DataBundle data, OneDayData dayData, Stock oldStock) {
        super.parseRealtimeQuote(data, dayData, oldStock);
        // Minute data is requested after every realtime quote.
        this.requestMinuteData(true, "ThumbnailMinuteChartFragment-P5095").execute();
    }

    /**
     * 初始化图表
     */
    @Override
    protected void onReset() {
        super.onReset();
        initLayers();
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        dayData.showBidding = minuteConfig.isBeforeOpenOn();
        dayData.quotaNum = 1;
        // Section 0 carries the stock's tag as its only quota entry.
        dayData.quotaArray.put(0, getStockTag(stock));
        reloadStock();
    }

    /**
     * 请求数据
     */
    private void reloadStock() {
        this.requestRealtimeQuote("ThumbnailMinuteChartFragment-P5056").execute();
    }

    /**
     * 刷新图表
     */
    @Override
    public void refresh() {
        if (dayData == null) {
            return;
        }

        OneDayData cdd;
        synchronized (this) {
            cdd = dayData.clone();
        }
        calcTotalCount(cdd);

        chartView.drawLayersAt(new int[]{0, 1},
                new ChartView.ChartLayer[]{crosshairLayer, minuteLayer});
    }

    /**
     * 初始化图层
     */
    private void initLayers() {
        // crosshairLayer acts as a single-section background with no border and no bar fill, and
        // the overlay below is drawn on it with its indicator hidden.
        crosshairLayer = new SectionChartLayer();
        crosshairLayer.setBorderEnabled(false);
        crosshairLayer.setBarFillEnabled(false);
        crosshairLayer.setSectionCount(1);
        crosshairLayer.setInsets(0, 1, 0, 0);
        crosshairLayer.setStock(stock);

        minuteLayer = new ChartOverlayLayer(crosshairLayer);
        minuteLayer.setStock(stock);
        minuteLayer.setIndicatorVisible(false);
    }

    /**
     * 刷新图表中数据
     */
    private void calcTotalCount(OneDayData d) {
        minuteLayer.setDayData(d);

        // The bidding ratio is the share of points before the open; 15 of 255 gives about 0.059.
        // It is 0 when bidding is off or totalCount is 0.
        if (d.showBidding && d.totalCount != 0) {
            float ratio = d.countBeforeOpen * 1f / d.totalCount;
            crosshairLayer.setBiddingRatio(ratio);
        } else {
            crosshairLayer.setBiddingRatio(0f);
        }
    }
}
