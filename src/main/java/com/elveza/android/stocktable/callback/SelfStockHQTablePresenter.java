/*
 * Presents a list of stocks as a live quote table. Rows come from SelfStockManager's current group
 * (loadGroupStocks) or from a list passed to updateSelfStocks. stockCodes keeps the unsorted
 * order, and cachedStocks holds the StockInfo objects that quote replies update. updateTable must
 * run before any quote request: it sets displayKeys and, through buildRequestParams, the fields of
 * the two reused request bundles. requestQuotes then splits the codes between P5059 and
 * StockSortCodec socket jobs, whose replies pass through stockHelper.mergeResults and applyResult
 * to the view. sortKey, set by header taps, drives both the server sort and the local sort.
 */
package com.elveza.android.stocktable.callback;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.elveza.account.AccountManager;
import com.elveza.android.callback.FragmentLife;
import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.ae.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5059.P5059Codec;
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stocktable.cache.SelfStockCache;
import com.elveza.android.stocktable.category.SelfStockHelper;
import com.elveza.android.stocktable.ui.view.table.TableTitleView;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.config.PushConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.manager.StockCodeManager;
import com.elveza.stock.selfstock.SelfStockConfig;
import com.elveza.stock.selfstock.api.SelfStockApi;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.display.SelfDisplayKeyHelper;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.selfstock.model.SelfStockEvent;
import com.elveza.stock.util.HqTableTextSize;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Its methods run on the main thread (EventBus MAIN), in socket job callbacks and on a worker
 * thread from loadFromCache. For that reason the row list and the cache are changed inside
 * synchronized blocks.
 */
public class SelfStockHQTablePresenter {

    /**
     * Set by attachView and cleared by detachView. Nearly every public method and every reply
     * handler returns early while it is null, so calls made while detached change nothing on
     * screen.
     */
    protected TableCallback view;

    /**
     * 上下文
     */
    private Activity activity;
    /**
     * Every socket job is bound to this fragment through FragmentLife, and the constructor reads
     * its activity and class name once.
     */
    private Fragment fragment;
    /**
     * The fragment's canonical class name, used as the job name prefix; the one-shot full requests
     * add "-P5059-all" or "-P5502-all".
     */
    private String pageName;
    /**
     * 最新股票列表
     */
    private ArrayList<StockInfo> stockList;
    /**
     * 缓存数据
     */
    private ArrayList<StockInfo> cachedStocks;
    /**
     * The codes of the rows in stockList, in the order they were loaded. Sorting in
     * loadGroupStocks reorders only stockList, so applyStockList uses this order to restore the
     * default row order, and requestQuotes pages over it.
     */
    private List<String> stockCodes;
    /**
     * Counts the loaded codes for which StockMarketUtil.isIndexStock returns false. It is passed
     * to needsPagedRequest and to sortStocks.
     */
    private int indexStockCount;

    /**
     * Holds the cache flags (windowCacheEnabled, linuxCacheEnabled, cacheValid) that the request
     * methods set, plus the merge state that requestQuotes resets before each round.
     */
    private SelfStockHelper stockHelper;

    /**
     * The columns last applied by updateTable. isKeysChanged compares against them,
     * buildRequestParams turns them into request fields, and onTitleClick searches them for the
     * tapped column.
     */
    private List<SelfDisplayKeyConfigPo> displayKeys;
    /**
     * The column currently sorted on, or null for the default order. A click state of 1 means
     * descending in both fill*Sort methods and in the local sortByKey calls; any other state means
     * ascending.
     */
    private SelfDisplayKeyConfigPo sortKey;
    /**
     * When true, non-default groups with four or more keys get an extra unsortable column with key
     * id 1000 in updateTable.
     */
    private boolean addsExtraKey;

    /**
     * The looping StockSortCodec job from requestQuotesBatch. It is cancelled when a later request
     * finds no codes left for that protocol.
     */
    Job stockJob;
    /**
     * The looping P5059 job from requestSelfStocks. It is cancelled when a later request has no
     * codes for that protocol.
     */
    Job quoteJob;

    /**
     * Request id of the last group query made in switchGroup. onEvent accepts only type 913 events
     * carrying this id.
     */
    private int groupQueryId;
    /**
     * Request id of the last query made by switchGroup on the default-group path. onEvent accepts
     * only type 921 events carrying this id.
     */
    private int queryId;

    /**
     * Picks between two paths. The default group takes its stocks from updateSelfStocks and its
     * keys from createDefaultKeys. Other groups read both from SelfStockManager.
     */
    private boolean isDefaultGroup;

    /**
     * Added in attachView and removed in detachView. It reacts only to the "hq_table_text_size"
     * key and pushes the title, body and header sizes, read fresh from HqTableTextSize, to the
     * view.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (view == null) {
                return;
            }
            // A null key is ignored; the key is checked by name before any sizes are read.
            if (key != null) {
                if (key.equals("hq_table_text_size")) {
                    float titleTextSize = HqTableTextSize.getTitleTextSize();
                    float bodyTextSize = HqTableTextSize.getBodyTextSize();
                    float headerTextSize = HqTableTextSize.getHeaderTextSize();
                    view.onScaleChanged(titleTextSize, bodyTextSize, headerTextSize);
                }
            }
        }
    };
    /**
     * 行情请求的字段
     */
    private DataBundle quoteRequest = new DataBundle();
    /**
     * 自选股请求的字段
     */
    private DataBundle selfStockRequest = new DataBundle();

    /**
     * Reads the activity from the fragment once, so the fragment should already be attached. The
     * activity is used later for the log events in onTitleClick and logSortClick.
     */
    public SelfStockHQTablePresenter(Fragment fragment, boolean isDefaultGroup, boolean addsExtraKey) {
        this.fragment = fragment;

        // Kept only to get the application context for EMLogEvent calls.
        activity = fragment.getActivity();
        stockHelper = new SelfStockHelper();

        pageName = fragment.getClass().getCanonicalName();

        stockList = new ArrayList<StockInfo>();
        cachedStocks = new ArrayList<StockInfo>();
        stockCodes = new ArrayList<String>();

        this.isDefaultGroup = isDefaultGroup;
        this.addsExtraKey = addsExtraKey;
    }

    /**
     * The isRegistered check keeps a second attachView from registering with EventBus twice, which
     * EventBus rejects with an exception.
     */
    public void attachView(TableCallback<SelfDisplayKeyConfigPo, TableTitleView.HeaderItem, StockInfo> callback) {
        view = callback;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        HqTableTextSize.addListener(prefListener);
    }

    /**
     * Writes cachedStocks to SelfStockCache so loadFromCache can show the saved quotes next time.
     */
    public void onStop() {
        saveDataToCache2();
    }

