/*
 * Sends a trade-point query for a chart fragment and records the job's progress in its own state.
 * onExecute reads the time span of the fragment's kline rows and compares it with the range held
 * in pairMap. It then queries DealInfoService either for older points (history) or for points from
 * the held end onward. The shared TradePointCallback reports the result, and on success
 * TradePointUpdate widens pairMap and refreshes the fragment. reset returns the state to idle so
 * the job can run again.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.text.TextUtils;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.stockdetail.chart.KlineUtil;
import com.elveza.android.stockdetail.dealinfo.response.TradePointResponse;
import com.elveza.android.stockdetail.dealinfo.service.DealInfoService;
import com.elveza.android.util.log.Logger;

import java.util.HashMap;

class TradePointJob extends Job {
    final KLineChartFragment fragment;
    final String stockKey;
    final String stockCode;
    final String market;
    final boolean isHistory;
    final String tradeType;
    final String cycleType;
    final String extraCode;
    /**
     * Starts idle. It becomes waiting once a query is sent, canceled when nothing is requested,
     * and success or failure when the callback runs.
     */
    Job.State state = Job.State.idle();
    /**
     * Range already covered, as strings under "start" and "end" that are parsed with
     * Long.parseLong. It is loaded from KlineUtil here and replaced by TradePointUpdate after each
     * successful reply.
     */
    HashMap<String, String> pairMap;
    /**
     * Span read by the last run, which TradePointUpdate also uses. Both stay 0 until a run sees
     * kline rows, and reset does not clear them.
     */
    long startTime = 0L;
    long endTime = 0L;
    /**
     * Built from this, so every query the job sends reports back to this same job.
     */
    EMCallback<TradePointResponse> callback = new TradePointCallback(this);

    TradePointJob(KLineChartFragment fragment, String name, String stockKey, String stockCode, String market, boolean isHistory, String tradeType, String cycleType, String extraCode) {
        super(name);
        this.fragment = fragment;
        this.stockKey = stockKey;
        this.stockCode = stockCode;
        this.market = market;
        this.isHistory = isHistory;
        this.tradeType = tradeType;
        this.cycleType = cycleType;
        this.extraCode = extraCode;
        this.pairMap = KlineUtil.getPairMap(stockKey, stockCode);
    }

    @Override
    protected Job.State onExecute() {
        if (this.state.isRunnable()) {
            if (!TextUtils.isEmpty(this.market)) {
                // The requested range spans the loaded kline rows, extended by the first row of the extra data.
                if (this.fragment.klineData != null && this.fragment.klineData.length > 0) {
                    this.startTime = this.fragment.klineData[0][0];
                    this.endTime = this.fragment.klineData[this.fragment.klineData.length - 1][0];
                    if (this.fragment.extraKlineData != null && this.fragment.extraKlineData.length > 0) {
                        this.endTime = Math.max(this.endTime, this.fragment.extraKlineData[0][0]);
                    }
                }
                Logger.e("tradepoint", "doMarch  start: " + this.startTime + "  end: " + this.endTime);
                if (this.isHistory) {
                    // History mode fetches only what lies before the held range. For example,
                    // startTime 500 with a stored start of 800 requests 500 to 800. With no stored
                    // start it requests from 500 with an empty end. A startTime of 900 against a
                    // start of 800 cancels the job.
                    if (this.startTime > 0L && (TextUtils.isEmpty(this.pairMap.get("start")) || this.startTime < Long.parseLong(this.pairMap.get("start")))) {
                        String startDate = "" + this.startTime;
                        String endDate;
                        if (TextUtils.isEmpty(this.pairMap.get("start"))) {
                            endDate = "";
                        } else {
                            endDate = this.pairMap.get("start");
                        }
                        Logger.e("tradepoint", "isHis: " + this.isHistory + "  startDate: " + startDate + "  endDate: " + endDate);
                        DealInfoService.queryTradePoint(this.stockCode, this.tradeType, this.market, this.cycleType, this.extraCode,
                                TextUtils.isEmpty(startDate) ? "" : startDate + "", TextUtils.isEmpty(endDate) ? "" : endDate + "", this.callback);
                        this.state = Job.State.waiting();
                    } else {
                        Logger.e("tradepoint", "doMarch  cancel");
                        this.state = Job.State.canceled();
                    }
                } else {
                    String startDate;
                    // Live mode continues from the held end when both ends are stored and a span
                    // was read. Otherwise it starts at startTime, or sends an empty start when no
                    // span is known. The end is always left empty.
                    if (!TextUtils.isEmpty(this.pairMap.get("start")) && !TextUtils.isEmpty(this.pairMap.get("end")) && this.startTime != 0L && this.endTime != 0L) {
                        startDate = this.pairMap.get("end");
                    } else if (this.startTime > 0L) {
                        startDate = "" + this.startTime;
                    } else {
                        startDate = "";
                    }
                    String endDate = "";
                    Logger.e("tradepoint", "isHis: " + this.isHistory + "  startDate: " + startDate + "  endDate: " + endDate);
                    DealInfoService.queryTradePoint(this.stockCode, this.tradeType, this.market, this.cycleType, this.extraCode,
                            TextUtils.isEmpty(startDate) ? "" : startDate + "", TextUtils.isEmpty(endDate) ? "" : endDate + "", this.callback);
                    this.state = Job.State.waiting();
                }
            } else {
                Logger.e("tradepoint", "doMarch  cancel  market error");
                this.state = Job.State.canceled();
            }
        }
        return this.state;
    }

    @Override
    protected void reset() {
        super.reset();
        this.state = Job.State.idle();
    }
}
