/*
 * Shows a sortable ranking table of foreign exchange quotes, following the same flow as the
 * commodity table. The factory sets the inherited query fields. initContentViews declares bound
 * fields per column and installs an adapter that formats one response record per row. refreshData
 * runs a lifecycle-bound socket job whose response goes to onDataReceived. Unlike the commodity
 * table, the high and low cells here are colored against the open price rather than a previous
 * close, and the turnover and amplitude cells are colored the same way.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;

import com.elveza.android.callback.FragmentLife;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.builder.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stocktable.format.QuoteFormatter;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.ColumnSpecBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.selfstock.display.SelfStockManager;

/**
 * 外汇排行列表
 */
public class ForeignExchangeRankingListFragment extends OuterRankingListFragment {

    /**
     * Creates the fragment with the inherited query fields filled in. isActiveTab is never set
     * here, so it keeps whatever value the parent class gives it.
     */
    public static ForeignExchangeRankingListFragment newInstance(String defaultTitle, RequestType requestType, String[] stockCodes,
                                                       SocketField sortField, HeaderCell.SortType sortType) {
        ForeignExchangeRankingListFragment f = new ForeignExchangeRankingListFragment();
        f.defaultTitle = defaultTitle;
        f.requestType = requestType;
        f.stockCodes = stockCodes;
        f.sortField = sortField;
        f.sortType = sortType;
        return f;
    }

