package com.elveza.mars.im.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * IM push 111: the next live show opens (its channel and place). Filled from the JSON of the
 * protobuf message, whose field names end in "_".
 */
public class LiveNotice implements Serializable {

    @SerializedName(value = "channelId", alternate = {"channelId_"})
    private String channelId;
    @SerializedName(value = "placeId", alternate = {"playId", "playId_"})
    private String placeId;
    @SerializedName(value = "time", alternate = {"time_"})
    private long time;

    public String getChannelId() {
        return channelId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public long getTime() {
        return time;
    }
}
