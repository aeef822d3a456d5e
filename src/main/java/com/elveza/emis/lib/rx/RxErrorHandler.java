/*
 * Filters and routes errors coming out of RxJava streams. Every throwable is first handed to the
 * optional ErrorLogger, and then expected kinds are dropped. What remains goes either to the
 * current thread's uncaught-exception handler or to printStackTrace, depending on the
 * rethrowErrors flag fixed at construction.
 */
package com.elveza.emis.lib.rx;

import com.elveza.emis.lib.rx.cache.NullCacheDataException;

import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;

import java.io.IOException;

/**
 *
 * 错误统一处理
 */

public class RxErrorHandler implements Consumer {

    private ErrorLogger logger;
    private boolean rethrowErrors;

    public RxErrorHandler(ErrorLogger logger, boolean rethrowErrors) {
        this.logger = logger;
        this.rethrowErrors = rethrowErrors;
    }

    /**
     * The raw Consumer receives Object, so a non-Throwable value fails here with a
     * ClassCastException.
     */
    @Override public void accept(Object o) throws Exception {
        handleError((Throwable) o);
    }

    public void handleError(Throwable t) {
        if (logger != null) logger.log("RxErrorHandler", t);

        if (t instanceof OnErrorNotImplementedException) return;

        // Unwraps one level so the type checks below test the underlying cause rather than the
        // wrapper.
        if (t instanceof UndeliverableException) {
            t = t.getCause();
        }

        if(t instanceof NullCacheDataException) {
            return;
        }

        if (t instanceof IOException) {
            return;
        }

        if (t instanceof InterruptedException) {
            // fine, some blocking code was interrupted by a dispose call
            return;
        }

        if (rethrowErrors) {
            Thread.currentThread()
                    .getUncaughtExceptionHandler()
                    .uncaughtException(Thread.currentThread(), t);
        } else {
            t.printStackTrace();
        }
    }

    public interface ErrorLogger {
        void log(String tag, Throwable error);
    }
}
