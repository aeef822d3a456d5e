/*
 * Runs a paged, pull-to-refresh feed list, keeping one inflated root view and a
 * DynamicPagePresenter list controller, with the fragment itself as the DisplayHost that sets up
 * the RecyclerView and supplies the adapter. On each resume, loadOrRefreshData compares the
 * logged-in UID, or when logged out the watchlist string from pickSelfStocks, against the request
 * model, then either loads an empty list or auto-refreshes a stale one. A share tap goes to
 * shareItem, which picks a URL, title and summary by item subtype and opens the share dialog with
 * a default bitmap decoded on first use. EventBus registration spans onCreate to onDestroy, where
 * the bitmap is also recycled.
 */
package com.elveza.android.gubainfo.fragment.home;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.display.StringEvent;
import com.elveza.android.display.fragment.DsyFragment;
import com.elveza.android.display.list.DisplayHost;
import com.elveza.android.display.list.ListController;
import com.elveza.android.display.list.PullToRefreshListener;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.gubainfo.adapter.home.HomeDynamicAdapter;
import com.elveza.android.gubainfo.model.home.HomeDynamicListReqModel;
import com.elveza.android.gubainfo.network.bean.home.DynamicCFH;
import com.elveza.android.gubainfo.network.bean.home.DynamicGuba;
import com.elveza.android.gubainfo.network.bean.home.DynamicNews;
import com.elveza.android.gubainfo.network.bean.home.DynamicNotice;
import com.elveza.android.gubainfo.network.bean.home.DynamicReport;
import com.elveza.android.gubainfo.network.bean.home.HomeDynamicResp;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.login.LoginCallback;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.config.GubaConfig;
import com.elveza.config.ShareConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply the request model and the no-data hint, and may override onRefresh, which runs
 * before every initial load and every pull-to-refresh.
 */
