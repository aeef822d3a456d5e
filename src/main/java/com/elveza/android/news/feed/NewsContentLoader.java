/*
 * Requests news content through requestWithOptions, using the id, channel and detail flag stored
 * by setParams.
 */
package com.elveza.android.news.feed;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.NewsContentResp;

public class NewsContentLoader extends RequestModel<NewsContentResp> {
    private String newsId;
    private String channel;
    private boolean detailed;

    public NewsContentLoader(DataCallback<NewsContentResp> callback) {
        super(callback);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return NewsApiImpl.getInstance().requestWithOptions(detailed, newsId, channel);
    }

    /**
     * Must run before the request is built. Its parameter order (flag first) matches the API call,
     * not the field order.
     */
    public void setParams(boolean detailed, String newsId, String channel) {
        this.newsId = newsId;
        this.channel = channel;
        this.detailed = detailed;
    }
}
