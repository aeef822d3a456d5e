/*
 * Shows the stocks of one sector (block) as a sortable, paged table filled from a P5028 socket
 * request. onCreate takes the block code from the arguments. onActivityCreated builds the shared
 * requestParams bundle and the table. onActivate puts the block id into requestParams and sends
 * the first request. Header clicks, the name column and the paging callback all change
 * requestParams in place and call requestData again. Each success replaces stockList and tableData
 * on the UI thread and refreshes the adapter, so the table holds only the window of rows most
 * recently fetched.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5028.P5028Field;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.StockTableFormatter;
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
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.display.SelfStockManager;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * 板块详情列表
 */
public class BKDetailListFragment extends StockItemBaseFragment {
    private TableView tableView;
    private TableAdapter tableAdapter;
    private TableData tableData;
    private TableStyles columnFactory;
    private Cell.CellClickListener sortListener;
    /**
     * Market-prefixed code; requestData needs it longer than two characters, and onActivate parses
     * the characters after the first two as the block id.
     */
    private String bkCode = null;

    private String bkName = null;

    protected int selectedColumn = 0;

    protected Hashtable<String, Integer> columnIndexMap = new Hashtable<>();
    /**
     * One mutable request bundle shared by every request; listeners and lifecycle methods
     * overwrite single keys and keep the rest.
     */
    private DataBundle requestParams = new DataBundle();
    protected byte sortOrder = 0;
    /**
     * Index of the first loaded row in the full server-side list; the loaded window is assumed to
     * span 30 rows from here.
     */
    private int rowOffset;
    /**
     * Total row count reported by the server, used as the table's total so it can show rows that
     * are not loaded.
     */
    protected int rowCount = 0;
    private List<DataBundle> stockList = new LinkedList<>();


