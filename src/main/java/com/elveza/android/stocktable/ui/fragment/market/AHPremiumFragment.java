/*
 * Shows a table that pairs each A-share with its Hong Kong listing and a premium worked out from
 * both prices and an exchange rate. Code pairs load from an XML switch list into two parallel
 * arrays. requestData then starts three independent socket jobs: A-share quotes, HK quotes sorted
 * by code descending, and the exchange rate. Each job's callback stores its result in a field and
 * calls buildPremiumList once the other results are present. buildPremiumList pairs the rows,
 * sorts them by the current column and order, and posts a copy to a handler that refills the
 * adapter's list in place. Clicking the last header toggles the sort and refetches, and tapping a
 * row or price opens a stock page built from the current list.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionChangedEvent;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.AHPremiumAdapter;
import com.elveza.android.stocktable.category.AHPremiumComparator;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.HkBmpNoticeSegment;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.stock.bean.AHPremiumInfo;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.StockSocketHelper;
import com.elveza.stock.util.xml.outer.EmOuterXmlManager;
import com.elveza.stock.util.xml.outer.bean.AhbSwitchItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sort state lives in sortColumn, sortOrder and lastSortColumn, and buildPremiumList reads the
 * first two each time it sorts.
 */
public class AHPremiumFragment extends BaseStockTableFragment {

    private ListView listView;
    private int sortColumn;
    private int sortOrder = 0;// 0--降序；1--升序
    /**
     * A value of -1 means no header is selected yet, so the first sortByColumn call takes the
     * new-column branch and has no previous header to clear.
     */
    private int lastSortColumn = -1;
    private AHPremiumAdapter adapter;
    /**
     * The adapter is given this same list instance, and dataHandler refills it in place instead of
     * replacing it, so the adapter always sees the current rows.
     */
    private List<AHPremiumInfo> premiumList;
    /**
     * Both quote lists start as empty lists in onActivityCreated, so the null checks in the
     * success callbacks in practice wait only on exchangeRateData; an empty list is then turned
     * away by the length check in buildPremiumList.
     */
    private List<DataBundle> aStockList;
    private List<DataBundle> hkStockList;
    private DataBundle exchangeRateData;
    private String[] titles = {LocaleResources.getString(""),
            LocaleResources.getString(""),
            LocaleResources.getString(""),
            "",
    };
    /**
     * Filled by initViews in the same order as titles; sortByColumn indexes it by column number.
     */
    private TextView[] titleViews = new TextView[titles.length];
    /**
     * aCodes[i] and hkCodes[i] come from the same switch item, so index i pairs an A code with its
     * HK code.
     */
    private String[] aCodes;// A股代码列表
    private String[] hkCodes;// 港股代码列表
    /**
     * Holds the price from the previous build, keyed by stock code, and passes it into the next
     * AHPremiumInfo; Hashtable.get returns null for a code not yet seen.
     */
    private Hashtable<String, Integer> lastValueCache = new Hashtable<String, Integer>();
    private HkBmpNoticeSegment noticeSegment;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        filterText = LocaleResources.getString("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ah_premium_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Codes must be loaded before the performClick below, because requestData returns early
        // when either code array is null or empty.
        loadCodes();
        premiumList = new ArrayList<>();
        aStockList = new ArrayList<>();
        hkStockList = new ArrayList<>();
        adapter = new AHPremiumAdapter(mActivity, premiumList);
        adapter.setPriceClickListener(new AHPremiumAdapter.PriceClickListener() {
            @Override
            public void onHsPriceClick(int position) {
                NearStockManager manager = buildStockManager(premiumList, false);
                manager.setCurrentPosition(position);
                Stock tempStock = manager.getPreviousStock();
                tempStock = manager.getNextStock();
                openStockActivity(manager, tempStock);
            }

            @Override
            public void onHkPriceClick(int position) {
                NearStockManager manager = buildStockManager(premiumList, true);
                manager.setCurrentPosition(position);
                Stock tempStock = manager.getPreviousStock();
                tempStock = manager.getNextStock();
                openStockActivity(manager, tempStock);
            }
        });
        initViews();
        initNoticeSegment(getView());
        // Simulates a click on the last header, the only one with a listener; sortByColumn(3) sets
        // the first descending order and starts the first requestData, so initViews must already
        // have set up titleViews and listView.
        titleViews[3].performClick();
        paused = true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so PermissionChangedEvent deliveries stop
        // once the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // active is inherited; data is refreshed on resume only while it is set.
        if (active) {
            requestData();
        }
    }

