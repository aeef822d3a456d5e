/*
 * Shows a paged, sortable ranking table of Hong Kong industry sectors, fetched over the socket
 * layer with an IndustryRankRequest. loadData fills the shared dataLoader bundle with sort column,
 * sort order, start index, row count, field list, request type and codes; refreshData sends that
 * bundle as a job, and onDataReceived hands the response rows to the TableAdapter on the main
 * thread. Header clicks and table scrolling change entries in dataLoader (sort column, sort order,
 * start index) and call refreshData again. Tapping a row opens a detail screen with the tapped
 * sector plus a list of every loaded row's code and name for moving between them.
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
import com.elveza.android.data.DataFormat;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5527.IndustryRankRequest;
import com.elveza.android.sdk.net.socket.protocol.p5527.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5527.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.PriceFormatter;
import com.elveza.android.stocktable.ui.fragment.quotelist.AbsQuoteListFragment;
import com.elveza.android.ui.tableview.BadgedTwoLineCell;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.ColumnSpecBuilder;
import com.elveza.android.ui.tableview.DataChangeListener;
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
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

/**
 * descrp: 港股板块排行列表页
 */
public class HKBKRankingListFragment extends AbsQuoteListFragment {

    /**
     * Field the list is first sorted by; loadData maps it to a numeric sort id, and buildTemplate
     * marks its column in the header.
     */
    private SocketField sortField; //列表排行项，即当前列表对哪个序列进行排序
    /**
     * Sector codes sent as the CODES entry of every request.
     */
    private String[] codes; //查询的代码合集
    /**
     * Starting sort order; loadData maps ASC and DESC to the protocol's SortType, and any other
     * value makes the request use sort column 0.
     */
    private HeaderCell.SortType defaultSortType = HeaderCell.SortType.DESC; //排序顺序 默认降序
    private RequestType requestType = RequestType.MarketAndType;

    /**
     * Twelve columns, each listing the response fields it needs; columns.getFields() forms the
     * request's field list, so every field here is fetched. The first column also carries the
     * price and volume decimals and the trend, which populateRow reads for formatting and
     * colouring. populateRow adds cells in this same order, so adding, removing or moving a column
     * here needs the same change there.
     */
    private final ColumnSpecBuilder columns = ColumnSpecBuilder.create().addColumn(LocaleResources.getString(""), IndustryRankRequest.CODE, IndustryRankRequest.PRICE_DECIMAL, IndustryRankRequest.VOLUME_DECIMAL, IndustryRankRequest.TREND).addColumn(LocaleResources.getString(""), IndustryRankRequest.PRICE).addColumn(LocaleResources.getString(""), IndustryRankRequest.LEADING_CODE).addColumn(LocaleResources.getString(""), IndustryRankRequest.CHANGE_RATE).addColumn(LocaleResources.getString(""), IndustryRankRequest.UP_COUNT, IndustryRankRequest.DOWN_COUNT).addColumn(LocaleResources.getString(""), IndustryRankRequest.RATE).addColumn(LocaleResources.getString(""), IndustryRankRequest.TURNOVER).addColumn(LocaleResources.getString(""), IndustryRankRequest.TURNOVER_RATE).addColumn(LocaleResources.getString(""), IndustryRankRequest.VOLUME).addColumn(LocaleResources.getString(""), IndustryRankRequest.INFLOW).addColumn(LocaleResources.getString(""), IndustryRankRequest.OUTFLOW).addColumn(LocaleResources.getString(""), IndustryRankRequest.TOTAL_VALUE);

    /**
     * The arguments are set straight on the new instance rather than placed in the fragment's
     * arguments, so they exist only on this object.
     */
    public static HKBKRankingListFragment newInstance(String title, String[] codes, SocketField sortField,
                                           HeaderCell.SortType sortType) {
        HKBKRankingListFragment fragment = new HKBKRankingListFragment();
        fragment.defaultTitle = title;
        fragment.sortField = sortField;
        fragment.defaultSortType = sortType;
        fragment.codes = codes;
        return fragment;
    }

