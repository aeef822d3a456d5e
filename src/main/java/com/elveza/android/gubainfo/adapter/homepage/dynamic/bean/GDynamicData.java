/*
 * Groups the sections of a user's dynamic page in one mutable bean: one recent position object and
 * four lists for self-selected stocks, Q&A, articles and hot posts. The setters store the
 * references they get and the getters return them, so a caller that changes a returned list also
 * changes the list inside this bean.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.bean;

import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.service.guba.bean.DynamicCFH;
import com.elveza.service.guba.bean.DynamicRecentPosition;
import com.elveza.service.guba.bean.DynamicSelfStock;
import com.elveza.service.guba.bean.qa.HotList;

import java.util.List;

/**
 * The sections of a user's dynamic page, with hot posts already turned into list display data.
 */
public class GDynamicData {

    /**
     * A field that was never set stays null, and a section with no rows may be either null or an
     * empty list, so readers should check both.
     */
    private DynamicRecentPosition recentPosition;
    private List<DynamicSelfStock> selfStockList;
    private List<HotList> qaList;
    private List<DynamicCFH> cfhList;
    /**
     * Unlike the other lists, which hold service beans, this one already holds GInfoData display
     * rows.
     */
    private List<GInfoData> hotPostList;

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

    public List<GInfoData> getHotPostList() {
        return hotPostList;
    }

    public void setHotPostList(List<GInfoData> hotPostList) {
        this.hotPostList = hotPostList;
    }
}
