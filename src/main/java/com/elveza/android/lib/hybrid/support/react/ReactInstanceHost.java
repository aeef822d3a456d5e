/*
 * Owns one React Native instance for a bundle and moves it through integer states: 0 idle, 1
 * loading after onResume, 2 ready once the React context is initialized, 3 after reportError, and
 * 4 after onPause. Outside dev mode onResume asks BundleManager for the bundle. The load listener
 * publishes launch options and either starts from the local copy at once or waits up to five
 * seconds for an update; createReactInstance then builds a ReactInstanceManager with fixed and
 * configured packages and binds it to the activity callback group. Listeners hear option changes,
 * the ready transition with its source code, errors, and a final onReady on pause. reportError
 * accepts any thread and moves its state change onto the main thread.
 */
package com.elveza.android.lib.hybrid.support.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.BV.LinearGradient.LinearGradientPackage;
import com.dylanvann.fastimage.FastImageViewPackage;
import com.elveza.android.lib.bundle.BundleLoadListener;
import com.elveza.android.lib.bundle.BundleManager;
import com.elveza.android.lib.bundle.BundleManifest;
import com.elveza.android.lib.hybrid.core.HybridBridge;
import com.elveza.android.lib.hybrid.core.HybridPackage;
import com.elveza.android.lib.hybrid.core.service.AppInfoService;
import com.elveza.android.lib.hybrid.core.util.ActivityCallback;
import com.elveza.android.lib.hybrid.core.util.ActivityCallbackGroup;
import com.elveza.android.lib.hybrid.core.util.ListenerList;
import com.elveza.android.lib.hybrid.core.util.MainThreadUtils;
import com.elveza.android.lib.hybrid.support.react.module.ExceptionsManagerReactModule;
import com.elveza.android.lib.hybrid.support.react.module.HybridBridgeReactModule;
import com.elveza.android.lib.hybrid.support.react.plugin.design.PickerPackage;
import com.elveza.android.lib.hybrid.support.react.service.ReactAppInfoService;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;

import java.io.File;
import java.util.List;

class ReactInstanceHost implements ReactHost {
    private final ActivityCallbackGroup lifecycleRegistry = new ActivityCallbackGroup();
    private final ListenerList<HostListener> listeners =
            new ListenerList<HostListener>() {
                @Override
                protected HostListener[] newArray(int i) {
                    return new HostListener[i];
                }
            };
    private final Application application;
    private final BundleManager bundleManager;
    private final List<ReactPackage> packages;
    private final List<HybridPackage> hybridPackages;
    private final ErrorReporter errorHandler;
    private final ContextReadyCallback reactConfigurator;
    private final String bundleName;
    private final String appKey;
    private final String bundleFileName;
    private final String mainModulePath;
    private final String defaultMainComponent;
    private final boolean devMode;
    /**
     * Only moves forward: 0 to 1 in onResume, 1 to 2 in onInstanceReady, 1 or 2 to 3 in
     * reportError, and any other state to 4 in onPause.
     */
    private int state = 0;
    private ReactRuntime reactRuntime;
    private ReactStartParams launchParams;
    /**
     * Non-null while a BundleManager load is pending; cleared when an instance starts or resources
     * are released.
     */
    private BundleLoadListener bundleListener;
    private Runnable loadTimeoutTask;
    /**
     * Set when an instance is built and nulled by releaseResources; several readers copy it to a
     * local before the null check.
     */
    private volatile ReactInstanceManager reactInstanceManager;
    /**
     * True only while BackButtonHandler is calling the activity's onBackPressed.
     */
    private boolean backPressing;
    /**
     * Set by holdResultPending and cleared by a posted task, so it blocks back presses and
     * activity results until the main thread reaches that task.
     */
    private boolean resultPending;
    private Runnable resetTask;

