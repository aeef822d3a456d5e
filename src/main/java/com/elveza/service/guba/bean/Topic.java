/*
 * Gson-mapped, Java-serializable description of one topic with counts, a collect flag and its
 * stocks, with plain accessors only.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization of a Topic also writes the stockList array, so TopicStock elements must be
 * serializable too, or writing fails with NotSerializableException.
 */
public class Topic implements Serializable {


    @SerializedName("htid")
    private int htid;

    @SerializedName("type")
    private int type;
    @SerializedName("squareImg")
    private String squareImg;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("desc")
    private String desc;
    @SerializedName("postNumber")
    private int postNumber;

    /**
     * Held as a long, so click counts beyond the int range survive deserialization.
     */
    @SerializedName("clickNumber")
    private long clickNumber;

    /**
     * Stays false when has_collect is missing from the JSON.
     */
    @SerializedName("has_collect")
    private boolean has_collect;

    /**
     * Null when stock_list is absent; getStockList returns this same array.
     */
    @SerializedName("stock_list")
    private TopicStock[] stockList;


    public TopicStock[] getStockList() {
        return stockList;
    }

    public void setStockList(TopicStock[] stockList) {
        this.stockList = stockList;
    }

    public boolean isHas_collect() {
        return has_collect;
    }

    public void setHas_collect(boolean has_collect) {
        this.has_collect = has_collect;
    }

    public long getClickNumber() {
        return clickNumber;
    }

    /**
     * Takes an int and widens it, so values above Integer.MAX_VALUE can only be set by Gson, not
     * through this setter.
     */
    public void setClickNumber(int clickNumber) {
        this.clickNumber = clickNumber;
    }



    public int getPostNumber() {
        return postNumber;
    }

    public void setPostNumber(int postNumber) {
        this.postNumber = postNumber;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }


    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSquareImg() {
        return squareImg;
    }

    public void setSquareImg(String squareImg) {
        this.squareImg = squareImg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHtid() {
        return htid;
    }

    public void setHtid(int htid) {
        this.htid = htid;
    }
}
