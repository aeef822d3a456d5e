package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * A picture banner of a post list and the page it links to.
 */
public class BannerRePic implements Serializable {

    private static final long serialVersionUID = 1L;

    private String banner_pic_url;
    private String banner_link_url;

    public String getBanner_pic_url() {
        return banner_pic_url;
    }

    public void setBanner_pic_url(String banner_pic_url) {
        this.banner_pic_url = banner_pic_url;
    }

    public String getBanner_link_url() {
        return banner_link_url;
    }

    public void setBanner_link_url(String banner_link_url) {
        this.banner_link_url = banner_link_url;
    }
}
