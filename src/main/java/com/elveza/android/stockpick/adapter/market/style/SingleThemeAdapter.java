/*
 * Shows a market style row holding one theme. onCreate makes its single cell clickable with tag 0,
 * and bindStyle fills the title, the theme's name and rate, and the cell colour.
 */
package com.elveza.android.stockpick.adapter.market.style;

import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;
import com.elveza.service.bean.MarketStyle;

public class SingleThemeAdapter extends MarketStyleRecyclerAdapter.StyleItemAdapter {

    public SingleThemeAdapter(ThemeItemHelper helper) {
        super(helper);
    }


    @Override
    public void onCreate(RecyclerViewHolder holder) {
        super.onCreate(holder);

        // The single cell gets tag 0, so a tap opens the first theme.
        bindClickViews(holder.findView(R.id.tv_subject));
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.stkpick_item_market_style_1;
    }

    @Override
    public void bindStyle(RecyclerViewHolder holder, MarketStyle data, int index) {
        super.bindStyle(holder, data, index);

        ((TextView) holder.findView(R.id.tv_title)).setText(data.getCategory());

        // Type 1 is chosen only for a one-theme list, so get(0) is in range.
        MarketStyle.ThemeItem theme = data.getThemeList().get(0);
        themeHelper.bindTheme(holder, theme, R.id.tv_theme, R.id.tv_rate);

        int backgroundColor = themeHelper.getRateColor(theme);
        // The last row index is the item count minus one; for example, 3 rows gives 2.
        themeHelper.setItemBackgrounds(index, holder.getAdapter().getItemCount() - 1, holder.findView(R.id.tv_subject), backgroundColor);
    }
}
