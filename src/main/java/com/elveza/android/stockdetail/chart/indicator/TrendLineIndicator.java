package com.elveza.android.stockdetail.chart.indicator;

import android.graphics.Rect;

/**
 * Trend line sub-chart: up to three series that the quote server computes per bar (the columns of
 * {@link DrawParams#longValues}), drawn as lines.
 */
public class TrendLineIndicator extends AreaIndicator {

    public TrendLineIndicator(Rect bounds) {
        super(bounds);
    }
}