    /**
     * A permission change triggers a full refetch on the main thread; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PermissionChangedEvent event) {
        if (event == null) {
            return;
        }
        requestData();
    }


    /**
     * 加载代码
     */
    private void loadCodes() {
        // Items whose A code or H code fails the checks below are dropped before the arrays are
        // sized, so both arrays end with the same length and aligned indices.
        List<AhbSwitchItem> ahbSwitchItemList = EmOuterXmlManager.getAHBSwitchList(mActivity.getApplicationContext());
        for (int i = 0; i < ahbSwitchItemList.size(); i++) {
            AhbSwitchItem item = ahbSwitchItemList.get(i);
            if (item.getACode() == null || item.getACode().trim().equals("") || item.getACode().startsWith("SHA")
                    || item.getACode().startsWith("")
                    || item.getHCode() == null || (item.getHCode().contains("") | item.getHCode().trim().equals(""))) {
                // Decrementing i after removal stops the loop from skipping the element that
                // shifts into the removed slot.
                ahbSwitchItemList.remove(i--);
            }
        }
        aCodes = new String[ahbSwitchItemList.size()];
        hkCodes = new String[ahbSwitchItemList.size()];
        for (int i = 0; i < ahbSwitchItemList.size(); i++) {
            AhbSwitchItem item = ahbSwitchItemList.get(i);
            aCodes[i] = item.getACode();
            hkCodes[i] = item.getHCode();
        }
    }


