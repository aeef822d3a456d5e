/*
 * Shows live channels in a two-column grid inside a pull-to-refresh recycler view, wrapped with an
 * optional middle banner row, a header holding a top ad carousel and an empty view, and a footer.
 * Channel and banner data are requested through LiveDataPoster and come back as LiveEventBuilder
 * events on the default EventBus; each reply is matched against the latest stored request id, so
 * replies to older requests are ignored. A LoadingView holds the screen state (loading, failure
 * hint or ready), and that state decides what a later result or failure does. While the fragment
 * is resumed, a main-looper Handler requests channels again sixty seconds after each successful
 * load, and after a failure once data is shown; pausing cancels the timer and resuming posts only
 * the time that is left.
 */
package com.elveza.android.news.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.elveza.android.ad.CarouseAdView;
import com.elveza.android.ad.HomePageAd;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.logevent.bean.AppLogEventInfo;
import com.elveza.android.news.R;
import com.elveza.android.news.adapter.LiveChannelsAdapter;
import com.elveza.android.news.content.NewsListUtils;
import com.elveza.android.news.itemdecoration.GridSpacingItemDecoration;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.config.ZhiboConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.loading.LoadingView;
import com.elveza.emis.lib.ui.loading.ReloadCallbacks;
import com.elveza.emis.lib.ui.ptrlayout.recycler.PtrRecyclerView;
import com.elveza.emis.lib.ui.ptrlayout.recycler.PtrRecyclerViewAdapter;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.AdConfigManager;
import com.elveza.service.live.bean.Banner;
import com.elveza.service.live.bean.BannersResponse;
import com.elveza.service.live.bean.Channel;
import com.elveza.service.live.bean.ChannelsResponse;
import com.elveza.service.live.events.LiveDataPoster;
import com.elveza.service.live.message.LiveEventBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinTheme;

/**
 * 直播频道列表。
 */
public class LiveChannelsFragment extends NewsBaseFragment {
    private PtrRecyclerView recyclerView;
    private PtrRecyclerViewAdapter ptrAdapter;
    private LoadingView loadingView;

    /**
     * Bound to the main looper, so the auto-refresh task runs on the UI thread, where
     * requestChannels touches views.
     */
    private Handler handler = new Handler(AppContextHolder.getContext().getMainLooper());
    /**
     * elapsedRealtime at which the next auto refresh is due; it is updated even while paused so a
     * resume can post only the remaining delay.
     */
    private long nextRefreshTime;
    /**
     * Fragment是否处于resumed状态
     */
    private boolean resumed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from create to destroy rather than only while resumed, so replies that arrive
        // while paused still update the list.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_channels, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        LayoutInflater inflater = getLayoutInflater(savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(context, 1, 5.0f, 0.0f));
        // 在RecyclerView中首先要求添加Banner条，返回null标识没有Banner条。
        View bannerLayout = createBanners(inflater, recyclerView);
        // bannerView is the carousel in the middle banner row; when banners are turned off it
        // stays null, and updateBannerId then makes no banner request.
        bannerView = findBannerView(bannerLayout);

        LiveChannelsAdapter adapter = new LiveChannelsAdapter(inflater, bannerLayout);
        adapter.setOnChannelClickListener(channelClickListener);
        ptrAdapter = new PtrRecyclerViewAdapter(adapter);
        // The inner adapter also serves as the span size lookup, so it decides how many of the two
        // grid columns each position takes.
        ptrAdapter.setSpanSizeLookup(adapter);
        // 添加头部和尾部View
        headerView = createHeader(inflater, recyclerView);
        if (headerView != null) {
            ptrAdapter.addHeaderView(headerView);
        }
        footerView = createFooter(inflater, recyclerView);
        if (footerView != null) {
            ptrAdapter.addFooterView(footerView);
        }

        recyclerView.setAdapter(ptrAdapter);
        // 不触发加载更多
        recyclerView.setNoMore(true);
        recyclerView.setOnRefreshListener(refreshListener);
        // The class name is the key under which the pull-to-refresh view keeps its last update
        // time.
        recyclerView.setLastUpdateTimeKey(getClass().getName());

        loadingView = view.findViewById(R.id.loading_layout);
        loadingView.setOnReloadListener(reloadListener);
        // Starting in the loading state matters: onCustomResumed, requestChannels and
        // handleRequestFailure all branch on the loading view's state.
        switchState(STATE_LOADING);

