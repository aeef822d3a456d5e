/*
 * Wraps a network callback with a cached response read from CacheManager under cacheKey, and hands
 * results to a DomainCallback. On success, if the listener accepts the response, it reads the
 * cache again with the current content as second argument. It then reports failure, or passes that
 * string to onTryDomain when it differs from the current content. On failure with a network, the
 * cached content from construction is offered once through onTryDomain, with cacheServed recording
 * that, and later failures read the cache again. Without a network every failure goes straight to
 * onFailure, and setListener must be called first or both callbacks do nothing.
 */
package com.elveza.stock.selfstock.callback;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.cache.CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 自选股回调封装类
 */
public class SelfStockCallback<T> extends EMCallback<T> {

    private DomainCallback listener;
    private String content;
    //缓存Key
    private String cacheKey;

    /**
     * Becomes true once the cached content has been offered or confirmed, so onFail stops offering
     * it again.
     */
    private boolean cacheServed = false;
    //初始缓存内容
    private String cachedContent;

    public SelfStockCallback(String cacheKey) {
        this.cacheKey = cacheKey;
        // content and cachedContent start equal, which is what lets the first networked failure
        // serve the cache.
        String cacheContent = CacheManager.getInstance().get(cacheKey, null);
        this.cachedContent = cacheContent;
        this.content = cacheContent;
    }

    public void setListener(DomainCallback listener) {
        this.listener = listener;
    }


    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /**
     * [回调]当连接成功时调用-单接口返回
     */
    @Override
    public void onSuccess(Call<T> call, Response<T> response) {
        if (listener == null) {
            return;
        }

        //如果返回内容正确
        if (listener.onResponse(response)) {

            //当前内容就是缓存内容
            if (content != null && content.equals(cachedContent)) {
                // Current content still equal to the initial cache counts as already served, so a
                // later failure will not offer it again.
                cacheServed = true;
            }

            String c = CacheManager.getInstance().get(cacheKey, content);
            if (StringUtils.isEmpty(c)) {
                // The cast gives the null argument the Throwable type so it selects that onFailure
                // overload.
                listener.onFailure((Throwable) null);
            } else {
                //返回结果和原本要返回的对比，一样的情况就不用再多返回一次了。
                if (c.equals(content)) {
                    listener.onFailure((Throwable) null);
                } else {
                    listener.onTryDomain(c);
                }
            }
        }
    }

    /**
     * [回调]连接失败时调用-单接口返回
     */
    @Override
    public void onFail(Call<T> call, Throwable t) {
        if (listener == null) {
            return;
        }

        if (NetworkUtil.isNetworkAvailable()) {//存在网络情况下
            // Example: with non-empty content equal to cachedContent and cacheServed false, the
            // else branch serves content directly. Once served, or once content has changed, the
            // cache is read again instead.
            if (cacheServed || !StringUtils.isNotEmpty(content) || !content.equals(cachedContent)) {//已返回过缓存，或当前内容不是缓存内容
                String c = CacheManager.getInstance().get(cacheKey, content);
                if (StringUtils.isEmpty(c)) {
                    listener.onFailure(t);
                    return;
                }

                // A cache result identical to the non-empty current content would add nothing new,
                // so the error is reported instead.
                if (StringUtils.isNotEmpty(content) && c.equals(content)) {
                    listener.onFailure(t);//报错
                } else {
                    listener.onTryDomain(c);
                }
            } else {//尚未返回过缓存，先返回缓存内容
                listener.onTryDomain(content);
                cacheServed = true;
            }

        } else {//没网络直接出错
            listener.onFailure(t);
        }
    }

    /**
     * 判断返回内容中state是否为-9999
     */
    public static boolean isStateExpired(String content) {
        // Malformed JSON is caught and reads as not expired. optString turns a numeric state into
        // text, so both "-9999" and -9999 count as expired.
        boolean isExpired = false;
        try {
            JSONObject json = new JSONObject(content);
            if (json.has("state")) {
                isExpired = json.optString("state").equals("-9999");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isExpired;
    }

}
