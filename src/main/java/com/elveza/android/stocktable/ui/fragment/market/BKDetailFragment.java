/*
 * Shows the stocks that belong to one block in a scrollable, sortable table fed by P5028 socket
 * requests. onAttach reads the block code, the title and the initial sort from the arguments.
 * onActivityCreated then builds the request parameters, the header and the row renderer, and
 * onResume sends the first request. One shared requestParams bundle holds the sort field, the sort
 * direction and the start index; the sort listener, the first-column click and the scroll callback
 * each change it, set scrollOffset, then call requestData. Responses are posted to the main thread
 * and loaded into the adapter, and tapping a row opens a stock screen with the loaded rows as
 * neighbours.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5028.P5028Field;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.sdk.net.socket.request.SocketJobBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.ColumnSpecBuilder;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableStyles;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewCallback;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.ResourceUtil;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.display.SelfStockManager;

import java.util.LinkedList;
import java.util.List;

/**
 * 板块详情——板块下的股票列表.
 *
 */
public class BKDetailFragment extends BaseStockTableFragment {

    /**
     * Column titles paired with their fields, with the first column showing both name and code.
     * getFields decides which fields are requested, and indexOf maps sortField back to a header
     * column for the sort arrow.
     */
    private final ColumnSpecBuilder columnDefs;

    /**
     * Start index of the 30-row window last requested; every sort change and the first-column
     * click reset it to 0.
     */
    private int scrollOffset;

    /**
     * Only used to place the header sort arrow; stays null if there are no arguments.
     */
    private SocketField<?, ?> sortField;

    /**
     * Column id taken from the arguments and sent as the first SORT_FIELD; 0 or an unknown id
     * falls back to 4.
     */
    private int sortIndex;

    /**
     * Direction of the header arrow; it stays NONE when there are no arguments or sortType is
     * neither 0 nor 1.
     */
    private HeaderCell.SortType sortOrder = HeaderCell.SortType.NONE;

    /**
     * Mutable request reused by every call to requestData, so each click or scroll only overwrites
     * the keys it changes and keeps the rest.
     */
    private DataBundle requestParams;

    private TableAdapter tableAdapter3;

    private View.OnClickListener leftClickListener;

    /**
     * When true, the title bar's left button forwards to leftClickListener.
     */
    private boolean isActivity = false;

    protected int totalCount = 0;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Replaced as a whole by each response's RESULT_LIST rather than appended to.
     */
    private List<DataBundle> stockList = new LinkedList<>();

    private String stockCode;

    private Stock stock;

    private TableStyles displayConfig;

    private TableView tableView3;

    private TableData rowDataAdapter;

    private Cell.CellClickListener sortClickListener;

    /**
     * Also used as the first index into ActionEvent.SORT_EVENTS when a header click is logged.
     */
    protected byte sortType2 = 0;// 0:降序、1:升序
    private final int sortTypeDesc = 0;
    private final int sortTypeAsc = 1;

    /**
     * Constructor.
     */
    public BKDetailFragment() {
        // requestParams must exist before onAttach and initRequestParams fill it.
        requestParams = new DataBundle();
        columnDefs = ColumnSpecBuilder.create()
                .add(LocaleResources.getString(""),
                        P5028Field.STOCK_NAME, P5028Field.STOCK_CODE) //名称,代码
                .add(LocaleResources.getString(""), P5028Field.PRICE)
                .add(LocaleResources.getString(""), P5028Field.CHANGE_RATE)
                .add(LocaleResources.getString(""), P5028Field.CHANGE)
                .add(LocaleResources.getString(""), P5028Field.VOLUME)
                .add(LocaleResources.getString(""), P5028Field.AMOUNT)
                .add(LocaleResources.getString(""), P5028Field.OPEN_PRICE)
                .add(LocaleResources.getString(""), P5028Field.HIGH_PRICE)
                .add(LocaleResources.getString(""), P5028Field.AMPLITUDE)
                .add(LocaleResources.getString(""), P5028Field.LOW_PRICE)
                .add(LocaleResources.getString(""), P5028Field.TOTAL_MARKET_VALUE)
                .add(LocaleResources.getString("")
                        , P5028Field.CIRCULATING_MARKET_VALUE)

        ;
    }

