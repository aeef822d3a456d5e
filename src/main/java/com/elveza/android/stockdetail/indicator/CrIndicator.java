/*
 * Computes the CR line over 26 bars by default, plus its 10-bar and 20-bar moving averages.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Rect;

import com.elveza.android.stockdetail.chart.IndicatorMath;

/**
 * CR: SUM(MAX(0, H - MID), N) / SUM(MAX(0, MID - L), N) * 100 with MID the previous bar's
 * (H + L) / 2, and two moving averages of it.
 */
public class CrIndicator extends LineSeriesIndicator {

    public CrIndicator(Rect bounds) {
        super(bounds, new String[]{"CR", "MA1", "MA2"}, new int[]{26, 10, 20});
    }

    @Override
    protected double[][] compute(KLine[] points, int precision, int[] periods, DrawParams params) {
        int size = points.length;
        double[] up = new double[size];
        double[] down = new double[size];
        // Bar 0 has no previous bar, so its up and down values stay 0. For example, a previous
        // high of 12 and low of 10 give a mid of 11, and a bar with high 13 and low 10.5 then adds
        // up 2 and down 0.5.
        for (int i = 1; i < size; i++) {
            double mid = (points[i - 1].high + points[i - 1].low) / 2.0;
            up[i] = Math.max(0, points[i].high - mid);
            down[i] = Math.max(0, mid - points[i].low);
        }
        double[] cr = new double[size];
        for (int i = 0; i < size; i++) {
            double d = IndicatorMath.movingSum(down, i, periods[0]);
            // A zero down sum gives 0. Otherwise, for example, an up sum of 30 over a down sum of
            // 20 gives 150.
            cr[i] = d == 0 ? 0 : IndicatorMath.movingSum(up, i, periods[0]) * 100 / d;
        }
        return new double[][]{cr, IndicatorMath.movingAverage(cr, periods[1]), IndicatorMath.movingAverage(cr, periods[2])};
    }
}
