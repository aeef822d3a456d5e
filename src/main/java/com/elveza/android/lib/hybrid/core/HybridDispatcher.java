/*
 * An unknown module or method, a request that does not decode, and a RuntimeException from the
 * method are all reported through the callback rather than thrown. Modules are cached by name in a
 * map that only findModule touches, under the dispatcher's lock, so a module instance lives as
 * long as its dispatcher. The second call overload wraps a callback that encodes each result as
 * JSON and hands it to a ResultHandler.
 */
package com.elveza.android.lib.hybrid.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes a call (module name, method name, request JSON) to the module that the packages
 * register under that name. Each module is created once per dispatcher, on its first call. The
 * request JSON is decoded into the method's request class; Void methods get null.
 */
public class HybridDispatcher {
    /**
     * Reported when Gson cannot turn the request text into the method's request class, for example
     * malformed JSON.
     */
    public static final String ERR_BAD_REQUEST = "ERR_BAD_REQUEST";
    /**
     * Reported for an unknown or null module name and for a method name the module does not list.
     */
    public static final String ERR_UNSUPPORTED_OPERATION = "ERR_UNSUPPORTED_OPERATION";

    /**
     * Shared by decode and by the result encoding in the ResultHandler overload.
     */
    private static final Gson GSON = new Gson();

    private final HybridModuleBase context;
    private final List<? extends HybridPackage> packages;
    /**
     * Filled only on a successful lookup, so an unknown name is searched again on every call.
     */
    private final Map<String, HybridModule> modules = new HashMap<>();

    public HybridDispatcher(HybridModuleBase context, List<? extends HybridPackage> packages) {
        this.context = context;
        this.packages = packages;
    }

    public HybridModuleBase getContext() {
        return context;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void call(String moduleName, String methodName, String request, HybridModule.Callback callback) {
        HybridModule module = findModule(moduleName);
        if (module == null) {
            callback.onError(ERR_UNSUPPORTED_OPERATION, "module not found: " + moduleName);
            return;
        }
        HybridModule.Method method = findMethod(module, methodName);
        if (method == null) {
            callback.onError(ERR_UNSUPPORTED_OPERATION, "method not found: " + moduleName + "." + methodName);
            return;
        }
        Object args;
        try {
            // Decoding happens before invoke, so a bad request never reaches the module.
            args = decode(request, method.getRequestType());
        } catch (RuntimeException e) {
            callback.onError(ERR_BAD_REQUEST, "bad request for " + moduleName + "." + methodName, e);
            return;
        }
        // Only RuntimeExceptions are caught; onException turns one into onError with
        // ERR_UNSPECIFIED and the exception's message, or "" when it has none.
        try {
            method.invoke(args, callback);
        } catch (RuntimeException e) {
            callback.onException(e);
        }
    }

    /**
     * Calls a method and hands its result, encoded as JSON, to the handler together with target.
     */
    public <T> void call(String moduleName, String methodName, String request, final T target,
                         final ResultHandler<T> handler) {
        call(moduleName, methodName, request, new HybridModule.Callback<Object>() {
            @Override
            public void onSuccess(Object value) {
                // A null result reaches the handler as null data; any other value is encoded, so a
                // String result "ok" arrives as the JSON text "\"ok\"", quotes included.
                handler.onSuccess(target, value == null ? null : GSON.toJson(value));
            }

            @Override
            public void onError(@NonNull String code, @NonNull String msg, @Nullable Throwable throwable) {
                handler.onError(target, code, msg, throwable);
            }
        });
    }

    /**
     * Returns null for methods with no request class or Void; otherwise the JSON is decoded into a
     * new instance of type.
     */
    private static Object decode(String request, Class<?> type) {
        if (type == null || type == Void.class) {
            return null;
        }
        // An empty or null request decodes as "{}", so the method gets an instance with default
        // field values rather than null.
        if (request == null || request.length() == 0) {
            return GSON.fromJson("{}", type);
        }
        return GSON.fromJson(request, type);
    }

    /**
     * Synchronized, so concurrent first calls for one name create a single module. Packages are
     * searched in list order and entries in package order; the first entry whose name matches is
     * created and cached.
     */
    private synchronized HybridModule findModule(String name) {
        if (name == null) {
            return null;
        }
        HybridModule module = modules.get(name);
        if (module == null) {
            // getModules is called again for each package on every uncached lookup.
            for (HybridPackage pkg : packages) {
                for (HybridPackage.ModuleEntry entry : pkg.getModules(context)) {
                    if (name.equals(entry.getName())) {
                        module = entry.create();
                        break;
                    }
                }
                if (module != null) {
                    modules.put(name, module);
                    break;
                }
            }
        }
        return module;
    }

    /**
     * The first method with a matching name wins; a null method list or a null name gives null.
     */
    private static HybridModule.Method findMethod(HybridModule module, String name) {
        List<HybridModule.Method> methods = module.getMethods();
        if (methods != null && name != null) {
            for (HybridModule.Method method : methods) {
                if (name.equals(method.getName())) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Receives the outcome of a call made with a target, such as a Flutter method-channel result.
     */
    public interface ResultHandler<T> {
        /**
         * data is null when the method succeeded with a null value, otherwise the result as JSON
         * text.
         */
        void onSuccess(T target, String data);

        void onError(T target, @NonNull String code, @NonNull String msg, @Nullable Throwable throwable);
    }
}
