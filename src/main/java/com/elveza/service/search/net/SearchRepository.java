/*
 * Sends a SearchRequest as an asynchronous POST through a shared Retrofit service and hands back
 * the Call.
 */
package com.elveza.service.search.net;

import com.elveza.android.network.connect.http.client.RetrofitClient;
import com.elveza.android.util.LogUtils;
import com.elveza.config.SearchConfig;
import com.elveza.service.search.bean.SearchRequest;
import com.elveza.service.search.bean.SearchResponse;

import retrofit2.Call;
import retrofit2.Callback;

public class SearchRepository {

    private static SearchRetrofitApi service;

    public static Call<SearchResponse> search(SearchRequest request, Callback<SearchResponse> res) {
        Call<SearchResponse> call = getService().postOperation(getSearchUrl(), request);
        // enqueue starts the request at once; res is invoked later, and the returned Call lets the
        // caller cancel it.
        call.enqueue(res);
        return call;
    }

    private static SearchRetrofitApi getService() {
        if (service == null) {
            service = RetrofitClient.Holder.INSTANCE.create(SearchRetrofitApi.class);
        }
        return service;
    }

    private static String getSearchUrl() {
        // The address is read from config on every search, so a changed setting applies to the
        // next call.
        return LogUtils.resolveUrl(SearchConfig.newSearchUrl.get());
    }

}
