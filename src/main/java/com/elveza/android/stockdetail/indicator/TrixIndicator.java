package com.elveza.android.stockdetail.indicator;

import android.graphics.Rect;

import com.elveza.android.stockdetail.chart.IndicatorMath;

/**
 * TRIX: the rate of change of the triple EMA of the close, (TR - REF(TR, 1)) / REF(TR, 1) * 100,
 * and MATRIX = MA(TRIX, M).
 */
public class TrixIndicator extends LineSeriesIndicator {

    public TrixIndicator(Rect bounds) {
        super(bounds, new String[]{"TRIX", "MATRIX"}, new int[]{12, 9});
    }

    @Override
    protected double[][] compute(KLine[] points, int precision, int[] periods, DrawParams params) {
        double[] tr = ema(ema(ema(closes(points, precision), periods[0]), periods[0]), periods[0]);
        double[] trix = new double[tr.length];
        for (int i = 1; i < tr.length; i++) {
            trix[i] = tr[i - 1] == 0 ? 0 : (tr[i] - tr[i - 1]) / tr[i - 1] * 100;
        }
        return new double[][]{trix, IndicatorMath.movingAverage(trix, periods[1])};
    }
}
