/*
 * The countdown is driven by one Runnable, tick, posted on a main-looper Handler. Each start
 * cancels any pending tick, saves the button text and runs tick at once; tick then reposts itself
 * every second until remaining reaches zero, and stop restores the text.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * “发送验证码”按钮：startUpdateMill 后不可点击并每秒显示剩余秒数，倒计时结束恢复原文字、
 * 重新可点击并通知 OnTimeOverListener；cleanUpdateMill 提前结束倒计时。
 */
public class SendAuthCodeView extends AppCompatTextView {

    private static final int DEFAULT_INTERVAL_SECONDS = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int intervalTime = DEFAULT_INTERVAL_SECONDS;
    private int remaining;
    private boolean begun;
    private CharSequence originalText;
    private String mCountDownTips = "s";
    private OnTimeOverListener onTimeOverListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With intervalTime 60, the texts 60 down to 1 appear a second apart and this branch
            // runs about 60 seconds after start; an interval of 0 or less ends at once, inside
            // startUpdateMill.
            if (remaining <= 0) {
                stop(originalText);
                if (onTimeOverListener != null) {
                    onTimeOverListener.onTimeOver(true);
                }
                return;
            }
            showRemaining();
            remaining--;
            handler.postDelayed(this, 1000);
        }
    };

    public SendAuthCodeView(Context context) {
        this(context, null);
    }

    public SendAuthCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** 倒计时的秒数 */
    public void setIntervalTime(int seconds) {
        this.intervalTime = seconds;
    }

    /** 倒计时时跟在秒数后的文字；含 %d 时作为格式串 */
    public void setmCountDownTips(String tips) {
        this.mCountDownTips = tips == null ? "" : tips;
    }

    public void setOnTimeOverListener(OnTimeOverListener listener) {
        this.onTimeOverListener = listener;
    }

    /** 是否正在倒计时 */
    public boolean hasBegin() {
        return begun;
    }

    /** 开始倒计时 */
    public void startUpdateMill() {
        // Removing the pending tick first keeps a restart from running two chains of ticks at
        // once.
        handler.removeCallbacks(tick);
        // The text is saved only when idle, so restarting mid-countdown keeps the real label
        // rather than a countdown number.
        if (!begun) {
            originalText = getText();
        }
        begun = true;
        remaining = intervalTime;
        setEnabled(false);
        tick.run();
    }

    /** 以给定的提示文字开始倒计时 */
    public void startUpdateMill(String tips) {
        setmCountDownTips(tips);
        startUpdateMill();
    }

    /** 结束倒计时并恢复原文字 */
    public void cleanUpdateMill() {
        // Unlike the natural end of the countdown, this does not notify the listener.
        if (begun) {
            stop(originalText);
        }
    }

    /** 页面销毁时停止计时 */
    public void recycle() {
        // Only stops ticking; the text and the disabled state are left as they are.
        handler.removeCallbacks(tick);
        begun = false;
    }

    public void stop(CharSequence text) {
        handler.removeCallbacks(tick);
        begun = false;
        setEnabled(true);
        if (text != null) {
            setText(text);
        }
    }

    private void showRemaining() {
        if (mCountDownTips.contains("%d")) {
            setText(String.format(mCountDownTips, remaining));
        } else {
            // With the default tips, 5 seconds left shows "5s"; empty tips show the bare number.
            setText(remaining + mCountDownTips);
        }
    }

    public interface OnTimeOverListener {
        void onTimeOver(boolean over);
    }
}
