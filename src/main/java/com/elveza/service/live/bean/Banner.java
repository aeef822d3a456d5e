package com.elveza.service.live.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A banner of the live page: its image and where it leads, a web page or a page of the app.
 */
public class Banner {

    @SerializedName("imgUrl")
    private String imgUrl;

    @SerializedName("jumpWebUrl")
    private String jumpWebUrl;

    @SerializedName("jumpAppUrl")
    private String jumpAppUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getJumpWebUrl() {
        return jumpWebUrl;
    }

    public String getJumpAppUrl() {
        return jumpAppUrl;
    }
}
