package com.elveza.mars.im.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * IM push 114: a show has finished, with the stream time it finished at.
 */
public class PlayFinishNotice implements Serializable {

    @SerializedName(value = "playId", alternate = {"playId_"})
    private long playId;
    @SerializedName(value = "time", alternate = {"time_"})
    private long time;

    public long getPlayId() {
        return playId;
    }

    public long getTime() {
        return time;
    }
}
