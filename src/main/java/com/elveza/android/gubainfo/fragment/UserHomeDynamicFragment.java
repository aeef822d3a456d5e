/*
 * Shows a user's home-page activity feed as a pull-to-refresh list that loads itself once, when
 * the fragment is first both visible and has a view. A request model registered on attach reports
 * to dynamicIListReqModelCallback. On success that callback fills in self-stock codes and names
 * from the local stock database and starts quote jobs, split by whether a code carries a market
 * prefix. It then flattens the payload into mList with section title rows. Quote responses update
 * the stock beans in place and refresh only the rows that hold them. Quote jobs are cancelled on
 * pause, destroy and request errors, and requested again on each resume once data exists.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.account.AccountManager;
import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.data.DataKey;
import com.elveza.android.display.model.LegacyEventDispatcher;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.display.refresh.RefreshCompletedListener;
import com.elveza.android.display.refresh.Refreshable;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.UserHomeDynamicHomeAdapter;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.DynamicSelfStockTitle;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.DynamicTitle;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.DynamicTitleMore;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.GDynamic;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.GDynamicData;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.HQData;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.module.DynamicListReqModel;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.util.ReqHQUtil;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.qa.ui.QALinearLayoutItemDecoration;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.util.StringUtils;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.guba.bean.DynamicCFH;
import com.elveza.service.guba.bean.DynamicRecentPosition;
import com.elveza.service.guba.bean.DynamicSelfStock;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.SelfStockCodec;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * Implements Refreshable so a parent can start a reload through onRefresh and hear the outcome
 * through the listener it passes to onSetRefreshParent.
 */
public class UserHomeDynamicFragment extends ParentFragment implements Refreshable {

    /**
     * Keys under which values go into the adapter's context map for rows to read: colours in
     * setColor, context, fragment and user id in initRecyclerView, and the filtered stock list in
     * getStockInfo.
     */
    public static final DataKey<Integer> $TAGBGCOLOR = DataKey.of("$TAGBGCOLOR");
    public static final DataKey<Integer> $TAGBGCOLORCLOSED = DataKey.of("$TAGBGCOLORCLOSED");
    public static final DataKey<Integer> $TAGTEXTCOLORCLOSED = DataKey.of("$TAGTEXTCOLORCLOSED");
    public static final DataKey<Context> $DYNAMICCONTEXT = DataKey.of("$DYNAMICCONTEXT");
    public static final DataKey<Fragment> $USERHOMEDYNAMICFRAGMENT = DataKey.of("$USERHOMEDYNAMICFRAGMENT");
    public static final DataKey<String> $OTHERUSERID = DataKey.of("$OTHERUSERID");
    public static final DataKey<List<DynamicSelfStock>> $SELFSTOCKLIST = DataKey.of("$SELFSTOCKLIST");

    private View rootView;
    private RecyclerView recyclerView;

    /**
     * One decoration instance is kept so reSkin can recolour it without adding a second divider.
     */
    QALinearLayoutItemDecoration decoration = new QALinearLayoutItemDecoration(LinearLayoutManager.VERTICAL);
    //请求参数封装
    private DynamicListReqModel dynamicListReqModel;

    /**
     * Owner of the feed being shown; it falls back to the logged-in uid when the "uid" argument is
     * absent or empty, so a missing argument shows the viewer's own feed.
     */
    private String otherUserId;
    private String mLoginUid;
    private EMPtrLayout emPtrLayout;
    private ErrorLayout errorLayout;
    /**
     * jobLinux quotes codes without a market prefix and jobWindows quotes codes with one; both are
     * kept so they can be cancelled before a restart or when paused.
     */
    private Job jobLinux, jobWindows;
    private LegacyEventDispatcher modelManager;

    private PtlWrapperAdapter mWrapperAdapter;
    private UserHomeDynamicHomeAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * Makes lazyLoadData fire the automatic refresh at most once per fragment instance.
     */
    private boolean mHasLoadedOnce;

