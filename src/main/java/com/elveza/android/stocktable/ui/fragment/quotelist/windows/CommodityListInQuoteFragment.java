/*
 * Shows a sortable quote table for a fixed list of commodity codes, either embedded in a quote
 * page with at most eight rows and a "more" link, or full screen with a title bar, search and
 * refresh. Lifecycle callbacks and setActive call loadData, which builds a sorted-list socket
 * request from the current sort column and direction. The response reaches showData, which swaps
 * the adapter's TableData on the UI thread, and the adapter turns each DataBundle into a row of
 * cells. Header clicks change sortField and sortType and then reload, so the header arrows and the
 * server sort order stay in step. Row clicks open the stock page with the whole visible list as
 * neighbours.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.callback.FragmentLife;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.ui.fragment.quote.ActivatableFragment;
import com.elveza.android.stocktable.util.QuoteFormatter;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.ColumnSpecBuilder;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableStyles;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.display.SelfStockManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinTheme;

/**
 * Quote table for a given list of commodity codes, shown either embedded in a quote page or full screen.
 */
public class CommodityListInQuoteFragment extends BaseFragment implements ActivatableFragment {
    /**
     * Starts true, so the first onResume loads data even if setActive is never called.
     */
    private boolean isActive = true;
    /**
     * Lets onResume fix the container height only once per fragment instance.
     */
    private boolean tableHeightAdjusted = false;
    private TableView tableView;
    private EMTitleBar titleBar;
    private String titleName;
    /**
     * Chooses between the title styles and the dimmed styles for every header cell and header
     * background.
     */
    private boolean useAltHeaderStyle = true;
    /**
     * Prefix for the socket job tag, so several instances on one page can use distinct tags.
     */
    private String excessTag = "";
    /**
     * Sent as the request's start position and used as the selected index; this class never
     * changes it from 0.
     */
    private int pageIndex = 0;
    /**
     * Row count asked from the server; the embedded view still shows only the first eight of them.
     */
    private int requestCount = 30;
    /**
     * True when embedded in a quote page: the title bar is hidden, the "more" link is shown and
     * rows are capped at eight.
     */
    private boolean inQuoteFragment = false;
    private String logEventId;
    /**
     * Passed as target_path when the "more" link opens QuoteListActivity; set from the "more_flag"
     * argument.
     */
    private String targetPath;
    /**
     * Commodity codes sent as the request data; when null or empty, loadData sends nothing.
     */
    private String[] codes;
    /**
     * One header column per add call, ten in all, and their order must match the order of addCell
     * calls in populateRow; getFields() with no argument also gives the full field list that the
     * request asks for.
     */
    private ColumnSpecBuilder columnSpec;

    /**
     * Default sort is by change rate, descending; null means "no sort" after the first column is
     * clicked.
     */
    private SocketField sortField = P5501Request.CHANGE_RATE;
    private HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
    /**
     * Rebuilt in reSkin so that cell styles pick up the new theme's colours.
     */
    private TableStyles tableStyle = new TableStyles();
    private TableAdapter tableAdapter;


    {
        // The first column lists five fields: name, type, code and the two decimal-place fields
        // are all requested, but they are shown together in the single name cell.
        columnSpec = ColumnSpecBuilder.builder()
                .add(LocaleResources.getString(""),
                        P5501Request.NAME,
                        P5501Request.TYPE_NAME,
                        P5501Request.CODE,
                        P5501Request.BUY_SELL_VOL_DECIMAL,
                        P5501Request.BUY_SELL_PRICE_DECIMAL)
                .add(LocaleResources.getString(""),
                        P5501Request.NOW_PRICE)
                .add(LocaleResources.getString(""),
                        P5501Request.CHANGE_RATE)
                .add(LocaleResources.getString(""),
                        P5501Request.CHANGE)
                .add(LocaleResources.getString(""),
                        P5501Request.VOLUME)
                .add(LocaleResources.getString(""),
                        P5501Request.AMOUNT)
                .add(LocaleResources.getString(""),
                        P5501Request.COST_PRICE)
                .add(LocaleResources.getString(""),
                        P5501Request.DAY_LOW)
                .add(LocaleResources.getString(""),
                        P5501Request.DAY_HIGH)
                .add(LocaleResources.getString(""),
                        P5501Request.HOLDING_PRICE)
        ;
    }

