package com.elveza.android.stockdetail.fragment.chart;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.stockdetail.dealinfo.response.TradePointResponse;

import retrofit2.b_2;
import retrofit2.l;

class KLineChartFragment$76$1 extends EMCallback<TradePointResponse> {
    final KLineChartFragment$76 job;

    KLineChartFragment$76$1(KLineChartFragment$76 job) {
        this.job = job;
    }

    @Override
    public void onSuccess(b_2<TradePointResponse> call, l<TradePointResponse> response) {
        this.job.state = Job.State.success();
        this.job.fragment.fragmentHandler.post(new KLineChartFragment$76$1$1(this, response));
    }

    @Override
    public void onFail(b_2<TradePointResponse> call, Throwable t) {
        this.job.state = Job.State.failure();
    }
}
