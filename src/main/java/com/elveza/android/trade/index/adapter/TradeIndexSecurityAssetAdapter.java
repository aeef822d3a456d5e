/*
 * Binds one security asset row per AssetItem: a dot filled with the item's color, its name, and
 * its value drawn in the same color. The value is rounded to two decimals with thousands
 * separators, or masked as *** when amounts are hidden.
 */
package com.elveza.android.trade.index.adapter;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.NumberUtils;
import com.elveza.emis.lib.ui.ShapeTextView;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;

public class TradeIndexSecurityAssetAdapter extends SimpleRecyclerAdapter {

    /**
     * Read only at bind time, and setHideAmounts does not refresh rows already on screen, so the
     * caller must trigger a rebind.
     */
    private boolean hideAmounts;

    @Override
    public void onFillItemView(CommonViewHolder holder, Object data, int position) {
        bindAssetItem(holder, (AssetItem) data, position);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.td_index_security_asset_item;
    }

    public void bindAssetItem(CommonViewHolder holder, AssetItem item, int position) {
        ShapeTextView tv_asset_dot = (ShapeTextView)holder.findView(R.id.tv_asset_dot);
        tv_asset_dot.setSolidColor(item.color);
        holder.setText2(R.id.tv_asset_name, item.name)
                .setText2(R.id.tv_asset_value, !hideAmounts ? formatAmount(item.value) : "***")
                .setTextColor2(R.id.tv_asset_value, item.color);
    }

    public static class AssetItem {
        private int color;
        private String name;
        private String value;

        public AssetItem(int color, String name, String value) {
            this.color = color;
            this.name = name;
            this.value = value;
        }
    }

    public void setHideAmounts(boolean hidden) {
        hideAmounts = hidden;
    }

    private String formatAmount(String amount) {
        // Rounding to scale 2 happens before the separators are added.
        return NumberUtils.addThousandsSeparators(NumberUtils.roundScale(amount, 2));
    }
}
