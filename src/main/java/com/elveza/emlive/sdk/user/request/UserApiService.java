/*
 * Declares five form-encoded POST endpoints that share one shape: the first argument fills the
 * {base} segment and the map becomes the form body. Only fetchUserLocated and followUser decode
 * into typed answers; the other three use the plain Response type.
 */
package com.elveza.emlive.sdk.user.request;

import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.user.model.AddFollowResponse;
import com.elveza.emlive.sdk.user.model.UserResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit calls of the user server; each address starts with the base passed in and the
 * parameters go as a form.
 */
public interface UserApiService {

    /**
     * Because the base path value is marked encoded, Retrofit inserts it as given without escaping
     * its slashes, so a base with several path segments stays intact in the address.
     */
    @FormUrlEncoded
    @POST("{base}/api/User/GetUserInfo")
    Call<UserResponse> fetchUserLocated(@Path(value = "base", encoded = true) String baseUrl,
            @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{base}/api/User/AddFollow")
    Call<AddFollowResponse> followUser(@Path(value = "base", encoded = true) String baseUrl,
            @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{base}/api/User/GetUserCard")
    Call<Response> getUserCard(@Path(value = "base", encoded = true) String baseUrl,
            @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{base}/api/Feedback/Submit")
    Call<Response> submitFeedback(@Path(value = "base", encoded = true) String baseUrl,
            @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{base}/api/User/GetUserProfile")
    Call<Response> getUserProfile(@Path(value = "base", encoded = true) String baseUrl,
            @FieldMap Map<String, Object> params);
}
