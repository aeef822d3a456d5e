/*
 * Outside code: a stand-in for the outside API library (api.ApiInitializer), which is not a public
 * artifact, written from its callers in this project.
 */
package api;

import android.content.Context;

/**
 * Stand-in for the outside API library's ApiInitializer (not a public artifact). It only keeps
 * the settings the app starts it with: the application context, whether test servers are used,
 * and the app's network settings object. No request is made from here.
 */
public final class ApiInitializer {

    private static Context context;
    private static boolean testMode;
    private static Object networkConfig;

    private ApiInitializer() {
    }

    public static synchronized void init(Context appContext, boolean isTestMode, Object config) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        testMode = isTestMode;
        networkConfig = config;
    }
}