    /**
     * Column order drives both the header titles and the requested fields, and populateRow must
     * add cells in this same order; the first column carries two fields, NAME and CODE.
     */
    private final ColumnSpecBuilder columns = ColumnSpecBuilder.create()
            .add(LocaleResources.getString(""), P5028Field.NAME, P5028Field.CODE)
            .add(LocaleResources.getString(""), P5028Field.PRICE)
            .add(LocaleResources.getString(""), P5028Field.CHANGE_RATE)
            .add(LocaleResources.getString(""), P5028Field.CHANGE)
            .add(LocaleResources.getString(""), P5028Field.VOLUME)
            .add(LocaleResources.getString(""), P5028Field.AMOUNT)
            .add(LocaleResources.getString(""), P5028Field.HIGH_PRICE)
            .add(LocaleResources.getString(""), P5028Field.LOW_PRICE)
            .add(LocaleResources.getString(""), P5028Field.AMPLITUDE)
            .add(LocaleResources.getString(""), P5028Field.VOLUME_RATIO)
            .add(LocaleResources.getString(""), P5028Field.TOTAL_MARKET_VALUE)
            .add(LocaleResources.getString(""), P5028Field.CIRCULATING_MARKET_VALUE);


    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // A serialized "stock" argument wins over the plain "bkCode"/"bkName" strings; with no
        // arguments both stay null and requestData sends nothing.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (getArguments().getSerializable("stock") != null) {
                Stock stock = (Stock) getArguments().getSerializable("stock");
                this.bkCode = stock.getStockCodeWithMarket();
                this.bkName = stock.getStockName();
            } else {
                bkCode = bundle.getString("bkCode");
                bkName = bundle.getString("bkName");
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The shared layout has extra areas that initTableView hides, leaving only the table.
        return inflater.inflate(R.layout.fragment_tableview1, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // tableData must exist before initTableView so the adapter gets it; columnFactory and
        // sortListener are set afterwards because getTemplate reads them only when it is called.
        super.onActivityCreated(savedInstanceState);
        initTableData();
        initSortParams();
        initTableView();
        initSortListener();
        initColumnFactory();
    }

    private void initTableData() {
        tableData = new TableData(stockList);
    }


    private void initSortParams() {
        /**种类*/
        StockType stockType = SocketEnumParser.fromValue(StockType.class, Short.valueOf((short) 10));

        requestParams.put(P5028Field.STOCK_TYPE, stockType);
        // Default sort is change rate, descending, matching the DESC marker the header puts on
        // column 2, the change rate column.
        requestParams.put(P5028Field.SORT_FIELD, P5028Field.COLUMN_IDS.getId(P5028Field.CHANGE_RATE));
        requestParams.put(P5028Field.SORT_TYPE, SortType.DESC);
        requestParams.put(P5028Field.START_POSITION, Short.valueOf((short) 0));

        // Page size 30 must match the 30 used by the paging check in the table callback.
        requestParams.put(P5028Field.COUNT, Short.valueOf((short) 30));

        // 请求字段为各列字段再加上昨收价
        SocketField[] sf = columns.getFields();
        // If the columns yield n fields, the request asks for n+1; populateRow needs PREV_CLOSE to
        // colour the high and low cells.
        SocketField[] sfs = new SocketField[sf.length + 1];
        System.arraycopy(sf, 0, sfs, 0, sf.length);
        sfs[sf.length] = P5028Field.PREV_CLOSE;
        requestParams.put(P5028Field.FIELDS, sfs);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    private void initTableView() {
        // These views belong to the shared layout and are not used by this fragment.
        getView().findViewById(R.id.TitleBar).setVisibility(View.GONE);
        getView().findViewById(R.id.bottominfo).setVisibility(View.GONE);
        getView().findViewById(R.id.detail_container).setVisibility(View.GONE);
        tableView = (TableView) getView().findViewById(R.id.tableView);
        tableView.setVisibility(View.VISIBLE);
        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getTemplate() {
                // Column 0 gets its own click listener and is not selectable; every other header
                // uses sortListener.
                return
                        HeaderBuilder.create(columns.getTitles())
                                .setSortType(2, HeaderCell.SortType.DESC)
                                .setDefaultStyle(columnFactory.getTitleStyle())
                                .setBackground(0, columnFactory.getTitleStyle())
                                .setDefaultBackground(columnFactory.getDimTextStyle())
                                .setWidth(0, Cell.getWideColumnWidth())
                                .setDefaultWidth(Cell.getNarrowColumnWidth())
                                .setSelectable(0, false)
                                .setGravity(0, Cell.Gravity.LEFT)
                                .setClickListener(0, new Cell.CellClickListener() {
                                    @Override
                                    public void onClick(Cell cell, int rowIndex, int columnIndex) {
                                        // Clicking the name header restarts at row 0 and sets sort
                                        // field 0, keeping the current sort direction.
                                        rowOffset = 0;
                                        requestParams.put(P5028Field.START_POSITION, Short.valueOf((short) rowOffset));

                                        // 设置默认排序
                                        requestParams.put(P5028Field.SORT_FIELD, Short.valueOf((short) 0));
                                        requestData();
                                    }
                                })
                                .setDefaultClickListener(sortListener).build();
            }

            @Override
            public CellRow populateRow(int rowIndex, CellRow reuseableRow) {
                // rowIndex is passed to getItem of the current TableData, which carries rowOffset
                // as its start position.
                DataBundle row = getData().getItem(rowIndex);
                // This DECIMALS value is what every price and rate formatter below receives as its
                // decimals argument.
                Short market = row.get(P5028Field.DECIMALS);
                // The sign of CHANGE picks the rise or fall style for the price, change rate and
                // change cells.
                Integer cur = row.get(P5028Field.CHANGE);
                Integer close = row.get(P5028Field.PREV_CLOSE);
                String code = row.get(P5028Field.CODE);

                // The first two characters of the code are dropped for display, so "AB1234" shows
                // as "1234". An empty code, or one shorter than two characters, shows the
                // placeholder, and a two-character code shows as empty.
                String stokCode;
                if (TextUtils.isEmpty(code) || code.length() < 2)
                    stokCode = PriceFormatter.PLACEHOLDER;
                else
                    stokCode = code.substring(2);

                // Stocks in the self-selected list get a separate name style.
                boolean isSelf = SelfStockManager.getInstance().hasStock(code, true);
                CellRowBuilder builder = CellRowBuilder.create(reuseableRow);
                TwoLineCell nameCell;
                nameCell = new TwoLineCell(row.get(P5028Field.NAME), stokCode, isSelf ? columnFactory.getSelfStockNameStyle() : columnFactory.getNameStyle(), columnFactory.getCodeStyle(), Cell.Gravity.LEFT);

                // High and low are coloured by their difference from the previous close, for
                // example a high of 1050 against a close of 1000 gives 50. A zero high or low
                // gives difference 0, so a missing quote gets no rise or fall colour.
                CellRow ret = builder
                        .addCell(nameCell)
                        .addCell(new TextCell(PriceFormatter.formatPrice(row.get(P5028Field.PRICE), market), columnFactory.getRiseFallStyle(cur)))
                        .addCell(new TextCell(StockTableFormatter.formatChangeRate(row.get(P5028Field.CHANGE_RATE), market, 2), columnFactory.getRiseFallStyle(cur)))
                        .addCell(new TextCell(StockTableFormatter.formatChange(row.get(P5028Field.CHANGE), market, market, true), columnFactory.getRiseFallStyle(cur)))
                        .addCell(new TextCell(AmountFormat.formatVolume(row.get(P5028Field.VOLUME)), columnFactory.getPlainStyle()))
                        .addCell(new TextCell(AmountFormat.formatAmount(row.get(P5028Field.AMOUNT).intValue()), columnFactory.getPlainStyle()))
                        .addCell(new TextCell(PriceFormatter.formatPrice(row.get(P5028Field.HIGH_PRICE), market), columnFactory.getDiffStyle(row.get(P5028Field.HIGH_PRICE) == 0 ? 0 : row.get(P5028Field.HIGH_PRICE) - close)))
                        .addCell(new TextCell(PriceFormatter.formatPrice(row.get(P5028Field.LOW_PRICE), market), columnFactory.getDiffStyle(row.get(P5028Field.LOW_PRICE) == 0 ? 0 : row.get(P5028Field.LOW_PRICE) - close)))
                        .addCell(new TextCell(PriceFormatter.formatRate(row.get(P5028Field.AMPLITUDE), market), columnFactory.getPlainStyle()))
                        .addCell(new TextCell(PriceFormatter.formatPrice(row.get(P5028Field.VOLUME_RATIO), market, market), columnFactory.getPlainStyle()))
                        .addCell(new TextCell(AmountFormat.formatLargeAmount(row.get(P5028Field.TOTAL_MARKET_VALUE).longValue()), columnFactory.getPlainStyle()))
                        .addCell(new TextCell(AmountFormat.formatMarketValue(row.get(P5028Field.CIRCULATING_MARKET_VALUE).longValue()), columnFactory.getPlainStyle()))
                        .build();
                return ret;
            }
        };
        // tableData is always set by initTableData before this point, so the adapter starts with
        // the empty list.
        if (tableData != null)
            tableAdapter.setData(tableData);
        tableView.setTableAdapter(tableAdapter);

        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onItemClick(int index) {

                // The neighbour list is built from the rows currently held by the adapter, so the
                // stock screen can move only through the loaded window.
                TableData data = tableAdapter.getData();

                NearStockManager nearStockManager = buildNearStockManager(data, index);

                Stock stock = nearStockManager.getStockAt(index);
                // A click on a row the manager cannot resolve does nothing.
                if (stock == null)
                    return;
                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                intent.putExtra("stock", stock);
                openStockActivity(nearStockManager, stock);
            }
        });

        // 上拉翻页手势
        tableView.setTableListener(new TableViewCallback() {
            @Override
            public void onCellClick(TableView view, int firstRow, int lastRow) {
                // Fires when the visible rows leave the loaded window [rowOffset, rowOffset+30).
                // The new offset places the first visible row about half a screen into the window,
                // clamped at 0. With firstRow 40 and 10 rows on screen, rowOffset becomes 35 and
                // the next response covers rows 35 to 64.
                if (firstRow < rowOffset || lastRow >= rowOffset + 30) {
                    rowOffset = Math.max(firstRow - view.getRowCountInDisplay() / 2, 0);
                    requestParams.put(P5028Field.START_POSITION, Short.valueOf((short) rowOffset));
                    requestData();
                }
            }

            @Override
            public void onAttached(TableView view) {
            }
        });

        // Keeps the name column in place while the other columns scroll horizontally.
        tableView.setFirstColumnPositionFixed();
    }

    /**
     * 构建临近证券管理器
     *
     * @param data
     * @param index
     * @return
     */
    private NearStockManager buildNearStockManager(TableData data, int index) {
        // Adds each loaded row's code and name in table order, then marks index as current. Null
        // data gives an empty manager with no current position.
        NearStockManager nearStockManager = NearStockManager.newInstance();
        if (data != null) {
            for (int i = 0; i < data.getCount(); i++) {
                nearStockManager.add(data.getItem(i).get(P5028Field.CODE), data.getItem(i).get(P5028Field.NAME));
            }
            nearStockManager.setCurrentPosition(index);
        }
        return nearStockManager;
    }


    private void requestData() {
        // Without a usable block code no job is created, so refresh and paging do nothing until
        // onBindStock or the arguments supply one.
        if (bkCode != null && !bkCode.trim().equals("") && bkCode.length() > 2) {
            SocketJobBuilder.create(new P5028Field(), "BKDetailListFragment-P5028")
                    .request(requestParams)
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            // The job is bound to this fragment and limited by the market-hours
                            // life, so its callbacks are tied to both.
                            DataBundle allData = job.getResponse();
                            updateTable(allData);
                        }
                    })
                    .onFail(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            // A failed request only logs, and the table keeps its last data.
                            Log.d("BKDetailListFragment", "");
                        }
                    })
                    .build()
                    .bindTo(this)
                    .life(MarketHoursLife.usMarket)
                    .build()
                    .start();
        }
    }

    /**
     * Responses arrive off the UI thread, so all table state is replaced inside runOnUiThread.
     */
    private void updateTable(final DataBundle allData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The response holds both the loaded page and the full total; start position
                    // and total together let the table map visible rows onto this page.
                    rowCount = allData.get(P5028Field.TOTAL_COUNT);
                    stockList = allData.get(P5028Field.RESULT_LIST);
                    tableData = new TableData(stockList);

                    tableData.setStartPosition(rowOffset);
                    tableData.setTotalCount(rowCount);
                    tableData.setKeyField(P5028Field.CODE);

                    // Any exception in this block is caught and ignored, so the adapter gets new
                    // data only if every step before this point succeeded.
                    if (tableAdapter != null) {
                        tableAdapter.setData(tableData);
                        // Shows the table again after onReset hid it.
                        if (tableView.getVisibility() != View.VISIBLE) {
                            tableView.setVisibility(View.VISIBLE);
                        }
                        tableAdapter.refresh();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    private void initSortListener() {

        sortListener = new Cell.CellClickListener() {
            @Override
            public void onClick(Cell cell, int rowIndex, int columnIndex) {

                // Reads the sort field and direction before overwriting them, so the comparison
                // below can tell a repeat click from a new column.
                final short currentField = requestParams.get(P5028Field.SORT_FIELD);
                final SortType currentSortType = requestParams.get(P5028Field.SORT_TYPE);
                SocketField[] newField = columns.getFields(columnIndex);

                // columnIndex is at least 1 here, because column 0 has its own listener; hence the
                // minus one for the log event table.
                EMLogEvent.w(getActivity(), ActionEvent.SORT_EVENTS[sortOrder][columnIndex - 1]);

                // A column with several fields sorts by its first field's column id.
                final short newFieldIndex = (short) (P5028Field.COLUMN_IDS.getId(newField[0]));
                requestParams.put(P5028Field.SORT_FIELD,newFieldIndex);

                // A repeat click on the same column flips direction, so price clicked twice is
                // DESC and then ASC; a different column always starts DESC.
                if (newFieldIndex == currentField) {
                    // 点同一个栏目，切换升序降序
                    if (currentSortType == SortType.ASC) {
                        requestParams.put(P5028Field.SORT_TYPE, SortType.DESC);
                    } else if (currentSortType == SortType.DESC) {
                        requestParams.put(P5028Field.SORT_TYPE, SortType.ASC);
                    }
                } else {
                    // 点的是新的栏目，降序排序
                    requestParams.put(P5028Field.SORT_TYPE, SortType.DESC);
                }
                // Any sort change restarts from the first row, because the old offset refers to
                // the old order.
                rowOffset = 0;
                requestParams.put(P5028Field.START_POSITION, Short.valueOf((short) rowOffset));
                requestData();
            }

        };

    }

    private void initColumnFactory() {
        // Built last, but initTableView only stores the adapter, whose getTemplate and populateRow
        // read columnFactory when they run.
        columnFactory = new TableStyles();
    }

    @Override
    protected void onActivate() {
        // Re-sends the current window offset, so after onReset it starts again from row 0.
        requestParams.put(P5028Field.START_POSITION, Short.valueOf((short) rowOffset));
        // 设置默认排序
        if (requestParams.get(P5028Field.SORT_FIELD) == null)
            requestParams.put(P5028Field.SORT_FIELD, P5028Field.COLUMN_IDS.getId(P5028Field.CHANGE_RATE));
        // Defaults are filled only when missing, so a sort chosen earlier survives reactivation.
        if (requestParams.get(P5028Field.SORT_TYPE) == null)
            requestParams.put(P5028Field.SORT_TYPE, SortType.DESC);
        try {
            // The characters after the first two must parse as a short; a null or too short code,
            // a non-number or a value past the short range is caught and printed, and no request
            // is sent.
            short bkCodeIf = Short.parseShort(bkCode.substring(2));
            requestParams.put(P5028Field.BLOCK_ID, bkCodeIf);
            requestData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onReset() {
        // Only the field tableData is replaced; the adapter keeps its old data until the next
        // updateTable, and the table stays hidden until then.
        rowOffset = 0;
        rowCount = 0;
        stockList.clear();
        tableData = new TableData(stockList);
        tableView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onBindStock(Stock stock) {
        // Only the code changes; bkName keeps its earlier value, and a null stock leaves
        // requestData with no code to send.
        this.bkCode = stock == null ? null : stock.getStockCodeWithMarket();
    }

    @Override
    public void refresh() {
        // Re-sends requestParams as they stand, with the current sort and window.
        requestData();
    }

    protected void openStockActivity(NearStockManager nearStockManager, Stock stock) {
        // Stocks without both a code and a name do not open the detail screen.
        if (stock == null || stock.getCode() == null || stock.getCode().equals("")
                || stock.getStockName() == null || stock.getStockName().equals("")) {
            return;
        }
        Intent intent = new Intent();
        // The target activity is named by class string through the application context, and the
        // neighbour manager travels with the stock so the detail screen can move to adjacent rows.
        intent.setClassName(getActivity().getApplicationContext(), "com.elveza.android.activity.StockActivity");
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", stock);
        bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nearStockManager);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
