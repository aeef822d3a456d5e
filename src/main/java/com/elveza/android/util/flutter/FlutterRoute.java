package com.elveza.android.util.flutter;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A Flutter page to open: its route ("em://...") and its arguments.
 */
public class FlutterRoute {

    private final String url;
    private final Bundle bundle;

    public FlutterRoute(String url, Bundle bundle) {
        this.url = url;
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public String getUrl() {
        return url;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /** The arguments as a map, as the Flutter side takes them. */
    public Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<>();
        for (String key : bundle.keySet()) {
            params.put(key, bundle.get(key));
        }
        return params;
    }
}
