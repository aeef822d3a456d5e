/*
 * Builds a scrollable quote page from several parts: an index child fragment, config-driven
 * function tabs, a segment view, two rows of three block cards, two tabbed pagers of top-list
 * fragments, and a sortable seven-row table. onActivityCreated wires every part through initViews.
 * After that, setActive is the hub. It passes the active flag to the index fragment and to the
 * current page of each pager. When the fragment is also added, it sends socket requests for the
 * table and both card rows and reloads the segment. Job callbacks post table rows to the main
 * thread through mainHandler and fill the cards in fillBlockViews. The header click listeners and
 * requestSubNewStocks share the table's sort state in sortField and sortType.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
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
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.RongZiRongQuanFlag;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5527.IndustryRankRequest;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.bean.RefreshEvent;
import com.elveza.android.stocktable.category.QuoteFormatter;
import com.elveza.android.stocktable.category.StockTableLogger;
import com.elveza.android.stocktable.ui.fragment.quote.ActivatableFragment;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.QuoteFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.HKTopStockListFragment;
import com.elveza.android.stocktable.ui.view.BKBlockView;
import com.elveza.android.ui.DividerBar;
import com.elveza.android.ui.tableview.BadgedTwoLineCell;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.CellStyle;
import com.elveza.android.ui.tableview.ColumnSpecBuilder;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableStyles;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.config.HKIPOConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.fixtab.FixedTabLayout;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.home.bean.QuoteFunctionItem;
import com.elveza.home.config.AppConfigManager;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.QuoteColorSettings;
import com.elveza.stock.util.StockMarketUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * The table sort state, the pager fragment lists and the card views are fields because listeners
 * and job callbacks created during init read them later.
 */
public class QuoteHKFragment extends QuoteTabBaseFragment {

    /**
     * Pull-to-refresh container. The RefreshEvent handler reads it to end the refresh animation,
     * so it stays null until initViews has run.
     */
    private EMPtrLayout ptrLayout;
    /**
     * Either a restored child found by its tag or one created here. setIndexActive toggles it only
     * once it is added.
     */
    private Fragment indexFragment;

    private TableAdapter tableAdapter;

    /**
     * Column definitions shared by the header, the rows and the request. The first field of each
     * column is that column's sort key, and getFields() in column order becomes the request's
     * field list.
     */
    private final ColumnSpecBuilder tableSpec = ColumnSpecBuilder.newInstance();
    /**
     * Replaced by reSkin and by onResume when the color mode changes, so rows rebuilt afterwards
     * pick up the new styles.
     */
    private TableStyles cellStyleFactory = new TableStyles();

    private ProgressBar loadingBar;

    /**
     * Starts as change rate, descending, so the first request and the first header match the third
     * column. A null field with SortType.NONE means unsorted.
     */
    private SocketField sortField = P5501Request.CHANGE_RATE;
    private HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
    /**
     * Bound to the main looper. Table updates from job callbacks go through it before touching
     * views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DividerBar rankingDivider;
    private FixedTabLayout rankingTabLayout;
    private ViewPager rankingViewPager;
    private QuoteFragment.QuotePagerAdapter rankingAdapter;
    /**
     * Kept in the same order as the ranking tabs, so a tab position or pager position indexes this
     * list directly.
     */
    private final List<Fragment> rankingFragments = new ArrayList<>();

    private DividerBar hotListDivider;
    private FixedTabLayout hotTabLayout;
    private ViewPager hotViewPager;
    private QuoteFragment.QuotePagerAdapter hotAdapter;
    private final List<Fragment> hotFragments = new ArrayList<>();

    /**
     * Filled by requestIndustryBlocks. They must be assigned before their click listener is built,
     * because that listener copies them into an array.
     */
    private BKBlockView industryBlockView1;
    private BKBlockView industryBlockView2;
    private BKBlockView industryBlockView3;

    /**
     * Filled by requestConceptBlocks, with the same assignment-before-listener rule as the
     * industry cards.
     */
    private BKBlockView conceptBlockView1;
    private BKBlockView conceptBlockView2;
    private BKBlockView conceptBlockView3;

    private QuoteHKNewCenterSegment newCenterSegment;

