/*
 * A one-shot job for the cost-line query. When its state is runnable, onExecute asks
 * DealInfoService for the cost line of the stored stock and cycle, passes its own
 * CostLineCallback, and switches to waiting. From then on the callback decides between success and
 * failure. reset returns the job to idle.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.text.TextUtils;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.stockdetail.dealinfo.response.PositionCostResponse;
import com.elveza.android.stockdetail.dealinfo.service.DealInfoService;
import com.elveza.android.util.log.Logger;

class CostLineJob extends Job {
    final KLineChartFragment fragment;
    final String stockKey;
    final String stockCode;
    final String market;
    final String tradeType;
    final String cycleType;
    final String extraCode;
    /**
     * Shared with the callback, which writes success or failure here; onExecute returns whatever
     * state is current.
     */
    Job.State state = Job.State.idle();
    EMCallback<PositionCostResponse> callback = new CostLineCallback(this);

    CostLineJob(KLineChartFragment fragment, String name, String stockKey, String stockCode, String market, String tradeType, String cycleType, String extraCode) {
        super(name);
        this.fragment = fragment;
        this.stockKey = stockKey;
        this.stockCode = stockCode;
        this.market = market;
        this.tradeType = tradeType;
        this.cycleType = cycleType;
        this.extraCode = extraCode;
    }

    @Override
    protected Job.State onExecute() {
        // A state that is not runnable skips the request, so the query is sent only from a
        // runnable state.
        if (this.state.isRunnable()) {
            // The market flag is required by the query; when it is null or empty the job is
            // cancelled instead.
            if (!TextUtils.isEmpty(this.market)) {
                DealInfoService.queryCostLine(this.stockCode, this.tradeType, this.market, this.cycleType, this.extraCode, this.callback);
                this.state = Job.State.waiting();
            } else {
                Logger.e("costline", "doMarch  cancel  market error");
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
