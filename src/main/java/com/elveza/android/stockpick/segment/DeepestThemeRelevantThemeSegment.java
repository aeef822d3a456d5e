/*
 * Shows a horizontal strip of related themes and then fills in live quotes for them. On resume,
 * themeRequest is fired and reports back through this segment's DataListener callbacks. A
 * successful load refreshes the adapter, reveals the list, collects quote codes from the loaded
 * items and starts hqJob. The job's result is posted back and pushed into the adapter row by row.
 * No-data hides the whole segment, an error shows a hint only when nothing is on screen, and
 * pause, no-data and error all cancel the running quote job.
 */
package com.elveza.android.stockpick.segment;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.display.segment.ModelSegment;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.RelevantThemeAdapter;
import com.elveza.android.stockpick.list.RelevantThemeList;
import com.elveza.android.stockpick.ui.InvestLoadingView;
import com.elveza.android.stockpick.ui.SubtitleBar;
import com.elveza.android.stockpick.util.QuoteJobs;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.error.ErrorMessages;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;
import com.elveza.service.bean.HQData;
import com.elveza.service.bean.RelevantTheme;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeepestThemeRelevantThemeSegment extends ModelSegment implements DataListener {

    /**
     * Passed as the tag argument each time a quote job is created in requestQuotes.
     */
    private final String tag = DeepestThemeRelevantThemeSegment.class.getSimpleName();

    private InvestLoadingView loadingView;
    private RecyclerView recyclerView;
    private RelevantThemeAdapter adapter;
    private RelevantThemeList themeRequest;

    /**
     * Latest quote job, kept so onPause, onNoData and onError can cancel it; each successful list
     * load with at least one valid code replaces it.
     */
    private Job hqJob;

    public DeepestThemeRelevantThemeSegment(Activity activity, @NonNull View view, EventDispatcher dispatcher) {
        super(activity, view, dispatcher);
        SubtitleBar subtitleBar = findView(R.id.sb_relevant_theme);
        subtitleBar.initSubtitleBar(LocaleResources.getString(""));
        loadingView = findView(R.id.v_loading);
        recyclerView = findView(R.id.rv_relevant_theme);
        // Horizontal list with 10dp transparent gaps before the first item, between items and
        // after the last one.
        recyclerView.setLayoutManager(new LinearLayoutManager(getViewContext(), LinearLayoutManager.HORIZONTAL, false));
        LinearLayoutItemDecoration dividerItemDecoration = new LinearLayoutItemDecoration(0);
        dividerItemDecoration.setDividerColor(R.color.transparent);
        dividerItemDecoration.setDividerSize(DensityUtil.dpToPx(10f));
        dividerItemDecoration.setShowFirstDivider(true);
        dividerItemDecoration.setShowLastDivider(true);
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new RelevantThemeAdapter();
        // The request reports to this segment and is registered with the dispatcher; the adapter
        // is given the request's data list before any response arrives.
        themeRequest = new RelevantThemeList(this);
        dispatcher.addHandler(themeRequest);
        adapter.setDataList(themeRequest.getDataList());
        recyclerView.setAdapter(adapter);
        // Retry from the error hint shows the loading state again and re-sends the same request.
        loadingView.setOnReloadListener(new InvestLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                loadingView.load();
                themeRequest.request();
            }
        });
        adapter.setOnThemeClickListener(new RelevantThemeAdapter.OnThemeClickListener() {
            @Override
            public void onThemeClick(String themeCode, String themeName, String companyCount) {
                StockPickNavigator.navigateToTheme(getViewContext(), themeCode, themeName, companyCount);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner is shown only while the list is hidden (first load or after an error hint),
        // so a refresh over existing items does not cover them.
        if (recyclerView.getVisibility() == View.GONE) {
            loadingView.load();
        }
        themeRequest.request();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelHqJob();
    }

    @Override
    public void onNoData(String stateMsg) {
        // With no data the whole segment view is hidden, not just the list, and any quote job is
        // stopped.
        getView().setVisibility(View.GONE);
        cancelHqJob();
    }

    @Override
    public void onSuccess(boolean changed, boolean complete, boolean isVolatile) {
        getView().setVisibility(View.VISIBLE);
        // The list is shown before quotes are requested, so the quote codes come from the items
        // that were just loaded.
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.hide();
        requestQuotes();
    }

    @Override
    public void onError(int errorCode, String errorMsg, boolean isCacheData) {
        getView().setVisibility(View.VISIBLE);
        // When items are already shown they stay on screen after a failed refresh; the error hint
        // replaces the list only when the adapter is empty.
        if (adapter.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            loadingView.hint(ErrorMessages.getErrorMessage(errorCode, errorMsg));
        }
        cancelHqJob();
    }

    private void requestQuotes() {
        // Iterates over a copy of the request's list; null entries and items failing
        // isSendHQStockDataValid get no quote code.
        List<RelevantTheme> dataList = new ArrayList<>(themeRequest.getDataList());
        int size = dataList.size();
        List<String> stockList = new ArrayList<>();
        for (int index = 0; index < size; index++) {
            RelevantTheme stock = dataList.get(index);

            if (null != stock && stock.isSendHQStockDataValid()) {
                // The code is String.valueOf(getMarket() + getSecuCode()); applyQuotes later looks
                // results up with getCodeWithMarket().
                stockList.add(String.valueOf(stock.getMarket() + stock.getSecuCode()));
            }
        }
        int stockListSize = stockList.size();
        // With no valid codes no job is created, and hqJob keeps its previous value.
        if (stockListSize <= 0) {
            return;
        }
        String[] stockArray = stockList.toArray(new String[stockListSize]);
        hqJob = QuoteJobs.fetchQuotes(getActivity(), tag, stockArray, new QuoteJobs.QuoteCallback() {
            @Override
            public void onDataLoaded(Map<String, HQData> hqData) {
                applyQuotes(hqData);
            }
        });
        hqJob.start();
    }

    /**
     * Does nothing until requestQuotes has created a job.
     */
    private void cancelHqJob() {
        if (null != hqJob) {
            hqJob.cancel();
        }
    }

    private void applyQuotes(@NonNull final Map<String, HQData> hqData) {
        // The adapter work is wrapped in a Runnable passed to postToUi instead of running in the
        // quote callback itself.
        postToUi(new Runnable() {
            @Override
            public void run() {
                List<RelevantTheme> dataList = themeRequest.getDataList();
                Map<String, HQData> adapterHqData = adapter.getHqDataMap();
                int size = dataList.size();
                for (int index = 0; index < size; index++) {
                    RelevantTheme stock = dataList.get(index);
                    // Rows whose code has no entry in the result map are skipped and get no change
                    // notification.
                    HQData data = hqData.get(stock.getCodeWithMarket());
                    if (null != data) {
                        //已经加载过了，数据没有更新不再刷新
                        if (null == adapterHqData || !adapterHqData.equals(hqData)) {
                            // The row's HQData is passed as a payload, so only that item is
                            // partially rebound.
                            adapter.notifyItemChanged(index, data);
                        } else {
                            return;
                        }
                    }
                    // Stores the incoming map in the adapter; the equality check above compares
                    // against it.
                    adapter.setHqDataMap(hqData);
                }
            }
        });
    }

    /**
     * Stored as the request's stock code; it takes effect on the next request(), for example the
     * one in onResume.
     */
    public void setFilter(String mStockCode) {
        if (null != themeRequest) {
            themeRequest.setStockCode(mStockCode);
        }
    }
}
