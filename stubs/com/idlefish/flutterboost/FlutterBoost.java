/*
 * Outside code: a stand-in for FlutterBoost (com.idlefish.flutterboost), which no registry serves,
 * written from its callers in this project.
 */
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

import java.lang.ref.WeakReference;

/**
 * Stand-in for FlutterBoost's FlutterBoost (not a Maven artifact): keeps the current activity and
 * creates the shared engine when the configured moment comes, telling the lifecycle listener
 * before and after. The engine is the Flutter stand-in, which runs no Dart.
 */
public class FlutterBoost {

    private static FlutterBoost instance;

    private Platform platform;
    private FlutterEngine engine;
    private WeakReference<Activity> currentActivity;

    /**
     * Told around the creation of the shared engine.
     */
    public interface BoostLifecycleListener {
        void beforeCreateEngine();

        void onEngineCreated();
    }

    public static synchronized FlutterBoost instance() {
        if (instance == null) {
            instance = new FlutterBoost();
        }
        return instance;
    }

    /**
     * Starts tracking activities. With ANY_ACTIVITY_CREATED the engine is created when the next
     * activity is created; any other setting creates it now.
     */
    public void init(Platform platform) {
        this.platform = platform;
        platform.application.registerActivityLifecycleCallbacks(new ActivityTracker());
        if (platform.whenEngineStart != ConfigBuilder.ANY_ACTIVITY_CREATED) {
            startEngine();
        }
    }

    public FlutterEngine engine() {
        return engine;
    }

    public Activity currentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    private void startEngine() {
        if (engine != null) {
            return;
        }
        if (platform.lifecycleListener != null) {
            platform.lifecycleListener.beforeCreateEngine();
        }
        engine = new FlutterEngine(platform.application);
        if (platform.lifecycleListener != null) {
            platform.lifecycleListener.onEngineCreated();
        }
    }

    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = new WeakReference<>(activity);
            if (platform.whenEngineStart == ConfigBuilder.ANY_ACTIVITY_CREATED) {
                startEngine();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (currentActivity() == activity) {
                currentActivity = null;
            }
        }
    }

    /**
     * Builds the Platform settings for init.
     */
    public static class ConfigBuilder {
        public static final int ANY_ACTIVITY_CREATED = 1;

        private final Application application;
        private final INativeRouter router;
        private int whenEngineStart = ANY_ACTIVITY_CREATED;
        private FlutterView.RenderMode renderMode = FlutterView.RenderMode.texture;
        private BoostLifecycleListener lifecycleListener;

        public ConfigBuilder(Application application, INativeRouter router) {
            this.application = application;
            this.router = router;
        }

        public ConfigBuilder whenEngineStart(int whenEngineStart) {
            this.whenEngineStart = whenEngineStart;
            return this;
        }

        public ConfigBuilder renderMode(FlutterView.RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public ConfigBuilder lifecycleListener(BoostLifecycleListener lifecycleListener) {
            this.lifecycleListener = lifecycleListener;
            return this;
        }

        public Platform build() {
            return new Platform(application, router, whenEngineStart, renderMode, lifecycleListener);
        }
    }
}
