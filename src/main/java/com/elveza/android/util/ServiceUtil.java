package com.elveza.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.util.log.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the app's services, after the registered startup checks agree that a service may be
 * started now (test builds register one that watches foreground and background).
 */
public class ServiceUtil {

    private static final String TAG = "ServiceUtil";

    /** Tells whether a service may be started now. */
    public interface StartupChecker {
        boolean check();
    }

    private static final List<StartupChecker> checkers = new CopyOnWriteArrayList<>();

    public static void register(StartupChecker checker) {
        if (checker != null) {
            checkers.add(checker);
        }
    }

    /** Starts the service of {@code intent}; returns null when a check refuses or the system does. */
    public static ComponentName startService(Context context, Intent intent) {
        for (StartupChecker checker : checkers) {
            if (!checker.check()) {
                Logger.error(TAG, "startup check refused " + intent);
                return null;
            }
        }
        try {
            return context.startService(intent);
        } catch (IllegalStateException | SecurityException e) {
            Logger.error(TAG, "can't start " + intent, e);
            return null;
        }
    }
}
