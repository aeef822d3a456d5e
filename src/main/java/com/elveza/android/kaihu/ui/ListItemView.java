/*
 * One row holding a borderless EditText that fills the width. Setting a click listener on the row
 * makes the text read-only: the field can no longer take focus, and taps on it are forwarded to
 * the row's listener with the row as the view. Passing null makes it editable again.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elveza.android.util.display.DensityUtil;

/**
 * 资料列表中的一行，中间是可编辑的内容。设置了点击监听的行（如选择学历、日期）不能直接编辑，
 * 点击内容时交给该监听处理。
 */
public class ListItemView extends LinearLayout {

    private final EditText middleText;

    /**
     * Holds a listener that was set while middleText did not yet exist, so the constructor can
     * apply it once the field is built.
     */
    private OnClickListener pendingListener;

    public ListItemView(Context context) {
        this(context, null);
    }

    public ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dpToPx(context, 15.0F);
        setPadding(padding, 0, padding, 0);
        middleText = new EditText(context);
        middleText.setBackground(null);
        addView(middleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
        // Reapplies a listener captured before middleText existed, so that listener also gets the
        // read-only behaviour.
        if (pendingListener != null) {
            setOnClickListener(pendingListener);
        }
    }

    public String getMiddleText() {
        return middleText.getText().toString();
    }

    public void setMiddleText(String text) {
        middleText.setText(text);
    }

    public void setMiddleHintText(String hint) {
        middleText.setHint(hint);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        middleText.addTextChangedListener(watcher);
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        super.setOnClickListener(listener);
        // This override can run before middleText is assigned, for example during the superclass
        // constructor; the listener is then stored instead of applied.
        if (middleText == null) {
            pendingListener = listener;
            return;
        }
        // A null listener restores focus and typing; any other listener makes the field
        // unfocusable, so taps do not open the keyboard.
        boolean editable = listener == null;
        middleText.setFocusable(editable);
        middleText.setFocusableInTouchMode(editable);
        middleText.setOnClickListener(editable ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the row itself, not the EditText, so callers see the same view whether
                // the row or its text was tapped.
                listener.onClick(ListItemView.this);
            }
        });
    }
}
