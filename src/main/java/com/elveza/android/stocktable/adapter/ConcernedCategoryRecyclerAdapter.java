/*
 * Binds StockCategory items into the item_edit_category layout through SimpleRecyclerAdapter's
 * fill hook, and reports taps on the text view to an optional OnItemActionListener with the item's
 * position and category.
 */
package com.elveza.android.stocktable.adapter;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.stocktable.listener.OnItemActionListener;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;

public class ConcernedCategoryRecyclerAdapter extends SimpleRecyclerAdapter {

    private OnItemActionListener listener;

    @Override
    public void onFillItemView(CommonViewHolder holder, Object item, int position) {
        // Every item is cast to StockCategory, so the data list must hold only that type.
        bindCategory(holder, (StockCategory) item, position);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_edit_category;
    }

    public void bindCategory(CommonViewHolder holder, final StockCategory category, final int position) {
        final TextView textView = (TextView) holder.findView(R.id.text);
        textView.setText(category.getName());
        // The position is captured at bind time, and a click with no listener set is ignored.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(position, category);
                }
            }
        });
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }
}
