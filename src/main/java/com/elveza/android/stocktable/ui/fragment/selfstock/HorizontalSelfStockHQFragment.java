/*
 * Shows the watch-list quote table for landscape screens, with a fixed name column, horizontally
 * scrolling quote columns and a foldable intraday chart panel beside it. Lifecycle callbacks drive
 * a SelfStockHQTablePresenter, which calls back through TableCallback to push column configs and
 * stock lists into the adapter and title view. A local broadcast receiver and an EventBus
 * subscription trigger reloads and adapter refreshes from outside. The first visible row is
 * tracked in scrollPosition, saved into SelfStockConfig.pendingCount on pause and used on resume
 * to pick the stock the chart shows. initViews must run before onResume, because
 * updateSelectedStock reads the adapter and drawer views it creates.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.base.stock.AbsSelfStockFragment;
import com.elveza.android.display2.ScreenKeeper;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.SelfSelectedChartGroupFragment;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.WrapLinearLayoutManager;
import com.elveza.android.stocktable.adapter.SelfStockAdapter;
import com.elveza.android.stocktable.callback.SelfStockHQTablePresenter;
import com.elveza.android.stocktable.callback.TableCallback;
import com.elveza.android.stocktable.category.SelfStockHelper;
import com.elveza.android.stocktable.ui.view.table.RecyclerViewHTouchHelper;
import com.elveza.android.stocktable.ui.view.table.TableTitleView;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.config.TestConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.selfstock.SelfStockConfig;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.display.SelfStockSyncManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;

/**
 * 横屏自选行情：左侧为行情表格，右侧为可折叠的走势图区域
 */
public class HorizontalSelfStockHQFragment extends AbsSelfStockFragment implements TableCallback<SelfDisplayKeyConfigPo, TableTitleView.HeaderItem, StockInfo> {
    private View rootView;

    /**列数*/
    private int columnThreshold = 6;
    /**视图中最大的可视行数*/
    private int visibleRowCount;
    /**记录滚动位置*/
    private int scrollPosition;
    /**自选数据控制器*/
    private SelfStockHQTablePresenter dataPresenter;
    private TableTitleView titleView;
    private EMPtrLayout refreshLayout;
    private RecyclerView recyclerView;
    private WrapLinearLayoutManager layoutManager;
    private SelfStockAdapter adapter;
    private RecyclerViewHTouchHelper touchHelper;
    /**刷新广播接收器*/
    private RefreshCastReceiver refreshReceiver;
    private FrameLayout chartFrame;
    private ImageView drawerButton;
    /**
     * Refers to the same R.id.indicatrix_fl view as chartFrame; its visibility is the open or
     * folded state of the chart panel.
     */
    private FrameLayout chartContainer;
    private SelfSelectedChartGroupFragment chartFragment;
    /** 每行的高度 */
    private int rowHeight = DensityUtil.dpToPx(50f);