    ReactInstanceHost(Application application, BundleManager bundleManager,
                      List<ReactPackage> packages, List<HybridPackage> hybridPackages, ErrorReporter errorHandler,
                      ContextReadyCallback reactConfigurator,
                      String bundleName, String appKey, String bundleFileName, String mainModulePath,
                      String defaultMainComponent, boolean devMode) {
        this.application = application;
        this.bundleManager = bundleManager;
        this.packages = packages;
        this.hybridPackages = hybridPackages;
        this.errorHandler = errorHandler;
        this.reactConfigurator = reactConfigurator;
        this.bundleName = bundleName;
        this.appKey = appKey;
        this.bundleFileName = bundleFileName;
        this.mainModulePath = mainModulePath;
        this.defaultMainComponent = defaultMainComponent;
        this.devMode = devMode;
    }

    @Override
    public int getState() {
        return state;
    }

    @Nullable
    @Override
    public ReactStartParams getLaunchOptions() {
        return launchParams;
    }

    @Nullable
    @Override
    public ReactRuntime getReactBundle() {
        return reactRuntime;
    }

    @Nullable
    @Override
    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    @Override
    public void onResume() {
        MainThreadUtils.checkMainThread();
        // Only the first resume starts loading; later calls, and calls after an error or pause, do
        // nothing.
        if (state == 0) {
            state = 1;
            if (devMode) {
                // Dev mode skips BundleManager and the so-loader prepare step, and it reports
                // source 1 when ready.
                createReactInstance("assets://hybrid/react/bundles/dev/index.bundle", 1);
            } else {
                installSoLoader();
                loadBundle();
            }
        }
    }

    private void installSoLoader() {
        ReactSoLoader.getInstance().prepare(application);
    }

    @MainThread
    private void loadBundle() {
        bundleListener = new BundleLoadListener() {
            @Override
            public void onLocalBundle(File dir, BundleManifest manifest, long timestamp) {
                // cached is true here, so the ReactStartParams get logCount false.
                onBundleLoaded(manifest, true);
                // With "local-first" and an unexpired local copy the listener detaches and starts
                // at once; otherwise it keeps listening for an update and arms the fallback timer.
                if (shouldUseLocalFirst(manifest, timestamp)) {
                    bundleManager.detach(this);
                    startInstance(dir, true);
                } else {
                    scheduleTimeout(dir);
                }
            }

            private boolean shouldUseLocalFirst(BundleManifest manifest, long timestamp) {
                if (!"local-first".equalsIgnoreCase(manifest.strategy)) {
                    return false;
                }
                return !isExpired(manifest, timestamp);
            }

            private boolean isExpired(BundleManifest manifest, long timestamp) {
                // Zero or negative expireSeconds means the local copy never expires.
                if (manifest.expireSeconds <= 0L) {
                    return false;
                }
                // Example: expireSeconds 60 and a timestamp 61000 ms in the past give 61000 >=
                // 60000, so the copy is expired.
                return System.currentTimeMillis() - timestamp >= manifest.expireSeconds * 1000L;
            }

            @Override
            public void onManifestUpdated(BundleManifest manifest) {
                onBundleLoaded(manifest, false);
            }

            @Override
            public void onError(Throwable error) {
                // Cancels the fallback so the local bundle is not started after the failure.
                cancelTimeout();
                // This is the only call that passes fatal as true, so load failures go to
                // errorHandler.reportError rather than reportWarning.
                reportError(error, true);
            }

            @Override
            public void onBundleReady(File dir, BundleManifest manifest, boolean updated) {
                cancelTimeout();
                // startInstance maps updated to source 3, otherwise to source 4.
                startInstance(dir, updated);
            }

            // Falls back to the local bundle when no update arrives within 5 seconds.
            private void scheduleTimeout(final File dir) {
                loadTimeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        // cancelTimeout and releaseResources both null this field, so the fallback
                        // is skipped if either ran first.
                        if (loadTimeoutTask != null) {
                            if (bundleListener != null) {
                                bundleManager.detach(bundleListener);
                            }
                            // The fallback uses the local dir and reports source 3.
                            startInstance(dir, true);
                        }
                    }
                };
                MainThreadUtils.postDelayed(loadTimeoutTask, 5000L);
            }

