/*
 * Shows a market style row with three themes. onCreate tags three cells as click targets in theme
 * order, and bindStyle fills the title, each theme's name and rate, and hands all three cells with
 * their colours to the helper.
 */
package com.elveza.android.stockpick.adapter.market.style;

import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;
import com.elveza.service.bean.MarketStyle;

import java.util.List;

public class ThreeThemeAdapter extends MarketStyleRecyclerAdapter.StyleItemAdapter {

    public ThreeThemeAdapter(ThemeItemHelper helper) {
        super(helper);
    }

    @Override
    public void onCreate(RecyclerViewHolder holder) {
        super.onCreate(holder);

        // Tags 0 to 2 follow argument order and map to themeList indices.
        bindClickViews(holder.findView(R.id.tv_subject1), holder.findView(R.id.tv_subject2),
                holder.findView(R.id.tv_subject3));
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.stkpick_item_market_style_3;
    }

    @Override
    public void bindStyle(RecyclerViewHolder holder, MarketStyle data, int index) {
        // Stores data for the click listener; without it, taps are ignored.
        super.bindStyle(holder, data, index);

        ((TextView) holder.findView(R.id.tv_title)).setText(data.getCategory());

        // Type 3 is chosen only for exactly three themes, so indices 0 to 2 exist.
        List<MarketStyle.ThemeItem> themeList = data.getThemeList();

        MarketStyle.ThemeItem theme1 = themeList.get(0);
        themeHelper.bindTheme(holder, theme1, R.id.tv_theme1, R.id.tv_rate1);
        int backgroundColor1 = themeHelper.getRateColor(theme1);

        MarketStyle.ThemeItem theme2 = themeList.get(1);
        themeHelper.bindTheme(holder, theme2, R.id.tv_theme2, R.id.tv_rate2);
        int backgroundColor2 = themeHelper.getRateColor(theme2);

        MarketStyle.ThemeItem theme3 = themeList.get(2);
        themeHelper.bindTheme(holder, theme3, R.id.tv_theme3, R.id.tv_rate3);
        int backgroundColor3 = themeHelper.getRateColor(theme3);

        // All three cells go to the helper, together with the row index and the last row index (6
        // rows gives 5).
        themeHelper.setItemBackgrounds(index, holder.getAdapter().getItemCount() - 1,
                holder.findView(R.id.tv_subject1), backgroundColor1,
                holder.findView(R.id.tv_subject2), backgroundColor2,
                holder.findView(R.id.tv_subject3), backgroundColor3);
    }
}
