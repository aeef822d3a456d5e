/*
 * Outside code: a stand-in for FlutterBoost (com.idlefish.flutterboost), which no registry serves,
 * written from its callers in this project.
 */
package com.idlefish.flutterboost;

import android.app.Application;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import io.flutter.embedding.android.FlutterView;

/**
 * Stand-in for FlutterBoost's Platform: the settings FlutterBoost.init starts with, as built by
 * FlutterBoost.ConfigBuilder.
 */
public class Platform {

    final Application application;
    final INativeRouter router;
    final int whenEngineStart;
    final FlutterView.RenderMode renderMode;
    final FlutterBoost.BoostLifecycleListener lifecycleListener;

    Platform(Application application, INativeRouter router, int whenEngineStart,
             FlutterView.RenderMode renderMode, FlutterBoost.BoostLifecycleListener lifecycleListener) {
        this.application = application;
        this.router = router;
        this.whenEngineStart = whenEngineStart;
        this.renderMode = renderMode;
        this.lifecycleListener = lifecycleListener;
    }
}
