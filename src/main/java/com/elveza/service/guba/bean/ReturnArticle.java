package com.elveza.service.guba.bean;

import com.elveza.android.gubainfo.network.bean.PostArticle;

/**
 * Response of a repost: the new post; rc 1 is success.
 */
public class ReturnArticle {
    public int rc;
    public String me;
    public PostArticle main_post;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public PostArticle getMain_post() {
        return main_post;
    }
}
