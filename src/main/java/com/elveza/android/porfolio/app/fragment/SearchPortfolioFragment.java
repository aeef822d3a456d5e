/*
 * Lets the user search portfolios by keyword and follow them, with one shared item list that shows
 * either search results or stored history. setSearchText, or a SEARCH_TEXT argument, drives
 * updateViewState: a non-empty keyword shows the pull-to-refresh result list, while an empty one
 * shows the SearchHistoryStore history with a clear-history footer. Both list views share one
 * adapter backed by searchItems, which the search callback, the follow callback and the history
 * actions rewrite in place before notifying the adapter. Following goes through FollowRequest when
 * logged in or LocalPortfolioStore otherwise, then marks the matching item as concerned.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.SearchPortfolioAdapter;
import com.elveza.android.porfolio.app.base.PfModelFragment;
import com.elveza.android.porfolio.helper.LocalPortfolioStore;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.porfolio.helper.PortfolioEvent;
import com.elveza.android.porfolio.helper.SearchHistoryStore;
import com.elveza.android.porfolio.model.FollowRequest;
import com.elveza.android.porfolio.request.SearchModel;
import com.elveza.android.ui.SearchListView;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractLoadMoreChecker;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.service.portfolio.bean.PfFollow;
import com.elveza.service.portfolio.bean.PfSearchItem;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索组合列表Fragment
 */
public class SearchPortfolioFragment extends PfModelFragment {
    /**
     * Set from outside through setSearchInput and used only for its window token; while it is
     * null, hideKeyboard does nothing.
     */
    private EditText searchInput;
    /**
     * 搜索关键词
     */
    private String searchText;

    /**
     * 搜索结果刷新布局
     */
    private EMPtrLayout refreshLayout;
    /**
     * 搜索结果列表
     */
    private SearchListView resultListView;
    /**
     * 历史记录搜索布局
     */
    private RelativeLayout historyLayout;
    /**
     * 历史记录内容列表
     */
    private ListView historyListView;
    /**
     * View 清除历史记录
     */
    private View clearHistoryFooter;
    /**
     * 查询失败提示
     */
    private View errorTip;
    /**
     * 搜索结果列表适配器
     */
    private SearchPortfolioAdapter searchAdapter;
    /**
     * 搜索请求model
     */
    private SearchModel searchModel;
    /**
     * 关注组合的网络请求model
     */
    private FollowRequest followModel;
    /**
     * 列表数据（搜索结果或历史记录）
     */
    private ArrayList<PfSearchItem> searchItems = new ArrayList<>();

