/*
 * Shows a ranking table of US index quotes on top of OuterRankingListFragment. newInstance stores
 * the title, request type, codes and sort settings in inherited fields. initContentViews declares
 * the quote fields each column needs and installs an adapter that turns each row of getData() into
 * formatted, colored cells. refreshData sends the ranking request from dataLoader as a socket job
 * and passes the response to onDataReceived, which feeds the rows the adapter reads.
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
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stocktable.category.QuoteFormatter;
import com.elveza.android.ui.tableview.BadgedTwoLineCell;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.ColumnSpecBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.selfstock.display.SelfStockManager;

public class USIndexRankingListFragment extends OuterRankingListFragment {

    /**
     * Only assigns inherited fields on a new instance; nothing is put into fragment arguments
     * here, so these values exist only on this object.
     */
    public static USIndexRankingListFragment newInstance(String defaultTitile, RequestType requestType, String[] stockCodes, SocketField sortField, HeaderCell.SortType sortType) {
        final USIndexRankingListFragment fragment = new USIndexRankingListFragment();

        fragment.defaultTitle = defaultTitile;
        fragment.requestType = requestType;
        fragment.sortField = sortField;
        fragment.sortType = sortType;
        fragment.stockCodes = stockCodes;

        return fragment;
    }


    @Override
    protected void initContentViews(View view) {
        // Runs the superclass setup first, then replaces columns and tableAdapter with this
        // screen's layout.
        super.initContentViews(view);
        // Each addColumn pairs a header title with the P5501 fields it requests; the first column
        // also asks for code, digits and decimals, which populateRow needs for formatting and the
        // watchlist check. Its seven columns match the seven cells built per row.
        columns = ColumnSpecBuilder.create()
                .addColumn(LocaleResources.getString(""), P5501Request.CHINESE_NAME, P5501Request.NAME, P5501Request.CODE, P5501Request.DIGITS, P5501Request.DECIMALS)
                .addColumn(LocaleResources.getString(""), P5501Request.LATEST_PRICE)
                .addColumn(LocaleResources.getString(""), P5501Request.CHANGE_RATE)
                .addColumn(LocaleResources.getString(""), P5501Request.CHANGE)
                .addColumn(LocaleResources.getString(""), P5501Request.HIGH)
                .addColumn(LocaleResources.getString(""), P5501Request.LOW)
                .addColumn(LocaleResources.getString(""), P5501Request.PRE_CLOSE)

        ;
        tableAdapter = new TableAdapter() {

            @Override
            public CellRow getTemplate() {
                return buildHeader();
            }

            @Override
            public CellRow populateRow(int rowIndex, CellRow container) {
                // Values are read by field key from the row bundle; the short and numeric
                // unboxings below assume the server filled these fields.
                DataBundle row = getData().getRow(rowIndex);

                // dec and digits are handed to every PriceFormatter and QuoteFormatter call so
                // stored long prices are scaled the same way in each cell.
                short dec = row.get(P5501Request.DECIMALS);
                short digits = row.get(P5501Request.DIGITS);
                String code = row.get(P5501Request.CODE);
                String name = row.get(P5501Request.NAME);
                String cnname = row.get(P5501Request.CHINESE_NAME);
                Long realtimeLongVal = row.get(P5501Request.LATEST_PRICE);
                Long preClose = row.get(P5501Request.PRE_CLOSE);

                Integer realtimeLevel = row.get(P5501Request.CHANGE_RATE);
                Integer changelevel = row.get(P5501Request.CHANGE);
                Long high = row.get(P5501Request.HIGH);
                Long low = row.get(P5501Request.LOW);



                // A missing or non-positive latest price means price, change rate and change all
                // show PLACEHOLDER instead of formatted zeros.
                boolean hasRealtime = realtimeLongVal != null && realtimeLongVal > 0;
                // Codes on the user's watchlist get selfStockTitleStyle for the name line instead
                // of titleStyle.
                boolean hasSelfStock = SelfStockManager.getInstance().hasStock(code, true);

                String szRealtimeVal = hasRealtime ? PriceFormatter.formatPrice(realtimeLongVal, digits, dec) : PriceFormatter.PLACEHOLDER;
                String szRealtimeLevel = hasRealtime ? QuoteFormatter.formatPercentWithSign(realtimeLevel, 2, 2) : PriceFormatter.PLACEHOLDER;
                String szChangeLevel = hasRealtime ? QuoteFormatter.formatPriceWithSign(changelevel, digits, dec, true) : PriceFormatter.PLACEHOLDER;

                // High and low are checked on their own value, not on hasRealtime, so they can
                // show while the latest price is a placeholder.
                String szHigh = high > 0 ? PriceFormatter.formatPrice(high, digits, dec) : PriceFormatter.PLACEHOLDER;

                String szLow = low > 0 ? PriceFormatter.formatPrice(low, digits, dec) : PriceFormatter.PLACEHOLDER;

                // A pre-close of exactly 0 shows PLACEHOLDER; any other value is formatted.
                String szPreClose = preClose==0?PriceFormatter.PLACEHOLDER:PriceFormatter.formatPrice(preClose, digits, dec);
                CellRowBuilder builder = CellRowBuilder.create(container);
                // The Chinese name is the first line and the name the second; setBadges(2) is
                // applied to every row.
                BadgedTwoLineCell namecell = new BadgedTwoLineCell(cnname, name, hasSelfStock ? tableModel.selfStockTitleStyle() : tableModel.titleStyle(), tableModel.subTitleStyle(), Cell.Gravity.LEFT);
                namecell.setBadges(2);
                builder.addCell(namecell);

                // Price, rate and change share the sign of changelevel so the three cells always
                // match in color. High and low are colored by their difference to preClose, cast
                // to int: high 10500 with preClose 10000 gives 500, a positive style; a high of 0
                // gives 0, the neutral case.
                return builder.addCell(new TextCell(szRealtimeVal, tableModel.styleBySign(changelevel)))
                        .addCell(new TextCell(szRealtimeLevel, tableModel.styleBySign(changelevel)))
                        .addCell(new TextCell(szChangeLevel,tableModel.styleBySign(changelevel)))
                        .addCell(new TextCell(szHigh, tableModel.styleBySign(high == 0 ? 0 : (int) (high - preClose))))
                        .addCell(new TextCell(szLow, tableModel.styleBySign(low == 0 ? 0 : (int) (low - preClose))))
                        .addCell(new TextCell(szPreClose, tableModel.defaultStyle()))

                        .build();
            }
        };
        // The adapter only takes effect once set on tableView, after columns are ready for
        // buildHeader.
        tableView.setTableAdapter(tableAdapter);
    }



    /**
     * Builds a P5502 ranking job from dataLoader, the request parameters kept by the superclass,
     * tagged with the title. It is bound to this fragment and a FragmentLife for it, and given
     * MarketHoursLife.nyse as its life.
     */
    @Override
    protected void refreshData() {
        // The refresh animation starts before the request is built.
        startRefreshAnimation();
        // 获取排行榜数据
        SocketJobBuilder.create(new StockSortCodec(),  "" + defaultTitle)
                .request(dataLoader)
                .build()
                .bindTo(this)
                .bindTo(new FragmentLife(this))
                .life(MarketHoursLife.nyse)
                .onSuccess(new JobCallback() {

                    @Override
                    public void run(Job job) {
                        // On success the response bundle goes to onDataReceived, the single path
                        // by which new rows reach the adapter.
                        DataBundle data = job.getResponse();
                        onDataReceived(data);
                    }
                }).build().start();
    }

}