    private void initViews() {

        titleBar = (EMTitleBar) getView().findViewById(R.id.TitleBar);
        // The left button goes back, and the right button opens search; a second right button, set
        // below, refetches.
        titleBar.setTitleText(filterText).setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        }).setRightDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_search)).setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent searchIntent = new Intent();
                // The search screen is started by class name, so it needs no compile-time
                // reference to that activity.
                searchIntent.setClassName(getContext(), "com.elveza.android.berlin.activity.SearchActivity");
                startActivity(searchIntent);
            }
        });
        titleBar.setRightSecondaryDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_refresh)).getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner shown here is hidden only by the job callback that completes a
                // build.
                postShowRightCtv();
                requestData();
            }
        });

        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));

        int[] titleIds = {R.id.ah_list_title0, R.id.ah_list_title1, R.id.ah_list_title2, R.id.ah_list_title3};
        for (int i = 0; i < titles.length; i++) {
            titleViews[i] = (TextView) getView().findViewById(titleIds[i]);
            titleViews[i].setText(titles[i]);

            // Only the last title gets a click listener and the others have theirs cleared, so
            // sorting is possible only on that column.
            if (i != titles.length - 1) {
                titleViews[i].setOnClickListener(null);
            } else {
                // A final copy of i is needed so the anonymous listener can capture the column
                // number.
                final int index = i;
                titleViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sortByColumn(index);
                    }
                });
            }
        }

        listView = (ListView) getView().findViewById(R.id.ah_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps use the A-share side: the manager holds each row's A leg and the
                // current position is the tapped row. Only the result of getNextStock is passed
                // on.
                NearStockManager manager = buildStockManager(premiumList, false);
                manager.setCurrentPosition(position);
                Stock tempStock = manager.getPreviousStock();
                tempStock = manager.getNextStock();
                openStockActivity(manager, tempStock);
            }
        });
        adapter.setPriceClickListener(new AHPremiumAdapter.PriceClickListener() {
            @Override
            public void onHsPriceClick(int position){
                NearStockManager manager = buildStockManager(premiumList, false);
                manager.setCurrentPosition(position);
                Stock tempStock = manager.getPreviousStock();
                tempStock = manager.getNextStock();
                openStockActivity(manager, tempStock);
            }

            @Override
            public void onHkPriceClick(int position) {
                // Same as the A-side handler, but the manager is built from the HK legs of the
                // rows.
                NearStockManager manager = buildStockManager(premiumList, true);
                manager.setCurrentPosition(position);
                Stock tempStock = manager.getPreviousStock();
                tempStock = manager.getNextStock();
                openStockActivity(manager, tempStock);
            }
        });

    }


    /**
     * 按某一列排序
     *
     * @param column 要排序的列号
     */
    private void sortByColumn(int column) {
        Drawable sortDrawable;
        // Example: the first call with column 3 and lastSortColumn -1 takes the else branch,
        // giving sortOrder 0 and a down arrow. A second call with 3 flips sortOrder to 1 with an
        // up arrow, and a third flips it back to 0.
        if (column == lastSortColumn) {
            // 当前列排序规则切换，其他列排序规则不变
            if (sortOrder == 0) {
                sortOrder = 1;
                sortDrawable = ResourceUtil.getDrawable(R.drawable.sortuparrow);
            } else {
                sortOrder = 0;
                sortDrawable = ResourceUtil.getDrawable(R.drawable.sortdownarrow);
            }
        } else {
            sortColumn = column;
            sortOrder = 0;
            titleViews[column].setSelected(true);
            sortDrawable = ResourceUtil.getDrawable(R.drawable.sortdownarrow);
            // Clears the selection and arrow of the previously sorted header, if there was one.
            if (lastSortColumn != -1) {
                titleViews[lastSortColumn].setSelected(false);
                titleViews[lastSortColumn].setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            lastSortColumn = column;
        }

        // The list scrolls to the top before the refetch; the sorted rows arrive later through
        // buildPremiumList, which reads the sortColumn and sortOrder set above.
        listView.setSelection(0);
        titleViews[column].setCompoundDrawablesWithIntrinsicBounds(null, null, sortDrawable, null);
        requestData();
    }

    private void requestData() {
        // Nothing is requested without both code lists, which also protects the request sizes
        // below from being zero.
        if (aCodes == null || aCodes.length == 0
                || hkCodes == null || hkCodes.length == 0) {
            return;
        }
        postShowRightCtv();
        // The three jobs run independently and can finish in any order; whichever completes last,
        // with the other two results stored, performs the build.
        requestAhPrices();
        requestHkPrices();
        requestExchangeRate();
    }

    private void requestAhPrices() {
        DataBundle requestData = new DataBundle();
        requestData.put(NeipanRankRequest.startPosition, 0);
        requestData.put(NeipanRankRequest.endPosition, 0);
        requestData.put(NeipanRankRequest.STOCK_TYPE, StockType.T0_ZI_XUAN);
        requestData.put(NeipanRankRequest.marketFilter, (short) 0);
        requestData.put(NeipanRankRequest.SORT_TYPE, SortType.DESC);
        requestData.put(NeipanRankRequest.pageIndex, (short) 0);
        // Asks for as many rows as there are A codes, given explicitly through codeList.
        requestData.put(NeipanRankRequest.IN_COUNT, (short) aCodes.length);
        requestData.put(NeipanRankRequest.FIELDS, new SocketField[]{
                NeipanRankRequest.CODE,
                NeipanRankRequest.NAME,
                NeipanRankRequest.PRICE,
                NeipanRankRequest.RATE,
                NeipanRankRequest.CHANGE,
                NeipanRankRequest.VOLUME,
        });
        requestData.put(NeipanRankRequest.codeList, aCodes);

        SocketJobBuilder.create(new NeipanRankRequest(), "AHPremiumFragment_P5068")
                .request(requestData)
                .build()
                .bindTo(this)
                .life(MarketHoursLife.usMarket)
                .onSuccess(new JobCallback() {
            @Override
            public void run(Job job) {
                DataBundle response = job.getResponse();

                // The result is stored even when the build is not yet possible, so a later
                // callback can use it.
                aStockList = response.get(NeipanRankRequest.RESULT_LIST);
                if (hkStockList != null && exchangeRateData != null) {
                    buildPremiumList(aStockList, hkStockList, exchangeRateData);
                    postHideRightCtv();
                }
            }
        })
                .build()
                .start();
    }

    private void requestHkPrices() {
        postShowRightCtv();
        DataBundle requestData = new DataBundle();
        requestData.put(StockSortCodec.protocolFlag, (short) 0);
        // Sorting the HK table by CODE descending is what the binary search in findQuoteByCode
        // relies on.
        requestData.put(StockSortCodec.sortId, Integer.valueOf(P5501Request.SortFieldMapper.getId(P5501Request.CODE).shortValue()));
        requestData.put(StockSortCodec.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        requestData.put(StockSortCodec.startPosition, 0);
        requestData.put(StockSortCodec.requestCount, hkCodes.length);
        requestData.put(StockSortCodec.fieldIdList, new SocketField[]{
                P5501Request.CODE,
                P5501Request.ratio,
                P5501Request.NAME,
                P5501Request.PRICE,
                P5501Request.VOLUME,
                P5501Request.RATE,
                P5501Request.CHANGE,
                P5501Request.valueMode,
                P5501Request.DECIMALS,
        });
        requestData.put(StockSortCodec.requestType, RequestType.T1_ZI_XUAN);
        // The HK codes are converted by StockSocketHelper into the form this request carries.
        requestData.put(StockSortCodec.requestData, StockSocketHelper.toRequestCodes(hkCodes));

        SocketJobBuilder jobBuilder = SocketJobBuilder.create(new StockSortCodec(), "AHPremiumFragment_P5502")
                .request(requestData)
                .build()
                .bindTo(this)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle response = job.getResponse();

                        hkStockList = response.get(StockSortCodec.tableData);
                        if (aStockList != null && exchangeRateData != null) {
                            buildPremiumList(aStockList, hkStockList, exchangeRateData);
                            postHideRightCtv();
                        }
                    }
                });

        // Here the life is set on the builder held in a variable, before building and starting the
        // job.
        jobBuilder.life(MarketHoursLife.hk);
        jobBuilder.build().start();
    }

    private void requestExchangeRate() {
        DataBundle requestData = new DataBundle();
        requestData.put(P5501Request.CODE, "");
        requestData.put(P5501Request.DATA_TYPE, DataType.Nothing);
        requestData.put(P5501Request.FIELDS, new SocketField[]{
                P5501Request.PRICE,
                P5501Request.VOLUME,
                P5501Request.valueMode,
                P5501Request.DECIMALS,
        });
        SocketJobBuilder.create(new P5501Request(), "AHPremiumFragment_P5501")
                .request(requestData)
                .build()
                .bindTo(this)
                .life(MarketHoursLife.hk)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle response = job.getResponse();
                        // The PRICE and VOLUME of this body are later decoded as rate and delta in
                        // buildPremiumList.
                        exchangeRateData = response.get(P5501Request.BODY);
                        if (aStockList != null && hkStockList != null) {
                            buildPremiumList(aStockList, hkStockList, exchangeRateData);
                            postHideRightCtv();
                        }
                    }
                }).build().start();
    }


    /**
     * 合并A股、港股行情与汇率，生成溢价列表
     */
    private synchronized void buildPremiumList(List<DataBundle> referenceListA, List<DataBundle> referenceListH, DataBundle exchangeRateBundle) {
        // tempLength is the size of the A list; it stays 0 when either list is null or empty,
        // which ends the build with no update.
        int tempLength = 0;
        if (referenceListA != null && referenceListA.size() != 0
                && referenceListH != null && referenceListH.size() != 0) {
            tempLength = referenceListA.size();
        }
        if (tempLength == 0) {
            return;
        }

        List<AHPremiumInfo> tempList = new ArrayList<>();

        DataBundle quoteA;
        DataBundle quoteH;

        double rate;
        double delta;
        // rate and delta are decoded once per build, using the valueMode and decimals of the
        // exchange-rate bundle.
        rate = Double.valueOf(PriceFormatter.formatPrice(exchangeRateBundle.get(P5501Request.PRICE).longValue(),
                exchangeRateBundle.get(P5501Request.valueMode).shortValue(),
                exchangeRateBundle.get(P5501Request.DECIMALS).shortValue()));
        delta = Double.valueOf(PriceFormatter.formatPrice(exchangeRateBundle.get(P5501Request.VOLUME).longValue(),
                exchangeRateBundle.get(P5501Request.valueMode).shortValue(),
                exchangeRateBundle.get(P5501Request.DECIMALS).shortValue()));

        for (int i = 0; i < tempLength; i++) {


            try {
                quoteA = referenceListA.get(i);
                // Row i of the A list is matched with hkCodes[i], which is looked up by code in
                // the hkStockList field rather than by position; a missing HK quote skips the
                // pair.
                quoteH = findQuoteByCode(hkStockList, hkCodes[i]);

                if (quoteH == null) {
                    continue;
                }
                // The premium takes the A price and volume, decoded with value mode 2 and the A
                // decimals, the HK price and volume, decoded with their own mode and decimals, and
                // the rate and delta.
                String premium = PriceFormatter.formatPremium(Double.valueOf(PriceFormatter.formatPrice(quoteA.get(NeipanRankRequest.PRICE).intValue(),
                        2, quoteA.get(NeipanRankRequest.decimals).shortValue())),
                        Double.valueOf(PriceFormatter.formatPrice(quoteA.get(NeipanRankRequest.VOLUME).intValue(),
                                2, quoteA.get(NeipanRankRequest.decimals).shortValue())),
                        Double.valueOf(PriceFormatter.formatPrice(quoteH.get(P5501Request.PRICE).longValue(),
                                quoteH.get(P5501Request.valueMode).shortValue(), quoteH.get(P5501Request.DECIMALS).shortValue())),
                        Double.valueOf(PriceFormatter.formatPrice(quoteH.get(P5501Request.VOLUME).longValue(),
                                quoteH.get(P5501Request.valueMode).shortValue(), quoteH.get(P5501Request.DECIMALS).shortValue())),
                        rate, delta);

                AHPremiumInfo ah = new AHPremiumInfo(
                        quoteA.get(NeipanRankRequest.CODE), quoteA.get(NeipanRankRequest.NAME),
                        quoteA.get(NeipanRankRequest.PRICE).intValue(),
                        quoteA.get(NeipanRankRequest.CHANGE).intValue(),
                        quoteA.get(NeipanRankRequest.RATE).intValue(),
                        quoteA.get(NeipanRankRequest.VOLUME).intValue(),
                        0, quoteA.get(NeipanRankRequest.decimals).shortValue(),
                        lastValueCache.get(quoteA.get(NeipanRankRequest.CODE)));
                AHPremiumInfo hk = new AHPremiumInfo(
                        quoteH.get(P5501Request.CODE),
                        quoteH.get(P5501Request.NAME),
                        (int) quoteH.get(P5501Request.PRICE).longValue(),
                        quoteH.get(P5501Request.CHANGE).intValue(),
                        quoteH.get(P5501Request.RATE).intValue(),
                        (int) quoteH.get(P5501Request.VOLUME).longValue(),
                        quoteH.get(P5501Request.valueMode).shortValue(),
                        quoteH.get(P5501Request.DECIMALS).shortValue(),
                        lastValueCache.get(quoteH.get(P5501Request.CODE)));

                AHPremiumInfo item = AHPremiumInfo.mergeHSandHK(ah, hk, premium);
                tempList.add(item);
                // The cache is updated only after the row is added, so the next build sees this
                // build's prices as the previous values.
                lastValueCache.put(quoteA.get(NeipanRankRequest.CODE), quoteA.get(NeipanRankRequest.PRICE));
                lastValueCache.put(quoteH.get(P5501Request.CODE), (int) quoteH.get(P5501Request.PRICE).longValue());
            } catch (Exception ex) {
                ex.printStackTrace();
                break;
            }

        }

        // Sorting happens before posting, so the adapter only ever receives ordered rows.
        Collections.sort(tempList, new AHPremiumComparator(sortColumn, sortOrder));
        Message msg = new Message();
        // A copy is posted, so the handler's addAll reads a list that this method no longer
        // touches.
        msg.obj = ((ArrayList<AHPremiumInfo>) tempList).clone();

        dataHandler.sendMessage(msg);
        // Removing the pending message 0 before scheduling keeps at most one delayed redraw, due
        // 3000 ms after the latest build.
        refreshHandler.removeMessages(0);
        refreshHandler.sendEmptyMessageDelayed(0, 3000);
    }


    /**
     * A Handler built without a Looper argument binds to the thread that creates the fragment; it
     * replaces the contents of premiumList and notifies the adapter.
     */
    private Handler dataHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            premiumList.clear();
            premiumList.addAll((ArrayList<AHPremiumInfo>) msg.obj);
            adapter.notifyDataSetChanged();
        }
    };

    // 在按代码降序排列的列表中二分查找
    private DataBundle findQuoteByCode(List<DataBundle> quotes, String code) {
        // Example: for codes [3, 2, 1] and target 1, the index is 1 and 2 compares greater, so the
        // search recurses into [2, 1]. There the index is 1 and 1 matches, so that bundle is
        // returned.
        int index = quotes.size() / 2;
        DataBundle item = quotes.get(index);
        int result = item.get(P5501Request.CODE).compareTo(code);
        // Base case: a single remaining element either matches or the code is absent.
        if (quotes.size() == 1) {
            if (result == 0) {
                return item;
            } else {
                return null;
            }
        }
        if (result == 0) {
            return item;
        } else if (result > 0) {
            // A positive result means the middle code is greater than the target, and in a
            // descending list the smaller codes lie at and after the middle. For size 2 or more
            // the index is at least 1, so each sublist is strictly shorter and the recursion ends.
            return findQuoteByCode(quotes.subList(index, quotes.size()
            ), code);
        } else {
            return findQuoteByCode(quotes.subList(0, index), code);
        }
    }

    /**
     * Redraws the current rows without changing them, 3000 ms after a build.
     */
    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Builds the swipe-through list for the stock page from either the HK or the A leg of every
     * row, in list order.
     */
    private NearStockManager buildStockManager(List<?> commonSRList, boolean isHk) {
        NearStockManager manager = NearStockManager.newInstance();

        // Holds three colors, indexed by each row's color value for that leg.
        int[] colors = {ResourceUtil.getColor(R.color.tableview_listitem_textcolor1),
                ResourceUtil.getColor(SkinColorPairs.dividerColors.getFirst()),
                ResourceUtil.getColor(SkinColorPairs.dividerColors.getSecond())
        };

        for (int i = 0; i < commonSRList.size(); i++) {
            AHPremiumInfo ahRelation = (AHPremiumInfo) commonSRList.get(i);
            if (isHk) {
                // Rows with a null or blank full code for the chosen leg are left out of the
                // manager.
                if (ahRelation.getHkFullCode() != null && !ahRelation.getHkFullCode().trim().equals("")) {
                    manager.add(ahRelation.getHkFullCode(), ahRelation.getHkName(), ahRelation.getHkCurrentPrice(),
                            ahRelation.getHkDelta(), ahRelation.getHkRate(), colors[ahRelation.getHkColor()]);

                }
            } else {
                if (ahRelation.getHsFullCode() != null && !ahRelation.getHsFullCode().trim().equals("")) {
                    manager.add(ahRelation.getHsFullCode(), ahRelation.getHsName(), ahRelation.getHsCurrentPrice(),
                            ahRelation.getHsDelta(), ahRelation.getHsRate(), colors[ahRelation.getHsColor()]);
                }
            }
        }
        return manager;
    }


    private void initNoticeSegment(View root) {
        // The segment is created once and added as a lifecycle observer, so it follows the
        // fragment's lifecycle.
        if (noticeSegment == null) {
            noticeSegment = new HkBmpNoticeSegment(this, root.findViewById(R.id.hk_bmp_notice_segment));
            getCustomLifecycle().addObserver(noticeSegment);
        }

    }
}
