/*
 * Loads and shows the live quote, minute chart and order book for one stock, using either socket
 * jobs or an HTTP fallback. The socket path has two job families, chosen by
 * stock.isToWindowsServer(). One family is a 5512 snapshot with 5523 or 5529 minute data,
 * 5504/5522 trading-time jobs and, for one stock type, 5501 flags; the other is 5056 basic data
 * with 5095 minute data. Building one family always cancels the other. While the quote switch for
 * the stock's market is 0, the stock is fetched over HTTP instead and the JSON is parsed in
 * onHandleTradeEvent. All results land in the shared quoteData and minuteController, and repaints
 * reach the main thread through uiHandler message codes 1, 3 and 5.
 */
package com.elveza.android.trade.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elveza.android.common.theme.color.StockColors;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.hk.trade.order.PriceTickHelper;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.data.DataKey;
import com.elveza.android.network.minute.MinuteDataSet;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.job.callback.ParamSetter;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5095.P5095Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.android.sdk.net.socket.protocol.p5504.P5504Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5522.P5522Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5523.P5523Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5529.P5529Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5529.dto.TimeFlag;
import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.trade.R;
import com.elveza.android.trade.chart.MinuteGroupView;
import com.elveza.android.trade.chart.buySaleGear.impl.BuySaleGearView;
import com.elveza.android.trade.controller.MinuteLineController;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.usa.trade.UsaTradeHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.config.TradeGlobalConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;
import com.elveza.service.trade.request2.BasicRequest;
import com.elveza.service.trade.request2.StockQuoteRequest;
import com.elveza.service.trade.request2.TimeFlagRequest;
import com.elveza.service.trade.request2.TimedQuoteRequest;
import com.elveza.service.trade.request2.ZeroTimeRequest;
import com.elveza.service.trade.api.TradeRequestManager;
import com.elveza.service.trade.minute.HqResp5523Parser;
import com.elveza.service.trade.minute.HqResp5529Parser;
import com.elveza.service.trade.minute.HqRespPackage5512Parser;
import com.elveza.service.trade.minute.Minute5095Parser;
import com.elveza.service.trade.minute.Quote5056Parser;
import com.elveza.service.trade.request.TradeRequest;
import com.elveza.stock.bean.HkIpoResp;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.HkIpoStockManager;
import com.elveza.stock.manager.StockSocketHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import skin.lib.SkinManager;

public class QuoteRequestFragment extends TradeBaseFragment {
    /**
     * Stock type codes stored in stockType through setStockType. WINDOWS starts the 5501 flag job,
     * HK makes the HTTP path update PriceTickHelper, and DARK is one of the two conditions
     * isDarkStock checks.
     */
    public static int STOCK_TYPE_NONE = 0;

    public static int STOCK_TYPE_DARK = 1; // 暗盘
    public static int STOCK_TYPE_HK = 2;
    public static int STOCK_TYPE_WINDOWS = 3;
    public static int STOCK_TYPE_USA = 4;
    public static int STOCK_TYPE_AGT = 5; // A股通

    // 屏ID
    public static short screenId;

    /**
     * Log tag for every Logger call here; it is protected, so subclasses may replace it.
     */
    protected String TAG = "QuoteRequestFragment";

    /**
     * Stays NONE until setStockType is called; with NONE, none of the type-specific branches are
     * taken.
     */
    protected int stockType = STOCK_TYPE_NONE;


    // 股票
    protected Stock stock;
    /**
     * Chart container used by refreshQuoteView without a null check, so it must be set before any
     * code-3 message is handled.
     */
    protected MinuteGroupView minuteGroupView;
    /**
     * Dereferenced unconditionally in updateHeaderViews, so it must be set before any code-5
     * message is handled.
     */
    protected ImageView statusIcon;
    // 五档买卖盘
    protected BuySaleGearView buySaleGearView;

    /**
     * The five header text views are optional: updateHeaderViews skips each one that is null.
     */
    protected TextView codeView;
    protected TextView nameView;
    protected TextView newPriceView;
    protected TextView deltaPriceView;
    protected TextView deltaRateView;

    /**
     * Shared target of every parser and callback: buySellFive holds the order book and
     * getViewData() holds the prices, times, decimals and minute rows that the chart reads.
     */
    protected MinuteLineController minuteController = new MinuteLineController();

    /**
     * Filled by the socket parsers, handleUsaData and the HTTP JSON branch; read by the header
     * getters, applyCommonQuoteData and the gear view. It is never replaced, so readers always
     * hold the same instance.
     */
    protected StockGroupPriceData quoteData = new StockGroupPriceData();

    //当前显示的分钟数据
    protected MinuteDataSet minuteData = new MinuteDataSet();

    protected boolean firstLoad = true;
    // 是否使用第一个url获取数据(若使用第一个url失败再使用第二个url获取)
    private boolean useFirstUrl = true;
    /**
     * Id of the latest HTTP quote request from fetchQuoteConfig; onHandleTradeEvent drops every
     * response carrying a different id.
     */
    private int requestId;

    /**
     * Formatted end time of the pre-market session, set only by the 5529 callback and cleared by
     * resetTradeFlags. A non-empty value lets the header show the pre-trade icon and is passed
     * into the trade-flag computation.
     */
    private volatile String preTradeEndTime;
    /**
     * Post-market counterpart of preTradeEndTime. While it is empty during after-trading, the 5512
     * callback skips its repaint and waits for 5529 to fill it.
     */
    private volatile String postTradeEndTime;

    /**
     * Push type handed to every request builder in this class.
     */
    protected PushType pushType = PushType.PUSH_REQUEST;
    /**
     * Each job is kept so that cancelWindowsJobs or cancelQuoteJobs can stop it. The first six
     * fields belong to the isToWindowsServer family, and quote5095Job and quote5056Job belong to
     * the other.
     */
    protected Job sendQuoteJob;
    protected Job tongFlagJob;
    protected Job windowsMinuteJob;
    protected Job windowsQuoteJob;
    protected Job usaQuoteJob;
    protected Job hkQuoteJob;
    protected Job quote5095Job;
    protected Job quote5056Job;

    // 增量请求使用的游标
    protected volatile long quoteCursor = 0; // 5523
    /**
     * Each cursor holds column 0 of the last minute row after a successful parse. The job's
     * ParamSetter copies it into the request before each repeat, and it is set back to 0 whenever
     * its job is rebuilt, so the first request starts from the beginning.
     */
    protected volatile long usaCursor = 0; // 5529
    protected volatile long cursor5095 = 0;

    /**
     * Seconds taken from the early-termination config for the current session, or 0 outside
     * pre/post market. It offsets the 5529 end time and is passed to the 5529 minute parser.
     */
    private volatile int earlyTerminationSeconds = 0;

    /**
     * Reused by buildTongFlagRequest, which clears it before refilling, so a rebuilt 5501 job
     * never carries the previous stock's code.
     */
    private DataBundle requestParams = new DataBundle();

