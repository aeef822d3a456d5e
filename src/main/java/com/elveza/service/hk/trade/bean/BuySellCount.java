/*
 * Holds the tradable quantities returned for one instrument. Gson parses each field from the key
 * in its annotation and stores it as a String, so any arithmetic or comparison needs parsing by
 * the caller. An absent key leaves its field null rather than zero, so a caller must check for
 * null before parsing.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 可买卖数量
 * 
 */

public class BuySellCount {
    @SerializedName("Kysl")
    private String mKysl;      // 可用数量

    @SerializedName("Rzkmsl")
    private String mRzkmsl;    // 融资可买数量

    @SerializedName("Xjkmsl")
    private String mXjkmsl;    // 现金可买数量

    @SerializedName("Dbzkmsl")
    private String mDbzkmsl;   // 担保证可买数量

    /**
     * Stored in the same String form as the quantity fields, so its format is whatever the server
     * sends.
     */
    @SerializedName("Kscjsfs")
    private String mKscjsfs;   // 可使用的成交价方式

    public String getmKysl() {
        return mKysl;
    }

    public void setmKysl(String mKysl) {
        this.mKysl = mKysl;
    }

    public String getmRzkmsl() {
        return mRzkmsl;
    }

    public void setmRzkmsl(String mRzkmsl) {
        this.mRzkmsl = mRzkmsl;
    }

    public String getmXjkmsl() {
        return mXjkmsl;
    }

    public void setmXjkmsl(String mXjkmsl) {
        this.mXjkmsl = mXjkmsl;
    }

    public String getmDbzkmsl() {
        return mDbzkmsl;
    }

    public void setmDbzkmsl(String mDbzkmsl) {
        this.mDbzkmsl = mDbzkmsl;
    }

    public String getmKscjsfs() {
        return mKscjsfs;
    }

    public void setmKscjsfs(String mKscjsfs) {
        this.mKscjsfs = mKscjsfs;
    }
}
