/*
 * Declares the Retrofit endpoints of the question-and-answer service. Every method takes the host
 * or full URL as an encoded path value plus a header map, a query map and a body. The three write
 * calls send a form-encoded field map to a URL the caller supplies, while the list and lookup
 * calls POST a map that the client's configured converter serializes. Each returns an unexecuted
 * Call for QaService to enqueue.
 */
package com.elveza.service.guba.api.qa2;

import com.elveza.service.guba.bean.qa.DZ;
import com.elveza.service.guba.bean.qa.MyQuestionList;
import com.elveza.service.guba.bean.qa.QAHotList;
import com.elveza.service.guba.bean.qa.QANativeList;
import com.elveza.service.guba.bean.qa.V2.QANativeListV2;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface QaRetrofit {

    /**
     * The path is only {headUrl}, so the argument must be the full endpoint URL; encoded = true
     * keeps its slashes and scheme unescaped. Retrofit rejects null values in the header, query
     * and field maps.
     */
    @FormUrlEncoded
    @POST("{headUrl}")
    Call<String> addQuestion(@Path(value = "headUrl", encoded = true) String url,
                                              @HeaderMap Map<String, Object> headMap,
                                             @QueryMap Map<String, Object> signatureMap,
                                             @FieldMap Map<String, Object> fieldMap);

    /**
     * Same shape as addQuestion; which endpoint is hit depends solely on the URL passed in.
     */
    @FormUrlEncoded
    @POST("{headUrl}")
    Call<String> addPrivateQuestion(@Path(value = "headUrl", encoded = true) String url,
                                              @HeaderMap Map<String, Object> headMap,
                                              @QueryMap Map<String, Object> signatureMap,
                                              @FieldMap Map<String, Object> fieldMap);

    /**
     * Also targets whatever URL the caller gives; the header map carries the Authorization value
     * built in QaService.
     */
    @FormUrlEncoded
    @POST("{headUrl}")
    Call<String> answerQuestion(@Path(value = "headUrl", encoded = true) String url,
                                             @HeaderMap Map<String, Object> headMap,
                                              @QueryMap Map<String, Object> signatureMap,
                                              @FieldMap Map<String, Object> fieldMap);

    @Deprecated
    @POST("{headUrl}/QA/GetNativeList")
    Call<QANativeList> getNativeList(@Path(value = "headUrl", encoded = true) String url,
                                               @HeaderMap Map<String, Object> headMap,
                                               @QueryMap Map<String, Object> signatureMap,
                                               @Body Map fieldMap);

    /**
     * The list endpoints append a fixed route to the base URL; the header, query and body maps all
     * come from QaService and may be empty.
     */
    @POST("{headUrl}/QA/GetHotList")
    Call<QAHotList> getHotList(@Path(value = "headUrl", encoded = true) String url,
                                            @HeaderMap Map<String, Object> headMap,
                                             @QueryMap Map<String, Object> signatureMap,
                                             @Body Map fieldMap);

    @POST("{headUrl}/QA/GetNativeListV2")
    Call<QANativeListV2> getNativeListV2(@Path(value = "headUrl", encoded = true) String url,
                                                                  @HeaderMap Map<String, Object> headMap,
                                             @QueryMap Map<String, Object> signatureMap,
                                             @Body Map fieldMap);

    @POST("{headUrl}/QA/IsDZ")
    Call<DZ> isLiked(@Path(value = "headUrl", encoded = true) String url,
                                  @HeaderMap Map<String, Object> headMap,
                                             @QueryMap Map<String, Object> signatureMap,
                                             @Body Map fieldMap);

    /**
     * Reuses QAHotList as the response type, as does getMyAnswerList.
     */
    @POST("{headUrl}/QA/GetAllMyQAList")
    Call<QAHotList> getAllMyQaList(@Path(value = "headUrl", encoded = true) String url,
                                                @HeaderMap Map<String, Object> headMap,
                                             @QueryMap Map<String, Object> signatureMap,
                                             @Body Map fieldMap);

    @POST("{headUrl}/QA/GetMyQuestionList")
    Call<MyQuestionList> getMyQuestionList(@Path(value = "headUrl", encoded = true) String url,
                                                                @HeaderMap Map<String, Object> headMap,
                                             @QueryMap Map<String, Object> signatureMap,
                                             @Body Map fieldMap);

    @POST("{headUrl}/QA/GetMyAnswerList")
    Call<QAHotList> getMyAnswerList(@Path(value = "headUrl", encoded = true) String url,
                                                 @HeaderMap Map<String, Object> headMap,
                                             @QueryMap Map<String, Object> signatureMap,
                                             @Body Map fieldMap);
}