    /**
     * 点击搜索结果或历史记录的回调
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The raw position is turned into an index into searchItems; an index at or past the
            // end, such as the clear-history footer row, is ignored (3 items means position 3 is
            // skipped).
            position -= resultListView.getHeaderViewsCount(); // 计算实际的position
            if (position < searchItems.size()) {
                EMLogEvent.w(activity, "");
                PfSearchItem searchItem = searchItems.get(position);
                PfNavigator.openExchange(activity, searchItem.getZuheflag(), searchItem.getZjzh());
                //写入历史记录
                if (!TextUtils.isEmpty(searchText)) {
                    SearchHistoryStore.getInstance().add(searchItem);
                }
            }
        }
    };

    /**
     * 搜索结果列表、历史记录列表滚动监听, 隐藏软键盘
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The keyboard is hidden only when the user starts dragging or flinging, not when
            // scrolling settles.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                    || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                hideKeyboard();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_portfolio, container, false);
        initViews(view);
        setupContent();
        return view;
    }



    public void initViews(View view) {
        this.refreshLayout = (EMPtrLayout) view.findViewById(R.id.ptr_frame_layout);
        this.refreshLayout.setLastUpdateTimeRelateObject(this);
        // Pull-to-refresh restarts the search with the current keyword; with no keyword no request
        // is sent.
        this.refreshLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frameLayout) {
                if (TextUtils.isEmpty(searchText)) {
                    return;
                }
                searchModel.setKeyword(searchText);
                searchModel.request();
            }
        });
        // Loads the next page; this only fires while load-more is enabled, which onSuccess sets
        // from hasMore.
        this.refreshLayout.setLoadMoreHandler(new AbstractLoadMoreChecker() {
            @Override
            public void onLoadMoreBegin() {
                if (TextUtils.isEmpty(searchText)) {
                    return;
                }
                searchModel.requestMore();
            }
        });
        this.refreshLayout.setLoadMoreEnabled(false);
        this.refreshLayout.setRefreshEnabled(true);

        resultListView = (SearchListView) view.findViewById(R.id.search_lv);
        resultListView.setHeaderDividersEnabled(false);
        resultListView.setOnItemClickListener(itemClickListener);
        resultListView.setOnScrollListener(scrollListener);
        resultListView.setOnClickNoDateAreaListener(new SearchListView.NoDataAreaListener() {

            @Override
            public void onClickNoDateArea() {
                hideKeyboard();
            }
        });


        historyLayout = (RelativeLayout) view.findViewById(R.id.rl_history_search); // 历史记录搜索块
        historyListView = (ListView) view.findViewById(R.id.lv_history_search);
        historyListView.setOnItemClickListener(itemClickListener);
        historyListView.setOnScrollListener(scrollListener);


        // Tapping the error tip retries the search by hiding the tip and re-initializing the list,
        // unless a refresh is already running.
        errorTip = view.findViewById(R.id.error_tip);
        errorTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshLayout.isRefreshing()) {
                    return;
                }
                errorTip.setVisibility(View.GONE);
                refreshLayout.setRefreshEnabled(true);
                refreshLayout.initList();
            }
        });
    }

    /**
     * The add button in a result row follows that portfolio through onItemSelected.
     */
    private SearchPortfolioAdapter.SearchItemListener adapterListener = new SearchPortfolioAdapter.SearchItemListener() {
        @Override
        public void onAddGroupClick(PfSearchItem item) {
            onItemSelected(item);
        }
    };

    /**
     * 初始化 Content 内容
     */
    private void setupContent() {
        Bundle arguments = getArguments();
        // The argument keyword is read before updateViewState so the first view mode matches it.
        if (arguments != null && arguments.containsKey("SEARCH_TEXT")) {
            searchText = arguments.getString("SEARCH_TEXT");
        }

        // The same adapter and the same searchItems list back both list views, so switching modes
        // means refilling searchItems rather than swapping adapters.
        searchAdapter = new SearchPortfolioAdapter(activity, searchItems, adapterListener);
        searchAdapter.setItems(searchItems);
        resultListView.setAdapter(searchAdapter);
        historyListView.setAdapter(searchAdapter);
        // Models must exist before updateViewState, which returns early while either is null.
        initModels();
        updateViewState();
    }

    private void initModels() {
        // The null checks make this safe to call more than once: each model is created and added
        // to getModel() only once.
        if (searchModel == null) {
            searchModel = new SearchModel(searchCallback);
            this.getModel().addModel(searchModel);
        }

        if (followModel == null) {
            followModel = new FollowRequest(followCallback);
            this.getModel().addModel(followModel);
        }
    }

