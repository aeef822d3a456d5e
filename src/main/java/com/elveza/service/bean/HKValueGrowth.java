package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A Hong Kong stock picked for value and growth, with its return on equity.
 */
public class HKValueGrowth extends HKNewHighStage {

    @SerializedName("ROE")
    private String roe;

    public String getROE() {
        return roe;
    }
}
