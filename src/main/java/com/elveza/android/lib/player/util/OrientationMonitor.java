/*
 * Listens to the device tilt through OrientationEventListener, buckets the angle into integer
 * codes and, on a change, posts a delayed message on a main-looper Handler. setEnabled switches
 * the listener and resets requested and changePending; each sensor reading goes through
 * applyOrientation, which decides whether the new code is posted. defaultOrientation is static, so
 * it is shared by all instances.
 */
package com.elveza.android.lib.player.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.OrientationEventListener;

public abstract class OrientationMonitor {

    private class OrientationListener extends OrientationEventListener {

        OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Angles from 0 to 30, from 330 to 359, and the unknown value -1 fall to the else
            // branch, which only applies the current code again.
            if (orientation > 30 && orientation < 330) {

                if (orientation >= 60 && orientation <= 120) {
                    // The code chosen for a band depends on the current code, e.g. 90 degrees
                    // gives 4 when the current code is 2 and 1 otherwise.
                    applyOrientation(
                            OrientationMonitor.this.orientation == 2 ? 4 : 1);
                } else if (orientation >= 150 && orientation <= 210) {
                    applyOrientation(
                            OrientationMonitor.this.orientation == 3 ? 4 : 1);
                } else if (orientation >= 240 && orientation <= 300) {
                    applyOrientation(
                            OrientationMonitor.this.orientation == 2 ? 3 : 2);
                } else {
                    applyOrientation(1);
                }
            } else {
                applyOrientation(OrientationMonitor.this.orientation);
            }
        }
    }

    private Context context;
    private Handler handler;
    private OrientationEventListener listener;

    private int orientation;
    private int requested;

    private boolean enabled;
    private boolean changePending;
    private boolean forceUpdate;

    // 最近一次应用的方向
    private static int defaultOrientation = 1;

    public OrientationMonitor(Context context) {
        this.context = context.getApplicationContext();
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {

            // Marks that the next non-1 code after enabling is only recorded, not posted, until a
            // code 1 is seen or markDirty is called.
            changePending = true;

            this.enabled = enabled;
            this.requested = 1;

            // Drops any message still waiting from before the switch.
            handler.removeMessages(1);

            if (enabled) {
                if (listener == null) {
                    listener = new OrientationListener(context);
                }

                // Devices without a usable sensor leave the listener off; enable and disable are
                // skipped there.
                if (listener.canDetectOrientation()) {
                    listener.enable();
                }
            } else if (listener != null && listener.canDetectOrientation()) {
                listener.disable();
            }
        }
    }

    public void markDirty() {
        forceUpdate = true;
    }

    /**
     * Trace after enabling: 4 arrives, requested 1 differs, so requested becomes 4, but with
     * changePending true and forceUpdate false nothing is posted; a later 1 clears changePending,
     * and the next 4 is posted after 500 ms.
     */
    private void applyOrientation(int orientation) {
        this.orientation = orientation;
        if (orientation == 1) {
            changePending = false;
            return;
        }

        int requested = this.requested;
        if (requested != orientation) {
            defaultOrientation = orientation;

            this.requested = orientation;
            // A message goes out if markDirty was called, no change is pending, or the last
            // requested code was not 1.
            if (forceUpdate || changePending == false || requested != 1) {
                forceUpdate = false;

                // Removing before sending keeps at most one message pending, carrying the newest
                // code in arg1.
                handler.removeMessages(1);
                handler.sendMessageDelayed(handler.obtainMessage(
                        1, orientation, 0), 500);
            }
        }
    }

}
