package com.elribex.android.util;

import android.content.Context;

/**
 * Holds the application context for the live module's utilities; set once at start by
 * {@link #init(Context)}.
 */
public final class AppContext {
    private static Context context;

    private AppContext() {
    }

    /**
     * Keeps the application context of the given one; later calls replace it.
     */
    public static void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static int getDimenPx(int dimenResId) {
        return context.getResources().getDimensionPixelSize(dimenResId);
    }
}
