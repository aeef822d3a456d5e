package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.StringConstants;

/**
 * The state shown in place of a list that has nothing to show: a message (no data, network
 * error) and a button to retry or act, centred unless setNotInCenter is called.
 */
public class ErrorLayout extends LinearLayout {

    private final TextView txtError;
    private final Button btnAction;

    public ErrorLayout(Context context) {
        this(context, null);
    }

    public ErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = DensityUtil.dpToPx(24f);
        setPadding(padding, padding, padding, padding);
        txtError = new TextView(context);
        txtError.setGravity(Gravity.CENTER);
        txtError.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        txtError.setTextColor(0xFF999999);
        addView(txtError, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        btnAction = new Button(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtil.dpToPx(12f);
        btnAction.setVisibility(GONE);
        addView(btnAction, lp);
    }

    /**
     * Puts the content at the top instead of the centre.
     */
    public void setNotInCenter() {
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    public void setTxtErrorText(CharSequence text) {
        txtError.setText(text);
    }

    /**
     * A tap on the message or the button runs listener (e.g. a retry).
     */
    public void setOnBtnClickListener(View.OnClickListener listener) {
        txtError.setOnClickListener(listener);
        btnAction.setOnClickListener(listener);
    }

    public void showNetError() {
        txtError.setText(StringConstants.NETWORK_ERROR);
        btnAction.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    /**
     * Shows message, and a button with buttonText when one is given.
     */
    public void showNoData(CharSequence message, String buttonText) {
        txtError.setText(message);
        if (TextUtils.isEmpty(buttonText)) {
            btnAction.setVisibility(GONE);
        } else {
            btnAction.setText(buttonText);
            btnAction.setVisibility(VISIBLE);
        }
        setVisibility(VISIBLE);
    }
}
