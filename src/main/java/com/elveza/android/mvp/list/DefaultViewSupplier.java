/*
 * Default ViewSupplier. It finds the pull-to-refresh layout, the loading view and the RecyclerView
 * inside a given root by fixed ids, and reports both pull refresh and load more as enabled.
 */
package com.elveza.android.mvp.list;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.base.R;
import com.elveza.android.util.NullChecks;
import com.elveza.emis.lib.ui.loading.LoadingView;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;

public class DefaultViewSupplier implements ViewSupplier {
    /**
     * Each getter searches this root on every call. findViewById returns null when the layout
     * lacks an id, which MvpListFragment accepts for the ptr layout and loading view but not for
     * the RecyclerView.
     */
    protected final View view;
    /**
     * Both flags are private and never changed, so they stay true unless a subclass overrides the
     * getters.
     */
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;

    public DefaultViewSupplier(@NonNull View view) {
        NullChecks.checkNotNull(view, "view must not null for ViewSupplier!");
        this.view = view;
    }

    @Override
    public EMPtrLayout getPtrLayout() {
        return view.findViewById(R.id.layout_ptr);
    }

    @Override
    public LoadingView getLoadingView() {
        return view.findViewById(R.id.v_loading);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return view.findViewById(R.id.v_recycler);
    }

    @Override
    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }
}