    /**
     * Syncs the group version, reloads through the presenter, then after 300 ms selects the first
     * row, by which time the reloaded rows are expected to be in the adapter; the delayed step is
     * skipped if the activity is gone or finishing.
     */
    public void reloadData() {
        SelfStockSyncManager.getInstance().syncGroupVersion();
        dataPresenter.reload();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                updateSelectedStock(true);
            }
        }, 300);
    }

    public SelfStockHQTablePresenter getDataPresenter() {
        return dataPresenter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The presenter is created before the receiver is registered because RefreshCastReceiver
        // calls into it as soon as a broadcast arrives.
        dataPresenter = new SelfStockHQTablePresenter(this, false,false);
        registerRefreshReceiver();
        dataPresenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_horizontal_selfstock_hq_layout, container, false);
        chartFrame = rootView.findViewById(R.id.indicatrix_fl);
        // The chart group fragment is added as a child fragment inside the panel container, so it
        // shares this fragment's lifecycle.
        chartFragment = (SelfSelectedChartGroupFragment) loadChildFragment(R.id.indicatrix_fl, SelfSelectedChartGroupFragment.class, "SelfSelectedChartGroupFragment");
        return rootView;
    }

    public Fragment loadChildFragment(int container, Class<? extends Fragment> clazz, String tag) {
        return FragmentUtils.showFragment(getChildFragmentManager(), container, clazz, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        // When the group version has changed, the sync is deferred by 15 seconds on messageHandler
        // and skipped if the activity has finished by then; otherwise it runs at once.
        super.onResume();
        dataPresenter.reload();
        dataPresenter.loadFromCache();
        ScreenKeeper.getInstance().keepViewAwake(getView());
        if (SelfStockSyncManager.getInstance().isGroupVersionChanged()) {
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mActivity == null || mActivity.isFinishing()) {
                        return;
                    }
                    SelfStockSyncManager.getInstance().syncGroupVersion();
                }
            }, 15000);
        } else {
            SelfStockSyncManager.getInstance().syncGroupVersion();
        }
        // Passing false reuses the row saved in onPause, so the chart shows the stock that was at
        // the top of the list when the screen was left.
        updateSelectedStock(false);
    }

    /**
     * Chooses the stock shown in the chart: true forces row 0, false uses
     * SelfStockConfig.pendingCount. If a row exists there, the chart is reset to the one-day view,
     * rebound and activated, and the panel is opened through performClick so the drawer icon
     * changes with it. If no row exists, the chart is stopped, an open panel is folded and the
     * drawer button is hidden. The list then scrolls to that row when it differs from
     * scrollPosition.
     */
    public void updateSelectedStock(boolean currentVisible) {
        if(currentVisible){
            SelfStockConfig.pendingCount = 0;
        }
        StockInfo selectedStock = adapter.getStockInfo(SelfStockConfig.pendingCount);
        if(selectedStock != null){
            chartFragment.selectChart(StockChartGroupFragment.StockChart.ONE_DAY);
            chartFragment.setActive(false);
            chartFragment.bindStock(new Stock(selectedStock.getCodeWithMarket(), selectedStock.getName()));
            chartFragment.activate();
            if (drawerButton.getVisibility() != View.VISIBLE) {
                drawerButton.setVisibility(View.VISIBLE);
            }
            if(chartContainer.getVisibility() != View.VISIBLE) {
                drawerButton.performClick();
            }
        } else {
            chartFragment.inactivate();
            if(chartContainer.getVisibility() == View.VISIBLE) {
                drawerButton.performClick();
            }
            drawerButton.setVisibility(View.GONE);
        }
        if(SelfStockConfig.pendingCount != getRowCount()){
            recyclerView.scrollToPosition(SelfStockConfig.pendingCount);
            scrollPosition = SelfStockConfig.pendingCount;
        }
        adapter.setSelectedCode(selectedStock != null ? selectedStock.getCodeWithMarket() : null);
        dataPresenter.reloadData(true);
    }

    @Override
    public void onPause() {
        // getRowCount returns scrollPosition, so the first visible row is stored for
        // updateSelectedStock to restore on the next resume.
        SelfStockConfig.pendingCount = getRowCount();
        ScreenKeeper.getInstance().releaseView(getView());
        chartFragment.inactivate();
        super.onPause();
    }

    @Override
    public void onStop() {
        dataPresenter.onStop();
        ScreenKeeper.getInstance().releaseView(getView());
        super.onStop();
    }

    @Override
    public void onDestroy() {
        unregisterRefreshReceiver();
        dataPresenter.detachView();
        rootView = null;
        ScreenKeeper.getInstance().releaseView(getView());
        super.onDestroy();
        // Unregistering comes last, after super.onDestroy, so no permission event is delivered to
        // a half-destroyed fragment between the steps above.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PermissionManager2.PermissionChangedEvent event) {
        if (event == null) {
            return;
        }
        if (adapter != null) {
            // The flag is the negation of the permission check, the same expression used when the
            // adapter is built in initViews, so the notice state stays the same after permission
            // changes.
            adapter.setHkIpoNoticeEnabled(!PermissionManager2.hasHKOrLandIPPermission());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads views through getView(), so it must run after onCreateView; it is called from
     * onActivityCreated. It wires the title clicks, pull-to-refresh, vertical scroll tracking,
     * horizontal drag sync and the chart drawer.
     */
    private void initViews() {
        titleView = getView().findViewById(R.id.table_title_v);

        titleView.setOnTitleItemClickListener(new TableTitleView.OnTitleItemClickListener() {

            @Override
            public void onLeftTitleClick() {
                // A null header item is passed for the left title, so the presenter receives the
                // left column through the same call as the right headers.
                dataPresenter.onRightTitleClick((TableTitleView.HeaderItem) null);
            }

            @Override
            public void onRightItemClick(TableTitleView.HeaderItem dataMode) {
                dataPresenter.onRightTitleClick(dataMode);
            }
        });

        refreshLayout = (EMPtrLayout) getView().findViewById(R.id.ptr_frame_layout);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setRefreshHandler(new AbstractRefreshChecker(){
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Quotes are requested and the refresh indicator is closed after a fixed 300 ms,
                // without waiting for the response.
                dataPresenter.requestQuotes();
                AppInfo.postToMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.refreshComplete();
                    }
                }, 300);
            }
        });

        recyclerView = getView().findViewById(R.id.table_rv);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int state =newState ;
                // Only the idle state is handled: the adapter position of the first attached child
                // becomes scrollPosition, and the table is unlocked and redrawn once scrolling has
                // stopped instead of on every frame.
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    WrapLinearLayoutManager layoutManager1 = (WrapLinearLayoutManager) recyclerView.getLayoutManager();
                    View view = recyclerView.getChildAt(0);
                    if (view == null) {
                        return;
                    }
                    int position = layoutManager1.getPosition(view);
                    scrollPosition = position;

                    adapter.setInteractionLocked(false);
                    dataPresenter.refreshView(true);
                }
            }
        });
        layoutManager = new WrapLinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(SelfStockHelper.createDividerDecoration(new Paint()));
        adapter = new SelfStockAdapter(mActivity, itemClickListener, rowHeight, true, false, !PermissionManager2.hasHKOrLandIPPermission());
        recyclerView.setAdapter(adapter);

        touchHelper = new RecyclerViewHTouchHelper(new RecyclerViewHTouchHelper.HorizontalScrollCallback() {
            @Override
            public void onScrollOffsetChanged(int scrollX) {
                // Keeps the header columns aligned with the rows while the table body is dragged
                // sideways.
                titleView.scrollXTo(scrollX);
            }

            @Override
            public void setDragging(boolean dragging) {
                // Dragging locks the adapter so incoming updates do not rebind rows mid-gesture;
                // on release, the unlock and refresh run only if the adapter does not already
                // report interaction enabled.
                if (dragging) {
                    adapter.setInteractionLocked(true);
                } else {
                    titleView.resetFadeVisible();
                    if(adapter.isInteractionEnabled()) {
                        return;
                    }
                    adapter.setInteractionLocked(false);
                    dataPresenter.refreshView(false);
                }
            }

            @Override
            public int getMaxScrollOffset() {
                //column超过一屏才可以滚动，否则不滚动
                if(adapter.keyCount > columnThreshold){
                    return adapter.getContentWidth();
                }
                return 0;
            }

            @Override
            public boolean isSnapEnabled() {
                // When this test flag is on, the horizontal scroll snaps to multiples of the
                // adapter's column width.
                return TestConfig.isTableViewScrollingAlignToColumn.get();
            }

            @Override
            public int getSnapInterval() {
                return adapter.columnWidth;
            }
        });
        touchHelper.setRecyclerView(recyclerView);
        touchHelper.setParentView(refreshLayout);

        chartContainer = getView().findViewById(R.id.indicatrix_fl);
        drawerButton = getView().findViewById(R.id.drawer_ib);
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than GONE folds the panel, so the icon always matches the
                // visibility set here; performClick elsewhere relies on this toggle to open or
                // close the panel.
                int preStatus = chartContainer.getVisibility();
                if (preStatus == View.GONE) {
                    chartContainer.setVisibility(View.VISIBLE);
                    drawerButton.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.horizontal_selfstock_hq_fold));
                } else {
                    chartContainer.setVisibility(View.GONE);
                    drawerButton.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.horizontal_selfstock_hq_expand));
                }

                EMLogEvent.w(v, preStatus == View.GONE ? "" : "");
            }
        });
    }

    private void registerRefreshReceiver() {
        refreshReceiver = new RefreshCastReceiver();
        // Both RECEIVE_REFRESH and INIT_SUCCESS actions lead to the same group reload in
        // RefreshCastReceiver.
        IntentFilter intentFilter = new IntentFilter("RECEIVE_REFRESH");
        intentFilter.addAction("INIT_SUCCESS");
        LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(), refreshReceiver, intentFilter);
    }

    private void unregisterRefreshReceiver() {
        // Any exception from unregistering is caught and ignored, so onDestroy always goes on to
        // detach the presenter.
        try {
            if (refreshReceiver != null) {
                LocalBroadcastUtil.unregisterReceiver(mActivity.getApplicationContext(), refreshReceiver);
            }
        } catch (Exception ex) {
        }
    }


    public class RefreshCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the group's stocks through the presenter for either registered action; the
            // intent's action and extras are not read.
            dataPresenter.loadGroupStocks(true,false,false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(dataPresenter != null) {
            // Lets the presenter rebuild the table after a configuration change, for example a new
            // screen size.
            dataPresenter.updateTable(false, true);
        }
    }

    @Override
    public void onFullDataUpdated(boolean reset, List<SelfDisplayKeyConfigPo> configs, List<TableTitleView.HeaderItem> rightItems, List<StockInfo> stocks, boolean update, boolean runInPauseStatus) {
        if(configs == null){
            return;
        }
        if(reset || rightItems != null){
            int maxHeaderSize = configs.size();
            //动态更新View宽度
            int maxHeaderWidth;


            if(rightItems == null){
                rightItems = titleView.getRightHeadBeans();
            }
            if(rightItems == null || maxHeaderSize != rightItems.size()){
                return;
            }
            int visibleSize = maxHeaderSize >= columnThreshold ? columnThreshold : maxHeaderSize;
            int screenSize = DensityUtil.getScreenWidth(getContext());
            int screenHeight = DensityUtil.getScreenHeight(getContext());
            if(screenSize <= screenHeight){
                screenSize = screenHeight;
            }
            int leftMargin = titleView.getLeftViewLeftMargin();
            int rightMargin = titleView.getLeftViewRightMargin();
            int rightPadding = titleView.getRightItemRightPadding();
            int itemWidth;
            maxHeaderWidth = (int)(screenSize * 0.15f);
            itemWidth = (screenSize - leftMargin - maxHeaderWidth - rightMargin - rightPadding) / visibleSize;
            // Horizontal scroll is reset before the new widths apply, so the old offset cannot
            // point past the new content width.
            touchHelper.resetScroll();
            titleView.setContentParams(screenSize, LocaleResources.getString(""), maxHeaderWidth, rightItems, itemWidth);

            adapter.setDisplayConfig(screenSize, maxHeaderWidth + leftMargin + rightMargin, leftMargin, configs, itemWidth, rightPadding);

            // Setting the adapter again discards the existing row views, so every row is rebound
            // with the new column widths.
            recyclerView.setAdapter(adapter);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) chartFrame.getLayoutParams();
            layoutParams.width = ((screenSize > screenHeight ? screenSize : screenHeight) - maxHeaderWidth - leftMargin - rightMargin - 2 * itemWidth - 10);
            chartFrame.setLayoutParams(layoutParams);
        }
        // A change in row count counts as a new list: it scrolls back to the top and requests
        // quotes once at the end, which is why false is passed to updateAdapterData in that case
        // so quotes are not requested twice.
        boolean resetScroll = adapter.stockList.size() != (stocks == null ? 0 : stocks.size());
        updateAdapterData(stocks, resetScroll ? false : runInPauseStatus);
        adapter.setInteractionLocked(false);

        if(resetScroll) {
            recyclerView.scrollToPosition(0);
            scrollPosition = 0;
            dataPresenter.requestQuotes();
        }
    }

    @Override
    public void onScaleChanged(float stockNameTextSize, float stockCodeTextSize, float quoteTextSize) {
        if(adapter != null){
            adapter.setTextSizes(stockNameTextSize, stockCodeTextSize, quoteTextSize);
        }
    }

    /**
     * Hands the rows to the adapter, which refreshes the visible items using the layout manager;
     * quotes are requested only when the caller asks for it.
     */
    private void updateAdapterData(List<StockInfo> stocks, boolean runInPauseStatus){
        adapter.refreshVisibleItems(stocks, layoutManager);

        if(runInPauseStatus) {
            dataPresenter.requestQuotes();
        }
    }

    @Override
    public void onDataUpdated(boolean reset, ArrayList<StockInfo> stockInfos, ArrayList<StockInfo> updateInfos, boolean update, boolean runInPauseStatus) {
        // A reset is applied directly. Other updates are applied only while the adapter reports
        // interaction enabled and the list is non-empty, and are queued as message 1 on
        // messageHandler using the same bundle keys that handleMessage reads back.
        if (reset) {
            adapter.setInteractionLocked(false);
            updateAdapterData(stockInfos, runInPauseStatus);
        } else if (adapter.isInteractionEnabled() && stockInfos != null && stockInfos.size() != 0) {
            Message msg = messageHandler.obtainMessage(1);
            Bundle bundle = msg.getData();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putSerializable("baseAllList", stockInfos);
            bundle.putSerializable("updateList", updateInfos);
            bundle.putBoolean("isSendHQRequest", runInPauseStatus);
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onLoadingChanged(boolean stopRefresh, boolean resetScroll) {
        if (stopRefresh) {
            refreshLayout.refreshComplete();
        }
        if (resetScroll) {
            // Beyond one screen of rows, the list jumps to the top instead of animating through
            // every row; within it, a smooth scroll is used.
            if (scrollPosition > getColumnCount()) {
                recyclerView.scrollToPosition(0);
            } else {
                recyclerView.smoothScrollToPosition(0);
            }
            scrollPosition = 0;
        }
    }

    /**
     * Returns how many rows of rowHeight fit in the list. Before layout the height is 0, so an
     * estimate is built from the shorter screen side minus 72 dp and is not cached: 1080 px side
     * at 3× density gives 1080−216 = 864, and ceil(864/150) = 6. Once measured, the height-based
     * count is stored in visibleRowCount and reused.
     */
    @Override
    public int getColumnCount() {
        if (visibleRowCount > 0) {
            return visibleRowCount;
        } else {
            int height = recyclerView.getHeight();
            if (height == 0) {
                int screenWidth = DensityUtil.getScreenWidth();
                int screenHeight = DensityUtil.getScreenHeight();
                int shortSide;
                shortSide = screenHeight <= screenWidth ? screenHeight : screenWidth;
                int paddingHeight = DensityUtil.dpToPx(72f);
                shortSide -= paddingHeight;
                return (int) Math.ceil((shortSide * 1.0) / rowHeight );
            }else{
                int size = (int) Math.ceil((height * 1.0) / rowHeight );
                visibleRowCount = size;
                return size;
            }
        }
    }

    @Override
    public int getRowCount() {
        return scrollPosition;
    }

    @Override
    public void onScrollChanged(boolean stopRefresh, int first, int last) {
        // Forwards the visible range and the stop flag to the title view.
        titleView.performTitleItemClicked(stopRefresh, first, last);
    }

    private SelfStockAdapter.ItemActionListener itemClickListener = new SelfStockAdapter.ItemActionListener() {

        @Override
        public void onItemClick(View view, StockInfo item) {
            // Clicks on a null row or a row without a market code are ignored.
            if (item == null) {
                return;
            }
            String selectedCode = item.getCodeWithMarket();
            if (TextUtils.isEmpty(selectedCode)) {
                return;
            }
            drawerButton.setVisibility(View.VISIBLE);

            Stock stock = chartFragment.getStock();
            // The chart is rebound only when the clicked code differs from the bound stock, so
            // tapping the current row again does not restart the chart.
            boolean stockChanged = stock == null || !stock.getStockCodeWithMarket().equals(selectedCode);
            if(stockChanged) {
                // The one-day chart is chosen only when no chart type is selected yet, so a type
                // the user picked stays when the stock changes.
                if(chartFragment.getCurrentChart() == null){
                    chartFragment.selectChart(StockChartGroupFragment.StockChart.ONE_DAY);
                }
                chartFragment.inactivate();
                chartFragment.bindStock(new Stock(item.getCodeWithMarket(), item.getName()));
                chartFragment.activate();
            }
            if(chartContainer.getVisibility() != View.VISIBLE){
                // Opens the panel directly rather than through performClick, because the drawer
                // toggle would fold an already open panel.
                chartContainer.setVisibility(View.VISIBLE);
                drawerButton.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.horizontal_selfstock_hq_fold));
            }

            adapter.setSelectedCode(item.getCodeWithMarket());
        }

        @Override
        public void onItemLongClick(View view, StockInfo item) {

        }
    };

    /**
     * 只进行表格内容更新
     */
    Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Queued updates are dropped if the activity has gone or the adapter does not exist
            // yet.
            if (mActivity == null || mActivity.isFinishing() || adapter == null) {
                return;
            }
            if (msg.what == 1 && msg.getData() != null) {
                Serializable baseAllListSerializable = msg.getData().getSerializable("baseAllList");
                ArrayList<StockInfo> allStocksList = (ArrayList<StockInfo>) baseAllListSerializable;
                if (allStocksList.size() == 0) return;

                Serializable updateStockInfos = msg.getData().getSerializable("updateList");
                ArrayList<StockInfo> updateStockInfosList = null;
                if (updateStockInfos != null) {
                    updateStockInfosList = (ArrayList<StockInfo>) updateStockInfos;
                }

                // The presenter merges and orders the changed rows into the full list before it is
                // shown; the changed-rows list may be null.
                dataPresenter.sortStocks(updateStockInfosList, allStocksList);
                boolean sendRequest = msg.getData().getBoolean("isSendHQRequest", false);
                updateAdapterData(allStocksList,sendRequest);
            }
        }
    };
}
