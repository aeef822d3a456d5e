/*
 * Shows a watch-list as a quote table that scrolls sideways inside a pull-to-refresh layout, or
 * shows a hot-stock segment instead when the selected default group is empty. The presenter
 * supplies the data and calls back through the TableCallback methods: onFullDataUpdated sends the
 * column layout and the list, onDataUpdated sends quote pushes, and onLoadingChanged and onReset
 * report load state. In return the fragment reports the first visible row through getRowCount and
 * an estimate of the rows one screen holds through getColumnCount. Incremental quote pushes are
 * queued on messageHandler, which re-sorts them through the presenter before they reach the
 * adapter. The first visible row is stored in SelfStockConfig.pendingCount when the fragment
 * pauses and restored in onResume. When cid names another user, syncing, long-press menus and
 * position saving are all skipped.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.stock.AbsSelfStockFragment;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.display2.ScreenKeeper;
import com.elveza.android.h5.module.H5Activity2;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.TrackManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.WrapLinearLayoutManager;
import com.elveza.android.stocktable.activity.SelfStockChartActivity;
import com.elveza.android.stocktable.adapter.SelfStockAdapter;
import com.elveza.android.stocktable.callback.SelfStockHQTablePresenter;
import com.elveza.android.stocktable.callback.SelfStockIndexBlockController;
import com.elveza.android.stocktable.callback.TableCallback;
import com.elveza.android.stocktable.category.SelfStockHelper;
import com.elveza.android.stocktable.category.SelfStockTabs;
import com.elveza.android.stocktable.category.StockMenuBuilder;
import com.elveza.android.stocktable.ui.view.table.RecyclerViewHTouchHelper;
import com.elveza.android.stocktable.ui.view.table.TableTitleView;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.config.TestConfig;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Bean;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.selfstock.SelfStockConfig;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.selfstock.display.SelfStockSyncManager;
import com.elveza.stock.ui.SelfStockToast;
import com.elveza.stock.ui.StockDialogs;
import com.elveza.stock.ui.StockGroupAdder;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;

/**
 * 自选股行情Fragment
 */
