/*
 * Declares the Retrofit calls of the my-news screens: reading and updating news columns,
 * self-selected stock messages and portfolio groups.
 */
package com.elveza.service.mynews.api;

import com.elveza.service.mynews.bean.selfmsg.SelfMsgData;
import com.elveza.service.news.bean.PortfolioResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The "my news" HTTP endpoints; each takes its full address from the configuration.
 */
interface MyNewsService {

    @GET("{url}")
    Call<String> getNewsColumns(@Path(value = "url", encoded = true) String url, @QueryMap Map<String, Object> params);

    /**
     * The update posts its params as a form-encoded body, while the three GET calls send theirs as
     * query parameters. encoded = true passes the configured address into the path unescaped.
     */
    @FormUrlEncoded
    @POST("{url}")
    Call<String> updateNewsColumns(@Path(value = "url", encoded = true) String url, @FieldMap Map<String, Object> params);

    @GET("{url}")
    Call<SelfMsgData> getSelfMessages(@Path(value = "url", encoded = true) String url, @QueryMap Map<String, Object> params);

    @GET("{url}")
    Call<PortfolioResult> getPortfolioGroups(@Path(value = "url", encoded = true) String url, @QueryMap Map<String, Object> params);
}
