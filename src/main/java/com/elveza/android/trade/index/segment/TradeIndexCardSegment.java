/*
 * Adds a non-scrolling vertical list of the configured trade home cards to the container. The
 * container is hidden when the configuration has no cards. The card list is read only once, in the
 * constructor. setNewStocks later tells the adapter which card type to keep, based on the stocks
 * before IPO, and it is ignored when there are no cards.
 */
package com.elveza.android.trade.index.segment;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.mvp.segment.Segment;
import com.elveza.android.trade.index.adapter.TradeIndexCardAdapter;
import com.elveza.home.bean.TradeIndexCard;
import com.elveza.home.config.TradeIndexConfigManager;
import com.elveza.service.market.bean.ipo.NewStocksResp;

import java.util.List;

/**
 * The cards of the trade home, from the trade home configuration. Once the new stocks are known,
 * the card with subscribable stocks (type 1) or the one without (type 2) stays.
 */
public class TradeIndexCardSegment extends Segment {
    private final TradeIndexCardAdapter adapter = new TradeIndexCardAdapter();
    /**
     * Set once in the constructor. It is true only when the configuration gives a non-empty card
     * list.
     */
    private boolean hasCards;

    public TradeIndexCardSegment(Fragment fragment, @NonNull View containerView) {
        super(fragment, containerView);
        RecyclerView recycler = new RecyclerView(getContext());
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list does not scroll on its own; it moves with the scrolling page around it.
        recycler.setNestedScrollingEnabled(false);
        recycler.setAdapter(adapter);
        ((ViewGroup) containerView).addView(recycler, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TradeIndexCard card = TradeIndexConfigManager.getInstance().getTradeIndexCard();
        hasCards = card != null && card.getList() != null && !card.getList().isEmpty();
        if (hasCards) {
            adapter.setCards(card.getList());
        }
        containerView.setVisibility(hasCards ? View.VISIBLE : View.GONE);
    }

    public void setNewStocks(NewStocksResp resp) {
        if (!hasCards) {
            return;
        }
        // Any missing level counts as no stocks: a null response, no before-IPO group or no
        // securities. For example, a group holding 3 securities gives type 1 with those 3, while
        // an empty or null list gives type 2.
        NewStocksResp.Stocks beforeIpo = resp == null ? null : resp.getBeforeIpo();
        List<NewStocksResp.Stock> stocks = beforeIpo == null ? null : beforeIpo.getSecurities();
        adapter.updateNewStocks(stocks != null && !stocks.isEmpty() ? 1 : 2, stocks);
    }
}
