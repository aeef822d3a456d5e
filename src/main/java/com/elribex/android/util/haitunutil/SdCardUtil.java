package com.elribex.android.util.haitunutil;

/**
 * Whether the external storage can take the app's downloads and logs.
 */
public final class SdCardUtil {
    /** Free megabytes below which space counts as short. */
    private static final long MIN_FREE_MB = 50;

    private SdCardUtil() {
    }

    public static boolean hasEnoughSpace() {
        return StorageUtils.isSdCardAvailable() && StorageUtils.getAvailableSize() >= MIN_FREE_MB;
    }
}
