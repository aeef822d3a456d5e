/*
 * Shows a sortable table of HK margin-trade stocks on top of OuterRankingListFragment, and removes
 * the base layout's bottom information bar. newInstance and every refreshData call turn the fixed
 * title into a request type and a stock-code array through resolveRequest. refreshData writes
 * these into the shared dataLoader, which also holds the sort id, sort direction and start
 * position set by header clicks, then starts a socket job whose response goes to onDataReceived.
 * initContentViews defines the columns once, and both the row adapter and buildHeader read them,
 * so column order must match the order in which cells are added.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.callback.FragmentLife;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.ColumnSpecBuilder;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.config.HKQuotaConfig;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.manager.HKMarginTradeTargetManager;
import com.elveza.stock.selfstock.display.SelfStockManager;

public class HKMarginTradeListFragment extends OuterRankingListFragment {
    /**
     * Fields are assigned directly on the new instance. resolveRequest runs here, so a title it
     * does not recognise throws IllegalArgumentException at creation rather than on the first
     * refresh. sortField is not assigned here, so the header's sort marker depends on whatever
     * sortField already holds.
     */
    public static HKMarginTradeListFragment newInstance(String title, HeaderCell.SortType sortType) {
        HKMarginTradeListFragment f = new HKMarginTradeListFragment();
        f.defaultTitle = title;
        Pair<RequestType, String[]> pair = f.resolveRequest(f.defaultTitle);
        f.requestType = pair.first;
        f.stockCodes = pair.second;
        f.sortType = sortType;
        f.isActiveTab = true;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // 移除底部信息栏
        View rootView = v.findViewById(R.id.bottominfo);
        // Both null checks make this a no-op when the layout has no bottominfo view or that view
        // is not attached to a parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return v;
    }

    @Override
    protected void initContentViews(View rootView) {
        // The base setup runs first; the notice segment and this fragment's own columns and
        // adapter are added on top of it.
        super.initContentViews(rootView);

        initNoticeSegment(rootView);

        // Each addColumn pairs a title with the socket fields that column needs. The first column
        // carries name, market code, code, price scale fields and previous close because its cell
        // and the price formatting of other cells read them. The first field of each column is
        // what a header click maps to a sort id. The last column has no fields, since its lever
        // text comes from HKMarginTradeTargetManager rather than the response, and buildHeader
        // disables its header.
        columns = ColumnSpecBuilder.create()
                .addColumn(LocaleResources.getString(""),
                        P5501Request.STOCK_NAME,
                        P5501Request.MARKET_CODE,
                        P5501Request.CODE,
                        P5501Request.PRICE_DYN,
                        P5501Request.PRICE_DIGIT,
                        P5501Request.PRE_CLOSE)
                .addColumn(LocaleResources.getString(""), P5501Request.NEW_PRICE)
                .addColumn(LocaleResources.getString(""), P5501Request.INCREASE_RATE)
                .addColumn(LocaleResources.getString(""), P5501Request.INCREASE_AMOUNT)
                .addColumn(LocaleResources.getString(""), P5501Request.VOLUME)
                .addColumn(LocaleResources.getString(""), P5501Request.AMOUNT)
                .addColumn(LocaleResources.getString(""), P5501Request.BALANCE)
                .addColumn(LocaleResources.getString(""), P5501Request.SHORTING_BALANCE)
                .addColumn(LocaleResources.getString(""), P5501Request.BALANCE_RATIO)
                .addColumn(LocaleResources.getString(""), P5501Request.SHORTING_RATIO)
                .addColumn(LocaleResources.getString(""), P5501Request.BALANCE_AMOUNT)
                .addColumn(LocaleResources.getString(""), P5501Request.SHORTING_AMOUNT)
                .addColumn(LocaleResources.getString(""), new SocketField[]{});

        // getTemplate reuses buildHeader, so the template row has the same column count and widths
        // as the header; populateRow fills an existing row for one data position.
        tableAdapter = new TableAdapter() {

            @Override
            public CellRow getTemplate() {

                return buildHeader();
            }

            @Override
            public CellRow populateRow(int position, CellRow row) {
                // Every field is read from the row's DataBundle, including those of columns that
                // only use it for formatting (digit, dyn, preClose).
                DataBundle dataRow = getData().getRow(position);

                short digit = dataRow.get(P5501Request.PRICE_DIGIT);
                short dyn = dataRow.get(P5501Request.PRICE_DYN);
                Long newPrice = dataRow.get(P5501Request.NEW_PRICE);
                String stockCode = dataRow.get(P5501Request.CODE);
                String marketCode = dataRow.get(P5501Request.MARKET_CODE);
                String stockName = dataRow.get(P5501Request.STOCK_NAME);
                Long preClose = dataRow.get(P5501Request.PRE_CLOSE);
                Integer increaseRate = dataRow.get(P5501Request.INCREASE_RATE);
                Integer increaseAmount = dataRow.get(P5501Request.INCREASE_AMOUNT);
                Long vol = dataRow.get(P5501Request.VOLUME);
                Long amount = dataRow.get(P5501Request.AMOUNT);
                Long balance = dataRow.get(P5501Request.BALANCE);
                Long shortingBalance = dataRow.get(P5501Request.SHORTING_BALANCE);
                Integer balanceRatio = dataRow.get(P5501Request.BALANCE_RATIO);
                Integer shortingRatio = dataRow.get(P5501Request.SHORTING_RATIO);
                Long balanceAmount = dataRow.get(P5501Request.BALANCE_AMOUNT);
                Long shortingAmount = dataRow.get(P5501Request.SHORTING_AMOUNT);

                // hasPrice gates most columns. When the new price is null or not above zero,
                // price, change, volume, amount, balance and ratio cells show
                // PriceFormatter.PLACEHOLDER. Balance amount and shorting amount are formatted
                // regardless.
                boolean hasPrice = newPrice != null && newPrice > 0;
                // Decides the name colour: stocks already in the self-stock list get the
                // self-stock name colour instead of the normal one.
                final boolean isInSelfStock = SelfStockManager.getInstance().hasStock(stockCode, true);
                // The raw long price is scaled for display using the row's dyn and digit values.
                String newPriceStr = hasPrice ? PriceFormatter.formatPrice(newPrice, dyn, digit) : PriceFormatter.PLACEHOLDER;

                // The fully qualified name selects a second PriceFormatter from the category
                // package, distinct from the imported one. It is used for the signed percent and
                // signed change strings.
                String increaseRateStr = hasPrice ? com.elveza.android.stocktable.category.PriceFormatter
                        .formatPercentWithSign(increaseRate, 2, 2) : PriceFormatter.PLACEHOLDER;
                String increaseAmountStr = hasPrice ? com.elveza.android.stocktable.category.PriceFormatter
                        .formatPriceWithSign(increaseAmount, dyn, digit, true) : PriceFormatter.PLACEHOLDER;

                String volStr = hasPrice ? AmountFormat.formatWanRounded(vol.longValue()) : PriceFormatter.PLACEHOLDER;
                // Amount needs a positive value as well as a price; a zero amount with a valid
                // price still shows the placeholder.
                String amountStr = hasPrice && amount > 0 ? AmountFormat.formatCompact(amount) :
                        PriceFormatter.PLACEHOLDER;

                String balanceStr = hasPrice ? PriceFormatter.formatPrice(balance, dyn, digit) :
                        PriceFormatter.PLACEHOLDER;
                String shortingBalanceStr = hasPrice ? PriceFormatter.formatPrice(shortingBalance, dyn, digit) :
                        PriceFormatter.PLACEHOLDER;
                // The two ratios use fixed scale arguments (4 and 2, then 3 and 2) instead of the
                // row's dyn and digit, since they are not prices.
                String balanceRatioStr = hasPrice ? PriceFormatter.formatPrice(balanceRatio, 4, 2) + "" :
                        PriceFormatter.PLACEHOLDER;
                String shortingRatioStr = hasPrice ? PriceFormatter.formatPrice(shortingRatio, 3, 2) : PriceFormatter.PLACEHOLDER;
                String balanceAmountStr = AmountFormat.formatCount(balanceAmount);
                String shortingAmountStr = AmountFormat.formatCount(shortingAmount);
                String leverStr = PriceFormatter.PLACEHOLDER;
                // Lever is filled only when the hkMarginTradeOn config is on and the manager has a
                // Margin entry for this code. In every other case the placeholder stays. A
                // localized suffix is appended to the lever value.
                if (HKQuotaConfig.hkMarginTradeOn.get()) {
                    HKMarginTradeTargetManager.Margin margin =
                            HKMarginTradeTargetManager.getInstance().getMargin(stockCode);
                    if (margin != null) {
                        leverStr = margin.getLever() + LocaleResources.getString("");
                    }
                }

                // Cells are added in the same order as the columns above, so inserting or removing
                // a column means changing both places. The three change cells are all coloured by
                // the sign of increaseAmount. The balance cells use getDeltaColor on the
                // difference from preClose, cast to int and forced to 0 when the balance is 0. For
                // example, balance 1050 with preClose 1000 gives delta 50.
                return CellRowBuilder.create(row)
                        .addCell(new TwoLineCell(
                                stockName,
                                marketCode,
                                isInSelfStock ? tableModel.getSelfStockNameColor() : tableModel.getNameColor(),
                                tableModel.getCodeColor(),
                                Cell.Gravity.LEFT
                        ))
                        .addCell(new TextCell(newPriceStr, tableModel.getChangeColor(increaseAmount)))
                        .addCell(new TextCell(increaseRateStr, tableModel.getChangeColor(increaseAmount)))
                        .addCell(new TextCell(increaseAmountStr, tableModel.getChangeColor(increaseAmount)))
                        .addCell(new TextCell(volStr, tableModel.getDefaultColor()))
                        .addCell(new TextCell(amountStr, tableModel.getDefaultColor()))
                        .addCell(new TextCell(balanceStr, tableModel.getDeltaColor(
                                (int) (balance == 0 ? 0 : balance - preClose))))
                        .addCell(new TextCell(shortingBalanceStr, tableModel.getDeltaColor(
                                (int) (shortingBalance == 0 ? 0 : shortingBalance - preClose))))
                        .addCell(new TextCell(balanceRatioStr, tableModel.getDefaultColor()))
                        .addCell(new TextCell(shortingRatioStr, tableModel.getDefaultColor()))
                        .addCell(new TextCell(balanceAmountStr, tableModel.getDefaultColor()))
                        .addCell(new TextCell(shortingAmountStr, tableModel.getDefaultColor()))
                        .addCell(new TextCell(leverStr, tableModel.getDefaultColor()))
                        .build();
            }
        };

        // Attaching the adapter makes the table build its template and rows from the column set
        // above.
        tableView.setTableAdapter(tableAdapter);
    }


    @Override
    protected void refreshData() {
        // The request is re-resolved on every refresh, so the server choice made in
        // isAlternateServer follows the current permission state rather than the state at
        // creation.
        Pair<RequestType, String[]> pair = resolveRequest(defaultTitle);
        requestType = pair.first;
        stockCodes = pair.second;
        dataLoader.put(StockSortCodec.requestType, requestType);
        dataLoader.put(StockSortCodec.requestData, stockCodes);
        startRefreshAnimation();
        // The job is tagged with the title and bound to this fragment and its FragmentLife. Its
        // success callback hands the response bundle to onDataReceived, which the base class uses
        // to fill the table.
        SocketJobBuilder builder = SocketJobBuilder.create(new StockSortCodec(), "" + defaultTitle)
                .request(dataLoader).build().bindTo(this)
                .life(new FragmentLife(this))
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle out = job.getResponse();
                        onDataReceived(out);
                    }
                });
        // The market-hours life is attached after the success callback is set and before the job
        // is built and started.
        builder.life(MarketHoursLife.hk);
        builder.build().start();
    }

    /**
     * 表头
     */
    @Override
    protected CellRow buildHeader() {
        // The sort marker goes on the column whose fields include sortField. Column 0 is wide,
        // left-aligned and not selectable, and the last (lever) column is disabled because it has
        // no field to sort by.
        return HeaderBuilder.create(columns.getTitles())
                .setSortType(columns.indexOf(sortField), sortType)
                .setDefaultStyle(tableModel.getHeaderBackground())
                .setSelectable(0, false)
                .setEnabled(columns.getTitles().length - 1, false)
                .setBackground(0, tableModel.getHeaderBackground())
                .setDefaultBackground(tableModel.getDefaultBackground())
                .setWidth(0, Cell.getWideColumnWidth())
                .setDefaultWidth(Cell.getNarrowColumnWidth())
                .setGravity(0, Cell.Gravity.LEFT)
                .setClickListener(0, new Cell.CellClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int column) {
                        // Resetting pageIndex and writing it as the start position makes the
                        // reload begin from the first page.
                        pageIndex = 0;
                        dataLoader.put(StockSortCodec.startPosition, pageIndex);
                        dataLoader.put(StockSortCodec.sortId, 0); // 恢复到默认排序
                        refreshData();
                    }
                })
                .setDefaultClickListener(new Cell.CellClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int column) {
                        // Clicking a column reads the current sort id and direction from
                        // dataLoader and maps the column's first field to a sort id. A new column,
                        // or the same column currently ASC, becomes DESC; the same column
                        // currently DESC becomes ASC. Clicking volume three times therefore gives
                        // DESC, ASC, DESC. With the same column and no stored direction, the
                        // direction is left as it is.
                        int sortId = dataLoader.get(StockSortCodec.sortId);
                        SortType sortType = dataLoader.get(StockSortCodec.sortType);

                        SocketField[] sockets = columns.getFields(column);
                        int mySort = P5501Request.SortFieldMapper.getId(sockets[0]);
                        dataLoader.put(StockSortCodec.sortId, mySort);
                        if (sortId != mySort || sortType == SortType.ASC) {
                            dataLoader.put(StockSortCodec.sortType, SortType.DESC);
                        } else if (sortType == SortType.DESC) {
                            dataLoader.put(StockSortCodec.sortType, SortType.ASC);
                        }

                        // Any sort change restarts paging at 0 so rows from the old order are not
                        // mixed with the new one.
                        pageIndex = 0;
                        dataLoader.put(StockSortCodec.startPosition, pageIndex);
                        refreshData();
                    }
                })
                .build();
    }

    /**
     * Accepts a single title, which maps to a T2_BAN_KUAI request; any other title throws
     * IllegalArgumentException. Which of the two code arrays is sent depends on isAlternateServer.
     */
    private Pair<RequestType, String[]> resolveRequest(@NonNull String title) {
        RequestType requestType;
        String[] stockCodes;
        if (title.equals(LocaleResources.getString(""))) {
            requestType = RequestType.T2_BAN_KUAI;
            stockCodes = isAlternateServer() ? new String[]{""} : new String[]{""};
        } else {
            throw new java.lang.IllegalArgumentException("");
        }
        return new Pair<>(requestType, stockCodes);
    }

    /**
     * Returns PermissionManager2's HK-or-land IP permission flag. When it is true, resolveRequest
     * picks the first array of each pair.
     */
    private boolean isAlternateServer() {
        return PermissionManager2.hasHKOrLandIPPermission();
    }
}
