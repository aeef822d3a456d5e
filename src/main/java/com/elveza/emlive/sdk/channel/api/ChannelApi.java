/*
 * Builds Retrofit calls for the channel endpoints at ApiUrl.channelBaseUrl. Each call starts from
 * the map returned by buildCommonParams, inherited from SdkCommonParams, and adds its own fields.
 * The detail and record requests also add the password through putPassword. When a cached location
 * exists in preferences, they add its coordinates too. Every method is static and returns its call
 * unexecuted, and the nested holder creates the service lazily.
 */
package com.elveza.emlive.sdk.channel.api;

import android.text.TextUtils;

import com.elveza.emlive.sdk.ApiUrl;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.SdkCommonParams;
import com.elveza.emlive.sdk.channel.model.ChannelResponse;
import com.elveza.emlive.sdk.channel.model.RecordResponse;
import com.elribex.android.util.ConfigPreference;
import com.elribex.connect.http.connector.retrofit.RetrofitClient;

import java.util.Map;

import retrofit2.Call;

public class ChannelApi extends SdkCommonParams {

    /**
     * 获取频道播放的详细信息
     *
     * @param channelId 频道id
     * @param password 频道的密码
     * @param from 来源
     */
    public static Call<ChannelResponse> getChannelDetail(int channelId, String password, int from) {
        Map<String, Object> params = buildCommonParams();
        params.put("channel_id", channelId);
        putPassword(params, "password", password);
        // The cached location is stored as "longitude;latitude", so "116.4;39.9" yields longitude
        // 116.4 and latitude 39.9. A null or empty value skips this step, and a value that does
        // not split into exactly two parts is ignored. Each part must parse as a double.
        String location = ConfigPreference.getString("location_cache", null);
        if (!TextUtils.isEmpty(location)) {
            String[] data = location.split(";");
            if (data.length == 2) {
                double longitude = Double.parseDouble(data[0]);//经度
                double latitude = Double.parseDouble(data[1]);//纬度
                params.put("latitude",latitude);
                params.put("longitude",longitude);
            }
        }
        params.put("from", from);
        return ServiceHolder.service.getChannelDetail(ApiUrl.channelBaseUrl, params);
    }

    /**
     * 根据频道ID获取频道详情。
     */
    public static Call<ChannelResponse> getChannelInfo(int channelId) {
        Map<String, Object> params = buildCommonParams();
        params.put("channel_id", channelId);
        return ServiceHolder.service.getChannelInfo(ApiUrl.channelBaseUrl, params);
    }

    /**
     * 更新频道类型
     *
     * @param channelId 需要更新的频道id
     * @param type 频道类型
     */
    public static Call<Response> updateChannelType(int channelId, int type) {
        Map<String, Object> params = buildCommonParams();
        params.put("channel_id", channelId);
        params.put("type", type);
        return ServiceHolder.service.updateChannelType(ApiUrl.channelBaseUrl, params);
    }

    /**
     * Sends the same parameters as updateChannelType, but to a different endpoint and with a
     * ChannelResponse result.
     */
    public static Call<ChannelResponse> getChannelByType(int channelId, int type) {
        Map<String, Object> params = buildCommonParams();
        params.put("channel_id", channelId);
        params.put("type", type);
        return ServiceHolder.service.getChannelByType(ApiUrl.channelBaseUrl, params);
    }

    /**
     * 获取频道的录制信息
     *
     * @param channelId 频道id
     * @param isLiving 是否直播
     * @param password 频道的密码
     */
    public static Call<RecordResponse> getChannelRecords(int channelId, boolean isLiving, String password) {
        Map<String, Object> params = buildCommonParams();
        params.put("channel_id", channelId);
        // A living channel sends type 0; otherwise type 1 is sent.
        params.put("type", isLiving ? 0 : 1);
        putPassword(params, "password", password);
        // Uses the same location parsing as getChannelDetail, so a change to the stored format has
        // to be made in both places.
        String location = ConfigPreference.getString("location_cache", null);
        if (!TextUtils.isEmpty(location)) {
            String[] data = location.split(";");
            if (data.length == 2) {
                double longitude = Double.parseDouble(data[0]);//经度
                double latitude = Double.parseDouble(data[1]);//纬度
                params.put("latitude",latitude);
                params.put("longitude",longitude);
            }
        }
        return ServiceHolder.service.getChannelRecords(ApiUrl.channelBaseUrl, params);
    }

    /**
     * Initialized on first access, so the channel service is created once.
     */
    private static class ServiceHolder {
        private static final ChannelService service = RetrofitClient.instance.createService(ChannelService.class);
    }
}
