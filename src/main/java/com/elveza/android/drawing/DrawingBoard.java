/*
 * A vertical LinearLayout that centers its children horizontally and holds one share ImageButton;
 * callers attach the click handling through setOnShareClickListener.
 */
package com.elveza.android.drawing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * 横屏K线的画线工具栏，带一个分享按钮，点击时通知宿主分享当前个股。
 */
public class DrawingBoard extends LinearLayout {

    private final ImageButton shareButton;

    public DrawingBoard(Context context) {
        this(context, null);
    }

    public DrawingBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        shareButton = new ImageButton(context);
        shareButton.setImageResource(android.R.drawable.ic_menu_share);
        // Color 0 is fully transparent, so only the icon shows.
        shareButton.setBackgroundColor(0);
        addView(shareButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces any click listener set before on the share button.
     */
    public void setOnShareClickListener(OnClickListener listener) {
        shareButton.setOnClickListener(listener);
    }
}
