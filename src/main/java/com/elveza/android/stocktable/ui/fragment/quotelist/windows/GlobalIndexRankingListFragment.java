/*
 * Shows a sortable ranking table of global index quotes fetched over a socket connection. A
 * factory sets the title, request type, sort field, sort order and stock codes on a new instance.
 * initContentViews then declares the table's columns and installs an adapter that turns each
 * received data row into formatted, colored cells. loadData may raise the requested row count
 * before handing off to the parent. refreshData sends a sort request, drops entries whose codes
 * the index filter matches, corrects the total count and passes the result to onDataReceived.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;

import com.elveza.android.callback.FragmentLife;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.StrUtils;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stocktable.category.PriceFormatter;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.ColumnSpecBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.util.IndexCodeFilter;

import java.util.Iterator;
import java.util.List;

public class GlobalIndexRankingListFragment extends OuterRankingListFragment {

    /**
     * Fills fields inherited from the parent class directly on a fresh instance; later requests
     * and the initial sort read these values.
     */
    public static GlobalIndexRankingListFragment newInstance(String title, RequestType requestType, String[] stockCodes,
            SocketField sortField, HeaderCell.SortType sortType) {

        GlobalIndexRankingListFragment fragment = new GlobalIndexRankingListFragment();
        fragment.defaultTitle = title;
        fragment.requestType = requestType;
        fragment.sortField = sortField;
        fragment.sortType = sortType;
        fragment.stockCodes = stockCodes;
        return fragment;
    }

    @Override
    protected void initContentViews(View view) {
        // Parent setup runs first so that tableView is available when the adapter is attached at
        // the end of this method.
        super.initContentViews(view);
        // The first column carries five fields. Name and short code are displayed, while the full
        // code, price decimals and unit scale are requested so that populateRow can check
        // self-stock membership and format prices.
        columns = ColumnSpecBuilder.builder()
                .addColumn(LocaleResources.getString(""), P5501Request.NAME,
                        P5501Request.CODE_SHORT, P5501Request.CODE, P5501Request.PRICE_DECIMALS,
                        P5501Request.UNIT_SCALE)
                .addColumn(LocaleResources.getString(""), P5501Request.LATEST_PRICE)
                .addColumn(LocaleResources.getString(""), P5501Request.CHANGE_PERCENT)
                .addColumn(LocaleResources.getString(""), P5501Request.CHANGE_AMOUNT)
                .addColumn(LocaleResources.getString(""), P5501Request.TURNOVER)
                .addColumn(LocaleResources.getString(""), P5501Request.VOLUME)
                .addColumn(LocaleResources.getString(""), P5501Request.HIGH)
                .addColumn(LocaleResources.getString(""), P5501Request.LOW)
                .addColumn(LocaleResources.getString(""), P5501Request.OPEN);

        tableAdapter = new TableAdapter() {

            @Override
            public CellRow getTemplate() {
                // The header row is built from the column specification set above.
                return buildHeader();
            }

            @Override
            public CellRow populateRow(int row, CellRow cellRow) {

                // Values come from the row at the given index of the data the parent holds. The
                // Long and Integer fields are boxed, so the comparisons below unbox them.
                DataBundle bundle = getData().getRow(row);
                short dotNum = bundle.get(P5501Request.UNIT_SCALE).shortValue();
                short precise = bundle.get(P5501Request.PRICE_DECIMALS).shortValue();
                String code = bundle.get(P5501Request.CODE);
                String codeShort = bundle.get(P5501Request.CODE_SHORT);
                String stockName = bundle.get(P5501Request.NAME);
                Long price = bundle.get(P5501Request.LATEST_PRICE);
                Long openPrice = bundle.get(P5501Request.OPEN);
                Integer changeRate = bundle.get(P5501Request.CHANGE_PERCENT);
                Integer changeAmount = bundle.get(P5501Request.CHANGE_AMOUNT);
                Long turnover = bundle.get(P5501Request.TURNOVER);
                Long capital = bundle.get(P5501Request.VOLUME);
                Long highPrice = bundle.get(P5501Request.HIGH);
                Long lowPrice = bundle.get(P5501Request.LOW);

                // Without a positive latest price, the price, change rate, change amount, turnover
                // and volume cells fall back to StrUtils.DEFAULT. High, low and open are instead
                // each checked against their own value.
                final boolean hasPrice = price != null && price > 0;

                // Membership in the self-stock list only changes the name color of the first cell.
                boolean isSelected = SelfStockManager.getInstance().hasStock(code, true);
                String priceStr = hasPrice ? StrUtils.formatScaled(price, precise, dotNum) : StrUtils.DEFAULT;
                // Change rate is formatted with the fixed arguments 2 and 2, unlike the price
                // fields, which use the row's own decimals and scale.
                String changeRateStr = hasPrice ? PriceFormatter.formatPercentWithSign(changeRate, 2, 2)
                        : StrUtils.DEFAULT;
                String changeAmountStr = hasPrice ? PriceFormatter.formatPriceWithSign(changeAmount, precise, dotNum,
                        true) : StrUtils.DEFAULT;
                String turnover0Str = hasPrice ? AmountFormat.formatWanRounded(turnover) : StrUtils.DEFAULT;
                // Volume is compared with zero only when hasPrice is true, because && skips the
                // right side otherwise.
                String capitalStr = hasPrice && capital > 0 ? AmountFormat.formatCompact(capital) : StrUtils.DEFAULT;
                String highPriceStr = highPrice <= 0 ? StrUtils.DEFAULT : StrUtils
                        .formatScaled(highPrice, precise, dotNum);
                String lowPriceStr = lowPrice <= 0 ? StrUtils.DEFAULT : StrUtils.formatScaled(lowPrice, precise,
                        dotNum);
                String openePriceStr = (openPrice <= 0 ? StrUtils.DEFAULT : StrUtils.formatScaled(openPrice,
                        precise, dotNum));

                // Cells are added into the passed row and must follow the column order declared in
                // initContentViews.
                CellRowBuilder builder = CellRowBuilder.create(cellRow);

                // Price, change rate and change amount share the color of changeAmount's sign.
                // High and low are colored by their difference from the open price: a high of 1050
                // against an open of 1000 gives 50 and the positive color, while a high of 0
                // forces the sign 0.
                return builder.addCell(

                        new TwoLineCell(stockName, codeShort,
                                isSelected ? tableModel.getSelfStockNameColor() : tableModel.getNameColor(),
                                tableModel.getCodeColor(), Cell.Gravity.LEFT)

                ).addCell(new TextCell(priceStr, tableModel.getColorBySign(changeAmount)))

                .addCell(new TextCell(changeRateStr, tableModel.getColorBySign(changeAmount)))
                        .addCell(new TextCell(changeAmountStr, tableModel.getColorBySign(changeAmount)))
                        .addCell(new TextCell(turnover0Str, tableModel.getDefaultColor()))
                        .addCell(new TextCell(capitalStr, tableModel.getDefaultColor()))
                        .addCell(
                                new TextCell(highPriceStr, tableModel.getColorBySign(highPrice == 0 ? 0
                                        : (int) (highPrice - openPrice))))
                        .addCell(
                                new TextCell(lowPriceStr, tableModel.getColorBySign(lowPrice == 0 ? 0
                                        : (int) (lowPrice - openPrice))))
                        .addCell(new TextCell(openePriceStr, tableModel.getDefaultColor())).build();
            }

        };

        tableView.setTableAdapter(tableAdapter);

    }

    @Override
    protected void loadData() {
        // request at least 40 rows when the first stock code is empty
        if (rowCount < 40 && stockCodes != null && stockCodes.length > 0) {
            // Only the first code is inspected, and a rowCount of 40 or more is left unchanged.
            if ("".equals(stockCodes[0]))
                rowCount = 40;
        }
        // The parent load then runs with the possibly raised row count.
        super.loadData();
    }

    @Override
    protected void refreshData() {
        startRefreshAnimation();
        // The job pairs a StockSortCodec with the dataLoader request. Its tag is built by string
        // concatenation, so a null title becomes "null". The job is bound to both the fragment and
        // a FragmentLife wrapping it.
        SocketJobBuilder
                .create(new StockSortCodec(), "" + defaultTitle)
                .request(dataLoader)
                .build()
                .bindTo(this)
                .bindTo(new FragmentLife(this))
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // onDataReceived is reached even when the response is null, and then
                        // receives null.
                        DataBundle bundle = job.getResponse();
                        if (bundle != null) {
                            List<DataBundle> list = bundle.get(StockSortCodec.tableData);
                            // A missing total count defaults to 0.
                            short totalCount = bundle.get(StockSortCodec.totalDataCount, (short) 0);
                            int total = 0;
                            // drop filtered codes and lower the total count by the number removed
                            if(list!=null) {
                                Iterator<DataBundle> it = list.iterator();
                                while(it.hasNext()) {
                                	DataBundle item = it.next();
                                	String code = item.get(P5501Request.CODE);
                                	if(IndexCodeFilter.isIndexCode(code)) {
                                		it.remove();
                                		total++;
                                	}
                                }
                            }
                            // The total is clamped at zero before the cast to short. For example,
                            // a total of 50 with 3 removed becomes 47, and a total of 2 with 5
                            // removed becomes 0.
                            totalCount = (short)Math.max(totalCount-total, 0);
                            // The corrected count is written back into the same bundle that is
                            // handed on.
                            bundle.put(StockSortCodec.totalDataCount, totalCount);
                        }
                        onDataReceived(bundle);
                    }
                }).build().start();
    }
}
