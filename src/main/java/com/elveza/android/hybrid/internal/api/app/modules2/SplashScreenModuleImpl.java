/*
 * Handles the splash-screen commands. It finds the current container through the host's
 * NavigationApi module, then tells it to hide its splash screen or to stop hiding it
 * automatically. Both commands defer their work through ThreadUtil.post and report only through
 * the callback. A missing container is reported as ERR_UNSPECIFIED, and any thrown error is passed
 * to onException.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.hybrid.internal.api.app.contract.module.AutoHideHybridModule;
import com.elveza.android.lib.hybrid.core.HybridModule;
import com.elveza.android.lib.hybrid.core.HybridModuleBase;
import com.elveza.android.lib.hybrid.core.SplashHostView;
import com.elveza.android.lib.hybrid.core.api.NavigationApi;
import com.elveza.android.lib.hybrid.core.util.ThreadUtil;

public class SplashScreenModuleImpl extends AutoHideHybridModule {
    /**
     * Used only to look up NavigationApi each time a container is needed; no container is cached
     * between calls.
     */
    private final HybridModuleBase host;

    public SplashScreenModuleImpl(HybridModuleBase host) {
        this.host = host;
    }

    @Override
    public void hide(final HybridModule.Callback<Void> callback) {
        // hide returns before any work is done; the outcome reaches the caller later, through the
        // callback called by the posted runnable.
        ThreadUtil.post(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SplashHostView splashHostView = getContainer();
                            if (splashHostView == null) {
                                callback.onError("ERR_UNSPECIFIED", "获取当前容器失败");
                                return;
                            }

                            splashHostView.hideSplashScreen();

                            callback.onSuccess(null);
                        } catch (Throwable e) {
                            callback.onException(e);
                        }
                    }
                }
        );
    }

    @Override
    public void preventAutoHide(final HybridModule.Callback<Void> callback) {
        // Same flow as hide, but it asks the container to stop hiding the splash screen
        // automatically instead of hiding it now.
        ThreadUtil.post(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SplashHostView splashHostView = getContainer();
                            if (splashHostView == null) {
                                callback.onError("ERR_UNSPECIFIED", "获取当前容器失败");
                                return;
                            }

                            splashHostView.preventAutoHideSplashScreen();

                            callback.onSuccess(null);
                        } catch (Throwable e) {
                            callback.onException(e);
                        }
                    }
                }
        );
    }

    /**
     * Returns null when the host has no NavigationApi module or when that module reports no
     * current container. Both callers treat the two cases alike.
     */
    private SplashHostView getContainer() {
        NavigationApi navigationApi = this.host.getModule(NavigationApi.class);
        if (navigationApi == null) {
            return null;
        }

        return navigationApi.getCurrentContainer();
    }
}
