/*
 * Shows a paged, sortable ranking table filled from IndustryRankRequest socket responses.
 * initContentViews wires the table view, its click and scroll callbacks and an adapter that turns
 * each response row into cells. loadData fills the inherited dataLoader bundle with the sort, page
 * window, row count, requested fields and codes. refreshData sends that bundle as a socket job,
 * and the success callback passes the response to onDataReceived, which posts the rows to the
 * adapter through mainHandler. Header clicks and scrolling past the loaded window change single
 * keys in dataLoader and call refreshData again, so loadData must have filled the bundle before
 * the first of these.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.content.Intent;
import android.view.View;

import com.elveza.android.callback.FragmentLife;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5527.IndustryRankRequest;
import com.elveza.android.sdk.net.socket.protocol.p5527.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5527.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.QuoteFormatter;
import com.elveza.android.stocktable.ui.fragment.quotelist.AbsQuoteListFragment;
import com.elveza.android.stocktable.ui.view.BottomInfo;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.ColumnSpecBuilder;
import com.elveza.android.ui.tableview.BadgedTwoLineCell;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewCallback;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

/**
 * Ranking list whose columns, sort state and paging are all carried in dataLoader rather than in
 * separate fields.
 */
public class USBKRankingListFragment extends AbsQuoteListFragment {
    // 初始排序顺序(降序，升序，默认)
    private final HeaderCell.SortType sortType3 = HeaderCell.SortType.DESC;

    // 请求类型
    private final RequestType requestType = RequestType.MarketAndType;

    // 各列的表头标题(对应的字段代码)
    private final ColumnSpecBuilder columnConfig =
            ColumnSpecBuilder.create()
                    .addColumn(LocaleResources.getString(""), IndustryRankRequest.CODE,
                            IndustryRankRequest.PRICE_DECIMAL, IndustryRankRequest.DISPLAY_DECIMAL)
                    .addColumn(LocaleResources.getString(""), IndustryRankRequest.PRICE)
                    .addColumn(LocaleResources.getString(""), IndustryRankRequest.CHANGE_PERCENT)
                    .addColumn(LocaleResources.getString(""), IndustryRankRequest.LINKED_CODE)
                    .addColumn(LocaleResources.getString(""), IndustryRankRequest.CHANGE)
                    .addColumn(LocaleResources.getString(""), IndustryRankRequest.COUNT)
                    .addColumn(LocaleResources.getString(""), IndustryRankRequest.FIVE_PRICE_COUNT)
                    .addColumn(LocaleResources.getString(""), IndustryRankRequest.UP_LIMIT)
                    .addColumn(LocaleResources.getString(""), IndustryRankRequest.DOWN_LIMIT)
                    .addColumn(LocaleResources.getString(""), IndustryRankRequest.TOTAL_PRICE);

    // 当前排序字段
    private SocketField sortKey = IndustryRankRequest.CHANGE_PERCENT;

    // 请求参数
    private String[] requestParams = new String[] {String.valueOf(51458)};

    /**
     * The title also becomes the job tag in refreshData; the params become the CODES request
     * value.
     */
    public static USBKRankingListFragment newInstance(String title, boolean closeEnabled, String[] requestParams) {
        USBKRankingListFragment f = new USBKRankingListFragment();
        f.defaultTitle = title;
        f.requestParams = requestParams;
        return f;
    }

    @Override
    protected void initContentViews(View contentView) {
        // Without a view there is nothing to bind, so the table, adapter and listeners stay unset.
        if (contentView == null) {
            return;
        }
        // 设置指数底栏的类型
        final BottomInfo bottomInfo = (BottomInfo) contentView.findViewById(R.id.bottominfo);
        bottomInfo.setShowType(BottomInfo.ShowType.DJIA_NDX);
        tableView = (TableView) contentView.findViewById(R.id.tableView);
        tableView.setVisibility(View.VISIBLE);
        // Keeps the name/code column in place while the other columns scroll sideways.
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {

            @Override
            public void onItemClick(int index) {

                // The neighbour list holds every loaded row, so the detail screen can step through
                // them; index is both the stock picked and the manager's current position.
                final TableData tableData = tableAdapter.getData();
                NearStockManager stockManager = buildStockManager(tableData, index);
                Stock stock = stockManager.getStockAt(index);
                // getActivity() is null once the fragment is detached, so no screen is started
                // then.
                if (stock != null && getActivity() != null) {
                    Intent intent = new Intent();
                    intent.setClassName(getActivity(), "");
                    intent.putExtra("", stock);
                    intent.putExtra("", stockManager);
                    startActivity(intent);
                }
            }

        });

