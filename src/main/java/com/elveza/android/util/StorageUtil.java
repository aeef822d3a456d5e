package com.elveza.android.util;

import android.content.Context;

import java.io.File;

/**
 * The app's storage folders: its folder on external storage (when mounted) and its internal
 * files folder; paths come without a trailing separator.
 */
public class StorageUtil {

    private static Context context() {
        return AppContextHolder.getContext();
    }

    public static String getInternalRootDir() {
        return context().getFilesDir().getAbsolutePath();
    }


    /** The app's external files folder, or the internal one while no external storage is mounted. */
    public static String getExternalRootDir() {
        File dir = context().getExternalFilesDir(null);
        return dir != null ? dir.getAbsolutePath() : getInternalRootDir();
    }



    public static File getStorageDirectory() {
        return new File(getExternalRootDir());
    }
}
