/*
 * Provides the RxJava form of the 24-hour news request. One shared instance owns a Retrofit proxy,
 * and fetch24hNews assembles the same fields that NewsService fills into a TabColumnNewsReq, but
 * as a hand-written map body. It returns an Observable instead of enqueuing a Call. Because the
 * keys are plain strings, a renamed field must be changed here by hand as well.
 */
package com.elveza.service.news.rx;

import com.elveza.account.AccountManager;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.network.connect.http.factory.RetrofitFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.LogUtils;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.codec.StringEncoder;
import com.elveza.config.NewsConfig;
import com.elveza.service.news.bean.TabColumnNewsReq;
import com.elveza.service.news.bean.TabColumnNewsResp;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class NewsApi {
	/**
	 * Created eagerly when the class loads, so the Retrofit proxy exists before the first fetch.
	 */
	private static final NewsApi instance = new NewsApi();
	private final NewsApiService api;

	private NewsApi() {
		api = RetrofitFactory.Holder.INSTANCE.create(NewsApiService.class);
	}

	public static NewsApi getInstance() {
		return instance;
	}

	public Observable<TabColumnNewsResp> fetch24hNews(TabColumnNewsReq.ArgsBean jsonArgs) {
		String address = LogUtils.resolveUrl(NewsConfig.get7x24NewsUrl());
		Map<String, String> headers = emptyHeaders();
		// Each fetch builds a new body with a fresh random code and timestamp, and args and method
		// are added after the common fields.
		Map<String, Object> body = commonParams();
		body.put("args", jsonArgs);
		body.put("method", "app24Col");
		return api.postNews(address, headers, body);
	}

	private static Map<String, String> emptyHeaders() {
		return new HashMap<>();
	}

	private static Map<String, Object> commonParams() {
		Map<String, Object> params = new HashMap<>();
		params.put("appKey", "");
		params.put("client", "android");
		params.put("clientVersion", AppInfo.getVersionName());
		params.put("clientType", AppInfo.getAppType());
		params.put("randomCode", String.valueOf(new Random().nextInt()));
		// The device map here starts empty. So reserve carries only the account and device keys,
		// unlike NewsService, whose device map starts from its inherited common parameters.
		params.put("reserve", deviceParams().toString());
		params.put("timeStamp", System.currentTimeMillis());
		return params;
	}

	private static HashMap<String, Object> deviceParams() {
		HashMap<String, Object> deviceParam = new HashMap<>();
		deviceParam.put("pi", AccountManager.currentUser.getPI());
		deviceParam.put("cToken", AccountManager.currentUser.getCToken());
		deviceParam.put("uToken", AccountManager.currentUser.getUToken());
		String deviceId;
		try {
			deviceId = StringEncoder.encode(DeviceInfo
					.getDeviceId(AppContextHolder.getContext()));
		} catch (Exception e) {
			deviceId = StringEncoder.encode("unknown");
		}
		deviceParam.put("deviceId", deviceId);
		deviceParam.put("deviceSysVersion",
				ScreenUtil.getOsVersion());
		return deviceParam;
	}
}
