/*
 * Shows the commodity quote tab: a strip of three commodity index tabs, three rows of three index
 * blocks (crude, gold, silver), two ad banners, and three child commodity lists (energy, metal,
 * farm). When the tab becomes active it sends four socket sort requests, writes each result row
 * into the IndexData behind a block view, and redraws that view. Pull-to-refresh repeats those
 * requests and reloads every child list; only the commodity-index reply ends the spinner, through
 * refreshHandler. Tapping a tab or block collects the valid entries of its group into a
 * NearStockManager and opens StockActivity. Ads come from the ad cache in loadAds and are applied
 * on the main thread by adHandler; a local broadcast reloads them while the tab is active.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.elveza.android.advertisement.ADManager;
import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.advertisement.bean.ADPosition;
import com.elveza.android.advertisement.bean.net.ADRequest;
import com.elveza.android.advertisement.bean.position.ADBeanQuoteCommodityFragment;
import com.elveza.android.callback.FragmentLife;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.display2.ScreenKeeper;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.CommodityListInQuoteFragment;
import com.elveza.android.stocktable.ui.view.HSIndexBlockView;
import com.elveza.android.stocktable.ui.view.HSIndexBlockView.IndexData;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.List;

/**
 * 行情--大宗商品Fragment
 */
public class QuoteCommodityFragment extends QuoteTabBaseFragment {
    /**
     * Keys of the argument map that addCommodityFragment builds for each child list.
     */
    private static final String KEY_CODES = "codes";
    private static final String KEY_REQUEST_COUNT = "request_count";
    private static final String KEY_EXCESSTAG = "excessTag";
    private static final String KEY_ISINQUOTE = "inQuoteCommodityFragment";
    private static final String KEY_MORE_FLAG = "more_flag";
    private static final String KEY_TITLE_NAME = "title_name";
    private static final String KEY_TABLEVIEW_HEADER_STYLE = "tableview_header_style";

    /**
     * Set in initRefresh, so it stays null until setupViews has run; onResume checks for that
     * before handing it the child tables.
     */
    private EMPtrLayout refreshLayout;

    /**
     * Each of its three tabs holds an HSIndexBlockView as its custom view, and applyTabQuotes
     * reaches the tab data through those views, by tab index.
     */
    private TabLayout commodityTabLayout;
    /**
     * Request codes sent by requestCommodityIndex.
     */
    private final String[] defaultCodes = new String[]{ "" };
    /**
     * Handed to the three tab views in initTabs and read by openIndexStock when a tab is tapped;
     * it must keep exactly three elements or openIndexStock returns at once.
     */
    private final IndexData[] commodityIndexData = new IndexData[]{
            new IndexData(),
            new IndexData(),
            new IndexData()
    };
    /**
     * Click-log event IDs, one per tab, indexed by the tapped tab position; a length other than 3
     * turns off logging in openIndexStock.
     */
    private final String[] commodityIndexCodes = {
        "hangqing.shangpin.spzs1",
        "hangqing.shangpin.spzs2",
        "hangqing.shangpin.spzs3"
    };

    // crude
    private final String[] crudeRequestCodes = { "" };
    /**
     * Filled in place by bindIndexViews; requestIndexQuotes uses its length (3) as the request
     * count, and applyIndexQuotes writes result row i to element i.
     */
    private HSIndexBlockView[] crudeIndexViews = new HSIndexBlockView[3];
    /**
     * Given to the crude block views and read by openIndexStock when a crude block is tapped.
     */
    private final IndexData[] crudeIndexData = new IndexData[]{
            new IndexData(),
            new IndexData(),
            new IndexData()
    };
    /**
     * Click-log event IDs for the three crude blocks, passed to bindIndexViews as eventIds.
     */
    private final String[] crudeCodes = {
        "hangqing.shangpin.yyzs1",
        "hangqing.shangpin.yyzs2",
        "hangqing.shangpin.yyzs3"
    };


