package com.elveza.android.stockdetail.chart.indicator;

import android.graphics.Rect;

/**
 * Curve sub-chart: up to three series that the quote server computes per bar (the columns of
 * {@link DrawParams#longValues}), drawn as lines.
 */
public class CurveIndicator extends AreaIndicator {

    public CurveIndicator(Rect bounds) {
        super(bounds);
    }
}
