/*
 * Shows the day's opportunities in a RecyclerView built in code and added to the segment's view.
 * The segment reloads the list on each resume. Each successful load refreshes the rows, shows the
 * view and starts a quote job for the lead stocks. The quote results are posted back to the
 * adapter, and the job is cancelled on pause. A follow tap sends a SetFocusedThemesList request,
 * which is registered with the model while it runs. Its FocusCallback then marks the item, tells
 * the fragment to update the other segments, or restores the item when the server refuses or
 * fails.
 */
package com.elveza.android.stockpick.segment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.display.segment.ModelSegment;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.stockpick.adapter.TodayOpportunityAdapter;
import com.elveza.android.stockpick.fragment.HotSpotFragment;
import com.elveza.android.stockpick.list.SetFocusedThemesList;
import com.elveza.android.stockpick.list.TodayOpportunityList;
import com.elveza.android.stockpick.ui.FollowHintDialog;
import com.elveza.android.stockpick.util.QuoteJobs;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.service.bean.HQData;
import com.elveza.service.bean.SetFocusedThemes;
import com.elveza.service.bean.TodayOpportunity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Today's opportunities of the hot spot page: the themes of the day with their lead stock (whose
 * change is fetched by quote), each of which can be followed; following one updates the other
 * hot spot segments.
 */
public class TodayOpportunitySegment extends ModelSegment implements DataListener {

    private final HotSpotFragment fragment;
    private final RecyclerView recyclerView;
    private final TodayOpportunityList dataSource;
    private final TodayOpportunityAdapter adapter;
    /**
     * Tag under which the quote jobs of this segment are fetched.
     */
    private final String jobTag = TodayOpportunitySegment.class.getSimpleName();
    /**
     * The quote job in flight, if any; it is kept so it can be cancelled on pause or replaced by a
     * newer fetch.
     */
    private Job quoteJob;

