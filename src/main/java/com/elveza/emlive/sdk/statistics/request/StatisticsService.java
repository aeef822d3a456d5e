/*
 * Builds Retrofit calls for two reports. The first is a statistics event, whose body is first
 * stamped with device, app, network, time and account data and sent to STATISTICS_URL with the
 * device id. The second is a share reward, sent to the common base URL as the common parameters
 * plus the share id, type and target platform. Both methods only return the Call, so the caller
 * decides when to execute or enqueue it. The Retrofit service is shared and is created on first
 * use through the nested holder class.
 */
package com.elveza.emlive.sdk.statistics.request;

import android.os.Build;

import com.elveza.emlive.sdk.ApiUrl;
import com.elveza.emlive.sdk.SdkCommonParams;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.statistics.StatisticsApiUrl;
import com.elveza.emlive.sdk.statistics.model.BaseDataObject;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.statistics.model.GetStatisticsResponse;
import com.elveza.emlive.sdk.statistics.model.ShareRewardBody;
import com.elveza.emlive.sdk.statistics.model.StatisticsBody;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.AppUtil;
import com.elribex.android.util.NetworkUtil;
import com.elribex.android.util.device.DeviceUtil;
import com.elribex.android.util.haitunutil.LogUtil;
import com.elribex.android.util.haitunutil.TimeUtil;
import com.elribex.android.util.haitunutil.ChannelUtil;
import com.elribex.android.util.haitunutil.constant.ProductConstants;
import com.elribex.connect.http.connector.client.RetrofitClient;

import java.util.Map;

import retrofit2.Call;

public class StatisticsService extends SdkCommonParams {

    public static Call<GetStatisticsResponse> reportStatistics(final StatisticsBody statisticsBody) {
        // Mutates the caller's body before the call is built, so the request carries a freshly
        // built base data object.
        StatisticsService.fillBaseData(statisticsBody);
        return StatisticsServiceHolder.service.reportStatistics(StatisticsApiUrl.STATISTICS_URL, DeviceUtil.getDeviceId(), statisticsBody);
    }

    public static Call<GetShareRewardResponse> reportShareReward(final ShareRewardBody body) {
        Map<String, Object> params = StatisticsService.buildCommonParams();
        params.put("id", body.getId());
        params.put("type", body.getType());
        params.put("target_plat", body.getTarget_plat());
        return StatisticsServiceHolder.service.getShareReward(ApiUrl.baseUrl, params);
    }

    private static void fillBaseData(StatisticsBody body) {
        BaseDataObject baseData = new BaseDataObject();
        baseData.setChannelPackage(ChannelUtil.getChannelPackage());
        baseData.setDeviceID(DeviceUtil.getDeviceId());
        baseData.setAppVersion(AppUtil.getVersionName());
        baseData.setDeviceType("Android");
        baseData.setProduct(ProductConstants.PRODUCT);
        baseData.setDeviceName(Build.MANUFACTURER);
        baseData.setDeviceOS(Build.VERSION.RELEASE);
        baseData.setTSP(TimeUtil.getTimeStamp());
        baseData.setNetwork(String.valueOf(NetworkUtil.getNetworkType(AppContext.getContext())));
        baseData.setIP(NetworkUtil.getIpAddress(AppContext.getContext()));
        // Without a logged-in account, the UID and both tokens stay unset and the missing account
        // is only logged; the report call is still built.
        if (AccountManager.getAccount() != null) {
            baseData.setUID(AccountManager.getAccount().getUid());
            baseData.setCtoken(AccountManager.getAccount().getCtoken());
            baseData.setUtoken(AccountManager.getAccount().getUtoken());
        } else {
            LogUtil.logException("StatisticsService fillBody", new NullPointerException());
        }
        baseData.setTime(TimeUtil.getCurrentTime());
        body.setBaseData(baseData);
    }

    /**
     * Holder idiom: the JVM creates the service when this class is first touched, on the first
     * report call, and class initialization makes that creation happen once.
     */
    private static class StatisticsServiceHolder {
        private final static StatisticsApiService service = RetrofitClient.INSTANCE.create(StatisticsApiService.class);
    }
}
