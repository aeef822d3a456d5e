/*
 * Shows a caller-chosen layout inside a shared dialog container and gives the inflated view and
 * this activity to a callback that the caller stores in the static field before launching.
 * onCreate takes that callback and clears the field, and onResume runs it or closes the activity.
 * Touches outside the window are consumed, and the back key works only with the normal theme.
 */
package com.elveza.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.elveza.android.lib_dialog.R;
import com.elveza.android.util.DialogUtil;

public class DialogActivity extends FragmentActivity {

    /**
     * Set by the caller right before starting this activity; onCreate moves it into the instance
     * field and clears it, so each launch uses the callback once.
     */
    public static DialogUtil.Callback<Activity> pendingCallback;
    private ViewGroup contentRoot;
    private View contentView;
    private boolean normalTheme;

    private DialogUtil.Callback<Activity> callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The theme must be applied before super.onCreate builds the window, or it would not take
        // effect.
        normalTheme = intent.getBooleanExtra("KEY_IS_NORMAL_ACTIVITY_THEME", false);
        if (normalTheme) {
            setTheme(R.style.EM_Theme_DialogActivity);
        }
        super.onCreate(savedInstanceState);

        callback = pendingCallback;
        pendingCallback = null;

        // Without a layout id there is nothing to show, so the activity shows a toast and closes.
        int contentLayoutId = intent.getIntExtra("KEY_CONTENT_LAYOUT_ID", -1);
        if (contentLayoutId == -1) {
            DialogUtil.showToast("");
            finish();
            return;
        }
        ViewGroup root = (ViewGroup) View.inflate(this, R.layout.activity_dialog, null);
        contentView = View.inflate(this, contentLayoutId, null);
        setContentView(root);
        root.addView(contentView);
        contentRoot = root;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so onReady can be called more than once for the same content
        // view; with no callback the activity closes.
        if (callback != null) {
            callback.onReady(contentView, this);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // In the default dialog theme the back key is ignored.
        if (normalTheme) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret;
        try {
            // An outside touch returns true without passing the event on, and any exception while
            // dispatching is also reported as consumed.
            ret = isTouchOutside(this, ev) || super.dispatchTouchEvent(ev);
        } catch (Throwable e) {
            ret = true;
        }
        return ret;
    }

    /*
     *  判断点击的点是否在窗口之外
     * */
    private boolean isTouchOutside(Context context, final MotionEvent event) {
        //获取相对于windowdecor的偏移
        int x = (int) event.getX();
        int y = (int) event.getY();
        //窗口触摸容差
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View contentView = getWindow().getDecorView();

        // Worked case: with a slop of 16 and a decor width of 800, x = -20 counts as outside,
        // while x = 810 still counts as inside because 810 is not above 816.
        return (x < -slop) || (y < -slop) || (x > (contentView.getWidth() + slop))
                || (y > (contentView.getHeight() + slop));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
