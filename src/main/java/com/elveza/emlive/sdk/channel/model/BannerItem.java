package com.elveza.emlive.sdk.channel.model;

/**
 * One banner of the channel list: its image and the link it opens.
 */
public class BannerItem {

    private String imgUrl;
    private String linkUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
