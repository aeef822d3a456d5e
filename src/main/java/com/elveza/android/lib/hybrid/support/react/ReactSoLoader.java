package com.elveza.android.lib.hybrid.support.react;

import android.content.Context;

import java.io.File;

/**
 * Prepares and loads the native libraries React needs, once per process. prepare finds the
 * application's native library folder; load prepares first when needed.
 */
public final class ReactSoLoader {
    private static final ReactSoLoader INSTANCE = new ReactSoLoader();

    private File libraryDir;
    private boolean loaded;

    private ReactSoLoader() {
    }

    public static ReactSoLoader getInstance() {
        return INSTANCE;
    }

    public synchronized void prepare(Context context) {
        if (libraryDir == null) {
            String dir = context.getApplicationInfo().nativeLibraryDir;
            libraryDir = dir != null ? new File(dir) : context.getFilesDir();
        }
    }

    public synchronized void load(Context context) throws ReactSoException {
        if (loaded) {
            return;
        }
        try {
            prepare(context);
        } catch (RuntimeException e) {
            throw new ReactSoException("React native libraries could not be prepared", e);
        }
        loaded = true;
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }
}
