/*
 * Shows a sortable, paged ranking table of quotes and lets the user open a detail screen for a
 * row. loadData fills the shared dataLoader with sort, paging, field list, request type and codes,
 * and subclasses send it. Replies come back through onDataReceived, which swaps the adapter's data
 * on the main thread. The adapter turns each row bundle into cells in the same order as the
 * columns spec. Header clicks and scrolling past the loaded window change sortId, sortType or
 * startPosition in dataLoader and call refreshData again.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.content.Intent;
import android.view.View;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.RongZiRongQuanFlag;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quotelist.AbsQuoteListFragment;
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
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewCallback;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.util.log.Logger;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

/**
 * 排行列表的基类，子类可替换列定义和行适配器
 */
public abstract class OuterRankingListFragment extends AbsQuoteListFragment {

    /**
     * Sent unchanged as requestData by loadData; SpotCommodityRankingListFragment.newInstance
     * replaces it with the caller's codes.
     */
    String[] stockCodes = new String[]{""};
    RequestType requestType = RequestType.T2_BAN_KUAI;

    /**
     * Mapped to a protocol sort id in loadData, where null or an unmapped field falls back to sort
     * id 0. buildHeader also uses it to place the sort indicator.
     */
    SocketField sortField = P5501Request.CHANGE_RATIO;
    /**
     * Each column has a title and its fields, and loadData requests every field of every column in
     * order. The first column carries extra fields (margin flag, code, decimals, previous close)
     * that populateRow reads but does not show as columns. A header click sorts by a column's
     * first field, and the cell order in populateRow must follow this column order.
     */
    protected ColumnSpecBuilder columns = ColumnSpecBuilder.create()
            .addColumn(LocaleResources.getString(""),
                    P5501Request.NAME, P5501Request.SYMBOL, P5501Request.MARGIN_FLAG, P5501Request.CODE, P5501Request.PRICE_DECIMALS, P5501Request.DISPLAY_DECIMALS, P5501Request.PRE_CLOSE)
            .addColumn(LocaleResources.getString(""), P5501Request.LATEST_PRICE)
            .addColumn(LocaleResources.getString(""), P5501Request.CHANGE_RATIO)
            .addColumn(LocaleResources.getString(""), P5501Request.CHANGE)
            .addColumn(LocaleResources.getString(""), P5501Request.VOLUME)
            .addColumn(LocaleResources.getString(""), P5501Request.AMOUNT)
            .addColumn(LocaleResources.getString(""), P5501Request.TURNOVER_RATIO)
            .addColumn(LocaleResources.getString(""), P5501Request.HIGH_PRICE)
            .addColumn(LocaleResources.getString(""), P5501Request.LOW_PRICE)
            .addColumn(LocaleResources.getString(""), P5501Request.AMPLITUDE)
            .addColumn(LocaleResources.getString(""), P5501Request.PE_RATIO)
            .addColumn(LocaleResources.getString(""), P5501Request.MARKET_VALUE)
            .addColumn(LocaleResources.getString(""), P5501Request.CIRCULATION_VALUE);


