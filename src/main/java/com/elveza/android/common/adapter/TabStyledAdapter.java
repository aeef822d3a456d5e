/*
 * Generic list-backed base for adapters whose rows are drawn with SimpleTabLayout; subclasses
 * supply getView and can call styleTabs to give every row the same column look. The list is held
 * by reference, and a null list counts as empty in getCount and getItem.
 */
package com.elveza.android.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.BaseAdapter;

import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.android.util.display.DensityUtil;

import java.util.List;

import skin.lib.SkinManager;

public abstract class TabStyledAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;

    public TabStyledAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position past the end instead of throwing.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    /**
     * The first column is left-aligned with a 15dp title, and later columns are right-aligned with
     * 16dp titles; for example, three tabs give one left and two right. Every column gets the same
     * content and title skin colors and a 12dp left title padding, with each size converted to
     * pixels by dpToPx.
     */
    protected void styleTabs(List<SimpleTabLayout.TabItem> tabsData) {
        for (int i = 0; i < tabsData.size(); i++) {
            SimpleTabLayout.TabItem tabItem = tabsData.get(i);
            if (i == 0) {
                tabItem.gravity = Gravity.LEFT;
                tabItem.titleTextSize = DensityUtil.dpToPx(context, 15.0F);
            } else {
                tabItem.gravity = Gravity.RIGHT;
                tabItem.titleTextSize = DensityUtil.dpToPx(context, 16.0F);
            }
            tabItem.contentColor = SkinManager.getInstance().getColor(R.color.em_skin_color_66_1);
            tabItem.titlePaddingLeft = DensityUtil.dpToPx(context, 12.0F);
            tabItem.titleColor = SkinManager.getInstance().getColor(R.color.em_skin_color_62_1);
        }
    }
}
