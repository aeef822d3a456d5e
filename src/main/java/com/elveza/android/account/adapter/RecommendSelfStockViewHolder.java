/*
 * Shows one recommended stock as two lines of text, the name above the code with its market,
 * coloured and marked by the item's selected flag. A tap flips that flag and passes the tapped
 * view and the item to the listener.
 */
package com.elveza.android.account.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.account.R;
import com.elveza.android.account.model.SelfStockItem;
import com.elveza.android.util.ResourceUtil;

/**
 * One recommended stock: its name and code; a tap selects or deselects it.
 */
public class RecommendSelfStockViewHolder extends RecyclerView.ViewHolder {
    /**
     * Told when an item was selected or deselected.
     */
    public interface StockItemActionListener {
        void onItemAction(View itemView, SelfStockItem item);
    }

    private final TextView text;

    public RecommendSelfStockViewHolder(TextView itemView) {
        super(itemView);
        this.text = itemView;
    }

    public void bind(final SelfStockItem item, final StockItemActionListener listener) {
        text.setText(item.getStockInfo().getName() + "\n" + item.getStockInfo().getCodeWithMarket());
        // Selected items use skin colour 3_1 and the others use 17; setSelected lets a state-list
        // background follow the same flag.
        text.setTextColor(ResourceUtil.getColor(item.isSelected() ? R.color.em_skin_color_3_1 : R.color.em_skin_color_17));
        text.setSelected(item.isSelected());
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag changes on the item itself and the view is not restyled here, so its
                // colour follows the flag only on the next bind.
                item.selected = !item.selected;
                if (listener != null) {
                    listener.onItemAction(v, item);
                }
            }
        });
    }
}
