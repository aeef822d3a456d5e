/*
 * Opens other pages for hybrid callers: deep links through CustomURL, and whitelisted H5 URLs and
 * React pages through PageLauncher. Each method rejects an empty target with ERR_BAD_REQUEST
 * before anything is opened. When requestResult is set, a converter reads the opened page's result
 * string from the returned Intent; otherwise the launcher is given a fixed empty response.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.berlin.h5.DataMiningUrls;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.h5.util.UrlUtils;
import com.elveza.android.hybrid.internal.api.app.contract.module.RouterHybridModule;
import com.elveza.android.hybrid.support.launcher.PageLauncher;
import com.elveza.android.lib.hybrid.core.HybridModuleBase;
import com.elveza.android.util.CustomURL;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路由模块
 */
public class RouterModule extends RouterHybridModule {
    private final HybridModuleBase host;

    public RouterModule(HybridModuleBase host) {
        this.host = host;
    }

    /**
     * 打开深度链接地址。
     */
    @Override
    public void openDeepLink(OpenDeepLinkRequest request, Callback<Void> callback) {
        if (request.deepLink == null || request.deepLink.length() == 0) {
            callback.onError("ERR_BAD_REQUEST", "字段 'deepLink' 不能为空");
            return;
        }

        // canHandle is checked first, so unsupported links are reported as errors before handle
        // runs.
        if (!CustomURL.canHandle(request.deepLink)) {
            callback.onError("ERR_BAD_REQUEST", "无法打开对应地址");
            return;
        }

        CustomURL.handle(request.deepLink);
        callback.onSuccess(null);
    }

    /**
     * 打开H5页面。
     */
    @Override
    public void openH5(OpenH5Request request, Callback<OpenH5Response> callback) {
        if (request.url == null || request.url.length() == 0) {
            callback.onError("ERR_BAD_REQUEST", "字段 'url' 不能为空");
            return;
        }

        // Only whitelisted URLs are opened; any other URL is rejected before a page starts.
        if (!UrlUtils.isWhitelisted(request.url)) {
            callback.onError("ERR_BAD_REQUEST", "网址不在白名单中");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("url", request.url);

        PageLauncher launcher = new PageLauncher(host, ModuleNames.h5Module, bundle);
        // Without requestResult the response is passed in empty, so its result stays unset.
        if (!request.requestResult) {
            launcher.launch(callback, new OpenH5Response());
        } else {
            launcher.launch(callback, new PageLauncher.ResultConverter() {
                @Override
                public OpenH5Response convert(int requestCode, Intent data) {
                    OpenH5Response response = new OpenH5Response();
                    // A missing result Intent gives a null result instead of failing.
                    response.result = data != null ? data.getStringExtra(DataMiningUrls.extraResultData) : null;
                    return response;
                }
            });
        }
    }

    /**
     * 打开React页面。
     */
    @Override
    public void openReact(OpenReactRequest request, Callback<OpenReactResponse> callback) {
        if (request.id == null || request.id.length() == 0) {
            callback.onError("ERR_BAD_REQUEST", "字段 'id' 不能为空");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("id", request.id);

        // Extras are optional; a null or empty string leaves out initialProperties entirely.
        if (request.extras != null && request.extras.length() != 0) {
            try {
                Bundle extras = new Bundle();
                // Extras must be a JSON object, and each top-level key becomes a string entry,
                // e.g. {"tab":"news"} gives tab = "news".
                JSONObject json = new JSONObject(request.extras);
                Iterator<String> itr = json.keys();
                while (itr.hasNext()) {
                    String key = itr.next();
                    extras.putString(key, json.getString(key));
                }
                bundle.putBundle("initialProperties", extras);
            } catch (JSONException e) {
                // Malformed JSON is reported with its cause, and no page is opened.
                callback.onError("ERR_UNSPECIFIED", "字段 'extras' 格式错误", e);
                return;
            }
        }

        // React pages open through the hybrid module's "react" route, with the page id in the
        // bundle.
        PageLauncher launcher = new PageLauncher(host, ModuleNames.hybridModule, "react", bundle);
        if (!request.requestResult) {
            launcher.launch(callback, new OpenReactResponse());
        } else {
            launcher.launch(callback, new PageLauncher.ResultConverter() {
                @Override
                public OpenReactResponse convert(int requestCode, Intent data) {
                    OpenReactResponse response = new OpenReactResponse();
                    // The React page's result is read from the "__emRnResult" extra, and a missing
                    // Intent gives null.
                    response.result = data != null ? data.getStringExtra("__emRnResult") : null;
                    return response;
                }
            });
        }
    }
}
