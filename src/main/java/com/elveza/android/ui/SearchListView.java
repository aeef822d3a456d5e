/*
 * Reports touches on empty list space. dispatchTouchEvent checks each ACTION_UP with
 * pointToPosition and calls the NoDataAreaListener when no row lies under the finger;
 * ACTION_CANCEL calls the same listener without any position check. Every event is then passed on
 * to ListView, so row clicks and scrolling are unaffected.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Search panel listview
 * 搜索页listview
 */
public class SearchListView extends ListView {


    public SearchListView(Context context) {
        this(context, null);
    }

    public SearchListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * the listener notice when clicking noDate area
     */
    public interface NoDataAreaListener {
        void onClickNoDateArea();
    }

    private NoDataAreaListener noDataAreaListener;

    public void setOnClickNoDateAreaListener(NoDataAreaListener l) {
        noDataAreaListener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // INVALID_POSITION comes back when the point hits no row, for example below the
                // last row or when the list is empty.
                int pos = this.pointToPosition((int) ev.getX(),
                        (int) ev.getY());
                if (pos == AdapterView.INVALID_POSITION) {
                    // click nodata area
                    if (noDataAreaListener != null) {
                        noDataAreaListener.onClickNoDateArea();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // touch cancelled
                if (noDataAreaListener != null) {
                    noDataAreaListener.onClickNoDateArea();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
