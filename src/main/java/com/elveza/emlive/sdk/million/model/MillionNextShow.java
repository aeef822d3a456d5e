package com.elveza.emlive.sdk.million.model;

/**
 * The next quiz show: its place (game) id and the channel it is played on.
 */
public class MillionNextShow {

    private int placeId;
    private int channelId;

    public int getPlaceId() {
        return placeId;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
}
