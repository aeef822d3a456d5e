/*
 * Applies a successful trade-point reply on the fragment's handler thread. The points are merged
 * into KlineUtil's store for the stock, and the job's pairMap is reloaded and widened to cover the
 * span the job requested. A copy of pairMap is then handed to the fragment, which is redrawn.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.text.TextUtils;

import com.elveza.android.stockdetail.chart.KlineUtil;
import com.elveza.android.stockdetail.dealinfo.response.TradePointResponse;
import com.elveza.android.util.log.Logger;

import java.util.HashMap;
import java.util.Locale;

import retrofit2.Response;

class TradePointUpdate implements Runnable {
    final TradePointCallback callback;
    final Response response;

    TradePointUpdate(TradePointCallback callback, Response response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        // US stocks use Locale.US for the merge; all other stocks use Locale.CHINA.
        KlineUtil.mergeTradeFlags(this.callback.job.stockKey, this.callback.job.stockCode, ((TradePointResponse) this.response.body()).getPoints(), this.callback.job.fragment.getStock().isUSA() ? Locale.US : Locale.CHINA);
        this.callback.job.pairMap = KlineUtil.getPairMap(this.callback.job.stockKey, this.callback.job.stockCode);
        // The map is widened only when a span was read. For example, a stored range of 800 to 900
        // with a job span of 500 to 950 becomes 500 to 950. A job span that lies inside the stored
        // range leaves it unchanged.
        if (this.callback.job.startTime > 0 && this.callback.job.endTime > 0) {
            if (TextUtils.isEmpty(this.callback.job.pairMap.get("start")) || this.callback.job.startTime < Long.parseLong(this.callback.job.pairMap.get("start"))) {
                HashMap<String, String> hashMap = this.callback.job.pairMap;
                StringBuilder sb = new StringBuilder();
                sb.append(this.callback.job.startTime);
                sb.append("");
                hashMap.put("start", sb.toString());
            }
            if (TextUtils.isEmpty(this.callback.job.pairMap.get("end")) || this.callback.job.endTime > Long.parseLong(this.callback.job.pairMap.get("end"))) {
                HashMap<String, String> hashMap2 = this.callback.job.pairMap;
                StringBuilder sb2 = new StringBuilder();
                sb2.append(this.callback.job.endTime);
                sb2.append("");
                hashMap2.put("end", sb2.toString());
            }
        }
        Logger.e("tradepoint", "onSuccess  start: " + this.callback.job.startTime + "  end: " + this.callback.job.endTime);
        // A copy, so later changes to the job's pairMap do not reach the fragment's map.
        this.callback.job.fragment.tradePointMap = new HashMap<>(this.callback.job.pairMap);
        this.callback.job.fragment.refresh();
    }
}