    /**
     * Hook called on the UI thread with the two flags parsed from each 5501 response; the default
     * does nothing.
     */
    protected void onTongFlagsChanged(HuGangTongFlag huTong, ShenGuTongFlag shenTong) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered against getActivity() here and unregistered in onDestroy.
        // startLooper comes from the base class, and onLoop below re-checks the quote switches.
        super.onCreate(savedInstanceState);
        registerStockReceiver();
        startLooper();
    }

    /**
     * Lifetime hook attached to every job built here. It holds the fragment only weakly, so a
     * running job does not keep the fragment reachable, and it reports DEAD once the fragment is
     * gone, detached, or shouldStopLoop returns true.
     */
    private class LifeCallback extends LoopJob.Life {
        private WeakReference<Fragment> fragmentRef;

        public LifeCallback(Fragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onBegin(LoopJob loopJob) {
        }

        @Override
        protected void onEnd(LoopJob loopJob) {
        }

        @Override
        public LoopJob.Life.State getState(LoopJob loopJob) {
            Fragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached())
                return LoopJob.Life.State.STATE_DEAD;

            // Other lifetimes added to the same builder, such as market hours, are combined by
            // LoopJob; this hook only contributes the fragment's side.
            return shouldStopLoop() ? LoopJob.Life.State.STATE_DEAD : LoopJob.Life.State.STATE_ALIVE;
        }
    }

    /**
     * Override to end every job that carries a LifeCallback, without cancelling each one.
     */
    protected boolean shouldStopLoop() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.info(TAG, "onResume");


    }

    @Override
    public void onPause() {
        super.onPause();

        Logger.info(TAG, "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.info(TAG, "onDestroy");

        // 重置屏ID
        screenId = 0;
        resetTradeFlags();
        // Both job families are cancelled, because either one may be running depending on the last
        // stock shown.
        cancelWindowsJobs();
        cancelQuoteJobs();
        if (stockChangeReceiver != null) {
            LocalBroadcastUtil.unregisterReceiver(getActivity(), stockChangeReceiver);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.info(TAG, "onHiddenChanged:" + hidden);
    }


    /**
     * 重新拉取行情和五档
     */
    public void reloadQuote() {
        // With no stock yet, this asks the title bar to refresh, presumably to pick a stock,
        // instead of quoting; otherwise the active job family is rebuilt.
        if (stock == null) {
            Intent intent = new Intent(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
            LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), intent);
        } else {
            sendQuote();
        }
    }

    /**
     * When the server changes, the jobs are rebuilt so the requests go out again over the new
     * connection. Only this action is registered, so other intents never arrive.
     */
    private BroadcastReceiver stockChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.elveza.android.broadcast.Actions.ACTION_SERVER_CHANGED")) {
                // 重新拉行情
                sendQuote();
            }
        }
    };


    private void registerStockReceiver() {
        IntentFilter filter = new IntentFilter("com.elveza.android.broadcast.Actions.ACTION_SERVER_CHANGED");
        LocalBroadcastUtil.registerReceiver(getActivity(), stockChangeReceiver, filter);
    }

    /**
     * Clears the minute data, builds the Stock from the market string and the code, bumps screenId
     * and chooses the transport. Example: a stock with isGangGu true while QUOTE_SWITCH_HK is 0
     * goes to fetchQuoteConfig over HTTP. With the switch non-zero it goes to sendQuote; onLoop
     * keeps repeating the HTTP fetch for as long as the switch stays 0.
     */
    protected void switchStock(String stockCode, String stockMarketStr) {

        resetQuoteData();
        // the code with its market (the market string as Stock.getStockMarketStr gives it)
        this.stock = new Stock(stockMarketStr + stockCode, "");
        // These three view flags start each stock fresh: no average line, asymmetric price range
        // (handleMinuteData then calls computeAsymmetricRange), and first-entry state.
        minuteController.getViewData().needPaintAvgLine = false;
        minuteController.getViewData().isNotSymmetric = true;
        minuteController.getViewData().isFirstIn = true;

        // screenId is static, so this also advances the value every other instance passes to its
        // builders and parsers.
        this.screenId++;
        this.firstLoad = true;

        Logger.info(TAG, "sendQuote stock=" + stock.getStockCodeWithMarket() + ";position=" + minuteController.getViewData().getPosition()
                + ";switch=" + TradeGlobalConfigManager.QUOTE_SWITCH + "|"
                + TradeHkUsaGlobalConfigManager.QUOTE_SWITCH_HK + "|"
                + TradeHkUsaGlobalConfigManager.QUOTE_SWITCH_USA);
        // The first clause covers any stock outside the isToWindowsServer path whenever the global
        // switch is 0, whatever its market; the other two depend on the market-specific switches.
        if (
                (!stock.isToWindowsServer() && TradeGlobalConfigManager.QUOTE_SWITCH == 0) ||
                        (stock.isGangGu() && TradeHkUsaGlobalConfigManager.QUOTE_SWITCH_HK == 0) ||
                        (stock.isUSA() && TradeHkUsaGlobalConfigManager.QUOTE_SWITCH_USA == 0)) {
            fetchQuoteConfig(stock.isToWindowsServer(), stock.getCode(), stock.getStockMarketStr());
        } else {
            sendQuote();
        }
    }

    @Override
    protected void onLoop() {

        // 切换tcp与快速行情通道
        if (stock != null &&
                (
                        (!stock.isToWindowsServer() && TradeGlobalConfigManager.QUOTE_SWITCH == 0) ||
                                (stock.isGangGu() && TradeHkUsaGlobalConfigManager.QUOTE_SWITCH_HK == 0) ||
                                (stock.isUSA() && TradeHkUsaGlobalConfigManager.QUOTE_SWITCH_USA == 0)
                )
        ) {
            fetchQuoteConfig(stock.isToWindowsServer(), stock.getCode(), stock.getStockMarketStr());
        }
    }

    /**
     * Synchronized so that a server-change broadcast and a trade-flag change cannot build two job
     * sets at once. It returns silently with no stock, and each branch first cancels the other
     * family.
     */
    protected synchronized void sendQuote() {
        if (stock == null || minuteController == null)
            return;
        Logger.debug(TAG, ">>>sendQuote");
        if (stock.isToWindowsServer()) {
            // 关闭非Windows行情
            cancelQuoteJobs();

            // The same request bundle is used to subscribe the stock for push and as the 5512
            // job's request.
            DataBundle request = StockQuoteRequest.buildStockRequest(screenId, stock, pushType);
            StockSocketHelper.requestPushForStock(stock, request);

            SocketJobBuilder builder = SocketJobBuilder
                    .create(new P5512Protocol(), getClass().getSimpleName() + "-P5512")
                    .request(request)
                    .onSuccess(quote5512Callback)
                    .onFail(quote5512FailCallback)
                    .enableRetry()
                    .life(new LifeCallback(this));

            // Lifetime rules: a tradable stock with socket permission follows MarketHoursLife.hk,
            // a tradable stock without it loops by default, and a US stock follows usaPreNysePost.
            // Any other stock is bounded only by LifeCallback.
            if (StockSocketHelper.isTradableStock(stock.getStockCodeWithMarket())) {
                if (isSocketReady()) {
                    builder.life(MarketHoursLife.hk);
                } else {
                    builder.life(LoopJob.DEFAULT_LOOP);
                }

            } else if (stock.isUSA()) {
                builder.life(MarketHoursLife.usaPreNysePost);
            }

            sendQuoteJob = builder.build();
            sendQuoteJob.start();

            // Runs after the 5512 job starts. For a US stock with no trade flag yet it returns at
            // once; the 5512 callback then sets the flags, and a changed flag calls sendQuote
            // again, which builds the minute job.
            sendWindowsMinuteQuote();

            // The 5501 flag job exists only for STOCK_TYPE_WINDOWS stocks.
            if (stockType == STOCK_TYPE_WINDOWS)
                startTongFlagJob();

        } else {
            cancelWindowsJobs();

            // Both non-Windows jobs are bounded by LifeCallback and MarketHoursLife.usMarket, with
            // retry on failure.
            quote5056Job = SocketJobBuilder
                    .create(new BasicInfoProtocol(), getClass().getSimpleName() + "-P5056")
                    .request(BasicRequest.buildRequest(screenId, stock.getStockCodeWithMarket(), pushType))
                    .onSuccess(quote5056Callback)
                    .onFail(quote5056FailCallback)
                    .enableRetry()
                    .life(new LifeCallback(this))
                    .life(MarketHoursLife.usMarket)
                    .build();
            quote5056Job.start();

            // The cursor is zeroed before the job is built. The initial request also carries 0L,
            // and from then on the ParamSetter writes the latest cursor before each send.
            cursor5095 = 0;
            quote5095Job = SocketJobBuilder
                    .create(new P5095Protocol(), getClass().getSimpleName() + "-P5095")
                    .request(TimedQuoteRequest.buildRequest(screenId, stock.getStockCodeWithMarket(), 0L, pushType))
                    .onSuccess(quote5095Callback)
                    .paramSetter(new ParamSetter() {
                        @Override
                        public void apply(DataBundle request) {
                            request.put(P5095Protocol.KEY_CURSOR, cursor5095);
                        }
                    })
                    .onFail(quote5095FailCallback)
                    .enableRetry()
                    .life(new LifeCallback(this))
                    .life(MarketHoursLife.usMarket)
                    .build();
            quote5095Job.start();
        }
    }

    /**
     * The DataType.Nothing request asks only for the two connect flags named in KEY_TONG_FLAGS.
     */
    private void buildTongFlagRequest() {
        requestParams.clear();
        requestParams
                .put(P5501Request.CODE, stock.getStockCodeWithMarket())
                .put(P5501Request.DATA_TYPE, DataType.Nothing)
                .put(P5501Request.KEY_TONG_FLAGS, new DataKey[]{P5501Request.KEY_HU_GANG_TONG, P5501Request.KEY_SHEN_GU_TONG});
    }

    private void startTongFlagJob() {
        buildTongFlagRequest();

        // Loops with DEFAULT_LOOP until LifeCallback reports the fragment dead or the job is
        // cancelled. Each response goes to notifyTongFlags.
        tongFlagJob = SocketJobBuilder
                .create(new P5501Request(), getClass().getSimpleName() + "-P5501")
                .request(requestParams)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // 沪港通的标志
                        notifyTongFlags(job.getResponse());
                    }
                })
                .life(LoopJob.DEFAULT_LOOP)
                .life(new LifeCallback(this))
                .build();
        tongFlagJob.start();
    }

    /**
     * Reads both flags from the response BODY on the job's thread, then hands them to
     * onTongFlagsChanged on the UI thread. A null response is ignored.
     */
    private void notifyTongFlags(DataBundle data) {
        if (data != null) {
            DataBundle flags = data.get(P5501Request.BODY);
            final HuGangTongFlag mHGTFlag = flags.get(P5501Request.KEY_HU_GANG_TONG);
            final ShenGuTongFlag mSGTFlag = flags.get(P5501Request.KEY_SHEN_GU_TONG);

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onTongFlagsChanged(mHGTFlag, mSGTFlag);
                }
            });
        }
    }

    /**
     * Cancels the 5522 job first, so at most one of the 5504/5522 trading-time jobs runs. The job
     * polls with DEFAULT_LOOP and updates the chart's session times.
     */
    private void startUsaQuoteJob() {
        if (hkQuoteJob != null) {
            hkQuoteJob.cancel();
            hkQuoteJob = null;
        }
        DataBundle dataBundle = new DataBundle();
        dataBundle.put(P5504Protocol.KEY_STOCK_CODE, stock.getStockCodeWithMarket());
        usaQuoteJob = SocketJobBuilder
                .create(new P5504Protocol(), getClass().getSimpleName() + "-P5504")
                .request(dataBundle)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        TradeFlag quoteTradeFlag = UsaTradeHelper.getInstance().getQuoteTradeFlag(StockGroupPriceData.getUsaTradeFlag());
                        Logger.info(TAG, "P5504>>>quoteTradeFlag=" + quoteTradeFlag);
                        // During US pre/post market the 5529 callback owns the chart times, so
                        // this response must not overwrite them.
                        if (stock != null && stock.isUSA() && (TradeFlag.BeforeTrading.equals(quoteTradeFlag) || TradeFlag.AfterTrading.equals(quoteTradeFlag))) {
                            return;
                        }

                        DataBundle dataBundle = job.getResponse();
                        DataBundle[] timeArray = dataBundle.get(P5504Protocol.KEY_TIME_ARRAY);
                        if (timeArray != null && timeArray.length > 0) {
                            // The start time comes from the first segment and the end time from
                            // the last, so a day split into several sessions spans all of them.
                            // PriceTickHelper gets the same bounds.
                            minuteController.getViewData().startTime = MinuteLineController.formatMinuteTime
                                    (timeArray[0].get(P5504Protocol.KEY_START_TIME).intValue());

                            minuteController.getViewData().endTime = MinuteLineController.formatMinuteTime
                                    (timeArray[timeArray.length - 1].get(P5504Protocol.KEY_END_TIME).intValue());

                            PriceTickHelper.setStartTime(minuteController.getViewData().startTime);
                            PriceTickHelper.setEndTime(minuteController.getViewData().endTime);

                            // Code 3 repaints the chart on the main thread; code 5 below refreshes
                            // the header even when no times arrived.
                            sendUiMessage(3, 0);
                        }
                        // 头部刷新
                        sendUiMessage(5, 0);
                    }
                })
                .enableRetry()
                .life(LoopJob.DEFAULT_LOOP)
                .life(new LifeCallback(this))
                .build();
        usaQuoteJob.start();
    }

    /**
     * Mirror of startUsaQuoteJob for 5522: it cancels the 5504 job and requests with switch flag 0
     * and the market string from getClearStockMarketStr.
     */
    private void startHkQuoteJob() {
        if (usaQuoteJob != null) {
            usaQuoteJob.cancel();
            usaQuoteJob = null;
        }
        DataBundle dataBundle = new DataBundle();
        dataBundle.put(P5522Protocol.KEY_SWITCH_FLAG, 0);
        dataBundle.put(P5522Protocol.KEY_MARKET_STR, stock.getClearStockMarketStr());
        hkQuoteJob = SocketJobBuilder
                .create(new P5522Protocol(), getClass().getSimpleName() + "-P5522")
                .request(dataBundle)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        TradeFlag quoteTradeFlag = UsaTradeHelper.getInstance().getQuoteTradeFlag(StockGroupPriceData.getUsaTradeFlag());
                        Logger.info(TAG, "P5522>>>quoteTradeFlag=" + quoteTradeFlag);
                        if (stock != null && stock.isUSA() && (TradeFlag.BeforeTrading.equals(quoteTradeFlag) || TradeFlag.AfterTrading.equals(quoteTradeFlag))) {
                            return;
                        }

                        DataBundle dataBundle = job.getResponse();
                        DataBundle[] timeArray = dataBundle.get(P5522Protocol.KEY_TIME_ARRAY);
                        if (timeArray != null && timeArray.length > 0) {
                            // Start and end use the KEY_TIME of the first and last entries. Unlike
                            // the 5504 callback, it does not update PriceTickHelper.
                            minuteController.getViewData().startTime = MinuteLineController.formatMinuteTime
                                    (timeArray[0].get(P5522Protocol.KEY_TIME).intValue());

                            minuteController.getViewData().endTime = MinuteLineController.formatMinuteTime
                                    (timeArray[timeArray.length - 1].get(P5522Protocol.KEY_TIME).intValue());
                            sendUiMessage(3, 0);
                        }
                        // 头部刷新
                        sendUiMessage(5, 0);
                    }
                })
                .enableRetry()
                .life(LoopJob.DEFAULT_LOOP)
                .life(new LifeCallback(this))
                .build();
        hkQuoteJob.start();
    }


    protected void resetQuoteTradeFlags() {
        resetTradeFlags();
    }

    protected void resetQuoteData() {
        refreshMinuteData();
    }

    /** Starts the minute data of the shown stock afresh; subclasses also drop what they derived from it. */
    protected void refreshMinuteData() {
        minuteData = new MinuteDataSet();
    }

    /**
     * Repaints and invalidates the minute view. It is reached through code-3 messages, so it runs
     * on the main thread.
     */
    protected void refreshQuoteView() {
        minuteGroupView.getMinView().paint();
        minuteGroupView.getMinView().invalidate();
    }


    /**
     * Sets whichever header texts have views, picks the status icon and colours the price texts.
     * The icon choice runs in order: US pre-market with an end time, US post-market with an end
     * time, a Hong Kong stock without socket permission (its icon retries through refreshBlocked
     * on tap), and otherwise hidden.
     */
    protected void updateHeaderViews(String code, String name, String newPrice, String deltaPrice, String deltaRate) {
        if (codeView != null) {
            codeView.setText(code);
        }
        if (nameView != null) {
            nameView.setText(name);
        }
        if (newPriceView != null) {
            newPriceView.setText(newPrice);
        }
        if (deltaPriceView != null) {
            deltaPriceView.setText(deltaPrice);
        }
        if (deltaRateView != null) {
            deltaRateView.setText(deltaRate);
        }

        // 设置状态图片
        TradeFlag quoteTradeFlag = UsaTradeHelper.getInstance().getQuoteTradeFlag(StockGroupPriceData.getUsaTradeFlag());
        Logger.info(TAG, "setMinuteHeaderView>>>quoteTradeFlag=" + quoteTradeFlag);
        if (stock != null && stock.isUSA() && TradeFlag.BeforeTrading.equals(quoteTradeFlag) && StringUtils.isNotEmpty(preTradeEndTime)) {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageDrawable(SkinManager.getInstance()
                    .getDrawable(LocaleResources.getResourceId(com.elveza.android.trade.R.drawable.td_ic_pre_trade)));
            // Clearing the listener stops a tap from a previous refresh icon firing refreshBlocked
            // while a session icon is shown.
            statusIcon.setOnClickListener(null);//事件移除
        } else if (stock != null && stock.isUSA() && TradeFlag.AfterTrading.equals(quoteTradeFlag) && StringUtils.isNotEmpty(postTradeEndTime)) {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageDrawable(SkinManager.getInstance()
                    .getDrawable(LocaleResources.getResourceId(com.elveza.android.trade.R.drawable.td_ic_post_trade)));
            statusIcon.setOnClickListener(null);//事件移除
        } else if (stock != null && stock.isGangGu() && (!isSocketReady())) {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageDrawable(SkinManager.getInstance()
                    .getDrawable(LocaleResources.getResourceId(com.elveza.android.trade.R.drawable.td_ic_hk_bmp_refresh)));
            statusIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusIcon.setVisibility(View.GONE);
                    refreshBlocked();//重连
                }
            });
        } else {
            statusIcon.setVisibility(View.GONE);
            statusIcon.setOnClickListener(null);//事件移除
        }
        if (quoteData == null) {
            return;
        }
        // 大件文字色
        long closePrice = quoteData.getYesterdayClosePrice();
        long nowPrice = quoteData.getNewPrice();
        if (nowPrice > closePrice) {
            if (newPriceView != null)
                newPriceView.setTextColor(ResourceUtil.getColor(StockColors.getRiseColor()));
            if (deltaPriceView != null)
                deltaPriceView.setTextColor(ResourceUtil.getColor(StockColors.getRiseColor()));
            if (deltaRateView != null)
                deltaRateView.setTextColor(ResourceUtil.getColor(StockColors.getRiseColor()));
        } else if (nowPrice < closePrice) {
            if (newPriceView != null)
                newPriceView.setTextColor(ResourceUtil.getColor(StockColors.getFallColor()));
            if (deltaPriceView != null)
                deltaPriceView.setTextColor(ResourceUtil.getColor(StockColors.getFallColor()));
            if (deltaRateView != null)
                deltaRateView.setTextColor(ResourceUtil.getColor(StockColors.getFallColor()));
        } else {
            if (newPriceView != null)
                newPriceView.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_60));
            if (deltaPriceView != null)
                deltaPriceView.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_60));
            if (deltaRateView != null)
                deltaRateView.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_60));
        }

    }


    /**
     * Builds the HTTP quote URL from the base URL, the code, "/" and the market string with every
     * "|" removed; a market string "X|Y" becomes "XY". Windows-server stocks use the HK base URLs
     * and add "/1" on a mainland server and "/0" otherwise. The id is kept for onHandleTradeEvent.
     */
    private void fetchQuoteConfig(boolean isWindows, String stockCode, String stockMarketStr) {
        if (isWindows) {
            StringBuilder url = new StringBuilder();
            url.append(useFirstUrl ? TradeHkUsaGlobalConfigManager.QUOTE_SWITCH_HK_URL : TradeHkUsaGlobalConfigManager.QUOTE_SWITCH_HK_URL_2).append(stockCode).append("/").append(stockMarketStr.replace("|", ""));
            if (ServerInfo.isMainlandServer()) {
                url.append("/1");
            } else {
                url.append("/0");
            }

            requestId = TradeRequestManager.getInstance()
                    .request(url.toString())
                    .requestId;
        } else {
            requestId = TradeRequestManager.getInstance()
                    .request((useFirstUrl ? TradeGlobalConfigManager.QUOTE_SWITCH_URL : TradeGlobalConfigManager.QUOTE_SWITCH_URL_2) + stockCode + "/" + stockMarketStr.replace("|", ""))
                    .requestId;
        }
    }

    @Override
    public void onHandleTradeEvent(TradeRequest tradeRequest) {
        // Only the answer to this fragment's own quote request; other statuses leave the URL
        // choice unchanged.
        if (tradeRequest.requestId != requestId) {
            return;
        }
        // For statuses 0 and 111, a failed request switches to the second URL. Nothing in this
        // class sets useFirstUrl back to true, so later fetches keep using the second URL.
        if (tradeRequest.status == 0 || tradeRequest.status == 111) {
            useFirstUrl = tradeRequest.isSuccess() && useFirstUrl;
        }
        // The title bar is refreshed for every response to this fragment's request, including
        // failures.
        Intent intent = new Intent(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
        LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), intent);
        if (tradeRequest.status == 111) {
            // Expected JSON: "five" holds buy prices b1..b5 with counts bc1..bc5, sale prices
            // s1..s5 with sc1..sc5, and yc (yesterday close). "real" holds h, l and c. The top
            // level holds tp, bp, dot and the optional minute fields.
            if (!TextUtils.isEmpty(tradeRequest.content)) {
                try {
                    JSONObject contentObj = new JSONObject(tradeRequest.content);

                    Logger.info(TAG, "onHandleTradeEvent content1=" + tradeRequest.msg + ">>>>" + tradeRequest.status + ">>>>" + tradeRequest.isSuccess() + ">>>>>" + tradeRequest.requestId + ">>>" + requestId);
                    // 5档买卖盘口
                    minuteController.buySellFive.buy1 = contentObj.getJSONObject("five").getLong("b1");
                    minuteController.buySellFive.buy1_count = contentObj.getJSONObject("five").getLong("bc1");
                    minuteController.buySellFive.buy2 = contentObj.getJSONObject("five").getLong("b2");
                    minuteController.buySellFive.buy2_count = contentObj.getJSONObject("five").getLong("bc2");
                    minuteController.buySellFive.buy3 = contentObj.getJSONObject("five").getLong("b3");
                    minuteController.buySellFive.buy3_count = contentObj.getJSONObject("five").getLong("bc3");
                    minuteController.buySellFive.buy4 = contentObj.getJSONObject("five").getLong("b4");
                    minuteController.buySellFive.buy4_count = contentObj.getJSONObject("five").getLong("bc4");
                    minuteController.buySellFive.buy5 = contentObj.getJSONObject("five").getLong("b5");
                    minuteController.buySellFive.buy5_count = contentObj.getJSONObject("five").getLong("bc5");
                    minuteController.buySellFive.sale1 = contentObj.getJSONObject("five").getLong("s1");
                    minuteController.buySellFive.sale1_count = contentObj.getJSONObject("five").getLong("sc1");
                    minuteController.buySellFive.sale2 = contentObj.getJSONObject("five").getLong("s2");
                    minuteController.buySellFive.sale2_count = contentObj.getJSONObject("five").getLong("sc2");
                    minuteController.buySellFive.sale3 = contentObj.getJSONObject("five").getLong("s3");
                    minuteController.buySellFive.sale3_count = contentObj.getJSONObject("five").getLong("sc3");
                    minuteController.buySellFive.sale4 = contentObj.getJSONObject("five").getLong("s4");
                    minuteController.buySellFive.sale4_count = contentObj.getJSONObject("five").getLong("sc4");
                    minuteController.buySellFive.sale5 = contentObj.getJSONObject("five").getLong("s5");
                    minuteController.buySellFive.sale5_count = contentObj.getJSONObject("five").getLong("sc5");
                    long yesterDayClosePrice = contentObj.getJSONObject("five").getLong("yc");

                    // dot is used as both decimal arguments to every formatPrice call below and as
                    // decLen and decLen2 of the view data.
                    int dot = contentObj.getInt("dot");
                    minuteController.buySellFive.yesClosePrice = yesterDayClosePrice;
                    minuteController.getViewData().setClosePrice(yesterDayClosePrice);
                    minuteController.getViewData().setUpPrice(contentObj.getJSONObject("real").getLong("h"));
                    minuteController.getViewData().setDownPrice(contentObj.getJSONObject("real").getLong("l"));
                    minuteController.getViewData().setTopPrice(contentObj.getLong("tp"));
                    minuteController.getViewData().setLimitPrice(contentObj.getLong("bp"));
                    quoteData.setTopprice(contentObj.getLong("tp"));
                    quoteData.setStrTopPrice(PriceFormatter.formatPrice(contentObj.getInt("tp"), dot, dot));
                    quoteData.setLimitprice(contentObj.getLong("bp"));
                    quoteData.setStrDownPrice(PriceFormatter.formatPrice(contentObj.getInt("bp"), dot, dot));
                    // 现价
                    long newPriceCent = contentObj.getJSONObject("real").getLong("c");
                    quoteData.setStrNewPrice(PriceFormatter.formatPrice(newPriceCent, dot, dot));
                    quoteData.setNewPrice(newPriceCent);

                    // 涨跌比率
                    quoteData.setStrDeltaRate(PriceFormatter.formatRate(newPriceCent, yesterDayClosePrice));
                    // 昨收
                    quoteData.setYesterdayClosePrice(yesterDayClosePrice);
                    // 涨跌价
                    if (newPriceCent == 0) {
                        // 如果现在价格为0
                        quoteData.setStrDeltaPrice(PriceFormatter.PLACEHOLDER);
                    } else {
                        // The change is cast to int before formatting. Example: c = 1050 and yc =
                        // 1000 give 50, formatted with dot decimals.
                        String deltaPriceStr = PriceFormatter.formatPrice((int) (newPriceCent - yesterDayClosePrice), dot, dot);
                        quoteData.setStrDeltaPrice(deltaPriceStr);
                    }
                    // 现价颜色
                    quoteData.setNewPriceColor(PriceFormatter.priceColorCode(newPriceCent, yesterDayClosePrice));

                    // handleMinuteData treats decLen > 0 as data being ready, so dot = 0 makes it
                    // refresh the title bar instead of computing the price range.
                    minuteController.getViewData().decLen = minuteController.getViewData().decLen2 = dot;

                    //分时图初始化数据
                    if (contentObj.has("minutedata")) {
                        minuteController.getViewData().startTime = contentObj.getString("starttime");
                        minuteController.getViewData().endTime = contentObj.getString("endtime");
                        if (stockType == STOCK_TYPE_HK || isDarkStock()) {
                            PriceTickHelper.setStartTime(minuteController.getViewData().startTime);
                            PriceTickHelper.setEndTime(minuteController.getViewData().endTime);
                        }

                        minuteData = new MinuteDataSet();
                        long[][] minuteDatas = new long[contentObj.getJSONArray("minutedata").length()][5];
                        minuteData.setPreCount(contentObj.getInt("precount"));
                        minuteData.setTotalCount(contentObj.getInt("totalcount"));
                        minuteData.setCount(minuteDatas.length);
                        String[] tempMinuteData;
                        // Each entry is a comma-separated row; fields 1 and 2 are multiplied by 10
                        // and column 4 is zeroed. Example: "930,1234,1230,500" becomes {930,
                        // 12340, 12300, 500, 0}. A row with fewer than four fields throws, which
                        // the catch below handles.
                        for (int i = 0; i < minuteDatas.length; i++) {
                            tempMinuteData = contentObj.getJSONArray("minutedata").getString(i).split(",");
                            minuteDatas[i][0] = Long.parseLong(tempMinuteData[0]);
                            minuteDatas[i][1] = Long.parseLong(tempMinuteData[1]) * 10;
                            minuteDatas[i][2] = Long.parseLong(tempMinuteData[2]) * 10;
                            minuteDatas[i][3] = Long.parseLong(tempMinuteData[3]);
                            minuteDatas[i][4] = 0;
                        }
                        minuteData.setData(minuteDatas);
                        //处理分时图数据
                        minuteController.updateMinuteData(minuteData, stock);
                    }
                    //更新控件
                    refreshAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure, such as a missing key or a bad number, moves later
                    // fetches to the second URL for good.
                    useFirstUrl = false;
                }
            }

        }

    }

    /**
     * Runs on the main looper, so callbacks on job threads reach views only through sendUiMessage.
     * Code 1 refreshes the gear view, 3 the chart and 5 the header; other codes are ignored.
     */
    protected Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    refreshGearView();
                    break;
                case 3:
                    refreshQuoteView();
                    break;
                case 5:
                    updateHeaderViews(getStockCodeWithExchange(), getStockName(), getNewPriceText(), getDeltaPriceText(), getDeltaRateText());
                    break;
            }
        }
    };


    /**
     * The object is attached to the message but the handler ignores it; only the code selects the
     * refresh.
     */
    protected void sendUiMessage(int code, Object object) {
        Message msg = new Message();
        msg.what = code;
        msg.obj = object;
        uiHandler.sendMessage(msg);
    }


    /**
     * True only when the type is DARK and HkIpoStockManager has dark info for the code with dark
     * mode on. A DARK stock without such info counts as not dark.
     */
    protected boolean isDarkStock() {
        if (stockType == STOCK_TYPE_DARK && stock != null) {
            HkIpoResp.DarkInfo darkInfo = HkIpoStockManager.getDarkInfo(stock.getCode());
            if (darkInfo != null && darkInfo.isDarkMode())
                return true;
        }
        return false;
    }

    public void setStockType(int type) {
        this.stockType = type;
        // The gear view is told at once if it already exists.
        if (buySaleGearView != null) {
            buySaleGearView.onStockTypeChanged(type);
        }
    }

    protected String getStockCodeWithExchange() {
        // Joins the code and the market suffix with a dot. An unknown market gives an empty
        // suffix, so the text ends in ".".
        return stock == null ? "" : stock.getCode() + "." + getMarketSuffix();
    }

    protected String getStockName() {
        return stock == null ? "" : stock.getStockName();
    }

    protected String getNewPriceText() {
        return quoteData.getStrNewPrice();
    }

    protected String getDeltaPriceText() {
        return quoteData.getStrDeltaPrice();
    }

    protected String getDeltaRateText() {
        return quoteData.getStrDeltaRate();
    }

    /**
     * The checks run in order and the first match wins: the US tests, then the Hong Kong tests,
     * then Shanghai, then Shenzhen. A code matching none returns "".
     */
    protected String getMarketSuffix() {
        if (stock == null) {
            return "";
        }

        String hkSuffix = "HK";
        String usSuffix = "US";
        String shSuffix = "SH";
        String szSuffix = "SZ";

        String suffix = "";
        String stockCode = stock.getStockCodeWithMarket();

        if (StockMarketUtil.isUsExchangeCode(stockCode)
                || StockMarketUtil.isUsBlockCode(stockCode)
                || StockMarketUtil.isPrefixK(stockCode)) {
            suffix = usSuffix;
        } else if (StockMarketUtil.isPrefixW(stockCode)
                || StockMarketUtil.isPrefixZ(stockCode)
                || StockMarketUtil.isHkIndexCode(stockCode)
                || StockMarketUtil.isPrefixB(stockCode)) {
            suffix = hkSuffix;
        } else if (StockMarketUtil.isShanghaiCode(stockCode)) {
            // 沪市
            suffix = shSuffix;
        } else if (StockMarketUtil.isShenzhenCode(stockCode)) {
            // 深市
            suffix = szSuffix;
        }

        return suffix;
    }

    /**
     * 美股交易标记
     */
    public synchronized void setUsaTradeFlags(final TradeFlag[] tradeFlags) {
        final TradeFlag newQuoteTradeFlag = UsaTradeHelper.getInstance().getQuoteTradeFlag(tradeFlags);
        final TradeFlag lastQuoteTradeFlag = UsaTradeHelper.getInstance().getQuoteTradeFlag(StockGroupPriceData.getUsaTradeFlag());
        Logger.info(TAG, "setUsaTradeFlag quoteTradeFlag =" + newQuoteTradeFlag + ";lastQuoteTradeFlag =" + lastQuoteTradeFlag);
        StockGroupPriceData.setUsaTradeFlag(tradeFlags);
        // The reload runs on the main thread. The flags are stored first, so a callback arriving
        // in between already sees the new flag.
        AppInfo.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (newQuoteTradeFlag != null && !newQuoteTradeFlag.equals(lastQuoteTradeFlag)) {
                    Logger.debug(TAG, "setUsaTradeFlag newQuoteTradeFlag=" + String.valueOf(newQuoteTradeFlag));
                    resetQuoteData();
                    minuteData = new MinuteDataSet();

                    minuteController.getViewData().needPaintAvgLine = false;
                    minuteController.getViewData().isNotSymmetric = true;
                    minuteController.getViewData().isFirstIn = true;
                    firstLoad = true;
                    screenId++;

                    sendQuote();
                }
            }
        });

    }

    /**
     * Hook behind message code 1; the default does nothing.
     */
    protected void refreshGearView() {

    }

    /**
     * True with the HK or mainland permission, or on a mainland IP. It decides the 5512/5523
     * lifetime, the refresh icon and whether the Hong Kong order book is cleared.
     */
    public boolean isSocketReady() {
        return PermissionManager2.hasHKOrLandIPPermission() || PermissionManager2.isLandIP();
    }

    private void sendWindowsMinuteQuote() {
        // Reached only from sendQuote after its own null check on stock and minuteController.
        if (stock == null && minuteController == null)
            return;

        TradeFlag quoteTradeFlag = UsaTradeHelper.getInstance().getQuoteTradeFlag(StockGroupPriceData.getUsaTradeFlag());
        Logger.info(TAG, "sendWindowsMinuteQuote>>>quoteTradeFlag=" + quoteTradeFlag);
        // A US stock cannot pick between 5523 and 5529 until 5512 has produced a trade flag; a
        // later flag change calls sendQuote again and reaches this point.
        if (stock.isUSA() && quoteTradeFlag == null) {
            Logger.debug(TAG, ">>>sendWindowsMinuteQuote wait for 5512");
            return;
        }
        Logger.debug(TAG, ">>>sendWindowsMinuteQuote");

        if (stock.isToWindowsServer()) {
            // In US pre/post market, the 5523 job and both trading-time jobs are cancelled and a
            // 5529 job is started for the session, bounded by usaPre or usaPost. The trading-time
            // job is restarted at the end of this method, and its callback then ignores pre/post
            // responses.
            if (stock.isUSA() && (TradeFlag.BeforeTrading.equals(quoteTradeFlag) || TradeFlag.AfterTrading.equals(quoteTradeFlag))) {
                // 美股盘前盘后
                if (hkQuoteJob != null) {
                    hkQuoteJob.cancel();
                    hkQuoteJob = null;
                }
                if (usaQuoteJob != null) {
                    usaQuoteJob.cancel();
                    usaQuoteJob = null;
                }
                if (windowsQuoteJob != null) {
                    windowsQuoteJob.cancel();
                    windowsQuoteJob = null;
                }

                // Anything that is not BeforeTrading here is AfterTrading, because of the
                // condition above, so POST is the only other choice.
                TimeFlag timeFlag = TradeFlag.BeforeTrading.equals(quoteTradeFlag) ? TimeFlag.PRE : TimeFlag.POST;

                usaCursor = 0;

                SocketJobBuilder builder = SocketJobBuilder
                        .create(new P5529Protocol(), getClass().getSimpleName() + "-P5529")
                        .request(TimeFlagRequest.buildRequest(screenId, stock.getStockCodeWithMarket(), pushType, timeFlag)
                                .put(P5529Protocol.KEY_CURSOR, usaCursor))
                        .onSuccess(quote5529Callback)
                        .paramSetter(new ParamSetter() {
                            @Override
                            public void apply(DataBundle request) {
                                request.put(P5529Protocol.KEY_CURSOR, usaCursor);
                            }
                        })
                        .onFail(quote5529FailCallback)
                        .enableRetry()
                        .life(new LifeCallback(this));

                if (timeFlag == TimeFlag.PRE) {
                    builder.life(MarketHoursLife.usaPre);
                } else if (timeFlag == TimeFlag.POST) {
                    builder.life(MarketHoursLife.usaPost);
                }

                windowsMinuteJob = builder.build();
                windowsMinuteJob.start();
            } else {
                // Regular session: the 5529 job is dropped and a 5523 job starts from cursor 0,
                // with the same push subscription and lifetime rules as the 5512 job.
                if (windowsMinuteJob != null) {
                    windowsMinuteJob.cancel();
                    windowsMinuteJob = null;
                }
                quoteCursor = 0;
                DataBundle request = ZeroTimeRequest.buildRequest(screenId, stock.getStockCodeWithMarket(), pushType);
                StockSocketHelper.requestPushForStock(stock, request);

                SocketJobBuilder builder = SocketJobBuilder
                        .create(new P5523Protocol(), getClass().getSimpleName() + "-P5523")
                        .request(request)
                        .onSuccess(quote5523Callback)
                        .paramSetter(new ParamSetter() {
                            @Override
                            public void apply(DataBundle request) {
                                request.put(P5523Protocol.KEY_CURSOR, quoteCursor);
                            }
                        })
                        .onFail(quote5523FailCallback)
                        .enableRetry()
                        .life(new LifeCallback(this));

                if (StockSocketHelper.isTradableStock(stock.getStockCodeWithMarket())) {
                    if (isSocketReady()) {
                        builder.life(MarketHoursLife.hk);
                    } else {
                        builder.life(LoopJob.DEFAULT_LOOP);
                    }

                } else if (stock.isUSA()) {
                    builder.life(MarketHoursLife.usaPreNysePost);
                }

                windowsQuoteJob = builder.build();
                windowsQuoteJob.start();
            }

            // Hong Kong stocks use 5522 unless they are dark, which use 5504 like every other
            // stock.
            if (stock.isGangGu()) {
                if (isDarkStock()) {
                    startUsaQuoteJob();
                } else {
                    startHkQuoteJob();
                }
            } else {
                startUsaQuoteJob();
            }
        }
    }

    /**
     * Cancels and clears every job of the isToWindowsServer family. Clearing lets the null checks
     * elsewhere tell a stopped job from a live one.
     */
    private void cancelWindowsJobs() {
        if (sendQuoteJob != null) {
            sendQuoteJob.cancel();
            sendQuoteJob = null;
        }
        if (tongFlagJob != null) {
            tongFlagJob.cancel();
            tongFlagJob = null;
        }
        if (hkQuoteJob != null) {
            hkQuoteJob.cancel();
            hkQuoteJob = null;
        }
        if (usaQuoteJob != null) {
            usaQuoteJob.cancel();
            usaQuoteJob = null;
        }
        if (windowsQuoteJob != null) {
            windowsQuoteJob.cancel();
            windowsQuoteJob = null;
        }
        if (windowsMinuteJob != null) {
            windowsMinuteJob.cancel();
            windowsMinuteJob = null;
        }
    }

    /**
     * Cancels the 5095/5056 family.
     */
    private void cancelQuoteJobs() {
        if (quote5095Job != null) {
            quote5095Job.cancel();
            quote5095Job = null;
        }
        if (quote5056Job != null) {
            quote5056Job.cancel();
            quote5056Job = null;
        }
    }

    /**
     * Copies the parsed 5512 snapshot into the order book and chart data. decLen and decLen2 are
     * copied separately, while the 5056 path sets both from getDelLen.
     */
    private void applyCommonQuoteData() {
        // 从quoteData拿值进行转换，然后设置到minuteController里面
        minuteController.buySellFive.yesClosePrice = quoteData.getYesterdayClosePrice();
        minuteController.getViewData().setClosePrice(quoteData.getYesterdayClosePrice());
        minuteController.getViewData().setUpPrice(quoteData.getHighPrice());
        minuteController.getViewData().setDownPrice(quoteData.getLowPrice());

        minuteController.getViewData().setTopPrice(quoteData.getTopprice());
        minuteController.getViewData().setLimitPrice(quoteData.getLimitprice());

        minuteController.getViewData().needPaintTPFlag = !quoteData.getStockStatus();
        minuteController.getViewData().decLen = quoteData.getDelLen();
        minuteController.getViewData().decLen2 = quoteData.getDelLen2();
        Logger.info(TAG, "P5512 request success!>>>>>handle5512CommonData;decLen1=" + minuteController.getViewData().decLen + ";decLen2=" + minuteController.getViewData().decLen2
                + ";data.getNewPrice=" + quoteData.getNewPrice() + ";data.getClosePrice=" + quoteData.getYesterdayClosePrice() + "data.getTopprice()=" + quoteData.getHighPrice() + ";data.getLowPrice()=" + quoteData.getLowPrice());
    }

    JobCallback quote5056Callback = new JobCallback() {
        @Override
        public void run(Job job) {
            // A response arriving after the stock moved to the other family is dropped, so it
            // cannot overwrite that family's data.
            if (stock == null || stock.isToWindowsServer()) {
                return;
            }
            // screenId goes to the parser with the job; on a false result nothing is copied.
            boolean success = Quote5056Parser.parseIfMatched(job, quoteData, minuteController.buySellFive, screenId);
            Logger.info(TAG, "P5056 request success=" + success + ";screenID=" + screenId);
            if (success) {
                minuteController.buySellFive.yesClosePrice = quoteData.getYesterdayClosePrice();
                minuteController.getViewData().setClosePrice(quoteData.getYesterdayClosePrice());
                minuteController.getViewData().setUpPrice(quoteData.getHighPrice());
                minuteController.getViewData().setDownPrice(quoteData.getLowPrice());
                minuteController.getViewData().setTopPrice(quoteData.getTopprice());
                minuteController.getViewData().setLimitPrice(quoteData.getLimitprice());
                minuteController.getViewData().startTime = MinuteLineController.formatMinuteTime(quoteData.getStartTime());
                minuteController.getViewData().endTime = MinuteLineController.formatMinuteTime(quoteData.getEndTime());
                minuteController.getViewData().needPaintTPFlag = !quoteData.getStockStatus();
                minuteController.getViewData().decLen = minuteController.getViewData().decLen2 = quoteData.getDelLen();
                Logger.info(TAG, "P5056 request success!>>>>>data.getHighPrice()=" + quoteData.getHighPrice() + ">>>data.getLowPrice()=" + quoteData.getLowPrice() + ">>>>time1=" + quoteData.getStartTime() + ",time2=" + quoteData.getEndTime() + ",stock status=" + quoteData.getStockStatus());
                // Posts header, chart and gear refreshes in that order.
                refreshAllViews();
            }
        }
    };

    JobCallback quote5056FailCallback = new JobCallback() {
        @Override
        public void run(Job job) {
            Logger.info(TAG, "P5056 request failed!");
        }
    };

    JobCallback quote5512Callback = new JobCallback() {
        @Override
        public void run(Job job) {
            // The 5512 response applies only while the current stock is on the isToWindowsServer
            // path.
            if (stock == null || !stock.isToWindowsServer()) {
                return;
            }
            boolean success = HqRespPackage5512Parser.parseIfMatches(stock != null ? stock.getStockCodeWithMarket() : null, job, quoteData, minuteController.buySellFive, screenId);
            Logger.info(TAG, "P5512 request success!>>>>>success=" + success + ">>>>>screenID=" + screenId + ">>>" + minuteController.buySellFive.yesClosePrice + ">>>>");
            if (success) {
                if (stock == null)
                    return;
                // A US snapshot recomputes the trade flags, which may trigger a full reload
                // through setUsaTradeFlags; any other market clears the static flags.
                if (stock.isUSA()) {
                    updateUsaEarlyTermination();
                } else {
                    resetTradeFlags();
                }
                // handleUsaData swaps in pre/post prices when the flag says so; Hong Kong stocks
                // without socket permission have their order book zeroed.
                if (stock.isUSA()) {
                    DataBundle dataBundle = job.getResponse();
                    handleUsaData(dataBundle.get(P5512Protocol.BODY));
                } else if (stock.isGangGu()) {
                    clearHkBuySale();
                }

                // 五档数据和昨收设置到小组件里面
                applyCommonQuoteData();

                // 美股交易标记
                TradeFlag quoteTradeFlag = UsaTradeHelper.getInstance().getQuoteTradeFlag(StockGroupPriceData.getUsaTradeFlag());
                Logger.info(TAG, "P5512>>>quoteTradeFlag=" + quoteTradeFlag);
                // In after-trading, the 5529 callback supplies postTradeEndTime; until then this
                // callback skips the repaint.
                if (stock.isUSA() && TradeFlag.AfterTrading.equals(quoteTradeFlag) && StringUtils.isEmpty(postTradeEndTime)) {
                    Logger.error(TAG, "P5512 request success!>>> wait for 5529");
                    // 等待5529的结果，直接返回
                    return;
                }

                refreshAllViews();
            }
        }
    };

    JobCallback quote5512FailCallback = new JobCallback() {
        @Override
        public void run(Job job) {
            Logger.info(TAG, "P5512 request failed!");
        }
    };

    JobCallback quote5523Callback = new JobCallback() {
        @Override
        public void run(Job job) {
            TradeFlag quoteTradeFlag = UsaTradeHelper.getInstance().getQuoteTradeFlag(StockGroupPriceData.getUsaTradeFlag());
            Logger.info(TAG, "P5523>>>quoteTradeFlag=" + quoteTradeFlag);
            // While a US stock is in pre/post market, 5529 owns the minute data, so 5523 rows are
            // ignored.
            if (stock != null && stock.isUSA() && (TradeFlag.BeforeTrading.equals(quoteTradeFlag) || TradeFlag.AfterTrading.equals(quoteTradeFlag))) {
                return;
            }

            boolean success = HqResp5523Parser.parseMinuteData(minuteData, job, screenId, stock.getStockCodeWithMarket(), minuteController.getViewData().data, minuteController.getViewData().length);
            if (success) {
                Logger.info(TAG, "P5523 request success!>>>screenID=" + screenId + ";totalCount=" + minuteData.getTotalCount() + ";count=" + minuteData.getCount());
                if (minuteData.getData() != null && minuteData.getData().length > 0) {
                    // The next request continues from the time in column 0 of the last row,
                    // through the job's ParamSetter.
                    quoteCursor = minuteData.getData()[minuteData.getData().length - 1][0];
                }
                // The range and repaint run only when updateMinuteData reports a change.
                if (minuteController.updateMinuteData(minuteData, stock))
                    handleMinuteData();
            }
        }
    };

    JobCallback quote5523FailCallback = new JobCallback() {
        @Override
        public void run(Job job) {
            Logger.info(TAG, "P5523 request failed!");
        }
    };

    JobCallback quote5095Callback = new JobCallback() {
        @Override
        public void run(Job job) {
            if (stock == null || stock.isToWindowsServer()) {
                return;
            }
            // screenId and the current rows and length of the view data go to the parser together
            // with minuteData, and the cursor then advances as in 5523.
            boolean success = Minute5095Parser.parseMinuteData(minuteData, job, screenId, stock.getStockCodeWithMarket(), minuteController.getViewData().data, minuteController.getViewData().length);
            if (success) {
                Logger.info(TAG, "P5095 request success!>>>screenID=" + screenId + ";totalCount=" + minuteData.getTotalCount() + ";count=" + minuteData.getCount());

                if (minuteData.getData() != null && minuteData.getData().length > 0) {
                    cursor5095 = minuteData.getData()[minuteData.getData().length - 1][0];
                }
                if (minuteController.updateMinuteData(minuteData, stock))
                    handleMinuteData();
            }
        }
    };

    JobCallback quote5095FailCallback = new JobCallback() {
        @Override
        public void run(Job job) {
            Logger.info(TAG, "P5095 request failed!");
        }
    };

    JobCallback quote5529Callback = new JobCallback() {
        @Override
        public void run(Job job) {
            TradeFlag quoteTradeFlag = UsaTradeHelper.getInstance().getQuoteTradeFlag(StockGroupPriceData.getUsaTradeFlag());
            Logger.info(TAG, "P5529>>>quoteTradeFlag=" + quoteTradeFlag);
            // Only a US stock in pre or post market is handled; every other response returns at
            // once.
            if (stock == null || !stock.isUSA() || !(TradeFlag.BeforeTrading.equals(quoteTradeFlag) || TradeFlag.AfterTrading.equals(quoteTradeFlag))) {
                return;
            }
            DataBundle dataBundle = job.getResponse();
            if (dataBundle != null) {
                // The time segments are read with the P5504Protocol keys.
                DataBundle[] timeArray = dataBundle.get(P5504Protocol.KEY_TIME_ARRAY);
                if (timeArray != null && timeArray.length > 0) {
                    Logger.info(TAG, "P5529 request success!>>>>>timeArray=" + timeArray);

                    minuteController.getViewData().startTime = MinuteLineController.formatMinuteTime(timeArray[0].get(P5504Protocol.KEY_START_TIME).intValue());

                    Integer endTimeIntValue = timeArray[timeArray.length - 1].get(P5504Protocol.KEY_END_TIME);

                    Logger.info(TAG, "P5529 request success!>>>>> raw endTime=" + endTimeIntValue);

                    if (stock != null && stock.isUSA()) {
                        try {
                            // The end time is shifted by earlyTerminationSeconds according to the
                            // raw trade flag and recorded as the pre or post end time, and the
                            // other one is cleared. Example: a config value of "5" gives 300
                            // seconds of offset.
                            if (TradeFlag.BeforeTrading.equals(StockGroupPriceData.getTradeFlag())) {
                                minuteController.getViewData().endTime = MinuteLineController.formatMinuteTime(PriceFormatter.formatTimeWithOffset(endTimeIntValue.intValue(), earlyTerminationSeconds));
                                preTradeEndTime = minuteController.getViewData().endTime;
                                postTradeEndTime = null;
                            } else if (TradeFlag.AfterTrading.equals(StockGroupPriceData.getTradeFlag())) {
                                minuteController.getViewData().endTime = MinuteLineController.formatMinuteTime(PriceFormatter.formatTimeWithOffset(endTimeIntValue.intValue(), earlyTerminationSeconds));
                                postTradeEndTime = minuteController.getViewData().endTime;
                                preTradeEndTime = null;
                            } else {
                                minuteController.getViewData().endTime = MinuteLineController.formatMinuteTime(endTimeIntValue.intValue());
                                preTradeEndTime = null;
                                postTradeEndTime = null;
                            }

                        } catch (Exception e) {
                            Logger.info(TAG, "P5529 cut Exception!>>>>>" + e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        minuteController.getViewData().endTime = MinuteLineController.formatMinuteTime(endTimeIntValue.intValue());
                    }

                    sendUiMessage(3, 0);
                    Logger.info(TAG, "P5529 request success!>>>>>result endTime=" + minuteController.getViewData().endTime);
                }
            }

            // With the end time now recorded, the trade flags are recomputed from it; a changed
            // quote flag reloads through setUsaTradeFlags.
            if (stock.isUSA()) {
                updateUsaEarlyTermination();
            } else {
                resetTradeFlags();
            }

            // Read again because the call above may have stored a new flag; minute rows are parsed
            // only if the session is still pre or post.
            TradeFlag curQuoteTradeFlag = UsaTradeHelper.getInstance().getQuoteTradeFlag(StockGroupPriceData.getUsaTradeFlag());
            Logger.info(TAG, "P5529>>>curQuoteTradeFlag=" + curQuoteTradeFlag);
            if (stock != null && stock.isUSA() && (TradeFlag.BeforeTrading.equals(curQuoteTradeFlag) || TradeFlag.AfterTrading.equals(curQuoteTradeFlag))) {
                boolean success = HqResp5529Parser.parseMinuteDataWithOffset(minuteData, job, screenId, stock.getStockCodeWithMarket(), minuteController.getViewData().data, minuteController.getViewData().length, earlyTerminationSeconds);
                if (success) {
                    Logger.info(TAG, "P5529 request success!>>>screenID=" + screenId + ";totalCount=" + minuteData.getTotalCount() + ";count=" + minuteData.getCount());
                    if (minuteData.getData() != null && minuteData.getData().length > 0) {
                        usaCursor = minuteData.getData()[minuteData.getData().length - 1][0];
                    }
                    if (minuteController.updateMinuteData(minuteData, stock))
                        handleMinuteData();
                }

                // Header and gear refresh are posted whether or not the minute parse succeeded.
                sendHeaderRefresh();

                updateGearView();
            }
        }
    };

    JobCallback quote5529FailCallback = new JobCallback() {
        @Override
        public void run(Job job) {
            Logger.info(TAG, "P5529 request failed!");
        }
    };

    /**
     * During US pre/post market, replaces the snapshot prices with the session's, falling back to
     * the current quoteData values for missing keys. The base price is yesterday's close in
     * pre-market and KEY_CLOSE_PRICE in post-market. Level 1 of the book is zeroed in both
     * sessions.
     */
    private void handleUsaData(DataBundle usaQuote) {

        boolean success = false;
        long newPrice = 0L;
        long closePrice = 0L;
        long highPrice = 0L;
        long lowPrice = 0L;
        TradeFlag quoteTradeFlag = UsaTradeHelper.getInstance().getQuoteTradeFlag(StockGroupPriceData.getUsaTradeFlag());
        Logger.info(TAG, "handleUsaData>>>quoteTradeFlag=" + quoteTradeFlag);
        if (null != usaQuote && TradeFlag.BeforeTrading.equals(quoteTradeFlag)) {
            newPrice = usaQuote.get(P5512Protocol.KEY_USA_PRE_PRICE, quoteData.getUsaPreTradePrice());
            closePrice = usaQuote.get(P5512Protocol.KEY_YESTERDAY_CLOSE, quoteData.getYesterdayClosePrice());
            highPrice = usaQuote.get(P5512Protocol.KEY_USA_PRE_HIGH, quoteData.getHighPrice());
            lowPrice = usaQuote.get(P5512Protocol.KEY_USA_PRE_LOW, quoteData.getLowPrice());
            success = true;
        } else if (null != usaQuote && TradeFlag.AfterTrading.equals(quoteTradeFlag)) {
            newPrice = usaQuote.get(P5512Protocol.KEY_USA_POST_PRICE, quoteData.getUsaPostTradePrice());
            closePrice = usaQuote.get(P5512Protocol.KEY_CLOSE_PRICE, quoteData.getYesterdayClosePrice());
            highPrice = usaQuote.get(P5512Protocol.KEY_USA_POST_HIGH, quoteData.getHighPrice());
            lowPrice = usaQuote.get(P5512Protocol.KEY_USA_POST_LOW, quoteData.getLowPrice());
            success = true;
        }
        if (success) {
            // A session price of 0 leaves the prices unchanged but still zeroes level 1. Example:
            // a post price of 1200 against a close of 1150 gives a positive change, the rise
            // colour code and the new high and low.
            if (newPrice > 0) {
                quoteData.setYesterdayClosePrice((int) closePrice);

                quoteData.setStrNewPrice(PriceFormatter.formatPrice((int) newPrice, quoteData.getDelLen(), quoteData.getDelLen2()));
                quoteData.setNewPrice((int) newPrice);

                // calcChange gets getDelLen and formatChange gets getDelLen2, the same split used
                // for the new-price text above.
                long diff = PriceFormatter.calcChange(newPrice, closePrice, quoteData.getDelLen());
                String deltaPriceStr = PriceFormatter.formatChange(diff, quoteData.getDelLen2());
                quoteData.setStrDeltaPrice(deltaPriceStr);
                quoteData.setStrDeltaRate(PriceFormatter.formatRate(newPrice, closePrice));
                quoteData.setNewPriceColor(PriceFormatter.priceColorCode(newPrice, closePrice));

                quoteData.setHighPrice(highPrice);
                quoteData.setLowPrice(lowPrice);
            }
            minuteController.buySellFive.buy1 = 0;
            minuteController.buySellFive.buy1_count = 0;
            minuteController.buySellFive.sale1 = 0;
            minuteController.buySellFive.sale1_count = 0;

        }
        Logger.info(TAG, "P5512 request success!>>>>>>>handleUsaData" + success + ">>>handleUsaData>>>data.getNewPrice=" + quoteData.getStrNewPrice()
                + "data.getClosePrice=" + quoteData.getYesterdayClosePrice() + "data.getTopprice()=" + quoteData.getHighPrice()
                + ">>>data.getLowPrice()=" + quoteData.getLowPrice());
    }

    /**
     * Without socket permission, all ten buy and sale levels and their counts are zeroed, so a
     * Hong Kong stock shows an empty book.
     */
    private void clearHkBuySale() {
        if (!isSocketReady()) {
            Logger.info(TAG, "P5512 handleHkData");
            minuteController.buySellFive.buy1 = 0;
            minuteController.buySellFive.buy1_count = 0;
            minuteController.buySellFive.buy2 = 0;
            minuteController.buySellFive.buy2_count = 0;
            minuteController.buySellFive.buy3 = 0;
            minuteController.buySellFive.buy3_count = 0;
            minuteController.buySellFive.buy4 = 0;
            minuteController.buySellFive.buy4_count = 0;
            minuteController.buySellFive.buy5 = 0;
            minuteController.buySellFive.buy5_count = 0;
            minuteController.buySellFive.buy6 = 0;
            minuteController.buySellFive.buy6_count = 0;
            minuteController.buySellFive.buy7 = 0;
            minuteController.buySellFive.buy7_count = 0;
            minuteController.buySellFive.buy8 = 0;
            minuteController.buySellFive.buy8_count = 0;
            minuteController.buySellFive.buy9 = 0;
            minuteController.buySellFive.buy9_count = 0;
            minuteController.buySellFive.buy10 = 0;
            minuteController.buySellFive.buy10_count = 0;
            minuteController.buySellFive.sale1 = 0;
            minuteController.buySellFive.sale1_count = 0;
            minuteController.buySellFive.sale2 = 0;
            minuteController.buySellFive.sale2_count = 0;
            minuteController.buySellFive.sale3 = 0;
            minuteController.buySellFive.sale3_count = 0;
            minuteController.buySellFive.sale4 = 0;
            minuteController.buySellFive.sale4_count = 0;
            minuteController.buySellFive.sale5 = 0;
            minuteController.buySellFive.sale5_count = 0;
            minuteController.buySellFive.sale6 = 0;
            minuteController.buySellFive.sale6_count = 0;
            minuteController.buySellFive.sale7 = 0;
            minuteController.buySellFive.sale7_count = 0;
            minuteController.buySellFive.sale8 = 0;
            minuteController.buySellFive.sale8_count = 0;
            minuteController.buySellFive.sale9 = 0;
            minuteController.buySellFive.sale9_count = 0;
            minuteController.buySellFive.sale10 = 0;
            minuteController.buySellFive.sale10_count = 0;
        }
    }

    // 重置交易标记
    private synchronized void resetTradeFlags() {
        StockGroupPriceData.setTradeFlag(null);
        StockGroupPriceData.setUsaTradeFlag(null);
        preTradeEndTime = null;
        postTradeEndTime = null;
        earlyTerminationSeconds = 0;
    }

    private synchronized void updateUsaEarlyTermination() {
        // The config values are minutes as strings, turned into seconds: "1.5" gives 90. A
        // non-numeric value throws NumberFormatException out of the calling callback.
        if (TradeFlag.BeforeTrading.equals(StockGroupPriceData.getTradeFlag())) {
            earlyTerminationSeconds = (int) (Float.parseFloat(TradeGlobalConfig.UsaPreQuoteEarlyTermination.get()) * 60);
        } else if (TradeFlag.AfterTrading.equals(StockGroupPriceData.getTradeFlag())) {
            earlyTerminationSeconds = (int) (Float.parseFloat(TradeGlobalConfig.UsaPostQuoteEarlyTermination.get()) * 60);
        } else {
            earlyTerminationSeconds = 0;
        }

        // The new flags come from the raw trade flag, the pre/post volumes and the recorded end
        // times, and go through setUsaTradeFlags, which reloads only on a change.
        setUsaTradeFlags(UsaTradeHelper.getInstance().getTradeFlags(StockGroupPriceData.getTradeFlag()
                , quoteData.getUsaPreVolume(), quoteData.getUsaPostVolume(), preTradeEndTime, postTradeEndTime));
    }

    /**
     * decLen > 0 means a snapshot has set the decimals, so the price range can be computed.
     * Otherwise the title bar is asked to refresh. The view data is attached to the chart and a
     * repaint is posted either way.
     */
    private void handleMinuteData() {
        boolean hasDataReady = minuteController.getViewData().decLen > 0;
        Logger.info(TAG, "handleMinuteData>>>minuteController.getViewData().decLen=" + minuteController.getViewData().decLen);
        if (hasDataReady) {
            if (minuteController.getViewData().isNotSymmetric) {//不对称显示
                minuteController.computeAsymmetricRange();
            } else {
                minuteController.computeSymmetricRange();
            }
        } else {
            Intent intent = new Intent(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
            LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), intent);
        }

        if (minuteGroupView != null && stock != null) {
            minuteGroupView.getMinView().setMinuteViewData(minuteController.getViewData());
        }

        sendUiMessage(3, 0);
    }

    private void sendHeaderRefresh() {
        sendUiMessage(5, 0);
    }

    /**
     * Hands the controller and quoteData to the gear view before posting code 1, so the hook sees
     * current data.
     */
    private void updateGearView() {
        if (buySaleGearView != null && stock != null) {
            buySaleGearView.setDataSource(minuteController, quoteData);
        }
        sendUiMessage(1, 0);
    }

    /**
     * Order: header message, minute-range computation with its chart message, then gear data with
     * its message. The messages are handled in that order on the main thread.
     */
    private void refreshAllViews() {
        sendHeaderRefresh();

        handleMinuteData();

        updateGearView();
    }
}
