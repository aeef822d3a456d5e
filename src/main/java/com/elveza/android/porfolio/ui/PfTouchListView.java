package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A list inside a scrolling page (the stock search results of the virtual trade page): while it is
 * touched, the page around it does not take the scroll.
 */
public class PfTouchListView extends ListView {
    private ViewGroup scrollView;

    public PfTouchListView(Context context) {
        super(context);
    }

    public PfTouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(ViewGroup scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollView != null) {
            int action = ev.getActionMasked();
            scrollView.requestDisallowInterceptTouchEvent(
                    action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