    @Override
    protected void initContentViews(View parentView) {
        tableView = (TableView) parentView.findViewById(R.id.tableView);

        tableView.setVisibility(View.VISIBLE);

        // Keeps the name column in place while the other columns scroll sideways.
        tableView.setFirstColumnPositionFixed();

        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onItemClick(int position) {

                TableData data = tableAdapter.getData();
                // The manager gets the code and name of every loaded row, with the tapped row as
                // current, and goes to the new screen along with the tapped stock.
                NearStockManager manager = buildStockManager(data, position);
                Stock stock = manager.getStockAt(position);

                // A null stock or a detached fragment (no activity) means the tap does nothing.
                if (stock != null && getActivity() != null) {
                    //跳到新目标：创建Intent对象，设置类名，附加参数后启动
                    Intent intent = new Intent();
                    intent.setClassName(getActivity(), "");
                    intent.putExtra("", stock);
                    intent.putExtra("", manager);
                    startActivity(intent);
                }
            }
        });

        tableView.setTableListener(new TableViewCallback() {

            @Override
            public void onAttached(TableView tableView) {

            }

            // forStart and forEnd are treated as the visible row range. The loaded window is
            // pageIndex to pageIndex + rowCount - 1. If the range leaves it, the window restarts
            // half a screen above forStart, never below 0. For example, forStart 50 with 20 rows
            // on screen gives pageIndex 40.
            @Override
            public void onCellClick(TableView tableView, int forStart, int forEnd) {
                //可见行超出已加载的范围时，重新定位起始位置并刷新
                if (forStart < pageIndex || forEnd >= (pageIndex + rowCount)) {
                    pageIndex = Math.max(forStart - (OuterRankingListFragment.this.tableView.getRowCountInDisplay() / 2), 0);
                    dataLoader.put(StockSortCodec.startPosition, pageIndex);
                    refreshData();
                }
            }
        });

        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getTemplate() {
                return buildHeader();
            }

            @Override
            public CellRow populateRow(int rowPositon, CellRow cellRow) {
                TableData data = getData();
                DataBundle item;
                try {
                    item = data.getItem(rowPositon);
                } catch (IndexOutOfBoundsException ex) {
                    Logger.error(OuterRankingListFragment.class.getSimpleName() + "" + ex.getMessage());
                    return null;
                }

                // n and m are passed to every price and change formatter for this row.
                short n = item.get(P5501Request.DISPLAY_DECIMALS);
                short m = item.get(P5501Request.PRICE_DECIMALS);
                Long preClose = item.get(P5501Request.PRE_CLOSE);
                String code = item.get(P5501Request.CODE);
                String symbol = item.get(P5501Request.SYMBOL);
                String name = item.get(P5501Request.NAME);
                Long latestPriceL = item.get(P5501Request.LATEST_PRICE);
                Integer changeRatioI = item.get(P5501Request.CHANGE_RATIO);

                Integer changeI = item.get(P5501Request.CHANGE);
                Long volL = item.get(P5501Request.VOLUME);
                Long amountL = item.get(P5501Request.AMOUNT);
                Integer turnoverRatioI = item.get(P5501Request.TURNOVER_RATIO);
                Long highPriceL = item.get(P5501Request.HIGH_PRICE);
                Long lowPriceL = item.get(P5501Request.LOW_PRICE);
                Integer amplitudeI = item.get(P5501Request.AMPLITUDE);

                Integer peratioI = item.get(P5501Request.PE_RATIO);
                Long marketValueL = item.get(P5501Request.MARKET_VALUE);
                Long circulationValueL = item.get(P5501Request.CIRCULATION_VALUE);

                // A missing or non-positive latest price puts the placeholder in the price,
                // change, volume, amount, turnover, high, low and amplitude cells.
                boolean isUnknownPrice = ((latestPriceL == null || latestPriceL <= 0) ? true : false);

                // 是否为自选股
                boolean isSelf = SelfStockManager.getInstance().hasStock(code, true);
                // 无最新价时显示占位符
                String latestPriceS = ((isUnknownPrice) ? PriceFormatter.PLACEHOLDER :
                        com.elveza.android.stocktable.category.PriceFormatter.formatPrice(latestPriceL, m, n));
                String changeRatioS = ((isUnknownPrice) ? PriceFormatter.PLACEHOLDER :
                        com.elveza.android.stocktable.category.PriceFormatter.formatPercent(changeRatioI,
                                2 + 0, 2));
                String changeS = ((isUnknownPrice) ? PriceFormatter.PLACEHOLDER
                        : com.elveza.android.stocktable.category.PriceFormatter.formatChange(changeI, m, n, true));
                String volumeS = ((isUnknownPrice) ? PriceFormatter.PLACEHOLDER : AmountFormat.formatVolume(volL));
                // Amount also shows the placeholder when it is zero or negative.
                String amountS = ((isUnknownPrice || amountL <= 0) ? PriceFormatter.PLACEHOLDER : AmountFormat.formatAmount(amountL));
                String turnoverRatioS = ((isUnknownPrice) ? PriceFormatter.PLACEHOLDER :
                        com.elveza.android.stocktable.category.PriceFormatter.formatPercent(turnoverRatioI, 2 + 0, 2));
                String highPriceS = ((isUnknownPrice) ? PriceFormatter.PLACEHOLDER
                        : PriceFormatter.formatPrice(highPriceL, m, n));
                String lowPriceS = ((isUnknownPrice) ? PriceFormatter.PLACEHOLDER
                        : PriceFormatter.formatPrice(lowPriceL, m, n));
                String amplitudeS = ((isUnknownPrice) ? PriceFormatter.PLACEHOLDER
                        : com.elveza.android.stocktable.category.PriceFormatter.formatRatio(amplitudeI, 2 + 2, 2, false));
                // PE ratio, market value and circulation value are formatted whether or not the
                // latest price is known.
                String peratioS = (PriceFormatter.formatPrice(peratioI, 1 + 2, 2));
                String marketValueS = AmountFormat.formatMarketValue(marketValueL);
                String circulationValueS = AmountFormat.formatMarketValue(circulationValueL);

                // 设置不同的类型对应的样式
                CellStyle nameStyle = (isSelf) ? tableModel.getSelfNameStyle() : tableModel.getNameStyle();

                BadgedTwoLineCell firstCell = new BadgedTwoLineCell(
                        name, symbol, nameStyle, tableModel.getSubTextStyle(), Cell.Gravity.LEFT);

                // 设置融资融券标识
                boolean isMarginable = ((item.get(P5501Request.MARGIN_FLAG) == RongZiRongQuanFlag.RZRQ) ? true : false);
                if (isMarginable) {
                    // Badge flag 16 is set only for rows whose margin flag is RZRQ.
                    firstCell.setBadgeFlags(16);
                }

                // 设置其他标识
                if (StockMarketUtil.isPrimaryBadgeTwoCode(code) || StockMarketUtil.isSecondaryBadgeTwoCode(code))
                    firstCell.setMarketBadge(2);
                else if (StockMarketUtil.isPrimaryBadgeOneCode(code) || StockMarketUtil.isSecondaryBadgeOneCode(code))
                    firstCell.setMarketBadge(1);

                // Thirteen cells, one per column, in column order. Price and change cells are
                // styled by the change value. Turnover is styled neutral (0) when the price is
                // unknown. High and low are styled by their difference from the previous close, or
                // neutral when that price is 0.
                return CellRowBuilder.create(cellRow)
                        .addCell(firstCell)
                        .addCell(new TextCell(latestPriceS, tableModel.getChangeStyle(changeI)))
                        .addCell(new TextCell(changeRatioS, tableModel.getChangeStyle(changeI)))
                        .addCell(new TextCell(changeS, tableModel.getChangeStyle(changeI)))
                        .addCell(new TextCell(volumeS, tableModel.getDefaultStyle()))
                        .addCell(new TextCell(amountS, tableModel.getDefaultStyle()))
                        .addCell(new TextCell(turnoverRatioS, tableModel.getChangeStyle(isUnknownPrice ? 0 : turnoverRatioI)))
                        .addCell(new TextCell(highPriceS, tableModel.getDeltaStyle(highPriceL == 0 ? 0 : (int) (highPriceL - preClose))))
                        .addCell(new TextCell(lowPriceS, tableModel.getDeltaStyle(lowPriceL == 0 ? 0 : (int) (lowPriceL - preClose))))
                        .addCell(new TextCell(amplitudeS, tableModel.getDefaultStyle()))
                        .addCell(new TextCell(peratioS, tableModel.getDefaultStyle()))
                        .addCell(new TextCell(marketValueS, tableModel.getDefaultStyle()))
                        .addCell(new TextCell(circulationValueS, tableModel.getDefaultStyle()))
                        .build();
            }
        };

        tableView.setTableAdapter(tableAdapter);
    }

    /**
     * Builds the header row from the column titles. The first column is wide, left-aligned and not
     * selectable; all other columns are narrow. Clicking a header writes new sort settings into
     * dataLoader and reloads from the first row.
     */
    protected CellRow buildHeader() {
        return HeaderBuilder
                .create(columns.getTitles())
                .setSortType(columns.indexOf(sortField), sortType)
                .setDefaultStyle(tableModel.getHeaderStyle())
                //固定第一列和表头，还有对齐方式都在这里设置
                .setSelectable(0, false)
                .setBackground(0, tableModel.getHeaderStyle())
                .setDefaultBackground(tableModel.getHeaderBackground())
                .setWidth(0, Cell.getWideColumnWidth())
                .setDefaultWidth(Cell.getNarrowColumnWidth())
                .setGravity(0, Cell.Gravity.LEFT)
                .setClickListener(0, new Cell.CellClickListener() {
                    @Override
                    public void onClick(Cell cell, int cellRow, int cellCol) {
                        // Clicking the name column drops column sorting: sort id 0, starting again
                        // at row 0.
                        pageIndex = 0;
                        dataLoader.put(StockSortCodec.startPosition, pageIndex);
                        dataLoader.put(StockSortCodec.sortId, 0);
                        refreshData();
                    }
                })
                .setDefaultClickListener(new Cell.CellClickListener() {
                    @Override
                    public void onClick(Cell cell, int cellRow, int cellCol) {
                        // Clicking the column already sorted descending switches it to ascending.
                        // Clicking it while ascending, or clicking any other column, sorts
                        // descending. So repeated clicks on one column go DESC, ASC, DESC. If the
                        // same column has a sort type that is neither ASC nor DESC, only the sort
                        // id is written and the sort type stays as it is.
                        int sortId = dataLoader.get(StockSortCodec.sortId);
                        SortType t = dataLoader.get(StockSortCodec.sortType);
                        SocketField[] socketFields = columns.getFields(cellCol);
                        short code = P5501Request.SortFieldMapper.getId(socketFields[0]);
                        dataLoader.put(StockSortCodec.sortId, (int) code);
                        if (sortId == code && t != SortType.ASC) {
                            if (t == SortType.DESC)
                                dataLoader.put(StockSortCodec.sortType, SortType.ASC);
                        } else {
                            dataLoader.put(StockSortCodec.sortType, SortType.DESC);
                        }
                        // Any sort change restarts paging at the first row.
                        pageIndex = 0;
                        dataLoader.put(StockSortCodec.startPosition, pageIndex);
                        refreshData();
                    }
                }).build();
    }

    @Override
    protected void loadData() {
        dataLoader.clear();
        // The boxed Short lets a null from the mapper leave the default 0 in place.
        Short sortId = (short) 0;
        if(sortField!=null) {
            Short code = P5501Request.SortFieldMapper.getId(sortField);
            if(code!=null) {
                sortId = code;
            }
        }

        /*设置默认排序*/
        SortType sortType_ = SortType.DESC;
        // Turns the header sort state into the protocol sort type. Any other state drops the sort
        // field as well, giving sort id 0 with DESC.
        if (sortType == HeaderCell.SortType.ASC) {
            sortType_ = SortType.ASC;
        } else if (sortType == HeaderCell.SortType.DESC) {
            sortType_ = SortType.DESC;
        } else {
            sortId = (short) 0;
            sortType_ = SortType.DESC;
        }

        /*请求数据*/
        dataLoader.put(StockSortCodec.protocolFlag, (short) 0);
        dataLoader.put(StockSortCodec.sortId, (int) sortId);
        dataLoader.put(StockSortCodec.sortType, sortType_);
        dataLoader.put(StockSortCodec.startPosition, pageIndex);
        // The request asks for rowCount rows from pageIndex, which is the window that onCellClick
        // checks against.
        dataLoader.put(StockSortCodec.requestCount, rowCount);
        dataLoader.put(StockSortCodec.fieldIdList, columns.getFields());
        dataLoader.put(StockSortCodec.requestType, requestType);
        dataLoader.put(StockSortCodec.requestData, stockCodes);
    }

    /**
     * Stops the refresh animation at once, then applies the reply on the main thread.
     */
    protected void onDataReceived(final DataBundle bundle) {
        stopRefreshAnimation();

        // 处理数据，并显示到界面
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    TableData data = new TableData(bundle.get(StockSortCodec.tableData));

                    // pageIndex is read when the runnable runs, not when the reply arrived.
                    data.setSelectedIndex(pageIndex);
                    // shortValue keeps only the low 16 bits, so a count above 32767 wraps around.
                    data.setFirstIndex(bundle.get(StockSortCodec.totalDataCount).shortValue());
                    data.setDataSource(P5501Request.SYMBOL);

                    if (tableAdapter != null) {
                        // Skipped while the adapter has not been created yet.
                        tableAdapter.setData(data);
                        tableAdapter.refresh();
                    }
                } catch (Exception ex) {
                    // Any failure while reading the reply is printed and swallowed, so the table
                    // keeps its previous data.
                    ex.printStackTrace();
                }

            }
        });
    }

    /**
     * Adds code and name for rows 0 to getCount() - 1 in order, then marks position as current.
     * Null data gives an empty manager with no position set.
     */
    private NearStockManager buildStockManager(TableData data, int position) {
        NearStockManager manager = NearStockManager.newInstance();
        if (data != null) {
            for (int i = 0; i < data.getCount(); i++) {
                DataBundle dataBundle = data.getItem(i);
                manager.add(dataBundle.get(P5501Request.CODE), dataBundle.get(P5501Request.NAME));
            }
            manager.setCurrentPosition(position);
        }
        return manager;
    }

}
