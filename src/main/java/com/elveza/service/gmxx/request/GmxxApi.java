/*
 * Builds the three GET calls of the investor school; each URL is the caller's prefix, inserted
 * without encoding, followed by a fixed path, with the map's entries as the query string.
 */
package com.elveza.service.gmxx.request;

import com.elveza.service.gmxx.bean.GmxxArticle;
import com.elveza.service.gmxx.bean.GmxxArticleList;
import com.elveza.service.gmxx.bean.GmxxMenu;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The investor-school service. The prefix is the configured address, ending in "/", to which
 * the fixed path is appended.
 */
public interface GmxxApi {

    /**
     * A prefix P/ gives P/menu; a null map, or a null value inside it, makes the call fail before
     * any request is sent.
     */
    @GET("{prefix}menu")
    Call<GmxxMenu> getMenu(@Path(value = "prefix", encoded = true) String prefix,
                           @QueryMap Map<String, Object> params);

    /**
     * Query values are written out with toString(), so numbers need no conversion first.
     */
    @GET("{prefix}articlelist")
    Call<GmxxArticleList> getArticleList(@Path(value = "prefix", encoded = true) String prefix,
                                         @QueryMap Map<String, Object> params);

    @GET("{prefix}article")
    Call<GmxxArticle> getArticle(@Path(value = "prefix", encoded = true) String prefix,
                                 @QueryMap Map<String, Object> params);
}
