package com.elveza.android.lib.hybrid.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

/**
 * A hybrid module: a named set of methods that H5, React and Flutter pages call through
 * HybridDispatcher. Each method decodes its request JSON into its request class and answers
 * through a Callback.
 */
public interface HybridModule {

    List<Method> getMethods();

    /**
     * Marks a request or response class that is carried as JSON between the page and the module.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface Model {
    }

    /**
     * One exposed method: its name, the class its request JSON is decoded into (Void.class for
     * none) and the call itself.
     */
    abstract class Method<I, O> {
        private final String name;
        private final Class<I> requestType;

        public Method(String name, Class<I> requestType) {
            this.name = name;
            this.requestType = requestType;
        }

        public String getName() {
            return name;
        }

        public Class<I> getRequestType() {
            return requestType;
        }

        public abstract void invoke(I args, Callback<O> callback);
    }

    /**
     * Receives the result of one call. onError without a throwable and onException both end in
     * onError(code, msg, throwable).
     */
    abstract class Callback<T> {
        public static final String ERR_UNSPECIFIED = "ERR_UNSPECIFIED";

        public abstract void onSuccess(T value);

        public abstract void onError(@NonNull String code, @NonNull String msg, @Nullable Throwable throwable);

        public void onError(@NonNull String code, @NonNull String msg) {
            onError(code, msg, null);
        }

        public void onException(Throwable throwable) {
            String msg = throwable != null && throwable.getMessage() != null ? throwable.getMessage() : "";
            onError(ERR_UNSPECIFIED, msg, throwable);
        }
    }
}
