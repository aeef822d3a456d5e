/*
 * Shared paging logic for trade list screens. refreshList resets paging, shows a progress dialog
 * and calls the subclass's sendRequest, while load-more calls sendRequest directly. Responses
 * arrive through handleTradeEvent and move to the main thread. There onTradeResponse matches them
 * by request id (and by type when one is set), replaces the list on the first page, appends later
 * pages and turns load-more off when a page is shorter than getPageSize.
 */
package com.elveza.android.common.fragment;

import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.TradeListViewV3;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.log.Logger;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.model.TradeRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 港美股交易列表基类：查找 R.id.data_list 的分页列表，按页请求数据，并把交易服务的应答（按请求Id匹配）
 * 合入列表；下拉刷新从第一页重新请求，上拉加载下一页，不足一页时显示“没有更多”。
 */
public abstract class HkTradeListBaseFragment<T> extends HkTradeBaseFragment {

    /** 通知所在的Tab页列表已变化（如撤单后），以便刷新Tab上的数量 */
    public interface TabListener {
        void onListChanged();
    }

    protected TradeListViewV3 listView;
    protected BaseAdapter adapter;
    protected final List<T> dataList = new ArrayList<>();
    /** 当前列表请求的Id，应答按它匹配 */
    protected int requestId;
    /** 表头需重建（语言或列宽变化后） */
    protected boolean headersDirty = true;
    protected TabListener tabListener;
    /**
     * Set by resetList and cleared by the first accepted page, so old rows stay on screen until
     * new data replaces them.
     */
    private boolean firstPage = true;

    @Override
    protected void initView() {
        listView = rootView.findViewById(R.id.data_list);
        initAdapter();
        // Pull-down starts again from the first page. Load-more sends the next request without
        // resetting, relying on the subclass's page counter.
        listView.setOnRefreshListener(new TradeListViewV3.RefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }

            @Override
            public void onLoadMore() {
                sendRequest();
            }
        });
        setupAdapter();
    }

    /** 创建列表适配器，子类为 adapter 赋值 */
    protected void initAdapter() {
    }

    /** 把适配器装到列表上 */
    protected void setupAdapter() {
        // The adapter is set on the list only once; later calls leave an existing adapter in
        // place.
        if (adapter != null && listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void onRefresh2() {
        super.onRefresh2();
        updateLoginState();
        setupAdapter();
        // Without a logged-in user, no request is sent: the list is emptied and the empty text is
        // shown.
        if (HkTradeAccountManager.getInstance().isCurrentHasLoginUser()) {
            refreshList();
        } else {
            clearListData();
            listView.showNoMoreData(getEmptyText());
        }
    }

    /** 从第一页重新请求列表 */
    public void refreshList() {
        resetList();
        showProgressDialog(getTitle());
        sendRequest();
    }

    /** 回到第一页；子类重置自己的页码 */
    protected void resetList() {
        firstPage = true;
    }

    /** 发出一页列表请求，并把请求Id记在 requestId */
    protected abstract void sendRequest();

    /** 一页数据到达后调用（子类推进页码） */
    protected void onDataLoaded(List<T> data) {
    }

    /** 数据不足一页：列表尾部显示“没有更多”，列表为空时显示空列表提示 */
    protected void onNoMoreData() {
        if (dataList.isEmpty()) {
            listView.showNoMoreData(getEmptyText());
        } else {
            listView.showNoMoreData();
        }
    }

    /** 列表为空时的提示 */
    protected abstract String getEmptyText();

    /** 列表应答的功能号；0 表示只按请求Id匹配 */
    protected int getRequestType() {
        return 0;
    }

    /** 加载提示的标题 */
    protected String getTitle() {
        return getEmptyText();
    }

    /** 登录状态变化时更新界面（子类显示或隐藏底部入口） */
    protected void updateLoginState() {
    }

    protected int getPageSize() {
        return 20;
    }

    protected void clearListData() {
        dataList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setTabListener(TabListener tabListener) {
        this.tabListener = tabListener;
    }

    /** 与买卖面板同屏时，列表至少占满买卖面板的高度 */
    public void setBuySellViewHeight(int height) {
        if (listView != null) {
            listView.setMinimumHeight(height);
        }
    }

    @Override
    public void handleTradeEvent(@NonNull final TradeRequest request) {
        // Posting with zero delay moves the response handling onto the main thread.
        AppInfo.postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // By the time this runs the fragment may be detached or its list never built; in
                // that case the response is dropped.
                if (isAdded() && listView != null) {
                    onTradeResponse(request);
                }
            }
        }, 0);
    }

    /** 在主线程收到交易应答；本类合入列表应答，子类处理自己的其他请求 */
    @SuppressWarnings("unchecked")
    public void onTradeResponse(TradeRequest request) {
        // Responses to other requests are ignored, and the type is checked only when
        // getRequestType is not 0.
        if (request.requestId != requestId || (getRequestType() != 0 && request.type != getRequestType())) {
            return;
        }
        hideProgressDialog();
        listView.onRefreshComplete();
        // A failed or non-list response keeps the current rows. Only an empty list shows the
        // message, or the empty text when the message is null.
        if (!request.success || !(request.data instanceof List)) {
            Logger.info(logTag, "list request failed: " + request.msg);
            if (dataList.isEmpty()) {
                listView.showNoMoreData(request.msg != null ? request.msg : getEmptyText());
            }
            return;
        }
        List<T> page = (List<T>) request.data;
        if (firstPage) {
            dataList.clear();
            firstPage = false;
        }
        dataList.addAll(page);
        onDataLoaded(page);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // A short page marks the end. With a page size of 20, a page of 13 rows turns load-more
        // off; exactly 20 keeps it on, and an empty page after that ends it.
        if (page.size() < getPageSize()) {
            listView.setGetMoreEnabled(false);
            onNoMoreData();
        } else {
            listView.setGetMoreEnabled(true);
        }
        // The tab listener is told after every accepted page so it can update its count.
        if (tabListener != null) {
            tabListener.onListChanged();
        }
    }
}
