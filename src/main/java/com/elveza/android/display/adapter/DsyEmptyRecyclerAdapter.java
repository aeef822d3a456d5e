/*
 * RecyclerView adapter that shows a fixed number of rows. Each row is inflated from one layout
 * resource and never bound, so all rows look the same.
 */
package com.elveza.android.display.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;

public class DsyEmptyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int itemCount;
    @LayoutRes
    private int layoutRes;

    public DsyEmptyRecyclerAdapter(int itemCount, @LayoutRes int layoutRes) {
        this.itemCount = itemCount;
        this.layoutRes = layoutRes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row view itself. The
        // parent is still passed so that the layout's params resolve against it.
        return new CommonViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 不绑定数据
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }
}
