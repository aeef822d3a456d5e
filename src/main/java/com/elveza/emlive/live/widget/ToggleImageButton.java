/*
 * Routes every touch through a GestureDetector and never calls the checkbox's own touch handling,
 * so tapping does not toggle the checked state. Only setChecked, called from outside, changes that
 * state, and the state decides whether a gesture calls start or stop. Each start or stop disables
 * the button for 1000 ms, and setChecked restarts a disable window that is already running.
 */
package com.elveza.emlive.live.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.elribex.android.util.AppContext;

/**
 * A {@link AppCompatCheckBox} that supports long press and clicks at the same time.
 * When recording, click to stop; otherwise click or long press to start.
 * <p/>
 * 重构 {@link AppCompatCheckBox} 以监听长按和点击事件，监听到点击事件时按钮为停止状态就回调 {@link ToggleListener#stop()} 方法；
 * 监听到点击事件时或长按按钮为开始状态就回调 {@link ToggleListener#start()} 方法
 */
public class ToggleImageButton extends AppCompatCheckBox {
    private static final String TAG = "ToggleImageButton";
    private ToggleListener mListener;

    /**
     * Cleared on each down and set by onLongPress. It lets the up that ends a long press through
     * even while the button is disabled.
     */
    private boolean isLongPressed = false;

    private Handler mHandler = new Handler();

    /**
     * True from preventTouchTemporarily until its delayed re-enable runs; setChecked reads it.
     */
    private boolean mReEnablePending = false;

    private GestureDetector gestureDetector = new GestureDetector(AppContext.getContext(), new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            Log.d(TAG, "onDown: " + e);
            isLongPressed = false;
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d(TAG, "onSingleTapUp: " + e);
            // click
            if (!isChecked()) {
                Log.e(TAG, "click start " + isChecked());
                // 开始录制
                if (mListener != null) {
                    mListener.start();
                    // prevent touch
                    preventTouchTemporarily();
                }
            } else {
                Log.e(TAG, "click stop " + isChecked());
                // 停止录制
                if (mListener != null) {
                    mListener.stop();
                    preventTouchTemporarily();
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.d(TAG, "onLongPress: " + e);
            isLongPressed = true;
            if (!isChecked()) {
                // 开始录制
                Log.e(TAG, "onLongPress start " + isChecked());
                if (mListener != null) {
                    mListener.start();
                    preventTouchTemporarily();
                }
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return true;
        }
    });

    /**
     * Each call posts its own re-enable 1000 ms later.
     */
    private void preventTouchTemporarily() {
        setEnabled(false);
        mReEnablePending = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mReEnablePending = false;
                setEnabled(true);
            }
        }, 1000);
    }

    public interface ToggleListener {
        /**
         * 开始录制
         */
        void start();

        /**
         * 停止录制
         */
        void stop();
    }


    public ToggleImageButton(Context context) {
        super(context);
    }

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouch: " + event);
        // Except for the up that ends a long press, the event is consumed while disabled and
        // never reaches the checkbox.
        if (!isEnabled() && !(isLongPressed && event.getAction() == MotionEvent.ACTION_UP)) {
            Log.d(TAG, "onTouch not handle");
            return true;
        }
        // longpress up
        if (isChecked() && isLongPressed && (event.getAction() == MotionEvent.ACTION_UP)) {
            Log.e(TAG, "long press / click stop " + isChecked());
            // 停止录制
            if (mListener != null) {
                mListener.stop();
                preventTouchTemporarily();
            }
        }
        // This up event also goes to the detector, which does not report a single tap after a long
        // press.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    public void setToggleListener(ToggleListener listener) {
        mListener = listener;
    }

    /**
     * The null check covers calls from the superclass constructor, which runs before mHandler is
     * initialized.
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (mHandler != null) {
            // A pending re-enable from preventTouchTemporarily is restarted.
            mHandler.removeCallbacksAndMessages(null);
            if (mReEnablePending) {
                preventTouchTemporarily();
            }
        }
    }
}
