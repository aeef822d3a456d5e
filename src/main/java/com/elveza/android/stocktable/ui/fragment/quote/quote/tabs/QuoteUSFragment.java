/*
 * Builds and fills a US-market quote page: a pull-to-refresh container, three index tabs, a
 * rise/fall bar, three ETF blocks, three BK blocks, a row of configurable function tabs and four
 * stock lists of seven rows each. setupViews runs once from onActivityCreated to find the views
 * and wire their clicks. setActive(true) and the pull gesture both call refreshAllData, which
 * starts socket jobs whose success callbacks write results into those views. The four list jobs
 * pass their rows through sendListMessage to uiHandler on the main looper, which refills the
 * parallel list arrays at index 0–3. Clicks open either a list activity with a target_path extra
 * or a stock activity that also receives a NearStockManager built from the neighbouring items.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.callback.FragmentLife;
import com.elveza.android.data.DataBundle;
import com.elveza.android.display2.ScreenKeeper;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5527.IndustryRankRequest;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.adapter2.HkQuoteAdapter;
import com.elveza.android.stocktable.bean.IndexCategory;
import com.elveza.android.stocktable.category.IndexCategories;
import com.elveza.android.stocktable.category.PriceFormatter;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.view.BKBlockView;
import com.elveza.android.stocktable.ui.view.ETFBlockView;
import com.elveza.android.stocktable.ui.view.HSIndexBlockView;
import com.elveza.android.stocktable.ui.view.RiseFallBar;
import com.elveza.android.ui.DividerBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.home.bean.QuoteFunctionItem;
import com.elveza.home.config.AppConfigManager;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 行情-美股（美股tab）
 */
public class QuoteUSFragment extends QuoteTabBaseFragment {

    /**
     * Analytics event ids indexed by list position 0–3 and read by logTabClick when a list's
     * divider bar is clicked; the order must match dividerIds and listViewIds in setupViews, and a
     * position of 4 or more would throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] logEventIds = new String[]{"meigu.more.zhonggai", "meigu.more.famous",
            "meigu.more.lingzhang", "meigu.more.lingdie"};

    /**
     * Pull-to-refresh container; its refreshComplete is called from uiHandler after each list
     * update, so the refresh indicator stops at the first list result that arrives.
     */
    private EMPtrLayout ptrLayout;
    private RiseFallBar riseFallBar;
    /**
     * Holds one HSIndexBlockView tab per index category; updateIndexTabs finds the tab for a
     * response row by comparing the row's code with the tab's subtitle.
     */
    private TabLayout indexTabLayout;
    /**
     * Fixed length 3, filled in setupEtfAndBkClicks; slot 0, 1 and 2 are the targets of
     * updateEtfBlock(type) for the three jobs in requestDaPanIndex.
     */
    private ETFBlockView[] etfBlocks = new ETFBlockView[3];
    /**
     * Filled by requestBkTop3 results by row index; the shared click listener reads back their
     * BlockData to build the navigation list.
     */
    private BKBlockView[] bkBlocks = new BKBlockView[3];

