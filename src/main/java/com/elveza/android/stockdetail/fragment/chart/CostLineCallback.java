/*
 * Receives the result of the cost-line query for a CostLineJob. Success marks the job successful
 * and posts a CostLineUpdate with the response to the fragment's handler; failure only marks the
 * job failed and changes nothing on screen.
 */
package com.elveza.android.stockdetail.fragment.chart;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.stockdetail.dealinfo.response.PositionCostResponse;

import retrofit2.Call;
import retrofit2.Response;

class CostLineCallback extends EMCallback<PositionCostResponse> {
    final CostLineJob job;

    CostLineCallback(CostLineJob job) {
        this.job = job;
    }

    @Override
    public void onSuccess(Call<PositionCostResponse> call, Response<PositionCostResponse> response) {
        // The state is set before the update is posted, so the job reports success even while the
        // update is still queued.
        this.job.state = Job.State.success();
        this.job.fragment.fragmentHandler.post(new CostLineUpdate(this, response));
    }

    @Override
    public void onFail(Call<PositionCostResponse> call, Throwable t) {
        this.job.state = Job.State.failure();
    }
}
