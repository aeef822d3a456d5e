package com.elveza.android.berlin.ui.home.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * View provider from data
 *
 * @param <T>  data type
 * @param <VH> corresponding view holder
 */
public abstract class ItemViewProvider<T, VH extends RecyclerView.ViewHolder> {
    RecyclerView.Adapter adapter;

    /**
     * Create corresponding ViewHolder
     *
     * @param inflater LayoutInflater
     * @param parent   ViewGroup
     * @return VH
     */
    protected abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    /**
     * Bind the corresponding ViewHolder and data
     *
     * @param holder ViewHolder
     * @param t      data
     */
    protected abstract void onBindViewHolder(VH holder, T t);

    protected void onBindViewHolder(VH holder, T t, List<Object> payloads) {
        onBindViewHolder(holder, t);
    }

    protected final int getPosition(@NonNull RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    @NonNull
    protected final RecyclerView.Adapter getAdapter() {
        return adapter;
    }
}
