package com.elveza.android.util.scheme;

import android.content.Context;

import com.elveza.android.util.flutter.FlutterService;

/**
 * Opens the page of a scheme route through {@link FlutterService}.
 */
public class SchemeRouter {

    public static void route(Context context, SchemeRoute route) {
        FlutterService.openPage(context, route);
    }
}
