/*
 * Draws a polyline through column 2 of the day's points, but only when StockQuotaUtil.hasCiCang
 * accepts the stock and the close is positive. Non-positive values break the line, so separate
 * runs are drawn with no segment across the gap. The y mapping scales the day's low and high by
 * ten, treating the column as ten times the price scale.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.chart.ChartView;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.chart.StockQuotaUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.service.market.bean.chart.OneDayData;
import com.elveza.stock.bean.Stock;

/**
 * 交易时间段对应的价格
 */

public class PriceLineLayer extends ChartView.ChartLayer {
    private Stock stock;
    private OneDayData dayData;
    private Paint linePaint;
    private SectionChartLayer chartRegions;

    public PriceLineLayer(SectionChartLayer chartRegions) {
        this.chartRegions = chartRegions;
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(2);
    }

    @Override
    public void draw(Canvas canvas) {
        // Both setDayData and setStock must have been called before drawing, since neither is
        // null-checked.
        if (dayData.closePrice <= 0) {
            return;
        }
        linePaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_28));
        if (!StockQuotaUtil.hasCiCang(stock)){
            return;
        }

        float p1x = 0, p1y = Float.NaN;
        for (int i = 0; i < dayData.mData.length; i++) {
            long tradePrice = dayData.mData[i][2];

            if (tradePrice > 0) {
                float p2x = (indexToX(i, dayData.totalCount));
                float p2y = (priceToY(tradePrice));

                // A NaN y marks "no previous point" after a gap or at the start.
                if (!Float.isNaN(p1y)) {
                    canvas.drawLine(p1x, p1y, p2x, p2y, linePaint);
                }

                p1x = (p2x);
                p1y = (p2y);
            } else {
                // A missing value resets the previous point so the next valid point starts a new
                // run.
                p1x = (0);
                p1y = (Float.NaN);
            }
        }
    }

    private float indexToX(int index, int totalCount) {
        Rect rect = chartRegions.getPlotRect();
        return rect.left + rect.width() * ((index + 1) * 1f / totalCount);
    }

    private float priceToY(long price) {
        Rect chartRect = chartRegions.getPlotRect();
        // For example, low 900 and high 1100 give a span of 2000, and a value of 10000 maps to the
        // vertical middle; an equal low and high give a span of 0, so the line is centred instead.
        long p = dayData.maxPrice * 10- dayData.minPrice * 10;
        if (p == 0) {
            return chartRect.exactCenterY();
        }
        return chartRect.top + chartRect.height() * (1 - (price - dayData.minPrice * 10) * 1f / p);
    }

    public void setDayData(OneDayData dayData) {
        this.dayData = dayData;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

}
