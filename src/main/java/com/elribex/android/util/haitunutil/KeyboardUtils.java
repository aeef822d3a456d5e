/*
 * Shows and hides the soft keyboard for a view, and reports keyboard visibility changes by
 * watching global layout passes. GlobalLayoutWatcher must be registered to receive callbacks and
 * unregistered to stop them. It keeps baseline screen heights and view bottoms from earlier
 * layouts in its fields and compares each new layout against them. It tells the listener shown or
 * hidden only when the view's bottom has moved.
 */
package com.elribex.android.util.haitunutil;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Description:
 * 用于处理软件盘相关操作。
 */

public final class KeyboardUtils {
    private static final String TAG = "h";

    private KeyboardUtils() {
        throw new AssertionError();
    }

    /**
     * 打开软键盘
     * @param editText 输入框
     */
    public static void showSoftInput(final EditText editText) {
        showSoftInput(editText, 0);
    }

    /**
     * 打开软键盘
     * @param editText 输入框
     * @param flags 是否强制显示
     */
    public static void showSoftInput(final EditText editText, final int flags) {
        // The field is made focusable and given focus first. The show request runs 50 ms later
        // through a Handler bound to the calling thread's Looper, so this must be called from a
        // thread that has a Looper, such as the main thread.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        Handler delayShow = new Handler();
        delayShow.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm =
                        (InputMethodManager) editText.getContext().getSystemService(Context
                                .INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, flags);
            }
        }, 50);
    }

    /**
     * 关闭软键盘
     * @param anyView view
     */
    public static void hideSoftInput(View anyView) {
        InputMethodManager imm =
                (InputMethodManager) anyView.getContext().getSystemService(Context
                        .INPUT_METHOD_SERVICE);
        // Any view attached to the window works here, because only its window token is used.
        imm.hideSoftInputFromWindow(anyView.getWindowToken(), 0);
    }

    public interface OnSoftInputChangedListener {
        /**
         * 输入法显示
         */
        void onSoftInputShown();

        /**
         * 输入法隐藏
         */
        void onSoftInputHidden();
    }

    /**
     * 输入法监听器
     * 比较视图底部与屏幕高度的差值来判断软键盘是否显示。
     */
    public static class GlobalLayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
        private View view;
        private DisplayMetrics metrics;

        private OnSoftInputChangedListener listener;

        /**
         * A value of -1 means not yet recorded. The port values are the screen height and view
         * bottom from the first layout seen; the land values come from the first later layout
         * whose screen height is smaller.
         */
        private int lastBottom = -1;
        private int portHeight = -1;
        private int portBottom = -1;
        private int landHeight = -1;
        private int landBottom = -1;

        public GlobalLayoutWatcher(View view, OnSoftInputChangedListener listener) {
            this.view = view;
            this.listener = listener;

            metrics = view.getResources().getDisplayMetrics();
        }

        public void register() {
            view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        public void unregister() {
            // removeOnGlobalLayoutListener exists only from API 16; older versions offer only the
            // removeGlobalOnLayoutListener spelling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }

        @Override
        public void onGlobalLayout() {
            // With a null listener the watcher records no baselines and reports nothing.
            if (listener == null) {
                return;
            }
            int currentHeight = metrics.heightPixels;
            int currentBottom = view.getBottom();

            if (portHeight == -1) {
                portHeight = currentHeight;
                LogUtils.debug(TAG, "keyboard set port height:" + portHeight);
            }
            if (portBottom == -1) {
                portBottom = currentBottom;
                LogUtils.debug(TAG, "keyboard set port bottom:" + portBottom);
            }

            if (landHeight == -1) {
                if (portHeight > 0) {
                    if (currentHeight < portHeight) {
                        landHeight = currentHeight;
                        landBottom = currentBottom;

                        LogUtils.debug(TAG, "keyboard set land height:" + landHeight);
                        LogUtils.debug(TAG, "keyboard set land bottom:" + landBottom);
                    }
                }
            }

            // Layouts where the bottom has not moved since the last reported one are skipped.
            // lastBottom starts at -1, so the first layout gets through.
            if (lastBottom == currentBottom) {
                return;
            }

            // A bottom from one orientation paired with the screen height of the other is treated
            // as a rotation rather than a keyboard change, and lastBottom is left as it was.
            if ((currentBottom == landBottom && currentHeight == portHeight) ||
                    (currentBottom == portBottom && currentHeight == landHeight)) {
                LogUtils.debug(TAG, "keyboard ignore this change");
                return;
            }
            lastBottom = currentBottom;

            if (isKeyboardShown(currentHeight, currentBottom)) {
                listener.onSoftInputShown();
            } else {
                listener.onSoftInputHidden();
            }
        }

        private boolean isKeyboardShown(int currentHeight, int currentBottom) {
            LogUtils.debug(TAG, "keyboard currentHeight:" + currentHeight);
            LogUtils.debug(TAG, "keyboard currentBottom:" + currentBottom);
            float keyboardThreshold = 100f ;
            // This is the gap between screen height and view bottom, in dp. With density 3, height
            // 2400 and bottom 1500, (2400 - 1500) / 3 = 300 dp, which is above the 100 dp
            // threshold, so the keyboard counts as shown.
            float dev = (currentHeight - currentBottom) / metrics.density;
            LogUtils.debug(TAG, "keyboard diff:" + dev);
            return dev > keyboardThreshold;
        }
    }
}
