/*
 * Declares three analytics operations for a subclass: reading the current session id, recording a
 * named event and recording a page view. getMethods exposes each one under its method name. It
 * passes Void for getCurrentState and forwards the request and callback unchanged for the other
 * two.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Arrays;
import java.util.List;

/**
 * Tracker 相关 API
 */
public abstract class TrackerHybridModule implements HybridModule {
    /**
     * 获取当前状态
     */
    @Model
    public static class GetCurrentStateResponse {
        /**
         * 当前会话 id
         */
        public String sessionId;
    }

    /**
     * 获取当前状态
     */
    public abstract void getCurrentState(Callback<GetCurrentStateResponse> callback);

    /**
     * 跟踪事件
     */
    @Model
    public static class TrackEventRequest {
        /**
         * 事件类型
         */
        public String type;
        /**
         * 事件名称
         */
        public String name;
        /**
         * 事件参数
         */
        public String params;
    }

    /**
     * 跟踪事件
     */
    public abstract void trackEvent(TrackEventRequest request, Callback<Void> callback);

    /**
     * 上报页面埋点
     */
    @Model
    public static class TrackPageRequest {
        /**
         * 页面名
         */
        public String pageName;
    }

    /**
     * 上报页面埋点
     */
    public abstract void trackPage(TrackPageRequest request, Callback<Void> callback);

    /**
     * 返回本模块提供的方法
     */
    @Override
    public List<Method> getMethods() {
        // Returns a new fixed-size list of three entries on each call.
        return Arrays.asList(
            new Method<Void, GetCurrentStateResponse>("getCurrentState", Void.class) {
                @Override
                public void invoke(Void value, Callback<GetCurrentStateResponse> callback) {
                    getCurrentState(callback);
                }
            },
            new Method<TrackEventRequest, Void>("trackEvent", TrackEventRequest.class) {
                // params is one string, not a map, so whoever builds the request and the
                // trackEvent implementation must encode and decode any structure inside it.
                @Override
                public void invoke(TrackEventRequest request, Callback<Void> callback) {
                    trackEvent(request, callback);
                }
            },
            new Method<TrackPageRequest, Void>("trackPage", TrackPageRequest.class) {
                // The request carries only pageName, and the callback returns Void, so nothing
                // reports the page name back to the caller.
                @Override
                public void invoke(TrackPageRequest request, Callback<Void> callback) {
                    trackPage(request, callback);
                }
            }
        );
    }
}
