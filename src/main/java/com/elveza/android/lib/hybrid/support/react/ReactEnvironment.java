package com.elveza.android.lib.hybrid.support.react;

/**
 * Process-wide React set-up, run once before the first host is built: it creates the shared
 * native-library loader.
 */
final class ReactEnvironment {
    private static boolean initialized;

    private ReactEnvironment() {
    }

    static synchronized void init() {
        if (!initialized) {
            initialized = true;
            ReactSoLoader.getInstance();
        }
    }
}
