/*
 * Requests NewsSimilarResp.DataBean through requestNewsShare, passing the id from setNewsId. The
 * id is read when buildRequest runs, so setting it later affects only later requests.
 */
package com.elveza.android.news.feed;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.NewsSimilarResp;

/**
 * 获取相关阅读
 *
 */
public class SimilarNewsLoader extends RequestModel<NewsSimilarResp.DataBean> {
    private String newsId;

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public SimilarNewsLoader(DataCallback<NewsSimilarResp.DataBean> callback) {
        super(callback);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return NewsApiImpl.getInstance().requestNewsShare(newsId);
    }
}
