package com.elveza.service.live.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The banners shown above the live channels.
 */
public class BannersResponse extends LiveResponse {

    @SerializedName("data")
    private List<Banner> data;

    public List<Banner> getData() {
        return data;
    }
}
