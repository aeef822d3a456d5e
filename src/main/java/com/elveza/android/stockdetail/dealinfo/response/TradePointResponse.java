/*
 * Gson target for the trade-point reply, with the same shape as the cost-line reply: a status
 * where 1 means success and an encrypted Data string. getPoints decrypts that string with
 * DealInfoCipher and parses it into TradePoint entries holding a time and a type, caching the list
 * after the first parse.
 */
package com.elveza.android.stockdetail.dealinfo.response;

import com.elveza.android.stockdetail.dealinfo.DealInfoCipher;
import com.elveza.android.util.JsonUtil;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class TradePointResponse {

    @SerializedName("Status")
    private int status;

    @SerializedName("Data")
    private String data;

    private List<TradePoint> points;

    public boolean isSuccess() {
        return status == 1;
    }

    /**
     * The list is built on the first call and reused; a null result from JsonUtil.fromJson is not
     * cached, so the next call tries again.
     */
    public List<TradePoint> getPoints() {
        if (points == null) {
            points = JsonUtil.fromJson(
                    DealInfoCipher.decrypt(data),
                    new TypeToken<List<TradePoint>>() {
                    }.getType());
        }
        return points;
    }

    /**
     * time is read as a JSON number into a long and type as text; both stay 0 or null when the key
     * is missing.
     */
    public static class TradePoint {
        @SerializedName("Time")
        private long time;
        @SerializedName("Type")
        private String type;

        public long getTime() {
            return time;
        }

        public String getType() {
            return type;
        }
    }
}
