/*
 * Exposes a trade-related native module to React Native JavaScript under the name Trade,
 * forwarding each call to a TradeHybridModule delegate supplied at construction. Each bridged
 * method follows the same path. The incoming ReadableMap is read into a typed request object. The
 * delegate is then called with that request and a PromiseCallback built around the JS promise. The
 * callback's serialize override turns the delegate's response into a WritableMap for JS, and any
 * exception thrown synchronously along the way rejects the promise with ERR_UNSPECIFIED.
 */
package com.elveza.android.hybrid.internal.react.legacy.module;

import com.elveza.android.hybrid.internal.api.app.contract.module.TradeHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.TradeHybridModule.AccountInfo;
import com.elveza.android.hybrid.internal.api.app.contract.module.TradeHybridModule.GetAccountInfoRequest;
import com.elveza.android.hybrid.internal.api.app.contract.module.TradeHybridModule.GetAccountInfoResponse;
import com.elveza.android.hybrid.internal.api.app.contract.module.TradeHybridModule.GetGlobalConfigurationRequest;
import com.elveza.android.hybrid.internal.api.app.contract.module.TradeHybridModule.GetGlobalConfigurationResponse;
import com.elveza.android.hybrid.internal.api.app.contract.module.TradeHybridModule.GetServerListResponse;
import com.elveza.android.hybrid.internal.api.app.contract.module.TradeHybridModule.RequestLoginRequest;
import com.elveza.android.hybrid.internal.api.app.contract.module.TradeHybridModule.RequestLoginResponse;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;

/**
 * Instance methods only pass the stored delegate into static twins, so all conversion and error
 * handling lives in static helpers that hold no state of their own.
 */
public class TradeReactModule extends BaseReactModule {

    /**
     * Returned by getName; React Native registers the module under this string, so JS reaches it
     * as the Trade native module.
     */
    public static final String NAME = "Trade";

    /**
     * Receives every call from this module; set once in the constructor and never replaced.
     */
    private final TradeHybridModule mDelegate;

    public TradeReactModule(TradeHybridModule delegate) {
        mDelegate = delegate;
    }

    /**
     * Called from JS with a request object and a promise; nothing is returned synchronously, and
     * the outcome travels through the promise.
     */
    @ReactMethod
    public void requestLogin(ReadableMap request, Promise promise) {
        requestLogin(mDelegate, request, promise);
    }

    /**
     * Deserializing happens inside the try, so a read that throws on a malformed map also lands in
     * the catch; failures the delegate reports later through the callback are outside this try.
     */
    private static void requestLogin(TradeHybridModule delegate, ReadableMap request, Promise promise) {
        try {
            delegate.requestLogin(
                    deserializeRequestLoginRequest(request),
                    new PromiseCallback<RequestLoginResponse>(promise) {
                        // Overrides PromiseCallback's hook that converts the delegate's response
                        // into a bridge map.
                        @Override
                        ReadableMap serialize(RequestLoginResponse response) {
                            return serializeRequestLoginResponse(response);
                        }
                    }
            );
        } catch (Throwable e) {
            // Only synchronous throws reach here; every method in this class uses the same code.
            promise.reject("ERR_UNSPECIFIED", e);
        }
    }

    /**
     * A null map yields a request with nothing set. Each key is copied only when present with the
     * expected JS type; otherwise the field keeps whatever the new request object starts with.
     * Example: {funcId: "x", force: "true"} sets funcId to x but leaves force untouched, because
     * the string is not a Boolean.
     */
    private static RequestLoginRequest deserializeRequestLoginRequest(ReadableMap map) {
        RequestLoginRequest request = new RequestLoginRequest();
        if (map == null) {
            return request;
        }
        if (map.hasKey("funcId") && map.getType("funcId") == ReadableType.String) {
            request.funcId = map.getString("funcId");
        }
        if (map.hasKey("module") && map.getType("module") == ReadableType.String) {
            request.module = map.getString("module");
        }
        if (map.hasKey("force") && map.getType("force") == ReadableType.Boolean) {
            request.force = map.getBoolean("force");
        }
        return request;
    }

    /**
     * hasLogin is always written; info appears only when the delegate filled it, so JS sees a
     * missing key rather than null when there is no account.
     */
    private static WritableMap serializeRequestLoginResponse(RequestLoginResponse response) {
        WritableMap map = Arguments.createMap();
        map.putBoolean("hasLogin", response.hasLogin);
        if (response.info != null) {
            map.putMap("info", serializeAccountInfo(response.info));
        }
        return map;
    }

    @ReactMethod
    public void getAccountInfo(ReadableMap request, Promise promise) {
        getAccountInfo(mDelegate, request, promise);
    }

    private static void getAccountInfo(TradeHybridModule delegate, ReadableMap request, Promise promise) {
        try {
            delegate.getAccountInfo(
                    deserializeGetAccountInfoRequest(request),
                    new PromiseCallback<GetAccountInfoResponse>(promise) {
                        @Override
                        ReadableMap serialize(GetAccountInfoResponse response) {
                            return serializeGetAccountInfoResponse(response);
                        }
                    }
            );
        } catch (Throwable e) {
            promise.reject("ERR_UNSPECIFIED", e);
        }
    }