    /**
     * Crude ad banner views, looked up in bindAdViews and shown or hidden by adHandler.
     */
    private View crudeAdView;
    private ImageView crudeAdIcon;
    private TextView crudeAdText;

    // 黄金
    private View goldAdView;
    /**
     * The gold banner's icon and caption, filled by adHandler from goldAdItem.
     */
    private ImageView goldAdIcon;
    private TextView goldAdText;
    /**
     * Request codes sent by requestIndexQuotes for the gold row.
     */
    private final String[] goldRequestCodes = { "" };
    /**
     * Gold block views, filled the same way as crudeIndexViews.
     */
    private HSIndexBlockView[] goldIndexViews = new HSIndexBlockView[3];
    /**
     * Data behind the gold blocks, read by openIndexStock on a gold tap.
     */
    private final IndexData[] goldIndexData = new IndexData[]{
            new IndexData(),
            new IndexData(),
            new IndexData()
    };
    /**
     * Click-log event IDs for the gold blocks.
     */
    private final String[] goldCodes = {
        "hangqing.shangpin.hjzs1",
        "hangqing.shangpin.hjzs2",
        "hangqing.shangpin.hjzs3"
    };


    // 白银
    private final String[] silverRequestCodes = { "" };
    /**
     * Silver block views, filled the same way as crudeIndexViews.
     */
    private HSIndexBlockView[] silverIndexViews = new HSIndexBlockView[3];
    /**
     * Data behind the silver blocks, read by openIndexStock on a silver tap.
     */
    private final IndexData[] silverIndexData = new IndexData[]{
            new IndexData(),
            new IndexData(),
            new IndexData()
    };
    /**
     * Click-log event IDs for the silver blocks.
     */
    private final String[] silverCodes = {
        "hangqing.shangpin.byzs1",
        "hangqing.shangpin.byzs2",
        "hangqing.shangpin.byzs3"
    };


    // fragments
    private String[] energyCodes = new String[]{ "" };
    /**
     * Codes passed to the child lists as their codes argument in addCommodityFragment.
     */
    private String[] metalCodes = new String[]{ "" };
    private String[] farmCodes = new String[]{ "" };
    /**
     * Assigned only when setupViews finds no child with the matching tag; otherwise the field
     * keeps its earlier value, which can be null, so every use checks for null.
     */
    private CommodityListInQuoteFragment energyFragment;
    private CommodityListInQuoteFragment metalFragment;
    private CommodityListInQuoteFragment farmFragment;

    /**
     * Written by loadAds and read by adHandler on the main thread; null means that banner is
     * hidden.
     */
    private ADItem crudeAdItem;
    private ADItem goldAdItem;

