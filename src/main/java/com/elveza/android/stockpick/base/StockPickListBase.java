package com.elveza.android.stockpick.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.display.list.DefaultListViewProvider;
import com.elveza.android.display.list.EmptyHintHost;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.stock.R;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.error.ErrorMessages;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.loading.LoadingView;
import com.elveza.emis.lib.ui.loading.ReloadCallbacks;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;

import java.util.List;

/**
 * A paged stock list of the stock-pick screens, bound to the standard list layout (pull to
 * refresh, list, loading page). Besides its paged model it may have a secondary model, which
 * loads again only the rows on screen (a window: first row from 1 and row count): every ten
 * seconds while the list is resumed, after scrolling stops, and on demand. Its rows replace the
 * same rows of the list, so quotes on screen stay fresh without reloading the pages.
 */
public abstract class StockPickListBase implements EmptyHintHost<PagedListModel, DataBaseRecyclerAdapter> {

    private static final long REFRESH_INTERVAL = 10000L;

    protected PagedListModel mListRequestModel;
    /** The secondary model (window of rows on screen). */
    protected PagedListModel mSecondaryRequestModel;
    protected DataBaseRecyclerAdapter mAdapter;
    protected PtlWrapperAdapter mPtlWrapperAdapter;
    protected EMPtrLayout mPtrLayout;
    protected RecyclerView mRecyclerView;
    protected LoadingView mLoadingView;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean resumed;
    private int windowStart = 1;
    private int windowCount;

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshVisibleRows(false);
            handler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    private final DataListener listListener = new DataListener() {
        @Override
        public void onNoData(String hint) {
            mPtrLayout.refreshComplete();
            mPtlWrapperAdapter.setFooterVisible(false);
            mPtlWrapperAdapter.notifyDataSetChanged();
            String text = onGetNoDateHint();
            mLoadingView.hint(TextUtils.isEmpty(text) ? LocaleResources.getString("") : text);
            onListRequestNoData();
        }

        @Override
        public void onSuccess(boolean isRefresh, boolean canLoadMore, boolean isEmptyResult) {
            if (isRefresh) {
                mPtrLayout.refreshComplete();
                mLoadingView.hide();
            }
            if (canLoadMore) {
                mPtlWrapperAdapter.setFooterVisible(true);
            } else if (showFooterNoDataTip()) {
                mPtlWrapperAdapter.showFooterMessage(getFooterNoDataTip());
            } else {
                mPtlWrapperAdapter.setFooterVisible(false);
            }
            mPtlWrapperAdapter.notifyDataSetChanged();
            onListRequestSuccess(isRefresh, canLoadMore, isEmptyResult);
        }

        @Override
        public void onError(int code, String msg, boolean isRefresh) {
            if (isRefresh) {
                mPtrLayout.refreshComplete(false);
                if (mAdapter.isEmpty()) {
                    mLoadingView.hint(ErrorMessages.getErrorMessage(code, msg));
                } else {
                    mLoadingView.hide();
                }
            } else {
                mPtlWrapperAdapter.showFooterMessageWithAutoLoad(ErrorMessages.getErrorMessage(code, msg));
            }
            onListRequestError(code, msg, isRefresh);
        }
    };

