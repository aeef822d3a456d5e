/*
 * Declares three navigation operations that a subclass must implement: opening a deep link, an H5
 * page and a React Native page. Each operation has an @Model request class. The two page openers
 * also have a response class whose result string comes back through the callback, while
 * openDeepLink replies with Void. getMethods pairs each operation with its name and request class,
 * and it forwards the request value and callback unchanged.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Arrays;
import java.util.List;

/**
 * 路由相关
 */
public abstract class RouterHybridModule implements HybridModule {
    /**
     * 打开 deeplink
     */
    @Model
    public static class OpenDeepLinkRequest {
        /**
         * 路由地址
         */
        public String deepLink;
    }

    /**
     * 打开 deeplink
     */
    public abstract void openDeepLink(OpenDeepLinkRequest value, Callback<Void> callback);

    /**
     * 打开 H5 页面
     */
    @Model
    public static class OpenH5Request {
        /**
         * H5 地址
         */
        public String url;
        /**
         * 是否需要返回结果
         */
        public boolean requestResult;
    }

    /**
     * 打开 H5 页面
     */
    @Model
    public static class OpenH5Response {
        /**
         * 返回的数据
         */
        public String result;
    }

    /**
     * 打开 H5 页面
     */
    public abstract void openH5(OpenH5Request value, Callback<OpenH5Response> callback);

    /**
     * 打开 ReactNative 页面
     */
    @Model
    public static class OpenReactRequest {
        /**
         * Unlike the other fields, id has no comment here. openReact receives it unchanged, and
         * its meaning is left to that method's implementation.
         */
        public String id;
        /**
         * 是否需要返回结果
         */
        public boolean requestResult;
        /**
         * 传递的扩展数据
         */
        public String extras;
    }

    /**
     * 打开 ReactNative 页面
     */
    @Model
    public static class OpenReactResponse {
        /**
         * 返回的数据
         */
        public String result;
    }

    /**
     * 打开 ReactNative 页面
     */
    public abstract void openReact(OpenReactRequest value, Callback<OpenReactResponse> callback);

    /**
     * 返回本模块提供的方法
     */
    @Override
    public List<Method> getMethods() {
        // Returns a new fixed-size list of three entries on each call. Each name string repeats an
        // abstract method name, so renaming a method leaves its entry name unchanged unless the
        // string is edited too.
        return Arrays.asList(
            new Method<OpenDeepLinkRequest, Void>("openDeepLink", OpenDeepLinkRequest.class) {
                @Override
                public void invoke(OpenDeepLinkRequest value, Callback<Void> callback) {
                    openDeepLink(value, callback);
                }
            },
            new Method<OpenH5Request, OpenH5Response>("openH5", OpenH5Request.class) {
                @Override
                public void invoke(OpenH5Request value, Callback<OpenH5Response> callback) {
                    // The OpenH5Response type parameter ties this entry to the callback that
                    // openH5 must complete. requestResult reaches openH5 untouched, and the
                    // implementation reads it there.
                    openH5(value, callback);
                }
            },
            new Method<OpenReactRequest, OpenReactResponse>("openReact", OpenReactRequest.class) {
                @Override
                public void invoke(OpenReactRequest value, Callback<OpenReactResponse> callback) {
                    openReact(value, callback);
                }
            }
        );
    }
}
