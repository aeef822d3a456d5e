/*
 * Builds and enqueues the live-stream GET requests for channels and banners. Both go to the
 * configured live base URL with the same parameter map. That map starts from BaseService's common
 * parameters and adds platform, package, device id, app version, network type, device model and OS
 * release. The LiveApi proxy is created on first use and reused afterwards.
 */
package com.elveza.service.live.network;

import android.os.Build;

import com.elveza.android.device.DeviceInfo;
import com.elveza.android.network.connect.BaseService;
import com.elveza.android.network.connect.http.client.ServiceFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.LogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ScreenUtil;
import com.elveza.config.ZhiboConfig;
import com.elveza.service.live.bean.BannersResponse;
import com.elveza.service.live.bean.ChannelsResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * 直播请求
 */
public class LiveService extends BaseService {

  private static LiveApi service;

  public static Call<ChannelsResponse> fetchChannels(Callback<ChannelsResponse> callback) {
    Call<ChannelsResponse> request = getService()
        .getChannels(
            getBaseUrl(),
            buildCommonParams());
    // The request is enqueued before it is returned, so the callback fires even if the caller
    // ignores the returned Call.
    request.enqueue(callback);
    return request;
  }

  public static Call<BannersResponse> fetchBanners(Callback<BannersResponse> callback) {
    Call<BannersResponse> request = getService().getBanners(
        getBaseUrl(),
        buildCommonParams());
    request.enqueue(callback);
    return request;
  }

  private static LiveApi getService() {
    if (service == null) {
      service = ServiceFactory.Holder.INSTANCE.create(LiveApi.class);
    }
    return service;
  }

  private static String getBaseUrl() {
    // The configured live address goes through LogUtils.resolveUrl before it is used as the
    // request address.
    return LogUtils.resolveUrl(ZhiboConfig.baseZhiboURL.get());
  }

  private static Map<String, Object> buildCommonParams() {
    // The fields below are added to the map from getCommonParams, and put overwrites any entries
    // with the same name.
    Map<String, Object> params = getCommonParams();
    params.put("plat", "Android");
    params.put("product", AppInfo.getPackageName3());
    // 设备唯一标识
    params.put("device_id", DeviceInfo.getDeviceId(AppContextHolder.getContext()));
    // 版本名
    params.put("version", AppInfo.getVersionName());
    // 当前获取的网络类型
    params.put("network", NetworkUtil.getNetworkType(AppContextHolder.getContext()));
    params.put("model", getModelName());
    // 操作系统版本号(4.3)
    params.put("osversion", Build.VERSION.RELEASE);
    return params;
  }

  private static String getModelName() {
    String model = ScreenUtil.getModel();;
    boolean isSimulator = ScreenUtil.isSimulator(AppContextHolder.getContext());

    // On an emulator the model gets a suffix; for example, model "X1" is sent as "X1|Simulator".
    if (isSimulator) {
      return model + "|Simulator";
    }
    return model;
  }

}
