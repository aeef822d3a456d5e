/*
 * Draws the image clipped to a rounded rectangle covering the whole view when the corner radius is
 * positive, unclipped otherwise, and then strokes a border over it when the border colour is not
 * fully transparent. Both setters store the value and invalidate, so the next onDraw uses it. The
 * border is 1 dp wide.
 */
package com.elveza.android.lib_image.transform.rounded;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose picture is clipped to rounded corners, with a thin border in the border
 * colour once one is set.
 */
public class RoundedImageView extends AppCompatImageView {

    private float cornerRadius;
    private int borderColor = Color.TRANSPARENT;
    private final float borderWidth;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The density in pixels is 1 dp, so on a screen with density 3.0 the border is 3 px.
        borderWidth = context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // bounds is reused on every draw and is reset to the full size here because the border
        // step shrinks it.
        bounds.set(0, 0, getWidth(), getHeight());
        if (cornerRadius <= 0) {
            super.onDraw(canvas);
        } else {
            clip.reset();
            clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            // The canvas is restored before the border is drawn, so the clip does not cut off the
            // stroke.
            int save = canvas.save();
            canvas.clipPath(clip);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        }
        if (Color.alpha(borderColor) != 0) {
            // A stroke is centred on its path, so insetting by half the width keeps it inside the
            // view: a 3 px border is inset 1.5 px on each side.
            float inset = borderWidth / 2;
            bounds.inset(inset, inset);
            borderPaint.setColor(borderColor);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
        }
    }
}
