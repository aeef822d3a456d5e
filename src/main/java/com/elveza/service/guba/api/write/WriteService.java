/*
 * Sends share, repost and appeal requests to the interaction host. Each method builds its body
 * from baseParams, which extends GubaService's common parameters with a clientkey field, adds its
 * own fields, and passes signParams of that body as the query map; both helpers defer to
 * GubaService. The Retrofit proxy is created once and cached.
 */
package com.elveza.service.guba.api.write;

import com.elveza.config.GuBaInteractConfig;
import com.elveza.service.guba.api.GubaService;
import com.elveza.service.guba.bean.ReturnArticle;
import com.elveza.service.guba.bean.WriteRespData;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * 写接口服务类
 */
public class WriteService {
    private static WriteRetrofit api;

    /**
     * 分享一篇文章
     *
     * @param t typecode
     * @param type 文章来源类型
     * @param text 分享的备注
     * @param shareTo 要分享到的去处
     */
    public static void shareArticle(String t,String type,String text, int shareTo, Callback<WriteRespData> callback) {
        Map<String, Object> map = baseParams();
        map.put("", t);
        map.put("type", type);
        map.put("text", text);
        map.put("shareto", shareTo);

        // Nothing is returned, so the caller cannot cancel this request and learns the outcome
        // only through the callback.
        getApi().shareArticle(getBaseUrl(), signParams(map), map).enqueue(callback);
    }


    /**
     * 转发一篇文章
     * @param text 转发备注
     * @param t TypeCode
     * @param t_type 文章来源类型
     */
    public static Call<ReturnArticle> repostArticle(String text, String t, int t_type,Callback<ReturnArticle> callback) {
        Map<String, Object> map = baseParams();
        map.put("text", text);
        map.put("",t);
        map.put("t_type", t_type);
        Call<ReturnArticle> call = getApi().repostArticle(getBaseUrl(), signParams(map), map);
        call.enqueue(callback);
        return call;
    }

    /**
     * 申诉账户
     *
     * @param words 申诉信息
     * @param t 申诉类型
     * @param pitype 验证的账户类型
     */
    public static Call<WriteRespData> appealAccount(String words, int t, int pitype, Callback<WriteRespData> callback) {
        Map<String, Object> map = baseParams();
        map.put("words", words);
        map.put("type", t);
        map.put("pitype", pitype);
        Call<WriteRespData> call = getApi().appealAccount(getBaseUrl(), signParams(map), map);
        call.enqueue(callback);
        return call;
    }

    /**
     * Returns the map from getCommonParams with clientkey added; callers then add more fields to
     * that same map.
     */
    public static HashMap<String, Object> baseParams() {
        HashMap<String, Object> map = GubaService.getCommonParams();
        map.put("clientkey", "");
        return map;
    }

    public static HashMap<String, Object> signParams(Map params) {
        return GubaService.createEmptyMap(params);
    }

    private static WriteRetrofit getApi() {
        // The proxy is built on first use and kept in api.
        if (api == null) {
            api = com.elveza.android.network.connect.http.retrofit.RetrofitClient.Holder.INSTANCE.create(WriteRetrofit.class);
        }
        return api;
    }

    private static String getBaseUrl() {
        String baseUrl = GuBaInteractConfig.baseURL.get();
        if (baseUrl == null || baseUrl.startsWith("http")) {
            return baseUrl;
        }
        return "http://" + baseUrl;
    }
}
