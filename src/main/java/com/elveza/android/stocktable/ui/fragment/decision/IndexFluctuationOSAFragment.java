/*
 * Shows, for one selected day, a list of fluctuation groups with their related stocks, plus a
 * child chart fed with the same items. Two runnables on a main-looper handler drive the page. One
 * requests the selected day now and every ten minutes. The other is started on activation and
 * after each non-empty date reply, and requests the latest change ratios for the listed stocks
 * every five seconds. Replies arrive as EventBus events and are matched against the request id
 * stored when each request was sent, so only the newest reply of each kind is applied. The shared
 * calendar holds the selected day and is read by both requests, the date picker and the polling
 * check.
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
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.base.StockItemBaseFragment;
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
 * 指数异动OSA页面
 * with{@link FluctuationChartFragment}
 */
public class IndexFluctuationOSAFragment extends StockItemBaseFragment {

    private final String TAG = "IndexFluctuationOSAFragment";

    /**
     * Selected day. The date picker sets it, and each successful date reply overwrites it with the
     * date in the reply. formatDate and the polling check read it.
     */
    private final Calendar calendar = Calendar.getInstance();

    /**
     * Main-looper handler, so both loops and the posted list refreshes run on the UI thread. Its
     * queue is the only scheduler, so removeCallbacks is what ends a loop.
     */
    private final android.os.Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The flag lets startPolling make the next run send a request at once, whatever the trading
     * state or the selected day.
     */
    abstract static class PollingTask implements Runnable {
        /**
         * 轮询是否强制刷新(轮询停止后，重新激活时需要立即刷新)
         */
        boolean forceRefresh = true;
    }

    /**
     * 轮询是否强制刷新、执行
     */
    private class Polling extends PollingTask {

        private final Calendar now = Calendar.getInstance();

        /**
         * True when the selected calendar falls on the same year, month and day as this task's own
         * now calendar; time of day is ignored.
         */
        private boolean isTodaySelected() {
            int nowYear = now.get(Calendar.YEAR);
            int nowMonth = now.get(Calendar.MONTH);
            int nowDay = now.get(Calendar.DAY_OF_MONTH);
            int sYear = calendar.get(Calendar.YEAR);
            int sMonth = calendar.get(Calendar.MONTH);
            int sDay = calendar.get(Calendar.DAY_OF_MONTH);
            return nowYear == sYear && nowMonth == sMonth && nowDay == sDay;
        }

        @Override
        public void run() {
            // A forced run requests once and clears the flag, so later runs go through the trading
            // and selected-day checks.
            if (forceRefresh) {
                //重新激活时，需要立即刷新一次
                requestStocks(formatDate(), buildStockCodes());
                forceRefresh = false;
            } else {
                //非重新激活时，应为今天时间才能刷新
                if (!TimeManager.isCommRunning() || !isTodaySelected()) {
                    return;
                }
                requestStocks(formatDate(), buildStockCodes());
            }
            //继续执行
            IndexFluctuationOSAFragment.this.handler.postDelayed(this, 5000L);
        }
    }

    //定时刷新日期数据
    private final Runnable refreshRunnable = new Runnable() {

        // Requests the selected day and reposts itself every 600000 ms (ten minutes) until
        // stopRefresh. The reply is handled in handleDateEvent.
        @Override
        public void run() {
            //请求某日数据组，在onEvent中处理
            requestDate(formatDate());
            //继续执行
            handler.postDelayed(this, 600000L);
        }
    };

    /**
     * 轮询Runnable
     */
    private final Polling pollTask = new Polling();

    //图表Fragment
    private final FluctuationChartFragment chartFragment = new FluctuationChartFragment();

    //列表+日期控件
    private TextView dateText;
    private RecyclerView recyclerView;
    private ProgressBar loadingBar;
    private TextView emptyHint;

    /**
     * Holds the groups of the latest date reply. buildStockCodes reads it and handleStocksEvent
     * writes change ratios into it, so polling has codes to send only after a date reply.
     */
    private final IndexFluctuationAdapter adapter = new IndexFluctuationAdapter();

    //页面显示状态
    private enum Status {
        LOADING,/*数据加载中*/
        EMPTY,/*无数据*/
        FAILED,/*加载失败*/
        NORMAL/*正常*/
    }

