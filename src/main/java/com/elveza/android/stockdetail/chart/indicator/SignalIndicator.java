package com.elveza.android.stockdetail.chart.indicator;

import android.graphics.Rect;

import com.elveza.android.stockdetail.indicator.KLine;
import com.elveza.android.stockdetail.indicator.LineSeriesIndicator;

/**
 * Signal sub-chart: up to three series that the quote server computes per bar (the columns of
 * {@link DrawParams#longValues}), drawn as lines.
 */
public class SignalIndicator extends LineSeriesIndicator {

    public SignalIndicator(Rect bounds) {
        super(bounds, new String[]{"V1", "V2", "V3"}, new int[]{1});
    }

    @Override
    protected double[][] compute(KLine[] points, int precision, int[] periods, DrawParams params) {
        int columns = 0;
        if (params.longValues != null) {
            for (long[] row : params.longValues) {
                columns = Math.max(columns, row == null ? 0 : Math.min(row.length, 3));
            }
        }
        double[][] series = new double[columns][];
        for (int c = 0; c < columns; c++) {
            series[c] = column(params.longValues, c, points.length, precision);
        }
        return series;
    }
}
