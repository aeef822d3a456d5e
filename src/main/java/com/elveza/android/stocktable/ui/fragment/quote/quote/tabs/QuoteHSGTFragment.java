/*
 * Builds a quote tab that shows a horizontal row of index tiles, a combined rise/flat/fall bar,
 * four money-flow panels, a pager of four top-list child fragments and a short A/H premium list.
 * Calling setActive(true) runs loadData, whether the call comes from outside, from onResume or
 * from a pull-to-refresh. loadData fires socket jobs whose success callbacks write into shared
 * fields. Results that need several replies are held back until all of them have arrived: the
 * rise/fall bar waits for both count replies, and the premium list waits for A prices, H prices
 * and one reference quote. View updates go through main-looper handlers or post-style calls, and
 * the refresh indicator is closed when the non-HK index reply lands.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.callback.FragmentLife;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionChangedEvent;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5072.P5072Request;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.adapter.AHPremiumAdapter;
import com.elveza.android.stocktable.category.AHPremiumComparator;
import com.elveza.android.stocktable.category.IndexCategories;
import com.elveza.android.stocktable.category.TabLayoutHelper;
import com.elveza.android.stocktable.ui.fragment.quote.ActivatableFragment;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.QuoteFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.HKTopStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.HSTopStockListFragment;
import com.elveza.android.stocktable.ui.view.HSIndexBlockView;
import com.elveza.android.stocktable.ui.view.RiseFallBar;
import com.elveza.android.ui.DividerBar;
import com.elveza.android.ui.HSGTMoneyFlowLayout;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.fixtab.FixedTabLayout;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.stock.bean.AHPremiumInfo;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.StockSocketHelper;
import com.elveza.stock.util.HqTableTextSize;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.stock.util.xml.outer.EmOuterXmlManager;
import com.elveza.stock.util.xml.outer.bean.AhbSwitchItem;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * Activation state from QuoteTabBaseFragment drives data loading here. Views are looked up once in
 * onActivityCreated and kept in fields that stay null until then, which is why several callbacks
 * check a view field for null before using it.
 */
public class QuoteHSGTFragment extends QuoteTabBaseFragment {

    private RiseFallBar riseFallBar;
    private TabLayout indexTabLayout;

    private DividerBar hsgtDivider;
    /**
     * One panel for each flow. Each panel is fed from its matching MoneyFlowInfo holder further
     * down, which the job callbacks fill before they post a redraw.
     */
    private HSGTMoneyFlowLayout hgtFlowLayout, sgtFlowLayout, ggtshFlowLayout, ggtszFlowLayout;

    private DividerBar ahDivider;
    /**
     * Adapter over the shared ahPremiumList instance. New rows reach it because premiumHandler
     * replaces the contents of that same list, not because a new list is handed to the adapter.
     */
    private AHPremiumAdapter ahAdapter;

    private EMPtrLayout pullRefreshLayout;

    private FixedTabLayout topListTabLayout;
    private ViewPager topListViewPager;
    /**
     * Created together with the fragments list, but attached to the ViewPager only on the first
     * activation, in updateTopListActive.
     */
    private QuoteFragment.QuotePagerAdapter topListAdapter;

    /**
     * Child fragments in tab order. Index i here matches tab i in topListTabLayout and page i in
     * the pager, and the page and tab callbacks rely on that.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Code and display name of each index tile, in tab order. The tab listener and splitIndexCodes
     * both read this list, so a tab position equals a list position.
     */
    private final List<Pair<String, String>> indexPairs = new ArrayList<>();

    /**
     * Handles both selecting and re-selecting an index tile, so tapping the tile that is already
     * selected still opens its detail screen. Unselecting does nothing.
     */
    private final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(final TabLayout.Tab tab) {
            openStockAt(tab);
        }

        @Override
        public void onTabUnselected(final TabLayout.Tab tab) {
            //no-op
        }

        @Override
        public void onTabReselected(final TabLayout.Tab tab) {
            openStockAt(tab);
        }

        // Builds a fresh neighbour list of every index tile, so the detail screen can page across
        // them, then opens the tile at the tapped position. This works only because tabs were
        // added in indexPairs order.
        private void openStockAt(final TabLayout.Tab tab) {
            final int position = tab.getPosition();
            final NearStockManager manager = NearStockManager.newInstance();
            for (final Pair<String, String> pair : indexPairs) {
                manager.add(pair.first, pair.second);
            }
            manager.setCurrentPosition(position);
            openStockActivity(manager, manager.getStockAt(position));
        }

        private void openStockActivity(final NearStockManager manager, final Stock stock) {
            // Leaves without navigating when the stock at that position is missing or lacks a code
            // with market or a name.
            if (stock == null
                    || TextUtils.isEmpty(stock.getStockCodeWithMarket())
                    || TextUtils.isEmpty(stock.getStockName())) {
                return;
            }
            final Intent intent = new Intent();
            // The detail screen is addressed by a class-name string. The two bundle keys below are
            // the same ones openStockDetail uses for the premium list.
            intent.setClassName(getContext(), "com.elveza.android.activity.StockActivity");

            final Bundle b = new Bundle();
            b.putSerializable("stock", stock);
            b.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);

