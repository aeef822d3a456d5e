/*
 * Base fragment that gives subclasses a main-thread handler, a string-keyed parameter map with a
 * change callback, and helpers that show, hide and find child fragments. onAttach stores the child
 * fragment manager, and every helper passes it to FragmentUtils, so the helpers need the fragment
 * to be attached first. Resume, pause and hidden changes are forwarded to a PageEventTracker after
 * the superclass has handled them. onDestroy drops every pending post on the handler.
 */
package com.elveza.android.base;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.elveza.android.logevent.PageEventTracker;
import com.elveza.android.mvp.fragment.CustomLifecycleFragment;
import com.elveza.android.util.FragmentUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public abstract class BaseFragment extends CustomLifecycleFragment {

    /**
     * Five seconds, protected so that subclasses can share one interval for repeating work.
     */
    protected static final long DEFAULT_LOOP_INTERVAL_MS = 5000L;

    /**
     * Child fragment manager captured in onAttach; it stays null until then, and every show, hide
     * and seek helper below reads it.
     */
    private FragmentManager fragmentManager;

    /**
     * 页面统计事件处理器
     */
    private PageEventTracker pageEvent = new PageEventTracker(this, null);

    /**
     * 设置的各种参数
     */
    private Map<String, Object> parameters = new HashMap<>();

    /**
     * ui更新用，延时操作直接用uiThreadHandler.postDelayed(runnable, 1000); 这样就可在子Fragment中不必每次都new Handler
     */
    protected final Handler uiThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Fragment 编号（每次都不同）
     */
    private final long fragmentId = ID.decrementAndGet();

    /**
     * 用于 Fragment 编号
     */
    private static final AtomicLong ID = new AtomicLong(0);

    /**
     * Set only through setActive; isActive() checks it, so a visible, resumed fragment can still
     * be reported inactive.
     */
    private volatile boolean isActive = true;

    protected BaseFragment() {
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @CallSuper
    @Override
    public void onDestroy() {
        // Drops every runnable and message still queued on uiThreadHandler, so delayed posts from
        // subclasses do not run after the fragment is destroyed.
        uiThreadHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // The child manager, not the parent's, so the helpers below manage fragments nested inside
        // this one.
        this.fragmentManager = getChildFragmentManager();
    }

    /**
     * 当前Fragment是否处于活动状态, 处于活动状态的判定条件：
     * 未分离、未隐藏、已标记为活动、可见且已 resumed，
     * 根视图已显示，自定义生命周期至少为 RESUMED，且根视图在屏幕上有可见区域
     *
     * @return true if this Fragment is active or visible
     */
    public boolean isActive() {
        // The cheap Fragment state checks run first, and any one that fails makes the fragment
        // inactive.
        if (isDetached() || isHidden() || !isActive || !isVisible() || !isResumed()) {
            return false;
        }

        // A null view, or one that is not shown because it or an ancestor is hidden, fails here;
        // this also guards the later getView() calls.
        if (!(getView() != null && getView().isShown())) {
            return false;
        }

        // The custom lifecycle from CustomLifecycleFragment must also have reached RESUMED,
        // separately from the Fragment's own resumed state.
        if (!(getCustomLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))) {
            return false;
        }

        // getGlobalVisibleRect returns false when no part of the view is visible on screen, for
        // example when it is scrolled fully off or clipped away; the Rect is only a scratch
        // argument.
        boolean hasAttachedToWindow = getView().getGlobalVisibleRect(new Rect());

        return hasAttachedToWindow;
    }

    /**
     * Unique for each instance in the process: the static counter starts at 0 and is decremented,
     * so the first fragment gets -1, the second -2, and so on.
     */
    public final long getFragmentId() {
        return fragmentId;
    }

    /**
     * 根据指定的 tag 显示或创建 Fragment
     */
    public Fragment showOrCreateFragment(int containerViewId, @NonNull Class<? extends Fragment> clz,
                                         @NonNull String tag) {
        return FragmentUtils.showFragment(fragmentManager, containerViewId, clz, tag);
    }

    /**
     * 根据指定的 tag 显示 Fragment
     */
    public Fragment showFragment(@NonNull String tag) {
        return FragmentUtils.showFragmentByTag(fragmentManager, tag);
    }

    /**
     * 根据指定的 containerId 和 tag 显示 Fragment
     */
    public Fragment showFragment(int containerViewId, @NonNull String tag) {
        return FragmentUtils.showExistingFragment(fragmentManager, containerViewId, tag);
    }

    /**
     * 根据指定的 tag 隐藏 Fragment
     */
    public Fragment hideFragment(@NonNull String tag) {
        return FragmentUtils.hideFragmentByTag(fragmentManager, tag);
    }

    /**
     * 根据指定的 containerId 和 tag 隐藏 Fragment
     */
    public Fragment hideFragment(int containerViewId, @NonNull String tag) {
        return FragmentUtils.hideFragment(fragmentManager, containerViewId, tag);
    }

    /**
     * 根据指定的 tag 查找 Fragment
     */
    public Fragment seekFragment(@NonNull String tag) {
        return FragmentUtils.findFragmentByTag(fragmentManager, tag);
    }

    /**
     * 根据指定的 tag 查找 Fragment
     *
     * @return 存在则返回 true
     */
    public boolean hasFragment(@NonNull String tag) {
        return seekFragment(tag) != null;
    }

    /**
     * 根据指定的 containerId 和 tag 查找 Fragment
     */
    public Fragment seekFragment(int containerViewId, @NonNull String tag) {
        return FragmentUtils.findFragmentInContainer(fragmentManager, containerViewId, tag);
    }

    /**
     * 根据指定的 containerId 和 tag 查找 Fragment
     *
     * @return 存在则返回 true
     */
    public boolean hasFragment(int containerViewId, @NonNull String tag) {
        return seekFragment(containerViewId, tag) != null;
    }

    /**
     * 设置fragment参数
     */
    public final void setParameter(String key, Object value) {
        // The old value is read before it is overwritten so that onParameterChanged receives it;
        // for a new key it is null. The callback fires on every call, even when the new value
        // equals the old one.
        Object old = parameters.get(key);
        parameters.put(key, value);
        onParameterChanged(key, value, old);
    }

    /**
     * 清空fragment参数
     **/
    public final void clearParameter() {
        // Removes all entries without calling onParameterChanged.
        parameters.clear();
    }

    /**
     * 获取fragment参数
     */
    @Nullable
    public final <T> T getParameter(String key) {
        // Delegates with a null default, so an absent key and a stored null both return null.
        return getParameter(key, null);
    }

    /**
     * 获取fragment参数
     */
    @Nullable
    public final <T> T getParameter(String key, T defValue) {
        T value = null;
        try {
            // The cast to T is unchecked because of erasure, so the type is only checked where the
            // caller uses the result.
            value = (T) parameters.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A key mapped to null is treated like a missing key and yields defValue.
        if (value == null) {
            return defValue;
        }
        return value;
    }

    /**
     * 参数改变，回调事件
     *
     * @param key 参数名
     * @param newValue 新参数
     * @param oldValue 原来的参数
     */
    protected void onParameterChanged(String key, Object newValue, Object oldValue) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The tracker is told after the superclass finishes resuming; onPause and onHiddenChanged
        // follow the same order.
        pageEvent.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        pageEvent.onPause();
    }

    public final void runOnUiThread(Runnable runnable) {
        // The runnable is always queued on the main looper, even when this is called on the main
        // thread, so it runs after the current message rather than at once; onDestroy discards it
        // if it has not yet run.
        uiThreadHandler.post(runnable);
    }

    public final void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        uiThreadHandler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        pageEvent.onHiddenChanged(hidden);
    }
}
