package com.elveza.android.stockdetail.indicator;

import android.graphics.Rect;

import com.elveza.android.stockdetail.chart.IndicatorMath;

/**
 * OBV: the running sum of the volume, added on a rising close and taken off on a falling one,
 * and MAOBV = MA(OBV, M).
 */
public class ObvIndicator extends LineSeriesIndicator {

    public ObvIndicator(Rect bounds) {
        super(bounds, new String[]{"OBV", "MAOBV"}, new int[]{30});
    }

    @Override
    protected int warmup(int[] periods) {
        return 0;
    }

    @Override
    protected double[][] compute(KLine[] points, int precision, int[] periods, DrawParams params) {
        double[] obv = new double[points.length];
        for (int i = 1; i < points.length; i++) {
            long change = points[i].close - points[i - 1].close;
            obv[i] = obv[i - 1] + (change > 0 ? points[i].volume : change < 0 ? -points[i].volume : 0);
        }
        return new double[][]{obv, IndicatorMath.movingAverage(obv, periods[0])};
    }
}
