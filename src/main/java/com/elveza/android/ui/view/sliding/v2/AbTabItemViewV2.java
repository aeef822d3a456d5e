/*
 * A FrameLayout that stacks three children: a centered single-line title at 16sp, a red dot in the
 * top-end corner that starts hidden, and a 20dp by 2dp line at the bottom that starts invisible.
 * The owning tab bar sets the index and title through init. It reaches the children through the
 * getters to toggle the dot and the line or to restyle the text.
 */
package com.elveza.android.ui.view.sliding.v2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 滑动标签栏中的一个标签：居中的标题、右上角的未读红点、底部的选中指示线，记住自己在标签栏中的下标。
 */
public class AbTabItemViewV2 extends FrameLayout {

    private final TextView textView;
    private final ImageView imgUnRead;
    private final View newsLine;
    /**
     * Stays 0 until init is called.
     */
    private int index;

    public AbTabItemViewV2(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        imgUnRead = new ImageView(context);
        android.graphics.drawable.GradientDrawable dot = new android.graphics.drawable.GradientDrawable();
        dot.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        dot.setColor(0xFFE53935);
        imgUnRead.setImageDrawable(dot);
        imgUnRead.setVisibility(GONE);
        // The +0.5 rounds to the nearest pixel; 6dp at density 3 gives 18px.
        int dotSize = (int) (6 * density + 0.5f);
        addView(imgUnRead, new LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));

        newsLine = new View(context);
        // No background or color is set here, so the line draws nothing when made visible until a
        // caller gives it one.
        newsLine.setVisibility(INVISIBLE);
        addView(newsLine, new LayoutParams((int) (20 * density + 0.5f), (int) (2 * density + 0.5f),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * 设置下标与标题。
     */
    public void init(int index, String title) {
        this.index = index;
        textView.setText(title);
    }

    public int getIndex() {
        return index;
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImgUnRead() {
        return imgUnRead;
    }

    public View getNewsLine() {
        return newsLine;
    }

    public void setTabTextColor(int color) {
        textView.setTextColor(color);
    }


    public void setTabCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        for (Drawable d : new Drawable[]{left, top, right, bottom}) {
            // setCompoundDrawables draws each drawable at its current bounds, so any with empty
            // bounds get their intrinsic size; bounds that are already set are kept.
            if (d != null && d.getBounds().isEmpty()) {
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
        }
        textView.setCompoundDrawables(left, top, right, bottom);
    }
}
