/*
 * Shows a market style row with six themes. onCreate tags the six subject cells as click targets.
 * bindStyle fills the title, each theme's name and rate, and the cell background colours through
 * the shared helper. A cell's argument position in bindClickViews is the theme index it opens, so
 * that order must follow the theme list.
 */
package com.elveza.android.stockpick.adapter.market.style;

import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;
import com.elveza.service.bean.MarketStyle;

import java.util.List;

public class SixThemeAdapter extends MarketStyleRecyclerAdapter.StyleItemAdapter {

    public SixThemeAdapter(ThemeItemHelper helper) {
        super(helper);
    }

    @Override
    public void onCreate(RecyclerViewHolder holder) {
        super.onCreate(holder);

        // Tags run 0 to 5 in argument order, matching themeList indices.
        bindClickViews(holder.findView(R.id.tv_subject1), holder.findView(R.id.tv_subject2),
                holder.findView(R.id.tv_subject3), holder.findView(R.id.tv_subject4),
                holder.findView(R.id.tv_subject5), holder.findView(R.id.tv_subject6));
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.stkpick_item_market_style_6;
    }

    @Override
    public void bindStyle(RecyclerViewHolder holder, MarketStyle data, int index) {
        // Stores data for the click listener; skipping it makes taps do nothing.
        super.bindStyle(holder, data, index);

        ((TextView) holder.findView(R.id.tv_title)).setText(data.getCategory());

        // Type 6 is chosen only for exactly six themes, so get(0) to get(5) are in range.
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

        MarketStyle.ThemeItem theme4 = themeList.get(3);
        themeHelper.bindTheme(holder, theme4, R.id.tv_theme4, R.id.tv_rate4);
        int backgroundColor4 = themeHelper.getRateColor(theme4);

        MarketStyle.ThemeItem theme5 = themeList.get(4);
        themeHelper.bindTheme(holder, theme5, R.id.tv_theme5, R.id.tv_rate5);
        int backgroundColor5 = themeHelper.getRateColor(theme5);

        MarketStyle.ThemeItem theme6 = themeList.get(5);
        themeHelper.bindTheme(holder, theme6, R.id.tv_theme6, R.id.tv_rate6);
        int backgroundColor6 = themeHelper.getRateColor(theme6);

        // The helper receives the row index and the last row index (4 rows gives 3) with the
        // first, fifth and sixth cells and their colours.
        themeHelper.setItemBackgrounds(index, holder.getAdapter().getItemCount() - 1,
                holder.findView(R.id.tv_subject1), backgroundColor1,
                holder.findView(R.id.tv_subject5), backgroundColor5,
                holder.findView(R.id.tv_subject6), backgroundColor6);

        // Cells two to four take their rate colour directly, without regard to row position.
        holder.findView(R.id.tv_subject2).setBackgroundColor(backgroundColor2);
        holder.findView(R.id.tv_subject3).setBackgroundColor(backgroundColor3);
        holder.findView(R.id.tv_subject4).setBackgroundColor(backgroundColor4);
    }
}
