/*
 * Shows a ranking table of stocks fetched with NeipanRankRequest: name and code, latest price,
 * change rate, amount and, for every stock type except T14_BAN_KUAI_ZHUI_ZONG, an amount-trend
 * column. initTitleBar declares the columns, fills the request parameters through loadData, and
 * wires the TableView's row clicks, cell clicks and adapter. refreshData sends the request as a
 * socket job, and its success callback passes the response to handleResponse, which puts new
 * TableData into the shared tableAdapter through mainHandler. pageIndex is shared: the cell-click
 * listener moves it and re-requests, and handleResponse marks it as the selected index.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.callback.FragmentLife;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.ChangeFormatter;
import com.elveza.android.ui.tableview.BadgedTwoLineCell;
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
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

public class MFDetailListFragment extends RankingListFragment {
    /**
     * Put into the request as BAN_KUAI_TYPE only when stockType is T14_BAN_KUAI_ZHUI_ZONG; the
     * shorter factory leaves it null.
     */
    BanKuaiType banKuaiType;

    /**
     * Builds a fragment without a BanKuaiType, so it fits stock types other than
     * T14_BAN_KUAI_ZHUI_ZONG; for that type loadData would pass the null banKuaiType into the
     * request.
     */
    public static MFDetailListFragment newInstance(String title,
                                                   StockType stockType, HeaderCell.SortType sortType, SocketField sortKey) {
        MFDetailListFragment fragment = new MFDetailListFragment();

        fragment.defaultTitle = title;
        fragment.stockType = stockType;
        fragment.sortType = sortType;
        fragment.sortField = sortKey;
        return fragment;
    }

    /**
     * Same as the shorter factory, but also stores the BanKuaiType that loadData adds to the
     * request for T14_BAN_KUAI_ZHUI_ZONG.
     */
    public static MFDetailListFragment newInstance(String title,
                                                   StockType stockType, BanKuaiType bankuaiType,
                                                   HeaderCell.SortType sortType, SocketField sortKey) {
        MFDetailListFragment fragment = new MFDetailListFragment();

        fragment.defaultTitle = title;
        fragment.stockType = stockType;
        fragment.banKuaiType = bankuaiType;
        fragment.sortType = sortType;
        fragment.sortField = sortKey;
        return fragment;
    }


    /**
     * Inflates quote_tableview without attaching it to the container; initTitleBar later looks up
     * the TableView by R.id.tableview in the view it is given.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.quote_tableview, container, false);
    }

    /**
     * Stores the title bar in the inherited titleBar field; nothing in this class reads it.
     */
    public void setTitleBar(EMTitleBar titleBar) {
        this.titleBar = titleBar;
    }


    /**
     * Only T14_BAN_KUAI_ZHUI_ZONG matches. This test decides both the column set in initTitleBar
     * and whether populateRow adds the fifth cell.
     */
    private boolean isBanKuaiZhuiZong(StockType type) {
        return type == StockType.T14_BAN_KUAI_ZHUI_ZONG;
    }

    /**
     * Despite its name, this does all of the table setup: columns, request parameters, click
     * handling and the adapter. The two column lists differ only in the trailing AMOUNT_TREND
     * column, so populateRow must leave out the same cell for T14_BAN_KUAI_ZHUI_ZONG.
     */
    @Override
    protected void initTitleBar(View view) {
        if (isBanKuaiZhuiZong(stockType)) {
            // Four columns: a name/code column that binds stockName, stockCode and PRICE_CHANGE,
            // then latest price, change rate and amount.
            columnConfig = ColumnSpecBuilder.create()
                    .addColumn(LocaleResources.getString(""),
                            NeipanRankRequest.stockName,
                            NeipanRankRequest.stockCode,
                            NeipanRankRequest.PRICE_CHANGE)
                    .addColumn(LocaleResources.getString(""),
                            NeipanRankRequest.LATEST_PRICE)
                    .addColumn(LocaleResources.getString(""),
                            NeipanRankRequest.CHANGE_RATE)
                    .addColumn(LocaleResources.getString(""),
                            NeipanRankRequest.AMOUNT);
        } else {
            // Five columns: the same four plus AMOUNT_TREND, which matches the extra cell
            // populateRow adds when the type is not T14_BAN_KUAI_ZHUI_ZONG.
            columnConfig = ColumnSpecBuilder.create()
                    .addColumn(LocaleResources.getString(""),
                            NeipanRankRequest.stockName,
                            NeipanRankRequest.stockCode,
                            NeipanRankRequest.PRICE_CHANGE)
                    .addColumn(LocaleResources.getString(""),
                            NeipanRankRequest.LATEST_PRICE)
                    .addColumn(LocaleResources.getString(""),
                            NeipanRankRequest.CHANGE_RATE)
                    .addColumn(LocaleResources.getString(""),
                            NeipanRankRequest.AMOUNT)
                    .addColumn(LocaleResources.getString(""),
                            NeipanRankRequest.AMOUNT_TREND);
        }
        // Runs before the listeners are wired, so dataLoader already holds the base parameters,
        // and BAN_KUAI_TYPE when needed, by the time a cell click adds REQUEST_START and calls
        // refreshData.
        loadData();
        tableView = view.findViewById(R.id.tableview);
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {

            // Builds a NearStockManager from the current table data on each click. It starts an
            // activity with the Stock and the manager as extras only when a Stock exists at that
            // position and the fragment still has an activity.
            @Override
            public void onItemClick(int position) {
                TableData data = tableAdapter.getData();
                NearStockManager nsm = buildStockManager(data, position);

                Stock stock = nsm.getStockAt(position);
                if (stock != null && getActivity() != null) {
                    Intent intent = new Intent();
                    // 创建的实例的上下文和目标类
                    intent.setClassName(getActivity(), "");
                    intent.putExtra("", stock);
                    intent.putExtra("", nsm);
                    startActivity(intent);
                }
            }
        });

        tableView.setTableListener(new TableViewCallback() {
            @Override
            public void onCellClick(TableView tableView, int row, int col) {
                // Re-requests when the tapped row is above pageIndex, or when col reaches
                // pageIndex + rowCount. The new start centres the tapped row among the displayed
                // rows and is clamped at 0. For example, row 50 with 20 rows shown gives 50 - 10 =
                // 40, and row 4 gives max(4 - 10, 0) = 0.
                if (row < pageIndex || col >= pageIndex + rowCount) {
                    pageIndex = Math.max(row - MFDetailListFragment.this.tableView.getRowCountInDisplay() / 2, 0);
                    // The start is cast to short for the request field; pageIndex stays an int and
                    // handleResponse reuses it as the selected index.
                    dataLoader.put(NeipanRankRequest.REQUEST_START, (short) pageIndex);
                    refreshData();
                }
            }

            @Override
            public void onAttached(TableView tableView) {
            }
        });

        // The adapter reads rows from its current TableData, which handleResponse replaces on each
        // successful response.
        tableAdapter = new TableAdapter() {

            @Override
            public CellRow getTemplate() {
                return createTableBuilder();
            }

            @Override
            public CellRow populateRow(int position, CellRow row) {
                // Scale, price and change rate are unboxed into short and int; style and amount
                // stay boxed Integers for the sign-based colour lookups.
                DataBundle data = getData().getItem(position);

                short scale = data.get(NeipanRankRequest.DECIMAL_SCALE);
                int close = data.get(NeipanRankRequest.LATEST_PRICE);
                int chg = data.get(NeipanRankRequest.CHANGE_RATE);
                Integer style = data.get(NeipanRankRequest.PRICE_CHANGE);
                Integer amount = data.get(NeipanRankRequest.AMOUNT);

                // A latest price of zero means no price. The change column then shows
                // PriceFormatter.PLACEHOLDER, while the price column is still formatted from 0.
                // The change rate always passes 2 for both ChangeFormatter arguments, whatever the
                // row's DECIMAL_SCALE.
                boolean isOpenPrice = close != 0;
                String colPrice = PriceFormatter.formatPrice(close, scale);
                String colChg = isOpenPrice ? ChangeFormatter.format(chg, 2, 2) : PriceFormatter.PLACEHOLDER;

                String wYiPreciseAmount = AmountFormat.formatWanYiPrecise(amount);

                String stockCode = data.get(NeipanRankRequest.stockCode);
                String stockName = data.get(NeipanRankRequest.stockName);
                // 自选股高亮显示
                boolean isSelfStock = SelfStockManager.getInstance().containsStockCode(stockCode);

                BadgedTwoLineCell cellOne;

                cellOne = new BadgedTwoLineCell(stockName,
                        StockMarketUtil.getDisplayCodeDefault(stockCode),
                        isSelfStock ? tableModel.getSelfStockColor() : tableModel.getNameColor(),
                        tableModel.getCodeColor(), Cell.Gravity.LEFT);

                // Legacy codes get badge value 8 and standard codes get 4. The legacy check runs
                // first, so a code matching both gets 8, and a code matching neither gets no
                // setBadges call.
                if (StockMarketUtil.isLegacyCode(stockCode)) {
                    cellOne.setBadges(8);
                } else if (StockMarketUtil.isStandardCode(stockCode)) {
                    cellOne.setBadges(4);
                }

                // Cells follow the column order declared in initTitleBar. Price and change are
                // both coloured by the sign of PRICE_CHANGE, and the amount by its own sign.
                CellRowBuilder builder = CellRowBuilder.create(row)
                        .addCell(cellOne)
                        .addCell(new TextCell(colPrice, tableModel.getColorBySign(style)))
                        .addCell(new TextCell(colChg, tableModel.getColorBySign(style)))
                        .addCell(new TextCell(wYiPreciseAmount, tableModel.getColorBySign(amount)));
                // Adds the AMOUNT_TREND cell only when that column was declared. A zero trend
                // shows the placeholder; any other value goes through AmountFormat.formatIntScaled
                // and is coloured by its sign.
                if (!isBanKuaiZhuiZong(stockType)) {
                    Integer mfModel = data.get(NeipanRankRequest.AMOUNT_TREND);
                    String mfStr = mfModel == 0 ? PriceFormatter.PLACEHOLDER : AmountFormat.formatIntScaled(mfModel);
                    builder.addCell(new TextCell(mfStr, tableModel.getColorBySign(mfModel)));
                }

                return builder.build();
            }
        };

        tableView.setTableAdapter(tableAdapter);
    }

    /**
     * Extends the inherited request parameters, adding BAN_KUAI_TYPE only for
     * T14_BAN_KUAI_ZHUI_ZONG and using the value given to the five-argument factory.
     */
    @Override
    protected void loadData() {
        super.loadData();
        if (stockType == StockType.T14_BAN_KUAI_ZHUI_ZONG) {
            dataLoader.put(NeipanRankRequest.BAN_KUAI_TYPE, banKuaiType);
        }
    }

    /**
     * Starts the refresh animation before sending; handleResponse stops it only while the fragment
     * is visible to the user. The job sends whatever dataLoader holds, including any REQUEST_START
     * set by a cell click. It is bound to this fragment and to a FragmentLife, and runs under
     * MarketHoursLife.usMarket.
     */
    @Override
    protected void refreshData() {
        startRefreshAnimation();

        SocketJobBuilder.create(new NeipanRankRequest(), "" + defaultTitle)
                .request(dataLoader).build()
                .bindTo(this)
                .bindTo(new FragmentLife(this))
                .life(MarketHoursLife.usMarket)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle resp = job.getResponse();
                        handleResponse(resp);
                    }
                }).build()
                .start();

    }

    /**
     * Posts the update to mainHandler instead of applying it inside the job callback. The new
     * TableData takes RESULT_LIST, marks pageIndex as selected, takes FIRST_INDEX from the
     * response and is keyed by stockCode. The null check skips the update while no adapter exists.
     */
    private void handleResponse(final DataBundle resp) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TableData newData = new TableData(
                            resp.get(NeipanRankRequest.RESULT_LIST));
                    newData.setSelectedIndex(pageIndex);
                    newData.setFirstIndex(resp.get(NeipanRankRequest.FIRST_INDEX));
                    newData.setDataSource(NeipanRankRequest.stockCode);
                    if (tableAdapter != null) {
                        tableAdapter.setData(newData);
                        tableAdapter.refresh();
                    }

                    if (getUserVisibleHint()) {
                        stopRefreshAnimation();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
