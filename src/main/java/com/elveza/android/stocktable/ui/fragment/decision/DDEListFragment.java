/*
 * Shows a paged, sortable table of money-flow figures for stocks or sectors, chosen by the
 * "menuIndex" argument: the self-stock list (0), market lists (1–5), sector lists (6–8), or the
 * members of one sector named by "bkCode" (100). prepareRequest or requestSelfStockQuotes fills
 * the shared quoteRequest bundle, and requestQuotes sends it as a P5028 socket job. The response
 * goes through refreshTable into a TableData that the current tab's TableAdapter renders row by
 * row via buildRowCell. Each of the four toolbar tabs lazily gets its own column spec, request
 * field list and adapter. Header clicks and scrolling change the sort or start keys in
 * quoteRequest and then request again.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.account.AccountManager;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.builder.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5028.P5028Field;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.DDEListActivity;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.ui.HToolbarView;
import com.elveza.android.ui.ItemTouchFilter;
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
import com.elveza.android.ui.tableview.TableViewCallback;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import skin.lib.SkinTheme;

/**
 * Owns a single quoteRequest that every refresh reuses. Tab switches, header sorts and scroll
 * windows only change keys in that request before calling requestQuotes again, so the whole table
 * is always fetched through one request shape.
 */
public class DDEListFragment extends BaseStockTableFragment {
    /**
     * Selects the list mode: 0 self stocks, 1–5 market lists, 6–8 sector lists, 100 members of one
     * sector. Any other value falls through prepareRequest without a STOCK_TYPE.
     */
    private int menuIndex = 0;
    /**
     * Stays -1 until the first toolbar touch. Every tab-indexed helper clamps values outside 0..3
     * to 0, so -1 behaves as tab 0.
     */
    private int selectedTab = -1;
    /**
     * The adapter currently attached to tableView2. It is one of the four per-tab adapters below,
     * and row rendering and item clicks always read data through it.
     */
    private TableAdapter tableAdapter2;
    private TableView tableView2;
    /**
     * Replaced on each successful main response by the RESULT_LIST of that response.
     */
    private List<DataBundle> stockRows = new LinkedList<>();

    private DataBundle quoteRequest = new DataBundle();// 股票

    /**
     * Holds the default sort column id of the most recently built tab. getRequestFields sets it as
     * a side effect, and prepareRequest and the mode-100 cache keys read it.
     */
    private int sortField = 0;
    private Cell.CellClickListener sortListener;
    /**
     * Index of the first row in the loaded window. It is sent as REQ_START and handed to TableData
     * as its offset.
     */
    private int scrollOffset;

    /**
     * Per-tab lazy caches (request fields, column specs, adapters) for tabs 0 to 3. Each is built
     * once on first use and reused on later switches.
     */
    private SocketField<?, ?>[] mainFlowFields;
    private ColumnSpecBuilder mainFlowColumns;
    private TableAdapter mainFlowTableAdapter;
    private SocketField<?, ?>[] superLargeFields;
    private ColumnSpecBuilder superLargeColumns;
    private TableAdapter superLargeTableAdapter;
    private SocketField<?, ?>[] largeFields;
    private ColumnSpecBuilder largeColumns;
    private TableAdapter largeTableAdapter;
    private SocketField<?, ?>[] mediumFields;
    private ColumnSpecBuilder mediumColumns;
    private TableAdapter mediumTableAdapter;
    /**
     * True while the list is the self-stock list. buildRowCell then skips the per-row self-stock
     * highlight, because every row would get it.
     */
    private boolean selfStockMode;

    private TableData dataAdapter;
    private TableStyles cellStyle;
    /**
     * Only built in mode 100, where it asks for one row for bkCode itself. requestQuotes sends it
     * alongside the main request whenever it is non-null.
     */
    private DataBundle selfStockRequest;
    /**
     * Only allocated when a bkCode is passed. It pairs the sector summary row with the member
     * list, which arrive in separate responses. Mode 100 shows nothing while it is null.
     */
    private Map<String, Object> cacheMap;
    private String bkCode;

