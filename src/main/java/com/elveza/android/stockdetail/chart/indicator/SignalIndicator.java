package com.elveza.android.stockdetail.chart.indicator;

import android.graphics.Rect;

/**
 * Signal sub-chart: up to three series that the quote server computes per bar (the columns of
 * {@link DrawParams#longValues}), drawn as lines.
 */
public class SignalIndicator extends AreaIndicator {

    public SignalIndicator(Rect bounds) {
        super(bounds);
    }
}