        tableView.setTableListener(new TableViewCallback() {

            @Override
            public void onAttached(TableView view) {

            }

            @Override
            public void onCellClick(TableView view, int firstRow, int lastRow) {

                // The loaded window covers rows pageIndex to pageIndex + rowCount - 1. If the
                // visible rows leave it, the window is re-centred around the first visible row.
                // Example: rowCount 50, pageIndex 0, rows 45 to 60 visible, 15 rows on screen: 60
                // >= 50, so pageIndex becomes max(45 - 7, 0) = 38.
                if (firstRow < pageIndex || lastRow >= pageIndex + rowCount) {
                    // 重新计算分页索引
                    pageIndex = Math.max(firstRow - tableView.getRowCountInDisplay() / 2, 0);
                    // refreshData sends dataLoader as it stands, so the new start must be written
                    // here; loadData is not re-run.
                    dataLoader.put(IndustryRankRequest.START_INDEX, Integer.valueOf(pageIndex));

                    // 重新刷新
                    refreshData();
                }
            }

        });

        tableAdapter = new TableAdapter() {

            @Override
            public CellRow getTemplate() {

                // The header row doubles as the layout template for data rows.
                return buildTableHeader();
            }

            @Override
            public CellRow populateRow(int position, CellRow row) {

                final DataBundle data = getData().getItem(position);
                // Two decimal settings from the row drive every price-style format below.
                final short priceDot = data.get(IndustryRankRequest.PRICE_DECIMAL);
                final short changeDot = data.get(IndustryRankRequest.DISPLAY_DECIMAL);
                final String code = data.get(IndustryRankRequest.CODE);
                final String stockCode = StockMarketUtil.getDisplayCodeDefault(code);
                final String stockName = StockDataBaseHelper.getInstance().queryNameByCode(code);
                final Long price = data.get(IndustryRankRequest.PRICE);
                final Integer upDownPer = data.get(IndustryRankRequest.CHANGE_PERCENT);
                final String countryCode = data.get(IndustryRankRequest.LINKED_CODE);
                final String countryName = StockDataBaseHelper.getInstance().queryNameByCode(countryCode);
                final Integer turnoverRate = data.get(IndustryRankRequest.CHANGE);
                final Integer count1 = data.get(IndustryRankRequest.COUNT);
                final Long fivePriceCount = data.get(IndustryRankRequest.FIVE_PRICE_COUNT);
                final Long upLimit = data.get(IndustryRankRequest.UP_LIMIT);
                final Long downLimit = data.get(IndustryRankRequest.DOWN_LIMIT);
                final Long totalPrice = data.get(IndustryRankRequest.TOTAL_PRICE);

                // 基准价，用于上下限的颜色比较
                final Long upDown = price - turnoverRate;

                // A price of zero or less blanks price, percent, change and volume. The limit
                // columns depend only on their own values, and the total amount is always
                // formatted.
                boolean isHeightLight = price > 0;
                // 是否自选股高亮显示
                boolean selfStock = SelfStockManager.getInstance().hasStock(code, true);

                String strPrice = isHeightLight ? PriceFormatter.formatPrice(price, priceDot, changeDot) : PriceFormatter.PLACEHOLDER;
                String strUpDownPer =
                        isHeightLight ? QuoteFormatter.formatPercent(upDownPer, 2, 2)
                                : PriceFormatter.PLACEHOLDER;

                String strTurnoverRate =
                        isHeightLight ? QuoteFormatter.formatChange(turnoverRate, priceDot,
                                changeDot, true) : PriceFormatter.PLACEHOLDER;
                String strCount1 = isHeightLight ? AmountFormat.formatVolume(count1) : PriceFormatter.PLACEHOLDER;
                // The five-price count also needs its own positive value before it is formatted.
                String strFivePriceCount =
                        isHeightLight && fivePriceCount > 0 ? AmountFormat.formatCount(fivePriceCount) : PriceFormatter.PLACEHOLDER;
                String strUpLimit = upLimit <= 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(upLimit, priceDot, changeDot);
                String strDownLimit = downLimit <= 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(downLimit, priceDot, changeDot);
                String strTotalPrice = AmountFormat.formatAmount(totalPrice);

                // The name line switches to the self-stock colour when the code is in the
                // self-stock list.
                BadgedTwoLineCell col1Cell =
                        new BadgedTwoLineCell(stockName, stockCode, selfStock ? tableModel.getSelfStockColor() : tableModel.getNameColor(),
                                tableModel.getCodeColor(), Cell.Gravity.LEFT);
                col1Cell.setMarketTag(2);

                // Cells are added in columnConfig order. Price, percent and change all take their
                // colour from the sign of the change value, not from their own values.
                CellRow cellRow =
                        CellRowBuilder.create(row).addCell(col1Cell)
                                .addCell(new TextCell(strPrice, tableModel.getChangeColor(turnoverRate)))
                                .addCell(new TextCell(strUpDownPer, tableModel.getChangeColor(turnoverRate)))
                                .addCell(new TextCell(countryName, tableModel.getTextColor()))
                                .addCell(new TextCell(strTurnoverRate, tableModel.getChangeColor(turnoverRate)))
                                .addCell(new TextCell(strCount1, tableModel.getTextColor()))
                                .addCell(new TextCell(strFivePriceCount, tableModel.getTextColor()))
                                .addCell(new TextCell(strUpLimit, tableModel.getCompareColor(upLimit == 0 ? 0 : (int) (upLimit - upDown))))
                                .addCell(new TextCell(strDownLimit, tableModel.getCompareColor(downLimit == 0 ? 0 : (int) (downLimit - upDown))))
                                .addCell(new TextCell(strTotalPrice, tableModel.getTextColor())).build();

                return cellRow;
            }

        };