    private void updateViewState() {
        // Before the views and models exist, for example when setSearchText is called before
        // onCreateView, only the keyword is stored and setupContent applies it later.
        if (searchAdapter == null || refreshLayout == null || followModel == null || searchModel == null) {
            return;
        }

        if (!TextUtils.isEmpty(searchText)) {
            historyLayout.setVisibility(View.GONE);
            errorTip.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            // Load-more stays off for a new keyword until onSuccess reports more pages.
            refreshLayout.setLoadMoreEnabled(false);
            searchAdapter.setShowAddGroup(true);

            refreshLayout.initList();
        } else {
            // History mode: results are cleared, any pending refresh is completed, and the list is
            // refilled from the history store with the add button hidden.
            searchItems.clear();
            searchAdapter.notifyDataSetChanged();

            refreshLayout.setVisibility(View.GONE);
            refreshLayout.refreshComplete();

            errorTip.setVisibility(View.GONE);
            historyLayout.setVisibility(View.VISIBLE);
            searchAdapter.setShowAddGroup(false);
            ArrayList<PfSearchItem> historySearchItems = SearchHistoryStore.getInstance().getItems();
            searchItems.addAll(historySearchItems);
            updateHistoryFooter();
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // History is saved only if a keyword is set when the fragment is destroyed; in history
        // mode the save is skipped.
        if (TextUtils.isEmpty(searchText)) {
            return;
        }
        SearchHistoryStore.getInstance().save();
    }

    /**
     * 标记某个组合已被关注
     * 
     * @param portfolioId 组合资金账号
     */
    private void markConcerned(String portfolioId) {
        // The adapter is notified even when no item has that id, so the list redraws either way.
        PfSearchItem concernedItem = findItemByZjzh(searchItems, portfolioId);
        if (concernedItem != null) {
            concernedItem.setIsConcern(true);
        }
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * 显示错误
     * 
     * @param isNetError 是否是网络错误
     */
    private void showErrorTip(boolean isNetError) {
        errorTip.setVisibility(View.VISIBLE);
        // A network error leaves the tip enabled so a tap retries; any other error disables it so
        // taps do nothing.
        if (isNetError) {
            errorTip.setEnabled(true);
            ((TextView) errorTip.findViewById(R.id.error_tip_tv)).setText(LocaleResources
                    .getString("", ""));
        } else {
            errorTip.setEnabled(false);
            ((TextView) errorTip.findViewById(R.id.error_tip_tv)).setText(LocaleResources.getString("", ""));
        }
    }

    /**
     * 选中某个关注组合的选项
     * 
     * @param item 搜索条目
     */
    private void onItemSelected(PfSearchItem item) {
        EMLogEvent.w(activity, "");
        String portfolioId = item.getZjzh();
        // When logged in, the item is marked only after the follow request succeeds, in
        // followCallback; for a guest the id is stored locally and marked at once. Either way the
        // item goes into history.
        if (AccountManager.isLoggedIn()) {
            followItem(portfolioId);
        } else {
            LocalPortfolioStore.getInstance().saveLocal(activity, portfolioId, "");
            markConcerned(portfolioId);
        }
        SearchHistoryStore.getInstance().add(item);
    }

    /**
     * 关注某个组合
     * 
     * @param portfolioId 组合资金账号
     */
    private void followItem(String portfolioId) {
        // The request's result arrives in followCallback.
        followModel.setCode(portfolioId);
        followModel.startRequest();
    }

    /**
     * 提示消息
     */
    private void showMessage(String message) {
        // Null or empty messages show no toast.
        if (StringUtils.isNotEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 从列表中找到组合资金帐号为zjzh的组合项
     * 
     * @param zjzh 组合资金帐号
     * @return 找到则为该组合信息，否则为null
     */
    public static PfSearchItem findItemByZjzh(ArrayList<PfSearchItem> items, String zjzh) {
        // Linear scan that returns the first item whose zjzh equals the key; a null list, a null
        // key or an empty key gives null, and null items or items with a null zjzh are skipped.
        // For items A(zjzh 1), null, B(zjzh 2) and key 2, the result is B.
        PfSearchItem retOption = null;
        if (items == null || zjzh == null) {
            return retOption;
        }
        // zjzh为空串时返回null。
        if (zjzh.equals("")) {
            return null;
        }
        for (PfSearchItem option : items) {
            if (option == null) {
                continue;
            }
            String optionZjzh = option.getZjzh();
            if (optionZjzh == null) {
                continue;
            }
            // 不为空串。
            if (zjzh.equals(optionZjzh)) {
                retOption = option;
                break;
            }
        }
        return retOption;
    }

    /**
     * 同步修改搜索关键词，并更新页面展现
     */
    public void setSearchText(String text) {
        // Safe to call before the view is created, since updateViewState then only keeps the
        // keyword.
        this.searchText = text;
        updateViewState();
    }

    /**
     * 同步输入框
     */
    public void setSearchInput(EditText searchInput) {
        this.searchInput = searchInput;
    }

    private void hideKeyboard() {
        if (searchInput == null) {
            return;
        }
        // The hide is posted to the UI thread and happens only when the input method is active.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * 更新清除历史记录的footer
     */
    private void updateHistoryFooter() {
        if (historyListView == null) {
            return;
        }
        // The footer is inflated once and reused for every history refresh.
        if (clearHistoryFooter == null) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            clearHistoryFooter = layoutInflater.inflate(R.layout.item_clean_histroy, null);
            clearHistoryFooter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    List<PfSearchItem> items = SearchHistoryStore.getInstance().getItems();
                    // With no history the footer tap does nothing; otherwise a confirm dialog is
                    // shown first.
                    if (items == null || items.size() == 0) {
                        return;
                    }
                    DialogUtil.showDialog(activity, null,
                            LocaleResources.getString("", ""),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // On confirm, the store, the shared list and the footer are
                                    // all cleared so the view matches the empty history.
                                    SearchHistoryStore.getInstance().clear();
                                    searchItems.clear();
                                    searchAdapter.notifyDataSetChanged();
                                    if (historyListView.getFooterViewsCount() > 0) {
                                        historyListView.removeFooterView(clearHistoryFooter);
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                }
            });
        }
        List<PfSearchItem> items = SearchHistoryStore.getInstance().getItems();
        int footerCount = historyListView.getFooterViewsCount();
        // The footer is shown only while history has items, and added only when none is attached,
        // so it never appears twice; with 0 items and a footer attached, the footer is removed.
        if (items == null || items.size() == 0) {
            if (footerCount > 0) {
                historyListView.removeFooterView(clearHistoryFooter);
            }
        } else if (items != null && items.size() > 0 && footerCount == 0) {
            historyListView.addFooterView(clearHistoryFooter);
        }
    }

    /**
     * 搜索结果回调
     */
    private DataListener searchCallback = new DataListener() {
        @Override
        public void onNoData(String msg) {
            // No data turns load-more off, ends the refresh, shows the non-retryable tip and
            // empties the list.
            refreshLayout.setLoadMoreEnabled(false);
            refreshLayout.refreshComplete();
            showErrorTip(false);
            searchItems.clear();
            searchAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSuccess(boolean needBackup, boolean hasMore, boolean isRefresh) {
            List<PfSearchItem> items = searchModel.getDataList();

            // A null or empty data list changes nothing here.
            if (items == null || items.isEmpty()) {
                return;
            }
            refreshLayout.setLoadMoreEnabled(hasMore);
            // The refresh indicator is completed only when needBackup is true; the list is then
            // replaced wholesale with the model's data list.
            if (needBackup) {
                refreshLayout.refreshComplete();
            }
            searchItems.clear();
            searchItems.addAll(items);
            searchAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError(int errorCode, String errorMsg, boolean isRefresh) {
            refreshLayout.setLoadMoreEnabled(false);
            // A failed refresh stops the refresh as failed, shows the message and the retryable
            // tip; a failed load-more only shows the load-more failure text. In both cases the
            // model is reset.
            if (isRefresh) {
                refreshLayout.refreshComplete(false);
                showMessage(errorMsg);
                showErrorTip(true);
            } else {
                refreshLayout.loadMoreFailed(LocaleResources.getString("", ""));
            }
            searchModel.reset();
        }
    };

    /**
     * 关注组合的回调
     */
    private DataCallback<PfDR<PfFollow>> followCallback = new DataCallback<PfDR<PfFollow>>() {
        @Override
        public void onSuccess(PfDR<PfFollow> data) {
            onFollowResult(data);
        }

        public void onFollowResult(PfDR<PfFollow> obj) {
            // Non-null data means the follow succeeded: its info is taken as the portfolio id,
            // that item is marked and a PortfolioEvent carrying the id is posted; otherwise the
            // server message is shown.
            if (null != obj.getData()) {
                // 关注成功
                String zjzh = obj.getData().getInfo();
                markConcerned(zjzh);
                PortfolioEvent.postWithText((short) 4, zjzh);
            } else {
                // 关注失败
                showMessage(obj.getMessage());
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // On error the message is shown and the adapter redrawn, without marking any item.
            showMessage(errorMsg);
            searchAdapter.notifyDataSetChanged();
        }
    };
}
