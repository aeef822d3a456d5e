package com.elveza.android.stockpick.adapter.market.style;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stockpick.util.StockColors;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;
import com.elveza.service.bean.MarketStyle;

/**
 * Fills the theme cells of the market style rows: the theme's name and change, and a background
 * in the colour of the change (rise, fall, flat). The outer cells of the first and the last row
 * get rounded corners, so the table looks like one card.
 */
public class ThemeItemHelper {

    private final float radius = DensityUtil.dpToPx(3.0F);

    public void bindTheme(RecyclerViewHolder holder, MarketStyle.ThemeItem theme, int nameId, int rateId) {
        ((TextView) holder.findView(nameId)).setText(theme.getName());
        String rate = theme.getRate();
        ((TextView) holder.findView(rateId)).setText(TextUtils.isEmpty(rate) ? PriceFormatter.PLACEHOLDER : rate + "%");
    }

    public int getRateColor(MarketStyle.ThemeItem theme) {
        return StockColors.getColorForValue(theme.getRate());
    }

    public void setItemBackgrounds(int index, int lastIndex, View view, int color) {
        setBackground(index, lastIndex, view, color);
    }

    public void setItemBackgrounds(int index, int lastIndex, View view1, int color1, View view2, int color2) {
        setBackground(index, lastIndex, view1, color1);
        setBackground(index, lastIndex, view2, color2);
    }

    public void setItemBackgrounds(int index, int lastIndex, View view1, int color1, View view2, int color2,
                                   View view3, int color3) {
        setBackground(index, lastIndex, view1, color1);
        setBackground(index, lastIndex, view2, color2);
        setBackground(index, lastIndex, view3, color3);
    }

    private void setBackground(int index, int lastIndex, View view, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        if (index == 0 || index == lastIndex) {
            drawable.setCornerRadius(radius);
        }
        view.setBackground(drawable);
    }
}
