/*
 * A bordered, skinnable step button that shows an optional value text and an icon, and repeats its
 * click while held down. A touch-down that the base View consumes schedules a message on a
 * main-thread Handler. After 500 ms the handler performs a click and reschedules itself every 100
 * ms until release, cancel or detachment removes the pending message. The pressed flag tracks
 * whether a finger is down, and the cancel listener is told on each release. Enabling and
 * disabling swap the skin background, the text color and the icon.
 */
package com.elveza.android.trade.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.trade.R;
import com.elveza.android.util.log.Logger;

import skin.lib.SkinManager;

/**
 * 分步按钮
 */
public class TradeMinusPlusButton extends FrameLayout {
    public static String TAG = "com.elveza.android.trade.ui.TradeMinusPlusButton";
    private TextView valueView;
    private ImageView iconView;

    private OnCancelListener cancelListener;
    private boolean pressed;

    // 长按时每隔一段时间重复触发点击
    private Handler longPressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // 0x02 is the only message code used; a press held for one second triggers clicks at
            // roughly 500, 600, 700, 800, 900 and 1000 ms.
            if (msg.what == 0x02) {
                Logger.log(TAG, "performClick");
                TradeMinusPlusButton.this.performClick();
                // Removing before resending keeps at most one repeat queued, so the clicks stay
                // about 100 ms apart.
                longPressHandler.removeMessages(0x02);
                Logger.log(TAG, "next LONG_CLICK begin");
                longPressHandler.sendEmptyMessageDelayed(0x02, 100);
            }
        }
    };
    private int iconResId;
    private int disableIconResId;

    public TradeMinusPlusButton(@NonNull Context context) {
        this(context, null);
    }

    public TradeMinusPlusButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TradeMinusPlusButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TradeMinusPlusButton);
        // -1 means no icon; when the disabled-icon attribute is absent, the disabled state falls
        // back to the normal icon.
        this.iconResId = ta.getResourceId(R.styleable.TradeMinusPlusButton_iconResId, -1);
        this.disableIconResId = ta.getResourceId(R.styleable.TradeMinusPlusButton_disableResId, iconResId);
        ta.recycle();

        initViews();
        // Resource ids pass through SkinManager.getId, so the current skin's variant of the
        // drawable is used.
        setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_bg_transp_border_1px_color140_corner_4dp));
    }

    private void initViews() {
        inflate(this.getContext(), R.layout.td_minus_plus_view, this);
        valueView = (TextView) findViewById(R.id.tv_value);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        if (iconResId != -1) {
            setIcon(iconResId);
        }
    }

    public TradeMinusPlusButton setValue(String value) {
        // A null or empty value hides the text view entirely.
        valueView.setVisibility(TextUtils.isEmpty(value) ? GONE : VISIBLE);
        valueView.setText(value);
        return this;
    }

    public TradeMinusPlusButton setIcon(int icon) {
        iconView.setImageResource(SkinManager.getInstance().getId(icon));
        return this;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // An icon id of -1 leaves the current icon unchanged when the state flips.
        super.setEnabled(enabled);
        if (enabled) {
            setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_bg_transp_border_1px_color140_corner_4dp));
            valueView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_129));
            if (iconResId != -1) {
                setIcon(iconResId);
            }
        } else {
            setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_bg_transp_border_1px_color143_corner_4dp));
            valueView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_133));
            if (disableIconResId != -1) {
                setIcon(disableIconResId);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Repeat handling runs only when the base View reports the event as consumed, which
        // requires the view to be clickable.
        boolean res = super.onTouchEvent(event);
        if (res) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Logger.log(TAG, "ACTION_DOWN");
                    pressed = true;
                    longPressHandler.sendEmptyMessageDelayed(0x02, 500);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    Logger.log(TAG, "ACTION_UP");
                    pressed = false;
                    // Release or cancel drops any pending repeat and notifies the cancel listener,
                    // whether or not a repeat ever fired.
                    longPressHandler.removeMessages(0x02);
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                    break;
            }
        }
        return res;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a queued repeat, so no click fires on a detached view.
        longPressHandler.removeMessages(0x02);
    }

    public void setOnCancelClickListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * True between a consumed touch-down and the next release or cancel.
     */
    public boolean isClicking() {
        return pressed;
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
