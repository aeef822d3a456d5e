/*
 * Extends the Fresco avatar with a small coloured mark centred at the top for ranks 1 to 3, and
 * lets callers set a border on the round image. Border colour and width are kept as fields, so
 * each setter re-applies both through the parent's shared RoundingParams.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * An avatar of the viewer ranking: a coloured border and, for the first three places, a crown
 * mark (gold, silver, bronze) at the top.
 */
public class AvatarLevelViewCrown extends AvatarLevelViewFresco {

    /**
     * The index is the rank minus one, so rank 2 takes the second colour.
     */
    private static final int[] CROWN_COLORS = {Color.rgb(0xFF, 0xC8, 0x00), Color.rgb(0xC0, 0xC0, 0xC0),
            Color.rgb(0xCD, 0x7F, 0x32)};

    private final View crownView;
    private int borderColor = Color.TRANSPARENT;
    private float borderWidth;

    public AvatarLevelViewCrown(Context context) {
        this(context, null);
    }

    public AvatarLevelViewCrown(Context context, AttributeSet attrs) {
        super(context, attrs);
        crownView = new View(context);
        crownView.setVisibility(GONE);
        // 10 dp in pixels; at density 3 the mark is 30 by 30.
        int size = (int) (10 * getResources().getDisplayMetrics().density);
        addView(crownView, new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setBorderColor(int color) {
        borderColor = color;
        applyBorder();
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
        applyBorder();
    }

    /** Place 1 to 3 shows its crown; other places none. */
    public void setCrown(int sort) {
        if (sort >= 1 && sort <= CROWN_COLORS.length) {
            GradientDrawable crown = new GradientDrawable();
            crown.setColor(CROWN_COLORS[sort - 1]);
            crownView.setBackground(crown);
            crownView.setVisibility(VISIBLE);
        } else {
            crownView.setVisibility(GONE);
        }
    }

    private void applyBorder() {
        // The hierarchy applies rounding params when they are set, so the changed params are set
        // again for the new border to show.
        roundingParams.setBorder(borderColor, borderWidth);
        avatarView.getHierarchy().setRoundingParams(roundingParams);
    }
}
