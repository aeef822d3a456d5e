/*
 * Builds and enqueues the three Gmxx HTTP calls through a GmxxApi service created on first use.
 * Each method starts from the common parameters of BaseRequest, adds its own keys, and resolves
 * the same configured prefix URL through LogUtils. It then enqueues the call with the caller's
 * callback at once and returns the Call, so the caller can keep or cancel it.
 */
package com.elveza.service.gmxx.request;

import com.elveza.android.network.connect.BaseRequest;
import com.elveza.android.network.connect.retrofit.factory.ServiceFactory;
import com.elveza.android.util.LogUtils;
import com.elveza.config.GmxxConfig;
import com.elveza.service.gmxx.bean.GmxxArticle;
import com.elveza.service.gmxx.bean.GmxxArticleList;
import com.elveza.service.gmxx.bean.GmxxMenu;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Gmxx 接口请求
 */
public class GmxxRequests extends BaseRequest {

    /**
     * The service is created on the first request and reused after that.
     */
    private static GmxxApi getApi() {
        if (api == null) {
            api = ServiceFactory.Holder.INSTANCE.create(GmxxApi.class);
        }
        return api;
    }

    /**
     * Cached service instance shared by all three fetch methods.
     */
    private static GmxxApi api;

    /**
     * 获取目录列表
     *
     * @return call
     */
    public static Call<GmxxMenu> fetchMenu(Callback<GmxxMenu> callback) {
        HashMap<String, Object> map = getCommonParams();
        String url = LogUtils.resolveUrl(GmxxConfig.prefixURL.get());
        Call<GmxxMenu> result = getApi().getMenu(url, map);
        // The call is already running asynchronously when it is returned; Retrofit does not allow
        // enqueuing the same Call a second time.
        result.enqueue(callback);
        return result;
    }

    /**
     * 获取文章列表
     *
     * @return call
     */
    public static Call<GmxxArticleList> fetchArticleList(int menuId, int level, Callback callback) {
        Map<String, Object> m = getCommonParams();
        // The filter goes into the parameter map under the exact keys MenuId and Level, with the
        // capital letters.
        m.put("MenuId", menuId);
        m.put("Level", level);
        String url = LogUtils.resolveUrl(GmxxConfig.prefixURL.get());
        Call<GmxxArticleList> result = getApi().getArticleList(url, m);
        result.enqueue(callback);
        return result;
    }

    /**
     * 获取文章内容
     *
     * @return call
     */
    public static Call<GmxxArticle> fetchArticle(int articleId, Callback callback) {
        Map<String, Object> m = getCommonParams();
        // Unlike the list keys, this key is lower-case id.
        m.put("id", articleId);
        String url = LogUtils.resolveUrl(GmxxConfig.prefixURL.get());
        Call<GmxxArticle> result = getApi().getArticle(url, m);
        result.enqueue(callback);
        return result;
    }
}
