/*
 * Measures one React page load. start stamps a random page UUID and a start time and binds the
 * name, group and UUID to the activity; later, reportSuccess or reportError sends the elapsed time
 * under the same UUID. start must come first: without it pageUUID is null and startTime is 0, so
 * the duration would be the time since boot.
 */
package com.elveza.android.hybrid.internal.report;

import android.app.Activity;
import android.os.SystemClock;

import com.elveza.android.lib.hybrid.support.react.ReactStartParams;
import com.elveza.android.lib.tracking.TrackManager;

import java.util.HashMap;
import java.util.UUID;

public class PageLoadTracker {

    private final String name;
    private String pageUUID;
    private long startTime;

    /**
     * Package-private; HybridEventReporter.startPageTracking creates and starts each instance.
     */
    PageLoadTracker(String name) {
        this.name = name;
    }

    void start(Activity activity) {
        pageUUID = UUID.randomUUID().toString();
        startTime = currentTime();
        HashMap<String, Object> attr = new HashMap<>();
        attr.put("dName", name);
        attr.put("dGroup", "rn");
        attr.put("dPageUUID", pageUUID);
        TrackManager.bindPage(activity, attr);
    }

    public void reportSuccess(ReactStartParams rnParams, int loadType) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("name", name);
            params.put("group", "rn");
            params.put("pageUUID", pageUUID);
            // For example, a start at 10,000 ms and a report at 10,750 ms give a duration of 750.
            params.put("duration", currentTime() - startTime);
            if (rnParams != null) {
                params.put("version", rnParams.version);
            }
            // Load types 4, 3 and 2 map to download, local and bridge; any other value adds no
            // loadType key.
            switch (loadType) {
                case 4:
                    params.put("loadType", "download");
                    break;
                case 3:
                    params.put("loadType", "local");
                    break;
                case 2:
                    params.put("loadType", "bridge");
                    break;
                default:
                    break;
            }
            TrackManager.track(null, "emhybrid.enter.success", params, "enter", false);
        } catch (Throwable ignore) {
        }
    }

    public void reportError(ReactStartParams rnParams) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("name", name);
            params.put("group", "rn");
            params.put("pageUUID", pageUUID);
            params.put("duration", currentTime() - startTime);
            if (rnParams != null) {
                params.put("version", rnParams.version);
            }
            TrackManager.track(null, "emhybrid.enter.error", params, "enter", false);
        } catch (Throwable ignore) {
        }
    }

    private static long currentTime() {
        // elapsedRealtime counts from boot, includes deep sleep and ignores wall-clock changes, so
        // clock adjustments do not skew durations.
        return SystemClock.elapsedRealtime();
    }
}