    private final DataListener secondaryListener = new DataListener() {
        @Override
        public void onNoData(String hint) {
            onRequestNoData();
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(boolean isRefresh, boolean canLoadMore, boolean isEmptyResult) {
            List rows = mSecondaryRequestModel.getDataList();
            List list = mListRequestModel.getDataList();
            int offset = getSecondaryPageIndex() - 1;
            int changed = 0;
            for (int i = 0; i < rows.size() && offset >= 0 && offset + i < list.size(); i++) {
                list.set(offset + i, rows.get(i));
                changed++;
            }
            if (changed > 0) {
                mPtlWrapperAdapter.notifyItemRangeChanged(offset, changed);
            }
            onRequestSuccess(isRefresh, canLoadMore, isEmptyResult);
        }

        @Override
        public void onError(int code, String msg, boolean isRefresh) {
            onRequestError(code, msg, isRefresh);
        }
    };

    /** Binds the list to the standard list layout under {@code root} and creates its models. */
    public void initialize(View root) {
        DefaultListViewProvider views = new DefaultListViewProvider(root);
        mListRequestModel = onCreateAndRegisterModel(listListener);
        mSecondaryRequestModel = onCreateSecondaryModel(secondaryListener);

        mPtrLayout = views.getPtrLayout();
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPtrLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mListRequestModel.request();
            }
        });

        mRecyclerView = views.getRecyclerView();
        mAdapter = onCreateAdapter();
        mAdapter.setDataList(mListRequestModel.getDataList());
        mPtlWrapperAdapter = new PtlWrapperAdapter(mAdapter);
        mPtlWrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mListRequestModel.requestMore();
            }
        });
        onCustomizeRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mPtlWrapperAdapter);

        mLoadingView = views.getLoadingView();
        mLoadingView.setOnReloadListener(new ReloadCallbacks.OnReloadListener() {
            @Override
            public void onReload() {
                showLoadingViewAndLoadData();
            }
        });
    }

    // ---------------------------------------------------------------- hooks

    /** Creates the secondary model, or null for a list without one. */
    protected PagedListModel onCreateSecondaryModel(DataListener listener) {
        return null;
    }

    /** Hands the window (first row from 1, row count) to the secondary model. */
    protected void setSecondaryPage(int start, int count) {
    }

    /** The first row (from 1) of the window the secondary model loaded. */
    protected int getSecondaryPageIndex() {
        return windowStart;
    }

    protected boolean isSecondaryListEnabled() {
        return mSecondaryRequestModel != null;
    }

    /** Sets a vertical list with dividers, whose rows on screen are loaded again when it stops. */
    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        LinearLayoutItemDecoration decoration = new LinearLayoutItemDecoration(LinearLayoutManager.VERTICAL);
        decoration.setDividerColor(R.color.em_skin_color_10_1);
        decoration.setShowFirstDivider(false);
        decoration.setShowLastDivider(true);
        decoration.setOffsets(DensityUtil.dpToPx(10.0F), 0);
        recyclerView.addItemDecoration(decoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshVisibleRows(false);
                }
            }
        });
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }

    @Override
    public void onListRequestSuccess(boolean isRefresh, boolean canLoadMore, boolean isEmptyResult) {
    }

    @Override
    public void onListRequestNoData() {
    }

    @Override
    public void onListRequestError(int code, String msg, boolean isRefresh) {
    }

    /** Called when the rows on screen were loaded again. */
    protected void onRequestSuccess(boolean isRefresh, boolean canLoadMore, boolean isEmptyResult) {
    }

    protected void onRequestNoData() {
    }

    protected void onRequestError(int code, String msg, boolean isRefresh) {
    }

    protected boolean showFooterNoDataTip() {
        return false;
    }

    protected String getFooterNoDataTip() {
        return LocaleResources.getString("");
    }

    // ---------------------------------------------------------------- actions

    /** Loads the first page; from then on the rows on screen are loaded again when scrolling stops. */
    public void loadData() {
        if (mAdapter.isEmpty()) {
            mLoadingView.load();
        }
        resumed = true;
        mListRequestModel.request();
    }

    public void showLoadingViewAndLoadData() {
        mLoadingView.load();
        mListRequestModel.request();
    }

    /** Starts loading the rows on screen every ten seconds, until {@link #pause()}. */
    public void resume() {
        resumed = true;
        handler.removeCallbacks(refreshTask);
        refreshTask.run();
    }

    public void pause() {
        resumed = false;
        handler.removeCallbacks(refreshTask);
    }

    /**
     * Loads again the rows on screen through the secondary model. Unless {@code force}, only while
     * the list is resumed and the secondary list enabled. False when nothing was requested.
     */
    public boolean refreshVisibleRows(boolean force) {
        if (mSecondaryRequestModel == null || mRecyclerView == null || mAdapter.isEmpty()) {
            return false;
        }
        if (!force && (!resumed || !isSecondaryListEnabled())) {
            return false;
        }
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            return false;
        }
        int first = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        int last = Math.min(((LinearLayoutManager) manager).findLastVisibleItemPosition(), mAdapter.getItemCount() - 1);
        if (first < 0 || last < first) {
            return false;
        }
        windowStart = first + 1;
        windowCount = last - first + 1;
        setSecondaryPage(windowStart, windowCount);
        mSecondaryRequestModel.request();
        return true;
    }

    /** Empties the list and shows the loading page, before it is loaded again. */
    public void resetList() {
        mListRequestModel.clearData();
        mPtlWrapperAdapter.setFooterVisible(false);
        mPtlWrapperAdapter.notifyDataSetChanged();
        mLoadingView.load();
    }

    // ---------------------------------------------------------------- access

    public boolean isListEmpty() {
        return mAdapter == null || mAdapter.isEmpty();
    }

    public PagedListModel getListRequestModel() {
        return mListRequestModel;
    }

    public PagedListModel getSecondaryRequestModel() {
        return mSecondaryRequestModel;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /** The row count of the window the secondary model loaded. */
    protected int getPageSize() {
        return windowCount;
    }
}
