/*
 * Builds a quote tab screen from an index child fragment, two rows of sector blocks (industry and
 * concept), two tabbed pagers of top-list fragments and a ranking child fragment, all under a
 * pull-to-refresh layout. onActivityCreated builds the views once through initViews.
 * setActive(true), reached from onResume or a pull-to-refresh, then switches the child fragments
 * on, attaches the pager adapters on first use, and starts two socket rank jobs. updateBlocks
 * takes each job's rows, writes them into the block views and closes the refresh indicator.
 * Clicking a block collects the loaded blocks into a NearStockManager and opens the stock screen.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.callback.FragmentLife;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.display2.ScreenKeeper;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.ui.fragment.quote.ActivatableFragment;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.QuoteFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.HSRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.HSTopStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.PKYDTopListFragment;
import com.elveza.android.stocktable.ui.view.BKBlockView;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.emis.lib.ui.fixtab.FixedTabLayout;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinTheme;

public class QuoteHSFragment extends QuoteTabBaseFragment {
    /**
     * Read from a main-thread Runnable posted by updateBlocks, which ends the pull-to-refresh
     * started in initRefreshLayout.
     */
    private EMPtrLayout refreshLayout;
    private Fragment indexFragment;//指数的fragment。
    private Fragment rankingFragment; //涨跌幅排名的fragment

    private FixedTabLayout topListTab1;
    private ViewPager topListPager1;
    private QuoteFragment.QuotePagerAdapter topListAdapter1;
    /**
     * Index i of this list must match tab i of topListTab1. The page listener, the tab listener
     * and setTopListActive all look fragments up by that shared position.
     */
    private final List<Fragment> topListFragments1 = new ArrayList<>();
    private FixedTabLayout topListTab2;
    private ViewPager topListPager2;
    private QuoteFragment.QuotePagerAdapter topListAdapter2;
    private final List<Fragment> topListFragments2 = new ArrayList<>();

    /**
     * Sizes both block arrays and the loop in initBlockViews. requestBlockData asks for a literal
     * 3 rows, and the concept click handler allocates a literal 3, so those must change together
     * with this value.
     */
    private final int blockCount = 3;
    private BKBlockView[] industryBlocks = new BKBlockView[blockCount];
    private BKBlockView[] conceptBlocks = new BKBlockView[blockCount];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quote_hs_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView's caller, because initViews needs getView() to
        // return the inflated layout.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies activation on resume only when the base state already says active and the
        // fragment is user-visible. A hidden tab therefore starts no requests.
        if(this.isActive() && getUserVisibleHint()){
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        // Children are toggled first so they start or stop their own updates. The block request
        // and keep-awake happen only when activating an attached fragment. Deactivating just
        // passes false down.
        super.setActive(active);
        Logger.info("QuoteHSFragment", "setActive " + active);
        setIndexFragmentActive(active);
        setTopListActive(active);
        setRankingFragmentActive(active);
        if(active && isAdded()) {
            requestBlockData();
            // Paired with releaseView in onStop, so the screen stays awake only while this view is
            // active and started.
            ScreenKeeper.getInstance().keepViewAwake(getView());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ScreenKeeper.getInstance().releaseView(getView());
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
    }




    private void initViews(){
        View view = getView();
        if(view == null) return;
        // initViews stops early when there is no view. The order matters: setTopListActive returns
        // at once until initTopList1 has set topListPager1 and filled its list.
        initRefreshLayout();
        initIndexFragment();
        initBlockViews();
        initTopList1();
        initTopList2();
        initRankingFragment();
    }

    private void initRefreshLayout(){
        refreshLayout = getView().findViewById(R.id.ptr_frame_layout);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.disableWhenHorizontalMove(true);
        // A pull-down simply re-runs setActive(true), which sends the block requests again. The
        // spinner is closed later, once a block response reaches updateBlocks.
        refreshLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                setActive(true);
            }
        });
    }

    private void initIndexFragment(){
        // After recreation the child fragment manager may already hold the child under this tag,
        // so it is reused rather than added twice.
        this.indexFragment = getChildFragmentManager().findFragmentByTag("QuoteHSIndexFragment");
        if(indexFragment == null){
            indexFragment = new QuoteHSIndexFragment();
            ((ActivatableFragment)indexFragment).setActive(false);
            FragmentTransaction ft =  getChildFragmentManager().beginTransaction();
            ft.add(R.id.fl_index_container, indexFragment, "QuoteHSIndexFragment");
            ft.commit();
            // Executing at once attaches the child before this method returns, instead of at some
            // later frame.
            getChildFragmentManager().executePendingTransactions();
        }
    }
    private void initRankingFragment(){
        View view = getView();
        if(view == null) return;
        // The limit-up link is handed to CustomURL as a URL string rather than opening an activity
        // directly.
        view.findViewById(R.id.tv_limit_up_expose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v,"");
                CustomURL.handle("dfcft://stockpick/limitupexpose");
            }
        });
        this.rankingFragment = getChildFragmentManager().findFragmentByTag("HSRankingListFragment");
        if(rankingFragment == null){
            // The ranking list is created with change rate, descending. It is added inactive, the
            // same way as the index child.
            rankingFragment = HSRankingListFragment.newInstance(StockType.T1_HU_SHEN_A, HeaderCell.SortType.DESC, NeipanRankRequest.CHANGE_RATE);
            ((ActivatableFragment)rankingFragment).setActive(false);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.ll_tableview_container, rankingFragment, "HSRankingListFragment");
            ft.commit();
            getChildFragmentManager().executePendingTransactions();
        }
    }

    private void initTopList1(){
        topListTab1 = getView().findViewById(R.id.tab_top_list1);
        // Six titles, one per fragment added below. Title j labels page j, in the same order.
        String[] topListTitles1 = {LocaleResources.getString(""),
                                    LocaleResources.getString(""),
                                    LocaleResources.getString(""),
                                    LocaleResources.getString(""),
                                    LocaleResources.getString(""),
                                    LocaleResources.getString("")};
        for(String title : topListTitles1){
            FixedTabLayout.TabItem topListTabItem = topListTab1.newTab();
            topListTabItem.setText(title);
            topListTab1.addTab(topListTabItem);
        }

        topListPager1 = getView().findViewById(R.id.vp_top_stock_list_hsgt);
        topListFragments1.clear();
        // Pages are, in order: change rate descending and ascending, then rise speed, turnover
        // rate, volume ratio and amount, each descending.
        topListFragments1.add(HSTopStockListFragment.newInstance("", NeipanRankRequest.CHANGE_RATE, HeaderCell.SortType.DESC));
        topListFragments1.add(HSTopStockListFragment.newInstance("", NeipanRankRequest.CHANGE_RATE, HeaderCell.SortType.ASC));
        topListFragments1.add(HSTopStockListFragment.newInstance("", NeipanRankRequest.RISE_SPEED, HeaderCell.SortType.DESC));
        topListFragments1.add(HSTopStockListFragment.newInstance("", NeipanRankRequest.TURNOVER_RATE, HeaderCell.SortType.DESC));
        topListFragments1.add(HSTopStockListFragment.newInstance("", NeipanRankRequest.VOLUME_RATIO, HeaderCell.SortType.DESC));
        topListFragments1.add(HSTopStockListFragment.newInstance("", NeipanRankRequest.AMOUNT, HeaderCell.SortType.DESC));
        topListAdapter1 = new QuoteFragment.QuotePagerAdapter(getChildFragmentManager(),topListFragments1);

        // A limit of size minus 1 (here 6 - 1 = 5) keeps every page alive. Switching tabs
        // therefore never destroys a page's fragment.
        topListPager1.setOffscreenPageLimit(topListFragments1.size() - 1);
        topListPager1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                topListTab1.setSelectedPosition(position);
                Fragment fragment = topListFragments1.get(position);
                if(fragment == null) return;
                fragment.setUserVisibleHint(true);
                if(fragment instanceof ActivatableFragment){
                    ((ActivatableFragment) fragment).setActive(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Deactivation happens only here, on unselect. Activation is left to onPageSelected, so
        // exactly one page per pager is meant to be live.
        topListTab1.setOnTabSelectedListener(new FixedTabLayout.OnTabUnselectedListener() {

            @Override
            public void onTabUnselected(FixedTabLayout.TabItem tabItem) {
                int position = tabItem.getPosition();
                Fragment fragment = topListFragments1.get(position);
                if(fragment instanceof ActivatableFragment) {
                    ((ActivatableFragment) fragment).setActive(false);
                }
            }

            @Override
            public void onTabSelected(FixedTabLayout.TabItem tabItem) {
                // Jumps without smooth scrolling. The pager then fires onPageSelected, which
                // activates the new page.
                topListPager1.setCurrentItem(tabItem.getPosition(), false);
                logTabEvent(tabItem.getPosition());
            }
        });
        // listener在setSelectedPosition之前
        topListTab1.setSelectedPosition(0);
    }

    private void initTopList2(){
        // Same wiring as initTopList1, but with five pages and tabs weighted by title length.
        topListTab2 = getView().findViewById(R.id.tab_top_list2);
        String[] tabTitles2 = {LocaleResources.getString(""),
                               LocaleResources.getString(""),
                               LocaleResources.getString(""),
                               LocaleResources.getString(""),
                               LocaleResources.getString("")
                               };
        for(String title : tabTitles2){
            FixedTabLayout.TabItem topListTabItem = topListTab2.newTab();
            topListTabItem.setText(title);
            // A tab's width share follows its character count, so longer titles get wider tabs.
            topListTabItem.setWeight(title.length());
            topListTab2.addTab(topListTabItem);
        }
        topListPager2 = getView().findViewById(R.id.vp_top_stock_list_market);
        topListFragments2.clear();
        // The first two pages show main net inflow descending and ascending. Index 2 shows
        // amplitude and index 3 is a different list type. Index 4 repeats the main net inflow
        // descending request.
        topListFragments2.add(HSTopStockListFragment.newInstance("", NeipanRankRequest.MAIN_NET_INFLOW, HeaderCell.SortType.DESC));
        topListFragments2.add(HSTopStockListFragment.newInstance("", NeipanRankRequest.MAIN_NET_INFLOW, HeaderCell.SortType.ASC));
        topListFragments2.add(HSTopStockListFragment.newInstance("", NeipanRankRequest.AMPLITUDE, HeaderCell.SortType.DESC));
        // This page type receives null where the others receive a rank column.
        topListFragments2.add(PKYDTopListFragment.newInstance("", null, HeaderCell.SortType.DESC));
        topListFragments2.add(HSTopStockListFragment.newInstance("", NeipanRankRequest.MAIN_NET_INFLOW, HeaderCell.SortType.DESC));

        topListAdapter2 = new QuoteFragment.QuotePagerAdapter(getChildFragmentManager(),topListFragments2);
        // Five pages, so the limit is 4 and all five stay alive.
        topListPager2.setOffscreenPageLimit(topListFragments2.size() - 1);
        topListPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                topListTab2.setSelectedPosition(position);
                Fragment fragment = topListFragments2.get(position);
                if(fragment == null) return;
                fragment.setUserVisibleHint(true);
                if(fragment instanceof ActivatableFragment){
                    ((ActivatableFragment) fragment).setActive(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        topListTab2.setOnTabSelectedListener(new FixedTabLayout.OnTabUnselectedListener() {
            @Override
            public void onTabUnselected(FixedTabLayout.TabItem tabItem) {
                int position = tabItem.getPosition();
                Fragment fragment = topListFragments2.get(position);
                if(fragment instanceof ActivatableFragment) {
                    ((ActivatableFragment) fragment).setActive(false);
                }
            }

            @Override
            public void onTabSelected(FixedTabLayout.TabItem tabItem) {
                topListPager2.setCurrentItem(tabItem.getPosition(), false);
                logTabEvent(tabItem.getPosition());
            }
        });
        // listener在setSelectedPosition之前
        topListTab2.setSelectedPosition(0);
    }


    /**
     * Sets up both divider links to the full block lists, caches the six block views and gives
     * each block a click handler.
     */
    private void initBlockViews() {
        // 点击跳到板块列表
        getView().findViewById(R.id.divider_industry_bk).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QuoteListActivity.class);
                // QuoteListActivity picks which list to show from the target_path extra.
                intent.putExtra("target_path", "/bkindustry");
                startActivity(intent);
                EMLogEvent.w(v, "");
            }
        });
        getView().findViewById(R.id.divider_concept_bk).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QuoteListActivity.class);
                intent.putExtra("target_path", "/bkconcept");
                startActivity(intent);
                EMLogEvent.w(v,"");
            }
        });

        industryBlocks[0] = getView().findViewById(R.id.bk_view_industry_1);
        industryBlocks[1] = getView().findViewById(R.id.bk_view_industry_2);
        industryBlocks[2] = getView().findViewById(R.id.bk_view_industry_3);
        conceptBlocks[0] = getView().findViewById(R.id.bk_view_concept_1);
        conceptBlocks[1] = getView().findViewById(R.id.bk_view_concept_2);
        conceptBlocks[2] = getView().findViewById(R.id.bk_view_concept_3);
        for(int i = 0; i < blockCount; i++) {
            // Each listener captures its own copy of the loop index. Blocks at the same index in
            // both rows therefore report the same position.
            final int position = i;

            industryBlocks[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only blocks that already hold data are packed into the array, left to right.
                    // For example, if block 1 has no data yet, blocks 0 and 2 become entries 0 and
                    // 1, and the last slot stays null.
                    int offset = 0;
                    DataBundle[] dataBundles = new DataBundle[blockCount];
                    for(BKBlockView item : industryBlocks) {
                        if(item.getBKData() == null) continue;
                        dataBundles[offset] = new DataBundle();
                        dataBundles[offset].put(NeipanRankRequest.NAME, item.getBKData().getName());
                        dataBundles[offset].put(NeipanRankRequest.CODE, item.getBKData().getCode());
                        offset++;
                    }
                    // With no loaded block the click does nothing. This happens before the first
                    // response arrives.
                    if(offset > 0) {
                        NearStockManager nearStockManager = buildNearStockManager(dataBundles);
                        // The manager is positioned at the clicked index. getPreviousStock and
                        // then getNextStock are called in that order, and whatever getNextStock
                        // returns is the stock opened.
                        nearStockManager.setCurrentPosition(position);
                        nearStockManager.getPreviousStock();
                        Stock nextStock = nearStockManager.getNextStock();
                        openStockActivity(nearStockManager, nextStock);
                        // The click is logged against the clicked block view.
                        EMLogEvent.w(industryBlocks[position], "");
                    }
                }
            });

            conceptBlocks[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int offset = 0;
                    // Same packing as the industry handler, over the concept row.
                    DataBundle[] dataBundles = new DataBundle[3];
                    for(BKBlockView item : conceptBlocks) {
                        if(item.getBKData() == null) continue;
                        dataBundles[offset] = new DataBundle();
                        dataBundles[offset].put(NeipanRankRequest.NAME, item.getBKData().getName());
                        dataBundles[offset].put(NeipanRankRequest.CODE, item.getBKData().getCode());
                        offset++;
                    }
                    if(offset > 0) {
                        NearStockManager nearStockManager = buildNearStockManager(dataBundles);
                        nearStockManager.setCurrentPosition(position);
                        nearStockManager.getPreviousStock();
                        Stock nextStock = nearStockManager.getNextStock();
                        openStockActivity(nearStockManager, nextStock);
                        EMLogEvent.w(conceptBlocks[position], "");
                    }

                }
            });

        }
    }

    /**
     * Chooses the block row by board type. A type other than TRADE or CONCEPT touches no block and
     * only reaches the refresh completion. Rows fill blocks in response order, and at most
     * targetBlocks.length rows are used.
     */
    private void updateBlocks(List<DataBundle> dataBundles, BanKuaiType bkType){
        BKBlockView[] targetBlocks = null;
        if(bkType == BanKuaiType.TRADE){
            targetBlocks = industryBlocks;
        }
        else if(bkType == BanKuaiType.CONCEPT){
            targetBlocks = conceptBlocks;
        }
        if(targetBlocks != null) {
            try {
                int offset = 0;
                for(DataBundle block : dataBundles ){
                    if(offset >= targetBlocks.length) return;

                    String bkName = block.get(NeipanRankRequest.NAME);
                    // The formatted rate is parsed back to a double only to pick the sign. If it
                    // reads 1.23, the label becomes +1.23%. A value of zero or below gets no added
                    // prefix.
                    double dValue = Double.valueOf(PriceFormatter.formatPrice(block.get(NeipanRankRequest.CHANGE_RATE), 2, 2));
                    String bkChange = PriceFormatter.formatPrice(block.get(NeipanRankRequest.CHANGE_RATE), 2, 2);
                    bkChange = (dValue > 0 ? "+" : "" ) + bkChange + "%";
                    String bkCode = block.get(NeipanRankRequest.CODE);
                    // The lead stock's name and change go into the block's extra and change-amount
                    // slots.
                    String topStockName = block.get(NeipanRankRequest.LEAD_STOCK_NAME);
                    String topStockChange = PriceFormatter.formatPrice(block.get(NeipanRankRequest.LEAD_STOCK_CHANGE_RATE), 2, 2);
                    // The same sign rule applies to the lead stock's change.
                    dValue = Double.valueOf(PriceFormatter.formatPrice(block.get(NeipanRankRequest.LEAD_STOCK_CHANGE_RATE), 2, 2));
                    topStockChange = (dValue > 0 ? "+" : "" ) + topStockChange + "%";

                    BKBlockView.BlockData blockData = new BKBlockView.BlockData();
                    blockData.setCode(bkCode);
                    blockData.setName(bkName);
                    blockData.setChangePercent(bkChange);
                    blockData.setExtra(topStockName);
                    blockData.setChangeAmount(topStockChange);

                    targetBlocks[offset].setBKData(blockData);
                    // Uses postInvalidate rather than invalidate, so the redraw request is valid
                    // even off the main thread.
                    targetBlocks[offset].postInvalidate();

                    offset++;
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        // Both jobs reach this point, so the first response to arrive closes the spinner. The
        // isHeaderReset check skips refreshComplete when the header is already back at rest.
        AppInfo.postToMainThread(new Runnable() {
            @Override
            public void run() {
                EMPtrLayout layout = refreshLayout;
                if (layout != null && !layout.isHeaderReset())  {
                    layout.refreshComplete();
                }
            }
        });
    }

    private void setTopListActive(boolean active){
        // Returns until initTopList1 has run, so activation that comes early is ignored for the
        // top lists.
        if(topListPager1 == null || topListFragments1.size() == 0) return;
        if(active) {
            // Adapters are attached on the first activation only. Pager pages are therefore not
            // created while the tab is inactive.
            if(topListPager1.getAdapter() == null){
                topListPager1.setAdapter(topListAdapter1);
            }

            if(topListPager2.getAdapter() == null){
                topListPager2.setAdapter(topListAdapter2);
            }
        }

        // Only the page currently shown in each pager is toggled. Other pages were switched off
        // when their tab was unselected.
        Fragment topList1VisibleFragment = topListFragments1.get(topListPager1.getCurrentItem());
        if(topList1VisibleFragment instanceof ActivatableFragment){
            ((ActivatableFragment) topList1VisibleFragment).setActive(active);
        }

        Fragment topList2VisibleFragment = topListFragments2.get(topListPager2.getCurrentItem());
        if(topList2VisibleFragment instanceof ActivatableFragment){
            ((ActivatableFragment) topList2VisibleFragment).setActive(active);
        }
    }

    public void setIndexFragmentActive(boolean active){
        // A child that is not currently visible is left in whatever state it holds.
        if(indexFragment == null || !indexFragment.isVisible()) return;
        if(indexFragment instanceof ActivatableFragment){
            ((ActivatableFragment) indexFragment).setActive(active);
        }
    }

    public void setRankingFragmentActive(boolean active){
        if(rankingFragment == null || !rankingFragment.isVisible()) return;
        if(rankingFragment instanceof ActivatableFragment){
            ((ActivatableFragment) rankingFragment).setActive(active);
        }
    }

    private void requestBlockData(){
        // Asks for the top 3 boards by change rate, descending, from index 0. Three is the number
        // of blocks per row.
        DataBundle requestParams = new DataBundle();
        // 行业与概念涨幅榜
        requestParams.put(NeipanRankRequest.MARKET, 0);
        requestParams.put(NeipanRankRequest.REQ_FILTER, 0);
        requestParams.put(NeipanRankRequest.STOCK_TYPE, StockType.T14_BAN_KUAI_ZHUI_ZONG);
        requestParams.put(NeipanRankRequest.SORT_FIELD, NeipanRankRequest.COLUMN_IDS.idOf(NeipanRankRequest.CHANGE_RATE));
        requestParams.put(NeipanRankRequest.SORT_TYPE, SortType.DESC);
        requestParams.put(NeipanRankRequest.REQUEST_START, (short) 0);
        requestParams.put(NeipanRankRequest.IN_COUNT, (short) 3);
        // Eight fields are requested. updateBlocks reads code, name, change rate, lead stock name
        // and lead stock change rate.
        SocketField[] retFields = new SocketField[8];
        retFields[0] = NeipanRankRequest.CODE;
        retFields[1] = NeipanRankRequest.NAME;
        retFields[2] = NeipanRankRequest.PRICE;
        retFields[3] = NeipanRankRequest.CHANGE_AMOUNT;
        retFields[4] = NeipanRankRequest.CHANGE_RATE;
        retFields[5] = NeipanRankRequest.LEAD_STOCK_NAME;
        retFields[6] = NeipanRankRequest.LEAD_STOCK_CODE;
        retFields[7] = NeipanRankRequest.LEAD_STOCK_CHANGE_RATE;
        requestParams.put(NeipanRankRequest.FIELDS, retFields);
        requestParams.put(NeipanRankRequest.BAN_KUAI_TYPE, BanKuaiType.TRADE);
        // The job is bound to this fragment and to a FragmentLife wrapper of it. Its life setting
        // comes from MarketHoursLife.usMarket.
        SocketJobBuilder.create(new NeipanRankRequest(), "QuoteHSFragment_P5068_BKIndustry")
                .request(requestParams)
                .build().bindTo(this).bindTo(new FragmentLife(this)).life(MarketHoursLife.usMarket)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle resultBundle = job.getResponse();
                        // A null response skips the update. The spinner then waits for the other
                        // job's response.
                        if(resultBundle != null){
                            List<DataBundle> dataBundles = resultBundle.get(NeipanRankRequest.RESULT_LIST);
                            updateBlocks(dataBundles, BanKuaiType.TRADE);
                        }
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.error("QuoteHSFragment","request bkData onFail 5068.");
                    }
                })
                .build()
                .start();
        // a bundle of its own: the industry job above may not have sent its request yet
        requestParams = (DataBundle) requestParams.clone();
        // The cloned bundle differs from the industry one only in board type.
        requestParams.put(NeipanRankRequest.BAN_KUAI_TYPE, BanKuaiType.CONCEPT);
        // The concept job mirrors the industry job, and its rows go to the concept row.
        SocketJobBuilder.create(new NeipanRankRequest(), "QuoteHSFragment_P5068_BKConcept")
                .request(requestParams)
                .build().bindTo(this).bindTo(new FragmentLife(this)).life(MarketHoursLife.usMarket)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle resultBundle = job.getResponse();
                        if(resultBundle != null){
                            List<DataBundle> dataBundles = resultBundle.get(NeipanRankRequest.RESULT_LIST);
                            updateBlocks(dataBundles, BanKuaiType.CONCEPT);
                        }
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.error("QuoteHSFragment","request bkData onFail 5068.");
                    }
                })
                .build()
                .start();
    }

    private void logTabEvent(int tabIndex){
        // Indices outside the tab range are not logged.
        if(topListTab1 == null || tabIndex < 0 || tabIndex > topListTab1.getTabCount()) return;
        String eventId = "";
        switch (tabIndex){
            case 0:
                eventId = "";
                break;
            case 1:
                eventId = "";
                break;
            case 2:
                eventId = "";
                break;
            case 3:
                eventId = "";
                break;
            case 4:
                eventId = "";
                break;
            case 5:
                eventId = "";
                break;
        }
        // Events from both pagers are logged against topListTab1.
        EMLogEvent.w(topListTab1, eventId);
    }

    private NearStockManager buildNearStockManager(DataBundle[] dataBundles) {
        // Returns null for a null or empty array.
        if (dataBundles == null || dataBundles.length == 0) {
            return null;
        }
        NearStockManager nearStockManager = NearStockManager.newInstance();
        for (DataBundle data : dataBundles) {
            // Null slots left by partly loaded rows are skipped, as are bundles missing a code or
            // a name.
            if(data == null
                || data.get(NeipanRankRequest.CODE) == null
                || data.get(NeipanRankRequest.NAME) == null){
                continue;
            }
            nearStockManager.add(data.get(NeipanRankRequest.CODE), data.get(NeipanRankRequest.NAME));
        }
        return nearStockManager;
    }

    private void openStockActivity(NearStockManager manager, Stock stock) {
        // Nothing opens unless the stock has both a code and a name. This also covers a null from
        // getNextStock.
        if(stock == null || StringUtils.isEmpty(stock.getCode()) || StringUtils.isEmpty(stock.getStockName())){
            return;
        }
        Intent intent = new Intent();
        // The target activity is named by its class-name string rather than by a class reference.
        intent.setClassName(AppContextHolder.getContext(), "com.elveza.android.activity.StockActivity");
        Bundle bundle = new Bundle();
        // Both the stock and the manager travel as Serializable extras. The opened screen can then
        // move to neighbouring blocks through the manager.
        bundle.putSerializable("stock", stock);
        bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
