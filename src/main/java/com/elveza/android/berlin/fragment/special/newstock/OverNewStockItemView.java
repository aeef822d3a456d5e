/*
 * Holds a horizontal row of item views inside a scroll view, one view per stock, and rebinds them
 * by index on each showDataView. The row is rebuilt only when the stock count changes, so an
 * update with the same count reuses the existing views. Subclasses choose the item view through
 * createItem.
 */
package com.elveza.android.berlin.fragment.special.newstock;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.elveza.sdk.home.bean.special.SpecialResp;

import java.util.List;

/**
 * Four or more new stocks in a row that scrolls sideways, two in view at a time.
 */
public class OverNewStockItemView extends HorizontalScrollView implements NewStockItemsView {

    /**
     * The scroll view's only child, holding one item view per stock.
     */
    private final LinearLayout row;

    public OverNewStockItemView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** The view of one stock. */
    protected NewStockDataView createItem(Context context) {
        return new TwoNewStockItemView(context);
    }

    @Override
    public void showDataView(List<SpecialResp.NewStockItem> data) {
        if (data == null) {
            return;
        }
        // For example, five views and five stocks are reused, while six stocks rebuild all six
        // views.
        if (row.getChildCount() != data.size()) {
            row.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                row.addView((View) createItem(getContext()),
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
        // After the step above, the child count equals data.size(), so every index has a view.
        for (int i = 0; i < data.size(); i++) {
            ((NewStockDataView) row.getChildAt(i)).showDataView(data.get(i));
        }
    }
}
