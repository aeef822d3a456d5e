/*
 * Shows a sortable ranking table of commodity quotes. The static factories set the inherited query
 * settings on a new fragment. initContentViews then declares which response fields each column
 * binds and installs an adapter that turns one response record into one row of formatted, colored
 * cells. refreshData sends the sort request as a socket job bound to the fragment's lifecycle and
 * passes the response bundle to onDataReceived. populateRow adds its cells in the same order the
 * columns are declared.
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
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.selfstock.display.SelfStockManager;

/**
 * Title: CommodityRankingListFragment
 * </p>
 * <p/>
 * Description:商品排行列表
 * </p>
 */
public class CommodityRankingListFragment extends OuterRankingListFragment {

    /**
     * Forwards to the six-argument factory with isActiveTab set to false.
     */
    public static CommodityRankingListFragment newInstance(String defaultTitle, RequestType requestType, String[] stockCodes,
                                                 SocketField sortField, HeaderCell.SortType sortType) {
        return newInstance(defaultTitle, requestType, stockCodes, sortField, sortType, false);
    }

    /**
     * Writes each setting straight into the fields inherited from OuterRankingListFragment; no
     * arguments Bundle is used here.
     */
    public static CommodityRankingListFragment newInstance(String defaultTitle, RequestType requestType, String[] stockCodes,
                                                 SocketField sortField, HeaderCell.SortType sortType, boolean isActiveTab) {
        CommodityRankingListFragment f = new CommodityRankingListFragment();
        f.defaultTitle = defaultTitle;
        f.requestType = requestType;
        f.sortField = sortField;
        f.sortType = sortType;
        f.stockCodes = stockCodes;
        f.isActiveTab = isActiveTab;
        return f;
    }

