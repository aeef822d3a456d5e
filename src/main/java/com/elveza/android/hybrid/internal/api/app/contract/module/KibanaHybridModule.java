/*
 * Declares an abstract module with two reporting calls, trackEvent and trackException. Each takes
 * its own request model and is forwarded by invoke unchanged. Both callbacks carry Void, so the
 * caller learns only that the call finished, not any result data. The list is fixed-size, from
 * Arrays.asList.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Arrays;
import java.util.List;

/**
 * 合约式Hybrid模块
 */
public abstract class KibanaHybridModule implements HybridModule {

    @Override
    public List<Method> getMethods() {
        return Arrays.asList(
                new Method<TrackEventRequest, Void>("trackEvent", TrackEventRequest.class) {
                    @Override
                    public void invoke(TrackEventRequest args, Callback<Void> c) {
                        trackEvent(args, c);
                    }
                },
                new Method<TrackExceptionRequest, Void>("trackException", TrackExceptionRequest.class) {
                    @Override
                    public void invoke(TrackExceptionRequest args, Callback<Void> c) {
                        trackException(args, c);
                    }
                });
    }
    /**
     * 埋点
     */
    public abstract void trackEvent(TrackEventRequest args, Callback<Void> c);
    /**
     * 错误上报
     */
    public abstract void trackException(TrackExceptionRequest args, Callback<Void> c);

    /**
     * 错误上报
     */
    @Model
    public static class TrackExceptionRequest {
        /**
         * All three fields are Strings with no defaults. A caller may leave any of them null, and
         * trackException receives them as sent.
         */
        public String type;
        public String exceptionInfo;
        public String extend;
    }

    /**
     * 埋点
     */
    @Model
    public static class TrackEventRequest {
        /**
         * Besides operateType and action, the request has six more String fields. Any that are not
         * assigned stay null.
         */
        public String operateType;
        public String action;
        public String p1;
        public String p2;
        public String p3;
        public String p4;
        public String p5;
        public String p6;
    }
}
