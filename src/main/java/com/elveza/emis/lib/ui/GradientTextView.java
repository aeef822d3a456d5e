/*
 * Text view that fills its glyphs with a horizontal two-color gradient. Both colors are held as
 * resource ids. Each measure pass resolves them through SkinManager and rebuilds the shader.
 * onDraw then puts that shader on the text paint before the normal text drawing. While attached to
 * a BaseSkinActivity, the view registers itself with it, and it removes itself on detach.
 */
package com.elveza.emis.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import skin.lib.BaseSkinActivity;
import skin.lib.Reskinnable;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class GradientTextView extends AppCompatTextView implements Reskinnable {
    /**
     * Null until the first measure pass, so a draw before that uses the paint's plain color.
     */
    private LinearGradient shader;

    private int startColor, endColor;

    public GradientTextView(Context context) {
        this(context, null);
    }

    public GradientTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView);
        // When an attribute is absent, the paint's current color value is stored in its place.
        startColor = a.getResourceId(R.styleable.GradientTextView_gradient_start_color, getPaint().getColor());
        endColor = a.getResourceId(R.styleable.GradientTextView_gradient_end_color, getPaint().getColor());
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(shader != null) {
            getPaint().setShader(shader);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        String name = getText().toString();
        // The gradient spans the text's own width, not the view width. For text 200px wide, the
        // start color sits at x=0 and the end color at x=200, and CLAMP keeps the end color past
        // that.
        float length = getPaint().measureText(name);
        int startColorValue = SkinManager.getInstance().getColor(startColor);
        int endColorValue = SkinManager.getInstance().getColor(endColor);
        shader = new LinearGradient(0, 0, length, 0, new int[]{startColorValue, endColorValue}, null, Shader.TileMode.CLAMP);
    }

    @Override
    public void reSkin(SkinTheme resAdapter) {
        // Only requests a redraw; skin colors are read into the shader in onMeasure.
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getContext() instanceof BaseSkinActivity) ((BaseSkinActivity) getContext()).addCustomView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof BaseSkinActivity) ((BaseSkinActivity) getContext()).removeCustomView(this);
    }
}
