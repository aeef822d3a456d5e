/*
 * Links a host-built paged model and adapter to a pull-to-refresh layout, a RecyclerView and a
 * loading page, then switches those views by request result. A host must be attached before
 * initialize, which asks the host for the model and adapter and wires pull-to-refresh to
 * onRefresh, load-more to model.requestMore and the loading page's retry to startRefresh. Results
 * come back through modelCallback into the overridable onListRequest methods. Most other methods
 * use model, adapter or recyclerView, so they need initialize to have run.
 */
package com.elveza.android.display.list;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.core.error.ErrorMessages;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.loading.LoadingView;
import com.elveza.emis.lib.ui.loading.ReloadCallbacks;
import com.elveza.emis.lib.ui.ptrlayout.AbstractLoadMoreChecker;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;

/**
 * 列表展示控制器：由宿主创建数据Model与Adapter，把它们绑定到下拉刷新布局、RecyclerView与加载页，
 * 并按请求结果切换加载、无数据、出错与加载更多的显示。子类可覆写各个结果的处理。
 *
 * @param <M> 列表数据Model
 * @param <A> 列表Adapter
 */
public class DisplayController<M extends PagedListModel, A extends DataBaseRecyclerAdapter> {

    protected EMPtrLayout listView;
    protected RecyclerView recyclerView;
    protected LoadingView loadingView;
    protected MessageTip messageTip = new MessageTip();

    private DisplayHost<M, A> host;
    private M model;
    private A adapter;
    private String noDataHint;
    private String modelNoDataHint;
    private final DataLoader dataLoader = new DataLoader();
    private final FooterView footerView = new FooterView();

    /**
     * Each result first runs the controller's own handling and only then is forwarded to a host
     * that also implements EmptyHintHost, so that host sees views already updated.
     */
    private final DataListener modelCallback = new DataListener() {
        @Override
        public void onNoData(String hint) {
            // Stored before the handling runs because showEmptyHint reads it; it stays until a
            // later onNoData replaces it.
            modelNoDataHint = hint;
            onListRequestNoData();
            if (host instanceof EmptyHintHost) {
                ((EmptyHintHost) host).onListRequestNoData();
            }
        }

        @Override
        public void onSuccess(boolean isRefresh, boolean canLoadMore, boolean isEmptyResult) {
            onListRequestSuccess(isRefresh, canLoadMore, isEmptyResult);
            if (host instanceof EmptyHintHost) {
                ((EmptyHintHost) host).onListRequestSuccess(isRefresh, canLoadMore, isEmptyResult);
            }
        }

        @Override
        public void onError(int code, String msg, boolean isRefresh) {
            onListRequestError(code, msg, isRefresh);
            if (host instanceof EmptyHintHost) {
                ((EmptyHintHost) host).onListRequestError(code, msg, isRefresh);
            }
        }
    };

    /**
     * With this constructor, attach(host) must come before any view binding, or initialize throws.
     */
    public DisplayController() {
    }

    public DisplayController(DisplayHost<M, A> host) {
        this.host = host;
    }

    public void attach(DisplayHost<M, A> host) {
        this.host = host;
    }

    /**
     * 绑定标准列表布局中的控件。
     */
    public void attach(View root) {
        bindView(root);
    }

    public void initView(View root) {
        bindView(root);
    }

    public void bindView(View root) {
        initialize(new DefaultListViewProvider(root));
    }

