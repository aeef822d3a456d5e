/*
 * Static helpers that build query parameters for stock-level market endpoints, enqueue the
 * Retrofit call with the caller's callback and return that call. Addresses come either from the
 * caller or from StockNewsListConfig, and they are passed through LogUtils.resolveUrl before use.
 * The bull/bear read and write requests also send the current user's UID and an encoded device id.
 * The MarketApi proxy is created on first use and then shared by all methods.
 */
package com.elveza.service.market;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elveza.account.AccountManager;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.network.connect.BaseService;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.http.client.ServiceFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.LogUtils;
import com.elveza.android.util.codec.EncodeUtils;
import com.elveza.config.StockNewsListConfig;
import com.elveza.service.bean.BullishBearishResp;
import com.elveza.service.bean.BullishBearishWriteResp;
import com.elveza.service.bean.ImportantEventResp;
import com.elveza.service.bean.MarketDataListResp;
import com.elveza.service.bean.QuanXiResp;
import com.elveza.service.bean.RZRQInfo;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Service Request
 */
public class StockRequests extends BaseService {

  private static MarketApi service;

  private static MarketApi getService() {
    if (service == null) {
      service = ServiceFactory.Holder.INSTANCE.create(MarketApi.class);
    }
    return service;
  }

  public static Call<QuanXiResp> fetchQuanXi(@NonNull String baseUrl, String code, String language, String startDate, String endDate, EMCallback<QuanXiResp> callback) {
    HashMap<String, Object> params = new HashMap<>();
    // For optional filters, lang is sent whenever it is non-null, even if empty, while the dates
    // are sent only when non-empty.
    params.put("securityCode", code);
    if (language != null) {
      params.put("lang", language);
    }
    if (!TextUtils.isEmpty(startDate)) {
      params.put("startDate", startDate);
    }
    if (!TextUtils.isEmpty(endDate)) {
      params.put("endDate", endDate);
    }
    Uri uri = Uri.parse(LogUtils.resolveUrl(baseUrl));
    String address = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
    Call<QuanXiResp> request = getService().fetchQuanXi(address, params);
    request.enqueue(callback);
    return request;
  }

  /**
   * 重要事件
   */
  public static Call<ImportantEventResp> fetchImportantEvents(String code, long time, Callback<ImportantEventResp> callback) {
    HashMap<String, Object> params = new HashMap<>();
    params.put("securityCode", code);
    // A time of -1 means no time filter, so the parameter is left out.
    if (time != -1) {
      params.put("time", time);
    }

    Call<ImportantEventResp> request = getService().fetchImportantEvents(LogUtils.resolveUrl(StockNewsListConfig.stockItemImportantNoticeURL.get()),
        params);
    request.enqueue(callback);
    return request;
  }

  /**
   * 多空数据
   */
  public static Call<BullishBearishResp> fetchBullishBearish(@NonNull String baseUrl, @NonNull String code, EMCallback<BullishBearishResp> callback) {
    HashMap<String, Object> params = new HashMap<>();
    params.put("code", code);

    putParam(params, "Uid", AccountManager.currentUser.getUID());
    String Eqid;
    try {
      // Eqid is the encoded device id. If reading or encoding it throws, the encoded string
      // "unknown" is sent instead.
      Eqid = EncodeUtils.encode(DeviceInfo.getDeviceId(AppContextHolder.getContext()));
    } catch (Exception e) {
      Eqid = EncodeUtils.encode("unknown");
    }
    params.put("Eqid", Eqid);


    String address = LogUtils.resolveUrl(baseUrl);
    Call<BullishBearishResp> request = getService().fetchBullishBearish(address, params);
    request.enqueue(callback);
    return request;
  }

  /**
   * 多空数据写入
   */
  public static Call<BullishBearishWriteResp> fetchBullishBearishWrite(@NonNull String baseUrl, @NonNull String code, int tapeType, EMCallback<BullishBearishWriteResp> callback) {
    HashMap<String, Object> params = new HashMap<>();
    params.put("code", code);
    // Sends the same parameters as fetchBullishBearish plus TapeType, to the caller's address.
    params.put("TapeType", tapeType);
    putParam(params, "Uid", AccountManager.currentUser.getUID());

    String Eqid;
    try {
      Eqid = EncodeUtils.encode(DeviceInfo.getDeviceId(AppContextHolder.getContext()));
    } catch (Exception e) {
      Eqid = EncodeUtils.encode("unknown");
    }
    params.put("Eqid", Eqid);

    String address = LogUtils.resolveUrl(baseUrl);
    Call<BullishBearishWriteResp> request = getService().fetchBullishBearishWrite(address, params);
    request.enqueue(callback);
    return request;
  }

  public static Call<MarketDataListResp<RZRQInfo>> fetchMarginData(@NonNull String baseUrl, String code, String startDate, String endDate, EMCallback<MarketDataListResp<RZRQInfo>> callback) {
    HashMap<String, Object> params = new HashMap<>();
    params.put("securityCode", code);
    if (!TextUtils.isEmpty(startDate)) {
      params.put("startDate", startDate);
    }
    if (!TextUtils.isEmpty(endDate)) {
      params.put("endDate", endDate);
    }
    // Unlike fetchQuanXi, this uses the resolved address unchanged, including any query it
    // carries.
    Call<MarketDataListResp<RZRQInfo>> request = getService().fetchMarginData(LogUtils.resolveUrl(baseUrl), params);
    request.enqueue(callback);
    return request;
  }


}
