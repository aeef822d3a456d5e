/*
 * Retrofit declaration of the single search endpoint.
 */
package com.elveza.service.search.net;

import com.elveza.service.search.bean.SearchRequest;
import com.elveza.service.search.bean.SearchResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SearchRetrofitApi {

    /**
     * encoded = true inserts address as is, so it may contain slashes, e.g. a/b becomes
     * a/b/operation.
     */
    @POST("{address}/operation")
    Call<SearchResponse> postOperation(@Path(value = "address", encoded = true) String address,
                                    @Body SearchRequest request);

}