    /**
     * 创建Model与Adapter，并连接下拉刷新、加载更多与加载页的重试。
     */
    public void initialize(ViewProvider viewProvider) {
        // The model and adapter both come from the host, so nothing can be bound without one.
        if (host == null) {
            throw new NullPointerException("attach a host before binding views");
        }
        model = host.onCreateAndRegisterModel(modelCallback);
        adapter = host.onCreateAdapter();
        // The adapter is handed the model's list; result callbacks then only call
        // notifyDataSetChanged and never pass rows.
        adapter.setDataList(model.getDataList());

        recyclerView = viewProvider.getRecyclerView();
        loadingView = viewProvider.getLoadingView();
        // Only a ListViewProvider supplies the pull layout; with a plain ViewProvider every
        // listView branch below is skipped.
        if (viewProvider instanceof ListViewProvider) {
            listView = ((ListViewProvider) viewProvider).getPtrLayout();
        }
        if (listView != null) {
            listView.setLastUpdateTimeRelateObject(this);
            listView.setRefreshHandler(new AbstractRefreshChecker() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    onRefresh();
                }
            });
            listView.setLoadMoreHandler(new AbstractLoadMoreChecker() {
                @Override
                public void onLoadMoreBegin() {
                    model.requestMore();
                }
            });
            // Load-more stays off until a success reports more pages.
            listView.setLoadMoreEnabled(false);
        }
        // The host may adjust the RecyclerView before the adapter is set on it.
        host.onCustomizeRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        if (loadingView != null) {
            loadingView.setOnReloadListener(new ReloadCallbacks.OnReloadListener() {
                @Override
                public void onReload() {
                    startRefresh();
                }
            });
        }
    }

    /**
     * 下拉刷新开始时调用，默认重新请求第一页。
     */
    public void onRefresh() {
        model.request();
    }

    /**
     * isEmptyResult is not used here and only reaches an EmptyHintHost. Example: refresh=false,
     * hasMore=false leaves the pull header alone and switches load-more off.
     */
    protected void onListRequestSuccess(boolean refresh, boolean hasMore, boolean isEmptyResult) {
        if (refresh && listView != null) {
            listView.refreshComplete();
        }
        if (loadingView != null) {
            loadingView.hide();
        }
        if (listView != null) {
            listView.setLoadMoreEnabled(hasMore);
        }
        adapter.notifyDataSetChanged();
    }

    protected void onListRequestNoData() {
        if (listView != null) {
            listView.refreshComplete();
            listView.setLoadMoreEnabled(false);
        }
        adapter.notifyDataSetChanged();
        showEmptyHint();
    }

    /**
     * A failed refresh on an empty list shows the error on the loading page, where reload can
     * retry; with rows already shown the list stays and a short toast appears. A failed load-more
     * only reports to the footer.
     */
    protected void onListRequestError(int errorCode, String errorMsg, boolean isRefresh) {
        if (isRefresh) {
            if (listView != null) {
                listView.refreshComplete(false);
            }
            if (adapter.isEmpty() && loadingView != null) {
                loadingView.hint(getErrorText(errorCode, errorMsg));
            } else {
                if (loadingView != null) {
                    loadingView.hide();
                }
                messageTip.showMessage(getErrorText(errorCode, errorMsg));
            }
        } else if (listView != null) {
            listView.loadMoreFailed(getErrorText(errorCode, errorMsg));
        }
    }

    /**
     * 列表没有数据时的提示。
     */
    protected void showEmptyHint() {
        // Hint order is the model's hint, then setNoDataHint, then the host's, then a localized
        // fallback. Example: model hint empty and noDataHint "Nothing yet" gives "Nothing yet".
        String hint = TextUtils.isEmpty(modelNoDataHint) ? noDataHint : modelNoDataHint;
        if (TextUtils.isEmpty(hint) && host != null) {
            hint = host.onGetNoDateHint();
        }
        if (TextUtils.isEmpty(hint)) {
            hint = LocaleResources.getString("");
        }
        if (loadingView != null) {
            loadingView.hint(hint);
        }
    }

    protected String getErrorText(int errorCode, String errorMsg) {
        return ErrorMessages.getErrorMessage(errorCode, errorMsg);
    }

    /**
     * Used only when the model sends no hint of its own.
     */
    public void setNoDataHint(String hint) {
        this.noDataHint = hint;
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.load();
        }
    }

    /**
     * 显示加载页并重新请求第一页。
     */
    public void startRefresh() {
        showLoading();
        model.request();
    }

    /**
     * 列表为空时显示加载页，然后重新请求第一页。
     */
    public void refresh() {
        // The loading page covers the list only when there is nothing to show, so existing rows
        // stay visible while they reload.
        if (model.isEmpty()) {
            showLoading();
        }
        model.request();
    }

    /**
     * 回到页面时刷新显示；还没有数据时重新请求。
     */
    public void resume() {
        refreshDisplay();
        // The request starts only when there are no rows and the loading page is not already
        // loading, so returning mid-request does not send a second one; without a loading view
        // nothing is requested.
        if (model.isEmpty() && loadingView != null && !loadingView.isLoading()) {
            startRefresh();
        }
    }

    public void refreshDisplay() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void show() {
        setContentVisibility(View.VISIBLE);
    }

    /**
     * The loading page is hidden separately because setContentVisibility does not touch it.
     */
    public void hide() {
        setContentVisibility(View.GONE);
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    private void setContentVisibility(int visibility) {
        if (listView != null) {
            listView.setVisibility(visibility);
        }
        // Not null-checked, unlike listView, so show and hide need initialize to have run.
        recyclerView.setVisibility(visibility);
    }

    public M getModel() {
        return model;
    }

    public A getAdapter() {
        return adapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }

    public DataLoader getDataLoader() {
        return dataLoader;
    }

    public FooterView getFooterView() {
        return footerView;
    }

    /**
     * 首次加载：显示加载页并请求第一页。
     */
    public class DataLoader {

        /**
         * Same as startRefresh: loading page, then the first page.
         */
        public void load() {
            startRefresh();
        }
    }

    /**
     * 列表底部的提示，不再加载更多并显示给定的文字。
     */
    public class FooterView {

        /**
         * Has no effect without a pull layout.
         */
        public void setHintText(String text) {
            if (listView != null) {
                listView.showNoMoreFooter(text);
            }
        }
    }

    /**
     * 列表已有内容时的出错提示，以短提示显示。
     */
    public class MessageTip {

        /**
         * Nothing shows before views are bound or for an empty message; the toast uses the
         * RecyclerView's context.
         */
        public void showMessage(String message) {
            if (recyclerView != null && !TextUtils.isEmpty(message)) {
                android.widget.Toast.makeText(recyclerView.getContext(), message,
                        android.widget.Toast.LENGTH_SHORT).show();
            }
        }
    }
}
