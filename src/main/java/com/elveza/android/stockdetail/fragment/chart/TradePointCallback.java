/*
 * Handles the reply to a trade-point query sent by TradePointJob. Success marks the job done and
 * posts a TradePointUpdate to the fragment's handler to merge the points. Failure only marks the
 * job failed.
 */
package com.elveza.android.stockdetail.fragment.chart;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.stockdetail.dealinfo.response.TradePointResponse;

import retrofit2.Call;
import retrofit2.Response;

class TradePointCallback extends EMCallback<TradePointResponse> {
    final TradePointJob job;

    TradePointCallback(TradePointJob job) {
        this.job = job;
    }

    @Override
    public void onSuccess(Call<TradePointResponse> call, Response<TradePointResponse> response) {
        this.job.state = Job.State.success();
        this.job.fragment.fragmentHandler.post(new TradePointUpdate(this, response));
    }

    @Override
    public void onFail(Call<TradePointResponse> call, Throwable t) {
        // Nothing is posted, so the chart keeps the trade points it already shows.
        this.job.state = Job.State.failure();
    }
}
