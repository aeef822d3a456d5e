package com.elveza.emlive.sdk.account.login;

import com.elveza.emlive.sdk.account.model.LoginResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit calls of the login server. The login address starts with the account server's base
 * (AccountConfig.baseUrl); the verify code image has no base of its own and goes to the client's
 * base address, this machine.
 */
public interface LoginService {

    /**
     * The body is sent as its own class (account, token or authorisation login).
     */
    @POST("{base}/api/Account/Login")
    Call<LoginResponse> login(@Path(value = "base", encoded = true) String baseUrl,
            @Header("UniqueID") String uniqueId, @Body Object body);

    /**
     * The image bytes; t names this request's image, and the login that answers it sends t back as
     * its verify code context.
     */
    @GET("api/Account/Captcha")
    Call<byte[]> getCaptcha(@Query("apiContext") String apiContext, @Query("t") String timestamp);
}
