package com.elveza.android.util.router;

import android.os.Bundle;

import com.elveza.android.util.flutter.FlutterRoute;

/**
 * A request to open the page of a route ("em://..."), with or without arguments; see
 * {@link FlutterRoute}.
 */
public class RouteRequest extends FlutterRoute {

    public RouteRequest(String url) {
        super(url, null);
    }

    public RouteRequest(String url, Bundle bundle) {
        super(url, bundle);
    }
}
