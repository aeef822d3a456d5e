/*
 * Shows the index fluctuation list for one selected date, with a child chart fragment above it. A
 * ten-minute refresh loop asks FluctuationApi for the selected date's data. A five-second poll
 * asks for the change ratios of the related stocks listed for that date. Answers arrive as
 * FluctuationEvent on EventBus and are sent to a handler by matching their requestId against the
 * latest id of each request kind. A date result fills the adapter and chart and restarts the poll.
 * The selected date lives in one shared Calendar, and all scheduling goes through one main-looper
 * Handler. A local "select_item" broadcast expands a row and scrolls to it.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.FluctuationChartFragment;
import com.elveza.android.stocktable.adapter.IndexFluctuationAdapter;
import com.elveza.android.stocktable.bean.RelevantStock;
import com.elveza.android.stocktable.category.StockTableLogger;
import com.elveza.android.stocktable.ui.fragment.decision.data.api.FluctuationApi;
import com.elveza.android.stocktable.ui.fragment.decision.data.model.DateQueryResult;
import com.elveza.android.stocktable.ui.fragment.decision.data.model.FluctuationEvent;
import com.elveza.android.stocktable.ui.fragment.decision.data.model.FluctuationItem;
import com.elveza.android.stocktable.ui.fragment.decision.data.model.RelatedStocksResult;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 异动页面 Fragment
 */

public class IndexFluctuationFragment extends QuoteTabBaseFragment{

    private final String tag = IndexFluctuationFragment.class.getSimpleName();
    private TextView dateText;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyHint;

    /**
     * The selected date. The date picker and handleDateResult write it; getFormattedDate and the
     * poll task's today check read it.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Holds the groups shown in the list; getStockCodes also builds its poll query from these
     * groups, so the poll has nothing to ask for until a date result has filled them.
     */
    private final IndexFluctuationAdapter adapter = new IndexFluctuationAdapter();
    /**
     * Each holds the id of the most recent request of its kind. onEvent drops any event whose id
     * matches neither, so answers to superseded requests are ignored.
     */
    private int dateRequestId = Integer.MIN_VALUE, pairRequestId = Integer.MIN_VALUE;

