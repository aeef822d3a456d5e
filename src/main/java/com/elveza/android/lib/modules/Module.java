package com.elveza.android.lib.modules;

import android.app.Application;

import com.elveza.android.lib.modules.navigator.Navigator;

/**
 * One feature module of the app. {@link ModuleRouter#init} creates every module when the
 * application starts: {@link #onCreate} registers the module's services and navigator, and
 * {@link #onPostCreate} runs once all modules have been created.
 */
public abstract class Module {

    protected abstract void onCreate(Application application);

    protected void onPostCreate(Application application) {
    }

    /** Makes the service (or a {@code ServiceCreator} that builds it) available under its type. */
    protected void registerService(Class<?> type, Object service) {
        ModuleRouter.registerService(type, service);
    }

    /** Makes the navigator open the pages requested under the module name. */
    protected void registerNavigator(String moduleName, Navigator navigator) {
        ModuleRouter.registerNavigator(moduleName, navigator);
    }
}
