/*
 * Shows a quote ranking table whose rows are sorted and paged by the server over a socket job.
 * loadData fills the shared dataLoader bundle with the sort field, sort order, start position,
 * page size, requested fields, request type and codes. refreshData sends that bundle through
 * StockSortCodec, and onDataReceived posts the response to the main thread and hands it to the
 * TableAdapter. Header clicks and scrolling past the loaded range change dataLoader in place and
 * call refreshData again; the header handler reads sortId and sortType, which loadData puts. A row
 * tap gathers every loaded row into a NearStockManager and opens the stock detail activity.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.callback.FragmentLife;
import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.PriceFormatter;
import com.elveza.android.stocktable.ui.fragment.quotelist.AbsQuoteListFragment;
import com.elveza.android.ui.tableview.BadgedTwoLineCell;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.ColumnSpecBuilder;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewCallback;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.display.SelfStockManager;

public class USETFRankingListFragment extends AbsQuoteListFragment {
    /**
     * loadData turns this field into a numeric sort id and falls back to 0 when it is null or has
     * no id. buildTableLayout uses it to mark the sorted header column. Header clicks change only
     * dataLoader and never this field.
     */
    private SocketField sortKey = P5501Request.CHANGE_RATE;//表示传入接口的排序字段
    /**
     * Sent unchanged as the requestType entry of every request.
     */
    private RequestType requestType = RequestType.T4_SHI_CHANG_JIA_LEI_XING;
    /**
     * Sent as requestData; it starts as an empty array and nothing in this class changes it.
     */
    private String[] stockCodes = {};

    /***
     * 实际传入接口的参数配置
     */
    private ColumnSpecBuilder columnConfig = ColumnSpecBuilder
            .create()
            .addColumn(LocaleResources.getString(""), P5501Request.NAME, P5501Request.SHORT_NAME, P5501Request.CODE,
                    P5501Request.PRICE_PRECISION, P5501Request.SHARE_PRECISION)
            .addColumn(LocaleResources.getString(""), P5501Request.LATEST_PRICE)
            .addColumn(LocaleResources.getString(""), P5501Request.CHANGE_RATE)
            .addColumn(LocaleResources.getString(""), P5501Request.CHANGE_AMOUNT)
            .addColumn(LocaleResources.getString(""), P5501Request.BUY_PRICE)
            .addColumn(LocaleResources.getString(""), P5501Request.SELL_PRICE)
            .addColumn(LocaleResources.getString(""), P5501Request.PREV_CLOSE)
            ;

    /***
     * 直接交给内容视图的初始化
     *
     * @param view fragment加载的视图
     */
    @Override
    protected void initTitleBar(View view) {
        // No title bar is built here; this hook is where the table itself gets set up.
        initContentViews(view);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_tableview, container, false);
    }

    /**
     * 初始化表格视图及其监听和适配器
     *
     * @param rootView fragment加载的视图
     */
    @Override
    protected void initContentViews(View rootView) {
        tableView = rootView.findViewById(R.id.tableview);
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onItemClick(int index) {
                TableData tableData = tableAdapter.getData();
                // The manager lists every loaded row in table order, and index marks its current
                // position, so the detail screen can step to nearby rows.
                NearStockManager nearStockManager = buildNearStockManager(tableData, index);

                Stock stock = nearStockManager.getStockAt(index);
                // getStockAt can return null. The activity check stops a tap from starting
                // anything once the fragment is detached.
                if (stock != null && getActivity() != null) {
                    Intent intent = new Intent();
                    // The target activity is named by a string, so this class has no compile-time
                    // reference to it.
                    intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", stock);
                    intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                    startActivity(intent);
                }
            }
        });

        tableView.setTableListener(new TableViewCallback() {
            @Override
            public void onCellClick(TableView tableView, int rowStartIndex, int rowEndIndex) {
                //可见行超出已请求的范围时，以可见区域为中心重新请求
                if (rowStartIndex < pageIndex || rowEndIndex >= pageIndex + rowCount) {
                    // The request is centred on the visible rows. For example, if rowStartIndex is
                    // 50 and 10 rows are on screen, pageIndex becomes 45. Near the top, the value
                    // is clamped at 0.
                    pageIndex = Math.max(rowStartIndex - USETFRankingListFragment.this.tableView.getRowCountInDisplay() / 2, 0);
                    // Only the start position changes, so the sort field, sort order and other
                    // keys set by loadData stay the same on this request.
                    dataLoader.put(StockSortCodec.startPosition, pageIndex);
                    refreshData();
                }
            }

            @Override
            public void onAttached(TableView tableView) {

            }
        });
        // The header row comes from getTemplate, and populateRow fills each data row from one
        // DataBundle of the current TableData.
        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getTemplate() {
                return buildTableLayout();
            }

            @Override
            public CellRow populateRow(int position, CellRow row) {
                DataBundle b = getData().getItem(position);

                // Both precision fields are requested as extra fields of the first column in
                // columnConfig, so every row carries them.
                short maxGuBenJingDu = b.get(P5501Request.SHARE_PRECISION).shortValue();
                short maxPriceJingDu = b.get(P5501Request.PRICE_PRECISION).shortValue();
                String code = b.get(P5501Request.CODE);
                String shortName = b.get(P5501Request.SHORT_NAME);
                String name = b.get(P5501Request.NAME);
                Long price = b.get(P5501Request.LATEST_PRICE);
                Long prevClose = b.get(P5501Request.PREV_CLOSE);
                //最新涨跌幅
                Integer zhangDie = b.get(P5501Request.CHANGE_RATE);
                //涨跌额
                Integer zhangDieDirection = b.get(P5501Request.CHANGE_AMOUNT);

                Long maiYiJia = b.get(P5501Request.BUY_PRICE);
                Long maiYiLiang = b.get(P5501Request.SELL_PRICE);

                // A missing or non-positive latest price means no valid trade. The price, change
                // rate and change amount then all show the placeholder, while the buy, sell and
                // previous close cells are checked on their own below.
                boolean latestPriceValid = price != null && price > 0;

                boolean isSelfStock = SelfStockManager.getInstance().hasStock(code, true);
                String formattedLatestPrice;
                String formattedLatestZhangDie;
                String formattedZhangDieLiang;
                String formattedMaiYiJia;
                String formattedMaiYiLiang;
                String formattedPreClose;

                if (!latestPriceValid) {
                    formattedLatestPrice = com.elveza.android.data.PriceFormatter.PLACEHOLDER;
                } else {
                    formattedLatestPrice = com.elveza.android.data.PriceFormatter.formatPrice(price, maxPriceJingDu, maxGuBenJingDu);
                }

                if (!latestPriceValid) {
                    formattedLatestZhangDie = com.elveza.android.data.PriceFormatter.PLACEHOLDER;
                } else {
                    formattedLatestZhangDie = com.elveza.android.stocktable.category.PriceFormatter.formatRate(zhangDie, 2, 2);
                }

                if (!latestPriceValid) {
                    formattedZhangDieLiang = com.elveza.android.data.PriceFormatter.PLACEHOLDER;
                } else {
                    formattedZhangDieLiang = PriceFormatter.formatChange(zhangDieDirection, maxPriceJingDu, maxGuBenJingDu, true);
                }

                // Buy and sell prices show the placeholder when they are zero or negative.
                if (maiYiJia <= 0) {
                    formattedMaiYiJia = com.elveza.android.data.PriceFormatter.PLACEHOLDER;
                } else {
                    formattedMaiYiJia = com.elveza.android.data.PriceFormatter.formatPrice(maiYiJia, maxPriceJingDu, maxGuBenJingDu);
                }
                if (maiYiLiang <= 0) {
                    formattedMaiYiLiang = com.elveza.android.data.PriceFormatter.PLACEHOLDER;
                } else {
                    formattedMaiYiLiang = com.elveza.android.data.PriceFormatter.formatPrice(maiYiLiang, maxPriceJingDu, maxGuBenJingDu);
                }
                // Only an exact zero counts as no previous close here.
                if (prevClose == 0) {
                    formattedPreClose = com.elveza.android.data.PriceFormatter.PLACEHOLDER;
                } else {
                    formattedPreClose = com.elveza.android.data.PriceFormatter.formatPrice(prevClose, maxPriceJingDu, maxGuBenJingDu);
                }


                // Stocks found by SelfStockManager get the self-stock name colour; all others get
                // the normal name colour. The short name is the second line.
                BadgedTwoLineCell cell0 = new BadgedTwoLineCell(name, shortName,
                        isSelfStock ? tableModel.getSelfStockNameColor() : tableModel.getNameColor(),
                        tableModel.getSubTextColor(), Cell.Gravity.LEFT);
                cell0.setBadges(2);

                // Cells must be added in the same order as the columns in columnConfig, because
                // the header titles and sort column indexes come from there.
                return CellRowBuilder
                        .create(row)
                        .addCell(cell0)
                        .addCell(new TextCell(formattedLatestPrice, tableModel.getChangeColor(zhangDieDirection)))
                        .addCell(new TextCell(formattedLatestZhangDie, tableModel.getChangeColor(zhangDieDirection)))
                        .addCell(new TextCell(formattedZhangDieLiang, tableModel.getChangeColor(zhangDieDirection)))
                        .addCell(new TextCell(formattedMaiYiJia, tableModel.getChangeColor((int) (maiYiJia == 0 ? 0 : maiYiJia - prevClose))))
                        .addCell(new TextCell(formattedMaiYiLiang, tableModel.getChangeColor((int) (maiYiLiang == 0 ? 0 : maiYiLiang - prevClose))))
                        .addCell(new TextCell(formattedPreClose, tableModel.getDefaultTextColor()))
                        .build();
            }
        };
        tableView.setTableAdapter(tableAdapter);

    }

    @Override
    protected void loadData() {
        // The bundle is cleared and rebuilt, so any keys changed by clicks or scrolling are
        // replaced with values from the fields.
        dataLoader.clear();
        //传入事务的参数
        Short sortFieldID = 0;
        if (sortKey != null) {
            Short tempSortID = P5501Request.SortFieldMapper.getId(sortKey);
            if (tempSortID != null) {
                sortFieldID = tempSortID;
            }
        }
        SortType reqSortType = SortType.DESC;

        // An ascending or descending header state is passed through. Any other state sends sort id
        // 0 in descending order, whatever sortKey maps to.
        if (sortType == HeaderCell.SortType.ASC) {
            reqSortType = SortType.ASC;
        } else if (sortType == HeaderCell.SortType.DESC) {
            reqSortType = SortType.DESC;
        } else {
            sortFieldID = 0;
            reqSortType = SortType.DESC;
        }

        // The protocol flag is always sent as 0.
        dataLoader.put(StockSortCodec.protocolFlag, (short) 0);
        //排序字段
        dataLoader.put(StockSortCodec.sortId, sortFieldID.intValue());
        //排序顺序
        dataLoader.put(StockSortCodec.sortType, reqSortType);
        //开始位置
        dataLoader.put(StockSortCodec.startPosition, pageIndex);
        //每次请求的数量
        dataLoader.put(StockSortCodec.requestCount, rowCount);
        //请求的字段列表
        dataLoader.put(StockSortCodec.fieldIdList, columnConfig.getFields());
        // The request type and codes are the last two parts of the request.
        dataLoader.put(StockSortCodec.requestType, requestType);
        dataLoader.put(StockSortCodec.requestData, stockCodes);
    }

    @Override

    protected void refreshData() {

        // The animation is stopped in onDataReceived, which only the success callback reaches.
        startRefreshAnimation();
        // The job name includes defaultTitle, so each titled list gets its own label. The job is
        // bound to this fragment and carries a FragmentLife for it plus MarketHoursLife.nyse.
        SocketJobBuilder
                .create(new StockSortCodec(), "USETFRankingListFragment-P5502-" + defaultTitle)
                .request(dataLoader)
                .build()
                .bindTo(this)
                .life(new FragmentLife(this))
                .life(MarketHoursLife.nyse)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        onDataReceived(job.getResponse());
                    }
                })
                .build()
                .start();
    }

    /**
     * 在主线程中用返回的数据刷新表格
     *
     * @param data 获取数据
     */
    protected void onDataReceived(DataBundle data) {
        // This runs on the callback thread before the table update is posted to the main thread.
        stopRefreshAnimation();

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // pageIndex is stored as the selected index, so the data knows which absolute
                    // position its first row holds.
                    TableData tempData = new TableData(data.get(StockSortCodec.tableData));
                    tempData.setSelectedIndex(pageIndex);
                    // The total count from the response is narrowed to short and passed to
                    // setFirstIndex.
                    tempData.setFirstIndex(data.get(StockSortCodec.totalDataCount).shortValue());
                    tempData.setDataSource(P5501Request.SHORT_NAME);
                    // The adapter can be missing if the response arrives before initContentViews
                    // has run.
                    if (USETFRankingListFragment.this.tableAdapter != null) {
                        tableAdapter.setData(tempData);
                        tableAdapter.refresh();
                    }
                } catch (Exception e) {
                    // Any failure, such as a missing response key, is printed and the table keeps
                    // its previous data.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 构建表头
     *
     * @return Cell行数据
     */
    protected final CellRow buildTableLayout() {
        // The sort mark is placed on the column that contains sortKey, using the header sortType
        // field, not the values in dataLoader.
        return HeaderBuilder
                .create(columnConfig.getTitles())
                .setSortType(columnConfig.indexOf(sortKey), sortType)
                .setDefaultStyle(tableModel.getHeaderColor())

                .setSelectable(0, false)
                .setBackground(0, tableModel.getHeaderColor())
                .setDefaultBackground(tableModel.getHeaderBackground())

                .setWidth(0, Cell.getWideColumnWidth())
                .setDefaultWidth(Cell.getNarrowColumnWidth())
                .setGravity(0, Cell.Gravity.LEFT)

                .setClickListener(0, new Cell.CellClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int column) {
                        // A click on the name column goes back to the top with sort id 0. The sort
                        // order stays as it was in dataLoader.
                        pageIndex = 0;
                        dataLoader.put(StockSortCodec.startPosition, pageIndex);
                        dataLoader.put(StockSortCodec.sortId, 0);
                        refreshData();
                    }
                })
                .setDefaultClickListener(new Cell.CellClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int column) {
                        // These values come from loadData or from an earlier header click.
                        int oldSortID = dataLoader.get(StockSortCodec.sortId);
                        SortType oldSortType = dataLoader.get(StockSortCodec.sortType);

                        // The first field registered for the clicked column decides the sort. For
                        // example, the rate column sorts by CHANGE_RATE.
                        SocketField[] ids = columnConfig.getFields(column);
                        short newSortID = P5501Request.SortFieldMapper.getId(ids[0]);
                        dataLoader.put(StockSortCodec.sortId, (int) newSortID);
                        //同一列再次点击时在降序与升序间切换，换列时从降序开始
                        if (oldSortID != newSortID || oldSortType == SortType.ASC) {
                            dataLoader.put(StockSortCodec.sortType, SortType.DESC);
                        } else if (oldSortType == SortType.DESC) {
                            dataLoader.put(StockSortCodec.sortType, SortType.ASC);
                        }
                        // Any new sort starts again from the first row.
                        pageIndex = 0;
                        dataLoader.put(StockSortCodec.startPosition, pageIndex);
                        refreshData();
                    }
                })
                .build();
    }

    /**
     * 用表格数据构建近邻股票管理器
     */
    private NearStockManager buildNearStockManager(TableData tableData, int index) {
        NearStockManager nearStockManager = NearStockManager.newInstance();

        if (tableData != null) {
            // Only rows in the current TableData are added, in the same order as the table.
            for (int i = 0; i < tableData.getCount(); i++) {
                DataBundle item = tableData.getItem(i);
                nearStockManager.add(item.get(P5501Request.CODE), item.get(P5501Request.NAME));
            }
            // The position is set only when there is data; otherwise an empty manager is returned.
            nearStockManager.setCurrentPosition(index);
        }
        return nearStockManager;
    }
}
