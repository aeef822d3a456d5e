/*
 * Declares the two Retrofit endpoints of statistics: a report sent as a JSON-style body and a
 * share-reward query sent as a form.
 */
package com.elveza.emlive.sdk.statistics.request;

import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.statistics.model.GetStatisticsResponse;
import com.elveza.emlive.sdk.statistics.model.StatisticsBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit calls of the statistics and share-reward servers; each address starts with the base
 * passed in.
 */
public interface StatisticsApiService {

    /**
     * encoded = true keeps the slashes of the base address from being escaped. The device id
     * travels as a header, apart from the body.
     */
    @POST("{base}/api/Statistics/Report")
    Call<GetStatisticsResponse> reportStatistics(@Path(value = "base", encoded = true) String baseUrl,
            @Header("DeviceID") String deviceId, @Body StatisticsBody body);

    @FormUrlEncoded
    @POST("{base}/api/Share/GetShareReward")
    Call<GetShareRewardResponse> getShareReward(@Path(value = "base", encoded = true) String baseUrl,
            @FieldMap Map<String, Object> params);
}
