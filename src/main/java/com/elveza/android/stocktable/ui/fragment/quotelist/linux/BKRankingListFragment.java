/*
 * Shows a ranked list of board categories in a scrolling table, fetched over a socket with
 * NeipanRankRequest and loaded one page at a time. initTitleBar builds the column layout, seeds
 * the request parameters through loadData, and wires the table's click and scroll callbacks and
 * its row adapter. When the visible rows leave the loaded window, the scroll callback moves
 * pageIndex, writes it into dataLoader and calls refreshData. refreshData starts a socket job, and
 * its success callback hands the response to handleResponse, which wraps the result list in
 * TableData on the main thread and gives it to the adapter. pageIndex, rowCount, dataLoader and
 * tableAdapter are inherited state shared by these steps.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.callback.FragmentLife;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataConstants;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.PriceFormatter;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.ColumnSpecBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewCallback;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

public class BKRankingListFragment extends RankingListFragment {

    /**
     * Board category for this list; it is written into the request as typeKey by loadData and is
     * set only through newInstance.
     */
    BanKuaiType banKuaiType;

    /**
     * Copies every argument straight into fields on the new instance, with no arguments Bundle, so
     * the values exist only on this object.
     */
    public static BKRankingListFragment newInstance(String defaultTitle, StockType stockType,
                                                    BanKuaiType banKuaiType, HeaderCell.SortType sortType, SocketField sortField) {
        BKRankingListFragment instance = new BKRankingListFragment();
        instance.defaultTitle = defaultTitle;
        instance.stockType = stockType;
        instance.banKuaiType = banKuaiType;
        instance.sortType = sortType;
        instance.sortField = sortField;
        return instance;
    }

    /**
     * Receives the title bar owned by the parent tab screen, which passes it in before adding this
     * fragment.
     */
    public void setTitleBar(EMTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.quote_tableview, container, false);
    }
    /**
     * Builds the thirteen-column spec, adds the board type to the request parameters, then sets up
     * the table's listeners and adapter. The first column binds name, code and change rate
     * together, and the row cells in populateRow follow the same column order.
     */
    @Override
    protected void initTitleBar(View base) {
        columnConfig = ColumnSpecBuilder
                .builder()
                .column(LocaleResources.getString(""), NeipanRankRequest.stockName, NeipanRankRequest.stockCode, NeipanRankRequest.CHANGE_RATE)
                .column(LocaleResources.getString(""), NeipanRankRequest.CHANGE_RATE)
                .column(LocaleResources.getString(""), NeipanRankRequest.pctValue)
                .column(LocaleResources.getString(""), NeipanRankRequest.extraText)
                .column(LocaleResources.getString(""), NeipanRankRequest.lotA, NeipanRankRequest.lotB)
                .column(LocaleResources.getString(""), NeipanRankRequest.VOLUME)
                .column(LocaleResources.getString(""), NeipanRankRequest.turnover)
                .column(LocaleResources.getString(""), NeipanRankRequest.ratio)
                .column(LocaleResources.getString(""), NeipanRankRequest.changeAmount)
                .column(LocaleResources.getString(""), NeipanRankRequest.marginValue)
                .column(LocaleResources.getString(""), NeipanRankRequest.marginRate)
                .column(LocaleResources.getString(""), NeipanRankRequest.amountField)
                .column(LocaleResources.getString(""), NeipanRankRequest.amountPos);

        // Runs before the table and adapter exist, so dataLoader already carries the board type
        // when the first refresh is sent.
        loadData();

        tableView = base.findViewById(R.id.tableview);
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onItemClick(int position) {
                TableData tableData = tableAdapter.getData();
                // Builds the neighbour list from the rows currently loaded, so the detail screen
                // can step through nearby entries. The same position then picks the tapped stock
                // out of that list.
                NearStockManager newStocks = buildStockManager(tableData, position);
                Stock stock = newStocks.getStockAt(position);
                // A null stock skips navigation, and getActivity() is null once the fragment is
                // detached, so both are checked before building the intent.
                if (stock != null && getActivity() != null) {
                    Intent intent = new Intent();
                    intent.setClassName(getActivity(), "");
                    intent.putExtra("", stock);
                    intent.putExtra("", newStocks);
                    startActivity(intent);
                }
            }
        });
        tableView.setTableListener(new TableViewCallback() {
            @Override
            public void onAttached(TableView tableView) {

            }

            @Override
            public void onCellClick(TableView view, int visibleFirstIndex, int visibleLastIndex) {
                // reload a page around the visible rows once they leave the loaded window
                if (visibleFirstIndex < pageIndex || visibleLastIndex >= pageIndex + rowCount) {
                    // Centres the new page on the visible rows and never goes below zero. Example:
                    // pageIndex 0, rowCount 50, visible rows 60 to 75 and 20 rows on screen; 75 is
                    // at least 50, so pageIndex becomes max(60 - 10, 0) = 50.
                    pageIndex = Math.max(visibleFirstIndex - tableView.getRowCountInDisplay() / 2, 0);
                    // The request's page field holds a short, so the index is narrowed before it
                    // is sent.
                    dataLoader.put(NeipanRankRequest.PAGE, (short)pageIndex);
                    refreshData();
                }
            }
        });

        // Gets its row template from the inherited createTableBuilder and fills a reused CellRow
        // for each index in populateRow.
        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getTemplate() {
                return createTableBuilder();
            }

            @Override
            public CellRow populateRow(int rowIndex, CellRow cellRow) {
                // getData() holds the TableData that handleResponse set most recently, so rowIndex
                // counts within that loaded page.
                DataBundle dataItem = getData().getItem(rowIndex);
                Short marketType = dataItem.get(NeipanRankRequest.marketType);
                Integer changeRate = dataItem.get(NeipanRankRequest.CHANGE_RATE);
                Integer curPrice = dataItem.get(NeipanRankRequest.CHANGE_RATE);
                Integer pctValue = dataItem.get(NeipanRankRequest.pctValue);
                String extraText = dataItem.get(NeipanRankRequest.extraText);
                // An empty or null extra text shows the placeholder instead of a blank cell.
                if (TextUtils.isEmpty(extraText)) {
                    extraText = DataConstants.PLACEHOLDER;
                }
                Short lotA = dataItem.get(NeipanRankRequest.lotA);
                Short lotB = dataItem.get(NeipanRankRequest.lotB);
                Integer volume = dataItem.get(NeipanRankRequest.VOLUME);
                Integer turnover = dataItem.get(NeipanRankRequest.turnover);
                Integer ratio = dataItem.get(NeipanRankRequest.ratio);
                Integer change_yesterday = dataItem.get(NeipanRankRequest.changeAmount);
                Integer marginValue = dataItem.get(NeipanRankRequest.marginValue);
                Integer marginRate = dataItem.get(NeipanRankRequest.marginRate);
                // A change amount of zero marks the row as having no data. In that case the
                // percentage, margin, turnover, volume and ratio cells show the placeholder, while
                // the name, lot, change amount and both amount columns are still formatted.
                boolean hasStock = change_yesterday != 0;
                String changeText = PriceFormatter.formatPriceOrDash(change_yesterday, marketType, marketType);
                String curPriceText = hasStock ? PriceFormatter.formatPercentWithSign(curPrice, 2, 2) : DataConstants.PLACEHOLDER;
                String pctValueText = hasStock ? PriceFormatter.formatPercentWithSign(pctValue, 2, 2) : DataConstants.PLACEHOLDER;
                // Joins the two short values with no separator, so 3 and 5 show as "35".
                String lot = lotA + "" + lotB;
                String marginValueText = hasStock ? PriceFormatter.formatPercent(marginValue, marketType, 2, false) : DataConstants.PLACEHOLDER;
                String marginRateText = hasStock ? PriceFormatter.formatPercent(marginRate, marketType, 2, false) : DataConstants.PLACEHOLDER;
                String tunoverText = hasStock ? AmountFormat.formatCompact(turnover) : DataConstants.PLACEHOLDER;
                String volumeText = hasStock ? AmountFormat.formatAmount(volume) : DataConstants.PLACEHOLDER;
                String ratioText = hasStock ? PriceFormatter.formatPercentWithSign(ratio, 2, 2) : DataConstants.PLACEHOLDER;
                String capitalize = AmountFormat.formatAmount(dataItem.get(NeipanRankRequest.amountField).longValue());
                String capitalizeExt = AmountFormat.formatAmount(dataItem.get(NeipanRankRequest.amountPos).longValue());

                String stockCode = dataItem.get(NeipanRankRequest.stockCode);
                String stockName = dataItem.get(NeipanRankRequest.stockName);

                CellRowBuilder builder = CellRowBuilder.create(cellRow);
                // Entries in the user's own watch list get the separate name color in the first
                // cell.
                boolean isOptional_stock = SelfStockManager.getInstance().containsStockCode(stockCode);

                TwoLineCell cell = new TwoLineCell(stockName, StockMarketUtil.getDisplayCodeDefault(stockCode),
                        isOptional_stock ? tableModel.getSelfStockNameColor() : tableModel.getNameColor(),
                        tableModel.getCodeColor(),
                        Cell.Gravity.LEFT);
                // Adds cells in the same order as the column spec. The change-percentage cells are
                // colored by the sign of their own value, and the change-amount cell takes its
                // color from CHANGE_RATE.
                return builder
                        .addCell(cell)
                        .addCell(new TextCell(curPriceText, tableModel.getChangeColor(curPrice)))
                        .addCell(new TextCell(pctValueText, tableModel.getChangeColor(pctValue)))
                        .addCell(new TextCell(extraText, tableModel.getDefaultColor()))
                        .addCell(new TextCell(lot, tableModel.getDefaultColor()))
                        .addCell(new TextCell(volumeText, tableModel.getDefaultColor()))
                        .addCell(new TextCell(tunoverText, tableModel.getDefaultColor()))
                        .addCell(new TextCell(ratioText, tableModel.getChangeColor(ratio)))
                        .addCell(new TextCell(changeText, tableModel.getChangeColor(changeRate)))
                        .setSpan(8)
                        .addCell(new TextCell(marginValueText, tableModel.getDefaultColor()))
                        .addCell(new TextCell(marginRateText, tableModel.getDefaultColor()))
                        .addCell(new TextCell(capitalize, tableModel.getDefaultColor()))
                        .addCell(new TextCell(capitalizeExt, tableModel.getDefaultColor()))
                        .build();
            }
        };

        // Attached last, once the adapter's template and row logic are complete.
        tableView.setTableAdapter(tableAdapter);
    }

    /**
     * Adds the board type to the request parameters once the base class has set them up.
     */
    @Override
    protected void loadData() {
        super.loadData();
        dataLoader.put(NeipanRankRequest.typeKey, banKuaiType);
    }

    @Override
    protected void refreshData() {
        // Stopped in handleResponse, but only while the fragment reports itself visible to the
        // user.
        startRefreshAnimation();
        // The job is tied to this fragment through bindTo and FragmentLife and also carries the US
        // market-hours life. Its success callback passes the response straight on to
        // handleResponse.
        SocketJobBuilder.create(new NeipanRankRequest(), "" + defaultTitle)
                .request(dataLoader)
                .build().bindTo(this)
                .addLife(new FragmentLife(this))
                .addLife(MarketHoursLife.usMarket)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle response = job.getResponse();
                        handleResponse(response);
                    }
                }).build().start();
    }

    /**
     * Posts the work to mainHandler because it updates the adapter and views, and the job callback
     * that calls it is not guaranteed to run on the main thread.
     */
    private void handleResponse(final DataBundle dataBundle) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Marks pageIndex as the selected index and takes the first index from the
                    // sortCode in the response. Rows are keyed by stock code.
                    TableData tableData = new TableData(dataBundle.get(NeipanRankRequest.RESULT_LIST));
                    tableData.setSelectedIndex(pageIndex);
                    Short aShort = dataBundle.get(NeipanRankRequest.sortCode);
                    tableData.setFirstIndex(aShort);
                    tableData.setKeyField(NeipanRankRequest.stockCode);
                    // The adapter exists only after initTitleBar, so a response arriving before
                    // then is dropped.
                    if (tableAdapter != null) {
                        tableAdapter.setData(tableData);
                        tableAdapter.refresh();
                    }
                    if (getUserVisibleHint()) {
                        stopRefreshAnimation();
                    }
                } catch (Exception ex) {
                    // Any failure while building the table is printed and swallowed, which leaves
                    // the previously shown rows in place.
                    ex.printStackTrace();
                }
            }
        });
    }
}
