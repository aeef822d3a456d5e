package com.elveza.android.lib.hybrid.core.util;

/**
 * The main-thread helpers of {@link MainThreadUtils} under the name some modules use.
 */
public final class ThreadHelper extends MainThreadUtils {
    private ThreadHelper() {
    }
}
