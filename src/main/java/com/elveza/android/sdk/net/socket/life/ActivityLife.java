/*
 * Gives the singleton life for loop jobs that should run only while the app is in the foreground:
 * alive in the foreground, dead otherwise, and dead if the foreground check throws.
 */
package com.elveza.android.sdk.net.socket.life;

import android.util.Log;

import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;

/**
 * Activity生命周期控制
 * <p>
 * 只有当App在前台显示时，才是活的
 */
public class ActivityLife extends LoopJob.Life {
    /**
     * Eagerly created and stateless, so every job shares this one instance; the private
     * constructor keeps it the only one.
     */
    private static ActivityLife instance = new ActivityLife();

    private ActivityLife() {
    }

    public static ActivityLife getInstance() {
        return instance;
    }

    @Override
    public State getState(LoopJob job) {
        try {
            if (AppInfo.isAppInForeground(AppContextHolder.getContext())) {
                return State.STATE_ALIVE;
            } else {
                return State.STATE_DEAD;
            }
        } catch (Exception e) {
            // A failing foreground check is logged and then falls through to STATE_DEAD.
            Log.e("ActivityLife", "error", e);
        }
        return State.STATE_DEAD;
    }

    @Override
    protected void onBegin(LoopJob job) {
    }

    @Override
    protected void onEnd(LoopJob job) {
    }
}
