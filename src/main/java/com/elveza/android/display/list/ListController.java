/*
 * Connects a paged list model to a pull-to-refresh layout, a RecyclerView and a loading view,
 * using a host and a view provider. A host must be set before initialize. initialize asks the host
 * for the model and the adapter, and throws NullPointerException if any required piece is missing.
 * A pull calls request, reaching the list end calls requestMore, and a reload calls load and then
 * request. Results come back through mModelCallback, which updates the refresh layout, footer and
 * loading view, and then notifies the host if it also implements EmptyHintHost.
 */
package com.elveza.android.display.list;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.core.error.ErrorMessages;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.loading.LoadingView;
import com.elveza.emis.lib.ui.loading.ReloadCallbacks;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;

/**
 * 列表控制器
 * 持有RecyclerView与ListRequestModel请求对象。
 */
public class ListController<M extends PagedListModel, A extends DataBaseRecyclerAdapter> {
    protected M mListRequestModel;
    protected PtlWrapperAdapter mPtlWrapperAdapter;
    protected A mAdapter;
    protected EMPtrLayout mPtrLayout;
    protected RecyclerView mRecyclerView;
    protected LoadingView mLoadingView;

    /**
     * Must be set, through the constructor or setListHost, before initialize is called.
     */
    private DisplayHost<M, A> mListHost;
    private LoadMoreListener mOnLoadMoreListener;
    private PullToRefreshListener mOnPullToRefreshListener;
    /**
     * The hint from the last onNoData call. This class never resets it, so once it is non-empty it
     * takes priority in getNoDataHint.
     */
    private String mModelNoDataHint;

    //region 处理列表请求
    private DataListener mModelCallback = new DataListener() {

        @Override
        public void onNoData(String hint) {
            mModelNoDataHint = hint;
            handleListRequestNoData();

            // The controller updates its own UI first, then passes the event on to a host that
            // also implements EmptyHintHost.
            if (mListHost != null && mListHost instanceof EmptyHintHost) {
                ((EmptyHintHost) mListHost).onListRequestNoData();
            }
        }

        @Override
        public void onSuccess(boolean isRefresh, boolean canLoadMore, boolean isEmptyResult) {
            handleListRequestSuccess(isRefresh, canLoadMore);

            if (mListHost != null && mListHost instanceof EmptyHintHost) {
                ((EmptyHintHost) mListHost).onListRequestSuccess(isRefresh, canLoadMore, isEmptyResult);
            }
        }

        @Override
        public void onError(int code, String msg, boolean isRefresh) {
            handleListRequestError(code, msg, isRefresh);

            if (mListHost != null && mListHost instanceof EmptyHintHost) {
                ((EmptyHintHost) mListHost).onListRequestError(code, msg, isRefresh);
            }
        }
    };

