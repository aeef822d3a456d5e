/*
 * Gson target for the margin-trading code list reply: a status, where 1 means success, and a data
 * object holding one leverage string.
 */
package com.elveza.android.stockdetail.dealinfo.response;

import com.google.gson.annotations.SerializedName;

public class LeverageResponse {
    @SerializedName("Status")
    private int status;

    @SerializedName("Data")
    private LeverageData data;

    /**
     * Any status other than 1 counts as failure, including 0 when the field is absent from the
     * JSON.
     */
    public boolean isSuccess() {
        return status == 1;
    }

    public LeverageData getData() {
        return data;
    }

    public static class LeverageData {
        @SerializedName("Leverage")
        private String leverage;

        public String getLeverage() {
            return leverage;
        }
    }
}
