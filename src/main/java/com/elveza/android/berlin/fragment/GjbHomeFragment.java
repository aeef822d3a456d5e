/*
 * Runs the home screen: a collapsing app bar holding header segments sits above a tabbed ViewPager
 * of column sub-fragments, all wrapped in a pull-to-refresh layout. A pull refresh is passed on to
 * the current child, the card-dialog presenter, the special-column presenter and the news express
 * segment. The pendingRefresh and subRefreshing flags and a 5-second timeout decide when the
 * header completes and when pulling is allowed again. The app bar offset drives title bar styling
 * and whether pulling is enabled. The column editor returns an edited column list, and the
 * previously selected column is reselected from it. Views exist only after onCreateView, so
 * initAdapter must run later, in onActivityCreated.
 */
package com.elveza.android.berlin.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.ad.AdFactory;
import com.elveza.android.ad.AdUtils;
import com.elveza.android.berlin.HomePageProvider;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.berlin.activity.HomeNewsColumnEditActivity;
import com.elveza.android.berlin.adapter.GjbHomeFragmentPageAdapter;
import com.elveza.android.berlin.fragment.special.HomeSpecialContract;
import com.elveza.android.berlin.fragment.special.HomeSpecialFragment;
import com.elveza.android.berlin.fragment.special.HomeSpecialPresenter;
import com.elveza.android.berlin.segment.HomeJggSegment;
import com.elveza.android.berlin.segment.NewsExpressSegment;
import com.elveza.android.berlin.ui.home.flow.CenterBannerSegment;
import com.elveza.android.berlin.ui.home.flow.FlowBannerSegment;
import com.elveza.android.berlin.ui.home.flow.FlowNoticeSegment;
import com.elveza.android.berlin.ui.view.HomeTitleBar;
import com.elveza.android.berlin.ui.view.TextTabItemView;
import com.elveza.android.berlin.util.HomeColumnUtil;
import com.elveza.android.display.fragment.DsyFragment;
import com.elveza.android.home.HomeSubFragment;
import com.elveza.android.home.IHomeParentFragment;
import com.elveza.android.home.event.HomeEvent;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.emis.lib.ui.behavior.AppBarFlingBehavior;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.emis.lib.ui.tablayout.DsyTabLayout;
import com.elveza.emis.lib.ui.tablayout.Tab;
import com.elveza.emis.lib.ui.tablayout.TabSelectedCallbackAdapter;
import com.elveza.home.bean.HomeNewsColumn;
import com.elveza.home.config.ShareImageManager;
import com.elveza.permission.PermissionManager2;
import com.elveza.sdk.home.HomeHttpClient;
import com.elveza.sdk.home.bean.card.CardResp;
import com.elveza.sdk.home.bean.old.MarketAdResponse;
import com.elveza.sdk.home.bean.special.SpecialItem;
import com.elveza.sdk.home.service.MarketAdService;
import com.elveza.startup.AppStartupInitializer;
import com.elveza.threadpool.EMThreadFactory;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinTheme;

