/*
 * Shows a horizontally scrolling list of recent hot topics inside a HotSpotFragment and keeps its
 * prices and follow state current. A RecentHotRequest fills a list that the adapter reads
 * directly. Its DataListener callbacks switch between the list and the loading view. Each success
 * starts a quote job whose results are posted to the UI thread and pushed into the matching rows.
 * Tapping follow sends a SetFocusedThemesList request through a FocusResultCallback, which
 * confirms or reverts the row, tells the fragment on success and then removes the request from the
 * model.
 */
package com.elveza.android.stockpick.segment;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.display.segment.ModelSegment;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.list.RecentHotRequest;
import com.elveza.android.stockpick.list.SetFocusedThemesList;
import com.elveza.android.stockpick.adapter.RecentHotAdapter;
import com.elveza.android.stockpick.fragment.HotSpotFragment;
import com.elveza.android.stockpick.ui.FollowHintDialog;
import com.elveza.android.stockpick.ui.InvestLoadingView;
import com.elveza.android.stockpick.util.QuoteJobs;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.error.ErrorMessages;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;
import com.elveza.service.bean.HQData;
import com.elveza.service.bean.RecentHot;
import com.elveza.service.bean.SetFocusedThemes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 热点
 * 近期热点
 */
public class RecentHotSegment extends ModelSegment implements DataListener {

    /**
     * Kept so that confirmed follow changes can be forwarded to the fragment's other segments
     * through updateSegments.
     */
    private HotSpotFragment fragment;
    private InvestLoadingView loadingView;
    private RecyclerView recyclerView;

    /**
     * Holds the RecentHot list that the adapter also reads, so rows change on screen only after a
     * notify call.
     */
    private RecentHotRequest dataSource;
    private RecentHotAdapter adapter;
    /**
     * Simple class name passed to QuoteJobs with each quote fetch.
     */
    private final String tag = RecentHotSegment.class.getSimpleName();
    /**
     * Last started quote job. It stays null until a success with at least one quotable item, and
     * later it is cancelled but never cleared.
     */
    private Job quoteJob;