    /**
     * The ad receiver is registered once for each view lifetime here and unregistered in
     * onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocalBroadcastUtil.registerReceiver(getActivity(), adReceiver, adFilter);
        return inflater.inflate(R.layout.fragment_quote_commodity_layout, container, false);
    }

    /**
     * Views are set up here, not in onCreateView, because setupViews needs getView() and the child
     * fragment manager.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    /**
     * On each resume, hands the table view of every child list to the refresh layout under a fixed
     * name, skipping any child that is missing or has no view yet.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (refreshLayout != null) {
            if (energyFragment != null && energyFragment.getView() != null) {
                View energyTableView = energyFragment.getView().findViewById(R.id.tableview);
                if (energyTableView != null) {
                    refreshLayout.registerTableViewContainerAfterInflateFinished("tableview_energy", energyTableView);
                }
            }

            if (metalFragment != null && metalFragment.getView() != null) {
                View metalTableView = metalFragment.getView().findViewById(R.id.tableview);
                if (metalTableView != null) {
                    refreshLayout.registerTableViewContainerAfterInflateFinished("tableview_metal", metalTableView);
                }
            }

            if (farmFragment != null && farmFragment.getView() != null) {
                View farmTableView = farmFragment.getView().findViewById(R.id.tableview);
                if (farmTableView != null) {
                    refreshLayout.registerTableViewContainerAfterInflateFinished("tableview_farm", farmTableView);
                }
            }
        }
        // Re-runs activation so data and ads refresh whenever a tab that is already active and
        // visible resumes.
        if (isActive() && getUserVisibleHint()) {
            setActive(true);
        }
    }

    /**
     * Passes the state on to the visible child lists. Only activation on an attached fragment
     * starts all quote requests, reloads ads and keeps the screen awake. Deactivation releases
     * nothing; onStop does that.
     */
    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        setFragmentActive(energyFragment, active);
        setFragmentActive(metalFragment, active);
        setFragmentActive(farmFragment, active);
        if (active && isAdded()) {
            refreshAll();
            loadAds();
            ScreenKeeper.getInstance().keepViewAwake(getView());
        }
    }

    /**
     * Releases the screen-awake hold taken in setActive(true).
     */
    @Override
    public void onStop() {
        super.onStop();
        ScreenKeeper.getInstance().releaseView(getView());
    }

    /**
     * Pairs with the receiver registration in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastUtil.unregisterReceiver(getActivity(), adReceiver);
    }

    /**
     * Order of setup: refresh layout, tabs, crude blocks, ad views, gold and silver blocks, then
     * the child lists. It returns early when there is no view, and then every view field stays
     * null.
     */
    private void setupViews() {
        View container = getView();
        if (container == null) {
            return;
        }
        initRefresh(container);
        initTabs(container);

        bindIndexViews(container, crudeIndexViews,
                new int[]{ R.id.crude_left, R.id.crude_middle, R.id.crude_right }, crudeIndexData, crudeCodes);
        bindAdViews(container);

        bindIndexViews(container, goldIndexViews,
                new int[]{ R.id.gold_left, R.id.gold_middle, R.id.gold_right }, goldIndexData, goldCodes);

        bindIndexViews(container, silverIndexViews,
                new int[]{ R.id.silver_left, R.id.silver_middle, R.id.silver_right }, silverIndexData, silverCodes);


        // The tag is the class simple name plus a suffix, e.g. "QuoteCommodityFragment_Energy".
        // The same tag is used when the child is added, so on a later pass, when the child manager
        // already holds the child, no duplicate is added.
        if (getChildFragmentManager().findFragmentByTag(QuoteCommodityFragment.class.getSimpleName() + "_Energy") == null) {
            energyFragment = addCommodityFragment(R.id.tableview_energy, "/nengyuanhuagong", LocaleResources.getString(""),
                    energyCodes, QuoteCommodityFragment.class.getSimpleName() + "_Energy");
            energyFragment.setLogEventId("hangqing.shangpin.nyhggd");
        }
        if (getChildFragmentManager().findFragmentByTag(QuoteCommodityFragment.class.getSimpleName() + "_Metal") == null) {
            metalFragment = addCommodityFragment(R.id.tableview_metal, "/jinshugangcai", LocaleResources.getString(""),
                    metalCodes, QuoteCommodityFragment.class.getSimpleName() + "_Metal");
            metalFragment.setLogEventId("hangqing.shangpin.jsgcgd");
        }
        if (getChildFragmentManager().findFragmentByTag(QuoteCommodityFragment.class.getSimpleName() + "_Farm") == null) {
            farmFragment = addCommodityFragment(R.id.tableview_farm_produce, "/nongchanpin", LocaleResources.getString(""),
                    farmCodes, QuoteCommodityFragment.class.getSimpleName() + "_Farm");
            farmFragment.setLogEventId("hangqing.shangpin.ncpgd");
        }

    }

    /**
     * Looks up the two banners and their parts; adHandler relies on these fields being set first.
     */
    private void bindAdViews(View container) {
        crudeAdView = container.findViewById(R.id.crude_ad);
        crudeAdIcon = (ImageView) container.findViewById(R.id.crude_ad_icon);
        crudeAdText = (TextView) container.findViewById(R.id.crude_ad_text);

        goldAdView = container.findViewById(R.id.gold_ad);
        goldAdIcon = (ImageView) container.findViewById(R.id.gold_ad_icon);
        goldAdText = (TextView) container.findViewById(R.id.gold_ad_text);
    }

    /**
     * Builds the child's arguments: the given codes, a request count of 8, the title, the tag with
     * "|" appended (e.g. "QuoteCommodityFragment_Metal|"), the in-quote flag, the more-flag path
     * and the header style. It adds the child under the plain tag and runs the transaction at
     * once, so the child is already in the manager when this returns.
     */
    private CommodityListInQuoteFragment addCommodityFragment(int containerId, String moreFlag, String title, @NonNull String[] codes, String excessTag) {
        HashMap args = new HashMap<>();
        args.put(KEY_CODES, codes);
        args.put(KEY_REQUEST_COUNT, 8);
        args.put(KEY_TITLE_NAME, title);
        args.put(KEY_EXCESSTAG, excessTag + "|");
        args.put(KEY_ISINQUOTE, true);
        args.put(KEY_MORE_FLAG, moreFlag);
        args.put(KEY_TABLEVIEW_HEADER_STYLE, true);
        CommodityListInQuoteFragment fragment = CommodityListInQuoteFragment.fromArgs(args);
        // Children start inactive; only setFragmentActive turns them on, and only while they are
        // visible.
        fragment.setActive(false);

        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        trans.add(containerId, fragment, excessTag);
        trans.commit();
        getChildFragmentManager().executePendingTransactions();
        return fragment;
    }

    /**
     * Load-more is off. A pull re-requests all index quotes and reloads every existing child list;
     * the spinner is ended only when requestCommodityIndex succeeds, through refreshHandler.
     */
    private void initRefresh(View container) {
        refreshLayout = (EMPtrLayout) container.findViewById(R.id.ptr_frame_layout);
        refreshLayout.setLastUpdateTimeRelateObject(QuoteCommodityFragment.this);
        refreshLayout.setLoadMoreEnabled(false);
        refreshLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshAll();
                if (energyFragment != null) {
                    energyFragment.loadData();
                }
                if (metalFragment != null) {
                    metalFragment.loadData();
                }
                if (farmFragment != null) {
                    farmFragment.loadData();
                }
            }
        });
    }

    /**
     * Builds three tabs, each with its own HSIndexBlockView bound to one entry of
     * commodityIndexData. addTab(..., false) leaves every tab unselected, so no open fires during
     * setup.
     */
    private void initTabs(View container) {
        commodityTabLayout = (TabLayout) container.findViewById(R.id.tab_commodity_index);
        final TabLayout.Tab navTab0 = commodityTabLayout.newTab();
        HSIndexBlockView v = new HSIndexBlockView(getContext());
        v.setIndexData(commodityIndexData[0]);
        navTab0.setCustomView(v);
        commodityTabLayout.addTab(navTab0, false);

        TabLayout.Tab navTab1 = commodityTabLayout.newTab();
        v = new HSIndexBlockView(getContext());
        v.setIndexData(commodityIndexData[1]);
        navTab1.setCustomView(v);
        commodityTabLayout.addTab(navTab1, false);

        TabLayout.Tab navTab2 = commodityTabLayout.newTab();
        v = new HSIndexBlockView(getContext());
        v.setIndexData(commodityIndexData[2]);
        navTab2.setCustomView(v);
        commodityTabLayout.addTab(navTab2, false);

        // Selecting and reselecting both open the stock, so tapping the same tab twice still
        // navigates; unselect does nothing.
        commodityTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                openIndexStock(tab.getCustomView(), commodityIndexData, commodityIndexCodes, tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                openIndexStock(tab.getCustomView(), commodityIndexData, commodityIndexCodes, tab.getPosition());
            }
        });

    }

    /**
     * Builds the neighbour list from the valid entries only, skipping any whose title or subtitle
     * is the placeholder, and shifts the start index left by one for each skipped entry before the
     * tapped one. Example: tap 2 with entry 0 invalid and entry 1 valid: the manager holds entries
     * 1 and 2 and xPosition becomes 1.
     */
    private void openIndexStock(View view, IndexData[] indexDataArray, String[] logEventIds, int tabPosition) {
        // Accepts only positions 0 to 2 and a data array of exactly three entries.
        if (tabPosition < 0 || tabPosition >= 3 || indexDataArray == null || indexDataArray.length != 3) {
            return;
        }
        NearStockManager nearStockManager = NearStockManager.newInstance();
        int xPosition = tabPosition;
        IndexData tabData;
        for (int i = 0; i < 3; i++) {
            tabData = indexDataArray[i];
            if (tabData == null)
                continue;
            if (tabData.getSubtitle().equals(PriceFormatter.PLACEHOLDER) || tabData.getTitle().equals(PriceFormatter.PLACEHOLDER)) {
                if (i < tabPosition) {// 减少横坐标index
                    xPosition--;
                } else if (i == tabPosition) {// 当前选中无效项，不点击
                    return;
                }
                continue;
            }
            // The subtitle holds the code and the title holds the name, as set by applyTabQuotes
            // and applyIndexQuotes.
            nearStockManager.add(tabData.getSubtitle(), tabData.getTitle());
        }
        // Null slots are skipped without shifting the index, so xPosition counts only placeholder
        // entries before the tapped one.
        nearStockManager.setCurrentPosition(xPosition);

        // Logs with the unshifted tab position, so the event ID matches the block that was tapped,
        // not its index in the list.
        if (logEventIds != null && logEventIds.length == 3 && view != null) {
            EMLogEvent.logClick(view, logEventIds[tabPosition]);
        }

        startStockActivity(nearStockManager, xPosition);
    }

    /**
     * Looks up three views by ID, binds each to the data entry with the same index, marks it as
     * not an index, and sets a click that opens that fixed position. All four arrays need at least
     * three elements. indexViews is filled in place, so later quote replies reach the same views.
     */
    private void bindIndexViews(View container, HSIndexBlockView[] indexViews, int[] indexViewIds, IndexData[] indexDatas, String[] eventIds) {
        if (container == null) {
            return;
        }
        indexViews[0] = (HSIndexBlockView) container.findViewById(indexViewIds[0]);
        indexViews[0].setIndexData(indexDatas[0]);
        indexViews[0].setIsIndex(false);

        indexViews[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIndexStock(v, indexDatas, eventIds, 0);
            }
        });

        indexViews[1] = (HSIndexBlockView) container.findViewById(indexViewIds[1]);
        indexViews[1].setIndexData(indexDatas[1]);
        indexViews[1].setIsIndex(false);


        indexViews[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIndexStock(v, indexDatas, eventIds, 1);
            }
        });


        indexViews[2] = (HSIndexBlockView) container.findViewById(indexViewIds[2]);
        indexViews[2].setIndexData(indexDatas[2]);
        indexViews[2].setIsIndex(false);


        indexViews[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIndexStock(v, indexDatas, eventIds, 2);
            }
        });
    }

    /**
     * Returns without navigating if the position has no stock or the stock has no market code.
     * Otherwise it passes the stock and the whole neighbour manager as serializable extras and
     * starts the activity by its class name.
     */
    private void startStockActivity(NearStockManager nearStockManager, int position) {
        Stock stock = nearStockManager.getStockAt(position);
        if (stock == null || TextUtils.isEmpty(stock.getStockCodeWithMarket())) {
            return;
        }
        Intent i = new Intent();
        i.setClassName(getActivity().getApplicationContext(), "com.elveza.android.activity.StockActivity");
        Bundle b = new Bundle();
        b.putSerializable("stock", stock);
        b.putSerializable("KEY_NEAR_STOCK_MANAGER", nearStockManager);
        i.putExtras(b);
        startActivity(i);
    }

    /**
     * Sends four separate requests; only the first one's success ends the pull-to-refresh spinner.
     */
    private void refreshAll() {
        requestCommodityIndex();
        requestIndexQuotes(crudeIndexViews, crudeRequestCodes, "crude_index");
        requestIndexQuotes(goldIndexViews, goldRequestCodes, "gold_index");
        requestIndexQuotes(silverIndexViews, silverRequestCodes, "silver_index");
    }

    /**
     * Sort request: descending by sort ID 0, from position 0, with the listed quote fields for the
     * request codes. The job is bound to this fragment and to a FragmentLife wrapper around it.
     * Only success is handled; it fills the tabs and then posts message 0 so refreshHandler ends
     * the refresh.
     */
    private void requestCommodityIndex() {
        DataBundle reqBundle = new DataBundle();

        reqBundle.put(StockSortCodec.protocolFlag, (short) 0);
        reqBundle.put(StockSortCodec.sortId, 0);
        reqBundle.put(StockSortCodec.sortType, SortType.DESC);
        reqBundle.put(StockSortCodec.startPosition, 0);
        // Equals commodityIndexData.length (3), one row per tab.
        reqBundle.put(StockSortCodec.requestCount, commodityIndexData.length);
        reqBundle.put(StockSortCodec.fieldIdList, new SocketField[]{
                            P5501Request.CODE,
                            P5501Request.STOCK_NAME,
                            P5501Request.stockMarket,
                            P5501Request.CURRENT_PRICE,
                            P5501Request.CHANGE_PERCENT,
                            P5501Request.CHANGE,
                            P5501Request.priceDot,
                            P5501Request.decimalSize
        });
        reqBundle.put(StockSortCodec.requestType, RequestType.T2_BAN_KUAI);
        reqBundle.put(StockSortCodec.requestData, defaultCodes);

        SocketJobBuilder.create(
                new StockSortCodec(),
                String.format("", QuoteCommodityFragment.class.getSimpleName(), "commodity_index")
        ).request(reqBundle).build().bindTo(this).bindTo(new FragmentLife(this))
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        List<DataBundle> tableData = job.getResponse().get(StockSortCodec.tableData);
                        applyTabQuotes(tableData);
                        refreshHandler.sendEmptyMessage(0);
                    }
                }).build().start();
    }

    /**
     * Same request as requestCommodityIndex, but the count comes from the view array and the codes
     * are the caller's. The action name only goes into the job tag. Success writes the rows into
     * the given views and does not touch the refresh spinner.
     */
    private void requestIndexQuotes(final HSIndexBlockView[] table, String[] requestCodes, String action) {
        DataBundle reqBundle = new DataBundle();

        reqBundle.put(StockSortCodec.protocolFlag, (short) 0);
        reqBundle.put(StockSortCodec.sortId, 0);
        reqBundle.put(StockSortCodec.sortType, SortType.DESC);
        reqBundle.put(StockSortCodec.startPosition, 0);
        reqBundle.put(StockSortCodec.requestCount, table.length);
        reqBundle.put(StockSortCodec.fieldIdList, new SocketField[]{
                            P5501Request.CODE,
                            P5501Request.STOCK_NAME,
                            P5501Request.stockMarket,
                            P5501Request.CURRENT_PRICE,
                            P5501Request.CHANGE_PERCENT,
                            P5501Request.CHANGE,
                            P5501Request.priceDot,
                            P5501Request.decimalSize
        });
        reqBundle.put(StockSortCodec.requestType, RequestType.T2_BAN_KUAI);
        reqBundle.put(StockSortCodec.requestData, requestCodes);

        SocketJobBuilder.create(
                new StockSortCodec(),
                String.format("", QuoteCommodityFragment.class.getSimpleName(), action)
        ).request(reqBundle).build().bindTo(this).bindTo(new FragmentLife(this))
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        List<DataBundle> tableData = job.getResponse().get(StockSortCodec.tableData);
                        applyIndexQuotes(table, tableData);
                    }
                }).build().start();
    }

    /**
     * Uses at most three rows: with 5 rows only tabs 0 to 2 change, and with 2 rows tab 2 keeps
     * its earlier values. A row without a code, or with a tab that is missing, is skipped. Any
     * exception, such as a missing numeric field throwing when it is unboxed, drops only that row.
     */
    private void applyTabQuotes(List<DataBundle> tableData) {
        if (tableData == null || tableData.isEmpty()) {
            return;
        }
        int size = Math.min(tableData.size(), 3);

        for (int i = 0; i < size; i++) {
            DataBundle row = null;
            try {
                row = tableData.get(i);
                String sCode = row.get(P5501Request.CODE);
                String sName = row.get(P5501Request.STOCK_NAME);
                short decimalSize = row.get(P5501Request.decimalSize);
                short priceDot = row.get(P5501Request.priceDot);
                int changes = row.get(P5501Request.CHANGE);
                int changesPer = row.get(P5501Request.CHANGE_PERCENT);
                long curPrice = row.get(P5501Request.CURRENT_PRICE);
                if (sCode == null) {
                    continue;
                }

                TabLayout.Tab tab = commodityTabLayout.getTabAt(i);

                if (tab == null) {
                    continue;
                }
                View customView = tab.getCustomView();
                if (customView instanceof HSIndexBlockView) {
                    HSIndexBlockView v = (HSIndexBlockView) customView;

                    IndexData indexData = v.getIndexData();
                    indexData.setSubtitle(sCode);
                    indexData.setTitle(sName);
                    // A zero current price puts the placeholder in all three strings. Otherwise
                    // the change and the price use the row's own priceDot and decimalSize, and the
                    // percent is always formatted with 2, 2 and then gets "%".
                    String bottomValueStr = (curPrice == 0) ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(changes, priceDot, decimalSize);
                    String topValueStr = (curPrice == 0) ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(curPrice, priceDot, decimalSize);
                    String changePerStr = (curPrice == 0) ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(changesPer, 2, 2) + ("%");

                    indexData.setChange(changes);
                    indexData.setTopValue(topValueStr);
                    indexData.setBottomValue(bottomValueStr);
                    indexData.setExtra(changePerStr);
                    // postInvalidate lets the redraw be requested from any thread.
                    v.postInvalidate();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same handling as applyTabQuotes, but row i goes straight to indexViews[i] instead of through
     * a tab. The array must hold at least as many views as rows used, up to 3.
     */
    private void applyIndexQuotes(HSIndexBlockView[] indexViews, List<DataBundle> tableData) {
        if (tableData == null || tableData.isEmpty()) {
            return;
        }
        int size = Math.min(tableData.size(), 3);

        for (int i = 0; i < size; i++) {
            DataBundle row = null;
            try {
                row = tableData.get(i);
                String sCode = row.get(P5501Request.CODE);
                String sName = row.get(P5501Request.STOCK_NAME);
                short decimalSize = row.get(P5501Request.decimalSize);
                short priceDot = row.get(P5501Request.priceDot);
                int changes = row.get(P5501Request.CHANGE);
                int changesPer = row.get(P5501Request.CHANGE_PERCENT);
                long curPrice = row.get(P5501Request.CURRENT_PRICE);

                if (sCode == null) {
                    continue;
                }

                HSIndexBlockView v = indexViews[i];

                IndexData indexData = v.getIndexData();
                indexData.setSubtitle(sCode);
                indexData.setTitle(sName);
                String bottomValueStr = (curPrice == 0) ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(changes, priceDot, decimalSize);
                String topValueStr = (curPrice == 0) ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(curPrice, priceDot, decimalSize);
                String changePerStr = (curPrice == 0) ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(changesPer, 2, 2) + ("%");

                indexData.setChange(changes);
                indexData.setTopValue(topValueStr);
                indexData.setBottomValue(bottomValueStr);
                indexData.setExtra(changePerStr);
                v.postInvalidate();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Leaves a null or invisible child alone; a hidden child is neither activated nor deactivated.
     */
    private void setFragmentActive(CommodityListInQuoteFragment frag, boolean isActive) {
        if (frag == null || !frag.isVisible()) {
            return;
        }
        frag.setActive(isActive);
    }

    /**
     * The action is built from a prefix and the cache key of the page's ad arguments. It is a
     * field initializer, so it exists before onCreateView registers the receiver.
     */
    private IntentFilter adFilter = new IntentFilter(
            String.format("", "ACTION_WHEN_AD_GET_FROM_NET|", new ADBeanQuoteCommodityFragment.Args().getCacheKey()));
    /**
     * Ignores ad broadcasts while the tab is inactive; setActive(true) loads ads anyway.
     */
    private BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isActive()) {
                return;
            }
            loadAds();
        }
    };

    /**
     * Overrides dispatchMessage, so every message, whatever its what, ends the refresh on the main
     * thread. Before setupViews has run, refreshLayout is null; the exception this throws is
     * caught and only printed.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            try {
                refreshLayout.refreshComplete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads only cached ad positions and makes two random picks, the first for crude and the
     * second for gold. A pick that lacks a jump URL or title becomes null, which hides its banner.
     * View changes are posted to adHandler because this can run from the broadcast receiver as
     * well as from setActive. Any exception is logged and nothing else changes.
     */
    private void loadAds() {
        try {
            ADRequest adRequest = ADRequest.make(new ADBeanQuoteCommodityFragment.Args());
            adRequest.setMethod("marketad");
            ADPosition[] positions = ADManager.getCachedPositions(adRequest);

            final ADItem item = ADManager.pickRandomItem(positions, "");
            final ADItem item1 = ADManager.pickRandomItem(positions, "");

            if (item == null || TextUtils.isEmpty(item.jumpurl) ||
                    TextUtils.isEmpty(item.title)) {
                crudeAdItem = null;
            } else {
                crudeAdItem = item;
            }

            if (item1 == null || TextUtils.isEmpty(item1.jumpurl) ||
                    TextUtils.isEmpty(item1.title)) {
                goldAdItem = null;
            } else {
                goldAdItem = item1;
            }

            adHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            Logger.error("tryShowADs()-QuoteCommodityFragment", e.getMessage(), e);
        }
    }

    /**
     * Applies both banner choices on the main thread. The caption defaults to a localized string
     * when the item has no title. The icon is loaded only when an image URL exists, so a new item
     * without one keeps the previous icon.
     */
    private Handler adHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copied to a final local so the click listener keeps the item shown now, even after
            // loadAds replaces crudeAdItem.
            final ADItem item = crudeAdItem;
            if (item != null) {
                crudeAdView.setVisibility(View.VISIBLE);
                String text = LocaleResources.getString("");
                if (!TextUtils.isEmpty(item.title)) {
                    text = item.title;
                }
                crudeAdText.setText(text);

                crudeAdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click checks the jump URL again before it logs and opens the
                        // browser.
                        if (TextUtils.isEmpty(item.jumpurl)) {
                            return;
                        }
                        EMLogEvent.logClick(v, "hangqing.shangpin.ggw1");
                        BrowserUtil.openUrl(getContext(), item.jumpurl);
                    }
                });

                if (!TextUtils.isEmpty(item.imageurl)) {
                    ImageLoader.into(item.imageurl, crudeAdIcon, 0, 0);
                }
            } else {
                crudeAdView.setVisibility(View.GONE);
            }

            // Same handling as the crude banner, with its own click event ID.
            final ADItem item1 = goldAdItem;
            if (item1 != null) {
                goldAdView.setVisibility(View.VISIBLE);
                String text = LocaleResources.getString("");
                if (!TextUtils.isEmpty(item1.title)) {
                    text = item1.title;
                }
                goldAdText.setText(text);

                goldAdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(item1.jumpurl)) {
                            return;
                        }
                        EMLogEvent.logClick(v, "hangqing.shangpin.ggw2");
                        BrowserUtil.openUrl(getContext(), item1.jumpurl);
                    }
                });

                if (!TextUtils.isEmpty(item1.imageurl)) {
                    ImageLoader.into(item1.imageurl, goldAdIcon, 0, 0);
                }
            } else {
                goldAdView.setVisibility(View.GONE);
            }
            // Only the gold banner gets an explicit relayout after its visibility may have
            // changed.
            goldAdView.requestLayout();
        }
    };
}
