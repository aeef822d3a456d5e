/*
 * Base fragment that runs a periodic background loop, proxies fragment operations to its child
 * FragmentManager, keeps a key-value parameter map with a change hook, and forwards resume, pause
 * and hidden changes to a page event tracker. The loop runs on its own thread and calls
 * onBeforeLoop then onLoop only while isActive() holds, sleeping the configured interval between
 * passes. The child manager is obtained in onAttach, so the fragment proxies work only after
 * attachment. Work posted through runOnUiThread goes to a main-looper handler whose pending
 * callbacks are dropped in onDestroy.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.elveza.android.logevent.PageEventTracker;
import com.elveza.android.mvp.fragment.CustomLifecycleFragment;
import com.elveza.android.util.FragmentUtils;

import java.util.HashMap;
import java.util.Map;

public abstract  class TBaseFragment extends CustomLifecycleFragment {

    private final static String TAG = "TBaseFragment";

    private FragmentManager fragmentManager;

    private PageEventTracker pageEvent = new PageEventTracker(this, null);
    /**
     * Parameters live only in this in-memory map; setParameter is the path that notifies
     * onParameterChanged.
     */
    private Map<String, Object> parameters = new HashMap<String, Object>();

    protected final static long DEFAULT_LOOP_INTERVAL_MS = 5 * 1000L;
    /**
     * Main-thread handler behind runOnUiThread; onDestroy removes everything still queued on it.
     */
    protected final Handler uiThreadHandler = new Handler(Looper.getMainLooper());

    // 用 volatile 保证多线程可见性
    private volatile boolean isActive = true;
    /**
     * Read by the loop thread on every pass, so a new interval applies from the next sleep.
     */
    private volatile long loopIntervalMs = DEFAULT_LOOP_INTERVAL_MS;
    private volatile LoopThread looper;

    protected TBaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Pending UI posts are dropped first so none run after destruction; the loop is stopped
        // last.
        uiThreadHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        stopLooper();
    }

    // ----------------------------------------------------------------------------------
    // 循环执行部分
    // ----------------------------------------------------------------------------------

    /**
     * 设置循环间隔时间
     */
    protected void setLoopIntervelMs(long timeMs) {
        // Clamps to at least the five-second default: 2000 ms becomes 5000 ms, 8000 ms stays 8000
        // ms.
        loopIntervalMs = (timeMs < DEFAULT_LOOP_INTERVAL_MS) ? DEFAULT_LOOP_INTERVAL_MS : timeMs;
    }

    protected long getLoopIntervalMs() {
        return loopIntervalMs;
    }

    /**
     * 用于子类启动循环
     */
    protected final synchronized void startLooper(String timerName) {
        // Any running loop is told to stop before a new thread starts, so each call leaves exactly
        // one looper referenced in the field.
        stopLooper();
        looper = new LoopThread(timerName);
        looper.start();
    }
    
    protected final void startLooper() {
        // Uses the fragment's toString() as the thread name suffix.
        startLooper(toString());
    }

    /**
     * 停止循环
     */
    protected final synchronized void stopLooper() {
        if (looper != null) {
            // Only signals the thread and does not wait, so an onLoop already running completes on
            // the loop thread.
            looper.requestStop();
        }
    }

    /**
     * 设置激活状态；用于满足业务逻辑
     */
    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentManager = getChildFragmentManager();
    }

    /**
     * 该Fragment是否被激活；
     */
    public boolean isActive() {
        // Each check can veto: detached or hidden, the business flag off, not visible or resumed,
        // no view or view not shown, or the custom lifecycle below RESUMED; last, some part of the
        // view must be on screen per getGlobalVisibleRect.
        if (isDetached() || isHidden()) {
            return false;
        }

        if (!isActive || !isVisible() || !isResumed()) {
            return false;
        }

        if (getView() == null || !getView().isShown()) {
            return false;
        }

        if (!getCustomLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return false;
        }

        return getView().getGlobalVisibleRect(new Rect());
    }

    private class LoopThread extends Thread {
        // 循环运行标记
        private volatile boolean running;

        public LoopThread(String timerName) {
            super("LoopWorker: " + timerName);
        }

        @Override
        public synchronized void start() {
            // running is set before the thread starts so the first loop check sees true.
            running = true;
            super.start();
        }

        @Override
        public void run() {
            // An interrupt during sleep is swallowed and the loop re-checks running, which is how
            // requestStop ends it promptly; an unchecked exception from the hooks ends the thread.
            while (running) {
                try {
                    if (isActive()) {
                        onBeforeLoop();
                        onLoop();
                    }
                    // Sleeps even when inactive, so an inactive fragment re-checks isActive once
                    // per interval.
                    sleep(loopIntervalMs);
                } catch (InterruptedException ignore) {
                }
            }
        }

        public void requestStop() {
            running = false;
            // Clearing the flag before the interrupt makes the woken thread exit on its next
            // check.
            interrupt();
        }
    }

    /**
     * 每次循环之前会调用
     */
    protected void onBeforeLoop() {
    }

    /**
     * 循环事件；子类在此处执行循环代码
     */
    protected void onLoop() {
    }

    // ----------------------------------------------------------------------------------
    // FragmentManager 的代理
    // ----------------------------------------------------------------------------------

    /**
     * 该方法是对FragmentManager的代理；
     * 如果用标签找到现有的则显示；否则用标签生成新的加入管理；
     *
     * @param id
     * @param fragmentCls
     * @param fragemntTag
     * @return
     */
    public Fragment showOrCreateFragment(int id, Class<? extends Fragment> fragmentCls, String fragemntTag) {
        // Uses the child manager set in onAttach, which is null before attachment.
        return FragmentUtils.showFragment(fragmentManager, id, fragmentCls, fragemntTag);
    }

    public Fragment showFragment(String tag) {
        return FragmentUtils.showFragmentByTag(fragmentManager, tag);
    }

    public Fragment showFragment(int id, String tag) {
        return FragmentUtils.showExistingFragment(fragmentManager, id, tag);
    }

    public Fragment hideFragment(String tag) {
        return FragmentUtils.hideFragmentByTag(fragmentManager, tag);
    }

    public Fragment hideFragment(int id, String tag) {
        return FragmentUtils.hideFragment(fragmentManager, id, tag);
    }

    public Fragment seekFragment(String tag) {
        return FragmentUtils.findFragmentByTag(fragmentManager, tag);
    }

    public boolean hasFragment(String tag) {
        return seekFragment(tag) != null;
    }

    public Fragment seekFragment(int id, String tag) {
        return FragmentUtils.findFragmentInContainer(fragmentManager, id, tag);
    }

    public boolean hasFragment(int id, String tag) {
        return seekFragment(id, tag) != null;
    }

    // ----------------------------------------------------------------------------------
    // 上下文参数代理服务
    // ----------------------------------------------------------------------------------

    public final void setParameter(String key, Object value) {
        // The old value is read before the put so the hook gets both; it is null for a new key,
        // and the hook runs even when the value is unchanged.
        Object oldvalue = parameters.get(key);
        parameters.put(key, value);
        onParameterChanged(key, value, oldvalue);
    }
    public final void clearParameter(){
    	// Clears without calling onParameterChanged.
    	parameters.clear();
    }
    public final <T> T getParameter(String key) {
        return getParameter(key, null);
    }

    public final <T> T getParameter(String key, T defaultValue) {
        Object result = null;
        try {
            result = parameters.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing key and a stored null both give the default.
        if (result == null) {
            return defaultValue;
        }
        // Unchecked cast: a wrong type shows up as a ClassCastException where the caller uses the
        // result.
        return (T) result;
    }

    /**
     * 参数发生改变时被调用;在setParameter中实现，意味着不论什么地方调用此方法都可以监听属性变化
     *
     * @param key      参数修改的key
     * @param newValue 新的值
     * @param oldValue 旧的值
     */
    protected void onParameterChanged(String key, Object newValue, Object oldValue) {
    }

    @Override
    public void onResume() {
        super.onResume();
        pageEvent.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        pageEvent.onPause();
    }

    public final void runOnUiThread(Runnable r) {
        // Always posts, even from the main thread, so r runs after the current message; posts
        // still pending at onDestroy are removed.
        uiThreadHandler.post(r);
    }

    public final void runOnUiThreadDelayed(Runnable r, long delayMs) {
        uiThreadHandler.postDelayed(r, delayMs);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        pageEvent.onHiddenChanged(hidden);
    }

}
