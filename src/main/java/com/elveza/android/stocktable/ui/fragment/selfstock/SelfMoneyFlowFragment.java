/*
 * Shows a money-flow table for the user's watchlist stocks and keeps it updated over socket
 * requests. On each resume, syncSelfStocks rebuilds stockCodes and moneyFlowList from
 * SelfStockManager, keeping rows already loaded. prepareKeyConfigs then picks a 4-column or
 * 9-column layout and fills exactly one of two request bundles. If every code passes
 * SelfStockHelper.filterMarginCodes, it fills the P5528 codeRequest; otherwise it fills the P5068
 * quoteRequest. refreshData starts the matching job, and its response is parsed into MoneyFlowInfo
 * and merged by MoneyFlowUtils. A clone is then posted through the Handler to the adapter, and
 * header clicks change selectedKey, which sets the sort field and order of the next request.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.stock.AbsSelfStockFragment;
import com.elveza.android.callback.FragmentLife;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.symbol.DelayedSymbols;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5528.SelfStockCodeRequest;
import com.elveza.android.sdk.net.socket.protocol.p5528.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.MoneyFlowTableAdapter;
import com.elveza.android.stocktable.category.MoneyFlowUtils;
import com.elveza.android.stocktable.category.SelfStockHelper;
import com.elveza.android.stocktable.ui.view.table.UnitaryTableView;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.MoneyFlowInfo;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.SelfStockConfig;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on mActivity from AbsSelfStockFragment for the liveness check in the handler and for
 * starting activities; the shown state is only touched from the lifecycle callbacks, the table
 * listeners and the job callbacks.
 */
public class SelfMoneyFlowFragment extends AbsSelfStockFragment {
    private UnitaryTableView tableView;
    private MoneyFlowTableAdapter adapter;

    /**
     * Rows shown by the table, in the same order as stockCodes right after syncSelfStocks. It is
     * usually replaced by a new list rather than edited, but prepareKeyConfigs removes and sorts
     * in place. It must be non-null before syncSelfStocks, because that method synchronizes on it
     * and synchronizing on null throws NullPointerException.
     */
    private ArrayList<MoneyFlowInfo> moneyFlowList;
    /**
     * Watchlist codes with market prefix, rebuilt by syncSelfStocks and then trimmed by
     * prepareKeyConfigs (margin codes removed, or capped at 400). It is null until the first sync,
     * which is why several readers null-check it.
     */
    private List<String> stockCodes = null;
    /**
     * Number of rows the table reports as fitting on screen; refreshData adds it to the first
     * visible position to bound how many rows are requested.
     */
    private int visibleItemCount; // 可见行数

