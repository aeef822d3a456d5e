package com.elveza.android.util.flutter;

import android.app.Application;
import android.content.Context;

import com.elveza.android.util.log.Logger;

/**
 * Holds the Flutter provider that the hybrid module sets at start, and opens Flutter pages
 * through it.
 */
public class FlutterService {

    private static IFlutterProvider bridge;

    public static void setBridge(IFlutterProvider provider) {
        bridge = provider;
    }

    public static IFlutterProvider getBridge() {
        return bridge;
    }

    public static void init(Application application) {
        if (bridge != null) {
            bridge.init(application);
        }
    }

    /** Opens {@code route}; without a provider the page can't be shown and is logged. */
    public static void openPage(Context context, FlutterRoute route) {
        if (bridge == null) {
            Logger.warn("FlutterService", "no Flutter provider for " + route.getUrl());
            return;
        }
        bridge.openPage(context, route);
    }
}
