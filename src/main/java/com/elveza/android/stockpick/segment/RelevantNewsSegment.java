/*
 * Shows a short vertical list of news items for one stock, with live quotes for the securities the
 * items carry. The segment can sit in an Activity or a Fragment; both constructors share
 * setupViews. Nothing loads until loadForStock sets the stock code and sends the request. The
 * DataListener callbacks switch between the list and the loading view; on success they also start
 * a quote job and lay the segment out again. Quote results are posted to the UI thread and applied
 * row by row, and pausing or an empty or failed load cancels the job.
 */
package com.elveza.android.stockpick.segment;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.display.segment.ModelSegment;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.list.RelevantNewsModel;
import com.elveza.android.stockpick.adapter.RelevantNewsAdapter;
import com.elveza.android.stockpick.ui.InvestLoadingView;
import com.elveza.android.stockpick.ui.SubtitleBar;
import com.elveza.android.stockpick.util.QuoteJobs;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.error.ErrorMessages;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;
import com.elveza.service.bean.HQData;
import com.elveza.service.bean.InvestNewsItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个股资讯精选
 */
public class RelevantNewsSegment extends ModelSegment implements DataListener {

    /**
     * Paged request for the stock's news; the adapter reads its list directly.
     */
    private RelevantNewsModel dataSource;

    private RecyclerView recyclerView;
    private InvestLoadingView loadingView;
    private RelevantNewsAdapter adapter;
    private Job quoteJob;
    private final String tag = RelevantNewsSegment.class.getSimpleName();
    // 来源 0 或 1，决定点击更多时上报的事件
    private int source;
    /**
     * Set by loadForStock and passed to the more screen; it is null until the first load.
     */
    private String stockCode;


    public RelevantNewsSegment(Activity activity, @NonNull View view, EventDispatcher dispatcher, int source) {
        super(activity, view, dispatcher);
        // setupViews runs before source is assigned. This order works because source is read only
        // inside the header click listener.
        setupViews(dispatcher);
        this.source = source;
    }

    public RelevantNewsSegment(Fragment fragment, @NonNull View view, EventDispatcher dispatcher, int source) {
        super(fragment, view, dispatcher);
        setupViews(dispatcher);
        this.source = source;
    }

