/*
 * Text view that paints an animated gradient over its content. setLinearGradientColor builds a
 * top-left to bottom-right gradient from colour 0 to the given colour. A 3000 ms animator fades
 * the gradient in, holds it and fades it out, and dispatchDraw paints it on top of the text each
 * frame. A colour of 0 clears the overlay.
 */
package com.elveza.android.berlin.fragment.special;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class HomeSpecialGradientTextView extends AppCompatTextView {

    private GradientDrawable gradientDrawable;
    private ValueAnimator alphaAnimator;
    private GradientDrawable cachedGradient;

    public HomeSpecialGradientTextView(Context context) {
        this(context, null);
    }

    public HomeSpecialGradientTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeSpecialGradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLinearGradientColor(int endColor) {
        if(alphaAnimator != null){
            // Stops a fade in progress so the new one starts again from alpha 0.
            alphaAnimator.cancel();
        }
        gradientDrawable = null;
        if(endColor == 0){
            startAnimation();
            return;
        }
        int[] colors = {0, endColor};
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            // On API 16 and above one drawable is cached and recoloured with setColors, which
            // needs that API level. Older versions build a new drawable on each call.
            gradientDrawable = cachedGradient;
            if(gradientDrawable == null){
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                cachedGradient = gradientDrawable;
            }else {
                gradientDrawable.setColors(colors);
            }
        }else {
            if(endColor != 0){
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            }
        }
        startAnimation();
    }

    private void startAnimation() {
        if(gradientDrawable == null){
            invalidate();
            return;
        }
        if(alphaAnimator == null){
            // The five values are spaced evenly over 3000 ms. Alpha rises from 0 to 255 in the
            // first 750 ms, holds for 1500 ms and falls back to 0 in the last 750 ms.
            alphaAnimator = ValueAnimator.ofInt(0, 255, 255, 255, 0);
            alphaAnimator.setDuration(3000);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The listener reads the field on every frame, so it animates whichever
                    // drawable is current and skips frames once a later call has cleared it.
                    if(gradientDrawable == null)
                        return;
                    int alpha = (int) animation.getAnimatedValue();
                    gradientDrawable.setAlpha(alpha);
                    invalidate();
                }
            });
        }
        alphaAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super.dispatchDraw, so the gradient covers the whole view above the text.
        if(gradientDrawable != null) {
            gradientDrawable.setBounds(0, 0, getWidth(), getHeight());
            gradientDrawable.draw(canvas);
        }
    }
}