    /**
     * Undoes attachView. Clearing view makes later job replies and events return early instead of
     * drawing.
     */
    public void detachView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        HqTableTextSize.removeListener(prefListener);
        view = null;
    }

    /**
     * 重新加载数据
     */
    public void reload() {
        // Clearing sortKey returns the table to its default order; updateTable then finds the sort
        // column again from each key's isSortState.
        if (view == null) {
            return;
        }
        sortKey = null;
        // For the default group, passing null leaves the lists as they are and only reports
        // whether stockList is empty. For other groups, loadGroupStocks rebuilds the list and
        // returns true when the group's stocks are not loaded yet. Either result becomes
        // needReload.
        boolean needReload = isDefaultGroup ? updateSelfStocks((List<SelfStockPo>) null) : loadGroupStocks(false, false, false);
        updateTable(needReload, false);
    }

    /**
     * @param needReload 是否需要重新加载表
     */
    public void updateTable(boolean needReload, boolean onlyTitle) {
        // Returns early while detached. Note that sortKey has already been cleared when this is
        // reached from reload.
        if (view == null) {
            return;
        }

        // Title-only refresh: resends the current displayKeys and rows with no new header items,
        // and keeps the current sortKey.
        if (onlyTitle) {
            view.onDataUpdated(true, displayKeys, null, stockList, needReload, false);
            view.onScrollChanged(!hasSortKey(), getSortKeyId(), getSortClickState());
            return;
        }

        List<SelfDisplayKeyConfigPo> displayKeyList;
        // The default group gets a freshly created key list on every call, while other groups use
        // the list held by SelfStockManager.
        if (isDefaultGroup) {
            displayKeyList = SelfDisplayKeyHelper.createDefaultKeys();
        } else {
            displayKeyList = SelfStockManager.getInstance().getDisplayKeyList();
        }
        // With no key list, the view is not updated and displayKeys keeps its old value.
        if (displayKeyList == null) {
            return;
        }

        int keysCount = displayKeyList.size();
        // Only for non-default groups with addsExtraKey and at least four keys. Site, uid and
        // work-site values are copied from the first key, and the new key gets id 1000. For
        // example, keys 1,2,3,5 become 1,2,3,5,1000 and keysCount goes from 4 to 5.
        if (!isDefaultGroup && addsExtraKey && keysCount >= 4) {
            SelfDisplayKeyConfigPo display = displayKeyList.get(0);
            int extraKeyId = 1000;
            SelfDisplayKeyConfigPo displayKeyConfigPo = new SelfDisplayKeyConfigPo(display.getProjectSiteId(), display.getUid(), display.getWorkSiteId(),
                    display.getWorkSiteSubNo(), extraKeyId, LocaleResources.getString(""), 0);
            displayKeyList.add(displayKeyConfigPo);
            keysCount += 1;
        }

        List<TableTitleView.HeaderItem> headerItems = null;
        // Cleared here so that it is set again below from whichever key has isSortState true.
        sortKey = null;
        // Headers and request fields are rebuilt only when forced or when key ids differ in count
        // or order. Otherwise only the sort column is looked up again, and headerItems stays null
        // so the view keeps its header.
        if (needReload || isKeysChanged(displayKeyList)) {
            displayKeys = displayKeyList;
            // With zero keys, displayKeys is now empty but the view is not told.
            if (keysCount == 0) {
                return;
            }
            SelfDisplayKeyConfigPo displayKeyConfigPo;
            headerItems = new ArrayList<TableTitleView.HeaderItem>(keysCount);
            TableTitleView.HeaderItem headerItem;
            // Unlike the loop in the else branch, this loop does not stop early, so if several
            // keys report isSortState the last one becomes sortKey.
            for (int i = 0; i < keysCount; i++) {
                displayKeyConfigPo = displayKeyList.get(i);
                if (displayKeyConfigPo.isSortState()) {
                    sortKey = displayKeyConfigPo;
                }
                int id = displayKeyConfigPo.getKeyId();
                headerItem = new TableTitleView.HeaderItem(id, displayKeyConfigPo.getKeyName());
                // The extra column added above can never be chosen for sorting.
                if (id == 1000) {
                    headerItem.setSortState(TableTitleView.HeaderItem.STATE_DISABLED);
                }
                headerItems.add(headerItem);
            }
            // Must come after displayKeys is assigned above, because it reads displayKeys to pick
            // the request fields.
            buildRequestParams();

        } else {
            displayKeys = displayKeyList;
            SelfDisplayKeyConfigPo displayKeyConfigPo;
            for (int i = 0; i < keysCount; i++) {
                displayKeyConfigPo = displayKeyList.get(i);
                if (displayKeyConfigPo.isSortState()) {
                    sortKey = displayKeyConfigPo;
                    break;
                }
            }
        }

        // The first argument is false here, while the title-only path passes true. headerItems is
        // null unless the headers were rebuilt.
        view.onDataUpdated(false, displayKeyList, headerItems, stockList, needReload, false);

        view.onScrollChanged(!hasSortKey(), getSortKeyId(), getSortClickState());
    }

    /**
     * Compares only key ids, position by position, so changes to names or sort states alone do not
     * count. On the first call displayKeys is null, so this returns true. Example: old ids 1,2,3
     * against new ids 1,3,2 gives true at index 1.
     */
    private boolean isKeysChanged(List<SelfDisplayKeyConfigPo> newKeys) {
        if (displayKeys == null) {
            return true;
        }

        int size = newKeys.size();
        if (size != displayKeys.size()) {
            return true;
        }

        SelfDisplayKeyConfigPo newKey;
        SelfDisplayKeyConfigPo oldKey;
        for (int i = 0; i < size; i++) {
            newKey = newKeys.get(i);
            oldKey = displayKeys.get(i);
            if (newKey.getKeyId() != oldKey.getKeyId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新选中的自选股列表
     *
     * @param list 自选股列表, 为null时不更新
     * @return 股票列表是否为空
     */
    public boolean updateSelfStocks(List<SelfStockPo> list) {
        // A null list changes nothing and only reports whether the current stockList is empty,
        // which is how reload uses it.
        if (list != null) {
            synchronized (stockList) {
                int len = list.size();
                stockCodes.clear();
                stockList.clear();
                indexStockCount = 0;
                // Builds the new rows in a separate list. Entries are skipped when the code is
                // empty, the name fails isInvalidName, or the trimmed name equals the code.
                // Example: three entries, one with an empty code and one named by its own code,
                // give a single row. Unlike loadGroupStocks, no names are refreshed, nothing is
                // filtered and nothing is sorted.
                if (len > 0) {
                    String codeWithMarket;
                    String stockName;
                    SelfStockPo selfStockPo;
                    ArrayList<StockInfo> temp = new ArrayList<>(len);
                    int stockCount = 0;
                    for (int i = 0; i < len; i++) {
                        selfStockPo = list.get(i);
                        codeWithMarket = selfStockPo.getCodeWithMarket();
                        if (!StringUtils.isEmpty(codeWithMarket)) {
                            stockName = selfStockPo.getName();
                            if (!SelfStockManager.isInvalidName(stockName) && !stockName.trim().equals(codeWithMarket)) {
                                stockCodes.add(codeWithMarket);
                                temp.add(new StockInfo(codeWithMarket, stockName));
                                if (!StockMarketUtil.isIndexStock(codeWithMarket)) {
                                    stockCount += 1;
                                }
                            }
                        }
                    }
                    // The new list replaces stockList, and stockCodes already holds the same codes
                    // in the same order.
                    stockList = temp;
                    indexStockCount = stockCount;
                }
            }

            // cachedStocks gets the same StockInfo references as stockList, so quote updates
            // applied to the cache also show in the rows.
            synchronized (cachedStocks) {
                cachedStocks.clear();
                cachedStocks.addAll(stockList);
            }
        }
        // True means there are no rows to show.
        return stockList == null || stockList.size() == 0;
    }

    /**
     * Rebuilds stockList, stockCodes and cachedStocks from a copy of the current group's stocks in
     * SelfStockManager. It returns true only when the group exists but its stocks are not loaded
     * yet; in that case the lists are left cleared. If there is no group, stockList is left as it
     * is but cachedStocks is emptied. The arguments only control the view notification at the end.
     */
    public boolean loadGroupStocks(boolean resetScroll, boolean fastLoad, boolean resetWindow) {
        boolean needReset = false;
        List<StockInfo> stockInfoCacheList = new ArrayList<>();
        SelfStockGroupPo selfStockGrop = SelfStockManager.getInstance().getGroup(false);
        if (selfStockGrop != null) {
            String stockCodeWithMarket;
            String stockName;
            SelfStockPo selfStockPo;
            synchronized (stockList) {
                stockCodes.clear();
                stockList.clear();
                indexStockCount = 0;
                // When this is false, the cleared lists stay empty and the caller is told to
                // reset.
                if (SelfStockManager.getInstance().isGetStockOnGroup(selfStockGrop)) {
                    ArrayList<SelfStockPo> stocks = SelfStockManager.getInstance().getCopySelfStockList(false);

                    int count = stocks.size();
                    if (count > 0) {
                        ArrayList<StockInfo> temp = new ArrayList<StockInfo>(count);
                        int stockCount = 0;
                        for (int i = 0; i < count; i++) {
                            selfStockPo = stocks.get(i);
                            if (selfStockPo != null) {
                                stockCodeWithMarket = selfStockPo.getCodeWithMarket();
                                if (!StringUtils.isEmpty(stockCodeWithMarket)) {
                                    stockName = selfStockPo.getName();
                                    try {
                                        // A name that is invalid or equal to its code is refreshed
                                        // through updateSelfStockValue. If that call throws, the
                                        // stock is dropped from both lists.
                                        if (SelfStockManager.isInvalidName(stockName) || stockName.trim().equals(stockCodeWithMarket)) {
                                            SelfStockPo newStockPo = SelfStockManager.getInstance().updateSelfStockValue(
                                                    stockCodeWithMarket);
                                            if (newStockPo != null) {
                                                stockName = newStockPo.getName();
                                            }
                                        }
                                    } catch (Exception e) {
                                        continue;
                                    }

                                    if (!SelfStockManager.isInvalidName(stockName) && !stockName.trim().equals(stockCodeWithMarket)) {
                                        // An existing StockInfo from cachedStocks is reused, so
                                        // quotes already received survive the rebuild.
                                        StockInfo stockInfo = SelfStockHelper.findByCode(cachedStocks, stockCodeWithMarket);
                                        if (stockInfo == null) {
                                            stockInfo = new StockInfo(stockCodeWithMarket, stockName);
                                        }

                                        // The cache keeps every stock with a valid name, including
                                        // those that isStockFiltered hides. So cachedStocks can
                                        // hold more entries than stockList.
                                        stockInfoCacheList.add(stockInfo);

                                        if (!SelfStockConfig.isStockFiltered(stockCodeWithMarket, selfStockPo.getType())) {
                                            temp.add(stockInfo);
                                            stockCodes.add(stockCodeWithMarket);
                                            if (!StockMarketUtil.isIndexStock(stockCodeWithMarket)) {
                                                stockCount += 1;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        indexStockCount = stockCount;

                        // A local sort by the current column, with click state 1 passed as true.
                        // Only stockList is reordered; stockCodes keeps the group's order.
                        if (hasSortKey() && temp.size() > 0) {
                            SelfStockHelper.sortByKey(temp, getSortKeyId(),
                                    getSortClickState() == 1 ? true : false);
                        }
                        stockList = temp;
                    }
                } else {
                    needReset = true;
                }
            }
        }
        synchronized (cachedStocks) {
            cachedStocks.clear();
            cachedStocks.addAll(stockInfoCacheList);
        }

        // The view is notified only when the caller asks for it and the group's stocks were
        // loaded. reload and reloadData pass false here and notify the view themselves.
        if (!needReset && resetScroll && view != null) {
            view.onLoadingChanged(fastLoad, resetWindow);
            view.onStocksUpdated(true, stockList, null, true, true);
        }
        return needReset;
    }

    /**
     * 切换自选股组
     */
    public void switchGroup(String groupId) {
        // For the default group, the API is asked for the given group's stocks and the reply
        // arrives as a type 921 event. Other groups use the current group from SelfStockManager:
        // they fetch its stocks with the user's tokens when not yet loaded (reply as type 913), or
        // load them locally right away.
        if (isDefaultGroup) {
            queryId = SelfStockApi.getInstance().getOtherSelfStocks(groupId).requestId;
        } else {
            SelfStockGroupPo group = SelfStockManager.getInstance().getGroup(false);
            if (group == null) {
                return;
            }
            String loadGroupId = null;
            if (!SelfStockManager.getInstance().isGetStockOnGroup(group)) {
                loadGroupId = group.getGroupId();
            }
            if (StringUtils.isNotEmpty(loadGroupId)) {
                groupQueryId = SelfStockApi.getInstance().getSelfStocksOnGroupId(AccountManager.currentUser.getCToken(),
                        AccountManager.currentUser.getUToken(), loadGroupId).requestId;
            } else {
                loadGroupStocks(true, true, true);
            }
        }
    }

    /**
     * Runs on the main thread. Only replies to the latest query id of each type are used; replies
     * to earlier queries return at the id checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelfStockEvent event) {
        if (event == null || view == null) {
            return;
        }

        switch (event.getType()) {
            case 913:
                if (groupQueryId != event.getRequestId()) {
                    return;
                }

                // A result of -1 makes the view reset. Any other result reloads the rows, this
                // time with the view notified.
                if (event.getResult() == -1) {
                    view.onReset();
                } else {
                    loadGroupStocks(true, true, true);
                }
                break;
            case 921:
                if (queryId != event.getRequestId()) {
                    return;
                }
                if (event.getResult() == -1) {
                    view.onReset();
                } else {
                    // The event data is cast to the list type updateSelfStocks expects, and the
                    // view is then told the loading state and given the new rows.
                    List<SelfStockPo> list = (List<SelfStockPo>) event.getData();
                    updateSelfStocks(list);
                    view.onLoadingChanged(true, true);
                    view.onStocksUpdated(true, stockList, null, true, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 将数据保存到缓存中
     */
    public void saveDataToCache2() {
        // Skipping an empty cache keeps an earlier saved list from being overwritten with nothing.
        // A failed save is only logged.
        if (cachedStocks.size() == 0) {
            return;
        }

        try {
            SelfStockCache.instance.save(cachedStocks);
        } catch (Exception e) {
            Logger.error("SelfStockHQTablePresenter", "error in saveDataToCache()", e);
        }
    }

    /**
     * 在子线程中用缓存数据填充股票列表
     */
    public void loadFromCache() {
        // Does nothing while sorted. sortKey is checked again on the worker thread because a
        // header tap may set it in between.
        if (view == null || hasSortKey()) {
            return;
        }

        // The whole load, the fill and the view callback run on this new thread, not the main
        // thread.
        EMThreadFactory.newThread().start(
                new Runnable() {
                    @Override
                    public void run() {
                        if (view == null) {
                            return;
                        }

                        boolean filled = false;
                        // This local shadows the field; the field is reached through
                        // SelfStockHQTablePresenter.this below.
                        List<StockInfo> stockList = SelfStockCache.instance.load();
                        // Requires both a saved list and rows already loaded; saved data only
                        // fills rows that exist.
                        if (stockList == null || SelfStockHQTablePresenter.this.stockList.isEmpty()
                                || hasSortKey()) {
                            return;
                        }
                        synchronized (cachedStocks) {
                            // fillFromCache reports whether anything was copied into cachedStocks.
                            // Only then is the view given the cache as the changed items.
                            filled = SelfStockHelper.fillFromCache(stockList, cachedStocks);
                        }

                        if (!filled) {
                            return;
                        }

                        view.onStocksUpdated(false, SelfStockHQTablePresenter.this.stockList, cachedStocks, false, true);
                    }
                }
        );
    }

    /**
     * 重新绘制页面
     */
    public void refreshView(boolean includeTitle) {
        if (view == null) {
            return;
        }
        // When the title is not redrawn, stockList is first re-sorted from cachedStocks with the
        // current sort settings.
        if (!includeTitle) {
            sortStocks(stockList, cachedStocks);
        }
        view.onStocksUpdated(true, stockList, stockList, false, includeTitle);
    }

    /**
     * Page size grows with view.getColumnCount(). Example: a detached view gives 8; a count at or
     * above PORTFOLIO_PUSH_COUNT is used as is; above 16 (and below that limit) it gives 29;
     * otherwise it is count times 1.8, truncated, so 10 gives 18 and 7 gives 12.
     */
    public int getPageSize() {
        if (view == null) {
            return 8;
        }

        int columnCount = view.getColumnCount();
        if (columnCount >= PushConfig.PORTFOLIO_PUSH_COUNT) {
            return columnCount;
        }

        if (columnCount > 16) {
            return 29;
        }

        return (int) (columnCount * 1.8F);
    }

    public void reloadData(boolean paused) {
        if (view == null) {
            return;
        }

        // When paused, or for the default group, the rows are not rebuilt and only the current
        // list is re-sorted and resent.
        if (!isDefaultGroup && !paused) {
            loadGroupStocks(false, false, false);
        }

        // Sorts in place with click state 1 passed as true, matching the sort in loadGroupStocks.
        if (hasSortKey() && stockList.size() > 0) {
            SelfStockHelper.sortByKey(stockList, getSortKeyId(), getSortClickState() == 1 ? true : false);
        }

        if (stockList == null) {
            return;
        }
        view.onStocksUpdated(true, stockList, null, true, false);
        view.onScrollChanged(!hasSortKey(), getSortKeyId(), getSortClickState());
    }

    public void onTitleClick(TableTitleView.HeaderItem item) {
        // A tap that matches the current state (both null, or the same column with the same click
        // state) does not reorder anything and only requests quotes again.
        if ((item == null && sortKey == null) || (item != null && sortKey != null && item.columnId == sortKey.getKeyId() && item.getSortState() == sortKey.getClickState())) {
            requestQuotes();
            return;
        }

        // The old column's click state goes back to 0 before a new one is chosen, so at most one
        // key holds a non-zero state.
        if (sortKey != null) {
            sortKey.setClickState(0);
        }

        // The key whose id equals the tapped column takes that column's state. Example: sorted on
        // id 2 with state 1, a tap on id 2 with state 2 resets it to 0 and then sets 2.
        if (item != null) {
            SelfDisplayKeyConfigPo displayKeyConfigPo;
            int len = displayKeys.size();
            for (int i = 0; i < len; i++) {
                displayKeyConfigPo = displayKeys.get(i);
                if (displayKeyConfigPo.getKeyId() == item.columnId) {
                    sortKey = displayKeyConfigPo;
                    sortKey.setClickState(item.getSortState());
                    break;
                }
            }

            logSortClick(item.columnId);
        } else {
            sortKey = null;
            EMLogEvent.w(activity.getApplicationContext(), "zd.zx.default");
        }

        // Named asc, but it holds whether a sort column is set; false makes applyStockList restore
        // the default order.
        boolean asc = hasSortKey();

        applyStockList(asc);
    }

    private void applyStockList(boolean needSort) {
        if (view == null) {
            return;
        }

        // With no codes loaded, there is nothing to rebuild or show.
        int sizes = stockCodes.size();
        if (sizes < 1) {
            return;
        }
        String code;

        // Restores the default order by looking up each stored code in stockList, in stockCodes
        // order. Codes with no row are dropped. When sorting, the list is passed on unchanged.
        if (!needSort) {
            synchronized (stockList) {
                StockInfo temp;
                ArrayList<StockInfo> newList = new ArrayList<>(sizes);
                for (int i = 0; i < sizes; i++) {
                    code = stockCodes.get(i);
                    temp = SelfStockHelper.findByCode(stockList, code);
                    if (temp != null) {
                        newList.add(temp);
                    }
                }
                stockList = newList;
            }
        }
        view.onLoadingChanged(false, true);
        view.onStocksUpdated(true, stockList, null, false, true);
    }

    /**
     * Used as the request id and protocol flag of a quote round, so it changes with the sort
     * column. Example: unsorted gives -1 + 1000 = 999, and sorting on key 2 gives 1002.
     */
    private int getExtraKeyId() {
        return getSortKeyId() + 1000;
    }

    /**
     * 分页请求行情
     */
    public void requestQuotes() {
        if (view == null) {
            return;
        }

        // Nothing is sent while no codes are loaded.
        final int stockSize = stockCodes.size();

        if (stockSize == 0) {
            return;
        }

        // Clears the merge state left by the previous round before new requests are sent.
        stockHelper.reset();

        // The request window starts at the row number the view reports.
        int start = view.getRowCount();
        final int requestId = getExtraKeyId();
        int pageSize = getPageSize();
        // needsPagedRequest decides, from the code count, the sort state and the page size,
        // whether only one page of codes is requested.
        boolean fastPush = SelfStockHelper.needsPagedRequest(indexStockCount, stockSize, hasSortKey(), pageSize);

        if (fastPush) {
            // Only for pages smaller than PORTFOLIO_PUSH_COUNT. Example: pageSize 18 moves start
            // back by (int)(18 * 2 / 9) = 4, and a start of 2 becomes -2 and is clamped to 0.
            if (pageSize < PushConfig.PORTFOLIO_PUSH_COUNT) {
                // 起始位置向前多请求一部分
                start -= (int) (pageSize * 2.0f / 9.0f);
                if (start < 0) {
                    start = 0;
                }
            }
            // A null page means there is nothing to request this round.
            List<String> codes = SelfStockHelper.getPageCodes(hasSortKey(), stockCodes, start, pageSize);
            if (codes == null) {
                return;
            }

            LoopJob.Life life = SelfStockHelper.getLoopLife(codes);

            // Paged rounds pass end -1. requestQuotesBatch then counts every code it keeps, and
            // requestSelfStocks counts all codes and marks the request as a push request.
            ArrayList<String> linuxCodes = SelfStockHelper.getLinuxCodes(codes);
            requestQuotesBatch(requestId, -1, stockCodes, linuxCodes, life);

            // The codes sent through StockSortCodec are removed here, so only the rest go to
            // P5059. This also changes the list returned by getPageCodes.
            if (linuxCodes != null) {
                codes.removeAll(linuxCodes);
            }
            requestSelfStocks(requestId, -1, codes, life);
            return;
        }

        // Unpaged rounds send the full code lists but ask for at most end items. Example: start 10
        // and pageSize 18 with 20 stocks give end 20.
        int end = start + pageSize;
        if (end > stockSize) {
            end = stockSize;
        }

        LoopJob.Life life = SelfStockHelper.getLoopLife(stockCodes);

        List<String> windowsCodes = SelfStockHelper.getWindowsCodes(stockCodes);
        requestSelfStocks(requestId, end, windowsCodes, life);

        ArrayList<String> linuxCodes = SelfStockHelper.getLinuxCodes(stockCodes);
        requestQuotesBatch(requestId, end, stockCodes, linuxCodes, life);
    }

    /**
     * 请求全部股票的行情
     */
    public void requestAllQuotes() {
        // Sends one-shot, non-looping requests for every code, with request id 2000.
        if (view == null) {
            return;
        }

        final int stockSize = stockCodes.size();

        if (stockSize == 0) {
            return;
        }

        int pageSize = getPageSize();
        // Acts only when there are more stocks than one page and SelfStockConfig.enabled is false.
        // The success callbacks of these requests set that flag to false again.
        if (stockSize > pageSize && !SelfStockConfig.enabled) {
            final int requestId = 2000;

            LoopJob.Life life = SelfStockHelper.getLoopLife(stockCodes);

            List<String> codes = SelfStockHelper.getWindowsCodes(stockCodes);
            // Each count is the size of its own code list, so the full list is asked for from each
            // protocol.
            requestSelfStocks(requestId, codes.size(), codes, life);

            ArrayList<String> linuxCodes = SelfStockHelper.getLinuxCodes(stockCodes);
            requestQuotesBatch(requestId, linuxCodes.size(), stockCodes, linuxCodes, life);
            return;
        }
    }

    /**
     * True when no StockInfo objects are cached, for example before any load or after an empty
     * group.
     */
    public boolean isCacheEmpty() {
        return CollectionUtils.isEmpty(cachedStocks);
    }

    /**
     * True when the table has no rows to show.
     */
    public boolean isListEmpty() {
        return CollectionUtils.isEmpty(stockList);
    }

    /**
     * Fills both reused request bundles from the current displayKeys. Each gets a fixed base of
     * fields plus the fields each key needs; keys 1 to 3 and 1000 add nothing. Example: keys 4 and
     * 13 add AMOUNT and PE_RATIO to the StockSortCodec list, and AMOUNT, TOTAL_SHARES, NET_PROFIT
     * and EPS to the P5059 list.
     */
    private void buildRequestParams() {
        final int keysSize = displayKeys.size();

        List<SocketField> linuxFields = new ArrayList<>(keysSize + 20);
        linuxFields.add(P5501Request.CODE);
        linuxFields.add(P5501Request.NAME);
        linuxFields.add(P5501Request.MARKET);
        linuxFields.add(P5501Request.DECIMAL);
        linuxFields.add(P5501Request.PRE_CLOSE);
        linuxFields.add(P5501Request.PRICE);
        linuxFields.add(P5501Request.STATUS);
        linuxFields.add(P5501Request.CHANGE_RATE);
        linuxFields.add(P5501Request.CHANGE);
        linuxFields.add(P5501Request.OPEN);
        linuxFields.add(P5501Request.HIGH);
        linuxFields.add(P5501Request.LOW);
        linuxFields.add(P5501Request.SECURITY_TYPE);
        linuxFields.add(P5501Request.LIMIT_UP);
        linuxFields.add(P5501Request.LIMIT_DOWN);
        linuxFields.add(P5501Request.TRADE_STATE);
        linuxFields.add(P5501Request.DELAY_FLAG);
        linuxFields.add(P5501Request.QUOTE_TIME);
        linuxFields.add(P5501Request.UPDATE_TIME);
        linuxFields.add(P5501Request.SUSPENDED);
        linuxFields.add(P5501Request.EXTRA_FLAG);

        List<SocketField> windowsFields = new ArrayList<>(keysSize + 6);
        windowsFields.add(P5059Codec.CODE);
        windowsFields.add(P5059Codec.NAME);
        windowsFields.add(P5059Codec.MARKET);
        windowsFields.add(P5059Codec.PRICE);
        windowsFields.add(P5059Codec.PRE_CLOSE);
        windowsFields.add(P5059Codec.DECIMAL);

        // For some keys, P5059 gets the inputs rather than the value itself. For example, key 11
        // asks for BID_PRICE and ASK_PRICE, and key 14 asks for NET_ASSETS.
        int key;
        for (int i = 0; i < keysSize; i++) {
            key = displayKeys.get(i).getKeyId();
            switch (key) {
                case 4:
                    windowsFields.add(P5059Codec.AMOUNT);
                    linuxFields.add(P5501Request.AMOUNT);
                    break;
                case 5:
                    linuxFields.add(P5501Request.VOLUME);
                    windowsFields.add(P5059Codec.VOLUME);
                    break;
                case 6:
                    windowsFields.add(P5059Codec.AMPLITUDE);
                    windowsFields.add(P5059Codec.AMPLITUDE_BASE);
                    linuxFields.add(P5501Request.AMPLITUDE);
                    linuxFields.add(P5501Request.AMPLITUDE_BASE);
                    break;
                case 7:
                    linuxFields.add(P5501Request.CURRENT_VOLUME);
                    windowsFields.add(P5059Codec.CURRENT_VOLUME);
                    break;
                case 8:
                    linuxFields.add(P5501Request.VOLUME_RATIO);
                    windowsFields.add(P5059Codec.VOLUME_RATIO);
                    break;
                case 9:
                    linuxFields.add(P5501Request.BID_PRICE);
                    windowsFields.add(P5059Codec.BID_PRICE);
                    break;
                case 10:
                    linuxFields.add(P5501Request.ASK_PRICE);
                    windowsFields.add(P5059Codec.ASK_PRICE);
                    break;
                case 11:
                    linuxFields.add(P5501Request.ORDER_RATIO);
                    windowsFields.add(P5059Codec.BID_PRICE);
                    windowsFields.add(P5059Codec.ASK_PRICE);
                    break;
                case 12:
                    linuxFields.add(P5501Request.TURNOVER_RATE);
                    windowsFields.add(P5059Codec.TURNOVER_RATE);
                    break;
                case 13:
                    linuxFields.add(P5501Request.PE_RATIO);
                    windowsFields.add(P5059Codec.TOTAL_SHARES);
                    windowsFields.add(P5059Codec.NET_PROFIT);
                    windowsFields.add(P5059Codec.EPS);
                    break;
                case 14:
                    windowsFields.add(P5059Codec.NET_ASSETS);
                    linuxFields.add(P5501Request.PB_RATIO);
                    break;
                case 15:
                    linuxFields.add(P5501Request.TOTAL_MARKET_VALUE);
                    windowsFields.add(P5059Codec.TOTAL_SHARES);
                    break;
                case 16:
                    linuxFields.add(P5501Request.FLOAT_MARKET_VALUE);
                    windowsFields.add(P5059Codec.FLOAT_SHARES);
                    break;
                default:
                    break;
            }
        }

        int size = linuxFields.size();

        // Request type, field list and start position 0 stay fixed until the next rebuild. Sort,
        // codes, count and flag are added per request by the other methods.
        quoteRequest.put(StockSortCodec.requestType, RequestType.T1_ZI_XUAN);
        quoteRequest.put(StockSortCodec.fieldIdList, linuxFields.toArray(new SocketField[size]));
        quoteRequest.put(StockSortCodec.startPosition, Integer.valueOf(0));

        size = windowsFields.size();
        selfStockRequest.put(P5059Codec.REQUEST_TYPE,
                com.elveza.android.sdk.net.socket.protocol.p5059.dto.RequestType.T3_SELF_STOCK);
        selfStockRequest.put(P5059Codec.REQUEST_FIELDS, windowsFields.toArray(new SocketField[size]));
        selfStockRequest.put(P5059Codec.START, Integer.valueOf(0));
    }

    /**
     * Maps the sort key id (1 to 16) to a P5059 column id. No sort, or an unmapped id such as the
     * extra key 1000, sends 0. Click state 1 sends DESC and any other state sends ASC.
     */
    private void fillSelfStockSort() {
        short sortKeyId = 0;
        int clickState = 0;
        if (sortKey != null) {
            clickState = sortKey.getClickState();
            switch (sortKey.getKeyId()) {
                case 1:
                    sortKeyId = P5059Codec.COLUMN_IDS.getId(P5059Codec.PRICE).shortValue();
                    break;
                case 2:
                    sortKeyId = P5059Codec.COLUMN_IDS.getId(P5059Codec.CHANGE_RATE).shortValue();
                    break;
                case 3:
                    sortKeyId = P5059Codec.COLUMN_IDS.getId(P5059Codec.CHANGE).shortValue();
                    break;
                case 4:
                    sortKeyId = P5059Codec.COLUMN_IDS.getId(P5059Codec.AMOUNT).shortValue();
                    break;
                case 5:
                    sortKeyId = P5059Codec.COLUMN_IDS.getId(P5059Codec.VOLUME).shortValue();
                    break;
                case 6:
                    sortKeyId = P5059Codec.COLUMN_IDS.getId(P5059Codec.AMPLITUDE).shortValue();
                    break;
                case 7:
                    sortKeyId = P5059Codec.COLUMN_IDS.getId(P5059Codec.CURRENT_VOLUME).shortValue();
                    break;
                case 8:
                    sortKeyId = P5059Codec.COLUMN_IDS.getId(P5059Codec.VOLUME_RATIO).shortValue();
                    break;
                case 9:
                    sortKeyId = P5059Codec.COLUMN_IDS.getId(P5059Codec.BID_PRICE).shortValue();
                    break;
                case 10:
                    sortKeyId = P5059Codec.COLUMN_IDS.getId(P5059Codec.ASK_PRICE).shortValue();
                    break;
                case 11:
                    sortKeyId = P5059Codec.COLUMN_IDS.getId(P5059Codec.ORDER_RATIO).shortValue();
                    break;
                case 12:
                    sortKeyId = P5059Codec.COLUMN_IDS.getId(P5059Codec.TURNOVER_RATE).shortValue();
                    break;
                case 13:
                    sortKeyId = P5059Codec.COLUMN_IDS.getId(P5059Codec.PE_RATIO).shortValue();
                    break;
                case 14:
                    sortKeyId = P5059Codec.COLUMN_IDS.getId(P5059Codec.PB_RATIO).shortValue();
                    break;
                case 15:
                    sortKeyId = P5059Codec.COLUMN_IDS.getId(P5059Codec.TOTAL_MARKET_VALUE).shortValue();
                    break;
                case 16:
                    sortKeyId = P5059Codec.COLUMN_IDS.getId(P5059Codec.FLOAT_MARKET_VALUE).shortValue();
                    break;
                default:
                    break;
            }
        }

        selfStockRequest.put(P5059Codec.SORT_FIELD, Short.valueOf(sortKeyId));
        SortType sortType = SortType.ASC;
        if (clickState == 1) {
            sortType = SortType.DESC;
        }
        selfStockRequest.put(P5059Codec.SORT_TYPE, sortType);
    }

    /**
     * Same mapping for StockSortCodec, using P5501Request's sort field ids, stored as an Integer
     * sortId. No sort sends 0 with ASC.
     */
    private void fillQuoteSort() {
        int clickState = 0;
        short sortKeyId = 0;
        if (sortKey != null) {
            clickState = sortKey.getClickState();
            switch (sortKey.getKeyId()) {
                case 1:
                    sortKeyId = P5501Request.SortFieldMapper.getId(P5501Request.PRICE).shortValue();
                    break;
                case 2:
                    sortKeyId = P5501Request.SortFieldMapper.getId(P5501Request.CHANGE_RATE).shortValue();
                    break;
                case 3:
                    sortKeyId = P5501Request.SortFieldMapper.getId(P5501Request.CHANGE).shortValue();
                    break;
                case 4:
                    sortKeyId = P5501Request.SortFieldMapper.getId(P5501Request.AMOUNT).shortValue();
                    break;
                case 5:
                    sortKeyId = P5501Request.SortFieldMapper.getId(P5501Request.VOLUME).shortValue();
                    break;
                case 6:
                    sortKeyId = P5501Request.SortFieldMapper.getId(P5501Request.AMPLITUDE).shortValue();
                    break;
                case 7:
                    sortKeyId = P5501Request.SortFieldMapper.getId(P5501Request.CURRENT_VOLUME).shortValue();
                    break;
                case 8:
                    sortKeyId = P5501Request.SortFieldMapper.getId(P5501Request.VOLUME_RATIO).shortValue();
                    break;
                case 9:
                    sortKeyId = P5501Request.SortFieldMapper.getId(P5501Request.BID_PRICE).shortValue();
                    break;
                case 10:
                    sortKeyId = P5501Request.SortFieldMapper.getId(P5501Request.ASK_PRICE).shortValue();
                    break;
                case 11:
                    sortKeyId = P5501Request.SortFieldMapper.getId(P5501Request.ORDER_RATIO).shortValue();
                    break;
                case 12:
                    sortKeyId = P5501Request.SortFieldMapper.getId(P5501Request.TURNOVER_RATE).shortValue();
                    break;
                case 13:
                    sortKeyId = P5501Request.SortFieldMapper.getId(P5501Request.PE_RATIO).shortValue();
                    break;
                case 14:
                    sortKeyId = P5501Request.SortFieldMapper.getId(P5501Request.PB_RATIO).shortValue();
                    break;
                case 15:
                    sortKeyId = P5501Request.SortFieldMapper.getId(P5501Request.TOTAL_MARKET_VALUE).shortValue();
                    break;
                case 16:
                    sortKeyId = P5501Request.SortFieldMapper.getId(P5501Request.FLOAT_MARKET_VALUE).shortValue();
                    break;
                default:
                    break;
            }
        }

        quoteRequest.put(StockSortCodec.sortId, Integer.valueOf(sortKeyId));

        com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType sortType1 = com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.ASC;
        if (clickState == 1) {
            sortType1 = com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC;
        }
        quoteRequest.put(StockSortCodec.sortType, sortType1);
    }

    /**
     * Sends the given codes over P5059. A null or empty list turns off the window cache and
     * cancels the running quoteJob instead. appendId 2000 runs once; any other id starts a looping
     * job kept in quoteJob.
     */
    private void requestSelfStocks(int appendId, int end, List<String> codes, LoopJob.Life life) {
        if (codes == null) {
            stockHelper.windowCacheEnabled = false;
            if (quoteJob != null) {
                quoteJob.cancel();
            }
            return;
        }

        int size = codes.size();
        if (size == 0) {
            stockHelper.windowCacheEnabled = false;
            if (quoteJob != null) {
                quoteJob.cancel();
            }
            return;
        }
        stockHelper.windowCacheEnabled = true;

        selfStockRequest.put(P5059Codec.REQUEST_ID, Integer.valueOf(appendId));
        selfStockRequest.put(P5059Codec.CODES, codes.toArray(new String[size]));
        // Example: 30 codes with end 18 ask for 18; end -1, 0 or anything of 30 or more asks for
        // all 30. Sorting on key 13 always asks for all.
        int count = end;
        if (count <= 0 || count >= size) {
            count = size;
        }
        if (getSortKeyId() == 13) {
            count = size;
        }
        selfStockRequest.put(P5059Codec.COUNT, Integer.valueOf(count));
        PushType pushType = PushType.REQUEST;
        // Paged rounds (end -1) and the full request are sent as push requests. Other requests use
        // plain REQUEST.
        if (end == -1 || appendId == 2000) {
            pushType = PushType.PUSH_REQUEST;
        }
        selfStockRequest.put(CommonProtocolFields.PUSH_TYPE, pushType);
        // Filled last, so the sort reflects sortKey at the moment of sending.
        fillSelfStockSort();
        if (appendId == 2000) {
            SocketJobBuilder
                    .create(new P5059Codec(), pageName + "-P5059-all")
                    .request(selfStockRequest)
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataBundle response = job.getResponse();
                            // The reply's request id is passed on to mergeResults, so the merge
                            // sees which round the rows belong to.
                            boolean hasMore = response.get(ExtraField.HAS_MORE).isTrue();
                            int appendId = response.get(P5059Codec.REQUEST_ID).intValue();
                            SelfStockConfig.enabled = false;
                            List<DataBundle> stocks = response.get(P5059Codec.RESPONSE_LIST);
                            handleSelfStockResult(stocks, hasMore, appendId);
                        }
                    })
                    .bindTo(new FragmentLife(fragment))
                    .life(life)
                    .build()
                    .start();
        } else {
            quoteJob = SocketJobBuilder
                    .create(new P5059Codec(), pageName + "")
                    .request(selfStockRequest)
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataBundle response = job.getResponse();
                            boolean hasMore = response.get(ExtraField.HAS_MORE).isTrue();
                            int appendId = response.get(P5059Codec.REQUEST_ID).intValue();
                            List<DataBundle> stocks = response.get(P5059Codec.RESPONSE_LIST);
                            handleSelfStockResult(stocks, hasMore, appendId);
                        }
                    })
                    .bindTo(new FragmentLife(fragment))
                    .life(life)
                    .loop()
                    .build();
            quoteJob.start();
        }
    }

    /**
     * @param appendId 请求标识, 为 2000 时是全量请求
     */
    private void requestQuotesBatch(int appendId, int end, List<String> keys, ArrayList<String> codes, LoopJob.Life life) {
        // Sends the given codes over StockSortCodec. With no codes, both cache flags are turned
        // off and the running stockJob is cancelled.
        if (codes == null || codes.size() == 0) {
            stockHelper.cacheValid = false;
            stockHelper.linuxCacheEnabled = false;
            if (stockJob != null) {
                stockJob.cancel();
            }
            return;
        }
        // Cloned so that removing the converted codes below does not change the caller's list;
        // requestQuotes still needs its own list afterwards.
        codes = (ArrayList<String>) codes.clone();

        List<String> windowsCodes = null;
        int codeSize = codes.size();

        // Carries the round id as a short, and the reply handlers read it back as pushType; 999,
        // 1002 and 2000 all fit.
        quoteRequest.put(StockSortCodec.protocolFlag, Short.valueOf((short) appendId));
        fillQuoteSort();

        // 需要转换代码后单独请求的股票
        for (int i = 0; i < codeSize; i++) {
            String code = codes.get(i);
            if (StockCodeManager.needsConversion(code)) {
                if (windowsCodes == null) {
                    windowsCodes = new ArrayList<>();
                }
                windowsCodes.add(code);
            }
        }

        // Codes that need conversion go out in their own request through requestQuoteList, then
        // are removed from this request.
        if (windowsCodes != null) {
            stockHelper.cacheValid = true;
            requestQuoteList(end, windowsCodes);

            codes.removeAll(windowsCodes);
        }

        codeSize = codes.size();
        // If every code needed conversion, this request is dropped and its looping job is
        // cancelled.
        if (codeSize == 0) {
            stockHelper.linuxCacheEnabled = false;
            if (stockJob != null) {
                stockJob.cancel();
            }
            return;
        }
        stockHelper.linuxCacheEnabled = true;

        // Same clamp as in requestSelfStocks. Example: 12 codes with end 18 ask for 12.
        if (end <= 0 || end >= codeSize) {
            end = codeSize;
        }
        if (getSortKeyId() == 13) {
            end = codeSize;
        }
        quoteRequest.put(StockSortCodec.requestCount, Integer.valueOf(end));
        quoteRequest.put(StockSortCodec.requestData, codes.toArray(new String[codeSize]));

        // The full request runs once and sets SelfStockConfig.enabled to false on success. Other
        // ids replace stockJob with a new looping job.
        if (appendId == 2000) {
            SocketJobBuilder
                    .create(new StockSortCodec(), pageName + "-P5502-all")
                    .request(quoteRequest)
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataBundle response = job.getResponse();
                            short pushType = response.get(StockSortCodec.protocolFlag).shortValue();
                            SelfStockConfig.enabled = false;
                            List<DataBundle> datas = response.get(StockSortCodec.tableData);
                            handleSortResult(datas, pushType);
                        }
                    })
                    .bindTo(new FragmentLife(fragment))
                    .life(life)
                    .build()
                    .start();
        } else {
            stockJob = SocketJobBuilder
                    .create(new StockSortCodec(), pageName + "")
                    .request(quoteRequest)
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataBundle response = job.getResponse();
                            short pushType = response.get(StockSortCodec.protocolFlag).shortValue();
                            List<DataBundle> datas = response.get(StockSortCodec.tableData);
                            handleSortResult(datas, pushType);
                        }
                    })
                    .bindTo(new FragmentLife(fragment))
                    .life(life)
                    .loop()
                    .build();
            stockJob.start();
        }
    }

    /**
     * Sends converted codes through StockSortCodec in a looping job that follows
     * MarketHoursLife.hk instead of the caller's life. This job is bound only to the fragment and
     * is not stored for cancelling. Replies go to handleQuoteResult.
     */
    private void requestQuoteList(int end, List<String> codes) {
        if (codes == null) {
            return;
        }
        int len = codes.size();
        if (len == 0) {
            return;
        }

        // Example: 5 codes with end -1 ask for all 5.
        if (end <= 0 || end >= len) {
            end = len;
        }
        if (getSortKeyId() == 13) {
            end = len;
        }
        quoteRequest.put(StockSortCodec.requestCount, Integer.valueOf(end));
        // The original codes are converted before sending. The array is sized from the original
        // count, so the conversion is expected to return one code per input.
        List<String> ourCodes = StockCodeManager.convertCodes(codes);
        quoteRequest.put(StockSortCodec.requestData, ourCodes.toArray(new String[len]));
        SocketJobBuilder
                .create(new StockSortCodec(), pageName + "")
                .request(quoteRequest)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle response = job.getResponse();
                        short pushType = response.get(StockSortCodec.protocolFlag).shortValue();
                        List<DataBundle> datas = response.get(StockSortCodec.tableData);
                        handleQuoteResult(datas, pushType);
                    }
                })
                .bindTo(new FragmentLife(fragment))
                .life(MarketHoursLife.hk)
                .loop()
                .build()
                .start();
    }

    /**
     * The three reply handlers differ only in which slot of mergeResults receives the parsed rows:
     * the first for P5059, the second for StockSortCodec, and the third for converted codes.
     */
    private void handleQuoteResult(List<DataBundle> quoteList, int pushType) {
        List<StockInfo> stocks = SelfStockHelper.parseQuoteList(quoteList, cachedStocks);
        // The protocol flag echoed in the reply is turned back into the round id that was sent.
        int requestId = SelfStockHelper.toRequestId(pushType);

        ArrayList<StockInfo> newStockInfos = stockHelper.mergeResults(null, null, stocks, requestId, hasSortKey());
        applyResult(newStockInfos);
    }

    private void handleSortResult(List<DataBundle> sortList, int pushType) {
        List<StockInfo> stocks = SelfStockHelper.parseQuoteList(sortList, cachedStocks);
        int requestId = SelfStockHelper.toRequestId(pushType);

        ArrayList<StockInfo> newStockInfos = stockHelper.mergeResults(null, stocks, null, requestId, hasSortKey());
        applyResult(newStockInfos);
    }

    /**
     * Here the request id comes straight from the P5059 reply rather than being converted from a
     * push type.
     */
    private void handleSelfStockResult(List<DataBundle> selfStockPoList, boolean hasMore, int appendId) {
        List<StockInfo> stocks = SelfStockHelper.parseSelfStockList(selfStockPoList, hasMore, cachedStocks);
        ArrayList<StockInfo> newStockInfos = stockHelper.mergeResults(stocks, null, null, appendId, hasSortKey());
        applyResult(newStockInfos);
    }

    /**
     * Merged rows are always written into cachedStocks. The view is told only when rows are shown,
     * and it gets the changed items rather than a new list.
     */
    private void applyResult(ArrayList<StockInfo> newStockInfos) {
        if (view == null) {
            return;
        }

        if (newStockInfos == null || newStockInfos.size() == 0) {
            return;
        }
        SelfStockHelper.updateStocks(cachedStocks, newStockInfos);
        if (stockList.size() == 0) {
            return;
        }

        view.onStocksUpdated(false, stockList, newStockInfos, false, false);
    }

    /**
     * 股票列表发生变化的时候调用，通知view
     */
    public void onStockListChanged(ArrayList<StockInfo> newStockInfos) {
        if (sortKey != null) {
            return;
        }
        applyResult(newStockInfos);
    }

    /**
     * 排序
     */
    public void sortStocks(List<StockInfo> dest, ArrayList<StockInfo> src) {
        if (view == null) {
            return;
        }
        SelfStockHelper.sortStocks(dest, src, hasSortKey(), getSortKeyId(), getSortClickState(), getPageSize(), indexStockCount);
    }

    private boolean hasSortKey() {
        return sortKey != null;
    }

    /**
     * Returns -1 when unsorted, so getExtraKeyId gives 999 and no key-specific branch such as the
     * key 13 full count applies.
     */
    private int getSortKeyId() {
        return sortKey != null ? sortKey.getKeyId() : -1;
    }

    /**
     * Returns 0 when unsorted, which the fill*Sort methods treat as ascending.
     */
    private int getSortClickState() {
        return sortKey != null ? sortKey.getClickState() : 0;
    }

    /**
     * Logs a sort event for certain key ids only; any other id logs nothing.
     */
    private void logSortClick(int sortKeyId) {
        switch (sortKeyId) {
            case 1:
                EMLogEvent.w(activity.getApplicationContext(), "zd.zx.zuixin");
                break;
            case 2:
                EMLogEvent.w(activity.getApplicationContext(), "zd.zx.zhangfu");
                break;
            case 3:
                EMLogEvent.w(activity.getApplicationContext(), "zd.zx.zhangdie");
                break;
            case 5:
                EMLogEvent.w(activity.getApplicationContext(), "zd.zx.zongshou");
                break;
            case 7:
                EMLogEvent.w(activity.getApplicationContext(), "");
                break;
            case 8:
                EMLogEvent.w(activity.getApplicationContext(), "zd.zx.liangbi");
                break;
            case 9:
                EMLogEvent.w(activity.getApplicationContext(), "");
                break;
            case 10:
                EMLogEvent.w(activity.getApplicationContext(), "");
                break;
            case 12:
                EMLogEvent.w(activity.getApplicationContext(), "zd.zx.huanshou");
                break;
            case 13:
                EMLogEvent.w(activity.getApplicationContext(), "zd.zx.shiyin");
                break;
            case 15:
                EMLogEvent.w(activity.getApplicationContext(), "");
                break;
            case 16:
                EMLogEvent.w(activity.getApplicationContext(), "zd.zx.ltshizhi");
                break;
            default:
                break;
        }
    }

    /** A tap on a column title (null: the name column), under the names the table pages call. */
    public void sortByColumn(TableTitleView.HeaderItem item) {
        onTitleClick(item);
    }

    /**
     * Same handling as onTitleClick.
     */
    public void onRightTitleClick(TableTitleView.HeaderItem item) {
        onTitleClick(item);
    }
}
