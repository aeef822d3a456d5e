/*
 * Builds and sends forum post-list requests. Each request starts from baseParams, which fills one
 * fresh map with device fields, session tokens and an encrypted randomtext; per-call fields are
 * then added and that map becomes the form body. The Retrofit proxy and the sign key are fetched
 * lazily into static fields, and every public call enqueues its request before returning the Call
 * so callers can cancel it.
 */
package com.elveza.service.guba.api.article;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.network.connect.BaseConnectService;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.KeyStore;
import com.elveza.android.util.crypto.EncodeUtil;
import com.elveza.android.util.crypto.cipher.CipherUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.GubaConfig;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * 文章相关接口服务类
 */
public class ArticleListService extends BaseConnectService {
    private static ArticleListRetrofit api;
    /**
     * Stays null while KeyStore returns null, so the lookup is retried on each later request.
     */
    private static String signKey;

    /**
     * path is appended to the normalized base URL. Caller params are copied after the base fields,
     * so a caller key that matches one such as ctoken replaces the base value.
     */
    public static Call<String> postRequest(String url, Map<String, Object> params, Callback<String> callback) {
        Map<String, Object> map = baseParams();
        map.putAll(params);
        Call<String> call = getApi().postRaw(getBaseUrl() + url, createParams(null), map);
        call.enqueue(callback);
        return call;
    }

    /**
     * 文章列表接口
     *
     * @param stockCode 股票代码
     * @param listType  列表类型，大于0时才传
     * @param pageSize  一页返回多少条数据
     * @param page      页码
     * @param orderType 排序方式
     * @param tag       要取哪些Tag分组
     */
    public static Call<PostList> articleList(String stockCode, int listType, int pageSize, int page, int orderType, String tag, int isAll, int timeType, String cacheTag, Callback<PostList> callback) {
        Map<String, Object> map = baseParams();
        map.put("", page);
        map.put("", pageSize);
        if (listType > 0) {
            map.put("type", listType);
        }
        map.put("sorttype", orderType);
        // Any negative timeType omits firstps; zero is still sent.
        if (timeType >= 0) {
            map.put("firstps", timeType);
        }
        // cachetag goes only with page 1 and a non-empty tag; TextUtils.isEmpty treats null as
        // empty, so a null cacheTag is skipped too.
        if (page == 1 && !TextUtils.isEmpty(cacheTag)) {
            map.put("cachetag", cacheTag);
        }
        putParam(map, "", tag);

        if (isAll >= 0) {
            map.put("is_deal_user", isAll);
        }
        // The stock code travels in the query string here, whereas hotArticleList puts it in the
        // form body.
        HashMap<String, Object> params = createParams(null);
        params.put("code", stockCode);

        Call<PostList> call = getApi().articleList(getBaseUrl(), params, map);
        call.enqueue(callback);
        return call;
    }

    /**
     * 热帖列表接口
     *
     * @param stockCode 股票代码
     * @param listType  列表类型，大于0时才传
     * @param pageSize  一页返回多少条数据
     * @param page      页码
     * @param orderType 排序方式
     */
    public static Call<PostList> hotArticleList(String stockCode, int listType, int pageSize, int page, int orderType, Callback<PostList> callback) {
        Map<String, Object> map = baseParams();
        map.put("", page);
        map.put("", pageSize);
        map.put("code", stockCode);
        if (listType > 0) {
            map.put("type", listType);
        }
        map.put("sorttype", orderType);

        Call<PostList> call = getApi().hotArticleList(getBaseUrl(), createParams(map), map);
        call.enqueue(callback);
        return call;
    }

    /**
     * Returns a new empty map on every call, so each request can add its own query entries.
     */
    public static HashMap<String, Object> createParams(Map params) {
        return new HashMap<>(1);
    }

    public static HashMap<String, Object> baseParams() {
        return addTokens(deviceParams());
    }

    /**
     * If reading or encoding the device id throws, the encoded form of unknown is sent instead so
     * the request still goes out.
     */
    public static HashMap<String, Object> deviceParams() {
        HashMap<String, Object> map = new HashMap<>();
        String deviceName;
        try {
            deviceName = EncodeUtil.encode(DeviceInfo.getDeviceId(AppContextHolder.getContext()));
        } catch (Exception e) {
            deviceName = EncodeUtil.encode("unknown");
        }
        map.put("deviceid", deviceName);
        // version is never below 8008000: a lower app version code is replaced by that floor, and
        // a higher one is sent unchanged.
        map.put("version", "" + Math.max(8008000, AppInfo.getVersionCode()));
        map.put("product", "StockWay");
        map.put("plat", "Android");
        return map;
    }

    /**
     * Adds to and returns the same map. Tokens are read from the session when the request is
     * built, so each request reflects the current login.
     */
    private static HashMap<String, Object> addTokens(HashMap<String, Object> map) {
        map.put("", AccountManager.AccountSession.getPI());
        map.put("ctoken", AccountManager.AccountSession.getCToken());
        map.put("utoken", AccountManager.AccountSession.getUToken());
        map.put("randomtext", buildRandomText());
        return map;
    }

    /**
     * Joins ctoken, utoken, epoch seconds, app version code, package name and Android with '+',
     * e.g. c+u+<seconds>+<version>+<package>+Android, and encrypts that string with the sign key
     * to Base64. With no key the result is noKey; any Throwable is logged and yields unknown, so
     * building a request never fails here.
     */
    private static String buildRandomText() {
        StringBuilder sb = new StringBuilder();
        sb.append(AccountManager.AccountSession.getCToken()).append("+")
                .append(AccountManager.AccountSession.getUToken()).append("+")
                .append(System.currentTimeMillis() / 1000).append("+")
                .append(AppInfo.getVersionCode()).append("+")
                .append(AppContextHolder.getContext().getPackageName()).append("+").append("Android");
        try {
            String signKey = getSignKey();
            String randomText;
            if (signKey == null) {
                randomText = "noKey";
            } else {
                randomText = CipherUtil.encryptToBase64(sb.toString(), signKey);
            }
            return randomText;
        } catch (Throwable e) {
            Logger.e("GubaService", "encryptToBase64 failed:" + e);
            return "unknown";
        }
    }

    private static String getSignKey() {
        if (signKey == null) {
            signKey = KeyStore.getKey(AppContextHolder.getContext());
        }
        return signKey;
    }

    private static ArticleListRetrofit getApi() {
        // The proxy comes from the shared Retrofit client on first use and is then reused.
        if (api == null) {
            api = com.elveza.android.network.connect.http.retrofit.RetrofitClient.Holder.INSTANCE.create(ArticleListRetrofit.class);
        }
        return api;
    }

    private static String getBaseUrl() {
        String baseUrl = GubaConfig.baseUrlNew.get();
        if (baseUrl == null || baseUrl.startsWith("http")) {
            return baseUrl;
        }
        return "http://" + baseUrl;
    }

}
