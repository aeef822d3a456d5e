package com.elveza.android.debug.memory;

import android.content.Context;
import android.os.Debug;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Writes a heap dump of the app (an .hprof file) into its external files folder, for the
 * diagnostics page.
 */
public final class MemoryDumper {

    private static final String TAG = "MemoryDumper";

    private MemoryDumper() {
    }

    /** Dumps the heap; false when there is no folder to write to or the dump fails. */
    public static boolean dumpHeap() {
        Context context = AppContextHolder.getContext();
        File dir = context == null ? null : context.getExternalFilesDir(null);
        if (dir == null) {
            return false;
        }
        File file = new File(dir, "dump_" + System.currentTimeMillis() + ".hprof");
        try {
            Debug.dumpHprofData(file.getAbsolutePath());
            Logger.info(TAG, "heap dumped to " + file.getAbsolutePath());
            return true;
        } catch (IOException | RuntimeException e) {
            Logger.info(TAG, "heap dump failed: " + e);
            return false;
        }
    }
}