    /**
     * Same rules as the login request, with module as the only field read.
     */
    private static GetAccountInfoRequest deserializeGetAccountInfoRequest(ReadableMap map) {
        GetAccountInfoRequest request = new GetAccountInfoRequest();
        if (map == null) {
            return request;
        }
        if (map.hasKey("module") && map.getType("module") == ReadableType.String) {
            request.module = map.getString("module");
        }
        return request;
    }

    /**
     * Produces the same keys as the login response, so one JS reader can handle both results.
     */
    private static WritableMap serializeGetAccountInfoResponse(GetAccountInfoResponse response) {
        WritableMap map = Arguments.createMap();
        map.putBoolean("hasLogin", response.hasLogin);
        if (response.info != null) {
            map.putMap("info", serializeAccountInfo(response.info));
        }
        return map;
    }

    @ReactMethod
    public void getGlobalConfiguration(ReadableMap request, Promise promise) {
        getGlobalConfiguration(mDelegate, request, promise);
    }

    private static void getGlobalConfiguration(TradeHybridModule delegate, ReadableMap request, Promise promise) {
        try {
            delegate.getGlobalConfiguration(
                    deserializeGetGlobalConfigurationRequest(request),
                    new PromiseCallback<GetGlobalConfigurationResponse>(promise) {
                        @Override
                        ReadableMap serialize(GetGlobalConfigurationResponse response) {
                            return serializeGetGlobalConfigurationResponse(response);
                        }
                    }

            );
        } catch (Throwable e) {
            promise.reject("ERR_UNSPECIFIED", e);
        }
    }

    /**
     * Same null and type rules as the other request readers; only module is copied.
     */
    private static GetGlobalConfigurationRequest deserializeGetGlobalConfigurationRequest(ReadableMap map) {
        GetGlobalConfigurationRequest request = new GetGlobalConfigurationRequest();
        if (map == null) {
            return request;
        }
        if (map.hasKey("module") && map.getType("module") == ReadableType.String) {
            request.module = map.getString("module");
        }
        return request;
    }

    /**
     * content is omitted when null, leaving JS an empty object.
     */
    private static WritableMap serializeGetGlobalConfigurationResponse(GetGlobalConfigurationResponse response) {
        WritableMap map = Arguments.createMap();
        if (response.content != null) {
            map.putString("content", response.content);
        }
        return map;
    }

    @ReactMethod
    public void getServerList(ReadableMap request, Promise promise) {
        // The request argument is not read; the delegate call takes only the callback.
        getServerList(mDelegate, promise);
    }

    private static void getServerList(TradeHybridModule delegate, Promise promise) {
        try {
            delegate.getServerList(
                    new PromiseCallback<GetServerListResponse>(promise) {
                        @Override
                        ReadableMap serialize(GetServerListResponse response) {
                            return serializeGetServerListResponse(response);
                        }
                    }
            );
        } catch (Throwable e) {
            promise.reject("ERR_UNSPECIFIED", e);
        }
    }

    /**
     * Each of the four URLs is copied only when non-null, so any subset of keys may reach JS.
     */
    private static WritableMap serializeGetServerListResponse(GetServerListResponse response) {
        WritableMap map = Arguments.createMap();
        if (response.financeServer != null) {
            map.putString("financeServer", response.financeServer);
        }
        if (response.h5Server != null) {
            map.putString("h5Server", response.h5Server);
        }
        if (response.chatOnlineUrl != null) {
            map.putString("chatOnlineUrl", response.chatOnlineUrl);
        }
        if (response.qrqmAdUrl != null) {
            map.putString("qrqmAdUrl", response.qrqmAdUrl);
        }
        return map;
    }


    /**
     * Shared by both login-state responses. Every field is optional: a null value drops its key
     * instead of writing null, so JS must test for key presence. Values are copied as strings
     * without change.
     */
    private static WritableMap serializeAccountInfo(AccountInfo info) {
        WritableMap map = Arguments.createMap();
        if (info.userId != null) {
            map.putString("userId", info.userId);
        }
        if (info.customerId != null) {
            map.putString("customerId", info.customerId);
        }
        if (info.username != null) {
            map.putString("username", info.username);
        }
        if (info.mobilePhone != null) {
            map.putString("mobilePhone", info.mobilePhone);
        }
        if (info.token != null) {
            map.putString("token", info.token);
        }
        if (info.branchCode != null) {
            map.putString("branchCode", info.branchCode);
        }
        if (info.uuid != null) {
            map.putString("uuid", info.uuid);
        }
        if (info.appKey != null) {
            map.putString("appKey", info.appKey);
        }
        if (info.appVersionName != null) {
            map.putString("appVersionName", info.appVersionName);
        }
        if (info.deviceType != null) {
            map.putString("deviceType", info.deviceType);
        }
        if (info.deviceImei != null) {
            map.putString("deviceImei", info.deviceImei);
        }
        if (info.deviceImsi != null) {
            map.putString("deviceImsi", info.deviceImsi);
        }
        if (info.deviceMacAddress != null) {
            map.putString("deviceMacAddress", info.deviceMacAddress);
        }
        if (info.androidOsv != null) {
            map.putString("androidOsv", info.androidOsv);
        }
        return map;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
