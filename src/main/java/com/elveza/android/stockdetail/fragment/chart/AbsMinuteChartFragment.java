/*
 * Builds the socket request jobs for one stock's intraday chart, merges their replies into the
 * shared OneDayData in dayData, and calls refresh() so the chart is redrawn. Subclasses choose
 * which request methods to start. Each success callback first drops replies whose code is not the
 * current stock's, then merges either a full snapshot or an incremental push into row arrays. It
 * also stores a cursor (lastDataTime, statTime or bidTime), which a request updater writes into
 * the next request. onReset clears the view and the data, onActivate loads the quota
 * configuration, and a server clean flag triggers a full inactivate, bindStock, reset and activate
 * cycle. Trade points and the cost line come from retrofit calls wrapped in 60-second loop jobs,
 * and static helpers grow 2D arrays by appending rows.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.minute.MinuteConfigData;
import com.elveza.android.minute.QuotaConfigData;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.builder.SocketCallbacks;
import com.elveza.android.sdk.net.socket.builder.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.FragmentLife;
import com.elveza.android.sdk.net.socket.life.ServerLives;
import com.elveza.android.sdk.net.socket.protocol.bidtime.BidTimeProtocol;
import com.elveza.android.sdk.net.socket.protocol.extra.ExtraFields;
import com.elveza.android.sdk.net.socket.protocol.extra.value.ExtraValue;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.HuGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.TradeStatusType;
import com.elveza.android.sdk.net.socket.protocol.p5069.P5069Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5069.dto.RequestCycle;
import com.elveza.android.sdk.net.socket.protocol.p5081.P5081Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5081.dto.RequestInterval;
import com.elveza.android.sdk.net.socket.protocol.p5086.P5086Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5086.dto.IntervalType;
import com.elveza.android.sdk.net.socket.protocol.p5087.P5087HgtGainProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5087.P5087Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5087.P5087SgtGainProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5087.P5087SgtHoldingProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5095.P5095Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5095.dto.CleanStatus;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5513.P5513Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5521.P5521Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5521.dto.MinuteCycleType;
import com.elveza.android.sdk.net.socket.protocol.p5523.P5523Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5523.dto.ClearLocal;
import com.elveza.android.sdk.net.socket.protocol.p5529.P5529Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5529.dto.NeedClean;
import com.elveza.android.sdk.net.socket.protocol.p5529.dto.TimeFlag;
import com.elveza.android.sdk.net.socket.protocol.tradetime.TradeTimeProtocol;
import com.elveza.android.sdk.net.socket.symbol.SymbolNormalizer;
import com.elveza.android.stockdetail.chart.StockQuotaUtil;
import com.elveza.android.stockdetail.dealinfo.service.DealInfoService;
import com.elveza.android.stockdetail.dealinfo.response.PositionCostResponse;
import com.elveza.android.stockdetail.dealinfo.response.TradePointResponse;
import com.elveza.android.stockdetail.fragment.chart.layer.TextLayer;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger;
import com.elveza.config.DealInfoConfig;
import com.elveza.config.GEMConfig;
import com.elveza.service.market.bean.chart.OneDayData;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.StockSocketHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 分时图基础页面.
 *
 */
public abstract class AbsMinuteChartFragment extends ChartFragment {


    /**
     * The constructor creates this view, and onCreateView hands the same instance back as the root
     * view. Every layer and text tip in this class is drawn through it, so it must exist before
     * any request callback runs.
     */
    protected ChartView chartView;
    /**
     * The single data container that every parse method writes into and buildMinuteData reads
     * from. onReset replaces it with a fresh instance, which also clears the isHGT and isSGT
     * flags. Those flags are only ever set to true in parseRealtimeQuote.
     */
    protected OneDayData dayData;
    protected Stock stock;
    /**
     * Set in onActivate from StockQuotaUtil. The L2 variant is used only in SUPER_L2_MAIN_CHART
     * mode, and saveQuotaConfig writes the same object back.
     */
    protected MinuteConfigData minuteConfig;
    /**
     * The per-stock slice of minuteConfig. Its quota array seeds dayData.quotaArray on activation
     * and receives the user's choices back in saveQuotaConfig.
     */
    protected QuotaConfigData quotaConfig;
    /**
     * Cursor for the P5095 and P5523 minute requests. Each request updater writes it into the next
     * request, and it holds the time of the last parsed row. Zero means "from the start of the
     * day". A server clean flag is honoured only while it is above zero.
     */
    protected long lastDataTime;
    /**
     * Cursor for the P5081 statistics request. It becomes zero again whenever a reply carries no
     * series, so the next poll asks from the beginning.
     */
    protected long statTime;
    /**
     * Cursor for the P5529 time-share request. A NEED_CLEAN reply triggers a reload only while
     * this is above zero.
     */
    protected long bidTime;
    /**
     * Makes sendTradeInfoRequest start its loop jobs at most once per activation. onInactivate
     * clears it.
     */
    protected boolean tradeInfoSent = false;
    /**
     * A single static formatter shared by every instance. It is used only in the trade point
     * callback, to turn a point's epoch seconds into the numeric key of dayData.tradePoint.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("");
    /**
     * Filled in onActivate with the quotas that the current quota config allows.
     */
    List<String> quotaNames  ;

    /**
     * The chart view is created here from the application context rather than in onCreateView.
     * This lets subclasses and callbacks draw on it before the view is attached. All three cursors
     * start at zero, so the first requests ask for the whole day.
     */
    public AbsMinuteChartFragment() {
        lastDataTime = 0;
        chartView = new ChartView(AppContextHolder.getContext());
        statTime = 0;
        bidTime = 0;
    }