    /**
     * Registration here is paired with onDestroy. startRefresh posts the first date request before
     * onCreateView has built any view.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //订阅EventBus
        EventBus.getDefault().register(this);
        //注册滚动列表的广播
        IntentFilter intentFilter = new IntentFilter("select_item");

        LocalBroadcastUtil.registerReceiver(getContext(), selectReceiver, intentFilter);

        //onCreate时触发
        startRefresh();
    }

    /**
     * Undoes onCreate and removes both runnables from the handler, so no further request is
     * scheduled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消订阅EventBus
        EventBus.getDefault().unregister(this);
        //取消注册滚动列表的广播
        LocalBroadcastUtil.unregisterReceiver(getContext(), selectReceiver);
        //onDestroy时终止刷新和轮询
        stopRefresh();

        stopPolling();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //页面xml布局
        return inflater.inflate(R.layout.fragment_index_fluctuation, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //绑定控件
        bindViews(getView());

        showChart();
    }

    /**
     * Restarts the ten-minute loop with an immediate date request. The chart is activated only
     * once it is attached and has a stock.
     */
    @Override
    public void refresh() {
        //onRefresh时触发
        startRefresh();

        if(chartFragment.isAdded() && chartFragment.getStock() != null) {
            chartFragment.activate();
        }
    }

    /**
     * Activation restarts polling with one forced stock request.
     */
    @Override
    protected void onActivate() {
        super.onActivate();
        startPolling();

        if(chartFragment.isAdded() && chartFragment.getStock() != null) {
            chartFragment.activate();
        }
    }

    /**
     * Stops polling only; the date refresh loop keeps running until onDestroy.
     */
    @Override
    protected void onInactivate() {
        super.onInactivate();
        stopPolling();

        if(chartFragment.isAdded() && chartFragment.getStock() != null) {
            chartFragment.inactivate();
        }
    }

    /**
     * 显示图表
     */
    private void showChart() {

        // commitAllowingStateLoss lets the chart be attached even after the fragment's state has
        // been saved.
        FragmentManager fragmentManager = getChildFragmentManager();
        //不显示标题
        chartFragment.setShowHeader(false);
        fragmentManager.beginTransaction().replace(R.id.fl_chart_container, chartFragment).commitAllowingStateLoss();
    }

