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
        this(bounds, "AMO");
    }

    /** The sub-chart whose bars, under the given name, are {@link #value} of each K-line bar. */
    protected ColumnIndicator(Rect bounds, String name) {
        super(bounds, new String[]{name, "MA5", "MA10"}, new int[]{5, 10});
    }

    /** The bar's value: the traded amount. */
    protected double value(KLine point) {
        return point.value;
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
            values[i] = value(points[i]);
        }
        return new double[][]{values, IndicatorMath.movingAverage(values, periods[0]),
                IndicatorMath.movingAverage(values, periods[1])};
    }
}
