package com.elveza.android.lib.modules;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elveza.android.lib.modules.navigator.Navigator;
import com.elveza.android.lib.modules.service.ServiceCreator;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry of the app's modules: looks up the services they register by type, and opens their
 * pages by module name and action through the navigators they register.
 */
public final class ModuleRouter {

    private static final String TAG = "ModuleRouter";

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();
    private static final Map<String, Navigator> NAVIGATORS = new ConcurrentHashMap<>();

    private ModuleRouter() {
    }

    /** Creates the modules in order, then tells each that all have been created. */
    public static void init(Application application, List<? extends Module> modules) {
        for (Module module : modules) {
            module.onCreate(application);
        }
        for (Module module : modules) {
            module.onPostCreate(application);
        }
    }

    static void registerService(Class<?> type, Object service) {
        SERVICES.put(type, service);
    }

    static void registerNavigator(String moduleName, Navigator navigator) {
        NAVIGATORS.put(moduleName, navigator);
    }

    /** The service registered under the type, or null when no module registered one. */
    public static <T> T getService(Class<T> type) {
        Object service = SERVICES.get(type);
        if (service instanceof ServiceCreator && !type.isInstance(service)) {
            service = ((ServiceCreator) service).provide();
        }
        if (service == null) {
            Log.w(TAG, "no service registered for " + type.getName());
        }
        return type.cast(service);
    }

    /**
     * Asks the module's navigator to open the page named by the action. With a request code
     * (not negative) and an activity as context, the page is started for a result to that
     * activity. False when the module or the page is unknown.
     */
    public static boolean open(Context context, String module, String action, Bundle args, int requestCode) {
        Navigator navigator = NAVIGATORS.get(module);
        if (navigator == null) {
            Log.w(TAG, "no navigator registered for module " + module);
            return false;
        }
        if (args == null) {
            args = new Bundle();
        }
        if (action == null) {
            action = "";
        }
        Context target = requestCode >= 0 && context instanceof Activity
                ? new ResultContext((Activity) context, requestCode) : context;
        return navigator.onStart(target, action, args);
    }

    public static boolean open(Context context, String module, String action, Bundle args) {
        return open(context, module, action, args, -1);
    }

    public static boolean open(Context context, String module, Bundle args) {
        return open(context, module, "", args, -1);
    }

    public static boolean open(Context context, String module, String action) {
        return open(context, module, action, null, -1);
    }

    public static boolean open(Context context, String module) {
        return open(context, module, "", null, -1);
    }

    public static boolean startForResult(Context context, String module, String action, int requestCode) {
        return open(context, module, action, null, requestCode);
    }

    /**
     * The context a navigator gets for a request with a result: it starts the navigator's
     * activity for a result to the calling activity, in the caller's task.
     */
    private static class ResultContext extends ContextWrapper {
        private final Activity activity;
        private final int requestCode;

        ResultContext(Activity activity, int requestCode) {
            super(activity);
            this.activity = activity;
            this.requestCode = requestCode;
        }

        @Override
        public void startActivity(Intent intent) {
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        public void startActivity(Intent intent, Bundle options) {
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivityForResult(intent, requestCode, options);
        }
    }
}
