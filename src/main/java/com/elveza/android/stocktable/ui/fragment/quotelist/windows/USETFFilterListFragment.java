/*
 * Shows a paged, sortable table of US ETF quotes fetched with a P5538 socket request, narrowed by
 * up to three selector filters for ETF type, direction and leverage ratio. loadData writes sort,
 * paging, field and filter entries into the inherited dataLoader, refreshData sends that map as a
 * socket job, and onDataReceived hands the returned rows to the table adapter through mainHandler.
 * Header clicks and scrolling past the loaded page change individual dataLoader entries and fetch
 * again, so populateRow only formats what the last response held. Tapping a row opens a stock
 * screen and passes along every loaded row.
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
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.P5538.P5538Request;
import com.elveza.android.sdk.net.socket.protocol.P5538.dto.FilterType;
import com.elveza.android.sdk.net.socket.protocol.P5538.dto.Selector;
import com.elveza.android.sdk.net.socket.protocol.P5538.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quotelist.AbsQuoteListFragment;
import com.elveza.android.stocktable.util.QuoteFormatter;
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
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

public class USETFFilterListFragment extends AbsQuoteListFragment {

    /**
     * loadData maps this key to a sort column ID through COLUMN_IDS, and buildHeaderConfig uses it
     * to place the sort marker; a click on any header but the first replaces it with that column's
     * first field.
     */
    private SocketField sortKey = P5538Request.CHANGE_RATE;
    /**
     * Fallback scales for rows that carry no PRICE_SCALE or VOLUME_SCALE of their own; they stay 0
     * until a response supplies defaults in refreshData.
     */
    private short priceScale = 0;
    private short volumeScale = 0;

    /**
     * One selector per filter type; a null entry is left out of the FILTERS list that loadData
     * builds.
     */
    private Selector etfTypeFilter = null;
    private Selector directionFilter = null;
    private Selector leverRatioFilter = null;

    /**
     * Each addColumn call gives a header title and the socket fields behind that column; loadData
     * sends getFields() as FIELDS, and header clicks treat the first field of a column as its sort
     * key. The first column also asks for code and both scales, which populateRow reads.
     */
    private ColumnSpecBuilder columnSpec = ColumnSpecBuilder.create()
            .addColumn(LocaleResources.getString(""), P5538Request.NAME, P5538Request.CODE, P5538Request.PRICE_SCALE, P5538Request.VOLUME_SCALE)
            .addColumn(LocaleResources.getString(""), P5538Request.NEW_PRICE)
            .addColumn(LocaleResources.getString(""), P5538Request.CHANGE_RATE)
            .addColumn(LocaleResources.getString(""), P5538Request.CHANGE)
            .addColumn(LocaleResources.getString(""), P5538Request.HIGH)
            .addColumn(LocaleResources.getString(""), P5538Request.LOW)
            .addColumn(LocaleResources.getString(""), P5538Request.PREV_CLOSE);

    /**
     * A null sortKey or sortType keeps the defaults. Selectors are routed by filter type, so a
     * later selector of the same type replaces an earlier one and other types are ignored; unlike
     * onFilterChanged, no check is made here for empty filter content.
     */
    public static USETFFilterListFragment newInstance(String title, Selector[] selectors, SocketField sortKey, HeaderCell.SortType sortType) {
        USETFFilterListFragment fragment = new USETFFilterListFragment();
        fragment.defaultTitle = title;

        if (sortKey != null) {
            fragment.sortKey = sortKey;
        }
        if (sortType != null) {
            fragment.sortType = sortType;
        }

        if (selectors != null) {
            for (Selector selector : selectors) {
                if (selector.getFilterType() == FilterType.DIRECTION) {
                    fragment.directionFilter = selector;
                } else if (selector.getFilterType() == FilterType.LEVER_RATIO) {
                    fragment.leverRatioFilter = selector;
                } else if (selector.getFilterType() == FilterType.ETF_TYPE) {
                    fragment.etfTypeFilter = selector;
                }
            }
        }

        return fragment;
    }

    public void setTitleBar(EMTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_tableview, container, false);
    }

    @Override
    protected void initTitleBar(View root) {
        initContentViews(root);
    }

    @Override
    protected void initContentViews(View root) {
        tableView = root.findViewById(R.id.tableview);

        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onItemClick(int position) {
                TableData tableData = tableAdapter.getData();
                // The manager is rebuilt from the whole loaded page on each tap, and the detail
                // screen opens only when a stock exists at that position and the fragment is still
                // attached to an activity.
                NearStockManager mngr = buildNearStockManager(tableData, position);
                Stock stock = mngr.getStockAt(position);
                if (stock != null && getActivity() != null) {
                    Intent activity = new Intent();
                    // The target activity is named by a class-name string rather than a class
                    // reference.
                    activity.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                    activity.putExtra("stock", stock);
                    activity.putExtra("KEY_NEAR_STOCK_MANAGER", mngr);
                    startActivity(activity);
                }
            }
        });

        tableView.setTableListener(new TableViewCallback() {
            @Override
            public void onAttached(TableView view) {

            }

            @Override
            public void onCellClick(TableView view, int row, int column) {
                // Reload around the visible rows once they leave the loaded page
                if (row < pageIndex || column >= pageIndex + rowCount) {
                    // Re-centres the request window on the clicked row: with row 50 and 20 rows on
                    // screen, pageIndex becomes 40; with row 5 it is max(-5, 0) = 0. Only
                    // START_POSITION changes, so sort and filter entries carry over into the
                    // fetch.
                    pageIndex = Math.max(row - tableView.getRowCountInDisplay() / 2, 0);
                    dataLoader.put(P5538Request.START_POSITION, pageIndex);
                    refreshData();
                }
            }
        });

        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getTemplate() {
                return buildHeaderConfig();
            }

            @Override
            public CellRow populateRow(int position, CellRow row) {
                DataBundle dataBundle = getData().getItem(position);
                String code = dataBundle.get(P5538Request.CODE);
                String displayCode = code == null ? "" : StockMarketUtil.getDisplayCodeDefault(code);
                String name = dataBundle.get(P5538Request.NAME);
                Long newPxLong = dataBundle.get(P5538Request.NEW_PRICE);
                Long lastPxLong = dataBundle.get(P5538Request.PREV_CLOSE);
                Integer rateRaw = dataBundle.get(P5538Request.CHANGE_RATE);
                Integer riseRaw = dataBundle.get(P5538Request.CHANGE);
                Long highPxLong = dataBundle.get(P5538Request.HIGH);
                Long lowPxLong = dataBundle.get(P5538Request.LOW);

                // A scale sent with the row wins over the fragment-wide default; byteValue narrows
                // the boxed value before widening it to short.
                short priceScale = dataBundle.get(P5538Request.PRICE_SCALE) == null ? USETFFilterListFragment.this.priceScale
                        : dataBundle.get(P5538Request.PRICE_SCALE).byteValue();
                short volumeScale = dataBundle.get(P5538Request.VOLUME_SCALE) == null ? USETFFilterListFragment.this.volumeScale
                        : dataBundle.get(P5538Request.VOLUME_SCALE).byteValue();

                // A missing or non-positive new price turns price, change rate and change into
                // placeholders. High and low are placeholders when at most 0, the previous close
                // only when exactly 0.
                boolean hasNewPx = newPxLong != null && newPxLong > 0;
                // When SelfStockManager reports the code, the name is drawn in the self-stock
                // colour instead of the normal name colour.
                boolean isSelf = SelfStockManager.getInstance().hasStock(code, true);

                String newPx = !hasNewPx ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(newPxLong, priceScale, volumeScale);
                String rate = !hasNewPx ? PriceFormatter.PLACEHOLDER : QuoteFormatter.formatPercent(rateRaw, 2, 2);
                String rise = !hasNewPx ? PriceFormatter.PLACEHOLDER : QuoteFormatter.formatChange(riseRaw, priceScale, volumeScale, true);
                String highPx = highPxLong <= 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(highPxLong, priceScale, volumeScale);
                String lowPx = lowPxLong <= 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(lowPxLong, priceScale, volumeScale);
                String lastPx = lastPxLong == 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(lastPxLong, priceScale, volumeScale);

                BadgedTwoLineCell firstColumnCell = new BadgedTwoLineCell(name, displayCode,
                        isSelf ? tableModel.getSelfStockColor() : tableModel.getNameColor(), tableModel.getCodeColor(), Cell.Gravity.LEFT);
                firstColumnCell.setBadges(2);

                // Cells must be added in the same order as the columns in columnSpec. Price, rate
                // and change share the colour chosen from the sign of riseRaw; high and low are
                // coloured by their gap from the previous close, for example high 1050 against
                // close 1000 passes +50, and a zero high passes 0. The previous close always uses
                // the flat colour.
                return CellRowBuilder.create(row)
                        .addCell(firstColumnCell)
                        .addCell(new TextCell(newPx, tableModel.getRiseFallColor(riseRaw)))
                        .addCell(new TextCell(rate, tableModel.getRiseFallColor(riseRaw)))
                        .addCell(new TextCell(rise, tableModel.getRiseFallColor(riseRaw)))
                        .addCell(new TextCell(highPx, tableModel.getRiseFallColor(highPxLong == 0 ? 0 : (int) (highPxLong - lastPxLong))))
                        .addCell(new TextCell(lowPx, tableModel.getRiseFallColor(lowPxLong == 0 ? 0 : (int) (lowPxLong - lastPxLong))))
                        .addCell(new TextCell(lastPx, tableModel.getFlatColor()))
                        .build();
            }
        };
        tableView.setTableAdapter(tableAdapter);
    }

    @Override
    protected void loadData() {
        // Clearing first means no entry from an earlier request survives into the new parameter
        // set.
        dataLoader.clear();
        final Selector etfTypeFilter = this.etfTypeFilter;
        final Selector directionFilter = this.directionFilter;
        final Selector leverRatioFilter = this.leverRatioFilter;
        final Short sort_type = (short) 0;
        Short sort_field = (short) 0;
        // A null key, or one with no COLUMN_IDS entry, leaves the sort field at 0.
        if (sortKey != null) {
            Short tmpSortKey = P5538Request.COLUMN_IDS.get(sortKey);
            if (tmpSortKey != null) {
                sort_field = tmpSortKey;
            }
        }

        final SortType sort_type_old;
        // Ascending and descending header states map to the socket SortType; any other state sends
        // DESC with the sort field reset to 0, the same field the first-column click sends.
        if (sortType == HeaderCell.SortType.ASC) {
            sort_type_old = SortType.ASC;
        } else if (sortType == HeaderCell.SortType.DESC) {
            sort_type_old = SortType.DESC;
        } else {
            sort_type_old = SortType.DESC;
            sort_field = (short) 0;
        }

        dataLoader.put(P5538Request.SORT_FIELD, sort_field);
        dataLoader.put(P5538Request.SORT_TYPE, sort_type_old);
        // The window starts at the inherited pageIndex and spans rowCount rows.
        dataLoader.put(P5538Request.START_POSITION, pageIndex);
        dataLoader.put(P5538Request.COUNT, rowCount);
        dataLoader.put(P5538Request.FIELDS, columnSpec.getFields());

        // Filters go in a fixed order: ETF type, direction, leverage ratio. With none set, an
        // empty list is sent.
        List<Selector> selectorList = new ArrayList<>();
        if (etfTypeFilter != null)
            selectorList.add(etfTypeFilter);
        if (directionFilter != null)
            selectorList.add(directionFilter);
        if (leverRatioFilter != null)
            selectorList.add(leverRatioFilter);

        dataLoader.put(P5538Request.FILTERS, selectorList);
    }

    @Override
    protected void refreshData() {
        startRefreshAnimation();
        // The job tag includes the title so instances with different titles get distinct tags. The
        // job is bound to this fragment and given a FragmentLife and the NYSE MarketHoursLife.
        SocketJobBuilder.create(new P5538Request(), "USETFFilterListFragment-P5538-" + defaultTitle)
                .request(dataLoader).build().bindTo(this).addLife(new FragmentLife(this))
                .life(MarketHoursLife.nyse).onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle data = job.getResponse();
                        // Defaults in the response update the fallback scales used by populateRow;
                        // when the price default is absent, the previous value is kept.
                        priceScale = data.get(P5538Request.DEFAULT_PRICE_SCALE) == null
                                ? priceScale : data.get(P5538Request.DEFAULT_PRICE_SCALE).shortValue();
                        volumeScale = data.get(P5538Request.DEFAULT_VOLUME_SCALE) == null
                                ? priceScale : data.get(P5538Request.DEFAULT_VOLUME_SCALE).shortValue();
                        onDataReceived(data);
                    }
                }).build().start();
    }

    protected void onDataReceived(final DataBundle data) {
        // The refresh animation is stopped on the callback's thread, while the table update is
        // posted to mainHandler.
        stopRefreshAnimation();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The table is rebuilt from ROWS, with FIRST_INDEX as the offset of the first
                    // returned row and CODE as its data source. Any exception here is only
                    // printed, and the adapter keeps its previous data.
                    TableData td = new TableData(data.get(P5538Request.ROWS));
                    td.setSelectedIndex(pageIndex);
                    td.setFirstIndex(data.get(P5538Request.FIRST_INDEX));
                    td.setDataSource(P5538Request.CODE);

                    // The adapter may not exist yet if content views have not been built.
                    if (tableAdapter != null) {
                        tableAdapter.setData(td);
                        tableAdapter.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears the header sort marks and returns to the first page; before the views are built, only
     * the page is reset.
     */
    private void resetSortAndPaging() {
        if (tableView != null) {
            tableView.resetSortState();
        }
        pageIndex = 0;
    }

    /**
     * A selector whose content is null or empty clears its filter type, and a null selector
     * changes no filter. Either way sort and paging are reset and loadData rebuilds the
     * parameters, which does not send a request on its own.
     */
    public void onFilterChanged(Selector selector) {
        if (selector != null) {
            if (selector.getFilterType() == FilterType.DIRECTION) {
                directionFilter = !isFilterValid(selector) ? null : selector;
            } else if (selector.getFilterType() == FilterType.LEVER_RATIO) {
                leverRatioFilter = !isFilterValid(selector) ? null : selector;
            } else if (selector.getFilterType() == FilterType.ETF_TYPE) {
                etfTypeFilter = !isFilterValid(selector) ? null : selector;
            }
        }

        resetSortAndPaging();
        loadData();
    }

    /**
     * For example, a selector with a zero-length content array returns false, exactly like a null
     * selector.
     */
    private boolean isFilterValid(Selector filter) {
        if (filter == null || filter.getFilterContent() == null
                || filter.getFilterContent().length <= 0) {
            return false;
        }
        return true;
    }

    /**
     * The sort marker goes on the column holding sortKey. Column 0 is not selectable, is wide and
     * left-aligned, and has its own click handler, while every other column shares the default
     * handler.
     */
    protected final CellRow buildHeaderConfig() {
        return HeaderBuilder.create(columnSpec.getTitles())
                .setSortType(columnSpec.indexOf(sortKey), sortType)
                .setDefaultStyle(tableModel.getHeaderColor())
                .setSelectable(0, false)
                .setBackground(0, tableModel.getHeaderColor())
                .setDefaultBackground(tableModel.getHeaderBackgroundColor())
                .setWidth(0, Cell.getWideColumnWidth())
                .setDefaultWidth(Cell.getNarrowColumnWidth())
                .setGravity(0, Cell.Gravity.LEFT)
                .setClickListener(0, new Cell.CellClickListener() {
                    @Override
                    public void onClick(Cell cell, int positionInRow, int positionInTable) {
                        // Clicking the first column returns to page 0 with sort field 0 but keeps
                        // SORT_TYPE, and it leaves the sortKey and sortType fields unchanged.
                        pageIndex = 0;
                        dataLoader.put(P5538Request.START_POSITION, pageIndex);
                        dataLoader.put(P5538Request.SORT_FIELD, (short) 0);
                        refreshData();
                    }
                })
                .setDefaultClickListener(new Cell.CellClickListener() {
                    @Override
                    public void onClick(Cell cell, int positionInRow, int positionInTable) {
                        // Old values are read back from dataLoader, so loadData must have stored
                        // SORT_FIELD and SORT_TYPE before any header click. The next line also
                        // relies on COLUMN_IDS having an entry for the column's first field.
                        short oldSortField = dataLoader.get(P5538Request.SORT_FIELD);
                        SortType oldSortType = dataLoader.get(P5538Request.SORT_TYPE);
                        SocketField[] fields = columnSpec.getFields(positionInTable);
                        short newSortField = P5538Request.COLUMN_IDS.get(fields[0]);
                        sortKey = fields[0];

                        dataLoader.put(P5538Request.SORT_FIELD, newSortField);
                        // A different column, or the same column currently ascending, sorts
                        // descending; the same column already descending flips to ascending. For
                        // example, clicking the change-rate header twice from another column gives
                        // DESC, then ASC.
                        if (oldSortField != newSortField || oldSortType == SortType.ASC) {
                            sortType = HeaderCell.SortType.DESC;
                            dataLoader.put(P5538Request.SORT_TYPE, SortType.DESC);
                        } else if (oldSortType == SortType.DESC) {
                            sortType = HeaderCell.SortType.ASC;
                            dataLoader.put(P5538Request.SORT_TYPE, SortType.ASC);
                        }

                        // A new order always starts from the top of the list.
                        pageIndex = 0;
                        dataLoader.put(P5538Request.START_POSITION, pageIndex);
                        refreshData();

                    }
                })
                .build();
    }

    /**
     * Adds the code and name of every loaded row in table order and marks the tapped position as
     * current; with null table data the manager stays empty and no position is set.
     */
    private NearStockManager buildNearStockManager(TableData tableData, int position) {
        NearStockManager mgr = NearStockManager.newInstance();
        if (tableData != null) {
            for (int i = 0; i < tableData.getCount(); i++) {
                DataBundle dataBundle = tableData.getItem(i);
                mgr.add(dataBundle.get(P5538Request.CODE), dataBundle.get(P5538Request.NAME));
            }
            mgr.setCurrentPosition(position);
        }
        return mgr;
    }
}
