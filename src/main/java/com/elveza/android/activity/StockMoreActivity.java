/*
 * Shows a "more" screen for one stock: a title bar with the stock's name and code, a tab toolbar,
 * and one fragment per selected tab in a shared container. The stock comes from the launching
 * Intent. Tabs are pruned by stock kind and permissions before their titles go to the toolbar,
 * which calls back onItemTouch to swap fragments by tag. On each resume the activity resets its
 * flags and, by server and market, queries the local stock database, a P5512 quote or a
 * BasicInfoProtocol request. The result callbacks share marketType, rzrqFlag and hasQuoteFlag and
 * post subtitle rebuilds to the UI thread.
 */
package com.elveza.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.HuGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.RongZiRongQuanFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.SanBanLayerType;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.SanBanTradeType;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.ProductType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.HToolbarView;
import com.elveza.android.ui.ItemTouchFilter;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.TextFormatter;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.StockSocketHelper;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 个股更多界面
 *
 */
public class StockMoreActivity extends BaseActivity implements ItemTouchFilter {

    /**
     * Assigned in initTitleBar; its subtitle text is rewritten by several result handlers after
     * loading.
     */
    private EMTitleBarWithSubTitle titleBar;
    /**
     * Non-null once onCreate passes validation; most later methods dereference it without
     * checking.
     */
    private Stock stock;
    private HToolbarView toolBar;
    // 当前选中的tab对应的fragment
    private StockItemBaseFragment stockFragment;
    /** 融资融券标志. */
    private RongZiRongQuanFlag rzrqFlag;
    /** tab标题 -> fragment类名. */
    private LinkedHashMap<String, String> tabs = new LinkedHashMap<>();
    /**
     * Shared request bundle: requestFundamentalData clears and refills it, and requestSanBanData
     * sends it, so those two calls must run in that order.
     */
    private DataBundle dataRequest = new DataBundle();
    /**
     * Set only when the local database reports record type 4 and read by updateSubTitleWithFlags;
     * loadStockData does not reset it.
     */
    private boolean hasQuoteFlag = false;
    /**
     * 0 means no flag; 1 and 2 are set by the quote and basic-info handlers, and 3 only by
     * handleQuoteResult when both flags are present. Reset to 0 on every load.
     */
    private int marketType = 0;

