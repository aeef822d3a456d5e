/*
 * Runs the self-stock screen: a sliding tab strip of stock groups, an index strip with a
 * collapsible pager of three minute-chart pages, a child quote-list fragment, a short-lived lock
 * overlay and a scrolling warning notice. Selecting a tab calls switchGroup, which changes the
 * manager's using group, sets SelfStockConfig.currentMode and resets the list; refreshIndexBlock
 * then rebuilds index data only when the configured codes differ. loadGroup is driven by onResume,
 * setActive, a local broadcast receiver and the create-group dialog, and isActive gates most of
 * this reloading. Warning notices are requested with a serial id and shown only when an EventBus
 * AdEvent returns that same id.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import com.elveza.account.AccountManager;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.adapter.WarnADAdapter;
import com.elveza.android.advertisement.WarnADManager;
import com.elveza.android.advertisement.bean.AdEvent;
import com.elveza.android.advertisement.bean.WarnADItem;
import com.elveza.android.advertisement.bean.position.SelfStockFilters;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.stock.AbsSelfStockFragment;
import com.elveza.android.lib.tracking.TrackManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.message.MessageRegistry;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.SelfStockMinuteChartFragment;
import com.elveza.android.stocktable.adapter.SelfStockIndexFPAdapter;
import com.elveza.android.stocktable.callback.SelfStockHQTablePresenter;
import com.elveza.android.stocktable.callback.SelfStockIndexBlockController;
import com.elveza.android.stocktable.category.SelfStockTabs;
import com.elveza.android.stocktable.ui.view.IndexBlockView;
import com.elveza.android.stocktable.ui.view.LockView;
import com.elveza.android.stocktable.ui.view.SelfStockSlidingTabView;
import com.elveza.android.ui.WarnADLayout;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.RefreshManager;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.selfstock.SelfStockConfig;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockIndexItem;
import com.elveza.stock.selfstock.bean.SelfStockIndexPo;
import com.elveza.stock.selfstock.display.SelfStockIndexHelper;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.selfstock.display.SelfStockSettings;
import com.elveza.stock.ui.view.CreateAndReNameStockGroupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinTheme;

/**
 * 股票分组Fragment
 */
