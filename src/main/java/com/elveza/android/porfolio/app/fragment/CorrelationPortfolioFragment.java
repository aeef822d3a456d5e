package com.elveza.android.porfolio.app.fragment;

import com.elveza.service.portfolio.bean.PfRelatedItem;

import java.util.List;

/**
 * The portfolios that hold a stock, as a short part of a stock page: the first few of them.
 */
public class CorrelationPortfolioFragment extends CorrelationFragment {
    private static final int MAX_ROWS = 3;

    @Override
    protected List<PfRelatedItem> shown(List<PfRelatedItem> items) {
        return items.size() > MAX_ROWS ? items.subList(0, MAX_ROWS) : items;
    }
}
