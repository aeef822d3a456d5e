package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * A picture banner of a post list: the page it links to.
 */
public class BannerRePic implements Serializable {

    private static final long serialVersionUID = 1L;

    private String banner_link_url;

    public String getBanner_link_url() {
        return banner_link_url;
    }
}