    /**
     * These four arrays run in parallel: index i is the same list in each, and it is also the
     * Message.what value used by sendListMessage and both handlers. They are null until setupViews
     * creates them.
     */
    private ListView[] listViews;
    private HkQuoteAdapter[] listAdapters;
    /**
     * itemLists[i] is the very List instance given to listAdapters[i], so updates are made in
     * place with clear and addAll; assigning a new list here would leave the adapter showing the
     * old one.
     */
    private List<DataBundle>[] itemLists;
    /**
     * listSized[i] turns true once list i has had its height fixed to seven rows, so the measuring
     * step runs only once per list.
     */
    private boolean[] listSized;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_quote_us_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // setupViews reads getView(), which is only non-null after onCreateView has returned, so
        // the setup is done here rather than earlier in the lifecycle.
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the active state on resume only when the base class already reports active
        // and the page is visible to the user; setActive(true) then triggers a full refresh and
        // keeps the screen awake.
        if (isActive() && getUserVisibleHint()) {
            setActive(true);
        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // reSkin can run before setupIndexTabs has assigned indexTabLayout, so the null check
        // avoids a NullPointerException; the divider drawable is fetched again from SkinManager so
        // it follows the new theme.
        if(indexTabLayout!=null) {
            applyTabDividers();
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // Only activation while attached starts data requests; passing false only updates the base
        // class state.
        if (active && isAdded()) {
            refreshAllData();
            // Keeps the screen awake while this view is shown; the matching release happens in
            // onStop.
            ScreenKeeper.getInstance().keepViewAwake(getView());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the keep-awake hold taken in setActive(true).
        ScreenKeeper.getInstance().releaseView(getView());
    }

    /**
     * Calls the four setup helpers and then builds the four lists; returning early on a null view
     * leaves every list array null.
     */
    private void setupViews() {
        final View rootView = getView();
        if (rootView == null) {
            return;
        }

        setupRefresh(rootView);
        setupIndexTabs(rootView);
        setupFunctionTabs(rootView);
        setupEtfAndBkClicks(rootView);

        // 初始化ListView
        int[] dividerIds = new int[]{R.id.quote_us_divider1, R.id.quote_us_divider2, R.id.quote_us_divider3, R.id.quote_us_divider4};
        // dividerIds and listViewIds must have the same length and order: index 0 receives
        // requestZhongGaiGu rows, 1 requestFamous, 2 requestTopDesc and 3 requestTopAsc.
        int[] listViewIds = new int[]{R.id.quote_us_listview1, R.id.quote_us_listview2, R.id.quote_us_listview3, R.id.quote_us_listview4};
        DividerBar[] dividers = new DividerBar[listViewIds.length];
        listViews = new ListView[listViewIds.length];
        listAdapters = new HkQuoteAdapter[listViewIds.length];
        listSized = new boolean[listViewIds.length];
        // Java does not allow creating an array of a generic type, so a raw List array is assigned
        // to the typed field, which gives an unchecked warning.
        itemLists = new List[listViewIds.length];
        for (int i = 0; i < listViewIds.length; i++) {
            listSized[i] = false;
            itemLists[i] = new ArrayList<>();
            dividers[i] = (DividerBar) getView().findViewById(dividerIds[i]);
            // Final copy of the loop index captured by both anonymous listeners, so each listener
            // keeps its own list position.
            final int position = i;
            // The adapter is given the itemLists[i] reference itself, which is why uiHandler only
            // ever mutates that list and never replaces it.
            listAdapters[i] = new HkQuoteAdapter(getActivity(), itemLists[i]);
            listViews[i] = getView().findViewById(listViewIds[i]);
            listViews[i].setAdapter(listAdapters[i]);
            dividers[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // position selects the analytics id from logEventIds before navigation.
                    logTabClick(position);
                    Intent intent = new Intent(AppContextHolder.getContext(), QuoteListActivity.class);
                    // Each of the four positions opens the list activity with its own target_path
                    // extra; the receiving activity chooses its content by that path.
                    switch (position) {
                        case 0:
                            // 中概股
                            intent.putExtra("target_path", "/uszhonggai");
                            startActivity(intent);
                            break;
                        case 1:
                            // 知名美股
                            intent.putExtra("target_path", "/uszhiming");
                            startActivity(intent);
                            break;
                        case 2:
                            // 美股领涨
                            intent.putExtra("target_path", "/usallup");
                            startActivity(intent);
                            break;
                        case 3:
                            // 美股领跌
                            intent.putExtra("target_path", "/usalldown");
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            });

            listViews[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int selectPos, long id) {
                    // Only positions inside the current data go on to build a manager and
                    // navigate, so setCurrentPosition never receives an index past the list's
                    // rows.
                    if (selectPos < itemLists[position].size()) {
                        // The manager holds every row of this list in display order, so its index
                        // equals the clicked row index.
                        NearStockManager nearManager = buildNearManager(itemLists[position]);
                        nearManager.setCurrentPosition(selectPos);
                        // The stock sent is the result of getNextStock after getPreviousStock,
                        // both called starting from selectPos.
                        nearManager.getPreviousStock();
                        Stock stock = nearManager.getNextStock();
                        // Rows whose code-with-market is null or empty start no activity.
                        if (stock != null && stock.getStockCodeWithMarket() != null
                                && !stock.getStockCodeWithMarket().equals("")) {
                            Intent intent = new Intent();
                            // The target activity is named by a class-name string, so a wrong name
                            // only fails when startActivity runs, with ActivityNotFoundException.
                            intent.setClassName(getActivity().getApplicationContext(),
                                    "com.elveza.android.activity.StockActivity");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("stock", stock);
                            // Both the stock and the manager travel as Serializable extras under
                            // the keys the receiving activity reads.
                            bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nearManager);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    // 设置ETF和BK区域的点击事件
    private void setupEtfAndBkClicks(View rootView) {
        // Wires the ETF and BK header bars, seeds the three ETF blocks with title-only data so
        // they render before results arrive, and attaches one shared click listener to the three
        // BK blocks. Each view is looked up by id and used directly, so a missing id would throw
        // NullPointerException on the first setOnClickListener.
        if (rootView == null) {
            return;
        }
        // ETF全部
        View etfDividerBar = rootView.findViewById(R.id.divider_us_etf);
        // Tapping the ETF header opens the list activity with the ETF path.
        etfDividerBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppContextHolder.getContext(), QuoteListActivity.class);
                intent.putExtra("target_path", "/usetf");
                startActivity(intent);
            }
        });

        View concepetDividerBar = rootView.findViewById(R.id.divider_us_bk);
        concepetDividerBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppContextHolder.getContext(), QuoteListActivity.class);
                intent.putExtra("target_path", "");
                startActivity(intent);
            }
        });

        //设置ETF数据
        etfBlocks[0] = rootView.findViewById(R.id.bk_etf1);
        // Each block starts with ETFData holding only a title; updateEtfBlock later replaces it
        // with a new ETFData that includes name, price and rate.
        ETFBlockView.ETFData etfData1 = new ETFBlockView.ETFData();
        etfData1.setTitle(LocaleResources.getString(""));
        etfBlocks[0].setETFData(etfData1);

        // ETF大盘指数
        etfBlocks[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppContextHolder.getContext(), QuoteListActivity.class);
                intent.putExtra("target_path", "/usetfdapanzhishu");
                startActivity(intent);
            }
        });

        //设置ETF数据
        etfBlocks[1] = rootView.findViewById(R.id.bk_etf2);
        ETFBlockView.ETFData etfData2 = new ETFBlockView.ETFData();
        etfData2.setTitle(LocaleResources.getString(""));
        etfBlocks[1].setETFData(etfData2);

        // ETF行业指数
        etfBlocks[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppContextHolder.getContext(), QuoteListActivity.class);
                intent.putExtra("target_path", "");
                startActivity(intent);
            }
        });

        //设置ETF数据
        etfBlocks[2] = rootView.findViewById(R.id.bk_etf3);
        ETFBlockView.ETFData etfData3 = new ETFBlockView.ETFData();
        etfData3.setTitle(LocaleResources.getString(""));
        etfBlocks[2].setETFData(etfData3);

        // ETF大宗商品
        etfBlocks[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppContextHolder.getContext(), QuoteListActivity.class);
                intent.putExtra("target_path", "/usetfdazongshangpin");
                startActivity(intent);
            }
        });

        // The BK blocks get their data only after requestBkTop3 succeeds; until then getBKData can
        // return null, which the click listener handles by skipping them.
        bkBlocks[0] = rootView.findViewById(R.id.bk_top1);
        bkBlocks[1] = rootView.findViewById(R.id.bk_top2);
        bkBlocks[2] = rootView.findViewById(R.id.bk_top3);

        // TOP板块
        View.OnClickListener bkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the manager from the blocks that already have data, in array order, and
                // points it at the clicked block. Example: block 0 empty, blocks 1 and 2 filled,
                // block 2 clicked: block 1 is added at index 0, block 2 at index 1, so the current
                // position becomes 1.
                NearStockManager nearStockManager = NearStockManager.newInstance();
                // Local copy of the field array for use inside the anonymous class; it refers to
                // the same three views.
                BKBlockView[] bkBlocks = QuoteUSFragment.this.bkBlocks;
                int bkCount = 0;
                for (BKBlockView blockView : bkBlocks) {
                    BKBlockView.BlockData blockData = blockView.getBKData();
                    if (blockData != null) {
                        // setCurrentPosition runs before add with bkCount, which is exactly the
                        // index the clicked block's item is about to take.
                        if (blockView == view) {
                            nearStockManager.setCurrentPosition(bkCount);
                        }
                        nearStockManager.add(blockData.getCode(), blockData.getName());
                        bkCount += 1;
                    }
                }
                // No block had data yet, so there is nothing to open.
                if (bkCount == 0) {
                    return;
                }
                // A null stock at the chosen position means nothing opens.
                Stock stock = nearStockManager.getStockAt(nearStockManager.getCurrentPosition());
                if (stock == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClassName(AppContextHolder.getContext(), "com.elveza.android.activity.StockActivity");
                // Extras are put straight on the Intent here, while the list and index clicks wrap
                // them in a Bundle; both use the same keys.
                intent.putExtra("stock", stock);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                startActivity(intent);
            }
        };
        // One listener instance serves all three blocks; it tells them apart by comparing the
        // clicked view with each array entry.
        for (BKBlockView blockView : bkBlocks) {
            blockView.setOnClickListener(bkClickListener);
        }
    }

    /**
     * A pull gesture calls refreshAllData; the indicator is stopped only by uiHandler after a list
     * message has been handled.
     */
    private void setupRefresh(View rootView) {
        // 设置下拉刷新事件
        ptrLayout = rootView.findViewById(R.id.ptr_frame_layout);
        // Ties the stored last-update time to this fragment as its key.
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                refreshAllData();
            }
        });
    }

    /**
     * Adds one tab per index category, each with an HSIndexBlockView whose subtitle is the
     * category's code-with-market and whose title is its name. updateIndexTabs uses that subtitle
     * as the lookup key, so it must stay the code.
     */
    private void setupIndexTabs(View rootView) {
        // 上涨下跌的概览
        riseFallBar = rootView.findViewById(R.id.rise_fall_bar);
        indexTabLayout = rootView.findViewById(R.id.tab_us_index);

        // The order of this array sets the tab order, and openIndexStock relies on the same three
        // categories in the same order.
        IndexCategory[] indexCategVar = {
                IndexCategories.category200,
                IndexCategories.category201,
                IndexCategories.category202
        };

        for (int i = 0; i < indexCategVar.length; i++) {
            IndexCategory category = indexCategVar[i];
            TabLayout.Tab tab = indexTabLayout.newTab();
            HSIndexBlockView hsIndexBlockView = new HSIndexBlockView(getContext());
            // 12dp of vertical padding converted to pixels for the current screen density.
            hsIndexBlockView.setPadding(0, DensityUtil.dpToPx(12f), 0, DensityUtil.dpToPx(12f));
            HSIndexBlockView.IndexData indexData = new HSIndexBlockView.IndexData();
            indexData.setSubtitle(category.getCodeWithMarket());
            indexData.setTitle(category.getName());
            hsIndexBlockView.setIndexData(indexData);

            tab.setCustomView(hsIndexBlockView);
            // Passing false keeps the tab unselected, so no index tab appears chosen when the page
            // first shows.
            indexTabLayout.addTab(tab, false);
        }
        // Selecting and reselecting a tab both open its index page, so tapping the already
        // selected tab still navigates; unselecting does nothing.
        indexTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                openIndexStock(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                openIndexStock(tab.getPosition());
            }
        });

        applyTabDividers();
    }

    /**
     * TabLayout's first child is its internal tab strip, a LinearLayout, which this cast depends
     * on. It sets middle dividers from the current skin's drawable with 12dp of padding; it is
     * called at setup and again from reSkin.
     */
    private void applyTabDividers() {
        LinearLayout tabStrip = (LinearLayout) indexTabLayout.getChildAt(0);
        tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        tabStrip.setDividerDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_tab_index_divider));
        tabStrip.setDividerPadding(DensityUtil.dpToPx(12f));
    }

    /**
     * Builds one tab per configured function item and hides the whole row when the config list is
     * empty. Each tab carries its QuoteFunctionItem as a tag, and a tap opens the item's app URL,
     * or its web URL when the app URL is empty, or nothing.
     */
    private void setupFunctionTabs(View rootView) {
        if (rootView == null) {
            return;
        }

        TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);

        List<QuoteFunctionItem> resList = AppConfigManager.getInstance().getUSJggConfigList();
        // An empty config hides the row and adds no listener.
        if (resList.isEmpty()) {
            tabLayout.setVisibility(View.GONE);
            return;
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }

        for (QuoteFunctionItem item : resList) {
            // setCustomView with a layout id inflates nav_tab, so getCustomView returns the
            // inflated view holding the title and icon.
            TabLayout.Tab tab = tabLayout.newTab().setCustomView(R.layout.nav_tab);
            View customTab = tab.getCustomView();
            if (customTab != null) {
                // 自定义tab的样式
                TextView title = customTab.findViewById(R.id.title);
                title.setText(item.getTitle());

                ImageView icon = customTab.findViewById(R.id.icon);
                // The fallback image resource is resolved by locale first and then mapped through
                // the skin's ids.
                ImageLoader.load(item.getImageUrl(), icon,
                        SkinManager.getInstance().getId(LocaleResources.getResourceId(R.drawable.ic_jgg_edge_default)));
            }
            // The tag is how the listener gets the item back for the tapped tab.
            tab.setTag(item);
            // TabLayout.addTab(tab) selects the first tab added to an empty layout; the listener
            // is registered after this loop, so setup opens no URL.
            tabLayout.addTab(tab);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs without a QuoteFunctionItem tag are ignored.
                if (!(tab.getTag() instanceof QuoteFunctionItem)) {
                    return;
                }
                QuoteFunctionItem item = (QuoteFunctionItem) tab.getTag();
                // TextUtils.isEmpty treats null and empty alike, so an item with neither URL does
                // nothing.
                if (!TextUtils.isEmpty(item.getJumpAppUrl())) {
                    BrowserUtil.openUrl(getContext(), item.getJumpAppUrl());
                } else if (!TextUtils.isEmpty(item.getJumpWebUrl())) {
                    BrowserUtil.openUrl(getContext(), item.getJumpWebUrl());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // The first tab starts selected, so routing reselect to onTabSelected is what lets
                // a tap on it navigate at all.
                onTabSelected(tab);
            }
        });
    }

    /**
     * index is a tab position; only 0–2 are accepted, matching the three categories. The manager
     * holds all three indices in tab order so the opened page can step between them.
     */
    private void openIndexStock(int index) {
        // The bound 3 matches the category arrays here and in setupIndexTabs; adding a category
        // means changing all three places.
        if (index < 0 || index >= 3) {
            return;
        }

        // 打开对应指数的个股页面
        NearStockManager nearStockManager = NearStockManager.newInstance();
        IndexCategory[] indexCategVar = {
                IndexCategories.category200,
                IndexCategories.category201,
                IndexCategories.category202
        };
        // Adds each category as code plus name, so manager index i is tab i.
        for (IndexCategory categ : indexCategVar) {
            nearStockManager.add(categ.getCodeWithMarket(), categ.getName());
        }
        nearStockManager.setCurrentPosition(index);
        Stock stock = nearStockManager.getStockAt(index);
        // TextUtils.isEmpty covers both a null and an empty code, and either one starts no
        // activity.
        if (stock != null && !TextUtils.isEmpty(stock.getStockCodeWithMarket())) {
            Intent intent = new Intent();
            // The activity is addressed by a class-name string, as in the list clicks.
            intent.setClassName(getActivity().getApplicationContext(), "com.elveza.android.activity.StockActivity");
            Bundle bundle = new Bundle();
            bundle.putSerializable("stock", stock);
            bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nearStockManager);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Starts eight independent socket jobs; each writes only its own views, so the order of
     * starting does not change the result. The last four feed list indexes 0 to 3 through
     * sendListMessage.
     */
    private void refreshAllData() {
        requestUsIndex();
        requestRiseFall();
        requestDaPanIndex();
        requestBkTop3();

        requestZhongGaiGu();
        requestFamous();
        requestTopDesc();
        requestTopAsc();
    }

    /*******************************************************************************************
     *                                列表数据的公用Handler
     *******************************************************************************************/
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        // Job callbacks hand list rows here via sendListMessage, and since this handler runs on
        // the main looper, itemLists and the adapters are only changed on the UI thread. msg.what
        // is the list index and msg.obj the cloned rows. Overriding dispatchMessage means every
        // message goes through this code, not just those reaching handleMessage.
        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Unchecked cast of the cloned ArrayList that sendListMessage puts in obj.
                List<DataBundle> bundles = (List<DataBundle>) msg.obj;
                int what = msg.what;
                if (what < 0 || what >= itemLists.length && bundles == null || bundles.size() == 0) {
                    return;
                }
                // clear then addAll keeps the list instance shared with the adapter, so
                // notifyDataSetChanged shows the new rows.
                itemLists[what].clear();
                itemLists[what].addAll(bundles);
                listAdapters[what].notifyDataSetChanged();

                // 首次inflate时，重新调整listview的高度
                if (!listSized[what]) {
                    // On the first result for this list, the list is made visible and its height
                    // is fixed so that seven rows show.
                    listViews[what].setVisibility(View.VISIBLE);
                    // Row 0 is built by the adapter only to measure it; it is not added to the
                    // list.
                    View itemView = listAdapters[what].getView(0, null, listViews[what]);
                    if (itemView != null) {
                        // measure(0, 0) passes MeasureSpec.UNSPECIFIED with size 0 for both axes,
                        // so the row reports its natural height.
                        itemView.measure(0, 0);
                        // One row's height plus one divider.
                        float height = itemView.getMeasuredHeight() + listViews[what].getDividerHeight();
                        ViewGroup.LayoutParams params = listViews[what].getLayoutParams();
                        // Height for seven rows, rounded by adding 0.5 before truncating. Example:
                        // a 120px row and a 1px divider give 121 × 7 = 847, and 847.5 truncates to
                        // 847.
                        params.height = (int) ((height * 7) + 0.5);
                        listViews[what].setLayoutParams(params);
                        // Set only after a successful measurement, so a null row view means the
                        // sizing is tried again on the next message for this list.
                        listSized[what] = true;
                    }
                }
                // Each list message stops the pull-to-refresh indicator, even if other jobs are
                // still running.
                ptrLayout.refreshComplete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives one delayed empty message per list index, three seconds after each list update, and
     * calls notifyDataSetChanged again for that list. The no-argument constructor binds it to the
     * looper of the thread that constructs the fragment.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is checked against the adapter count before it is used as an index.
            if (msg.what < 0 || msg.what >= listAdapters.length) {
                return;
            }
            listAdapters[msg.what].notifyDataSetChanged();
        }
    };

    /****************************************************************************
     *                                 逻辑：行情变化的概览
     ****************************************************************************/

    private void requestRiseFall() {
        // Asks for one row holding total, rise and fall counts, then shows flat = total − rise −
        // fall. Example: total 5000, rise 2100, fall 2600 gives flat 300.
        DataBundle requestBundle = new DataBundle();

        requestBundle.put(StockSortCodec.protocolFlag, (short) 0);
        requestBundle.put(StockSortCodec.sortId, 0);
        requestBundle.put(StockSortCodec.sortType, SortType.DESC);
        requestBundle.put(StockSortCodec.startPosition, 0);
        // One row is enough because the three counts arrive as fields of a single row.
        requestBundle.put(StockSortCodec.requestCount, 1);
        requestBundle.put(StockSortCodec.fieldIdList, new SocketField[]{
                P5501Request.totalCount,
                P5501Request.riseCount,
                P5501Request.fallCount
        });
        requestBundle.put(StockSortCodec.requestType, RequestType.T12_UP_DOWN);
        // These request values are sent to the server as strings.
        requestBundle.put(StockSortCodec.requestData, new String[]{
                String.valueOf(6881281),
                String.valueOf(6946817),
                String.valueOf(7012353)});
        // The job's lifetime is limited by FragmentLife and by the MarketHoursLife passed in; the
        // tag names it in logs.
        SocketJobBuilder.create(
                new StockSortCodec(), "QuoteUSFragment-P5502-RiseFallBar")
                .request(requestBundle).build().bindTo(this)
                .life(new FragmentLife(this))
                .life(MarketHoursLife.hk)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle respData = job.getResponse();
                        List<DataBundle> tableData = respData.get(StockSortCodec.tableData);
                        // An empty table leaves the bar unchanged.
                        if (tableData.isEmpty()) {
                            return;
                        }
                        // Only row 0 is read.
                        DataBundle stockData = tableData.get(0);
                        Integer totalCount = stockData.get(P5501Request.totalCount);
                        Integer riseCount = stockData.get(P5501Request.riseCount);
                        Integer fallCount = stockData.get(P5501Request.fallCount);
                        // 平盘数 = 总数 - 上涨数 - 下跌数
                        int flatCount = totalCount - riseCount - fallCount;
                        // The three counts go into a new RiseFallData on every success.
                        RiseFallBar.RiseFallData riseFallData = new RiseFallBar.RiseFallData();
                        riseFallData.setFlat(flatCount);
                        riseFallData.setRise(riseCount);
                        riseFallData.setFall(fallCount);
                        // The null check covers a callback that arrives before setupIndexTabs has
                        // assigned the bar.
                        if (riseFallBar != null) {
                            riseFallBar.postInvalidateData(riseFallData);
                        }
                    }
                })
                .build()
                .start();
    }

    // 板块TOP3
    private void requestBkTop3() {
        // Asks for the top three blocks by block change rate, descending, with each block's code
        // and rate plus its leader's code and rate. Row i of the reply fills bkBlocks[i].
        DataBundle requestBundle = new DataBundle();
        requestBundle.put(CommonProtocolFields.pushType, PushType.REQUEST);
        requestBundle.put(IndustryRankRequest.SORT_COLUMN,
                IndustryRankRequest.IndustryRankSortMapper.toSortId(IndustryRankRequest.blockChangeRate));
        requestBundle.put(IndustryRankRequest.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5527.dto.SortType.DESC);
        requestBundle.put(IndustryRankRequest.START_INDEX, 0);
        // Three rows, one for each BK block view.
        requestBundle.put(IndustryRankRequest.COUNT, 3);

        requestBundle.put(IndustryRankRequest.FIELDS, new SocketField[]{
                IndustryRankRequest.BLOCK_CODE,
                IndustryRankRequest.blockChangeRate,
                IndustryRankRequest.LEADER_CODE,
                IndustryRankRequest.LEADER_CHANGE_RATE
        });

        requestBundle.put(IndustryRankRequest.REQUEST_TYPE,
                com.elveza.android.sdk.net.socket.protocol.p5527.dto.RequestType.MarketAndType);
        // A single code value is sent, wrapped as a string.
        requestBundle.put(IndustryRankRequest.CODES, new String[]{String.valueOf(51967)});

        // Bound to FragmentLife and the NYSE market-hours life.
        SocketJobBuilder.create(
                new IndustryRankRequest(), "QuoteUSFragment-P5527-BKTop3")
                .request(requestBundle).build().bindTo(this)
                .life(new FragmentLife(this))
                .life(MarketHoursLife.nyse)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle respData = job.getResponse();
                        List<DataBundle> stockList = respData.get(IndustryRankRequest.DATA_LIST);
                        try {
                            // Stops at the reply's size or at 3, whichever comes first; when fewer
                            // rows arrive, the later blocks keep their earlier data.
                            for (int i = 0; i < stockList.size() && i != 3; i++) {
                                DataBundle stock = stockList.get(i);
                                String code0 = stock.get(IndustryRankRequest.BLOCK_CODE);
                                // Block and leader names come from the local stock database,
                                // looked up by code.
                                String name0 = StockDataBaseHelper.getInstance().queryNameByCode(code0);
                                // The rate is formatted with two decimals, gets a leading plus
                                // only when its parsed value is above zero, and then a percent
                                // sign. Example: "1.50" becomes "+1.50%", "-0.30" becomes "-0.30%"
                                // and "0.00" becomes "0.00%".
                                String rate0 = com.elveza.android.data.PriceFormatter.formatPrice(
                                        stock.get(IndustryRankRequest.blockChangeRate), 2, 2);
                                if (Double.parseDouble(rate0) > 0) {
                                    rate0 = "+" + rate0;
                                }
                                rate0 = rate0 + "%";

                                String code1 = stock.get(IndustryRankRequest.LEADER_CODE);
                                String name1 = StockDataBaseHelper.getInstance().queryNameByCode(code1);
                                String rate1 = com.elveza.android.data.PriceFormatter.formatPrice(
                                        stock.get(IndustryRankRequest.LEADER_CHANGE_RATE), 2, 2);
                                if (Double.parseDouble(rate1) > 0) {
                                    rate1 = "+" + rate1;
                                }
                                rate1 = rate1 + "%";

                                BKBlockView.BlockData blockData = new BKBlockView.BlockData();
                                blockData.setCode(code0);
                                blockData.setName(name0);
                                blockData.setChangePercent(rate0);
                                // The block's extra field holds the leader's name, and its
                                // changeAmount holds the leader's formatted rate.
                                blockData.setExtra(name1);
                                blockData.setChangeAmount(rate1);

                                // postInvalidate queues a redraw and may be called from a thread
                                // other than the UI thread.
                                bkBlocks[i].setBKData(blockData);
                                bkBlocks[i].postInvalidate();
                            }
                        } catch (Exception e) {
                            // An exception, such as parseDouble failing on text that is not a
                            // number, ends the loop; blocks already updated keep their new data.
                            e.printStackTrace();
                        }
                    }
                })
                .build()
                .start();
    }

    /**
     * Starts three jobs that each request one row sorted by change rate, descending, and put row 0
     * into ETF slot 0, 1 or 2 through updateEtfBlock. All three share one request bundle;
     * requestData is put again before each job is built.
     */
    private void requestDaPanIndex() {
        DataBundle requestBundle = new DataBundle();
        requestBundle.put(StockSortCodec.protocolFlag, (short) 0);
        // The sort id comes from the field-to-id mapper for CHANGE_RATE, narrowed to int.
        requestBundle.put(StockSortCodec.sortId, (int) P5501Request.SortFieldMapper.getId(P5501Request.CHANGE_RATE));
        requestBundle.put(StockSortCodec.sortType, SortType.DESC);
        requestBundle.put(StockSortCodec.startPosition, 0);
        // One row is requested, and the callback reads only row 0.
        requestBundle.put(StockSortCodec.requestCount, 1);
        requestBundle.put(StockSortCodec.fieldIdList, new SocketField[]{
                P5501Request.STOCK_NAME,
                P5501Request.PRICE_DECIMAL,
                P5501Request.PRICE_DECIMAL,
                P5501Request.showDecimal,
                P5501Request.CHANGE_RATE,
                P5501Request.PRICE
        });
        // Block-type request shared by all three jobs.
        requestBundle.put(StockSortCodec.requestType, RequestType.T2_BAN_KUAI);

        // 大盘指数
        requestBundle.put(StockSortCodec.requestData, new String[]{String.valueOf("")});
        // The tag in each job's name tells the three jobs apart in logs.
        SocketJobBuilder.create(
                new StockSortCodec(), "QuoteUSFragment-P5502-DaPanIndex")
                .request(requestBundle).build().bindTo(this)
                .life(new FragmentLife(this))
                .life(MarketHoursLife.nyse)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle respData = job.getResponse();
                        List<DataBundle> stockData = respData.get(StockSortCodec.tableData);
                        // Row 0 is the single requested row.
                        DataBundle stock = stockData.get(0);
                        updateEtfBlock(0, stock);
                    }
                })
                .build()
                .start();


        // 美股行业指数
        requestBundle.put(StockSortCodec.requestData, new String[]{String.valueOf("")});
        // Same builder pattern as the job above; this callback fills ETF slot 1.
        SocketJobBuilder.create(
                new StockSortCodec(), "QuoteUSFragment-P5502-HangYeIndex")
                .request(requestBundle).build().bindTo(this)
                .life(new FragmentLife(this))
                .life(MarketHoursLife.nyse)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle respData = job.getResponse();
                        List<DataBundle> stockData = respData.get(StockSortCodec.tableData);
                        DataBundle stock = stockData.get(0);
                        updateEtfBlock(1, stock);
                    }
                })
                .build()
                .start();

        // 美股大宗商品
        requestBundle.put(StockSortCodec.requestData, new String[]{String.valueOf("")});
        SocketJobBuilder.create(
                new StockSortCodec(), "QuoteUSFragment-P5502-DaZongShangPin")
                .request(requestBundle).build().bindTo(this)
                .life(new FragmentLife(this))
                .life(MarketHoursLife.nyse)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle respData = job.getResponse();
                        List<DataBundle> stockData = respData.get(StockSortCodec.tableData);
                        DataBundle stock = stockData.get(0);
                        updateEtfBlock(2, stock);
                    }
                })
                .build()
                .start();
    }

    /**
     * type picks the ETF slot (0–2); other values and null data return at once. It builds a new
     * ETFData each time, so the title seeded in setupEtfAndBkClicks is replaced too.
     */
    private void updateEtfBlock(int type, DataBundle stockData) {
        if(type<0||type>=3){
            return;
        }
        if (stockData == null) {
            return;
        }
        // Each field is read as a boxed type, so a missing field gives null rather than a default.
        String name = stockData.get(P5501Request.STOCK_NAME);
        Short priceDigit = stockData.get(P5501Request.PRICE_DECIMAL);
        Short rateDigit = stockData.get(P5501Request.showDecimal);
        Integer rateRaw = stockData.get(P5501Request.CHANGE_RATE);
        Long priceRaw = stockData.get(P5501Request.PRICE);
        // A missing or zero price shows the placeholder instead of a formatted price.
        boolean validData = priceRaw != null && priceRaw != 0;
        String price = validData
                ? PriceFormatter.formatPriceWithSign(priceRaw, priceDigit, rateDigit, true)
                : com.elveza.android.data.PriceFormatter.PLACEHOLDER;
        // The rate is formatted with a sign and two decimals whether or not the price was valid.
        String rate = PriceFormatter.formatPercentWithSign(rateRaw, 2, 2);

        ETFBlockView.ETFData etfData = new ETFBlockView.ETFData();
        String title = com.elveza.android.data.PriceFormatter.PLACEHOLDER;
        // Picks the title by slot; for an out-of-range type the placeholder would stay, but the
        // early return already excludes those.
        switch (type) {
            case 0:
                title = LocaleResources.getString("");
                break;
            case 1:
                title = LocaleResources.getString("");
                break;
            case 2:
                title = LocaleResources.getString("");
                break;
            default:
                break;
        }
        etfData.setTitle(title);
        etfData.setName(name);
        etfData.setChangeAmount(price);
        etfData.setChangePercent(rate);
        // The null check covers results that arrive before setupEtfAndBkClicks has found the
        // block.
        if(etfBlocks[type]!=null){
            etfBlocks[type].setETFData(etfData);
        }
    }

    /****************************************************************************
     *                                 逻辑：大盘指数
     ****************************************************************************/
    // 美股指数
    private void requestUsIndex() {
        // Requests the three index codes shown in the tabs as a watch-list style query and passes
        // the rows to updateIndexTabs.
        String[] dapanItems = new String[]{
                IndexCategories.category200.getCodeWithMarket(),
                IndexCategories.category201.getCodeWithMarket(),
                IndexCategories.category202.getCodeWithMarket()
        };

        DataBundle requestBundle = new DataBundle();
        requestBundle.put(StockSortCodec.protocolFlag, (short) 0);
        requestBundle.put(StockSortCodec.sortId, 0);
        requestBundle.put(StockSortCodec.sortType, SortType.DESC);
        requestBundle.put(StockSortCodec.startPosition, 0);
        // The request count follows the number of codes, so the reply can hold one row per tab.
        requestBundle.put(StockSortCodec.requestCount, dapanItems.length);
        requestBundle.put(StockSortCodec.fieldIdList, new SocketField[]{
                P5501Request.CODE,
                P5501Request.STOCK_NAME,
                P5501Request.stockMarket,
                P5501Request.VOLUME,
                P5501Request.CHANGE_RATE,
                P5501Request.PRICE,
                P5501Request.PRICE_DECIMAL,
                P5501Request.showDecimal
        });
        // Watch-list request type, with the codes themselves as request data.
        requestBundle.put(StockSortCodec.requestType, RequestType.T1_ZI_XUAN);
        requestBundle.put(StockSortCodec.requestData, dapanItems);

        SocketJobBuilder.create(
                new StockSortCodec(), "QuoteUSFragment-US-Index")
                .request(requestBundle).build().bindTo(this)
                .life(new FragmentLife(this))
                .life(MarketHoursLife.nyse)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle respData = job.getResponse();
                        List<DataBundle> tableData = respData.get(StockSortCodec.tableData);
                        // Rows are matched to tabs by code in updateIndexTabs, not by position.
                        updateIndexTabs(tableData);
                    }
                })
                .build()
                .start();
    }

    /**
     * For each reply row, it searches the tabs for the HSIndexBlockView whose subtitle equals the
     * row's CODE, writes title, change and the three formatted texts into its IndexData, and
     * queues a redraw. Rows with no matching tab are skipped; an empty or null table does nothing.
     */
    private void updateIndexTabs(List<DataBundle> tableData) {
        if (tableData == null || tableData.isEmpty()) {
            return;
        }

        // Each row does a linear search over the tabs, which is cheap for three tabs.
        for (int i = 0; i < tableData.size(); i++) {
            DataBundle data = tableData.get(i);
            String code = data.get(P5501Request.CODE);

            HSIndexBlockView.IndexData indexData = null;
            View customView = null;
            // On a match the loop breaks with indexData and customView pointing at that tab;
            // otherwise both are reset to null, so after the loop they are non-null only when a
            // match was found.
            for (int t = 0, tabCount = indexTabLayout.getTabCount(); t < tabCount; t++) {
                TabLayout.Tab tab = indexTabLayout.getTabAt(t);
                if (tab == null) {
                    continue;
                }
                customView = tab.getCustomView();
                if (customView instanceof HSIndexBlockView) {
                    indexData = ((HSIndexBlockView) customView).getIndexData();
                    if (indexData != null && code.equals(indexData.getSubtitle())) {
                        break;
                    } else {
                        indexData = null;
                    }
                }
                customView = null;
            }
            // Only a matched tab is updated.
            if (indexData != null) {
                indexData.setTitle(data.get(P5501Request.STOCK_NAME));

                short priceDigit = data.get(P5501Request.showDecimal);
                short rateDigit = data.get(P5501Request.PRICE_DECIMAL);
                int priceRaw = data.get(P5501Request.PRICE).intValue();
                int rateRaw = data.get(P5501Request.CHANGE_RATE);
                long volume = data.get(P5501Request.VOLUME);

                // Zero volume switches all three texts to the placeholder, while setChange below
                // still receives priceRaw.
                String value = volume == 0
                        ? com.elveza.android.data.PriceFormatter.PLACEHOLDER
                        : PriceFormatter.formatPriceWithSign(priceRaw, rateDigit, priceDigit, true);
                String amount = volume == 0
                        ? com.elveza.android.data.PriceFormatter.PLACEHOLDER
                        : com.elveza.android.data.PriceFormatter.formatPrice(volume, rateDigit, priceDigit);
                String rate = volume == 0
                        ? com.elveza.android.data.PriceFormatter.PLACEHOLDER
                        : PriceFormatter.formatPercentWithSign(rateRaw, 2, 2);
                // The raw price goes to setChange; the formatted texts fill the top, bottom and
                // extra slots.
                indexData.setChange(priceRaw);
                indexData.setTopValue(amount);
                indexData.setBottomValue(value);
                indexData.setExtra(rate);

                // customView is the matched tab's view; postInvalidate queues its redraw and may
                // be called from any thread.
                customView.postInvalidate();
            }
        }
    }

    /****************************************************************************
     *                                 逻辑：其他多个列表信息
     ****************************************************************************/
    private void requestZhongGaiGu() {
        // Seven rows by change rate, descending, using a block-type request; the rows go to list
        // 0.
        DataBundle paramDatas = new DataBundle();
        paramDatas.put(StockSortCodec.protocolFlag, (short) 0);
        paramDatas.put(StockSortCodec.sortId, (int) P5501Request.SortFieldMapper.getId(P5501Request.CHANGE_RATE));
        paramDatas.put(StockSortCodec.sortType, SortType.DESC);
        paramDatas.put(StockSortCodec.startPosition, 0);
        // Seven rows matches the seven-row height fixed in uiHandler.
        paramDatas.put(StockSortCodec.requestCount, 7);
        paramDatas.put(StockSortCodec.fieldIdList, new SocketField[]{
                P5501Request.CODE,
                P5501Request.STOCK_NAME,
                P5501Request.stockMarket,
                P5501Request.VOLUME,
                P5501Request.CHANGE_RATE,
                P5501Request.PRICE,
                P5501Request.PRICE_DECIMAL,
                P5501Request.showDecimal,
                P5501Request.extraInfo
        });
        paramDatas.put(StockSortCodec.requestType, RequestType.T2_BAN_KUAI);
        paramDatas.put(StockSortCodec.requestData, new String[]{""});
        SocketJobBuilder.create(
                new StockSortCodec(), "QuoteUSFragment-US-ZhongGaiGu")
                .request(paramDatas).build().bindTo(this)
                .life(new FragmentLife(this))
                .life(MarketHoursLife.nyse)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle respData = job.getResponse();
                        // Index 0 selects the first list and its divider.
                        sendListMessage(0, respData.get(StockSortCodec.tableData));
                    }
                })
                .build()
                .start();
    }

    private void requestFamous() {
        // Same query shape as requestZhongGaiGu; the rows go to list 1.
        DataBundle paramDatas = new DataBundle();
        paramDatas.put(StockSortCodec.protocolFlag, (short) 0);
        paramDatas.put(StockSortCodec.sortId, (int) P5501Request.SortFieldMapper.getId(P5501Request.CHANGE_RATE));
        paramDatas.put(StockSortCodec.sortType, SortType.DESC);
        paramDatas.put(StockSortCodec.startPosition, 0);
        // Seven rows, matching the list height.
        paramDatas.put(StockSortCodec.requestCount, 7);
        paramDatas.put(StockSortCodec.fieldIdList, new SocketField[]{
                P5501Request.CODE,
                P5501Request.STOCK_NAME,
                P5501Request.stockMarket,
                P5501Request.VOLUME,
                P5501Request.CHANGE_RATE,
                P5501Request.PRICE,
                P5501Request.PRICE_DECIMAL,
                P5501Request.showDecimal,
                P5501Request.extraInfo
        });
        paramDatas.put(StockSortCodec.requestType, RequestType.T2_BAN_KUAI);
        paramDatas.put(StockSortCodec.requestData, new String[]{""});
        SocketJobBuilder.create(
                new StockSortCodec(), "QuoteUSFragment-US-Famous")
                .request(paramDatas).build().bindTo(this)
                .life(new FragmentLife(this))
                .life(MarketHoursLife.nyse)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle respData = job.getResponse();
                        // Index 1 selects the second list.
                        sendListMessage(1, respData.get(StockSortCodec.tableData));
                    }
                })
                .build()
                .start();
    }

    private void requestTopDesc() {
        // Seven rows sorted by change rate, descending, over six market values sent as strings;
        // the rows go to list 2.
        DataBundle paramDatas = new DataBundle();
        paramDatas.put(StockSortCodec.protocolFlag, (short) 0);
        paramDatas.put(StockSortCodec.sortId, (int) P5501Request.SortFieldMapper.getId(P5501Request.CHANGE_RATE));
        paramDatas.put(StockSortCodec.sortType, SortType.DESC);
        paramDatas.put(StockSortCodec.startPosition, 0);
        paramDatas.put(StockSortCodec.requestCount, 7);
        paramDatas.put(StockSortCodec.fieldIdList, new SocketField[]{
                P5501Request.CODE,
                P5501Request.STOCK_NAME,
                P5501Request.stockMarket,
                P5501Request.VOLUME,
                P5501Request.CHANGE_RATE,
                P5501Request.PRICE,
                P5501Request.PRICE_DECIMAL,
                P5501Request.showDecimal,
                P5501Request.extraInfo
        });
        // Market-and-type request, with the six values as request data.
        paramDatas.put(StockSortCodec.requestType, RequestType.T4_SHI_CHANG_JIA_LEI_XING);
        paramDatas.put(StockSortCodec.requestData, new String[]{
                String.valueOf(6881281),
                String.valueOf(6881285),
                String.valueOf(6946817),
                String.valueOf(6946821),
                String.valueOf(7012353),
                String.valueOf(7012357),
        });
        SocketJobBuilder.create(
                new StockSortCodec(), "QuoteUSFragment-US-Top-Desc")
                .request(paramDatas).build().bindTo(this)
                .life(new FragmentLife(this))
                .life(MarketHoursLife.nyse)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle respData = job.getResponse();
                        // Index 2 selects the third list.
                        sendListMessage(2, respData.get(StockSortCodec.tableData));
                    }
                })
                .build()
                .start();
    }

    private void requestTopAsc() {
        // Same as requestTopDesc except for ascending order, the job tag and list index 3.
        DataBundle paramDatas = new DataBundle();
        paramDatas.put(StockSortCodec.protocolFlag, (short) 0);
        paramDatas.put(StockSortCodec.sortId, (int) P5501Request.SortFieldMapper.getId(P5501Request.CHANGE_RATE));
        // Ascending change rate puts the lowest values first.
        paramDatas.put(StockSortCodec.sortType, SortType.ASC);
        paramDatas.put(StockSortCodec.startPosition, 0);
        paramDatas.put(StockSortCodec.requestCount, 7);
        paramDatas.put(StockSortCodec.fieldIdList, new SocketField[]{
                P5501Request.CODE,
                P5501Request.STOCK_NAME,
                P5501Request.stockMarket,
                P5501Request.VOLUME,
                P5501Request.CHANGE_RATE,
                P5501Request.PRICE,
                P5501Request.PRICE_DECIMAL,
                P5501Request.showDecimal,
                P5501Request.extraInfo
        });
        paramDatas.put(StockSortCodec.requestType, RequestType.T4_SHI_CHANG_JIA_LEI_XING);
        paramDatas.put(StockSortCodec.requestData, new String[]{
                String.valueOf(6881281),
                String.valueOf(6881285),
                String.valueOf(6946817),
                String.valueOf(6946821),
                String.valueOf(7012353),
                String.valueOf(7012357),
        });
        SocketJobBuilder.create(
                new StockSortCodec(), "QuoteUSFragment-US-Top-Asc")
                .request(paramDatas).build().bindTo(this)
                .life(new FragmentLife(this))
                .life(MarketHoursLife.nyse)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle respData = job.getResponse();
                        // Index 3 selects the fourth list.
                        sendListMessage(3, respData.get(StockSortCodec.tableData));
                    }
                })
                .build()
                .start();
    }

    // 发送给UiHandler处理的消息
    private synchronized void sendListMessage(int type, List<DataBundle> results) {
        // type is the list index 0–3. results must be a non-null ArrayList: any other List type
        // throws ClassCastException at the cast, and null throws NullPointerException. The method
        // is synchronized, so calls from several job threads run one at a time.
        Message message = new Message();
        message.what = type;
        // ArrayList.clone is shallow: the message gets its own list, but the DataBundle rows are
        // shared with the job's result.
        message.obj = ((ArrayList<DataBundle>) results).clone();
        // uiHandler copies these rows into itemLists on the main thread.
        uiHandler.sendMessage(message);
        // Removing any pending refresh for the same list keeps at most one delayed notify queued
        // per list, and each new result pushes it three seconds later.
        refreshHandler.removeMessages(type);
        // Three seconds after the latest result for this list, refreshHandler calls
        // notifyDataSetChanged again.
        refreshHandler.sendEmptyMessageDelayed(type, 3000);
    }

    /**
     * Adds each row's CODE and STOCK_NAME in list order, so manager index i is row i; onItemClick
     * relies on this when it calls setCurrentPosition with the clicked row.
     */
    private NearStockManager buildNearManager(List<DataBundle> tableData) {
        NearStockManager nearManager = NearStockManager.newInstance();
        for (DataBundle data : tableData) {
            nearManager.add(data.get(P5501Request.CODE), data.get(P5501Request.STOCK_NAME));
        }
        // A new manager is built for each call, so it reflects the list's rows at click time.
        return nearManager;
    }

    /**
     * position must be 0–3 to index logEventIds; the event is sent with the application context.
     */
    private void logTabClick(int position) {
        EMLogEvent.onEvent(getActivity().getApplicationContext(), logEventIds[position]);
    }
}
