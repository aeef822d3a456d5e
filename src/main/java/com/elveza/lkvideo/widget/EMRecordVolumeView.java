/*
 * Draws a level bar: a translucent white track across the whole view, then a coloured fill from
 * the left whose width is the level's share of 100.
 */
package com.elveza.lkvideo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar that shows the recording's sound level (0-100), green when loud enough, orange below.
 */
public class EMRecordVolumeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int level;
    private boolean low;

    public EMRecordVolumeView(Context context) {
        super(context);
    }

    public EMRecordVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level, boolean low) {
        // Clamping to 0-100 keeps the fill inside the view, and postInvalidate lets any thread
        // call this.
        this.level = Math.max(0, Math.min(100, level));
        this.low = low;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(0x66FFFFFF);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // The colour follows the caller's low flag, not the level itself.
        paint.setColor(low ? Color.rgb(0xEB, 0x8E, 0x3B) : Color.rgb(0x4C, 0xAF, 0x50));
        // Float division: level 37 on a 200 px view fills 74 px.
        canvas.drawRect(0, 0, getWidth() * level / 100f, getHeight(), paint);
    }
}
