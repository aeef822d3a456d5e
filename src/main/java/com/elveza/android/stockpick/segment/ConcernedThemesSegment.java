/*
 * Shows the logged-in user's followed themes in a list under a horizontally scrollable, sortable
 * header, and fetches live quotes only for the rows on screen. onResume checks login and asks
 * themesModel for data. Its DataListener callbacks then re-apply the current sort, size the list,
 * hand the joined category codes to the fragment for related news, and load quotes for the visible
 * rows. displayedThemes always holds the same list the adapter draws, so visible adapter positions
 * index straight into it. Dragging cancels the running quote job, and each return to idle starts a
 * new one for the new visible range.
 */
package com.elveza.android.stockpick.segment;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.account.AccountManager;
import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.display.segment.ModelSegment;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.AllConcernedAdapter;
import com.elveza.android.stockpick.fragment.ConcernFragment;
import com.elveza.android.stockpick.list.MyFocusedThemesList;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.stockpick.ui.SubtitleBar;
import com.elveza.android.stockpick.util.QuoteJobs;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.stockpick.util.TableItemTouchHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.error.ErrorMessages;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;
import com.elveza.service.bean.HQData;
import com.elveza.service.bean.MyFocusedThemes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 关注题材列表
 */
public class ConcernedThemesSegment extends ModelSegment implements DataListener, SortableTitleBar.OnTabItemClickListener {

    /**
     * Passed to QuoteJobs.fetchQuotes as the tag for every quote request this segment starts.
     */
    private static final String TAG = ConcernedThemesSegment.class.getSimpleName();

    /**
     * The most recent quote fetch; each loadVisibleQuotes call overwrites it, and cancelQuoteJob
     * cancels it on drag, tab change, pause, no data and error.
     */
    private Job currentJob;
    /**
     * Bound to the main looper, so posted quote loads run on the UI thread after the current
     * message has been handled.
     */
    private Handler mainHandler;


    /**
     * Source of the themes in their server order; sorting never reorders this list, so the default
     * tab can restore that order.
     */
    private MyFocusedThemesList themesModel;

    private AllConcernedAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SortableTitleBar sortableTitleBar;
    private RecyclerView topicRecyclerView;
    private SortableTitleBar.TabItem defaultSortItem;
    private SortableTitleBar.TabItem changePercentSortItem;
    private SortableTitleBar.TabItem followTimeSortItem;
    private ConcernFragment concernFragment;

    /**
     * Must be the same list instance passed to adapter.setDataList, because loadVisibleQuotes and
     * onQuotesLoaded index it with layout manager positions.
     */
    private List<MyFocusedThemes> displayedThemes;

    /**
     * Keeps the rows' horizontal scroll offset in step with the header columns.
     */
    private TableItemTouchHelper touchHelper;


