/*
 * Collects settings for a ReactHostManager through chained setters. build() requires an
 * Application, falls back to the installed default BundleManager, derives a main module path from
 * the bundle file name and passes everything to the manager's constructor. install() builds a
 * manager and publishes it as the process-wide instance that ReactHostManager.getInstance()
 * returns.
 */
package com.elveza.android.lib.hybrid.support.react;

import android.app.Application;

import com.elveza.android.lib.bundle.BundleManager;
import com.elveza.android.lib.hybrid.core.HybridPackage;
import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.List;

public class ReactHostBuilder {
    /**
     * The manager receives these same list objects, not copies, so packages added after build()
     * still appear in it.
     */
    private final List<ReactPackage> packages = new ArrayList<>();
    private final List<HybridPackage> hybridPackages = new ArrayList<>();
    private Application application;
    private BundleManager bundleManager;
    private ErrorReporter errorHandler;
    private ContextReadyCallback reactConfigurator;
    private String appKey;
    private String bundleFileName;
    private String mainModulePath;
    private String defaultMainComponent;
    private int cacheSize;
    private int cacheTimeout;

    ReactHostBuilder() {
        appKey = "react";
        bundleFileName = "index.android.bundle";
        defaultMainComponent = "EMApp";
        cacheSize = 10;
        // 300000, written as 5 * 60 * 1000; it is handed to ObjectCache together with cacheSize
        // for each host cache.
        cacheTimeout = 5 * 60 * 1000;
    }

    public ReactHostBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    public ReactHostBuilder setErrorHandler(ErrorReporter errorHandler) {
        this.errorHandler = errorHandler;
        return this;
    }

    public ReactHostBuilder addPackage(ReactPackage pkg) {
        // Null packages are skipped, so neither list ever holds null.
        if (pkg != null) {
            packages.add(pkg);
        }
        return this;
    }

    public ReactHostBuilder addHybridPackage(HybridPackage pkg) {
        if (pkg != null) {
            hybridPackages.add(pkg);
        }
        return this;
    }

    public ReactHostManager build() throws IllegalStateException {
        if (application == null) {
            throw new IllegalStateException("Application has not been set");
        }
        BundleManager bundleManager = this.bundleManager;
        if (bundleManager == null) {
            // The default is stored on the builder, so a second build() reuses it even if the
            // installed default changes later.
            bundleManager = BundleManager.getDefault();
            if (bundleManager != null) {
                this.bundleManager = bundleManager;
            } else {
                throw new IllegalStateException("Default BundleManager has not been installed");
            }
        }
        // Derive the main module path from the bundle file name without its extension.
        if (mainModulePath == null && bundleFileName != null) {
            // Uses the first dot: "index.android.bundle" gives index 5 and the path "index"; a
            // name with no dot leaves mainModulePath null.
            final int p = bundleFileName.indexOf('.');
            if (p != -1) {
                mainModulePath = bundleFileName.substring(0, p);
            }
        }
        return new ReactHostManager(application, bundleManager, packages, hybridPackages, errorHandler,
                reactConfigurator, appKey, bundleFileName, mainModulePath, defaultMainComponent, cacheSize, cacheTimeout);
    }

    public void install() throws IllegalStateException {
        // Replaces any earlier instance; getInstance() returns null until this runs.
        ReactHostManager.setInstance(build());
    }
}
