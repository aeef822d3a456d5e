package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * Banner shown in a post list: the recommended users block that is saved between runs.
 */
public class Banner implements Serializable {

    private static final long serialVersionUID = 1L;

    private BannerRe banner_re;

    public BannerRe getBanner_re() {
        return banner_re;
    }
}
