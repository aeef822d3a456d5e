/*
 * Declares the Retrofit endpoints for account requests. Each one takes the whole target as the
 * {host} path value with encoding off, so the caller's string becomes the relative URL unchanged
 * and its slashes are not escaped. A GET sends a query map and returns raw bytes. Three POSTs send
 * a URL-encoded form, a JSON body or multipart parts, and the first two also add caller-supplied
 * headers.
 */
package com.elveza.account.api;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.Call;

/**
 * 放置与账户相关的API接口
 */
public interface AccountService {

    /**
     * GET 请求，返回原始字节
     *
     * @param endPoint end point URL
     * @param args     query arguments
     */
    @GET("{host}")
    Call<byte[]> queryHost(@Path(value = "host", encoded = true) String endPoint, @QueryMap Map<String, String> args);

    /**
     * 用于标准表单POST请求
     */
    @FormUrlEncoded
    @POST("{host}")
    Call<String> postForm(@Path(value = "host", encoded = true) String endPoint, @HeaderMap Map<String, String> header,
                         @retrofit2.http.FieldMap Map<String, String> body);

    /**
     * The fixed headers mark the body and the expected reply as JSON, and the entries of the
     * header map are sent as well.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("{host}")
    Call<String> postJson(@Path(value = "host", encoded = true) String endPoint, @HeaderMap Map<String, String> header, @retrofit2.http.Body RequestBody body);

    /**
     * Each map key becomes a part name, and each RequestBody supplies that part's content and
     * media type.
     */
    @Multipart
    @POST("{host}")
    Call<String> uploadMultipart(@Path(value = "host", encoded = true) String endPoint, @PartMap Map<String, RequestBody> args);
}
