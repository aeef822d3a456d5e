/*
 * Computes one RSI line per period from the close changes. Each line is a smoothed average of
 * gains over a smoothed average of absolute changes, scaled to 0 to 100, for LineSeriesIndicator
 * to draw.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Rect;

import com.elveza.android.stockdetail.chart.IndicatorMath;

/**
 * RSI over three periods: SMA(MAX(C - LC, 0), N, 1) / SMA(ABS(C - LC), N, 1) * 100.
 */
public class RsiIndicator extends LineSeriesIndicator {

    public RsiIndicator(Rect bounds) {
        super(bounds, new String[]{"RSI1", "RSI2", "RSI3"}, new int[]{6, 12, 24});
    }

    @Override
    protected double[][] compute(KLine[] points, int precision, int[] periods, DrawParams params) {
        // There is one row per period, and the base class only accepts three periods, so there are
        // three lines.
        double[][] rsi = new double[periods.length][points.length];
        for (int p = 0; p < periods.length; p++) {
            double up = 0;
            double all = 0;
            for (int i = 1; i < points.length; i++) {
                // The closes stay scaled by 10^precision because the scale cancels in the ratio.
                double change = points[i].close - points[i - 1].close;
                up = IndicatorMath.sma(Math.max(change, 0), periods[p], 1, up);
                all = IndicatorMath.sma(Math.abs(change), periods[p], 1, all);
                // A zero smoothed change, as over a flat run, gives 0, and bar 0 has no previous
                // close so it stays 0.
                rsi[p][i] = all == 0 ? 0 : up / all * 100;
            }
        }
        return rsi;
    }
}
