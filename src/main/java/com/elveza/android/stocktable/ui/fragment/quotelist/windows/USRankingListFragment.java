/*
 * Shows a ranking table of US stocks on top of OuterRankingListFragment. newInstance fills
 * inherited fields with the title, request type, codes and sort settings. initContentViews sets
 * the bottom bar mode, declares the requested quote fields per column and installs an adapter that
 * renders each row, including volume, turnover and a margin-trading mark on the name. refreshData
 * sends the ranking request built from dataLoader as a socket job and gives the response to
 * onDataReceived, whose rows the adapter reads through getData().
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
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.RongZiRongQuanFlag;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.QuoteFormatter;
import com.elveza.android.stocktable.ui.view.BottomInfo;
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

public class USRankingListFragment extends OuterRankingListFragment {


    /**
     * Assigns the inherited request and sort fields directly on a new instance; no fragment
     * arguments are written here.
     */
    public static USRankingListFragment newInstance(String title, RequestType requestType, String[] stockCodes, SocketField sortField, HeaderCell.SortType sortType) {
        USRankingListFragment fragment = new USRankingListFragment();
        fragment.defaultTitle = title;
        fragment.requestType = requestType;
        fragment.stockCodes = stockCodes;
        fragment.sortField = sortField;
        fragment.sortType = sortType;
        return fragment;
    }


    @Override
    protected void initContentViews(View parent) {
        // The superclass setup runs before this method looks up R.id.bottominfo and sets columns
        // and tableAdapter.
        super.initContentViews(parent);
        ((BottomInfo) parent.findViewById(R.id.bottominfo)).setShowType(BottomInfo.ShowType.DJIA_NDX);

        // The first column requests more than it displays: change, pre-close and the RZRQ flag are
        // only used for coloring and the name cell's mark. Seven columns match the seven cells
        // added in populateRow.
        columns = ColumnSpecBuilder.create()
                .addColumn(LocaleResources.getString(""), P5501Request.CHINESE_NAME, P5501Request.CODE, P5501Request.NAME, P5501Request.CHANGE, P5501Request.DIGITS, P5501Request.DECIMALS, P5501Request.PRE_CLOSE,P5501Request.RZRQ_FLAG)
                .addColumn(LocaleResources.getString(""), P5501Request.LATEST_PRICE)
                .addColumn(LocaleResources.getString(""), P5501Request.CHANGE_RATE)
                .addColumn(LocaleResources.getString(""), P5501Request.VOLUME)
                .addColumn(LocaleResources.getString(""), P5501Request.HIGH)
                .addColumn(LocaleResources.getString(""), P5501Request.LOW)
                .addColumn(LocaleResources.getString(""), P5501Request.AMOUNT)
        ;
        tableAdapter = new TableAdapter() {

            @Override
            public CellRow getTemplate() {
                return buildHeader();
            }

            @Override
            public CellRow populateRow(int rowIndex, CellRow container) {
                DataBundle row = getData().getRow(rowIndex);
                // Fields are unboxed by key from the row bundle; digits and dec scale every
                // formatted price.
                short dec = row.get(P5501Request.DECIMALS);
                short digits = row.get(P5501Request.DIGITS);
                Long preClose = row.get(P5501Request.PRE_CLOSE);
                String stockcode = row.get(P5501Request.CODE);
                String stockname = row.get(P5501Request.NAME);
                String chinesestockname = row.get(P5501Request.CHINESE_NAME);
                Long zxj = row.get(P5501Request.LATEST_PRICE);
                Integer zdf = row.get(P5501Request.CHANGE_RATE);
                Integer zdl = row.get(P5501Request.CHANGE);
                Long cjl = row.get(P5501Request.VOLUME);
                Long high = row.get(P5501Request.HIGH);
                Long low = row.get(P5501Request.LOW);
                Long amount = row.get(P5501Request.AMOUNT);


                RongZiRongQuanFlag flag = row.get(P5501Request.RZRQ_FLAG);
                // Only RongZiRongQuanFlag.RZRQ counts as margin-enabled; any other value,
                // including null, gives false.
                boolean isChiMarginEnabled = flag == RongZiRongQuanFlag.RZRQ;

                // Without a positive latest price, price, change rate and volume all fall back to
                // PLACEHOLDER together.
                boolean hasZxj = zxj != null && zxj > 0;
                boolean hasSelfStock = SelfStockManager.getInstance().hasStock(stockcode, true);

                String szzxj = hasZxj ? PriceFormatter.formatPrice(zxj, digits, dec) : PriceFormatter.PLACEHOLDER;
                String szzdf = hasZxj ? QuoteFormatter.formatPercentWithSign(zdf, 2, 2) : PriceFormatter.PLACEHOLDER;
                // Volume is formatted by AmountFormat.formatWanRounded rather than the price
                // formatter.
                String szcjl = hasZxj ? AmountFormat.formatWanRounded(cjl) : PriceFormatter.PLACEHOLDER;
                // High, low and amount each use their own positive check, independent of hasZxj.
                String szhigh = high > 0 ? PriceFormatter.formatPrice(high, digits, dec) : PriceFormatter.PLACEHOLDER;
                String szlow = low > 0 ? PriceFormatter.formatPrice(low, digits, dec) : PriceFormatter.PLACEHOLDER;
                // Amount goes through formatPrice with the same digits and dec as the prices.
                String szamount = amount > 0 ? PriceFormatter.formatPrice(amount, digits, dec)  : PriceFormatter.PLACEHOLDER;
                CellRowBuilder builder = CellRowBuilder.create(container);

                // Watchlist codes get selfStockTitleStyle for the Chinese name line; the other
                // name is the second line.
                BadgedTwoLineCell bcell = new BadgedTwoLineCell(chinesestockname, stockname, hasSelfStock ? tableModel.selfStockTitleStyle() : tableModel.titleStyle(), tableModel.subTitleStyle(), Cell.Gravity.LEFT);
                bcell.setBadges(2);
                // The mark flag is set in both branches, so each row's name cell carries 16 only
                // when its own flag is RZRQ and 0 otherwise.
                if (isChiMarginEnabled) {
                    bcell.setMarkFlag(16);
                } else {
                    bcell.setMarkFlag(0);
                }
                builder.addCell(bcell);

               // Price and rate use quoteStyleBySign on the change, so both share one color;
               // volume stays in defaultStyle. High, low and amount are colored by their int-cast
               // difference to preClose, for example low 9800 with preClose 10000 gives -200, a
               // negative style; a value of 0 gives the neutral 0 case.
               return builder.addCell(new TextCell(szzxj, tableModel.quoteStyleBySign(zdl)))
                        .addCell(new TextCell(szzdf, tableModel.quoteStyleBySign(zdl)))
                        .addCell(new TextCell(szcjl, tableModel.defaultStyle()))
                       .addCell(new TextCell(szhigh, tableModel.styleBySign(high == 0 ? 0 : (int) (high - preClose))))
                       .addCell(new TextCell(szlow, tableModel.styleBySign(low == 0 ? 0 : (int) (low - preClose))))
                       .addCell(new TextCell(szamount, tableModel.styleBySign(amount == 0 ? 0 : (int) (amount - preClose))))

                        .build();
            }
        };
        // Setting the adapter on tableView is what makes the header and rows above appear.
        tableView.setTableAdapter(tableAdapter);
    }

    /**
     * Starts the refresh animation, then builds a P5502 ranking job from dataLoader tagged with
     * the title, bound to this fragment and a FragmentLife for it and given MarketHoursLife.nyse
     * as its life.
     */
    @Override
    protected void refreshData() {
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
                        // The success callback only forwards the response bundle to
                        // onDataReceived.
                        DataBundle data = job.getResponse();
                        onDataReceived(data);
                    }
                }).build().start();

    }
}
