/*
 * Turns React runtime errors and bundle HTTP results into log lines, exception events and tracking
 * events. Fatal and soft errors follow the same three steps and differ only in tag and event name.
 * Each step catches its own throwable, so a failure in logging does not stop the upload or the
 * tracking call, and nothing reaches the caller. HTTP events are sent only while
 * RnConfig.trackEnable is on; error events are not gated.
 */
package com.elveza.android.hybrid.internal.report;

import android.app.Activity;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.hybrid.support.react.ReactStartParams;
import com.elveza.android.lib.tracking.TrackManager;
import com.elveza.android.logevent.LogEventReporter;
import com.elveza.android.logevent.StackTraceFormatter;
import com.elveza.android.logevent.bean.EmAppExceptionEventInfo;
import com.elveza.android.util.log.Logger;
import com.elveza.config.RnConfig;

import java.util.HashMap;

public class HybridEventReporter {

    /**
     * When called from the React error reporter, name receives the bundle version string, not a
     * component name.
     */
    public static void reportFatal(String name, ReactStartParams params, Throwable error) {
        logException("RNCrash", name, error);
        reportExceptionEvent("RNCrash", name, error);
        trackEnter("emhybrid.runtime.error.fatal", name, params);
    }

    public static void reportSoft(String name, ReactStartParams params, Throwable error) {
        logException("RNCrash_Soft", name, error);
        reportExceptionEvent("RNCrash_Soft", name, error);
        trackEnter("emhybrid.runtime.error.soft", name, params);
    }

    private static void logException(String tag, String name, Throwable error) {
        try {
            Logger.e(tag, name, error);
        } catch (Throwable ignore) {
        }
    }

    private static void reportExceptionEvent(String type, String name, Throwable error) {
        try {
            // Users who are not logged in are reported with an empty uid.
            String uid = AccountManager.isLoggedIn() ? AccountManager.currentUser.getUID() : "";
            String stacksStr = StackTraceFormatter.format(error);
            EmAppExceptionEventInfo eventInfo = new EmAppExceptionEventInfo(uid);
            eventInfo.setExceptExtend(type);
            // The message is the bracketed name followed by the formatted stack; for example, a
            // name of 2.1.0 gives "[2.1.0] " followed by the stack text.
            eventInfo.setExceptionMsg("[" + name + "] " + stacksStr);
            eventInfo.setExcept_type(EmAppExceptionEventInfo.ExceptionEventInfoType.OTHER);
            LogEventReporter.report(eventInfo);
        } catch (Throwable ignore) {
        }
    }

    private static void trackEnter(String event, String name, ReactStartParams params) {
        try {
            HashMap<String, Object> attr = new HashMap<>();
            attr.put("name", name);
            attr.put("group", "rn");
            // With null params the event carries only name and group, with no version key.
            if (params != null) {
                attr.put("version", params.version);
            }
            TrackManager.track(null, event, attr, "enter", false);
        } catch (Throwable ignore) {
        }
    }

    public static void trackManifestSuccess(String name, String msg, long duration) {
        trackHttp("emhybrid.http.manifest.success", name, msg, duration);
    }

    public static void trackManifestError(String name, String msg, long duration) {
        trackHttp("emhybrid.http.manifest.error", name, msg, duration);
    }

    public static void trackBundleSuccess(String name, String msg, long duration) {
        trackHttp("emhybrid.http.bundle.success", name, msg, duration);
    }

    public static void trackBundleError(String name, String msg, long duration) {
        trackHttp("emhybrid.http.bundle.error", name, msg, duration);
    }

    private static void trackHttp(String event, String name, String msg, long duration) {
        try {
            if (RnConfig.trackEnable.get()) {
                HashMap<String, Object> attr = new HashMap<>();
                attr.put("name", name);
                // The listener's msg is stored under the url key.
                attr.put("url", msg);
                attr.put("duration", duration);
                TrackManager.track(null, event, attr, "enter", false);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * The tracker is started before it is returned, so callers only need to report success or
     * error on it.
     */
    public static PageLoadTracker startPageTracking(Activity activity, String name) {
        PageLoadTracker pageTracker = new PageLoadTracker(name);
        pageTracker.start(activity);
        return pageTracker;
    }
}