        tableView.setTableAdapter(tableAdapter);
    }

    /**
     * Marks the sortKey column with sortType3. Column 0 is not selectable and gets its own
     * background, the first-column width, left gravity and a reset listener. All other columns
     * share the default width and the toggling sort listener.
     */
    protected final CellRow buildTableHeader() {

        return HeaderBuilder.create(columnConfig.getTitles()).setSortType(columnConfig.indexOf(sortKey), sortType3)
                .setDefaultStyle(tableModel.getHeaderColor()).setSelectable(0, false).setBackground(0, tableModel.getHeaderColor()).setDefaultBackground(tableModel.getHeaderBackgroundColor())
                .setWidth(0, Cell.getFirstColumnWidth()).setDefaultWidth(Cell.getDefaultWidth()).setGravity(0, Cell.Gravity.LEFT)
                .setClickListener(0, new Cell.CellClickListener() {

                    @Override
                    public void onClick(Cell cell, int rowIndex, int colIndex) {

                        // 恢复排序
                        pageIndex = 0;
                        dataLoader.put(IndustryRankRequest.START_INDEX, Integer.valueOf(pageIndex));
                        dataLoader.put(IndustryRankRequest.SORT_COLUMN, (short) 0);
                        refreshData();
                    }
                }).setDefaultClickListener(new Cell.CellClickListener() {

                    @Override
                    public void onClick(Cell cell, int rowIndex, int colIndex) {

                        // Reads the previous sort back from dataLoader, so loadData must have put
                        // SORT_COLUMN before the first click.
                        short lastSortKey = dataLoader.get(IndustryRankRequest.SORT_COLUMN).shortValue();
                        SortType lastSortType = dataLoader.get(IndustryRankRequest.SORT_TYPE);
                        SocketField[] sortFields = columnConfig.getFields(colIndex);
                        // The sort code comes from the first field of the clicked column, so the
                        // code column maps through CODE.
                        short sortKey = IndustryRankRequest.IndustryRankSortMapper.getSortCode(sortFields[0]);

                        dataLoader.put(IndustryRankRequest.SORT_COLUMN, sortKey);

                        // Clicking the same column while it is DESC switches it to ASC. Clicking
                        // while it is ASC, or clicking any other column, sets DESC, so repeated
                        // clicks alternate. On the same column with any other type, the type is
                        // left unchanged.
                        if (lastSortKey == sortKey && lastSortType != SortType.ASC) {
                            if (lastSortType == SortType.DESC) {
                                dataLoader.put(IndustryRankRequest.SORT_TYPE, SortType.ASC);
                            }
                        } else {
                            dataLoader.put(IndustryRankRequest.SORT_TYPE, SortType.DESC);
                        }

                        // 重新刷新
                        pageIndex = 0;
                        dataLoader.put(IndustryRankRequest.START_INDEX, Integer.valueOf(pageIndex));
                        refreshData();
                    }
                }).build();
    }

    @Override
    protected void loadData() {

        // Clearing first drops keys left over from earlier clicks, so the request is rebuilt from
        // the fields only.
        dataLoader.clear();

        // 设置排序字段, 默认降序
        Short sortFieldIndex = 0;
        if (sortKey != null) {
            sortFieldIndex = IndustryRankRequest.IndustryRankSortMapper.getSortCode(sortKey);
            if (sortFieldIndex == null) {
                sortFieldIndex = 0;
            }
        }
        // The header and the protocol use separate SortType enums, so the direction is translated
        // here.
        SortType sortType = SortType.DESC;
        if (sortType3 == HeaderCell.SortType.ASC) {
            sortType = SortType.ASC;
        } else if (sortType3 == HeaderCell.SortType.DESC) {
            sortType = SortType.DESC;
        } else {
            sortFieldIndex = 0;
        }
        dataLoader.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
        dataLoader.put(IndustryRankRequest.SORT_COLUMN, sortFieldIndex);
        dataLoader.put(IndustryRankRequest.SORT_TYPE, sortType);
        // The start row and page size define the window that onCellClick later checks against.
        dataLoader.put(IndustryRankRequest.START_INDEX, Integer.valueOf(pageIndex));
        dataLoader.put(IndustryRankRequest.COUNT, Integer.valueOf(rowCount));
        // Every column's fields are requested together, including the decimal fields of the first
        // column.
        dataLoader.put(IndustryRankRequest.FIELDS, columnConfig.getFields());
        dataLoader.put(IndustryRankRequest.REQUEST_TYPE, requestType);
        dataLoader.put(IndustryRankRequest.CODES, requestParams);
    }


    @Override
    protected void refreshData() {

        // The matching stop call is in onDataReceived.
        startRefreshAnimation();
        // The title-based string serves as the job tag. The job is bound to this fragment and
        // carries FragmentLife and the NYSE market-hours life alongside it.
        SocketJobBuilder.create(new IndustryRankRequest(), "" + defaultTitle).request(dataLoader).build().bindTo(this)
                .addLife(new FragmentLife(this)).addLife(MarketHoursLife.nyse).onSuccess(new JobCallback() {

                    @Override
                    public void run(Job job) {

                        onDataReceived(job.getResponse());
                    }

                }).build().start();
    }

    private void onDataReceived(final DataBundle bundle) {

        // The animation is stopped on the callback's thread, before the table work is posted.
        stopRefreshAnimation();
        // Posting to mainHandler runs the adapter update on the handler's thread, not on the job
        // callback's thread.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {

                try {

                    TableData tableData = new TableData(bundle.get(IndustryRankRequest.DATA_LIST));
                    // The selected index is the first row of the requested window, and the total
                    // count sizes the whole list beyond it.
                    tableData.setSelectedIndex(pageIndex);
                    tableData.setTotalCount(bundle.get(IndustryRankRequest.TOTAL_COUNT));
                    // 全局，标识为主key
                    tableData.setKeyField(IndustryRankRequest.CODE);

                    // The adapter exists only after initContentViews ran with a view; until then
                    // the response is dropped.
                    if (tableAdapter != null) {
                        tableAdapter.setData(tableData);
                        tableAdapter.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds every loaded row in order with its looked-up name. With null data the manager stays
     * empty and no current position is set.
     */
    private NearStockManager buildStockManager(TableData tableData, int currentPosition) {

        NearStockManager stockManager = NearStockManager.newInstance();
        if (tableData != null) {

            for (int i = 0; i < tableData.getCount(); i++) {
                DataBundle data = tableData.getItem(i);
                String code = data.get(IndustryRankRequest.CODE);
                String name = StockDataBaseHelper.getInstance().queryNameByCode(code);
                stockManager.add(code, name);
            }
            stockManager.setCurrentPosition(currentPosition);
        }

        return stockManager;
    }

}
