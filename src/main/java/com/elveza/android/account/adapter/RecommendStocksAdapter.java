/*
 * Holds the recommended stock items for a RecyclerView and creates one padded, centred TextView
 * per row, binding it through RecommendSelfStockViewHolder with the shared listener. setItems
 * replaces the whole list and marks every new item selected. Taps in the holders flip those flags,
 * and getSelectedStocks reads them back in list order to return the stock infos that are still
 * selected.
 */
package com.elveza.android.account.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.account.model.SelfStockItem;
import com.elveza.stock.selfstock.bean.StockInfoPo;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of recommended stocks; all start selected.
 */
public class RecommendStocksAdapter extends RecyclerView.Adapter<RecommendSelfStockViewHolder> {
    private final Context context;
    private final RecommendSelfStockViewHolder.StockItemActionListener listener;
    /**
     * The adapter's own list, refilled by setItems, so the caller's list is not held; the item
     * objects are shared, however, and their selected flags are changed.
     */
    private final List<SelfStockItem> items = new ArrayList<>();

    public RecommendStocksAdapter(Context context, RecommendSelfStockViewHolder.StockItemActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<SelfStockItem> newItems) {
        items.clear();
        // null is treated as an empty list, leaving the grid with no rows.
        if (newItems != null) {
            for (SelfStockItem item : newItems) {
                item.selected = true;
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public SelfStockItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Example: with three items and the second deselected, this returns the first and third stock
     * infos in that order.
     */
    public ArrayList<StockInfoPo> getSelectedStocks() {
        ArrayList<StockInfoPo> selected = new ArrayList<>();
        for (SelfStockItem item : items) {
            if (item.isSelected()) {
                selected.add(item.getStockInfo());
            }
        }
        return selected;
    }

    @NonNull
    @Override
    public RecommendSelfStockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // 12 dp in pixels, cut down by the cast; at density 2.0 that is 24 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return new RecommendSelfStockViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendSelfStockViewHolder holder, int position) {
        holder.bind(items.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
