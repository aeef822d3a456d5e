/*
 * Tints the label drawable from the skin with a hex color, falling back to a default, and sets it
 * as the TextView's background. It then centers the text and sets the left margin from the text's
 * natural width compared with the item width.
 */
package com.elveza.android.berlin.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;

import skin.lib.SkinManager;

/**
 * 修改字标背景颜色的工具类
 */

public class LabelBackgroundHelper {

    /**
     * Passes -1 as the label width.
     */
    public static void setLabel(Context context, TextView tv, String bgColor, int itemWidth) {
        setLabelWithWidth(context, tv, bgColor, -1, itemWidth);
    }

    public static void setLabelWithWidth(Context context, TextView tv, String bgColor, int labelWidth, int itemWidth) {
        Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.lau_ic_jgg_label);
        if (TextUtils.isEmpty(bgColor)) {
            bgColor = "#EA5504";
        } else {
            // A color without "#" gets one added, so "ff0000" becomes "#ff0000"; if parsing fails,
            // the exception is caught and the drawable is left untinted.
            if (!bgColor.startsWith("#")) {
                bgColor = "#" + bgColor;
            }
        }
        try {

            drawable.setColorFilter(Color.parseColor(bgColor), PorterDuff.Mode.SRC_ATOP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv.setBackgroundDrawable(drawable);

        // 文字居中
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Passing 0 for both specs means UNSPECIFIED, so the measured width is the text's natural
        // width.
        tv.measure(0, 0);
        int textWidth = tv.getMeasuredWidth();
        // The TextView must sit in a FrameLayout, or this cast fails.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tv.getLayoutParams();

        // With itemWidth 200: text 60 is under 100, so the margin is 30; text 150 gives
        // (200-150)/2 = 25; text 240 gives -20, which is clamped to 0.
        if (textWidth < itemWidth / 2) {

            layoutParams.leftMargin = textWidth / 2;
        } else {
            int left = (itemWidth - textWidth) / 2;
            layoutParams.leftMargin = left > 0 ? left : 0;
        }

    }
}
