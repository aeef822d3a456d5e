/*
 * Makes a TextTabItem whose view shows a rounded chip behind the selected tab only. The Factory
 * lets the tab layout create these items without naming the class. Each item's view comes from the
 * base createView and is then given the chip background and side padding.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.elveza.android.news.R;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.emis.lib.ui.tablayout.BaseTabItem;
import com.elveza.emis.lib.ui.tablayout.TextTabItem;

import skin.lib.SkinManager;

/**
 * The second-level tabs of a news column: small text tabs, the selected one on a rounded chip.
 */
public class NewsTabViews extends TextTabItem {

    /**
     * Passed to the base constructor as the tab's text size.
     */
    private static final float TEXT_SIZE_DP = 14f;

    public NewsTabViews(Context context) {
        super(context, TEXT_SIZE_DP);
    }

    @Override
    protected View createView(Context context) {
        // Keeps the base view and its text handling, adding only the background and padding.
        View view = super.createView(context);
        GradientDrawable chip = new GradientDrawable();
        chip.setCornerRadius(DensityUtil.dpToPx(12));
        chip.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_4));
        StateListDrawable background = new StateListDrawable();
        // Only the selected state has a drawable, so unselected tabs have no background.
        background.addState(new int[]{android.R.attr.state_selected}, chip);
        view.setBackground(background);
        int padding = DensityUtil.dpToPx(10);
        // Horizontal padding only, so the chip extends 10dp beyond the text on each side and the
        // height comes from the base view.
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    /** Creates the tabs for {@link com.elveza.emis.lib.ui.tablayout.DsyTabLayout}. */
    public static class Factory implements BaseTabItem.TabItemFactory {
        @Override
        public BaseTabItem create(Context context) {
            // Each call returns a new item.
            return new NewsTabViews(context);
        }
    }
}