    /**
     * Arguments carry either a serialized Stock, or a plain "code" and "name" pair used when the
     * Stock is absent.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getSerializable("stock") != null) {
                stock = (Stock)bundle.getSerializable("stock");
                stockCode = stock.getStockCodeWithMarket();
                filterText = stock.getStockName();
            } else {
                stockCode = bundle.getString("code");
                filterText = bundle.getString("name");
            }
            isActivity = bundle.getBoolean("isActivity", false);
            sortType2 = bundle.getByte("sortType", (byte)0);
            sortIndex = bundle.getInt("sortIndex", 0);

            // A sortIndex with no matching column id yields null here, so the fallback below also
            // catches ids that are out of range.
            sortField = P5028Field.COLUMN_IDS.getField((short)sortIndex);
            // 未传或无效时使用默认排序列
            if (sortIndex == 0 || sortField == null) {
                sortIndex = 4;
                sortField = P5028Field.CHANGE_RATE;
            }
            // Only 0 and 1 map to an arrow direction; any other byte leaves sortOrder as it was.
            if (sortType2 == sortTypeDesc) {
                sortOrder = HeaderCell.SortType.DESC;
            } else if (sortType2 == sortTypeAsc) {
                sortOrder = HeaderCell.SortType.ASC;
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tableview1, container, false);
    }

    /**
     * rowDataAdapter is created first so the table starts with an empty data set. initSortListener
     * runs before initTableView so the header template finds sortClickListener already set.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initRowDataAdapter();
        initRequestParams();
        // the table's header takes its colours from the display config and its clicks from the sort listener
        initDisplayConfig();
        initSortListener();
        initTableView();
    }

    private void initRowDataAdapter() {
        rowDataAdapter = new TableData(stockList);
    }

    private void initDisplayConfig() {
        displayConfig = new TableStyles();
    }

    /**
     * Leaves requestParams empty when there is no block code. Otherwise it requests 30 rows from
     * index 0 sorted by sortIndex, and turns the code after its first two characters into a short:
     * "xx1234" becomes 1234. Short.parseShort throws NumberFormatException for text that is not a
     * number or is above 32767.
     */
    private void initRequestParams() {
        if (stockCode == null
                || stockCode.trim().equals("")) {
            return;
        }
        // Prepare request params with defaults
        final SocketField<?, ?>[] columns = columnDefs.getFields();
        // PRE_CLOSE_PRICE is appended after the visible columns because populateRow needs it to
        // colour the open and high prices, though no column shows it.
        final SocketField<?, ?>[] requestFields =
                new SocketField<?, ?>[columns.length + 1];
        System.arraycopy(columns, 0, requestFields, 0, columns.length);
        requestFields[columns.length] = P5028Field.PRE_CLOSE_PRICE;
        requestParams.put(P5028Field.STOCK_TYPE, StockType.T10_BAN_KUAI_GE_GU);
        requestParams.put(P5028Field.SORT_FIELD, (short)sortIndex);
        requestParams.put(P5028Field.SORT_TYPE, SortType.DESC);
        requestParams.put(P5028Field.START_INDEX, (short)0);
        // The page size of 30 must match the 30-row window that onCellClick checks before it
        // fetches again.
        requestParams.put(P5028Field.COUNT, (short)30);//每页长度30
        requestParams.put(P5028Field.FIELDS, requestFields);
        // 去掉市场前缀后作为板块代码
        requestParams.put(P5028Field.BLOCK_CODE, Short.parseShort(stockCode.substring(2)));
    }


    @Override
    public void onPause() {
        super.onPause();
        TimeManager.clean();
    }