public class GjbHomeFragment extends DsyFragment implements HomeCardDialogContract.HomeCardDialogView,
        HomeSpecialContract.SpecialView, IHomeParentFragment {
    /**
     * Request code for the column editor; onActivityResult accepts only results carrying this
     * code.
     */
    private final int requestCode = 100;
    private EMPtrLayout refreshLayout;
    private ViewPager viewPager;
    private DsyTabLayout tabLayout;
    private HomePageProvider listener;
    private Toolbar titleHolder;
    private HomeTitleBar titleBar;
    private AppBarLayout appBar;
    private AppBarFlingBehavior appBarBehavior;
    /**
     * Snapshot of permission states; onCustomResumed compares it with the current states to detect
     * a change.
     */
    private Map<String, Boolean> permissionMap;
    /**
     * Last vertical offset reported by the app bar: 0 when fully expanded, down to minus the total
     * scroll range when collapsed.
     */
    private int appBarOffset;
    private View rootView;
    private ArrayList<HomeNewsColumn> columns;
    /**
     * Main-looper handler that runs the refresh timeout task.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private GjbHomeFragmentPageAdapter pageAdapter;
    private ImageView shadowRight;
    /**
     * Unique key of the column shown when the editor was opened, used to reselect that column
     * after editing.
     */
    private String selectedColumnKey;

    /**
     * Set when the child reports SUB_REFRESHING; while it is set, outer pulling stays disabled and
     * refreshCurrentTab and event refreshes are ignored.
     */
    private boolean subRefreshing;
    /**
     * Set when a pull refresh is forwarded to the child; cleared with subRefreshing in
     * resetRefreshState.
     */
    private boolean pendingRefresh;

    /**
     * Child reported through setChildFragment; it receives refreshes, permission changes and app
     * bar visibility changes.
     */
    private HomeSubFragment childFragment;

    /**
     * The provider is kept in a field and is used only by notifyListenerReady, which runs at the
     * end of initViews.
     */
    public static GjbHomeFragment newInstance(HomePageProvider provider) {
        GjbHomeFragment fragment = new GjbHomeFragment();
        fragment.setListener(provider);
        return fragment;
    }

    private void setListener(HomePageProvider provider) {
        this.listener = provider;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister at the end of onDestroy, so both onEvent
        // handlers only fire between these two calls.
        EventBus.getDefault().register(this);
        // Taken before the first resume so that isChanged has a baseline to compare with.
        permissionMap = PermissionManager2.getPermissionStates();

        // Both presenters observe the custom lifecycle and are removed and nulled in onDestroy;
        // the refresh handler null-checks them for that reason.
        cardDialogPresenter = new HomeCardDialogPresenter(this);
        getCustomLifecycle().addObserver(cardDialogPresenter);

        specialPresenter = new HomeSpecialPresenter(this);
        getCustomLifecycle().addObserver(specialPresenter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gjb_app_fragment_home, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs viewPager from initViews, which already ran in onCreateView.
        initAdapter();
        //缓存广告
        reportAdExposure();
        // Posted so the shadow check runs after the tab layout has laid out its tabs and can
        // report whether it scrolls.
        scheduleShadowUpdate();
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        trackPageResume();

        // True when the offset has reached the full scroll range, i.e. the bar is fully collapsed;
        // this cast to HomeActivity requires that host.
        boolean expanded = Math.abs(appBarOffset) >= appBar.getTotalScrollRange();
        ((HomeActivity) getContext()).setHomeIconRefresh(expanded);

        // On a permission change the snapshot is refreshed, the child is told, ads are fetched
        // again on a worker thread and the root is laid out again.
        if (PermissionManager2.isChanged(permissionMap)) {
            permissionMap = PermissionManager2.getPermissionStates();

            if (childFragment != null) {
                childFragment.onPermissionChanged();
            }
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    reportAdExposure();
                }
            });
            rootView.requestLayout();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getCustomLifecycle().removeObserver(cardDialogPresenter);
        cardDialogPresenter = null;
        getCustomLifecycle().removeObserver(specialPresenter);
        specialPresenter = null;

        // The news express segment was added as an observer in initViews rather than in onCreate,
        // and is removed here.
        getCustomLifecycle().removeObserver(newsExpressSegment);
        newsExpressSegment = null;

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the column editor is handled; data must then carry the edited
        // list.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            columns = data.getParcelableArrayListExtra("arg_device_column");
            pageAdapter.setColumns(columns);
            pageAdapter.notifyDataSetChanged();
            // Looks for the column whose key matches the saved one; for example, if it moved to
            // index 3, the pager and the tab strip both go to 3 without animation, and if it was
            // removed the pager falls back to page 0.
            int size = columns.size();
            for (int i = 0; i < size; i++) {
                if (columns.get(i).generateUniqueKey().equals(selectedColumnKey)) {
                    viewPager.setCurrentItem(i, false);
                    final int position = i;
                    // Posted so the tab strip scrolls only after it has processed the adapter
                    // change.
                    tabLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            tabLayout.setScrollPosition(position, 0, false);
                        }
                    });
                    return;
                }
            }
            //没找到
            viewPager.setCurrentItem(0, false);
        }

    }

    @Override
    public void reSkin(SkinTheme newTheme) {
        super.reSkin(newTheme);
        titleBar.reloadTitleBar();
        if (appBar != null) {
            // Reapplies scroll-based title styling at the current offset so the new theme matches
            // the scroll position.
            titleBar.changeTitleBarOnScroll(appBarOffset, bannerSegment.getVisibleHeight());
        }

        if (bannerSegment != null) {
            bannerSegment.reSkin(newTheme);
        }

        if (newsExpressSegment != null) {
            newsExpressSegment.reSkin(newTheme);
        }
    }

    /**
     * Ignored while any refresh is running; otherwise it may spin the home icon, re-enables the
     * child's own pull, then asks the child to refresh with true (the outer pull passes false).
     */
    private void refreshCurrentTab(boolean animate) {
        if (pendingRefresh || subRefreshing) {
            return;
        }
        if (childFragment != null) {
            if (animate) {
                playRotateAnimation();
            }
            childFragment.updatePullEnabled(true, false);
            childFragment.refresh(true);
        }
    }

    /**
     * Requests two market ad positions with mode 0; the startup result is handled in
     * onEvent(HomeHttpClient).
     */
    private void reportAdExposure() {
        AdUtils.fetchMarketAd("gjb_homepage", 0);
        AdUtils.fetchMarketAd("gjb_startup", 0);
    }

    private void initViews() {

        titleBar = findViewById(R.id.titlebar);

        appBar = findViewById(R.id.home_appbar);
        // The app bar's layout params must carry an AppBarFlingBehavior, or this cast fails.
        appBarBehavior = (AppBarFlingBehavior) ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior();
        viewPager = findViewById(R.id.fragment_container);
        // Keeps up to six pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(6);
        shadowRight = findViewById(R.id.iv_shadow_right);
        //跳转到栏目编辑页面
        findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key, not the index, is saved because the editor can reorder or remove
                // columns.
                HomeNewsColumn currentDevice = pageAdapter.getColumn(viewPager.getCurrentItem());
                selectedColumnKey = currentDevice.generateUniqueKey();
                Intent intent = new Intent();
                intent.setClass(view.getContext(), HomeNewsColumnEditActivity.class);
                intent.putParcelableArrayListExtra("arg_device_column", columns);
                startActivityForResult(intent, requestCode);
            }
        });
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setTabViewFactory(new TextTabItemView.TextTabItemFactory());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnScrollChangedListener(new DsyTabLayout.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Each tab-strip scroll re-checks whether the right shadow is needed.
                updateShadowVisibility();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Bounds check, so a position beyond the column list is not logged.
                if (!CollectionUtils.isEmpty(columns) && position < columns.size()) {
                    HomeNewsColumn column = columns.get(position);
                    if (column != null && StringUtils.isNotEmpty(column.getColumnCode())) {
                        EMLogEvent.w("page.shouye", column.getColumnCode());
                    }
                }
                // Any running refresh is ended when the page changes, so the header and flags
                // never carry over to another tab.
                refreshLayout.refreshComplete();
                resetRefreshState();
                titleBar.setPreventTitleChanged(true);
            }
        });


        TabSelectedCallbackAdapter.ValueCallback valueCallback = new TabSelectedCallbackAdapter.ValueCallback() {
            @Override
            public void onTabValueSelected(Tab tab, Object type) {

            }
        };
        tabLayout.addOnTabSelectedListener(new TabSelectedCallbackAdapter(valueCallback) {
            @Override
            public void onTabReselected(Tab tab) {
                // Reselecting the current tab refreshes it without spinning the home icon.
                refreshCurrentTab(false);
            }

            @Override
            public void onTabSelected(Tab tab) {
                super.onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                super.onTabUnselected(tab);
            }
        });
        //初始化刷新控件
        refreshLayout = findViewById(R.id.home_refresh_layout);
        refreshLayout.setLastUpdateTimeKey(getClass().getName());
        //设置顶部刷新
        refreshLayout.addHeaderUIHandler(titleBar);
        refreshLayout.disableWhenHorizontalMove(true);
        //设置不能加载更多
        refreshLayout.setLoadMoreEnabled(false);
        ((FrameLayout.LayoutParams) refreshLayout.getLayoutParams()).topMargin = HomeTitleBar.getTitleHeightWithStatusBar(getActivity());
        refreshLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                AdUtils.fetchMarketAd("gjb_homepage", 2);
                trackPageResume();

                if (childFragment != null) {
                    pendingRefresh = true;
                    childFragment.refresh(false);
                }

                if (cardDialogPresenter != null) {
                    cardDialogPresenter.loadCard();
                }

                if (specialPresenter != null) {
                    specialPresenter.loadData();
                }

                if (newsExpressSegment != null) {
                    newsExpressSegment.refresh();
                }

                // Ensures the header completes after 5 seconds even if the child never reports
                // LOADED or FAILED.
                postRefreshTimeout();
                // 刷新埋点
                EMLogEvent.w(frame, "jgg.syqj.sx");
            }
        });
        titleHolder = findViewById(R.id.titlebar_holder);
        ((FrameLayout.LayoutParams) titleHolder.getLayoutParams()).topMargin = -HomeTitleBar.getTitleHeightWithoutStatusBar(getActivity());

        getSegmentManager().addSegment(new HomeTitleBar.HomeTitleSegment(this, titleBar));
        bannerSegment = new FlowBannerSegment(this, rootView.findViewById(R.id.banner_segment));
        getSegmentManager().addSegment(bannerSegment);

        FlowNoticeSegment noticeSegment = new FlowNoticeSegment(this, rootView.findViewById(R.id.notice_segment));
        getSegmentManager().addSegment(noticeSegment);

        HomeJggSegment homeJggSegment = new HomeJggSegment(this, rootView.findViewById(R.id.jgg_segment));
        getSegmentManager().addSegment(homeJggSegment);

        specialContainer = rootView.findViewById(R.id.special_fragment);
        // The special fragment is attached, then hidden at once; onDataLoaded shows it when data
        // arrives.
        specialFragment = (HomeSpecialFragment) FragmentUtils.showFragment(getChildFragmentManager(), R.id.special_fragment, HomeSpecialFragment.class, HomeSpecialFragment.class.getSimpleName());
        setSpecialVisible(false);
        // 快讯
        newsExpressSegment = new NewsExpressSegment(this, rootView.findViewById(R.id.news_express_segment));
        getCustomLifecycle().addObserver(newsExpressSegment);

        CenterBannerSegment adSegment = new CenterBannerSegment(this, rootView.findViewById(R.id.center_banner_segment));
        getSegmentManager().addSegment(adSegment);

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Stored for use in onCustomResumed, reSkin, the child scroll listener and
                // resetRefreshState.
                appBarOffset = verticalOffset;

                boolean expand = Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange();
                // Title changes are blocked once the bar has scrolled past the title height.
                titleBar.setPreventTitleChanged(Math.abs(verticalOffset) > HomeTitleBar.getTitleHeightWithStatusBar(getActivity()));
                titleBar.changeTitleBarOnScroll(verticalOffset, bannerSegment.getVisibleHeight());
                // Pulling is allowed only at offset 0, with no sub-refresh running and the
                // behavior unable to scroll up.
                setRefreshEnabled(!subRefreshing && !appBarBehavior.canScrollUp() && (appBarOffset == 0));

                if (getContext() instanceof HomeActivity) {
                    ((HomeActivity) getContext()).setHomeIconRefresh(expand);
                }
                // expand is true when fully collapsed, by the same rule as in onCustomResumed.
                if (null != childFragment) {
                    childFragment.onVisibilityChanged(expand);
                }
            }
        });

        notifyListenerReady();
    }

    private void notifyListenerReady() {
        if (listener != null) {
            listener.setStatusBarOverride(true);
        }
    }

    /**
     * Looks up views in rootView, so it works only after onCreateView has inflated it.
     */
    protected <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * 更新右阴影
     */
    private void scheduleShadowUpdate() {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                updateShadowVisibility();
            }
        });
    }

    private void updateShadowVisibility() {
        // Direction 1 asks whether the strip can still scroll toward its right end, and the shadow
        // is visible only then.
        shadowRight.setVisibility(tabLayout.canScrollHorizontally(View.SCROLL_AXIS_HORIZONTAL) ? View.VISIBLE : View.INVISIBLE);
    }

    private void initAdapter() {
        //设置数据
        columns = HomeColumnUtil.getSelectedColumns();
        ArrayList<HomeNewsColumn> cacheNewsColumns = HomeColumnUtil.getCachedColumns();
        if (CollectionUtils.isEmpty(columns)) {
            columns = cacheNewsColumns.isEmpty() ? HomeColumnUtil.getDefaultColumns() : cacheNewsColumns;
        } else {
            columns = cacheNewsColumns.isEmpty() ? HomeColumnUtil.getAllColumns() : cacheNewsColumns;
        }
        pageAdapter = new GjbHomeFragmentPageAdapter(getChildFragmentManager(), columns);
        viewPager.setAdapter(pageAdapter);
    }

    @Override
    public void onChildStatusChanged(HomeSubFragment child, Status status) {
        // On LOADED or FAILED, a sub-refresh updates the child's pull state, or else a pending
        // outer pull completes the header; both flags are then cleared.
        if (status == Status.LOADED || status == Status.FAILED) {
            if (subRefreshing && childFragment != null) {
                childFragment.updatePullEnabled(false, true);
            } else if (pendingRefresh) {
                refreshLayout.refreshComplete(true);
            }
            resetRefreshState();
        } else if (status == Status.SUB_REFRESHING) {
            // Disables outer pulling until the child reports LOADED or FAILED, the page changes or
            // the timeout fires.
            subRefreshing = true;
            setRefreshEnabled(false);
        }
    }

    @Override
    public void setChildFragment(HomeSubFragment child) {
        // The behavior is retargeted only when a different child arrives; the child must be a
        // Fragment whose view is the nested scroll target.
        if (childFragment != child) {
            childFragment = child;
            appBarBehavior.updateNestedChild(((Fragment) childFragment).getView());
        }
    }

    @Override
    public void onChildRemoved(HomeSubFragment child) {
    }

    /**
     * Handed to children through getScrollListener.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When the list rests at its top, pull is re-enabled only if the app bar is fully
            // expanded and no sub-refresh is running.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {
                setRefreshEnabled(!subRefreshing && appBarOffset == 0);
            }
        }
    };

    @Override
    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    private void setRefreshEnabled(boolean enabled) {
        // While disabled, the refresh layout also asks its parents not to intercept touches, and
        // the reverse when enabled.
        refreshLayout.setEnabled(enabled);
        refreshLayout.requestDisallowInterceptTouchEvent(!enabled);
    }

    private void playRotateAnimation() {
        // One 360-degree linear turn over 500 ms of the home icon; the host must be a
        // HomeActivity.
        ObjectAnimator animator = ObjectAnimator.ofFloat(((HomeActivity) getActivity()).getHomeIcon(), "rotation", 0f, 360f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(500);
        animator.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeEvent event) {
        // Event code 754 refreshes the current tab; the spin is requested by the optional Bundle
        // flag rotateHomeIcon.
        if (event.code == 754) {
            if (pendingRefresh || subRefreshing) {
                return;
            }
            if (childFragment != null) {
                boolean rotate = event.data != null && ((Bundle) event.data).getBoolean("rotateHomeIcon", false);
                refreshCurrentTab(rotate);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeHttpClient event) {
        // Only market ad responses tagged gjb_startup are handled; the first item of the
        // gjb_startup_ad position gives the image URL to prefetch.
        if (event.type == MarketAdService.TYPE_MARKET_AD) {
            String tag = event.tag;
            if (!"gjb_startup".equals(tag)) {
                return;
            }

            if (event.success && event.data != null) {
                MarketAdResponse response = (MarketAdResponse) event.data;
                MarketAdResponse.AdPosition adPosition = response.getAdPosition("gjb_startup_ad");
                if (adPosition != null && !CollectionUtils.isEmpty(adPosition.getAdlist())) {
                    MarketAdResponse.AdItem adItem = adPosition.getAdlist().get(0);

                    String oldUrl = AdUtils.getThemeImageUrl(AdFactory.createAd(adPosition, adItem));
                    String imagePath = ShareImageManager.getInstance().getImagePath(oldUrl, 0);
                    // Downloads only when the image is not already stored at its local path.
                    if (!ShareImageManager.getInstance().isImageDownload(imagePath)) {
                        {
                            // For example, an image ending in .gif is fetched only on Wi-Fi, while
                            // a .png is fetched on any network.
                            if (oldUrl != null && (!oldUrl.endsWith(".gif") || NetworkUtil.isWifi())) {
                                ShareImageManager.getInstance().downloadImage(oldUrl, 0);
                            }
                        }
                    }
                }
            }
        }
    }

    private void postRefreshTimeout() {
        // Removing first keeps one pending timeout, so a second pull restarts the 5-second window.
        handler.removeCallbacks(refreshTimeoutTask);
        handler.postDelayed(refreshTimeoutTask, 5000L);
    }

    private Runnable refreshTimeoutTask = new Runnable() {
        @Override
        public void run() {
            refreshLayout.refreshComplete(true);
            resetRefreshState();
        }
    };

    /**
     * After clearing both flags, pulling is re-enabled under the same rule as the offset listener,
     * except that subRefreshing is now false.
     */
    private void resetRefreshState() {
        pendingRefresh = false;
        subRefreshing = false;
        setRefreshEnabled(!appBarBehavior.canScrollUp() && appBarOffset == 0);
    }

    /**
     * Sets title status 0, removes the refresh layout's top margin, offsets the holder by the
     * status bar height only when the status bar is translucent, and makes the title bar's refresh
     * offset equal to the full title height.
     */
    public void resetTitleBarLayout() {
        titleBar.setStatus(0);
        ((FrameLayout.LayoutParams) refreshLayout.getLayoutParams()).topMargin = 0;
        boolean statusBar = StatusBarUtil.isTranslucentStatus(getActivity());
        ((FrameLayout.LayoutParams) titleHolder.getLayoutParams()).topMargin = statusBar ?
                StatusBarUtil.getStatusBarHeight() : 0;
        titleBar.setOffsetToRefresh(HomeTitleBar.getTitleHeightWithStatusBar(getActivity()));
    }

    /**
     * Restores the title status and margins that initViews sets, with no refresh offset.
     */
    public void prepareTitleBarRefresh() {
        titleBar.setStatus(1);
        ((FrameLayout.LayoutParams) refreshLayout.getLayoutParams()).topMargin = HomeTitleBar.getTitleHeightWithStatusBar(getActivity());
        ((FrameLayout.LayoutParams) titleHolder.getLayoutParams()).topMargin = -HomeTitleBar.getTitleHeightWithoutStatusBar(getActivity());
        titleBar.setOffsetToRefresh(0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-measures the banner for the new configuration.
        if (bannerSegment != null) {
            bannerSegment.updateBannerHeight(newConfig);
        }
    }

    // -------------------------------------------------------------
    //                    首页弹窗
    // -------------------------------------------------------------

    private HomeCardDialogPresenter cardDialogPresenter;
    private HomeCardDialogFragment cardDialog;

    @Override
    public void showCardDialog(FragmentManager fm, CardResp.Result result) {
        // The returned fragment is kept so dismissCardDialog can close it later.
        cardDialog = HomeCardDialogFragment.show(fm, result);
    }

    @Override
    public void dismissCardDialog() {
        if (cardDialog != null) {
            cardDialog.dismissIfShowing();
        }
    }

    // -------------------------------------------------------------
    //                  特色栏目
    // -------------------------------------------------------------
    private HomeSpecialPresenter specialPresenter;
    private HomeSpecialFragment specialFragment;
    private FrameLayout specialContainer;

    @Override
    public void onDataLoaded(boolean random, List<SpecialItem> data) {
        // Null or empty data hides the special column instead of binding it.
        if (CollectionUtils.isEmpty(data)) {
            setSpecialVisible(false);
        } else {
            setSpecialVisible(true);
            specialFragment.bindData(random, data);
        }
    }

    @Override
    public void onEmpty() {
        setSpecialVisible(false);
    }

    // 特色栏目
    public void setSpecialVisible(boolean visible) {
        if (specialFragment == null) {
            return;
        }

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (visible) {
            ft.show(specialFragment);
        } else {
            ft.hide(specialFragment);
        }
        ft.commitAllowingStateLoss();

        // 显示时使用负边距
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) specialContainer.getLayoutParams();
        if (visible) {
            layoutParams.bottomMargin = DensityUtil.dpToPx(-8f);
            layoutParams.topMargin = DensityUtil.dpToPx(-8f);
        } else {
            layoutParams.bottomMargin = 0;
            layoutParams.topMargin = 0;
        }
    }

    private FlowBannerSegment bannerSegment;

    // 快讯
    private NewsExpressSegment newsExpressSegment;

    public void setNewsDividerVisible(boolean visible) {
        // GONE, not INVISIBLE, so the hidden divider takes no space.
        rootView.findViewById(R.id.news_express_segment_divider).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Requests the main configuration; called on each resume and each pull refresh.
     */
    private void trackPageResume() {
        AppStartupInitializer.requestMainConfig();
    }
}