    /**
     * Both runnables are posted here, so every request is issued from the main thread, and
     * removeCallbacks on this same handler is what cancels them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Fires a date query, then schedules itself again, whether or not the previous query has
     * answered; only stopRefreshLoop or a restart breaks the chain.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            requestDateIndex(getFormattedDate());
            handler.postDelayed(this, 10 * 60 * 1000); // 定时刷新，10分钟
        }
    };
    /**
     * Polls related-stock change ratios. It reschedules itself only on paths that reach the final
     * postDelayed.
     */
    private final RefreshTask pollTask = new RefreshTask() {

        // Captured once when the fragment instance is built; the today check compares against this
        // instant, not the current clock.
        private final Calendar today = Calendar.getInstance();

        // Compares only year, month and day, so a selected date with a different time of day still
        // counts as today.
        private boolean isSelectedDateToday(){
            int y1 = today.get(Calendar.YEAR);
            int m1 = today.get(Calendar.MONTH);
            int d1 = today.get(Calendar.DAY_OF_MONTH);
            int y2 = calendar.get(Calendar.YEAR);
            int m2 = calendar.get(Calendar.MONTH);
            int d2 = calendar.get(Calendar.DAY_OF_MONTH);
            return (y1 == y2) && (m1 == m2) && (d1 ==d2);
        }

        @Override
        public void run() {
            // A forced run skips the market-hours and today checks, and the flag is cleared so
            // only this one run bypasses them.
            if(forceRefresh){
                requestPairIndex(getFormattedDate(), getStockCodes());
                forceRefresh = false;
            }else{
                // Returning here skips the postDelayed below, so polling stops entirely until
                // startPolling or a new date result posts the task again.
                if(!TimeManager.isCommRunning()) return; // 行情更新时间外拒绝更新
                if(!isSelectedDateToday()) return; // 只有选择当天日期的时候才行情刷新
                requestPairIndex(getFormattedDate(), getStockCodes());
            }
            handler.postDelayed(this, 5000); // 轮询，5秒
        }
    };
    /**
     * Lives as long as this fragment; addChartFragment places it in the container, and setActive
     * and onPause toggle it only after it is added and has a stock.
     */
    private final FluctuationChartFragment chartFragment = new FluctuationChartFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistration in onDestroy, so events are received
        // across view recreation.
        EventBus.getDefault().register(this);
        // 注册广播
        IntentFilter intentFilter = new IntentFilter("select_item");
        LocalBroadcastUtil.registerReceiver(getContext(), selectReceiver, intentFilter);
        // The first date query is sent before any view exists; setStatus tolerates the unbound
        // views by returning early.
        startRefreshLoop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastUtil.unregisterReceiver(getContext(), selectReceiver);
        stopRefreshLoop();
        // The refresh loop and the poll are both cancelled here, so no posted runnable outlives
        // the fragment.
        stopPolling();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_index_fluctuation, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound only after onCreateView has inflated the layout; bindViews returns if
        // getView is null.
        bindViews(getView());
        addChartFragment();
    }

    /**
     * 添加chart
     */
    private void addChartFragment() {
        // commitAllowingStateLoss lets the replace go through even if the host's state has already
        // been saved.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_chart_container, chartFragment).commitAllowingStateLoss();
    }

    private void bindViews(View v) {
        if (v == null) return;

        dateText = (TextView) v.findViewById(R.id.tv_fluctuation_date);
        // Used only for the text shown in dateText.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the currently selected date; the month is zero-based in both
                // DatePicker and Calendar.
                DatePickerDialog dialog = new DatePickerDialog(getContext(), DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        int pastYear = calendar.get(Calendar.YEAR);
                        int pastMonth = calendar.get(Calendar.MONTH);
                        int pastDay = calendar.get(Calendar.DAY_OF_MONTH);
                        // Picking the date already selected does nothing, so no reload or loading
                        // state is triggered.
                        if (year == pastYear && month == pastMonth && day == pastDay) {
                            return;
                        }
                        // Only the date fields change; the time-of-day fields keep their previous
                        // values.
                        calendar.set(year, month, day);
                        dateText.setText(dateFormat.format(calendar.getTime()));
                        setStatus(Status.LOADING);
                        // Removing before posting replaces the pending refresh, so the ten-minute
                        // timer restarts from this query and two loops never run side by side.
                        handler.removeCallbacks(refreshRunnable);
                        handler.post(refreshRunnable); // 查询某天异动信息
                        //点击某一天时埋点日志
                        StockTableLogger.logXgDpDateClick();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Dates after the current moment cannot be picked.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
            }
        });
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_index_fluctuation);
        recyclerView.setLayoutManager(new LinearLayoutManager(v.getContext()));
        progressBar = (ProgressBar) v.findViewById(R.id.pb_loading);
        emptyHint = (TextView) v.findViewById(R.id.tv_empty_hint);
        // Tapping the empty or failure hint retries the date query for the selected date, without
        // touching the refresh timer.
        emptyHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStatus(Status.LOADING);
                requestDateIndex(getFormattedDate());
            }
        });
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // Polling runs only while the tab is active. The chart is toggled only when it is attached
        // and has a stock, since activate or inactivate needs both.
        if(active) {
            startPolling();
            if (chartFragment.isAdded() && chartFragment.getStock() != null) {
                chartFragment.activate();
            }
        } else {
            stopPolling();
            if (chartFragment.isAdded() && chartFragment.getStock() != null) {
                chartFragment.inactivate();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the active state after a pause, which restarts the poll with a forced first
        // run.
        if(isActive()) {
            setActive(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops on every pause, but the refresh loop keeps running until onDestroy.
        stopPolling();
        if (isActive() && chartFragment.isAdded() && chartFragment.getStock() != null) {
            chartFragment.inactivate();
        }
    }

    // 定时查询日期（默认是请求当天）的异动信息
    private void startRefreshLoop() {
        // Removing first ensures at most one pending refreshRunnable.
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
    }

    private void stopRefreshLoop() {
        handler.removeCallbacks(refreshRunnable);
    }

    // 定时轮询相关股票的涨跌幅
    private void startPolling() {
        handler.removeCallbacks(pollTask);
        // Forcing makes the first poll fire even outside market hours or on a past date, so ratios
        // appear once for any loaded date.
        pollTask.forceRefresh = true;
        handler.post(pollTask);
    }

    private void stopPolling() {
        handler.removeCallbacks(pollTask);
    }

    /**
     * POSTING delivers on whichever thread posted the event, so anything that must run on the main
     * thread has to be sent through the handler.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(FluctuationEvent event) {
        if (event == null) return;
        try {
            // The two checks are independent, so an id equal to both would run both handlers. Any
            // exception from either handler is logged rather than thrown back to EventBus.
            if (event.requestId == dateRequestId) {
                handleDateResult(event);
            }
            if (event.requestId == pairRequestId) {
                handleRelatedStocks(event);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    // 获取股票实时波动结果
    private void handleRelatedStocks(FluctuationEvent event) {
        // A failed poll only logs, and the adapter keeps the ratios it already has.
        if (!event.success) {
            if (!TextUtils.isEmpty(event.msg)) {
                Logger.e("FluctuationApi", event.msg);
            }
            return;
        }
        if (!(event.data instanceof RelatedStocksResult)) {
            return;
        }
        RelatedStocksResult relatedStocksResult = (RelatedStocksResult) event.data;
        List<RelevantStock> stocks = relatedStocksResult.getStocks();
        if (stocks == null || stocks.isEmpty()) {
            return;
        }
        // Ratios are matched to rows by code-with-market; codes not in the adapter are left to the
        // adapter's own handling.
        for (RelevantStock stock : stocks) {
            adapter.updateChangeRatio(stock.getCodeWithMarket(), stock.getChangeRatio());
        }
        // The refresh is posted to the main handler because this method runs on the event's
        // posting thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    // 获取某一天的异动结果并展示
    private void handleDateResult(FluctuationEvent event) {
        if (!event.success) {
            String message = event.msg;
            // The failure hint is built from msg even when msg is empty, and logging happens only
            // when there is text to log.
            setStatus(Status.FAILED, FluctuationEvent.toDisplayMessage(message));
            if (TextUtils.isEmpty(event.msg)){
                return;
            }
            Logger.e("FluctuationApi", event.msg);
            return;
        }
        // A payload of the wrong type is ignored silently, so a LOADING status set earlier stays
        // on screen.
        if (!(event.data instanceof DateQueryResult)) {
            return;
        }
        DateQueryResult dateResult = (DateQueryResult) event.data;
        DateQueryResult.DateInfo dateInfo = dateResult.getDateInfo();
        if (dateInfo == null) {
            // A missing date block or date string is shown as a failure, the same as a parse error
            // below.
            setStatus(Status.FAILED, LocaleResources.getString(""));
            return;
        }
        String date = dateInfo.getDate();
        if (TextUtils.isEmpty(date)) {
            setStatus(Status.FAILED, LocaleResources.getString(""));
            return;
        }
        // The returned date is copied into calendar, so the selected date follows the server's
        // answer. getYear counts from 1900, hence the offset, and getMonth is zero-based like
        // Calendar.MONTH.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date parse = sdf.parse(date);
            calendar.set(Calendar.YEAR, parse.getYear() + 1900);
            calendar.set(Calendar.MONTH, parse.getMonth());
            calendar.set(Calendar.DAY_OF_MONTH, parse.getDate());
        } catch (ParseException e) {
            setStatus(Status.FAILED, LocaleResources.getString(""));
            return;
        }
        dateText.setText(date);
        // The chart's trade date comes from the newly updated calendar, so it must be set after
        // the parse above.
        chartFragment.setTradeDate(Long.parseLong(getFormattedDate()));
        adapter.setGroups(dateInfo.getItems());
        if (adapter.getGroups().isEmpty()) {
            setStatus(Status.EMPTY);
        } else {
            setStatus(Status.NORMAL); // 分组数量不为0则显示recyclerView
            chartFragment.setDecisionItems(dateInfo.getItems());
            // With groups present, the poll is restarted and forced, so ratios for the new stock
            // list are fetched right away, whatever the time or date.
            handler.removeCallbacks(pollTask);
            pollTask.forceRefresh = true;
            handler.post(pollTask); // 查询股票实时信息
        }
        // The adapter is attached on the first successful result. Later results notify it and
        // scroll back to the top when there are rows.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
            if(!adapter.getGroups().isEmpty()){
                recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0); // 滚动到最顶部
            }
        }
    }

    /**
     * A new formatter is built on each call, so calls from different threads do not share one
     * SimpleDateFormat instance.
     */
    private String getFormattedDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("");
        return sdf.format(calendar.getTime());
    }

    /**
     * Joins every non-empty code-with-market across all groups with commas and trims the last
     * comma. For example, codes A, empty and B give "A,B", and no groups give an empty string,
     * which requestPairIndex then skips.
     */
    private String getStockCodes() {
        StringBuilder sb = new StringBuilder();
        for (FluctuationItem item : adapter.getGroups()) {
            for (RelevantStock stock : item.getRelevantStocks()) {
                if(TextUtils.isEmpty(stock.getCodeWithMarket())) continue;
                sb.append(stock.getCodeWithMarket()).append(",");
            }
        }
        if(sb.length()>0) sb.deleteCharAt(sb.length()-1);
        return sb.toString();
    }

    private void requestDateIndex(String date) {
        if(TextUtils.isEmpty(date)) return;
        // Only the returned id is kept; the answer itself comes back later through onEvent.
        dateRequestId = FluctuationApi.getInstance().queryDate(date).requestId;
    }

    private void requestPairIndex(String date, String stockCodes) {
        if(TextUtils.isEmpty(date)) return;
        if(TextUtils.isEmpty(stockCodes)) return;
        // Overwriting the id makes any poll answer still in flight stale.
        pairRequestId = FluctuationApi.getInstance().queryPair(date, stockCodes).requestId;
    }

    /**
     * setExpandedPosition reports whether the expanded row changed; scrolling happens only then,
     * so repeating a selection does not scroll again.
     */
    private void scrollToPosition(int position) {
        boolean changed = adapter.setExpandedPosition(position);
        if (changed) {
            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, position);
        }
    }

    private final BroadcastReceiver selectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (!"select_item".equals(action)) {
                return;
            }
            // A missing extra falls back to position 0, the first group.
            final int selectPosition = intent.getIntExtra("select_position", 0);
            scrollToPosition(selectPosition);
        }
    };

    private void setStatus(Status status) {
        setStatus(status, null);
    }

    /**
     * Returns silently until bindViews has set all three views, so calls made before the view
     * exists are dropped.
     */
    private void setStatus(Status status, String failedHint) {
        if (progressBar == null || emptyHint == null) {
            return;
        }
        if (recyclerView == null) {
            return;
        }
        switch (status) {
            case LOADING:
                recyclerView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                emptyHint.setVisibility(View.GONE);
                break;
            case EMPTY:
                recyclerView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.GONE);
                emptyHint.setVisibility(View.VISIBLE);
                emptyHint.setText(LocaleResources.getString(""));
                break;
            case FAILED:
                recyclerView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.GONE);
                emptyHint.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(failedHint)) {
                    emptyHint.setText(failedHint);
                } else {
                    emptyHint.setText(LocaleResources.getString(""));
                }
                break;
            case NORMAL:
                recyclerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                emptyHint.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private enum Status {
        LOADING, EMPTY, FAILED, NORMAL
    }

    abstract static class RefreshTask implements Runnable {
        /**
         * Starts true, so the very first run is a forced one even before startPolling sets the
         * flag.
         */
        boolean forceRefresh = true; // 为true时下一次执行不受行情时间和日期限制，强制请求一次
    }
}
