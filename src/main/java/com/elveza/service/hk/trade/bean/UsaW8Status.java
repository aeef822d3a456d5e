/*
 * A read-only result filled by Gson from the W8zt and Sjrzzh keys. With no setters, its values
 * come only from deserialization.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

public class UsaW8Status {
    @SerializedName("W8zt")
    private String w8zt;
    @SerializedName("Sjrzzh")
    private String sjrzzh;

    public String getW8zt() {
        return w8zt;
    }

    public String getSjrzzh() {
        return sjrzzh;
    }
}
