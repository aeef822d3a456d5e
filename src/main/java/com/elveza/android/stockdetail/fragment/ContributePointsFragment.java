package com.elveza.android.stockdetail.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.stock.bean.Stock;

/**
 * The contribution tab on the page of the two main indices (the points that each constituent adds
 * to the index). Stand-in: no request in this slice serves the contributions, so the tab names the
 * bound index and shows no rows.
 */
public class ContributePointsFragment extends StockItemBaseFragment {
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        emptyView = new TextView(inflater.getContext());
        emptyView.setGravity(Gravity.CENTER);
        return emptyView;
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        emptyView.setText(stock.getStockName());
    }
}
