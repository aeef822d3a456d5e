/*
 * Shows the stocks related to a theme in a table that scrolls sideways, along with a
 * rise/flat/fall distribution, and refreshes them every 10 seconds while active. A
 * RelevantStockRequest fills the list that the adapter reads. onSuccess sizes the indicator
 * columns from the first row, renames or adds header tabs and restarts the refresh timer; onPause,
 * onNoData and onError stop it. A TableItemTouchHelper mirrors horizontal row scrolling onto the
 * header. Picking a row builds a NearStockManager from the whole list before starting the detail
 * activity.
 */
package com.elveza.android.stockpick.segment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.display.segment.ModelSegment;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.list.RelevantStockRequest;
import com.elveza.android.stockpick.adapter.RelevantStockAdapter;
import com.elveza.android.stockpick.adapter.StockSelectReasonBaseAdapter;
import com.elveza.android.stockpick.ui.FluctuationView;
import com.elveza.android.stockpick.ui.InvestLoadingView;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.stockpick.ui.SubtitleBar;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.stockpick.util.TableItemTouchHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.error.ErrorMessages;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;
import com.elveza.service.bean.RelevantStock;
import com.elveza.service.bean.UpDownCount;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

/**
 * 相关个股列表及涨跌分布
 */
public class RelevantStockSegment extends ModelSegment implements DataListener {

    private RecyclerView recyclerView;
    private SortableTitleBar titleBar;
    private InvestLoadingView loadingView;
    private RelevantStockAdapter adapter;
    private RelevantStockRequest dataSource;
    /**
     * Holds the table and the distribution. Its visibility tells onResume and onError whether any
     * data has been shown yet.
     */
    private LinearLayout containerLayout;
    private FluctuationView fluctuationView;

    /**
     * Uses the main looper, so refreshTask always runs on the UI thread.
     */
    private Handler handler = new Handler(AppContextHolder.getContext().getMainLooper());

    /**
     * Requests fresh data, then posts itself again 10 seconds later. onSuccess removes any pending
     * run and schedules a new one, so in practice the next request follows about 10 seconds after
     * each success.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (dataSource != null) {
                dataSource.request();
            }
            handler.postDelayed(this, 10000);
        }
    };
    /**
     * Set in onPause and cleared in onResume; scheduleRefresh checks it so that a late success
     * does not restart polling.
     */
    private boolean paused = false;


