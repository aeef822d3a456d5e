/*
 * Lists news items for a set of category codes and overlays live quotes on the stocks in the
 * visible rows. The base activity supplies the list, loading view, handler and paging hooks. This
 * class plugs in its model and adapter and sends the model's requests on resume, refresh, reload
 * and load-more. Quote fetching follows what is on screen: a job starts for the visible rows when
 * scrolling stops, on resume with data, and after each successful load. It is canceled when
 * dragging starts, on pause, on refresh, and on errors or empty results. Results are applied on
 * the UI thread, and only rows whose quote changed are redrawn.
 */
package com.elveza.android.stockpick.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.stockpick.activity.base.StockPickListBaseActivity;
import com.elveza.android.stockpick.adapter.RelevantNewsAdapter;
import com.elveza.android.stockpick.list.RelevantNewsModel;
import com.elveza.android.stockpick.util.QuoteJobs;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.service.bean.HQData;
import com.elveza.service.bean.InvestNewsItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RelevantNewsListActivity extends StockPickListBaseActivity {

    /**
     * Tag passed to QuoteJobs.fetchQuotes with each quote request.
     */
    private final String TAG = RelevantNewsListActivity.class.getSimpleName();
    /**
     * Holds only the most recently started job. cancelQuoteJob acts on this field alone.
     */
    private Job quoteJob;

    @Override
    protected PagedListModel createDataModel() {
        return createNewsRequestModel();
    }

    @Override
    protected DataBaseRecyclerAdapter createAdapter() {
        return createNewsAdapter();
    }

    @Override
    protected String getPageTitle() {
        return getIntent().getStringExtra("arg_title");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Category codes are set here in onCreate, before onResume issues the first request on an
        // empty model.
        String categoryCodes = intent.getStringExtra("arg_category_codes");
        ((RelevantNewsModel) dataModel).setCategoryCodes(categoryCodes);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Dragging cancels the pending fetch because the visible rows are about to change.
                // An idle state fetches quotes for whatever rows are now on screen.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    cancelQuoteJob();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshVisibleQuotes();
                }
            }
        });

        ((RelevantNewsAdapter) adapter).setListener(new RelevantNewsAdapter.RelevantNewsListener() {
            @Override
            public void onStockClick(String market, String code) {
                StockPickNavigator.openStockDetail(RelevantNewsListActivity.this, market, code);
            }

            @Override
            public void onCodeClick(String code) {
                StockPickNavigator.openCode(RelevantNewsListActivity.this, code);
            }

            @Override
            public void onTopicClick(boolean showSubject, String subjectCode, String topicId, String topicName) {
                StockPickNavigator.openThemeDetail(RelevantNewsListActivity.this, showSubject, subjectCode, topicId, topicName);
            }
        });
    }

    protected RelevantNewsAdapter createNewsAdapter() {
        return new RelevantNewsAdapter();
    }

    protected RelevantNewsModel createNewsRequestModel() {
        return new RelevantNewsModel(true, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no data yet, the loading view is shown and the first page is requested. With data,
        // only the quotes for the visible rows are refreshed.
        if (((RelevantNewsModel) dataModel).isEmpty()) {
            loadingView.load();
            ((RelevantNewsModel) dataModel).request();
        } else {
            refreshVisibleQuotes();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelQuoteJob();
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // Stops the quote job for the current rows before the list is requested again.
        cancelQuoteJob();
        ((RelevantNewsModel) dataModel).request();
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        loadingView.load();
        ((RelevantNewsModel) dataModel).request();
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        ((RelevantNewsModel) dataModel).requestMore();
    }

    @Override
    public void onNoData(String errorInfo) {
        super.onNoData(errorInfo);
        cancelQuoteJob();
    }

    @Override
    public void onSuccess(boolean appendFooter, boolean increment, boolean hasMoreData) {
        super.onSuccess(appendFooter, increment, hasMoreData);
        // The refresh is posted instead of run directly, so it happens after this callback returns
        // and reads visible positions on a later handler message.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshVisibleQuotes();
            }
        });
    }

    @Override
    public void onError(int errorType, String errorInfo, boolean dataEmpty) {
        super.onError(errorType, errorInfo, dataEmpty);
        cancelQuoteJob();
    }

    private void refreshVisibleQuotes() {
        // Reads the visible range. For example, rows 3 to 7 on screen give start 3 and end 7, with
        // any footer row already excluded.
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = getLastVisiblePosition();
        // A result of -1 means no row is laid out, so no quote request is built.
        if (start == -1 || end == -1) return;
        List<InvestNewsItem> list = ((RelevantNewsModel) dataModel).getDataList();
        List<String> marketCodeList = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            InvestNewsItem item = list.get(i);
            // Only rows whose stock data passes isSendHQStockDataValid add a market-plus-code key
            // to the request.
            if (item != null && item.isSendHQStockDataValid()) {
                marketCodeList.add(item.getMarket() + item.getSecuCode());
            }
        }
        int size = marketCodeList.size();
        // No valid stock in view means no job is started, and the previous quoteJob reference is
        // kept.
        if (size <= 0) return;
        String[] array = marketCodeList.toArray(new String[size]);
        quoteJob = QuoteJobs.fetchQuotes(this, TAG, array, new QuoteJobs.DataCallback() {
            @Override
            public void onDataLoaded(Map<String, HQData> resultMap) {
                applyQuotes(resultMap);
            }
        });
        quoteJob.start();
    }

    private void cancelQuoteJob() {
        if (quoteJob != null) {
            quoteJob.cancel();
        }
    }

    private void applyQuotes(final Map<String, HQData> resultMap) {
        // The visible range is read again inside the UI runnable because the list may have
        // scrolled while the quotes were loading.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int start = layoutManager.findFirstVisibleItemPosition();
                int end = getLastVisiblePosition();
                if (start == -1 || end == -1) return;
                Map<String, HQData> localMap = ((RelevantNewsAdapter) adapter).getStockDataMap();
                List<InvestNewsItem> list = ((RelevantNewsModel) dataModel).getDataList();
                for (int i = start; i <= end; i++) {
                    InvestNewsItem item = list.get(i);
                    HQData newHQData = resultMap.get(item.getCodeWithMarket());
                    if (newHQData == null) continue;
                    // A row is redrawn when it has a new quote and either no earlier map exists or
                    // its quote differs from the earlier one. Rows whose quote is unchanged keep
                    // their current view.
                    if (localMap == null || !newHQData.equals(localMap.get(item.getCodeWithMarket()))) {
                        // The quote is passed as a change payload, so the adapter gets the new
                        // data along with the notification.
                        wrapperAdapter.notifyItemChanged(i, newHQData);
                    }
                }
                ((RelevantNewsAdapter) adapter).setStockDataMap(resultMap);
            }
        });
    }

    private int getLastVisiblePosition() {
        // findLastVisibleItemPosition counts the footer too. If rows 5 to 9 are visible and row 9
        // is the footer, this returns 8.
        int position = layoutManager.findLastVisibleItemPosition();
        if (position == -1) return -1;
        // The footer row uses Integer.MIN_VALUE as its view type and holds no data item
        if (wrapperAdapter.getItemViewType(position) == Integer.MIN_VALUE) {
            position = position - 1;
        }
        return position;
    }

}
