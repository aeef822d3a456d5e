/*
 * Requests the my-news list through MyNewsApi with no parameters and delivers the raw String
 * response to the callback given at construction.
 */
package com.elveza.android.news.feed;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.mynews.api.MyNewsApi;

public class MyNewsListLoader extends RequestModel<String> {
    public MyNewsListLoader(DataCallback<String> callback) {
        super(callback);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return MyNewsApi.getInstance().requestMyNews();
    }
}