    private TextView detailHintView;
    private View syncLoginLayout;
    private View addStockLayout;
    private View addStockView;
    /**
     * Column definitions for the current layout: 4 entries in the margin-only layout, 9 otherwise.
     * Each keyId is the value the fill*SortParams switches map to a server field.
     */
    private List<SelfDisplayKeyConfigPo> keyConfigs;
    /**
     * The sort column, always an element of keyConfigs or null for no sort. Its clickState 2
     * becomes ascending order in both request builders; any other state becomes descending.
     */
    private SelfDisplayKeyConfigPo selectedKey;
    /**
     * After prepareKeyConfigs at most one of these two bundles is non-empty, and both are empty
     * when there are no codes. refreshData and the request methods use emptiness to decide which
     * job runs.
     */
    private DataBundle quoteRequest = new DataBundle();
    private DataBundle codeRequest = new DataBundle();
    /**
     * Each holds the job most recently started for its bundle; it is cancelled and set to null
     * when that bundle turns out empty.
     */
    private Job quoteJob;
    private Job codeJob;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The manager is built from the adapter's current rows so that the clicked position
            // indexes the same list. The cursor is moved with getPreviousStock and then
            // getNextStock before reading the stock. A stock is opened only when it has a
            // non-empty code.
            NearStockManager mNearStockManager = buildNearStockManager(adapter.getDataList(true));
            mNearStockManager.setCurrentPosition(position);
            mNearStockManager.getPreviousStock();
            Stock stock = mNearStockManager.getNextStock();
            if (stock != null && !StringUtils.isEmpty(stock.getCode())) {
                openStockDetail(mNearStockManager, stock);
            }
        }
    };

    /**
     * Only message 1 is handled; its obj is a snapshot ArrayList of rows for the adapter. The
     * no-argument Handler binds to the Looper of the thread that creates the fragment. Messages
     * that arrive after the activity is gone or finishing are dropped, so a late response cannot
     * touch a dead UI.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 1:
                    if (msg.obj != null && adapter != null) {
                        ArrayList<MoneyFlowInfo> resultList = (ArrayList<MoneyFlowInfo>) msg.obj;
                        adapter.setData(resultList, false);
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_selfstock_money_flow_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before initTableView because the adapter is constructed with this list and
        // syncSelfStocks later locks on it.
        moneyFlowList = new ArrayList<MoneyFlowInfo>();
        initTableView();
        return;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds everything on every resume, so watchlist edits made on other screens appear
        // when the user returns.
        refreshViews();
    }


    /**
     * The order matters. syncSelfStocks fills stockCodes, which the visibility checks read.
     * updateColumns (through prepareKeyConfigs) trims the lists and fills the request bundles
     * before the adapter is reset. refreshData runs last so it sends the bundles just prepared.
     */
    private void refreshViews() {
        syncSelfStocks();
        if (AccountManager.isLoggedIn()) {
            syncLoginLayout.setVisibility(View.GONE);
        }
        else {
            TextView slh_tv = (TextView) syncLoginLayout.findViewById(R.id.synchronize_login_hint_tv);
            slh_tv.setText(SelfStockHelper.getSyncRemindText());
            syncLoginLayout.setVisibility(View.VISIBLE);
        }

        // Covers the case of no usable codes. If the watchlist itself is empty, the add-stock
        // prompt replaces the hint. If the watchlist has stocks but all were filtered out by
        // syncSelfStocks, only the hint text shows.
        if (stockCodes == null || stockCodes.size() == 0) {
            detailHintView.setVisibility(View.VISIBLE);
            if (SelfStockManager.getInstance().getSelfStocksSize(false) == 0) {
                addStockLayout.setVisibility(View.VISIBLE);
                detailHintView.setVisibility(View.GONE);
            }
            else {
                addStockLayout.setVisibility(View.GONE);
                detailHintView.setVisibility(View.VISIBLE);
                detailHintView.setText(LocaleResources.getString(""));
            }
        }
        else {
            addStockLayout.setVisibility(View.GONE);
            detailHintView.setVisibility(View.GONE);
        }

        updateColumns();
        adapter.clear();
        adapter.setData(moneyFlowList, true);
        refreshData();
    }


    private void initTableView() {
        // getView is used, so this must run after onCreateView has returned the inflated layout,
        // as onActivityCreated guarantees.
        tableView = (UnitaryTableView) getView().findViewById(R.id.tableView);
        tableView.setPullToRefreshEnable(true);
        // The table view computes the visible row count from these two arguments; the result is
        // fixed for the fragment's lifetime.
        visibleItemCount = tableView.getListViewVisibleItemCount(47, 48);
        adapter = new MoneyFlowTableAdapter(getActivity(), moneyFlowList);
        tableView.setTableViewAdapter(adapter, null);
        // A click on the title area passes null, which clears the sort; a column click passes that
        // column with its new click state.
        tableView.setOnTitleItemClickListener(new UnitaryTableView.TitleClickListener() {
            @Override
            public void onTitleClick() {
                onSortKeyClicked(null);
            }

            @Override
            public void onColumnItemClick(UnitaryTableView.ColumnItem item) {
                onSortKeyClicked(item);
            }
        });

        // The adapter is told when horizontal scrolling starts and stops. When it reports
        // needRefresh, a fresh clone of moneyFlowList is posted so updates it held back while
        // scrolling are shown.
        tableView.setOnHorizontalScrollListener(new UnitaryTableView.HorizontalScrollListener() {
            @Override
            public void onHorizontalScrollChanged(boolean isScroll) {
                if (adapter != null) {
                    adapter.setScrolling(isScroll);
                }

                if (adapter == null || !adapter.needRefresh()) {
                    return;
                }

                if (moneyFlowList == null) {
                    return;
                }

                Message msg = handler.obtainMessage(1);
                // ArrayList.clone is a shallow copy. The adapter gets its own list, so in-place
                // removeAll or sort calls on moneyFlowList do not reorder what it holds, while the
                // MoneyFlowInfo objects stay shared.
                msg.obj = moneyFlowList.clone();
                msg.sendToTarget();
            }
        });

        tableView.setOnVerticalScrollDataChangeListener(new UnitaryTableView.VerticalScrollListener() {
            @Override
            public void onVerticalScrollIdle() {
                // Re-requests when scrolling stops, so the row window sent to the server follows
                // the rows now visible.
                refreshData();
            }

            @Override
            public void onVerticalScrolling(boolean isScroll) {
                if (adapter != null) {
                    adapter.setScrolling(isScroll);
                }
            }
        });

        tableView.setOnRefreshDataListener(new UnitaryTableView.RefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
                // The pull-to-refresh indicator closes after 300 ms whether or not the response
                // has arrived.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tableView.setListViewRefreshComplete();
                    }
                }, 300);
            }
        });
        tableView.setOnItemClickListener(onItemClickListener);
        // Called after setOnTitleItemClickListener, so any click it performs is routed through the
        // listener registered above.
        tableView.defaultPerformTitleItemClicked();
        detailHintView = (TextView) getView().findViewById(R.id.detail_hint_tv);
        addStockLayout = getView().findViewById(R.id.add_stock_rl);
        addStockView = getView().findViewById(R.id.add_stock_tv);
        addStockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "");
                Intent i = new Intent();
                // The search screen is started by class name inside the host app, without a
                // compile-time dependency on that activity.
                i.setClassName(mActivity, "com.elveza.android.berlin.activity.SearchActivity");
                mActivity.startActivity(i);
            }
        });
        syncLoginLayout = getView().findViewById(R.id.synchronize_login_rl);
        syncLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the link through CustomURL, then logs the hint text currently shown in the
                // login banner.
                CustomURL.handle("");
                TextView text = (TextView) syncLoginLayout.findViewById(R.id.synchronize_login_hint_tv);
                EMLogEvent.wC(v, "", text.getText().toString());
            }
        });
    }


    /**
     * 表头的排序click事件
     */
    public void onSortKeyClicked(UnitaryTableView.ColumnItem colItem) {
        // Nothing changed when both the column and the current key are null, or when the same
        // column is clicked with the same click state. In that case it only re-requests. Example:
        // selectedKey has keyId 3 and state 1; a click on column 3 with state 1 just refreshes,
        // while state 2 falls through and re-sorts.
        if ((colItem == null && selectedKey == null) || (colItem != null && selectedKey != null
                && colItem.columnType == selectedKey.getKeyId()
                && colItem.getClickState() == selectedKey.getClickState())) {
            refreshData();
            return;
        }

        if (selectedKey != null) {
            // Key objects persist in keyConfigs, so the old key's state is reset to 0. Otherwise
            // it would keep an arrow state after another column is chosen.
            selectedKey.setClickState(0);
        }

        if (colItem != null) {
            // Linear search by keyId. If no config matches, selectedKey keeps its previous object,
            // now with click state 0.
            int index = keyConfigs.size();
            for (int i = 0; i < index; i++) {
                SelfDisplayKeyConfigPo selfConfig = keyConfigs.get(i);
                if (selfConfig.getKeyId() == colItem.columnType) {
                    selectedKey = selfConfig;
                    selectedKey.setClickState(colItem.getClickState());
                    break;
                }
            }
        }
        else {
            selectedKey = null;
        }
        // With a key selected, refreshMoneyFlowList only scrolls to the top. Without one, it
        // filters rows by stockCodes and resets the adapter. The new request then carries the sort
        // chosen here.
        refreshMoneyFlowList(hasSelectedKey());
        refreshData();
    }


    private void updateColumns() {
        // prepareKeyConfigs always runs, even when the column set is unchanged, because it also
        // trims the code lists and rebuilds the request bundles.
        prepareKeyConfigs();
        int columnSum = keyConfigs.size();
        // Columns are rebuilt only when the column count changes, which in practice means
        // switching between the 4-column and 9-column layouts.
        if (adapter != null && adapter.getColumnCount() == columnSum) {
            return;
        }

        List<UnitaryTableView.ColumnItem> columns = new ArrayList<UnitaryTableView.ColumnItem>();
        for (int i = 0; i < columnSum; i++) {
            SelfDisplayKeyConfigPo config = keyConfigs.get(i);
            columns.add(new UnitaryTableView.ColumnItem(config.getKeyId(), config.getKeyName()));
        }

        columnSum = columns.size();
        // Guards the division below, since a column count of zero would divide by zero.
        if (columnSum == 0) {
            return;
        }

        int xdpi = DensityUtil.getScreenWidth(getContext());
        int ldpi = DensityUtil.getScreenHeight(getContext());
        // The shorter screen side is used, so the layout matches portrait width even in landscape.
        if (xdpi > ldpi) {
            xdpi = ldpi;
        }

        int left = tableView.getLeftViewMargin();
        int right = tableView.getRightItemRightPadding();

        // The name column gets 41% of that width, and the rest is split over two visible columns,
        // or one if only one exists. Example: width 1080, left 30, right 20 gives y 442 and
        // itemWidth (1080-30-442-20)/2 = 294. internalMargin is then 15, so the adapter receives
        // 457.
        int y = (int) (xdpi * 0.41F);
        int itemWidth = (xdpi - left - y - right) / (columnSum >= 2 ? 2 : columnSum);

        tableView.setContentParams(LocaleResources.getString(""), y, columns, itemWidth, xdpi);

        int internalMargin = left / 2;

        if (adapter != null) {
            adapter.setColumnParams(y + left - internalMargin, internalMargin, keyConfigs, itemWidth, right);
        }
    }


    /**
     * Adds one entry per row in list order, so list positions match the manager's positions.
     */
    private NearStockManager buildNearStockManager(List<MoneyFlowInfo> moneyFlowList) {
        NearStockManager manager = NearStockManager.newInstance();
        for (int i = 0; i < moneyFlowList.size(); i++) {
            MoneyFlowInfo info = moneyFlowList.get(i);
            manager.add(info.getCodeWithMarket(), info.getName(), info.getDisplayLastSale(), info.getDisplayNetChg(),
                    info.getDisplayParentChg());
        }
        return manager;
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // With no codes both bundles are empty, so any running jobs are stopped instead of being
        // left pushing stale data.
        if (quoteRequest.size() == 0 && codeRequest.size() == 0) {
            if (quoteJob != null) {
                quoteJob.cancel();
                quoteJob = null;
            }

            if (codeJob != null) {
                codeJob.cancel();
                codeJob = null;
            }
            return;
        }

        // A negative position is clamped to 0; otherwise one row is subtracted. Example: first
        // visible 10 and visibleItemCount 12 give first 9 and last 21. Quotes are then requested
        // from index 0 with count 21, and codes with count 21.
        int first = tableView.getListViewFirstVisiblePosition();
        if (first < 0) {
            first = 0;
        }
        else {
            first -= 1;
        }

        int last = first + visibleItemCount;
        requestQuotes(0, last);
        requestCodes(last);
    }


    /**
     * Returns early when the other layout is active, because the quote bundle is then empty.
     * stockCodes is non-null here, since prepareKeyConfigs fills this bundle only when codes
     * exist.
     */
    public void requestQuotes(int first, int last) {
        if (quoteRequest.size() == 0) {
            if (quoteJob != null) {
                quoteJob.cancel();
                quoteJob = null;
            }
            return;
        }

        int count = stockCodes.size();
        // The count is capped at the number of codes. Example: 30 codes and last 21 gives 21,
        // while 15 codes and last 21 gives 15. It is sent as a short.
        int toIndex = last <= count ? last : count;

        quoteRequest.put(NeipanRankRequest.START_INDEX, first);
        quoteRequest.put(NeipanRankRequest.DATA_OFFSET, 0);
        quoteRequest.put(NeipanRankRequest.IN_COUNT, (short) toIndex);

        // The sort field and order are taken from selectedKey at request time, so a header click
        // takes effect on the next refreshData.
        fillQuoteSortParams();
        // A pushed job tied to this fragment's lifecycle and to MarketHoursLife.usMarket. Each
        // call starts a new job and overwrites quoteJob.
        quoteJob = SocketJobBuilder.create(new NeipanRankRequest(), "SelfMoneyFlowFragment-P5068")
                .request(quoteRequest).onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        List<DataBundle> data = job.getResponse().get(NeipanRankRequest.RESULT_LIST);
                        handleQuoteResponse(data);
                    }
                }).push().bindTo(this).life(new FragmentLife(SelfMoneyFlowFragment.this))
                .life(MarketHoursLife.usMarket).build();
        quoteJob.start();
    }


    public void requestCodes(int last) {
        if (codeRequest.size() == 0) {
            if (codeJob != null) {
                codeJob.cancel();
                codeJob = null;
            }
            return;
        }


        // STOCK_CODES and REQUEST_COUNT are set here rather than in prepareKeyConfigs, so they
        // reflect the current codes and window on every call.
        fillCodeSortParams();

        int size = stockCodes.size();
        String[] codes = new String[size];
        // Without the HK-or-land permission, each code is converted with DelayedSymbols.toDelayed
        // before sending.
        boolean flag = PermissionManager2.hasHKOrLandIPPermission();
        for (int i = 0; i < size; i++) {
            String code = stockCodes.get(i);
            if (!flag) {
                code = DelayedSymbols.toDelayed(code);
            }
            codes[i] = code;
        }

        codeRequest.put(SelfStockCodeRequest.STOCK_CODES, codes);

        // With no sort selected, all codes are requested; with a sort, the count is limited to the
        // visible window. Example: 50 codes, a sorted column and last 21 request 21; with no sort,
        // 50 are requested.
        if (selectedKey == null || last > size) {
            last = size;
        }
        codeRequest.put(SelfStockCodeRequest.REQUEST_COUNT, last);
        SocketJobBuilder builder = SocketJobBuilder.create(new SelfStockCodeRequest(), "SelfMoneyFlowFragment-P5528")
                .request(codeRequest).onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        List<DataBundle> data = job.getResponse().get(SelfStockCodeRequest.RESULT_LIST);
                        handleCodeResponse(data);
                    }
                });

        // With the permission, the job is a push job living within MarketHoursLife.hk; without it,
        // the job polls via LoopJob.DEFAULT_LOOP.
        if (PermissionManager2.hasHKOrLandIPPermission()) {
            builder.push().life(MarketHoursLife.hk);
        }
        else {
            builder.life(LoopJob.DEFAULT_LOOP);
        }
        codeJob = builder.bindTo(this).life(new FragmentLife(SelfMoneyFlowFragment.this)).build();
        codeJob.start();
    }

    /**
     * 请求Quotes的回包
     */
    private void handleQuoteResponse(List<DataBundle> bundleList) {
        // A null response is ignored. Rows with an empty code are skipped, and any other missing
        // field arrives as null through getFieldValue. If nothing usable remains, the current list
        // is left as is.
        if (bundleList == null) {
            return;
        }
        int size = bundleList.size();
        ArrayList<MoneyFlowInfo> resultList = new ArrayList<MoneyFlowInfo>(size);

        for (int i = 0; i < size; i++) {
            DataBundle b = bundleList.get(i);
            String code = getFieldValue(b, NeipanRankRequest.CODE);
            if (StringUtils.isEmpty(code)) {
                continue;
            }
            String name = getFieldValue(b, NeipanRankRequest.NAME);
            Short marketType = getFieldValue(b, NeipanRankRequest.marketType);
            Integer lastSale = getFieldValue(b, NeipanRankRequest.LAST_SALE);
            Integer netChg = getFieldValue(b, NeipanRankRequest.NET_CHG);
            Integer parentChg = getFieldValue(b, NeipanRankRequest.PARENT_CHG);

            Integer bigMoneyIn = getFieldValue(b, NeipanRankRequest.BIG_MONEY_IN);

            Integer superLargeOrderIn = getFieldValue(b, NeipanRankRequest.SUPER_LARGE_ORDER_IN);
            Integer largeOrderIn = getFieldValue(b, NeipanRankRequest.LARGE_ORDER_IN);

            Integer mediumOrderIn = getFieldValue(b, NeipanRankRequest.MEDIUM_ORDER_IN);
            Integer littleOrderIn = getFieldValue(b, NeipanRankRequest.LITTLE_ORDER_IN);

            Integer bigMoneyOut = getFieldValue(b, NeipanRankRequest.BIG_MONEY_OUT);

            Integer superLargeOrderOut = getFieldValue(b, NeipanRankRequest.SUPER_LARGE_ORDER_OUT);

            Short rongziRongquanflag = getFieldValue(b, NeipanRankRequest.MARGIN_FLAG);


            MoneyFlowInfo info = new MoneyFlowInfo(code, name, netChg, parentChg, lastSale, bigMoneyIn, superLargeOrderIn,
                    largeOrderIn, mediumOrderIn, littleOrderIn, bigMoneyOut, superLargeOrderOut, marketType);
            if (rongziRongquanflag != null) {
                // A margin flag of 1 sets the flag true and any other non-null value sets it
                // false; a null flag leaves the object's default.
                info.setRongZiRongQuanFlag(rongziRongquanflag == 1);
            }
            resultList.add(info);
        }

        if (resultList.size() == 0) {
            return;
        }
        //合并数据并更新到列表上
        ArrayList<MoneyFlowInfo> mfList = MoneyFlowUtils.mergeMoneyFlowList(resultList, moneyFlowList, hasSelectedKey(),
                stockCodes);
        updateMoneyFlowList(mfList);
    }

    /**
     * 请求Codes的回包
     */
    private void handleCodeResponse(List<DataBundle> bundleList) {
        // This response carries no name field, so only codes already present in moneyFlowList are
        // used, and their existing name is copied into the new row.
        if (bundleList == null) {
            return;
        }
        int size = bundleList.size();
        ArrayList<MoneyFlowInfo> resultList = new ArrayList<MoneyFlowInfo>(size);
        for (int i = 0; i < size; i++) {
            DataBundle b = bundleList.get(i);
            String code = getFieldValue(b, SelfStockCodeRequest.CODE);
            if (StringUtils.isEmpty(code)) {
                continue;
            }
            MoneyFlowInfo temp = MoneyFlowUtils.findMoneyFlowByCode(moneyFlowList, code, null);
            if (temp == null) {
                continue;
            }

            Short creditRating = getFieldValue(b, SelfStockCodeRequest.CREDIT_RATING);
            Short changeStatus = getFieldValue(b, SelfStockCodeRequest.CHANGE_STATUS);
            Long mainNetIn = getFieldValue(b, SelfStockCodeRequest.MAIN_NET_IN);
            Integer netInDays = getFieldValue(b, SelfStockCodeRequest.NET_IN_DAYS);
            Long largeBankIn = getFieldValue(b, SelfStockCodeRequest.LARGE_BANK_IN);
            Long netIn5D = getFieldValue(b, SelfStockCodeRequest.NET_IN_5D);

            MoneyFlowInfo info = new MoneyFlowInfo(code, temp.getName(), mainNetIn, netInDays, largeBankIn, netIn5D,
                    creditRating, changeStatus);

            resultList.add(info);
        }

        if (resultList.size() == 0) {
            return;
        }

        //合并数据并更新到列表上
        ArrayList<MoneyFlowInfo> mfList = MoneyFlowUtils.mergeMoneyFlowList(resultList, moneyFlowList, hasSelectedKey(),
                stockCodes);
        updateMoneyFlowList(mfList);
    }

    /**
     * 更新列表并刷新
     */
    private void updateMoneyFlowList(ArrayList<MoneyFlowInfo> mfList) {
        // The field is replaced before posting, so later responses merge into this result. The
        // adapter receives a clone, not the field itself.
        if (mfList == null) {
            return;
        }

        moneyFlowList = mfList;
        Message msg = handler.obtainMessage(1);
        ArrayList<MoneyFlowInfo> resultList = (ArrayList<MoneyFlowInfo>) moneyFlowList.clone();
        msg.obj = resultList;
        msg.sendToTarget();
    }

    /**
     * 打开股票详情
     */
    private void openStockDetail(NearStockManager manager, Stock stock) {
        // The detail screen is started by class name. The stock and the near-stock manager travel
        // as Serializable extras, which lets the detail screen step to neighbouring rows.
        Intent intent = new Intent();
        intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");

        Bundle args = new Bundle();
        args.putSerializable("stock", stock);
        args.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);

        intent.putExtras(args);
        startActivity(intent);
    }


    /**
     * 根据自选股列表重建资金流向列表，保留已有的资金流向数据。
     */
    private void syncSelfStocks() {
        // Rows are rebuilt in watchlist order and skipped when the entry is null, the code is
        // empty, or the name is invalid or equals the code. Rows are also skipped when the code is
        // in none of the listed market categories or SelfStockConfig filters it. stockCodes is
        // filled in the same order as the new list.
        synchronized (moneyFlowList) {

            SelfStockManager manager = SelfStockManager.getInstance();
            ArrayList<SelfStockPo> list = manager.getCopySelfStockList(false);
            ArrayList<MoneyFlowInfo> newMf = new ArrayList<MoneyFlowInfo>();
            if (stockCodes == null) {
                stockCodes = new ArrayList<String>();
            }
            else {
                stockCodes.clear();
            }
            int size = list.size();
            for (int i = 0; i < size; i++) {
                SelfStockPo po = list.get(i);
                if (po == null) {
                    continue;
                }
                String codeMarket = po.getCodeWithMarket();
                if (StringUtils.isEmpty(codeMarket)) {
                    continue;
                }

                String stockName = po.getName();
                if (SelfStockManager.isInvalidName(stockName) || stockName.equals(codeMarket)) {
                    continue;
                }

                if (!(StockMarketUtil.isAShare(codeMarket, po.getType())
                        || StockMarketUtil.isBShare(codeMarket, po.getType())
                        || StockMarketUtil.isIndex(codeMarket, po.getType())
                        || StockMarketUtil.isFund(codeMarket, po.getType())
                        || StockMarketUtil.isNeeq(codeMarket, po.getType()) || StockMarketUtil.isStarMarket(codeMarket)
                        || StockMarketUtil.isGrowthEnterprise(codeMarket) || StockMarketUtil.isBlock(codeMarket))) {
                    continue;
                }

                if (SelfStockConfig.isStockFiltered(codeMarket, po.getType())) {
                    continue;
                }

                // An existing row matched by code and name is reused, so data already loaded
                // survives a resume. Only new codes get placeholder rows that hold code and name.
                MoneyFlowInfo info = MoneyFlowUtils.findMoneyFlowByCode(moneyFlowList, codeMarket, stockName);
                if (info != null) {
                    newMf.add(info);
                }
                else {
                    MoneyFlowInfo temp = new MoneyFlowInfo(codeMarket, stockName);
                    newMf.add(temp);
                }
                stockCodes.add(codeMarket);
            }
            moneyFlowList = newMf;
        }
    }


    /**
     * <pre>
     * 刷新资金流向列表。
     *
     * 进入该方法的前提：
     *
     * ①该列表中有数据。
     * ②暂存的股票代码列表中有数据。
     *
     * </pre>
     */
    private void refreshMoneyFlowList(boolean needToLocate) {
        // Returns quietly when either precondition in the comment above does not hold.
        if (moneyFlowList == null) {
            return;
        }

        if (stockCodes == null) {
            return;
        }

        if (stockCodes.size() < 1) {
            return;
        }

        // With a sort key, only the list position is reset, because the rows are reordered by the
        // sorted requests and their merge.
        if (needToLocate) {// 列表跳回起始位置
            tableView.initListViewPosition();
            return;
        }

        //根据新的股票代码列表，过滤数据
        moneyFlowList = MoneyFlowUtils.filterMoneyFlowByCodes(moneyFlowList, stockCodes);
        //重新刷新
        tableView.initListViewPosition();
        adapter.clear();
        adapter.setData(moneyFlowList, true);
    }


    private List<SelfDisplayKeyConfigPo> prepareKeyConfigs() {
        // isT0 is true when the filtered list has as many codes as stockCodes, meaning every code
        // passes filterMarginCodes. That selects the 4-column layout and the P5528 request;
        // otherwise the 9-column layout and P5068 are used.
        List<String> secondaryStockCodes = SelfStockHelper.filterMarginCodes(stockCodes);


        boolean isT0 = stockCodes != null && stockCodes.size() > 0 && secondaryStockCodes.size() == stockCodes.size();
        if (isT0) {
            // 如果股票的数量大于400，则只保留前400只股票
            if (stockCodes.size() > 400) {
                // Both lists are cut to their first 400 entries together so they stay aligned.
                // Example: 450 codes leave 400 codes and 400 rows.
                stockCodes = stockCodes.subList(0, 400);
                moneyFlowList = new ArrayList<MoneyFlowInfo>(moneyFlowList.subList(0, 400));
            }
            // Column configs are rebuilt only when switching layout. selectedKey is cleared
            // because it points into the old list.
            if (keyConfigs == null || keyConfigs.size() != 4) {
                selectedKey = null;

                if (keyConfigs == null) {
                    keyConfigs = new ArrayList<SelfDisplayKeyConfigPo>(4);
                }
                else {
                    keyConfigs.clear();
                }
                keyConfigs.add(MoneyFlowUtils.createSelfStockConfig(1, LocaleResources.getString(""), 0));
                keyConfigs.add(MoneyFlowUtils.createSelfStockConfig(2, LocaleResources.getString(""), 1));
                keyConfigs.add(MoneyFlowUtils.createSelfStockConfig(3, LocaleResources.getString(""), 2));
                keyConfigs.add(MoneyFlowUtils.createSelfStockConfig(4, LocaleResources.getString(""), 3));
            }
        }
        else {// 剔除筛选出的股票
            // Codes returned by filterMarginCodes are removed from both the rows and stockCodes.
            // Example: codes [a, b, c] with filter result [b] leave rows and codes for a and c.
            int size = secondaryStockCodes.size();
            if (stockCodes != null && size > 0) {
                int count = moneyFlowList == null ? 0 : moneyFlowList.size();
                List<MoneyFlowInfo> removeList = new ArrayList<MoneyFlowInfo>(size); // 被移除的数据
                for (int i = 0; i < count; i++) {
                    MoneyFlowInfo info = moneyFlowList.get(i);
                    if (info == null) {
                        continue;
                    }

                    String code = info.getCodeWithMarket();
                    if (code == null) {
                        continue;
                    }

                    for (int j = 0; j < size; j++) {
                        String temp = secondaryStockCodes.get(j);
                        if (temp == null) {
                            continue;
                        }

                        if (code.equals(temp)) {
                            removeList.add(info);
                            break;
                        }
                    }
                }
                if (moneyFlowList != null) {
                    moneyFlowList.removeAll(removeList);
                }
                stockCodes.removeAll(secondaryStockCodes);
            }

            // The nine key ids are 1 to 3 and 5 to 10, matching the cases in fillQuoteSortParams;
            // id 4 belongs only to the 4-column layout.
            if (keyConfigs == null || keyConfigs.size() != 9) {
                selectedKey = null;

                if (keyConfigs == null) {
                    keyConfigs = new ArrayList<SelfDisplayKeyConfigPo>(9);
                }
                else {
                    keyConfigs.clear();
                }
                keyConfigs.add(MoneyFlowUtils.createSelfStockConfig(1, LocaleResources.getString(""), 0));
                keyConfigs.add(MoneyFlowUtils.createSelfStockConfig(2, LocaleResources.getString(""), 1));
                keyConfigs.add(MoneyFlowUtils.createSelfStockConfig(3, LocaleResources.getString(""), 2));
                keyConfigs.add(MoneyFlowUtils.createSelfStockConfig(5, LocaleResources.getString(""), 3));
                keyConfigs.add(MoneyFlowUtils.createSelfStockConfig(6, LocaleResources.getString(""), 4));
                keyConfigs.add(MoneyFlowUtils.createSelfStockConfig(7, LocaleResources.getString(""), 5));
                keyConfigs.add(MoneyFlowUtils.createSelfStockConfig(8, LocaleResources.getString(""), 6));
                keyConfigs.add(MoneyFlowUtils.createSelfStockConfig(9, LocaleResources.getString(""), 7));
                keyConfigs.add(MoneyFlowUtils.createSelfStockConfig(10, LocaleResources.getString(""), 8));
            }
        }

        // Sorts only the rows already held, so the table reorders at once. The flag is false for
        // click state 2, the state mapped to ascending order in the request builders, and true
        // otherwise.
        if (selectedKey != null && moneyFlowList.size() > 0) {
            // 手动排序，仅排序已有的数据
            MoneyFlowUtils.sortMoneyFlow(moneyFlowList, getSelectedKeyId(),
                    (selectedKey.getClickState() == 2 ? false : true));
        }

        int size = keyConfigs.size();
        int codeCount = stockCodes != null ? stockCodes.size() : 0;

        // With no codes both bundles are cleared, which makes refreshData cancel both jobs.
        if (codeCount == 0) {
            quoteRequest.clear();
            codeRequest.clear();
            return keyConfigs;
        }

        // 拼装请求所需的参数
        if (isT0) {
            quoteRequest.clear();
            List<SocketField> fields = new ArrayList<SocketField>(size + 3);
            fields.add(SelfStockCodeRequest.CODE);
            fields.add(SelfStockCodeRequest.CREDIT_RATING);
            fields.add(SelfStockCodeRequest.CHANGE_STATUS);
            fields.add(SelfStockCodeRequest.MAIN_NET_IN);
            fields.add(SelfStockCodeRequest.NET_IN_DAYS);
            fields.add(SelfStockCodeRequest.LARGE_BANK_IN);
            fields.add(SelfStockCodeRequest.NET_IN_5D);
            int length = fields.size();
            codeRequest.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
            codeRequest.put(SelfStockCodeRequest.REQUEST_TYPE, RequestType.SelfStockCode);
            codeRequest.put(SelfStockCodeRequest.START_INDEX, 0);
            codeRequest.put(SelfStockCodeRequest.REQUEST_FIELDS, fields.toArray(new SocketField[length]));
        }
        else {
            // Nine-column layout: the code bundle is cleared, and the quote bundle gets thirteen
            // fields, the stock type and the codes. Indexes, count and sort are added in
            // requestQuotes and fillQuoteSortParams.
            codeRequest.clear();

            List<SocketField> fields = new ArrayList<SocketField>(size + 4);
            fields.add(NeipanRankRequest.CODE);
            fields.add(NeipanRankRequest.NAME);
            fields.add(NeipanRankRequest.NET_CHG);
            fields.add(NeipanRankRequest.PARENT_CHG);
            fields.add(NeipanRankRequest.BIG_MONEY_IN);
            fields.add(NeipanRankRequest.SUPER_LARGE_ORDER_IN);
            fields.add(NeipanRankRequest.LARGE_ORDER_IN);
            fields.add(NeipanRankRequest.MEDIUM_ORDER_IN);
            fields.add(NeipanRankRequest.LITTLE_ORDER_IN);
            fields.add(NeipanRankRequest.BIG_MONEY_OUT);
            fields.add(NeipanRankRequest.SUPER_LARGE_ORDER_OUT);
            fields.add(NeipanRankRequest.LAST_SALE);
            fields.add(NeipanRankRequest.MARGIN_FLAG);
            int length = fields.size();

            quoteRequest.put(NeipanRankRequest.STOCK_TYPE, StockType.T0_ZI_XUAN);
            quoteRequest.put(NeipanRankRequest.RETURN_BLOCK, (short) 0);
            quoteRequest.put(NeipanRankRequest.FIELDS, fields.toArray(new SocketField[length])); // 请求的字段
            quoteRequest.put(NeipanRankRequest.STOCK_CODES, stockCodes.toArray(new String[codeCount]));
        }
        return keyConfigs;
    }


    private boolean hasSelectedKey() {
        return selectedKey != null;
    }


    private int getSelectedKeyId() {
        return selectedKey != null ? selectedKey.getKeyId() : -1;
    }


    /**
     * Maps the selected key id to a P5068 column id; key 4, any other id or no key leave field 0.
     * Example: key 6 with state 2 sorts by LARGE_ORDER_IN ascending, while no key sends field 0
     * descending.
     */
    private void fillQuoteSortParams() {
        short field = 0;
        int clickState = 0;
        if (selectedKey != null) {
            clickState = selectedKey.getClickState();
            switch (selectedKey.getKeyId()) {
                case 1:
                    field = NeipanRankRequest.COLUMN_IDS.getId(NeipanRankRequest.NET_CHG).shortValue();
                    break;
                case 2:
                    field = NeipanRankRequest.COLUMN_IDS.getId(NeipanRankRequest.PARENT_CHG).shortValue();
                    break;
                case 3:
                    field = NeipanRankRequest.COLUMN_IDS.getId(NeipanRankRequest.BIG_MONEY_IN).shortValue();
                    break;
                case 5:
                    field = NeipanRankRequest.COLUMN_IDS.getId(NeipanRankRequest.SUPER_LARGE_ORDER_IN).shortValue();
                    break;
                case 6:
                    field = NeipanRankRequest.COLUMN_IDS.getId(NeipanRankRequest.LARGE_ORDER_IN).shortValue();
                    break;
                case 7:
                    field = NeipanRankRequest.COLUMN_IDS.getId(NeipanRankRequest.MEDIUM_ORDER_IN).shortValue();
                    break;
                case 8:
                    field = NeipanRankRequest.COLUMN_IDS.getId(NeipanRankRequest.LITTLE_ORDER_IN).shortValue();
                    break;
                case 9:
                    field = NeipanRankRequest.COLUMN_IDS.getId(NeipanRankRequest.BIG_MONEY_OUT).shortValue();
                    break;
                case 10:
                    field = NeipanRankRequest.COLUMN_IDS.getId(NeipanRankRequest.SUPER_LARGE_ORDER_OUT).shortValue();
                    break;
            }
        }
        quoteRequest.put(NeipanRankRequest.SORT_FIELD, field); // 排序字段
        SortType type = clickState == 2 ? SortType.ASC : SortType.DESC;
        quoteRequest.put(NeipanRankRequest.SORT_TYPE, type);// 排序方式
    }

    /**
     * Maps key ids 1 to 4 to P5528 field ids. The sort type is fully qualified because the P5068
     * SortType is the imported one.
     */
    private void fillCodeSortParams() {
        short field = 0;
        int clickState = 0;
        if (selectedKey != null) {
            clickState = selectedKey.getClickState();
            switch (selectedKey.getKeyId()) {
                case 1:
                    field = SelfStockCodeRequest.FIELD_IDS.getId(SelfStockCodeRequest.MAIN_NET_IN).shortValue();
                    break;
                case 2:
                    field = SelfStockCodeRequest.FIELD_IDS.getId(SelfStockCodeRequest.NET_IN_DAYS).shortValue();
                    break;
                case 3:
                    field = SelfStockCodeRequest.FIELD_IDS.getId(SelfStockCodeRequest.LARGE_BANK_IN).shortValue();
                    break;
                case 4:
                    field = SelfStockCodeRequest.FIELD_IDS.getId(SelfStockCodeRequest.NET_IN_5D).shortValue();
                    break;
            }
        }
        codeRequest.put(SelfStockCodeRequest.SORT_FIELD, field);
        com.elveza.android.sdk.net.socket.protocol.p5528.dto.SortType type = clickState == 2
                ? com.elveza.android.sdk.net.socket.protocol.p5528.dto.SortType.ASC
                : com.elveza.android.sdk.net.socket.protocol.p5528.dto.SortType.DESC;
        codeRequest.put(SelfStockCodeRequest.SORT_TYPE, type);
    }


    /**
     * Any exception from the bundle lookup is logged and turned into null, so one bad field skips
     * a value instead of aborting the response; callers must accept null for every field.
     */
    private <V> V getFieldValue(DataBundle bundle, DataKey<V> key) {
        V value = null;
        try {
            value = bundle.get(key);
        } catch (Exception e) {
            Logger.e("SelfMoneyFlowFragment", " getFieldValue key:" + key + "" + e);
        }
        return value;
    }
}
