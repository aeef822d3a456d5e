package com.elveza.android.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.ui.pullablelist.PullToRefreshListView;

/**
 * The pull-to-refresh list of the trade query pages, with calls to drop the "more" footer, put it
 * back to its first state and start a refresh from the top.
 */
public class TradeListViewV3 extends PullToRefreshListView {

    public TradeListViewV3(Context context) {
        super(context);
    }

    public TradeListViewV3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void removeFooter() {
        setGetMoreEnabled(false);
    }

    public void initFooterView() {
        setFooterViewState(FooterViewSate.Normal);
    }

    /** Ends the list with the given view in place of the "more" footer: there is no more data to load. */
    public void showNoMoreData(View noMoreView) {
        setGetMoreEnabled(false);
        removeFooterView(noMoreView);
        addFooterView(noMoreView, null, false);
    }


    /**
     * Told to refresh the list or to load its next page.
     */
    public interface RefreshListener extends RefreshCallback {
    }
}
