/*
 * Declares an abstract permissions module with three calls. request takes one permission string,
 * requestMultiple takes a list of them, and openSettings takes a single permission. Every callback
 * carries Void, so no grant or denial data comes back through these entries, only completion.
 * invoke forwards each request object without inspecting it.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Arrays;
import java.util.List;

/**
 * 合约式Hybrid模块
 */
public abstract class PermissionsHybridModule implements HybridModule {

    @Override
    public List<Method> getMethods() {
        return Arrays.asList(
                new Method<RequestRequest, Void>("request", RequestRequest.class) {
                    @Override
                    public void invoke(RequestRequest args, Callback<Void> c) {
                        request(args, c);
                    }
                },
                new Method<RequestMultipleRequest, Void>("requestMultiple", RequestMultipleRequest.class) {
                    @Override
                    public void invoke(RequestMultipleRequest args, Callback<Void> c) {
                        requestMultiple(args, c);
                    }
                },
                new Method<OpenSettingsRequest, Void>("openSettings", OpenSettingsRequest.class) {
                    @Override
                    public void invoke(OpenSettingsRequest args, Callback<Void> c) {
                        openSettings(args, c);
                    }
                });
    }
    public abstract void openSettings(OpenSettingsRequest args, Callback<Void> c);
    public abstract void requestMultiple(RequestMultipleRequest args, Callback<Void> c);
    public abstract void request(RequestRequest args, Callback<Void> c);

    @Model
    public static class OpenSettingsRequest {
        /**
         * permission is a free String here as in RequestRequest. The contract defines no valid set
         * of values.
         */
        public String permission;
    }

    @Model
    public static class RequestMultipleRequest {
        /**
         * A null or empty permissions list reaches requestMultiple unchanged. Duplicate entries
         * are not removed by the contract.
         */
        public List<String> permissions;
    }

    @Model
    public static class RequestRequest {
        public String permission;
    }
}