    /**
     * Throws with a descriptive message at setup time, instead of failing later with a bare
     * dereference.
     */
    private static void checkNonNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }
    //endregion

    public void setListHost(DisplayHost<M, A> listHost) {
        mListHost = listHost;
    }

    public ListController() {
    }

    public ListController(DisplayHost<M, A> listHost) {
        mListHost = listHost;
    }

    /**
     * Wraps one content view in a DefaultListViewProvider. The same non-null checks then apply to
     * each view that provider returns.
     */
    public void initialize(final View defaultContent) {
        checkNonNull(defaultContent, "to initialized view can not be null!");

        initialize(new DefaultListViewProvider(defaultContent));
    }

    public void initialize(ListViewProvider viewProvider) {
        checkNonNull(mListHost, "you must provide a nonnull owner before initialize!");
        checkNonNull(viewProvider, "to initialized viewProvider can not be null!");

        // The host builds the model and is given mModelCallback, which is how request results
        // reach the handle methods below.
        mListRequestModel = mListHost.onCreateAndRegisterModel(mModelCallback);
        checkNonNull(mListRequestModel, "the owner must provide a nonnull listRequestModel before initialize!");

        mPtrLayout = viewProvider.getPtrLayout();
        checkNonNull(mPtrLayout, "the viewProvider must provide a nonnull EMPtrLayout!");
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        // A pull first notifies the optional listener, then starts a fresh request on the model.
        mPtrLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mOnPullToRefreshListener != null) {
                    mOnPullToRefreshListener.onPullToRefresh(mPtrLayout);
                }
                if (mListRequestModel != null) {
                    mListRequestModel.request();
                }
            }
        });

        mRecyclerView = viewProvider.getRecyclerView();
        checkNonNull(mRecyclerView, "the viewProvider must provide a nonnull RecyclerView!");

        mAdapter = mListHost.onCreateAdapter();
        checkNonNull(mAdapter, "the owner must provide a nonnull adapter!");
        mAdapter.setDataList(mListRequestModel.getDataList());
        // The wrapper supplies the footer and the load-more trigger. The wrapper, not the inner
        // adapter, is what the RecyclerView is given.
        mPtlWrapperAdapter = new PtlWrapperAdapter(mAdapter);
        mPtlWrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more asks the model for the next page before it notifies the optional
                // listener. This is the reverse of the pull-to-refresh order.
                if (mListRequestModel != null) {
                    mListRequestModel.requestMore();
                }
                if (mOnLoadMoreListener != null) {
                    mOnLoadMoreListener.onLoadMore(mRecyclerView);
                }
            }
        });
        // The host can adjust the RecyclerView before the adapter is attached.
        mListHost.onCustomizeRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mPtlWrapperAdapter);

        mLoadingView = viewProvider.getLoadingView();
        checkNonNull(mLoadingView, "the viewProvider must provide a nonnull LoadingView!");
        // A reload from the loading view shows the loading state again and requests the list from
        // the start.
        mLoadingView.setOnReloadListener(new ReloadCallbacks.OnReloadListener() {
            @Override
            public void onReload() {
                showLoadingViewAndLoadData();
            }
        });
    }

    public void setOnPullToRefreshListener(PullToRefreshListener onPullToRefreshListener) {
        this.mOnPullToRefreshListener = onPullToRefreshListener;
    }

    public void setOnLoadMoreListener(LoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    //region 处理列表请求

    /**
     * 处理列表数据请求出错的时候UI的变化。
     *
     * @param code      错误码
     * @param msg       错误描述
     * @param isRefresh 是否是刷新
     */
    protected void handleListRequestError(int code, String msg, boolean isRefresh) {
        // A failed refresh ends the pull as unsuccessful. The error hint covers the list only when
        // it has no items; otherwise the items stay visible. A failed load-more leaves the items
        // alone and puts a localized message in the footer.
        if (isRefresh) {
            mPtrLayout.refreshComplete(false);

            if (mAdapter.isEmpty()) {
                mLoadingView.hint(getErrorHint(code, msg));
            } else {
                mLoadingView.hide();
            }
        } else {
            mPtlWrapperAdapter.showFooterMessageWithAutoLoad(
                    LocaleResources.getString("")
            );
        }
    }

    /**
     * 处理列表数据请求返回没数据的时候UI的变化。
     */
    protected void handleListRequestNoData() {
        // Whether or not this was a refresh, no data ends the pull, hides the footer and shows the
        // no-data hint over the list.
        mPtrLayout.refreshComplete();
        mPtlWrapperAdapter.setFooterVisible(false);
        mLoadingView.hint(getNoDataHint());
    }

    /**
     * Returns the first non-empty hint, in this order: the model's hint from onNoData, the host's
     * hint, then a localized default. For example, if the model sent null and the host returns
     * non-empty text, the host's text is used.
     */
    protected String getNoDataHint() {
        if (!TextUtils.isEmpty(mModelNoDataHint)) {
            return mModelNoDataHint;
        }
        String hint = mListHost != null ? mListHost.onGetNoDateHint() : null;
        if (!TextUtils.isEmpty(hint)) {
            return hint;
        }

        return LocaleResources.getString("", "");
    }

    /**
     * 处理列表数据请求返回成功的时候UI的变化。
     *
     * @param isRefresh   是否刷新
     * @param hasNextPage 是否有下一页数据
     */
    protected void handleListRequestSuccess(boolean isRefresh, boolean hasNextPage) {
        // Only a refresh ends the pull and hides the loading view. A successful load-more leaves
        // both unchanged.
        if (isRefresh) {
            mPtrLayout.refreshComplete();
            mLoadingView.hide();
        }

        // On the last page, the footer shows the end-of-list tip only if showFooterNoDataTip
        // returns true. It returns false here, so a subclass must override it to get the tip.
        // Otherwise the footer is hidden.
        if (!hasNextPage) {
            if (showFooterNoDataTip()) {
                mPtlWrapperAdapter.showFooterMessage(getFooterNoDataTip());
            } else {
                mPtlWrapperAdapter.setFooterVisible(false);
            }
        } else {
            mPtlWrapperAdapter.setFooterVisible(true);
        }
    }

    /**
     * 获取没有更多数据的提示文案
     */
    protected String getFooterNoDataTip() {
        return LocaleResources.getString("");
    }

    protected boolean showFooterNoDataTip() {
        return false;
    }
    //endregion

    public A getInnerAdapter() {
        return mAdapter;
    }

    public PtlWrapperAdapter getAdapter() {
        return mPtlWrapperAdapter;
    }

    /**
     * Shows the loading view only when the list is empty, so a request made while items are listed
     * runs without it. Needs initialize to have run, since it reads the adapter and the model
     * directly.
     */
    public void loadData() {
        if (mAdapter.isEmpty()) {
            mLoadingView.load();
        }
        mListRequestModel.request();
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public EMPtrLayout getPtrLayout() {
        return mPtrLayout;
    }

    public M getListRequestModel() {
        return mListRequestModel;
    }

    /**
     * Counts a controller that has not been initialized, and so has no adapter, as empty.
     */
    public boolean isListEmpty() {
        return mAdapter == null || mAdapter.isEmpty();
    }

    /**
     * 将列表设置为手动触发加载更多模式。
     */
    public void setToManualGetMore(String footText) {
        // Does nothing before initialize. Otherwise it turns off scroll-triggered loading and puts
        // footText in the footer.
        if (mPtlWrapperAdapter != null) {
            mPtlWrapperAdapter.setScrollLoadEnabled(false);
            mPtlWrapperAdapter.setFooterText(footText);
        }
    }

    public void notifyAdapter() {
        if (mPtlWrapperAdapter != null) {
            mPtlWrapperAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the model's data and hides the footer. This method itself does not notify the
     * adapter.
     */
    public void notifyClearListData() {
        if (mListRequestModel != null) {
            mListRequestModel.clearData();
        }

        if (mPtlWrapperAdapter != null) {
            mPtlWrapperAdapter.setFooterVisible(false);
        }
    }

    /**
     * Unlike loadData, always shows the loading view first, even when items are already listed.
     */
    public void showLoadingViewAndLoadData() {
        mLoadingView.load();
        mListRequestModel.request();
    }

    public LoadingView getLoadingView() {
        return mLoadingView;
    }

    /**
     * Subclasses can override this to change the text shown when a refresh fails on an empty list.
     */
    protected String getErrorHint(int errorCode, String errorMsg) {
        return ErrorMessages.getErrorMessage(errorCode, errorMsg);
    }
}
