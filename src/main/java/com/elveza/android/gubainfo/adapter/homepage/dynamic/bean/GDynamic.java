/*
 * Mutable carrier for one user dynamic response. It holds a result code, a message, a time figure
 * and a reserve string around a GDynamicData payload, and each is filled by its setter and read
 * back by its getter with no checks.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.bean;

/**
 * The answer to a user dynamic request: result code, message, time spent, reserve field and the
 * page data.
 */
public class GDynamic {

    private int code;
    private String message;
    private int costTime;
    private String reserve;
    /**
     * Stays null until setgDynamicData is called, so getgDynamicData can return null and readers
     * must check it.
     */
    private GDynamicData gDynamicData;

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

    public GDynamicData getgDynamicData() {
        return gDynamicData;
    }

    public void setgDynamicData(GDynamicData gDynamicData) {
        this.gDynamicData = gDynamicData;
    }
}