    /**
     * 绑定控件
     * @param view root view
     */
    private void bindViews(View view) {
        // With no view nothing is bound, and updateStatus then does nothing.
        if(view == null) {
            return;
        }
        //日期控件
        dateText = view.findViewById(R.id.tv_fluctuation_date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        //点击日期控件，显示日期选择框
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the selected day, and its listener compares the picked day
                // with the calendar.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), 4, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        //选中已选中的日期，不激发
                        int y = calendar.get(Calendar.YEAR);
                        int m = calendar.get(Calendar.MONTH);
                        int d = calendar.get(Calendar.DAY_OF_MONTH);
                        // Picking the day already selected returns early, so no loading state or
                        // reload is triggered.
                        if(year == y && month == m && dayOfMonth == d) {
                            return;
                        }
                        //日期发生变更，更新日期并显示Loading
                        calendar.set(year, month, dayOfMonth);
                        dateText.setText(sdf.format(calendar.getTime()));

                        showStatus(Status.LOADING);

                        //重新刷新数据
                        startRefresh();

                        //日期控件点击统计
                        StockTableLogger.logXgDpDateClick();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                //最大日期为当前日期
                DatePicker datePicker = datePickerDialog.getDatePicker();
                // Days after today cannot be picked.
                datePicker.setMaxDate(System.currentTimeMillis());

                datePickerDialog.show();
            }
        });
        //列表
        recyclerView = view.findViewById(R.id.rv_index_fluctuation);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        //Loading
        loadingBar = view.findViewById(R.id.pb_loading);

        //Empty
        emptyHint = view.findViewById(R.id.tv_empty_hint);
        //点击重试，显示Loading，重新请求
        emptyHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry sends only a date request; the ten-minute loop keeps its own schedule.
                showStatus(Status.LOADING);
                requestDate(formatDate());
            }
        });
    }

    /**
     * 开始刷新数据，请求数据
     */
    private void startRefresh() {
        // Removing first leaves a single pending run, so repeated calls never start parallel
        // loops.
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
    }

    /**
     * 停止刷新
     */
    private void stopRefresh() {
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * 开始轮询
     */
    private void startPolling() {
        // Same single-run rule as startRefresh. The flag makes the first run request even outside
        // trading or on a past day.
        handler.removeCallbacks(pollTask);
        //强制刷新、执行
        pollTask.forceRefresh = true;
        handler.post(pollTask);
    }

    /**
     * 停止轮询
     */
    private void stopPolling() {
        handler.removeCallbacks(pollTask);
    }

    /**
     * 数据结果回调
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final FluctuationEvent event) {
        if(event == null) {
            return;
        }
        // Handlers run on the posting thread. Any exception they throw is logged here rather than
        // passed back to EventBus.
        try {
            //日期查询回调
            if(event.requestId == dateRequestId) {
                handleDateEvent(event);
            }
            //异动列表查询回调
            if (event.requestId == listRequestId) {
                handleStocksEvent(event);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 数据结果回调
     * @param event 事件
     */
    private void handleStocksEvent(FluctuationEvent event) {

        //成功，则更新数据
        if (event.success) {
            // Each stock's ratio is written into the adapter by its market code. The list refresh
            // is posted to the main handler because this method runs on the posting thread.
            Object object = event.data;
            if (object instanceof RelatedStocksResult) {
                RelatedStocksResult relatedStocksResult = (RelatedStocksResult) object;
                List<RelevantStock> list = relatedStocksResult.getStocks();
                // A missing or empty list leaves the adapter untouched and posts no refresh.
                if (list == null || list.isEmpty()) {
                    return;
                }
                //更新异动
                for (RelevantStock stock : list) {
                    adapter.updateChangeRatio(stock.getCodeWithMarket(), stock.getChangeRatio());
                }
                //通知界面
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        } else {
            //不成功，则打印失败
            if (!TextUtils.isEmpty(event.msg)) {
                Logger.e("FluctuationApi", event.msg);
            }

        }
    }

    /**
     * 数据结果回调
     * @param event 事件
     */
    private void handleDateEvent(FluctuationEvent event) {
        if(event.success) {
            //成功，获取正常加载的数据
            Object object = event.data;
            if(object instanceof DateQueryResult) {
                DateQueryResult result = (DateQueryResult) object;
                DateQueryResult.DateInfo dateInfo = result.getDateInfo();
                // A missing day info, an empty date or an unparsable date each show the failed
                // state and leave the calendar, list and chart unchanged.
                if (dateInfo == null) {
                    //请求没有获取数据，显示失败
                    updateStatus(Status.FAILED, LocaleResources.getString(""));
                    return;
                }
                //获取日期
                String date = dateInfo.getDate();

                if (TextUtils.isEmpty(date)) {
                    //日期为空，显示失败
                    updateStatus(Status.FAILED, LocaleResources.getString(""));
                    return;
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date d = sdf.parse(date);
                    // Date.getYear counts years from 1900, and getMonth is zero-based like
                    // Calendar.MONTH, so the parsed day maps straight onto the calendar. The
                    // reply's date thus replaces the requested one.
                    calendar.set(Calendar.YEAR, d.getYear() + 1900);
                    calendar.set(Calendar.MONTH, d.getMonth());
                    calendar.set(Calendar.DAY_OF_MONTH, d.getDate());
                } catch (ParseException e) {
                    updateStatus(Status.FAILED, LocaleResources.getString(""));
                    return;
                }

                //更新日期
                dateText.setText(date);

                chartFragment.setTradeDate(Long.parseLong(formatDate()));

                //值更新到列表
                adapter.setGroups(dateInfo.getItems());

                // An empty day shows the empty hint and does not start polling. Otherwise the
                // chart gets the same items, and startPolling forces an immediate ratio request
                // for the new codes.
                if(adapter.getGroups().isEmpty()) {
                    updateStatus(Status.EMPTY);
                } else {
                    updateStatus(Status.NORMAL);

                    //数据更新到图表
                    chartFragment.setDecisionItems(dateInfo.getItems());
                    //开始更新异动标签
                    startPolling();
                }

                // The adapter is attached on the first reply only. Later replies refresh it and
                // scroll back to the top when it has rows.
                if(recyclerView.getAdapter() == null) {
                    //第一次设置Adapter
                    recyclerView.setAdapter(adapter);
                } else {
                    //更新
                    adapter.notifyDataSetChanged();
                    //如果有数据滚动到第一个
                    if(!adapter.getGroups().isEmpty()) {
                        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0);
                    }
                }
            }
        } else {
            //获取发生异常
            String msg = event.msg;
            // The server message is converted by FluctuationEvent.toDisplayMessage for display,
            // while the raw message is logged.
            updateStatus(Status.FAILED, FluctuationEvent.toDisplayMessage(msg));

            //保留异常日志
            if(!TextUtils.isEmpty(event.msg)) {
                Logger.e("FluctuationApi", event.msg);
            }
        }
    }

    /**
     * 格式化日期，用于请求服务器
     * @return 格式化成功的日期
     */
    private String formatDate() {
        // A new formatter is built on each call from the selected calendar; its text is what both
        // request methods receive.
        SimpleDateFormat sdf = new SimpleDateFormat("");
        return sdf.format(calendar.getTime());
    }

    /**
     * 拼接列表中所有股票代码
     * @return String
     */
    private String buildStockCodes() {
        // Walks every group's related stocks in adapter order and skips empty codes. With codes A
        // and B the builder holds A,B, with a trailing comma that the delete removes, giving A,B.
        // With no groups the result is an empty string, which requestStocks rejects.
        StringBuilder sb = new StringBuilder();

        for (FluctuationItem group : adapter.getGroups()) {
            for (RelevantStock stock : group.getRelevantStocks()) {
                if(!TextUtils.isEmpty(stock.getCodeWithMarket())) {
                    sb.append(stock.getCodeWithMarket());
                    sb.append(",");
                }
            }
        }
        //格式为code,code,code,需要是去掉最后一个
        if(sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * 回调id
     */
    private int dateRequestId = Integer.MIN_VALUE;

    /**
     * 请求回调id
     */
    private int listRequestId = Integer.MIN_VALUE;

    /**
     * 请求某一天的异动历史
     * @param date 日期
     */
    private void requestDate(String date) {
        // An empty date sends nothing and leaves the stored id unchanged.
        if(TextUtils.isEmpty(date)) {
            return;
        }
        // Only the id of the latest date request is kept, so a reply to an earlier one no longer
        // matches in onEvent. Before the first request the id stays at Integer.MIN_VALUE.
        dateRequestId = FluctuationApi.getInstance().queryDate(date).requestId;
    }

    /**
     * 请求相关股票列表
     * @param date   日期
     * @param index  逗号分隔的股票代码
     */
    private void requestStocks(String date, String index) {
        if(TextUtils.isEmpty(date)) {
            return;
        }
        // An empty code list skips the request, so polling sends nothing while no stocks are
        // listed; otherwise the new id replaces the previous one.
        if(TextUtils.isEmpty(index)) {
            return;
        }
        listRequestId = FluctuationApi.getInstance().queryPair(date, index).requestId;
    }

    /**
     * adapter展开某项，并滚动列表到展开项
     * @param position 展开项
     */
    private void scrollToPosition(int position) {
        // Scrolls only when the adapter accepts the position as expanded.
        if(adapter.setExpandedPosition(position)) {
            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, position);
        }
    }

    /**
     * Receives the local select_item broadcast registered in onCreate; a missing select_position
     * extra defaults to 0, the first row.
     */
    private final BroadcastReceiver selectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null) {
                return;
            }
            String action = intent.getAction();
            if (!"select_item".equals(action)) {
                return;
            }
            int position = intent.getIntExtra("select_position", 0);
            scrollToPosition(position);
        }
    };

    private void showStatus(Status status) {
        updateStatus(status, null);
    }

    /**
     * 唯一个更改显示状态
     */
    private void updateStatus(Status status, String msg) {
        // Does nothing until bindViews has found all three views, so status changes asked for
        // before the view exists are dropped.
        if(loadingBar == null || emptyHint == null) {
            return;
        }
        if(recyclerView == null) {
            return;
        }
        switch (status) {
            case NORMAL: {
                recyclerView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                emptyHint.setVisibility(View.GONE);
                break;
            }
            case LOADING: {
                // INVISIBLE rather than GONE keeps the list's layout space while the spinner or
                // hint shows.
                recyclerView.setVisibility(View.INVISIBLE);
                loadingBar.setVisibility(View.VISIBLE);
                emptyHint.setVisibility(View.GONE);
                break;
            }
            case EMPTY: {
                recyclerView.setVisibility(View.INVISIBLE);
                loadingBar.setVisibility(View.GONE);
                emptyHint.setVisibility(View.VISIBLE);
                emptyHint.setText(LocaleResources.getString(""));
                break;
            }
            case FAILED: {
                recyclerView.setVisibility(View.INVISIBLE);
                loadingBar.setVisibility(View.GONE);
                emptyHint.setVisibility(View.VISIBLE);
                // A message passed by the caller takes precedence over the default failure text.
                if(!TextUtils.isEmpty(msg)) {
                    emptyHint.setText(msg);
                } else {
                    emptyHint.setText(LocaleResources.getString(""));
                }
                break;
            }
        }
    }


    private void updateStatus(Status status) {
        updateStatus(status, null);
    }
}
