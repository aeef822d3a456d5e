/*
 * Outside code: a working replacement for BaseRecyclerViewAdapterHelper 2.x (com.chad.library),
 * whose 2.x line no registry serves, written from its callers in this project.
 */
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Replacement for BaseRecyclerViewAdapterHelper 2.x's OnItemChildClickListener: told when a child
 * view that a row registered with BaseViewHolder.addOnClickListener is clicked, with the data
 * position of that row.
 */
public abstract class OnItemChildClickListener {

    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);
}