    public RelevantStockSegment(Activity activity, @NonNull View view, EventDispatcher dispatcher) {
        super(activity, view, dispatcher);

        containerLayout = (LinearLayout) findView(R.id.ll_relevant_stock);


        SubtitleBar subtitleBar = (SubtitleBar) findView(R.id.sb_relevant_stock);
        subtitleBar.initSubtitleBar(LocaleResources.getString(""), LocaleResources.getString(""), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v,"");
                // The more screen gets the request's summary, not a stock code.
                StockPickNavigator.openMore(getViewContext(), LocaleResources.getString(""), dataSource.getRequestSummary());
            }
        });

        titleBar = (SortableTitleBar) findView(R.id.tb_sortable );
        titleBar.setHorizontalScrollEnable(true);
        // Three fixed, non-clickable header tabs of 90, 80 and 100dp.
        titleBar.initialize(new SortableTitleBar.TabItem(LocaleResources.getString(""), false, DensityUtil.dpToPx(90.0F), Gravity.LEFT)
                        .setPadding(DensityUtil.dpToPx(10.0F), DensityUtil.dpToPx(10.0F)).setClickable(false),
                new SortableTitleBar.TabItem(LocaleResources.getString(""), false, DensityUtil.dpToPx(80.0F), Gravity.RIGHT)
                        .setPadding(0, DensityUtil.dpToPx(10.0F)).setClickable(false),
                new SortableTitleBar.TabItem(LocaleResources.getString(""), false, DensityUtil.dpToPx(100.0F), Gravity.RIGHT)
                        .setPadding(0, DensityUtil.dpToPx(10.0F)).setClickable(false)
        );

        LinearLayoutItemDecoration itemDecoration = new LinearLayoutItemDecoration(LinearLayoutManager.VERTICAL);
        itemDecoration.setDividerColor(R.color.invest_list_divider);
        itemDecoration.setShowFirstDivider(false);
        itemDecoration.setShowLastDivider(false);
        itemDecoration.setOffsets(DensityUtil.dpToPx(10.0F),0);
        recyclerView = (RecyclerView) findView(R.id.rv_relevant_stock);
        recyclerView.setLayoutManager(new LinearLayoutManager(getViewContext()));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        dataSource = new RelevantStockRequest(false, this);
        // Auto-load is turned on for the request.
        dataSource.setAutoLoad(true);
        dispatcher.addHandler(dataSource);

        adapter = new RelevantStockAdapter(recyclerView);
        adapter.setDataList(dataSource.getDataList());
        recyclerView.setAdapter(adapter);

        // Horizontal drags on rows arrive as an offset, which is applied to the header so the
        // titles stay lined up with the columns.
        TableItemTouchHelper mItemTouchHelper = new TableItemTouchHelper(new TableItemTouchHelper.ScrollCallback() {
            @Override
            public void onScrollChanged(int mOffset) {
                titleBar.getHeaderContainer().scrollTo(mOffset, 0);
            }
        });
        mItemTouchHelper.setRecyclerView(recyclerView);
        // Looks up scroll_parent in the hosting activity's layout, so the segment needs an
        // activity with that view.
        mItemTouchHelper.setParentView((ViewGroup) getActivity().findViewById(R.id.scroll_parent));

        adapter.setReasonListener(new StockSelectReasonBaseAdapter.ReasonSelectListener() {
            @Override
            public void onReasonSelected(String code, String name, int position) {
                // Adds every loaded row in list order and marks the chosen position as current.
                final NearStockManager stockManager = NearStockManager.newInstance();
                List<RelevantStock> dataList = dataSource.getDataList();
                int size = dataList.size();
                for (int i = 0; i < size; i++) {
                    RelevantStock item = dataList.get(i);
                    stockManager.add(item.getCodeWithMarket(), item.getSecuName());
                }
                stockManager.setCurrentPosition(position);

                Intent i = new Intent();
                i.setClassName(getViewContext(), "");
                Bundle bundle = new Bundle();
                bundle.putSerializable("", new Stock(code,name));
                bundle.putSerializable("",stockManager);
                i.putExtras(bundle);
                getViewContext().startActivity(i);
            }
        });

        SubtitleBar distributionTitle = (SubtitleBar) findView(R.id.sb_distribution);
        distributionTitle.initSubtitleBar(LocaleResources.getString(""));

        fluctuationView = (FluctuationView) findView(R.id.fv_distribution);

        loadingView = (InvestLoadingView) findView(R.id.v_loading);
        loadingView.setOnReloadListener(new InvestLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                loadingView.load();
                dataSource.request();
            }
        });

        // Change animations are turned off, so refreshed rows rebind without a crossfade.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator){
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // The spinner appears only while nothing is shown; visible data is refreshed in place.
        if (containerLayout.getVisibility() == View.GONE) {
            loadingView.load();
        }
        dataSource.request();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set before stopping, so a success that arrives later does not start the timer again.
        paused = true;
        stopRefresh();
    }

    @Override
    public void onNoData(String tip) {
        // An empty result hides the table, still updates the distribution and stops polling.
        containerLayout.setVisibility(View.GONE);
        loadingView.hint(LocaleResources.getString(""));
        updateDistribution();
        stopRefresh();
    }

    private void updateDistribution() {
        // The counts are strings. A null UpDownCount or a non-numeric count throws, the exception
        // is swallowed and the view keeps its last values.
        try {
            UpDownCount upDownCount = dataSource.getUpDownCount();
            fluctuationView.invalidateView(Integer.parseInt(upDownCount.getUpCount()),
                    Integer.parseInt(upDownCount.getFlatCount()), Integer.parseInt(upDownCount.getDownCount()));
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onSuccess(boolean noMore, boolean appended, boolean loadingMore) {
        // The distribution is redrawn only when the request reports no more pages.
        if (noMore) {
            updateDistribution();
        }
        List<RelevantStock> dataList = dataSource.getDataList();
        // Needs at least one row. The number of columns comes from the first row's main points.
        RelevantStock stock = dataList.get(0);
        int indicatorCount = stock.getMainPointMap().size();
        adapter.setIndicatorCount(indicatorCount);
        adapter.notifyDataSetChanged();

        updateTabs(stock);
        containerLayout.setVisibility(View.VISIBLE);
        loadingView.hide();
        // Removing any pending run before posting keeps at most one refreshTask queued.
        stopRefresh();
        scheduleRefresh();
    }

    /**
     * Joins the up, flat and down counts in that order, or returns an empty string when no counts
     * have loaded.
     */
    public String getUpDownSummary() {
        UpDownCount upDownCount = dataSource.getUpDownCount();
        if (upDownCount != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(upDownCount.getUpCount())
                    .append("").append(upDownCount.getFlatCount())
                    .append("").append(upDownCount.getDownCount());
            return builder.toString();
        }
        return "";
    }


    private void scheduleRefresh() {
        if (paused) {
            return;
        }
        handler.postDelayed(refreshTask, 10000);
    }

    private void stopRefresh() {
        handler.removeCallbacks(refreshTask);
    }

    public void sortBy(String sortType){
        if (dataSource != null) {
            // The sorting is done by the request.
            dataSource.sortBy(sortType);
        }
    }

    private void updateTabs(RelevantStock stock) {
        // Each indicator column is 220dp wide.
        int pixelWidth = DensityUtil.dpToPx(220.0F);
        LinearLayout headerContainer = titleBar.getHeaderContainer();
        SparseArray<RelevantStock.MainPoint> points = stock.getMainPointMap();
        int size = points.size();
        for (int i=0;i<size;i++){
            RelevantStock.MainPoint point = points.valueAt(i);

            String title = point.getClassificationName();

            // Header child i+2 is renamed when it exists; otherwise a new tab is added. For
            // example, with four children and three points, children 2 and 3 are renamed and one
            // tab is appended. Tabs are never removed.
            View childAt = headerContainer.getChildAt(i+2);
            if (childAt==null){
                titleBar.addTabItem(new SortableTitleBar.TabItem(title,false,pixelWidth,Gravity.CENTER).setPadding(0,DensityUtil.dpToPx(10.0F)).setClickable(false));
            }else {
                ((TextView)childAt).setText(title);
            }
        }
    }

    @Override
    public void onError(int code, String tip, boolean loadingMore) {
        // Old data stays on screen; the error hint appears only when the container is not visible.
        if (containerLayout.getVisibility()!=View.VISIBLE){
            loadingView.hint(ErrorMessages.getErrorMessage(code, tip));
        }
        // A failed load stops the timer. Polling starts again only after onResume or a reload that
        // succeeds.
        stopRefresh();
    }
}
