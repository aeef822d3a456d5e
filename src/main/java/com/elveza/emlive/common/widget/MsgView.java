/*
 * A pill-shaped text label whose rounded GradientDrawable background is kept when its colour
 * changes; setLevel picks one of four colours by level tier.
 */
package com.elveza.emlive.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A small rounded label (money amounts, user levels). setLevel shows "Lv" and the level on the
 * colour of its tier (1-10, 11-20, 21-30, 31 and up).
 */
public class MsgView extends AppCompatTextView {

    private static final int[] LEVEL_COLORS = {Color.rgb(0x6C, 0xC5, 0x6C), Color.rgb(0x4A, 0x9B, 0xF5),
            Color.rgb(0xB3, 0x6B, 0xF2), Color.rgb(0xF5, 0x8A, 0x2E)};

    private final GradientDrawable background = new GradientDrawable();

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        background.setCornerRadius(100);
        setBackground(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Recolours the rounded drawable instead of letting the view replace it with a plain
        // rectangle.
        background.setColor(color);
        setBackground(background);
    }

    public void setLevel(int level) {
        // The tier is (level - 1) / 10, capped at the last colour: level 25 gives index 2, level
        // 45 gives 4 capped to 3, and level 0 or below gives 0.
        int tier = level <= 0 ? 0 : Math.min(LEVEL_COLORS.length - 1, (level - 1) / 10);
        setText("Lv" + Math.max(0, level));
        setTextColor(Color.WHITE);
        setBackgroundColor(LEVEL_COLORS[tier]);
    }
}
