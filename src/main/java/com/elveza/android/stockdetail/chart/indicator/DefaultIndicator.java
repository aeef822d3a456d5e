package com.elveza.android.stockdetail.chart.indicator;

import android.graphics.Rect;

import com.elveza.android.stockdetail.indicator.KLine;

/**
 * Volume (the default) sub-chart: one bar per K-line bar, coloured by the bar's rise or fall, with its 5- and
 * 10-bar moving averages.
 */
public class DefaultIndicator extends ColumnIndicator {

    public DefaultIndicator(Rect bounds) {
        super(bounds, "VOL");
    }

    @Override
    protected double value(KLine point) {
        return point.volume;
    }
}