            private void cancelTimeout() {
                if (loadTimeoutTask != null) {
                    MainThreadUtils.removeCallbacks(loadTimeoutTask);
                    loadTimeoutTask = null;
                }
            }

            private void startInstance(File dir, boolean updated) {
                // Starting is skipped after an error or pause; bundleListener is cleared because
                // the load is settled.
                if (state == 1) {
                    bundleListener = null;
                    // Example: with the default name the file is dir/index.android.bundle, and its
                    // absolute path becomes the JS bundle file.
                    File bundleFile = new File(dir, bundleFileName);
                    String bundleUri = bundleFile.getAbsolutePath();
                    createReactInstance(bundleUri, updated ? 3 : 4);
                }
            }

            @Override
            public void onFinish() {
            }
        };
        bundleManager.load(bundleName, bundleListener);
    }


    @MainThread
    private void createReactInstance(final String bundlePath, final int source) {
        try {
            // A failure to load native libraries is reported as a warning and aborts the build;
            // reportError still moves state 1 to 3.
            ReactSoLoader.getInstance().load(application);
        } catch (ReactSoException e) {
            reportError(e, false);
            return;
        }
        final ReactInstanceManagerBuilder builder = ReactInstanceManager.builder();
        // Dev mode turns on developer support with the derived main module path; otherwise native
        // module exceptions go to reportError as non-fatal, which also moves the host to state 3.
        if (devMode) {
            builder.setUseDeveloperSupport(true);
            builder.setJSMainModulePath(mainModulePath);
        } else {
            builder.setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
                @Override
                public void handleException(Exception e) {
                    reportError(e, false);
                }
            });
        }
        builder.setApplication(application);
        builder.setJSBundleFile(bundlePath);
        // Starts in BEFORE_CREATE; the binder attached below receives the activity callbacks.
        builder.setInitialLifecycleState(LifecycleState.BEFORE_CREATE);
        builder.addPackage(new MainReactPackage());
        builder.addPackage(new PickerPackage());
        builder.addPackage(new RNCViewPagerPackage());
        builder.addPackage(new FastImageViewPackage());
        builder.addPackage(new RNGestureHandlerPackage());
        builder.addPackage(new LinearGradientPackage());
        // Captures launchParams as they are now, so options published later don't change the
        // provider's bundleId.
        builder.addPackage(new ReactModuleProvider(launchParams));
        // Configured packages are added after the fixed ones.
        builder.addPackages(packages);
        ReactInstanceManager manager = builder.build();
        reactInstanceManager = manager;
        final ReactLifecycleBinder provider = new ReactLifecycleBinder(manager, new BackButtonHandler());
        provider.attachTo(lifecycleRegistry);
        manager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
                // The listener removes itself so a later context creation does not call
                // onInstanceReady again.
                manager.removeReactInstanceEventListener(this);
                onInstanceReady(source);
            }
        });
        // Returns at once; onInstanceReady runs from the listener above.
        manager.createReactContextInBackground();
    }

    @Override
    public void onPause() {
        MainThreadUtils.checkMainThread();
        // Only the first call releases and notifies, and it also applies from states 0 and 3.
        if (state != 4) {
            state = 4;
            // Both are cleared so the getters return null after the pause.
            launchParams = null;
            reactRuntime = null;
            releaseResources();
            HostListener[] array = listeners.toArray();
            for (HostListener listener : array) {
                // onReady is sent only here, which ReactHostProxy treats as the host finishing.
                listener.onReady();
            }
            listeners.clear();
            // detachAll runs while the group still holds its callbacks; clear then empties it.
            lifecycleRegistry.detachAll();
            lifecycleRegistry.clear();
        }
    }

    @MainThread
    private void releaseResources() {
        // The pending load listener, the fallback timer and the React instance are each released
        // if present; both pause and error run this.
        if (bundleListener != null) {
            bundleManager.cancel(bundleListener);
            bundleListener = null;
        }
        if (loadTimeoutTask != null) {
            MainThreadUtils.removeCallbacks(loadTimeoutTask);
            loadTimeoutTask = null;
        }
        if (reactInstanceManager != null) {
            reactInstanceManager.destroy();
            reactInstanceManager = null;
        }
    }

    @Override
    public boolean sendEvent(String event, Bundle args) {
        // reactInstanceManager is only nulled when the state leaves 2, so it isn't null here.
        if (state == 2) {
            ReactContext context = reactInstanceManager.getCurrentReactContext();
            if (context != null) {
                DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
                        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
                if (emitter != null) {
                    // Null args send an empty map rather than null.
                    emitter.emit(event, args != null ? Arguments.fromBundle(args) : Arguments.createMap());
                    return true;
                }
            }
        }
        return false;
    }

    // Hands the back press to React when the instance is ready and resumed.
    @Override
    public boolean isLoaded() {
        // backPressing makes a nested call from the activity's own onBackPressed return false, and
        // resultPending stops a second press in the same main-thread turn.
        boolean success = state == 2 && !backPressing && !resultPending &&
                reactInstanceManager.getLifecycleState() == LifecycleState.RESUMED;
        if (success) {
            holdResultPending();
            // React then either handles the press in JS or calls
            // BackButtonHandler.invokeDefaultOnBackPressed.
            reactInstanceManager.onBackPressed();
        }
        return success;
    }

    @Override
    public boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // resultPending also suppresses a result that arrives right after a back press in the same
        // turn.
        boolean success = state == 2 && !resultPending;
        if (success) {
            holdResultPending();
            ReactInstanceManager manager = reactInstanceManager;
            manager.onActivityResult(activity, requestCode, resultCode, data);
        }
        // Returns true whether or not the result was forwarded.
        return true;
    }

    @MainThread
    private void holdResultPending() {
        // A second call while the flag is set neither reposts the task nor extends the hold.
        if (!resultPending) {
            resultPending = true;
            if (resetTask == null) {
                resetTask = new Runnable() {
                    @Override
                    public void run() {
                        resultPending = false;
                    }
                };
            }
            // The reset runs after the messages already queued, so the flag lasts for the rest of
            // this turn.
            MainThreadUtils.post(resetTask);
        }
    }

    @Override
    public void setActivityVisible(Activity activity, boolean visible) {
        lifecycleRegistry.add(ActivityCallback.obtain(activity, visible));
    }

    @Override
    public void attachActivity(Activity activity) {
        ActivityCallback callback = ActivityCallback.find(activity);
        if (callback != null) {
            lifecycleRegistry.remove(callback);
        }
    }

    void attachActivityCallback(ActivityCallback callback) {
        // Callbacks offered after the pause are ignored, so a late proxy cannot refill the cleared
        // group.
        if (state != 4) {
            lifecycleRegistry.add(callback);
        }
    }

    void detachActivityCallback(ActivityCallback callback) {
        lifecycleRegistry.remove(callback);
    }

    @Override
    public void addListener(HostListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(HostListener listener) {
        listeners.remove(listener);
    }

    @MainThread
    private void onBundleLoaded(BundleManifest manifest, boolean cached) {
        // Ignored unless loading, so a manifest update after the instance is ready does not change
        // launchParams.
        if (state == 1) {
            // Local manifests give logCount false and updated manifests give true.
            ReactStartParams options = new ReactStartParams(manifest, !cached);
            launchParams = options;
            HostListener[] array = listeners.toArray();
            for (HostListener listener : array) {
                listener.onOptionsChanged(options);
            }
        }
    }

    @MainThread
    private void onInstanceReady(int source) {
        // A context that finishes initializing after an error or pause is ignored.
        if (state == 1) {
            state = 2;
            // The main component is resolved from the launchParams current at this moment.
            reactRuntime = new ReactRuntime(reactInstanceManager, resolveMainComponent(launchParams));
            HostListener[] array = listeners.toArray();
            for (HostListener listener : array) {
                listener.onStateChanged(source);
            }
        }
    }

    /**
     * Example: "  Home " becomes "Home"; null, empty or blank values fall back to
     * defaultMainComponent, which the builder sets to "EMApp".
     */
    private String resolveMainComponent(ReactStartParams params) {
        if (params != null) {
            String component = params.mainComponent;
            if (component != null) {
                component = component.trim();
                if (component.length() != 0) {
                    return component;
                }
            }
        }
        return defaultMainComponent;
    }

    @AnyThread
    private void reportError(final Throwable error, boolean fatal) {
        // The report goes out on the calling thread with the launchParams current at that moment,
        // even if the state change below is skipped.
        if (errorHandler != null) {
            ReactStartParams params = launchParams;
            if (fatal) {
                errorHandler.reportError(bundleName, params, error);
            } else {
                errorHandler.reportWarning(bundleName, params, error);
            }
        }
        MainThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Only loading or ready hosts fail; after a pause the error is still reported, but
                // listeners hear nothing.
                if (state == 1 || state == 2) {
                    state = 3;
                    releaseResources();
                    HostListener[] array = listeners.toArray();
                    for (HostListener listener : array) {
                        listener.onError(error);
                    }
                }
            }
        });
    }

    private class ReactModuleProvider extends HybridReactPackage {
        private final String bundleId;

        ReactModuleProvider(ReactStartParams params) {
            // bundleId is fixed when the instance is built, and it is null when no manifest was
            // published, as in dev mode.
            this.bundleId = params != null ? params.bundleId : null;
        }

        @Override
        HybridContextModule createContext(ReactApplicationContext context) {
            HybridContextModule contextModule = new HybridContextModule(context);
            // AppInfoService is registered before reactConfigurator runs, so it is already present
            // in the module the callback receives.
            contextModule.register(AppInfoService.class, new ReactAppInfoService(bundleName, appKey, bundleId, devMode));
            if (reactConfigurator != null) {
                reactConfigurator.onContextReady(contextModule);
            }
            return contextModule;
        }

        @Override
        ExceptionsManagerReactModule createExceptionsModule() {
            // Read when this module is created, so devSupportManager is null if the manager field
            // is not set at that point.
            ReactInstanceManager manager = reactInstanceManager;
            DevSupportManager devSupportManager = manager != null ?
                    manager.getDevSupportManager() : null;
            return new ExceptionsManagerReactModule(devSupportManager, new ExceptionsManagerReactModule.ExceptionListener() {
                @Override
                public void onException(Exception exception) {
                    // JS exceptions are reported as errors but, unlike reportError, leave the
                    // state unchanged.
                    if (errorHandler != null) {
                        ReactStartParams params = launchParams;
                        errorHandler.reportError(bundleName, params, exception);
                    }
                }
            });
        }

        @Override
        HybridBridgeReactModule createBridgeModule(HybridContextModule context) {
            // Every bridge gets the same configured hybrid packages list.
            HybridBridge bridge = new HybridBridge(context, hybridPackages);
            return new HybridBridgeReactModule(bridge);
        }
    }

    private class BackButtonHandler implements DefaultHardwareBackBtnHandler {

        @Override
        public void invokeDefaultOnBackPressed() {
            Activity activity = getCurrentActivity();
            if (activity != null) {
                // Set around the activity call so isLoaded returns false for the nested back
                // press; finally resets it even if onBackPressed throws.
                backPressing = true;
                try {
                    activity.onBackPressed();
                } finally {
                    backPressing = false;
                }
            }
        }

        private Activity getCurrentActivity() {
            // Returns null when the instance was released or its context is not created yet.
            ReactInstanceManager manager = reactInstanceManager;
            if (manager != null) {
                ReactContext context = manager.getCurrentReactContext();
                if (context != null) {
                    return context.getCurrentActivity();
                }
            }
            return null;
        }
    }
}
