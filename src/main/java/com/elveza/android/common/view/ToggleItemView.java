/*
 * A settings row holding a single SwitchCompat whose checked state and change listener are passed
 * straight through.
 */
package com.elveza.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.elveza.android.util.display.DensityUtil;

/**
 * 设置页中带开关的一行：右侧一个开关，勾选变化时回调监听。
 */
public class ToggleItemView extends FrameLayout {

    private final SwitchCompat toggle;

    public ToggleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        toggle = new SwitchCompat(context);
        // Pinned to the end and centred vertically, with a 15dp gap from the right edge.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL);
        params.rightMargin = DensityUtil.dpToPx(context, 15.0f);
        addView(toggle, params);
    }

    public void setChecked(boolean checked) {
        // SwitchCompat notifies its change listener when this changes the state, so setting the
        // initial value before adding the listener avoids a callback.
        toggle.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        toggle.setOnCheckedChangeListener(listener);
    }
}
