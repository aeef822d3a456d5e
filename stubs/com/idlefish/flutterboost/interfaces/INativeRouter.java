/*
 * Outside code: a stand-in for FlutterBoost (com.idlefish.flutterboost), which no registry serves,
 * written from its callers in this project.
 */
package com.idlefish.flutterboost.interfaces;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for FlutterBoost's INativeRouter (FlutterBoost is not a Maven artifact): opens a native
 * page that a Flutter page asked for.
 */
public interface INativeRouter {

    void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts);
}
