/*
 * Declares the Retrofit endpoints for sharing, reposting and account appeals. Each appends a fixed
 * route to an encoded host value, sends one map as query parameters and one as a form-encoded
 * body, and returns an unexecuted Call.
 */
package com.elveza.service.guba.api.write;

import com.elveza.service.guba.bean.ReturnArticle;
import com.elveza.service.guba.bean.WriteRespData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface WriteRetrofit {

    /**
     * encoded = true inserts the host value as is, so its scheme and slashes are not
     * percent-escaped.
     */
    @FormUrlEncoded
    @POST("{headUrl}/write/Share/ShareArticle")
    Call<WriteRespData> shareArticle(@Path(value = "headUrl", encoded = true) String url,
                                                   @QueryMap Map<String, Object> signatureMap,
                                                   @FieldMap Map<String, Object> fieldMap);

    /**
     * Unlike the other two endpoints, the repost response is converted into ReturnArticle rather
     * than WriteRespData.
     */
    @FormUrlEncoded
    @POST("{headUrl}/write/Repost/Repost")
    Call<ReturnArticle> repostArticle(@Path(value = "headUrl", encoded = true) String url,
                                                    @QueryMap Map<String, Object> signatureMap,
                                                    @FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("{headUrl}/write/Appeal/AppealMyAccount")
    Call<WriteRespData> appealAccount(@Path(value = "headUrl", encoded = true) String url,
                                                    @QueryMap Map<String, Object> signatureMap,
                                                    @FieldMap Map<String, Object> fieldMap);
}
