/*
 * Shows a sortable, paged stock ranking table built on RankingListFragment, driven by
 * NeipanRankRequest parameters stored in the inherited dataLoader. initTitleBar wires the table:
 * the header template and its click listeners rewrite the sort field, sort direction and start
 * position in dataLoader before calling refreshData. The scroll callback does the same for the
 * start position alone. populateRow then turns each returned DataBundle into a row of formatted,
 * colour-coded cells. Tapping a row opens the stock detail activity. onResume rebuilds the cell
 * styles when the quote colour mode setting has changed since the last resume.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.PriceFormatter;
import com.elveza.android.stocktable.category.StockTableLogger;
import com.elveza.android.ui.tableview.BadgedTwoLineCell;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableStyles;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewCallback;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.format.AmountFormat;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.util.QuoteColorSettings;
import com.elveza.stock.util.StockMarketUtil;

public class HSRankingListFragment extends RankingListFragment {
    /**
     * Colour mode seen at the last resume; it starts at 0, so a first resume with mode 0 keeps the
     * inherited tableModel instead of creating a new one.
     */
    private int cachedVersion;

    /**
     * Fills the inherited stock type, sort direction and sort field straight onto the new
     * instance; getTemplate later uses sortField and sortType to mark the initially sorted header
     * column.
     */
    public static HSRankingListFragment newInstance(StockType stockType, HeaderCell.SortType sortType, SocketField sortField) {
        HSRankingListFragment fragment = new HSRankingListFragment();
        fragment.stockType = stockType;
        fragment.sortType = sortType;
        fragment.sortField = sortField;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, as the fragment manager attaches the
        // returned view itself.
        return inflater.inflate(R.layout.quote_tableview, container, false);
    }

    @Override
    protected void initTitleBar(View view) {
        loadData();

        tableView = view.findViewById(R.id.tableview);
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onTableItemClick(int rowNum) {
                TableData tableData = tableAdapter.getData();
                // The manager is built from the whole current table data, so the detail screen
                // receives both the tapped stock and its neighbours in the current ranking order.
                NearStockManager nearStockManager = buildStockManager(tableData, rowNum);
                Stock stock = nearStockManager.getStockAt(rowNum);

                // Nothing opens when the row resolves to no stock or the fragment is no longer
                // attached to an activity.
                if (stock != null && getActivity() != null) {
                    Intent intent = new Intent();
                    // The target activity is named by class string, so a rename of that class is
                    // not caught at compile time.
                    intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", stock);
                    intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                    startActivity(intent);
                }

            }
        });

        tableView.setTableListener(new TableViewCallback() {
            @Override
            public void onAttached(TableView table) {
            }

            @Override
            public void onCellClick(TableView view, int row, int column) {
                // Each boundary direction is logged separately before the shared reload check
                // below.
                if (row < pageIndex) {
                    EMLogEvent.w(tableView, "hq.phb.down");
                }
                if (column >= (pageIndex + rowCount)) {
                    EMLogEvent.w(tableView, "hq.phb.up");
                }

                // Once the visible range leaves the loaded page, request a page around it
                if (row < pageIndex || column >= (pageIndex + rowCount)) {
                    // Centres the new page on the given row by backing off half the visible row
                    // count and clamping at 0. Example: row 50 with 20 rows on screen gives start
                    // 40; row 5 gives max(-5, 0) = 0.
                    pageIndex = Math.max(row - tableView.getRowCountInDisplay() / 2, 0);

                    dataLoader.put(NeipanRankRequest.START_POSITION, (short)pageIndex);
                    refreshData();
                }
            }
        });

        // The same 10dp is used for the first header cell and for each name cell, so the name
        // column lines up with its header.
        final int padding = DensityUtil.dpToPx(10f);
        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getTemplate() {
                // Column 0 is the wide, left-aligned name column and cannot be selected for
                // sorting; every other column uses the narrow width and the default click
                // listener.
                return HeaderBuilder.create(columnConfig.getTitles()).setSortType(columnConfig.indexOf(sortField), sortType)
                        .setDefaultStyle(tableModel.getHeaderStyle()).setSelectable(0, false).setBackground(0, tableModel.getHeaderStyle())
                        .setDefaultBackground(tableModel.getHeaderBackground()).setWidth(0, Cell.getWideColumnWidth()).setDefaultWidth(Cell.getNarrowColumnWidth())
                        .setGravity(0, Cell.Gravity.LEFT).setFirstLeftPadding(padding).setDefaultRightPadding(DensityUtil.dpToPx(15f)).setRightPadding(0, 0)
                        .setClickListener(0, new Cell.CellClickListener() {
                            @Override
                            public void onClick(Cell cell, int row, int col) {
                                // Clicking the name header clears the sort field to id 0 and jumps
                                // back to the first page.
                                pageIndex = 0;
                                dataLoader.put(NeipanRankRequest.START_POSITION, (short)pageIndex);
                                dataLoader.put(NeipanRankRequest.SORT_FIELD_ID, (short)0);
                                refreshData();
                            }
                        }).setDefaultClickListener(new Cell.CellClickListener() {
                            @Override
                            public void onClick(Cell cell, int row, int col) {
                                // The previous field and direction are read before being
                                // overwritten, because the toggle below depends on them.
                                short oldSortId = dataLoader.get(NeipanRankRequest.SORT_FIELD_ID);
                                SortType oldSortType = dataLoader.get(NeipanRankRequest.SORT_TYPE);

                                SocketField[] fields = columnConfig.getFields(col);
                                // Only the first SocketField of a multi-field column decides the
                                // server sort id.
                                short sortId = NeipanRankRequest.COLUMN_IDS.getId(fields[0]);
                                dataLoader.put(NeipanRankRequest.SORT_FIELD_ID, sortId);

                                // A new column, or the same column while ascending, sorts
                                // descending. The same column while descending flips to ascending.
                                // Example: clicking one column three times gives DESC, ASC, DESC.
                                // If the stored type is neither value, it is left unchanged.
                                if (oldSortId != sortId || oldSortType == SortType.ASC) {
                                    dataLoader.put(NeipanRankRequest.SORT_TYPE, SortType.DESC);
                                } else if (oldSortType == SortType.DESC) {
                                    dataLoader.put(NeipanRankRequest.SORT_TYPE, SortType.ASC);
                                }

                                // Any sort change restarts from position 0, since the old offset
                                // belongs to a different ordering.
                                pageIndex = 0;
                                dataLoader.put(NeipanRankRequest.START_POSITION, (short)pageIndex);

                                refreshData();

                                StockTableLogger.logColumnClick(tableView, col);
                            }
                        }).build();
            }

            @Override
            public CellRow populateRow(int rowPosition, CellRow cellRow) {
                DataBundle dataBundle = getData().getItem(rowPosition);
                try {
                    final Short decimal = dataBundle.get(NeipanRankRequest.decimal);
                    // REFERENCE_PRICE is held as code and is used only as the baseline for
                    // colouring the bid and ask cells.
                    final int code = dataBundle.get(NeipanRankRequest.REFERENCE_PRICE);
                    final int priceDelta = dataBundle.get(NeipanRankRequest.PRICE_DELTA);
                    final int ratioDelta = dataBundle.get(NeipanRankRequest.RATIO_DELTA);
                    final int price = dataBundle.get(NeipanRankRequest.PRICE);
                    final int ratio = dataBundle.get(NeipanRankRequest.ratio);
                    final int volume = dataBundle.get(NeipanRankRequest.VOLUME);
                    final int amount = dataBundle.get(NeipanRankRequest.AMOUNT);
                    final int high = dataBundle.get(NeipanRankRequest.HIGH);
                    final int low = dataBundle.get(NeipanRankRequest.LOW);
                    final int bidPrice = dataBundle.get(NeipanRankRequest.BID_PRICE);
                    final int askPrice = dataBundle.get(NeipanRankRequest.ASK_PRICE);
                    // When PRICE_DELTA is zero, the ratio delta, price, ratio, volume, amount,
                    // high and low cells show DataFormatter.PLACEHOLDER. The price delta, bid,
                    // ask, average price and value cells are still formatted.
                    final boolean isPriceValid = (priceDelta != 0);
                    final String priceDeltaStr = DataFormatter.formatValue(priceDelta, decimal);
                    final String ratioDeltaStr = isPriceValid ? PriceFormatter.formatPercent(ratioDelta, 2, 2) : DataFormatter.PLACEHOLDER;
                    final String priceStr = isPriceValid ? PriceFormatter.formatPriceWithSign(price, decimal, decimal, true) : DataFormatter.PLACEHOLDER;
                    // The decimal count from the bundle sets the scale of the raw integers; for
                    // example, price 1234 with decimal 2 is formatted as a value with two
                    // decimals.
                    final String ratioStr = isPriceValid ? PriceFormatter.formatDecimal(ratio, decimal, 2, false) : DataFormatter.PLACEHOLDER;
                    final String volumeStr = isPriceValid ? AmountFormat.formatWanRounded(volume) : DataFormatter.PLACEHOLDER;
                    final String amountStr = isPriceValid ? AmountFormat.formatAmount(amount) : DataFormatter.PLACEHOLDER;
                    final String highStr = isPriceValid ? PriceFormatter.formatPrice(high, decimal, decimal) : DataFormatter.PLACEHOLDER;
                    final String lowStr = isPriceValid ? PriceFormatter.formatPercent(low, 2, 2) : DataFormatter.PLACEHOLDER;
                    final String bidPriceStr = DataFormatter.formatValue(bidPrice, decimal);
                    final String askPriceStr = DataFormatter.formatValue(askPrice, decimal);

                    final int averagePrice = dataBundle.get(NeipanRankRequest.AVERAGE_PRICE);
                    final String averagePriceStr = DataFormatter.formatValueWithDecimal(averagePrice, decimal, decimal);
                    final long outstandingValue = dataBundle.get(NeipanRankRequest.OUTSTANDING_VALUE);
                    final String outstandingValueStr = AmountFormat.formatLargeAmount(outstandingValue);
                    final long circulationValue = dataBundle.get(NeipanRankRequest.CIRCULATION_VALUE);
                    final String circulationValueStr = AmountFormat.formatAmountPositive(circulationValue);

                    final String stockCode = dataBundle.get(NeipanRankRequest.stockCode);
                    final String stockName = dataBundle.get(NeipanRankRequest.stockName);

                    // Stocks in the self-selected list get a different name colour, so the list is
                    // looked up by full code for each row.
                    boolean isSelfStock = SelfStockManager.getInstance().containsStockCode(stockCode);
                    // The code line drops the first two characters of stockCode; a code shorter
                    // than two characters throws here and the row falls into the catch below.
                    BadgedTwoLineCell nameCell = new BadgedTwoLineCell(stockName, stockCode.substring(2),
                            isSelfStock ? tableModel.getSelfStockNameColor() : tableModel.getStockNameColor(),
                            tableModel.getStockCodeColor(), Cell.Gravity.LEFT);
                    nameCell.setLeftPadding(padding);
                    // The margin check wins: a stock matching both checks gets only the badge
                    // value 8.
                    if (StockMarketUtil.isMarginStock(stockCode)) {
                        nameCell.setBadges(8);
                    } else if (StockMarketUtil.isShortSellStock(stockCode)) {
                        nameCell.setBadges(4);
                    }

                    // Cell order here fixes the column order, and it must stay in step with
                    // columnConfig, which supplies the header titles and the sort field for each
                    // column index.
                    return CellRowBuilder.create(cellRow).addCell(nameCell)
                            .addCell(new TextCell(priceDeltaStr, tableModel.getRiseFallColor(price), 0, DensityUtil.dpToPx(15f)))
                            .addCell(new TextCell(ratioDeltaStr, tableModel.getRiseFallColor(price), 0, DensityUtil.dpToPx(15f)))
                            .addCell(new TextCell(priceStr, tableModel.getRiseFallColor(price), 0, DensityUtil.dpToPx(15f)))
                            .addCell(new TextCell(ratioStr, tableModel.getDefaultTextColor(), 0, DensityUtil.dpToPx(15f)))
                            .addCell(new TextCell(volumeStr, tableModel.getDefaultTextColor(), 0, DensityUtil.dpToPx(15f)))
                            .addCell(new TextCell(amountStr, tableModel.getDefaultTextColor(), 0, DensityUtil.dpToPx(15f)))
                            .addCell(new TextCell(highStr, tableModel.getDefaultTextColor(), 0, DensityUtil.dpToPx(15f)))
                            .addCell(new TextCell(lowStr, tableModel.getRiseFallColor(low), 0, DensityUtil.dpToPx(15f)))
                            .addCell(new TextCell(bidPriceStr, tableModel.getRiseFallColor(bidPrice == 0 ? 0 : bidPrice - code), 0, DensityUtil.dpToPx(15f)))
                            .addCell(new TextCell(askPriceStr, tableModel.getRiseFallColor(askPrice == 0 ?  0 : askPrice - code), 0, DensityUtil.dpToPx(15f)))
                            .addCell(new TextCell(averagePriceStr, tableModel.getDefaultTextColor(), 0, DensityUtil.dpToPx(15f)))
                            .addCell(new TextCell(outstandingValueStr, tableModel.getDefaultTextColor(), 0, DensityUtil.dpToPx(15f)))
                            .addCell(new TextCell(circulationValueStr, tableModel.getDefaultTextColor(), 0, DensityUtil.dpToPx(15f)))
                            .build();
                } catch (Exception e) {
                    // Any missing field or formatting failure is logged and the row is returned as
                    // null rather than crashing the table.
                    Logger.logException(e);
                }

                return null;
            }
        };
        tableView.setTableAdapter(tableAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume because the colour preference can change while this fragment is
        // in the background.
        int colorMode = QuoteColorSettings.QuoteColorPrefs.getColorMode();
        if (colorMode != cachedVersion) {
            // New styles are created and the adapter is refreshed only when the mode actually
            // changed, so rows are redrawn with the current rise and fall colours.
            tableModel = new TableStyles();
            if (tableAdapter != null) {
                // On a resume before initTitleBar has created the adapter, only the styles are
                // replaced.
                tableAdapter.refresh();
            }
            cachedVersion = colorMode;
        }
    }
}