    //构造方法预处理
    public static CommodityListInQuoteFragment fromArgs(Object obj) {
        // Builds an instance from a loosely typed argument map; a missing or non-map argument
        // gives an instance with all defaults.
        CommodityListInQuoteFragment instance = new CommodityListInQuoteFragment();
        if (obj == null || !(obj instanceof Map)) {
            return instance;
        }
        // The casts below are unchecked, so a value of the wrong type under a known key throws
        // ClassCastException here.
        Map<String, Object> hashMap = (Map<String, Object>) obj;

        Object b = hashMap.get("request_count");
        if (b != null) {
            instance.requestCount = (int) b;
        }
        b = hashMap.get("codes");
        if (b != null) {
            instance.codes = (String[]) b;
        }
        b = hashMap.get("excessTag");
        if (b != null) {
            instance.excessTag = (String) b;
        }
        b = hashMap.get("inQuoteCommodityFragment");
        if (b != null) {
            instance.inQuoteFragment = (boolean) b;
        }
        b = hashMap.get("title_name");
        if (b != null) {
            instance.titleName = (String) b;
        }
        // The "more_flag" argument becomes the target path used by the "more" link.
        b = hashMap.get("more_flag");
        if (b != null) {
            instance.targetPath = (String) b;
        }
        b = hashMap.get("tableview_header_style");
        if (b != null) {
            instance.useAltHeaderStyle = (boolean) b;
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_commodity_list_in_quotefragment, container, false);
    }

