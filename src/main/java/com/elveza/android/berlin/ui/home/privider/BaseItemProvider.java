/*
 * Gives list item providers a ready view holder: onCreateViewHolder inflates the layout a subclass
 * names through getLayoutId into the parent without attaching it, wraps it in a CommonViewHolder,
 * then calls onViewHolderCreated so subclasses can set up each new holder before it is returned.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.elveza.android.berlin.ui.home.multitype.ItemViewProvider;

public abstract class BaseItemProvider<T> extends ItemViewProvider<T, CommonViewHolder> {
    @Override
    protected CommonViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The inflater argument is not used; a new one is taken from the parent's context.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        CommonViewHolder viewHolder = new CommonViewHolder(itemView);
        onViewHolderCreated(parent, viewHolder);
        return viewHolder;
    }

    /**
     * Package-private, so only providers in this package can supply the layout resource.
     */
    abstract int getLayoutId();

    /**
     * Do something when viewHolder created (such as: set some listener)
     *
     * @param parent     ViewGroup
     * @param viewHolder CommonViewHolder
     */
    protected void onViewHolderCreated(ViewGroup parent, CommonViewHolder viewHolder) {

    }
}
