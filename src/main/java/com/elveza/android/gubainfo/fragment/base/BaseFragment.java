/*
 * Base fragment that caches its host activity, passes login and authorization prompts to that host
 * when it is a BaseActivity, and manages an optional progress bar. mActivity is set in onAttach
 * and read by the login helpers and the resource getters, so they need the fragment to be attached
 * first. Hiding the bar goes through a handler, so the visibility change runs on that handler's
 * looper. An integer tag on the bar lets a close request be ignored when its index is lower than
 * the tag.
 */
package com.elveza.android.gubainfo.fragment.base;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.display.fragment.DsyFragment;
import com.elveza.android.login.LoginCallback;

public class BaseFragment extends DsyFragment {
    protected final String TAG = getClass().getSimpleName();
    protected ProgressBar progressBar;
    protected Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Falls back to getActivity when onAttach has not filled mActivity, and caches the result.
     */
    protected Activity getBaseActivity() {
        if (mActivity == null) {
            mActivity = getActivity();
        }
        return mActivity;
    }

    /**
     * Delegates to the host activity. When the host is not a BaseActivity, no dialog is shown and
     * true is returned; the other dialog helpers below follow the same rule.
     */
    public boolean openLoginDialog(LoginCallback listener) {
        if (mActivity != null && mActivity instanceof BaseActivity) {
            return ((BaseActivity) mActivity).openLoginDialog(listener);
        }
        return true;
    }

    public boolean openLoginDialog() {
        if (mActivity != null && mActivity instanceof BaseActivity) {
            return ((BaseActivity) mActivity).openLoginDialog();
        }
        return true;
    }

    /**
     * Uses the static BaseActivity login check, but reports false whenever the host is not a
     * BaseActivity.
     */
    public boolean isLogin(){
        if (mActivity != null && mActivity instanceof BaseActivity) {
            return BaseActivity.isLogin();
        }
        return false;
    }

    public boolean openAuthDialog(){
        if (mActivity != null && mActivity instanceof BaseActivity) {
            return ((BaseActivity) mActivity).openAuthDialog();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 隐藏进度条的handler
     */
    private Handler closeProgressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // INVISIBLE keeps the bar's layout space. Returning false lets the Handler's own
            // handleMessage run as well.
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            return false;
        }
    });

    public void startProgress() {
        startProgress(0);
    }

    public void startProgress(int index) {
        startDialogProgress(index);
    }

    /**
     * Hides the bar unconditionally, then calls the indexed variant with the largest possible
     * index, which passes any tag check.
     */
    public boolean closeProgress() {
        closeProgressHandler.sendEmptyMessage(0);
        return this.closeProgress(Integer.MAX_VALUE);
    }

    /**
     * Example: with tag "5", closeProgress(3) returns false and closeProgress(5) hides a visible
     * bar. With no tag, only Integer.MAX_VALUE passes. True is returned only when a hide was
     * posted.
     */
    public boolean closeProgress(int index) {
        if (progressBar == null) return false;
        // A tag that is not a decimal integer makes parseInt throw NumberFormatException.
        String tagStr = (String) progressBar.getTag();
        int myIndex = Integer.MAX_VALUE;
        if (tagStr != null) {
            myIndex = Integer.parseInt(tagStr);
        }
        if (index < myIndex) {
            return false;
        }

        if (progressBar.getVisibility() == View.VISIBLE) {
            closeProgressHandler.sendEmptyMessage(0);
            return true;
        } else {
            return false;
        }
    }

    private void startDialogProgress(int index) {
    }

    /**
     * Needs mActivity, which is only set by onAttach or getBaseActivity; the same holds for
     * getArrayResoure.
     */
    protected String getStrResoure(int resId) {
        return mActivity.getResources().getString(resId);
    }

    protected String[] getArrayResoure(int resId) {
        return mActivity.getResources().getStringArray(resId);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * True only when the fragment is attached, not hidden, visible and resumed, and
     * getGlobalVisibleRect reports that at least part of its root view is on screen.
     */
    protected boolean isActive() {
        if (this.isDetached() || this.isHidden()) {
            return false;
        }
        if (this.isVisible() && this.isResumed()) {
            if (getView() != null && getView().isShown()) {
                Rect rect = new Rect();
                return getView().getGlobalVisibleRect(rect);
            }
        } else {
            return false;
        }
        return false;
    }

}
