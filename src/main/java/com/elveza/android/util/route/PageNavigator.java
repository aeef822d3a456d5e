package com.elveza.android.util.route;

import android.content.Context;

import com.elveza.android.util.flutter.FlutterService;

/**
 * Opens a page route through {@link FlutterService}.
 */
public class PageNavigator {

    public static void open(Context context, PageRoute route) {
        FlutterService.openPage(context, route);
    }
}
