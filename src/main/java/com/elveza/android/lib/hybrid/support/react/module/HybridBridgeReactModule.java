/*
 * Exposes the hybrid bridge to React Native JavaScript. Each call hands a module name, method name
 * and JSON request to the HybridBridge, along with the caller's promise and one shared handler.
 * The handler settles that promise.
 */
package com.elveza.android.lib.hybrid.support.react.module;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.lib.hybrid.core.HybridBridge;
import com.elveza.android.lib.hybrid.core.HybridDispatcher;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;

/**
 * The "HybridBridge" native module: JavaScript calls a hybrid module method with a JSON request
 * and gets a promise of the JSON result.
 */
public class HybridBridgeReactModule extends BaseJavaModule {
    /**
     * One stateless handler serves every call, because the bridge passes each call's promise back
     * to it as its first argument.
     */
    private static final HybridDispatcher.ResultHandler<Promise> HANDLER = new HybridDispatcher.ResultHandler<Promise>() {
        @Override
        public void onSuccess(Promise promise, String data) {
            promise.resolve(data);
        }

        @Override
        public void onError(Promise promise, @NonNull String code, @NonNull String msg, @Nullable Throwable throwable) {
            // When a throwable is present, the rejection carries the code and the throwable, and
            // msg is not passed on.
            if (throwable != null) {
                promise.reject(code, throwable);
            } else {
                promise.reject(code, msg);
            }
        }
    };

    private final HybridBridge bridge;

    public HybridBridgeReactModule(HybridBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public String getName() {
        // JavaScript looks the module up under this name.
        return "HybridBridge";
    }

    @ReactMethod
    public void call(String module, String method, String request, Promise promise) {
        bridge.call(module, method, request, promise, HANDLER);
    }
}
