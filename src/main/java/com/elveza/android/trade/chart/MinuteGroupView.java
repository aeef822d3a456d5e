package com.elveza.android.trade.chart;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elveza.android.trade.R;
import com.elveza.service.trade.bean.quote.MinuteViewData;

/**
 * The minute chart of the trade quote panel: a {@link MinuteView} at the trade chart height,
 * drawing the given view data (or its own until some is set).
 */
public class MinuteGroupView extends FrameLayout {
    private final MinuteView minView;

    public MinuteGroupView(Context context) {
        this(context, null);
    }

    public MinuteGroupView(Context context, MinuteViewData viewData) {
        super(context);
        minView = new MinuteView(context, null, viewData);
        addView(minView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.dimen_trade_toptick_height)));
    }

    public MinuteView getMinView() {
        return minView;
    }
}
