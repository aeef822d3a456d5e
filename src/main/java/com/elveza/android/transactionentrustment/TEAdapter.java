/*
 * Shows order types as rows of names and colours the selected row differently. updateItems copies
 * the given list and sets the selection. Tapping an unselected row makes it selected, tells the
 * listener, and rebinds every row. Selection is compared with equals, which EntrustTypeItem does
 * not override, so it means the same instance.
 */
package com.elveza.android.transactionentrustment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.trade.R;
import com.elveza.android.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class TEAdapter extends RecyclerView.Adapter<TEItemViewHolder> {

    private final Context context;
    private final List<EntrustTypeItem> items;
    private final OnEntrustTypeSelectedListener listener;
    private EntrustTypeItem selectedItem;

    public TEAdapter(Context context, OnEntrustTypeSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        items = new ArrayList<>();
    }

    public void updateItems(List<EntrustTypeItem> list, EntrustTypeItem selected) {
        items.clear();
        // Copies the entries, so later appends to the caller's list, such as registry syncs, reach
        // the rows only on the next updateItems.
        items.addAll(list);
        selectedItem = selected;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TEItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_viewholder_transaction_entrustment_item, parent, false);
        return new TEItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TEItemViewHolder holder, int position) {
        EntrustTypeItem item = items.get(position);
        holder.nameText.setText(item.getName());
        // Instance comparison: a selected item that is not one of the list's own objects
        // highlights no row.
        if (item.equals(selectedItem)) {
            // 被选中的项
            holder.nameText.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_119));
        } else {
            holder.nameText.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_158));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing and does not call the
                // listener.
                if(!item.equals(selectedItem)){
                    selectedItem = item;

                    // 通知外部
                    if (listener != null) {
                        listener.onSelected(item);
                    }

                    // 刷新界面
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnEntrustTypeSelectedListener {
        void onSelected(EntrustTypeItem item);
    }
}
