/*
 * Shows a strip of three tiles above a scrollable, sortable stock table, and fills both from
 * NeipanRankRequest socket jobs. onActivityCreated builds the tile bundles, the table columns and
 * the shared stockData request, then binds the views. refresh runs from onResume, from the title
 * bar's right button and from header clicks, and starts both requests. Header clicks and scrolling
 * change stockData in place (sort column, direction, start position) before asking again, so each
 * table request carries the latest sort and window. Responses reach the main thread in two ways:
 * tile updates go through uiHandler3, and table pages go through AppInfo.postToMainThread, which
 * swaps in a new TableData and refreshes the adapter.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.elveza.android.berlin.SessionManager;
import com.elveza.android.callback.FragmentLife;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.view.IndexBlockView;
import com.elveza.android.stocktable.util.QuoteFormat;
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
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.display.SelfStockManager;

import java.util.LinkedList;
import java.util.List;

import skin.lib.SkinTheme;

public class NeeqColumnFragment extends BaseStockTableFragment {
    /**
     * Bundles handed to indexBlockView in bindViews. initBlockRows fills it with the same bundle
     * objects as listRows, and uiHandler3 later replaces the array with a copy of listRows.
     */
    private DataBundle[] blockRows;
    private IndexBlockView indexBlockView;
    /**
     * Working bundles for the tiles. applyBlockRows writes response i into listRows[i] in place,
     * so the view sees the new values through the shared bundles.
     */
    private DataBundle[] listRows;
    /**
     * Bound to the main looper, so tile updates that arrive on a job callback are applied and
     * redrawn on the UI thread. msg.obj carries the cloned listRows array, which is a new array
     * holding the same bundles.
     */
    private Handler uiHandler3 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NeeqColumnFragment.this.blockRows = (DataBundle[]) msg.obj;
            NeeqColumnFragment.this.indexBlockView.invalidate();
        }
    };
    /**
     * Header click handler. It updates the sort column (socketClient) and direction
     * (dataCallback), writes both into stockData, rewinds paging to the first row and calls
     * refresh.
     */
    private Cell.CellClickListener headerClickListener = new Cell.CellClickListener() {
        @Override
        public void onClick(Cell cell, int x, int y) {
            // When y is the column that is already sorted, the direction flips: DESC becomes ASC,
            // and ASC or any other value becomes DESC.
            if (y == NeeqColumnFragment.this.tableHeaderAdapter.indexOf(NeeqColumnFragment.this.socketClient)) {
                if (NeeqColumnFragment.this.dataCallback == SortType.DESC) {
                    NeeqColumnFragment.this.dataCallback = SortType.ASC;
                } else {
                    NeeqColumnFragment.this.dataCallback = SortType.DESC;
                }
            } else {
                // Any other column starts descending and becomes the sort column through its first
                // field. For the name column that field is NAME, because NAME is listed before
                // CODE.
                NeeqColumnFragment.this.dataCallback = SortType.DESC;
                NeeqColumnFragment.this.socketClient = NeeqColumnFragment.this.tableHeaderAdapter.getFields(y)[0];
            }
            // The sort code joins the column's sort id and the direction value as decimal text
            // before it is parsed. For example, sort id 5 with direction value 1 gives "51", and
            // the put below stores 51.
            NeeqColumnFragment.this.lastValue = new StringBuilder(String.valueOf(NeipanRankRequest.COLUMN_IDS.toSortId(NeeqColumnFragment.this.socketClient)) + String.valueOf(NeeqColumnFragment.this.dataCallback.toValue()));
            // A new sort restarts from position 0, because rows loaded under the old order no
            // longer line up with the new one.
            NeeqColumnFragment.this.pageCount = 0;
            NeeqColumnFragment.this.stockData.put(NeipanRankRequest.SORT_CODE, Integer.valueOf(Integer.parseInt(NeeqColumnFragment.this.lastValue.toString())));
            NeeqColumnFragment.this.stockData.put(NeipanRankRequest.SORT_FIELD, NeipanRankRequest.COLUMN_IDS.toSortId(NeeqColumnFragment.this.socketClient));
            NeeqColumnFragment.this.stockData.put(NeipanRankRequest.SORT_TYPE, (SortType) NeeqColumnFragment.this.dataCallback);
            NeeqColumnFragment.this.stockData.put(NeipanRankRequest.START_POSITION, Short.valueOf((short) NeeqColumnFragment.this.pageCount));
            NeeqColumnFragment.this.refresh();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter text becomes the title bar text in bindViews. A fragment argument, when
        // present, overrides the localized default.
        this.filterText = LocaleResources.getString("");
        if (getArguments() != null) {
            this.filterText = getArguments().getString("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_neeq_column_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The order matters here. bindViews hands blockRows to the tile view and reads
     * tableHeaderAdapter and tableCallback, so both init methods must run before it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initBlockRows();
        initTable();
        bindViews();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume fetches fresh tiles and the current table window. onResume follows
        // onActivityCreated, so the views and stockData exist by this point.
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Rebuilds TableStyles so the cells pick up the new theme's styles. It then recomputes the
     * header sort indicator and redraws the table if the adapter exists.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        this.tableModel = new TableStyles();
        updateSortState();
        if (this.tableAdapter != null) {
            this.tableAdapter.refresh();
        }
    }

    /**
     * Creates three placeholder tile rows with zero price and change and two decimals. Running
     * them through fillRowDisplay gives the tile view drawable fields before the first response
     * arrives.
     */
    private void initBlockRows() {
        String[][] blockData = {new String[]{"", LocaleResources.getString("")}, new String[]{"", LocaleResources.getString("")}, new String[]{"", LocaleResources.getString("")}};
        this.blockRows = new DataBundle[blockData.length];
        this.listRows = new DataBundle[blockData.length];
        for (int i = 0; i < blockData.length; i++) {
            DataBundle rowTemp = new DataBundle();
            rowTemp.put(NeipanRankRequest.CODE, blockData[i][0]);
            rowTemp.put(NeipanRankRequest.NAME, blockData[i][1]);
            rowTemp.put(NeipanRankRequest.PRICE, 0);
            rowTemp.put(NeipanRankRequest.CHANGE, 0);
            rowTemp.put(NeipanRankRequest.CHANGE_PERCENT, 0);
            rowTemp.put(NeipanRankRequest.decimals, (short) 2);
            fillRowDisplay(rowTemp, false);
            this.blockRows[i] = rowTemp;
            // Each tile starts as one bundle shared by both arrays, so an in-place update through
            // listRows is also visible through blockRows.
            this.listRows[i] = this.blockRows[i];
        }
    }

    /**
     * Sets up an empty table and the initial request. The default sort is change percent,
     * descending, starting at row 0, with 30 rows per request. The 30 matches the window checked
     * in onCellClick.
     */
    private void initTable() {
        this.dataList = new LinkedList();
        this.tableCallback = new TableData(this.dataList);
        this.tableModel = new TableStyles();
        // Column order here fixes the cell order that populateRow must follow. getFields(y) and
        // indexOf also map header positions back to fields through this spec.
        this.tableHeaderAdapter = ColumnSpecBuilder.create().addColumn(LocaleResources.getString(""), NeipanRankRequest.NAME, NeipanRankRequest.CODE).addColumn(LocaleResources.getString(""), NeipanRankRequest.PRICE).addColumn(LocaleResources.getString(""), NeipanRankRequest.CHANGE_PERCENT).addColumn(LocaleResources.getString(""), NeipanRankRequest.CHANGE).addColumn(LocaleResources.getString(""), NeipanRankRequest.OPEN_PRICE).addColumn(LocaleResources.getString(""), NeipanRankRequest.VOLUME).addColumn(LocaleResources.getString(""), NeipanRankRequest.AMOUNT).addColumn(LocaleResources.getString(""), NeipanRankRequest.HIGH_PRICE).addColumn(LocaleResources.getString(""), NeipanRankRequest.LOW_PRICE).addColumn(LocaleResources.getString(""), NeipanRankRequest.TURNOVER_RATE).addColumn(LocaleResources.getString(""), NeipanRankRequest.OUTER_VOLUME).addColumn(LocaleResources.getString(""), NeipanRankRequest.INNER_VOLUME);
        this.socketClient = NeipanRankRequest.CHANGE_PERCENT;
        this.dataCallback = SortType.DESC;
        this.sortType = HeaderCell.SortType.DESC;
        this.stockData = new DataBundle();
        // Uses the sort code already held in lastValue. lastValue is only rebuilt by a header
        // click, so the first request sends whatever value it holds at this point.
        this.stockData.put(NeipanRankRequest.SORT_CODE, Integer.valueOf(Integer.parseInt(this.lastValue.toString())));
        this.stockData.put(NeipanRankRequest.extraFlag, 0);
        this.stockData.put(NeipanRankRequest.STOCK_TYPE, StockType.T37_GUZHUAN_GUAPAI);
        this.stockData.put(NeipanRankRequest.SORT_FIELD, NeipanRankRequest.COLUMN_IDS.toSortId(this.socketClient));
        this.stockData.put(NeipanRankRequest.SORT_TYPE, (SortType) this.dataCallback);
        this.stockData.put(NeipanRankRequest.START_POSITION, Short.valueOf((short) this.pageCount));
        this.stockData.put(NeipanRankRequest.IN_COUNT, (short) 30);
        // PRE_CLOSE is requested even though it has no column: populateRow needs it to colour the
        // high and low cells.
        this.stockData.put(NeipanRankRequest.FIELDS, new SocketField[]{NeipanRankRequest.NAME, NeipanRankRequest.CODE, NeipanRankRequest.PRICE, NeipanRankRequest.CHANGE_PERCENT, NeipanRankRequest.CHANGE, NeipanRankRequest.OPEN_PRICE, NeipanRankRequest.VOLUME, NeipanRankRequest.AMOUNT, NeipanRankRequest.HIGH_PRICE, NeipanRankRequest.LOW_PRICE, NeipanRankRequest.PRE_CLOSE, NeipanRankRequest.TURNOVER_RATE, NeipanRankRequest.OUTER_VOLUME, NeipanRankRequest.INNER_VOLUME});
    }

    /**
     * Derives the header arrow from stockData's SORT_FIELD. A sort id of 0 shows no arrow;
     * otherwise the arrow follows dataCallback. Any direction other than DESC or ASC leaves
     * sortType unchanged.
     */
    private void updateSortState() {
        this.socketClient = NeipanRankRequest.COLUMN_IDS.fromShort(this.stockData.get(NeipanRankRequest.SORT_FIELD));
        if (NeipanRankRequest.COLUMN_IDS.toSortId(this.socketClient).shortValue() != 0) {
            if (this.dataCallback == SortType.DESC) {
                this.sortType = HeaderCell.SortType.DESC;
            } else if (this.dataCallback == SortType.ASC) {
                this.sortType = HeaderCell.SortType.ASC;
            }
        } else {
            this.sortType = HeaderCell.SortType.NONE;
        }
    }

    /**
     * Wires the title bar (back and refresh), the tile strip, the table adapter, row clicks and
     * the scroll paging listener. It needs getView() to be non-null, so it runs from
     * onActivityCreated.
     */
    private void bindViews() {
        EMTitleBar titleBar = (EMTitleBar) getView().findViewById(R.id.neeq_TitleBar);
        this.titleBar = titleBar;
        setupTitleBar(titleBar, this.filterText);
        this.titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NeeqColumnFragment.this.mActivity.onBackPressed();
            }
        }).setRightSecondaryDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_refresh)).getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right button shows its state and then calls refresh, which shows it again
                // and then starts both requests.
                NeeqColumnFragment.this.postShowRightCtv();
                NeeqColumnFragment.this.refresh();
            }
        });
        this.indexBlockView = (IndexBlockView) getView().findViewById(R.id.indexBlockView);
        this.indexBlockView.setArrowShow(true);
        this.indexBlockView.setData(this.blockRows);
        this.indexBlockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads which tile was pressed and resets it at once, so the next plain click does
                // not reuse a stale index. A value of -1 means no tile was hit, and then nothing
                // happens.
                int position = NeeqColumnFragment.this.indexBlockView.getWhichBlockPressedIndex();
                NeeqColumnFragment.this.indexBlockView.reSetWhichBlockPressedIndex();
                if (position != -1) {
                    // The first two blocks are single stocks, the others open the quote list
                    if (position < 2) {
                        // Builds a two-entry stock list from tiles 0 and 1, so the opened stock
                        // page can move between them. Prices and changes are formatted with each
                        // row's decimals, and percentages with 2.
                        NearStockManager manager = NearStockManager.newInstance();
                        for (int i = 0; i < 2; i++) {
                            DataBundle data = NeeqColumnFragment.this.blockRows[i];
                            short temp = data.get(NeipanRankRequest.decimals).shortValue();
                            manager.add(data.get(NeipanRankRequest.CODE), data.get(NeipanRankRequest.NAME), PriceFormatter.formatPrice(data.get(NeipanRankRequest.PRICE).intValue(), temp), PriceFormatter.formatPrice(data.get(NeipanRankRequest.CHANGE).intValue(), temp), PriceFormatter.formatPrice(data.get(NeipanRankRequest.CHANGE_PERCENT).intValue(), 2, 2), NeeqColumnFragment.this.getChangeColor(data.get(NeipanRankRequest.CHANGE).intValue()));
                        }
                        // Selects the pressed tile, then calls getPreviousStock followed by
                        // getNextStock. The stock returned by the second call is the one opened.
                        manager.setCurrentPosition(position);
                        manager.getPreviousStock();
                        Stock nextStock = manager.getNextStock();
                        NeeqColumnFragment.this.openStockActivity(manager, nextStock);
                        return;
                    }
                    // Tiles from index 2 on open QuoteListActivity instead of a single stock page.
                    Intent intent = new Intent(NeeqColumnFragment.this.mActivity, QuoteListActivity.class);
                    intent.putExtra("", "");
                    NeeqColumnFragment.this.startActivity(intent);
                }
            }
        });
        this.tableView = (TableView) getView().findViewById(R.id.TableView);
        // Adapter that draws the header from tableHeaderAdapter and each row from tableCallback.
        // Both are read at draw time, so replacing either field changes the next draw.
        this.tableAdapter = new TableAdapter() {
            @Override
            public CellRow getTemplate() {
                // Column 0 gets the wide width, left alignment, and is not selectable. The other
                // columns get the narrow width and send header clicks to headerClickListener. The
                // sort indicator is set on the change-percent column using the current sortType.
                return HeaderBuilder.create(NeeqColumnFragment.this.tableHeaderAdapter.getTitles()).setSortType(NeeqColumnFragment.this.tableHeaderAdapter.indexOf(NeipanRankRequest.CHANGE_PERCENT), NeeqColumnFragment.this.sortType).setWidth(0, Cell.getWideColumnWidth()).setDefaultWidth(Cell.getNarrowColumnWidth()).setSelectable(0, false).setGravity(0, Cell.Gravity.LEFT).setDefaultStyle(NeeqColumnFragment.this.tableModel.getTitleStyle()).setBackground(0, NeeqColumnFragment.this.tableModel.getTitleStyle()).setDefaultBackground(NeeqColumnFragment.this.tableModel.getDimTextStyle()).setDefaultClickListener(NeeqColumnFragment.this.headerClickListener).build();
            }

            @Override
            public CellRow populateRow(int rowIndex, CellRow row) {
                // rowIndex indexes the current TableData, which applyTableList replaces after each
                // page response.
                DataBundle data = NeeqColumnFragment.this.tableCallback.getItem(rowIndex);
                int changeAmount = data.get(NeipanRankRequest.CHANGE).intValue();
                int preClose = data.get(NeipanRankRequest.PRE_CLOSE).intValue();
                short temp = data.get(NeipanRankRequest.decimals).shortValue();
                // A price of 0 is treated as suspended: price, percent and change then show the
                // placeholder instead of numbers.
                boolean isSuspension = data.get(NeipanRankRequest.PRICE).intValue() == 0;
                // Stocks in the user's own list get the secondary name style, and the others get
                // bold. The code cell drops the first two characters of CODE.
                boolean isSelfStock = SelfStockManager.getInstance().hasStock(data.get(NeipanRankRequest.CODE), true);
                // Cells are added in the column order from initTable. Price, percent and change
                // are coloured by the change sign. High and low are coloured by their difference
                // from PRE_CLOSE: for example, a high of 1050 with a previous close of 1000 gives
                // +50, and a high of 0 gives flat colour. Volume, amount, turnover and inner/outer
                // volume use flat styling.
                return CellRowBuilder.create(row).addCell(new TwoLineCell(data.get(NeipanRankRequest.NAME), data.get(NeipanRankRequest.CODE).substring(2), isSelfStock ? NeeqColumnFragment.this.tableModel.getSecondaryStyle() : NeeqColumnFragment.this.tableModel.getBoldStyle(), NeeqColumnFragment.this.tableModel.getSmallStyle(), Cell.Gravity.LEFT)).addCell(new TextCell(isSuspension ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(data.get(NeipanRankRequest.PRICE).intValue(), temp), NeeqColumnFragment.this.tableModel.getTrendTextStyle(changeAmount))).addCell(new TextCell(isSuspension ? PriceFormatter.PLACEHOLDER : QuoteFormat.formatPercent(data.get(NeipanRankRequest.CHANGE_PERCENT).intValue(), 2, 2), NeeqColumnFragment.this.tableModel.getTrendTextStyle(changeAmount))).addCell(new TextCell(isSuspension ? PriceFormatter.PLACEHOLDER : QuoteFormat.formatChange(changeAmount, temp, temp, true), NeeqColumnFragment.this.tableModel.getTrendTextStyle(changeAmount))).addCell(new TextCell(data.get(NeipanRankRequest.OPEN_PRICE).intValue() == 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(data.get(NeipanRankRequest.OPEN_PRICE).intValue(), temp, temp), NeeqColumnFragment.this.tableModel.getFlatTextStyle())).addCell(new TextCell(AmountFormat.formatWanRounded(data.get(NeipanRankRequest.VOLUME).intValue()), NeeqColumnFragment.this.tableModel.getFlatTextStyle())).addCell(new TextCell(AmountFormat.formatIntCompact(data.get(NeipanRankRequest.AMOUNT).intValue()), NeeqColumnFragment.this.tableModel.getFlatTextStyle())).addCell(new TextCell(PriceFormatter.formatPrice(data.get(NeipanRankRequest.HIGH_PRICE).intValue(), temp), NeeqColumnFragment.this.tableModel.getTrendTextStyle(data.get(NeipanRankRequest.HIGH_PRICE).intValue() == 0 ? 0 : data.get(NeipanRankRequest.HIGH_PRICE).intValue() - preClose))).addCell(new TextCell(PriceFormatter.formatPrice(data.get(NeipanRankRequest.LOW_PRICE).intValue(), temp), NeeqColumnFragment.this.tableModel.getTrendTextStyle(data.get(NeipanRankRequest.LOW_PRICE).intValue() == 0 ? 0 : data.get(NeipanRankRequest.LOW_PRICE).intValue() - preClose))).addCell(new TextCell(PriceFormatter.formatPrice(data.get(NeipanRankRequest.TURNOVER_RATE).intValue(), 2, 2), NeeqColumnFragment.this.tableModel.getFlatTextStyle())).addCell(new TextCell(AmountFormat.formatVolume(data.get(NeipanRankRequest.OUTER_VOLUME).longValue()), NeeqColumnFragment.this.tableModel.getFlatTextStyle())).addCell(new TextCell(AmountFormat.formatVolume(data.get(NeipanRankRequest.INNER_VOLUME).longValue()), NeeqColumnFragment.this.tableModel.getFlatTextStyle())).build();
            }
        };
        this.tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onItemClick(int rowIndex) {
                if (NeeqColumnFragment.this.tableAdapter != null) {
                    // Builds the stock list from every row currently in the adapter, so the stock
                    // page can move through the loaded rows. rowIndex selects the one to open.
                    NearStockManager manager = NeeqColumnFragment.this.buildStockManager(NeeqColumnFragment.this.tableAdapter.getData());
                    if (manager != null) {
                        manager.setCurrentPosition(rowIndex);
                        manager.getPreviousStock();
                        Stock nextStock = manager.getNextStock();
                        NeeqColumnFragment.this.openStockActivity(manager, nextStock);
                    }
                }
            }
        });
        if (this.tableCallback != null) {
            // Attaches the empty TableData created in initTable so the table has a source before
            // the first response.
            this.tableAdapter.setData(this.tableCallback);
        }
        this.tableView.setTableAdapter(this.tableAdapter);
        // The table reports the visible row range through onCellClick. This drives paging by
        // moving START_POSITION and asking again.
        this.tableView.setTableListener(new TableViewCallback() {
            @Override
            public void onAttached(TableView view) {
            }

            @Override
            public void onCellClick(TableView view, int firstIndexInScreen, int lastIndexInScreen) {
                // Reload once the visible rows leave the loaded window of 30 rows
                if (firstIndexInScreen < NeeqColumnFragment.this.pageCount || lastIndexInScreen >= NeeqColumnFragment.this.pageCount + 30) {
                    // Centres the new window on the screen, floored at 0. For example, with the
                    // first visible row at 40 and 12 rows on screen, pageCount becomes max(40 - 6,
                    // 0) = 34, so rows 34 to 63 are requested.
                    NeeqColumnFragment.this.pageCount = Math.max(firstIndexInScreen - (NeeqColumnFragment.this.tableView.getRowCountInDisplay() / 2), 0);
                    NeeqColumnFragment.this.stockData.put(NeipanRankRequest.START_POSITION, Short.valueOf((short) NeeqColumnFragment.this.pageCount));
                    NeeqColumnFragment.this.requestTableData();
                }
            }
        });
        // Keeps the name column in place while the other columns scroll sideways.
        this.tableView.setFirstColumnPositionFixed();
    }

    /**
     * Shows the refresh indicator, then fires the tile request and the table request, which run
     * independently.
     */
    protected void refresh() {
        Logger.e("", "");
        postShowRightCtv();
        requestBlockData();
        requestTableData();
    }

    /**
     * The tile request is tied to this fragment's life and to MarketHoursLife.usMarket. A null
     * response is ignored, and so is a failure, which leaves the tiles as they were.
     */
    private void requestBlockData() {
        SocketJobBuilder.create(new NeipanRankRequest(), "").request(buildBlockRequestData()).onSuccess(new JobCallback() {
            @Override
            public void run(Job job2) {
                DataBundle dataRet = job2.getResponse();
                if (dataRet != null) {
                    dataRet.get(NeipanRankRequest.TOTAL_COUNT).shortValue();
                    List list = dataRet.get(NeipanRankRequest.RESULT_LIST);
                    NeeqColumnFragment.this.applyBlockRows(list);
                }
            }
        }).onFail(new JobCallback() {
            @Override
            public void run(Job job) {
            }
        }).build().bindTo(this).addLife(new FragmentLife(this)).addLife(MarketHoursLife.usMarket).build().start();
    }

    /**
     * Builds a stand-alone request for the tiles. It asks for the codes in stockCodes with no sort
     * (field 0, start 0) and sets IN_COUNT to the number of codes, here 2. It returns only code,
     * name, price and both change fields.
     */
    private DataBundle buildBlockRequestData() {
        String[] stockCodes = new String[]{"", ""};
        DataBundle requestData = new DataBundle();
        requestData.put(NeipanRankRequest.SORT_CODE, 0);
        requestData.put(NeipanRankRequest.extraFlag, 0);
        requestData.put(NeipanRankRequest.STOCK_TYPE, StockType.T0_ZI_XUAN);
        requestData.put(NeipanRankRequest.SORT_FIELD, Short.valueOf((short) 0));
        requestData.put(NeipanRankRequest.SORT_TYPE, SortType.DESC);
        requestData.put(NeipanRankRequest.START_POSITION, Short.valueOf((short) 0));
        requestData.put(NeipanRankRequest.IN_COUNT, Short.valueOf((short) stockCodes.length));
        requestData.put(NeipanRankRequest.FIELDS, new SocketField[]{NeipanRankRequest.CODE, NeipanRankRequest.NAME, NeipanRankRequest.PRICE, NeipanRankRequest.CHANGE_PERCENT, NeipanRankRequest.CHANGE});
        requestData.put(NeipanRankRequest.CODES, stockCodes);
        return requestData;
    }

    /**
     * Sends the shared stockData as it stands now, with the sort and START_POSITION last written
     * by initTable, a header click or the scroll listener.
     */
    private void requestTableData() {
        SocketJobBuilder.create(new NeipanRankRequest(), "").request(this.stockData).onSuccess(new JobCallback() {
            @Override
            public void run(Job job2) {
                DataBundle dataRet = job2.getResponse();
                if (dataRet != null) {
                    // loadedCount holds TOTAL_COUNT from the response, not the size of the
                    // returned list, and applyTableList passes it on to setFirstIndex.
                    NeeqColumnFragment.this.loadedCount = dataRet.get(NeipanRankRequest.TOTAL_COUNT).shortValue();
                    List list = dataRet.get(NeipanRankRequest.RESULT_LIST);
                    NeeqColumnFragment.this.applyTableList(list, NeeqColumnFragment.this.loadedCount);
                }
            }
        }).onFail(new JobCallback() {
            @Override
            public void run(Job job) {
            }
        }).build().bindTo(this).addLife(new FragmentLife(this)).addLife(MarketHoursLife.usMarket).build().start();
        // Hides the refresh indicator as soon as the job is started, not when the response
        // arrives.
        postHideRightCtv();
    }

    /**
     * Copies each returned row's code, price, name, changes and decimals into listRows at the same
     * index, then rebuilds its tile display fields. An empty or null list changes nothing and
     * sends no message.
     */
    private void applyBlockRows(List<DataBundle> data) {
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                DataBundle update = data.get(i);
                this.listRows[i].put(NeipanRankRequest.CODE, update.get(NeipanRankRequest.CODE));
                this.listRows[i].put(NeipanRankRequest.PRICE, update.get(NeipanRankRequest.PRICE));
                this.listRows[i].put(NeipanRankRequest.NAME, update.get(NeipanRankRequest.NAME));
                this.listRows[i].put(NeipanRankRequest.CHANGE_PERCENT, update.get(NeipanRankRequest.CHANGE_PERCENT));
                this.listRows[i].put(NeipanRankRequest.CHANGE, update.get(NeipanRankRequest.CHANGE));
                this.listRows[i].put(NeipanRankRequest.decimals, update.get(NeipanRankRequest.decimals));
                fillRowDisplay(this.listRows[i], false);
            }
            Message uiMsg3 = this.uiHandler3.obtainMessage();
            // A cloned array goes to the handler, so blockRows is replaced by a new array on the
            // UI thread. Its entries are the bundles updated just above.
            uiMsg3.obj = this.listRows.clone();
            uiMsg3.what = 0;
            uiMsg3.sendToTarget();
        }
    }

    /**
     * Runs on the main thread because it replaces tableCallback and refreshes the adapter, which
     * the table reads while drawing. The adapter is only updated if bindViews has created it.
     */
    private void applyTableList(final List<DataBundle> data, final int loadCount) {
        AppInfo.postToMainThread(new Runnable() {
            @Override
            public void run() {
                NeeqColumnFragment.this.tableCallback = new TableData(data);
                // Marks the row at pageCount, the window's start position, and keys rows by CODE.
                NeeqColumnFragment.this.tableCallback.setSelectedIndex(NeeqColumnFragment.this.pageCount);
                NeeqColumnFragment.this.tableCallback.setKeyField(NeipanRankRequest.CODE);
                NeeqColumnFragment.this.tableCallback.setFirstIndex(loadCount);
                if (NeeqColumnFragment.this.tableAdapter != null) {
                    NeeqColumnFragment.this.tableAdapter.setData(NeeqColumnFragment.this.tableCallback);
                    NeeqColumnFragment.this.tableAdapter.refresh();
                }
            }
        });
    }

    /**
     * Returns null for null data. Otherwise it adds one entry per non-null row in table order,
     * formatting price and change with the row's decimals and the percentage with 2.
     */
    private NearStockManager buildStockManager(TableData dataTmp) {
        if (dataTmp == null) {
            return null;
        }
        NearStockManager mNearStockManager = NearStockManager.newInstance();
        for (int i = 0; i < dataTmp.getCount(); i++) {
            DataBundle data = dataTmp.getItem(i);
            if (data != null) {
                mNearStockManager.add(data.get(NeipanRankRequest.CODE), data.get(NeipanRankRequest.NAME), PriceFormatter.formatPrice(data.get(NeipanRankRequest.PRICE).intValue(), data.get(NeipanRankRequest.decimals).shortValue()), PriceFormatter.formatPrice(data.get(NeipanRankRequest.CHANGE).intValue(), data.get(NeipanRankRequest.decimals).shortValue()), PriceFormatter.formatPrice(data.get(NeipanRankRequest.CHANGE_PERCENT).intValue(), 2, 2), getChangeColor(data.get(NeipanRankRequest.CHANGE).intValue()));
            }
        }
        return mNearStockManager;
    }

    /**
     * Picks the colour by sign: above 0 uses dividerColors.first(), below 0 uses
     * dividerColors.second(), and 0 uses the neutral list text colour.
     */
    @ColorInt
    private int getChangeColor(long value) {
        if (value > 0) {
            return ResourceUtil.getColor(SkinColorPairs.dividerColors.first());
        }
        if (value < 0) {
            return ResourceUtil.getColor(SkinColorPairs.dividerColors.second());
        }
        return ResourceUtil.getColor(R.color.tableview_listitem_textcolor1);
    }

    // Rows come either from the rank request or from a 5501 quote
    private void fillRowDisplay(DataBundle rowTemp, boolean hideLWord) {
        if (rowTemp != null) {
            String code = null;
            boolean isSpecial = true;
            boolean isMainView = false;
            // A non-blank NeipanRankRequest CODE wins. Only when it is missing or blank is
            // P5501Request CODE tried, and that path sets isMainView so the 5501 keys are read
            // below.
            if (rowTemp.get(NeipanRankRequest.CODE) != null && !rowTemp.get(NeipanRankRequest.CODE).trim().equals("")) {
                code = rowTemp.get(NeipanRankRequest.CODE);
                isMainView = false;
            } else if (rowTemp.get(P5501Request.CODE) != null && !rowTemp.get(P5501Request.CODE).trim().equals("")) {
                code = rowTemp.get(P5501Request.CODE);
                isMainView = true;
            }
            // A code equal to the literal compared here gets a one-line tile showing only the
            // name, at 16dp with the name colour.
            if (code != null && code.equals("")) {
                rowTemp.put(IndexBlockView.$drawType, IndexBlockView.DrawType.ONE_LINE);
                if (isMainView) {
                    rowTemp.put(IndexBlockView.$oneLineText, rowTemp.get(P5501Request.NAME));
                } else {
                    rowTemp.put(IndexBlockView.$oneLineText, rowTemp.get(NeipanRankRequest.NAME));
                }
                rowTemp.put(IndexBlockView.$oneLineTextSize, Integer.valueOf(DensityUtil.dpToPx(16.0f)));
                rowTemp.put(IndexBlockView.$oneLineTextColorId, Integer.valueOf(R.color.tableview_name_color));
            } else if (code == null) {
                rowTemp.put(IndexBlockView.$drawType, IndexBlockView.DrawType.THREE_LINE);
                rowTemp.put(IndexBlockView.$firstLineText, PriceFormatter.PLACEHOLDER);
                rowTemp.put(IndexBlockView.$secondLineText, PriceFormatter.PLACEHOLDER);
                rowTemp.put(IndexBlockView.$thirdLineLeftText, PriceFormatter.PLACEHOLDER);
                rowTemp.put(IndexBlockView.$thirdLineRightText, PriceFormatter.PLACEHOLDER);
                rowTemp.put(IndexBlockView.$firstLineTextColor, Integer.valueOf(ResourceUtil.getColor(R.color.tableview_name_color)));
                rowTemp.put(IndexBlockView.$firstLineTextSize, Integer.valueOf(DensityUtil.dpToPx(15.0f)));
                rowTemp.put(IndexBlockView.$secondLineTextColor, Integer.valueOf(ResourceUtil.getColor(R.color.tableview_listitem_textcolor1)));
                rowTemp.put(IndexBlockView.$secondLineTextSize, Integer.valueOf(DensityUtil.dpToPx(15.0f)));
                rowTemp.put(IndexBlockView.$thirdLineLeftTextColor, Integer.valueOf(ResourceUtil.getColor(R.color.tableview_listitem_textcolor1)));
                rowTemp.put(IndexBlockView.$thirdLineLeftTextSize, Integer.valueOf(DensityUtil.dpToPx(12.0f)));
                rowTemp.put(IndexBlockView.$thirdLineRightTextColor, Integer.valueOf(ResourceUtil.getColor(R.color.tableview_listitem_textcolor1)));
                rowTemp.put(IndexBlockView.$thirdLineRightTextSize, Integer.valueOf(DensityUtil.dpToPx(12.0f)));
            } else {
                // A normal three-line tile has the name on the first line. The value lines show
                // the placeholder when the price is 0.
                rowTemp.put(IndexBlockView.$drawType, IndexBlockView.DrawType.THREE_LINE);
                if (isMainView) {
                    rowTemp.put(IndexBlockView.$firstLineText, rowTemp.get(P5501Request.NAME));
                    // 5501 rows are formatted with their own DIGITS and DECIMALS pair, and the
                    // percentage always with 2 and 2. All three value lines take the colour of the
                    // CHANGE sign, where a missing CHANGE counts as 0.
                    isSpecial = rowTemp.get(P5501Request.PRICE).longValue() == 0;
                    short shIndigits = rowTemp.get(P5501Request.DIGITS).shortValue();
                    short shDecimals = rowTemp.get(P5501Request.DECIMALS).shortValue();
                    rowTemp.put(IndexBlockView.$secondLineText, isSpecial ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(rowTemp.get(P5501Request.PRICE).longValue(), shIndigits, shDecimals));
                    rowTemp.put(IndexBlockView.$thirdLineLeftText, isSpecial ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(rowTemp.get(P5501Request.CHANGE).intValue(), shIndigits, shDecimals));
                    rowTemp.put(IndexBlockView.$thirdLineRightText, isSpecial ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(rowTemp.get(P5501Request.CHANGE_PERCENT).intValue(), 2, 2) + "");
                    int colorId = getChangeColor(rowTemp.get(P5501Request.CHANGE, Integer.valueOf(0)).intValue());
                    rowTemp.put(IndexBlockView.$secondLineTextColor, Integer.valueOf(colorId));
                    rowTemp.put(IndexBlockView.$thirdLineLeftTextColor, Integer.valueOf(colorId));
                    rowTemp.put(IndexBlockView.$thirdLineRightTextColor, Integer.valueOf(colorId));
                } else {
                    rowTemp.put(IndexBlockView.$firstLineText, rowTemp.get(NeipanRankRequest.NAME));
                    isSpecial = rowTemp.get(NeipanRankRequest.PRICE).intValue() == 0;
                    short temp = rowTemp.get(NeipanRankRequest.decimals).shortValue();
                    // With hideLWord false, the tile shows price, change and percent, all coloured
                    // by the CHANGE sign. With it true, it shows percent, extraText and
                    // EXTRA_PERCENT, where a blank text or a zero value becomes the placeholder.
                    if (!hideLWord) {
                        rowTemp.put(IndexBlockView.$secondLineText, isSpecial ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(rowTemp.get(NeipanRankRequest.PRICE).intValue(), temp, temp));
                        rowTemp.put(IndexBlockView.$thirdLineLeftText, isSpecial ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(rowTemp.get(NeipanRankRequest.CHANGE).intValue(), temp, temp));
                        rowTemp.put(IndexBlockView.$thirdLineRightText, isSpecial ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(rowTemp.get(NeipanRankRequest.CHANGE_PERCENT).intValue(), 2, 2) + "");
                        int colorId2 = getChangeColor(rowTemp.get(NeipanRankRequest.CHANGE, Integer.valueOf(0)).intValue());
                        rowTemp.put(IndexBlockView.$secondLineTextColor, Integer.valueOf(colorId2));
                        rowTemp.put(IndexBlockView.$thirdLineLeftTextColor, Integer.valueOf(colorId2));
                        rowTemp.put(IndexBlockView.$thirdLineRightTextColor, Integer.valueOf(colorId2));
                    } else {
                        rowTemp.put(IndexBlockView.$secondLineText, isSpecial ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(rowTemp.get(NeipanRankRequest.CHANGE_PERCENT).intValue(), 2, 2) + "");
                        rowTemp.put(IndexBlockView.$thirdLineLeftText, (rowTemp.get(NeipanRankRequest.extraText) == null || rowTemp.get(NeipanRankRequest.extraText).trim().equals("")) ? PriceFormatter.PLACEHOLDER : rowTemp.get(NeipanRankRequest.extraText));
                        rowTemp.put(IndexBlockView.$thirdLineRightText, rowTemp.get(NeipanRankRequest.EXTRA_PERCENT).intValue() == 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(rowTemp.get(NeipanRankRequest.EXTRA_PERCENT).intValue(), 2, 2) + "");
                        rowTemp.put(IndexBlockView.$secondLineTextColor, Integer.valueOf(this.getChangeColor(rowTemp.get(NeipanRankRequest.CHANGE_PERCENT, Integer.valueOf(0)).intValue())));
                        rowTemp.put(IndexBlockView.$thirdLineLeftTextColor, Integer.valueOf(ResourceUtil.getColor(R.color.tableview_listitem_textcolor1)));
                        rowTemp.put(IndexBlockView.$thirdLineRightTextColor, Integer.valueOf(this.getChangeColor(rowTemp.get(NeipanRankRequest.EXTRA_PERCENT, Integer.valueOf(0)).intValue())));
                    }
                }
                // When SessionManager.useCount is at most 480, the third-line texts are set to
                // 12dp, and the small arrow drawables are chosen below.
                if (SessionManager.useCount <= 480) {
                    rowTemp.put(IndexBlockView.$thirdLineLeftTextSize, Integer.valueOf(DensityUtil.dpToPx(12.0f)));
                    rowTemp.put(IndexBlockView.$thirdLineRightTextSize, Integer.valueOf(DensityUtil.dpToPx(12.0f)));
                }
                // The arrow is set only when hideLWord is false: the up arrow for a positive
                // change, the down arrow for a negative one, and id 0 when the change is 0.
                if (!hideLWord) {
                    int arrowUpId = ResourceUtil.getId(SkinColorPairs.arrowUpPairs.first());
                    int arrowDownId = ResourceUtil.getId(SkinColorPairs.arrowDownPairs.second());
                    if (SessionManager.useCount <= 480) {
                        arrowUpId = ResourceUtil.getId(SkinColorPairs.smallArrowUpPairs.first());
                        arrowDownId = ResourceUtil.getId(SkinColorPairs.smallArrowDownPairs.second());
                    }
                    // No arrow for an unchanged price
                    if (isMainView) {
                        if (rowTemp.get(P5501Request.CHANGE).intValue() == 0) {
                            arrowUpId = 0;
                        } else if (rowTemp.get(P5501Request.CHANGE).intValue() <= 0) {
                            arrowUpId = arrowDownId;
                        }
                    } else if (rowTemp.get(NeipanRankRequest.CHANGE).intValue() == 0) {
                        arrowUpId = 0;
                    } else if (rowTemp.get(NeipanRankRequest.CHANGE).intValue() <= 0) {
                        arrowUpId = arrowDownId;
                    }
                    rowTemp.put(IndexBlockView.$arrowDrawableId, Integer.valueOf(arrowUpId));
                }
            }
        }
    }
}
