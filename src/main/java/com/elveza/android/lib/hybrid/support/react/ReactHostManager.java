/*
 * Holds the global React host configuration and hands out ReactHost proxies backed by one of two
 * lazily created caches, a shared one and an isolated one. getHost wraps the chosen cache in a
 * fresh ReactHostProxy, and the proxy acquires a ReactInstanceHost from that cache. HostCache
 * builds hosts from the stored configuration, pauses them when the cache discards them, and
 * reports errored or paused hosts as invalid. destroyHost snapshots both caches under the
 * manager's lock and pauses the matching host on the main thread. Loading the class runs
 * ReactEnvironment.init() once.
 */
package com.elveza.android.lib.hybrid.support.react;

import android.app.Application;
import android.os.Build;

import androidx.annotation.MainThread;

import com.elveza.android.lib.bundle.BundleManager;
import com.elveza.android.lib.hybrid.core.HybridPackage;
import com.elveza.android.lib.hybrid.core.util.MainThreadUtils;
import com.elveza.android.lib.hybrid.core.util.ObjectCache;
import com.facebook.react.ReactPackage;

import java.util.List;

public class ReactHostManager {
    /**
     * Volatile so a manager published by install() on one thread is seen by getInstance() on
     * another.
     */
    private static volatile ReactHostManager instance;

    public static final boolean isJellyBeanOrLater =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

    private final Application application;
    private final BundleManager bundleManager;
    private final List<ReactPackage> packages;
    private final List<HybridPackage> hybridPackages;
    private final ErrorReporter errorHandler;
    private final ContextReadyCallback reactConfigurator;
    private final String appKey;
    private final String bundleFileName;
    private final String mainModulePath;
    private final String defaultMainComponent;
    private final int cacheSize;
    private final int cacheTimeout;

    private HostCache sharedCache;
    private HostCache isolatedCache;

    static {
        // Runs once when the class is first loaded, before any manager exists.
        ReactEnvironment.init();
    }

    static void setInstance(ReactHostManager hostManager) {
        instance = hostManager;
    }

    public static ReactHostManager getInstance() {
        return instance;
    }

    ReactHostManager(Application application, BundleManager bundleManager, List<ReactPackage> packages,
                     List<HybridPackage> hybridPackages, ErrorReporter errorHandler,
                     ContextReadyCallback reactConfigurator,
                     String appKey, String bundleFileName, String mainModulePath,
                     String defaultMainComponent, int cacheSize, int cacheTimeout) {
        this.application = application;
        this.bundleManager = bundleManager;
        this.packages = packages;
        this.hybridPackages = hybridPackages;
        this.errorHandler = errorHandler;
        this.reactConfigurator = reactConfigurator;
        this.appKey = appKey;
        this.bundleFileName = bundleFileName;
        this.mainModulePath = mainModulePath;
        this.defaultMainComponent = defaultMainComponent;
        this.cacheSize = cacheSize;
        this.cacheTimeout = cacheTimeout;
    }

    public static ReactHostBuilder newBuilder() {
        return new ReactHostBuilder();
    }

    public ReactHost getHost(String bundleName, boolean shared) {
        // Each call builds a new proxy; proxies for the same bundleName reach whatever host
        // ObjectCache keeps under that key.
        HostCache cache = shared ? getSharedCache() : getIsolatedCache();
        return new ReactHostProxy(cache, bundleName);
    }

    public void destroyHost(String bundleName) {
        destroyHosts(bundleName, false);
    }

    private void destroyHosts(final String bundleName, final boolean all) {
        final HostCache shared, isolated;
        // Only the two field reads are locked; the hosts are paused later on the main thread
        // without holding the lock.
        synchronized (this) {
            shared = sharedCache;
            isolated = isolatedCache;
        }
        // If neither cache has been created yet no host can exist, so nothing is posted.
        if (shared != null || isolated != null) {
            MainThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    destroyHostsIn(shared, bundleName);
                    destroyHostsIn(isolated, bundleName);
                }

                @MainThread
                private void destroyHostsIn(HostCache cache, String name) {
                    if (cache != null) {
                        // destroyHost passes false, so only the entry keyed by the bundle name is
                        // paused; true pauses every host in the cache.
                        if (all) {
                            for (ReactInstanceHost host : cache.getAll().values()) {
                                if (host != null) {
                                    host.onPause();
                                }
                            }
                        } else {
                            ReactInstanceHost host = cache.getAll().get(name);
                            if (host != null) {
                                host.onPause();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * synchronized so concurrent first calls create one cache, not two.
     */
    private synchronized HostCache getSharedCache() {
        if (sharedCache == null) {
            sharedCache = new HostCache(true);
        }
        return sharedCache;
    }

    private synchronized HostCache getIsolatedCache() {
        if (isolatedCache == null) {
            isolatedCache = new HostCache(false);
        }
        return isolatedCache;
    }

    private class HostCache extends ObjectCache<ReactInstanceHost> {
        private final boolean shared;

        HostCache(boolean shared) {
            super(cacheSize, cacheTimeout);
            this.shared = shared;
        }

        @Override
        protected ReactInstanceHost create(String key) {
            // The cache key becomes the host's bundleName, and the shared flag goes in the
            // constructor's last position, which ReactInstanceHost stores as devMode.
            return new ReactInstanceHost(application, bundleManager, packages, hybridPackages, errorHandler, reactConfigurator, key,
                    appKey, bundleFileName, mainModulePath, defaultMainComponent, shared);
        }

        @Override
        protected void destroy(ReactInstanceHost host) {
            // Pausing moves the host to state 4, which cancels its bundle load and destroys its
            // React instance.
            host.onPause();
        }

        @Override
        protected boolean isValid(ReactInstanceHost host) {
            // State 3 is set by ReactInstanceHost.reportError and state 4 by its onPause; neither
            // leads back to loading or ready, so such hosts are reported invalid.
            switch (host.getState()) {
                case 3:
                case 4:
                    return false;

                default:
                    return true;
            }
        }
    }
}
