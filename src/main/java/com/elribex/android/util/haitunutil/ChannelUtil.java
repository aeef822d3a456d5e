package com.elribex.android.util.haitunutil;

import com.elribex.android.util.AppContext;

/**
 * The distribution channel of this build, named by its package.
 */
public final class ChannelUtil {

    private ChannelUtil() {
    }

    public static String getChannelPackage() {
        return AppContext.getContext().getPackageName();
    }
}
