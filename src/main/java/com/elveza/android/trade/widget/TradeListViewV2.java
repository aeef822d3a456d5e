package com.elveza.android.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * A list that pops up inside a scroll view (the stock search results under the code field): while
 * a finger is on the list, the outer scroll view does not take the scroll.
 */
public class TradeListViewV2 extends ListView {
    private ScrollView parentView;

    public TradeListViewV2(Context context) {
        super(context);
    }

    public TradeListViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentView(ScrollView parentView) {
        this.parentView = parentView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (parentView != null) {
            int action = ev.getActionMasked();
            parentView.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
