/*
 * Base for pull-to-refresh list screens backed by a paged model. Subclasses set model2, receive
 * listener through setDataListener and build adapter in createAdapter. initViews then wires
 * pull-down to request, load-more to requestMore and the loading view's retry to refresh. The
 * listener routes each model result to onDataLoaded, onNoData2 or onLoadError, which update the
 * list, the pull layout and the loading view. model2 must be set before initViews, because its
 * data list is handed to the adapter there.
 */
package com.elveza.android.porfolio.app.base;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.helper.PfViewHelper;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractLoadMoreChecker;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;

//列表基类
public abstract class PfListBaseFragment<M extends PagedListModel, A extends BaseListAdapter> extends PfModelFragment {
    /**
     * The paged model; its data list becomes the adapter's items, so notifyDataSetChanged is
     * enough to show new results.
     */
    protected M model2;
    protected DataListener listener = new DataListener() {

        @Override
        public void onNoData(String msg) {
            PfListBaseFragment.this.onNoData2();
        }

        @Override
        public void onSuccess(boolean refresh, boolean hasMoreAbstractData, boolean needForceComplete) {
            PfListBaseFragment.this.onDataLoaded(refresh, hasMoreAbstractData);
        }

        @Override
        public void onError(int code, String msg, boolean refresh) {
            PfListBaseFragment.this.onLoadError(msg, refresh);
        }
    };

    protected ListView listView;
    protected EMPtrLayout ptrLayout;
    protected A adapter;
    protected PfLoadingView loadingView;
    private RelativeLayout rootLayout;

    protected void initViews(View view) {
        setDataListener(listener);
        // The model joins the dispatcher from PfModelFragment, which cancels its requests and
        // unregisters from the bus in onDestroy.
        getModel().addHandler(model2);

        rootLayout = view.findViewById(R.id.rl_root);
        ptrLayout = view.findViewById(R.id.ptr_frame_layout);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        listView = view.findViewById(R.id.v_list);
        listView.setHeaderDividersEnabled(false);

        ptrLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                if (model2 != null) {
                    model2.request();
                }
            }
        });
        ptrLayout.setLoadMoreHandler(new AbstractLoadMoreChecker() {
            @Override
            public void onLoadMoreBegin() {
                if (model2 != null) {
                    model2.requestMore();
                }
            }
        });

        // createAdapter must assign adapter, because the next line uses it.
        createAdapter();
        adapter.setItems(model2.getDataList());
        listView.setAdapter(adapter);
        // Load-more stays off until a successful load reports more data.
        ptrLayout.setLoadMoreEnabled(false);

        loadingView = view.findViewById(R.id.v_loading);
        loadingView.setOnReloadListener(new PfLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                PfListBaseFragment.this.refresh();
            }
        });

    }

    protected abstract void setDataListener(DataListener listener);

    protected abstract void createAdapter();

    protected void onLoadError(String msg, boolean refresh) {
        // A failed refresh shows the message in the loading view when the list is empty. When
        // earlier rows are still shown, the loading view is hidden and the message appears as a
        // hint over the list. A failed load-more only marks the footer as failed.
        if (refresh) {
            ptrLayout.refreshComplete(false);
            ptrLayout.setLoadMoreEnabled(false);
            if (adapter.isEmpty()) {
                loadingView.hint(msg);
            } else {
                loadingView.hide();
                showHint(msg);
            }

        } else {
            ptrLayout.loadMoreFailed(LocaleResources.getString("", ""));
        }
    }

    protected void showHint(String msg) {
        PfViewHelper.showMessage(rootLayout, msg);
    }

    /**
     * Ends the pull, turns off load-more and shows the empty hint in the loading view.
     */
    protected void onNoData2() {
        ptrLayout.refreshComplete();
        ptrLayout.setLoadMoreEnabled(false);
        adapter.notifyDataSetChanged();
        loadingView.hint(LocaleResources.getString("", ""));
    }

    /**
     * After every success, load-more is set to match hasMoreAbstractData, whether the load was a
     * refresh or not.
     */
    protected void onDataLoaded(boolean refresh, boolean hasMoreAbstractData) {
        adapter.notifyDataSetChanged();
        if (refresh) {
            ptrLayout.refreshComplete();
            loadingView.hide();
        }
        ptrLayout.setLoadMoreEnabled(hasMoreAbstractData);
    }

    @Override
    public void refresh() {
        loadingView.load();
        model2.request();
    }
}
