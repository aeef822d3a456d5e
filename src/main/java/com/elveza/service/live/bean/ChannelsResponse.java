/*
 * Gson fills data from the reply's data array, and getData returns null if that key is absent.
 */
package com.elveza.service.live.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The live and replay channels.
 */
public class ChannelsResponse extends LiveResponse {

    @SerializedName("data")
    private List<Channel> data;

    public List<Channel> getData() {
        return data;
    }
}