    /**
     * Returns the view built in the constructor, named after the concrete subclass. Because the
     * same instance is returned each time, calling this again hands back the view that was already
     * built, with whatever layers it already holds.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        chartView.setName(getClass().getName());

        chartView.setDebugable(false);
        /**
         * 设置LayoutParams.
         */
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Match-parent on both axes, so the chart fills whatever container the host layout gives
        // this fragment.
        chartView.setLayoutParams(lp);
        return chartView;
    }

    /**
     * 清空图层和数据.
     */
    @Override
    protected void onReset() {
        // Clears every layer and shows the default tip until data arrives. It then re-reads the
        // stock, starts a new OneDayData, and zeroes all cursors so that the next requests fetch
        // the full day again. reloadStock depends on this after a server clean flag.
        chartView.removeAllLayer();
        drawTextLayer(TextLayer.DEFAULT_TIP);
        stock = getStock();
        dayData = new OneDayData();
        lastDataTime = 0;
        statTime = 0;
        bidTime = 0;
    }

    /**
     * Loads the minute config and its quota array for the current stock. A null dayData, for
     * example when activation comes before any reset, gets a new container first.
     */
    @Override
    protected void onActivate() {
        minuteConfig = StockQuotaUtil.getMinuteConfig(getChartMode() == ChartMode.SUPER_L2_MAIN_CHART);
        quotaConfig = minuteConfig.getQuotaConfigDataByStock(stock);
        quotaNames = StockQuotaUtil.getAvailableQuotaList(quotaConfig);
        if(dayData == null){
            dayData = new OneDayData();
        }

        // In SELF_STOCK_LAND_CHART and COMPARE_CHART_NO2 modes the quota array is seeded only when
        // it is still empty, and slot 0 is overwritten with the stock tag. Later activations keep
        // whatever these charts already show. All other modes reload the saved quota array on
        // every activation.
        if (getChartMode() == ChartMode.SELF_STOCK_LAND_CHART || getChartMode() == ChartMode.COMPARE_CHART_NO2){
            if(dayData.quotaArray.size() == 0){
                dayData.quotaArray = quotaConfig.getQuotaArray().clone();
                dayData.quotaArray.put(0, getStockTag(stock));
            }
        } else {
            dayData.quotaArray = quotaConfig.getQuotaArray().clone();
        }
    }

    /**
     * Clearing the flag lets the next activation start the trade point and cost line jobs again.
     */
    @Override
    protected void onInactivate() {
        tradeInfoSent = false;
    }

    /**
     * The plain entry point. The jobs keep only the lives that buildLoopJob gives them, with no
     * extra DEFAULT_LIFE.
     */
    public void requestTradeInfo(){
        sendTradeInfoRequest(false);
    }

    public void sendTradeInfoRequest(boolean reInit){
        // At least two minute rows are needed because the trade point query uses the times of the
        // first and last mData rows as its range. It also returns early when no minute data has
        // been parsed yet.
        if(dayData == null || dayData.mData == null || dayData.mData.length <= 1) {
            return;
        }
        // Trade info is only fetched for stocks whose day data carries the isSGT or isHGT flag, or
        // that are USA or GangGu stocks. These are the cases DealInfoService.getMarketFlag is
        // asked about.
        if(!dayData.isSGT && !dayData.isHGT && !stock.isUSA() && !stock.isGangGu()) {
            return;
        }
        // Both features have remote switches in DealInfoConfig. With both off, nothing is started
        // and tradeInfoSent stays false, so a later call can still start the jobs if a switch
        // turns on.
        boolean needRequestTrade = DealInfoConfig.tradePoint.get();
        boolean needRequestCost =  DealInfoConfig.costLine.get();
        if(!needRequestCost && !needRequestTrade) {
            return;
        }
        if(!tradeInfoSent){
            if(needRequestTrade){
                // Job creation returns null when no user id is available or no market flag can be
                // derived for the stock. In that case the job is simply skipped.
                LoopJob job = createTradePointJob("Get trade point for"+stock.getStockCodeWithMarket());
                if(job!=null){
                    // With reInit the loop also gets LoopJob.DEFAULT_LIFE, in addition to the
                    // fragment and market lives added in buildLoopJob.
                    if(reInit){
                        job.addLives(new LoopJob.Life[]{LoopJob.DEFAULT_LIFE});
                    }
                    job.start();
                }
            }
            if(needRequestCost) {
                LoopJob job = createCostLineJob("Get cost line for"+stock.getStockCodeWithMarket());
                if(job!=null){
                    if(reInit){
                        job.addLives(new LoopJob.Life[]{LoopJob.DEFAULT_LIFE});
                    }
                    job.start();
                }
            }
            Logger.info("AbsMinuteChartFragment", "sendTradeInfoRequest");
            // Set even if both creators returned null. No further attempt happens until
            // onInactivate clears it.
            tradeInfoSent = true;
        }
    }


    /**
     * 更新均线均量等指标配置.
     */
    protected void saveQuotaConfig() {
        // Copies the user's quota choices from dayData back into the persisted config. Only
        // indexes below quotaNum are copied, and empty slots are skipped so the config keeps its
        // earlier value there. Modes other than the three named here do not persist anything.
        if (quotaConfig == null || dayData == null) {
            return ;
        }
        // Normal main and first-compare charts save through saveMinuteConfig. SUPER_L2_MAIN_CHART
        // saves through saveL2MinuteConfig with its flag set to true. Both loops are identical;
        // only the save call differs.
        if (getChartMode() == ChartMode.MAIN_CHART || getChartMode() == ChartMode.COMPARE_CHART_NO1) {
            for (int i = 0; i < dayData.quotaNum; i++) {
                String quota = dayData.quotaArray.get(i);
                if (!TextUtils.isEmpty(quota)) {
                    quotaConfig.getQuotaArray().put(i, quota);
                }
            }
            StockQuotaUtil.saveMinuteConfig(minuteConfig);
        } else if (getChartMode() == ChartMode.SUPER_L2_MAIN_CHART) {
            for (int i = 0; i < dayData.quotaNum; i++) {
                String quota = dayData.quotaArray.get(i);
                if (!TextUtils.isEmpty(quota)) {
                    quotaConfig.getQuotaArray().put(i, quota);
                }
            }
            StockQuotaUtil.saveL2MinuteConfig(minuteConfig, true);
        }
    }

    /**
     * Picks the tag that onActivate places in quota slot 0. needStockTag is checked first, then
     * isWaiHui, and a null stock keeps the initial value.
     */
    public String getStockTag(Stock stock){
       String tag = "";
        if (stock != null) {
            if (StockQuotaUtil.needStockTag(stock)) {
                tag = "";
            } else if (stock.isWaiHui()) {
                tag = "";
            }
        }
        return tag;
    }
    /**
     * 绘制文字图层.
     *
     * @param tips
     */
    public void drawTextLayer(String tips) {
        // Each call builds a new TextLayer and passes it as a one-element array to drawLayer.
        // onReset uses this to show the default tip.
        TextLayer textLayer = new TextLayer();
        textLayer.setText(tips);
        chartView.drawLayer(new ChartView.Layer[]{textLayer});
    }


    /**
     * 当股票信息更新以后，更新Job.
     *
     */
    private void reloadStock() {
        // 重新加载数据
        // 1.停止helper
        inactivate();
        // 2.关联和依赖新的stockinfo
        bindStock(stock);
        // 3.重置状态
        reset();

        // 4.重新激活
        activate();
    }

    /**
     * Returns null when no trade user id is available or no market flag fits the stock and its HGT
     * or SGT flags. Otherwise it returns a loop job whose onExecute fires an asynchronous cost
     * query. The reply lands in the anonymous callback, which updates dayData.costLinePrice and
     * redraws.
     */
    protected LoopJob createCostLineJob(String name) {
        if(TextUtils.isEmpty(ModuleRouter.getService(TradeHelper.class).getUserId())){
            return null;
        }
        // The HGT and SGT flags come from parseRealtimeQuote. If this runs before that reply, the
        // flags are still false and the market flag is derived without them.
        String market = DealInfoService.getMarketFlag(stock, dayData.isHGT, dayData.isSGT);
        if(market==null){
            return null;
        }
        Job job = new Job(name) {
            Callback<PositionCostResponse> callback = new Callback<PositionCostResponse>() {
                @Override
                public void onResponse(Call<PositionCostResponse> call, Response<PositionCostResponse> response) {
                    // Any missing response, missing body, unsuccessful result or empty position
                    // list leaves the current cost line unchanged without logging.
                    if (response == null) {
                        return;
                    }
                    try {
                        PositionCostResponse dataResponse = response.body();
                        if (dataResponse == null || !dataResponse.isSuccess()) {
                            return;
                        }
                        if (dataResponse.getPositions() == null || dataResponse.getPositions().size() < 1) {
                            return;
                        }
                        // Only the first position's cost is used, even when the list holds
                        // several.
                        String price = dataResponse.getPositions().get(0).getPositionCost();
                        if (TextUtils.isEmpty(price)) {
                            return;
                        }
                        // Converts the decimal price string into the chart's scaled integer price,
                        // using decLen from the quote reply. For example, "12.34" with decLen 2
                        // gives 1234; Math.round absorbs the floating error of the multiplication.
                        // A string that is not a number throws here and is logged by the catch
                        // below.
                        dayData.costLinePrice = Math.round(Double.valueOf(price) * Math.pow(10d, dayData.decLen));
                        refresh();
                    } catch (Exception ex) {
                        Logger.error("AbsMinuteChartFragment", "parse costLine data error:" + ex.getMessage());
                    }
                }

                // Failures are ignored. The loop job runs the query again on its next 60-second
                // tick.
                @Override
                public void onFailure(Call<PositionCostResponse> call, Throwable t) {
                }
            };

            // Returns success as soon as the call is queued. The result arrives later through the
            // callback, so a successful job does not mean a successful query.
            @Override
            protected Job.State onExecute() {
                DealInfoService.queryCostLine(stock.getStockCodeWithMarket(), ModuleRouter.getService(TradeHelper.class).getToken(),
                        market, ModuleRouter.getService(TradeHelper.class).getUserId(), ModuleRouter.getService(TradeHelper.class).getAccountName(), callback);
                return Job.State.success();
            }
        };
        // Wraps the job in a repeating loop whose lives follow the fragment and the stock's
        // market.
        return buildLoopJob(job, stock);
    }

    /**
     * Needs a trade user id and at least two minute rows, since the query range comes from the
     * first and last mData times. Returns null otherwise, or when no market flag fits.
     */
    protected LoopJob createTradePointJob(String name) {
        if(!TextUtils.isEmpty(ModuleRouter.getService(TradeHelper.class).getUserId()) && dayData.mData.length > 1) {
            String market = DealInfoService.getMarketFlag(stock, dayData.isHGT, dayData.isSGT);
            if(market==null){
                return null;
            }
            Job job = new Job(name) {
                Callback<TradePointResponse> callback = new Callback<TradePointResponse>() {
                    @Override
                    public void onResponse(Call<TradePointResponse> call, Response<TradePointResponse> response) {
                        if (response == null) {
                            return;
                        }
                        try {
                            TradePointResponse dataResponse = response.body();
                            if (dataResponse == null || !dataResponse.isSuccess()) {
                                return;
                            }
                            if (dataResponse.getPoints() == null || dataResponse.getPoints().size() < 1) {
                                return;
                            }
                            List<TradePointResponse.TradePoint> tradePointList = dataResponse.getPoints();
                            for(TradePointResponse.TradePoint tradePoint : tradePointList ){
                                // Points whose formatted time is empty are skipped before the
                                // number parse below. That parse would throw on empty text and end
                                // the whole loop.
                                if (timeFormat.format(tradePoint.getTime() * 1000L).isEmpty()) {
                                    continue; // the time pattern is a hidden blank: no time to key the point by
                                }
                                // The formatted time becomes the map key. Text that is not numeric
                                // throws NumberFormatException, which the outer catch logs, and
                                // the points after it are lost along with the refresh.
                                long time = Long.valueOf(timeFormat.format(tradePoint.getTime() * 1000L));
                                // Merge rule per key. The first point stores its type. A repeat of
                                // the same type is skipped. A different type for an already stored
                                // key overwrites the entry with the constant written below, so
                                // conflicting buy and sell points at one time are kept as a single
                                // entry.
                                if(dayData.tradePoint.get(time) != null) {
                                    if(!dayData.tradePoint.get(time).equals(tradePoint.getType())) {
                                        dayData.tradePoint.put(time, "");
                                    } else {
                                        continue;
                                    }
                                } else {
                                    dayData.tradePoint.put(time, tradePoint.getType());
                                }
                            }
                            refresh();
                        } catch (Exception ex) {
                            Logger.error("AbsMinuteChartFragment", "parse trade point data error:" + ex.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<TradePointResponse> call, Throwable t) {
                    }
                };

                @Override
                protected Job.State onExecute() {
                    // The range is read from mData each time the loop fires, so it widens as new
                    // minutes arrive. Both ends are column 0 (the time) of the first and last
                    // rows, sent as decimal strings.
                    DealInfoService.queryTradePoint(stock.getStockCodeWithMarket(), ModuleRouter.getService(TradeHelper.class).getToken(),
                            market, ModuleRouter.getService(TradeHelper.class).getUserId(),
                            ModuleRouter.getService(TradeHelper.class).getAccountName(),
                            "" + dayData.mData[0][0] + "",
                            "" + dayData.mData[dayData.mData.length -1][0] + "", callback);
                    return Job.State.success();
                }
            };
            return buildLoopJob(job, stock);
        }
        return null;
    }

    /**
     * Every loop repeats every 60,000 ms and is bound to this fragment's life. It also gets one
     * server life chosen by market: HK for GangGu stocks, USA for US stocks, DEFAULT for all
     * others.
     */
    private LoopJob buildLoopJob(Job job, Stock stock){
        LoopJob loop = job.loop().setInterval(60000L).addLives(new LoopJob.Life[]{new FragmentLife(this)});
        if(stock.isGangGu()) {
            loop.addLives(new LoopJob.Life[]{ServerLives.HK});
        } else if(stock.isUSA()) {
            loop.addLives(new LoopJob.Life[]{ServerLives.USA});
        } else {
            loop.addLives(new LoopJob.Life[]{ServerLives.DEFAULT});
        }
        return loop;
    }
    
    /**
     * 请求行情报价数据.
     *
     * @param tag tag
     * @return job
     */
    protected final Job requestRealtimeQuote(String tag) {

        // A one-shot basic info request (PushType.REQUEST). It asks for previous close and settle,
        // decimal length, five-day volume, trade time, circulating shares, end-of-bidding time,
        // HGT and SGT flags, and trade status.
        DataBundle request = new DataBundle();
        request.put(BasicInfoProtocol.CODE, stock.getStockCodeWithMarket());
        request.put(BasicInfoProtocol.PUSH_TYPE, PushType.REQUEST);
        request.put(BasicInfoProtocol.fieldListKey, new SocketField[]{
                BasicInfoProtocol.YESTERDAY_CLOSE,
                BasicInfoProtocol.YESTERDAY_SETTLE,
                BasicInfoProtocol.DECIMAL_LENGTH,
                BasicInfoProtocol.FIVE_DAY_VOLUME,
                BasicInfoProtocol.TRADE_TIME,
                BasicInfoProtocol.CIRCULATING_SHARES,
                BasicInfoProtocol.END_BID_TIME,
                BasicInfoProtocol.HGT_FLAG,
                BasicInfoProtocol.SGT_FLAG,
                BasicInfoProtocol.TRADE_STATUS});
        final BasicInfoProtocol protocol = new BasicInfoProtocol();
        // On success the quote is parsed but refresh() is not called; the minute data request
        // redraws later. On failure refresh() runs, so the chart still redraws with whatever it
        // holds.
        Job job = SocketJobBuilder.create(protocol, tag)
                .request(request)
                .build()
                .life(LoopJob.DEFAULT_LIFE)
                .bindTo(this)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle response = job.getResponse();
                        String code = response.get(BasicInfoProtocol.CODE);
                        // After a stock switch, a late reply for the previous stock can still
                        // arrive. Comparing codes keeps it from overwriting the new stock's data.
                        if(!stock.getStockCodeWithMarket().equals(code)){
                            return;
                        }
                        // Fills decLen, closePrice, the trading and bidding times, and the HGT and
                        // SGT flags. The parse methods and createCostLineJob and
                        // createTradePointJob depend on these values.
                        parseRealtimeQuote(response, dayData,stock);
                    }
                }).onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        refresh();
                    }
                }).build();
        return job;
    }

    /**
     * 请求分时走势.
     *
     * @param isPush 是否为推送请求
     * @param tag    tag
     * @return job
     */
    protected final Job requestMinuteData(boolean isPush, String tag) {
        // Builds the P5095 minute series request. Its success callback merges rows into mAllData,
        // rebuilds mData and advances lastDataTime. The request updater keeps each resend asking
        // only for rows from the cursor onward.
        DataBundle request = new DataBundle();
        request.put(P5095Protocol.CODE, stock.getStockCodeWithMarket());

        // Buy and sell value fields are requested only when hasBuySellData is true.
        // parseMinuteSeries reads columns 8 and 9 under the same test, so the two checks must stay
        // in step.
        if (StockQuotaUtil.hasBuySellData(stock)) {
            request.put(P5095Protocol.REQUEST_FIELDS, new SocketField[]{P5095Protocol.TIME, P5095Protocol.PRICE,
                    P5095Protocol.AVG_PRICE, P5095Protocol.VOLUME, P5095Protocol.AMOUNT,
                    stock.isJiJin() ? P5095Protocol.NAV : P5095Protocol.POSITION, P5095Protocol.HIGH_PRICE,
                    P5095Protocol.LOW_PRICE, P5095Protocol.BUY_VALUE, P5095Protocol.SELL_VALUE});

        } else {
            request.put(P5095Protocol.REQUEST_FIELDS, new SocketField[]{P5095Protocol.TIME, P5095Protocol.PRICE,
                    P5095Protocol.AVG_PRICE, P5095Protocol.VOLUME, P5095Protocol.AMOUNT,
                    stock.isJiJin() ? P5095Protocol.NAV : P5095Protocol.POSITION, P5095Protocol.HIGH_PRICE,
                    P5095Protocol.LOW_PRICE});
        }
        // PushType.REQUEST marks a one-shot pull. For a push subscription the field is left unset.
        if (!isPush) {
            request.put(P5095Protocol.PUSH_TYPE, PushType.REQUEST);
        }
        // On the first request the cursor is zero, so the whole day is returned; later requests
        // start at the last parsed time.
        request.put(P5095Protocol.START_TIME, Long.valueOf(lastDataTime));
        return SocketJobBuilder.create(new P5095Protocol(), tag)
                .request(request)
                .bindTo(this)
                .life(ServerLives.DEFAULT)
                .build()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle data = job.getResponse();
                        // 如果股票代码与当前的股票代码不符，就直接抛弃
                        String code = data.get(P5095Protocol.CODE);
                        if(!stock.getStockCodeWithMarket().equals(code)){
                            return;
                        }
                        CleanStatus cleanStatus = data.get(P5095Protocol.CLEAN_STATUS);
                        // A clean flag triggers a full reload only once data has been received
                        // (cursor above zero). A first reply carrying the flag is parsed like any
                        // other.
                        if (cleanStatus == CleanStatus.YES && lastDataTime > 0) {
                            reloadStock();
                            Logger.info("AbsMinuteChartFragment", "P5095 handleCleanFlag:" + lastDataTime);
                        } else {
                            long lastTime = parseCleanMinuteData(data, dayData, stock);
                            if (stock.getStockCodeWithMarket().equals(code)) {
                                // The cursor takes the parser's return value. That value is the
                                // last row time, the cached last time when a stale snapshot was
                                // ignored, or 0 for an empty series, which makes the next request
                                // start from the beginning.
                                lastDataTime = lastTime;
                                refresh();
                            }
                        }
                    }

                }).requestUpdater(new SocketCallbacks.RequestUpdater() {
                    @Override
                    public void updateRequest(DataBundle request) {
                        // Runs before every resend, so each poll or resubscription uses the newest
                        // cursor rather than the value captured when the request was built.
                        request.put(P5095Protocol.START_TIME, Long.valueOf(lastDataTime));
                    }
                }).build();
    }

    /**
     * 请求类型设置.
     *
     * @return 是否用push
     */
    public boolean isPushEnabled(){
        // Subclasses override this. In requestCleanMinuteData it decides whether the code is
        // converted through StockSocketHelper and, for HK stocks, whether the job keeps the HK
        // server life.
        return false;
    }

    /**
     * 请求日内时间段.<br>
     *
     * @param tag tag
     * @return job
     */
    protected final Job requestTimeRange(String tag) {
        // Fetches the day's trading sections. On success they set the start and end times, and the
        // chart is redrawn whether the call succeeds or fails.
        DataBundle request = new DataBundle();
        request.put(TradeTimeProtocol.CODE, stock.getStockCodeWithMarket());
        final TradeTimeProtocol protocol = new TradeTimeProtocol();
        Job job = SocketJobBuilder.create(protocol, tag)
                .request(request)
                .build()
                .life(LoopJob.DEFAULT_LIFE)
                .bindTo(this)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle data = job.getResponse();
                        // Overwrites both the trading and bidding bounds with the first section's
                        // start and the last section's end.
                        parseTimeRange(data, dayData);
                        refresh();
                    }
                }).onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        refresh();
                    }
                }).build();
        return job;
    }

    /**
     * 请求集合竞价时间段.<br>
     *
     * @param tag tag
     * @return job
     */
    protected final Job requestClearStock(String tag) {
        // Fetches the bidding sections for the stock's clearing market with TYPE 0. On success the
        // times are parsed and the chart redrawn; on failure it is only redrawn.
        DataBundle request = new DataBundle();
        request.put(BidTimeProtocol.TYPE, 0);
        request.put(BidTimeProtocol.MARKET, stock.getClearStockMarketStr());
        final BidTimeProtocol protocol = new BidTimeProtocol();
        Job job = SocketJobBuilder.create(protocol, tag)
                .request(request)
                .build()
                .life(LoopJob.DEFAULT_LIFE)
                .bindTo(this)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle data = job.getResponse();
                        parseBidRange(data, dayData);
                        refresh();
                    }
                }).onFail(new JobCallback()  {
                    @Override
                    public void run(Job job) {
                        refresh();
                    }
                }).build();
        return job;
    }

    /**
     * A one-shot P5512 snapshot that only refreshes closePrice, using the settle price when the
     * stock says so. It does not call refresh(), so the new base price shows on the next redraw.
     */
    protected final Job requestQuoteSnapshot(String tag) {
        DataBundle request = new DataBundle();
        request.put(P5512Protocol.CODE, stock.getStockCodeWithMarket());
        request.put(P5512Protocol.FIELDS, new SocketField[]{
                P5512Protocol.KEY_YESTERDAY_CLOSE,
                P5512Protocol.YESTERDAY_SETTLE
        });
        request.put(P5512Protocol.PUSH_TYPE, PushType.REQUEST);
        return SocketJobBuilder.create(new P5512Protocol(), tag)
                .request(request)
                .build()
                .bindTo(this)
                .life(LoopJob.DEFAULT_LIFE)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle data = job.getResponse();
                        String code = data.get(P5512Protocol.CODE);
                        if(!stock.getStockCodeWithMarket().equals(code)) {
                            return;
                        }
                        parseSnapshotPrices(data, dayData);
                    }
                }).build();
    }

    /**
     * Builds the P5523 minute request. Unlike P5095, its reply codes are normalized before
     * comparing, and its clean flag also requires a known closePrice. The job's life depends on
     * the market and on the push and permission state below.
     */
    protected final Job requestCleanMinuteData(boolean isPush, String tag) {
        DataBundle request = new DataBundle();
        if (!isPush) {
            request.put(P5523Protocol.PUSH_TYPE, PushType.REQUEST);
        }
        // With push enabled, StockSocketHelper fills extra fields and converts the code. This is
        // why the callback compares against SymbolNormalizer.normalize(code) rather than the raw
        // code.
        if (isPushEnabled()) {
            StockSocketHelper.fillRequest(stock, request);
            String code = StockSocketHelper.convertCode(stock.getStockCodeWithMarket());
            request.put(P5523Protocol.CODE, code);
        } else {
            request.put(P5523Protocol.CODE, stock.getStockCodeWithMarket());
        }
        request.put(P5523Protocol.FIELDS, new SocketField[]{P5523Protocol.TIME, P5523Protocol.PRICE,
                P5523Protocol.AVG_PRICE, P5523Protocol.POSITION, P5523Protocol.AMOUNT, P5523Protocol.VOLUME,
                P5523Protocol.HIGH_PRICE, P5523Protocol.LOW_PRICE, P5523Protocol.BUY_VALUE});
        // The cursor key for this protocol is KEY_CURSOR, not START_TIME. The request updater
        // rewrites it before every resend.
        request.put(P5523Protocol.KEY_CURSOR, lastDataTime);
        SocketJobBuilder builder = SocketJobBuilder.create(new P5523Protocol(), tag)
                .request(request).bindTo(this).build().onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle data = job.getResponse();
                        String code = data.get(P5523Protocol.CODE);
                        if (!stock.getStockCodeWithMarket().equals(SymbolNormalizer.normalize(code))) {
                            return;
                        }
                        ClearLocal flag = data.get(P5523Protocol.CLEAR_LOCAL);
                        // A reload is triggered only when the server asks to clear local data, a
                        // base price is already set, and minutes have already arrived. Otherwise
                        // the rows are merged normally.
                        if(flag != null && flag == ClearLocal.YES
                                && dayData.closePrice != 0 && lastDataTime > 0) {
                            reloadStock();
                            Logger.info("AbsMinuteChartFragment", "P5523 handleCleanFlag:" + lastDataTime);
                        } else {
                            long lastTime = parseTickCleanData(data, dayData, stock);
                            if (stock.getStockCodeWithMarket().equals(SymbolNormalizer.normalize(code))) {
                                lastDataTime = lastTime;
                                refresh();
                            }
                        }
                    }
                }
        ).requestUpdater(new SocketCallbacks.RequestUpdater() {

            @Override
            public void updateRequest(DataBundle request) {
                request.put(P5523Protocol.KEY_CURSOR, lastDataTime);
            }

        });

        // For HK codes without push mode and without HK or land IP permission, the job becomes a
        // one-shot pull tied to DEFAULT_LIFE. In every other HK case it follows the HK server
        // life.
        if (StockSocketHelper.isHKCode(stock.getStockCodeWithMarket())) {
            if (!isPushEnabled() && !PermissionManager2.hasHKOrLandIPPermission()) {
                request.put(P5523Protocol.PUSH_TYPE, PushType.REQUEST);
                builder.life(LoopJob.DEFAULT_LIFE);
            } else {
                builder.life(ServerLives.HK);
            }
        } else {
            // Other markets get the life for their market hours when StockQuotaUtil provides one.
            // When it returns null, no life is added here.
            if (StockQuotaUtil.getMarketHoursLife(stock) != null) {
                builder.life(StockQuotaUtil.getMarketHoursLife(stock));
            }
        }
        return builder.build();
    }

    /**
     * Requests P5069 one-minute rows with net share, DDX, DDY and the four net flow sizes.
     * START_TIME is always 0 and there is no request updater, so every resend asks for the whole
     * day again.
     */
    protected final Job requestMinuteBars(boolean isPush, String tag) {
        DataBundle request = new DataBundle();
        request.put(P5069Protocol.CODE, stock.getStockCodeWithMarket());
        // 分钟走势
        request.put(P5069Protocol.CYCLE, RequestCycle.Minute1);
        request.put(P5069Protocol.REQUEST_FIELDS, new SocketField[] {
                P5069Protocol.TIME,
                P5069Protocol.NET_SHARE,
                P5069Protocol.DDX,
                P5069Protocol.DDY,
                P5069Protocol.SUPER_LARGE_NET,
                P5069Protocol.LARGE_NET,
                P5069Protocol.MEDIUM_NET,
                P5069Protocol.SMALL_NET,});
        if (!isPush) {
            request.put(P5069Protocol.PUSH_TYPE, PushType.REQUEST);
        }
        request.put(P5069Protocol.START_TIME, 0L);
        return SocketJobBuilder.create(new P5069Protocol(), tag)
                .request(request)
                .bindTo(this)
                .life(ServerLives.DEFAULT)
                .build()
                .onSuccess(new JobCallback() {

                    @Override
                    public void run(Job job) {
                        DataBundle data = job.getResponse();
                        // 如果股票代码与当前的股票代码不符，就直接抛弃
                        String code = data.get(P5069Protocol.CODE);
                        if(!stock.getStockCodeWithMarket().equals(code)){
                            return;
                        }

                        parseMinuteBarsFlag(data, dayData);
                        ExtraValue ev = data.get(ExtraFields.EXTRA_VALUE);
                        // Only snapshots cause a redraw. Pushes change dataBY silently, and the
                        // change shows on the next refresh from another reply. The extra value is
                        // assumed to be present in every reply.
                        boolean bPush = ev.isPush();
                        if(!bPush) {
                            refresh();
                        }
                    }

                }).build();
    }

    /**
     * 请求逐笔资金流向数据.
     *
     * @param isPush 是否为推送请求
     * @param tag    tag
     * @return job
     */
    public final Job requestTickData(boolean isPush, String tag) {
        // Requests tick-cycle P5521 rows carrying time, main inflow and main outflow. They are
        // parsed into dataMF with its value range.
        DataBundle request = new DataBundle();
        request.put(P5521Protocol.CODE, stock.getStockCodeWithMarket());
        request.put(P5521Protocol.REQUEST_FIELDS, new SocketField[]{P5521Protocol.TIME,
                P5521Protocol.MAIN_INFLOW, P5521Protocol.MAIN_OUTFLOW});
        request.put(P5521Protocol.CYCLE_TYPE, MinuteCycleType.TICK);
        if (!isPush) {
            request.put(P5521Protocol.PUSH_TYPE, PushType.REQUEST);
        }
        request.put(P5521Protocol.START_TIME, 0L);
        final P5521Protocol protocol = new P5521Protocol();
        SocketJobBuilder job = SocketJobBuilder.create(protocol, tag)
                .request(request)
                .bindTo(this).build().onSuccess(new JobCallback() {

                    @Override
                    public void run(Job job) {
                        DataBundle data = job.getResponse();
                        // 如果股票代码与当前的股票代码不符，就直接抛弃
                        String code = data.get(P5521Protocol.CODE);
                        if(!stock.getStockCodeWithMarket().equals(code)){
                            return;
                        }

                        parseTickData(data, dayData);
                        ExtraValue ev = data.get(ExtraFields.EXTRA_VALUE);
                        boolean bPush = ev.isPush();
                        if(!bPush) {
                            refresh();
                        }
                    }

                });
        // Only HK codes with HK or land IP permission keep a push subscription under the HK life.
        // Every other case overrides isPush, forcing a one-shot pull with DEFAULT_LIFE.
        if (StockSocketHelper.isHKCode(stock.getStockCodeWithMarket())
                && PermissionManager2.hasHKOrLandIPPermission()) {
            job.life(ServerLives.HK);
        } else {
            request.put(P5521Protocol.PUSH_TYPE, PushType.REQUEST);
            job.life(LoopJob.DEFAULT_LIFE);
        }
        return job.build();
    }

    /**
     * 请求每分钟的分档成交统计.
     *
     * @param isPush 是否为推送请求
     * @param tag    tag
     * @return job
     */
    public final Job requestStatistics(boolean isPush, String tag) {

        // Requests per-minute P5081 buy and sell volumes split into small, medium, large and super
        // sizes. Rows merge into statisticsData, and statTime is the cursor.
        DataBundle request = new DataBundle();
        request.put(P5081Protocol.CODE, stock.getStockCodeWithMarket());

        request.put(P5081Protocol.INTERVAL, RequestInterval.MIN1);
        request.put(P5081Protocol.REQUEST_FIELDS, new SocketField[]{
                P5081Protocol.TIME,
                P5081Protocol.SMALL_BUY,
                P5081Protocol.SMALL_SELL,
                P5081Protocol.MEDIUM_BUY,
                P5081Protocol.MEDIUM_SELL,
                P5081Protocol.LARGE_BUY,
                P5081Protocol.LARGE_SELL,
                P5081Protocol.SUPER_BUY,
                P5081Protocol.SUPER_SELL});

        // Starts from statTime. The request updater rewrites it before each resend so that only
        // newer minutes are fetched.
        request.put(P5081Protocol.START_TIME, statTime);
        if (!isPush) {
            request.put(P5081Protocol.PUSH_TYPE, PushType.REQUEST);
        }
        return SocketJobBuilder.create(new P5081Protocol(), tag)
                .request(request)
                .bindTo(this)
                .life(ServerLives.DEFAULT).build()
                .onSuccess(new JobCallback() {

                    @Override
                    public void run(Job job) {
                        DataBundle data = job.getResponse();
                        // 如果股票代码与当前的股票代码不符，就直接抛弃
                        String code = data.get(P5081Protocol.CODE);
                        if(!stock.getStockCodeWithMarket().equals(code)){
                            return;
                        }
                        // parseStatistics returns 0 when the reply has no series, which sends the
                        // next request back to the start of the day.
                        long lastTime = parseStatistics(data, dayData);
                        if (stock.getStockCodeWithMarket().equals(code)) {
                            statTime = lastTime;
                        }
                        ExtraValue ev = data.get(ExtraFields.EXTRA_VALUE);
                        boolean bPush = ev.isPush();
                        if(!bPush) {
                            refresh();
                        }
                    }

                }).requestUpdater(new SocketCallbacks.RequestUpdater() {

                    @Override
                    public void updateRequest(DataBundle request) {
                        request.put(P5081Protocol.START_TIME, statTime);
                    }

                }).build();

    }

    /**
     * 请求分时走势（含盘前、盘后时段）.
     *
     * @param isPush   是否为推送请求
     * @param timeFlag 请求的时段
     * @param tag      tag
     * @return job
     */
    protected final Job requestTimeShare(boolean isPush, TimeFlag timeFlag,
        String tag) {
        // Requests P5529 time-share rows for one session chosen by timeFlag. Rows merge into
        // mAllData, and bidTime is the cursor. This path redraws on pushes as well as snapshots.
        DataBundle request = new DataBundle();
        request.put(P5529Protocol.CODE, stock.getStockCodeWithMarket());
        request.put(P5529Protocol.TIME_FLAG, timeFlag);
        // The field list uses P5513 keys, and parseTickList reads the reply rows with the same
        // keys.
        request.put(P5529Protocol.REQUEST_FIELDS, new SocketField[]{
                P5513Protocol.TIME,
                P5513Protocol.PRICE,
                P5513Protocol.AVG_PRICE,
                P5513Protocol.VOLUME,
                P5513Protocol.AMOUNT,
                P5513Protocol.HIGH_PRICE,
                P5513Protocol.LOW_PRICE });
        
        // The cursor goes in KEY_CURSOR and is rewritten by the request updater before each
        // resend.
        request.put(P5529Protocol.KEY_CURSOR, bidTime);
        if (!isPush) {
            request.put(P5529Protocol.PUSH_TYPE, PushType.REQUEST);
        }

        final P5529Protocol protocol = new P5529Protocol();
        SocketJobBuilder job = SocketJobBuilder.create(protocol, tag)
                .request(request).bindTo(this).build().onSuccess(new JobCallback() {

                    @Override
                    public void run(Job job) {
                        DataBundle data = job.getResponse();
                        // 如果股票代码与当前的股票代码不符，就直接抛弃
                        String code = data.get(P5529Protocol.CODE);
                        if(!stock.getStockCodeWithMarket().equals(code)){
                            return;
                        }
                        NeedClean control = data.get(P5529Protocol.NEED_CLEAN);
                        // Same guard as for P5523. A reload happens only once a base price is
                        // known and minutes have already been received for this session.
                        if(control != null && control == NeedClean.YES
                                && dayData.closePrice != 0 && bidTime > 0) {
                            reloadStock();
                            Logger.info("AbsMinuteChartFragment", "P5529 handleCleanFlag:" + bidTime);
                        } else {
                            // parseMinuteData also fills the header fields and the time range from
                            // a snapshot before merging the rows.
                            long lastTime = parseMinuteData(data, dayData);
                            if (stock.getStockCodeWithMarket().equals(code)) {
                                bidTime = lastTime;
                            }
                            refresh();
                        }
                    }

                }).requestUpdater(new SocketCallbacks.RequestUpdater() {

                    @Override
                    public void updateRequest(DataBundle request) {
                        request.put(P5529Protocol.KEY_CURSOR, bidTime);
                    }

                });

        // Pre-market and post-market sessions follow the USA_PRE and USA_POST server lives. Any
        // other flag gets no extra life here.
        if (timeFlag == TimeFlag.PRE) {
            job.life(ServerLives.USA_PRE);
        } else if (timeFlag == TimeFlag.POST) {
            job.life(ServerLives.USA_POST);
        }
        return job.build();
    }

    /**
     * 请求每分钟的主指标数据.
     *
     * @param isPush 是否为推送请求
     * @param tag    tag
     * @return job
     */
    public final Job requestIntervalData(boolean isPush, String tag) {
        // Requests per-minute main-indicator bits (DATE and QUOTA). parseMainQuotaData turns them
        // into markers in mainQuotaData.
        DataBundle request = new DataBundle();
        request.put(P5086Protocol.CODE, stock.getStockCodeWithMarket());

        request.put(P5086Protocol.INTERVAL_TYPE, IntervalType.MIN);

        request.put(P5086Protocol.REQUEST_FIELDS, new SocketField[]{
                P5086Protocol.DATE,
                P5086Protocol.QUOTA
        });

        // Always from the start of the day, and there is no request updater. A snapshot clears
        // mainQuotaData and refills it.
        request.put(P5086Protocol.START_TIME, 0L);

        if (!isPush) {
            request.put(P5086Protocol.PUSH_TYPE, PushType.REQUEST);
        }

        return SocketJobBuilder.create(new P5086Protocol(), tag)
                .request(request)
                .bindTo(this)
                .life(ServerLives.DEFAULT).build()
                .onSuccess(new JobCallback() {

                    @Override
                    public void run(Job job) {
                        DataBundle data = job.getResponse();
                        // 如果股票代码与当前的股票代码不符，就直接抛弃
                        String code = data.get(P5086Protocol.CODE);
                        if(!stock.getStockCodeWithMarket().equals(code)){
                            return;
                        }
                        parseMainQuota(data, dayData);
                        ExtraValue ev = data.get(ExtraFields.EXTRA_VALUE);
                        boolean bPush = ev.isPush();
                        if(!bPush) {
                            refresh();
                        }
                    }

                }).build();
    }

    /**
     * P5087 holding series. The request has no stock code and the reply is not checked against the
     * current stock. The parsed array replaces dayData.hgth because parseHoldingData may return a
     * new array.
     */
    public final Job requestHgtHolding(boolean isPush, String tag) {
        DataBundle request = new DataBundle();
        request.put(P5087Protocol.START_TIME, 0L);
        request.put(P5087Protocol.REQUEST_FIELDS, new SocketField[]{P5087Protocol.TIME, P5087Protocol.VALUE});
        if (!isPush) {
            request.put(P5087Protocol.PUSH_TYPE, PushType.REQUEST);
        }
        final P5087Protocol protocol = new P5087Protocol();
        return SocketJobBuilder.create(protocol, tag)
                .request(request)
                .bindTo(this)
                .life(ServerLives.DEFAULT)
                .build()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle data = job.getResponse();
                        // The return value must be assigned back: appending allocates a new array,
                        // while an in-place update returns the same one.
                        dayData.hgth = parseHoldingData(data, dayData.hgth);

                        ExtraValue ev = data.get(ExtraFields.EXTRA_VALUE);
                        boolean bPush = ev.isPush();
                        if(!bPush) {
                            refresh();
                        }
                    }

                }).build();
    }

    /**
     * Same flow as requestHgtHolding, through the SGT holding protocol, storing into dayData.sgts.
     */
    public final Job requestSgtHolding(boolean isPush, String tag) {
        DataBundle request = new DataBundle();
        request.put(P5087Protocol.START_TIME, 0L);
        request.put(P5087Protocol.REQUEST_FIELDS, new SocketField[]{P5087Protocol.TIME, P5087Protocol.VALUE});
        if (!isPush) {
            request.put(P5087Protocol.PUSH_TYPE, PushType.REQUEST);
        }
        final P5087SgtHoldingProtocol protocol = new P5087SgtHoldingProtocol();
        return SocketJobBuilder.create(protocol, tag)
                .request(request)
                .bindTo(this)
                .life(ServerLives.DEFAULT)
                .build()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle data = job.getResponse();
                        dayData.sgts = parseHoldingData(data, dayData.sgts);

                        ExtraValue ev = data.get(ExtraFields.EXTRA_VALUE);
                        boolean bPush = ev.isPush();
                        if(!bPush) {
                            refresh();
                        }
                    }

                }).build();
    }

    /**
     * Same flow as requestHgtHolding, through the HGT gain protocol, under the HK server life,
     * storing into dayData.hgtg.
     */
    public final Job requestHgtGain(boolean isPush, String tag) {
        DataBundle request = new DataBundle();
        request.put(P5087Protocol.START_TIME, 0L);
        request.put(P5087Protocol.REQUEST_FIELDS, new SocketField[]{P5087Protocol.TIME, P5087Protocol.VALUE});
        if (!isPush) {
            request.put(P5087Protocol.PUSH_TYPE, PushType.REQUEST);
        }
        final P5087HgtGainProtocol protocol = new P5087HgtGainProtocol();
        return SocketJobBuilder.create(protocol, tag)
                .request(request)
                .bindTo(this)
                .life(ServerLives.HK)
                .build()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle data = job.getResponse();
                        dayData.hgtg = parseHoldingData(data, dayData.hgtg);

                        ExtraValue ev = data.get(ExtraFields.EXTRA_VALUE);
                        boolean bPush = ev.isPush();
                        if(!bPush) {
                            refresh();
                        }
                    }

                }).build();
    }

    /**
     * Same flow as requestHgtGain, through the SGT gain protocol, storing into dayData.sgtg.
     */
    public final Job requestSgtGain(boolean isPush, String tag) {
        DataBundle request = new DataBundle();
        request.put(P5087Protocol.START_TIME, 0L);
        request.put(P5087Protocol.REQUEST_FIELDS, new SocketField[]{P5087Protocol.TIME, P5087Protocol.VALUE});
        if (!isPush) {
            request.put(P5087Protocol.PUSH_TYPE, PushType.REQUEST);
        }
        final P5087SgtGainProtocol protocol = new P5087SgtGainProtocol();
        return SocketJobBuilder.create(protocol, tag)
                .request(request)
                .bindTo(this)
                .life(ServerLives.HK)
                .build()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle data = job.getResponse();
                        dayData.sgtg = parseHoldingData(data, dayData.sgtg);

                        ExtraValue ev = data.get(ExtraFields.EXTRA_VALUE);
                        boolean bPush = ev.isPush();
                        if(!bPush) {
                            refresh();
                        }
                    }

                }).build();
    }

    /**
     * Merges [time, value] rows into hgthData and returns the resulting array, which is a new one
     * whenever rows were appended. A snapshot replaces everything: the list is appended to an
     * empty array, so old rows are dropped. A push only touches the last row. hgthData must not be
     * null, since its length is read.
     */
    private long[][] parseHoldingData(DataBundle data, long[][] hgthData) {
        List<DataBundle> listBundle = data.get(P5087Protocol.SERIES_DATA);
        if (listBundle != null && listBundle.size() > 0) {

            ExtraValue ev = data.get(ExtraFields.EXTRA_VALUE);
            boolean bPush = ev.isPush();
            if (bPush) {
                // A push carries one row. tempData[0] ends up either as the existing last row
                // itself (same time, so the writes below edit it in place) or as a new row
                // appended to the array.
                long[][] tempData = new long[1][2];
                long time = listBundle.get(0).get(P5087Protocol.TIME).intValue();
                // Example: if the last cached time is 930 and a push arrives for 931, the last row
                // is cloned and appended, and its time and value become 931 and the pushed value.
                // A push for 930 edits the cached row directly.
                if(hgthData.length> 0) {
                    // 更新数据(直接判断最后一条)
                    if(time == hgthData[hgthData.length - 1][0]) {
                        // The reference is shared, not copied, so assigning the time and value
                        // below changes hgthData's last row.
                        tempData[0] = hgthData[hgthData.length - 1];
                    } else {
                        tempData[0] = hgthData[hgthData.length - 1].clone();
                        hgthData = appendRows(hgthData, tempData, 0);
                    }
                } else {
                    hgthData = appendRows(hgthData, tempData, 0);
                }

                long maxValue = listBundle.get(0).get(P5087Protocol.VALUE).longValue();
                tempData[0][0] = time;
                tempData[0][1] = maxValue;

            } else {
                // An empty outer array as the base means a snapshot fully replaces the earlier
                // series instead of extending it.
                long[][] tempData = new long[0][0];
                long[][] listData = new long[listBundle.size()][2];
                for (int i = 0; i < listBundle.size(); i++) {
                    listData[i][0] = listBundle.get(i).get(P5087Protocol.TIME).intValue();
                    listData[i][1] = listBundle.get(i).get(P5087Protocol.VALUE).longValue();
                }
                hgthData = appendRows(tempData, listData, 0);
            }
        }
        return hgthData;
    }

    /**
     * Parses a P5529 reply. A snapshot first sets the base price, decimal lengths, data count and
     * total count, and the session bounds from SECTIONS. Pushes skip this header. Both paths then
     * merge rows through parseTickList and return the last row time.
     */
    public long parseMinuteData(DataBundle data, OneDayData minuteValues){
        ExtraValue ev = data.get(ExtraFields.EXTRA_VALUE);
        boolean bPush = ev.isPush();
        if (!bPush) {
            // Each of these header fields must be present in a snapshot, because unboxing a
            // missing value throws.
            minuteValues.closePrice = data.get(P5529Protocol.CLOSE_PRICE).longValue();
            minuteValues.decLen = data.get(P5529Protocol.DECIMAL_LENGTH).shortValue();
            minuteValues.showDecLen = data.get(P5529Protocol.SHOW_DECIMAL_LENGTH).shortValue();
            minuteValues.dataCount = data.get(P5529Protocol.DATA_COUNT).intValue();
            // The pre-open and after-close counts used here are left over from earlier replies,
            // since this protocol's header does not set them.
            calcTotalCount(minuteValues);


            // Sections are read with TradeTimeProtocol keys. With at least one section, both the
            // trading and bidding bounds are set from the first start and the last end.
            DataBundle[] sections = data.get(TradeTimeProtocol.SECTIONS);
            if (sections.length > 0) {
                minuteValues.startTime = PriceFormatter.formatTime(sections[0]
                        .get(TradeTimeProtocol.START_TIME).intValue());
                minuteValues.endTime = PriceFormatter.formatTime(sections[sections.length - 1]
                        .get(TradeTimeProtocol.END_TIME).intValue());
                minuteValues.startTimeBid = minuteValues.startTime;
                minuteValues.endTimeBid = minuteValues.endTime;
            }
        }
        // 解析分时线指标值
        return parseTickList(data, bPush, minuteValues);
    }

    /**
     * 解析行情报价数据：小数位、昨收、交易时间、沪深股通标识等.
     *
     * @param data
     * @param oneDayData
     */
    public void parseRealtimeQuote(DataBundle data, OneDayData oneDayData, Stock stock) {
        // Every field sits inside the ORDER_QUEUE bundle. A reply without it leaves oneDayData
        // untouched.
        if (data == null || data.get(BasicInfoProtocol.ORDER_QUEUE) == null) {
            return;
        }
        oneDayData.decLen = data.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.DECIMAL_LENGTH).shortValue();
        oneDayData.showDecLen = oneDayData.decLen;
        Long evg5Volume = data.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.FIVE_DAY_VOLUME);
        if (evg5Volume != null) {
            oneDayData.evg5Volume = evg5Volume;
        }
        Long liuTGB = data.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.CIRCULATING_SHARES);
        if (liuTGB != null) {
            // Circulating shares are multiplied by 10000 before storing; for example a value of 35
            // is stored as 350000.
            oneDayData.liuTGB = liuTGB * 10000L;
        }
        TradeStatusType tradeStatusType = data.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.TRADE_STATUS);
        Short tradeStatus = tradeStatusType == null ? null : tradeStatusType.toValue();
        if (tradeStatus != null) {
            // This may switch the close-bidding display and restart the fragment through
            // inactivate and activate while the rest of this reply is still being parsed.
            updateBiddingState(tradeStatus, oneDayData);
        }

        long nowClose = data.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.YESTERDAY_CLOSE).longValue();
        long noOpen = data.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.YESTERDAY_SETTLE).longValue();

        
        // Settlement-priced instruments use the previous settle as the base. This covers
        // isUseYesterdaySettle, settle codes and stock options. All other stocks use the previous
        // close. calculateMaxMinPrice centres the price axis on this value.
        if (stock.isUseYesterdaySettle() || StockMarketUtil.isSettleCode(stock.getStockCodeWithMarket()) || stock.isStockOptions()) {
            oneDayData.closePrice = noOpen;
        } else {
            oneDayData.closePrice = nowClose;
        }

        // A present TRADE_TIME field only marks that the times exist. The bid start, open and
        // close times themselves are read from ORDER_QUEUE.
        DataBundle time = data.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.TRADE_TIME) == null
                ? null : data.get(BasicInfoProtocol.ORDER_QUEUE);
        if (time != null) {
            oneDayData.startTimeBid = PriceFormatter.formatTime(time.get(BasicInfoProtocol.BID_START_TIME).intValue());
            oneDayData.startTime  = PriceFormatter.formatTime(time.get(BasicInfoProtocol.OPEN_TIME).intValue());
            oneDayData.endTime = PriceFormatter.formatTime(time.get(BasicInfoProtocol.CLOSE_TIME).intValue());
            oneDayData.endTimeBid = oneDayData.endTime;
        }
        // endTimeBid first defaults to endTime. When an end-of-bidding time is present it replaces
        // that default, and for markets with close bidding showEndBidding is switched on.
        Integer closeTime = data.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.END_BID_TIME);
        if (closeTime != null) {
            oneDayData.endTimeBid = PriceFormatter.formatTime(closeTime.intValue());

            if (StockMarketUtil.hasEndBidding(stock.getStockCodeWithMarket(), stock.getStockType())) {
                oneDayData.showEndBidding = true;
            }
        }

        // Both flags are only ever set to true here, never cleared. A stock that loses a flag
        // keeps it until onReset creates a new OneDayData.
        if (data.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.HGT_FLAG) == HuGuTongFlag.HGT) {
            oneDayData.isHGT = true;
        }

        if (data.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.SGT_FLAG) == ShenGuTongFlag.SGT) {
            oneDayData.isSGT = true;
        }
    }


    /**
     * 解析P5095分时走势数据.<br>
     * 缓存开盘收盘个数：解析后得到data.countBeforeOpen和data.countAfterClose.<br>
     * 缓存的范围：data.mAllData<br>
     *
     * @param data       响应数据
     * @param oneDayData 数据容器
     * @param stock      相关股票
     * @return 批量推送时请求数据的最后时间
     */
    public synchronized long parseCleanMinuteData(DataBundle data, OneDayData oneDayData, Stock stock) {
        // Parses a P5095 reply. A snapshot updates the counts, recomputes the total, and may be
        // dropped as stale before the rows are merged through parseMinuteSeries. The method is
        // synchronized on this fragment, like the list parsers it calls.
        ExtraValue ev = data.get(ExtraFields.EXTRA_VALUE);
        boolean bPush = ev.isPush();
        if (!bPush) {
            // COUNT_BEFORE_OPEN is required in a snapshot. COUNT_AFTER_CLOSE is optional, and the
            // previous value is kept when it is absent.
            oneDayData.countBeforeOpen = data.get(P5095Protocol.COUNT_BEFORE_OPEN).intValue();
            if (data.get(P5095Protocol.COUNT_AFTER_CLOSE) != null) {
                oneDayData.countAfterClose = data.get(P5095Protocol.COUNT_AFTER_CLOSE).intValue();
            }
            oneDayData.dataCount = data.get(P5095Protocol.DATA_COUNT).intValue();
            calcTotalCount(oneDayData);

            // Stale-snapshot guard. If the cache is not empty and the reply's first time is
            // earlier than the cached last time, the reply is ignored and the cached time is
            // returned so the cursor stays put. For example, cached last 931 and new first 930:
            // ignored, returns 931. An equal start time passes and is merged.
            if(oneDayData.mAllData != null && oneDayData.mAllData.length >0) {
                // 新数据的起始时间戳小于缓存最后一条的时间戳时，继续使用缓存数据
                long time = oneDayData.mAllData[oneDayData.mAllData.length-1][0];
                List<DataBundle> list = data.get(P5095Protocol.SERIES_DATA);
                if(list != null && list.size() > 0) {
                    Integer min = list.get(0).get(P5095Protocol.TIME);
                    if((min != null) && (min < time)){
                        Logger.warn("AbsMinuteChartFragment", stock.getStockCodeWithMarket() + " ignore duplicated data!!!" + " lastCachedTime:" + time + " currentStartTime:" + min);
                        return time;
                    }
                }
            }
        }
        // Pushes skip both the header and the stale check and go straight to the merge.
        return parseMinuteSeries(data, bPush, oneDayData, stock);
    }

    /**
     * 解析日内交易时间段.<br>
     *
     * @param data       响应数据
     * @param oneDayData 数据容器
     */
    public void parseTimeRange(DataBundle data, OneDayData oneDayData) {
            // 交易时间
            DataBundle[] sections = data.get(TradeTimeProtocol.SECTIONS);
            // An empty section array leaves the times unchanged. SECTIONS must be present, since
            // its length is read.
            if(sections.length > 0) {
                oneDayData.startTime = PriceFormatter.formatTime(sections[0].get(TradeTimeProtocol.START_TIME).intValue());
                oneDayData.endTime = PriceFormatter.formatTime(sections[sections.length-1].get(TradeTimeProtocol.END_TIME).intValue());
                oneDayData.startTimeBid = oneDayData.startTime;
                oneDayData.endTimeBid = oneDayData.endTime;
        }
    }

    /**
     * 解析竞价时间段.<br>
     *
     * @param data       响应数据
     * @param oneDayData 数据容器
     */
    public void parseBidRange(DataBundle data, OneDayData oneDayData) {
            // 竞价时间
            DataBundle[] arr = data.get(BidTimeProtocol.SECTIONS);
            // The first section's start becomes startTimeBid and its end becomes startTime. The
            // last section's start is written to endTime, then both endTimeBid and endTime take
            // the last section's end. For example, sections [915–925] and [1457–1500] give a bid
            // start of 915, an open of 925, and an end of 1500.
            if(arr.length > 0) {
                oneDayData.startTimeBid = PriceFormatter.formatTime(arr[0].get(BidTimeProtocol.START_TIME).intValue());
                oneDayData.startTime = PriceFormatter.formatTime(arr[0].get(BidTimeProtocol.END_TIME).intValue());
                oneDayData.endTime = PriceFormatter.formatTime(arr[arr.length-1].get(BidTimeProtocol.START_TIME).intValue());
                oneDayData.endTimeBid = PriceFormatter.formatTime(arr[arr.length-1].get(BidTimeProtocol.END_TIME).intValue());
                oneDayData.endTime = oneDayData.endTimeBid;
        }
    }

    /**
     * The BODY bundle and both price fields must be present. Unlike parseRealtimeQuote, only
     * isUseYesterdaySettle selects the settle price.
     */
    public void parseSnapshotPrices(DataBundle data, OneDayData oneDayData) {
        DataBundle arr = data.get(P5512Protocol.BODY);
        long price = arr.get(P5512Protocol.KEY_YESTERDAY_CLOSE).longValue();
        long price2 = arr.get(P5512Protocol.YESTERDAY_SETTLE).longValue();

        if (stock.isUseYesterdaySettle()) {
            oneDayData.closePrice = price2;
        } else {
            oneDayData.closePrice = price;
        }
    }

    /**
     * Parses a P5523 reply. The flow is the same as parseCleanMinuteData, but the header here also
     * sets the decimal lengths and the after-close count, and rows merge through parseMinuteList.
     */
    public long parseTickCleanData(DataBundle data, OneDayData oneDayData, Stock stock) {
        ExtraValue ev = data.get(ExtraFields.EXTRA_VALUE);
        boolean bPush = ev.isPush();
        if (!bPush) {
            oneDayData.dataCount = data.get(P5523Protocol.DATA_COUNT).intValue();
            oneDayData.decLen = data.get(P5523Protocol.DECIMAL_LENGTH).shortValue();
            oneDayData.showDecLen = data.get(P5523Protocol.SHOW_DECIMAL_LENGTH).shortValue();
            oneDayData.countBeforeOpen = data.get(P5523Protocol.COUNT_BEFORE_OPEN).intValue();
            // The pre-open count is lowered by one when positive. For example, a count of 5
            // becomes 4, so buildMinuteData starts at index 5 and merges rows 0 to 4 into the
            // first displayed row. A P5095 count of 5 instead merges rows 0 to 5.
            if (oneDayData.countBeforeOpen > 0) {
                oneDayData.countBeforeOpen--;
            }
            oneDayData.countAfterClose = data.get(P5523Protocol.COUNT_AFTER_CLOSE).intValue();
            calcTotalCount(oneDayData);

            // Same stale-snapshot guard as for P5095, reading the MINUTES list.
            if(oneDayData.mAllData != null && oneDayData.mAllData.length >0) {
                // 新数据的起始时间戳小于缓存最后一条的时间戳时，继续使用缓存数据
                long time = oneDayData.mAllData[oneDayData.mAllData.length-1][0];
                List<DataBundle> list = data.get(P5523Protocol.MINUTES);
                if(list != null && list.size() > 0) {
                    Integer min = list.get(0).get(P5523Protocol.TIME);
                    if((min != null) && (min < time)){
                        Logger.warn("AbsMinuteChartFragment", stock.getStockCodeWithMarket() + " ignore duplicated data!!!" + " lastCachedTime:" + time + " currentStartTime:" + min);
                        return time;
                    }
                }
            }
        }
        return parseMinuteList(data, bPush, oneDayData, stock);
    }

    /**
     * Reads the push marker and hands the P5069 rows to parseNetShareData.
     */
    public void parseMinuteBarsFlag(DataBundle data, OneDayData oneDayData) {
        ExtraValue ev = data.get(ExtraFields.EXTRA_VALUE);
        boolean bPush = ev.isPush();
        parseNetShareData(data, bPush,
                oneDayData);
    }

    public void parseTickData(DataBundle data, OneDayData oneDayData) {
        ExtraValue ev = data.get(ExtraFields.EXTRA_VALUE);
        boolean bPush = ev.isPush();
        parseMoneyFlow(data, bPush, oneDayData);
    }

    /**
     * Returns the last row time from parseStatisticsList, or 0 when there is no data, which resets
     * statTime.
     */
    public long parseStatistics(DataBundle data, OneDayData oneDayData) {
        if (data != null && data.get(P5081Protocol.SERIES_DATA) != null) {
            ExtraValue ev = data.get(ExtraFields.EXTRA_VALUE);
            boolean bPush = ev.isPush();
            return parseStatisticsList(data, bPush, oneDayData);
        }else {
            return 0;
        }
    }

    public void parseMainQuota(DataBundle data, OneDayData oneDayData) {
        if (data != null && data.get(P5086Protocol.SERIES_DATA) != null) {
            parseMainQuotaData(data, oneDayData);
        }
    }

    /**
     * Fills mainQuotaData with a marker per minute from the QUOTA bits: 0x1 is JI, 0x2 is TU, 0x4
     * is PAO and 0x8 is XI. Later puts overwrite earlier ones for the same time, so the highest
     * set bit wins; quota 0x5 stores PAO. Markers are written only while the configured main quota
     * equals the compared literal.
     */
    private void parseMainQuotaData(DataBundle data, OneDayData oneDayData) {
        synchronized (this) {
            boolean update = data.get(ExtraFields.EXTRA_VALUE).isPush();
            if (!update){
                // A snapshot starts from an empty map. Pushes add or overwrite entries for their
                // minutes.
                oneDayData.mainQuotaData.clear();
            }
            List<DataBundle> listBundle = data.get(P5086Protocol.SERIES_DATA);
            if (listBundle != null && listBundle.size() > 0) {
                for (int i = 0; i < listBundle.size(); i++) {
                    long time = listBundle.get(i).get(P5086Protocol.DATE).intValue();
                    short quota = listBundle.get(i).get(P5086Protocol.QUOTA).shortValue();
                    if("".equals(minuteConfig.getMainQuota())){
                        if((quota & 0x0001) != 0){
                            oneDayData.mainQuotaData.put(time, OneDayData.MainQuota.JI);
                        }
                        if((quota & 0x0002) != 0){
                            oneDayData.mainQuotaData.put(time, OneDayData.MainQuota.TU);
                        }
                    }
                    if("".equals(minuteConfig.getMainQuota())) {
                        if ((quota & 0x0004) != 0) {
                            oneDayData.mainQuotaData.put(time, OneDayData.MainQuota.PAO);
                        }
                        if ((quota & 0x0008) != 0) {
                            oneDayData.mainQuotaData.put(time, OneDayData.MainQuota.XI);
                        }
                    }
                }
            }
        }
    }

    /**
     *
     * @param data
     * @return 批量推送时请求数据的最后时间
     */
    private long parseStatisticsList(DataBundle data, boolean isPush, OneDayData oneDayData) {

        // Merges rows of nine ints (time plus eight buy and sell sizes) into statisticsData and
        // returns the last row's time. A snapshot is appended to the existing rows rather than
        // replacing them, which matches a cursor request that returns only rows from statTime on.
        synchronized (this) {
            List<DataBundle> listBundle = data.get(P5081Protocol.SERIES_DATA);
            if (listBundle != null && listBundle.size() > 0) {
                if (isPush) {
                    int[][] tempData = new int[1][9];
                    Integer time = listBundle.get(0).get(P5081Protocol.TIME);
                    // A push without a time updates the existing last row in place and writes that
                    // time back into the bundle, so the return statement below can read it.
                    // statisticsData must then have at least one row.
                    if (time == null) {
                        tempData[0] = oneDayData.statisticsData[oneDayData.statisticsData.length - 1];
                        listBundle.get(0).put(P5081Protocol.TIME, Integer.valueOf(tempData[0][0]));
                    } else {
                        // 更新数据(直接判断最后一条)
                        if(oneDayData.statisticsData.length > 0) {
                            // A push for the current last minute edits that row in place. A push
                            // for a new minute clones the last row and appends it, so fields
                            // missing from the push carry over from the previous minute.
                            if (oneDayData.statisticsData[oneDayData.statisticsData.length - 1][0] == time) {
                                tempData[0] = oneDayData.statisticsData[oneDayData.statisticsData.length - 1];
                            } else {
                                tempData[0] = oneDayData.statisticsData[oneDayData.statisticsData.length - 1].clone();
                                oneDayData.statisticsData = appendIntRows(oneDayData.statisticsData, tempData, 0);
                            }
                        } else {
                            oneDayData.statisticsData = appendIntRows(oneDayData.statisticsData, tempData, 0);
                        }
                        tempData[0][0] = time;
                    }

                    Integer xiaoMairu = listBundle.get(0).get(P5081Protocol.SMALL_BUY);
                    Integer xiaoMaichu = listBundle.get(0).get(P5081Protocol.SMALL_SELL);
                    Integer zhongMairu = listBundle.get(0).get(P5081Protocol.MEDIUM_BUY);
                    Integer zhongMaichu = listBundle.get(0).get(P5081Protocol.MEDIUM_SELL);
                    Integer daMairu = listBundle.get(0).get(P5081Protocol.LARGE_BUY);
                    Integer daMaichu = listBundle.get(0).get(P5081Protocol.LARGE_SELL);
                    Integer teDaMairu = listBundle.get(0).get(P5081Protocol.SUPER_BUY);
                    Integer teDaMaichu = listBundle.get(0).get(P5081Protocol.SUPER_SELL);
                    // Absent fields keep the value already in the row (zero for a freshly appended
                    // empty row).
                    tempData[0][1] = xiaoMairu == null ? tempData[0][1] : xiaoMairu;
                    tempData[0][2] = xiaoMaichu == null ? tempData[0][2] : xiaoMaichu;
                    tempData[0][3] = zhongMairu == null ? tempData[0][3] : zhongMairu;
                    tempData[0][4] = zhongMaichu == null ? tempData[0][4] : zhongMaichu;
                    tempData[0][5] = daMairu == null ? tempData[0][5] : daMairu;
                    tempData[0][6] = daMaichu == null ? tempData[0][6] : daMaichu;
                    tempData[0][7] = teDaMairu == null ? tempData[0][7] : teDaMairu;
                    tempData[0][8] = teDaMaichu == null ? tempData[0][8] : teDaMaichu;
                } else {
                    int[][] listData = new int[listBundle.size()][9];
                    for (int i = 0; i < listBundle.size(); i++) {
                        listData[i][0] = listBundle.get(i).get(P5081Protocol.TIME).intValue();

                        listData[i][1] = listBundle.get(i).get(P5081Protocol.SMALL_BUY).intValue();
                        listData[i][2] = listBundle.get(i).get(P5081Protocol.SMALL_SELL).intValue();
                        listData[i][3] = listBundle.get(i).get(P5081Protocol.MEDIUM_BUY).intValue();
                        listData[i][4] = listBundle.get(i).get(P5081Protocol.MEDIUM_SELL).intValue();
                        listData[i][5] = listBundle.get(i).get(P5081Protocol.LARGE_BUY).intValue();
                        listData[i][6] = listBundle.get(i).get(P5081Protocol.LARGE_SELL).intValue();
                        listData[i][7] = listBundle.get(i).get(P5081Protocol.SUPER_BUY).intValue();
                        listData[i][8] = listBundle.get(i).get(P5081Protocol.SUPER_SELL).intValue();
                    }

                    // When the snapshot's first minute equals the cached last minute, that row is
                    // overwritten and only rows from index 1 are appended, so the minute is not
                    // duplicated. Example: cache ends at 935 and the reply holds 935 and 936,
                    // giving one 935 row and a new 936 row.
                    if(oneDayData.statisticsData.length > 0 && listData[0][0] == oneDayData.statisticsData[oneDayData.statisticsData.length - 1][0]) {
                        oneDayData.statisticsData[oneDayData.statisticsData.length - 1][1] = listData[0][1];
                        oneDayData.statisticsData[oneDayData.statisticsData.length - 1][2] = listData[0][2];
                        oneDayData.statisticsData[oneDayData.statisticsData.length - 1][3] = listData[0][3];
                        oneDayData.statisticsData[oneDayData.statisticsData.length - 1][4] = listData[0][4];
                        oneDayData.statisticsData[oneDayData.statisticsData.length - 1][5] = listData[0][5];
                        oneDayData.statisticsData[oneDayData.statisticsData.length - 1][6] = listData[0][6];
                        oneDayData.statisticsData[oneDayData.statisticsData.length - 1][7] = listData[0][7];
                        oneDayData.statisticsData[oneDayData.statisticsData.length - 1][8] = listData[0][8];
                        oneDayData.statisticsData = appendIntRows(oneDayData.statisticsData, listData, 1);
                    } else {
                        oneDayData.statisticsData = appendIntRows(oneDayData.statisticsData, listData, 0);
                    }
                }
                // The last row's time becomes the next START_TIME through statTime.
                return listBundle.get(listBundle.size() - 1).get(P5081Protocol.TIME).intValue();
            }
        }
        return 0L;
    }

    /**
     * Merges [time, inflow, outflow] rows into dataMF and widens maxMF and minMF. The range fields
     * are never reset here, so they only grow for the life of the OneDayData.
     */
    private void parseMoneyFlow(DataBundle data, boolean isPush,
            OneDayData oneDayData) {
        synchronized (this) {
            if (!isPush) {
                // A snapshot restarts dataMF with one all-zero row before appending. Because
                // dataMF always has at least one row after a snapshot, the push path can read its
                // last row without a length check.
                oneDayData.dataMF = new long[1][3];
            }
            List<DataBundle> listBundle = data
                    .get(P5521Protocol.SERIES_DATA);
            if (listBundle != null && listBundle.size() > 0) {
                if (isPush) {
                    long[][] tempData = new long[1][3];
                    Long time = listBundle.get(0).get(P5521Protocol.TIME);
                    // A push without a time updates the last row in place.
                    if (time == null) {
                        tempData[0] = oneDayData.dataMF[oneDayData.dataMF.length-1];
                    } else {
                        // 更新数据(直接判断最后一条)
                        if (oneDayData.dataMF[oneDayData.dataMF.length - 1][0] == time) {
                            // The same minute is updated in place. A new minute is cloned from the
                            // last row, given the new time, and appended, so a missing inflow or
                            // outflow carries over the previous minute's value.
                            tempData[0] = oneDayData.dataMF[oneDayData.dataMF.length - 1];
                        } else {
                            tempData[0] = oneDayData.dataMF[oneDayData.dataMF.length - 1].clone();
                            tempData[0][0] = time;
                            oneDayData.dataMF = appendRows(oneDayData.dataMF, tempData, 0);
                        }
                    }

                    // Only the values actually present in the push replace the row's values; both
                    // then feed the range update.
                    Long zhuliMairu = listBundle.get(0).get(P5521Protocol.MAIN_INFLOW);
                    Long zhuliMaichu = listBundle.get(0).get(P5521Protocol.MAIN_OUTFLOW);
                    tempData[0][1] = zhuliMairu == null ? tempData[0][1] : zhuliMairu;
                    tempData[0][2] = zhuliMaichu == null ? tempData[0][2] : zhuliMaichu;
                    updateMoneyFlowRange(tempData[0], oneDayData);
                } else {
                    // Each snapshot row widens the range as it is read, and then the whole list is
                    // appended after the seed row.
                    long[][] listData = new long[listBundle.size()][3];
                    for (int i = 0; i < listBundle.size(); i++) {
                        listData[i][0] = listBundle.get(i)
                                .get(P5521Protocol.TIME).longValue();
                        listData[i][1] = listBundle.get(i)
                                .get(P5521Protocol.MAIN_INFLOW).longValue();
                        listData[i][2] = listBundle.get(i)
                                .get(P5521Protocol.MAIN_OUTFLOW).longValue();
                        updateMoneyFlowRange(listData[i], oneDayData);
                    }

                    oneDayData.dataMF = appendRows(oneDayData.dataMF, listData, 0);
                }
            }
        }
    }

    /**
     * Rows shorter than three columns are ignored.
     */
    private void updateMoneyFlowRange(long[] listData, OneDayData oneDayData) {
        if (listData.length < 3) {
            return;
        }

        // Both inflow and outflow fall inside one shared range. For example, a row [t, 500, -200]
        // against a range of max 300 and min 0 gives max 500 and min -200.
        oneDayData.maxMF = Math.max(listData[1], oneDayData.maxMF);
        oneDayData.minMF = Math.min(listData[1], oneDayData.minMF);
        oneDayData.maxMF = Math.max(listData[2], oneDayData.maxMF);
        oneDayData.minMF = Math.min(listData[2], oneDayData.minMF);
    }

    /**
     * 解析P5529分时列表.
     *
     * @param response 响应数据
     * @return long 最后一条数据的时间戳，无数据时为0
     */
    private long parseTickList(DataBundle response, boolean isPush,
            OneDayData oneDayData) {
        // Merges P5529 rows into mAllData using 10-column rows. Columns are 0 time, 1 price, 2
        // average, 3 volume, 4 amount, 5 high and 6 low; the rest stay zero here. It then rebuilds
        // mData and returns the last time, or 0 for an empty list.
        synchronized (this) {
            List<DataBundle> listBundle = response
                    .get(P5529Protocol.SERIES_DATA);
            if (listBundle != null && listBundle.size() > 0) {
                if (isPush) {
                    // tempData[0] becomes the cached last row itself, a cloned and appended copy
                    // of it, or an appended zero row. The value writes further down then land in
                    // mAllData.
                    long[][] tempData = new long[1][10];
                    Integer time = listBundle.get(0).get(P5513Protocol.TIME);
                    // A push without a time edits the last cached row and writes its time back
                    // into the bundle for the return below. mAllData must not be empty on this
                    // path.
                    if (time == null) {
                        tempData[0] = oneDayData.mAllData[oneDayData.mAllData.length-1];
                        listBundle.get(0).put(P5513Protocol.TIME, Integer.valueOf((int)tempData[0][0]));
                    } else {
                        // 更新数据(直接判断最后一条)
                        if (oneDayData.mAllData.length > 0) {
                            // The cached time is cast to int before comparing it with the pushed
                            // Integer. An equal time updates in place; a new time clones the last
                            // row and appends it, carrying its values forward.
                            if ((int)oneDayData.mAllData[oneDayData.mAllData.length - 1][0] == time) {
                                tempData[0] = oneDayData.mAllData[oneDayData.mAllData.length - 1];
                            } else {
                                tempData[0] = oneDayData.mAllData[oneDayData.mAllData.length - 1].clone();
                                oneDayData.mAllData = appendRows(oneDayData.mAllData, tempData, 0);
                            }
                        } else {
                            oneDayData.mAllData = appendRows(oneDayData.mAllData, tempData, 0);
                        }
                        tempData[0][0] = time;
                    }

                    Long liangbi = listBundle.get(0).get(P5513Protocol.PRICE);
                    Long waipanLiang = listBundle.get(0).get(P5513Protocol.AVG_PRICE);
                    Long neipanLiang = listBundle.get(0).get(P5513Protocol.VOLUME);
                    Long waipanE = listBundle.get(0).get(P5513Protocol.AMOUNT);
                    Long neipanE = listBundle.get(0).get(P5513Protocol.HIGH_PRICE);
                    Long isodd = listBundle.get(0).get(P5513Protocol.LOW_PRICE);

                    // Each column is replaced only by a value present in the push. Missing ones
                    // keep the carried-over values.
                    tempData[0][1] = liangbi == null ? tempData[0][1] : liangbi;
                    tempData[0][2] = waipanLiang == null ? tempData[0][2] : waipanLiang;
                    tempData[0][3] = neipanLiang == null ? tempData[0][3] : neipanLiang;
                    tempData[0][4] = waipanE == null ? tempData[0][4] : waipanE;
                    tempData[0][5] = neipanE == null ? tempData[0][5] : neipanE;
                    tempData[0][6] = isodd == null ? tempData[0][6] : isodd;
                } else {
                    long[][] listData = new long[listBundle.size()][10];
                    for (int i = 0; i < listBundle.size(); i++) {
                        listData[i][0] = listBundle.get(i)
                                .get(P5513Protocol.TIME).intValue();
                        listData[i][1] = listBundle.get(i)
                                .get(P5513Protocol.PRICE).longValue();
                        listData[i][2] = listBundle.get(i)
                                .get(P5513Protocol.AVG_PRICE).longValue();
                        listData[i][3] = listBundle.get(i)
                                .get(P5513Protocol.VOLUME).longValue();
                        listData[i][4] = listBundle.get(i)
                                .get(P5513Protocol.AMOUNT).longValue();
                        listData[i][5] = listBundle.get(i)
                                .get(P5513Protocol.HIGH_PRICE).longValue();
                        listData[i][6] = listBundle.get(i)
                                .get(P5513Protocol.LOW_PRICE).longValue();
                    }

                    // If the snapshot's first time equals the cached last time, columns 1–6 of the
                    // cached row are overwritten and rows from index 1 are appended. Otherwise
                    // every row is appended after the cache.
                    if(oneDayData.mAllData.length > 0 && listData[0][0] == oneDayData.mAllData[oneDayData.mAllData.length-1][0]) {
                        oneDayData.mAllData[oneDayData.mAllData.length-1][1] = listData[0][1];
                        oneDayData.mAllData[oneDayData.mAllData.length-1][2] = listData[0][2];
                        oneDayData.mAllData[oneDayData.mAllData.length-1][3] = listData[0][3];
                        oneDayData.mAllData[oneDayData.mAllData.length-1][4] = listData[0][4];
                        oneDayData.mAllData[oneDayData.mAllData.length-1][5] = listData[0][5];
                        oneDayData.mAllData[oneDayData.mAllData.length-1][6] = listData[0][6];
                        oneDayData.mAllData = appendRows(oneDayData.mAllData, listData, 1);
                    } else {
                        oneDayData.mAllData = appendRows(oneDayData.mAllData, listData, 0);
                    }
                }
                // mData and the price, volume and amount ranges are rebuilt after every merge, so
                // the chart always reads derived data that matches mAllData.
                buildMinuteData(oneDayData, stock);
                return listBundle.get(listBundle.size() - 1)
                        .get(P5513Protocol.TIME)
                        .intValue();
            }
        }

        return 0;
    }

    /**
     * 解析P5523分时列表.
     *
     * @param response 响应数据
     * @return long 最后一条数据的时间戳，无数据时为0
     */
    private long parseMinuteList(DataBundle response, boolean isPush,
            OneDayData oneDayData, Stock stock) {
        // Merges P5523 rows into mAllData. The column layout is the same as in parseTickList, plus
        // POSITION in column 7 and BUY_VALUE in column 8. The push, snapshot and return behaviour
        // also follow parseTickList.
        synchronized (this) {
            List<DataBundle> listBundle = response
                    .get(P5523Protocol.MINUTES);
            if (listBundle != null && listBundle.size() > 0) {
                if (isPush) {
                    long[][] tempData = new long[1][10];
                    Integer time = listBundle.get(0).get(P5523Protocol.TIME);
                    if (time == null) {
                        tempData[0] = oneDayData.mAllData[oneDayData.mAllData.length-1];
                        listBundle.get(0).put(P5523Protocol.TIME, Integer.valueOf((int)tempData[0][0]));
                    } else {
                        // 更新数据(直接判断最后一条)
                        if (oneDayData.mAllData.length > 0) {
                            if ((int)oneDayData.mAllData[oneDayData.mAllData.length - 1][0] == time) {
                                tempData[0] = oneDayData.mAllData[oneDayData.mAllData.length - 1];
                            } else {
                                tempData[0] = oneDayData.mAllData[oneDayData.mAllData.length - 1].clone();
                                oneDayData.mAllData = appendRows(oneDayData.mAllData, tempData, 0);
                            }
                        } else {
                            oneDayData.mAllData = appendRows(oneDayData.mAllData, tempData, 0);
                        }
                        tempData[0][0] = time;
                    }

                    // Mapping by protocol key: PRICE, AVG_PRICE, VOLUME and AMOUNT go to columns
                    // 1–4, HIGH_PRICE to 5, LOW_PRICE to 6, POSITION to 7 and BUY_VALUE to 8.
                    Long fenshi = listBundle.get(0).get(P5523Protocol.PRICE);
                    Long chengjiao = listBundle.get(0).get(P5523Protocol.AVG_PRICE);
                    Long junjia = listBundle.get(0).get(P5523Protocol.VOLUME);
                    Long buy1 = listBundle.get(0).get(P5523Protocol.AMOUNT);
                    Long buyVol1 = listBundle.get(0).get(P5523Protocol.POSITION);
                    Long sell1 = listBundle.get(0).get(P5523Protocol.HIGH_PRICE);
                    Long sellVol1 = listBundle.get(0).get(P5523Protocol.LOW_PRICE);
                    Long isJiJinZhi = listBundle.get(0).get(P5523Protocol.BUY_VALUE);

                    tempData[0][1] = fenshi == null ? tempData[0][1] : fenshi;
                    tempData[0][2] = chengjiao == null ? tempData[0][2] : chengjiao;
                    tempData[0][3] = junjia == null ? tempData[0][3] : junjia;
                    tempData[0][4] = buy1 == null ? tempData[0][4] : buy1;
                    tempData[0][5] = sell1 == null ? tempData[0][5] : sell1;
                    tempData[0][6] = sellVol1 == null ? tempData[0][6] : sellVol1;
                    tempData[0][7] = buyVol1 == null ? tempData[0][7] : buyVol1;
                    tempData[0][8] = isJiJinZhi == null ? tempData[0][8] : isJiJinZhi;
                } else {
                    long[][] listData = new long[listBundle.size()][10];
                    for (int i = 0; i < listBundle.size(); i++) {
                        listData[i][0] = listBundle.get(i)
                                .get(P5523Protocol.TIME).intValue();
                        listData[i][1] = listBundle.get(i)
                                .get(P5523Protocol.PRICE).longValue();
                        listData[i][2] = listBundle.get(i)
                                .get(P5523Protocol.AVG_PRICE).longValue();
                        listData[i][3] = listBundle.get(i)
                                .get(P5523Protocol.VOLUME).longValue();
                        listData[i][4] = listBundle.get(i)
                                .get(P5523Protocol.AMOUNT).longValue();
                        listData[i][5] = listBundle.get(i)
                                .get(P5523Protocol.HIGH_PRICE).longValue();
                        listData[i][6] = listBundle.get(i)
                                .get(P5523Protocol.LOW_PRICE).longValue();
                        listData[i][7] = listBundle.get(i)
                                .get(P5523Protocol.POSITION).longValue();
                        Long isJiJinZhi = listBundle.get(i)
                                .get(P5523Protocol.BUY_VALUE);
                        // A missing BUY_VALUE takes column 8 of the first row in this batch, which
                        // is 0 when the first row itself lacks it.
                        listData[i][8] = isJiJinZhi == null ? listData[0][8] : isJiJinZhi;
                    }

                    // A matching first time overwrites columns 1–8 of the cached last row and
                    // appends from index 1. Otherwise the whole batch is appended.
                    if(oneDayData.mAllData.length > 0 && listData[0][0] == oneDayData.mAllData[oneDayData.mAllData.length-1][0]) {
                        oneDayData.mAllData[oneDayData.mAllData.length-1][1] = listData[0][1];
                        oneDayData.mAllData[oneDayData.mAllData.length-1][2] = listData[0][2];
                        oneDayData.mAllData[oneDayData.mAllData.length-1][3] = listData[0][3];
                        oneDayData.mAllData[oneDayData.mAllData.length-1][4] = listData[0][4];
                        oneDayData.mAllData[oneDayData.mAllData.length-1][5] = listData[0][5];
                        oneDayData.mAllData[oneDayData.mAllData.length-1][6] = listData[0][6];
                        oneDayData.mAllData[oneDayData.mAllData.length-1][7] = listData[0][7];
                        oneDayData.mAllData[oneDayData.mAllData.length-1][8] = listData[0][8];
                        oneDayData.mAllData = appendRows(oneDayData.mAllData, listData, 1);
                    } else {
                        oneDayData.mAllData = appendRows(oneDayData.mAllData, listData, 0);
                    }
                }
                buildMinuteData(oneDayData, stock);
                return listBundle.get(listBundle.size() - 1)
                        .get(P5523Protocol.TIME)
                        .intValue();
            }
        }

        return 0;
    }

    /**
     * 解析P5095分时列表.<br>
     *
     * @param isPush
     * @return 最后一条数据的时间戳，无数据时为0
     */
    private long parseMinuteSeries(DataBundle response, boolean isPush,
            OneDayData oneDayData, Stock stock) {
        // Builds 10-column rows from a P5095 series. Columns are time, price, average, volume,
        // amount, high, low, then NAV or POSITION in 7 and buy and sell values in 8 and 9 when
        // available. The rows are merged into mAllData, mData is rebuilt, and the last time is
        // returned, or 0 when the list is empty.
        synchronized (this) {
            List<DataBundle> listBundle = response
                    .get(P5095Protocol.SERIES_DATA);
            if (listBundle != null && listBundle.size() > 0) {
                long[][] listData = new long[listBundle.size()][10];
                for (int i = 0; i < listBundle.size(); i++) {
                    // 时间戳
                    listData[i][0] = listBundle.get(i)
                            .get(P5095Protocol.TIME).intValue();
                    listData[i][1] = listBundle.get(i)
                            .get(P5095Protocol.PRICE).longValue();
                    listData[i][2] = listBundle.get(i)
                            .get(P5095Protocol.AVG_PRICE).longValue();
                    listData[i][3] = listBundle.get(i)
                            .get(P5095Protocol.VOLUME).longValue();
                    listData[i][4] = listBundle.get(i)
                            .get(P5095Protocol.AMOUNT).longValue();
                    listData[i][5] = listBundle.get(i)
                            .get(P5095Protocol.HIGH_PRICE)
                            .longValue();
                    listData[i][6] = listBundle.get(i)
                            .get(P5095Protocol.LOW_PRICE)
                            .longValue();

                    // For funds, column 7 holds NAV. needPaintJinZhi becomes true as soon as a
                    // positive NAV differs from the row before it within the same batch, and it is
                    // never cleared here. Example: NAVs 1000, 1000, 1003 set it at the third row.
                    if(stock.isJiJin()) {
                        listData[i][7] = listBundle.get(i)
                                .get(P5095Protocol.NAV)
                                .longValue();
                        if(i > 0) {
                            if (listData[i][7] > 0 && listData[i][7] != listData[i - 1][7]) {
                                oneDayData.needPaintJinZhi = true;
                            }
                        }
                    } else {
                        listData[i][7] = listBundle.get(i)
                                .get(P5095Protocol.POSITION)
                                .longValue();
                    }


                    // Without buy and sell data, columns 8 and 9 stay 0. This matches the request,
                    // which only asks for these fields in the same case.
                    if(StockQuotaUtil.hasBuySellData(stock)){
                        listData[i][8] =  listBundle.get(i)
                                .get(P5095Protocol.BUY_VALUE)
                                .longValue();
                        listData[i][9] =  listBundle.get(i)
                                .get(P5095Protocol.SELL_VALUE)
                                .longValue();
                    }
                }

                // When the batch's first time equals the cached last time, that row's columns 1–9
                // are overwritten. A snapshot then appends its remaining rows. A push applies only
                // the matching row and appends none of the rows that follow it.
                if(oneDayData.mAllData.length > 0) {
                    if(listData[0][0] == oneDayData.mAllData[oneDayData.mAllData.length-1][0]) {
                        oneDayData.mAllData[oneDayData.mAllData.length-1][1] = listData[0][1];
                        oneDayData.mAllData[oneDayData.mAllData.length-1][2] = listData[0][2];
                        oneDayData.mAllData[oneDayData.mAllData.length-1][3] = listData[0][3];
                        oneDayData.mAllData[oneDayData.mAllData.length-1][4] = listData[0][4];
                        oneDayData.mAllData[oneDayData.mAllData.length-1][5] = listData[0][5];
                        oneDayData.mAllData[oneDayData.mAllData.length-1][6] = listData[0][6];
                        oneDayData.mAllData[oneDayData.mAllData.length-1][7] = listData[0][7];
                        oneDayData.mAllData[oneDayData.mAllData.length-1][8] = listData[0][8];
                        oneDayData.mAllData[oneDayData.mAllData.length-1][9] = listData[0][9];
                        if(!isPush) {
                            oneDayData.mAllData = appendRows(oneDayData.mAllData, listData, 1);
                        }
                    } else {

                        // A first time that differs from the cached last time appends the whole
                        // batch, for pushes and snapshots alike.
                        oneDayData.mAllData = appendRows(oneDayData.mAllData, listData, 0);
                    }
                } else {
                    oneDayData.mAllData = appendRows(oneDayData.mAllData, listData, 0);
                }
                buildMinuteData(oneDayData, stock);
                return listBundle.get(listBundle.size() - 1)
                        .get(P5095Protocol.TIME)
                        .intValue();
            }
        }

        return 0;
    }

    /**
     * 由报价板广播的数据更新收盘竞价状态.
     */
    @Override
    protected void onDataReceived(DataBundle bundle) {
        // Picks up the trade status broadcast by the price board and feeds it into the
        // close-bidding switch. It needs the stock and the day data to be set.
        super.onDataReceived(bundle);
        if(bundle == null) {
            return;
        }

        DataBundle priceboard = bundle.get(PriceBoardFragment.BROADCAST_BOARD_KEY);
        if(priceboard != null) {
            DataBundle entrustQueueBundle = priceboard.get(PriceBoardFragment.ENTRUST_QUEUE_KEY);
            // A null trade status is passed on as null, and updateBiddingState treats that as "not
            // after close".
            if (entrustQueueBundle != null && entrustQueueBundle.get(BasicInfoProtocol.ORDER_QUEUE) != null && stock != null && dayData != null) {
                TradeStatusType tradeStatusType = entrustQueueBundle.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.TRADE_STATUS);
                updateBiddingState(tradeStatusType == null ? null : tradeStatusType.toValue(), dayData);
            }
        }
    }

    /**
     * 根据交易状态切换是否显示收盘集合竞价，切换时重新激活页面.
     */
    private void updateBiddingState(Short tradeStatus, OneDayData oneDayData) {
        // Only GEM stocks (by isGem) are affected. showEndBidding turns on when the remote switch
        // is on and the status is AFTER_TRADE_TRADE or ALREADY_CLOSED, and turns off in every
        // other case. Each change restarts the fragment through inactivate and activate so that
        // the jobs and counts are rebuilt; an unchanged state does nothing.
        if(StockMarketUtil.isGem(stock.getStockCodeWithMarket(), stock.getStockType())) {
            if (tradeStatus != null && GEMConfig.cybQuotationSwitch.get() && (tradeStatus == TradeStatusType.AFTER_TRADE_TRADE.toValue()
                    || tradeStatus == TradeStatusType.ALREADY_CLOSED.toValue())) {
                if(!oneDayData.showEndBidding) {
                    oneDayData.showEndBidding = true;
                    inactivate();
                    activate();
                }
            } else {
                // A null status or a switched-off feature lands here and hides the close bidding
                // if it was shown.
                if (oneDayData.showEndBidding) {
                    oneDayData.showEndBidding = false;
                    inactivate();
                    activate();
                }
            }
        }
    }

    /**
     * Derives how many rows mData may show. Example: dataCount 250, countBeforeOpen 10,
     * countAfterClose 5, with neither bidding shown: 250 − 10 = 240, then 240 − 5 = 235. With
     * showBidding true the pre-open rows stay in: 250 − 5 = 245. With both counts at zero it stays
     * 250.
     */
    private void calcTotalCount(OneDayData oneDayData) {
        if (!oneDayData.showBidding && (oneDayData.countBeforeOpen != 0 || oneDayData.countAfterClose != 0)) {
            oneDayData.totalCount = oneDayData.dataCount - oneDayData.countBeforeOpen;
        } else {
            oneDayData.totalCount = oneDayData.dataCount;
        }
        // After-close rows are removed from the count unless close bidding is shown.
        if(!oneDayData.showEndBidding) {
            oneDayData.totalCount = oneDayData.totalCount - oneDayData.countAfterClose;
        }
    }

    /**
     * Derives the displayed mData from mAllData, rebuilds the volume, amount and price ranges, and
     * then centres the price range on closePrice. Every list parser calls this after merging.
     */
    protected void buildMinuteData(OneDayData oneDayData, Stock stock) {
        // With bidding shown, or with no pre-open and after-close counts, mData is a fresh outer
        // array holding the same row objects as mAllData.
        if(oneDayData.showBidding || oneDayData.countBeforeOpen == 0 && oneDayData.countAfterClose == 0) {
            oneDayData.mData = new long[0][0];
            oneDayData.mData = appendRows(oneDayData.mData, oneDayData.mAllData, 0);
        } else {
            // 开盘前的数据合并为第一条，成交量和成交额累加
            int startIdx = oneDayData.countBeforeOpen + 1;
            // The first countBeforeOpen + 1 rows collapse into one. Volume (3) and amount (4) are
            // summed, and every other column takes the last merged row's value. Example with
            // countBeforeOpen 2: rows 0–2 with volumes 100, 50 and 30 give one row with volume 180
            // and row 2's time and price, followed by rows 3 onward.
            long[][] firstCrossDate = new long[1][10];
            for (int i = 0; i < oneDayData.mAllData.length; i++) {
                if (i < startIdx) {
                    firstCrossDate[0][0] = oneDayData.mAllData[i][0];
                    firstCrossDate[0][1] = oneDayData.mAllData[i][1];
                    firstCrossDate[0][2] = oneDayData.mAllData[i][2];
                    // Only these two columns use +=. Summing any other column would turn a price
                    // or time into a meaningless total.
                    firstCrossDate[0][3] += oneDayData.mAllData[i][3];
                    firstCrossDate[0][4] += oneDayData.mAllData[i][4];
                    firstCrossDate[0][5] = oneDayData.mAllData[i][5];
                    firstCrossDate[0][6] = oneDayData.mAllData[i][6];
                    firstCrossDate[0][7] = oneDayData.mAllData[i][7];
                    if(oneDayData.mAllData[i].length >= 10) {
                        firstCrossDate[0][8] = oneDayData.mAllData[i][8];
                        firstCrossDate[0][9] = oneDayData.mAllData[i][9];
                    }
                }
            }
            oneDayData.mData = new long[1][10];
            oneDayData.mData[0] = firstCrossDate[0];
            oneDayData.mData = appendRows(oneDayData.mData, oneDayData.mAllData, startIdx);
        }

        // Cutting mData to totalCount drops trailing after-close rows. Example: 250 rows with
        // countBeforeOpen 10 and countAfterClose 5 give 1 merged row plus rows 11–249 (240 in
        // all), which are cut to the 235 that calcTotalCount allows.
        if (oneDayData.mData.length > oneDayData.totalCount) {
            oneDayData.mData = Arrays.copyOf(oneDayData.mData, oneDayData.totalCount);
        }
        // The ranges are reset before the scan because they are recomputed from scratch on every
        // rebuild.
        oneDayData.resetMaxMin();
        for (int i = 0; i < oneDayData.mData.length; i++) {
            updateMinMax(oneDayData.mData[i], oneDayData, stock);
        }
        calculateMaxMinPrice(oneDayData);
    }


    /**
     * Widens the day's ranges with one row: volume in column 3, amount in column 4, column 7 for
     * the NAV or open-interest (CiCang) range, the average line when it counts, and price. Minimum
     * checks require a positive value, so zero-filled columns never pull a price minimum down to
     * 0.
     */
    private void updateMinMax(long[] dataSet, OneDayData oneDayData, Stock stock) {
        if (dataSet[3] > oneDayData.maxCJL) {
            oneDayData.maxCJL = dataSet[3];
        }
        if (dataSet[3] < oneDayData.minCJL) {
            oneDayData.minCJL = dataSet[3];
        }
        if (dataSet[4] > oneDayData.maxCJE) {
            oneDayData.maxCJE = dataSet[4];
        }
        if (dataSet[4] < oneDayData.minCJE) {
            oneDayData.minCJE = dataSet[4];
        }

        // When funds paint NAV, column 7 also widens the price range so that the NAV line stays on
        // the chart.
        if(stock.isJiJin() && oneDayData.needPaintJinZhi) {
            if (dataSet.length >= 8) {
                if (dataSet[7] > oneDayData.maxPrice) {
                    oneDayData.maxPrice = dataSet[7];
                }
                if (dataSet[7] < oneDayData.minPrice && dataSet[7] > 0) {
                    oneDayData.minPrice = dataSet[7];
                }
            }
        }

        // When hasCiCang applies, column 7 has its own range.
        if(StockQuotaUtil.hasCiCang(stock) && dataSet.length >= 8) {
            // The first non-zero value seeds both ends, so the range is not pinned at zero.
            // Example: values 1200 and then 1250 give min 1200 and max 1250.
            if(dataSet[7] != 0 && oneDayData.maxCiCang == 0 && oneDayData.minCiCang == 0) {
                oneDayData.maxCiCang = oneDayData.minCiCang = dataSet[7];
            }
            if(dataSet[7] > oneDayData.maxCiCang) {
                oneDayData.maxCiCang = dataSet[7];
            }
            if(dataSet[7] < oneDayData.minCiCang) {
                oneDayData.minCiCang = dataSet[7];
            }
        }

        // The average (column 2) counts toward the price range only when both the stock and the
        // day data enable it, after adjustPrice has been applied.
        if(StockQuotaUtil.hasAverageLine(stock) && oneDayData.calMaxMinWithAvg) {
            long avg = PriceFormatter.adjustPrice(dataSet[2]);
            if (avg > oneDayData.maxPrice) {
                oneDayData.maxPrice = avg;
            }
            if (avg < oneDayData.minPrice && avg > 0) {
                oneDayData.minPrice = avg;
            }
        }

        // Unless isToWindowsServer is set, the high (column 5) and low (column 6) widen the range
        // alongside the price. With it set, only the price in column 1 is used.
        if (!stock.isToWindowsServer()) {
            if (Math.max(dataSet[1], dataSet[5]) > oneDayData.maxPrice) {
                oneDayData.maxPrice = Math.max(dataSet[1], dataSet[5]);
            }
            if (Math.min(dataSet[1], dataSet[6]) < oneDayData.minPrice && Math.min(dataSet[1], dataSet[6]) > 0) {
                oneDayData.minPrice = Math.min(dataSet[1], dataSet[6]);
            }
        } else {
            if (dataSet[1] > oneDayData.maxPrice) {
                oneDayData.maxPrice = dataSet[1];
            }
            if (dataSet[1] < oneDayData.minPrice && dataSet[1] > 0) {
                oneDayData.minPrice = dataSet[1];
            }

        }
    }

    /**
     * 解析P5069分钟数据，各列按净股本折算.
     *
     * @param response 响应数据
     */
    private void parseNetShareData(DataBundle response, boolean isPush, OneDayData oneDayData) {
        // Converts P5069 rows into 7-column doubles: time, the four net flows, DDX and DDY, each
        // divided by netShare. Snapshots replace dataBY and widen the range row by row. Pushes are
        // added onto the previous row's values, so those columns hold running totals.
        synchronized (this) {
            List<DataBundle> listBundle = response
                    .get(P5069Protocol.SERIES_DATA);
            if (listBundle != null && listBundle.size() > 0) {
                // A snapshot takes netShare from its last row and restarts dataBY with one
                // all-zero row. Later pushes are divided by that same netShare.
                if (!isPush) {
                    oneDayData.netShare = listBundle.get(listBundle.size() - 1)
                            .get(P5069Protocol.NET_SHARE)
                            .longValue();
                    oneDayData.dataBY = new double[1][7];
                }
                double[][] listData = new double[listBundle.size()][7];
                for (int i = 0; i < listBundle.size(); i++) {
                    // 时间
                    listData[i][0] = listBundle.get(i)
                            .get(P5069Protocol.TIME).longValue();
                    // With netShare at zero or below, the values stay 0 instead of being divided.
                    // Example: 5000 divided by a netShare of 1000000 gives 0.005.
                    if(oneDayData.netShare > 0) {
                        listData[i][1] = 1d
                                * listBundle.get(i)
                                        .get(P5069Protocol.SUPER_LARGE_NET)
                                        .longValue() / oneDayData.netShare;
                        listData[i][2] = 1d
                                * listBundle.get(i)
                                        .get(P5069Protocol.LARGE_NET)
                                        .longValue() / oneDayData.netShare;
                        listData[i][3] = 1d
                                * listBundle.get(i)
                                        .get(P5069Protocol.MEDIUM_NET)
                                        .longValue() / oneDayData.netShare;
                        listData[i][4] = 1d
                                * listBundle.get(i)
                                        .get(P5069Protocol.SMALL_NET)
                                        .longValue() / oneDayData.netShare;
                        listData[i][5] = 1d
                                * listBundle.get(i)
                                        .get(P5069Protocol.DDX)
                                        .longValue() / oneDayData.netShare;
                        listData[i][6] = 1d
                                * listBundle.get(i)
                                        .get(P5069Protocol.DDY)
                                        .longValue() / oneDayData.netShare;
                    }
                    // Only snapshot rows widen the range here. Push rows widen it after being
                    // added to the earlier totals below.
                    if (!isPush) {
                        updateBYRange(listData[i], oneDayData);
                    }
                }

                // Pushes are merged only once dataBY has at least two rows, the seed row plus one;
                // otherwise the push rows are simply appended.
                int indexLastData = oneDayData.dataBY.length - 1;
                if (isPush && indexLastData > 0) {
                    if (listData[0][0]  == oneDayData.dataBY[indexLastData][0]) {
                        // For a push repeating the last minute, the last row is rebuilt as the
                        // pushed value plus the row before it. Example: previous 0.30 plus pushed
                        // 0.02 gives 0.32. Column 5 takes the pushed value as is, without a total.
                        // The method returns without appending.
                        oneDayData.dataBY[indexLastData][1] = listData[0][1] + oneDayData.dataBY[indexLastData - 1][1];
                        oneDayData.dataBY[indexLastData][2] = listData[0][2] + oneDayData.dataBY[indexLastData - 1][2];
                        oneDayData.dataBY[indexLastData][3] = listData[0][3] + oneDayData.dataBY[indexLastData - 1][3];
                        oneDayData.dataBY[indexLastData][4] = listData[0][4] + oneDayData.dataBY[indexLastData - 1][4];
                        oneDayData.dataBY[indexLastData][5] = listData[0][5];
                        oneDayData.dataBY[indexLastData][6] = listData[0][6] + oneDayData.dataBY[indexLastData - 1][6];
                        updateBYRange(oneDayData.dataBY[indexLastData], oneDayData);
                        return;
                    } else {
                        // A new minute adds the last row's running totals to the pushed values
                        // before the row is appended, again leaving column 5 as pushed.
                        listData[0][1] += oneDayData.dataBY[indexLastData][1];
                        listData[0][2] += oneDayData.dataBY[indexLastData][2];
                        listData[0][3] += oneDayData.dataBY[indexLastData][3];
                        listData[0][4] += oneDayData.dataBY[indexLastData][4];
                        listData[0][6] += oneDayData.dataBY[indexLastData][6];
                        updateBYRange(listData[0], oneDayData);
                    }
                }
                // Any rows from a snapshot, or a new-minute push, are appended after the existing
                // rows.
                oneDayData.dataBY = appendDoubleRows(oneDayData.dataBY, listData, 0);
            }
        }
    }

    /**
     * Rows shorter than seven columns are ignored.
     */
    private void updateBYRange(double[] listData, OneDayData oneDayData) {
        if (listData.length < 7) {
            return;
        }
        oneDayData.maxBY = Math.max(listData[1], oneDayData.maxBY);
        oneDayData.minBY = Math.min(listData[1], oneDayData.minBY);
        oneDayData.maxBY = Math.max(listData[2], oneDayData.maxBY);
        oneDayData.minBY = Math.min(listData[2], oneDayData.minBY);
        oneDayData.maxBY = Math.max(listData[3], oneDayData.maxBY);
        oneDayData.minBY = Math.min(listData[3], oneDayData.minBY);
        oneDayData.maxBY = Math.max(listData[4], oneDayData.maxBY);
        oneDayData.minBY = Math.min(listData[4], oneDayData.minBY);

        // DDX (column 5) and DDY (column 6) share one range, separate from the range of the four
        // net-flow columns.
        oneDayData.maxDDX = Math.max(listData[5], oneDayData.maxDDX);
        oneDayData.minDDX = Math.min(listData[5], oneDayData.minDDX);
        oneDayData.maxDDX = Math.max(listData[6], oneDayData.maxDDX);
        oneDayData.minDDX = Math.min(listData[6], oneDayData.minDDX);
    }

    /**
     * Recomputes the buy and sell ranges over mData. It returns without changes unless the stock
     * has buy and sell data, the same case in which columns 8 and 9 are filled.
     */
    public void updateBuySellRange(OneDayData oneDayData, Stock stock) {
        if(!StockQuotaUtil.hasBuySellData(stock)) {
            return;
        }
        // The ranges restart at 0, so both always include zero. A day with only positive values
        // still has minBuySell equal to 0.
        oneDayData.maxBuySell = 0;
        oneDayData.minBuySell = 0;
        oneDayData.maxMMCBuySell = 0;
        oneDayData.minMMCBuySell = 0;
        for (int i = 0; i < oneDayData.mData.length; i++) {
            // The net value is buy minus sell. Example: buy 300 and sell 500 give −200. Then
            // maxBuySell becomes 500 and minBuySell −200, while the MMC range, which covers net
            // values only, becomes 0 to −200.
            long value = oneDayData.mData[i][8] - oneDayData.mData[i][9];
            if (Math.max(oneDayData.mData[i][8], oneDayData.mData[i][9]) > oneDayData.maxBuySell) {
                oneDayData.maxBuySell = Math.max(oneDayData.mData[i][8], oneDayData.mData[i][9]);
            }
            if (Math.min(oneDayData.mData[i][8], oneDayData.mData[i][9]) < oneDayData.minBuySell) {
                oneDayData.minBuySell = Math.min(oneDayData.mData[i][8], oneDayData.mData[i][9]);
            }

            // maxBuySell and minBuySell cover both the raw values and the net value, so one axis
            // can show all three.
            if (value > oneDayData.maxBuySell) {
                oneDayData.maxBuySell = value;
            }
            if (value < oneDayData.minBuySell) {
                oneDayData.minBuySell = value;
            }

            if (value > oneDayData.maxMMCBuySell) {
                oneDayData.maxMMCBuySell = value;
            }
            if (value < oneDayData.minMMCBuySell) {
                oneDayData.minMMCBuySell = value;
            }
        }
    }

    /**
     * Makes the price range symmetric around closePrice. Example: close 1000, max 1030 and min 980
     * give a half-width of 30, so the range becomes 970 to 1030. It overwrites maxPrice and
     * minPrice, so it must run after the scan that fills them.
     */
    public static void calculateMaxMinPrice(OneDayData oneDayData) {
        if(oneDayData.closePrice == 0) {
            Logger.error("AbsMinuteChartFragment", "calculateMaxMinPrice: closePrice = 0");
        }
        long deltaValue = Math.max(Math.abs(oneDayData.maxPrice
                - oneDayData.closePrice), Math.abs(oneDayData.minPrice
                - oneDayData.closePrice));
        // A flat day would give a half-width of 0. Raising it to 2 gives, for example, 998 to 1002
        // around a close of 1000, so the axis never collapses. A close of 0 is logged but still
        // used.
        if (deltaValue < 2) {
            deltaValue = 2;
        }
        oneDayData.maxPrice = oneDayData.closePrice + deltaValue;
        oneDayData.minPrice = oneDayData.closePrice - deltaValue;
    }

    /**
     * append result[rowsBegin ~ result.length-1] to rowsData.<br>
     *
     * @param rowsData
     * @param result
     * @param rowsBegin
     * @return
     */
    public static long[][] appendRows(long[][] rowsData, long[][] result,
            int rowsBegin) {
        // Appends result rows from rowsBegin to the end by delegating with rowsEnd set to the
        // result's length.
        return appendRowsRange(rowsData, result, rowsBegin, result.length);
    }

    /**
     * append result[rowsBegin ~ rowsEnd-1] to rowsData.<br>
     *
     * @param rowsData
     * @param result
     * @param rowsBegin
     * @param rowsEnd
     * @return
     */
    public static long[][] appendRowsRange(long[][] rowsData, long[][] result,
            int rowsBegin, int rowsEnd) {
        // Returns a new outer array: the old rows followed by result[rowsBegin, rowsEnd). The row
        // arrays themselves are shared by reference, not copied. Example: 3 old rows, a 5-row
        // result and rowsBegin 1 give 7 rows. When nothing remains after rowsBegin, the same array
        // is returned unchanged.
        if (result.length - rowsBegin <= 0) {
            return rowsData;
        }
        // rowsEnd is clamped to the result's length, so a value that is too large cannot overrun
        // the copy.
        if (rowsEnd > result.length) {
            rowsEnd = result.length;
        }
        // Arrays.copyOf keeps the old rows and pads the new slots with null, which the arraycopy
        // then fills.
        long[][] newArr = Arrays.copyOf(rowsData, rowsData.length + rowsEnd
                - rowsBegin);
        System.arraycopy(result, rowsBegin, newArr, rowsData.length, rowsEnd -
                rowsBegin);
        return newArr;
    }


    /**
     * append result[rowsBegin ~ result.length-1] to rowsData.<br>
     */
    public static double[][] appendDoubleRows(double[][] rowsData, double[][] result, int rowsBegin) {

        // Same contract as appendRows, for double rows. A new outer array holds the old rows plus
        // result[rowsBegin..], and it returns the input unchanged when there is nothing to add.
        if (result.length - rowsBegin <= 0) {
            return rowsData;
        }
        double[][] newArr = Arrays.copyOf(rowsData, rowsData.length
                + result.length - rowsBegin);
        System.arraycopy(result, rowsBegin, newArr, rowsData.length, result.length
                - rowsBegin);
        return newArr;
    }

    /**
     * append result[rowsBegin ~ result.length-1] to rowsData.<br>
     *
     * @param rowsData
     * @param result
     * @param rowsBegin
     * @return
     */
    public static int[][] appendIntRows(int[][] rowsData, int[][] result,
            int rowsBegin) {
        // Same contract for int rows. It is used by the statistics merge, which appends either
        // whole snapshots or one cloned row.
        if (result.length - rowsBegin <= 0) {
            return rowsData;
        }
        int[][] newArr = Arrays.copyOf(rowsData, rowsData.length
                + result.length - rowsBegin);
        System.arraycopy(result, rowsBegin, newArr, rowsData.length, result.length
                - rowsBegin);
        return newArr;
    }

    /**
     * 防止NumberFormatException.
     *
     * @param text 需要解析的String
     * @return Double
     */
    public static Double parseDoubleOrZero(String text) {
        // Any parse failure, including null or non-numeric text, returns 0.0 instead of throwing.
        // For example "abc" gives 0.0 and "12.5" gives 12.5.
        try {
            return Double.valueOf(text);
        } catch (Exception e) {
            return 0d;
        }
    }


}