    /**
     * After onActivityCreated, this is where the first request goes out; it runs again on every
     * return to the foreground while isActive() holds.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isActive()) {
            requestData();
        }
    }


    /**
     * Sets up the title bar (refresh button, plus an optional left action), then the table with
     * its header and row templates, row taps and scroll paging.
     */
    private void initTableView() {
       titleBar = getView().findViewById(R.id.TitleBar);
       setupTitleBar(titleBar, filterText);
        titleBar.setRightSecondaryDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_refresh))
                .getRightSecondaryCtv()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A manual refresh re-sends the current requestParams unchanged, keeping
                        // the sort and the window.
                        showLoading();
                        requestData();
                    }
                });
        if (isActivity) {
            titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftClickListener != null) {
                        leftClickListener.onClick(v);
                    }
                }
            });
        }

        tableView3 = getView().findViewById(R.id.tableView);
        tableView3.setVisibility(View.VISIBLE);
        // Header and rows both read displayConfig and sortField when called, so both must be set
        // before the table asks for them.
        tableAdapter3 = new TableAdapter() {
            @Override
            public CellRow getTemplate() {
                // The header arrow comes from sortField and sortOrder as set in onAttach. Clicks
                // that later flip the order only change requestParams, not these fields.
                return HeaderBuilder.create(columnDefs.getTitles())
                        .setSortColumn(columnDefs.indexOf(sortField), sortOrder)
                        .setTextColor(displayConfig.getHeaderTextColor())
                        .setTextColor(0, displayConfig.getHeaderTextColor())
                        .setBackgroundColor(displayConfig.getHeaderBackgroundColor())
                        .setColumnStyle(0, Cell.getFirstColumnStyle())
                        .setCellStyle(Cell.getDefaultStyle())
                        .setSortable(0, false)
                        .setGravity(0, Cell.Gravity.LEFT)
                        .setClickListener(0, new Cell.CellClickListener() {
                            @Override
                            public void onClick(final Cell cell, final int row, final int column) {
                                // Clicking the name column is not a sort toggle: it jumps back to
                                // the top and sends SORT_FIELD 0, keeping the current SORT_TYPE.
                                scrollOffset = 0;
                                requestParams.put(P5028Field.START_INDEX, (short)scrollOffset);
                                requestParams.put(P5028Field.SORT_FIELD, (short)0);
                                requestData();
                            }
                        })
                        .setDefaultClickListener(sortClickListener)
                        .build();
            }
            @Override
            public CellRow populateRow(final int rowId, final CellRow recycle) {
                // Every numeric value is formatted with the row's DECIMAL scale; for example, a
                // price of 1234 with scale 2 is intended to read as 12.34.
                final DataBundle queryResult = getData().getItem(rowId);
                final Short amountScale = queryResult.get(P5028Field.DECIMAL);
                // The sign of the CHANGE field sets one shared colour for the price, the change
                // rate and the change columns.
                final Integer preClose = queryResult.get(P5028Field.CHANGE);
                final Integer yesterdayClose = queryResult.get(P5028Field.PRE_CLOSE_PRICE);
                // Codes already held in SelfStockManager get the self-stock colour instead of the
                // plain code colour.
                final boolean inSelfStock = SelfStockManager.getInstance().hasStock(queryResult.get(P5028Field.STOCK_CODE), true);
                return CellRowBuilder.create(recycle)
                        .add(new TwoLineCell(
                                queryResult.get(P5028Field.STOCK_NAME),//名称
                                TextUtils.substring(queryResult.get(P5028Field.STOCK_CODE), 2,8),//code
                                inSelfStock ? displayConfig.getSelfStockColor() : displayConfig.getCodeColor(),
                                displayConfig.getNameColor(),
                                Cell.Gravity.LEFT))
                        .add(new TextCell(
                                com.elveza.android.data.PriceFormatter.formatPrice(queryResult.get(P5028Field.PRICE), amountScale), displayConfig.getChangeColor(preClose)))
                        .add(new TextCell(com.elveza.android.stocktable.category.QuoteFormatter.formatPercent(queryResult.get(P5028Field.CHANGE_RATE)
                                , amountScale, 2, true), displayConfig.getChangeColor(preClose)))
                        .add(new TextCell(com.elveza.android.stocktable.category.QuoteFormatter.formatWithDigits(queryResult.get(P5028Field.CHANGE), amountScale, amountScale), displayConfig.getChangeColor(preClose)))
                        .add(new TextCell(AmountFormat.formatVolume(queryResult.get(P5028Field.VOLUME)), displayConfig.getNormalColor()))
                        .add(new TextCell(AmountFormat.formatAmount(queryResult.get(P5028Field.AMOUNT)), displayConfig.getNormalColor()))
                        // 与昨收价之差决定颜色
                        .add(new TextCell(com.elveza.android.data.PriceFormatter.formatPrice(queryResult.get(P5028Field.OPEN_PRICE), amountScale), displayConfig.getColorByDiff(
                                queryResult.get(P5028Field.OPEN_PRICE)==0
                                    ? 0:queryResult.get(P5028Field.OPEN_PRICE)-yesterdayClose)))
                        .add(new TextCell(com.elveza.android.data.PriceFormatter.formatPrice(queryResult.get(P5028Field.HIGH_PRICE), amountScale), displayConfig.getColorByDiff(
                                queryResult.get(P5028Field.HIGH_PRICE)!=0
                                ? queryResult.get(P5028Field.HIGH_PRICE)-yesterdayClose
                                        :0 )))
                        .add(new TextCell(com.elveza.android.data.PriceFormatter.formatPrice(queryResult.get(P5028Field.AMPLITUDE), amountScale), displayConfig.getNormalColor()))
                        .add(new TextCell(com.elveza.android.data.PriceFormatter.formatPrice(queryResult.get(P5028Field.LOW_PRICE), amountScale, amountScale), displayConfig.getNormalColor()))
                        .add(new TextCell(AmountFormat.formatMarketValue(queryResult.get(P5028Field.TOTAL_MARKET_VALUE)), displayConfig.getNormalColor()))
                        .add(new TextCell(AmountFormat.formatLargeNumber(queryResult.get(P5028Field.CIRCULATING_MARKET_VALUE)), displayConfig.getNormalColor()))
                                .build();
            }
        };
        // Installs the empty list built in initRowDataAdapter, so the adapter has data before any
        // response arrives.
        if (rowDataAdapter != null) {
            tableAdapter3.setData(rowDataAdapter);
        }
        tableView3.setTableAdapter(tableAdapter3);
        // Keeps the name and code column in place while the other columns scroll sideways.
        tableView3.setFirstColumnPositionFixed();
        tableView3.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Builds the neighbour list from the rows loaded now, so the detail screen can
                // only step through this window of results. A null stock at the position stops the
                // navigation.
                final TableData tableData = tableAdapter3.getData();
                final NearStockManager nearStockManager = buildNearStockManager(tableData, position);
                final Stock stock = nearStockManager.getStockAt(position);
                if (stock == null)
                    return;

                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                intent.putExtra("stock", stock);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                startActivity(intent);
            }
        });
        tableView3.setTableListener(new TableViewCallback() {
            @Override
            public void onCellClick(final TableView tableView, final int start, final int end) {
                // 可见行超出已加载的30行范围时重新请求
                if (start < scrollOffset || end >= scrollOffset + 30) {
                    // Recentres the window around the visible rows. With scrollOffset 0, start 45
                    // and 10 visible rows, 45 is at least 30, so scrollOffset becomes max(45 - 5,
                    // 0) = 40 and rows are requested from index 40.
                    scrollOffset = Math.max(start - tableView.getRowCountInDisplay() / 2, 0);
                    requestParams.put(P5028Field.START_INDEX, (short)scrollOffset);
                    requestData();
                }
            }

            @Override
            public void onAttached(final TableView table) {
            }
        });
    }

    /**
     * Adds the code and name of every loaded row in order and marks the tapped position as
     * current. With null data it returns an empty manager with no position set.
     */
    private NearStockManager buildNearStockManager(TableData tableData, final int position) {
        NearStockManager nearStockManager = NearStockManager.newInstance();
        if (tableData != null) {
            for (int i = 0; i < tableData.getCount(); i++) {
                nearStockManager.add(tableData.getItem(i).get(P5028Field.STOCK_CODE),
                        tableData.getItem(i).get(P5028Field.STOCK_NAME));
            }
            nearStockManager.setCurrentPosition(position);
        }
        return nearStockManager;
    }

    private void initSortListener() {
        sortClickListener = new Cell.CellClickListener() {
            @Override
            public void onClick(final Cell cell, final int row, final int column) {
                // Reads the previous field and direction before they are overwritten, so a repeat
                // click on the same column can flip the direction.
                final short oldSortField = requestParams.get(P5028Field.SORT_FIELD);
                final SortType oldSortType = requestParams.get(P5028Field.SORT_TYPE);

                final SocketField<?, ?>[] sortFields = columnDefs.getFields(column);
                // The first column has its own listener above, so columns that reach this handler
                // start at 1 and column - 1 indexes the event row picked by sortType2.
                EMLogEvent.w(mActivity, ActionEvent.SORT_EVENTS[sortType2][column - 1]);

                final short sortField =
                        P5028Field.COLUMN_IDS.getId(sortFields[0]);
                requestParams.put(P5028Field.SORT_FIELD, sortField);
                // Same column: ASC becomes DESC and DESC becomes ASC. A new column always starts
                // DESC; for example, clicking price twice sends DESC, then ASC.
                if (sortField == oldSortField) {
                    if (oldSortType == SortType.ASC) { //倒序
                        requestParams.put(P5028Field.SORT_TYPE, SortType.DESC);
                    } else if (oldSortType == SortType.DESC) {//正序
                        requestParams.put(P5028Field.SORT_TYPE, SortType.ASC);
                    }
                } else {
                    requestParams.put(P5028Field.SORT_TYPE, SortType.DESC);
                }
                // A new sort always restarts paging from the first row.
                scrollOffset = 0;
                requestParams.put(P5028Field.START_INDEX, (short)scrollOffset);
                requestData();
            }
        };
    }

    /**
     * Sends the current requestParams as a P5028 socket job bound to this fragment, with its life
     * tied to MarketHoursLife.usMarket. Only the success path hides the loading indicator and
     * passes the response on to onDataReceived; the failure path only logs.
     */
    protected void requestData() {

        showLoading();
        SocketJobBuilder.create(new P5028Field(),
                "BKDetailFragment-P5028")
                .request(requestParams)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(final Job job) {
                        hideLoading();
                        final DataBundle result = job.getResponse();
                        onDataReceived(result);
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(final Job job) {
                        Log.d("BKDetailFragment", "");
                    }
                })
                .build()
                .bindTo(this)
                .life(MarketHoursLife.usMarket)
                .build()
                .start();
    }

    /**
     * Posts to the main looper so the table is only changed on the UI thread, whatever thread the
     * job callback runs on. It builds a fresh TableData from the response and passes it the start
     * index used for the request, the server's total count and the code field.
     */
    private void onDataReceived(final DataBundle bundle) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // TOTAL is the full number of stocks in the block, not the 30 rows that were
                // returned.
                totalCount = bundle.get(P5028Field.TOTAL);
                stockList = bundle.get(P5028Field.RESULT_LIST);
                rowDataAdapter = new TableData(stockList);
                rowDataAdapter.setSelectedIndex(scrollOffset);
                rowDataAdapter.setTotalCount(totalCount);
                rowDataAdapter.setCodeField(P5028Field.STOCK_CODE);
                if (tableAdapter3 != null) {
                    tableAdapter3.setData(rowDataAdapter);
                    tableAdapter3.refresh();
                }
            }
        });
    }

    /**
     * Only takes effect when the "isActivity" argument was true, because the left title-bar button
     * is wired up only in that case.
     */
    public void setLeftClickListener(final View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }
}