    /**
     * Stores the title bar in the base class field; nothing else in this class reads it.
     */
    public void setTitleBar(EMTitleBar emTitleBar) {
        this.titleBar = emTitleBar;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tableview, container, false);
    }

    @Override
    protected void initTitleBar(View view) {
        // Title bar set-up only builds the content views; this class has no title bar of its own
        // to set up.
        initContentViews(view);
    }

    @Override
    protected void initContentViews(View view) {
        // Without a view there is nothing to bind, so the table and adapter stay unset.
        if (view == null) {
            return;
        }
        this.tableView = view.findViewById(R.id.tableview);
        this.tableView.setVisibility(View.VISIBLE);
        // Keeps the name/code column fixed in place while the other columns scroll sideways.
        this.tableView.setFirstColumnPositionFixed();
        this.tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onItemClick(int index) {
                TableData data = HKBKRankingListFragment.this.tableAdapter.getData();
                // Builds the list from every loaded row, so the detail screen can move between
                // neighbouring sectors; the same index serves as the current position and as the
                // lookup, so it must index the adapter's rows.
                NearStockManager nearStockManager = buildNearStockManager(data, index);
                Stock stock = nearStockManager.getStockAt(index);
                // No stock at that position, or the fragment is detached, means there is nothing
                // to open.
                if (stock == null || getActivity() == null){
                    return;
                }

                /* 跳转至个股页面 */
                Intent intent = new Intent();
                intent.setClassName(getActivity(), "");
                intent.putExtra("", stock);
                intent.putExtra("", nearStockManager);
                startActivity(intent);
            }
        });
        this.tableView.setTableListener(new TableViewCallback() {

            @Override
            public void onAttached(TableView tableView) {

            }

            @Override
            public void onCellClick(TableView view, int row, int column) {
                // Inside the loaded range, a refresh is only sent without HK permission.
                if (row >= pageIndex && column < pageIndex + rowCount) {
                    if (!hasHKPermission()) {
                        refreshData();
                    }
                } else {
                    // Outside it, the next page is centred on the tapped row. With 20 rows on
                    // screen, tapping row 50 gives 50 - 10 = 40; tapping row 5 gives -5, clamped
                    // to 0.
                    pageIndex = Math.max(row - tableView.getRowCountInDisplay() / 2, 0);
                    dataLoader.put(IndustryRankRequest.START_INDEX, pageIndex);
                    refreshData();
                }
            }
        });

        this.tableView.setHorizontalScrollListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                // Horizontal scrolling triggers a new request only when the user lacks HK
                // permission.
                if (!hasHKPermission()) {
                    refreshData();
                }
            }
        });

        this.tableAdapter = new TableAdapter() {
            @Override
            public CellRow getTemplate() {
                return buildTemplate();
            }

            @Override
            public CellRow populateRow(int pos, CellRow row) {
                // One row's response bundle; the Integer fields fall back to 0 when absent, while
                // the Long fields have no default.
                DataBundle item = getData().getItem(pos);

                short priceDecimals = item.get(IndustryRankRequest.PRICE_DECIMAL);
                short volumeDecimals = item.get(IndustryRankRequest.VOLUME_DECIMAL);
                int type = item.get(IndustryRankRequest.TREND);
                String industryCode = item.get(IndustryRankRequest.CODE);
                String industryDesc = StockMarketUtil.getDisplayCode(industryCode);
                String industryName = StockDataBaseHelper.getInstance().queryNameByCode(industryCode);
                Long amount = item.get(IndustryRankRequest.PRICE);
                String secCode = item.get(IndustryRankRequest.LEADING_CODE);
                String secName = StockDataBaseHelper.getInstance().queryNameByCode(secCode);
                Integer changeRate = item.get(IndustryRankRequest.CHANGE_RATE, 0);
                Integer upCount = item.get(IndustryRankRequest.UP_COUNT, 0);
                Integer downCount = item.get(IndustryRankRequest.DOWN_COUNT, 0);
                Integer rate = item.get(IndustryRankRequest.RATE, 0);
                Long totalTurnover = item.get(IndustryRankRequest.TURNOVER);
                Long turnoverRate = item.get(IndustryRankRequest.TURNOVER_RATE);
                Long totalVolume = item.get(IndustryRankRequest.VOLUME);
                Integer inFlow = item.get(IndustryRankRequest.INFLOW, 0);
                Integer outFlow = item.get(IndustryRankRequest.OUTFLOW, 0);
                Long totalCap = item.get(IndustryRankRequest.TOTAL_VALUE);

                // A row counts as loaded only when its turnover is above zero; until then most
                // value cells show the placeholder, but the up/down count and total value are
                // always formatted.
                boolean loaded = totalTurnover > 0;
                // Sectors on the user's own-stock list get the self-stock colour in the name cell.
                boolean isSelf = SelfStockManager.getInstance().hasStock(industryCode, true);

                String amountText = !loaded ? DataFormat.PLACEHOLDER : PriceFormatter.formatNumber(amount.intValue(), 2, 2);
                String changeRateText = !loaded ? DataFormat.PLACEHOLDER : PriceFormatter.formatNumber(changeRate.intValue(), 2, 2);
                String countText = upCount + "" + downCount;
                String rateText = !loaded ? DataFormat.PLACEHOLDER : PriceFormatter.formatNumber(rate.intValue(), 2, 2);
                String turnoverText = !loaded ? DataFormat.PLACEHOLDER : DataFormat.formatValue(totalTurnover.longValue(), priceDecimals, volumeDecimals);
                // Turnover rate needs a loaded row and a positive rate; zero shows the
                // placeholder.
                String turnoverRateText = loaded && turnoverRate.longValue() > 0 ? AmountFormat.formatPercent(turnoverRate.longValue()) : DataFormat.PLACEHOLDER;
                String volumeText = !loaded ? DataFormat.PLACEHOLDER : AmountFormat.formatVolume(totalVolume.longValue());
                String inFlowText = !loaded ? DataFormat.PLACEHOLDER : PriceFormatter.formatDecimal(inFlow.intValue(), 4, 2, false);
                String outFlowText = !loaded ? DataFormat.PLACEHOLDER : PriceFormatter.formatDecimal(outFlow.intValue(), 4, 2, false);
                String totalCapText = AmountFormat.formatAmount(totalCap);

                // Name on the first line, display code on the second.
                BadgedTwoLineCell badgedTwoLineCell = new BadgedTwoLineCell(industryName, industryDesc, isSelf ? tableModel.getSelfStockColor() : tableModel.getNameColor(), tableModel.getCodeColor(), Cell.Gravity.LEFT);
                badgedTwoLineCell.setMarketTag(1);
                return CellRowBuilder.create(row)
                        .addCell(badgedTwoLineCell) //名称/代码
                        .addCell(new TextCell(amountText, tableModel.getColorBySign(type)))
                        .addCell(new TextCell(secName, tableModel.getDefaultColor())) //领涨股票
                        .addCell(new TextCell(changeRateText, tableModel.getColorBySign(changeRate.intValue())))
                        .addCell(new TextCell(countText, tableModel.getDefaultColor()))
                        .addCell(new TextCell(rateText, tableModel.getColorBySign(rate.intValue())))
                        .addCell(new TextCell(turnoverText, tableModel.getColorBySign(type)))
                        .addCell(new TextCell(turnoverRateText, tableModel.getDefaultColor()))
                        .addCell(new TextCell(volumeText, tableModel.getDefaultColor()))
                        .addCell(new TextCell(inFlowText, tableModel.getDefaultColor()))
                        .addCell(new TextCell(outFlowText, tableModel.getDefaultColor()))
                        .addCell(new TextCell(totalCapText, tableModel.getDefaultColor()))
                        .build();
            }
        };

        this.tableView.setTableAdapter(this.tableAdapter);
    }

    /**
     * Builds the header row from the column titles, with a sort marker on the column whose fields
     * contain sortField.
     */
    protected final CellRow buildTemplate() {
        // Column 0 is wide, left-aligned, not selectable and has its own background; every other
        // column takes the narrow width and default background.
        CellRow template = HeaderBuilder.create(this.columns.getTitles())
                .setSortType(this.columns.indexOf(this.sortField), this.defaultSortType)
                .setDefaultStyle(this.tableModel.getHeaderColor())
                .setSelectable(0, false)
                .setBackground(0, this.tableModel.getHeaderColor())
                .setDefaultBackground(this.tableModel.getHeaderBackgroundColor())
                .setWidth(0, Cell.getWideColumnWidth())
                .setDefaultWidth(Cell.getNarrowColumnWidth())
                .setGravity(0, Cell.Gravity.LEFT)
                .setClickListener(0, new Cell.CellClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int column) {
                        // Tapping the name header clears the sort (column id 0) and goes back to
                        // the first row.
                        pageIndex = 0;
                        dataLoader.put(IndustryRankRequest.START_INDEX, pageIndex);
                        dataLoader.put(IndustryRankRequest.SORT_COLUMN, (short) 0); //重置排序列
                        refreshData();
                    }
                })
                .setDefaultClickListener(new Cell.CellClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int column) {
                        // The previous sort column and order come from dataLoader, so this relies
                        // on loadData having put both entries.
                        short oldSort = dataLoader.get(IndustryRankRequest.SORT_COLUMN);
                        SortType oldSortType = dataLoader.get(IndustryRankRequest.SORT_TYPE);
                        SocketField[] headFields = columns.getFields(column);
                        // Only the first field of the tapped column picks the sort id; for the
                        // up/down count column that is UP_COUNT.
                        short sort = IndustryRankRequest.IndustryRankSortMapper.getSortId(headFields[0]);
                        dataLoader.put(IndustryRankRequest.SORT_COLUMN, sort);
                        // 同一列再次点击切换升降序，切换到其他列时默认降序
                        if (oldSort == sort && oldSortType != SortType.ASC) {
                            if (oldSortType == SortType.DESC) {
                                dataLoader.put(IndustryRankRequest.SORT_TYPE, SortType.ASC);
                            }
                        } else {
                            dataLoader.put(IndustryRankRequest.SORT_TYPE, SortType.DESC);
                        }
                        // Any new sort starts again from the first row.
                        pageIndex = 0;
                        dataLoader.put(IndustryRankRequest.START_INDEX, pageIndex);
                        refreshData();
                    }
                })
                .build();
        return template;
    }

    @Override
    protected void loadData() {
        // Cleared so no entry from an earlier request, such as a sort column set by a header tap,
        // carries over.
        this.dataLoader.clear(); //清除数据，再重新设置数据
        short sort = 0; // 0默认值
        if (this.sortField != null) {
            // A field with no sort id keeps the default of 0.
            Short shortSort = IndustryRankRequest.IndustryRankSortMapper.getSortId(this.sortField);
            if (shortSort != null) {
                sort = shortSort;
            }
        }

        SortType sortType = SortType.DESC; // 默认降序
        if (this.defaultSortType == HeaderCell.SortType.ASC) {
            sortType = SortType.ASC;
        } else if (this.defaultSortType == HeaderCell.SortType.DESC) {
            sortType = SortType.DESC;
        } else {
            // A starting order that is neither ASC nor DESC drops the sort column but still sends
            // DESC.
            sort = 0;
        }

        this.dataLoader.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
        dataLoader.put(IndustryRankRequest.SORT_COLUMN, sort);
        dataLoader.put(IndustryRankRequest.SORT_TYPE, sortType);
        // pageIndex and rowCount come from the base class; header and cell taps change pageIndex.
        dataLoader.put(IndustryRankRequest.START_INDEX, pageIndex);//起始位置
        dataLoader.put(IndustryRankRequest.COUNT, rowCount);//请求条数
        dataLoader.put(IndustryRankRequest.FIELDS, columns.getFields());//请求字段列表
        dataLoader.put(IndustryRankRequest.REQUEST_TYPE, requestType);//查询类型
        dataLoader.put(IndustryRankRequest.CODES, codes);//需要查询的代码集合
    }

    @Override
    protected void refreshData() {
        startRefreshAnimation();
        // The job sends the current contents of dataLoader, tagged with the title, and is tied to
        // this fragment's lifecycle through FragmentLife.
        SocketJobBuilder builder = SocketJobBuilder.create(new IndustryRankRequest(), "" + defaultTitle).request(this.dataLoader)
                .build()
                .bindTo(this)
                .life(new FragmentLife(this))
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle result = job.getResponse();
                        onDataReceived(result);
                    }
                });

        // With HK permission the job also gets the Hong Kong market-hours life; without it, the
        // default loop life.
        if (hasHKPermission()) {
            builder.life(MarketHoursLife.hk);
        } else {
            builder.life(LoopJob.DEFAULT_LOOP);
        }
        builder.build().start();
    }

    private void onDataReceived(final DataBundle data) {
        // The refresh animation stops on the calling thread; the table update itself is posted to
        // the main thread.
        stopRefreshAnimation();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception while building the table, such as a missing FIRST_INDEX, is
                    // printed and swallowed, so the previous rows stay on screen.
                    TableData tableData = new TableData(data.get(IndustryRankRequest.DATA_LIST)); //所有数据
                    // pageIndex, the start index that was requested, becomes the selected index,
                    // while the first index comes from the response.
                    tableData.setSelectedIndex(pageIndex); //当前页第一条在总数据的索引
                    tableData.setFirstIndex(data.get(IndustryRankRequest.FIRST_INDEX).intValue());
                    // Rows are keyed by sector code.
                    tableData.setKeyField(IndustryRankRequest.CODE); //设置行代码作为key
                    // The adapter may not exist yet if the views were never built, in which case
                    // the response is dropped.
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
     * 是否具备权限去请求港股数据
     */
    private boolean hasHKPermission() {
        return PermissionManager2.hasHKOrLandIPPermission();
    }

    private NearStockManager buildNearStockManager(TableData data, int index) {
        // An empty manager with no current position is returned when there is no table data.
        NearStockManager manager = NearStockManager.newInstance();
        if (data != null) {
            // Every loaded row is added in table order, with its name looked up by code from the
            // local stock database.
            for (int i = 0; i < data.getCount(); i++) {
                String key = data.getItem(i).get(IndustryRankRequest.CODE);
                String name = StockDataBaseHelper.getInstance().queryNameByCode(key);
                manager.add(key, name);
            }
            manager.setCurrentPosition(index);
        }
        return manager;
    }
}
