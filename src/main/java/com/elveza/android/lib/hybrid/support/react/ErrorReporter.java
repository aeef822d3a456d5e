/*
 * Sink for errors and warnings, each given a message, the throwable and, when known, the
 * ReactStartParams involved; implementations must accept calls from any thread.
 */
package com.elveza.android.lib.hybrid.support.react;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ErrorReporter {
    @AnyThread
    void reportError(@NonNull final String message, @Nullable final ReactStartParams options,
                     @NonNull final Throwable e);

    @AnyThread
    void reportWarning(@NonNull final String message, @Nullable final ReactStartParams options,
                       @NonNull final Throwable e);
}
