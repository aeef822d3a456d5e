/*
 * Ties a loop job to a view held weakly: the job is dead when the view is gone, not shown, not
 * attached or the app is in the background. It sleeps when the view is live but has no visible
 * area on screen, and is alive otherwise.
 */
package com.elveza.android.sdk.net.socket.life;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.util.AppInfo;

import java.lang.ref.WeakReference;

/**
 * View对象的生命周期控制
 * <p>
 * 每个监视的View必须都是以下基本条件的，才是活的：
 * <ol>
 * <li>isShown() == true, view自身+祖先visibility</li>
 * <li>AppInfo.isAppInForeground() == true, App在前台</li>
 * <li>View is attached to window, 在安卓4.4以下视为true</li>
 * </ol>
 * 满足以上条件但view不在可见区域时休眠
 */
public class ViewLife extends LoopJob.Life {
    private WeakReference<View> viewRef;
    /**
     * Reused on every check to avoid allocating a Rect per poll; only the boolean result is read.
     */
    private final Rect visibleRect;

    public ViewLife(View view) {
        viewRef = new WeakReference<>(view);
        visibleRect = new Rect();
    }

    @Override
    public State getState(LoopJob job) {
        View view = viewRef.get();
        if (view == null ||
                !view.isShown() ||
                !AppInfo.isAppInForeground(view.getContext()) ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !view.isAttachedToWindow())) {
            return State.STATE_DEAD;
        }
        if(!isLocallyVisible(view)){
            return State.STATE_SLEEPING;
        }
        return State.STATE_ALIVE;
    }

    // 是否在屏幕上可见
    private boolean isLocallyVisible(View view) {
        // getLocalVisibleRect returns false when no part of the view is visible, for example when
        // it is scrolled fully out of its parent.
        return view.getLocalVisibleRect(visibleRect);
    }

    @Override
    protected void onBegin(LoopJob job) {
    }

    @Override
    protected void onEnd(LoopJob job) {
    }
}
