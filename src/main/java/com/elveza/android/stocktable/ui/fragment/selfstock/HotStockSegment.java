/*
 * Shows a two-column grid of up to six hot stocks for the current SelfStockConfig.currentMode,
 * lets the user tick some of them and imports the ticked ones into a self-stock group. onCreate
 * builds the views and loads a map from mode to stock list through MarketRepository. That map
 * becomes sourceCache, and refreshDisplayCache draws a random sample of it into displayCache,
 * which updateList hands to HotStockAdapter. After each list is shown, refreshQuotes splits the
 * displayed codes by market prefix and starts two socket jobs whose callbacks copy live prices
 * onto the displayed items in place. Quote jobs are cancelled on pause, on destroy and before
 * every list change, and are restarted when a list is shown again or market permissions change.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.mvp.segment.Segment;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5059.P5059Request;
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.StockTradeStatus;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.SelfStockHelper;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.rx.result.ResultErrorDispatcher;
import com.elveza.emis.lib.rx.scheduler.RxDisposables;
import com.elveza.emis.lib.rx.scheduler.RxSchedulers;
import com.elveza.emis.lib.ui.recyclerview.decoration.GridDividerItemDecoration;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;
import com.elveza.service.market.MarketRepository;
import com.elveza.service.market.bean.hotstock.HotStockResp;
import com.elveza.stock.manager.StockSocketHelper;
import com.elveza.stock.selfstock.SelfStockConfig;
import com.elveza.stock.selfstock.SelfStockImporter;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.StockInfoPo;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;
import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 热门股票
 */
public class HotStockSegment extends Segment implements View.OnClickListener {

    /**
     * 每页显示的最大个数
     */
    private final int maxDisplayCount = 6;

    /**
     * refreshView is made visible only while the grid holds placeholders, and a click on it
     * reloads data only when the current mode has nothing to show.
     */
    private ImageView refreshView;
    private TextView leftButton, rightButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private HotStockAdapter adapter;

    // 缓存待展示的数据
    private HashMap<Integer, List<HotStockResp.HotStockItem>> displayCache = new HashMap<>();

    // 缓存全部的数据
    private Map<Integer, List<HotStockResp.HotStockItem>> sourceCache = new HashMap<>();

    /**
     * Scratch list that each refreshQuotes call clears and refills with the displayed codes that
     * have no market prefix; these go to the P5059 push request.
     */
    private List<String> unprefixedCodes = new ArrayList<>();

    /**
     * Scratch list that each refreshQuotes call clears and refills with the displayed codes that
     * carry a market prefix; these go to the sort request.
     */
    private List<String> prefixedCodes = new ArrayList<>();

    /**
     * Built lazily by getPlaceholderItems and then reused, so onRightClick can compare the
     * adapter's list against it to ignore confirms while only placeholders are shown.
     */
    private List<HotStockResp.HotStockItem> placeholderItems;

    /**
     * The first onResume follows onCreate, which has already started loading, so only later
     * resumes rebuild and redisplay the list.
     */
    private boolean isFirstResume = true;

    // 行情请求
    private Job prefixedQuoteJob;
    /**
     * refreshQuotes replaces both jobs and cancelQuoteJobs cancels them; their callbacks write
     * into the list that displayCache holds for the mode current at callback time.
     */
    private Job unprefixedQuoteJob;

    /**
     * Holds the subscription of the hot-stock load; loadData disposes the previous one first so
     * only the latest response reaches onDataLoaded, and onDestroy disposes it too.
     */
    private Disposable quoteDisposable;

    // 最底层的父布局
    private View rootView;

    /**
     * Keeps the root view so that loadData and the load callbacks can return early when it is
     * null.
     */
    public HotStockSegment(Fragment fragment, @NonNull View view) {
        super(fragment, view);
        this.rootView = view;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The views and the adapter must exist before loadData runs, because loadData calls
        // showLoading on the adapter at once.
        initViews();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is read again on every resume, so it follows whatever value currentMode holds
        // at that moment.
        titleView.setText(getTitleText());

        // 非首次进入时刷新列表
        if (!isFirstResume) {
            // 没有数据时重新加载
            if (CollectionUtils.isEmpty(displayCache.get(SelfStockConfig.currentMode))) {
                // A mode whose display list is empty, for example one never sampled yet, is
                // redrawn from sourceCache; if sourceCache has nothing for it either, updateList
                // falls back to placeholders.
                refreshDisplayCache();
            }
            // updateList also restarts the quote jobs that onPause cancelled.
            updateList(displayCache.get(SelfStockConfig.currentMode));
        }

        isFirstResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Quote pushes stop while paused; onResume restarts them through updateList, except on the
        // first resume.
        cancelQuoteJobs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the load here keeps a late hot-stock response from reaching onDataLoaded after
        // destruction.
        RxDisposables.dispose(quoteDisposable);
        cancelQuoteJobs();
    }