public class SelfStockGroupFragment extends AbsSelfStockFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * 分组导航
     */
    private SelfStockSlidingTabView slidingTabView;
    /**
     * 指数相关控制器
     */
    private SelfStockIndexBlockController indexBlockManager;
    /**
     * 指数导航栏
     */
    private IndexBlockView indexBlockView;
    /**
     * 指数详情模块
     */
    private View indexContainer;
    /**
     * 指数详情模块开关
     */
    private ImageView indicatrixImage;
    /**
     * 指数分时
     */
    private ViewPager viewPager;
    /**
     * The three chart pages created in initViews; a position in this list equals the ViewPager
     * page index, which setActive relies on to activate or inactivate the visible page.
     */
    private ArrayList<SelfStockMinuteChartFragment> minuteChartFragments;
    /**
     * Holds the index stocks behind the pager: indexOfStock maps an index code to a page, and
     * getStocks is compared against the configured codes in refreshIndexBlock.
     */
    private SelfStockIndexFPAdapter indexAdapter;
    /**
     * 锁屏
     */
    private LockView lockView;

    /**
     * 记录当前分组 避免重复加载
     */
    private String currentGroupId;

    /**
     * 自选股列表
     */
    private SelfStockHQFragment hqFragment;
    /**
     * 提示View
     */
    private View notifyLayout;
    /**
     * 刷新广播接收者
     */
    private RefreshCastReceiver refreshReceiver;
    /**
     * 警示说明
     */
    private WarnADLayout warnADLayout;
    /**
     * 警示说明根布局，动画区域
     */
    private View warnADContainer;
    /**
     * 警示说明展开动画
     */
    private ValueAnimator warnADAnimator;
    /**
     * 警示说明请求序号
     */
    private long warnADId;

    /**
     * 是否开启自选股公告 default false
     */
    private boolean warnADEnabled = false;

    /**
     * 刷新广播接收者
     */
    public class RefreshCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // onAttach registers this receiver before onActivityCreated creates hqFragment, so a
            // broadcast can arrive while the list or its presenter does not exist yet; such
            // broadcasts are dropped.
            if (hqFragment == null || hqFragment.getPresenter() == null) {
                return;
            }

            // Broadcasts are ignored while the fragment is hidden; setActive(true) calls loadGroup
            // itself, so the tabs are rebuilt when it becomes visible again.
            if (!isActive) {
                return;
            }

            // An empty group id is passed to buildGroupTabs, and isFirstLoad false means the index
            // block is rebuilt only if setContents reports a change.
            loadGroup("", false);
            if (null != hqFragment) {
                hqFragment.refreshData();
            }
        }
    }


    /**
     * Touch state for the index board: -1 means no ACTION_DOWN has been recorded, so a MOVE or UP
     * that arrives without a prior DOWN cannot count as a tap; both UP and CANCEL reset all three
     * fields.
     */
    private int touchDownX = -1;
    private int touchDownY = -1;
    private boolean touchMoved = false;



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Registered against the application context for the "RECEIVE_REFRESH" and "INIT_SUCCESS"
        // actions, and unregistered in onDestroy.
        registerRefreshReceiver();

        // The controller must exist before onCreateView, because initViews installs click and data
        // listeners on it and reSkin and onPause call it directly; the three sizes are given in dp
        // and converted to pixels.
        indexBlockManager = new SelfStockIndexBlockController(this, false);
        indexBlockManager.setBlockSizes(DensityUtil.dpToPx(15), DensityUtil.dpToPx(15), DensityUtil.dpToPx(12));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment framework adds the returned
        // root itself.
        View rootView = inflater.inflate(R.layout.fragment_selfstock_group_layout, container, false);

        initViews(rootView);

        // Runs on every view creation and may overwrite SelfStockConfig.currentMode based on the
        // current hour before any tab is selected.
        applyMarketFilter();

        // Registration happens per view creation but unregistration only in onDestroy, so a
        // recreated view would register twice; the check prevents that, since greenrobot EventBus
        // throws on a duplicate register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    private void initViews(View rootView) {
        // 顶部市场Tab
        slidingTabView = (SelfStockSlidingTabView) rootView.findViewById(R.id.market_stv);
        slidingTabView.setOnSlidingListener(new SelfStockSlidingTabView.SlidingListener() {
            @Override
            public void onTabSelected(SelfStockSlidingTabView.TabItemBean item) {
                if (null == item) {
                    return;
                }

                // The currently used group; when no group is in use, tab selection is ignored
                // entirely.
                SelfStockGroupPo dynaGroup = SelfStockManager.getInstance().getGroup(false);
                if (null == dynaGroup) {
                    return;
                }

                String beanId = item.code;
                if (StringUtils.isEmpty(beanId)) {
                    return;
                }

                // The static default key is updated before the duplicate check, so it changes even
                // when the same tab is reselected.
                SelfStockTabs.defaultGroupKey = beanId;
                // Duplicate key built as tab code plus used group id, e.g. tab "DEFAULT_GROUP_HK"
                // with used group "g1" gives "DEFAULT_GROUP_HKg1"; it equals currentGroupId only
                // when the same tab is chosen again and the used group has not changed since.
                String groupId = beanId + dynaGroup.getGroupId();

                if ((StringUtils.isNotEmpty(currentGroupId) && groupId.equals(currentGroupId))) {
                    return;
                }

                // Each built-in tab code switches to the group returned by getGroup(true) with its
                // own mode constant and logs its own event; any other code is treated as a custom
                // group id.
                switch (beanId) {
                    case "DEFAULT_GROUP_ALL":
                        currentGroupId = beanId + switchGroup(dynaGroup,
                                SelfStockManager.getInstance().getGroup(true).getGroupId(),
                                900001);
                        EMLogEvent.w(mActivity.getApplicationContext(), "hq.tab.all");
                        break;
                    case "DEFAULT_GROUP_HZ":
                        currentGroupId = beanId + switchGroup(dynaGroup,
                                SelfStockManager.getInstance().getGroup(true).getGroupId(),
                                900002);
                        EMLogEvent.w(mActivity.getApplicationContext(), "hq.tab.hushen");
                        break;
                    case "DEFAULT_GROUP_HK":
                        currentGroupId = beanId + switchGroup(dynaGroup,
                                SelfStockManager.getInstance().getGroup(true).getGroupId(),
                                900003);
                        EMLogEvent.w(mActivity.getApplicationContext(), "hq.tab.ganggu");
                        break;
                    case "DEFAULT_GROUP_USA":
                        currentGroupId = beanId + switchGroup(dynaGroup,
                                SelfStockManager.getInstance().getGroup(true).getGroupId(),
                                900004);
                        EMLogEvent.w(mActivity.getApplicationContext(), "hq.tab.meigu");
                        break;
                    case "DEFAULT_GROUP_JIJIN":
                        currentGroupId = beanId + switchGroup(dynaGroup,
                                SelfStockManager.getInstance().getGroup(true).getGroupId(),
                                900005);
                        EMLogEvent.w(mActivity.getApplicationContext(), "hq.tab.jijin");
                        break;
                    case "DEFAULT_GROUP_SP":
                        currentGroupId = beanId + switchGroup(dynaGroup,
                                SelfStockManager.getInstance().getGroup(true).getGroupId(),
                                900006);
                        EMLogEvent.w(mActivity.getApplicationContext(), "hq.tab.shangpin");
                        break;
                    case "DEFAULT_GROUP_THIRD_BORAD":
                        currentGroupId = beanId + switchGroup(dynaGroup,
                                SelfStockManager.getInstance().getGroup(true).getGroupId(),
                                900007);
                        EMLogEvent.w(mActivity.getApplicationContext(), "hq.tab.guzhuan");
                        break;
                    default:
                        // For a custom tab the tab code itself is the target group id, paired with
                        // the same mode constant as the all tab; so currentGroupId becomes code
                        // plus code, which matches the next duplicate key once that group is in
                        // use.
                        currentGroupId = beanId + switchGroup(dynaGroup, beanId,
                                900001);
                        // Re-read after switching so the logged name belongs to the group now in
                        // use rather than the one used before the switch.
                        dynaGroup = SelfStockManager.getInstance().getGroup(false);
                        if (dynaGroup != null) {
                            EMLogEvent.w(mActivity.getApplicationContext(), "hq.tab.zidingyi", dynaGroup.getGroupName());
                        }
                        break;
                }

                Logger.log("SelfStockGroupFragment",
                        "self stock selected stockGroup beanId:" + beanId + " marketFilterFlag:" + SelfStockConfig.currentMode);

                // Passing false lets refreshIndexBlock skip the rebuild when the new group's index
                // codes match what the pager already shows.
                refreshIndexBlock(false);

                SelfStockTabs.setSelectedGroup(beanId);   //记录当前选中分组
            }

            @Override
            public void onTabDeselected() {
                // This callback serves the add action: a logged-in user gets the create-group
                // dialog with no id and an empty name, and anyone else gets a login dialog
                // instead.
                EMLogEvent.w(mActivity.getApplicationContext(), "hq.tab.add");
                if (AccountManager.isLoggedIn()) {
                    showCreateGroupDialog(null, "");
                } else {
                    BaseActivity.openLoginDialog(mActivity,
                            LocaleResources.getString("iotcfd"),
                            LocaleResources.getString("kkfpdn"), 0);
                }
            }

            @Override
            public void onManagerClick() {
                EMLogEvent.w(mActivity.getApplicationContext(), "hq.tab.zxgl");
                Intent intent = new Intent();
                // The manager activity is started by class name; selectedIndex 1 is used here,
                // while the index edit button in onClick passes 3.
                intent.setClassName(mActivity, "com.elveza.android.stocktable.activity.SelfStockManagerActivity");
                intent.putExtra("selectedIndex", 1);
                startActivity(intent);
            }

            @Override
            public void onFlingStart() {
                EMLogEvent.w(mActivity.getApplicationContext(), "hq.tab.huadong");
            }
        });

        // 指数导航栏
        indexBlockView = (IndexBlockView) rootView.findViewById(R.id.index_bv);
        indexBlockView.setNotCanOnClick(false);
        // 折叠区域开关
        indicatrixImage = (ImageView) rootView.findViewById(R.id.action_indicatrix_iv);
        indicatrixImage.setOnClickListener(this);
        // Touches on the full board are handled by onTouch, which tells taps from drags and
        // forwards every event to the pager.
        rootView.findViewById(R.id.index_full_board).setOnTouchListener(this);
        // 指数详情模块
        indexContainer = rootView.findViewById(R.id.index_rl);
        // Starts collapsed; setIndexExpanded is the only place in this class that shows the
        // container.
        indexContainer.setVisibility(View.GONE);
        rootView.findViewById(R.id.index_edit_tv).setOnClickListener(this); // 指数管理按钮
        // 指数分时
        viewPager = (ViewPager) rootView.findViewById(R.id.index_vp);
        // Exactly three chart pages, matching the three event names chosen by position in the
        // index click and board tap handlers.
        minuteChartFragments = new ArrayList<>(3);
        minuteChartFragments.add(new SelfStockMinuteChartFragment());
        minuteChartFragments.add(new SelfStockMinuteChartFragment());
        minuteChartFragments.add(new SelfStockMinuteChartFragment());
        indexAdapter = new SelfStockIndexFPAdapter(getChildFragmentManager(), minuteChartFragments);
        indexAdapter.setRequestSuffix("-portfolio");
        viewPager.setAdapter(indexAdapter);

        // Keeps the strip's highlight in step with swipes; the strip numbers from 1, so page i is
        // drawn as i + 1.
        viewPager.setOnPageChangeListener(pageChangeListener);
        // 锁屏
        lockView = (LockView) rootView.findViewById(R.id.screen_lv);
        lockView.setOnBackListener(new LockView.OnBackListener() {
            @Override
            public void onBack(boolean state) {
                // Stores the chosen lock state, keeps the overlay shown and restarts the 1500 ms
                // lockTimer, whose onFinish hides the overlay and clears the display-locked flag.
                SelfStockSettings.setLockState(state);
                lockView.setVisibility(View.VISIBLE);
                lockTimer.start();
            }
        });

        indexBlockManager.setIndexClickListener(new SelfStockIndexBlockController.IndexClickListener() {
            @Override
            public void onIndexClick(SelfStockIndexItem item) {
                if (null == item) {
                    return;
                }

                // Codes the adapter does not hold return -1, and such clicks are ignored with no
                // tracking or logging.
                int index = indexAdapter.indexOfStock(item.getCode());
                if (index == -1) {
                    return;
                }

                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("infoCode", item.getCode());
                // 指数点击埋点
                TrackManager.track(indexBlockView, "zx.index", params, "click", false);

                // The event name is picked by page position: 0 and 1 have their own names and
                // every other position gets the third.
                EMLogEvent.wT(mActivity.getApplicationContext(),
                        index == 0 ? "hq.tab.zs1" : (index == 1 ? "hq.tab.zs2" : "hq.tab.zs3"),
                        item.getCode());

                int selectedIndex = viewPager.getCurrentItem();
                boolean collapsed = indexContainer.getVisibility() == View.GONE;
                // Collapse only when already expanded on the tapped page; e.g. expanded on page 1
                // with index 1 tapped closes, while index 0 tapped switches page and stays
                // expanded.
                boolean close = !collapsed && selectedIndex == index;
                if (close) {
                    if (null != hqFragment) {
                        // The list's cached row count is reset only when the container actually
                        // toggles, either closing here or opening from collapsed below; a page
                        // switch while expanded keeps the cache.
                        hqFragment.resetCachedRowCount();
                    }
                    // The visible chart is deactivated before the container is hidden, so a
                    // collapsed board leaves no active chart page.
                    indexAdapter.setFragmentActive(false, viewPager.getCurrentItem());
                    setIndexExpanded(false, selectedIndex);
                } else {
                    viewPager.setCurrentItem(index);
                    if (collapsed) {
                        if (null != hqFragment) {
                            hqFragment.resetCachedRowCount();
                        }
                        indexAdapter.setFragmentActive(true, index);
                    }
                    // index + 1 because the strip's selected number is 1-based, the same mapping
                    // as onPageSelected.
                    setIndexExpanded(true, index + 1);
                }
            }
        });

        indexBlockManager.setIndexDataListener(new SelfStockIndexBlockController.IndexDataListener() {
            @Override
            public void onIndexDataChanged(ArrayList<StockInfo> stockInfoList) {
                // Index quote updates are pushed into the list presenter; nothing happens while
                // the presenter is null.
                SelfStockHQTablePresenter presenter = hqFragment.getPresenter();
                if (null != presenter) {
                    presenter.onStockListChanged(stockInfoList);
                }
            }
        });

        initWarnAD(rootView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // init hq fragment
        hqFragment = new SelfStockHQFragment();
        // The list is placed in selfstocklist_layout, and executePendingTransactions runs the add
        // at once, so the child is attached when this method returns.
        getChildFragmentManager().beginTransaction().add(R.id.selfstocklist_layout, hqFragment)
                .commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();

        //init notify layout
        initNotifyLayout();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 直接刷新警示说明
        refreshWarnAD();
        if (null != warnADLayout) {
            warnADLayout.start();
        }

        // 不可见时
        if (!isActive) {
            return;
        }

        // isFirstLoad true forces refreshIndexBlock to rebuild the index block even if setContents
        // reports no change.
        loadGroup("", true);

        // The index controller is set as the list's listener; this needs hqFragment, which
        // onActivityCreated creates.
        hqFragment.setListener(indexBlockManager);
        MessageRegistry.register(this);
        // The automatic refresh listener is added only when the self-stock switch is enabled; if
        // the display-locked flag is still set, e.g. after openHorizontalStock, the lock overlay
        // is shown with the stored state.
        if (SelfStockSettings.isSelfStockSwitchEnabled()) {
            RefreshManager.getInstance().addListener(refreshListener);
            if (SelfStockSettings.isDisplayLocked()) {
                showLock(SelfStockSettings.isLockState());
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 屏幕配置变化时刷新导航栏
        if (slidingTabView != null) {
            // Rebuilds the tab strip after a configuration change; null contents and true are
            // passed, unlike loadGroup, which supplies a tab list and false.
            slidingTabView.setContents(null, true);
        }
    }

    @Override
    public void onDestroy() {
        // Mirrors the registrations: EventBus from onCreateView and the local broadcast receiver
        // from onAttach.
        EventBus.getDefault().unregister(this);
        unregisterRefreshReceiver();
        super.onDestroy();
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        indexBlockManager.applySkin();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Persists whether the index container is expanded into settings before pausing the
        // controller and stopping refresh.
        SelfStockSettings.setOpenDisplayIndex(indexContainer.getVisibility() == View.VISIBLE);
        indexBlockManager.pause();

        RefreshManager.getInstance().stopRefresh();

        if (null != warnADLayout) {
            warnADLayout.stop();
        }
    }

    @Override
    public void setActive(boolean active) {
        // Showing reloads tabs, re-adds the refresh listener when the switch is enabled, resumes
        // the index controller and restarts notices; hiding stops refresh and the marquee.
        isActive = active;
        if (isActive) {
            loadGroup("", false);
            if (SelfStockSettings.isSelfStockSwitchEnabled()) {
                RefreshManager.getInstance().addListener(refreshListener);
            }

            if (null != indexBlockManager) {
                indexBlockManager.resume();
            }

            refreshWarnAD();
            if (null != warnADLayout) {
                warnADLayout.start();
            }
        } else {
            RefreshManager.getInstance().stopRefresh();
            if (null != warnADLayout) {
                warnADLayout.stop();
            }
        }

        // Called for both states and dereferenced unconditionally, so setActive must not run
        // before onActivityCreated has created hqFragment.
        hqFragment.setActive(active);

        if (null != viewPager) {
            int index = viewPager.getCurrentItem();
            // Only the visible chart page is switched, and only when it is within the list and
            // attached to the fragment manager.
            if (index < 0 || index >= minuteChartFragments.size()) {
                return;
            }

            SelfStockMinuteChartFragment fragment = minuteChartFragments.get(index);
            if (null == fragment || !fragment.isAdded()) {
                return;
            }

            if (isActive) {
                fragment.activate();
            } else {
                fragment.inactivate();
            }
        }
    }

    /**
     * A press counts as a tap unless it moves beyond 5 dp on either axis; e.g. at density 2 the
     * limit is 10 px, so down at (100,100) then (104,103) is still a tap while (120,100) is a
     * drag; it returns true to receive the rest of the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (v.getId() == R.id.index_full_board) {
            try {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = (int) ev.getX();
                        touchDownY = (int) ev.getY();
                        touchMoved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!touchMoved && touchDownX >= 0 && touchDownY >= 0) {
                            final int ex = (int) ev.getX();
                            final int ey = (int) ev.getY();
                            // Marked as moved when either axis exceeds the limit; once set, later
                            // MOVE events skip the check until the next DOWN.
                            if (!(Math.abs(touchDownX - ex) <= DensityUtil.dpToPx(5) && Math.abs(touchDownY - ey) <= DensityUtil.dpToPx(5))) {
                                touchMoved = true;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!touchMoved && touchDownX >= 0 && touchDownY >= 0) {
                            // The page is bounds-checked against the adapter's stocks, since the
                            // pager has three pages but the adapter may hold fewer stocks.
                            if (indexAdapter != null && indexAdapter.getStocks() != null && viewPager != null) {
                                final int index = viewPager.getCurrentItem();
                                if (index >= 0 && index < indexAdapter.getStocks().size()) {
                                    Stock stock = indexAdapter.getStocks().get(index);
                                    EMLogEvent.w(mActivity.getApplicationContext(), index == 0 ? "hq.tab.zs1.pic" : (index == 1 ? "hq.tab.zs2.pic" : "hq.tab.zs3.pic"));
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), StockActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The detail screen gets the stock as a serializable extra
                                    // plus two boolean flags.
                                    bundle.putSerializable("stock", stock);
                                    bundle.putBoolean("fromGuba", true);
                                    bundle.putBoolean("noclearcache", true);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        }
                        // Cleared after every UP, whether or not a tap was handled, so the next
                        // gesture must start with a DOWN.
                        touchDownX = -1;
                        touchDownY = -1;
                        touchMoved = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        touchDownX = -1;
                        touchDownY = -1;
                        touchMoved = false;
                        break;
                }
                if (viewPager != null) {
                    // Every event, tap or drag, is copied and passed to the pager, so swipes on
                    // the board still change chart pages.
                    viewPager.dispatchTouchEvent(MotionEvent.obtain(ev));
                }
            } catch (Exception e) {
                // ignore
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        try {
            if (id == R.id.action_indicatrix_iv) {
                // Expands when the container is currently hidden; the strip's current drawn number
                // is passed on, and setIndexExpanded maps 0 to 1.
                boolean expand = indexContainer.getVisibility() == View.GONE;
                setIndexExpanded(expand, indexBlockView.getDrawSelectedNo());
                EMLogEvent.w(mActivity.getApplicationContext(), expand ? "hq.tab.zs.zk" : "hq.tab.zs.sq");
                TrackManager.track(v, "infoCode", (Object) (expand ? "open" : "close"));
            } else if (id == R.id.index_edit_tv) {
                EMLogEvent.w(mActivity.getApplicationContext(), "hq.tab.zs.edit");
                Intent intent = new Intent();
                intent.setClassName(mActivity, "com.elveza.android.stocktable.activity.SelfStockManagerActivity");
                // selectedIndex 3 opens the manager on a different section than the tab-bar
                // manager button, which passes 1.
                intent.putExtra("selectedIndex", 3);
                startActivity(intent);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void initNotifyLayout() {
        notifyLayout = getView().findViewById(R.id.notify_layout);
        notifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(mActivity,
                        "com.elveza.android.berlin.activity.MyMessageActivity");
                // The message activity is opened by class name with tab extra 0.
                intent.putExtra("com.elveza.android.berlin.activity.KEY_WHICH_TAB_TO_JUMP", 0);
                startActivity(intent);

            }
        });
    }

    private void showLock(boolean state) {
        if (lockView == null) {
            return;
        }
        // Applies the state, shows the overlay and starts the 1500 ms timer that later hides it.
        lockView.setLockState(state);
        lockView.setVisibility(View.VISIBLE);
        lockTimer.start();
    }

    private void openHorizontalStock() {
        if (mActivity == null) {
            return;
        }
        EMLogEvent.w(mActivity.getApplicationContext(), "zx.lb.zlhp", "hp");
        // Setting display-locked here means onResume shows the lock overlay on return when the
        // switch is enabled, until lockTimer clears the flag.
        SelfStockSettings.setDisplayLocked(true);
        SelfStockHQTablePresenter presenter = hqFragment.getPresenter();
        if (null != presenter) {
            // The list data is cached before the landscape activity starts.
            presenter.saveDataToCache2();
        }
        Intent intent = new Intent();
        intent.setClassName(mActivity,
                "com.elveza.android.stocktable.activity.HorizontalSelfStockActivity");
        startActivity(intent);
    }

    private void showCreateGroupDialog(String groupId, String groupName) {
        CreateAndReNameStockGroupView.showDialog(mActivity, groupId, groupName
                , new CreateAndReNameStockGroupView.OnBackListener() {

                    @Override
                    public void onResult(boolean confirm, String groupId, String groupName) {
                        // The tabs are reloaded with the returned group id whether the dialog was
                        // confirmed or cancelled; only the logged event differs.
                        loadGroup(groupId, false);

                        EMLogEvent.w(mActivity.getApplicationContext(), confirm ? "hq.add.qd" : "hq.add.qx");
                    }
                });
    }

    private void registerRefreshReceiver() {
        refreshReceiver = new RefreshCastReceiver();
        IntentFilter filter = new IntentFilter("RECEIVE_REFRESH");
        filter.addAction("INIT_SUCCESS");
        LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(), refreshReceiver, filter);
    }

    private void unregisterRefreshReceiver() {
        try {
            // Failures while unregistering are swallowed so onDestroy still reaches
            // super.onDestroy.
            if (refreshReceiver != null) {
                LocalBroadcastUtil.unregisterReceiver(mActivity.getApplicationContext(),
                        refreshReceiver);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int i) {
            // Keeps the strip's highlight 1-based: swiping to page 0 highlights number 1.
            indexBlockView.setDrawSelectedNo(i + 1, true);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * 1500 ms total with 500 ms ticks; the ticks do nothing, and only onFinish clears the
     * display-locked flag and hides the overlay.
     */
    private CountDownTimer lockTimer = new CountDownTimer(1500, 500) {
        @Override
        public void onFinish() {
            SelfStockSettings.setDisplayLocked(false);
            if (null != lockView) {
                lockView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    };

    /**
     * 监听行情刷新，非点击刷新时显示锁屏或进入横屏
     */
    private RefreshManager.RefreshListener refreshListener = new RefreshManager.RefreshListener() {

        @Override
        public void onRefresh(boolean isClickRefresh) {
            try {
                SelfStockGroupPo dynaGroup = SelfStockManager.getInstance().getGroup(false);
                // Only a used group whose isGetStock is true can trigger the lock or landscape
                // switch.
                if (dynaGroup == null || !dynaGroup.isGetStock()) {
                    return;
                }
                // 禁止自动轮动
                if (SelfStockSettings.isAutoRotateDisabled()) {
                    return;
                }
                // User-triggered refreshes do nothing here; an automatic refresh shows the lock
                // overlay when the lock state is set and otherwise opens the landscape screen.
                if (!isClickRefresh) {
                    if (SelfStockSettings.isLockState()) {
                        showLock(true);
                    } else {
                        openHorizontalStock();
                    }
                }
            } catch (Exception e) {
                //ignore
            }
        }
    };

    public void loadGroup(String currentGroupId, boolean isFirstLoad) {
        // Builds the tabs for the given group id; setContents reports whether the mode changed,
        // and the index block is rebuilt on a change or on a first load.
        List<SelfStockSlidingTabView.TabItemBean> tabList = SelfStockTabs.buildGroupTabs(currentGroupId);

        boolean modeChanged = slidingTabView.setContents(tabList, false);
        if (modeChanged || isFirstLoad) {
            refreshIndexBlock(isFirstLoad);
        }
    }

    /**
     * 刷新指数导航&指数分时
     */
    private void refreshIndexBlock(boolean isFirstLoad) {
        SelfStockIndexPo indexPo = SelfStockManager.getInstance().getCurrentSelfStockIndex();
        if (indexPo == null) {
            return;
        }
        // Starts as true, so the index block is rebuilt on first load, when the adapter does not
        // hold exactly two stocks, or when the comparison throws.
        boolean cfgChanged = true;
        try {
            if (!isFirstLoad) {
                List<Stock> indexList = indexAdapter.getStocks();
                if (indexList != null && indexList.size() == 2) {
                    // Compares by code with market: with configured codes A and B, an adapter
                    // holding A and B returns early, while one holding A and C rebuilds.
                    if (indexPo.getIndexCode1().equals(indexList.get(0).getStockCodeWithMarket())
                            && indexPo.getIndexCode2().equals(indexList.get(1).getStockCodeWithMarket())) {
                        cfgChanged = false;
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }

        if (!cfgChanged) {
            return;
        }

        final List<SelfStockIndexItem> list = SelfStockIndexHelper.getIndexItems(indexPo);
        indexBlockManager.setData(indexBlockView, list);
        // -1 when collapsed, so updateStocks is told that no chart page is active; when expanded
        // the current page is passed.
        int activeSelected = -1;
        if (indexContainer.getVisibility() == View.VISIBLE && null != viewPager) {
            activeSelected = viewPager.getCurrentItem();
        }
        indexAdapter.updateStocks(list, activeSelected);
    }

    private String switchGroup(SelfStockGroupPo dynaGroup, String targetGroupId, int marketState) {
        // The using group changes only when it differs from the target; the mode is always set and
        // the list state always reset, and the target id is returned for the duplicate key.
        if (!dynaGroup.getGroupId().equals(targetGroupId)) {
            SelfStockConfig.enabled = true;
            SelfStockManager.getInstance().changeUsingGroup(targetGroupId);
        }
        SelfStockConfig.currentMode = marketState;
        hqFragment.resetSelfStockState();
        return targetGroupId;
    }

    /**
     * 当前市场状态切换
     */
    private void applyMarketFilter() {
        if (SelfStockSettings.isPartingDisplayOpen()) {
            // With parting display on, hours 7 to 18 give 900003 and any other hour gives 900004;
            // e.g. hour 19 gives 900004. With it off, the mode is left alone.
            int hour = TimeManager.getTime().hour;
            if (7 <= hour && hour < 19) { // 港股时间
                if (SelfStockConfig.currentMode != 900003) {
                    SelfStockConfig.currentMode = 900003;
                }
            } else { // 美股时间
                if (SelfStockConfig.currentMode != 900004) {
                    SelfStockConfig.currentMode = 900004;
                }
            }
        }
    }

    /**
     * 初始化警示说明
     */
    private void initWarnAD(View rootView) {
        warnADLayout = (WarnADLayout) rootView.findViewById(R.id.warnad_layout);
        warnADContainer = rootView.findViewById(R.id.warnad_layout_container);
        warnADContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    WarnADAdapter adapter = (WarnADAdapter) warnADLayout.getAdapter();
                    if (adapter != null) {
                        List<String> contentList = new ArrayList<>();
                        int length = adapter.getCount();
                        for (int i = 0; i < length; i++) {
                            WarnADItem content = adapter.getItem(i);
                            // Items are numbered only when there are several: two items become
                            // "1、text" and "2、text", while a single item is shown unnumbered.
                            if (length > 1) {
                                contentList.add(String.format("%s、%s", i + 1, content.getDialogContent()));
                            } else {
                                contentList.add(content.getDialogContent());
                            }
                        }
                        WarnADManager.WarnADDialog.showDialog(contentList);

                        EMLogEvent.w(AppContextHolder.getContext(), "zx.notice");// 警示说明点击
                    }
                } catch (Exception e) {
                    Logger.log("SelfStockGroupFragment", "MarqueeLayout onClick", e);
                }
            }
        });
        rootView.findViewById(R.id.warnad_layout_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Closing stops the marquee, passes all current items to processSelectedItems
                    // and hides the container.
                    warnADLayout.stop();
                    WarnADAdapter adapter = (WarnADAdapter) warnADLayout.getAdapter();
                    if (adapter != null) {
                        List<WarnADItem> items = new ArrayList<>();
                        for (int i = 0; i < adapter.getCount(); i++) {
                            items.add(adapter.getItem(i));
                        }

                        // 记录已经关闭的warnad
                        warnADId = WarnADManager.processSelectedItems(items);
                    }
                    warnADContainer.setVisibility(View.GONE);
                } catch (Exception e) {
                    Logger.log("SelfStockGroupFragment", "when close warnAD", e);
                }
            }
        });
        warnADLayout.setOnMarqueeStateChangeListener(new WarnADLayout.MarqueeListener() {

            @Override
            public void onCycleComplete() {
                // Every completed marquee cycle triggers a new request.
                refreshWarnAD();
            }
        });
    }

    // 缓存的警示说明内容
    private List<WarnADItem> warnADItems;

    /**
     * 请求警示说明
     */
    private void refreshWarnAD() {
        // Does nothing unless warnADEnabled is true; the filter carries the cached items, and its
        // serial id is stored so onEvent can match the reply.
        if (warnADEnabled) {
            SelfStockFilters.SelfStockFilter filter = new SelfStockFilters.SelfStockFilter();
            filter.setItems(warnADItems);
            warnADId = filter.getSerialId();
            WarnADManager.loadWarnAD(filter);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AdEvent event) {
        // Runs on the main thread; type 0 replies are shown only when their serial id matches the
        // latest request, and type 1000 triggers a new request.
        if (event == null) return;
        try {
            if (event.type == 0) {
                if (event.serialId == warnADId) { // 本次请求返回内容
                    @SuppressWarnings("unchecked")
                    List<WarnADItem> items = (List<WarnADItem>) event.data;
                    // The items are cached so the next refreshWarnAD passes them back in its
                    // filter.
                    warnADItems = items;
                    showWarnAD(items);
                }
            } else if (event.type == 1000) {
                refreshWarnAD();
            }
        } catch (Exception e) {
            Logger.log("SelfStockGroupFragment", "[WarnADManager] onEvent", e);
        }
    }

    /**
     * 显示警示说明
     */
    @UiThread
    private void showWarnAD(List<WarnADItem> items) {
        if (null == warnADLayout) {
            return;
        }

        // Non-empty items get a new adapter, an opening height animation from the container's
        // current height and a marquee restart; null or empty items animate the container closed
        // and stop the marquee.
        if (items != null && items.size() > 0) {
            warnADLayout.reset();
            warnADLayout.setAdapter(new WarnADAdapter(items));

            // 动画打开
            if ((null != warnADAnimator)) {
                // Any running animator is cancelled first so two height animations never drive the
                // container at once.
                warnADAnimator.cancel();
            }
            warnADAnimator = WarnADManager.WarnADDialog.createHeightAnimator(getActivity(),
                    warnADContainer, warnADContainer.getHeight(), true);
            if (null != warnADAnimator) {
                warnADAnimator.start();
            }

            warnADLayout.start();
        } else {
            // 动画关闭
            if ((null != warnADAnimator)) {
                warnADAnimator.cancel();
            }
            warnADAnimator = WarnADManager.WarnADDialog.createHeightAnimator(getActivity(),
                    warnADContainer, warnADContainer.getHeight(), false);
            if (null != warnADAnimator) {
                warnADAnimator.start();
            }

            warnADLayout.stop();
        }
    }

    /**
     * 折叠区域展开，收起
     *
     * @param expand
     */
    private void setIndexExpanded(boolean expand, int index) {
        // index is the strip's 1-based number, and 0 is treated as 1 so something is always
        // highlighted on expand; collapsing switches the highlight off instead of selecting a
        // number.
        indexContainer.setVisibility(expand ? View.VISIBLE : View.GONE);
        indicatrixImage.setImageResource(expand ? R.drawable.mkt_ic_delta_up : R.drawable.ic_delta_down);
        if (expand) {
            indexBlockView.setDrawSelectedNo(index == 0 ? index + 1 : index, true);
        } else {
            indexBlockView.setIsDrawSelectedNo(false);
        }
    }
}
