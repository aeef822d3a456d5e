/*
 * Gson bean for the online-count push, read from either the plain or the protobuf underscore field
 * names.
 */
package com.elveza.mars.im.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * IM push 116: the number of users online in a show.
 */
public class WealthSummitPCU implements Serializable {

    /**
     * The protobuf alternate is spelled pCUCount_, with capitals that differ from the primary
     * name. Gson matches names exactly.
     */
    @SerializedName(value = "pcuCount", alternate = {"pCUCount_"})
    private long pcuCount;
    @SerializedName(value = "playId", alternate = {"playId_"})
    private long playId;
    @SerializedName(value = "time", alternate = {"time_"})
    private long time;

    public long getPcuCount() {
        return pcuCount;
    }

    public long getPlayId() {
        return playId;
    }

    public long getTime() {
        return time;
    }
}