    private void setupViews(EventDispatcher dispatcher){
        SubtitleBar subtitleBar = (SubtitleBar) findView(R.id.sb_relevant_news);
        subtitleBar.initSubtitleBar(LocaleResources.getString(""), LocaleResources.getString(""), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only source values 0 and 1 log an event; any other value opens the more screen
                // without logging.
                if (source == 0){
                    EMLogEvent.w(v,"");
                }else if (source == 1){
                    EMLogEvent.w(v,"");
                }

                // Uses the stock code from the most recent loadForStock call.
                StockPickNavigator.openMore(getViewContext(), LocaleResources.getString(""), stockCode);
            }
        });

        loadingView = (InvestLoadingView) findView(R.id.v_loading);
        recyclerView = (RecyclerView) findView(R.id.rv_relevant_news);
        recyclerView.setLayoutManager(new LinearLayoutManager(getViewContext()));
        LinearLayoutItemDecoration itemDecoration = new LinearLayoutItemDecoration(LinearLayoutManager.VERTICAL);
        itemDecoration.setDividerColor(R.color.invest_list_divider);
        // Dividers appear only between rows, never above the first row or below the last.
        itemDecoration.setShowFirstDivider(false);
        itemDecoration.setShowLastDivider(false);
        itemDecoration.setOffsets(DensityUtil.dpToPx(10.0F), 0);
        recyclerView.addItemDecoration(itemDecoration);
        // With nested scrolling off, the list scrolls with its parent instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        dataSource = new RelevantNewsModel(false, this);
        // Requests pages of five items.
        dataSource.setPageSize(5);
        dispatcher.addHandler(dataSource);

        adapter = new RelevantNewsAdapter();
        // The adapter gets the request's own list, so onSuccess only needs to notify it.
        adapter.setDataList(dataSource.getDataList());
        recyclerView.setAdapter(adapter);

        loadingView.setOnReloadListener(new InvestLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                loadingView.load();
                dataSource.request();
            }
        });

        adapter.setListener(new RelevantNewsAdapter.RelevantNewsListener() {
            @Override
            public void onCodeClick(String code) {
                StockPickNavigator.openCode(getViewContext(), code);
            }

            @Override
            public void onStockClick(String code, String name) {
                StockPickNavigator.openStockDetail(getViewContext(), code, name);
            }

            @Override
            public void onTopicClick(boolean isEventTopic, String themeType, String topicCode, String topicName) {
                StockPickNavigator.openThemeDetail(getViewContext(),isEventTopic,themeType,topicCode,topicName);
            }

        });
    }

    public void loadForStock(String code) {
        // The spinner appears only while the list is hidden; a visible list is replaced in place.
        if (recyclerView.getVisibility() == View.GONE) {
            loadingView.load();
        }
        // Stored along with the request so that the more button opens the same stock the list was
        // loaded for.
        stockCode = code;
        dataSource.setStockCode(code);
        dataSource.request();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Quote updates stop while paused.
        cancelQuoteJob();
    }

    @Override
    public void onNoData(String tip) {
        recyclerView.setVisibility(View.GONE);
        // An empty result hides the list and shows a fixed hint; the tip argument is not used.
        loadingView.hint(LocaleResources.getString(""));
        cancelQuoteJob();
    }

    @Override
    public void onSuccess(boolean noMore, boolean appended, boolean loadingMore) {
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.hide();
        // Each successful load also refreshes prices for the new rows.
        requestQuotes();
        notifyContentChanged();
    }

    /** Lays the segment out again, as its rows have changed in number or height. */
    private void notifyContentChanged() {
        getView().requestLayout();
    }

    @Override
    public void onError(int code, String tip, boolean loadingMore) {
        // Rows already shown are kept on a failed refresh; the hint appears only when the adapter
        // is empty.
        if (adapter.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            loadingView.hint(ErrorMessages.getErrorMessage(code, tip));
        }
        cancelQuoteJob();
    }

    /**
     * Collects a market-plus-code key for each item with valid quote data and starts one job for
     * all of them. Nothing starts when no item qualifies.
     */
    public void requestQuotes() {
        List<InvestNewsItem> dataList = new ArrayList<>(dataSource.getDataList());
        int size = dataList.size();
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            InvestNewsItem item = dataList.get(i);

            if (item != null && item.isSendHQStockDataValid()) {
                codes.add(item.getMarket() + item.getSecuCode());
            }
        }

        size = codes.size();
        if (size <= 0) {
            return;
        }
        String[] array = codes.toArray(new String[size]);

        // The job is tied to the fragment when the segment was built from one, and otherwise to
        // the activity.
        if (getFragment() != null){
            quoteJob = QuoteJobs.fetchQuotes(getFragment(), tag, array, new QuoteJobs.QuoteCallback() {
                @Override
                public void onDataLoaded(Map<String, HQData> quotes) {
                    applyQuotes(quotes);
                }
            });
        }else {
            quoteJob = QuoteJobs.fetchQuotes(getActivity(), tag, array, new QuoteJobs.QuoteCallback() {
                @Override
                public void onDataLoaded(Map<String, HQData> quotes) {
                    applyQuotes(quotes);
                }
            });
        }
        quoteJob.start();
    }

    private void cancelQuoteJob() {
        if (quoteJob != null) {
            quoteJob.cancel();
        }
    }

    /**
     * Hands the quotes to the adapter and rebinds every row that has a quote, with the HQData as
     * the change payload.
     */
    private void applyQuotes(final Map<String, HQData> quotes) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                List<InvestNewsItem> dataList = dataSource.getDataList();
                // Read once before the loop, so each comparison is between the previous quotes and
                // the new ones.
                Map<String, HQData> stockDataMap = adapter.getStockDataMap();
                int size = dataList.size();
                for (int i = 0; i < size; i++) {
                    InvestNewsItem item = dataList.get(i);

                    HQData qsd = quotes.get(item.getCodeWithMarket());
                    if (qsd != null) {
                        // When the maps are equal, the loop stops at the first item with a quote
                        // and no row is notified.
                        if (stockDataMap!=null && stockDataMap.equals(quotes)){
                            break;
                        }
                        adapter.notifyItemChanged(i, qsd);
                    }
                    // Runs once for each item checked, before any stop.
                    adapter.setStockDataMap(quotes);
                }
            }
        });
    }

}
