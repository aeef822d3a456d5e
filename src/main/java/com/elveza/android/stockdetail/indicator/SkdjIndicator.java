package com.elveza.android.stockdetail.indicator;

import android.graphics.Rect;

import com.elveza.android.stockdetail.chart.IndicatorMath;

/**
 * SKDJ (slow KDJ): RSV = EMA((C - LLV(L, N)) / (HHV(H, N) - LLV(L, N)) * 100, M),
 * K = EMA(RSV, M), D = MA(K, M).
 */
public class SkdjIndicator extends LineSeriesIndicator {

    public SkdjIndicator(Rect bounds) {
        super(bounds, new String[]{"K", "D"}, new int[]{9, 3});
    }

    @Override
    protected double[][] compute(KLine[] points, int precision, int[] periods, DrawParams params) {
        double[] rsv = new double[points.length];
        for (int i = 0; i < points.length; i++) {
            rsv[i] = IndicatorMath.calcRsv(points, points.length, i, periods[0], 0);
        }
        double[] k = ema(ema(rsv, periods[1]), periods[1]);
        return new double[][]{k, IndicatorMath.movingAverage(k, periods[1])};
    }
}
