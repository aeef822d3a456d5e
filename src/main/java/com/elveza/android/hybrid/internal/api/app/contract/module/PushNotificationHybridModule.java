/*
 * Declares an abstract notification-permission module with two calls. checkPermissions takes no
 * input and replies with three flags: alert, badge and sound. requestPermissions takes a list of
 * permission strings and reports completion only. The list holds two Method entries from
 * Arrays.asList.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Arrays;
import java.util.List;

/**
 * 合约式Hybrid模块
 */
public abstract class PushNotificationHybridModule implements HybridModule {

    @Override
    public List<Method> getMethods() {
        return Arrays.asList(
                new Method<Void, CheckPermissionsResponse>("checkPermissions", Void.class) {
                    @Override
                    public void invoke(Void args, Callback<CheckPermissionsResponse> c) {
                        checkPermissions(c);
                    }
                },
                new Method<RequestPermissionsRequest, Void>("requestPermissions", RequestPermissionsRequest.class) {
                    @Override
                    public void invoke(RequestPermissionsRequest args, Callback<Void> c) {
                        requestPermissions(args, c);
                    }
                });
    }
    public abstract void requestPermissions(RequestPermissionsRequest args, Callback<Void> c);
    public abstract void checkPermissions(Callback<CheckPermissionsResponse> c);

    @Model
    public static class RequestPermissionsRequest {
        /**
         * permissions reaches requestPermissions as sent. A null or empty list is not rejected
         * here.
         */
        public List<String> permissions;
    }

    @Model
    public static class CheckPermissionsResponse {
        /**
         * The three flags are primitive booleans and default to false. Any flag the implementation
         * leaves unset therefore reads as not granted.
         */
        public boolean alert;
        public boolean badge;
        public boolean sound;
    }
}
