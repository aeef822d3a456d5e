/*
 * Configures the hybrid stack once at startup: an Empower callback that routes React page requests
 * to the hybrid module's navigator, and a bundle manager with its own HTTP clients, manifest URL
 * builder and network listener. It also builds a React host with native packages and an error
 * reporter, and registers the Flutter bridge. The bundle listener and the React error reporter
 * both forward to HybridEventReporter, so download outcomes and runtime crashes end up in the same
 * logging and tracking channels. Open requests sent through Empower carry the id, component and
 * initialProperties keys that HybridModule's ReactLauncher reads back into an activity intent.
 */
package com.elveza.android.hybrid.internal;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.elveza.account.AccountManager;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.hybrid.internal.api.app.modules.AppHybridModuleFactory;
import com.elveza.android.hybrid.internal.flutter.FlutterHybridBridge;
import com.elveza.android.hybrid.internal.react.legacy.LegacyModulePackage;
import com.elveza.android.hybrid.internal.react.legacy.LegacyViewPackage;
import com.elveza.android.hybrid.internal.react.view.HybridViewPackage;
import com.elveza.android.hybrid.internal.report.HybridEventReporter;
import com.elveza.android.lib.bundle.BundleManager;
import com.elveza.android.lib.bundle.BundleManifest;
import com.elveza.android.lib.bundle.BundleNetworkListener;
import com.elveza.android.lib.bundle.BundleSystem;
import com.elveza.android.lib.bundle.ManifestException;
import com.elveza.android.lib.bundle.ManifestProvider;
import com.elveza.android.lib.bundle.ManifestUtils;
import com.elveza.android.lib.empower.Empower;
import com.elveza.android.lib.empower.file.LogFileFilter;
import com.elveza.android.lib.hybrid.support.react.ErrorReporter;
import com.elveza.android.lib.hybrid.support.react.ReactHostBuilder;
import com.elveza.android.lib.hybrid.support.react.ReactHostManager;
import com.elveza.android.lib.hybrid.support.react.ReactStartParams;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.network.connect.http.okhttp.HttpClientProvider;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.flutter.FlutterService;
import com.elveza.android.util.log.LogPaths;
import com.elveza.config.RnConfig;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds no state; HybridModule.onCreate calls init right after HybridRuntime.init.
 */
class HybridInitializer {

    /**
     * Steps run in this order and share one catch, so a throw stops every later step; it is logged. For
     * example, a failure in setupBundles leaves React and Flutter uninstalled. Nothing reaches the
     * caller.
     */
    static void init(Application application) {
        try {
            setupEmpower();
            setupBundles(application);
            setupReact(application);
            setupFlutter(application);
        } catch (Throwable e) {
            Log.e("HybridInitializer", "hybrid setup failed", e);
        }
    }

    private static void setupEmpower() {
        Empower.setCallback(new Empower.Callback() {
            @Override
            public boolean openReact(Context context, String version, String componentName, Bundle initProps) {
                // The version argument is not forwarded: the bundle request reads the app key
                // pinned for it.
                Bundle params = new Bundle();
                // The component name doubles as the id, so the page opened here and the host torn
                // down in closeReact are keyed by the same string.
                params.putString("id", componentName);
                params.putString("component", componentName);
                params.putBundle("initialProperties", initProps);
                // The navigator name "react" makes HybridModule's ReactLauncher start the activity
                // with developer support off.
                ModuleRouter.open(context, ModuleNames.hybridModule, "react", params);
                return true;
            }

            @Override
            public void closeReact(Context context, String version, String componentName) {
                // Destroys the host keyed by componentName, the value openReact stored as id; the
                // version argument is ignored here too.
                ReactHostManager.getInstance().destroyHost(componentName);
            }

            @Override
            public List<File> getLogFiles(Context context) {
                // listFiles gives null when the log directory cannot be listed; an empty list is
                // returned then. The list is fixed-size.
                File[] files = new File(LogPaths.logDir).listFiles(LogFileFilter.withPrefix("eastmoney_log"));
                if (files == null) {
                    return Collections.emptyList();
                }
                return Arrays.asList(files);
            }
        });
    }

