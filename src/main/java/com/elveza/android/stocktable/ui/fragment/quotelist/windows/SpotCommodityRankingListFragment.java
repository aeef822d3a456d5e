/*
 * Ranking table for spot commodities that reuses the base fragment's click, scroll, header and
 * request logic with a shorter set of columns. newInstance stores the title, request type, codes
 * and sort settings in the inherited fields. initContentViews lets the base set up the table, then
 * replaces the column spec and the adapter. refreshData sends the shared dataLoader as a sort
 * request and hands the reply to the base onDataReceived.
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
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.ColumnSpecBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.selfstock.display.SelfStockManager;

public class SpotCommodityRankingListFragment extends OuterRankingListFragment {

    /**
     * Same as the full factory, with isActiveTab false.
     */
    public static SpotCommodityRankingListFragment newInstance(
            String title, RequestType type, String[] codes, SocketField sortId,
            HeaderCell.SortType sortType) {
        return newInstance(title, type, codes, sortId, sortType, false);
    }

    public static SpotCommodityRankingListFragment newInstance(
            String title, RequestType type, String[] codes, SocketField sortId,
            HeaderCell.SortType sortType, boolean isActiveTab) {
        // Only fields are set here; the request is built later from them by the inherited
        // loadData.
        SpotCommodityRankingListFragment f = new SpotCommodityRankingListFragment();
        f.defaultTitle = title;
        f.requestType = type;
        f.sortField = sortId;
        f.sortType = sortType;
        f.stockCodes = codes;
        f.isActiveTab = isActiveTab;

        return f;
    }

    @Override
    protected void initContentViews(View parentView) {
        // Must run first: the base finds tableView and installs the click and scroll listeners
        // that this method then relies on.
        super.initContentViews(parentView);

        // Seven columns with no margin flag field. buildHeader and loadData read this field each
        // time they run, so they use this spec from now on.
        columns = ColumnSpecBuilder.create()
                .addColumn(LocaleResources.getString(""), P5501Request.NAME,
                        P5501Request.SYMBOL, P5501Request.CODE, P5501Request.PRICE_DECIMALS, P5501Request.DISPLAY_DECIMALS, P5501Request.PRE_CLOSE)
                .addColumn(LocaleResources.getString(""), P5501Request.LATEST_PRICE)
                .addColumn(LocaleResources.getString(""), P5501Request.CHANGE_RATIO)
                .addColumn(LocaleResources.getString(""), P5501Request.CHANGE)
                .addColumn(LocaleResources.getString(""), P5501Request.OPEN_PRICE)
                .addColumn(LocaleResources.getString(""), P5501Request.SPOT_HIGH_PRICE)
                .addColumn(LocaleResources.getString(""), P5501Request.SPOT_LOW_PRICE);

        // Replaces the base adapter, which the base had already attached, and is attached in its
        // place below.
        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getTemplate() {
                return buildHeader();
            }

            @Override
            public CellRow populateRow(int rowPositon, CellRow cellRow) {
                TableData data = getData();
                // Unlike the base adapter, there is no guard for a position outside the loaded
                // data.
                DataBundle item = data.getItem(rowPositon);

                short n = item.get(P5501Request.DISPLAY_DECIMALS);
                short m = item.get(P5501Request.PRICE_DECIMALS);

                String code = item.get(P5501Request.CODE);
                String symbol = item.get(P5501Request.SYMBOL);
                String name = item.get(P5501Request.NAME);
                Long latestPriceL = item.get(P5501Request.LATEST_PRICE);
                Integer changeRatioI = item.get(P5501Request.CHANGE_RATIO);
                Integer changeI = item.get(P5501Request.CHANGE);
                Long openPriceL = item.get(P5501Request.OPEN_PRICE);
                Long highPriceL = item.get(P5501Request.SPOT_HIGH_PRICE);
                Long lowPriceL = item.get(P5501Request.SPOT_LOW_PRICE);

                // An unknown latest price hides only the price, change ratio and change cells.
                boolean isUnknownPrice = ((latestPriceL == null || latestPriceL <= 0) ? true : false);

                boolean isSelf = SelfStockManager.getInstance().hasStock(code, true);

                String latestPriceS = ((isUnknownPrice) ? PriceFormatter.PLACEHOLDER
                        : PriceFormatter.formatPrice(latestPriceL, m, n));
                String changeRatioS = ((isUnknownPrice) ? PriceFormatter.PLACEHOLDER
                        : com.elveza.android.stocktable.category.PriceFormatter.formatPercent(changeRatioI,
                        2 + 0, 2));
                String changeS = ((isUnknownPrice) ? PriceFormatter.PLACEHOLDER :
                        com.elveza.android.stocktable.category.PriceFormatter.formatChange(changeI, m, n, true));

                // Open, high and low each show the placeholder when their own value is zero or
                // negative, regardless of the latest price.
                String openPriceS = (openPriceL <= 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(openPriceL, m, n));
                String highPriceS = (highPriceL <= 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(highPriceL, m, n));
                String lowPriceS = (lowPriceL <= 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(lowPriceL, m, n));

                // Seven cells in column order. Open and high are styled by how far they are above
                // the low, or neutral when either price is 0. Low uses the default style.
                return CellRowBuilder.create(cellRow)
                        .addCell(new TwoLineCell(name, symbol,
                                isSelf ? tableModel.getSelfNameStyle() : tableModel.getNameStyle(),
                                tableModel.getSubTextStyle(), Cell.Gravity.LEFT))
                        .addCell(new TextCell(latestPriceS, tableModel.getDeltaStyle(changeI)))
                        .addCell(new TextCell(changeRatioS, tableModel.getDeltaStyle(changeI)))
                        .addCell(new TextCell(changeS, tableModel.getDeltaStyle(changeI)))
                        .addCell(new TextCell(openPriceS, tableModel.getDeltaStyle((openPriceL == 0 || lowPriceL == 0) ? 0 : (int) (openPriceL - lowPriceL))))
                        .addCell(new TextCell(highPriceS, tableModel.getDeltaStyle((highPriceL == 0 || lowPriceL == 0) ? 0 : (int) (highPriceL - lowPriceL))))
                        .addCell(new TextCell(lowPriceS, tableModel.getDefaultStyle()))
                        .build();
            }
        };

        tableView.setTableAdapter(tableAdapter);
    }

    @Override
    protected void refreshData() {
        startRefreshAnimation();
        // The job tag combines the class name with the title, so fragments with different titles
        // get different tags. The job is bound to this fragment and its lifecycle, and on success
        // the response goes to onDataReceived.
        SocketJobBuilder.create(new StockSortCodec(),
                SpotCommodityRankingListFragment.class.getCanonicalName() + "" + defaultTitle)
                .request(dataLoader).build().bindTo(this).bindTo(new FragmentLife(this))
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle response = job.getResponse();
                        onDataReceived(response);
                    }
                })
                .build().start();
    }

}
