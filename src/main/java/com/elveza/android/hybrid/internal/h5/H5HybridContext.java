/*
 * Hybrid module context for a web page. It takes its activity and view from the handler's
 * ListenerDispatcher on each call, and subscribes to that dispatcher so the page's activity
 * results, resume, pause and destroy reach the modules through the base class's notify methods. It
 * also registers a DeviceApi implementation for modules to look up.
 */
package com.elveza.android.hybrid.internal.h5;

import android.app.Activity;
import android.content.Intent;

import com.elveza.android.lib.h5.listener.H5LifecycleListener;
import com.elveza.android.lib.h5.view.H5View;
import com.elveza.android.lib.h5.view.H5WebView;
import com.elveza.android.lib.hybrid.core.HybridModuleBase;
import com.elveza.android.lib.hybrid.core.api.DeviceApi;
import com.elveza.android.lib.hybrid.support.react.api.DeviceApiImpl;

public class H5HybridContext extends HybridModuleBase {

    /**
     * Shared with H5HybridHandler, which feeds it lifecycle events.
     */
    private H5HybridHandler.ListenerDispatcher host;

    public H5HybridContext(H5HybridHandler.ListenerDispatcher host) {
        // The base class gets the activity current at construction, while getActivity below asks
        // the host anew on every call.
        super(host.getActivity());
        this.host = host;
        this.host.addListener(
                new H5LifecycleListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // Passes the live activity from getActivity, not the one given at
                        // construction.
                        H5HybridContext.this.notifyActivityResult(H5HybridContext.this.getActivity(), requestCode, resultCode, data);
                    }

                    @Override
                    public void onResume() {
                        H5HybridContext.this.notifyHostResume();
                    }

                    @Override
                    public void onPause() {
                        H5HybridContext.this.notifyHostPause();
                    }

                    @Override
                    public void onDestroy() {
                        H5HybridContext.this.notifyHostDestroy();
                    }
                }
        );
        // the font manager that the bridge's Font.load registers its typefaces with
        register(DeviceApi.class, new DeviceApiImpl());
    }

    @Override
    public Activity getActivity() {
        // The root activity of the host's view, read at call time.
        return host.getActivity();
    }

    public H5WebView getWebView() {
        return host.getView();
    }

    /**
     * The page as an H5View (every page the hybrid handler is made for is one), or null.
     */
    public H5View getH5View() {
        H5WebView view = host.getView();
        return view instanceof H5View ? (H5View) view : null;
    }

}
