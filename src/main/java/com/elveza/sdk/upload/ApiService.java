package com.elveza.sdk.upload;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Generic endpoints that take the whole URL as the address path. encoded = true keeps the scheme
 * and slashes from being percent-encoded.
 */
public interface ApiService {

    /**
     * The address is a whole URL and may carry a query of its own (a name given several times),
     * which a path value would escape; params are added to it.
     */
    @GET
    Call<String> get(@Url String address, @QueryMap Map<String, Object> params, @HeaderMap Map<String, String> headers);

    @POST("{address}")
    Call<String> post(@Path(value = "address", encoded = true) String address, @Body String params, @HeaderMap Map<String, String> headers);

    /**
     * Sends the file part plus one part per fields entry, while params still go in the query
     * string.
     */
    @Multipart
    @POST("{address}")
    Call<String> upload(@Path(value = "address", encoded = true) String address, @QueryMap Map<String, Object> params, @Part MultipartBody.Part file,
                       @PartMap Map<String, RequestBody> fields);
}
