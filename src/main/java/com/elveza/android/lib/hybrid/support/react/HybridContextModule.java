/*
 * Builds the native hybrid context on top of a ReactApplicationContext. At construction it
 * subscribes one listener to the context's lifecycle and activity events and registers the
 * navigation and device API implementations keyed by their interfaces. Host resume, pause, destroy
 * and activity results are forwarded unchanged to the notify methods inherited from
 * HybridModuleBase, while new intents are ignored. The current activity is read from the React
 * context on each call rather than stored.
 */
package com.elveza.android.lib.hybrid.support.react;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.elveza.android.lib.hybrid.core.HybridModuleBase;
import com.elveza.android.lib.hybrid.core.api.DeviceApi;
import com.elveza.android.lib.hybrid.core.api.NavigationApi;
import com.elveza.android.lib.hybrid.support.react.api.DeviceApiImpl;
import com.elveza.android.lib.hybrid.support.react.api.NavigationApiImpl;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;

public class HybridContextModule extends HybridModuleBase {
    private final ReactApplicationContext reactContext;

    public HybridContextModule(@NonNull final ReactApplicationContext context) {
        super(context);

        reactContext = context;

        // One listener object serves both registrations, so lifecycle and activity callbacks share
        // the same forwarding path.
        final ReactEventListener listener = new ReactEventListener();
        context.addLifecycleEventListener(listener);
        context.addActivityEventListener(listener);

        register(NavigationApi.class, new NavigationApiImpl(this));
        register(DeviceApi.class, new DeviceApiImpl());
    }

    public ReactApplicationContext getReactContext() {
        return reactContext;
    }

    /**
     * Returns whatever activity React currently tracks, which can be null when none is attached.
     */
    @Override
    public Activity getActivity() {
        return reactContext.getCurrentActivity();
    }

    private class ReactEventListener implements ActivityEventListener, LifecycleEventListener {
        @Override
        public void onHostResume() {
            notifyHostResume();
        }

        @Override
        public void onHostPause() {
            notifyHostPause();
        }

        @Override
        public void onHostDestroy() {
            notifyHostDestroy();
        }

        @Override
        public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
            notifyActivityResult(activity, requestCode, resultCode, data);
        }

        @Override
        public void onNewIntent(final Intent intent) {
        }
    }
}