    public ConcernedThemesSegment(ConcernFragment fragment, @NonNull View view, EventDispatcher dispatcher) {
        super(fragment, view, dispatcher);
        concernFragment = fragment;
        mainHandler = new Handler(AppContextHolder.getContext().getMainLooper());
        // The three sort tabs are kept as fields because sortThemes finds which one was clicked by
        // comparing titles; widths and paddings are converted from dp to pixels.
        defaultSortItem = new SortableTitleBar
                .TabItem(LocaleResources.getString(""), false, DensityUtil.dpToPx(120), Gravity.LEFT)
                .setPadding(DensityUtil.dpToPx(10), 0);
        changePercentSortItem = new SortableTitleBar
                .TabItem(LocaleResources.getString(""), true, DensityUtil.dpToPx(90), Gravity.RIGHT)
                .setPadding(DensityUtil.dpToPx(10), 0);
        followTimeSortItem = new SortableTitleBar
                .TabItem(LocaleResources.getString(""), true, DensityUtil.dpToPx(120), Gravity.LEFT)
                .setPadding(DensityUtil.dpToPx(30), 0);
        SubtitleBar subtitleBar = (SubtitleBar) findView(R.id.sb_concern);
        subtitleBar.initSubtitleBar(LocaleResources.getString(""));

        // Registering the model with the dispatcher lets it take part in the screen's request
        // flow; results come back to this segment through the DataListener methods.
        themesModel = new MyFocusedThemesList(false, this);
        dispatcher.addHandler(themesModel);
        sortableTitleBar = (SortableTitleBar) findView(R.id.tb_sortable);
        sortableTitleBar.setHorizontalScrollEnable(true);
        // Four header columns in this order; the third is built inline with setClickable(false)
        // and is not kept as a field, so it never drives a sort.
        sortableTitleBar.initialize(defaultSortItem,
                changePercentSortItem,
                new SortableTitleBar.TabItem(LocaleResources.getString(""), false, DensityUtil
                        .dpToPx(100), Gravity.RIGHT).setPadding(DensityUtil.dpToPx(10),
                        0).setClickable(false),
                followTimeSortItem);
        sortableTitleBar.setOnTabItemClickListener(this);

        topicRecyclerView = (RecyclerView) findView(R.id.rv_all_topic);
        LinearLayoutItemDecoration decoration = new LinearLayoutItemDecoration(LinearLayoutManager.VERTICAL);
        decoration.setDividerColor(R.color.invest_list_divider);
        decoration.setShowFirstDivider(false);
        decoration.setShowLastDivider(false);
        decoration.setOffsets(DensityUtil.dpToPx(10), 0);
        layoutManager = new LinearLayoutManager(getViewContext());
        topicRecyclerView.setLayoutManager(layoutManager);
        topicRecyclerView.addItemDecoration(decoration);

        // The adapter and displayedThemes start out sharing the model's own list, which matches
        // the default sort without a copy.
        adapter = new AllConcernedAdapter();
        adapter.setDataList(themesModel.getDataList());
        displayedThemes = themesModel.getDataList();
        topicRecyclerView.setAdapter(adapter);

        // Every horizontal scroll x reported for the rows is applied to the header container, so
        // the header columns stay aligned with the row columns.
        touchHelper = new TableItemTouchHelper(new TableItemTouchHelper.ScrollCallback() {
            @Override
            public void onScrollChanged(int x) {
                sortableTitleBar.getHeaderContainer().scrollTo(x, 0);
            }
        });
        touchHelper.setRecyclerView(topicRecyclerView);

        adapter.setClickListener(new AllConcernedAdapter.ConcernedClickListener() {
            @Override
            public void onTopThemeClick(boolean isPrecise, String categoryName, String categoryCode, String scale) {
                StockPickNavigator.openThemeDetail(getViewContext(), isPrecise, categoryName, categoryCode, scale);
            }

            @Override
            public void onConcernedStockClick(String code, String name) {
                StockPickNavigator.openStockDetail(getViewContext(), code, name);
            }
        });

        // Dragging changes the visible range, so the in-flight fetch is dropped; once scrolling
        // settles, quotes are requested for the rows now on screen.
        topicRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    cancelQuoteJob();
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadVisibleQuotes(); //加载行情
                }
            }
        });
    }

    /**
     * Scrolls to the top before re-sorting so the visible range starts at the head of the new
     * order. The quote load is posted instead of called at once, so it reads the visible positions
     * in a later main-thread message, after the scroll and data change have been handed to the
     * list.
     */
    @Override
    public void onItemSelected(SortableTitleBar.TabItem item, int index) {

        topicRecyclerView.scrollToPosition(0);

        cancelQuoteJob();
        sortThemes(item, index);
        adapter.notifyDataSetChanged();


        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadVisibleQuotes(); //加载行情
            }
        });
    }

    /**
     * Default restores the model's list itself; change percent and follow time sort a copy with
     * the matching comparator, so the model order survives. order is the tab index when called
     * from onItemSelected and the header's current state when called from onSuccess. A title
     * matching none of the three tabs leaves the list as it was, and if two tabs shared a title
     * the earlier branch would win.
     */
    private void sortThemes(SortableTitleBar.TabItem item, int order) {
        if (defaultSortItem.getTitle().equals(item.getTitle())) {
            displayedThemes = themesModel.getDataList();
            adapter.setDataList(themesModel.getDataList());
        } else if (changePercentSortItem.getTitle().equals(item.getTitle())) {
            List<MyFocusedThemes> list = new ArrayList<>(themesModel.getDataList());
            displayedThemes = list;
            Collections.sort(list, new MyFocusedThemes.ZFComparator(order));
            adapter.setDataList(list);
        } else if (followTimeSortItem.getTitle().equals(item.getTitle())) {
            List<MyFocusedThemes> list = new ArrayList<>(themesModel.getDataList());
            displayedThemes = list;
            Collections.sort(list, new MyFocusedThemes.GZRQComparator(order));
            adapter.setDataList(list);
        }
    }

    /**
     * The parent view is set lazily on the first resume that finds none. A logged-out user sees
     * the hint and no request is made. The loading view appears only when nothing is shown yet, so
     * a refresh keeps the current rows visible.
     */
    @Override
    public void onResume() {

        if (touchHelper.getParentView() == null) {
            touchHelper.setParentView((ViewGroup) getFragment().getView());
        }

        if (!AccountManager.isLoggedIn()) {
            concernFragment.showHotSpotHint();
            return;
        }

        if (themesModel.isEmpty()) {
            concernFragment.showLoading();
        }

        requestData();
    }

    /**
     * Results arrive asynchronously through onSuccess, onNoData or onError.
     */
    public void requestData() {
        themesModel.request();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelQuoteJob();
    }

    /**
     * Replaces the list with the hint and stops any quote fetch for rows that no longer apply.
     */
    @Override
    public void onNoData(String message) {
        concernFragment.showHotSpotHint();
        cancelQuoteJob();
    }

    /**
     * The model has just refilled its list, so the current tab's sort is applied again before the
     * adapter is notified. An empty result shows the hint and returns early, so no quote load is
     * scheduled.
     */
    @Override
    public void onSuccess(boolean isPullToRefresh, boolean isPartData, boolean hasMorePage) {
        //初始化列表后，对列表进行排序
        SortableTitleBar.TabItem currentTabItem = sortableTitleBar.getCurrentItem();
        if (currentTabItem != null) {
            int currentState = sortableTitleBar.getCurrentState();
            sortThemes(currentTabItem, currentState);
        }

        adapter.notifyDataSetChanged();

        if (themesModel.isEmpty()) {
            concernFragment.showHotSpotHint();
            return;
        } else {

            //数据不足6条时高度自适应，否则固定高度
            int itemCount = adapter.getItemCount();
            // The cast requires the list's parent to be a LinearLayout; any other parent would
            // throw ClassCastException here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topicRecyclerView.getLayoutParams();
            if (itemCount < 6) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                topicRecyclerView.setNestedScrollingEnabled(false);
            } else {
                layoutParams.height = DensityUtil.dpToPx(50) * 6 + 5;
                topicRecyclerView.setNestedScrollingEnabled(true);
            }
            topicRecyclerView.setLayoutParams(layoutParams);

            concernFragment.showContent();

            //拼接题材代码，传给相关新闻
            StringBuilder sb = new StringBuilder();

            // Codes are taken from the model's list in server order, not from the sorted
            // displayedThemes.
            List<MyFocusedThemes> dataList = themesModel.getDataList();
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                MyFocusedThemes focusedThemes = dataList.get(i);
                String deepThemeCode = focusedThemes.getCategoryCode();
                sb.append(deepThemeCode);
                if (i != size - 1) {
                    sb.append("");
                }
            }

            concernFragment.showRelevantNews(sb.toString());
        }

        // The 200ms delay gives the list time to lay out the new rows, so the visible positions
        // exist when quotes are requested.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadVisibleQuotes();
            }
        }, 200);
    }

    /**
     * The error hint replaces the screen only when there is nothing to show; after a failed
     * refresh the existing rows stay.
     */
    @Override
    public void onError(int errCode, String errMsg, boolean isPullToRefresh) {

        if (themesModel.isEmpty()) {
            concernFragment.showHint(ErrorMessages.getErrorMessage(errCode, errMsg));
        }

        cancelQuoteJob();
    }

    /**
     * Both positions are NO_POSITION when no row is laid out, and then nothing is fetched. Only
     * rows that pass isSendHQStockDataValid contribute a market+secuCode string, and if none do,
     * no job is started.
     */
    private void loadVisibleQuotes() {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();

        if (firstPosition == RecyclerView.NO_POSITION || lastPosition == RecyclerView.NO_POSITION) {
            return;
        }

        // Takes the field's list reference once, so the whole loop reads one list even if
        // displayedThemes is reassigned later.
        List<MyFocusedThemes> localList = this.displayedThemes;

        //收集可见区域Item的行情代码
        List<String> visibleItemCodes = new ArrayList<>();
        for (int i = firstPosition; i <= lastPosition; i++) {
            MyFocusedThemes themes = localList.get(i);
            if (themes != null && themes.isSendHQStockDataValid()) {
                visibleItemCodes.add(themes.getMarket() + themes.getSecuCode());
            }
        }

        //构造数组
        int count = visibleItemCodes.size();
        if (count <= 0) {
            return;
        }

        String[] codes = visibleItemCodes.toArray(new String[count]);
        // The job's result goes to onQuotesLoaded, which moves the work onto the UI thread.
        currentJob = QuoteJobs.fetchQuotes(getFragment(), TAG, codes, new QuoteJobs.DataCallback() {
            @Override
            public void onDataLoaded(Map<String, HQData> stockDataMap) {
                onQuotesLoaded(stockDataMap);
            }
        });

        currentJob.start();
    }

    /**
     * currentJob stays null until the first quote load, hence the check.
     */
    private void cancelQuoteJob() {
        if (currentJob != null) {
            currentJob.cancel();
        }
    }

    /**
     * Re-reads the visible range on the UI thread, because the list may have scrolled since the
     * request. Each visible row whose getCodeWithMarket key has a quote is refreshed with
     * notifyItemChanged, using the quote as payload, and the adapter keeps the new map. If the
     * adapter already holds an equal map, the runnable stops at the first matching row without
     * rebinding.
     */
    private void onQuotesLoaded(final Map<String, HQData> stockDataMap) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                int lastPosition = layoutManager.findLastVisibleItemPosition();

                if (firstPosition == RecyclerView.NO_POSITION || lastPosition == RecyclerView.NO_POSITION) {
                    return;
                }

                //当前的stockDataMap
                Map<String, HQData> originalStockDataMap = adapter.getStockDataMap();
                List<MyFocusedThemes> localList = displayedThemes;
                for (int i = firstPosition; i <= lastPosition; i++) {
                    MyFocusedThemes themes = localList.get(i);
                    HQData stockData = stockDataMap.get(themes.getCodeWithMarket());
                    if (stockData != null) {

                        //全局stockDataMap不相同时再去刷新行情数据
                        if (originalStockDataMap != null && originalStockDataMap.equals(stockDataMap)) {
                            return;
                        }

                        adapter.notifyItemChanged(i, stockData);
                    }
                    adapter.setStockDataMap(stockDataMap);
                }
            }
        });
    }
}
