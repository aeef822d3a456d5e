package com.elveza.mars.im.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * IM push 115: how many resurrection cards the user holds now.
 */
public class ResurrectionCardInfo implements Serializable {

    @SerializedName(value = "cardCount", alternate = {"cardCount_"})
    private int cardCount;
    @SerializedName(value = "time", alternate = {"time_"})
    private long time;

    public int getCardCount() {
        return cardCount;
    }

    public long getTime() {
        return time;
    }
}