public abstract class HomeDynamicPageFragment extends DsyFragment implements
        DisplayHost<HomeDynamicListReqModel, HomeDynamicAdapter> {

    /**
     * Created in initViewAndPresenter on the first onCreateView, so it is null before then;
     * onReselected, onEvent and loadOrRefreshData use it without a null check.
     */
    protected DynamicPagePresenter<HomeDynamicListReqModel, HomeDynamicAdapter> pagePresenter;
    protected View rootView;
    /**
     * Decoded on the first share, reused by later shares, and recycled and cleared in onDestroy.
     */
    private Bitmap share_bitmap;

    public int getLayoutId() {
        return R.layout.guba_fragment_home_dynamic_page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view and presenter are built only once per fragment instance, so when the view
        // is recreated the list and its scroll state survive instead of being reloaded.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViewAndPresenter();
        }
        // A cached root view may still be attached to its previous container; detaching it first
        // stops Android from rejecting a child that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        // Every resume re-checks the user and watchlist, so a login, logout or watchlist change
        // made elsewhere reaches this page.
        loadOrRefreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (share_bitmap != null && !share_bitmap.isRecycled()) {
            share_bitmap.recycle();
            share_bitmap = null;
        }
        // Unregisters only when registered, matching the register call in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Same effect as receiving the "HomeDynamicEvent" message: jump to the top, then start a
     * refresh.
     */
    protected void onReselected() {
        pagePresenter.getRecyclerView().scrollToPosition(0);
        pagePresenter.getPtrLayout().autoRefresh();
    }

    /**
     * Example: logged in as UID "A" while the model holds "B", the params become ("A", null) and
     * the flag is set; an empty list then gets loadData, a non-empty one gets autoRefresh(true).
     * Unchanged params with existing data do nothing.
     */
    private void loadOrRefreshData() {
        boolean isNeedAutoRefresh = false;
        if (AccountManager.isLoggedIn()) {
            // While logged in the watchlist is ignored and the selfStocks parameter is set to
            // null; only a UID change counts.
            if (!AccountManager.currentUser.getUID().equals(pagePresenter.getListRequestModel().getUserId())) {
                pagePresenter.getListRequestModel().setReqParams(AccountManager.currentUser.getUID(), null);
                isNeedAutoRefresh = true;
            }
        } else {
            // Logged out, the watchlist string decides; the UID passed along is still whatever
            // currentUser reports.
            String selfStocks = pickSelfStocks();
            if (!selfStocks.equals(pagePresenter.getListRequestModel().getSelfStocks())) {
                pagePresenter.getListRequestModel().setReqParams(AccountManager.currentUser.getUID(), selfStocks);
                isNeedAutoRefresh = true;
            }
        }

        // An empty list always gets a full load, whether or not the parameters changed; the
        // refresh flag only matters once data exists.
        if (pagePresenter.isListEmpty()) {
            pagePresenter.loadData();
        } else if (isNeedAutoRefresh) {
            pagePresenter.getPtrLayout().autoRefresh(true);
        }
    }

    /**
     * 拼接自选列表用于请求接口
     *
     * @return 格式：股票代码与市场类型用下划线间隔，股票之间用逗号分隔
     */
    private static String pickSelfStocks() {
        // An empty or fully filtered watchlist yields "", which is then compared with the model's
        // stored watchlist string.
        StringBuilder codeBuilder = new StringBuilder();
        List<SelfStockPo> selfStocks = SelfStockManager.getInstance().getCopySelfStockList(true);
        int selfSize = selfStocks.size();
        for (int index = 0; index < selfSize; index++) {
            SelfStockPo po = selfStocks.get(index);
            if (po == null) {
                continue;
            }
            String code = po.getCodeWithMarket();
            String name = po.getName();
            // Skips entries whose name is invalid or just repeats the code, and any code that is
            // neither W-prefixed nor a US exchange code.
            if (SelfStockManager.isInvalidName(name) || name.trim().equals(code)) {
                continue;
            }
            if (!StockMarketUtil.isPrefixW(code) && !StockMarketUtil.isUsExchangeCode(code)) {
                continue;
            }
            String[] info = StockMarketUtil.getCodeInfo(code);
            // getCodeInfo splits the code; part 0 gives the market type and part 1 is the code
            // written out, so a split of {m, c} with market type 1 appends "c_1".
            int type = StockMarketUtil.getMarketType(info[0]);
            // A comma follows every entry except the one at the list's last index.
            codeBuilder.append(info[1]).append("_").append(type)
                    .append(index == selfSize - 1 ? "" : ",");
        }

        return codeBuilder.toString();
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        // Draws a 6dp divider below each item, the last one included, and none above the first.
        LinearLayoutItemDecoration itemDecoration = new LinearLayoutItemDecoration(LinearLayoutManager.VERTICAL);
        itemDecoration.setDividerColor(R.color.page_divider);
        itemDecoration.setShowFirstDivider(false);
        itemDecoration.setShowLastDivider(true);
        itemDecoration.setDividerSize(DensityUtil.dpToPx(6.0F));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With nested scrolling off, the list leaves nested scrolling to its parent; fixed size
        // lets item changes skip re-measuring the RecyclerView.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public HomeDynamicAdapter onCreateAdapter() {
        HomeDynamicAdapter adapter = new HomeDynamicAdapter();
        // Share taps from any row go to shareItem with that row's item.
        adapter.setOnShareClickListener(new HomeDynamicAdapter.OnShareClickListener() {
            @Override
            public void onShare(HomeDynamicResp.Item item) {
                shareItem(item);
            }
        });
        return adapter;
    }

    protected void initViewAndPresenter() {
        // The presenter gets this fragment as its DisplayHost and binds to the inflated root view,
        // so rootView must exist before this runs.
        pagePresenter = new DynamicPagePresenter<>(this);
        pagePresenter.initialize(rootView);
        pagePresenter.setOnPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onPullToRefresh(EMPtrLayout ptrLayout) {
                // Runs the subclass hook, then clears the adapter's like-click set so a refreshed
                // list starts with none recorded.
                onRefresh();
                pagePresenter.getInnerAdapter().clearLikeClickSet();
            }
        });
    }

    private void shareItem(HomeDynamicResp.Item item) {
        // Decoded lazily with the locale-specific resource id and kept for later shares.
        if (share_bitmap == null) {
            share_bitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), LocaleResources.getResourceId(R.drawable.wx_default_image));
        }
        String title = "";
        String content = "";
        String shareUrl = "";
        int[] intExtraValues = {};

        // An item of any other subtype keeps empty URL, title and content. Notices and reports
        // share one base URL, told apart by the "3/" and "2/" path segments; posts and notices
        // send no summary.
        if (item instanceof DynamicGuba) {
            DynamicGuba guba= (DynamicGuba) item;
            shareUrl = GubaConfig.createShareUrl(guba.getPostId());
            title = guba.getPostTopic();
        } else if (item instanceof DynamicCFH) {
            DynamicCFH cfh = (DynamicCFH) item;
            shareUrl = ShareConfig.cfhDetailShareUrl.get() + cfh.getCode();
            title = cfh.getTitle();
            content = cfh.getSummary();
        } else if (item instanceof DynamicNews) {
            DynamicNews news = (DynamicNews) item;
            shareUrl = ShareConfig.newsDetailShareUrl.get() + news.getCode();
            title = news.getTitle();
            content = news.getSummary();
        } else if (item instanceof DynamicNotice) {
            DynamicNotice notice = (DynamicNotice) item;
            shareUrl = ShareConfig.gubaDetailShareUrl.get() + "3/" + notice.getInfoCode();
            title = notice.getTitle();
        } else if (item instanceof DynamicReport) {
            DynamicReport report = (DynamicReport) item;
            shareUrl = ShareConfig.gubaDetailShareUrl.get() + "2/" + report.getInfoCode();
            title = report.getTitle();
        }
        // The callback keeps the item so the share result can act on it.
        ShareHelper.showShareDialog(intExtraValues, getActivity(), shareUrl, title, content,
                share_bitmap, null, null,
                new DynamicShareCallback(item));
    }

    /**
     * EventBus 回调接收 StringEvent
     *
     * @param event StringEvent
     *              收到 HomeDynamicEvent 时回到顶部并刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringEvent event) {
        // TextUtils.equals also accepts a null message, treating it as no match; any other message
        // is ignored.
        if (TextUtils.equals(event.getMessage(), "HomeDynamicEvent")) {
            pagePresenter.getRecyclerView().scrollToPosition(0);
            pagePresenter.getPtrLayout().autoRefresh();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can arrive before the view and presenter are created, hence the
        // null check.
        if (pagePresenter != null) {
            pagePresenter.notifyAdapter();
        }
    }

    /**
     * Empty by default; called from the presenter's loadData and from pull-to-refresh.
     */
    public void onRefresh(){

    }

    private class DynamicShareCallback implements ShareHelper.ItemSharedListener {
        final HomeDynamicResp.Item data;

        DynamicShareCallback(HomeDynamicResp.Item data) {
            this.data = data;
        }

        @Override
        public void onItemShared(int shareFrom) {
            if (data == null) {
                return;
            }
            // shareFrom selects which log events are written; code 0 writes three, 1 to 3 one
            // each, 9 one plus a post action, and any other code nothing.
            switch (shareFrom) {
                case 0:
                    EMLogEvent.w(rootView, "gb.share.zhw.qzone");
                    EMLogEvent.w(rootView, "gb.share.zhw.mail");
                    EMLogEvent.w(rootView, "gb.share.zhw.message");
                    break;
                case 1:
                    EMLogEvent.w(rootView, "");
                    break;
                case 2:
                    EMLogEvent.w(rootView, "");
                    break;
                case 3:
                    EMLogEvent.w(rootView, "");
                    break;
                case 9:
                    EMLogEvent.w(rootView, "");
                    if (data instanceof DynamicGuba) {
                        // Only post items go on; the cast assumes the host activity is a
                        // BaseActivity.
                        final DynamicGuba item = (DynamicGuba) data;
                        ((BaseActivity) getActivity()).openLoginDialog(new LoginCallback() {
                            @Override
                            public void onFinish() {
                                // 自行判断登录情况
                                if (BaseActivity.isLogin()) {
                                    // Runs only if the login dialog ended with a logged-in user,
                                    // starting the refer screen with the post's id, author, topic
                                    // and the author's avatar URL.
                                    StartActivityUtils.startRefer(getActivity(), "",
                                            item.getPostId(), item.getAuthor(), item.getPostTopic(), "",
                                            AvatarLoader.getAvatarUrl(item.getUid()));
                                }
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    class DynamicPagePresenter<Model extends PagedListModel, Adapter extends DataBaseRecyclerAdapter> extends ListController<Model, Adapter> {

        DynamicPagePresenter(DisplayHost<Model, Adapter> displayHost) {
            super(displayHost);
        }

        @Override
        public void loadData() {
            // Calling the hook first lets subclasses act before the initial load as well as before
            // pull-to-refresh.
            HomeDynamicPageFragment.this.onRefresh();
            super.loadData();
        }

        @Override
        protected void handleListRequestNoData() {
            // Stops the refresh animation and hides the load-more footer before showing the empty
            // state.
            mPtrLayout.refreshComplete();
            mPtlWrapperAdapter.setFooterVisible(false);
            //没有数据时显示空状态图标和提示
            mLoadingView.hint(false, R.drawable.gb_ic_dynamic_empty, getNoDataHint(), true);
        }
    }
}
