/*
 * Replaces the per-column item views of NewStockView with one scrolling view that holds every
 * stock. addItems adds that view on each showDataView, and bindItems hands it the whole list.
 */
package com.elveza.android.berlin.fragment.special.newstock;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.sdk.home.bean.special.SpecialResp;

import java.util.List;

/**
 * The new stock card of four or more stocks: one sideways-scrolling item view holds them all
 * (see {@link NewStockView}).
 */
public class OverNewStockView extends NewStockView {

    public OverNewStockView(Context context) {
        super(context);
        // Set after super so that the factory gets type 190 for this card; setViewType can still
        // change it.
        viewType = 190;
    }

    @Override
    protected void addItems(List<SpecialResp.NewStockItem> data) {
        // One view holds all stocks whatever their count; a null from the factory leaves the row
        // empty.
        NewStockItemsView items = NewStockViewFactory.getInstance().createOverItemView(getContext(), viewType);
        if (items == null) {
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        container.addView((View) items, params);
    }

    @Override
    protected void bindItems(List<SpecialResp.NewStockItem> data) {
        // Only the first child is used, because addItems adds just one.
        View child = container.getChildAt(0);
        if (child instanceof NewStockItemsView) {
            ((NewStockItemsView) child).showDataView(data);
        }
    }
}