    private DividerBar newStockDivider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime and unregistered in onDestroy. Events can
        // therefore arrive before the views exist or after they are gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING delivers on the poster's thread, so the header reset is handed to the main thread
     * instead of running here.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(RefreshEvent event) {
        if (event == null) return;

        // Only events tagged with this class's name end the pull-to-refresh. Events with any other
        // tag are ignored.
        if ("QuoteHKFragment".equals(event.getTag())) {
            AppInfo.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    // Reads the field once so the null check and the call see the same instance.
                    EMPtrLayout ptr = ptrLayout;
                    // refreshComplete runs only when the header is not already reset, that is,
                    // while a refresh is showing.
                    if (ptr != null && !ptr.isHeaderReset()) {
                        ptr.refreshComplete();
                    }
                }
            });
        }
    }

    /**
     * Delivered on the main thread. It rebinds the flag icons of the ranking, hot-list and
     * new-stock dividers after a permission change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PermissionManager2.PermissionChangedEvent event) {
        if (event == null) return;

        ImageClickHelper.getInstance().bindAll(new ImageView[]{rankingDivider.getFlagIv(),
                hotListDivider.getFlagIv(), newStockDivider.getFlagIv()});
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quote_hk_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() returns what onCreateView inflated. initViews returns early if it is null.
        View root = getView();
        initViews(root);
    }

    /**
     * Order matters: the table, built last, fills tableSpec, which requestSubNewStocks later sends
     * as its field list. The pagers get tabs and adapters here, but the adapters are attached to
     * the pagers only on the first activation.
     */
    private void initViews(View root) {
        if (root == null) return;

        initPtrLayout(root);
        initIndexFragment();
        initFunctionTabs(root);
        initNewCenterSegment(root);
        initBlockViews(root);
        initRankingTabs(root);
        initHotTabs(root);
        initTableView(root);
    }

    private void initTableView(View root) {
        // The divider's flag icon is bound to the image click helper, and the permission event
        // rebinds it later.
        newStockDivider = root.findViewById(R.id.divider_sub_new_stock);
        ImageClickHelper.getInstance().bindView(newStockDivider.getFlagIv());

        // Four columns. The name column also carries sub-name, code, precision and scale so
        // populateRow can read them from each row bundle. The first field per column is the sort
        // key, so these keys are, in order: name, current price, change rate and total change
        // rate.
        tableSpec.addColumn(LocaleResources.getString(""), P5501Request.NAME, P5501Request.SUB_NAME, P5501Request.CODE,
                        P5501Request.PRICE_PRECISION, P5501Request.PRICE_SCALE)
                .addColumn(LocaleResources.getString(""), P5501Request.CURRENT_PRICE)
                .addColumn(LocaleResources.getString(""), P5501Request.CHANGE_RATE, P5501Request.PRICE_CHANGE)
                .addColumn(LocaleResources.getString(""), P5501Request.TOTAL_CHANGE_RATE);

        loadingBar = root.findViewById(R.id.pb_loading);

        TableView tableView = root.findViewById(R.id.table_view);
        // Pins the name column while the other columns scroll horizontally.
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onTableItemClick(int position) {
                // Builds a neighbour list over every loaded row, so the detail screen can step
                // through the table in its current order, starting at the clicked row.
                TableData data = tableAdapter.getData();
                NearStockManager manager = createNearStockManager(data, position);
                Stock stock = manager.getStockAt(position);
                // Leaves without navigating if the row has no stock or the fragment is detached,
                // because the intent needs the activity as its context.
                if (stock == null
                        || getActivity() == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                intent.putExtra("stock", stock);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", manager);
                startActivity(intent);
            }
        });
        tableAdapter = new TableAdapter() {
            // Left padding for the first header cell and every name cell, converted from 10dp once
            // per adapter.
            final int padding = DensityUtil.dpToPx(10.0F);

            @Override
            public CellRow getTemplate() {
                // The header is rebuilt on each getTemplate from the current sortField and
                // sortType. That is how a click-driven sort change shows up after refresh.
                return HeaderBuilder.create(tableSpec.getTitles())
                        .setSortState(tableSpec.indexOf(sortField), sortType)
                        .setDefaultStyle(cellStyleFactory.getHeaderTextStyle())
                        .setSortable(0, false).setStyle(0, cellStyleFactory.getHeaderTextStyle())
                        .setDefaultBackground(cellStyleFactory.getHeaderBackground())
                        .setWidth(0, Cell.fixedWidth()).setDefaultWidth(Cell.flexibleWidth())
                        .setGravity(0, Cell.Gravity.LEFT).setFirstLeftPadding(padding)
                        .setRightPadding(DensityUtil.dpToPx(15.0F))
                        .setColumnPadding(0, 0)
                        .setClickListener(0, new Cell.CellClickListener() {
                            @Override
                            public void onClick(Cell cell, int type, int position) {
                                // Clicking the name column clears sorting. requestSubNewStocks
                                // then sends sort id 0, descending.
                                sortType = HeaderCell.SortType.NONE;
                                sortField = null;
                                requestSubNewStocks();
                            }
                        })
                        .setDefaultClickListener(new Cell.CellClickListener() {
                            @Override
                            public void onClick(Cell cell, int type, int position) {
                                // Toggle rule, traced: on the same column, descending becomes
                                // ascending and ascending becomes descending. On a new column the
                                // sort is descending. Example: sorted by change rate descending,
                                // clicking price gives price descending, a second click gives
                                // ascending, and a third gives descending again.
                                SocketField[] fields = tableSpec.getFields(position);
                                if (sortField == fields[0]
                                        && sortType != HeaderCell.SortType.ASC) {
                                    if (sortType == HeaderCell.SortType.DESC) {
                                        sortType = HeaderCell.SortType.ASC;
                                    }
                                } else {
                                    sortType = HeaderCell.SortType.DESC;
                                }
                                // Assigned only after the comparison above, which needs the
                                // previous field to tell a repeat click from a new column.
                                sortField = fields[0];
                                requestSubNewStocks();
                            }
                        }).build();
            }

            @Override
            public CellRow populateRow(int position, CellRow cellRow) {
                DataBundle item = getData().getItem(position);
                String code = item.get(P5501Request.CODE);
                // Price, change rate and total change rate arrive as scaled integers. precision
                // and scale tell PriceFormatter how to render the price.
                long now = item.get(P5501Request.CURRENT_PRICE);
                int change = item.get(P5501Request.CHANGE_RATE);
                short fluctuate = item.get(P5501Request.PRICE_PRECISION);
                short scale = item.get(P5501Request.PRICE_SCALE);
                // Defaults to 0 when the row lacks the field, so the fourth column shows a
                // formatted zero rather than failing.
                int stopTime = item.get(P5501Request.TOTAL_CHANGE_RATE, 0);
                int color = item.get(P5501Request.PRICE_CHANGE);

                // A current price of 0 counts as no quote. Price and change then show the
                // placeholder, while the fourth column is still formatted from its own value.
                boolean hasChangePercent = now != 0;
                String stockName = item.get(P5501Request.NAME);
                String thirdName = item.get(P5501Request.SUB_NAME);
                String stockCode = item.get(P5501Request.CODE);
                String nowStr = hasChangePercent ? PriceFormatter.formatPrice(now, fluctuate, scale) : PriceFormatter.PLACEHOLDER;
                String changePercent = hasChangePercent ? QuoteFormatter.formatRate(change, 2, 2) : PriceFormatter.PLACEHOLDER;
                String suspendPercent = QuoteFormatter.formatRate(stopTime, 2, 2);
                // Codes already in the user's self-stock list get a distinct name style.
                CellStyle nameStyle = SelfStockManager.getInstance().containsStockCode(code)
                        ? cellStyleFactory.getSelfStockNameStyle() : cellStyleFactory.getNameStyle();
                CellStyle subStyle = cellStyleFactory.getSubNameStyle();
                BadgedTwoLineCell nameCell = new BadgedTwoLineCell(stockName, thirdName, nameStyle, subStyle, Cell.Gravity.LEFT);
                boolean isRongZiRongQuan = item.get(P5501Request.RZRQ_FLAG) == RongZiRongQuanFlag.RZRQ;
                if (isRongZiRongQuan) {
                    nameCell.setMarkFlag(16);
                }
                // The US code checks run first, so a code matching both groups gets the badge
                // value 2, not 1.
                if (StockMarketUtil.isUsExchangeCode(stockCode) || StockMarketUtil.isUsBlockCode(stockCode)) {
                    nameCell.setBadges(2);
                } else if (StockMarketUtil.isPrefixW(stockCode) || StockMarketUtil.isHkBlockCode(stockCode)) {
                    nameCell.setBadges(1);
                }
                nameCell.setLeftPadding(padding);

                // Price and change text take their style from the PRICE_CHANGE value, and the
                // fourth column takes its style from its own value.
                return CellRowBuilder.create(cellRow)
                        .addCell(nameCell)
                        .addCell(new TextCell(nowStr, cellStyleFactory.getStyleByValue(color), 0, DensityUtil.dpToPx(15.0F)))
                        .addCell(new TextCell(changePercent, cellStyleFactory.getStyleByValue(color), 0, DensityUtil.dpToPx(15.0F)))
                        .addCell(new TextCell(suspendPercent, cellStyleFactory.getStyleByValue(stopTime), 0, DensityUtil.dpToPx(15.0F)))
                        .build();
            }
        };
        tableView.setTableAdapter(tableAdapter);

        root.findViewById(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "more" row opens the URL held by HKIPOConfig through the app's URL handler.
                CustomURL.handle(HKIPOConfig.newStocksMarketPerformtUrl.get());
            }
        });
    }

    private void initPtrLayout(View root) {
        ptrLayout = root.findViewById(R.id.ptr_frame_layout);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        // Horizontal drags, such as pager swipes, do not start a pull-to-refresh.
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setRefreshHandler(new AbstractRefreshChecker() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull re-requests everything through setActive(true). The animation ends when a
                // RefreshEvent tagged with this class arrives.
                setActive(true);
            }
        });
    }

    private void initIndexFragment() {
        // Looks up by tag first so a child restored after recreation is reused instead of added
        // twice.
        indexFragment = getChildFragmentManager().findFragmentByTag("QuoteHKIndexFragment");
        if (indexFragment == null) {
            indexFragment = new QuoteHKIndexFragment();
            ((ActivatableFragment) indexFragment).setActive(false);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.fl_index_container, indexFragment, "QuoteHKIndexFragment");
            transaction.commit();
            // Runs the commit at once, so isAdded() is already true when setIndexActive checks it.
            getChildFragmentManager().executePendingTransactions();
        }
    }

    private void initFunctionTabs(View root) {
        if (root == null) return;

        TabLayout tabLayout = root.findViewById(R.id.tab_layout);
        // An empty config list hides the tab bar and adds no tabs.
        List<QuoteFunctionItem> configList = AppConfigManager.getInstance().getHKJggConfigList();
        if (configList.isEmpty()) {
            tabLayout.setVisibility(View.GONE);
            return;
        }
        tabLayout.setVisibility(View.VISIBLE);

        for (QuoteFunctionItem item : configList) {
            TabLayout.Tab tab = tabLayout.newTab().setCustomView(R.layout.nav_tab);
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView title = customView.findViewById(R.id.title);
                title.setText(item.getTitle());
                ImageView icon = customView.findViewById(R.id.icon);
                ImageLoader.load(item.getImageUrl(), icon,
                        SkinManager.getInstance().getId(LocaleResources.getResourceId(R.drawable.ic_jgg_edge_default)));
            }
            // The config item is kept on the tab so the selection listener can read its jump URLs.
            tab.setTag(item);
            tabLayout.addTab(tab);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getTag() instanceof QuoteFunctionItem) {
                    QuoteFunctionItem colItem = (QuoteFunctionItem) tab.getTag();
                    String jumpUrl;
                    // The in-app URL takes precedence over the web URL. If both are empty the tap
                    // does nothing.
                    if (!TextUtils.isEmpty(colItem.getJumpAppUrl())) {
                        jumpUrl = colItem.getJumpAppUrl();
                    } else if (!TextUtils.isEmpty(colItem.getJumpWebUrl())) {
                        jumpUrl = colItem.getJumpWebUrl();
                    } else {
                        return;
                    }
                    BrowserUtil.openUrl(getContext(), jumpUrl);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab opens its link again, because onTabSelected is not
                // called for a tab that is already selected.
                onTabSelected(tab);
            }
        });
    }

    private void initNewCenterSegment(View root) {
        newCenterSegment = new QuoteHKNewCenterSegment(this, root.findViewById(R.id.seg_new_center));
        getCustomLifecycle().addObserver(newCenterSegment);
    }

    private void initBlockViews(View root) {
        if (root == null) return;

        // Both dividers open QuoteListActivity and differ only in the target_path extra they pass.
        root.findViewById(R.id.divider_industry_bk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppContextHolder.getContext(), QuoteListActivity.class);
                intent.putExtra("target_path", "");
                startActivity(intent);
            }
        });

        root.findViewById(R.id.divider_concept_bk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppContextHolder.getContext(), QuoteListActivity.class);
                intent.putExtra("target_path", "/hkgainianbankuai");
                startActivity(intent);
            }
        });

        industryBlockView1 = root.findViewById(R.id.bk_view_1);
        industryBlockView2 = root.findViewById(R.id.bk_view_2);
        industryBlockView3 = root.findViewById(R.id.bk_view_3);
        // Shared by the three industry cards. Only cards holding data enter the neighbour list,
        // and the clicked card's position is its index among those. Example: card 1 empty, cards 2
        // and 3 filled, click card 3: the list has two entries and the current position is 1.
        View.OnClickListener bkClickListener1 = new View.OnClickListener() {
            final BKBlockView[] views = new BKBlockView[] {
                    industryBlockView1,
                    industryBlockView2,
                    industryBlockView3
            };
            @Override
            public void onClick(View v) {
                NearStockManager nearStockManager = NearStockManager.newInstance();
                int size = 0;
                for (BKBlockView view : views) {
                    BKBlockView.BlockData data = view.getBKData();
                    if (data != null) {
                        if (view == v) {
                            nearStockManager.setCurrentPosition(size);
                        }
                        nearStockManager.add(data.getCode(), data.getName());
                        ++size;
                    }
                }
                // Nothing to open when no card has data yet.
                if (size == 0) {
                    return;
                }
                Stock stock = nearStockManager.getStockAt(nearStockManager.getCurrentPosition());
                if (stock == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClassName(AppContextHolder.getContext(), "com.elveza.android.activity.StockActivity");
                intent.putExtra("stock", stock);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                startActivity(intent);
            }
        };
        industryBlockView1.setOnClickListener(bkClickListener1);
        industryBlockView2.setOnClickListener(bkClickListener1);
        industryBlockView3.setOnClickListener(bkClickListener1);

        conceptBlockView1 = root.findViewById(R.id.bk_view_4);
        conceptBlockView2 = root.findViewById(R.id.bk_view_5);
        conceptBlockView3 = root.findViewById(R.id.bk_view_6);
        View.OnClickListener bkClickListener2 = new View.OnClickListener() {
            final BKBlockView[] views = new BKBlockView[] {
                    conceptBlockView1,
                    conceptBlockView2,
                    conceptBlockView3
            };
            @Override
            public void onClick(View v) {
                // Unlike the industry listener, this one first checks the clicked card and shows a
                // toast when that card has no data.
                BKBlockView.BlockData blockData = ((BKBlockView) v).getBKData();
                if (blockData == null) {
                    Toast.makeText(getContext(), LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                    return;
                }
                NearStockManager nearStockManager = NearStockManager.newInstance();
                int size = 0;
                for (BKBlockView view : views) {
                    BKBlockView.BlockData data = view.getBKData();
                    if (data != null) {
                        if (view == v) {
                            nearStockManager.setCurrentPosition(size);
                        }
                        nearStockManager.add(data.getCode(), data.getName());
                        ++size;
                    }
                }
                if (size == 0) {
                    return;
                }
                Stock stock = nearStockManager.getStockAt(nearStockManager.getCurrentPosition());
                if (stock == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClassName(AppContextHolder.getContext(), "com.elveza.android.activity.StockActivity");
                intent.putExtra("stock", stock);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                startActivity(intent);
            }
        };
        conceptBlockView1.setOnClickListener(bkClickListener2);
        conceptBlockView2.setOnClickListener(bkClickListener2);
        conceptBlockView3.setOnClickListener(bkClickListener2);
    }

    private void initRankingTabs(View root) {
        rankingDivider = root.findViewById(R.id.divider_hkranking);
        ImageClickHelper.getInstance().bindView(rankingDivider.getFlagIv());
        rankingTabLayout = root.findViewById(R.id.tab_top_list_hkranking);
        rankingViewPager = root.findViewById(R.id.vp_top_stock_list_hkranking);

        // Clears any earlier tabs and fragments so a repeated init does not duplicate them.
        rankingTabLayout.removeAllTabs();
        rankingFragments.clear();

        List<Pair<String, Fragment>> pairs = new ArrayList<>();

        // Five ranking pages: change rate descending and ascending, then turnover rate, volume
        // ratio and amount, each descending.
        pairs.add(new Pair<String, Fragment>(LocaleResources.getString(""),
                HKTopStockListFragment.newInstance("", P5501Request.CHANGE_RATE, HeaderCell.SortType.DESC)));
        pairs.add(new Pair<String, Fragment>(LocaleResources.getString(""),
                HKTopStockListFragment.newInstance("", P5501Request.CHANGE_RATE, HeaderCell.SortType.ASC)));
        pairs.add(new Pair<String, Fragment>(LocaleResources.getString(""),
                HKTopStockListFragment.newInstance("", P5501Request.TURNOVER_RATE, HeaderCell.SortType.DESC)));
        pairs.add(new Pair<String, Fragment>(LocaleResources.getString(""),
                HKTopStockListFragment.newInstance("", P5501Request.VOLUME_RATIO, HeaderCell.SortType.DESC)));
        pairs.add(new Pair<String, Fragment>(LocaleResources.getString(""),
                HKTopStockListFragment.newInstance("", P5501Request.AMOUNT, HeaderCell.SortType.DESC)));

        // Tabs and fragments are added in step, keeping tab positions aligned with list indexes.
        for (Pair<String, Fragment> pair : pairs) {
            FixedTabLayout.TabItem tab = rankingTabLayout.newTab();
            tab.setText(pair.first);
            rankingTabLayout.addTab(tab);
            rankingFragments.add(pair.second);
        }

        // Created here but attached only in setRankingActive, so the pages are not instantiated
        // before the first activation.
        rankingAdapter = new QuoteFragment.QuotePagerAdapter(getChildFragmentManager(), rankingFragments);
        // With five pages a limit of 4 keeps every page alive once the adapter is attached.
        rankingViewPager.setOffscreenPageLimit(rankingFragments.size() - 1);

        rankingViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in sync with a swipe and activates the page that is now
                // visible.
                rankingTabLayout.setSelectedPosition(position);

                Fragment fragment = rankingFragments.get(position);
                if (fragment == null) {
                    return;
                }
                fragment.setUserVisibleHint(true);
                if (fragment instanceof ActivatableFragment) {
                    ((ActivatableFragment) fragment).setActive(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rankingTabLayout.setOnTabSelectedListener(new FixedTabLayout.OnTabUnselectedListener() {
            @Override
            public void onTabSelected(FixedTabLayout.TabItem tab) {
                // Jumps without animation, so intermediate pages are not scrolled through.
                rankingViewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(FixedTabLayout.TabItem tab) {
                // The page being left is deactivated. Its replacement is activated through
                // onPageSelected.
                int pos = tab.getPosition();
                Fragment fragment = rankingFragments.get(pos);
                if (fragment instanceof ActivatableFragment) {
                    ((ActivatableFragment) fragment).setActive(false);
                }
            }
        });

        // Starts on the first tab.
        rankingTabLayout.setSelectedPosition(0);
    }

    private void initHotTabs(View root) {
        hotListDivider = root.findViewById(R.id.divider_hot_list);
        ImageClickHelper.getInstance().bindView(hotListDivider.getFlagIv());
        hotTabLayout = root.findViewById(R.id.tab_top_list_hot);
        hotViewPager = root.findViewById(R.id.vp_top_stock_list_hot);

        hotTabLayout.removeAllTabs();
        hotFragments.clear();

        // Same construction as the ranking pager, with five pages, except that selecting a tab is
        // also logged.
        List<Pair<String, Fragment>> pairs = new ArrayList<>();

        pairs.add(new Pair<String, Fragment>(LocaleResources.getString(""),
                HKTopStockListFragment.newInstance("", P5501Request.CHANGE_RATE, HeaderCell.SortType.DESC)));
        pairs.add(new Pair<String, Fragment>(LocaleResources.getString(""),
                HKTopStockListFragment.newInstance("", P5501Request.CHANGE_RATE, HeaderCell.SortType.DESC)));
        pairs.add(new Pair<String, Fragment>(LocaleResources.getString(""),
                HKTopStockListFragment.newInstance("", P5501Request.CHANGE_RATE, HeaderCell.SortType.DESC)));
        pairs.add(new Pair<String, Fragment>(LocaleResources.getString(""),
                HKTopStockListFragment.newInstance("", P5501Request.CHANGE_RATE, HeaderCell.SortType.DESC)));
        pairs.add(new Pair<String, Fragment>(LocaleResources.getString(""),
                HKTopStockListFragment.newInstance("", P5501Request.CHANGE_RATE, HeaderCell.SortType.DESC)));

        for (Pair<String, Fragment> pair : pairs) {
            FixedTabLayout.TabItem tab = hotTabLayout.newTab();
            tab.setText(pair.first);
            hotTabLayout.addTab(tab);
            hotFragments.add(pair.second);
        }

        hotAdapter = new QuoteFragment.QuotePagerAdapter(getChildFragmentManager(), hotFragments);
        hotViewPager.setOffscreenPageLimit(hotFragments.size() - 1);

        hotViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                hotTabLayout.setSelectedPosition(position);

                Fragment fragment = hotFragments.get(position);
                if (fragment == null) {
                    return;
                }
                fragment.setUserVisibleHint(true);
                if (fragment instanceof ActivatableFragment) {
                    ((ActivatableFragment) fragment).setActive(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        hotTabLayout.setOnTabSelectedListener(new FixedTabLayout.OnTabUnselectedListener() {
            @Override
            public void onTabSelected(FixedTabLayout.TabItem tab) {
                hotViewPager.setCurrentItem(tab.getPosition(), false);
                // Logs the tapped tab position.
                StockTableLogger.logHkRankClick(hotTabLayout, tab.getPosition());
            }

            @Override
            public void onTabUnselected(FixedTabLayout.TabItem tab) {
                int pos = tab.getPosition();
                Fragment fragment = hotFragments.get(pos);
                if (fragment instanceof ActivatableFragment) {
                    ((ActivatableFragment) fragment).setActive(false);
                }
            }
        });

        hotTabLayout.setSelectedPosition(0);
    }

    @Override
    public void reSkin(SkinTheme oldTheme) {
        super.reSkin(oldTheme);
        // Rebuilds the styles for the new theme and redraws the table. Rows rebuilt by refresh use
        // the new factory.
        cellStyleFactory = new TableStyles();
        if (tableAdapter != null) {
            tableAdapter.refresh();
        }
    }

    /**
     * Last color mode applied to cellStyleFactory. A different stored mode at resume forces a
     * style rebuild.
     */
    private int lastConfigVersion;

    @Override
    public void onResume() {
        super.onResume();
        // Resuming re-runs activation, and with it every request, only when the fragment was
        // already active and visible.
        if (isActive() && this.getUserVisibleHint()) {
            setActive(true);
        }
        if (QuoteColorSettings.QuoteColorPrefs.getColorMode() != lastConfigVersion) {
            cellStyleFactory = new TableStyles();
            if (tableAdapter != null) {
                tableAdapter.refresh();
            }
            lastConfigVersion = QuoteColorSettings.QuoteColorPrefs.getColorMode();
        }
    }

    @Override
    public void setActive(boolean isActive) {
        super.setActive(isActive);

        // Child parts are toggled both on and off. Only activation also triggers the requests
        // below.
        setIndexActive(isActive);
        setRankingActive(isActive);
        setHotActive(isActive);

        // Requests are bound to this fragment, so they are sent only once it is attached.
        if (isActive && isAdded()) {
            requestSubNewStocks();
            requestIndustryBlocks();
            requestConceptBlocks();

            // Keeps the screen on while this page is active. onStop releases it.
            ScreenKeeper.getInstance().keepViewAwake(getView());

            refreshNewCenterSegment();
        }
    }

    private void refreshNewCenterSegment() {
        // The segment is null until initViews has run.
        QuoteHKNewCenterSegment segment = newCenterSegment;
        if (segment != null) {
            segment.loadData();
        }
    }

    private void requestSubNewStocks() {
        // Sort id 0 is the default. It is also used when sortField is null or the mapper has no id
        // for it.
        Short sortFieldHq = (short) 0;
        if (sortField != null) {
            Short field = P5501Request.SortFieldMapper.getId(sortField);
            if (field != null) {
                sortFieldHq = field;
            }
        }
        SortType requestSortType;
        // The header's NONE state maps to sort id 0 with a descending request.
        if (sortType == HeaderCell.SortType.ASC) {
            requestSortType = SortType.ASC;
        } else if (sortType == HeaderCell.SortType.DESC) {
            requestSortType = SortType.DESC;
        } else {
            // unsorted: fall back to the default sort id
            sortFieldHq = (short) 0;
            requestSortType = SortType.DESC;
        }
        String secondLevelBlockCode = !PermissionManager2.hasHKOrLandIPPermission() ? "" : "";
        DataBundle req = new DataBundle();
        // Asks for the first 7 rows, from position 0, with the table's fields in column order.
        req.put(StockSortCodec.protocolFlag, (short) 0);
        req.put(StockSortCodec.sortId, sortFieldHq.intValue());
        req.put(StockSortCodec.sortType, requestSortType);
        req.put(StockSortCodec.startPosition, 0);
        req.put(StockSortCodec.requestCount, 7);
        req.put(StockSortCodec.fieldIdList, tableSpec.getFields());
        req.put(StockSortCodec.requestType, RequestType.T2_BAN_KUAI);
        req.put(StockSortCodec.requestData, new String[]{secondLevelBlockCode + ""});

        // The job is bound to this fragment and given a FragmentLife and the HK market-hours life.
        // Its success callback hands the rows to updateTableData.
        SocketJobBuilder.create(new StockSortCodec(), "QuoteHKFragment-subnew-stock")
                .request(req).build()
                .bindTo(this).addLife(new FragmentLife(this))
                .onSuccess(new JobCallback() {

                    @Override
                    public void run(Job job) {
                        DataBundle res = job.getResponse();

                        final List<DataBundle> data = res.get(StockSortCodec.tableData);
                        updateTableData(data);
                    }
                }).life(MarketHoursLife.hk)
                .build().start();
    }

    private void updateTableData(final List<DataBundle> data) {
        // Posted to the main looper because the callback thread is not known here, while the table
        // and loading bar are views.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The loading bar is hidden on the first response and stays hidden afterwards.
                    loadingBar.setVisibility(View.GONE);
                    TableData tableData = new TableData(data);
                    // The page always starts at index 0, and the total is just the rows returned,
                    // at most the 7 requested.
                    tableData.setStartIndex(0);
                    tableData.setTotalCount(data.size());
                    // Names the code field for rows of this table.
                    tableData.setCodeField(P5501Request.CODE);

                    if (tableAdapter != null) {
                        tableAdapter.setData(tableData);
                        tableAdapter.refresh();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void requestIndustryBlocks() {
        DataBundle req = new DataBundle();
        req.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);

        // Ranks blocks by block change rate, descending, and asks for the top 3. Each row holds
        // the block code and rate plus its leading stock's code and rate.
        Short sortField = IndustryRankRequest.IndustryRankSortMapper.getSortId(IndustryRankRequest.BLOCK_CHANGE_RATE);
        req.put(IndustryRankRequest.SORT_COLUMN, sortField);
        req.put(IndustryRankRequest.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5527.dto.SortType.DESC);
        req.put(IndustryRankRequest.START_INDEX, 0);
        req.put(IndustryRankRequest.COUNT, 3);
        req.put(IndustryRankRequest.FIELDS,
                new SocketField[] {
                        IndustryRankRequest.BLOCK_CODE,
                        IndustryRankRequest.BLOCK_CHANGE_RATE,
                        IndustryRankRequest.LEADER_CODE,
                        IndustryRankRequest.LEADER_CHANGE_RATE,
                });
        req.put(IndustryRankRequest.REQUEST_TYPE, com.elveza.android.sdk.net.socket.protocol.p5527.dto.RequestType.MarketAndType);
        req.put(IndustryRankRequest.CODES, new String[] {
                String.valueOf(51458)
        });

        // Captured now so the callback fills the same three cards.
        final BKBlockView[] views = new BKBlockView[] {
                industryBlockView1,
                industryBlockView2,
                industryBlockView3
        };
        SocketJobBuilder.create(new IndustryRankRequest(), "QuoteHKFragment-P5527-industry")
                .request(req).build()
                .bindTo(this).addLife(new FragmentLife(this))
                .onSuccess(new JobCallback() {

                    @Override
                    public void run(Job job) {
                        DataBundle res = job.getResponse();

                        List<DataBundle> data = res.get(IndustryRankRequest.DATA_LIST);
                        fillBlockViews(views, data);
                    }
                })
                .life(MarketHoursLife.hk).build().start();
    }

    private void requestConceptBlocks() {
        DataBundle req = new DataBundle();
        req.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);

        // Identical to the industry request except for the code in CODES and the target cards.
        Short sortField = IndustryRankRequest.IndustryRankSortMapper.getSortId(IndustryRankRequest.BLOCK_CHANGE_RATE);
        req.put(IndustryRankRequest.SORT_COLUMN, sortField);
        req.put(IndustryRankRequest.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5527.dto.SortType.DESC);
        req.put(IndustryRankRequest.START_INDEX, 0);
        req.put(IndustryRankRequest.COUNT, 3);
        req.put(IndustryRankRequest.FIELDS,
                new SocketField[] {
                        IndustryRankRequest.BLOCK_CODE,
                        IndustryRankRequest.BLOCK_CHANGE_RATE,
                        IndustryRankRequest.LEADER_CODE,
                        IndustryRankRequest.LEADER_CHANGE_RATE,
                });
        req.put(IndustryRankRequest.REQUEST_TYPE, com.elveza.android.sdk.net.socket.protocol.p5527.dto.RequestType.MarketAndType);
        req.put(IndustryRankRequest.CODES, new String[] {
                String.valueOf(51459)
        });

        final BKBlockView[] views = new BKBlockView[] {
                conceptBlockView1,
                conceptBlockView2,
                conceptBlockView3
        };
        SocketJobBuilder.create(new IndustryRankRequest(), "QuoteHKFragment-P5527-concept")
                .request(req).build()
                .bindTo(this).addLife(new FragmentLife(this))
                .onSuccess(new JobCallback() {

                    @Override
                    public void run(Job job) {
                        DataBundle res = job.getResponse();

                        List<DataBundle> data = res.get(IndustryRankRequest.DATA_LIST);
                        fillBlockViews(views, data);
                    }
                })
                .life(MarketHoursLife.hk).build().start();
    }

    private void fillBlockViews(BKBlockView[] views, List<DataBundle> data) {
        try {
            int size = 0;
            // Fills cards in order and stops after three. With fewer rows, the remaining cards
            // keep whatever they held before.
            for (DataBundle item : data) {
                if (size == views.length) {
                    break;
                }
                String bkCode = item.get(IndustryRankRequest.BLOCK_CODE);
                // The block name comes from the local stock database by code, not from the
                // response.
                String bkName = StockDataBaseHelper.getInstance().queryNameByCode(bkCode);

                int bkIncr = item.get(IndustryRankRequest.BLOCK_CHANGE_RATE);
                // Formats with two decimals, then parses back only to decide the sign. Example: if
                // formatting yields 1.23 the card shows +1.23%, while -0.50 and 0.00 show -0.50%
                // and 0.00%.
                String bkIncrStr = PriceFormatter.formatPrice(bkIncr, 2, 2);
                // A formatted string that does not parse as a number throws. The catch below then
                // stops the loop, leaving the later cards unchanged.
                double value = Double.parseDouble(bkIncrStr);
                if (value > 0) {
                    bkIncrStr = "+" + bkIncrStr;
                }
                bkIncrStr += "%";

                String leadCode = item.get(IndustryRankRequest.LEADER_CODE);
                String leadName = StockDataBaseHelper.getInstance().queryNameByCode(leadCode);

                int leadIncr = item.get(IndustryRankRequest.LEADER_CHANGE_RATE);
                String leadIncrStr = PriceFormatter.formatPrice(leadIncr, 2, 2);
                value = Double.parseDouble(leadIncrStr);
                if (value > 0) {
                    leadIncrStr = "+" + leadIncrStr;
                }
                leadIncrStr += "%";

                BKBlockView.BlockData blockData = new BKBlockView.BlockData();
                blockData.setCode(bkCode);
                blockData.setName(bkName);
                blockData.setChangePercent(bkIncrStr);
                // The leader's name and change rate go into the extra and change-amount slots of
                // the card.
                blockData.setExtra(leadName);
                blockData.setChangeAmount(leadIncrStr);
                views[size].setBKData(blockData);
                // postInvalidate can be called from any thread, and this callback's thread is not
                // fixed.
                views[size].postInvalidate();

                ++size;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with keepViewAwake in setActive.
        ScreenKeeper.getInstance().releaseView(getView());
    }

    public void setIndexActive(boolean active) {
        // Toggles the index fragment only once it is added, which initIndexFragment makes so right
        // after adding it.
        if (indexFragment != null
                && indexFragment.isAdded()) {
            if (indexFragment instanceof ActivatableFragment) {
                ((ActivatableFragment) indexFragment).setActive(active);
            }
        }
    }

    private void setRankingActive(boolean active) {
        if (rankingFragments.isEmpty()) {
            return;
        }
        // The adapter is attached on the first activation, so deactivation alone never creates
        // pages.
        if (active && rankingViewPager.getAdapter() == null) {
            if (rankingAdapter != null) {
                rankingViewPager.setAdapter(rankingAdapter);
            }
        }
        // Only the current page is toggled. The other pages change state through the tab and page
        // listeners.
        Fragment fragment = rankingFragments.get(rankingViewPager.getCurrentItem());
        if (fragment instanceof ActivatableFragment) {
            ((ActivatableFragment) fragment).setActive(active);
        }
    }

    private void setHotActive(boolean active) {
        if (hotFragments.isEmpty()) {
            return;
        }
        if (active && hotViewPager.getAdapter() == null) {
            if (hotAdapter != null) {
                hotViewPager.setAdapter(hotAdapter);
            }
        }
        Fragment fragment = hotFragments.get(hotViewPager.getCurrentItem());
        if (fragment instanceof ActivatableFragment) {
            ((ActivatableFragment) fragment).setActive(active);
        }
    }

    /**
     * Adds every row's code and name in table order. The current position is set only when data is
     * present, so with null data the list stays empty.
     */
    protected NearStockManager createNearStockManager(TableData data, int position) {
        NearStockManager manager = NearStockManager.newInstance();
        if (data != null) {
            for (int i = 0; i < data.getSize(); ++i) {
                DataBundle bundle = data.getItem(i);
                manager.add(bundle.get(P5501Request.CODE), bundle.get(P5501Request.NAME));
            }
            manager.setCurrentPosition(position);
        }
        return manager;
    }
}
