/*
 * Loads a paged GubaCFH list for one user id, twenty items per page, through the PagedListModel
 * refresh and load-more hooks. buildRequest restarts at page 1 with an empty condition.
 * buildMoreRequest advances pageNumber and resends the condition that parseList stored from the
 * last response, so pages follow one another in order. parseList fills the inherited dataList,
 * reports totals to an optional OnCountListener and tells the base class whether paging may
 * continue.
 */
package com.elveza.android.news.feed;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.util.log.Logger;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.GubaCFHListReq;
import com.elveza.service.news.bean.GubaCFHListResp;

import java.util.List;

/**
 * cfh列表
 **/
public class GubaCfhListModel extends PagedListModel {

    /**
     * Sent with every request and also the threshold parseList uses to decide whether another page
     * may follow.
     */
    private final int pageSize = 20;
    protected int pageNumber = 1;
    private OnCountListener countListener;
    private String condition;
    /**
     * Starts empty, so a request built before setUid carries an empty uid.
     */
    private String userId = "";

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return parseList((GubaCFHListResp.DataBean) data, isRefresh);
    }

    public GubaCfhListModel(boolean immediate, DataListener dataCallback) {
        super(immediate, dataCallback);
    }

    public void setUid(String uid){
        this.userId = uid;
    }

    @Override
    protected ConnectRequest buildRequest() {
        // A refresh always restarts at page 1, which also makes buildArgs clear the stored
        // condition.
        pageNumber = 1;
        GubaCFHListReq.ArgsBean args = buildArgs(pageNumber);
        return NewsApiImpl.getInstance().requestGubaCFHList(args);
    }

    private GubaCFHListReq.ArgsBean buildArgs(int pageNo) {
        GubaCFHListReq.ArgsBean args = new GubaCFHListReq.ArgsBean();
        args.setUid(userId);
        args.setPageNumber(pageNo);
        args.setPageSize(pageSize);
        if (pageNo == 1) {
            condition = "";
            args.setCondition(condition);
        } else {
            args.setCondition(condition);
        }
        Logger.debug("GubaCFHList", "request = " + args);
        return args;
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        // Pre-increment: after pages 1 and 2 this builds page 3, and onRequestFailed undoes it if
        // the request fails.
        GubaCFHListReq.ArgsBean args = buildArgs(++pageNumber);
        return NewsApiImpl.getInstance().requestGubaCFHList(args);
    }

    protected boolean parseList(GubaCFHListResp.DataBean data, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
        }
        if (data == null) {
            return false;
        }
        // Stored before the items are checked, so the next load-more uses this cursor even when
        // items are null.
        condition = data.getCondition();
        List<GubaCFHListResp.DataBean.ItemsBean> list = data.getItems();
        if (list == null) {
            return false;
        }
        int totalArticleNum = data.getTotalArticlNum();
        int totalReadNum = data.getTotalReadNum();
        if (countListener != null) {
            countListener.onCount(totalArticleNum, totalReadNum);
        }
        dataList.addAll(list);
        // A full page of 20 or more items keeps paging open; 19 items ends it.
        return list.size() >= pageSize;
    }

    @Override
    protected void onRequestFailed(boolean isRefresh) {
        super.onRequestFailed(isRefresh);
        // A failure on page 3 steps back to 2 so a retry asks for 3 again; a failed refresh, or
        // any value below 2, resets to 1.
        if (isRefresh || pageNumber < 2)
            pageNumber = 1;
        else
            pageNumber--;
    }

    public void setOnCountListener(OnCountListener countListener) {
        this.countListener = countListener;
    }

    public interface OnCountListener {
        void onCount(int totalArticleNum, int totalReadNum);
    }
}
