/*
 * Shows the broker buy and sell queue for one stock in a pull-to-refresh list, with a title bar
 * that shows the stock name and a built subtitle. Every resume calls refreshData. For Hong Kong
 * stocks it starts three requests: a background database lookup of the stock type, a P5512 request
 * for the flags used in the subtitle, and a P5515 request for the queue. P5515 results go to two
 * main-looper handlers, which update the adapter, end the pull refresh and stop the title
 * progress. The refreshing flag is shared by the pull listener, both handlers and onPause.
 */
package com.elveza.android.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.builder.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.ProductType;
import com.elveza.android.sdk.net.socket.protocol.p5515.P5515Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5515.dto.BrokerQueue;
import com.elveza.android.stock.R;
import com.elveza.android.ui.HKBrokerQueueList;
import com.elveza.android.ui.pullablelist.PullableListListener;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SubTitleUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.lang.ref.WeakReference;

/**
 * 买卖队列页面
 */
public class HKBrokerQueueActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private Stock stock;
    private HKBrokerQueueList queueList;
    private HKBrokerQueueList.BrokerQueueAdapter queueAdapter;
    /**
     * True only while a user pull-to-refresh is active, so the handlers end the pull animation
     * only in that case.
     */
    private boolean refreshing = false;
    private EMTitleBarWithSubTitle titleBar;
    /**
     * Set by the database lookup task and read when the subtitle is built. Because the two
     * requests run independently, the subtitle uses whatever value it holds when the P5512
     * response arrives. Once true, it is never reset.
     */
    private boolean hasValidCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hkbrokerqueue);
        context = this;
        loadStock(savedInstanceState);
        initViews();
    }

    /**
     * The stock comes from the intent first, then from saved state, then from
     * NearStockManager.mStock.
     */
    private void loadStock(Bundle savedInstanceState) {
        stock = (Stock) getIntent().getSerializableExtra("stock");
        if (stock == null && savedInstanceState != null) {
            stock = (Stock) savedInstanceState.getSerializable("stock");
        }
        if (stock == null) {
            stock = NearStockManager.mStock;
        }
        Stock loaded = stock;
    }

    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleText(stock.getStockName())
                .setSubTitleText(stock.getCode())
                .setRightDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_refresh))
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HKBrokerQueueActivity.this.finish();
                    }
                }).setRightCtvOnClickListener(this);
        queueList = (HKBrokerQueueList) findViewById(R.id.list);
        queueList.setStock(stock);
        queueList.setOnRefreshListener(new PullableListListener() {

            @Override
            public void onRefresh() {
                refreshing = true;
                refreshData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Pull-to-refresh is on and load-more is off, because the whole queue comes from a single
        // request.
        queueList.setHeaderRefreshEnabled(true);
        queueList.setAutoGetMoreEnabled(true);
        queueList.setGetMoreEnabled(false);
        // The list starts with an empty BrokerQueue, which the first P5515 response replaces.
        queueAdapter = queueList.new BrokerQueueAdapter(getLayoutInflater(), new BrokerQueue());
        queueList.setAdapter(queueAdapter);
    }

    /**
     * 请求基本数据
     */
    private void requestQueue() {
        // Asks only for product type, the two connect flags and the trade flag of this code, which
        // is enough for updateSubTitle.
        DataBundle requestData = new DataBundle();
        requestData.put(CommonProtocolFields.REQUEST_TYPE, PushType.REQUEST);
        requestData.put(P5512Protocol.CODE, stock.getStockCodeWithMarket());
        SocketField[] listField = {
                P5512Protocol.PRODUCT_TYPE,
                P5512Protocol.SHENGU_FLAG,
                P5512Protocol.HUGANG_FLAG,
                P5512Protocol.TRADE_FLAG
        };
        requestData.put(P5512Protocol.FIELDS, listField);
        // setOnce makes this a single request, and bindTo ties the job to this activity.
        SocketJobBuilder.create(new P5512Protocol(), "StockMoreActivity-P5512")
                .request(requestData).build().life(LoopJob.DEFAULT_LOOP).bindTo(this)
                .onSuccess(new JobCallback() {//接收数据
                    @Override
                    public void run(Job job) {
                        DataBundle data = job.getResponse();
                        updateSubTitle(data.get(P5512Protocol.BODY));
                    }
                })
                .setOnce()
                .start();
    }

    /**
     * All values are worked out on the calling thread and kept in finals, and only the title bar
     * update is posted to the UI thread, so this works whichever thread delivers the job callback.
     */
    private void updateSubTitle(DataBundle queueData) {
        ProductType productType = queueData.get(P5512Protocol.PRODUCT_TYPE);
        HuGangTongFlag huGangTongFlag = queueData.get(P5512Protocol.HUGANG_FLAG);
        ShenGuTongFlag shenGuTongFlag = queueData.get(P5512Protocol.SHENGU_FLAG);
        final String capitalSymbol;

        // The capital symbol is set only when exactly one of the two flags is present. If both are
        // present, or neither, it stays empty.
        if (huGangTongFlag == HuGangTongFlag.HGT) {
            capitalSymbol = (shenGuTongFlag == ShenGuTongFlag.SGT) ? "" : LocaleResources.getString("");
        } else {
            capitalSymbol = (shenGuTongFlag == ShenGuTongFlag.SGT) ? LocaleResources.getString("") : "";
        }
        // The trade marker needs the field to be present and its value to be 1. A missing field
        // counts as no marker.
        final boolean needTradeFlag = queueData.get(P5512Protocol.TRADE_FLAG) != null && queueData.get(P5512Protocol.TRADE_FLAG).toValue() == 1;

        final boolean hasRights = productType == ProductType.RIGHTS;
        final boolean hasEtf = productType == ProductType.ETF;

        final boolean bType6 = StockMarketUtil.isWType6(stock.getStockCodeWithMarket(), stock.getStockType());
        final boolean bType5 = StockMarketUtil.isWType5(stock.getStockCodeWithMarket(), stock.getStockType());

        runOnUiThread(new Runnable() {
            public void run() {
                titleBar.setSubTitleText(SubTitleUtil.buildSubTitle(
                        stock.getCode(),
                        needTradeFlag ? LocaleResources.getString("") : null,
                        hasValidCode ? LocaleResources.getString("") : null,
                        capitalSymbol,
                        bType6 ? LocaleResources.getString("") : null,
                        bType5 ? LocaleResources.getString("") : null,
                        hasRights ? LocaleResources.getString("") : null,
                        hasEtf ? "" : null));
            }
        });
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Refreshing only applies to Hong Kong stocks. For any other stock nothing is requested,
        // and the list keeps its empty queue.
        if (!stock.isGangGu()) {
            return;
        }

        // Both the type lookup and the subtitle request are sent again on every refresh, so the
        // subtitle is rebuilt each time.
        queryStockInfo();
        requestQueue();

        DataBundle requestData = new DataBundle();
        requestData.put(P5515Protocol.STOCK_CODE, stock.getStockCodeWithMarket());
        // Requests a queue depth of 40 entries.
        requestData.put(P5515Protocol.DEPTH, (short) 40);

        SocketJobBuilder.create(new P5515Protocol(), "HKBrokerQueueActivity_P5515")
                .request(requestData)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        ((HKBrokerQueueActivity) context).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The title progress spinner is started when the response arrives,
                                // and the handler stops it after the adapter update.
                                startTitleProgress(titleBar.getRightCtv());
                            }
                        });
                        DataBundle data = job.getResponse();
                        BrokerQueue brokerQueueSet = null;
                        // A null response leaves brokerQueueSet null, which is sent as message -1
                        // so the old queue stays on screen.
                        if (data != null) {
                            brokerQueueSet = new BrokerQueue();
                            brokerQueueSet.setBuyCount(data.get(P5515Protocol.BUY_COUNT));
                            brokerQueueSet.setSellCount(data.get(P5515Protocol.SELL_COUNT));
                            brokerQueueSet.setPrecision(data.get(P5515Protocol.PRECISION));
                            brokerQueueSet.setBuyPrices(data.get(P5515Protocol.BUY_PRICES));
                            brokerQueueSet.setSellPrices(data.get(P5515Protocol.SELL_PRICES));
                        }
                        // A result is delivered only when the list exists, and it is always passed
                        // through uiHandler so that adapter changes happen on the main looper.
                        if (queueList != null) {
                            Message msg = new Message();
                            if (brokerQueueSet != null) {
                                msg.what = 0;
                                msg.obj = brokerQueueSet;
                            } else {
                                msg.what = -1;
                            }
                            uiHandler.sendMessage(msg);
                        }
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // On failure the refresh handler closes the spinner and ends any pull
                        // refresh.
                        refreshHandler.sendEmptyMessage(0);
                    }
                })
                .bindTo(this)
                .life(MarketHoursLife.hk)
                .build()
                .setOnce()
                .start();
    }

    @Override
    public void onClick(View v) {
        // The right title bar button shows the progress spinner, scrolls back to the top and calls
        // initList on the list.
        if (v.getId() == R.id.ctv_em_titlebar_right) {//刷新按钮
            startTitleProgress(titleBar.getRightCtv());
            if (queueList != null) {
                queueList.setSelection(0);
                queueList.initList();
            }
        }
    }

    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The pull animation is ended only if a user pull started this refresh.
                    // Refreshes started by onResume skip it.
                    if (refreshing) {
                        queueList.onRefreshComplete();
                    }
                    // Case 0 carries a new BrokerQueue that replaces the adapter data.
                    queueAdapter.setQueue((BrokerQueue) msg.obj);
                    queueAdapter.notifyDataSetChanged();
                    break;
                // Any other code means there was no data, so the adapter redraws its current queue
                // unchanged.
                default:

                    if (refreshing) {
                        queueList.onRefreshComplete();
                    }
                    queueAdapter.notifyDataSetChanged();
                    break;
            }
            // The flag is reset after every response, so the next refresh from onResume does not
            // end a pull that never started.
            refreshing = false;
            ((HKBrokerQueueActivity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // This handler already runs on the main looper, so runOnUiThread runs the
                    // close at once.
                    closeTitleProgress(titleBar.getRightCtv());
                }
            });
        }
    };

    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ((HKBrokerQueueActivity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    closeTitleProgress(titleBar.getRightCtv());
                }
            });
            // Unlike uiHandler, this handler always calls onRefreshComplete, whether or not a pull
            // was in progress.
            queueList.onRefreshComplete("", 0);
            // initList is called again only after a failed user pull.
            if (refreshing) {
                queueList.initList();
            }
            refreshing = false;
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag on pause means a response that arrives later does not end a pull
        // animation.
        refreshing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the activity becomes visible, the data is requested again.
        refreshData();
    }

    private void queryStockInfo() {
        StockInfoTask task = new StockInfoTask(this);
        task.execute(new String[]{stock.getStockCodeWithMarket()});
    }

