/*
 * Drives the trade index card list by choosing a row adapter for each card from its type string
 * and by deciding which cards are shown. The constructor registers one shared row adapter per view
 * type. resolveViewType maps AvailableNewShares to 1, NoAvailableNewShares to 2, EveryDayProfit to
 * 3 and anything else to 0. setCards keeps the full list and shows it without NoAvailableNewShares
 * cards. updateNewStocks later rebuilds the visible list from that full list, and updateDayProfit
 * passes the daily figure to the day-card adapter.
 */
package com.elveza.android.trade.index.adapter;

import android.text.TextUtils;
import android.util.SparseArray;

import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.MultiRecyclerViewAdapter;
import com.elveza.home.bean.TradeIndexCard;
import com.elveza.service.market.bean.fund.Tty7Resp;
import com.elveza.service.market.bean.ipo.NewStocksResp;

import java.util.ArrayList;
import java.util.List;

public class TradeIndexCardAdapter extends MultiRecyclerViewAdapter {

    private final StockCardItemAdapter availableSharesAdapter;

    private final CardNoStockAdapter noStockAdapter;
    private CardDayAdapter dayAdapter;

    /**
     * Keys are the view types resolveViewType returns, and the same adapter instance serves every
     * row of its type.
     */
    private SparseArray<ItemViewAdapter> viewAdapters = new SparseArray<>();
    private List<TradeIndexCard.CardItem> cards;

    public TradeIndexCardAdapter() {
        availableSharesAdapter = new StockCardItemAdapter();
        viewAdapters.put(1, availableSharesAdapter);
        noStockAdapter = new CardNoStockAdapter();
        viewAdapters.put(2, noStockAdapter);
        dayAdapter = new CardDayAdapter();
        viewAdapters.put(3, dayAdapter);
        viewAdapters.put(0, new NormalCardItemAdapter());
    }

    @Override
    public int getViewType(Object data, int position) {
        return resolveViewType((TradeIndexCard.CardItem) data, position);
    }

    public int resolveViewType(TradeIndexCard.CardItem cardItem, int position) {
        if ("AvailableNewShares".equals(cardItem.getType())) {
            return 1;
        }
        if ("NoAvailableNewShares".equals(cardItem.getType())) {
            return 2;
        }
        if ("EveryDayProfit".equals(cardItem.getType())) {
            return 3;
        }
        return 0;
    }

    @Override
    public ItemViewAdapter<TradeIndexCard.CardItem> onCreateItemViewAdapter(int viewType) {
        return viewAdapters.get(viewType);
    }

    public void updateDayProfit(Tty7Resp resp) {
        dayAdapter.setResp(resp);
        notifyDataSetChanged();
    }

    /**
     * cards must not be null. The full list is kept so updateNewStocks can rebuild from it, and
     * the filtering works on a copy so nothing is removed from the list being iterated.
     */
    public void setCards(List<TradeIndexCard.CardItem> cards) {
        this.cards = cards;
        List<TradeIndexCard.CardItem> newList = new ArrayList<>(cards);
        for (TradeIndexCard.CardItem item : this.cards) {
            if (TextUtils.equals(item.getType(), "NoAvailableNewShares")) {
                newList.remove(item);
            }
        }
        setData(newList);
    }

    /**
     * setCards must run first, since both branches copy cards. Type 1 gives the stocks to the
     * available-shares row and hides the NoAvailableNewShares card. Type 2 hides
     * AvailableNewShares, and also hides NoAvailableNewShares when its data has empty stock text.
     * For example, [AvailableNewShares, NoAvailableNewShares with empty stock, EveryDayProfit]
     * leaves only EveryDayProfit. Any other type only refreshes.
     */
    public void updateNewStocks(int stockType, List<NewStocksResp.Stock> stocks) {

        if (stockType == 1) {
            availableSharesAdapter.setStocks(stocks);
            List<TradeIndexCard.CardItem> newList = new ArrayList<>(cards);
            for (TradeIndexCard.CardItem item : cards) {
                if (TextUtils.equals(item.getType(), "NoAvailableNewShares")) {
                    newList.remove(item);
                }
            }
            setData(newList);
        } else if (stockType == 2) {
            List<TradeIndexCard.CardItem> newList = new ArrayList<>(cards);
            for (TradeIndexCard.CardItem item : cards) {
                if (TextUtils.equals(item.getType(), "AvailableNewShares")) {
                    newList.remove(item);
                } else if (TextUtils.equals(item.getType(), "NoAvailableNewShares") && item.getData() != null) {
                    if (TextUtils.isEmpty(item.getData().getStock())) {
                        newList.remove(item);
                    }
                }
            }
            setData(newList);
        }
        notifyDataSetChanged();
    }
}
