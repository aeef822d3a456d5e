/*
 * Connects a host's paged list model and adapter to a pull-to-refresh layout, a RecyclerView and a
 * tip TextView above the list. initialize must run before anything else. It stores the views, gets
 * the model (registered with modelCallback) and the adapter from the host, and wraps the adapter
 * in a PtlWrapperAdapter with a load-more footer. A pull calls model.request() and reaching the
 * footer calls model.requestMore(). The model answers through modelCallback, which ends the
 * refresh, sets the footer, refreshes the list, shows tips and forwards each result to the host.
 */
package com.elveza.android.display.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.core.error.ErrorMessages;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;

/**
 * 首页列表控制器：下拉刷新、加载更多，没有加载页，请求的提示显示在列表上方的提示条中，几秒后隐藏。
 */
public class HomeListController<M extends PagedListModel, A extends DataBaseRecyclerAdapter> {

    /**
     * Milliseconds a tip stays visible, counted from the latest showTip call.
     */
    private static final long TIP_DURATION = 2000;

    private final EmptyHintHost<M, A> host;
    private M model;
    private A adapter;
    private PtlWrapperAdapter wrapperAdapter;
    private EMPtrLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView messageTip;
    private LoadMoreListener loadMoreListener;
    private PullToRefreshListener pullToRefreshListener;

    /**
     * Posted on messageTip and removed before each repost, so only the timer of the most recent
     * tip hides the bar.
     */
    private final Runnable hideTip = new Runnable() {
        @Override
        public void run() {
            messageTip.setVisibility(View.GONE);
        }
    };

    /**
     * Given to the model in initialize after the views are stored; each branch uses refreshLayout,
     * wrapperAdapter or messageTip.
     */
    private final DataListener modelCallback = new DataListener() {
        @Override
        public void onNoData(String hint) {
            refreshLayout.refreshComplete();
            wrapperAdapter.setFooterVisible(false);
            // The host's hint wins; the model's hint is used only when the host returns null or
            // empty, and if both are empty showTip shows nothing.
            String noData = host.onGetNoDateHint();
            showTip(TextUtils.isEmpty(noData) ? hint : noData);
            host.onListRequestNoData();
        }

        @Override
        public void onSuccess(boolean isRefresh, boolean canLoadMore, boolean isEmptyResult) {
            // A load-more result leaves the refresh header alone; only a refresh is completed
            // here.
            if (isRefresh) {
                refreshLayout.refreshComplete();
            }
            wrapperAdapter.setFooterVisible(canLoadMore);
            // The wrapper, not the inner adapter, is notified because the RecyclerView is attached
            // to the wrapper.
            wrapperAdapter.notifyDataSetChanged();
            host.onListRequestSuccess(isRefresh, canLoadMore, isEmptyResult);
        }

        @Override
        public void onError(int code, String msg, boolean isRefresh) {
            // A failed refresh ends the header with refreshComplete(false) and shows the error
            // text as a tip; a failed load-more shows a footer message through
            // showFooterMessageWithAutoLoad instead.
            if (isRefresh) {
                refreshLayout.refreshComplete(false);
                showTip(ErrorMessages.getErrorMessage(code, msg));
            } else {
                wrapperAdapter.showFooterMessageWithAutoLoad(LocaleResources.getString(""));
            }
            host.onListRequestError(code, msg, isRefresh);
        }
    };

    public HomeListController(EmptyHintHost<M, A> host) {
        this.host = host;
    }

    /**
     * 绑定控件，创建Model与Adapter并连接下拉刷新与加载更多。
     */
    public void initialize(EMPtrLayout ptrLayout, RecyclerView recycler, TextView tip) {
        refreshLayout = ptrLayout;
        recyclerView = recycler;
        messageTip = tip;
        // Hidden until the first tip is shown.
        messageTip.setVisibility(View.GONE);

        // The model must exist before the adapter, which is handed the model's data list.
        model = host.onCreateAndRegisterModel(modelCallback);
        adapter = host.onCreateAdapter();
        adapter.setDataList(model.getDataList());

        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The listener hears of the pull before the request is sent.
                if (pullToRefreshListener != null) {
                    pullToRefreshListener.onPullToRefresh(refreshLayout);
                }
                model.request();
            }
        });

        wrapperAdapter = new PtlWrapperAdapter(adapter);
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page is requested before the listener is told.
                model.requestMore();
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore(recyclerView);
                }
            }
        });
        // The host customizes the RecyclerView before the wrapper adapter is set on it.
        host.onCustomizeRecyclerView(recyclerView);
        recyclerView.setAdapter(wrapperAdapter);
    }

    private void showTip(String text) {
        // Empty text shows nothing and leaves any tip already showing on its own timer.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        messageTip.setText(text);
        messageTip.setVisibility(View.VISIBLE);
        // A pending hide is cancelled so each new tip gets the full TIP_DURATION; e.g. tips at 0
        // ms and 1500 ms keep the bar visible until 3500 ms.
        messageTip.removeCallbacks(hideTip);
        messageTip.postDelayed(hideTip, TIP_DURATION);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setPullToRefreshListener(PullToRefreshListener listener) {
        this.pullToRefreshListener = listener;
    }

    public void notifyAdapter() {
        // Null before initialize, in which case this call does nothing.
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    public M getModel() {
        return model;
    }

    public A getInnerAdapter() {
        return adapter;
    }

    public EMPtrLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * 列表上方的提示条。
     */
    public TextView getHintView() {
        return messageTip;
    }

    /**
     * 包着内层Adapter、带加载更多底部的Adapter。
     */
    public PtlWrapperAdapter getAdapter() {
        return wrapperAdapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
