/*
 * Wraps the activity reply: code, message, costTime and reserve sit at the top level, and the
 * sections sit under data.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Response of a user's home page activity; code 0 is success.
 */
public class Dynamic {
    private int code;
    private String message;
    /**
     * Reads 0 when the reply leaves it out.
     */
    private int costTime;
    private String reserve;
    /**
     * The JSON key data fills dynamicData; there is no setter, so it stays null unless the parsed
     * reply carried that key.
     */
    @SerializedName("data")
    private DynamicData dynamicData;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCostTime() {
        return costTime;
    }

    public void setCostTime(int costTime) {
        this.costTime = costTime;
    }

    public String getReserve() {
        return reserve;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public DynamicData getDynamicData() {
        return dynamicData;
    }
}
