/*
 * Wraps another adapter and, while the footer is enabled, adds one extra item after its items that
 * shows a shared footer view. Positions before the footer go straight to the wrapped adapter
 * unchanged, so its positions and view types stay valid. The footer position is the last index of
 * the combined count. Binding the footer does nothing because the footer view manages its own
 * content.
 */
package com.elveza.emis.lib.ui.recyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;

import java.util.List;

class FooterAdapter extends RecyclerView.Adapter {

    /**
     * Wrapped view types must not equal Integer.MAX_VALUE, or onCreateViewHolder would return a
     * footer holder for them.
     */
    private final int footerViewType = Integer.MAX_VALUE; // 使用固定值
    private boolean footerEnabled = true;

    private final RecyclerView.Adapter wrappedAdapter;
    private final LoadMoreRecyclerView.FooterView footerView;

    FooterAdapter(RecyclerView.Adapter adapter, LoadMoreRecyclerView.FooterView footerView) {
        wrappedAdapter = adapter;
        this.footerView = footerView;
    }

    void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    private boolean isFooterEnabled() {
        return footerEnabled;
    }

    @Override
    public int getItemViewType(int position) {
        return isFooterEnabled() && isFooterPosition(position) ?
                footerViewType : wrappedAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == footerViewType) {
            return new CommonViewHolder(footerView);
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isFooterEnabled() && isFooterPosition(position)) return;
        wrappedAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, @NonNull List payloads) {
        if (isFooterEnabled() && isFooterPosition(position)) return;
        wrappedAdapter.onBindViewHolder(viewHolder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return isFooterEnabled()
                ? wrappedAdapter.getItemCount() + 1 : wrappedAdapter.getItemCount();
    }

    /**
     * With 10 wrapped items and the footer enabled the count is 11, so only position 10 matches.
     * Callers check footerEnabled first because with the footer off this matches the last real
     * item.
     */
    boolean isFooterPosition(int position) {
        return position == getItemCount() - 1;
    }

}