    @Override
    protected void initContentViews(View rootView) {
        super.initContentViews(rootView);
        // The first column binds five fields: name, code and secondary code for its two-line cell,
        // and precision and scale for the row's price formatting. Each later column binds the one
        // field it displays.
        columns = ColumnSpecBuilder.builder().addColumn(LocaleResources.getString(""), P5501Request.NAME, P5501Request.CODE,
                P5501Request.secondaryCode, P5501Request.PRECISION, P5501Request.scale)
                .addColumn(LocaleResources.getString(""), P5501Request.positionCount)
                .addColumn(LocaleResources.getString(""), P5501Request.ratio)
                .addColumn(LocaleResources.getString(""), P5501Request.changeValue)
                .addColumn(LocaleResources.getString(""), P5501Request.HIGH_PRICE)
                .addColumn(LocaleResources.getString(""), P5501Request.LOW_PRICE)
                .addColumn(LocaleResources.getString(""), P5501Request.VOLUME)
                .addColumn(LocaleResources.getString(""), P5501Request.openInterest)
                .addColumn(LocaleResources.getString(""), P5501Request.netChange)
                .addColumn(LocaleResources.getString(""), P5501Request.PREV_CLOSE);
        // getTemplate reuses the header row built by the parent class; populateRow fills that
        // template for one data position.
        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getTemplate() {
                return buildHeader();
            }

            @Override
            public CellRow populateRow(int position, CellRow template) {
                DataBundle data = getData().getItem(position);
                // Scale and precision are unboxed to short here and then feed every price
                // formatted in this row, so all prices in a row share one decimal layout.
                short scaleV = data.get(P5501Request.scale).shortValue();
                short precisionV = data.get(P5501Request.PRECISION).shortValue();
                String codeV = data.get(P5501Request.CODE);
                String secondaryCodeV = data.get(P5501Request.secondaryCode);
                String nameV = data.get(P5501Request.NAME);
                Long positionCountV = data.get(P5501Request.positionCount);
                Integer ratioV = data.get(P5501Request.ratio);
                Integer changeValueV = data.get(P5501Request.changeValue);
                Long highPriceV = data.get(P5501Request.HIGH_PRICE);
                Long lowPriceV = data.get(P5501Request.LOW_PRICE);
                Long volumeV = data.get(P5501Request.VOLUME);
                Long openInterestV = data.get(P5501Request.openInterest);
                // netChange is held as a primitive long; its sign later picks the change color.
                long netChangeV = data.get(P5501Request.netChange);
                Long prevCloseV = data.get(P5501Request.PREV_CLOSE);
                // without a positive positionCount the dependent columns show the placeholder
                boolean hasPV = positionCountV != null && positionCountV > 0;

                // The second argument is passed as true, and the result only picks the name color
                // of the first cell.
                boolean hasSelfSelect = SelfStockManager.getInstance().hasStock(codeV, true);
                // Ratio always uses fixed arguments 2 and 2 regardless of the record's precision.
                // Volume goes through formatWanRounded. Open interest is formatted without any
                // zero check. netChange displays the absolute value, so its sign reaches the user
                // only through the color from getChangeColor.
                String positionCount = hasPV ? PriceFormatter.formatPrice(positionCountV, precisionV, scaleV) : PriceFormatter.PLACEHOLDER,
                        ratio = hasPV ? QuoteFormatter.formatPercentWithSign(ratioV, 2, 2) : PriceFormatter.PLACEHOLDER,
                        changeValue = hasPV ? QuoteFormatter.formatPriceWithSign(changeValueV, precisionV, scaleV, true) : PriceFormatter.PLACEHOLDER,
                        highPrice = highPriceV > 0 ? PriceFormatter.formatPrice(highPriceV, precisionV, scaleV) : PriceFormatter.PLACEHOLDER,
                        lowPrice = lowPriceV > 0 ? PriceFormatter.formatPrice(lowPriceV, precisionV, scaleV) : PriceFormatter.PLACEHOLDER,
                        volume = hasPV ? AmountFormat.formatWanRounded(volumeV) : PriceFormatter.PLACEHOLDER,
                        openInterest = AmountFormat.formatDefault(openInterestV),
                        netChange = ((netChangeV < 0 ? "" : "")) + AmountFormat.formatDefault(Math.abs(netChangeV)),
                        prevClose = prevCloseV > 0 ? PriceFormatter.formatPrice(prevCloseV, precisionV, scaleV) : PriceFormatter.PLACEHOLDER;
                // The first four price cells take their color from changeValueV. High and low are
                // colored by their distance from the previous close, with 0 used when either side
                // is zero; for example, high 1050 and previous close 1000 give getPriceColor(50).
                // That difference is cast to int.
                return CellRowBuilder.create(template)
                        .addCell(new TwoLineCell(nameV, secondaryCodeV, hasSelfSelect ? tableModel.getSelfSelectedNameColor() : tableModel.getNameColor(), tableModel.getCodeColor(), Cell.Gravity.LEFT))
                        .addCell(new TextCell(positionCount, tableModel.getPriceColor(changeValueV)))
                        .addCell(new TextCell(ratio, tableModel.getPriceColor(changeValueV)))
                        .addCell(new TextCell(changeValue, tableModel.getPriceColor(changeValueV)))
                        .addCell(new TextCell(highPrice, tableModel
                                .getPriceColor((highPriceV == 0 || prevCloseV == 0) ? 0 : (int) (highPriceV - prevCloseV))))
                        .addCell(new TextCell(lowPrice, tableModel
                                .getPriceColor((lowPriceV == 0 || prevCloseV == 0) ? 0 : (int) (lowPriceV - prevCloseV))))
                        .addCell(new TextCell(volume, tableModel.getDefaultColor()))
                        .addCell(new TextCell(openInterest, tableModel.getDefaultColor()))
                        .addCell(new TextCell(netChange, tableModel.getChangeColor((int) netChangeV)))
                        .addCell(new TextCell(prevClose, tableModel.getDefaultColor()))
                        .build();
            }
        };

        tableView.setTableAdapter(tableAdapter);
    }

    @Override
    protected void refreshData() {
        // The animation starts before the request is built, so it is visible while the job runs.
        startRefreshAnimation();
        // The job identifier joins the canonical class name with defaultTitle, so two instances
        // with different titles get different identifiers. The request object comes from the
        // inherited dataLoader. bindTo and FragmentLife tie the job to this fragment.
        SocketJobBuilder.create(new StockSortCodec(), getClass().getCanonicalName() + "" + defaultTitle)
                .request(dataLoader)
                .build()
                .bindTo(this)
                .life(new FragmentLife(this))
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // The response arrives as a DataBundle and goes unchanged to
                        // onDataReceived, which owns the table update.
                        DataBundle data = job.getResponse();
                        onDataReceived(data);
                    }
                })
                .build()
                .start();
    }
}
