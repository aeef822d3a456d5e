/*
 * Shows a paged, sortable quote table for one sector, with a fixed first column, where the request
 * type and codes are chosen from the fragment's title. newInstance stores the title and sort
 * settings. loadData fills the shared dataLoader with sort, paging, field and target parameters.
 * refreshData re-resolves the target and starts a socket job bound to this fragment and to a
 * market-hours life. The response goes to onDataReceived, which posts the table update to the main
 * thread. Header clicks and scrolling change the sort or start position in dataLoader and refresh
 * again, and a row click opens a detail screen with all loaded rows as neighbours.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.elveza.android.callback.FragmentLife;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.builder.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.RongZiRongQuanFlag;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.QuoteFormatter;
import com.elveza.android.stocktable.ui.fragment.quotelist.AbsQuoteListFragment;
import com.elveza.android.ui.tableview.BadgedTwoLineCell;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.CellStyle;
import com.elveza.android.ui.tableview.ColumnSpecBuilder;
import com.elveza.android.ui.tableview.HeaderBuilder;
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

/**
 * 港股ETF榜单列表Fragment
 * 使用T2_BAN_KUAI请求板块数据
 */
public class HKETFRankingListFragment extends AbsQuoteListFragment {

    /** 排序协议字段 */
    private SocketField protocol = P5501Request.CHANGE_RATE;
    /**
     * Defaults only; newInstance overwrites both from the title, and refreshData resolves them
     * again before every request.
     */
    private RequestType requestType = RequestType.T2_BAN_KUAI;
    /**
     * Empty until newInstance resolves the title into the single-code array that is sent as the
     * request data.
     */
    private String[] requestCodes = new String[0];

    /** 列配置 */
    private ColumnSpecBuilder columns = ColumnSpecBuilder.create()
            .addColumn(LocaleResources.getString(""),
                    P5501Request.NAME,
                    P5501Request.CODE,
                    P5501Request.RZRQ_FLAG,
                    P5501Request.MARKET_CODE,
                    P5501Request.PRICE_POINT,
                    P5501Request.DECIMAL,
                    P5501Request.REFERENCE_PRICE
                    )
            .addColumn(LocaleResources.getString(""),
                    P5501Request.TURNOVER)
            .addColumn(LocaleResources.getString(""),
                    P5501Request.CHANGE_RATE)
            .addColumn(LocaleResources.getString(""),
                    P5501Request.LAST_PRICE)
            .addColumn(LocaleResources.getString(""),
                    P5501Request.VOLUME)
            .addColumn(LocaleResources.getString(""),
                    P5501Request.TURNOVER_RATE)
            .addColumn(LocaleResources.getString(""),
                    P5501Request.HIGH_PRICE)
            .addColumn(LocaleResources.getString(""),
                    P5501Request.LOW_PRICE);

    /**
     * 创建ETF榜单Fragment
     *
     * @param title         板块标题
     * @param protocol      排序协议字段
     * @param sortType      排序方式
     * @return Fragment实例
     */
    public static HKETFRankingListFragment newInstance(String title, SocketField protocol,
                                                       HeaderCell.SortType sortType) {
        // resolveRequest runs on the new instance, so the title must be one of the three known
        // titles or this throws IllegalArgumentException before the fragment is returned.
        HKETFRankingListFragment fragment = new HKETFRankingListFragment();
        fragment.defaultTitle = title;
        fragment.protocol = protocol;
        fragment.sortType = sortType;
        Pair<RequestType, String[]> pair = fragment.resolveRequest(title);
        fragment.requestType = pair.first;
        fragment.requestCodes = pair.second;
        fragment.isActiveTab = true;
        return fragment;
    }

