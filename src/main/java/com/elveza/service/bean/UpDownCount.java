package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * How many stocks of a theme rise, stay flat and fall, as numbers in text ("0" when the server
 * sends none).
 */
public class UpDownCount {

    @SerializedName("UpCount")
    private String upCount = "0";

    @SerializedName("FlatCount")
    private String flatCount = "0";

    @SerializedName("DownCount")
    private String downCount = "0";

    public String getUpCount() {
        return upCount;
    }

    public String getFlatCount() {
        return flatCount;
    }

    public String getDownCount() {
        return downCount;
    }
}
