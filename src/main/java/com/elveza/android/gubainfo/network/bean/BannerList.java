package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * One slide of the discover page's banner: picture, title and the post it opens.
 */
public class BannerList implements Serializable {

    private static final long serialVersionUID = 1L;

    public String bannerPicUrl;
    public String bannerTitile;
    public String bannerPostId;
}
