/*
 * The fields are public and the getters return them as they are, so writing rc, me or re directly
 * changes what the getters return.
 */
package com.elveza.service.guba.bean;

import java.util.List;

/**
 * The counts of posts; rc 1 is success.
 */
public class ArticleBriefInfo {
    public int rc;
    public String me;
    public List<ArticleBriefInfoRe> re;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public List<ArticleBriefInfoRe> getRe() {
        return re;
    }
}
