/*
 * Keeps stock and index quotes inside a paged news list fresh while the fragment is shown. Resume,
 * a successful list load and the end of a scroll each gather the quote codes of news items in a
 * range. The codes are split into index codes and other codes, and one quote job is started for
 * each group; pause, empty results and errors cancel both jobs. Each quote reply goes to
 * applyQuotes, which merges the quotes into new stock lists on the UI thread and, when the list is
 * idle, refreshes only the visible rows that carry stocks. The scrolling flag, the two code lists
 * and the two job fields are shared by these paths, and every prefetch cancels the jobs before it
 * begins.
 */
package com.elveza.android.news.hometab;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.list.EmptyHintHost;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.home.HomeSubFragment;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.news.adapter.NewsRVBaseAdapter;
import com.elveza.android.news.content.QuoteRequestHelper;
import com.elveza.android.news.fragment.TabHomeBaseFragment;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.StringUtils;
import com.elveza.service.news.bean.NewsListItem;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class HomeTabNewsHqBaseFragment<M extends PagedListModel, A extends NewsRVBaseAdapter>
        extends TabHomeBaseFragment<M, A> implements EmptyHintHost<M, A>, HomeSubFragment {
    /**
     * Job for non-index quotes, reassigned on each prefetch that has such codes; cancelJobs and
     * prefetchStockRange act on whatever job it last held.
     */
    protected Job requestJob;
    protected Job indexJob;
    /**
     * Set from the scroll listener; applyQuotes reads it to skip row refreshes while the list
     * moves.
     */
    protected boolean scrolling;
    /**
     * Rebuilt on each prefetch: index codes go to priorityCodes and every other code goes here,
     * each code at most once per list.
     */
    protected List<String> otherCodes = new ArrayList<>();
    protected List<String> priorityCodes = new ArrayList<>();

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        homeListHelper.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state other than idle, such as dragging or settling, counts as scrolling, so
                // quotes are only fetched again once the list comes to rest.
                boolean scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                setScrolling(scrolling);
                if (!scrolling) {
                    int count = homeListHelper.getModel().getDataList().size();
                    int firstVisibleItem = 0;
                    int visibleItemCount = 0;
                    RecyclerView.LayoutManager layoutManager = homeListHelper.getRecyclerView().getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                        // This holds the last visible position, so the range below runs from the
                        // first to the last visible row.
                        visibleItemCount = linearLayoutManager.findLastVisibleItemPosition();
                    }
                    if (firstVisibleItem < 0) {
                        firstVisibleItem = 0;
                    }
                    // With no linear layout manager, or nothing laid out, the range falls back to
                    // 30 rows after the first visible one.
                    if (visibleItemCount <= 0) {
                        visibleItemCount = firstVisibleItem + 30;
                    }
                    // Pads the visible window by five rows on each side and clamps it to the list;
                    // e.g. rows 12 to 20 visible in 50 items gives the range 7 to 25, with the end
                    // exclusive.
                    int start = Math.max(firstVisibleItem - 5, 0);
                    int end = Math.min(visibleItemCount + 5, count);
                    //检测滑动并区分优先级加载行情
                    prefetchStockRange(start, end);
                }
            }
        });
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        // Returning to the page fetches quotes for the whole list, not just the visible part.
        prefetchAllStocks();
    }

    @Override
    protected void onCustomPaused() {
        super.onCustomPaused();
        cancelJobs();
    }

    @Override
    public void onListRequestSuccess(boolean isRead, boolean hasData, boolean isUIDirty) {
        super.onListRequestSuccess(isRead, hasData, isUIDirty);
        prefetchAllStocks();
    }

    @Override
    public void onListRequestNoData() {
        super.onListRequestNoData();
        // With no data there is nothing to update, so pending quote jobs are stopped.
        cancelJobs();
    }

    @Override
    public void onListRequestError(int errorCode, String fetchUrl, boolean isEvicted) {
        super.onListRequestError(errorCode, fetchUrl, isEvicted);
        cancelJobs();
    }

    /**
     * 预取全量股票代码
     */
    protected void prefetchAllStocks() {
        // Covers every item of the current list; an empty list starts nothing.
        List items = homeListHelper.getModel().getDataList();
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        prefetchStockRange(0, items.size());
    }

    /**
     * 预取指定区间内的股票行情
     */
    protected void prefetchStockRange(int start, int end) {
        // Earlier requests are stopped first so that replies for an old range stop arriving once a
        // new range is chosen.
        cancelJobs();
        List items = homeListHelper.getModel().getDataList();
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        int size = items.size();
        // Both code lists are reused fields, so they must be cleared before collecting codes for
        // the new range.
        priorityCodes.clear();
        otherCodes.clear();
        for (int i = start; i < end; i++) {
            // Bounds outside the list are tolerated: negative indices are skipped and the loop
            // stops at the list end.
            if (i < 0) {
                continue;
            }
            if (i >= size) {
                break;
            }
            Object displayItem = items.get(i);
            // Only NewsListItem entries carry quotes, and other rows are ignored. The item's
            // stocks and its market indexes both go to the same collector, which sorts them by
            // code.
            if (displayItem instanceof NewsListItem) {
                NewsListItem newsListItem = (NewsListItem) displayItem;
                List<StockInfo> stocks = newsListItem.getStocks();
                List<StockInfo> indexStocks = newsListItem.getMarketIndexs();
                if (!CollectionUtils.isEmpty(stocks)) {
                    for (int j = 0, len = stocks.size(); j < len; j++) {
                        collectStockCode(stocks.get(j));
                    }
                }
                if (!CollectionUtils.isEmpty(indexStocks)) {
                    for (int j = 0, len = indexStocks.size(); j < len; j++) {
                        collectStockCode(indexStocks.get(j));
                    }
                }
            }
        }
        // Index codes are requested first, with index-specific parameters. When a group has no
        // codes, its request method returns early and leaves the job field unchanged, and the
        // start call acts on whatever job the field still holds.
        requestIndexQuotes(priorityCodes);
        if (indexJob != null) {
            indexJob.start();
        }
        requestQuotes(otherCodes);
        if (requestJob != null) {
            requestJob.start();
        }
    }

    protected void cancelJobs() {
        if (requestJob != null) {
            requestJob.cancel();
        }
        if (indexJob != null) {
            indexJob.cancel();
        }
    }

    /**
     * Classifies by the market-qualified code via StockMarketUtil.isIndexCode; the contains checks
     * keep each code once per group even when several items mention the same stock. Null entries
     * are dropped.
     */
    private void collectStockCode(StockInfo stockInfo) {
        if (stockInfo == null) {
            return;
        }
        String code = stockInfo.getCodeWithMarket();
        if (StockMarketUtil.isIndexCode(code)) {
            if (!priorityCodes.contains(code)) {
                priorityCodes.add(code);
            }
        } else {
            if (!otherCodes.contains(code)) {
                otherCodes.add(code);
            }
        }
    }

    private void requestQuotes(List<String> codes) {
        if (CollectionUtils.isEmpty(codes)) {
            return;
        }
        // The helper returns the job, and prefetchStockRange starts it. Replies come back through
        // onQuotesReceived.
        requestJob = QuoteRequestHelper.requestQuotes(this, codes,
                new QuoteRequestHelper.TradeBuySellPresenter() {
                    @Override
                    public void onQuotesReceived(Map<String, StockInfo> quotes) {
                        applyQuotes(quotes);
                    }
                });
    }

    /**
     * 请求指数行情数据
     */
    private void requestIndexQuotes(List<String> codes) {
        if (CollectionUtils.isEmpty(codes)) {
            return;
        }
        // Works like requestQuotes but adds request parameters built for index codes; replies go
        // to the same applyQuotes.
        indexJob = QuoteRequestHelper.requestQuotes(this, codes, QuoteRequestHelper.buildIndexRequestParams(codes),
                new QuoteRequestHelper.TradeBuySellPresenter() {
                    @Override
                    public void onQuotesReceived(Map<String, StockInfo> quotes) {
                        applyQuotes(quotes);
                    }
                });
    }

    private void applyQuotes(Map<String, StockInfo> quotes) {
        // If the list was emptied before a reply arrived, there is nothing to merge into, so both
        // jobs are cancelled.
        if (CollectionUtils.isEmpty(homeListHelper.getModel().getDataList())) {
            cancelJobs();
            return;
        }
        List items = homeListHelper.getModel().getDataList();
        // The list is rebuilt and rows are notified on the UI thread. The list itself is the lock,
        // so other code that synchronizes on it sees either the old or the rebuilt contents.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (items) {
                    int count = items.size();
                    ArrayList<Object> newList = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        Object item = items.get(i);
                        if (item instanceof NewsListItem) {
                            NewsListItem newsListItem = (NewsListItem) item;
                            List<StockInfo> stocks = newsListItem.getStocks();
                            List<StockInfo> indexStocks = newsListItem.getMarketIndexs();
                            if (!CollectionUtils.isEmpty(stocks)) {
                                List<StockInfo> stockList = new ArrayList<>();
                                for (int j = 0, len = stocks.size(); j < len; j++) {
                                    // Each stock is replaced by its merged result in a new list,
                                    // which is then set back on the item, so the item gets fresh
                                    // lists rather than edited ones.
                                    stockList.add(mergeQuote(stocks.get(j), quotes));
                                }
                                newsListItem.setStocks(stockList);
                            }
                            if (!CollectionUtils.isEmpty(indexStocks)) {
                                List<StockInfo> indexList = new ArrayList<>();
                                for (int j = 0, len = indexStocks.size(); j < len; j++) {
                                    indexList.add(mergeQuote(indexStocks.get(j), quotes));
                                }
                                newsListItem.setMarketIndexs(indexList);
                            }
                            newList.add(newsListItem);
                        } else {
                            newList.add(item);
                        }
                    }
                    // The contents are swapped in place, so the list object the model holds stays
                    // the same.
                    items.clear();
                    items.addAll(newList);
                    // While scrolling, the merged data is stored but rows are not refreshed; the
                    // next idle state triggers a new prefetch and another reply.
                    if (isScrolling()) {
                        return;
                    }
                    int firstItem = 0;
                    int lastItem = newList.size();
                    RecyclerView.LayoutManager layoutManager = homeListHelper.getRecyclerView().getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        firstItem = linearLayoutManager.findFirstVisibleItemPosition();
                        lastItem = linearLayoutManager.findLastVisibleItemPosition();
                    }
                    // With no visible rows there is nothing to redraw.
                    if (firstItem == RecyclerView.NO_POSITION || lastItem == RecyclerView.NO_POSITION) {
                        return;
                    }
                    for (int position = firstItem; position <= lastItem; position++) {
                        // Adapter positions include any header rows, and getHeaderOffset maps them
                        // to data indices; e.g. with one header, position 3 is index 2.
                        int index = position - getHeaderOffset();
                        if (index < 0) {
                            continue;
                        }
                        // Past the end of the data no later position can match, so the loop ends.
                        if (index >= newList.size()) {
                            return;
                        }
                        Object item = newList.get(index);
                        if (item == null) {
                            continue;
                        }

                        if (item instanceof NewsListItem
                                && (!CollectionUtils.isEmpty(((NewsListItem) item).getStocks())
                                        || !CollectionUtils.isEmpty(((NewsListItem) item).getMarketIndexs()))) {
                            // The item is passed as a payload for a partial rebind; only rows that
                            // have stocks or indexes are notified.
                            homeListHelper.getAdapter().notifyItemChanged(position, item);
                        }
                    }
                }
            }
        });
    }

    /**
     * Number of adapter rows before the first data item; subclasses with header rows override it.
     */
    public int getHeaderOffset() {
        return 0;
    }

    private StockInfo mergeQuote(StockInfo target, Map<String, StockInfo> quotes) {
        if (target == null) {
            return null;
        }
        // Quotes are keyed by the market-qualified code. A stock with no matching quote is kept as
        // it is, and a null entry stays null.
        StockInfo quote = quotes.get(target.getCodeWithMarket());
        if (quote != null) {
            // The quote object from the reply map is edited before it is copied: a missing name is
            // taken from the list's stock, and the change flag is set from the list stock's last
            // sale.
            if (StringUtils.isEmpty(quote.getName())) {
                quote.setName(target.getName());
            }
            quote.setChangeLastSaleFlag(target.getLastSale());
            // A clone is returned, so each item gets its own object even when several items hold
            // the same code.
            return (StockInfo) quote.clone();
        }
        return target;
    }
}
