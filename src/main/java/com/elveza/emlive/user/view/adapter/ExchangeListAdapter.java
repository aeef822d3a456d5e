/*
 * Shows each exchange option as a padded text row and reports taps by position, leaving the item
 * lookup to the listener. The list is held by reference and may be null, which shows as an empty
 * list.
 */
package com.elveza.emlive.user.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elribex.android.util.haitunutil.DensityUtil;

import java.util.List;

/**
 * One row per exchange option (tickets to diamonds); a tap on a row goes to the listener with the
 * row's position.
 */
public class ExchangeListAdapter extends RecyclerView.Adapter<ExchangeListAdapter.Holder> {

    /** Receives the tapped exchange option. */
    public interface OnExchangeClickListener {

        void onExchangeClick(View view, int position);
    }

    private final Context context;
    private List<ExchangeItem> data;
    private OnExchangeClickListener onExchangeClickListener;

    public ExchangeListAdapter(Context context, List<ExchangeItem> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Only swaps the list; the caller has to notify the adapter so rows are rebound.
     */
    public void setData(List<ExchangeItem> data) {
        this.data = data;
    }

    public void setOnExchangeClickListener(OnExchangeClickListener listener) {
        this.onExchangeClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        // 12 dp on each side, converted to pixels for this screen's density.
        int padding = DensityUtil.dp2px(12);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        ExchangeItem item = data.get(position);
        // Shows the virtual amount then the diamond amount, e.g. "100 → 10".
        holder.text.setText(item.getExchange_virtual_num() + " → " + item.getExchange_diamond_num());
        // The listener is set again on each bind, so a reused row never reports the item it showed
        // before.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time since the bound one goes stale after inserts or
                // moves; NO_POSITION means the row is being removed, so the tap is dropped.
                int pos = holder.getAdapterPosition();
                if (onExchangeClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onExchangeClickListener.onExchangeClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {

        final TextView text;

        Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