    @Override
    public void onAttach(Activity activity) {
        // Arguments are read here, before any view exists, so menuIndex, bkCode and cacheMap are
        // set before onActivityCreated builds the request.
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            filterText = bundle.getString("titleName");
            menuIndex = bundle.getInt("menuIndex");
            bkCode = bundle.getString("bkCode");
            if (StringUtils.isNotEmpty(bkCode)) {
                // Capacity 2 matches the two entries refreshTable stores: the summary row and the
                // member list.
                cacheMap = new HashMap<>(2);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moneyflow_dde_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order below matters. cellStyle and sortListener must exist before initViews makes
        // the table build headers, and prepareRequest must fill quoteRequest before any
        // resume-time request.
        super.onActivityCreated(savedInstanceState);
        dataAdapter = new TableData(this.stockRows);
        cellStyle = new TableStyles();
        this.prepareRequest();
        createSortListener();
        initViews();
    }

    private HToolbarView toolbar;
    private RelativeLayout hintLayout;
    private TextView hintDetail;
    private ImageView hintClose;
    private ImageView noSelfStockHint;
    private View synchronizeLoginLayout;

    /**
     * Wires the title bar, the optional hint strip, the tab toolbar, the table and, in self-stock
     * mode, the empty and login prompts. Views that are only looked up inside a condition stay
     * null outside that condition.
     */
    private void initViews() {
        titleBar = getView().findViewById(R.id.TitleBar);
        setupTitleBar(titleBar, filterText);
        titleBar.setRightSecondaryDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_refresh));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Falls back to finishing the activity if back handling throws.
                    mActivity.onBackPressed();
                } catch (Exception e) {
                    try {
                        mActivity.finish();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
        titleBar.getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh resends the current quoteRequest unchanged, so it keeps the present sort
                // and scroll window.
                DDEListFragment.this.showProgress();
                DDEListFragment.this.requestQuotes();
            }
        });
        // The hint views are only looked up while the preference is still true. Once the user
        // closes the hint, later launches leave hintLayout null.
        if (PreferenceUtil.getBoolean("show_dde_hint", true)) {
            hintLayout = getView().findViewById(R.id.hint_layout);
            hintDetail = getView().findViewById(R.id.hint_detail);
            hintDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView dialogView = new TextView(mActivity);
                    dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Converts the 10dp dimension to whole pixels, rounding to nearest by adding
                    // 0.5 before truncating.
                    int padding = (int) (getResources().getDimension(R.dimen.Dimen10dp) + 0.5f);
                    dialogView.setPadding(padding, padding, padding, padding);
                    dialogView.setText(LocaleResources.getString(""));
                    dialogView.setTextSize(14.0f);
                    dialogView.setTextColor(getResources().getColor(R.color.equal_white_whitemode));
                    DialogUtil.showDialog(mActivity, LocaleResources.getString(""), null, null, LocaleResources.getString(""),
                            dialogView, null);
                }
            });
            hintClose = getView().findViewById(R.id.hint_close);
            hintClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the hint is persisted, so later resumes and launches skip it.
                    PreferenceUtil.putBoolean("show_dde_hint", false);
                    DDEListFragment.this.hintLayout.setVisibility(View.GONE);
                }
            });
        }
        toolbar = getView().findViewById(R.id.toolbar);
        toolbar.setDelegate(new ItemTouchFilter() {
            @Override
            public boolean onItemTouch(View view, int index) {
                // Touching the already selected tab does nothing, which avoids a redundant
                // request.
                if (selectedTab != index) {
                    selectedTab = index;
                    // The delegate can fire before tableView2 has been looked up a few lines
                    // below. The null check skips work until the table exists.
                    if (tableView2 != null) {
                        // prepareRequest must run first. It swaps in the new tab's field list and
                        // default sort and resets REQ_START to 0 before the adapter is switched
                        // and the request is sent.
                        prepareRequest();
                        selectTableAdapter(selectedTab);
                        requestQuotes();
                    }
                }
                // Always reports the touch as handled, including repeats of the current tab.
                return true;
            }
        });
        List<String> items = new ArrayList<>();
        items.add(LocaleResources.getString(""));
        items.add(LocaleResources.getString(""));
        items.add(LocaleResources.getString(""));
        items.add(LocaleResources.getString(""));
        toolbar.changeItems(items);
        tableView2 = getView().findViewById(R.id.tableView);
        // selectedTab is still -1 here, so this attaches tab 0's adapter.
        selectTableAdapter(selectedTab);
        tableView2.setTableListener(new TableViewCallback() {
            @Override
            public void onAttached(TableView tableView) {

            }

            @Override
            public void onCellClick(TableView tv, int start, int pageitemcount) {
                // Reload a window around the visible rows once they leave the loaded range
                if (start < scrollOffset || pageitemcount >= scrollOffset + 30) {
                    // Centres the new window on the visible rows. With scrollOffset 0, start 40
                    // and 12 rows on screen, the new offset is 40 - 6 = 34, so 30 rows from 34 are
                    // requested. A start below half a screen clamps to 0.
                    scrollOffset = Math.max(start - tableView2.getRowCountInDisplay() / 2, 0);
                    // Only REQ_START changes. Sort and fields stay as they were, so scrolling
                    // keeps the chosen order.
                    quoteRequest.put(P5028Field.REQ_START, (short) scrollOffset);
                    requestQuotes();
                }
            }
        });
        tableView2.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onItemClick(int position) {
                DDEListFragment.this.onItemClick(position);
            }
        });
        // The self-stock prompts exist only in mode 0. updateLoginViews relies on these lookups
        // and runs only in the same mode.
        if (menuIndex == 0) {
            noSelfStockHint = getView().findViewById(R.id.no_selfstock_hint);
            noSelfStockHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delegates to whatever action the title bar's right button already has.
                    DDEListFragment.this.titleBar.getRightCtv().performClick();
                }
            });
            synchronizeLoginLayout = this.getView().findViewById(R.id.synchronize_login_rl);
            synchronizeLoginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomURL.handle("");
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on each resume because the login state and the self-stock list may have
        // changed while the screen was hidden.
        if (PreferenceUtil.getBoolean("show_dde_hint", true)) {
            this.updateHintVisibility();
        }
        if (menuIndex == 0) {
            this.updateLoginViews();
            // Rebuilds the self-stock request on each resume so additions or removals made
            // elsewhere are picked up. It clears the request when the list is empty.
            requestSelfStockQuotes();
        }
        // With an empty quoteRequest, requestQuotes returns without a request.
        if (isActive()) {
            requestQuotes();
        }

    }

    /**
     * Remembers the last account id in preferences and re-shows the hint whenever it differs from
     * the current one. A logged-in user whose id differs from the stored one, or a logout after a
     * login, both force the hint back on. The same account keeps its saved choice.
     */
    private void updateHintVisibility() {
        if (AccountManager.isLoggedIn()) {
            if (PreferenceUtil.getString("login_user_id", "")
                    .equals(AccountManager.AccountSession.getUID())) {
                if (!PreferenceUtil.getBoolean("show_dde_hint", true)) {
                    this.hintLayout.setVisibility(View.GONE);
                } else {
                    this.hintLayout.setVisibility(View.VISIBLE);
                    PreferenceUtil.putBoolean("show_dde_hint", true);
                }
            } else {
                this.hintLayout.setVisibility(View.VISIBLE);
                PreferenceUtil.putBoolean("show_dde_hint", true);
            }
            // Stores the current id so the next resume can detect an account change. When logged
            // out, the empty id is stored instead.
            PreferenceUtil.putString("login_user_id", AccountManager.AccountSession.getUID());
        } else {
            if (PreferenceUtil.getString("login_user_id", "")
                    .equals("")) {
                if (!PreferenceUtil.getBoolean("show_dde_hint", true)) {
                    this.hintLayout.setVisibility(View.GONE);
                } else {
                    this.hintLayout.setVisibility(View.VISIBLE);
                    PreferenceUtil.putBoolean("show_dde_hint", true);
                }
            } else {
                this.hintLayout.setVisibility(View.VISIBLE);
                PreferenceUtil.putBoolean("show_dde_hint", true);
            }
            PreferenceUtil.putString("login_user_id", "");
        }
        // In self-stock mode with no stocks, the no-stock prompt takes the place of the hint, so
        // the hint is hidden regardless of the branches above.
        if (menuIndex == 0 && SelfStockManager.getInstance().isEmpty(true)) {
            this.hintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles between the table and the empty-list prompt. The table is hidden, not emptied, when
     * the self-stock list has no stocks.
     */
    private void updateLoginViews() {
        if (AccountManager.isLoggedIn()) {
            this.synchronizeLoginLayout.setVisibility(View.GONE);
        } else {
            this.synchronizeLoginLayout.setVisibility(View.VISIBLE);
        }
        if (SelfStockManager.getInstance().isEmpty(true)) {
            this.tableView2.setVisibility(View.GONE);
            this.noSelfStockHint.setVisibility(View.VISIBLE);
        } else {
            this.tableView2.setVisibility(View.VISIBLE);
            this.noSelfStockHint.setVisibility(View.GONE);
        }
    }

    /**
     * Each header click sorts by the first field of the clicked column. Clicking the same column
     * again flips DESC to ASC, and ASC back to DESC. A new column always starts at DESC. For
     * example, clicking the price column twice shows highest first, then lowest first.
     */
    private void createSortListener() {
        sortListener = new Cell.CellClickListener() {
            @Override
            public void onClick(Cell clickedCell, int rowIndex, int columnIndex) {
                short oldSortField = quoteRequest.get(P5028Field.SORT_FIELD);
                SortType sortType = quoteRequest.get(P5028Field.SORT_TYPE);
                SocketField<?, ?>[] columns =
                        getColumnCells(selectedTab, columnIndex);
                // Column 0 carries NAME and CODE, but buildHeaderCell disables it, so clicks
                // arrive from the data columns.
                short fieldNo = P5028Field.COLUMN_IDS.idOf(columns[0]);
                quoteRequest.put(P5028Field.SORT_FIELD, fieldNo);
                // If the stored sort type is neither ASC nor DESC, a repeat click on the same
                // field leaves the type unchanged.
                if (fieldNo == oldSortField && sortType != SortType.ASC) {
                    if (sortType == SortType.DESC) {
                        quoteRequest.put(P5028Field.SORT_TYPE, SortType.ASC);
                    }
                } else {
                    quoteRequest.put(P5028Field.SORT_TYPE, SortType.DESC);
                }
                // A new order invalidates the loaded window, so paging restarts at row 0.
                DDEListFragment.this.scrollOffset = 0;
                DDEListFragment.this.quoteRequest.put(P5028Field.REQ_START, (short) scrollOffset);
                requestQuotes();
            }
        };
    }

    /**
     * Sends the main list request and, in mode 100, the one-row sector request at the same time.
     * Either response may arrive first, which is why refreshTable pairs them through cacheMap.
     */
    private void requestQuotes() {
        // An empty bundle means prepareRequest or requestSelfStockQuotes found nothing to ask for
        // (no self stocks, or no bkCode), so no job is started.
        if (quoteRequest.size() == 0) {
            return;
        }
        if (cacheMap != null) {
            // Drops halves left over from an earlier request, so a stale summary or list is never
            // paired with new data.
            cacheMap.clear();
        }
        DDEListFragment.this.showProgress();
        if (this.selfStockRequest != null) {
            SocketJobBuilder.create(new P5028Field(), "DDEListFragment-P5028-BK")
                    .request(this.selfStockRequest).onSuccess(new JobCallback() {
                @Override
                public void run(Job job) {
                    List<DataBundle> datas = job.getResponse().get(P5028Field.RESULT_LIST);
                    // An empty result leaves the previous table and the spinner as they are.
                    if (datas == null || datas.size() == 0) {
                        return;
                    }
                    DDEListFragment.this
                            .refreshTable(null, datas.get(0));
                }
            }).onFail(new JobCallback() {
                @Override
                public void run(Job job) {
                    Log.d("DDEListFragment", "");
                }
            }).build().bindTo(this).life(MarketHoursLife.usMarket).build().start();
        }
        SocketJobBuilder.create(new P5028Field(), "DDEListFragment-P5028")
                .request(quoteRequest).onSuccess(new JobCallback() {
            @Override
            public void run(Job job) {
                DataBundle mapData = job.getResponse();
                // The total row count drives the table's scroll extent, while RESULT_LIST holds
                // just the current window of up to 30 rows.
                DDEListFragment.this.totalCount = (short) mapData
                        .get(P5028Field.RESP_TOTAL);
                DDEListFragment.this.stockRows = mapData
                        .get(P5028Field.RESULT_LIST);
                DDEListFragment.this.refreshTable(
                        DDEListFragment.this.stockRows, null);
            }
        }).onFail(new JobCallback() {
            @Override
            public void run(Job job) {
                Log.d("DDEListFragment", "");
            }
        }).build().bindTo(this).life(MarketHoursLife.usMarket).build().start();
    }

    /**
     * Exactly one of the two arguments is non-null per call: the member list from the main job, or
     * the summary row from the sector job. In mode 100 both halves are needed before anything is
     * shown. Other modes render the list directly.
     */
    private void refreshTable(List<DataBundle> stockRows,
                              DataBundle selfStockRows) {
        if (menuIndex == 100) {
            if (cacheMap == null) {
                return;
            }
            // The summary row and the member rows arrive separately; show them once both are cached
            String cacheKey = selectedTab + bkCode + sortField + "";
            String cacheKey2 = selectedTab + bkCode + sortField
                    + "sub";
            // The list arrived first: take the cached summary if any, else park the list under the
            // "sub" key and wait.
            if (stockRows != null && selfStockRows == null) {
                selfStockRows = (DataBundle) cacheMap.get(cacheKey);
                if (selfStockRows == null) {
                    cacheMap.put(cacheKey2, stockRows);
                }
            }
            // The summary arrived first: take the cached list if any, else park the summary and
            // wait.
            if (selfStockRows != null && stockRows == null) {
                stockRows = (List<DataBundle>) cacheMap
                        .get(cacheKey2);
                if (stockRows == null) {
                    cacheMap.put(cacheKey, selfStockRows);
                }
            }
            if (stockRows == null || selfStockRows == null) {
                return;
            }
            List<DataBundle> list = new ArrayList<DataBundle>();
            // The summary goes first so it becomes row 0, the row selectTableAdapter pins in this
            // mode.
            list.add(0, selfStockRows);
            list.addAll(stockRows);
            DDEListFragment.this.hideProgress();
            dataAdapter = new TableData(list);
            // Adds one to the server total to cover the extra summary row. With 57 members the
            // table reports 58 rows.
            totalCount++;
        } else {
            DDEListFragment.this.hideProgress();
            dataAdapter = new TableData(stockRows);
        }
        // The offset tells TableData which absolute row the first loaded entry stands for. With
        // scrollOffset 34, list entry 0 is table row 34.
        dataAdapter.setOffset(scrollOffset);// 偏移的数量
        dataAdapter.setTotalCount(totalCount);// 数据总数
        dataAdapter.setCodeKey(P5028Field.CODE);
        // The adapter is updated on the UI thread via AppInfo.runOnUiThread. The null check covers
        // the case where no tab adapter has been attached yet.
        AppInfo.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tableAdapter2 != null) {
                    tableAdapter2.setData(dataAdapter);
                    tableAdapter2.notifyDataChanged();
                }
            }
        });
    }

    @Override
    public void reSkin(SkinTheme oldTheme) {
        super.reSkin(oldTheme);
        // Fresh styles pick up the new theme. Rows rebuilt through populateRow after the notify
        // read the new instance.
        this.cellStyle = new TableStyles();
        if (this.tableAdapter2 != null) {
            this.tableAdapter2.notifyDataChanged();
        }
    }

    /**
     * Copies the self-stock codes without those StockMarketUtil excludes. A null input gives null.
     * If every code is excluded the result is an empty array, which requestSelfStockQuotes treats
     * like no stocks.
     */
    private String[] toNonEmptyArray(Vector<String> codes) {
        if (codes == null)
            return null;
        int length = codes.size();
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < length; i++) {
            String code = codes.get(i);
            if (!StockMarketUtil.isExcludedCode(code))
                list.add(code);
        }

        return list.toArray(new String[0]);
    }

    /**
     * Rebuilds quoteRequest for the current menuIndex and tab. The bundle is reused, so keys set
     * in an earlier call remain unless overwritten. The common tail always resets REQ_START to 0,
     * the count to 30, the fields, and a descending sort on the tab's default column.
     */
    private void prepareRequest() {
        // Cleared first. Only requestSelfStockQuotes sets it back to true, so the other modes
        // always render with the per-row highlight check.
        selfStockMode = false;
        if (menuIndex == 0) {
            requestSelfStockQuotes();
            // Self-stock mode builds its whole request in requestSelfStockQuotes and skips the
            // common tail below.
            return;
        } else if (menuIndex > 0 && menuIndex <= 5)
        // 沪深、沪市、深市、中小板、创业板
        {
            quoteRequest.put(P5028Field.STOCK_TYPE, getStockType(menuIndex));
        } else if (menuIndex > 5 && menuIndex <= 8)
        // 行业、概念、地域
        {
            quoteRequest.put(P5028Field.STOCK_TYPE, StockType.T14_BAN_KUAI_ZHUI_ZONG);
            quoteRequest.put(P5028Field.REQ_BAN_KUAI_TYPE,
                    getBanKuaiType(menuIndex));
        } else if (menuIndex == 100) {
            // Without a sector code there is nothing to list. The cleared bundle makes
            // requestQuotes a no-op.
            if (StringUtils.isEmpty(bkCode)) {
                quoteRequest.clear();
                return;
            }
            selfStockRequest = new DataBundle();
            selfStockRequest.put(P5028Field.STOCK_TYPE, StockType.T0_ZI_XUAN);
            // This reads sortField before the getRequestFields call below updates it, so it
            // carries the value left by the previous build.
            selfStockRequest.put(P5028Field.SORT_FIELD,
                    (short) sortField);
            selfStockRequest.put(P5028Field.SORT_TYPE,
                    SortType.DESC);
            selfStockRequest.put(P5028Field.REQ_START, (short) 0);
            // Asks for just the one row of the sector itself, which refreshTable prepends as the
            // summary.
            selfStockRequest.put(P5028Field.COUNT, (short) 1);
            SocketField<?, ?>[] requestFields = getRequestFields(selectedTab);
            selfStockRequest.put(P5028Field.FIELDS, requestFields);
            selfStockRequest.put(P5028Field.CODES, new String[]{bkCode});

            quoteRequest.put(P5028Field.STOCK_TYPE,
                    StockType.T10_BAN_KUAI_GE_GU);
            // Takes everything from the third character on as the numeric sector id. For a code
            // whose remainder is "1234", the id is 1234. A non-numeric remainder or one outside
            // short range throws NumberFormatException.
            short marktetId = Short.parseShort(bkCode.substring(2));
            quoteRequest.put(P5028Field.REQ_BAN_KUAI_ID, marktetId);
        }
        quoteRequest.put(P5028Field.REQ_START, (short) 0);
        quoteRequest.put(P5028Field.COUNT, (short) 30);
        // Must run before SORT_FIELD is written, because it sets sortField to this tab's default
        // column.
        SocketField<?, ?>[] requestFields = getRequestFields(selectedTab);
        quoteRequest.put(P5028Field.FIELDS, requestFields);
        quoteRequest.put(P5028Field.SORT_FIELD,
                (short) sortField);
        quoteRequest.put(P5028Field.SORT_TYPE,
                SortType.DESC);
    }

    /**
     * Asks only for the stored self-stock codes, in windows of 30. If the store is empty, or every
     * code is filtered out, the request is cleared so nothing is sent.
     */
    private void requestSelfStockQuotes() {
        selfStockMode = true;
        if (SelfStockManager.getInstance().isEmpty(true)) {
            quoteRequest.clear();
            return;
        }
        String[] codes = toNonEmptyArray(SelfStockManager.getInstance().getSelfStockCodes(true));
        if (codes == null || codes.length <= 0) {
            quoteRequest.clear();
            return;
        }
        quoteRequest.put(P5028Field.STOCK_TYPE, StockType.T0_ZI_XUAN);
        quoteRequest.put(P5028Field.CODES, codes);
        quoteRequest.put(P5028Field.REQ_START, (short) 0);
        quoteRequest.put(P5028Field.COUNT, (short) 30);
        // Called before SORT_FIELD is written so sortField already holds this tab's default
        // column.
        SocketField<?, ?>[] requestFields = getRequestFields(selectedTab);
        quoteRequest.put(P5028Field.FIELDS, requestFields);
        quoteRequest.put(P5028Field.SORT_FIELD,
                (short) sortField);
        quoteRequest.put(P5028Field.SORT_TYPE,
                SortType.DESC);
    }

    // 市 场类别
    private StockType getStockType(int menuIndex) {
        // 初始化为沪深
        StockType stockType = StockType.T1_HU_SHEN_A;
        // Values outside 1–5 keep the initial type, so the mapping never returns null.
        if (menuIndex == 1) { // 沪深
            stockType = StockType.T1_HU_SHEN_A;
        } else if (menuIndex == 2) {// 沪市
            stockType = StockType.T2_HU_A;
        } else if (menuIndex == 3) {// 深市
            stockType = StockType.T3_SHEN_A;
        } else if (menuIndex == 4) {// 中小板
            stockType = StockType.T4_ZHONG_XIAO_BAN;
        } else if (menuIndex == 5) {// 创业板
            stockType = StockType.T5_CHUANG_YE_BAN;
        }
        return stockType;
    }

    // 获取板块的类型
    private BanKuaiType getBanKuaiType(int menuIndex) {

        // 初始化为行业板块
        BanKuaiType banKuaiType = BanKuaiType.TRADE;
        // Values outside 6–8 keep the initial TRADE type.
        if (menuIndex == 6) { // 行业
            banKuaiType = BanKuaiType.TRADE;
        } else if (menuIndex == 7) {// 概念
            banKuaiType = BanKuaiType.CONCEPT;
        } else if (menuIndex == 8) {// 地域
            banKuaiType = BanKuaiType.REGION;
        }
        return banKuaiType;
    }

    /**
     * Returns the socket fields behind one column of the tab's column spec. For tab 0, column 0
     * gives NAME and CODE, and column 1 gives MAIN_FLOW. The sort listener uses the first of these
     * as the sort key.
     */
    private SocketField<?, ?>[] getColumnCells(int selectedTab, int columnIndex) {

        if ((selectedTab < 0) || (selectedTab > 3))
            selectedTab = 0;

        SocketField<?, ?>[] result = null;
        switch (selectedTab) {
            case 0:
                result = getColumnAdapter(selectedTab)
                        .getFields(columnIndex);
                break;
            case 1:
                result = getColumnAdapter(selectedTab)
                        .getFields(columnIndex);
                break;
            case 2:
                result = getColumnAdapter(selectedTab)
                        .getFields(columnIndex);
                break;
            case 3:
                result = getColumnAdapter(selectedTab)
                        .getFields(columnIndex);
                break;
        }
        return result;
    }

    /**
     * Builds each tab's column spec once and caches it. Every spec starts with a NAME+CODE column
     * and ends with PRICE and CHANGE_RATE, with that tab's flow columns in between. Titles, header
     * sort indexes, request fields and click lookups all come from the same spec, so a column
     * added here shows up in all of them.
     */
    private ColumnSpecBuilder getColumnAdapter(int selectedTab) {
        ColumnSpecBuilder ret = null;

        if ((selectedTab < 0) || (selectedTab > 3))
            selectedTab = 0;

        switch (selectedTab) {
            case 0:
                if (mainFlowColumns == null) {
                    mainFlowColumns = ColumnSpecBuilder.create()
                            .add(LocaleResources.getString(""),
                                    P5028Field.NAME,
                                    P5028Field.CODE)
                            .add("",
                                    P5028Field.MAIN_FLOW)
                            .add("",
                                    P5028Field.SUPER_LARGE_FLOW)
                            .add("",
                                    P5028Field.LARGE_FLOW)
                            .add(LocaleResources.getString(""),
                                    P5028Field.PRICE)
                            .add(LocaleResources.getString(""),
                                    P5028Field.CHANGE_RATE);
                }
                ret = mainFlowColumns;
                break;
            case 1:
                if (superLargeColumns == null) {
                    superLargeColumns = ColumnSpecBuilder.create()
                            .add(LocaleResources.getString(""),
                                    P5028Field.NAME,
                                    P5028Field.CODE)
                            .add(LocaleResources.getString(""),
                                    P5028Field.SUPER_LARGE_IN)
                            .add("",
                                    P5028Field.SUPER_LARGE_OUT)
                            .add(LocaleResources.getString(""),
                                    P5028Field.PRICE)
                            .add(LocaleResources.getString(""),
                                    P5028Field.CHANGE_RATE);
                }
                ret = superLargeColumns;
                break;
            case 2:
                if (largeColumns == null) {
                    largeColumns = ColumnSpecBuilder.create()
                            .add(LocaleResources.getString(""),
                                    P5028Field.NAME,
                                    P5028Field.CODE)
                            .add(LocaleResources.getString(""),
                                    P5028Field.LARGE_IN)
                            .add("",
                                    P5028Field.LARGE_OUT)
                            .add(LocaleResources.getString(""),
                                    P5028Field.PRICE)
                            .add(LocaleResources.getString(""),
                                    P5028Field.CHANGE_RATE);
                }
                ret = largeColumns;
                break;
            case 3:
                if (mediumColumns == null) {
                    mediumColumns = ColumnSpecBuilder.create()
                            .add(LocaleResources.getString(""),
                                    P5028Field.NAME,
                                    P5028Field.CODE)
                            .add(LocaleResources.getString(""),
                                    P5028Field.MEDIUM_IN)
                            .add("",
                                    P5028Field.MEDIUM_OUT)
                            .add(LocaleResources.getString(""),
                                    P5028Field.THREE_BUY)
                            .add(LocaleResources.getString(""),
                                    P5028Field.PRICE)
                            .add(LocaleResources.getString(""),
                                    P5028Field.CHANGE_RATE);
                }
                ret = mediumColumns;
                break;
        }
        return ret;
    }

    /**
     * Returns the cached field list for a tab and, as a side effect, sets sortField to that tab's
     * default sort column (MAIN_FLOW, SUPER_LARGE_IN, LARGE_IN or MEDIUM_IN). Callers that write
     * SORT_FIELD must call this first.
     */
    private SocketField<?, ?>[] getRequestFields(int selectedTab) {
        if ((selectedTab < 0) || (selectedTab > 3))
            selectedTab = 0;

        SocketField<?, ?>[] ret = null;
        switch (selectedTab) {
            case 0:
                if (mainFlowFields == null) {
                    // 初始化字段
                    mainFlowFields = buildRequestFields(selectedTab);
                }
                ret = mainFlowFields;
                this.sortField = P5028Field.COLUMN_IDS.idOf(P5028Field.MAIN_FLOW);
                break;
            case 1:
                if (superLargeFields == null) {
                    // 初始化字段
                    superLargeFields = buildRequestFields(selectedTab);
                }

                ret = superLargeFields;
                this.sortField = P5028Field.COLUMN_IDS
                        .idOf(P5028Field.SUPER_LARGE_IN);
                break;
            case 2:
                if (largeFields == null) {
                    // 初始化字段
                    largeFields = buildRequestFields(selectedTab);
                }
                ret = largeFields;
                this.sortField = P5028Field.COLUMN_IDS.idOf(P5028Field.LARGE_IN);
                break;
            case 3:
                if (mediumFields == null) {
                    // 初始化字段
                    mediumFields = buildRequestFields(selectedTab);
                }
                ret = mediumFields;
                this.sortField = P5028Field.COLUMN_IDS
                        .idOf(P5028Field.MEDIUM_IN);
                break;

        }
        return ret;
    }

    /**
     * Requests every field the column spec shows, plus CHANGE, which buildRowCell needs to colour
     * price and rate but no column displays. If the spec yields n fields, the result has n+1 with
     * CHANGE last.
     */
    private SocketField<?, ?>[] buildRequestFields(int selectedTab) {
        SocketField<?, ?>[] columns = getColumnAdapter(selectedTab)
                .getFields();
        SocketField<?, ?>[] result = new SocketField[columns.length + 1];

        System.arraycopy(columns, 0, result, 0, columns.length);
        result[columns.length] = P5028Field.CHANGE;

        return result;
    }

    /**
     * Attaches the tab's adapter, creating it on first use, and hands it the current data with the
     * offset reset to 0. Without this reset, a window offset from the previous tab would misplace
     * rows until the next response arrives.
     */
    private void selectTableAdapter(int selectedTab) {

        if ((selectedTab < 0) || (selectedTab > 3))
            selectedTab = 0;

        switch (selectedTab) {
            case 0:
                if (mainFlowTableAdapter == null) {
                    mainFlowTableAdapter = createTableAdapter(selectedTab);
                }
                tableAdapter2 = mainFlowTableAdapter;
                break;
            case 1:
                if (superLargeTableAdapter == null) {
                    superLargeTableAdapter = createTableAdapter(selectedTab);
                }
                tableAdapter2 = superLargeTableAdapter;
                break;
            case 2:
                if (largeTableAdapter == null) {
                    largeTableAdapter = createTableAdapter(selectedTab);
                }
                tableAdapter2 = largeTableAdapter;
                break;
            case 3:
                if (mediumTableAdapter == null) {
                    mediumTableAdapter = createTableAdapter(selectedTab);
                }
                tableAdapter2 = mediumTableAdapter;
                break;
        }
        if (dataAdapter != null) {
            scrollOffset = 0;
            dataAdapter.setOffset(scrollOffset);
            tableAdapter2.setData(dataAdapter);
        }
        // The first column, holding name and code, stays fixed during horizontal scroll.
        tableView2.setTableAdapter(tableAdapter2);
        tableView2.setFirstColumnPositionFixed();
        if (menuIndex == 100) {
            // In sector-member mode the first row is the sector summary prepended by refreshTable,
            // so it stays fixed.
            tableView2.setFirstRowPositionFixed();
        }
    }

    /**
     * type is captured per adapter, so each of the four adapters always renders its own tab's
     * header and columns, whichever tab is current.
     */
    private TableAdapter createTableAdapter(final int type) {

        TableAdapter adapter = new TableAdapter() {
            @Override
            public CellRow getTemplate() {
                return createHeaderCell(type);
            }

            @Override
            public CellRow populateRow(int rowNum, CellRow row) {
                return buildRowCell(type, rowNum, row);
            }
        };

        return adapter;
    }

    /**
     * Chooses the column whose header initially shows the descending marker. These are the same
     * columns getRequestFields uses as default sort keys, so the marker matches the initial server
     * order.
     */
    private CellRow createHeaderCell(int selectedTab) {
        if ((selectedTab < 0) || (selectedTab > 3))
            selectedTab = 0;

        CellRow result = null;

        switch (selectedTab) {

            case 0:
                result = buildHeaderCell(selectedTab, P5028Field.MAIN_FLOW);
                break;
            case 1:
                result = buildHeaderCell(selectedTab, P5028Field.SUPER_LARGE_IN);
                break;
            case 2:
                result = buildHeaderCell(selectedTab, P5028Field.LARGE_IN);
                break;
            case 3:
                result = buildHeaderCell(selectedTab, P5028Field.MEDIUM_IN);
                break;
        }

        return result;
    }

    private CellRow buildHeaderCell(int selectedTab,
                                    SocketField<?, ?> defaultColumn) {
        // getTitles and indexOf come from the same spec as the request fields, so the marked
        // header lines up with the sorted data column.
        return HeaderBuilder
                .create(this.getColumnAdapter(selectedTab).getTitles())
                .setSortType(this.getColumnAdapter(selectedTab).indexOf(defaultColumn),
                        HeaderCell.SortType.DESC)
                .setDefaultStyle(this.cellStyle.getTitleStyle()).setEnabled(0, false)
                .setDefaultBackground(this.cellStyle.getDimTextStyle())
                .setWidth(0, Cell.getWideColumnWidth())
                .setDefaultWidth(Cell.getNarrowColumnWidth())
                .setGravity(0, Cell.Gravity.LEFT)
                .setDefaultClickListener(sortListener).build();
    }

    /**
     * Fills one table row from the current adapter's data. Missing bundles or fields yield null,
     * and numbers then fall back to 0 for colour and "-" for text. The price cell is coloured by
     * CHANGE, and flow cells by their own sign.
     */
    private CellRow buildRowCell(int selectedTab, int rowNum, CellRow row) {

        if ((selectedTab < 0) || (selectedTab > 3))
            selectedTab = 0;

        CellRow result = null;

        // Returns null for rows outside the loaded window or when the lookup fails. The
        // getFieldValue calls below then all yield null.
        DataBundle mapData = getRowData(rowNum);
        Short exType = getFieldValue(mapData, P5028Field.DECIMAL);
        // Missing decimal info formats the price with 0 as the decimals argument.
        if (exType == null)
            exType = 0;
        Integer isST = getFieldValue(mapData, P5028Field.CHANGE);
        if (isST == null)
            isST = 0;
        String code = getFieldValue(mapData, P5028Field.CODE);
        Integer now = getFieldValue(mapData, P5028Field.PRICE);
        if (now == null)
            now = 0;
        Integer rise = getFieldValue(mapData, P5028Field.CHANGE_RATE);
        if (rise == null)
            rise = 0;
        boolean isSelfStock;
        // In self-stock mode every row would match, so the lookup is skipped and names keep the
        // bold style.
        if (selfStockMode)
            isSelfStock = false;
        else
            isSelfStock = SelfStockManager.getInstance().hasStock(code, true);
        switch (selectedTab) {

            case 0:
                Integer mainFlow = getFieldValue(mapData, P5028Field.MAIN_FLOW);
                // Flow amounts are formatted with 3 as the decimals argument, whatever the stock's
                // own DECIMAL value.
                String mainFlowText = (mainFlow != null) ? PriceFormatter
                        .formatPrice(mainFlow, 3) : "-";
                Integer superLargeFlow = getFieldValue(mapData,
                        P5028Field.SUPER_LARGE_FLOW);
                String superLargeFlowText = (superLargeFlow != null) ? PriceFormatter.formatPrice(
                        superLargeFlow, 3) : "-";
                Integer largeFlow = getFieldValue(mapData, P5028Field.LARGE_FLOW);
                String largeFlowText = (largeFlow != null) ? PriceFormatter
                        .formatPrice(largeFlow, 3) : "-";
                result = CellRowBuilder
                        .create(row)
                        .addCell(
                                new TwoLineCell(getFieldValue(mapData, P5028Field.NAME),
                                        StockMarketUtil.getDisplayCode(code),
                                        isSelfStock ? this.cellStyle
                                                .getSecondaryStyle() : this.cellStyle
                                                .getBoldStyle(), this.cellStyle
                                        .getSmallStyle(), Cell.Gravity.LEFT))
                        .addCell(
                                new TextCell(mainFlowText, this.cellStyle
                                        .getTrendTextStyle((mainFlow == null) ? 0 : mainFlow)))
                        .addCell(
                                new TextCell(superLargeFlowText, this.cellStyle
                                        .getTrendTextStyle((superLargeFlow == null) ? 0
                                                : superLargeFlow)))
                        .addCell(
                                new TextCell(largeFlowText, this.cellStyle
                                        .getTrendTextStyle((largeFlow == null) ? 0 : largeFlow)))
                        .addCell(
                                new TextCell(PriceFormatter.formatPrice(now,
                                        exType), this.cellStyle.getTrendTextStyle(isST)))
                        .setSpan(4)
                        .addCell(
                                new TextCell(PriceFormatter.formatPrice(rise, getTrendType(exType, code)) + "%",
                                        this.cellStyle.getTrendTextStyle(isST))).build();
                break;

            case 1:
                Integer chaoDaDan2 = getFieldValue(mapData,
                        P5028Field.SUPER_LARGE_IN);
                String chaoDaDan2Text = (chaoDaDan2 != null) ? PriceFormatter.formatPrice(
                        chaoDaDan2, 3) : "-";
                Integer chaoDaDan3 = getFieldValue(mapData,
                        P5028Field.SUPER_LARGE_OUT);
                String chaoDaDan3Text = (chaoDaDan3 != null) ? PriceFormatter.formatPrice(
                        chaoDaDan3, 3) : "-";
                result = CellRowBuilder
                        .create(row)
                        .addCell(
                                new TwoLineCell(getFieldValue(mapData, P5028Field.NAME),
                                        StockMarketUtil.getDisplayCode(code),
                                        isSelfStock ? this.cellStyle
                                                .getSecondaryStyle() : this.cellStyle
                                                .getBoldStyle(), this.cellStyle
                                        .getSmallStyle(), Cell.Gravity.LEFT))
                        .addCell(
                                new TextCell(chaoDaDan2Text, this.cellStyle
                                        .getTrendTextStyle((chaoDaDan2 == null) ? 0 : chaoDaDan2)))
                        .addCell(
                                new TextCell(chaoDaDan3Text, this.cellStyle
                                        .getTrendTextStyle((chaoDaDan3 == null) ? 0 : chaoDaDan3)))
                        .addCell(
                                new TextCell(PriceFormatter.formatPrice(now,
                                        exType), this.cellStyle.getTrendTextStyle(isST)))
                        .setSpan(3)
                        .addCell(
                                new TextCell(PriceFormatter.formatPrice(rise, getTrendType(exType, code)) + "%",
                                        this.cellStyle.getTrendTextStyle(isST))).build();
                break;

            case 2:
                Integer largeFlow2 = getFieldValue(mapData,
                        P5028Field.LARGE_IN);
                String largeFlow2Text = (largeFlow2 != null) ? PriceFormatter.formatPrice(
                        largeFlow2, 3) : "-";
                Integer largeFlowOut = getFieldValue(mapData,
                        P5028Field.LARGE_OUT);
                String largeFlowOutText = (largeFlowOut != null) ? PriceFormatter.formatPrice(
                        largeFlowOut, 3) : "-";
                result = CellRowBuilder
                        .create(row)
                        .addCell(
                                new TwoLineCell(getFieldValue(mapData, P5028Field.NAME),
                                        StockMarketUtil.getDisplayCode(code),
                                        isSelfStock ? this.cellStyle
                                                .getSecondaryStyle() : this.cellStyle
                                                .getBoldStyle(), this.cellStyle
                                        .getSmallStyle(), Cell.Gravity.LEFT))
                        .addCell(
                                new TextCell(largeFlow2Text, this.cellStyle
                                        .getTrendTextStyle((largeFlow2 == null) ? 0 : largeFlow2)))
                        .addCell(
                                new TextCell(largeFlowOutText, this.cellStyle
                                        .getTrendTextStyle((largeFlowOut == null) ? 0
                                                : largeFlowOut)))
                        .addCell(
                                new TextCell(PriceFormatter.formatPrice(now,
                                        exType), this.cellStyle.getTrendTextStyle(isST)))
                        .setSpan(3)
                        .addCell(
                                new TextCell(PriceFormatter.formatPrice(rise, getTrendType(exType, code)) + "%",
                                        this.cellStyle.getTrendTextStyle(isST))).build();

                break;

            case 3:
                // This tab's values are Short and shown as plain integers, not through
                // PriceFormatter.
                Short mediumFlow = getFieldValue(mapData,
                        P5028Field.MEDIUM_IN);
                String mediumFlowText = (mediumFlow != null) ? String
                        .valueOf(mediumFlow) : "-";
                Short mediumFlowOut = getFieldValue(mapData,
                        P5028Field.MEDIUM_OUT);
                String mediumFlowOutText = (mediumFlowOut != null) ? String
                        .valueOf(mediumFlowOut) : "-";
                Short threeBuy = getFieldValue(mapData,
                        P5028Field.THREE_BUY);
                String threeBuyText = (threeBuy != null) ? String.valueOf(threeBuy)
                        : "-";
                result = CellRowBuilder
                        .create(row)
                        .addCell(
                                new TwoLineCell(getFieldValue(mapData, P5028Field.NAME),
                                        StockMarketUtil.getDisplayCode(code),
                                        isSelfStock ? this.cellStyle
                                                .getSecondaryStyle() : this.cellStyle
                                                .getBoldStyle(), this.cellStyle
                                        .getSmallStyle(), Cell.Gravity.LEFT))
                        .addCell(
                                new TextCell(mediumFlowText, this.cellStyle
                                        .getTrendTextStyle((mediumFlow == null) ? 0 : mediumFlow)))
                        .addCell(
                                new TextCell(mediumFlowOutText, this.cellStyle.getTrendTextStyle(
                                        (mediumFlowOut == null) ? 0 : mediumFlowOut)))
                        .addCell(
                                new TextCell(threeBuyText, this.cellStyle
                                        .getTrendTextStyle((threeBuy == null) ? 0 : threeBuy)))
                        .addCell(
                                new TextCell(PriceFormatter.formatPrice(now,
                                        exType), this.cellStyle.getTrendTextStyle(isST)))
                        .setSpan(4)
                        .addCell(
                                new TextCell(PriceFormatter.formatPrice(rise, getTrendType(exType, code)) + "%",
                                        this.cellStyle.getTrendTextStyle(isST))).build();
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Reads through tableAdapter2's data, and any exception (for example a row outside the loaded
     * window) is logged and turned into null.
     */
    private DataBundle getRowData(int rowNum) {
        if (tableAdapter2 == null) {
            return null;
        }
        DataBundle mapData = null;
        try {
            mapData = tableAdapter2.getData().getRow(rowNum);
        } catch (Exception e) {
            Logger.e("DDEListFragment", " getMapData position:" + rowNum + ""
                    + e);
        }
        return mapData;
    }

    /**
     * Turns any exception, including a null bundle, into a null value. Every caller must therefore
     * check for null.
     */
    private <V> V getFieldValue(DataBundle mapData, DataKey<V> key) {
        V value = null;
        try {
            value = mapData.get(key);
        } catch (Exception e) {
            Logger.e("DDEListFragment", " getFieldValue key:" + key + ""
                    + e);
        }
        return value;
    }


    /**
     * Returns 2 when the code passes the startsWith check and exType otherwise. The result is only
     * used as the decimals argument for formatting the change rate.
     */
    private int getTrendType(int exType, String code) {
        if( code != null && code.startsWith("")){
            return 2;
        }else{
            return exType;
        }

    }

    /**
     * Sector lists (6–8) open the same activity in mode 100 for the tapped sector. Every other
     * mode opens the stock detail screen and passes every named row of the loaded window, so the
     * detail screen can step through neighbouring stocks.
     */
    private void onItemClick(int position) {

        TableData data = this.tableAdapter2.getData();

        if (data == null) {
            return;
        }

        int count = data.getCount();
        // Taps beyond the rows TableData reports are ignored.
        if (count <= position) {
            return;
        }
        if (this.menuIndex == 6 || this.menuIndex == 7
                || this.menuIndex == 8) {
            DataBundle rowData = data.getRow(position);
            String code = getFieldValue(rowData, P5028Field.CODE);
            String name = getFieldValue(rowData, P5028Field.NAME);
            // Rows without both a code and a name cannot identify a sector, so the tap is dropped.
            if (StringUtils.isEmpty(code) || StringUtils.isEmpty(name)) {
                return;
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(mActivity, DDEListActivity.class);
            // Mode 100 plus bkCode is exactly what onAttach and prepareRequest need for the
            // sector-member list.
            bundle.putInt("menuIndex", 100);
            bundle.putString("titleName", LocaleResources.getString("") + name);
            bundle.putString("bkCode", code);
            intent.putExtras(bundle);
            startActivity(intent);
            return;
        }
        NearStockManager manager = NearStockManager.newInstance();
        for (int i = 0; i < count; i++) {
            DataBundle rowData = data.getRow(i);
            String code = getFieldValue(rowData, P5028Field.CODE);
            String name = getFieldValue(rowData, P5028Field.NAME);
            // Unnamed or uncoded rows are left out of the list handed to the detail screen.
            if (StringUtils.isEmpty(code) || StringUtils.isEmpty(name)) {
                continue;
            }
            Short exType = getFieldValue(rowData, P5028Field.DECIMAL);
            if (exType == null)
                exType = 0;
            // Read directly from the row rather than through getFieldValue.
            Integer cur = rowData.get(P5028Field.PRICE);
            String curShow = PriceFormatter.formatPrice(cur, exType);
            Integer increase = getFieldValue(rowData, P5028Field.CHANGE);
            String increaseShow = PriceFormatter.formatPrice(increase, exType);
            Integer increaseChange = getFieldValue(rowData, P5028Field.CHANGE_RATE);
            String increaseChangeShow = PriceFormatter.formatPrice(
                    increaseChange, getTrendType(exType, code));
            manager.add(code, name, curShow, increaseShow, increaseChangeShow);
        }
        // The tapped index selects the starting stock. A null result from getStockAt ends the
        // click without navigating.
        manager.setCurrentPosition(position);
        Stock clickStock = manager.getStockAt(position);
        if (clickStock == null) {
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The target activity is named by string, not by class reference.
        intent.setClassName(mActivity,
                "com.elveza.android.activity.StockActivity");
        bundle.putBoolean("FromDDEList", true);
        bundle.putSerializable("stock", clickStock);
        bundle.putSerializable("KEY_NEAR_STOCK_MANAGER",
                manager);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
