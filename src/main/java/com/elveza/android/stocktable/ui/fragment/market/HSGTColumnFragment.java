/*
 * Builds a market screen of cross-border connect quotes: a paged grid of index blocks, four ranked
 * quote lists, a panel of trading amounts and a table of A/H share premiums. On activity creation
 * it seeds placeholder grid cells, loads the premium pairs from an outer XML list and wires the
 * views, and requestAllData then starts independent socket jobs. Each job callback hands its
 * result to a Handler bound to the main looper, so adapters and views are only changed on the UI
 * thread. The premium table depends on three separate responses stored in fields, and whichever
 * arrives last triggers computeAhPremium. initViews must have run before any handler fires,
 * because every handler touches adapters or views created there.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.berlin.SessionManager;
import com.elveza.android.callback.FragmentLife;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5072.HSGTAmountRequest;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.adapter.AHPremiumAdapter;
import com.elveza.android.stocktable.adapter.GlobalIndex4ColsAdapter;
import com.elveza.android.stocktable.adapter.GlobalIndexAdapter;
import com.elveza.android.stocktable.adapter.IndexViewPagerAdapter;
import com.elveza.android.stocktable.category.AHPremiumComparator;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.view.IndexBlockView;
import com.elveza.android.stocktable.ui.view.QuoteDividerBar;
import com.elveza.android.ui.FixedDurationScroller;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.stock.bean.AHPremiumInfo;
import com.elveza.stock.bean.HSGTAmountInfo;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.StockSocketHelper;
import com.elveza.stock.util.xml.outer.EmOuterXmlManager;
import com.elveza.stock.util.xml.outer.model.AhbSwitchItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import skin.lib.SkinTheme;

public class HSGTColumnFragment extends BaseStockTableFragment {

    /**
     * Event-log keys indexed by divider position; logTab reads index 0 to 4, so this array must
     * keep five entries in the same order as the five divider bars built in initViews.
     */
    public static final String[] morePaths = {
            "hugang.more.hugutong",
            "hugang.more.shengutong",
            "hugang.more.ganggutongsh",
            "hugang.more.ganggutongsz",
            "",
    };

    /**
     * Accepted tab names whose positions line up with the quote list indexes: listHandler compares
     * validTabs.indexOf(currentTab) with a list index to choose which section to scroll to, so
     * reordering these entries changes the scroll target.
     */
    List<String> validTabs = Arrays.asList(new String[]{
            "hugutong",
            "shengutong",
            "ganggutonghu",
            "ganggutongshen",
            "",
    });

    /**
     * Set only through newInstance; a fragment created any other way keeps this default and
     * scrolls to whichever position that value has in validTabs.
     */
    String currentTab = "";

    /**
     * Any tab not found in validTabs, null included, is replaced by "invalid", whose indexOf is
     * -1, so it never matches a list index and the first list fill triggers no auto-scroll.
     */
    public static HSGTColumnFragment newInstance(String tab) {
        HSGTColumnFragment fragment = new HSGTColumnFragment();
        if (!fragment.validTabs.contains(tab)) {
            tab = "invalid";
        }
        fragment.currentTab = tab;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // filterText is set here, before onActivityCreated, because initViews later uses it as the
        // title bar text.
        filterText = LocaleResources.getString("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_hsgt_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Three groups of three cells, each cell a pair of code and display name; this shape fixes
        // the 3 x 3 size of indexGrid and stockGrid, and updateQuotes writes responses into it by
        // position.
        String[][][] blockNameCodes = new String[][][]{
                new String[][]{
                        new String[]{"", LocaleResources.getString("")},
                        new String[]{"", LocaleResources.getString("")},
                        new String[]{"", LocaleResources.getString("")},
                },
                new String[][]{
                        new String[]{"", LocaleResources.getString("")},
                        new String[]{"", LocaleResources.getString("")},
                        new String[]{"", LocaleResources.getString("")},
                },
                new String[][]{
                        new String[]{"", LocaleResources.getString("")},
                        new String[]{"", LocaleResources.getString("")},
                        new String[]{"HS|HSSI", LocaleResources.getString("")},
                }
        };

        // Both grids are sized from the same table and, cell by cell, hold the same DataBundle
        // object, so a value written through stockGrid is seen through indexGrid and the pager
        // adapter without any copying.
        indexGrid = new DataBundle[blockNameCodes.length][];
        stockGrid = new DataBundle[blockNameCodes.length][];

        for (int i = 0; i < blockNameCodes.length; ++i) {
            indexGrid[i] = new DataBundle[blockNameCodes[i].length];
            stockGrid[i] = new DataBundle[blockNameCodes[i].length];
            for (int j = 0; j < blockNameCodes[i].length; ++j) {
                // Each cell starts with zero prices and precision 2 so that fillRowDisplay can
                // fill every display key the block view reads before any response arrives; a zero
                // price makes the price lines show placeholders.
                DataBundle bundle = new DataBundle();
                bundle.put(NeipanRankRequest.stockCode, blockNameCodes[i][j][0]);
                bundle.put(NeipanRankRequest.stockName, blockNameCodes[i][j][1]);
                bundle.put(NeipanRankRequest.currentPrice, 0);
                bundle.put(NeipanRankRequest.PRICE_DELTA, 0);
                bundle.put(NeipanRankRequest.CHANGE_RATE, 0);
                bundle.put(NeipanRankRequest.precision, (short) 2);
                fillRowDisplay(bundle, false);
                indexGrid[i][j] = bundle;
                stockGrid[i][j] = bundle;
            }
        }

        // These start as empty lists rather than null, so the null checks in the premium callbacks
        // pass for them; the size checks in computeAhPremium are what keep the table from being
        // built until real rows are present.
        hsQuoteList = new ArrayList<DataBundle>();
        hkQuoteList = new ArrayList<DataBundle>();

        // Order matters: loadAhCodes must fill ahCodes and ahNames before requestAllData can run,
        // and initViews needs the grids built above to construct the pager adapter.
        loadAhCodes();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // active comes from the base class; requests start only while it is set, and each resume
        // starts a fresh full round of requests.
        if (active) {
            requestAllData();
        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // reSkin can run before initViews has created the premium header, hence the null check;
        // the header colour is reapplied because it was set once by hand instead of through the
        // skin system.
        if (headerView != null) {
            headerView.setBackgroundColor(ResourceUtil.getColor(R.color.tab_view_bg));
        }
    }

    /**
     * Reads the A/H pair list, drops entries whose code or name fails the checks below, and copies
     * the rest into parallel arrays; ahCodes[i] is sent as a mainland code, and ahNames[i] is sent
     * as an HK request code and later looked up by code in the HK response.
     */
    private void loadAhCodes() {
        List<AhbSwitchItem> entries = EmOuterXmlManager.getAHBSwitchList(mActivity.getApplicationContext());
        for (int i = 0; i < entries.size(); ++i) {
            AhbSwitchItem entry = entries.get(i);
            if (
                    entry.getCode() == null ||
                            entry.getCode().trim().equals("") ||
                            entry.getCode().startsWith("SHA") ||
                            entry.getCode().startsWith("") ||
                            entry.getName() == null ||
                            entry.getName().trim().equals("") ||
                            entry.getName().contains("")
                    ) {
                // The decrement makes the loop look again at slot i, which now holds the entry
                // shifted down by the removal; without it, two rejected entries in a row would
                // leave the second one in the list.
                entries.remove(i);
                --i;
            }
        }
        // Both arrays get the same length and order as the filtered list, so index i always refers
        // to the same pair in each.
        ahCodes = new String[entries.size()];
        ahNames = new String[entries.size()];
        for (int i = 0; i < entries.size(); ++i) {
            AhbSwitchItem entry = entries.get(i);
            ahCodes[i] = entry.getCode();
            ahNames[i] = entry.getName();
        }
    }

    private NestedScrollView scrollView;

    /**
     * Pull-to-refresh container; its refreshComplete is called only from refreshDoneHandler.
     */
    private EMPtrLayout refreshLayout;

    private IndexViewPagerAdapter indexPagerAdapter;

    private ViewGroup headerView;

    /**
     * Four amount labels, whose order must match the index passed to HSGTAmountInfo.getDataAt in
     * amountHandler.
     */
    private TextView[] amountViews;

    /**
     * One adapter per quote list: indexes 0 and 1 use the four-column adapter over the NeipanRank
     * field keys, and indexes 2 and 3 use GlobalIndexAdapter over the P5501 field keys.
     */
    private BaseAdapter[] listAdapters;

    /**
     * Five section headers; indexes 0 to 3 are also the scroll targets used by listHandler when
     * the screen opened on a named tab.
     */
    private QuoteDividerBar[] dividerBars;
    private ListView[] quoteListViews;
    private ListView extraListView;

    private DataBundle[][] indexGrid;
    private DataBundle[][] stockGrid;
    /**
     * Backing lists handed to the adapters in initViews; handlers must change them in place with
     * clear and addAll, because replacing the list object would leave the adapter reading the old
     * one.
     */
    private List<DataBundle>[] listData;
    /**
     * Backing list of premiumAdapter, kept to the same in-place update rule, and also the source
     * list for the premium click handlers.
     */
    private List<AHPremiumInfo> premiumList;
    private AHPremiumAdapter premiumAdapter;

    private String[] ahNames;
    private String[] ahCodes;
    private List<DataBundle> hsQuoteList;
    private List<DataBundle> hkQuoteList;
    /**
     * Index quote from the P5501 job; it stays null until that response arrives, which holds off
     * the premium build.
     */
    private DataBundle indexQuote;
    /**
     * Last seen price per stock code, passed into the next AHPremiumInfo built for that code and
     * updated after each build; a Hashtable rejects null keys and values, so a null code or price
     * throws inside computeAhPremium's try block.
     */
    private Hashtable<String, Integer> lastValues = new Hashtable<>();

    /**
     * One-shot flags: after a container has been given its fixed ten-row height, later refreshes
     * only notify the adapter.
     */
    private boolean premiumSized;
    private boolean[] listSized;

    /**
     * Swaps indexGrid for the shallow clone sent by updateQuotes; the clone shares its row arrays
     * and bundles with stockGrid, so the adapter, which was given the original array, still shows
     * the updated cells after notifyDataSetChanged.
     */
    private Handler indexHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            indexGrid = (DataBundle[][]) msg.obj;
            if (indexGrid != null) {
                indexPagerAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Writes each of the four amounts followed by a localized suffix; it loops over the views, so
     * the info must supply at least four values.
     */
    private Handler amountHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HSGTAmountInfo info = (HSGTAmountInfo) msg.obj;
            for (int i = 0; i < amountViews.length; ++i) {
                amountViews[i].setText(info.getDataAt(i) + LocaleResources.getString(""));
            }
        }
    };

    /**
     * Receives a list index in what and a private copy of the rows in obj; indexes outside
     * listData or empty lists are ignored, so a failed or empty response leaves the old rows on
     * screen.
     */
    private Handler listHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int index = 0;
            try {
                index = msg.what;
                List<DataBundle> dataList = (ArrayList<DataBundle>) msg.obj;
                if (index < 0 || index >= listData.length || dataList == null || dataList.size() == 0) {
                    return;
                }

                listData[index].clear();
                listData[index].addAll(dataList);
                listAdapters[index].notifyDataSetChanged();
                if (listSized[index]) {
                    return;
                }

                // size the list container to ten rows once, measured from the first row
                View itemView = listAdapters[index].getView(0, null, quoteListViews[1]);
                if (itemView != null) {
                    // Measure specs of 0 mean UNSPECIFIED, so the row reports its natural height
                    // regardless of the parent's size.
                    itemView.measure(0, 0);
                    float rowHeight = itemView.getMeasuredHeight() + quoteListViews[index].getDividerHeight();
                    ViewGroup parent = (ViewGroup) quoteListViews[index].getParent();
                    ViewGroup.LayoutParams params = parent.getLayoutParams();
                    // Ten rows plus dividers: with 40px rows and 1px dividers, 41 * 10 - 0.5 =
                    // 409.5, which truncates to 409.
                    int height = (int) (rowHeight * 10.0f - 0.5);
                    params.height = height;
                    parent.setLayoutParams(params);
                    listSized[index] = true;
                }

                // This runs only on passes where the list had not yet been sized, so the screen
                // scrolls to the tab it was opened with on the first fill and not on every later
                // refresh.
                if (validTabs.indexOf(currentTab) == index) {
                    if (scrollView != null && dividerBars[index] != null) {
                        scrollView.smoothScrollTo(0, dividerBars[index].getTop());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Re-notifies one list adapter; showBlockList schedules it three seconds after each block
     * update, so the list redraws a second time with the same rows.
     */
    private Handler listRefreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int index = msg.what;
            if (index < 0 || index >= listAdapters.length) {
                return;
            }
            listAdapters[index].notifyDataSetChanged();
        }
    };

    /**
     * Same in-place update and one-shot sizing as listHandler, but for the premium table and its
     * header row.
     */
    private Handler premiumHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                List<AHPremiumInfo> dataList = (ArrayList<AHPremiumInfo>) msg.obj;
                if (dataList == null || dataList.size() == 0) {
                    return;
                }
                premiumList.clear();
                premiumList.addAll(dataList);
                premiumAdapter.notifyDataSetChanged();

                if (premiumSized) {
                    return;
                }
                View itemView = premiumAdapter.getView(0, null, extraListView);
                if (itemView == null) {
                    return;
                }
                itemView.measure(0, 0);
                float rowHeight = itemView.getMeasuredHeight() + extraListView.getDividerHeight();
                // The header row added with addHeaderView sits inside the same list, so its fixed
                // 30dp height is added to the ten data rows.
                float headerHeight = getView().getResources().getDimensionPixelSize(R.dimen.Dimen30dp);
                ViewGroup parent = (ViewGroup) extraListView.getParent();
                ViewGroup.LayoutParams params = parent.getLayoutParams();
                // With 50px rows, 1px dividers and a 90px header, 51 * 10 + 0.5 + 90 = 600.5,
                // which truncates to 600.
                int height = (int) (rowHeight * 10.0f + 0.5 + headerHeight);
                params.height = height;
                parent.setLayoutParams(params);
                premiumSized = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sent three seconds after a premium table is posted; since this is the only place
     * refreshComplete is called, the pull-to-refresh indicator ends only after a premium table has
     * been built.
     */
    private Handler refreshDoneHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            premiumAdapter.notifyDataSetChanged();
            refreshLayout.refreshComplete();
        }
    };

    /**
     * Must run after onCreateView, because every lookup here goes through getView; it creates all
     * the views, adapters and backing lists that the handlers later update.
     */
    private void initViews() {
        scrollView = (NestedScrollView) getView().findViewById(R.id.scroll_view);
        //titleBar
        titleBar = (EMTitleBar) getView().findViewById(R.id.TitleBar);
        titleBar.setTitleText(filterText)
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.onBackPressed();
                    }
                })
                .setRightDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_search))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent();
                        it.setClassName(HSGTColumnFragment.this.getContext(), "com.elveza.android.berlin.activity.SearchActivity");
                        startActivity(it);
                    }
                })
                .setRightSecondaryDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_refresh))
                .getRightSecondaryCtv()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The refresh button shows the base class's right-hand progress state and
                        // restarts every request; computeAhPremium hides it again once a premium
                        // table is built.
                        postShowRightCtv();
                        requestAllData();
                    }
                });

        final ViewPager viewPager = (ViewPager) getView().findViewById(R.id.hsgt_index_viewpager);
        // Gives page changes a fixed 500 ms scroll so that the next-group button animates at a
        // steady speed.
        FixedDurationScroller.injectScroller(getActivity().getApplicationContext(), ViewPager.class, viewPager, 500);
        viewPager.setOffscreenPageLimit(1);
        indexPagerAdapter = new IndexViewPagerAdapter(mActivity, indexGrid, true);
        viewPager.setAdapter(indexPagerAdapter);
        indexPagerAdapter.setOnBlockClickListener(new IndexViewPagerAdapter.OnBlockClickListener() {
            @Override
            public void onBlockClick(int groupIndex, int itemIndex) {
                // Guards against a null grid and out-of-range indexes, since indexGrid is replaced
                // by indexHandler and may be null if a message carried no grid.
                if (indexGrid == null || groupIndex >= indexGrid.length || itemIndex >= indexGrid[groupIndex].length) {
                    return;
                }

                // Flattens the cell position in row-major order, matching the order in which
                // buildGridManager adds stocks: group 1, item 2 with rows of three gives 1 * 3 + 2
                // = 5.
                int query = groupIndex * indexGrid[groupIndex].length + itemIndex;
                NearStockManager nearManager = buildGridManager(indexGrid);
                nearManager.setCurrentPosition(query);
                // Every click handler here calls getPreviousStock and then getNextStock before
                // opening the detail screen, and passes the result of getNextStock to
                // openStockActivity.
                nearManager.getPreviousStock();
                Stock nextStock = nearManager.getNextStock();
                openStockActivity(nearManager, nextStock);
            }
        });
        // Starts on page 3 * 100000000 = 300000000, a multiple of the group count that lies far
        // from page zero.
        viewPager.setCurrentItem(indexGrid.length * 100000000, true);

        ImageView nextGroupBtn = (ImageView) getView().findViewById(R.id.hsgt_index_next_group);
        nextGroupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one page on; with the large starting position there is room to page on
                // many times.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        refreshLayout = (EMPtrLayout) getView().findViewById(R.id.ptr_frame_layout);
        // Ties the last-update time shown by the refresh header to this fragment, and stops the
        // pull gesture from starting during a horizontal swipe of the pager.
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestAllData();
            }
        });

        // Five headers: four above the quote lists and one above the premium table, matching the
        // five morePaths entries and the five cases of the click switch.
        int[] dividerRes = {
                R.id.quote_hgt_divider1,
                R.id.quote_hgt_divider2,
                R.id.quote_hgt_divider3,
                R.id.quote_hgt_divider4,
                R.id.quote_hgt_divider5,
        };

        dividerBars = new QuoteDividerBar[dividerRes.length];
        for (int i = 0; i < dividerRes.length; ++i) {
            dividerBars[i] = (QuoteDividerBar) getView().findViewById(dividerRes[i]);
            // The loop index is copied into a final local so that each anonymous listener keeps
            // its own divider position.
            final int flagIndex = i;
            dividerBars[i].setOnDividerClickListener(new QuoteDividerBar.OnDividerClickListener() {
                @Override
                public void onDividerClick(View v) {
                    logTab(flagIndex);
                    // Each header logs its morePaths key and then opens the full quote list for
                    // that section, chosen by the target_path extra.
                    switch (flagIndex) {
                        case 0:
                            Intent it0 = new Intent(AppContextHolder.getContext(), QuoteListActivity.class);
                            it0.putExtra("target_path", "/hugutong");
                            startActivity(it0);
                            break;
                        case 1:
                            Intent it1 = new Intent(AppContextHolder.getContext(), QuoteListActivity.class);
                            it1.putExtra("target_path", "/shengutong");
                            startActivity(it1);
                            break;
                        case 2:
                            Intent it2 = new Intent(AppContextHolder.getContext(), QuoteListActivity.class);
                            it2.putExtra("target_path", "/ganggutonghu");
                            startActivity(it2);
                            break;
                        case 3:
                            Intent it3 = new Intent(AppContextHolder.getContext(), QuoteListActivity.class);
                            it3.putExtra("target_path", "/ganggutongshen");
                            startActivity(it3);
                            break;
                        case 4:
                            Intent it4 = new Intent(AppContextHolder.getContext(), QuoteListActivity.class);
                            it4.putExtra("target_path", "");
                            startActivity(it4);
                            break;
                    }
                }
            });
        }

        // Order here defines amountViews indexes 0 to 3, which amountHandler fills from
        // getDataAt(0) to getDataAt(3).
        int[] amountRes = {
                R.id.hsgt_sh_amount,
                R.id.hsgt_ks_amount,
                R.id.hsgt_sz_amount,
                R.id.hsgt_kz_amount,
        };
        amountViews = new TextView[amountRes.length];
        for (int i = 0; i < amountRes.length; ++i) {
            amountViews[i] = (TextView) getView().findViewById(amountRes[i]);
        }

        int[] listRes = {
                R.id.quote_hgt_listview1,
                R.id.quote_hgt_listview2,
                R.id.quote_hgt_listview3,
                R.id.quote_hgt_listview4,
        };

        // Each loading indicator becomes its list's empty view, so it is shown until the first
        // non-empty response fills that list.
        int[] pbLoadingRes1 = {
                R.id.pb_loading1,
                R.id.pb_loading2,
                R.id.pb_loading3,
                R.id.pb_loading4,
        };

        // A raw ArrayList array is used because Java forbids creating arrays of a generic type;
        // every slot is filled with a typed list in the loop below.
        listData = new ArrayList[listRes.length];
        quoteListViews = new ListView[listRes.length];
        listSized = new boolean[listRes.length];
        listAdapters = new BaseAdapter[listRes.length];

        for (int i = 0; i < listRes.length; i++) {
            listData[i] = new ArrayList<>();
            quoteListViews[i] = (ListView) getView().findViewById(listRes[i]);
            View pbLoading = getView().findViewById(pbLoadingRes1[i]);
            quoteListViews[i].setEmptyView(pbLoading);
            // The split at index 2 must agree with onItemClick below, which reads lists 0 and 1
            // with NeipanRank keys and lists 2 and 3 with P5501 keys.
            if (i >= 0 && i < 2) {
                listAdapters[i] = new GlobalIndex4ColsAdapter(mActivity, listData[i]);
            } else if (i >= 2) {
                listAdapters[i] = new GlobalIndexAdapter(mActivity, listData[i]);
            }
            quoteListViews[i].setAdapter(listAdapters[i]);
            final int listIndex = i;
            quoteListViews[listIndex].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A click past the data, such as during the gap before a refresh fills the
                    // list, is ignored.
                    if (position >= listData[listIndex].size()) {
                        return;
                    }
                    NearStockManager nearManager = null;
                    if (listIndex >= 0 && listIndex < 2) {
                        // buildQuoteManager skips rows with blank codes, so the clicked position
                        // matches the manager's positions only when no row before it was skipped.
                        nearManager = buildQuoteManager(listData[listIndex], false);
                    } else if (listIndex >= 2) {
                        nearManager = buildQuoteManager(listData[listIndex], true);
                    } else {
                        return;
                    }
                    int query = position;
                    if (listIndex == 4) {
                        --query;
                    }
                    nearManager.setCurrentPosition(query);
                    nearManager.getPreviousStock();
                    Stock nextStock = nearManager.getNextStock();
                    openStockActivity(nearManager, nextStock);
                }
            });
        }

        // premiumList is created before premiumAdapter so that the adapter and the click handlers
        // share this one list object.
        premiumList = new ArrayList<>();
        extraListView = (ListView) getView().findViewById(R.id.quote_hgt_listview5);
        extraListView.setEmptyView(getView().findViewById(R.id.pb_loading5));

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with the list as parent but without attaching gives the header row the list's
        // layout params; addHeaderView then attaches it.
        ViewGroup hdView = (ViewGroup) inflater.inflate(R.layout.listview_item_textview4cols, extraListView, false);
        headerView = hdView;
        headerView.setBackgroundColor(ResourceUtil.getColor(R.color.tab_view_bg));
        int[] colRes = {
                R.id.col1,
                R.id.col2,
                R.id.col3,
                R.id.col4,
        };
        String[] colStrs = {
                LocaleResources.getString(""),
                LocaleResources.getString(""),
                LocaleResources.getString(""),
                LocaleResources.getString(""),
        };
        for (int i = 0; i < colRes.length; ++i) {
            TextView colText = (TextView) headerView.findViewById(colRes[i]);
            colText.setText(colStrs[i]);
        }
        headerView.setOnClickListener(null);
        // The header is added before setAdapter, as older platform levels reject headers added
        // after an adapter is set; it also shifts item positions by one in the item click handler.
        extraListView.addHeaderView(hdView);
        premiumAdapter = new AHPremiumAdapter(mActivity, premiumList);
        extraListView.setAdapter(premiumAdapter);
        // Price cells in a premium row open either the mainland or the HK stock of that pair;
        // position is the index in premiumList supplied by the adapter, with no header offset.
        premiumAdapter.setPriceClickListener(new AHPremiumAdapter.PriceClickListener() {
            @Override
            public void onHsPriceClick(int position) {
                NearStockManager nearManager = buildPremiumManager(premiumList, false);
                nearManager.setCurrentPosition(position);
                nearManager.getPreviousStock();
                Stock nextStock = nearManager.getNextStock();
                openStockActivity(nearManager, nextStock);
            }

            @Override
            public void onHkPriceClick(int position) {
                NearStockManager nearManager = buildPremiumManager(premiumList, true);
                nearManager.setCurrentPosition(position);
                nearManager.getPreviousStock();
                Stock nextStock = nearManager.getNextStock();
                openStockActivity(nearManager, nextStock);
            }
        });
        extraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header row added above, so it is ignored and every other
                // position is shifted down by one to index premiumList.
                if (position == 0) {
                    return;
                }
                NearStockManager nearManager = buildPremiumManager(premiumList, false);
                nearManager.setCurrentPosition(position - 1);
                nearManager.getPreviousStock();
                Stock nextStock = nearManager.getNextStock();
                openStockActivity(nearManager, nextStock);
            }
        });
    }

    /**
     * Starts each request on its own, with none waiting for another, so responses arrive in any
     * order and each handler updates only its own part of the screen; refreshing is reset to false
     * first.
     */
    private void requestAllData() {
        refreshing = false;
        postShowRightCtv();

        requestNorthQuotes();
        requestSouthQuotes();
        requestAmountInfo();
        requestBlockTop0();
        requestBlockTop1();
        requestBlockHk2();
        requestBlockHk3();
        requestAhPremium();
    }

    /**
     * Requests a fixed list of five codes for the grid; updateQuotes maps the rows by position
     * into groups 0 and 1, so their order must match the grid layout.
     */
    private void requestNorthQuotes() {
        String[] requestCodes = {
                "",
                "",
                "",
                "",
                "",
        };
        DataBundle bundle = new DataBundle();
        bundle.put(NeipanRankRequest.startPosition, 0);
        bundle.put(NeipanRankRequest.extraFlag, 0);
        bundle.put(NeipanRankRequest.STOCK_TYPE, StockType.T0_ZI_XUAN);
        bundle.put(NeipanRankRequest.SORT_FIELD_ID, (short) 0);
        bundle.put(NeipanRankRequest.SORT_TYPE, SortType.DESC);
        bundle.put(NeipanRankRequest.sortOrder, (short) 0);
        // The count sent must equal the number of codes in STOCK_CODES, so it is taken from the
        // array instead of written as a literal.
        bundle.put(NeipanRankRequest.IN_COUNT, (short) requestCodes.length);
        bundle.put(NeipanRankRequest.FIELDS, new SocketField[]{
                NeipanRankRequest.stockCode,
                NeipanRankRequest.stockName,
                NeipanRankRequest.currentPrice,
                NeipanRankRequest.PRICE_DELTA,
                NeipanRankRequest.CHANGE_RATE
        });
        bundle.put(NeipanRankRequest.STOCK_CODES, requestCodes);

        final JobCallback callback = new JobCallback() {
            @Override
            public void run(Job job) {
                DataBundle bundle = job.getResponse();
                // A null response is dropped, leaving the grid cells with their previous values.
                if (bundle == null) {
                    return;
                }

                List<DataBundle> dataList = bundle.get(NeipanRankRequest.RESULT_LIST);
                updateQuotes(dataList, null);
            }
        };

        // Each job has its own tag and is bound to this fragment and to a FragmentLife wrapper,
        // with a market-hours policy; the success callback is the only place the response is read.
        SocketJobBuilder.create(new NeipanRankRequest(), "HSGTColumnFragment_P5068_0")
                .request(bundle)
                .build()
                .bindTo(this)
                .bindTo(new FragmentLife(this))
                .life(MarketHoursLife.usMarket)
                .onSuccess(callback)
                .build()
                .start();
    }

    /**
     * Requests four codes with the P5502 codec; updateQuotes places one particular code in group 0
     * and the other rows by position in group 2.
     */
    private void requestSouthQuotes() {
        String[] requestCodes = new String[]{
                "",
                "",
                "",
                "",
        };
        DataBundle bundle = new DataBundle();
        bundle.put(StockSortCodec.protocolFlag, (short) 0);
        bundle.put(StockSortCodec.sortId, 0);
        bundle.put(StockSortCodec.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        bundle.put(StockSortCodec.startPosition, 0);
        bundle.put(StockSortCodec.fieldIdList, new SocketField[]{
                P5501Request.CODE,
                P5501Request.MARKET_CODE,
                P5501Request.STOCK_NAME,
                P5501Request.PRICE,
                P5501Request.rawPrice,
                P5501Request.changeDelta,
                P5501Request.CHANGE_RATE,
                P5501Request.PRECISION,
                P5501Request.scale,
        });
        bundle.put(StockSortCodec.requestType, RequestType.T1_ZI_XUAN);
        int length = requestCodes.length;
        // The count is taken from the code array so that the two always agree.
        bundle.put(StockSortCodec.requestCount, Integer.valueOf(length));
        bundle.put(StockSortCodec.requestData, requestCodes);
        JobCallback callback = new JobCallback() {
            @Override
            public void run(Job job) {
                DataBundle bundle = job.getResponse();
                if (bundle == null) {
                    return;
                }
                List<DataBundle> result = bundle.get(StockSortCodec.tableData);
                updateQuotes(null, result);
            }
        };
        SocketJobBuilder.create(new StockSortCodec(), "HSGTColumnFragment_P5502_0")
                .request(bundle)
                .build()
                .bindTo(this)
                .bindTo(new FragmentLife(this))
                .life(MarketHoursLife.hk)
                .onSuccess(callback)
                .build()
                .start();
    }

    /**
     * Asks for the connect amounts; updateAmountInfo turns the response into an HSGTAmountInfo and
     * posts it to amountHandler.
     */
    private void requestAmountInfo() {
        DataBundle bundle = new DataBundle();
        bundle.put(HSGTAmountRequest.requestFlag, 0);

        final JobCallback callback = new JobCallback() {
            @Override
            public void run(Job job) {
                DataBundle bundle = job.getResponse();
                if (bundle == null) {
                    return;
                }
                updateAmountInfo(bundle);
            }
        };

        SocketJobBuilder.create(new HSGTAmountRequest(), "HSGTColumnFragmentP5072")
                .request(bundle)
                .build()
                .bindTo(this)
                .bindTo(new FragmentLife(this))
                .life(MarketHoursLife.commMarket)
                .onSuccess(callback)
                .build()
                .start();
    }

    /**
     * Ranks the members of one block, selected by TYPE, by change rate in descending order and
     * takes the top ten for quote list 0.
     */
    private void requestBlockTop0() {
        DataBundle bundle = new DataBundle();
        bundle.put(NeipanRankRequest.startPosition, 0);
        bundle.put(NeipanRankRequest.extraFlag, 0);
        bundle.put(NeipanRankRequest.STOCK_TYPE, StockType.T10_BAN_KUAI_GE_GU);
        bundle.put(NeipanRankRequest.sortOrder, (short) 0);
        bundle.put(NeipanRankRequest.IN_COUNT, (short) 10);
        bundle.put(NeipanRankRequest.SORT_TYPE, SortType.DESC);
        // The sort column is given as the protocol's column id for CHANGE_RATE, looked up through
        // COLUMN_IDS rather than hard-coded.
        bundle.put(NeipanRankRequest.SORT_FIELD_ID, NeipanRankRequest.COLUMN_IDS.map(NeipanRankRequest.CHANGE_RATE));
        bundle.put(NeipanRankRequest.FIELDS, new SocketField[]{
                NeipanRankRequest.stockCode,
                NeipanRankRequest.stockName,
                NeipanRankRequest.currentPrice,
                NeipanRankRequest.PRICE_DELTA,
                NeipanRankRequest.CHANGE_RATE
        });
        bundle.put(NeipanRankRequest.TYPE, (short) 707);

        final JobCallback callback = new JobCallback() {
            @Override
            public void run(Job job) {
                DataBundle bundle = job.getResponse();
                // The rows go to slot 0; showBlockList drops empty or null lists, so the list then
                // keeps its old rows.
                List<DataBundle> dataList = bundle.get(NeipanRankRequest.RESULT_LIST);
                showBlockList(0, dataList);
            }
        };

        SocketJobBuilder.create(new NeipanRankRequest(), "HSGTColumnFragment_P5068_1")
                .request(bundle)
                .build()
                .bindTo(this)
                .bindTo(new FragmentLife(this))
                .life(MarketHoursLife.usMarket)
                .onSuccess(callback)
                .build()
                .start();
    }

    /**
     * Same ranking request as requestBlockTop0 but for a different TYPE, and its rows fill quote
     * list 1.
     */
    private void requestBlockTop1() {
        DataBundle bundle = new DataBundle();
        bundle.put(NeipanRankRequest.startPosition, 0);
        bundle.put(NeipanRankRequest.extraFlag, 0);
        bundle.put(NeipanRankRequest.STOCK_TYPE, StockType.T10_BAN_KUAI_GE_GU);
        bundle.put(NeipanRankRequest.sortOrder, (short) 0);
        bundle.put(NeipanRankRequest.IN_COUNT, (short) 10);
        bundle.put(NeipanRankRequest.SORT_TYPE, SortType.DESC);
        bundle.put(NeipanRankRequest.SORT_FIELD_ID, NeipanRankRequest.COLUMN_IDS.map(NeipanRankRequest.CHANGE_RATE));
        bundle.put(NeipanRankRequest.FIELDS, new SocketField[]{
                NeipanRankRequest.stockCode,
                NeipanRankRequest.stockName,
                NeipanRankRequest.currentPrice,
                NeipanRankRequest.PRICE_DELTA,
                NeipanRankRequest.CHANGE_RATE
        });
        bundle.put(NeipanRankRequest.TYPE, (short) 804);

        final JobCallback callback = new JobCallback() {
            @Override
            public void run(Job job) {
                DataBundle bundle = job.getResponse();
                List<DataBundle> dataList = bundle.get(NeipanRankRequest.RESULT_LIST);
                showBlockList(1, dataList);
            }
        };

        SocketJobBuilder.create(new NeipanRankRequest(), "HSGTColumnFragment_P5068_2")
                .request(bundle)
                .build()
                .bindTo(this)
                .bindTo(new FragmentLife(this))
                .life(MarketHoursLife.usMarket)
                .onSuccess(callback)
                .build()
                .start();
    }

    /**
     * Ranks one HK block's members by change rate in descending order, ten rows, for quote list 2;
     * the sort id comes from SortFieldMapper so that it matches the P5501 field ids.
     */
    private void requestBlockHk2() {
        DataBundle bundle = new DataBundle();
        bundle.put(StockSortCodec.protocolFlag, (short) 0);
        bundle.put(StockSortCodec.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        bundle.put(StockSortCodec.sortId, Integer.valueOf(P5501Request.SortFieldMapper.getId(P5501Request.CHANGE_RATE).shortValue()));
        bundle.put(StockSortCodec.startPosition, 0);
        bundle.put(StockSortCodec.requestCount, 10);
        bundle.put(StockSortCodec.fieldIdList, new SocketField[]{
                P5501Request.CODE,
                P5501Request.MARKET_CODE,
                P5501Request.STOCK_NAME,
                P5501Request.PRICE,
                P5501Request.rawPrice,
                P5501Request.changeDelta,
                P5501Request.CHANGE_RATE,
                P5501Request.PRECISION,
                P5501Request.scale,
        });
        bundle.put(StockSortCodec.requestType, RequestType.T2_BAN_KUAI);

        // The request code is built from a prefix that depends on the user's HK or mainland
        // permission.
        String prefix = !PermissionManager2.hasHKOrLandIPPermission() ? "" : "";
        bundle.put(StockSortCodec.requestData, new String[]{
                prefix + "",
        });

        final JobCallback callback = new JobCallback() {
            @Override
            public void run(Job job) {
                DataBundle bundle = job.getResponse();
                List<DataBundle> dataList = bundle.get(StockSortCodec.tableData);
                showBlockList(2, dataList);
            }
        };

        SocketJobBuilder.create(new StockSortCodec(), "HSGTColumnFragment_P5502_2")
                .request(bundle)
                .build()
                .bindTo(this)
                .bindTo(new FragmentLife(this))
                .onSuccess(callback)
                .life(MarketHoursLife.hk)
                .build()
                .start();
    }

    /**
     * Same request shape as requestBlockHk2, for quote list 3; the two differ only in their job
     * tag and the list slot the rows go to.
     */
    private void requestBlockHk3() {
        DataBundle bundle = new DataBundle();
        bundle.put(StockSortCodec.protocolFlag, (short) 0);
        bundle.put(StockSortCodec.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        bundle.put(StockSortCodec.sortId, Integer.valueOf(P5501Request.SortFieldMapper.getId(P5501Request.CHANGE_RATE).shortValue()));
        bundle.put(StockSortCodec.startPosition, 0);
        bundle.put(StockSortCodec.requestCount, 10);
        bundle.put(StockSortCodec.fieldIdList, new SocketField[]{
                P5501Request.CODE,
                P5501Request.MARKET_CODE,
                P5501Request.STOCK_NAME,
                P5501Request.PRICE,
                P5501Request.rawPrice,
                P5501Request.changeDelta,
                P5501Request.CHANGE_RATE,
                P5501Request.PRECISION,
                P5501Request.scale,
        });
        bundle.put(StockSortCodec.requestType, RequestType.T2_BAN_KUAI);

        String prefix = !PermissionManager2.hasHKOrLandIPPermission() ? "" : "";
        bundle.put(StockSortCodec.requestData, new String[]{
                prefix + "",
        });

        final JobCallback callback = new JobCallback() {
            @Override
            public void run(Job job) {
                DataBundle bundle = job.getResponse();
                List<DataBundle> dataList = bundle.get(StockSortCodec.tableData);
                showBlockList(3, dataList);
            }
        };
        SocketJobBuilder.create(new StockSortCodec(), "HSGTColumnFragment_P5502_3")
                .request(bundle)
                .build()
                .bindTo(this)
                .bindTo(new FragmentLife(this))
                .onSuccess(callback)
                .life(MarketHoursLife.hk)
                .build()
                .start();
    }

    /**
     * Starts the three requests the premium table needs: mainland quotes for ahCodes, HK quotes
     * for ahNames and one index quote; nothing is sent when either array is empty, for example
     * when every pair was filtered out.
     */
    private void requestAhPremium() {
        if (ahCodes == null || ahCodes.length == 0) {
            return;
        }
        if (ahNames == null || ahNames.length == 0) {
            return;
        }

        DataBundle bundle = new DataBundle();
        bundle.put(NeipanRankRequest.startPosition, 0);
        bundle.put(NeipanRankRequest.extraFlag, 0);
        bundle.put(NeipanRankRequest.STOCK_TYPE, StockType.T0_ZI_XUAN);
        bundle.put(NeipanRankRequest.SORT_FIELD_ID, (short) 0);
        bundle.put(NeipanRankRequest.SORT_TYPE, SortType.DESC);
        bundle.put(NeipanRankRequest.sortOrder, (short) 0);
        // The count is cast to short for the protocol, so the pair list must stay under 32768
        // entries.
        bundle.put(NeipanRankRequest.IN_COUNT, (short) ahCodes.length);
        bundle.put(NeipanRankRequest.FIELDS, new SocketField[]{
                NeipanRankRequest.stockCode,
                NeipanRankRequest.stockName,
                NeipanRankRequest.currentPrice,
                NeipanRankRequest.PRICE_DELTA,
                NeipanRankRequest.CHANGE_RATE,
                NeipanRankRequest.premiumValue,
        });
        bundle.put(NeipanRankRequest.STOCK_CODES, ahCodes);

        // the premium table is built once all three responses have arrived
        final JobCallback hsCallback = new JobCallback() {
            @Override
            public void run(Job job) {
                DataBundle bundle = job.getResponse();
                // The field is overwritten even with null, so the other two callbacks will then
                // wait until this request succeeds again.
                hsQuoteList = bundle.get(NeipanRankRequest.RESULT_LIST);
                if (hsQuoteList == null || hkQuoteList == null || indexQuote == null) {
                    return;
                }

                computeAhPremium(hsQuoteList, hkQuoteList, indexQuote);
            }
        };

        SocketJobBuilder.create(new NeipanRankRequest(), "HSGTColumnFragment_P5068_4")
                .request(bundle)
                .build()
                .bindTo(this)
                .bindTo(new FragmentLife(this))
                .life(MarketHoursLife.usMarket)
                .onSuccess(hsCallback)
                .build()
                .start();

        DataBundle params = new DataBundle();
        params.put(StockSortCodec.protocolFlag, (short) 0);
        params.put(StockSortCodec.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        params.put(StockSortCodec.startPosition, 0);
        params.put(StockSortCodec.fieldIdList, new SocketField[]{
                P5501Request.CODE,
                P5501Request.MARKET_CODE,
                P5501Request.STOCK_NAME,
                P5501Request.PRICE,
                P5501Request.rawPrice,
                P5501Request.changeDelta,
                P5501Request.CHANGE_RATE,
                P5501Request.PRECISION,
                P5501Request.scale,
        });
        params.put(StockSortCodec.requestType, RequestType.T1_ZI_XUAN);
        // The HK rows are requested sorted by code in descending order, which is the order
        // findByCode's binary search depends on.
        params.put(StockSortCodec.sortId, Integer.valueOf(P5501Request.SortFieldMapper.getId(P5501Request.CODE).shortValue()));
        params.put(StockSortCodec.requestCount, ahNames.length);
        // The HK request codes are built from ahNames, which computeAhPremium later looks up in
        // this response one pair at a time.
        params.put(StockSortCodec.requestData, StockSocketHelper.toRequestCodes(ahNames));

        final JobCallback hkCallback = new JobCallback() {
            @Override
            public void run(Job job) {
                DataBundle result = job.getResponse();
                hkQuoteList = result.get(StockSortCodec.tableData);
                if (hkQuoteList == null || hsQuoteList == null || indexQuote == null) {
                    return;
                }
                computeAhPremium(hsQuoteList, hkQuoteList, indexQuote);
            }
        };
        SocketJobBuilder.create(new StockSortCodec(), "HSGTColumnFragment_P5502_1")
                .request(params)
                .build()
                .bindTo(this)
                .bindTo(new FragmentLife(this))
                .onSuccess(hkCallback)
                .life(MarketHoursLife.hk)
                .build()
                .start();

        // A single quote with only the four price fields that computeAhPremium reads to derive
        // indexPrice and indexRawPrice.
        DataBundle indexBundle = new DataBundle();
        indexBundle.put(P5501Request.CODE, "");
        indexBundle.put(P5501Request.DATA_TYPE, DataType.Nothing);
        indexBundle.put(P5501Request.FIELDS, new SocketField[]{
                P5501Request.PRICE,
                P5501Request.rawPrice,
                P5501Request.PRECISION,
                P5501Request.scale,
        });

        final JobCallback indexCallback = new JobCallback() {
            @Override
            public void run(Job job) {
                DataBundle bundle = job.getResponse();
                indexQuote = bundle.get(P5501Request.BODY);
                if (indexQuote == null || hsQuoteList == null || hkQuoteList == null) {
                    return;
                }
                computeAhPremium(hsQuoteList, hkQuoteList, indexQuote);
            }
        };
        SocketJobBuilder.create(new P5501Request(), "HSGTColumnFragment_P5501_0")
                .request(indexBundle)
                .build()
                .bindTo(this)
                .bindTo(new FragmentLife(this))
                .life(MarketHoursLife.hk)
                .onSuccess(indexCallback)
                .build()
                .start();
    }

    /**
     * Writes north and south quote rows into the shared grid cells and posts a shallow copy of the
     * grid to indexHandler; either argument may be null, and each non-empty list is handled and
     * posted on its own.
     */
    private void updateQuotes(List<DataBundle> northQuotes, List<DataBundle> southQuotes) {

        if (northQuotes != null && northQuotes.size() != 0) {
            for (int i = 0; i < northQuotes.size(); ++i) {
                DataBundle item = northQuotes.get(i);
                String code = item.get(NeipanRankRequest.stockCode);
                if (code != null && !code.trim().equals("")) {
                    int groupIndex = 0;
                    int itemIndex;
                    // Row position picks the cell: rows 0 and 1 go to group 0 cells 0 and 1, and
                    // rows 2 to 4 go to group 1 cells 0 to 2, so row 4 lands at group 1, cell 2;
                    // the mapping assumes no more than five rows in request order.
                    if (i < 2) {
                        itemIndex = i;
                    } else {
                        groupIndex = 1;
                        itemIndex = i - 2;
                    }
                    // Values are copied only when the row's code equals the code the cell was
                    // seeded with, so a reordered row leaves that cell's old values, yet
                    // fillRowDisplay still refreshes its display keys.
                    if (code.equals(stockGrid[groupIndex][itemIndex].get(NeipanRankRequest.stockCode))) {
                        stockGrid[groupIndex][itemIndex].put(NeipanRankRequest.stockCode, item.get(NeipanRankRequest.stockCode));
                        stockGrid[groupIndex][itemIndex].put(NeipanRankRequest.currentPrice, item.get(NeipanRankRequest.currentPrice));
                        stockGrid[groupIndex][itemIndex].put(NeipanRankRequest.CHANGE_RATE, item.get(NeipanRankRequest.CHANGE_RATE));
                        stockGrid[groupIndex][itemIndex].put(NeipanRankRequest.PRICE_DELTA, item.get(NeipanRankRequest.PRICE_DELTA));
                        stockGrid[groupIndex][itemIndex].put(NeipanRankRequest.precision, item.get(NeipanRankRequest.precision));
                    }
                    fillRowDisplay(stockGrid[groupIndex][itemIndex], false);
                }
            }
            Message msg = new Message();
            // clone copies only the outer array, so the message carries the same rows and bundles;
            // indexHandler stores it as indexGrid.
            msg.obj = stockGrid.clone();
            msg.what = 0;
            indexHandler.sendMessage(msg);
        }

        if (southQuotes != null && southQuotes.size() != 0) {
            for (int i = 0; i < southQuotes.size(); ++i) {
                DataBundle item = southQuotes.get(i);
                String code = item.get(P5501Request.CODE);
                if (code == null || code.trim().equals("")) {
                    continue;
                }
                // The code compared below is placed in group 0, cell 2; every other row i goes to
                // group 2, cell i, so those rows must arrive in the order of that group's cells
                // and no more than three of them.
                int groupIndex;
                int itemIndex;
                if (code.equals("")) {
                    groupIndex = 0;
                    itemIndex = 2;
                } else {
                    groupIndex = 2;
                    itemIndex = i;
                }
                if (code.equals(stockGrid[groupIndex][itemIndex].get(NeipanRankRequest.stockCode))) {
                    stockGrid[groupIndex][itemIndex].put(NeipanRankRequest.stockCode, item.get(P5501Request.CODE));
                    // South values are stored under the north keys, with the long price narrowed
                    // to int and scale stored as precision, so fillRowDisplay and buildGridManager
                    // can read every cell the same way.
                    stockGrid[groupIndex][itemIndex].put(NeipanRankRequest.currentPrice, (int) (item.get(P5501Request.PRICE)).longValue());
                    stockGrid[groupIndex][itemIndex].put(NeipanRankRequest.CHANGE_RATE, item.get(P5501Request.CHANGE_RATE));
                    stockGrid[groupIndex][itemIndex].put(NeipanRankRequest.PRICE_DELTA, item.get(P5501Request.changeDelta));
                    stockGrid[groupIndex][itemIndex].put(NeipanRankRequest.precision, item.get(P5501Request.scale));
                }
                fillRowDisplay(stockGrid[groupIndex][itemIndex], false);
            }

            Message msg = new Message();
            msg.obj = stockGrid.clone();
            msg.what = 0;
            indexHandler.sendMessage(msg);
        }
    }

    /**
     * Unpacks twelve response fields, in groups of amount, quota and flag for each of the four
     * channels, into one HSGTAmountInfo, narrowing each flag to a byte, and posts it to
     * amountHandler.
     */
    private void updateAmountInfo(DataBundle bundle) {
        if (bundle == null) {
            return;
        }
        HSGTAmountInfo info = new HSGTAmountInfo(
                bundle.get(HSGTAmountRequest.shAmount).longValue(),
                bundle.get(HSGTAmountRequest.shQuota).longValue(),
                (byte) bundle.get(HSGTAmountRequest.shFlag).toValue().shortValue(),

                bundle.get(HSGTAmountRequest.ksAmount).longValue(),
                bundle.get(HSGTAmountRequest.ksQuota).longValue(),
                (byte) bundle.get(HSGTAmountRequest.ksFlag).toValue().shortValue(),

                bundle.get(HSGTAmountRequest.szAmount).longValue(),
                bundle.get(HSGTAmountRequest.szQuota).longValue(),
                (byte) bundle.get(HSGTAmountRequest.szFlag).toValue().shortValue(),

                bundle.get(HSGTAmountRequest.kzAmount).longValue(),
                bundle.get(HSGTAmountRequest.kzQuota).longValue(),
                (byte) bundle.get(HSGTAmountRequest.kzFlag).toValue().shortValue()
        );
        Logger.e("HSGTColumnFragment", info.toString());
        // obtainMessage takes a pooled message already targeted at amountHandler, so sendToTarget
        // needs no handler argument.
        Message msg = amountHandler.obtainMessage();
        msg.obj = info;
        msg.sendToTarget();
    }

    /**
     * Checks the slot and the rows, then posts a copy to listHandler and schedules a second
     * adapter refresh three seconds later; the cast requires the response list to be an ArrayList.
     */
    private void showBlockList(int index, List<DataBundle> dataList) {
        if (index < 0 || index >= listData.length || dataList == null || dataList.size() == 0) {
            return;
        }

        Message msg = new Message();
        msg.what = index;
        // The clone gives the handler its own list, so the response object and the displayed rows
        // are never the same list.
        msg.obj = ((ArrayList<DataBundle>) dataList).clone();
        listHandler.sendMessage(msg);
        listRefreshHandler.sendEmptyMessageDelayed(index, 3000);
    }

    private int[] sortOrders = new int[]{
            0, 1, -1,
    };

    /**
     * Pairs each mainland row with its HK row, works out the premium from both prices and the
     * index price, sorts the results and posts the top ten to premiumHandler; any exception while
     * pairing abandons the whole build, so no partial table is ever posted.
     */
    private void computeAhPremium(
            List<DataBundle> hsQuote, List<DataBundle> hkQuote, DataBundle indexQuote) {
        int length = 0;
        if (hsQuote != null && hkQuote.size() != 0 && hkQuote != null && hkQuote.size() != 0) {
            length = hsQuote.size();
        }

        if (length == 0) {
            return;
        }

        List<AHPremiumInfo> dataList = new ArrayList<>();
        // Index prices are formatted to text with their precision and scale and parsed back to
        // doubles, so formatPremium works in display units rather than raw integers.
        double indexPrice = Double.valueOf(
                PriceFormatter.formatPrice(
                        indexQuote.get(P5501Request.PRICE).longValue(),
                        indexQuote.get(P5501Request.PRECISION).shortValue(),
                        indexQuote.get(P5501Request.scale).shortValue()));
        double indexRawPrice = Double.valueOf(
                PriceFormatter.formatPrice(
                        indexQuote.get(P5501Request.rawPrice).longValue(),
                        indexQuote.get(P5501Request.PRECISION).shortValue(),
                        indexQuote.get(P5501Request.scale).shortValue()));
        for (int i = 0; i < length; ++i) {
            try {
                // Row i of the mainland response is paired with ahNames[i], which assumes the
                // response keeps the order of ahCodes in the request.
                DataBundle hsItem = hsQuote.get(i);
                DataBundle hkItem = findByCode(hkQuote, ahNames[i]);
                // A pair whose HK code is missing from the HK response is left out of the table
                // instead of ending the build.
                if (hkItem == null) {
                    continue;
                }

                // Mainland prices are formatted with a fixed 2 and the row's precision, unlike the
                // HK prices below, which use their own precision and scale fields.
                double hsPrice = Double.valueOf(
                        PriceFormatter.formatPrice(
                                hsItem.get(NeipanRankRequest.currentPrice).intValue(),
                                2,
                                hsItem.get(NeipanRankRequest.precision).shortValue()));

                // The mainland raw price is read from the premiumValue field requested in
                // requestAhPremium.
                double hsRawPrice = Double.valueOf(
                        PriceFormatter.formatPrice(
                                hsItem.get(NeipanRankRequest.premiumValue).intValue(),
                                2,
                                hsItem.get(NeipanRankRequest.precision).shortValue()));

                double hkPrice = Double.valueOf(
                        PriceFormatter.formatPrice(
                                hkItem.get(P5501Request.PRICE).longValue(),
                                hkItem.get(P5501Request.PRECISION).shortValue(),
                                hkItem.get(P5501Request.scale).shortValue()));

                double hkRawPrice = Double.valueOf(
                        PriceFormatter.formatPrice(
                                hkItem.get(P5501Request.rawPrice).longValue(),
                                hkItem.get(P5501Request.PRECISION).shortValue(),
                                hkItem.get(P5501Request.scale).shortValue()));

                // The premium text is computed from all six prices: current and raw for the
                // mainland share, the HK share and the index.
                String premiumValue = PriceFormatter.formatPremium(
                        hsPrice, hsRawPrice,
                        hkPrice, hkRawPrice,
                        indexPrice, indexRawPrice);

                AHPremiumInfo premiumInfo = new AHPremiumInfo(
                        hsItem.get(NeipanRankRequest.stockCode),
                        hsItem.get(NeipanRankRequest.stockName),
                        hsItem.get(NeipanRankRequest.currentPrice).intValue(),
                        hsItem.get(NeipanRankRequest.CHANGE_RATE).intValue(),
                        hsItem.get(NeipanRankRequest.PRICE_DELTA).intValue(),
                        hsItem.get(NeipanRankRequest.premiumValue).intValue(),
                        0,
                        hsItem.get(NeipanRankRequest.precision).shortValue(),
                        lastValues.get(hsItem.get(NeipanRankRequest.stockCode))
                );

                AHPremiumInfo hkPremiumInfo = new AHPremiumInfo(
                        hkItem.get(P5501Request.CODE),
                        hkItem.get(P5501Request.STOCK_NAME),
                        (int) hkItem.get(P5501Request.PRICE).longValue(),
                        hkItem.get(P5501Request.CHANGE_RATE).intValue(),
                        hkItem.get(P5501Request.changeDelta).intValue(),
                        (int) hkItem.get(P5501Request.rawPrice).longValue(),
                        hkItem.get(P5501Request.PRECISION).shortValue(),
                        hkItem.get(P5501Request.scale).shortValue(),
                        lastValues.get(hkItem.get(P5501Request.CODE))
                );

                // The two half rows become one table row holding both sides and the premium text.
                AHPremiumInfo newItem = AHPremiumInfo.mergeHSandHK(premiumInfo, hkPremiumInfo, premiumValue);

                dataList.add(newItem);

                // Stored after the row is built, so each row compares its prices with those of the
                // previous build, not the current one.
                lastValues.put(hsItem.get(NeipanRankRequest.stockCode), hsItem.get(NeipanRankRequest.currentPrice));
                lastValues.put(hkItem.get(P5501Request.CODE), (int) hkItem.get(P5501Request.PRICE).longValue());

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        Collections.sort(dataList, new AHPremiumComparator(3, 0));
        ArrayList<AHPremiumInfo> kpList = new ArrayList<>();
        // Keeps at most ten rows: 14 pairs give subList(0, 10), while 6 pairs keep all 6.
        kpList.addAll(dataList.subList(0, Math.min(dataList.size(), 10)));
        Message msg = new Message();
        msg.obj = kpList.clone();
        msg.what = 0;
        premiumHandler.sendMessage(msg);
        // The delayed message lets the table show before the pull-to-refresh indicator closes.
        refreshDoneHandler.sendEmptyMessageDelayed(0, 3000);

        postHideRightCtv();
    }

    // binary search over a list sorted by code in descending order
    private DataBundle findByCode(List<DataBundle> data, String fullCode) {
        // Compares the middle row's code with the target; the list must be non-empty, since get(0)
        // on an empty list throws, and every row's code must be non-null.
        int index = data.size() / 2;
        DataBundle item = data.get(index);
        int result = item.get(P5501Request.CODE).compareTo(fullCode);

        if (data.size() == 1) {
            return result == 0 ? item : null;
        }

        if (result == 0) {
            return item;
        }
        // In a descending list a middle code greater than the target means the target lies later,
        // so the search goes on in the upper half, middle included; from size 2 upward index is at
        // least 1, so every call shrinks the list. Searching C in [Z, M, C]: M compares greater,
        // then [M, C] matches C.
        if (result > 0) {
            List<DataBundle> sub = data.subList(index, data.size());
            return findByCode(sub, fullCode);
        }
        List<DataBundle> sub = data.subList(0, index);
        return findByCode(sub, fullCode);
    }

    /**
     * Adds every grid cell in row-major order, the same order onBlockClick uses to compute its
     * position, with the colour chosen from the sign of the cell's price change.
     */
    private NearStockManager buildGridManager(DataBundle[][] dataBundles) {
        NearStockManager nearManager = NearStockManager.newInstance();
        for (int i = 0; i < dataBundles.length; ++i) {
            for (int j = 0; j < dataBundles[i].length; ++j) {
                DataBundle code = dataBundles[i][j];
                int priceDelta = code.get(NeipanRankRequest.PRICE_DELTA, 0);
                int indexColor = colorForChange(priceDelta);
                short precision = code.get(NeipanRankRequest.precision).shortValue();
                nearManager.add(
                        code.get(NeipanRankRequest.stockCode),
                        code.get(NeipanRankRequest.stockName),
                        PriceFormatter.formatPrice(code.get(NeipanRankRequest.currentPrice).intValue(), 2, precision),
                        PriceFormatter.formatPrice(code.get(NeipanRankRequest.PRICE_DELTA).intValue(), 2, precision),
                        PriceFormatter.formatPrice(code.get(NeipanRankRequest.CHANGE_RATE).intValue(), 2, precision), indexColor);
            }
        }

        return nearManager;
    }

    @ColorInt
    private int colorForChange(long change) {
        int textColor;
        if (change > 0) {
            textColor = ResourceUtil.getColor(SkinColorPairs.dividerColors.rise());
        } else if (change < 0) {
            textColor = ResourceUtil.getColor(SkinColorPairs.dividerColors.fall());
        } else {
            textColor = ResourceUtil.getColor(R.color.tableview_listitem_textcolor1);
        }
        return textColor;
    }

    /**
     * Builds the browse list for a quote list, reading P5501 keys for south lists and NeipanRank
     * keys otherwise; rows with a blank code are skipped, which shifts the positions of every
     * later row.
     */
    private NearStockManager buildQuoteManager(List<DataBundle> dataList, boolean isSouth) {
        NearStockManager nearManager = NearStockManager.newInstance();
        for (DataBundle bundle : dataList) {
            int priceDelta;
            int indexColor;
            if (isSouth) {
                if (bundle.get(P5501Request.CODE) == null || bundle.get(P5501Request.CODE).trim().equals("")) {
                    continue;
                }
                priceDelta = bundle.get(P5501Request.changeDelta, 0);
                indexColor = colorForChange(priceDelta);
                // South rows format price and delta with scale alone, and the change rate with
                // precision and scale.
                short scale = bundle.get(P5501Request.scale).shortValue();
                short precision = bundle.get(P5501Request.PRECISION).shortValue();
                nearManager.add(
                        bundle.get(P5501Request.CODE),
                        bundle.get(P5501Request.STOCK_NAME),
                        PriceFormatter.formatPrice(bundle.get(P5501Request.PRICE).longValue(), scale),
                        PriceFormatter.formatPrice(bundle.get(P5501Request.changeDelta).intValue(), scale),
                        PriceFormatter.formatPrice(bundle.get(P5501Request.CHANGE_RATE).intValue(), precision, scale),
                        indexColor
                );
            } else {
                if (bundle.get(NeipanRankRequest.stockCode) == null || bundle.get(NeipanRankRequest.stockCode).trim().equals("")) {
                    continue;
                }
                priceDelta = bundle.get(NeipanRankRequest.PRICE_DELTA, 0);
                indexColor = colorForChange(priceDelta);
                // North rows use a fixed 2 for every value, not the row's own precision.
                nearManager.add(
                        bundle.get(NeipanRankRequest.stockCode),
                        bundle.get(NeipanRankRequest.stockName),
                        PriceFormatter.formatPrice(bundle.get(NeipanRankRequest.currentPrice).intValue(), 2),
                        PriceFormatter.formatPrice(bundle.get(NeipanRankRequest.PRICE_DELTA).intValue(), 2),
                        PriceFormatter.formatPrice(bundle.get(NeipanRankRequest.CHANGE_RATE).intValue(), 2, 2),
                        indexColor
                );
            }
        }

        return nearManager;
    }

    /**
     * Builds the browse list for one side of the premium table; the colour index from getHkColor
     * or getHsColor must be 0, 1 or 2, matching neutral, rise and fall in the colors array.
     */
    private NearStockManager buildPremiumManager(List<AHPremiumInfo> dataList, boolean isSouth) {
        NearStockManager nearManager = NearStockManager.newInstance();
        int[] colors = new int[]{
                ResourceUtil.getColor(R.color.tableview_listitem_textcolor1),
                ResourceUtil.getColor(SkinColorPairs.dividerColors.rise()),
                ResourceUtil.getColor(SkinColorPairs.dividerColors.fall()),
        };
        for (AHPremiumInfo info : dataList) {
            int color = 0;
            if (isSouth) {
                if (info.getHkFullCode() == null || info.getHkFullCode().trim().equals("")) {
                    continue;
                }
                color = colors[info.getHkColor()];
                nearManager.add(
                        info.getHkFullCode(),
                        info.getHkName(),
                        info.getHkCurrentPrice(),
                        info.getHkDelta(),
                        info.getHkRate(),
                        color
                );
            } else {
                if (info.getHsFullCode() == null || info.getHkFullCode().trim().equals("")) {
                    continue;
                }
                color = colors[info.getHsColor()];
                nearManager.add(
                        info.getHsFullCode(),
                        info.getHsName(),
                        info.getHsCurrentPrice(),
                        info.getHsDelta(),
                        info.getHsRate(),
                        color
                );
            }
        }

        return nearManager;
    }

    /**
     * Only divider positions 0 to 4 map to a morePaths key; anything else is ignored.
     */
    private void logTab(int tab) {
        if (tab >= 5) {
            return;
        }
        EMLogEvent.w(mActivity, morePaths[tab]);
    }

    /**
     * Fills the display keys IndexBlockView reads, taking the code from the north key first and
     * else the P5501 key, which sets callNorthApi; no code gives a row of placeholders, code "0"
     * gives a one-line name block, and any other code gives three lines.
     */
    private void fillRowDisplay(DataBundle dataBundle, boolean ahPremium) {
        if (dataBundle == null) {
            return;
        }
        String code = null;
        boolean callNorthApi = false;
        if (dataBundle.get(NeipanRankRequest.stockCode) != null && !dataBundle.get(NeipanRankRequest.stockCode).trim().equals("")) {
            code = dataBundle.get(NeipanRankRequest.stockCode);
        } else if (dataBundle.get(P5501Request.CODE) != null && !dataBundle.get(P5501Request.CODE).trim().equals("")) {
            code = dataBundle.get(P5501Request.CODE);
            callNorthApi = true;
        }
        if (code == null || !code.equals("0")) {
            dataBundle.put(IndexBlockView.$drawType, IndexBlockView.DrawType.THREE_LINE);
            // With no code at all, every line shows the placeholder in fixed colours and sizes,
            // and no arrow is set.
            if (code == null) {
                dataBundle.put(IndexBlockView.$firstLineText, PriceFormatter.PLACEHOLDER);
                dataBundle.put(IndexBlockView.$secondLineText, PriceFormatter.PLACEHOLDER);
                dataBundle.put(IndexBlockView.$thirdLineLeftText, PriceFormatter.PLACEHOLDER);
                dataBundle.put(IndexBlockView.$thirdLineRightText, PriceFormatter.PLACEHOLDER);

                dataBundle.put(IndexBlockView.$firstLineTextColor, ResourceUtil.getColor(R.color.tableview_name_color));
                dataBundle.put(IndexBlockView.$firstLineTextSize, DensityUtil.dpToPx(15.0f));
                dataBundle.put(IndexBlockView.$secondLineTextColor, ResourceUtil.getColor(R.color.tableview_listitem_textcolor1));
                dataBundle.put(IndexBlockView.$secondLineTextSize, DensityUtil.dpToPx(15.0f));
                dataBundle.put(IndexBlockView.$thirdLineLeftTextColor, ResourceUtil.getColor(R.color.tableview_listitem_textcolor1));
                dataBundle.put(IndexBlockView.$thirdLineLeftTextSize, DensityUtil.dpToPx(12.0f));
                dataBundle.put(IndexBlockView.$thirdLineRightTextColor, ResourceUtil.getColor(R.color.tableview_listitem_textcolor1));
                dataBundle.put(IndexBlockView.$thirdLineRightTextSize, DensityUtil.dpToPx(12.0f));
                return;
            }

            if (callNorthApi) {
                dataBundle.put(IndexBlockView.$firstLineText, dataBundle.get(P5501Request.STOCK_NAME));
                // A zero price is shown as placeholders on all three value lines, which is what
                // freshly seeded cells display until their first response.
                boolean hideText = dataBundle.get(P5501Request.PRICE).longValue() == 0L;
                short stockPrecision = dataBundle.get(P5501Request.PRECISION).shortValue();
                short stockScale = dataBundle.get(P5501Request.scale).shortValue();
                dataBundle.put(IndexBlockView.$secondLineText, hideText ? PriceFormatter.PLACEHOLDER :
                        PriceFormatter.formatPrice(dataBundle.get(P5501Request.PRICE).longValue(), stockPrecision, stockScale));
                dataBundle.put(IndexBlockView.$thirdLineLeftText, hideText ? PriceFormatter.PLACEHOLDER :
                        PriceFormatter.formatPrice(dataBundle.get(P5501Request.changeDelta).intValue(), stockPrecision, stockScale));
                // The change rate is always formatted with 2 and 2 and given a percent sign,
                // whatever the row's own precision.
                dataBundle.put(IndexBlockView.$thirdLineRightText, hideText ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(dataBundle.get(P5501Request.CHANGE_RATE).intValue(), 2, 2) + "%");
                int changeDelta = dataBundle.get(P5501Request.changeDelta, 0);
                int changeColor = colorForChange(changeDelta);
                dataBundle.put(IndexBlockView.$secondLineTextColor, changeColor);
                dataBundle.put(IndexBlockView.$thirdLineLeftTextColor, changeColor);
                dataBundle.put(IndexBlockView.$thirdLineRightTextColor, changeColor);
            } else {
                dataBundle.put(IndexBlockView.$firstLineText, dataBundle.get(NeipanRankRequest.stockName));
                boolean hideText = dataBundle.get(NeipanRankRequest.currentPrice).intValue() == 0;
                short precision = dataBundle.get(NeipanRankRequest.precision).shortValue();
                // Every caller in this class passes false for ahPremium, so the branch below it is
                // not reached from the code shown here.
                if (!ahPremium) {
                    dataBundle.put(IndexBlockView.$secondLineText, hideText ? PriceFormatter.PLACEHOLDER :
                            PriceFormatter.formatPrice(dataBundle.get(NeipanRankRequest.currentPrice).intValue(), precision, precision));
                    dataBundle.put(IndexBlockView.$thirdLineLeftText, hideText ? PriceFormatter.PLACEHOLDER :
                            PriceFormatter.formatPrice(dataBundle.get(NeipanRankRequest.PRICE_DELTA).intValue(), precision, precision));
                    dataBundle.put(IndexBlockView.$thirdLineRightText, hideText ? PriceFormatter.PLACEHOLDER :
                            PriceFormatter.formatPrice(dataBundle.get(NeipanRankRequest.CHANGE_RATE).intValue(), 2, 2) + "%");
                    int priceDelta = dataBundle.get(NeipanRankRequest.PRICE_DELTA, 0);
                    int indexColor = colorForChange(priceDelta);
                    dataBundle.put(IndexBlockView.$secondLineTextColor, indexColor);
                    dataBundle.put(IndexBlockView.$thirdLineLeftTextColor, indexColor);
                    dataBundle.put(IndexBlockView.$thirdLineRightTextColor, indexColor);
                } else {
                    // The premium layout shows change rate on line two, a text label on the left
                    // of line three and the premium ratio on the right, each falling back to the
                    // placeholder when empty or zero.
                    dataBundle.put(IndexBlockView.$secondLineText, hideText ? PriceFormatter.PLACEHOLDER :
                            PriceFormatter.formatPrice(dataBundle.get(NeipanRankRequest.CHANGE_RATE).intValue(), 2, 2) + "%");
                    dataBundle.put(IndexBlockView.$thirdLineLeftText,
                            dataBundle.get(NeipanRankRequest.thirdLeftLabel) != null && !dataBundle.get(NeipanRankRequest.thirdLeftLabel).trim().equals("") ?
                                    dataBundle.get(NeipanRankRequest.thirdLeftLabel) : PriceFormatter.PLACEHOLDER);
                    dataBundle.put(IndexBlockView.$thirdLineRightText,
                            dataBundle.get(NeipanRankRequest.premiumRatio).intValue() == 0 ?
                                    PriceFormatter.PLACEHOLDER :
                                    PriceFormatter.formatPrice(dataBundle.get(NeipanRankRequest.premiumRatio).intValue(), 2, 2) + "%");
                    int priceDeltaAhp = dataBundle.get(NeipanRankRequest.CHANGE_RATE, 0);
                    int indexColorAhp = colorForChange(priceDeltaAhp);
                    dataBundle.put(IndexBlockView.$secondLineTextColor, indexColorAhp);
                    dataBundle.put(IndexBlockView.$thirdLineLeftTextColor, ResourceUtil.getColor(R.color.tableview_listitem_textcolor1));
                    int prPreDelta = dataBundle.get(NeipanRankRequest.premiumRatio, 0);
                    int indexColorPre = colorForChange(prPreDelta);
                    dataBundle.put(IndexBlockView.$thirdLineRightTextColor, indexColorPre);
                }
            }

            // When SessionManager.useCount is at most 480, the third-line text is set to 12dp here
            // and small arrows are used below.
            if (SessionManager.useCount <= 480) {
                dataBundle.put(IndexBlockView.$thirdLineLeftTextSize, DensityUtil.dpToPx(12.0f));
                dataBundle.put(IndexBlockView.$thirdLineRightTextSize, DensityUtil.dpToPx(12.0f));
            }

            if (!ahPremium) {
                int arrowUp = ResourceUtil.getId(SkinColorPairs.arrowUpPairs.rise());
                int arrowDown = ResourceUtil.getId(SkinColorPairs.arrowDownPairs.fall());
                if (SessionManager.useCount <= 480) {
                    arrowUp = ResourceUtil.getId(SkinColorPairs.smallArrowUpPairs.rise());
                    arrowDown = ResourceUtil.getId(SkinColorPairs.smallArrowDownPairs.fall());
                }
                // An arrow id of 0 means no arrow, used when the change is exactly zero; otherwise
                // the sign of the change picks the up or down drawable.
                int arrowId = arrowUp;
                if (callNorthApi) {
                    if (dataBundle.get(P5501Request.changeDelta).intValue() == 0) {
                        arrowId = 0;
                    } else if (dataBundle.get(P5501Request.changeDelta).intValue() > 0) {
                        arrowId = arrowUp;
                    } else {
                        arrowId = arrowDown;
                    }
                } else {
                    if (dataBundle.get(NeipanRankRequest.PRICE_DELTA).intValue() == 0) {
                        arrowId = 0;
                    } else if (dataBundle.get(NeipanRankRequest.PRICE_DELTA).intValue() > 0) {
                        arrowId = arrowUp;
                    } else {
                        arrowId = arrowDown;
                    }
                }
                dataBundle.put(IndexBlockView.$arrowDrawableId, arrowId);
            }
        } else {
            // The one-line layout shows only the stock name at 16dp, with its colour given as a
            // resource id rather than a resolved colour as in the three-line layout.
            dataBundle.put(IndexBlockView.$drawType, IndexBlockView.DrawType.ONE_LINE);
            if (callNorthApi) {
                dataBundle.put(IndexBlockView.$oneLineText, dataBundle.get(P5501Request.STOCK_NAME));
            } else {
                dataBundle.put(IndexBlockView.$oneLineText, dataBundle.get(NeipanRankRequest.stockName));
            }
            dataBundle.put(IndexBlockView.$oneLineTextSize, DensityUtil.dpToPx(16.0f));
            dataBundle.put(IndexBlockView.$oneLineTextColorId, R.color.tableview_name_color);
        }
    }
}
