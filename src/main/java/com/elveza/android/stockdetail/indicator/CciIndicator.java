/*
 * Computes the CCI line from each bar's typical price, with a default period of 14.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Rect;

/**
 * CCI: (TP - MA(TP, N)) / (0.015 * AVEDEV(TP, N)), TP = (H + L + C) / 3.
 */
public class CciIndicator extends LineSeriesIndicator {

    public CciIndicator(Rect bounds) {
        super(bounds, new String[]{"CCI"}, new int[]{14});
    }

    @Override
    protected double[][] compute(KLine[] points, int precision, int[] periods, DrawParams params) {
        int n = periods[0];
        double[] tp = new double[points.length];
        for (int i = 0; i < points.length; i++) {
            tp[i] = (points[i].high + points[i].low + points[i].close) / 3.0;
        }
        double[] ma = com.elveza.android.stockdetail.chart.IndicatorMath.movingAverage(tp, n);
        double[] cci = new double[points.length];
        for (int i = 0; i < points.length; i++) {
            // Early bars use a shorter window. With n at 14, bar 3 averages the deviation of the 4
            // bars 0..3 from ma[3].
            int from = Math.max(0, i - n + 1);
            double dev = 0;
            for (int j = from; j <= i; j++) {
                dev += Math.abs(tp[j] - ma[i]);
            }
            dev /= i - from + 1;
            // A zero deviation, as with flat prices, gives 0 instead of dividing by zero. For
            // example, tp 10, ma 8 and dev 2 give 2 / 0.03, about 66.7.
            cci[i] = dev == 0 ? 0 : (tp[i] - ma[i]) / (0.015 * dev);
        }
        return new double[][]{cci};
    }
}
