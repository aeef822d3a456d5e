/*
 * Shows the user's recently viewed stocks in a sortable table and keeps their quotes updated over
 * socket jobs. On resume, the code list comes from RecentlyViewedStockManager and the rows are
 * rebuilt from it. The code list is then split between a looping P5059 job and a looping P5502
 * quote job. When HK or mainland permission is missing, HK codes are converted to delayed codes
 * and sent in a separate one-shot P5502 job. Every success callback goes through
 * requestState.resolveStocks and showStocks. showStocks merges results into stockInfos and posts a
 * copy to the main-thread updateHandler, which hands it to RecentlyViewedAdapter. Sort, scroll and
 * refresh events from the table view restart the jobs through refreshData, which recomputes the
 * visible window and the sort id.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.SocketPermissionManager;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.symbol.DelayedSymbols;
import com.elveza.android.sdk.net.socket.protocol.extra.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5059.P5059Request;
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5502.P5502Request;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.SelfStockHelper;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.view.table.TableAdapter;
import com.elveza.android.stocktable.ui.view.table.TableItemView;
import com.elveza.android.stocktable.ui.view.table.UnitaryTableView;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.manager.RecentlyViewedStockManager;
import com.elveza.stock.manager.StockSocketHelper;
import com.elveza.stock.util.StockMarketUtil;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class RecentlyViewedFragment extends BaseStockTableFragment {
    public static String TAG = "RecentlyViewedFragment";
    /**
     * The table view wired up in initViews; it supplies the first visible position and the visible
     * row count that size the request window.
     */
    private UnitaryTableView tableView4;
    private RecentlyViewedAdapter adapter;
    /**
     * 0 means the default order set by a title click; 1 to 3 are the column types from
     * updateColumnLayout. The sort helpers map any other value to sort field 0.
     */
    private int sortColumn;
    /**
     * Both applySelfStockSort and applyQuoteSort treat 1 as descending and every other value as
     * ascending.
     */
    private int sortOrder;
    private TextView noStockView;
    /**
     * True only after a column header click and false after a title click. It is passed to
     * resolveStocks and syncSelfStocks so they know whether results must follow a column sort.
     */
    private boolean sortEnabled = false;

    /**
     * Reused P5502 request bundle: fixed keys are set once in initQuoteParams, and the count,
     * codes and sort keys are overwritten on every refresh.
     */
    private DataBundle quoteRequest = new DataBundle();
    /**
     * Reused P5059 request bundle, filled once by initSelfStockParams and updated with id, codes,
     * count and sort on every refresh.
     */
    private DataBundle selfStockRequest = new DataBundle();

    /**
     * Current rows. loadRecentStocks and updateList replace this reference, and syncSelfStocks
     * receives it to merge incoming results.
     */
    private ArrayList<StockInfo> stockInfos;
    /**
     * Codes with market, in the order returned by RecentlyViewedStockManager; this order drives
     * the unsorted row order in updateList.
     */
    private List<String> codes;
    Job selfStockJob;
    Job quoteJob;
    /**
     * Row count that fits on screen; refreshData adds it to the scroll offset to decide how many
     * codes each request asks for.
     */
    private int visibleItemCount;
    private SelfStockHelper requestState;
    /**
     * Number of recent codes for which StockMarketUtil.isHk is false, counted in loadRecentStocks
     * and passed to syncSelfStocks.
     */
    private int nonHkCount;
    /**
     * Set on every resume from the HK or mainland IP permission; when false, loadQuotes routes HK
     * codes through the delayed request.
     */
    boolean connected;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recently_viewed_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters: stockInfos must exist before initViews builds the adapter around it,
        // and tableView4 must exist before its visible row count is read.
        super.onActivityCreated(savedInstanceState);
        requestState = new SelfStockHelper();
        stockInfos = new ArrayList<>();
        codes = new ArrayList<>();
        initViews();
        visibleItemCount = tableView4.getListViewVisibleItemCount(27, 48);
        initRequests();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clears the flag inherited from the base fragment while the fragment is not in the
        // foreground.
        active = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        connected = SocketPermissionManager.hasHKOrLandIPPermission();
        // Rebuilds codes and stockInfos from the manager, so rows viewed in other screens show up
        // each time the fragment returns.
        loadRecentStocks();
        if (codes.size() == 0) {
            noStockView.setVisibility(View.VISIBLE);
            tableView4.setVisibility(View.GONE);
        } else {
            noStockView.setVisibility(View.GONE);
            tableView4.setVisibility(View.VISIBLE);
            // Updates may still be locked from an earlier scroll, so they are released before the
            // fresh list is applied.
            adapter.unlockUpdates();
            adapter.setItems(stockInfos, true);
            tableView4.resetTableViewTitleClickState();
            // Simulates a title click, which resets the sort, reorders rows by codes and starts
            // both request jobs through refreshData(true).
            tableView4.defaultPerformTitleItemClicked();
        }
    }


    public void initViews() {
        titleBar = getView().findViewById(R.id.recently_titlebar);
        setupTitleBar(titleBar, LocaleResources.getString(""));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        titleBar.setRightSecondaryDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_refresh)).getRightSecondaryCtv()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The refresh icon reloads from the top of the list: restart false keeps
                        // the offset at 0.
                        refreshData(false);
                    }
                });

        tableView4 = getView().findViewById(R.id.recently_tableview);
        tableView4.setPullToRefreshEnable(true);

        adapter = new RecentlyViewedAdapter(mActivity, stockInfos);
        tableView4.setTableViewAdapter(adapter, null);
        updateColumnLayout();

        tableView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads the adapter's list rather than stockInfos, so the position refers to the
                // rows as currently shown, including any sort order.
                ArrayList<StockInfo> stockList = adapter.getItems(true);
                int size = stockList.size();
                // Ignores clicks on an empty list or beyond the last row.
                if (size == 0 || position >= size) return;
                NearStockManager nearStockManager = NearStockManager.newInstance();

                for (int i = 0; i < size; i++) {
                    StockInfo stockInfo = stockList.get(i);
                    // Every row goes into the manager in display order, so the detail screen
                    // opened below receives the whole list along with the clicked position.
                    nearStockManager.add(stockInfo.getCodeWithMarket(), stockInfo.getName(),
                            stockInfo.getDisplayLastSaleValue(), stockInfo.getDisplayNetDeltaValue(),
                            stockInfo.getDisplayParentChgValue());
                }
                nearStockManager.setCurrentPosition(position);
                // getPreviousStock is called before getNextStock, and the stock from getNextStock
                // is the one opened.
                nearStockManager.getPreviousStock();
                Stock toStock = nearStockManager.getNextStock();
                openStockActivity(nearStockManager, toStock);
            }
        });

        tableView4.setOnTitleItemClickListener(new UnitaryTableView.TitleClickListener() {
            @Override
            public void onTitleClick() {
                sortEnabled = false;
                sortColumn = -1;
                // The title click ends with column 0, the default order, regardless of the earlier
                // assignment.
                sortColumn = 0;
                // With resetOffset false, updateList rebuilds the rows in the order of codes
                // before the new unsorted request starts.
                updateList(false);
                refreshData(true);
            }

            @Override
            public void onColumnItemClick(UnitaryTableView.ColumnItem columnItem) {
                sortEnabled = true;
                sortColumn = columnItem.columnType;
                // 获取排序规则
                sortOrder = columnItem.getClickState();
                // A negative click state is clamped to 0, which the sort helpers treat as
                // ascending; only 1 gives descending.
                sortOrder = sortOrder < 0 ? 0 : sortOrder;
                refreshData(true);
            }

        });

        tableView4.setOnHorizontalScrollListener(new UnitaryTableView.HorizontalScrollListener() {
            @Override
            public void onHorizontalScrollChanged(boolean scrolling) {
                if (adapter != null) {
                    // Adapter updates are held while the table scrolls sideways so cells are not
                    // rebound mid-gesture.
                    adapter.setUpdateLocked(scrolling);
                }
                if (!scrolling) {
                    // Once horizontal scrolling stops, the data is re-requested from offset 0.
                    refreshData(false);
                }
            }
        });

        tableView4.setOnVerticalScrollDataChangeListener(new UnitaryTableView.VerticalScrollListener() {

            @Override
            public void onVerticalScrolling(boolean scrolling) {
                if (adapter != null) {
                    // Vertical scrolling also locks adapter updates, which stay locked until a
                    // later call unlocks them, for example in onResume or updateList.
                    adapter.setUpdateLocked(scrolling);
                }
            }

            @Override
            public void onVerticalScrollIdle() {
                // When scrolling settles, the request window restarts at the new first visible
                // row.
                refreshData(true);
            }
        });

        tableView4.setOnRefreshDataListener(new UnitaryTableView.RefreshListener() {

            @Override
            public void onRefresh() {
                refreshData(true);
                // The pull-to-refresh indicator is closed after a fixed 300 ms, whether or not the
                // new data has arrived.
                uiHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        tableView4.setListViewRefreshComplete();
                    }
                }, 300);
            }
        });

        noStockView = getView().findViewById(R.id.recently_no_stock_view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The widths depend on screen size, so they are recomputed after a rotation; bindItemView
        // rebuilds rows whose cached width no longer matches.
        updateColumnLayout();
    }

    private void updateColumnLayout() {
        List<UnitaryTableView.ColumnItem> columnItems = new ArrayList<>();
        // Column types 1 to 3 become sortColumn when their headers are clicked.
        columnItems.add(new UnitaryTableView.ColumnItem(1, LocaleResources.getString("")));
        columnItems.add(new UnitaryTableView.ColumnItem(2, LocaleResources.getString("")));
        columnItems.add(new UnitaryTableView.ColumnItem(3, LocaleResources.getString("")));

        int screenWidth = DensityUtil.getScreenWidth(getContext());
        int screenHeight = DensityUtil.getScreenHeight(getContext());
        // The narrower screen side is used, so the layout keeps portrait widths in landscape; e.g.
        // 1080 by 2340 gives 1080.
        int itemWidth = Math.min(screenWidth, screenHeight);

        int leftMargin = tableView4.getLeftViewMargin();
        int itemRightMargin = tableView4.getRightItemRightPadding();
        int firstColumnWidth = (int) (itemWidth * 0.3f);
        // The three right columns share what remains after the margins and the 30 percent name
        // column. E.g. width 1080, left margin 30, right padding 20: the first column is 324 and
        // each other column is (1080-30-324-20)/3 = 235.
        int otherColumnWidth = (itemWidth - leftMargin - firstColumnWidth - itemRightMargin) / 3;
        tableView4.setContentParams(LocaleResources.getString(""), firstColumnWidth, columnItems, otherColumnWidth, itemWidth);
        int adapterLeftMargin = leftMargin / 2;
        // Half the left margin is moved into the name cell width. With the numbers above,
        // adapterLeftMargin is 15 and the first argument is 324+30-15 = 339; the third argument,
        // 3, becomes the cell count in initItemView.
        adapter.setLayoutParams(firstColumnWidth + leftMargin - adapterLeftMargin, adapterLeftMargin, 3, otherColumnWidth, itemRightMargin);
    }

    private void initRequests() {
        initQuoteParams();
        initSelfStockParams();
    }

    private void initQuoteParams() {
        // The P5502 fields set here stay fixed for the fragment's life; per-refresh keys are added
        // in loadQuotes and loadHkQuotes.
        quoteRequest.put(P5502Request.requestTypeKey, RequestType.T1_ZI_XUAN);
        quoteRequest.put(P5502Request.fieldIdList, quoteFieldTypes());
        quoteRequest.put(P5502Request.startPositionKey, 0);
    }

    private SocketField<?, ?>[] quoteFieldTypes() {
        return new SocketField[]{
                P5501Request.CODE,
                P5501Request.NAME,
                P5501Request.PRICE,
                P5501Request.CHANGE,
                P5501Request.CHANGE_RATE,
                P5501Request.VOLUME,
                P5501Request.TURNOVER,
                P5501Request.HIGH,
        };
    }

    private void initSelfStockParams() {
        // The fully qualified RequestType is needed because the P5502 RequestType is already
        // imported under the same name.
        selfStockRequest.put(P5059Request.REQUEST_TYPE, com.elveza.android.sdk.net.socket.protocol.p5059.dto.RequestType.T3_SELF_STOCK);
        selfStockRequest.put(CommonProtocolFields.pushTypeKey, PushType.REQUEST);
        selfStockRequest.put(P5059Request.REQUEST_FIELDS, selfStockFieldTypes());
        selfStockRequest.put(P5059Request.startPositionKey, 0);
    }

    private SocketField<?, ?>[] selfStockFieldTypes() {
        return new SocketField[]{
                P5059Request.fieldCodeKey,
                P5059Request.fieldNameKey,
                P5059Request.fieldPriceKey,
                P5059Request.fieldChangeKey,
                P5059Request.fieldChangeRateKey,
                P5059Request.fieldVolumeKey
        };
    }

    private void refreshData(final boolean restart) {
        // Clears requestState before any job restarts, so results from different refreshes are not
        // combined.
        requestState.reset();
        int offset = 0;
        if (restart) {
            int firstEntityPosition = tableView4.getListViewFirstVisiblePosition();
            // The window starts one row above the first visible one. E.g. first visible position 5
            // gives offset 4, while positions 0 and 1 give offset 0.
            if (firstEntityPosition > 1) {
                offset = firstEntityPosition - 1;
            }
        }
        postShowRightCtv();
        // The sort column is encoded in the request id, e.g. column 2 becomes 1002. Responses echo
        // this id back to resolveStocks directly for P5059 and through mapStatusCode for P5502.
        int sortId = sortColumn + 1000;
        int tail = offset + visibleItemCount;
        // The window is capped at the inherited loadedCount. E.g. offset 4 plus 12 visible rows
        // gives a tail of 16, which is cut to 10 if loadedCount is 10.
        if (tail > loadedCount) {
            tail = loadedCount;
        }

        // Both jobs share one life value derived from the codes, so they end under the same
        // condition.
        LoopJob.Life quotesQuitCause = SelfStockHelper.getQuoteLifeForCodes(codes);
        List<String> unhkCodes = SelfStockHelper.filterNonMarginCodes(codes);
        loadSelfStockPage(sortId, sortOrder, sortColumn, tail, unhkCodes, quotesQuitCause);

        ArrayList<String> hkCodes = SelfStockHelper.filterMarginCodes(codes);
        // The filterMarginCodes result goes to loadQuotes, which may remove delayed entries from
        // this list.
        loadQuotes(sortId, sortOrder, sortColumn, tail, hkCodes, quotesQuitCause);
    }

    private void loadSelfStockPage(int sortId,
                                   final int sortOrder,
                                   final int sortColumn,
                                   int tail,
                                   List<String> codes, LoopJob.Life quoteQuitCause) {
        // With no codes, the window cache flag is cleared and any looping P5059 job is stopped, so
        // stale results stop arriving.
        if (codes == null || codes.size() == 0) {
            requestState.windowCacheEnabled = false;
            if (selfStockJob != null) {
                selfStockJob.cancel();
            }
            return;
        }
        int requestCount = codes.size();
        requestState.windowCacheEnabled = true;

        selfStockRequest.put(P5059Request.requestIdKey, sortId);
        selfStockRequest.put(P5059Request.CODES, codes.toArray(new String[requestCount]));
        // A positive tail smaller than the code count limits the rows requested. E.g. 20 codes
        // with tail 16 asks for 16; tail 0 asks for all 20.
        requestCount = tail > 0 && tail < requestCount ? tail : requestCount;
        selfStockRequest.put(P5059Request.COUNT, requestCount);

        // Must run after the id and codes are set and before the job is built, because the builder
        // takes the bundle as it stands.
        applySelfStockSort(sortColumn, sortOrder);

        selfStockJob = SocketJobBuilder.create(new P5059Request(), "RecentlyViewedFragment-P5059")
                .request(selfStockRequest)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle requestBundle = job.getResponse();
                        // The whole-market flag and the echoed request id are passed on with the
                        // rows so parseQuoteInfos and resolveStocks can use them.
                        boolean isWholeMarketData = requestBundle.get(ExtraField.wholeMarketKey).isTrue();
                        int requestId = requestBundle.get(P5059Request.requestIdKey);
                        List<DataBundle> entityList = requestBundle.get(P5059Request.RESULT_LIST);
                        onSelfStockPage(entityList, isWholeMarketData, requestId);
                    }
                })
                .bindTo(this)
                .life(quoteQuitCause)
                .loop()
                .build();
        selfStockJob.start();
    }

    private void applySelfStockSort(int sortColumn, int sortOrder) {
        int idx = 0;
        // Column 1 sorts by the code field; columns 2 and 3 use the second and third sort keys;
        // column 0 leaves the index at 0.
        switch (sortColumn) {
            case 1:
                idx = P5059Request.COLUMN_IDS.lookup(P5059Request.fieldCodeKey).shortValue();
                break;
            case 2:
                idx = P5059Request.COLUMN_IDS.lookup(P5059Request.sortKeyTwo).shortValue();
                break;
            case 3:
                idx = P5059Request.COLUMN_IDS.lookup(P5059Request.sortKeyThree).shortValue();
                break;
        }
        selfStockRequest.put(P5059Request.sortFieldKey, idx);
        SortType sortDirection = sortOrder == 1 ? SortType.DESC : SortType.ASC;
        selfStockRequest.put(P5059Request.sortDirectionKey, sortDirection);
    }

    private void loadQuotes(int sortId,
                            final int sortOrder,
                            final int sortColumn,
                            int tail,
                            List<String> hkstock,
                            LoopJob.Life quoteQuitCause) {
        // With no codes for this path, both cache flags are cleared and any looping quote job is
        // cancelled.
        if (hkstock == null || hkstock.size() == 0) {
            requestState.cacheValid = false;
            requestState.linuxCacheEnabled = false;
            if (quoteJob != null) {
                quoteJob.cancel();
            }
            return;
        }

        // The sort id is sent as a short in the protocol flag, and onQuoteResult reads it back
        // from the response.
        quoteRequest.put(P5502Request.protocolFlag, (short) sortId);
        applyQuoteSort(sortColumn, sortOrder);

        // codes that go through the separate HK request
        List<String> delayed = null;
        // Without HK or mainland permission, each HK code is converted with
        // DelayedSymbols.toDelayedCode and collected for the separate delayed request.
        if (!connected) {
            for (int i = 0; i < hkstock.size(); i++) {
                String code = hkstock.get(i);
                if (StockSocketHelper.isHkStock(code)) {
                    if (delayed == null) {
                        delayed = new ArrayList<>();
                    }
                    delayed.add(DelayedSymbols.toDelayedCode(code));
                }
            }
        }
        if (delayed != null) {
            // The flag is set before the HK job starts, so resolveStocks will expect the HK
            // results.
            requestState.cacheValid = true;
            loadHkQuotes(tail, delayed, quoteQuitCause);
            // Removes from the list any entries equal to the converted codes before the count for
            // the main request is taken.
            hkstock.removeAll(delayed);
        }
        int requestCount = hkstock.size();
        if (requestCount == 0) {
            // If nothing remains after the delayed codes are split off, the looping quote job is
            // stopped and no new one is built.
            requestState.linuxCacheEnabled = false;
            if (quoteJob != null) {
                quoteJob.cancel();
            }
            return;
        }
        requestState.linuxCacheEnabled = true;

        // The same window rule as the P5059 path: a positive tail smaller than the count limits
        // it, otherwise every code is requested.
        requestCount = tail > 0 && tail < requestCount ? tail : requestCount;
        quoteRequest.put(P5502Request.requestCountKey, requestCount);
        // These keys overwrite the count and codes that loadHkQuotes put into the same shared
        // bundle.
        quoteRequest.put(P5502Request.requestDataKey, hkstock.toArray(new String[hkstock.size()]));

        quoteJob = SocketJobBuilder.create(new P5502Request(), "RecentlyViewedFragment-P5502")
                .request(quoteRequest)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle requestBundle = job.getResponse();
                        // The echoed flag is mapped by mapStatusCode in onQuoteResult before it
                        // reaches resolveStocks.
                        int requestId = requestBundle.get(P5502Request.protocolFlag);
                        List<DataBundle> entityList = requestBundle.get(P5502Request.marcoTableDataKey);
                        onQuoteResult(entityList, requestId);
                    }
                })
                .bindTo(this)
                .life(quoteQuitCause)
                .loop()
                .build();
        quoteJob.start();
    }

    private void loadHkQuotes(int tail,
                              List<String> hkstock,
                              LoopJob.Life quoteQuitCause) {
        if (hkstock == null) {
            return;
        }
        int requestCount = hkstock.size();
        if (requestCount == 0) {
            return;
        }
        // Uses the same tail rule as the other requests. E.g. 5 delayed codes with tail 3 requests
        // 3.
        requestCount = tail > 0 && tail < requestCount ? tail : requestCount;
        quoteRequest.put(P5502Request.requestCountKey, requestCount);
        quoteRequest.put(P5502Request.requestDataKey, hkstock.toArray(new String[hkstock.size()]));
        // There is no loop() call, so this job is not set to repeat, and its reference is not
        // stored, so no cancel call reaches it.
        SocketJobBuilder.create(new P5502Request(), "RecentlyViewedFragment-P5502-HK")
                .request(quoteRequest)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle requestBundle = job.getResponse();
                        int requestId = requestBundle.get(P5502Request.protocolFlag);
                        List<DataBundle> entityList = requestBundle.get(P5502Request.marcoTableDataKey);
                        onHkQuoteResult(entityList, requestId);
                    }
                })
                .bindTo(this)
                .life(quoteQuitCause)
                .build()
                .start();
    }

    private void onHkQuoteResult(List<DataBundle> tableData, int requestId) {
        // Each handler parses its rows against stockInfos and passes them to resolveStocks in its
        // own argument slot: P5059 rows first, P5502 rows second, delayed HK rows third.
        List<StockInfo> hkStocks = SelfStockHelper.parseStockInfos(tableData, stockInfos);
        int statusCode = SelfStockHelper.mapStatusCode(requestId);
        // This local name hides the stockInfos field, so showStocks receives only what
        // resolveStocks returns.
        List<StockInfo> stockInfos = requestState.resolveStocks(null, null, hkStocks, statusCode, sortEnabled);
        showStocks(stockInfos);
    }

    private void onQuoteResult(List<DataBundle> tableData, int requestId) {
        List<StockInfo> stocks = SelfStockHelper.parseStockInfos(tableData, stockInfos);
        int status = SelfStockHelper.mapStatusCode(requestId);
        List<StockInfo> stockInfos = requestState.resolveStocks(null, stocks, null, status, sortEnabled);
        showStocks(stockInfos);
    }

    private void onSelfStockPage(List<DataBundle> result, boolean isWholeMarketData, int requestId) {
        List<StockInfo> quotes = SelfStockHelper.parseQuoteInfos(result, isWholeMarketData, stockInfos);
        // The P5059 request id is passed to resolveStocks as it is, unlike the P5502 paths, which
        // convert it first.
        List<StockInfo> stockInfos = requestState.resolveStocks(quotes, null, null, requestId, sortEnabled);
        showStocks(stockInfos);
    }

    private void showStocks(List<StockInfo> stockList) {
        // A null or empty result from resolveStocks changes nothing, so the current rows stay on
        // screen.
        if (stockList == null || stockList.size() == 0) return;
        // Merges the resolved rows into stockInfos using the current sort state, the visible row
        // count and nonHkCount.
        SelfStockHelper.syncSelfStocks(stockList, stockInfos, sortEnabled, sortColumn, sortOrder, visibleItemCount, nonHkCount);
        Message mes = updateHandler.obtainMessage(1);
        // A shallow clone is posted, so the adapter gets its own list instance and later merges
        // into stockInfos do not change its size underneath it.
        mes.obj = stockInfos.clone();
        mes.sendToTarget();
    }

    private void applyQuoteSort(int sortColumn, int sortOrder) {
        int idx = 0;
        switch (sortColumn) {
            case 1:
                // Columns 1, 2 and 3 map to the CHANGE, CHANGE_RATE and VOLUME sort ids; column 0
                // sends 0.
                idx = P5501Request.SortFieldMapper.getId(P5501Request.CHANGE).shortValue();
                break;
            case 2:
                idx = P5501Request.SortFieldMapper.getId(P5501Request.CHANGE_RATE).shortValue();
                break;
            case 3:
                idx = P5501Request.SortFieldMapper.getId(P5501Request.VOLUME).shortValue();
                break;
        }
        quoteRequest.put(P5502Request.sortIdKey, idx);
        com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType type = sortOrder == 1
                ? com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC
                : com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.ASC;
        quoteRequest.put(P5502Request.sortTypeKey, type);
    }


    /**
     * Runs on the main looper so that adapter updates posted from job callbacks happen on the UI
     * thread.
     */
    private Handler updateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the host activity is gone or finishing are dropped.
            if (mActivity == null || mActivity.isFinishing()) return;
            switch (msg.what) {
                case 1: {
                    ArrayList<StockInfo> items = (ArrayList<StockInfo>) msg.obj;
                    if (items != null && adapter != null) {//这个地方添加data数据
                        // The false flag is the opposite of the one used in onResume and
                        // updateList, where true goes with unlocking updates.
                        adapter.setItems(items, false);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void loadRecentStocks() {
        // Reads the current recent list from RecentlyViewedStockManager; the rows built here are
        // reused on later resumes.
        List<StockInfo> dataBundles = RecentlyViewedStockManager.getInstance().getRecentStocks();
        synchronized (stockInfos) {
            codes.clear();
            nonHkCount = 0;
            // An empty recent list clears the rows, which makes onResume show the no-stock view.
            if (dataBundles == null || dataBundles.size() == 0) {
                stockInfos.clear();
                return;
            }
            int count = dataBundles.size();
            ArrayList<StockInfo> cache = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                StockInfo stockInfo = dataBundles.get(i);
                if (stockInfo == null) continue;
                String code = stockInfo.getCodeWithMarket();

                // An existing row with the same code is kept in place of the stored one, so quote
                // values already received stay visible until new data arrives.
                StockInfo cached = SelfStockHelper.findStockByCode(stockInfos, code);
                if (cached != null) {
                    cache.add(cached);
                } else {
                    cache.add(stockInfo);
                }
                codes.add(code);
                // Codes are counted here as non-HK when StockMarketUtil.isHk returns false; e.g.
                // two HK and three other codes give nonHkCount 3.
                if (!StockMarketUtil.isHk(code)) {
                    nonHkCount++;
                }

            }
            // The rebuilt list follows the manager's order, and null entries are skipped.
            stockInfos = cache;
        }

    }


    private void updateList(boolean resetOffset) {
        if (stockInfos == null) {
            return;
        }
        List<String> stockCodes = codes;
        if (stockCodes == null) {
            return;
        }
        int stockCount = stockCodes.size();
        if (stockCount < 1) {
            return;
        }
        // With resetOffset true, only the scroll position is reset and the rows are not reordered.
        if (resetOffset) {
            tableView4.initListViewPosition();
            return;
        }
        ArrayList<StockInfo> cache = new ArrayList<>(stockCount);
        // Rebuilds the rows in the order of codes, skipping empty codes and codes with no matching
        // row, so a column sort is undone.
        for (int i = 0; i < stockCount; i++) {
            String code = stockCodes.get(i);
            if (StringUtils.isEmpty(code)) {
                continue;
            }
            StockInfo stockInfo = SelfStockHelper.findStockByCode(stockInfos, code);
            if (stockInfo != null) {
                cache.add(stockInfo);
            }
        }
        stockInfos = cache;
        tableView4.initListViewPosition();
        // Updates are unlocked before the new list is set so the reordered rows are drawn at once.
        adapter.unlockUpdates();
        adapter.setItems(stockInfos, true);
    }

    static class RecentlyViewedAdapter extends TableAdapter<StockInfo> {
        /**
         * Text size in pixels for the market tag, converted from 10sp once when the adapter is
         * created.
         */
        private float titleTextSize = DensityUtil.sp2px(10);

        public RecentlyViewedAdapter(Context mContext, ArrayList<StockInfo> items) {
            super(mContext, items, 0);
        }

        public void setLayoutParams(int tableType, int columnStyle, int leftRightMargin,
                                    int otherColumnWidth, int itemRightMargin) {
            // The inherited fields are reused with other meanings: first column width, left
            // margin, cell count, right column width and right padding, in that order.
            this.tableType = tableType;
            this.columnStyle = columnStyle;
            this.configCount = leftRightMargin;
            this.visibleColumns = otherColumnWidth;
            this.columnIndex = itemRightMargin;
            notifyDataSetChanged();
        }

        @Override
        public void initItemView(TableItemView tableItemView) {
            TableItemView.MultiCell nameCell = new TableItemView.MultiCell(tableType, columnStyle,
                    0, 1, true).setLineCounts(new int[]{1, 3});
            // Builds one cell per right column; the last cell is wider by the right padding and
            // has double padding. E.g. width 235 and padding 20 give cells at x 0, 235 and 470,
            // with the last one 255 wide and 40 padding.
            List<TableItemView.Cell> cells = new ArrayList<>(configCount);
            for (int i = 0; i < configCount; i++) {
                int markNameWidth = i == configCount - 1 ? visibleColumns + columnIndex : visibleColumns;
                int paddingRight = i == configCount - 1 ? 2 * columnIndex : columnIndex;
                cells.add(new TableItemView.SingleCell(markNameWidth, i * visibleColumns, paddingRight, 2, false));
            }
            tableItemView.makeItemView(nameCell, cells, headerHeight,
                    DensityUtil.getScreenWidth(tableItemView.getContext()));
        }

        @Override
        public void bindItemView(TableItemView tableItemView, int position) {
            // Skips positions outside the item list, such as -1.
            if (position == -1 || position >= items.size()) {
                return;
            }
            // Rebuilds the cell layout when the screen width differs from the one the row was
            // built for, e.g. after a rotation.
            if (tableItemView.getScreenWidth() != DensityUtil.getScreenWidth(tableItemView.getContext())) {
                initItemView(tableItemView);
            }
            StockInfo gs = items.get(position);
            // The change state is read before setLastSaleNotChange is called, and the value read
            // here sets the background gradient at the end of the method.
            int changeState = gs.getChangeLastSaleValue();
            gs.setLastSaleNotChange();
            String mCode = gs.getCodeWithMarket();

            tableItemView.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.unitarytableview_list_selector));
            int markNameBgColor = 0;
            String marketName = "";
            // Chooses the market tag background by market: HK codes use color 34, US codes use 33,
            // other foreign stocks or indexes use 53, and any other code keeps 0.
            if (StockMarketUtil.isHkStock(mCode) || StockMarketUtil.isHkIndex(mCode) ||
                    StockMarketUtil.isHkOther(mCode)) {
                marketName = "";
                markNameBgColor = ResourceUtil.getColor(
                        R.color.em_skin_color_34);
            } else if (StockMarketUtil.isUsStock(mCode) ||
                    StockMarketUtil.isUsIndex(mCode) ||
                    StockMarketUtil.isUsFund(mCode) || StockMarketUtil.isUsOther(mCode)) {
                markNameBgColor = ResourceUtil.getColor(R.color.em_skin_color_33);
                marketName = "";
            } else if (StockMarketUtil.isOtherForeignStock(mCode)) {
                markNameBgColor = ResourceUtil.getColor(R.color.em_skin_color_53);
                marketName = "";
            } else if (StockMarketUtil.isOtherForeignIndex(mCode)) {
                markNameBgColor = ResourceUtil.getColor(R.color.em_skin_color_53);
                marketName = "";
            }
            TableItemView.MultiCell cell = (TableItemView.MultiCell) tableItemView.getLeftCell(0);
            cell.obtainLine(0, 1).get(0).setText(gs.getName(),
                    ResourceUtil.getColor(R.color.em_skin_color_12),
                    cellPaddingStart);

            List<TableItemView.CellContent> multiCells = cell.obtainLine(1, 3);
            multiCells.get(0).setText(marketName, ResourceUtil.getColor(R.color.em_skin_color_12_1), titleTextSize);
            multiCells.get(0).setBgColor(markNameBgColor);
            multiCells.get(1).setText(gs.getDisplayCode(), ResourceUtil.getColor(R.color.em_skin_color_16_1), textSize);
            int rongqIconId = 0;
            // The icon shows only when the row's flag is set; otherwise 0 is passed.
            if (gs.getRongZiRongQuanFlag()) {
                rongqIconId = R.drawable.rong;
            }
            multiCells.get(2).setIconRes(rongqIconId);

            int titleCount = 3;
            for (int i = 0; i < titleCount; i++) {
                TableItemView.SingleCell cell2 = (TableItemView.SingleCell) tableItemView.getRightCell(i);
                // Right cell 0 shows display column 1, cell 1 shows column 2, and cell 2 shows
                // column 3.
                int displayColumnIndex = getDisplayIndex(i);
                cell2.setText(gs.getDisplayValue(displayColumnIndex), getColumnColor(displayColumnIndex, gs),
                        cellPaddingEnd);
            }
            int bgColor = getChangeBgColor((double) changeState);
            tableItemView.setLinearGradientColor(bgColor);
        }

        private int getColumnColor(int columnIndex, StockInfo gs) {
            int textColor = getNeutralColor();
            // Columns 1 to 3 are colored by net delta, column 4 by its own value, column 6 by the
            // buy or sell flag, and columns 9 and 10 by high or low minus the previous close. Any
            // other column keeps the neutral color.
            if (columnIndex > 0) {
                switch (columnIndex) {
                    case 1:
                    case 2:
                    case 3:
                        textColor = getChangeColor(gs.getNetDelta());
                        break;
                    case 4:
                        textColor = getChangeColor(gs.getValue(columnIndex));
                        break;
                    case 6: {
                        int bsFlag = gs.getBSFlag();
                        // A flag of 1 maps to -1, 2 maps to +1, and anything else maps to 0, so
                        // getChangeColor gives the down, up or flat color.
                        double change = bsFlag == 1 ? -1.0d : (bsFlag == 2 ? 1.0d : 0.0d);
                        textColor = getChangeColor(change);

                        break;
                    }
                    case 9:
                        // A zero high price counts as no change instead of being compared with the
                        // previous close.
                        double change = gs.getHighPrice() != 0.0d ? gs.getHighPrice()
                                - gs.getYesterdayClosePrice() : 0.0d;
                        textColor = getChangeColor(change);

                        break;

                    case 10:
                        change = gs.getLowPrice() != 0.0d ? gs.getLowPrice() -
                                gs.getYesterdayClosePrice() : 0.0d;
                        textColor = getChangeColor(change);

                        break;
                    default:
                        break;
                }
            }

            return textColor;
        }

        private int getDisplayIndex(int titleIndex) {
            // Maps right cell 0 to display column 1, cell 1 to column 2, and cell 2 to column 3;
            // any other index also falls back to 1.
            int displayIndex;
            switch (titleIndex) {
                case 1:
                    displayIndex = 2;
                    break;
                case 2:
                    displayIndex = 3;
                    break;
                default:
                    displayIndex = 1;
                    break;
            }
            return displayIndex;
        }
    }

}
