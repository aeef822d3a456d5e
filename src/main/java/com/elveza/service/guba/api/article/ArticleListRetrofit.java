/*
 * Declares the Retrofit endpoints for post lists and for a generic form POST. Each method takes
 * the host as an encoded path value, sends one map as URL query parameters and one as a
 * form-encoded body, and returns an unexecuted Call for the service to enqueue. Retrofit rejects
 * null values in query and field maps, so every entry must be non-null.
 */
package com.elveza.service.guba.api.article;

import com.elveza.android.gubainfo.network.bean.PostList;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ArticleListRetrofit {


    /**
     * The whole path is the caller's value, so this one method can reach any endpoint; encoded =
     * true keeps slashes and the scheme in that value unescaped.
     */
    @FormUrlEncoded
    @POST("{headUrl}")
    Call<String> postRaw(@Path(value = "headUrl", encoded = true) String url,
                                             @QueryMap Map<String, Object> signatureMap,
                                             @FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("{headUrl}/apparticlelist/api/Article/Articlelist")
    Call<PostList> articleList(@Path(value = "headUrl", encoded = true) String url,
                                                 @QueryMap Map<String, Object> signatureMap,
                                                 @FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("{headUrl}/hotpost/api/HotPost/HotArticleList")
    Call<PostList> hotArticleList(@Path(value = "headUrl", encoded = true) String url,
                                                    @QueryMap Map<String, Object> signatureMap,
                                                    @FieldMap Map<String, Object> fieldMap);
}
