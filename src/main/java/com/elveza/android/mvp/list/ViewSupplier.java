/*
 * Describes where a list screen's views come from. MvpListFragment asks it for an optional
 * pull-to-refresh layout, an optional loading view, a required RecyclerView and two feature flags.
 */
package com.elveza.android.mvp.list;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.emis.lib.ui.loading.LoadingView;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;

public interface ViewSupplier {

    @Nullable
    EMPtrLayout getPtrLayout();

    @Nullable
    LoadingView getLoadingView();

    /**
     * Not nullable: MvpListFragment checks the returned RecyclerView for null.
     */
    RecyclerView getRecyclerView();

    boolean isPullRefreshEnabled();

    boolean isLoadMoreEnabled();

}
