/*
 * Shows a sortable table of quotes, with one row per security, a two-line name cell, and columns
 * for price, turnover rate, amplitude, turnover money, high price and low price. newInstance fills
 * fields inherited from OuterRankingListFragment. initContentViews then declares the column specs
 * and an adapter that turns each DataBundle row into cells in the same column order. refreshData
 * sends a socket job built with StockSortCodec from the inherited dataLoader. On success it passes
 * the response bundle to onDataReceived.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;

import com.elveza.android.callback.FragmentLife;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stocktable.category.StockValueFormatter;
import com.elveza.android.ui.tableview.BadgedTwoLineCell;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.ColumnSpecBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.selfstock.display.SelfStockManager;

public class HKIndexRankingListFragment extends OuterRankingListFragment {
    /**
     * The arguments are written straight into inherited fields with no checks, so nulls are stored
     * as given.
     */
    public static HKIndexRankingListFragment newInstance(String defaultTitle, RequestType requestType,
                                                         String[] stockCodes,
                                                         SocketField sortField, HeaderCell.SortType sortType){
        HKIndexRankingListFragment fragment = new HKIndexRankingListFragment();
        fragment.defaultTitle = defaultTitle;
        fragment.requestType = requestType;
        fragment.sortField = sortField;
        fragment.sortType = sortType;
        fragment.stockCodes = stockCodes;
        return fragment;
    }

    @Override
    protected void initContentViews(View root) {
        super.initContentViews(root);

        // The first column lists market, name, code, both decimal counts and the previous close
        // because populateRow reads all of them for the name cell, the price formatting and the
        // high and low colours. Each other column maps to one field, and their order must match
        // the order of the cells added below.
        columns = ColumnSpecBuilder.create()
                .addColumn(LocaleResources.getString(""), P5501Request.MARKET,
                P5501Request.NAME, P5501Request.CODE, P5501Request.DECIMAL_PRICE, P5501Request.DECIMAL_QUOTATION,P5501Request.PREV_CLOSE)
                .addColumn(LocaleResources.getString(""), P5501Request.PRICE)
                .addColumn(LocaleResources.getString(""), P5501Request.TURNOVER_RATE)
                .addColumn(LocaleResources.getString(""), P5501Request.AMPLITUDE)
                .addColumn(LocaleResources.getString(""), P5501Request.TURNOVER_MONEY)
                .addColumn(LocaleResources.getString(""),P5501Request.HIGH_PRICE)
                .addColumn(LocaleResources.getString(""),P5501Request.LOW_PRICE);



        // The header row comes from buildHeader, and each body row reads the DataBundle at the
        // same index from getData().
        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getTemplate() {
                return buildHeader();
            }

            @Override
            public CellRow populateRow(final int index, CellRow row) {
                final DataBundle data = getData().getRow(index);
                short dotQuotation = data.get(P5501Request.DECIMAL_QUOTATION).shortValue();
                short dotPrice = data.get(P5501Request.DECIMAL_PRICE).shortValue();
                String code = data.get(P5501Request.CODE);
                String name = data.get(P5501Request.NAME);
                String market = String.valueOf(data.get(P5501Request.MARKET));
                Long secretPrice = data.get(P5501Request.PRICE);
                Long overNight = data.get(P5501Request.PREV_CLOSE);

                Integer turnoverRate = data.get(P5501Request.TURNOVER_RATE);
                Integer amplitude = data.get(P5501Request.AMPLITUDE);
                Long turnOverMoney = data.get(P5501Request.TURNOVER_MONEY);
                Long highPrice = data.get(P5501Request.HIGH_PRICE);
                Long lowPrice = data.get(P5501Request.LOW_PRICE);

                // A row counts as having data only when its price is present and above zero. With
                // a price of 0, the price, turnover rate, amplitude and turnover money cells all
                // show PLACEHOLDER.
                boolean hasData = false;
                if (secretPrice!=null&&secretPrice>0){
                    hasData = true;
                }

                // The badge index is fixed at 1 for every row.
                int bgColorIndex = 1;
                // Securities found by SelfStockManager get the self-stock colour for their name
                // instead of the normal name colour.
                boolean isStockHold = SelfStockManager.getInstance().hasStock(code, true);
                String taxmponsiveNowPrice = hasData ? PriceFormatter.formatPrice(secretPrice,
                        dotPrice,
                        dotQuotation) : PriceFormatter.PLACEHOLDER;
                String taxmponsiveTurnOverRate = null;
                if (!hasData) {
                    taxmponsiveTurnOverRate = PriceFormatter.PLACEHOLDER;
                } else {
                    taxmponsiveTurnOverRate = StockValueFormatter.formatScaled(turnoverRate,
                            2, 2);
                }
                String tempnsiveAmplitude = null;
                if (!hasData) {
                    tempnsiveAmplitude = PriceFormatter.PLACEHOLDER;
                } else {
                    // Amplitude is formatted with a sign, using the same decimal counts as the
                    // price. Its value also sets the rise and fall colour of the price, turnover
                    // rate and amplitude cells.
                    tempnsiveAmplitude = StockValueFormatter.formatPriceWithSign(amplitude,
                            dotPrice,
                            dotQuotation,
                            true);
                }
                String taxmponsiveTurnOverMoney;
                // Turnover money also falls back to PLACEHOLDER when it is zero or negative, even
                // if the price is valid.
                if (!hasData || turnOverMoney <= 0) {
                    taxmponsiveTurnOverMoney = PriceFormatter.PLACEHOLDER;
                } else {
                    taxmponsiveTurnOverMoney = AmountFormat.formatAmount(turnOverMoney);
                }
                // High and low prices do not depend on hasData; only a value of zero or below
                // shows PLACEHOLDER.
                String tempnsiveHighPrice = ((highPrice <= 0) ? PriceFormatter.PLACEHOLDER : PriceFormatter
                        .formatPrice(highPrice,
                        dotPrice,
                        dotQuotation));
                String tempnsiveLowPrice = ((lowPrice <= 0) ? PriceFormatter.PLACEHOLDER : PriceFormatter
                        .formatPrice(lowPrice,
                        dotPrice,
                        dotQuotation));

                BadgedTwoLineCell levelStockCell = new BadgedTwoLineCell(market,
                        name,
                        isStockHold ? tableModel.getSelfStockColor() : tableModel.getNameColor(),
                        tableModel.getCodeColor(),
                        Cell.Gravity.LEFT);
                levelStockCell.setBadges(bgColorIndex);
                // The cells are added in the same order as the columns were declared in
                // initContentViews.
                return CellRowBuilder.create(row)
                        .addCell(levelStockCell)
                        .addCell(new TextCell(
                                taxmponsiveNowPrice,
                                tableModel.getRiseFallColor(amplitude)))
                        .addCell(new TextCell(
                                taxmponsiveTurnOverRate,
                                tableModel.getRiseFallColor(amplitude)))
                        .addCell(new TextCell(
                                tempnsiveAmplitude,
                                tableModel.getRiseFallColor(amplitude)))
                        .addCell(new TextCell(
                                taxmponsiveTurnOverMoney,
                                tableModel.getNormalColor()))
                        .addCell(new TextCell(
                                tempnsiveHighPrice,
                                tableModel.getRiseFallColor(highPrice == 0 ? 0 : (int)(highPrice - overNight))))
                        .addCell(new TextCell(
                                tempnsiveLowPrice,
                                tableModel.getRiseFallColor(lowPrice == 0 ? 0 : (int)(lowPrice - overNight))))
                        .build();
            }
        };

        tableView.setTableAdapter(tableAdapter);
    }

    @Override
    protected void refreshData() {
        // The refresh animation starts before the job is built and sent.
        startRefreshAnimation();
        // The job tag is "" + defaultTitle, so a null title becomes the text "null".
        SocketJobBuilder.create(new StockSortCodec(), "" + defaultTitle)
                .request(dataLoader)
                .build()
                .bindTo(this)
                .life(new FragmentLife(this))
                .life(MarketHoursLife.hk)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // On success, the response DataBundle is handed to the inherited
                        // onDataReceived.
                        DataBundle dataBundle = job.getResponse();
                        onDataReceived(dataBundle);
                    }
                })
                .build()
                .start();
    }
}
