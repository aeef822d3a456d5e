/*
 * Static helpers that build a LegacyHomeApi call, start it at once with enqueue and return the
 * Call so the caller can cancel it. Results arrive only through the passed Callback. Addresses
 * come from config values and, in every method except postFlow, go through buildUrl first.
 */
package com.elveza.sdk.home.legacyapi;

import android.text.TextUtils;

import com.elveza.android.device.DeviceInfo;
import com.elveza.android.network.connect.http.retrofit.RetrofitServiceFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtil;
import com.elveza.config.ADConfig;
import com.elveza.config.HomeConfig;
import com.elveza.config.MeConfig;
import com.elveza.config.MessageConfig;
import com.elveza.sdk.home.bean.FlowRequestBody;
import com.elveza.sdk.home.bean.me.SignedReply;
import com.elveza.sdk.home.bean.old.MarketAdRequest;
import com.elveza.sdk.home.bean.old.MarketAdResponse;
import com.elveza.sdk.home.bean.old.ServiceMessageReply;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class HomeRequests {

  private static final LegacyHomeApi api = RetrofitServiceFactory.Holder.INSTANCE.create(LegacyHomeApi.class);

  /**
   * The flow address goes into the path as configured, without buildUrl, so it must already be
   * usable as a URL.
   */
  public static Call<String> postFlow(FlowRequestBody body, Callback<String> callback) {
    Call<String> call = api.postFlow(HomeConfig.getFlowPathUrl(), body);
    call.enqueue(callback);
    return call;
  }

  public static Call<MarketAdResponse> postMarketAd(MarketAdRequest body, Callback<MarketAdResponse> callback) {
    // The buildUrl result is the base that the /infoService/v2 suffix declared in LegacyHomeApi is
    // appended to.
    Call<MarketAdResponse> call = api.postMarketAd(buildUrl(ADConfig.adUrl.get(), true), body);
    call.enqueue(callback);
    return call;
  }

  public static Call<ServiceMessageReply> getServiceMessages(
      String uid, String appType, String version, int pageNo, int pageSize, String next,
      Callback<ServiceMessageReply> callback) {

    // These values travel as query parameters; Retrofit fails the request when a map value is
    // null, so next and the string arguments must not be null.
    Map<String, Object> header = new HashMap<>();
    header.put("uid", uid);
    header.put("appType", appType);
    header.put("clientVersion", version);
    header.put("pageNo", pageNo);
    header.put("pageSize", pageSize);
    header.put("nexttoken", next);

    Call<ServiceMessageReply> call = api.getServiceMessages(buildUrl(MessageConfig.serviceMessageUrl.get(), true), header);
    call.enqueue(callback);
    return call;
  }

  public static Call<SignedReply> signIn(String guba_appID, String guba_id, String guba_ct,
      String guba_session, String appVersion, Callback<SignedReply> callback) {
    // The field map is the same one getSignInfo builds; only the endpoint path differs.
    // DeviceType, DeviceModel and UniqueID are read from the device on every call.
    Map<String, Object> header = new HashMap<>();
    header.put("pi", guba_id);
    header.put("ct", guba_ct);
    header.put("ut", guba_session);
    header.put("Sys", "android");
    header.put("ProductType", guba_appID);
    header.put("Version", appVersion);
    header.put("DeviceType",  ScreenUtil.getDeviceType());
    header.put("DeviceModel", ScreenUtil.getDeviceModel());
    header.put("UniqueID", DeviceInfo.getDeviceId(AppContextHolder.getContext()));
    Call<SignedReply> call = api.signIn(buildUrl(MeConfig.signedServer.get(), true), header);
    call.enqueue(callback);
    return call;
  }

  public static Call<SignedReply> getSignInfo(String guba_appID, String guba_id, String guba_ct,
      String guba_session, String appVersion, Callback<SignedReply> callback) {
    Map<String, Object> header = new HashMap<>();
    header.put("pi", guba_id);
    header.put("ct", guba_ct);
    header.put("ut", guba_session);
    header.put("Sys", "android");
    header.put("ProductType", guba_appID);
    header.put("Version", appVersion);
    header.put("DeviceType",  ScreenUtil.getDeviceType());
    header.put("DeviceModel", ScreenUtil.getDeviceModel());
    header.put("UniqueID", DeviceInfo.getDeviceId(AppContextHolder.getContext()));
    Call<SignedReply> call = api.getSignInfo(buildUrl(MeConfig.signedServer.get(), true), header);
    call.enqueue(callback);
    return call;
  }

  private static String buildUrl(String host, boolean useHttps) {
    if (TextUtils.isEmpty(host) || host.startsWith("http")) {
      return host;
    }
    return (useHttps ? "https://" : "http://") + host;
  }
}