    @Override
    protected void initContentViews(View rootView) {
        super.initContentViews(rootView);
        // The first column binds name, secondary code, code, precision and scale, which serve the
        // two-line name cell and the row's price formatting. Each other column binds the single
        // field it shows.
        columns = ColumnSpecBuilder.builder().addColumn(LocaleResources.getString(""), P5501Request.NAME, P5501Request.secondaryCode,
                P5501Request.CODE, P5501Request.PRECISION, P5501Request.scale)
                .addColumn(LocaleResources.getString(""), P5501Request.positionCount)
                .addColumn(LocaleResources.getString(""), P5501Request.ratio)
                .addColumn(LocaleResources.getString(""), P5501Request.changeValue)
                .addColumn(LocaleResources.getString(""), P5501Request.HIGH_PRICE)
                .addColumn(LocaleResources.getString(""), P5501Request.LOW_PRICE)
                .addColumn(LocaleResources.getString(""), P5501Request.count)
                .addColumn(LocaleResources.getString(""), P5501Request.digits)
                .addColumn(LocaleResources.getString(""), P5501Request.TURNOVER)
                .addColumn(LocaleResources.getString(""), P5501Request.amplitude)
                .addColumn(LocaleResources.getString(""), P5501Request.OPEN_PRICE);
        // getTemplate returns the parent's header row, and populateRow fills it with one record's
        // cells.
        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getTemplate() {
                return buildHeader();
            }

            @Override
            public CellRow populateRow(int position, CellRow template) {
                DataBundle data = getData().getItem(position);
                // Unboxed scale and precision drive the price formatting for the whole row.
                short scaleV = data.get(P5501Request.scale).shortValue();
                short precisionV = data.get(P5501Request.PRECISION).shortValue();
                String codeV = data.get(P5501Request.CODE);
                String secondaryCodeV = data.get(P5501Request.secondaryCode);
                String nameV = data.get(P5501Request.NAME);
                Long positionCountV = data.get(P5501Request.positionCount);
                Long openPriceV = data.get(P5501Request.OPEN_PRICE);
                Integer ratioV = data.get(P5501Request.ratio);
                Integer changeValueV = data.get(P5501Request.changeValue);
                Long highPriceV = data.get(P5501Request.HIGH_PRICE);
                Long lowPriceV = data.get(P5501Request.LOW_PRICE);
                Integer countV = data.get(P5501Request.count);
                Integer digitsV = data.get(P5501Request.digits);
                Long turnoverV = data.get(P5501Request.TURNOVER);
                Long amplitudeV = data.get(P5501Request.amplitude);
                // without a positive positionCount the dependent columns show the placeholder
                boolean hasPV = positionCountV != null && positionCountV > 0;

                // The returned flag only chooses between the self-selected and normal name colors.
                boolean hasSelfSelect = SelfStockManager.getInstance().hasStock(codeV, true);
                // countV is formatted with a fixed scale argument of 4 instead of the record's
                // scale. digitsV goes through the two-argument formatPrice with 2, and appending
                // "" gives the String declared for the column. Turnover and amplitude show
                // PLACEHOLDER when they are at most zero, and open price when it is not positive.
                String positionCount = hasPV ? PriceFormatter.formatPrice(positionCountV, precisionV, scaleV) : PriceFormatter.PLACEHOLDER,
                        ratio = hasPV ? QuoteFormatter.formatPercentWithSign(ratioV, 2, 2) : PriceFormatter.PLACEHOLDER,
                        changeValue = hasPV ? QuoteFormatter.formatPriceWithSign(changeValueV, precisionV, scaleV, true) : PriceFormatter.PLACEHOLDER,
                        highPrice = highPriceV > 0 ? PriceFormatter.formatPrice(highPriceV, precisionV, scaleV) : PriceFormatter.PLACEHOLDER,
                        lowPrice = lowPriceV > 0 ? PriceFormatter.formatPrice(lowPriceV, precisionV, scaleV) : PriceFormatter.PLACEHOLDER,
                        countString = PriceFormatter.formatPrice(countV, precisionV, 4),
                        digitsString = PriceFormatter.formatPrice((long) digitsV, 2) + "",
                        turnoverString = turnoverV <= 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(turnoverV, precisionV, scaleV),
                        amplitudeString = amplitudeV <= 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(amplitudeV, precisionV, scaleV),
                        openPriceString = openPriceV > 0 ? PriceFormatter.formatPrice(openPriceV, precisionV, scaleV) : PriceFormatter.PLACEHOLDER;
                // Cells are added in column order. High and low are colored by their difference
                // from the open price, and 0 is used when either value is zero; for example, low
                // 980 and open 1000 give getPriceColor(-20).
                return CellRowBuilder.create(template)
                        .addCell(new TwoLineCell(nameV, secondaryCodeV, hasSelfSelect ? tableModel.getSelfSelectedNameColor() : tableModel.getNameColor(), tableModel.getCodeColor(), Cell.Gravity.LEFT))
                        .addCell(new TextCell(positionCount, tableModel.getPriceColor(changeValueV)))
                        .addCell(new TextCell(ratio, tableModel.getPriceColor(changeValueV)))
                        .addCell(new TextCell(changeValue, tableModel.getPriceColor(changeValueV)))
                        .addCell(new TextCell(highPrice, tableModel
                                .getPriceColor((highPriceV == 0 || openPriceV == 0) ? 0 : (int) (highPriceV - openPriceV))))
                        .addCell(new TextCell(lowPrice, tableModel
                                .getPriceColor((lowPriceV == 0 || openPriceV == 0) ? 0 : (int) (lowPriceV - openPriceV))))
                        .addCell(new TextCell(countString, tableModel.getDefaultColor()))
                        .addCell(new TextCell(digitsString, tableModel.getDefaultColor()))
                        .addCell(new TextCell(turnoverString, tableModel.getChangeColor((turnoverV == 0 ? 0 : (int) (turnoverV - openPriceV)))))
                        .addCell(new TextCell(amplitudeString, tableModel.getChangeColor((amplitudeV == 0 ? 0 : (int) (amplitudeV - openPriceV)))))
                        .addCell(new TextCell(openPriceString, tableModel.getDefaultColor()))
                        .build();
            }
        };

        tableView.setTableAdapter(tableAdapter);
    }

    @Override
    protected void refreshData() {
        // The refresh animation starts before the job is built.
        startRefreshAnimation();
        // The job identifier is built from defaultTitle alone, without the class name that
        // CommodityRankingListFragment prepends. The request comes from the inherited dataLoader,
        // and bindTo and FragmentLife tie the job to this fragment.
        SocketJobBuilder.create(new StockSortCodec(), "" + defaultTitle)
                .request(dataLoader)
                .build()
                .bindTo(this)
                .life(new FragmentLife(this))
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // The response bundle is handed as-is to onDataReceived.
                        DataBundle data = job.getResponse();
                        onDataReceived(data);
                    }
                })
                .build()
                .start();
    }
}
