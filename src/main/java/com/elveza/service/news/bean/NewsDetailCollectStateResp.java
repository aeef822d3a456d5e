/*
 * Holds the collect-state reply: rc, me and a list re of ReBean, each pairing an article id with a
 * flag. To look up an article, a caller scans re for its id, since no map is built here.
 */
package com.elveza.service.news.bean;

import java.util.List;

/**
 * Response of the collect state of articles; rc 1 is success.
 */
public class NewsDetailCollectStateResp {
    private int rc;
    private String me;
    private List<ReBean> re;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public List<ReBean> getRe() {
        return re;
    }

    public void setRe(List<ReBean> re) {
        this.re = re;
    }

    /**
     * Whether the user collected one article.
     */
    public static class ReBean {
        private String id;
        /**
         * Reads false until it is set, so a ReBean whose flag was never filled looks like "not
         * collected". The getter name isIs_collect follows the is-prefix rule for boolean getters.
         */
        private boolean is_collect;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isIs_collect() {
            return is_collect;
        }
    }
}