public class SelfStockHQFragment extends AbsSelfStockFragment
        implements TableCallback<SelfDisplayKeyConfigPo, TableTitleView.HeaderItem, StockInfo> {

    /** 查看的自选股所属用户CID */
    private String cid;
    /** 自选股表格 */
    private RecyclerView tableRecyclerView;
    /**
     * Header row of the table; touchHelper moves it sideways by the same offset as the rows so
     * headers stay above their columns.
     */
    private TableTitleView titleView;
    /**
     * Pull-to-refresh container around the table; its refresh handler either switches group or
     * re-requests quotes, depending on needRefresh.
     */
    private EMPtrLayout refreshLayout;
    /**
     * Handles sideways drags of the table; it locks the adapter while a drag is in progress and
     * asks the callbacks in initTable for the scroll range and snap width.
     */
    private RecyclerViewHTouchHelper touchHelper;
    private View rootView;
    private TextView noDataTip;
    private View addStockRl;
    private View addStockTv;
    private View errorTipView;
    private WrapLinearLayoutManager layoutManager;
    private SelfStockHQTablePresenter presenter;
    /**
     * Null until setListener is called, and every use checks for null, so the table also works
     * without an index block.
     */
    private SelfStockIndexBlockController listener;//用于更新指数区块的数据
    private SelfStockAdapter adapter;
    private View synchronizeLoginRl;//未登录时的同步登录提示区域
    /**
     * Holds the delete-confirmation dialog so that either of its buttons can close it through
     * dismissDialog.
     */
    private AlertDialog dialog;//自选股管理对话框
    /**
     * When true, the next pull-to-refresh calls presenter.switchGroup instead of only
     * re-requesting quotes; the retry tap and onFullDataUpdated set it, and it is cleared in
     * onLoadingChanged and onReset.
     */
    private boolean needRefresh;//刷新标记
    /**
     * Caps how many value columns share the visible width; with this many keys or fewer,
     * getMaxScrollOffset returns 0 and the table cannot scroll sideways.
     */
    private int maxVisibleColumns = 3;//最多显示3列
    private boolean isOtherUserStock;//是否是他人的自选股
    /**
     * Adapter position of the first visible row, updated when scrolling stops and reset to 0
     * whenever the list jumps back to the top; getRowCount returns it.
     */
    private int scrollPosition;//Recyclerview滚动到的位置记录
    /**
     * Cache for getColumnCount; 0 means the value must be recomputed, which resetCachedRowCount
     * and updateLoginHint force.
     */
    private int cachedRowCount;//缓存的首屏可显示行数
    /**
     * Used as the row height in getColumnCount and handed to the adapter's constructor; a local
     * variable of the same name in onFullDataUpdated hides this field there.
     */
    private int columnWidth = DensityUtil.dpToPx(55.0F);//单行高度
    /**
     * Created from its ViewStub the first time showHotStock runs, and null before that.
     */
    private HotStockSegment hotStockSegment;

    /** 重置首屏可显示行数 */
    public void resetCachedRowCount() {
        // With the cache at 0, the next getColumnCount call measures the screen again.
        cachedRowCount = 0;
    }

    /**
     * Only for the user's own list: syncs the group version, then sets the stored scroll position
     * to 0 so the next restore starts at the top, then reloads the presenter.
     */
    public void resetSelfStockState() {
        if (isOtherUserStock) {
            return;
        }
        SelfStockSyncManager.getInstance().syncGroupVersion();
        SelfStockConfig.pendingCount = 0;
        presenter.reload();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers here and unregisters in onDestroy, so PermissionChangedEvent is delivered for
        // the whole life of the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        if (args != null) {
            // Arguments are read under an empty key, falling back to an empty string; with no
            // arguments cid stays null.
            cid = args.getString("", "");
        }
        //判断是否是别人的自选股
        isOtherUserStock = StringUtils.isNotEmpty(cid) && !cid.equals(AccountManager.currentUser.getCID());
        // The presenter is built before any view exists, so it is ready when onResume and
        // setActive call into it; callbacks that touch views depend on initTable having run in
        // onActivityCreated.
        presenter = new SelfStockHQTablePresenter(this, isOtherUserStock, true);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated without attaching it to the container; child views are looked up
        // later through getView() in onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_selfstock_hq_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initTable();
        // The logo drawable is taken from the skin manager with a locale-resolved resource id, so
        // it follows the current theme.
        TextView tv_tip_logo = getView().findViewById(R.id.tip_logo);
        Drawable topDrawable = SkinManager.getInstance().getDrawable(LocaleResources.getResourceId(R.drawable.loading_logo_dark));
        tv_tip_logo.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isActive comes from the base class; an inactive fragment skips all resume work, and
        // setActive(true) does it later.
        if (!isActive) {
            return;
        }
        presenter.reload();//重新加载数据
        // The saved position is restored only when pendingFlag is false, and the flag is then set
        // true, so later resumes keep their own scroll; for example, a saved value of 12 scrolls
        // the list to row 12 and sets scrollPosition to 12.
        int position = -1;
        if (!isOtherUserStock && !SelfStockConfig.pendingFlag) {
            presenter.loadFromCache();
            SelfStockConfig.pendingFlag = true;
            position = SelfStockConfig.pendingCount;
        }
        if (position != -1) {
            tableRecyclerView.scrollToPosition(position);
            //更新scrollToPosition位置记录变量，连续scrollToPosition之间无其它scroll事件分发，需手动记录
            scrollPosition = position;
        }
        // Runs the activation path again (login hint, group sync, data reload, keep-awake) now
        // that the views are ready.
        setActive(isActive);
    }

    @Override
    public void setActive(boolean isActive) {
        this.isActive = isActive;
        if (isActive) {
            updateLoginHint();
            if (!isOtherUserStock) {
                // If the group version has changed, the sync is delayed by 15 seconds and dropped
                // when the activity has finished by then; otherwise the sync runs at once.
                if (SelfStockSyncManager.getInstance().isGroupVersionChanged()) {
                    //版本改变,则15s后同步
                    uiHandler.postDelayed(new Runnable() {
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
            }
            if (!isOtherUserStock) {//自己
                // The user's own list reloads using the current needRefresh value and requests all
                // quotes; another user's list only calls requestQuotes.
                presenter.reloadData(needRefresh);
                presenter.requestAllQuotes();
            } else {//别人
                presenter.requestQuotes();
            }
            // Keeps the screen on while this table is active; saveScrollPosition, onStop and
            // onDestroy release it.
            ScreenKeeper.getInstance().keepViewAwake(getView());
        } else {
            // Deactivating saves the scroll position and releases the keep-awake hold.
            saveScrollPosition();
        }
    }

    /**
     * Stores the first visible row in the shared pendingCount so that the next restoring onResume
     * can scroll back to it; another user's list never overwrites it.
     */
    private void saveScrollPosition() {
        if (!isOtherUserStock) {
            SelfStockConfig.pendingCount = getRowCount();
        }
        ScreenKeeper.getInstance().releaseView(getView());
    }

    @Override
    public void onPause() {
        // The position is saved before the base class pauses, while the views still report their
        // current scroll.
        saveScrollPosition();
        super.onPause();
    }

    @Override
    public void onStop() {
        presenter.onStop();
        ScreenKeeper.getInstance().releaseView(getView());
        super.onStop();
    }

    @Override
    public void onDestroy() {
        rootView = null;
        // getView() is still used here, after rootView has been set to null, to release the
        // keep-awake hold.
        ScreenKeeper.getInstance().releaseView(getView());
        presenter.detachView();
        super.onDestroy();
        // Unregistering matches the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PermissionManager2.PermissionChangedEvent event) {
        if (event == null)
            return;
        // The IPO-notice flag is the inverse of the HK or land IPO permission, and a full
        // notifyDataSetChanged is used because the flag can change every row.
        if (adapter != null) {
            adapter.setHkIpoNoticeEnabled(!PermissionManager2.hasHKOrLandIPPermission());
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshData() {
        // Works only while the tab is active and only for the user's own list; otherwise nothing
        // is reloaded.
        if (!isActive()) {
            return;
        }
        if (isOtherUserStock) {
            return;
        }
        presenter.loadGroupStocks(true, false, false);
    }

    public SelfStockHQTablePresenter getPresenter() {
        return presenter;
    }

    /** 初始化界面 */
    private void initViews() {
        // The add-stock area and its button both start hidden, and updateViewState shows them when
        // the user's own list is empty.
        addStockRl = getView().findViewById(R.id.add_stock_rl);
        addStockTv = getView().findViewById(R.id.add_stock_tv);
        //点击添加自选
        addStockTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen by class name so the user can add a stock; the row click
                // handler does the same when its StockInfo is null.
                EMLogEvent.w(v, "");
                Intent intent = new Intent();
                intent.setClassName(mActivity, "com.elveza.android.berlin.activity.SearchActivity");
                mActivity.startActivity(intent);
            }
        });
        //点击重试
        errorTipView = getView().findViewById(R.id.error_tip);
        errorTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the error tip and sets needRefresh, so the autoRefresh below reaches the
                // switchGroup branch of the refresh handler.
                errorTipView.setVisibility(View.GONE);
                needRefresh = true;
                refreshLayout.autoRefresh();
            }
        });
        //无数据提示
        noDataTip = (TextView) getView().findViewById(R.id.no_data_tip);
        // All three tips start hidden; updateViewState decides later which one to show.
        addStockRl.setVisibility(View.GONE);
        errorTipView.setVisibility(View.GONE);
        noDataTip.setVisibility(View.GONE);
        //未登录时，提示用户登录
        synchronizeLoginRl = getView().findViewById(R.id.synchronize_login_rl);
        //点击同步登录进入登录页面
        synchronizeLoginRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login page through the URL handler, then logs the hint text the user
                // tapped.
                CustomURL.handle("dfcft://login?back_flag=1");
                TextView syncLoginHintTv = (TextView) synchronizeLoginRl.findViewById(R.id.synchronize_login_hint_tv);
                String syncRemindText = syncLoginHintTv.getText().toString();
                EMLogEvent.wC(v, "", syncRemindText);
            }
        });
    }

    /** 根据登录状态更新Hint,重置首屏可显示行数 */
    private void updateLoginHint() {
        // The cached row count is cleared here, so the next getColumnCount call measures the
        // screen again.
        cachedRowCount = 0;
        boolean login = AccountManager.isLoggedIn();
        // The hint shows only when nobody is logged in and the list is the user's own; its text is
        // set again each time it is shown.
        if (login || isOtherUserStock) {//已登录或查看他人自选股，不显示Hint
            synchronizeLoginRl.setVisibility(View.GONE);
        } else {//未登录时，更新Hint
            TextView syncLoginHintTv = (TextView) synchronizeLoginRl.findViewById(R.id.synchronize_login_hint_tv);
            syncLoginHintTv.setText(SelfStockHelper.getSyncRemindText());//重新设置
            synchronizeLoginRl.setVisibility(View.VISIBLE);
        }
    }

    /** 配置行情表格(列表头/下拉刷新/适配器及RecyclerView) */
    private void initTable() {
        titleView = (TableTitleView) getView().findViewById(R.id.table_title_v);
        titleView.setOnTitleItemClickListener(new TableTitleView.OnTitleItemClickListener() {
            @Override
            public void onLeftTitleClick() {
                // A null column stands for a click on the stock-name header.
                presenter.sortByColumn(null);//点击股票名称后的排序
            }

            @Override
            public void onRightItemClick(TableTitleView.HeaderItem headerItem) {
                if (headerItem == null) {
                    return;
                }
                // The item with column id 1000 is the "more" header, which opens the column
                // manager instead of sorting.
                if (headerItem.columnId == 1000) {
                    //更多跳转到自选栏目管理
                    SelfStockHelper.openSelfStockManager(mActivity, 2);
                    return;
                }
                presenter.sortByColumn(headerItem);
            }
        });
        refreshLayout = (EMPtrLayout) getView().findViewById(R.id.ptr_frame_layout);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With needRefresh set, a pull switches group using cid; otherwise it re-requests
                // quotes, refreshes the index block and closes the refresh header after 300 ms,
                // unless the activity is finishing.
                if (needRefresh) {
                    presenter.switchGroup(cid);
                } else {
                    presenter.requestQuotes();
                    if (listener != null) {
                        listener.refresh();
                    }
                    AppInfo.postToMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mActivity == null || mActivity.isFinishing()) {
                                return;
                            }
                            refreshLayout.refreshComplete();//300毫秒后回弹完成
                        }
                    }, 300);
                }
            }
        });
        tableRecyclerView = (RecyclerView) getView().findViewById(R.id.table_rv);
        //recyclerview的滚动事件监听
        tableRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Ignores every state except idle; once scrolling stops it records the first visible
            // position, unlocks the adapter and calls presenter.refreshView(true).
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                boolean isMoved = newState != RecyclerView.SCROLL_STATE_IDLE;
                if (isMoved) {
                    //滚动未停止
                    return;
                }
                WrapLinearLayoutManager linearLayoutManager = (WrapLinearLayoutManager) view.getLayoutManager();
                // Child 0 is the first laid-out row, which may be only partly visible; when the
                // list has no children nothing is updated.
                View firstItemView = view.getChildAt(0);
                if (firstItemView == null) {
                    //无首项显示
                    return;
                }
                scrollPosition = linearLayoutManager.getPosition(firstItemView);
                setAdapterLoading(false);
                presenter.refreshView(true);
            }
        });
        //recyclerview的线性排列实现类
        layoutManager = new WrapLinearLayoutManager(mActivity);
        //recyclerview的线性排列方式
        tableRecyclerView.setLayoutManager(layoutManager);
        //recyclerview的分割线
        tableRecyclerView.addItemDecoration(SelfStockHelper.createDividerDecoration(new Paint()));
        //自选股适配器
        adapter = new SelfStockAdapter(mActivity, itemClickListener, columnWidth, isOtherUserStock, !isOtherUserStock, !PermissionManager2.hasHKOrLandIPPermission());
        //recyclerview配置适配器
        tableRecyclerView.setAdapter(adapter);
        //添加手势处理
        touchHelper = new RecyclerViewHTouchHelper(new RecyclerViewHTouchHelper.HorizontalScrollCallback() {
            // Callbacks for the sideways drag: offsets go to the header, drag start locks
            // interaction, drag end may unlock and refresh, and the scroll range and snapping come
            // from the adapter's key count and column width.
            @Override
            public void onScrollOffsetChanged(int newOffset) {
                // With an empty list the header stays where it is, so headers cannot drift away
                // from rows that do not exist.
                if (CollectionUtils.isEmpty(adapter.copyStockList(false))) {//无数据，不滚动标题
                    return;
                }
                titleView.scrollXTo(newOffset);
            }

            @Override
            public void setDragging(boolean isDragging) {
                // A drag locks the adapter and index block. On release the header fade is reset,
                // and the method returns early if interaction is already enabled; otherwise it
                // unlocks and calls presenter.refreshView(false).
                if (isDragging) {
                    setAdapterLoading(true);
                } else {
                    titleView.resetFadeVisible();
                    if (adapter.isInteractionEnabled()) {
                        return;
                    }
                    setAdapterLoading(false);
                    presenter.refreshView(false);
                }
            }

            @Override
            public int getMaxScrollOffset() {
                // For example, 3 keys give 0 and no sideways scroll, while 5 keys allow scrolling
                // up to the adapter's content width.
                if (adapter.keyCount <= maxVisibleColumns) {
                    return 0;//不超过列数上限，不可滑动
                }
                return adapter.getContentWidth();//最大可滑动偏移量
            }

            @Override
            public boolean isSnapEnabled() {
                // A test-config flag decides whether a released drag snaps to a column edge, using
                // the adapter's columnWidth as the step.
                return TestConfig.isTableViewScrollingAlignToColumn.get();//是否滚动后自动对齐列
            }

            @Override
            public int getSnapInterval() {
                return adapter.columnWidth;//单列宽度
            }
        });
        // The helper is attached to the table and also to the refresh layout, its parent view.
        touchHelper.setRecyclerView(tableRecyclerView);
        touchHelper.setParentView(refreshLayout);
    }

    /**
     * 带股票导航列表进入单股页
     */
    private void startStockActivity(NearStockManager manager, Stock stock) {
        // The bundle carries the stock, the navigation manager holding the whole list, and a flag
        // that turns navigation on in the stock page.
        Intent intent = new Intent();
        intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", stock);
        //构造股票导航
        bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
        bundle.putBoolean("key_is_show_stock_navigation", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /** 自选股的点击回调 */
    private SelfStockAdapter.ItemActionListener itemClickListener = new SelfStockAdapter.ItemActionListener() {

        @Override
        public void onItemClick(View view, StockInfo info) {
            // A null StockInfo opens search instead of a stock page.
            if (info == null) {
                EMLogEvent.w(view, "");
                Intent intent = new Intent();
                intent.setClassName(mActivity, "com.elveza.android.berlin.activity.SearchActivity");
                mActivity.startActivity(intent);
                return;
            }
            TrackManager.trackClick(view, "", (Object) info.getCodeWithMarket());
            // Builds a navigation list of code, name, last price, change and change percent for
            // every row, in table order, so the detail page can page through the list.
            List<StockInfo> infos = adapter.copyStockList(true);
            if (infos == null) {
                return;
            }
            int infoSize = infos.size();
            if (infoSize == 0) {
                return;
            }
            NearStockManager nearStockManager = NearStockManager.newInstance();
            for (int i = 0; i < infoSize; i++) {
                StockInfo stockInfo = infos.get(i);
                //构造股票翻页列表：存储股票code,名称,最新价,涨跌额,涨跌幅；
                nearStockManager.add(stockInfo.getCodeWithMarket(), stockInfo.getName(), stockInfo.getDisplayLastSaleValue(),
                        stockInfo.getDisplayNetDeltaValue(), stockInfo.getDisplayParentChgValue());
            }
            int index = nearStockManager.getPosition(info.getCodeWithMarket());
            // A code that is not found in the list (index below 0) falls back to position 0.
            nearStockManager.setCurrentPosition(index < 0 ? 0 : index);
            // getPreviousStock and then getNextStock are called on the manager in this order, and
            // the stock passed to the page is the one getNextStock returns.
            nearStockManager.getPreviousStock();
            Stock nextStock = nearStockManager.getNextStock();
            startStockActivity(nearStockManager, nextStock);
        }

        @Override
        public void onItemLongClick(View view, StockInfo info) {
            // Another user's list has no long-press menu, and a null row is ignored too.
            if (isOtherUserStock) {//他人自选股，长按不处理
                return;
            }
            if (info == null) {
                return;
            }
            EMLogEvent.w(view, "");
            //展示自选股管理的菜单
            String code = info.getCodeWithMarket();
            SelfStockPo po = SelfStockManager.getInstance().getSelfStock(code, false);
            // The type stays -1 when the code is not among the stored watch-list entries.
            int stockType = -1;
            if (po != null) {
                stockType = po.getType();
            }
            showGroupChooser(code, stockType, info.getName(), info.getLastSale());
        }
    };

    /**
     * Runs on the main looper and handles only what == 1 messages, which onDataUpdated posts; it
     * is skipped once the activity is gone or before the adapter exists.
     */
    Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity == null || mActivity.isFinishing() || adapter == null) {
                return;
            }
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                if (bundle == null) {
                    return;
                }
                ArrayList<StockInfo> baseAllList = (ArrayList<StockInfo>) bundle.getSerializable("baseAllList");//合并后的股票数据
                // An empty merged list is dropped, so a push with no rows never clears the table.
                if (baseAllList.size() == 0) {
                    return;
                }
                Serializable updateListSerializable = bundle.getSerializable("updateList");//待更新的股票行情
                // The update list is optional in the bundle and reaches sortStocks as null when
                // absent.
                ArrayList<StockInfo> updateList = updateListSerializable != null ? (ArrayList<StockInfo>) updateListSerializable : null;
                //根据当前设置重新排序
                presenter.sortStocks(updateList, baseAllList);
                //是否需要发送行情请求
                boolean isSendHQRequest = bundle.getBoolean("isSendHQRequest", false);
                // syncTitle is false because only quotes changed and the view state stays as it
                // is; requesting quotes again depends on the flag set by the sender.
                updateList(baseAllList, false, isSendHQRequest);
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (presenter != null) {
            // Redraws the table after a configuration change, since the layout below depends on
            // the screen size.
            presenter.updateTable(needRefresh, true);//配置改变后，重新绘制
        }
    }

    @Override
    public void onFullDataUpdated(boolean fullDraw, List<SelfDisplayKeyConfigPo> keyConfigs,
                                  List<TableTitleView.HeaderItem> rightItems, List<StockInfo> stocks, boolean needRefresh, boolean isRebootQuotesTask) {
        // Nothing happens without key configs. A relayout runs on fullDraw or when new header
        // items arrive, and any early return inside it also skips the unlock and needRefresh steps
        // below.
        if (keyConfigs == null) {
            return;
        }
        if (fullDraw || rightItems != null) {
            int keyCount = keyConfigs.size();
            if (rightItems == null) {
                rightItems = titleView.getRightHeadBeans();
            }
            if (rightItems == null) {
                return;
            }
            // The header items must match the key configs one to one, or no layout is applied.
            if (keyCount != rightItems.size()) {
                return;
            }
            // The visible columns are the key count capped at maxVisibleColumns, so 5 keys give 3
            // and 2 keys give 2.
            int visibleColumns = keyCount < maxVisibleColumns ? keyCount : maxVisibleColumns;
            int verticalWidth = DensityUtil.getScreenWidth(getContext());
            int horizontalWidth = DensityUtil.getScreenHeight(getContext());
            //屏幕宽度为横竖屏的宽高最小值
            if (verticalWidth > horizontalWidth) {
                verticalWidth = horizontalWidth;
            }
            int dp_20 = titleView.getLeftViewLeftMargin();
            int dp_10 = titleView.getLeftViewRightMargin();
            int dp_12 = titleView.getRightItemRightPadding();
            // Worked example with a 1080 px short side and margins of 60, 30 and 36 px: the left
            // width is (int)(0.382 × 1080) − 60 − 30 = 412 − 90 = 322, and each of 3 columns is
            // (1080 − 60 − 322 − 30 − 36) / 3 = 632 / 3 = 210 px.
            int leftItemWidth = (int) (0.382f * verticalWidth) - dp_20 - dp_10;//左侧列表项的宽度
            //单项宽度 = (屏幕宽度 - 左侧左间隔 - 左侧大项宽度 - 左侧右间距 - 右侧右间距) / 列数
            int columnWidth = (verticalWidth - dp_20 - leftItemWidth - dp_10 - dp_12) / visibleColumns;
            //重置表格的滚动偏移量
            touchHelper.resetScroll();
            //更新标题
            titleView.setContentParams(verticalWidth, LocaleResources.getString(""), leftItemWidth, rightItems, columnWidth);
            //table绘制
            adapter.setDisplayConfig(verticalWidth, dp_20 + leftItemWidth + dp_10, dp_20, keyConfigs, columnWidth, dp_12);
            // Setting the same adapter again makes the RecyclerView bind every row with the new
            // widths.
            tableRecyclerView.setAdapter(adapter);
        }
        // Unlocks interaction that a drag or loading state may have left locked.
        adapter.setInteractionLocked(false);//解锁行情交互
        this.needRefresh = needRefresh;
        // Stores the flag for the refresh handler; when it is true, the automatic pull performs
        // the group switch.
        if (needRefresh) {
            refreshLayout.autoRefresh();//刷新
        } else {
            // A change in list length, for example 10 rows before and 11 after, counts as a new
            // list: it is shown without a quote request, jumps to the top, resets scrollPosition,
            // unlocks and then requests quotes once.
            boolean needResortData = adapter.stockList.size() != (stocks == null ? 0 : stocks.size());//刷新前后的自选股列表长度不同
            //更新指数区块
            if (listener != null) {
                // The index block gets the full stock list before the table updates.
                listener.updateIndexQuotes(stocks);
            }
            //更新列表
            updateList(stocks, true, needResortData ? false : isRebootQuotesTask);
            if (needResortData) {
                tableRecyclerView.scrollToPosition(0);
                scrollPosition = 0;//重置scrollToPosition记录的位置
                setAdapterLoading(false);
                presenter.requestQuotes();
            }

        }
    }

    @Override
    public void onScrollChanged(boolean larger, int oldWidth, int oldHeight) {
        // Passes the scroll change to the header, which handles it as a title-item click.
        titleView.performTitleItemClicked(larger, oldWidth, oldHeight);
    }

    @Override
    public void onDataUpdated(boolean isSortFull, ArrayList<StockInfo> sortedInfos,
                              ArrayList<StockInfo> updatedInfos, boolean isRefreshIndexes, boolean isRequest) {
        // A full sort replaces the list directly: it unlocks interaction, optionally refreshes the
        // index block from the sorted list, updates the table with a view-state sync, and then
        // applies the index increments.
        if (isSortFull) {
            setAdapterLoading(false);//恢复Adapter的交互
            if (isRefreshIndexes) {//需要更新指数
                if (listener != null) {
                    listener.updateIndexQuotes(sortedInfos);
                }
            }
            updateList(sortedInfos, true, isRequest);
            //刷新指数区块增量
            if (listener != null) {
                listener.updateIndexQuotes(updatedInfos);
            }
            return;
        }
        // Incremental pushes are applied only while the adapter accepts interaction and a sorted
        // list exists; while the table is dragged or loading they are dropped.
        if (adapter.isInteractionEnabled() && sortedInfos != null) {
            if (listener != null) {
                listener.updateIndexQuotes(updatedInfos);//自选股指数区块实时更新
            }
            // Message code 1 matches the only code messageHandler handles; sending through the
            // handler defers the sort and the redraw to the main-thread queue.
            Message msg = messageHandler.obtainMessage(1);//构造Message
            Bundle mBundle = msg.getData();
            if (mBundle == null) {
                mBundle = new Bundle();
            }
            mBundle.putSerializable("baseAllList", sortedInfos);
            if (updatedInfos != null) {
                mBundle.putSerializable("updateList", updatedInfos);
            }
            mBundle.putBoolean("isSendHQRequest", isRequest);
            msg.setData(mBundle);
            msg.sendToTarget();

        }
    }

    @Override
    public void onLoadingChanged(boolean pullUpdated, boolean recyclerViewClear) {
        // A finished pull closes the refresh header and clears needRefresh, so the next pull only
        // re-requests quotes.
        if (pullUpdated) {
            refreshLayout.refreshComplete();
            needRefresh = false;
        }
        if (recyclerViewClear) {
            // getRowCount is the first visible position and getColumnCount the rows one screen
            // holds; for example, position 30 against 15 rows jumps to the top, while position 8
            // scrolls there smoothly.
            if (getRowCount() > getColumnCount()) {
                tableRecyclerView.scrollToPosition(0);//快速滚动
            } else {
                tableRecyclerView.smoothScrollToPosition(0);//平滑滚动
            }
            setAdapterLoading(false);
            scrollPosition = 0;
        }

    }

    @Override
    public void onReset() {
        // A reset ends any pull in progress and shows the error tip, whose tap starts a full
        // refresh.
        refreshLayout.refreshComplete();
        needRefresh = false;
        updateViewState(false, true, false);
    }

    /** 当前表格滚动到的首项位置 */
    @Override
    public int getRowCount() {
        // Returns the first visible position recorded by the scroll listener, not a number of
        // rows.
        return scrollPosition;
    }

    /** 估算首屏可显示的行数 */
    @Override
    public int getColumnCount() {
        // The estimate is the screen height divided by the row height, rounded up; for example,
        // ceil(2340 / 165) = 15 rows. Only a result from a non-zero height is cached.
        if (cachedRowCount > 0) {
            return cachedRowCount;
        }
        int height = DensityUtil.getScreenHeight(getContext());
        int rowCount = 0;
        if (height == 0) {
            int width = DensityUtil.getScreenWidth(getContext());
            int h = DensityUtil.getScreenHeight(getContext());
            height = width > h ? h : width;
            //屏幕高度获取不到时，按宽高较小值减去80dp进行估算
            int titleBarHeight = DensityUtil.dpToPx(80.0F);
            // Fallback when the height reads 0: it takes the smaller screen side, subtracts 80 dp
            // of title bar and divides by the row height; this result is not cached, so the next
            // call tries again.
            rowCount = (int) Math.ceil(1.0 * (height - titleBarHeight) / columnWidth);
        } else {
            rowCount = (int) Math.ceil(1.0 * height / columnWidth);
            cachedRowCount = rowCount;
        }
        return rowCount;
    }

    @Override
    public void onScaleChanged(float mainStockNameScale, float mainStockSubNameScale, float mainStockSubMessageScale) {
        if (adapter != null) {
            // Scales are ignored until initTable has created the adapter.
            adapter.setTextSizes(mainStockNameScale, mainStockSubNameScale, mainStockSubMessageScale);
        }
    }

    /** 为Adapter刷新行情列表 */
    private void updateList(List<StockInfo> stockList, boolean syncTitle, boolean requestQuotes) {
        // The adapter gets the list first, even when it is empty. An empty list then shows the
        // add-stock tip for the user's own list or the no-data tip for another user's list.
        adapter.refreshVisibleItems(stockList, layoutManager);
        if (stockList == null || stockList.size() == 0) {//无股票时，显示无数据
            boolean needAddStockTip = !isOtherUserStock;//查看他人的自选股时，不显示添加自选股提示
            updateViewState(needAddStockTip, false, isOtherUserStock);
            return;
        }
        // syncTitle returns the view to its normal state; requestQuotes then asks the presenter
        // for fresh quotes on the rows just shown.
        if (syncTitle) {
            updateViewState(false, false, false);
        }
        if (requestQuotes) {
            presenter.requestQuotes();
        }
    }

    /** 更新当前列表数据的显示状态*/
    private void updateViewState(boolean isShowAddStockTip, boolean isShowErrorTip, boolean showNoDataTip) {
        // An empty default group resets the sort to the name column, hides every tip, the header
        // and the table, and shows the hot-stock segment in their place.
        if (isEmptyGroup()) {//分组为空时显示热门股票
            presenter.sortByColumn(null);
            errorTipView.setVisibility(View.GONE);
            noDataTip.setVisibility(View.GONE);
            addStockRl.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            showHotStock();
        } else {
            // Otherwise the hot-stock segment is hidden and the tips follow the flags. With any
            // tip showing, the sort resets to the name column and the header stays visible, but
            // the table is hidden.
            hideHotStock();
            errorTipView.setVisibility(isShowErrorTip ? View.VISIBLE : View.GONE);
            noDataTip.setVisibility(showNoDataTip ? View.VISIBLE : View.GONE);
            addStockRl.setVisibility(isShowAddStockTip ? View.VISIBLE : View.GONE);
            if (!isShowErrorTip && !showNoDataTip && !isShowAddStockTip) {
                //需要正常显示的逻辑
                titleView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
            } else {
                presenter.sortByColumn(null);
                titleView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 锁定或解锁Adapter及指数区块的交互；
     * @param isLoading 是否锁定；
     */
    private void setAdapterLoading(boolean isLoading) {
        // Locks or unlocks the adapter and the index block together, so quote pushes and touches
        // pause on both at once.
        adapter.setInteractionLocked(isLoading);
        if (listener != null)
            listener.setLoading(isLoading);
    }

    /**
     * 显示自选股管理菜单；
     *
     * @param code      股票代码；
     * @param type      股票类型；
     * @param name      股票名称；
     * @param lastPrice 最新价
     * @return 是否显示了菜单
     */
    private boolean showGroupChooser(final String code, final int type, final String name, final double lastPrice) {
        // The menu depends on whether the current group is the default group, whether the stock is
        // held, whether the code has the W prefix or is a US exchange code, and whether a user is
        // logged in.
        SelfStockManager selfStockManager = SelfStockManager.getInstance();
        //菜单Item列表
        final List<Bean> actions = StockMenuBuilder.buildStockMenuItems(selfStockManager.getGroup(false).isDefaultGroup(),
                SelfStockManager.getInstance().isHold(code),
                StockMarketUtil.isPrefixW(code) || StockMarketUtil.isUsExchangeCode(code), AccountManager.isLoggedIn());
        // Returns false and shows nothing when the builder gives no items; otherwise the dialog's
        // index `which` maps back to the same position in actions.
        if (actions == null) {
            return false;
        }
        int count = actions.size();
        if (count == 0) {
            return false;
        }
        final String[] choices = new String[count];
        for (int i = 0; i < count; i++) {
            choices[i] = actions.get(i).getName();
        }

        DialogUtil.showListDialog(mActivity, "", choices, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bean bean = actions.get(which);
                handleMenuAction(code, type, name, lastPrice, bean);
            }
        });

        return true;
    }

    private void handleMenuAction(final String code, final int type, final String name, final double lastPrice, final Bean bean) {
        // Dispatches on the bean's code; a null bean or an unmatched code does nothing.
        if (bean == null) {
            return;
        }
        String action = bean.getCode();
        if (action.equals("HOLD") || action.equals("CANCEL_HOLD")) {
            // Toggles the held state. Adding a hold while logged in, for a supported stock, shows
            // a toast once per UID, and saveToastUid records that UID so the toast is not shown to
            // it again.
            boolean needHold = !SelfStockManager.getInstance().isHold(code);
            if (needHold && AccountManager.isLoggedIn() && SelfStockConfig.isSupportedStock(code, type)
                    && !SelfStockConfig.isToastUid(AccountManager.currentUser.getUID())) {
                ToastUtil.show(LocaleResources.getString(""));
                SelfStockConfig.saveToastUid(AccountManager.currentUser.getUID());
            }
            //持仓点击统计
            String logKey = needHold ? "fx.popmenu.add.cc" : "fx.popmenu.delete.cc";
            EMLogEvent.w(mActivity.getApplicationContext(), logKey);
            // The held state is changed before the reload, so the reloaded list reflects the new
            // state.
            SelfStockManager.getInstance().setHold(code, needHold);
            presenter.loadGroupStocks(true, false, true);
        } else if (action.equals("DELETE")) {
            // Deleting also adds points for a logged-in user through the H5 integral manager.
            EMLogEvent.w(mActivity.getApplicationContext(), "fx.popmenu.delete.zx");
            if (AccountManager.isLoggedIn()) {
                ModuleRouter.getService(H5Activity2.class).getIntegralManager()
                        .addIntegral(IH5IntegralManager.TYPE.ADD_STOCK);
            }
            // A stock in only one group is handled at once through containsStock(code, false)
            // followed by a toast and a reload; otherwise a two-button dialog is shown.
            boolean isSingleStock = SelfStockManager.getInstance().isSingleGroupStock(code);
            if (isSingleStock) {
                SelfStockManager.getInstance().containsStock(code, false);
                SelfStockToast.showToast(LocaleResources.getString(""));
                presenter.loadGroupStocks(true, false, false);
            } else {
                // The handler reloads the list only after a stock-added or group-created message,
                // and only while the activity is still alive.
                final StockGroupAdder adder = new StockGroupAdder(mActivity, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what != StockGroupAdder.MSG_STOCK_ADDED && msg.what != StockGroupAdder.MSG_GROUP_CREATED) {
                            return;
                        }

                        if (mActivity == null || mActivity.isFinishing()) {
                            return;
                        }
                        presenter.loadGroupStocks(true, false, false);
                    }
                });
                // Both buttons close the dialog first and then call addSingleStock, passing false
                // from the first button and true from the second as the fourth argument.
                dialog = StockDialogs.showMessageDialog(mActivity, false, LocaleResources.getString(""), LocaleResources.getString(""), LocaleResources.getString(""), LocaleResources.getString(""), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                        adder.addSingleStock(code, type, name, false, false);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                        adder.addSingleStock(code, type, name, true, false);
                    }
                });
            }
        } else if (action.equals("STOCK_GROUP")) {
            // A newly created group makes the parent group fragment reload its groups, when the
            // parent is a SelfStockGroupFragment; an added stock reloads this list.
            StockGroupAdder adder = new StockGroupAdder(mActivity, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what != StockGroupAdder.MSG_STOCK_ADDED && msg.what != StockGroupAdder.MSG_GROUP_CREATED) {
                        return;
                    }

                    if (mActivity == null || mActivity.isFinishing()) {
                        return;
                    }
                    if (msg.what == StockGroupAdder.MSG_GROUP_CREATED) {
                        Fragment parent = getParentFragment();
                        if (parent != null && parent instanceof SelfStockGroupFragment) {
                            ((SelfStockGroupFragment) parent).loadGroup("", false);
                        }
                    } else {
                        presenter.loadGroupStocks(true, false, false);
                    }
                }
            });
            boolean isLogin = AccountManager.isLoggedIn();
            // The last argument is true when no user is logged in.
            adder.addSingleStock(code, type, name, true, !isLogin);
        } else if (action.equals("STOCK_LIST")) {
            //自选股列表
            Intent intent = new Intent();
            // Opens the watch-list manager on its first tab.
            intent.setClassName(mActivity, "com.elveza.android.stocktable.activity.SelfStockManagerActivity");
            intent.putExtra("selectedIndex", 0);//进入自选股管理页面
            startActivity(intent);
        } else if (action.equals("MORE_STOCK_CHAT")) {
            EMLogEvent.w(mActivity.getApplicationContext(), "");
            // Builds the chart list from the adapter's rows, skipping null rows and rows with an
            // empty code or name, and passes the long-pressed code so the chart page knows the
            // current stock.
            List<StockInfo> infos = adapter.copyStockList(true);
            if (infos == null) {
                return;
            }
            int size = infos.size();
            if (size == 0) {
                return;
            }
            ArrayList<Stock> listStockKLineDatas = new ArrayList<Stock>(size);
            for (int i = 0; i < size; i++) {
                StockInfo stockInfo = infos.get(i);
                if (stockInfo != null) {
                    String stockCode = stockInfo.getCodeWithMarket();
                    String stockName = stockInfo.getName();
                    if (!StringUtils.isEmpty(stockCode) && !StringUtils.isEmpty(stockName)) {
                        Stock stock = new Stock(stockCode, stockName);
                        listStockKLineDatas.add(stock);
                    }
                }
            }
            //进入更多走势页面
            Intent intent = new Intent();
            intent.setClass(mActivity, SelfStockChartActivity.class);
            intent.putExtra("KEY_STOCK_LIST", listStockKLineDatas);
            intent.putExtra("key_current_stock_code", code);
            mActivity.startActivity(intent);
        } else if (action.equals("BUY") || action.equals("SELL")) {
            // Trading opens only for a price above 0, otherwise a toast is shown; tab 0 is buy and
            // tab 1 is sell.
            EMLogEvent.w(mActivity.getApplicationContext(), action.equals("SELL") ? "fx.popmenu.sell" : "fx.popmenu.buy");
            if (lastPrice > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("stock_code", StockMarketUtil.getDisplayCodeDefault(code));
                bundle.putString("stock_name", name);
                bundle.putString("stock_market", StockMarketUtil.getMarketPrefixWithSep(code));
                bundle.putInt("tab_position", action.equals("BUY") ? 0 : 1);
                bundle.putString("islogin", "1");
                // W-prefix codes and US exchange codes open the trade module through the overload
                // that takes an extra string argument; other codes use the plain overload.
                if (StockMarketUtil.isPrefixW(code)) {
                    ModuleRouter.open(mActivity, ModuleNames.tradeModule, "", bundle);
                    return;
                }
                if (StockMarketUtil.isUsExchangeCode(code)) {
                    ModuleRouter.open(mActivity, ModuleNames.tradeModule, "", bundle);
                    return;
                }
                ModuleRouter.open(mActivity, ModuleNames.tradeModule, bundle);
            } else {
                ToastUtil.show(LocaleResources.getString(""));
            }
        }
    }

    private void dismissDialog() {
        // The field is cleared even when no dialog was showing, so a later call does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private void showHotStock() {
        // The stub is inflated only once and the segment is added as a lifecycle observer at that
        // time; every later call only shows and resumes it.
        if (hotStockSegment == null) {
            ViewStub stub = getView().findViewById(R.id.seg_hot_stock);
            hotStockSegment = new HotStockSegment(this, stub.inflate());
            getCustomLifecycle().addObserver(hotStockSegment);
        }
        hotStockSegment.show();
        hotStockSegment.onResume();
    }

    private void hideHotStock() {
        if (hotStockSegment != null) {
            hotStockSegment.hide();
        }
    }

    private boolean isEmptyGroup() {
        // With the all-stocks default group, emptiness comes from the presenter's cache; with the
        // HZ, HK or USA groups it comes from the presenter's list. Any other group never counts as
        // empty, so the hot-stock segment is never shown for it.
        if (SelfStockTabs.defaultGroupKey.equals("DEFAULT_GROUP_ALL")) {
            return presenter.isCacheEmpty();
        } else if (SelfStockTabs.defaultGroupKey.equals("DEFAULT_GROUP_HZ") || SelfStockTabs.defaultGroupKey.equals("DEFAULT_GROUP_HK")
                || SelfStockTabs.defaultGroupKey.equals("DEFAULT_GROUP_USA")) {
            return presenter.isListEmpty();
        } else {
            return false;
        }
    }

    public void setListener(SelfStockIndexBlockController listener) {
        // The index block receives quote updates and loading locks from this fragment once it is
        // set.
        this.listener = listener;
    }

}
