/*
 * Renders a market style row whose theme list is null or empty, using a fixed layout with no theme
 * cells or click targets.
 */
package com.elveza.android.stockpick.adapter.market.style;

import com.elveza.android.stock.R;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;
import com.elveza.service.bean.MarketStyle;

public final class EmptyStyleAdapter extends MarketStyleRecyclerAdapter.StyleItemAdapter {
    public EmptyStyleAdapter(ThemeItemHelper helper) {
        super(helper);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.stkpick_item_market_style_empty;
    }


    /**
     * Skips super.bindStyle and binds nothing, so the empty layout never receives data.
     */
    @Override
    public void bindStyle(RecyclerViewHolder holder, MarketStyle data, int index) {
    }
}