        updateBannerId();
        requestChannels(TYPE_NORMAL);
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        // Set before anything is scheduled below, because scheduleRefresh posts the task only
        // while resumed is true.
        resumed = true;
        // A request made while still loading overwrites channelRequestId, so only the newer reply
        // is shown. Once data is shown the timer restarts with the time left: for example, a load
        // finished 40 s before a pause and a resume 5 s later gives 60 − 45 = 15 s, and a due time
        // already passed is clamped to 0, so the refresh runs at once.
        if (loadingView.isLoading()) {
            // 刚进入Fragment的时候，请求频道列表数据
            requestChannels(TYPE_NORMAL);
        } else if (loadingView.isHidden()) {
            // 如果数据已经加载，在Fragment切出前台后停止自动刷新
            // 所以在切回时启动自动刷新
            scheduleRefresh(Math.max(nextRefreshTime - SystemClock.elapsedRealtime(), 0));
        }
    }

    @Override
    protected void onCustomPaused() {
        super.onCustomPaused();
        resumed = false;
        // Only the pending task is removed; nextRefreshTime is kept for the next resume.
        stopAutoRefresh();
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        // ptrAdapter is created in onViewCreated, so a skin change that comes earlier has nothing
        // to rebind; otherwise all items are rebound to pick up the new theme.
        if (ptrAdapter != null) {
            ptrAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 状态：正在加载
     */
    private static final int STATE_LOADING = 0;
    /**
     * 状态：加载失败，显示提示
     */
    private static final int STATE_HINT = 1;
    /**
     * 状态：已经加载了频道数据
     */
    private static final int STATE_READY = 2;

    /**
     * The list is visible only in STATE_READY; any value other than STATE_HINT or STATE_READY
     * falls through to the loading case.
     */
    private void switchState(int state) {
        switch (state) {
            case STATE_HINT:
                loadingView.hint();
                recyclerView.setVisibility(View.GONE);
                break;
            case STATE_READY:
                loadingView.hide();
                recyclerView.setVisibility(View.VISIBLE);
                break;
            default:
                loadingView.load();
                recyclerView.setVisibility(View.GONE);
                break;
        }
    }

    private void showTip(String text) {
        // Null or empty text shows nothing; the tip also needs the fragment's view and a
        // root_layout inside it.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        View root = getView();
        if (root != null) {
            RelativeLayout toastLayout = root.findViewById(R.id.root_layout);
            if (toastLayout != null) {
                NewsListUtils.showToast(toastLayout, text);
            }
        }
    }

    @Nullable
    private static View createHeader(LayoutInflater inflater, ViewGroup container) {
        View header = inflater.inflate(R.layout.fragment_live_channels_header, container, false);
        CarouseAdView bannerView = findBannerView(header);
        if (bannerView != null) {
            List<HomePageData> zhiboAdList = AdConfigManager.getInstance().getZhiboAdList();
            if (zhiboAdList != null && !zhiboAdList.isEmpty()) {
                int i = 1;
                for (HomePageData data : zhiboAdList) {
                    // 顶部Banner打点规则：zx.zb.banner.top+序号，例如第1个Banner的logevent为zx.zb.banner.top1
                    data.setLogeventStr("zx.zb.banner.top" + i++);
                }
                // The carousel height is 32% of the smaller screen side; for example, a smaller
                // side of 1080 px gives (int) 345.6 = 345 px.
                setupBannerSize(bannerView, 0.32f);
                bannerView.setData(HomePageAd.fromPageData(zhiboAdList));
            } else {
                // With no ads the carousel is removed from the header, so the later findBannerView
                // on this header returns null and showChannels' setVisible on it does nothing.
                ViewParent parent = bannerView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(bannerView);
                }
            }
        }
        return header;
    }

    @Nullable
    private static View createFooter(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_live_channels_footer, container, false);
    }

    @Nullable
    private static View createBanners(LayoutInflater inflater, ViewGroup container) {
        // The config value is a Boolean that may be null; null is treated the same as false, and
        // no banner row is made.
        Boolean isShow = ZhiboConfig.isShowBanner.get();
        if (isShow != null && isShow) {
            View result = inflater.inflate(R.layout.fragment_live_channels_banners, container, false);
            CarouseAdView bannerView = findBannerView(result);
            if (bannerView != null) {
                // Here the fraction is 27%, so a smaller side of 1080 px gives (int) 291.6 = 291
                // px.
                setupBannerSize(bannerView, 0.27f);
            }
            return result;
        }
        return null;
    }

    private CarouseAdView bannerView;

    @Nullable
    private static CarouseAdView findBannerView(View headerView) {
        // Null input, or a layout without carouse_ad_view, gives null, which callers treat as
        // having no carousel.
        return headerView != null ? (CarouseAdView) headerView.findViewById(R.id.carouse_ad_view) : null;
    }

    private static void setupBannerSize(CarouseAdView bannerView, float heightFraction) {
        bannerView.setPointResNormal(R.drawable.point_normal_ad);
        bannerView.setPointResSelected(R.drawable.point_selected_ad);
        // Only the height is set, and only when layout params exist; the indicator drawables above
        // are set in either case.
        ViewGroup.LayoutParams lp = bannerView.getLayoutParams();
        if (lp != null) {
            Context context = bannerView.getContext();
            int w = DensityUtil.getScreenWidth(context);
            int h = DensityUtil.getScreenHeight(context);
            // Using the smaller screen side gives the same height in portrait and landscape.
            int min = Math.min(w, h);
            lp.height = (int) (min * heightFraction);
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private final PtrRecyclerView.OnRefreshListener refreshListener = new PtrRecyclerView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // 列表跟banner条请求的数据是独立的，所以刷新时重新请求一次Banner
            updateBannerId();
            requestChannels(TYPE_NORMAL);
        }
    };
    private final ReloadCallbacks.OnReloadListener reloadListener = new ReloadCallbacks.OnReloadListener() {
        @Override
        public void onReload() {
            // 列表跟banner条请求的数据是独立的，所以刷新时重新请求一次Banner
            updateBannerId();
            requestChannels(TYPE_NORMAL);
        }
    };

    /**
     * Banner条请求ID。
     */
    private int bannerRequestId;
    /**
     * 频道列表请求ID。
     */
    private int channelRequestId;
    /**
     * 上一次频道列表请求的类型。见TYPE_NORMAL或者TYPE_AUTO_REFRESH。
     */
    private int requestType;
    /**
     * 普通请求：首次加载、重新加载和下拉刷新。出错时显示提示。
     */
    private static final int TYPE_NORMAL = 0;
    /**
     * 自动刷新请求。出错时不显示提示。
     */
    private static final int TYPE_AUTO_REFRESH = 1;

    private void updateBannerId() {
        if (bannerView == null) {
            return;
        }
        // Storing the new id makes any earlier banner reply fail the id check in onEvent.
        bannerRequestId = LiveDataPoster.getInstance().loadBanners().requestId;
    }

    private void requestChannels(int type) {
        // The pending timer is cancelled so it cannot fire while this request is outstanding; the
        // result or failure handler schedules it again.
        stopAutoRefresh();
        // A visible list or a screen that is already loading is left as it is, so pull-to-refresh
        // and auto refresh keep the list on screen; only the failure hint switches back to
        // loading.
        if (!(loadingView.isHidden() || loadingView.isLoading())) {
            switchState(STATE_LOADING);
        }
        channelRequestId = LiveDataPoster.getInstance().loadChannels().requestId;
        // The type is stored next to the id so the failure branch in onEvent can tell whether to
        // show a tip.
        requestType = type;
    }

    /**
     * POSTING delivers on the thread that posted the event; since this handler changes views, it
     * depends on replies being posted on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(LiveEventBuilder event) {
        // As the casts show, type 2 carries banner replies and type 1 carries channel replies; any
        // other type is ignored, and so are failed banner replies.
        switch (event.type) {
            case 2:
                if (event.requestId == bannerRequestId) {
                    if (event.success) {
                        BannersResponse result = (BannersResponse) event.data;
                        applyBanners(result != null ? result.getData() : null);
                    }
                }
                break;
            case 1:
                if (event.requestId == channelRequestId) {
                    if (event.success) {
                        ChannelsResponse result = (ChannelsResponse) event.data;
                        showChannels(result != null ? result.getData() : null);
                    } else {
                        // Failures of auto-refresh requests pass false, so they never show a tip.
                        handleRequestFailure(requestType != TYPE_AUTO_REFRESH);
                    }
                }
                break;
        }
    }

    private void applyBanners(List<Banner> list) {
        LiveChannelsAdapter adapter = (LiveChannelsAdapter) ptrAdapter.getInnerAdapter();
        // A null or empty list hides the banner row and leaves the carousel data as it was.
        int cnt = list != null ? list.size() : 0;
        if (cnt == 0) {
            adapter.setShowBanners(false);
        } else {
            List<HomePageData> ads = new ArrayList<>(list.size());
            for (Banner banner : list) {
                String url = banner.getJumpWebUrl();
                // The web URL is preferred; the app URL is used only when the web one is null or
                // empty.
                if (TextUtils.isEmpty(url)) {
                    url = banner.getJumpAppUrl();
                }

                HomePageData data = new HomePageData();
                data.setImageUrl(banner.getImgUrl());
                data.setJumpWebUrl(url);
                // The index is ads.size() + 1 before the add, so the first banner logs mid1, the
                // second mid2 and so on.
                data.setLogeventStr("zx.zb.banner.mid" + (ads.size() + 1));
                ads.add(data);
            }
            // When the banner row was never created bannerView is null, and only the adapter's
            // show flag changes.
            if (bannerView != null) {
                bannerView.setData(HomePageAd.fromPageData(ads));
            }
            adapter.setShowBanners(true);
        }
        ptrAdapter.notifyDataSetChanged();
    }

    private View headerView;
    private View footerView;

    private void showChannels(List<Channel> list) {
        // Every successful reply, including an empty list, schedules the next auto refresh 60 000
        // ms ahead.
        scheduleRefresh(60 * 1000);
        switchState(STATE_READY);
        // 如果没有频道数据，在头部View中显示空状态
        boolean empty = list == null || list.isEmpty();
        if (headerView != null) {
            CarouseAdView bannerView = findBannerView(headerView);
            // With no channels the top carousel and the footer are hidden and the header's empty
            // view is shown; with channels it is the other way round.
            setVisible(bannerView, !empty);
            setVisible(headerView.findViewById(R.id.empty), empty);
        }
        setVisible(footerView, !empty);
        ((LiveChannelsAdapter) ptrAdapter.getInnerAdapter()).setChannels(list);
        ptrAdapter.notifyDataSetChanged();
        // Ends any pull-to-refresh animation, whichever request type led here.
        recyclerView.refreshComplete(0);
    }

    private void handleRequestFailure(boolean showHint) {
        // With data on screen a failure keeps the list and retries in 60 s; during a load it
        // switches to the failure hint, whose reload listener can start a new request; in the hint
        // state neither branch sets a timer.
        if (loadingView.isHidden()) {
            scheduleRefresh(60 * 1000);
        } else if (loadingView.isLoading()) {
            switchState(STATE_HINT);
        }
        recyclerView.refreshComplete(0);
        // A tip appears only for normal requests, and only while the fragment is resumed.
        if (showHint && resumed) {
            showTip(LocaleResources.getString(""));
        }
    }

    private final LiveChannelsAdapter.OnChannelClickListener channelClickListener = new LiveChannelsAdapter.OnChannelClickListener() {
        @Override
        public void onChannelClick(View view, Channel data, int position) {
            AppLogEventInfo calc = new AppLogEventInfo("");
            calc.setInfocode(String.valueOf(data.getId()));
            calc.setInfocodetype("10");
            // position is zero-based, so the first channel is logged as 1.
            calc.setEventContent(String.valueOf(position + 1));
            calc.setSourPageKey("page.zixun.zhibo");
            EMLogEvent.w(calc, null);
            // Type 0 opens the liveChannel route; any other type opens vodChannel, and both get
            // the channel id in the bundle.
            String route = data.getType() == 0 ? "liveChannel" : "vodChannel";
            Bundle bundle = new Bundle();
            bundle.putInt("channelId", data.getId());
            ModuleRouter.open(getContext(), ModuleNames.launcherModule, route, bundle);
        }
    };

    private final Runnable autoRefreshTask = new Runnable() {
        @Override
        public void run() {
            requestChannels(TYPE_AUTO_REFRESH);
        }
    };

    private void stopAutoRefresh() {
        handler.removeCallbacks(autoRefreshTask);
    }

    private void scheduleRefresh(long delay) {
        // The due time is recorded even when not resumed, so a later onCustomResumed can post just
        // the remainder.
        nextRefreshTime = SystemClock.elapsedRealtime() + delay;
        // Removing first keeps at most one pending auto-refresh task, even when scheduleRefresh is
        // called several times.
        handler.removeCallbacks(autoRefreshTask);
        if (resumed) {
            handler.postDelayed(autoRefreshTask, delay);
        }
    }
}
