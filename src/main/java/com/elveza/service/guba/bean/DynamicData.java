/*
 * Groups five sections of the activity: a recent position, self-selected stocks, questions with
 * answers, fortune-account articles and hot posts. Their item types come from this package, the qa
 * package and the gubainfo beans.
 */
package com.elveza.service.guba.bean;

import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.service.guba.bean.qa.HotList;
import java.util.List;

/**
 * The sections of a user's home page activity.
 */
public class DynamicData {
    private DynamicRecentPosition recentPosition;
    /**
     * Each list is null rather than empty until it is set or parsed, so readers must check for
     * null before looping.
     */
    private List<DynamicSelfStock> selfStockList;
    private List<HotList> qaList;
    /**
     * Holds this package's DynamicCFH, the subclass of the home feed's item, so a List of the home
     * feed's DynamicCFH cannot be passed to setCfhList.
     */
    private List<DynamicCFH> cfhList;
    private List<PostArticle> hotPostList;

    public DynamicRecentPosition getRecentPosition() {
        return recentPosition;
    }

    public void setRecentPosition(DynamicRecentPosition recentPosition) {
        this.recentPosition = recentPosition;
    }

    public List<DynamicSelfStock> getSelfStockList() {
        return selfStockList;
    }

    public void setSelfStockList(List<DynamicSelfStock> selfStockList) {
        this.selfStockList = selfStockList;
    }

    public List<HotList> getQaList() {
        return qaList;
    }

    public void setQaList(List<HotList> qaList) {
        this.qaList = qaList;
    }

    public List<DynamicCFH> getCfhList() {
        return cfhList;
    }

    public void setCfhList(List<DynamicCFH> cfhList) {
        this.cfhList = cfhList;
    }

    public List<PostArticle> getHotPostList() {
        return hotPostList;
    }

    public void setHotPostList(List<PostArticle> hotPostList) {
        this.hotPostList = hotPostList;
    }
}
