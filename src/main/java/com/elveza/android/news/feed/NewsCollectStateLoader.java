/*
 * Requests collect-state entries for the given news ids and category through requestByKey, and
 * returns a list of ReBean. Call setParams before the request is built, because buildRequest reads
 * both fields as they stand at that moment and passes null for any that are unset.
 */
package com.elveza.android.news.feed;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.NewsDetailCollectStateResp;

import java.util.List;

/**
 * 获取收藏状态
 *
 */
public class NewsCollectStateLoader extends RequestModel<List<NewsDetailCollectStateResp.ReBean>> {
    private String newsIds;
    private String category;

    public NewsCollectStateLoader(DataCallback<List<NewsDetailCollectStateResp.ReBean>> callback) {
        super(callback);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return NewsApiImpl.getInstance().requestByKey(newsIds,category);
    }

    public void setParams(String newsIds, String category) {
        this.newsIds = newsIds;
        this.category = category;
    }
}
