package com.elveza.account.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Fetches a signed token from a full url.
 */
public interface TokenService {
    @GET
    Call<String> get(@Url String url);
}
