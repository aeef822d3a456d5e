/*
 * Callback handed a non-null HybridContextModule once it is available; it may run on any thread.
 */
package com.elveza.android.lib.hybrid.support.react;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

public interface ContextReadyCallback {
    @AnyThread
    void onContextReady(@NonNull final HybridContextModule context);
}
