/*
 * Shows a ranking table of quotes fetched page by page through NeipanRankRequest socket jobs.
 * loadData fills the shared dataLoader with stock type, sort field and order, page start, row
 * count, quote flag and the requested fields. refreshData sends dataLoader as a job, and
 * handleResponse posts the result to mainHandler, where it becomes the adapter's TableData.
 * Scrolling past the loaded window or clicking a header edits dataLoader in place and calls
 * refreshData again, so loadData must already have run. columnConfig fixes the column order,
 * titles and fields, and both the header builder and populateRow depend on that order.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import android.content.Intent;
import android.view.View;

import com.elveza.android.callback.FragmentLife;
import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.PriceFormatter;
import com.elveza.android.stocktable.ui.fragment.quotelist.AbsQuoteListFragment;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.ColumnSpecBuilder;
import com.elveza.android.ui.tableview.BadgedTwoLineCell;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewCallback;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

public class RankingListFragment extends AbsQuoteListFragment {

    StockType stockType = StockType.T1_HU_SHEN_A;
    /**
     * Sent unchanged as IN_QUOTE_FLAG on every request; the default is 0.
     */
    short quoteFlag = 0x0000;
    /**
     * Initial sort column: loadData maps it to a column id, and createTableBuilder marks its
     * header with sortType.
     */
    SocketField sortField = NeipanRankRequest.CHANGE_PERCENT;

    /**
     * Like the other factories, it stores values in fields rather than in an arguments bundle.
     */
    public static RankingListFragment newInstance(String title, StockType stockType, short quoteFlag, HeaderCell.SortType sortType, SocketField sortField) {
        RankingListFragment fragment = new RankingListFragment();
        fragment.defaultTitle = title;
        fragment.stockType = stockType;
        fragment.quoteFlag = quoteFlag;
        fragment.sortType = sortType;
        fragment.sortField = sortField;
        return fragment;
    }

    /**
     * Each addColumn call pairs a title with one or more fields. The first column carries NAME,
     * CODE and PRE_CLOSE, and populateRow uses PRE_CLOSE to colour the MAX_5 and MAX_60 cells.
     * getFields() gives every field to request, and getFields(columnNum) gives the fields of one
     * clicked header.
     */
    protected ColumnSpecBuilder columnConfig = ColumnSpecBuilder.create()
            .addColumn(LocaleResources.getString(""), NeipanRankRequest.NAME, NeipanRankRequest.CODE, NeipanRankRequest.PRE_CLOSE)
            .addColumn(LocaleResources.getString(""), NeipanRankRequest.NEW_PRICE)
            .addColumn(LocaleResources.getString(""), NeipanRankRequest.CHANGE_PERCENT)
            .addColumn(LocaleResources.getString(""), NeipanRankRequest.CHANGE)
            .addColumn(LocaleResources.getString(""), NeipanRankRequest.AMPLITUDE)
            .addColumn(LocaleResources.getString(""), NeipanRankRequest.TRANSACTIONS)
            .addColumn(LocaleResources.getString(""), NeipanRankRequest.VOLUME)
            .addColumn(LocaleResources.getString(""), NeipanRankRequest.TURNOVER_RATE)
            .addColumn(LocaleResources.getString(""), NeipanRankRequest.VOLUME_RATIO)
            .addColumn(LocaleResources.getString(""), NeipanRankRequest.MAX_5)
            .addColumn(LocaleResources.getString(""), NeipanRankRequest.MAX_60)
            .addColumn(LocaleResources.getString(""), NeipanRankRequest.PE)
            .addColumn(LocaleResources.getString(""), NeipanRankRequest.AMOUNT)
            .addColumn(LocaleResources.getString(""), NeipanRankRequest.PROFIT);

    /**
     * init views
     */
    @Override
    protected void initContentViews(View contentView) {
        tableView = contentView.findViewById(R.id.tableView);
        tableView.setVisibility(View.VISIBLE);
        // The first column, holding name and code, stays fixed while the other columns scroll.
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
                                                  @Override
                                                  public void onItemClick(int index) {
                                                      TableData data = tableAdapter.getData();
                                                      // A NearStockManager is built from all loaded rows,
                                                      // and the tapped index selects both its current
                                                      // position and the stock that is opened.
                                                      NearStockManager stockManager = buildStockManager(data, index);
                                                      Stock item = stockManager.getStockAt(index);
                                                      // Returns without navigating when there is no stock
                                                      // at that index or the fragment is no longer
                                                      // attached to an activity.
                                                      if (item == null || getActivity() == null) {
                                                          return;
                                                      }

                                                      Intent intent = new Intent();
                                                      intent.setClassName(getActivity(), "");
                                                      intent.putExtra("", item);
                                                      intent.putExtra("", stockManager);
                                                      startActivity(intent);
                                                  }
                                              }
        );
        tableView.setTableListener(new TableViewCallback() {
                                       @Override
                                       public void onAttached(TableView view) {
                                       }

                                       @Override
                                       public void onCellClick(TableView view, int indexBegin, int indexEnd) {
                                           // 可见范围超出已加载的数据时，重新定位
                                           if (indexBegin < pageIndex || indexEnd >= pageIndex + rowCount) {
                                               pageIndex = Math.max(indexBegin - tableView.getRowCountInDisplay() / 2, 0);
                                               //1、数据拉取参数
                                               dataLoader.put(NeipanRankRequest.IN_START_INDEX, Short.valueOf((short) pageIndex));
                                               //2、重新拉取数据；
                                               refreshData();
                                           }
                                       }
                                   }
        );

        tableAdapter = new TableAdapter() {
            @Override //表格头的布局格式
            public CellRow getTemplate() {
                return createTableBuilder();
            }

            @Override
            public CellRow populateRow(int sequence, CellRow row) {
                // Values arrive as scaled integers; the row's decimal field supplies the number of
                // decimal places used by most of the formatters below.
                DataBundle data = getData().getItem(sequence);
                Short decimal = data.get(NeipanRankRequest.decimal);

                int preClose = data.get(NeipanRankRequest.PRE_CLOSE);
                int newPrice = data.get(NeipanRankRequest.NEW_PRICE);
                int percentage = data.get(NeipanRankRequest.CHANGE_PERCENT);
                int diff = data.get(NeipanRankRequest.CHANGE);
                int amplitude = data.get(NeipanRankRequest.AMPLITUDE);
                int transactions = data.get(NeipanRankRequest.TRANSACTIONS);
                int volume = data.get(NeipanRankRequest.VOLUME);
                int turnoverRate = data.get(NeipanRankRequest.TURNOVER_RATE);
                int volumeRatio = data.get(NeipanRankRequest.VOLUME_RATIO);
                int max5 = data.get(NeipanRankRequest.MAX_5);
                int max60 = data.get(NeipanRankRequest.MAX_60);
                int pe = data.get(NeipanRankRequest.PE);
                long amount = data.get(NeipanRankRequest.AMOUNT);
                long profit = data.get(NeipanRankRequest.PROFIT);

                // A new price of 0 is treated as no trade. Price then goes through
                // formatPriceOrDash; percent, change, amplitude, transactions, volume, turnover
                // and volume ratio show PLACEHOLDER. MAX_5, MAX_60, PE, amount and profit are
                // formatted in either case.
                boolean valid = newPrice != 0;

                String sPrice = PriceFormatter.formatPriceOrDash(newPrice, decimal, decimal);
                String sPercentage = valid ? PriceFormatter.formatPercentWithSign(percentage, 2, 2) : com.elveza.android.data.DataFormatter.PLACEHOLDER;
                String sDiff = valid ? PriceFormatter.formatPriceWithSign(diff, decimal, decimal, true) : com.elveza.android.data.DataFormatter.PLACEHOLDER;
                String sAmplitude = valid ? PriceFormatter.formatPercent(amplitude, decimal, 2, false) : com.elveza.android.data.DataFormatter.PLACEHOLDER;
                String sTransactions = valid ? AmountFormat.formatWanRounded(transactions) : com.elveza.android.data.DataFormatter.PLACEHOLDER;
                String sVolume = valid ? AmountFormat.formatIntCompact(volume) : com.elveza.android.data.DataFormatter.PLACEHOLDER;
                String sTurnoverRate = valid ? com.elveza.android.data.DataFormatter.formatDecimal(turnoverRate, decimal) : com.elveza.android.data.DataFormatter.PLACEHOLDER;
                String sVolumeRatio = valid ? PriceFormatter.formatPercentWithSign(volumeRatio, 2, 2) : com.elveza.android.data.DataFormatter.PLACEHOLDER;
                String sMax5 = com.elveza.android.data.DataFormatter.formatDecimal(max5, decimal);
                String sMax60 = com.elveza.android.data.DataFormatter.formatDecimal(max60, decimal);
                String spe = com.elveza.android.data.DataFormatter.formatDecimal(pe, decimal, decimal);
                String sAmount = AmountFormat.formatAmount(amount);
                String sProfit = AmountFormat.formatAmountPositive(profit);

                String code = data.get(NeipanRankRequest.CODE);
                String nameAbbr = data.get(NeipanRankRequest.NAME);
                // Rows whose code is in the self-stock list get the self-stock name colour. The
                // second line of the cell shows the code without its first two characters.
                boolean isInSlefStock = SelfStockManager.getInstance().containsStockCode(code);
                BadgedTwoLineCell c = new BadgedTwoLineCell(nameAbbr, code.substring(2), isInSlefStock ? tableModel.getSelfStockNameColor() : tableModel.getNameColor(), tableModel.getCodeColor(), Cell.Gravity.LEFT);
                // Legacy codes are checked first and get badge value 8, ordinary stock codes get
                // 4, and any other code gets no badge call.
                if (StockMarketUtil.isLegacyCode(code)) {
                    c.setBadges(8);
                } else if (StockMarketUtil.isOrdinaryStockCode(code)) {
                    c.setBadges(4);
                }

                // Cells must be added in columnConfig's order. Price, percent and change take
                // their colour from the sign of diff. MAX_5 and MAX_60 are coloured by their
                // difference to the previous close, for example 1100 - 1000 = 100, and a value of
                // 0 gives a neutral 0.
                CellRowBuilder builder = CellRowBuilder.create(row)
                        .addCell(c)
                        .addCell(new TextCell(sPrice, tableModel.getChangeColor(diff)))
                        .addCell(new TextCell(sPercentage, tableModel.getChangeColor(diff)))
                        .addCell(new TextCell(sDiff, tableModel.getChangeColor(diff)))
                        .addCell(new TextCell(sAmplitude, tableModel.getTextColor()))
                        .addCell(new TextCell(sTransactions, tableModel.getTextColor()))
                        .addCell(new TextCell(sVolume, tableModel.getTextColor()))
                        .addCell(new TextCell(sTurnoverRate, tableModel.getTextColor()))
                        .addCell(new TextCell(sVolumeRatio, tableModel.getChangeColor(volumeRatio)))
                        .addCell(new TextCell(sMax5, tableModel.getChangeColor(max5 == 0 ? 0 : max5 - preClose)))
                        .addCell(new TextCell(sMax60, tableModel.getChangeColor(max60 == 0 ? 0 : max60 - preClose)))
                        .addCell(new TextCell(spe, tableModel.getTextColor()))
                        .addCell(new TextCell(sAmount, tableModel.getTextColor()))
                        .addCell(new TextCell(sProfit, tableModel.getTextColor()));
                return builder.build();
            }
        };
        tableView.setTableAdapter(tableAdapter);
    }

    // 设置请求参数
    @Override
    protected void loadData() {

        // Cleared first, so no parameter from an earlier request or header click survives a full
        // reload.
        dataLoader.clear();

        // A null sort field, or one that COLUMN_IDS has no id for, is sent as field id 0, the same
        // id the first header column resets to.
        Short sortFieldEnum;
        if (sortField != null) {
            Short v = NeipanRankRequest.COLUMN_IDS.idOf(sortField);
            if (v != null) {
                sortFieldEnum = v;
            } else {
                sortFieldEnum = 0;
            }
        } else {
            sortFieldEnum = 0;
        }
        com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType sortTypeEnum;
        if (sortType == HeaderCell.SortType.ASC) {
            sortTypeEnum = com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType.ASC;
        } else if (sortType == HeaderCell.SortType.DESC) {
            sortTypeEnum = com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType.DESC;
        } else {
            // Any sortType other than ASC or DESC, including null, is sent as field 0 in DESC
            // order.
            sortFieldEnum = 0;
            sortTypeEnum = com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType.DESC;
        }

        dataLoader.put(NeipanRankRequest.IN_LANGUAGE_VERSION, 1);
        dataLoader.put(NeipanRankRequest.IN_TIME_VERSION, 1);
        dataLoader.put(NeipanRankRequest.STOCK_TYPE, stockType);
        dataLoader.put(NeipanRankRequest.SORT_FIELD, sortFieldEnum);
        dataLoader.put(NeipanRankRequest.SORT_TYPE, sortTypeEnum);
        // pageIndex and rowCount are narrowed to short, the type these request fields are given
        // everywhere in this class.
        dataLoader.put(NeipanRankRequest.IN_START_INDEX, (short) pageIndex);
        dataLoader.put(NeipanRankRequest.IN_COUNT, (short) rowCount);
        dataLoader.put(NeipanRankRequest.IN_QUOTE_FLAG, quoteFlag);

        // 返回指标集合
        dataLoader.put(NeipanRankRequest.FIELDS, columnConfig.getFields());
    }

    @Override
    protected void refreshData() {

        // The animation started here is stopped in handleResponse.
        startRefreshAnimation();

        // The job is tagged with the title, bound to this fragment, and given FragmentLife plus
        // the usMarket market-hours life before it is started; handleResponse runs on success.
        SocketJobBuilder.create(new NeipanRankRequest(), "" + defaultTitle)
                .request(dataLoader)
                .build()
                .bindTo(this)
                .addLife(new FragmentLife(this))
                .addLife(MarketHoursLife.usMarket)
                .onSuccess(new JobCallback() {
                             @Override
                             public void run(Job job) {
                                 DataBundle response = job.getResponse();
                                 handleResponse(response);
                             }
                         }
                ).build().start();
    }

    private void handleResponse(final DataBundle response) {
        stopRefreshAnimation();
        // The table update is posted to mainHandler, so the adapter is changed on that handler's
        // thread whatever thread the job callback uses.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // FIRST_INDEX from the response tells the table the absolute row of the first
                    // returned item. If a field is missing or has the wrong type, the exception is
                    // printed and the table keeps its old data.
                    TableData tableData = new TableData(response.get(NeipanRankRequest.RESULT_LIST));
                    tableData.setSelectedIndex(pageIndex);
                    tableData.setFirstIndex(response.get(NeipanRankRequest.FIRST_INDEX).shortValue());
                    tableData.setDataSource(NeipanRankRequest.CODE);

                    if (tableAdapter != null) {
                        tableAdapter.setData(tableData);
                        tableAdapter.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 根据数据 生成 StockManager
    protected NearStockManager buildStockManager(TableData tableData, int index) {
        // Every loaded row is added with its code and name, and index becomes the current
        // position. Null data yields an empty manager with no position set.
        NearStockManager stockManager = NearStockManager.newInstance();
        if (tableData != null) {
            for (int i = 0; i < tableData.getCount(); ++i) {
                stockManager.add(tableData.getItem(i).get(NeipanRankRequest.CODE), tableData.getItem(i).get(NeipanRankRequest.NAME));
            }
            stockManager.setCurrentPosition(index);
        }
        return stockManager;
    }

    protected CellRow createTableBuilder() {
        // The header column found by columnConfig.indexOf(sortField) shows sortType. The first
        // column is wider, left-aligned, not selectable and has its own click action.
        return HeaderBuilder.create(columnConfig.getTitles())
                .setSortType(columnConfig.indexOf(sortField), sortType)  //设置表头的排序
                .setDefaultStyle(tableModel.getHeaderStyle())
                // 设置第一列,单独设置
                .setSelectable(0, false)
                .setBackground(0, tableModel.getHeaderStyle())
                .setDefaultBackground(tableModel.getHeaderBackground())
                .setWidth(0, Cell.getFirstColumnWidth())
                .setDefaultWidth(Cell.getColumnWidth())
                .setGravity(0, Cell.Gravity.LEFT)
                // 设置表头单击事件
                .setClickListener(0, new Cell.CellClickListener() {
                    @Override
                    public void onClick(Cell cell, int rowNum, int columnNum) {
                        //复位表格
                        pageIndex = 0;
                        dataLoader.put(NeipanRankRequest.IN_START_INDEX, (short) pageIndex);
                        dataLoader.put(NeipanRankRequest.SORT_FIELD, (short) 0);
                        refreshData();
                    }
                })
                // 设置其他列表头单击事件
                .setDefaultClickListener(new Cell.CellClickListener() {
                    @Override
                    public void onClick(Cell cell, int rowNum, int columnNum) {
                        // The previous field and order are read back from dataLoader rather than
                        // from the sortField and sortType fields. For the same column, DESC
                        // becomes ASC and ASC falls through to DESC; a different column always
                        // starts in DESC. For example, CHANGE_PERCENT DESC becomes ASC, then DESC,
                        // and a click on VOLUME gives VOLUME DESC.
                        short viewSortField = dataLoader.get(NeipanRankRequest.SORT_FIELD);
                        com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType viewSortType = dataLoader
                                .get(NeipanRankRequest.SORT_TYPE);
                        SocketField[] headField = columnConfig.getFields(columnNum);

                        // Only the first field of the clicked column decides the sort id.
                        short newViewSortField = NeipanRankRequest.COLUMN_IDS.idOf(headField[0]);

                        dataLoader.put(NeipanRankRequest.SORT_FIELD, newViewSortField);

                        if (viewSortField == newViewSortField && viewSortType != com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType.ASC) {
                            // 原来已经排序了，就翻转
                            if (viewSortType == com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType.DESC) {
                                dataLoader.put(NeipanRankRequest.SORT_TYPE, SortType.ASC);
                            }
                        } else {
                            dataLoader.put(NeipanRankRequest.SORT_TYPE, SortType.DESC);
                        }
                        // A new ordering always starts again from the top row.
                        pageIndex = 0;
                        dataLoader.put(NeipanRankRequest.IN_START_INDEX, (short) pageIndex);
                        refreshData();
                    }
                })
                .build();
    }
}