    public RecentHotSegment(HotSpotFragment fragment, @NonNull View view, @NonNull EventDispatcher dispatcher) {
        super(fragment, view, dispatcher);
        this.fragment = fragment;
        loadingView = (InvestLoadingView) findView(R.id.v_loading);

        recyclerView = (RecyclerView) findView(R.id.rv_recent_hot_spot);
        recyclerView.setLayoutManager(new LinearLayoutManager(getViewContext(), LinearLayoutManager.HORIZONTAL, false));
        // Transparent 10dp dividers before the first card, between cards and after the last card
        // give even horizontal spacing.
        LinearLayoutItemDecoration itemDecoration = new LinearLayoutItemDecoration(LinearLayoutManager.HORIZONTAL);
        itemDecoration.setDividerColor(R.color.transparent);
        itemDecoration.setDividerSize(DensityUtil.dpToPx(10.0F));
        itemDecoration.setShowFirstDivider(true);
        itemDecoration.setShowLastDivider(true);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new RecentHotAdapter();
        // The request reports back through this segment's DataListener methods and is registered
        // with the dispatcher as a handler.
        dataSource = new RecentHotRequest(false, this);
        dispatcher.addHandler(dataSource);
        // The adapter gets the request's own list, so onSuccess only has to notify it.
        adapter.setDataList(dataSource.getDataList());
        recyclerView.setAdapter(adapter);

        loadingView.setOnReloadListener(new InvestLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                // Shows the loading state first, then asks again; the outcome arrives in
                // onSuccess, onNoData or onError.
                loadingView.load();
                dataSource.request();
            }
        });

        adapter.setListener(new ItemActionListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner appears only while the list is hidden, that is on first load or after an
        // empty or failed result. A visible list is refreshed in place.
        if (recyclerView.getVisibility() == View.GONE) {
            loadingView.load();
        }
        dataSource.request();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Quote updates stop while paused; the request in onResume starts a new job on its next
        // success.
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
        // Quotes are fetched after every success, so each list refresh also refreshes prices.
        requestQuotes();
    }

    @Override
    public void onError(int code, String tip, boolean loadingMore) {
        // Rows already shown are kept when a refresh fails. The error hint replaces the list only
        // when the adapter has nothing to show.
        if (adapter.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            loadingView.hint(ErrorMessages.getErrorMessage(code, tip));
        }
        cancelQuoteJob();
    }

    private void requestQuotes() {
        // Works on a snapshot of the shared list.
        List<RecentHot> dataList = new ArrayList<>(dataSource.getDataList());
        int size = dataList.size();
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            RecentHot item = dataList.get(i);

            if (item != null && item.isSendHQStockDataValid()) {
                // The key is the market followed by the security code, so market 1 and code 600000
                // give 1600000. applyQuotes later looks rows up by getCodeWithMarket.
                codes.add(item.getMarket() + item.getSecuCode());
            }
        }

        size = codes.size();
        // No job starts when no item has valid quote data, and any earlier quoteJob is left as it
        // is.
        if (size <= 0) {
            return;
        }
        String[] array = codes.toArray(new String[size]);
        // The fetch is tied to the hosting fragment. applyQuotes posts its work to the UI thread
        // before touching the adapter.
        quoteJob = QuoteJobs.fetchQuotes(getFragment(), tag, array, new QuoteJobs.QuoteCallback() {
            @Override
            public void onDataLoaded(Map<String, HQData> quotes) {
                applyQuotes(quotes);
            }
        });
        quoteJob.start();
    }

    private void cancelQuoteJob() {
        if (quoteJob != null) {
            quoteJob.cancel();
        }
    }

    /**
     * Hands the new quote map to the adapter and rebinds only rows that have a quote, passing the
     * HQData as the RecyclerView change payload.
     */
    private void applyQuotes(final Map<String, HQData> quotes) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                List<RecentHot> dataList = dataSource.getDataList();
                // The previous map is read before it is replaced, so the check below compares the
                // old quotes with the new ones.
                Map<String, HQData> stockDataMap = adapter.getStockDataMap();

                adapter.setStockDataMap(quotes);
                int size = dataList.size();
                for (int i = 0; i < size; i++) {
                    RecentHot item = dataList.get(i);

                    HQData qsd = quotes.get(item.getCodeWithMarket());
                    if (qsd != null) {
                        // When the new map equals the old one, the run ends at the first item with
                        // a quote and no row is notified. For example, two identical quote results
                        // in a row leave the rows untouched the second time.
                        if (stockDataMap != null && stockDataMap.equals(quotes)) {
                            return;
                        }
                        adapter.notifyItemChanged(i, qsd);
                    }
                }

            }
        });
    }

    /**
     * update focus
     */
    public void updateFocus(String code, boolean isFollow) {
        // Finds the first item whose category code matches, sets its follow state and rebinds only
        // that row with the follow flag as payload. Later matches are skipped, and with no match
        // nothing changes.
        List<RecentHot> dataList = dataSource.getDataList();
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            RecentHot item = dataList.get(i);

            // Every item scanned before a match needs a non-null category code, because equals is
            // called on it.
            if (item.getCategoryCode().equals(code)) {
                item.setFocused(isFollow);
                adapter.notifyItemChanged(i, item.isFollow());
                break;
            }
        }
    }

    /**
     * Turns adapter clicks into theme navigation or follow requests.
     */
    private class ItemActionListener implements RecentHotAdapter.RecentHotListener {
        @Override
        public void onTopicClick(boolean isEventTopic, String themeType, String topicCode, String topicName) {
            StockPickNavigator.openThemeDetail(getViewContext(), isEventTopic, themeType, topicCode, topicName);
        }

        @Override
        public void onFollowChanged(boolean follow, String categoryCode) {
            // Each toggle gets its own callback and request. The callback keeps the request so it
            // can read the sent theme id and flag, and remove the request when done.
            FocusResultCallback callBack = new FocusResultCallback();
            SetFocusedThemesList request = new SetFocusedThemesList(callBack);
            callBack.setRequest(request);
            // Added to the model before sending; FocusResultCallback removes it after a result or
            // an error.
            getModel().addHandler(request);
            request.setParams(categoryCode, follow);
            request.sendRequest();
        }
    }


    /**
     * Handles the outcome of one follow request. Every failure path sets the row to the opposite
     * of the flag that was sent.
     */
    private class FocusResultCallback implements DataCallback {

        private SetFocusedThemesList request;


        @Override
        public void onSuccess(Object result) {
            // The result must be a list of SetFocusedThemes; any other type throws
            // ClassCastException here.
            List<SetFocusedThemes> setFocusedThemeses = (List<SetFocusedThemes>) result;
            handleResult(setFocusedThemeses);
        }

        public void setRequest(SetFocusedThemesList request) {
            this.request = request;
        }

        public void handleResult(List<SetFocusedThemes> setFocusedThemeses) {
            if (!setFocusedThemeses.isEmpty()) {
                SetFocusedThemes rst = setFocusedThemeses.get(0);
                int code = rst.getResult();

                // Result code 0 counts as success. The row takes the state returned in the
                // response, and the fragment is told to update its other segments.
                if (code == 0) {
                    String categoryCode = rst.getCategoryCode();
                    boolean isFocused = rst.isFollow();

                    updateFocus(categoryCode, isFocused);
                    fragment.updateSegments(categoryCode, isFocused,true, false,true);
                } else {
                    // For a non-zero code, the hint dialog is picked from the code and the sent
                    // flag, and the row is set to !flag. For example, a failed follow (flag true)
                    // leaves the item unfollowed.
                    boolean flag = request.isFlag();
                    FollowHintDialog.showFollowHint(getViewContext(), code, flag);
                    updateFocus(rst.getCategoryCode(), !flag);
                }
            } else {
                // An empty response counts as a failure and uses the theme id and flag the request
                // was sent with.
                updateFocus(request.getThemeId(), !request.isFlag());
            }
            // Runs on every result path, so the request does not stay registered on the model.
            unregisterRequest();
        }


        @Override
        public void onError(int code, String tip) {
            // Shows the error tip, then reverts the toggle the same way as a failed result.
            Toast.makeText(getViewContext(), tip, Toast.LENGTH_SHORT).show();
            updateFocus(request.getThemeId(), !request.isFlag());
            unregisterRequest();
        }

        private void unregisterRequest() {
            getModel().removeHandler(request);
        }

    }


}
