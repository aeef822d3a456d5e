/*
 * Uses the container itself as a four-column grid of the configured nine-palace cells, and reloads
 * the cells from the configuration on every skin change. setNewStocks passes the securities before
 * IPO, or null, to the adapter, which shows their count on the new-stock cell. The segment's view
 * is hidden when no cells are configured.
 */
package com.elveza.android.trade.index.segment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.mvp.segment.Segment;
import com.elveza.android.trade.index.adapter.TradeIndexJggAdapter;
import com.elveza.home.bean.TradeIndexNinePalace;
import com.elveza.home.config.TradeIndexConfigManager;
import com.elveza.service.market.bean.ipo.NewStocksResp;

import skin.lib.SkinChangeListener;
import skin.lib.SkinTheme;

/**
 * The nine-palace grid of the trade home, from the trade home configuration; the new-stock cell
 * shows how many new stocks can be subscribed.
 */
public class TradeIndexJggSegment extends Segment implements SkinChangeListener {
    /**
     * Cells per grid row. For example, 9 cells fill three rows holding 4, 4 and 1.
     */
    private static final int COLUMN_COUNT = 4;
    private final TradeIndexJggAdapter adapter = new TradeIndexJggAdapter();

    public TradeIndexJggSegment(Fragment fragment, @NonNull View containerView) {
        super(fragment, containerView);
        // The container must be a RecyclerView; any other view throws a ClassCastException here.
        RecyclerView recycler = (RecyclerView) containerView;
        recycler.setLayoutManager(new GridLayoutManager(getContext(), COLUMN_COUNT));
        recycler.setNestedScrollingEnabled(false);
        recycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recycler.setAdapter(adapter);
        updateData();
    }

    private void updateData() {
        TradeIndexNinePalace palace = TradeIndexConfigManager.getInstance().getTradeNinePalace();
        boolean hasData = palace != null && palace.getData() != null && !palace.getData().isEmpty();
        // With no cells, the adapter keeps its old list, but the view is hidden.
        if (hasData) {
            adapter.setDataList(palace.getData());
            adapter.notifyDataSetChanged();
        }
        getView().setVisibility(hasData ? View.VISIBLE : View.GONE);
    }

    public void setNewStocks(NewStocksResp resp) {
        // A null response or a missing before-IPO group passes null on. Unlike the card segment,
        // this runs whether or not any cells are configured.
        NewStocksResp.Stocks stocks = resp == null ? null : resp.getBeforeIpo();
        adapter.updateStockCount(stocks == null ? null : stocks.getSecurities());
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        updateData();
    }
}
