package com.elveza.android.news.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The time line at the left of the important-event rows of a stock's notices: the same line and
 * circle as the 7x24 news rows.
 */
public class StockItemImpSummaryLeftLine extends Item7x24LeftLine {

    public StockItemImpSummaryLeftLine(Context context) {
        super(context);
    }

    public StockItemImpSummaryLeftLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockItemImpSummaryLeftLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
