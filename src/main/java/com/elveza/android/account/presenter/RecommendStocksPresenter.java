/*
 * Collects the stocks to recommend. It copies the view's own items as the principal list, then
 * gathers the stock info of each stock in each self-stock group, and hands both lists to the
 * view's merge. load runs synchronously, and destroy drops the view.
 */
package com.elveza.android.account.presenter;

import com.elveza.android.account.login.ListState;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.bean.StockInfoPo;
import com.elveza.stock.selfstock.display.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the stocks to recommend: the list's own stocks first, then those of the user's
 * self-stock groups.
 */
public class RecommendStocksPresenter {
    private ListState<StockInfoPo> view;

    public void load(ListState<StockInfoPo> view) {
        this.view = view;
        view.clear();
        // Copied, so merge receives a list separate from the view's own.
        List<StockInfoPo> principals = view.getItems() == null ? new ArrayList<StockInfoPo>()
                : new ArrayList<>(view.getItems());
        List<StockInfoPo> groups = new ArrayList<>();
        // A null group list leaves the group list empty; groups with no stock list and stocks with
        // no info are skipped.
        List<SelfStockGroupPo> groupList = SelfStockManager.getInstance().getGroups(false);
        if (groupList != null) {
            for (SelfStockGroupPo group : groupList) {
                ArrayList<SelfStockPo> stocks = group.getSelfStockPos();
                if (stocks == null) {
                    continue;
                }
                for (SelfStockPo stock : stocks) {
                    if (stock.getStockInfoPo() != null) {
                        // A stock held in several groups is added once per group; nothing here
                        // removes duplicates.
                        groups.add(stock.getStockInfoPo());
                    }
                }
            }
        }
        if (this.view != null) {
            this.view.merge(principals, groups);
        }
    }

    public void destroy() {
        view = null;
    }
}
