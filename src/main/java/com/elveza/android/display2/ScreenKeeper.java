/*
 * Keeps a persisted global keep-screen-on flag and applies it to every registered view. An
 * activity is registered through its window's decor view. Registering a view applies the current
 * flag at once, changing the flag reapplies it to all views still registered, and releasing a view
 * sets it back to normal screen timeout. Views are held weakly, so a collected view leaves the set
 * without a release call.
 */
package com.elveza.android.display2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.elveza.android.util.AppContextHolder;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 屏幕保持常亮全局控制面板.
 * <p>
 * 修改了常亮状态之后, 这个类会立即修改所有已经登记的View的常亮状态,
 * 也包括已经登记的Activity.
 *
 */
public class ScreenKeeper {
    /**
     * Backed by a WeakHashMap, so the set never keeps a view alive, and a garbage-collected view
     * simply drops out of it.
     */
    private final Set<View> views = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    @NonNull
    private final SharedPreferences prefs;
    @Nullable
    private static ScreenKeeper instance;

    private ScreenKeeper(Context context) {
        prefs = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
    }

    @UiThread
    public static ScreenKeeper getInstance() {
        // Created lazily on the first call, using the context from AppContextHolder.
        if (instance == null) {
            instance = new ScreenKeeper(AppContextHolder.getContext());
        }
        return instance;
    }

    /**
     * 获取全局常亮设置的状态
     */
    public boolean isKeepScreenOn() {
        return prefs.getBoolean("display_keep_screen_on", false);
    }

    /**
     * 设置全局常亮开关. 设置了开关之后, 会立即影响到所有已经登记的控件
     *
     * @param status true为常亮, false为正常熄屏
     */
    @UiThread
    public void setKeepScreenOn(boolean status) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("display_keep_screen_on", status);
        // apply() updates the in-memory preferences right away, so a view registered after this
        // call reads the new value through isKeepScreenOn.
        editor.apply();
        for (View v : views) {
            applyKeepScreenOn(v, status);
        }
    }

    /**
     * 将Activity加入到全局常亮设置中. 一旦加入, 就会随着开关的变动与全局保持同步
     */
    @UiThread
    public void keepActivityAwake(@Nullable Activity activity) {
        if (activity == null) return;
        Window window = activity.getWindow();
        if (window == null) return;
        keepViewAwake(window.getDecorView());
    }

    /**
     * 将View加入到全局常亮设置中. 一旦加入, 就会随着开关的变动与全局保持同步
     */
    @UiThread
    public void keepViewAwake(@Nullable View view) {
        if (view != null) {
            // add returns false for a view already in the set, so registering the same view twice
            // does not reapply the flag.
            if (views.add(view)) {
                applyKeepScreenOn(view, isKeepScreenOn());
            }
        }
    }

    /**
     * 将Activity移出全局常亮设置中. 移出以后将不再随全局开关变动, 但是会立即恢复到正常状态
     */
    @UiThread
    public void releaseActivity(@Nullable Activity activity) {
        if (activity == null) return;
        Window window = activity.getWindow();
        if (window == null) return;
        releaseView(window.getDecorView());
    }

    /**
     * 将View移出全局常亮设置中. 移出以后将不再随全局开关变动, 但是会立即恢复到正常状态
     */
    @UiThread
    public void releaseView(@Nullable View view) {
        //noinspection SuspiciousMethodCalls
        if (view != null && views.remove(view)) {
            // A released view is set to false whatever the global flag is, which returns it to
            // normal screen timeout.
            applyKeepScreenOn(view, false);
        }
    }

    /**
     * Any Throwable from the view is swallowed, so one failing view cannot stop the loop in
     * setKeepScreenOn.
     */
    private static void applyKeepScreenOn(View v, boolean status) {
        try {
            v.setKeepScreenOn(status);
        } catch (Throwable ignored) {
        }
    }
}
