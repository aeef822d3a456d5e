/*
 * Builds, entirely in code, a bar with a light blue background and 8dp padding on every side,
 * holding one blue text view with the given message centered in it. The caller decides where the
 * bar is placed and when it is shown or removed.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.display.DensityUtil;

/**
 * The bar that drops over a list after a refresh to tell how many new items came.
 */
public class ListRefreshResult extends LinearLayout {

    public ListRefreshResult(Context context, CharSequence message) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFE8F1FD);
        int padding = DensityUtil.dpToPx(8f);
        setPadding(padding, padding, padding, padding);
        TextView text = new TextView(context);
        // Scaled pixels make the text follow the user's font-size setting.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setTextColor(0xFF3381E3);
        text.setText(message);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
