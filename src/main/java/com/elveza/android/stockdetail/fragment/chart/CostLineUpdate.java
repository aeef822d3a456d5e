/*
 * Runs on the fragment handler after a successful cost-line response. It stores the response's
 * positions through KlineUtil under the job's stock key and code, reads the text value back into
 * the fragment's klineTag, and redraws only if the K lines have already loaded.
 */
package com.elveza.android.stockdetail.fragment.chart;

import com.elveza.android.stockdetail.chart.KlineUtil;
import com.elveza.android.stockdetail.dealinfo.response.PositionCostResponse;

import retrofit2.Response;

class CostLineUpdate implements Runnable {
    final CostLineCallback callback;
    final Response response;

    CostLineUpdate(CostLineCallback callback, Response response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        KlineUtil.putTextValue(this.callback.job.stockKey, this.callback.job.stockCode, ((PositionCostResponse) this.response.body()).getPositions());
        this.callback.job.fragment.klineTag = KlineUtil.getTextValue(this.callback.job.stockKey, this.callback.job.stockCode);
        // Both flags false, so only the history rows are needed; before they arrive klineTag is
        // kept and the first K-line refresh picks it up.
        if (this.callback.job.fragment.isKlineFullyReturned(false, false)) {
            this.callback.job.fragment.refresh();
        }
    }
}
