/*
 * Builds a settings row in code: a horizontal, vertically centred LinearLayout holding a title
 * that takes the free width, then a right-side text and an arrow image. The setters only change
 * these three children. The row is made clickable so it can take a click listener.
 */
package com.elveza.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elveza.android.util.display.DensityUtil;

/**
 * 设置页中的一行：左侧标题，右侧说明文字与箭头图标。
 */
public class CommonItemView extends LinearLayout {

    private final TextView titleView;
    private final TextView rightTextView;
    private final ImageView rightImageView;

    public CommonItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 15dp of side padding, converted to pixels for the device density; no top or bottom
        // padding is added.
        int padding = DensityUtil.dpToPx(context, 15.0f);
        setPadding(padding, 0, padding, 0);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // Width 0 with weight 1 gives the title all the space the wrap-content children leave,
        // which pushes the right text and image to the end.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightTextView = new TextView(context);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightImageView = new ImageView(context);
        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 6dp gap separates the image from the right text.
        imageParams.leftMargin = DensityUtil.dpToPx(context, 6.0f);
        addView(rightImageView, imageParams);
        setClickable(true);
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public void setRightText(CharSequence text) {
        rightTextView.setText(text);
    }

    /** @param colorResId 颜色资源Id */
    public void setRightTextColor(int colorResId) {
        // Takes a colour resource id, not a colour value, and resolves it through the view's
        // context at call time.
        rightTextView.setTextColor(ContextCompat.getColor(getContext(), colorResId));
    }

    public void setRightImageResId(int resId) {
        rightImageView.setImageResource(resId);
    }
}
