/*
 * Abstract base for fragments that draw a LockPatternView and keep the gesture pattern through
 * FingerprintGestureUtil. onCreate captures the host activity and creates the handler.
 * onCreateView inflates the subclass layout, and onActivityCreated then calls initViews, so
 * rootView already exists there. Handler messages come back to handleMessage2, and pending ones
 * are dropped in onDestroyView. Every storage method passes the activity captured in onCreate, so
 * none should be called before it.
 */
package com.elveza.android.tradefp.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.tradefp.fingerprint2.FingerprintGestureUtil;
import com.elveza.android.tradefp.view.LockPatternView;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class GestureBaseFragment extends BackHandledFragment {

    protected Activity activity;

    protected View rootView;

    protected LockPatternView lockPatternView;

    protected int maxAttempts = 5;

    protected Handler handler;

    /**
     * Subclasses override this to react to handler messages. Here what 2 clears the drawn pattern
     * when the view exists, and other codes are ignored.
     */
    protected void handleMessage2(int msgWhat) {
        switch (msgWhat) {
            case 2:
                if (lockPatternView != null) {
                    lockPatternView.clearPattern();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        handler = new GestureWeakHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    protected abstract int getLayoutId();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    protected abstract void initViews();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every queued message, such as a pending what 2, so none is handled after the view
        // is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void clearGesture() {
        // Clearing is done by saving a null pattern.
        setGesturePattern(null);
    }

    public void setGesturePattern(List<LockPatternView.Cell> pattern) {
        FingerprintGestureUtil.saveGesturePattern(activity, pattern);
    }

    public void setGestureMode(int mode) {
        FingerprintGestureUtil.setGestureFailTime(activity, mode);
    }

    public int getFailCount() {
        return FingerprintGestureUtil.getGestureFailTime(activity);
    }

    public boolean verifyPattern(List<LockPatternView.Cell> pattern) {
        // True only when the util returns 1; any other result counts as a mismatch.
        return FingerprintGestureUtil.verifyGesture(activity, pattern) == 1;
    }

    public String getGesturePassword() {
        return FingerprintGestureUtil.getSavedPattern(activity);
    }

    /**
     * Holds the fragment weakly so a queued message does not keep a finished fragment reachable.
     * Once the fragment is collected, handleMessage discards messages.
     */
    private static class GestureWeakHandler extends Handler {

        final WeakReference<GestureBaseFragment> fragmentRef;

        private GestureWeakHandler(GestureBaseFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            GestureBaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.handleMessage2(msg.what);
            }
        }
    }
}
