package com.elveza.android.stockdetail.indicator;

import android.graphics.Rect;

import com.elveza.android.stockdetail.chart.IndicatorMath;

/**
 * DDX: the large-order value the quote server computes per bar (the first column of
 * {@link DrawParams#longValues}), drawn as bars with two moving averages.
 */
public class DdxIndicator extends LineSeriesIndicator {

    public DdxIndicator(Rect bounds) {
        super(bounds, new String[]{"DDX", "MA1", "MA2"}, new int[]{5, 10});
    }

    @Override
    protected boolean firstSeriesAsBars() {
        return true;
    }

    @Override
    protected double[][] compute(KLine[] points, int precision, int[] periods, DrawParams params) {
        double[] values = column(params.longValues, 0, points.length, precision);
        return new double[][]{values, IndicatorMath.movingAverage(values, periods[0]),
                IndicatorMath.movingAverage(values, periods[1])};
    }
}
