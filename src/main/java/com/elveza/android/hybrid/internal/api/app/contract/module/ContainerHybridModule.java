/*
 * Declares an abstract bridge module whose getMethods builds eight Method entries. Each entry
 * pairs a call name string with an argument class and forwards invoke to one of the abstract
 * methods below, which a subclass must implement. Calls that take no input pass Void.class, and
 * their invoke drops the args parameter. close and setSwipeBackEnabled pass their request class
 * and hand args through unchanged. Results go back only through the Callback given to each
 * abstract method. The nested @Model classes are the request and response shapes for these calls.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Arrays;
import java.util.List;

/**
 * 合约式Hybrid模块
 */
public abstract class ContainerHybridModule implements HybridModule {

    /**
     * getMethods creates new anonymous Method objects on every call, and Arrays.asList gives a
     * fixed-size list, so callers cannot add or remove entries. Each entry carries its name
     * string, not the Java method name. A rename on one side must be matched on the other, or the
     * string and the method it forwards to drift apart.
     */
    @Override
    public List<Method> getMethods() {
        return Arrays.asList(
                new Method<Void, GetApplicationInfoResponse>("getApplicationInfo", Void.class) {
                    @Override
                    public void invoke(Void args, Callback<GetApplicationInfoResponse> c) {
                        getApplicationInfo(c);
                    }
                },
                new Method<Void, GetDeviceInfoResponse>("getDeviceInfo", Void.class) {
                    @Override
                    public void invoke(Void args, Callback<GetDeviceInfoResponse> c) {
                        getDeviceInfo(c);
                    }
                },
                new Method<Void, GetSecurityInfoResponse>("getSecurityInfo", Void.class) {
                    @Override
                    public void invoke(Void args, Callback<GetSecurityInfoResponse> c) {
                        getSecurityInfo(c);
                    }
                },
                new Method<Void, GetSamplesResponse>("getSamples", Void.class) {
                    @Override
                    public void invoke(Void args, Callback<GetSamplesResponse> c) {
                        getSamples(c);
                    }
                },
                new Method<CloseRequest, Void>("close", CloseRequest.class) {
                    @Override
                    public void invoke(CloseRequest args, Callback<Void> c) {
                        close(args, c);
                    }
                },
                new Method<Void, TakeSnapshotResponse>("takeSnapshot", Void.class) {
                    @Override
                    public void invoke(Void args, Callback<TakeSnapshotResponse> c) {
                        takeSnapshot(c);
                    }
                },
                new Method<SetSwipeBackEnabledRequest, Void>("setSwipeBackEnabled", SetSwipeBackEnabledRequest.class) {
                    @Override
                    public void invoke(SetSwipeBackEnabledRequest args, Callback<Void> c) {
                        setSwipeBackEnabled(args, c);
                    }
                }, new Method<Void, GetEnvResponse>("getEnv", Void.class) {
                    @Override
                    public void invoke(Void args, Callback<GetEnvResponse> c) {
                        getEnv(c);
                    }
                });
    }
    /**
     * 关闭Container
     */
    public abstract void close(CloseRequest args, Callback<Void> c);
    /**
     * The only input is the enabled flag in the request. Completion is reported through c, which
     * carries no data (Void).
     */
    public abstract void setSwipeBackEnabled(SetSwipeBackEnabledRequest args, Callback<Void> c);
    /**
     * 获取APP信息
     */
    public abstract void getApplicationInfo(Callback<GetApplicationInfoResponse> c);
    public abstract void getDeviceInfo(Callback<GetDeviceInfoResponse> c);
    public abstract void getSecurityInfo(Callback<GetSecurityInfoResponse> c);
    public abstract void getSamples(Callback<GetSamplesResponse> c);
    public abstract void takeSnapshot(Callback<TakeSnapshotResponse> c);
    public abstract void getEnv(Callback<GetEnvResponse> c);

    /**
     * 关闭Container
     */
    @Model
    public static class CloseRequest {
        /**
         * CloseRequest is the only payload close receives. invoke passes it on as it arrived, so a
         * null object or a null result field reaches close unchanged.
         */
        public String result;
    }

    /**
     * 获取APP信息
     */
    @Model
    public static class GetApplicationInfoResponse {
        /**
         * Every field here is unset by the contract itself. Strings the implementation leaves
         * unassigned stay null, and bankocr stays false.
         */
        public String appId;
        public String appName;
        public String channel;
        public String appType;
        public String appVersionCode;
        public String appVersionName;
        public String locale;
        // 是否银行OCR识别的渠道控制
        public boolean bankocr;
    }
    /**
     * All twelve fields are Strings with no default, so any value the implementation cannot or
     * does not fill in stays null.
     */
    @Model
    public static class GetDeviceInfoResponse {
        public String androidosv;
        public String imei;
        public String uniqueId;
        public String instanceId;
        public String emAndroidId;
        public String euid;
        public String macAddress;
        public String phoneNumber;
        public String network;
        public String imsi;
        public String idfa;
        public String idfv;
    }

    @Model
    public static class GetSecurityInfoResponse {
        /**
         * GetSecurityInfoResponse holds two independent strings. The type does not require both to
         * be set together.
         */
        public String gToken;
        public String envContent;
    }

    @Model
    public static class GetSamplesResponse {
        /**
         * samples is a single String, so any structure inside it is left to the implementation and
         * the caller.
         */
        public String samples;
    }

    @Model
    public static class TakeSnapshotResponse {
        public String result;
    }

    @Model
    public static class SetSwipeBackEnabledRequest {
        /**
         * enabled is a primitive boolean, so a request whose field was never assigned reads as
         * false rather than null.
         */
        public boolean enabled;
    }

    @Model
    public static class GetEnvResponse {
        /**
         * env is a plain String. The contract fixes no set of allowed values.
         */
        public String env;
    }
}
