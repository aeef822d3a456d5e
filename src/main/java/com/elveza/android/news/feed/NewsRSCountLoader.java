/*
 * Requests NewsDetailRSCountResp data by passing the ArgsBean set through setArgs. buildRequest
 * reads it when called, so setArgs must come first, or null is sent.
 */
package com.elveza.android.news.feed;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.NewsDetailRSCountReq;
import com.elveza.service.news.bean.NewsDetailRSCountResp;

public class NewsRSCountLoader extends RequestModel<NewsDetailRSCountResp> {
    /**
     * Held by reference, so changes made to the bean after setArgs show up in later requests.
     */
    private NewsDetailRSCountReq.ArgsBean args;

    public NewsRSCountLoader(DataCallback<NewsDetailRSCountResp> callback) {
        super(callback);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return NewsApiImpl.getInstance().requestNewsDetailRSCount(args);
    }

    public void setArgs(NewsDetailRSCountReq.ArgsBean args) {
        this.args = args;
    }
}
