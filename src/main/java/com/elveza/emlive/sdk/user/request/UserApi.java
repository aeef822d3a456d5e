/*
 * Static builders of Retrofit calls for user actions. Each method starts from the shared common
 * parameters, adds its own fields and hands the map to a service created lazily in the nested
 * holder. All requests go to the base URL except feedback. Only the Call is returned; nothing is
 * sent until the caller executes or enqueues it.
 */
package com.elveza.emlive.sdk.user.request;

import android.text.TextUtils;

import com.elveza.emlive.sdk.ApiUrl;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.SdkCommonParams;
import com.elveza.emlive.sdk.user.model.AddFollowResponse;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elribex.android.util.ConfigPreference;
import com.elribex.connect.http.connector.client.RetrofitClient;

import java.util.Map;

import retrofit2.Call;

public class UserApi extends SdkCommonParams {

    public static Call<UserResponse> fetchUserLocated(String userId, String anchorUid, int channelId) {
        Map<String, Object> params = buildCommonParams();
        params.put("user_id", userId);
        putParam(params, "anchor_uid", anchorUid);
        putParam(params, "channel_id", channelId);
        // An optional cached location stored as "longitude;latitude" adds coordinates: for
        // "116.4;39.9", longitude is 116.4 and latitude is 39.9. A missing key yields null, which
        // isEmpty skips. A string with any other number of parts sends no coordinates. A part that
        // is not a number makes Double.parseDouble throw NumberFormatException out of this method.
        String location = ConfigPreference.getString("location_cache", null);
        if (!TextUtils.isEmpty(location)) {
            String[] values = location.split(";");
            if (values.length == 2) {
                double longitude = Double.parseDouble(values[0]);
                double latitude = Double.parseDouble(values[1]);
                params.put("latitude", latitude);
                params.put("longitude", longitude);
            }
        }
        return UserApiHolder.service.fetchUserLocated(ApiUrl.baseUrl, params);
    }

    public static Call<AddFollowResponse> followUser(String uid, int channelId) {
        Map<String, Object> params = buildCommonParams();
        params.put("user_id", uid);
        params.put("channel_id", channelId);
        return UserApiHolder.service.followUser(ApiUrl.baseUrl, params);
    }

    public static Call<Response> getUserCard(final String userId) {
        Map<String, Object> params = buildCommonParams();
        params.put("user_id", userId);
        return UserApiHolder.service.getUserCard(ApiUrl.baseUrl, params);
    }

    /**
     * Feedback posts to FEEDBACK_URL rather than baseUrl.
     */
    public static Call<Response> submitFeedback(String content, String contact, String images, int type, String time) {
        Map<String, Object> params = buildCommonParams();
        params.put("content", content);
        params.put("contact", contact);
        params.put("images", images);
        params.put("type", type);
        params.put("time", time);
        return UserApiHolder.service.submitFeedback(ApiUrl.FEEDBACK_URL, params);
    }

    public static Call<Response> getUserProfile(String uid) {
        Map<String, Object> params = buildCommonParams();
        params.put("user_id", uid);
        return UserApiHolder.service.getUserProfile(ApiUrl.baseUrl, params);
    }

    /**
     * Created once, on first use of the holder, by JVM class initialization.
     */
    private static class UserApiHolder {
        private final static UserApiService service = RetrofitClient.INSTANCE.create(UserApiService.class);
    }
}
