package com.elveza.android.lib.hybrid.support.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.facebook.react.ReactInstanceManager;

/**
 * The view a React application renders into. It keeps the instance, the component and the initial
 * props of the application it runs; the React instance adds the rendered views as its children.
 */
public class EMReactRootView extends FrameLayout {
    private ReactInstanceManager reactInstanceManager;
    private String moduleName;
    private Bundle initialProperties;

    public EMReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        this.reactInstanceManager = manager;
        this.moduleName = moduleName;
        this.initialProperties = initialProperties;
    }

    /**
     * Detaches the running application and drops what it rendered.
     */
    public void unmountReactApplication() {
        reactInstanceManager = null;
        moduleName = null;
        initialProperties = null;
        removeAllViews();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    public String getModuleName() {
        return moduleName;
    }

    public Bundle getInitialProperties() {
        return initialProperties;
    }
}