    /**
     * Views are wired here rather than in onCreateView, and only when getView() returned a view.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        if (rootView == null) return;
        setupViews(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so that prices are fresh after returning to the page.
        loadData();

        if (!tableHeightAdjusted) {
            adjustTableHeight();
        }
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        // A new TableStyles reads the current theme, and refresh() then re-runs populateRow and
        // the header template with the new styles.
        tableStyle = new TableStyles();
        if (tableAdapter != null) {
            tableAdapter.refresh();
        }
    }

    @Override
    public void setActive(boolean active) {
        isActive = active;
        // Loads only when the fragment is attached, so activating a detached instance records the
        // flag without sending a request.
        if (isActive && isAdded()) {
            loadData();
        }
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    /**
     * 通过rootView获取组件的container，并初始化相关配置
     */
    private void setupViews(@NonNull View rootView) {
        // The title bar must be set up before the table, because showData stops the refresh
        // animation on it.
        setupTitleBar(rootView);
        setupTable(rootView);
        // In embedded mode the "more" link opens the full-screen list with the same codes and
        // title; otherwise the link is hidden.
        if (inQuoteFragment) {
            rootView.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // QuoteListActivity reads these keys from extra_params, and they match the
                    // keys fromArgs reads, so the full-screen page is rebuilt with the same codes
                    // and title.
                    HashMap map = new HashMap();
                    map.put("codes", codes);
                    map.put("title_name", titleName);

                    Intent startIntent = new Intent(getActivity(), QuoteListActivity.class);
                    startIntent.putExtra("target_path", targetPath);
                    startIntent.putExtra("extra_params", map);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Logs the click only when a host has supplied an event id through
                    // setLogEventId.
                    if (logEventId != null) {
                        EMLogEvent.w(v, logEventId);
                    }
                    startActivity(startIntent);
                }
            });
        } else {
            rootView.findViewById(R.id.more).setVisibility(View.GONE);
        }
    }

    private void setupTable(@NonNull View rootView) {
        tableView = rootView.findViewById(R.id.tableview);
        // 设置第一列是固定的。
        tableView.setFirstColumnPositionFixed();
        // 设置点击事件。
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onItemClick(int rowIndex) {
                // The adapter is assigned later in this method, but clicks only arrive after setup
                // has finished, so it is set by then.
                TableData tableData = tableAdapter.getData();
                // Every loaded row becomes a neighbour, so the stock page can step through the
                // same list, starting at the clicked row.
                NearStockManager nearStockManager = buildNearStockManager(tableData, rowIndex);

                Stock stock = nearStockManager.getStockAt(rowIndex);
                if (stock != null
                        && getActivity() != null) {
                    Intent intent = new Intent();
                    // The target activity is named by a string, so a renamed or missing class
                    // fails only at run time.
                    intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", stock);
                    intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                    startActivity(intent);
                }
            }

        });

        tableAdapter = new TableAdapter() {

            @Override
            public CellRow getTemplate() {
                // The header row is rebuilt from the current sortField and sortType each time, so
                // a reload shows the new sort arrow.
                return buildTableHeader();
            }

            @Override
            public CellRow populateRow(int position, CellRow row) {
                DataBundle data = this.getData().getItem(position);
                String name = data.get(P5501Request.NAME);
                String code = data.get(P5501Request.CODE);
                String stype = data.get(P5501Request.TYPE_NAME);

                Long nowPrice = data.get(P5501Request.NOW_PRICE);
                Integer upDown = data.get(P5501Request.CHANGE_RATE);
                Integer inOut = data.get(P5501Request.CHANGE);

                Long totalHand = data.get(P5501Request.VOLUME);
                Long totalPrice = data.get(P5501Request.AMOUNT);

                Long cbjg = data.get(P5501Request.COST_PRICE);
                Long dtzs = data.get(P5501Request.HOLDING_PRICE);

                Long dayLow = data.get(P5501Request.DAY_LOW);
                Long dayHigh = data.get(P5501Request.DAY_HIGH);

                //获取商品价格的小数位点
                short buysellvol = 3;
                short buysellprice = 3;
                if (data.get(P5501Request.BUY_SELL_VOL_DECIMAL) != null) {
                    buysellvol = data.get(P5501Request.BUY_SELL_VOL_DECIMAL).shortValue();
                }
                if (data.get(P5501Request.BUY_SELL_PRICE_DECIMAL) != null) {
                    buysellprice = data.get(P5501Request.BUY_SELL_PRICE_DECIMAL).shortValue();
                }

                // Codes already in the user's watch list get the secondary name style; all others
                // are bold.
                boolean inSelf = SelfStockManager.getInstance().hasStock(code, true);
                // A holding price or cost price of zero or null counts as absent, so those cells
                // show the placeholder.
                boolean hasHolden = dtzs != null && dtzs > 0;  //是否已经持仓
                boolean paddingFlag = cbjg != null && cbjg > 0;  //填充开关

                // Zero or negative prices and amounts show the placeholder; volume only does so
                // when null, so a volume of 0 is still formatted.
                String priceText = nowPrice != null && nowPrice > 0 ? PriceFormatter.formatPrice(nowPrice, buysellvol, buysellprice) : PriceFormatter.PLACEHOLDER;
                String upDownText = upDown == null ? PriceFormatter.PLACEHOLDER : QuoteFormatter.formatPercentWithSign(upDown, 2, 2);
                String inOutText = inOut == null ? PriceFormatter.PLACEHOLDER : QuoteFormatter.formatPriceWithSign(inOut, buysellvol, buysellprice, true);
                String totalHandText = totalHand == null ? PriceFormatter.PLACEHOLDER : AmountFormat.formatDefault(totalHand);
                String totalPriceText = totalPrice != null && totalPrice > 0 ? AmountFormat.formatDefault(totalPrice) : PriceFormatter.PLACEHOLDER;

                String dayLowText = dayLow == null ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(dayLow, buysellvol, buysellprice);
                String dayHighText = dayHigh == null ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(dayHigh, buysellvol, buysellprice);

                String cbjgText = paddingFlag ? PriceFormatter.formatPrice(cbjg, buysellvol, buysellprice) : PriceFormatter.PLACEHOLDER;
                String dtzsText = !hasHolden ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(dtzs, buysellvol, buysellprice);


                // Cell order must match the columnSpec column order; price, rate and change are
                // all coloured by the sign of the change value, with 0 when it is missing.
                return CellRowBuilder.create(row)
                        .addCell(new TwoLineCell(name, stype,
                                inSelf ? tableStyle.getSecondaryStyle() : tableStyle.getBoldStyle(),
                                tableStyle.getSmallStyle(),
                                Cell.Gravity.LEFT))
                        .addCell(new TextCell(priceText, tableStyle.getTrendTextStyle(inOut == null ? 0 : inOut.intValue())))
                        .addCell(new TextCell(upDownText, tableStyle.getTrendTextStyle(inOut == null ? 0 : inOut.intValue())))
                        .addCell(new TextCell(inOutText, tableStyle.getTrendTextStyle(inOut == null ? 0 : inOut.intValue())))
                        .addCell(new TextCell(totalHandText, tableStyle.getFlatTextStyle()))
                        .addCell(new TextCell(totalPriceText, tableStyle.getFlatTextStyle()))

                        .addCell(new TextCell(cbjgText, tableStyle.getFlatTextStyle()))
                        .addCell(new TextCell(dayLowText, tableStyle.getTrendStyle(dayLow != null && dayLow != 0 && paddingFlag ? (int) (dayLow - cbjg) : 0)))
                        .addCell(new TextCell(dayHighText, tableStyle.getTrendStyle(dayHigh != null && dayHigh != 0 && paddingFlag ? (int) (dayHigh - cbjg) : 0)))
                        .addCell(new TextCell(dtzsText, tableStyle.getTrendStyle(hasHolden && paddingFlag ? (int) (dtzs - cbjg) : 0)))
                        .build();
            }


        };
        // Set adapter.
        tableView.setTableAdapter(tableAdapter);
    }

    /**
     * Embedded mode hides the whole bar; full-screen mode sets the title only when one was given.
     */
    private void setupTitleBar(@NonNull View rootView) {
        titleBar = rootView.findViewById(R.id.TitleBar);
        if (inQuoteFragment) {
            titleBar.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(titleName)) {
                titleBar.setTitleText(titleName);
            }
            titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tries normal back handling first, falls back to finish(), and ignores any
                    // exception from either, such as a null activity after detaching.
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        try {
                            // Fall back to finishing the activity when back handling fails
                            getActivity().finish();
                        } catch (Exception e1) {
                        }
                    }
                }
            });
            // The right icon opens search; the secondary right icon refreshes, and its spin stops
            // when showData runs.
            titleBar.setRightDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_search))
                    .setRightCtvOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClassName(getContext(), "com.elveza.android.berlin.activity.SearchActivity");
                            startActivity(intent);
                        }
                    }).setRightSecondaryDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_refresh)).getRightSecondaryCtv()
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startRefreshAnimation();
                            loadData();
                        }
                    });
        }
    }

    /**
     * Builds one sorted-list request for all codes and sends it; the response is handled only
     * through the success callback.
     */
    public void loadData() {
        if (codes != null && codes.length > 0) {
            // Sort id 0 is sent when there is no sort field or when SortFieldMapper has no id for
            // it.
            Short sortId = 0;
            if (sortField != null) {
                sortId = P5501Request.SortFieldMapper.getId(sortField);
                if (sortId == null) {
                    sortId = 0;
                }
            }
            SortType sortType;
            if (this.sortType == HeaderCell.SortType.ASC) {
                sortType = SortType.ASC;
            } else if (this.sortType == HeaderCell.SortType.DESC) {
                sortType = SortType.DESC;
            } else {
                sortId = 0;
                sortType = SortType.DESC;
            }

            DataBundle dataBundle = new DataBundle();
            dataBundle.put(StockSortCodec.protocolFlag, (short) 0);
            dataBundle.put(StockSortCodec.sortId, (int) sortId);
            dataBundle.put(StockSortCodec.sortType, sortType);
            dataBundle.put(StockSortCodec.startPosition, pageIndex);
            dataBundle.put(StockSortCodec.requestCount, requestCount);
            // Asks for every field of every column, including the ones combined into the name
            // cell.
            dataBundle.put(StockSortCodec.fieldIdList, columnSpec.getFields());
            dataBundle.put(StockSortCodec.requestType, RequestType.T2_BAN_KUAI);
            dataBundle.put(StockSortCodec.requestData, codes);
            // The job tag joins excessTag with the class name; bindTo(this) and FragmentLife tie
            // the job to this fragment's life.
            Job job = SocketJobBuilder.create(new StockSortCodec(), excessTag + "CommodityListInQuoteFragment").
                    request(dataBundle)
                    .build()
                    .build()
                    .bindTo(this)
                    .bindTo(new FragmentLife(this))
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataBundle data = job.getResponse();
                            showData(data);
                        }
                    }).start();
            // Once the job is built, started and executed, the success callback calls showData
            // with the response bundle.
            job.execute();
        }
    }

    private void showData(DataBundle data) {
        // Responses that arrive before setupTable has run are dropped.
        if (tableView == null) return;  //还没初始化的时候就不要展示数据了

        // The job callback may run off the main thread, so the table update is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    stopRefreshAnimation();
                    if (inQuoteFragment) {
                        // Embedded mode shows at most 8 rows
                        List datacontens = data.get(StockSortCodec.tableData);
                        List codestmp = new ArrayList();
                        for (int i = 0; i < datacontens.size(); i++) {
                            codestmp.add(datacontens.get(i));
                            if (i == 7) {
                                break;
                            }
                        }
                        TableData tableData = new TableData(codestmp);

                        tableData.setSelectedIndex(0);
                        // In embedded mode the copied row count is passed to setFirstIndex; in
                        // full-screen mode the server's total count is passed instead.
                        tableData.setFirstIndex(codestmp.size());
                        tableData.setSortField(P5501Request.CODE);

                        if (tableAdapter != null) {
                            tableAdapter.setData(tableData);
                            tableAdapter.refresh();
                        }


                    } else {
                        // Full-screen mode keeps every row returned for this page.
                        TableData tableData = new TableData(data.get(StockSortCodec.tableData));
                        tableData.setSelectedIndex(pageIndex);
                        // The total count is narrowed to short before being passed to
                        // setFirstIndex.
                        tableData.setFirstIndex(data.get(StockSortCodec.totalDataCount).shortValue());
                        tableData.setSortField(P5501Request.CODE);
                        if (tableAdapter != null) {
                            tableAdapter.setData(tableData);
                            tableAdapter.refresh();
                        }

                    }

                } catch (Exception e) {
                    // Any failure while building or binding the data is printed and the current
                    // table is left as it was.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Column 0 is wide, left-aligned and not selectable, and clicking it clears the sort; every
     * other column is narrow and clicking it sorts by that column's first field.
     */
    protected final CellRow buildTableHeader() {
        return HeaderBuilder.create(columnSpec.getTitles())
                .setSortType(columnSpec.indexOf(sortField), sortType)
                .setDefaultStyle(useAltHeaderStyle ? tableStyle.getTitleStyle() : tableStyle.getDimTextStyle())
                .setSelectable(0, false)
                .setBackground(0, useAltHeaderStyle ? tableStyle.getTitleStyle() : tableStyle.getDimTextStyle())
                .setDefaultBackground(useAltHeaderStyle ? tableStyle.getTitleBackgroundStyle() : tableStyle.getDimTitleStyle())
                .setWidth(0, Cell.getWideColumnWidth())
                .setDefaultWidth(Cell.getNarrowColumnWidth())
                .setGravity(0, Cell.Gravity.LEFT)
                .setClickListener(0, new Cell.CellClickListener() {

                    @Override
                    public void onClick(Cell cell, int row, int column) {
                        // Clearing both fields makes loadData send sort id 0 with DESC.
                        sortType = HeaderCell.SortType.NONE;
                        sortField = null;
                        loadData();
                    }
                })
                .setDefaultClickListener(new Cell.CellClickListener() {

                    @Override
                    public void onClick(Cell cell, int row, int column) {
                        // Sorting always uses the first field of the clicked column.
                        SocketField[] fields = columnSpec.getFields(column);
                        // Clicking the current column when it is DESC switches it to ASC, clicking
                        // it when it is ASC falls to the else branch and gives DESC, and clicking
                        // a different column starts at DESC.
                        if (sortField == fields[0] && sortType != HeaderCell.SortType.ASC) {
                            if (sortType == HeaderCell.SortType.DESC) {
                                sortType = HeaderCell.SortType.ASC;
                            }
                        } else {
                            sortType = HeaderCell.SortType.DESC;
                        }
                        sortField = fields[0];
                        loadData();
                    }
                })
                .build();

    }

    // Fixes the table height to a 27dp header plus 8 rows of 48dp
    private void adjustTableHeight() {
        // Returns without setting the flag when the view or container is missing, so the next
        // onResume tries again.
        View root = getView();
        if (root == null) return;
        View tableContainer = root.findViewById(R.id.tableView_container);
        if (tableContainer == null) return;
        ViewGroup.LayoutParams lp = tableContainer.getLayoutParams();
        lp.height = DensityUtil.sp2px(27) + DensityUtil.sp2px(48) * 8;
        tableContainer.setLayoutParams(lp);
        tableHeightAdjusted = true;
    }



    /**
     * Sets the event id logged when the "more" link is clicked; it is read at click time, so it
     * can be set after setup.
     */
    public void setLogEventId(String logEventId) {
        this.logEventId = logEventId;
    }
    // Spins the refresh icon in the title bar
    protected void startRefreshAnimation() {
        // Nothing happens in embedded mode before the bar exists; calls made off the main thread
        // are posted to it.
        if (titleBar == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            startRotate(titleBar.getRightSecondaryCtv());
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startRotate(titleBar.getRightSecondaryCtv());
                }
            });
        }
    }

    /**
     * Called from showData on each response, so the spin stops whether or not the refresh button
     * started it.
     */
    protected void stopRefreshAnimation() {
        if (titleBar == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cancelRotate(titleBar.getRightSecondaryCtv());
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cancelRotate(titleBar.getRightSecondaryCtv());
                }
            });
        }
    }

    protected void startRotate(View view) {
        if (view == null)
            return;
        // Reuse an existing animation instead of creating a new one
        if (view.getAnimation() != null) {
            view.getAnimation().startNow();
        } else {
            // Spins once every 700 ms around the view's centre, restarting without end until
            // cancelRotate.
            RotateAnimation rotate = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setRepeatMode(Animation.RESTART);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setDuration(700);
            view.startAnimation(rotate);
        }

    }

    /**
     * cancel() stops the spin, and a later startRotate restarts that same animation object because
     * it stays attached.
     */
    protected void cancelRotate(View view) {
        if (view == null)
            return;
        Animation animation = view.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
    }



    /**
     * Adds the code and name of every loaded row in table order, then marks the clicked index as
     * current; with null data an empty manager is returned.
     */
    private NearStockManager buildNearStockManager(TableData tableData, int clickIndex) {
        NearStockManager nearStockManager = NearStockManager.newInstance();
        if (tableData != null) {
            for (int i = 0; i < tableData.getCount(); i++) {
                DataBundle dataBundle = tableData.getItem(i);
                nearStockManager.add(dataBundle.get(P5501Request.CODE),
                        dataBundle.get(P5501Request.NAME));
            }
            nearStockManager.setCurrentPosition(clickIndex);

        }
        return nearStockManager;
    }



}
