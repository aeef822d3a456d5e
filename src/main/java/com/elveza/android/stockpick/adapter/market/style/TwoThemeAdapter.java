/*
 * Shows a market style row with two themes. onCreate makes both cells clickable, and bindStyle
 * fills the title, each theme's name and rate, and passes both cells with their colours to the
 * helper.
 */
package com.elveza.android.stockpick.adapter.market.style;

import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;
import com.elveza.service.bean.MarketStyle;

import java.util.List;

public class TwoThemeAdapter extends MarketStyleRecyclerAdapter.StyleItemAdapter {

    public TwoThemeAdapter(ThemeItemHelper helper) {
        super(helper);
    }

    @Override
    public void onCreate(RecyclerViewHolder holder) {
        super.onCreate(holder);

        // Tags 0 and 1 follow argument order and select the first or second theme on tap.
        bindClickViews(holder.findView(R.id.tv_subject1), holder.findView(R.id.tv_subject2));
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.stkpick_item_market_style_2;
    }

    @Override
    public void bindStyle(RecyclerViewHolder holder, MarketStyle data, int index) {
        // Stores data for the click listener; without it, taps do nothing.
        super.bindStyle(holder, data, index);

        ((TextView) holder.findView(R.id.tv_title)).setText(data.getCategory());

        // Type 2 is chosen only for exactly two themes, so get(0) and get(1) exist.
        List<MarketStyle.ThemeItem> themeList = data.getThemeList();

        MarketStyle.ThemeItem theme1 = themeList.get(0);
        themeHelper.bindTheme(holder, theme1, R.id.tv_theme1, R.id.tv_rate1);
        int backgroundColor1 = themeHelper.getRateColor(theme1);

        MarketStyle.ThemeItem theme2 = themeList.get(1);
        themeHelper.bindTheme(holder, theme2, R.id.tv_theme2, R.id.tv_rate2);
        int backgroundColor2 = themeHelper.getRateColor(theme2);

        // Both cells go to the helper, together with the row index and the last row index (7 rows
        // gives 6).
        themeHelper.setItemBackgrounds(index, holder.getAdapter().getItemCount() - 1,
                holder.findView(R.id.tv_subject1), backgroundColor1,
                holder.findView(R.id.tv_subject2), backgroundColor2);
    }
}
