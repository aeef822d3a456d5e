/*
 * Computes momentum as the close minus the close N bars earlier, plus its M-bar moving average,
 * for LineSeriesIndicator to draw.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Rect;

import com.elveza.android.stockdetail.chart.IndicatorMath;

/**
 * MTM: C - REF(C, N), and MAMTM = MA(MTM, M).
 */
public class MtmIndicator extends LineSeriesIndicator {

    public MtmIndicator(Rect bounds) {
        super(bounds, new String[]{"MTM", "MAMTM"}, new int[]{12, 6});
    }

    @Override
    protected double[][] compute(KLine[] points, int precision, int[] periods, DrawParams params) {
        double[] closes = closes(points, precision);
        double[] mtm = new double[closes.length];
        // Bars before N have no earlier close and stay 0. With N 12, the first value is at bar 12,
        // just after the default warmup of 11.
        for (int i = periods[0]; i < closes.length; i++) {
            mtm[i] = closes[i] - closes[i - periods[0]];
        }
        return new double[][]{mtm, IndicatorMath.movingAverage(mtm, periods[1])};
    }
}