//region 异步请求
    static class StockInfoTask extends AsyncTask<String, Void, Integer> {
        /**
         * A weak reference lets the activity be collected while the lookup is still running.
         * onFlagResult checks for that case.
         */
        private final WeakReference<HKBrokerQueueActivity> activityRef;

        StockInfoTask(HKBrokerQueueActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Integer doInBackground(String... params) {
            return queryStockFlag(params);
        }

        @Override
        protected void onPostExecute(Integer flag) {
            onFlagResult(flag);
        }

        protected Integer queryStockFlag(String... params) {
            if (params == null || params.length == 0) {
                // Integer.MIN_VALUE marks that there was no code or no record, and
                // onStockTypeLoaded ignores it.
                return Integer.MIN_VALUE;
            }
            StockDataBaseHelper.StockRecord record = StockDataBaseHelper.getInstance().queryStockByCode(params[0]);
            return record != null ? record.type : Integer.MIN_VALUE;
        }

        protected void onFlagResult(Integer flag) {
            HKBrokerQueueActivity activity = activityRef.get();
            // onPostExecute runs on the main thread. The result is dropped if the activity is
            // already gone or finishing.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.onStockTypeLoaded(flag);
        }
    }
//endregion

    private void onStockTypeLoaded(int stype) {
        // Only a type of exactly 4 sets the flag, and any other value leaves it as it was.
        if (titleBar==null || stock == null || stock.getCode() == null || stype != 4){
            return;
        }
        hasValidCode = true;
    }
}
