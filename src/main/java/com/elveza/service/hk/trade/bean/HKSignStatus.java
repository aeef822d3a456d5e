/*
 * Holds two signature status flags that Gson decodes from the Sfczdzqm and Dzqmshzt keys. Both
 * stay Strings and are null when absent, and because the field names start with capitals, the
 * setters assign them without this.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 签名状态
 */

public class HKSignStatus {

    @SerializedName("Sfczdzqm")
    private String Sfczdzqm;        // 是否存在电子签名

    @SerializedName("Dzqmshzt")
    private String Dzqmshzt;        // 电子签名失效

    public String getSfczdzqm() {
        return Sfczdzqm;
    }

    public void setSfczdzqm(String sfczdzqm) {
        Sfczdzqm = sfczdzqm;
    }

    public String getDzqmshzt() {
        return Dzqmshzt;
    }

    public void setDzqmshzt(String dzqmshzt) {
        Dzqmshzt = dzqmshzt;
    }
}
