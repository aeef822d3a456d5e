/*
 * Draws a candlestick chart with a BBI line on top, the BBI being the average of four moving
 * averages of the close. draw picks the periods, derives a warm-up index, computes the BBI series
 * and fits one vertical range to both candles and BBI. It then draws each visible candle with its
 * shadows and the BBI segment to the next bar, and finally writes range labels. getLegendItems
 * reads the values, warmup and params fields that draw sets, so draw must run first; computeBbi
 * likewise reads the scaleFactor field that draw sets before calling it.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stockdetail.chart.IndicatorMath;
import com.elveza.android.stockdetail.chart.KlineUtil;
import com.elveza.stock.util.StockMarketUtil;

public class BbiIndicator extends BaseIndicator {
    int offset = 0;
    double[] values;
    int lineColor;

    int scaleFactor;

    private int[] maPeriods;
    private int warmup;
    private int[] defaultPeriods = { 3, 6, 12, 24 };

    public BbiIndicator( Rect bounds) {
        super();
        this.bounds = bounds;
        lineColor = flatColor;
    }

    @Override
    public void draw(Canvas canvas, DrawParams params) {
        canvas.save();
        canvas.clipRect(bounds);
        this.params = params;

        // scaleFactor becomes 10 to the power of precision, so precision 2 gives 100; computeBbi
        // divides by it.
        scaleFactor = 1;
        for (int i = 0; i < params.precision; ++i) {
            scaleFactor *= 10;
        }

        // Only an array of exactly four periods is taken; null or any other length falls back to
        // 3, 6, 12, 24.
        if (params.periods == null || params.periods.length != 4) {
            maPeriods = defaultPeriods;
        } else {
            maPeriods = params.periods;
        }

        // The first aligned period sets warmup; BBI values before index warmup - 1 are kept out of
        // the range, the line and the legend.
        int[] aligned = PriceFormatter.alignPeriods(maPeriods, maPeriods.length, 0, 0);
        warmup = aligned[0];

        KLine[] points = params.points;
        int count = params.points.length;
        values = computeBbi(points, count, maPeriods[0], maPeriods[1], maPeriods[2], maPeriods[3]);

        // The BBI range covers the visible window but starts no earlier than warmup - 1.
        double[] ranges = PriceFormatter.calcMaxMin(values, params.endIndex, 0.0, 0.0, Math.max(params.startIndex, warmup - 1));
        double rangesVmax = ranges[0];
        double rangesVmin = ranges[1];

        double[] priceRanges = IndicatorMath.getKlineMaxMin(points, params.endIndex, Math.max(params.startIndex, 0), scaleFactor);
        double prVmax = priceRanges[0];
        double prVmin = priceRanges[1];
        // A single range covering both BBI and prices keeps the candles and the line on the same
        // scale.
        double qmax = rangesVmax > prVmax ? rangesVmax : prVmax;
        double qmin = rangesVmin < prVmin ? rangesVmin : prVmin;
        // A flat range would make every (qmax - qmin) division below divide by zero, so it is
        // widened to 0..1.
        if (qmax == qmin) {
            qmin = 0.0;
            qmax = 1.0;
        }

        int barX = bounds.left;
        final int barY = bounds.top;
        final int barHeight = bounds.height();
        // Starts each BBI segment near the bar center, e.g. barWidth 10 gives 4.
        final int lineXOffset = params.barWidth / 2 - 1;

        final int lineWidth = params.barWidth;
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1.5f);
        for (int i = params.startIndex; i < params.endIndex; ++i) {
            double candleX0Start = barX + (i - params.startIndex) * params.barWidth;

            double left = candleX0Start;
            double right = candleX0Start + params.barWidth;

            // Maps a value so qmax lands on bounds.top and qmin on bounds.bottom: with top 0,
            // height 200, qmax 20 and qmin 10, a value of 15 maps to y 100.
            double ch = barY - (PriceFormatter.scaleValue(points[i].close, params.precision) - qmax) * barHeight / (qmax - qmin);
            double oh = barY - (PriceFormatter.scaleValue(points[i].open, params.precision) - qmax) * barHeight / (qmax - qmin);
            // Bars with open below close use riseColor and the rest fallColor; an unchanged bar
            // compares its close with the previous close, and the first bar, having no previous
            // one, is flat.
            if (points[i].open < points[i].close) { // 涨开始画
                mPaint.setColor(riseColor);
            } else if (points[i].open == points[i].close) {
                if (i != 0) {
                    if (points[i].close > points[i - 1].close) {
                        mPaint.setColor(riseColor);
                    } else if (points[i].close == points[i - 1].close) {
                        mPaint.setColor(flatColor);
                    } else {
                        mPaint.setColor(fallColor);
                    }
                } else {
                    mPaint.setColor(flatColor);
                }
            } else {// 跌显示阴线
                mPaint.setColor(fallColor);
            }

            // kline
            int style = KlineUtil.getMaxBars(params.barWidth);
            int dec = 0;
            if (params.barWidth > 2) {
                dec = 1;
            }
            // An unchanged bar is a horizontal line, a rising bar a hollow outline one pixel
            // narrower, and a falling bar a filled body from the open y down to the close y.
            if (points[i].close == points[i].open) {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawLine((int) left + style, (int) ch, (int) right - dec - style, (int) oh, mPaint);
            } else if (points[i].close > points[i].open) {
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawRect((int) left + style, (int) ch, (int) right - dec - 1 - style, (int) oh, mPaint);
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect((int) left + style, (int) oh, (int) right - dec - style, (int) ch, mPaint);// 画实体
            }

            // Shadows are drawn as vertical lines at the bar center in the body color.
            mPaint.setStyle(Paint.Style.FILL);
            // 画线
            int x = barX + (i - params.startIndex) * params.barWidth + params.barWidth / 2;
            double lineOH = barY - (PriceFormatter.scaleValue(points[i].open, params.precision) - qmax) * barHeight / (qmax - qmin);
            double lineLH = barY - (PriceFormatter.scaleValue(points[i].low, params.precision) - qmax) * barHeight / (qmax - qmin);
            // 画下影线
            if (points[i].low >= 0 && points[i].low <= points[i].open) {
                canvas.drawLine(x, (int) lineOH, x, (int) lineLH, mPaint);
            }
            double lineHH = barY - (PriceFormatter.scaleValue(points[i].high, params.precision) - qmax) * barHeight / (qmax - qmin);
            double lineCH = barY - (PriceFormatter.scaleValue(points[i].close, params.precision) - qmax) * barHeight / (qmax - qmin);
            // 画上影线
            if (points[i].high >= 0 && points[i].close <= points[i].high) {
                canvas.drawLine(x, (int) lineHH, x, (int) lineCH, mPaint);
            }

            // Each segment joins bar i to bar i + 1, so the loop stops one bar before endIndex and
            // starts only once the warm-up index is reached.
            if (i >= warmup - 1 && i < params.endIndex - 1) {
                double xs = barX + (i - params.startIndex) * params.barWidth + lineXOffset;
                // Ending one barWidth later puts the end point at the same offset inside the next
                // bar.
                double xe = xs + lineWidth;

                double y0 = barY - (values[i] - qmax) * barHeight / (qmax - qmin);
                double y1 = barY - barHeight * (values[i + 1] - qmax) / (qmax - qmin);
                mPaint.setColor(lineColor);
                canvas.drawLine((int) xs, (int) y0, (int) xe, (int) y1, mPaint);
            }
        }
        canvas.restore();
        // Passes the top, middle and bottom of the range, each formatted with params.scale and the
        // forex-or-rate flag taken from the title.
        drawValueLabels(canvas, bounds, PriceFormatter.formatPrice(qmax, params.scale, StockMarketUtil.isForexOrRate(params.title)), PriceFormatter.formatPrice((qmax+qmin) / 2, params.scale, StockMarketUtil.isForexOrRate(params.title)), PriceFormatter.formatPrice(qmin, params.scale, StockMarketUtil.isForexOrRate(params.title)));

    }

    @Override
    public LegendItem[] getLegendItems(int index) {
        // Item 1 uses textColor with a constant label; item 0 shows the BBI value at index in the
        // line color.
        LegendItem[] legends = new LegendItem[2];

        legends[1] = new LegendItem();
        legends[1].color = textColor;
        legends[1].label = "";
        boolean isNull = false;
        // Indexes before warmup - 1 have no complete BBI, so item 0 shows the placeholder instead.
        if (index < warmup - 1) {
            isNull = true;
        } else {
            isNull = false;
        }

        legends[0] = new LegendItem();
        legends[0].color = lineColor;

        if (isNull) {
            legends[0].label = "" + PriceFormatter.PLACEHOLDER;
        } else {
            legends[0].label = "" + PriceFormatter.formatPrice(values[index], params.scale, StockMarketUtil.isForexOrRate(params.title));
        }

        return legends;
    }

    /**
     * Averages the four close-price moving averages element by element and divides by scaleFactor;
     * averages 1000, 1100, 1200 and 1300 at precision 2 give 4600 / 4 / 100 = 11.5. It uses
     * scaleFactor as last set by draw.
     */
    public double[] computeBbi(KLine[] points, int count, int p1, int p2, int p3, int p4) {

        double[] closes = new double[count];
        for (int i = 0; i < count; ++i) {
            closes[i] = points[i].close;
        }

        double[] plist1 = IndicatorMath.movingAverage(closes, p1);
        double[] plist2 = IndicatorMath.movingAverage(closes, p2);
        double[] plist3 = IndicatorMath.movingAverage(closes, p3);
        double[] plist4 = IndicatorMath.movingAverage(closes, p4);

        double[] results = new double[count];
        for (int i = 0; i < count; ++i) {
            results[i] = (plist1[i] + plist2[i] + plist3[i] + plist4[i]) / 4.0 / scaleFactor;
        }

        return results;
    }

}