    /**
     * Stores the host's title bar in the inherited field. This fragment builds no title bar of its
     * own.
     */
    public void setTitleBar(EMTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tableview_hk, container, false);
    }

    @Override
    protected void initTitleBar(View view) {
        // Title-bar setup is replaced by content setup, so the table is built here and the host's
        // bar comes through setTitleBar.
        initContentViews(view);
    }

    @Override
    protected void initContentViews(View view) {
        initNoticeSegment(view);
        tableView = (TableView) view.findViewById(R.id.tableview);
        // 固定第一列
        tableView.setFirstColumnPositionFixed();
        // 点击行跳转
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Builds a neighbour list from every loaded row and takes the clicked row's stock
                // from it. The click does nothing if no stock exists at that position or the
                // fragment is detached.
                TableData dataItem = tableAdapter.getData();
                NearStockManager stockManager = buildStockManager(dataItem, position);
                Stock stock = stockManager.getStockAt(position);
                if (stock == null || getActivity() == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClassName(getActivity(), "");
                intent.putExtra("", stock);
                intent.putExtra("", stockManager);
                startActivity(intent);
            }
        });
        // 滚动超出已加载范围时重新加载
        tableView.setTableListener(new TableViewCallback() {
            @Override
            public void onCellClick(TableView view, int row, int col) {
                if (row < pageIndex || col >= pageIndex + rowCount) {
                    // The new start is half a screen above the touched row, clamped at 0. With row
                    // 50 and 20 rows on screen it becomes 40; with row 5 it becomes 0. It is
                    // written to dataLoader before the refresh so the request uses it.
                    int start = Math.max(row - (tableView.getRowCountInDisplay()) / 2, 0);
                    pageIndex = start;
                    dataLoader.put(StockSortCodec.startPosition, pageIndex);
                    refreshData();
                }
            }

            @Override
            public void onAttached(TableView tableView) {
            }
        });
        // 设置数据
        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getTemplate() {
                // The header row built by createHeaderConfig is the template each data row is
                // filled from.
                return createHeaderConfig();
            }

            @Override
            public CellRow populateRow(int position, CellRow template) {
                TableData data = getData();
                DataBundle dataItem = data.getItem(position);
                // 读取必要字段
                short decimal = dataItem.get(P5501Request.DECIMAL);
                short pricePoint = dataItem.get(P5501Request.PRICE_POINT);
                String market = dataItem.get(P5501Request.MARKET_CODE);
                String stockCode = dataItem.get(P5501Request.CODE);
                String stockName = dataItem.get(P5501Request.NAME);
                Long turnover = dataItem.get(P5501Request.TURNOVER);
                Long reviewPrice = dataItem.get(P5501Request.REFERENCE_PRICE);
                Integer changeRate = dataItem.get(P5501Request.CHANGE_RATE);
                Long lastPrice = dataItem.get(P5501Request.LAST_PRICE);
                Long volume = dataItem.get(P5501Request.VOLUME);
                Integer turnoverRate = dataItem.get(P5501Request.TURNOVER_RATE);
                Long highPrice = dataItem.get(P5501Request.HIGH_PRICE);
                Long lowPrice = dataItem.get(P5501Request.LOW_PRICE);

                // A positive turnover marks a row as having quote data. Without it, turnover,
                // change rate, last price, volume and turnover rate all show the placeholder.
                boolean hasDatas = turnover != null && turnover > 0; // 是否有行情数据
                // The self-stock check uses the row's market code, and a match switches the name
                // cell to the self-stock style below.
                boolean isSelected = SelfStockManager.getInstance().hasStock(market, true); // 是否自选股

                String valueIncome = hasDatas ? PriceFormatter.formatPrice(turnover, pricePoint, decimal) : PriceFormatter.PLACEHOLDER;
                String valueChangeRate = hasDatas ? QuoteFormatter.formatPercentWithSign(changeRate, 2, 2) : PriceFormatter.PLACEHOLDER;
                String valueNow = hasDatas ? QuoteFormatter.formatPriceWithSign(lastPrice, pricePoint, decimal, true) : PriceFormatter.PLACEHOLDER;
                String volumeStr = hasDatas ? AmountFormat.formatWanRounded(volume) : PriceFormatter.PLACEHOLDER;
                // Turnover rate must also be positive, so a row with data but a rate of 0 still
                // shows the placeholder.
                String turnoverRateStr = hasDatas && turnoverRate > 0 ? AmountFormat.formatCompact(turnoverRate) : PriceFormatter.PLACEHOLDER;
                // High and low ignore hasDatas and show the placeholder only when their own value
                // is zero or negative.
                String highPriceStr = highPrice <= 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(highPrice, pricePoint, decimal);
                String lowPriceStr = lowPrice <= 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(lowPrice, pricePoint, decimal);

                // 创建cell
                CellStyle titleStyle = isSelected ? tableModel.getSelfStockNameStyle() : tableModel.getNameStyle();
                CellStyle subtitleStyle = tableModel.getCodeStyle();

                BadgedTwoLineCell nameCell = new BadgedTwoLineCell(stockName, stockCode, titleStyle, subtitleStyle,
                        Cell.Gravity.LEFT);
                // Margin-eligible rows get mark flag 16 on the name cell, and every row gets a
                // badge value of 1.
                boolean isSupportDT = dataItem.get(P5501Request.RZRQ_FLAG) == RongZiRongQuanFlag.RZRQ; // 是否融资融券标的
                if (isSupportDT)
                    nameCell.setMarkFlag(16);
                nameCell.setBadges(1);
                // Cells follow the column order. Turnover, change rate and last price are all
                // coloured by lastPrice. High and low are coloured by their difference from the
                // reference price: a high of 1050 against a reference of 1000 passes 50, and a
                // high of 0 passes 0.
                return CellRowBuilder.create(template)
                        .addCell(nameCell)
                        .addCell(new TextCell(valueIncome, tableModel.getChangeStyle(lastPrice)))
                        .addCell(new TextCell(valueChangeRate, tableModel.getChangeStyle(lastPrice)))
                        .addCell(new TextCell(valueNow, tableModel.getChangeStyle(lastPrice)))
                        .addCell(new TextCell(volumeStr, tableModel.getDefaultStyle()))
                        .addCell(new TextCell(turnoverRateStr, tableModel.getDefaultStyle()))
                        .addCell(new TextCell(highPriceStr, tableModel.getChangeStyle(highPrice == 0 ? 0 : (int) (highPrice -
                                reviewPrice))))
                        .addCell(new TextCell(lowPriceStr, tableModel.getChangeStyle(lowPrice == 0 ? 0 : (int) (lowPrice -
                                reviewPrice))))
                        .build();
            }
        };
        tableView.setTableAdapter(tableAdapter);
    }

    /**
     * Rebuilds every request parameter from the fields after clearing the loader. protocolFlag is
     * always 0, and the start position and count come from the pageIndex and rowCount fields.
     */
    @Override
    protected void loadData() {
        // 重置参数
        dataLoader.clear();
        Short sortId = (short) 0;
        SortType type;
        // sortId is assigned inside the condition, so a mapped field keeps its id, and only a null
        // protocol or an unmapped field resets it to 0.
        if (protocol == null || (sortId = P5501Request.SortFieldMapper.getId(protocol)) == null) {
            sortId = (short) 0;
        }
        if (sortType == HeaderCell.SortType.ASC) {
            type = SortType.ASC;
        } else if (sortType == HeaderCell.SortType.DESC) {
            type = SortType.DESC;
        } else {
            // A sort direction other than ASC or DESC also drops the field and falls back to sort
            // id 0, descending.
            sortId = (short) 0;
            type = SortType.DESC;
        }
        // 填入请求参数
        dataLoader.put(StockSortCodec.protocolFlag, Short.valueOf((short) 0));
        dataLoader.put(StockSortCodec.sortId, Integer.valueOf(sortId.shortValue()));
        dataLoader.put(StockSortCodec.sortType, type);
        dataLoader.put(StockSortCodec.startPosition, Integer.valueOf(pageIndex));
        dataLoader.put(StockSortCodec.requestCount, Integer.valueOf(rowCount));
        dataLoader.put(StockSortCodec.fieldIdList, columns.getFields());
        dataLoader.put(StockSortCodec.requestType, requestType);
        dataLoader.put(StockSortCodec.requestData, requestCodes);
    }

    @Override
    protected void refreshData() {
        // resolveRequest picks codes according to the current permission, so resolving on each
        // refresh makes every request follow it. loadData is not called here, so the sort and
        // paging values keep whatever the click and scroll handlers last put.
        Pair<RequestType, String[]> pair = resolveRequest(defaultTitle);
        requestType = pair.first;
        requestCodes = pair.second;
        dataLoader.put(StockSortCodec.requestType, requestType);
        dataLoader.put(StockSortCodec.requestData, requestCodes);
        startRefreshAnimation();
        // The job is tagged with the title, bound to this fragment, limited by FragmentLife and
        // the hk market-hours life, and its response is forwarded on success.
        SocketJobBuilder.create(new StockSortCodec(), "" + defaultTitle)
                .request(dataLoader).build().bindTo(this)
                .addLife(new FragmentLife(this))
                .addLife(MarketHoursLife.hk)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        onDataReceived(job.getResponse());
                    }
                }).build().start();
    }

    protected void onDataReceived(final DataBundle data) {
        // The refresh animation is stopped on the callback thread. The table itself is only
        // touched inside the Runnable posted to mainHandler.
        stopRefreshAnimation();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception while building or applying the table is printed, and the
                    // adapter keeps its previous data.
                    TableData tableData = new TableData(data.get(StockSortCodec.tableData));
                    tableData.setSelectedIndex(pageIndex);
                    tableData.setFirstIndex(data.get(StockSortCodec.totalDataCount).shortValue());
                    // Rows are keyed by their CODE field.
                    tableData.setDataSource(P5501Request.CODE);
                    // The adapter exists only after initContentViews has run, so a response
                    // arriving before that is dropped.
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

    /**
     * The sort arrow is drawn on the column whose fields contain protocol. Column 0 is not
     * selectable, and its click restores the default order: sort id 0, first page.
     */
    protected final CellRow createHeaderConfig() {
        return HeaderBuilder.create(columns.getTitles())
                .setSortType(columns.indexOf(protocol), sortType)    // 排序方式
                .setDefaultStyle(tableModel.getHeaderStyle())                // 默认title样式
                .setSelectable(0, false)
                .setBackground(0, tableModel.getHeaderStyle())
                .setDefaultBackground(tableModel.getHeaderBackground())
                .setWidth(0, Cell.getFirstColumnWidth())
                .setDefaultWidth(Cell.getDefaultColumnWidth())
                .setGravity(0, Cell.Gravity.LEFT)
                .setClickListener(0, new Cell.CellClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int col) {
                        // 默认排序
                        pageIndex = 0;
                        dataLoader.put(StockSortCodec.startPosition, pageIndex);
                        dataLoader.put(StockSortCodec.sortId, 0);
                        refreshData();
                    }
                }).setDefaultClickListener(new Cell.CellClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int col) {
                        // Clicking a different column, or the current column while it sorts
                        // ascending, sorts descending; clicking the current column while it sorts
                        // descending switches to ascending. For example, a table sorted by change
                        // rate descending goes to ascending when change rate is clicked again, and
                        // to volume descending when volume is clicked.
                        int sortId = dataLoader.get(StockSortCodec.sortId).intValue();
                        SortType type = dataLoader.get(StockSortCodec.sortType);
                        SocketField[] fields = columns.getFields(col);
                        // Only the first field of the clicked column is used as its sort key,
                        // mapped to its protocol id.
                        short dataLoaderSortId = P5501Request.SortFieldMapper.getId(fields[0]).shortValue();
                        dataLoader.put(StockSortCodec.sortId, Integer.valueOf(dataLoaderSortId));
                        if (sortId != dataLoaderSortId || type == SortType.ASC) {
                            dataLoader.put(StockSortCodec.sortType, SortType.DESC);
                        } else if (type == SortType.DESC) {
                            dataLoader.put(StockSortCodec.sortType, SortType.ASC);
                        }
                        // Every sort change returns to the first page so the new order is shown
                        // from the top.
                        pageIndex = 0;
                        dataLoader.put(StockSortCodec.startPosition, pageIndex);
                        refreshData();
                    }
                }).build();
    }

    /**
     * 创建相邻股票管理器
     *
     * @param data     数据
     * @param position 选中位置
     * @return 相邻股票管理器
     */
    private NearStockManager buildStockManager(TableData data, int position) {
        // Adds every loaded row in table order as market code and name, so list positions match
        // row positions and setCurrentPosition marks the clicked row. With null data the manager
        // stays empty and no position is set.
        NearStockManager stockManager = NearStockManager.newInstance();
        if (data != null) {
            for (int i = 0; i < data.getCount(); i++) {
                DataBundle dataItem = data.getItem(i);
                String stockCode = dataItem.get(P5501Request.MARKET_CODE);
                String stockName = dataItem.get(P5501Request.NAME);
                stockManager.add(stockCode, stockName);
            }
            stockManager.setCurrentPosition(position);
        }
        return stockManager;
    }

    /**
     * 根据板块标题解析请求参数
     */
    private Pair<RequestType, String[]> resolveRequest(@NonNull String title) {
        // The title is compared with three localized titles, and each match yields T2_BAN_KUAI
        // with one of two one-element code arrays chosen by shouldUseRealtime. Any other title
        // throws IllegalArgumentException, which reaches the callers of newInstance and
        // refreshData.
        RequestType requestType;
        String[] requestCodes;
        if (title.equals(LocaleResources.getString(""))) {
            requestType = RequestType.T2_BAN_KUAI;
            if (shouldUseRealtime()) {
                requestCodes = new String[]{""};
            } else {
                requestCodes = new String[]{""};
            }
        } else if (title.equals(LocaleResources.getString(""))) {
            requestType = RequestType.T2_BAN_KUAI;
            if (shouldUseRealtime()) {
                requestCodes = new String[]{""};
            } else {
                requestCodes = new String[]{""};
            }
        } else if (title.equals(LocaleResources.getString(""))) {
            requestType = RequestType.T2_BAN_KUAI;
            if (shouldUseRealtime()) {
                requestCodes = new String[]{""};
            } else {
                requestCodes = new String[]{""};
            }
        } else {
            throw new IllegalArgumentException("");
        }
        return new Pair<>(requestType, requestCodes);
    }

    private boolean shouldUseRealtime() {
        // Reflects PermissionManager2.hasHKOrLandIPPermission at the moment of the call.
        // resolveRequest uses it to choose between its two code arrays.
        return PermissionManager2.hasHKOrLandIPPermission();
    }

}
