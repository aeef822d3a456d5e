/*
 * Base fragment for list screens. onCreate builds the presenter and attaches it to the custom
 * lifecycle. onViewCreated then asks a ViewSupplier for the pull-to-refresh layout, the
 * RecyclerView and the loading view, and wires them up in that order. Subclasses supply the
 * presenter, the adapter and the RecyclerView setup. A pull to refresh calls refreshData, which by
 * default forwards to the presenter's refresh.
 */
package com.elveza.android.mvp.list;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.mvp.fragment.MvpBaseFragment;
import com.elveza.android.util.NullChecks;
import com.elveza.emis.lib.ui.loading.LoadingView;
import com.elveza.emis.lib.ui.loading.ReloadCallbacks;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.recyclerview.LoadMoreRecyclerView;

        @SuppressWarnings("rawtypes")
public abstract class MvpListFragment<A extends DataBaseRecyclerAdapter, P extends ListContract.Presenter>
        extends MvpBaseFragment
        implements ListContract.ListView, ReloadCallbacks.OnReloadListener, LoadMoreRecyclerView.OnLoadMoreListener {

    private ViewSupplier viewSupplier;
    /**
     * This stays null when the supplier finds no pull-to-refresh layout.
     */
    @Nullable
    protected EMPtrLayout ptrLayout;
    @Nullable
    protected LoadingView loadingView;
    /**
     * Not marked nullable, because initRecyclerView checks it with NullChecks.
     */
    protected RecyclerView recyclerView;
    private P presenter;
    private A adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before any view and observes the custom lifecycle, so it sees
        // RESUME and PAUSE only while the page is visible.
        initPresenter();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewSupplier(view);
    }

    /**
     * The default ignores the ptrLayout argument and only asks the presenter to refresh;
     * subclasses may override it.
     */
    protected void refreshData(EMPtrLayout ptrLayout) {
        presenter.refresh();
    }

    private void initPresenter() {
        presenter = createPresenter(this);
        NullChecks.checkNotNull(presenter, "onCreatePresenter() method must provide a nonnull Presenter!");
        getCustomLifecycle().addObserver(presenter);
    }

    private void initViewSupplier(View view) {
        viewSupplier = createViewSupplier(view);
        NullChecks.checkNotNull(viewSupplier, "onGetListViewProvider() method must provide a nonnull ViewSupplier!");
        initPtrLayout(viewSupplier);
        initRecyclerView(viewSupplier);
        initLoadingView(viewSupplier);
    }

    protected void initLoadingView(ViewSupplier viewSupplier) {
        loadingView = viewSupplier.getLoadingView();
        // The loading view is optional; without one, no reload listener is attached.
        if (loadingView == null) return;
        loadingView.setOnReloadListener(this);
    }

    protected void initRecyclerView(ViewSupplier viewSupplier) {
        recyclerView = viewSupplier.getRecyclerView();
        NullChecks.checkNotNull(recyclerView, "viewSupplier must find a nonnull RecyclerView!");
        // onRecyclerViewReady runs before the adapter is created and set on the list.
        onRecyclerViewReady(recyclerView);

        // Only a LoadMoreRecyclerView gets the footer flag and this fragment as its load-more
        // listener. A plain RecyclerView gets no load-more, whatever isLoadMoreEnabled returns.
        if (recyclerView instanceof LoadMoreRecyclerView) {
            ((LoadMoreRecyclerView) recyclerView).setFooterEnabled(viewSupplier.isLoadMoreEnabled());
            ((LoadMoreRecyclerView) recyclerView).setOnLoadMoreListener(this);
        }

        // A new adapter is created each time the view is created, so a recreated view never reuses
        // the old one.
        adapter = createAdapter();
        NullChecks.checkNotNull(adapter, "onCreateAdapter() method must provide a nonnull adapter!");
        recyclerView.setAdapter(adapter);
    }

    protected void initPtrLayout(ViewSupplier viewSupplier) {
        ptrLayout = viewSupplier.getPtrLayout();
        if (ptrLayout == null) return;

        // When pull refresh is off, the layout stays in place but is disabled and gets no refresh
        // handler.
        if (!viewSupplier.isPullRefreshEnabled()) {
            ptrLayout.setEnabled(false);
            return;
        }

        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The qualified this reaches the fragment from inside the anonymous handler, and
                // refreshData reads the ptrLayout field at the moment of the refresh.
                MvpListFragment.this.refreshData(MvpListFragment.this.ptrLayout);
            }
        });
    }

    /**
     * Override this to locate the list views some other way than by DefaultViewSupplier's fixed
     * ids.
     */
    protected ViewSupplier createViewSupplier(View parentView) {
        return new DefaultViewSupplier(parentView);
    }

    protected abstract P createPresenter(ListContract.ListView listView);

    protected abstract A createAdapter();

    protected abstract void onRecyclerViewReady(RecyclerView recyclerView);
}
