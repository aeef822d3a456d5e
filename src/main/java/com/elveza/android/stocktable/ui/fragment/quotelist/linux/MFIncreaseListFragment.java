/*
 * Shows a ranking table from NeipanRankRequest whose change, count and total columns come from one
 * of three field groups chosen by mode: PERIOD1, PERIOD3 or PERIOD10. initTitleBar picks those
 * fields, declares the columns, fills the request parameters through loadData, and wires the
 * TableView's clicks and adapter. refreshData sends the request as a socket job whose success
 * callback passes the response to handleResponse, which puts new TableData into the shared
 * tableAdapter through mainHandler. pageIndex is shared: the cell-click listener moves it and
 * re-requests, and handleResponse marks it as selected.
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
import com.elveza.android.sdk.net.socket.codec.value.IntCodec;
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
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

public class MFIncreaseListFragment extends RankingListFragment {
    /**
     * Selects which group of period fields fills the columns: 1, 3 or 10.
     */
    int mode = 1;
    /**
     * Put into the request as BAN_KUAI_TYPE only when stockType is T14_BAN_KUAI_ZHUI_ZONG; the
     * shorter factory leaves it null.
     */
    BanKuaiType banKuaiType;

    /**
     * Builds the fragment without a BanKuaiType. In initTitleBar, a mode other than 3 or 10 ends
     * up with the PERIOD1 fields and the initial column title.
     */
    public static MFIncreaseListFragment newInstance(String title,
                                                     StockType stockType, HeaderCell.SortType sortType, SocketField sortKey, int mode) {
        MFIncreaseListFragment fragment = new MFIncreaseListFragment();

        fragment.defaultTitle = title;
        fragment.stockType = stockType;
        fragment.sortType = sortType;
        fragment.sortField = sortKey;
        fragment.mode = mode;
        return fragment;
    }

    /**
     * Same as the shorter factory, but also stores the BanKuaiType that loadData sends for
     * T14_BAN_KUAI_ZHUI_ZONG.
     */
    public static MFIncreaseListFragment newInstance(String title,
                                                     StockType stockType, BanKuaiType bankuaiType,
                                                     HeaderCell.SortType sortType, SocketField sortKey, int mode) {
        MFIncreaseListFragment fragment = new MFIncreaseListFragment();

        fragment.defaultTitle = title;
        fragment.stockType = stockType;
        fragment.banKuaiType = bankuaiType;
        fragment.sortType = sortType;
        fragment.sortField = sortKey;
        fragment.mode = mode;
        return fragment;
    }



    /**
     * Inflates quote_tableview without attaching it; initTitleBar looks up the TableView by
     * R.id.tableview in the view it is given.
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
     * The three fields start as the PERIOD1 group, so the mode == 1 branch repeats those defaults,
     * and any mode other than 3 or 10 also keeps them. For example, mode 10 selects
     * PERIOD10_CHANGE, PERIOD10_COUNT and PERIOD10_TOTAL, with its own title for the last column.
     */
    @Override
    protected void initTitleBar(View view) {

        // 初始化表头（标题栏）

        String columnTitle = LocaleResources.getString("");
        SocketField<Integer, IntCodec> sortKey1 = NeipanRankRequest.PERIOD1_CHANGE;
        SocketField<Integer, IntCodec> sortKey2 = NeipanRankRequest.PERIOD1_COUNT;
        SocketField<Integer, IntCodec> sortKey3 = NeipanRankRequest.PERIOD1_TOTAL;

        if (mode == 1) {
            columnTitle = LocaleResources.getString("");
            sortKey1 = NeipanRankRequest.PERIOD1_CHANGE;
            sortKey2 = NeipanRankRequest.PERIOD1_COUNT;
            sortKey3 = NeipanRankRequest.PERIOD1_TOTAL;
        } else if (mode == 3) {
            columnTitle = LocaleResources.getString("");
            sortKey1 = NeipanRankRequest.PERIOD3_CHANGE;
            sortKey2 = NeipanRankRequest.PERIOD3_COUNT;
            sortKey3 = NeipanRankRequest.PERIOD3_TOTAL;
        } else if (mode == 10) {
            columnTitle = LocaleResources.getString("");
            sortKey1 = NeipanRankRequest.PERIOD10_CHANGE;
            sortKey2 = NeipanRankRequest.PERIOD10_COUNT;
            sortKey3 = NeipanRankRequest.PERIOD10_TOTAL;
        }

        // Five columns: name/code, period change, period count, latest price, and period total
        // under the mode-dependent title. populateRow adds cells in this same order, so the two
        // must be changed together.
        columnConfig = ColumnSpecBuilder.create()
                .addColumn(LocaleResources.getString(""),
                        NeipanRankRequest.stockName,
                        NeipanRankRequest.stockCode,
                        NeipanRankRequest.PRICE_CHANGE)
                .addColumn(LocaleResources.getString(""),
                        sortKey1)

                .addColumn(LocaleResources.getString(""),
                        sortKey2)
                .addColumn(LocaleResources.getString(""),
                        NeipanRankRequest.LATEST_PRICE)
                .addColumn(columnTitle,
                        sortKey3);

        // Runs before the listeners are wired, so dataLoader holds the base parameters, and
        // BAN_KUAI_TYPE when needed, before a cell click adds REQUEST_START.
        loadData();
        tableView = (TableView) view.findViewById(R.id.tableview);
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {

            // Builds a NearStockManager from the current table data on each click. It starts the
            // StockActivity class with the Stock under "stock" and the manager under
            // KEY_NEAR_STOCK_MANAGER, only when a Stock exists at that position and the fragment
            // has an activity.
            @Override
            public void onItemClick(int position) {
                TableData data = tableAdapter.getData();
                NearStockManager nsm = buildStockManager(data, position);

                Stock stock = nsm.getStockAt(position);
                if (stock != null && getActivity() != null) {
                    Intent intent = new Intent();
                    // 创建的实例的上下文和目标类
                    intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", stock);
                    intent.putExtra("KEY_NEAR_STOCK_MANAGER", nsm);
                    startActivity(intent);
                }
            }
        });

        tableView.setTableListener(new TableViewCallback() {
            @Override
            public void onCellClick(TableView tableView, int row, int col) {
                // Re-requests when the tapped row is above pageIndex, or when col reaches
                // pageIndex + rowCount. The new start centres the tapped row among the displayed
                // rows and is clamped at 0. For example, row 30 with 16 rows shown gives 30 - 8 =
                // 22, and row 5 gives max(5 - 8, 0) = 0.
                if (row < pageIndex || col >= pageIndex + rowCount) {
                    pageIndex = Math.max(row - MFIncreaseListFragment.this.tableView.getRowCountInDisplay() / 2, 0);
                    dataLoader.put(NeipanRankRequest.REQUEST_START, (short) pageIndex);
                    refreshData();
                }
            }

            @Override
            public void onAttached(TableView tableView) {
            }
        });

        // An anonymous class can capture only final or effectively final locals, and sortKey1 to
        // sortKey3 are reassigned above, so the chosen fields are copied into final variables for
        // populateRow.
        final SocketField<Integer, IntCodec> field1 = sortKey1;
        final SocketField<Integer, IntCodec> field2 = sortKey2;
        final SocketField<Integer, IntCodec> field3 = sortKey3;

        tableAdapter = new TableAdapter() {

            @Override
            public CellRow getTemplate() {
                return createTableBuilder();
            }

            @Override
            public CellRow populateRow(int position, CellRow row) {
                DataBundle data = getData().getItem(position);

                short scale = data.get(NeipanRankRequest.DECIMAL_SCALE);
                int close = data.get(NeipanRankRequest.LATEST_PRICE);

                // The period change is unboxed to int; the count and total stay boxed Integers.
                int chg1 = data.get(field1);
                Integer style = data.get(NeipanRankRequest.PRICE_CHANGE);
                Integer mode2_or_add_or_lessen2 = data.get(field2);
                Integer mode1_or_add_or_lessen3 = data.get(field3);

                boolean isOpenPrice = close != 0;

                // A change value shows the placeholder only when both the latest price and that
                // value are zero. For example, close 0 with chg1 150 is still formatted, while
                // close 0 with chg1 0 gives the placeholder. Both change values use the row's
                // DECIMAL_SCALE as the second ChangeFormatter argument.
                String colPrice = PriceFormatter.formatPrice(close, scale);
                String colChg1 = isOpenPrice || chg1 != 0 ? ChangeFormatter.format(chg1, scale, 2) : PriceFormatter.PLACEHOLDER;
                String colChg3 = isOpenPrice || mode1_or_add_or_lessen3 != 0 ? ChangeFormatter.format(mode1_or_add_or_lessen3, scale, 2) : PriceFormatter.PLACEHOLDER;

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

                // Cells follow the declared column order. The count is shown as plain integer text
                // in the plain colour, change and total are coloured by their own signs, and the
                // price by the sign of PRICE_CHANGE. setSpan(3) is called on the builder before
                // the last cell is added.
                CellRowBuilder builder = CellRowBuilder.create(row);
                return builder.addCell(cellOne)
                        .addCell(new TextCell(colChg1, tableModel.getColorBySign(chg1)))
                        .addCell(new TextCell(String.valueOf(mode2_or_add_or_lessen2), tableModel.getPlainColor()))
                        .addCell(new TextCell(colPrice, tableModel.getColorBySign(style)))
                        .setSpan(3)
                        .addCell(new TextCell(colChg3, tableModel.getColorBySign(mode1_or_add_or_lessen3)))
                        .build();
            }
        };

        tableView.setTableAdapter(tableAdapter);
    }


    /**
     * Extends the inherited request parameters, adding BAN_KUAI_TYPE only for
     * T14_BAN_KUAI_ZHUI_ZONG and using the value given to the six-argument factory.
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
     * is visible. The job tag is the class-based prefix plus the title. The job sends whatever
     * dataLoader holds, is bound to this fragment and a FragmentLife, and runs under
     * MarketHoursLife.usMarket.
     */
    @Override
    protected void refreshData() {
        startRefreshAnimation();

        SocketJobBuilder.create(new NeipanRankRequest(), "MFIncreaseListFragment-P5068-" + defaultTitle)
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
     * Posts the update to mainHandler instead of applying it in the job callback. The new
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