    public TodayOpportunitySegment(HotSpotFragment fragment, @NonNull View view, @NonNull EventDispatcher dispatcher) {
        super(fragment, view, dispatcher);
        this.fragment = fragment;
        // The segment's view must be a ViewGroup, since the list is added to it with the cast
        // below.
        recyclerView = new RecyclerView(view.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // With nested scrolling off and a height of WRAP_CONTENT, the list does not take part in
        // the nested scrolling of an enclosing container.
        recyclerView.setNestedScrollingEnabled(false);
        ((ViewGroup) view).addView(recyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // No load-more for this list; this segment receives its onSuccess, onNoData and onError
        // calls.
        dataSource = new TodayOpportunityList(false, this);
        dispatcher.addHandler(dataSource);
        adapter = new TodayOpportunityAdapter();
        // The adapter is given the data source's list, and every callback here only notifies the
        // adapter after that list has changed.
        adapter.setDataList(dataSource.getDataList());
        recyclerView.setAdapter(adapter);
        adapter.setOpportunityListener(new TodayOpportunityAdapter.OpportunityListener() {
            @Override
            public void onThemeClick(boolean isTopTheme, String categoryCode, String themeName, String parentName) {
                StockPickNavigator.openThemeDetail(getViewContext(), isTopTheme, categoryCode, themeName, parentName);
            }

            @Override
            public void onFollowChanged(boolean isFollowed, String categoryCode) {
                // The request is linked back into the callback before it is sent. The callback
                // reads its flag and id and removes it from the model's handlers, so it must not
                // see a null request.
                FocusCallback callback = new FocusCallback();
                SetFocusedThemesList request = new SetFocusedThemesList(callback);
                callback.request = request;
                getModel().addHandler(request);
                request.setParams(categoryCode, isFollowed);
                request.request();
            }

            @Override
            public void onStockClick(String stockCode, String stockName) {
                StockPickNavigator.openStockDetail(getViewContext(), stockCode, stockName);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is loaded again on every resume, not only the first time.
        dataSource.request();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the pending quote fetch is stopped; a new one starts after the next successful
        // load.
        if (quoteJob != null) {
            quoteJob.cancel();
        }
    }

    @Override
    public void onNoData(String hint) {
        adapter.notifyDataSetChanged();
        getView().setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(boolean isRefresh, boolean canLoadMore, boolean isEmptyResult) {
        adapter.notifyDataSetChanged();
        getView().setVisibility(View.VISIBLE);
        // Quotes are fetched only after the rows they belong to are in the list.
        requestQuotes();
    }

    @Override
    public void onError(int code, String msg, boolean isRefresh) {
        // A failed reload keeps a list that is already shown, and hides the segment only when
        // there is nothing to show.
        if (adapter.isEmpty()) {
            getView().setVisibility(View.GONE);
        }
    }

    /** Marks the theme followed or not, as another segment of the page has changed it. */
    @SuppressWarnings("unchecked")
    public void updateFocus(String categoryCode, boolean isFollow) {
        List<TodayOpportunity> list = dataSource.getDataList();
        for (int i = 0; i < list.size(); i++) {
            TodayOpportunity item = list.get(i);
            // Null codes are skipped. Every item with a matching code is updated and redrawn, not
            // just the first.
            if (item.getCategoryCode() != null && item.getCategoryCode().equals(categoryCode)) {
                item.setFocused(isFollow);
                adapter.notifyItemChanged(i);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void requestQuotes() {
        // Works on a copy, so a reload that changes the list does not disturb the loop.
        List<TodayOpportunity> list = new ArrayList<>(dataSource.getDataList());
        List<String> codes = new ArrayList<>();
        for (TodayOpportunity item : list) {
            if (item != null && item.isSendHQStockDataValid()) {
                // Each quote code is the market and the security code joined, for example a market
                // of "SH" and a code of "600000" give "SH600000".
                codes.add(item.getMarket() + item.getSecuCode());
            }
        }
        // Nothing is fetched when no item has valid quote data or the segment has no fragment.
        if (codes.isEmpty() || getFragment() == null) {
            return;
        }
        // Cancels the earlier fetch, so only the newest job delivers quotes to the adapter.
        if (quoteJob != null) {
            quoteJob.cancel();
        }
        quoteJob = QuoteJobs.fetchQuotes(getFragment(), jobTag, codes.toArray(new String[0]), new QuoteJobs.QuoteCallback() {
            @Override
            public void onDataLoaded(final Map<String, HQData> quotes) {
                // The adapter is changed inside postToUi rather than directly in the quote
                // callback.
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setStockQuotes(quotes);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        quoteJob.start();
    }

    /**
     * Handles the answer to one follow request and undoes the item's state when the change did not
     * go through.
     */
    private class FocusCallback implements DataCallback<List<SetFocusedThemes>> {

        private SetFocusedThemesList request;

        @Override
        public void onSuccess(List<SetFocusedThemes> result) {
            if (result != null && !result.isEmpty()) {
                SetFocusedThemes answer = result.get(0);
                // A result of 0 means the change was accepted. The item takes the state from the
                // answer, and the fragment is told to update the other segments.
                if (answer.getResult() == 0) {
                    updateFocus(answer.getCategoryCode(), answer.isFollow());
                    fragment.updateSegments(answer.getCategoryCode(), answer.isFollow(), false, true, true);
                } else {
                    // Any other result shows a hint built from that result and the requested
                    // state. The item is then put back to the opposite of what was requested.
                    FollowHintDialog.showFollowHint(getViewContext(), answer.getResult(), request.isFlag());
                    updateFocus(answer.getCategoryCode(), !request.isFlag());
                }
            } else {
                // An empty answer also reverts the item, found by the request's own id, since
                // there is no answer to read a code from.
                updateFocus(request.getThemeId(), !request.isFlag());
            }
            // The request is removed from the model's handlers once its answer has been handled.
            getModel().removeHandler(request);
        }

        @Override
        public void onError(int code, String msg) {
            // On failure the server's message is shown, the item is reverted and the request is
            // removed from the handlers, as on a refused answer.
            Toast.makeText(getViewContext(), msg, Toast.LENGTH_SHORT).show();
            updateFocus(request.getThemeId(), !request.isFlag());
            getModel().removeHandler(request);
        }
    }
}
