/*
 * Holds five public String device fields that Gson fills from keys such as Sbid and Sbmc. Callers
 * read the fields directly without accessors, and the whole object is Serializable.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 新三板设备登录的设备信息
 *
 */
public class NeDevice implements Serializable{

    @SerializedName("Sbid")
    public String mSbid;

    @SerializedName("Sbmc")
    public String mSbmc;

    @SerializedName("Scdlsj")
    public String mScdlsj;

    @SerializedName("Sfbj")
    public String mSfbj;

    @SerializedName("Sbxh")
    public String mSbxh;
}
