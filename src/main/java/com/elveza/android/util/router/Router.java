package com.elveza.android.util.router;

import android.content.Context;

import com.elveza.android.util.flutter.FlutterService;

/**
 * Opens the page of a route request through {@link FlutterService}.
 */
public class Router {

    public static void open(Context context, RouteRequest request) {
        FlutterService.openPage(context, request);
    }
}
