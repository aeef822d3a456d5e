/*
 * Draws candlesticks together with Bollinger bands on one vertical axis and labels that axis with
 * formatted prices. draw stores the DrawParams in the inherited params field and has
 * IndicatorMath.computeBoll build the up, mid and low band arrays over all bars. It then finds one
 * range over candles and bands and paints each visible bar's body, wicks and band segments.
 * getLegendItems reads bands and startIndex, which only draw assigns, so a draw must come first.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stockdetail.chart.IndicatorMath;
import com.elveza.android.stockdetail.chart.KlineUtil;
import com.elveza.stock.util.StockMarketUtil;

public class BollIndicator extends BaseIndicator
{
    /**
     * Indexed [band][bar] over the whole bar array, with row 0 UP, row 1 MID and row 2 DOWN;
     * getLegendItems lists them in MID, UP, LOW order.
     */
    double[][] bands; //UP,MID,DOWN
    int warmupOffset = 0;
    /**
     * A one-element array whose only entry is period - 1, the first bar with a full window.
     */
    private int[] startIndex;

    /**
     * Holds the window length, then the second value computeBoll takes; used unless the params
     * carry exactly two entries.
     */
    private int[] defaultParams = {20, 2};
    int upColor;
    int midColor;
    int lowColor;

    public BollIndicator(Rect rc)
    {
        bounds = rc;
        upColor = ma2Color;
        midColor = flatColor;
        lowColor = ma3Color;
    }

    @Override
	public void draw(Canvas canvas, DrawParams dp)
    {
        canvas.save();
        canvas.clipRect(this.bounds);

        // Must come before computeBoll and the label formatting, which read precision, scale and
        // title from this field. The local int[] params declared below shadows it, so those reads
        // go through this.params.
        params = dp;
        int scale = 1;
        // scale ends as 10 raised to the precision, for example 100 for precision 2, and is handed
        // to the candle range scan.
        for (int i = 0; i < dp.precision; i++)
        {
            scale *= 10;
        }
        
        int[] params = null;
        if (dp.periods != null && dp.periods.length == 2)
            params = dp.periods;
        else 
            params = defaultParams;
        
        startIndex = new int[1];
        // With the default 20-bar window this is 19, the first index with a complete window.
        startIndex[0] = params[0] - 1;
        
        this.bands = IndicatorMath.computeBoll(dp.points, params[0], params[1], this.params.precision);

        // The vertical scale spans all three bands and the candle prices, so bands and candles
        // share one axis. The candle scan covers every visible bar and seeds each band scan, which
        // starts at no less than 2 and no less than the first full-window bar.
        double [] range = IndicatorMath.getKlineMaxMin(dp.points, dp.endIndex, dp.startIndex, scale);
        double max3 = range[0];
        double min3 = range[1];
        
        range = PriceFormatter.calcMaxMin(bands[0], dp.endIndex, max3, min3, Math.max(dp.startIndex, Math.max(2, startIndex[0])));
        double max = range[0];
        double min = range[1];
        
        range = PriceFormatter.calcMaxMin(bands[1], dp.endIndex, max3, min3, Math.max(dp.startIndex, Math.max(2, startIndex[0])));
        double max1 = range[0];
        double min1 = range[1];
        
        range = PriceFormatter.calcMaxMin(bands[2], dp.endIndex, max3, min3, Math.max(dp.startIndex, Math.max(2, startIndex[0])));
        double max2 = range[0];
        double min2 = range[1];
        
        max = max > max1 ? max : max1;
        max = max > max2 ? max : max2;
        max = max > max3 ? max : max3;
        
        min = min < min1 ? min : min1;
        min = min < min2 ? min : min2;
        min = min < min3 ? min : min3;
        
        // A flat range would make max - min zero in every y formula below; the 1..0 span avoids
        // dividing by zero.
        if (max == min)
        {
            max = 1;
            min = 0;
        }
        
        // Bar i occupies barWidth pixels starting at left + (i - dp.startIndex) * barWidth, so bar
        // startIndex sits flush with the left edge.
        int left = this.bounds.left ;
        int top = this.bounds.top;
        int height = this.bounds.height();
        
        int offset = dp.barWidth / 2 - 1;
        int barWidth = dp.barWidth;
        
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        float maPenWidth = 1.5f;
        paint.setStrokeWidth(maPenWidth);

        for (int i = dp.startIndex; i < dp.endIndex; i++)
        {
            // 相对于图形区域左边的位置
            int xLeft = (int) (left + ((double) (i - dp.startIndex)) * barWidth + 0);
            int xRight = barWidth + xLeft;
            //以下为K线及高开低收
            int highY, lowY, openY, closeY;
            
            // Raw prices go through PriceFormatter.scaleValue with the same precision computeBoll
            // received, so candles and bands share one axis; max maps to top and min to top +
            // height.
            closeY = (int) (top - height * (PriceFormatter.scaleValue(dp.points[i].close, this.params.precision) - max) / (max - min));
            openY = (int) (top - height * (PriceFormatter.scaleValue(dp.points[i].open, this.params.precision) - max) / (max - min));
            
            // 确定每根k线的颜色
            if (dp.points[i].open < dp.points[i].close) {
                paint.setColor(this.riseColor);
            } else if (dp.points[i].open == dp.points[i].close) {
                // A bar whose open equals its close takes its color from the previous close:
                // higher is rise, equal is flat and lower is fall. Bar 0 has no previous bar and
                // is drawn flat.
                if (i == 0) {
                    paint.setColor(flatColor);
                } else if (dp.points[i].close > dp.points[i - 1].close) {
                    paint.setColor(this.riseColor);
                } else if (dp.points[i].close == dp.points[i - 1].close) {
                    paint.setColor(flatColor);
                } else {
                    paint.setColor(this.fallColor);
                }
            } else {
                paint.setColor(this.fallColor);
            }
            // 画k线实体部分
            int maxBars = KlineUtil.getMaxBars(dp.barWidth);
            int borderWidth = dp.barWidth > 2 ? 1: 0;
            // An equal open and close collapse the body to a horizontal line at that price.
            if (dp.points[i].close == dp.points[i].open)
            {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawLine(xLeft + maxBars,
                        closeY,
                        xRight - borderWidth - maxBars,
                        openY, paint);
            } else if (dp.points[i].close > dp.points[i].open) {
                // Rising bodies are drawn hollow with STROKE from close (the smaller y) down to
                // open; falling bodies are filled from open down to close.
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(xLeft + maxBars, closeY+0, xRight - borderWidth-1  - maxBars, openY, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(xLeft + maxBars, openY, xRight - borderWidth - maxBars,
                        closeY, paint);
            }
            // 画k线上下影线
            paint.setStyle(Paint.Style.FILL);
            // Wicks run through the bar's center. The lower wick always starts at open and the
            // upper at close, so on a falling bar both cross the filled body in the same color,
            // while on a rising bar they meet the edges of the hollow body.
            int xCenter = left + (i - dp.startIndex) * barWidth
            + barWidth / 2;
            openY = (int) (top - height * (PriceFormatter.scaleValue(dp.points[i].open, this.params.precision) - max) / (max - min));
            lowY = (int) (top - height * (PriceFormatter.scaleValue(dp.points[i].low, this.params.precision) - max) / (max - min));
            
            // The lower wick is skipped when low is negative or lies above open; likewise the
            // upper wick needs a non-negative high at or above close.
            if(dp.points[i].low >= 0 && dp.points[i].low <= dp.points[i].open)
            {
                canvas.drawLine(xCenter, openY, xCenter, lowY, paint);
            }
            
            highY = (int) (top - height * (PriceFormatter.scaleValue(dp.points[i].high, this.params.precision) - max) / (max - min));
            closeY = (int) (top - height * (PriceFormatter.scaleValue(dp.points[i].close, this.params.precision) - max) / (max - min));
            
            if(dp.points[i].high >= 0 && dp.points[i].close <= dp.points[i].high)
            {
                canvas.drawLine(xCenter, highY, xCenter, closeY, paint);
            }
            
            // Band segments join bar i to bar i+1, so they start only at the first full-window bar
            // and stop one bar before endIndex, keeping bar i+1 among the visible bars.
            if ( i < startIndex[0] || i >= (dp.endIndex-1))
                continue;
            
            // Band points sit offset = barWidth/2 - 1 into the slot, one pixel left of the candle
            // center at barWidth/2; a barWidth of 10 puts bands at 4 and wicks at 5.
            double x = (double)left + (double)(i-dp.startIndex)*(double)barWidth+(double)offset;
            double x1 = (x+(double)barWidth);
            double y1 = (double)top - (double)height* (bands[0][i] - max)/(max-min);
            double y2 = (double)top - (double)height* (bands[0][i+1] - max) / (max - min);
            paint.setColor(this.upColor);
            canvas.drawLine( (int) x, (int) y1, (int) x1, (int) y2, paint);
            
            y1 = (double)top - (double)height* (bands[1][i] - max)/(max-min);
            y2 = (double)top - (double)height* (bands[1][i+1] - max) / (max - min);
            paint.setColor(this.midColor);
            canvas.drawLine( (int) x, (int) y1, (int) x1, (int) y2, paint);
            
            y1 = (double)top - (double)height* (bands[2][i] - max)/(max-min);
            y2 = (double)top - (double)height* (bands[2][i+1] - max) / (max - min);
            paint.setColor(this.lowColor);
            canvas.drawLine( (int) x, (int) y1, (int) x1, (int) y2, paint);
        }
        
        canvas.restore();

        // Labels are drawn after restore, outside the clip, and are formatted with the params'
        // scale and the forex-or-rate flag derived from the title.
        String labelMax = PriceFormatter.formatPrice(max, this.params.scale, StockMarketUtil.isForexOrRate(this.params.title));
        String  labelMid = PriceFormatter.formatPrice((max + min) / 2.0D, this.params.scale, StockMarketUtil.isForexOrRate(this.params.title));
        String labelMin = PriceFormatter.formatPrice(min, this.params.scale, StockMarketUtil.isForexOrRate(this.params.title));
        drawValueLabels(canvas, this.bounds, labelMax, labelMid, labelMin);
    }

    @Override
    public LegendItem[] getLegendItems(int index)
    {
        LegendItem[] legendItems = new LegendItem[4];
        // The fourth item always carries an empty label in the text color.
        legendItems[3] = new LegendItem();
        legendItems[3].color = this.textColor;
        legendItems[3].label = "";
        // Band values are shown only from the first full-window bar; earlier bars get
        // PriceFormatter.PLACEHOLDER.
        boolean flag = index >= startIndex[0];

        legendItems[0] = new LegendItem();
        legendItems[0].color = this.midColor;

        legendItems[1] = new LegendItem();
        legendItems[1].color = this.upColor;	//UP

        legendItems[2] = new LegendItem();
        legendItems[2].color = this.lowColor;		//LOW

        if (flag)
        {
            legendItems[0].label = ("MID:" + PriceFormatter.formatPrice(bands[1][index], this.params.scale, StockMarketUtil.isForexOrRate(params.title)));
            legendItems[1].label = ("UP:" + PriceFormatter.formatPrice(bands[0][index], this.params.scale, StockMarketUtil.isForexOrRate(params.title)));
            legendItems[2].label = ("LOW:" + PriceFormatter.formatPrice(bands[2][index], this.params.scale, StockMarketUtil.isForexOrRate(params.title)));
        }
        else
        {
            legendItems[0].label = ("MID:" + PriceFormatter.PLACEHOLDER);
            legendItems[1].label = ("UP:" + PriceFormatter.PLACEHOLDER);
            legendItems[2].label = ("LOW:" + PriceFormatter.PLACEHOLDER);
        }
        return legendItems;
    }
}