    @Override
    public void onClick(View v) {
        // The left button resamples and the right button imports the selection. The refresh icon
        // reloads only when the current mode has nothing to show, so a tap on it while a list is
        // showing does nothing.
        int id = v.getId();
        if (id == R.id.tv_left) {
            onLeftClick();
        } else if (id == R.id.tv_right) {
            onRightClick();
        } else if (id == R.id.iv_refresh && CollectionUtils.isEmpty(displayCache.get(SelfStockConfig.currentMode))) {
            // 重新获取数据
            loadData();
        }
    }

    private void initViews() {
        refreshView = (ImageView) findViewById(R.id.iv_refresh);
        leftButton = (TextView) findViewById(R.id.tv_left);
        rightButton = (TextView) findViewById(R.id.tv_right);
        titleView = (TextView) findViewById(R.id.tv_title);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        refreshView.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);

        GridDividerItemDecoration decoration = new GridDividerItemDecoration();
        decoration.setShowTopDivider(true);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        adapter = new HotStockAdapter();
        adapter.setItemClickListener(new HotStockAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, HotStockResp.HotStockItem item) {
                // Placeholder items have no code, so taps on them are ignored. The tap flips the
                // flag on the item object itself, and the confirm button stays enabled only while
                // at least one item is ticked.
                if (StringUtils.isNotEmpty(item.getCodeWithMarket())) {
                    // toggle 状态
                    item.setSelect(!item.isSelect());
                    adapter.notifyDataSetChanged();
                    setConfirmEnabled(!CollectionUtils.isEmpty(adapter.getSelectedStocks()));
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Delivered on the main thread; each permission change re-runs refreshQuotes, which cancels
     * and recreates both quote jobs for the displayed codes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PermissionManager2.PermissionChangedEvent event) {
        if (event == null) {
            return;
        }
        refreshQuotes();
    }

    /**
     * Draws a fresh random sample from the data already held, without a network request; with six
     * or fewer source items the same items come back.
     */
    private void onLeftClick() {
        // 切换,刷新数据
        refreshDisplayCache();
        updateList(displayCache.get(SelfStockConfig.currentMode));
    }

    private void onRightClick() {
        // While the placeholder list is displayed the tap is ignored, so nothing is imported after
        // a failed or empty load.
        if (placeholderItems != null && adapter.getDataList() != null && placeholderItems.equals(adapter.getDataList())) {
            // 数据加载过程中，不允许加入自选
            return;
        }
        // The ticked items are imported into the group that getGroup(true) returns. The mode's
        // display list is then resampled and the segment is hidden.
        SelfStockGroupPo group = SelfStockManager.getInstance().getGroup(true);
        // 加入自选
        SelfStockImporter.importSelfStocks(adapter.getSelectedStocks(), group.getGroupId());

        refreshDisplayCache();

        hide();
    }

    /**
     * 设置确定按钮是否可用
     *
     * @param enabled true可用 - false禁用
     */
    private void setConfirmEnabled(boolean enabled) {
        rightButton.setEnabled(enabled);
    }

    private String getTitleText() {
        String title = "";
        // Picks a localized title for each of the four mode values handled here; any other mode
        // keeps the initial empty title.
        switch (SelfStockConfig.currentMode) {
            case 900001:
                title = LocaleResources.getString("");
                break;
            case 900002:
                title = LocaleResources.getString("");
                break;
            case 900003:
                title = LocaleResources.getString("");
                break;
            case 900004:
                title = LocaleResources.getString("");
                break;
            default:
                break;
        }

        return title;
    }

    private void showLoading() {
        // The loading flag makes every cell draw a running shimmer in bindItem; updateList clears
        // the flag again before it sets a new list.
        adapter.setLoading(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Any earlier load is disposed before the null check, so a pending request is dropped even
     * when the method then returns without loading.
     */
    private void loadData() {
        // 取消上一次请求
        RxDisposables.dispose(quoteDisposable);

        if (rootView == null) {
            return;
        }

        showLoading();

        // The fetch runs on the IO scheduler and results arrive on the main scheduler, with errors
        // delayed, so onDataLoaded and handleLoadError can update views directly.
        quoteDisposable = MarketRepository.getInstance().getHotStocks()
                .subscribeOn(RxSchedulers.getIoScheduler())
                .observeOn(RxSchedulers.getMainScheduler(), true)
                .subscribe(new Consumer<Map<Integer, List<HotStockResp.HotStockItem>>>() {
                    @Override
                    public void accept(Map<Integer, List<HotStockResp.HotStockItem>> list) throws Exception {
                        onDataLoaded(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleLoadError(throwable);
                    }
                });
    }

    private void handleLoadError(Throwable error) {
        if (rootView == null) {
            return;
        }

        // Business errors and other failures end the same way, with placeholders and a toast.
        ResultErrorDispatcher.dispatchError(error, new ResultErrorDispatcher.ResultErrorCallback() {
            @Override
            public void onBusinessError(Object request, int errorCode, String errorMsg) {
                onLoadFailed();
            }

            @Override
            public void onError(Throwable error) {
                onLoadFailed();
            }
        });
    }

    private void onDataLoaded(Map<Integer, List<HotStockResp.HotStockItem>> result) {
        if (rootView == null) {
            return;
        }
        // The whole response replaces sourceCache. An empty map means no mode has data, so
        // placeholders are shown straight away.
        sourceCache = result;
        if (sourceCache.isEmpty()) {
            updateList(null);
        } else {
            // Only the current mode is sampled here. Other modes get their display list when
            // onResume finds it empty or when the left button is pressed.
            refreshDisplayCache();
            updateList(displayCache.get(SelfStockConfig.currentMode));
        }
    }

    private void onLoadFailed() {
        // Passing null sends updateList down its placeholder branch, which also shows the refresh
        // icon.
        updateList(null);
        ToastUtil.show(LocaleResources.getString(""));
    }

    private void updateList(List<HotStockResp.HotStockItem> list) {
        // Jobs for the previous list are cancelled before the list changes; new ones start only
        // when the new list is non-empty.
        cancelQuoteJobs();

        adapter.setLoading(false);
        // For a null or empty list the grid shows placeholders with refreshing set and the refresh
        // icon visible. The confirm button is left as it was, and no quotes are requested.
        if (CollectionUtils.isEmpty(list)) {
            // list为空时，显示占位
            refreshView.setVisibility(View.VISIBLE);
            adapter.setDataList(getPlaceholderItems());
            adapter.setRefreshing(true);
            adapter.notifyDataSetChanged();
        } else {
            refreshView.setVisibility(View.GONE);
            adapter.setDataList(list);
            adapter.setRefreshing(false);

            adapter.notifyDataSetChanged();
            // The confirm state is recomputed from the new list, because its items may already
            // carry selection flags. When the source has six or fewer items, for example, the same
            // item objects are shown again.
            setConfirmEnabled(!CollectionUtils.isEmpty(adapter.getSelectedStocks()));

            // Quotes start only after the list is in the adapter, and their callbacks update the
            // list that displayCache holds for the current mode.
            refreshQuotes();
        }
    }

    /**
     * 刷新localList
     */
    private void refreshDisplayCache() {
        // The mode's existing list is cleared and refilled rather than replaced, so every holder
        // of that list object sees the new sample.
        List<HotStockResp.HotStockItem> displayList = displayCache.get(SelfStockConfig.currentMode);
        if (displayList == null) {
            displayList = new ArrayList<>();
        } else {
            displayList.clear();
        }
        // 随机截取
        List<HotStockResp.HotStockItem> sourceList = sourceCache.get(SelfStockConfig.currentMode);
        if (!CollectionUtils.isEmpty(sourceList)) {
            // Example: a source of four items is taken whole and in order. A source of ten is
            // shuffled, and its first six items are cloned one by one.
            if (sourceList.size() <= maxDisplayCount) {
                // ArrayList.clone is shallow, so here the display list holds the same item objects
                // as sourceCache, and selection or quote changes land on them too. The cast
                // requires the source list to be an ArrayList.
                displayList.addAll((ArrayList) ((ArrayList) sourceList).clone());
            } else {
                // The shuffle reorders the list stored in sourceCache itself, so its order changes
                // with every sample.
                Collections.shuffle(sourceList);
                for (int i = 0; i < maxDisplayCount; i++) {
                    displayList.add((HotStockResp.HotStockItem) sourceList.get(i).clone());
                }
            }
        }

        displayCache.put(SelfStockConfig.currentMode, displayList);
    }

    private List<HotStockResp.HotStockItem> getPlaceholderItems() {
        // Six blank items are created once and kept, so the reference stays the same for the
        // comparison in onRightClick.
        if (placeholderItems == null) {
            placeholderItems = new ArrayList<>(maxDisplayCount);
            for (int i = 0; i < maxDisplayCount; i++) {
                placeholderItems.add(new HotStockResp.HotStockItem());
            }
        }
        return placeholderItems;
    }

    /**
     * Returns early, leaving unprefixedQuoteJob with its previous value, when there is no source
     * data or no code. Otherwise it stores a P5059 push job whose callback applies the quotes by
     * code to the current mode's display list.
     */
    private void startUnprefixedQuotes(final Map<Integer, List<HotStockResp.HotStockItem>> sourceMap, List<String> codes) {
        if (sourceMap.isEmpty() || CollectionUtils.isEmpty(codes)) {
            return;
        }
        // 请求无市场前缀的行情数据
        unprefixedQuoteJob = requestPushJob(HotStockSegment.class.getCanonicalName(), codes, new QuoteCallback() {
            @Override
            public void onQuotesLoaded(Map<String, HotStockResp.HotStockItem> quoteMap) {
                // 实时更新行情
                applyQuotes(quoteMap, displayCache.get(SelfStockConfig.currentMode));
            }
        });
    }

    /**
     * Returns early, leaving prefixedQuoteJob with its previous value, when there is no source
     * data or no code. Otherwise it stores a sort job whose life SelfStockHelper computes from the
     * codes, and whose callback applies quotes the same way as the push path.
     */
    private void startPrefixedQuotes(final Map<Integer, List<HotStockResp.HotStockItem>> sourceMap, List<String> codes) {

        if (sourceMap.isEmpty() || CollectionUtils.isEmpty(codes)) {
            return;
        }
        // 请求带市场前缀的股票行情数据
        prefixedQuoteJob = requestSortJob(HotStockSegment.class.getCanonicalName(), codes, SelfStockHelper.getQuoteLifeForCodes(codes), new QuoteCallback() {
            @Override
            public void onQuotesLoaded(Map<String, HotStockResp.HotStockItem> quoteMap) {
                // 实时更新行情
                applyQuotes(quoteMap, displayCache.get(SelfStockConfig.currentMode));
            }
        });
    }

    private void refreshQuotes() {
        // Both jobs are cancelled first, and then each displayed code is classified with
        // StockMarketUtil.hasMarketPrefix. Example: six codes of which two have a prefix give a
        // sort request for two codes and a push request for four.
        cancelQuoteJobs();

        List<HotStockResp.HotStockItem> list = displayCache.get(SelfStockConfig.currentMode);
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        // 按代码类型分别请求行情
        int len = list.size();
        prefixedCodes.clear();
        unprefixedCodes.clear();
        for (int i = 0; i < len; i++) {
            String code = list.get(i).getCodeWithMarket();
            if (StockMarketUtil.hasMarketPrefix(code)) {
                prefixedCodes.add(code);
            } else {
                unprefixedCodes.add(code);
            }
        }

        // The start methods only build the jobs; they are started here, and the null checks cover
        // the first call when no job was ever built.
        startPrefixedQuotes(sourceCache, prefixedCodes);
        if (prefixedQuoteJob != null) {
            prefixedQuoteJob.start();
        }
        startUnprefixedQuotes(sourceCache, unprefixedCodes);
        if (unprefixedQuoteJob != null) {
            unprefixedQuoteJob.start();
        }
    }

    private void cancelQuoteJobs() {
        // These calls only cancel the jobs; the fields keep them until refreshQuotes replaces
        // them.
        if (unprefixedQuoteJob != null) {
            unprefixedQuoteJob.cancel();
        }
        if (prefixedQuoteJob != null) {
            prefixedQuoteJob.cancel();
        }
    }

    /**
     * Builds a P5059 request that asks for code, name, price precision, last price, previous close
     * and trade status for the given codes. It returns null for a null or empty list. The job is
     * bound to the parent fragment and uses the life that SelfStockHelper gives for the codes.
     */
    private Job requestPushJob(String callerTag, List<String> codes, final QuoteCallback callback) {
        if (codes == null) {
            return null;
        }
        int size = codes.size();
        if (size <= 0) {
            return null;
        }
        LoopJob.Life life = SelfStockHelper.getQuoteLifeForCodes(codes);
        List<SocketField> socketFields = new ArrayList<>();
        socketFields.add(P5059Request.CODE);
        socketFields.add(P5059Request.NAME);
        socketFields.add(P5059Request.PRICE_PRECISION);
        socketFields.add(P5059Request.LAST_PRICE);
        socketFields.add(P5059Request.PRE_CLOSE);
        socketFields.add(P5059Request.TRADE_STATUS);

        int totalNum = socketFields.size();

        DataBundle db = new DataBundle();
        // Together with a count equal to the number of codes, the fixed parameters starting at
        // index 0 ask for every listed code.
        db.put(P5059Request.RESERVED_FLAG, (short) 0);  // 固定参数
        db.put(P5059Request.SORT_TYPE, SortType.ASC);   // 固定参数
        db.put(P5059Request.REQUEST_TYPE, com.elveza.android.sdk.net.socket.protocol.p5059.dto.RequestType.T3_SELF_STOCK);
        db.put(P5059Request.REQUEST_FIELDS, socketFields.toArray(new SocketField[totalNum]));
        db.put(P5059Request.START_INDEX, 0);  // 固定参数
        db.put(P5059Request.SORT_FIELD, 2000);    // 固定参数
        db.put(P5059Request.CODES, codes.toArray(new String[size]));
        db.put(P5059Request.COUNT, size);
        db.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);

        return SocketJobBuilder.create(new P5059Request(), callerTag + "").request(db).onSuccess(new JobCallback() {
            @Override
            public void run(Job job) {
                // A null result list leaves the items untouched; null entries and entries without
                // a code are skipped.
                List<DataBundle> quotes = job.getResponse().get(P5059Request.RESULT_LIST);
                if (quotes == null) {
                    return;
                }
                Map<String, HotStockResp.HotStockItem> dataMap = new HashMap<>();
                for (DataBundle quote : quotes) {
                    if (quote == null) {
                        continue;
                    }
                    String code = quote.get(P5059Request.CODE);
                    if (StringUtils.isEmpty(code)) {
                        continue;
                    }
                    String name = quote.get(P5059Request.NAME);
                    short priceScale = quote.get(P5059Request.PRICE_PRECISION);
                    long lastPrice = quote.get(P5059Request.LAST_PRICE);
                    long yesterdayClosePrice = quote.get(P5059Request.PRE_CLOSE);
                    // parentChg stays 0 unless both prices are positive. Before rounding, the
                    // expression gives the change in hundredths of a percent: a last price of
                    // 10500 and a previous close of 10000 give 500 × 100 × 100 / 10000 = 500, that
                    // is 5.00%.
                    double parentChg = 0;
                    // 计算涨跌幅
                    if (lastPrice > 0 && yesterdayClosePrice > 0) {
                        parentChg = PriceFormatter.roundScaled((lastPrice - yesterdayClosePrice) * 100d * 100d / (double) yesterdayClosePrice, 0, 2);
                    }

                    // Maps the raw trade status to the item status: 3 becomes 2, 2 becomes 1, and
                    // anything else, including a missing value, stays 0.
                    int stockStatus = 0;
                    Short tradeStatus = quote.get(P5059Request.TRADE_STATUS);
                    if (tradeStatus != null) {
                        if (tradeStatus == 3) {
                            stockStatus = 2;
                        } else if (tradeStatus == 2) {
                            stockStatus = 1;
                        }
                    }

                    // Keyed by the returned code. applyQuotes matches this key against each item's
                    // getCodeWithMarket, so only exact string matches are updated.
                    dataMap.put(code, new HotStockResp.HotStockItem(code, name, parentChg, lastPrice,
                            yesterdayClosePrice, 2, priceScale, stockStatus));
                }
                if (callback != null) {
                    callback.onQuotesLoaded(dataMap);
                }
            }
        }).onFail(new JobCallback() {
            @Override
            public void run(Job job) {
            }
        }).bindTo(getParentFragment()).life(life).push().build();
    }

    /**
     * Builds a StockSortCodec request for the codes after StockSocketHelper.toSocketCodes converts
     * them, and returns null for a null or empty list. The life parameter named job comes from
     * startPrefixedQuotes.
     */
    private Job requestSortJob(String callerTag, List<String> mixedSecurityCodes,
                               LoopJob.Life job, final QuoteCallback callback) {
        if (mixedSecurityCodes == null || mixedSecurityCodes.size() <= 0) {
            return null;
        }
        final int size = mixedSecurityCodes.size();
        DataBundle param = new DataBundle();
        param.put(StockSortCodec.protocolFlag, (short) 0);   // 固定参数
        param.put(StockSortCodec.requestType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T1_ZI_XUAN); // 固定参数
        param.put(StockSortCodec.sortId, 0);         // 固定参数
        param.put(StockSortCodec.startPosition, 0);         // 固定参数
        param.put(StockSortCodec.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);   // 固定参数
        param.put(StockSortCodec.requestCount, size);
        param.put(StockSortCodec.requestData, StockSocketHelper.toSocketCodes(mixedSecurityCodes).toArray(new String[size]));

        SocketField[] socketFields = new SocketField[]{
                P5501Request.CODE,   // 证券代码
                P5501Request.NAME,      // 证券名称
                P5501Request.CHANGE_RATE,     // 涨跌幅
                P5501Request.LAST_PRICE,  // 最新价格
                P5501Request.PRE_CLOSE, //昨收
                P5501Request.PRICE_SCALE, //价格精度
                P5501Request.DECIMAL,  // 显示小数点位数
                P5501Request.TRADE_STATUS  // 交易状态
        };
        // The field list decides which columns come back in tableData; each of these columns is
        // read back below.
        param.put(StockSortCodec.fieldIdList, socketFields);

        return SocketJobBuilder.create(new StockSortCodec(), callerTag + "").request(param)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        List<DataBundle> datasList = job.getResponse().get(StockSortCodec.tableData);
                        Map<String, HotStockResp.HotStockItem> dataMap = new HashMap<>();
                        for (DataBundle data : datasList) {
                            // Most fields are read through getBundleValue, which logs and yields
                            // null instead of throwing when a key cannot be read.
                            String code = getBundleValue(data, P5501Request.CODE);  // 证券代码
                            String name = getBundleValue(data, P5501Request.NAME);  // 证券简名
                            int changeRate = getBundleValue(data, P5501Request.CHANGE_RATE);   // 涨跌幅

                            long price = getBundleValue(data, P5501Request.LAST_PRICE);   // 最新价
                            long previousClose = data.get(P5501Request.PRE_CLOSE);    // 昨收价

                            short priceScale = getBundleValue(data, P5501Request.PRICE_SCALE);
                            short displayDecimal = data.get(P5501Request.DECIMAL);

                            StockTradeStatus tradeStatus = data.get(P5501Request.TRADE_STATUS);

                            // Status is 2 when there is no price and the trade status is Sidecar
                            // or Suspension, 1 for Sidecar with a price, and 0 otherwise; a
                            // suspended stock with a nonzero price, for example, keeps 0.
                            int stockStatus = 0;

                            if (tradeStatus != null) {
                                if (price == 0 && (tradeStatus == StockTradeStatus.Sidecar || tradeStatus == StockTradeStatus.Suspension)) {
                                    stockStatus = 2;
                                } else if (tradeStatus == StockTradeStatus.Sidecar) {
                                    stockStatus = 1;
                                }
                            }

                            // Unlike the push path, the change rate here comes from the server as
                            // an int instead of being computed from the prices.
                            HotStockResp.HotStockItem item = new HotStockResp.HotStockItem(code, name, changeRate, price,
                                    previousClose, priceScale, displayDecimal, stockStatus);
                            dataMap.put(code, item);
                        }
                        if (callback != null) {
                            callback.onQuotesLoaded(dataMap);
                        }
                    }
                }).onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                    }
                }).push().bindTo(getParentFragment()).life(job).build();
    }

    /**
     * Wraps DataBundle.get so that a failing lookup is logged with its key and returns null.
     */
    private <V> V getBundleValue(DataBundle bundle, DataKey<V> key) {
        V result = null;
        try {
            result = bundle.get(key);
        } catch (Exception e) {
            Logger.e("", "" + key + "" + e);
        }
        return result;
    }

    /**
     * Copies quote fields onto the matching items in place, matched by getCodeWithMarket. Items
     * without a quote keep their values, and a blank quote name never overwrites a name.
     * Afterwards the whole range is notified.
     */
    private void applyQuotes(Map<String, HotStockResp.HotStockItem> quoteMap, List<HotStockResp.HotStockItem> hotStockItems) {

        int size = hotStockItems.size();
        for (int i = 0; i < size; i++) {
            HotStockResp.HotStockItem target = hotStockItems.get(i);
            if (target != null) {
                HotStockResp.HotStockItem source = quoteMap.get(target.getCodeWithMarket());
                if (source != null) {
                    String name = source.getName();
                    if (StringUtils.isNotEmpty(name)) {
                        target.setName(name);
                    }

                    target.setParentChg(source.getParentChg());
                    target.setLastPrice(source.getLastPrice());
                    target.setYesterdayClosePrice(source.getYesterdayClosePrice());
                    target.setPriceScale(source.getPriceScale());
                    target.setDisplayDecimal(source.getDisplayDecimal());
                    target.setStockStatus(source.getStockStatus());
                }
            }
        }

        // notifyItemsChanged takes a start and an end position, so 0 and size cover every item.
        notifyItemsChanged(0, size);
    }

    private void notifyItemsChanged(final int start, final int end) {
        // 切换到主线程刷新
        AppInfo.postToMainThread(new Runnable() {
            @Override
            public void run() {
                // The count is end minus start, so the arguments (0, 6) notify six items from
                // position 0.
                adapter.notifyItemRangeChanged(start, end - start);
            }
        });
    }

    /**
     * Receives the quotes from either socket job, keyed by code.
     */
    public interface QuoteCallback {
        void onQuotesLoaded(Map<String, HotStockResp.HotStockItem> quoteMap);
    }

    /**
     * Renders each item in one of three states chosen by two flags: loading takes precedence over
     * refreshing, and with neither flag set the real quote data is shown. The adapter also
     * collects the ticked items for import.
     */
    public static class HotStockAdapter extends SimpleRecyclerAdapter {
        /**
         * 加载中
         */
        private boolean loading = false;
        /**
         * 无数据时显示占位
         */
        private boolean refreshing = false;

        /**
         * One highlight configuration shared by every shimmer layout while loading.
         */
        private Shimmer shimmer = new Shimmer.AlphaHighlightBuilder().build();

        private ItemClickListener itemClickListener;

        @Override
        public void onFillItemView(CommonViewHolder holder, Object item, int position) {
            bindItem(holder, (HotStockResp.HotStockItem) item, position);
        }

        @Override
        public int onGetItemLayoutId() {
            return R.layout.hot_stock_item;
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The listener reads the holder's adapter position at click time, so it stays correct
            // after the list changes; a holder with no position is ignored.
            final CommonViewHolder holder = super.onCreateViewHolder(parent, viewType);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, (HotStockResp.HotStockItem) dataList.get(pos));
                    }
                }
            });
            return holder;
        }

        public void bindItem(CommonViewHolder holder, HotStockResp.HotStockItem item, int position) {
            AppCompatTextView nameView = (AppCompatTextView) holder.findView(R.id.tv_stock_name);
            AppCompatTextView lastPriceView = (AppCompatTextView) holder.findView(R.id.tv_last_scale);
            AppCompatTextView parentChgView = (AppCompatTextView) holder.findView(R.id.tv_parent_chg);
            ImageView iv_select = (ImageView) holder.findView(R.id.iv_select);
            ShimmerFrameLayout shimmerLayout = (ShimmerFrameLayout) holder.findView(R.id.sfl);

            // Loading runs the shimmer and hides the text; refreshing shows the shimmer but keeps
            // it still. Only the data state shows text and uses the item's selection for the icon;
            // the other two states always use the selected drawable.
            if (this.loading) {
                // 1.加载中
                shimmerLayout.setVisibility(View.VISIBLE);
                startShimmer(shimmerLayout);
                nameView.setVisibility(View.GONE);
                lastPriceView.setVisibility(View.GONE);
                parentChgView.setVisibility(View.GONE);
                iv_select.setImageDrawable(ResourceUtil.getDrawable(R.drawable.hot_stock_select));

            } else if (this.refreshing) {
                // 2.无数据 - 显示占位
                shimmerLayout.setVisibility(View.VISIBLE);
                stopShimmer(shimmerLayout);
                nameView.setVisibility(View.GONE);
                lastPriceView.setVisibility(View.GONE);
                parentChgView.setVisibility(View.GONE);

                iv_select.setImageDrawable(ResourceUtil.getDrawable(R.drawable.hot_stock_select));
            } else {
                // 3.显示行情
                shimmerLayout.setVisibility(View.GONE);
                stopShimmer(shimmerLayout);
                nameView.setVisibility(View.VISIBLE);
                lastPriceView.setVisibility(View.VISIBLE);
                parentChgView.setVisibility(View.VISIBLE);

                setNameText(nameView, item.getName());
                lastPriceView.setText(formatPrice(item));
                lastPriceView.setTextColor(getChangeColor(item));
                parentChgView.setText(formatChange(item));
                parentChgView.setTextColor(getChangeColor(item));
                iv_select.setImageDrawable(ResourceUtil.getDrawable(item.isSelect() ? R.drawable.hot_stock_select : R.drawable.hot_stock_unselect));
            }
        }


        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        public void setRefreshing(boolean refreshing) {
            this.refreshing = refreshing;
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Walks every item and builds a StockInfoPo from the code, the name and -1 for each ticked
         * one. Placeholders are never ticked, because the click handler ignores items without a
         * code.
         */
        public ArrayList<StockInfoPo> getSelectedStocks() {
            ArrayList<StockInfoPo> list = new ArrayList<>();
            HotStockResp.HotStockItem item;
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                item = (HotStockResp.HotStockItem) getDataList().get(i);
                if (item.isSelect()) {
                    list.add(new StockInfoPo(item.getCodeWithMarket(), item.getName(), -1));
                }
            }
            return list;
        }

        private void setNameText(AppCompatTextView textView, String name) {
            if (StringUtils.isEmpty(name)) {
                textView.setText(PriceFormatter.PLACEHOLDER);
                // 数据未刷新 - 使用标号62
                textView.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_62_1));
            } else {
                textView.setText(name);
                // 行情刷新 - 使用标号66
                textView.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_66_1));
            }
        }

        /**
         * 格式化涨跌幅
         */
        private String formatChange(HotStockResp.HotStockItem item) {
            // Checks run in order: null, then Sidecar or Suspension status text, then a missing
            // price, then the formatted percent. parentChg is rounded half up to a whole number
            // before formatPercent, so 499.6 becomes 500.
            if (item == null) {
                return PriceFormatter.PLACEHOLDER;
            }

            if (item.isSidecar() || item.isSuspension()) {
                return LocaleResources.getString("");
            }

            if (item.getLastPrice() <= 0) {
                return PriceFormatter.PLACEHOLDER;
            }

            String parentChgStr = PriceFormatter.formatPercent(BigDecimal.valueOf(item.getParentChg()).setScale(
                    0, BigDecimal.ROUND_HALF_UP).longValue(), 2, 2)
                    + "";
            if (item.getParentChg() > 0 && !parentChgStr.startsWith("")) {
                parentChgStr = "" + parentChgStr;
            }

            return parentChgStr;
        }

        /**
         * 格式化价格
         */
        private String formatPrice(HotStockResp.HotStockItem item) {
            // A suspended item with no last price falls back to the previous close. Any other item
            // with a last price of zero shows the placeholder, although the formatted string is
            // still computed first.
            if (item == null) {
                return PriceFormatter.PLACEHOLDER;
            }

            if (item.isSuspension() && item.getLastPrice() <= 0) {
                return formatPreviousClose(item);
            }

            boolean isSidecar = item.getLastPrice() == 0;
            String priceStr = PriceFormatter.formatPrice(BigDecimal.valueOf(item.getLastPrice()).longValue(),
                    item.getPriceScale(),
                    item.getDisplayDecimal());
            if (isSidecar) {
                return PriceFormatter.PLACEHOLDER;
            }
            return priceStr;
        }

        private String formatPreviousClose(HotStockResp.HotStockItem item) {
            int displayDecimal = item.getDisplayDecimal();

            // Rounds with the item's price scale and display decimals; a rounded previous close of
            // zero or less shows the placeholder.
            double previousClose = PriceFormatter.roundScaled(item.getYesterdayClosePrice(), item.getPriceScale(), displayDecimal);
            if (previousClose <= 0) {
                return PriceFormatter.PLACEHOLDER;
            }
            return PriceFormatter.format(previousClose, displayDecimal);
        }

        /**
         * Returns neutral colour 60 for a null item, for Sidecar or Suspension, or for no change.
         * Otherwise it returns the rise or fall colour of the default skin pair, and bindItem uses
         * this colour for both the price and the change.
         */
        private int getChangeColor(HotStockResp.HotStockItem item) {
            if (item == null) {
                return ResourceUtil.getColor(R.color.em_skin_color_60);
            }

            if (item.isSidecar() || item.isSuspension()) {
                return ResourceUtil.getColor(R.color.em_skin_color_60);
            }

            if (item.getParentChg() > 0) {
                return ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getRiseColor());
            } else if (item.getParentChg() < 0) {
                return ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getFallColor());
            }
            return ResourceUtil.getColor(R.color.em_skin_color_60);
        }

        /**
         * Paired with stopShimmer, which clears the shimmer again; both methods skip a null
         * layout.
         */
        private void startShimmer(ShimmerFrameLayout shimmerFrameLayout) {
            if (shimmerFrameLayout != null) {
                shimmerFrameLayout.setShimmer(shimmer);
                shimmerFrameLayout.startShimmer();
            }
        }

        private void stopShimmer(ShimmerFrameLayout shimmerFrameLayout) {
            if (shimmerFrameLayout != null) {
                shimmerFrameLayout.setShimmer(null);
                shimmerFrameLayout.stopShimmer();
            }
        }

        public interface ItemClickListener {
            void onItemClick(View view, HotStockResp.HotStockItem item);
        }
    }
}