    /**
     * Starting values only; setColor overwrites all three during initRecyclerView and again on
     * every reSkin.
     */
    public int tagBgColor = SkinManager.getInstance()
            .getColor(R.color.em_skin_color_3_3);
    public int tagBgColorClosed = SkinManager.getInstance()
            .getColor(R.color.em_skin_color_10);
    public int tagTextColorClosed = SkinManager.getInstance()
            .getColor(R.color.em_skin_color_17);
    /**
     * Latest feed payload; it stays null until a successful response holds exactly one GDynamic,
     * and getStockInfo and mergeList treat null as nothing loaded.
     */
    private GDynamicData gDynamicData;

    /**
     * The adapter holds this same list object, so mergeList can rebuild it in place and a notify
     * is enough for the adapter to see the new rows.
     */
    private List<Object> mList = new ArrayList<>();

    /**
     * Set by onSetRefreshParent and told true after a successful load or false after an error.
     */
    private RefreshCompletedListener mUserHomeParent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            otherUserId = bundle.getString("uid");
        }
        mLoginUid = AccountManager.AccountSession.getUID();
        if (StringUtils.isEmpty(otherUserId)) {
            otherUserId = mLoginUid;
        }
        modelManager = new LegacyEventDispatcher();
        // The callback is a field initializer, so it is already assigned when onAttach runs.
        dynamicListReqModel = new DynamicListReqModel(mLoginUid, otherUserId, false, dynamicIListReqModelCallback);
        modelManager.register(dynamicListReqModel);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        modelManager.unregister();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated and initialised once and then cached. On later calls the same
        // view is first detached from its old parent, because a view still attached to one parent
        // cannot be added to another.
        if (null == rootView) {
            //**初次创建时 评估布局初始化详细内容
            rootView = inflater.inflate(R.layout.guba_fragment_user_home_dynamic, container, false);
            initView();
        }
        //非初次创建时 仅作处理剥离旧ViewParent，仍旧直接使用之前的布局
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        initPtrLayout();
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // Disables nested scrolling so this list does not pass its scroll gestures to a
        // nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        decoration.setDividerColor(R.color.em_skin_color_10);
        decoration.setShowFirstDivider(false);
        decoration.setShowLastDivider(false);
        recyclerView.addItemDecoration(decoration);
        mAdapter = new UserHomeDynamicHomeAdapter();
        // Runs after the adapter is created, because setColor writes into the adapter's context
        // map.
        setColor();
        mAdapter.getContextMap().put($DYNAMICCONTEXT, mActivity);
        mAdapter.getContextMap().put($USERHOMEDYNAMICFRAGMENT, this);
        mAdapter.getContextMap().put($OTHERUSERID, otherUserId);
        mAdapter.getContextMap().put($DYNAMICCONTEXT, mActivity);
        // Passes mList itself rather than a copy, which lets mergeList refill it later without
        // calling setData again.
        mAdapter.setData(mList);
        recyclerView.setAdapter(mAdapter);
        //Pull 添加嵌套并绑定RecyclerView
        mWrapperAdapter = new PtlWrapperAdapter(mAdapter);
        mWrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A load-more only triggers a request while the list is empty. Each request
                // rebuilds the whole list instead of appending, so reaching the end of a filled
                // list does nothing.
                if (mList.size() == 0) {
                    dynamicListReqModel.request();
                }
            }
        });
        // From here on the RecyclerView shows the wrapper, which is why every later update is
        // notified on mWrapperAdapter rather than mAdapter.
        recyclerView.setAdapter(mWrapperAdapter);
    }

    private void initPtrLayout() {
        errorLayout = rootView.findViewById(R.id.error_layput);
        emPtrLayout = rootView.findViewById(R.id.emPtrLayout);
        emPtrLayout.setLastUpdateTimeRelateObject(this);
        emPtrLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pulling down reloads the whole feed; the callback ends the pull indicator with
                // refreshComplete.
                dynamicListReqModel.request();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both this method and setUserVisibleHint call lazyLoadData, because either can happen
        // first; the checks inside wait for both conditions.
        lazyLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoadData();
        }
    }

    private void lazyLoadData() {
        // Needs three things: no earlier load, the fragment visible to the user, and a view that
        // exists. For example, if setUserVisibleHint(true) arrives before onCreateView, getView()
        // is null and nothing happens, so the later call from onActivityCreated starts the load.
        if (!mHasLoadedOnce && getUserVisibleHint() && getView() != null) {
            //do lazy load
            mHasLoadedOnce = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // autoRefresh runs the refresh handler set in initPtrLayout, so the first load
                    // takes the same request path as a manual pull.
                    emPtrLayout.autoRefresh();
                }
            });
        }
    }

    /**
     * Asks for fresh quotes on every resume; before the first successful load getStockInfo returns
     * at once.
     */
    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        //获取分时价格信息
        getStockInfo();
    }


    /**
     * Stops quote jobs while the fragment is paused; onCustomResumed starts new ones.
     */
    @Override
    protected void onCustomPaused() {
        super.onCustomPaused();
        cancelLinuxRequest();
        cancelWindowsRequest();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelLinuxRequest();
        cancelWindowsRequest();
    }

    /**
     * Does nothing when no job has been created yet, so pause, destroy and error paths can call it
     * at any time.
     */
    public void cancelLinuxRequest() {
        if (null != jobLinux) {
            jobLinux.cancel();
        }
    }

    public void cancelWindowsRequest() {
        if (null != jobWindows) {
            jobWindows.cancel();
        }
    }


    //补全自选股代码和名称，并获取分时价格信息
    private void getStockInfo() {
        if (gDynamicData == null) {
            return;
        }
        List<DynamicSelfStock> selfStockList = gDynamicData.getSelfStockList();
        List<String> marketPrefixList = new ArrayList<String>();
        List<String> codeList = new ArrayList<String>();
        // Each server code is converted to local form and then looked up for a name and a display
        // code. Entries missing either one are removed from the list in place, so only stocks the
        // local database knows are shown or quoted.
        if (selfStockList != null && selfStockList.size() > 0) {
            for (int i = 0; i < selfStockList.size(); i++) {
                DynamicSelfStock dynamicSelfStock = selfStockList.get(i);
                String code = SelfStockCodec.dealStockToLocal(dynamicSelfStock.getSecuCode());
                String stockName = StockDataBaseHelper.getInstance().queryStockNameByCode(code);
                String newCode = StockMarketUtil.getDisplayCodeDefault(code);
                if (StringUtils.isEmpty(newCode) || StringUtils.isEmpty(stockName)) {
                    selfStockList.remove(i);
                    // Steps back after the removal so the element that moved into index i is still
                    // checked. For example, removing index 2 of 5 moves the old index 3 to 2; i
                    // drops to 1, and the loop increment brings it back to 2.
                    i--;
                } else {
                    dynamicSelfStock.setStockCode(newCode);
                    dynamicSelfStock.setStockName(stockName);
                    selfStockList.set(i, dynamicSelfStock);
                    // Sorts codes by market prefix, which decides the quote job that will price
                    // them.
                    if (StockMarketUtil.hasMarketPrefix(code)) {
                        marketPrefixList.add(code);
                    } else {
                        codeList.add(code);
                    }
                }
            }
            // Publishes the filtered list object, which is also gDynamicData's own list, so
            // mergeList later builds rows from the same filtered entries.
            mAdapter.getContextMap().put($SELFSTOCKLIST, selfStockList);
            // Cancels earlier jobs before new ones are created, so stale requests stop updating
            // the beans.
            cancelLinuxRequest();
            cancelWindowsRequest();
            // A job is created and started only when its code list is non-empty. With one
            // unprefixed and one prefixed code, both jobs start with one code each.
            if (codeList.size() > 0) {
                initJobLinux(selfStockList, codeList);
                jobLinux.start();
            }
            if (marketPrefixList.size() > 0) {
                initJobWindows(marketPrefixList);
                jobWindows.start();
            }
        }
    }

    private void initJobWindows(List<String> marketPrefixList) {
        // The Windows job's lifetime comes from ReqHQUtil.getTimeManagerLife for the same prefixed
        // codes.
        jobWindows = ReqHQUtil.createWindowsHqRequest(this, marketPrefixList,
                ReqHQUtil.getTimeManagerLife(marketPrefixList), windowsOnPriceChangeResponseListener);
    }

    //Linux 初始化
    private void initJobLinux(final List<DynamicSelfStock> dynamicSelfStockList, List<String> codeList) {
        // The callback walks the full stock list but only touches entries whose local code has no
        // market prefix, the same rule that built codeList. Entries missing from the response keep
        // the values set in getStockInfo.
        jobLinux = ReqHQUtil.createLinuxHqRequest(this, codeList, new ReqHQUtil.OnPriceChangeResponseListener() {
            @Override
            public void onResponse(Map<String, HQData> quoteInfoMap) {
                int size = dynamicSelfStockList.size();
                for (int i = 0; i < size; ++i) {
                    DynamicSelfStock dynamicSelfStock = dynamicSelfStockList.get(i);
                    String code = SelfStockCodec.dealStockToLocal(dynamicSelfStock.getSecuCode());
                    if (!StockMarketUtil.hasMarketPrefix(code)) {
                        HQData model = quoteInfoMap.get(code);
                        if (model != null) {
                            dynamicSelfStock.setStockCode(model.getDisplayStockCode());
                            dynamicSelfStock.setStockName(model.getStockName());
                            dynamicSelfStock.setRong(model.isRongFlag());
                            String currentPrice = model.getDisplayCurrentPrice();
                            // For a halted stock the previous close is shown instead of the
                            // current price.
                            if (model.isHalt()) {
                                currentPrice = model.getDisplayYstClosePrice();
                            }
                            StockDataBaseHelper.StockRecord record = StockDataBaseHelper.getInstance().queryStockByCode(code);
                            // When the database record's type is 250, the price text is blanked
                            // but the price colour is still applied.
                            boolean isQh = record != null && record.type == 250;
                            currentPrice = isQh ? "" : currentPrice;
                            dynamicSelfStock.setCurrentPrice(currentPrice);
                            dynamicSelfStock.setCurrentPriceColor(model.getCurrentPriceColor());
                        }
                    }
                }
                notifyHQDataChanged();
            }
        });
    }


    //更新自选股的分时价格信息
    private void notifyHQDataChanged() {
        // Posts the notify to the UI thread because adapter notifications have to run there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<DynamicSelfStock> selfStocks = gDynamicData.getSelfStockList();
                if (selfStocks != null) {
                    int count = selfStocks.size();
                    if (count > 0) {
                        // Finds the first stock's row with indexOf and refreshes count rows from
                        // there, relying on mergeList having added the stocks in one run. For
                        // example, with a recent position present, rows 0 to 2 are two titles and
                        // the position, so four stocks occupy rows 3 to 6.
                        int pos = mList.indexOf(selfStocks.get(0));
                        // The index is negative when the stocks are not in mList yet, such as a
                        // quote arriving before mergeList runs, and then nothing is notified.
                        if (pos >= 0) {
                            mWrapperAdapter.notifyItemRangeChanged(pos, count);
                        }
                    }
                }
            }
        });
    }

    //数据源混编，新增标题栏
    private void mergeList() {
        // The list is rebuilt from scratch in this section order: recent position, self stocks
        // with their trailer row, QA, CFH, hot posts, and finally one closing "more" row.
        mList.clear();
        if (null != gDynamicData) {
            DynamicRecentPosition dynamicRecentPosition = gDynamicData.getRecentPosition();
            //近期仓位
            if (dynamicRecentPosition != null) {
                String dynamicPosition = DynamicTitle.TITLE_DYNAMIC_TITLE_RECENT_POSITION;
                DynamicTitle dynamicTitle = new DynamicTitle(0, dynamicPosition, DynamicTitle.TITLE_DYNAMIC_MORE);
                mList.add(dynamicTitle);
                mList.add(dynamicRecentPosition);
            }
            //自选股票
            List<DynamicSelfStock> selfStockList = gDynamicData.getSelfStockList();
            if (selfStockList != null && selfStockList.size() > 0) { //自选股
                // Title wording switches between the viewer's own feed and someone else's based on
                // UserHomeHelper.isMe(otherUserId); the QA, CFH and hot post sections do the same.
                String selfStock = UserHomeHelper.isMe(otherUserId) ? DynamicSelfStockTitle.TITLE_DYNAMIC_MY_SELF_STOCK : DynamicSelfStockTitle.TITLE_DYNAMIC_HIS_SELF_STOCK;
                DynamicSelfStockTitle dynamicTitle = new DynamicSelfStockTitle(selfStock, DynamicSelfStockTitle.TITLE_SELF_STOCK_FOCUS_DAYS, DynamicSelfStockTitle.TITLE_SELF_STOCK_CURRENT_PRICE);
                mList.add(dynamicTitle);
                mList.addAll(selfStockList);
                DynamicTitleMore dynamicTitleMore = new DynamicTitleMore(1, DynamicTitleMore.MORE_SELF_STOCK_STR);
                mList.add(dynamicTitleMore);
            }
            //问答信息
            List<HotList> qaList = gDynamicData.getQaList();
            if (qaList != null && qaList.size() > 0) {
                String qa = UserHomeHelper.isMe(otherUserId) ? DynamicTitle.TITLE_MY_DYNAMIC_TITLE_QA : DynamicTitle.TITLE_HIS_DYNAMIC_TITLE_QA;
                DynamicTitle dynamicTitle = new DynamicTitle(3, qa, DynamicTitle.TITLE_DYNAMIC_MORE);
                mList.add(dynamicTitle);
                mList.addAll(qaList);
            }
            //CFH 信息
            List<DynamicCFH> cfhList = gDynamicData.getCfhList();
            if (cfhList != null && cfhList.size() > 0) {
                String cfhTitle = UserHomeHelper.isMe(otherUserId) ? DynamicTitle.TITLE_MY_DYNAMIC_TITLE_CFH : DynamicTitle.TITLE_HIS_DYNAMIC_TITLE_CFH;
                DynamicTitle dynamicTitle = new DynamicTitle(4, cfhTitle, DynamicTitle.TITLE_DYNAMIC_MORE);
                mList.add(dynamicTitle);
                mList.addAll(cfhList);
            }
            //热门帖子
            List<GInfoData> hotPostList = gDynamicData.getHotPostList();
            if (hotPostList != null && hotPostList.size() > 0) {
                String hotPostTitle = UserHomeHelper.isMe(otherUserId) ? DynamicTitle.TITLE_MY_DYNAMIC_TITLE_HOT_POST : DynamicTitle.TITLE_HIS_DYNAMIC_TITLE_HOT_POST;
                DynamicTitle dynamicTitle = new DynamicTitle(2, hotPostTitle, DynamicTitle.TITLE_DYNAMIC_MORE);
                mList.add(dynamicTitle);
                mList.addAll(hotPostList);
            }
            // The closing "more" row is added only when some section produced rows, so a payload
            // with every section empty leaves mList empty and shows the error view.
            if (mList != null && mList.size() > 0) {//查看更多
                DynamicTitleMore dynamicTitleMore = new DynamicTitleMore(2, DynamicTitleMore.MORE_CFH_STR);
                mList.add(dynamicTitleMore);
            }
            if (mList == null || mList.size() == 0) {
                showErrorView();
            } else {
                hideErrorView();
                mWrapperAdapter.notifyDataSetChanged();
            }

        } else {
            // A null payload, such as an error before any success, also ends at the error view.
            showErrorView();
        }
    }

    /**
     * The error view replaces the refresh layout completely, so pull-to-refresh is hidden while it
     * shows; hideErrorView restores it after a later non-empty rebuild.
     */
    private void showErrorView() {
        emPtrLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorLayout.showNoData(LocaleResources.getString(""), "");
    }

    private void hideErrorView() {
        emPtrLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    private DataListener dynamicIListReqModelCallback = new DataListener() {
        @Override
        public void onSuccess(boolean cache, boolean notModified, boolean noData) {
            // Ends the pull indicator first, whatever the payload holds.
            emPtrLayout.refreshComplete();
            // Only a list of exactly one GDynamic replaces gDynamicData; any other size keeps the
            // previous payload, and the list below is rebuilt from it.
            if (dynamicListReqModel.getDataList() != null && dynamicListReqModel.getDataList().size() == 1) {
                GDynamic gDynamic = dynamicListReqModel.getDataList().get(0);
                if (gDynamic != null) {
                    gDynamicData = gDynamic.getgDynamicData();
                }
            }
            // Runs before mergeList so stocks that cannot be resolved are dropped and the rest get
            // codes and names before rows are built.
            getStockInfo();
            //合并数据
            mergeList();

            if (null != mUserHomeParent) {
                mUserHomeParent.onRefreshCompleted(UserHomeDynamicFragment.this, true);
            }
        }

        @Override
        public void onError(int errorCode, String error, boolean serverError) {
            // On error the quote jobs stop, and mergeList rebuilds from the earlier payload. Rows
            // loaded before therefore stay, and the error view appears only if nothing was ever
            // loaded.
            cancelLinuxRequest();
            cancelWindowsRequest();
            emPtrLayout.refreshComplete();
            mergeList();
            if (null != mUserHomeParent) {
                mUserHomeParent.onRefreshCompleted(UserHomeDynamicFragment.this, false);
            }

        }

        @Override
        public void onNoData(String error) {
            // Rebuilds the list from whatever payload is currently held.
            mergeList();
        }
    };

    @Override
    public void onRefresh() {
        // A reload started by the parent comes back through the same callback, which reports the
        // result to mUserHomeParent.
        dynamicListReqModel.request();
    }

    @Override
    public void onSetRefreshParent(RefreshCompletedListener refreshCompletedListener) {
        mUserHomeParent = refreshCompletedListener;
    }

    private ReqHQUtil.OnPriceChangeResponseListener windowsOnPriceChangeResponseListener = new ReqHQUtil.OnPriceChangeResponseListener() {
        @Override
        public void onResponse(Map<String, HQData> quoteInfoMap) {
            // Looks up every self stock by its local code and leaves entries missing from the
            // response unchanged. Unlike the Linux path, the delivered current price is set as is,
            // with no halt or record-type check.
            List<DynamicSelfStock> selfStockList = gDynamicData.getSelfStockList();
            for (int i = 0; i < selfStockList.size(); i++) {
                DynamicSelfStock dynamicSelfStock = selfStockList.get(i);
                HQData quoteInfo = quoteInfoMap.get(SelfStockCodec.dealStockToLocal(dynamicSelfStock.getSecuCode()));
                if (null != quoteInfo) {
                    dynamicSelfStock.setStockCode(quoteInfo.getDisplayStockCode());
                    dynamicSelfStock.setStockName(quoteInfo.getStockName());
                    dynamicSelfStock.setRong(quoteInfo.isRongFlag());
                    dynamicSelfStock.setCurrentPrice(quoteInfo.getDisplayCurrentPrice());
                    dynamicSelfStock.setCurrentPriceColor(quoteInfo.getCurrentPriceColor());
                }
            }
            notifyHQDataChanged();
        }
    };

    /**
     * Reads the current skin colours and puts them into the context map, so rows pick them up on
     * their next bind. It needs mAdapter to exist, which is why the first call is in
     * initRecyclerView after the adapter is created.
     */
    public void setColor() {
        tagBgColor = SkinManager.getInstance()
                .getColor(R.color.em_skin_color_3_3);
        tagBgColorClosed = SkinManager.getInstance()
                .getColor(R.color.em_skin_color_10);
        tagTextColorClosed = SkinManager.getInstance()
                .getColor(R.color.em_skin_color_17);
        mAdapter.getContextMap().put($TAGBGCOLOR, tagBgColor);
        mAdapter.getContextMap().put($TAGBGCOLORCLOSED, tagBgColorClosed);
        mAdapter.getContextMap().put($TAGTEXTCOLORCLOSED, tagTextColorClosed);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        decoration.setDividerColor(R.color.em_skin_color_10);
        setColor();
        mWrapperAdapter.notifyDataSetChanged();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
