package com.elveza.android.stockdetail.chart.indicator;

import android.graphics.Rect;

import com.elveza.android.stockdetail.indicator.KLine;

/**
 * Turnover ratio (per cent) sub-chart: one bar per K-line bar, coloured by the bar's rise or fall, with its 5- and
 * 10-bar moving averages.
 */
public class HistogramIndicator extends ColumnIndicator {

    public HistogramIndicator(Rect bounds) {
        super(bounds, "HSL");
    }

    @Override
    protected double value(KLine point) {
        return point.ratio / 100.0;
    }
}
