package com.elveza.service.news.bean;

import java.util.List;

/**
 * Response of the pushed big news list; rc 1 is success, minID is the cursor of the next page.
 */
public class BigNewsList {
    private int rc;
    private String me;
    private int allCount;
    private String minID;
    private List<PushNews> pushNews;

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

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public String getMinID() {
        return minID;
    }

    public void setMinID(String minID) {
        this.minID = minID;
    }

    public List<PushNews> getPushNews() {
        return pushNews;
    }
}