            intent.putExtras(b);
            startActivity(intent);
        }
    };

    /**
     * Latest reference quote, whose price and estimated price enter every premium figure.
     * requestRmbPrice sets it, and computeAhPremium will not build any list until it is non-null.
     */
    private DataBundle rmbPriceData;

    /**
     * Display holders for the four flows. The balance comes from the P5072 reply, while the net
     * amount and colour come from the two P5512 replies, so one holder can carry values from
     * different responses at once.
     */
    private HSGTMoneyFlowLayout.MoneyFlowInfo hgtMoney = new HSGTMoneyFlowLayout.MoneyFlowInfo(
            LocaleResources.getString("")),
            sgtMoney = new HSGTMoneyFlowLayout.MoneyFlowInfo(
                    LocaleResources.getString("")),
            ggtshMoney = new HSGTMoneyFlowLayout.MoneyFlowInfo(
                    LocaleResources.getString("")),
            ggtszMoney = new HSGTMoneyFlowLayout.MoneyFlowInfo(
                    LocaleResources.getString(""));

    /**
     * Raw A-side and H-side quote rows from the last replies. Each reply overwrites its own list
     * and then retries the premium computation.
     */
    private List<DataBundle> aPriceList, hPriceList;
    /**
     * Starts as NONE, so the first performClick on the premium header turns it into DESC.
     */
    private HeaderCell.SortType ahSortType = HeaderCell.SortType.NONE;
    /**
     * Maps each accepted A code to its H code. The keys feed the A request, the values feed the H
     * request, and findMatchingAhQuote uses the map to pair rows.
     */
    private final Map<String, String> ahCodeMap = new HashMap<>();
    /**
     * Backing list of the adapter. It holds at most seven rows and is replaced only on the main
     * looper.
     */
    private final List<AHPremiumInfo> ahPremiumList = new ArrayList<>();
    /**
     * Last price seen for each code. setData reads it before overwriting it, so each new row
     * carries the price from the previous computation, or null the first time a code appears.
     */
    private Hashtable<String, Integer> lastValueMap = new Hashtable<>();

    /**
     * Job callbacks use this handler to hop onto the main thread before they touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Added in onCreate and removed in onDestroy. It ignores changes until the premium adapter
     * exists and reacts only to the table text size key, pushing the new title and header sizes
     * into the adapter.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener prefListener
            = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (QuoteHSGTFragment.this.ahAdapter == null)
                return;

            if ((key != null) && key.equals("hq_table_text_size")) {
                final float titleSize = HqTableTextSize.getTitleTextSize();
                final float headerSize = HqTableTextSize.getHeaderTextSize();
                QuoteHSGTFragment.this.ahAdapter.setTextSizes(titleSize, headerSize);
            }
        }
    };

    /**
     * Last counts from each market's reply. They are kept between refreshes, so a single new reply
     * is merged with the other market's previous counts.
     */
    private final RiseFallBar.RiseFallData riseFallHs = new RiseFallBar.RiseFallData();
    private final RiseFallBar.RiseFallData riseFallHk = new RiseFallBar.RiseFallData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This method only inflates the layout. View lookups wait until onActivityCreated, where
        // getView() is available.
        return inflater.inflate(R.layout.fragment_quote_hsgt_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(getView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener and the EventBus registration live for the whole fragment, not just its
        // view. Both are undone in onDestroy.
        HqTableTextSize.addListener(prefListener);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HqTableTextSize.removeListener(prefListener);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. When permissions change, it re-runs the flag icon binding for
     * both dividers. It reads the divider fields, which are assigned only in initViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PermissionChangedEvent event) {
        if (event == null) {
            return;
        }
        ImageClickHelper.getInstance().bindAll(new ImageView[]{
                hsgtDivider.getFlagIv(),
                ahDivider.getFlagIv()
        });
    }


    /**
     * initAhList ends by clicking the premium header, which starts the first quote requests. The
     * other sections only set up views and listeners.
     */
    private void initViews(final View view) {
        initPullRefresh(view);
        initIndexTabs(view);
        initHsgtFlows(view);
        initTopListTabs(view);
        initAhList(view);
    }

    @Override
    public void reSkin(SkinTheme newTheme) {
        super.reSkin(newTheme);
        applyTabDividerStyle();
    }

    /**
     * Reads the A/H switch list and keeps only usable pairs. Items whose A or H code is null,
     * blank, or rejected by the prefix and content checks are removed in place. i is stepped back
     * after each removal, so the item that shifted into slot i is checked too. The survivors go
     * into ahCodeMap, where a repeated A code keeps the last H code.
     */
    private void loadAhCodeMap() {
        final List<AhbSwitchItem> ahList = EmOuterXmlManager.getAHBSwitchList(AppContextHolder.getContext());
        for (int i = 0; i < ahList.size(); ++i) {
            AhbSwitchItem item = ahList.get(i);
            if (item.getACode() == null || item.getACode().trim().equals("")
                    || item.getACode().startsWith("SHA")
                    || item.getACode().startsWith("")
                    || item.getHCode() == null || item.getHCode().trim().equals("")
                    || item.getHCode().contains("")
                    ) {
                ahList.remove(i);
                --i;
            }
        }

        for (int i = 0; i < ahList.size(); ++i) {
            AhbSwitchItem item = ahList.get(i);
            ahCodeMap.put(item.getACode(), item.getHCode());
        }
    }

    private void initAhList(final View view) {
        // The map has to be filled before the header click at the end of this method, because both
        // price requests return early when the map is empty.
        loadAhCodeMap();

        ahDivider = view.findViewById(R.id.divider_ah);
        ImageClickHelper.getInstance().bindView(ahDivider.getFlagIv());

        final ListView ahListView = view.findViewById(R.id.lv_ah);
        ahAdapter = new AHPremiumAdapter(getContext(), ahPremiumList);
        // A price tap on either side builds a neighbour list of that side's codes from the current
        // rows. It positions the list at the tapped row and opens the stock the manager then
        // yields.
        ahAdapter.setPriceClickListener(new AHPremiumAdapter.PriceClickListener() {
            @Override
            public void onHsPriceClick(int position) {
                // The list passed in is the adapter's own backing list, so the positions match the
                // rows on screen, apart from rows skipped for lacking a code.
                NearStockManager manager = QuoteHSGTFragment.this.buildNearStockManager(ahPremiumList, false);
                manager.setCurrentPosition(position);
                Stock stock = manager.getPreviousStock();
                stock = manager.getNextStock();
                openStockDetail(manager, stock);
            }

            @Override
            public void onHkPriceClick(int position) {
                NearStockManager manager = QuoteHSGTFragment.this.buildNearStockManager(ahPremiumList, true);
                manager.setCurrentPosition(position);
                Stock stock = manager.getPreviousStock();
                stock = manager.getNextStock();
                openStockDetail(manager, stock);
            }
        });
        // Tapping a row behaves the same as tapping its A-side price.
        ahListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NearStockManager manager = QuoteHSGTFragment.this.buildNearStockManager(ahPremiumList, false);
                    manager.setCurrentPosition(position);
                    Stock stock = manager.getPreviousStock();
                    stock = manager.getNextStock();
                    openStockDetail(manager, stock);
                }
        });
        ahListView.setAdapter(ahAdapter);

        final TextView premiumView = view.findViewById(R.id.tv_ah_premium);
        // Toggles between DESC and ASC. Any other state, including the initial NONE, becomes DESC.
        // The arrow follows the new order, and all three premium inputs are requested again. The
        // new order appears once replies arrive and computeAhPremium re-sorts.
        premiumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable arrow;
                if (ahSortType == HeaderCell.SortType.DESC) {
                    ahSortType = HeaderCell.SortType.ASC;
                    arrow = ResourceUtil.getDrawable(R.drawable.sortuparrow);
                } else {
                    ahSortType = HeaderCell.SortType.DESC;
                    arrow = ResourceUtil.getDrawable(R.drawable.sortdownarrow);
                }

                // Marks the header as selected, so it keeps its highlighted look beside the arrow.
                premiumView.setSelected(true);
                premiumView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);

                QuoteHSGTFragment.this.requestAllQuotes();
            }
        });
        // This simulated click sets the initial DESC order and arrow and starts the first round of
        // premium requests.
        premiumView.performClick();

        // The more link opens the full list screen and passes a target path extra.
        view.findViewById(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent i = new Intent(AppContextHolder.getContext(), QuoteListActivity.class);
                i.putExtra("target_path", "");
                startActivity(i);
            }
        });
    }

    /**
     * Each panel is bound to its holder right away, showing whatever the holder holds, and opens a
     * stock screen through a custom URL when tapped. The two lower panels take their code and name
     * from IndexCategories.
     */
    private void initHsgtFlows(final View view) {
        hsgtDivider = view.findViewById(R.id.divider_hsgt_list);
        ImageClickHelper.getInstance().bindView(hsgtDivider.getFlagIv());

        hgtFlowLayout = view.findViewById(R.id.hgt_layout);
        hgtFlowLayout.setMoneyInfo(hgtMoney);
        hgtFlowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle(String.format("dfcft://stock?stockcode=%s&stockname=%s",
                        "",
                        LocaleResources.getString("")));
            }
        });

        sgtFlowLayout = view.findViewById(R.id.sgt_layout);
        sgtFlowLayout.setMoneyInfo(sgtMoney);
        sgtFlowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle(String.format("dfcft://stock?stockcode=%s&stockname=%s",
                        "",
                        LocaleResources.getString("")));
            }
        });

        ggtshFlowLayout = view.findViewById(R.id.ggtsh_layout);
        ggtshFlowLayout.setMoneyInfo(ggtshMoney);
        ggtshFlowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle(String.format("dfcft://stock?stockcode=%s&stockname=%s",
                        IndexCategories.category110.getCodeWithMarket(),
                        IndexCategories.category110.getName()));
            }
        });

        ggtszFlowLayout = view.findViewById(R.id.ggtsz_layout);
        ggtszFlowLayout.setMoneyInfo(ggtszMoney);
        ggtszFlowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle(String.format("dfcft://stock?stockcode=%s&stockname=%s",
                        IndexCategories.category113.getCodeWithMarket(),
                        IndexCategories.category113.getName()));
            }
        });
    }

    private void initPullRefresh(final View view) {
        pullRefreshLayout = view.findViewById(R.id.ptr_layout);
        // Pull-to-refresh is set to disable itself on horizontal movement, which lets the sideways
        // index row scroll inside it.
        pullRefreshLayout.setLastUpdateTimeRelateObject(this);
        pullRefreshLayout.disableWhenHorizontalMove(true);
        // Starting a refresh only re-activates the fragment, which reloads everything. The
        // indicator is closed later, in the non-HK index callback of requestLinuxIndexQuotes.
        pullRefreshLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                QuoteHSGTFragment.this.setActive(true);
            }
        });
    }

    private void initIndexTabs(final View view) {
        riseFallBar = view.findViewById(R.id.rise_fall_bar);

        indexTabLayout = view.findViewById(R.id.tab_index);
        final ImageView scrollRightIv = view.findViewById(R.id.iv_scroll_right);
        final View v = view.findViewById(R.id.fl_iv_container);

        // Each scroll step is the screen width minus 20dp, and each tab is a third of that, so one
        // tap on the arrow moves exactly three tiles. For example, a 1080px screen at density 3
        // gives 1080 - 60 = 1020px per step and 340px tabs.
        final int scrollStep = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dpToPx(20.0F);
        TabLayoutHelper.setTabWidth(indexTabLayout, scrollStep / 3);


        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indexTabLayout.smoothScrollBy(scrollStep, 0);
            }
        });
        // The arrow container is enabled and fully opaque only while the row can still scroll
        // right. At the right end it is disabled and dimmed to 30% alpha. The observer belongs to
        // the view tree, so it fires on any scroll in the window and just re-checks.
        indexTabLayout.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (indexTabLayout.canScrollHorizontally(1)) {
                    v.setEnabled(true);
                    scrollRightIv.setAlpha(1f);
                } else {
                    v.setEnabled(false);
                    scrollRightIv.setAlpha(0.3f);
                }
            }
        });

        // The listener is added before the tabs, but each tab is added unselected, so building the
        // row opens no detail screen.
        indexTabLayout.addOnTabSelectedListener(tabSelectedListener);
        applyTabDividerStyle();
        // Cleared first so the list is rebuilt from scratch. Nine entries follow, and only their
        // order ties them to tab positions.
        indexPairs.clear();
        indexPairs.add(new Pair<>("", LocaleResources.getString("")));
        indexPairs.add(new Pair<>("", LocaleResources.getString("")));
        indexPairs.add(new Pair<>("", LocaleResources.getString("")));
        indexPairs.add(new Pair<>("", LocaleResources.getString("")));
        indexPairs.add(new Pair<>("", LocaleResources.getString("")));
        indexPairs.add(new Pair<>("", LocaleResources.getString("")));
        indexPairs.add(new Pair<>("", LocaleResources.getString("")));
        indexPairs.add(new Pair<>("", LocaleResources.getString("")));
        indexPairs.add(new Pair<>("HS|HSSI", LocaleResources.getString("")));

        // One custom tile for each pair, with 12dp vertical padding. The tile's IndexData carries
        // the code that both quote callbacks later match against.
        for (final Pair<String, String> pair : indexPairs) {
            final HSIndexBlockView blockView = new HSIndexBlockView(getContext());
            blockView.setPadding(
                    0,
                    DensityUtil.dpToPx(12.0F),
                    0,
                    DensityUtil.dpToPx(12.0F)
            );

            final HSIndexBlockView.IndexData indexData = new HSIndexBlockView.IndexData();
            indexData.setCode(pair.first);
            indexData.setName(pair.second);
            blockView.setIndexData(indexData);

            final TabLayout.Tab tab = indexTabLayout.newTab();
            tab.setCustomView(blockView);
            // Passing false keeps the tab unselected, so the selection listener does not fire
            // during setup.
            indexTabLayout.addTab(tab, false);
        }
    }

    /**
     * The first child of a material TabLayout is its tab strip, a LinearLayout. Showing middle
     * dividers there puts a separator between tiles, inset 12dp at top and bottom. The null check
     * lets reSkin run before any views exist.
     */
    private void applyTabDividerStyle() {
        if (indexTabLayout != null) {
            final LinearLayout tabContainer = (LinearLayout) indexTabLayout.getChildAt(0);
            tabContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            tabContainer.setDividerDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_tab_index_divider));
            tabContainer.setDividerPadding(DensityUtil.dpToPx(12.0F));
        }
    }

    /**
     * Builds four title/fragment pairs. Two use the P5068 rank request and two use the P5501 field
     * set, and all are sorted by change descending. Tabs and fragments are added in the same loop,
     * which keeps their indices aligned.
     */
    private void initTopListTabs(final View view) {
        topListTabLayout = view.findViewById(R.id.tab_top_list);
        topListViewPager = view.findViewById(R.id.vp_top_list);

        topListTabLayout.removeAllTabs();
        fragments.clear();

        final List<Pair<String, Fragment>> topListFragments = new ArrayList<>();
        topListFragments.add(new Pair<String, Fragment>(LocaleResources.getString(""),
                HSTopStockListFragment.newInstance("",
                        NeipanRankRequest.CHANGE, HeaderCell.SortType.DESC)));
        topListFragments.add(new Pair<String, Fragment>(LocaleResources.getString(""),
                HSTopStockListFragment.newInstance("",
                        NeipanRankRequest.CHANGE, HeaderCell.SortType.DESC)));

        topListFragments.add(new Pair<String, Fragment>(LocaleResources.getString(""),
                HKTopStockListFragment.newInstance("",
                        P5501Request.CHANGE, HeaderCell.SortType.DESC)));
        topListFragments.add(new Pair<String, Fragment>(LocaleResources.getString(""),
                HKTopStockListFragment.newInstance("",
                        P5501Request.CHANGE, HeaderCell.SortType.DESC)));

        for (final Pair<String, Fragment> temp : topListFragments) {
            final FixedTabLayout.TabItem tab = topListTabLayout.newTab();
            tab.setText(temp.first);
            topListTabLayout.addTab(tab);

            fragments.add(temp.second);
        }

        topListAdapter = new QuoteFragment.QuotePagerAdapter(getChildFragmentManager(), fragments);

        // A limit of size - 1 keeps every page alive once it is created. With four fragments that
        // limit is 3.
        topListViewPager.setOffscreenPageLimit(fragments.size() - 1);
        topListViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            // Keeps the tab strip in step with swipes and marks the newly shown fragment visible
            // and active. Old pages are not deactivated here; that happens in the tab-unselected
            // callback.
            @Override
            public void onPageSelected(final int position) {
                topListTabLayout.setSelectedPosition(position);

                final Fragment fragment = fragments.get(position);
                if (fragment == null) {
                    return;
                }
                fragment.setUserVisibleHint(true);
                if (fragment instanceof ActivatableFragment) {
                    ((ActivatableFragment) fragment).setActive(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                //no-op
            }
        });
        // Deactivation happens on tab unselect. Selecting a tab jumps the pager without animation,
        // which in turn fires onPageSelected to activate the new page.
        topListTabLayout.setOnTabSelectedListener(new FixedTabLayout.OnTabUnselectedListener() {
            @Override
            public void onTabUnselected(final FixedTabLayout.TabItem tab) {
                final int position = tab.getPosition();
                final Fragment fragment = fragments.get(position);
                if (fragment instanceof ActivatableFragment) {
                    ((ActivatableFragment) fragment).setActive(false);
                }
            }

            @Override
            public void onTabSelected(final FixedTabLayout.TabItem tab) {
                topListViewPager.setCurrentItem(tab.getPosition(), false);
            }
        });

        // Selects the first tab at startup.
        topListTabLayout.setSelectedPosition(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-activates on resume only if the base still reports the tab as active and visible,
        // which reloads all data.
        if (isActive() && getUserVisibleHint()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(final boolean active) {
        // loadData runs only when activating and attached, since its jobs and views need a
        // context. The current top-list page is toggled in both cases, so a deactivation always
        // reaches it.
        super.setActive(active);

        if (active && isAdded()) {
            loadData();
        }
        updateTopListActive(active);
    }


    /**
     * Four independent groups of requests. Each handles its own reply, so their order carries no
     * dependency.
     */
    private void loadData() {
        splitIndexCodes();
        requestRiseFallBar();
        requestMoneyFlow();
        requestAllQuotes();
    }

    /**
     * Asks for rise, flat and fall counts twice using the same bundle, changing only the code for
     * the second market. Each reply is stored in its own holder before a merge is attempted.
     */
    private void requestRiseFallBar() {

        final DataBundle hsRequest = new DataBundle();
        hsRequest.put(NatureFields.PUSH_TYPE, PushType.REQUEST);
        hsRequest.put(BasicInfoProtocol.CODE, "");
        hsRequest.put(BasicInfoProtocol.fieldListKey, new SocketField[]{
                BasicInfoProtocol.RISE_COUNT, BasicInfoProtocol.FLAT_COUNT, BasicInfoProtocol.FALL_COUNT,
        });

        // Each job here is bound to the fragment and given a FragmentLife, like every job in this
        // class.
        SocketJobBuilder.create(new BasicInfoProtocol(), "QuoteHSGTFragment-RiseFall-1")
                .request(hsRequest)
                .build()
                .bindTo(this)
                .life(new FragmentLife(this))
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // The counts sit under the ORDER_QUEUE entry of the reply, not at its top
                        // level.
                        final DataBundle hsResponse = job.getResponse().get(BasicInfoProtocol.ORDER_QUEUE);
                        final Integer riseCount = hsResponse.get(BasicInfoProtocol.RISE_COUNT);
                        final Integer flatCount = hsResponse.get(BasicInfoProtocol.FLAT_COUNT);
                        final Integer fallCount = hsResponse.get(BasicInfoProtocol.FALL_COUNT);

                        riseFallHs.setRise(riseCount);
                        riseFallHs.setFlat(flatCount);
                        riseFallHs.setFall(fallCount);
                        mergeAndShowRiseFall(riseFallHs, riseFallHk);
                    }
                })
                .build()
                .start();
        // Reuses the bundle from the first job with only the code replaced. The result goes to the
        // HK holder.
        hsRequest.put(BasicInfoProtocol.CODE, "");
        SocketJobBuilder.create(new BasicInfoProtocol(), "QuoteHSGTFragment-RiseFall-2")
                .request(hsRequest)
                .build()
                .bindTo(this)
                .life(new FragmentLife(this))
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final DataBundle hkResponse = job.getResponse().get(BasicInfoProtocol.ORDER_QUEUE);
                        final Integer riseCount = hkResponse.get(BasicInfoProtocol.RISE_COUNT);
                        final Integer flatCount = hkResponse.get(BasicInfoProtocol.FLAT_COUNT);
                        final Integer fallCount = hkResponse.get(BasicInfoProtocol.FALL_COUNT);

                        riseFallHk.setRise(riseCount);
                        riseFallHk.setFlat(flatCount);
                        riseFallHk.setFall(fallCount);
                        mergeAndShowRiseFall(riseFallHs, riseFallHk);
                    }
                })
                .build()
                .start();
    }

    /**
     * Shows nothing until both holders have a non-zero total, so a half-loaded state is never
     * drawn. Example: HS at 1200/100/800 with HK still at 0/0/0 returns early; once HK reports
     * 300/50/400, the bar gets rise 1500, flat 150 and fall 1200.
     */
    private void mergeAndShowRiseFall(final RiseFallBar.RiseFallData riseFallHs,
                                      final RiseFallBar.RiseFallData riseFallHk) {

        if (riseFallHs.getFall() + riseFallHs.getFlat() + riseFallHs.getRise() == 0) {
            return;
        }
        if (riseFallHk.getFall() + riseFallHk.getFlat() + riseFallHk.getRise() == 0) {
            return;
        }

        final RiseFallBar.RiseFallData riseFallData = new RiseFallBar.RiseFallData();
        riseFallData.setFall(riseFallHs.getFall() + riseFallHk.getFall());
        riseFallData.setFlat(riseFallHs.getFlat() + riseFallHk.getFlat());
        riseFallData.setRise(riseFallHs.getRise() + riseFallHk.getRise());

        if (riseFallBar != null) {
            // The null check covers replies that arrive before initViews has run.
            riseFallBar.postInvalidateData(riseFallData);
        }


    }

    /**
     * Fetches all three premium inputs together. Each reply calls computeAhPremium, which builds
     * the list only when all three are present.
     */
    private void requestAllQuotes() {
        requestAhAPrices();
        requestAhHPrices();
        requestRmbPrice();
    }

    /**
     * Sends every A code from the map in one P5068 request, with IN_COUNT set to the code count as
     * a short. Returns early when the map is empty.
     */
    private void requestAhAPrices() {
        if (ahCodeMap.isEmpty()) {
            return;
        }
        final String[] aCodes = new String[ahCodeMap.size()];
        int i = 0;
        for (final Map.Entry<String, String> ahCode : ahCodeMap.entrySet()) {
            aCodes[i++] = ahCode.getKey();
        }
        final DataBundle bundle = new DataBundle();
        bundle.put(NeipanRankRequest.REQUEST_FLAG, 0);
        bundle.put(NeipanRankRequest.MARKET, 0);
        bundle.put(NeipanRankRequest.STOCK_TYPE, StockType.T0_ZI_XUAN);
        bundle.put(NeipanRankRequest.SORT_FIELD, (short) 0);
        bundle.put(NeipanRankRequest.SORT_TYPE, SortType.DESC);
        bundle.put(NeipanRankRequest.OFFSET, (short) 0);
        bundle.put(NeipanRankRequest.IN_COUNT, (short) aCodes.length);
        bundle.put(NeipanRankRequest.FIELDS, new SocketField[]{
                NeipanRankRequest.CODE,
                NeipanRankRequest.NAME,
                NeipanRankRequest.PRICE,
                NeipanRankRequest.RATE,
                NeipanRankRequest.CHANGE,
                NeipanRankRequest.ESTIMATED_PRICE,
        });
        bundle.put(NeipanRankRequest.CODES, aCodes);
        SocketJobBuilder.create(new NeipanRankRequest(), "QuoteHSGTFragment-P5068-AH-APrice")
                .request(bundle)
                .build()
                .bindTo(this)
                .life(new FragmentLife(this))
                .life(MarketHoursLife.usMarket)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final DataBundle bundle = job.getResponse();

                        // Overwrites the previous A rows, then retries the merge.
                        aPriceList = bundle.get(NeipanRankRequest.RESULT_LIST);
                        computeAhPremium();
                    }
                })
                .build()
                .start();
    }

    private void requestAhHPrices() {
        if (ahCodeMap.isEmpty()) {
            return;
        }
        // The H codes are the map values, taken in the map's iteration order. Pairing with A rows
        // later goes by code, not by position.
        final String[] hCodes = new String[ahCodeMap.size()];
        int j = 0;
        for (final Map.Entry<String, String> ahCode : ahCodeMap.entrySet()) {
            hCodes[j++] = ahCode.getValue();
        }
        final DataBundle bundle = new DataBundle();
        bundle.put(StockSortCodec.protocolFlag, (short) 0);
        bundle.put(StockSortCodec.sortId, 0);
        bundle.put(StockSortCodec.sortType,
                com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        bundle.put(StockSortCodec.startPosition, 0);
        bundle.put(StockSortCodec.requestCount, hCodes.length);
        bundle.put(StockSortCodec.fieldIdList, new SocketField[]{
                P5501Request.CODE, P5501Request.MARKET, P5501Request.NAME,
                P5501Request.PRICE, P5501Request.ESTIMATED_PRICE, P5501Request.RATE,
                P5501Request.CHANGE, P5501Request.PRICE_DECIMAL, P5501Request.DECIMAL,
        });
        bundle.put(StockSortCodec.requestType, RequestType.T1_ZI_XUAN);
        // The H codes go through StockSocketHelper before being sent. The A request above passes
        // its array directly.
        bundle.put(StockSortCodec.requestData, StockSocketHelper.toRequestCodes(hCodes));
        SocketJobBuilder.create(new StockSortCodec(), "QuoteHSGTFragment-P5502-AH-HPrice")
                .request(bundle)
                .build()
                .bindTo(this)
                .life(new FragmentLife(this))
                .life(MarketHoursLife.hk)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final DataBundle bundle = job.getResponse();

                        // The H rows arrive as the table data of the P5502 reply.
                        hPriceList = bundle.get(StockSortCodec.tableData);

                        computeAhPremium();
                    }
                })
                .build()
                .start();

    }

    /**
     * Fetches the single reference quote whose price and estimated price enter every premium. The
     * reply body is stored whole and read in setData.
     */
    private void requestRmbPrice() {
        DataBundle bundle = new DataBundle();
        bundle.put(P5501Request.CODE, "");
        bundle.put(P5501Request.DATA_TYPE, DataType.Nothing);
        bundle.put(P5501Request.FIELDS, new SocketField[]{
                P5501Request.PRICE, P5501Request.ESTIMATED_PRICE, P5501Request.PRICE_DECIMAL, P5501Request.DECIMAL
        });
        SocketJobBuilder.create(new P5501Request(), "QuoteHSGTFragment-AH-RMBPrice")
                .request(bundle)
                .build()
                .bindTo(this)
                .life(new FragmentLife(this))
                .life(MarketHoursLife.hk)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle bundle = job.getResponse();
                        rmbPriceData = bundle.get(P5501Request.BODY);
                        computeAhPremium();
                    }
                })
                .build()
                .start();
    }

    /**
     * Routes each tile code by market: HK codes go to the P5502 request and all others to P5068. A
     * list can be empty, in which case the matching request is skipped.
     */
    private void splitIndexCodes() {
        final List<String> hsCodes = new ArrayList<>();
        final List<String> hkCodes = new ArrayList<>();
        for (Pair<String, String> pair : indexPairs) {
            String code = pair.first;
            if (StockMarketUtil.isHkCode(code)) {
                hkCodes.add(code);
            } else {
                hsCodes.add(code);
            }
        }

        requestWindowsIndexQuotes(hkCodes);
        requestLinuxIndexQuotes(hsCodes);
    }

    /**
     * Starts three jobs. The first gets the four balances. The other two are P5512 quota requests
     * that share one bundle whose code is changed for the second. Each callback fills holders away
     * from the views, then posts a main-thread update that applies them.
     */
    private void requestMoneyFlow() {
        final DataBundle bundle = new DataBundle();
        bundle.put(P5072Request.QUERY_TYPE, 0);

        SocketJobBuilder.create(new P5072Request(), "QuoteHSGTFragmentP5072")
                .request(bundle)
                .build()
                .bindTo(this)
                .life(new FragmentLife(this))
                .life(MarketHoursLife.usMarket)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final DataBundle bundle = job.getResponse();
                        final Long hgtMoneyValue = bundle.get(P5072Request.HGT_BALANCE);
                        final Long sgtMoneyValue = bundle.get(P5072Request.SGT_BALANCE);
                        final Long ggtshMoneyValue = bundle.get(P5072Request.GGT_SH_BALANCE);
                        final Long ggtszMoneyValue = bundle.get(P5072Request.GGT_SZ_BALANCE);

                        // Each raw long balance is turned into display text by
                        // MoneyFlowInfo.formatAmount before it is stored.
                        hgtMoney.setBalance(HSGTMoneyFlowLayout.MoneyFlowInfo.formatAmount(hgtMoneyValue));
                        sgtMoney.setBalance(HSGTMoneyFlowLayout.MoneyFlowInfo.formatAmount(sgtMoneyValue));
                        ggtshMoney.setBalance(HSGTMoneyFlowLayout.MoneyFlowInfo.formatAmount(ggtshMoneyValue));
                        ggtszMoney.setBalance(HSGTMoneyFlowLayout.MoneyFlowInfo.formatAmount(ggtszMoneyValue));

                        // The layouts may not exist yet. In that case the redraw is skipped, but
                        // the holders keep the values, and initHsgtFlows binds those holders when
                        // it runs.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (hgtFlowLayout == null) {
                                    return;
                                }
                                hgtFlowLayout.setMoneyInfo(hgtMoney);
                                sgtFlowLayout.setMoneyInfo(sgtMoney);
                                ggtshFlowLayout.setMoneyInfo(ggtshMoney);
                                ggtszFlowLayout.setMoneyInfo(ggtszMoney);
                            }
                        });
                    }
                })
                .build()
                .start();


        final DataBundle shRequest = new DataBundle();
        shRequest.put(NatureFields.PUSH_TYPE, PushType.REQUEST);
        shRequest.put(P5512Protocol.CODE, "");
        shRequest.put(P5512Protocol.FIELDS, new SocketField[]{
                P5512Protocol.NORTH_BUY, P5512Protocol.NORTH_SELL, P5512Protocol.SOUTH_BUY, P5512Protocol.SOUTH_SELL,
        });

        SocketJobBuilder.create(new P5512Protocol(), "QuoteHSGTFragment-P5512-Quota-SH")
                .request(shRequest)
                .build()
                .bindTo(this)
                .life(new FragmentLife(this))
                .life(MarketHoursLife.usMarket)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final DataBundle shResponse = job.getResponse().get(P5512Protocol.BODY);
                        Long buyValue = shResponse.get(P5512Protocol.NORTH_BUY);
                        Long sellValue = shResponse.get(P5512Protocol.NORTH_SELL);
                        // The net amount is buy minus sell. Zero gets the neutral skin colour, a
                        // positive value the rise colour and a negative value the fall colour. For
                        // example, buy 500 and sell 700 give -200 and the fall colour. Here the
                        // north figures go to hgt and the south figures to ggtsh.
                        final long shNbAmount = buyValue - sellValue;
                        hgtMoney.setNetAmount(HSGTMoneyFlowLayout.MoneyFlowInfo.formatAmount(shNbAmount));
                        int colorId = 0;
                        if (shNbAmount == 0) {
                            colorId = ResourceUtil.getColor(R.color.em_skin_color_12);
                        } else if (shNbAmount > 0) {
                            colorId = ResourceUtil.getColor(SkinColorPairs.ColorSlots.getRiseColor());
                        } else {
                            colorId = ResourceUtil.getColor(SkinColorPairs.ColorSlots.getFallColor());
                        }
                        hgtMoney.setColor(colorId);

                        buyValue = shResponse.get(P5512Protocol.SOUTH_BUY);
                        sellValue = shResponse.get(P5512Protocol.SOUTH_SELL);
                        final long shInAmount = buyValue - sellValue;
                        ggtshMoney.setNetAmount(HSGTMoneyFlowLayout.MoneyFlowInfo.formatAmount(shInAmount));
                        colorId = 0;
                        if (shInAmount == 0) {
                            colorId = ResourceUtil.getColor(R.color.em_skin_color_12);
                        } else if (shInAmount > 0) {
                            colorId = ResourceUtil.getColor(SkinColorPairs.ColorSlots.getRiseColor());
                        } else {
                            colorId = ResourceUtil.getColor(SkinColorPairs.ColorSlots.getFallColor());
                        }
                        ggtshMoney.setColor(colorId);

                        // This redraw needs only the hgt and ggtsh panels, which this reply
                        // changed.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (hgtFlowLayout == null) {
                                    return;
                                }
                                hgtFlowLayout.setMoneyInfo(hgtMoney);
                                ggtshFlowLayout.setMoneyInfo(ggtshMoney);
                            }
                        });
                    }
                })
                .build()
                .start();


        // Same bundle again with a new code. The reply below fills the sgt and ggtsz holders.
        shRequest.put(P5512Protocol.CODE, "");
        SocketJobBuilder.create(new P5512Protocol(), "QuoteHSGTFragment-P5512-Quota-SZ")
                .request(shRequest)
                .build()
                .bindTo(this)
                .life(new FragmentLife(this))
                .life(MarketHoursLife.usMarket)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final DataBundle shResponse = job.getResponse().get(P5512Protocol.BODY);
                        Long buyValue = shResponse.get(P5512Protocol.NORTH_BUY);
                        Long sellValue = shResponse.get(P5512Protocol.NORTH_SELL);
                        // Same rule as the first quota reply, but the north figures go to sgt and
                        // the south figures to ggtsz.
                        final long shNbAmount = buyValue - sellValue;
                        sgtMoney.setNetAmount(HSGTMoneyFlowLayout.MoneyFlowInfo.formatAmount(shNbAmount));
                        int colorId = 0;
                        if (shNbAmount == 0) {
                            colorId = ResourceUtil.getColor(R.color.em_skin_color_12);
                        } else if (shNbAmount > 0) {
                            colorId = ResourceUtil.getColor(SkinColorPairs.ColorSlots.getRiseColor());
                        } else {
                            colorId = ResourceUtil.getColor(SkinColorPairs.ColorSlots.getFallColor());
                        }
                        sgtMoney.setColor(colorId);

                        buyValue = shResponse.get(P5512Protocol.SOUTH_BUY);
                        sellValue = shResponse.get(P5512Protocol.SOUTH_SELL);
                        final long shInAmount = buyValue - sellValue;
                        ggtszMoney.setNetAmount(HSGTMoneyFlowLayout.MoneyFlowInfo.formatAmount(shInAmount));
                        colorId = 0;
                        if (shInAmount == 0) {
                            colorId = ResourceUtil.getColor(R.color.em_skin_color_12);
                        } else if (shInAmount > 0) {
                            colorId = ResourceUtil.getColor(SkinColorPairs.ColorSlots.getRiseColor());
                        } else {
                            colorId = ResourceUtil.getColor(SkinColorPairs.ColorSlots.getFallColor());
                        }
                        ggtszMoney.setColor(colorId);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // This redraw touches only the sgt and ggtsz panels, so it checks
                                // one of those.
                                if (sgtFlowLayout == null) {
                                    return;
                                }
                                sgtFlowLayout.setMoneyInfo(sgtMoney);
                                ggtszFlowLayout.setMoneyInfo(ggtszMoney);
                            }
                        });
                    }
                })
                .build()
                .start();

    }

    /**
     * Does nothing before initTopListTabs has filled the list. The adapter is attached lazily on
     * the first activation. Only the page currently shown is toggled; other pages keep the state
     * their tab callbacks last gave them.
     */
    private void updateTopListActive(final boolean active) {
        if (fragments.isEmpty()) {
            return;
        }

        if (active) {
            final PagerAdapter adapter = topListViewPager.getAdapter();
            if ((adapter == null) && (topListAdapter != null)) {
                topListViewPager.setAdapter(topListAdapter);
            }
        }

        final int currentItem = topListViewPager.getCurrentItem();
        // The current item indexes straight into fragments, which works because pages and
        // fragments share the same order.
        final Fragment fragment = fragments.get(currentItem);

        if (fragment instanceof ActivatableFragment) {
            ((ActivatableFragment) fragment).setActive(active);
        }
    }


    /**
     * Sends the HK tile codes as one P5502 request for code, name, price, change, rate and both
     * decimal fields. The reply updates the matching tiles.
     */
    private void requestWindowsIndexQuotes(final List<String> hkCodes) {
        if (hkCodes == null || hkCodes.isEmpty()) {
            return;
        }

        final DataBundle bundle = new DataBundle();
        bundle.put(StockSortCodec.protocolFlag, (short) 0);
        bundle.put(StockSortCodec.sortId, 0);
        bundle.put(StockSortCodec.sortType,
                com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        bundle.put(StockSortCodec.startPosition, 0);
        bundle.put(StockSortCodec.requestCount, hkCodes.size());
        bundle.put(StockSortCodec.fieldIdList, new SocketField[]{
                P5501Request.CODE, P5501Request.NAME,
                P5501Request.PRICE, P5501Request.CHANGE, P5501Request.RATE,
                P5501Request.PRICE_DECIMAL, P5501Request.DECIMAL,
        });
        bundle.put(StockSortCodec.requestType, RequestType.T1_ZI_XUAN);
        bundle.put(StockSortCodec.requestData, hkCodes.toArray(new String[0]));

        SocketJobBuilder.create(new StockSortCodec(), "QuoteHSGTFragment-P5502-Windows-Index")
                .request(bundle)
                .build()
                .bindTo(this)
                .life(new FragmentLife(this))
                .life(MarketHoursLife.hk)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final DataBundle bundle = job.getResponse();
                        final List<DataBundle> indexList = bundle.get(StockSortCodec.tableData);
                        updateHkIndexTabs(indexList);
                    }
                })
                .build()
                .start();

    }

    /**
     * Sends the non-HK tile codes as one P5068 request. Its reply updates the tiles and also
     * closes the pull-to-refresh indicator on the main thread.
     */
    private void requestLinuxIndexQuotes(final List<String> hsCodes) {
        if (hsCodes == null || hsCodes.isEmpty()) {
            return;
        }

        final DataBundle bundle = new DataBundle();
        bundle.put(NeipanRankRequest.REQUEST_FLAG, 0);
        bundle.put(NeipanRankRequest.MARKET, 0);
        bundle.put(NeipanRankRequest.STOCK_TYPE, StockType.T0_ZI_XUAN);
        bundle.put(NeipanRankRequest.SORT_FIELD, (short) 0);
        bundle.put(NeipanRankRequest.SORT_TYPE, SortType.DESC);
        bundle.put(NeipanRankRequest.OFFSET, (short) 0);
        bundle.put(NeipanRankRequest.IN_COUNT, (short) hsCodes.size());
        bundle.put(NeipanRankRequest.FIELDS, new SocketField[]{
                NeipanRankRequest.CODE,
                NeipanRankRequest.NAME,
                NeipanRankRequest.PRICE,
                NeipanRankRequest.RATE,
                NeipanRankRequest.CHANGE,
        });
        bundle.put(NeipanRankRequest.CODES, hsCodes.toArray(new String[0]));

        SocketJobBuilder.create(new NeipanRankRequest(), "QuoteHSGTFragment-P5068-Linux-Index")
                .request(bundle)
                .build()
                .bindTo(this)
                .life(new FragmentLife(this))
                .life(MarketHoursLife.usMarket)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final DataBundle bundle = job.getResponse();
                        final List<DataBundle> indexList = bundle.get(NeipanRankRequest.RESULT_LIST);
                        updateHsIndexTabs(indexList);

                        // This is the only place the refresh indicator is completed, so a refresh
                        // ends when this reply arrives.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (pullRefreshLayout != null) {
                                    pullRefreshLayout.refreshComplete();
                                }
                            }
                        });
                    }
                })
                .build()
                .start();
    }

    /**
     * Matches each reply row to a tile by code, scanning all tabs, and stops at the first match,
     * so at most one tile is updated per row. Tabs without a block view or without index data are
     * skipped.
     */
    private void updateHsIndexTabs(final List<DataBundle> indexList) {
        if (indexList == null || indexList.size() == 0) {
            return;
        }
        for (int i = 0; i < indexList.size(); ++i) {
            final DataBundle bundle = indexList.get(i);
            final String code = bundle.get(NeipanRankRequest.CODE);

            for (int j = 0; j < indexTabLayout.getTabCount(); ++j) {
                final TabLayout.Tab tabAt = indexTabLayout.getTabAt(j);
                if (tabAt == null) {
                    continue;
                }
                final View tabView = tabAt.getCustomView();
                if (tabView instanceof HSIndexBlockView) {
                    final HSIndexBlockView blockView = (HSIndexBlockView) tabView;
                    final HSIndexBlockView.IndexData indexData = blockView.getIndexData();
                    if (indexData == null) {
                        continue;
                    }
                    if (code.equals(indexData.getCode())) {
                        final String name = bundle.get(NeipanRankRequest.NAME);
                        final Integer price = bundle.get(NeipanRankRequest.PRICE);
                        final Integer rate = bundle.get(NeipanRankRequest.RATE);
                        final Integer change = bundle.get(NeipanRankRequest.CHANGE);


                        // Price and rate use the reply's decimal length for both precision
                        // arguments, while change always uses 2 digits. A price of 0 swaps all
                        // three texts for the placeholder, including rate and change.
                        final short decimalLen = bundle.get(NeipanRankRequest.decimal);
                        final int digit = 2;
                        final String priceText = (price == 0) ? PriceFormatter.PLACEHOLDER
                                : PriceFormatter.formatPrice(price, decimalLen, decimalLen);
                        final String rateText = (price == 0) ? PriceFormatter.PLACEHOLDER
                                : com.elveza.android.stocktable.category.PriceFormatter.formatRate(rate, decimalLen, decimalLen,
                                true);
                        final String changeText = (price == 0) ? PriceFormatter.PLACEHOLDER
                                : com.elveza.android.stocktable.category.PriceFormatter.formatChange(
                                change, digit, digit);

                        // The tile's own IndexData object is updated and set back on the view.
                        // postInvalidate then requests a redraw and can be called off the UI
                        // thread.
                        indexData.setName(name);
                        indexData.setCode(code);
                        indexData.setRateText(rateText);
                        indexData.setPriceText(priceText);
                        indexData.setChangeText(changeText);
                        indexData.setRate(rate);

                        blockView.setIndexData(indexData);
                        tabView.postInvalidate();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Uses the same matching as updateHsIndexTabs but with P5501 keys. Here price arrives as a
     * Long, and the reply carries separate price and display decimal counts.
     */
    private void updateHkIndexTabs(final List<DataBundle> indexList) {
        if (indexList == null || indexList.size() == 0) {
            return;
        }
        for (int i = 0; i < indexList.size(); ++i) {
            final DataBundle bundle = indexList.get(i);
            final String code = bundle.get(P5501Request.CODE);

            for (int j = 0; j < indexTabLayout.getTabCount(); ++j) {
                final TabLayout.Tab tabAt = indexTabLayout.getTabAt(j);
                if (tabAt == null) {
                    continue;
                }
                final View tabView = tabAt.getCustomView();
                if (tabView instanceof HSIndexBlockView) {
                    final HSIndexBlockView blockView = (HSIndexBlockView) tabView;
                    final HSIndexBlockView.IndexData indexData = blockView.getIndexData();
                    if (indexData == null) {
                        continue;
                    }
                    if (code.equals(indexData.getCode())) {
                        final String name = bundle.get(P5501Request.NAME);
                        final Long price = bundle.get(P5501Request.PRICE);
                        final Integer rate = bundle.get(P5501Request.RATE);
                        final Integer change = bundle.get(P5501Request.CHANGE);
                        // The display decimals and price decimals are passed as the two precision
                        // arguments for both price and rate, while change again uses a fixed 2.
                        final short digit = bundle.get(P5501Request.DECIMAL);
                        final short sPriceDigit = bundle.get(P5501Request.PRICE_DECIMAL);
                        final String priceText = (price == 0) ? PriceFormatter.PLACEHOLDER
                                : PriceFormatter.formatPrice(price, sPriceDigit, digit);
                        final String rateText = (price == 0) ? PriceFormatter.PLACEHOLDER
                                : com.elveza.android.stocktable.category.PriceFormatter.formatRate(
                                rate, sPriceDigit, digit, true);
                        final String changeText = (price == 0) ? PriceFormatter.PLACEHOLDER
                                : com.elveza.android.stocktable.category.PriceFormatter.formatChange(
                                change, 2, 2);

                        indexData.setName(name);
                        indexData.setCode(code);
                        indexData.setRateText(rateText);
                        indexData.setPriceText(priceText);
                        indexData.setChangeText(changeText);
                        indexData.setRate(rate);


                        blockView.setIndexData(indexData);
                        tabView.postInvalidate();
                        break;
                    }
                }
            }
        }
    }


    /**
     * Builds the premium rows, then sorts them. The reference quote's price and estimated price
     * are turned into doubles by formatting them as text and parsing that text back. Each A row is
     * paired with its H row through ahCodeMap, and unmatched A rows are skipped. The loop visits
     * only the first min(A count, H count) A rows.
     */
    private final List<AHPremiumInfo> setData(
            final List<DataBundle> aList,
            final List<DataBundle> hList) {

        final DataBundle data = rmbPriceData;
        List<AHPremiumInfo> ahPremiumList = new ArrayList<>();
        double hPrice = Double.valueOf(PriceFormatter.formatPrice(data.get(P5501Request.PRICE).longValue(),
                data.get(P5501Request.PRICE_DECIMAL).shortValue(),
                data.get(P5501Request.DECIMAL).shortValue()));
        double estimatedPrice = Double.valueOf(PriceFormatter.formatPrice(data.get(P5501Request.ESTIMATED_PRICE).longValue(),
                data.get(P5501Request.PRICE_DECIMAL).shortValue(),
                data.get(P5501Request.DECIMAL).shortValue()));

        // Any exception stops the loop but keeps the rows built so far, which are still sorted and
        // returned.
        try {
            for (int i = 0; i < Math.min(aList.size(), hList.size()); i++) {
                DataBundle m = aList.get(i);
                String code1 = m.get(NeipanRankRequest.CODE);
                DataBundle n = findMatchingAhQuote(code1, hList);
                if (n == null) {
                    continue;
                }
                // A-side prices are formatted with a fixed first precision of 2 and the row's
                // decimal count, then parsed back to double.
                double sPrice = Double.valueOf(PriceFormatter.formatPrice(
                        m.get(NeipanRankRequest.PRICE).intValue(),
                        2,
                        m.get(NeipanRankRequest.decimal).shortValue()));
                double sEstimatedPrice = Double.valueOf(PriceFormatter.formatPrice(
                        m.get(NeipanRankRequest.ESTIMATED_PRICE).intValue(),
                        2,
                        m.get(NeipanRankRequest.decimal).shortValue()));

                double hkPrice = Double.valueOf(PriceFormatter.formatPrice(n.get(P5501Request.PRICE).longValue(),
                        n.get(P5501Request.PRICE_DECIMAL).shortValue(), n.get(P5501Request.DECIMAL).shortValue()));
                double hkEstimatedPrice = Double.valueOf(PriceFormatter.formatPrice(n.get(P5501Request.ESTIMATED_PRICE).longValue(),
                        n.get(P5501Request.PRICE_DECIMAL).shortValue(), n.get(P5501Request.DECIMAL).shortValue()));
                // The premium text is derived from the A, H and reference prices together with
                // their estimated counterparts.
                String ah = PriceFormatter.formatPremium(sPrice, sEstimatedPrice, hkPrice, hkEstimatedPrice, hPrice, estimatedPrice);
                // Each row merges an A-side info and an H-side info. The last constructor argument
                // of each is the price stored for that code in the previous computation.
                ahPremiumList.add(AHPremiumInfo.mergeHSandHK(
                        new AHPremiumInfo(
                                m.get(NeipanRankRequest.CODE),
                                m.get(NeipanRankRequest.NAME),
                                m.get(NeipanRankRequest.PRICE).intValue(),
                                m.get(NeipanRankRequest.CHANGE).intValue(),
                                m.get(NeipanRankRequest.RATE).intValue(),
                                m.get(NeipanRankRequest.ESTIMATED_PRICE).intValue(),
                                0,
                                m.get(NeipanRankRequest.decimal).shortValue(),
                                lastValueMap.get(m.get(NeipanRankRequest.CODE))),
                        new AHPremiumInfo(
                                n.get(P5501Request.CODE),
                                n.get(P5501Request.NAME),
                                (int) n.get(P5501Request.PRICE).longValue(),
                                n.get(P5501Request.CHANGE).intValue(),
                                n.get(P5501Request.RATE).intValue(),
                                (int) n.get(P5501Request.ESTIMATED_PRICE).longValue(),
                                n.get(P5501Request.PRICE_DECIMAL).shortValue(),
                                n.get(P5501Request.DECIMAL).shortValue(),
                                lastValueMap.get(n.get(P5501Request.CODE))),
                        ah)
                );
                // Stored after the row is built, so the next run sees this price as the previous
                // one. The H price is cast from long to int to fit the map.
                lastValueMap.put(m.get(NeipanRankRequest.CODE), m.get(NeipanRankRequest.PRICE));
                lastValueMap.put(n.get(P5501Request.CODE), (int) n.get(P5501Request.PRICE).longValue());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isDesc = ahSortType == HeaderCell.SortType.DESC;
        // DESC maps to 0 as the comparator's second argument, and anything else maps to 1.
        Collections.sort(ahPremiumList, new AHPremiumComparator(3, isDesc ? 0 : 1));
        return ahPremiumList;
    }

    /**
     * Synchronised on the fragment because the three replies can arrive in any order and each one
     * calls this method. It returns early until the A rows, H rows and reference quote all exist.
     * After that, every reply rebuilds the list from the latest copies of all three.
     */
    private void computeAhPremium() {
        synchronized (this) {
            if (aPriceList == null || aPriceList.isEmpty()) {
                return;
            }
            if (hPriceList == null || hPriceList.isEmpty()) {
                return;
            }

            if (rmbPriceData == null) {
                return;
            }

            List<AHPremiumInfo> ahPremiumInfos =
                    setData(aPriceList, hPriceList);

            // Copies at most the first seven rows into a new list, so the handler receives a list
            // independent of the one setData returned.
            Message msg = new Message();
            msg.obj = new ArrayList<>(ahPremiumInfos.subList(
                    0, Math.min(ahPremiumInfos.size(), 7))).clone();
            premiumHandler.sendMessage(msg);

            // Only one delayed refresh is kept pending: each rebuild cancels the waiting one and
            // schedules another 3 seconds out. A burst of replies therefore yields one extra
            // redraw, three seconds after the last reply.
            refreshHandler.removeMessages(0);
            refreshHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    /**
     * Returns null when the A code has no H code or when no H row carries that code. If several H
     * rows match, the first one wins.
     */
    @Nullable
    private DataBundle findMatchingAhQuote(final String aCode, final List<DataBundle> hList) {
        final String hCode = ahCodeMap.get(aCode);
        if (TextUtils.isEmpty(hCode)) {
            return null;
        }

        for (final DataBundle bundle : hList) {
            if (hCode.equals(bundle.get(P5501Request.CODE))) {
                return bundle;
            }
        }

        return null;
    }

    /**
     * Runs on the main looper and replaces the adapter's list contents in place before notifying
     * it. Any failure is printed and swallowed.
     */
    private final Handler premiumHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                ArrayList<AHPremiumInfo> list = (ArrayList<AHPremiumInfo>) msg.obj;
                ahPremiumList.clear();
                ahPremiumList.addAll(list);
                ahAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only re-notifies the adapter, using the rows it already holds.
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ahAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Collects the H codes and names when isHK is true, otherwise the A side, in row order. Null
     * rows and rows without a code are skipped, so later rows move up one position in the manager.
     */
    private NearStockManager buildNearStockManager(List<?> stocks, boolean isHK)
    {
        NearStockManager nearStockManager = NearStockManager.newInstance();
        for (int i = 0; i < stocks.size(); i++) {
            AHPremiumInfo dfcfStock = (AHPremiumInfo) stocks.get(i);
            if (dfcfStock != null) {
                if (!isHK) {
                    if ((dfcfStock.getHsFullCode() != null) && (!dfcfStock.getHsFullCode().isEmpty())) {
                        nearStockManager.add(dfcfStock.getHsFullCode(), dfcfStock.getHsName());
                    }

                } else if ((dfcfStock.getHkFullCode() != null) && (!dfcfStock.getHkFullCode().isEmpty())) {
                    nearStockManager.add(dfcfStock.getHkFullCode(), dfcfStock.getHkName());
                }
            }
        }
        return nearStockManager;
    }

    /**
     * Leaves without navigating when the stock is missing or has no code or name. The extras use
     * the same keys as the index tile path.
     */
    protected void openStockDetail(NearStockManager nsm, Stock stock)
    {
        if ((stock == null) || (StringUtils.isEmpty(stock.getCode())) || (StringUtils.isEmpty(stock.getStockName()))) {
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(getContext(), "com.elveza.android.activity.StockActivity");

        Bundle b = new Bundle();
        b.putSerializable("stock", stock);
        b.putSerializable("KEY_NEAR_STOCK_MANAGER", nsm);

        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * The screen width can change with a configuration change, so the tab width is recomputed with
     * the same formula as initIndexTabs. Returns early when no views exist yet.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (indexTabLayout == null) {
            return;
        }

        final int scrollStep = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dpToPx(20.0F);
        TabLayoutHelper.setTabWidth(indexTabLayout, scrollStep / 3);
    }

}
