/*
 * Fills a list slot for data that no other row type handles: it creates a full-width view of zero
 * height and hides it on each bind, so the row takes no space.
 */
package com.elveza.android.gubainfo.qa.adapter.item;

import android.view.View;
import android.view.ViewGroup;

import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;

/**
 * An empty row for items a list does not know how to show.
 */
public class EmptyItemAdapter<T> extends ItemViewAdapter<T> {

    @Override
    public View onCreateView(ViewGroup parent) {
        View view = new View(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return view;
    }

    @Override
    protected int onGetLayoutId() {
        return 0;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, T data, int position) {
        // GONE rather than INVISIBLE keeps a reused holder from taking any room.
        holder.itemView.setVisibility(View.GONE);
    }
}
