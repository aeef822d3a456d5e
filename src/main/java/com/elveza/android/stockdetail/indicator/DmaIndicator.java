/*
 * Computes the DMA sub-chart series from the bar closes. It takes the difference of a short and a
 * long moving average of the close, then a moving average of that difference, and hands both rows
 * to LineSeriesIndicator to draw.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Rect;

import com.elveza.android.stockdetail.chart.IndicatorMath;

/**
 * DMA: DIF = MA(C, short) - MA(C, long) and AMA = MA(DIF, M).
 */
public class DmaIndicator extends LineSeriesIndicator {

    public DmaIndicator(Rect bounds) {
        // The default periods are short 10, long 50 and 10 for the DIF average. With these, the
        // inherited warmup is the largest period minus one, so drawing starts at bar 49.
        super(bounds, new String[]{"DIF", "AMA"}, new int[]{10, 50, 10});
    }

    @Override
    protected double[][] compute(KLine[] points, int precision, int[] periods, DrawParams params) {
        double[] closes = closes(points, precision);
        double[] shortMa = IndicatorMath.movingAverage(closes, periods[0]);
        double[] longMa = IndicatorMath.movingAverage(closes, periods[1]);
        double[] dif = new double[closes.length];
        for (int i = 0; i < dif.length; i++) {
            // DIF is filled for every bar, including bars before the long window is full, and
            // those early values fall before the warmup index.
            dif[i] = shortMa[i] - longMa[i];
        }
        return new double[][]{dif, IndicatorMath.movingAverage(dif, periods[2])};
    }
}
