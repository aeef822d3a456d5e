package com.elveza.android.stockdetail.chart.indicator;

import android.graphics.Rect;

import com.elveza.android.stockdetail.chart.IndicatorMath;
import com.elveza.android.stockdetail.indicator.KLine;
import com.elveza.android.stockdetail.indicator.LineSeriesIndicator;

/**
 * Traded amount sub-chart: one bar per K-line bar, coloured by the bar's rise or fall, with its 5- and
 * 10-bar moving averages.
 */
public class ColumnIndicator extends LineSeriesIndicator {

    public ColumnIndicator(Rect bounds) {
        super(bounds, new String[]{"AMO", "MA5", "MA10"}, new int[]{5, 10});
    }

    @Override
    protected boolean firstSeriesAsBars() {
        return true;
    }

    @Override
    protected int warmup(int[] periods) {
        return 0;
    }

    @Override
    protected double[][] compute(KLine[] points, int precision, int[] periods, DrawParams params) {
        double[] values = new double[points.length];
        for (int i = 0; i < points.length; i++) {
            values[i] = points[i].value;
        }
        return new double[][]{values, IndicatorMath.movingAverage(values, periods[0]),
                IndicatorMath.movingAverage(values, periods[1])};
    }
}
