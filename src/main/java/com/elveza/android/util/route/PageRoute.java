package com.elveza.android.util.route;

import android.os.Bundle;

import com.elveza.android.util.flutter.FlutterRoute;

/**
 * A page route ("em://...") with its arguments; see {@link FlutterRoute}.
 */
public class PageRoute extends FlutterRoute {

    public PageRoute(String url, Bundle bundle) {
        super(url, bundle);
    }
}