    /**
     * The insertion order of this LinkedHashMap is the tab order: toolbar positions, fragment tags
     * and getTabEntry all index into it.
     */
    public StockMoreActivity() {
        tabs.put(LocaleResources.getString(""), "");
        tabs.put(LocaleResources.getString(""), "");
        tabs.put(LocaleResources.getString(""), "");
        tabs.put(LocaleResources.getString(""), "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // get stock
        stock = getStockFromIntent(intent);
        // An invalid stock finishes the activity before setContentView, so initViews never runs
        // with a null stock.
        if (stock == null) {
            // notify error
            Toast.makeText(this,
                    LocaleResources.getString(""),
                    Toast.LENGTH_LONG).show();
            // end
            finish();
            return;
        }

        // layout
        setContentView(R.layout.activity_stock_more_activity);

        // view
        initViews();

        // 默认选中tab
        toolBar.setSelectedIndex(getTabIndexFromIntent(intent));
    }

    /**
     * Returns null unless the extra is a Stock whose market-qualified code and plain code are both
     * non-empty.
     */
    private Stock getStockFromIntent(Intent intent){
        Serializable object = intent.getSerializableExtra("");
        if (object == null || !(object instanceof Stock)) {
            return null;
        }

        Stock stock = (Stock)object;
        if (TextUtils.isEmpty(stock.getStockCodeWithMarket()) ||
                TextUtils.isEmpty(stock.getCode())) {
            return null;
        }

        return stock;
    }

    /**
     * Matches the extra against the map values, the fragment class names, not the titles, counting
     * positions in insertion order. A missing, non-String or unmatched extra yields 0. onCreate
     * calls it after initToolBar has pruned the map, so the index agrees with the toolbar's items.
     */
    private int getTabIndexFromIntent(Intent intent){
        Serializable object = intent.getSerializableExtra("");
        if (object == null || !(object instanceof String)) {
            return 0;
        }

        String tabName = (String) object;
        int index = 0;
        for (Map.Entry<String, String> tab : tabs.entrySet()) {
            if(tabName.equals(tab.getValue())) {
                return index;
            }
            index++;
        }
        return 0;
    }

    /**
     * Walks the map in insertion order to the index-th entry; returns null when index is negative
     * or not less than tabs.size().
     */
    private Map.Entry<String, String> getTabEntry(int index) {
        int i = 0;
        for (Map.Entry<String, String> tab : tabs.entrySet()) {
            if (i == index) {
                return tab;
            }
            i++;
        }

        return null;
    }

    private void initViews() {
        // titlebar
        initTitleBar();

        // toolbar
        initToolBar();

    }

    /**
     * The back arrow finishes the activity. The refresh listener is attached only for stocks
     * StockSocketHelper supports, and it refreshes whichever fragment is current at click time.
     */
    public void initTitleBar() {

        titleBar = findViewById(R.id.titleBar);

        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // titlebar
        titleBar.setSubTitleText(stock.getCode());
        titleBar.setTitleText(stock.getStockName());
        if(StockSocketHelper.isSupported(stock) ) {
            titleBar.setRightDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_refresh)).getRightCtv()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (stockFragment != null) {
                                stockFragment.refresh();
                            }
                        }
                    });
        }
        // Hidden regardless of support here; updateRightButton decides visibility once a fragment
        // exists.
        titleBar.getRightCtv().setVisibility(View.GONE);
    }

    /**
     * Up to three removals: one for non-A-shares, one for the listed market kinds (or, failing
     * that, a missing HS permission), and one for Hong Kong related stocks without HK or mainland
     * IP permission. Removing a key already gone leaves the map unchanged.
     */
    private void initToolBar() {
        //tab
        toolBar = findViewById(R.id.toolBar);
        // Toolbar taps arrive at this activity's onItemTouch through ItemTouchFilter.
        toolBar.setDelegate(this);

        if (!stock.isAShare()) {
            tabs.remove(LocaleResources.getString(""));
        }

        // Because of the else-if, the HS permission check applies only to stocks outside this
        // list.
        if (stock.isDaPan() || stock.isBankuai() || stock.isGuZhi() || StockMarketUtil.isWarrant(stock.getStockCodeWithMarket(), stock.getStockType())
                || stock.isGangGu() || StockMarketUtil.isHKRelated(stock.getStockCodeWithMarket()) || stock.isINE()
                || stock.isUSA() || stock.isSPQH() || stock.isGJQH()
                || stock.isSpot() || stock.isStockOptions() || StockMarketUtil.hasNoFundFlow(stock.getStockCodeWithMarket()) || stock.isSBStock()) {
            tabs.remove(LocaleResources.getString(""));
        } else if (!PermissionManager2.hasHSPermission()) {
            tabs.remove(LocaleResources.getString(""));
        }

        if (!PermissionManager2.hasHKOrLandIPPermission() && (stock.isGangGu() || StockMarketUtil.isHKRelated(stock.getStockCodeWithMarket()))) {
            tabs.remove(LocaleResources.getString(""));
        }


        // Keys only, in insertion order, so toolbar position i is the i-th remaining map entry.
        List<String> itemsTemp = toKeyList(tabs);
        toolBar.setItems(itemsTemp);
    }

    private List<String> toKeyList(Map<String, String> map) {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String,String> entry : map.entrySet()) {
            keys.add(entry.getKey());
        }
        return keys;
    }


    /**
     * Returns the HS permission state; logTabEvent uses it to choose which event to log.
     */
    private boolean isNetworkConnected() {
        return PermissionManager2.hasHSPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Flags are reloaded on every resume. On the first resume stockFragment may still be null,
        // so only the load runs and the right button keeps its state.
        loadStockData();
        updateRightButton();

        if (null != stockFragment) {
            stockFragment.activate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the current fragment is inactivated here; the others were inactivated when they
        // lost selection in onItemTouch.
        if (null != stockFragment) {
            stockFragment.inactivate();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Logs the tap, inactivates fragments tagged with any other position, then shows the fragment
     * class named by the tab's map value, binds the stock and activates it. An unknown class name,
     * a class that is not a StockItemBaseFragment, or a null entry for an out-of-range position
     * throws; the exception is caught and printed. Returns true in every case.
     */
    @Override
    public boolean onItemTouch(View v, int position) {
        try {
            logTabEvent(position);

            deactivateOtherTabs(position);

            // 显示选中 fragment
            Class<? extends androidx.fragment.app.Fragment> cls = Class.forName(getTabEntry(position).getValue()).asSubclass(androidx.fragment.app.Fragment.class);
            // The tag ""+position is the scheme deactivateOtherTabs uses to find fragments, so the
            // two must stay in step.
            stockFragment = (StockItemBaseFragment) FragmentUtils.showFragment(
                    getSupportFragmentManager(), R.id.container, cls, ""+position);
            stockFragment.bindStock(stock);
            updateRightButton();
            stockFragment.activate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * For supported stocks, the button is visible only when the current fragment's class name
     * equals the fixed string here. With no fragment yet, visibility is left as is. Unsupported
     * stocks always hide it.
     */
    private void updateRightButton(){
        if (StockSocketHelper.isSupported(stock)) {
            if(stockFragment != null) {
                boolean isInVisible = "".equals(stockFragment.getClass().getName());
                titleBar.getRightCtv().setVisibility(isInVisible ? View.VISIBLE : View.GONE);
            }
        }else{
            titleBar.getRightCtv().setVisibility(View.GONE);
        }
    }

    /**
     * Looks up each position from 0 to tabs.size()-1 by tag and skips fragments never shown. The
     * local variable shadows the field, so the current-fragment field is untouched.
     */
    private void deactivateOtherTabs(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            if (position != i) {
                StockItemBaseFragment stockFragment = (StockItemBaseFragment) FragmentUtils.findFragmentByTag(
                        getSupportFragmentManager(), "" + i);
                if (stockFragment != null) {
                    stockFragment.inactivate();
                }
            }
        }
    }

    /**
     * 统计Tab点击事件
     */
    private void logTabEvent(int position) {
        // Positions index the pruned tab list, so which event a position logs depends on the
        // removals. Positions 2 and 3 branch on the HS permission, and position 3 logs nothing
        // without it.
        switch (position) {
            case 0:
                EMLogEvent.w(this, "");
                break;
            case 1:
                EMLogEvent.w(this, "");
                break;
            case 2:
                if (isNetworkConnected()) {
                    EMLogEvent.w(this, "");
                } else {
                    EMLogEvent.w(this, "");
                }
                break;
            case 3:
                if (isNetworkConnected()) {
                    EMLogEvent.w(this, "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets marketType and rzrqFlag, then picks a source. On the Windows server, Hong Kong stocks
     * get a database lookup plus a P5512 quote, US stocks only the lookup, and others nothing. All
     * remaining stocks build and send a BasicInfoProtocol request.
     */
    private void loadStockData(){

        marketType = 0;
        rzrqFlag = RongZiRongQuanFlag.NON_RZRQ;
        if (stock.isToWindowsServer()) {
            if (stock.isGangGu()) {
                queryStockInfo();
                requestStockQuote();
            } else if (stock.isUSA()) {
                queryStockInfoSecond();
            }
        } else {
            requestFundamentalData();
            requestSanBanData();
        }
    }



    /**
     * Requests PRODUCT_TYPE, shenGuTongKey, huGangTongKey and rzrqKey for the stock. The job
     * retries, runs for LoopJob.DEFAULT_LOOP and is bound to this activity; each success passes
     * the response BODY to handleQuoteResult.
     */
    private void requestStockQuote() {
        DataBundle dataBundle = new DataBundle();
        dataBundle.put(CommonProtocolFields.pushTypeKey, PushType.REQUEST);
        dataBundle.put(P5512Protocol.CODE, stock.getStockCodeWithMarket());
        dataBundle.put(P5512Protocol.FIELDS, new SocketField[]{
                P5512Protocol.PRODUCT_TYPE,
                P5512Protocol.shenGuTongKey,
                P5512Protocol.huGangTongKey,
                P5512Protocol.rzrqKey
        });

        SocketJobBuilder.create(new P5512Protocol(), "")
                .request(dataBundle)
                .enableRetry()
                .life(LoopJob.DEFAULT_LOOP)
                .bindTo(this)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle dataBundle = job.getResponse();
                        handleQuoteResult(dataBundle.get(P5512Protocol.BODY));
                    }
                }).start().execute();
    }



    /**
     * Each call creates a new task, since an AsyncTask instance can execute only once.
     */
    private void queryStockInfo() {
        LoadStockTask task = new LoadStockTask(StockMoreActivity.this);
        task.execute(stock.getStockCodeWithMarket());
    }

    private void queryStockInfoSecond() {
        LoadStockTask task = new LoadStockTask(StockMoreActivity.this);
        task.execute(stock.getStockCodeWithMarket());
    }

    /**
     * Looks up the first code in the local stock database off the UI thread and returns the
     * record's type. No code or no record gives Integer.MIN_VALUE, which matches neither type
     * updateSubTitleByType checks, so it changes nothing.
     */
    static class LoadStockTask extends AsyncTask<String, Void, Integer> {

        private final WeakReference<StockMoreActivity> activityRef;

        /**
         * Holds the activity weakly so a pending task does not keep it alive.
         */
        LoadStockTask(StockMoreActivity stockMoreActivity) {
            activityRef = new WeakReference<StockMoreActivity>(stockMoreActivity);
        }

        @Override
        protected Integer doInBackground(String... stockcodes) {
            return queryStock(stockcodes);
        }

        protected Integer queryStock(String... stockcodes) {
            if ((stockcodes == null) || (stockcodes.length == 0)) {
                return Integer.MIN_VALUE;
            }

            StockDataBaseHelper.StockRecord record = StockDataBaseHelper.getInstance()
                    .queryStockByCode(stockcodes[0]);

            if (record != null) {
                return record.type;
            } else {
                return Integer.MIN_VALUE;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            showResult(result);
        }

        /**
         * Runs on the UI thread and drops the result when the activity is gone or finishing.
         */
        protected void showResult(Integer result) {
            StockMoreActivity stockMoreActivity = activityRef.get();
            if (stockMoreActivity == null) {
                return;
            }

            if (stockMoreActivity.isFinishing()) {
                return;
            }

            stockMoreActivity.updateSubTitleByType(result);
        }
    }

    /**
     * Record type 8 replaces the subtitle with the code plus one localized tag. Type 4 only sets
     * hasQuoteFlag, which shows up the next time updateSubTitleWithFlags runs.
     */
    private void updateSubTitleByType(int result) {
        if (result == 8 && titleBar != null) {
            if (stock != null) {

                if (stock.getCode() != null) {
                    titleBar.setSubTitleText(TextFormatter.format(stock.getCode(), LocaleResources.getString("")));
                }
            }
        }

        if (result == 4 && titleBar != null) {
            if (stock != null) {
                if (stock.getCode() != null) {
                    hasQuoteFlag = true;
                }
            }
        }
    }

    /**
     * Builds the request but does not send it. SB stocks and OTC board codes get the layer and
     * trade type fields; all others get the two connect fields and the margin field.
     */
    private void requestFundamentalData() {
        dataRequest.clear();

        SocketField[] fieldList = (stock.isSBStock() || StockMarketUtil.isOtcBoardCode(stock.getStockCodeWithMarket())) ? //如果是股转的话
                new SocketField[] {
                        BasicInfoProtocol.layerTypeKey,
                        BasicInfoProtocol.tradeTypeKey
                }
                :
                new SocketField[]{
                        BasicInfoProtocol.shenGuTongKey,
                        BasicInfoProtocol.huGuTongKey,
                        BasicInfoProtocol.rzrqKey
                };

        dataRequest.put(BasicInfoProtocol.stockCodeKey, stock.getStockCodeWithMarket())

                .put(BasicInfoProtocol.requestTypeKey, PushType.REQUEST)

                .put(BasicInfoProtocol.fieldListKey,
                        fieldList);
    }

    /**
     * Routes the response with the same SB/OTC test used when building dataRequest, so the handler
     * always matches the fields requested. Retry, looping and binding are as in requestStockQuote.
     */
    private void requestSanBanData() {
        SocketJobBuilder.create(new BasicInfoProtocol(), "")
                .request(dataRequest)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        if (stock.isSBStock() || StockMarketUtil.isOtcBoardCode(stock.getStockCodeWithMarket())) { //如果是股转，新三板的话
                            handleSanBanResult(job.getResponse());
                        } else {
                            handleHuGuResult(job.getResponse());
                        }
                    }
                })
                .enableRetry()
                .life(LoopJob.DEFAULT_LOOP)
                .bindTo(this)
                .start().execute();
    }

    /**
     * Both flags give 3, only huGangTong gives 1, only shenGuTong gives 2, and neither keeps the 0
     * from loadStockData. Example: HGT plus a non-SGT flag gives 1. The booleans are computed here
     * and captured by the Runnable, which runs the subtitle rebuild on the UI thread.
     */
    private void handleQuoteResult(DataBundle bundle) {
        ProductType productType = bundle.get(P5512Protocol.PRODUCT_TYPE);
        HuGangTongFlag huGangTongFlag = bundle.get(P5512Protocol.huGangTongKey);
        ShenGuTongFlag shenGuTongFlag = bundle.get(P5512Protocol.shenGuTongKey);
        if (huGangTongFlag == HuGangTongFlag.HGT) {
            if (shenGuTongFlag == ShenGuTongFlag.SGT) {
                marketType = 3;	//hgt|sgt
            } else {
                marketType = 1;	//hgt
            }
        } else if (shenGuTongFlag == ShenGuTongFlag.SGT) {
            marketType = 2;	//sgt
        }

        // A missing field defaults to 0, and only exactly 1 switches to RZRQ; any other value
        // keeps the NON_RZRQ reset.
        short rzrq = bundle.get(P5512Protocol.rzrqKey, (short) 0);
        if (rzrq == 1) {
            rzrqFlag = RongZiRongQuanFlag.RZRQ;
        }

        boolean isRights = productType == ProductType.RIGHTS;
        boolean isEtf = productType == ProductType.ETF;
        boolean isKcbType = StockMarketUtil.isMarketType23(stock.getStockCodeWithMarket(), stock.getStockType());
        boolean isNotOther = !StockMarketUtil.isMarketTypeOther(stock.getStockCodeWithMarket(), stock.getStockType());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateSubTitleWithFlags(isKcbType, isNotOther, isRights, isEtf);
            }
        });
    }

    /**
     * marketType 1 and 2 each map to a localized flag; 0 and 3 reach the empty default. Each
     * optional tag is passed as null when its condition is false, and the whole subtitle is set in
     * one call.
     */
    private void updateSubTitleWithFlags(boolean isKcb, boolean isNotOther, boolean isRightWarrant, boolean isEtf) {
        if (titleBar == null) {
            return ;
        }

        String flag = "";
        switch (marketType) {
            case 0:
                break;

            case 1:
                flag = LocaleResources.getString("");
                break;

            case 2:
                flag = LocaleResources.getString("");
                break;

            default:
                break;
        }

        titleBar.setSubTitleText(TextFormatter.format(stock.getCode(),
                (rzrqFlag == RongZiRongQuanFlag.RZRQ ? LocaleResources.getString("") : null),
                (hasQuoteFlag ? LocaleResources.getString("") : null), flag,
                (isKcb ? LocaleResources.getString("") : null),
                (isNotOther ? LocaleResources.getString("") : null),
                (isRightWarrant ? LocaleResources.getString("") : null),
                (isEtf ? "" : null)));
    }

    /**
     * Reads the flags from the response's ORDER_QUEUE sub-bundle. The shenGuTong check runs
     * second, so a stock with both flags ends with 2. rzrqFlag is copied straight from the
     * response, replacing the reset value. A null response leaves the reset values.
     */
    private void handleHuGuResult(DataBundle infoDataBundle) {

        if (infoDataBundle != null) {
            HuGuTongFlag huGuTongFlag = infoDataBundle.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.huGuTongKey);
            com.elveza.android.sdk.net.socket.protocol.p5056.dto.ShenGuTongFlag shenGuTongFlag = infoDataBundle.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.shenGuTongKey);
            if(huGuTongFlag == HuGuTongFlag.HGT){
                marketType = 1;	//hgt
            }
            if(shenGuTongFlag == com.elveza.android.sdk.net.socket.protocol.p5056.dto.ShenGuTongFlag.SGT){
                marketType = 2;	//sgt

            }

            rzrqFlag = infoDataBundle.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.rzrqKey);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshSubTitleFromMarket();
                }
            });
        }
    }

    /**
     * Changes the subtitle only for marketType 1 or 2, each with its own tag; any other value
     * leaves it unchanged.
     */
    private void refreshSubTitleFromMarket() {
        if (marketType == 1) {
            titleBar.setSubTitleText(TextFormatter.format(stock.getCode(), LocaleResources.getString("")));
        }
        if (marketType == 2) {
            titleBar.setSubTitleText(TextFormatter.format(stock.getCode(), LocaleResources.getString("")));
        }
    }

    /**
     * The first tag comes from the trade type (T, M, B and C each have a string), the second from
     * the layer type (INNOVATE or BASE). Null or unlisted values give an empty string, so both
     * slots are non-null. The array is final so the Runnable can capture it.
     */
    private void handleSanBanResult(DataBundle infoDataBundle) {
        if(infoDataBundle != null) {
            SanBanTradeType tradeType = infoDataBundle.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.tradeTypeKey);
            SanBanLayerType layerType = infoDataBundle.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.layerTypeKey);
            final String[] flagStr = new String[2];

            //设置第一个标签的内容
            if (tradeType != null) {
                if(tradeType == SanBanTradeType.METHOD_T){
                    flagStr[0] = LocaleResources.getString("");
                }else if(tradeType == SanBanTradeType.METHOD_M){
                    flagStr[0] = LocaleResources.getString("");
                }else if(tradeType == SanBanTradeType.METHOD_B){
                    flagStr[0] = LocaleResources.getString("");
                }else if(tradeType == SanBanTradeType.METHOD_C){
                    flagStr[0] = LocaleResources.getString("");
                }else{
                    flagStr[0] = "";
                }
            }else{
                flagStr[0] = "";
            }

            //设置第二个标签的内容
            if (layerType != null) {
                if(layerType == SanBanLayerType.INNOVATE){
                    flagStr[1] = LocaleResources.getString("");
                }else if(layerType == SanBanLayerType.BASE){
                    flagStr[1] = LocaleResources.getString("");
                }else{
                    flagStr[1] = "";
                }
            }else{
                flagStr[1] = "";
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleBar.setSubTitleText(TextFormatter.format(stock.getCode(), flagStr));
                }
            });
        }
    }

    /**
     * Starts the progress indicator on the title bar's right button through BaseActivity's
     * startTitleProgress.
     */
    @Override
    public void startProgress() {
        startTitleProgress(this.titleBar.getRightCtv());
    }

    /**
     * Skips the call while titleBar is null, as before initTitleBar runs or after onCreate
     * finished early; returns true in every case.
     */
    @Override
    public boolean closeProgress() {
        if (this.titleBar != null){
            closeTitleProgress(this.titleBar.getRightCtv());
        }
        return true;
    }
}