    private static void setupBundles(final Application application) {
        BundleManager mm = BundleSystem.getManager(application);
        mm.setBundleDir("bundles");
        // Manifest requests get 5-second connect, read and write timeouts; newBuilder derives both
        // clients from the shared client, so they reuse its connection pool and dispatcher and
        // override only the timeouts.
        OkHttpClient curlClient = HttpClientProvider.getClient().newBuilder().connectTimeout(5L, TimeUnit.SECONDS).readTimeout(5L, TimeUnit.SECONDS).writeTimeout(5L, TimeUnit.SECONDS).build();
        mm.setManifestClient(curlClient);
        // Bundle downloads allow 10 seconds for each of connect, read and write, double the
        // manifest limits.
        OkHttpClient downloadClient = HttpClientProvider.getClient().newBuilder().connectTimeout(10L, TimeUnit.SECONDS).readTimeout(10L, TimeUnit.SECONDS).writeTimeout(10L, TimeUnit.SECONDS).build();
        mm.setDownloadClient(downloadClient);
        mm.setManifestProvider(new ManifestProvider() {
            @Override
            public String getManifestUrl(String version) throws ManifestException {
                // The URL is built on every call, so the base URL from RnConfig, the current uid
                // and the app key pinned to this version are read fresh for each manifest request
                // rather than fixed at setup.
                return ManifestUtils
                        .urlBuilder(application)
                        .appKey(Empower.getAppKey(application, null, version))
                        .baseUrl(RnConfig.rnConfigUrl.get())
                        .version(version)
                        .appVersion(AppInfo.getAppVersion())
                        .type("rn")
                        .uid(AccountManager.currentUser.getUID())
                        .deviceId(DeviceInfo.getDeviceId(application))
                        .channel(AppInfo.getChannel())
                        .build();
            }

            @Override
            public BundleManifest parseManifest(String version, String url) throws ManifestException {
                // The version argument is unused; the result depends only on the URL.
                return ManifestUtils.parse(url);
            }
        });
        // Each of the four outcomes maps to the matching HybridEventReporter method, which records
        // it only while RnConfig.trackEnable is on.
        mm.setNetworkListener(new BundleNetworkListener() {
            @Override
            public void onManifestSuccess(String version, String msg, long duration) {
                HybridEventReporter.trackManifestSuccess(version, msg, duration);
            }

            @Override
            public void onManifestError(String version, String msg, long duration) {
                HybridEventReporter.trackManifestError(version, msg, duration);
            }

            @Override
            public void onBundleSuccess(String version, String msg, long duration) {
                HybridEventReporter.trackBundleSuccess(version, msg, duration);
            }

            @Override
            public void onBundleError(String version, String msg, long duration) {
                HybridEventReporter.trackBundleError(version, msg, duration);
            }
        });
        // Called after every setter above, so the manager starts with its directory, both clients,
        // the provider and the listener in place.
        mm.start();
    }

    private static void setupReact(Application application) {
        ReactHostBuilder builder = ReactHostManager.newBuilder();
        builder.setApplication(application);
        builder.addPackage(new LegacyModulePackage());
        builder.addPackage(new LegacyViewPackage());
        builder.addPackage(new HybridViewPackage());
        builder.addHybridPackage(new AppHybridModuleFactory());
        // Fatal errors go to reportFatal and warnings to reportSoft; both log, upload an exception
        // event and send a tracking event, differing only in tag and event name.
        builder.setErrorHandler(new ErrorReporter() {
            @Override
            public void reportError(String version, ReactStartParams params, Throwable error) {
                HybridEventReporter.reportFatal(version, params, error);
            }

            @Override
            public void reportWarning(String version, ReactStartParams params, Throwable error) {
                HybridEventReporter.reportSoft(version, params, error);
            }
        });
        builder.install();
    }

    private static void setupFlutter(Application application) {
        FlutterService.setBridge(new FlutterHybridBridge());
        // The bridge is registered before init, so it is already set when the Flutter service
        // starts.
        FlutterService.init(application);
    }
}
