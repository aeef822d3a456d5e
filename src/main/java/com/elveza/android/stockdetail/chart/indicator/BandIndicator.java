package com.elveza.android.stockdetail.chart.indicator;

import android.graphics.Rect;

/**
 * Band sub-chart: up to three series that the quote server computes per bar (the columns of
 * {@link DrawParams#longValues}), drawn as lines.
 */
public class BandIndicator extends AreaIndicator {

    public BandIndicator(Rect bounds) {
        super(bounds);
    }
}
